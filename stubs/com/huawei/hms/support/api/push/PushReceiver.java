// Stands in for the Huawei HMS push SDK's PushReceiver (com.huawei.hms.support.api.push).
package com.huawei.hms.support.api.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/**
 * Base of the app's receiver of Huawei push callbacks. A RECEIVE broadcast carries one message:
 * its content as the bytes of "msg_data", its "title", the "device_token" bytes and its other
 * extras as custom fields. The message goes to onPushMsg with those extras and the token under
 * "deviceToken"; one the app does not take is shown as a notification (title and content) under
 * "notify_id". The callbacks do nothing unless the app's receiver does.
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    private static final String CHANNEL = "hms_push";

    /**
     * The kinds of push event.
     */
    public enum Event {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only RECEIVE broadcasts are handled in this stub, so onToken, onEvent and onPushState
        // are never called, while the HMS PushReceiver also passes token registration broadcasts
        // on to onToken.
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        byte[] msg = intent.getByteArrayExtra("msg_data");
        if (msg == null) {
            return;
        }
        Bundle bundle = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        byte[] token = intent.getByteArrayExtra("device_token");
        bundle.putString("deviceToken", token == null ? "" : new String(token, StandardCharsets.UTF_8));
        if (!onPushMsg(context, msg, bundle)) {
            showNotification(context, intent.getIntExtra("notify_id", 0), intent.getStringExtra("title"),
                    new String(msg, StandardCharsets.UTF_8));
        }
    }

    private static void showNotification(Context context, int id, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title)
                .setContentText(content).setAutoCancel(true).build());
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    /**
     * @return whether the message was handled
     */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onToken(Context context, String token) {
    }
}
