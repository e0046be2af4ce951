/*
 * Decides how an activity's window treats a display cutout and how far content should be shifted
 * for it. shouldProcessNotch takes the first matching case in a fixed order. On API 28 and later
 * it sets the platform cutout mode and uses no offset. Below that, vendor checks from RomUtils and
 * the per-vendor helpers either clear a vendor window flag or store a height in offsetForNotch and
 * report whether callers should apply it. offsetForNotch is static state that shouldProcessNotch
 * resets on each call and callers read afterwards, while getCutoutInfo only logs cutout geometry.
 */
package com.galrero.pbmobile.notchutils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbLog;

import java.util.List;

public class NotchUtils {

    private static final String TAG = "NotchUtils";

    /**
     * Offset left by the last shouldProcessNotch call; read it only after that call, since it is
     * reset to 0 at the start and isVivoFullScreen may change it again.
     */
    public static int offsetForNotch = 0;

    /**
     * 获取刘海屏信息（仅在 API 28 及以上）
     */
    public static void getCutoutInfo(final Activity activity) {
        // DisplayCutout needs API 28, so on older versions nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View view = activity.getWindow().getDecorView()
                .findViewById(android.R.id.content).getRootView();
            // Registering replaces any insets listener already set on the root view, and the
            // callback runs whenever insets are dispatched, not at this call.
            view.setOnApplyWindowInsetsListener(new View
                .OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets
                    insets) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        PbLog.d(TAG, "cutout==null, is not notch screen");  //非刘海屏
                    } else {
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects == null || rects.size() == 0) {
                            PbLog.d(TAG, "rects==null || rects.size()==0, is not notch screen");
                        } else {
                            PbLog.d(TAG, "rect size:" + rects.size());
                            // The same four safe insets are logged once for each bounding rect,
                            // paired with that rect.
                            for (Rect rect : rects) {
                                PbLog.d(TAG, "cutout.getSafeInsetTop():" + cutout
                                    .getSafeInsetTop() + ", cutout.getSafeInsetBottom():" +
                                    cutout.getSafeInsetBottom() + ", cutout" +
                                    ".getSafeInsetLeft():" + cutout.getSafeInsetLeft() +
                                    ", cutout.getSafeInsetRight():" + cutout.getSafeInsetRight() +
                                    ", cutout.rects:" + rect);
                            }
                        }
                    }
                    // Insets are passed back unchanged, so nothing is consumed here.
                    return insets;
                }
            });
        }
    }


    /**
     * 处理刘海屏窗口设置，返回是否需要按 offsetForNotch 偏移内容
     */
    public static boolean shouldProcessNotch(Activity activity) {
        // Reset first, so a branch that returns false without touching the offset leaves 0 rather
        // than a value from an earlier call.
        offsetForNotch = 0;
        PbLog.d(TAG, RomUtils.getRomInfo().toString());
        // This branch is checked first, so on API 28 and later the vendor branches below are never
        // reached.
        if (Build.VERSION.SDK_INT >= 28) {    //安卓原生刘海屏设置
            //设置不允许内容延伸到刘海区域
            WindowManager.LayoutParams lp =
                activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            activity.getWindow().setAttributes(lp);
            return false;
        } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(activity) &&
            !HwNotchUtils.getIsNotchSwitchOpen(activity)) {
            HwNotchUtils.setNotFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
            return false;
        } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(activity) &&
            !XiaomiNotchUtils.getIsNotchSwitchOpen(activity)) {
            XiaomiNotchUtils.setNotFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
            return false;
        } else if (RomUtils.isOppo() && OppoNotchUtils.hasNotch(activity) &&
            getIsFullScreenAtOppo(activity)) {
            offsetForNotch = SizeUtils.getStatusBarHeight(activity);
            return true;
        } else if (RomUtils.isVivoZ3() && VivoNotchUtils.hasNotch(activity)) {
            //判断是否在全面屏下
            offsetForNotch = SizeUtils.getStatusBarHeight(activity);
            return isVivoFullScreen(activity);
        } else if (RomUtils.isMeizu() && MeizuNotchUtils.hasNotch(activity) &&
            !MeizuNotchUtils.getIsNotchSwitchOpen(activity)) {
            offsetForNotch = MeizuNotchUtils.getNotHeight(activity);
            return true;
        } else {
            return false;
        }
    }

    private static boolean isVivoFullScreen(Activity activity) {
        int[] physicalScreenSize = SizeUtils.getPhyScreenSize(activity);
        int[] screenSize = SizeUtils.getScreenSize(activity);
        // Difference of the first elements of the two size arrays, for example 2340 and 2340 give
        // 0.
        int diff = physicalScreenSize[0] - screenSize[0];
        PbLog.d(TAG, "剩余显示区域高度=" + diff);
        // With a navigation bar present the offset is cleared and false is returned whatever diff
        // is; the bar height is only logged.
        if (SizeUtils.hasNavBar(activity)) {
            //有虚拟键
            int naviHeight = SizeUtils.getNavigationBarHeight(activity);
            PbLog.d(TAG, "navigation高度=" + naviHeight);
            offsetForNotch = 0;
            return false;
        } else {
            // Without a navigation bar, only an exact size match counts as full screen.
            return diff == 0;
        }
    }

    /**
     * 是否在OPPO全屏状态下
     */
    public static boolean getIsFullScreenAtOppo(Activity activity) {
        boolean result = false;
        int[] physicalScreenSize =
            SizeUtils.getPhyScreenSize(activity);
        int[] screenSize = SizeUtils.getScreenSize(activity);
        int diff = physicalScreenSize[0] - screenSize[0];
        boolean result2 =
            false;
        if (SizeUtils.hasNavBar(activity)) {
            int naviHeight = SizeUtils.getNavigationBarHeight(activity);
            PbLog.d(TAG, "navigation高度=" + naviHeight);
            // Example: physical 2280, screen 2160 and a bar of 120 give diff 120, equal to the
            // bar, so the result is true; a diff of 80 with that bar gives false.
            if (diff == naviHeight) {
                result2 = true;
            }
        }
        PbLog.d(TAG, "剩余显示区域高度=" + diff);
        // True when the sizes match exactly, or when the only gap equals the navigation bar
        // height.
        if (diff == 0 || result2 == true) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

}
