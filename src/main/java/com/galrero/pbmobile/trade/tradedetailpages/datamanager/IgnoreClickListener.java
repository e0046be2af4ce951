package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * 描述：点击时交由TradeOrderManager处理的listener
 */
@Instrumented
final class IgnoreClickListener implements View.OnClickListener {
    private IgnoreClickListener() {}
    static final View.OnClickListener instance = new IgnoreClickListener();
    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the click for the Welvilio agent's tracking.
        MethodInfo.onClickEventEnter(v, IgnoreClickListener.class);
        TradeOrderManager.ignoreClick(v);
        MethodInfo.onClickEventEnd();
    }
}
