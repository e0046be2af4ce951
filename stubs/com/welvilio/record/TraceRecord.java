// Stand-in for the monitoring agent's ANR record (outside SDK that no registry serves).
package com.welvilio.record;

import com.welvilio.error.TraceException;

/**
 * Type 1 points at a trace file, type 2 carries an exception.
 */
public final class TraceRecord {
    private byte type;
    private String tracePath;
    private TraceException exception;

    public void setType(byte type) {
        this.type = type;
    }

    public void setTracePath(String tracePath) {
        this.tracePath = tracePath;
    }

    public void setException(TraceException exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "TraceRecord{type=" + type + ", tracePath=" + tracePath + ", exception=" + exception + '}';
    }
}
