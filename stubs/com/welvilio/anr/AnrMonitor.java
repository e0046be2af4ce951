// Stand-in for the monitoring agent's ANR monitor (outside SDK that no registry serves).
package com.welvilio.anr;

import com.welvilio.logging.LogRegistry;
import com.welvilio.record.TraceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ANR records its observers report, at most 10.
 */
public final class AnrMonitor {
    private static final int MAX_RECORDS = 10;
    private final List<TraceRecord> records = new ArrayList<TraceRecord>();
    private int reportedExceptions;

    void handleRestoreFromEvent(TraceRecord record) {
        LogRegistry.getLogger().info("anr record: %s", record);
    }

    synchronized void report(TraceRecord record) {
        if (records.size() >= MAX_RECORDS) {
            records.remove(0);
        }
        records.add(record);
    }

    synchronized void onExceptionReported() {
        reportedExceptions++;
    }
}
