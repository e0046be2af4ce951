/*
 * Fills an expanded row's extra-info GridView using StockConfig.getEntrustJson(), the same config
 * StockEntrustAdapter uses for the main row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockEntrustExtraInfoAdapter extends BaseExtraInfosAdapter {

    public StockEntrustExtraInfoAdapter(Context c, GridView g, JSONObject o) {
        super(c, g, o);
    }

    @Override
    protected JSONArray getConfigJson() {
        return StockConfig.getInstance().getEntrustJson();
    }
}
