// Stands in for the video SDK's VideoCfg (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The settings of the camera's video: size, frame rate, bit rate, quality range and aspect.
 */
public class VideoCfg {

    public VIDEO_SIZE_TYPE sizeType = VIDEO_SIZE_TYPE.VSIZE_SZ_360;
    public int fps;
    public int maxbps;
    public int minQuality;
    public int maxQuality;
    public int whRate;
}
