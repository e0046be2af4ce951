// Stands in for the Sina Weibo SDK's SendMessageToWeiboRequest (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * A request to share one message, told apart from others by its transaction.
 */
public class SendMessageToWeiboRequest {

    public String transaction;
    public WeiboMessage message;
}
