/*
 * Drives the option position page, which has a header showing account money and floating gain
 * above a list of positions. selfUpdate sends a money request and a hold-stock request and keeps
 * their request numbers. onDataAllReturn matches each reply against those numbers, reloads
 * positions on a single-thread executor, recalculates floating gain and then asks for quote push.
 * Pushes from modules 90000 and 90002 trigger reloads, and most of them are throttled through
 * PbFrequencyControlUtils. initData must run before any data callback, because the adapters those
 * callbacks use are created there.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionViewHolder;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Item clicks open an order page for the tapped contract, and theme changes rebuild both adapters.
 */
@Instrumented
public class PbQQTradeChiCangFragment extends PbTradeBaseFragment<OptionPositionViewHolder> implements AdapterView.OnItemClickListener, PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener {
    /**
     * Written on schedulerExecutor by loadPositionData and read there by updateFloatingGain;
     * because that executor has one thread, a floating-gain job queued after a load sees the
     * freshly loaded array.
     */
    private JSONArray positionData;

    private OptionPositionAdapter positionAdapter;
    private OptionPostionHeaderAdapter headerAdapter;

    private Dialog progressDialog;
    /**
     * Set false by showProgress; the timeout task dispatches its error only while this is still
     * false.
     */
    private boolean requestCompleted = true;
    /**
     * Replaced on every showProgress; dissmissProgress cancels it.
     */
    private Timer timeoutTimer = null;

    /**
     * Request number returned when quote push is requested after a hold-stock reply.
     */
    private int hqPushRequestId;

    /**
     * -1 means no reply is outstanding; both ids start at 0 until selfUpdate assigns them.
     */
    private int moneyRequestId;
    private int holdStockRequestId;

    /**
     * One thread, so position loads and floating-gain calculations run strictly in the order they
     * are submitted.
     */
    private ExecutorService schedulerExecutor = Executors.newSingleThreadExecutor();

