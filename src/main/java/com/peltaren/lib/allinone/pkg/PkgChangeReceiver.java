/*
 * Turns system package-added and package-removed broadcasts into calls on the listeners held by
 * PackageUtil. onReceive takes the package name from the intent's data URI and skips intents that
 * have no data or an empty name. It then hands the name to one of two notify methods, each of
 * which walks a snapshot of the listener list. Actions other than these two fall through with no
 * effect.
 */
package com.peltaren.lib.allinone.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 包变化的Receiver
 */
public class PkgChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (intent.getData() == null) {
            return;
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            // For a package: URI, the scheme-specific part is the bare package name; for example,
            // package:com.example.app gives com.example.app.
            String pkgName = intent.getData().getSchemeSpecificPart();
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            notifyPackageAdded(pkgName);
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
            String pkgName = intent.getData().getSchemeSpecificPart();
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            notifyPackageRemoved(pkgName);
        }
    }

    /**
     * Iterates a copy of the list, so a listener may add or remove listeners inside its callback.
     */
    private void notifyPackageAdded(String pkgName) {
        // Returns early when no listeners exist, including after unregister has set the list to
        // null. Null entries in the snapshot are skipped.
        List<IPkgChangeListener> listeners = PackageUtil.getListeners();
        if (listeners == null || listeners.size() < 1) {
            return;
        }
        for (IPkgChangeListener listener : new ArrayList<>(listeners)) {
            if (listener == null) {
                continue;
            }
            listener.onPackageAdded(pkgName);
        }
    }

    /**
     * Uses the same snapshot and null-skipping as notifyPackageAdded, but calls onPackageRemoved.
     */
    private void notifyPackageRemoved(String pkgName) {
        List<IPkgChangeListener> listeners = PackageUtil.getListeners();
        if (listeners == null || listeners.size() < 1) {
            return;
        }
        for (IPkgChangeListener listener : new ArrayList<>(listeners)) {
            if (listener == null) {
                continue;
            }
            listener.onPackageRemoved(pkgName);
        }
    }

}
