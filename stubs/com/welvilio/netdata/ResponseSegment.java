// Stand-in for the monitoring agent's record of one read of response bytes on a socket (outside SDK that no registry serves).
package com.welvilio.netdata;

/**
 * A continuation follows another read with no write in between.
 */
public final class ResponseSegment {
    private final long time;
    private final int size;
    private final boolean continuation;

    public ResponseSegment(long time, int size, boolean continuation) {
        this.time = time;
        this.size = size;
        this.continuation = continuation;
    }

    public long getTime() {
        return time;
    }

    public int getSize() {
        return size;
    }

    public boolean isContinuation() {
        return continuation;
    }
}
