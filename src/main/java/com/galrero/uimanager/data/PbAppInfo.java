package com.galrero.uimanager.data;

/**
 * Holds app metadata. Only the load list has a setter here, so the other fields stay null unless
 * set from inside the package.
 */
public class PbAppInfo {
    String[] appLoadArr = new String[0];
    String appName;
    String appVersion;
    String appCompanyName;
    String appCopyRight;
    String helpViewUrl;
    String appPreferenceName;

    /**
     * Stores the caller's array without copying it, so later changes to that array show up here.
     */
    public void setAppLoadArr(String[] loadArr) {
        this.appLoadArr = loadArr;
    }

    public String[] getAppLoadArr() {
        return appLoadArr;
    }

    public String getAppCompanyName() {
        return appCompanyName;
    }

    public String getAppCopyRight() {
        return appCopyRight;
    }

    public String getHelpViewUrl() {
        return helpViewUrl;
    }

    public String getAppPreferenceName() {
        return appPreferenceName;
    }
}
