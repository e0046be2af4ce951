package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginFragment$$Lambda$4 implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new PbTradeLoginFragment$$Lambda$4();

    private PbTradeLoginFragment$$Lambda$4() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginFragment$$Lambda$4.class);
        PbTradeLoginFragment.ignoreOtherClick(view);
        MethodInfo.onClickEventEnd();
    }
}
