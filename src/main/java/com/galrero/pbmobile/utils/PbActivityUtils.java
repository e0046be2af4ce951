/*
 * Static helpers around activities and the device. Several methods ask ActivityManager whether the
 * app is running, in the foreground or on top of the task stack. Others build a device identifier
 * and a one-line description of the build. setupWindowSize scales a window against the display
 * size. The two screenSecure methods add FLAG_SECURE to block screenshots while a screen is
 * resumed and clear it when it leaves. The class holds no state.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;

import java.util.HashSet;
import java.util.List;

public class PbActivityUtils {
    private PbActivityUtils() {
    }

    /**
     * 判断app的逻辑是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        // Takes the top activity of the most recent task; a list with no entries would make get(0)
        // throw.
        ComponentName cn = runningTaskInfos.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        // Compares against the fixed package name "com.galrero.pbmobile" rather than the context's
        // package.
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals("com.galrero.pbmobile")) {
            return true;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static boolean isForeground(Context context) {
        boolean isForeground = false;
        // On API 21 and later the process importance list is used; older versions fall back to the
        // running-task check.
        if (Build.VERSION.SDK_INT >= 21) {
            if (context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcessInfo;
                appProcessInfo = activityManager.getRunningAppProcesses();
                if (appProcessInfo == null) return isForeground;
                for (ActivityManager.RunningAppProcessInfo info : appProcessInfo) {
                    // Only the process whose name equals the package name counts, so other
                    // processes of the app are ignored.
                    if (info.processName.equals(context.getPackageName())) {
                        PbLog.d("process_im", " process importance" + info.importance);
                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            isForeground = true;
                            break;
                        }
                    }
                }
            }
        } else {
            isForeground = isRunningForeground(context);
        }
        return isForeground;
    }

    /**
     * True as soon as any running process carries the package name, whatever its importance, so a
     * background process also counts.
     */
    public static boolean isAppLaunched2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;

        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是栈顶activity
     *
     * @param activity
     * @return
     */
    public static boolean isTopActivity(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        // Compares packages only, so any activity of the same package on top returns true, not
        // just the given one.
        if (runningTaskInfos.size() > 0) {
            // 应用程序位于堆栈的顶层
            if (activity.getPackageName().equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取硬件信息
     *
     * @return
     */
    public static String getHardInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        // Without READ_PHONE_STATE the device ID is never requested and the fallback below is
        // used.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = tm.getDeviceId();
        }
        if (TextUtils.isEmpty(imei)) {
            String serial = Build.SERIAL;
            // Fallback identifier: ANDROID_ID, with Build.SERIAL appended when the serial is
            // non-empty.
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (serial != null && !serial.isEmpty()) {
                imei = (imei + serial);
            }
        }
        // "pobodefault" is returned only when the value built above is still null.
        if (imei == null) {
            imei = "pobodefault";
        }

        return imei;
    }

    /**
     * 获取手机信息
     *
     * @return
     */
    public static String getPhoneInfo() {
        // Builds one comma-separated line such as "Product: x, CPU_ABI: y, ..., USER: z".
        String str = "Product: " + Build.PRODUCT;
        str += ", CPU_ABI: " + Build.CPU_ABI;
        str += ", TAGS: " + Build.TAGS;
        str += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
        str += ", MODEL: " + Build.MODEL;
        str += ", SDK: " + Build.VERSION.SDK;
        str += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        str += ", DEVICE: " + Build.DEVICE;
        str += ", DISPLAY: " + Build.DISPLAY;
        str += ", BRAND: " + Build.BRAND;
        str += ", BOARD: " + Build.BOARD;
        str += ", FINGERPRINT: " + Build.FINGERPRINT;
        str += ", ID: " + Build.ID;
        str += ", MANUFACTURER: " + Build.MANUFACTURER;
        str += ", USER: " + Build.USER;
        return str;
    }

    /**
     * Gathers the class names of every activity declared in the package and reports true if any of
     * up to 1000 running tasks has one of them as its base activity.
     */
    public static boolean isAppLaunched(Context context) {
        HashSet<String> appActivities = getActivityClassNames(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1000);
        for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
            if (appActivities.contains(taskInfo.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static HashSet<String> getActivityClassNames(Context context) {
        HashSet<String> activities = new HashSet<>();
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the set stays empty and isAppLaunched returns false.
        if (packageInfo != null && packageInfo.activities != null) {
            for (ActivityInfo aInfo : packageInfo.activities) {
                activities.add(aInfo.name);
            }
        }

        return activities;
    }

    public static void setupWindowSize(Context context, Window window, float widthScale, float heightScale) {

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            Point point = new Point();
            display.getSize(point);
            // A negative scale keeps the current size; otherwise the display size is multiplied,
            // e.g. a 1080 px wide display with widthScale 0.8 gives a width of 864.
            layoutParams.width = widthScale < 0 ? layoutParams.width : (int) (point.x * widthScale);
            layoutParams.height = heightScale < 0 ? layoutParams.height : (int) (point.y * heightScale);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 在指定的Activity内，标记指定的界面，使之防录屏，防止distory防止截图无效
     *
     * @param activity
     * @param isSecure
     */
    public static void screenSecureForActivity(@NonNull  final  PbBaseActivity activity, boolean isSecure){
        // Turning protection off clears the flag at once and adds no lifecycle fragment.
        if(!isSecure){
            //若设置为不防截图
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }
        // A UI-less fragment tagged "empty" is added to receive the activity's lifecycle, so the
        // flag is set on every resume and cleared on stop.
        final PbLifecycleFragment fragment = new PbLifecycleFragment();
        activity.getFragmentManager().beginTransaction().add(fragment,"empty").commit();
        fragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
            @Override
            public void onActivityResume(Activity activity) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//增加防截图
            }

            @Override
            public void onActivityStop(Activity activity) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);//取消防截图
            }
        });
    }

    /**
     * 在指定的Fragment内，标记指定的界面，使之防录屏，防止distory防止截图无效
     *
     * @param fragment
     *
     */
    public static void screenSecureForFragment(@NonNull final PbBaseFragment fragment){

        // The flag goes on the host activity's window, so fragment.getActivity() must be non-null
        // whenever this callback fires.
        fragment.setLifeChangedListenner(new PbInterfaceFragmentLifeChanged() {
            @Override
            public void onFragmentResumeChanged(boolean isResume) {
                if(isResume){
                    fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//增加防截图
                }else {
                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);//取消防截图
                }
            }
        });
    }
}
