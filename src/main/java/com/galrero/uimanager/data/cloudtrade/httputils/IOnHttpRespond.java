/*
 * Callback for an HTTP exchange that reports either a received JSON string tagged with its request
 * type or a read failure.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

public interface IOnHttpRespond {
    void onMsgReceived(String jsonStr, int reqType);
    //网络读取失败是调用
    void onError();
}
