/*
 * Sends one HTTP request per instance and keeps its outcome. The constructor appends the encoded
 * query string to the url, asks the subclass for a connection through getHttpConn, and applies
 * fixed timeouts and the subclass's doInput choice. A caller may then add headers with
 * setRequestProperty before calling one of post, put, delete or get. Each of those sets the
 * method, runs the setupSecurityMethods hook for HTTPS connections, connects, writes any body,
 * reads the whole response into result, reports it to the listener, and hands the streams and
 * connection to PbHttpUtils.closeStream. The response code, message and body stay readable through
 * the getters afterwards.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import net.minidev.json.JSONObject;

/**
 * 拼装请求URL，请求处理，这个类不能单独使用
 * 必须继承并实现对应的方法后才能使用
 * @param <HTTPCONN> 请求使用的http connection，必须继承HttpUrlConnection
 */
public abstract class BaseHttpBuilder<HTTPCONN extends HttpURLConnection> {

    /**
     * The one connection this builder drives; it is created in the constructor and passed to
     * PbHttpUtils.closeStream at the end of every request method, so each builder carries one
     * request.
     */
    protected HTTPCONN httpConn;
    /**
     * Body of the last response, with line breaks removed by the line-by-line read; it is set only
     * after the whole body was read, so after a failure it keeps its earlier value, which is null
     * on a fresh builder.
     */
    protected String result;
    /**
     * Set as soon as the server answers and before the body is read, so it holds the status even
     * when reading the body then fails, as HttpURLConnection's getInputStream does by throwing for
     * error statuses such as 404.
     */
    protected int responseCode;
    protected String responseMsg;
    protected long connectTime;
    protected String url;

    /**
     * 构造http连接
     * @param url 连接url
     */
    protected BaseHttpBuilder(String url) {
        this(url, null);
    }

    /**
     * 构造http连接
     * @param url 连接url
     */
    protected BaseHttpBuilder(String url, Map<String, String> params) {
        // The query string is appended before the connection is opened, so the URL the connection
        // targets already carries the parameters. With no params the result is just the bare url;
        // with {a=1,b=2} it becomes url?a=1&b=2, in map iteration order, each key and value
        // URL-encoded in UTF-8.
        this.url = url + buildQueryString(params);
        try {
            // getHttpConn and isDoInput are subclass methods called from this base constructor, so
            // they run before any subclass field initializers; an override must not depend on the
            // subclass's own state.
            httpConn = getHttpConn(this.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both the connect and read timeouts are 20 seconds, given in milliseconds.
        httpConn.setReadTimeout(20 * 1000);
        httpConn.setConnectTimeout(20 * 1000);
        httpConn.setDoInput(isDoInput());
    }

    /**
     * Headers must be added before any request method runs, because those methods call connect and
     * URLConnection rejects new request properties once connected; returning this lets calls be
     * chained, as getRegHttpConn does.
     */
    public BaseHttpBuilder setRequestProperty(String key, String value) {
        httpConn.setRequestProperty(key, value);
        return this;
    }

    /**
     * Returns the literal text "url is empty" rather than null or "", so a null check on the
     * result cannot detect an empty url.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url))
            return "url is empty";
        return url;
    }

    /**
     * 发送post请求，包体为json串，必须返回结果
     * @return 请求的返回结果
     */
    public String post(JSONObject jsonObject, String param, IOnHttpRespond listener) {
        // Only the word string, in any letter case, chooses the Writer-based overload; any other
        // param, including null, goes to the byte-stream overload.
        if ("string".equalsIgnoreCase(param)) {
            return post(jsonObject.toJSONString(), param, listener);
        } else {
            return post(jsonObject, listener);
        }
    }

    /**
     * 发送post请求，包体为json串，必须返回结果
     * @return 请求的返回结果
     */
    public String post(JSONObject jsonObject, IOnHttpRespond listener) {
        // Serializes the JSON object to text once and sends it as the body of the byte-stream
        // post.
        return post(jsonObject.toJSONString(), listener);
    }

    /**
     * 发送post请求，包体为字符串，必须返回结果
     * @param contentString 包体的内容，字符串格式
     * @param listener 回调函数
     * @return 请求的返回结果
     */
    public String post(String contentString, String param, IOnHttpRespond listener) {
        // Same routing test as the JSONObject overload, so either entry point sends a non-"string"
        // param to post(String, IOnHttpRespond).
        if (!"string".equalsIgnoreCase(param)) {
            return post(contentString, listener);
        }
        String msg = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            // doOutput has to be set before connect; together with POST it allows the body to be
            // written after the connection is opened.
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                this.setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            // A null or empty body skips writing, so the POST goes out without a body and writer
            // stays null when it reaches closeStream.
            if (!TextUtils.isEmpty(contentString)) {
                // Characters are encoded by an OutputStreamWriter using the platform default
                // charset.
                writer = new BufferedWriter(new OutputStreamWriter(httpConn.getOutputStream()));
                writer.write(contentString);
                writer.flush();
            }
            // Asking for the response code completes the request, so the body must already be
            // flushed above.
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine drops line terminators, so a body of a, newline, b is stored as ab.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            // The listener hears of success only after the full body is read; an exception
            // anywhere in the try, including one thrown by onMsgReceived itself, leads to onError
            // instead.
            if (listener != null) {
                listener.onMsgReceived(result, responseCode);
            }
            // The return value equals result on success and stays null after any exception, since
            // msg is assigned last.
            msg = builder.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        } finally {
            // Runs on success and failure alike; reader or writer may still be null here when the
            // request failed early or had no body.
            PbHttpUtils.closeStream(reader, writer, httpConn);
        }

        return msg;
    }

    /**
     * 发送post请求，包体为字符串，必须返回结果
     * @param contentString 包体的内容，字符串格式
     * @param listener 回调函数
     * @return 请求的返回结果
     */
    public String post(String contentString, IOnHttpRespond listener) {
        // Byte-stream counterpart of the Writer overload, with the same connect, read and callback
        // steps.
        String msg = null;
        BufferedOutputStream writer = null;
        BufferedReader reader = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                this.setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(contentString)) {
                writer = new BufferedOutputStream(httpConn.getOutputStream());
                // getBytes encodes with the platform default charset.
                writer.write(contentString.getBytes());
                writer.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (listener != null) {
                listener.onMsgReceived(result, responseCode);
            }
            msg = builder.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        } finally {
            PbHttpUtils.closeStream(reader, writer, httpConn);
        }

        return msg;
    }

