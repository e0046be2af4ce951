/*
 * Exposes a static facade over four caches for custom events, crash reports, key/value info and
 * user activities, each held in a static field shared by every instance. Most calls forward
 * straight to one cache. getActivities and getCrashLogs empty their cache as they return it, and
 * getInfos empties only the persistent-flagged part. start registers the module with
 * ListenerRegistry once, and stop unregisters it and empties all caches. onResume and onPause
 * drive the activity cache's quit flag.
 */
package com.welvilio.custom;

import com.welvilio.agent.android.business.entity.CustomActivityBean;
import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.agent.android.business.entity.DefinedInfoBean;
import com.welvilio.agent.android.business.entity.SessionBean;
import com.welvilio.config.AgentConfig2;
import com.welvilio.lifecycle.ListenerRegistry;
import com.welvilio.lifecycle.Sender;
import com.welvilio.module.BaseModule;

import java.util.List;
import java.util.Map;

public final class UserInfo extends BaseModule implements Sender
{
    /**
     * These fields are static, so data recorded through the static methods still accumulates
     * before start and after stop, and every instance shares it.
     */
    private static SessionCache sessionCache = new SessionCache();
    private static CustomCrashCache crashCache = new CustomCrashCache();
    private static DefinedInfoCache infoCache = new DefinedInfoCache();
    private static CustomActivityCache activityCache = new CustomActivityCache();
    private String tag;
    private boolean registered;
    
    public UserInfo(final AgentConfig2 config) {
        super(config);
    }
    
    @Override
    public final synchronized boolean start() {
        logState("UserCustom", BaseModule.State.STARTING);
        if (!this.registered) {
            this.registered = true;
            ListenerRegistry.register(this);
            logState("UserCustom", BaseModule.State.STARTED);
            return true;
        }
        logState("UserCustom", BaseModule.State.ALREADY_STARTED);
        return false;
    }
    
    @Override
    public final synchronized boolean stop() {
        logState("UserCustom", BaseModule.State.STOPPING);
        this.registered = false;
        ListenerRegistry.unregister(this);
        clearAll();
        logState("UserCustom", BaseModule.State.STOPPED);
        return true;
    }
    
    public static void recordEvent(final String eventId, final String label) {
        recordEventWithAttributes(eventId, label, null);
    }
    
    public static void recordEventWithAttributes(final String eventId, final String label, final Map<String, Object> attributes) {
        sessionCache.record(eventId, label, attributes);
    }
    
    public static List<SessionBean> getSessions() {
        return sessionCache.drainSessions();
    }
    
    public static void startActivity(final String activityId, final String activityName) {
        activityCache.startActivity(activityId, activityName);
    }
    
    public static void endActivity(final String activityId, final String extra) {
        activityCache.endActivity(activityId);
    }
    
    public static List<CustomActivityBean> getActivities() {
        return activityCache.drainActivities();
    }
    
    /**
     * Unlike getActivities, this first saves any still-open activity marked as quit, closing it at
     * the current time.
     */
    public static List<CustomActivityBean> drainActivities() {
        return activityCache.drainActivitiesOnQuit();
    }
    
    public static void addCrashLog(final String errorName, final String cause, final String info) {
        crashCache.addCrash(errorName, cause, info);
    }
    
    public static List<DefinedCrashLogBean> getCrashLogs() {
        return crashCache.drainCrashes();
    }
    
    public static void addInfo(final String key, final String info, final boolean isPersistent) {
        infoCache.addInfo(key, info, isPersistent);
    }
    
    public static void setUserId(final String userId) {
        infoCache.setUserId(userId);
    }
    
    public static void setAttributes(final Map<String, Object> attributes) {
        infoCache.setAttributes(attributes);
    }
    
    public static void setAttributesJson(final String attributesJson) {
        infoCache.setAttributesJson(attributesJson);
    }
    
    /**
     * Null is mapped to an empty string; getAttributesJson does the same.
     */
    public static String getUserId() {
        return (infoCache.getUserId() == null) ? "" : infoCache.getUserId();
    }
    
    public static String getAttributesJson() {
        return (infoCache.getAttributesJson() == null) ? "" : infoCache.getAttributesJson();
    }
    
    /**
     * Returns the persistent-flagged infos, which are removed, followed by the others, which
     * remain.
     */
    public static List<DefinedInfoBean> getInfos() {
        return infoCache.drainAllInfos();
    }
    
    public static void setLogcatEnabled(final boolean logcatEnabled) {
        crashCache.setLogcatEnabled(logcatEnabled);
    }
    
    public static void setSessionEnabled(final boolean b) {
        sessionCache.setEnabled(b);
    }
    
    public static void setActivityEnabled(final boolean enabled) {
        activityCache.setEnabled(enabled);
    }
    
    public static void setCrashEnabled(final boolean crashEnabled) {
        crashCache.setCrashEnabled(crashEnabled);
    }
    
    /**
     * Resets every cache's stored data; the enable flags, user id, attributes and any open
     * activity are kept.
     */
    private static void clearAll() {
        sessionCache.clearSessions();
        crashCache.clearCrashes();
        infoCache.clearInfos();
        activityCache.clearActivities();
    }
    
    @Override
    public final void onResume() {
        activityCache.onResume();
    }
    
    @Override
    public final void onPause() {
        activityCache.onPause();
    }
}
