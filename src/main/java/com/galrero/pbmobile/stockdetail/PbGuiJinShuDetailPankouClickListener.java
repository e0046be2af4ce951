/*
 * Routes each tap and its view to onPankouClick on the held PbGuiJinShuDetailFragment, inside the
 * MethodInfo enter and end pair.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs onPankouClick on the held fragment, wrapped in click-event tracking.
 */
@Instrumented
final class PbGuiJinShuDetailPankouClickListener implements View.OnClickListener {
    /**
     * Final and set only in the constructor; one listener stays bound to one fragment for its
     * whole life.
     */
    private final PbGuiJinShuDetailFragment fragment;

    PbGuiJinShuDetailPankouClickListener(PbGuiJinShuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbGuiJinShuDetailPankouClickListener.class);
        this.fragment.onPankouClick(view);
        MethodInfo.onClickEventEnd();
    }
}
