package com.galrero.pbmobile.notchutils;

import android.content.Context;

/**
 * OPPO notch helper: the maker declares its notch screens as a system feature.
 */
public class OppoNotchUtils {

    /**
     * Checks a maker-declared system feature through the package manager; devices that don't
     * declare it get false.
     */
    public static boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
