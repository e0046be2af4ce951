// Stand-in for the monitoring agent's hand-over of finished HTTP exchanges (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.network;

import com.welvilio.transaction.HttpTransaction;

/**
 * Hands each finished exchange to the listeners of HttpTransactionEngine.
 */
public final class NetworkDataReporter {
    private static final NetworkDataReporter INSTANCE = new NetworkDataReporter();

    private NetworkDataReporter() {
    }

    public static NetworkDataReporter getInstance() {
        return INSTANCE;
    }

    public void report(HttpTransaction transaction) {
        if (transaction != null) {
            HttpTransactionEngine.getInstance().notifyService(transaction);
        }
    }
}
