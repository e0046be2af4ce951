// Stands in for the Tencent QQ open SDK's IUiListener (com.tencent.tauth).
package com.tencent.tauth;

/**
 * Told how a request to QQ ended.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
