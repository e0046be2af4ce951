// Stand-in for the JSON array bundled in the monitoring agent, on Android's org.json (outside SDK that no registry serves).
package com.welvilio.common.json;

/**
 * Android's org.json array whose getters hand back this package's types, and whose put writes Java
 * arrays (such as a row of values) as nested JSON arrays.
 */
public class JSONArray extends org.json.JSONArray {
    public JSONArray() {
    }

    /**
     * A shallow copy of an org.json array.
     */
    JSONArray(org.json.JSONArray source) throws org.json.JSONException {
        for (int i = 0; i < source.length(); i++) {
            super.put(source.get(i));
        }
    }

    @Override
    public org.json.JSONArray put(Object value) {
        return super.put(JSONObject.wrapArray(value));
    }

    @Override
    public org.json.JSONArray put(int index, Object value) throws org.json.JSONException {
        return super.put(index, JSONObject.wrapArray(value));
    }

    @Override
    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            org.json.JSONObject value = super.getJSONObject(index);
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(value);
        } catch (org.json.JSONException e) {
            throw JSONObject.convert(e);
        }
    }
}
