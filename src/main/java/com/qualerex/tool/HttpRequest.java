/*
 * Wraps one HttpURLConnection for a native caller. createHttpRequest opens it, setRawHeader adds
 * headers, and get or post starts a thread that sends the request and reads the body as UTF-8. The
 * HTTP code, an error code and the body then go to the native httpRequestFinished along with the
 * qtObjectPtr handle. Headers must be set before get or post. close sets a flag under a lock, so a
 * request that finishes later reports nothing.
 */
package com.qualerex.tool;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;

@Instrumented
public class HttpRequest {

    private final static String TAG = "HttpRequest";

    private HttpURLConnection connection = null;
    /**
     * Opaque handle passed back unchanged to the native callback.
     */
    private String qtObjectPtr = "0";

    /**
     * Read and written only inside blocks synchronized on TAG.
     */
    private boolean closed = false;

    private HttpRequest(HttpURLConnection connection, String qtObjectPtr) {
        this.connection = connection;
        this.qtObjectPtr = qtObjectPtr;
    }

    /**
     * Returns null on any failure, including a malformed URL or a connection that is not HTTP,
     * because the failed cast is caught.
     */
    static HttpRequest createHttpRequest(String urlStr, String qtObjectPtr) {

        try {
            URLConnection conn = new URL(urlStr).openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) HttpInstrumentation.openConnection(conn);

            return new HttpRequest(httpConn, qtObjectPtr);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    void setRawHeader(String header, String value) {
        connection.setRequestProperty(header, value);
    }

    void get() {
        // The empty body is never written, because isPost is false.
        sendHttpRequestAsync("", false);
    }

    void post(String data) {

        sendHttpRequestAsync(data, true);
    }

    /**
     * Each call starts a new thread on the same shared connection.
     */
    private void sendHttpRequestAsync(String param, boolean isPost) {
        final String data = param;
        final boolean post = isPost;
        final HttpURLConnection conn = connection;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendHttpRequestSync(conn, data, post);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void sendHttpRequestSync(HttpURLConnection httpConn, String data, boolean isPost) {

        // On success errCode stays 0. After an exception, httpCode keeps any value read before the
        // failure, and msg stays empty.
        int httpCode = 0, errCode = 0;
        String msg = "";

        try {
            /**
             * 设置请求方式
             */
            httpConn.setRequestMethod(isPost ? "POST" : "GET");

            /**
             * 设置连接超时和读取超时时间
             */
            httpConn.setConnectTimeout(30000);
            // Allows 30 seconds to connect and 60 seconds between reads.
            httpConn.setReadTimeout(60000);

            if (isPost) {
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                /**
                 * Post请求不能使用缓存
                 */
                httpConn.setUseCaches(false);
            }

            /**
             * 连接服务器
             */
            httpConn.connect();

            /**
             * 发送Post String
             */
            if (isPost) {

                OutputStream outputStream = httpConn.getOutputStream();

                outputStream.write(data.getBytes());
                outputStream.flush();
                outputStream.close();
            }

            // Read before the body. For error statuses getInputStream throws, so a 404 reports
            // httpCode 404, errCode 99 and an empty msg.
            httpCode = httpConn.getResponseCode();

            /**
             * 获取从服务器返回的流信息
             */
            InputStream inputStream = httpConn.getInputStream();

            byte[] bufferC = new byte[1024];
            ByteArrayOutputStream bufferS = new ByteArrayOutputStream();
            int length = 0;
            while ((length = inputStream.read(bufferC)) != -1) {
                // The raw bytes are collected first and decoded as UTF-8 once after the last read.
                bufferS.write(bufferC, 0, length);
            }

            /**
             * 返回流信息
             */
            msg = new String(bufferS.toByteArray(), Charset.forName("utf-8"));

            inputStream.close();
            httpConn.disconnect();
        }
        catch (Exception ex) {
            ex.printStackTrace();

            // Default for any other exception; 3 is for unknown host, unknown service or malformed
            // URL, and 4 is for socket timeout.
            errCode = 99;

            MeetingTool.javaLog(MeetingTool.LOG_LEVEL.WARN, "sendHttpRequestSync ex:" + ex.toString());

            if ((ex instanceof UnknownHostException) ||
                    (ex instanceof UnknownServiceException) ||
                    (ex instanceof MalformedURLException)) {
                errCode = 3;
            }
            else if (ex instanceof SocketTimeoutException) {
                errCode = 4;
            }
        }

        // Holding the same lock as close means the callback either completes before closed is set
        // or is skipped entirely.
        synchronized (TAG) {
            if (closed)
                return;

            httpRequestFinished(qtObjectPtr, httpCode, errCode, msg);
        }
    }

    void close() {

        synchronized (TAG) {
            closed = true;
        }

        // Runs outside the lock, so a report already in progress may still complete.
        connection.disconnect();
    }

    /**
     * Native callback that hands the result back to the caller identified by qtObjectPtr.
     */
    private native void httpRequestFinished(String qtObjectPtr, int httpCode, int errCode, String msg);

}
