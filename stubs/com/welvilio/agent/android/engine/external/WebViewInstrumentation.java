// Stand-in for the monitoring agent's hooks in WebView clients (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.external;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;

/**
 * Sets the page's client and notes page loads and load errors in the agent's log.
 */
public final class WebViewInstrumentation {
    private static final Logger logger = LogRegistry.getLogger();

    private WebViewInstrumentation() {
    }

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void setProgressChanged(WebView webView, int newProgress) {
        logger.debug("webview %s progress %d", webView, newProgress);
    }

    public static void webViewPageFinished(WebView webView, String url) {
        logger.info("webview page finished: %s", url);
    }

    public static void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        logger.warn("webview error %d %s: %s", errorCode, description, failingUrl);
    }

    public static void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        logger.warn("webview error %s: %s", error == null ? "" : error.getDescription(),
                request == null ? "" : request.getUrl());
    }

    public static void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        logger.warn("webview http error %d: %s", response == null ? 0 : response.getStatusCode(),
                request == null ? "" : request.getUrl());
    }

    public static void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        logger.warn("webview ssl error: %s", error);
    }
}
