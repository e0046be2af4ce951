/*
 * Copies response details from an HttpURLConnection into an HttpTransaction: the URL, and the
 * content length and status code that are passed to the inherited fillTransactionState.
 */
package com.welvilio.https;

import com.welvilio.agent.android.engine.network.TransactionStateUtil;
import com.welvilio.transaction.HttpTransaction;
import com.welvilio.logging.Logs;

import java.net.HttpURLConnection;

public final class HttpTransactionRecorder extends TransactionStateUtil
{
	public static void recordResponse(HttpTransaction transaction, HttpURLConnection connection)
	{
        if (connection != null)
        {
            try
            {
                // getResponseCode can throw when the request fails; the error is only logged, so
                // callers do not see it.
                fillTransactionState(transaction, "", connection.getContentLength(), connection.getResponseCode());
            }
            catch (Throwable th)
            {
                Logs.logException("Failed to retrieve response code due to exception: ", th);
            }
        }
	}

	public static void recordUrl(HttpTransaction transaction, HttpURLConnection connection) {
		if (connection != null) {
			transaction.setUrl(connection.getURL().toString());
		}
	}

}
