// Stands in for the Sina Weibo SDK's Utility (com.sina.weibo.sdk.utils).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Helpers for building share requests.
 */
public class Utility {

    private Utility() {
    }

    /**
     * A new unique id for a shared object.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
