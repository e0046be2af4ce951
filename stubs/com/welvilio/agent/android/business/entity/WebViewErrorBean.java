// Stand-in for the monitoring agent's WebViewErrorBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.JsonFields;

public class WebViewErrorBean {
    public static final String[] KEYS = {
            "u",
            "ec",
            "ed",
            "st"
    };

    @SerializedName("u")
    public String url;

    @SerializedName("ec")
    public int errorCode;

    @SerializedName("ed")
    public String description;

    @SerializedName("st")
    public long startTimeUs;

    @Override
    public String toString() {
        return "WebViewErrorBean{"
                + "url=" + url
                + ", errorCode=" + errorCode
                + ", description=" + description
                + ", startTimeUs=" + startTimeUs
                + '}';
    }

    /**
     * Values in KEYS order, read from one uploaded record; null when the record cannot be read.
     */
    public static Object[] getWebViewErrorValues(JSONObject json) {
        try {
            return new Object[]{
                    JsonFields.getString(json, KEYS[0]),
                    JsonFields.getInt(json, KEYS[1]),
                    JsonFields.getString(json, KEYS[2]),
                    JsonFields.getLong(json, KEYS[3])
            };
        } catch (Throwable e) {
            return null;
        }
    }
}
