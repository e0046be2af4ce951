/*
 * Maps the trading connection status codes in a broadcast to the listener's callbacks. Nothing
 * happens when no activity is current, when no listener is set, or when the code matches no case.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 交易连接状态广播接收器
 */

public class PbJYConnectStateReceiver extends BroadcastReceiver {

    /**
     * A single listener; a later setJYConnectListener call replaces the previous one.
     */
    JYConnectListener listener;

    public interface JYConnectListener {
        void onJYConnecting();
        void onJYConnected();
        void onJYDisConnected(boolean bNetDisconnected);

        void onJyReconnectWait();
    }

    public void setJYConnectListener(JYConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Default for a missing extra; it matches no case, so an intent without a status is ignored.
     */
    public static final int JY_DEFAULT_VALUE = -300;

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity currActivity = PbActivityStack.getInstance().currentActivity();
        if (currActivity == null) {
            return;
        }
        int jyConnectStatus = intent.getIntExtra("jyConnectStatus",JY_DEFAULT_VALUE);
        int jyConnectExtStatus = intent.getIntExtra("jyConnectExtStatus",JY_DEFAULT_VALUE);
        switch (jyConnectStatus) {
            case 1705: {
                // Status 1705 counts as connecting only when its extended status is 1708.
                if (jyConnectExtStatus == 1708 && listener != null) {
                    listener.onJYConnecting();
                }
            }
            break;
            case 1706: {
                if (listener != null) {
                    // Status 1706 reports a disconnect with true, while 1707 below reports one
                    // with false.
                    listener.onJYDisConnected(true);
                }
            }
            break;
            case 1707: {
                if (listener != null) {
                    listener.onJYDisConnected(false);
                }
            }
            break;
            case 1708: {
                if (listener != null) {
                    // Status 1708 reports connecting with no check on the extended status.
                    listener.onJYConnecting();
                }
            }
            break;
            case 1709: {
                if (listener != null) {
                    listener.onJYConnected();
                }
            }
            break;
            case 1710: {
                if (listener != null) {
                    // Status 1710 reports a wait before reconnecting.
                    listener.onJyReconnectWait();
                }
            }
            break;
            default:
                break;
        }
    }
}
