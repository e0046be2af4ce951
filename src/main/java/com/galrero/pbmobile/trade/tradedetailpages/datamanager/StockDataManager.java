/*
 * Keeps the current account's holdings as a list of PbFutureOption built from the trade hold-stock
 * data, with prices and floating gain/loss taken from locally held quote data. getInstance creates
 * the singleton, and its constructor fills the list through initStockList. updateStockList later
 * recomputes MSSL, price and FDYK on the same list objects, and calculateSumGainLosses sums FDYK
 * with the account's own value into totalFloating. As a handler listener it hands quote pushes and
 * full returns to runnables on the shared executor. initStockList, updateStockList and
 * calculateSumGainLosses all lock on the instance.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.PushedDataProcessorRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.StockInfoUpdateRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.hqunit.PbHQDef;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * 描述：股票信息管理类
 */
public class StockDataManager implements OnHandlerMsgListener{
    /**
     * Quote module looked up once by name in the constructor; subscribeLatestMarketInfo sends its
     * subscriptions through it.
     */
    private final PbHQService hqService;
    private static volatile StockDataManager instance;
    /**
     * Live holdings list: created once, then cleared and refilled by initStockList and changed in
     * place by updateStockList, so a reference from getAllStockList sees later changes.
     */
    private List<PbFutureOption> allStockList;
    private boolean stockListUpdated;//股票列表是否更新
    /**
     * Written only by calculateSumGainLosses as String.valueOf of a double, such as "15.0"; it
     * stays null until a call gets past that method's early returns.
     */
    private String totalFloating;//总浮盈
    /**
     * Passed to both runnables, and updateStockList reports a processed row only while this and
     * the listener are both set.
     */
    private TradeDetailHandler handler;
    /**
     * Shared pool from PbPublicExecutorServices on which both runnables run.
     */
    private final ExecutorService executorService;

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance, with its
     * list already filled by the constructor, visible to other threads.
     */
    public static StockDataManager getInstance() {
        if (instance == null) {
            synchronized (StockDataManager.class) {
                if (instance == null) {
                    instance = new StockDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Needs current trade data with hold-stock data present, because initStockList dereferences
     * both without checks; the first getInstance call does this work on the calling thread.
     */
    private StockDataManager() {
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        executorService = PbPublicExecutorServices.getPubService();
        initStockList();
    }

    /**
     * 设置Handler
     */
    public void setHandler(TradeDetailHandler handler) {
        // The field is replaced even with null, but a null handler gets no registration, and a
        // previously set handler is not asked to drop this listener.
        this.handler = handler;
        if(handler == null)
            return;
        // Stops a second registration when the same handler is set again.
        if(handler.contains(this))
            return;
        this.handler.addOnMsgListeners(this,0);
    }

    public TradeDetailHandler getHandler() {
        return handler;
    }

    /**
     * handler消息通知
     */
    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Only module 90000 with functionNO 10 is forwarded; the work runs on the shared executor so
        // parsing stays off the handler's thread.
        if(moduleId == 90000 &&functionNO == PbHQDef.HQFN_QUOTATION){//行情数据返回处理
            executorService.submit(new PushedDataProcessorRunnable(handler,jData));
        }
    }

    /**
     * Always returns true, whatever the message.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        return true;
    }

    /**
     * 数据全部返回时更新持仓信息
     */
    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Only functionNO 56014 triggers a holdings refresh, again on the shared executor.
        if(functionNO == 56014){
            executorService.submit(new StockInfoUpdateRunnable(handler, jData));
        }
    }

    /**
     * No action is taken for replies, timeouts, other messages or module status.
     */
    @Override
    public void onDataRepReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle data, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    /**
     * 计算总浮盈
     */
    public synchronized void calculateSumGainLosses(){
        // Only FDYK values that pass isNumeric are added to the sum.
        List<PbFutureOption> optionList = getAllStockList();
        double sumGainLosses = 0;
        for(int i = 0; i < optionList.size(); i++){
            String fdyk = optionList.get(i).getFDYK().toString();
            if(PbTradeDetailUtils.isNumeric(fdyk))
                sumGainLosses += PbSTD.StringToDouble(fdyk);
        }

        // If the money data has no rows or its first row is null, the method returns before
        // writing, so totalFloating keeps its previous value.
        JSONArray dataArray = (JSONArray) getMoney().get("data");
        if(PbTradeDetailUtils.isListEmpty(dataArray))
            return;
        JSONObject object = (JSONObject) dataArray.get(0);
        if(object == null)
            return;
        String accountFDYK = object.getAsString(PbSTEPDefine.STEP_PCFDYK);//账户的浮动盈亏
        if(TextUtils.isEmpty(accountFDYK) && !PbTradeDetailUtils.isNumeric(accountFDYK))
            accountFDYK = "0";
        sumGainLosses += PbSTD.StringToDouble(accountFDYK);
        // Worked example: FDYK values "12.50" and "-2.50" plus an account value of "5" give 15.0,
        // stored as "15.0".
        this.totalFloating = String.valueOf(sumGainLosses);
    }

    /**
     * 当前交易用户数据
     */
    private PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * 账户的权益(总资产)
     */
    public String getCurrentEquity(int nRemaindLen) {
        // Reads the first money row without checks, so money data lacking a non-empty data array
        // fails here; the value is formatted to nRemaindLen digits by PbTradeDetailUtils.
        JSONObject jsonMoney = getMoney();
        JSONObject jsonMoneyData = getFirstData(jsonMoney);
        return PbTradeDetailUtils.formatWithDigits(jsonMoneyData.getAsString(PbSTEPDefine.STEP_ZZC), nRemaindLen);
    }

    /**
     * 占用保证金
     */
    public String getUsedMargin(int nRemaindLen) {
        // Same path as getCurrentEquity, reading STEP_BZJ instead.
        JSONObject jsonMoney = getMoney();
        JSONObject jsonMoneyData = getFirstData(jsonMoney);
        return PbTradeDetailUtils.formatWithDigits(jsonMoneyData.getAsString(PbSTEPDefine.STEP_BZJ), nRemaindLen);
    }

    /**
     * 可用保证金
     */
    public String getFreeMargin(int nRemaindLen) {
        // Same path as getCurrentEquity, reading STEP_KYBZJ instead.
        JSONObject jsonMoney = getMoney();
        JSONObject jsonMoneyData = getFirstData(jsonMoney);
        return PbTradeDetailUtils.formatWithDigits(jsonMoneyData.getAsString(PbSTEPDefine.STEP_KYBZJ), nRemaindLen);
    }

    /**
     * 账户的资金信息
     */
    public JSONObject getMoney() {
        // Asks PbJYDataManager for the current trade data on every call, so the result follows
        // whatever account it currently returns.
        return getCurrentTradeData().GetMoney();
    }

    /**
     * 补充订阅最新行情
     */
    public int subscribeLatestMarketInfo(List<PbFutureOption> stockRecords, int service, int handlerID) {
        // An empty list returns -1 and sends nothing; otherwise the return value of HQSubscribe is
        // passed back.
        if (PbTradeDetailUtils.isListEmpty(stockRecords))
            return -1;
        PbJSONArray pbJSONArray = new PbJSONArray();
        for (int i = 0; i < stockRecords.size(); i++) {
            PbFutureOption record = stockRecords.get(i);
            // Null entries are skipped, so the request can list fewer entries than stockRecords.
            if (record != null) {
                PbJSONObject pbJSONObject = new PbJSONObject();
                // Each entry carries the quote market, as a string, under key "2" and the quote
                // code under "3"; the whole array is then placed under key "1".
                pbJSONObject.put("2", PbSTD.IntToString(record.getHqMarket()), false);
                pbJSONObject.put("3", record.getHqCode(), false);
                pbJSONArray.add(pbJSONObject.getString());
            }
        }
        PbJSONObject json = new PbJSONObject();
        json.put("1", pbJSONArray.getString(), true);
        String jsonHQ = json.toJSONString();
        return hqService.HQSubscribe(service, handlerID, 0, jsonHQ);
    }

    /**
     * 获取品种名称
     */
    public String getMarketNameFromTradeInfo(String stockCode, String tradeMarket) {
        // Looks up the locally stored quote info for the trade market and code, parses it as JSON
        // and returns its HQName value.
        String hqInfo = PbLocalDataAccess.getInstance().getHQInfo(tradeMarket, stockCode);
        JSONObject obj = (JSONObject) JSONValue.parse(hqInfo);
        return obj.getAsString("HQName");
    }

    /**
     * 获取交易每手数量
     */
    private int getTradeMssl(String hqMarket, String hqCode) {
        return PbLocalDataAccess.getInstance().getTradeMSSL(hqMarket, hqCode);
    }

    /**
     * 获取持仓均价
     */
    public String getAverageBidPrice(JSONObject options) {
        // Null input gives null; otherwise STEP_MRJJ is parsed and shown with two decimals, so
        // "3.456" becomes "3.46".
        if (options == null) {
            return null;
        }
        String strAverage = options.getAsString(PbSTEPDefine.STEP_MRJJ);
        double avgPrice = PbSTD.StringToDouble(strAverage);
        return String.format("%.2f", avgPrice);
    }

    /**
     * 获取第一个数据
     */
    private JSONObject getFirstData(JSONObject jsonDataMoney) {
        // Precondition: the object has a "data" JSONArray whose first element is a JSONObject.
        JSONArray dataJsonArray = (JSONArray) jsonDataMoney.get("data");
        return (JSONObject)dataJsonArray.get(0);
    }

    /**
     * 获取所有持仓标的
     */
    public List<PbFutureOption> getAllStockList() {
        // Returns the live list, not a copy; it is the same object that the synchronized methods
        // rebuild and update.
        return allStockList;
    }

    /**
     * 更新持仓（含有盈亏）
     */
    public synchronized void updateStockList(JSONObject lParam) {
        final List<PbFutureOption> stockList = getAllStockList();

        // quantityPerHand stays null when there is no trade or hold-stock data, and every option
        // then gets MSSL 1.
        JSONArray quantityPerHand = null;
        final PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null && null != tradeData.GetHoldStock()) {
            // Per-hand sizes are returned in hold-stock order; each holding below looks up its
            // entry by quote market and code.
            quantityPerHand = queryQuantityPerHand();
        }

        // The per-hand query runs before this emptiness check, so it still writes MSSL values into
        // the hold data when the list is empty.
        if (PbTradeDetailUtils.isListEmpty(stockList)){
            return;
        }

        for (int i = 0; i < stockList.size(); i++) {
            float avgPrice;
            PbFutureOption option = stockList.get(i);
            boolean isQHQQ = option.isQHQQ();
            short hqMarket = option.getHqMarket();
            String hqCode = option.getHqCode();
            // Default per-hand size; it overwrites the MSSL set by initStockList whenever no
            // per-hand entry matches.
            int MSSL = 1;
            PbStockRecord record = new PbStockRecord();
            // Uses the raw STEP_MRJJ string kept by initStockList rather than the formatted
            // average, so display rounding does not change the gain/loss.
            avgPrice = PbSTD.StringToValue(option.getOriginalAveragePrice().toString());
            float ccNum = PbSTD.StringToValue(option.getCcNum().toString());
            if (quantityPerHand != null) {
                for (int k = 0; k < quantityPerHand.size(); k++) {
                    JSONObject keyVlaues = (JSONObject) quantityPerHand.get(k);
                    if (null != keyVlaues) {
                        StringBuffer keyHqCode = new StringBuffer();
                        StringBuffer keyHqName = new StringBuffer();
                        // Each entry's trade market and code are converted to a quote market and
                        // code so they can be compared with the option's; the first match wins.
                        int keyHqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(keyVlaues.getAsString(PbSTEPDefine.STEP_SCDM),
                                keyVlaues.getAsString(PbSTEPDefine.STEP_HYDM), keyHqCode, keyHqName);
                        // The market is compared as a short because the option stores its quote
                        // market as a short.
                        if ((short) keyHqMarket == hqMarket && keyHqCode.toString().equals(hqCode)) {
                            MSSL = (int) PbSTD.StringToValue(keyVlaues.getAsString(PbSTEPDefine.STEP_MSSL));
                            break;
                        }
                    }
                }
            }
            option.setMSSL(MSSL);
            if (isQHQQ) {
                // Quote data is read here with the last argument true, whereas initStockList
                // passes false.
                boolean valid = PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, hqMarket, hqCode, true);
                if (valid) {
                    float fDataValue = PbViewTools.getPriceByFieldNo(5, record);
                    option.setNowPrice(Float.toString(fDataValue));
                    double fSunyi = 0;
                    // Without OptionRecord the FDYK becomes "0.00". Example: MMBZ true, average
                    // 100, price 105, MSSL 10 and ccNum 2 give (105 - 100) * 10 * 2 = 100, shown
                    // as "100.00"; with MMBZ false the result is "-100.00".
                    if(record.OptionRecord != null) {
                        boolean bMMBZ = option.getMMBZ();
                        fSunyi = bMMBZ ? fDataValue - avgPrice : avgPrice - fDataValue;
                        fSunyi = fSunyi * MSSL * ccNum;
                    }

                    option.setFDYK(String.format("%.2f", fSunyi));
                }
            } else {
                // As in the other branch, an invalid quote leaves NowPrice and FDYK as they were.
                boolean valid = PbHQDataManager.getInstance().getHQData_Other().getData(record, hqMarket, hqCode, true);
                if (valid) {
                    float fDataValue = PbViewTools.getPriceByFieldNo(5, record);
                    option.setNowPrice(Float.toString(fDataValue));
                    boolean bMMBZ = option.getMMBZ();
                    // Same formula as above, but applied without any OptionRecord condition.
                    double fSunyi = bMMBZ ? fDataValue - avgPrice : avgPrice - fDataValue;

                    fSunyi = fSunyi * MSSL * ccNum;

                    option.setFDYK(String.format("%.2f", fSunyi));

                    //处理已经接受的数据
                    if(dataPushProcessedListener != null && handler != null){
                        // Only this branch reports, passing the option's index in allStockList;
                        // options in the QHQQ branch or without a valid quote are never reported.
                        dataPushProcessedListener.onDataPushProcessed(i);
                    }
                }
            }
        }
    }

