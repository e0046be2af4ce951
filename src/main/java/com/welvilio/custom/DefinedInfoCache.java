/*
 * Collects free-form info strings grouped by key into two maps of DefinedInfoBean, chosen by the
 * isPersistent flag, and also holds a user id and an attributes JSON string. Each map is paired
 * with a key list that records insertion order, which is used to evict the oldest key once 200
 * keys are held. drainAllInfos returns the flagged map's beans and then clears that map. It
 * follows them with a copy of the other map's beans, which stay in place and are returned again on
 * later calls. clearInfos empties both maps and both key lists.
 */
package com.welvilio.custom;

import com.welvilio.agent.android.business.entity.DefinedContentBean;
import com.welvilio.agent.android.business.entity.DefinedInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefinedInfoCache {
    private static final int MAX_INFO_COUNT = 200;
    private String attributesJson;
    private List<String> infoKeys = new ArrayList();
    private final Map<String, DefinedInfoBean> infoMap = new ConcurrentHashMap();
    private List<String> persistentInfoKeys = new ArrayList();
    private final Map<String, DefinedInfoBean> persistentInfoMap = new ConcurrentHashMap();
    private String userId;

    final void addInfo(String key, String info, boolean isPersistent) {
        if (key != null && info != null) {
            if (isPersistent) {
                addInfoTo(key, info, this.persistentInfoMap, this.persistentInfoKeys);
            } else {
                addInfoTo(key, info, this.infoMap, this.infoKeys);
            }
        }
    }

    /**
     * A first-seen key creates a bean holding one content entry; a known key appends another
     * content entry to its bean, with no limit on how many.
     */
    private static void addInfoTo(String key, String info, Map<String, DefinedInfoBean> map, List<String> keys) {
        DefinedInfoBean definedInfoBean = map.get(key);
        if (definedInfoBean == null) {
            DefinedInfoBean newInfoBean = new DefinedInfoBean();
            newInfoBean.mCustomerUniqueFlag = key;
            List arrayList = new ArrayList();
            DefinedContentBean definedContentBean = new DefinedContentBean();
            definedContentBean.mBusniessContent = info;
            arrayList.add(definedContentBean);
            if (keys != null) {
                keys.add(key);
            }
            newInfoBean.mDefinedContentBeans = arrayList;
            // Evict the oldest key once the map is full
            if (map.size() >= 200 && keys != null && keys.size() > 0) {
                map.remove(keys.get(0));
                keys.remove(0);
            }
            map.put(key, newInfoBean);
            return;
        }
        List list = definedInfoBean.mDefinedContentBeans;
        DefinedContentBean newContentBean = new DefinedContentBean();
        newContentBean.mBusniessContent = info;
        list.add(newContentBean);
    }

    final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The map must not be null; its entries become one JSON object string that replaces any
     * earlier attributes.
     */
    final void setAttributes(Map<String, Object> attributes) {
        this.attributesJson = toJson(attributes);
    }

    final void setAttributesJson(String attributesJson) {
        this.attributesJson = attributesJson;
    }

    final String getUserId() {
        return this.userId;
    }

    final String getAttributesJson() {
        return this.attributesJson;
    }

    /**
     * Persistent-flagged beans come first in the returned list.
     */
    final List<DefinedInfoBean> drainAllInfos() {
        List<DefinedInfoBean> arrayList = new ArrayList();
        arrayList.addAll(drainPersistentInfos());
        arrayList.addAll(copyInfos());
        return arrayList;
    }

    private List<DefinedInfoBean> drainPersistentInfos() {
        List arrayList;
        // Clearing the key list together with the map keeps the eviction order in step with the
        // map's contents.
        synchronized (this.persistentInfoMap) {
            arrayList = new ArrayList(this.persistentInfoMap.values());
            this.persistentInfoMap.clear();
            this.persistentInfoKeys.clear();
        }
        return arrayList;
    }

    private List<DefinedInfoBean> copyInfos() {
        List arrayList;
        synchronized (this.infoMap) {
            arrayList = new ArrayList(this.infoMap.values());
        }
        return arrayList;
    }

    final void clearInfos() {
        if (this.persistentInfoMap.size() > 0) {
            this.persistentInfoMap.clear();
        }
        this.persistentInfoKeys.clear();
        if (this.infoMap.size() > 0) {
            this.infoMap.clear();
        }
        this.infoKeys.clear();
    }

    private static String toJson(Map<String, Object> map) {
        StringBuilder stringBuilder = new StringBuilder();
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object jsonValue;
            String key = entry.getKey();
            Object value = entry.getValue();
            // Strings and numbers are stored as they are, everything else as text; a null value is left out
            if ((value instanceof String) || (value instanceof Number)) {
                jsonValue = value;
            } else {
                jsonValue = value == null ? null : value.toString();
            }
            // An entry that JSONObject rejects, such as a NaN or infinite number, is skipped, and
            // the remaining entries are still written.
            try {
                json.put(key, jsonValue);
            } catch (JSONException e) {
            }
        }
        stringBuilder.append(json.toString());
        return stringBuilder.toString();
    }
}
