package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailFragment$$Lambda$8 implements View.OnClickListener {
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailFragment$$Lambda$8(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailFragment$$Lambda$8.class);
       // Forwards to the fragment's line-trade handler; the listener keeps the fragment alive
       // while it is attached.
       this.fragment.onLineTradeClick();
       MethodInfo.onClickEventEnd();
    }
}
