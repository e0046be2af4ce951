/*
 * Report listener that rethrows each reported TraceException to the caller of onReport rather than
 * recording it.
 */
package com.welvilio.anr;

import com.welvilio.error.TraceException;

final class ThrowingCallback implements EventDispatcher.ReportListener {

    ThrowingCallback() {
    }

    @Override
    public final void onReport(TraceException exception) {
        throw exception;
    }
}