    /**
     * Owner, receiver and pager all use the same page id, so requests sent from here come back to
     * this page.
     */
    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC;
    }

    @Override
    public void initData() {
        super.initData();
        // Registering as the theme listener makes onThemeChanged rebuild the adapters built below.
        mThemeChangedListener = this;
        // OptionDataManager replies go to this page's handler and carry its owner and receiver
        // ids.
        OptionDataManager.getInstance().setHandler(mBaseHandler).setOwnerAndReceiver(mOwner, mReceiver);

        headerAdapter = new OptionPostionHeaderAdapter(getActivity(), viewHolder.getHeaderGridView());
        viewHolder.setAdapter(headerAdapter);

        positionAdapter = new OptionPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        super.onModuleCurrentStatus(bundle, jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
        // Base handling runs first; the progress dialog closes only when
        // checkIfNeedDismissProgress accepts the status bundle.
        if (checkIfNeedDismissProgress(bundle)) {
            dissmissProgress();
        }
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Say selfUpdate got money id 12 and hold-stock id 13: reply 12 refreshes the header and
        // sets moneyRequestId to -1, reply 13 reloads positions and sets holdStockRequestId to -1,
        // and only then are both -1, so the progress dialog closes.
        if (requestNO == moneyRequestId) {
            updateMoneyInfo();
            moneyRequestId = -1;
        } else if (requestNO == holdStockRequestId) {
            loadPositionData(true);

            // Queued after the load on the same executor, so the gain is computed from the
            // reloaded positions; once it completes, quote push is requested on workerThread.
            updateFloatingGain(() -> {
                hqPushRequestId = OptionDataManager.getInstance().requestPositionHQPushData(true);
            });
            holdStockRequestId = -1;
        }

        if (-1 == holdStockRequestId && -1 == moneyRequestId) {
            dissmissProgress();
        }
    }

    /**
     * calFloatingGain runs on schedulerExecutor, and elements 0 and 1 of its result are shown in
     * the header as floating gain and total money. On an error the header stays unchanged and the
     * runnable is skipped, because the completion callback never fires.
     */
    private void updateFloatingGain(Runnable runnable) {
        Observable.create((ObservableOnSubscribe<String[]>) e -> {
            String[] strings = OptionDataManager.getInstance().calFloatingGain(positionData, true);
            e.onNext(strings);
            e.onComplete();
        }).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeOn(Schedulers.from(schedulerExecutor)).subscribe((Consumer<String[]>) strings -> {
            headerAdapter.setFloatingGainAndTotalMoney(strings[0], strings[1]);
        }, (Consumer<Throwable>) throwable -> {
        }, () -> {
            // Push paths pass null, so they recalculate the gain without requesting quote push.
            if (runnable == null) {
                return;
            }
            workerThread.execute(runnable);
        });
    }

    /**
     * 加载持仓数据
     * @param requestHqData 是否请求行情数据
     */
    private void loadPositionData(boolean requestHqData) {
        Observable.create((ObservableOnSubscribe<JSONArray>) e -> {
            positionData = OptionDataManager.getInstance().refreshPositionData();
            // A null result becomes an error that is only logged, so the adapter keeps its old
            // rows and no quote push is requested.
            if (positionData == null) {
                e.onError(new Throwable("持仓数据获取失败"));
                return;
            }
            e.onNext(positionData);
            e.onComplete();
        }).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeOn(Schedulers.from(schedulerExecutor)).subscribe((Consumer<JSONArray>) jsonArray -> {
            positionAdapter.setResultData(jsonArray);

            // Only the hold-stock reply and throttled 90002 refreshes pass true; module 90000
            // pushes reload without asking for quotes again.
            if (requestHqData) {
                requestHqPush();
            }
        }, (Consumer<Throwable>) throwable -> {
            PbLog.e("PbQQTradeChiCang", throwable.getLocalizedMessage() + "");
        });
    }

    /**
     * 更新账户资金数据
     */
    private void updateMoneyInfo() {
        // Reads the first row of the money "data" array; an empty array leaves the header as it
        // was.
        JSONArray jsondata = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetMoney().get("data");
        if (jsondata.size() > 0) {
            JSONObject moneyInfo = (JSONObject) jsondata.get(0);
            headerAdapter.setMoneyInfo(moneyInfo);
        }
    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        boolean needUpdatePosition = false;

        // For module 90000 the positions are reloaded without asking for HQ push again, and then
        // the floating gain is recalculated.
        if (moduleId == 90000) {
            loadPositionData(false);
            updateFloatingGain(null);
            predictWtStatusChangedWithHQPush();
        } else if (moduleId == 90002) {
            switch (functionNO) {
                case PbJYDefine.Func_Push_JYGX:
                    // Case 56004 refreshes positions only when field "223" parses to 5; any other
                    // value, or null jData, leaves the positions as they are.
                    if (jData != null && 5 == PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB))) {
                        needUpdatePosition = true;
                    }
                    break;
                // Order and fill pushes, and their function codes, always mark positions for
                // reload.
                case PbJYDefine.Func_Push_WTHB:
                case PbJYDefine.Func_Push_CJHB:
                case PbJYDefine.FUNC_CHENGJIAO:
                case PbJYDefine.FUNC_WEITUO:
                    needUpdatePosition = true;
                    break;
                case PbJYDefine.Func_Money:
                    // A money push only refreshes the header, throttled to 400 and tied to this
                    // fragment's lifecycle.
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(PbAppConstants.MYTASKTYPE.QQ_CC_REFRESH, () -> {
                        updateMoneyInfo();
                    }, 400), this);
                    break;
                default:
                    break;
            }

            if (needUpdatePosition) {
                // Uses the same task type and interval as the money task; this refresh also calls
                // updateMoneyInfo, so it covers the header as well.
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(PbAppConstants.MYTASKTYPE.QQ_CC_REFRESH, () -> {
                    loadPositionData(true);
                    updateFloatingGain(null);
                    updateMoneyInfo();
                    PbLog.d("刷新持仓....");
                }, 400), this);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the page hands its handler back to the shared trade data
        // manager before calling wtSynFlash, so replies reach this page.
        if (hidden == false) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            PbJYDataManager.getInstance().wtSynFlash();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments skip this step; onHiddenChanged performs it when they are shown.
        if (!isHidden()) {
            viewHolder.setOnItemClickedListener(this);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            PbJYDataManager.getInstance().wtSynFlash();
        }
    }

    public void selfUpdate() {
        // When the trade connection check fails, a toast is shown, no request is sent and both ids
        // keep their previous values.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        moneyRequestId = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
        holdStockRequestId = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void showProgress() {
        // Clearing any earlier dialog and timer first means at most one timeout timer is ever
        // pending.
        dissmissProgress();
        requestCompleted = false;
        if (progressDialog == null) {
            // Built on the activity currently on top of PbActivityStack and made non-cancelable,
            // so only dissmissProgress or the timeout closes it.
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_sending_request);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer fires on its own thread, so UI work is handed to runOnUiThread; the
                // runnable bails out if the activity is gone or finishing.
                Runnable runnable = () -> {
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();

                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    // Reports a timeout error with the current trade data's cid only if the
                    // request is still incomplete and trade data exists.
                    if (!requestCompleted && tradeData != null) {
                        ((PbHandler) mBaseHandler).dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, mOwner, mReceiver,
                                tradeData.cid);
                    }
                };
                runOnUiThread(runnable, 500L);
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    protected void dissmissProgress() {
        // The timer is cancelled even when no dialog is showing.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            // Dropping the dialog makes the next showProgress build it again on whichever activity
            // is current.
            progressDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These enter and end calls bracket the click handling for the instrumentation agent.
        MethodInfo.onItemClickEnter(view, position, PbQQTradeChiCangFragment.class);
        // The row is read on Schedulers.single, which maps its trade market and contract code to a
        // quote market id and stores the result as the current option. The main thread then
        // switches the host to order page 0. A null row completes without switching.
        Observable.create((ObservableOnSubscribe<PbCodeInfo>) e -> {
            Object obj = parent.getItemAtPosition(position);
            if (obj == null) {
                e.onComplete();
                return;
            }
            JSONObject item = (JSONObject) obj;
            String instrumentID = item.getAsString(PbSTEPDefine.STEP_HYDM);
            int nHQMarketId = PbTradeData.GetHQMarketFromTradeMarket(item.getAsString
                    (PbSTEPDefine.STEP_SCDM), instrumentID);
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = (short) nHQMarketId;
            codeInfo.ContractID = instrumentID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            e.onNext(codeInfo);
            e.onComplete();
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe((Consumer<PbCodeInfo>) codeInfo -> {
            ((PbTradeDetailActivity) getActivity()).setOrderPageChecked(0);
        });
        MethodInfo.onItemClickEnd();
    }

    @Override
    protected OptionPositionViewHolder getViewHolder() {
        // The connection-state views come from the host activity, so this cast requires a
        // PbTradeDetailActivity host.
        mConnectStateLayout = ((PbTradeDetailActivity)getActivity()).getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);
        return new OptionPositionViewHolder(getContext());
    }

    @Override
    public void requestHqPush() {
        // Task 451111 replaces any pending request of the same id, 1000 apart. The flag is true
        // unless the current user's incremental query flag is "0".
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(451111, () -> {
            OptionDataManager.getInstance().requestPositionHQPushData(!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag()));
        }, 1000, false));
    }

    @Override
    public void onThemeChanged() {
        // Recolors the views first, then repeats the adapter construction from initData.
        viewHolder.initViewColors();

        headerAdapter = new OptionPostionHeaderAdapter(getActivity(), viewHolder.getHeaderGridView());
        viewHolder.setAdapter(headerAdapter);

        positionAdapter = new OptionPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
    }
}
