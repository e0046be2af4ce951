/*
 * Checks whether native libraries (.so files) are present in the app's native library directory.
 * The two static checks each look for one fixed file name and return the result. checkSoExist
 * takes any name, runs only in debuggable builds, and falls back to scanning the class loader's
 * native directory list through reflection. In debuggable builds a missing library is reported by
 * a long Toast posted to the main thread plus an error log, so these methods can be called from
 * worker threads.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PbSoChecker {
    private static final String LOG_TAG = "PbSoChecker";

    /**
     * Returns whether the file exists in nativeLibraryDir in every build; the Toast and log happen
     * only when it is missing and the app is debuggable.
     */
    public static boolean checkQualeRexSoExist(final Context context) {
        String cloudSoPath = "libQualerexVideoSDK_Android.so";
        File cloudSoFile = new File(context.getApplicationInfo().nativeLibraryDir, cloudSoPath);
        boolean exists = cloudSoFile.exists();
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute, so release builds skip the
        // report but still get the real result.
        boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (!exists && isDebuggable) {
            final String msg = cloudSoPath + " not found!";
            // A Toast needs a thread with a Looper, so posting to the main looper lets callers on
            // worker threads report the error.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
            Log.e(LOG_TAG, msg);
        }
        return exists;
    }

    /**
     * Same flow as checkQualeRexSoExist, for a different file name.
     */
    public static boolean checkOCRSoExist(final Context context) {
        String ocrSoPath = "libocr-sdk.so";
        File ocrSoFile = new File(context.getApplicationInfo().nativeLibraryDir, ocrSoPath);
        boolean exists = ocrSoFile.exists();
        boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (!exists && isDebuggable) {
            final String msg = ocrSoPath + " not found!";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
            Log.e(LOG_TAG, msg);
        }
        return exists;
    }

    /**
     * Does nothing in non-debuggable builds and returns no result, so it only reports and cannot
     * be used to decide whether a library loads.
     */
    public void checkSoExist(final Context context, String soType) {
        boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (!isDebuggable) {
            return;
        }
        try {
            File f = new File(context.getApplicationInfo().nativeLibraryDir, soType);
            boolean exists = f.exists();

            if (!exists) {
                // A miss in nativeLibraryDir is checked again against every directory the class
                // loader searches before anything is reported.
                exists = existsInNativeLibraryDirs(soType);
            }

            if (!exists) {
                // The reported path is always the nativeLibraryDir one, even though other
                // directories were also searched.
                final String msg = soType + " not found in path: " + f.getAbsolutePath();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
                Log.e(LOG_TAG, msg);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    private boolean existsInNativeLibraryDirs(String name) {
        try {
            ClassLoader cl = getClass().getClassLoader();
            Field f = cl.getClass().getSuperclass().getDeclaredField("pathList");
            f.setAccessible(true);
            Object pathListObj = f.get(cl);

            f = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            f.setAccessible(true);
            Object libDirs = f.get(pathListObj);

            // From API 23 (M) the field is cast to List<File>, earlier to File[]; if the cast does
            // not match, ClassCastException is caught and the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<File> dirs = (List<File>) libDirs;
                for (File d : dirs) {
                    if (new File(d.getAbsolutePath() + "/" + name).exists()) {
                        return true;
                    }
                }
            } else {
                File[] dirs = (File[]) libDirs;
                for (File d : dirs) {
                    if (new File(d.getAbsolutePath() + "/" + name).exists()) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
