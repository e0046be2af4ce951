package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbXianHuoDetailFragment$$Lambda$1 implements View.OnClickListener {
    private final PbXianHuoDetailFragment fragment;

    PbXianHuoDetailFragment$$Lambda$1(PbXianHuoDetailFragment pbXianHuoDetailFragment) {
        this.fragment = pbXianHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbXianHuoDetailFragment$$Lambda$1.class);
       // A touch-named handler is invoked from a click listener, so it only ever receives
       // completed clicks here.
       this.fragment.onScrollToTopTouch(view);
       MethodInfo.onClickEventEnd();
    }
}
