// Stand-in for the monitoring agent's cache of custom events (outside SDK that no registry serves).
package com.welvilio.custom;

import com.welvilio.agent.android.business.entity.SessionBean;
import com.welvilio.config.AgentConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps up to 100 custom events in arrival order until they are drained; recording is on by
 * default.
 */
final class SessionCache {
    private static final int MAX_SESSION_COUNT = 100;
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    private final List<SessionBean> sessions = Collections.synchronizedList(new ArrayList<SessionBean>());

    /**
     * An event without an id is dropped; the attributes are kept as JSON text.
     */
    void record(String eventId, String label, Map<String, Object> attributes) {
        if (!enabled.get() || eventId == null || eventId.length() == 0) {
            return;
        }
        SessionBean bean = new SessionBean();
        bean.mEventId = eventId;
        bean.mLabel = label;
        bean.mParams = attributes == null ? "" : new JSONObject(attributes).toString();
        bean.mStartTimeUs = AgentConfig.currentTimeUs();
        synchronized (sessions) {
            if (sessions.size() >= MAX_SESSION_COUNT) {
                sessions.remove(0);
            }
            sessions.add(bean);
        }
    }

    List<SessionBean> drainSessions() {
        synchronized (sessions) {
            List<SessionBean> drained = new ArrayList<SessionBean>(sessions);
            sessions.clear();
            return drained;
        }
    }

    void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    void clearSessions() {
        sessions.clear();
    }
}
