/*
 * When run, builds callback('result') from the stored callback name and check result, and passes
 * it to MainActivity.callJSFunc.
 */
package com.beldavia.app.sjkh;

/**
 * Hands the page the result of checking a certificate's serial number: callback(result).
 */
final class CertSignCheckCallback implements Runnable {

    final MainActivity activity;
    final String callback;
    final String result;

    CertSignCheckCallback(MainActivity activity, String callback, String result) {
        this.activity = activity;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        activity.callJSFunc(callback + "('" + result + "');");
    }
}
