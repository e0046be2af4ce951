/*
 * When run, hands the buffered script to the web view's loadUrl.
 */
package com.beldavia.app.sjkh;

/**
 * Runs a line of JavaScript in the account opening page.
 */
final class JsCallbackRunnable implements Runnable {

    final MainActivity activity;
    final StringBuffer script;

    JsCallbackRunnable(MainActivity activity, StringBuffer script) {
        this.activity = activity;
        this.script = script;
    }

    @Override
    public void run() {
        // The buffer is read only now, at run time, so anything appended before the runnable runs
        // is included.
        activity.webView.loadUrl(script.toString());
    }
}
