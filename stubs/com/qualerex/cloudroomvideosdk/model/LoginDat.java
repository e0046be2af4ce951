// Stands in for the video SDK's LoginDat (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * What a login hands the server: the names shown and the account and password it authenticates with.
 */
public class LoginDat {

    public String nickName;
    public String privAcnt;
    public String authAcnt;
    public String authPswd;
}
