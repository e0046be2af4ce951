/*
 * A base class for modal prompt dialogs that inflates a data-binding layout into a Dialog styled
 * with R.style.ConfirmDialog and passes the binding to the subclass's setupBinding. Callers chain
 * the setters to attach optional positive and negative click listeners and cancel behaviour, then
 * call show or showWithBtnEnbaleByTimer. The two button handlers dismiss the dialog before running
 * the listener. The timed variant runs a once-per-second Timer on a background thread that counts
 * down on a TextView label and keeps the buttons disabled until the count reaches zero, posting
 * every view change to the current activity's UI thread.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseEligibilityDialog<T extends ViewDataBinding> {

    protected T binding;
    protected Dialog dialog;

    /**
     * getLayoutRes and setupBinding both run inside this constructor, before the subclass's own
     * field initializers and constructor body, so an override must not rely on subclass state that
     * is set up later.
     */
    public BaseEligibilityDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(this.activity, R.style.ConfirmDialog);
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), getLayoutRes(), null, false);
        dialog.setContentView(binding.getRoot());
        setupBinding(binding);
    }

    protected Activity activity;

    public abstract void setupBinding(T binding);

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public BaseEligibilityDialog setOnPositiveBtnClicked(View.OnClickListener clickListener) {
        positiveListener = clickListener;
        return this;
    }

    public BaseEligibilityDialog setOnNegativeBtnClicked(View.OnClickListener clickListener) {
        negativeListener = clickListener;
        return this;
    }

    public BaseEligibilityDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseEligibilityDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * The dialog is dismissed first, so it closes even when no listener was set; the listener then
     * runs with the clicked view.
     */
    public void onPosBtnClicked(View view) {
        Utils.dismissDialog(dialog);
        if (positiveListener == null) return;
        positiveListener.onClick(view);
    }

    public void onNegBtnClicked(View view) {
        Utils.dismissDialog(dialog);
        if (negativeListener == null) return;
        negativeListener.onClick(view);
    }

    public void show() {
        dialog.show();
    }

    protected int getLayoutRes() {
        return R.layout.pb_eligibility_normal_prompt_dialog;
    }

    /**
     * Dialog共享数据
     */
    public static class DialogContent {

        /**
         * Wrapping the text in an ObservableField lets a layout bound to it refresh whenever set
         * is called.
         */
        public ObservableField<String> content = new ObservableField<>();
    }

    private Timer timer;
    private int countdown;

    /**
     * Any earlier timer is cancelled so two countdowns never run at once. If times is zero or
     * less, only the plain label is set and the buttons keep their current state. For times = 3
     * the ticks at 0, 1, 2 and 3 s show "label(3)" down to "label(0)"; the buttons are enabled at
     * the "(0)" tick, and the tick at 4 s restores the plain label and cancels the timer.
     */
    public void showWithBtnEnbaleByTimer(int times, TextView timerUiView, String label, TextView outerView) {
        show();
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timerUiView.setText(label);
        if (times <= 0) return;

        countdown = times;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops the countdown as soon as the dialog has been dismissed, whatever the
                // reason.
                if (!dialog.isShowing()) {
                    timer.cancel();
                    return;
                }
                if (countdown < 0) {
                    if (timerUiView != null) {
                        postToCurrentActivity(() -> timerUiView.setText(label));
                    }
                    timer.cancel();
                } else if (timerUiView != null) {
                    postToCurrentActivity(() -> timerUiView.setText(label.concat("(").concat(String.valueOf(countdown)).concat(")")));
                }
                // Both views are disabled while countdown is above zero and are enabled at the
                // last two ticks; outerView may be null.
                postToCurrentActivity(() -> {
                    setButtonEnabled(timerUiView, countdown <= 0);
                    setButtonEnabled(outerView, countdown <= 0);
                });
                countdown--;
            }
        }, 0, 1000);
    }

    /**
     * Besides toggling enabled, this swaps the text colour between pb_color1 (enabled) and
     * pb_color28 (disabled), because the enabled state alone does not change the colour here.
     */
    private void setButtonEnabled(TextView timerUiView, boolean enabled) {
        if (timerUiView == null) return;
        timerUiView.setEnabled(enabled);
        if (enabled) {
            timerUiView.setTextColor(activity.getResources().getColor(R.color.pb_color1));
        } else {
            timerUiView.setTextColor(activity.getResources().getColor(R.color.pb_color28));
        }
    }

    /**
     * The TimerTask runs off the UI thread, so view updates go through runOnUiThread; when the
     * activity stack has no current activity, the runnable is dropped.
     */
    private void postToCurrentActivity(Runnable runnable) {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity != null) {
            currentActivity.runOnUiThread(runnable);
        }
    }
}
