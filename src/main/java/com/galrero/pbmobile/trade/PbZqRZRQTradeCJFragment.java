package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChengJiaoFragment;

/**
 * 融资融券成交页：证券成交页的查询，页面号为融资融券成交。
 */
public class PbZqRZRQTradeCJFragment extends PbZQTradeChengJiaoFragment {

    @Override
    protected int getOwner() {
        return 902512;
    }

    @Override
    protected int getReceiver() {
        return 902512;
    }

    @Override
    protected int getPagerId() {
        return 902512;
    }
}
