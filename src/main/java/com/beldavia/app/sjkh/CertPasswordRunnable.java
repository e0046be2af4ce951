/*
 * When run, builds the script callback('result') from the stored callback name and result, and
 * passes it to MainActivity.callJSFunc.
 */
package com.beldavia.app.sjkh;

/**
 * Hands the page the result of setting the certificate password: callback(result).
 */
final class CertPasswordRunnable implements Runnable {

    final MainActivity activity;
    final String callback;
    final String result;

    CertPasswordRunnable(MainActivity activity, String callback, String result) {
        this.activity = activity;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        activity.callJSFunc(callback + "('" + result + "');");
    }
}
