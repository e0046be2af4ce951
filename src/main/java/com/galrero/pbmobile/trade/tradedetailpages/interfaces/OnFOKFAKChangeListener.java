package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Listener that TradeOrderManager holds for changes of the FOK/FAK order flags.
 */
public interface OnFOKFAKChangeListener {
}
