/*
 * Runs on the page's messages and acts only on 404, whose obj carries the address that failed to
 * load.
 */
package com.beldavia.app.sjkh;

import android.os.Handler;
import android.os.Message;

import com.beldavia.app.sjkh.common.AppLogger;

/**
 * The page's handler: it runs the page's callbacks and hears of a page that failed to load
 * (message 404, obj the address), before the web client shows the local page.
 */
final class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every other message is ignored; on 404 the failure is logged and the wait dialog
        // dismissed so it does not stay up.
        if (msg.what == 404) {
            AppLogger.log("MainActivity 页面加载失败：" + msg.obj);
            activity.dismissProgressDialog();
        }
    }
}
