// Stand-in for the monitoring agent's network module (outside SDK that no registry serves).
package com.welvilio.network;

import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.engine.network.HttpTransactionEngine;
import com.welvilio.agent.android.engine.network.HttpTransactionListener;
import com.welvilio.config.AgentConfig;
import com.welvilio.data.Transaction;
import com.welvilio.module.BaseModule;
import com.welvilio.transaction.HttpTransaction;

import java.util.List;

/**
 * While started, each HTTP exchange that HttpTransactionEngine hands on is queued on
 * NetworkDataManager's worker, which turns it into a network record for the next upload.
 */
public final class NetworkMonitor extends BaseModule implements HttpTransactionListener {
    private volatile boolean started;

    public NetworkMonitor(AgentConfig agentConfig) {
        super(agentConfig);
    }

    @Override
    public synchronized boolean start() {
        if (started) {
            return false;
        }
        started = true;
        NetworkDataManager.getInstance().startWorker();
        HttpTransactionEngine.getInstance().registerService(this);
        logState("Network", State.STARTED);
        return true;
    }

    @Override
    public synchronized boolean stop() {
        started = false;
        HttpTransactionEngine.getInstance().unRegisterService(this);
        NetworkDataManager.getInstance().stop();
        logState("Network", State.STOPPED);
        return true;
    }

    @Override
    public void onTransaction(Transaction transaction) {
        if (transaction instanceof HttpTransaction) {
            NetworkDataManager.getInstance().enqueueNetworkData((HttpTransaction) transaction);
        }
    }

    /**
     * The network records finished since the last call.
     */
    public static List<NetResultBean> getNetResults() {
        return NetworkDataManager.getInstance().getNetResults();
    }
}
