// Stand-in for the monitoring agent's time conversion (outside SDK that no registry serves).
package com.welvilio.core;

import com.welvilio.config.AgentConfig;

public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * Uptime in milliseconds to the agent's microsecond time line.
     */
    public static long convertTime(long uptimeMillis) {
        return AgentConfig.toTimeUs(uptimeMillis);
    }
}
