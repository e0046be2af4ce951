/*
 * Receives Tencent XG push callbacks and acts on just one of them: when a notification has been
 * shown. In that case it removes the notification if the app is in the foreground. It then parses
 * the notification's activity URI into a bean and asks PbYTZNotificationManager to show an in-app
 * popup. Registration, tag, text-message and click callbacks either only log or do nothing.
 */
package com.galrero.pbmobile.ytz;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class PbYTZNotificationReceiver extends XGPushBaseReceiver {
    private final static String TAG = "XG接收通知";
    @Override
    public void onNotifactionShowedResult(Context context, final XGPushShowedResult message) {
        if (context == null) {
            return;
        }

        // Runs before parsing, so in the foreground the notification is removed even when the
        // popup is later refused, for example because needPopup is false or the message was
        // already triggered.
        PbYTZNotificationManager.cancelForegroundNotifi(context, message.getNotifactionId());

        Log.d(TAG, "onNotifactionShowedResult:message= " + message);

        // The activity string carries the k/p/l/url/title/content query. If it does not parse into
        // a bean, the result is null and showPopwindow returns false.
        PbNotificationBean bean = PbYTZNotificationManager.getNofiBeanFromUrl(Uri.parse(message.getActivity()));

        // The result is ignored; whether or not a popup appears, nothing else happens here.
        PbYTZNotificationManager.showPopwindow(context, bean);

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerMessage) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        //获取自定义key-value
        Log.d(TAG, " onTextMessage customContent:" + message.getCustomContent() + " content:" + message.getContent() + " title:" + message.getTitle());
    }

    @Override
    public void onNotifactionClickedResult(final Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }

        // A click is only logged here and a deletion is ignored; no Intent is built in this
        // receiver.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            //通知在通知栏被点击
            Log.d(TAG, "onNotifactionClickedResult:message= " + message);
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            //通知被清除
        }
    }
}
