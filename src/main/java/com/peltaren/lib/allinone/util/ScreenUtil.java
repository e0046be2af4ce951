/*
 * Reads the screen width and converts dp to pixels from the context's display metrics.
 */
package com.peltaren.lib.allinone.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

    /**
     * @return 屏幕宽度，像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp 转为像素，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results: 10 dp at density 2.75 is 27.5 px,
        // and 28.0 truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 同 dpToPx
     */
    public static int dip2px(Context context, float dipValue) {
        return dpToPx(context, dipValue);
    }
}