    /**
     * 初始化标的
     */
    public synchronized void initStockList() {
        // Requires current trade data whose hold-stock data holds a "data" array; none of these is
        // checked.
        JSONArray tradeStockListArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock().get("data");
        // The list is cleared rather than replaced, so holders of the reference see the rebuilt
        // contents.
        if (allStockList == null) {
            allStockList = new ArrayList<>();
        } else {
            allStockList.clear();
        }
        for (int i = 0; i < tradeStockListArray.size(); i++) {
            PbFutureOption option = new PbFutureOption();
            JSONObject tradeRecord;
            tradeRecord = (JSONObject) tradeStockListArray.get(i);
            String tradeCode = tradeRecord.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = tradeRecord.getAsString(PbSTEPDefine.STEP_SCDM);
            option.setTradeCode(tradeCode);
            option.setTradeMarket(tradeMarket);
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqMarketStr = new StringBuffer();
            // Fills hqCode and hqMarketStr from the trade market and code and returns the quote
            // market; hqMarketStr is the first choice for the display name.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode,
                    hqCode, hqMarketStr);
            String hqCodeStr = hqCode.toString();
            String hqMarketName = hqMarketStr.toString();
            option.setHqMarket((short)hqMarket);
            option.setHqCode(hqCodeStr);
            short GroupFlag = 0;
            // Without a name table GroupFlag stays 0 and no group flag is set on the option;
            // GroupFlag feeds the isStockQHQiQuan check below.
            PbNameTable pNameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarket);
            if(pNameTable != null)
            {
                PbNameTableItem item = new PbNameTableItem();
                pNameTable.getItemData(item,hqMarket,hqCodeStr);
                GroupFlag = item.GroupFlag;
                option.setGroupFlag(GroupFlag);
            }

