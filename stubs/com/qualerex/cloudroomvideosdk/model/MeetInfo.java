// Stands in for the video SDK's MeetInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A meeting: its id and password.
 */
public class MeetInfo {

    public int ID;
    public String pswd;
}
