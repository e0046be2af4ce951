// Stand-in for the monitoring agent's ANR watchdog state (outside SDK that no registry serves).
package com.welvilio.anr;

import com.welvilio.error.TraceException;

import java.util.concurrent.atomic.AtomicInteger;

final class EventDispatcher {
    /**
     * Counts the main thread's heartbeats; CounterWrapTask advances it.
     */
    final AtomicInteger counter = new AtomicInteger(0);

    interface CompletionListener {
        void onComplete();
    }

    interface ReportListener {
        void onReport(TraceException exception);
    }
}
