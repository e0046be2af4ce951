/*
 * A single shared click listener for the confirm button of the quote-error alert. It wraps each
 * click in MethodInfo enter/end calls and forwards the view to
 * PbQiHuoQiQuanFragmentHandler.onQuoteConfirm.
 */
package com.galrero.pbmobile.hq;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoQiQuanFragmentQuoteConfirmListener implements View.OnClickListener {
    /**
     * Holds no state, so one instance serves every quote alert. The private constructor keeps it
     * the only one.
     */
    static final View.OnClickListener INSTANCE = new PbQiHuoQiQuanFragmentQuoteConfirmListener();

    private PbQiHuoQiQuanFragmentQuoteConfirmListener() {}

    @Override
    public void onClick(final View view) {
        MethodInfo.onClickEventEnter(view, PbQiHuoQiQuanFragmentQuoteConfirmListener.class);
        PbQiHuoQiQuanFragmentHandler.onQuoteConfirm(view);
        MethodInfo.onClickEventEnd();
    }
}
