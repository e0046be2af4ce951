/*
 * Click listener bound to one PbTradeLoginFragment: each click calls that fragment's onLoginRetry
 * with the clicked view, between paired MethodInfo enter and end calls.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginRetryClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so the retry always goes to the fragment that made this listener.
     */
    private final PbTradeLoginFragment fragment;

    PbTradeLoginRetryClickListener(PbTradeLoginFragment pbTradeLoginFragment) {
        this.fragment = pbTradeLoginFragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginRetryClickListener.class);
        this.fragment.onLoginRetry(view);
        MethodInfo.onClickEventEnd();
    }
}
