package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs onPankouClick on the held fragment, wrapped in click-event tracking.
 */
@Instrumented
final /* synthetic */ class PbGuiJinShuDetailFragment$$Lambda$0 implements View.OnClickListener {
    private final PbGuiJinShuDetailFragment arg$1;

    PbGuiJinShuDetailFragment$$Lambda$0(PbGuiJinShuDetailFragment fragment) {
        this.arg$1 = fragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbGuiJinShuDetailFragment$$Lambda$0.class);
        this.arg$1.onPankouClick(view);
        MethodInfo.onClickEventEnd();
    }
}
