// Stands in for the video SDK's MeetingCallback (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Where the meeting's results come out of the SDK: each report is handed to the app's callbacks on
 * the main thread, the way the SDK calls back from its own thread.
 */
public class MeetingCallback {

    private static MeetingCallback instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MeetingCallback() {
    }

    public static synchronized MeetingCallback getInstance() {
        if (instance == null) {
            instance = new MeetingCallback();
        }
        return instance;
    }

    void post(Runnable report) {
        handler.post(report);
    }
}
