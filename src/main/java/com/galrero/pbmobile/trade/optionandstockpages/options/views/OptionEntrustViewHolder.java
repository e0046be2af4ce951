/*
 * Page-level view holder for the option entrust list; its base class gets the entrust array of
 * OptionListConfigs, the same array OptionEntrustListItem uses for each row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

public class OptionEntrustViewHolder<C extends Context> extends BaseOptionStockViewHolder<C> {
    public OptionEntrustViewHolder(C context) {
        super(context);
    }

    @Override
    protected JSONArray getConfig() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }
}
