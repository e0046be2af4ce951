/*
 * Reuses OptionPositionHeaderItem for the stock position header and changes only the layout
 * resource id returned by getViewResId.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;

public class StockPositionHeaderItem extends OptionPositionHeaderItem {


    public StockPositionHeaderItem(Context mActivity) {
        super(mActivity);
    }


    @Override
    protected int getViewResId() {
        return R.layout.pb_stock_position_header_item;
    }
}
