package com.galrero.pbmobile.trade.quick;

import android.content.DialogInterface;

import com.galrero.uimanager.data.PbStockRecord;

/**
 * The page that opens the quick trade window (a futures or futures-option detail page): it hands
 * the window the contract to trade and the page id, and hears when the window closes.
 */
public interface TradeDataFrom {

    /**
     * @return 来源界面ID
     */
    int getPageId();

    /**
     * @return 当前合约的行情数据
     */
    PbStockRecord getStockRecord();

    /**
     * @return 快捷交易窗口关闭时的监听
     */
    DialogInterface.OnDismissListener getDismissListener();
}
