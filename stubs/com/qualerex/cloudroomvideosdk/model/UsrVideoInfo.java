// Stands in for the video SDK's UsrVideoInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * One camera of a user.
 */
public class UsrVideoInfo {

    public String userId;
    public short videoID;
    public String videoName;
}
