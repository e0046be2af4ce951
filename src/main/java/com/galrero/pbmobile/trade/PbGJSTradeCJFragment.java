/*
 * Shows the executed trades list as an H5 page in a PbWebView, bridged to native code through a
 * PbEngine registered as "pbE". initView and initData set up the view and load the page once. Each
 * later showing, by resume or by unhiding, reloads it, and firstLoad keeps the first showing from
 * reloading a page that was just loaded. While visible the fragment registers its handler with
 * PbJYDataManager, and handleMessage passes full data replies to the page's JavaScript. selfUpdate
 * asks the trade module to resync and refreshes the page.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 成交
 */

public class PbGJSTradeCJFragment extends PbBaseWebViewFragment {

    /**
     * Shared by onHiddenChanged and onResume; whichever shows the page first clears it.
     */
    private boolean               firstLoad         = true;
    private PbModuleObject        moduleObject         = null;

    @Override
    public View initView() {
        View localView = LayoutInflater.from(mActivity)
                .inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) localView.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;
        mBaseHandler = mHandler;
        return localView;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;
        moduleObject = new PbModuleObject();
        // Fills moduleObject; mModuleObj may stay null, which selfUpdate checks before casting it
        // to PbTradeRequestService.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-dl.html");
        // The load is posted to the view with a 75 ms delay instead of running inside initData.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();

            if (firstLoad) {
                firstLoad = false;
            } else {
                mPbWebView.doReload();
            }
            // Registered on every showing so trade data is delivered to this fragment's handler.
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Owner and receiver are set on the engine on every resume, not only when it is built.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);

        // A fragment resumed while hidden is not shown or reloaded here; onHiddenChanged does that
        // when it is unhidden.
        if (!isHidden()) {
            mPbWebView.onPageShow();
            if (firstLoad) {
                firstLoad = false;
            } else {
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only full data returns are handled, going to JavaScript as they arrive; every other
            // message type is dropped.
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                Bundle bundle = msg.getData();
                PbJSUtils.setCallbackDataToJs(bundle, mPbWebView);
                break;
        }
    }

    /**************************************
     ****************** 方法区 ***************
     **************************************/
    public void selfUpdate() {
        if(moduleObject!=null&&moduleObject.mModuleObj!=null) {
            ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
        if (mPbWebView!=null) {
            mPbWebView.doRefresh();
        }
    }

}
