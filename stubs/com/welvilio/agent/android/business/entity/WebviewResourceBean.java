// Stand-in for the monitoring agent's WebviewResourceBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class WebviewResourceBean {
    @SerializedName("ns")
    public long navigationStart;

    @SerializedName("st")
    public double startTime;

    @SerializedName("rt")
    public String resourceType;

    @SerializedName("n")
    public String name;

    @SerializedName("dr")
    public double duration;

    @SerializedName("fs")
    public double fetchStart;

    @SerializedName("dls")
    public double domainLookupStart;

    @SerializedName("dle")
    public double domainLookupEnd;

    @SerializedName("cs")
    public double connectStart;

    @SerializedName("ce")
    public double connectEnd;

    @SerializedName("scs")
    public double secureConnectionStart;

    @SerializedName("reqs")
    public double requestStart;

    @SerializedName("rsps")
    public double responseStart;

    @SerializedName("rspe")
    public double responseEnd;

    @SerializedName("ts")
    public long transferSize;

    @SerializedName("ens")
    public long encodedBodySize;

    @SerializedName("des")
    public long decodedBodySize;

    @SerializedName("pr")
    public String nextHopProtocol;

    @Override
    public String toString() {
        return "WebviewResourceBean{"
                + "navigationStart=" + navigationStart
                + ", startTime=" + startTime
                + ", resourceType=" + resourceType
                + ", name=" + name
                + ", duration=" + duration
                + ", fetchStart=" + fetchStart
                + ", domainLookupStart=" + domainLookupStart
                + ", domainLookupEnd=" + domainLookupEnd
                + ", connectStart=" + connectStart
                + ", connectEnd=" + connectEnd
                + ", secureConnectionStart=" + secureConnectionStart
                + ", requestStart=" + requestStart
                + ", responseStart=" + responseStart
                + ", responseEnd=" + responseEnd
                + ", transferSize=" + transferSize
                + ", encodedBodySize=" + encodedBodySize
                + ", decodedBodySize=" + decodedBodySize
                + ", nextHopProtocol=" + nextHopProtocol
                + '}';
    }
}
