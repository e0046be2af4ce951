// Stands in for the Xiaomi push SDK's MiPushMessage (com.xiaomi.mipush.sdk).
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: the id of its notification and its extra key-value pairs.
 */
public class MiPushMessage {

    private int notifyId;
    private final Map<String, String> extra = new HashMap<>();

    public int getNotifyId() {
        return notifyId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
