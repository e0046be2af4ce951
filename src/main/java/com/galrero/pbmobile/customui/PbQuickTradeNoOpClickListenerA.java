/*
 * Single shared click listener: the private constructor leaves INSTANCE as the only object.
 */
package com.galrero.pbmobile.customui;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Stateless click listener shared through INSTANCE. It forwards the click to
 * PbQuickTradeDialog.noOpHandlerA.
 */
@Instrumented
final class PbQuickTradeNoOpClickListenerA implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new PbQuickTradeNoOpClickListenerA();

    private PbQuickTradeNoOpClickListenerA() {
    }

    @Override
    public void onClick(View view) {
        // Enter runs before and end after the handler, so the two MethodInfo calls bracket exactly
        // the handler's work.
        MethodInfo.onClickEventEnter(view, PbQuickTradeNoOpClickListenerA.class);
        PbQuickTradeDialog.noOpHandlerA(view);
        MethodInfo.onClickEventEnd();
    }
}
