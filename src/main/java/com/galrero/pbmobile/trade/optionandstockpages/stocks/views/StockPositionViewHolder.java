/*
 * Stock version of OptionPositionViewHolder. It supplies the position array from StockConfig and
 * turns the header grid into three columns with no side margins. Its StockPositionHeaderAdapter
 * overload of setAdapter fills that grid, while the OptionPositionAdapter overload puts the
 * adapter on the content list.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class StockPositionViewHolder extends OptionPositionViewHolder<Context> {

    @Override
    protected JSONArray getConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    public StockPositionViewHolder(Context mActivity) {
        super(mActivity);
    }

    @Override
    protected void onFinishInstantiate() {
        super.onFinishInstantiate();
        // Three columns, one for each moneyInfo entry in the default position config.
        getHeaderGridView().setNumColumns(3);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getHeaderGridView().getLayoutParams();
        // Zero dip converts to zero pixels, so both side margins are removed.
        params.rightMargin = PbViewTools.dip2px(mActivity,0);
        params.leftMargin = PbViewTools.dip2px(mActivity, 0);
        getHeaderGridView().setLayoutParams(params);
    }

    public void setAdapter(StockPositionHeaderAdapter adapter){
        getHeaderGridView().setAdapter(adapter);
        // Refreshes the grid straight after the adapter is attached.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(OptionPositionAdapter adapter){
        getContentList().setAdapter(adapter);
    }
}
