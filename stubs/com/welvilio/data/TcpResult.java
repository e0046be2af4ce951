// Stand-in for the monitoring agent's result of one native TCP probe (outside SDK that no registry serves).
package com.welvilio.data;

public final class TcpResult {
    private final int tcpType;
    private final String localIp;
    private final int localPort;
    private final String ip;
    private final int port;
    private final int result;
    private final int udpResult;
    private final int tlsHandshakeFailReason;
    private final long startTime;
    private final long connectTime;
    private final long sslTime;
    private final long endTime;
    private final String host;
    private final String sslVersion;
    private final String errorInfo;
    private final int udpRet;

    public TcpResult(int tcpType, String localIp, int localPort, String ip, int port, int result, int udpResult,
            int tlsHandshakeFailReason, long startTime, long connectTime, long sslTime, long endTime, String host,
            String sslVersion, String errorInfo, int udpRet) {
        this.tcpType = tcpType;
        this.localIp = localIp;
        this.localPort = localPort;
        this.ip = ip;
        this.port = port;
        this.result = result;
        this.udpResult = udpResult;
        this.tlsHandshakeFailReason = tlsHandshakeFailReason;
        this.startTime = startTime;
        this.connectTime = connectTime;
        this.sslTime = sslTime;
        this.endTime = endTime;
        this.host = host;
        this.sslVersion = sslVersion;
        this.errorInfo = errorInfo;
        this.udpRet = udpRet;
    }

    @Override
    public String toString() {
        return "TcpResult{tcpType=" + tcpType + ", local=" + localIp + ":" + localPort + ", remote=" + ip + ":" + port
                + ", result=" + result + ", udpResult=" + udpResult + ", tlsHandshakeFailReason="
                + tlsHandshakeFailReason + ", startTime=" + startTime + ", connectTime=" + connectTime
                + ", sslTime=" + sslTime + ", endTime=" + endTime + ", host=" + host + ", sslVersion=" + sslVersion
                + ", errorInfo=" + errorInfo + ", udpRet=" + udpRet + '}';
    }
}
