/*
 * Adds theme and settings broadcasts to PbBaseFragment. onAttach registers a
 * PbThemeChangeReceiver, which calls back into this fragment as its PbOnThemeChangedListener, for
 * the CHANGE_THEME action on the local broadcast manager, and onDetach unregisters it. addReceiver
 * registers settings receivers through PbBroadcast and keeps what it returns. removeAllReceivers
 * unregisters those from the LocalBroadcastManager, and since onDetach does not call it,
 * subclasses must.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

import java.util.ArrayList;

/**
 *
 * 为监听切换主题事件添加的父类
 *
 */
public abstract class PbBaseThemeFragment extends PbBaseFragment implements
        PbOnThemeChangedListener {
    private PbThemeChangeReceiver themeChangeReceiver;
    protected ArrayList<BroadcastReceiver> receivers;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A new receiver is built on each attach, with this fragment as its callback target.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(themeChangeReceiver, intentFilter);
    }

    protected void addReceiver(String msg, PbBroadcast.SettingReceiver receiver) {
        if (receivers == null) {
            receivers = new ArrayList<>();
        }
        // register hands back the BroadcastReceiver it created, and the list keeps it for
        // removeAllReceivers.
        BroadcastReceiver broadcastReceiver = PbBroadcast.getInstance().register(getContext(), msg, receiver);
        receivers.add(broadcastReceiver);
    }

    protected void removeAllReceivers() {
        if (receivers == null) {
            return;
        }
        for (BroadcastReceiver broadcastReceiver : receivers) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(broadcastReceiver);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(themeChangeReceiver);
        // Dropping the reference means a later attach builds and registers a new receiver.
        themeChangeReceiver = null;
    }

}
