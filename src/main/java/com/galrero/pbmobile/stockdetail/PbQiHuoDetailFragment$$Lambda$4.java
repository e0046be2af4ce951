package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailFragment$$Lambda$4 implements View.OnClickListener {
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailFragment$$Lambda$4(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailFragment$$Lambda$4.class);
       // Forwards the tap to the fragment's collapse handler; the enter and end calls must stay
       // balanced.
       this.fragment.collapseAppBar();
       MethodInfo.onClickEventEnd();
    }
}
