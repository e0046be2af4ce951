// Stands in for the video SDK's ScreenShareImg (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A picture as ARGB pixels, one int each, row by row.
 */
public class ScreenShareImg {

    public int[] rgbDat;
    public int rgbWidth;
    public int rgbHeight;
}
