// Stand-in for the monitoring agent's ConfigRequestBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;
import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.agent.android.business.entity.DeviceStateInfoBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;
import java.util.List;

public class ConfigRequestBean {
    @SerializedName("dsi")
    public DeviceStateInfoBean mDeviceStateInfo;

    @SerializedName("nsi")
    public NetStateInfoBean mNetStateInfo;

    @SerializedName("ir")
    public boolean mIsRetry;

    @SerializedName("let")
    public long mLastExitTime;

    @SerializedName("cl")
    public List<CrashLogBean> mCrashLog;

    @SerializedName("gi")
    public String mGrayID;

    @Override
    public String toString() {
        return "ConfigRequestBean{"
                + "mDeviceStateInfo=" + mDeviceStateInfo
                + ", mNetStateInfo=" + mNetStateInfo
                + ", mIsRetry=" + mIsRetry
                + ", mLastExitTime=" + mLastExitTime
                + ", mCrashLog=" + mCrashLog
                + ", mGrayID=" + mGrayID
                + '}';
    }
}
