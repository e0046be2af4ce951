/*
 * Runs the life cycle of the platform's business modules and sets up their config files. The
 * constructor takes the singleton of each of the nine modules. startModule then inits and starts
 * them in a fixed order, each with its own module id, the files directory plus an optional
 * subpath, and the shared API manager and callback singletons; destroy stops them in the same
 * order. copyPbresConf unpacks a zipped config bundle from the app assets into the files directory
 * when the version changes. The class also holds the UI data callback and the name-to-module map
 * that PbAPIManagerImpl reads and writes. Call initialize before startModule or copyPbresConf,
 * because both use the stored context.
 */
package com.galrero.platform.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.generalmodule.PbGeneralModule;
import com.galrero.hqspeedunit.PbHQSpeedModule;
import com.galrero.hqunit.PbHQModule;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.pbselfstock.module.PbSelfStockModule;
import com.galrero.platform.PbPlatMainController;
import com.galrero.platform.api.PbAPIManagerImpl;
import com.galrero.platform.data.PbModuleCallbackImpl;
import com.galrero.platform.data.PbUICallbackInterface;
import com.galrero.tradeModule.PbTradeModule;
import com.galrero.tradespeedunit.PbTradeSpeedModule;
import com.galrero.updatemodule.PbUpdateModule;
import com.galrero.yuntzmodule.PbYunTZModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 主控制类由平台调用，初始化平台及加载业务模块
 */
public class PbPlatMainControllerImpl extends PbPlatMainController {

	private final String tag = "PbPlatMainControllerImpl";
	/**
	 * Static and set only by initialize; it is null until that call.
	 */
	private static Context context;

	private PbSelfStockModule selfStockModule;
	private PbHQModule hqModule;
	private PbHQSpeedModule hqSpeedModule;
	private PbTradeSpeedModule tradeSpeedModule;
	private PbTradeModule tradeModule;
	private PbInformationModule informationModule;
	private PbUpdateModule updateModule;
	private PbYunTZModule yunTZModule;
	private PbGeneralModule generalModule;
	private PbUICallbackInterface dataCallBack;
	/**
	 * Modules add themselves to this registry through PbAPIManagerImpl.RegModule when they start
	 * and remove themselves through UnRegModule when they stop.
	 */
	private HashMap<String, Object> moduleObjects = new HashMap<String, Object>();
	private String moduleConfPath = "";

	/**
	 * Taking the singletons here means startModule and destroy act on the same objects that each
	 * module's own getInstance returns.
	 */
	public PbPlatMainControllerImpl() {
		informationModule = PbInformationModule.getInstance();
		selfStockModule = PbSelfStockModule.getInstance();
		hqModule = PbHQModule.getInstance();
		hqSpeedModule = PbHQSpeedModule.getInstance();
		tradeSpeedModule = PbTradeSpeedModule.getInstance();
		tradeModule = PbTradeModule.getInstance();
		updateModule = PbUpdateModule.getInstance();
		yunTZModule = PbYunTZModule.getInstance();
		generalModule = PbGeneralModule.getInstance();
	}

	@Override
	public void initialize(Context ctx) {
		context = ctx;
	}

	/**
	 * 销毁
	 *
	 */
	public void destroy() {

		// No field is cleared here, so startModule can later init and start the same module
		// objects again.
		if (informationModule != null) {
			informationModule.stop();
		}
		if (selfStockModule != null) {
			selfStockModule.stop();
		}
		if (hqSpeedModule != null) {
			hqSpeedModule.stop();
		}
		if (hqModule != null) {
			hqModule.stop();
		}
		if (tradeSpeedModule != null) {
			tradeSpeedModule.stop();
		}
		if (tradeModule != null) {
			tradeModule.stop();
		}
		if (updateModule != null) {
			updateModule.stop();
		}
		if (yunTZModule != null) {
			yunTZModule.stop();
		}
		if (generalModule != null) {
			generalModule.stop();
		}
	}

