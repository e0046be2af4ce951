/*
 * Turns each non-null TraceException from the dispatcher into a type-2 TraceRecord. It passes the
 * record through the owner's handleRestoreFromEvent and report, then calls onExceptionReported.
 * Null reports are ignored.
 */
package com.welvilio.anr;

import com.welvilio.error.TraceException;
import com.welvilio.record.TraceRecord;

final class ReportCallback implements EventDispatcher.ReportListener{
    private AnrMonitor owner;

    ReportCallback(AnrMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onReport(TraceException exception) {
        if (exception == null) {
            return;
        }
        final TraceRecord record = new TraceRecord();
        record.setType((byte) 2);
        record.setException(exception);
        owner.handleRestoreFromEvent(record);
        owner.report(record);
        owner.onExceptionReported();
    }
}
