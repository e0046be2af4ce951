/*
 * A process-wide singleton that prepares position data for the options trading pages. It issues
 * money and holdings requests on a shared executor and turns the raw holdings in the trade data
 * into display-ready rows enriched with live quote data. It also sums floating gain and market
 * value over rows and subscribes to quote pushes for held contracts. The owner and receiver set
 * through the chained setters are passed to each request and to the subscription, so they must be
 * set before those calls. The fields calFloatingGain sums are the ones refreshPositionData writes
 * into each row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionDataManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile OptionDataManager instance;

    private int owner;
    private int receiver;
    private Handler handler;
    /**
     * Written on the executor thread by requestMoneyAndStock, so they hold the new return values
     * only after that task has run.
     */
    public int requestMoney;
    public int requestPosition;

    private ExecutorService executor = PbPublicExecutorServices.getPubService();

    private OptionDataManager() {
    }

    /**
     * Returns this so the setters can be chained after getInstance().
     */
    public OptionDataManager setOwnerAndReceiver(int owner, int receiver) {
        this.owner = owner;
        this.receiver = receiver;
        return this;
    }

    public OptionDataManager setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }
    public static OptionDataManager getInstance() {
        // The lock is taken only while no instance exists; the second check stops two threads that
        // both passed the first check from building two instances.
        if (instance == null) {
            synchronized (OptionDataManager.class) {
                if (instance == null) {
                    instance = new OptionDataManager();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public void requestMoneyAndStock() {
        // Both requests run on the shared pool, so this method returns before either field is
        // updated; money is requested before holdings.
        executor.execute(() -> {
                requestMoney = PbJYDataManager.getInstance().Request_Money(-1, owner, receiver);
                requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, owner, receiver, "", "");
        });
    }

    //计算总盈亏
    public synchronized String[] calFloatingGain(JSONArray holdArray, boolean isCQ) {
        OptionStockUtils.checkIfMainThread("calFloatingGain invoked in main thread");

        // result[0] is the summed floating gain and result[1] the summed market value; both are
        // '----' when isEmpty reports the array as empty.
        String[] result = new String[2];
        if(OptionStockUtils.isEmpty(holdArray)){
            result[0] = "----";
            result[1] = "----";
            return result;
        }
        BigDecimal yingkui = new BigDecimal(0);
        BigDecimal shizhi = new BigDecimal(0);

        // BigDecimal keeps the decimal sums exact, so gains of '12.5' and '-3.2' add to '9.3'; a
        // value that is not a number makes the constructor throw NumberFormatException. Market
        // value is summed only when isCQ, otherwise result[1] stays '0'.
        for (JSONObject hold : (Iterable<JSONObject>) (Iterable) holdArray) {
            BigDecimal bigDecimal = new BigDecimal(hold.getAsString(PbSTEPDefine.STEP_FDYK));
            yingkui = yingkui.add(bigDecimal);
            if(isCQ){
                BigDecimal holdDecimal = new BigDecimal(hold.getAsString(PbSTEPDefine.STEP_HYSZ));
                shizhi = shizhi.add(holdDecimal);
            }
        }

        result[0] = yingkui.toPlainString();
        result[1] = shizhi.toPlainString();
        return result;
    }

    @WorkerThread
    public synchronized JSONArray refreshPositionData() {
        OptionStockUtils.checkIfMainThread("refreshPositionData invoked in main thread");
        // Returns null when the trade data has no holdings object; otherwise each row of its data
        // array is updated in place and that same array is returned.
        JSONObject holdObj = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if(holdObj == null){
            return null;
        }
        JSONArray holdArray = ((JSONArray) holdObj.get("data"));
        int count = holdArray.size();
        for (int k = 0; k < count; ++k) {
            JSONObject hold = (JSONObject) holdArray.get(k);

            //补1标志
            float bdbz = PbSTD.StringToValue(hold.getAsString(PbSTEPDefine.STEP_BDBZ));
            // A flag of 1 marks the row; in the mmbz icon below this flag wins over the buy-side
            // flag isQL.
            boolean isBD = bdbz == 1;
            hold.put("bdbz", isBD?PbContractDetailUtil.getBeiIconResId():PbContractDetailUtil.getBaoIconResId());
            //持仓明细
            float mmbz = PbSTD.StringToValue(hold.getAsString(PbSTEPDefine.STEP_MMLB));
            boolean isQL = mmbz == 0;
            hold.put("mmbz", isBD? R.drawable.pb_position_beidui :(isQL?R.drawable.pb_position_quanli:R.drawable.pb_position_yiwu));
            //持仓数量
            String openCloseAmountStr = hold.getAsString(PbSTEPDefine.STEP_DQSL);
            // The quantity string is truncated to an int, so '10.0' is stored as '10'.
            hold.put("currentNum", PbSTD.IntToString((int) PbSTD.StringToValue(openCloseAmountStr)));
            PbStockRecord hqData = new PbStockRecord();

            String marketID = hold.getAsString(PbSTEPDefine.STEP_HYDM);
            String tradeMarket = hold.getAsString(PbSTEPDefine.STEP_SCDM);

            StringBuffer szHQMarket = new StringBuffer();
            StringBuffer szCode = new StringBuffer();
            // Converts the trade market and contract code into the quote market number and the
            // quote market and code strings written into the two buffers.
            int iHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, marketID, szHQMarket, szCode);
            String szMarketNo = szHQMarket.toString();
            String szCodes = szCode.toString();
            // When no quote code comes back, it falls back first to the contract name field and
            // then to the raw contract code.
            if (TextUtils.isEmpty(szCodes)) {
                szCodes = hold.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (TextUtils.isEmpty(szCodes)) {
                szCodes = hold.getAsString(PbSTEPDefine.STEP_HYDM);
            }
            //双合约处理
            ArrayList<String> strList = new ArrayList<>();
            // When the code splits into two parts, they are stored on two lines.
            if (PbDataTools.separateStringByGouGuorCP(szCodes, strList)){
                StringBuffer sbCode = new StringBuffer();
                sbCode.append(strList.get(0));
                sbCode.append("\n");
                sbCode.append(strList.get(1));
                szCodes = sbCode.toString();
            }
            hold.put(PbSTEPDefine.STEP_HYDMMC, szCodes.toString().trim());
            //最新行情
            PbHQDataManager.getInstance().getHQData_QQ().getData(hqData, (short) iHQMarket, szMarketNo, false);
            hold.put("reservedDecimal", hqData.PriceDecimal);
            String exercisePrice = hold.getAsString(PbSTEPDefine.STEP_MRJJ);
            //汇总最新价
            String newPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, hqData));
            hold.put(PbSTEPDefine.STEP_ZXJ, newPrice);
            if(!PbTradeDetailUtils.isNumeric(newPrice)){
                newPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, hqData));
            }
            //汇总浮动盈亏
            String fdyk = "0";
            // Without an option record the gain stays '0', though market value is still computed
            // below.
            if (hqData.OptionRecord != null) {
                fdyk = PbTradeDetailUtils.calFloatingGain(isQL, newPrice, exercisePrice, hqData.OptionRecord.StrikeUnit, openCloseAmountStr);
            }
            hold.put(PbSTEPDefine.STEP_FDYK, fdyk);
            //市值
            String shizhi = PbTradeDetailUtils.calShiZhi(isQL, newPrice, hqData.Multiplier, openCloseAmountStr);
            hold.put(PbSTEPDefine.STEP_HYSZ, shizhi);
            //盈亏比例
            String yingkuiBili = "-";
            // The percentage is computed only for a buy-side option row with a nonzero cost price;
            // every other row stores '-'.
            if (hqData.OptionRecord != null && isQL) {
                String costPriceStr = hold.getAsString(PbSTEPDefine.STEP_MRJJ);
                if(PbSTD.StringToValue(costPriceStr) != 0){
                    yingkuiBili = PbTradeDetailUtils.calFloatingGainPercent(isQL, newPrice, costPriceStr);
                }
            }
            hold.put(PbSTEPDefine.STEP_BD_FDYK_PERCENT, yingkuiBili);
            //标志图标
            hold.put("optionType", PbContractDetailUtil.getQiIconResId());
            //到期时间
            String dueDate = hqData.OptionRecord != null ? PbViewTools.getStringByFieldID(hqData, 308) : "0000-00-00";
            hold.put("dueDate", dueDate);

            String openCloseAmountForSortStr = hold.getAsString(PbSTEPDefine.STEP_KYSL);
            // When the available quantity is this sentinel string, it is rebuilt as current
            // quantity minus the two frozen quantities from the trade data, floored at zero: 10
            // held with 3 and 9 frozen gives -2, which is stored as '0'.
            if (openCloseAmountForSortStr.equalsIgnoreCase("-99999999")) {
                int bsBz = Integer.valueOf(hold.getAsString(PbSTEPDefine.STEP_BDBZ));
                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(marketID, tradeMarket, isQL, bsBz);
                int xqdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(marketID, tradeMarket);
                int openCloseAmountForSort = (int) PbSTD.StringToValue(hold.getAsString(PbSTEPDefine.STEP_DQSL)) - djsl - xqdjsl;
                if (openCloseAmountForSort < 0) {
                    openCloseAmountForSort = 0;
                }
                openCloseAmountForSortStr = PbSTD.IntToString(openCloseAmountForSort);
            }
            hold.put(PbSTEPDefine.STEP_KYSL, openCloseAmountForSortStr);

            //备注
            String bz = hold.getAsString(PbSTEPDefine.STEP_BZJ);

            //剩余天数
            int daysLeft = -1;
            // -1 marks a row with no option record, and any negative value gets empty text. At 0
            // days a buy-side row shows zero days left and any other row shows the waiting text.
            if (hqData.OptionRecord != null) {
                daysLeft = PbViewTools.getDaysDruationFromToday(hqData.OptionRecord.StrikeDate);
            }
            hold.put("daysLeft", daysLeft);
            if (daysLeft > 0) {
                hold.put("daysExpression", String.format("剩余%d天", daysLeft));
            } else if (daysLeft == 0) {
                hold.put("daysExpression", isQL ? "剩余0天" : "等待权利方行权");
            } else {
                hold.put("daysExpression", "");
            }
            // The remark field is blanked for rows whose STEP_BDBZ flag is 1.
            if (isBD) {
                bz = "";
            }
            hold.put(PbSTEPDefine.STEP_BZJ, bz);
        }
        return holdArray;
    }

    /**
     * Does nothing when no handler has been set; sendToTarget delivers the message to the handler
     * it was obtained from.
     */
    private void sendMessage(int what, Object object) {
        if (handler == null) {
            return;
        }
        Message hqMsg = handler.obtainMessage();
        hqMsg.what = what;
        hqMsg.obj = object;
        hqMsg.sendToTarget();
    }

    //行情数据请求
    @WorkerThread
    public int requestPositionHQPushData(boolean needAddDRWTContract) {
        OptionStockUtils.checkIfMainThread("requestPositionHQPushData can not be called from main thread");
        // Returns -9 when the quote module was not found at the time this instance was built.
        if(hqService == null){
            return -9;
        }
        //请求持仓合约行情
        ArrayList<PbCodeInfo> pCodeInfos = new ArrayList<>();
        JSONObject positionJsonObject = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (positionJsonObject != null) {
            JSONArray holdStockArray = ((JSONArray) positionJsonObject.get("data"));
            if (holdStockArray != null) {
                for (int i = 0; i < holdStockArray.size(); ++i) {
                    JSONObject holdStockInfo = (JSONObject) holdStockArray.get(i);
                    String tradeMarket = holdStockInfo.getAsString(PbSTEPDefine.STEP_SCDM);
                    String contractID = holdStockInfo.getAsString(PbSTEPDefine.STEP_HYDM);

                    StringBuffer szCode = new StringBuffer();
                    int m_HQMarketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                            tradeMarket, contractID, szCode, null);
                    // A linear scan skips a holding whose quote market and code (code compared
                    // ignoring case) are already listed, so each contract is subscribed once.
                    boolean m_IsExist = false;
                    for (int j = 0; j < pCodeInfos.size(); j++) {
                        if (m_HQMarketNo == pCodeInfos.get(j).MarketID) {
                            if (szCode.toString().equalsIgnoreCase(
                                    pCodeInfos.get(j).ContractID)) {
                                m_IsExist = true;
                                break;
                            }
                        }
                    }
                    if (!m_IsExist) {
                        PbCodeInfo pCodeInfo = new PbCodeInfo((short) m_HQMarketNo, szCode.toString());
                        pCodeInfos.add(pCodeInfo);
                    }
                }
            }
        }
        // When requested, it also adds the contracts of the orders returned by GetDRWT_CD, with
        // the same duplicate check, so their quotes are pushed too.
        if (needAddDRWTContract) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData != null) {
                JSONArray accountCanDrwtWTCodes = currentTradeData.GetDRWT_CD();
                if (accountCanDrwtWTCodes != null && accountCanDrwtWTCodes.size() > 0) {
                    PbLog.d("根据行情判断可能成交==>持仓页订阅" + accountCanDrwtWTCodes.size() + "条可撤委托的合约的行情..");
                    for (int i = 0; i < accountCanDrwtWTCodes.size(); ++i) {
                        JSONObject canDrwtWT = (JSONObject) accountCanDrwtWTCodes.get(i);
                        String tradeMarket = canDrwtWT.getAsString(PbSTEPDefine.STEP_SCDM);
                        String contractID = canDrwtWT.getAsString(PbSTEPDefine.STEP_HYDM);
                        StringBuffer szCode = new StringBuffer();
                        int m_HQMarketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                                tradeMarket, contractID, szCode, null);

                        boolean m_IsExist = false;
                        for (int j = 0; j < pCodeInfos.size(); j++) {
                            if (m_HQMarketNo == pCodeInfos.get(j).MarketID) {
                                if (szCode.toString().equalsIgnoreCase(
                                        pCodeInfos.get(j).ContractID)) {
                                    m_IsExist = true;
                                    break;
                                }
                            }
                        }
                        if (!m_IsExist) {
                            PbCodeInfo pCodeInfo = new PbCodeInfo((short) m_HQMarketNo, szCode.toString());
                            pCodeInfos.add(pCodeInfo);
                        }
                    }
                }
            }
        }
        // Each contract becomes a row object with its market under key '2' and its code under key
        // '3'. The rows are wrapped under key '1', and the resulting JSON string goes to
        // HQSubscribe, whose result is returned.
        PbJSONArray rows = new PbJSONArray();
        for (int i = 0; i < pCodeInfos.size(); ++i) {
            PbCodeInfo codeInfo = pCodeInfos.get(i);
            PbJSONObject fieldObj = new PbJSONObject();
            fieldObj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            fieldObj.put("3", codeInfo.ContractID, false);
            rows.add(fieldObj.getString());
        }
        PbJSONObject subscribeParams = new PbJSONObject();
        subscribeParams.put("1", rows.getString(), true);
        String params = subscribeParams.toJSONString();
        return hqService.HQSubscribe(owner, receiver, 0, params);
    }

    /**
     * Looked up once by module name when the singleton is built; requestPositionHQPushData checks
     * it for null before use.
     */
    private final PbHQService hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
}
