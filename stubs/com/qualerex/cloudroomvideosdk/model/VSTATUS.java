// Stands in for the video SDK's VSTATUS (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The state of a user's camera.
 */
public enum VSTATUS {
    VNULL,
    VCLOSE,
    VOPEN,
    VOPENING
}
