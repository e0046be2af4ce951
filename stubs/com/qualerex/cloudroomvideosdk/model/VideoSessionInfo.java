// Stands in for the video SDK's VideoSessionInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The call the user was in: its meeting, call id and the other party.
 */
public class VideoSessionInfo {

    public int meetingID;
    public String callID;
    public String peerID;
}
