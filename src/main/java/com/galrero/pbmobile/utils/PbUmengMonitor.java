/*
 * Reads analytics settings from global data once at class load and counts them as enabled when the
 * first entry is not empty. Each public method returns at once when disabled and does nothing more
 * in either case.
 */
package com.galrero.pbmobile.utils;

import android.app.Application;

import com.galrero.uimanager.data.PbGlobalData;

public class PbUmengMonitor {
    private PbUmengMonitor() {
    }

    private static String[] umengConf = PbGlobalData.getInstance().getUMengConf();
    /**
     * Requires the settings array to hold at least one element, or class loading fails here.
     */
    private static boolean umengEnabled = !"".equals(umengConf[0]);

    public static void initUMmengStatistic(Application application) {
        if (!umengEnabled) return;
    }

    public static void uMengOnResume() {
        if (!umengEnabled) return;
    }

    public static void uMengOnPause() {
        if (!umengEnabled) return;
    }

    public static void switchDebugMode(boolean enable) {
        if (!umengEnabled) return;
    }
}
