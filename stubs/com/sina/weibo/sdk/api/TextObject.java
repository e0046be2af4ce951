// Stands in for the Sina Weibo SDK's TextObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

/**
 * A text to share.
 */
public class TextObject extends BaseMediaObject {

    public String text;
}
