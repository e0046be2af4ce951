/*
 * Static helpers for the cloud trade code: an emptiness test for arrays, sets, lists and maps, a
 * guard that throws when called on the Android main thread, and a bulk close for any mix of
 * objects. close uses isEmpty to return early when it gets no arguments or a null array.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PbCloudUtils {
    private PbCloudUtils() {
    }

    /**
     * 判断传入的对象为空。目前只判断数组、集合类型的对象。<br>
     * 其他类型对象都返回false
     */
    public static boolean isEmpty(Object target) {
        if (target == null) {
            return true;
        }
        // 数组判断
        if (target instanceof Object[]) {
            if (((Object[]) target).length > 0)
                return false;
        } else if (target instanceof Set<?>) {
            if (((Set<?>) target).size() != 0)
                return false;
        } else if (target instanceof List<?>) {
            if (((List<?>) target).size() != 0)
                return false;
        } else if (target instanceof Map<?, ?>) {
            if (((Map<?, ?>) target).size() != 0) {
                return false;
            }
        } else {
            // Any other type counts as non-empty, so an empty String gives false, while a
            // zero-length array or an empty ArrayList gives true.
            return false;
        }

        return true;
    }

    /**
     * @param errMsg 错误时异常消息内容
     * @throws Exception
     */
    public static void checkThread(String errMsg) throws Exception {
        // The thread is compared with the main Looper's thread, and the exception carries errMsg,
        // which is empty when called through the no-argument overload.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException(errMsg);
        }
    }

    /**
     * 关闭资源
     */
    public static void close(Object... obj) {
        if (isEmpty(obj)) {
            return;
        }

        // Each argument is handled on its own. An IOException is printed and swallowed so the
        // later arguments still get closed, and nulls and other types are skipped.
        for (Object object : obj) {
            if (object != null) {
                // 资源关闭
                if (object instanceof Closeable) {
                    Closeable io = (Closeable) object;
                    try {
                        io.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 网络关闭
                if (object instanceof HttpURLConnection) {
                    HttpURLConnection conn = (HttpURLConnection) object;
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 指示该方法不能在主线程中调用
     */
    public static void checkThread() throws Exception {
        checkThread("");
    }
}
