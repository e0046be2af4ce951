/*
 * Serves as the base for fragments that host a PbWebView. Messages go through an H5Handler, which
 * handles auth-token renewal, PPFTYPE delivery and JS callbacks, then forwards each message that
 * passes its checks to the subclass's handleMessage. When an H5 login reports an expired
 * AuthToken, a non-cancellable dialog offers to reconnect. Pressing it hands mHandler to
 * PbRegisterManager, starts re-certification and shows a progress dialog. The result arrives as
 * message 200, which closes the dialog and opens the register page on failure. initView returns
 * null and mPbWebView stays null until a subclass assigns them.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.trade.eligibility.PbRiskSigningManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

public abstract class PbBaseWebViewFragment extends PbBaseFragment {

    /**
     * Handed to PbRegisterManager from the expired-token dialog, so the re-certification result
     * (what 200) comes back through this handler.
     */
    public PbHandler mHandler = new H5Handler(this);
    protected PbWebView mPbWebView;
    protected PbEngine mPbEngine;

    /**
     * Kept so closeProgress can dismiss it; it is set back to null on dismissal.
     */
    private Dialog progressDialog;

    public PbWebView getPbWebView() {
        return mPbWebView;
    }

    /**
     * 收到AuthToken失效的消息时弹出提示框，点击后重新认证并显示进度框
     * @param information
     */
    private void showAuthExpiredDialog(String information) {
        // Uses the top activity from PbActivityStack rather than this fragment's, and skips the
        // dialog when there is none.
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) {
            return;
        }
        new PbAlertDialog(currentActivity).builder().
                setTitle("提示").setMsg(information).
                setCancelable(false).setCanceledOnTouchOutside(false).
                setPositiveButton("重新连接", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbBaseWebViewFragment.class);
                        PbRegisterManager.getInstance().setUIHandler(mHandler);
                        PbRegisterManager.getInstance().doCertifyWhenH5AuthTokenExpired();
                        showProgress();
                        MethodInfo.onClickEventEnd();
                    }
                }).show();

    }

    protected void showProgress() {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) {
            return;
        }
        // After this call, a dialog that was showing is gone and gets rebuilt, while one that
        // exists but is not showing is reused.
        closeProgress();

        if (progressDialog == null) {
            progressDialog = new Dialog(currentActivity, R.style.ProgressDialogStyle);
            View v = View.inflate(currentActivity, R.layout.pb_qhqq_loading, null);
            TextView textView = (TextView) v.findViewById(R.id.loading_text);
            textView.setText("正在重新登录!");
            progressDialog.setContentView(v);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public View initView() {
        return null;
    }


    private class H5Handler extends PbHandler {
        PbBaseWebViewFragment fragment;

        public H5Handler(PbBaseWebViewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // preHandleMessage, given the risk-signing and eligibility managers, decides first; a
            // false result ends handling, including the forward to the subclass.
            if (!preHandleMessage(msg, PbRiskSigningManager.getInstance(), PbEligibilityManager.getInstance())) {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            int status = -1;
            String ppFtype = "";
            switch (msg.what) {
                // token过期时，重新认证的结果
                case 200:
                    status = msg.arg1;
                    PbBaseWebViewFragment.this.closeProgress();
                    // Only -1 opens the register page; any other result just closes the progress
                    // dialog.
                    if (status == -1) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                    }
                    break;

                // 回调数据给H5页面
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    PbJSUtils.setCallbackDataToJs(msg.getData(), PbBaseWebViewFragment.this.mPbWebView);
                    break;

                // 获取PPFTYPE
                case 5007:
                    ppFtype = bundle.getString("Pbkey_H5_PPFTYPE");
                    PbBaseWebViewFragment.this.onPpfTypeReceived(ppFtype);
                    break;

                // H5登陆出现AuthToken过期，重新认证或重新登陆
                case 5000:
                    String authUpdate = bundle.getString("PbKey_H5_Home_Auth_Update");
                    // An empty message skips the dialog.
                    if (!TextUtils.isEmpty(authUpdate)) {
                        PbBaseWebViewFragment.this.showAuthExpiredDialog(authUpdate);
                    }
                    break;

                //请求返回后设置h5端回调
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // Module 90007 pushes go straight to the web view as a JS callback when the
                    // fragment, its activity and the web view all exist, and return without
                    // reaching the subclass; other pushes fall through.
                    if (moduleId == 90007) {
                        if (fragment != null && fragment.getActivity() != null && fragment.getPbWebView() != null) {
                            PbJSUtils.setCallbackDataToJs(bundle, fragment.getPbWebView());//获取参数回调给h5
                        }
                        return;
                    }
                    break;
                default:
                    break;

            }

            // Every other path, including 200, 5007 and 5000, also reaches the subclass after the
            // local handling.
            if (fragment != null)
                fragment.handleMessage(msg);

        }
    }

    protected abstract void handleMessage(Message msg);

    private void onPpfTypeReceived(String ppFtype) {

    }

    /**
     * 配置了百度统计AppKey时，为WebView绑定百度统计的JS接口
     */
    protected void setBaiduJSBridge() {
        String appKey = PbGlobalData.getInstance().getBaiduSdkAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            if (mPbWebView != null) {
                // Binds against the web view's own client; nothing happens while mPbWebView is
                // still null.
                StatService.bindJSInterface(getContext(), mPbWebView, mPbWebView.getPbWebViewClient());
            }
        }
    }


}
