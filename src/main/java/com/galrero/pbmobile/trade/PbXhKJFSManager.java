package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbXhKJFSManager {

    private static PbXhKJFSManager instance; // 本类的实例对象
    private static final String TAG = "PbXhKJFSManager"; // 日志标签

    private PbTradeLocalRecord localRecordA; // A委托数据
    private PbTradeLocalRecord localRecordB; // B委托数据
    private int topPageIdA = 0;
    private int topPageIdB = 0;
    private int accountIndex = -1;
    private long retryDelay = 0; // 延迟的毫秒
    private Timer retryTimer = null; // 延迟查询委托定时器
    private PbAlertDialog alertDialog;
    private boolean busy = false; // 反手忙碌状态,true为忙碌
    private Timer autoCancelTimer = null; // 自动撤单定时器

    // 请求委托成功保存的委托编号集合
    private ArrayList<String> pendingEntrustNos = new ArrayList<>();
    // 请求委托成功保存的请求编号集合
    private ArrayList<Integer> pendingRequestIds = new ArrayList<>();

    // 可撤委托列表
    JSONArray cdArray;
    private PbModuleObject moduleObject = new PbModuleObject();

    // 构造函数私有化，避免被外部实例化
    private PbXhKJFSManager() {
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
    }

    /**
     * 获取当前类的实例对象
     *
     * @return 本类实例对象
     */
    public static PbXhKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbXhKJFSManager();
        }
        return instance;
    }

    /**
     * 设置本地记录，传入需要进行反手操作的两个委托对象
     *
     * @param localRecordA A委托数据
     * @param localRecordB B委托数据
     */
    public void setQBFS(PbTradeLocalRecord localRecordA, PbTradeLocalRecord localRecordB) {
        this.localRecordA = localRecordA;
        this.localRecordB = localRecordB;
    }

    public synchronized void processMsg(Message msg) {

        // 获取当前账户的交易数据
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(accountIndex);
        if (tradeData == null) {
            return;
        }

        // 忙碌时订阅B委托合约的行情
        subscribeCurrentStock();

        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: { // 监听交易模块数据

                if (localRecordB == null || localRecordA == null) {
                    return;
                }
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int moduleID = bundle.getInt("moduleId");
                    if (moduleID == 90002) {
                        do {
                            int requestNO = bundle.getInt("requestNO");
                            int functionNO = bundle.getInt("functionNO");
                            int reservId = bundle.getInt("reservId");
                            PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);
                            if (user == null || !user.getLoginType().equals("10")) {
                                break;
                            }
                            JSONObject funcData = (JSONObject) bundle.getSerializable("jData");
                            if (funcData == null) {
                                break;
                            }
                            if (functionNO == PbJYDefine.Func_WT) {

                                boolean isFastOp = false;
                                if (pendingRequestIds.size() > 0 && pendingRequestIds.contains(requestNO)) {
                                    pendingRequestIds.remove(Integer.valueOf(requestNO));
                                    isFastOp = true;
                                }

                                int status = PbSTD.StringToInt(funcData.getAsString(PbSTEPDefine.STEP_CODE));
                                if (status < 0) {
                                    if (isFastOp) {
                                        // 挂单失败，置为不忙碌
                                        setBusy(false);
                                    }
                                    showConfirmDialog(funcData.getAsString(PbSTEPDefine.STEP_MSG));
                                } else {
                                    requestDelegateList();

                                    String weiTuoCode = "";
                                    JSONArray array = (JSONArray) funcData.get("data");
                                    if (array != null && array.size() > 0) {
                                        JSONObject jRecord = (JSONObject) array.get(0);
                                        if (jRecord != null) {
                                            weiTuoCode = jRecord.getAsString(PbSTEPDefine.STEP_WTBH);
                                        }
                                    }

                                    String weiTuoTips = String.format("委托编号：%s", weiTuoCode);
                                    Toast.makeText(PbActivityStack.getInstance().currentActivity(), weiTuoTips, Toast.LENGTH_SHORT).show();

                                    if (isFastOp) {
                                        setBusy(true);
                                        pendingEntrustNos.add(weiTuoCode);
                                        if (pendingRequestIds.size() == 0) {
                                            markOrderPending(localRecordB, localRecordA);
                                        }
                                    }
                                }
                                break;
                            }
                            // A委托完成，可以开始执行B委托了
                            if (functionNO == PbJYDefine.Func_DRWT
                                    && isFastOrderFinished() == true) {
                                // B委托状态为 未挂单
                                if (localRecordB.mWTZT.isEmpty() || localRecordB.mWTZT.equals("0")) {
                                    if (localRecordB.mStockCode.isEmpty() == false) {
                                        placeOrder(localRecordB, false);
                                        // 委托状态更改为已挂单
                                        localRecordB.mWTZT = "1";
                                        // 置为不忙碌
                                        setBusy(false);
                                    }
                                }
                                break;
                            }

                        } while (false);
                    }
                }
                break;
            }
            case PbUIMsgDef.MSG_UI_DATA_PUSH: {

                if (localRecordB == null || localRecordA == null) {
                    return;
                }
                // 行情推送时，判断是否需要延迟查询委托
                PbHQDataManager hqManager = PbHQDataManager.getInstance();
                JSONArray jArray = tradeData.GetDRWT_CD();
                if (jArray == null) {
                    break;
                }

                PbStockRecord stockRecord = new PbStockRecord();
                for (int i = 0; i < jArray.size(); i++) {
                    JSONObject jOrderData = (JSONObject) jArray.get(i);
                    String tradeMarket = jOrderData.getAsString(PbSTEPDefine.STEP_SCDM);
                    String stockCode = jOrderData.getAsString(PbSTEPDefine.STEP_HYDM);
                    int hqMarketType = PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, stockCode);
                    // 可撤委托的合约与A委托或B委托的合约相同时，检查行情
                    if (tradeMarket.equalsIgnoreCase(localRecordA.mMarketCode) && stockCode.equalsIgnoreCase(localRecordA.mStockCode) || tradeMarket.equalsIgnoreCase(localRecordB.mMarketCode) && stockCode.equalsIgnoreCase(localRecordB.mStockCode)) {

                        if (hqManager.getHQData_Other().getData(stockRecord, (short) hqMarketType, stockCode, true)) {
                            if (stockRecord.HQRecord.bNewUpdated == false) {
                                continue;
                            }
                            long delay = calcDelay(jOrderData, stockRecord);
                            if (delay > 0) {
                                retryDelay = delay;
                                startRetryTimer();
                                break;
                            }
                        }
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据委托和行情计算延迟查询委托的毫秒数，0表示不需要查询
     */
    private long calcDelay(JSONObject jOrderData, PbStockRecord stockRecord) {
        char entrustBS = '0';
        String sBS = jOrderData.getAsString(PbSTEPDefine.STEP_SJWTLB);
        if (sBS != null && sBS.length() > 0) {
            entrustBS = sBS.charAt(0);
        }

        long delay = 0;
        boolean isBuy = '0' == entrustBS || '\u0000' == entrustBS;
        if (isBuy == true) {
            boolean bWTSLZero = PbSTD.StringToValue(jOrderData.getAsString(PbSTEPDefine.STEP_KPBZ)) == 0;
            float committedPrice = PbSTD.StringToValue(jOrderData.getAsString(PbSTEPDefine.STEP_WTJG));
            float buyPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
            float averagePrice = (float) stockRecord.HQRecord.currentCJAveragePrice;

            if (bWTSLZero == true) {
                if (stockRecord.HQRecord.sellPrice[0] < 1) {
                    return 0;
                }
                float delta1 = committedPrice - buyPrice;
                float delta2 = committedPrice - averagePrice;
                if (delta1 > 9e-05F || delta2 > 9e-05F && 0 != averagePrice) {
                    delay = 2 * 1000;
                } else if ((delta1 <= 9e-05F && delta1 > -9e-05F) || (delta2 <= 9e-05F && delta2 > -9e-05F && 0 != averagePrice)) {
                    if (stockRecord.HQRecord.currentCJ > 0) {
                        delay = 2 * 1000;
                    }
                }
            } else {
                // 买一价小于 1 时，不需要处理
                if (stockRecord.HQRecord.buyPrice[0] < 1) {
                    return 0;
                }
                float delta1 = buyPrice - committedPrice;
                float delta2 = averagePrice - committedPrice;
                if (delta1 > 9e-05F || delta2 > 9e-05F && 0 != averagePrice) {
                    delay = 2 * 1000;
                } else if ((delta1 <= 9e-05F && delta1 > -9e-05F) || (delta2 <= 9e-05F && delta2 > -9e-05F && 0 != averagePrice)) {
                    if (stockRecord.HQRecord.currentCJ > 0) {
                        delay = 2 * 1000;
                    }
                }
            }
        } else {
            // 其他委托
            delay = 3000;
        }
        return delay;
    }

    /**
     * 判断当前是否可下B委托 （判断A委托是否完成）
     *
     * @return 结果
     */
    private boolean isFastOrderFinished() {
        if (pendingEntrustNos.size() == 0) {
            return false;
        }

        if (localRecordA.mWTZT.equals("2")) {
            return true;
        } else if (localRecordA.mWTZT.equals("3")) {
            return false;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(accountIndex);
        if (tradeData == null) {
            return false;
        }

        JSONObject jDRWT = tradeData.GetDRWT();
        if (jDRWT == null) {
            return false;
        }

        JSONArray array = (JSONArray) jDRWT.get("data");
        if (array == null) {
            return false;
        }

        for (int i = 0; i < array.size(); i++) {
            JSONObject jRecord = (JSONObject) array.get(i);
            String weiTuoCode = jRecord.getAsString(PbSTEPDefine.STEP_WTBH);
            String stockCode = jRecord.getAsString(PbSTEPDefine.STEP_HYDM);
            for (int k = 0; k < pendingEntrustNos.size(); k++) {

                if (weiTuoCode.equals(pendingEntrustNos.get(k)) && stockCode.equalsIgnoreCase(localRecordA.mStockCode)) {
                    String cdStatus = jRecord.getAsString(PbSTEPDefine.STEP_WTZT);
                    if (PbDataTools.isTradeSucceed(cdStatus)) {
                        pendingEntrustNos.remove(k);
                        if (pendingEntrustNos.size() == 0) {
                            localRecordA.mWTZT = "2";
                            // 取消定时任务
                            cancelAutoCancelTimer();
                            return true;
                        }
                    } else if (PbDataTools.isCDStatusEnabled(cdStatus) == false) {
                        localRecordA.mWTZT = "3";
                        // 取消定时任务
                        cancelAutoCancelTimer();
                        setBusy(false);
                    } else {
                        // 委托仍可撤，说明A是在挂单的
                        localRecordA.mWTZT = "1";
                    }
                    break;
                }
            }


        }

        return false;
    }

    /**
     * 快捷反手委托逻辑，先提交A委托，A委托成交后再提交B委托
     */
    public void processKJFS(int topPageIdA, int topPageIdB, int accountIndex) {
        if (busy == true) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        pendingEntrustNos.clear();
        if (localRecordB.mWTZT.isEmpty() || localRecordB.mWTZT.equals("0")) {
            if (localRecordB.mStockCode.isEmpty() == false) {
                this.topPageIdA = topPageIdA;
                this.topPageIdB = topPageIdB;
                this.accountIndex = accountIndex;

                setBusy(false);
                placeOrder(localRecordA, true);
            }
        }

    }

    /**
     * 请求下单
     *
     * @param localRecord        委托数据
     * @param needTrackingResult 是否需要追踪结果
     */
    private void placeOrder(PbTradeLocalRecord localRecord, boolean needTrackingResult) {
        int chaidanSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);

        int WTSL = (int) PbSTD.StringToValue(localRecord.mWTSL);

        topPageIdA = PbUIManager.getInstance().getTopPageId();
        topPageIdB = PbUIManager.getInstance().getTopPageId();

        if (chaidanSize > 0 && chaidanSize < WTSL) {
            if (pendingRequestIds == null) {
                pendingRequestIds = new ArrayList<>();
            }
            pendingRequestIds.clear();

            while (WTSL > 0) {
                int size = 0;
                if (WTSL > chaidanSize) {
                    size = chaidanSize;
                } else {
                    size = WTSL;
                }
                WTSL -= size;

                String count = PbSTD.IntToString(size);

                int requestNO = PbJYDataManager.getInstance().Request_WT(-1, topPageIdA, topPageIdB, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mMMLB, localRecord.mKPBZ, count, localRecord.mWTPrice, localRecord.mGDZH, localRecord.mXWH, localRecord.mBDFlag, localRecord.mSJType, "3");

                if (needTrackingResult == true) {
                    // 保存请求编号，用于识别委托应答
                    pendingRequestIds.add(requestNO);
                }

                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(accountIndex).m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (pendingRequestIds == null) {
                pendingRequestIds = new ArrayList<>();
            }
            pendingRequestIds.clear();

            int requestNO = PbJYDataManager.getInstance().Request_WT(-1, topPageIdA, topPageIdB, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mMMLB, localRecord.mKPBZ, localRecord.mWTSL, localRecord.mWTPrice, localRecord.mGDZH, localRecord.mXWH, localRecord.mBDFlag, localRecord.mSJType, "3");

            if (needTrackingResult == true) {
                pendingRequestIds.add(requestNO);
            }
        }
    }

    /**
     * 标记委托为挂单状态，并启动延迟(自动撤单定时器)撤单
     */
    private void markOrderPending(PbTradeLocalRecord localRecordB, PbTradeLocalRecord localRecordA) {
        if (this.localRecordA == null || this.localRecordB == null) {
            return;
        }
        // 设置(A)本地委托状态
        this.localRecordA.mWTZT = "1";

        // 启动(A)延迟撤单
        scheduleAutoCancel();
    }

    /**
     * 启动重试定时器
     */
    private void startRetryTimer() {
        if (retryDelay <= 0) {
            return;
        }
        cancelRetryTimer();
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onRetryTimeout();
            }
        }, retryDelay, retryDelay);
    }

    /**
     * 取消重试定时器
     */
    private void cancelRetryTimer() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        retryTimer = null;
    }

    /**
     * 重试定时器回调，再次查询当日委托
     */
    private void onRetryTimeout() {
        cancelRetryTimer();
        requestDelegateList();
    }

    /**
     * 启动自动撤单定时器
     */
    private void scheduleAutoCancel() {
        cancelAutoCancelTimer();

        long cancelInterval = (long) PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_XH", 10);
        if (cancelInterval <= 10) {
            cancelInterval = 10;
        }
        autoCancelTimer = new Timer();
        autoCancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                autoCancelTimer.cancel();
                setBusy(false);
                if (pendingEntrustNos.size() <= 0) {
                    return;
                }
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(accountIndex);
                boolean isOnLine = tradeData != null && tradeData.mTradeLoginFlag;
                if (isOnLine && localRecordA.mWTZT.equals("1")) {
                    ArrayList<String> pendingNos;
                    synchronized (PbXhKJFSManager.this) {
                        pendingNos = new ArrayList<>(pendingEntrustNos);
                    }
                    PbLog.d(TAG, "WTBHSIZE:" + pendingNos.size());
                    for (int i = 0; i < pendingNos.size(); i++) {
                        String WTBH = pendingNos.get(i);
                        PbLog.d(TAG, "WTBH:" + WTBH);
                        resubmitOrder(localRecordA, WTBH);
                        try {
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(accountIndex).m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    setBusy(false);
                }
            }
        }, cancelInterval * 1000, cancelInterval * 1000);
    }

    /**
     * 主动请求当日委托明细
     */
    private void requestDelegateList() {
        topPageIdA = PbUIManager.getInstance().getTopPageId();
        topPageIdB = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_DRWT(-1, topPageIdA, topPageIdB);
    }

    /**
     * 对指定委托编号的委托发起撤单
     */
    private void resubmitOrder(PbTradeLocalRecord localRecord, String WTBH) {

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(accountIndex);

        JSONArray jArray = (JSONArray) tradeData.GetDRWT().get("data");
        topPageIdA = PbUIManager.getInstance().getTopPageId();
        topPageIdB = PbUIManager.getInstance().getTopPageId();
        for (int i = 0; i < jArray.size(); i++) {
            JSONObject jRecord = (JSONObject) jArray.get(i);
            String weiTuoCode = jRecord.getAsString(PbSTEPDefine.STEP_WTBH);
            if (weiTuoCode.equalsIgnoreCase(WTBH)) {
                localRecord.mStockCode = jRecord.getAsString(PbSTEPDefine.STEP_HYDM);
                String cdStatus = jRecord.getAsString(PbSTEPDefine.STEP_WTZT);
                if (PbDataTools.isCDStatusEnabled(cdStatus) == false) {
                    return;
                }

                localRecord.mWTBH = jRecord.getAsString(PbSTEPDefine.STEP_WTBH);
                localRecord.mWTSHJ = jRecord.getAsString(PbSTEPDefine.STEP_WTRQ);
                localRecord.mGDZH = localRecord.mGDZH;
                localRecord.mMarketCode = jRecord.getAsString(PbSTEPDefine.STEP_SCDM);
                localRecord.mXWH = localRecord.mXWH;
                localRecord.mXDXW = jRecord.getAsString(PbSTEPDefine.STEP_XDXW);
                localRecord.mWTZTMC = jRecord.getAsString(PbSTEPDefine.STEP_WTZTMC);
                localRecord.mBiaodiCode = jRecord.getAsString(PbSTEPDefine.STEP_BDDM);
                localRecord.mBiaodiMC = jRecord.getAsString(PbSTEPDefine.STEP_BDMC);
                localRecord.mWTPrice = jRecord.getAsString(PbSTEPDefine.STEP_WTJG);
                localRecord.mWTSL = jRecord.getAsString(PbSTEPDefine.STEP_WTSL);
                PbJYDataManager.getInstance().Request_WTCD(-1, topPageIdA, topPageIdB, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode,
                        localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, null);

                break;
            }
        }

        if (pendingEntrustNos.contains(localRecord.mWTBH)) {
            setBusy(false);
        }

    }

    /**
     * 关闭自动撤单定时器任务
     */
    private void cancelAutoCancelTimer() {
        if (autoCancelTimer != null) {
            autoCancelTimer.cancel();
        }
        autoCancelTimer = null;
    }

    /**
     * 设置忙碌状态
     *
     * @param busy boolean true:忙碌
     */
    private void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * 显示委托失败提示
     *
     */
    private void showConfirmDialog(String msg) {
        alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("委托").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbXhKJFSManager.class);
                // 取消重试定时器
                if (retryTimer != null) {
                    retryTimer.cancel();
                }
                MethodInfo.onClickEventEnd();
            }
        });
        alertDialog.setMsg(msg).show();
    }

    /**
     * 忙碌时订阅B委托合约的行情
     */
    private void subscribeCurrentStock() {
        // 只有忙碌时才订阅
        if (busy == false || localRecordA == null || localRecordB == null) {
            return;
        }
        // 订阅B委托的行情
        String marketNameB = localRecordB.mMarketCode;
        String stockCodeB = localRecordB.mStockCode;
        StringBuffer stockCodeBBuffer = new StringBuffer();
        int marketBHQ = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketNameB, stockCodeB, stockCodeBBuffer, new StringBuffer());
        stockCodeB = stockCodeBBuffer.toString();
        PbCodeInfo codeInfoB = new PbCodeInfo((short) marketBHQ, stockCodeB);

        ArrayList<PbCodeInfo> subList = new ArrayList<>();
        subList.add(codeInfoB);


        PbJSONArray jCodeArray = new PbJSONArray();
        for (int i = 0; i < subList.size(); i++) {
            PbCodeInfo codeInfo = subList.get(i);
            PbJSONObject record = new PbJSONObject();
            record.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            record.put("3", codeInfo.ContractID, false);
            jCodeArray.add(record.getString());
        }

        PbJSONObject jsonObjSub = new PbJSONObject();
        jsonObjSub.put("1", jCodeArray.getString(), true);

        String strCode = jsonObjSub.toJSONString();

        if (moduleObject.mModuleObj != null) {
            ((PbHQService) moduleObject.mModuleObj).HQSubscribe(-1, -1, 1, strCode);
        }
    }

    /**
     * 将新旧可撤委托列表中只出现一次的委托编号加入挂单委托编号集合
     */
    private void refreshPendingList() {
        // 上一次的委托列表为空
        if (cdArray == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray newCdArray = tradeData.GetDRWT_CD();

        ArrayList<String> oldEntrustNos = extractEntrustNos(cdArray);
        ArrayList<String> currentEntrustNos = extractEntrustNos(newCdArray);

        List<String> uniqueEntries = findUniqueEntries(oldEntrustNos, currentEntrustNos);

        for (String entrustNo : uniqueEntries) {
            if (pendingEntrustNos.contains(entrustNo) == false) {
                pendingEntrustNos.add(entrustNo);
            }
        }
    }

    /**
     * 找出只在其中一个列表中出现的元素
     */
    private List<String> findUniqueEntries(List<String> arr, List<String> arr1) {
        // 使用 HashMap 来存储数组1和数组2中元素的计数
        Map<String, Integer> elementCountMap = new HashMap<>(arr.size() + arr1.size());
        List<String> uniqueElements = new ArrayList<>();

        for (String element : arr) {
            elementCountMap.put(element, 1);
        }

        for (String element : arr1) {
            Integer count = elementCountMap.get(element);
            if (count != null) {
                elementCountMap.put(element, count + 1);
            } else {
                elementCountMap.put(element, 1);
            }
        }

        // 将在计数映射中只出现一次的元素添加到结果列表中
        for (Map.Entry<String, Integer> entry : elementCountMap.entrySet()) {
            if (entry.getValue() == 1) {
                uniqueElements.add(entry.getKey());
            }
        }

        return uniqueElements;
    }

    /**
     * 加载委托明细中可撤的数据
     */
    private void loadCdArray() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        cdArray = tradeData.GetDRWT_CD();
    }

    /**
     * 从JSONArray中提取委托编号
     *
     * @param jArray JSONArray
     * @return ArrayList<String>
     */
    private ArrayList<String> extractEntrustNos(JSONArray jArray) {
        ArrayList<String> weiTuoCodeList = new ArrayList<>();
        if (jArray != null) {
            for (int i = 0; i < jArray.size(); i++) {
                JSONObject buySellData = (JSONObject) jArray.get(i);
                String weiTuoCode = buySellData.getAsString(PbSTEPDefine.STEP_WTBH);
                if (weiTuoCode != null) {
                    weiTuoCodeList.add(weiTuoCode);
                }
            }
        }
        return weiTuoCodeList;
    }
}
