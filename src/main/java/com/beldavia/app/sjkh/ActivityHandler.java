/*
 * Drives the splash screen on the main thread from messages MainActivity sends: FADE applies the
 * activity's current alpha to the logo and has the activity advance it, and SHOW_PAGE swaps the
 * web view in once the fade has ended.
 */
package com.beldavia.app.sjkh;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the splash screen: -100 fades the logo in, step by step; 102 puts the account opening page
 * in place of the splash once the fade is done.
 */
final class ActivityHandler extends Handler {

    private static final int FADE = -100;
    private static final int SHOW_PAGE = 102;
    private static final long WAIT_FOR_FADE_MS = 30;

    final MainActivity activity;

    ActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FADE:
                activity.splashImage.setAlpha(activity.alpha);
                activity.updateAlpha();
                break;
            case SHOW_PAGE:
                if (!activity.alphaFinished) {
                    // Checks again every 30 ms until alphaFinished is true, so the page never
                    // replaces a logo that is still fading.
                    sendEmptyMessageDelayed(SHOW_PAGE, WAIT_FOR_FADE_MS);
                } else if (activity.webView.getParent() == null) {
                    activity.rootLayout.removeAllViews();
                    activity.rootLayout.addView(activity.webView);
                }
                break;
            default:
                break;
        }
    }
}
