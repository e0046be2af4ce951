// Stands in for the video SDK's MEDIA_STOP_REASON (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * Why a played media stopped.
 */
public enum MEDIA_STOP_REASON {
}
