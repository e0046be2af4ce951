/*
 * Builds a config request from crash logs, device and network state, the last exit time and a gray
 * id, wraps it with a protocol header, and starts a ConfigRequestThread to serialize and send it.
 * sendConfigRequest POSTs the bytes to the configured URL over HTTP or HTTPS, decodes a gzip reply
 * when the server marks one, and reports a 2xx reply to the callback. On any other status or on an
 * exception, retryConfig waits ten seconds and calls sendConfigRequest again. Each retry raises
 * the shared retryCount until it reaches maxRetryCount. Nothing resets that count, so the cap
 * covers every request one instance sends.
 */
package com.welvilio.config2;

import android.content.Context;
import android.text.TextUtils;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.agent.android.business.entity.transfer.ConfigRequestBean;
import com.welvilio.agent.android.business.entity.transfer.SDKProtoHeaderBean;
import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.ConfigStore;
import com.welvilio.device.DeviceInfoManager;
import com.welvilio.viewtrace.GzipUtil;
import com.welvilio.logging.Logger;
import com.welvilio.crash.ConfigCallback;
import com.welvilio.util2.PrefsUtil;
import com.welvilio.util2.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * sdk内部 上行 config 上报类
 *
 */
public class ConfigRequester {
    private static int codeA = 653;
    private static int codeB = 641;
    private static int codeC = 641;
    private static int codeD = 642;
    private static int codeE = 643;
    private static int codeF = 600;
    private static int codeI = 600;
    private static int codeJ = 641;
    private static int codeK = 642;
    private static int codeL = 643;
    private static int codeM = 652;
    private static int codeN = 653;
    private static int codeO = 659;
    private static int codeP = 660;
    private static int codeQ = 691;
    private static int codeR = 652;
    private static int codeS = 659;
    private static int codeT = 659;
    private static int codeU = 125;
    private static int codeV = 102;
    private static int codeW = 104;
    private static int codeX = 110;
    private static int codeY = 111;
    private static int codeZ = 653;

    Logger logger;
    private ConfigCallback callback;
    /**
     * Only retryConfig increments this, so after five retries on this instance, later failures are
     * only logged and never retried.
     */
    private int retryCount = 0;
    private String lastMessage;
    private Context context;
    /**
     * Set only on HTTPS connections, and built in the main constructor with a reference back to
     * this requester.
     */
    private HostnameVerifier hostnameVerifier;
    private X509Certificate certificate;

    /**
     * 判断是否需要重试发送请求
     */
    private boolean isRetryNeeded() {
        return false;

    }

    /**
     * 重试发送config 请求
     */
    private void retryConfig(byte[] request) {
        // The retry is synchronous on the calling thread and may recurse through sendConfigRequest
        // back into this method. On a fresh instance a failing request is therefore tried at most
        // 6 times, with about 50 seconds of sleeping in between.
        if (this.retryCount < maxRetryCount) {
            try {
                logger.error("config self crash trying ... count:" + this.retryCount);
                this.retryCount++;
                Thread.sleep(10000);
                sendConfigRequest(request);
            } catch (Throwable e) {
                logger.error("config self crash error:" + e);
            }
        }
    }

    /**
     * The send path dereferences logger and context, and the no-argument constructor leaves both
     * null, so requests should come from instances built here.
     */
    public ConfigRequester(Context context, Logger logger, ConfigCallback callback) {
        super();
        this.hostnameVerifier = new ConfigHostnameVerifier(this);
        this.context = context;
        this.logger = logger;
        this.callback = callback;
    }

    public ConfigRequester() {
    }

    /**
     * 发送携带崩溃日志的 config 请求
     *
     * @param mCrashLog 崩溃日志
     */
    public final void requestConfigWithCrashLogs(List<CrashLogBean> mCrashLog) {
        if (AgentConfig.getInstance().debugEnabled.get()) {
            logger.info("****************************************************************************");
            logger.info("************************* print Config Crash Request info *************************");
            logger.info("****************************************************************************");
        }

        ConfigRequestBean configRequest = new ConfigRequestBean();
        configRequest.mDeviceStateInfo = DeviceInfoManager.getInstance().collectDeviceState();
        configRequest.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
        configRequest.mIsRetry = isRetryNeeded();
        // A stored value of 0 means no exit time was recorded, so mLastExitTime keeps its default.
        long exitTime = ConfigStore.getLong("exitTime");
        if (0 != exitTime) {
            configRequest.mLastExitTime = exitTime;
        }
        configRequest.mCrashLog = mCrashLog;
        // A missing value and the literal text "null" both become an empty string, so the server
        // never receives the word null as an id.
        String grayId = PrefsUtil.getString(context, "GrayID", "mGrayID");
        if ("null".equals(grayId) || TextUtils.isEmpty(grayId)) {
            grayId = "";
        }
        configRequest.mGrayID = grayId;

        SDKRequestBean sdkRequestBean = new SDKRequestBean();
        sdkRequestBean.mSdkProtoHeader = buildProtoHeader();
        sdkRequestBean.mConfigRequest = configRequest;

        // Returns at once. All network work happens on the new thread, and success is reported
        // only through the callback.
        new ConfigRequestThread(this, sdkRequestBean).start();
    }

