package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Listener that PbTradeOrderConfig holds for changes of the trade page configuration.
 */
public interface OnConfigChangedListener {
}
