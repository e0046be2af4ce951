/*
 * Keeps up to 50 timestamped id/info log entries in a synchronized list, dropping the oldest when
 * full, until drainLogs hands them over and empties the list.
 */
package com.welvilio.custom;

import com.welvilio.agent.android.business.entity.DefinedLogBean;
import com.welvilio.config.AgentConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DefinedLogCache {
    private static final int MAX_LOG_COUNT = 50;
    private final List<DefinedLogBean> logs = Collections.synchronizedList(new ArrayList());

    final void addLog(String id, String info) {
        // Entries with a null id or info are dropped without notice.
        if (id != null && info != null) {
            DefinedLogBean definedLogBean = new DefinedLogBean();
            definedLogBean.mMemberId = id;
            definedLogBean.mDefineInfo = info;
            definedLogBean.mStartTimeUs = AgentConfig.currentTimeUs();
            // Drop the oldest log once the cache is full
            if (this.logs.size() >= 50) {
                this.logs.remove(0);
            }
            this.logs.add(definedLogBean);
        }
    }

    final List<DefinedLogBean> drainLogs() {
        // Copy and clear run under the list's lock, so no add slips between them.
        synchronized (this.logs) {
            List<DefinedLogBean> arrayList = new ArrayList(this.logs);
            this.logs.clear();
            return arrayList;
        }
    }

    final void clearLogs() {
        if (this.logs != null && this.logs.size() > 0) {
            this.logs.clear();
        }
    }
}
