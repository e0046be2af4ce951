/*
 * Gives BaseOptionStockViewHolder the dealings column array from the shared StockConfig; all other
 * behaviour comes from the base class.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

public class StockDealingsViewHolder extends BaseOptionStockViewHolder<Context> {


    @Override
    protected JSONArray getConfig() {
        // Read from the singleton on each call rather than kept in a field.
        return StockConfig.getInstance().getDealingsJson();
    }

    public StockDealingsViewHolder(Context mActivity) {
        super(mActivity);
    }
}
