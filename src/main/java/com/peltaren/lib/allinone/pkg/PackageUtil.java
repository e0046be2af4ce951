/*
 * Keeps one process-wide PkgChangeReceiver registration and the listener list it dispatches to,
 * plus helpers that check whether a package is installed and launch it. register must run before
 * addListener, because the list exists only after registration. unregister drops the list and its
 * listeners even when the context is null, but it detaches the receiver only when given a non-null
 * context. Both fields are static and unsynchronized, so these calls share state across the whole
 * process.
 */
package com.peltaren.lib.allinone.pkg;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Package管理工具类，用于统一管理应用安装和卸载等操作
 */
public class PackageUtil {

    /**
     * Non-null exactly while registered; it also serves as the guard that turns repeated register
     * calls into no-ops.
     */
    private static PkgChangeReceiver receiver;

    /**
     * Created in register and set to null in unregister. PkgChangeReceiver reads it through
     * getListeners.
     */
    private static List<IPkgChangeListener> listeners;

    /**
     * 注册pkg变化的Receiver
     */
    public static void register(Context context) {
        if (context == null) {
            return;
        }
        if (receiver != null) {
            return;
        }
        receiver = new PkgChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter must declare that scheme or no
        // intents match.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        listeners = new LinkedList<>();
    }

    /**
     * 解除注册pkg变化的Receiver
     */
    public static void unregister(Context context) {
        if (listeners != null) {
            listeners.clear();
        }
        listeners = null;
        if (context == null) {
            return;
        }
        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public static void addListener(IPkgChangeListener listener) {
        // A listener added before register is dropped silently, because the list is still null.
        // The list accepts duplicates, so a listener added twice is notified twice.
        if (listeners == null || listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public static void removeListener(IPkgChangeListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Returns the live list rather than a copy; PkgChangeReceiver copies it before iterating.
     */
    public static List<IPkgChangeListener> getListeners() {
        return listeners;
    }

    /**
     * 启动指定包名的App，未安装时不做处理
     */
    public static void launchApp(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || context == null) {
            return;
        }
        // Checking first means a package that is not installed returns quietly instead of reaching
        // startActivity.
        if (!isPackageInstalled(context, pkgName)) {
            return;
        }
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(pkgName);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 判断某个包是否已经安装，检查本地是否存在指定包名的App
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || context == null) {
            return false;
        }
        // getPackageInfo throws NameNotFoundException for an unknown package. That leaves
        // packageInfo null, so the method returns false.
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            packageInfo = manager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null ? true : false;
    }

    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
        }
        return null;
    }

}
