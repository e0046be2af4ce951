/*
 * Listens for HQ service connection broadcasts and reports them to a single
 * NetworkConnectionListener. The hqConnectStatus extra selects disconnect, connecting or connected
 * handling, and bFromReconnect remembers a disconnect so that the connecting and reconnected
 * callbacks fire only after one. Every broadcast that gets past the activity check ends with
 * getNewConnectState, which is false for statuses 1 and 2 and true otherwise.
 */
package com.galrero.pbmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.utils.PbNetworkUtils;

public class PbBroadCastReceiver extends BroadcastReceiver {
    NetworkConnectListener networkConnectListener;
    /**
     * Used when the intent has no hqConnectStatus extra; it matches no case, so connected is
     * reported.
     */
    public static final int NOT_HQ_VALUE = -200;
    public interface NetworkConnectListener {
        void getNewConnectState(boolean isConnected);
        void onReConnected();
        void onDisConnected();
        void onConnecting();
    };

    /**
     * 是否被重连过
     */
    public boolean bFromReconnect = false;

    public void setNetworkConnectListener(NetworkConnectListener l) {
        networkConnectListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(PbActivityStack.getInstance().currentActivity() == null){ //尚未创建Activity时直接返回
            return ;
        }
        boolean isNetAvailable = PbNetworkUtils.isNetworkConnected(context); //网络是否可用
        boolean isConnected = true;
        int hqServiceStatus = intent.getIntExtra("hqConnectStatus", NOT_HQ_VALUE);

        switch (hqServiceStatus) {
            // 连接中
            case 2:
                // Connecting is reported only after a prior disconnect and while the network is
                // up; isConnected is false either way.
                if (isNetAvailable && bFromReconnect) {
                    if (networkConnectListener != null) {
                        networkConnectListener.onConnecting();
                    }
                }
                isConnected = false;
                break;
            //已连接成功
            case 20:
                if (bFromReconnect) {
                    if (networkConnectListener != null) {
                        networkConnectListener.onReConnected();
                        PbLog.d("HQCONNECT", " hqs_com_serready when reconnected. listener:" + networkConnectListener);
                    }
                    // Cleared only on status 20 after a disconnect, and even when there is no
                    // listener.
                    bFromReconnect = false;
                }
                break;
            //断线
            case 1:
                if (networkConnectListener != null) {
                    networkConnectListener.onDisConnected();
                }
                // Set even with no listener, so a listener added later still gets onReConnected
                // when status 20 arrives.
                bFromReconnect = true;
                isConnected = false;
                break;
            default:
                break;
        }

        if (networkConnectListener != null) {
            networkConnectListener.getNewConnectState(isConnected);
        }
    }

}
