/*
 * Calls openLineTradeWindow on the PbQHQiQuanDetailFragment passed in, for every tap; the fragment
 * gets no argument, so it cannot tell which view was tapped, and only MethodInfo sees the view.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQHQiQuanDetailLineTradeClickListener implements View.OnClickListener {
    /**
     * Final and set once; no null check.
     */
    private final PbQHQiQuanDetailFragment fragment;

    PbQHQiQuanDetailLineTradeClickListener(PbQHQiQuanDetailFragment pbQHQiQuanDetailFragment) {
        this.fragment = pbQHQiQuanDetailFragment;
    }

    /**
     * The end hook always follows the handler here; if the handler throws, the end hook is
     * skipped.
     */
    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQHQiQuanDetailLineTradeClickListener.class);
       // Opens the fragment's line-trade window.
       this.fragment.openLineTradeWindow();
       MethodInfo.onClickEventEnd();
    }
}
