/*
 * A plain holder of three strings, each starting as "" so an unset value never reads as null.
 */
package com.galrero.uimanager.data;

/**
 * A third-party app that the user menus can open: its package, where to download it when it is
 * not installed, and the notice shown before leaving for it.
 */
public class PbThirdAppInfo {
    public String packageName = "";
    public String downloadUrl = "";
    public String noticeInfo = "";
}
