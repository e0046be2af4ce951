// Stand-in for the monitoring agent's CustomActivityBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class CustomActivityBean {
    @SerializedName("ai")
    public String mActivityId;

    @SerializedName("an")
    public String mActivityName;

    @SerializedName("st")
    public long mStartTimeUs;

    @SerializedName("et")
    public long mEndTimeUs;

    @SerializedName("iq")
    public boolean mIsQuit;

    @Override
    public String toString() {
        return "CustomActivityBean{"
                + "mActivityId=" + mActivityId
                + ", mActivityName=" + mActivityName
                + ", mStartTimeUs=" + mStartTimeUs
                + ", mEndTimeUs=" + mEndTimeUs
                + ", mIsQuit=" + mIsQuit
                + '}';
    }
}
