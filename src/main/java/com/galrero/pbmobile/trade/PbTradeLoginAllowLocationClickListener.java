/*
 * Passes each tap and its view to onAllowLocationClicked on the PbTradeLoginFragment given at
 * construction, between MethodInfo's enter and end calls.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginAllowLocationClickListener implements View.OnClickListener {
    /**
     * Final; a null fragment fails on the first tap.
     */
    private final PbTradeLoginFragment fragment;

    PbTradeLoginAllowLocationClickListener(PbTradeLoginFragment pbTradeLoginFragment) {
        this.fragment = pbTradeLoginFragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginAllowLocationClickListener.class);
        this.fragment.onAllowLocationClicked(view);
        MethodInfo.onClickEventEnd();
    }
}
