// Stands in for the Sina Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Makes the share API for an app key. The Weibo client is looked for among the installed
 * packages; no Weibo service is rebuilt, so a request that no client can take goes back to the
 * download listener.
 */
public class WeiboShareSDK {

    /** The package of the Weibo client. */
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context, appKey);
    }

    private static final class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private IWeiboDownloadListener downloadListener;

        ShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean checkEnvironment(boolean showDownloadDialog) {
            // The flag is ignored: no download dialog is shown here, while the Weibo SDK can offer
            // one when the client is missing.
            return isWeiboAppInstalled();
        }

        @Override
        public boolean registerApp() {
            // Nothing is registered with the client here, unlike the SDK.
            return appKey != null && !appKey.isEmpty() && isWeiboAppInstalled();
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
            downloadListener = listener;
        }

        /**
         * No Weibo client takes the message here: the download listener is told, and the request
         * is reported as not sent.
         */
        @Override
        public boolean sendRequest(SendMessageToWeiboRequest request) {
            if (downloadListener != null) {
                downloadListener.onCancel();
            }
            return false;
        }
    }
}
