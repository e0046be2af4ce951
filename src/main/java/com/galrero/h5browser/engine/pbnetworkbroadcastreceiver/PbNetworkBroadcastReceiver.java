/*
 * Pushes network changes into a page: each broadcast reads the active network from
 * ConnectivityManager and dispatches a DOM online or offline event on window in the PbWebView
 * given at construction, so page script can react through window.addEventListener.
 */
package com.galrero.h5browser.engine.pbnetworkbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.ValueCallback;

import com.galrero.h5browser.view.PbWebView;

/**
 * 网络状态变化时向页面派发online/offline事件
 */
public class PbNetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Target of every dispatch; onReceive uses it without a null check, so the constructor must be
     * given a live view.
     */
    PbWebView webView;

    public PbNetworkBroadcastReceiver(PbWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean success = false;
        // The intent's action and extras are never read; each broadcast re-queries the current
        // state, and a missing ConnectivityManager ends the call with no event sent.
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager == null) {
            return;
        }
        NetworkInfo infos = cManager.getActiveNetworkInfo();
        // Connecting counts as connected, so online can fire before the link is usable; no active
        // network at all means offline.
        if (infos != null && infos.isConnectedOrConnecting()) {
            success = true;
        }
        if (success) {
            // evaluateJavascript exists from API 19; older versions run the same script as a
            // javascript: URL through loadUrl, with no result returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:window.dispatchEvent(new Event(\"online\"))", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String s) {
                    }
                });
            } else {
                webView.loadUrl("javascript:window.dispatchEvent(new Event(\"online\"))");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:window.dispatchEvent(new Event(\"offline\"))", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String s) {
                    }
                });
            } else {
                webView.loadUrl("javascript:window.dispatchEvent(new Event(\"offline\"))");
            }
        }

    }
}
