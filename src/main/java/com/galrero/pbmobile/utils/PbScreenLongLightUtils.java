/*
 * Stores the screen auto-sleep setting in "MySettingConfig" and applies it to an activity's window
 * by adding or clearing the keep-screen-on flag.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

public class PbScreenLongLightUtils {

    //是否允许息屏
    public static void keepScreenLongLight(Activity activity){
        // The stored value defaults to true (sleep allowed), so the flag is added only after
        // setScreenLongLight; the flag belongs to this window alone, so each activity must call
        // this.
        boolean isOpenLight = !isScreenAutoSleep();
        Window window = activity.getWindow();
        if (isOpenLight) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static boolean isScreenAutoSleep(){
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","IsScreenAutoSleep",true);
    }

    public static void setScreenAutoSleep(){
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsScreenAutoSleep",true);
    }

    public static void setScreenLongLight(){
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsScreenAutoSleep",false);
    }

}
