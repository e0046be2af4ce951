package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 证券交易买卖操作界面
 *
 */
@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener
{
    PbViewFlipper viewFlipper;
    private ArrayList<PbGdzhData> mGdzhList;// 股东帐户列表
    private TextView mMaxBuyCountView, mMaxSellCountView;           /* 最大买入、卖出数量 */
    TextView amountHintView;
    private EditText amountEdit;

    private PbAutoScaleTextView limitUpPriceText;
    private PbAutoScaleTextView limitDownPriceText;

    private TextView bidPriceText;
    private TextView askPriceText;
    private TextView bottomHintView;
    private TextView buyPriceLabel;
    private PbAutoScaleTextView amountLabel;
    private PbAutoScaleTextView highPriceText;
    private PbAutoScaleTextView buyPriceText;
    TextView titleView;

    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;//个股信息

    private float priceStep = 0.01f;// 价格步长
    private int priceDecimals = 2;//证券价格保留的小数点位数

    private PbAutoCompleteTextView codeInput;
    protected char mMMLB;

    protected int mOwner;
    protected int mReceiver;
    protected boolean mIsBuyOrSellView = true;
    private PbQqSJPopWindow mPopWindow;
    private EditText priceEdit;

    private int selectedIndex = -1;
    private int orderModeIndex = -1;
    private Timer mKMSLTimer = null;
    private PbZqTrendFiveView trendFiveView;

    /* 融资融券 */
    protected int ZQRQ_PTMR = 0;
    protected int ZQRQ_RZMR = 1;
    protected int ZQRQ_MQHQ = 2;

    protected int ZQRQ_PTMC = 3;
    protected int ZQRQ_RQMC = 4;
    protected int ZQRQ_MQHK = 5;

    protected int mCurrentRZRQBuyType = ZQRQ_PTMR;//当前融资融券买入类型
    protected int mCurrentRZRQSellType = ZQRQ_PTMC;//当前融资融券卖出类型

    private boolean hasDrwtData = false;
    private boolean chaoYiPicked = false; // 是否真正选择了超一档

    private PbModuleObject mModuleObject;

    private JSONObject mHoldStockData;
    private JSONObject accountInfoJson;
    private int[] mRequestIds;
    boolean bondsBackReverse;
    private ArrayList<PbCodeInfo> codeInfoList;
    private int selectedIndex2;

    private void setDefaultQuantity() {
        int i = getDefaultOrderCount();// 默认委托数量
        amountEdit.setText(PbSTD.IntToString(i));
    }

    /**
     * 设置国债逆回购委托数量
     */
    private void refreshBondsView(boolean b) {
        updateBondsReverseRepoView();

        updateFundsText();

        setDefaultQuantity();
    }

    /**
     * 委托数量点击+、-按钮，变化的值
     */
    private String getQuantityStepText() {

        return PbSTD.IntToString(getQuantityStep());
    }

    private int getQuantityStep() {
        //当前合约是上海国债逆回购
        if(currentCodeInfo != null && currentCodeInfo.ContractID != null && PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, currentCodeInfo.ContractID))
        {
            PbNameTableItem it = this.getCurrentNameTableItem();
            if (it.VolUnit != 0) {
                // Worked number: with VolUnit 10 the step is 100000 / 10 = 10. A VolUnit of 0
                // falls through to the configured step, which avoids a divide by zero.
                return 100000/it.VolUnit;
            }

        }
        //当前合约是深圳国债逆回购
        else if(currentCodeInfo != null && currentCodeInfo.ContractID != null && PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag))
        {
            PbNameTableItem it = this.getCurrentNameTableItem();
            if (it.VolUnit != 0) {
                // Worked number: with VolUnit 10 the step is 1000 / 10 = 100. A VolUnit of 0 falls
                // through to the configured step.
                return 1000/it.VolUnit;
            }

        }

        // Used for ordinary contracts, and for repo contracts whose name table item has VolUnit 0.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_ZQ", 100);
    }
    private PbNameTableItem getCurrentNameTableItem() {
        // A fresh item is returned even when the market has no name table, so callers get VolUnit
        // 0 and take their fallback path.
        PbNameTableItem nameItem = new PbNameTableItem();

        short market = currentCodeInfo.MarketID;
        String code = currentCodeInfo.ContractID;

        PbNameTable hqNameTable = PbHQDataManager.getInstance().getNameTable(market);
        if (hqNameTable != null) {
            hqNameTable.getItemData(nameItem, market, code);
        }
        return nameItem;
    }

    /**
     * 默认委托数量
     */
    private int getDefaultOrderCount() {
        //当前合约是上海国债逆回购
        if(currentCodeInfo != null && currentCodeInfo.ContractID != null && PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, currentCodeInfo.ContractID))
        {
            PbNameTableItem it = this.getCurrentNameTableItem();
            if (it.VolUnit != 0) {
                // Same rule as the quantity step: the Shanghai reverse repo default is 100000 /
                // VolUnit, and VolUnit 0 falls back to the stored setting.
                return 100000/it.VolUnit;
            }

        }
        //当前合约是深圳国债逆回购
        else if(currentCodeInfo != null && currentCodeInfo.ContractID != null && PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag))
        {
            PbNameTableItem it = this.getCurrentNameTableItem();
            if (it.VolUnit != 0) {
                // The Shenzhen reverse repo default is 1000 / VolUnit. When VolUnit is 0 the
                // stored setting, default 100, is used.
                return 1000/it.VolUnit;
            }

        }

        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_ZQ", 100);
    }
    /**
     * 设置KMSL更新Timer
     */
    private void scheduleKMSLRequest(long delay) {
        // Any pending request is cancelled first, so rapid edits leave at most one scheduled
        // query.
        cancelKMSLTimer();

        // No timer is started while the price field is empty, so no quantity query is sent without
        // a price.
        if (priceEdit.getText().length() > 0) {
            mKMSLTimer = new Timer();
            mKMSLTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not the UI thread. It reads the fields current at
                    // fire time, not at schedule time.
                    char priceMode = getPriceModeChar();

                    if (currentStockRecord != null && !currentStockRecord.ContractID.isEmpty()) {
                        requestKMSL(currentStockRecord, priceMode);
                    }
                }
            }, delay);
        }
    }

    /**
     * 根据当前的委托价格方式，获取下单价格
     */
    private String getOrderPriceText(char direction) {
        String orderPrice = "";
        if (currentStockRecord == null) {
            return "";
        }
        // The -1 mode, or a picked over-one-tick mode, goes down this branch. Only a picked
        // over-one-tick mode shifts the quote by one price step. Otherwise the price typed by the
        // user is used.
        if (orderModeIndex == -1 || chaoYiPicked) {
            if (chaoYiPicked) {
                if (orderModeIndex == 0) {
                    if (isBuyDirection(direction)) {
                        String ask1 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        // A missing or "----" quote gives "0" rather than an empty price, so
                        // callers always get a numeric string.
                        if (ask1 == null || ask1.isEmpty() || ask1.equalsIgnoreCase("----")) {
                            return "0";
                        }

                        // A buy is priced one step off ask1 and a sell one step off bid1, using
                        // priceStep and priceDecimals, so these two fields must match the current
                        // contract before this runs.
                        orderPrice = PbViewTools.getPriceByStep(ask1, priceStep, false, priceDecimals);
                    } else {
                        String bid1 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (bid1 == null || bid1.isEmpty() || bid1.equalsIgnoreCase("----")) {
                            return "0";
                        }

                        orderPrice = PbViewTools.getPriceByStep(bid1, priceStep, true, priceDecimals);
                    }
                } else if (orderModeIndex == 1) {
                    // String.valueOf never returns null, so the null check here only matters for
                    // the string content.
                    String tempPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
                    if (tempPrice == null || tempPrice.isEmpty() || tempPrice.equalsIgnoreCase("----")) {
                        return "0";
                    }

                    if (isBuyDirection(direction)) // 买单
                    {
                        orderPrice = PbViewTools.getPriceByStep(tempPrice, priceStep, false, priceDecimals);
                    } else // 卖单
                    {
                        orderPrice = PbViewTools.getPriceByStep(tempPrice, priceStep, true, priceDecimals);
                    }
                } else if (orderModeIndex == 2) {
                    // Mode 2 is the mirror of mode 0: a buy takes bid1 and a sell takes ask1.
                    if (isBuyDirection(direction)) {
                        String bid1 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (bid1 == null || bid1.isEmpty() || bid1.equalsIgnoreCase("----")) {
                            return "0";
                        }

                        orderPrice = PbViewTools.getPriceByStep(bid1, priceStep, false, priceDecimals);
                    } else {
                        String ask1 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if (ask1 == null || ask1.isEmpty() || ask1.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        orderPrice = PbViewTools.getPriceByStep(ask1, priceStep, true, priceDecimals);
                    }
                }
            } else {
                orderPrice = priceEdit.getText().toString();
            }
        } else {
            // Without an over-one-tick pick, the raw quote string is returned unshifted, and it
            // may be "----". Any other mode index gives the market price label text instead of a
            // number.
            switch (orderModeIndex) {
                case 0: {
                    if (isBuyDirection(direction)) {
                        orderPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    } else {
                        orderPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                }
                break;
                case 1: {
                    orderPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
                }
                break;
                case 2: {
                    if (isBuyDirection(direction)) {
                        orderPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    } else {
                        orderPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    }
                }
                break;
                default:
                    // A localized label, not a number, so callers must not parse this result as a
                    // price.
                    orderPrice = getResources().getString(R.string.IDS_QQ_ShiJia);
                    break;
            }
        }
        return orderPrice;
    }

    /**
     * 根据当前的委托价格方式, 获取价格方式标记
     */
    private char getPriceModeChar() {
        char modeChar = '0';
        // Indexes 18 and 20 both map to 'a'. Any index not listed, including -1, gives '0'.
        if (orderModeIndex == 20) {
            modeChar = 'a';
        } else if (orderModeIndex == 21) {
            modeChar = 'b';
        } else if (orderModeIndex == 15) {
            modeChar = 'e';
        } else if (orderModeIndex == 16) {
            modeChar = 'f';
        } else if (orderModeIndex == 17) {
            modeChar = 'c';
        } else if (orderModeIndex == 18) {
            modeChar = 'a';
        } else if (orderModeIndex == 19) {
            modeChar = 'd';
        }
        return modeChar;
    }

    public void requestKMSL(PbStockRecord record, char priceMode) {
        if (record == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Nothing is requested before trade login, so the quantity views keep their old values.
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
        String holder = tradeData.GetGDZHFromMarket(market, "");
        String byway = tradeData.GetXWHFromMarket(market);
        // '0' is not treated as a buy by this call, so the sell-side quote path of
        // getOrderPriceText is used for the price.
        String orderPrice = getOrderPriceText('0');


        // Slot 6 of mRequestIds holds the latest quantity request id. Each branch overwrites it,
        // so only the last reply can be matched.
        if(mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_RZMR)
        {
            mRequestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, market, record.ContractID, 'a', '0', orderPrice, holder, byway, 0, priceMode);
        }
        else if(mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_MQHQ)
        {
            mRequestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, market, record.ContractID, 'c', '0', orderPrice, holder, byway, 0, priceMode);
        }
        else if(mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_PTMR)
        {
            // An ordinary buy on a margin account is sent as type 'g', and on a normal account as
            // '0'.
            char B_Sell_Type = (isRZRQAccount()?'g':'0');
            mRequestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, market, record.ContractID, B_Sell_Type, '0', orderPrice, holder, byway, 0, priceMode);
        }
        else if(!mIsBuyOrSellView && (mCurrentRZRQSellType == ZQRQ_RQMC || mCurrentRZRQSellType == ZQRQ_MQHK))
        {
            mRequestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, market, record.ContractID, 'g', '0', orderPrice, holder, byway, 0, priceMode);
        }
        else if(!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_PTMC)
        {
            char B_Sell_Type = (isRZRQAccount()?'g':'0');
            mRequestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, market, record.ContractID, B_Sell_Type, '0', orderPrice, holder, byway, 0, priceMode);
        }
        else
        {
            char B_Sell_Type = (isRZRQAccount()?'g':'0');
            mRequestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, market, record.ContractID, B_Sell_Type, '0', orderPrice, holder, byway, 0, priceMode);
        }

        // A short sale sends a second query into slot 7, in addition to the one in slot 6.
        if(!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC)//融券卖出
        {
            mRequestIds[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, market, record.ContractID, 'b', '0', orderPrice, holder, byway, 0, priceMode);
        }

    }

    private void requestMaxOrderLimit(PbCodeInfo codeInfo, char priceMode) {
        if (codeInfo == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        String market = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
        String holder = tradeData.GetGDZHFromMarket(market, "");
        String byway = tradeData.GetXWHFromMarket(market);
        // Slot 18 of mRequestIds holds the id of this request.
        mRequestIds[18] = PbJYDataManager.getInstance().Request_SJZYTS(-1, mOwner, mReceiver, market, codeInfo.ContractID, holder, byway, priceMode );
    }

    private void cancelKMSLTimer() {
        if (mKMSLTimer != null) {
            mKMSLTimer.cancel();
        }

        // Cleared even when no timer exists, so a later call always starts fresh.
        mKMSLTimer = null;
    }

    /**
     * 加载资金数据
     */
    private void loadMoneyData() {
        // The new object is always replaced by GetMoney's result on the next line.
        if (drwtJson == null) {
            drwtJson = new JSONObject();
        }
        drwtJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    private JSONObject drwtJson;

    private PbZqCCView ccView;

    /**
     * 更新资金和持仓视图
     */
    public void updateChiCang(boolean doRequest) {

        if (doRequest) {
            // Only the request path returns early without trade data. With doRequest false the
            // cached data is redrawn.
            if(PbJYDataManager.getInstance().getCurrentTradeData() == null)
            {
                return;
            }
            // 持仓数据
            mHoldStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            // The view gets a deep copy, so later changes to the trade data's holdings do not
            // alter what it shows.
            accountInfoJson = PbTradeData.deepCopy(mHoldStockData);
        }

        if (ccView != null) {
            if (doRequest) {
                ccView.updateData(accountInfoJson);
                // Each fresh holdings load also resubscribes quotes for the current code and all
                // held contracts.
                subscribeHoldingQuotes(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }

    /**
     * 订阅行情
     */
    private void subscribeHoldingQuotes(PbCodeInfo CodeInfo, ArrayList<PbCodeInfo> list) {
        if (list == null) {
            list = new ArrayList<PbCodeInfo>();
        }
        // A non-null argument replaces the current contract as a side effect.
        if (CodeInfo != null) {
            currentCodeInfo = CodeInfo;
        }

        // add current code to subscribe
        if (currentCodeInfo != null) {
            if (!list.contains(currentCodeInfo)) {
                list.add(currentCodeInfo);
            }
        }

        // Taken after the current code is added, so holdings that match the current contract are
        // not added again.
        int originSize = list.size();

        // 持仓合约
        mHoldStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        accountInfoJson = PbTradeData.deepCopy(mHoldStockData); // 持仓
        if (accountInfoJson != null) {
            JSONArray holds = (JSONArray) accountInfoJson.get("data");
            if (holds != null) {
                for (int i = 0; i < holds.size(); i++) {
                    JSONObject holdItem = (JSONObject) holds.get(i);
                    String tmpTradeMarket = holdItem.getAsString("54");
                    String tmpCode = holdItem.getAsString("63");
                    StringBuffer sParamCode = new StringBuffer();
                    StringBuffer sParamMarket = new StringBuffer();
                    // Trade market and code are mapped back to the quote market, so they can be
                    // compared with quote-side PbCodeInfo entries.
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmpTradeMarket, tmpCode, sParamCode, sParamMarket);

                    boolean isOld = true;
                    // Only the first originSize entries are scanned, and originSize grows with
                    // each added entry, so a holding already added earlier in this loop is matched
                    // and not added twice.
                    for (int j = 0; j < originSize; j++) // 不能使用list.size()，会越来越大
                    {
                        if (hqMarket == list.get(j).MarketID && sParamCode.toString().equalsIgnoreCase(list.get(j).ContractID)) {
                            isOld = false;
                            break;
                        }
                    }

                    if (isOld) {
                        list.add(new PbCodeInfo((short) hqMarket, sParamCode.toString()));
                        originSize++;
                    }
                }
            }
        }

        if (codeInfoList != null && codeInfoList.size() > 0) {
            for (int i = 0; i < codeInfoList.size(); i++) {
                PbCodeInfo holdCode = codeInfoList.get(i);
                boolean newItem = true;
                // Same bounded scan as above: codeInfoList entries already in the list, from the
                // current code or from holdings, are skipped and duplicates are never sent in the
                // subscription.
                for (int j = 0; j < originSize; j++) {
                    if (holdCode.MarketID == list.get(j).MarketID && holdCode.ContractID.equalsIgnoreCase(list.get(j).ContractID)) {
                        newItem = false;
                        break;
                    }
                }

                if (newItem) {
                    list.add(holdCode);
                    originSize++;
                }
            }
        }

        // 拼接JSON
        PbJSONArray data = new PbJSONArray();
        for (int i = 0; i < list.size(); i++) {
            PbCodeInfo codeInfo = list.get(i);
            PbJSONObject codeJson = new PbJSONObject();
            codeJson.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            codeJson.put("3", codeInfo.ContractID, false);
            data.add(codeJson.getString());
        }

        PbJSONObject subscribe = new PbJSONObject();
        // The subscription body holds a single key "1" whose value is the array of market/code
        // pairs.
        subscribe.put("1", data.getString(), true);
        String subscribeJson = subscribe.toJSONString();

        // 订阅行情
        if (mModuleObject.mModuleObj != null) {
            // Slot 1 of mRequestIds tracks the subscription. No request is sent while the quote
            // module is not bound.
            mRequestIds[1] = ((PbHQService) mModuleObject.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, subscribeJson);
        }
    }

    public void updateAllView() {
        updateHQView("", false, false);
        updateDrwtInfoViews();
    }

    public void updateHQView(String num, boolean updatePriceType, boolean reset) {
        // With reset true the code input and page name are left as they are.
        if (currentCodeInfo != null && !reset) {
            codeInput.setText(currentCodeInfo.ContractID);
            updatePageName();
        }

        if (currentCodeInfo != null && updatePriceType) {
            if (mPopWindow != null) {
                mPopWindow.initSelected(); //初始化选中状态
            }

            // Selects the first shareholder account whose trade market matches the contract. If
            // none matches, the current selection stays.
            for (int i = 0; i < mGdzhList.size(); i++) {
                PbGdzhData gdzhData = mGdzhList.get(i);
                final String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag);
                if (gdzhData.mTradeMarket.equalsIgnoreCase(tradeMarket)) {
                    showGdzhAt(i);
                    break;
                }
            }

            loadOrderModeSettings();

            // A passed-in quantity is used only outside price mode. Otherwise the default count
            // replaces it.
            if (!num.isEmpty() && !isPriceMode()) {
                amountEdit.setText(num);
            } else {
                int f = getDefaultOrderCount();
                amountEdit.setText(String.valueOf(f));
            }

        }

        if (currentStockRecord != null) {
            updateStockViews();
        }

        // With mode -1 the buy/sell button is not refreshed here.
        if (orderModeIndex != -1) {
            String orderPrice = getOrderPriceText(mMMLB);
            updateBuySellButton(orderPrice);
        }

    }

    /**
     * 更新行情数据视图
     */
    private void updateStockViews() {
        if (currentStockRecord != null) {
            highPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 5));
            highPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));
            bidPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 24));
            bidPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 24));
            askPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            amountLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            amountLabel.setText(PbViewTools.getStringByFieldID(currentStockRecord, 73));
            buyPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            buyPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 72));

            limitUpPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 70));
            limitDownPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 71));

        }
    }

    private void updateTrendView() {
        if (this.trendFiveView != null) {
            this.trendFiveView.updateData(currentStockRecord);
        }
    }

    /**
     * 更新最大买入、卖出手数视图
     */
    public void updateKMSLView(int[] kmsl) {
        // Quantity replies are ignored until delegation data has arrived. kmsl must hold at least
        // two values: buy then sell.
        if (!hasDrwtData) return;

        String maxBuy = String.valueOf(kmsl[0]);
        mMaxBuyCountView.setText(maxBuy);

        String maxSell = String.valueOf(kmsl[1]);
        mMaxSellCountView.setText(maxSell);
    }

    /**
     * 获取当前合约持仓记录中的数量
     */
    private int getHoldingVolume() {
        // Only an empty, non-null holdings copy triggers a reload. A null copy gives 0.
        if (this.accountInfoJson != null && this.accountInfoJson.size() == 0) {
            mHoldStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            this.accountInfoJson = PbTradeData.deepCopy(mHoldStockData);
        }

        int volume = 0;
        if (accountInfoJson != null) {
            JSONArray holds = (JSONArray) accountInfoJson.get("data");
            if (holds == null) {
                return 0;
            }

            // 查找当前合约所在的持仓记录
            if (selectedIndex == -1 && currentCodeInfo != null && holds.size() > 0) {
                for (int i = 0; i < holds.size(); i++) {
                    JSONObject holdItem = (JSONObject) holds.get(i);
                    String tmpCode = holdItem.getAsString("63");
                    String tmpTradeMarket = holdItem.getAsString("54");
                    StringBuffer sParamCode = new StringBuffer();
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmpTradeMarket, tmpCode, sParamCode, new StringBuffer());
                    if (currentCodeInfo.MarketID == hqMarket && currentCodeInfo.ContractID.equalsIgnoreCase(sParamCode.toString())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            // A stale index beyond the current row count gives 0 rather than an exception.
            if (selectedIndex == -1 || selectedIndex > holds.size() - 1) {
                return 0;
            }

            // A non-numeric quantity string is converted by PbSTD, and the double is cut to an
            // int.
            volume = (int) PbSTD.StringToDouble(((JSONObject) holds.get(selectedIndex)).getAsString("137"));
        }
        return volume;
    }
}
