// Stand-in for the monitoring agent's socket monitor set-up (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.network.socket;

/**
 * Tries once to install the agent's socket implementation factory; where the platform has no plain
 * socket implementation the installer refuses and sockets stay as they are.
 */
public final class SocketMonitor {
    private SocketMonitor() {
        SocketImplFactoryInstaller.install();
    }

    private static final class Holder {
        private static final SocketMonitor INSTANCE = new SocketMonitor();

        private Holder() {
        }
    }

    public static SocketMonitor getInstance() {
        return Holder.INSTANCE;
    }
}
