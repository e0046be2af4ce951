/*
 * Passes each tap's view to collapseAppBarOnClick on the held PbQiQuanDetailFragment, so the
 * fragment receives the view, unlike the listeners that call collapseAppBar.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiQuanDetailCollapseClickListener implements View.OnClickListener {
    /**
     * Final and never null-checked.
     */
    private final PbQiQuanDetailFragment fragment;

    PbQiQuanDetailCollapseClickListener(PbQiQuanDetailFragment pbQiQuanDetailFragment) {
        this.fragment = pbQiQuanDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiQuanDetailCollapseClickListener.class);
       // Forwards to the fragment's app-bar collapse handler inside the paired monitoring hooks.
       this.fragment.collapseAppBarOnClick(view);
       MethodInfo.onClickEventEnd();
    }
}
