/*
 * Routes messages at five Android log levels to logcat and optionally to a shared LogToFile
 * instance, and separately appends timestamped entries to monthly text files on external storage.
 * Static flags gate the level methods: setLogCat turns on all output, and setLogToFile creates the
 * file logger once and enables file copies. saveLogToFiles ignores those flags and, when the log
 * directory already exists, trims it by oldest month once it passes a size cap before appending.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

public final class PbLog {

	private static LogToFile fileLogger;
	/**
	 * Directory cap of 1 MiB; trimOldLogs deletes only when the regular files together exceed it.
	 */
	private static long maxDirBytes = 1048576L;
	public static final String PB_MSGLOG_PATH = "/PbMobile/PbLog/";
	public static final String DEFAULT_TAG = "PbLog";
	public static boolean DEVELOPEMENT = false;
	public static boolean enableLog = false;

	private PbLog() {

	}

	/**
	 * the built-in string format is: </br>
	 * date:MM-dd-yyyy HH:mm:ss</br> file:source file name</br>
	 * msg:message</br>
	 */
	private static String buildLogEntry(String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("\r\n");
		Date currmilis = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		String logDate = sdf.format(currmilis);
		StackTraceElement ste = new Throwable().getStackTrace()[0];
		String callerLocation = "date:" + logDate;
		sb.append(callerLocation).append("\r\n");
		sb.append("file:" + ste.getFileName()).append("\r\n").append("msg:" + msg).append("\r\n");
		return sb.toString();
	}

	/**
	 * Orders files oldest first by year then month, parsed from names like 10-2016.txt, and
	 * deletes from the front until a third of the set is gone; nine files over the cap lose their
	 * three oldest.
	 */
	private static void trimOldLogs(File logDir) {
		File[] fileList = logDir.listFiles();
		long dirBytes = 0;
		int count = 0;
		if (null != fileList) {
			for (File file : fileList) {
				if (file.isFile()) {
					dirBytes = dirBytes + file.length();
				}
			}
		}
		if (dirBytes > maxDirBytes) {
			// 按文件名中的年份和月份排序日志文件
			Comparator<File> comp = new Comparator<File>() {
				@Override
				public int compare(File logFile1, File logFile2) {
					File file1 = logFile1;
					File file2 = logFile2;
					/**
					 * 文件名正常情况为10-2016.txt
					 */
					String fileStr1[] = (file1.getName()).replace("txt", "").split("-");
					String fileStr2[] = (file2.getName()).replace("txt", "").split("-");
					String fileYear1 = fileStr1[1];
					String fileYear2 = fileStr2[1];
					if (!fileYear1.equals(fileYear2)) {
						return fileYear1.compareTo(fileYear2);
					}
					String fileMonth1 = fileStr1[0];
					String fileMonth2 = fileStr2[0];

					// Returning 1 for equal months stops the TreeSet, which treats a zero result
					// as a duplicate, from dropping files.
					return fileMonth1.equals(fileMonth2) ? 1 : fileMonth1.compareTo(fileMonth2);
				}
			};

			TreeSet<File> sets = new TreeSet<File>(comp);
			sets.addAll(Arrays.asList(fileList));

			for (Iterator<File> it = sets.iterator(); it.hasNext();) {
				File file = it.next();
				if (file.delete()) {
					count++;
				}

				// Deleted files stay in the set, so its size is fixed; failed deletions are not
				// counted, and with under three files the target is zero, which count never
				// equals, so every file is deleted.
				if (count == (sets.size() / 3)) {
					break;
				}
			}
		}
	}

	/**
	 * Nothing is logged unless DEVELOPEMENT is true; the file copy also needs enableLog and a
	 * created fileLogger, and every level method follows this gate.
	 */
	public static void d(String msg) {
		if (DEVELOPEMENT) {
			Log.d(DEFAULT_TAG, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.DEBUG, DEFAULT_TAG, msg);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.d(tag, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.DEBUG, tag, msg);
			}
		}
	}

	public static void e(String msg) {
		if (DEVELOPEMENT) {
			Log.e(DEFAULT_TAG, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.ERROR, DEFAULT_TAG, msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.e(tag, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.ERROR, tag, msg);
			}
		}
	}

	public static void i(String msg) {
		if (DEVELOPEMENT) {
			Log.i(DEFAULT_TAG, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.INFO, DEFAULT_TAG, msg);
			}
		}
	}

	public static void i(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.i(tag, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.INFO, tag, msg);
			}
		}
	}

	/**
	 * Does nothing unless external storage is mounted; the entry is appended to the current
	 * month's file, whose MM-yyyy name matches the ordering in trimOldLogs.
	 */
	public static void saveLogToFiles(String logContent) throws IOException {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String logPath = Environment.getExternalStorageDirectory().getPath().concat(PB_MSGLOG_PATH);
			File msgDir = new File(logPath);
			if (!msgDir.exists()) {
				msgDir.mkdirs();
			} else {
				trimOldLogs(msgDir);
			}

			String log = buildLogEntry(logContent);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-yyyy");
			String fileName = sdf.format(new Date()).concat(".txt");
			File msgFile = new File(msgDir, fileName);
			FileOutputStream fos;
			fos = new FileOutputStream(msgFile, true);
			// getBytes encodes with the platform default charset.
			fos.write(log.getBytes());
			fos.close();
		}
	}

	/**
	 * set whether or not to log to console.
	 * 
	 * @param debug
	 *            if true, log messages to console.
	 */
	public static void setLogCat(boolean debug) {
		DEVELOPEMENT = debug;
	}

	/**
	 * Disabling only clears the flag; construction failures go to logcat, leaving fileLogger null
	 * so file copies are skipped and a later call with true retries.
	 */
	public static void setLogToFile(Context ctx, boolean log2File) {
		enableLog = log2File;
		if (enableLog && null == fileLogger) {
			String exp = null;
			try {
				fileLogger = new LogToFile(ctx);
			} catch (IOException e) {
				exp = e.toString();
			} catch (RuntimeException e) {
				exp = e.toString();
			}

			if (null != exp) {
				Log.e("pobo-log", exp);
			}
		}
	}

	public static void v(String msg) {
		if (DEVELOPEMENT) {
			Log.v(DEFAULT_TAG, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.VERBOSE, DEFAULT_TAG, msg);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.v(tag, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.VERBOSE, tag, msg);
			}
		}
	}

	public static void w(String msg) {
		if (DEVELOPEMENT) {
			Log.w(DEFAULT_TAG, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.WARN, DEFAULT_TAG, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.w(tag, msg);
			if (null != fileLogger && enableLog) {
				fileLogger.writeLog(Log.WARN, tag, msg);
			}
		}
	}

}
