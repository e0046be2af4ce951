/*
 * Connects a search result list to PbNewTradeOrderFragment: it is set as the list's item click
 * listener and passes the adapter view, clicked row view, position and id unchanged to
 * onSearchResultClick. The class holds no state of its own beyond the fragment it forwards to.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.view.View;
import android.widget.AdapterView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * Forwards list item clicks to the fragment's onSearchResultClick, wrapped in the monitoring
 * agent's enter and end calls so the click is timed.
 */
@Instrumented
final class PbNewTradeOrderSearchResultClickListener implements AdapterView.OnItemClickListener {
    /**
     * Held strongly, so the fragment stays reachable for as long as the list keeps this listener.
     */
    private final PbNewTradeOrderFragment fragment;

    PbNewTradeOrderSearchResultClickListener(PbNewTradeOrderFragment pbNewTradeOrderFragment) {
        this.fragment = pbNewTradeOrderFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Passing the clicked row view and position lets the agent tie the timing to that list
        // row.
        MethodInfo.onItemClickEnter(view, position, PbNewTradeOrderSearchResultClickListener.class);
        this.fragment.onSearchResultClick(adapterView, view, position, id);
        // Must run after the forwarded call so the recorded interval covers the whole handler.
        MethodInfo.onItemClickEnd();
    }
}
