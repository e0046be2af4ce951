package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;

/**
 * 融资融券持仓页：证券持仓页的资金、持仓和行情推送，页面号为融资融券持仓。
 */
public class PbZqRZRQTradeCCFragment extends PbZQTradeChiCangFragment {

    @Override
    protected int getOwner() {
        return 902510;
    }

    @Override
    protected int getReceiver() {
        return 902510;
    }

    @Override
    protected int getPagerId() {
        return 902510;
    }
}
