// Stand-in for the monitoring agent's custom-data entry used by Statistics, on the agent's custom.UserInfo (outside SDK that no registry serves).
package com.welvilio.statistics;

import java.util.Map;

/**
 * Hands the host's custom data to the agent's caches in com.welvilio.custom.UserInfo.
 */
public final class UserInfo {
    private UserInfo() {
    }

    public static void setMemberId(String id) {
        com.welvilio.custom.UserInfo.setUserId(id);
    }

    public static void onEvent(String eventName, String label) {
        com.welvilio.custom.UserInfo.recordEvent(eventName, label);
    }

    public static void onEvent(String eventName, String label, Map<String, Object> extraParam) {
        com.welvilio.custom.UserInfo.recordEventWithAttributes(eventName, label, extraParam);
    }

    public static void setUserInfo(Map<String, Object> info) {
        com.welvilio.custom.UserInfo.setAttributes(info);
    }

    public static void setUserException(String crashInfo, String label, String extraInfo) {
        com.welvilio.custom.UserInfo.addCrashLog(crashInfo, label, extraInfo);
    }

    public static void onPageStart(String pageName, String extra) {
        com.welvilio.custom.UserInfo.startActivity(pageName, extra);
    }

    public static void onPageEnd(String pageName, String extra) {
        com.welvilio.custom.UserInfo.endActivity(pageName, extra);
    }

    public static void setThirdData(String infoName, String businessValue, boolean persistent) {
        com.welvilio.custom.UserInfo.addInfo(infoName, businessValue, persistent);
    }
}
