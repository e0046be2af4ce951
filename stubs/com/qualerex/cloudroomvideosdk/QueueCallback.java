// Stands in for the video SDK's QueueCallback (com.qualerex.cloudroomvideosdk).
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Where the queue's results come out of the SDK: each report is handed to the app's callbacks on
 * the main thread, the way the SDK calls back from its own thread.
 */
public class QueueCallback {

    private static QueueCallback instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private QueueCallback() {
    }

    public static synchronized QueueCallback getInstance() {
        if (instance == null) {
            instance = new QueueCallback();
        }
        return instance;
    }

    void post(Runnable report) {
        handler.post(report);
    }
}
