// Stand-in for the monitoring agent's SessionBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class SessionBean {
    @SerializedName("ei")
    public String mEventId;

    @SerializedName("el")
    public String mLabel;

    @SerializedName("ep")
    public String mParams;

    @SerializedName("st")
    public long mStartTimeUs;

    @Override
    public String toString() {
        return "SessionBean{"
                + "mEventId=" + mEventId
                + ", mLabel=" + mLabel
                + ", mParams=" + mParams
                + ", mStartTimeUs=" + mStartTimeUs
                + '}';
    }
}
