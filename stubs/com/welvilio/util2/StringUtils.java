// Stand-in for the monitoring agent's small string helpers (outside SDK that no registry serves).
package com.welvilio.util2;

import android.content.Context;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String toSafeString(String text) {
        return text == null ? "" : text;
    }

    /**
     * The app's private files folder, "" before the agent has a context.
     */
    public static String getBasePath() {
        Context context = AppInfo.getContext();
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }
}
