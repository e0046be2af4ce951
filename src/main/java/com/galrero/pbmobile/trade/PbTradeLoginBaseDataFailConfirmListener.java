/*
 * Shared listener, reached through INSTANCE, for the confirm button of the base-data failure alert
 * that PbTradeLoginHandler shows; each tap goes to the static
 * PbTradeLoginHandler.onBaseDataFailConfirm.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class PbTradeLoginBaseDataFailConfirmListener implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new PbTradeLoginBaseDataFailConfirmListener();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private PbTradeLoginBaseDataFailConfirmListener() {
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeLoginBaseDataFailConfirmListener.class);
        PbTradeLoginHandler.onBaseDataFailConfirm(view);
        MethodInfo.onClickEventEnd();
    }
}
