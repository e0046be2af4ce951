/*
 * Adds trade-request service lookup to the trade base fragment and keeps PbJYDataManager's handler
 * pointed at whichever of these pages is visible. onCreate looks up the trade module once, and
 * onResume and showing the page both hand mBaseHandler to the data manager.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

/**
 * 交易详情下的本地页面的基类fragment，（非webview）
 */
public abstract class PbTradeDetailBaseFragment<VIEWHOLDER extends BaseViewHolder> extends PbTradeBaseFragment<VIEWHOLDER> {


    protected PbTradeRequestService mTrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTrade = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
    }

    protected PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    protected PbTradeRequestService getTradeRequestService() {
        return mTrade;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes this page's handler the target for the data manager's messages.
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId,
                           int functionNO, int size, int requestNO, int errorNo) {
        super.onDataPush(jData, moduleId, reservId, functionNO,size,requestNO,errorNo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does not clear the handler, so it stays with this page until another page sets
        // its own.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }
}
