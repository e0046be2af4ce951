/*
 * Click listener bound to one PbTradeLoginFragment: each click calls that fragment's
 * onRiskBookAcceptClicked with the clicked view, between paired MethodInfo enter and end calls.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginRiskBookAcceptClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so every click reaches the fragment that created this listener,
     * whichever view it is set on.
     */
    private final PbTradeLoginFragment fragment;

    PbTradeLoginRiskBookAcceptClickListener(PbTradeLoginFragment pbTradeLoginFragment) {
        this.fragment = pbTradeLoginFragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginRiskBookAcceptClickListener.class);
        this.fragment.onRiskBookAcceptClicked(view);
        MethodInfo.onClickEventEnd();
    }
}
