/*
 * Stateless helpers that read the display metrics of the given context on every call, so the
 * values follow the current configuration.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class PbDisplayUtils {

    /**
     * dp 转为像素，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative values; for example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * @return 屏幕宽度，像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
