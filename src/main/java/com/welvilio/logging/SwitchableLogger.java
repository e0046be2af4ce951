/*
 * Forwards every logging call to a replaceable delegate while holding this object's lock, for each
 * call and for the swap. Calls from different threads therefore run one at a time, and setDelegate
 * waits until any call in progress has returned.
 */
package com.welvilio.logging;

public final class SwitchableLogger implements Logger {
    /**
     * Starting with NoOpLogger means output before setDelegate is dropped; passing null to
     * setDelegate makes later calls throw NullPointerException.
     */
    private Logger delegate = new NoOpLogger();

    public final void setDelegate(Logger log) {
        synchronized(this) {
            this.delegate = log;
        }
    }

    @Override
    public final void debug(String format, Object... args) {
        synchronized(this) {
            this.delegate.debug(format, args);
        }
    }

    @Override
    public final void verbose(String format, Object... args) {
        synchronized(this) {
            this.delegate.verbose(format, args);
        }
    }

    @Override
    public final void info(String format, Object... args) {
        synchronized(this) {
            this.delegate.info(format, args);
        }
    }

    /**
     * Not forwarded: plain messages are dropped whatever the delegate is.
     */
    @Override public final void plainInfo(String msg) {
    }

    @Override
    public final void warn(String format, Object... args) {
        synchronized(this) {
            this.delegate.warn(format, args);
        }
    }

    @Override
    public final void error(String format, Object... args) {
        synchronized(this) {
            this.delegate.error(format, args);
        }
    }

    @Override
    public final void logException(String msg, Throwable error) {
        synchronized(this) {
            this.delegate.logException(msg, error);
        }
    }

    @Override
    public final int getLevel() {
        synchronized(this) {
            return this.delegate.getLevel();
        }
    }

    @Override
    public final void setLevel(int level) {
        synchronized(this) {
            this.delegate.setLevel(level);
        }
    }
}
