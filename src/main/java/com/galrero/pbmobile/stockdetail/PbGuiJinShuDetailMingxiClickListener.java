/*
 * Sends a tap, with the tapped view, to onMingxiClick on the PbGuiJinShuDetailFragment it was
 * built with, bracketed by MethodInfo's enter and end calls.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Click listener that runs onMingxiClick on the held fragment, wrapped in click-event tracking.
 */
@Instrumented
final class PbGuiJinShuDetailMingxiClickListener implements View.OnClickListener {
    private final PbGuiJinShuDetailFragment fragment;

    PbGuiJinShuDetailMingxiClickListener(PbGuiJinShuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbGuiJinShuDetailMingxiClickListener.class);
        // The view is passed on, so the fragment can tell which of several views sharing this
        // listener was tapped.
        this.fragment.onMingxiClick(view);
        MethodInfo.onClickEventEnd();
    }
}
