// Stand-in for the monitoring agent's XhrDataBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class XhrDataBean {
    @SerializedName("url")
    public String url;

    @SerializedName("pageUrl")
    public String pageUrl;

    @SerializedName("dnsStart")
    public double dnsStart;

    @SerializedName("dnsEnd")
    public double dnsEnd;

    @SerializedName("connectStart")
    public double connectStart;

    @SerializedName("connectEnd")
    public double connectEnd;

    @SerializedName("ssl")
    public double ssl;

    @SerializedName("startTime")
    public double startTime;

    @SerializedName("endTime")
    public double endTime;

    @SerializedName("firstByteEndTime")
    public double firstByteEndTime;

    @SerializedName("duration")
    public double duration;

    @SerializedName("requestLength")
    public int requestLength;

    @SerializedName("responseLength")
    public int responseLength;

    @SerializedName("statusCode")
    public int statusCode;

    @SerializedName("responseHeader")
    public String responseHeader;

    @SerializedName("nextHopProtocol")
    public String nextHopProtocol;

    @Override
    public String toString() {
        return "XhrDataBean{"
                + "url=" + url
                + ", pageUrl=" + pageUrl
                + ", dnsStart=" + dnsStart
                + ", dnsEnd=" + dnsEnd
                + ", connectStart=" + connectStart
                + ", connectEnd=" + connectEnd
                + ", ssl=" + ssl
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", firstByteEndTime=" + firstByteEndTime
                + ", duration=" + duration
                + ", requestLength=" + requestLength
                + ", responseLength=" + responseLength
                + ", statusCode=" + statusCode
                + ", responseHeader=" + responseHeader
                + ", nextHopProtocol=" + nextHopProtocol
                + '}';
    }
}
