/*
 * Lets page script download a URL into the app's private files/cache directory and later ask
 * whether a named file is there. httpOrHttpsDownload checks the inherited permission gate, then
 * queues a task on one executor shared by every instance. The task issues a GET, requires a single
 * Content-Type header and a status below 300, and writes the bytes to cache[/subDir]/<last URL
 * segment>. downloadFileExist rebuilds the same path from subDir and fileName. Both routes use
 * isInsideDir to reject any path whose canonical form leaves the cache directory.
 */
package com.galrero.h5browser.engine.impl;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbBinaryHttpResponseHandler;
import com.galrero.h5browser.engine.interfaces.ws.PbHostnameVerifierInterceptor;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class PbWSImpl extends PbBaseModule implements WSInterface {
    private final String moduleName = "PbWebService";

    private PbHostnameVerifierInterceptor hostnameVerifier;

    /**
     * Static, so all instances share one single-thread executor, and download tasks from every
     * page have their run() executed one at a time on that thread, in submission order. The first
     * constructor creates it lazily, and nothing here shuts it down.
     */
    private static volatile ExecutorService executor;

    public PbWSImpl(PbEngine engine) {
        super(engine);

        // Double-checked locking: volatile on the field ensures a thread that sees it non-null
        // also sees the fully built executor. The second check inside the lock stops two racing
        // constructors from each creating one.
        if (executor == null) {
            synchronized (PbWSImpl.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
    }

    @Override
    protected PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.WS;
    }

    /**
     * Returns true only when the file's canonical path lies strictly below basePath's canonical
     * path. Canonical paths resolve '..' and symbolic links, so with base /data/files/cache, a
     * file /data/files/cache/../x becomes /data/files/x and fails. Any IOException from resolving
     * either path counts as outside.
     */
    private static boolean isInsideDir(String basePath, File file) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator keeps siblings with a shared prefix out: /data/files/cache2/a
            // starts with /data/files/cache but not with /data/files/cache/. It also means
            // basePath itself does not count as inside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runnable holding one download request. It is constructed on the calling thread, so anything
     * its constructor throws reaches the caller of httpOrHttpsDownload rather than the executor.
     */
    private static class httpOrHttpsDownloadTask implements Runnable {

        private final String url;
        private final String subDir;
        private final String fileName;

        public httpOrHttpsDownloadTask(String url, String subDir) {
            this.url = url;
            this.subDir = subDir;
            this.fileName = url.substring(url.lastIndexOf("/") + 1);
        }

        @Override
        public void run() {
            PbAsyncHttpClient client = new PbAsyncHttpClient();
            client.get(url, new PbBinaryHttpResponseHandler() {
                // Decides how the raw response becomes success or failure. The body is read only
                // when there is exactly one Content-Type header, and the status code then chooses
                // between sendSuccessMessage and sendFailureMessage.
                @Override
                protected void sendResponseMessage(HttpResponse response) {
                    StatusLine status = response.getStatusLine();
                    Header[] contentTypeHeaders = response.getHeaders("Content-Type");
                    byte[] responseBody = null;
                    if (contentTypeHeaders.length != 1) {
                        //malformed/ambiguous HTTP Header, ABORT!
                        sendFailureMessage(new HttpResponseException(status.getStatusCode(), "None, or more than one, Content-Type Header found!"), responseBody);
                        return;
                    }

                    try {
                        HttpEntity entity = null;
                        HttpEntity temp = response.getEntity();
                        if (temp != null) {
                            // BufferedHttpEntity reads the whole entity into memory before
                            // toByteArray copies it out. A response with no entity leaves
                            // responseBody null and still goes on to the status check.
                            entity = new BufferedHttpEntity(temp);
                            responseBody = EntityUtils.toByteArray(entity);
                        }
                    } catch (IOException e) {
                        // A read failure reports failure with no body and skips the status check.
                        sendFailureMessage(e, (byte[]) null);
                        return;
                    }

                    // Any status of 300 or more, redirects included, is reported as an
                    // HttpResponseException carrying the body. For example, 404 fails with its
                    // reason phrase, while 200 or 204 succeeds.
                    if (status.getStatusCode() >= 300) {
                        sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
                    } else {
                        sendSuccessMessage(status.getStatusCode(), responseBody);
                    }
                }

                // Writes the received bytes to filesDir/cache/subDir/fileName, or to
                // filesDir/cache/fileName when subDir is empty, creating directories as needed.
                // Errors are only logged, so the page never gets a result from the download
                // itself.
                @Override
                public void onSuccess(byte[] binaryData) {
                    String basePath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath().concat(File.separator).concat("cache");
                    String path = basePath;
                    if (!TextUtils.isEmpty(subDir)) {
                        path = path.concat(File.separator).concat(subDir);
                    } else {
                        // With an empty subDir the path ends in a separator, so the file path gets
                        // two in a row (.../cache//b.zip), which java.io.File collapses to
                        // .../cache/b.zip.
                        path = path.concat(File.separator);
                    }
                    File dir = new File(path);
                    File file = new File(path.concat(File.separator).concat(fileName));
                    // This check runs before mkdirs, so a subDir containing '..' creates no
                    // directory outside cache. Example: subDir ../shared gives
                    // .../cache/../shared/b.zip, which is canonically .../files/shared/b.zip and
                    // is rejected.
                    if (!isInsideDir(basePath, file)) {
                        PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- invalid path");
                        return;
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream out = null;
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // FileOutputStream truncates an existing file, so a repeated download
                        // replaces the earlier copy. With null or empty data the file is left
                        // zero-length.
                        out = new FileOutputStream(file);
                        if (binaryData != null && binaryData.length > 0) {
                            out.write(binaryData);
                            out.flush();
                        }
                    } catch (FileNotFoundException e) {
                        PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- FileNotFoundException");
                    } catch (IOException e) {
                        PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- IOException");
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- IOException");
                            }
                        }
                    }
                }

                // Network failures, a bad Content-Type count and statuses of 300 or more all end
                // here and are only logged.
                @Override
                public void onFailure(Throwable error) {
                    PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Failure!");
                }
            });
        }
    }

    /**
     * Returns -1 when the inherited permission check fails and 0 once the task is queued. The 0
     * says nothing about whether the download later succeeds; among these methods, only
     * downloadFileExist can reveal the outcome.
     */
    @JavascriptInterface
    @Override
    public int httpOrHttpsDownload(String url, String subDir) {
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return -1;
        }

        executor.execute(new httpOrHttpsDownloadTask(url, subDir));

        return 0;
    }

    /**
     * Returns false on a failed permission check, an empty fileName, or a path resolving outside
     * filesDir/cache. Otherwise it reports whether something exists at cache[/subDir]/fileName,
     * the same layout onSuccess writes. File.exists is also true for a directory of that name.
     */
    @JavascriptInterface
    @Override
    public boolean downloadFileExist(String subDir, String fileName) {
        boolean downloadFileExist = false;
        boolean hasPermission = hasPermission();
        if (!hasPermission) {
            return downloadFileExist;
        }
        if (TextUtils.isEmpty(fileName)) {
            return downloadFileExist;
        }

        String basePath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath().concat(File.separator).concat("cache");
        String path = basePath;
        if (!TextUtils.isEmpty(subDir)) {
            path = path.concat(File.separator).concat(subDir).concat(File.separator).concat(fileName);
        } else {
            path = path.concat(File.separator).concat(fileName);
        }
        File file = new File(path);
        if (!isInsideDir(basePath, file)) {
            return downloadFileExist;
        }
        downloadFileExist = file.exists();

        return downloadFileExist;
    }

    @JavascriptInterface
    @Override
    public int httpOrHttpsRequest(String method, String url, String params, int type) {
        return 0;
    }
}
