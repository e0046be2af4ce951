// Stands in for the video SDK's VIDEO_WALL_MODE (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * How the videos of a meeting are laid out.
 */
public enum VIDEO_WALL_MODE {
}
