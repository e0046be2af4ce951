/*
 * Fills the position list's header grid. BasePositionHeaderAdapter drives the GridView, creating
 * OptionPositionHeaderItem cells and reading the position configuration that OptionPositionAdapter
 * also uses for its rows.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;

import net.minidev.json.JSONArray;

public class OptionPostionHeaderAdapter extends BasePositionHeaderAdapter<OptionPositionHeaderItem>
{
    /**
     * gvContent is the grid the base class fills with header cells.
     */
    public OptionPostionHeaderAdapter(Context context, GridView gvContent)
    {
        super(context, gvContent);
    }

    @Override
    protected OptionPositionHeaderItem getItemViewHolder(Context context)
    {
        return new OptionPositionHeaderItem(context);
    }

    @Override
    protected JSONArray getJSONConfig()
    {
        OptionListConfigs listConfig = OptionListConfigs.getInstance();
        return listConfig.getPositionJson();
    }

    /**
     * Delegates unchanged, so the header text comes entirely from the base class.
     */
    @Override
    protected CharSequence getContentFromField(String field)
    {
        return super.getContentFromField(field);
    }
}
