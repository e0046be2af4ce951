/*
 * Holds the parsed form of a JSON config response. Gson maps each short key named in
 * @SerializedName onto a public field, and the nested "m" object becomes a Module of per-feature
 * collection rates and on/off switches. The fields are plain public data with no checks. A key
 * missing from the JSON leaves a primitive at 0 or false and a reference at null, except for the
 * Module rates, which start at 100. The two toString methods render every field for logging, and
 * the outer one calls the Module's for the nested object.
 */
package com.welvilio.agent.android.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class ConfigResponseBean {
    @SerializedName("rc")
    public int mResponseCode;

    /**
     * UploadDataBean serializes its own mStatmainId under this same "si" key.
     */
    @SerializedName("si")
    public String mStatmainId;

    @SerializedName("mt")
    public long mMonitorTime;

    @SerializedName("ra")
    public String mDataServerAddress;

    /**
     * Stays null when "rcy" is absent or null in the JSON, which is why toString checks it before
     * calling Arrays.toString.
     */
    @SerializedName("rcy")
    public int[] mDataBackCycleSec;

    @SerializedName("nt")
    public boolean mNeedTrace;

    @SerializedName("di")
    public long mDeviceIp;

    @SerializedName("pa")
    public String mPingAddress;

    @SerializedName("ess")
    public int mCrashTrailThreshold;

    @SerializedName("it")
    public int mInteractThresholdTimeMs;

    @SerializedName("ndm")
    public boolean mOpenDataMerge;

    @SerializedName("gia")
    public String mGetIpAddress;

    @SerializedName("not")
    public boolean mOpenCrashThread;

    @SerializedName("ckt")
    public int mCrashSaveTimeoutHour;

    /**
     * Null when the response has no "m" object. Otherwise Gson builds it through Module's implicit
     * no-argument constructor, so any rate the object omits keeps its initial value.
     */
    @SerializedName("m")
    public Module module;

    @SerializedName("iosl")
    public boolean mSystemLogcat;

    /**
     * Stays null when "fc" is absent; toString then prints null for it instead of a bracketed
     * list.
     */
    @SerializedName("fc")
    public List<String> mModulesControl;

    @SerializedName("rol")
    public int mRateOfLaunch;

    @SerializedName("rolt")
    public int mRateOfLaunchValidTime;

    @SerializedName("lth")
    public int mLagThreshold;

    @SerializedName("gi")
    public String mGrayID;

    @SerializedName("ats")
    public int mActivityTrackSize;

    /**
     * Static nested class, so it holds no reference to an enclosing ConfigResponseBean.
     */
    public static class Module {
        /**
         * Each of the nine collection rates starts at 100 and keeps it when its key is missing
         * from "m", while any value present in the JSON replaces it, including 0. For example,
         * {"ncr":50} gives mNetworkCollectRate 50 and leaves the other eight rates at 100.
         */
        @SerializedName("ncr")
        public int mNetworkCollectRate = 100;

        @SerializedName("ccr")
        public int mCrashCollectRate = 100;

        @SerializedName("hcr")
        public int mH5CollectRate = 100;

        @SerializedName("lcr")
        public int mLagCollectRate = 100;

        @SerializedName("acr")
        public int mAnrCollectRate = 100;

        @SerializedName("vcr")
        public int mViewCollectRate = 100;

        @SerializedName("uecr")
        public int mUserDefinedEventCollectRate = 100;

        @SerializedName("upcr")
        public int mUserDefinedPageCollectRate = 100;

        @SerializedName("uccr")
        public int mUserDefinedCrashCollectRate = 100;


        /**
         * Unlike the rates, the nine switches have no initializer, so any switch missing from "m"
         * reads false even when its rate is 100.
         */
        @SerializedName("ion")
        public boolean mIsOpenNetwork;

        @SerializedName("ioc")
        public boolean mIsOpenCrash;

        @SerializedName("ioh")
        public boolean mIsOpenH5;

        @SerializedName("iol")
        public boolean mIsOpenLag;

        @SerializedName("ioa")
        public boolean mIsOpenANR;

        @SerializedName("iov")
        public boolean mIsOpenViewPerformance;

        @SerializedName("ioue")
        public boolean mIsOpenUserDefinedEvent;

        @SerializedName("ioup")
        public boolean mIsOpenUserDefinedPage;

        @SerializedName("iouc")
        public boolean mIsOpenUserDefinedCrash;

        @Override
        public String toString() {
            // Prints all nine rates and then all nine switches in declaration order, unquoted
            // because every field here is a primitive.
            return "Module{" +
                    "mNetworkCollectRate=" + mNetworkCollectRate +
                    ", mCrashCollectRate=" + mCrashCollectRate +
                    ", mH5CollectRate=" + mH5CollectRate +
                    ", mLagCollectRate=" + mLagCollectRate +
                    ", mAnrCollectRate=" + mAnrCollectRate +
                    ", mViewCollectRate=" + mViewCollectRate +
                    ", mUserDefinedEventCollectRate=" + mUserDefinedEventCollectRate +
                    ", mUserDefinedPageCollectRate=" + mUserDefinedPageCollectRate +
                    ", mUserDefinedCrashCollectRate=" + mUserDefinedCrashCollectRate +
                    ", mIsOpenNetwork=" + mIsOpenNetwork +
                    ", mIsOpenCrash=" + mIsOpenCrash +
                    ", mIsOpenH5=" + mIsOpenH5 +
                    ", mIsOpenLag=" + mIsOpenLag +
                    ", mIsOpenANR=" + mIsOpenANR +
                    ", mIsOpenViewPerformance=" + mIsOpenViewPerformance +
                    ", mIsOpenUserDefinedEvent=" + mIsOpenUserDefinedEvent +
                    ", mIsOpenUserDefinedPage=" + mIsOpenUserDefinedPage +
                    ", mIsOpenUserDefinedCrash=" + mIsOpenUserDefinedCrash +
                    '}';
        }
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset one shows as 'null'. A missing
        // mDataBackCycleSec shows as " Null " rather than an array, and module is appended through
        // Module.toString or as null when the response had no "m" object.
        return "ConfigResponseBean{" +
                "mResponseCode=" + mResponseCode +
                ", mStatmainId='" + mStatmainId + '\'' +
                ", mMonitorTime=" + mMonitorTime +
                ", mDataServerAddress='" + mDataServerAddress + '\'' +
                ", mDataBackCycleSec=" + (mDataBackCycleSec == null ? " Null " : Arrays.toString(mDataBackCycleSec)) +
                ", mNeedTrace=" + mNeedTrace +
                ", mDeviceIp=" + mDeviceIp +
                ", mPingAddress='" + mPingAddress + '\'' +
                ", mCrashTrailThreshold=" + mCrashTrailThreshold +
                ", mInteractThresholdTimeMs=" + mInteractThresholdTimeMs +
                ", mOpenDataMerge=" + mOpenDataMerge +
                ", mGetIpAddress='" + mGetIpAddress + '\'' +
                ", mOpenCrashThread=" + mOpenCrashThread +
                ", mCrashSaveTimeoutHour=" + mCrashSaveTimeoutHour +
                ", mModulesControl=" + mModulesControl +
                ", mRateOfLaunch=" + mRateOfLaunch +
                ", mRateOfLaunchValidTime=" + mRateOfLaunchValidTime +
                ", mLagThreshold=" + mLagThreshold +
                ", mSystemLogcat=" + mSystemLogcat +
                ", mGrayID='" + mGrayID + '\'' +
                ", mActivityTrackSize=" + mActivityTrackSize +
                ", module=" + module +
                '}';
    }
}
