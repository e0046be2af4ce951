/*
 * Abstract base for pages that host a PbWebView; it filters handler messages before its subclasses
 * see them. onPreCreated installs the H5Handler as the base handler. That handler closes the
 * re-login progress on message 200, sends module 90007 pushes to the web view's JavaScript and
 * stops there, and shows a re-login dialog on 5000; everything else goes on to the subclass's
 * handleMessage. The dialog's button starts re-certification and shows a progress dialog that a
 * later 200 message closes. The static helpers route "goto" strings: http links open a web page
 * activity, and "pobo:" links run a UI command for a page id.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

/**
 * H5基类，自动处理从行情或者交易返回的消息。<br>
 */

public abstract class PbHybridBaseActivity extends PbBaseActivity {

    protected PbEngine mPbEngine;
    /**
     * The handler keeps an explicit reference to this activity and passes it on to the subclass.
     */
    public PbHandler mHandler = new H5Handler(this);
    protected PbWebView mPbWebView;
    private Dialog progressDialog2;

    public PbWebView getPbWebView() {
        return mPbWebView;
    }

    // onCreate之前调用，先于初始化布局中view的数据.主要初始化一些全局配置
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Hands the H5 handler to the base class through mBaseHandler, so messages sent there go
        // through this filtering.
        mBaseHandler = mHandler;
    }

    /**
     * 显示重新登录的对话框
     */
    private void showReloginDialog(String message) {
        // The dialog is attached to whichever activity is on top, which may not be this one; it is
        // skipped when there is none.
        Activity currActivity = PbActivityStack.getInstance().currentActivity();
        if (currActivity == null) {
            return;
        }
        new PbAlertDialog(currActivity).builder()
                .setTitle("提示").setMsg(message)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("重新连接", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbHybridBaseActivity.class);
                        // 重新认证
                        PbRegisterManager.getInstance().setUIHandler(mHandler);
                        PbRegisterManager.getInstance().doCertifyWhenH5AuthTokenExpired();
                        // 显示正在登录的加载框
                        showProgress();
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * 显示正在登陆的加载框
     */
    protected void showProgress() {
        Activity currActivity = PbActivityStack.getInstance().currentActivity();
        if (currActivity == null) {
            return;
        }
        // closeProgress nulls the dialog only when it is showing; a dialog that exists but is
        // hidden is reused as it is.
        closeProgress();
        if (progressDialog2 == null) {
            progressDialog2 = new Dialog(currActivity, R.style.ProgressDialogStyle);
            View dialogView = View.inflate(currActivity, R.layout.pb_qhqq_loading, null);
            TextView tvProgressMsg = (TextView) dialogView.findViewById(R.id.loading_text);
            tvProgressMsg.setText("正在重新登录!");
            progressDialog2.setContentView(dialogView);
            progressDialog2.setCancelable(false);
        }
        progressDialog2.show();
    }

    /**
     * 关闭正在登录的加载框
     */
    protected void closeProgress() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            // Dropping the reference makes the next showProgress build a dialog on the activity
            // that is current at that time.
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    /**
     * 处理HTML后台的goto跳转动作.
     * @param activity
     * @param gotoInfo
     */
    public static void processUrl(Activity activity,String gotoInfo) {
        if (TextUtils.isEmpty(gotoInfo)) {
            return;
        }
        // The "http" prefix also matches https links.
        if (gotoInfo.startsWith("http")) {
            jumpToUrlPage(activity,gotoInfo);
        } else if (gotoInfo.startsWith("pobo:")) {
            Bundle bundle = new Bundle();
            // Parses the parameters of the "pobo:" string into the bundle, from which pageId and
            // closeBefore are then read.
            PbH5Utils.putIntoBundle(gotoInfo, bundle);
            int pageId = bundle.getInt("pageId");

            // A pageId of -1 opens nothing.
            if (pageId == -1) {
                return;
            }

            String closeBeforeStr = bundle.getString("closeBefore");
            // Only "1", in any case, closes the previous page; a missing value or any other value
            // keeps it.
            boolean bCloseBefore = closeBeforeStr != null ? "1".equalsIgnoreCase(closeBeforeStr) : false;
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PbUICommand pbUICommand = new PbUICommand(pageId, activity,
                    intent, bCloseBefore);
            PbUIManager.getInstance().execUICommand(pbUICommand);
            // 根据模板ID打开对应页面
        }
    }

    /**
     * 打开URL连接类形功能
     *
     * @param urlStr
     */
    public static void jumpToUrlPage(Activity activity,String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
        // Starts the web page in a new task, which the activity context passed in will launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", urlStr);
        activity.startActivity(intent);
    }


    /**
     * Receives every message the H5 handler does not consume.
     */
    public abstract void handleMessage(Message msg);

    /**
     * A static nested class holds no hidden outer reference; the activity is held only through the
     * explicit field.
     */
    private static class H5Handler extends PbHandler {
        PbHybridBaseActivity activity;
        public H5Handler(PbHybridBaseActivity ac) {
            this.activity = ac;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // A false result from preHandleMessage drops the message before any dispatch.
            if (!preHandleMessage(msg))
                return;

            int moduleID = bundle.getInt("moduleId");
            switch (msg.what) {
                case 200: {
                    int result = msg.arg1;
                    if (activity != null) {
                        // The progress dialog is closed for every result value, not only for -1.
                        activity.closeProgress();   // 无论如何都先关闭进度条
                    }
                    switch (result) {
                        case -1: { //状态转换获取失败 -1
                            // The status-conversion failure shows the register page; the message
                            // is still forwarded to the subclass.
                            PbRegisterManager.getInstance().showRegisterPage(false);
                        }
                    }
                }
                break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH: { // 行情回调
                    switch (moduleID) {
                        // Pushes from module 90007 are sent to the web view and end here; pushes
                        // from other modules fall through to the subclass.
                        case 90007:{
                            if (activity != null) {
                                PbWebView pbWebView = activity.getPbWebView();
                                if (pbWebView != null) {
                                    PbJSUtils.setCallbackDataToJs(bundle, pbWebView);
                                }
                            }
                            // JS回调数据已处理，不再交给子类
                            return;
                        }
                    }
                }
                break;
                case 5000:
                {
                    String errorStr = bundle.getString("PbKey_H5_Home_Auth_Update");

                    // A 5000 message with an empty error text shows no dialog; in both cases the
                    // message still reaches the subclass.
                    if (activity != null && !TextUtils.isEmpty(errorStr)) {
                        activity.showReloginDialog(errorStr);// 显示认证失败的对话框
                    }
                }
                break;
            }

            if (activity != null) {
                // Reached by every message except the 90007 pushes handled above.
                activity.handleMessage(msg);
            }
        }
    }
}
