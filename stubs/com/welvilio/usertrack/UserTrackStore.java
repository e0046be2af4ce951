// Stand-in for the monitoring agent's user-track store (outside SDK that no registry serves).
package com.welvilio.usertrack;

import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.methoddata.MethodData;
import com.welvilio.model.PageRecord;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest user steps (page enters and clicks) while started; the oldest step is dropped
 * once trackLimit steps are held.
 */
final class UserTrackStore {
    private final LinkedList<UserTrackBean> tracks = new LinkedList<UserTrackBean>();
    private volatile boolean started;
    private int trackLimit = 50;
    private int trackThreshold = 20;

    private UserTrackStore() {
    }

    static final class Holder {
        static final UserTrackStore INSTANCE = new UserTrackStore();

        private Holder() {
        }
    }

    void start() {
        started = true;
    }

    void stop() {
        started = false;
    }

    /**
     * Only enters are steps of the user; exits carry no new step.
     */
    void add(PageRecord record) {
        if (!started || record == null || record.getStatus() != 0) {
            return;
        }
        UserTrackBean bean = new UserTrackBean();
        bean.mStartTimeUs = AgentConfig.toTimeUs(record.getStartTime());
        bean.mActivityName = record.getActivityName();
        bean.mFragmentName = "LauncherFragment".equals(record.getFragmentName()) ? "" : record.getFragmentName();
        bean.mMethodName = record.getTag();
        bean.mType = record.getCount();
        if (record instanceof MethodData) {
            bean.mViewId = ((MethodData) record).getViewId();
            bean.mExtra = ((MethodData) record).getExtraMessage();
        }
        synchronized (tracks) {
            tracks.add(bean);
            while (tracks.size() > trackLimit) {
                tracks.removeFirst();
            }
        }
    }

    void clear() {
        synchronized (tracks) {
            tracks.clear();
        }
    }

    List<UserTrackBean> getUserTrackList() {
        synchronized (tracks) {
            return new ArrayList<UserTrackBean>(tracks);
        }
    }

    UserTrackBean[] getUserTrackArray() {
        synchronized (tracks) {
            return tracks.toArray(new UserTrackBean[tracks.size()]);
        }
    }

    /**
     * The newest trackThreshold steps, oldest first.
     */
    UserTrackBean[] getUserTrackBeans() {
        synchronized (tracks) {
            int from = Math.max(0, tracks.size() - trackThreshold);
            List<UserTrackBean> recent = tracks.subList(from, tracks.size());
            return recent.toArray(new UserTrackBean[recent.size()]);
        }
    }

    void setTrackLimit(int value) {
        if (value > 0) {
            trackLimit = value;
        }
    }

    void setTrackThreshold(int value) {
        if (value > 0) {
            trackThreshold = value;
        }
    }
}
