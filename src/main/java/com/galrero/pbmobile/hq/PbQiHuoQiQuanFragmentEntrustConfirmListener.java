/*
 * A single shared click listener for the confirm button of the entrust-error alert. It wraps each
 * click in MethodInfo enter/end calls and forwards the view to
 * PbQiHuoQiQuanFragmentHandler.onEntrustConfirm.
 */
package com.galrero.pbmobile.hq;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoQiQuanFragmentEntrustConfirmListener implements View.OnClickListener {
    /**
     * Holds no state, so one instance serves every alert. The private constructor keeps it the
     * only one.
     */
    static final View.OnClickListener INSTANCE = new PbQiHuoQiQuanFragmentEntrustConfirmListener();

    private PbQiHuoQiQuanFragmentEntrustConfirmListener() {}

    @Override
    public void onClick(final View view) {
        MethodInfo.onClickEventEnter(view, PbQiHuoQiQuanFragmentEntrustConfirmListener.class);
        PbQiHuoQiQuanFragmentHandler.onEntrustConfirm(view);
        MethodInfo.onClickEventEnd();
    }
}
