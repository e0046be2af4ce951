/*
 * Static helpers that write host, status code, error code and error message onto an
 * HttpTransaction; converting an exception to an error code is delegated to ErrorCodeUtil.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.agent.android.business.util.ErrorCodeUtil;
import com.welvilio.transaction.HttpTransaction;

public class TransactionStateUtil {

    /**
     * e must be non-null, since its class name is read for the log line after conversion.
     */
    public static void setErrorFromException(HttpTransaction transactionState, Exception e) {
        ErrorCodeUtil.convertException(transactionState, e);
        com.welvilio.logging.Logs.error("TransactionStateUtil: Attempting to convert network exception " +
                e.getClass().getName() + " to error code.");

    }

    public static void setErrorMessage(HttpTransaction transactionState, String str) {
        transactionState.setErrorMessage(str);
    }

    public static void fillTransactionState(HttpTransaction transactionState, String hostPort,
                                            int statusCode, int errorCode) {
        // Example: hostPort "" with statusCode -1 leaves host and status untouched, but errorCode
        // is still written.
        if (hostPort != null && !hostPort.equals("")) {
            transactionState.setHostPort(hostPort);
        }
        if (statusCode >= 0) {
            transactionState.setStatusCode((long) statusCode);
        }

        transactionState.setErrorCode(errorCode);
    }
}
