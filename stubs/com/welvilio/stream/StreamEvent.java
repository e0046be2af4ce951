// Stand-in for the monitoring agent's stream end/failure event (outside SDK that no registry serves).
package com.welvilio.stream;

/**
 * How many bytes went through a watched stream, and the exception when it failed.
 */
public final class StreamEvent {
    private final long bytesCount;
    private final Exception exception;

    public StreamEvent(long bytesCount, Exception exception) {
        this.bytesCount = bytesCount;
        this.exception = exception;
    }

    public long getBytesCount() {
        return bytesCount;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "StreamEvent{bytesCount=" + bytesCount + ", exception=" + exception + '}';
    }
}
