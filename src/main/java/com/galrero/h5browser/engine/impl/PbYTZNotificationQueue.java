/*
 * Hands out notification ids that cycle from 0 up to PbH5Const.PB_MAX_NOTIFICATION_LIMIT - 1 and
 * keeps the message string stored under each id. A later lookup by that string finds the id to
 * cancel. One lazily built instance is shared.
 */
package com.galrero.h5browser.engine.impl;

import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;

import java.util.LinkedHashMap;
import java.util.Map;

public class PbYTZNotificationQueue {

    private static volatile PbYTZNotificationQueue instance;

    private int nextId = 0;
    private final int maxSize;
    private final LinkedHashMap<Integer,String> notificationMap;

    private PbYTZNotificationQueue() {
        maxSize = PbH5Const.PB_MAX_NOTIFICATION_LIMIT;
        notificationMap = new LinkedHashMap<>(maxSize);
    }

    public static PbYTZNotificationQueue getInstance() {
        if (instance == null) {
            synchronized (PbYTZNotificationQueue.class) {
                if (instance == null) {
                    instance = new PbYTZNotificationQueue();
                }
            }
        }
        return instance;
    }

    public int putAndGenerateNotificationId(String message){
        //自增id
        if (nextId >= maxSize) {
            nextId = 0;
        }
        int currentId = nextId++;
        notificationMap.put(currentId, message);
        return currentId;
    }

    public int getNotificationId(String profile){
        // Linear scan in map order; the first case-insensitive match wins, and -1 is returned when
        // nothing matches.
        for (Map.Entry<Integer, String> entry : notificationMap.entrySet()) {
            if (profile.equalsIgnoreCase(entry.getValue())){
                return entry.getKey();
            }
        }
        return -1;
    }
}
