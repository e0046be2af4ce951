// Stands in for the Huawei HMS push SDK's PushReceiver (com.huawei.hms.support.api.push).
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's receiver of Huawei push callbacks. No push service sends it anything here, so
 * a broadcast it gets carries no push data and is left alone; the callbacks do nothing unless the
 * app's receiver does.
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * The kinds of push event.
     */
    public enum Event {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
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
