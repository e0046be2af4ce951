/*
 * When run, builds callback('errCode','signature') and passes it to MainActivity.callJSFunc.
 */
package com.beldavia.app.sjkh;

/**
 * Hands the page the result of a signature: callback(errCode, signature), errCode "0" on
 * success.
 */
final class CertSignCallback implements Runnable {

    final MainActivity activity;
    final String callback;
    final String errCode;
    final String sign;

    CertSignCallback(MainActivity activity, String callback, String errCode, String sign) {
        this.activity = activity;
        this.callback = callback;
        this.errCode = errCode;
        this.sign = sign;
    }

    @Override
    public void run() {
        // Any errCode other than "0" sends an empty second argument, so sign never reaches the
        // page then; e.g. errCode "-101" gives callback('-101','').
        String signature = "0".equals(errCode) ? sign : "";
        activity.callJSFunc(callback + "('" + errCode + "','" + signature + "');");
    }
}
