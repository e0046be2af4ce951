/*
 * Downloads one URL to one local file and reports through an optional IDownloadCallback. download
 * deletes any existing file, calls onStart and streams the body in 1 KB chunks, calling onProgress
 * at most about every 300 ms. It then ends with onSuccess or onFailure. All callbacks run
 * synchronously on the thread that called download.
 */
package com.peltaren.lib.allinone.util;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器
 */
@Instrumented
public class FileDownload {

    /**
     * The minimum gap between progress callbacks. It is measured with elapsedRealtime, so
     * wall-clock changes do not affect it.
     */
    private static final long PROGRESS_INTERVAL_MS = 300;

    public static final int MSG_START = 1111;
    public static final int MSG_PROGRESS = 1112;
    public static final int MSG_SUCCESS = 1113;
    public static final int MSG_FAILURE = 1114;

    private String filePath;
    private String url;
    private IDownloadCallback callback;

    public FileDownload(String filePath, String url) {
        this(filePath, url, null);
    }

    public FileDownload(String filePath, String url, IDownloadCallback callback) {
        this.filePath = filePath;
        this.url = url;
        this.callback = callback;
    }

    public void setCallback(IDownloadCallback callback) {
        this.callback = callback;
    }

    public void download() {
        // Throws instead of reporting a failure, so the caller must dispatch download to a
        // background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("download file can not be in main thread.");
        }
        // Bad parameters fail through the callback before onStart is ever called.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(new Exception("文件下载地址不合法"));
            }
            return;
        }
        if (filePath == null) {
            if (callback != null) {
                callback.onFailure(new Exception("文件存储地址不合法"));
            }
            return;
        }
        int totalSize = 0;
        int downloadSize = 0;
        File saveFile = new File(filePath);
        // Any earlier file is removed first, so a failed download leaves either no file or a
        // partial one, never the old content.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        HttpURLConnection connection = null;
        Exception exception = null;
        // startMillis is reset after each progress report, so it marks the last report rather than
        // the start of the download.
        long startMillis = SystemClock.elapsedRealtime();
        long currentMillis = startMillis;
        if (callback != null) {
            callback.onStart();
        }
        try {
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) HttpInstrumentation.openConnection(downloadUrl.openConnection());
            // getContentLength returns -1 when the length is unknown, so the totalSize ==
            // downloadSize check is then skipped. Sizes over 2 GB do not fit in an int.
            totalSize = connection.getContentLength();
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                downloadSize += len;
                currentMillis = SystemClock.elapsedRealtime();
                // For example, chunks arriving 100, 250 and 320 ms after the last report trigger a
                // report only on the 320 ms one. The final chunks may get no progress call;
                // onSuccess follows instead.
                if (currentMillis - startMillis > PROGRESS_INTERVAL_MS) {
                    if (callback != null) {
                        callback.onProgress(totalSize, downloadSize);
                    }
                    startMillis = SystemClock.elapsedRealtime();
                }
            }
            outputStream.flush();
        } catch (Exception e) {
            exception = e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Success requires no exception and, when a length is declared, a byte count equal to it.
        if (exception == null) {
            // For example, an unknown length of -1 passes, while a declared length of 5000 with
            // only 4096 bytes received fails.
            if (totalSize < 0 || totalSize == downloadSize) {
                if (callback != null) {
                    callback.onSuccess(saveFile);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(new Exception("下载失败"));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(exception);
            }
        }
    }

    /**
     * onProgress receives -1 as totalSize when the server declares no length. An exception thrown
     * from onProgress ends the download and arrives at onFailure.
     */
    public interface IDownloadCallback {

        void onStart();

        void onProgress(int totalSize, int downloadSize);

        void onSuccess(File saveFile);

        void onFailure(Exception exception);

    }

}
