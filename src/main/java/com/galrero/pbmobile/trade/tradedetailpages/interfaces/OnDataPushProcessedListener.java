/*
 * Single callback that carries the row index of the position a pushed quote just updated.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Told by StockDataManager, on the thread that handled the push, that a pushed quote has been
 * applied to the position at the given row.
 */
public interface OnDataPushProcessedListener {

    void onDataPushProcessed(int index);
}
