/*
 * Reuses the stock holdings page and overrides only the three ids it reports, all set to the
 * margin-trading holdings page id.
 */
package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 融资融券持仓页：证券持仓页的资金、持仓和行情推送，页面号为融资融券持仓。
 */
public class PbZqRZRQTradeCCFragment extends PbZQTradeChiCangFragment {

    /**
     * All three getters return the same id, so a change to one belongs in all three.
     */
    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC;
    }
}
