// Stands in for the Xiaomi push SDK's MiPushMessage (com.xiaomi.mipush.sdk).
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: the id of its notification, its title, description and content, and its extra
 * key-value pairs.
 */
public class MiPushMessage {

    private final int notifyId;
    private final String title;
    private final String description;
    private final String content;
    private final Map<String, String> extra = new HashMap<>();

    public MiPushMessage(int notifyId, String title, String description, String content, Map<String, String> extra) {
        this.notifyId = notifyId;
        this.title = title;
        this.description = description;
        this.content = content;
        this.extra.putAll(extra);
    }

    public int getNotifyId() {
        return notifyId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage [notifyId=" + notifyId + ", title=" + title + ", description=" + description
                + ", content=" + content + ", extra=" + extra + "]";
    }
}
