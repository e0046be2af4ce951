// Stand-in for the monitoring agent's JSON field readers (outside SDK that no registry serves).
package com.welvilio.config;

import com.welvilio.agent.android.business.util.UploadDataFormatter;
import com.welvilio.common.json.JSONObject;

/**
 * Reads one field of an uploaded record; a missing or mistyped field gives the reader's fallback
 * ("" , 0 or false) as UploadDataFormatter's opt helpers do.
 */
public final class JsonFields {
    private JsonFields() {
    }

    public static String getString(JSONObject json, String key) {
        return UploadDataFormatter.optString(json, key);
    }

    public static int getInt(JSONObject json, String key) {
        return UploadDataFormatter.optInt(json, key);
    }

    public static long getLong(JSONObject json, String key) {
        return UploadDataFormatter.optLong(json, key);
    }

    public static float getFloat(JSONObject json, String key) {
        return UploadDataFormatter.optFloat(json, key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return UploadDataFormatter.optBoolean(json, key);
    }
}
