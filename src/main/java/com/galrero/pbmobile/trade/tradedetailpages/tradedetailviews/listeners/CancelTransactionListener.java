/*
 * Click listener that tells a handler a cancel-order button was pressed for one list row. It sends
 * a message whose what is MSG_ADAPTER_CD_BUTTON_CLICK and whose arg1 is the row index given at
 * construction. The holder argument is not kept. The MethodInfo calls wrap each click, including
 * the early return.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

@Instrumented
public class CancelTransactionListener implements View.OnClickListener {
    private Handler handler;
    private int position;

    public CancelTransactionListener(int klistIndex,
                                     BaseViewHolder holder,
                                     Handler handler) {
        this.position = klistIndex;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CancelTransactionListener.class);
        // With no handler there is nowhere to deliver the request, so the click only closes the
        // MethodInfo bracket.
        if(this.handler == null){
            MethodInfo.onClickEventEnd();
            return ;
        }
        Message msg = this.handler.obtainMessage();
        // cancel-order request
        msg.what = PbLocalHandleMsg.MSG_ADAPTER_CD_BUTTON_CLICK;
        // The receiver reads the row index from arg1, so this must match the index the row was
        // bound with.
        msg.arg1 = this.position;
        this.handler.sendMessage(msg);
        MethodInfo.onClickEventEnd();
    }
}
