// Stands in for the Tencent QQ open SDK's Tencent (com.tencent.tauth).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares to QQ and Qzone for an app id. No QQ service is rebuilt: a QQ share is handed to the QQ
 * app as its extras, and every request is handed back to the listener as it was given.
 */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").putExtras(params));
        if (listener != null) {
            listener.onComplete(params);
        }
    }

    /**
     * Opens nothing here and reports complete at once; the SDK reports after the share ends.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onComplete(params);
        }
    }
}
