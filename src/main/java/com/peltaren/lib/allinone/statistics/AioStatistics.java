/*
 * Event ID strings for opening the all-in-one view and for clicking, opening and downloading an
 * app.
 */
package com.peltaren.lib.allinone.statistics;

public final class AioStatistics {

    //进入全能一体机
    public static final String EVENT_OPEN = "xttd_open";
    // APP点击次数
    public static final String EVENT_CLICK_APP = "xttd_clickAPP";
    // APP打开次数
    public static final String EVENT_OPEN_APP = "xttd_openAPP";
    // APP下载次数
    public static final String EVENT_DOWN_APP = "xttd_downAPP";

}
