// Stand-in for the monitoring agent's per-socket measurements (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.network.socket;

import android.os.SystemClock;

import com.welvilio.netdata.RequestSegment;
import com.welvilio.netdata.ResponseSegment;
import com.welvilio.transaction.HttpTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What one socket saw: where it connected, how long connecting and the TLS handshake took, and
 * when request and response bytes went through. Times are uptime in ms.
 */
public final class NetworkMetrics {
    private final long time;
    private final int hash;
    private String host;
    private String ip;
    private int port = -1;
    private long connectStartTime;
    private long connectEndTime;
    private int sslTime = -1;
    private long threadId;
    private String threadName;
    private IOException exception;
    private boolean outputStreamRequested;
    private boolean lastWasReceive;
    private final List<RequestSegment> requestSegments = new ArrayList<RequestSegment>();
    private final List<ResponseSegment> responseSegments = new ArrayList<ResponseSegment>();
    private final List<Long> transactionStartTimes = new ArrayList<Long>();
    private HttpTransaction listener;

    public NetworkMetrics() {
        this.time = SystemClock.uptimeMillis();
        this.hash = System.identityHashCode(this);
    }

    public NetworkMetrics(NetworkMetrics source) {
        synchronized (source) {
            this.time = source.time;
            this.hash = source.hash;
            this.host = source.host;
            this.ip = source.ip;
            this.port = source.port;
            this.connectStartTime = source.connectStartTime;
            this.connectEndTime = source.connectEndTime;
            this.sslTime = source.sslTime;
            this.threadId = source.threadId;
            this.threadName = source.threadName;
            this.exception = source.exception;
            this.outputStreamRequested = source.outputStreamRequested;
            this.requestSegments.addAll(source.requestSegments);
            this.responseSegments.addAll(source.responseSegments);
            this.transactionStartTimes.addAll(source.transactionStartTimes);
        }
    }

    public synchronized void setHost(String host) {
        this.host = host;
    }

    public synchronized void setIp(String ip) {
        this.ip = ip;
    }

    public synchronized void setPort(int port) {
        this.port = port;
    }

    public synchronized void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public synchronized void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public synchronized void setConnectStartTime(long connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public synchronized void setConnectEndTime(long connectEndTime) {
        this.connectEndTime = connectEndTime;
        pushToListener();
    }

    public synchronized void setException(IOException exception) {
        this.exception = exception;
    }

    public synchronized void setHandshakeTime(String host, int millis) {
        if (host != null && this.host == null) {
            this.host = host;
        }
        this.sslTime = millis;
        pushToListener();
    }

    public synchronized void onOutputStreamRequested() {
        outputStreamRequested = true;
    }

    public synchronized void onBytesSent(int size, long startTime, long endTime) {
        requestSegments.add(new RequestSegment(startTime, endTime, size));
        lastWasReceive = false;
    }

    public synchronized void onBytesReceived(int size, long time) {
        responseSegments.add(new ResponseSegment(time, size, lastWasReceive));
        lastWasReceive = true;
    }

    /**
     * The exchange that now runs over this socket gets what the socket measured.
     */
    public synchronized void setListener(HttpTransaction listener) {
        this.listener = listener;
        if (listener != null) {
            transactionStartTimes.add(listener.getStartTime());
        }
        pushToListener();
    }

    private void pushToListener() {
        if (listener != null) {
            int connectTime = connectEndTime >= connectStartTime && connectStartTime > 0
                    ? (int) (connectEndTime - connectStartTime) : -1;
            listener.setSocketMetrics(ip, port, connectTime, sslTime, getDomain() + ":" + port);
        }
    }

    public synchronized String getDomain() {
        return host != null ? host : ip;
    }

    public long getTime() {
        return time;
    }

    public int getHash() {
        return hash;
    }

    public synchronized String getIp() {
        return ip;
    }

    public synchronized int getPort() {
        return port;
    }

    public synchronized long getConnectStartTime() {
        return connectStartTime;
    }

    public synchronized long getConnectEndTime() {
        return connectEndTime;
    }

    public synchronized int getSslTime() {
        return sslTime;
    }

    public synchronized long getThreadId() {
        return threadId;
    }

    public synchronized IOException getException() {
        return exception;
    }

    public synchronized List<RequestSegment> getRequestSegments() {
        return new ArrayList<RequestSegment>(requestSegments);
    }

    public synchronized List<ResponseSegment> getResponseSegments() {
        return new ArrayList<ResponseSegment>(responseSegments);
    }

    public synchronized List<Long> getTransactionStartTimes() {
        return new ArrayList<Long>(transactionStartTimes);
    }

    @Override
    public synchronized String toString() {
        return "NetworkMetrics{host=" + host + ", ip=" + ip + ", port=" + port + ", connect=" + connectStartTime + "-"
                + connectEndTime + ", sslTime=" + sslTime + ", thread=" + threadName + ", exception=" + exception
                + ", requests=" + requestSegments.size() + ", responses=" + responseSegments.size() + '}';
    }
}
