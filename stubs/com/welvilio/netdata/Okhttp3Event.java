// Stand-in for the monitoring agent's record of one OkHttp call (outside SDK that no registry serves).
package com.welvilio.netdata;

/**
 * Times of the call's phases in ms, its start and end in uptime ms.
 */
public final class Okhttp3Event {
    private final String uuid;
    private final String url;
    private final String ip;
    private final int port;
    private final long startTime;
    private final long endTime;
    private final int dnsTime;
    private final int connectTime;
    private final int sslTime;
    private final int requestTime;
    private final int responseTime;
    private final int downloadTime;
    private final long responseDataSize;

    public Okhttp3Event(String uuid, String url, String ip, int port, long startTime, long endTime, int dnsTime,
            int connectTime, int sslTime, int requestTime, int responseTime, int downloadTime, long responseDataSize) {
        this.uuid = uuid;
        this.url = url;
        this.ip = ip;
        this.port = port;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dnsTime = dnsTime;
        this.connectTime = connectTime;
        this.sslTime = sslTime;
        this.requestTime = requestTime;
        this.responseTime = responseTime;
        this.downloadTime = downloadTime;
        this.responseDataSize = responseDataSize;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDnsTime() {
        return dnsTime;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public int getSslTime() {
        return sslTime;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public int getDownloadTime() {
        return downloadTime;
    }

    public long getResponseDataSize() {
        return responseDataSize;
    }
}
