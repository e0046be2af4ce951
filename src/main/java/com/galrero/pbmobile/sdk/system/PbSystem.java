/*
 * Thin wrapper over the PbThemeManager singleton: one method switches the active theme by id, the
 * other reads it, and two constants name the black and white ids.
 */
package com.galrero.pbmobile.sdk.system;

import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbSystem {

    public static String PB_THEME_ID_BLACK = "Theme_Black";//黑色主题
    public static String PB_THEME_ID_WHITE = "Theme_White";//白色主题

    /*
     * 功能：系统设置主题
     * 参数：themeId:主题标识
     */
    public void setSystemSettingThemeId(String themeId) {
        PbThemeManager.getInstance().changeTheme(themeId);
    }

    /*
     * 功能：读取当前的系统设置主题
     */
    public String getSystemSettingThemeId() {
        return PbThemeManager.getInstance().getCurrentThemeId();
    }
}
