// Stands in for the Sina Weibo SDK's IWeiboDownloadListener (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

/**
 * Told when the Weibo client is missing and is not going to be downloaded.
 */
public interface IWeiboDownloadListener {

    void onCancel();
}
