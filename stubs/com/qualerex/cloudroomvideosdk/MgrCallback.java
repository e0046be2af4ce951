// Stands in for the video SDK's MgrCallback (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Where the call manager's results come out of the SDK: each report is handed to the app's callbacks on
 * the main thread, the way the SDK calls back from its own thread.
 */
public class MgrCallback {

    private static MgrCallback instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MgrCallback() {
    }

    public static synchronized MgrCallback getInstance() {
        if (instance == null) {
            instance = new MgrCallback();
        }
        return instance;
    }

    void post(Runnable report) {
        handler.post(report);
    }
}
