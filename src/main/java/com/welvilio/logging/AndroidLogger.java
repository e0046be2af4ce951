/*
 * Sends log messages to Android logcat after two checks on every call: the console-log switch read
 * from AgentConfig, then this instance's level. The level methods pass the format and arguments to
 * writeLog, which formats them and picks the logcat priority. plainInfo and logException call Log
 * directly. Levels follow the Logger constants, and 5 (debug) is both the most verbose and the
 * default.
 */
package com.welvilio.logging;

import android.util.Log;

import com.welvilio.config.AgentConfig;

public final class AndroidLogger implements Logger {
    private static final String TAG = "BRSDK-Agent";
    private static final String LEGACY_TAG = "ZJR";
    /**
     * Current threshold, kept between 1 and 5 by setLevel; starting at 5 lets every method
     * through.
     */
    private int level = 5;

    /**
     * A format failure does not throw: the exception's text is logged in place of the message.
     * Type codes other than w, v, i, d and e produce no output.
     */
    private static void writeLog(String logType, String format, Object... args) {
        String msg;

        try {
            msg = String.format(format, args);
        } catch (Throwable e) {
            msg = e.toString();
        }

        switch(logType) {
            case "w":
                Log.w("BRSDK-Agent", msg);
                break;
            case "v":
                Log.v("BRSDK-Agent", msg);
                break;
            case "i":
                Log.i("BRSDK-Agent", msg);
                break;
            case "d":
                Log.d("BRSDK-Agent", msg);
                break;
            case "e":
                Log.e("BRSDK-Agent", msg);
                break;
            default:
                break;
        }

    }

    @Override
    public final void debug(String format, Object... args) {
        if (!AgentConfig.getInstance().isConsoleLogEnabled()) {
            return;
        }
        // Debug passes only at the top level; after setLevel(4), for example, this returns without
        // logging.
        if (this.level == 5) {
            writeLog("d", format, args);
        }
    }

    @Override
    public final void verbose(String format, Object... args) {
        if (!AgentConfig.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level >= 4) {
            writeLog("v", format, args);
        }
    }

    @Override
    public final void info(String format, Object... args) {
        if (!AgentConfig.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level >= 3) {
            writeLog("i", format, args);
        }
    }

    /**
     * 用原样输出的log方式打印日志
     * @param msg 需要输出的消息
     */
    @Override
    public final void plainInfo(String msg) {
        if (!AgentConfig.getInstance().isConsoleLogEnabled()) {
            return;
        }
        // The message goes out unformatted under the separate tag, so percent signs print as
        // written.
        if (this.level >= 3) {
            Log.i(LEGACY_TAG, msg);
        }
    }

    @Override
    public final void warn(String format, Object... args) {
        if (!AgentConfig.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level >= 2) {
            writeLog("w", format, args);
        }
    }

    @Override
    public final void error(String format, Object... args) {
        if (!AgentConfig.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level > 0) {
            writeLog("e", format, args);
        }
    }

    @Override
    public final void logException(String msg, Throwable error) {
        if (!AgentConfig.getInstance().isConsoleLogEnabled()) {
            return;
        }
        if (this.level > 0) {
            // Passing the Throwable makes Log.e append its stack trace after msg.
            Log.e("BRSDK-Agent", msg, error);
        }
    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    @Override
    public final void setLevel(int level) {
        // Accepts only 1 to 5; 0 or 6, for example, throws and leaves the old level in place.
        if (level <= 5 && level > 0) {
            this.level = level;
        } else {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }
    }
}
