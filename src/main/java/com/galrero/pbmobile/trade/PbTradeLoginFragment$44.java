package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.view.View;

import com.galrero.pbmobile.customui.PbAlertDialog;

import java.util.TimerTask;

/**
 * Timer task fired when base data does not arrive in time.
 */
class PbTradeLoginFragment$44 extends TimerTask {
    final PbTradeLoginFragment this$0;

    PbTradeLoginFragment$44(PbTradeLoginFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Runs on the timer thread; the alert is posted to the UI thread and skipped if the
        // fragment is detached.
        this.this$0.loadingDialog.dismiss();
        Activity activity = this.this$0.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity current = PbTradeLoginFragment$44.this.this$0.getActivity();
                    if (current != null) {
                        new PbAlertDialog(current).builder().setMsg("基础数据获取超时!").setNegativeButton("确定", PbTradeLoginFragment$44$$Lambda$1.INSTANCE).show();
                    }
                }
            });
        }
    }

    static final void onTimeoutConfirm(View v) {
    }
}
