/*
 * Calls collapseAppBar on its PbGeGuDetailFragment for every tap, inside the MethodInfo enter and
 * end pair, which receives this class and the tapped view.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs collapseAppBar on the held fragment, wrapped in click-event tracking.
 */
@Instrumented
final class PbGeGuDetailPankouCollapseClickListener implements View.OnClickListener {
    private final PbGeGuDetailFragment fragment;

    /**
     * One listener serves one fragment; attaching it to several views makes each of them collapse
     * the same fragment's app bar.
     */
    PbGeGuDetailPankouCollapseClickListener(PbGeGuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbGeGuDetailPankouCollapseClickListener.class);
        this.fragment.collapseAppBar();
        MethodInfo.onClickEventEnd();
    }
}
