package com.galrero.pbmobile.trade;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    View contentView;
    public View mView;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public ArrayList<Integer> mWTRequestCodeArray;
    private static final int DEFAULT_TWO = 2;
    private boolean dataReady = false;
    private PbCodeInfo codeInfo = null;
    private PbStockRecord mCurrentStockRecord = null;     // 当前代码
    private CheckBox bdCheckBox;
    private View btnSellOpen;
    private View btnBuyClose;
    private View btnSellClose;
    private View btnMarket;
    private View btnOrderA;
    private View btnOrderB;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView downMinText;
    private TextView mLimitUpText;
    private TextView mSummaryText1;
    private TextView mSummaryText2;
    private TextView mSummaryText3;
    private TextView mSummaryText4;
    protected ExecutorService workerThread = Executors.newSingleThreadExecutor();

    private ArrayList<PbTradeZJRecord> mZJRecordList;
    private TextView[] mOptionTextViews;
    private TextView[] mOptionPriceViews;
    private JSONObject holdData;
    private JSONObject mQueryJson = null;
    private PbModuleObject hqModule;
    private int[] requestCodes;
    private int bizType;
    private int bizSubType;
    //方向，开平，价格
    private char mBuySellFlag;
    private char mOpenCloseFlag;
    private String mCurrentOrderId;
    private boolean bdFlag = false;
    private float mMinPriceDelta;

    private float mPriceStep = 0.0001f;
    private int mPriceDecimals = 4;
    private int orderStatus = 106;
    private int fokStateIndex = -1;  // -1 表示按输入框价格下单
    private boolean chaoyiMode = false; // 超价和平常下单的切换
    private boolean lastOrderOk = true;

    /**
     * Returns the order price for one side; '1' and '0' pick opposite quote fields. Returns ""
     * when no contract is selected.
     */
    private String getPriceForDirection(char buySellFlag) {
        String priceStr = "";

        if (mCurrentStockRecord == null) {
            return priceStr;
        }
        // fokStateIndex -1 outside chaoyi mode means the typed price is used as is.
        if (fokStateIndex == -1 && !chaoyiMode) {
            priceStr = priceEdit.getText().toString();
        } else if (!chaoyiMode) {
            // Indexes 0 and 2 map the same two quote fields 72/73 in swapped order per side. 1, 3
            // and 4 read one field for both sides. Any other index yields the market-price label
            // string, not a number.
            switch (fokStateIndex) {
                case 0:
                    if (buySellFlag == '1') {
                        priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
                    } else {
                        priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
                    }
                    break;
                case 1:
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
                    break;
                case 2:
                    if (buySellFlag == '1') {
                        priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
                    } else {
                        priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
                    }
                    break;
                case 3:
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 70);
                    break;
                case 4:
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 71);
                    break;
                default:
                    priceStr = mActivity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
            }

        }

        // Chaoyi mode overrides any price chosen above. It only covers indexes 0 to 2, matching
        // setFokState, which enables the toggle only in that range. For other indexes priceStr
        // stays "".
        if (chaoyiMode) {
            if (fokStateIndex == 0) {
                if (buySellFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
                    // A missing or "----" quote becomes "0" instead of being stepped, so callers
                    // can get a zero price.
                    if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")) {
                        priceStr = "0";
                    } else {
                        // Side '1' steps with false and the other side with true, moving the quote
                        // by one mPriceStep at mPriceDecimals places.
                        priceStr = PbViewTools.getPriceByStep(priceStr, mPriceStep, false, mPriceDecimals);
                    }
                } else {
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
                    if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")) {
                        priceStr = "0";
                    } else {
                        priceStr = PbViewTools.getPriceByStep(priceStr, mPriceStep, true, mPriceDecimals);
                    }
                }
            } else if (fokStateIndex == 1) {
                if (buySellFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
                    if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")) {
                        priceStr = "0";
                    } else {
                        priceStr = PbViewTools.getPriceByStep(priceStr, mPriceStep, false, mPriceDecimals);
                    }
                } else {
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
                    if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")) {
                        priceStr = "0";
                    } else {
                        priceStr = PbViewTools.getPriceByStep(priceStr, mPriceStep, true, mPriceDecimals);
                    }
                }
            } else if (fokStateIndex == 2) {
                if (buySellFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
                    if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")) {
                        priceStr = "0";
                    } else {
                        priceStr = PbViewTools.getPriceByStep(priceStr, mPriceStep, false, mPriceDecimals);
                    }
                } else {
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
                    if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")) {
                        priceStr = "0";
                    } else {
                        priceStr = PbViewTools.getPriceByStep(priceStr, mPriceStep, true, mPriceDecimals);
                    }
                }
            }
        }

        return priceStr;
    }

    //刷新价格默认最小价格变化单位
    private void refreshPriceStep() {
        mMinPriceDelta = 0.0f;
        mPriceStep = 0.0001f;

        if (mCurrentStockRecord == null) {
            return;
        }

        String QueryKey = "";

        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(mCurrentStockRecord.MarketID, mCurrentStockRecord.GroupFlag);

        QueryKey = marketCode;

        JSONArray records = null;
        JSONObject data = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        // Assumes GetStepOptionDealedList never returns null; only a missing "data" array is
        // handled.
        records = (JSONArray) data.get("data");
        if (records == null) {
            return;
        }

        JSONObject record = null;
        int count = records.size();
        for (int i = 0; i < count; i++) {
            record = (JSONObject) records.get(i);
            String marketCode2 = record.getAsString("54");
            String contract = record.getAsString("63");
            String contractID = record.getAsString("1001");
            String exchID = mCurrentStockRecord.ExchContractID;
            String strKey = marketCode2;

            // A record matches by HQ contract ID or exchange contract ID, but only within the same
            // trade market. The first match wins.
            if (contractID.equalsIgnoreCase(mCurrentStockRecord.HQRecord.ContractID) || contract.equalsIgnoreCase(exchID)) {
                if (strKey.equalsIgnoreCase(QueryKey)) {
                    String fieldZXQBW = record.getAsString("280");
                    String fieldQBJW = record.getAsString("245");
                    mMinPriceDelta = PbSTD.StringToValue(fieldZXQBW);
                    mPriceStep = PbSTD.StringToValue(fieldQBJW);
                    // Builds a format like "%.4f" from mPriceDecimals, so a step of 0.0005 shows
                    // as "0.0005". The labels show mPriceStep, not mMinPriceDelta.
                    String formatString = String.format("%%.%df", mPriceDecimals);
                    String strVal = String.format(formatString, mPriceStep);
                    downMinText.setText(strVal);
                    mLimitUpText.setText(strVal);
                    break;
                }
            }
        }
    }

    /**
     * Sends one order record, splitting it when the configured split size is positive and smaller
     * than the volume. isBatch selects both the request code list and the requestCodes slot (10 or
     * 11).
     */
    public void requestWTWithFlag(PbTradeLocalRecord tradeRecord, boolean isBatch) {
        int splitCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_QQ", 0);

        int wtNum = PbSTD.StringToInt(tradeRecord.mWTSL);

        // Equal or smaller volumes, or split 0, go out as a single order.
        if (splitCount > 0 && splitCount < wtNum) {
            if (isBatch) {
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<>();
                }
                // Clearing the shared list drops codes from any earlier split run.
                mWTRequestCodeArray.clear();
                submitBatchWt(mWTRequestCodeArray, wtNum, splitCount, tradeRecord);
            } else {
                if (mKJFSRequestCodeArray == null) {
                    mKJFSRequestCodeArray = new ArrayList<>();
                }
                mKJFSRequestCodeArray.clear();
                submitBatchWt(mKJFSRequestCodeArray, wtNum, splitCount, tradeRecord);
            }
            // Integer division: 25 lots with split 10 gives a count of 2, while three orders (10,
            // 10, 5) are sent.
            showProgress(wtNum / splitCount, false);
        } else {
            if (isBatch) {
                requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1,
                        bizType, bizSubType,
                        tradeRecord.mMarketCode, tradeRecord.mStockCode,
                        tradeRecord.mMMLB, tradeRecord.mKPBZ, tradeRecord.mWTSL,
                        tradeRecord.mWTPrice, tradeRecord.mGDZH,
                        tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
            } else {
                requestCodes[11] = PbJYDataManager.getInstance().Request_WT(-1,
                        bizType, bizSubType,
                        tradeRecord.mMarketCode, tradeRecord.mStockCode,
                        tradeRecord.mMMLB, tradeRecord.mKPBZ, tradeRecord.mWTSL,
                        tradeRecord.mWTPrice, tradeRecord.mGDZH,
                        tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
            }
            showProgress(0, false);
        }
    }

    /**
     * Sends totalSlNum in chunks of splitCount on the single worker thread, so runs queue and
     * never overlap. Example: 25 with split 10 sends 10, 10, 5.
     */
    private void submitBatchWt(ArrayList<Integer> reqCodeArray, int totalSlNum, int splitCount, PbTradeLocalRecord tradeRecord) {
        // Reset before queuing the task, so the loop stops early only when lastOrderOk turns false
        // during this run.
        lastOrderOk = true;
        workerThread.execute(() -> {
            int tempTotalSlNum = totalSlNum;
            while ((tempTotalSlNum > 0) && lastOrderOk) {
                int amountNum = 0;
                if (tempTotalSlNum > splitCount) {
                    amountNum = splitCount;
                } else {
                    amountNum = tempTotalSlNum;
                }
                tempTotalSlNum -= amountNum;
                Integer reqCode = PbJYDataManager.getInstance().Request_WT(-1, bizType, bizSubType,
                        tradeRecord.mMarketCode, tradeRecord.mStockCode,
                        tradeRecord.mMMLB, tradeRecord.mKPBZ, PbSTD.IntToString(amountNum),
                        tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH,
                        tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
                // Appended from the worker thread while the same list may be read elsewhere.
                reqCodeArray.add(reqCode);

                // 请求间隔 200ms
                try {
                    // Keeps at least 200 ms between consecutive order requests.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Order price is carried in mCurrentOrderId, which goes into the price parameter of
     * Request_WT.
     */
    private void submitOrder() {
        //根据代码获取交易市场
        String exchangeID = PbTradeData.GetTradeMarketFromHQMarket(mCurrentStockRecord.MarketID, mCurrentStockRecord.GroupFlag);
        String accountID = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(exchangeID, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(exchangeID);

        int bdFlagValue = (bdFlag == true) ? 1 : 0;

        int splitCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_QQ", 0);

        // A non-numeric amount is parsed by StringToInt; if that gives 0, the single-order branch
        // sends the raw text.
        int orderVol = PbSTD.StringToInt(amountEdit.getText().toString());
        if (splitCount > 0 && splitCount < orderVol) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();

            PbTradeLocalRecord record = new PbTradeLocalRecord();
            record.mMarketCode = exchangeID;
            record.mStockCode = mCurrentStockRecord.ContractID;
            record.mMMLB = mBuySellFlag;
            record.mKPBZ = mOpenCloseFlag;
            record.mWTPrice = mCurrentOrderId;
            record.mGDZH = accountID;
            record.mXWH = xwh;
            record.mBDFlag = bdFlagValue;
            record.mSJType = getSjTypeChar();
            // Progress is set before queuing the split run, unlike requestWTWithFlag, which sets
            // it after.
            showProgress(orderVol / splitCount, false);
            submitBatchWt(mWTRequestCodeArray, orderVol, splitCount, record);
        } else {
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1,
                    bizType, bizSubType,
                    exchangeID,
                    mCurrentStockRecord.ContractID, mBuySellFlag, mOpenCloseFlag,
                    amountEdit.getText().toString(), mCurrentOrderId,
                    accountID, xwh, bdFlagValue, getSjTypeChar(), "");
            showProgress(0, false);
        }
    }

    /**
     * Cancels the order whose ID matches wtBh among today's orders. Nothing is sent when the trade
     * channel is down, no order matches, or the status does not allow cancelling.
     */
    public void requestWTCD(PbTradeLocalRecord selObj, String wtBh) {
        PbTradeReconnectManager reconnectManager = PbTradeReconnectManager.getInstance();
        if (!reconnectManager.wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject mData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        JSONArray m_Array = (JSONArray) mData.get("data");
        JSONObject record = null;
        for (int i = 0; i < m_Array.size(); i++) {
            record = (JSONObject) m_Array.get(i);
            String tmpWTBH = record.getAsString("65");
            // This runs for every record scanned, so on no match selObj.mStockCode holds the last
            // record's code.
            selObj.mStockCode = record.getAsString("63");
            if (tmpWTBH.equalsIgnoreCase(wtBh)) {
                String wtStatusCode = record.getAsString("156");
                if (!PbDataTools.isCDStatusEnabled(wtStatusCode)) {
                    // 当前状态不可撤单
                    return;
                }
                selObj.mWTBH = record.getAsString("65");
                selObj.mWTSHJ = record.getAsString("160");
                // 股东账号
                selObj.mGDZH = selObj.mGDZH;
                selObj.mMarketCode = record.getAsString("54");
                // 席位
                selObj.mXWH = selObj.mXWH;
                selObj.mXDXW = record.getAsString("162");

                selObj.mWTZT = record.getAsString("156");
                selObj.mWTZTMC = record.getAsString("157");

                selObj.mBiaodiCode = record.getAsString("121");
                selObj.mBiaodiMC = record.getAsString("122");

                selObj.mWTPrice = record.getAsString("129");
                selObj.mWTSL = record.getAsString("130");

                selObj.mKZZD = record.getAsString("44");
                requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, bizType, bizSubType,
                        selObj.mWTBH, selObj.mWTSHJ,
                        selObj.mGDZH,
                        selObj.mMarketCode,
                        selObj.mStockCode,
                        selObj.mXWH,
                        selObj.mXDXW,
                        selObj.mKZZD);
                break;
            }
        }
    }

    /**
     * Same trend query as queryTrendSlot4; only the requestCodes slot (0) differs, so responses
     * can be told apart by request code.
     */
    private void queryTrendSlot0() {
        JSONObject obj = new JSONObject();
        obj.put("4", 0);
        obj.put("5", 0);
        obj.put("6", 0);
        obj.put("7", 0);

        String req = obj.toJSONString();
        // Sends nothing when the quote service is unavailable or no code is set, leaving the old
        // slot value.
        if (hqModule.mModuleObj != null && codeInfo != null) {
            requestCodes[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                    bizType, bizSubType, codeInfo.MarketID, codeInfo.ContractID, req);
        }
    }

    private void queryTrendSlot4() {
        JSONObject obj = new JSONObject();
        obj.put("4", 0);
        obj.put("5", 0);
        obj.put("6", 0);
        obj.put("7", 0);

        String req = obj.toJSONString();
        if (hqModule.mModuleObj != null && codeInfo != null) {
            requestCodes[4] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                    bizType, bizSubType, codeInfo.MarketID, codeInfo.ContractID, req);
        }
    }

    /**
     * Requests available quantity for both sides using prices from getPriceForDirection. The
     * side-'0' request (slot 6) is skipped when bdFlag is set, so slot 6 then holds a stale code.
     */
    public void requestKMSL(PbStockRecord srec, char buySellFlag) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Nothing is requested before trade login.
        if ((currentTradeData == null) || (currentTradeData.mTradeLoginFlag == false)) {
            return;
        }
        String exchangeID = PbTradeData.GetTradeMarketFromHQMarket(srec.MarketID, srec.GroupFlag);
        String accountID = currentTradeData.GetGDZHFromMarket(exchangeID, "");
        String seatID = currentTradeData.GetXWHFromMarket(exchangeID);
        String price = getPriceForDirection('0');
        String priceAsk = getPriceForDirection('1');
        int bdFlagValue = (bdFlag == true) ? 1 : 0;
        if (!bdFlag) {
            requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, bizType, bizSubType, exchangeID,
                    srec.ContractID, '0', '0',
                    price, accountID, seatID, bdFlagValue, buySellFlag);
        }
        requestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1, bizType, bizSubType, exchangeID,
                srec.ContractID, '1', '0',
                priceAsk, accountID, seatID, bdFlagValue, buySellFlag);
    }

    public void wtsynflash() {
        // Task id 18 with a 400 ms delay; adding it replaces the last pending task, so bursts of
        // calls collapse into one full query.
        PbFrequencyControlUtils.MyTask myTask = new PbFrequencyControlUtils.MyTask(18, () -> {
            PbJYDataManager.getInstance().wtSynFlash();
            PbLog.d("调用全量查询", " wtsynflash");
        }, 400);
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(myTask);
    }

    public void wtIncreQuery() {
        JSONObject obj = new JSONObject();
        // Field "3" is set to function number 6020 for the incremental query.
        obj.put("3", 6020);
        PbJYDataManager.getInstance().tradeIncreaseQuery(obj.toJSONString());
        PbLog.d("调用增量查询==");
    }

    @Deprecated
    private void requestListQuery() {
        PbJYDataManager.getInstance().Request_ListQuery(6103, bizType, bizSubType, -1, null);
    }

    public void selfUpdate() {
        PbTradeReconnectManager reconnectManager = PbTradeReconnectManager.getInstance();
        if (!reconnectManager.wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(0, true);
        requestDRWT();
    }

    /**
     * Loads the money display items once per trade session. A non-empty cached list is reused;
     * otherwise it is built from the "money_wt" ini section, then from built-in defaults.
     */
    private void initMoneyViews() {
        mSummaryText1 = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj);
        mSummaryText2 = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj_amount);
        mSummaryText3 = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd);
        mSummaryText4 = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd_amount);
        mOptionTextViews = new TextView[]{mSummaryText1, mSummaryText3};
        mOptionPriceViews = new TextView[]{mSummaryText2, mSummaryText4};
        mZJRecordList = new ArrayList<PbTradeZJRecord>();
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (mTradeData == null)
            return;
        if (mTradeData.m_ZJDataList != null && mTradeData.m_ZJDataList.size() > 0) {
            mZJRecordList.addAll(mTradeData.m_ZJDataList);
            return;
        }
        PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
        String section = "money_wt";
        int itemCount = iniFile.ReadInt(section, "icount", 0);
        for (int i = 0; i < itemCount; i++) {
            // Ini keys are 1-based: item1 to itemN for icount N.
            String key = String.format("item%d", i + 1);
            String value = iniFile.ReadString(section, key, "");
            if (value.isEmpty())
                continue;
            // Each value is "title,field1,field2". A missing title skips the line. A missing field
            // stops parsing and keeps the record with its remaining defaults.
            String item = PbSTD.GetValue(value, 1, ',');
            if (item.isEmpty())
                continue;
            PbTradeZJRecord record = new PbTradeZJRecord();
            record.mTitle = item;
            item = PbSTD.GetValue(value, 2, ',');
            if (item.isEmpty()) {
                mTradeData.m_ZJDataList.add(record);
                continue;
            }
            record.mStepVaules[0] = PbSTD.StringToInt(item);
            item = PbSTD.GetValue(value, 3, ',');
            if (item.isEmpty()) {
                mTradeData.m_ZJDataList.add(record);
                continue;
            }
            record.mStepVaules[1] = PbSTD.StringToInt(item);
            mTradeData.m_ZJDataList.add(record);
        }
        // Defaults apply only when the ini yields nothing. -1 marks no backup field for the first
        // item.
        if (mTradeData.m_ZJDataList.size() <= 0) {
            String[] defaultTitles = {"可用资金", "风险度"};
            int[] defaultSteps1 = {93, 345};
            int[] defaultSteps2 = {-1, 107};
            int size = defaultTitles.length;
            for (int i = 0; i < size; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = defaultTitles[i];
                record.mStepVaules[0] = defaultSteps1[i];
                record.mStepVaules[1] = defaultSteps2[i];
                mTradeData.m_ZJDataList.add(record);
            }
        }
        // Only two views exist. More than two configured items would overflow mOptionTextViews in
        // updateMoneyTexts.
        mZJRecordList.addAll(mTradeData.m_ZJDataList);
    }

    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, bizType, bizSubType);
    }

    private void updateMoneyTexts() {
        if (mQueryJson == null)
            mQueryJson = new JSONObject();
        // Overwrites the object made just above, so a null from GetMoney still returns early.
        mQueryJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
        if (mQueryJson == null || dataReady == false)
            return;
        JSONObject record = null;
        JSONArray records = (JSONArray) mQueryJson.get("data");
        if (records != null) {
            int recordCount = records.size();
            // Every money record rewrites the same views, so the last record is the one shown.
            for (int k = 0; k < recordCount; k++) {
                record = (JSONObject) records.get(k);
                int count = mZJRecordList.size();
                for (int i = 0; i < count; i++) {
                    PbTradeZJRecord tmpRecord = mZJRecordList.get(i);
                    mOptionTextViews[i].setText(tmpRecord.mTitle + ":");
                    // Shows the first field; the second is used when the first has no value.
                    String tmpVal = PbTradeData.GetFieldValueStringWithBackup(
                            tmpRecord.mStepVaules[0], tmpRecord.mStepVaules[1],
                            record);
                    if (tmpVal != null)
                        mOptionPriceViews[i].setText(tmpVal);
                    else
                        mOptionPriceViews[i].setText("--");
                }
            }
        } else {
            mSummaryText2.setText("--");
            mSummaryText4.setText("--");
        }

    }

    /**
     * Only acts when bdFlag is set: clears it, unchecks the box, re-enables the order buttons and
     * sets orderStatus back to 106.
     */
    public void setInitBDStatus() {
        if (bdFlag) {
            orderStatus = 106;
            btnMarket.setEnabled(true);
            btnSellOpen.setEnabled(true);
            btnBuyClose.setEnabled(true);
            btnSellClose.setEnabled(true);
            bdCheckBox.setChecked(false);
            btnOrderA.setEnabled(true);
            btnOrderB.setEnabled(true);
            bdFlag = false;
        }
    }

    /**
     * Any index change also leaves chaoyi mode, so the next price comes from the plain mapping.
     */
    private void setFokState(int state) {
        fokStateIndex = state;
        // The chaoyi toggle is only offered for indexes 0 to 2, the cases getPriceForDirection can
        // step.
        if (fokStateIndex > -1 && fokStateIndex < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }

        chaoyiMode = false;
    }


    /**
     * True when a position for the current contract in the same quote market has field "125"
     * starting with '1'. An empty field counts as '0'.
     */
    private boolean isHoldingBd() {
        boolean isHlod = false;
        if (holdData != null && mCurrentStockRecord != null) {
            JSONObject record = null;
            String bidir = "";
            JSONArray records = (JSONArray) holdData.get("data");
            // Assumes holdData has a "data" array; a missing one is not handled.
            int count = records.size();
            for (int i = 0; i < count; i++) {
                record = (JSONObject) records.get(i);
                String code = record.getAsString("63");
                String marketID = record.getAsString("54");
                int hqMarketID = PbTradeData
                        .GetHQMarketFromTradeMarket(marketID, code);
                if (mCurrentStockRecord.ContractID.equalsIgnoreCase(code)
                        && mCurrentStockRecord.HQRecord.MarketID == hqMarketID) {
                    bidir = record.getAsString("125");
                    char bdFlag = TextUtils.isEmpty(bidir) ? '0' : bidir.charAt(0);
                    isHlod = bdFlag == '1' ? true : false;
                    if (isHlod) {
                        return true;
                    }
                }
            }
        }
        return isHlod;
    }
}
