/*
 * Forwards a tap and its view to onCollapseClick on the held PbQHQiQuanDetailFragment; unlike the
 * collapse listeners that call collapseAppBar with no argument, this one hands the tapped view to
 * the fragment.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQHQiQuanDetailMingxiCollapseClickListener implements View.OnClickListener {
    /**
     * Final and only read in onClick; a null value fails on the first tap.
     */
    private final PbQHQiQuanDetailFragment fragment;

    /**
     * Holds the fragment strongly, so this listener keeps it alive for as long as a view retains
     * the listener.
     */
    PbQHQiQuanDetailMingxiCollapseClickListener(PbQHQiQuanDetailFragment pbQHQiQuanDetailFragment) {
        this.fragment = pbQHQiQuanDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQHQiQuanDetailMingxiCollapseClickListener.class);
       // The fragment's handler runs between the enter and end hooks, so monitoring sees this
       // click as one event; keep the pair balanced around it.
       this.fragment.onCollapseClick(view);
       MethodInfo.onClickEventEnd();
    }
}
