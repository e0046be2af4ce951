/*
 * The page's reset calls come on a background thread, so the reload is posted through
 * runOnUiThread, since a WebView must be used on the main thread.
 */
package com.beldavia.app.sjkh.handle;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The page's "reset" object: it loads the account opening page again from its start address, for
 * instance from the local page shown when the server could not be reached.
 */
public class ResetHandler {

    private final WebView webView;
    private final Activity activity;
    /**
     * The start address given at construction; reset always loads it, whatever page is showing.
     */
    private final String url;

    public ResetHandler(WebView webView, Activity activity, String url) {
        this.webView = webView;
        this.activity = activity;
        this.url = url;
    }

    @JavascriptInterface
    public void reset() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
