package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private final static String CHAOYI_LABEL = "超一";

    private boolean dataReady = false;

    // 证券代码输入界面
    private TextView codeTextView;
    private PbAutoScaleTextView contractNameText;
    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;

    public boolean mbFok = false;

    //交易方式
    private int buyModeCode = 201;
    //开平仓标志
    private int limitModeCode = 203;

    private int priceDecimals = 4;

    private int[] requestCodes;

    //定时刷新
    private Timer orderTimer = null;

    private int priceCase = 0;
    private Timer holdRefreshTimer = null;
    private long pendingTime = 0L;

    int listLimit = 25;
    private JSONObject holdJson;

    //行情记录
    private PbModuleObject hqModule;
    private int hqChannelId;
    private int accountIndex;

    //默认订单方式
    private int defaultOrderMode = -1;
    private boolean chaoYiEnabled = false;
    private PbGjsKCView kcView;
    private JSONObject holdStockJson;

    //管理资金数据
    private ArrayList<PbTradeZJRecord> infoRecords;
    private JSONObject accountInfoJson;
    private TextView profitText;
    private TextView availableAmountText;
    private TextView[] assetLabels;
    private TextView[] assetValues;

    ArrayList<PbStockSearchDataItem> searchItems;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;

    //切换部件
    ViewFlipper viewFlipper;

    LinearLayout contentLayout;
    private View buyModeView;
    private View sellModeView;
    private TextView buyText;
    private TextView sellText;
    private TextView buyPriceText;
    private TextView sellPriceText;
    private TextView maxBuyText;
    private TextView maxSellText;
    private TextView buyCountText;
    private TextView maxSellPendingText;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView addNumText;
    private TextView addNumText2;

    /**
     * Only the loop over infoRecords writes labels, and assetLabels and assetValues must have at
     * least infoRecords.size() entries. When "data" holds several records, each one overwrites the
     * same cells, so the last record is the one shown.
     */
    private void updateInfoTable() {
        if (accountInfoJson == null || !dataReady) {
            return;
        }

        JSONArray dataArray = (JSONArray) accountInfoJson.get("data");
        if (dataArray == null) {
            availableAmountText.setText("--");
            profitText.setText("--");
            return;
        } else {
            int count = dataArray.size();
            for (int i = 0; i < count; ++i) {
                JSONObject record = (JSONObject) dataArray.get(i);
                for (int j = 0; j < infoRecords.size(); j++) {
                    PbTradeZJRecord recordObject = infoRecords.get(j);
                    assetLabels[j].setText(recordObject.mTitle + ":");
                    String amount = PbTradeData.GetFieldValueStringWithBackup(recordObject.mStepVaules[0], recordObject.mStepVaules[1], record);
                    if (amount == null || amount.isEmpty()) {
                        assetValues[j].setText("--");
                    } else {
                        assetValues[j].setText(amount);
                    }
                }
            }
        }
    }

    /**
     * Truncates, never rounds, to at most two decimals. "12.3456" becomes "12.34", while "12.3"
     * and "12" come back unchanged. Null or empty input is returned as is.
     */
    private String keepTwoDecimals(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        int valLength = value.length();
        int index = value.indexOf(".");
        if (index != -1 && valLength - index > 2) {
            value = value.substring(0, index + 2 + 1);
        }
        return value;
    }

    private void updateProfitText() {

        if (accountInfoJson == null || holdStockJson == null) {
            return;
        }

        // Only the first element of "data" is read. Field 98 is used when it is present; otherwise
        // the value is the sum of fields 93, 94 and 152.
        JSONArray holdArray = (JSONArray) accountInfoJson.get("data");
        JSONObject holdObject;
        double totalProfit = 0;
        if (holdArray == null) {
        } else {
            holdObject = (JSONObject) holdArray.get(0);
            String floatingPL = holdObject.b("98");
            String holdC = holdObject.b("93");
            String holdK = holdObject.b("94");
            String bkc = holdObject.b("152");
            double dFPL = 0;
            double dHC = PbSTD.StringToValue(holdC);
            double dHK = PbSTD.StringToValue(holdK);
            double dBkc = PbSTD.StringToValue(bkc);
            if (floatingPL != null && !floatingPL.isEmpty()) {
                dFPL = PbSTD.StringToDouble(floatingPL);
            } else {
                dFPL = dHC + dHK + dBkc;
            }
            totalProfit = dFPL;
        }

        detailHoldListJustMSSL();

        JSONArray holdDetailArray = (JSONArray) holdStockJson.get("data");
        if (holdDetailArray == null) {
            return;
        }
        // Iterates over a clone, so the loop does not walk the shared array held by the trade
        // data.
        JSONArray mutableHoldArray = (JSONArray) holdDetailArray.clone();
        double jcyk = 0;
        double holdInfoYK = 0;
        for (int i = 0; i < mutableHoldArray.size(); ++i) {
            JSONObject holdDetail = (JSONObject) mutableHoldArray.get(i);
            String holdStockCode = holdDetail.b("63");
            String holdMarketCode = holdDetail.b("54");
            String buyMode = holdDetail.b("112");
            boolean isBuy = false;
            if (PbSTD.StringToValue(buyMode) == 0) {
                isBuy = true;
            }
            PbStockRecord stockRecord = new PbStockRecord();

            StringBuffer stockCodeBuffer = new StringBuffer();
            PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(holdMarketCode, holdStockCode);
            if (null != item) {
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false);
            }

            // pingjinflag stays 0 for markets without this support. A missing field 503 counts as
            // 2. Both branches of the ternaries below read the same field either way.
            int pingjinflag = 0;
            boolean isSupportZJ = PbTradeData.IsTradeMarketSupportPingJin(holdMarketCode);
            if (isSupportZJ) {
                String pingjin = holdDetail.b("503");
                int kpFlag = pingjin != null ? (int) PbSTD.StringToValue(pingjin) : 2;
                if (kpFlag == 2) {
                    pingjinflag = 2;
                } else if (kpFlag == 1) {
                    pingjinflag = 1;
                }
            }

            String cjsl = pingjinflag == 1 ? holdDetail.b("135") : holdDetail.b("135");
            String kjkyk = "";

            int decimal = item != null ? stockRecord.PriceDecimal : 0;
            try {
                kjkyk = pingjinflag == 1 ? holdDetail.b("136") : holdDetail.b("136");
                // Formats with one more decimal than the contract's price. Example: PriceDecimal 2
                // builds "%.3f". A value that does not parse is caught, and kjkyk keeps its raw
                // text.
                String format = String.format("%%.%df", decimal + 1);
                kjkyk = String.format(format, Float.valueOf(kjkyk));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String zyk = pingjinflag == 1 ? holdDetail.b("137") : holdDetail.b("137");

            if (item != null) {
                double orderPriceDouble = 0;
                if (pingjinflag == 1) {
                    orderPriceDouble = PbSTD.StringToDouble(holdDetail.b("136"));
                } else {
                    orderPriceDouble = PbSTD.StringToDouble(holdDetail.b("136"));
                }
                int orderNumberInt = (int) (PbSTD.StringToValue(cjsl));
                int hkContractUnit = (int) (PbSTD.StringToValue(holdDetail.b("244")));
                double tLimitNowPriceDouble = PbViewTools.getPriceByFieldNo(5, stockRecord);
                if (isBuy) {
                    // Long positions gain when the field-5 price rises and shorts gain when it
                    // falls. Example: buy at 300, price 302, unit 1000, count 2 gives 4000.
                    // Holdings with no name-table item add nothing.
                    jcyk = (tLimitNowPriceDouble - orderPriceDouble) * hkContractUnit * orderNumberInt;
                } else {
                    jcyk = (orderPriceDouble - tLimitNowPriceDouble) * hkContractUnit * orderNumberInt;
                }
                holdInfoYK += jcyk;
            }
        }
        // The displayed profit is the account floating value plus the summed per-position results,
        // shown with two decimals.
        String allProfitText = String.format("%.2f", totalProfit + holdInfoYK);
        profitText.setText(allProfitText);
    }

    /**
     * Only runs when pendingTime is positive, and it repeats at that period. Any earlier refresh
     * timer is cancelled first. Each tick requests holdings, then cancels this timer through
     * stopAndRequestDRWT, so in effect it fires once.
     */
    private void startHoldRefresh() {
        if (pendingTime > 0) {
            stopHoldRefresh();
            holdRefreshTimer = new Timer();
            holdRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 刷新持仓
                    requestHoldStock(null, null);
                    // 刷新当日委托
                    stopAndRequestDRWT();
                }
            }, pendingTime, pendingTime);
        }
    }

    /**
     * Clears the field even when the timer was null, so the next start always creates a fresh
     * Timer.
     */
    private void stopHoldRefresh() {
        if (null != holdRefreshTimer) {
            holdRefreshTimer.cancel();
        }
        holdRefreshTimer = null;
    }

    private void stopAndRequestDRWT() {
        stopHoldRefresh();
        requestDRWT();
    }

    /**
     * Any pending refresh is cancelled first, so at most one order timer exists at a time. Nothing
     * is scheduled while the price box is empty or no contract with a non-empty ContractID is
     * selected.
     */
    private void startOrderTimer(long delay) {
        stopOrderTimer();
        if (priceEdit.getText().length() > 0 && currentRecord != null && !currentRecord.ContractID.isEmpty()) {
            orderTimer = new Timer();
            orderTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    char tmpDownORUp = getPriceFlag();
                    String downBuyPrice = getPriceValueText('0');
                    String upBuyPrice = getPriceValueText('1');
                    int tryTimes = 0;
                    // Polls up to 10 times at 500 ms, about 5 s in all, while both limit prices
                    // still read "0" or "----"; a '1' price flag skips the wait. This runs on the
                    // Timer thread, so it never blocks the UI thread.
                    while (tmpDownORUp != '1' && (downBuyPrice.equalsIgnoreCase("0") ||
                            downBuyPrice.equalsIgnoreCase("----")) && (upBuyPrice.equalsIgnoreCase("0") ||
                            upBuyPrice.equalsIgnoreCase("----")) && tryTimes < 10) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //未获取到上下面数据
                        downBuyPrice = getPriceValueText('0');
                        upBuyPrice = getPriceValueText('1');
                        ++tryTimes;
                    }
                    // Gives up without a request once all 10 tries pass with no usable prices, or
                    // when the contract was cleared during the wait.
                    if (tryTimes >= 10 || currentRecord == null) {
                        return;
                    }
                    requestKMSL(downBuyPrice, upBuyPrice, currentRecord, tmpDownORUp);
                }
            }, delay);
        }
    }


    //根据委托价格与行情估算刷新延时
    private long calculatePredictDelay(JSONObject currentHoldSymbol, PbStockRecord record) {
        String flag = currentHoldSymbol.b("127");
        char tmpDownORUp = '0';
        if (flag != null && flag.length() > 0) {
            tmpDownORUp = flag.charAt(0);
        }

        boolean isBuy = false;
        // A flag of '0' or an empty flag ('\0') takes the detailed path. Any other flag returns
        // the fixed 2000 ms delay.
        if ('0' == tmpDownORUp || '\0' == tmpDownORUp) {
            isBuy = false;
            String dirStr = currentHoldSymbol.b("117");
            if (PbSTD.StringToValue(dirStr) == 0) {
                isBuy = true;
            }
            float priceOrder = PbSTD.StringToValue(currentHoldSymbol.b("129"));
            float predictPriceTmp = PbViewTools.getPriceByFieldNo(5, record);
            float nowPrice = (float) record.HQRecord.currentCJAveragePrice;//平均成交价
            if (isBuy) {
                // With no ask price at level one (below 1), returns 0 at once and skips the price
                // checks.
                if (record.HQRecord.sellPrice[0] < 1) {
                    return 0;
                }
                // The 0.00009 tolerance treats prices within it as equal. A buy priced above the
                // field-5 price, or above a non-zero average trade price, returns a 1000 ms delay.
                // Example: order 300.50 against 300.40 is 1000.
                if (priceOrder - predictPriceTmp > 0.00009f
                        || (priceOrder - nowPrice > 0.00009f && nowPrice != 0)) {
                    return 1000;
                }
                // An order price equal to the reference price gets the 1000 ms delay only when
                // currentCJ is above zero. Otherwise it falls through to 0.
                if ((priceOrder - predictPriceTmp <= 0.00009f && priceOrder - predictPriceTmp > -0.00009f)
                        || ((priceOrder - nowPrice <= 0.00009f && priceOrder - nowPrice > -0.00009f) && nowPrice != 0)) {
                    if (record.HQRecord.currentCJ > 0) {
                        return 1000;
                    }
                }
            } else {
                // Mirror of the buy branch: checks bid level one, and the price differences are
                // taken in the opposite direction.
                if (record.HQRecord.buyPrice[0] < 1) {
                    return 0;
                }
                if (predictPriceTmp - priceOrder > 0.00009f
                        || (nowPrice - priceOrder > 0.00009f && nowPrice != 0)) {
                    return 1000;
                }
                if ((predictPriceTmp - priceOrder <= 0.00009f && predictPriceTmp - priceOrder > -0.00009f)
                        || ((nowPrice - priceOrder <= 0.00009f && nowPrice - priceOrder > -0.00009f) && nowPrice != 0)) {
                    if (record.HQRecord.currentCJ > 0) {
                        return 1000;
                    }
                }
            }
            return 0;
        }
        return 2000;
    }

    private void stopOrderTimer() {
        if (null != orderTimer) {
            orderTimer.cancel();
        }
        orderTimer = null;
    }

    private void updateCountVisibility() {
        if (currentRecord == null) {
            buyText.setVisibility(View.INVISIBLE);
            sellText.setVisibility(View.INVISIBLE);
            buyPriceText.setVisibility(View.INVISIBLE);
            sellPriceText.setVisibility(View.INVISIBLE);
            maxBuyText.setVisibility(View.INVISIBLE);
            maxSellText.setVisibility(View.INVISIBLE);
            buyCountText.setVisibility(View.INVISIBLE);
            maxSellPendingText.setVisibility(View.INVISIBLE);
            return;
        }
        // Only holdings whose mapped market and contract match the current record are counted.
        // Direction 0 is a buy.
        JSONArray dataArray = (JSONArray) holdJson.get("data");
        if (dataArray == null) {
            return;
        }
        int canBuy = 0;
        int canSell = 0;
        JSONArray mutableHoldArray = (JSONArray) dataArray.clone();
        for (int i = 0; i < mutableHoldArray.size(); ++i) {
            JSONObject holdDetail = (JSONObject) mutableHoldArray.get(i);
            String stockCode = holdDetail.b("63");
            String stockMarket = holdDetail.b("54");
            String symbolType = holdDetail.b("112");

            StringBuffer stockCodeBuffer = new StringBuffer();
            int stockMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stockMarket, stockCode, stockCodeBuffer, null);
            if (!currentRecord.ContractID.equalsIgnoreCase(stockCodeBuffer.toString()) || currentRecord.MarketID != stockMarketID) {
                continue;
            }
            boolean isBuy = false;
            if (PbSTD.StringToValue(symbolType) == 0) {
                isBuy = true;
            }
            String weitiaoshuliang = holdDetail.b("137");
            int pingjinflag = 2;
            boolean isSupportZJ = PbTradeData.IsTradeMarketSupportPingJin(stockMarket);
            if (isSupportZJ) {
                String pingjin = holdDetail.b("503");
                int kpFlag = pingjin != null ? Integer.valueOf(pingjin) : 2;
                if (kpFlag == 1) {
                    pingjinflag = 1;
                }
            }
            //无效值时按成交数量减去冻结数量计算
            if (weitiaoshuliang != null && weitiaoshuliang.equalsIgnoreCase("-99999999")) {
                int cjsl = Integer.valueOf(holdDetail.b("135"));
                if (pingjinflag == 2) {
                    int orderCountForDJPinJu = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, isBuy, 0);
                    cjsl -= orderCountForDJPinJu;
                    if (cjsl < 0) {
                        cjsl = 0;
                    }
                } else {
                    int orderCountForDJPinJu = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, stockMarket, isBuy, 0);
                    cjsl -= orderCountForDJPinJu;
                    if (cjsl < 0) {
                        cjsl = 0;
                    }
                }
                weitiaoshuliang = PbSTD.IntToString(cjsl);
            }
            if (!isBuy) {
                canSell += Integer.valueOf(weitiaoshuliang);
            } else {
                canBuy += Integer.valueOf(weitiaoshuliang);
            }
        }

        if (PbDataTools.isStockSHGoldXH(currentRecord.MarketID, currentRecord.GroupFlag)) {
            buyText.setVisibility(View.VISIBLE);
            sellText.setVisibility(View.VISIBLE);
            buyPriceText.setVisibility(View.INVISIBLE);
            sellPriceText.setVisibility(View.INVISIBLE);
            maxBuyText.setVisibility(View.VISIBLE);
            maxSellText.setVisibility(View.VISIBLE);
            buyCountText.setVisibility(View.INVISIBLE);
            maxSellPendingText.setVisibility(View.INVISIBLE);
            // buyCountText takes the sell-side total and maxSellPendingText the buy-side total.
            buyCountText.setText(canSell + "");
            maxSellPendingText.setText(canBuy + "");
        } else {
            // For markets other than this one, visibility depends on limitModeCode (203 to 205)
            // and, under 203, on priceCase 0 to 3. Other values leave the views as they were.
            if (limitModeCode == 205) {
                buyText.setVisibility(View.INVISIBLE);
                sellText.setVisibility(View.INVISIBLE);

                buyPriceText.setVisibility(View.VISIBLE);
                sellPriceText.setVisibility(View.VISIBLE);

                maxBuyText.setVisibility(View.INVISIBLE);
                maxSellText.setVisibility(View.INVISIBLE);

                buyCountText.setVisibility(View.VISIBLE);
                maxSellPendingText.setVisibility(View.VISIBLE);

                buyCountText.setText(canSell + "");
                maxSellPendingText.setText(canBuy + "");
            } else if (limitModeCode == 204) {
                buyText.setVisibility(View.VISIBLE);
                sellText.setVisibility(View.VISIBLE);

                buyPriceText.setVisibility(View.INVISIBLE);
                sellPriceText.setVisibility(View.INVISIBLE);

                maxBuyText.setVisibility(View.VISIBLE);
                maxSellText.setVisibility(View.VISIBLE);

                buyCountText.setVisibility(View.INVISIBLE);
                maxSellPendingText.setVisibility(View.INVISIBLE);

                buyCountText.setText(canSell + "");
                maxSellPendingText.setText(canBuy + "");
            } else if (limitModeCode == 203) {
                if (priceCase == 0) {
                    buyText.setVisibility(View.VISIBLE);
                    sellText.setVisibility(View.VISIBLE);

                    buyPriceText.setVisibility(View.INVISIBLE);
                    sellPriceText.setVisibility(View.INVISIBLE);

                    maxBuyText.setVisibility(View.VISIBLE);
                    maxSellText.setVisibility(View.VISIBLE);

                    buyCountText.setVisibility(View.INVISIBLE);
                    maxSellPendingText.setVisibility(View.INVISIBLE);

                    buyCountText.setText(canSell + "");
                    maxSellPendingText.setText(canBuy + "");
                } else if (priceCase == 3) {
                    buyText.setVisibility(View.INVISIBLE);
                    sellText.setVisibility(View.INVISIBLE);

                    buyPriceText.setVisibility(View.VISIBLE);
                    sellPriceText.setVisibility(View.VISIBLE);

                    maxBuyText.setVisibility(View.INVISIBLE);
                    maxSellText.setVisibility(View.INVISIBLE);

                    buyCountText.setVisibility(View.VISIBLE);
                    maxSellPendingText.setVisibility(View.VISIBLE);

                    buyCountText.setText(canSell + "");
                    maxSellPendingText.setText(canBuy + "");
                } else if (priceCase == 1) {
                    buyText.setVisibility(View.VISIBLE);
                    sellText.setVisibility(View.INVISIBLE);

                    buyPriceText.setVisibility(View.INVISIBLE);
                    sellPriceText.setVisibility(View.VISIBLE);

                    maxBuyText.setVisibility(View.VISIBLE);
                    maxSellText.setVisibility(View.INVISIBLE);

                    buyCountText.setVisibility(View.INVISIBLE);
                    maxSellPendingText.setVisibility(View.VISIBLE);

                    buyCountText.setText(canSell + "");
                    maxSellPendingText.setText(canBuy + "");
                } else if (priceCase == 2) {
                    buyText.setVisibility(View.INVISIBLE);
                    sellText.setVisibility(View.VISIBLE);

                    buyPriceText.setVisibility(View.VISIBLE);
                    sellPriceText.setVisibility(View.INVISIBLE);

                    maxBuyText.setVisibility(View.INVISIBLE);
                    maxSellText.setVisibility(View.VISIBLE);

                    buyCountText.setVisibility(View.VISIBLE);
                    maxSellPendingText.setVisibility(View.INVISIBLE);

                    buyCountText.setText(canSell + "");
                    maxSellPendingText.setText(canBuy + "");
                }
            }
        }
    }

    /**
     * isReqMin resets the amount to the given value, or to the saved default when it is empty. It
     * also clears FOK and sets the trade mode back to buy (201). reqPrice leaves the code and name
     * texts untouched.
     */
    public void updateHQView(String amount, boolean isReqMin, boolean reqPrice) {
        if (currentRecord != null) {
            PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, 0);
            if (!reqPrice) {
                codeTextView.setText(currentRecord.ExchContractID);
                contractNameText.setText(currentRecord.ContractName);
            }
        } else {
            if (!reqPrice) {
                codeTextView.setText("");
            }
        }

        if (currentRecord != null && isReqMin) {
            // 更新价格
            updateOrderPriceBtn();
            if (!amount.isEmpty()) {
                amountEdit.setText(amount);
            } else {
                int DefaultOrderCount_GJS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
                amountEdit.setText(String.valueOf(DefaultOrderCount_GJS));
            }

            mbFok = false;
            updateFokState(mbFok);

            findCodeIndex(new PbCodeInfo(currentRecord.MarketID, currentRecord.ContractID));
            buyModeCode = 201; //默认买入
            updateTradeModeView(currentRecord);
        } else {
            // 更新价格
            updateOrderPriceBtn();
        }

        if (currentRecord != null) {
            priceDecimals = currentRecord.PriceDecimal;
        }
    }

    private void updateKCView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    public void setInitPriceAndVolume() {
        priceEdit.setText("");
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
        addNumText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1)));
        addNumText2.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1)));
        // The saved mode is used as an index into sKjbjTypesSH, so it must fall inside that
        // array's range.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
        updateOrderPriceBtn();
        int DefaultOrderCount_GJS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
        amountEdit.setText(String.valueOf(DefaultOrderCount_GJS));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int R_id) {
        // Radio ids 200 to 202 set the trade direction, 203 to 205 set the open/close mode and
        // refresh the count views, and the rest switch the lower panel from 0 to 4.
        if (R_id == R.id.pb_gjs_xhzd_radio) {
            buyModeCode = 200;
        } else if (R_id == R.id.pb_gjs_xhmr_radio) {
            buyModeCode = 201;
            buyModeView.setEnabled(true);
            sellModeView.setEnabled(false);
        } else if (R_id == R.id.pb_gjs_xhmc_radio) {
            buyModeCode = 202;
            buyModeView.setEnabled(false);
            sellModeView.setEnabled(true);
        } else if (R_id == R.id.pb_gjs_yqzd_radio) {
            limitModeCode = 203;
            updateCountVisibility();
        } else if (R_id == R.id.pb_gjs_yqkc_radio) {
            limitModeCode = 204;
            updateCountVisibility();
        } else if (R_id == R.id.pb_gjs_yqpc_radio) {
            limitModeCode = 205;
            updateCountVisibility();
        }  else if (R_id == R.id.pb_gjs_wd_radio) {
            switchViewMode(0, true);
        } else if (R_id == R.id.pb_gjs_cc_radio) {
            switchViewMode(1, true);
        } else if (R_id == R.id.pb_gjs_kc_radio) {
            switchViewMode(2, true);
        } else if (R_id == R.id.pb_gjs_zs_radio) {
            switchViewMode(3, true);
        } else if (R_id == R.id.pb_gjs_zx_radio) {
            switchViewMode(4, true);
        }
    }

    //QUERY数据
    private void requestTickQuery(){
        PbJSONObject json = new PbJSONObject();
        json.put("4", "-1", false);
        json.put("5", String.valueOf(listLimit), false);
        json.put("6", "1", false);
        String param = json.getString();
        // The request id goes into requestCodes[3], so requestCodes needs at least 4 slots. The
        // query is skipped when the quote service or the current contract is missing.
        if(hqModule.mModuleObj != null && currentRecord != null){
            requestCodes[3] = ((PbHQService)hqModule.mModuleObj).HQQueryTick(hqChannelId, accountIndex, currentRecord.MarketID, currentRecord.ContractID, param);
        }
    }

    /**
     * The subscription list is the given code first, then every held contract and the
     * self-selected list. Duplicates are kept as is, and a passed-in list is changed in place.
     */
    private void subscribeQuotes(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> stockList) {
        if (null == stockList) {
            stockList = new ArrayList<PbCodeInfo>();
        }
        if (null != codeInfo) {
            currentCode = codeInfo;
            stockList.add(currentCode);
        }
        holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (holdStockJson != null) {
            JSONArray array = (JSONArray) holdStockJson.get("data");
            if (array != null) {
                for (int i = 0; i < array.size(); ++i) {
                    JSONObject object = (JSONObject) array.get(i);
                    String marketCode = object.b("54");
                    String contractCode = object.b("63");
                    StringBuffer hqContractCode = new StringBuffer();
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, hqContractCode, null);
                    stockList.add(new PbCodeInfo((short) marketID, hqContractCode.toString()));
                }
            }
        }
        stockList.addAll(PbSelfStockManager.getInstance().getSelfStockList());
        PbJSONArray codeArr = new PbJSONArray();
        for (int i = 0; i < stockList.size(); ++i) {
            PbCodeInfo code = stockList.get(i);
            PbJSONObject json = new PbJSONObject();
            json.put("2", PbSTD.IntToString(code.MarketID), false);
            json.put("3", code.ContractID, false);
            codeArr.add(json.getString());
        }
        PbJSONObject json = new PbJSONObject();
        json.put("1", codeArr.getString(), true);
        String param = json.toJSONString();
        if (hqModule.mModuleObj != null) {
            // The subscription id goes into slot 1 of requestCodes.
            requestCodes[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqChannelId, accountIndex, 0, param);
        }
    }
}
