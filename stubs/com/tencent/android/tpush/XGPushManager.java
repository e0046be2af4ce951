// Stands in for the Tencent XG push SDK's XGPushManager (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Registration with the push service. No push service is reachable here, so a registration is
 * answered at once as failed, with the context the app gave, and no device token is made up.
 */
public class XGPushManager {

    /** The error code that tells the app that no push service took the registration. */
    public static final int ERROR_NO_PUSH_SERVICE = -1;

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onFail(context, ERROR_NO_PUSH_SERVICE, "no push service for access id " + XGPushConfig.accessId);
    }
}
