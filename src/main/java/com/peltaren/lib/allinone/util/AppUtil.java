/*
 * Small Android helpers: one opens a URL in whichever activity handles ACTION_VIEW, and one tests
 * whether the caller runs on the main thread.
 */
package com.peltaren.lib.allinone.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

public class AppUtil {

    public static void openUrl(Context context, String linkUrl) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(linkUrl)) {
            LogUtil.logError("url为空");
            return;
        }
        try {
            Uri uri = Uri.parse(linkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A URL with no matching activity makes startActivity throw, and the catch logs it as
            // an invalid URL.
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError("不合法的url[" + linkUrl + "]");
        }
    }

    /**
     * @return true表示当前线程是主线程
     */
    public static boolean isMainThread() {
        // A thread with no Looper gets null from myLooper and so reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
