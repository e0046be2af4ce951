// Stand-in for the monitoring agent's page-load tracker (outside SDK that no registry serves).
package com.welvilio.viewtrace;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.config.AgentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one result per page visit: created at the first enter of onCreate, onRestart, onStart or
 * onResume, loaded at the exit of onResume, ended at the enter of onPause. Keeps at most 50
 * finished visits.
 */
final class ActivityTracker {
    private static final int MAX_RESULTS = 50;

    private final AgentConfig config;
    private final List<ActivityResultBean> results = new ArrayList<ActivityResultBean>();
    private ActivityResultBean current;
    private ActivityResultBean latest;

    ActivityTracker(AgentConfig config) {
        this.config = config;
    }

    synchronized void handleEvent(ActivityEvent event) {
        String method = event.getMethodName();
        long timeUs = AgentConfig.toTimeUs(event.getTime());
        if (event.getType() == 0 && (ActivityEvent.ON_CREATE.equals(method) || ActivityEvent.ON_RESTART.equals(method)
                || ActivityEvent.ON_START.equals(method) || ActivityEvent.ON_RESUME.equals(method))) {
            if (current == null || !current.mActivityName.equals(event.getActivityName())) {
                current = new ActivityResultBean();
                current.mActivityName = event.getActivityName();
                current.mCreateTimeUs = timeUs;
            }
        } else if (event.getType() == 1 && ActivityEvent.ON_RESUME.equals(method)) {
            if (current != null && current.mLoadTimeUs == 0) {
                current.mLoadTimeUs = timeUs - current.mCreateTimeUs;
            }
        } else if (event.getType() == 0 && ActivityEvent.ON_PAUSE.equals(method)) {
            if (current != null) {
                current.mEndTimeUs = timeUs;
                if (results.size() >= MAX_RESULTS) {
                    results.remove(0);
                }
                results.add(current);
                latest = current;
                current = null;
            }
        }
    }

    /**
     * A copy of the open visit, or of the last finished one.
     */
    synchronized ActivityResultBean getActivityResult() {
        return copy(current != null ? current : latest);
    }

    /**
     * The finished visits, handed out once.
     */
    synchronized List<ActivityResultBean> getActivityResults() {
        List<ActivityResultBean> drained = new ArrayList<ActivityResultBean>(results);
        results.clear();
        return drained;
    }

    synchronized ActivityResultBean getLatestActivity() {
        return copy(latest != null ? latest : current);
    }

    /**
     * A copy of the visit that was open at timeUs, or null; the caller weighs the visit's length
     * against its own threshold.
     */
    synchronized ActivityResultBean getActivityResultAt(long timeUs, int threshold) {
        List<ActivityResultBean> visits = new ArrayList<ActivityResultBean>(results);
        if (current != null) {
            visits.add(current);
        }
        for (int i = visits.size() - 1; i >= 0; i--) {
            ActivityResultBean visit = visits.get(i);
            boolean open = visit.mEndTimeUs == 0 || visit.mEndTimeUs >= timeUs;
            if (visit.mCreateTimeUs <= timeUs && open) {
                return copy(visit);
            }
        }
        return null;
    }

    synchronized List<ActivityResultBean> getAllActivityResults() {
        List<ActivityResultBean> all = new ArrayList<ActivityResultBean>();
        for (ActivityResultBean visit : results) {
            all.add(copy(visit));
        }
        if (current != null) {
            all.add(copy(current));
        }
        return all;
    }

    synchronized String getCurrentActivityName() {
        return current != null ? current.mActivityName : null;
    }

    /**
     * The app left while this page was open.
     */
    synchronized void pauseCache() {
        if (current != null) {
            current.mIsQuit = true;
        }
    }

    synchronized void resumeCache() {
        if (current != null) {
            current.mIsQuit = false;
        }
    }

    synchronized void clear() {
        results.clear();
        current = null;
        latest = null;
    }

    private static ActivityResultBean copy(ActivityResultBean source) {
        if (source == null) {
            return null;
        }
        ActivityResultBean copy = new ActivityResultBean();
        copy.mActivityName = source.mActivityName;
        copy.mCreateTimeUs = source.mCreateTimeUs;
        copy.mLoadTimeUs = source.mLoadTimeUs;
        copy.mEndTimeUs = source.mEndTimeUs;
        copy.mIsQuit = source.mIsQuit;
        copy.mFragmentResults = source.mFragmentResults;
        return copy;
    }
}
