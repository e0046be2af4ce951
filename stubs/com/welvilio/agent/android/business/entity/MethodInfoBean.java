// Stand-in for the monitoring agent's MethodInfoBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.JsonFields;

public class MethodInfoBean {
    public static final String[] KEYS = {
            "st",
            "et",
            "n",
            "ti",
            "ru",
            "rg",
            "rgu"
    };

    @SerializedName("st")
    public long mStartTimeUs;

    @SerializedName("et")
    public long mEndTimeUs;

    @SerializedName("n")
    public String mName;

    @SerializedName("ti")
    public long mThreadId;

    @SerializedName("ru")
    public String mRequestUrl;

    @SerializedName("rg")
    public String mRequestGuid;

    @SerializedName("rgu")
    public String mResponseGuid;

    @Override
    public String toString() {
        return "MethodInfoBean{"
                + "mStartTimeUs=" + mStartTimeUs
                + ", mEndTimeUs=" + mEndTimeUs
                + ", mName=" + mName
                + ", mThreadId=" + mThreadId
                + ", mRequestUrl=" + mRequestUrl
                + ", mRequestGuid=" + mRequestGuid
                + ", mResponseGuid=" + mResponseGuid
                + '}';
    }

    /**
     * Values in KEYS order, read from one uploaded record; null when the record cannot be read.
     */
    public static Object[] getMethodInfoValues(JSONObject json) {
        try {
            return new Object[]{
                    JsonFields.getLong(json, KEYS[0]),
                    JsonFields.getLong(json, KEYS[1]),
                    JsonFields.getString(json, KEYS[2]),
                    JsonFields.getLong(json, KEYS[3]),
                    JsonFields.getString(json, KEYS[4]),
                    JsonFields.getString(json, KEYS[5]),
                    JsonFields.getString(json, KEYS[6])
            };
        } catch (Throwable e) {
            return null;
        }
    }
}
