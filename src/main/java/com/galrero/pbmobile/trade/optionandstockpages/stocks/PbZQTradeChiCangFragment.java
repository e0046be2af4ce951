/*
 * Shows the stock positions page: a header with account funds and total floating gain above a list
 * of held stocks. requestAccountData sends a funds request and a holdings request and keeps both
 * request numbers for onDataAllReturn to match. Holdings are read on the worker thread, handed to
 * the list on the main thread, and then the floating gain is computed and a quote push
 * subscription is sent. Each quote push with moduleId 90000 recomputes the gain and refreshes the
 * list. The gain reaches the header only through the MSG_FLOATING_GAIN message handled in
 * onOtherMsgReceived.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.os.Message;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbZQTradeChiCangFragment extends PbTradeBaseFragment<StockPositionViewHolder> implements PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    /**
     * Message code that onOtherMsgReceived uses to tell floating-gain updates apart from other
     * messages.
     */
    private static final int MSG_FLOATING_GAIN = 222;
    private StockPositionAdapter positionAdapter;
    private int moneyRequestId;
    private int holdStockRequestId;
    private int hqPushRequestId;
    private PbHQService hqService;
    private StockPositionHeaderAdapter headerAdapter;
    /**
     * Set on the worker thread when holdings arrive and read again by the push handler and the
     * gain calculation.
     */
    private JSONArray holdStocks;

    @Override
    protected StockPositionViewHolder getViewHolder() {
        return new StockPositionViewHolder(getContext());
    }

    @Override
    public void initData() {
        super.initData();
        positionAdapter = new StockPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
        // The header adapter is bound to the view holder's header grid; the second setAdapter call
        // hands it to the view holder separately from the list adapter.
        headerAdapter = new StockPositionHeaderAdapter(getContext(), viewHolder.getHeaderGridView());
        viewHolder.setAdapter(headerAdapter);
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        mThemeChangedListener = this;
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        if (requestNO == moneyRequestId) {
            JSONArray arr = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetMoney().get("data");
            // A null or empty funds list leaves the header unchanged; otherwise only the first
            // record is shown.
            if (arr != null && !arr.isEmpty()) {
                JSONObject money = (JSONObject) arr.get(0);
                headerAdapter.setMoneyInfo(money);
            }
        } else if (requestNO == holdStockRequestId) {
            //在工作线程读取持仓数据
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                holdStocks = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock().get("data");
                // With no holdings data the stream completes without emitting, so the subscriber
                // never runs and the list keeps its previous contents.
                if (holdStocks == null) {
                    emitter.onComplete();
                    return;
                }
                emitter.onNext(holdStocks);
                emitter.onComplete();
            }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.from(workerThread))
                    .subscribe((Consumer<Object>) result -> {
                        // The adapter gets the holdings first, so the gain and the push
                        // subscription both follow a populated list.
                        positionAdapter.setResultData(holdStocks);
                        post(() -> {
                            // The gain result is posted as msg.obj and cast to String in
                            // onOtherMsgReceived, so calStockFloatingGainTotal must return a
                            // String.
                            sendMsg(MSG_FLOATING_GAIN, OptionStockUtils.calStockFloatingGainTotal(holdStocks));
                            //推送行情
                            hqPushRequestId = OptionStockUtils.requestPositionHQPushData(hqService, mOwner, mReceiver);
                        });
                    });
        }
    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Pushes from any other module are ignored.
        if (moduleId == 90000) {
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                emitter.onNext(1);
                // The gain is recomputed on the worker thread from the held array and sent as a
                // message, while the list refresh below runs on the main thread.
                sendMsg(MSG_FLOATING_GAIN, OptionStockUtils.calStockFloatingGainTotal(holdStocks));
                emitter.onComplete();
            }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.from(workerThread))
                    .subscribe((Consumer<Object>) ignored -> positionAdapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        switch (msg.what) {
            case MSG_FLOATING_GAIN:
                headerAdapter.setFloatingGain((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestAccountData();
        }
    }

    /**
     * Both request numbers are assigned inside the posted task, so a response can be matched only
     * after that task has run.
     */
    private void requestAccountData() {
        post(() -> {
            moneyRequestId = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
            holdStockRequestId = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the unhide path, resuming always requests data, but the handler is switched to
        // this fragment only when it is visible.
        requestAccountData();
        if(!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }

    public void selfUpdate() {
        requestAccountData();
    }

    @Override
    public void requestHqPush() {
        // Sends the quote push subscription again through the auto-refresh interface; the same
        // call follows each holdings load.
        post(() -> hqPushRequestId = OptionStockUtils.requestPositionHQPushData(hqService, mOwner, mReceiver));
    }

    @Override
    public void onThemeChanged() {
        viewHolder.initViewColors();
        // Both adapters are recreated so the list and the header redraw with the new theme.
        positionAdapter = new StockPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
        headerAdapter = new StockPositionHeaderAdapter(getContext(), viewHolder.getHeaderGridView());
        viewHolder.setAdapter(headerAdapter);
    }
}
