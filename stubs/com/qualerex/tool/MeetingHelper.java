// Stands in for the video SDK's MeetingHelper (com.qualerex.tool).
package com.qualerex.tool;

import android.content.Context;
import android.text.TextUtils;

/**
 * Keeps the application context the SDK was started with.
 */
public class MeetingHelper {

    private static MeetingHelper instance;

    private Context context;

    private MeetingHelper() {
    }

    public static synchronized MeetingHelper getInstance() {
        if (instance == null) {
            instance = new MeetingHelper();
        }
        return instance;
    }

    /**
     * @return false when no context or OEM id is given, so the SDK cannot start
     */
    public boolean init(Context context, String oemID) {
        if (context == null || TextUtils.isEmpty(oemID)) {
            return false;
        }
        this.context = context.getApplicationContext();
        return true;
    }

    /**
     * The application context the SDK was started with, or null before init.
     */
    public Context getContext() {
        return context;
    }
}
