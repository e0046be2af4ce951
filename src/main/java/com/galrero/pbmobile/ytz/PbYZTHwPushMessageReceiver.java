/*
 * Receives callbacks from the Huawei push client. Each overridden callback (event, push message,
 * push state, token) logs its arguments under one tag and calls the superclass version. The class
 * keeps no state of its own.
 */
package com.galrero.pbmobile.ytz;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class PbYZTHwPushMessageReceiver extends PushReceiver {
	private static final String logTag="华为接收通知";
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		super.onEvent(context, event, extras);

		Log.d(logTag, " onEvent  "+event+"   Bundle "+extras);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		// The payload bytes are decoded with the platform default charset only to build the log
		// line. The super call still gets the raw bytes, and its boolean result is returned
		// unchanged.
		Log.d(logTag, "onPushMsg "+new String(msg)+" Bundle "+bundle);
		return super.onPushMsg(context, msg, bundle);
	}

	@Override
	public void onPushMsg(Context context, byte[] msg, String token) {
		Log.d(logTag, "onPushMsg "+new String(msg)+" arg2 "+token);
		super.onPushMsg(context, msg, token);
	}

	@Override
	public void onPushState(Context context, boolean arg1) {
		Log.d(logTag, "onPushState "+arg1);
		super.onPushState(context, arg1);
	}

	@Override
	public void onToken(Context context, String token, Bundle bundle) {
		super.onToken(context, token, bundle);
		Log.d(logTag, " onToken "+token+"bundke "+bundle);
	}

	@Override
	public void onToken(Context context, String arg1) {
		super.onToken(context, arg1);
		Log.d(logTag, " onToken "+arg1);
	}
}
