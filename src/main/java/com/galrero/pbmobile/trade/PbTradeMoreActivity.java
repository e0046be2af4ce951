/*
 * Hosts a hybrid web page whose URL comes from the launching intent, and links it to native trade
 * data through a PbEngine bridge that page scripts see as "pbE". Setup runs once in onPreCreated,
 * which finds the views, builds the bridge and posts the page load. On each resume, onResume
 * re-binds the engine, reloads the page if this is not the first resume, and registers mHandler
 * with PbJYDataManager; onPause clears that handler. handleMessage wraps incoming data as JSON and
 * passes it to the page's "callback" function. A connection banner follows the trade connection,
 * both from a status read on resume and from the onJY* callbacks.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.PbHQDef;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

public class PbTradeMoreActivity extends PbHybridBaseActivity {

    protected RelativeLayout mConnectStateLayout;
    protected TextView mConnectStateText;

    /**
     * True only until the first onResume finishes, so the initial load posted by loadPageUrl is
     * not followed at once by a reload; every later resume reloads the page.
     */
    private boolean isFirstResume = true;
    /**
     * Raw URL from the intent's "url" extra; the page actually loads the string that
     * mPbEngine.parseUrl returns for it.
     */
    private String pageUrl;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initWebView and initJsBridge, since both look
        // up views by id.
        setContentView(R.layout.pb_public_webview_activity);
        initWebView();
        // Must run after initWebView: it uses mPbWebView, which is only assigned there.
        initJsBridge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the engine's owner and receiver again on every resume, using the ids assigned in
        // initJsBridge.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        // Paired with onPageHide in onPause, so the page is told each time it becomes visible or
        // hidden.
        mPbWebView.onPageShow();
        if (!isFirstResume) {
            mPbWebView.doReload();
        }
        isFirstResume = false;
        // Reads the status afresh on each resume instead of relying only on callbacks received
        // while the screen was in front.
        readJYConnectState();
        // Registers mHandler for trade data only while the screen is resumed; onPause sets it back
        // to null.
        PbJYDataManager.getInstance().setHandler(mHandler);
        applyNodeNavColor();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a web view that was never assigned; its child views are removed
        // before destroy is called.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    /**
     * Finds the banner and web view, sets the themed background and records the page id;
     * mBaseHandler also gets mHandler.
     */
    private void initWebView() {
        initNetWorkStateLayout();
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
        mPbWebView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        // The same 902105 id is used as mOwner and mReceiver in initJsBridge.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE;
        mBaseHandler = mHandler;
    }

    protected void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) findViewById(R.id.tv_hq_connect_state);
    }

    /**
     * 显示连接异常的提示
     */
    @Override
    public void showConnectionStateTip(boolean isHide) {
        // findViewById returns null when the layout has no such view, so the banner calls do
        // nothing then; isHide true removes the banner from the layout with GONE, and false shows
        // it.
        if (mConnectStateLayout != null) {
            if (isHide) {
                mConnectStateLayout.setVisibility(View.GONE);
            } else {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onJYConnected() {
        showConnectionStateTip(true);
    }

    @Override
    public void readJYConnectState() {
        String tip = getConnectStatusTip();
        // Example: a Trade_Acc_Reconnect status yields the connecting text, which is set before
        // the banner is shown; an unlisted status yields "" and the banner is hidden.
        if (TextUtils.isEmpty(tip)) {
            showConnectionStateTip(true);
        } else {
            if (mConnectStateText != null) {
                mConnectStateText.setText(tip);
            }
            showConnectionStateTip(false);
        }
    }

    /**
     * Maps the reconnect manager's status for the current trade account id to a banner text. Any
     * other status returns an empty string, which readJYConnectState treats as connected and so
     * hides the banner.
     */
    private String getConnectStatusTip() {
        int type = PbTradeReconnectManager.getInstance().getCurrentStatus(PbJYDataManager.getInstance().getCurrentCid());
        String tip = "";
        switch (type) {
            case PbJYDefine.JY_CONNECT_STATUS.Trade_Acc_NoNetWork:
                tip = getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();
                break;
            case PbJYDefine.JY_CONNECT_STATUS.Trade_Acc_Alert:
                tip = getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();
                break;
            case PbJYDefine.JY_CONNECT_STATUS.Trade_Acc_Reconnect:
                tip = getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();
                break;
            case PbJYDefine.JY_CONNECT_STATUS.Trade_Acc_Wait_Reconnect:
                tip = getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();
                break;
            default:
                break;
        }
        return tip;
    }

    @Override
    public void onJYDisConnected(boolean isNetworkOut) {
        // Shows the banner, then sets its text: isNetworkOut picks the network-off text, otherwise
        // the trade-off text. These are the same strings getConnectStatusTip uses.
        showConnectionStateTip(false);
        //显示断网or 交易断网
        if (mConnectStateText != null) {
            if (isNetworkOut) {
                mConnectStateText.setText(getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK));
            } else {
                mConnectStateText.setText(getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE));
            }
        }
    }

    @Override
    public void onJYConnecting() {
        showConnectionStateTip(false);
        //显示登陆中状态
        if (mConnectStateText != null) {
            mConnectStateText.setText(getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING));
        }
    }

    @Override
    public void onJyReconnectWait() {
        showConnectionStateTip(false);
        //显示等待重连
        if (mConnectStateText != null) {
            mConnectStateText.setText(getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT));
        }
    }

    /**
     * Both ids are the trade stock more page id, and the engine is built with mHandler and this
     * activity. loadPageUrl must come last because it calls mPbEngine.parseUrl.
     */
    private void initJsBridge() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE;

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        // Exposes the engine to page scripts under the name "pbE".
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        mPbWebView.setWebChromeClient(new PbWebChromeClient(this));

        loadPageUrl();
    }

    @Override
    public void handleMessage(Message msg) {
        // Message.getData creates an empty Bundle when none is set, so missing keys read as 0 and
        // jData as null. These shared values are read once, before the switch.
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            // Shows a dialog that neither back nor an outside touch can dismiss; its only button
            // opens the trade login page through PbUIManager.
            case 504: {
                new PbAlertDialog(PbTradeMoreActivity.this)
                        .builder()
                        .setTitle("提示")
                        .setMsg("在线时间超时，请重新登录")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbTradeMoreActivity.class);
                                Intent intent = new Intent();
                                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbTradeMoreActivity.this, intent, true);
                                PbUIManager.getInstance().execUICommand(command);
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .show();
                break;
            }
            // A request reply carries requestNO, errorCode and isLastPack as well as the shared
            // fields, and reaches the page's "callback" as one JSON string.
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                int requestNo = bundle.getInt("requestNO");
                long errCode = bundle.getLong("errorCode");
                int lastPack = bundle.getInt("isLastPack");
                JSONObject msgObj = new JSONObject();
                msgObj.put("moduleId", moduleId);
                msgObj.put("reservId", reservId);
                msgObj.put("requestNO", requestNo);
                msgObj.put("functionNO", functionNo);
                msgObj.put("errorCode", errCode);
                msgObj.put("isLastPack", lastPack);
                msgObj.put("size", size);
                msgObj.put("jData", jData);
                String cbData = msgObj.toJSONString();
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", cbData);
                break;
            }
            // Only two kinds of push reach the page: module 90000 with the quotation function, or
            // module 90002 with one of four function numbers. Every other push is dropped.
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                if (moduleId == 90000) {
                    if (functionNo == PbHQDef.HQFN_QUOTATION) {
                        JSONObject msgObj = new JSONObject();
                        msgObj.put("moduleId", moduleId);
                        msgObj.put("reservId", reservId);
                        msgObj.put("functionNO", functionNo);
                        msgObj.put("size", size);
                        msgObj.put("jData", jData);
                        String cbData = msgObj.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", cbData);
                    }
                } else if (moduleId == 90002) {
                    if (functionNo == PbJYDefine.Func_Push_JYGX || functionNo == PbJYDefine.Func_Push_WTHB || functionNo == PbJYDefine.Func_Push_CJHB || functionNo == 56014) {
                        JSONObject msgObj = new JSONObject();
                        msgObj.put("moduleId", moduleId);
                        msgObj.put("reservId", reservId);
                        msgObj.put("functionNO", functionNo);
                        msgObj.put("size", size);
                        msgObj.put("jData", jData);
                        String cbData = msgObj.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", cbData);
                    }
                }
                break;
            }
        }
    }

    private void loadPageUrl() {
        pageUrl = getIntent().getStringExtra("url");
        String toUrl = mPbEngine.parseUrl(pageUrl);
        // The load is posted to the web view with a 50 ms delay instead of running at once; the
        // Runnable captures toUrl.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(toUrl);
            }
        }, 50);
    }

    public boolean canGoBack() {
        if (mPbWebView == null) {
            return false;
        }

        return mPbWebView.canGoBack();
    }

    public void goBack() {
        if (null != mPbWebView) {
            mPbWebView.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the page's web history; the default key handling runs only
        // when there is no history or no web view.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void applyNodeNavColor() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // Only the status bar is recoloured, using the user's node color, and only when the
        // current user needs it; with no user nothing changes.
        if (currentUser.needChangeNavColor()) {
            int color = currentUser.getNodeNavColor();
            PbSystemBarEngine engine = new PbSystemBarEngine(this);
            engine.setStatusBarByColorValue(color);
        }
    }

}
