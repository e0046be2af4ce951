/*
 * Shows the trade statement as a web page that logs in to an investor-service site with
 * credentials issued by the trade module. On creation it shows a progress dialog, registers a
 * JavaScript bridge and a chrome client, starts a 30-second timer and asks the trade module,
 * looked up through PbPlatMainController, for login data under Func_JYJSD. handleMessage matches
 * the reply to requestNo and URL-encodes the returned broker id, account, key id and password into
 * a form body. It stores that body in postData and calls loadLoginPage, which POSTs it to the
 * configured URL or to DEFAULT_LOGIN_URL. The button closes the page; the back key steps back
 * through web history or is swallowed.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

@Instrumented
public class PbTradeJSDWebActivity extends PbHybridBaseActivity implements View.OnClickListener {
    /**
     * Used only when PbGlobalData returns a null or empty statement URL.
     */
    private static final String DEFAULT_LOGIN_URL = "https://investorservice.beldavia.com/loginByKey.do";
    private Button confirmButton;
    private TextView titleText;
    /**
     * Filled by queryModule; its mModuleObj is cast to PbTradeRequestService to send the request.
     */
    private PbModuleObject moduleObject;
    /**
     * Number returned by WTRequest; replies with another requestNO are ignored. It stays 0 if
     * there is no current user, because then no request is sent and only the timeout ends the
     * wait.
     */
    private int requestNo;

    /**
     * Form body bytes built in handleMessage and sent by loadLoginPage; null until a reply has
     * been parsed successfully.
     */
    private byte[] postData;

    private static final int TIMEOUT_WHAT = -1;
    private Timer timeoutTimer;

    private Dialog progressDialog;

    /**
     * 控件初始化
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_jsdweb_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        // The progress dialog is shown before initData because initData sends the request that it
        // waits on.
        showProgress();
        initData();
        initViewColors();

    }

    private void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jsdweb, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_trade_jyjsd, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_jyjsd, "c_6_3");
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(this.getApplicationContext().getString(R.string.IDS_JiaoYiJieSuanDan));
        titleText.setVisibility(View.VISIBLE);

        mPbWebView = (PbWebView) findViewById(R.id.pbwv_trade_jsd);
        confirmButton = (Button) findViewById(R.id.btn_trade_jyjsd);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);

    }

    /**
     * 这里初始化业务数据
     */
    private void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB;
        mBaseHandler = mHandler;
        // The engine is registered under the name "pbE", so page scripts call into it by that
        // name.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new MyWebChromeClient(this));
        // The timer starts before the request, so the 30-second limit covers the whole credential
        // round trip.
        startTimeout();
        requestLoginKey();
    }

    private void startTimeout() {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutTimer.cancel();

                Message message = new Message();
                message.what = TIMEOUT_WHAT;
                mHandler.sendMessage(message);
            }
        }, 30000L);
    }

    /**
     * Percent-encodes a form value in UTF-8; for example "a&b c" becomes "a%26b+c". A null value
     * is returned unchanged, and if the encoding fails the raw value is returned.
     */
    private static String encodeFormValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void cancelTimeout() {
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        timeoutTimer = null;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so no timeout message is posted after destroy;
        // the web view's children are removed before the view itself is destroyed.
        cancelTimeout();
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    PbAlertDialog alertDialog;

    /**
     * 弹出错误消息提示框
     *
     * @param errorMsg
     */
    public void showErrorDialog(String errorMsg) {
        // One dialog instance is reused; its only button finishes the page, and unlike the text
        // statement page nothing is confirmed.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(this).builder();
        }
        alertDialog.clear();
        alertDialog.setTitle("提示").setMsg(errorMsg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbTradeJSDWebActivity.class);
                        PbTradeJSDWebActivity.this.finish();
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * 获取Key并跳转到登录界面
     */
    private void requestLoginKey() {
        // With no logged-in user nothing is sent, and the page waits for the timeout error.
        if (PbJYDataManager.getInstance().getCurrentUser() != null) {
            int jyid = PbJYDataManager.getInstance().getCurrentUser().getCid();
            moduleObject = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
            requestNo = ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(mPagerId, mPagerId, jyid, PbJYDefine.Func_JYJSD, "");
        }
    }

    private void loadLoginPage() {
        showProgress();
        // Only onPageFinished and the four-argument onReceivedError change the UI: the first
        // closes the progress dialog and enables the button, the second shows the load-failure
        // dialog. The other overrides forward to the superclass and the instrumentation helper
        // only.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                super.onPageFinished(view, url);
                closeProgress();
                confirmButton.setEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
                closeProgress();
                showErrorDialog("加载失败，请稍后查询！");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WebViewInstrumentation.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                WebViewInstrumentation.onReceivedHttpError(view, request, response);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
            }
        };
        // A view that is not a WebView gets the client directly; a real WebView has it set through
        // the instrumentation helper, which also records page events.
        if (!(mPbWebView instanceof WebView)) {
            mPbWebView.setWebViewClient(webViewClient);
        } else {
            WebViewInstrumentation.setsetWebViewClient((WebView) mPbWebView, webViewClient);
        }

        String traderunURL = PbGlobalData.getInstance().getTradeJSDURL();
        String url = traderunURL;
        if (url == null || url.isEmpty()) {
            url = DEFAULT_LOGIN_URL;
        }
        // postUrl issues a POST request whose body is the form bytes built in handleMessage.
        mPbWebView.postUrl(url, postData);

        WebSettings webSettings = mPbWebView.getSettings();
        // Zoom is enabled with the built-in controls so the user can read wide statement tables.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
    }

    public boolean canGoBack() {
        if (mPbWebView != null && mPbWebView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    /**
     * 返回键处理，网页可后退时后退，否则屏蔽
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it goes back in web history when possible, and
        // otherwise does nothing, so the page closes only through a button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
                return true;
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按钮事件处理，关闭页面
     */
    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbTradeJSDWebActivity.class);
        switch (view.getId()) {
            case R.id.btn_trade_jyjsd:
                // Closes without calling any confirm method, unlike the plain-text statement page.
                finish();
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void showProgress() {
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            // Unlike the text page, this progress dialog can be dismissed with the back key.
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * 取消进度框
     */
    @Override
    protected void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Receives both the credential reply and the timeout message; the reply's fields are read from
     * the message Bundle.
     */
    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        data.getInt("size");
        data.getLong("errorCode");
        data.getInt("isLastPack");
        data.getInt("moduleId");
        int functionNo = data.getInt("functionNO");
        data.getInt("reservId");
        int requestNO = data.getInt("requestNO");

        JSONObject jData = (JSONObject) data.getSerializable("jData");
        switch (message.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                switch (functionNo) {
                    case PbJYDefine.Func_JYJSD: {
                        // break only leaves the inner switch, so a stale reply is ignored and the
                        // timer keeps running.
                        if (requestNo != requestNO) {
                            break;
                        }
                        // Once a matching reply arrives the timer is stopped and the button is
                        // enabled, so the page can be closed whatever the outcome.
                        cancelTimeout();
                        closeProgress();
                        confirmButton.setEnabled(true);
                        // 登录参数: companyID->444, userid->490, keyid->491, passwd->492
                        String ret = (String) jData.get(PbSTEPDefine.STEP_CODE);
                        // A negative step code marks a server error; the server's message is
                        // shown, or a default text when it is empty, and no page is loaded.
                        if (ret != null && PbSTD.StringToInt(ret) < 0) {
                            String msg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                            if (msg == null || msg.isEmpty()) {
                                msg = "加载失败，请稍后查询！";
                            }
                            showErrorDialog(msg);
                            return;
                        }
                        // Only the first record of the "data" array is used; a missing or empty
                        // array leads to the load-failure dialog.
                        JSONArray recordArray = (JSONArray) jData.get("data");

                        if (recordArray != null && recordArray.size() > 0) {
                            JSONObject record = (JSONObject) recordArray.get(0);
                            if (record != null) {
                                String companyID = (String) record.get(PbSTEPDefine.STEP_BROKER_ID);
                                String userid = (String) record.get(PbSTEPDefine.STEP_TZZZH);
                                String keyid = (String) record.get(PbSTEPDefine.STEP_MYBH);
                                String passwd = (String) record.get(PbSTEPDefine.STEP_DTMY);
                                // The fixed product fields are appended without encoding; they
                                // contain only characters that are valid in a form body as they
                                // stand.
                                String productinfo = "PB";
                                String productversion = "V1.1.1";
                                String productId = "SDS";
                                StringBuilder postData = new StringBuilder();
                                // Credential values are URL-encoded so that special characters
                                // keep the form fields intact.
                                postData.append("companyID=").append(encodeFormValue(companyID)).append("&userid=").append(encodeFormValue(userid)).append("&keyid=").append(encodeFormValue(keyid)).append("&passwd=").append(encodeFormValue(passwd)).append("&pcompinfo=").append(productinfo).append("&productinfo=").append(productId).append("&productversion=").append(productversion);
                                StringEntity stringEntity = null;
                                try {
                                    // Every encoded value is plain ASCII, so the entity's default
                                    // charset leaves the bytes unchanged.
                                    stringEntity = new StringEntity(postData.toString());
                                    // The field is cleared first so that a failed conversion
                                    // leaves it null rather than holding an earlier body.
                                    this.postData = null;
                                    try {
                                        this.postData = EntityUtils.toByteArray(stringEntity);
                                    } catch (IOException e) {
                                        closeProgress();
                                        showErrorDialog("加载失败，请稍后查询！");
                                        return;
                                    }
                                    // The login page is loaded only after the body bytes exist,
                                    // because loadLoginPage posts them.
                                    loadLoginPage();
                                } catch (UnsupportedEncodingException e) {
                                    closeProgress();
                                    showErrorDialog("加载失败，请稍后查询！");
                                    return;
                                }

                            } else {
                                // Reached when the first array entry is null.
                                closeProgress();
                                showErrorDialog("加载失败，请稍后查询！");
                            }
                        } else {
                            closeProgress();
                            showErrorDialog("加载失败，请稍后查询！");
                        }
                    }
                    break;
                }
            }
            break;
            // The timer expired before a usable reply arrived; the error dialog's button closes
            // the page.
            case TIMEOUT_WHAT: {
                closeProgress();
                showErrorDialog("加载失败，请稍后查询！");
            }
            break;
            default:
                break;
        }

    }


    @Instrumented
    class MyWebChromeClient extends WebChromeClient {

        private Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeJSDWebActivity.class);
                            result.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbTradeJSDWebActivity.class);
                    result.cancel();
                    MethodInfo.onClickEventEnd();
                }
            }).show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeJSDWebActivity.class);
                            result.confirm();
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Forwards load progress to the instrumentation helper before the default handling.
            WebViewInstrumentation.setProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }
}
