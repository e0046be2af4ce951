/*
 * Position page. assignViews finds a title GridView and a ListView and paints the background once.
 * Adapters are passed straight to the views and not kept, so this holder offers no refresh call.
 * Callers refresh through their own adapters or reach the list through getListView.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockInfoTitleGridAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 期货下单页拉伸区中的持仓页：上方是账户资金的标题网格，下方是持仓列表。
 */
public class StockViewHolder extends BaseViewHolder<FragmentActivity> {

    private GridView titleGridView;
    private ListView stockListView;

    public StockViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_qh_trade_stock_view;
    }

    @Override
    protected void assignViews(View rootView) {
        titleGridView = (GridView) rootView.findViewById(R.id.pb_qh_trade_stock_title_gridview);
        stockListView = (ListView) rootView.findViewById(R.id.pb_qh_trade_stock_listview);
        // Colour c_4_1 is applied only here, so a theme change is not picked up without rebuilding
        // the view.
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
    }

    /**
     * Both setters need assignViews to have run first, because the views are null before then.
     */
    public void setGridAdapter(StockInfoTitleGridAdapter adapter) {
        titleGridView.setAdapter(adapter);
    }

    public void setListAdapter(StockListAdapter adapter) {
        stockListView.setAdapter(adapter);
    }

    /**
     * Returns null before assignViews has run.
     */
    public ListView getListView() {
        return stockListView;
    }
}
