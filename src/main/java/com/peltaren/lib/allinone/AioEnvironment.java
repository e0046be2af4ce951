/*
 * Maps the two environment codes, test 0 and online 1, to relates-URL templates whose %s receives
 * the channel id.
 */
package com.peltaren.lib.allinone;

/**
 * Desc: 环境 0-测试 1-正式
 */

public class AioEnvironment {

    /**
     * Both codes are used directly as indices into RELATES_URLS.
     */
    public static final int ENV_TEST = 0;
    public static final int ENV_ONLINE = 1;

    // 测试和正式环境url
    public static final String[] RELATES_URLS = {
            "http://203.0.113.10:8005/ulb3/rest/group/channel/relates?cid=%s&rettype=appjson",
            "https://api.example/rest/group/channel/relates?cid=%s&rettype=appjson",
            };
}
