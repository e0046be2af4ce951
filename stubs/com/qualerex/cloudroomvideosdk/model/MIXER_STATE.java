// Stands in for the video SDK's MIXER_STATE (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The state of a recording mixer.
 */
public enum MIXER_STATE {
}
