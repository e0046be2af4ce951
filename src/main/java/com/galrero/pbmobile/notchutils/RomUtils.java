/*
 * Matches fixed lowercase names against the build's manufacturer and brand, so callers can pick a
 * maker-specific path; getRomInfo only formats these fields for logs.
 */
package com.galrero.pbmobile.notchutils;

import android.os.Build;

/**
 * Tells the phone maker's ROM from the build properties, to choose the maker's notch handling.
 */
public class RomUtils {

    /**
     * @return 厂商、品牌、型号与系统版本，用于日志
     */
    public static String getRomInfo() {
        return "RomInfo{manufacturer=" + Build.MANUFACTURER + ", brand=" + Build.BRAND
                + ", model=" + Build.MODEL + ", release=" + Build.VERSION.RELEASE + "}";
    }

    public static boolean isHuawei() {
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isXiaomi() {
        return isMaker("xiaomi");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivoZ3() {
        // Unlike the other checks, this one also needs the model, upper-cased, to contain Z3, so a
        // model such as "v1 z3x" matches.
        return isMaker("vivo") && Build.MODEL != null && Build.MODEL.toUpperCase().contains("Z3");
    }

    public static boolean isMeizu() {
        return isMaker("meizu");
    }

    private static boolean isMaker(String name) {
        // Exact match, ignoring case, against either field: a brand that differs from its
        // manufacturer still counts, and a partial name does not.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
