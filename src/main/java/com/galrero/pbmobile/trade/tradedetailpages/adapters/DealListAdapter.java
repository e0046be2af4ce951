/*
 * Binds deal rows from prepared JSON objects that already hold the display strings, the row height
 * and the direction color.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.DealingsListItem;

import net.minidev.json.JSONObject;

public class DealListAdapter extends BaseTradeAdapter<Object, DealingsListItem, Activity> {

    public DealListAdapter(Activity c) {
        super(c);
    }

    @Override
    protected void onGetViewFinishedConvertingView(DealingsListItem vh, @NonNull Object item, int index, View contentView, ViewGroup parent) {
        JSONObject data = (JSONObject) item;

        ViewGroup.LayoutParams layoutParams = vh.container.getLayoutParams();
        // With no layout params, nothing is bound, so a recycled row keeps its old contents.
        if (layoutParams == null) {
            return;
        }
        // A non-negative listHeight is read as a dimension resource id. A negative one is used as
        // is, matching LayoutParams constants such as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        int mIADapterHeight = data.getAsNumber("listHeight").intValue();
        if (mIADapterHeight >= 0)
            layoutParams.height = context.getResources().getDimensionPixelSize(mIADapterHeight);
        else
            layoutParams.height = mIADapterHeight;

        vh.setContainerLayoutParam(layoutParams);
        vh.setDealName(data.getAsString("contractName"));
        vh.setTradeDirection(data.getAsString("tradeDirection"));
        vh.setPrice(data.getAsString("price"));
        vh.setDealQuantity(data.getAsString("dealQuantity"));
        vh.setDealTime(data.getAsString("dealTime"));

        // tradeColor is an int color applied to the direction text.
        int color = data.getAsNumber("tradeColor").intValue();
        vh.setTradeDirectionColor(color);
        vh.initViewColors();
    }

    @Override
    protected DealingsListItem getItemViewHolder(Activity context) {
        return new DealingsListItem(context);
    }
}
