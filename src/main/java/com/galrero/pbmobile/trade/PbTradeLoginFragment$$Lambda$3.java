package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginFragment$$Lambda$3 implements View.OnClickListener {
    private final PbTradeLoginFragment fragment;

    PbTradeLoginFragment$$Lambda$3(PbTradeLoginFragment pbTradeLoginFragment) {
        this.fragment = pbTradeLoginFragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginFragment$$Lambda$3.class);
        this.fragment.onAllowLocationClicked(view);
        MethodInfo.onClickEventEnd();
    }
}
