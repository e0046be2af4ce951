/*
 * Keeps a list of open notification dialogs in the order they were shown, capped at
 * PbH5Const.PB_MAX_NOTIFICATION_POPUP_WINDOW. add and remove both lock on
 * PbYTZUtils.dialogManagementLock, which every queue instance shares. Removing the last dialog
 * finishes the top activity when it is the dialog management activity.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Activity;

import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedList;
import java.util.List;

public class PbYTZDialogQueue {

    private final LinkedList<PbNotificationDialog> dialogs = new LinkedList<>();
    private static volatile PbYTZDialogQueue instance;

    private PbYTZDialogQueue() {

    }


    /**
     * true returns one lazily created, double-checked singleton, with the volatile field making
     * the published instance visible to other threads; false returns a new, independent queue on
     * every call.
     */
    public static PbYTZDialogQueue getInstance(boolean isSingleton) {
        if (isSingleton) {
            if (instance == null) {
                synchronized (PbYTZDialogQueue.class) {
                    if (instance == null) {
                        instance = new PbYTZDialogQueue();
                    }
                }
            }
            return instance;
        } else {
            return new PbYTZDialogQueue();
        }
    }

    public void add(PbNotificationDialog dialog) {
        synchronized (PbYTZUtils.dialogManagementLock) {
            if (dialogs.size() >= PbH5Const.PB_MAX_NOTIFICATION_POPUP_WINDOW) {
                // At the cap, the oldest dialog is dismissed; its dismiss calls remove on its own
                // queue, re-entering this lock on the same thread, which Java monitors allow.
                PbNotificationDialog pbNotificationDialog = dialogs.getFirst();
                if (pbNotificationDialog == null) return;
                pbNotificationDialog.dismiss();
            }
            dialogs.add(dialog);
        }
    }

    public void remove(PbNotificationDialog dialog) {
        synchronized (PbYTZUtils.dialogManagementLock) {
            dialogs.remove(dialog);
            if (dialogs.size() == 0) {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity instanceof PbYTZDialogManagementActivity) {
                    activity.finish();
                }
            }
        }
    }

    public List<PbNotificationDialog> getDialogQueue() {
        // Returns the live list, not a copy; callers read it without taking the lock.
        return dialogs;
    }

}