    /**
     * 发送put请求，包体为字符串，必须返回结果
     * @param contentString 包体的内容，字符串格式
     * @param listener 回调函数
     * @return 请求的返回结果
     */
    public String put(String contentString, IOnHttpRespond listener) {
        // Same steps as the byte-stream post except for the PUT method; doOutput is enabled even
        // when the body is empty.
        String msg = null;
        BufferedOutputStream writer = null;
        BufferedReader reader = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("PUT");
            if (httpConn instanceof HttpsURLConnection) {
                this.setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(contentString)) {
                writer = new BufferedOutputStream(httpConn.getOutputStream());
                writer.write(contentString.getBytes());
                writer.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (listener != null) {
                listener.onMsgReceived(result, responseCode);
            }
            msg = builder.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        } finally {
            PbHttpUtils.closeStream(reader, writer, httpConn);
        }

        return msg;
    }

    /**
     * 发送delete请求，包体为字符串，必须返回结果
     * @param contentString 包体的内容，字符串格式
     * @param listener 回调函数
     * @return 请求的返回结果
     */
    public String delete(String contentString, IOnHttpRespond listener) {
        String msg = null;
        BufferedOutputStream writer = null;
        BufferedReader reader = null;
        try {
            // doOutput is enabled only when there is a body to send, so an empty delete goes out
            // without one.
            httpConn.setDoOutput(!TextUtils.isEmpty(contentString));
            httpConn.setRequestMethod("DELETE");
            if (httpConn instanceof HttpsURLConnection) {
                this.setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(contentString)) {
                writer = new BufferedOutputStream(httpConn.getOutputStream());
                writer.write(contentString.getBytes());
                writer.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (listener != null) {
                listener.onMsgReceived(result, responseCode);
            }
            msg = builder.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        } finally {
            PbHttpUtils.closeStream(reader, writer, httpConn);
        }

        return msg;
    }

    /**
     * 发送get请求，必须返回结果
     * @param listener 回调函数
     * @return 请求的返回结果
     */
    public String get(IOnHttpRespond listener) {
        // An empty url returns null without touching the connection or calling the listener.
        if (TextUtils.isEmpty(url))
            return null;

        String msg = null;
        BufferedReader reader = null;
        try {
            httpConn.setRequestMethod("GET");
            if (httpConn instanceof HttpsURLConnection) {
                this.setupSecurityMethods(httpConn);
            }
            // A GET sends no body, so doOutput is cleared before connecting.
            httpConn.setDoOutput(false);
            httpConn.connect();
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (listener != null) {
                listener.onMsgReceived(result, responseCode);
            }
            msg = builder.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        } finally {
            // Only the reader and the connection exist here, since a GET never opens an output
            // stream.
            PbHttpUtils.closeStream(httpConn, reader);
        }

        return msg;
    }

    /**
     * Builds the query part: for null or empty params the leading '?' is dropped and the result is
     * an empty string, and a null value is sent through String.valueOf as the text null.
     */
    private String buildQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        if (params != null) {
            for (Map.Entry<String, String> entry: params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    builder.append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is supported on every platform.
                    throw new IllegalStateException(e);
                }
            }
        }
        // 去掉末尾多余的'&'，无参数时去掉'?'
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 拼装http connection，由子类实现
     */
    protected abstract HTTPCONN getHttpConn(String baseUrl) throws Exception;

    /**
     * Hook run only when the connection is an HttpsURLConnection, after the method is set and
     * before connect; the default does nothing, so HTTPS requests keep the connection's default
     * settings unless a subclass overrides it.
     */
    protected void setupSecurityMethods(HTTPCONN httpsUrlConn) throws Exception {

    }
    /**
     * 指定是否需要获取输入流
     */
    protected abstract boolean isDoInput();

    /**
     * Returns the body stored by the last request that read its response completely.
     */
    public String getResponse() {
        return result;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
