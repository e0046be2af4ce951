// Stands in for the video SDK's ASTATUS (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The state of a user's microphone.
 */
public enum ASTATUS {
    ANULL,
    ACLOSE,
    AOPEN,
    AOPENING
}
