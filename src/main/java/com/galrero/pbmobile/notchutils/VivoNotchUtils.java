/*
 * Asks the maker's hidden feature class, loaded through the context's class loader, whether the
 * notch feature bit is supported; any reflection failure means no notch.
 */
package com.galrero.pbmobile.notchutils;

import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;

import java.lang.reflect.Method;

/**
 * vivo notch helper, reached by reflection so that other devices simply get "no notch".
 */
public class VivoNotchUtils {
    private static final String TAG = "VivoNotchUtils";

    /** 刘海屏特性 */
    private static final int FEATURE_NOTCH = 0x00000020;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            // The method is static, so the class object passed as the receiver is ignored.
            return (Boolean) isFeatureSupport.invoke(ftFeature, FEATURE_NOTCH);
        } catch (Exception e) {
            PbLog.e(TAG, "hasNotch Exception");
            return false;
        }
    }
}
