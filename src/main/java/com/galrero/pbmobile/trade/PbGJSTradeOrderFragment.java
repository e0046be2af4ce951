/*
 * Runs an order-entry page where the user picks a contract, sets a price mode or types a price on
 * custom keyboards, sets a quantity, and taps buy or sell to send orders through the trade data
 * manager. Quote pushes and trade replies arrive on messageHandler, which routes them by msg.what,
 * functionNO and the request numbers kept in requestCodes to refresh quotes, holdings, funds and
 * the order list. Holdings are cloned from the shared trade data into holdJson, which drives the
 * price labels, the count labels, row selection, the auto-mode split in splitWTRecord and the
 * close-all and reverse dialogs. Quantities above the configured split size go out in parts on the
 * single workerThread, whose request numbers wait in mWTRequestCodeArray until the handler sees
 * each reply. Timers work off the UI thread: orderTimer fetches openable quantities,
 * holdRefreshTimer re-polls after a push, and progressTimer reports a timeout if no reply clears
 * the sending dialog.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQDef;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import android.content.Context;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.uimanager.data.PbSelfStockManager;
import java.util.TimerTask;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import android.os.Build;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 委托界面
 */
@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{

    public static final String TAG = "PbGJSTradeOrderFragment";

    public final static int KP_PJ = 0;
    public final static int KP_PC = 0;
    public final static int KP_KC = 0;

    public final static int PC_WUCANGWEI = 0;                                                                   //无仓
    public final static int PC_BUY = 1;                                                                            // 持有买仓
    public final static int PC_SELL = 2;                                                                            // 持有卖仓
    public final static int PC_SUOCANG = 3;                                                                     // 持有锁仓

    public final static int NO_IN_CC = 0;                                                                      // 无仓
    public final static int BUY_IN_CC = 1; // 多仓
    public final static int SELL_IN_CC = 2; // 空仓
    public final static int ALL_IN_CC = 3; // 双向持仓

    public final static int TodayPast_IN_CC = 12; //  今日+昨日

    /**
     * Button codes passed to submitOrder by the buy and sell buttons; submitOrder derives
     * directionFlag, kpbz and the dialog text from them together with the contract type and
     * limitModeCode.
     */
    public final static int Btn_WT_BuyOpen = 100;
    public final static int Btn_WT_SellOpen = 101;

    /**
     * Trade mode codes. 200 to 202 are stored in buyModeCode and closeItem for contracts that
     * isStockSHGoldXH accepts. 203 to 205 are stored in limitModeCode, where submitOrder treats
     * 203 as the auto mode that splits an order against holdings, 204 as open and 205 as close.
     */
    public final static int Check_XHZd = 200;
    public final static int Check_XHBuy = 201;
    public final static int Check_XHSell = 202;
    public final static int Check_YQZD = 203;
    public final static int Check_YQKC = 204;
    public final static int Check_YQPC = 205;

    /**
     * Panel indexes for the lower ViewFlipper. switchViewMode records the requested one in
     * mViewSwitcherIndex and showFlipperView the shown one in flipperIndex; pushes and replies
     * refresh a panel only when flipperIndex names it.
     */
    public final static int VIEW_WD = 0;
    public final static int VIEW_CC = 1;
    public final static int VIEW_KC = 2;
    public final static int VIEW_ZS = 3;
    public final static int VIEW_ZX = 4;

    public final static int PRICE_MODE_DSJ = 0; // 对手价
    public final static int PRICE_MODE_ZXJ = 1; // 最新价
    public final static int PRICE_MODE_GDJ = 2; // 固定价

    final public static int SEARCH_POP_SCREEN_ITEM_COUNT = 5;

    private static final String CHAOYI_LABEL = "超一";

    LinearLayout contentLayout;
    private static final int stateOne = 1, stateTwo = 2, stateFour = 4, stateSeven = 7, stateTen = 10, stateEleven = 11;
    private TextView addNumText , addNumText2, stepPriceView;
    private View priceTypeLayoutView;
    /**
     * Direction char for requestOrderWT, set by submitOrder to 0x30 ('0') for the buy button and
     * 0x31 ('1') for the sell button. getPriceValueText reads it as the side, where '1' takes the
     * same quote field the sell label shows.
     */
    private char directionFlag;
    /**
     * Open/close flag sent with the order: '0' (0x30) for every order except close mode Check_YQPC
     * on contracts outside isStockSHGoldXH, which sends '1' (0x31).
     */
    private char kpbz;
    // 价格输入框和价位显示
    private EditText priceEdit, amountEdit, takeProfitEdit, stopLossEdit;
    private View addPriceView, addAmountView, reduceAmountView, priceTypeSwitchView;
    private RadioGroup orderTypeGroup;
    private RadioButton wdRadio, ccRadio;
    private View buyModeView, sellModeView;
    private TextView buyOpenText, sellOpenText;
    private RadioGroup closeTypeGroup, limitTypeGroup;
    private RadioButton closeBuyRadio , closeSellRadio;
    private RadioButton limitStopRadio;
    private PbQqSJPopWindow popWindow;
    private TextView buyText , sellText;
    private TextView  buyPriceText ,sellPriceText;
    private TextView  maxBuyText;
    private TextView  maxSellText;
    private TextView  maxBuyPingText;
    private TextView  maxSellPingText;
    /**
     * Page ids sent with every trade and quote request from this page; initData sets both to
     * PBPAGE_ID_TRADE_OPTION_XD, and showProgress passes them again when it dispatches a timeout.
     */
    private int ownerPageId;
    private int receiverPageId;
    private PbModuleObject tradeModuleObject;
    private PbModuleObject hqModuleObject;
    /**
     * Request numbers of the latest request of each kind, by slot: 0 trend, 1 subscribe, 2
     * holdings, 3 ticks, 5 and 10 single orders, 6 and 8 openable quantities, 12 cancel. The
     * handler routes replies by comparing requestNO with these slots, so a reply to an older
     * request of the same kind no longer matches. initData allocates 20 slots, all starting at 0.
     */
    private int[] requestCodes;

    // 走势图数据
    private ArrayList<PbTrendRecord> trendRecords;           //分时数据
    /**
     * Tick records for the current contract. Like trendRecords, this is the list object handed out
     * by PbGlobalData in initData; tick replies fill it, and setOptionDataForDeal extends it on
     * each push.
     */
    private ArrayList<PbDealRecord> dealRecords;              //成交数据
    private ArrayList<PbCJListData> cjDataList;                   //成交列表数据
    private PbAlertDialog alertDialog;

    /**
     * Selected contract, and its quote snapshot from the quote cache or from loadStockRecord. Most
     * price, label and order methods return early or show placeholder text while currentRecord is
     * null. The push handler replaces currentRecord only after a successful cache lookup.
     */
    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;


    /**
     * Position of the current contract in mCodeinfoList, written by findCodeIndex.
     */
    private int codeIndex;


    /**
     * Working records for close-all (QBPC) and reverse (KJFS), filled by showQuanPingConfirm and
     * showKJFSConfirm just before sending. Dialog callbacks read these fields when tapped, so they
     * send whatever was filled last.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    //大单委托拆单
    public PbTradeLocalRecord mTradeRecordZDWT;
    /**
     * Parts of an auto-mode order filled by splitWTRecord: ZDWTPJ is the close-today part, ZDWTPC
     * the close part and ZDWT the open part. After splitWTRecord each mWTSL holds a number string,
     * which submitOrder and showEntrustConfirm parse.
     */
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    /**
     * Request numbers of split-order parts still awaiting a reply. workerThread adds to it and the
     * handler removes from it, so both lock on the list itself. When the handler removes the last
     * one, canRequest becomes true again.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<String> mTradeWTBHArray;
    /**
     * A single thread, so split orders go out one at a time in submission order without blocking
     * the UI thread.
     */
    protected ExecutorService workerThread = Executors.newSingleThreadExecutor();

    /**
     * Fill-or-kill and fill-and-kill toggles from the price keyboard. The key listener keeps at
     * most one of them true, and setPriceEditContent clears both when the price mode is not a
     * limit price.
     */
    public boolean     mbFok = false;
    public boolean     mbFak = false;

    private int currentMode = 1;

    /**
     * buyModeCode tracks the buy/sell radio choice for isStockSHGoldXH contracts, and updateHQView
     * resets it to buy. limitModeCode tracks auto, open or close for other contracts and decides
     * both the count labels and the order type.
     */
    private int priceType = 0, buyModeCode = Check_XHBuy, limitModeCode = Check_YQZD;
    /**
     * One price tick, 0.0001 until loadPriceStep finds the contract's tick in the step list. The
     * +/- price buttons and the super-one offsets move the price by this amount.
     */
    private float priceStep = 0.0001f;
    /**
     * priceDecimals follows currentRecord.PriceDecimal in updateHQView and is passed to
     * getPriceByStep. amountStep is the step of the +/- quantity buttons, read from
     * DefaultOrderCount_AddNum_GJS in initData.
     */
    private int priceDecimals = 4, amountStep = 1;

    /**
     * Row of holdJson picked in the holdings panel, or -1. Picking the same row again clears it.
     * While it is set, updateOrderPriceBtn takes orderModeIndex from that row alone.
     */
    private int selectedIndex = -1;       //当前选择的持仓

    /**
     * Market group that setPriceEditContent derives from currentRecord.MarketID to pick a
     * price-type table. It starts at 2 and keeps its last value when the id matches no group or
     * there is no contract.
     */
    private int marketType = 2;//当前所属市场

    /**
     * Panel last asked for through switchViewMode. It starts at 1 (VIEW_CC), matching the holdings
     * panel that initView puts in the flipper, so asking for holdings first does nothing.
     */
    public int mViewSwitcherIndex = 1;

    //平今日标记
    private boolean pingJinFlag = false;

    private boolean isUpdating = false;

    // 行情定时器
    private Timer mTimer=null;

    //下单操作
    private Timer orderTimer=null;

    /**
     * Sending dialog and its timeout timer, both managed by showProgress. dissmissProgress sets
     * progressDialog to null, so the next showProgress builds a new dialog.
     */
    private Dialog progressDialog;
    private Timer progressTimer=null;

    /**
     * Holdings summary for the current contract, set by updateOrderPriceBtn: 0 none, 1 only rows
     * with STEP_MMLB 0, 2 only other rows, 3 both. It becomes 13 or 14 when every row shares one
     * direction but the rows differ in close-today flag. In auto mode updateCountVisibility picks
     * its labels from this value.
     */
    private int priceCase=0;

    //切换部件
    ViewFlipper viewFlipper;
    private ImageView hqDetailImage;
    /**
     * Timer armed by startHoldRefresh to poll holdings and today's orders again after a push
     * suggests a pending order may have filled.
     */
    private Timer holdRefreshTimer = null;

    private PbQQCodePriceKeyBoard keyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;

    /**
     * Delay in milliseconds from calculatePredictDelay; startHoldRefresh arms its timer only when
     * this is above zero.
     */
    private long pendingTime = 0;


    //委托下单
    private String orderPrice;

    private int holdIndex = 0;

    /*****************首页数据**********************/

    private JSONObject holdJson;
    /**
     * holdStockJson is the holdings object taken from trade data; holdJson is its clone from
     * updateChiCang. holdJson feeds the holdings panel, price labels, row selection and order
     * splitting, so those follow the last updateChiCang rather than every reply.
     */
    private JSONObject holdStockJson;
    private JSONObject drcj;
    private JSONObject drwt;
    /**
     * Cancellable order list from trade data, reloaded when an order-list reply arrives.
     */
    private JSONArray drwtCdArray;
    /**
     * Funds object that updateZJData takes from trade data. The rows under its "data" key feed the
     * funds labels and updateProfitText.
     */
    private JSONObject accountInfoJson;
    //管理资金数据
    private ArrayList<PbTradeZJRecord> infoRecords;

    private TextView totalAssetText;
    private TextView availableText;
	//委托价格为市价时使用的替代价格
    private String fallbackPrice;
    private double lastPriceValue;


    private PbQHOrderCountKeyBoard countKeyBoard;

    /*******持仓列表部分******/
    int listLimit = 25;
    /**
     * 20 here, since listLimit is 25.
     */
    int mDefaultPosition = listLimit - 5;

    View selectedItemView;

    // 记住上一次选中的品种
    private PbCodeInfo previousOption;

    private PbGoldHYPopWindow optionPopWindow;
    // 委托单价默认状态
    private int defaultOrderMode = -1;
	//超一类型
    private boolean chaoYiEnabled = false;

    /**
     * Lower panels. The holdings panel exists from initView on; the others are built the first
     * time switchViewMode shows them, so each can be null until then.
     */
    private PbQhCCView ccView;

    private PbQhMxView mxView;

    private PbGjsKCView kcView;

    private PbGJSTrendFiveView trendFiveView;

    private PbTrendLineView trendLineView;

    private PbGjsSelfView selfView;

    private ImageView fokImage;

    //搜索
    ArrayList<PbStockSearchDataItem> searchItems;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    private PbAlertDialog alertDialog2;
    private PbAutoScaleTextView contractNameText;
    // 证券代码输入界面
    private TextView codeTextView;
    private ImageView clearButton;
    /**
     * Quantities from openable-quantity replies, one slot per request number, requestCodes 6 to 9
     * in order. updateKMSLView shows index 0 in maxBuyText, 1 in maxBuyPingText, 2 in maxSellText
     * and 3 in maxSellPingText, and resetLabels zeroes all four.
     */
    private int[] holdCounts;
    private int pageStepA = 1;
    private int pageStepB = 1;
    private int offsetA = 0;
    private int offsetB = 0;
    private int pageSizeLimit = 15;
    private int minPageIndex = 1;
    /**
     * False while a request started with showProgress is unanswered. Replies to orders, order
     * lists and cancels set it back to true, and the progress timeout reports an error only if it
     * is still false.
     */
    private boolean canRequest = true;


    /**
     * Trade module handle, looked up by name in initData. The status handler uses it for
     * WTReconnect and selfUpdate uses it for WTSynFlash.
     */
    private PbModuleObject tradeModule;
    View bottomButtonLayout;

    /**
     * Index of the panel actually shown in viewFlipper. It starts at 1 because initView adds the
     * holdings panel as the only child, and showFlipperView updates it on every swap.
     */
    private int flipperIndex = 1;

    /**
     * Runs on the handler's thread for each reply and push addressed to this page, branching on
     * msg.what and then on functionNO and requestNO from the bundle.
     */
    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle msgData = msg.getData();
            JSONObject data;
            // Messages without a bundle, and messages that the base class's preHandleMessage turns
            // down, are dropped before anything is read.
            if (msgData == null) {
                return;
            }
            if (false == preHandleMessage(msg)) {
                return;
            }
            int moduleId = msgData.getInt("moduleId");
            int reservId = msgData.getInt("reservId");
            int requestNo = msgData.getInt("requestNO");
            int functionNo = msgData.getInt("functionNO");
            data = (JSONObject) msgData.getSerializable("jData");

            // Messages from module 90002 whose reservId is not the current account id are dropped,
            // so traffic for another account leaves this page alone.
            if (moduleId == 90002) {
                if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            switch (msg.what) {
                // Session timeout: a dialog that cannot be cancelled leads to the trade login
                // page. Its confirm button drops the keyboards and the price popup first, so
                // touching a field later builds fresh ones.
                case 504: //在线超时
                    new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a").setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            popWindow = null;
                            keyBoard = null;
                            countKeyBoard = null;
                            digitKeyBoard = null;
                            zmKeyBoard = null;

                            Intent intent = new Intent();
                            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, mActivity, intent, true);
                            PbUIManager.getInstance().execUICommand(command);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                    break;
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                    break;
                // A price string sent as msg.obj becomes a typed price. The mode goes to -1,
                // super-one is turned off, the counts are cleared and an openable-quantity fetch
                // is scheduled after 100 ms. With no contract or empty text nothing changes.
                case 11: {
                    String price = (String) msg.obj;
                    if (currentRecord != null && !TextUtils.isEmpty(price)) {
                        priceEdit.setText(price);
                        defaultOrderMode = -1;
                        setChaoYiState(-1);
                        resetLabels();
                        startOrderTimer(100L);
                    }
                }
                break;
                // Quote push. Nothing is done without trade data, and only pushes from module
                // 90000 are handled.
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        break;
                    }
                    if (moduleId == 90000) {
                        if (flipperIndex == VIEW_ZX && selfView != null) {
                            selfView.updateData();
                        }
                        // The snapshot is reloaded from the quote cache. On success it replaces
                        // currentRecord, extends the trend and tick lists, and refreshes the quote
                        // panel, the price labels and the holdings. With no contract only the
                        // holdings are refreshed.
                        PbStockRecord codeRecord = new PbStockRecord();
                        if (currentCode != null) {
                            boolean bRet = PbHQDataManager.getInstance().getHQData_Other().getData(codeRecord, currentCode.MarketID, currentCode.ContractID, false);
                            if (bRet) {
                                currentRecord = codeRecord;
                                refreshRecordFields();
                                setOptionDataForTLine(codeRecord, true);
                                setOptionDataForDeal(codeRecord, true);
                                if (flipperIndex == VIEW_ZS && trendLineView != null) {
                                    trendLineView.updateData(currentRecord, null);
                                    trendLineView.updateAllView();
                                }
                                // With reqPrice true, the code and name fields are left as they
                                // are and only the price labels update.
                                updateHQView("", false, true);
                                updateOrderPriceBtn();
                                // false gives a light holdings refresh: the panel updates without
                                // recomputing STEP_MSSL or re-subscribing.
                                updateChiCang(false);
                            }
                        } else {
                            updateChiCang(false);
                        }
                        updateProfitText();
                        // For each cancellable order whose quote was just updated,
                        // calculatePredictDelay estimates whether it may fill. The first non-zero
                        // delay arms holdRefreshTimer with that period and ends handling, so later
                        // orders in the list are not checked on this push.
                        JSONArray drwtCdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                        if (drwtCdArray == null) {
                            break;
                        }
                        for (int pos = 0; pos < drwtCdArray.size(); pos++) {
                            JSONObject xData = (JSONObject) drwtCdArray.get(pos);
                            String stStockWTMarketNo = xData.getAsString(PbSTEPDefine.STEP_SCDM);
                            String stStockCode = xData.getAsString(PbSTEPDefine.STEP_HYDM);
                            StringBuffer stStockMarketNo = new StringBuffer();
                            int nRet = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stStockWTMarketNo, stStockCode, stStockMarketNo, null);
                            PbStockRecord stkRecord = new PbStockRecord();
                            boolean bMarketRet = PbHQDataManager.getInstance().getHQData_Other().getData(stkRecord, (short) nRet, stStockMarketNo.toString(), true);
                            if (bMarketRet) {
                                if (stkRecord.HQRecord.bNewUpdated) {
                                    long delay = calculatePredictDelay(xData, stkRecord);
                                    if (delay > 0) {
                                        pendingTime = delay;
                                        startHoldRefresh();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Timeout message. The text shown is key "2" of jData, or a default text when that
                // is missing or empty.
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
                    msgData = msg.getData();
                    String errorString = null;
                    if (msgData == null) {
                        if (moduleId == 90002) {
                            showAlert("\u63d0\u793a", "\u53d1\u9001\u6570\u636e\u8d85\u65f6");
                        }
                    } else {
                        JSONObject jData = (JSONObject) msgData.getSerializable("jData");
                        if (jData != null) {
                            errorString = jData.getAsString("2");
                        }
                        if (errorString == null || errorString.isEmpty()) {
                            errorString = "\u53d1\u9001\u6570\u636e\u8d85\u65f6";
                        }
                        showAlert("\u63d0\u793a", errorString);
                    }
                }
                break;
                // Module status. Module 90000 reaching status 20 re-subscribes quotes and requests
                // funds and holdings.
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    msgData = msg.getData();
                    if (msgData == null) {
                        return;
                    }

                    int status = msgData.getInt("status");
                    if (moduleId == 90000) {
                        if (status == 20) {
                            subscribeQuotes(currentCode, null);
                            requestMoney();
                            requestHoldStock(null, null);
                        }
                    } else {
                        JSONObject jData = (JSONObject) msgData.getSerializable("jData");
                        if (jData == null) {
                            // 交易连接断开时重连
                            int preReservId = msgData.getInt("reservId", 0);
                            // Without jData the status comes from the bundle. Only module 90002
                            // with status -1 or -2 leads to a reconnect, only when the trade
                            // module was found, and it uses the bundle's reservId.
                            int preStatus = msgData.getInt("status", 0);
                            int preModuleId = msgData.getInt("moduleId", 0);
                            if (preModuleId != 90002)
                                return;
                            if (preStatus == -1 || preStatus == -2) {
                            } else {
                                return;
                            }
                            if (tradeModule != null) {
                                String tag = "";
                                ((PbTradeRequestService) tradeModule.mModuleObj).WTReconnect(ownerPageId, receiverPageId, preReservId, tag);
                            }
                        } else {
                            // With jData, the status text under key "2" is shown.
                            String errorString = jData.getAsString("2");
                            showAlert("\u63d0\u793a", errorString);
                        }
                    }
                }
                break;
                // Resets holdIndex and does a full holdings refresh, then falls through to the
                // general reply handling below with the same bundle.
                case 10:
                    holdIndex = 0;
                    updateChiCang(true);
                    // fall through
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: { // 应答数据
                    msgData.getInt("isLastPack");
                    msgData.getInt("size");
                    // Replies without jData stop here.
                    if (data == null) {
                        return;
                    }

                    // Status from key "1". A negative value marks a failed order or cancel in the
                    // branches below.
                    String stStatus = data.getAsString("1");
                    int nStatus = PbSTD.StringToInt(stStatus);
                    // Trend reply for the latest trend request. trendRecords is the list from
                    // PbGlobalData, so it is cleared and refilled in place and that list object
                    // stays the one in use.
                    if (requestCodes[0] == requestNo && functionNo == PbHQDef.HQFN_TREND) {
                        ArrayList<PbTrendRecord> trends = PbHQDataManager.getInstance().parseHQTrendData(data, currentRecord);
                        if (trends != null) {
                            trendRecords.clear();
                            trendRecords.addAll(trends);
                        }

                        if (flipperIndex == VIEW_ZS) {
                            trendLineView.updateAllView();
                        }
                    } else if (requestCodes[3] == requestNo && functionNo == PbHQDef.HQFN_TICK) {
                        // Tick reply for the latest tick query, refilled in place the same way.
                        ArrayList<PbDealRecord> deals = PbHQDataManager.getInstance().parseHQDetailData(data);
                        if (deals != null) {
                            dealRecords.clear();
                            dealRecords.addAll(deals);
                        }
                    } else if (functionNo == PbJYDefine.Func_Money) {
                        // Any funds reply, whatever its request number, reloads accountInfoJson
                        // and the funds labels.
                        updateZJData();
                        updateInfoTable();
                    } else if (requestCodes[2] == requestNo && functionNo == PbJYDefine.Func_HOLDSTOCK) {
                        // Holdings reply for the latest holdings request. subscribeQuotes reads
                        // the holdings, so quotes are subscribed again with any new contracts.
                        // Then the panel gets a full refresh and the profit total is recomputed.
                        holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
                        subscribeQuotes((PbCodeInfo) null, null);
                        updateChiCang(true);
                        updateProfitText();
                    } else if (functionNo == PbJYDefine.Func_KMSL) {
                        // Openable-quantity reply. The first data row's STEP_KMSL goes into the
                        // holdCounts slot that matches the request number, and it must be an
                        // integer string for parseInt. A reply that matches no slot still redraws
                        // the labels.
                        JSONArray aIndexArrayData = (JSONArray) data.get("data");
                        if (aIndexArrayData != null && aIndexArrayData.size() > 0) {
                            JSONObject item = (JSONObject) aIndexArrayData.get(0);
                            if (requestCodes[6] == requestNo) {
                                holdCounts[0] = Integer.parseInt(item.getAsString(PbSTEPDefine.STEP_KMSL));
                            } else if (requestCodes[7] == requestNo) {
                                holdCounts[1] = Integer.parseInt(item.getAsString(PbSTEPDefine.STEP_KMSL));
                            } else if (requestCodes[8] == requestNo) {
                                holdCounts[2] = Integer.parseInt(item.getAsString(PbSTEPDefine.STEP_KMSL));
                            } else if (requestCodes[9] == requestNo) {
                                holdCounts[3] = Integer.parseInt(item.getAsString(PbSTEPDefine.STEP_KMSL));
                            }
                            updateKMSLView(holdCounts);
                            updateCountVisibility();
                        }
                    } else if (functionNo == PbJYDefine.Func_WT && (requestNo == requestCodes[5] || requestNo == requestCodes[10] || requestNo == requestCodes[11])) {
                        // Reply to a single unsplit order (slots 5, 10 and 11). On success today's
                        // trades and orders are requested again, and the order number of the first
                        // data row is toasted, empty if there is no row.
                        canRequest = true;
                        dissmissProgress();
                        if (nStatus < 0) {
                            String sMsg = getErrorMessage(data);
                            showAlert("\u59d4\u6258", sMsg);
                        } else {
                            requestDRCJ(); //请求成交
                            requestDRWT(); //请求当日委托

                            JSONArray aIndexArrayData = (JSONArray) data.get("data");
                            String wtNO = "";
                            if (aIndexArrayData != null && aIndexArrayData.size() > 0) {
                                JSONObject item = (JSONObject) aIndexArrayData.get(0);
                                if (item != null) {
                                    wtNO = item.getAsString(PbSTEPDefine.STEP_WTBH);
                                }
                            }

                            String stToast = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", wtNO);
                            Toast.makeText(mActivity, stToast, Toast.LENGTH_SHORT).show();
                        }
                    } else if (functionNo == PbJYDefine.Func_WT) {
                        // Any other order reply is a split part. It is handled only while its
                        // number is still in mWTRequestCodeArray.
                        boolean isWaiting;
                        // Split orders add their numbers from workerThread.
                        synchronized (mWTRequestCodeArray) {
                            // The check and the removal happen under the same lock as
                            // workerThread's adds. canRequest goes back to true only when the last
                            // outstanding part has answered.
                            isWaiting = mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo);
                            if (isWaiting) {
                                mWTRequestCodeArray.remove((Integer) requestNo);
                                if (mWTRequestCodeArray.size() == 0) {
                                    canRequest = true;
                                }
                            }
                        }
                        // Each part answers on its own. The first reply closes the sending dialog,
                        // each failure shows an alert, and each success shows a toast with its
                        // order number.
                        if (isWaiting) {
                            dissmissProgress();
                            if (nStatus < 0) {
                                String sMsg = getErrorMessage(data);
                                showAlert("\u59d4\u6258", sMsg);
                            } else {
                                requestDRWT(); //请求当日委托
                                JSONArray aIndexArrayData = (JSONArray) data.get("data");
                                if (aIndexArrayData != null && aIndexArrayData.size() > 0) {
                                    JSONObject item = (JSONObject) aIndexArrayData.get(0);
                                    String stToast = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", item.getAsString(PbSTEPDefine.STEP_WTBH));
                                    Toast.makeText(mActivity, stToast, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (functionNo == PbJYDefine.Func_DRWT) {
                        // Order-list reply: the cancellable and full lists are stored, then
                        // holdings are requested again, and the holdings reply refreshes the
                        // holdings panel.
                        canRequest = true;
                        dissmissProgress();
                        drwtCdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                        drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                        requestHoldStock(null, null);
                        updateCountVisibility();
                        if (flipperIndex == VIEW_KC) {
                            updateKCView();
                        }
                    } else if (functionNo == PbJYDefine.Func_WTCD) {
                        // Cancel reply. Failure toasts the server message and success a fixed
                        // text; either way the order list is fetched again 1500 ms later.
                        canRequest = true;
                        dissmissProgress();
                        String sMsg = getErrorMessage(data);
                        if (nStatus < 0) {
                            Toast.makeText(mActivity, sMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                        }

                        //等待一会后重新查询
                        // The order list is fetched again 1500 ms after a cancel, without blocking
                        // the handler's thread.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestDRWT(); //请求当日委托
                            }
                        }, 1500);
                    }
                }
                break;
                // A contract picked in the contract popup, by its position in mCodeinfoList.
                case PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK: {//设置代码
                    int pos = msgData.getInt("pos");
                    selectOptionAt(pos);
                }
                break;
                // A favourite picked in the favourites panel. nRowNo indexes the favourites that
                // also appear in mCodeinfoList.
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK: {
                    int nRowNo = msg.arg1;
                    selectSelfStockOption(nRowNo);
                }
                break;
                // A holdings row was tapped: the row is selected or deselected and its contract
                // becomes current.
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
                    int nRowNo = msg.arg1;
                    toggleSelectedOption(nRowNo);
                }
                break;
                // Close-all button on a holdings row. The row index travels in msg.arg1, and
                // showQuanPingConfirm reads it from there.
                case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK: {
                    int nRowNo = msg.arg1;
                    showQuanPingConfirm(msg);
                }
                break;
                // Reverse button on a holdings row, with the row index in msg.arg1 as for
                // close-all.
                case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK: {
                    int nRowNo = msg.arg1;
                    showKJFSConfirm(msg);
                }
                break;
                // Cancel button on a row of the cancellable order list.
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                    int nRowNo = msg.arg1;
                    showCancelOrderConfirm(nRowNo);
                }
                break;
                // A price type picked in the price popup. setChaoYiState(-1) turns super-one off
                // first. An empty choice restores the saved mode and super-one setting. Any other
                // text is applied and kept in fallbackPrice, which submitOrder sends when the
                // price resolves to the market-price text.
                case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE: {
                    setChaoYiState(-1);
                    msgData = msg.getData();
                    String stContent = msgData.getString("sjlx");
                    if (stContent.isEmpty()) {
                        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
                        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
                    } else {
                        setPriceEditContent(stContent);
                        fallbackPrice = stContent;
                    }
                    updateOrderPriceBtn();
                    resetLabels();
                    startOrderTimer(100L);
                }
                break;

                // Single search result. It is applied only when the code field text equals its
                // name, extcode, code or jianpin, ignoring case, so a partial entry does not
                // switch the contract.
                case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE: {
                    if (searchItems.size() == 1) {
                        PbStockSearchDataItem item = searchItems.get(0);
                        String curText = codeTextView.getText().toString();
                        if (!curText.equalsIgnoreCase(item.name)
                                && !curText.equalsIgnoreCase(item.extcode)
                                && !curText.equalsIgnoreCase(item.code)
                                && !curText.equalsIgnoreCase(item.jianpin))
                            return;

                        procAutoSetSearchResult(item);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    //行情记录
    private PbModuleObject hqModule;
    ArrayList<PbStockSearchDataItem> searchResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

                 @Override
     public void initData() {

         Bundle bundle = getArguments();
         if (bundle != null) {
             PbCodeInfo code = new PbCodeInfo();
             code.MarketID = bundle.getShort("STOCK_MARKET");
             code.ContractID = bundle.getString("STOCK_CODE");

             if (code.MarketID != 0 && code.ContractID != null) {
                 PbGlobalData.getInstance().setCurrentOption(code);
                 boolean mmlb = bundle.getBoolean("mmlb", true);

                 PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(code.MarketID);
                 if(nameTable != null) {
                     PbNameTableItem nameTableItem = new PbNameTableItem();
                     nameTable.getItemData(nameTableItem, code.MarketID, code.ContractID);
                     if (PbDataTools.isStockSHGoldXH(nameTableItem.MarketID, nameTableItem.GroupFlag)) {
                         if (mmlb) {
                             buyModeCode = Check_XHBuy;
                         } else {
                             buyModeCode = Check_XHSell;
                         }
                     }
                 }
             }
         }
         // Request slots, the waiting list and the working JSON objects are created here, before
         // initView and the handler use them.
         requestCodes = new int[20];

         mWTRequestCodeArray = new ArrayList<Integer>();

         holdCounts = new int[4];
         holdStockJson = new JSONObject();
         holdJson = new JSONObject();
         accountInfoJson = new JSONObject();

         drwtCdArray = new JSONArray();

         // Both the sending and the receiving page id are this order page.
         ownerPageId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
         receiverPageId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;

         // Quote and trade module handles are looked up by name. mModuleObj may stay null, which
         // requestTrend, requestTickQuery and subscribeQuotes check before sending.
         hqModule = new PbModuleObject();
         PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

         tradeModule = new PbModuleObject();
         PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);

         // Shared lists from PbGlobalData, kept by reference; replies and pushes refill them in
         // place.
         trendRecords = PbGlobalData.getInstance().getTrendDataArray();

         dealRecords = PbGlobalData.getInstance().getDealDataArray();

         mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;

         // Created only when absent, so a repeated initData keeps the existing records.
         if (null == mTradeRecordQBPC) {
             mTradeRecordQBPC = new PbTradeLocalRecord();
         }
         if (null == mTradeRecordKJFS) {
             mTradeRecordKJFS = new PbTradeLocalRecord();
         }
         if (null == mTradeRecordZDWTPC) {
             mTradeRecordZDWTPC = new PbTradeLocalRecord();
         }
         if (null == mTradeRecordZDWTPJ) {
             mTradeRecordZDWTPJ = new PbTradeLocalRecord();
         }
         if (null == mTradeRecordZDWT) {
             mTradeRecordZDWT = new PbTradeLocalRecord();
         }

         mTradeWTBHArray = new ArrayList<String>();

         cjDataList = new ArrayList<PbCJListData>();

         // Step of the +/- quantity buttons, 1 unless set.
         amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);

         // The funds item list and the contract list are loaded before initView and the handler
         // read them.
         loadZJRecords();
         loadGoldContracts();
         
         super.initData();
     }

    // Handles the price and count keyboards
    private View.OnClickListener priceKeyListener = new View.OnClickListener() {

        // Serves both the price keyboard and the quantity keyboard, since initEditListeners builds
        // both with this listener. The key id picks the action.
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);

            // A digit appends to the price only when the field already holds a typed price (mode
            // -1, super-one off); otherwise it replaces the mode text. For example, with mode text
            // showing, pressing 5 gives "5", and pressing 5 again gives "55".
            if (v.getId() == R.id.btn_price_1 || v.getId() == R.id.btn_price_2
                    || v.getId() == R.id.btn_price_3 || v.getId() == R.id.btn_price_4
                    || v.getId() == R.id.btn_price_5 || v.getId() == R.id.btn_price_6
                    || v.getId() == R.id.btn_price_7 || v.getId() == R.id.btn_price_8
                    || v.getId() == R.id.btn_price_9 || v.getId() == R.id.btn_price_0) {
                String numStr = ((Button) v).getText().toString();
                if (priceEdit.getText().length() != 0 && defaultOrderMode == -1 && !chaoYiEnabled) {
                    if (numStr != null) {
                        String newText = priceEdit.getText().toString() + numStr;

                        priceEdit.setText(newText);
                    }
                } else {
                    priceEdit.setText(numStr);
                }
                // Any digit switches to typed-price mode. Super-one goes off, the label shows
                // limit price, the popup goes back to its first entry, FOK and +price are enabled,
                // the counts are cleared and a quantity fetch is scheduled after 100 ms.
                setChaoYiState(-1);

                defaultOrderMode = -1;

                priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                if (popWindow != null) {
                    popWindow.setCurrentSelected(0);
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }

                fokImage.setEnabled(true);
                addPriceView.setEnabled(true);

                updateOrderPriceBtn();
                resetLabels();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_count_1 || v.getId() == R.id.btn_count_2
                    || v.getId() == R.id.btn_count_3 || v.getId() == R.id.btn_count_4
                    || v.getId() == R.id.btn_count_5 || v.getId() == R.id.btn_count_6
                    || v.getId() == R.id.btn_count_7 || v.getId() == R.id.btn_count_8
                    || v.getId() == R.id.btn_count_9 || v.getId() == R.id.btn_count_0 || v.getId() ==R.id.btn_count_00) {

                // Quantity keys always append, including the double-zero key: 3 followed by 00
                // gives "300".
                String numStr = ((Button) v).getText().toString();
                if (numStr != null) {
                    String amount = amountEdit.getText().toString();
                    String newText = amount + numStr;

                    amountEdit.setText(newText);
                }
            } else if (v.getId() == R.id.btn_price_point) {
                // The decimal point follows the digit rules above but leaves the price-type label
                // and the popup alone.
                String numStr = ((Button) v).getText().toString();
                if (priceEdit.getText().length() != 0 && defaultOrderMode == -1 && !chaoYiEnabled) {
                    if (numStr != null) {
                        String newText = priceEdit.getText().toString() + numStr;

                        priceEdit.setText(newText);
                    }
                } else {
                    priceEdit.setText(numStr);
                }
                setChaoYiState(-1);

                defaultOrderMode = -1;

                updateOrderPriceBtn();
                resetLabels();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_price_clear) {
                // Clearing the price also switches to typed-price mode with an empty field.
                // startOrderTimer then schedules nothing, because it needs a price.
                priceEdit.setText("");

                defaultOrderMode = -1;
                setChaoYiState(-1);
                updateOrderPriceBtn();
                resetLabels();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_count_clear) {
                amountEdit.setText("");
            } else if (v.getId() == R.id.btn_price_del) {

                // In typed mode, delete removes the last character. While mode text is showing it
                // clears the whole field, because that text is a label rather than a number.
                if (defaultOrderMode == -1 && !chaoYiEnabled) {
                    if (priceEdit.getText().length() > 0) {
                        String amount = priceEdit.getText().toString();
                        String newText = amount.substring(0, amount.length() - 1);
                        priceEdit.setText(newText);
                    }
                } else {
                    priceEdit.setText("");
                }
                setChaoYiState(-1);

                defaultOrderMode = -1;

                updateOrderPriceBtn();
                resetLabels();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_count_del) {
                // Deleting from an empty quantity does nothing.
                if (amountEdit.getText().length() > 0) {
                    String amount = amountEdit.getText().toString();
                    String newText = amount.substring(0, amount.length() - 1);
                    amountEdit.setText(newText);
                }
            } else if (v.getId() == R.id.btn_price_wc) {
                // The finish keys close their keyboard.
                keyBoard.dismiss();
            } else if (v.getId() == R.id.btn_count_wc) {
                amountkeyBoarad.dismiss();
            } else if (v.getId() == R.id.btn_count_first) {

                // Preset quantities come from the app preference file, with defaults of 5, 10, 15
                // and 20 for the four keys.
                String amount1 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5));
                if (amount1 != null) {
                    amountEdit.setText(amount1);
                }
            } else if (v.getId() == R.id.btn_count_second) {
                String amount2 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10));
                if (amount2 != null) {
                    amountEdit.setText(amount2);
                }
            } else if (v.getId() == R.id.btn_count_third) {

                String amount3 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15));
                if (amount3 != null) {
                    amountEdit.setText(amount3);
                }
            } else if (v.getId() == R.id.btn_count_fourth) {

                String amount4 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20));
                if (amount4 != null) {
                    amountEdit.setText(amount4);
                }
            } else if (v.getId() == R.id.btn_price_duishoujia) {
                // The three quote-price keys. setChaoYiState(n) sets mode n and turns super-one
                // off, then setPriceEditContent maps the mode's text and updates the price-type
                // label.
                setChaoYiState(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                resetLabels();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_price_zuixinjia) {
                setChaoYiState(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                resetLabels();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_price_guadanjia) {
                setChaoYiState(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                resetLabels();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_price_chaojia) {
                // Super-one acts only when the keyboard has it enabled. It re-applies the current
                // mode's text, and setPriceEditContent then rewrites that text with the super-one
                // label.
                if (keyBoard.getChaoYiEnable()) {
                    if (!chaoYiEnabled) {
                        chaoYiEnabled = true;
                    }
                    String price = PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode];
                    setPriceEditContent(price);
                    updateOrderPriceBtn();
                    resetLabels();
                    startOrderTimer(100L);
                }
            } else if (v.getId() == R.id.pb_key_fok) {
                // FOK and FAK exclude each other: turning one on turns the other off first. The
                // shared badge image ends in the state of the last update call.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    updateFakState(mbFak);
                }
                updateFokState(mbFok);
            } else if (v.getId() == R.id.pb_key_fak) {
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    updateFokState(mbFok);
                }
                updateFakState(mbFak);
            }
            MethodInfo.onClickEventEnd();
        }

    };

    /**
     * Builds the code field text from the digit and letter keyboards. Keys append their label,
     * clear empties the field, and the confirm, ABC, 123 and completion keys close their keyboard.
     */
    private View.OnClickListener digitKeyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);

            if (v.getId() == R.id.btn_digit_0 || v.getId() == R.id.btn_digit_1
                    || v.getId() == R.id.btn_digit_2 || v.getId() == R.id.btn_digit_3
                    || v.getId() == R.id.btn_digit_4 || v.getId() == R.id.btn_digit_5
                    || v.getId() == R.id.btn_digit_6 || v.getId() == R.id.btn_digit_7
                    || v.getId() == R.id.btn_digit_8 || v.getId() == R.id.btn_digit_9) //数字键0-9
            {
                String numStr = ((TextView) v).getText().toString();
                if (codeTextView.getText().length() == 0) {
                    codeTextView.setText(numStr);
                } else {
                    if (numStr != null) {
                        String newText = codeTextView.getText().toString() + numStr;

                        codeTextView.setText(newText);
                    }
                }
            } else if (v.getId() == R.id.btn_digit_600 || v.getId() == R.id.btn_digit_601
                    || v.getId() == R.id.btn_digit_000 || v.getId() == R.id.btn_digit_002
                    || v.getId() == R.id.btn_digit_300) //功能键 常用代码
            {
                String numStr = ((Button) v).getText().toString();
                if (codeTextView.getText().length() == 0) {
                    codeTextView.setText(numStr);
                } else {
                    if (numStr != null) {
                        String newText = codeTextView.getText().toString() + numStr;

                        codeTextView.setText(newText);
                    }
                }
            } else if (v.getId() == R.id.btn_digit_confirm)//功能键 确认
            {
                digitKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_digit_back)//功能键 退格
            {
            } else if (v.getId() == R.id.btn_digit_ABC)//功能键 字母
            {
                digitKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_digit_clear)//功能键 清空
            {
                if (codeTextView.getText().length() > 0) {
                    codeTextView.setText("");
                }
            } else if (v.getId() == R.id.btn_zm_a || v.getId() == R.id.btn_zm_b
                    || v.getId() == R.id.btn_zm_c || v.getId() == R.id.btn_zm_d
                    || v.getId() == R.id.btn_zm_e || v.getId() == R.id.btn_zm_f
                    || v.getId() == R.id.btn_zm_g || v.getId() == R.id.btn_zm_h
                    || v.getId() == R.id.btn_zm_i || v.getId() == R.id.btn_zm_j
                    || v.getId() == R.id.btn_zm_k || v.getId() == R.id.btn_zm_l
                    || v.getId() == R.id.btn_zm_m || v.getId() == R.id.btn_zm_n
                    || v.getId() == R.id.btn_zm_o || v.getId() == R.id.btn_zm_p
                    || v.getId() == R.id.btn_zm_q || v.getId() == R.id.btn_zm_r
                    || v.getId() == R.id.btn_zm_s || v.getId() == R.id.btn_zm_t
                    || v.getId() == R.id.btn_zm_u || v.getId() == R.id.btn_zm_v
                    || v.getId() == R.id.btn_zm_w || v.getId() == R.id.btn_zm_x
                    || v.getId() == R.id.btn_zm_y || v.getId() == R.id.btn_zm_z) //字母键A-Z
            {
                String numStr = ((Button) v).getText().toString();
                if (codeTextView.getText().length() == 0) {
                    codeTextView.setText(numStr);
                } else {
                    if (numStr != null) {
                        String newText = codeTextView.getText().toString() + numStr;

                        codeTextView.setText(newText);
                    }
                }
            } else if (v.getId() == R.id.btn_zm_space)//功能键 空格
            {
                String numStr = ((Button) v).getText().toString();
                if (codeTextView.getText().length() == 0) {
                    codeTextView.setText(numStr);
                } else {
                    if (numStr != null) {
                        String newText = codeTextView.getText().toString() + numStr;

                        codeTextView.setText(newText);
                    }
                }
            } else if (v.getId() == R.id.btn_zm_123)//功能键 123
            {
                zmKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_zm_confirm)//功能键 补齐
            {
                zmKeyBoard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }
    };
    public View mView;
    ArrayList<PbStockSearchDataItem> filterSearchItems;
    private PbStockRecord current_record = null;
    private int current_view = 1;

    int flingDistance = 25;
    int flingMinDistance = flingDistance - 5;

    /**
     * Keeps the cursor at the end after every change, since the custom keyboards only append or
     * remove characters at the end.
     */
    class TradeTextWatcher implements TextWatcher
    {
        private EditText editText;
        private TextView titleLabel;

        public TradeTextWatcher(EditText editTextView, TextView tv)
        {
            editText = editTextView;
            titleLabel = tv;

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        public void afterTextChanged(Editable s)
        {
            int len = editText.getText().length();
            editText.setSelection(len);
        }
    }

    /**
     * 初始化View
     */
    @Override
    public View initView()
    {


        // Builds the page. It inflates the layout, wires listeners, fills the search list, puts
        // the holdings panel into the flipper and sets the starting price, quantity and labels.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_gjs_order_frag, null);

        codeTextView = mView.findViewById(R.id.gjs_jy_option_choose);
        codeTextView.setOnClickListener(this);
        contractNameText = (PbAutoScaleTextView) mView.findViewById(R.id.gjs_jy_tv_stock_name);

        orderTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_viewchoose);
        orderTypeGroup.setOnCheckedChangeListener(this);

        hqDetailImage = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        hqDetailImage.setOnClickListener(this);

        contentLayout = (LinearLayout) mView.findViewById(R.id.qq_jy_up);

        // searchItems starts empty. filterSearchItems holds the searchable contracts whose trade
        // code and market appear in the trade step list.
        searchItems = new ArrayList<>();
        filterSearchItems = new ArrayList<>();
        ArrayList<PbStockSearchDataItem> allSearchItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("8");
        // Assumes trade data exists. With an empty or missing step list, no contract is
        // searchable.
        JSONArray tradeDateList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        String tempTradeMarket = "";
        String tempCode = "";
        String tempMarket = "";
        if (tradeDateList != null && !tradeDateList.isEmpty()) {
            for (int i = 0; i < allSearchItems.size(); i++) {
                PbStockSearchDataItem stockInfo = allSearchItems.get(i);
                // Each search item is converted to a trade code and market and is kept on its
                // first case-insensitive match in the step list, which ends the inner loop.
                tempCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockInfo.code, stockInfo.extcode, stockInfo.market);
                tempMarket = PbTradeData.GetTradeMarketFromHQMarket(stockInfo.market, 0);
                for (int j = 0; j < tradeDateList.size(); j++){
                    JSONObject tradeData = (JSONObject)tradeDateList.get(j);
                    tempTradeMarket = tradeData.getAsString(PbSTEPDefine.STEP_SCDM);
                    if (tempCode.equalsIgnoreCase(tradeData.getAsString(PbSTEPDefine.STEP_HYDM)) &&tempMarket.equalsIgnoreCase(tempTradeMarket)) {
                        filterSearchItems.add(stockInfo);
                        break;
                    }
                }

            }
        }
        new PbFastSearchAdapter(mActivity, searchItems, filterSearchItems, messageHandler);

        getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);

        clearButton = (ImageView) mView.findViewById(R.id.gjs_option_clear);
        clearButton.setOnClickListener(this);


        reducePriceView = (View) mView.findViewById(R.id.qq_reduceprice);
        reducePriceView.setOnClickListener(this);
        addPriceView = (View) mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView = (View) mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        reduceAmountView = (View) mView.findViewById(R.id.qq_reduceamount);
        reduceAmountView.setOnClickListener(this);

        downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        upMinText = (TextView) mView.findViewById(R.id.zqupmin);
        priceTypeText = (TextView)mView.findViewById(R.id.tv_pb_jy_type_choose);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);

        buyText = (TextView) mView.findViewById(R.id.pb_kbuy_tv);
        sellText = (TextView) mView.findViewById(R.id.pb_ksell_tv);
        buyPriceText = (TextView) mView.findViewById(R.id.pb_kbuyp_tv);
        sellPriceText = (TextView) mView.findViewById(R.id.pb_ksellp_tv);
        maxBuyText = (TextView) mView.findViewById(R.id.qh_jy_max_buy_amount);
        maxSellText = (TextView) mView.findViewById(R.id.qh_jy_max_sell_amount);
        maxBuyPingText = (TextView) mView.findViewById(R.id.qh_jy_max_buyping_amount);
        maxSellPingText = (TextView) mView.findViewById(R.id.qh_jy_max_sellping_amount);

        takeProfitEdit = (EditText) mView.findViewById(R.id.pb_zy);//zy
        stopLossEdit = (EditText) mView.findViewById(R.id.pb_zs);//zs

        buyModeView = (View) mView.findViewById(R.id.order_buy_in_open);
        buyModeView.setOnClickListener(this);
        sellModeView = (View) mView.findViewById(R.id.order_sell_in_open);
        sellModeView.setOnClickListener(this);

        buyOpenText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        sellOpenText = (TextView) mView.findViewById(R.id.tv_order_sell_open);

        addNumText = (TextView) mView.findViewById(R.id.zqupmin2);
        addNumText2 = (TextView) mView.findViewById(R.id.zqdownmin2);

        bottomButtonLayout = (View) mView.findViewById(R.id.jy_laybtn2);


        closeTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        closeTypeGroup.setOnCheckedChangeListener(this);
        closeBuyRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmr_radio);
        closeSellRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmc_radio);

        limitTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        limitTypeGroup.setOnCheckedChangeListener(this);
        limitStopRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_yqzd_radio);


        wdRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_wd_radio);
        ccRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_cc_radio);

        priceTypeSwitchView = (View) mView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeSwitchView.setOnClickListener(this);

        fokImage = (ImageView) mView.findViewById(R.id.pb_order_fok);
        priceTypeLayoutView = (View) mView.findViewById(R.id.pb_jy_qq_price_type);
        View upView = mView.findViewById(R.id.img_choose_option);
        upView.setVisibility(View.GONE);
        // The flipper holds one panel at a time; showFlipperView swaps panels in and out.
        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        if (ccView == null) {
            ccView = new PbQhCCView(mActivity, messageHandler);
        }
        // The holdings panel is the first child, which is why flipperIndex starts at VIEW_CC.
        viewFlipper.addView(ccView);

        zzcTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        zzcAmountTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        kyTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        kyAmountTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        // Funds title and value views, paired by index; updateInfoTable fills at most these two
        // pairs.
        mZJButtonTextViews = new TextView[]{zzcTextView, kyTextView};
        mZJTextViews = new TextView[]{zzcAmountTextView, kyAmountTextView};

        // Hands this handler to the base class as its handler.
        mBaseHandler = messageHandler;

        noOp();
        initEditListeners();
        // true leaves the price mode untouched and starts no quantity fetch; setInitPriceAndVolume
        // below sets the starting price.
        updateOptionData(true);
        updateCountVisibility();
        setInitPriceAndVolume();
        // Set last, so updateKMSLView ignores any call made before the views exist.
        isInitOver = true;

        return mView;
    }

    /**
     * Which side is enabled for isStockSHGoldXH contracts, read by updateBuySellButtons; it starts
     * on buy.
     */
    private int closeItem = Check_XHBuy;
    /**
     * Starts at Check_YQZD, and updateTradeModeView resets it to that value for other contracts.
     */
    private int fastOrderMode = 203;

    /**
     * 取数据
     */
    private void loadGoldContracts()
    {
        // A fresh copy of the contract list, so positions from the contract popup and from
        // findCodeIndex refer to this list.
        mCodeinfoList = new ArrayList<PbCodeInfo>();
        mCodeinfoList.addAll(PbGlobalData.getInstance().getGoldHY());
    }

    public void hideSoftInputMethod(EditText et) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the system keyboard only when the input method is active; the custom keyboards
        // take its place.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    private PbGoldHYPopWindow showList;

    private View reducePriceView;
    private boolean isInitOver = false;

    public void showChooseOptionPopupWindow() {
        // Built once and reused. It opens as a drop-down under the code field with current_pos
        // selected.
        if (showList == null) {
            showList = new PbGoldHYPopWindow(mActivity, this, messageHandler);
        }
        showList.setSelection(current_pos);
        showList.changeBackground(true).showAsDropDown(codeTextView, 0, 0);
        return;
    }

    public void showSoftInputMethod(EditText et) {
        et.setSelection(et.getText().length());
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        et.requestFocus();
        // Forces the system keyboard up for a text field, with the cursor at the end.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED, new ResultReceiver(messageHandler));
    }

    private TextView downMinText;
    private TextView upMinText;
    private TextView priceTypeText = null;
    private PbQHOrderCountKeyBoard amountkeyBoarad;
    private ArrayList<PbCodeInfo> mCodeinfoList;
    private int current_pos;

    /**
     * On finger-up over the price or quantity field, the system keyboard is suppressed (input type
     * none, then hidden). The custom keyboard is built on first use or re-bound to the field, then
     * shown at the bottom of the frame. Returning false lets the field still handle the touch
     * itself.
     */
    private void initEditListeners() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    priceEdit.setInputType(InputType.TYPE_NULL);
                    priceEdit.setHorizontallyScrolling(false);
                    priceEdit.setMaxLines(5);
                    hideSoftInputMethod(priceEdit);
                    if (keyBoard == null) {
                        keyBoard = new PbQQCodePriceKeyBoard(mActivity, true, priceKeyListener, priceEdit);
                        keyBoard.hideToolBar();
                    } else {
                        keyBoard.ResetKeyboard(priceEdit);
                    }
                    // 切换状态时保留原有的超一选择
                    if (defaultOrderMode >= 0 && defaultOrderMode <= 2) {
                        // setChaoYiState turns super-one off, so the flag is saved and put back.
                        // The call is there only to enable the keyboard's super-one key for modes
                        // 0 to 2.
                        boolean tmp = chaoYiEnabled;
                        setChaoYiState(defaultOrderMode);
                        chaoYiEnabled = tmp;
                    }
                    // The keyboard is not focusable, so the price field keeps focus while it is
                    // up.
                    keyBoard.setOutsideTouchable(true);
                    keyBoard.setFocusable(false);
                    keyBoard.showAtLocation(
                            (View) mView.findViewById(R.id.qq_jy_frame),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        amountEdit.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    amountEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(amountEdit);
                    if (amountkeyBoarad == null) {
                        amountkeyBoarad = new PbQHOrderCountKeyBoard("7", mActivity, priceKeyListener, amountEdit);
                    } else {
                        amountkeyBoarad.ResetKeyboard(amountEdit);
                    }
                    amountkeyBoarad.setOutsideTouchable(true);
                    amountkeyBoarad.setFocusable(false);
                    amountkeyBoarad.showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }
    private TextView zzcTextView, zzcAmountTextView, kyTextView, kyAmountTextView;
    private TextView[] mZJButtonTextViews, mZJTextViews;

    private void refreshRecordFields() {
        if (current_record != null) {
            PbViewTools.getStringByFieldID(current_record, 5);
            PbViewTools.getStringByFieldID(current_record, 32);
        }
    }

    /**
     * Re-binds the quantity keyboard to its field after resume, when the keyboard already exists.
     */
    private void resetCountKeyboard() {
        if (amountkeyBoarad != null) {
            amountkeyBoarad.ResetKeyboard(amountEdit);
        }
    }

    /**
     * Contracts that isStockSHGoldXH accepts show the buy/sell group with one side enabled. Other
     * contracts show the auto/open/close group with both buttons enabled and go back to auto. A
     * null record changes nothing.
     */
    private void updateTradeModeView(PbStockRecord record) {
        if (null != record) {
            boolean isSHGoldHQ = PbDataTools.isStockSHGoldXH(record.MarketID, record.GroupFlag);
            if (isSHGoldHQ) {
                closeTypeGroup.setVisibility(View.VISIBLE);
                limitTypeGroup.setVisibility(View.GONE);

                updateBuySellButtons();

            } else {
                closeTypeGroup.setVisibility(View.GONE);
                limitTypeGroup.setVisibility(View.VISIBLE);
                buyModeView.setEnabled(true);
                sellModeView.setEnabled(true);
                buyText.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
                sellText.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));
                fastOrderMode = 203;
                limitStopRadio.setChecked(true);

            }
        }
    }

    /**
     * closeItem picks the checked radio and the enabled button. A value that is neither choice
     * leaves them as they are, but the button labels are still reset.
     */
    private void updateBuySellButtons() {
        if (closeItem == Check_XHBuy) {
            closeBuyRadio.setChecked(true);
            buyModeView.setEnabled(true);
            sellModeView.setEnabled(false);
        } else if (closeItem == Check_XHSell){
            closeSellRadio.setChecked(true);
            buyModeView.setEnabled(false);
            sellModeView.setEnabled(true);
        }
        buyText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        sellText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    /**
     * The FOK and FAK badges share fokImage, so hiding one hides the other's badge too. The
     * keyboard's key state is updated separately.
     */
    private void updateFokState(boolean isFok) {
        if (fokImage != null) {
            if (isFok) {
                fokImage.setImageResource(R.drawable.pb_order_fok);
                fokImage.setVisibility(View.VISIBLE);
            } else {
                fokImage.setVisibility(View.GONE);
            }
        }
        if (keyBoard != null) {
            keyBoard.setFokSelected(isFok);
        }
    }

    private void updateFakState(boolean isFak) {
        if (isFak) {
            fokImage.setImageResource(R.drawable.pb_order_fak);
            fokImage.setVisibility(View.VISIBLE);
        } else {
            fokImage.setVisibility(View.GONE);
        }
        if (keyBoard != null) {
            keyBoard.setFakSelected(isFak);
        }
    }

    /**
     * Uses the funds items cached in trade data when there are any. Otherwise it reads the
     * [gold_money_wt] section of a config file and adds each item to the trade data's list, so the
     * next call finds them cached.
     */
    private void loadZJRecords() {
        infoRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            infoRecords.addAll(tradeData.m_ZJDataList);
        } else {
            PbIniFile configFIile = null;
            String conf_file = "";
            String version = "";

            String tempFile = String.format("qsconfig_%s.ini", version);

            PbFileService fileSvr = new PbFileService(mActivity.getApplicationContext());
            // A negative size counts as missing: the qsconfig file is used when found, else
            // PbTradeConfig.ini.
            int iLen = fileSvr.getFileSize(tempFile);
            boolean iRlt = iLen < 0 ? false : true;
            configFIile = new PbIniFile();

            if (iRlt) {
                conf_file = PbGlobalData.getInstance().getPbresConfPathWithFileName(tempFile);
            } else {
                conf_file = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
            }
            configFIile.setFilePathAndName(mActivity, conf_file);

            int iCount = configFIile.ReadInt("gold_money_wt", "icount", 0);
            String itemName = "";
            String value = "";
            String temp1 = "";
            int value1 = 0;
            int value2 = 0;
            // Each itemN value is title,field,backup separated by commas. An empty value or title
            // skips the item, and a missing field or backup keeps the record's default. Example:
            // "Funds,93,-1" gives the title Funds with mStepVaules 93 and -1.
            for (int i = 0; i < iCount; i++) {
                itemName = String.format("item%d", i + 1);
                value = configFIile.ReadString("gold_money_wt", itemName, "");
                if (value.isEmpty()) {
                    continue;
                }
                temp1 = PbSTD.GetValue(value, 1, ',');
                if (temp1.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord recordItem = new PbTradeZJRecord();
                recordItem.mTitle = temp1;
                temp1 = PbSTD.GetValue(value, 2, ',');
                if (temp1.isEmpty()) {
                    tradeData.m_ZJDataList.add(recordItem);
                    continue;
                }
                value1 = PbSTD.StringToInt(temp1);
                recordItem.mStepVaules[0] = value1;
                temp1 = PbSTD.GetValue(value, 3, ',');
                if (temp1.isEmpty()) {
                    tradeData.m_ZJDataList.add(recordItem);
                    continue;
                }
                value2 = PbSTD.StringToInt(temp1);
                recordItem.mStepVaules[1] = value2;
                tradeData.m_ZJDataList.add(recordItem);
            }
            // 配置中没有资金项时使用默认的总资产和可用资金
            if (tradeData.m_ZJDataList.size() <= 0) {
                // When the config yields no items, two defaults are added with field ids 97 and 93
                // and no backup (-1).
                String[] strZJ = new String[]{"总资产", "可用资金"};
                int[] arrayOfInt1 = new int[]{97, 93};
                int[] arrayOfInt2 = new int[]{-1, -1};

                for (int i = 0; i < 2; i++) {
                    PbTradeZJRecord recordItem = new PbTradeZJRecord();
                    recordItem.mTitle = strZJ[i];
                    recordItem.mStepVaules[0] = arrayOfInt1[i];
                    recordItem.mStepVaules[1] = arrayOfInt2[i];
                    tradeData.m_ZJDataList.add(recordItem);
                }
            }
            infoRecords.addAll(tradeData.m_ZJDataList);
        }
    }
    /**
     * When the page is shown again, it reloads the option, price tick, funds and holdings,
     * requests holdings and funds again, re-subscribes quotes and registers messageHandler with
     * the trade data manager.
     */
    @Override
    public void onHiddenChanged(boolean isHidden)
    {
        super.onHiddenChanged(isHidden);
        if(isHidden == false){
            updateAllData();
            loadPriceStep();
            updateAllView();
            if (current_view == VIEW_KC) {
                updateKCView();
            }
            requestHoldStock(null, null);
            requestMoney();
            subscribeQuotes(currentCode, null);
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }

    /**
     * The refresh runs only while the page is visible, but messageHandler is registered with the
     * trade data manager either way, and the system keyboard is hidden.
     */
    @Override
    public void onResume() {
        if (!this.isHidden()) {
            updateAllData();
            loadPriceStep();
            updateAllView();
            updateTradeModeView(current_record);
            requestHoldStock(null, null);
            requestMoney();
            subscribeQuotes(currentCode, null);
            resetCountKeyboard();
        }
        PbJYDataManager.getInstance().setHandler(messageHandler);
        hideSoftInputMethod(priceEdit);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The sending dialog is closed before the base class runs its own teardown.
        dissmissProgress();
        super.onDestroy();
        // Split orders already queued still go out; no new ones are taken.
        workerThread.shutdown();
    }

    /**
     * Redraws the code and price labels, the count labels and the funds labels from the current
     * state without sending any request.
     */
    public void updateAllView() {
        updateHQView("", false, false);
        updateKMSLView(holdCounts);
        updateInfoTable();
    }

    /*更新可开可平数量*/
    public void updateKMSLView(int[] countArray) {
        // Does nothing before initView has finished. A count of zero or less leaves its label as
        // it was, so after resetLabels the empty marker stays until a positive count arrives.
        if (!isInitOver) {
            return;
        }
        String msgText = "";
        if (countArray[0] > 0) {
            msgText += String.format("买开：%d", countArray[0]);
            String temp = String.valueOf(countArray[0]);
            maxBuyText.setText(temp);
        }
        if (countArray[1] > 0) {
            msgText += String.format(" 卖平：%d", countArray[1]);
            String temp = String.valueOf(countArray[1]);
            maxBuyPingText.setText(temp);
        }
        if (countArray[2] > 0) {
            msgText += String.format(" 卖开：%d", countArray[2]);
            String temp = String.valueOf(countArray[2]);
            maxSellText.setText(temp);
        }
        if (countArray[3] > 0) {
            msgText += String.format(" 买平：%d", countArray[3]);
            String temp = String.valueOf(countArray[3]);
            maxSellPingText.setText(temp);
        }
    }

    /**
     * Set by updateZJData; until then updateInfoTable leaves the funds labels alone.
     */
    private boolean dataReady = false;

    /**
     * Only the loop over infoRecords writes labels; mZJButtonTextViews and mZJTextViews hold two
     * entries, so the first two items are shown. When "data" holds several records, each one
     * overwrites the same cells, so the last record is the one shown.
     */
    private void updateInfoTable() {
        if (accountInfoJson == null || !dataReady) {
            return;
        }

        JSONArray dataArray = (JSONArray) accountInfoJson.get("data");
        if (dataArray == null) {
            kyAmountTextView.setText("--");
            zzcAmountTextView.setText("--");
            return;
        } else {
            int count = dataArray.size();
            for (int i = 0; i < count; ++i) {
                JSONObject record = (JSONObject) dataArray.get(i);
                // Each title gets a trailing ":", and an empty value shows "--".
                for (int j = 0; j < infoRecords.size() && j < mZJButtonTextViews.length; j++) {
                    PbTradeZJRecord recordObject = infoRecords.get(j);
                    mZJButtonTextViews[j].setText(recordObject.mTitle + ":");
                    String amount = PbTradeData.GetFieldValueStringWithBackup(recordObject.mStepVaules[0], recordObject.mStepVaules[1], record);
                    if (amount == null || amount.isEmpty()) {
                        mZJTextViews[j].setText("--");
                    } else {
                        mZJTextViews[j].setText(amount);
                    }
                }
            }
        }
    }

    /**
     * Cuts the text to two decimals without rounding: "12.3456" becomes "12.34", while "12.3" and
     * "12" come back unchanged. Null and empty input come back as given.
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

    /**
     * Shows in the total-assets value the funds figure plus the floating profit of every holding,
     * to two decimals.
     */
    private void updateProfitText() {

        if (accountInfoJson == null || holdStockJson == null) {
            return;
        }

        // The funds figure is STEP_ZJZCZZ of the first funds row. When that is empty it is the sum
        // of the row's STEP_KYZJ, STEP_DJZJ and STEP_BZJ values, and with no funds rows it is 0.
        JSONArray holdArray = (JSONArray) accountInfoJson.get("data");
        JSONObject holdObject;
        double totalProfit = 0;
        if (holdArray == null) {
        } else {
            holdObject = (JSONObject) holdArray.get(0);
            String floatingPL = holdObject.getAsString(PbSTEPDefine.STEP_ZJZCZZ);
            String holdC = holdObject.getAsString(PbSTEPDefine.STEP_KYZJ);
            String holdK = holdObject.getAsString(PbSTEPDefine.STEP_DJZJ);
            String bkc = holdObject.getAsString(PbSTEPDefine.STEP_BZJ);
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

        // Writes STEP_MSSL into the holding rows; the loop below reads it as hkContractUnit.
        detailHoldListJustMSSL();

        JSONArray holdDetailArray = (JSONArray) holdStockJson.get("data");
        if (holdDetailArray == null) {
            return;
        }
        // Iterates a shallow copy of the list; the row objects themselves are shared.
        JSONArray mutableHoldArray = (JSONArray) holdDetailArray.clone();
        double jcyk = 0;
        double holdInfoYK = 0;
        for (int i = 0; i < mutableHoldArray.size(); ++i) {
            JSONObject holdDetail = (JSONObject) mutableHoldArray.get(i);
            String holdStockCode = holdDetail.getAsString(PbSTEPDefine.STEP_HYDM);
            String holdMarketCode = holdDetail.getAsString(PbSTEPDefine.STEP_SCDM);
            String buyMode = holdDetail.getAsString(PbSTEPDefine.STEP_MMLB);
            boolean isBuy = false;
            // Rows with STEP_MMLB 0 are treated as buys here.
            if (PbSTD.StringToValue(buyMode) == 0) {
                isBuy = true;
            }
            PbStockRecord stockRecord = new PbStockRecord();

            StringBuffer stockCodeBuffer = new StringBuffer();
            PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(holdMarketCode, holdStockCode);
            if (null != item) {
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false);
            }

            int pingjinflag = 0;
            boolean isSupportZJ = PbTradeData.IsTradeMarketSupportPingJin(holdMarketCode);
            if (isSupportZJ) {
                String pingjin = holdDetail.getAsString(PbSTEPDefine.STEP_CCRQ);
                int kpFlag = pingjin != null ? (int) PbSTD.StringToValue(pingjin) : 2;
                if (kpFlag == 2) {
                    pingjinflag = 2;
                } else if (kpFlag == 1) {
                    pingjinflag = 1;
                }
            }

            String cjsl = pingjinflag == 1 ? holdDetail.getAsString(PbSTEPDefine.STEP_DQSL) : holdDetail.getAsString(PbSTEPDefine.STEP_DQSL);
            String kjkyk = "";

            int decimal = item != null ? stockRecord.PriceDecimal : 0;
            try {
                kjkyk = pingjinflag == 1 ? holdDetail.getAsString(PbSTEPDefine.STEP_MRJJ) : holdDetail.getAsString(PbSTEPDefine.STEP_MRJJ);
                String format = String.format("%%.%df", decimal + 1);
                kjkyk = String.format(format, Float.valueOf(kjkyk));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String zyk = pingjinflag == 1 ? holdDetail.getAsString(PbSTEPDefine.STEP_KYSL) : holdDetail.getAsString(PbSTEPDefine.STEP_KYSL);

            // Rows whose contract has no name-table entry add nothing. For each other row the
            // profit is (field-5 price − STEP_MRJJ) × STEP_MSSL × STEP_DQSL for a buy, and the
            // reverse difference otherwise. Example: a buy at 400 with price 402, STEP_MSSL 1000
            // and quantity 2 gives 4000.
            if (item != null) {
                double orderPriceDouble = 0;
                if (pingjinflag == 1) {
                    orderPriceDouble = PbSTD.StringToDouble(holdDetail.getAsString(PbSTEPDefine.STEP_MRJJ));
                } else {
                    orderPriceDouble = PbSTD.StringToDouble(holdDetail.getAsString(PbSTEPDefine.STEP_MRJJ));
                }
                int orderNumberInt = (int) (PbSTD.StringToValue(cjsl));
                int hkContractUnit = (int) (PbSTD.StringToValue(holdDetail.getAsString(PbSTEPDefine.STEP_MSSL)));
                double tLimitNowPriceDouble = PbViewTools.getPriceByFieldNo(5, stockRecord);
                if (isBuy) {
                    jcyk = (tLimitNowPriceDouble - orderPriceDouble) * hkContractUnit * orderNumberInt;
                } else {
                    jcyk = (orderPriceDouble - tLimitNowPriceDouble) * hkContractUnit * orderNumberInt;
                }
                holdInfoYK += jcyk;
            }
        }
        // Two decimals, rounded by String.format.
        String allProfitText = String.format("%.2f", totalProfit + holdInfoYK);
        zzcAmountTextView.setText(allProfitText);
    }

    /**
     * Arms a repeating timer with pendingTime as both first delay and period. Each run cancels the
     * timer through stopAndRequestDRWT, so it fires once unless a later push arms it again. The
     * task runs on the timer thread.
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
     * Safe to call with no timer; holdRefreshTimer is always null afterwards.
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
     * Replaces any pending fetch. It needs a non-empty price and a contract with a code; otherwise
     * nothing is scheduled.
     */
    private void startOrderTimer(long delay) {
        stopOrderTimer();
        if (priceEdit.getText().length() > 0 && currentRecord != null && !currentRecord.ContractID.isEmpty()) {
            orderTimer = new Timer();
            orderTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread. The buy ('0') and sell ('1') prices are read for
                    // the current mode, and getPriceFlag '1' skips the wait.
                    char tmpDownORUp = getPriceFlag();
                    String downBuyPrice = getPriceValueText('0');
                    String upBuyPrice = getPriceValueText('1');
                    int tryTimes = 0;
                    // While both prices read "0" or "----", it polls every 500 ms up to 10 times,
                    // about 5 s, and gives up after the tenth. A price that appears after 1.2 s is
                    // picked up on the third try.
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
                    if (tryTimes >= 10 || currentRecord == null) {
                        return;
                    }
                    // Sends the openable-quantity requests with the prices found.
                    requestKMSL(downBuyPrice, upBuyPrice, currentRecord, tmpDownORUp);
                }
            }, delay);
        }
    }

    //根据委托价格与行情估算刷新延时
    private long calculatePredictDelay(JSONObject currentHoldSymbol, PbStockRecord record) {
        // Returns a refresh delay in ms for a pending order. It returns 2000 when STEP_SJWTLB
        // starts with a char other than '0' or NUL; otherwise it returns 1000 when the quote
        // suggests a fill and 0 when not.
        String flag = currentHoldSymbol.getAsString(PbSTEPDefine.STEP_SJWTLB);
        char tmpDownORUp = '0';
        if (flag != null && flag.length() > 0) {
            tmpDownORUp = flag.charAt(0);
        }

        boolean isBuy = false;
        if ('0' == tmpDownORUp || '\0' == tmpDownORUp) {
            isBuy = false;
            // STEP_KPBZ 0 is taken as a buy.
            String dirStr = currentHoldSymbol.getAsString(PbSTEPDefine.STEP_KPBZ);
            if (PbSTD.StringToValue(dirStr) == 0) {
                isBuy = true;
            }
            float priceOrder = PbSTD.StringToValue(currentHoldSymbol.getAsString(PbSTEPDefine.STEP_WTJG));
            float predictPriceTmp = PbViewTools.getPriceByFieldNo(5, record);
            float nowPrice = (float) record.HQRecord.currentCJAveragePrice;//平均成交价
            if (isBuy) {
                // A buy needs a first sell price of at least 1, else 0 is returned. It returns
                // 1000 when the order price is above the field-5 price or the average trade price
                // by more than 0.00009, or equals either one within that margin while currentCJ is
                // positive. Example: a buy at 400.00 with a field-5 price of 399.50 gives 1000.
                if (record.HQRecord.sellPrice[0] < 1) {
                    return 0;
                }
                if (priceOrder - predictPriceTmp > 0.00009f
                        || (priceOrder - nowPrice > 0.00009f && nowPrice != 0)) {
                    return 1000;
                }
                if ((priceOrder - predictPriceTmp <= 0.00009f && priceOrder - predictPriceTmp > -0.00009f)
                        || ((priceOrder - nowPrice <= 0.00009f && priceOrder - nowPrice > -0.00009f) && nowPrice != 0)) {
                    if (record.HQRecord.currentCJ > 0) {
                        return 1000;
                    }
                }
            } else {
                // A sell mirrors the buy test, using the first buy price and checking for an order
                // price below the quotes.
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

    /**
     * Sets the visibility of the eight count and price labels and writes the closable totals into
     * the two close-count labels.
     */
    private void updateCountVisibility() {
        // With no contract all eight labels are hidden.
        if (currentRecord == null) {
            buyText.setVisibility(View.INVISIBLE);
            sellText.setVisibility(View.INVISIBLE);
            buyPriceText.setVisibility(View.INVISIBLE);
            sellPriceText.setVisibility(View.INVISIBLE);
            maxBuyText.setVisibility(View.INVISIBLE);
            maxSellText.setVisibility(View.INVISIBLE);
            maxBuyPingText.setVisibility(View.INVISIBLE);
            maxSellPingText.setVisibility(View.INVISIBLE);
            return;
        }
        // Without holdings data the labels keep their current visibility.
        JSONArray dataArray = (JSONArray) holdJson.get("data");
        if (dataArray == null) {
            return;
        }
        int canBuy = 0;
        int canSell = 0;
        // Sums STEP_KYSL over the holdJson rows of the current contract, matched by converted
        // market and code, into canBuy (STEP_MMLB 0) and canSell.
        JSONArray mutableHoldArray = (JSONArray) dataArray.clone();
        for (int i = 0; i < mutableHoldArray.size(); ++i) {
            JSONObject holdDetail = (JSONObject) mutableHoldArray.get(i);
            String stockCode = holdDetail.getAsString(PbSTEPDefine.STEP_HYDM);
            String stockMarket = holdDetail.getAsString(PbSTEPDefine.STEP_SCDM);
            String symbolType = holdDetail.getAsString(PbSTEPDefine.STEP_MMLB);

            StringBuffer stockCodeBuffer = new StringBuffer();
            int stockMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stockMarket, stockCode, stockCodeBuffer, null);
            if (!currentRecord.ContractID.equalsIgnoreCase(stockCodeBuffer.toString()) || currentRecord.MarketID != stockMarketID) {
                continue;
            }
            boolean isBuy = false;
            if (PbSTD.StringToValue(symbolType) == 0) {
                isBuy = true;
            }
            String weitiaoshuliang = holdDetail.getAsString(PbSTEPDefine.STEP_KYSL);
            int pingjinflag = 2;
            boolean isSupportZJ = PbTradeData.IsTradeMarketSupportPingJin(stockMarket);
            if (isSupportZJ) {
                String pingjin = holdDetail.getAsString(PbSTEPDefine.STEP_CCRQ);
                int kpFlag = pingjin != null ? Integer.valueOf(pingjin) : 2;
                if (kpFlag == 1) {
                    pingjinflag = 1;
                }
            }
            //无效值时按成交数量减去冻结数量计算
            if (weitiaoshuliang != null && weitiaoshuliang.equalsIgnoreCase("-99999999")) {
                // When STEP_KYSL holds -99999999, the amount is STEP_DQSL minus the frozen amount,
                // floored at 0. GetJCDJSL gives the frozen amount for close-today rows and GetDJSL
                // for the others: 10 held with 3 frozen gives 7.
                int cjsl = Integer.valueOf(holdDetail.getAsString(PbSTEPDefine.STEP_DQSL));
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

        // Contracts that isStockSHGoldXH accepts show the open-count labels.
        if (PbDataTools.isStockSHGoldXH(currentRecord.MarketID, currentRecord.GroupFlag)) {
            buyText.setVisibility(View.VISIBLE);
            sellText.setVisibility(View.VISIBLE);
            buyPriceText.setVisibility(View.INVISIBLE);
            sellPriceText.setVisibility(View.INVISIBLE);
            maxBuyText.setVisibility(View.VISIBLE);
            maxSellText.setVisibility(View.VISIBLE);
            maxBuyPingText.setVisibility(View.INVISIBLE);
            maxSellPingText.setVisibility(View.INVISIBLE);
            // maxBuyPingText takes the sell-side total and maxSellPingText the buy-side total.
            maxBuyPingText.setText(canSell + "");
            maxSellPingText.setText(canBuy + "");
        } else {
            // Other contracts: close mode shows the price-side and close-count labels, open mode
            // the open ones, and auto mode chooses by priceCase. priceCase 13 or 14 matches no
            // branch, so visibility stays as it was.
            if (limitModeCode == Check_YQPC) {
                buyText.setVisibility(View.INVISIBLE);
                sellText.setVisibility(View.INVISIBLE);

                buyPriceText.setVisibility(View.VISIBLE);
                sellPriceText.setVisibility(View.VISIBLE);

                maxBuyText.setVisibility(View.INVISIBLE);
                maxSellText.setVisibility(View.INVISIBLE);

                maxBuyPingText.setVisibility(View.VISIBLE);
                maxSellPingText.setVisibility(View.VISIBLE);

                maxBuyPingText.setText(canSell + "");
                maxSellPingText.setText(canBuy + "");
            } else if (limitModeCode == Check_YQKC) {
                buyText.setVisibility(View.VISIBLE);
                sellText.setVisibility(View.VISIBLE);

                buyPriceText.setVisibility(View.INVISIBLE);
                sellPriceText.setVisibility(View.INVISIBLE);

                maxBuyText.setVisibility(View.VISIBLE);
                maxSellText.setVisibility(View.VISIBLE);

                maxBuyPingText.setVisibility(View.INVISIBLE);
                maxSellPingText.setVisibility(View.INVISIBLE);

                maxBuyPingText.setText(canSell + "");
                maxSellPingText.setText(canBuy + "");
            } else if (limitModeCode == Check_YQZD) {
                // Auto mode with no holding shows only the open labels, and with both directions
                // held only the close labels. With one direction held it shows the open label on
                // one side and the close label on the other.
                if (priceCase == 0) {
                    buyText.setVisibility(View.VISIBLE);
                    sellText.setVisibility(View.VISIBLE);

                    buyPriceText.setVisibility(View.INVISIBLE);
                    sellPriceText.setVisibility(View.INVISIBLE);

                    maxBuyText.setVisibility(View.VISIBLE);
                    maxSellText.setVisibility(View.VISIBLE);

                    maxBuyPingText.setVisibility(View.INVISIBLE);
                    maxSellPingText.setVisibility(View.INVISIBLE);

                    maxBuyPingText.setText(canSell + "");
                    maxSellPingText.setText(canBuy + "");
                } else if (priceCase == 3) {
                    buyText.setVisibility(View.INVISIBLE);
                    sellText.setVisibility(View.INVISIBLE);

                    buyPriceText.setVisibility(View.VISIBLE);
                    sellPriceText.setVisibility(View.VISIBLE);

                    maxBuyText.setVisibility(View.INVISIBLE);
                    maxSellText.setVisibility(View.INVISIBLE);

                    maxBuyPingText.setVisibility(View.VISIBLE);
                    maxSellPingText.setVisibility(View.VISIBLE);

                    maxBuyPingText.setText(canSell + "");
                    maxSellPingText.setText(canBuy + "");
                } else if (priceCase == 1) {
                    buyText.setVisibility(View.VISIBLE);
                    sellText.setVisibility(View.INVISIBLE);

                    buyPriceText.setVisibility(View.INVISIBLE);
                    sellPriceText.setVisibility(View.VISIBLE);

                    maxBuyText.setVisibility(View.VISIBLE);
                    maxSellText.setVisibility(View.INVISIBLE);

                    maxBuyPingText.setVisibility(View.INVISIBLE);
                    maxSellPingText.setVisibility(View.VISIBLE);

                    maxBuyPingText.setText(canSell + "");
                    maxSellPingText.setText(canBuy + "");
                } else if (priceCase == 2) {
                    buyText.setVisibility(View.INVISIBLE);
                    sellText.setVisibility(View.VISIBLE);

                    buyPriceText.setVisibility(View.VISIBLE);
                    sellPriceText.setVisibility(View.INVISIBLE);

                    maxBuyText.setVisibility(View.INVISIBLE);
                    maxSellText.setVisibility(View.VISIBLE);

                    maxBuyPingText.setVisibility(View.VISIBLE);
                    maxSellPingText.setVisibility(View.INVISIBLE);

                    maxBuyPingText.setText(canSell + "");
                    maxSellPingText.setText(canBuy + "");
                }
            }
        }
    }

    /**
     * Refreshes the code, name and price labels. reqPrice true skips the code and name fields.
     * isReqMin true with a contract also resets the order form for a newly chosen contract.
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
            // The given amount, or the saved default quantity when the amount is empty.
            if (!amount.isEmpty()) {
                amountEdit.setText(amount);
            } else {
                int DefaultOrderCount_GJS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
                amountEdit.setText(String.valueOf(DefaultOrderCount_GJS));
            }

            // A newly chosen contract starts with FOK off, its list index found and buy mode
            // selected.
            mbFok = false;
            updateFokState(mbFok);

            findCodeIndex(new PbCodeInfo(currentRecord.MarketID, currentRecord.ContractID));
            buyModeCode = Check_XHBuy; //默认买入
            updateTradeModeView(currentRecord);
        } else {
            // 更新价格
            updateOrderPriceBtn();
        }

        // Keeps priceDecimals in step with the record for the +/- price buttons.
        if (currentRecord != null) {
            priceDecimals = currentRecord.PriceDecimal;
        }
    }

    private void updateKCView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * Restores the saved starting state: price mode and super-one from settings, the step labels,
     * the price text for the mode and the default quantity. The saved mode must be a valid index
     * into sKjbjTypesSH.
     */
    public void setInitPriceAndVolume() {
        priceEdit.setText("");
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
        addNumText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1)));
        addNumText2.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1)));
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
        updateOrderPriceBtn();
        int DefaultOrderCount_GJS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
        amountEdit.setText(String.valueOf(DefaultOrderCount_GJS));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int R_id) {
        if (R_id == R.id.pb_gjs_xhzd_radio) {
            buyModeCode = Check_XHZd;
        } else if (R_id == R.id.pb_gjs_xhmr_radio) {
            buyModeCode = Check_XHBuy;
            buyModeView.setEnabled(true);
            sellModeView.setEnabled(false);
        } else if (R_id == R.id.pb_gjs_xhmc_radio) {
            buyModeCode = Check_XHSell;
            buyModeView.setEnabled(false);
            sellModeView.setEnabled(true);
        } else if (R_id == R.id.pb_gjs_yqzd_radio) {
            limitModeCode = Check_YQZD;
            updateCountVisibility();
        } else if (R_id == R.id.pb_gjs_yqkc_radio) {
            limitModeCode = Check_YQKC;
            updateCountVisibility();
        } else if (R_id == R.id.pb_gjs_yqpc_radio) {
            limitModeCode = Check_YQPC;
            updateCountVisibility();
        }  else if (R_id == R.id.pb_gjs_wd_radio) {
            switchViewMode(VIEW_WD, true);
        } else if (R_id == R.id.pb_gjs_cc_radio) {
            switchViewMode(VIEW_CC, true);
        } else if (R_id == R.id.pb_gjs_kc_radio) {
            switchViewMode(VIEW_KC, true);
        } else if (R_id == R.id.pb_gjs_zs_radio) {
            switchViewMode(VIEW_ZS, true);
        } else if (R_id == R.id.pb_gjs_zx_radio) {
            switchViewMode(VIEW_ZX, true);
        }
    }

    //QUERY数据
    private void requestTickQuery(){
        // Asks for recent ticks, sending listLimit (25) under key "5". The request number goes
        // into requestCodes[3], so only the reply to this request refills dealRecords.
        PbJSONObject json = new PbJSONObject();
        json.put("4", "-1", false);
        json.put("5", String.valueOf(listLimit), false);
        json.put("6", "1", false);
        String param = json.getString();
        if(hqModule.mModuleObj != null && currentRecord != null){
            requestCodes[3] = ((PbHQService)hqModule.mModuleObj).HQQueryTick(ownerPageId, receiverPageId, currentRecord.MarketID, currentRecord.ContractID, param);
        }
    }

    /**
     * Subscribes quotes for the given contract (which also becomes currentCode), then for every
     * contract in the shared holdings, then for the favourites, in that order. A null codeInfo
     * keeps currentCode and leaves it out of the list.
     */
    private void subscribeQuotes(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> stockList) {
        if (null == stockList) {
            stockList = new ArrayList<PbCodeInfo>();
        }
        if (null != codeInfo) {
            currentCode = codeInfo;
            stockList.add(currentCode);
        }
        // Also reloads holdStockJson from trade data.
        holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (holdStockJson != null) {
            JSONArray array = (JSONArray) holdStockJson.get("data");
            if (array != null) {
                for (int i = 0; i < array.size(); ++i) {
                    JSONObject object = (JSONObject) array.get(i);
                    String marketCode = object.getAsString(PbSTEPDefine.STEP_SCDM);
                    String contractCode = object.getAsString(PbSTEPDefine.STEP_HYDM);
                    StringBuffer hqContractCode = new StringBuffer();
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, hqContractCode, null);
                    stockList.add(new PbCodeInfo((short) marketID, hqContractCode.toString()));
                }
            }
        }
        // Duplicates are kept, so a contract that is both held and a favourite appears twice.
        stockList.addAll(PbSelfStockManager.getInstance().getSelfStockList());
        PbJSONArray codeArr = new PbJSONArray();
        for (int i = 0; i < stockList.size(); ++i) {
            PbCodeInfo code = stockList.get(i);
            PbJSONObject json = new PbJSONObject();
            json.put("2", PbSTD.IntToString(code.MarketID), false);
            json.put("3", code.ContractID, false);
            codeArr.add(json.getString());
        }
        // The payload is a JSON object whose key "1" holds the list of {"2": market, "3": code}
        // strings.
        PbJSONObject json = new PbJSONObject();
        json.put("1", codeArr.getString(), true);
        String param = json.toJSONString();
        if (hqModule.mModuleObj != null) {
            requestCodes[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(ownerPageId, receiverPageId, 0, param);
        }
    }

	/**
	 * Label that replaces the last character of the mode text when super-one is on.
	 */
	private static final String ENTRUSTTYPE_ChaoYi = "超一";
	/**
	 * Set by updateOrderPriceBtn from the holdings summary.
	 */
	private int orderModeIndex = 0;// 选中的模式索引
	int reducedListLimit = listLimit - 5;

	private void updateTrendFiveData() {
		if (trendFiveView != null) {
			trendFiveView.updateData(currentRecord);
		}
	}

	/**
	 * Builds the panel on first use, loads its data and, when isFromMenu is true, swaps it into
	 * view. Asking again for the panel already requested does nothing.
	 */
	private void switchViewMode(int viewIndex, boolean isFromMenu) {
		switch (viewIndex) {
		case VIEW_WD:// 五档
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (trendFiveView == null) {
					trendFiveView = new PbGJSTrendFiveView(mActivity, this.messageHandler);
				}
				View view = (View) mView.findViewById(R.id.fragment_up);
				view.getLayoutParams();
				// When the upper area is at least 200 dp tall, the quote panel is fixed at 200 dp.
				int layoutHeight = view.getHeight();
				int temp = PbViewTools.px2dip(mActivity, layoutHeight);
				if(temp >= 200 ){
					int halfScreenHeightPx = PbViewTools.dip2px(mActivity, 200.0F);
					viewFlipper.setMeasureAllChildren(true);
					trendFiveView.getLayoutParams().height =halfScreenHeightPx;
				}
				updateTrendFiveData();
				if (isFromMenu)
					showFlipperView(viewIndex, trendFiveView);
			}
			break;
		case VIEW_CC:// 持仓
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (ccView == null) {
					ccView = new PbQhCCView(mActivity, this.messageHandler);
				}
				// The holdings reply fills this panel, so a holdings request is sent.
				requestHoldStock(null, null);
				if (isFromMenu)
					showFlipperView(viewIndex, ccView);
			}
			break;
		case VIEW_KC:
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (kcView == null) {
					kcView = new PbGjsKCView(mActivity, this.messageHandler);
				}
				kcView.updateData();
				if (isFromMenu)
					showFlipperView(viewIndex, kcView);
			}
			break;
		case VIEW_ZS:// 分时图
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (trendLineView == null) {
					trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
				}
				// The trend panel shows the data already held, then a fresh trend is requested to
				// replace it.
				trendLineView.layoutTrendText.setVisibility(View.GONE);
				trendLineView.updateData(currentRecord,null);
				if (isFromMenu)
					showFlipperView(viewIndex, trendLineView);
				requestTrend();
			}
			break;
		case VIEW_ZX:// 自选板
			if (mViewSwitcherIndex != viewIndex) {
				mViewSwitcherIndex = viewIndex;
				if (selfView == null) {
					selfView = new PbGjsSelfView(mActivity, this.messageHandler);
				}
				selfView.updateData();
				if (isFromMenu)
					showFlipperView(viewIndex, selfView);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the new panel, flips to it and removes the old first child, so the flipper keeps a
	 * single child. The same index returns early, so a panel is never added twice.
	 */
	private void showFlipperView(int index, View view) {
		if (index == flipperIndex) {
			return;
		}
		viewFlipper.addView(view);
		flipperIndex = index;
		viewFlipper.showNext();
		viewFlipper.removeViewAt(0);
	}

	/**
	 * Like updateOptionData(false), but keeps the current price mode and always schedules a
	 * quantity fetch 100 ms later.
	 */
	public void updateOptionDataForResume() {
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCode = PbGlobalData.getInstance().getCurrentOption();
		}
		// A cached quote becomes currentRecord and is subscribed. Otherwise loadStockRecord builds
		// a record from the name table, and no subscription is made.
		if (currentCode != null) {
			PbStockRecord stockRecord = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, currentCode.MarketID, currentCode.ContractID,
					false)) {
				currentRecord = stockRecord;
				subscribeQuotes(currentCode, null);
				loadPriceStep();
				// 清空参数
				resetLabels();
			}else{
				loadStockRecord(currentCode);
				loadPriceStep();
				resetLabels();
			}
		}
		startOrderTimer(100);
	}

	/**
	 * Picks up the globally selected contract. Outside creation, the saved price mode is applied
	 * again and a quantity fetch is scheduled.
	 */
	public void updateOptionData(boolean isFromOnCreat) {
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCode = PbGlobalData.getInstance().getCurrentOption();
		}

		if(!isFromOnCreat){
			defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
					"DefaultOrderMode_GJS",0);

			chaoYiEnabled =PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"DefaultOrderMode_CHAOYI_GJS",false);
			// This runs before currentRecord changes below, so the price-type table is picked from
			// the previous contract's market.
			setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
		}

		if (currentCode != null) {
			PbStockRecord stockRecord = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, currentCode.MarketID, currentCode.ContractID,
					false)) {
				currentRecord = stockRecord;
				subscribeQuotes(currentCode, null);
				loadPriceStep();
				// 清空参数
				resetLabels();
			}else{
				loadStockRecord(currentCode);
				loadPriceStep();
				resetLabels();
			}
		}
		if(!isFromOnCreat){
			startOrderTimer(100);
		}
	}

	/**
	 * Clears the four counts and shows the empty marker, so counts for an old price or contract
	 * are not shown while a new fetch is pending.
	 */
	private void resetLabels() {
		if (holdCounts != null) {
			holdCounts[0] = 0;
			holdCounts[1] = 0;
			holdCounts[2] = 0;
			holdCounts[3] = 0;
		}
		maxBuyText.setText(getResources().getString(R.string.IDS_QH_NULL));
		maxSellText.setText(getResources().getString(R.string.IDS_QH_NULL));
		maxBuyPingText.setText(getResources().getString(R.string.IDS_QH_NULL));
		maxSellPingText.setText(getResources().getString(R.string.IDS_QH_NULL));
	}

	/**
	 * 将code转成stock，
	 */
	private void loadStockRecord(PbCodeInfo codeInfo) {
		// Used when the quote cache lacks the contract; a null code does nothing.
		if (codeInfo == null) {
			return;
		}
		PbStockRecord record = new PbStockRecord();
		if(!PbHQDataManager.getInstance().getHQData_Other().getData(record, 
				codeInfo.MarketID, codeInfo.ContractID, false))
		{
			PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
			if (nameTable != null) {
				// Scans the market's name table for the first row with the same market and code,
				// ignoring case, and copies that row's static fields into a new record.
				for(int i=0;i<nameTable.getNum(codeInfo.MarketID);i++) {
					PbNameTableItem item = nameTable.getItemData(i);
					if ((item != null) && (item.MarketID == codeInfo.MarketID)
							&& (codeInfo.ContractID.equalsIgnoreCase(item.ContractID))) {
						
						currentRecord = record;
						currentRecord.PriceDecimal = item.PriceDecimal;
						currentRecord.PriceRate = item.PriceRate;
						currentRecord.VolUnit = item.VolUnit;
						currentRecord.ContractName = item.ContractName;
						currentRecord.ContractID = item.ContractID;
						currentRecord.MarketID = item.MarketID;
						currentRecord.GroupCode = item.GroupCode;
						currentRecord.GroupOffset = item.GroupOffset;
						currentRecord.ExchContractID = item.ExchContractID;

						currentRecord.GroupOffset = item.GroupOffset;
						currentRecord.GroupFlag  = item.GroupFlag;
						break;
					}
				}
			}
			// With no match and no earlier record there is nothing to fill.
			if (currentRecord == null) {
				return;
			}
			// Market code, trade fields, session start and end, and group flag come from the
			// market info. Without group info only an error is logged.
			PbMarketBasicInfo.PbMarketGroupInfo groupInfo = PbHQDataManager.getInstance().getMarketInfo()
					.searchMarketGroupInfo(currentRecord.MarketID, null, currentRecord.GroupOffset);
			PbMarketBasicInfo itemMI = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(currentRecord.MarketID);
			if (itemMI != null) {
				currentRecord.MarketCode = itemMI.Code;
			}
			if (groupInfo != null) {
				currentRecord.TradeFields = groupInfo.TradeFields;
				// Four entries each are copied into the start and end arrays.
				PbSTD.memcpy(currentRecord.Start, groupInfo.Start, 4);
				PbSTD.memcpy(currentRecord.End, groupInfo.End, 4);
				currentRecord.GroupFlag = groupInfo.Flag;
			} else {
				PbLog.e("MyApp",
						"ERROR: MarketInfo.search failed,marketId=" + (int) currentRecord.HQRecord.MarketID + ",code="
								+ currentRecord.HQRecord.ContractID);
			}
			// The record is stored in the quote cache so later lookups find it.
			PbHQDataManager.getInstance().getHQData_Other().addRecord(currentRecord, false);
		}
	}

	// 更新所有数据
	public void updateAllData() {
		// The option is reloaded first, then funds. Holdings and trend are refreshed only when
		// their panel is showing.
		updateOptionDataForResume();
		updateZJData();// 先更新账户信息
		if (flipperIndex == VIEW_CC) {
			updateChiCang(true);// 再更新当前持仓
		}
		if ((flipperIndex == VIEW_ZS) &&(trendLineView!=null)) {
			trendLineView.updateData(currentRecord,null);
			trendLineView.updateAllView();
			requestTrend();
		}
	}

	// 更新账户信息
	public void updateZJData() {
		// Takes the funds object from trade data and marks funds as loaded for updateInfoTable.
		if (accountInfoJson == null) {
			accountInfoJson = new JSONObject();
		}
		accountInfoJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
		dataReady = true;
	}

	// 更新持仓信息
	public void updateChiCang(boolean isWholeRefresh) {
		// Without trade data or holdings nothing changes.
		PbTradeData currentData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (currentData == null) {
			return;
		}
		holdStockJson = currentData.GetHoldStock();
		if (holdStockJson == null) {
			return;
		}
		// clone() makes a shallow map copy, so holdJson shares its "data" array and rows with the
		// trade data's holdings.
		holdJson = (JSONObject) holdStockJson.clone();
		// A full refresh recomputes STEP_MSSL, redraws the panel from scratch and re-subscribes
		// quotes; otherwise the panel updates in place.
		if(isWholeRefresh){
			detailHoldListJustMSSL();
		}
		if (ccView != null) {
			if(isWholeRefresh){
				ccView.updateData(holdJson, true, false);
				subscribeQuotes(null, null);
			}else{
				ccView.updateData(holdJson, false, false);
			}
		}
	}

	/**
	 * Maps price-type text to defaultOrderMode through the table of the contract's market group,
	 * puts the text in the price field, and sets FOK, FAK and +price for limit or market price.
	 */
	public void setPriceEditContent(String text) {
		if (currentRecord != null) {
			if (currentRecord.MarketID == 1021
					|| currentRecord.MarketID == 1091) {
				marketType = 3;// 深交
			} else if (currentRecord.MarketID == 1020
					|| currentRecord.MarketID == 1090) {
				marketType = 2;// 上交
			} else if (currentRecord.MarketID == 2000
					|| currentRecord.MarketID == 2001
					|| currentRecord.MarketID == 2090
					|| currentRecord.MarketID == 21001
					|| currentRecord.MarketID == 21005
					|| currentRecord.MarketID == 22001
					|| currentRecord.MarketID == 2002
					) {
				marketType = 4;// 上期
			} else if (currentRecord.MarketID == 2100
					|| currentRecord.MarketID == 2101
					|| currentRecord.MarketID == 2102
					|| currentRecord.MarketID == 2190
					|| currentRecord.MarketID == 21002
					|| currentRecord.MarketID == 21006) {
				marketType = 5;// 大连
			} else if (currentRecord.MarketID == 21003
					|| currentRecord.MarketID == 2200
					|| currentRecord.MarketID == 21007
					|| currentRecord.MarketID == 2201
					|| currentRecord.MarketID == 2290
					|| currentRecord.MarketID == 2202) {
				marketType = 6;// 郑商
			} else if (currentRecord.MarketID == 21004
					|| currentRecord.MarketID == 2300
					|| currentRecord.MarketID == 2390) {
				marketType = 7;// 中金
			}
		}
		// Text found in the group's type table gives the matching mode code. Empty text, or text
		// not in the table, gives -1 (typed price).
		if (marketType == 3) {// 深交
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesSZ, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeSZ[defaultOrderMode];
			}
		} else if (marketType == 2) {// 上交
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesSH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeSH[defaultOrderMode];
			}
		} else if (marketType == 4) {// 上期
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesSHQH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeSHQH[defaultOrderMode];
			}
		} else if (marketType == 5) {// 大连
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesDLQH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeDLQH[defaultOrderMode];
			}
		} else if (marketType == 6) {// 郑商
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesZZQH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeZZQH[defaultOrderMode];
			}
		} else if (marketType == 7) {// 中金
			defaultOrderMode = PbSTD.IsHave(popWindow.sKjbjTypesZJQH, text);
			if (text.isEmpty()||defaultOrderMode < 0) {
				defaultOrderMode = -1;
			} else {
				defaultOrderMode = popWindow.sKjbjModeZJQH[defaultOrderMode];
			}
		}


		// With super-one on, the field shows the mode's SH text with its last character replaced
		// by the super-one label. The mapped mode must index the SH table.
		if(chaoYiEnabled == true){//如果超一，显示在edt上面
			String s = popWindow.sKjbjTypesSH[defaultOrderMode];
			text = s.substring(0,s.length()-1)+ENTRUSTTYPE_ChaoYi;
		}
		priceEdit.setText(text);


		// Modes -1 to 2 and super-one count as limit price, so FOK, FAK and +price stay enabled.
		// Any other mode clears FOK and FAK and disables them together with +price.
		if(defaultOrderMode == -1 || defaultOrderMode == 0 || defaultOrderMode == 1 || defaultOrderMode == 2 || chaoYiEnabled == true){
			priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
			if(popWindow !=null){
				popWindow.setCurrentSelected(0);
				if(popWindow.isShowing()){
					popWindow.dismiss();
				}
			}
			if(keyBoard!=null){
				keyBoard.setFoKEnabled(true);
				keyBoard.setFaKEnabled(true);
			}
			fokImage.setEnabled(true);
			addPriceView.setEnabled(true);

		}
		else{
			priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
			mbFok = false;
			mbFak = false;
			updateFokState(mbFok);
			updateFakState(mbFak);
			if(keyBoard!=null){
				keyBoard.setFoKEnabled(false);
				keyBoard.setFaKEnabled(false);
			}
			fokImage.setEnabled(false);
			addPriceView.setEnabled(false);
		}
	}
	/**
	 * Works out priceCase and orderModeIndex from the current contract's holdings, then fills the
	 * buy and sell price labels for the price mode and redraws the count labels.
	 */
	public void updateOrderPriceBtn() {
		if (currentRecord == null) {
			buyOpenText.setText("----");
			sellOpenText.setText("----");
			return;
		}
		priceCase = 0;

		int Tag = -1;
		// Only holdJson rows of the current contract count, matched by converted market and code.
		JSONArray dataArray = (JSONArray) holdJson.get("data");
		if (dataArray != null) {
			for (int nIndex = 0; nIndex < dataArray.size(); nIndex++) {
				JSONObject stockJson = (JSONObject) dataArray.get(nIndex);
				String tmTradeCode = stockJson.getAsString(PbSTEPDefine.STEP_HYDM);
				String tmTradeName = stockJson.getAsString(PbSTEPDefine.STEP_SCDM);
				StringBuffer code = new StringBuffer();
				int nMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmTradeName, tmTradeCode, code, null);
				if ((nMarketID == currentRecord.MarketID) && (code.toString().equalsIgnoreCase(currentRecord.ContractID))) {
					// Despite the name, this reads the direction field STEP_MMLB as a number; 0
					// makes priceIsZero 1.
					float price = PbSTD.StringToValue(stockJson.getAsString(PbSTEPDefine.STEP_MMLB));
					// 不支持平今或没有平今标志时按 '2' 处理
					char pingjinFlag = '2';
					// Without close-today support or a flag, the row counts as flag '2'.
					if (PbTradeData.IsTradeMarketSupportPingJin(tmTradeName)) {
						String pingJinString = stockJson.getAsString(PbSTEPDefine.STEP_CCRQ);
						if (null != pingJinString) {
							pingjinFlag = pingJinString.charAt(0);
						}
					}
					int priceIsZero = price == 0 ? 1 : 0;
					// The first matching row sets priceCase to 1 (direction 0) or 2, and Tag to 1
					// for a close-today row or 0 otherwise. A later row of the other direction
					// makes priceCase 3 and stops the scan. A later row of the same direction with
					// the other flag makes Tag 2.
					if (priceCase == 0) {
						priceCase += (priceIsZero == 1) ? 1 : 2;
						Tag = (pingjinFlag == '1') ? 1 : 0;
					} else {
						if (priceCase == 2) {
							if (priceIsZero == 1) {
								priceCase++;
							} else if (Tag == 0) {
								if (pingjinFlag == '1') {
									Tag = 2;
								}
							} else if (Tag == 1) {
								if (pingjinFlag == '2') {
									Tag = 2;
								}
							}
						} else if (priceCase == 1) {
							if (priceIsZero == 0) {
								priceCase += 2;
							} else if (Tag == 0) {
								if (pingjinFlag == '1') {
									Tag = 2;
								}
							} else if (Tag == 1) {
								if (pingjinFlag == '2') {
									Tag = 2;
								}
							}
						}
						if (priceCase == 3) {
							break;
						}
					}
				}
			}
		}
		// Example: two direction-0 rows flagged '1' then '2' give priceCase 1 with Tag 2, so
		// priceCase becomes 13.
		if ((priceCase == 1 || priceCase == 2) && (Tag == 2)) {// 平今标志不一致时移出上面的状态
			priceCase += 12;
		}

		// 13 and 14 leave orderModeIndex as it was.
		switch (priceCase) {
			case 0:
				orderModeIndex =0;
				break;
			case 1:
				orderModeIndex =2;
				break;
			case 2:
				orderModeIndex =1;
				break;
			case 3:
				orderModeIndex =3;
				break;
			default:
				break;
		}
		// 选中了一笔持仓时按该笔持仓决定
		if (selectedIndex >= 0 && dataArray != null) {
			// With a holdings row selected and a holding found, that row alone decides
			// orderModeIndex and pingJinFlag. It is read by its position in holdJson, without
			// checking its contract.
			if (selectedIndex < dataArray.size() && priceCase != 0) {
				JSONObject stockJson = (JSONObject) dataArray.get(selectedIndex);
				int priceIsZero = PbSTD.StringToValue(stockJson.getAsString(PbSTEPDefine.STEP_MMLB)) == 0 ? 1 : 0;
				char flagChar = '2';
				if (PbTradeData.IsTradeMarketSupportPingJin(stockJson.getAsString(PbSTEPDefine.STEP_SCDM))) {
					String pingjinFlag = stockJson.getAsString(PbSTEPDefine.STEP_CCRQ);
					if (null != pingjinFlag) {
						flagChar = pingjinFlag.charAt(0);
					}
				}
				pingJinFlag = flagChar == '1';
				if (priceIsZero == 1){
					orderModeIndex =2;
				}else{
					orderModeIndex =1;
				}
			}
		}
		if (priceCase == 0){
			pingJinFlag = false;
		}

		String price = getPriceValueText(directionFlag);

		String buyString = "", sellString = "";
		// Price labels by mode: mode 0 shows field 73 on buy and 72 on sell, mode 1 shows field 5
		// on both, and mode 2 swaps mode 0's fields.
		if(defaultOrderMode == 0 && chaoYiEnabled == false ){
			buyString = PbViewTools.getStringByFieldID(currentRecord, 73);
			sellString = PbViewTools.getStringByFieldID(currentRecord, 72);
			buyOpenText.setText(buyString);
			sellOpenText.setText(sellString);
		}
		else if(defaultOrderMode == 1 && chaoYiEnabled == false ){
			buyString = PbViewTools.getStringByFieldID(currentRecord, 5);
			sellString = PbViewTools.getStringByFieldID(currentRecord, 5);
			buyOpenText.setText(buyString);
			sellOpenText.setText(sellString);
		}
		else if(defaultOrderMode == 2 && chaoYiEnabled == false ){
			buyString = PbViewTools.getStringByFieldID(currentRecord, 72);
			sellString = PbViewTools.getStringByFieldID(currentRecord, 73);
			buyOpenText.setText(buyString);
			sellOpenText.setText(sellString);
		}else if(chaoYiEnabled == true ){//超一的盘口价
			// With super-one the labels show the same quote fields without the tick offset, and
			// "--" when a field is empty.
			if(defaultOrderMode == 0){
				buyString = PbViewTools.getStringByFieldID(currentRecord, 73);
				sellString = PbViewTools.getStringByFieldID(currentRecord, 72);
			}else if(defaultOrderMode == 1){
				buyString = PbViewTools.getStringByFieldID(currentRecord, 5);
				sellString = PbViewTools.getStringByFieldID(currentRecord, 5);
			}else if(defaultOrderMode == 2){
				buyString = PbViewTools.getStringByFieldID(currentRecord, 72);
				sellString = PbViewTools.getStringByFieldID(currentRecord, 73);
			}
			if (buyString.isEmpty()){
				buyString = "--";
			}else if(buyString.equalsIgnoreCase("----")) {

			}

			if (sellString.isEmpty()){
				sellString = "--";
			}else if(sellString.equalsIgnoreCase("----")) {

			}
			buyOpenText.setText(buyString);
			sellOpenText.setText(sellString);
		}
		else{
			// Typed and other modes show the price from getPriceValueText on both labels, or "--"
			// when it is empty.
			if (price.isEmpty()){
				price = "--";
			}
			buyOpenText.setText(price);
			sellOpenText.setText(price);
		}
		updateCountVisibility();
	}

	/**
	 * Sets codeIndex to the first case-insensitive match in mCodeinfoList and leaves it unchanged
	 * when there is none.
	 */
	private void findCodeIndex(PbCodeInfo code) {
		int len = mCodeinfoList.size();
		for (int i = 0; i < len; i++) {
			PbCodeInfo info = mCodeinfoList.get(i);
			if ((info.MarketID == code.MarketID) && info.ContractID.equalsIgnoreCase(code.ContractID)) {
				codeIndex = i;
				break;
			}
		}
	}

	/**
	 * '1' only for mode 9. It is sent with the order and makes startOrderTimer skip the price
	 * wait.
	 */
	private char getPriceFlag() {
		return defaultOrderMode == 9 ? '1' : '0';

	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		MethodInfo.onItemClickEnter(v, pos, PbGJSTradeOrderFragment.class);
		MethodInfo.onItemClickEnd();
	}

	/**
	 * Handles clicks on the page's own views by id. Each path ends the instrumentation event
	 * before it returns.
	 */
	@Override
	public void onClick(View v)
	{
		MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
		switch(v.getId()){
			case R.id.gjs_jy_option_choose:
				showChooseOptionPopupWindow();
				break;
			case R.id.pb_jy_qq_price_type:
				break;
			case R.id.qq_reduceprice://点击减少价格按钮
				{
					if(currentRecord == null){
						MethodInfo.onClickEventEnd();
						return;
					}
					String curPrice = "";
					// In typed mode, -price steps from the field text. Otherwise it starts from
					// the sell-side quote of the mode, with super-one's tick applied. With no
					// quote a toast is shown and nothing changes.
					if (defaultOrderMode == -1 && !chaoYiEnabled) {
						curPrice = priceEdit.getText().toString();
					}else {
						curPrice = getStepPriceText('0', false);
						if (curPrice.isEmpty()) {
							Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
							MethodInfo.onClickEventEnd();
							return;
						}
					}
					// After one tick down the price counts as typed: mode -1 with super-one off,
					// labels redrawn and a quantity fetch scheduled.
					curPrice = PbViewTools.getPriceByStep(curPrice, priceStep, false, priceDecimals);
					priceEdit.setText(curPrice);
					//当前为超一或限价策略，点击加减价格，设置为自由报价
					defaultOrderMode = -1;
					setChaoYiState(defaultOrderMode);
					updateOrderPriceBtn();
					resetLabels();
					startOrderTimer(100);
				}
				break;
			case R.id.qq_addprice: //点击增加价格
				{
					if(currentRecord == null){
						MethodInfo.onClickEventEnd();
						return;
					}
					String curPrice = "";
					if (defaultOrderMode == -1 && !chaoYiEnabled) {
						curPrice = priceEdit.getText().toString();
					}else{
						// +price uses the buy-side quote instead and steps up.
						curPrice = getStepPriceText('1', true);
						if (curPrice.isEmpty()) {
							Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
							MethodInfo.onClickEventEnd();
							return;
						}
					}
					curPrice = PbViewTools.getPriceByStep(curPrice, priceStep, true, priceDecimals);
					priceEdit.setText(curPrice);
					//当前为超一或限价策略，点击加减价格，设置为自由报价
					defaultOrderMode = -1;
					setChaoYiState(defaultOrderMode);
					updateOrderPriceBtn();
					resetLabels();
					startOrderTimer(100);
				}
				break;
			case R.id.qq_reduceamount:
				{
					if(currentRecord == null){
						MethodInfo.onClickEventEnd();
						return;
					}
					// Parses as an int, falling back to a double parse for text such as "3.0". A
					// negative value becomes 0, a value below amountStep becomes 0, and any other
					// value drops by one step: 12 with step 5 gives 7, and 3 gives 0. An empty
					// field is left alone.
					String curAmount = amountEdit.getText().toString();
					if(curAmount.length() > 0){
						int curAmoutInt = 0;
						try{
							curAmoutInt = Integer.parseInt(curAmount);
						}catch(Exception e){
							curAmoutInt = (int) Double.parseDouble(curAmount);
						}
						if(curAmoutInt < 0){
							amountEdit.setText("0");
							MethodInfo.onClickEventEnd();
							return;
						}
						if(curAmoutInt < amountStep){
							curAmoutInt = 0;
						}else {
							curAmoutInt = curAmoutInt - amountStep;
						}
						amountEdit.setText(String.valueOf(curAmoutInt));
					}
				}
				break;
			case R.id.qq_addamount:
				{
					if(currentRecord == null){
						MethodInfo.onClickEventEnd();
						return;
					}
					String curAmount = amountEdit.getText().toString();
					if(curAmount.length() > 0){
						int curAmoutInt = 0;
						try{
							curAmoutInt = Integer.parseInt(curAmount);
						}catch(Exception e){
							curAmoutInt = (int) Double.parseDouble(curAmount);
						}
						// Adds one step with no upper limit; an empty field is left alone.
						curAmoutInt = curAmoutInt + amountStep;
						amountEdit.setText(String.valueOf(curAmoutInt));
					}
				}
				break;
			case R.id.order_buy_in_open:
				{
					// submitOrder reads the mode and the contract to work out the direction and
					// the open flag.
					submitOrder(Btn_WT_BuyOpen);
				}
				break;
			case R.id.order_sell_in_open:
				{
					submitOrder(Btn_WT_SellOpen);
				}
				break;
			case R.id.zq_jy_iv_hq_detail:{
					// Visitors without a token go to registration when the detail page requires
					// login.
					if (PbRegisterManager.getInstance().isVisitorWithoutToken()
							&& PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
						PbRegisterManager.getInstance().showRegisterPage(false);
						MethodInfo.onClickEventEnd();
						return;
					}
					if (currentCode == null || currentCode.ContractID == null)
					{
						break;
					}
					// Opens the detail page for the current contract with its name-table market,
					// code and group flag, when the market's name table exists.
					if (currentCode != null && !currentCode.ContractID.isEmpty() && currentCode.MarketID != 0)
					{
						PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(currentCode.MarketID);
						if (pbNameTable != null) {
							PbNameTableItem pbNameTableItem = new PbNameTableItem();
							pbNameTable.getItemData(pbNameTableItem, currentCode.MarketID, currentCode.ContractID);
							Intent detailIntent = new Intent();
							detailIntent.putExtra("market", pbNameTableItem.MarketID);
							detailIntent.putExtra("code", pbNameTableItem.ContractID);
							detailIntent.putExtra("groupflag", pbNameTableItem.GroupFlag);
							detailIntent.putExtra("hideflag", "1");
							detailIntent.putExtra("langflag", "1");
							PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, detailIntent, false);
							PbUIManager.getInstance().execUICommand(command);
						}
					}
				}
				break;
			default:
				break;
		}
		MethodInfo.onClickEventEnd();
	}

	/**
	 * Reloads the current contract with the saved price mode, then fills the quantity with
	 * strCode, or with the saved default when strCode is empty.
	 */
	public void updateTradeOrderOptionData(String strCode)
	{
		updateOptionData(false);
		updateHQView(strCode, true, false);
	}

	/**
	 * Checks price and quantity, sets directionFlag and kpbz from the button and the mode, and
	 * sends the order either directly or after a confirm dialog, depending on the
	 * Is_XDCDFS_Set_GJS setting (on by default).
	 */
	private void submitOrder(int dwType)
	{
		if(currentRecord == null){
			return;
		}

		// Calls resetOnlineTime before building the order, as the other order actions here do.
		PbJYDataManager.getInstance().resetOnlineTime();

		String strPrice = priceEdit.getText().toString();

		if (strPrice.isEmpty())
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
					MethodInfo.onClickEventEnd();
				}
			}).show();
			return;
		}

		String strNum = amountEdit.getText().toString();
		if (strNum.isEmpty())
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托数量").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
					MethodInfo.onClickEventEnd();
				}
			}).show();
			return;
		}

		String strType = "";
		// Auto mode (Check_YQZD) on other contracts sets this, which routes the order through
		// splitWTRecord instead of sending a single order.
		boolean canSubmitDirectly = false;

		// 确认按钮上的文字
		String chaoYiPopTitle = "";

		//判断是不是上海黄金 上海黄金交易与其他交易品种不一致
		if (dwType == Btn_WT_BuyOpen)
		{
			// Contracts that isStockSHGoldXH accepts send buy with open flag '0'. Other contracts
			// take the open flag from limitModeCode, which is '1' only in close mode.
			if (PbDataTools.isStockSHGoldXH(currentRecord.MarketID, currentRecord.GroupFlag))
			{
				//上海黄金
				chaoYiPopTitle = "确认买入";
				strType = "买入";
				directionFlag = 0x30;
				kpbz = 0x30;
			}
			else
			{
				if(limitModeCode == Check_YQZD){
					chaoYiPopTitle = "确认自动买入开仓";
					strType = "买入开仓";
					directionFlag = 0x30;
					kpbz = 0x30;
					canSubmitDirectly = true;
				}else if(limitModeCode == Check_YQKC){
					//买开
					chaoYiPopTitle = "确认买入开仓";
					strType = "买入开仓";
					directionFlag = 0x30;
					kpbz = 0x30;
				}else if(limitModeCode == Check_YQPC){
					//买平
					chaoYiPopTitle = "确认买入平仓";
					strType = "买入平仓";
					directionFlag = 0x30;
					kpbz = 0x31;
				}
			}
		}
		else if (dwType == Btn_WT_SellOpen)
		{
			if (PbDataTools.isStockSHGoldXH(currentRecord.MarketID, currentRecord.GroupFlag))
			{
				//上海黄金
				chaoYiPopTitle = "确认卖出";
				strType = "卖出";
				directionFlag = 0x31;
				kpbz = 0x30;
			}
			else
			{
				if(limitModeCode == Check_YQZD){
					chaoYiPopTitle = "确认自动卖出开仓";
					strType = "卖出开仓";
					directionFlag = 0x31;
					kpbz = 0x30;
					canSubmitDirectly = true;
				}else if(limitModeCode == Check_YQKC){
					//卖开
					chaoYiPopTitle = "确认卖出开仓";
					strType = "卖出开仓";
					directionFlag = 0x31;
					kpbz = 0x30;
				}else if(limitModeCode == Check_YQPC){
					//卖平
					chaoYiPopTitle = "确认卖出平仓";
					strType = "卖出平仓";
					directionFlag = 0x31;
					kpbz = 0x31;
				}
			}
		}

		if(!canSubmitDirectly){
				String curPriceText = getPriceValueText(directionFlag);
				// Quote modes 0 to 2 need a price that reads as non-zero; otherwise an alert is
				// shown and nothing is sent.
				if ((defaultOrderMode == 0 || defaultOrderMode == 2 || defaultOrderMode == 1) && PbSTD.StringToValue(curPriceText) == 0.0f) {
					//无法获取正确的价格
					new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
							MethodInfo.onClickEventEnd();
						}
					}).show();
					return;
				}
				// Kept in orderPrice, which requestOrderWT sends.
				orderPrice = curPriceText;

				// When the price resolves to the market-price text "市价" and a type was picked from
				// the popup, the picked text is sent instead.
				if(!(fallbackPrice == null || fallbackPrice.isEmpty())&& orderPrice.equalsIgnoreCase("市价")){
					orderPrice = fallbackPrice;
				}

				if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true))
				{
					requestOrderWT();
				}
				else
				{
					// One confirm dialog is reused: an open one is dismissed, and its content is
					// cleared before it is filled again.
					if (alertDialog != null)
					{
						alertDialog.dismiss();
					}
					else
					{
						alertDialog = new PbAlertDialog(getActivity()).builder();
					}
					alertDialog.clear();
					// The dialog shows name, code, price, the quantity text and the order type;
					// confirming calls requestOrderWT.
					alertDialog.setTitle("委托确认").setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, orderPrice, strNum, null)
							.setOptionJYLX(strType).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(chaoYiPopTitle, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
							requestOrderWT();
							MethodInfo.onClickEventEnd();
						}
					}).setNegativeButton("取消", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
							MethodInfo.onClickEventEnd();
						}
					}).show();
				}
			}else{
				//自动开仓：拆单后委托
				String curPriceText = getPriceValueText(directionFlag);
				if ((defaultOrderMode == 0 || defaultOrderMode == 2 || defaultOrderMode == 1) && PbSTD.StringToValue(curPriceText) == 0.0f) {
					//无法获取正确的价格
					new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
							MethodInfo.onClickEventEnd();
						}
					}).show();
					return;
				}
				orderPrice = curPriceText;
				if(!(fallbackPrice == null || fallbackPrice.isEmpty())&& orderPrice.equalsIgnoreCase("市价")){
					orderPrice = fallbackPrice;
				}

				// Auto mode builds one record for the whole order from the current contract and
				// the trade account data, then splits it.
				PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();

				String marketCode = PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, currentRecord.GroupOffset);
				String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
				String xwhCode = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
				String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(currentRecord.ContractID, currentRecord.ExchContractID, currentRecord.MarketID);

				tradeRecord.mMarketCode = marketCode;
				tradeRecord.mStockCode = tradeCode;
				tradeRecord.mMMLB = directionFlag;
				tradeRecord.mKPBZ = kpbz;
				tradeRecord.mWTSL = amountEdit.getText().toString();
				tradeRecord.mWTPrice = orderPrice;
				tradeRecord.mGDZH = gdzh;
				tradeRecord.mXWH = xwhCode;
				//拆单
				splitWTRecord(tradeRecord);
				if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true))
				{
					// Sent directly in the order close-today, close, then open, each part only
					// when non-zero. When all three are zero, the unsplit record is sent instead.
					if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0)
					{
						splitRequestWT(mTradeRecordZDWTPJ);
					}
					if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0)
					{
						splitRequestWT(mTradeRecordZDWTPC);
					}
					if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0)
					{
						splitRequestWT(mTradeRecordZDWT);
					}
					if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0 && Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0 && Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0)
					{
						splitRequestWT(tradeRecord);
					}
				}
				else
				{
					if (alertDialog != null)
					{
						alertDialog.dismiss();
					}
					else
					{
						alertDialog = new PbAlertDialog(getActivity()).builder();
					}
					alertDialog.clear();
					// Otherwise one dialog lists the non-zero parts.
					showEntrustConfirm(tradeRecord);
				}
			}

	}
    
    /**
     * Shows one confirm dialog for the non-zero parts of the split, using bit 4 for close-today, 2
     * for close and 1 for open. Three parts fill three rows, and two or one part fill fewer. With
     * no part no dialog is shown. Confirm sends the parts in the order close-today, close, open.
     */
    private void showEntrustConfirm(final PbTradeLocalRecord tradeRecord) {
        String strPj = "";
        String strPc = "";
        String strKc = "";
        byte byKCorPCorPJ = 0;// 0000 0000 0 0 0 是否平今,是否平仓,是否开仓
        int iNum = 0;

        // Copies for the two-part and one-part dialogs, taken when the dialog is built. The
        // three-part dialog reads the shared records when it is confirmed.
        final PbTradeLocalRecord mTradeRecord1 = new PbTradeLocalRecord();
        final PbTradeLocalRecord mTradeRecord2 = new PbTradeLocalRecord();
        if (Integer.parseInt(mTradeRecordZDWTPJ.mWTSL) > 0) {
            byKCorPCorPJ |= 4;// 1
            iNum++;
        }
        if (Integer.parseInt(mTradeRecordZDWTPC.mWTSL) > 0) {
            byKCorPCorPJ |= 2;// 1
            iNum++;
        }
        if (Integer.parseInt(mTradeRecordZDWT.mWTSL) > 0) {
            byKCorPCorPJ |= 1;// 1
            iNum++;
        }

        // All three parts present. Each label comes from its part's mMMLB, '0' for buy and '1' for
        // sell.
        if (iNum == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                strPj = "买入平今";
            }else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                strPj = "卖出平今";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                strPc = "买入平仓";
            }else if (mTradeRecordZDWTPC.mMMLB == '1') {
                strPc = "卖出平仓";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                strKc = "买入开仓";
            }else if (mTradeRecordZDWT.mMMLB == '1') {
                strKc = "卖出开仓";
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null).setOptionJYLX(strPj)
                    .setKJFS()
                    .setOptionInfo_fs(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL).setOptionJYLX_fs(strPc)
                    .setKJZD()
                    .setOptionInfo_zd(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL).setOptionJYLX_zd(strKc)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            splitRequestWT(mTradeRecordZDWTPJ);

                            splitRequestWT(mTradeRecordZDWTPC);

                            splitRequestWT(mTradeRecordZDWT);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();

        }

        if (iNum == 2) {

            mTradeRecord1.clear();
            mTradeRecord2.clear();

            if (byKCorPCorPJ == 6)// 6=4(平今)+2(平仓)+0(开仓) ，锁仓(先平今，再平仓，不影响净持仓）
            {
                mTradeRecord1.copy(mTradeRecordZDWTPJ);
                mTradeRecord2.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    strPj = "买入平今";
                }else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    strPj = "卖出平今";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    strPc = "买入平仓";
                }else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    strPc = "卖出平仓";
                }
            }else if (byKCorPCorPJ == 5)// 5=4(平今)+0(平仓)+1(开仓)， 锁仓(先平今，再开仓，有可能增加净持仓）
            {
                mTradeRecord1.copy(mTradeRecordZDWTPJ);
                mTradeRecord2.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    strPj = "买入平今";
                }else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    strPj = "卖出平今";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    strPc = "买入开仓";
                }else if (mTradeRecordZDWT.mMMLB == '1') {
                    strPc = "卖出开仓";
                }
            }else if (byKCorPCorPJ == 3)// 3=0(平今)+2(平仓)+1(开仓)，净，（先平仓然后再开仓，有可能增加净持仓。）
            {
                mTradeRecord1.copy(mTradeRecordZDWTPC);
                mTradeRecord2.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    strPj = "买入平仓";
                }else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    strPj = "卖出平仓";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    strPc = "买入开仓";
                }else if (mTradeRecordZDWT.mMMLB == '1') {
                    strPc = "卖出开仓";
                }
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecord1.mWTPrice, mTradeRecord1.mWTSL, null)
                    .setOptionJYLX(strPj)
                    .setKJFS()
                    .setOptionInfo_fs(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecord2.mWTPrice, mTradeRecord2.mWTSL)
                    .setOptionJYLX_fs(strPc)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                                splitRequestWT(mTradeRecord1);

                                splitRequestWT(mTradeRecord2);
                                MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();

        }// end if

        if (iNum == 1) {
            mTradeRecord1.clear();
            if (byKCorPCorPJ == 4)// 4=4(平今)+0(平仓)+0(开仓) ，净
            {
                mTradeRecord1.copy(mTradeRecordZDWTPJ);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    strPj = "买入平今";
                }else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    strPj = "卖出平今";
                }
            }else if (byKCorPCorPJ == 2)// 2=0(平今)+2(平仓)+0(开仓) ，净
            {
                mTradeRecord1.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    strPj = "买入平仓";
                }else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    strPj = "卖出平仓";
                }
            }else if (byKCorPCorPJ == 1)// 1=0(平今)+0(平仓)+1(开仓) ，净
            {
                mTradeRecord1.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWT.mMMLB == '0') {
                    strPj = "买入开仓";
                }else if (mTradeRecordZDWT.mMMLB == '1') {
                    strPj = "卖出开仓";
                }
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecord1.mWTPrice, mTradeRecord1.mWTSL, null)
                    .setOptionJYLX(strPj)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                                splitRequestWT(mTradeRecord1);
                                MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();

        }// end if

    }

    /**
     * Adds a push to the trend list, timed by nUpdateTime / 100000 (123456789 gives 1234). A later
     * time adds a point while the list holds at most 1500, so it tops out at 1501. The same time
     * merges into the last point, adding the volume and taking the price. An earlier time is
     * ignored, and bInit false does nothing.
     */
    public void setOptionDataForTLine(PbStockRecord mStockRecord, boolean bInit)
    {
        if(!bInit)
            return;
        PbTrendRecord trendRecord = new PbTrendRecord();
        trendRecord.time = mStockRecord.HQRecord.nUpdateTime/100000;
        trendRecord.volume = mStockRecord.HQRecord.currentCJ;
        trendRecord.now = mStockRecord.HQRecord.nLastPrice;

        int nCount = trendRecords.size();
        if(nCount == 0 || trendRecord.time >= trendRecords.get(trendRecords.size() - 1).time)
        {
            if(nCount == 0 || trendRecord.time > trendRecords.get(trendRecords.size() - 1).time)
            {
                if(nCount > 1500)
                {
                    return;
                }
                else
                {
                    trendRecords.add(trendRecord);
                }
            }
            else
            {
                PbTrendRecord trv = trendRecords.get(trendRecords.size() - 1);
                trv.volume += trendRecord.volume;
                trv.time = trendRecord.time;
                trv.now = trendRecord.now;
            }
        }
    }

    /**
     * Adds a push to the tick list when its time is not earlier than the last tick and the total
     * volume grew or the price changed. Its volume is the growth: a last total of 1200 and a new
     * one of 1250 give 50. The first tick needs a non-zero total volume and takes currentCJ as its
     * volume.
     */
    public void setOptionDataForDeal(PbStockRecord mStockRecord, boolean bInit) {
        if(!bInit)
            return;
        PbDealRecord dealRecord = new PbDealRecord();
        // The time is nUpdateTime / 1000.
        dealRecord.time = mStockRecord.HQRecord.nUpdateTime / 1000;
        dealRecord.now = mStockRecord.HQRecord.nLastPrice;
        dealRecord.totalVolume = mStockRecord.HQRecord.volume;
        dealRecord.ccl = mStockRecord.HQRecord.dOpenInterest;
        dealRecord.inoutflag = (byte)mStockRecord.HQRecord.nTradeDirect;
        if(dealRecords.size() == 0)
        {
            if(mStockRecord.HQRecord.volume != 0)
            {
                dealRecord.volume = mStockRecord.HQRecord.currentCJ;
                dealRecords.add(dealRecord);
            }
        }
        else
        {
            PbDealRecord dealRv = null;

            if (dealRecord.time >= dealRecords.get(dealRecords.size() - 1).time) {
                if (dealRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || dealRecord.now != dealRecords.get(dealRecords.size() - 1).now) {
                    dealRv = dealRecord;
                    dealRv.volume = dealRv.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(dealRv);
                }
            }
        }
    }

    /**
     * Picks the position-th favourite that also appears in mCodeinfoList, then fills the order
     * quantity from the matching holding in holdJson.
     */
    private void selectSelfStockOption(int position)
    {
        // The deal and trend lists are cleared first, since the contract may change.
        clearDealLists();
        clearTrendList();
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();

        // Builds the list the favourites panel indexes: each favourite with a name-table entry
        // that also appears in mCodeinfoList.
        ArrayList<PbCodeInfo> newCodeInfoList = new ArrayList<PbCodeInfo>();
        for(int i = 0; i < selfStockList.size(); i++){
            PbCodeInfo pbCodeInfo = selfStockList.get(i);
            PbNameTable selfCodeNT = PbHQDataManager.getInstance().getNameTable(pbCodeInfo.MarketID);
            if(selfCodeNT == null)
                continue;
            PbNameTableItem item = new PbNameTableItem();
            selfCodeNT.getItemData(item,pbCodeInfo.MarketID, pbCodeInfo.ContractID);

            if(item == null)
                return;
            // A favourite is added once for each matching entry, so duplicates in mCodeinfoList
            // shift the positions.
            for (PbCodeInfo codeItem : mCodeinfoList) {
                if (item.MarketID == codeItem.MarketID && item.ContractID.equalsIgnoreCase(codeItem.ContractID)) {
                    newCodeInfoList.add(pbCodeInfo);
                }
            }
        }

        // An out-of-range position does nothing; otherwise the favourite becomes the current
        // option.
        if (position < newCodeInfoList.size())
        {
            PbCodeInfo pbCodeInfo = newCodeInfoList.get(position);
            PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);

            // Without holdings data it returns here, after setting the option but before reloading
            // the page.
            JSONArray dataList = (JSONArray) holdJson.get("data");
            if (dataList == null) {
                return;
            }
            String strNetPos = "0";
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject subJson = (JSONObject) dataList.get(i);
                String code = subJson.getAsString(PbSTEPDefine.STEP_HYDM);
                String tradeMarket = subJson.getAsString(PbSTEPDefine.STEP_SCDM);
                // The row's trade market is compared with MarketID written as decimal text.
                if (code.equalsIgnoreCase(pbCodeInfo.ContractID) && tradeMarket.equalsIgnoreCase(pbCodeInfo.MarketID + "")) {
                    strNetPos = subJson.getAsString(PbSTEPDefine.STEP_KYSL);
                    float openPrice2 = PbSTD.StringToValue(subJson.getAsString(PbSTEPDefine.STEP_MMLB));
                    boolean bsell = false;
                    if (openPrice2 == 0) {
                        bsell = true;
                    }
                    char Side;
                    String direction;
                    //品金平今分开
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket) && (direction = subJson.getAsString(PbSTEPDefine.STEP_CCRQ)) != null) {
                        Side = direction.charAt(0);
                    } else
                        Side = '2';
                    boolean jinchan = true;
                    if (Side != '1') {
                        jinchan = false;
                    }

                    // A -99999999 quantity is replaced by STEP_DQSL minus the frozen amount,
                    // floored at 0.
                    if (strNetPos.equalsIgnoreCase("-99999999")) {
                        int totalOrderCount = 0;
                        if (jinchan == false)
                        {
                            totalOrderCount = PbJYDataManager.getInstance()
                                    .getCurrentTradeData()
                                    .GetDJSL(code, tradeMarket, bsell, 0);
                        } else {
                            totalOrderCount = PbJYDataManager.getInstance()
                                    .getCurrentTradeData()
                                    .GetJCDJSL(code, tradeMarket, bsell, 0);
                        }

                        int nPcVolume = Integer.parseInt(subJson.getAsString(PbSTEPDefine.STEP_DQSL));
                        int ConsignVolume = nPcVolume - totalOrderCount;
                        if (ConsignVolume < 0) {
                            ConsignVolume = 0;
                        }
                        strNetPos = PbSTD.IntToString(ConsignVolume);
                    }
                    PbSTD.StringToValue(strNetPos);
                }
            }
            // "0" becomes empty, so updateHQView falls back to the default quantity.
            if (strNetPos.equalsIgnoreCase("0")) {
                strNetPos = "";
            }
            updateTradeOrderOptionData(strNetPos);
            subscribeQuotes(pbCodeInfo, null);
        }
    }

    /**
     * Selects or deselects the holdings row at position, makes its contract current, then reloads
     * the page with the default quantity and subscribes.
     */
    private void toggleSelectedOption(int position)
    {
        clearDealLists();
        clearTrendList();
        PbStockRecord record = new PbStockRecord();

        JSONArray dataList = (JSONArray) holdJson.get("data");
        if (dataList == null)
        {
            return;
        }
        // A position past the last row does nothing beyond clearing the lists.
        if (position > dataList.size() - 1) {
            return;
        }

        if (selectedIndex == position)
        {
            selectedIndex = -1;
        }else
        {
            selectedIndex = position;
        }
        JSONObject subJson = (JSONObject)dataList.get(position);
        String code = subJson.getAsString(PbSTEPDefine.STEP_HYDM);
        String tradeMarket = subJson.getAsString(PbSTEPDefine.STEP_SCDM);
        String strNetPos = subJson.getAsString(PbSTEPDefine.STEP_KYSL);

        float openPrice2 = PbSTD.StringToValue(subJson.getAsString(PbSTEPDefine.STEP_MMLB));

        boolean bsell = false;
        if (openPrice2 == 0)
        {
            bsell = true;
        }

        char Side;
        //品金平今分开
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket))
        {
            String direction = subJson.getAsString(PbSTEPDefine.STEP_CCRQ);
            if(direction != null)
            {
                Side = direction.charAt(0);
            }else
            {
                Side = '2';
            }
        }else
        {
            Side = '2';
        }

        boolean jinchan;
        if(Side == '1')
        {
            jinchan = true;
        }else
        {
            jinchan = false;
        }

        if (strNetPos.equalsIgnoreCase("-99999999"))
        {
            int totalOrderCount = 0;
            if (jinchan == false)
            {
                totalOrderCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, tradeMarket, bsell, 0);
            }else
            {
                totalOrderCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, tradeMarket, bsell, 0);
            }

            int nPcVolume = Integer.parseInt(subJson.getAsString(PbSTEPDefine.STEP_DQSL));
            int ConsignVolume = nPcVolume - totalOrderCount;
            if (ConsignVolume < 0)
            {
                ConsignVolume = 0;
            }
            strNetPos = PbSTD.IntToString(ConsignVolume);
        }

        StringBuffer localCode = new StringBuffer();
        short localMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                tradeMarket, code, localCode, null);
        PbCodeInfo pbCodeInfo =  new PbCodeInfo();
        // Uses the quote record's ids when the contract is cached, else the converted trade code
        // and market.
        if ( PbHQDataManager.getInstance().getHQData_Other().getData(record, localMarket, localCode.toString(), false))
        {
            pbCodeInfo.ContractID = record.ContractID;
            pbCodeInfo.MarketID = record.MarketID;
            PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);
        }else
        {
            pbCodeInfo.ContractID = localCode.toString();
            pbCodeInfo.MarketID = localMarket;
            PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);
        }

        String textStr = "";
        {
            // The quantity starts at the saved default, not at the row's amount.
            int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);

            textStr = String.valueOf(defaultCount);
        }
        updateTradeOrderOptionData(textStr);
        subscribeQuotes(pbCodeInfo, null);
    }

    /**
     * Selects from mCodeinfoList directly. Out-of-range positions are ignored, and the quantity
     * starts empty.
     */
    private void selectOptionAt(int position)
    {
        if (position < 0 || position >= mCodeinfoList.size())
            return;

        PbCodeInfo pbCodeInfo = mCodeinfoList.get(position);
        PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);

        String textStr = "";
        updateTradeOrderOptionData(textStr);
        requestTrend();
        subscribeQuotes(pbCodeInfo, null);
    }

    /**
     * Builds a close-all order for the holdings row in msg.arg1 and sends it, either directly or
     * after a confirm dialog, depending on Is_XDCDFS_Set_GJS.
     */
    private void showQuanPingConfirm(Message msg)
    {
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = msg.arg1;
        JSONArray chicangArray = null;
        JSONObject chicangObj;
        if (holdJson == null)
            return;
        chicangArray = (JSONArray)holdJson.get("data");

        if (chicangArray == null)
        {
            return;
        }
        if (position > (chicangArray.size() - 1))
        {
            return ;
        }
        chicangObj = (JSONObject)chicangArray.get(position);
        if (position >= chicangArray.size()) {
            return;
        }
        boolean quanPingBZ = true;
        // quanPingBZ is true for direction 0 and selects the side when frozen amounts are looked
        // up.
        float QuantityType = PbSTD.StringToValue(chicangObj.getAsString(PbSTEPDefine.STEP_MMLB));
        if (QuantityType == 0)
        {
            quanPingBZ = true;
        }
        else
        {
            quanPingBZ = false;
        }

        //获取是否是平今的
        char PingJinZhangHu = '2';
        if (PbTradeData.IsTradeMarketSupportPingJin(chicangObj.getAsString(PbSTEPDefine.STEP_SCDM))) {
            String PJBZSt = chicangObj.getAsString(PbSTEPDefine.STEP_CCRQ);
            if (PJBZSt != null) {
                PingJinZhangHu = PJBZSt.charAt(0);
            }
        }

        boolean isPingJin = false;
        if (PingJinZhangHu == '2'){
            isPingJin = false;
        }
        else if (PingJinZhangHu == '1') {
            isPingJin = true;
        }

        //获取合约名称
        String HYMC = chicangObj.getAsString(PbSTEPDefine.STEP_HYDMMC);
        // The name falls back to the contract code.
        if (HYMC == null || HYMC.isEmpty())
            HYMC = chicangObj.getAsString(PbSTEPDefine.STEP_HYDM);

        chicangObj.getAsString(PbSTEPDefine.STEP_MRJJ);

        //获取市场号
        String ShiChangDM = chicangObj.getAsString(PbSTEPDefine.STEP_HYDM);
        String ShiChangZH = chicangObj.getAsString(PbSTEPDefine.STEP_SCDM);

        String keyongSt = chicangObj.getAsString(PbSTEPDefine.STEP_KYSL);

        // -99999999 means the amount is STEP_DQSL minus the frozen amount, floored at 0. GetJCDJSL
        // gives the frozen amount for close-today rows and GetDJSL for the others.
        if (keyongSt.equalsIgnoreCase("-99999999"))
        {
            int DJSL = 0;
            if (isPingJin == false)
            {
                DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(ShiChangDM, ShiChangZH, quanPingBZ, 0);
            }
            else
            {
                DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(ShiChangDM, ShiChangZH, quanPingBZ, 0);
            }

            int KYSL = Integer.parseInt(chicangObj.getAsString(PbSTEPDefine.STEP_DQSL)) - DJSL;
            if (KYSL < 0)
            {
                KYSL = 0;
            }
            keyongSt = PbSTD.IntToString(KYSL);
        }

        mTradeRecordQBPC.clear();

        JSONObject mainObject = holdJson;
        JSONArray subArray = (JSONArray) mainObject.get("data");
        JSONObject obj = (JSONObject) subArray.get(position);
        //获取合约代码
        String HYDM = obj.getAsString(PbSTEPDefine.STEP_HYDM);
        String SCDM = obj.getAsString(PbSTEPDefine.STEP_SCDM);
        mTradeRecordQBPC.mMarketCode = SCDM;
        mTradeRecordQBPC.mStockCode = HYDM;
        //买卖类别
        String MMLBST = obj.getAsString(PbSTEPDefine.STEP_MMLB);
        // The close goes the other way: a '0' row closes with '1', and any other row closes with
        // '0'.
        char mMLLB = MMLBST.charAt(0);
        String JYLX = "买入平仓";
        if (mMLLB == '0')
        {
            mTradeRecordQBPC.mMMLB = '1';
            JYLX = "卖出平仓";
        }
        else
        {
            mTradeRecordQBPC.mMMLB = '0';
            JYLX = "买入平仓";
        }

        //获取贵金属行情数据
        StringBuffer szResultContractCode = new StringBuffer();
        int nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM, HYDM,szResultContractCode,null);

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short)nHQMarket,szResultContractCode.toString(),false);

        // The price type comes from DefaultQuanPingMode_GJS (0 by default). The true argument to
        // getOrderPrice selects the close-all super-one setting.
        int orderType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS",0);

        String WTJG = getOrderPrice(orderType,stockRecord,mTradeRecordQBPC.mMMLB,true);

        //判断平仓价格
        if (orderType == 0 || orderType == 2 || orderType == 1)
        {
            // Quote types 0 to 2 must give a non-zero price, or an alert is shown and nothing is
            // sent.
            if (PbSTD.StringToValue(WTJG) == 0)
            {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                                MethodInfo.onClickEventEnd();
                                return;
                            }
                        }).show();
                return;
            }
        }

        mTradeRecordQBPC.mWTPrice = WTJG;
        mTradeRecordQBPC.mWTSL = keyongSt;

        // Close-today rows send open flag '2', the others '1'.
        if (isPingJin)
        {
            //平今的客户
            mTradeRecordQBPC.mKPBZ = '2';
        }
        else
        {
            mTradeRecordQBPC.mKPBZ = '1';
        }

        if (mTradeRecordQBPC.mBDFlag == 1)
        {
            WTJG += " 备兑";
        }




        String GDZH = "";
        String XWH = "";
        //获取股东账号,普通委托,无返回,直接获取就好了
        GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SCDM, "");
        //获取席位号,普通委托,无返回,直接获取就好了
        XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SCDM);

        mTradeRecordQBPC.mGDZH = GDZH;
        mTradeRecordQBPC.mXWH = XWH;

        mTradeRecordQBPC.mSJType = '0';

        boolean isJinJi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS",true);

        if (!isJinJi)
        {
            // true records the request numbers when the order is split.
            requestWTWithFlag(mTradeRecordQBPC,true);
        }
        else
        {
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog.clear();
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(HYMC, mTradeRecordQBPC.mStockCode,WTJG,mTradeRecordQBPC.mWTSL,null)
                    .setOptionJYLX(JYLX)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            requestWTWithFlag(mTradeRecordQBPC,true);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    }).show();
        }

    }

    /**
     * Reverse: closes the holdings row in msg.arg1 and opens the same quantity in the closing
     * direction. Example: 5 held with direction '0' gives a sell close of 5 and a sell open of 5.
     */
    private void showKJFSConfirm(Message msg)
    {
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = msg.arg1;
        JSONArray chicangArray = null;
        JSONObject chicangObj;
        if (holdJson == null)
            return;
        chicangArray = (JSONArray)holdJson.get("data");

        if (chicangArray == null)
        {
            return;
        }
        if (position > (chicangArray.size() - 1))
        {
            return ;
        }
        chicangObj = (JSONObject)chicangArray.get(position);
        if (position >= chicangArray.size()) {
            return;
        }
        boolean quanPingBZ = true;
        float QuantityType = PbSTD.StringToValue(chicangObj.getAsString(PbSTEPDefine.STEP_MMLB));
        if (QuantityType == 0)
        {
            quanPingBZ = true;
        }
        else
        {
            quanPingBZ = false;
        }

        //获取合约名称
        String HYMC = chicangObj.getAsString(PbSTEPDefine.STEP_HYDMMC);
        if (HYMC == null || HYMC.isEmpty())
            HYMC = chicangObj.getAsString(PbSTEPDefine.STEP_HYDM);

        chicangObj.getAsString(PbSTEPDefine.STEP_MRJJ);

        //获取市场号
        String ShiChangDM = chicangObj.getAsString(PbSTEPDefine.STEP_HYDM);
        String ShiChangZH = chicangObj.getAsString(PbSTEPDefine.STEP_SCDM);

        //获取是否是平今的
        char PingJinZhangHu = '2';
        if (PbTradeData.IsTradeMarketSupportPingJin(chicangObj.getAsString(PbSTEPDefine.STEP_SCDM))) {
            String PJBZSt = chicangObj.getAsString(PbSTEPDefine.STEP_CCRQ);
            if (PJBZSt != null) {
                PingJinZhangHu = PJBZSt.charAt(0);
            }
        }

        boolean isPingJin = false;
        if (PingJinZhangHu == '2'){
            isPingJin = false;
        }
        else if (PingJinZhangHu == '1') {
            isPingJin = true;
        }

        String keyongSt = chicangObj.getAsString(PbSTEPDefine.STEP_KYSL);

        if (keyongSt.equalsIgnoreCase("-99999999"))
        {
            int DJSL = 0;
            if (isPingJin == false)
            {
                DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(ShiChangDM, ShiChangZH, quanPingBZ, 0);
            }
            else
            {
                DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(ShiChangDM, ShiChangZH, quanPingBZ, 0);
            }

            int KYSL = Integer.parseInt(chicangObj.getAsString(PbSTEPDefine.STEP_DQSL)) - DJSL;
            if (KYSL < 0)
            {
                KYSL = 0;
            }
            keyongSt = PbSTD.IntToString(KYSL);
        }

        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();

        JSONObject mainObject = holdJson;
        JSONArray subArray = (JSONArray) mainObject.get("data");
        JSONObject obj = (JSONObject) subArray.get(position);
        //获取合约代码
        String HYDM = obj.getAsString(PbSTEPDefine.STEP_HYDM);
        String SCDM = obj.getAsString(PbSTEPDefine.STEP_SCDM);

        mTradeRecordKJFS.mMarketCode = ShiChangZH;
        mTradeRecordQBPC.mMarketCode = ShiChangZH;
        mTradeRecordKJFS.mStockCode = ShiChangDM;
        mTradeRecordQBPC.mStockCode = ShiChangDM;
        //买卖类别
        String MMLBST = obj.getAsString(PbSTEPDefine.STEP_MMLB);
        char mMLLB = MMLBST.charAt(0);
        String JYLX = "买入平仓";
        if (mMLLB == '0')
        {
            mTradeRecordQBPC.mMMLB = '1';
            JYLX = "卖出平仓";
        }
        else
        {
            mTradeRecordQBPC.mMMLB = '0';
            JYLX = "买入平仓";
        }
        String JYLX2 = "";
        if (mTradeRecordQBPC.mMMLB == '0') {
            JYLX2 = "买入开仓";
            mTradeRecordKJFS.mMMLB = '0';
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            JYLX2 = "卖出开仓";
            mTradeRecordKJFS.mMMLB = '1';
        }




        //获取贵金属行情数据
        StringBuffer szResultContractCode = new StringBuffer();
        int nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM, HYDM,szResultContractCode,null);

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short)nHQMarket,szResultContractCode.toString(),false);

        // Both prices use the DefaultKJFSMode_GJS type. In quote types 0 to 2, either price
        // reading 0 blocks the pair.
        int orderType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS",0);
        String WTJG = getOrderPrice(orderType,stockRecord,mTradeRecordQBPC.mMMLB,false);
        String WTJG2 = getOrderPrice(orderType,stockRecord,mTradeRecordKJFS.mMMLB,false);

        if (orderType == 0 || orderType == 2 || orderType == 1)
        {
            float JGZ = PbSTD.StringToValue(WTJG);
            float JGZ2 = PbSTD.StringToValue(WTJG2);

            if (JGZ == 0 || JGZ2 == 0)
            {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                                MethodInfo.onClickEventEnd();
                                return;
                            }
                        }).show();
                return;
            }
        }

        //平仓委托价格
        mTradeRecordQBPC.mWTPrice = WTJG;
        //开仓委托价格
        mTradeRecordKJFS.mWTPrice = WTJG2;

        //平仓委托数量
        mTradeRecordQBPC.mWTSL = keyongSt;
        //开仓委托数量
        mTradeRecordKJFS.mWTSL = keyongSt;


        if (isPingJin)
        {
            //平今的客户
            mTradeRecordQBPC.mKPBZ = '2';
        }
        else
        {
            mTradeRecordQBPC.mKPBZ = '1';
        }

        // The open part always uses open flag '0'.
        mTradeRecordKJFS.mKPBZ = '0';


        String GDZH = "";
        String XWH = "";
        //获取股东账号,普通委托,无返回,直接获取就好了
        GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SCDM, "");
        //获取席位号,普通委托,无返回,直接获取就好了
        XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SCDM);

        mTradeRecordQBPC.mGDZH = GDZH;
        mTradeRecordQBPC.mXWH = XWH;

        mTradeRecordQBPC.mSJType = '0';


        mTradeRecordKJFS.mGDZH = GDZH;
        mTradeRecordKJFS.mXWH = XWH;

        mTradeRecordKJFS.mSJType = '0';

        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();





        //当前资金账号
        int accountID = PbJYDataManager.getInstance().getCurrentCid();

        boolean isJinJi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS",true);

        // PbGjsKJFSManager receives both records and runs them for the current account, with or
        // without the confirm dialog.
        if (!isJinJi)
        {
            PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,mTradeRecordKJFS);
            PbGjsKJFSManager.getInstance().processKJFS(ownerPageId,receiverPageId,accountID, messageHandler);

        }
        else
        {
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(HYMC, mTradeRecordQBPC.mStockCode,mTradeRecordQBPC.mWTPrice,mTradeRecordQBPC.mWTSL,null)
                    .setOptionJYLX(JYLX)
                    .setKJFS()
                    .setOptionInfo_fs(HYMC,mTradeRecordKJFS.mStockCode,mTradeRecordKJFS.mWTPrice,mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(JYLX2)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,mTradeRecordKJFS);

                            PbGjsKJFSManager.getInstance().processKJFS(ownerPageId,receiverPageId,accountID, messageHandler);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    }).show();
        }

    }

    /**
     * Cancels the row at index in the cancellable list, either directly or after a confirm dialog.
     * An out-of-range index or a missing row does nothing.
     */
    private void showCancelOrderConfirm(int index) {
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = index;

        final PbTradeLocalRecord mTradeRecordCD = new PbTradeLocalRecord();
        JSONArray jsonChedan = null;

        jsonChedan = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (jsonChedan == null)
        {
            return;
        }
        if (position > (jsonChedan.size() - 1))
        {
            return;
        }
        JSONObject object = (JSONObject) jsonChedan.get(position);
        if (object == null)
        {
            return;
        }
        String WTBH = object.getAsString(PbSTEPDefine.STEP_WTBH);
        String HYMC = object.getAsString(PbSTEPDefine.STEP_HYDMMC);

        mTradeRecordCD.mStockCode =  object.getAsString(PbSTEPDefine.STEP_HYDM);
        mTradeRecordCD.mWTBH = object.getAsString(PbSTEPDefine.STEP_WTBH);
        mTradeRecordCD.mWTSHJ = object.getAsString(PbSTEPDefine.STEP_WTSJ);
        mTradeRecordCD.mGDZH = mTradeRecordCD.mGDZH;
        mTradeRecordCD.mMarketCode = object.getAsString(PbSTEPDefine.STEP_SCDM);
        mTradeRecordCD.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mTradeRecordCD.mMarketCode);
        mTradeRecordCD.mXDXW = object.getAsString(PbSTEPDefine.STEP_XDXW);
        mTradeRecordCD.mWTZT = object.getAsString(PbSTEPDefine.STEP_WTZT);
        mTradeRecordCD.mWTZTMC = object.getAsString(PbSTEPDefine.STEP_WTZTMC);
        mTradeRecordCD.mBiaodiCode = object.getAsString(PbSTEPDefine.STEP_BDDM);
        mTradeRecordCD.mBiaodiMC = object.getAsString(PbSTEPDefine.STEP_BDMC);
        mTradeRecordCD.mWTPrice = object.getAsString(PbSTEPDefine.STEP_WTJG);
        {
            // The quantity shown is STEP_WTSL minus STEP_CJSL: 10 ordered with 4 filled shows 6.
            int zongliang = 0;
            String ZLSt = object.getAsString(PbSTEPDefine.STEP_WTSL);
            if (ZLSt != null)
            {
                zongliang = (int)PbSTD.StringToValue(ZLSt);
            }

            String CJSLSt = object.getAsString(PbSTEPDefine.STEP_CJSL);
            if (CJSLSt != null)
            {
                zongliang -= (int)PbSTD.StringToValue(CJSLSt);
            }

            mTradeRecordCD.mWTSL = String.valueOf(zongliang);

        }

        String WTYY = object.getAsString(PbSTEPDefine.STEP_KZZD);

        String WTSHJ = mTradeRecordCD.mWTSHJ ;
        String WTZTMC = mTradeRecordCD.mWTZTMC;
        String WTJG = mTradeRecordCD.mWTPrice;
        String WTSL = mTradeRecordCD.mWTSL;

        // The account number is taken from the market when the record has none.
        if (mTradeRecordCD.mGDZH == null) {
            mTradeRecordCD.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(mTradeRecordCD.mMarketCode, "");
        }


        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();


        boolean isJinJi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS",true);

        if (!isJinJi)
        {

            // The cancel's number is stored in requestCodes[12], and the sending dialog follows.
            requestCodes[12] =  PbJYDataManager.getInstance().Request_WTCD(-1,
                    ownerPageId,
                    receiverPageId,
                    mTradeRecordCD.mWTBH,
                    mTradeRecordCD.mWTSHJ,
                    mTradeRecordCD.mGDZH,
                    mTradeRecordCD.mMarketCode,
                    mTradeRecordCD.mStockCode,
                    mTradeRecordCD.mXWH,
                    mTradeRecordCD.mXDXW,WTYY);

            showProgress();
        }
        else
        {
            ArrayList<String> koulingArray = new ArrayList<String>();
            koulingArray.add("委托编号:");
            koulingArray.add(WTBH);
            koulingArray.add("委托时间:");
            koulingArray.add(WTSHJ);
            koulingArray.add("委托状态:");
            koulingArray.add(WTZTMC);
            koulingArray.add("合约名称:");
            koulingArray.add(HYMC);
            koulingArray.add("委托价格:");
            koulingArray.add(WTJG);
            koulingArray.add("撤单数量:");
            koulingArray.add(WTSL);
            alertDialog.setTitle("撤单确认")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(koulingArray)

                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            //撤单命令
                            requestCodes[12] =  PbJYDataManager.getInstance().Request_WTCD(-1,
                                    ownerPageId,
                                    receiverPageId,
                                    mTradeRecordCD.mWTBH,
                                    mTradeRecordCD.mWTSHJ,
                                    mTradeRecordCD.mGDZH,
                                    mTradeRecordCD.mMarketCode,
                                    mTradeRecordCD.mStockCode,
                                    mTradeRecordCD.mXWH,
                                    mTradeRecordCD.mXDXW,WTYY);
                            // Both buttons reset the dialog's custom text rows, so the reused
                            // dialog starts clean next time.
                            alertDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                            MethodInfo.onClickEventEnd();

                    return;
                }
            })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            alertDialog.reSetSelfDefinedTenTxt();
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    }).show();
        }



    }

    private void cancelTimer() {
        if(mTimer!=null){
            mTimer.cancel();
        }
        mTimer = null;
    }

    /**
     * Price for the close-all and reverse orders, by saved type. Type 0 uses field 72 for a sell
     * ('1') and 73 otherwise, moved one tick down or up when the matching super-one setting is on.
     * Type 1 uses field 5, type 2 swaps type 0's fields, and types 3 and 4 use fields 70 and 71.
     * Other types give empty text.
     */
    private String getOrderPrice(int type,PbStockRecord stockRecord, char mmlb, boolean isQuanPingDingJi){

        int priceType = type;
        String WTJG = "";
        boolean isChaoYi = false;
        switch (priceType) {
            case 0:
                if (isQuanPingDingJi) {
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                } else {
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                }
                if (mmlb == '1') {
                    WTJG = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (isChaoYi) {
                        WTJG = PbViewTools.getPriceByStep(WTJG, priceStep, false, priceDecimals);
                    }
                } else {
                    WTJG = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (isChaoYi) {
                        WTJG = PbViewTools.getPriceByStep(WTJG, priceStep, true, priceDecimals);
                    }
                }
                break;
            case 1:
                WTJG = PbViewTools.getStringByFieldID(stockRecord, 5);
                break;
            case 2:
                if (mmlb == '1') {
                    WTJG = PbViewTools.getStringByFieldID(stockRecord, 73);
                } else {
                    WTJG = PbViewTools.getStringByFieldID(stockRecord, 72);
                }
                break;
            case 3:
                WTJG = PbViewTools.getStringByFieldID(stockRecord, 70);
                break;
            case 4:
                WTJG = PbViewTools.getStringByFieldID(stockRecord, 71);
                break;
            default:
                break;
        }
        return WTJG;
    }

    // 按默认报价方式取委托价格，超一时在盘口价上加减一个价位
    private String getStepPriceText(char mmlb,Boolean isBuy){
        // Start price for the +/- buttons. In typed mode it is the field text.
        String stepPriceValue = "" ;
        if(currentRecord == null ){
            return stepPriceValue;
        }

        // With super-one, mode 1 steps field 5 (or 73 when 5 is empty). Modes 0 and 2 step field
        // 73 for buy or 72 for sell, each falling back to the other. The step is one tick up for
        // buy and down for sell, and other modes give empty text.
        if(defaultOrderMode == -1 || chaoYiEnabled ){
            if(chaoYiEnabled){
                switch (defaultOrderMode){
                    case 1 :{
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord,5);
                        if(currentPrice.isEmpty()){
                            currentPrice = PbViewTools.getStringByFieldID(currentRecord,73);
                        }
                        if(isBuy){
                            stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals);
                        }else{
                            stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals);
                        }
                        break;
                    }
                    case 0:
                    case 2:{
                        if(isBuy){
                            String currentPrice = PbViewTools.getStringByFieldID(currentRecord,73);
                            if(currentPrice.isEmpty()){
                                currentPrice = PbViewTools.getStringByFieldID(currentRecord,72);
                            }
                            stepPriceValue = PbViewTools.getPriceByStep(currentPrice,priceStep,true,priceDecimals);
                        }else{
                            String currentPrice = PbViewTools.getStringByFieldID(currentRecord,72);
                            if(currentPrice.isEmpty()){
                                currentPrice = PbViewTools.getStringByFieldID(currentRecord,73);
                            }
                            stepPriceValue = PbViewTools.getPriceByStep(currentPrice,priceStep,false,priceDecimals);
                        }
                        break;
                    }
                   default:{
                        break;
                    }
                }
            }else{
                stepPriceValue = priceEdit.getText().toString() ;
            }

        }else{
            // Without super-one the quote is returned unshifted. Modes 0 and 2 read by isBuy with
            // the same fallbacks, mode 1 reads field 5 or 73, and modes 3 and 4 read fields 70 and
            // 71.
            switch (defaultOrderMode){
                case 0:
                case 2: {
                    priceEdit.getText().toString();
                    if (isBuy) {
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if (stepPriceValue.isEmpty()) {
                            stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 72);
                        }
                    } else {
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 72);
                        if (stepPriceValue.isEmpty()) {
                            stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                        }
                    }
                    break;
                }
                case 1: {
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 5);
                    if (stepPriceValue.isEmpty()) {
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 73);
                    }
                    break;
                }
                case 3: {
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 70);
                    break;
                }
                case 4: {
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord, 71);
                    break;
                }
                default:{
                    break;
                }
            }
        }
        return stepPriceValue;
    }

    // 按买卖类别和默认报价方式取委托价格
    private String getPriceValueText(char mmlb){
        // Order price for side mmlb under the current mode. In typed mode it is the field text.
        String stepPriceValue = "" ;
        if(currentRecord == null ){
            return stepPriceValue;
        }
        if(defaultOrderMode == -1 || chaoYiEnabled ){
            if(chaoYiEnabled){
                if(defaultOrderMode == 0){
                    if(mmlb == '1'){
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 72);
                        // With super-one, a missing or "----" quote returns "0", which submitOrder
                        // treats as having no price.
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals);
                    }else{
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals);
                    }
                }else if(defaultOrderMode == 1 ){
                    if(mmlb == '1'){
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals);
                    }else{
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals);
                    }
                }else if(defaultOrderMode == 2){
                    if(mmlb == '1'){
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals);
                    }else{
                        String currentPrice = PbViewTools.getStringByFieldID(currentRecord, 72);
                        if(currentPrice == null || currentPrice.isEmpty() || currentPrice.equalsIgnoreCase("----")){
                            return "0";
                        }
                        stepPriceValue = PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals);
                    }
                }
            }else{
                stepPriceValue = priceEdit.getText().toString() ;
            }
        }else{
            // Without super-one, mode 0 reads field 72 for '1' and 73 otherwise, mode 1 reads
            // field 5, mode 2 swaps mode 0's fields, and modes 3 and 4 read fields 70 and 71. Any
            // other mode returns the IDS_QHShiJiaWeitTuo text.
            switch (defaultOrderMode){
                case 0:{
                    priceEdit.getText().toString();
                    if(mmlb == '1'){
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,72);
                    }else{
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,73);
                    }
                    break;
                }
                case 1:{
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,5);
                    break;
                }
                case 2:{
                    if(mmlb == '1'){
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,73);
                    }else{
                        stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,72);
                    }
                    break;
                }
                case 3:{
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,70);
                    break;
                }
                case 4:{
                    stepPriceValue = PbViewTools.getStringByFieldID(currentRecord,71);
                    break;
                }
                default:{
                    stepPriceValue = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
                }
            }
        }

        return stepPriceValue;
    }

    /**
     * Finds the contract's price tick in the step list and shows it on both tick labels. Without a
     * contract or trade data the tick stays 0.0001.
     */
    private void loadPriceStep(){
        priceStep = (float) 0.0001;

        if (currentRecord == null) {

            return;
        }
        String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, currentRecord.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null ){
            return;
        }

        JSONArray priceSteps = (JSONArray) tradeData.GetStepOptionDealedList().get("data");
        if (priceSteps != null){
            int totalCount = priceSteps.size() ;
            for (int i = 0 ; i < totalCount ; i++ )
            {
                JSONObject objStep = (JSONObject) priceSteps.get(i);
                String tradeMarket = objStep.getAsString(PbSTEPDefine.STEP_SCDM);
                String stockCode = objStep.getAsString(PbSTEPDefine.STEP_HYDM);
                StringBuffer HQMarket = new StringBuffer();
                PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket,stockCode,HQMarket,null);
                // The first row whose converted code (held in the HQMarket buffer) equals
                // ContractID and whose trade market matches is used. Trailing zeros are trimmed
                // for display only.
                if(HQMarket.toString().equalsIgnoreCase(currentRecord.ContractID) && tradeMarket.equalsIgnoreCase(tradeMarketCode)){
                    String BlockCode = objStep.getAsString(PbSTEPDefine.STEP_DWBZJ);
                    String Price = objStep.getAsString(PbSTEPDefine.STEP_ZXBDJW);
                    priceStep = PbSTD.StringToValue(Price);
                    Price = PbSTD.subZeroAndDot(Price);//去除小数点后无关0
                    downMinText.setText(Price);
                    upMinText.setText(Price);
                    break;
                }

            }
        }
    }

    /**
     * 对于输入的大单委托记录先判断该合约是否在持仓中有记录,
     * 如果有,需要分别计算出平今的数量
     * 平仓的数量
     * 以及直接委托的数量
     * @param record 委托记录
     */
    private void splitWTRecord(PbTradeLocalRecord record) {
        // All three parts start empty with quantity "0".
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        int PJSL = 0;
        int PCSL = 0;
        if (this.holdJson != null){
            JSONArray JSONInfoArray = (JSONArray) this.holdJson.get("data");
            // Without holdings data the whole order becomes the open part.
            if (JSONInfoArray == null){
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                return;
            }
            JSONObject objInfo ;
            String stockCode = record.mStockCode;
            String marketCode = record.mMarketCode;
            boolean needZD = true;//需要直接下单
            for (int i = 0; i < JSONInfoArray.size(); i++) {
                objInfo = (JSONObject) JSONInfoArray.get(i);
                String holdStockCode = objInfo.getAsString(PbSTEPDefine.STEP_HYDM);
                String holdMarketCode = objInfo.getAsString(PbSTEPDefine.STEP_SCDM);
                String MMLB = objInfo.getAsString(PbSTEPDefine.STEP_MMLB);
                // 与委托买卖方向相反的持仓
                int JYWTMMLB = record.mMMLB == '1' ? '0' : '1';
                // Only rows with the same code and market that hold the opposite direction can be
                // closed: for a sell ('1') these are rows with STEP_MMLB '0'.
                if (stockCode.equalsIgnoreCase(holdStockCode) && marketCode.equalsIgnoreCase(holdMarketCode) && JYWTMMLB == MMLB.charAt(0)) {
                    mTradeRecordZDWTPJ.mStockCode = holdStockCode;
                    mTradeRecordZDWTPJ.mMarketCode = holdMarketCode;
                    mTradeRecordZDWTPC.mStockCode = holdStockCode;
                    mTradeRecordZDWTPC.mMarketCode = holdMarketCode;
                    mTradeRecordZDWT.mStockCode = holdStockCode;
                    mTradeRecordZDWT.mMarketCode = holdMarketCode;
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)){
                        // In close-today markets, a row flagged '1' fills the close-today part and
                        // any other row fills the close part. In other markets every matching row
                        // fills the close part.
                        char KPBZ = objInfo.getAsString(PbSTEPDefine.STEP_CCRQ) != null ? objInfo.getAsString(PbSTEPDefine.STEP_CCRQ).charAt(0) : '2';
                        boolean isPJOrder = (KPBZ == '2' || KPBZ != '1') ? false : true;
                        if (isPJOrder) {
                            boolean isHoldT0 = PbSTD.StringToValue(objInfo.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0f;
                            mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String holdAmount = objInfo.getAsString(PbSTEPDefine.STEP_KYSL);
                            // -99999999 is replaced by STEP_DQSL minus GetDJSL, floored at 0.
                            if (holdAmount.equalsIgnoreCase("-99999999")) {
                                //需要去掉委托冻结的数量
                                int DJSL =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(holdStockCode,holdMarketCode,isHoldT0,0);
                                int kccgsl = Integer.valueOf(objInfo.getAsString(PbSTEPDefine.STEP_DQSL));
                                kccgsl -= DJSL;
                                if(kccgsl < 0 ){
                                    kccgsl = 0 ;
                                }
                                holdAmount = PbSTD.IntToString(kccgsl);
                            }

                            // The amount is assigned, not added, so when several rows match each
                            // part keeps the last row's amount.
                            PJSL = Integer.valueOf(holdAmount);

                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = record.mMMLB;

                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = record.mXWH;
                            mTradeRecordZDWTPJ.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        } else {
                            boolean isHoldT0 = PbSTD.StringToValue(objInfo.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0f;
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String holdAmount = objInfo.getAsString(PbSTEPDefine.STEP_KYSL);
                            if (holdAmount.equalsIgnoreCase("-99999999")) {
                                //需要去掉委托冻结的数量
                                int DJSL =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(holdStockCode,holdMarketCode,isHoldT0,0);
                                int kccgsl = Integer.valueOf(objInfo.getAsString(PbSTEPDefine.STEP_DQSL));
                                kccgsl -= DJSL;
                                if(kccgsl < 0 ){
                                    kccgsl = 0 ;
                                }
                                holdAmount = PbSTD.IntToString(kccgsl);
                            }

                            PCSL = Integer.valueOf(holdAmount);

                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPC.mXWH = record.mXWH;
                            mTradeRecordZDWTPC.mSJType = record.mSJType;
                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        }
                    } else {

                        boolean isHoldT0 = PbSTD.StringToValue(objInfo.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0f;
                        mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        String holdAmount = objInfo.getAsString(PbSTEPDefine.STEP_KYSL);
                        if (holdAmount.equalsIgnoreCase("-99999999")) {
                            //需要去掉委托冻结的数量
                            int DJSL =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(holdStockCode,holdMarketCode,isHoldT0,0);
                            int kccgsl = Integer.valueOf(objInfo.getAsString(PbSTEPDefine.STEP_DQSL));
                            kccgsl -= DJSL;
                            if(kccgsl < 0 ){
                                kccgsl = 0 ;
                            }
                            holdAmount = PbSTD.IntToString(kccgsl);
                        }

                        PCSL = Integer.valueOf(holdAmount);

                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                        mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                        mTradeRecordZDWT.mMMLB = record.mMMLB;

                        mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                        mTradeRecordZDWTPC.mXWH = record.mXWH;
                        mTradeRecordZDWTPC.mSJType = record.mSJType;

                        mTradeRecordZDWT.mGDZH = record.mGDZH;
                        mTradeRecordZDWT.mXWH = record.mXWH;
                        mTradeRecordZDWT.mSJType = record.mSJType;
                    }
                    needZD = false;
                }
            }
            // With no matching row the whole record is copied to the open part.
            if (needZD){
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
            }
        }
        // Splits the ordered quantity in the order close-today, close, open. Example: 10 with 3
        // close-today and 4 close gives 3, 4 and 3; 5 gives 3, 2 and 0; 2 gives 2, 0 and 0.
        int WTSL = Integer.valueOf(record.mWTSL);
        if (WTSL >= (PJSL + PCSL)){
            WTSL -= (PJSL + PCSL);
        }else {
            if (WTSL > PJSL){
                WTSL -= PJSL;
                PCSL = WTSL;
            }else {
                PJSL = WTSL;
                PCSL = 0;
            }
            WTSL = 0;
        }
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(PJSL);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(PCSL);
        mTradeRecordZDWT.mWTSL = String.valueOf(WTSL);

     }

    /**
     * 请求委托，数量超过设置的拆单数时分批委托
     * @param jyWTNew 委托记录
     * @param isSplitWT 为true时记录委托请求号；不拆单且为false时不发送委托
     */
    public void requestWTWithFlag(PbTradeLocalRecord jyWTNew,boolean isSplitWT){
        // Split size from settings; 0 means no split.
        int maxWTSL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);//保存的拆单数
        int SJSL = PbSTD.StringToInt(jyWTNew.mWTSL);//实际委托数量
        String YZM = jyWTNew.mMarketCode;
        String stockCode = jyWTNew.mStockCode;
        // When the quantity is not above the split size, one order goes into requestCodes[10],
        // sent only when isSplitWT is true. The sending dialog shows in either case.
        if(maxWTSL <= 0 || maxWTSL >= SJSL ){
            char TC = PbJYDefine.POBO_TRADE_TC_GFD;
            char VC = PbJYDefine.POBO_TRADE_VC_AV;
            if (isSplitWT) {
                requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1,this.ownerPageId,this.receiverPageId,YZM,stockCode,jyWTNew.mMMLB,jyWTNew.mKPBZ,jyWTNew.mWTSL,jyWTNew.mWTPrice,jyWTNew.mGDZH,jyWTNew.mXWH,jyWTNew.mBDFlag,jyWTNew.mSJType,'2',TC,VC,'1' ,"0","2");
            }
            showProgress();
        }else{
            //拆单
            if(isSplitWT){
                // Starting a split clears the waiting list, so replies to earlier parts are no
                // longer counted.
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<>();
                }
                synchronized (mWTRequestCodeArray) {
                    mWTRequestCodeArray.clear();
                }
            }
            // Orders go out in chunks of maxWTSL, with the last chunk taking the remainder.
            // Example: amount 25 with maxWTSL 10 sends 10, 10 and 5.
            // The chunks go out on workerThread, which pauses for the configured interval after
            // every chunk, so the calling thread returns at once.
            final int wtNum = SJSL;
            workerThread.execute(new Runnable() {
                @Override
                public void run() {
                    int SJSL = wtNum;
                    int batchCount = 0;
                    while(SJSL > 0 ){
                        if(SJSL > maxWTSL){
                            batchCount = maxWTSL;
                        }else{
                            batchCount = SJSL;
                        }
                        SJSL -= batchCount;
                        String str = PbSTD.IntToString(batchCount) ;
                        char TC = PbJYDefine.POBO_TRADE_TC_GFD;
                        char VC = PbJYDefine.POBO_TRADE_VC_AV;
                        int requestCode = PbJYDataManager.getInstance().Request_WT(-1,ownerPageId,receiverPageId,YZM,stockCode,jyWTNew.mMMLB,jyWTNew.mKPBZ,str,jyWTNew.mWTPrice,jyWTNew.mGDZH,jyWTNew.mXWH,jyWTNew.mBDFlag,jyWTNew.mSJType,'2',TC,VC,'1' ,"0","2");
                        // Request numbers are recorded only when isSplitWT is true, so that the
                        // handler can match the replies.
                        if (isSplitWT) {
                            synchronized (mWTRequestCodeArray) {
                                mWTRequestCodeArray.add(Integer.valueOf(requestCode));
                            }
                        }
                        try {
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            showProgress();

        }
    }

    /**
     * Writes into each holdStockJson row the STEP_MSSL of the step-list row with the same code and
     * market, ignoring case, or 0 when none matches. Rows are left untouched when the step list is
     * empty or missing. After updateChiCang, holdJson shares these rows.
     */
    public void detailHoldListJustMSSL(){
        JSONArray stepPrice = new JSONArray();
        JSONArray holdArray;

        JSONArray stepPriceArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");


        if (stepPriceArray == null) {
            return;
        }

        if (stepPriceArray.size() > 0) {
            stepPrice.addAll(stepPriceArray);
        }

        holdArray = (JSONArray) holdStockJson.get("data");


        if (holdArray != null && holdArray.size() > 0) {


            JSONObject objInfo;
            // A hold row with no matching step entry gets 0.
            int msl = 0;
            float mrstValue = 0;

            for (int i = 0; i < holdArray.size(); i++) {
                objInfo = (JSONObject) holdArray.get(i);

                String holdStockCode = objInfo.getAsString(PbSTEPDefine.STEP_HYDM);
                String holdStockMarket = objInfo.getAsString(PbSTEPDefine.STEP_SCDM);
                msl = 0;

                int stepCount = stepPrice.size();
                if (stepCount > 0) {
                    for (int j = 0; j < stepCount; j++) {
                        JSONObject step = (JSONObject) stepPrice.get(j);
                        String stepMarket = step.getAsString(PbSTEPDefine.STEP_SCDM);
                        if (step.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(holdStockCode) && stepMarket.equalsIgnoreCase(holdStockMarket)) {
                            msl = (int) PbSTD.StringToValue(step.getAsString(PbSTEPDefine.STEP_MSSL));
                            mrstValue = PbSTD.StringToValue(step.getAsString(PbSTEPDefine.STEP_ZXBDJW));
                            break;
                        }
                    }
                    objInfo.put(PbSTEPDefine.STEP_MSSL, String.valueOf(msl));
                }

            }

        }
    }

  /**
   * Deep-copies the holdings into holdJson, sets STEP_MSSL per row from the step list, and in
   * close-today markets splits or marks rows using STEP_JCSL and STEP_JDJS.
   */
  public void detailHoldListWithZJSL()
  {
    this.holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

    PbJYDataManager.getInstance().getCurrentTradeData();

    this.holdJson = PbTradeData.deepCopy(this.holdStockJson);

    JSONArray stepOptionDeals = new JSONArray();

    JSONArray stepOptionDealedArray = (JSONArray)PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");

    if (stepOptionDealedArray == null) {
      return;
    }
    if (stepOptionDealedArray.size() > 0) {
      stepOptionDeals.addAll(stepOptionDealedArray);
    }

    JSONArray holdStockArray = (JSONArray)this.holdStockJson.get("data");

    if ((holdStockArray == null) || (holdStockArray.size() <= 0)) {
      return;
    }

    JSONArray holdStockData = (JSONArray)this.holdJson.get("data");

    int jcky = 0;
    for (int i = 0; i < holdStockData.size(); i++) {
      JSONObject holdItem = (JSONObject)holdStockData.get(i);

      String stockCode = holdItem.getAsString(PbSTEPDefine.STEP_HYDM);
      String marketCode = holdItem.getAsString(PbSTEPDefine.STEP_SCDM);
      int stepOptionDealCount = stepOptionDeals.size();
      if (stepOptionDealCount > 0) {
        for (int ii = 0; ii < stepOptionDealCount; ii++) {
          JSONObject dealItem = (JSONObject)stepOptionDeals.get(ii);
          String traingMC = dealItem.getAsString(PbSTEPDefine.STEP_SCDM);
          if ((dealItem.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(stockCode)) && (traingMC.equalsIgnoreCase(marketCode))) {
            jcky = (int)PbSTD.StringToValue(dealItem.getAsString(PbSTEPDefine.STEP_MSSL));
            PbSTD.StringToValue(dealItem.getAsString(PbSTEPDefine.STEP_ZXBDJW));
            break;
          }

        }

        holdItem.put(PbSTEPDefine.STEP_MSSL, String.valueOf(jcky));

      }

      if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
        String sellAvailable = holdItem.getAsString(PbSTEPDefine.STEP_JCSL);
        String availableAmount = holdItem.getAsString(PbSTEPDefine.STEP_DQSL);
        int ztflag = 2;
        // A row is split when STEP_JCSL is above 0 and below STEP_DQSL.
        if ((sellAvailable != null) && (Integer.parseInt(sellAvailable) > 0) && (Integer.parseInt(sellAvailable) < Integer.parseInt(availableAmount))) {
          ztflag = 1;
        }
        if (ztflag == 1) {
          holdItem.getAsString(PbSTEPDefine.STEP_HYDMMC);
          holdItem.getAsString(PbSTEPDefine.STEP_MMLB);
          JSONObject splitItem = new JSONObject();

          for (Object obj : holdItem.keySet()) {
            String key = (String)obj;
            splitItem.put(key, holdItem.get(key));
          }
          // With STEP_JDJS present, a copy with STEP_KYSL = STEP_JCSL − STEP_JDJS and status '1'
          // is inserted right after the row: JCSL 6 and JDJS 2 give 4. Without it the copy gets
          // status '2' and is not inserted.
          String allAvailableKC = holdItem.getAsString(PbSTEPDefine.STEP_JDJS);
          if (allAvailableKC == null) {
            splitItem.put(PbSTEPDefine.STEP_BD_JZCZT, Character.valueOf('2'));
          }
          else {
            int jc = Integer.parseInt(allAvailableKC);
            int km = Integer.parseInt(sellAvailable) - jc;
            splitItem.put(PbSTEPDefine.STEP_KYSL, String.valueOf(km));
            splitItem.put(PbSTEPDefine.STEP_BD_JZCZT, Character.valueOf('1'));
            // the inserted copy is skipped by the loop
            i++;
            holdStockData.add(i, splitItem);
          }

        }
        else
        {
          // Rows that are not split: no STEP_JDJS gives status '2'; a positive STEP_JDJS sets
          // STEP_KYSL to STEP_JCSL minus it and sets status '1'.
          String allAvailableKC = holdItem.getAsString(PbSTEPDefine.STEP_JDJS);
          if (allAvailableKC == null)
          {
            holdItem.put(PbSTEPDefine.STEP_BD_JZCZT, Character.valueOf('2'));
          } else {
            int jc = Integer.parseInt(allAvailableKC);
            if (jc > 0) {
              int km = Integer.parseInt(sellAvailable) - jc;
              holdItem.put(PbSTEPDefine.STEP_KYSL, String.valueOf(km));
              holdItem.put(PbSTEPDefine.STEP_BD_JZCZT, Character.valueOf('1'));
            }
          }
        }
      }

    }
  }

  /**
   * In close-today markets, splits each holding in holdJson into an older part and the part opened
   * today, using today's trades.
   */
  public void detailHoldListWithDRCJ()
  {
    this.drcj = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();

    this.drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

    JSONArray holdData = (JSONArray)this.holdJson.get("data");

    JSONArray stepOptionDeals = new JSONArray();

    JSONArray stepOptionDealedData = (JSONArray)PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");

    if (stepOptionDealedData == null) {
      return;
    }
    if (stepOptionDealedData.size() > 0) {
      stepOptionDeals.addAll(stepOptionDealedData);
    }

    JSONArray holdStockData = (JSONArray)this.holdStockJson.get("data");

    if ((holdStockData == null) || (holdStockData.size() <= 0)) {
      return;
    }
    holdStockData.size();
    JSONArray drcjData = (JSONArray)this.drcj.get("data");

    // Without today's trades only STEP_MSSL is written for each row.
    if ((drcjData == null) || (drcjData.size() <= 0)) {
      int jcky = 0;
      String stockCode, marketCode;
      for (int i = 0; i < holdData.size(); i++) {
        JSONObject holdItem = (JSONObject)holdData.get(i);

        stockCode = holdItem.getAsString(PbSTEPDefine.STEP_HYDM);
        marketCode = holdItem.getAsString(PbSTEPDefine.STEP_SCDM);
        int jcys = stepOptionDeals.size();
        if (jcys > 0) {
          for (int ii = 0; ii < jcys; ii++) {
            JSONObject dealItem = (JSONObject)stepOptionDeals.get(ii);
            String traingMC = dealItem.getAsString(PbSTEPDefine.STEP_SCDM);
            if ((dealItem.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(stockCode)) && (traingMC.equalsIgnoreCase(marketCode))) {
              jcky = (int)PbSTD.StringToValue(dealItem.getAsString(PbSTEPDefine.STEP_MSSL));
              PbSTD.StringToValue(dealItem.getAsString(PbSTEPDefine.STEP_ZXBDJW));
              break;
            }
          }
          holdItem.put(PbSTEPDefine.STEP_MSSL, String.valueOf(jcky));
        }
      }
      return;
    }

    int jcky = 0;
    float jcyk = 0.0F;
    // i walks the original hold list, row walks the copy that may get extra rows inserted
    for (int i = 0, row = 0; (i < holdStockData.size()) && (row < holdData.size()); row++, i++)
    {
      JSONObject holdParam = (JSONObject)holdStockData.get(i);

      String stockCode = holdParam.getAsString(PbSTEPDefine.STEP_HYDM);
      String marketCode = holdParam.getAsString(PbSTEPDefine.STEP_SCDM);
      String stockName = holdParam.getAsString(PbSTEPDefine.STEP_HYDMMC);

      String stockDirString = holdParam.getAsString(PbSTEPDefine.STEP_MMLB);
      int stockDir = 0;
      if (stockDirString != null) {
        stockDir = Integer.parseInt(stockDirString);
      }

      boolean stockDirIsZero = stockDir == 0;

      boolean isSupportPingJin = PbTradeData.IsTradeMarketSupportPingJin(marketCode);
      int jcys = stepOptionDeals.size();
      if (jcys > 0) {
        for (int k = 0; k < jcys; k++) {
          JSONObject dealItem = (JSONObject)stepOptionDeals.get(k);
          String traingMC = dealItem.getAsString(PbSTEPDefine.STEP_SCDM);
          if ((dealItem.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(stockCode)) && (traingMC.equalsIgnoreCase(marketCode))) {
            jcky = PbSTD.StringToInt(dealItem.getAsString(PbSTEPDefine.STEP_MSSL));
            jcyk = PbSTD.StringToValue(dealItem.getAsString(PbSTEPDefine.STEP_ZXBDJW));
            break;
          }
        }
      }
      int openKB = 0;
      float open_cb = 0.0F;
      int j;
      // Sums today's trades in the row's code, matched by code only. Open trades ('0' in
      // STEP_KPBZ) with the row's direction add to openKB and open_cb. Close-today trades ('2') of
      // another direction add to close_num and close_cb. The closed amount is subtracted when
      // openKB is at least close_num.
      if (isSupportPingJin) {
        float close_cb = 0.0F;
        int close_num = 0;
        for (j = 0; j < drcjData.size(); j++) {
          JSONObject dealRecord = (JSONObject)drcjData.get(j);

          String dpcjxxCode = dealRecord.getAsString(PbSTEPDefine.STEP_HYDM);
          dealRecord.getAsString(PbSTEPDefine.STEP_SCDM);
          String dpcjxxESMC = dealRecord.getAsString(PbSTEPDefine.STEP_KPBZ);
          char entrustSale = ' ';
          if (dpcjxxESMC != null) {
            entrustSale = dpcjxxESMC.charAt(0);
          }
          String dpcjxxKP = dealRecord.getAsString(PbSTEPDefine.STEP_MMLB);
          int dpcjxxKPBZ = 0;
          if (dpcjxxKP != null) {
            dpcjxxKPBZ = Integer.parseInt(String.valueOf(dpcjxxKP.charAt(0)));
          }
          int cjxxCjsl = Integer.parseInt(dealRecord.getAsString(PbSTEPDefine.STEP_CJSL));

          if (dpcjxxCode.equalsIgnoreCase(stockCode))
          {
            float cjxxCjjg = PbSTD.StringToValue(dealRecord.getAsString(PbSTEPDefine.STEP_CJJG));
            if (stockDir == dpcjxxKPBZ) {
              if (entrustSale == '0') {
                open_cb += cjxxCjsl * cjxxCjjg;
                openKB += cjxxCjsl;
              }
            } else if (entrustSale == '2') {
              close_cb += cjxxCjsl * cjxxCjjg;
              close_num += cjxxCjsl;
            }
          }
        }

        if (openKB >= close_num) {
          openKB -= close_num;
          open_cb -= close_cb;
        }
      }

      // Nothing opened today, or no close-today support: the row keeps its values and gets status
      // '2'.
      if ((openKB <= 0) || (!isSupportPingJin)) {
        holdParam = (JSONObject)holdData.get(row);

        holdParam.put(PbSTEPDefine.STEP_MSSL, String.valueOf(jcky));
        holdParam.put(PbSTEPDefine.STEP_BD_JZCZT, Character.valueOf('2'));
      } else {
        int allAvailableKC = Integer.parseInt(holdParam.getAsString(PbSTEPDefine.STEP_DQSL));
        // More opened today than held: the row is left as it is.
        if (allAvailableKC < openKB)
        {
          continue;
        }
        // All of the held quantity was opened today: the row gets status '1'.
        if (allAvailableKC == openKB) {
          holdParam = (JSONObject)holdData.get(row);
          holdParam.put(PbSTEPDefine.STEP_BD_JZCZT, Character.valueOf('1'));
          holdParam.put(PbSTEPDefine.STEP_MSSL, String.valueOf(jcky));
        }
        else {
          // Partly opened today: the row becomes the older part, and a new row for today's part is
          // inserted after it; row is advanced so the loop skips the new row.
          int km = allAvailableKC - openKB;
          int djsl = 0;
          int km_kykb = openKB;
          String stockCBString = holdParam.getAsString(PbSTEPDefine.STEP_MRJJ);

          float km_cb = 0.0F;

          float cb_value = PbSTD.StringToValue(stockCBString);

          // The older part costs (STEP_MRJJ × held − today's cost) / older amount, and today's
          // part costs open_cb / openKB. Example: 10 held at 400 with 4 bought today at 410 gives
          // 6 at 393.33 and 4 at 410.
          float allAvailableCB = cb_value * allAvailableKC;
          float realCB = allAvailableCB - open_cb;
          km_cb = open_cb / km_kykb;
          float cb = realCB / km;

          // The older part's STEP_KYSL is its amount minus GetDJSL, and today's part's is openKB
          // minus GetJCDJSL, each floored at 0.
          int km_djcs = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, stockDirIsZero, 0);

          djsl = km - km_djcs;
          if (djsl < 0) {
            djsl = 0;
          }
          int km_jcdjgs = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, stockDirIsZero, 0);

          km_kykb -= km_jcdjgs;
          if (km_kykb < 0) {
            km_kykb = 0;
          }

          // Costs use as many decimals as the tick text has: a tick of 0.05 gives 2.
          String jcjg = String.valueOf(jcyk);

          int index = jcjg.indexOf(".");
          int ddd = 0;
          if ((index > 0) && (index < jcjg.length() - 1)) {
            ddd = jcjg.substring(index + 1).length();
          }

          String fs = String.format("%%.%df", new Object[] { Integer.valueOf(ddd) });
          String cbs = String.format(fs, new Object[] { Float.valueOf(cb) });

          holdParam = (JSONObject)holdData.get(row);
          holdParam.put(PbSTEPDefine.STEP_DQSL, String.valueOf(km));
          holdParam.put(PbSTEPDefine.STEP_KYSL, String.valueOf(djsl));
          holdParam.put(PbSTEPDefine.STEP_MRJJ, cbs);

          holdParam.put(PbSTEPDefine.STEP_BD_JZCZT, Character.valueOf('2'));
          holdParam.put(PbSTEPDefine.STEP_MSSL, String.valueOf(jcky));

          JSONObject openRow = new JSONObject();
          row++;
          holdData.add(row, openRow);

          openRow.put(PbSTEPDefine.STEP_HYDM, stockCode);
          openRow.put(PbSTEPDefine.STEP_HYDMMC, stockName);
          openRow.put(PbSTEPDefine.STEP_SCDM, marketCode);
          openRow.put(PbSTEPDefine.STEP_FDYK, "0");

          openRow.put(PbSTEPDefine.STEP_MRJJ, String.format(fs, new Object[] { Float.valueOf(km_cb) }));

          openRow.put(PbSTEPDefine.STEP_KYSL, String.valueOf(km_kykb));

          openRow.put(PbSTEPDefine.STEP_MMLB, String.valueOf(stockDir));

          openRow.put(PbSTEPDefine.STEP_DQSL, String.valueOf(openKB));

          openRow.put(PbSTEPDefine.STEP_MSSL, String.valueOf(jcky));
          openRow.put(PbSTEPDefine.STEP_BD_JZCZT, Character.valueOf('1'));
        }

      }

    }
  }

  /**
   * Sends one record, in parts of DEFAULT_CHAIDAN_NUM_GJS when its quantity is larger: 7 with a
   * split size of 3 goes out as 3, 3 and 1.
   */
  private void splitRequestWT(PbTradeLocalRecord mRecord)
  {
    int default_chaidan_gjs = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);

    int requestNum = PbSTD.StringToInt(mRecord.mWTSL);
    // orders above the configured size are sent in several parts
    if ((default_chaidan_gjs > 0) && (default_chaidan_gjs < requestNum)) {
      // Each split starts a new waiting list.
      if (this.mWTRequestCodeArray == null) {
        this.mWTRequestCodeArray = new ArrayList<>();
      }
      synchronized (this.mWTRequestCodeArray) {
        this.mWTRequestCodeArray.clear();
      }

      // The parts go out on workerThread, which waits m_wtIntervalTime milliseconds after each
      // one, so the calling thread returns at once.
      final int wtNum = requestNum;
      this.workerThread.execute(new Runnable()
      {
        @Override
        public void run()
        {
          int requestNum = wtNum;
          int splitNum = 0;
          while (requestNum > 0) {
            if (requestNum > default_chaidan_gjs) {
              splitNum = default_chaidan_gjs;
            } else {
              splitNum = requestNum;
            }
            requestNum -= splitNum;

            String amount = PbSTD.IntToString(splitNum);

            int requestCode = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, mRecord.mMarketCode, mRecord.mStockCode, mRecord.mMMLB, mRecord.mKPBZ, amount, mRecord.mWTPrice, mRecord.mGDZH, mRecord.mXWH, mRecord.mBDFlag, mRecord.mSJType, "1");

            // Each part's number is added under the list's lock for the handler's reply check.
            synchronized (mWTRequestCodeArray) {
              mWTRequestCodeArray.add(Integer.valueOf(requestCode));
            }
            try
            {
              PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

              long delayMS = tradeData.m_wtIntervalTime;

              Thread.sleep(delayMS);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      });
      showProgress();
    }
    else
    {
      // Here the original quantity string is sent unchanged rather than the parsed integer. It is
      // sent on workerThread too, behind the parts of a record queued before it, so the records of
      // one order still go out in the order asked.
      this.workerThread.execute(new Runnable()
      {
        @Override
        public void run()
        {
          // The single order's number goes into requestCodes[5], which the handler's single-order
          // branch matches.
          requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, mRecord.mMarketCode, mRecord.mStockCode, mRecord.mMMLB, mRecord.mKPBZ, mRecord.mWTSL, mRecord.mWTPrice, mRecord.mGDZH, mRecord.mXWH, mRecord.mBDFlag, mRecord.mSJType, "1");
        }
      });

      showProgress();
    }
  }

  /**
   * Sends the order confirmed in submitOrder for the current contract. The quantity is taken from
   * the field at send time, with BD flag 0 and the flag from getPriceFlag.
   */
  private void requestOrderWT()
  {
    if (this.currentRecord == null) {
      return;
    }
    String tempMarketCode = PbTradeData.GetTradeMarketFromHQMarket(this.currentRecord.MarketID, this.currentRecord.GroupOffset);

    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

    String gdzh = tradeData.GetGDZHFromMarket(tempMarketCode, "");

    String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tempMarketCode);

    String code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(this.currentRecord.ContractID, this.currentRecord.ExchContractID, this.currentRecord.MarketID);

    int default_chaidan_gjs = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);

    // Quantities above the split size go out in parts on workerThread; others go out as one order
    // whose number goes into requestCodes[5].
    int requestNum = PbSTD.StringToInt(this.amountEdit.getText().toString());
    if ((default_chaidan_gjs > 0) && (default_chaidan_gjs < requestNum)) {
      if (this.mWTRequestCodeArray == null) {
        this.mWTRequestCodeArray = new ArrayList<>();
      }
      synchronized (this.mWTRequestCodeArray) {
        this.mWTRequestCodeArray.clear();
      }

      // As in splitRequestWT, the parts go out on workerThread so the calling thread returns at once.
      // The direction, open flag and price are read here, so every part carries those confirmed.
      final int wtNum = requestNum;
      final char direction = this.directionFlag, openFlag = this.kpbz, priceFlag = getPriceFlag();
      final String price = this.orderPrice;
      this.workerThread.execute(new Runnable()
      {
        @Override
        public void run()
        {
          int requestNum = wtNum;
          int splitNum = 0;
          while (requestNum > 0) {
            if (requestNum > default_chaidan_gjs) {
              splitNum = default_chaidan_gjs;
            } else {
              splitNum = requestNum;
            }
            requestNum -= splitNum;

            String amount = PbSTD.IntToString(splitNum);

            int requestCode = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, tempMarketCode, code, direction, openFlag, amount, price, gdzh, xwh, 0, priceFlag, "1");

            synchronized (mWTRequestCodeArray) {
              mWTRequestCodeArray.add(Integer.valueOf(requestCode));
            }
            try
            {
              PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();

              long delayMS = currentTradeData.m_wtIntervalTime;

              Thread.sleep(delayMS);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      });
      showProgress();
    }
    else
    {
      this.requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, this.ownerPageId, this.receiverPageId, tempMarketCode, code, this.directionFlag, this.kpbz, this.amountEdit.getText().toString(), this.orderPrice, gdzh, xwh, 0, getPriceFlag(), "1");

      showProgress();
    }
  }

  /**
   * Cancels order wtbh: finds it in the cancellable list and, when isCDStatusEnabled accepts its
   * status, sends the cancel with that row's data and returns. mRecord is filled in place.
   */
  public void requestWTCD(PbTradeLocalRecord mRecord, String wtbh)
  {
    JSONArray drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

    if (drwt != null) {
      PbLog.d("WTCD", "drwt" + drwt.size());
      for (int i = 0; i < drwt.size(); i++) {
        JSONObject entrust = (JSONObject)drwt.get(i);

        String wtCode = entrust.getAsString(PbSTEPDefine.STEP_WTBH);
        mRecord.mStockCode = entrust.getAsString(PbSTEPDefine.STEP_HYDM);
        String gdzh = mRecord.mGDZH;

        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mRecord.mMarketCode);

        if (wtCode.equalsIgnoreCase(wtbh)) {
          String wtzt = entrust.getAsString(PbSTEPDefine.STEP_WTZT);

          if (!PbDataTools.isCDStatusEnabled(wtzt)) {
            PbLog.d("WTCD", "drwtcontinuetempWTBH");
            continue;
          }

          mRecord.mWTBH = entrust.getAsString(PbSTEPDefine.STEP_WTBH);

          mRecord.mWTSHJ = entrust.getAsString(PbSTEPDefine.STEP_WTRQ);
          mRecord.mGDZH = gdzh;
          mRecord.mMarketCode = entrust.getAsString(PbSTEPDefine.STEP_SCDM);

          mRecord.mXWH = xwh;
          mRecord.mXDXW = entrust.getAsString(PbSTEPDefine.STEP_XDXW);

          mRecord.mWTZT = entrust.getAsString(PbSTEPDefine.STEP_WTZT);
          mRecord.mWTZTMC = entrust.getAsString(PbSTEPDefine.STEP_WTZTMC);

          mRecord.mBiaodiCode = entrust.getAsString(PbSTEPDefine.STEP_BDDM);
          mRecord.mBiaodiMC = entrust.getAsString(PbSTEPDefine.STEP_BDMC);

          mRecord.mWTPrice = entrust.getAsString(PbSTEPDefine.STEP_WTJG);
          mRecord.mWTSL = entrust.getAsString(PbSTEPDefine.STEP_WTSL);

          String accountid = entrust.getAsString(PbSTEPDefine.STEP_KZZD);

          PbLog.d("WTCD", mRecord.mWTBH);

          this.requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, this.ownerPageId, this.receiverPageId, mRecord.mWTBH, mRecord.mWTSHJ, mRecord.mGDZH, mRecord.mMarketCode, mRecord.mStockCode, mRecord.mXWH, mRecord.mXDXW, accountid);

          return;
        }
      }
    }
  }

  /**
   * Funds replies are routed by function number, so no request number is kept.
   */
  private void requestMoney()
  {
    PbJYDataManager.getInstance().Request_Money(-1, this.ownerPageId, this.receiverPageId);
  }

  /**
   * Asks for all holdings. The number goes into requestCodes[2], so only the latest holdings reply
   * refreshes the page.
   */
  public void requestHoldStock(String market, String code)
  {
    this.requestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, this.ownerPageId, this.receiverPageId, null, null);
  }

  /**
   * Asks for the current contract's trend with keys "4" to "7" set to 0. Nothing is sent without
   * the quote module or a contract.
   */
  private void requestTrend()
  {
    JSONObject params = new JSONObject();
    params.put("4", Integer.valueOf(0));
    params.put("5", Integer.valueOf(0));
    params.put("6", Integer.valueOf(0));
    params.put("7", Integer.valueOf(0));

    String data = params.toJSONString();

    if ((this.hqModule.mModuleObj == null) || (this.currentRecord == null)) {
      return;
    }
    this.requestCodes[0] = ((PbHQService)this.hqModule.mModuleObj).HQQueryTrend(this.ownerPageId, this.receiverPageId, this.currentRecord.MarketID, this.currentRecord.ContractID, data);
  }

  /**
   * Asks the openable quantity for a buy (slot 6, with the buy price) and for a sell (slot 8, with
   * the sell price). A side whose price is "0" or "----" is skipped unless mmlb is '1', which
   * sends both. It needs a logged-in trade session and a record.
   */
  public void requestKMSL(String buymmount, String sellamount, PbStockRecord stockRecord, char mmlb)
  {
    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

    if ((tradeData == null) || (!tradeData.mTradeLoginFlag)) {
      return;
    }
    if (stockRecord == null) {
      return;
    }
    String tempMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);

    String gdzh = tradeData.GetGDZHFromMarket(tempMarketCode, "");

    String xwh = tradeData.GetXWHFromMarket(tempMarketCode);

    String code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

    if ((!buymmount.equalsIgnoreCase("0")) && (!buymmount.equalsIgnoreCase("----")) || (mmlb == '1')) {
      this.requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, this.ownerPageId, this.receiverPageId, tempMarketCode, code, '0', '0', buymmount, gdzh, xwh, 0, mmlb);
    }

    if ((!sellamount.equalsIgnoreCase("0")) && (!sellamount.equalsIgnoreCase("----")) || (mmlb == '1'))
      this.requestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1, this.ownerPageId, this.receiverPageId, tempMarketCode, code, '1', '0', sellamount, gdzh, xwh, 0, mmlb);
  }

  /**
   * The reply arrives as an order-list message, which also triggers a holdings request.
   */
  public void requestDRWT()
  {
    PbJYDataManager.getInstance().Request_DRWT(-1, this.ownerPageId, this.receiverPageId);
  }

  /**
   * Asks the trade module to sync the current account, then reloads the order list behind the
   * sending dialog.
   */
  public void selfUpdate()
  {
    if ((this.tradeModule != null) && (this.tradeModule.mModuleObj != null)) {
      ((PbTradeRequestService)this.tradeModule.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
    }

    requestDRWT();

    showProgress();
  }

  /**
   * Sets the price mode and always turns super-one off. The keyboard's super-one key is enabled
   * only for modes 0 to 2.
   */
  private void setChaoYiState(int index)
  {
    this.defaultOrderMode = index;
    if ((index > -1) && (index < 3)) {
      if (this.keyBoard != null) {
        this.keyBoard.setChaoYiEnable(true);
      }
    }
    else if (this.keyBoard != null) {
      this.keyBoard.setChaoYiEnable(false);
    }

    this.chaoYiEnabled = false;
  }

  /**
   * Returns the form to the no-contract state: no fetch pending, counts cleared, tick back to
   * 0.0001 with 4 decimals, saved price and quantity, no row selected, and empty tick and trend
   * lists.
   */
  public void clearOptionViews()
  {
    stopOrderTimer();
    resetLabels();
    updateCountVisibility();
    this.popWindow = null;
    this.priceStep = 0.0001F;
    this.priceDecimals = 4;

    this.downMinText.setText("0.0001");
    this.upMinText.setText("0.0001");
    setInitPriceAndVolume();
    this.selectedIndex = -1;

    if (this.ccView != null) {
      this.ccView.resetCurrentIndex();
    }
    clearDealLists();
    clearTrendList();
  }

  /**
   * Also pushes the empty list to the tick panel when it exists.
   */
  private void clearDealLists()
  {
    this.dealRecords.clear();
    this.cjDataList.clear();
    if (this.mxView != null) {
      this.mxView.updateData(this.cjDataList);
    }
  }

  private void clearTrendList() {
    this.trendRecords.clear();
    if (this.trendLineView != null)
      this.trendLineView.updateAllView();
  }

    /**
     * Makes a search result the current contract and reloads the page around it, then requests its
     * ticks and trend and closes the letter and digit keyboards.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem item) {
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = item.code;
        codeInfo.MarketID = item.market;
        codeInfo.GroupOffset = item.groupOffset;
        codeInfo.ContractName = item.name;
        selectedIndex = -1;

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateOptionData(false);
        // Applied again now that updateOptionData has loaded currentRecord. setPriceEditContent
        // picks its table from the contract's market, and the earlier call ran before the record
        // changed.
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderMode_GJS", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_GJS", false);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
        updateHQView("", false, false);
        subscribeQuotes(currentCode, null);
        requestTickQuery();
        requestTrend();
        //隐藏字母或数字键盘
        dismissKeyboards();

    }

    /**
     * 隐藏字母及数字键盘
     */
    private void dismissKeyboards() {
        if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
            zmKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }

    }

    /**
     * Shows the sending dialog, marks a request as in flight and arms a timeout of getWtTimeout
     * seconds.
     */
    protected void showProgress() {
        dissmissProgress();
        canRequest = false;
        if (progressDialog == null) {
            // Built on the activity at the top of the stack, and the user cannot cancel it.
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        progressTimer = null;
        progressTimer = new Timer();
        // When the timer fires, the handler waits a further 500 ms, so a timeout of 10 s reports
        // after about 10.5 s.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isDestroyed exists only from API 17, hence the version check before
                            // calling it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (getActivity() == null || getActivity().isFinishing() ||
                                        getActivity().isDestroyed()) {
                                    return;
                                }
                            }
                            dissmissProgress();
                            // An error is dispatched only if no reply has set canRequest back to
                            // true.
                            if (!canRequest) {
                                messageHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                        ownerPageId,
                                        receiverPageId,
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 进度条消失
     */
    protected void dissmissProgress() {
        // Set to null so that showProgress builds a new dialog next time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 获取错误信息
     */
    private String getErrorMessage(JSONObject dataObj) {
        // Falls back to the built-in default text when the reply or its STEP_MSG is missing or
        // empty.
        String errMsg = "\u59d4\u6258\u5931\u8d25";
        if (null != dataObj) {
            errMsg = dataObj.getAsString(PbSTEPDefine.STEP_MSG);

        }
        if (null == errMsg || errMsg.isEmpty()) {
            errMsg = "\u59d4\u6258\u5931\u8d25";
        }
        return errMsg;
    }

    /**
     * 显示委托提示
     */
    private void showAlert(String title, String msg) {
        // One dialog is reused. While it is showing, only its title and text change; otherwise it
        // is shown with the fixed order title rather than the title argument.
        if (alertDialog2 == null) {
            alertDialog2 = new PbAlertDialog(mActivity).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    });
        }

        if (alertDialog2.isShowing()) {
            alertDialog2.setTitle(title).setMsg(msg);
        } else {
            alertDialog2.setTitle("委托").setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    public void requestDRCJ() {
    }

    private void noOp() {
    }

    private boolean isRetryErrorCode(short errorCode) {
        return (errorCode == 2000 ||
                errorCode == 2001
                ||
                errorCode == 2090 ||
                errorCode == 21001
                ||
                errorCode == 21005 ||
                errorCode == 22001
                ||
                errorCode == 2002);
    }

    /**
     * The flipper's touch is not consumed, so its default handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Text watcher for a contract code field. It shows the clear button while there is text, and
     * drops the current contract when the field text moves away from that contract's name.
     */
    class OptionTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView titleView;

        private String lastText;

        public OptionTextWatcher(EditText editText, TextView titleView) {
            this.editText = editText;
            this.titleView = titleView;
        }

        @Override
        public void beforeTextChanged(
                CharSequence s,
                int start,
                int count,
                int after) {
            lastText = String.valueOf(s);

        }

        @Override
        public void onTextChanged(
                CharSequence s,
                int start,
                int before,
                int count) {
            if (s.length() > 0) {

                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int curInt = editText.getText().length();
            editText.setSelection(curInt);

            // Fires when the old text was non-empty, its length differs from the new text, and it
            // equalled the current contract's name. The contract is saved in previousOption, then
            // cleared here and in the global data.
            if (lastText != null && !lastText.isEmpty() && lastText.length() != editText.length()) {
                //期权选择框内容变化，将当前期权置空
                if (currentCode != null && currentRecord != null && currentRecord.ContractName
                        .equals(lastText)) {
                    previousOption = currentCode;
                    currentCode = null;
                    currentRecord = null;
                    PbGlobalData.getInstance().setCurrentOption(currentCode);
                    clearOptionViews();
                }
            }
        }

    }
}
