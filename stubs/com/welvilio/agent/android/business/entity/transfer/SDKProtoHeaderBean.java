// Stand-in for the monitoring agent's SDKProtoHeaderBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;
import com.welvilio.agent.android.business.entity.DeviceInfoBean;

public class SDKProtoHeaderBean {
    @SerializedName("at")
    public String mApplicationToken;

    @SerializedName("di")
    public DeviceInfoBean mDeviceInfo;

    @SerializedName("sv")
    public String mSdkVersion;

    @Override
    public String toString() {
        return "SDKProtoHeaderBean{"
                + "mApplicationToken=" + mApplicationToken
                + ", mDeviceInfo=" + mDeviceInfo
                + ", mSdkVersion=" + mSdkVersion
                + '}';
    }
}
