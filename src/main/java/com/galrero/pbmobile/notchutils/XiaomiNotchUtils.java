/*
 * Reads the maker's notch property and the user's hide-notch setting, and clears the window's
 * notch layout flags, all through hidden platform calls that fall back quietly when they are
 * missing.
 */
package com.galrero.pbmobile.notchutils;

import android.content.Context;
import android.provider.Settings;
import android.view.Window;

import com.galrero.commutils.fileutils.PbLog;

import java.lang.reflect.Method;

/**
 * Xiaomi notch helpers, reached by reflection so that other devices simply get "no notch".
 */
public class XiaomiNotchUtils {
    private static final String TAG = "XiaomiNotchUtils";

    /** 刘海区域相关的窗口扩展标志：竖屏、横屏都使用刘海区域 */
    private static final int FLAG_NOTCH_ALL = 0x00000100 | 0x00000200 | 0x00000400;

    /**
     * 系统属性 ro.miui.notch 为 1 时有刘海
     */
    public static boolean hasNotch(Context context) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // The hidden getInt returns the default 0 when the property is unset, so only an
            // explicit 1 counts.
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            PbLog.e(TAG, "hasNotch Exception");
            return false;
        }
    }

    /**
     * @return true 代表用户设置了隐藏刘海
     */
    public static boolean getIsNotchSwitchOpen(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
    }

    /**
     * 设置应用窗口不使用刘海区域
     */
    public static void setNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        // A null window is ignored, and a missing clearExtraFlags method is only logged, which
        // leaves the window's flags as they were.
        if (window == null) {
            return;
        }
        try {
            Method clearExtraFlags = Window.class.getMethod("clearExtraFlags", int.class);
            // All three bits, 0x700 together, are cleared in one call.
            clearExtraFlags.invoke(window, FLAG_NOTCH_ALL);
        } catch (Exception e) {
            PbLog.e(TAG, "clearExtraFlags Exception");
        }
    }
}
