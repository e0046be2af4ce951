/*
 * Masks a customer id for display, returning "" for null or empty input and otherwise keeping the
 * first character before a run of asterisks.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.text.TextUtils;

public class StringUtils {
    private StringUtils() {
    }

    public static String hideCustomerId(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        } else {
            String head = origin.substring(0, 1);
            String maskStr = "***";
            if (origin.length() > 6) {
                maskStr = "*****";
            }
            // The tail starts at the mask length, so "1234567" gives "1" + "*****" + "67".
            String tail = origin.substring(maskStr.length(), origin.length());
            return head + maskStr + tail;
        }
    }
}