    /**
     * Reads the whole body into memory in 1 KB chunks. A read IOException keeps the bytes already
     * read. Returns "" when either argument is null.
     */
    private String readResponse(URLConnection urlConnection, InputStream inputStream) {
        if (urlConnection == null || inputStream == null) {
            return "";
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[1024];
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = byteArrayOutputStream.toByteArray();
        if (null != data) {
            // Decompression depends on the server's Br-Content-Encoding header. If decompression
            // throws, the raw bytes are decoded as text instead.
            String contentEncoding = urlConnection.getHeaderField("Br-Content-Encoding");
            if ((null != contentEncoding) && (contentEncoding.equals("gzip"))) {
                try {
                    data = GzipUtil.decompress(data);
                } catch (Throwable e) {
                    logger.logException("decompress gzip exeption:", e);
                }
            }
        }

        // Decodes with the platform default charset.
        return new String(data);
    }

    /**
     * 发送config 请求
     */
    void sendConfigRequest(byte[] request) {
        URL url = null;
        OutputStream out = null;
        InputStream inputStream = null;
        URLConnection urlConnection = null;
        String configUrl = AgentConfig.getInstance().getConfigUrl();
        boolean isHttpProtocol = configUrl.startsWith("http://");

        try {
            url = new URL(configUrl);
            if (AgentConfig.getInstance().debugEnabled.get()) {
                logger.info("config url：" + configUrl);
            }
            urlConnection = url.openConnection();
            if (isHttpProtocol) {
                ((HttpURLConnection) urlConnection).setRequestMethod("POST");
            } else {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);
                ((HttpsURLConnection) urlConnection).setRequestMethod("POST");
            }

            boolean isGzipOpened = AgentConfig.getInstance().isGzipEnabled();
            // These headers tell the server that the body is gzip and that a gzip reply is
            // accepted, matching the compression ConfigRequestThread applied under the same flag.
            if (isGzipOpened) {
                urlConnection.setRequestProperty("Br-Accept-Encoding", "gzip");
                urlConnection.setRequestProperty("Br-Content-Encoding", "gzip");
            }

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Host", url.getHost());
            // Connecting and reading each get 10 seconds; a timeout throws and is retried like any
            // other exception.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestProperty("ProtoType", "json");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // With a null body only headers are sent; getResponseCode below is what sends the
            // request in that case.
            if (null != request) {
                out = urlConnection.getOutputStream();
                out.write(request);
                out.flush();
            }

            int code = isHttpProtocol ? ((HttpURLConnection) urlConnection).getResponseCode() :
                    ((HttpsURLConnection) urlConnection).getResponseCode();
            // Only codes from 200 to 299 count as success. For example, 204 calls the callback,
            // while 304 or 500 goes to the retry path.
            if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                inputStream = urlConnection.getInputStream();
                String response = readResponse(urlConnection, inputStream);
                // The callback runs for any 2xx, whatever the body contains.
                if (null != callback) {
                    callback.onConfigSuccess();
                }

                if (AgentConfig.getInstance().debugEnabled.get()) {
                    logger.warn("config success,and delete crashes catch. response code:" + StringUtils2.prettyFormat(response));
                }
            } else {
                if (AgentConfig.getInstance().debugEnabled.get()) {
                    logger.error("service fail，retry config " + retryCount + " times. response code:：" + code);
                }
                // The retry runs before this call's finally block, so this connection stays open
                // until the nested retry chain returns.
                retryConfig(request);
            }
        } catch (Throwable e) {
            // Malformed URLs, cast failures, timeouts and I/O errors all reach this path and are
            // retried the same way as a bad status.
            logger.logException("network fail，retry config " + retryCount + " times. throw the exception: ", e);
            retryConfig(request);
        } finally {
            // Failures while closing are swallowed, so cleanup never throws back into the request
            // thread.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != out) {
                    out.close();
                }
                if (null != urlConnection) {
                    if (isHttpProtocol) ((HttpURLConnection) urlConnection).disconnect();
                    else ((HttpsURLConnection) urlConnection).disconnect();
                }
            } catch (Throwable e) {
            }
        }
    }

    private static final int maxRetryCount = 5;

    /**
     * 获取SDK协议头信息
     */
    private static SDKProtoHeaderBean buildProtoHeader() {
        // Built fresh for every request from the current app token, device info and SDK version.
        SDKProtoHeaderBean sdkProtoHeaderBean = new SDKProtoHeaderBean();
        sdkProtoHeaderBean.mApplicationToken = AgentConfig.getInstance().getAppToken();

        sdkProtoHeaderBean.mDeviceInfo = DeviceInfoManager.getInstance().collectDeviceInfo();
        sdkProtoHeaderBean.mSdkVersion = Agent.getAgentVersion();
        return sdkProtoHeaderBean;
    }
}
