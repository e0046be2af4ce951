/*
 * Shows a non-cancelable alert chosen by the launching intent's extras: a bind prompt when a
 * "current_user_info" parcel is present, an error notice for "errMsg", and a reconnect prompt for
 * "auth_errMsg". Each dialog button goes through a listener object back to one of the final on*
 * callbacks. Those callbacks pass the user's choice to PbBindAccountManager and then finish the
 * activity. Bind and reconnect also hand over a BindingProgress whose callbacks open and close
 * this activity's loading dialog. While resumed, the activity registers as top page under mPagerId
 * and gives its handler to that page's UI listener, taking it back in onPause.
 */
package com.galrero.pbmobile.trade.yun;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

@Instrumented
public class PbCloudBindDialogActivity extends FragmentActivity {

    /**
     * Page id set in onCreate after the dialogs are built; onResume and onPause use it to register
     * as top page and to look up the UI listener, and onCreate always runs before onResume.
     */
    protected int mPagerId;
    protected Handler mBaseHandler = null;
    private PbUIListener uiListener;
    private Dialog progressDialog;

    /**
     * Receives messages posted through the UI listener; a message with no data bundle, or one that
     * preHandleMessage rejects, is dropped.
     */
    PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.getData() == null) {
                return;
            }
            if (!this.preHandleMessage(msg)) {
                return;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_cloud_dialog_bind_activity);
        final Intent intent = getIntent();

        //绑定页面
        showBindDialog(intent);

        //错误提示
        showErrMsgDialog(intent);

        //认证失败提示
        showAuthErrDialog(intent);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_DIALOG;
        mBaseHandler = handler;
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());

        super.onResume();
        PbUIManager.getInstance().registerTop(mPagerId);

        // The listener may be absent for this page id, in which case no handler is registered and
        // UI messages are not delivered to this activity.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        // The listener is looked up again rather than read from the field, so the handler is
        // removed from whichever listener is current for the page.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }


    /**
     * Returns without a dialog when "errMsg" is missing or empty; the dismiss listener finishes
     * the activity whenever the notice goes away.
     */
    private void showErrMsgDialog(Intent intent) {
        String errMsg = intent.getStringExtra("errMsg");
        if (TextUtils.isEmpty(errMsg))
            return;
        PbAlertDialog errDialog = new PbAlertDialog(PbCloudBindDialogActivity.this);
        errDialog.setOnDismissListener(dialog -> finish());
        errDialog.builder()
                .setMsg(errMsg)
                .setNegativeButton("确定", new PbCloudBindErrorConfirmClickListener(this, errDialog))
                .setCancelable(false)
                    .setTitle("提示")
                .show();
    }

    /**
     * Called from the error dialog's confirm listener with the dialog it belongs to.
     */
    final void onErrorConfirm(PbAlertDialog errDialog, View view) {
        errDialog.dismiss();
        finish();
    }

    /**
     * Same shape as the error notice but keyed on "auth_errMsg"; its button starts a re-register
     * through onRegisterConfirm.
     */
    private void showAuthErrDialog(Intent intent) {
        //认证失败，需重新登录
        String authMsg = intent.getStringExtra("auth_errMsg");
        if (TextUtils.isEmpty(authMsg))
            return;
        PbAlertDialog authDialog = new PbAlertDialog(PbCloudBindDialogActivity.this);
        authDialog.setOnDismissListener(dialog -> finish());
        authDialog.builder()
                .setMsg(authMsg)
                .setNegativeButton("重新连接", new PbCloudBindRegisterConfirmClickListener(this, authDialog))
                .setCancelable(false)
                .setTitle("提示")
                .setMsg(authMsg)
                .show();
    }

    /**
     * Passes the app resource version to PbBindAccountManager with a progress callback that has no
     * message, so the loading dialog keeps its layout text; the activity then dismisses and
     * finishes without waiting for the result.
     */
    final void onRegisterConfirm(PbAlertDialog authDialog, View view) {
        PbBindAccountManager.getInstance().onUserConfirmRegister(PbRegisterManager.getInstance().getAppResVer(),
                getBindingProgress(null));
        authDialog.dismiss();
        finish();
    }

    /**
     * Wraps this activity's loading dialog as a BindingProgress so PbBindAccountManager decides
     * when it appears and disappears; progressMsg may be null or empty.
     */
    public PbBindAccountManager.BindingProgress getBindingProgress(String progressMsg) {
        return new PbBindAccountManager.BindingProgress() {
            @Override
            public void showProgress() {
                showProgressDialog(progressMsg);
            }

            @Override
            public void dismissProgress() {
                closeProgressDialog();
            }
        };
    }

    /**
     * Closing first normally clears the field, so a fresh dialog is built with the current
     * message; if the activity is finishing or destroyed the close is skipped and the existing
     * dialog is shown again with its old text.
     */
    protected void showProgressDialog(String progressMsg) {
        closeProgressDialog();
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(progressMsg)) {
                TextView loadText = progressDialog.findViewById(R.id.loading_text);
                loadText.setText(progressMsg);
            }
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Does nothing once the activity is finishing or destroyed, and leaves in place a dialog that
     * exists but is not showing.
     */
    protected void closeProgressDialog() {
        if (this == null || isDestroyed() || isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            // After cancel and dismiss the field is cleared so the next showProgressDialog builds
            // a new dialog.
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the bind prompt only when a BasicUserInfo parcel is under "current_user_info"; missing
     * or empty text extras fall back to built-in defaults.
     */
    private void showBindDialog(Intent intent) {
        final PbBindAccountManager.BasicUserInfo userInfo = intent.getParcelableExtra("current_user_info");
        if (userInfo == null)
            return;
        PbAlertDialog bindDialog = new PbAlertDialog(PbCloudBindDialogActivity.this);

        String content = intent.getStringExtra("dialog_content");
        if (TextUtils.isEmpty(content))
            content = "是否绑定当前的交易账号";

        String positiveTxt = intent.getStringExtra("positive_btn_content");
        if (TextUtils.isEmpty(positiveTxt))
            positiveTxt = "绑定";

        // Example: isReplace true with bindID "7" passes "7"; isReplace false always passes "-1",
        // ignoring any bindID extra.
        final boolean isReplace = intent.getBooleanExtra("isReplace", false);
        final String bindId = isReplace ? intent.getStringExtra("bindID") : "-1";

        // Unlike the other two dialogs, this one sets no dismiss listener, so only its two buttons
        // finish the activity.
        bindDialog.builder()
                .setCancelable(false)
                .setMsg(content)
                .setPositiveButton(positiveTxt,
                        new PbCloudBindConfirmClickListener(this, isReplace, userInfo, bindId, bindDialog))
                .setNegativeButton("取消",
                        new PbCloudBindCancelClickListener(this, userInfo, bindDialog))
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Hands the choice to PbBindAccountManager with a progress callback labelled for binding, then
     * closes the prompt and finishes at once.
     */
    final void onBindConfirm(boolean isReplace, PbBindAccountManager.BasicUserInfo userInfo, String bindId,
            PbAlertDialog bindDialog, View view) {
        PbBindAccountManager.getInstance().onUserConfirmBind(isReplace, userInfo, bindId,
                getBindingProgress("交易账号绑定中..."));
        bindDialog.dismiss();
        PbCloudBindDialogActivity.this.finish();
    }

    /**
     * Reports the refusal for this user before closing the prompt and finishing.
     */
    final void onBindCancel(PbBindAccountManager.BasicUserInfo userInfo, PbAlertDialog bindDialog, View view) {
        PbBindAccountManager.getInstance().onUserCancel(userInfo);
        bindDialog.dismiss();
        PbCloudBindDialogActivity.this.finish();
    }

    /**
     * setIntent makes later getIntent calls return the new intent; only the error and bind dialogs
     * are built again here, not the auth prompt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        showErrMsgDialog(getIntent());
        showBindDialog(getIntent());

    }

    /**
     * The trace call follows super.finish so every finish path, including the dialogs' dismiss
     * listeners, is recorded.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    /**
     * The back key does not close the activity; the dialog buttons do.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

}
