// Stands in for the Xiaomi push SDK's logger (com.xiaomi.a.a.a.c).
package com.xiaomi.a.a.a;

import android.util.Log;

/**
 * Writes the push SDK's messages to the Android log.
 */
public class c {

    private static final String TAG = "MiPush";

    public static void c(String message) {
        Log.i(TAG, message);
    }

    public static void a(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }
}
