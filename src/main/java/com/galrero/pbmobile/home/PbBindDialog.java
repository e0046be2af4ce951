/*
 * Shows the dialogs that the account-binding manager asks for and passes the user's choice back to
 * it. Each prompt is built on the activity at the top of PbActivityStack and is skipped when there
 * is none or it is finishing. Choices that start work on the manager pass a BindingProgress from
 * getBindingProgress, whose callbacks show and close the single loading dialog held in
 * progressDialog. The manager calls a prompt method, the button handler calls the manager back,
 * and the manager then calls showProgress and dismissProgress around its work.
 */
package com.galrero.pbmobile.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

public class PbBindDialog implements PbBindAccountManager.BindingPropDialog {
    /**
     * The one loading dialog shared by every progress callback from this instance; null when none
     * has been built or after one was closed.
     */
    private Dialog progressDialog;

    @Override
    public void onAuthErrorProp(final String msg) {

        // An empty or null message shows nothing, so no reconnect is offered.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            final PbAlertDialog pbAlertDialog = new PbAlertDialog(activity);
            pbAlertDialog.builder().setMsg(msg).setNegativeButton("重新连接", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbBindDialog.class);
                    // Reconnecting hands control back to the manager and closes the dialog;
                    // setCancelable(false) leaves this button as the only way to dismiss it.
                    confirmRegister(pbAlertDialog, v);
                    MethodInfo.onClickEventEnd();
                }
            }).setCancelable(false)
                    .setTitle("提示").setMsg(msg).show();
        }

    }

    final void confirmRegister(PbAlertDialog pbAlertDialog, View v) {
        // Passing null as the message keeps the loading layout's own text, since
        // showProgressDialog only sets text for a non-empty message.
        PbBindAccountManager.getInstance().onUserConfirmRegister(PbRegisterManager.getInstance().getAppResVer(), getBindingProgress(null));
        pbAlertDialog.dismiss();
    }

    @Override
    public void onErrorProp(String msg) {
        // Same guard as onAuthErrorProp; the dialog built below only informs, and its one button
        // just dismisses it.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            final PbAlertDialog pbAlertDialog = new PbAlertDialog(activity);
            pbAlertDialog.builder().setMsg(msg).setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbBindDialog.class);
                    dismissDialog(pbAlertDialog, v);
                    MethodInfo.onClickEventEnd();
                }
            }).setCancelable(false)
                    .setTitle("提示").show();
        }

    }

    final static void dismissDialog(PbAlertDialog pbAlertDialog, View v) {
        pbAlertDialog.dismiss();
    }

    @Override
    public void onBindDialog(final boolean mIsRegister, final String pbUserNo, String msg,
                             @Nullable String confirmText, final PbBindAccountManager.BasicUserInfo userInfo) {

        // Without user info there is nothing to bind or cancel, so no dialog is shown.
        if (userInfo == null) {
            return;
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            final PbAlertDialog pbAlertDialog = new PbAlertDialog(activity);
            // An empty or null message or button text falls back to the built-in defaults.
            msg = TextUtils.isEmpty(msg) ? "是否绑定当前的交易账号" : msg;
            confirmText = TextUtils.isEmpty(confirmText) ? "绑定" : confirmText;
            PbAlertDialog pbAlertDialogBuilder = pbAlertDialog.builder()
                    .setCancelable(false)
                    .setMsg(msg)
                    .setPositiveButton(confirmText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbBindDialog.class);
                            confirmBind(mIsRegister, userInfo, pbUserNo, pbAlertDialog, v);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbBindDialog.class);
                            cancelBind(userInfo, pbAlertDialog, v);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setCanceledOnTouchOutside(false);

            pbAlertDialogBuilder.show();
        }
    }

    final void confirmBind(final boolean mIsRegister, final PbBindAccountManager.BasicUserInfo userInfo, final String pbUserNo, final PbAlertDialog pbAlertDialog, View v) {
        // This progress callback carries a message, so the loading dialog shows that text while
        // the bind runs.
        PbBindAccountManager.getInstance().onUserConfirmBind(mIsRegister, userInfo, pbUserNo, getBindingProgress("交易账号绑定中..."));
        pbAlertDialog.dismiss();
    }

    static final void cancelBind(final PbBindAccountManager.BasicUserInfo userInfo, final PbAlertDialog pbAlertDialog, View v) {
        // The manager is told of the cancel before the dialog closes.
        PbBindAccountManager.getInstance().onUserCancel(userInfo);
        pbAlertDialog.dismiss();
    }

    /**
     * The returned callback holds msg and this instance, so progress for any request goes through
     * this object's progressDialog.
     */
    public PbBindAccountManager.BindingProgress getBindingProgress(final String msg) {
        return new PbBindAccountManager.BindingProgress() {

            @Override
            public void showProgress() {
                PbBindDialog.this.showProgressDialog(msg);
            }

            @Override
            public void dismissProgress() {
                PbBindDialog.this.closeProgressDialog();
            }
        };
    }

    protected void showProgressDialog(String message) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            // A showing dialog is closed first. A dialog that exists but is not showing is left in
            // place and reused, keeping the text it was built with.
            closeProgressDialog();
            if (progressDialog == null) {
                progressDialog = new Dialog(activity, R.style.AlertDialogStyle);
                progressDialog.setContentView(R.layout.pb_list_loading);
                if (!TextUtils.isEmpty(message)) {
                    ((TextView) progressDialog.findViewById(R.id.loading_text)).setText(message);
                }
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }

    protected void closeProgressDialog() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // When no live activity is on top, nothing is closed and the reference is kept.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
                // Clearing the field makes the next showProgressDialog build a new dialog with the
                // new message.
                progressDialog = null;
            }
        }
    }
}
