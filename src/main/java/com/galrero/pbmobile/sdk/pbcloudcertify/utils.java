/*
 * Fails fast with a RuntimeException when a cloud-certify request is made on the thread that runs
 * the main looper.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

import android.os.Looper;

/**
 * 云认证请求的线程检查
 */
class utils {

    /**
     * 指示该方法不能在主线程中调用: the requests block on the network, so they fail at once on the
     * main thread, as PbCloudUtils.checkThread does.
     */
    static void checkThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("PbLogin request on the main thread");
        }
    }
}
