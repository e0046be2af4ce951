// Stand-in for the monitoring agent's start-up of its modules (outside SDK that no registry serves).
package com.welvilio.agent.android;

import android.content.Context;

import com.welvilio.comm.SdkCommunicator;
import com.welvilio.config.AgentConfig2;
import com.welvilio.custom.UserInfo;
import com.welvilio.device.DeviceInfoManager;
import com.welvilio.interact.InteractMonitor;
import com.welvilio.lifecycle.ListenerRegistry;
import com.welvilio.logging.AndroidLogger;
import com.welvilio.logging.LogRegistry;
import com.welvilio.network.NetworkMonitor;
import com.welvilio.usertrack.UserTracker;
import com.welvilio.viewtrace.ViewTracker;

public final class Agent {
    private static final String AGENT_VERSION = "4.1.5";
    private static final String CLASS_REWRITER_VERSION = "4.1.5";

    private Agent() {
    }

    public static String getAgentVersion() {
        return AGENT_VERSION;
    }

    public static String getClassRewriterVersion() {
        return CLASS_REWRITER_VERSION;
    }

    /**
     * Starts the worker thread, the trackers of pages, clicks, interactions, custom data and network
     * requests, and the communicator that uploads what they collect.
     */
    static synchronized void start(Context context) {
        AgentConfig2 config = AgentConfig2.getInstance();
        if (config.isStarted()) {
            return;
        }
        LogRegistry.setLogger(new AndroidLogger());
        config.init(context);
        DeviceInfoManager.getInstance().start();
        new UserTracker(config).start();
        new ViewTracker(config).start();
        InteractMonitor interactMonitor = new InteractMonitor(config);
        config.setInteractMonitor(interactMonitor);
        interactMonitor.start();
        new UserInfo(config).start();
        new NetworkMonitor(config).start();
        SdkCommunicator communicator = new SdkCommunicator(config);
        config.setCommunicator(communicator);
        communicator.start();
        config.enabled.set(true);
        ListenerRegistry.appStart();
    }
}
