// Stand-in for the monitoring agent's DefinedCrashLogBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class DefinedCrashLogBean {
    @SerializedName("ct")
    public long mCrashTime;

    @SerializedName("cst")
    public long mCrashStartTimeUs;

    @SerializedName("cb")
    public String mCausedBy;

    @SerializedName("cid")
    public String mCrashId;

    @SerializedName("ed")
    public String mErrorDump;

    @SerializedName("en")
    public String mErrorName;

    @SerializedName("dsi")
    public DeviceStateInfoBean mDeviceStateInfo;

    @SerializedName("li")
    public String mLogcatInfo;

    @SerializedName("lav")
    public String mLastAppVersion;

    @SerializedName("ut")
    public UserTrackBean[] mUserTrack;

    @Override
    public String toString() {
        return "DefinedCrashLogBean{"
                + "mCrashTime=" + mCrashTime
                + ", mCrashStartTimeUs=" + mCrashStartTimeUs
                + ", mCausedBy=" + mCausedBy
                + ", mCrashId=" + mCrashId
                + ", mErrorDump=" + mErrorDump
                + ", mErrorName=" + mErrorName
                + ", mDeviceStateInfo=" + mDeviceStateInfo
                + ", mLogcatInfo=" + mLogcatInfo
                + ", mLastAppVersion=" + mLastAppVersion
                + ", mUserTrack=" + java.util.Arrays.toString(mUserTrack)
                + '}';
    }
}
