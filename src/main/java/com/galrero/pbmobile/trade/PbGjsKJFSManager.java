/*
 * Runs a two-leg order sequence for one trading account: it sends the first record's order, waits
 * until every resulting entrust is reported traded, and only then sends the second record's order.
 * setQBFS must supply both records before processKJFS starts a run. processMsg is the single entry
 * for trade replies and quote pushes. Order acknowledgements fill entrustNos, entrust-list replies
 * advance the records' mWTZT status, and quote pushes schedule a fresh entrust query. Three Timers
 * share this state with the caller's thread: one for entrust re-query, one that cancels unfilled
 * first-leg entrusts, and one for progress timeout. The auto-cancel task locks the same monitor as
 * processMsg.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbGjsKJFSManager {
    private static final String TAG = "PbGjsKJFSManager";
    /**
     * Created lazily by getInstance, so every caller works on this one shared sequence state.
     */
    private static PbGjsKJFSManager instance;
    /**
     * First leg: its order goes out in processKJFS, and refreshEntrustDetail may overwrite its
     * fields with the broker's entrust values before cancelling.
     */
    private PbTradeLocalRecord firstRecord;
    /**
     * Second leg: sent only from the Func_DRWT branch once the first leg is fully traded; its
     * mWTZT of empty or "0" marks it as not yet sent.
     */
    private PbTradeLocalRecord secondRecord;
    private PbAlertDialog alertDialog;
    /**
     * Stays -1 until processKJFS stores the cid; every getCurrentTradeData call in this class
     * reads it.
     */
    private int tradeIndex = -1;
    /**
     * Milliseconds chosen by calcTriggerDelay; startRetryTimer does nothing while it is zero or
     * negative.
     */
    private long retryInterval = 0;
    private Timer retryTimer = null;
    /**
     * Set while first-leg entrusts are outstanding; it blocks a new processKJFS run and gates
     * subscribeQuote.
     */
    private boolean busy = false;
    private Timer autoCancelTimer = null;
    private Dialog progressDialog;
    private int sourcePageId;
    private int targetPageId;
    private PbHandler handler;
    /**
     * False from showKJFSProgress until every tracked order request is acknowledged; the progress
     * timeout only reports an error while it is still false.
     */
    private boolean progressIdle = true;
    private Timer progressTimeoutTimer = null;
    /**
     * Request ids of first-leg order submissions still waiting for their Func_WT reply, one per
     * split order.
     */
    private ArrayList<Integer> orderRequestIds = new ArrayList<>();
    /**
     * Entrust numbers of first-leg orders not yet reported traded; refreshEntrustStatus removes
     * them one by one.
     */
    private ArrayList<String> entrustNos = new ArrayList<>();
    private PbModuleObject moduleObject;

    private PbGjsKJFSManager() {
        // Looks up the quote module once; mModuleObj may stay null, which subscribeQuote checks
        // before each subscription.
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
    }

    public static PbGjsKJFSManager getInstance() {
        if (null == instance) {
            instance = new PbGjsKJFSManager();
        }

        return instance;
    }

    /**
     * 设置快捷反手的两条委托记录
     *
     * @param firstRecord  第一条记录
     * @param secondRecord 第二条记录
     */
    public void setQBFS(PbTradeLocalRecord firstRecord, PbTradeLocalRecord secondRecord) {
        this.firstRecord = firstRecord;
        this.secondRecord = secondRecord;
    }

    /**
     * Synchronized on the instance so the auto-cancel TimerTask, which locks the same monitor,
     * cannot change records or entrustNos in the middle of a reply.
     */
    public synchronized void processMsg(Message message) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex);
        if (null == tradeData) {
            return;
        }

        // Re-sent on every message; it returns early unless a sequence is busy and both records
        // are set.
        subscribeQuote();
        switch (message.what) {
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                if (null == secondRecord || null == firstRecord) {
                    break;
                }

                // For each entrust in this list that matches either leg's market and contract and
                // has a freshly updated quote, the first positive delay arms one re-query of the
                // entrust list, and processing stops.
                JSONArray entrustArray = tradeData.GetDRWT_CD();
                if (null == entrustArray) {
                    break;
                }

                PbStockRecord stockData = new PbStockRecord();
                for (int i = 0; i < entrustArray.size(); i++) {
                    JSONObject node = (JSONObject) entrustArray.get(i);
                    String marketCode = node.getAsString(PbSTEPDefine.STEP_SCDM);
                    String contractCode = node.getAsString(PbSTEPDefine.STEP_HYDM);
                    int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(marketCode, contractCode);
                    boolean isInstrumentsEntrust = (marketCode.equalsIgnoreCase(firstRecord.mMarketCode) && contractCode.equalsIgnoreCase(firstRecord.mStockCode))
                            || (marketCode.equalsIgnoreCase(secondRecord.mMarketCode) && contractCode.equalsIgnoreCase(secondRecord.mStockCode));
                    if (isInstrumentsEntrust && PbHQDataManager.getInstance().getHQData_Other().getData(stockData, (short) hqMarket, contractCode, true) && stockData.HQRecord.bNewUpdated) {
                        long delay = calcTriggerDelay(node, stockData);
                        if (delay > 0) {
                            retryInterval = delay;
                            startRetryTimer();
                            return;
                        }
                    }
                }
                break;
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                // Only replies with module id 90002, for a user whose login type is "7", are
                // handled; all others are ignored.
                if (null == secondRecord || null == firstRecord) {
                    break;
                }

                Bundle msgData = message.getData();
                if (null == msgData) {
                    break;
                }

                int moduleId = msgData.getInt("moduleId");
                if (moduleId != 90002) {
                    break;
                }

                int reservId = msgData.getInt("reservId");
                PbUser userData = PbJYDataManager.getInstance().getUserByCid(reservId);
                if (null == userData || !userData.getLoginType().equals("7")) {
                    break;
                }

                int requestNo = msgData.getInt("requestNO");
                int functionNO = msgData.getInt("functionNO");
                JSONObject jData = (JSONObject) msgData.getSerializable("jData");
                if (null == jData) {
                    break;
                }

                switch (functionNO) {
                    case PbJYDefine.Func_WT: {
                        // bFlag is true only when this reply answers one of the first-leg requests
                        // sent here, so replies to other orders only close the progress dialog.
                        boolean bFlag = false;
                        if (orderRequestIds.size() > 0) {
                            if (orderRequestIds.contains(requestNo)) {
                                orderRequestIds.remove(Integer.valueOf(requestNo));
                                bFlag = true;
                            }
                        }

                        // Once the last split order is acknowledged the progress timeout stops
                        // counting as pending, even though the dialog may already be gone.
                        if (orderRequestIds.size() == 0)
                            progressIdle = true;

                        dissmissKJFSProgress();

                        // A negative code ends the sequence: busy is cleared and the server
                        // message is shown, with no entrust number recorded.
                        int errorCode = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
                        if (bFlag) {
                            if (errorCode < 0) {
                                String errorMessage = jData.getAsString(PbSTEPDefine.STEP_MSG);
                                setBusy(false);
                                showMessageDialog(errorMessage);
                            } else {
                                // request the entrust list
                                requestEntrustList();

                                // extract entrust number
                                JSONArray outputArray = (JSONArray) jData.get("data");
                                // Stays empty when the reply carries no data row, and the empty
                                // string is still added to entrustNos below.
                                String entrustNo = "";
                                if (null != outputArray && outputArray.size() > 0) {
                                    JSONObject outputObject = (JSONObject) outputArray.get(0);
                                    if (null != outputObject) {
                                        entrustNo = outputObject.getAsString(PbSTEPDefine.STEP_WTBH);
                                    }
                                }

                                String text = String.format("委托编号：%s", entrustNo);
                                Toast.makeText(PbActivityStack.getInstance().currentActivity(), text, Toast.LENGTH_SHORT).show();
                                if (bFlag == true) {
                                    setBusy(true);
                                    entrustNos.add(entrustNo);

                                    // Auto-cancel starts only after the final split is
                                    // acknowledged. onOrderSent only null-checks its arguments and
                                    // always updates the field firstRecord.
                                    if (orderRequestIds.size() == 0)
                                        onOrderSent(secondRecord, firstRecord);
                                }
                            }
                        }
                        break;
                    }
                    case PbJYDefine.Func_DRWT: {
                        // Fires only when refreshEntrustStatus reports every first-leg entrust
                        // traded and the second leg is still unsent. Setting mWTZT to "1"
                        // afterwards keeps later entrust-list replies from sending it again.
                        if (refreshEntrustStatus() && (secondRecord.mWTZT.isEmpty() || secondRecord.mWTZT.equals("0")) && !secondRecord.mStockCode.isEmpty()) {
                            placeOrder(secondRecord, false);
                            secondRecord.mWTZT = "1";
                            setBusy(false);
                        }
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 计算重新查询委托的间隔
     *
     * @param entrustNode 委托结点
     * @param stockData   标的信息
     * @return 间隔毫秒数，返回零表示不需要重新查询
     */
    private long calcTriggerDelay(JSONObject entrustNode, PbStockRecord stockData) {
        // Returns 2000 ms when the entrust's SJWTLB starts with any character other than '0'.
        // Otherwise it compares the entrust price with zxj and zjj, using a tolerance of 9e-05.
        char statusChar = '0';
        String statusValue = entrustNode.getAsString(PbSTEPDefine.STEP_SJWTLB);
        if (statusValue != null && statusValue.length() > 0)
            statusChar = statusValue.charAt(0);

        final char ready = '0';
        if (ready != statusChar && 0 != statusChar)
            return 2000;

        // A KPBZ value of 0 takes the first branch; anything else takes the mirrored branch with
        // the price difference reversed.
        boolean isBuyEntrust = PbSTD.StringToValue(entrustNode.getAsString(PbSTEPDefine.STEP_KPBZ)) == 0;
        float entrustPrice = PbSTD.StringToValue(entrustNode.getAsString(PbSTEPDefine.STEP_WTJG));
        // zxj is read through price field 5 of the quote record, and zjj is the traded average
        // price. When zjj is zero, only zxj is compared.
        float zxj = PbViewTools.getPriceByFieldNo(5, stockData);
        float zjj = (float) stockData.HQRecord.currentCJAveragePrice;

        if (isBuyEntrust) {
            // No re-query while the first sell price is below 1, which includes a quote with no
            // sell price.
            if (stockData.HQRecord.sellPrice[0] < 1)
                return 0;

            // Example: entrust 101.0 against zxj 100.5 gives 0.5, above the tolerance, so the
            // delay is 1000. At 100.5 against 100.5 the difference is 0, so the delay is 1000 only
            // if currentCJ > 0. At 100.0 against zxj 100.5 and zjj 100.6 both differences are
            // negative and the result is 0.
            float latestDiff = entrustPrice - zxj;
            float averageDiff = entrustPrice - zjj;
            // 委托价-最新 > 0.00009
            if (latestDiff > 9e-05F || (averageDiff > 9e-05F && zjj != 0)) {
                return 1000;
            } else if ((latestDiff <= 9e-05F && latestDiff > -9e-05F) || (averageDiff <= 9e-05F && averageDiff > -9e-05F && zjj != 0)) {
                if (stockData.HQRecord.currentCJ > 0)
                    return 1000;
                return 0;
            }
        } else {
            // Mirror of the branch above: a first buy price below 1 returns 0, and here zxj or zjj
            // must exceed the entrust price.
            if (stockData.HQRecord.buyPrice[0] < 1)
                return 0;

            float latestDiff = zxj - entrustPrice;
            float averageDiff = zjj - entrustPrice;
            // 最新-委托价 > 0.00009
            if (latestDiff > 9e-05F || (averageDiff > 9e-05F && zjj != 0)) {
                return 1000;
            } else if ((latestDiff <= 9e-05F && latestDiff > -9e-05F) || (averageDiff <= 9e-05F && averageDiff > -9e-05F && zjj != 0)) {
                if (stockData.HQRecord.currentCJ > 0)
                    return 1000;
                return 0;
            }
        }

        return 0;
    }

    /**
     * 刷新第一条委托的状态
     *
     * @return 第一条委托是否成交了
     */
    private boolean refreshEntrustStatus() {
        // With nothing tracked, the result is false, even when a previous call already set mWTZT
        // to "2" and emptied the list.
        if (entrustNos.size() == 0)
            return false;

        if (firstRecord.mWTZT.equals("2"))
            return true;

        if (firstRecord.mWTZT.equals("3"))
            return false;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex);
        if (null == tradeData)
            return false;

        JSONObject drwtObject = tradeData.GetDRWT();
        if (null == drwtObject)
            return false;

        JSONArray drwtArray = (JSONArray) drwtObject.get("data");
        if (null == drwtArray)
            return false;

        // Checks each entrust in the cached list against each tracked number for the first leg's
        // contract. Example: tracked ["A","B"] where A is traded and B is still cancellable: A is
        // removed and the status becomes "1", returning false. A later reply with B traded empties
        // the list, sets "2" and returns true.
        for (int i = 0; i < drwtArray.size(); i++) {
            JSONObject node = (JSONObject) drwtArray.get(i);
            String entrustNo = node.getAsString(PbSTEPDefine.STEP_WTBH);
            String contractCode = node.getAsString(PbSTEPDefine.STEP_HYDM);
            for (int j = 0; j < entrustNos.size(); j++) {
                if (entrustNo.equals(entrustNos.get(j)) && contractCode.equalsIgnoreCase(firstRecord.mStockCode)) {
                    String entrustStatus = node.getAsString(PbSTEPDefine.STEP_WTZT);
                    if (PbDataTools.isTradeSucceed(entrustStatus)) {
                        entrustNos.remove(j);
                        if (entrustNos.size() == 0) {
                            firstRecord.mWTZT = "2";
                            cancelAutoCancelTimer();
                            return true;
                        }
                    } else if (!PbDataTools.isCDStatusEnabled(entrustStatus)) {
                        // Not traded and no longer cancellable: the status becomes "3",
                        // auto-cancel stops and busy clears, but the number stays in entrustNos.
                        firstRecord.mWTZT = "3";
                        cancelAutoCancelTimer();
                        setBusy(false);
                    } else {
                        firstRecord.mWTZT = "1";
                    }
                    break;
                }
            }
        }

        return false;
    }

    public void processKJFS(int fromReservId, int toReservId, int cid, PbHandler handler) {
        this.handler = handler;
        // Rejected while busy with a toast. The handler is stored first, so it is replaced even
        // when the call is refused.
        if (busy) {
            // 之前的快捷反手还未完成，请稍后再操作！
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Requires setQBFS to have supplied non-null records, since secondRecord is dereferenced
        // here. Nothing is sent if the second leg has already been sent or has no contract code.
        entrustNos.clear();
        if ((secondRecord.mWTZT.isEmpty() || secondRecord.mWTZT.equals("0")) && !secondRecord.mStockCode.isEmpty()) {
            sourcePageId = fromReservId;
            targetPageId = toReservId;
            // The cid becomes tradeIndex for every later trade-data lookup in this run.
            tradeIndex = cid;

            setBusy(false);
            placeOrder(firstRecord, true);
        }
    }

    /**
     * 发送委托
     *
     * @param record      委托记录
     * @param isQBFSOrder 是否记录委托请求号以等待回报
     */
    private void placeOrder(PbTradeLocalRecord record, boolean isQBFSOrder) {
        int maxSubmitOrdersCount = 0;
        // Split size comes from preferences and defaults to 0, which disables splitting. mWTSL is
        // parsed and truncated to an int.
        maxSubmitOrdersCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", maxSubmitOrdersCount);

        int entrustAmount = (int) PbSTD.StringToValue(record.mWTSL);
        // Overwrites the page ids stored by processKJFS with the current top page; replies and
        // timeouts are addressed to that page.
        sourcePageId = PbUIManager.getInstance().getTopPageId();
        targetPageId = PbUIManager.getInstance().getTopPageId();
        // Example: amount 25 with a split size of 10 sends three orders of 10, 10 and 5. The
        // thread sleeps m_wtIntervalTime after each one, including the last, before the progress
        // dialog shows.
        if (maxSubmitOrdersCount > 0 && maxSubmitOrdersCount < entrustAmount) {
            int reqNo = -1;
            if (null == orderRequestIds)
                orderRequestIds = new ArrayList<>();
            // Clearing here drops any request ids still pending from an earlier submission, in
            // both branches.
            orderRequestIds.clear();

            while (entrustAmount > 0) {
                int splitCount = entrustAmount;
                if (entrustAmount > maxSubmitOrdersCount)
                    splitCount = maxSubmitOrdersCount;

                entrustAmount -= splitCount;
                String entrustZS = PbSTD.IntToString(splitCount);
                int requestId = PbJYDataManager.getInstance().Request_WT(reqNo, sourcePageId, targetPageId,
                        record.mMarketCode, record.mStockCode,
                        record.mMMLB, record.mKPBZ,
                        entrustZS,
                        record.mWTPrice, record.mGDZH, record.mXWH,
                        record.mBDFlag, record.mSJType, "3");
                // Only first-leg submissions are tracked. The second leg's replies arrive with
                // bFlag false and so do not touch entrustNos.
                if (isQBFSOrder)
                    orderRequestIds.add(requestId);

                try {
                    long waitingTime = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex).m_wtIntervalTime;
                    Thread.sleep(waitingTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showKJFSProgress();
        } else {
            if (null == orderRequestIds)
                orderRequestIds = new ArrayList<>();
            orderRequestIds.clear();

            // The unsplit path passes mWTSL through as the original string rather than the parsed
            // integer.
            int requestId = PbJYDataManager.getInstance().Request_WT(-1, sourcePageId, targetPageId,
                    record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
                    record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH,
                    record.mBDFlag, record.mSJType, "3");
            if (isQBFSOrder) {
                orderRequestIds.add(requestId);
            }
            showKJFSProgress();
        }
    }

    /**
     * 委托发送后处理
     */
    private void onOrderSent(PbTradeLocalRecord firstRecord, PbTradeLocalRecord secondRecord) {
        if (null == firstRecord || null == secondRecord) {
            return;
        }

        // Moves the first leg to status "1", which the auto-cancel task requires before it will
        // cancel anything.
        this.firstRecord.mWTZT = "1";
        startAutoCancelTimer();
    }

    private void startRetryTimer() {
        if (retryInterval <= 0)
            return;

        cancelRetryTimer();
        retryTimer = new Timer();
        // Scheduled as periodic, but onRetryTimeout cancels the timer first, so each arming yields
        // one entrust-list request after retryInterval.
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onRetryTimeout();
            }
        }, retryInterval, retryInterval);
    }

    private void cancelRetryTimer() {
        if (null != retryTimer)
            retryTimer.cancel();
        retryTimer = null;
    }

    private void onRetryTimeout() {
        cancelRetryTimer();
        // The reply arrives in processMsg as Func_DRWT, where refreshEntrustStatus re-evaluates
        // the first leg.
        requestEntrustList();
    }

    /**
     * 启动自动撤单定时器
     */
    private void startAutoCancelTimer() {
        cancelAutoCancelTimer();

        // Timeout in seconds from preferences, defaulting to 10; zero or less disables
        // auto-cancel. Example: 10 makes the task run 10000 ms after the last split is
        // acknowledged.
        long wtTimeout = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", 10);
        if (wtTimeout <= 0)
            return;

        // 自动撤单
        autoCancelTimer = new Timer();
        autoCancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ArrayList<String> pendingNos;
                synchronized (PbGjsKJFSManager.this) {
                    // Cancels itself first, so the task runs once despite the periodic schedule,
                    // and busy is cleared even if nothing gets cancelled.
                    autoCancelTimer.cancel();
                    setBusy(false);
                    if (entrustNos.size() <= 0)
                        return;

                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex);
                    // Skips cancelling when the account is logged out or the first leg has left
                    // status "1", that is, it already traded or ended.
                    if (tradeData == null || !tradeData.mTradeLoginFlag || !firstRecord.mWTZT.equals("1"))
                        return;
                    // The numbers are copied so the loop below can sleep between cancel requests
                    // without holding the monitor that processMsg needs.
                    pendingNos = new ArrayList<>(entrustNos);
                }

                PbLog.d(TAG, "WTBHSIZE:" + pendingNos.size());
                for (int i = 0; i < pendingNos.size(); i++) {
                    String entrustNo = pendingNos.get(i);
                    PbLog.d(TAG, "WTBH:" + entrustNo);

                    // The status is re-checked before each cancel because a reply handled during
                    // the sleep may have marked the first leg traded or ended.
                    synchronized (PbGjsKJFSManager.this) {
                        if (!firstRecord.mWTZT.equals("1"))
                            break;
                        if (entrustNos.contains(entrustNo))
                            refreshEntrustDetail(firstRecord, entrustNo);
                    }
                    try {
                        long waitingTime = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex).m_wtIntervalTime;
                        Thread.sleep(waitingTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                setBusy(false);
            }
        }, wtTimeout * 1000L, wtTimeout * 1000L);
    }

    /**
     * 请求委托列表
     */
    private void requestEntrustList() {
        sourcePageId = PbUIManager.getInstance().getTopPageId();
        targetPageId = PbUIManager.getInstance().getTopPageId();
        // Uses request number -1 and the current top page for both page ids, overwriting the
        // stored ones.
        PbJYDataManager.getInstance().Request_DRWT(-1, sourcePageId, targetPageId);
    }

    /**
     * 查找委托编号对应的委托，填入记录并发送撤单请求
     *
     * @param record    待填充的委托记录
     * @param entrustNo 委托编号
     */
    private void refreshEntrustDetail(PbTradeLocalRecord record, String entrustNo) {
        // Reads the cached entrust list without null checks, so it assumes a trade data object and
        // a list with a data array are present.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex);
        JSONArray dataArray = (JSONArray) tradeData.GetDRWT().get("data");

        sourcePageId = PbUIManager.getInstance().getTopPageId();
        targetPageId = PbUIManager.getInstance().getTopPageId();

        for (int i = 0; i < dataArray.size(); i++) {
            JSONObject dataObject = (JSONObject) dataArray.get(i);
            String entrustId = dataObject.getAsString(PbSTEPDefine.STEP_WTBH);
            // Only the entrust whose number matches, ignoring case, is used; the first match ends
            // the search.
            if (!entrustId.equalsIgnoreCase(entrustNo))
                continue;
            // The contract code is copied into the record even when the entrust turns out not to
            // be cancellable and the method returns.
            record.mStockCode = dataObject.getAsString(PbSTEPDefine.STEP_HYDM);

            String entrustStatus = dataObject.getAsString(PbSTEPDefine.STEP_WTZT);
            if (!PbDataTools.isCDStatusEnabled(entrustStatus))
                return;

            // Price, amount, market and other fields of the passed record, here firstRecord, are
            // replaced by the broker's values before the cancel request is sent.
            record.mWTBH = dataObject.getAsString(PbSTEPDefine.STEP_WTBH);          // 委托编号
            record.mWTSHJ = dataObject.getAsString(PbSTEPDefine.STEP_WTRQ);
            record.mGDZH = record.mGDZH;                // 股东账号
            record.mMarketCode = dataObject.getAsString(PbSTEPDefine.STEP_SCDM);    // 市场类别
            record.mXWH = record.mXWH;                  // 席位号
            record.mXDXW = dataObject.getAsString(PbSTEPDefine.STEP_XDXW);         // 下单席位
            record.mWTZTMC = dataObject.getAsString(PbSTEPDefine.STEP_WTZTMC);
            record.mBiaodiCode = dataObject.getAsString(PbSTEPDefine.STEP_BDDM);
            record.mBiaodiMC = dataObject.getAsString(PbSTEPDefine.STEP_BDMC);
            record.mWTPrice = dataObject.getAsString(PbSTEPDefine.STEP_WTJG);
            record.mWTSL = dataObject.getAsString(PbSTEPDefine.STEP_WTSL);

            PbJYDataManager.getInstance().Request_WTCD(-1, sourcePageId, targetPageId, record.mWTBH, record.mWTSHJ,
                    record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, null);
            break;
        }

        // Clears busy when the matched number is still tracked, which is the normal case after a
        // cancel is sent. The early return above skips this step.
        if (entrustNos.contains(record.mWTBH)) {
            setBusy(false);
        }
    }

    /**
     * 取消自动撤单定时器
     */
    private void cancelAutoCancelTimer() {
        if (null != autoCancelTimer)
            autoCancelTimer.cancel();
        autoCancelTimer = null;
    }

    /**
     * 设置繁忙状态
     *
     * @param flag true/false
     */
    private void setBusy(boolean flag) {
        busy = flag;
    }

    /**
     * 显示委托失败提示框
     *
     * @param message 消息内容
     */
    private void showMessageDialog(String message) {
        // The confirm button closes the progress dialog and cancels the progress timeout, so no
        // timeout message follows an error the user has already seen.
        alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("委托")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissKJFSProgress();
                        if (null != progressTimeoutTimer)
                            progressTimeoutTimer.cancel();
                    }
                });
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(message);
        } else {
            alertDialog.setMsg(message).show();
        }
    }

    private void subscribeQuote() {
        // Subscribes only to the second leg's quote, and only while a sequence is busy, so the
        // quote is current when that leg is placed.
        if (!busy || null == firstRecord || null == secondRecord)
            return;

        String marketCode = secondRecord.mMarketCode;
        String contractCode = secondRecord.mStockCode;

        StringBuffer hqContractCode = new StringBuffer();
        // Converts the trade market and contract into the quote market and code; the quote code is
        // written into hqContractCode.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, hqContractCode, null);
        String strHQInstrument = hqContractCode.toString();

        PbCodeInfo stCodeInfo = new PbCodeInfo((short) hqMarket, strHQInstrument);

        ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
        codeInfos.add(stCodeInfo);
        // Each entry holds the market id under key "2" and the contract under key "3". The list is
        // wrapped under key "1" of the request.
        PbJSONArray dataJSONArray = new PbJSONArray();
        for (int i = 0; i < codeInfos.size(); i++) {
            stCodeInfo = codeInfos.get(i);
            PbJSONObject stockJSONObject = new PbJSONObject();
            stockJSONObject.put("2", PbSTD.IntToString(stCodeInfo.MarketID), false);
            stockJSONObject.put("3", stCodeInfo.ContractID, false);
            dataJSONArray.add(stockJSONObject.getString());
        }

        PbJSONObject param = new PbJSONObject();
        param.put("1", dataJSONArray.getString(), true);
        String jsonString = param.toJSONString();

        // Skipped when the quote module was not found at construction.
        if (null != moduleObject.mModuleObj) {
            ((PbHQService) moduleObject.mModuleObj).HQSubscribe(-1, -1, 1, jsonString);
        }
    }

    /**
     * 显示正在交易
     */
    protected void showKJFSProgress() {
        // Dismissing first sets progressDialog to null, so a new dialog is built on the current
        // activity for each show.
        dissmissKJFSProgress();

        // Marks the order requests as pending until processMsg sees every tracked request
        // acknowledged.
        progressIdle = false;
        if (null == progressDialog) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Only one timeout is armed at a time; a new submission restarts the countdown.
        if (null != progressTimeoutTimer)
            progressTimeoutTimer.cancel();
        progressTimeoutTimer = null;
        progressTimeoutTimer = new Timer();
        // Fires after getWtTimeout() seconds, then posts to the handler 500 ms later. Example: a
        // timeout of 15 sends the message after about 15500 ms. Nothing happens if processKJFS
        // never supplied a handler.
        progressTimeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (null != handler) {
                    // 超时处理，发送委托超时消息
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dissmissKJFSProgress();
                            // The timeout error goes to the stored page ids only if a tracked
                            // request is still unacknowledged.
                            if (!progressIdle) {
                                handler.dispatchNetMsg(
                                        PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                        sourcePageId, targetPageId, PbJYDataManager
                                                .getInstance()
                                                .getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 取消进度条显示
     */
    protected void dissmissKJFSProgress() {
        // Clearing the reference lets showKJFSProgress create a fresh dialog; calling dismiss
        // while nothing is showing does nothing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
