/*
 * When run, dismisses the fragment's loading dialog, then shows an alert whose confirm button uses
 * PbTradeLoginBaseDataTimeoutConfirmListener.INSTANCE. It reads fragment.loadingDialog without a
 * null check, so it must only fire while that dialog is set.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.view.View;

import com.galrero.pbmobile.customui.PbAlertDialog;

import java.util.TimerTask;

/**
 * Timer task fired when base data does not arrive in time.
 */
class PbTradeLoginBaseDataTimeoutTask extends TimerTask {
    final PbTradeLoginFragment fragment;

    PbTradeLoginBaseDataTimeoutTask(PbTradeLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs on the timer thread; the alert is posted to the UI thread and skipped if the
        // fragment is detached.
        this.fragment.loadingDialog.dismiss();
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Looked up again inside the runnable, because the fragment can lose its
                    // activity between posting and running.
                    Activity current = PbTradeLoginBaseDataTimeoutTask.this.fragment.getActivity();
                    if (current != null) {
                        new PbAlertDialog(current).builder().setMsg("基础数据获取超时!").setNegativeButton("确定", PbTradeLoginBaseDataTimeoutConfirmListener.INSTANCE).show();
                    }
                }
            });
        }
    }

    /**
     * Static so the shared confirm listener, which holds no task or fragment, can call it.
     */
    static final void onTimeoutConfirm(View v) {
    }
}
