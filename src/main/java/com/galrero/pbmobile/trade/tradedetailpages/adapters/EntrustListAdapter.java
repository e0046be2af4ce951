/*
 * Binds entrust rows from prepared JSON and lets at most one row be expanded at a time. A click on
 * a row's container toggles expandedPosition and refreshes the list. On each bind the row compares
 * its index with expandedPosition to open or close its drop menu.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.EntrustListItem;

import net.minidev.json.JSONObject;

public class EntrustListAdapter extends BaseTradeAdapter<Object, EntrustListItem, android.support.v4.app.FragmentActivity> {

    /**
     * -1 means no row is expanded; only one index is stored.
     */
    private int expandedPosition = -1;
    private Handler handler;

    public EntrustListAdapter(FragmentActivity c, Handler handler) {
        super(c);
        this.handler = handler;
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onGetViewFinishedConvertingView(EntrustListItem vh, @NonNull Object item, int index, View contentView, ViewGroup parent) {

        // The listener is re-created on every bind, so it carries the index the recycled row now
        // shows.
        vh.llEntrustItemContainer.setOnClickListener(new onItemClickedListener(index));

        JSONObject data = (JSONObject) item;

        String entrustName = data.getAsString("entrustName");
        String tradeDirection = data.getAsString("tradeDirection");
        String price = data.getAsString("price");
        String dealQuantity = data.getAsString("dealQuantity");
        String entrustQuantity = data.getAsString("entrustQuantity");
        String entrustTime = data.getAsString("entrustTime");
        String extra = data.getAsString("extra");
        String entrustState = data.getAsString("entrustState");
        // Each flag is true only when its string is exactly "true".
        boolean cancellable = data.getAsString("cancellable").equals("true");
        boolean cancelable = data.getAsString("isCancelStatusEnable").equals("true");
        String entrustType = data.getAsString("entrustType");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.llEntrustItemContainer.getLayoutParams();
        // Both option types wrap their content. Every other type gets the fixed single-line height
        // with zero vertical margins.
        switch (entrustType) {
            case "option":
                if (layoutParams != null) {
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                break;

            case "option_sugar":
                if (layoutParams != null) {
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                break;
            default:
                if (layoutParams != null) {
                    layoutParams.height = contentView.getContext().getResources().getDimensionPixelSize(R.dimen.pb_newtrade_singleline_list_height);
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                }
                break;
        }
        // The params are set back so the height change takes effect.
        if (layoutParams != null)
            vh.llEntrustItemContainer.setLayoutParams(layoutParams);

        vh.setEntrustName(entrustName);
        vh.setDirection(tradeDirection, data.getAsNumber("tradeDirectionColor").intValue());
        vh.setPrice(price);
        vh.setQuantity(dealQuantity, entrustQuantity);
        vh.setEntrustTime(entrustTime);
        vh.setExtraInfo(extra);
        // The row gets its index, both cancel flags and the full data to build its state text.
        vh.setEntrustStateName(entrustState, index, cancellable, cancelable, data, parent.getContext());

        // The row opens its drop menu only when expandedPosition equals index.
        vh.changeDropMenuState(expandedPosition, index);

        vh.initViewColors();
    }

    @Override
    protected EntrustListItem getItemViewHolder(FragmentActivity context) {
        // Each row receives the handler so its own controls can send messages.
        return new EntrustListItem(context, handler);
    }

    @Instrumented
    public class onItemClickedListener implements View.OnClickListener {

        private int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, EntrustListAdapter.class);
            // For example, with row 3 expanded, tapping row 3 sets -1 and collapses it; tapping
            // row 5 sets 5, and row 3 closes on the refresh.
            if (expandedPosition != -1 && expandedPosition == position) {
                //this time we are collapsing the item,don't expand it;
                expandedPosition = -1;
            } else {
                expandedPosition = position;
            }
            // The refresh rebinds every visible row, so the old expanded row closes and the new
            // one opens.
            EntrustListAdapter.this.notifyDataSetChanged();
            MethodInfo.onClickEventEnd();
        }
    }
}
