/*
 * Turns a button click into a Handler message: the constructor stores a transaction type and a
 * handler, and each click sends a message whose what is
 * PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK and whose arg1 is that stored type, so one
 * handler can tell which button fired.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

@Instrumented
public class OptionCancelTransactionListener implements View.OnClickListener {

	private int transactionType;
	private Context context;
	private Handler handler;

	public OptionCancelTransactionListener(int transactionType, Context ctx, Handler handler) {
		this.transactionType = transactionType;
		context = ctx;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, OptionCancelTransactionListener.class);
		// With no handler the click is dropped, but onClickEventEnd still runs, so the enter hook
		// is paired with an end call on both return paths.
		if (handler == null) {
			MethodInfo.onClickEventEnd();
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
		msg.arg1 = transactionType;
		handler.sendMessage(msg);
		MethodInfo.onClickEventEnd();
	}
}
