/*
 * Gathers runtime facts about the host app and process: the application Context, the current
 * process name, and a main-thread Handler that shows toast messages. The context and the process
 * name are found through chains of fallbacks, some of which use reflection on
 * android.app.ActivityThread. Instances built from a version string also parse it into major,
 * minor and patch numbers.
 */
package com.welvilio.util2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvilio.agent.android.Welvilio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 获取应用信息
 */
public class AppInfo {
    private static Context context;
    private static final String ACTIVITY_THREAD_CLASS = "android.app.ActivityThread";

    public AppInfo() {
    }

    /**
     * Cached after the first non-null result; tries the current Application by reflection, then
     * the context held by Welvilio.
     */
    public static Context getContext() {
        // Lookup runs only while the cache is null, so a failed lookup is retried on the next call
        // and a found context is kept.
        if (context == null) {
            Object object = invokeStaticMethod(ACTIVITY_THREAD_CLASS, "currentApplication", null, null);
            if (object != null) {
                context = ((Application) object).getApplicationContext();
            }

            if (context == null) {
                context = Welvilio.getApplicationContext();
            }
        }

        return context;
    }

    /**
     * 获取进程信息
     *
     * @return 进程名
     */
    public static String getProcessName() {
        String processName = null;
        int pid = android.os.Process.myPid();

        // Needs a non-null context; if getContext returns null this line throws
        // NullPointerException.
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo process : appProcessInfoList) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }

        // Second fallback: the process's own command line, read from /proc.
        if (TextUtils.isEmpty(processName)) {
            processName = readCmdline(pid);
        }

        // Last fallback: the package name reported by ActivityThread; the result stays null if
        // that also fails.
        if (TextUtils.isEmpty(processName)) {
            Object object = invokeStaticMethod(ACTIVITY_THREAD_CLASS, "currentPackageName", null, null);
            if (object != null) {
                processName = (String) object;
            }
        }
        return processName;
    }

    /**
     * Same pid lookup as the first step of getProcessName; null when the list is null or has no
     * matching entry.
     */
    private static String findProcessNameByPid(int pid) {
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo process : appProcessInfoList) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }


    /**
     * Runs the first two steps of getProcessName, without the package-name fallback.
     */
    private static String resolveProcessName(int pid) {
        String processName = null;
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo process : appProcessInfoList) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(processName)) {
            processName = readCmdline(pid);
        }
        return processName;
    }

    /**
     * Returns the trimmed first line of /proc/<pid>/cmdline, or null on any failure or an empty
     * file. Arguments in that file are separated by NUL characters, and trim removes trailing ones
     * because it strips every character at or below a space.
     */
    private static String readCmdline(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            return line;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Looks up a no-argument method declared on the named class and invokes it with no receiver,
     * which fits static methods; any failure is printed and gives null.
     */
    private static Object invokeStaticMethod(String fullClassName, String methodName, Class<?>[] argClasses, Object[] argValues) {
        try {
            Class<?> cls = Class.forName(fullClassName);
            Method method = cls.getDeclaredMethod(methodName);
            return method.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Handler handler;

    /**
     * Synchronized so that concurrent first calls share one handler bound to the main looper.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new ToastHandler();
        }
        return handler;
    }

    static void postToast(String message) {
        if (message != null) {
            // The text travels as the obj of a TOAST_MESSAGE message and is shown on the main
            // thread; a null message is ignored.
            getHandler().sendMessage(getHandler().obtainMessage(TOAST_MESSAGE, message));
        }
    }

    static final class ToastHandler extends Handler {
        ToastHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            // Messages with any other what value, or arriving while no context is available, are
            // dropped.
            if ((msg.what == TOAST_MESSAGE) &&
                    (AppInfo.getContext() != null)) {
                // A duration of 1 equals Toast.LENGTH_LONG.
                Toast.makeText(AppInfo.getContext(), (String) msg.obj, 1).show();
            }
        }
    }

    private static final short TOAST_MESSAGE = 1;
    private String versionName;
    private int major;//主版本号 首数字
    private int minor;//次版本号 第二个数字
    private int patch;//修订版本号 第三个数字

    private static final String NUM_SEPARATOR = "\\.";

    public AppInfo(String targetVersionStr) throws Exception {
        this.versionName = targetVersionStr;
        this.parseVersion();
    }

    private void parseVersion() throws Exception {
        // Takes the text between the first and second slash and splits it on dots: "app/1.2.3"
        // gives major 1, minor 2, patch 3. A missing slash or fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        // Parts after the third are ignored.
        String[] versionNums = this.versionName.split("/")[1].split(NUM_SEPARATOR);
        this.major = Integer.valueOf(versionNums[0]);
        this.minor = Integer.valueOf(versionNums[1]);
        this.patch = Integer.valueOf(versionNums[2]);
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    public int getPatch() {
        return this.patch;
    }
}
