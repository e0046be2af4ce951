/*
 * Row view for the option dealings list: the base list item draws its cells from the dealings
 * array of OptionListConfigs, and this subclass only hides the cancel button.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

public class OptionDealingsListItem<C extends Context> extends BaseListItemViewHolder<C> {
    public OptionDealingsListItem(C context) {
        super(context);
    }

    @Override
    protected void onFinishInstantiate() {
        super.onFinishInstantiate();

        // Runs after the base setup so the button has already been set up.
        setCancelBtnShown(false);
    }

    @Override
    protected JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }
}
