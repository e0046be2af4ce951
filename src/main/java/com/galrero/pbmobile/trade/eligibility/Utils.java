/*
 * Static helpers for the eligibility screens: closing a dialog of either dialog type, testing a
 * flag string for "1" and checking a value for emptiness.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Dialog;
import android.text.TextUtils;

import com.galrero.pbmobile.customui.PbAlertDialog;

import java.util.Collection;
import java.util.Map;

public class Utils {

    private Utils() {
    }

    /**
     * Ignores null. An Android Dialog is closed only when showing, a PbAlertDialog is dismissed
     * directly and any other object is left alone.
     */
    public static void dismissDialog(Object dialog) {
    	
    	if ( dialog == null ) return ;
    	
        if (dialog instanceof Dialog) {
            Dialog alertDialog = (Dialog) dialog;
            if (!alertDialog.isShowing()) {
                return;
            }
            alertDialog.dismiss();
        } else if (dialog instanceof PbAlertDialog) {
            PbAlertDialog alertDialog = (PbAlertDialog) dialog;
            alertDialog.dismiss();
        }
    }

    /**
     * Returns true only for exactly "1"; null, empty and every other string give false.
     */
    public static boolean forceQuit(String qqType) {
        boolean forceQuit = false;
        if (TextUtils.isEmpty(qqType)) {
            return false;
        } else {
            forceQuit = qqType.equals("1");
        }
        return forceQuit;
    }

    /**
     * Returns true only for "1", which gives the same result as forceQuit for every input.
     */
    public static boolean requireBypassInvestAgreement(String qqType) {
        boolean bypass = false;
        if (TextUtils.isEmpty(qqType) || "0".equals(qqType)) {
            bypass = false;
        } else {
            if ("1".equals(qqType)) {
                bypass = true;
            }
        }
        return bypass;
    }

    /**
     * Treats null, an empty Collection and an empty Map as empty, and an object of any other type
     * also returns true. A JSONArray is a Collection, so the manager's check sees its real size.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Collection) {
            return ((Collection) value).size() < 1;
        }
        if (value instanceof Map) {
            return ((Map) value).size() < 1;
        }
        return true;
    }
}
