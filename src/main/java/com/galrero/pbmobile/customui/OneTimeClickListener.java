/*
 * Wraps one listener and keeps the time of the last click it let through, on the elapsed-realtime
 * clock, which does not jump when the wall clock is changed.
 */
package com.galrero.pbmobile.customui;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener only once per interval, so that a quick double tap
 * does not open the same page twice.
 */
public class OneTimeClickListener implements View.OnClickListener {

    /** 两次点击生效的最小间隔，毫秒 */
    static final long MIN_CLICK_INTERVAL = 1000;

    private final View.OnClickListener listener;
    /**
     * Starts one interval in the past so the first click always passes. Dropped clicks don't move
     * it: clicks at 5000, 5600 and 6000 ms pass, drop and pass.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public OneTimeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
