/*
 * Describes one measured network request: URL, socket and port, per-phase timings in microseconds,
 * header and body sizes, error codes, protocol, CName chain, and DNS and network details. Gson
 * serializes the fields under the short keys in their @SerializedName annotations.
 * getNetResultValues turns a JSONObject into an Object array whose 31 slots follow the order of
 * KEYS, not the order in which the fields are declared. A parse failure anywhere is logged, and
 * the whole record comes back as null.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.JsonFields;
import com.welvilio.logging.LogRegistry;

import java.util.List;

public class NetResultBean {

    /**
     * Values 1 to 7 are the codes stored in mProtocolType; the private constructor keeps this
     * class a pure constant holder.
     */
    public static class ProtocolType {
        private ProtocolType() {}

        public static final int H1 = 1;
        public static final int H1S = 2;
        public static final int H2C = 3;
        public static final int H2 = 4;

        public static final int WS = 5;
        public static final int WSS = 6;
        public static final int SOCKET = 7;

    }

    /**
     * The position of each key is the slot index in the array from getNetResultValues, so
     * inserting or reordering a key shifts every later slot for code that reads the array by
     * index. The entry "s" at index 23 is not a top-level key; it is looked up inside the nested
     * "nsi" object.
     */
    public static final String[] KEYS = {
            "ru",
            "si",
            "tp",
            "st",
            "dt",
            "ct",
            "sti",
            "rt",
            "rti",
            "dti",
            "et",
            "rh",
            "rd",
            "rhe",
            "rds",
            "ei",
            "se",
            "ib",
            "mt",
            "rg",
            "rgu",
            "iw",
            "lc",
            "s",
            "mi",
            "kv",
            "pt",
            "cna",
            "tip",
            "dsip",
            "ns"
    };

    /**
     * String fields start as empty strings, so a bean built with new prints no null for them until
     * something assigns null.
     */
    @SerializedName("ru")
    public String mRequestUrl = ""; //请求的URL地址
    @SerializedName("si")
    public int mSocketId; //建立的socket ID
    @SerializedName("tp")
    public int mTargetPort;//目标端口号
    /**
     * Start and end are long microsecond stamps, while each phase duration is an int of
     * microseconds, which caps a single phase at 2,147,483,647 µs, about 35.8 minutes.
     */
    @SerializedName("st")
    public long mStartTimeUs;//开始时间，微秒
    @SerializedName("dt")
    public int mDnsTimeUs;//DNS耗时
    @SerializedName("ct")
    public int mConnectTimeUs;//连接耗时
    @SerializedName("sti")
    public int mSslTimeUs;//ssl耗时
    @SerializedName("rt")
    public int mRequestTimeUs;//请求耗时
    @SerializedName("rti")
    public int mResponseTimeUs;//响应头耗时
    @SerializedName("dti")
    public int mDownloadTimeUs;//响应体耗时
    @SerializedName("et")
    public long mEndTimeUs;//结束时间，微秒
    @SerializedName("rh")
    public String mRequestHeader = ""; //请求头
    @SerializedName("rd")
    public int mRequestDataSize;//请求数据大小
    @SerializedName("rhe")
    public String mResponseHeader = "";//响应头
    @SerializedName("rds")
    public int mResponseDataSize;//响应数据大小
    @SerializedName("ei")
    public int mErrorId;//错误标识
    /**
     * Serialized as a nested object under "nsi", which has no entry of its own in KEYS;
     * getNetResultValues keeps only its int under "s", in slot 23.
     */
    @SerializedName("nsi")
    public NetStateInfoBean mNetStateInfo; //网络状态信息
    @SerializedName("se")
    public int mSubErrorId;//子错误码
    /**
     * Holds one of the ProtocolType codes; although it is declared here, its value is read at
     * KEYS[26], after kv.
     */
    @SerializedName("pt")
    public int mProtocolType;//协议类型，见ProtocolType
    @SerializedName("ib")
    public boolean mIsBackground;//是否在后台
    @SerializedName("mt")
    public String mMimeType = "";//响应文件MIME
    @SerializedName("rg")
    public String mRequestHeaderGuid = "";//Http请求头中的GUID
    @SerializedName("rgu")
    public String mResponseHeaderGuid = "";//Http响应头中的GUID
    @SerializedName("iw")
    public boolean mIsWebview;//是否为webview内的资源请求
    @SerializedName("lc")
    public String mLastCName = "";//最后一个CName
    /**
     * As a bean field this is a List of strings, but getNetResultValues places the raw array from
     * optJSONArray in slot 27 instead.
     */
    @SerializedName("cna")
    public List<String> mCNameArray; //CName列表
    @SerializedName("mi")
    public String mMemberId = ""; //用户id
    @SerializedName("kv")
    public String mKeyValue = "";
    @SerializedName("tip")
    public String mTargetIpNew = "";//本次连接的IP
    @SerializedName("dsip")
    public String mDeviceLocalDnsIp = "";//当前设备设置的DNS IP

    @SerializedName("ns")
    public String mNetworkStandard = "";//当前网络标准值

    /**
     * Prints every field, including the nested mNetStateInfo through its own toString.
     */
    @Override
    public String toString() {
        return "NetResultBean{" +
                "mRequestUrl='" + mRequestUrl + '\'' +
                ", mSocketId=" + mSocketId +
                ", mTargetPort=" + mTargetPort +
                ", mStartTimeUs=" + mStartTimeUs +
                ", mDnsTimeUs=" + mDnsTimeUs +
                ", mConnectTimeUs=" + mConnectTimeUs +
                ", mSslTimeUs=" + mSslTimeUs +
                ", mRequestTimeUs=" + mRequestTimeUs +
                ", mResponseTimeUs=" + mResponseTimeUs +
                ", mDownloadTimeUs=" + mDownloadTimeUs +
                ", mEndTimeUs=" + mEndTimeUs +
                ", mRequestHeader='" + mRequestHeader + '\'' +
                ", mRequestDataSize=" + mRequestDataSize +
                ", mResponseHeader='" + mResponseHeader + '\'' +
                ", mResponseDataSize=" + mResponseDataSize +
                ", mErrorId=" + mErrorId +
                ", mNetStateInfo=" + mNetStateInfo +
                ", mSubErrorId=" + mSubErrorId +
                ", mProtocolType=" + mProtocolType +
                ", mIsBackground=" + mIsBackground +
                ", mMimeType='" + mMimeType + '\'' +
                ", mRequestHeaderGuid='" + mRequestHeaderGuid + '\'' +
                ", mResponseHeaderGuid='" + mResponseHeaderGuid + '\'' +
                ", mIsWebview=" + mIsWebview +
                ", mLastCName='" + mLastCName + '\'' +
                ", mCNameArray=" + mCNameArray +
                ", mMemberId='" + mMemberId + '\'' +
                ", mKeyValue='" + mKeyValue + '\'' +
                ", mTargetIpNew='" + mTargetIpNew + '\'' +
                ", mDeviceLocalDnsIp='" + mDeviceLocalDnsIp + '\'' +
                ", mNetworkStandard='" + mNetworkStandard + '\'' +
                '}';
    }

    /**
     * Slot types follow the getters: strings for text keys, longs at slots 3 and 10, booleans at
     * slots 17 and 21, and ints elsewhere, except slot 27, which holds whatever optJSONArray
     * returns. Any Throwable, including one from the nested "nsi" lookup, ends the build, so one
     * bad field discards all 31 values.
     */
    public static Object[] getNetResultValues(JSONObject json) {
        try {
            return new Object[]{
                    JsonFields.getString(json, KEYS[0]),
                    JsonFields.getInt(json, KEYS[1]),
                    JsonFields.getInt(json, KEYS[2]),
                    JsonFields.getLong(json, KEYS[3]),
                    JsonFields.getInt(json, KEYS[4]),
                    JsonFields.getInt(json, KEYS[5]),
                    JsonFields.getInt(json, KEYS[6]),
                    JsonFields.getInt(json, KEYS[7]),
                    JsonFields.getInt(json, KEYS[8]),
                    JsonFields.getInt(json, KEYS[9]),
                    JsonFields.getLong(json, KEYS[10]),
                    JsonFields.getString(json, KEYS[11]),
                    JsonFields.getInt(json, KEYS[12]),
                    JsonFields.getString(json, KEYS[13]),
                    JsonFields.getInt(json, KEYS[14]),
                    JsonFields.getInt(json, KEYS[15]),
                    JsonFields.getInt(json, KEYS[16]),
                    JsonFields.getBoolean(json, KEYS[17]),
                    JsonFields.getString(json, KEYS[18]),
                    JsonFields.getString(json, KEYS[19]),
                    JsonFields.getString(json, KEYS[20]),
                    JsonFields.getBoolean(json, KEYS[21]),
                    JsonFields.getString(json, KEYS[22]),
                    JsonFields.getInt(json.getJSONObject("nsi"), KEYS[23]),//可能解析出错
                    JsonFields.getString(json, KEYS[24]),
                    JsonFields.getString(json, KEYS[25]),
                    JsonFields.getInt(json, KEYS[26]),
                    json.optJSONArray(KEYS[27]),
                    JsonFields.getString(json, KEYS[28]),
                    JsonFields.getString(json, KEYS[29]),
                    JsonFields.getString(json, KEYS[30])
            };
        } catch (Throwable e) {
            // The exception is logged together with the message so the failing field can be
            // traced; execution then falls through to return null.
            LogRegistry.getLogger().error("parse netResult item exception", e);
        }

        return null;
    }
}
