/*
 * Positive-button handler of the cloud bind dialog. It freezes the replace flag, user info, bind
 * id and dialog at construction. On click it passes them, with the view, to onBindConfirm, inside
 * the agent's click enter and end calls. All decisions are left to the activity.
 */
package com.galrero.pbmobile.trade.yun;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

@Instrumented
final class PbCloudBindConfirmClickListener implements View.OnClickListener {
    private final PbCloudBindDialogActivity activity;
    /**
     * Passed through unchanged; this class never reads it or acts on it.
     */
    private final boolean isReplace;
    private final PbBindAccountManager.BasicUserInfo userInfo;
    private final String bindId;
    private final PbAlertDialog dialog;

    PbCloudBindConfirmClickListener(PbCloudBindDialogActivity activity, boolean isReplace, PbBindAccountManager.BasicUserInfo userInfo, String bindId, PbAlertDialog dialog) {
        this.activity = activity;
        this.isReplace = isReplace;
        this.userInfo = userInfo;
        // bindId is "-1" when isReplace is false, and otherwise the "bindID" extra, which may be
        // null.
        this.bindId = bindId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The enter call is given this class so the agent can attribute the click to this handler.
        MethodInfo.onClickEventEnter(view, PbCloudBindConfirmClickListener.class);
        // Uses the captured values, so a later new intent does not change what this click binds.
        activity.onBindConfirm(isReplace, userInfo, bindId, dialog, view);
        MethodInfo.onClickEventEnd();
    }
}
