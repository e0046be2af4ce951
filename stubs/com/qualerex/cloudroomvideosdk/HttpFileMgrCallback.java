// Stands in for the video SDK's HttpFileMgrCallback (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

/**
 * Where the file transfer manager's results would come out of the SDK; no transfer is made here,
 * so it has nothing to report.
 */
public class HttpFileMgrCallback {

    private static HttpFileMgrCallback instance;

    private HttpFileMgrCallback() {
    }

    public static synchronized HttpFileMgrCallback getInstance() {
        if (instance == null) {
            instance = new HttpFileMgrCallback();
        }
        return instance;
    }
}
