/*
 * Holds the Application statically and runs app start-up through init. init sets the initialized
 * flag first, installs the crash handler in debug mode, initializes global data, clears
 * notifications, turns logcat off, and then starts the third-party SDK with values from global
 * data. getInstance throws until init has run. reInitApp runs init again on the same Application
 * and restarts the startup activity in a cleared task.
 */
package com.galrero.pbmobile;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvilio.agent.android.Welvilio;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.uimanager.data.PbGlobalData;

public class PbMobileApplication {
    private static Application application;
    public static final int APP_STATUS_NORMAL = 0x01;
    public static final int APP_STATUS_KILLED = 0x00;
    /**
     * Not assigned here; its default of 0 equals APP_STATUS_KILLED until other code sets it.
     */
    public static int APP_STATUS;
    private static boolean initialized = false;

    public PbMobileApplication(Application application) {
        PbMobileApplication.application = application;
    }

    /**
     * Application中的onCreate 调用此init方法完成APP的初始化.
     */
    public void init() {
        // Set before the calls below, because each of them calls getInstance, which throws while
        // this flag is false.
        initialized = true;
        // 崩溃日志只在DEBUG模式中打开
        if (PbAppConstants.DEBUG_MODE) {
            // The crash handler is installed only when DEBUG_MODE is on.
            PbCrashHandler.getInstance().init(PbMobileApplication.getInstance());
        }

        // Global data has to be ready before Welvilio reads its token and config address below.
        PbGlobal.getInstance().init(PbMobileApplication.getInstance());

        NotificationManager notificationmanager = (NotificationManager) PbMobileApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted.
        notificationmanager.cancelAll();

        PbLog.setLogCat(false);
        // 全局数据初始化之后再启动BoruiSDK
        Welvilio.withApplicationToken(PbGlobalData.getInstance().getBoRuiAppId())
                .withConfigUrl(PbGlobalData.getInstance().getBoRuiAddress())
                .withDeviceIdEncrypt(true)
                .withAllLaunch(true)
                .withExceptionCallback(message -> {
                    // SDK exceptions are only logged.
                    PbLog.d("Welvilio SDK exception log:" + message);
                }).start(application);
    }

    public static Application getInstance() {
        if (!initialized)
            throw new RuntimeException("PbMobileApplication init() is not called in application");
        return application;
    }

    public static void reInitApp() {
        // A new wrapper around the same Application runs init again, which re-registers the crash
        // handler in debug mode and re-initializes global data.
        PbMobileApplication application = new PbMobileApplication(PbMobileApplication.application);
        application.init();
        //启动首页
        Intent intent = new Intent(PbMobileApplication.application, PbStartupActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing task, so the startup activity
        // becomes its root; NEW_TASK is needed because the launch comes from the Application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PbMobileApplication.application.startActivity(intent);
    }

    public static boolean isAppNormal() {
        // True only when APP_STATUS has been set to APP_STATUS_NORMAL.
        return APP_STATUS == APP_STATUS_NORMAL;
    }
}
