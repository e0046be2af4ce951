/*
 * When run, removes every cookie in the app's shared CookieManager, whatever page set it; the null
 * callback means the outcome is not reported.
 */
package com.beldavia.app.sjkh;

import android.webkit.CookieManager;

/**
 * Removes the cookies of the account opening page.
 */
final class ClearCookieRunnable implements Runnable {

    final MainActivity activity;

    ClearCookieRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
