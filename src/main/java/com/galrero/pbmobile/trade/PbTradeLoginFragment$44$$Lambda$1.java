package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginFragment$44$$Lambda$1 implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new PbTradeLoginFragment$44$$Lambda$1();

    private PbTradeLoginFragment$44$$Lambda$1() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginFragment$44$$Lambda$1.class);
        PbTradeLoginFragment$44.onTimeoutConfirm(view);
        MethodInfo.onClickEventEnd();
    }
}
