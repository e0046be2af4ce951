/*
 * Turns a click into a countdown of a fixed length, after the owner's listener has had the click
 * first. The end of the countdown is stored as an elapsedRealtime instant in endTime. The tick
 * runnable on the main looper recomputes the seconds left from that instant each time, so late
 * ticks never make the count drift. Ticking stops on detach or onDestroy and resumes from the kept
 * endTime on attach or onCreate.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Get verification code" button with a countdown. A click goes to the caller's listener first;
 * if the caller then leaves the work flag set (setWorkFlag), the button is disabled and counts the
 * seconds down ("59秒后重新获取"), then shows its first text again.
 */
public class PbTimeButton extends AppCompatButton implements View.OnClickListener {

    private static final long TICK = 1000;

    private String textBefore = "";
    private String textAfter = "";
    /**
     * The default length is 60 000 ms.
     */
    private long length = 60 * 1000;
    /**
     * Only setWorkFlag changes this flag. Once the caller clears it, no click starts a countdown
     * until the caller sets it again.
     */
    private boolean workFlag = true;
    /** 倒计时结束时刻（elapsedRealtime），0 表示未在倒计时 */
    private long endTime;
    private OnClickListener clickListener;
    /**
     * Bound to the main looper, so every tick changes the text on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Time left is always taken from the clock, not counted down per tick.
            long remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                resetButton();
                return;
            }
            // Rounds up, so the count starts at the full length and ends at 1. Example: 60 000 ms
            // left gives (60000 + 999) / 1000 = 60, and 1 ms left still gives 1.
            setText(((remaining + TICK - 1) / TICK) + textAfter);
            // The wait is at most one second, and shorter when less remains, so resetButton runs
            // close to the end time.
            handler.postDelayed(this, Math.min(TICK, remaining));
        }
    };

    public PbTimeButton(Context context) {
        this(context, null);
    }

    public PbTimeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PbTimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The button registers itself with the superclass directly, because the override below
        // only stores the caller's listener.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 倒计时期间显示在秒数后的文字
     */
    public PbTimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    /**
     * 未倒计时时显示的文字
     */
    public PbTimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        if (endTime == 0) {
            setText(textBefore);
        }
        return this;
    }

    /**
     * 倒计时时长，毫秒
     */
    public PbTimeButton setLenght(long length) {
        this.length = length;
        return this;
    }

    /**
     * Whether the click being handled starts the countdown; the caller clears it when the code
     * can not be requested (for example with no phone number).
     */
    public void setWorkFlag(boolean workFlag) {
        this.workFlag = workFlag;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Checking endTime == 0 means a click during a running countdown never restarts it.
        if (workFlag && endTime == 0) {
            endTime = SystemClock.elapsedRealtime() + length;
            setEnabled(false);
            handler.post(tick);
        }
    }

    /**
     * 停止倒计时，恢复初始文字并可点击
     */
    public void resetButton() {
        // The pending tick is removed first, so none can overwrite textBefore after the reset.
        handler.removeCallbacks(tick);
        endTime = 0;
        setText(textBefore);
        setEnabled(true);
    }

    /**
     * Goes on with a countdown that was running when onDestroy was called, or resets the button if
     * that countdown has ended meanwhile.
     */
    public void onCreate(Bundle savedInstanceState) {
        // A countdown whose end has already passed falls through to a full reset.
        if (endTime != 0 && endTime > SystemClock.elapsedRealtime()) {
            setEnabled(false);
            // The old tick is removed before posting, so two ticks never run at once.
            handler.removeCallbacks(tick);
            handler.post(tick);
        } else {
            resetButton();
        }
    }

    /**
     * Stops the ticking while the button is not shown; the end time is kept for onCreate.
     */
    public void onDestroy() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // endTime is non-zero only while a countdown is due, so an idle button posts nothing.
        if (endTime != 0) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ticking stops with the window; the end time is kept, so a button shown again goes on.
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
