/*
 * Writes timestamped, level-tagged lines to a text file through one PrintWriter kept for the
 * logger's life. The level methods check the current threshold and pass to writeEntry, which
 * formats the message, stamps it using the shared Date and flushes after each line. logException
 * adds the stack trace to the same writer. error also hands the formatted text to a callback taken
 * from AgentConfig.
 */
package com.welvilio.logging;

import android.text.TextUtils;
import android.util.Log;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.config.AgentConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger implements Logger {
    private PrintWriter writer;
    private SimpleDateFormat dateFormat;
    private Date date;
    /**
     * The file constructor sets this to 5. The no-argument constructor leaves it at 0, so every
     * level-gated method then writes nothing.
     */
    private int level;

    public FileLogger(String fileName) {
        this.level = 5;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.date = new Date();
        File file = new File(fileName);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream opened without append mode truncates an existing file, so each
            // logger starts with it empty; any failure surfaces as a RuntimeException.
            this.writer = new PrintWriter(new FileOutputStream(fileName));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void debug(String format, Object... args) {
        if (this.level == 5) {
            this.writeEntry("debug", format, args);
        }
    }

    /**
     * Each line holds the time as yyyy-MM-dd HH:mm:ss, the type in brackets and the message. If
     * formatting fails, a non-empty format is written as it stands; an empty one becomes an
     * error-typed line carrying the exception text.
     */
    private void writeEntry(String logType, String format, Object... objects) {
        String msg;
        try {
            msg = String.format(format, objects);
        } catch (Throwable e) {
            if (!TextUtils.isEmpty(format)) {
                msg = format;
            } else {
                msg = "write log format error: " + e.toString();
                logType = "error";
            }
        }

        this.date.setTime(System.currentTimeMillis());

        try {
            this.writer.write(this.dateFormat.format(this.date) + " [" + logType + "] " + msg + "\n");
            this.writer.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            this.writer.write(this.dateFormat.format(this.date) + " [" + logType + "] " + e.getMessage() + "\n");
            this.writer.flush();
        }

    }

    @Override
    public final void verbose(String format, Object... args) {
        if (this.level >= 4) {
            this.writeEntry("verbose", format, args);
        }
    }

    @Override
    public final void info(String format, Object... args) {
        if (this.level >= 3) {
            this.writeEntry("info", format, args);
        }
    }

    @Override
    public final void plainInfo(String msg) {
    }

    @Override
    public final void warn(String format, Object... args) {
        if (this.level >= 2) {
            this.writeEntry("warn", format, args);
        }
    }

    @Override
    public final void error(String format, Object... args) {
        // The callback gets the message before the level check and regardless of it; a formatting
        // or callback failure is swallowed so file logging still goes ahead.
        Welvilio.ExceptionCallback exceptionHandler = AgentConfig.getInstance().exceptionCallback;
        if (null != exceptionHandler) {
            try {
                exceptionHandler.ExceptionHandler(String.format(format, args));
            } catch (Throwable ignore) {
            }
        }

        if (this.level > 0) {
            this.writeEntry("error", format, args);
        }
    }

    @Override
    public final void logException(String msg, Throwable error) {
        if (this.level > 0) {
            // msg is used as a format with no arguments; if a specifier in it fails, writeEntry
            // falls back to the raw msg.
            this.writeEntry("error", msg, new Object[0]);
            if (null != error) {
                error.printStackTrace(this.writer);
            }

            this.writer.flush();
        }
    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    @Override
    public final void setLevel(int level) {
        if (level <= 5 && level > 0) {
            this.level = level;
        } else {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }
    }

    public FileLogger() {
    }

    /**
     * Splits str into 2000-character pieces logged at warn, the earlier ones under tag plus a
     * counter and the last under the bare tag. For 4500 characters: tag0 gets 0–2000, tag1 gets
     * 2000–4000, tag gets 4000–4500. The loop stops after 100 pieces, so text beyond 200000
     * characters is not logged.
     */
    private static void logLong(String tag, String str) {
        int max = 2000;
        int start = 0;
        int remaining = str.length();

        for (int count = 0; count < 100; ++count) {
            if (remaining <= max) {
                Log.w(tag, str.substring(start, remaining));
                break;
            }

            Log.w(tag + count, str.substring(start, max));
            start = max;
            max += 2000;
        }

    }
}