            //优先取接口返回的下单手数
            int MSSL = (int)PbSTD.StringToValue(tradeRecord.getAsString(PbSTEPDefine.STEP_MSSL));

            option.setMSSL(MSSL);

            boolean bIsQHQQ = PbDataTools.isStockQHQiQuan(hqMarket, GroupFlag);
            option.setQHQQ(bIsQHQQ);

            String tbbz = tradeRecord.getAsString(PbSTEPDefine.STEP_TBBZ);//是否被停保
            if(tbbz != null && !tbbz.isEmpty())
            {
                option.setTBBZ(tbbz);
            }

            // The name falls back from the converted market string to STEP_HYDMMC, and then to
            // STEP_HYDM.
            String hyName = hqMarketName;
            if (hyName == null || hyName.isEmpty()) {
                hyName = tradeRecord.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }

            if (hyName == null || hyName.isEmpty()) {
                hyName = tradeRecord.getAsString(PbSTEPDefine.STEP_HYDM);
            }

            if(bIsQHQQ)
            {
                StringBuilder sb = new StringBuilder();
                ArrayList<String> retTokeList = new ArrayList<String>();
                // When the name splits, only the first two tokens are kept, joined together;
                // otherwise the name stays whole.
                if(PbDataTools.separateStringByGouGuorCP(hyName, retTokeList))
                {
                    sb.append(retTokeList.get(0)).append(retTokeList.get(1));
                    hyName = sb.toString();
                }
            }

