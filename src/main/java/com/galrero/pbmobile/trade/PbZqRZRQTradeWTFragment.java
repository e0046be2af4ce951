/*
 * Reuses the stock orders page and overrides only the three ids it reports, all set to the
 * margin-trading orders page id.
 */
package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeWTFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 融资融券委托页：证券委托页的查询和撤单，页面号为融资融券委托。
 */
public class PbZqRZRQTradeWTFragment extends PbZQTradeWTFragment {

    /**
     * Owner, receiver and page id share one value; change them together.
     */
    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT;
    }
}
