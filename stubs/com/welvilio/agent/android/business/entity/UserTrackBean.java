// Stand-in for the monitoring agent's UserTrackBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.JsonFields;

public class UserTrackBean {
    public static final String[] KEYS = {
            "st",
            "an",
            "fn",
            "mn",
            "ty",
            "vi",
            "ex"
    };

    @SerializedName("st")
    public long mStartTimeUs;

    @SerializedName("an")
    public String mActivityName;

    @SerializedName("fn")
    public String mFragmentName;

    @SerializedName("mn")
    public String mMethodName;

    @SerializedName("ty")
    public int mType;

    @SerializedName("vi")
    public String mViewId;

    @SerializedName("ex")
    public String mExtra;

    @Override
    public String toString() {
        return "UserTrackBean{"
                + "mStartTimeUs=" + mStartTimeUs
                + ", mActivityName=" + mActivityName
                + ", mFragmentName=" + mFragmentName
                + ", mMethodName=" + mMethodName
                + ", mType=" + mType
                + ", mViewId=" + mViewId
                + ", mExtra=" + mExtra
                + '}';
    }

    /**
     * Values in KEYS order, read from one uploaded record; null when the record cannot be read.
     */
    public static Object[] getUserTrackValues(JSONObject json) {
        try {
            return new Object[]{
                    JsonFields.getLong(json, KEYS[0]),
                    JsonFields.getString(json, KEYS[1]),
                    JsonFields.getString(json, KEYS[2]),
                    JsonFields.getString(json, KEYS[3]),
                    JsonFields.getInt(json, KEYS[4]),
                    JsonFields.getString(json, KEYS[5]),
                    JsonFields.getString(json, KEYS[6])
            };
        } catch (Throwable e) {
            return null;
        }
    }
}
