/*
 * Shows one news article in a web view. The URL comes from the "url" intent extra, and PbEngine's
 * parseUrl turns it into the loaded address. The engine is exposed to page scripts as "pbE", and
 * it reports back through mHandler. handleMessage sends data-return messages to the page and
 * passes WTHB push messages to processPopWindow. The Back key moves back in the web history before
 * it closes the activity.
 */
package com.galrero.pbmobile.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;

public class PbNewsDetailActivity extends PbHybridBaseActivity {

    private String url;
    private PbModuleObject moduleObject;
    private int owner;
    private int receiver;

    @Override
    public void onPreCreated() {
        // Views must exist before initWebEngine, which needs mPbWebView.
        setContentView(R.layout.pb_public_webview_activity);
        initViews();
        initWebEngine();
    }


    private void initViews() {
        mPbWebView = findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;
        // Sets the base class's handler to this activity's handler, which is also the one given to
        // PbEngine.
        mBaseHandler = mHandler;
    }

    private void initWebEngine() {
        // Sender and receiver are both the detail page id, so engine replies are routed back to
        // this page.
        owner = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;
        receiver = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;
        moduleObject  = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleInformation", 0, moduleObject);

        //初始化PbEngine
        mPbEngine = new PbEngine(owner, receiver, mHandler,this);
        mPbEngine.setOwnerAndReceiver(owner, receiver);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        // Loading comes last, after the bridge is attached, so the page can reach "pbE" from its
        // first script.
        loadPageUrl();
    }

    private void loadPageUrl() {
        Intent intent = getIntent();
        // The raw extra goes through parseUrl rather than straight to the web view.
        url = mPbEngine.parseUrl(intent.getStringExtra("url"));
        mPbWebView.loadUrl(url);
    }


    @Override
    public void handleMessage(Message msg) {

        Bundle bundle = msg.getData();
        // All three values are read up front, but only the push branch uses functionNo, reservId
        // and data.
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        JSONObject data = (JSONObject) bundle.getSerializable("jData");

        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                // The whole data bundle is passed to the page's script callback.
                PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
                break;

            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                // Only WTHB pushes open a popup; other push function numbers are ignored.
                if(functionNo == PbJYDefine.Func_Push_WTHB){
                    processPopWindow(data,reservId);
                }
                break;
            default:
                break;
        }
    }

    public boolean canGoBack() {
        return (mPbWebView != null && mPbWebView.canGoBack());
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the page history. Only when there is no history does it
        // fall through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(canGoBack()) {
                goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before the web view is destroyed.
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }
}
