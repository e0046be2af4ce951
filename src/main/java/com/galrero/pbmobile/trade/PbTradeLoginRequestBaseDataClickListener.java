/*
 * Click listener bound to one PbTradeLoginFragment: each click calls that fragment's
 * onRequestBaseDataClick with the clicked view, between paired MethodInfo enter and end calls.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginRequestBaseDataClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so every click, from any view sharing this listener, reaches the
     * same fragment.
     */
    private final PbTradeLoginFragment fragment;

    PbTradeLoginRequestBaseDataClickListener(PbTradeLoginFragment pbTradeLoginFragment) {
        this.fragment = pbTradeLoginFragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginRequestBaseDataClickListener.class);
        this.fragment.onRequestBaseDataClick(view);
        MethodInfo.onClickEventEnd();
    }
}
