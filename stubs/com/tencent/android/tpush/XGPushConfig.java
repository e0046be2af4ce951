// Stands in for the Tencent XG push SDK's XGPushConfig (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Keeps the push settings that the app hands over; XGPushManager reads them when it registers.
 */
public class XGPushConfig {

    static String accessKey;
    static long accessId;
    static boolean debug;
    static String miPushAppId;
    static String miPushAppKey;
    static boolean huaweiDebug;
    static boolean otherPushEnabled;

    private XGPushConfig() {
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void enableDebug(Context context, boolean enabled) {
        debug = enabled;
    }

    public static void setMiPushAppId(Context context, String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        miPushAppKey = appKey;
    }

    public static void setHuaweiDebug(boolean enabled) {
        huaweiDebug = enabled;
    }

    public static void enableOtherPush(Context context, boolean enabled) {
        otherPushEnabled = enabled;
    }
}
