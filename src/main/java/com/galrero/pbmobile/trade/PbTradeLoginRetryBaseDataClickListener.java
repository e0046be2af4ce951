/*
 * Stateless click listener that hands each click to the static
 * PbTradeLoginFragment.onRetryBaseDataClick, bracketed by MethodInfo enter and end calls that must
 * stay paired.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginRetryBaseDataClickListener implements View.OnClickListener {
    /**
     * Shared by every view, as no per-view or per-fragment state is kept.
     */
    static final View.OnClickListener INSTANCE = new PbTradeLoginRetryBaseDataClickListener();

    private PbTradeLoginRetryBaseDataClickListener() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginRetryBaseDataClickListener.class);
        PbTradeLoginFragment.onRetryBaseDataClick(view);
        MethodInfo.onClickEventEnd();
    }
}
