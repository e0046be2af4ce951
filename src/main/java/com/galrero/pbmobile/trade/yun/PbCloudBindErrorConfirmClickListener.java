/*
 * Confirm button of the bind error dialog. On click it passes the captured dialog and the view to
 * onErrorConfirm, inside the agent's click enter and end calls.
 */
package com.galrero.pbmobile.trade.yun;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.customui.PbAlertDialog;

@Instrumented
final class PbCloudBindErrorConfirmClickListener implements View.OnClickListener {
    private final PbCloudBindDialogActivity activity;
    /**
     * Final reference to the error dialog this button belongs to, so the activity can act on that
     * same dialog.
     */
    private final PbAlertDialog dialog;

    PbCloudBindErrorConfirmClickListener(PbCloudBindDialogActivity activity, PbAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbCloudBindErrorConfirmClickListener.class);
        // If the forwarded call throws, onClickEventEnd is never reached for this click.
        activity.onErrorConfirm(dialog, view);
        MethodInfo.onClickEventEnd();
    }
}
