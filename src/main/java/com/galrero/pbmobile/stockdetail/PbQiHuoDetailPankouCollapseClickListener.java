/*
 * Calls collapseAppBar on the held PbQiHuoDetailFragment for each tap; the tapped view goes only
 * to MethodInfo.onClickEventEnter.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailPankouCollapseClickListener implements View.OnClickListener {
    /**
     * Final and set only by the constructor; no null check.
     */
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailPankouCollapseClickListener(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailPankouCollapseClickListener.class);
       // Forwards the tap to the fragment's collapse handler; the enter and end calls must stay
       // balanced.
       this.fragment.collapseAppBar();
       MethodInfo.onClickEventEnd();
    }
}
