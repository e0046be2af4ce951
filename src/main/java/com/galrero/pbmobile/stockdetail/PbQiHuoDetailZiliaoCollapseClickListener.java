/*
 * Collapses the app bar of the PbQiHuoDetailFragment it was built with on every tap, inside the
 * paired MethodInfo calls that receive this class.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailZiliaoCollapseClickListener implements View.OnClickListener {
    /**
     * Final; one listener is tied to one fragment.
     */
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailZiliaoCollapseClickListener(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailZiliaoCollapseClickListener.class);
       // Routes to the collapse handler, bracketed by the monitoring enter and end calls.
       this.fragment.collapseAppBar();
       MethodInfo.onClickEventEnd();
    }
}
