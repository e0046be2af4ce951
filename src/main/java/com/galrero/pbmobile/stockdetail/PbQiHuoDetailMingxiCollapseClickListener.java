/*
 * Collapses the held PbQiHuoDetailFragment's app bar on tap; it shares collapseAppBar with the
 * Pankou, Xinwen and Ziliao listeners, differing only in the class given to MethodInfo.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailMingxiCollapseClickListener implements View.OnClickListener {
    /**
     * Final and never null-checked.
     */
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailMingxiCollapseClickListener(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailMingxiCollapseClickListener.class);
       // Forwards the tap to the fragment's app-bar collapse, inside the paired monitoring hooks.
       this.fragment.collapseAppBar();
       MethodInfo.onClickEventEnd();
    }
}
