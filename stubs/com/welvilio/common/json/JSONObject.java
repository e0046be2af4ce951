// Stand-in for the JSON object bundled in the monitoring agent, on Android's org.json (outside SDK that no registry serves).
package com.welvilio.common.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Android's org.json object whose getters hand back this package's types and exceptions, and whose
 * put writes Java arrays as JSON arrays.
 */
public class JSONObject extends org.json.JSONObject {
    public JSONObject() {
    }

    public JSONObject(String json) throws org.json.JSONException {
        super(json);
    }

    /**
     * A shallow copy of an org.json object, so that changes to the copy leave the source alone.
     */
    JSONObject(org.json.JSONObject source) throws org.json.JSONException {
        super(source, namesOf(source));
    }

    private static String[] namesOf(org.json.JSONObject source) {
        List<String> names = new ArrayList<String>();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        return names.toArray(new String[names.size()]);
    }

    static Object wrapArray(Object value) {
        if (value != null && value.getClass().isArray()) {
            return org.json.JSONObject.wrap(value);
        }
        return value;
    }

    static JSONException convert(org.json.JSONException e) {
        return e instanceof JSONException ? (JSONException) e : new JSONException(e);
    }

    @Override
    public org.json.JSONObject put(String name, Object value) throws org.json.JSONException {
        return super.put(name, wrapArray(value));
    }

    @Override
    public Object get(String name) throws JSONException {
        try {
            return super.get(name);
        } catch (org.json.JSONException e) {
            throw convert(e);
        }
    }

    @Override
    public String getString(String name) throws JSONException {
        try {
            return super.getString(name);
        } catch (org.json.JSONException e) {
            throw convert(e);
        }
    }

    @Override
    public long getLong(String name) throws JSONException {
        try {
            return super.getLong(name);
        } catch (org.json.JSONException e) {
            throw convert(e);
        }
    }

    @Override
    public int getInt(String name) throws JSONException {
        try {
            return super.getInt(name);
        } catch (org.json.JSONException e) {
            throw convert(e);
        }
    }

    @Override
    public double getDouble(String name) throws JSONException {
        try {
            return super.getDouble(name);
        } catch (org.json.JSONException e) {
            throw convert(e);
        }
    }

    @Override
    public boolean getBoolean(String name) throws JSONException {
        try {
            return super.getBoolean(name);
        } catch (org.json.JSONException e) {
            throw convert(e);
        }
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        try {
            org.json.JSONObject value = super.getJSONObject(name);
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(value);
        } catch (org.json.JSONException e) {
            throw convert(e);
        }
    }

    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        try {
            org.json.JSONArray value = super.getJSONArray(name);
            return value instanceof JSONArray ? (JSONArray) value : new JSONArray(value);
        } catch (org.json.JSONException e) {
            throw convert(e);
        }
    }
}
