/*
 * Handles Xiaomi push callbacks. When a notification arrives, it cancels the foreground
 * notification that has the message's notify id. If the extras carry an intent_uri, it parses that
 * URI into a PbNotificationBean and shows it as a popup through PbYTZNotificationManager. When the
 * push library asks for permissions, it opens PermissionActivity with the requested names, but
 * only on devices and targets at API 23 or higher. The command, registration, click and
 * pass-through callbacks do nothing.
 */
package com.galrero.pbmobile.ytz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.tencent.android.mipush.XMPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

public class PbYZTXmPushMessageReceiver extends XMPushMessageReceiver {
	private static final String logTag="小米通知";
	private String mRegId;
	private String topicName;
	private String userAccount;
	private long lastReceivedId=-1;
	private String pushTopic;
	private String pushAlias;
	private String lastTitle;
	private String lastContent;
	private String lastUri;
	private String lastPayload;

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		//显示通知
		//需要取消本地显示逻辑
		int notifiId = message.getNotifyId();

		// The cancel runs before the extras are read, so it happens even when the method returns
		// early below for a message without intent_uri.
		PbYTZNotificationManager.cancelForegroundNotifiForXM(context,notifiId);
		Map<String, String> map = message.getExtra();
		// Only extras that carry an "intent_uri" entry produce a popup; the bean for the popup is
		// built only from that URI.
		if (map.get("intent_uri") == null) {
			return;
		}
		Uri uri = Uri.parse(map.get("intent_uri"));
		PbNotificationBean tempBean  = PbYTZNotificationManager.getNofiBeanFromUrl(uri);
		PbYTZNotificationManager.showPopwindow(context,tempBean);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	@Override
	public void onRequirePermissions(Context context, String [] permissions) {
		super.onRequirePermissions(context, permissions);
		Log.d(logTag, "onRequirePermissions is called. need permission" + arrayToString(permissions));
		// Runtime permissions exist only from API 23, so the device level and the app's target SDK
		// must both be at least 23. Otherwise the request is only logged.
		if (Build.VERSION.SDK_INT >= 23) {
			if (context.getApplicationInfo().targetSdkVersion >= 23) {
				Intent intent = new Intent();
				intent.putExtra("permissions", permissions);
				intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
				// NEW_TASK is required to start an activity from a context that need not be an
				// activity. EXCLUDE_FROM_RECENTS keeps the permission screen out of the
				// recent-tasks list.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Joins the names with a leading space and a space after each one. For example, {"a","b"}
	 * gives " a b ", and an empty array gives " ". A null array throws NullPointerException in the
	 * loop.
	 */
	public String arrayToString(String[] array){
		String str = " ";
		for(String s : array){
			str = str + s + " ";
		}
		return str;
	}
}
