/*
 * Reaches vendor notch APIs only through reflection. hasNotch and getNotchSize call static methods
 * on a class loaded by name. The two window methods wrap a window's current layout attributes in a
 * reflected extension object and add or clear one flag on it. Each reflective call catches its own
 * failures, logs them and falls back to a default, so on devices without these classes callers get
 * false, {0, 0} or no change. getIsNotchSwitchOpen reads a secure system setting instead, and the
 * methods share no state, so they can be called in any order.
 */
package com.galrero.pbmobile.notchutils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwNotchUtils {
    private static final String TAG = "HwNotchUtils";
    /**
     * 是否有刘海屏
     */
    public static boolean hasNotch(Context context) {
        // Stays false unless the reflective call completes; any failure in the try, including a
        // class the device lacks, ends as false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is looked up by name at run time; where it does not exist this throws
            // ClassNotFoundException, which is caught below.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored, and the boxed
            // result is unboxed to boolean.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            PbLog.e(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            PbLog.e(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            PbLog.e(TAG, "hasNotchInScreen Exception");
        } finally {
            // A return inside finally discards any throwable still pending from the try or the
            // catches, so this method returns instead of throwing.
            return ret;
        }
    }

    /**
     * 华为手机获取刘海尺寸
     */
    public static int[] getNotchSize(Context context) {
        // Default kept when reflection fails; otherwise it is replaced by whatever array the
        // static getNotchSize returns.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            // These catches log through android.util.Log rather than PbLog.
            Log.e(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 设置应用窗口在华为刘海屏手机使用刘海区域
     *
     * @param window 应用页面window对象
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        // A null window is skipped without any logging.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams =
            window.getAttributes();
        try {
            Class layoutParamsExCls =
                Class.forName("com.huawei.android" + ".view.LayoutParamsEx");
            // The wrapper's constructor is found by its single WindowManager.LayoutParams
            // parameter and receives the window's current attributes object.
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method =
                layoutParamsExCls.getMethod("addHwFlags",
                    int.class);
            // This literal is the same value as FLAG_NOTCH_SUPPORT, written 0x00010000 at the end
            // of the class.
            method.invoke(layoutParamsExObj,
                65536);//华为声明的允许刘海屏手机使用刘海区域的 Flag
        } catch (ClassNotFoundException e) {
            // Each specific reflective failure logs the same message; the final catch handles any
            // other Exception with its own message.
            PbLog.e(TAG, "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            PbLog.e(TAG, "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            PbLog.e(TAG, "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            PbLog.e(TAG, "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            PbLog.e(TAG, "hw add notch screen flag api error");
        } catch (Exception e) {
            PbLog.e(TAG, "other Exception");
        }
    }

    /**
     * 设置应用窗口在华为刘海屏手机不使用刘海区域
     *
     * @param window 应用页面window对象
     */
    public static void setNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams =
            window.getAttributes();
        try {
            Class layoutParamsExCls =
                Class.forName("com.huawei.android" + ".view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            // Same steps as setFullScreenWindowLayoutInDisplayCutout, except that clearHwFlags
            // removes the flag instead of adding it.
            Method method =
                layoutParamsExCls.getMethod("clearHwFlags",
                    int.class);
            method.invoke(layoutParamsExObj,
                65536);//华为声明的允许刘海屏手机使用刘海区域的 Flag
        } catch (ClassNotFoundException e) {
            PbLog.e(TAG, "hw clear notch screen flag api error");
        } catch (NoSuchMethodException e) {
            PbLog.e(TAG, "hw clear notch screen flag api error");
        } catch (IllegalAccessException e) {
            PbLog.e(TAG, "hw clear notch screen flag api error");
        } catch (InstantiationException e) {
            PbLog.e(TAG, "hw clear notch screen flag api error");
        } catch (InvocationTargetException e) {
            PbLog.e(TAG, "hw clear notch screen flag api error");
        } catch (Exception e) {
            PbLog.e(TAG, "other Exception");
        }
    }

    /**
     * 是否隐藏刘海
     * @return true 代表隐藏刘海，flase则反之
     */
    public static boolean getIsNotchSwitchOpen(Context context) {
        // When the setting is absent the default 0 applies, so only a stored 1 gives true and any
        // other value, such as 0 or 2, gives false.
        int result = Settings.Secure.getInt(context.getContentResolver(),
            "display_notch_status", 0);
        if (result == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same key string that getIsNotchSwitchOpen passes to Settings.Secure.getInt.
     */
    public static final String DISPLAY_NOTCH_STATUS =
        "display_notch_status";

    /**
     * Hexadecimal form of the 65536 passed to addHwFlags and clearHwFlags.
     */
    public static final int FLAG_NOTCH_SUPPORT =
        0x00010000;

}
