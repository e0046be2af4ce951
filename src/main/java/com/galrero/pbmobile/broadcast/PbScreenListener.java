/*
 * Forwards screen-on, screen-off and unlock broadcasts to a ScreenStateListener through a receiver
 * registered in code. begin stores the listener, registers the receiver and then reports the
 * current screen state from PowerManager, so the caller gets an initial state without waiting for
 * a broadcast. unregisterListener removes the same receiver instance and needs a context it was
 * registered with.
 */
package com.galrero.pbmobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class PbScreenListener
{
    private ScreenBroadcastReceiver screenReceiver;
    private ScreenStateListener     listener;

    public PbScreenListener()
    {
        screenReceiver = new ScreenBroadcastReceiver();
    }

    public void begin(Context context, ScreenStateListener listener)
    {
        // Stored before registering, so a broadcast that arrives at once already finds the
        // listener.
        this.listener = listener;
        registerScreenReceiver(context);
        updateInitialScreenState(context);
    }

    //初始化屏幕开关状态
    private void updateInitialScreenState(Context context)
    {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports the current state once: on as onScreenOn, off as onScreenOff.
        if (powerManager.isScreenOn())
        {
            if (listener != null)
            {
                listener.onScreenOn();
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onScreenOff();
            }
        }
    }

    public void unregisterListener(Context context)
    {
        // Android throws IllegalArgumentException if the receiver is not registered with this
        // context, for example before begin or on a second call.
        context.unregisterReceiver(screenReceiver);
    }

    private void registerScreenReceiver(Context context)
    {
        IntentFilter filter = new IntentFilter();
        // Screen on and off broadcasts reach only receivers registered at runtime like this one,
        // not ones declared in the manifest.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver
    {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The last action is kept in the receiver instance, shared across broadcasts.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action))
            {               // 开屏
                if (listener != null)
                {
                    listener.onScreenOn();
                }
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
            {   // 锁屏
                if (listener != null)
                {
                    listener.onScreenOff();
                }
            }
            else if (Intent.ACTION_USER_PRESENT.equals(action))
            {   // 解锁
                if (listener != null)
                {
                    listener.onUserPresent();
                }
            }
        }
    }

    /**
     * onUserPresent follows an unlock; onScreenOn and onScreenOff come both from broadcasts and
     * from the initial state reported in begin.
     */
    public interface ScreenStateListener // 返回给调用者屏幕状态信息
    {
        public void onScreenOn();

        public void onScreenOff();

        public void onUserPresent();
    }
}
