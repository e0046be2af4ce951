// Stand-in for the monitoring agent's page-load upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityResultBean {
    @SerializedName("n")
    public String mActivityName;

    @SerializedName("ct")
    public long mCreateTimeUs;

    @SerializedName("lt")
    public long mLoadTimeUs;

    @SerializedName("et")
    public long mEndTimeUs;

    @SerializedName("iq")
    public boolean mIsQuit;

    @SerializedName("fr")
    public List<FragmentResultBean> mFragmentResults;

    public static class FragmentResultBean {
        @SerializedName("n")
        public String mFragmentName;

        @SerializedName("ct")
        public long mCreateTimeUs;

        @SerializedName("st")
        public long mStartTimeUs;

        @SerializedName("lt")
        public long mLoadTimeUs;

        @SerializedName("et")
        public long mEndTimeUs;
    }

    @Override
    public String toString() {
        return "ActivityResultBean{mActivityName=" + mActivityName + ", mCreateTimeUs=" + mCreateTimeUs
                + ", mLoadTimeUs=" + mLoadTimeUs + ", mEndTimeUs=" + mEndTimeUs + ", mIsQuit=" + mIsQuit
                + ", mFragmentResults=" + mFragmentResults + '}';
    }
}
