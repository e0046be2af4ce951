package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs collapseAppBar on the held fragment, wrapped in click-event tracking.
 */
@Instrumented
final /* synthetic */ class PbGeGuDetailFragment$$Lambda$2 implements View.OnClickListener {
    private final PbGeGuDetailFragment arg$1;

    PbGeGuDetailFragment$$Lambda$2(PbGeGuDetailFragment fragment) {
        this.arg$1 = fragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbGeGuDetailFragment$$Lambda$2.class);
        this.arg$1.collapseAppBar();
        MethodInfo.onClickEventEnd();
    }
}
