package com.galrero.pbmobile.trade;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    private static final int DEFAULT_TWO = 2;
    private static final int OPTION_TYPE_FOUR = 4;
    private static final int OPTION_TYPE_THREE = 3;
    View contentView;
    private EditText amountEdit;
    private CheckBox bdCheckBox;
    private JSONObject holdData;
    private char mBuySellFlag;
    private char mOpenCloseFlag;
    private String mCurrentOrderId;
    private float mMarginRatio;
    ViewFlipper viewFlipper;
    private int mSelectedIndex = -1;
    private PbCodeInfo codeInfo = null;
    private PbStockRecord mCurrentStockRecord = null;
    private ArrayList<PbTrendRecord> mTrendRecords;
    private PbAlertDialog mConfirmDialog;
    private PbAutoScaleTextView contractNameText;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public boolean mbFok = false;
    private boolean bdFlag = false;
    private int fokStateIndex = -1;
    int defaultStatus = 100;
    // 0: order confirm, 1: close-all confirm, 2: entrust confirm
    int checkStep = 0;

    private String getAvgPriceText() {
        // Returns an empty string when there is no holding data, no current record, or no matching
        // long holding, so callers can always display the result.
        if (this.holdData == null || this.mCurrentStockRecord == null) {
            return "";
        }
        JSONArray data = (JSONArray) this.holdData.get("data");
        if (data == null) {
            return "";
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject o = (JSONObject) data.get(i);
            String marketCode = o.b("54");
            String stockCode = o.b("63");
            StringBuffer otherBuffer = new StringBuffer();
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, otherBuffer, null);
            String code = otherBuffer.toString();
            // A holding matches only when both the converted quote market and the contract code
            // (case-insensitive) equal the current record's. Only entries whose field "112" is 0
            // are used for the average price.
            if (this.mCurrentStockRecord.HQRecord != null && this.mCurrentStockRecord.HQRecord.MarketID == marketID && this.mCurrentStockRecord.HQRecord.ContractID.equalsIgnoreCase(code)) {
                float buySellType = PbSTD.StringToValue(o.b("112"));
                float bdFlag = PbSTD.StringToValue(o.b("125"));
                boolean isBDFlag = bdFlag == 1.0f;
                boolean isBuy = buySellType == 0.0f;
                if (isBuy) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    int market = PbTradeData.GetHQMarketFromTradeMarket(marketCode, stockCode);
                    PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) market, stockCode, false);
                    String avgPriceStr = o.b("136");
                    // With a known price precision, the average is shown with one decimal more
                    // than the quote. For example, PriceDecimal 3 formats with "%.4f". With a
                    // precision of 0, the raw string is returned unformatted.
                    if (stockRecord.PriceDecimal != 0) {
                        String stringFormat = String.format("%%.%df", Integer.valueOf(stockRecord.PriceDecimal + 1));
                        float avgPrice = PbSTD.StringToValue(avgPriceStr);
                        return String.format(stringFormat, Float.valueOf(avgPrice));
                    }
                    return avgPriceStr;
                }
            }
        }
        return "";
    }

    @Override
    public void onCheckFinished() {
        dissmissProgress();
        // Dispatches on checkStep once the profit check ends. 0 shows the ordinary confirmation, 1
        // the close-all confirmation and 2 the entrust confirmation. Any other value closes the
        // progress indicator and shows nothing.
        if (this.checkStep == 0) {
            showOrderConfirmDialog(this.defaultStatus);
        } else if (this.checkStep == 1) {
            showCloseAllConfirm();
        } else if (this.checkStep == 2) {
            showEntrustConfirm();
        }
    }

    @Override
    public void onProfitChecking() {
        showProfitCheckProgress();
    }

    private void showOrderConfirmDialog(int position) {
        String wtAmountStr = this.amountEdit.getText().toString();
        wtAmountStr.isEmpty();
        String operateText = "";
        String buttonText = "";
        // Position codes map to direction flags. 100/104 buy-open, 101/105 sell-close, 102
        // sell-open, 103 buy-close. Any other code leaves mBuySellFlag and mOpenCloseFlag at their
        // previous values and the button text empty.
        if (position == 100 || position == 104) {
            buttonText = "确认买入开仓";
            operateText = "买入开仓";
            this.mBuySellFlag = '0';
            this.mOpenCloseFlag = '0';
        } else if (position == 101 || position == 105) {
            buttonText = "确认卖出平仓";
            operateText = "卖出平仓";
            this.mBuySellFlag = '1';
            this.mOpenCloseFlag = '1';
        } else if (position == 102) {
            buttonText = "确认卖出开仓";
            operateText = "卖出开仓";
            this.mBuySellFlag = '1';
            this.mOpenCloseFlag = '0';
        } else if (position == 103) {
            buttonText = "确认买入平仓";
            operateText = "买入平仓";
            this.mBuySellFlag = '0';
            this.mOpenCloseFlag = '1';
        }
        String operateText2 = this.bdFlag ? operateText + "(备兑)" : operateText;
        // mCurrentOrderId keeps the plain price text from getDirectionText. The special
        // fokStateIndex labels below only replace what is shown in the dialog.
        String wtPriceText = getDirectionText(this.mBuySellFlag);
        this.mCurrentOrderId = wtPriceText;
        // fokStateIndex values 5 to 7 and 15 to 19 take precedence over mbFok. The FOK suffix is
        // applied only when none of them matches.
        if (this.fokStateIndex == 5) {
            wtPriceText = "市价剩余转限价";
        } else if (this.fokStateIndex == 6) {
            wtPriceText = "市价剩余撤销";
        } else if (this.fokStateIndex == 7) {
            wtPriceText = "全额成交或撤销";
        } else if (this.fokStateIndex == 15) {
            wtPriceText = "对手方最优";
        } else if (this.fokStateIndex == 16) {
            wtPriceText = "本方最优";
        } else if (this.fokStateIndex == 17) {
            wtPriceText = "即时成交剩余撤销";
        } else if (this.fokStateIndex == 18) {
            wtPriceText = "最优五档即时成交";
        } else if (this.fokStateIndex == 19) {
            wtPriceText = "全额成交或撤销";
        } else if (this.mbFok) {
            wtPriceText = String.format("限价%s FOK", wtPriceText);
        }
        String bzjText = null;
        // A margin estimate is shown only for uncovered sell-open orders. It is mMarginRatio times
        // the entered amount, to two decimals. For example, ratio 1200.5 and amount 3 gives
        // "3601.50".
        if (position == 102 && !this.bdFlag) {
            updateMarginRatio();
            bzjText = String.format("%.2f", Float.valueOf(this.mMarginRatio * PbSTD.StringToValue(wtAmountStr)));
        }
        // When confirmation is turned off in settings, the order is sent straight away with no
        // dialog.
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            // OptionRecord must be present on mCurrentStockRecord here, because StrikeDate is read
            // without a null check.
            int days = PbViewTools.getDaysDruationFromToday(this.mCurrentStockRecord.OptionRecord.StrikeDate);
            this.mConfirmDialog = new PbAlertDialog(getActivity()).builder();
            this.mConfirmDialog.clear();
            int nearDeadline = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_qq_near_deadline", 0);
            // The expiry warning appears only for opening orders (100 or 102) whose expiry is
            // between 0 and the configured number of days away, inclusive. The default setting of
            // 0 warns only on the expiry day itself.
            if (days < 0 || days > nearDeadline || !(position == 100 || position == 102)) {
                this.mConfirmDialog.setTitle("委托确认").setOptionInfo(this.mCurrentStockRecord.ContractName, this.mCurrentStockRecord.OptionRecord.ContractID, wtPriceText, wtAmountStr, operateText2).setOptionBZJ(bzjText).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                        PbQQTradeOrderFragment.this.sendOrder();
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
                return;
            }
            this.mConfirmDialog.setTitle("委托确认").setMsg1(String.format("该合约剩余%d天到期！", Integer.valueOf(days)), -2873818).setOptionInfo(this.mCurrentStockRecord.ContractName, this.mCurrentStockRecord.OptionRecord.ContractID, wtPriceText, wtAmountStr, operateText2).setOptionBZJ(bzjText).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(buttonText, v -> onSubmitClicked(v)).setNegativeButton("取消", v -> {
            }).show();
            return;
        }
        sendOrder();
    }

    final void onSubmitClicked(View view) {
        sendOrder();
    }

    public void setOptionDataForTLine(PbStockRecord stock, boolean isCycle) {
        if (!isCycle) {
            // Only cyclic updates feed the trend list, and mTrendRecords must already be non-null
            // when isCycle is true.
            return;
        }
        PbTrendRecord trendRecord = new PbTrendRecord();
        // Dividing nUpdateTime by 100000 buckets ticks into coarser slots, so every tick whose
        // update time shares the same quotient lands in one record.
        trendRecord.time = stock.HQRecord.nUpdateTime / 100000;
        trendRecord.volume = stock.HQRecord.currentCJ;
        trendRecord.now = stock.HQRecord.nLastPrice;
        int count = this.mTrendRecords.size();
        // Ticks arriving out of order (time earlier than the last record) are dropped. A tick in
        // the same time slot as the last record is merged into it, adding volume and taking the
        // latest price. A new slot is appended only while the list holds at most 1500 records.
        if (count == 0 || trendRecord.time >= this.mTrendRecords.get(this.mTrendRecords.size() - 1).time) {
            if (count != 0 && trendRecord.time <= this.mTrendRecords.get(this.mTrendRecords.size() - 1).time) {
                PbTrendRecord pre = this.mTrendRecords.get(this.mTrendRecords.size() - 1);
                pre.volume += trendRecord.volume;
                pre.time = trendRecord.time;
                pre.now = trendRecord.now;
                return;
            } else if (count > 1500) {
                return;
            } else {
                this.mTrendRecords.add(trendRecord);
            }
        }
    }

    private void selectOptionByIndex(int selectedIndex) {
        JSONArray data = (JSONArray) this.holdData.get("data");
        // Out-of-range indexes are ignored before any state changes. A negative index is not
        // rejected, and holdData must be non-null.
        if (data == null || selectedIndex > data.size() - 1) {
            return;
        }
        if (this.mSelectedIndex != selectedIndex) {
            this.mSelectedIndex = selectedIndex;
        }
        JSONObject jsonObject = (JSONObject) data.get(selectedIndex);
        String marketCode = jsonObject.b("54");
        String stockCode = jsonObject.b("63");
        StringBuffer otherBuffer = new StringBuffer();
        short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, otherBuffer, null);
        String code = otherBuffer.toString();
        PbStockRecord stockRecord = new PbStockRecord();
        // The global current option is updated only when quote data for the converted market and
        // code is found. The order panel and subscriptions are refreshed either way.
        if (PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, marketID, code, false)) {
            PbCodeInfo pbCodeInfo = new PbCodeInfo();
            pbCodeInfo.ContractID = stockRecord.ContractID;
            pbCodeInfo.MarketID = stockRecord.MarketID;
            pbCodeInfo.GroupFlag = stockRecord.GroupFlag;
            pbCodeInfo.ContractName = stockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);
        }
        updateTradeOrderOptionData(jsonObject.b("137"));
        subscribeHoldingQuotes();
        float bdFlag = PbSTD.StringToValue(jsonObject.b("125"));
        // The covered checkbox follows the selected holding, checked only when field "125" parses
        // to exactly 1.
        this.bdFlag = bdFlag == 1.0f;
        this.bdCheckBox.setChecked(this.bdFlag);
    }

    private void selectSelfStockOption(int pos) {
        // Resetting mSelectedIndex to -1 before the lookup is what lets findOrderVolume search the
        // holdings. findOrderVolume returns "0" immediately once an index is already set.
        this.mSelectedIndex = -1;
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        ArrayList<PbCodeInfo> optionlist = new ArrayList<>();
        this.mSelectedIndex = -1;
        for (int i = 0; i < selfStockList.size(); i++) {
            PbCodeInfo stock = selfStockList.get(i);
            PbNameTable table = PbHQDataManager.getInstance().getNameTable(stock.MarketID);
            if (table != null) {
                PbNameTableItem item = new PbNameTableItem();
                table.getItemData(item, stock.MarketID, stock.ContractID);
                // Only self-selected entries whose name-table market is a stock option are kept.
                // pos indexes this filtered list, not the full self-stock list.
                if (item != null && PbDataTools.isStockQiQuan(item.MarketID)) {
                    optionlist.add(stock);
                }
            }
        }
        if (pos < optionlist.size()) {
            PbCodeInfo info = optionlist.get(pos);
            PbGlobalData.getInstance().setCurrentOption(info);
            this.codeInfo = PbGlobalData.getInstance().getCurrentOption();
            JSONArray data = (JSONArray) this.holdData.get("data");
            if (data == null) {
                return;
            }
            String orderVolume = findOrderVolume(data, info);
            // A volume of "0" is shown as an empty field rather than a zero.
            updateTradeOrderOptionData(orderVolume.equalsIgnoreCase("0") ? "" : orderVolume);
            subscribeHoldingQuotes();
        }
    }

    private String getOrderVolume(JSONObject o) {
        boolean isBuy;
        if (o == null) {
            // A null record yields "0", so callers always receive a string.
            return "0";
        }
        int volume = 0;
        String orderVolume = o.b("137");
        // When field "137" is the value -99999999, the order volume is computed here instead of
        // taken as given. The result is field "135" minus the frozen closing count minus the
        // frozen exercise count, clamped at 0. For example, 10 - 3 - 2 gives 5, and 10 - 8 - 4
        // gives 0.
        if (orderVolume.equalsIgnoreCase("-99999999")) {
            String stockCode = o.b("63");
            String marketCode = o.b("54");
            float totalPositions = PbSTD.StringToValue(o.b("112"));
            // A field "112" value of 0 makes isBuy true, which selects which side's frozen closing
            // count GetPingDJSL returns.
            if (totalPositions == 0.0f) {
                isBuy = true;
            } else {
                isBuy = false;
            }
            int djCloseCount = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(stockCode, marketCode, isBuy);
            int djDeliverCount = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(stockCode, marketCode);
            int excutableCount = ((int) PbSTD.StringToValue(o.b("135"))) - djCloseCount;
            int remainCount = excutableCount - djDeliverCount;
            if (remainCount < 0) {
                volume = 0;
            } else {
                volume = remainCount;
            }
            orderVolume = PbSTD.IntToString(volume);
        }
        return orderVolume;
    }

    private String findOrderVolume(JSONArray data, PbCodeInfo stock) {
        if (data == null || stock == null) {
            return "0";
        }
        String orderVolume = "0";
        // Searching happens only when no holding is already selected and a current option is set.
        // Otherwise the result is "0".
        if (this.mSelectedIndex != -1 || this.codeInfo == null || data.size() <= 0) {
            return "0";
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject o = (JSONObject) data.get(i);
            String stockCode = o.b("63");
            String marketCode = o.b("54");
            StringBuffer otherBuffer = new StringBuffer();
            int market2 = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, otherBuffer, null);
            // The last holding matching the given contract supplies the volume. The index is
            // recorded and the search stops early only when that holding is also the current
            // option.
            if (otherBuffer.toString().equalsIgnoreCase(stock.ContractID) && market2 == stock.MarketID) {
                orderVolume = getOrderVolume(o);
                if (this.codeInfo.MarketID == market2 && this.codeInfo.ContractID.equalsIgnoreCase(otherBuffer.toString())) {
                    this.mSelectedIndex = i;
                    return orderVolume;
                }
            }
        }
        return orderVolume;
    }

    private void handleProfitCheckMessage(Message msg) {
        boolean isBuy;
        // The trade connection is checked first, so no close-all record is built while the channel
        // is down.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", 0).show();
            return;
        }
        int selectedIndex = msg.arg1;
        if (this.holdData != null) {
            JSONArray data = (JSONArray) this.holdData.get("data");
            // The index comes from msg.arg1 and is only checked against the upper bound, so a
            // negative arg1 would throw. data is assumed non-null whenever holdData is set.
            if (selectedIndex < data.size()) {
                JSONObject jsonObject = (JSONObject) data.get(selectedIndex);
                String bdFlagText = jsonObject.b("125");
                char bdFlag = TextUtils.isEmpty(bdFlagText) ? '0' : bdFlagText.charAt(0);
                boolean isBD = bdFlag == '1';
                float totalPositions = PbSTD.StringToValue(jsonObject.b("112"));
                if (totalPositions == 0.0f) {
                    isBuy = true;
                } else {
                    isBuy = false;
                }
                String contactName = jsonObject.b("64");
                String avgPrice = jsonObject.b("136");
                String contractCode = jsonObject.b("63");
                String marketCode = jsonObject.b("54");
                String orderVolume = getOrderVolume(jsonObject);
                String alertMsg = String.format("%s        均价：%s    %s张", contactName, avgPrice, orderVolume);
                // The shared close-all record is cleared before refilling, so fields not set below
                // do not carry over from an earlier request.
                this.mTradeRecordQBPC.clear();
                JSONArray hrynjsonArray = (JSONArray) this.holdData.get("data");
                JSONObject o = (JSONObject) hrynjsonArray.get(selectedIndex);
                String stockCode2 = o.b("63");
                String marketCode2 = o.b("54");
                this.mTradeRecordQBPC.mMarketCode = marketCode2;
                this.mTradeRecordQBPC.mStockCode = stockCode2;
                String buySellType = o.b("112");
                // Field "112" starting with '0' closes with mMMLB '1'; any other value closes with
                // mMMLB '0'. The covered flag is only read on the second branch. On the first
                // branch mBDFlag keeps whatever value clear() left. charAt(0) throws if field
                // "112" is empty.
                if (buySellType.charAt(0) == '0') {
                    this.mTradeRecordQBPC.mMMLB = '1';
                } else {
                    this.mTradeRecordQBPC.mMMLB = '0';
                    String bdFlagText2 = o.b("125");
                    char bdFlag2 = TextUtils.isEmpty(bdFlagText2) ? '0' : bdFlagText2.charAt(0);
                    boolean isBD2 = bdFlag2 == '1';
                    if (isBD2) {
                        this.mTradeRecordQBPC.mBDFlag = 1;
                    } else {
                        this.mTradeRecordQBPC.mBDFlag = 0;
                    }
                }
                int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(marketCode2, stockCode2);
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) hqMarket, contractCode, false);
                int defaultMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QQ", 0);
                String wtPriceStr = getPriceByMode(defaultMode, stockRecord, this.mTradeRecordQBPC.mMMLB, true);
                this.mTradeRecordQBPC.mWTPrice = wtPriceStr;
                this.mTradeRecordQBPC.mWTSL = orderVolume;
                // mKPBZ '1' marks every close-all record as a closing order. mSJType '0' is set
                // for all of them.
                this.mTradeRecordQBPC.mKPBZ = '1';
                if (this.mTradeRecordQBPC.mBDFlag == 1) {
                    String buySellString = wtPriceStr + " 备兑";
                }
                String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode2, "");
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode2);
                this.mTradeRecordQBPC.mGDZH = gdzh;
                this.mTradeRecordQBPC.mXWH = xwh;
                this.mTradeRecordQBPC.mSJType = '0';
                this.mTradeRecordQBPC.contractName = contactName;
                ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
                tradeInfo.wtVolume = this.mTradeRecordQBPC.mWTSL;
                tradeInfo.averagePrice = getAvgPriceText();
                tradeInfo.wtPrice = this.mTradeRecordQBPC.mWTPrice;
                tradeInfo.BDFlag = this.mTradeRecordQBPC.mBDFlag;
                tradeInfo.KPBZ = this.mTradeRecordQBPC.mKPBZ;
                tradeInfo.MMLB = this.mTradeRecordQBPC.mMMLB;
                tradeInfo.sjType = this.mTradeRecordQBPC.mSJType;
                // checkStep must be set before submitOrderCheck, because onCheckFinished uses it
                // to pick the close-all dialog rather than the ordinary order confirmation.
                this.checkStep = 1;
                submitOrderCheck(tradeInfo);
            }
        }
    }

    private void showCloseAllConfirm() {
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            String wtPriceStr = this.mTradeRecordQBPC.mWTPrice;
            String stockName = this.mTradeRecordQBPC.contractName != null ? this.mTradeRecordQBPC.contractName : this.mTradeRecordQBPC.mStockCode;
            String opration = this.mTradeRecordQBPC.mMMLB == '1' ? "卖出平仓" : "买入平仓";
            if (this.mTradeRecordQBPC.mBDFlag == 1) {
                opration = opration + "(备兑)";
            }
            // An existing dialog is dismissed and reused rather than rebuilt. clear() then drops
            // content left from its previous use.
            if (this.mConfirmDialog != null) {
                this.mConfirmDialog.dismiss();
            } else {
                this.mConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            this.mConfirmDialog.clear();
            this.mConfirmDialog.setTitle("委托确认").setOptionInfo(stockName, this.mTradeRecordQBPC.mStockCode, wtPriceStr, this.mTradeRecordQBPC.mWTSL, null).setOptionJYLX(opration).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认全部平仓", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                    // The covered status is reset only after a confirmed close-all, not when the
                    // dialog is cancelled. When confirmation is disabled, the request is sent
                    // without that reset.
                    PbQQTradeOrderFragment.this.requestWTWithFlag(PbQQTradeOrderFragment.this.mTradeRecordQBPC, true);
                    PbQQTradeOrderFragment.this.setInitBDStatus();
                    MethodInfo.onClickEventEnd();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
            return;
        }
        requestWTWithFlag(this.mTradeRecordQBPC, true);
    }

    private void showCancelConfirm(final int cancelType, int count) {
        // A zero count produces no dialog, and the connection is not checked in that case.
        if (count == 0) {
            return;
        }
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", 0).show();
            return;
        }
        if (this.mConfirmDialog != null) {
            this.mConfirmDialog.dismiss();
        } else {
            this.mConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        this.mConfirmDialog.clear();
        String message = String.format("您确认撤销这%s笔委托吗？\n", Integer.valueOf(count));
        this.mConfirmDialog.setTitle("撤单确认").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                PbQQTradeOrderFragment.this.sendBatchCancel(cancelType);
                MethodInfo.onClickEventEnd();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }
}
