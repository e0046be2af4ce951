/*
 * Stateless click listener that hands each click to the static
 * PbTradeLoginFragment.ignoreDialogClick, between MethodInfo enter and end calls that must stay
 * paired.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginIgnoreDialogClickListener implements View.OnClickListener {
    /**
     * A single shared instance is enough; the private constructor keeps other code from making
     * more.
     */
    static final View.OnClickListener INSTANCE = new PbTradeLoginIgnoreDialogClickListener();

    private PbTradeLoginIgnoreDialogClickListener() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginIgnoreDialogClickListener.class);
        PbTradeLoginFragment.ignoreDialogClick(view);
        MethodInfo.onClickEventEnd();
    }
}
