// Stands in for the Sina Weibo SDK's BaseMediaObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

/**
 * What a shared text, image or web page has in common.
 */
public abstract class BaseMediaObject {
}
