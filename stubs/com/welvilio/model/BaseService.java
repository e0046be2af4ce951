// Stand-in for the monitoring agent's sampling service base (outside SDK that no registry serves).
package com.welvilio.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseService<L> {
    protected final List<L> listeners = new CopyOnWriteArrayList<L>();
    protected final ReentrantReadWriteLock listenersLock = new ReentrantReadWriteLock();

    @SuppressWarnings("unchecked")
    public void registerService(Object listener) {
        listenersLock.writeLock().lock();
        try {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add((L) listener);
            }
        } finally {
            listenersLock.writeLock().unlock();
        }
    }

    public void unRegisterService(Object listener) {
        listenersLock.writeLock().lock();
        try {
            listeners.remove(listener);
        } finally {
            listenersLock.writeLock().unlock();
        }
    }

    public final boolean isEmptyServices() {
        return listeners.isEmpty();
    }

    public abstract void notifyService(Object data);
}
