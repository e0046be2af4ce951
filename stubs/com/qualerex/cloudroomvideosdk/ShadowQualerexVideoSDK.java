// Stands in for the video SDK's native library behind QualerexVideoSDK's native methods (a Robolectric shadow).
package com.qualerex.cloudroomvideosdk;

import android.util.Log;

import com.qualerex.cloudroomvideosdk.model.SdkInitDat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Serves the native methods of QualerexVideoSDK that the app calls: it keeps whether the SDK was
 * started, the server address and whether logging is on, and writes the SDK's log lines to the
 * Android log. The log report service is not rebuilt.
 */
@Implements(value = QualerexVideoSDK.class, isInAndroidSdk = false)
public class ShadowQualerexVideoSDK {

    private static final String TAG = "QualerexVideoSDK";

    private boolean initialized;
    private String serverAddr = "";
    private boolean logOpen;

    /**
     * @return 0, the index of CRVIDEOSDK_NOERR, when the settings name an OEM id, else 1
     */
    @Implementation
    protected int init(SdkInitDat initDat) {
        initialized = initDat != null && initDat.oemID != null && !initDat.oemID.isEmpty();
        return initialized ? 0 : 1;
    }

    @Implementation
    protected boolean isInitSuccess() {
        return initialized;
    }

    @Implementation
    protected void uninit() {
        initialized = false;
    }

    @Implementation
    protected void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr == null ? "" : serverAddr;
    }

    @Implementation
    protected String serverAddr() {
        return serverAddr;
    }

    @Implementation
    protected void setLogOpen(boolean isOpen) {
        logOpen = isOpen;
    }

    @Implementation
    protected void writeLog(int logLevel, String log) {
        if (logOpen) {
            Log.d(TAG, log);
        }
    }

    @Implementation
    protected void startLogReport(String reportUrl, String logDate) {
        if (logOpen) {
            Log.d(TAG, "log report not sent: no log report service");
        }
    }
}
