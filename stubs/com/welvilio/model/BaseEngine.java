// Stand-in for the monitoring agent's listener engine base (outside SDK that no registry serves).
package com.welvilio.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseEngine<T, L> {
    protected final List<L> listeners = new CopyOnWriteArrayList<L>();
    protected final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public void registerService(L listener) {
        lock.writeLock().lock();
        try {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void unRegisterService(L listener) {
        lock.writeLock().lock();
        try {
            listeners.remove(listener);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public final boolean isEmptyServices() {
        return listeners.isEmpty();
    }

    public abstract void notifyService(T data);
}
