// Stands in for the video SDK's MeetingTool (com.qualerex.tool).
package com.qualerex.tool;

import android.util.Log;

/**
 * Writes the SDK's Java side messages to the Android log.
 */
public class MeetingTool {

    private static final String TAG = "QualerexVideoSDK";

    public enum LOG_LEVEL {
        WARN
    }

    public static void javaLog(LOG_LEVEL level, String message) {
        if (level == LOG_LEVEL.WARN) {
            Log.w(TAG, message);
        }
    }
}
