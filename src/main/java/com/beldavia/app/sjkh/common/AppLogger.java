/*
 * Keeps one log file per process, set by init. Each call always writes to the Android log, then
 * appends a timestamped line to the file when one is set.
 */
package com.beldavia.app.sjkh.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The account opening module's log: each line goes to the Android log and, once init has named
 * the app, to sjkh_log.txt in the app's files folder.
 */
public class AppLogger {

    private static final String TAG = "sjkh";
    private static final String LOG_FILE_NAME = "sjkh_log.txt";

    /**
     * Null until init; while null, log writes only to the Android log.
     */
    private static File logFile;

    private AppLogger() {
    }

    public static synchronized void init(Context context) {
        logFile = new File(context.getApplicationContext().getFilesDir(), LOG_FILE_NAME);
    }

    public static void log(String message) {
        Log.d(TAG, message);
        File file;
        // Read under the class lock because init may set it from another thread.
        synchronized (AppLogger.class) {
            file = logFile;
        }
        if (file == null) {
            return;
        }
        // Example line: "2024-01-31 08:05:09 message", with a newline at the end.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // Appends are made under the same lock, so lines written through log from different
        // threads never mix in the file.
        synchronized (AppLogger.class) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(time + " " + message + "\n");
            } catch (IOException e) {
                // A failed write goes to the Android log only, so log never throws IOException to
                // its caller.
                Log.w(TAG, "log file not written: " + e.getMessage());
            }
        }
    }
}
