/*
 * Holds one user-defined business content string, which Gson writes under the key "bnc".
 * getDefinedContentValues reads that same key back out of a JSONObject into a one-element array.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.JsonFields;

public class DefinedContentBean {
    public static final String[] KEYS = {
            "bnc"
    };
    /**
     * 用户自定义业务数据
     */
    @SerializedName("bnc")
    public String mBusniessContent;

    @Override
    public String toString() {
        return "DefinedContentBean{" +
                "mBusniessContent='" + mBusniessContent + '\'' +
                '}';
    }

    /**
     * Returns a one-element array holding the string at KEYS[0]; any Throwable from the lookup is
     * swallowed and null is returned, so callers must null-check.
     */
    public static Object[] getDefinedContentValues(JSONObject json) {
        try {
            return new Object[]{
                    JsonFields.getString(json, KEYS[0])
            };
        } catch (Throwable e) {

        }
        return null;
    }

}
