/*
 * Appends log lines to one text file per day under the app's files directory. The constructor
 * creates the directory once and throws if it cannot. Each writeLog call then opens that day's
 * file, appends one line and closes it, so a line written after midnight lands in the next day's
 * file.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PbLog的文件输出：每条日志追加到应用files目录下PbLog/yyyy-MM-dd.txt
 */
final class LogToFile {

	private static final String LOG_DIR = "PbLog";

	private final File logDir;

	LogToFile(Context context) throws IOException {
		logDir = new File(context.getFilesDir(), LOG_DIR);
		if (!logDir.isDirectory() && !logDir.mkdirs()) {
			throw new IOException("cannot create " + logDir.getPath());
		}
	}

	/**
	 * Synchronized, so lines written through one instance never interleave. Open, write and close
	 * failures go only to logcat and are never reported to the caller.
	 */
	synchronized void writeLog(int priority, String tag, String msg) {
		Date now = new Date();
		String fileName = new SimpleDateFormat("yyyy-MM-dd").format(now) + ".txt";
		String time = new SimpleDateFormat("HH:mm:ss.SSS").format(now);
		Writer writer = null;
		try {
			writer = new FileWriter(new File(logDir, fileName), true);
			writer.write(time + " " + levelName(priority) + "/" + tag + ": " + msg + "\r\n");
		} catch (IOException e) {
			Log.e("pobo-log", e.toString());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e("pobo-log", e.toString());
				}
			}
		}
	}

	/**
	 * Maps a priority to one letter; ERROR, ASSERT and any unknown value all become E.
	 */
	private static String levelName(int priority) {
		switch (priority) {
		case Log.VERBOSE:
			return "V";
		case Log.DEBUG:
			return "D";
		case Log.INFO:
			return "I";
		case Log.WARN:
			return "W";
		default:
			return "E";
		}
	}
}
