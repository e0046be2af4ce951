/*
 * Reuses the stock deals page and overrides only the three ids it reports, all set to the
 * margin-trading deals page id.
 */
package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChengJiaoFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 融资融券成交页：证券成交页的查询，页面号为融资融券成交。
 */
public class PbZqRZRQTradeCJFragment extends PbZQTradeChengJiaoFragment {

    /**
     * Owner, receiver and page id share one value; change them together.
     */
    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ;
    }
}
