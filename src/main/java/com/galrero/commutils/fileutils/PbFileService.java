/*
 * Reads and writes files for the app. Instance methods are rooted at its files directory, while
 * the static helpers work on assets, full paths or streams. Writes call makeParentDir first, then
 * overwrite the target, and reads and copies share copyStream. Every stream is closed in a finally
 * block by close, which logs and swallows its own errors. copyFile, copyAssetFileToFiles and
 * saveDataToFile throw instead of turning failures into return values.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写服务。文件名和相对路径都以应用的files目录为根，如"pbres/native/PbThemeConfig.json"；
 * readFileFromPath和静态方法使用完整路径。读取失败时字符串方法返回""，字节方法返回-1。
 */
public class PbFileService {

	private static final String TAG = "PbFileService";
	private static final String CHARSET = "UTF-8";

	private Context context;

	public PbFileService(Context context) {
		this.context = context;
	}

	private File getLocalFile(String fileName) {
		return new File(context.getFilesDir(), fileName);
	}

	/**
	 * 文件字节数，文件不存在时返回-1
	 */
	public int getFileSize(String fileName) {
		File file = getLocalFile(fileName);
		if (!file.isFile()) {
			return -1;
		}
		return (int) file.length();
	}

	/**
	 * 把文件读入buffer，最多读满buffer，返回读到的字节数，失败返回-1
	 */
	public int readFile(String fileName, byte[] buffer) {
		InputStream in = null;
		try {
			in = new FileInputStream(getLocalFile(fileName));
			int total = 0;
			int n;
			// read may return fewer bytes than asked, so the loop keeps filling from offset total
			// until the buffer is full or the stream ends. For example, a 10-byte file read into a
			// 4-byte buffer returns 4 and leaves the rest unread, and an empty buffer returns 0.
			while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) != -1) {
				total += n;
			}
			return total;
		} catch (IOException e) {
			PbLog.e(TAG, "readFile " + fileName + " : " + e);
			return -1;
		} finally {
			close(in);
		}
	}

	/**
	 * 把data的前length个字节写入文件（覆盖原内容），返回写入的字节数，失败返回-1
	 */
	public int saveToFile(String fileName, byte[] data, int length) {
		OutputStream out = null;
		try {
			File file = getLocalFile(fileName);
			makeParentDir(file);
			// FileOutputStream truncates an existing file, so the old content is replaced, not
			// appended to.
			out = new FileOutputStream(file);
			out.write(data, 0, length);
			out.flush();
			// Returns the requested length, because write either writes all of it or throws.
			return length;
		} catch (IOException e) {
			PbLog.e(TAG, "saveToFile " + fileName + " : " + e);
			return -1;
		} finally {
			close(out);
		}
	}

	public boolean deleteFile(String fileName) {
		return getLocalFile(fileName).delete();
	}

	/**
	 * 读取files目录下相对路径的文本文件
	 */
	public String readFileWithPath(String path) {
		// Resolves the relative path against the files directory and delegates, so a missing file
		// gives "" just as readFileFromPath does.
		return readFileFromPath(getLocalFile(path).getPath());
	}

	/**
	 * 把文本写入files目录下的相对路径，不存在的目录会被创建
	 */
	public boolean saveFileWithPath(String path, String content) {
		try {
			saveDataToFile(getLocalFile(path), content);
			return true;
		} catch (IOException e) {
			PbLog.e(TAG, "saveFileWithPath " + path + " : " + e);
			return false;
		}
	}

	/**
	 * 读取完整路径的文本文件
	 */
	public String readFileFromPath(String fullPath) {
		InputStream in = null;
		try {
			in = new FileInputStream(fullPath);
			return readText(in);
		} catch (IOException e) {
			PbLog.e(TAG, "readFileFromPath " + fullPath + " : " + e);
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * 把输入流的内容保存为files目录下的文件
	 */
	public void copyFile(InputStream in, String fileName) throws IOException {
		File file = getLocalFile(fileName);
		makeParentDir(file);
		// The caller owns in and must close it; only the output stream is closed here. A failure
		// to open the target propagates as IOException.
		OutputStream out = new FileOutputStream(file);
		try {
			copyStream(in, out);
		} finally {
			close(out);
		}
	}

	/**
	 * 把assets中的文件复制到files目录下的同名文件
	 */
	public static void copyAssetFileToFiles(Context context, String assetFileName) throws IOException {
		InputStream in = context.getAssets().open(assetFileName);
		try {
			// Reuses the asset name as the relative target path, so "a/b.json" in assets lands at
			// files/a/b.json, with its folder created.
			new PbFileService(context).copyFile(in, assetFileName);
		} finally {
			close(in);
		}
	}

	/**
	 * 读取assets中的文本文件，失败返回""
	 */
	public static String getFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return readText(in);
		} catch (IOException e) {
			PbLog.e(TAG, "getFromAssets " + fileName + " : " + e);
			return "";
		} finally {
			close(in);
		}
	}

	public static String getSDCardDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean makeDir(String dirPath) {
		File dir = new File(dirPath);
		// True when the directory already exists or was just created along with its missing
		// parents.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 把文本写入文件（覆盖原内容）
	 */
	public static void saveDataToFile(File file, String content) throws IOException {
		makeParentDir(file);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes(CHARSET));
			out.flush();
		} finally {
			close(out);
		}
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				PbLog.e(TAG, "close : " + e);
			}
		}
	}

	private static void makeParentDir(File file) {
		File parent = file.getParentFile();
		// The mkdirs result is not checked; if the folder cannot be made, opening the output
		// stream afterwards throws.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		// Decodes only after the whole stream is buffered, so a multi-byte UTF-8 character split
		// across two reads is not broken.
		return out.toString(CHARSET);
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
