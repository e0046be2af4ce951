// Stands in for the video SDK's CRGLProgram (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

/**
 * The drawing programs of the video views.
 */
public class CRGLProgram {

    /**
     * What a view draws: YUV camera frames.
     */
    public enum PROGRAM_TYPE {
        YUV
    }
}
