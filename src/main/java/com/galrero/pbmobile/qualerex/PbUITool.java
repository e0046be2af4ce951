/*
 * Keeps at most one progress dialog per activity in a weak map, and builds one-off confirm dialogs
 * whose buttons and cancel report to a callback. showProcessDialog and hideProcessDialog pair up
 * per activity, and after a hide the next show builds a new dialog.
 */
package com.galrero.pbmobile.qualerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 视频页的等待框和提示框
 */
public class PbUITool {

    /**
     * Weak keys let a finished activity drop its entry; the dialog is held weakly too, because it
     * keeps its activity and a strong value would keep the key alive.
     */
    private static final WeakHashMap<Activity, WeakReference<ProgressDialog>> processDialogs = new WeakHashMap<>();

    public interface ConfirmDialogCallback {
        void onOk();

        void onCancel();
    }

    /**
     * 显示等待框; one per page, a second call only changes its text.
     */
    public static void showProcessDialog(Activity activity, String text) {
        // Showing a dialog for a finishing activity fails, so nothing is done.
        if (activity.isFinishing()) {
            return;
        }
        WeakReference<ProgressDialog> ref = processDialogs.get(activity);
        ProgressDialog dialog = ref == null ? null : ref.get();
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            // Not cancelable, so only hideProcessDialog closes it.
            dialog.setCancelable(false);
            processDialogs.put(activity, new WeakReference<>(dialog));
        }
        dialog.setMessage(text);
        dialog.show();
    }

    public static void hideProcessDialog(Activity activity) {
        // Removing the entry here also makes a hide harmless for an activity that never showed a
        // dialog.
        WeakReference<ProgressDialog> ref = processDialogs.remove(activity);
        ProgressDialog dialog = ref == null ? null : ref.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示提示框: OK answers onOk, cancelling it (back key or the cancel button) answers onCancel.
     */
    public static void showMessageDialog(Activity activity, String text, final ConfirmDialogCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        // callback must not be null, since every answer calls it; the cancel button dismisses
        // rather than cancels, so onCancel fires only once.
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
