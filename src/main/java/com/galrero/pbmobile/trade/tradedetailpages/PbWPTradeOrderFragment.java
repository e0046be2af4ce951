/*
 * Reuses the whole order page and changes only its identity: owner, receiver and pager id all
 * return the same outer-market order page id, so requests and replies are routed to this page.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 外盘交易下单页（登录类型9）：期货下单页的布局和逻辑，页面号为外盘交易下单。
 */
public class PbWPTradeOrderFragment extends PbNewTradeOrderFragment {

    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD;
    }
}
