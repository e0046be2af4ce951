/*
 * Runs pre-order checks for option orders through one shared instance. It may ask the user to
 * confirm when a contract's virtual degree or premium rate exceeds a percentage set by the user.
 * It may then compare the order value with a fee threshold and send a check request to the server.
 * startPriceCheck stores the request type and callback and computes two flags, and showCheckDialog
 * acts on them. The callback gets onProfitChecking when a request was sent, or else
 * onCheckFinished, after which it is cleared so it fires only once. Contracts already alerted are
 * remembered per notice type, market and contract.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;

public class ProfitCheckManager {
    private final boolean priceOutCheckEnabled;
    private final boolean transactionFeeCheckEnabled;
    /**
     * The default of 20 is always replaced in the constructor by the global fee value.
     */
    private int transactionFee = 20;
    private static ProfitCheckManager instance;
    private boolean checkRequired;
    private boolean needsServerCheck;
    private AfterCheck callback;
    private int requestType;
    /**
     * Keys come from buildAlertKey and values are always "alerted". The map is created on the
     * first call to isContractAlerted.
     */
    HashMap<String, String> alertedContracts;
    private PbModuleObject tradeModule = new PbModuleObject();

    /**
     * The two switches and the fee are read from global data only once. Because the instance is
     * shared for the process, later changes to those global values are not seen here.
     */
    private ProfitCheckManager() {
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        priceOutCheckEnabled = PbGlobalData.getInstance().getWTPriceOutCheck();
        transactionFeeCheckEnabled = PbGlobalData.getInstance().getWTTransactionFeeCheck();
        transactionFee = PbGlobalData.getInstance().getWTTransactionFee();
    }

    public PbTradeInfo createTradeInfo() {
        return new PbTradeInfo();
    }

    public synchronized static ProfitCheckManager getInstance() {
        if (instance == null) {
            instance = new ProfitCheckManager();
        }
        return instance;
    }

    /**
     * checkRequired is true only when the order is an open order, the option is not a real-value
     * option and an alert is still due. needsServerCheck is true only when MMLB and KPBZ are both
     * '1' and fee checking is switched on. tradeInfo is read by these tests before its null check.
     */
    public void startPriceCheck(int requestType, AfterCheck callback, PbStockRecord optionRecord, PbStockRecord TZHQRecord, PbTradeInfo tradeInfo) {
        this.requestType = requestType;
        this.callback = callback;
        checkRequired = isOpenOrder(tradeInfo) && isNotRealValue(optionRecord, TZHQRecord) && isAlertRequired(optionRecord);
        needsServerCheck = isBuyOpenOrder(tradeInfo) && isSellCoverCostEnabled();
        if (tradeInfo != null) {
            showCheckDialog(tradeInfo, optionRecord, TZHQRecord);
        }
    }
    private boolean isOpenOrder(PbTradeInfo tradeInfo) {
        return tradeInfo.KPBZ == '0';
    }

    private boolean isNotRealValue(PbStockRecord optionRecord, PbStockRecord TZHQRecord) {
        return !PbViewTools.isRealValueOPtion(optionRecord,TZHQRecord);
    }

    private boolean isBuyOpenOrder(PbTradeInfo tradeInfo) {
        return tradeInfo.MMLB == '1' && tradeInfo.KPBZ == '1';
    }

    /**
     * Picks a usable order price in a fixed order. For market orders it uses field 72, then field
     * 71 if that is not positive. For limit orders it keeps wtPrice when positive, else field 5,
     * else the last base price scaled by PriceDecimal and PriceRate. It returns 0 when the quote
     * is missing.
     */
    private float getWtPriceValue(PbTradeInfo tradeInfo, PbStockRecord optionRecord) {
        if (optionRecord == null || optionRecord.HQRecord == null) {
            return 0;
        }
        String wtPriceValue = tradeInfo.wtPrice;
        if (tradeInfo.sjType != '0') { //市价
            wtPriceValue = PbViewTools.getStringByFieldID(optionRecord, 72);
            if (PbSTD.StringToDouble(wtPriceValue) <= 0) {
                wtPriceValue = PbViewTools.getStringByFieldID(optionRecord, 71);
            }
        } else if (PbSTD.StringToDouble(wtPriceValue) <= 0) {
            wtPriceValue = PbViewTools.getStringByFieldID(optionRecord, 5);
            if (PbSTD.StringToDouble(wtPriceValue) <= 0) {
                wtPriceValue = String.valueOf(PbViewTools.getFloatPriceByInt(PbDataTools.getLastBasePrice(optionRecord), optionRecord.PriceDecimal, optionRecord.PriceRate));
            }
        }
        return PbSTD.StringToValue(wtPriceValue);
    }

    private void showCheckDialog(final PbTradeInfo tradeInfo, final PbStockRecord optionRecord, final PbStockRecord TZHQRecord) {
        if (checkRequired) {
            // With notice type 2 (the default), the ratio is the virtual degree and its own limit
            // applies. Any other type uses the premium rate computed from the order price.
            int type = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
            float wtPriceValue = getWtPriceValue(tradeInfo, optionRecord);
            final boolean needVirtualCheck = type == 2;
            float ratio = needVirtualCheck ? PbViewTools.getXZD(optionRecord, TZHQRecord) : PbViewTools.getYJL(wtPriceValue,optionRecord, TZHQRecord);
            // The absolute ratio is rounded to two decimals. For example, -12.345 becomes 12.345,
            // times 100 is 1234.5, which rounds to 1235 and gives 12.35. That is above the default
            // limit of 10, so the dialog opens.
            float ratio_display = (float) (Math.round(Math.abs(ratio) * 100)) / 100;
            int outOfRatio;
            if (needVirtualCheck) {
                outOfRatio = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
            } else {
                outOfRatio = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
            }

            if (ratio_display > outOfRatio) {
                // The dialog cannot be dismissed by touch. Confirming records the contract in
                // first-order-notice mode and then goes on to the server check or finishes.
                // Cancelling leaves the callback uncalled and does not place the order.
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg(String.format("%s合约", optionRecord.ContractName) + String.format("%s(%s%%), 大于%s%%, \n确定下单吗?", needVirtualCheck ? "虚值度" : "溢价率", ratio_display, outOfRatio))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MethodInfo.onClickEventEnter(view, ProfitCheckManager.class);
                                if (PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0) == 0) {
                                    setAlertMap(optionRecord.MarketCode, optionRecord.ContractID);
                                }
                                if(needsServerCheck){
                                       checkProfitLimit(tradeInfo, optionRecord, TZHQRecord);
                                }else{
                                    notifyCheckFinished();
                                }
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MethodInfo.onClickEventEnter(view, ProfitCheckManager.class);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
                return;
            }
        }
        // Reached when no alert was needed or the ratio stayed within the limit.
        if (needsServerCheck) {
            checkProfitLimit(tradeInfo, optionRecord, TZHQRecord);
        } else {
            this.notifyCheckFinished();
        }
    }

    /**
     * The callback is nulled after use, so repeated calls do nothing until startPriceCheck sets a
     * new one.
     */
    private void notifyCheckFinished() {
        if (callback != null) {
            callback.onCheckFinished();
            callback = null;
        }
    }

    /**
     * The order value is the price times StrikeUnit. For example, 0.0015 × 10000 = 15, which is
     * below a fee of 20, so a server check is requested. On a positive request id the callback is
     * told the check is pending and is kept. Otherwise the check finishes at once.
     */
    private void checkProfitLimit(PbTradeInfo tradeInfo, PbStockRecord optionRecord, PbStockRecord TZHQRecord) {
        if (optionRecord == null || optionRecord.OptionRecord == null) {
            notifyCheckFinished();
            return;
        }
        float wtPriceValue = getWtPriceValue(tradeInfo, optionRecord);
        float tc = wtPriceValue * optionRecord.OptionRecord.StrikeUnit;
        // 委托金额小于手续费时, 请求服务器校验
        float transactionFee = getTransactionFee();
        boolean needProfitCheck = tc < transactionFee;
        if (needProfitCheck) {
            int request = requestTradeCheck(tradeInfo, optionRecord);
            if (request > 0 && callback != null) {
                callback.onProfitChecking();
            } else {
                notifyCheckFinished();
            }
        } else {
            notifyCheckFinished();
        }
    }

    private float getTransactionFee() {
        return transactionFee;
    }

    private boolean isAlertRequired(PbStockRecord record) {
        return priceOutCheckEnabled && isFirstOrderNoticePending(record);
    }

    private boolean isSellCoverCostEnabled() {
        boolean set = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "SellCoverCost", true);
        return transactionFeeCheckEnabled && set;
    }

    /**
     * NoticeAtFirstOrder 0 alerts a contract only until it has been recorded. Any other value
     * alerts on every order.
     */
    private boolean isFirstOrderNoticePending(PbStockRecord record) {
        if (PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0) == 0) {
            return !isContractAlerted(record.MarketCode, record.ContractID);
        }
        return true;
    }


    /**
     * Null market or contract ids count as not alerted.
     */
    public boolean isContractAlerted(String marketId, String contractId) {
        if (marketId == null || contractId == null) {
            return false;
        }
        if (alertedContracts == null) {
            alertedContracts = new HashMap<>();
        }
        String value = buildAlertKey(marketId, contractId);
        return alertedContracts.containsKey(value);
    }

    public void setAlertMap(String marketId, String contractId) {
        String value = buildAlertKey(marketId, contractId);
        alertedContracts.put(value, "alerted");
    }

    /**
     * The notice type is part of the key, for example "2%" + market + "%" + contract. So switching
     * between virtual-degree and premium notices makes contracts alert again.
     */
    private String buildAlertKey(String marketId, String contractId) {
        int type = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
        return type + "%" + marketId + "%" + contractId;
    }

    public void clearContractMap() {
        if (alertedContracts != null) {
            alertedContracts.clear();
        }
    }

    /**
     * The quote market is mapped to a trade market, which selects the gdzh and xwh values. For
     * market orders, sjwtj carries the field 5 price; for limit orders it stays empty. requestType
     * is passed twice. The returned id is treated as sent only when it is positive.
     */
    private int requestTradeCheck(PbTradeInfo tradeInfo, PbStockRecord optionRecord) {
        String marketName = PbTradeData.GetTradeMarketFromHQMarket(optionRecord.MarketID, optionRecord.GroupFlag);
        String zqdm = optionRecord.ContractID;
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketName, "");
        int bdFlag = tradeInfo.BDFlag;
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketName);
        String sjwtj = "";
        if (tradeInfo.sjType != '0') { //市价时
            sjwtj = String.valueOf(PbViewTools.getPriceByFieldNo(5, optionRecord));
        }
        return PbJYDataManager.getInstance().Request_JYCC(requestType, requestType, gdzh, xwh, marketName, zqdm, tradeInfo.MMLB,
                tradeInfo.KPBZ, tradeInfo.wtVolume, tradeInfo.wtPrice, bdFlag, tradeInfo.sjType, sjwtj);
    }

    public interface AfterCheck{
        void onProfitChecking();
        void onCheckFinished();

    }
    /**
     * Non-static inner class, so each instance needs an enclosing manager; createTradeInfo
     * provides one.
     */
    public class PbTradeInfo {
        public char MMLB; //0,买  1, 卖
        public char KPBZ; //0 开仓 1 平仓
        public char sjType; //0: 限价,其他:市价
        public String wtVolume;
        public String wtPrice;
        public int BDFlag; //0 备兑不足 1 备兑已足
        public String averagePrice;
    }
}
