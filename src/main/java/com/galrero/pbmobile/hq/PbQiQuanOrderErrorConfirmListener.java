/*
 * Supplies one click listener for the order error dialog's confirm button. Its click only records
 * the agent's enter and end around an empty ignoreClick call.
 */
package com.galrero.pbmobile.hq;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Shared stateless listener for the order error dialog's confirm button; one instance serves every
 * dialog because it captures nothing.
 */
@Instrumented
final class PbQiQuanOrderErrorConfirmListener implements View.OnClickListener {
    /**
     * Reused by every error dialog; having no fields, it behaves the same for all of them.
     */
    static final View.OnClickListener listener = new PbQiQuanOrderErrorConfirmListener();

    /**
     * Private, so the shared instance is the only one.
     */
    private PbQiQuanOrderErrorConfirmListener() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view,PbQiQuanOrderErrorConfirmListener.class);
        // The button only needs to close the dialog, so the click itself does nothing.
        PbQiQuanQuickTradeHandler.ignoreClick(view);
        MethodInfo.onClickEventEnd();
    }
}
