// Stand-in for the monitoring agent's reader of fixed device facts (outside SDK that no registry serves).
package com.welvilio.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.welvilio.util2.AppInfo;

import java.io.File;
import java.util.Locale;

final class DeviceInfoProvider {
    private final Context context = AppInfo.getContext();

    String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    String getCustomizedOsVersion() {
        return Build.DISPLAY;
    }

    String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The "CHANNEL" entry of the app's manifest meta-data, "" without one.
     */
    String getChannelId() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Throwable e) {
            return "";
        }
    }

    String getBrandName() {
        return Build.BRAND;
    }

    String getModel() {
        return Build.MODEL;
    }

    String getCpuModel() {
        return Build.HARDWARE;
    }

    String getCpuInstructionSet() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    String getCpuHardware() {
        return Build.BOARD;
    }

    /**
     * Whether an su binary is in one of the usual places.
     */
    boolean isRoot() {
        String[] places = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String place : places) {
            if (new File(place).exists()) {
                return true;
            }
        }
        return false;
    }

    String getDisplaySize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    String getLanguage() {
        return Locale.getDefault().toString();
    }

    /**
     * The device's memory in bytes.
     */
    long getTotalMemory() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }
}
