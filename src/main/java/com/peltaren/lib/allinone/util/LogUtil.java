/*
 * Writes error messages to Logcat under the tag AllInOneSdk, but only while
 * AllInOneSdk.isTestEnv() returns true; empty messages are skipped.
 */
package com.peltaren.lib.allinone.util;

import android.text.TextUtils;
import android.util.Log;

import com.peltaren.lib.allinone.AllInOneSdk;

public class LogUtil {

    private static final String TAG = "AllInOneSdk";

    public static void logError(String error) {
        if (!AllInOneSdk.isTestEnv()) {
            return;
        }
        if (TextUtils.isEmpty(error)) {
            return;
        }
        Log.e(TAG, error);
    }

}
