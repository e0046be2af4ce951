package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginFragment$1$$Lambda$0 implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new PbTradeLoginFragment$1$$Lambda$0();

    private PbTradeLoginFragment$1$$Lambda$0() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginFragment$1$$Lambda$0.class);
        PbTradeLoginFragment$1.onBaseDataFailConfirm(view);
        MethodInfo.onClickEventEnd();
    }
}
