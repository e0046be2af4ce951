/*
 * Shows the web page named by the "url" intent extra in a PbWebView, exposing a PbEngine to its
 * scripts as "pbE". Engine replies of type MSG_UI_DATA_ALL_RETURN are packed into one JSON object
 * and passed to the page's JavaScript "callback". The page is reloaded on every resume after the
 * first. The back key walks the web history before leaving the activity.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbMsgCenterActivity extends PbHybridBaseActivity {
    private String url;
    /**
     * This flag lets onResume tell the first resume, right after onPreCreated loaded the page,
     * from later returns to the page.
     */
    private boolean firstResume = true;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);

        initViews();
        initWebEngine();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the page was just loaded, so it is not reloaded. Each later resume
        // signals page-show and reloads, which refreshes the page after the user returns.
        if(!firstResume) {
            mPbWebView.onPageShow();
            mPbWebView.doReload();
        }
        firstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is told it is hidden. PbJYDataManager's handler is cleared so it stops
        // delivering to this page while it is paused.
        mPbWebView.onPageHide();
        PbJYDataManager.getInstance().setHandler(null);
    }

    private void initViews() {
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
        // The page id and handler are set here, before initWebEngine reads them.
        mPagerId = PbUIPageDef.PBPAGE_ID_MSG_CENTER;
        mBaseHandler = mHandler;
    }

    private void initWebEngine() {
        mOwner = PbUIPageDef.PBPAGE_ID_MSG_CENTER;
        mReceiver = PbUIPageDef.PBPAGE_ID_MSG_CENTER;

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        // "pbE" is the object name the page's scripts use to reach the engine.
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(this));

        loadPageUrl();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            // Each bundle value is copied under the same key name. Missing int keys read as 0 and
            // a missing errorCode as 0L, since Bundle returns those defaults.
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                // 将回包数据转交给页面的 JS 回调
                int requestNO = bundle.getInt("requestNO");
                long errorCode = bundle.getLong("errorCode");
                int isLastPack = bundle.getInt("isLastPack");
                JSONObject result = new JSONObject();
                result.put("moduleId", moduleId);
                result.put("reservId", reservId);
                result.put("requestNO", requestNO);
                result.put("functionNO", functionNO);
                result.put("errorCode", errorCode);
                result.put("isLastPack", isLastPack);
                result.put("size", size);
                result.put("jData", jData);
                String jsonString = result.toJSONString();
                // The JSON text is handed to the page's "callback" function through PbJSUtils on
                // the UI thread.
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonString);
            }
            break;
            default:

                break;
        }
    }

    private void loadPageUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mPbWebView.loadUrl(mPbEngine.parseUrl(url));
    }

    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first goes back in the web view's history. Only when there is no earlier
        // page does it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
