package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeWTFragment;

/**
 * 融资融券委托页：证券委托页的查询和撤单，页面号为融资融券委托。
 */
public class PbZqRZRQTradeWTFragment extends PbZQTradeWTFragment {

    @Override
    protected int getOwner() {
        return 902509;
    }

    @Override
    protected int getReceiver() {
        return 902509;
    }

    @Override
    protected int getPagerId() {
        return 902509;
    }
}
