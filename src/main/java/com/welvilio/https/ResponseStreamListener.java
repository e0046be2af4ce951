/*
 * Watches the response body stream of one connection and closes out its transaction. An error
 * records the partial byte count and goes to recordError; completion stores the status, bytes and
 * content length, then calls finishTransaction to report the transaction.
 */
package com.welvilio.https;

import com.welvilio.transaction.HttpTransaction;
import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;

import java.io.IOException;

final class ResponseStreamListener implements StreamListener
{
    private HttpURLConnectionExtension connection;
    private HttpTransaction transaction;

    ResponseStreamListener(HttpURLConnectionExtension HttpUrlConnectionExtension, HttpTransaction HttpTransaction)
    {
        connection = HttpUrlConnectionExtension;
        transaction = HttpTransaction;
    }

    @Override
    public final void streamError(StreamEvent streamEvent)
    {
        if (!transaction.isComplete())
        {
            transaction.setBytesReceived(streamEvent.getBytesCount());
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
                transaction.setStatusCode(connection.delegate.getResponseCode());
            }
            catch (IOException e)
            {
                HttpURLConnectionExtension.logger.error("HttpURLConnectionExtension.getInputStream.streamComplete: " + streamEvent);
            }

            long contentLength = connection.delegate.getContentLength();
            long bytesCount = streamEvent.getBytesCount();
            // A negative stream count is not stored, but the content length is stored even when it
            // is -1: 2048 bytes streamed with no Content-Length header give 2048 received and a
            // length of -1.
            if (bytesCount >= 0L)
            {
                transaction.setBytesReceived(bytesCount);
            }
            transaction.setContentLength(contentLength);
            connection.finishTransaction(transaction);
        }
    }
}
