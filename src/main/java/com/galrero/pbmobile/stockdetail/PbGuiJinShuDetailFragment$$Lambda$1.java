package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs onMingxiClick on the held fragment, wrapped in click-event tracking.
 */
@Instrumented
final /* synthetic */ class PbGuiJinShuDetailFragment$$Lambda$1 implements View.OnClickListener {
    private final PbGuiJinShuDetailFragment arg$1;

    PbGuiJinShuDetailFragment$$Lambda$1(PbGuiJinShuDetailFragment fragment) {
        this.arg$1 = fragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbGuiJinShuDetailFragment$$Lambda$1.class);
        this.arg$1.onMingxiClick(view);
        MethodInfo.onClickEventEnd();
    }
}
