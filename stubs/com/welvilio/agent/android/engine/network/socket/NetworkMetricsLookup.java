// Stand-in for the monitoring agent's socket-metrics lookup and xhr record (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.network.socket;

import com.welvilio.lifecycle.ListenerRegistry;
import com.welvilio.util2.ReflectionUtils;

import java.net.Socket;
import java.net.SocketImpl;

/**
 * An xhr report of a WebView script, stamped when it arrived; and the lookup of the metrics a
 * socket already keeps.
 */
public final class NetworkMetricsLookup {
    private final String payload;
    private final long timestamp;
    private final boolean background;

    public NetworkMetricsLookup(String payload) {
        this.payload = payload;
        this.timestamp = android.os.SystemClock.uptimeMillis();
        this.background = ListenerRegistry.isBackground();
    }

    public String getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isBackground() {
        return background;
    }

    /**
     * The metrics of the socket's tracked implementation, or null when it has none.
     */
    public static NetworkMetrics find(Socket socket) {
        Object impl = ReflectionUtils.readField(ReflectionUtils.findField(Socket.class, "impl"), socket);
        if (impl instanceof TrackedSocket) {
            return ((TrackedSocket) impl).getMetrics();
        }
        return null;
    }
}
