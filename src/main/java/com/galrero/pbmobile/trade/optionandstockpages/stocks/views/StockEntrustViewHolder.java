/*
 * Gives BaseOptionStockViewHolder the entrust column array from the shared StockConfig; all other
 * behaviour comes from the base class.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

public class StockEntrustViewHolder extends BaseOptionStockViewHolder<Context> {


    @Override
    protected JSONArray getConfig() {
        return StockConfig.getInstance().getEntrustJson();
    }

    public StockEntrustViewHolder(Context mActivity) {
        super(mActivity);
    }
}
