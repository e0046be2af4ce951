/*
 * Watches a directory for files closed after writing, since only CLOSE_WRITE is registered. When a
 * reported name contains "trace", it builds a type-1 TraceRecord with the full path under
 * /data/anr/ and passes it to the owner's handleRestoreFromEvent, then report.
 */
package com.welvilio.anr;

import android.os.FileObserver;
import com.welvilio.record.TraceRecord;

final class AnrFileObserver extends FileObserver {
    private AnrMonitor owner;

    AnrFileObserver(AnrMonitor owner, String dir, int mask) {
        super(dir, FileObserver.CLOSE_WRITE);
        this.owner = owner;
    }

    @Override
    public final void onEvent(int event, String path) {
        // Events with no file name are dropped.
        if (path == null) {
            return;
        }
        final String targetPath = "/data/anr/" + path;
        if (targetPath.contains("trace")) {
            final TraceRecord traceRecord = new TraceRecord();
            traceRecord.setType((byte) 1);
            traceRecord.setTracePath(targetPath);
            owner.handleRestoreFromEvent(traceRecord);
            owner.report(traceRecord);
        }
    }
}
