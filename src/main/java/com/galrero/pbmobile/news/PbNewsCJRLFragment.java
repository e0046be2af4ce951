/*
 * Fragment that shows the CJRL tab in a web view. initView inflates the shared web-view layout and
 * records the page id. initData loads jumpUrl when one was set, and otherwise a fixed default
 * calendar page. setJumpUrl must be called before initData runs to take effect.
 */
package com.galrero.pbmobile.news;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 文件名:PbNewsCJRLFragment.java
 */
public class PbNewsCJRLFragment extends PbBaseWebViewFragment {


    private View rootView;

    private String jumpUrl;
    @Override
    public View initView() {
        // Reuses the same web-view layout as the news list and detail screens.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = rootView.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_CJRL;

        return rootView;
    }

    @Override
    public void initData() {
        // A null or empty jumpUrl loads the default page instead.
        if(jumpUrl != null && jumpUrl.isEmpty() == false){
            // If loading the given URL throws, the default page is loaded instead, so the tab
            // still shows content.
            try{
                mPbWebView.loadUrl(jumpUrl);
            }catch (Exception e){
                mPbWebView.loadUrl("https://webnews.example/Data/CAIJING/FinancialCalendarNosge.html");
            }
        }else{
            mPbWebView.loadUrl("https://webnews.example/Data/CAIJING/FinancialCalendarNosge.html");
        }

    }

    @Override
    public void onDestroy() {
        // The base class is destroyed first; the web view's child views are then removed before it
        // is destroyed.
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message falls to default and is ignored.
        switch (msg.what) {
            default:
                break;
        }
    }


    /**
     * Only stored here; the value is read in initData, so setting it later does not reload the
     * page.
     */
    public void setJumpUrl(String str){
        jumpUrl = str;
    }
}
