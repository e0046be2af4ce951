// Stands in for the Sina Weibo SDK's WeiboMessage (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

/**
 * A message to share, holding one media object.
 */
public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
