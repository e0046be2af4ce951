/*
 * One callback per request, carrying whether it succeeded and a message.
 */
package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * Answer of a cloud condition-order (条件单) request made through PbBindAccountManager.
 */
public interface TJDRequestCallback {
    void onRequestBack(boolean success, String msg);
}
