// Stand-in for the monitoring agent's per-socket record built from socket metrics (outside SDK that no registry serves).
package com.welvilio.netdata;

import android.os.SystemClock;

import com.welvilio.agent.android.engine.network.socket.NetworkMetrics;
import com.welvilio.lifecycle.ListenerRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one socket as its metrics reported it, times in uptime ms; setTimings narrows it to
 * one exchange on that socket.
 */
public final class SocketData {
    private String domain;
    private String ip;
    private int port;
    private long connectStartTime;
    private long connectEndTime;
    private long sslTime;
    private int errorId;
    private int subErrorId;
    private boolean background;
    private long updateTime;
    private long requestStartTime;
    private long requestEndTime;
    private long responseStartTime;
    private long responseEndTime;
    private int requestDataSize;
    private int responseDataSize;
    private List<RequestSegment> requestSegments = new ArrayList<RequestSegment>();
    private List<ResponseSegment> responseSegments = new ArrayList<ResponseSegment>();
    private List<Long> startTimes = new ArrayList<Long>();
    private List<Long> threadIds = new ArrayList<Long>();

    public SocketData(NetworkMetrics metrics) {
        update(metrics);
    }

    public SocketData(SocketData source) {
        domain = source.domain;
        ip = source.ip;
        port = source.port;
        connectStartTime = source.connectStartTime;
        connectEndTime = source.connectEndTime;
        sslTime = source.sslTime;
        errorId = source.errorId;
        subErrorId = source.subErrorId;
        background = source.background;
        updateTime = source.updateTime;
        requestStartTime = source.requestStartTime;
        requestEndTime = source.requestEndTime;
        responseStartTime = source.responseStartTime;
        responseEndTime = source.responseEndTime;
        requestDataSize = source.requestDataSize;
        responseDataSize = source.responseDataSize;
        requestSegments = new ArrayList<RequestSegment>(source.requestSegments);
        responseSegments = new ArrayList<ResponseSegment>(source.responseSegments);
        startTimes = new ArrayList<Long>(source.startTimes);
        threadIds = new ArrayList<Long>(source.threadIds);
    }

    /**
     * Takes the socket's latest state; a failure on the socket marks the record with error 652.
     */
    public void update(NetworkMetrics metrics) {
        domain = metrics.getDomain();
        ip = metrics.getIp();
        port = metrics.getPort();
        connectStartTime = metrics.getConnectStartTime();
        connectEndTime = metrics.getConnectEndTime();
        sslTime = Math.max(metrics.getSslTime(), 0);
        if (metrics.getException() != null) {
            errorId = 652;
        }
        background = ListenerRegistry.isBackground();
        updateTime = SystemClock.uptimeMillis();
        requestSegments = metrics.getRequestSegments();
        responseSegments = metrics.getResponseSegments();
        startTimes = metrics.getTransactionStartTimes();
        if (!threadIds.contains(metrics.getThreadId())) {
            threadIds.add(metrics.getThreadId());
        }
    }

    public void setTimings(long requestStartTime, long requestEndTime, long responseStartTime, long responseEndTime,
            int requestDataSize, int responseDataSize, int sslTime, long connectStartTime, long connectEndTime) {
        this.requestStartTime = requestStartTime;
        this.requestEndTime = requestEndTime;
        this.responseStartTime = responseStartTime;
        this.responseEndTime = responseEndTime;
        this.requestDataSize = requestDataSize;
        this.responseDataSize = responseDataSize;
        this.sslTime = sslTime;
        this.connectStartTime = connectStartTime;
        this.connectEndTime = connectEndTime;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public long getConnectStartTime() {
        return connectStartTime;
    }

    public long getConnectEndTime() {
        return connectEndTime;
    }

    public long getSslTime() {
        return sslTime;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getSubErrorId() {
        return subErrorId;
    }

    public boolean isBackground() {
        return background;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public long getRequestEndTime() {
        return requestEndTime;
    }

    public long getResponseStartTime() {
        return responseStartTime;
    }

    public long getResponseEndTime() {
        return responseEndTime;
    }

    /**
     * From the end of the request to the first response byte, in ms.
     */
    public int getResponseTime() {
        return responseStartTime > requestEndTime && requestEndTime > 0 ? (int) (responseStartTime - requestEndTime) : 0;
    }

    public int getRequestDataSize() {
        return requestDataSize;
    }

    public int getResponseDataSize() {
        return responseDataSize;
    }

    public List<RequestSegment> getRequestSegments() {
        return requestSegments;
    }

    public List<ResponseSegment> getResponseSegments() {
        return responseSegments;
    }

    public List<Long> getStartTimes() {
        return startTimes;
    }

    public List<Long> getThreadIds() {
        return threadIds;
    }
}
