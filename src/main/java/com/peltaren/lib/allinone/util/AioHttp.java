/*
 * Fetches JSON over HTTP, caches response text in files and parses a response body into
 * AioItemData lists. httpGet returns the raw body. isResponseOk and parseItemList treat a body
 * whose respHead.respCode is "0" as success. saveCache and loadCache store and return a string as
 * <key>.dat inside the pictures-type directory chosen by FileCacheUtil. Failures inside these
 * methods are caught and reported as null, false or an empty string rather than thrown, so callers
 * must check results.
 */
package com.peltaren.lib.allinone.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.peltaren.lib.allinone.model.AioItemData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class AioHttp {

    /**
     * Synchronized on this instance, so two saves through the same AioHttp run one after the
     * other; loadCache does not take this lock.
     */
    public synchronized void saveCache(Context context, String cacheKey, String jsonStr) {
        if (context == null || TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(jsonStr)) {
            return;
        }
        // FileCacheUtil returns external storage when it is mounted and internal storage
        // otherwise. A null result makes the save return silently.
        File cacheDir = FileCacheUtil.getCacheDirectory(context, Environment.DIRECTORY_PICTURES);
        if (cacheDir == null || !cacheDir.exists()) {
            return;
        }
        String savePath = cacheDir.getAbsolutePath();
        // For example, the key "home" gives <cacheDir>/home.dat. The key is used verbatim, so it
        // must be a valid file name.
        savePath += File.separator + cacheKey + ".dat";
        File saveFile = new File(savePath);
        // Marks the file for removal when the VM exits normally; the write below still goes ahead
        // now.
        saveFile.deleteOnExit();
        BufferedWriter writer = null;
        try {
            // Passing append=false truncates any earlier content stored for the key.
            writer = new BufferedWriter(new FileWriter(saveFile, false));
            writer.write(jsonStr);
            writer.flush();
        } catch (Exception e) {
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Returns null when no directory or no file exists for the key. It returns an empty string
     * when the file is empty or reading fails at once, so callers should treat both null and an
     * empty string as no cache.
     */
    public String loadCache(Context context, String cacheKey) {
        if (context == null || TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        File cacheDir = FileCacheUtil.getCacheDirectory(context, Environment.DIRECTORY_PICTURES);
        if (cacheDir == null || !cacheDir.exists()) {
            return null;
        }
        String cacheFilePath = cacheDir.getAbsolutePath();
        cacheFilePath += File.separator + cacheKey + ".dat";
        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) {
            return null;
        }
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(cacheFile));
            String line = null;
            // readLine strips line terminators, so a multi-line file comes back joined without
            // newlines; JSON text stays parseable after joining. An I/O error mid-read returns
            // whatever was read so far.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
        } finally {
            closeQuietly(reader);
        }
        return builder.toString();
    }

    /**
     * Returns true only when the body is a JSON object whose respHead object has respCode "0". A
     * numeric 0 also matches, because optString converts it to "0". A missing respHead throws and
     * is caught, giving false.
     */
    public boolean isResponseOk(String respose) {
        if (TextUtils.isEmpty(respose)) {
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(respose);
            JSONObject respHead = jsonObj.getJSONObject("respHead");
            String respCode = respHead.optString("respCode");
            if ("0".equals(respCode)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns null, never an empty list, for empty input, a non-zero respCode, an empty relates
     * array or any parse error. Otherwise it returns one AioItemData per element of
     * respBody.relates.
     */
    public List<AioItemData> parseItemList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject respHead = jsonObj.getJSONObject("respHead");
            String respCode = respHead.optString("respCode");
            if (!"0".equals(respCode)) {
                return null;
            }
            JSONObject respBody = jsonObj.getJSONObject("respBody");
            JSONArray array = respBody.getJSONArray("relates");
            if (array.length() < 1) {
                return null;
            }
            List<AioItemData> dataList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object, which discards the
                // whole list through the catch below.
                JSONObject itemJsonObj = array.getJSONObject(i);
                AioItemData data = parseItem(itemJsonObj);
                if (data != null) {
                    dataList.add(data);
                }
            }
            return dataList;
        } catch (Exception e) {
            LogUtil.logError("解析JSON字符串异常，" + json);
        }
        return null;
    }

    /**
     * Every entry keeps the default channel type, and fields absent from the JSON become empty
     * strings through optString. Only channelInfos elements whose type is "2" fill the app fields.
     * When several such elements exist, the last one overwrites the earlier ones.
     */
    private AioItemData parseItem(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        AioItemData data = new AioItemData();
        data.setChannelId(jsonObj.optString("channelId"));
        data.setChannelTitle(jsonObj.optString("channelTitle"));
        data.setChannelName(jsonObj.optString("channelName"));
        data.setChannelRemark(jsonObj.optString("channelRemark"));
        data.setCompany(jsonObj.optString("company"));
        data.setChannelPicUrl(jsonObj.optString("channelPicUrl"));
        JSONArray array = jsonObj.optJSONArray("channelInfos");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null && "2".equalsIgnoreCase(json.optString("type"))) {
                    data.setAppSize(json.optString("appSize"));
                    data.setPkgName(json.optString("pkgName"));
                    data.setLinkUrl(json.optString("linkUrl"));
                }
            }
        }
        return data;
    }

    /**
     * Returns the body only for HTTP 200. Any other status, a malformed URL or a network error
     * yields null. Connect and read each time out after 5000 ms, so the call blocks and belongs
     * off the main thread.
     */
    public String httpGet(String urlStr) {
        String result = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            LogUtil.logError("发起GET请求，" + urlStr);
            URL url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            int httpCode = httpURLConnection.getResponseCode();
            if (httpCode == 200) {
                inputStream = httpURLConnection.getInputStream();
                // An InputStreamReader built without a charset decodes with the platform default
                // encoding, and readLine drops the line breaks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String str = null;
                while ((str = reader.readLine()) != null) {
                    builder.append(str);
                }
                result = builder.toString();
                LogUtil.logError("GET请求，返回结果：" + result);
            } else {
                LogUtil.logError("GET请求，错误的响应码:" + httpCode);
            }
        } catch (Exception e) {
            LogUtil.logError("GET请求，异常：" + e.getMessage());
        } finally {
            // The stream is closed and the connection disconnected on every path, including
            // non-200 responses and exceptions.
            closeQuietly(inputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Accepts null so that finally blocks can pass a stream that was never opened; errors from
     * close are discarded.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

}
