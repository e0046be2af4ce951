/*
 * Builds crash reports from a caller-supplied error name, cause and detail text, and keeps the
 * latest 20 in a synchronized list until drainCrashes hands them over and empties it. Recording is
 * off by default: addCrash does nothing until setCrashEnabled(true) is called. Logcat capture is
 * likewise off until setLogcatEnabled(true). Each report gets a random UUID, device state, user
 * track and the last app version.
 */
package com.welvilio.custom;

import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentConfig2;
import com.welvilio.device.DeviceInfoManager;
import com.welvilio.logging.LogRegistry;
import com.welvilio.usertrack.UserTracker;
import com.welvilio.util2.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CustomCrashCache {
    private static final int MAX_CRASH_COUNT = 20;
    private AtomicBoolean logcatEnabled = new AtomicBoolean(false);
    private AtomicBoolean crashEnabled = new AtomicBoolean(false);
    private final List<DefinedCrashLogBean> crashes = Collections.synchronizedList(new ArrayList());

    final void addCrash(String leixing, String cause, String info) {
        if (!this.crashEnabled.get()) {
            return;
        }
        // The prefixed cause also heads the dump; for example, cause "NPE" and info "at x" give
        // "Cause by: NPE\r\nat x".
        cause = "Cause by: " + cause;
        String errorDump = cause + "\r\n" + info;
        DefinedCrashLogBean definedCrashLogBean = new DefinedCrashLogBean();
        // Wall-clock milliseconds are scaled to microseconds, so 1500 ms becomes 1500000; the
        // value keeps millisecond resolution.
        definedCrashLogBean.mCrashTime = System.currentTimeMillis() * 1000;
        definedCrashLogBean.mCrashStartTimeUs = AgentConfig.currentTimeUs();
        definedCrashLogBean.mCausedBy = cause;
        definedCrashLogBean.mCrashId = UUID.randomUUID().toString();
        definedCrashLogBean.mErrorDump = errorDump;
        definedCrashLogBean.mErrorName = leixing;
        definedCrashLogBean.mDeviceStateInfo = DeviceInfoManager.getInstance().collectDeviceState();
        if (this.logcatEnabled.get()) {
            definedCrashLogBean.mLogcatInfo = StringUtils2.getLogcat(1000);
        } else {
            definedCrashLogBean.mLogcatInfo = "";
        }
        // The last app version is read before AgentConfig2.refresh() runs.
        definedCrashLogBean.mLastAppVersion = AgentConfig2.getLastAppVersion();
        AgentConfig2.refresh();
        definedCrashLogBean.mUserTrack = UserTracker.getUserTrackArray();
        // Drop the oldest crash once the cache is full
        if (this.crashes.size() >= 20) {
            this.crashes.remove(0);
        }
        this.crashes.add(definedCrashLogBean);
    }

    final List<DefinedCrashLogBean> drainCrashes() {
        // Copy and clear happen under the list's own lock, so a crash added concurrently lands
        // wholly in this batch or the next.
        synchronized (this.crashes) {
            List<DefinedCrashLogBean> arrayList = new ArrayList(this.crashes);
            this.crashes.clear();
            return arrayList;
        }
    }

    public final void setLogcatEnabled(boolean enabled) {
        this.logcatEnabled.getAndSet(enabled);
    }

    private boolean isLogcatEnabled() {
        return this.logcatEnabled.get();
    }

    private boolean isCrashEnabled() {
        return this.crashEnabled.get();
    }

    final void setCrashEnabled(boolean enabled) {
        if (enabled) {
            LogRegistry.getLogger().info("UserCustom - CustomCrash is start.");
        } else {
            LogRegistry.getLogger().info("UserCustom - CustomCrash is stop.");
        }
        this.crashEnabled.getAndSet(enabled);
    }

    final void clearCrashes() {
        if (this.crashes != null && this.crashes.size() > 0) {
            this.crashes.clear();
        }
    }
}
