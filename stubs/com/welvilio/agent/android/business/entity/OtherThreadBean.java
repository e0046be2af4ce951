// Stand-in for the monitoring agent's OtherThreadBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class OtherThreadBean {
    @SerializedName("ti")
    public long mThreadId;

    @SerializedName("tn")
    public String mThreadName;

    @SerializedName("td")
    public String mThreadDump;

    @Override
    public String toString() {
        return "OtherThreadBean{"
                + "mThreadId=" + mThreadId
                + ", mThreadName=" + mThreadName
                + ", mThreadDump=" + mThreadDump
                + '}';
    }
}
