/*
 * Hosts a web page in a PbWebView inside a fragment and connects it to the app's messaging.
 * initView inflates the layout and sets the page id and handler. initData then attaches a PbEngine
 * to the web view and loads either a URL given through setJumpUrl or the default information page.
 * Messages reaching handleMessage are passed to the page's JavaScript, and the visibility
 * callbacks tell the page when it is shown, hidden or should reload.
 */
package com.galrero.pbmobile.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 发现
 */
public class PbFaxianFragment extends PbBaseWebViewFragment {

    private View contentView;
    private TextView titleView;
    private PbModuleObject moduleObject;
    /**
     * Cleared only the first time the fragment is shown through onHiddenChanged; until then,
     * resume and show skip the reload.
     */
    private boolean firstLoad = true;//首次加载url
    private String jumpUrl = null;//跳转url

    @Override
    public void handleMessage(Message msg) {
        Bundle msgData = msg.getData();
        int reservId = msgData.getInt("reservId");
        final int functionId = msgData.getInt("functionNO");
        JSONObject json = (JSONObject) msgData.getSerializable("jData");
        // Only the all-data-return message is forwarded, with its whole bundle, to the page's
        // JavaScript; other messages are ignored.
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
                break;
            default:
                break;
        }
    }

    @Override
    public View initView() {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        // The page id and base handler are set here, before initData builds the engine with
        // mHandler.
        mBaseHandler = mHandler;
        setupHeader(contentView);
        initViews();
        return contentView;
    }

    private void setupHeader(View contentView) {
        TextView title = (TextView) contentView.findViewById(R.id.tv_public_head_middle_name);
        // initViews later sets the same header view to IDS_FaXian, so the title shown is
        // IDS_FaXian.
        title.setText(R.string.IDS_XinWen);
        title.setVisibility(View.VISIBLE);
    }


    private void initViews() {
        titleView = (TextView) contentView.findViewById(R.id.tv_public_head_middle_name);
        mPbWebView = (PbWebView) contentView.findViewById(R.id.pbwv_setting);
        //设置标题
        titleView.setText(R.string.IDS_FaXian);
        titleView.setVisibility(View.VISIBLE);
        ImageView imgSetting = (ImageView) contentView.findViewById(R.id.im_setting);
        imgSetting.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        mReceiver = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        moduleObject = new PbModuleObject();
        // Fills moduleObject for the information module through the platform controller.
        PbPlatMainController.getInstance().queryModule("PbModuleInformation", 0, moduleObject);
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbEngine.injectJsInterface(mPbWebView);

        // jumpUrl is read only here, so setJumpUrl must run before initData for that URL to load;
        // otherwise the engine resolves the relative default path.
        if (!TextUtils.isEmpty(jumpUrl)){
            mPbWebView.loadUrl(jumpUrl);
        }else {
            mPbWebView.loadUrl(mPbEngine.parseUrl("web1/modules/info/index.html"));
        }
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            // Child views are removed before the web view is destroyed.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first show, returning to the page reloads it and then notifies it; owner and
        // receiver are applied to the engine again on every resume.
        if (!firstLoad) {
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only notifies the page. Showing again notifies and then reloads, except on the
        // first show, which only clears firstLoad.
        if (hidden){
            mPbWebView.onPageHide();
        }else {
            if (!firstLoad) {
                mPbWebView.onPageShow();
                mPbWebView.doReload();
            }
            firstLoad = false;
        }

    }

}
