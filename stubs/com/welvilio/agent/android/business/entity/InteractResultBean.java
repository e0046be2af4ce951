// Stand-in for the monitoring agent's InteractResultBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class InteractResultBean {
    @SerializedName("ar")
    public ActivityResultBean mActivityResult;

    @SerializedName("dsi")
    public DeviceStateInfoBean mDeviceStateInfo;

    @SerializedName("mc")
    public List<MemoryCpuInfoBean> mMemoryCpuInfo;

    @SerializedName("mi")
    public List<MethodInfoBean> mMethodInfo;

    @SerializedName("ns")
    public String mNetworkStandard;

    @SerializedName("ti")
    public List<ThreadInfoBean> mThreadInfo;

    @SerializedName("ut")
    public UserTrackBean[] mUserTrack;

    @Override
    public String toString() {
        return "InteractResultBean{"
                + "mActivityResult=" + mActivityResult
                + ", mDeviceStateInfo=" + mDeviceStateInfo
                + ", mMemoryCpuInfo=" + mMemoryCpuInfo
                + ", mMethodInfo=" + mMethodInfo
                + ", mNetworkStandard=" + mNetworkStandard
                + ", mThreadInfo=" + mThreadInfo
                + ", mUserTrack=" + java.util.Arrays.toString(mUserTrack)
                + '}';
    }
}
