/*
 * Follows the load progress of the web view to show or dismiss the wait dialog.
 */
package com.beldavia.app.sjkh;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the wait dialog while a page of account opening loads, once the splash screen is gone.
 */
final class WebChromeClientImpl extends WebChromeClient {

    final MainActivity activity;

    WebChromeClientImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // At 100 the dialog is dismissed; below it, it is shown only once mainViewRefreshed is
        // true, so loads behind the splash screen show no dialog.
        if (newProgress >= 100) {
            activity.dismissProgressDialog();
        } else if (activity.mainViewRefreshed) {
            activity.showProgressDialog("正在加载，请稍等...");
        }
    }
}
