// Stand-in for the monitoring agent's user data read by its records, on the agent's custom.UserInfo (outside SDK that no registry serves).
package com.welvilio.user;

/**
 * Reads and sets the user data kept by com.welvilio.custom.UserInfo.
 */
public final class UserInfo {
    private UserInfo() {
    }

    public static String getMemberId() {
        return com.welvilio.custom.UserInfo.getUserId();
    }

    public static String getKeyValue() {
        return com.welvilio.custom.UserInfo.getAttributesJson();
    }

    /**
     * User data sent by a page as JSON text.
     */
    public static void update(String userInfoJson) {
        com.welvilio.custom.UserInfo.setAttributesJson(userInfoJson);
    }
}
