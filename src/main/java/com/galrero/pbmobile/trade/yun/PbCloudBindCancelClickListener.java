/*
 * Negative-button handler of the cloud bind dialog. It captures the dialog and user info when it
 * is built. On click it hands them, with the clicked view, to onBindCancel, inside the monitoring
 * agent's click enter and end calls. It keeps no other state.
 */
package com.galrero.pbmobile.trade.yun;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

@Instrumented
final class PbCloudBindCancelClickListener implements View.OnClickListener {
    /**
     * All three fields are final and fixed when the dialog is built.
     */
    private final PbCloudBindDialogActivity activity;
    private final PbBindAccountManager.BasicUserInfo userInfo;
    private final PbAlertDialog dialog;

    PbCloudBindCancelClickListener(PbCloudBindDialogActivity activity, PbBindAccountManager.BasicUserInfo userInfo, PbAlertDialog dialog) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbCloudBindCancelClickListener.class);
        // The user info given here is the same object the positive button would have bound.
        activity.onBindCancel(userInfo, dialog, view);
        MethodInfo.onClickEventEnd();
    }
}
