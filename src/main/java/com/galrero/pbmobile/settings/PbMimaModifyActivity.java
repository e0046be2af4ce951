/*
 * Shows the web page named by the "url" intent extra in a PbWebView, with a PbEngine injected as
 * its JavaScript interface. The page's alert and confirm calls are shown as native dialogs.
 * onPreCreated sets the layout, page id and handler, then binds the view before the engine uses
 * it. Engine replies arrive in handleMessage. Message 5000 carrying auth data stores that data as
 * cloud-certify token info and shows a success dialog whose button closes the page.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbMimaModifyActivity extends PbHybridBaseActivity {
    private String url;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        // ADJUST_RESIZE shrinks the window so focused page inputs stay above the keyboard.
        // STATE_HIDDEN keeps the keyboard closed when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Also used as owner and receiver id for the engine in initWebEngine, so replies
        // are routed back to this page.
        mPagerId = PbUIPageDef.PBPAGE_ID_CHANGE_PWD;
        mBaseHandler = mHandler;

        initViews();
        initWebEngine();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is guarded because destroy may run before initViews bound it. Child views are
        // removed before the WebView is destroyed.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    private void initViews() {
        mPbWebView = (PbWebView)findViewById(R.id.pbwv);
    }

    private void initWebEngine() {
        mOwner = mPagerId;
        mReceiver = mPagerId;
        // The engine is given this page's id as both owner and receiver, plus this activity's
        // handler, so its replies reach handleMessage here.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.setWebChromeClient(new MyWebChromeClient(this));
        // The interface is injected before loadPageUrl, so it already exists when the page's
        // scripts first run.
        mPbEngine.injectJsInterface(mPbWebView);
        loadPageUrl();
    }

    private void loadPageUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mPbWebView.loadUrl(mPbEngine.parseUrl(url));
    }

    @Instrumented
    class MyWebChromeClient extends WebChromeClient {
        private Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            new PbAlertDialog(this.context)
                    .builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbMimaModifyActivity.class);
                            result.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(this.context)
                    .builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbMimaModifyActivity.class);
                            result.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbMimaModifyActivity.class);
                    result.cancel();
                    MethodInfo.onClickEventEnd();
                }
            }).show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is reported to the instrumentation first, then the default handling runs.
            WebViewInstrumentation.setProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            // Message 5000 carries the auth data under "PbKey_H5_Home_Auth_Data". A null or empty
            // string, or one that parses to null, is ignored without any dialog.
            case 5000:
                String data = bundle.getString("PbKey_H5_Home_Auth_Data");
                if (data != null && !data.isEmpty()) {
                    JSONObject o = (JSONObject) JSONValue.parse(data);
                    if (o != null) {
                        PbGlobalData.getInstance().setCloudCertifyTokenInfo(o);
                        new PbAlertDialog(this)
                                .builder()
                                .setMsg("修改密码成功")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, PbMimaModifyActivity.class);
                                        // The page closes only when the user acknowledges the
                                        // success dialog, because the dialog cannot be cancelled
                                        // any other way.
                                        finish();
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).show();

                    }
                }
                break;
            default:
                break;
        }
    }
}
