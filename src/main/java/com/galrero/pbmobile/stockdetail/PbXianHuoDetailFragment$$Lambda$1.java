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
       // Same handler as PbXianHuoDetailFragment$$Lambda$0: collapses the top area and scrolls the
       // list back to the top.
       this.fragment.updatePageName();
       MethodInfo.onClickEventEnd();
    }
}
