package com.galrero.pbmobile.customui;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Stateless click listener shared through INSTANCE1. It forwards the click to
 * PbQuickTradeDialog.noOpHandlerA.
 */
@Instrumented
final /* synthetic */ class PbQuickTradeDialog$$Lambda$1 implements View.OnClickListener {
    static final View.OnClickListener INSTANCE1 = new PbQuickTradeDialog$$Lambda$1();

    private PbQuickTradeDialog$$Lambda$1() {
    }

    @Override
    public void onClick(View instance) {
        MethodInfo.onClickEventEnter(instance, PbQuickTradeDialog$$Lambda$1.class);
        PbQuickTradeDialog.noOpHandlerA(instance);
        MethodInfo.onClickEventEnd();
    }
}
