/*
 * Click listener for one row of the fragment's pop-up list, bound to one PopContentAdapter and row
 * position. A click calls adapter.onRowClick with that stored position and the clicked view,
 * bracketed by MethodInfo enter/end calls.
 */
package com.galrero.pbmobile.hq;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoQiQuanFragmentPopRowClickListener implements View.OnClickListener {
    private final PbQiHuoQiQuanFragment.PopContentAdapter adapter;
    /**
     * Fixed when the listener is built and not read from the view at click time.
     */
    private final int position;

    PbQiHuoQiQuanFragmentPopRowClickListener(PbQiHuoQiQuanFragment.PopContentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        MethodInfo.onClickEventEnter(view, PbQiHuoQiQuanFragmentPopRowClickListener.class);
        adapter.onRowClick(position, view);
        MethodInfo.onClickEventEnd();
    }
}
