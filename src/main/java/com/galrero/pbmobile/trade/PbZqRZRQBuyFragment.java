/*
 * Reuses the stock buy page unchanged and only gives it the margin-trading buy page id as owner,
 * receiver and page number.
 */
package com.galrero.pbmobile.trade;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 融资融券买入页：普通证券买入页的布局和逻辑（融资融券账户显示买入方式选择），页面号为融资融券买入。
 */
public class PbZqRZRQBuyFragment extends PbZQTradeBuyFragment {

    @Override
    protected void initPageInfo() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY;
    }
}
