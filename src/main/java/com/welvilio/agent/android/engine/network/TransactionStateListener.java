package com.welvilio.agent.android.engine.network;

import com.welvilio.transaction.HttpTransaction;

/**
 * Callback contract for HttpTransaction state updates.
 */
public interface TransactionStateListener {
    
	/**
	 * Handles the given transaction state.
	 * 
	 * @param transactionState the transaction state
	 */
	void onTransactionState(HttpTransaction transactionState);
}
