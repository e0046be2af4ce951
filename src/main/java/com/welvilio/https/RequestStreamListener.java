/*
 * Watches the request body stream of one connection and writes the bytes sent into its
 * transaction. Stream errors go to the connection's recordError, and completion records the status
 * code and byte count without finishing the transaction.
 */
package com.welvilio.https;

import com.welvilio.transaction.HttpTransaction;
import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;

import java.io.IOException;

final class RequestStreamListener implements StreamListener
{

	private HttpTransaction transaction;
    private HttpURLConnectionExtension connection;

    RequestStreamListener(HttpURLConnectionExtension HttpUrlConnectionExtension, HttpTransaction HttpTransaction)
    {
        connection = HttpUrlConnectionExtension;
        transaction = HttpTransaction;
    }

    @Override
    public final void streamError(StreamEvent streamEvent)
    {
        // The partial count is kept only while the transaction is open; recordError runs either
        // way.
        if (!transaction.isComplete())
        {
            transaction.setBytesSent(streamEvent.getBytesCount());
        }
        connection.recordError(streamEvent.getException());
    }

    @Override
    public final void streamComplete(StreamEvent streamEvent)
    {
        if (!transaction.isComplete())
        {
            try
            {
                // If reading the status throws, the stored status stays as it was and the failure
                // is only logged.
                transaction.setStatusCode(connection.delegate.getResponseCode());
            }
            catch (IOException e)
            {
                HttpURLConnectionExtension.logger.error("HttpURLConnectionExtension.getOutputStream.streamComplete: " + streamEvent);
            }

            // A parseable Content-length request property overrides the streamed count: a property
            // of 512 with 500 bytes streamed records 512, while an unparseable value keeps 500.
            String contentLengthProperty = connection.delegate.getRequestProperty("Content-length");
            long bytesSent = streamEvent.getBytesCount();
            if (contentLengthProperty != null)
            {
                try
                {
                    bytesSent = Long.parseLong(contentLengthProperty);
                }
                catch (NumberFormatException e)
                {
                    // keep the streamed byte count
                }
            }
            transaction.setBytesSent(bytesSent);
        }
    }
}
