package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginFragment$$Lambda$8 implements View.OnClickListener {
    private final PbTradeLoginFragment fragment;

    PbTradeLoginFragment$$Lambda$8(PbTradeLoginFragment pbTradeLoginFragment) {
        this.fragment = pbTradeLoginFragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginFragment$$Lambda$8.class);
        this.fragment.onRequestBaseDataClick(view);
        MethodInfo.onClickEventEnd();
    }
}
