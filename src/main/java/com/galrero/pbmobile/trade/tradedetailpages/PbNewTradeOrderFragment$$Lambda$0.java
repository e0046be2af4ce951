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
final /* synthetic */ class PbNewTradeOrderFragment$$Lambda$0 implements AdapterView.OnItemClickListener {
    private final PbNewTradeOrderFragment arg$1;

    PbNewTradeOrderFragment$$Lambda$0(PbNewTradeOrderFragment pbNewTradeOrderFragment) {
        this.arg$1 = pbNewTradeOrderFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        MethodInfo.onItemClickEnter(view, i, PbNewTradeOrderFragment$$Lambda$0.class);
        this.arg$1.onSearchResultClick(adapterView, view, i, j);
        // Must run after the forwarded call so the recorded interval covers the whole handler.
        MethodInfo.onItemClickEnd();
    }
}
