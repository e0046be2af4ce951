/*
 * Forwards each tap to onLineTradeClick on the PbQiHuoDetailFragment given at construction; only
 * MethodInfo sees the tapped view.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbQiHuoDetailLineTradeClickListener implements View.OnClickListener {
    /**
     * Set once; a null fragment fails on the first tap, after the enter call has already run.
     */
    private final PbQiHuoDetailFragment fragment;

    PbQiHuoDetailLineTradeClickListener(PbQiHuoDetailFragment pbQiHuoDetailFragment) {
        this.fragment = pbQiHuoDetailFragment;
    }

    public void onClick(View view) {
       MethodInfo.onClickEventEnter(view, PbQiHuoDetailLineTradeClickListener.class);
       // Forwards to the fragment's line-trade handler; the listener keeps the fragment alive
       // while it is attached.
       this.fragment.onLineTradeClick();
       MethodInfo.onClickEventEnd();
    }
}
