/*
 * Tap handler that collapses the held PbQiHuoDetailFragment's app bar, the same call the Mingxi,
 * Pankou and Ziliao listeners make.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailXinwenCollapseClickListener implements View.OnClickListener {
    /**
     * Set once; a null fragment fails on the first tap.
     */
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailXinwenCollapseClickListener(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailXinwenCollapseClickListener.class);
       // Routes the tap to the fragment's app-bar collapse.
       this.fragment.collapseAppBar();
       MethodInfo.onClickEventEnd();
    }
}
