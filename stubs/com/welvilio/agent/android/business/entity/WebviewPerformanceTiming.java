// Stand-in for the monitoring agent's WebviewPerformanceTiming upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class WebviewPerformanceTiming {
    @SerializedName("ns")
    public long ns;

    @SerializedName("fs")
    public double fs;

    @SerializedName("reqs")
    public double reqs;

    @SerializedName("rsps")
    public double rsps;

    @SerializedName("rspe")
    public double rspe;

    @SerializedName("dcles")
    public double dcles;

    @SerializedName("dclee")
    public double dclee;

    @SerializedName("di")
    public double di;

    @SerializedName("dc")
    public double dc;

    @SerializedName("dl")
    public double dl;

    @SerializedName("les")
    public double les;

    @SerializedName("lee")
    public double lee;

    @SerializedName("ues")
    public double ues;

    @SerializedName("uee")
    public double uee;

    @SerializedName("cs")
    public double cs;

    @SerializedName("ce")
    public double ce;

    @SerializedName("dls")
    public double dls;

    @SerializedName("dle")
    public double dle;

    @SerializedName("rds")
    public double rds;

    @SerializedName("rde")
    public double rde;

    @SerializedName("scs")
    public double scs;

    @Override
    public String toString() {
        return "WebviewPerformanceTiming{"
                + "ns=" + ns
                + ", fs=" + fs
                + ", reqs=" + reqs
                + ", rsps=" + rsps
                + ", rspe=" + rspe
                + ", dcles=" + dcles
                + ", dclee=" + dclee
                + ", di=" + di
                + ", dc=" + dc
                + ", dl=" + dl
                + ", les=" + les
                + ", lee=" + lee
                + ", ues=" + ues
                + ", uee=" + uee
                + ", cs=" + cs
                + ", ce=" + ce
                + ", dls=" + dls
                + ", dle=" + dle
                + ", rds=" + rds
                + ", rde=" + rde
                + ", scs=" + scs
                + '}';
    }
}
