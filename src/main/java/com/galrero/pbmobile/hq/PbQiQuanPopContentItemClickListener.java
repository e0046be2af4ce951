/*
 * Forwards a row click to PopContentAdapter.onItemClick, between the agent's enter and end calls,
 * using the row position fixed when the listener was made.
 */
package com.galrero.pbmobile.hq;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Binds the clicked row position at creation so each row's click tells the adapter which item was
 * chosen.
 */
@Instrumented
final class PbQiQuanPopContentItemClickListener implements View.OnClickListener {
    private final PbQiQuanFragment.PopContentAdapter adapter;
    /**
     * Fixed at construction; if a row view is rebound to another position, it needs a new
     * listener, or clicks report the old row.
     */
    private final int position;

    PbQiQuanPopContentItemClickListener(PbQiQuanFragment.PopContentAdapter popContentAdapter, int position) {
        this.adapter = popContentAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view,PbQiQuanPopContentItemClickListener.class);
        this.adapter.onItemClick(this.position, view);
        MethodInfo.onClickEventEnd();
    }
}
