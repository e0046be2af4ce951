/*
 * Forwards every received broadcast to one listener's onThemeChanged, ignoring the context and the
 * intent contents.
 */
package com.galrero.uimanager.data.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PbThemeChangeReceiver extends BroadcastReceiver {

    private PbOnThemeChangedListener listener;

    public PbThemeChangeReceiver(PbOnThemeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing a null listener makes the first broadcast throw here.
        listener.onThemeChanged();
    }
}
