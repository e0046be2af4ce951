// Stand-in for the monitoring agent's upload state: whether to trace, how often to upload (outside SDK that no registry serves).
package com.welvilio.state;

import com.welvilio.config.AgentConfig2;

/**
 * The communicator's state. Tracing is on until an upload answer says the server needs no data.
 */
public final class SerializationUtil {
    public static final int STATUS_TRACING = 1;
    public static final int STATUS_NO_TRACE = 2;
    private static final long EXIT_DELAY_MILLIS = 30000L;
    private static final int UPLOAD_INTERVAL_SECONDS = 60;

    private final AgentConfig2 agentConfig;
    private final Config config = new Config();
    private volatile int status = STATUS_TRACING;

    public SerializationUtil(AgentConfig2 agentConfig) {
        this.agentConfig = agentConfig;
    }

    public int getStatus() {
        return status;
    }

    /**
     * How long after leaving the app a session still counts as the same one.
     */
    public long getExitDelay() {
        return EXIT_DELAY_MILLIS;
    }

    public Config getConfig() {
        return config;
    }

    public void stopTracing() {
        status = STATUS_NO_TRACE;
        config.enabled = false;
    }

    public static final class Config {
        private volatile boolean enabled = true;
        private final int[] intervals = {UPLOAD_INTERVAL_SECONDS};

        public boolean isEnabled() {
            return enabled;
        }

        public int[] getIntervals() {
            return intervals.clone();
        }
    }
}
