/*
 * Reads system dimension resources for the bar heights and display metrics for the screen sizes;
 * hasNavBar compares the real size with the size given to the app.
 */
package com.galrero.pbmobile.notchutils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Screen, status bar and navigation bar sizes, in pixels. Sizes are {width, height} of the
 * current orientation.
 */
public class SizeUtils {

    /**
     * @return 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity.getResources(), "status_bar_height");
    }

    /**
     * @return 导航栏高度，取不到时为 0
     */
    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity.getResources(), "navigation_bar_height");
    }

    /**
     * @return 屏幕物理尺寸 {宽, 高}，含状态栏与导航栏
     */
    public static int[] getPhyScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics cover the whole panel, including the areas the system bars take.
        display.getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * @return 应用可用的屏幕尺寸 {宽, 高}，不含导航栏
     */
    public static int[] getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics leaves out the area taken by the navigation bar, which is what makes the
        // comparison in hasNavBar work.
        display.getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 是否显示了虚拟导航栏：应用可用尺寸小于物理尺寸
     */
    public static boolean hasNavBar(Activity activity) {
        int[] physical = getPhyScreenSize(activity);
        int[] screen = getScreenSize(activity);
        // Both axes are compared because the bar can sit at the side; for example, real 1080x2340
        // against 1080x2208 gives true.
        return physical[0] > screen[0] || physical[1] > screen[1];
    }

    private static int getSystemDimen(Resources resources, String name) {
        // getIdentifier returns 0 when the platform defines no such dimension, so a missing bar
        // height becomes 0 rather than an exception.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
