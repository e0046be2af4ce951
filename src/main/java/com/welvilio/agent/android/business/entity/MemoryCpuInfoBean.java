/*
 * Carries one memory/CPU sample with short Gson keys: a start time in microseconds, app memory and
 * app CPU. getMemoryCpuInfoValues pulls the same three values from a JSONObject into an Object
 * array whose positions follow KEYS.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.JsonFields;

public class MemoryCpuInfoBean {
    /**
     * The order st, am, ac fixes the result positions: index 0 is the start time, 1 is memory and
     * 2 is CPU.
     */
    public static final String[] KEYS = {
            "st",
            "am",
            "ac"
    };
    @SerializedName("st")
    public long mStartTimeUs;//开始时间，微秒
    @SerializedName("am")
    public float mAppMemory;//内存
    @SerializedName("ac")
    public float mAppCpu;//CPU

    @Override
    public String toString() {
        return "MemoryCpuInfoBean{" +
                "mStartTimeUs=" + mStartTimeUs +
                ", mAppMemory=" + mAppMemory +
                ", mAppCpu=" + mAppCpu +
                '}';
    }

    /**
     * Reads a long and then two floats through JsonFields; if any getter throws, the error is
     * dropped silently and null comes back instead of a partial array.
     */
    public static Object[] getMemoryCpuInfoValues(JSONObject json) {
        try {
            return new Object[]{
                    JsonFields.getLong(json, KEYS[0]),
                    JsonFields.getFloat(json, KEYS[1]),
                    JsonFields.getFloat(json, KEYS[2])
            };
        } catch (Throwable e) {

        }
        return null;
    }

}
