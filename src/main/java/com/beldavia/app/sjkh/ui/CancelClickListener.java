/*
 * Click handler for the cancel button: it sets RESULT_CANCELED on the camera activity and finishes
 * it, wrapping the work in MethodInfo enter and end calls.
 */
package com.beldavia.app.sjkh.ui;

import android.app.Activity;
import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class CancelClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CancelClickListener(CameraActivity ma) {
        activity = ma;
    }

    public final void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CancelClickListener.class);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        MethodInfo.onClickEventEnd();
    }

}
