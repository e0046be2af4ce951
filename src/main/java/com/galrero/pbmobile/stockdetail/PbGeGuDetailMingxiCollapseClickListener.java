/*
 * Forwards a tap to collapseAppBar on the PbGeGuDetailFragment given at construction, between
 * MethodInfo's enter and end calls; the tapped view goes only to the enter call.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs collapseAppBar on the held fragment, wrapped in click-event tracking.
 */
@Instrumented
final class PbGeGuDetailMingxiCollapseClickListener implements View.OnClickListener {
    /**
     * Never reassigned and not null-checked, so a null fragment fails on the first tap.
     */
    private final PbGeGuDetailFragment fragment;

    PbGeGuDetailMingxiCollapseClickListener(PbGeGuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbGeGuDetailMingxiCollapseClickListener.class);
        this.fragment.collapseAppBar();
        MethodInfo.onClickEventEnd();
    }
}
