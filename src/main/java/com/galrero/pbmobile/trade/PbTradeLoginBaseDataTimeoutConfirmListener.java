/*
 * Shared listener for the confirm button of the base-data timeout alert raised by
 * PbTradeLoginBaseDataTimeoutTask; taps go to that task's static onTimeoutConfirm.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginBaseDataTimeoutConfirmListener implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new PbTradeLoginBaseDataTimeoutConfirmListener();

    /**
     * Private; INSTANCE, created when the class loads, is the only object.
     */
    private PbTradeLoginBaseDataTimeoutConfirmListener() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginBaseDataTimeoutConfirmListener.class);
        PbTradeLoginBaseDataTimeoutTask.onTimeoutConfirm(view);
        MethodInfo.onClickEventEnd();
    }
}