	@Override
	public void startModule() {

		String modulePath = "";
		// An empty path uses the files directory itself; a path of "conf" gives files-dir +
		// "/conf".
		if (moduleConfPath == null || moduleConfPath.isEmpty()) {
			modulePath = context.getFilesDir().getPath();
		} else {
			modulePath = context.getFilesDir().getPath() + "/" + moduleConfPath;
		}

		if (informationModule != null) {
			// The values 90000 to 90008 passed to init are module ids, and each module gets a
			// different one.
			informationModule.init(context, 90004, modulePath, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance());
			informationModule.start();
		}

		if (selfStockModule != null) {
			// During start this module reads selfstockserver.cfg under modulePath and registers
			// its service in moduleObjects.
			selfStockModule.init(context, 90005, modulePath, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(), false);
			selfStockModule.start();
		}

		if (hqSpeedModule != null) {
			hqSpeedModule.init(modulePath, 90001, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
			hqSpeedModule.start();
		}

		if (hqModule != null) {
			hqModule.init(modulePath, 90000, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
			hqModule.start();
		}
		
		if (tradeSpeedModule != null) {
			tradeSpeedModule.init(modulePath, 90003, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
			tradeSpeedModule.start();
		}

		if (tradeModule != null) {
			tradeModule.init(modulePath, 90002, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance());
			tradeModule.start();
		}

		if (updateModule != null) {
			updateModule.init(modulePath, 90006, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
			updateModule.start();
		}
		
		if (yunTZModule != null) {
			
			// This module gets its settings as a JSON string, e.g.
			// {"setting":[{"datapath":"/data/.../files"}]}, which points at the plain files
			// directory rather than modulePath.
			JSONObject jsonSetting = new JSONObject();
			JSONArray array = new JSONArray();
			JSONObject settingItem = new JSONObject();
			
			String strLocalData = context.getFilesDir().getPath();
			if(strLocalData!=null)
				settingItem.put("datapath", strLocalData);
			else
				settingItem.put("datapath", "");
			array.add(settingItem);
			jsonSetting.put("setting", array);
			String strParam = jsonSetting.toJSONString();
			int nRtn = yunTZModule.init(modulePath,90007, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), strParam);
			// start runs only if init returns a non-negative value; both results are logged.
			if (nRtn>=0) {
				PbLog.d(tag, nRtn+"");
				nRtn = yunTZModule.start();
				PbLog.d(tag, nRtn+"");
			}else {
				PbLog.d(tag, nRtn+"");				
			}
		}
		
		if (generalModule != null) {
			generalModule.init(modulePath, 90008, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
			generalModule.start();
		}
	}

	public void setModuleConfPath(String moduleFilesPath) {
		moduleConfPath = moduleFilesPath;
	}

	@Override
	public void setModuleParam(int paramId, String paramValue) {


	}

	/**
	 * 复制参数配置文件
	 * 
	 * @param oldPath
	 * @param newPath
	 * @param assetFileName
	 *            assets中的配置压缩包文件名
	 * @param isDeleteFolder
	 *            是否先删除解压路径下的同名文件夹
	 * @return 返回复制是否成功
	 */
	public boolean copyPbresConf(String oldPath, String newPath, String assetFileName, boolean isDeleteFolder) {

		Boolean isUpgrade = true;

		try {
			// Unpacking is skipped only when both versions are given and match ignoring case:
			// "1.2" and "1.2" return false and no file is touched. A null or empty newPath always
			// unpacks.
			if (newPath != null && !newPath.isEmpty()) {
				if (oldPath != null && oldPath.compareToIgnoreCase(newPath) == 0) {
					isUpgrade = false;
				}
			}

			if (isUpgrade) {

				// The zip is expected at files-dir/assetFileName after this copy, and it is
				// extracted into files-dir itself.
				PbFileService.copyAssetFileToFiles(context, assetFileName);
				String filespath = context.getFilesDir().getAbsolutePath();

				File srcFile = new File(filespath + "/" + assetFileName);
				File targetFile = new File(filespath);
				if (!targetFile.exists()) {
					targetFile.mkdirs(); // 创建文件时必须的文件夹。
				}

				// 删除解压路径下与压缩包同名的文件夹
				try {
					// With isDeleteFolder set, the folder named by the archive name up to its
					// first dot is deleted first; e.g. "conf.zip" clears files-dir/conf.
					if (isDeleteFolder && assetFileName != null && !assetFileName.isEmpty()) {
						int value = assetFileName.indexOf(".");
						if (value >= 0 && value < assetFileName.length()) {
							String deleteFile = assetFileName.substring(0, value);
							File decompiressFile = new File(filespath + "/" + deleteFile);
							if (decompiressFile != null) {
								deleteRecursively(decompiressFile);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The copy counts as a success only if at least one byte was extracted. An archive
				// of empty files or directories, or any extraction error, returns false.
				Long i = unzipFile(srcFile, targetFile);

				if (i > 0)
					return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * Copies in 8192-byte chunks and returns the number of bytes copied. It closes both streams,
	 * including the caller's. On a read or write error it returns the count so far instead of
	 * throwing.
	 */
	private int copyStream(final InputStream from, final OutputStream to) {
		final byte[] buf = new byte[0x2000];
		final BufferedInputStream is = new BufferedInputStream(from, buf.length);
		final BufferedOutputStream os = new BufferedOutputStream(to, buf.length);

		int copied = 0;

		try {
			// The loop's update clause adds n to copied after each write.
			for (int n; (n = is.read(buf, 0, buf.length)) != -1; copied += n) {
				os.write(buf, 0, n);
			}
			os.flush();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		return copied;
	}

	/**
	 * Acts exactly like FileOutputStream; write only passes the call on.
	 */
	private final class ProgressReportingOutputStream extends FileOutputStream {
		public ProgressReportingOutputStream(File file) throws FileNotFoundException {
			super(file);
		}

		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
			super.write(buffer, byteOffset, byteCount);
		}
	}

	/**
	 * Writes each file entry to the same relative path under destinationDir, creating parent
	 * folders and overwriting files that exist. It returns the total bytes written, or 0 on any
	 * failure, even when earlier entries were already written.
	 */
	private long unzipFile(File sourceFile, File destinationDir) {
		long extractedByteCount = 0;

		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceFile);
			final long totalZipEntrySizeBytes = totalEntrySize(zipFile);

			for (final Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
				final ZipEntry zipEntry = e.nextElement();
				// Directory entries are skipped; their folders are created as the parents of the
				// file entries.
				if (zipEntry.isDirectory()) {

					continue;
				}

				String strR = zipEntry.getName();
				if (strR != null) {
					// A name containing "../" anywhere ends the whole extraction through the
					// general catch below, which returns 0.
					int nRtn = strR.indexOf("../");
					if (nRtn != -1) {
						throw new Exception("A zip exception:path is invalid : ../ !");
					}

				}

				final File destinationFile = new File(destinationDir, zipEntry.getName());
				if (!destinationFile.getParentFile().exists()) {
					destinationFile.getParentFile().mkdirs();
				}
				if (destinationFile.exists()) {
					// 已存在的文件直接覆盖
				}

				// Write file.
				final ProgressReportingOutputStream fileOut = new ProgressReportingOutputStream(destinationFile);
				// copyStream already closes fileOut through its buffered wrapper before the close
				// on the next line.
				extractedByteCount += copyStream(zipFile.getInputStream(zipEntry), fileOut);
				fileOut.close();

			}
		} catch (final ZipException e) {
			e.printStackTrace();
			return 0;
		} catch (final IOException e) {
			e.printStackTrace();
			return 0;
		} catch (final Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			// The archive is closed on every path, including the returns inside the catch blocks.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		return extractedByteCount;
	}

	/**
	 * Adds up the declared uncompressed sizes and skips entries that report -1; e.g. sizes 100, -1
	 * and 50 give 150.
	 */
	private long totalEntrySize(ZipFile file) {
		long total = 0;

		final Enumeration<? extends ZipEntry> e = file.entries();
		while (e.hasMoreElements()) {
			final ZipEntry zipEntry = e.nextElement();
			if (zipEntry.getSize() >= 0) {
				// May be -1 if unknown.
				total += zipEntry.getSize();
			}
		}

		return total;
	}

	/**
	 * Deletes children before their directory, because File.delete fails on a directory that is
	 * not empty. A path that does not exist is ignored, and delete results are not checked.
	 */
	private void deleteRecursively(File file) {
		// 文件不存在时直接返回
		if (!file.exists()) {
			return;
		}

		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null on an I/O error; in that case, as with an empty directory,
			// only the directory's own delete is attempted.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				deleteRecursively(f);
			}
			file.delete();
		}
	}

	@Override
	public void registerDataCallBack(PbUICallbackInterface pobodatacallback) {
		dataCallBack = pobodatacallback;
	}

	/**
	 * Returns null until registerDataCallBack is called, and PbModuleCallbackImpl drops events
	 * while it is null.
	 */
	@Override
	public PbUICallbackInterface getPoboDataCallBack() {
		return dataCallBack;
	}

	@Override
	public int queryModule(String strKey, int flag, Object object) {
		// Goes through the API manager singleton, which looks names up in the map returned by
		// getMapPbModuleObject.
		return PbAPIManagerImpl.getInstance().QueryModule(strKey, flag, object);
	}

	@Override
	public HashMap<String, Object> getMapPbModuleObject() {
		return moduleObjects;
	}

	/**
	 * Replacing the map replaces the registry: modules registered in the old map are no longer
	 * found by QueryModule.
	 */
	public void setMapPbModuleObject(HashMap<String, Object> moduleObjects) {
		this.moduleObjects = moduleObjects;
	}

}
