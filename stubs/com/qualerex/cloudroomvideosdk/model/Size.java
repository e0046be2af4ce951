// Stands in for the video SDK's Size (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A width and height.
 */
public class Size {
}
