// Stand-in for the monitoring agent's settings holder (outside SDK that no registry serves).
package com.welvilio.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.SystemClock;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The settings the host hands to the agent through the Welvilio builder, the agent's switches and
 * its preferences. Times of the agent's records are microseconds of uptime.
 */
public class AgentConfig {
    private static final String PREFERENCES_NAME = "welvilio_agent";

    public static final Logger logger = LogRegistry.getLogger();
    public static final Logger agentLog = logger;
    public static final Logger LOG = logger;

    private static volatile int responseCode = -1;

    public final AtomicBoolean logEnabled = new AtomicBoolean(false);
    public final AtomicBoolean debugEnabled = new AtomicBoolean(false);
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public Welvilio.ExceptionCallback exceptionCallback;

    private String appToken = "";
    private String configUrl = "";
    private boolean deviceIdEncrypt;
    private boolean allLaunch;
    private boolean consoleLogEnabled;
    private boolean gzipEnabled = true;
    private boolean trafficEnabled = true;
    private boolean userInfoEnabled = true;
    private boolean previousCrash;
    private volatile String localDnsIp;

    protected AgentConfig() {
    }

    public static AgentConfig getInstance() {
        return AgentConfig2.getInstance();
    }

    /**
     * Opens the agent's preferences; before this every preference read gives its default.
     */
    protected void initPreferences(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    public final void setAppToken(String appToken) {
        this.appToken = appToken == null ? "" : appToken.trim();
    }

    public final void setConfigUrl(String configUrl) {
        this.configUrl = configUrl == null ? "" : configUrl.trim();
    }

    public final void setDeviceIdEncrypt(boolean deviceIdEncrypt) {
        this.deviceIdEncrypt = deviceIdEncrypt;
    }

    public final void setAllLaunch(boolean allLaunch) {
        this.allLaunch = allLaunch;
    }

    public final boolean isAllLaunch() {
        return allLaunch;
    }

    public final String getAppToken() {
        return appToken;
    }

    public final String getAppKey() {
        return appToken;
    }

    public final String getConfigUrl() {
        return configUrl;
    }

    public final String getConfigAddress() {
        return configUrl;
    }

    /**
     * The agent uploads only to the address the host configured; with none, nothing is sent.
     */
    public final String getUploadUrl() {
        return configUrl;
    }

    public final boolean shouldEncodeDeviceId() {
        return deviceIdEncrypt;
    }

    public final boolean isConsoleLogEnabled() {
        return consoleLogEnabled;
    }

    public final boolean isGzipEnabled() {
        return gzipEnabled;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final boolean isUserInfoEnabled() {
        return userInfoEnabled;
    }

    public final boolean isStarted() {
        return enabled.get();
    }

    public final boolean lastRunCrashed() {
        return previousCrash;
    }

    public final boolean hasPreviousCrash() {
        return previousCrash;
    }

    /**
     * The local DNS server can change with the network, so it is looked up again afterwards.
     */
    public final void notifyNetworkChanged() {
        localDnsIp = null;
    }

    public static String getLocalDnsIp() {
        AgentConfig config = getInstance();
        String ip = config.localDnsIp;
        if (ip == null) {
            ip = "";
            try {
                Context context = AgentConfig2.getInstance().getContext();
                ConnectivityManager cm = context == null ? null
                        : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network network = cm == null ? null : cm.getActiveNetwork();
                LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
                List<InetAddress> servers = properties == null ? null : properties.getDnsServers();
                if (servers != null && !servers.isEmpty()) {
                    ip = servers.get(0).getHostAddress();
                }
            } catch (Throwable e) {
                logger.logException("local dns lookup failed", e);
            }
            config.localDnsIp = ip;
        }
        return ip;
    }

    public static void setResponseCode(int code) {
        responseCode = code;
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Uptime in milliseconds to the agent's microsecond time line.
     */
    public static long toTimeUs(long uptimeMillis) {
        return uptimeMillis * 1000L;
    }

    public static long toMicros(long uptimeMillis) {
        return toTimeUs(uptimeMillis);
    }

    public static long currentTimeUs() {
        return toTimeUs(SystemClock.uptimeMillis());
    }
}
