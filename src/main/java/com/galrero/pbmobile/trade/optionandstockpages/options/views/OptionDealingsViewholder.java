/*
 * Page-level view holder for the option dealings list; its base class gets the same dealings array
 * of OptionListConfigs that OptionDealingsListItem uses for each row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.app.Activity;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

public class OptionDealingsViewholder extends BaseOptionStockViewHolder<Activity> {
    public OptionDealingsViewholder(Activity activity) {
        super(activity);
    }

    @Override
    protected JSONArray getConfig() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }
}
