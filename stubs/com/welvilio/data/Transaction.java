// Stand-in for the monitoring agent's base of recorded network transactions (outside SDK that no registry serves).
package com.welvilio.data;

import android.os.SystemClock;

/**
 * A network exchange, started at its creation (uptime in ms) on the creating thread.
 */
public abstract class Transaction {
    private final long startTime = SystemClock.uptimeMillis();
    private final long threadId = Thread.currentThread().getId();

    public long getStartTime() {
        return startTime;
    }

    public long getThreadId() {
        return threadId;
    }
}
