/*
 * Supplies the extra-field grid under one expanded order row. BaseExtraInfosAdapter builds it from
 * the row detail, and getConfigJson returns the entrust configuration that OptionEntrustAdapter
 * also uses for its list columns.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * [期权][委托][ListItem][Grid]适配器
 */
public class OptionEntrustExtraInfoAdapter extends BaseExtraInfosAdapter
{
    public OptionEntrustExtraInfoAdapter(Context context, GridView gvExtras, JSONObject detail)
    {
        super(context, gvExtras, detail);
    }

    @Override
    protected JSONArray getConfigJson()
    {
        OptionListConfigs listConfig = OptionListConfigs.getInstance();
        return listConfig.getEntrustJson();
    }
}
