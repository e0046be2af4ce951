/*
 * Confirm button of the register prompt dialog. On click it passes the captured dialog and the
 * view to onRegisterConfirm. It holds nothing else.
 */
package com.galrero.pbmobile.trade.yun;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.customui.PbAlertDialog;

@Instrumented
final class PbCloudBindRegisterConfirmClickListener implements View.OnClickListener {
    private final PbCloudBindDialogActivity activity;
    /**
     * Final reference to the prompt dialog this button belongs to, passed on so the activity acts
     * on that same dialog.
     */
    private final PbAlertDialog dialog;

    PbCloudBindRegisterConfirmClickListener(PbCloudBindDialogActivity activity, PbAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbCloudBindRegisterConfirmClickListener.class);
        // The enter and end trace calls must wrap the forwarded call so the click is timed as one
        // event.
        activity.onRegisterConfirm(dialog, view);
        MethodInfo.onClickEventEnd();
    }
}
