/*
 * Singleton that delivers NetworkMetrics to registered SocketListeners; creating it also calls
 * SocketMonitor.getInstance(). addListener and removeListener are aliases for registerService and
 * unRegisterService. notifyService hands listeners the caller's own object, while
 * dispatchSocketEvent hands them a new NetworkMetrics built from the argument.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.agent.android.engine.network.socket.NetworkMetrics;
import com.welvilio.agent.android.engine.network.socket.SocketMonitor;
import com.welvilio.model.BaseEngine;

public final class SocketNetworkEngine extends BaseEngine<NetworkMetrics, SocketListener>{

    @Override
    public final void registerService(SocketListener listener) {
        super.registerService(listener);
    }

    @Override
    public final void unRegisterService(SocketListener listener) {
        super.unRegisterService(listener);
    }

    @Override
    public final void notifyService(NetworkMetrics info) {
        notifyListeners(info);
    }

    private SocketNetworkEngine() {
        // makes sure the socket monitor is set up
        SocketMonitor.getInstance();
    }

    private static final class InstanceHolder {
        private static final SocketNetworkEngine INSTANCE = new SocketNetworkEngine();

        private InstanceHolder() {
        }
    }

    public static SocketNetworkEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void addListener(SocketListener listener) {
        super.registerService(listener);
    }

    public final void removeListener(SocketListener listener) {
        super.unRegisterService(listener);
    }

    /**
     * Sends a copy of the given metrics to the registered listeners
     *
     * @param networkMetrics The networkMetrics to be sent
     */
    public final void dispatchSocketEvent(NetworkMetrics networkMetrics) {
        notifyListeners(new NetworkMetrics(networkMetrics));
    }

    // Notify the registered listeners of the given metrics.
    private void notifyListeners(NetworkMetrics networkMetrics) {
        // Null metrics are ignored. Every listener gets the same instance in turn, on the calling
        // thread, with the read lock held.
        lock.readLock().lock();

        try {
            if (networkMetrics != null) {
                for(SocketListener listener : listeners)
                    listener.onSocketEvent(networkMetrics);
            }
        } finally {
            lock.readLock().unlock();
        }
    }
}
