/*
 * Discards every message. SwitchableLogger starts with this as its delegate until a real logger is
 * set.
 */
package com.welvilio.logging;

public final class NoOpLogger implements Logger {
    public NoOpLogger() {
    }

    @Override
    public final void debug(String format, Object... args) {
    }

    @Override
    public final void verbose(String format, Object... args) {
    }

    @Override
    public final void info(String format, Object... args) {
    }

    @Override
    public final void plainInfo(String msg) {
    }

    @Override
    public final void warn(String format, Object... args) {
    }

    @Override
    public final void error(String format, Object... args) {
    }

    @Override
    public final void logException(String msg, Throwable error) {
    }

    @Override
    public final int getLevel() {
        // Reports the most verbose level even though nothing is written; setLevel below has no
        // effect.
        return 5;
    }

    @Override
    public final void setLevel(int level) {
    }
}
