// Stand-in for the monitoring agent's activity lifecycle event (outside SDK that no registry serves).
package com.welvilio.activity;

import com.welvilio.event.BaseEvent;

public class ActivityEvent extends BaseEvent {
    public static final String ON_CREATE = "onCreate";
    public static final String ON_START = "onStart";
    public static final String ON_RESTART = "onRestart";
    public static final String ON_RESUME = "onResume";
    public static final String ON_PAUSE = "onPause";
    public static final String ON_STOP = "onStop";
    public static final String ON_FINISH = "finish";

    public ActivityEvent(String activityName, String methodName, int type) {
        super(activityName, methodName, type);
    }

    @Override
    public String toString() {
        return "ActivityEvent{" + activityName + "." + tag + ", type=" + status + ", time=" + startTime + '}';
    }
}
