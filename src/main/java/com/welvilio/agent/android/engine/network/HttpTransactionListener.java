/*
 * Callback contract for each Transaction that HttpTransactionEngine dispatches.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.data.Transaction;

public interface HttpTransactionListener {
    void onTransaction(Transaction transaction);
}
