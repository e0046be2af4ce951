// Stand-in for the monitoring agent's NetStateInfoBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class NetStateInfoBean {
    @SerializedName("s")
    public long mSignal;

    @SerializedName("ns")
    public String mNetworkStandard;

    @Override
    public String toString() {
        return "NetStateInfoBean{"
                + "mSignal=" + mSignal
                + ", mNetworkStandard=" + mNetworkStandard
                + '}';
    }
}
