/*
 * Shows a list of PbFutureOption entries from StockDataManager with a title grid above it, and
 * subscribes those entries to the latest market info. StockDataManager gets this page's handler
 * and this fragment as its push-processed listener. After it processes a push on a worker thread,
 * onDataPushProcessed schedules a per-row view update on the UI thread. Handler messages tell the
 * page to reload the list and subscribe again, or just to redraw the title grid. Tapping a row
 * makes that entry the global current option and switches the activity to its order page.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.AdapterView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockInfoTitleGridAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.ProportionallyUpdateListViewRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.StockViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.List;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

@Instrumented
public class PbQHTradeStockFragment extends PbTradeDetailBaseFragment<StockViewHolder> implements AdapterView.OnItemClickListener, OnDataPushProcessedListener {
    /**
     * Overwritten by every subscribeMarketInfo call; it holds the id from the latest subscription.
     */
    private int subscribeId;
    /**
     * Assigned only in initData; onItemClick and subscribeMarketInfo read this field, while
     * STOCK_INFO_UPDATED gives the adapter a freshly fetched list.
     */
    private List<PbFutureOption> stockList;
    private StockListAdapter stockListAdapter;
    private StockInfoTitleGridAdapter titleGridAdapter;

    @Override
    public void initData() {
        super.initData();
        // The cast throws ClassCastException when mBaseHandler is a non-null handler of another
        // type.
        StockDataManager.getInstance().setHandler((TradeDetailHandler) mBaseHandler);
        titleGridAdapter = new StockInfoTitleGridAdapter(getActivity());
        viewHolder.setGridAdapter(titleGridAdapter);
        stockList = StockDataManager.getInstance().getAllStockList();
        stockListAdapter = new StockListAdapter(getActivity(), stockList);
        viewHolder.setListAdapter(stockListAdapter);
        viewHolder.getListView().setOnItemClickListener(this);
        // Registered last, after both adapters and the view holder are set, because the callback
        // uses stockListAdapter and the list view.
        StockDataManager.getInstance().setOnDataPushProcessedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Every exit path pairs this enter call with onItemClickEnd, including the early return.
        MethodInfo.onItemClickEnter(view, position, PbQHTradeStockFragment.class);
        // The cast requires the host activity to be a PbTradeDetailActivity.
        PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
        if (PbTradeDetailUtils.isListEmpty(stockList)) {
            MethodInfo.onItemClickEnd();
            return;
        }
        PbFutureOption futureOption = stockList.get(position);
        PbCodeInfo codeInfo = new PbCodeInfo();
        // Market and contract come from the entry's hq market and hq code, making it the global
        // current option.
        codeInfo.MarketID = futureOption.getHqMarket();
        codeInfo.ContractID = futureOption.getHqCode();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        // Switches the activity to the order page at index 0 after the current option has been
        // set.
        activity.setOrderPageChecked(0);
        MethodInfo.onItemClickEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeMarketInfo();
    }

    /**
     * Subscribes to market data for the current stock list and keeps the
     * returned id.
     */
    private void subscribeMarketInfo() {
        // Nothing is subscribed when no list has been loaded yet.
        if (stockList == null) {
            return;
        }
        subscribeId = StockDataManager.getInstance().subscribeLatestMarketInfo(stockList, mOwner, mReceiver);
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        switch (msg.what) {
            case PbTradeDetailUtils.STOCK_INFO_UPDATED: {
                // Reloads the adapter from the manager and redraws the grid before subscribing
                // again.
                stockListAdapter.setResultData(StockDataManager.getInstance().getAllStockList());
                titleGridAdapter.notifyDataSetChanged();
                subscribeMarketInfo();
            }
            break;
            case PbTradeDetailUtils.PUSHED_DATA_PROCESSED_FIN: {
                // Only the grid is redrawn; list rows are updated one by one through
                // onDataPushProcessed.
                titleGridAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Subscribes again whenever the page becomes visible.
        if (!hidden) {
            subscribeMarketInfo();
        }
    }

    @Override
    protected StockViewHolder getViewHolder() {
        return new StockViewHolder(getActivity());
    }

    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

    public void selfUpdate() {
        if (mTrade != null) {
            // Runs only when mTrade is set, using the cid of the current trade data.
            mTrade.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

    @Override
    @WorkerThread
    public void onDataPushProcessed(int index) {
        updateListView(index);
    }

    private void updateListView(int row) {
        // Builds a new runnable for each processed row, bound to the current list view, adapter
        // and row index.
        runOnUiThread(new ProportionallyUpdateListViewRunnable(viewHolder.getListView(), stockListAdapter, row));
    }
}
