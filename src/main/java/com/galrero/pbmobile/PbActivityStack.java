/*
 * Tracks activities in a process-wide static stack behind a lazily created singleton, and runs app
 * shutdown. Callers push and remove activities. currentActivity treats the last pushed activity as
 * current and drops finishing ones from the top. Exit can first ask for confirmation in a dialog.
 * It then disconnects the market-data module, releases global data, cancels notifications, stops
 * the UI loop, finishes every tracked activity and kills the process.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.utils.PbWeakArrayList;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Stack;

public class PbActivityStack extends PbWeakArrayList<Activity> {

    private static PbActivityStack instance;
    /**
     * Static and null until the first add or remove, which each create it. Push order is kept, so
     * the last element is the current activity.
     */
    private static Stack<Activity> activities;
    private static final String TAG = "ActivityStack";

    private PbActivityStack() {

    }

    /**
     * 单一实例
     */
    public static PbActivityStack getInstance() {
        if (instance == null) {
            instance = new PbActivityStack();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    /**
     * 移除已经弹出的Activity堆栈
     */
    public void removeActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public PbBaseActivity getMainActivity() {
        if (activities == null) {
            return null;
        }
        // Scans from the oldest entry and returns the first PbBaseMainActivity found.
        for (Activity activity : activities) {
            if (activity instanceof PbBaseMainActivity) {
                return (PbBaseActivity) activity;
            }
        }
        return null;
    }
    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        if (activities == null || activities.size() == 0) {
            return null;
        }
        Activity activity = activities.lastElement();
        // Pops finishing activities off the top until it reaches one that is not finishing. For
        // [A, B finishing], B is removed and A is returned. If every entry is finishing, the stack
        // empties and the last one popped is still returned.
        while (activity.isFinishing()) {
            activities.remove(activity);
            if (activities.size() > 0) {
                activity = activities.lastElement();
            } else {
                break;
            }
        }
        return activity;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        if (activities == null) {
            return;
        }
        // The stack must be non-empty; Vector.lastElement throws NoSuchElementException otherwise.
        Activity activity = activities.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        if (activities == null) {
            return;
        }
        // 遍历副本，结束时会从堆栈中移除
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (activities == null) {
            return;
        }
        // Each activity is finished without being removed during the loop, then the stack is
        // cleared once. This keeps the indexes valid.
        int activitiesCount = activities.size();
        for (int i = 0; i < activitiesCount; i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    public int getActivityCount() {
        if (activities == null) {
            return 0;
        }
        return activities.size();
    }

    // 退出软件
    public void AppExit(boolean showDialog) {
        if (showDialog)
            showExitDialog();
        else
            exitApp();
    }

    // 退出软件提示框
    private void showExitDialog() {
        // When there is no activity to host the dialog, the app exits at once.
        Activity activity = currentActivity();
        if (null == activity) {
            exitApp();
            return;
        }
        // The dialog can't be cancelled by back or an outside touch, so only the buttons close it.
        // Confirm calls exitApp and Cancel does nothing.
        new PbAlertDialog(activity).builder()
                .setTitle(activity.getResources().getString(R.string.IDS_TuiChuChengXu)).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(activity.getResources().getString(R.string.IDS_QueDing), v -> onExitClick(v))
                .setNegativeButton(activity.getResources().getString(R.string.IDS_QuXiao), PbActivityStack::onCancelClick).show();
    }

    final private void onExitClick(View v) {
        exitApp();
    }

    final static private void onCancelClick(View v) {
    }

    /**
     * method name : exitApp return type : void exception : none description :
     * exit the application
     */
    private void exitApp() {
        try {
            // The steps run in this order, and the process kill comes last. An exception at any
            // step skips the rest, including the kill, and is only printed.
            closeHQConnection();
            PbGlobalData.getInstance().unInitQualeRex();
            cancelNotifications();
            PbLog.d(TAG, "killProcess is calling");
            PbUIManager.getInstance().stopLoop();
            finishAllActivity();

            ActivityManager mActivityManager = (ActivityManager) PbMobileApplication.getInstance()
                    .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            PbLog.d(TAG, "killing bg process");
            PbLog.d(TAG, "os killing process");
            Process.killProcess(Process.myPid());
            PbLog.d(TAG, "exit(0)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开HQServer所有的连接
     */
    public void closeHQConnection() {
        //退出前，需要完全断开行情服务
        PbModuleObject hqModuleObj = new PbModuleObject();
        if (hqModuleObj.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObj);
        }

        if (hqModuleObj.mModuleObj != null) {
            ((PbHQService) hqModuleObj.mModuleObj).HQDisconnect(-1);
            PbLog.d("killProcess", " disconnect all connection");
        }
    }

    /**
     * method name : cancelNotifications return type : void exception : none
     * description : to cancel all the notification come from the application
     */
    private void cancelNotifications() {
        NotificationManager mNotifiManager = (NotificationManager) PbMobileApplication.getInstance()
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted.
        mNotifiManager.cancelAll();
    }
}
