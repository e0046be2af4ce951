/*
 * Fills a grid of account summary cells. Each cell's name comes from the configured stock titles,
 * and its value is read from StockDataManager by the cell's position. Holding data from the
 * current trade session is read at construction and can be replaced through setValues, which
 * redraws the grid.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.StockTitleGridItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockInfoTitleGridAdapter extends BaseTradeAdapter<String, StockTitleGridItem, FragmentActivity> {

    /**
     * Holdings array from the "data" entry of the session's hold-stock object; it stays null when
     * there is no session or no holdings.
     */
    private JSONArray holdData;

    public StockInfoTitleGridAdapter(FragmentActivity activity) {
        super(activity);
        // The titles fix the cell count and order; positions 0 to 3 map to the values bound in
        // onGetViewFinishedConvertingView.
        dataSets = TradeConfManager.getInstance().getStockTitles();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        JSONObject currentHoldData = tradeData.GetHoldStock();
        if (currentHoldData == null) {
            return;
        }
        holdData = (JSONArray) currentHoldData.get("data");
    }

    public void setValues(JSONArray array){
        this.holdData = array;
        notifyDataSetChanged();
    }
    @Override
    protected void onGetViewFinishedConvertingView(StockTitleGridItem itemViewHolder, @NonNull String data, int position, View convertView, ViewGroup parent) {
        itemViewHolder.setName(data);
        // 0 is equity, 1 floating profit, 2 used margin and 3 free margin; any further title shows
        // only its name.
        switch (position){
            case 0:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getCurrentEquity(2)));
                break;
            case 1:
                String floatingProfit = StockDataManager.getInstance().getTotalFloating();
                // A non-numeric total shows "--" and returns before a colour is set.
                if(!PbTradeDetailUtils.isNumeric(floatingProfit)){
                    itemViewHolder.setValue("--");
                    return;
                }
                double fValue = PbSTD.StringToDouble(floatingProfit);
                // A positive value such as 12.5 gets a leading "+" and pb_color20; zero and
                // negatives such as -3 keep their own sign and use pb_color21.
                String valueString = fValue>0?"+"+PbTradeDetailUtils.formatCurrency(PbTradeDetailUtils.formatWithDigits(floatingProfit,2)):PbTradeDetailUtils.formatCurrency(PbTradeDetailUtils.formatWithDigits(floatingProfit,2));
                itemViewHolder.setValue(valueString, fValue>0? R.color.pb_color20:R.color.pb_color21);
                break;
            case 2:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getUsedMargin(2)));
                break;
            case 3:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getFreeMargin(2)));
                break;
            default:
                break;
        }
    }

    @Override
    protected StockTitleGridItem getItemViewHolder(FragmentActivity context) {
        return new StockTitleGridItem(context);
    }
}
