package com.galrero.pbmobile.trade.tradedetailpages;

/**
 * 外盘交易下单页（登录类型9）：期货下单页的布局和逻辑，页面号为外盘交易下单。
 */
public class PbWPTradeOrderFragment extends PbNewTradeOrderFragment {

    @Override
    protected int getOwner() {
        return 802801;
    }

    @Override
    protected int getReceiver() {
        return 802801;
    }

    @Override
    protected int getPagerId() {
        return 802801;
    }
}
