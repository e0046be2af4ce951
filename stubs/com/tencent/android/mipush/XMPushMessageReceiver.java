// Stands in for the Tencent XG push SDK's Xiaomi channel receiver XMPushMessageReceiver (com.tencent.android.mipush).
package com.tencent.android.mipush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's receiver of Xiaomi push messages. A broadcast carries one message: its
 * "notify_id", "title", "description", "content" and the string key-values of its "extra" bundle.
 * MESSAGE_ARRIVED is a notification message, which the receiver shows (title and description)
 * before handing it on; RECEIVE_MESSAGE passes the message through.
 */
public class XMPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String CHANNEL = "mi_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> extra = new HashMap<>();
        Bundle extras = intent.getBundleExtra("extra");
        if (extras != null) {
            for (String key : extras.keySet()) {
                extra.put(key, extras.getString(key));
            }
        }
        MiPushMessage message = new MiPushMessage(intent.getIntExtra("notify_id", 0), intent.getStringExtra("title"),
                intent.getStringExtra("description"), intent.getStringExtra("content"), extra);
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            showNotification(context, message.getNotifyId(), intent.getStringExtra("title"),
                    intent.getStringExtra("description"));
            onNotificationMessageArrived(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context, message);
        }
    }

    private static void showNotification(Context context, int id, String title, String description) {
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
                .setContentText(description).setAutoCancel(true).build());
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /**
     * This stub's onReceive never calls the click, command, register or permission hooks; only
     * arrived and pass-through messages are dispatched, whereas the Xiaomi receiver calls each
     * hook for its own event.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
