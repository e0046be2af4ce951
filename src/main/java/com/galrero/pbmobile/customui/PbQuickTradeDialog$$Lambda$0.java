package com.galrero.pbmobile.customui;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Stateless click listener shared through INSTANCE1. It forwards the click to
 * PbQuickTradeDialog.noOpHandlerB.
 */
@Instrumented
final /* synthetic */ class PbQuickTradeDialog$$Lambda$0 implements View.OnClickListener {
    static final View.OnClickListener INSTANCE1 = new PbQuickTradeDialog$$Lambda$0();

    private PbQuickTradeDialog$$Lambda$0() {
    }

    @Override
    public void onClick(View instance) {
        MethodInfo.onClickEventEnter(instance, PbQuickTradeDialog$$Lambda$0.class);
        PbQuickTradeDialog.noOpHandlerB(instance);
        MethodInfo.onClickEventEnd();
    }
}
