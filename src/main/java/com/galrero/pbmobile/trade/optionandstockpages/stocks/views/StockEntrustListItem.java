/*
 * Points an entrust list row at the entrust array of the shared StockConfig. Once the base setup
 * has run, it hides the cancel button for every entrust row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

public class StockEntrustListItem extends BaseListItemViewHolder<Context> {


    @Override
    protected JSONArray getConfigArray() {
        return StockConfig.getInstance().getEntrustJson();
    }

    public StockEntrustListItem(Context mActivity) {
        super(mActivity);
    }

    @Override
    protected void onFinishInstantiate() {
        // Base setup runs first, and the cancel button is hidden afterwards.
        super.onFinishInstantiate();
        setCancelBtnShown(false);
    }
}
