// Stand-in for the monitoring agent's record of one HTTP exchange (outside SDK that no registry serves).
package com.welvilio.transaction;

import android.os.SystemClock;

import com.welvilio.data.Transaction;
import com.welvilio.lifecycle.ListenerRegistry;

/**
 * Filled by the agent's connection wrappers and socket metrics; times are uptime in ms, durations
 * in ms, and a timing nobody measured reads -1.
 */
public class HttpTransaction extends Transaction {
    private final boolean background = ListenerRegistry.isBackground();
    private String url;
    private String host;
    private String hostPort;
    private String ip = "";
    private int port = -1;
    private String protocol;
    private String contentType;
    private String requestHeader;
    private String responseHeader;
    private String errorMessage;
    private String socketKey = "";
    private String okhttpEventUuid = "";
    private int statusCode;
    private int errorCode;
    private int subErrorId;
    private long contentLength = -1;
    private long bytesSent;
    private long bytesReceived;
    private long connectStartTime;
    private long connectEndTime;
    private long responseStartTime;
    private long responseEndTime;
    private long endTime;
    private int duration;
    private int responseDuration;
    private int dnsTime = -1;
    private int sslTime = -1;
    private boolean complete;

    public final boolean isComplete() {
        return complete;
    }

    /**
     * Ends the exchange now; only the first call counts.
     */
    public final void complete() {
        if (!complete) {
            complete = true;
            endTime = SystemClock.uptimeMillis();
        }
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setHostPort(String hostPort) {
        this.hostPort = hostPort;
    }

    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public final String getProtocol() {
        return protocol;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final String getMimeType() {
        return contentType;
    }

    public final void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public final void setRequestHeaders(String requestHeaders) {
        this.requestHeader = requestHeaders;
    }

    public final String getRequestHeader() {
        return requestHeader;
    }

    public final void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public final void setResponseHeaders(String responseHeaders) {
        this.responseHeader = responseHeaders;
    }

    public final String getResponseHeader() {
        return responseHeader;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorId() {
        return errorCode;
    }

    public final int getSubErrorId() {
        return subErrorId;
    }

    public final void setStatusCode(long statusCode) {
        this.statusCode = (int) statusCode;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final long getContentSize() {
        return contentLength >= 0 ? contentLength : bytesReceived;
    }

    public final void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public final long getRequestDataSize() {
        return bytesSent;
    }

    public final void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public final long getResponseDataSize() {
        return bytesReceived;
    }

    public final void setConnectStartTime(long connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public final void setConnectEndTime(long connectEndTime) {
        this.connectEndTime = connectEndTime;
    }

    public final int getConnectTime() {
        return connectEndTime >= connectStartTime && connectStartTime > 0
                ? (int) (connectEndTime - connectStartTime) : -1;
    }

    public final long getResponseStartTime() {
        return responseStartTime;
    }

    public final long getResponseEndTime() {
        return responseEndTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getCallStartTime() {
        return getStartTime();
    }

    public final long getCallEndTime() {
        return endTime;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setResponseDuration(int responseDuration) {
        this.responseDuration = responseDuration;
    }

    /**
     * From the end of connecting to the end of the exchange; -1 before both are known.
     */
    public final int getRequestTime() {
        return connectEndTime > 0 && endTime >= connectEndTime ? (int) (endTime - connectEndTime) : -1;
    }

    public final int getResponseTime() {
        return responseDuration > 0 ? responseDuration : -1;
    }

    public final int getDownloadTime() {
        return responseEndTime >= responseStartTime && responseStartTime > 0
                ? (int) (responseEndTime - responseStartTime) : -1;
    }

    public final int getReadTime() {
        return getDownloadTime();
    }

    public final int getDnsTime() {
        return dnsTime;
    }

    public final int getSslTime() {
        return sslTime;
    }

    public final String getIp() {
        return ip;
    }

    public final int getPort() {
        return port;
    }

    public final String getSocketKey() {
        return socketKey;
    }

    public final String getOkhttpEventUuid() {
        return okhttpEventUuid;
    }

    public final boolean isBackground() {
        return background;
    }

    /**
     * What the socket carrying this exchange measured.
     */
    public final void setSocketMetrics(String ip, int port, int connectTime, int sslTime, String socketKey) {
        this.ip = ip == null ? "" : ip;
        this.port = port;
        if (connectTime >= 0 && connectStartTime == 0) {
            connectEndTime = SystemClock.uptimeMillis();
            connectStartTime = connectEndTime - connectTime;
        }
        this.sslTime = sslTime;
        this.socketKey = socketKey == null ? "" : socketKey;
    }

    @Override
    public String toString() {
        return "HttpTransaction{url=" + url + ", host=" + host + ", hostPort=" + hostPort + ", statusCode=" + statusCode
                + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", protocol=" + protocol
                + ", contentType=" + contentType + ", bytesSent=" + bytesSent + ", bytesReceived=" + bytesReceived
                + ", contentLength=" + contentLength + ", startTime=" + getStartTime() + ", endTime=" + endTime
                + ", duration=" + duration + ", complete=" + complete + '}';
    }
}
