// Stands in for the video SDK's RECORD_FILE_STATE (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The state of a recorded file.
 */
public enum RECORD_FILE_STATE {
}
