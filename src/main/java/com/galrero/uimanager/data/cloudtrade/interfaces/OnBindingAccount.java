/*
 * A callback with three outcomes of binding: finished, failed with a message, or cancelled.
 */
package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * Result of binding a trade account to the cloud account, told by PbBindAccountManager.
 */
public interface OnBindingAccount {
    void onBindingComplete();

    void onBindingError(String errorMsg, boolean userCancel);

    void onBindingCancel();
}
