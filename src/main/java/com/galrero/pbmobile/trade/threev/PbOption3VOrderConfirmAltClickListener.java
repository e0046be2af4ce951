/*
 * Delivers a confirm click to the fragment's onOrderConfirmedAlt together with the two records
 * fixed at creation, in constructor order.
 */
package com.galrero.pbmobile.trade.threev;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.uimanager.data.PbTradeLocalRecord;

/**
 * Captures the fragment and two trade records when the listener is created. A later click
 * therefore confirms exactly those two records, whatever the fragment holds by then. Tracking
 * enter and end stay paired around the call.
 */
@Instrumented
final class PbOption3VOrderConfirmAltClickListener implements View.OnClickListener {
    private final PbOption3VFragment fragment;
    /**
     * First and second keep the constructor's argument order and reach onOrderConfirmedAlt in that
     * same order, so swapping the arguments at creation swaps them in the call.
     */
    private final PbTradeLocalRecord firstRecord;
    private final PbTradeLocalRecord secondRecord;

    PbOption3VOrderConfirmAltClickListener(PbOption3VFragment pbOption3VFragment, PbTradeLocalRecord pbTradeLocalRecord, PbTradeLocalRecord pbTradeLocalRecord2) {
        this.fragment = pbOption3VFragment;
        this.firstRecord = pbTradeLocalRecord;
        this.secondRecord = pbTradeLocalRecord2;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbOption3VOrderConfirmAltClickListener.class);
        // The records go on exactly as given, with no null check here, and the clicked view is
        // passed last.
        this.fragment.onOrderConfirmedAlt(this.firstRecord, this.secondRecord, view);
        MethodInfo.onClickEventEnd();
    }
}
