// Stand-in for the monitoring agent's shared-preferences reader (outside SDK that no registry serves).
package com.welvilio.util2;

import android.content.Context;

public final class PrefsUtil {
    private PrefsUtil() {
    }

    public static String getString(Context context, String preferencesName, String key) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(key, "");
    }
}
