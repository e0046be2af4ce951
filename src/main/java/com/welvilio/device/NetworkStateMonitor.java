/*
 * Caches the device's current connection details (a mobile subtype and its name, a coarse network
 * type of "wifi", "wap" or "net", and a traffic byte total), read from the platform
 * ConnectivityManager and the agent configuration. The constructor takes the application context
 * and runs refresh(), which re-reads all three values at most once per five seconds of elapsed
 * realtime. The public getters skip that throttle and re-read their own value on every call.
 * Failures while reading are swallowed, so the fields keep their previous values.
 */
package com.welvilio.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentConfig2;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.util2.AppInfo;
import com.welvilio.util2.StringUtils2;

/**
 * 可以通过此NetworkStateMonitor 获取实时的网络信息，如网络流量情况、网络状态；刷新频率大于5s则会实时刷新获取到的值，反之则不会；
 */
public final class NetworkStateMonitor {
    /**
     * Minimum gap for refresh(); it is compared against elapsedRealtime, so changes to the wall
     * clock do not affect it.
     */
    private static final long REFRESH_INTERVAL_MS = 5000L;

    private static final String NET = "net";

    private static final String WAP = "wap";

    private static final String WIFI = "wifi";

    /**
     * Starts at 0, so the first refresh() runs as long as the device has been up for more than
     * 5000 ms.
     */
    private long lastRefreshTime;

    /**
     * -1 means no mobile subtype is known; WiFi also resets it to -1.
     */
    private int subtype = -1;

    private String subtypeName = "";

    /**
     * Default until refreshNetworkType stores a value read from an available network.
     */
    private String networkType = WIFI;

    private long trafficBytes;

    private Context context;

    private Logger logger = LogRegistry.getLogger();

    public NetworkStateMonitor() {
        this.context = AppInfo.getContext();

        refresh();
    }

    final void refresh() {
        try {
            long now = SystemClock.elapsedRealtime();
            // Example: with the last refresh at 10000 ms, a call at 14000 ms gives 4000, which is
            // not above 5000, so nothing is read; a call at 15001 ms refreshes.
            if (now - lastRefreshTime > REFRESH_INTERVAL_MS) {
                refreshSubtype();
                refreshTrafficBytes();
                refreshNetworkType();

                // Stamped only after all three reads finish; if one throws, the timestamp stays
                // unchanged and the next call tries again.
                lastRefreshTime = now;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns -1 when there is no connectivity service, no permission or no available network.
     * Otherwise, including after an exception, it returns the stored subtype, which network types
     * other than mobile and WiFi leave unchanged.
     */
    final int refreshSubtype() {
        int latestNetworkSubType = -1;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return latestNetworkSubType;
        }

        NetworkInfo networkInfo = null;

        try {
            // Without ACCESS_NETWORK_STATE the info stays null, and the method returns -1 without
            // touching the fields.
            if (StringUtils2.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
                networkInfo = cm.getActiveNetworkInfo();
            }
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return latestNetworkSubType;
            }

            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    subtype = networkInfo.getSubtype();
                    subtypeName = networkInfo.getSubtypeName();
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    subtype = -1;
                    subtypeName = "WiFi";
                    break;
				default:
					break;
            }

            // Fires on every read of an available network, whether or not any value changed.
            AgentConfig.getInstance().notifyNetworkChanged();
        } catch (Throwable e) {
        }

        return subtype;
    }

    private void refreshTrafficBytes() {
        // When traffic is disabled, the previously stored total is kept.
        if (AgentConfig.getInstance().isTrafficEnabled()) {
            trafficBytes = AgentConfig2.getInstance().getTrafficMonitor().getTotalBytes();
        }
    }

    /**
     * Returns true only when a type was stored. It has no catch of its own, so exceptions reach
     * the caller; refresh() swallows them there.
     */
    final boolean refreshNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = null;

        if (StringUtils2.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        if (networkInfo == null || !networkInfo.isAvailable()) {
            logger.error("NetworkInfo null or not available");
            return false;
        }

        String newNetType;
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                String extraInfo = networkInfo.getExtraInfo();
                if (extraInfo != null) {
                    String extraInfoLower = extraInfo.toLowerCase();
                    // Example: extra info "CMWAP" lowers to "cmwap" and gives wap, an exact "#777"
                    // also gives wap, and "cmnet" gives net; every other mobile value ends as net
                    // too.
                    if (extraInfoLower.contains(WAP) || "#777".equals(extraInfoLower)) {
                        newNetType = WAP;
                    } else if (extraInfoLower.contains(NET) || extraInfoLower.contains("lte")) {
                        newNetType = NET;
                    } else {
                        newNetType = NET;
                    }
                } else {
                    newNetType = NET;
                }
                break;

            case ConnectivityManager.TYPE_WIFI:
                newNetType = WIFI;
                break;

            default:
                newNetType = NET;
                break;
        }

        networkType = newNetType;
        return true;
    }

    /**
     * Applies the same mapping as refreshNetworkType but returns the result instead of storing it.
     */
    private static String resolveNetworkType(NetworkInfo networkInfo) {
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                String extraInfo = networkInfo.getExtraInfo();
                if (extraInfo != null) {
                    String extraInfoLower = extraInfo.toLowerCase();
                    if (extraInfoLower.contains(WAP) || "#777".equals(extraInfoLower)) {
                        return WAP;
                    } else if (extraInfoLower.contains(NET) || extraInfoLower.contains("lte")) {
                        return NET;
                    }
                }
                return NET;

            case ConnectivityManager.TYPE_WIFI:
                return WIFI;

            default:
                return NET;
        }
    }

    private int getSubtype() {
        refreshSubtype();

        return subtype;
    }

    public final long getTrafficBytes() {
        refreshTrafficBytes();

        return trafficBytes;
    }

    private String getNetworkType() {
        refreshNetworkType();

        return networkType;
    }

    public final String getSubtypeName() {
        refreshSubtype();

        // The platform subtype name can be null, so an empty string is returned instead.
        if (subtypeName == null) {
            return "";
        }

        return subtypeName;
    }

}
