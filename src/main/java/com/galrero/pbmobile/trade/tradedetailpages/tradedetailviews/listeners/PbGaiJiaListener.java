/*
 * Click listener that forwards a modify-price click to a handler. It sends
 * MSG_ADAPTER_GAIJIA_BUTTON_CLICK with the row's JSON record as the message object. The context is
 * stored but not read in onClick.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

@Instrumented
public class PbGaiJiaListener implements View.OnClickListener{
	Handler handler;
	JSONObject json;
	private Context context;

	public  PbGaiJiaListener(Handler handler, JSONObject json, Context context) {
		this.handler = handler;
		this.json = json;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, PbGaiJiaListener.class);
		// The handler is not null-checked here, so it must be non-null by the time of the click.
		Message msg = handler.obtainMessage();
		// modify-price request
		msg.what = PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_BUTTON_CLICK;
		// The receiver gets this same JSONObject reference, not a copy made here.
		msg.obj = json;
		handler.sendMessage(msg);
		MethodInfo.onClickEventEnd();
	}
}
