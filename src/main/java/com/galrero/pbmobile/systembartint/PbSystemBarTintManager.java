/*
 * Finds or creates one tint view per system bar in the activity's decor view, keyed by tag, then
 * switches its visibility and background through the setters. Both views start GONE, so a tint
 * shows only after the matching enable call. The navigation view exists only when SystemBarConfig
 * detects a navigation bar; otherwise it stays null and the navigation setter does nothing.
 */
package com.galrero.pbmobile.systembartint;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar and the navigation bar of a window made translucent (PbSystemBarEngine
 * sets the translucent flags): a coloured view is laid behind each bar in the window's decor.
 * Managers made for the same activity share the two views.
 */
public class PbSystemBarTintManager {

    /**
     * The tags are the lookup keys in tintView; changing one makes the next manager add a second
     * view instead of reusing the existing one.
     */
    static final String STATUS_TINT_TAG = "pb_status_bar_tint";
    static final String NAVIGATION_TINT_TAG = "pb_navigation_bar_tint";

    private final SystemBarConfig config;
    private final View statusBarTintView;
    private final View navigationBarTintView;

    public PbSystemBarTintManager(Activity activity) {
        // Both translucent flags are true, so navigation detection rests only on the display
        // metrics.
        config = new SystemBarConfig(activity, true, true);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Created even when the status-bar height resolves to 0, in which case the view has zero
        // height.
        statusBarTintView = tintView(activity, decorView, STATUS_TINT_TAG, config.getStatusBarHeight(), Gravity.TOP);
        navigationBarTintView = config.hasNavigationBar()
                ? tintView(activity, decorView, NAVIGATION_TINT_TAG, config.getNavigationBarHeight(), Gravity.BOTTOM)
                : null;
    }

    private static View tintView(Activity activity, ViewGroup decorView, String tag, int height, int gravity) {
        View view = decorView.findViewWithTag(tag);
        // A view found by tag keeps the height and gravity it was first added with; only a newly
        // created view gets the current config's height.
        if (view == null) {
            view = new View(activity);
            view.setTag(tag);
            view.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = gravity;
            decorView.addView(view, params);
        }
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        // Null when no navigation bar was detected, so the call is skipped.
        if (navigationBarTintView != null) {
            navigationBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * setBackgroundColor and setBackgroundResource both replace the background, so whichever of
     * the two runs last wins.
     */
    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintResource(int resId) {
        statusBarTintView.setBackgroundResource(resId);
    }

    /**
     * Sizes of the system bars of an activity's screen, in pixels.
     */
    public static class SystemBarConfig {

        private final int statusBarHeight;
        private final int navigationBarHeight;
        private final boolean hasNavigationBar;

        /**
         * @param translucentStatusBar     状态栏是否透明
         * @param translucentNavigationBar 导航栏是否透明
         */
        public SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavigationBar) {
            Resources resources = activity.getResources();
            statusBarHeight = dimen(resources, "status_bar_height");
            DisplayMetrics real = new DisplayMetrics();
            DisplayMetrics usable = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
            activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
            // Example: real height 1920 px against usable 1794 px gives true; equal heights give
            // false and leave navigationBarHeight at 0.
            hasNavigationBar = translucentNavigationBar && real.heightPixels > usable.heightPixels;
            navigationBarHeight = hasNavigationBar ? dimen(resources, "navigation_bar_height") : 0;
        }

        private static int dimen(Resources resources, String name) {
            int id = resources.getIdentifier(name, "dimen", "android");
            // getIdentifier returns 0 for an unknown name, which maps to a height of 0 instead of
            // a failing resource lookup.
            return id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        int getNavigationBarHeight() {
            return navigationBarHeight;
        }

        boolean hasNavigationBar() {
            return hasNavigationBar;
        }
    }
}
