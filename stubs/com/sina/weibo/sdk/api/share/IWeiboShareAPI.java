// Stands in for the Sina Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

/**
 * Shares a message through the Weibo client.
 */
public interface IWeiboShareAPI {

    boolean checkEnvironment(boolean showDownloadDialog);

    boolean registerApp();

    boolean isWeiboAppInstalled();

    void registerWeiboDownloadListener(IWeiboDownloadListener listener);

    boolean sendRequest(SendMessageToWeiboRequest request);
}
