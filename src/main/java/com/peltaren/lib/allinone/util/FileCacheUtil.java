/*
 * Finds or creates a per-app directory, preferring external storage and falling back to internal
 * storage. With an empty name it uses the platform cache directory. With a name it uses the
 * external files directory of that type, or a subdirectory of the internal files directory. The
 * result is null only when neither location exists or can be created.
 */
package com.peltaren.lib.allinone.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileCacheUtil {

    public static File getCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        appCacheDir = getExternalDirectory(context, cacheDir);
        if (appCacheDir == null) {
            appCacheDir = getInternalDirectory(context, cacheDir);
        }
        if (appCacheDir != null && (appCacheDir.exists() || appCacheDir.mkdirs())) {
            return appCacheDir;
        }
        LogUtil.logError("getCacheDirectory fail ," + "the reason is mobile phone unknown exception !");
        return null;
    }

    private static File getExternalDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // Without mounted external storage this returns null, so getCacheDirectory falls back to
        // internal storage.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            LogUtil.logError("getExternalDirectory fail ," + "the reason is sdCard nonexistence or sdCard mount fail !");
            return null;
        }
        if (TextUtils.isEmpty(cacheDir)) {
            appCacheDir = context.getExternalCacheDir();
        } else {
            appCacheDir = context.getExternalFilesDir(cacheDir);
        }
        if (appCacheDir == null) {
            // Used when the platform returns no external files directory. It builds
            // Android/data/<package>/cache/<name> under the storage root; for example, the name
            // "Pictures" gives .../cache/Pictures.
            String cacheDirPath = "Android/data/" + context.getPackageName() + "/cache/" + cacheDir;
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirPath);
        }
        if (appCacheDir != null && (appCacheDir.exists() || appCacheDir.mkdirs())) {
            return appCacheDir;
        }
        LogUtil.logError("getExternalDirectory fail ," + "the reason is make directory fail !");
        return null;
    }

    private static File getInternalDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (TextUtils.isEmpty(cacheDir)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getFilesDir(), cacheDir);
        }
        if (appCacheDir != null && (appCacheDir.exists() || appCacheDir.mkdirs())) {
            return appCacheDir;
        } else {
            LogUtil.logError("getInternalDirectory fail ," + "the reason is make directory fail !");
            return null;
        }
    }

}
