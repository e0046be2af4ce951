/*
 * Tracks at most one user-defined activity at a time and turns each finished one into a
 * CustomActivityBean kept in a list capped at 200. startActivity records the id, name and start
 * time. endActivity with the same id stamps the end time and calls saveActivity, which stores the
 * bean and resets the open state, so a repeat save does nothing. The drain methods hand the stored
 * beans to the caller and empty the list; drainActivitiesOnQuit first saves any still-open
 * activity with the quit flag set. onPause and onResume set the quit flag and copy it onto the
 * newest stored bean.
 */
package com.welvilio.custom;

import android.text.TextUtils;

import com.welvilio.agent.android.business.entity.CustomActivityBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.logging.LogRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CustomActivityCache {
    private static final int MAX_ACTIVITY_COUNT = 200;
    /**
     * Copied into each saved bean; set by onPause and drainActivitiesOnQuit, and cleared by
     * onResume and after every save.
     */
    private boolean quit;
    private String activityId;
    private String activityName;
    private long startTimeUs;
    private long endTimeUs;
    /**
     * Starts true; when false, startActivity and endActivity do nothing, but drainActivitiesOnQuit
     * can still save an open activity.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);

    private final List<CustomActivityBean> activities = Collections.synchronizedList(new ArrayList());

    /**
     * A new start overwrites any open activity without saving it, so only the latest start can be
     * ended.
     */
    final void startActivity(String activityId, String activityName) {
        if (this.enabled.get() && activityId != null && activityId.length() > 0) {
            this.activityId = activityId;
            this.activityName = activityName;
            this.startTimeUs = AgentConfig.currentTimeUs();
        }
    }

    final void endActivity(String activityId) {
        if (this.enabled.get() && activityId != null && activityId.length() > 0 && activityId.equals(this.activityId)) {
            this.endTimeUs = AgentConfig.currentTimeUs();
            saveActivity();
        }
    }

    private void saveActivity() {
        // A null or empty name also blocks the save and leaves the open state untouched.
        if (!TextUtils.isEmpty(this.activityId) && !TextUtils.isEmpty(this.activityName)) {
            CustomActivityBean customActivityBean = new CustomActivityBean();
            customActivityBean.mActivityId = this.activityId;
            customActivityBean.mActivityName = this.activityName;
            customActivityBean.mStartTimeUs = this.startTimeUs;
            customActivityBean.mIsQuit = this.quit;
            // An activity that was never ended is closed now
            if (this.endTimeUs == 0) {
                customActivityBean.mEndTimeUs = AgentConfig.currentTimeUs();
            } else {
                customActivityBean.mEndTimeUs = this.endTimeUs;
            }
            // With 200 beans stored, the oldest is dropped before the add, so the list stays at
            // 200.
            if (this.activities.size() >= 200) {
                this.activities.remove(0);
            }
            this.activities.add(customActivityBean);
            this.startTimeUs = 0;
            this.endTimeUs = 0;
            this.activityId = "";
            this.activityName = "";
            this.quit = false;
        }
    }

    final List<CustomActivityBean> drainActivities() {
        synchronized (this.activities) {
            List<CustomActivityBean> arrayList = new ArrayList(this.activities);
            this.activities.clear();
            return arrayList;
        }
    }

    final List<CustomActivityBean> drainActivitiesOnQuit() {
        // The flag is set before the save, so an open activity is stored as quit and closed at the
        // current time.
        this.quit = true;
        saveActivity();
        synchronized (this.activities) {
            List<CustomActivityBean> arrayList = new ArrayList(this.activities);
            this.activities.clear();
            return arrayList;
        }
    }

    final void clearActivities() {
        if (this.activities != null && this.activities.size() > 0) {
            this.activities.clear();
        }
    }

    final void onResume() {
        this.quit = false;
        updateQuitFlag();
    }

    final void onPause() {
        this.quit = true;
        updateQuitFlag();
    }

    // Applies the current quit state to the most recent activity
    private void updateQuitFlag() {
        // The outer check avoids taking the lock when the list is empty; the inner check repeats
        // it under the lock because another thread may drain the list in between.
        if (this.activities != null && this.activities.size() > 0) {
            synchronized (this.activities) {
                if (this.activities.size() > 0) {
                    this.activities.get(this.activities.size() - 1).mIsQuit = this.quit;
                }
            }
        }
    }

    private boolean isEnabled() {
        return this.enabled.get();
    }

    final void setEnabled(boolean enabled) {
        if (enabled) {
            LogRegistry.getLogger().info("UserCustom - CustomView is start.");
        } else {
            LogRegistry.getLogger().info("UserCustom - CustomView is stop.");
        }
        this.enabled.getAndSet(enabled);
    }
}
