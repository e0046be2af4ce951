// Stands in for the video SDK's SdkInitDat (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The settings the SDK is started with.
 */
public class SdkInitDat {

    public String oemID;
    public String sdkDatSavePath;
    public boolean showSDKLogConsole;
}
