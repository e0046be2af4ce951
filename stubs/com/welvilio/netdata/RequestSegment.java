// Stand-in for the monitoring agent's record of one write of request bytes on a socket (outside SDK that no registry serves).
package com.welvilio.netdata;

public final class RequestSegment {
    private final long startTime;
    private final long endTime;
    private final int size;

    public RequestSegment(long startTime, long endTime, int size) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.size = size;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSize() {
        return size;
    }
}