            option.setHyName(hyName);
            // MMBZ is true only when STEP_MMLB parses to 0; it picks the icons and the sign of
            // every gain/loss formula.
            boolean MMBZ = PbSTD.StringToValue(tradeRecord.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0f;
            option.setMMBZ(MMBZ);

            if (bIsQHQQ) {
                int nImageResource1;
                int nImageResource2;
                int nImageResource3;

                //首图片
                if (MMBZ) {
                    // Image three is set only when MMBZ is false.
                    nImageResource1 = R.drawable.pb_position_quanli;
                }else {
                    nImageResource1 = R.drawable.pb_position_yiwu;
                    nImageResource3 = PbContractDetailUtil.getBaoIconResId();
                    option.setImage_three(nImageResource3);
                }

                option.setImage_one(nImageResource1);

                String ccStr = tradeRecord.getAsString(PbSTEPDefine.STEP_DQSL);
                // The quantity is parsed as a float and cast to int, so "3.7" is stored as "3".
                option.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ccStr)));

                PbStockRecord record = new PbStockRecord();
                boolean valid = PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, (short)hqMarket, hqCodeStr, false);
                // Only QHQQ holdings with valid quote data are added to the list; the rest are
                // dropped.
                if(valid) {
                    short PriceDec = record.PriceDecimal;
                    String averagePrice = "";
                    float avgPrice = 0;
                    String formatStr;

                    try {
                        avgPrice = PbSTD.StringToValue(tradeRecord.getAsString(PbSTEPDefine.STEP_MRJJ));
                        // The average gets one more decimal than the quote: PriceDecimal 2 builds
                        // "%.3f", so 12.5 becomes "12.500". On an exception the average stays ""
                        // and processing continues.
                        formatStr = String.format("%%.%df", PriceDec + 1);
                        averagePrice = String.format(formatStr, avgPrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    option.setAveragePrice(averagePrice);
                    option.setOriginalAveragePrice(tradeRecord.getAsString(PbSTEPDefine.STEP_MRJJ));

                    float fDataValue = PbViewTools.getPriceByFieldNo(5, record);
                    String sunyiStr;
                    float ccNum = PbSTD.StringToValue(ccStr);
                    double fSunyi = 0;
                    if(record.OptionRecord != null) {
                        fSunyi = (MMBZ ? fDataValue - avgPrice : avgPrice - fDataValue);
                        fSunyi = fSunyi * MSSL * ccNum;
                    }

                    sunyiStr = String.format("%.2f", fSunyi);
                    option.setFDYK(sunyiStr);

                    nImageResource2 = PbContractDetailUtil.getQiIconResId();
                    option.setImage_two(nImageResource2);

                    String dueDate = "";
                    // The due date is read only when OptionRecord exists; otherwise it is "".
                    if(record.OptionRecord != null) {
                        dueDate = PbViewTools.getStringByFieldID(record, 308);
                    }
                    option.setDueDate(dueDate);

                    String kyNum = tradeRecord.getAsString(PbSTEPDefine.STEP_KYSL);
                    // When STEP_KYSL equals the literal -99999999, the available amount is
                    // recomputed as STEP_DQSL minus GetDJSL's result, floored at 0; for example,
                    // 10 held with 12 from GetDJSL gives 0.
                    if (kyNum.equalsIgnoreCase("-99999999")) {
                        int nBuyQty = PbSTD.StringToInt(tradeRecord.getAsString(PbSTEPDefine.STEP_BDBZ));
                        int nHZJE = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode,
                                tradeMarket, MMBZ, nBuyQty);
                        //可用，总持仓 - 冻结数量
                        int nKyNum = PbSTD.StringToInt(tradeRecord.getAsString(PbSTEPDefine.STEP_DQSL)) - nHZJE;
                        if (nKyNum < 0) {
                            nKyNum = 0;
                        }
                        kyNum = PbSTD.IntToString(nKyNum);
                    }
                    option.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(kyNum)));

                    // days stays -1 without OptionRecord, which leads to an empty due-days text.
                    int days = -1;
                    if(record.OptionRecord != null) {
                        days = PbViewTools.getDaysDruationFromToday(record.OptionRecord.StrikeDate);
                    }
                    option.setDays(days);
                    // Positive days give "剩余N天"; 0 depends on MMBZ; negative values give "".
                    if (days > 0) {
                        option.setDueDays(String.format("剩余%d天", days));
                    } else if (days == 0){
                        if (MMBZ) {
                            option.setDueDays("剩余0天");
                        } else {
                            option.setDueDays("等待权利方行权");
                        }
                    } else {
                        option.setDueDays("");
                    }

                    // STEP_BZJ is reformatted with two decimals.
                    String cyzcjzStr = tradeRecord.getAsString(PbSTEPDefine.STEP_BZJ);
                    cyzcjzStr = String.format("%.2f", PbSTD.StringToValue(cyzcjzStr));
                    option.setBaoZJ(cyzcjzStr);
                    allStockList.add(option);
                }
            } else {
                int nImageResource1;

                PbStockRecord record = new PbStockRecord();
                // Unlike the QHQQ branch, these holdings are added even when the quote data is not
                // valid.
                boolean valid = PbHQDataManager.getInstance().getHQData_Other().getData(record, (short)hqMarket, hqCodeStr, false);
                boolean pingJinSupport = PbTradeData.IsTradeMarketSupportPingJin(tradeMarket);

                int nDefValue;
                // nDefValue picks the icon: a missing STEP_CCRQ counts as 2, parsed values other
                // than 1 or 2 become 0, and every market without PingJin support also gets 0.
                if (pingJinSupport) {
                    String cmdOper = tradeRecord.getAsString(PbSTEPDefine.STEP_CCRQ); //1:平今 2:平昨
                    if (cmdOper != null) {
                        nDefValue = PbSTD.StringToInt(cmdOper);
                    }else {
                        nDefValue = 2;
                    }

                    if (nDefValue == 2) {
                        nDefValue = 2;
                    }else if (nDefValue == 1) {
                        nDefValue = 1;
                    }else {
                        nDefValue = 0;
                    }
                } else {
                    nDefValue = 0;//不支持平今时默认为0
                }

                if (MMBZ) {
                    //买入(多仓)
                    int nDuoCangResID = R.drawable.pb_duocang_qh;
                    int nDuoJinResID = R.drawable.pb_duojin_qh;
                    int nDuoZuoResID = R.drawable.pb_duozuo_qh;
                    // 1 picks the jin icon, 2 the zuo icon, and anything else the cang icon; the
                    // sell side below maps the same way.
                    switch (nDefValue) {
                        case 1:
                            nImageResource1 = nDuoJinResID;
                            break;
                        case 2:
                            nImageResource1 = nDuoZuoResID;
                            break;
                        default:
                            nImageResource1 = nDuoCangResID;
                            break;
                    }
                } else {
                    //卖出(空仓)
                    int nKongCangResID = R.drawable.pb_kongcang_qh;
                    int nKongJinResID = R.drawable.pb_kongjin_qh;
                    int nKongZuoResID = R.drawable.pb_kongzuo_qh;
                    switch (nDefValue) {
                        case 1:
                            nImageResource1 = nKongJinResID;
                            break;
                        case 2:
                            nImageResource1 = nKongZuoResID;
                            break;
                        default:
                            nImageResource1 = nKongCangResID;
                            break;
                    }
                }

                option.setImage_one(nImageResource1);//设置交易买卖图标

                String ccStr = tradeRecord.getAsString(PbSTEPDefine.STEP_DQSL);//持仓数量
                option.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ccStr)));

                String kyNum = tradeRecord.getAsString(PbSTEPDefine.STEP_KYSL);//可用数量
                option.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(kyNum)));

                //价格保留几位小数
                short PriceDec = 0;
                // Without a valid quote PriceDecimal is taken as 0, so the average is shown with
                // "%.1f".
                if(valid)
                {
                    PriceDec = record.PriceDecimal;
                }

                float sTotal = 0;
                String averagePrice = "";
                String formatStr;
                try {
                    sTotal = PbSTD.StringToValue(tradeRecord.getAsString(PbSTEPDefine.STEP_MRJJ));//入场价
                    formatStr = String.format("%%.%df", PriceDec + 1);
                    averagePrice = String.format(formatStr, sTotal);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                option.setAveragePrice(averagePrice);
                option.setOriginalAveragePrice(tradeRecord.getAsString(PbSTEPDefine.STEP_MRJJ));

                // Stays "----" when no quote is valid.
                String sunyiStr = "----";
                if(valid) {
                    float fDataValue;
                    float sTotal2;
                    // Both branches read STEP_MRJJ, so sTotal2 is the same whatever nDefValue is.
                    if (nDefValue == 1) {
                        sTotal2 = PbSTD.StringToValue(tradeRecord.getAsString(PbSTEPDefine.STEP_MRJJ)); //平今
                    }else {
                        sTotal2 = PbSTD.StringToValue(tradeRecord.getAsString(PbSTEPDefine.STEP_MRJJ)); //平昨
                    }

                    // The quantity is read with StringToInt here, while the QHQQ branch uses
                    // StringToValue; the result is kept as a float rather than a double.
                    int sNum = PbSTD.StringToInt(ccStr);
                    fDataValue = PbViewTools.getPriceByFieldNo(5, record);

                    float fSunyi = MMBZ ? fDataValue - sTotal2 : sTotal2 - fDataValue;
                    fSunyi = fSunyi * MSSL * sNum;
                    sunyiStr = String.format("%.2f", fSunyi);
                }

                option.setFDYK(sunyiStr);
                allStockList.add(option);
            }
        }
    }

    /**
     * 查询持仓的每手数量
     */
    public JSONArray queryQuantityPerHand() {
        // Returns null when the hold-stock data, its data array, the dealt-option list or the
        // clone's data array is missing, or when there are no holdings.
        JSONObject moneyJson = getCurrentTradeData().GetHoldStock();
        if (null == moneyJson) {
            return null;
        }
        // This shallow clone is used only for the size check below; matches are written into the
        // objects of the array read from the GetHoldStock result, and that array is what is
        // returned.
        JSONObject outMoneyJson = (JSONObject)moneyJson.clone();
        JSONArray jsonArray = (JSONArray) moneyJson.get("data");
        if (null == jsonArray) {
            return null;
        }
        JSONArray dealingJsonArray = new JSONArray();
        // Dealt records are copied into dealingJsonArray, which every holding then scans.
        JSONArray stepDealedList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (null == stepDealedList) {
            return null;
        }
        if (stepDealedList.size() > 0) {
            dealingJsonArray.addAll(stepDealedList);
        }
        JSONArray outDataMoneyArray = (JSONArray)outMoneyJson.get("data");
        if (null == outDataMoneyArray) {
            return null;
        }
        int jsonSize = outDataMoneyArray.size();
        if (jsonSize <= 0) {
            return null;
        }
        int lastQuantityPerHand = 0;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            String tradeCode = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
            //查询出单向大边中和持仓一样的数据
            int nSearchResultMatchNum = 0;
            nSearchResultMatchNum = dealingJsonArray.size();
            int nQuantityPerHandFromDb = 0;
            float fCommissionPrice = 0.0f;
            if (nSearchResultMatchNum > 0) {
                for (int j = 0; j < nSearchResultMatchNum; j++) {
                    JSONObject searchServicesJson = (JSONObject) dealingJsonArray.get(j);
                    String searchServicesMarket = searchServicesJson.getAsString(PbSTEPDefine.STEP_SCDM);
                    String searchServicesCode = searchServicesJson.getAsString(PbSTEPDefine.STEP_HYDM);
                    // Market and code compare case-insensitively; the first matching dealt record
                    // supplies the holding's STEP_MSSL, and holdings without a match keep their
                    // own value.
                    if (searchServicesCode.equalsIgnoreCase(tradeCode) && searchServicesMarket.equalsIgnoreCase(tradeMarket)) {
                        nQuantityPerHandFromDb = PbSTD.StringToInt(searchServicesJson.getAsString(PbSTEPDefine.STEP_MSSL));
                        fCommissionPrice = PbSTD.StringToValue(searchServicesJson.getAsString(PbSTEPDefine.STEP_ZXBDJW));
                        // Only a holding with a matching dealt record has its "244" value replaced.
                        lastQuantityPerHand = nQuantityPerHandFromDb;
                        jsonObject.put(PbSTEPDefine.STEP_MSSL, String.valueOf(lastQuantityPerHand));
                        break;
                    }
                }
            }
        }
        return jsonArray;
    }

    public boolean isStockListUpdated() {
        return stockListUpdated;
    }

    public String getTotalFloating() {
        return totalFloating;
    }

    private OnDataPushProcessedListener dataPushProcessedListener;

    /**
     * updateStockList calls this listener only while a handler is also set.
     */
    public void setOnDataPushProcessedListener(OnDataPushProcessedListener dataPushProcessedListener) {
        this.dataPushProcessedListener = dataPushProcessedListener;
    }
}
