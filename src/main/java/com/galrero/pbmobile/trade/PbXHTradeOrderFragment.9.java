package com.galrero.pbmobile.trade;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    ArrayList<PbStockSearchDataItem> searchItems;
    private ImageView clearIcon;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    private PbModuleObject moduleObject;
    private int accountId;
    private int branchId;
    private int[] holdCounts;
    private JSONObject holdStockData;
    private TextView buyOpenTitle;
    private TextView highPriceText;
    private PbAlertDialog alertDialog = null;
    private Dialog progressDialog = null;
    private char bsDirection;
    private int[] requestCodes;
    private PbCodeInfo currentCodeInfo2;
    ViewFlipper viewFlipper;
    private RadioGroup radioGroup;
    private int MODE_FILTER = 1000;
    private int MODE_GEGU = 1001;
    private int currentMode = MODE_FILTER;
    private PbCodeInfo currentCodeInfo;//当前选中的股票
    private PbStockRecord currentStock;
    private float priceStep;
    private int orderMode;
    private boolean chaoYiMode;
    int filterSize;
    private Timer refreshTimer = null;
    private boolean isTimerRunning;
    private Timer countdownTimer;
    private long lastRequestTime;
    boolean alertSuppressed;
    PbHandler messageHandler;


    /**
     * A market ID of 0 leaves currentMode unchanged, as do markets matched by neither test.
     */
    private void updateUnitByMarket(int marketId, int categoryId) {
        if (marketId == 0) {
            return;
        }
        if (PbDataTools.isStockCash_QH(marketId, categoryId)) {
            currentMode = MODE_FILTER;
        } else if (PbDataTools.isStockCash_GuPiao(marketId)) {
            currentMode = MODE_GEGU;
        }
    }


    /**
     * Fills the two price labels according to orderMode: 0 shows fields 73 and 72, 1 shows field 5
     * in both, 2 shows fields 72 and 73, and -1 shows the typed price for bsDirection. With no
     * current stock, both show "----".
     */
    public void updateOrderPriceBtn() {
        if (currentStock == null) {
            buyOpenTitle.setText("----");
            highPriceText.setText("----");
            return;
        }

        if (!chaoYiMode) {
            if (orderMode == 0) {
                String lowPriceText = PbViewTools.getStringByFieldID(currentStock, 73);
                String highPriceTextTemp = PbViewTools.getStringByFieldID(currentStock, 72);

                buyOpenTitle.setText(lowPriceText);
                highPriceText.setText(highPriceTextTemp);

            } else if (orderMode == 1) {
                String lowPriceText = PbViewTools.getStringByFieldID(currentStock, 5);
                String highPriceTextTemp = PbViewTools.getStringByFieldID(currentStock, 5);

                buyOpenTitle.setText(lowPriceText);
                highPriceText.setText(highPriceTextTemp);
            } else if (orderMode == 2) {
                String lowPriceText = PbViewTools.getStringByFieldID(currentStock, 72);
                String highPriceTextTemp = PbViewTools.getStringByFieldID(currentStock, 73);

                buyOpenTitle.setText(lowPriceText);
                highPriceText.setText(highPriceTextTemp);
            } else if (orderMode == -1) {
                String oldStrPrice = getPriceText(bsDirection);
                if (TextUtils.isEmpty(oldStrPrice)) {
                    oldStrPrice = this.getResources().getString(R.string.IDS_Null);
                }

                buyOpenTitle.setText(oldStrPrice);
                highPriceText.setText(oldStrPrice);
            }
        } else {
            // In chaoYiMode, an orderMode outside 0..2 leaves both strings empty, so both labels
            // show "--".
            String lowPriceText = "";
            String highPriceText = "";

            if (orderMode == 0) {
                lowPriceText = PbViewTools.getStringByFieldID(currentStock, 73);
                highPriceText = PbViewTools.getStringByFieldID(currentStock, 72);
            } else if (orderMode == 1) {
                lowPriceText = PbViewTools.getStringByFieldID(currentStock, 5);
                highPriceText = PbViewTools.getStringByFieldID(currentStock, 5);

            } else if (orderMode == 2) {

                lowPriceText = PbViewTools.getStringByFieldID(currentStock, 72);
                highPriceText = PbViewTools.getStringByFieldID(currentStock, 73);
            }

            if (lowPriceText.isEmpty()) {
                lowPriceText = "--";
            } else if (!lowPriceText.equalsIgnoreCase("----")) {
                lowPriceText = PbViewTools.getPriceByStep(lowPriceText, priceStep, true, currentStock.PriceDecimal);
            }

            if (highPriceText.isEmpty()) {
                highPriceText = "--";
            } else if (!highPriceText.equalsIgnoreCase("----")) {
                highPriceText = PbViewTools.getPriceByStep(highPriceText, priceStep, false, currentStock.PriceDecimal);
            }

            buyOpenTitle.setText(lowPriceText);
            this.highPriceText.setText(highPriceText);
        }

        getConnectStateText();
    }

    @Deprecated
    private void unusedDelayHandler(long delayMs) {
    }

    @Deprecated
    private void getConnectStateText() {
    }

    /**
     * Overwrites the "244" value of each held item with the amount from the matching dealed-list
     * entry, matched on code "63" and market "54" ignoring case. Items with no match get 0. If the
     * dealed list is empty, nothing is overwritten.
     */
    public void detailHoldListJustMSSL() {
        JSONArray origin = new JSONArray();
        JSONObject dealDatas = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        // Requires GetStepOptionDealedList() to return non-null; only a missing "data" array is
        // handled.
        JSONArray dealedDatas = (JSONArray) dealDatas.get("data");
        if (dealedDatas == null) {
            return;
        }

        if (dealedDatas.size() > 0) {
            origin.addAll(dealedDatas);
        }
        JSONArray data = (JSONArray) holdStockData.get("data");
        if (data == null || data.size() <= 0) {
            return;
        }

        int hold = 0;
        int disabled = 0;
        int hqsl = data.size();
        for (int k = 0; k < hqsl; k++) {
            JSONObject stockItem = (JSONObject) data.get(k);
            String code = stockItem.b("63");
            String marketid = stockItem.b("54");
            hold = 0;

            int orginSize = origin.size();
            if (orginSize > 0) {
                for (int j = 0; j < orginSize; j++) {
                    JSONObject pbJSONObject = (JSONObject) origin.get(j);
                    String curMarket = pbJSONObject.b("54");
                    if (pbJSONObject.b("63").equalsIgnoreCase(code) && curMarket.equalsIgnoreCase(marketid)) {
                        hold = (int) PbSTD.StringToValue(pbJSONObject.b("244"));
                        // disabled is read but not written back into the hold item.
                        disabled = (int) PbSTD.StringToValue(pbJSONObject.b("245"));
                        break;
                    }
                }

                stockItem.put("244", String.valueOf(hold));
            }
        }
    }


    public void detailHoldListWithDRCJ() {
        PbJYDataManager.getInstance().detailHoldListWithDRCJ();
    }


    /**
     * Builds the quote subscription from the given contract, every held contract and the
     * self-selected spot contracts, dropping duplicates by market and code. The result is stored
     * in requestCodes[1].
     */
    private void subscribeHQCodes(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> localCodeInfoList) {
        if (localCodeInfoList == null) {
            localCodeInfoList = new ArrayList<>();
        }
        if (codeInfo != null) {
            currentCodeInfo = codeInfo; // 记录并订阅传入的合约
            localCodeInfoList.add(codeInfo);
        }

        // 处理当前持仓列表，持仓的每个股票都添加入订阅列表
        holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (holdStockData != null) {
            JSONArray holdArray = (JSONArray) holdStockData.get("data");
            if (holdArray != null) {
                // k counts only the holdings appended in this loop. The duplicate check compares
                // against the first k list entries, which are not the appended holdings when a
                // codeInfo or a non-empty list was passed in.
                int k = 0;
                for (int i = 0; i < holdArray.size(); i++) {

                    JSONObject item = (JSONObject) holdArray.get(i);
                    String tradeMarketId = item.b("54");
                    String tradeCode = item.b("63");

                    StringBuffer strCodeBuffer = new StringBuffer();
                    StringBuffer strMarketBuffer = new StringBuffer();
                    // Trade market and code are converted to their quote equivalents; the code
                    // comes back through strCodeBuffer.
                    int SearchHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketId, tradeCode,
                            strCodeBuffer, strMarketBuffer);

                    boolean unique = true;
                    for (int j = 0; j < k; j++) {
                        if (SearchHQMarket == localCodeInfoList.get(j).MarketID && strCodeBuffer.toString().equalsIgnoreCase(localCodeInfoList
                                .get(j).ContractID)) {
                            unique = false;
                            break;
                        }
                    }

                    if (unique) {
                        PbCodeInfo codeInfo1 = new PbCodeInfo((short) SearchHQMarket, strCodeBuffer.toString());
                        localCodeInfoList.add(codeInfo1);
                        k++;
                    }
                }
            }
        }

        // 自选股列表中的现货合约
        ArrayList<PbCodeInfo> customs = PbSelfStockManager.getInstance().getSelfStockList();
        if (customs != null) {
            for (int i = 0; i < customs.size(); i++) {
                PbCodeInfo codeInfo1 = customs.get(i);
                String ContractID = codeInfo1.ContractID;
                short MarketID = codeInfo1.MarketID;
                // Only self-selected contracts that isStockXH accepts are subscribed. These are
                // checked against the whole list built so far.
                if (PbDataTools.isStockXH(MarketID, codeInfo1.GroupFlag)) {
                    boolean unique = true;
                    for (int k = 0; k < localCodeInfoList.size(); k++) {
                        if (MarketID == localCodeInfoList.get(k).MarketID && ContractID.equalsIgnoreCase(localCodeInfoList
                                .get(k).ContractID)) {
                            unique = false;
                            break;
                        }
                    }

                    if (unique) {
                        localCodeInfoList.add(codeInfo1);
                    }
                }
            }
        }

        // 将订阅股票加工为json格式
        PbJSONArray datas = new PbJSONArray();
        for (int i = 0; i < localCodeInfoList.size(); i++) {
            PbCodeInfo codeInfo1 = localCodeInfoList.get(i);
            PbJSONObject jsonObj = new PbJSONObject();
            jsonObj.put("2", PbSTD.IntToString(codeInfo1.MarketID), false);
            jsonObj.put("3", codeInfo1.ContractID, false);
            datas.add(jsonObj.getString());
        }
        PbJSONObject bodyObject2 = new PbJSONObject();
        // Each element is already a JSON string. The true flag marks the value as an embedded
        // array rather than a quoted string.
        bodyObject2.put("1", datas.getString(), true);
        String strHQReqJson = bodyObject2.toJSONString();

        if (moduleObject.mModuleObj != null) {
            requestCodes[1] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(accountId, branchId, 0, strHQReqJson);
        }
    }

    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, accountId, branchId);
    }

    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, accountId, branchId);
    }

    public void requestDRCJ() {
        PbJYDataManager.getInstance().Request_DRCJ(-1, accountId, branchId);
    }

    public void requestHoldStock() {
        refreshTradeData();
    }

    /**
     * Requests filterSize ticks for the current stock. Nothing is sent if no stock is selected or
     * the quote service is absent.
     */
    private void queryTick() {
        PbJSONObject reqJsonObj = new PbJSONObject();
        reqJsonObj.put("4", "-1", false);
        reqJsonObj.put("5", String.valueOf(filterSize), false);
        reqJsonObj.put("6", "1", false);
        String strHQReqJson = reqJsonObj.getString();

        if (moduleObject.mModuleObj != null && currentStock != null) {
            requestCodes[3] = ((PbHQService) moduleObject.mModuleObj).HQQueryTick(accountId, branchId,
                    currentStock.MarketID, currentStock.ContractID,
                    strHQReqJson);
        }
    }

    private void queryTrend() {
        JSONObject reqJsonObj = new JSONObject();
        reqJsonObj.put("4", 0);
        reqJsonObj.put("5", 0);
        reqJsonObj.put("6", 0);
        reqJsonObj.put("7", 0);
        String strHQReqJson = reqJsonObj.a();

        if (moduleObject.mModuleObj != null && currentStock != null) {
            requestCodes[0] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryTrend(accountId, branchId, currentStock.MarketID, currentStock.ContractID, strHQReqJson);
        }
    }

    /**
     * Starts a repeating timer with lastRequestTime as both the first delay and the period. The
     * task stops the timer on its first run, so in effect it fires once. A value of 0 or less
     * starts nothing.
     */
    private void startHoldRefreshTimer() {
        if (lastRequestTime <= 0) {
            return;
        }
        // Cancels any earlier countdown first, so only one refresh timer is ever pending.
        stopHoldRefreshTimer();
        // 开启定时器
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer stops itself before requesting positions. The request runs on the
                // Timer thread, not the UI thread.
                stopHoldRefreshTimer();
                requestHoldStock();// 持仓列表
            }
        }, lastRequestTime, lastRequestTime);
    }

    private void stopHoldRefreshTimer() {
        // 停止定时器
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    /**
     * Walks the entrusted-order list and, for the first order whose quote has a fresh update and a
     * positive predicted delay, stores that delay and starts the refresh timer. Later orders are
     * not examined once a timer is started.
     */
    private void scheduleRefreshFromDRWT() {
        JSONArray drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (drwt == null) {
            return;
        }
        for (int i = 0; i < drwt.size(); i++) {
            JSONObject item = (JSONObject) drwt.get(i);
            String tradeMarketId = item.b("54");
            String tradeCode = item.b("63");
            StringBuffer strCodeBuffer = new StringBuffer();
            StringBuffer strMarketBuffer = new StringBuffer();
            int searchMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketId, tradeCode,
                    strCodeBuffer, strMarketBuffer);
            PbStockRecord stockRecord = new PbStockRecord();
            // 从行情缓存中取该委托合约的行情
            boolean nRet = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) searchMarketId,
                    strCodeBuffer.toString(), true);
            // Orders whose quote is not in the cache, or has not been flagged as newly updated,
            // are skipped.
            if (nRet && stockRecord.HQRecord.bNewUpdated) {
                long nextTime = calculatePredictDelay(item, stockRecord);
                if (nextTime > 0) {
                    this.lastRequestTime = nextTime;
                    startHoldRefreshTimer();
                    return;
                }
            }
        }
    }

    /**
     * Returns a delay in milliseconds before the next position refresh, or 0 when no refresh
     * should be scheduled. A nonzero value is always 3000.
     */
    private long calculatePredictDelay(JSONObject jsonObject, PbStockRecord stockRecord) {

        char bsFlag = '0';
        String strBSFlag = jsonObject.b("127");
        if (strBSFlag != null && strBSFlag.length() > 0) {
            bsFlag = strBSFlag.charAt(0);
        }
        // Any buy/sell flag other than '0' (or an absent flag, which stays '0') is scheduled for a
        // 3000 ms refresh without looking at prices.
        if ('0' != bsFlag && 0 != bsFlag) {
            return 3000;
        }
        // Field "117" equal to 0 is treated as the sell side; any other numeric value takes the
        // buy branch.
        boolean isSell = PbSTD.StringToValue(jsonObject.b("117")) == 0;
        float wtPrice = PbSTD.StringToValue(jsonObject.b("129"));
        float newPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float averagePrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        if (isSell) {
            // A first sell quote below 1 is taken as no usable quote, so nothing is scheduled.
            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                return 0;
            } else {

                // For a sell order, a positive difference means the order price is above the last
                // or average trade price.
                float purePrdict = wtPrice - newPrice;
                float averagePrdict = wtPrice - averagePrice;

                // 0.00009 is the float tolerance. With order price 10.00 and last price 9.98,
                // purePrdict is 0.02 and a refresh is scheduled. The average-price test only
                // counts when that average is nonzero.
                if (purePrdict > 0.00009f || (averagePrdict > 0.00009f && averagePrice != 0)) {
                    return 3000;
                } else if ((purePrdict <= 0.00009f && purePrdict > -0.00009f) || (averagePrdict <= 0.00009f && averagePrdict > -0.00009f) && averagePrice != 0) {

                    if (stockRecord.HQRecord.currentCJ > 0) {
                        return 3000;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        } else {
            // The buy branch mirrors the sell branch, with the differences taken the other way
            // round: a higher market price means the bid is below the market.
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                return 0;
            } else {

                float purePrdict = newPrice - wtPrice;
                float averagePrdict = averagePrice - wtPrice;

                if (purePrdict > 0.00009f || (averagePrdict > 0.00009f && averagePrice != 0)) {
                    return 3000;
                } else if ((purePrdict <= 0.00009f && purePrdict > -0.00009f) || (averagePrdict <= 0.00009f && averagePrdict > -0.00009f) && averagePrice != 0) {
                    if (stockRecord.HQRecord.currentCJ > 0) {
                        return 3000;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Shows the blocking send dialog and arms a timeout of getWtTimeout() seconds. When the
     * timeout fires and isTimerRunning is still false, a -2000 network message is posted to the
     * handler.
     */
    protected void showProgress() {
        dissmissProgress();
        // Reset here so the timeout handler can tell whether the response arrived before the
        // timeout; code elsewhere is expected to set it to true.
        isTimerRunning = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
        // Any previous timeout timer is cancelled before a new one is created, so only the latest
        // send can raise the timeout message.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    // The Timer thread hands off to the handler with a further 500 ms delay.
                    // Dialog and activity work therefore happen on the handler's thread, after the
                    // activity is checked to be alive.
                    messageHandler.postDelayed(new Runnable() {
                        @TargetApi(17)
                        @Override
                        public void run() {
                            if (PbXHTradeOrderFragment.this.getActivity() != null
                                    && !PbXHTradeOrderFragment.this.getActivity().isFinishing()
                                    && !PbXHTradeOrderFragment.this.getActivity().isDestroyed()) {
                                dissmissProgress();
                                if (!isTimerRunning) {
                                    messageHandler.dispatchNetMsg(-2000, accountId, branchId, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500L);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Cancels, dismisses and drops the dialog so the next showProgress builds a fresh one. Nothing
     * happens if the dialog is not showing.
     */
    protected void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns field "2" of the response, or "委托失败" when the response is null or the field is
     * missing or empty.
     */
    private String getErrorMessage(JSONObject jsonObject) {
        String errorInfo = "委托失败";
        if (jsonObject != null) {
            errorInfo = jsonObject.b("2");
        }
        if (errorInfo == null || errorInfo.isEmpty()) {
            errorInfo = "委托失败";
        }
        return errorInfo;
    }

    /**
     * While alertSuppressed is set, nothing is shown. The dialog is built once and reused.
     */
    private void showAlert(String title, String message) {
        if (alertSuppressed) {
            return;
        }

        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    });
        }

        // A dialog that is already showing has its title and message replaced in place. A new
        // dialog always gets the title "委托", not the passed title.
        if (alertDialog.isShowing()) {
            alertDialog.setTitle(title).setMsg(message);
        } else {
            alertDialog.setTitle("委托").setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Only order types 0..2 allow the keyboard's chaoYi option. Every call clears chaoYiMode,
     * whatever the type.
     */
    private void setOrderType(int type) {
        orderMode = type;
        if (orderMode > -1 && orderMode < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiMode = false;
    }

    /**
     * Requires holdCounts to have at least 4 elements when non-null.
     */
    private void clearHoldCounts() {
        if (holdCounts != null) {
            holdCounts[0] = 0;
            holdCounts[1] = 0;
            holdCounts[2] = 0;
            holdCounts[3] = 0;
        }
    }

    public void updateKMSLView(int[] counts) {

    }


    class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView updateText;

        public TradeTextWatcher(EditText mEditText, TextView updateText) {
            super();
            editText = mEditText;
            this.updateText = updateText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Keeps the caret at the end after every edit.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
        }
    }


    class OptionTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView updateText;
        private String previousText;

        public OptionTextWatcher(EditText mEditText, TextView updateText) {
            super();
            editText = mEditText;
            this.updateText = updateText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Clears the selected contract when the user edits the box while it still holds the full
         * contract name. The previous contract is kept in currentCodeInfo2.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
            // Returns when there was no earlier text or the length did not change, so replacing
            // text with text of the same length does not clear the selection.
            if (previousText == null || previousText.isEmpty() || previousText.length() == editText.length()) {
                return;
            }
            if (currentCodeInfo == null || currentStock == null) {// 没有查询过或者未查到，不需要处理
                return;
            }

            if (currentStock.ContractName.equals(previousText)) {
                currentCodeInfo2 = currentCodeInfo;
                currentCodeInfo = null;
                currentStock = null;

                resetHQViews();
            }
        }
    }

    private void unusedPostDelay() {
    }
}
