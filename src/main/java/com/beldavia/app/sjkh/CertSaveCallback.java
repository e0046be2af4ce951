/*
 * When run, passes the fixed script call to MainActivity.callJSFunc, with no arguments from the
 * signing code.
 */
package com.beldavia.app.sjkh;

/**
 * Tells the page that the certificate was saved, through APP_cert.saveCertCallBack().
 */
final class CertSaveCallback implements Runnable {

    final MainActivity activity;

    CertSaveCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.callJSFunc("APP_cert.saveCertCallBack();");
    }
}
