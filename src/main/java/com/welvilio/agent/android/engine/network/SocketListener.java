/*
 * Callback contract for NetworkMetrics events from SocketNetworkEngine.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.agent.android.engine.network.socket.NetworkMetrics;

public interface SocketListener {

    void onSocketEvent(NetworkMetrics info);
}
