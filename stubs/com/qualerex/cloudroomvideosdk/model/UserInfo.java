// Stands in for the video SDK's UserInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A user the queue assigns: the user's id and the extra data that goes with it.
 */
public class UserInfo {

    public String usrID;
    public String usrExtDat;
}
