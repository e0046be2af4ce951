package com.galrero.pbmobile.hq;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Shared stateless listener for the order error dialog's confirm button; one instance serves every
 * dialog because it captures nothing.
 */
@Instrumented
final /* synthetic */ class PbQiQuanFragment$1$$Lambda$0 implements View.OnClickListener {
    static final View.OnClickListener listener = new PbQiQuanFragment$1$$Lambda$0();

    private PbQiQuanFragment$1$$Lambda$0() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view,PbQiQuanFragment$1$$Lambda$0.class);
        // The button only needs to close the dialog, so the click itself does nothing.
        PbQiQuanFragment$1.ignoreClick(view);
        MethodInfo.onClickEventEnd();
    }
}
