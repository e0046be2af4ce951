/*
 * Answers three notch questions for one maker's phones: whether the device has a notch, whether
 * the user hid it in settings, and its height in pixels. Each check falls back to false or 0 when
 * the class, setting or resource it reads is absent.
 */
package com.galrero.pbmobile.notchutils;

import android.content.Context;
import android.provider.Settings;

import com.galrero.commutils.fileutils.PbLog;

import java.lang.reflect.Field;

/**
 * Meizu notch helpers, reached by reflection so that other devices simply get "no notch".
 */
public class MeizuNotchUtils {
    private static final String TAG = "MeizuNotchUtils";

    public static boolean hasNotch(Context context) {
        try {
            // Any failure, such as a missing class or field, or a null value on unboxing, is
            // caught and reported as no notch.
            Class<?> flymeFeature = Class.forName("flyme.config.FlymeFeature");
            Field isFringeDevice = flymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            return (Boolean) isFringeDevice.get(null);
        } catch (Exception e) {
            PbLog.e(TAG, "hasNotch Exception");
            return false;
        }
    }

    /**
     * @return true 代表用户设置了隐藏刘海
     */
    public static boolean getIsNotchSwitchOpen(Context context) {
        // An unset setting reads as the default 0, so the answer is false.
        return Settings.Global.getInt(context.getContentResolver(), "mz_fringe_hide", 0) == 1;
    }

    /**
     * @return 刘海高度，取不到时为 0
     */
    public static int getNotHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        // getIdentifier gives 0 when the resource is not defined, and the check turns that into a
        // height of 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
