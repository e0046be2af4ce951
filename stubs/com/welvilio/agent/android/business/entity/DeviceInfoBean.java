// Stand-in for the monitoring agent's DeviceInfoBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoBean {
    @SerializedName("ov")
    public String mOsVersion;

    @SerializedName("av")
    public String mAppVersion;

    @SerializedName("ci")
    public String mChannelId;

    @SerializedName("bn")
    public String mBrandName;

    @SerializedName("di")
    public String mDeviceId;

    @SerializedName("m")
    public String mModel;

    @SerializedName("cm")
    public String mCpuModel;

    @SerializedName("cis")
    public String mCpuInstructionSet;

    @SerializedName("ch")
    public String mCpuHardware;

    @SerializedName("ir")
    public boolean mIsRoot;

    @SerializedName("ds")
    public String mDisplaySize;

    @SerializedName("l")
    public String mLanguage;

    @SerializedName("tm")
    public long mTotalMemory;

    @SerializedName("an")
    public String mAppName;

    @SerializedName("cov")
    public String mCustomizedOsVersion;

    @Override
    public String toString() {
        return "DeviceInfoBean{"
                + "mOsVersion=" + mOsVersion
                + ", mAppVersion=" + mAppVersion
                + ", mChannelId=" + mChannelId
                + ", mBrandName=" + mBrandName
                + ", mDeviceId=" + mDeviceId
                + ", mModel=" + mModel
                + ", mCpuModel=" + mCpuModel
                + ", mCpuInstructionSet=" + mCpuInstructionSet
                + ", mCpuHardware=" + mCpuHardware
                + ", mIsRoot=" + mIsRoot
                + ", mDisplaySize=" + mDisplaySize
                + ", mLanguage=" + mLanguage
                + ", mTotalMemory=" + mTotalMemory
                + ", mAppName=" + mAppName
                + ", mCustomizedOsVersion=" + mCustomizedOsVersion
                + '}';
    }
}
