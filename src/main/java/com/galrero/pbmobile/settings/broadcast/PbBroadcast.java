/*
 * Wraps LocalBroadcastManager so settings screens can exchange broadcasts within the app process
 * through one lazily created instance that holds no state. send delivers either a bare action or a
 * prepared intent. register wraps a SettingReceiver callback in a BroadcastReceiver that listens
 * for one action, and returns that receiver. The caller must keep the returned receiver and later
 * pass it, with a context, to unRegisterBroadcast.
 */
package com.galrero.pbmobile.settings.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;

public class PbBroadcast {

    public interface PB_SETTING{
        /**
         * 隐藏期货交易底部(网格)
         */
        String QH_TRADE_BOTTOM_DRAG_ACTION = "pb_setting_qh_trade_bottom_drag_action";

    }

    public interface SettingReceiver {

        public void onReceiver(Context context, Intent intent);
    }

    static PbBroadcast instance;

    public static PbBroadcast getInstance() {

        // Created on the first call and reused afterwards; the instance has no fields, so every
        // call shares the same behaviour.
        if (instance == null) instance = new PbBroadcast();
        return instance;
    }

    private PbBroadcast() {

    }

    /**
     * desc:发送广播
     */
    public void send(Context ctx, String action) {

        // The intent carries only the action with no extras, so receivers can react only to the
        // action name.
        LocalBroadcastManager b = LocalBroadcastManager.getInstance(ctx);
        Intent i = new Intent();
        i.setAction(action);
        b.sendBroadcast(i);
        PbLog.d("PbBroadcast", "send broadcast. action:" + action);
    }

    public void send(Context ctx, Intent i) {

        LocalBroadcastManager b = LocalBroadcastManager.getInstance(ctx);
        b.sendBroadcast(i);
        PbLog.d("PbBroadcast", "send broadcast. action:" + i.getAction());
    }

    /**
     * desc:注册广播
     */
    public BroadcastReceiver register(Context ctx, final String actionName, final SettingReceiver receiver) {

        LocalBroadcastManager b = LocalBroadcastManager.getInstance(ctx);
        // The anonymous receiver logs the action it was registered for and forwards the context
        // and intent unchanged to the callback.
        BroadcastReceiver r = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                PbLog.d("PbBroadcast", "receiver broadcast. action:" + actionName);
                receiver.onReceiver(context, intent);
            }
        };
        IntentFilter f = new IntentFilter();
        f.addAction(actionName);
        b.registerReceiver(r, f);
        PbLog.d("PbBroadcast", "register  broadcast. action:" + actionName);

        // This wrapper, not the SettingReceiver, is what LocalBroadcastManager knows about, so it
        // is the object that unregistering needs.
        return r;
    }

    /**
     * desc:注销广播
     */
    public void unRegisterBroadcast(Context ctx, BroadcastReceiver receiver) {

        // A null receiver is ignored, so a caller whose registration never happened can still call
        // this without a check.
        if (receiver == null) return;
        PbLog.d("PbBroadcast", "unregister  broadcast. action");
        LocalBroadcastManager b = LocalBroadcastManager.getInstance(ctx);
        b.unregisterReceiver(receiver);
    }

}
