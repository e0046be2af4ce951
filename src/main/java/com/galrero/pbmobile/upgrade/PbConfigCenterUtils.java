/*
 * Keeps the H5 configuration JSON (PbSettingForH5.json) in step between a bundled copy, a writable
 * copy in the app files directory, a server and the global data holder, and downloads a zip of
 * native resources. checkConfigInPbresAndFiles loads both local copies, records the writable
 * copy's opVersion as the starting version and stores whichever copy is newer in PbGlobalData.
 * requestConfigCenter then posts that version to the server and stores the server reply when it
 * succeeds. onConfigCenterReady writes the global config back to disk only if its version rose
 * past the starting one. batDownloadNativeData separately fetches a zip, extracts it under
 * pbres/native and signals its own callback.
 */
package com.galrero.pbmobile.upgrade;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbBinaryHttpResponseHandler;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class PbConfigCenterUtils {

    /**
     * Set by requestConfigCenter, fired at most once by notifyConfigCenterReady and then cleared.
     */
    OnConfigCenterCallback configCenterCallback;
    OnBatNativeCallback batNativeCallback;
    /**
     * Static, so it is shared by every instance. Only notifyConfigCenterReady writes it, and only
     * ever to true, so after the first ready signal later requests in the process never fire their
     * callback.
     */
    public static boolean isWorkDone;
    /**
     * Set to true by each notifyBatNativeReady call; this class never reads it.
     */
    public static boolean isNativeDone;

    public static final int CONFIG_CENTER_DOWNLOAD_TIMEOUT_MS = 2 * 1000;
    public static final int NATIVE_DOWNLOAD_TIMEOUT_MS = 10 * 1000;
    /**
     * Returns an empty object when the writable copy is missing, has zero length or cannot be
     * read. Otherwise it returns whatever readJsonFile parsed, which callers here treat as
     * possibly null.
     */
    public static JSONObject readConfigCenterInFiles() {
        JSONObject h5Cfg = new JSONObject();
        String pathStr = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat("PbSettingForH5.json");
        File h5CfgFile = new File(pathStr);
        if (h5CfgFile.exists() && h5CfgFile.length() > 0) {
            try {
                h5Cfg = readJsonFile(pathStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return h5Cfg;
    }

    /**
     * Reads the bundled copy under CONF_PATH. Any exception, including a missing file, leaves the
     * empty object as the result.
     */
    public static JSONObject readConfigCenterInPbRes() {
        JSONObject json = new JSONObject();
        String pathStr =
                PbMobileApplication.getInstance().getFilesDir().getAbsolutePath()
                        .concat(File.separator).concat(PbGlobalData.CONF_PATH)
                        .concat(File.separator).concat("PbSettingForH5.json");
        try {
            json = readJsonFile(pathStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sizes the buffer from available() and decodes the bytes with the platform default charset. A
     * missing file throws IOException to the caller.
     */
    private static JSONObject readJsonFile(String path) throws IOException {
        BufferedInputStream fis = new BufferedInputStream(new FileInputStream(path));
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        fis.close();
        return (JSONObject) JSONValue.parse(new String(buffer));
    }

    /**
     * The writable copy's body.opVersion becomes the initial version, which onConfigCenterReady
     * later compares against. If there is no writable copy or it has no body, the initial version
     * keeps whatever value it had.
     */
    public static void checkConfigInPbresAndFiles() {
        JSONObject jsonPbres = readConfigCenterInPbRes();
        JSONObject jsonFiles = readConfigCenterInFiles();
        if (jsonFiles != null) {
            JSONObject opStatusFiles = (JSONObject) jsonFiles.get("body");
            if (opStatusFiles != null) {
                int initVersion = PbSTD.StringToInt(opStatusFiles.getAsString("opVersion"));
                PbGlobalData.getInstance().setInitConfigCenterVersion(initVersion);
            }
        }
        compareAndCacheInGlobalData(jsonPbres, jsonFiles);
    }

    /**
     * Null inputs and missing bodies become empty objects so the comparison cannot throw. The
     * whole chosen JSON is stored, not just its body. Ties go to the writable copy: files "5" and
     * pbres "5" give 0 >= 0, so files is chosen; files "4" and pbres "5" give -1, so pbres is
     * chosen.
     */
    public static void compareAndCacheInGlobalData(JSONObject jsonPbres, JSONObject jsonFiles) {
        if (jsonFiles == null) {
            jsonFiles = new JSONObject();
        }
        if (jsonPbres == null) {
            jsonPbres = new JSONObject();
        }

        JSONObject opStatusFiles = (JSONObject) jsonFiles.get("body");
        JSONObject opStatusPbres = (JSONObject) jsonPbres.get("body");

        if(opStatusFiles == null){
            opStatusFiles = new JSONObject();
        }

        if (opStatusPbres == null){
            opStatusPbres = new JSONObject();
        }

        String opVersionFiles = opStatusFiles.getAsString("opVersion");
        String opVersionPbres = opStatusPbres.getAsString("opVersion");

        JSONObject sourceJson = (PbSTD.StringToInt(opVersionFiles)
                - PbSTD.StringToInt(opVersionPbres) >= 0) ? jsonFiles : jsonPbres;

        PbGlobalData.getInstance().setConfigCenterMsg(sourceJson);
    }

    /**
     * Replaces the global config only when the server reply has a body. A null reply, or one
     * without a body, leaves the cached config untouched.
     */
    public static void checkConfigCenterFromServer(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JSONObject opStatusJson = (JSONObject) json.get("body");
        if (opStatusJson == null) {
            return;
        }
        PbGlobalData.getInstance().setConfigCenterMsg(json);
    }

    /**
     * Persists the global config only when its body.opVersion is strictly greater than the initial
     * version. For example, initial 3 and current 4 writes the file; 4 against 4 does not, so an
     * unchanged config is never rewritten.
     */
    public void onConfigCenterReady() {
        JSONObject jsonConfig = PbGlobalData.getInstance().getConfigCenterJson();
        JSONObject opStatusJson = (JSONObject) jsonConfig.get("body");
        if (opStatusJson != null) {
            int opVersion = PbSTD.StringToInt(opStatusJson.getAsString("opVersion"));
            if (opVersion > PbGlobalData.getInstance().getInitConfigCenterVersion()) {
                writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());
            }
        }
    }

    /**
     * Overwrites the writable copy with compact JSON in the default charset. A null input writes
     * nothing, and I/O errors are printed and swallowed.
     */
    public static void writeConfigCenterFile(JSONObject json) {
        if (json == null) {
            return;
        }
        String pathStr = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat("PbSettingForH5.json");
        try {
            FileOutputStream fos = new FileOutputStream(pathStr);
            fos.write(json.toJSONString().getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads opVersion at the top level of the global config, while the other methods read it under
     * body. The file is consulted only when there is no global config at all.
     */
    @Deprecated
    public static String getLocalConfigCenterVersion(Context context) {
        String version = "";
        JSONObject jsonConfig = PbGlobalData.getInstance().getConfigCenterJson();
        if (jsonConfig != null) {
            return jsonConfig.getAsString("opVersion");
        }
        String appDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        File file = new File(appDir, "PbSettingForH5.json");
        if (file.exists() && file.length() > 0) {
            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                String result = new String(buffer);
                JSONObject json = (JSONObject) JSONValue.parse(result);
                version = json.getAsString("opVersion");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public void clearConfigCenterCallback() {
        this.configCenterCallback = null;
    }

    public void clearBatNativeCallback() {
        this.batNativeCallback = null;
    }

    /**
     * Returns this so the caller can later clear the callback. When the feature is disabled or the
     * URL is empty, the ready notification happens synchronously before returning. Otherwise it
     * happens on one of the asynchronous handler paths.
     */
    public PbConfigCenterUtils requestConfigCenter(final Context context, OnConfigCenterCallback callback) {
        configCenterCallback = callback;
        if (!PbGlobalData.getInstance().getConfigCenterEnabled()) {
            notifyConfigCenterReady(context);
            return this;
        }
        final String urlStr = PbGlobalData.getInstance().getConfigCenterUrl();
        final String[] allowedTypes = new String[] { "application/json;charset=UTF-8" };

        if (TextUtils.isEmpty(urlStr)) {
            notifyConfigCenterReady(context);
        } else {
            PbAsyncHttpClient syncClient = new PbAsyncHttpClient();
            JSONObject postData = new JSONObject();
            postData.put("envType", PbGlobalData.getInstance().getConcfigCenterEnvType());
            postData.put("mobile", PbGlobalData.getInstance().getConcfigCenterMobile());
            // "0" is sent when there is no global config or no body, because the resulting
            // NullPointerException is caught.
            String version = "0";
            try {
                JSONObject jsonConfig = PbGlobalData.getInstance().getConfigCenterJson();
                JSONObject opStatusJson = (JSONObject) jsonConfig.get("body");
                version = opStatusJson.getAsString("opVersion");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            postData.put("opVersion", version);
            postData.put("nativeVerNo", PbGlobalData.getInstance().getAppVersion());
            postData.put("orgId", PbGlobalData.getInstance().getJGID());

            try {
                StringEntity stringEntity = new StringEntity(postData.toJSONString(), "utf-8");
                stringEntity.setContentType("application/json");
                stringEntity.setContentEncoding("UTF-8");
                syncClient.post(context, urlStr, stringEntity, "application/json",
                        new PbBinaryHttpResponseHandler(allowedTypes) {

                    // Exceptions raised while the parent handler dispatches a response are logged
                    // and swallowed so they do not escape the message loop.
                    @Override
                    protected void handleMessage(Message msg) {
                        try {
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            PbLog.d("==>配置中心请求响应失败");
                            e.printStackTrace();
                        }
                    }

                    // The reply is decoded with the default charset. Only errorCode "0" updates
                    // the config, and a reply that does not parse still triggers the ready
                    // notification.
                    @Override
                    public void onSuccess(int statusCode, byte[] binaryData) {
                        super.onSuccess(statusCode, binaryData);
                        String resultStr = new String(binaryData);
                        JSONObject json = (JSONObject) JSONValue.parse(resultStr);
                        if (json == null) {
                            notifyConfigCenterReady(context);
                            return;
                        }
                        String errorCode = json.getAsString("errorCode");
                        if ("0".equals(errorCode)) {
                            checkConfigCenterFromServer(json);
                        } else {
                            PbLog.d("==>配置中心请求失败:" + new String(binaryData));
                        }
                        notifyConfigCenterReady(context);
                    }

                    // A failed request only signals readiness, so the previously cached config
                    // stays in use.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        notifyConfigCenterReady(context);
                    }

                    // onFinish also signals readiness after success or failure. The isWorkDone
                    // guard turns these repeated calls into no-ops.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        notifyConfigCenterReady(context);
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                notifyConfigCenterReady(context);
            }
        }
        return this;
    }

    /**
     * The first call from any instance flips the static flag and fires this instance's callback.
     * Every later call does nothing, even if a new callback was registered.
     */
    private void notifyConfigCenterReady(Context context) {
        if (!isWorkDone) {
            isWorkDone = true;


            if (configCenterCallback != null) {
                configCenterCallback.onConfigCenterReady();
                clearConfigCenterCallback();
            }
        }
    }

    /**
     * The opVersion, orgCode and mobile values are appended after "?", so host must not already
     * carry a query string. For example, host "h", JGID "A", version 7 and a guest login give
     * "h?orgCode=A&opVersion=7&mobile=-1". An empty host signals readiness at once.
     */
    public void batDownloadNativeData(final Context context, OnBatNativeCallback callback) {
        batNativeCallback = callback;

        final String host = PbGlobalData.getInstance().getNativeBatDownloadUrl();
        if (TextUtils.isEmpty(host)) {
            notifyBatNativeReady();
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(host);

        // "1" is used when pbNativeVer.cfg is missing, empty or unreadable, or has no numeric
        // opVersion (that case raises the caught NullPointerException).
        String version = "1";
        String fileName = "pbNativeVer.cfg";
        String cfgPath = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);

        JSONObject json = new JSONObject();
        String pathStr = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat(cfgPath);
        File file = new File(pathStr);
        if (file.exists() && file.length() > 0) {
            try {
                json = readJsonFile(pathStr);
                version = PbSTD.IntToString(json.getAsNumber("opVersion").intValue());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        sb.append(String.format("?orgCode=%s&opVersion=%s", PbGlobalData.getInstance().getJGID(), version));
        if (!PbGlobalData.getInstance().isGuestLogin()) {
            sb.append(String.format("&mobile=%s", PbGlobalData.getInstance().getLoginName()));
        } else {
            sb.append("&mobile=-1");
        }
        final String urlStr = sb.toString();


        // Extraction target is files/pbres/native. The temporary zip sits in the files directory,
        // named by the current time in milliseconds.
        final String nativeFilePath = context.getFilesDir().getAbsolutePath() + "/pbres/native";
        final String nowTime = String.format("pbnative_%s.zip", System.currentTimeMillis()+"");
        final String tempZipFilePath = context.getFilesDir().getAbsolutePath() + "/"+nowTime;
        final File tempZipFile = new File(tempZipFilePath);

        AsyncHttpClient syncClient = new AsyncHttpClient();
        syncClient.get(context,urlStr,new FileAsyncHttpResponseHandler(tempZipFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                PbLog.e("native 文件批量下载失败");
                notifyBatNativeReady();
            }

            // The destination directory is created before extraction. A size of 0 is only logged,
            // and the temporary zip is deleted and readiness signalled either way.
            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                File zipfile = file;
                File destDir = new File(nativeFilePath);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                long fileSize = unzip(zipfile, destDir);
                if (fileSize == 0L) {
                    PbLog.e("native 解压失败");
                } else {
                    PbLog.i("native 解压成功");
                }
                if (zipfile.exists() && zipfile.isFile()) {
                    PbLog.i("native 删除临时zip文件:" + zipfile.getName());
                    zipfile.delete();
                }
                notifyBatNativeReady();
            }
        });
	}

    /**
     * Unlike notifyConfigCenterReady there is no one-shot guard. Each call fires whichever
     * callback is currently set and then clears it.
     */
    private void notifyBatNativeReady() {
        isNativeDone = true;
        if (batNativeCallback != null) {
            batNativeCallback.onBatNativeReady();
            clearBatNativeCallback();
        }
    }

    /**
     * Returns the total bytes written across all entries, or 0 after any ZipException or
     * IOException. An archive whose files are all empty also yields 0. Existing files with the
     * same name are overwritten, and folders come only from file paths because directory entries
     * are skipped.
     */
    public long unzip(File zipFile, File destDir) {
        long size = 0L;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entryEnum = zip.entries();
            while (entryEnum.hasMoreElements()) {
                ZipEntry zipEntry = entryEnum.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String zipEntryName = zipEntry.getName();
                // The entry name is resolved against destDir before the check below. A name like
                // "../x" resolves outside destDir and is skipped. The trailing separator stops a
                // sibling such as "native2" from passing as inside "native".
                File entryFile = new File(destDir, zipEntryName);
                // skip entries that would be written outside the destination directory
                if (!entryFile.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (!entryFile.getParentFile().exists()) {
                    entryFile.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(entryFile);
                // copyStream closes both the entry stream and fos through its buffered wrappers.
                size += copyStream(zip.getInputStream(zipEntry), fos);
                fos.close();
            }
        } catch (ZipException e) {
            e.printStackTrace();
            size = 0L;
        } catch (IOException e) {
            e.printStackTrace();
            size = 0L;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                    zip = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Copies in 8192-byte chunks. An IOException is printed rather than thrown, so a partial copy
     * returns only the bytes written before the error. Both wrappers are closed in finally, which
     * also closes the underlying streams.
     */
    private int copyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        int count = 0;
        int totalSize = 0;
        BufferedInputStream bin = new BufferedInputStream(in, 8192);
        BufferedOutputStream bout = new BufferedOutputStream(out, 8192);
        try {
            while ((count = bin.read(buffer, 0, 8192)) != -1) {
                bout.write(buffer, 0, count);
                totalSize += count;
            }
            bout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return totalSize;
    }

    /**
     * Called once the config request has finished or been skipped, whatever its outcome.
     */
    public interface OnConfigCenterCallback {
        void onConfigCenterReady();
    }

    /**
     * Called when the native download path ends, whether it succeeded, failed or was skipped
     * because no host was set.
     */
    public interface OnBatNativeCallback {
        void onBatNativeReady();
    }
}
