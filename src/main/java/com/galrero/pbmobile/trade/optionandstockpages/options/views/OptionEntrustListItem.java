/*
 * Row view for the option entrust list, drawing its cells from the entrust array of
 * OptionListConfigs.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

public class OptionEntrustListItem<C extends Context> extends BaseListItemViewHolder<C> {
    public OptionEntrustListItem(C context) {
        super(context);
    }

    @Override
    protected void onFinishInstantiate() {
        super.onFinishInstantiate();

        // View.GONE rather than INVISIBLE, so the cancel button takes no space in the row; done
        // after super so the button has been set up.
        getCancelBtn().setVisibility(View.GONE);
    }

    @Override
    protected JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }
}
