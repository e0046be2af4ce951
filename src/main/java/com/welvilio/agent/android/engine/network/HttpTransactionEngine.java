/*
 * Process-wide singleton that passes each Transaction to every registered HttpTransactionListener.
 * notifyService and dispatchTransaction behave the same. Listener registration comes from
 * BaseEngine, and delivery runs on the caller's thread while the read side of the inherited lock
 * is held.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.data.Transaction;
import com.welvilio.model.BaseEngine;

public final class HttpTransactionEngine extends BaseEngine<Transaction, HttpTransactionListener> {

    @Override
    public final void notifyService(Transaction transaction) {
        dispatchTransaction(transaction);
    }


    private HttpTransactionEngine() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * gives one instance across threads.
     */
    private static final class InstanceHolder {
        private static final HttpTransactionEngine INSTANCE = new HttpTransactionEngine();

        private InstanceHolder() {
        }
    }

    public static HttpTransactionEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void dispatchTransaction(Transaction transaction) {
        lock.readLock().lock();

        try {
            for (HttpTransactionListener listener : listeners) {
                listener.onTransaction(transaction);
            }
        } finally {
            lock.readLock().unlock();
        }
    }
}
