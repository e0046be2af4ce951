/*
 * Shows the stock trade list fetched by Request_DRCJ. Each time the fragment becomes visible, in
 * onResume or on being unhidden, it registers its handler with the data manager and sends a
 * request, keeping the returned request number. onDataAllReturn accepts only the response whose
 * number matches and passes the "data" array to the adapter. A theme change recolours the view
 * holder and swaps in a new adapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockDealingsAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbZQTradeChengJiaoFragment extends PbTradeBaseFragment<StockDealingsViewHolder> implements PbOnThemeChangedListener {
    private int requestId;
    private StockDealingsAdapter dealingsAdapter;

    @Override
    public void initData() {
        super.initData();
        dealingsAdapter = new StockDealingsAdapter(getContext());
        viewHolder.setAdapter(dealingsAdapter);
        // Registers this fragment as the inherited theme listener, so onThemeChanged below
        // receives theme switches.
        mThemeChangedListener = this;
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Responses to any other request number are ignored; requestId is overwritten on every
        // visibility change, so only the latest request counts.
        if (requestNO == requestId) {
            JSONObject obj = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
            if (obj != null) {
                JSONArray arr = (JSONArray) obj.get("data");
                dealingsAdapter.setResultData(arr);
            }
        }
    }

    public void selfUpdate() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible is the handler switched to this fragment and the list
        // refreshed.
        if (!hidden) {
            //适当切换
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestId = requestDRCJ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while hidden sends nothing; the refresh then happens in onHiddenChanged when
        // the fragment is shown.
        if(!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestId = requestDRCJ();
        }
    }

    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }

    /**
     * Returns the request number that onDataAllReturn matches against.
     */
    public int requestDRCJ() {
        return PbJYDataManager.getInstance().Request_DRCJ(-1, mOwner, mReceiver);
    }

    @Override
    protected StockDealingsViewHolder getViewHolder() {
        return new StockDealingsViewHolder(getContext());
    }

    @Override
    public void onThemeChanged() {
        viewHolder.initViewColors();
        // A new adapter replaces the old one, so rows are rebuilt with the new theme.
        dealingsAdapter = new StockDealingsAdapter(getContext());
        viewHolder.setAdapter(dealingsAdapter);
    }
}
