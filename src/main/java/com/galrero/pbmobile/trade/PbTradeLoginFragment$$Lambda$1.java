package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginFragment$$Lambda$1 implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new PbTradeLoginFragment$$Lambda$1();

    private PbTradeLoginFragment$$Lambda$1() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginFragment$$Lambda$1.class);
        PbTradeLoginFragment.ignoreClick(view);
        MethodInfo.onClickEventEnd();
    }
}
