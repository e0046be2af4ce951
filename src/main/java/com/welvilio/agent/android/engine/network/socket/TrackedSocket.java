/*
 * Exposes a socket's NetworkMetrics and lets an HttpTransaction listener be attached.
 */
package com.welvilio.agent.android.engine.network.socket;

import com.welvilio.transaction.HttpTransaction;

public interface TrackedSocket {
    public void setListener(HttpTransaction listener);

    public NetworkMetrics getMetrics();
}
