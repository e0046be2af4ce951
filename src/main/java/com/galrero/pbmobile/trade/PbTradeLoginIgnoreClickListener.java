/*
 * Stateless click listener that hands each click to the static PbTradeLoginFragment.ignoreClick,
 * bracketed by MethodInfo enter and end calls that must stay paired.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginIgnoreClickListener implements View.OnClickListener {
    /**
     * One shared instance serves every view, since the listener keeps nothing per click.
     */
    static final View.OnClickListener INSTANCE = new PbTradeLoginIgnoreClickListener();

    private PbTradeLoginIgnoreClickListener() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginIgnoreClickListener.class);
        PbTradeLoginFragment.ignoreClick(view);
        MethodInfo.onClickEventEnd();
    }
}
