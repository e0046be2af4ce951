// Stands in for the video SDK's ScreenMarkData (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A stroke drawn on a shared screen: who drew it, its colour, its number and its points.
 */
public class ScreenMarkData {

    public String userID;
    public int color;
    public short useridSN;
    public byte[] mousePosSeq;
}
