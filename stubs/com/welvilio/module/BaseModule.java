// Stand-in for the monitoring agent's base of its start/stop modules (outside SDK that no registry serves).
package com.welvilio.module;

import com.welvilio.config.AgentConfig;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;

public abstract class BaseModule {
    public enum State {
        STARTING, STARTED, ALREADY_STARTED, STOPPING, STOPPED
    }

    protected final AgentConfig config;
    protected final Logger logger = LogRegistry.getLogger();

    protected BaseModule(AgentConfig config) {
        this.config = config;
    }

    public abstract boolean start();

    public abstract boolean stop();

    public void prepare() {
    }

    protected final void logState(String module, State state) {
        logger.info("%s - %s", module, state);
    }
}
