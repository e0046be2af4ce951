// Stands in for the video SDK's SDK_LOG_LEVEL_DEF (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The level of a line in the SDK's log.
 */
public enum SDK_LOG_LEVEL_DEF {
    SDKLEVEL_DEBUG
}
