// Stand-in for the monitoring agent's activity event listener (outside SDK that no registry serves).
package com.welvilio.activity;

public interface ActivityListener {
    void onActivityEvent(ActivityEvent activityEvent);
}
