// Stands in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk).
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's handle on the notifications that push messages show.
 */
public class MiPushClient {

    private MiPushClient() {
    }

    /**
     * Removes the notification shown under notifyId.
     */
    public static void clearNotification(Context context, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notifyId);
        }
    }
}
