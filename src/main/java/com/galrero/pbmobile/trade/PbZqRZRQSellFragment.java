/*
 * Reuses the stock sell page unchanged and only gives it the margin-trading sell page id as owner,
 * receiver and page number.
 */
package com.galrero.pbmobile.trade;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 融资融券卖出页：普通证券卖出页的布局和逻辑（融资融券账户显示卖出方式选择），页面号为融资融券卖出。
 */
public class PbZqRZRQSellFragment extends PbZQTradeSellFragment {

    @Override
    protected void initPageInfo() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL;
    }
}
