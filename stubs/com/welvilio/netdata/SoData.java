// Stand-in for the monitoring agent's DNS result from its native probe (outside SDK that no registry serves).
package com.welvilio.netdata;

/**
 * One name lookup: domain, answer and canonical name, its start and end (µs) and result code.
 */
public final class SoData {
    private final String domain;
    private final String ip;
    private final int port;
    private final String cname;
    private final long startTime;
    private final long endTime;
    private final int resultCode;

    public SoData(String domain, String ip, int port, String cname, long startTime, long endTime, int resultCode) {
        this.domain = domain;
        this.ip = ip;
        this.port = port;
        this.cname = cname;
        this.startTime = startTime;
        this.endTime = endTime;
        this.resultCode = resultCode;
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

    public String getCname() {
        return cname;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getResultCode() {
        return resultCode;
    }
}
