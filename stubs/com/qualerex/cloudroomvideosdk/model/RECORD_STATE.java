// Stands in for the video SDK's RECORD_STATE (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The state of the server's recording.
 */
public enum RECORD_STATE {
}
