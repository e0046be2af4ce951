// Stand-in for the monitoring agent's ThreadInfoBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.JsonFields;

public class ThreadInfoBean {
    public static final String[] KEYS = {
            "st",
            "et",
            "n",
            "id",
            "t"
    };

    @SerializedName("st")
    public long mStartTimeUs;

    @SerializedName("et")
    public long mEndTimeUs;

    @SerializedName("n")
    public String mName;

    @SerializedName("id")
    public long mId;

    @SerializedName("t")
    public int mType;

    @Override
    public String toString() {
        return "ThreadInfoBean{"
                + "mStartTimeUs=" + mStartTimeUs
                + ", mEndTimeUs=" + mEndTimeUs
                + ", mName=" + mName
                + ", mId=" + mId
                + ", mType=" + mType
                + '}';
    }

    /**
     * Values in KEYS order, read from one uploaded record; null when the record cannot be read.
     */
    public static Object[] getThreadInfoValues(JSONObject json) {
        try {
            return new Object[]{
                    JsonFields.getLong(json, KEYS[0]),
                    JsonFields.getLong(json, KEYS[1]),
                    JsonFields.getString(json, KEYS[2]),
                    JsonFields.getLong(json, KEYS[3]),
                    JsonFields.getInt(json, KEYS[4])
            };
        } catch (Throwable e) {
            return null;
        }
    }
}
