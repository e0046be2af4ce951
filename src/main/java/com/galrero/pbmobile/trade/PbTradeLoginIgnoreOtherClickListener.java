/*
 * Stateless click listener that hands each click to the static
 * PbTradeLoginFragment.ignoreOtherClick, between MethodInfo enter and end calls that must stay
 * paired.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginIgnoreOtherClickListener implements View.OnClickListener {
    /**
     * One instance is reused by every view because the listener holds no state.
     */
    static final View.OnClickListener INSTANCE = new PbTradeLoginIgnoreOtherClickListener();

    private PbTradeLoginIgnoreOtherClickListener() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginIgnoreOtherClickListener.class);
        PbTradeLoginFragment.ignoreOtherClick(view);
        MethodInfo.onClickEventEnd();
    }
}
