/*
 * Shared constants: two string keys, the catalogue folder names, and two notification limits that
 * are not final and so can be reassigned at run time.
 */
package com.galrero.h5browser.engine.impl.confmanager;

public class PbH5Const {

    public static final String CURR_REDI_COUNT = "CURR_REDI_COUNT";
    public static int PB_MAX_NOTIFICATION_LIMIT = 20;

    public static int PB_MAX_NOTIFICATION_POPUP_WINDOW = 10;

    private PbH5Const() {
    }

    public final static String[] JG_CATALOGUE = {"view", "stock", "res",
            "reg", "message", "main", "js", "info", "images", "future",
            "css", "conf"};
    public static final String REDI_TO = "REDIRECT_TO";
}
