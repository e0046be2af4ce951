/*
 * On each connectivity broadcast, reads the active network and compares its state with the status
 * stored in global data. Only when the state changes does it store the new state and notify the
 * trade and quote reconnect logic. A change to connected triggers both, while a change to
 * disconnected reaches only the trade side.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 网络变化状态接受器
 */

public class PbNetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast is ignored while no activity is current.
        Activity currActivity = PbActivityStack.getInstance().currentActivity();
        if (currActivity == null) {
            return;
        }
        ConnectivityManager connectivityManager  = (ConnectivityManager)currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            PbLog.d("JyReconnect", "NetworkInfo:null, context=" + context);
        } else {
            PbLog.d("JyReconnect", "NetworkInfo:" + networkInfo.toString() + ", context=" + context);
        }

        // Connected means an active network exists and reports itself available; no active network
        // counts as disconnected.
        boolean bNetworkConnected = networkInfo != null && networkInfo.isAvailable();
        // Repeated broadcasts with the same state do nothing, so reconnect logic runs once per
        // transition.
        if(PbGlobalData.getInstance().getNetWorkStatus()!=bNetworkConnected){
            PbGlobalData.getInstance().setNetWorkStatus(bNetworkConnected);
            notifyTradeReconnect(bNetworkConnected);
            notifyHqReconnect(bNetworkConnected);
        }

    }

    private void notifyHqReconnect(boolean notIfyIsConnected) {
        // Losing the network triggers no quote action; only regaining it runs the reconnect check.
        if (notIfyIsConnected) {
            PbGlobalData.getInstance().hqReconnectCheck();
        }
    }

    /**
     * Unlike the quote side, trade is told about both transitions.
     */
    private void notifyTradeReconnect(boolean notIfyIsConnected) {
        if (notIfyIsConnected) {
            PbLog.d("JyReconnect", "Network jyOnNetworkConnected");
            PbTradeReconnectManager.getInstance().jyOnNetworkConnected();
        } else {
            PbLog.d("JyReconnect", "Network jyOnNetworkDisconnectd");
            PbTradeReconnectManager.getInstance().jyOnNetworkDisconnectd();
        }
    }
}
