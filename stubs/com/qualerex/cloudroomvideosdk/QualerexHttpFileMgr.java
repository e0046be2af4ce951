// Stands in for the video SDK's QualerexHttpFileMgr (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

/**
 * The SDK's file transfers. The app starts none, so it only keeps where results would go.
 */
public class QualerexHttpFileMgr {

    private static QualerexHttpFileMgr instance;

    private HttpFileMgrCallback callback;

    private QualerexHttpFileMgr() {
    }

    public static synchronized QualerexHttpFileMgr getInstance() {
        if (instance == null) {
            instance = new QualerexHttpFileMgr();
        }
        return instance;
    }

    public void setCallback(HttpFileMgrCallback callback) {
        this.callback = callback;
    }
}
