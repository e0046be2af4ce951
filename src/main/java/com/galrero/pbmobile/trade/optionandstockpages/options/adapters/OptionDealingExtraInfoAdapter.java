/*
 * Supplies the grid of extra fields under one dealing row. BaseExtraInfosAdapter builds the grid
 * from the row's detail object.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * [期权][成交][ListItem][Grid]适配器
 */
public class OptionDealingExtraInfoAdapter extends BaseExtraInfosAdapter
{
    public OptionDealingExtraInfoAdapter(Context context, GridView gvExtras, JSONObject detail)
    {
        super(context, gvExtras, detail);
    }

    @Override
    protected JSONArray getConfigJson()
    {
        // Reads the same dealings configuration as OptionDealingsAdapter, so the grid's fields
        // come from the list's own column setup.
        OptionListConfigs listConfig = OptionListConfigs.getInstance();
        return listConfig.getDealingsJson();
    }
}
