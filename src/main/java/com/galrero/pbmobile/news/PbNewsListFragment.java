/*
 * Fragment that shows the news-list tab as a hybrid web page. initData builds a PbEngine for the
 * news-list page id and bridges it as "pbE". It then loads jumpUrl or a default relative path,
 * both resolved through parseUrl. Visibility callbacks tell the web view when the page is hidden
 * or shown, and reload it when it becomes visible again. firstLoad keeps the first showing from
 * reloading the page just loaded. Engine replies arrive in handleMessage and are forwarded to the
 * page's script callbacks.
 */
package com.galrero.pbmobile.news;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 文件名:PbNewsListFragment.java
 */
public class PbNewsListFragment extends PbBaseWebViewFragment {

    private View rootView;

    private PbModuleObject moduleObject;
    private String jumpUrl;
    /**
     * Stays true until the first onHiddenChanged(false), so onResume and the first un-hide do not
     * reload.
     */
    private boolean firstLoad = true;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = rootView.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        // Shares this fragment's handler with the base class; PbEngine receives the same handler.
        mBaseHandler = mHandler;
        return rootView;
    }

    @Override
    public void initData() {
        // Sender and receiver are both the news-list page id, so engine replies return to this
        // fragment.
        mOwner = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        mReceiver = PbUIPageDef.PBPAGE_ID_NEWS_LIST;

        moduleObject  = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleInformation", 0, moduleObject);

        //初始化PbEngine
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler,this.getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        // A null or empty jumpUrl falls back to the default page.
        if(jumpUrl != null && jumpUrl.isEmpty() == false){
            String url = mPbEngine.parseUrl(jumpUrl);
            mPbWebView.loadUrl(url);
        }else{
            // The default is a relative path that parseUrl resolves before loading.
            String url = mPbEngine.parseUrl("web1/modules/info/index.html");
            mPbWebView.loadUrl(url);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding calls onPageHide; it happens when the activity switches to the other tab.
        if (hidden){
            mPbWebView.onPageHide();
        }else {
            // 首次显示时不重新加载
            if(!firstLoad){
                mPbWebView.onPageShow();
                mPbWebView.doReload();
            }
            firstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page reloads after a pause only once firstLoad has been cleared; here the reload
        // comes before onPageShow.
        if(!firstLoad){
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always tells the page it is hidden, whether or not firstLoad is set.
        mPbWebView.onPageHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before the web view is destroyed.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        // reservId, functionNo and data are read, but only the data-return branch acts, and it
        // passes the whole bundle.
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        JSONObject data = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:{
                PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Only stored here; initData reads it, so it must be set before initData runs.
     */
    public void setJumpUrl(String str){
        jumpUrl = str;
    }
}
