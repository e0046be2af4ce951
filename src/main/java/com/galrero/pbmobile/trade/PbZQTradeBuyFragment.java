/*
 * Runs an order-entry screen for stock and bond trades: contract search through custom keyboards,
 * quote display, price-mode and quantity handling, maximum-quantity queries, order submission and
 * cancels, with one lower panel at a time in a ViewFlipper. Requests go out through
 * PbJYDataManager and PbHQService with their numbers kept in mRequestIds, and messageHandler
 * matches each reply by function number and those slots, often chaining the next query. The chosen
 * contract is shared between currentCodeInfo, currentStockRecord and PbGlobalData's current
 * option. requestWTClick sets mMMLB and mBuySellFlag before submitOrder reads them, and initView
 * must run before initData, which touches its radio buttons for margin accounts.
 */
package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQDef;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.Timer;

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
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.view.Gravity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.MotionEvent;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import org.apache.http.util.EncodingUtils;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbSelfStockManager;
import java.math.BigDecimal;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.PbHQService;
import java.util.TimerTask;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import android.support.annotation.NonNull;
import android.util.ArrayMap;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.utils.PbStockSigningListReader;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.text.DecimalFormat;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener {

    public static final String TAG = "PbGPTradeBuyFragment";

    /**
     * Direction codes for requestWTClick; the screen's own submit button passes only Btn_WT_Buy or
     * Btn_WT_Sell, chosen by mIsBuyOrSellView. Btn_WT_Buy2Open and Btn_WT_All share the value 104,
     * so a comparison against either one matches both.
     */
    public static final int Btn_WT_Buy = 0;
    public static final int Btn_WT_Sell = 1;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_All = 104;
    public static final int Btn_WT_Sell2Ping = 105;

    /**
     * These carry the same numbers as the orderModeIndex values 0 to 2, which getOrderPriceText
     * reads from quote fields and for which setOrderModeIndex lets the price keyboard offer the
     * over-one-tick key.
     */
    public static final int PRICE_MODE_DSJ = 0;// 对手价
    public static final int PRICE_MODE_ZXJ = 1;// 最新价
    public static final int PRICE_MODE_GDJ = 2;// 挂单价

    /**
     * The search-history methods spell this file name as a literal, so changing the constant alone
     * does not move where history is read, written or deleted.
     */
    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    /**
     * Caps the fast-search result list: filterSearchResults stops scanning once this many matches,
     * 100, are collected.
     */
    public static final int MAX_COUNT_SEARCH_RESULT = 100;

    /**
     * Page indices for the lower panel. The same numbers go into currentPage, mViewSwitcherIndex
     * and the cases of switchView, and the fling listener steps through 0 to 4 as a ring. Pages 5
     * and 6 take the place of page 1 when the margin type is ZQRQ_MQHQ or ZQRQ_RQMC.
     */
    public static final int VIEW_WD = 0;
    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    public static final int VIEW_FZ = 5;
    public static final int VIEW_KR = 6;

    /**
     * Matches, in seconds, the literal 3000 ms after which refreshEstimate hides the estimate
     * popup.
     */
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;

    /**
     * Owner and receiver page ids sent with every trade and quote request; initPageInfo sets both
     * to the stock-buy page id.
     */
    protected int mOwner;
    protected int mReceiver;
    //普通交易使用的变量
    protected char mMMLB;
    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<String> mTradeWTBHArray;

    //选择的是买入界面还是卖出界面
    protected boolean mIsBuyOrSellView = true;

    TextView titleView;
    TextView amountHintView;
    PbViewFlipper viewFlipper;
    /**
     * True while the selected contract passes PbDataTools.isBondsBackReverse. It swaps the
     * quantity block for the repo block, makes the quantity step and default count follow the repo
     * rules, sends orders through Request_GZWT instead of Request_WT, and is what isPriceMode,
     * isMarketMode and isOrderMode return.
     */
    boolean bondsBackReverse;

    private RelativeLayout rootLayout;
    //标题旁边的股东账号
    private TextView gdzhNumberView;
    private PbZqGdPopWindow gdPopWindow;
    private int gdzhIndex;
    private LinearLayout buyLayout;
    private LinearLayout leftPanel;
    private RelativeLayout bottomPanel;
    private PbAutoCompleteTextView codeInputView;

    private ImageView clearImage;
    private TextView codeHintText;
    private ImageView clearImage2;
    private TextView codeNameText;
    private TextView priceTypeText;
    private TextView nowChangeText;
    private TextView sellPriceLabel;
    private TextView nowPriceText;

    private PbAutoScaleTextView limitUpPriceText;
    private PbAutoScaleTextView limitUpPriceTextHolder;
    private PbAutoScaleTextView limitDownPriceText;
    private PbAutoScaleTextView buyPriceText;
    private PbAutoScaleTextView sellPriceText;

    private View priceLayerView;
    private TextView buyPriceLabel;
    private View reducePriceView;
    private View addPriceView;
    private TextView downMinText;
    private TextView downMin2Text;
    private View reduceAmountView;
    private View addAmountView;
    private TextView limitDownPriceLabel;
    private TextView feeTextView;
    private EditText priceEdit;
    private EditText amountEdit;

    private LinearLayout estimateLayout;
    private TextView estimateText;
    private PopupWindow estimatePopWindow;

    private TextView availableText;
    private TextView totalAssetsAmountText;
    private ArrayList<PbTradeZJRecord> zjRecordList;

    private TextView availableFundText;
    private TextView availableAmountText;
    private TextView totalAssetsText;
    private TextView limitUpPriceLabel;
    /**
     * Parallel arrays built in initView: slot 0 holds the pb_jy_zq_zzc label and value views, slot
     * 1 the pb_jy_zq_ky ones. updateDrwtInfoViews fills them by the same index as zjRecordList, so
     * record 0's title and value land in slot 0.
     */
    private TextView[] infoLabelViews;
    private TextView[] infoValueViews;

    private Button resetButton;
    private Button sellButton;
    private GestureDetector gestureDetector;

    private RadioGroup tradeTypeGroup;
    private RadioButton priceDsjRadio;
    private RadioButton priceZxjRadio;
    private RadioButton priceGdjRadio;
    private RadioButton ptmrRadio;
    private RadioButton rzmrRadio;
    private RadioButton mqhqRadio;
    private RadioButton ptmcRadio;
    private RadioButton rqmcRadio;
    private RadioButton mqhkRadio;
    private RadioButton buyRadio;
    private RadioButton sellRadio;

    /**
     * Index of the page actually shown in the flipper; showViewAt compares and sets it, and the
     * fling listener reads it to choose the next page. switchView keeps mViewSwitcherIndex
     * separately and updates that one first.
     */
    private int currentPage = 0;
    private PbQqSJPopWindow sjPopWindow;
    private PbTrendLineView trendLineView;
    /**
     * 五档线图
     */
    private PbZqTrendFiveView trendFiveView;
    private PbZqCCView ccView;
    private PbZqFZView fzView;
    private PbZqKCView kcView;
    /**
     * 自定义
     */
    private PbZqSelfView selfView;
    private PbZqKYView kyView;
    /**
     * Set true as the last step of initView; updateKMSLView and updateDrwtInfoViews return at once
     * while it is false, so replies that arrive before the views are found change nothing.
     */
    private boolean hasDrwtData = false;

    private JSONObject holdingsJson;
    private JSONObject fundsJson;
    private JSONObject entrustJson;
    private JSONObject dealJson;
    private JSONObject kmslJson;
    private JSONArray dataArray;

    private ArrayList<PbGdzhData> gdzhList;
    /**
     * Self-selected contracts kept only when their name-table entry passes PbDataTools.isStockZQ;
     * loadSelfStockList rebuilds it and subscribeHoldingQuotes adds each entry to the quote
     * subscription.
     */
    private ArrayList<PbCodeInfo> codeInfoList;
    //选中的那只股票的码表
    private PbCodeInfo currentCodeInfo = null;
	// 当前股票记录
    private PbStockRecord currentStockRecord = null;

    private PbQQCodePriceKeyBoard mOrderPriceKeypad;//价格键盘
    private PbZqOrderCountKeyBoard mOrderCountKeyboard;//数量键盘
    private PbStockDigitKeyBoard digitKeyboard;
    private PbStockZMKeyBoard letterKeyboard;

    private ListView searchResultList;
    private ListView searchHistoryList;
    private TextView clearHistoryView;
    private PbZQTradeSearchAdapter searchResultAdapter;
    private PbZQTradeSearchAdapter searchHistoryAdapter;
    private ArrayList<PbStockSearchDataItem> searchResults;
    private ArrayList<PbStockSearchDataItem> searchHistory;
    private ArrayList<PbStockSearchDataItem> searchAllItems;

    private PbAlertDialog alertDialog;
    private char tradeFlag;
    /**
     * submitOrder sends 1 as the share-available flag when this is true and 0 otherwise;
     * requestWTClick also checks it.
     */
    private boolean isSearching = false;
    private String inputCode;
    private float lastPrice;
    private double availableMoney;
    private PbModuleObject hqModule;
    private PbModuleObject tradeModule;
    /**
     * Smallest price move used by the price +/- buttons and the over-one-tick prices;
     * updatePriceStep derives it from the name table's price decimals, and resetAll puts back 0.01
     * with 2 decimals.
     */
    private float priceStep = 0.01f;
    private int priceDecimals = 2;
    /**
     * Quantity added or removed by the amount +/- buttons; setDefaultQuantity sets it from
     * getQuantityStep.
     */
    private int amountStep = 100;
    /**
     * Row of the holdings data array that belongs to the current contract, or -1 while not yet
     * found. getHoldAmount searches for it and keeps it, and every contract change resets it so a
     * row of the previous contract is not reused.
     */
    private int selectedIndex = -1;
    private int[] pageViewTypes;
    /**
     * Shared trend list taken from PbGlobalData; the trend reply and clearTrendView empty and
     * refill this same list object instead of replacing it, so anything holding the same reference
     * sees the new records.
     */
    private ArrayList<PbTrendRecord> trendRecords;
    /**
     * Chooses which price-type tables applyPriceType searches: 9 for a record in market 1001
     * selects the SZZQ tables, 8 for any other record and the initial 2 both select the SHZQ
     * tables.
     */
    private int marketSetType = 2;
    /*0 显示五档走势, 其他值显示持仓*/
    public int mViewSwitcherIndex = 0;
    private PbAlertDialog confirmDialog;
    /**
     * One-shot timer for the maximum-quantity request; scheduleKMSLRequest cancels the previous
     * one first, so several quick edits send a single request after the last delay.
     */
    private Timer mKMSLTimer = null;
    private int[] requestIds;
    /**
     * Holds the timer that startRefreshTimer uses to re-query today's orders; stopRefreshTimer
     * cancels and clears it.
     */
    private Timer estimateTimer = null;
    /**
     * Holds a delay in milliseconds: the push handler stores the positive result of
     * calculatePredictDelay here and startRefreshTimer uses it as the timer delay.
     */
    private long lastOrderId = 0L;
    /**
     * Current price mode. -1 means the user typed a limit price and 0 to 2 are prices taken from
     * the quote; applyPriceType sets it from the market tables, and getPriceModeChar and
     * requestWTClick also give meaning to 15 through 21.
     */
    private int orderModeIndex = -1;
    /**
     * Whether the over-one-tick variant of the current quote-based mode is chosen;
     * setOrderModeIndex clears it, and while it is set getOrderPriceText moves the quoted price by
     * one priceStep.
     */
    private boolean chaoYiPicked = false;
    private Dialog progressDialog;
    private boolean isFirstLoad = true;
    private Timer refreshTimer = null;
    private String currentAccount;

    protected PbAutoScaleTextView mPriceTextview;

    protected TextView mBtnBuySell;
    protected LinearLayout mBtnBuySellBtnPar;

    protected RadioGroup mRzRqBuyChoose;
    protected RadioGroup mRzRqSellChoose;

    /**
     * Margin buy types 0 to 2 and sell types 3 to 5; mCurrentRZRQBuyType and mCurrentRZRQSellType
     * hold one of each, and requestKMSL and requestWTClick turn them into the category characters
     * sent to the engine.
     */
    protected int ZQRQ_PTMR = 0;
    protected int ZQRQ_RZMR = 1;
    protected int ZQRQ_MQHQ = 2;
    protected int ZQRQ_PTMC = 3;
    protected int ZQRQ_RQMC = 4;
    protected int ZQRQ_MQHK = 5;
    protected int mCurrentRZRQBuyType = ZQRQ_PTMR;
    protected int mCurrentRZRQSellType = ZQRQ_PTMC;
    protected View mView;

	TextView primaryTextView;
	private TextView statusTextView;
	private PbAutoScaleTextView autoScaleTextView;
	TextView secondaryTextView;

	// 分组数据
	private JSONObject fzJson;

	// 可转数据
	private JSONObject krJson;

	// 当日委托数据
	private JSONArray drwtArray;


	// 用来记录交易功能请求ID
	private int[] mRequestIds;
	/**
	 * Last known maximum quantities: slot 0 for the buy side from the reply to mRequestIds[6],
	 * slot 1 for the sell side from holdings or from the reply to mRequestIds[7]. resetHoldCounts
	 * zeroes both, and procTypeInput splits slot 0 for the quick-quantity keys.
	 */
	private int[] availableCounts;
	boolean pageShown;
	private RelativeLayout headerLayout;
	private TextView infoTextView;
	private LinearLayout topLinearLayout;
	private LinearLayout bottomLinearLayout;
	private RelativeLayout footerLayout;
	/**
	 * False from showProgress until a matching reply arrives; the timeout runnable in
	 * startTimeoutTimer sends the timeout message only while it is still false.
	 */
	private boolean isResponded = true;
	/**
	 * Receives every reply, push and local event for this screen; the base fragment gets it
	 * through mBaseHandler, and PbJYDataManager through setHandler in onResume and
	 * onHiddenChanged.
	 */
	PbHandler messageHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// The base fragment's pre-check can veto a message; a false result drops it before any
			// field is read.
			if (!preHandleMessage(msg)) {
				return;
			}

			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}

            // Replies carry the sending module, the connection id, the request number and the
            // function number in the Bundle; later branches match requestNO against mRequestIds
            // slots.
            int moduleID = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int requestNo = bundle.getInt("requestNO");
            int nFunctionNo = bundle.getInt("functionNO");
            
            if (moduleID == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                // 非当前交易引擎返回的消息不处理
                return;
            }

			switch (msg.what) {
				// Message 1 brings a price string in obj. It is treated as a typed limit price, so
				// orderModeIndex goes to -1, the counts are blanked and a new maximum-quantity
				// request follows after 100 ms. Without a selected record nothing happens.
				case 1: {
					// 点击的价格填入委托价格
					String str = (String) msg.obj;
					if (currentStockRecord != null && !TextUtils.isEmpty(str)) {
						priceEdit.setText(str);
						updateBuySellButton(priceEdit.getText().toString());
						orderModeIndex = -1;
						setOrderModeIndex(-1);
						resetHoldCounts();
						scheduleKMSLRequest(100L);
					}
					break;
				}
				// 504 opens a dialog that cannot be dismissed by back or outside touch; its single
				// button opens the trade login page through PbUIManager.
				case 504: {
					new PbAlertDialog(mActivity).builder().setTitle("提示")
							.setMsg("在线时间超时，请重新登录")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									MethodInfo.onClickEventEnter(view, PbZQTradeBuyFragment.class);
									// 跳转到登录界面
									Intent intent = new Intent();
		            		        intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
		            		        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, mActivity, intent, true);
		            		        PbUIManager.getInstance().execUICommand(command);
									MethodInfo.onClickEventEnd();
								}
							}).show();
					break;
				}
				// arg1 is the row index in the holdings list.
				case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
					int index = msg.arg1;
					selectHoldOption(index);
					break;
				}
				case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK: {
					int position = msg.arg1;
					selectOptionFromList(position);
					break;
				}
				// A full reply. Which branch runs depends on the function number and, for several,
				// on the request number matching the slot stored when the request was sent. The
				// conditions are tested in order and the first match wins.
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
					JSONObject jData = (JSONObject) bundle.getSerializable("jData");
					if (jData == null) {
						return;
					}
					// STEP_CODE holds the result; a negative value is treated as an error in the
					// branches below.
					int result = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE));
					// A trend reply for slot 0 is parsed against the current record and copied
					// into the shared trend list; the line view is redrawn only while the trend
					// page is the one shown.
					if (mRequestIds[0] == requestNo && nFunctionNo == PbHQDef.HQFN_TREND) {
						ArrayList<PbTrendRecord> trendRecords = PbHQDataManager.getInstance().parseHQTrendData(jData,
								currentStockRecord);
						if (trendRecords != null) {
							PbZQTradeBuyFragment.this.trendRecords.clear();
							PbZQTradeBuyFragment.this.trendRecords.addAll(trendRecords);
						}
						if (currentPage == VIEW_ZS) {
							trendLineView.updateAllView();
						}
					} else if (mRequestIds[2] == requestNo && nFunctionNo == PbJYDefine.Func_HOLDSTOCK) {
						// 持仓请求
						updateChiCang(true);
					} else if (nFunctionNo == PbJYDefine.Func_Money) {
						loadMoneyData();
						updateDrwtInfoViews();
					} else if (nFunctionNo == PbJYDefine.Func_KMSL) {
						if (result >= 0) {
							JSONArray dataArray = (JSONArray) jData.get("data");
							if (dataArray != null && dataArray.size() > 0) {
								JSONObject data_0 = (JSONObject) dataArray.get(0);
								if (mRequestIds[6] == requestNo) {
									String szEnable_Qty_ = data_0.getAsString(PbSTEPDefine.STEP_KMSL);
									float enable = PbSTD.StringToValue(szEnable_Qty_);
									availableCounts[0] = (int) enable;
									if (mViewSwitcherIndex != VIEW_KR) {
										availableCounts[1] = getHoldAmount();
									}
								} else if (mRequestIds[7] == requestNo) {
									// A missing field counts as "0" here, so the sell-side limit
									// shows 0.
									String szEnable_Qty_ = data_0.getAsString(PbSTEPDefine.STEP_KMSL) == null ? "0" : data_0.getAsString(PbSTEPDefine.STEP_KMSL);
									float enable = PbSTD.StringToValue(szEnable_Qty_);
									availableCounts[1] = (int) enable;
								}
								updateKMSLView(availableCounts);
							}
						}
					} else if (nFunctionNo == PbJYDefine.Func_WT
							|| (nFunctionNo == PbJYDefine.Func_ZJ_NHG && (requestNo == mRequestIds[5] || requestNo == mRequestIds[10]
							|| requestNo == mRequestIds[11]))) {
						isResponded = true;
						dissmissProgress();
						if (result < 0) {
							String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
							showEntrustDialog(errorMsg);
						} else {
							// 请求当日委托查询
							requestDRWT();
							JSONArray dataArray = (JSONArray) jData.get("data");
							String drwbh = "";
							if (dataArray != null && dataArray.size() > 0) {
								JSONObject data_0 = (JSONObject) dataArray.get(0);
								if (data_0 != null) {
									drwbh = data_0.getAsString(PbSTEPDefine.STEP_WTBH);
								}
							}
							String strDrawbh = String.format("委托编号：%s", drwbh);
							Toast.makeText(mActivity, strDrawbh, Toast.LENGTH_SHORT).show();
						}
					} else if (nFunctionNo == PbJYDefine.Func_WT && requestNo == mRequestIds[14]) {
						isResponded = true;
						dissmissProgress();
						if (result < 0) {
							String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
							showEntrustDialog(errorMsg);
						} else {
							requestHoldKR();
						}
					} else if (nFunctionNo == PbJYDefine.Func_WT) {
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                            startTimeoutTimer();
                            mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                            if (mWTRequestCodeArray.size() == 0) {
                                isResponded = true;
                            }
                            dissmissProgress();
                        }
						if (result < 0) {
							isResponded = true;
							dissmissProgress();
							String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
							showEntrustDialog(errorMsg);
						} else {
							requestDRWT();
							JSONArray dataArray = (JSONArray) jData.get("data");
							String drwbh = "";
							if (dataArray != null && dataArray.size() > 0) {
								JSONObject data_0 = (JSONObject) dataArray.get(0);
								if (data_0 != null)
									drwbh = data_0.getAsString(PbSTEPDefine.STEP_WTBH);
							}
							String strDrawbh = String.format("委托编号：%s", drwbh);
							Toast.makeText(mActivity, strDrawbh, Toast.LENGTH_SHORT).show();
						}
					} else if (nFunctionNo == PbJYDefine.Func_DRWT) {
						isResponded = true;
						dissmissProgress();
						if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
							drwtArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
							if (currentPage == VIEW_KC) {
								updateKcView();
							}
							requestMoney();
							requestHoldStock(null, null);
						}
					} else if (nFunctionNo == PbJYDefine.Func_WTCD) {
						isResponded = true;
						dissmissProgress();
						String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
						if (result < 0) {
							// 错误：显示错误信息
							Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
						}
						// The order list is queried again 1.5 s later, without blocking the
						// handler's thread.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								requestDRWT();
							}
						}, 1500L);
					} else if (nFunctionNo == PbJYDefine.Func_RQMX) {
						String value_msg = jData.getAsString(PbSTEPDefine.STEP_MSG);
						if (result < 0) {
	    	   				Toast.makeText(mActivity, value_msg, Toast.LENGTH_SHORT).show();
	    	   				return;
	    	   			}

						if (fzView != null) {
							JSONArray dataArray = (JSONArray) jData.get("data");
							fzJson = PbTradeData.deepCopy(jData);
							fzView.updateData(dataArray);
						}
					} else if (nFunctionNo == PbJYDefine.Func_KRZQCX) {
						String value_msg = jData.getAsString(PbSTEPDefine.STEP_MSG);
	    	   			if (result < 0) {
	    	   				Toast.makeText(mActivity, value_msg, Toast.LENGTH_SHORT).show();
	    	   				return;
	    	   			}

						if (kyView != null) {
							JSONArray dataArray = (JSONArray) jData.get("data");
							krJson = PbTradeData.deepCopy(jData);
							kyView.updateData(dataArray);
						}
					} else if (nFunctionNo == PbJYDefine.Func_Bonds_SJZYTS) {
						JSONArray dataArray = (JSONArray) jData.get("data");
						if (dataArray != null && dataArray.size() > 0) {
							JSONObject data_0 = (JSONObject) dataArray.get(0);
							if (mRequestIds[18] == requestNo) {
								int firstDays = PbSTD.StringToInt(data_0.getAsString(PbSTEPDefine.STEP_ZYTS));
								setOccupancyDays(firstDays);
							}
						}
					} else if (nFunctionNo == PbJYDefine.Func_ZJ_NHG && requestNo == mRequestIds[5]) {
						isResponded = true;
						dissmissProgress();
						if (result < 0) {
							String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
							showEntrustDialog(errorMsg);
						} else {
							requestDRWT();
						}
					}
					break;
				}
				// Partial replies and module status messages are ignored.
				case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
				case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
					break;
				// Quote pushes do nothing without trade data. Pushes from module 90000 refresh the
				// self-selected or holdings page if shown, then the current quote, then check
				// today's orders.
				case PbUIMsgDef.MSG_UI_DATA_PUSH: {
					if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
						return;
					}
					if (moduleID == 90000) {
						if (currentPage == VIEW_ZX && selfView != null) {
							selfView.updateData();
						}
						if (currentPage == VIEW_CC) {
							updateChiCang(false);
						}
						// A fresh record is filled from the quote cache; only when that succeeds
						// does it replace currentStockRecord and update the trend view, the price
						// fields and the button price.
						PbStockRecord stockRecord = new PbStockRecord();
						if (currentCodeInfo != null && PbHQDataManager.getInstance().getHQData_Other()
								.getData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false)) {
							currentStockRecord = stockRecord;
							if (currentPage == VIEW_ZS && trendLineView != null) {
								trendLineView.updateData(currentStockRecord, null);
								trendLineView.updateAllView();
							}
							updateHQView("", false, true);
							updateStockViews();
						}
						// 检查当日委托中行情有更新的合约
						PbStockRecord drwtRecord = new PbStockRecord();
						JSONArray dataArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
						if (dataArray == null) {
							return;
						}
						for (int i = 0; i < dataArray.size(); i++) {
							JSONObject data = (JSONObject) dataArray.get(i);
							String market = data.getAsString(PbSTEPDefine.STEP_SCDM);
							String code = data.getAsString(PbSTEPDefine.STEP_HYDM);
							StringBuffer codeBuffer = new StringBuffer();
							int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, codeBuffer,
									new StringBuffer());
							if (PbHQDataManager.getInstance().getHQData_Other()
									.getData(drwtRecord, (short) hqMarket, codeBuffer.toString(), true)
									&& drwtRecord.HQRecord.bNewUpdated) {
								// A positive delay is stored for the timer and the loop stops at
								// the first one, so one orders query is scheduled per push.
								long delay = calculatePredictDelay(data, drwtRecord);
								if (delay > 0L) {
									lastOrderId = delay;
									startRefreshTimer();
									break;
								}
							}
						}
					}
					break;
				}
				// A request timed out: only the waiting dialog is removed, and isResponded keeps
				// its value.
				case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
					dissmissProgress();
					break;
				}
				case PbLocalHandleMsg.MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK: {
					int jsonIndex = msg.arg1;
					selectFzOption(jsonIndex);
					break;
				}
				case PbLocalHandleMsg.MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK: {
					int jsonIndex = msg.arg1;
					selectKrOption(jsonIndex);
					break;
				}
				// Price-type pick from the popup. setOrderModeIndex(-1) first clears any over-one
				// pick; an empty sjlx then restores the stored mode index and over-one flag from
				// settings and applies that mode's type string, otherwise the given string is
				// applied. Either way the counts are blanked and re-requested after 100 ms.
				case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE: {
					setOrderModeIndex(-1);
					String type = msg.getData().getString("sjlx");
					if (type.isEmpty()) {
						orderModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
						chaoYiPicked = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
						applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[orderModeIndex]);
					} else {
						applyPriceType(type);
					}

					resetHoldCounts();
					scheduleKMSLRequest(100L);
					break;
				}
				// Cancel button on a row of the order page; arg1 indexes today's cancellable
				// orders.
				case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
					int index = msg.arg1;
					showCancelOrderDialog(index);
					break;
				}
				default:
					break;
			}
		}

	};
    private View reducePriceButton;

    /**
     * Custom price, quantity, digit and letter keyboards, built on first touch and reused;
     * closePopups dismisses all four.
     */
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbZqOrderCountKeyBoard countKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard letterKeyBoard;
    private PbQqSJPopWindow mPopWindow;
    private String currentThemeId;

    //当前选中的股东账号索引
    private int selectedIndex2;

    /**
     * Code entry field of the search panel; the digit and letter keyboards type into it and its
     * watcher reruns the search.
     */
    private PbAutoCompleteTextView codeInput;

    /**
     * Quote push subscription for the global current option plus holdings and self-selected
     * contracts.
     */
    @Override
    public void requestHqPush() {
        subscribeHoldingQuotes(PbGlobalData.getInstance().getCurrentOption(), null);
    }

    /**
     * Recolors the form, then each lower panel that has been built; panels still null are skipped.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();

        if (trendFiveView != null) {
            trendFiveView.initViewColors();
        }
        if (ccView != null) {
            ccView.initViewColors();
            ccView.notifyDataSet();
        }
        if (kcView != null) {
            kcView.initViewColors();
            kcView.notifydatasetchanged();
        }
        if (trendLineView != null) {
            trendLineView.initViewColors();
            trendLineView.updateAllView();
        }
        if (selfView != null) {
            selfView.initViewColors();
            selfView.notifydatasetchanged();
        }
        if (fzView != null) {
            fzView.initViewColors();
            fzView.updateData();
        }
        if (kyView != null) {
            kyView.initViewColors();
            kyView.updateData();
        }
    }

    /**
     * @brief 显示委托提示
     */
    private void showEntrustDialog(String msg) {
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("委托").setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbZQTradeBuyFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * 代码键盘按键（数字、字母）
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
            int vet = v.getId();
            if (vet == R.id.btn_digit_0 || vet == R.id.btn_digit_1 || vet == R.id.btn_digit_2
                    || vet == R.id.btn_digit_3 || vet == R.id.btn_digit_4 || vet == R.id.btn_digit_5
                    || vet == R.id.btn_digit_6 || vet == R.id.btn_digit_7 || vet == R.id.btn_digit_8
                    || vet == R.id.btn_digit_9) {
                String strEdit = ((TextView) v).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(strEdit);
                } else {
                    if (strEdit != null) {
                        strEdit = codeInput.getText().toString() + strEdit;
                        codeInput.setText(strEdit);
                    }
                }
            } else if (vet == R.id.btn_digit_600 || vet == R.id.btn_digit_601 || vet == R.id.btn_digit_000 || vet == R.id.btn_digit_002 || vet == R.id.btn_digit_300) {
                String strEdit = ((Button) v).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(strEdit);
                } else {
                    if (strEdit != null) {
                        strEdit = codeInput.getText().toString() + strEdit;
                        codeInput.setText(strEdit);
                    }
                }
            } else if (vet == R.id.btn_digit_confirm) {
                digitKeyBoard.dismiss();
            } else if (vet == R.id.btn_digit_back) {
            } else if (vet == R.id.btn_digit_ABC) {
                digitKeyBoard.dismiss();
                if (letterKeyBoard == null) {
                    letterKeyBoard = new PbStockZMKeyBoard(mActivity, keyClickListener, codeInput, false);
                    letterKeyBoard.setOutsideTouchable(false);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//弹出在下面
                } else {
                    letterKeyBoard.ResetKeyboard(codeInput);
                    letterKeyBoard.setOutsideTouchable(false);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//弹出在下面
                }
            } else if (vet == R.id.btn_digit_clear) {
                if (codeInput.getText().length() > 0) {
                    codeInput.setText("");
                }
            } else if (vet == R.id.btn_zm_a || vet == R.id.btn_zm_b || vet == R.id.btn_zm_c
                    || vet == R.id.btn_zm_d || vet == R.id.btn_zm_e || vet == R.id.btn_zm_f
                    || vet == R.id.btn_zm_g || vet == R.id.btn_zm_h || vet == R.id.btn_zm_i
                    || vet == R.id.btn_zm_j || vet == R.id.btn_zm_k || vet == R.id.btn_zm_l
                    || vet == R.id.btn_zm_m || vet == R.id.btn_zm_n || vet == R.id.btn_zm_o
                    || vet == R.id.btn_zm_p || vet == R.id.btn_zm_q || vet == R.id.btn_zm_r
                    || vet == R.id.btn_zm_s || vet == R.id.btn_zm_t || vet == R.id.btn_zm_u
                    || vet == R.id.btn_zm_v || vet == R.id.btn_zm_w || vet == R.id.btn_zm_x
                    || vet == R.id.btn_zm_y || vet == R.id.btn_zm_z) {
                String strButton = ((Button) v).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(strButton);
                } else {
                    if (strButton != null) {
                        strButton = codeInput.getText().toString() + strButton;
                        codeInput.setText(strButton);
                    }
                }
            } else if (vet == R.id.btn_zm_space) {
                String strButton = ((Button) v).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(strButton);
                } else {
                    if (strButton != null) {
                        strButton = codeInput.getText().toString() + strButton;
                        codeInput.setText(strButton);
                    }
                }
            } else if (vet == R.id.btn_zm_123) {
                letterKeyBoard.dismiss();
                if (digitKeyBoard == null) {
                    digitKeyBoard = new PbStockDigitKeyBoard(mActivity, keyClickListener, codeInput);
                    digitKeyBoard.setOutsideTouchable(false);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//弹出在下面
                } else {
                    digitKeyBoard.ResetKeyboard(codeInput);
                    digitKeyBoard.setOutsideTouchable(false);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//弹出在下面
                }
            } else if (vet == R.id.btn_zm_confirm) {
                letterKeyBoard.dismiss();
                setSearchPanelVisible(false);
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * 价格键盘，数量键盘按键
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
            int vet = v.getId();
            // While a price mode is active the field shows the mode text, not a number, so the
            // first digit replaces it instead of being appended. After the edit the mode becomes
            // limit, the type label and popup selection go back to the limit entry, and the price
            // +/- buttons are enabled again.
            if (vet == R.id.btn_price_0 || vet == R.id.btn_price_1 || vet == R.id.btn_price_2
                    || vet == R.id.btn_price_3 || vet == R.id.btn_price_4 || vet == R.id.btn_price_5
                    || vet == R.id.btn_price_6 || vet == R.id.btn_price_7 || vet == R.id.btn_price_8
                    || vet == R.id.btn_price_9) {
                String strButton = ((Button) v).getText().toString();
                if (priceEdit.getText().length() == 0 || orderModeIndex != -1) {
                    priceEdit.setText(strButton);
                } else {
                    if (strButton != null) {
                        strButton = priceEdit.getText().toString()
                                + strButton;
                        priceEdit.setText(strButton);
                    }
                }

                // 处理买入价 填入的价格
                updateBuySellButton(priceEdit.getText().toString());
                setOrderModeIndex(-1);
                orderModeIndex = -1;
                priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                if (mPopWindow != null) {
                    mPopWindow.setCurrentSelected(0);
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
                addPriceView.setEnabled(true);
                reducePriceButton.setEnabled(true);
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_count_1 || vet == R.id.btn_count_2 || vet == R.id.btn_count_3
                    || vet == R.id.btn_count_4 || vet == R.id.btn_count_5 || vet == R.id.btn_count_6
                    || vet == R.id.btn_count_7 || vet == R.id.btn_count_8 || vet == R.id.btn_count_9
                    || vet == R.id.btn_count_0 || vet == R.id.btn_count_00) {
                String strButton = ((Button) v).getText().toString();
                if (amountEdit.getText().length() == 0
                        || amountEdit.getText().toString().equals("--")) {
                    amountEdit.setText(strButton);
                } else {
                    String strEdit = amountEdit.getText().toString()
                            + strButton;
                    amountEdit.setText(strEdit);
                }
            } else if (vet == R.id.btn_price_point) {
                String strButton = ((Button) v).getText().toString();
                if (priceEdit.getText().length() == 0 || orderModeIndex != -1) {
                    priceEdit.setText(strButton);
                } else {
                    if (strButton != null) {
                        strButton = priceEdit.getText().toString()
                                + strButton;
                        priceEdit.setText(strButton);
                    }
                }
                updateBuySellButton(priceEdit.getText().toString());
                setOrderModeIndex(-1);
                orderModeIndex = -1;
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_price_clear) {
                priceEdit.setText("");
                updateBuySellButton(priceEdit.getText().toString());
                setOrderModeIndex(-1);
                orderModeIndex = -1;
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_count_clear) {
                amountEdit.setText("");
            } else if (vet == R.id.btn_price_del) {
                // 价格键盘 退格
                if (orderModeIndex != -1) {
                    priceEdit.setText("");
                } else {
                    if (priceEdit.getText().length() > 0) {
                        String strEdit = priceEdit.getText().toString();
                        strEdit = strEdit.substring(0, strEdit.length() - 1);
                        priceEdit.setText(strEdit);
                    }
                }
                updateBuySellButton(priceEdit.getText().toString());
                setOrderModeIndex(-1);
                orderModeIndex = -1;
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_count_del) {
                // 数量键盘 退格
                if (amountEdit.getText().length() > 0) {
                    String strEdit = amountEdit.getText().toString();
                    strEdit = strEdit.substring(0, strEdit.length() - 1);
                    amountEdit.setText(strEdit);
                }
            } else if (vet == R.id.btn_price_wc) {
                priceKeyBoard.dismiss();
                int amount = PbSTD.StringToInt(amountEdit.getText().toString());
                refreshEstimate(amount);
            } else if (vet == R.id.btn_count_wc) {
                countKeyBoard.dismiss();
                int amount = PbSTD.StringToInt(amountEdit.getText().toString());
                refreshEstimate(amount);
            } else if (vet == R.id.btn_count_first) {
                setFixAmountContent(0);
            } else if (vet == R.id.btn_count_second) {
                setFixAmountContent(1);
            } else if (vet == R.id.btn_count_third) {
                setFixAmountContent(2);
            } else if (vet == R.id.btn_count_fourth) {
                setFixAmountContent(3);
            } else if (vet == R.id.btn_price_duishoujia) {
                setOrderModeIndex(0);
                applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[0]);
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_price_zuixinjia) {
                setOrderModeIndex(1);
                applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[1]);
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_price_guadanjia) {
                setOrderModeIndex(2);
                applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[2]);
                scheduleKMSLRequest(100L);
            } else if (vet == R.id.btn_price_chaojia) {
                if (priceKeyBoard.getChaoYiEnable()) {
                    if (!chaoYiPicked)
                        chaoYiPicked = true;

                    String priceType = PbQqSJPopWindow.sKjbjTypesSH[orderModeIndex];
                    applyPriceType(priceType);
                    scheduleKMSLRequest(100L);
                }
            }
            MethodInfo.onClickEventEnd();
        }

    };

    /**
     * Hides the estimate popup when refreshEstimate's 3-second delay ends; it returns early once
     * the activity is finishing or destroyed, so no window is touched after that.
     */
    private Runnable dismissPopupRunnable = new Runnable() {

        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            if (estimatePopWindow != null && estimatePopWindow.isShowing()) {
                estimatePopWindow.dismiss();
            }
        }

    };
    /**
     * Holder accounts, SHSE-A ones before SZSE-A ones, rebuilt by loadGdzhList; the account popup
     * lists them and submitOrder reads the one at selectedIndex2.
     */
    private ArrayList<PbGdzhData> mGdzhList;
    private PbAutoScaleTextView sellPriceView;
    private TextView priceStepHintText;
    private RadioGroup buyTypeGroup;
    private TextView mMaxBuyCountView;
    private TextView mMaxSellCountView;

    private RadioButton wdRadio;
    private RadioButton ccRadio;
    private RadioButton kcRadio;
    private RadioButton zsRadio;
    private RadioButton zxRadio;

    private RadioButton ptmrRadioButton;
    private RadioButton rzMrRadio;
    private RadioButton rqmcRadioButton;
    private RadioButton mqRadio;
    private Button searchCancelButton;

    /**
     * Watches the price field: keeps the caret at the end and, when a record is selected and the
     * text really changed, re-estimates the cost with the current quantity.
     */
    class ZQPriceTextWatcher implements TextWatcher {
        private String lastText;
        private EditText priceEdit;
        private EditText countEdit;

        public ZQPriceTextWatcher(EditText priceEdit, EditText countEdit) {
            this.priceEdit = priceEdit;
            this.countEdit = countEdit;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int i = priceEdit.getText().length();
            priceEdit.setSelection(i);

            if (i > 0) {
                if (currentStockRecord == null) {
                    return;
                }
                // 价格实际变化时才重新估算
                if (!priceEdit.getText().toString().trim().equalsIgnoreCase(lastText)) {
                    int countInt = PbSTD.StringToInt(countEdit.getText().toString().trim());
                    refreshEstimate(countInt);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text before the edit; afterTextChanged compares the trimmed new text with
            // it, so setting the same value again does not re-estimate.
            lastText = String.valueOf(s);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Watches the quantity field: every non-empty change with a selected record re-estimates the
     * cost, with no check for an unchanged value.
     */
    class ZQAmountTextWatcher implements TextWatcher {
        private String lastText;
        private EditText amountEdit;

        public ZQAmountTextWatcher(EditText amountEdit) {
            this.amountEdit = amountEdit;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int i = amountEdit.getText().length();
            amountEdit.setSelection(i);

            if (i > 0) {
                if (currentStockRecord == null) {
                    return;
                }
                int countInt = PbSTD.StringToInt(amountEdit.getText().toString().trim());
                refreshEstimate(countInt);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Builds the form in a set order: the code and name views before updateCodeNameAndRepoState,
     * the price and amount fields before the keyboards and order-mode settings that write to them,
     * and hasDrwtData last so earlier replies do not reach views that are not found yet.
     */
    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_zq_buy_frag, null);

        gdzhNumberView = ((TextView) mView.findViewById(R.id.tv_zq_chose_gudong));
        rootLayout = (RelativeLayout) mView.findViewById(R.id.zq_zh_choose_lay);
        // A new account popup is built on every tap from the current mGdzhList; picking a row
        // calls showGdzhAt, which stores the index submitOrder uses to choose the holder account.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbZQTradeBuyFragment.class);
                gdPopWindow = new PbZqGdPopWindow(mActivity, mGdzhList, gdzhNumberView, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        MethodInfo.onItemClickEnter(arg1, position, PbZQTradeBuyFragment.class);
                        showGdzhAt(position);
                        if (gdPopWindow != null) {
                            gdPopWindow.dismiss();
                        }

                        MethodInfo.onItemClickEnd();
                    }
                });
                gdPopWindow.showAsDropDown(gdzhNumberView, 0, 0);

                MethodInfo.onClickEventEnd();
            }
        });

        leftPanel = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_stock_info);
        buyLayout = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down);
        bottomPanel = (RelativeLayout) mView.findViewById(R.id.llayout_zq_jy_order_view);

        searchCancelButton = (Button) mView.findViewById(R.id.zq_search_cancel);
        searchCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbZQTradeBuyFragment.class);
                setSearchPanelVisible(false);
                if (digitKeyBoard != null) {
                    digitKeyBoard.dismiss();
                }
                MethodInfo.onClickEventEnd();
            }
        });

        // The form starts with the search panel hidden.
        setSearchPanelVisible(false);
        initTradeViews();


        codeHintText = (TextView) mView.findViewById(R.id.zq_jy_tv_stock_name);
        clearImage2 = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        clearImage2.setOnClickListener(this);

        // Needs codeHintText, found just above; with no contract selected yet it shows "----".
        updateCodeNameAndRepoState();

        nowPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_nowprice);
        nowChangeText = (TextView) mView.findViewById(R.id.zq_jy_tv_nowzd);
        sellPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_sellpricetext);
        sellPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_sellprice);
        buyPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_buypricetext);
        buyPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_buyprice);
        limitUpPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_ztpricetext);
        limitUpPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_ztprice);
        limitDownPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_dtpricetext);
        limitDownPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_dtprice);

        priceLayerView = mView.findViewById(R.id.pb_jy_zq_price_type);
        priceLayerView.setOnClickListener(this);
        priceTypeText = ((TextView) mView.findViewById(R.id.tv_pb_jy_type_choose));

        reducePriceButton = mView.findViewById(R.id.zq_reduceprice);
        reducePriceButton.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.zq_addprice);
        addPriceView.setOnClickListener(this);
        reduceAmountView = mView.findViewById(R.id.zq_reduceamount);
        reduceAmountView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.zq_addamount);
        addAmountView.setOnClickListener(this);

        downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        priceStepHintText = (TextView) mView.findViewById(R.id.zqupmin);
        downMin2Text = (TextView) mView.findViewById(R.id.zqdownmin2);
        availableFundText = (TextView) mView.findViewById(R.id.zqupmin2);

        priceEdit = ((EditText) mView.findViewById(R.id.pb_zq_price));
        amountEdit = ((EditText) mView.findViewById(R.id.pb_zq_amount));
        // The price watcher needs the amount field so it can re-estimate with the current
        // quantity. initInputKeyBoards later adds a second watcher to each of these fields.
        priceEdit.addTextChangedListener(new ZQPriceTextWatcher(priceEdit, amountEdit));
        amountEdit.addTextChangedListener(new ZQAmountTextWatcher(amountEdit));

        mMaxBuyCountView = ((TextView) mView.findViewById(R.id.jy_max_buy_amount));
        mMaxSellCountView = ((TextView) mView.findViewById(R.id.jy_max_sell_amount));

        mBtnBuySell = ((TextView) mView.findViewById(R.id.btn_jy_zq_buy_sell));
        mBtnBuySellBtnPar = ((LinearLayout) mView.findViewById(R.id.btn_jy_zq_buy_sell_ll));
        mPriceTextview = (PbAutoScaleTextView) mView.findViewById(R.id.tv_jy_zq_buy_sell_price);
        mBtnBuySellBtnPar.setOnClickListener(this);

        /*融资融券相关*/
        ptmrRadioButton = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmr_radio);
        rzMrRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rzmr_radio);
        mqhqRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhq_radio);
        ptmcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmc_radio);
        rqmcRadioButton = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rqmc_radio);
        mqRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhk_radio);
        /*按钮*/
        initBuySellBtnView();

        resetButton = (Button) mView.findViewById(R.id.btn_jy_zq_reset);
        mPriceTextview = (PbAutoScaleTextView) mView.findViewById(R.id.tv_jy_zq_buy_sell_price);
        resetButton.setOnClickListener(this);

        buyTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_viewchoose);
        buyTypeGroup.setOnCheckedChangeListener(this);

        wdRadio = (RadioButton) mView.findViewById(R.id.pb_zq_wd_radio);
        ccRadio = (RadioButton) mView.findViewById(R.id.pb_zq_cc_radio);
        kcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_kc_radio);
        zsRadio = (RadioButton) mView.findViewById(R.id.pb_zq_zs_radio);
        zxRadio = (RadioButton) mView.findViewById(R.id.pb_zq_zx_radio);

        viewFlipper = ((PbViewFlipper) mView.findViewById(R.id.pb_zq_xd_flipper));
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        totalAssetsText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        totalAssetsAmountText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        availableText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableAmountText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        infoLabelViews = new TextView[]{totalAssetsText, availableText};
        infoValueViews = new TextView[]{totalAssetsAmountText, availableAmountText};

        // Hands this handler to the base fragment's field.
        mBaseHandler = messageHandler;
        // The first lower panel: the five-level view at a fixed 200 dp height for index 0,
        // otherwise the holdings view, with currentPage set to match.
        if (mViewSwitcherIndex == VIEW_WD) {
            wdRadio.setChecked(true);
            if (trendFiveView == null) {
                trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
            }

            currentPage = VIEW_WD;

            viewFlipper.addView(trendFiveView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(getActivity(), 200.0F)));
        } else {
            ccRadio.setChecked(true);
            if (ccView == null) {
                ccView = new PbZqCCView(mActivity, messageHandler);
            }

            currentPage = VIEW_CC;
            viewFlipper.addView(ccView);
        }


        // Keyboards and order-mode settings come after the fields, popups and buttons they write
        // to, such as priceEdit, priceTypeText and the price +/- buttons.
        initInputKeyBoards();
        loadOrderModeSettings();

        initNetWorkStateLayout();
        // Flings on the flipper reach this detector through onTouch.
        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());

        hasDrwtData = true;

        applyThemeColors();
        return mView;
    }

    /**
     * Finds the connection-state banner views for the base fragment's fields.
     */
    protected void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) mView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mView.findViewById(R.id.tv_hq_connect_state);
    }

    /**
     * Applies the current theme's colors, by color key, to the form's backgrounds, texts and
     * rounded shapes; initView and onThemeChanged both call it.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.zq_jy_frame, "c_6_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_zq_chose_gudong, "c_1_7");
        ((View) (mView.findViewById(R.id.rl_zq_search_board))).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        /*搜索输入框字体颜色*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_option_choose, "c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView, R.id.zq_jy_option_choose, "c_1_7");
        /*搜索结果证券信息*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_tv_stock_name, "c_1_6");

        Button searchBtn = (Button) mView.findViewById(R.id.zq_search_cancel);
        searchBtn.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_1"));
        searchBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.llayout_zq_jy_order_serach_view_down, "c_4_1");
        /*顶部线条*/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_top, "c_3_2");
        /*委托历史字体*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_history, "c_1_7");
        /*底部线条*/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_bottom, "c_3_2");

        /*最大可买最大可卖*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell_amount, "c_1_3");

        /*价格类型*/
        mView.findViewById(R.id.pb_jy_zq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        /*价格类型字体*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_pb_jy_type_choose, "c_1_6");

        TextView textView = ((TextView) mView.findViewById(R.id.zq_chose_gudong2));
        textView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));


        mView.findViewById(R.id.ll_zq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));

        mView.findViewById(R.id.ll_zq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));

        mView.findViewById(R.id.zq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_zq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_zq_amount, "c_1_6");

        /*买入卖出按钮字体*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.btn_jy_zq_buy_sell, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_jy_zq_buy_sell_price, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_expendable_fund, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_expendable_fund_value, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_occupancy_days, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_occupancy_days_value, "c_1_6");

        /*资金底层框*/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_zq_money, "c_6_5");

        /*资金字体*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_zzc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_zzc_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_ky, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_ky_amount, "c_1_1");
    }

    /**
     * Toggles between the search panel and the order form: hiding search shows the account row,
     * quote panel and order panel and hides the result area and cancel button, and showing search
     * does the reverse.
     */
    private void setSearchPanelVisible(boolean visible) {
        if (!visible) {
            rootLayout.setVisibility(View.VISIBLE);
            leftPanel.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.GONE);
            searchCancelButton.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.GONE);
            leftPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            searchCancelButton.setVisibility(View.VISIBLE);
        }
    }
    private ListView lvFastSearch;
    private ListView historyListView;
    private TextView emptyHintText;
    private PbZQTradeSearchAdapter searchAdapter;
    private PbZQTradeSearchAdapter historyAdapter;
    private RelativeLayout relativeLayout;
    private int currentIndex;

    /**
     * Looks the selected contract up in its market's name table, shows its name and copies the
     * group flag and offset into currentCodeInfo, which the repo checks and trade-market
     * conversions read later. The repo flag is cleared first, so a normal contract picked after a
     * repo switches the repo block off, provided a name table is found.
     */
    private void updateCodeNameAndRepoState() {
        bondsBackReverse = false;
        if (null != currentCodeInfo && null != currentCodeInfo.ContractID && !currentCodeInfo.ContractID.isEmpty()
                && currentCodeInfo.MarketID != 0) {
            short MarketID = currentCodeInfo.MarketID;
            String ContractID = currentCodeInfo.ContractID;
            PbNameTable currentNameTable = PbHQDataManager.getInstance().getNameTable(MarketID);
            if (null != currentNameTable) {
                PbNameTableItem nameTableItem = new PbNameTableItem();
                currentNameTable.getItemData(nameTableItem, MarketID, ContractID);
                codeHintText.setText(nameTableItem.ContractName);
                currentCodeInfo.GroupFlag = nameTableItem.GroupFlag;
                currentCodeInfo.GroupOffset = nameTableItem.GroupOffset;
                if (PbDataTools.isBondsBackReverse(nameTableItem)) {
                    bondsBackReverse = true;
                    refreshBondsView(bondsBackReverse);
                }
                //回购
                updateBondsReverseRepoView();
            }
        } else {
            codeHintText.setText("----");
        }
    }
    /**
     * Current fast-search matches, filled by filterSearchResults and shown by searchAdapter.
     */
    private ArrayList<PbStockSearchDataItem> historyItems;

    /**
     * Every searchable code for login type "0", scanned by filterSearchResults; a null list makes
     * the search add nothing.
     */
    private ArrayList<PbStockSearchDataItem> allSearchCodes;

    private void initTradeViews() {
        loadSearchData();
        initOptionView();
    }

    /**
     * The full code list comes from PbGlobalData, and the history is read from its file.
     */
    private void loadSearchData() {
        allSearchCodes = new ArrayList<PbStockSearchDataItem>();
        allSearchCodes = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");
        historyItems = new ArrayList<PbStockSearchDataItem>();
        loadSearchHistory();
    }

    /**
     * Tapping the code field clears it and opens the custom digit keyboard instead of the system
     * one, then shows the search panel and refreshes whichever list applies.
     */
    private void initOptionView() {
        codeInput = mView.findViewById(R.id.zq_jy_option_choose);
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting on touch-up and returning false leaves the field's own touch handling in
                // place.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    codeInput.setText("");
                    codeInput.setInputType(InputType.TYPE_NULL);// disable soft input
                    hideKeyboard(codeInput);

                    if (digitKeyBoard == null) {
                        digitKeyBoard = new PbStockDigitKeyBoard(mActivity, keyClickListener, codeInput);
                    } else {
                        digitKeyBoard.ResetKeyboard(codeInput);
                    }
                    digitKeyBoard.setOutsideTouchable(false);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    setSearchPanelVisible(true);

                    if (codeInput.getText().length() > 0) {
                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (historyAdapter != null) {
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return false;
            }
        });
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, codeInput));

        clearImage = mView.findViewById(R.id.zq_option_clear);
        clearImage.setOnClickListener(this);
        initSearchLists();
    }

    /**
     * Two lists: the fast-search list shows historyItems, which filterSearchResults fills with
     * matches, and the history list shows searchHistory, whose last row is the clear-history row.
     * Each is set up once.
     */
    private void initSearchLists() {
        if (null == lvFastSearch) {
            lvFastSearch = mView.findViewById(R.id.fast_search_lv);
            searchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, false);
            lvFastSearch.setAdapter(searchAdapter);
            lvFastSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                        long id) {
                    MethodInfo.onItemClickEnter(view, pos, PbZQTradeBuyFragment.class);
                    // Rows come from historyItems, the current matches; the pick is added to
                    // history, the panel closes and the contract is applied.
                    PbStockSearchDataItem searchItem = historyItems.get(pos);
                    addToHistory(searchItem);
                    setSearchPanelVisible(false);
                    PbCodeInfo codeInfo = new PbCodeInfo(searchItem.market, searchItem.code);
                    applyOption(codeInfo);
                    dismissKeyBoards();
                    if (VIEW_ZS == mViewSwitcherIndex) {
                        requestTrendData();
                    }
                    MethodInfo.onItemClickEnd();
                }
            });
            lvFastSearch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissKeyBoards();
                    return false;
                }
            });
        }

        if (null == historyListView) {
            historyListView = mView.findViewById(R.id.lv_fast_search_history);
            historyAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), searchHistory, true);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbZQTradeBuyFragment.class);
                    // The last history row is the trailing entry added by loadSearchHistory or by
                    // the clear action, so tapping it opens the clear dialog instead of selecting
                    // a contract.
                    if (position == searchHistory.size() - 1) {// 最后一个item
                        showClearHistoryDialog();
                    } else {
                        PbStockSearchDataItem historyItem = searchHistory.get(position);
                        if (historyItem != null) {
                            setSearchPanelVisible(false);
                            PbCodeInfo selectedOption = new PbCodeInfo(historyItem.market, historyItem.code);
                            applyOption(selectedOption);
                        }
                    }
                    dismissKeyBoards();
                    if (VIEW_ZS == mViewSwitcherIndex) {
                        requestTrendData();
                    }
                    MethodInfo.onItemClickEnd();
                }
            });
            historyListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissKeyBoards();
                    return false;
                }
            });
        }

        emptyHintText = mView.findViewById(R.id.tv_history);
        emptyHintText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides whichever code keyboards have been built.
     */
    private void dismissKeyBoards() {
        if (null != digitKeyBoard) {
            digitKeyBoard.dismiss();
        }

        if (null != letterKeyBoard) {
            letterKeyBoard.dismiss();
        }
    }

    // 文件格式: 数量(short), 然后每条为 市场(short), 代码/扩展代码/名称(长度short+字节), groupFlag(short)
    private int loadSearchHistory() {
        if (searchHistory == null) {
            searchHistory = new ArrayList<PbStockSearchDataItem>();
        }
        searchHistory.clear();
        PbFileService fs = new PbFileService(mActivity.getApplicationContext());
        int len = fs.getFileSize("pb_zq_searchhistory.dat");

        len++;
        byte[] buffer = new byte[len];
        int ret = fs.readFile("pb_zq_searchhistory.dat", buffer);
        if (ret == -1) {
            searchHistory.add(null);
            return -1;
        } else {
            int p = 0;
            int slen = 0;
            // Offsets advance by 2 for each short and by the string length for each string, in the
            // same layout saveSearchHistory writes.
            short count = (short) PbByteBuffer.getShort(buffer,
                    p); // 读取当前最大数量
            p += 2;
            for (int n = 0; n < count; n++) { // 依次读取当前代码和栏目
                short market = (short) PbByteBuffer.getShort(buffer, p);
                p += 2;
                slen = (int) PbByteBuffer.getShort(buffer, p);
                p += 2;
                byte[] codearray = new byte[slen];
                PbByteBuffer.getBytes(buffer, p, codearray, 0,
                        codearray.length);
                String code = EncodingUtils.getString(codearray, "UTF-8");
                p += slen;
                slen = (int) PbByteBuffer.getShort(buffer, p);
                p += 2;
                byte[] extcodearray = new byte[slen];
                PbByteBuffer.getBytes(buffer, p, extcodearray, 0,
                        extcodearray.length);
                String extcode = EncodingUtils.getString(extcodearray,
                        "UTF-8");// 扩展代码
                p += slen;
                slen = (int) PbByteBuffer.getShort(buffer, p);
                p += 2;
                byte[] namearray = new byte[slen];
                PbByteBuffer.getBytes(buffer, p, namearray, 0,
                        namearray.length);
                String name = EncodingUtils.getString(namearray, "UTF-8");
                p += slen;
                short groupFlag = (short) PbByteBuffer.getShort(buffer, p);
                p += 2;
                PbStockSearchDataItem item = new PbStockSearchDataItem();
                item.market = market;
                item.code = code;
                item.extcode = extcode;
                item.name = name;
                item.groupFlag = groupFlag;
                if (PbDataTools.isStockZQ(item.market, item.groupFlag)) {
                    searchHistory.add(item);
                }
            }
            searchHistory.add(null);
            return 0;
        }
    }

    /**
     * Adds a pick unless the same market and code, compared without case, is already there,
     * inserting it just before the trailing null so that entry stays last, then rewrites the file.
     * Example: [A, B, null] plus C gives [A, B, C, null]; an empty list becomes [C, null].
     */
    public void addToHistory(PbStockSearchDataItem pbZQJYCodeMsg) {
        boolean bIsNewItem = true;

        if (searchHistory == null) {
            searchHistory = new ArrayList<PbStockSearchDataItem>();
        }

        for (int i = 0; i < searchHistory.size() - 1; i++) {//  跳过一个(最后一个是null)
            if (pbZQJYCodeMsg.code.equalsIgnoreCase(searchHistory.get(i).code)
                    && pbZQJYCodeMsg.market == searchHistory.get(i).market) {
                bIsNewItem = false;
                break;
            }
        }
        if (bIsNewItem) {
            int len = searchHistory.size();

            if (len > 0) {
                searchHistory.add(len - 1, pbZQJYCodeMsg);
            } else {
                searchHistory.add(pbZQJYCodeMsg);
                searchHistory.add(null);
            }
        }
        saveSearchHistory();
    }

    /**
     * A negative size means there is no file, so nothing is deleted.
     */
    private void deleteSearchHistoryFile() {
        PbFileService fs = new PbFileService(mActivity.getApplicationContext());
        int size = fs.getFileSize("pb_zq_searchhistory.dat");
        if (size < 0) {
            return;
        }
        fs.deleteFile("pb_zq_searchhistory.dat");
    }

    /**
     * Writes the count, then for each entry its market, the length-prefixed code, extended code
     * and name, and its group flag: 10 bytes plus the string bytes. The trailing null is left out
     * of the count. The buffer allows 100 bytes per entry, so an entry fits while its three
     * strings total at most 90 bytes; only pos bytes are saved, and a failed save is only logged.
     */
    private void saveSearchHistory() {
        int slen = 0;
        short count = (short) searchHistory.size();
        count--;
        byte[] buffer = new byte[count * 100 + 2];
        int pos = 0;
        PbByteBuffer.putShort(buffer, pos, count); // 保存当前数量
        pos += 2;
        for (int i = 0; i < count; i++) { // 依次保存信息
            PbStockSearchDataItem item = searchHistory.get(i);
            if (item != null) {
                PbByteBuffer.putShort(buffer, pos, item.market); // 保存市场代码
                pos += 2;
                {
                    byte[] bytes = (item.code).getBytes();// 代码
                    slen = bytes.length;
                    PbByteBuffer.putShort(buffer, pos, (short) slen);
                    pos += 2;
                    PbByteBuffer.putBytes(buffer, pos, bytes, 0, bytes.length);
                    pos += slen;
                }
                {
                    byte[] bytes = (item.extcode).getBytes();
                    slen = bytes.length;
                    PbByteBuffer.putShort(buffer, pos, (short) slen);
                    pos += 2;
                    PbByteBuffer.putBytes(buffer, pos, bytes, 0, bytes.length);
                    pos += slen;
                }
                {
                    byte[] bytes = (item.name).getBytes();
                    slen = bytes.length;
                    PbByteBuffer.putShort(buffer, pos, (short) slen);
                    pos += 2;
                    PbByteBuffer.putBytes(buffer, pos, bytes, 0, bytes.length);
                    pos += slen;
                }
                PbByteBuffer.putShort(buffer, pos, item.groupFlag);
                pos += 2;
            }
        }
        PbFileService fs = new PbFileService(mActivity.getApplicationContext());
        try {
            fs.saveToFile("pb_zq_searchhistory.dat", buffer, pos);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    /**
     * Fills historyItems, the fast-search list, from the full code list; an empty pattern shows
     * the history list instead. The first character decides the match: a letter matches a code or
     * extended code starting or ending with the pattern, ignoring case, or pinyin initials
     * containing it; a digit matches a code starting or ending with it; anything else matches
     * names containing it. Example: "60" matches "600000" and "123460". Scanning stops at 100
     * matches.
     */
    private void filterSearchResults(String pattern) {
        historyItems.clear();

        if (pattern.length() == 0) {
            if (searchHistory.size() > 0) {
                historyListView.setVisibility(View.VISIBLE);
                emptyHintText.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
            searchAdapter.notifyDataSetChanged();
            return;
        }

        historyListView.setVisibility(View.GONE);
        emptyHintText.setVisibility(View.GONE);

        if (allSearchCodes == null) {
            return;
        }
        for (int i = 0; i < allSearchCodes.size(); i++) {
            PbStockSearchDataItem item = allSearchCodes.get(i);
            char c = pattern.charAt(0);
            if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {
                String code = item.code;
                if ((code.toUpperCase().startsWith(pattern.toUpperCase()) || code.toUpperCase().endsWith(pattern.toUpperCase()))) {
                    historyItems.add(item);
                } else {
                    String extcode = item.extcode;
                    if (extcode.toUpperCase().startsWith(pattern.toUpperCase()) || extcode.toUpperCase().endsWith(pattern.toUpperCase())) {
                        historyItems.add(item);
                    } else {
                        // 支持拼音简写首字母搜索
                        if (item.jianpin.toUpperCase().contains(pattern.toUpperCase())) {
                            historyItems.add(item);
                        }
                    }
                }
            } else if ((c >= '0') && (c <= '9')) {
                // 数字按代码匹配
                String code = item.code;
                if (code.startsWith(pattern) || code.endsWith(pattern)) {
                    historyItems.add(item);
                }
            } else {
                // 中文字符或者组合字符及标识符
                String name = item.name;
                if (name.contains(pattern)) {
                    historyItems.add(item);
                }
            }
            if (historyItems.size() >= MAX_COUNT_SEARCH_RESULT) {
                break;
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * On confirm the history becomes one blank item, which the list shows as its only row, and the
     * file is deleted; cancel does nothing.
     */
    private void showClearHistoryDialog() {
        new PbAlertDialog(mActivity)
                .builder()
                .setMsg(
                        mActivity.getResources().getString(
                                R.string.IDS_QingChuSouSuoJiLu))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(
                        mActivity.getResources().getString(R.string.IDS_QueRenQingChu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
                                if (searchHistory == null) {
                                    MethodInfo.onClickEventEnd();
                                    return;
                                }
                                searchHistory.clear();

                                PbStockSearchDataItem item = new PbStockSearchDataItem();
                                item.market = 0;
                                item.code = "";
                                item.name = "";
                                searchHistory.add(item);
                                historyAdapter.notifyDataSetChanged();
                                deleteSearchHistoryFile();
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton(
                mActivity.getResources().getString(R.string.IDS_QuXiao),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * Margin accounts start with category 'g' and see the buy-type group; others start with '0'
     * and see neither group. The sell-type group is hidden in both cases.
     */
    protected void initBuySellBtnView() {
        mMMLB = isRZRQAccount() ? 'g' : '0';
        mIsBuyOrSellView = true;
        mRzRqBuyChoose = mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        if (isRZRQAccount()) {
            mRzRqBuyChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setVisibility(View.GONE);

            mRzRqBuyChoose.setOnCheckedChangeListener(this);
        } else {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }

    /**
     * The current user must be set; login type "5" marks a margin account here.
     */
    protected boolean isRZRQAccount() {
        PbUser account = PbJYDataManager.getInstance().getCurrentUser();
        return (account.getLoginType() != null && account.getLoginType()
                .equalsIgnoreCase("5"));
    }

    /**
     * Swaps the system keyboard for the custom price and quantity keyboards on touch-up. The price
     * board is built once with its toolbar hidden; re-applying setOrderModeIndex refreshes its
     * over-one key for the current mode, and chaoYiPicked is saved and put back around that call
     * because it clears the flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initInputKeyBoards() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit,
                null));

        priceEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                priceEdit.setInputType(InputType.TYPE_NULL);// disable soft input
                hideKeyboard(priceEdit);

                if (priceKeyBoard == null) {
                    priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, itemsOnClick, priceEdit);
                    priceKeyBoard.hideToolBar();
                } else {
                    priceKeyBoard.ResetKeyboard(priceEdit);
                }
                if (orderModeIndex >= 0 && orderModeIndex <= 2) {
                    boolean chaoYiPicked = this.chaoYiPicked;
                    setOrderModeIndex(orderModeIndex);
                    this.chaoYiPicked = chaoYiPicked;
                }

                priceKeyBoard.setOutsideTouchable(true);
                priceKeyBoard.setFocusable(false);
                priceKeyBoard.showAtLocation((View) mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return false;
        });

        amountEdit.addTextChangedListener(new TradeTextWatcher(
                amountEdit, null));

        amountEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                amountEdit.setInputType(InputType.TYPE_NULL);// disable soft input
                hideKeyboard(amountEdit);
                if (countKeyBoard == null) {
                    countKeyBoard = new PbZqOrderCountKeyBoard(mActivity, itemsOnClick, amountEdit);
                } else {
                    countKeyBoard.ResetKeyboard(amountEdit);
                }

                countKeyBoard.setOutsideTouchable(true);
                countKeyBoard.setFocusable(false);
                countKeyBoard.showAtLocation((View) mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return false;
        });
    }

    /**
     * Keeps the caret at the end and clears the linked view when the field empties; both callers
     * pass null for the linked view.
     */
    class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView linkedText;

        public TradeTextWatcher(EditText editText, TextView linkedText) {
            this.editText = editText;
            this.linkedText = linkedText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
            if (len == 0) {
                if (linkedText != null) {
                    linkedText.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
    private JSONObject accountInfoJson;
    private JSONObject drwtJson;
    private JSONObject mHoldStockData;

    private PbModuleObject mModuleObject;

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText et) {

        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //根据委托方式决定价格键盘是否允许超一档
    private void setOrderModeIndex(int index) {
        orderModeIndex = index;
        if (priceKeyBoard != null) {
            if (orderModeIndex >= 0 && orderModeIndex <= 2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiPicked = false;//换了，默认就是不准选择超一档
    }

    //从设置中加载委托方式设置
    private void loadOrderModeSettings() {
        // 委托价格设置：在限价情况下选择超一档
        chaoYiPicked = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        // 委托方式设置
        orderModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        // The stored index picks a type string from sKjbjTypesSH, and applyPriceType then sets
        // orderModeIndex again from the market tables, so the mode in effect is whatever those
        // tables give for that string. The default quantity and the over-one key are refreshed
        // afterwards.
        applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[orderModeIndex]);

        setDefaultQuantity();
        updateOrderModeViews();
    }

    /**
     * Lets the price keyboard offer over-one-tick only in modes 0 to 2, like setOrderModeIndex, but
     * keeps the pick that was loaded from the settings.
     */
    private void updateOrderModeViews() {
        if (priceKeyBoard != null) {
            priceKeyBoard.setChaoYiEnable(orderModeIndex >= 0 && orderModeIndex <= 2);
        }
    }

    //设置价格方式
    private void applyPriceType(String arg) {
        if (currentStockRecord != null) {
            if (currentStockRecord.MarketID == 1001) {
                marketSetType = 9;
            } else {
                marketSetType = 8;
            }
        }
        int index;
        if (marketSetType == 9) {
            index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, arg);
            if (!arg.isEmpty() && index >= 0) {
                orderModeIndex = PbQqSJPopWindow.sKjbjModeSZZQ[index];
            } else
                orderModeIndex = -1;
        } else {
            index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, arg);
            if (!arg.isEmpty() && index >= 0) {
                orderModeIndex = PbQqSJPopWindow.sKjbjModeSHZQ[index];
            } else
                orderModeIndex = -1;
        }
        if (chaoYiPicked) {
            String str = PbQqSJPopWindow.sKjbjTypesSH[orderModeIndex];
            arg = str.substring(0, str.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(arg);
        updateBuySellButton(getOrderPriceText(this.mMMLB));

        if (orderModeIndex == -1 ||
                orderModeIndex == 0 ||
                orderModeIndex == 1 ||
                orderModeIndex == 2 ||
                orderModeIndex == 3 ||
                orderModeIndex == 4) {
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if (mPopWindow != null) {
                mPopWindow.setCurrentSelected(0);
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
            addPriceView.setEnabled(true);
            reducePriceButton.setEnabled(true);
        } else {
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));
            addPriceView.setEnabled(false);
            reducePriceButton.setEnabled(false);
        }
    }

    /* (non-Javadoc)
     * @see com.galrero.pbmobile.PbBaseFragment#initData()
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        int pageID = -1;
        if (bundle != null) {
            PbCodeInfo currentOption = new PbCodeInfo();
            currentOption.MarketID = bundle.getShort("STOCK_MARKET");
            currentOption.ContractID = bundle.getString("STOCK_CODE");
            if (currentOption.MarketID != 0 && currentOption.ContractID != null && !currentOption.ContractID.isEmpty()) {
                PbGlobalData.getInstance().setCurrentOption(currentOption);//设定当前期权
            }
            pageID = bundle.getInt("PageId");
        }

        if (isRZRQAccount()) {
            selectRzrqType(pageID);
        }

        initPageInfo();

        mModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mModuleObject);
        tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);

        // Request-number slots used in this class: 0 trend, 1 quote subscription, 2 holdings, 5
        // order or repo order, 6 and 7 maximum quantity, 12 cancel, 13 liability list, 14 lendable
        // list, 18 occupancy days.
        mRequestIds = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        mTradeWTBHArray = new ArrayList<String>();
        availableCounts = new int[2];
        mHoldStockData = new JSONObject();
        accountInfoJson = new JSONObject();
        drwtJson = new JSONObject();
        drwtArray = new JSONArray();

        trendRecords = PbGlobalData.getInstance().getTrendDataArray();

        loadSelfStockList();
        loadGdzhList();
        loadZjRecords();

        super.initData();
    }

    /**
     * For margin accounts: on the buy view the page id chooses ZQRQ_PTMR, ZQRQ_RZMR or ZQRQ_MQHQ
     * and checks the matching radio; on the sell view it chooses ZQRQ_PTMC, ZQRQ_RQMC or
     * ZQRQ_MQHK. Other page ids leave the types as they were.
     */
    private void selectRzrqType(int pageID) {
        if (mIsBuyOrSellView) {
            switch (pageID) {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY:
                    mCurrentRZRQBuyType = ZQRQ_PTMR;
                    ptmrRadioButton.setChecked(true);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadioButton.setChecked(false);
                    mqRadio.setChecked(false);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR:
                    mCurrentRZRQBuyType = ZQRQ_RZMR;
                    ptmrRadioButton.setChecked(false);
                    rzMrRadio.setChecked(true);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadioButton.setChecked(false);
                    mqRadio.setChecked(false);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ:
                    mCurrentRZRQBuyType = ZQRQ_MQHQ;
                    ptmrRadioButton.setChecked(false);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(true);
                    ptmcRadio.setChecked(false);
                    rqmcRadioButton.setChecked(false);
                    mqRadio.setChecked(false);
                    break;
                default:
                    break;
            }
        } else {
            switch (pageID) {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL:
                    mCurrentRZRQSellType = ZQRQ_PTMC;
                    ptmrRadioButton.setChecked(false);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(true);
                    rqmcRadioButton.setChecked(false);
                    mqRadio.setChecked(false);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC:
                    mCurrentRZRQSellType = ZQRQ_RQMC;
                    ptmrRadioButton.setChecked(false);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadioButton.setChecked(true);
                    mqRadio.setChecked(false);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK:
                    mCurrentRZRQSellType = ZQRQ_MQHK;
                    ptmrRadioButton.setChecked(false);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadioButton.setChecked(false);
                    mqRadio.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the stock-buy page id as owner, receiver and page id; submitOrder checks mPagerId to
     * choose the repo order type.
     */
    protected void initPageInfo() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
    }

    private void loadSelfStockList() {
        //重新初始化列表，否则，一个一个的就重复加载了。
        if (codeInfoList == null) {
            codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();
        // Entries whose market has no name table are logged and skipped.
        ArrayList<PbCodeInfo> fullArrayList = PbSelfStockManager.getInstance().getSelfStockList();

        if (fullArrayList != null && fullArrayList.size() > 0) {
            PbCodeInfo codeInfo;
            for (int i = 0; i < fullArrayList.size(); i++) {
                codeInfo = fullArrayList.get(i);
                PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                if (pbNameTable == null) {
                    PbLog.e("index " + i + ":" + codeInfo.MarketID + ":" + codeInfo.ContractID);
                    continue;
                }
                PbNameTableItem pbNameTableItem = new PbNameTableItem();
                pbNameTable.getItemData(pbNameTableItem, codeInfo.MarketID, codeInfo.ContractID);
                if (pbNameTableItem != null) {
                    if (PbDataTools.isStockZQ(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)) {
                        codeInfoList.add(codeInfo);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the holder-account list from the current trade data: all SHSE-A accounts first,
     * then all SZSE-A ones. The list is replaced on each call and selectedIndex2 keeps its
     * position number into the new list; without trade data the list stays empty.
     */
    private void loadGdzhList() {
        mGdzhList = new ArrayList<PbGdzhData>();

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        String CodeMarket = "SHSE-A";//代码市场
        ArrayList<String> userNoSHAArray = pbTradeData.GetStockGDZHFromMarket(CodeMarket);

        CodeMarket = "SZSE-A";//代码市场
        ArrayList<String> userNoSZAArray = pbTradeData.GetStockGDZHFromMarket(CodeMarket);
        if (mGdzhList.size() <= 0) {
            if (userNoSHAArray.size() > 0) {
                for (int i = 0; i < userNoSHAArray.size(); i++) {
                    mGdzhList.add(new PbGdzhData("SHSE-A", userNoSHAArray.get(i)));
                }
            }
            if (userNoSZAArray.size() > 0) {
                for (int i = 0; i < userNoSZAArray.size(); i++) {
                    mGdzhList.add(new PbGdzhData("SZSE-A", userNoSZAArray.get(i)));
                }
            }
        }
    }

    /**
     * Fills the money display records. Records already cached on the trade data are reused;
     * otherwise the stock_money_wt section of the config file is read, each itemN value split on
     * commas at positions 1, 2 and 3 into the title, the step id and the backup step id, a missing
     * step keeping the record's default. With no records at all two built-in titles and step ids
     * are used. New records are also stored on the trade data for later calls.
     */
    private void loadZjRecords() {
        String zjTitle, tmp;
        zjRecordList = new ArrayList<PbTradeZJRecord>();

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        if (pbTradeData.m_ZJDataList != null && pbTradeData.m_ZJDataList.size() > 0) {
            zjRecordList.addAll(pbTradeData.m_ZJDataList);
            return;
        }

        boolean hasTradeConfig = false;
        String tradeConfigName = String.format("qsconfig_%s.ini", "");//交易配置文件名
        PbFileService configFileService = new PbFileService(mActivity.getApplicationContext());
        // A non-negative size means the qsconfig file exists in app files, and its path in the
        // resource config directory is then used instead of PbTradeConfig.ini.
        int tradeConfigSize = configFileService.getFileSize(tradeConfigName);//判断交易配置文件是否存在
        if (tradeConfigSize >= 0) {
            hasTradeConfig = true;
        }
        PbIniFile iniFile = new PbIniFile();
        if (hasTradeConfig) {
            String inipath = PbGlobalData.getInstance().getPbresConfPathWithFileName(tradeConfigName);
            iniFile.setFilePathAndName(mActivity, inipath);
        } else {
            String inipath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
            iniFile.setFilePathAndName(mActivity, inipath);
        }
        int iCount = iniFile.ReadInt("stock_money_wt", "icount", 0);
        for (int i = 0; i < iCount; i++) {
            zjTitle = String.format("item%d", i + 1);
            tmp = iniFile.ReadString("stock_money_wt", zjTitle, "");
            if (tmp.isEmpty()) {
                continue;
            }
            zjTitle = PbSTD.GetValue(tmp, 1, ',');
            if (zjTitle.isEmpty()) {
                continue;
            }
            PbTradeZJRecord pbTradeZJRecord = new PbTradeZJRecord();
            pbTradeZJRecord.mTitle = zjTitle;

            zjTitle = PbSTD.GetValue(tmp, 2, ',');
            if (zjTitle.isEmpty()) {
                pbTradeData.m_ZJDataList.add(pbTradeZJRecord);
                continue;
            }
            pbTradeZJRecord.mStepVaules[0] = PbSTD.StringToInt(zjTitle);

            zjTitle = PbSTD.GetValue(tmp, 3, ',');
            if (zjTitle.isEmpty()) {
                pbTradeData.m_ZJDataList.add(pbTradeZJRecord);
                continue;
            }
            pbTradeZJRecord.mStepVaules[1] = PbSTD.StringToInt(zjTitle);
            pbTradeData.m_ZJDataList.add(pbTradeZJRecord);
        }
        if (pbTradeData.m_ZJDataList.size() <= 0) {
            String[] titleArray_ZiJin = {"总资产", "可用资金"};
            int[] StepVaules0_ZiJin = {97, 93};
            int[] StepVaules1_ZiJin = {-1, -1};

            for (int j = 0; j < titleArray_ZiJin.length; j++) {
                PbTradeZJRecord zj = new PbTradeZJRecord();
                zj.mTitle = titleArray_ZiJin[j];
                zj.mStepVaules[0] = StepVaules0_ZiJin[j];
                zj.mStepVaules[1] = StepVaules1_ZiJin[j];
                pbTradeData.m_ZJDataList.add(zj);
            }
        }
        zjRecordList.addAll(pbTradeData.m_ZJDataList);
    }

    /**
     * When shown again: a changed global option forgets the cached holdings row, a theme changed
     * meanwhile is applied, settings and accounts are reloaded, views refreshed, money, holdings
     * and orders re-queried, quotes re-subscribed and the handler re-registered with
     * PbJYDataManager. When hidden, popups, keyboards and timers are closed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            if (currentOption != null && currentCodeInfo != null &&
                    (!currentOption.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) || currentOption.MarketID != currentCodeInfo.MarketID)) {
                selectedIndex = -1;//需要传递
            }

            String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
            // Compares with the theme id noted in onCreate and stores the new one before
            // recoloring.
            if (!currentThemeId.equals(this.currentThemeId)) {
                this.currentThemeId = currentThemeId;
                onThemeChanged();
            }
            loadOrderModeSettings();
            loadGdzhList();
            updateAllData();
            updateAllView();
            requestMoney();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeHoldingQuotes(currentCodeInfo, null);

            PbJYDataManager.getInstance().setHandler(messageHandler);
            refreshAmountFromOption();
        } else {
            closePopups();
        }
    }

    //关闭搜索面板、定时器、键盘和弹窗
    private void closePopups() {
        setSearchPanelVisible(false);
        cancelEstimate();
        stopRefreshTimer();
        cancelKMSLTimer();
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (letterKeyBoard != null) {
            letterKeyBoard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (countKeyBoard != null) {
            countKeyBoard.dismiss();
        }
        if (estimatePopWindow != null) {
            estimatePopWindow.dismiss();
        }
    }

    /**
     * Same refresh as showing the fragment, without the theme and order-mode reload, plus a
     * quantity-keyboard reset and a trend request while the trend page is active. Nothing is
     * refreshed while the fragment is hidden.
     */
    @Override
    public void onResume() {
        if (!isHidden()) {
            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            if (currentOption != null && currentCodeInfo != null &&
                    (!currentOption.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) || currentOption.MarketID != currentCodeInfo.MarketID)) {
                selectedIndex = -1;//需要传递
            }

            loadGdzhList();
            updateAllData();
            updateAllView();
            requestMoney();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeHoldingQuotes(currentCodeInfo, null);
            resetKeyboard();

            PbJYDataManager.getInstance().setHandler(messageHandler);
            refreshAmountFromOption();

            if(VIEW_ZS == mViewSwitcherIndex){
                requestTrendData();
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closePopups();
    }

    /**
     * Unless the contract is a repo, the amount becomes the default order count on the buy view or
     * the held quantity on the sell view.
     */
    private void refreshAmountFromOption() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            if (!isOrderMode()) {
                int maxVolume = getDefaultOrderCount();
                if (!mIsBuyOrSellView) {
                    maxVolume = getHoldAmount();
                }
                amountEdit.setText(String.valueOf(maxVolume));
            }
        }
    }

    /**
     * Shows the first holder account whose trade market matches the current option's; with no
     * match the label stays as it was, and with no current option the whole form is reset.
     */
    private void updateGdzhSelection() {
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOption != null) {
            for (int i = 0; i < mGdzhList.size(); i++) {
                PbGdzhData gdzhData = mGdzhList.get(i);
                if (gdzhData.mTradeMarket.equalsIgnoreCase(PbTradeData.GetTradeMarketFromHQMarket(currentOption.MarketID, currentOption.GroupFlag))) {
                    showGdzhAt(i);
                    return;
                }
            }
        } else {
            resetAll();
        }
    }

    /**
     * Labels the account with a market prefix for SHSE-A or SZSE-A and records the index for
     * submitOrder; other markets get an empty label, but the index is still recorded.
     */
    private void showGdzhAt(int i) {
        PbGdzhData gdzhData = mGdzhList.get(i);
        StringBuilder stringBuilder = new StringBuilder();
        if("SHSE-A".equals(gdzhData.mTradeMarket)){
            stringBuilder.append("沪A-");
            stringBuilder.append(gdzhData.mGdzh);
        }else if("SZSE-A".equals(gdzhData.mTradeMarket)){
            stringBuilder.append("深A-");
            stringBuilder.append(gdzhData.mGdzh);
        }
        gdzhNumberView.setText(stringBuilder.toString());
        selectedIndex2 = i;
    }

    /**
     * Reload order: contract and quote, money, holdings view, then the account choice, which needs
     * the contract found first.
     */
    public void updateAllData() {
        updateOptionData(false);
        loadMoneyData();
        updateChiCang(false);
        updateGdzhSelection();
    }

    /**
     * Takes the contract handed over through getCurrentCodeInfoForStock once and clears that
     * hand-over, or falls back to the global current option. When the quote cache has a record it
     * becomes currentStockRecord and the option is rewritten from it, adding the group flag.
     * Unless fromCache, a maximum-quantity request follows in 100 ms, or 1000 ms when no quote is
     * cached yet.
     */
    public void updateOptionData(boolean fromCache) {
        currentCodeInfo = PbGlobalData.getInstance().getCurrentCodeInfoForStock();
        if (currentCodeInfo == null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        } else {
            PbGlobalData.getInstance().setCurrentCodeInfoForStock(null);
        }
        if (currentCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            boolean succeed = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false);
            if (succeed) {
                currentStockRecord = stockRecord;

                PbCodeInfo e = new PbCodeInfo();
                e.MarketID = currentStockRecord.MarketID;
                e.ContractID = currentStockRecord.ContractID;
                e.GroupFlag = currentStockRecord.GroupFlag;
                PbGlobalData.getInstance().setCurrentOption(e);

                if (!fromCache) {
                    scheduleKMSLRequest(100L);
                }
            } else {
                if (!fromCache) {
                    //向前置请求数据
                    scheduleKMSLRequest(1000L);
                }
            }

            updatePriceStep();
        }
    }

    /**
     * Derives the price step from the contract's price decimals: 3 decimals gives 10^3 = 1000 and
     * 1/1000 rounded to 3 places, so 0.001, shown with "%.3f" as "0.001". Without a name table or
     * entry the previous step stays.
     */
    private void updatePriceStep() {


        if (currentCodeInfo != null) {
            PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
            if (pbNameTable == null) {
                return;
            }
            PbNameTableItem pbNameTableItem = new PbNameTableItem();
            boolean ret = pbNameTable.getItemData(pbNameTableItem, currentCodeInfo.MarketID, currentCodeInfo.ContractID);
            if (!ret) {
                return;
            }

            priceDecimals = pbNameTableItem.PriceDecimal;
            //根据小数位数生成对应的格式串
            String validNoStr = String.format("%%.%df", priceDecimals);
            double zhuangGuDanWei = Math.pow(10, priceDecimals);
            //最小价格变动单位
            priceStep = new BigDecimal("1").divide(new BigDecimal(zhuangGuDanWei), priceDecimals, BigDecimal.ROUND_HALF_UP).floatValue();
            downMinText.setText(String.format(validNoStr, priceStep));
            priceStepHintText.setText(String.format(validNoStr, priceStep));
        }
    }

    /**
     * Sets the +/- quantity step, shows it beside both quantity buttons and fills the amount with
     * the default order count.
     */
    private void setDefaultQuantity() {
        amountStep = getQuantityStep();
        String defaultQuantityText = getQuantityStepText();
        availableFundText.setText(defaultQuantityText);
        downMin2Text.setText(defaultQuantityText);
        int i = getDefaultOrderCount();// 默认委托数量
        amountEdit.setText(PbSTD.IntToString(i));
    }

    /**
     * 设置国债逆回购委托数量
     */
    private void refreshBondsView(boolean b) {
        updateBondsReverseRepoView();

        updateDrwtInfoViews();

        setDefaultQuantity();
    }

    /**
     * 委托数量点击+、-按钮，变化的值
     */
    private String getQuantityStepText() {

        return PbSTD.IntToString(getQuantityStep());
    }

    /**
     * For a Shanghai repo the step is 100000 divided by the contract's volume unit, for a Shenzhen
     * repo 1000 divided by it; a volume unit of 100 gives 1000 and 10. Otherwise, or when the unit
     * is 0, the DefaultOrderCount_AddNum_ZQ setting is used, 100 by default.
     */
    private int getQuantityStep() {
        //当前合约是上海国债逆回购
        if(currentCodeInfo != null && currentCodeInfo.ContractID != null && PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, currentCodeInfo.ContractID))
        {
            PbNameTableItem it = this.getCurrentNameTableItem();
            if (it.VolUnit != 0) {
                return 100000/it.VolUnit;
            }

        }
        //当前合约是深圳国债逆回购
        else if(currentCodeInfo != null && currentCodeInfo.ContractID != null && PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag))
        {
            PbNameTableItem it = this.getCurrentNameTableItem();
            if (it.VolUnit != 0) {
                return 1000/it.VolUnit;
            }

        }

        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_ZQ", 100);
    }
    /**
     * Returns the current contract's name-table entry, or a blank entry when its market has no
     * table; currentCodeInfo must not be null.
     */
    private PbNameTableItem getCurrentNameTableItem() {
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
                return 100000/it.VolUnit;
            }

        }
        //当前合约是深圳国债逆回购
        else if(currentCodeInfo != null && currentCodeInfo.ContractID != null && PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag))
        {
            PbNameTableItem it = this.getCurrentNameTableItem();
            if (it.VolUnit != 0) {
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
        cancelKMSLTimer();

        if (priceEdit.getText().length() > 0) {
            mKMSLTimer = new Timer();
            mKMSLTimer.schedule(new TimerTask() {
                @Override
                public void run() {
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
        // The over-one branch is also taken when the mode is -1 with the flag set; it then matches
        // none of 0 to 2 and returns an empty string, which the price +/- buttons turn into a
        // toast.
        if (orderModeIndex == -1 || chaoYiPicked) {
            if (chaoYiPicked) {
                if (orderModeIndex == 0) {
                    if (isBuyDirection(direction)) {
                        String ask1 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if (ask1 == null || ask1.isEmpty() || ask1.equalsIgnoreCase("----")) {
                            return "0";
                        }

                        orderPrice = PbViewTools.getPriceByStep(ask1, priceStep, false, priceDecimals);
                    } else {
                        String bid1 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (bid1 == null || bid1.isEmpty() || bid1.equalsIgnoreCase("----")) {
                            return "0";
                        }

                        orderPrice = PbViewTools.getPriceByStep(bid1, priceStep, true, priceDecimals);
                    }
                } else if (orderModeIndex == 1) {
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

    /**
     * Asks for the maximum quantity at the price computed with direction '0', numbered in slot 6.
     * The category is 'a' for ZQRQ_RZMR, 'c' for ZQRQ_MQHQ, 'g' on the sell view for ZQRQ_RQMC and
     * ZQRQ_MQHK, and otherwise 'g' or '0' by account type. ZQRQ_RQMC also sends a second request
     * with 'b' into slot 7, whose reply fills the sell-side count. Nothing is sent without a
     * logged-in trade connection.
     */
    public void requestKMSL(PbStockRecord record, char priceMode) {
        if (record == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
        String holder = tradeData.GetGDZHFromMarket(market, "");
        String byway = tradeData.GetXWHFromMarket(market);
        String orderPrice = getOrderPriceText('0');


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

        if(!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC)//融券卖出
        {
            mRequestIds[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, market, record.ContractID, 'b', '0', orderPrice, holder, byway, 0, priceMode);
        }

    }

    /**
     * Requests the repo occupancy days with the account and seat of the contract's trade market;
     * the number goes to slot 18.
     */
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
        mRequestIds[18] = PbJYDataManager.getInstance().Request_SJZYTS(-1, mOwner, mReceiver, market, codeInfo.ContractID, holder, byway, priceMode );
    }

    /**
     * Works whether or not a timer is pending and leaves the field null either way.
     */
    private void cancelKMSLTimer() {
        if (mKMSLTimer != null) {
            mKMSLTimer.cancel();
        }

        mKMSLTimer = null;
    }

    /**
     * 加载资金数据
     */
    private void loadMoneyData() {
        if (drwtJson == null) {
            drwtJson = new JSONObject();
        }
        drwtJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * 更新资金和持仓视图
     */
    public void updateChiCang(boolean doRequest) {

        if (doRequest) {
            if(PbJYDataManager.getInstance().getCurrentTradeData() == null)
            {
                return;
            }
            // 持仓数据
            mHoldStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            accountInfoJson = PbTradeData.deepCopy(mHoldStockData);
        }

        if (ccView != null) {
            if (doRequest) {
                ccView.updateData(accountInfoJson);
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
        if (CodeInfo != null) {
            currentCodeInfo = CodeInfo;
        }

        // add current code to subscribe
        if (currentCodeInfo != null) {
            if (!list.contains(currentCodeInfo)) {
                list.add(currentCodeInfo);
            }
        }

        int originSize = list.size();

        // 持仓合约
        mHoldStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        accountInfoJson = PbTradeData.deepCopy(mHoldStockData); // 持仓
        if (accountInfoJson != null) {
            JSONArray holds = (JSONArray) accountInfoJson.get("data");
            if (holds != null) {
                for (int i = 0; i < holds.size(); i++) {
                    JSONObject holdItem = (JSONObject) holds.get(i);
                    String tmpTradeMarket = holdItem.getAsString(PbSTEPDefine.STEP_SCDM);
                    String tmpCode = holdItem.getAsString(PbSTEPDefine.STEP_HYDM);
                    StringBuffer sParamCode = new StringBuffer();
                    StringBuffer sParamMarket = new StringBuffer();
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmpTradeMarket, tmpCode, sParamCode, sParamMarket);

                    boolean isOld = true;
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
        subscribe.put("1", data.getString(), true);
        String subscribeJson = subscribe.toJSONString();

        // 订阅行情
        if (mModuleObject.mModuleObj != null) {
            mRequestIds[1] = ((PbHQService) mModuleObject.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, subscribeJson);
        }
    }

    /**
     * Redraws quote fields and the money rows from the data already loaded.
     */
    public void updateAllView() {
        updateHQView("", false, false);
        updateDrwtInfoViews();
    }

    /**
     * num is the quantity to fill in, updatePriceType marks a new contract pick, and reset skips
     * rewriting the code field. A new pick reinitializes the price popup, selects the matching
     * account, reloads the order mode and sets the amount: num when given and not a repo,
     * otherwise the default count. The quote fields and, outside limit mode, the button price
     * follow.
     */
    public void updateHQView(String num, boolean updatePriceType, boolean reset) {
        if (currentCodeInfo != null && !reset) {
            codeInput.setText(currentCodeInfo.ContractID);
            updateCodeNameAndRepoState();
        }

        if (currentCodeInfo != null && updatePriceType) {
            if (mPopWindow != null) {
                mPopWindow.initSelected(); //初始化选中状态
            }

            for (int i = 0; i < mGdzhList.size(); i++) {
                PbGdzhData gdzhData = mGdzhList.get(i);
                final String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag);
                if (gdzhData.mTradeMarket.equalsIgnoreCase(tradeMarket)) {
                    showGdzhAt(i);
                    break;
                }
            }

            loadOrderModeSettings();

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
            nowPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 5));
            nowPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));
            nowChangeText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 24));
            nowChangeText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 24));
            sellPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            sellPriceView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            sellPriceView.setText(PbViewTools.getStringByFieldID(currentStockRecord, 73));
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
        if (!hasDrwtData) return;

        String maxBuy = String.valueOf(kmsl[0]);
        mMaxBuyCountView.setText(maxBuy);

        String maxSell = String.valueOf(kmsl[1]);
        mMaxSellCountView.setText(maxSell);
    }

    /**
     * 获取当前合约持仓记录中的数量
     */
    private int getHoldAmount() {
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
                    String tmpCode = holdItem.getAsString(PbSTEPDefine.STEP_HYDM);
                    String tmpTradeMarket = holdItem.getAsString(PbSTEPDefine.STEP_SCDM);
                    StringBuffer sParamCode = new StringBuffer();
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmpTradeMarket, tmpCode, sParamCode, new StringBuffer());
                    if (currentCodeInfo.MarketID == hqMarket && currentCodeInfo.ContractID.equalsIgnoreCase(sParamCode.toString())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            if (selectedIndex == -1 || selectedIndex > holds.size() - 1) {
                return 0;
            }

            volume = (int) PbSTD.StringToDouble(((JSONObject) holds.get(selectedIndex)).getAsString(PbSTEPDefine.STEP_KYSL));
        }
        return volume;
    }
    /**
     * Shared by the cancel dialog and the order confirmation, so opening one closes the other.
     */
    private PbAlertDialog cancelDialog;

    /**
     * Shows the money records from drwtJson: each title with a colon, and the value read with
     * GetFieldValueStringWithBackup from the record's two step ids, or "--" when missing; the
     * available value is then copied to the repo block.
     */
    private void updateDrwtInfoViews() {
        if (drwtJson == null || !hasDrwtData)
            return;

        JSONArray dataObj = (JSONArray) drwtJson.get("data");
        if (dataObj != null) {
            int count = dataObj.size();
            for (int i = 0; i < count; i++) {
                JSONObject obj = (JSONObject) dataObj.get(i);
                // The label and value views are indexed in parallel with zjRecordList; only two
                // exist, so the first two items are shown.
                // Every record in data rewrites the same views, so the last row of the query is
                // the one left on screen.
                for (int fieldIndex = 0; fieldIndex < zjRecordList.size() && fieldIndex < infoLabelViews.length; fieldIndex++) {
                    PbTradeZJRecord zjRecord = zjRecordList.get(fieldIndex);
                    infoLabelViews[fieldIndex].setText((zjRecord.mTitle)+":");

                    String val = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], obj);
                    if (val != null) {
                        infoValueViews[fieldIndex].setText(val);
                    } else {
                        infoValueViews[fieldIndex].setText("--");
                    }
                    syncExpendableFund();
                }
            }
        } else {
            availableAmountText.setText("--");
            totalAssetsAmountText.setTag("--");
        }
    }

    // 国债逆回购显示隐藏控制
    public void updateBondsReverseRepoView() {
        if (bondsBackReverse) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);
            if (titleView == null) {
                titleView = (TextView) mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            syncExpendableFund();
            if (amountHintView == null) {
                amountHintView = (TextView) mView.findViewById(R.id.bonds_occupancy_days_value);
            }
            amountHintView.setText(getResources().getString(R.string.IDS_Null));
            requestMaxOrderLimit(currentCodeInfo, getPriceModeChar());

        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }

    // 天数
    private void setOccupancyDays(int occupancyDays) {
        if (amountHintView != null && amountHintView.getVisibility() == View.VISIBLE) {
            amountHintView.setText(String.valueOf(occupancyDays));
        }
    }

    // 资金，同步显示
    private void syncExpendableFund () {
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setText(availableAmountText.getText());
        }
    }

    /**
     * Cuts, without rounding, to two decimals: "12.3456" has its point at 2 and length 7, 7-2=5>2,
     * so it becomes "12.34"; "12.3" and "12" stay as they are, and null or empty come back
     * unchanged.
     */
    private String truncateToTwoDecimals(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        int length = str.length();
        int dotIndex = str.indexOf(".");

        // 判断是否存在小数点，以及是否有两位以上的小数
        if (dotIndex != -1 && (length - dotIndex) > 2) {
            // 截取小数点后两位
            str = str.substring(0, dotIndex + 3);
        }

        return str;
    }
    /**
     * No request number is kept; the handler matches the money reply by function number alone.
     */
    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
    }
    /**
     * Sends the holdings query and keeps its number in slot 2, which the handler needs to accept
     * the reply.
     */
    public void requestHoldStock(String gdzh, String market) {
        mRequestIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }
    /**
     * Liability list query, numbered in slot 13; its reply is matched by function number.
     */
    public void requestHoldFZ() {
        mRequestIds[13] = PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_RQMX, mOwner, mReceiver, -1, null);
    }
    /**
     * Lendable list query, numbered in slot 14; its reply is matched by function number.
     */
    public void requestHoldKR() {
        mRequestIds[14] = PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_KRZQCX, mOwner, mReceiver, -1, null);
    }

    private void updateKcView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }
    /**
     * Today's-orders query; the reply is matched by function number and chains money and holdings
     * queries.
     */
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    /**
     * Re-queries today's orders behind the waiting dialog.
     */
    public void selfUpdate() {
        requestDRWT();
        showProgress();
    }

    /**
     * Points the quantity keyboard back at amountEdit if it was built.
     */
    private void resetKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(amountEdit);
        }
    }

    /**
     * Makes the liability row at this index the current contract: its STEP_ZQDM code and STEP_SCDM
     * market are converted to quote market and code and set as the global option, the form is
     * rebuilt with the default count and quotes are subscribed. fzJson must hold a reply with that
     * row.
     */
    private void selectFzOption(int position) {
        resetHoldCounts();

        int tempIndex = position;

        JSONObject obj = (JSONObject) (((JSONArray) (fzJson.get("data"))).get(tempIndex));
        String bsFlag = obj.getAsString(PbSTEPDefine.STEP_ZQDM);
        String marketID = obj.getAsString(PbSTEPDefine.STEP_SCDM);
        //1.将得到的市场进行转换，按照内外码表进行转换
        StringBuffer contractID = new StringBuffer();
        int iMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, bsFlag, contractID, new StringBuffer());
        //2.设置行情头的当前期权对象为用户选中的期权
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short) iMarketID;
        info.ContractID = contractID.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        //3.设置数量

        int volume = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(volume));

        // 订阅行情
        subscribeHoldingQuotes(info, null);

    }

    /**
     * Same as selectFzOption for the lendable list, but passes an empty quantity so updateHQView
     * falls back to the default count.
     */
    private void selectKrOption(int position) {
        resetHoldCounts();

        int tempIndex = position;
        JSONObject obj = (JSONObject) (((JSONArray) (krJson.get("data"))).get(tempIndex));
        String bsFlag = obj.getAsString(PbSTEPDefine.STEP_ZQDM);
        String marketID = obj.getAsString(PbSTEPDefine.STEP_SCDM);
        //1.将得到的市场进行转换，按照内外码表进行转换
        StringBuffer contractID = new StringBuffer();
        int iMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, bsFlag, contractID, new StringBuffer());
        //2.设置行情头的当前期权对象为用户选中的期权
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short)iMarketID;
        info.ContractID = contractID.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        //3.设置数量
        updateTradeOrderOptionData("");

        // 订阅行情
        subscribeHoldingQuotes(info, null);
    }

    /**
     * Clears the current selection and quote panels, then makes the holdings row the contract and
     * stores its index in selectedIndex, so getHoldAmount reads that row directly. The amount is
     * the default count on the buy view or the held quantity on the sell view. A row past the end
     * stops after the clearing.
     */
    private void selectHoldOption(int position) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetHoldCounts();
        selectedIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        JSONArray dataObj = (JSONArray) accountInfoJson.get("data");
        if (dataObj == null)
            return;

        if (position > (dataObj.size() - 1))
            return;

        if (selectedIndex != position) {
            selectedIndex = position;
        }
        JSONObject obj = (JSONObject) dataObj.get(position);

        String stockCode = obj.getAsString(PbSTEPDefine.STEP_HYDM);
        String bsFlag = obj.getAsString(PbSTEPDefine.STEP_SCDM);
        //1.将得到的市场进行转换，按照内外码表进行转换
        StringBuffer contractID = new StringBuffer();
        int iMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bsFlag, stockCode, contractID, new StringBuffer());
        //2.设置行情头的当前期权对象为用户选中的期权
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short)iMarketID;
        info.ContractID = contractID.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        //3.设置数量
        int availableCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? availableCount : getHoldAmount()));
        // 订阅行情
        subscribeHoldingQuotes(info, null);

    }

    /**
     * Same flow for a self-selected row; an index past the list stops after the clearing.
     */
    private void selectOptionFromList(int index) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetHoldCounts();
        selectedIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        if (codeInfoList == null || codeInfoList.size() <= 0)
            return;

        if (index > (codeInfoList.size() - 1))
            return;

        // 保存当前选择的期权信息
        PbCodeInfo codeInfo = codeInfoList.get(index);
        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int availableCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? availableCount : getHoldAmount()));
        // 订阅行情
        subscribeHoldingQuotes(codeInfo, null);

    }

    /**
     * Same flow for a contract picked from search.
     */
    private void applyOption(PbCodeInfo info) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetHoldCounts();
        selectedIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        // 保存当前选择的期权信息
        PbGlobalData.getInstance().setCurrentOption(info);

        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int availableCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? availableCount : getHoldAmount()));
        // 订阅行情
        subscribeHoldingQuotes(info, null);

    }

    /**
     * Opens the cancel confirmation for today's order at this index after checking the trade
     * connection. The quantity shown is the unfilled part, ordered minus filled: 1000 and 300 give
     * 700, with missing or empty values counted as 0. Confirming sends the cancel with the order's
     * number, date, account, market, code and seat fields, numbered in slot 12, and shows the
     * waiting dialog.
     */
    private void showCancelOrderDialog(int index) {
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        final PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        JSONObject record = (JSONObject) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD().get(index);
        if (record == null) {
            return;
        }

        String stockName = record.getAsString(PbSTEPDefine.STEP_HYDMMC);
        localRecord.mStockCode = record.getAsString(PbSTEPDefine.STEP_HYDM);
        localRecord.mWTBH = record.getAsString(PbSTEPDefine.STEP_WTBH);
        localRecord.mWTSHJ = record.getAsString(PbSTEPDefine.STEP_WTRQ);
        localRecord.mGDZH = record.getAsString(PbSTEPDefine.STEP_GDH);
        localRecord.mMarketCode = record.getAsString(PbSTEPDefine.STEP_SCDM);
        localRecord.mXWH = record.getAsString(PbSTEPDefine.STEP_XWH);
        localRecord.mXDXW = record.getAsString(PbSTEPDefine.STEP_XDXW);
        localRecord.mWTZT = record.getAsString(PbSTEPDefine.STEP_WTZT);
        localRecord.mWTZTMC = record.getAsString(PbSTEPDefine.STEP_WTZTMC);
        localRecord.mBiaodiCode = record.getAsString(PbSTEPDefine.STEP_BDDM);
        localRecord.mBiaodiMC = record.getAsString(PbSTEPDefine.STEP_BDMC);
        localRecord.mWTPrice = record.getAsString(PbSTEPDefine.STEP_WTJG);
        String wtsl = record.getAsString(PbSTEPDefine.STEP_WTSL);
        String cjsl = record.getAsString(PbSTEPDefine.STEP_CJSL);
        int iWTSL = (wtsl != null ? (int) PbSTD.StringToValue(wtsl.length() == 0 ? "0" : wtsl) : 0);
        int iCJSL = (cjsl != null ? (int) PbSTD.StringToValue(cjsl.length() == 0 ? "0" : cjsl) : 0);
        localRecord.mWTSL = String.valueOf(iWTSL - iCJSL);

        if (cancelDialog != null) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(getActivity()).builder();
        }

        cancelDialog.clear();
        ArrayList<String> msgList = new ArrayList<String>();
        msgList.add("委托编号:");
        msgList.add(localRecord.mWTBH);

        msgList.add("委托时间:");
        msgList.add(localRecord.mWTSHJ);

        msgList.add("委托状态:");
        msgList.add(localRecord.mWTZTMC);

        msgList.add("股票名称:");
        msgList.add(stockName);

        msgList.add("委托价格:");
        msgList.add(localRecord.mWTPrice);

        msgList.add("撤单数量:");
        msgList.add(localRecord.mWTSL);
        cancelDialog.setTitle("撤单确认").setSelfDefinedTenTxt(msgList).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MethodInfo.onClickEventEnter(arg0, PbZQTradeBuyFragment.class);
                        mRequestIds[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ,
                                localRecord.mGDZH,localRecord.mMarketCode,localRecord.mStockCode,localRecord.mXWH,localRecord.mXDXW,null);
                        cancelDialog.reSetSelfDefinedTenTxt();
                        showProgress();
                        MethodInfo.onClickEventEnd();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * Zeroes both cached limits and shows the empty text in both count views until the next reply.
     */
    private void resetHoldCounts() {
        if (availableCounts != null) {
            availableCounts[0] = 0;
            availableCounts[1] = 0;
        }
        mMaxBuyCountView.setText(getResources().getString(R.string.IDS_Null));
        mMaxSellCountView.setText(getResources().getString(R.string.IDS_Null));
    }

    private void clearTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.clearView();
        }

    }
    /**
     * Empties the shared trend list in place and redraws the trend view if it was built.
     */
    private void clearTrendView() {
        trendRecords.clear();
        if (trendLineView != null) {
            trendLineView.updateAllView();
        }
    }

    /**
     * Rebuilds contract and quote state, then fills the form for a new pick with the given
     * quantity.
     */
    public void updateTradeOrderOptionData(String volume) {
        // 更新期权数据
        updateOptionData(false);
        // 更新行情数据
        updateHQView(volume, true, false);
    }

    /**
     * Handles the form's buttons; each early return ends the click tracking first.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
        int viewId = v.getId();
        if (viewId == R.id.zq_option_clear) {
            resetAll();
        } else if (viewId == R.id.zq_jy_iv_hq_detail) {
            // Visitors without a token are sent to registration when the detail page requires it.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                MethodInfo.onClickEventEnd();
                return;
            }
            // Opens the detail page for the contract as found in the name table, with hide and
            // language flags of "1".
            if (currentCodeInfo != null
                    && !currentCodeInfo.ContractID.isEmpty()
                    && currentCodeInfo.MarketID != 0) {
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
                if (nameTable != null) {
                    PbNameTableItem nameItem = new PbNameTableItem();
                    nameTable.getItemData(nameItem, currentCodeInfo.MarketID, currentCodeInfo.ContractID);
                    Intent intent = new Intent();
                    intent.putExtra("market", nameItem.MarketID);
                    intent.putExtra("code", nameItem.ContractID);
                    intent.putExtra("groupflag", nameItem.GroupFlag);
                    intent.putExtra("hideflag", "1");
                    intent.putExtra("langflag","1");
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }
            }
        } else if (viewId == R.id.pb_jy_zq_price_type) {
            // The price-type popup is built once, for the record's market or 1020 without a
            // record, and reset to the current market each time it opens; resetAll drops it so the
            // next open builds a fresh one.
            if (mPopWindow == null){
                short marketId = 1020;
                if (currentStockRecord != null) {
                    marketId = currentStockRecord.MarketID;
                }
                mPopWindow = new PbQqSJPopWindow(mActivity, this, marketId, messageHandler);
            }

            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(false);

            priceEdit.getText().toString();
            if (currentStockRecord != null) {
                mPopWindow.resetMarket(currentStockRecord.MarketID);
            } else {
                mPopWindow.resetMarket(0);
            }
            mPopWindow.showAsDropDown(priceLayerView, 0, 0);

        } else if (viewId == R.id.zq_reduceprice) {
            if (currentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String currentPrice;
            if (orderModeIndex == -1 && !chaoYiPicked) {
                currentPrice = priceEdit.getText().toString();
            } else {
                currentPrice = getOrderPriceText(mMMLB);
                if(currentPrice.isEmpty()){
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            // Limit mode is set before the new text is written, since writing fires the price
            // watcher's estimate, which reads the mode.
            orderModeIndex = -1;
            priceEdit.setText(PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals));
            updateBuySellButton(priceEdit.getText().toString());
            setOrderModeIndex(-1);
            resetHoldCounts();
            scheduleKMSLRequest(100L);
        } else if (viewId == R.id.zq_addprice) {
            if (currentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String currentPrice;
            if (orderModeIndex == -1 && !chaoYiPicked) {
                currentPrice = priceEdit.getText().toString();
            } else {
                currentPrice = getOrderPriceText(mMMLB);
                if(currentPrice.isEmpty()){
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            orderModeIndex = -1;
            priceEdit.setText(PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals));
            updateBuySellButton(priceEdit.getText().toString());
            setOrderModeIndex(-1);
            resetHoldCounts();
            scheduleKMSLRequest(100L);
        } else if (viewId == R.id.zq_reduceamount) {
            if (currentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amountText = amountEdit.getText().toString();
            if (amountText.length() > 0) {
                int iAmount;
                try {
                    iAmount = Integer.parseInt(amountText);
                } catch (Exception e) {
                    iAmount = (int) Double.parseDouble(amountText);
                }
                if (iAmount < 0) {
                    amountEdit.setText("0");
                    MethodInfo.onClickEventEnd();
                    return;
                }
                iAmount -= amountStep;
                if (iAmount < 0) {
                    iAmount = 0;
                }
                amountEdit.setText(String.valueOf(iAmount));
            }
        } else if (viewId == R.id.zq_addamount) {
            if (currentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amountText = amountEdit.getText().toString();
            if (amountText.length() > 0) {
                int iAmount;
                try {
                    iAmount = Integer.parseInt(amountText);
                } catch (Exception e) {
                    iAmount = (int)Double.parseDouble(amountText);
                }
                iAmount += amountStep;
                amountEdit.setText(String.valueOf(iAmount));
            }
        } else if (viewId == R.id.btn_jy_zq_buy_sell_ll) {
            if (mIsBuyOrSellView) {
                requestWTClick(Btn_WT_Buy);
            } else {
                requestWTClick(Btn_WT_Sell);
            }
        } else if (viewId == R.id.btn_jy_zq_reset) {
            resetAll();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Returns the form to its empty state: no contract in the fragment or PbGlobalData, repo block
     * off, default price step, order mode reloaded, timer and counts cleared, quote panels emptied
     * and the five-level page chosen. The "--" texts are what the keyboards replace on the next
     * key; the price watcher writes nothing because no record is selected.
     */
    private void resetAll() {
        currentCodeInfo = null;
        currentStockRecord = null;

        bondsBackReverse = false;
        updateBondsReverseRepoView();

        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);
        gdzhNumberView.setText("");
        codeInput.setText("");
        codeHintText.setText("----");

        priceStep = 0.01F;
        priceDecimals = 2;

        downMinText.setText("0.01");
        priceStepHintText.setText("0.01");

        mPopWindow = null;

        loadOrderModeSettings();

        cancelKMSLTimer();

        // 重置持仓数据
        resetHoldCounts();

        // 五档置空
        clearTrendFiveView();

        // 分时置空
        clearTrendView();

        wdRadio.performClick();

        priceEdit.setText("--");
        amountEdit.setText("--");
        mPriceTextview.setText("--");
    }
    /**
     * '0' for buy-side and '1' for sell-side categories, set by requestWTClick.
     */
    private char mBuySellFlag;
    /**
     * Price text, or mode name, that requestWTClick stores and submitOrder sends as the order
     * price.
     */
    private String currentCode;
    private float currentPrice;

    /**
     * Needs a record and a live trade connection. Sets mMMLB and mBuySellFlag from the button and,
     * for margin accounts, the type: ZQRQ_PTMR 'g', ZQRQ_PTMC 'h', ZQRQ_RZMR 'a', ZQRQ_MQHQ 'c',
     * ZQRQ_RQMC 'b', ZQRQ_MQHK 'd'; other accounts use '0' and '1'. The price text goes into
     * currentCode for submitOrder, replaced by a name for modes 15 to 21.
     */
    protected void requestWTClick(int direction) {
        if (null == currentStockRecord)
            return;
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        priceEdit.getText().toString().isEmpty();

        String quantityStr = amountEdit.getText().toString();
        quantityStr.isEmpty();

        String dialogTitle = "";
        if (isRZRQAccount()) {
            if (direction == Btn_WT_Buy && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                dialogTitle = "确认买入";
                mMMLB = 'g';
                mBuySellFlag = '0';
            } else if (direction == Btn_WT_Sell && mCurrentRZRQSellType == ZQRQ_PTMC) {
                dialogTitle = "确认卖出";
                mMMLB = 'h';
                mBuySellFlag = '1';
            } else if (direction == Btn_WT_Buy && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                dialogTitle = "确认融资买入";
                mMMLB = 'a';
                mBuySellFlag = '0';
            } else if (direction == Btn_WT_Buy && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                dialogTitle = "确认买券还券";
                mMMLB = 'c';
                mBuySellFlag = '0';
            } else if (direction == Btn_WT_Sell && mCurrentRZRQSellType == ZQRQ_RQMC) {
                dialogTitle = "确认融券卖出";
                mMMLB = 'b';
                mBuySellFlag = '1';
            } else if (direction == Btn_WT_Sell && mCurrentRZRQSellType == ZQRQ_MQHK) {
                dialogTitle = "确认卖券还款";
                mMMLB = 'd';
                mBuySellFlag = '1';
            }
        } else {
            if (direction == Btn_WT_Buy) {
                dialogTitle = "确认买入";
                mMMLB = '0';
                mBuySellFlag = '0';
            } else if (direction == Btn_WT_Sell) {
                dialogTitle = "确认卖出";
                mMMLB = '1';
                mBuySellFlag = '1';
            }
        }

        String priceArg1 = getOrderPriceText(mMMLB);// 显示在对话框上面的价格
        currentCode = priceArg1;
        if (orderModeIndex == 20) {
            // 五档即成剩撤
            priceArg1 = "五档即成剩撤";
            currentCode = priceArg1;
        } else if (orderModeIndex == 21) {
            // 五档即成转限
            priceArg1 = "五档即成转限";
            currentCode = priceArg1;
        } else if (orderModeIndex == 15) {
            // 对手方最优
            priceArg1 = "对手方最优";
            currentCode = priceArg1;

        } else if (orderModeIndex == 16) {
            // 本方最优
            priceArg1 = "本方最优";
            currentCode = priceArg1;

        } else if (orderModeIndex == 17) {
            // 即时成交剩撤
            priceArg1 = "即时成交剩撤";
            currentCode = priceArg1;

        } else if (orderModeIndex == 18) {
            // 五档即成剩撤
            priceArg1 = "五档即成剩撤";
            currentCode = priceArg1;

        } else if (orderModeIndex == 19) {
            // 全额成交或撤(FOK)
            priceArg1 = "全额成交或撤";
            currentCode = priceArg1;

        }

        if (direction == Btn_WT_SellOpen && false == isSearching) {
            float fPrice = currentPrice;
            float dwORDATE = PbSTD.StringToValue(quantityStr);
            String sPriceNew = String.format("%.2f", fPrice * dwORDATE);
        }
        // 委托确认对话框
        String priceArg4 = "";
        if (direction == Btn_WT_Buy) {
            priceArg4 = "买入";
        } else if (direction == Btn_WT_Sell) {
            priceArg4 = "卖出";
        }
        // Only categories '0' and 'g' look up a prompt by contract code in the signing list; a
        // non-empty prompt is shown first and its confirm button opens the usual confirmation.
        if ('0' == mMMLB || mMMLB == 'g') {
            // 获取委托前提示配置表
            PbStockRecord currentStockRecord = PbZQTradeBuyFragment.this.currentStockRecord;
            ArrayMap<String, PbStockSigningListReader.ConfigBean> mapRuls = PbStockSigningListReader.getInstance().getMapRuls();
            PbStockSigningListReader.ConfigBean configBean = null;
            if (mapRuls != null) {
                configBean = mapRuls.get(currentStockRecord.ContractID);
            }
            if (configBean != null && !TextUtils.isEmpty(configBean.msgContent)) {
                final String orderPrice = priceArg1;
                final String confirmText = dialogTitle;
                final String sideText = priceArg4;
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setMsg(configBean.msgContent)
                        .setPositiveButton("确认",
                                v -> showConfirmDialog(orderPrice, quantityStr, confirmText, sideText))
                        .show();
                return;
            }
        }
        showConfirmDialog(priceArg1, quantityStr, dialogTitle, priceArg4);
    }

    /**
     * The confirmation reuses cancelDialog, so opening it closes a cancel dialog still up; its
     * confirm button calls submitOrder.
     */
    private void showConfirmDialog(String priceArg, String quantityStr, String dialogTitle, String priceArg4) {
        // 委托确认对话框
        if (null != cancelDialog) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(getActivity()).builder();
        }
        cancelDialog.clear();
        cancelDialog.setTitle("委托确认")
                .setOptionInfo(currentStockRecord.ContractName,
                        currentStockRecord.ContractID,
                        priceArg,
                        quantityStr,
                        priceArg4)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(dialogTitle,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                MethodInfo.onClickEventEnter(arg0, PbZQTradeBuyFragment.class);
                                submitOrder();
                                MethodInfo.onClickEventEnd();
                            }
                        })
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MethodInfo.onClickEventEnter(arg0, PbZQTradeBuyFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .show();
    }

    /**
     * Sends the order with the record's trade market, the holder account at selectedIndex2 or an
     * empty string when that index is outside the list, and the market's seat. A repo goes through
     * Request_GZWT with type 67 on the buy page id and 68 otherwise and a whole-number quantity;
     * other contracts go through Request_WT with mMMLB, mBuySellFlag, the raw amount text and the
     * price-mode flag. Both number the request in slot 5.
     */
    private void submitOrder() {
        // 设置市场
        String mMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        // 设置股东
        String mGDDM;
        if (mGdzhList != null && selectedIndex2 < mGdzhList.size()) {
            mGDDM = mGdzhList.get(selectedIndex2).mGdzh;
        } else {
            mGDDM = "";
        }
        // 设置席位号
        String mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mMarket);
        // 股份可用
        int ikyzb = isSearching ? 1 : 0;
        if (bondsBackReverse) {
            // 国债逆回购
            int type = 68;
            if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY) {
                type = 67;
            } else if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL) {
                type = 68;
            }
            mRequestIds[5] = PbJYDataManager.getInstance().Request_GZWT(-1, mOwner, mReceiver, mMarket, currentStockRecord.ContractID, (char) type, getQuantityText(), currentCode, mGDDM, mXWH, '0');
        } else {
            mRequestIds[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mMarket, currentStockRecord.ContractID, mMMLB, mBuySellFlag, amountEdit.getText().toString(), currentCode, mGDDM, mXWH, ikyzb, getPriceModeChar(), "1");
        }
        showProgress();
    }

    @NonNull
    private String getQuantityText() {
        int quantityStr = PbSTD.StringToInt(amountEdit.getText().toString());
        return String.valueOf(quantityStr);
    }

    /**
     * Shared by the lower-page radios and the margin type radios. The holdings radio opens the
     * liability page for ZQRQ_MQHQ, the lendable page for ZQRQ_RQMC, or plain holdings, and
     * queries the matching list. A type change relabels the holdings radio, swaps pages when the
     * shown one no longer fits the type, and re-requests the maximum quantity since the category
     * changes.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_zq_cc_radio) {
            if (mCurrentRZRQBuyType == ZQRQ_MQHQ || mCurrentRZRQSellType == ZQRQ_RQMC) {
                if (mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                    switchView(VIEW_FZ, true);
                    requestHoldFZ();
                } else {
                    switchView(VIEW_KR, true);
                    requestHoldKR();
                }
            } else {
                switchView(VIEW_CC, true);
                requestHoldStock(null, null);
            }
        } else if (checkedId == R.id.pb_zq_kc_radio) {
            switchView(VIEW_KC, true);
            requestDRWT();
        } else if (checkedId == R.id.pb_zq_wd_radio) {
            switchView(VIEW_WD, true);
        } else if (checkedId == R.id.pb_zq_zs_radio) {
            switchView(VIEW_ZS, true);
        } else if (checkedId == R.id.pb_zq_zx_radio) {
            switchView(VIEW_ZX, true);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmr_radio) {
            // 普通买入
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == VIEW_FZ) {
                switchView(VIEW_CC, true);
                requestHoldStock(null, null);
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_rzmr_radio) {
            // 融资买入
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == VIEW_FZ) {
                switchView(VIEW_CC, true);
                requestHoldStock(null, null);
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhq_radio) {
            // 买券还券
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));
            if (mViewSwitcherIndex == VIEW_CC) {
                switchView(VIEW_FZ, true);
                requestHoldFZ();
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmc_radio) {
            // 普通卖出
            mCurrentRZRQSellType = ZQRQ_PTMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == VIEW_KR) {
                switchView(VIEW_CC, true);
                requestHoldStock(null, null);
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_rqmc_radio) {
            // 融券卖出
            mCurrentRZRQSellType = ZQRQ_RQMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));
            if (mViewSwitcherIndex == VIEW_CC) {
                switchView(VIEW_KR, true);
                requestHoldKR();
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhk_radio) {
            // 卖券还款
            mCurrentRZRQSellType = ZQRQ_MQHK;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == VIEW_KR) {
                switchView(VIEW_CC, true);
                requestHoldStock(null, null);
            }
            scheduleKMSLRequest(100L);
        }
    }

    /**
     * Does nothing when the page is already current. Each page view is built on first use and
     * kept; the five-level view is sized and refreshed, the trend view gets the current record and
     * its trend is requested, and the self-selected, liability and lendable views reload before
     * showViewAt puts them in the flipper.
     */
    private void switchView(int tagPosition, boolean addView) {
        View view = null;
        switch (tagPosition) {
            case VIEW_WD:// 五档
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == trendFiveView) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
                    }
                    adjustTrendHeight();
                    updateTrendView();
                    view = trendFiveView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case VIEW_CC:// 持仓
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == ccView) {
                        ccView = new PbZqCCView(mActivity, messageHandler);
                    }
                    view = ccView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case VIEW_KC:// 委托
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == kcView) {
                        kcView = new PbZqKCView(mActivity, messageHandler);
                    }
                    view = kcView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case VIEW_ZS:
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == trendLineView) {
                        trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
                    }
                    trendLineView.setShowCJE(true);
                    trendLineView.updateData(currentStockRecord, null);
                    trendLineView.layoutTrendText.setVisibility(View.GONE);
                    view = trendLineView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                    requestTrendData();
                }
                break;
            case VIEW_ZX:
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == selfView) {
                        selfView = new PbZqSelfView(mActivity, messageHandler);
                    }
                    selfView.updateData();
                    view = selfView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case VIEW_FZ:
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == fzView) {
                        fzView = new PbZqFZView(mActivity, messageHandler);
                    }
                    fzView.updateData();
                    view = fzView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case VIEW_KR:
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == kyView) {
                        kyView = new PbZqKYView(mActivity, messageHandler);
                    }
                    kyView.updateData();
                    view = kyView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * When the area above is at least 200 dp tall, the five-level view is fixed at 200 dp and the
     * flipper measures all children.
     */
    private void adjustTrendHeight() {
        View viewById = mView.findViewById(R.id.fragment_up);
        int height = viewById.getHeight();
        if (PbViewTools.px2dip(mActivity, height) >= 200) {
            int px200 = PbViewTools.dip2px(mActivity, 200.0F);
            viewFlipper.setMeasureAllChildren(true);
            trendFiveView.getLayoutParams().height = px200;
        }
    }

    /**
     * Adds the new view after the shown one, flips to it and removes the old one at index 0, so
     * the flipper keeps a single child; the same index is skipped so a view is not added twice.
     */
    private void showViewAt(int index, View view) {
        if (index == currentPage) {
            return;
        }
        viewFlipper.addView(view);
        currentPage = index;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /**
     * Asks the quote module for the current contract's trend with all four options set to 0 and
     * keeps the number in slot 0; without module or contract nothing is sent.
     */
    private void requestTrendData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("4", 0);
        jsonObject.put("5", 0);
        jsonObject.put("6", 0);
        jsonObject.put("7", 0);

        String complexJson = jsonObject.toJSONString();
        if (null != mModuleObject.mModuleObj && null != currentCodeInfo) {
            mRequestIds[0] = ((PbHQService) mModuleObject.mModuleObj).HQQueryTrend(mOwner, mReceiver, currentCodeInfo.MarketID, currentCodeInfo.ContractID, complexJson);
        }
    }

    /**
     * Predicts the wait before re-querying orders after a quote update. A STEP_SJWTLB flag other
     * than '0' gives 2000 ms. Otherwise STEP_KPBZ equal to 0 picks the first branch, and the order
     * price is compared with field 5 and the average trade price within 0.00009: past them gives
     * 1000, level with them gives 1000 when the trade count is positive, else 0. Example: 10.52
     * against 10.50 in that branch gives 0.02 > 0.00009, so 1000. A first-level price below 1
     * gives 0.
     */
    private long calculatePredictDelay(JSONObject obj, PbStockRecord record) {
        String checking = obj.getAsString(PbSTEPDefine.STEP_SJWTLB);
        char state = '0';
        if (checking != null && checking.length() > 0) {
            state = checking.charAt(0);
        }
        if ('0' != state && state != '\0') {
            return 2000;
        }
        boolean isSell = PbSTD.StringToValue(obj.getAsString(PbSTEPDefine.STEP_KPBZ)) == 0;
        float price = PbSTD.StringToValue(obj.getAsString(PbSTEPDefine.STEP_WTJG));
        float sellOrBuyPrice = PbViewTools.getPriceByFieldNo(5, record);
        float avgPrice = (float) record.HQRecord.currentCJAveragePrice;
        if (isSell) {
            if (record.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            float differen = price - sellOrBuyPrice;
            float differen2 = price - avgPrice;
            if (differen > 0.00009f || (differen2 > 0.00009f && avgPrice != 0)) {
                return 1000;
            } else if ((differen <= 0.00009f && differen > -0.00009f) || (differen2 <= 0.00009f && differen2 > -0.00009f && avgPrice != 0)) {
                if (record.HQRecord.currentCJ > 0) {
                    return 1000;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            if (record.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            float differen = sellOrBuyPrice - price;
            float differen2 = avgPrice - price;
            if (differen > 0.00009f || (differen2 > 0.00009f && avgPrice != 0)) {
                return 1000;
            } else if ((differen <= 0.00009f && differen > -0.00009f) || (differen2 <= 0.00009f && differen2 > -0.00009f && avgPrice != 0)) {
                if (record.HQRecord.currentCJ > 0) {
                    return 1000;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * The timer is scheduled to repeat, but each run cancels it first, so it fires once after
     * lastOrderId ms and sends one orders query from the timer thread.
     */
    private void startRefreshTimer() {
        if (lastOrderId <= 0)
            return;
        stopRefreshTimer();
        estimateTimer = new Timer();
        estimateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopRefreshTimer();
                requestDRWT();
            }
        }, lastOrderId, lastOrderId);
    }

    private void stopRefreshTimer() {
        if (null != estimateTimer) {
            estimateTimer.cancel();
        }
        estimateTimer = null;
    }

    /**
     * Lets the gesture detector see flings, then forwards the event to the shown page; returning
     * false keeps the flipper's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        View childAt = viewFlipper.getChildAt(0);
        if (null != childAt) {
            childAt.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Shows "--" when the price is empty or the button view was not found.
     */
    public void updateBuySellButton(String priceText) {

        if (TextUtils.isEmpty(priceText) || null == mBtnBuySell) {
            mPriceTextview.setText("--");
        } else {
            mPriceTextview.setText(priceText);
        }
    }

	/**
	 * Waiting dialog; dissmissProgress sets it to null, so each showProgress builds it again on
	 * the activity current at that time.
	 */
	private Dialog loadingDialog;
	private Timer searchTimer = null;

	/**
	 * Turns horizontal flings into page switches. A fling counts when it moves more than 100 dp
	 * sideways and more sideways than vertically. The ring is five-level, holdings, orders, trend,
	 * self-selected: a start x greater than the end x steps back one, the opposite steps forward,
	 * and the liability and lendable pages count as holdings. onCheckedChanged is called directly
	 * with a null group.
	 */
	class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			float x = e1.getX() - e2.getX();
			float y = e1.getY() - e2.getY();
			int dip = PbViewTools.px2dip(mActivity, Math.abs(x));
			if (Math.abs(y) < Math.abs(x) && dip > 100) {
				PbLog.d("FILL:", velocityY + ":"
						+ velocityX);
				if (x > 0) {
					if(currentPage == VIEW_WD)
					{
						wdRadio.setChecked(false);
						zxRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_zx_radio);
					}
					else if(currentPage == VIEW_CC || currentPage == VIEW_FZ || currentPage == VIEW_KR)
					{
						ccRadio.setChecked(false);
						wdRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_wd_radio);
					}
					else if(currentPage == VIEW_KC)
					{
						kcRadio.setChecked(false);
						ccRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_cc_radio);
					}
					else if(currentPage == VIEW_ZS)
					{
						zsRadio.setChecked(false);
						kcRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_kc_radio);
					}
					else if(currentPage == VIEW_ZX)
					{
						zxRadio.setChecked(false);
						zsRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_zs_radio);
					}
				} else {
					if(currentPage == VIEW_WD)
					{
						wdRadio.setChecked(false);
						ccRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_cc_radio);
					}
					else if(currentPage == VIEW_CC || currentPage == VIEW_FZ || currentPage == VIEW_KR)
					{
						ccRadio.setChecked(false);
						kcRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_kc_radio);
					}
					else if(currentPage == VIEW_KC)
					{
						kcRadio.setChecked(false);
						zsRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_zs_radio);
					}
					else if(currentPage == VIEW_ZS)
					{
						zsRadio.setChecked(false);
						zxRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_zx_radio);
					}
					else if(currentPage == VIEW_ZX)
					{
						zxRadio.setChecked(false);
						wdRadio.setChecked(true);
						PbZQTradeBuyFragment.this.onCheckedChanged(null, R.id.pb_zq_wd_radio);
					}
				}
			}
			return true;
		}

		/**
		 * Reports scrolls as handled.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return true;
		}
	}

	/**
	 * Quick-quantity keys follow the keyboard's input type: 0 splits the maximum, 1 converts a
	 * money preset and 2 uses a count preset; without the quantity keyboard nothing happens.
	 */
	protected void setFixAmountContent(int select1)
	{
		if (countKeyBoard == null)
			return;
		switch (countKeyBoard.getCurrentInputType()) {
			case 0:
				procTypeInput(select1);
				break;
			case 1:
				setAmountByMoney(select1);
				break;
			case 2:
				setAmountByCount(select1);
				break;
			default:
				break;
		}
	}

	/**
	 * On the buy view the maximum from the last reply is divided by 4, 3, 2 or 1 and rounded down
	 * to a multiple of 100: 1550 with the first key gives 387 and then 300, with the last key
	 * 1500. On the sell view the held quantity is used the same way, except the last key keeps it
	 * unrounded, so 1550 stays 1550. A zero maximum sets 0.
	 */
	protected void procTypeInput(int index)
	{
		int count = 0;
		if(mIsBuyOrSellView)
		{
			count = availableCounts[0];
			if(count == 0) {
				amountEdit.setText("0");
				return;
			}
			int unit = 1;
			switch (index)
			{
				case 0:
					unit = 4;
					break;
				case 1:
					unit = 3;
					break;
				case 2:
					unit = 2;
				case 3:
				default:
					break;
			}

			count = count / unit / 100 * 100;
		}
		else
		{
			count = getHoldAmount();
			if(count == 0)
			{
				amountEdit.setText("0");
				return;
			}
			switch (index)
			{
				case 0:
					count = (count / 4 ) / 100 * 100;
					break;
				case 1:
					count = (count / 3 )/ 100 * 100;
					break;
				case 2:
					count = (count / 2) / 100 * 100;
					break;
				case 3:
					break;
				default:
					count = 0;
					break;
			}
		}
		amountEdit.setText(PbSTD.IntToString(count));
	}

	/**
	 * Converts a money preset to a quantity. The price is the computed order price, or field 5
	 * when the price text is "市价"; the "万元" unit multiplies the preset by 10000. The result is
	 * rounded down to a multiple of 100: preset 1 in that unit at price 10 gives 10000/10 = 1000.
	 */
	private void setAmountByMoney(int select)
	{
		String temp = getOrderPriceText(mMMLB);
		float price = 0;
		if("市价".equalsIgnoreCase(temp))
			price = PbViewTools.getFloatPriceByFieldID(currentStockRecord, 5);
		else {
			price = PbSTD.StringToValue(temp);
		}

		String unit = countKeyBoard.getFixMoneyUnit();
		int[] money = countKeyBoard.getFixMoneyList();

		float m = 1;
		if("万元".equalsIgnoreCase(unit))
			m = 10000.0F;

		int count = 0;
		switch (select)
		{
			case 0:
				count = (int) (money[0] * m / price);
				count = count / 100 * 100;
				break;
			case 1:
				count = (int) (money[1] * m / price);
				count = count / 100 * 100;
				break;
			case 2:
				count = (int) (money[2] * m / price);
				count = count / 100 * 100;
				break;
			case 3:
				count = (int) (money[3] * m / price);
				count = count / 100 * 100;
			default:
				break;
		}

		amountEdit.setText(PbSTD.IntToString(count));
	}

	/**
	 * Count presets are used as they are, or times 10000 for the "万股" unit: preset 2 gives 20000.
	 */
	private void setAmountByCount(int select)
	{
		String unitStr = countKeyBoard.getFixCountUnit();
		int unit = 1;
		if(unitStr.equalsIgnoreCase("万股"))
			unit = 10000;

		int[] countList = countKeyBoard.getFixCountList();
		int count = 0;
		switch (select)
		{
			case 0:
				count = countList[0] * unit;
				break;
			case 1:
				count = countList[1] * unit;
				break;
			case 2:
				count = countList[2] * unit;
				break;
			case 3:
				count = countList[3] * unit;
			default:
				break;
		}

		amountEdit.setText(PbSTD.IntToString(count));
	}

	/**
	 * Skips without a contract or when the price is "市价"; otherwise cancels any pending hide,
	 * shows the estimate for amount times price, and hides it after 3000 ms.
	 */
	private void refreshEstimate(int amount)
	{
		if(currentCodeInfo == null)
			return;
		cancelEstimate();
		String temp = "";
		float price = 0;
		temp = getOrderPriceText(mMMLB);
		if("市价".equalsIgnoreCase(temp))
			return;
		else {
			price = PbSTD.StringToValue(temp);
		}
		showEstimatePopup(amount, price);
		messageHandler.postDelayed(dismissPopupRunnable, 3000);
	}

	private void cancelEstimate()
	{
		messageHandler.removeCallbacks(dismissPopupRunnable);
	}

	/**
	 * Needs the activity window to have focus. The layout and text view are built once, the popup
	 * is built once and shown below the amount field, and an open popup is closed and reopened
	 * with the new text.
	 */
	private void showEstimatePopup(int amount, float price)
	{
		if (getActivity() == null || !getActivity().hasWindowFocus()) {
			return;
		}
		if (estimatePopWindow != null && estimatePopWindow.isShowing()) {
			estimatePopWindow.dismiss();
		}

		if (estimateLayout == null || estimateText == null) {
			estimateLayout = new LinearLayout(mActivity);
			estimateLayout.setBackground(getResources().getDrawable(
					R.drawable.pb_jy_zq_order_price_pop));
			estimateLayout.setGravity(Gravity.CENTER);

			estimateText = new TextView(mActivity);
			estimateText.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			estimateText.setTextColor(Color.WHITE);
			estimateText.setGravity(Gravity.CENTER);

			estimateLayout.addView(estimateText);
		}

		estimateText.setText(buildEstimateText(amount, price));

		if (estimatePopWindow == null)
		{
			estimatePopWindow = new PopupWindow(estimateLayout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			estimatePopWindow.setFocusable(false);
			estimatePopWindow.setOutsideTouchable(true);
			estimatePopWindow.setBackgroundDrawable(new BitmapDrawable());
			estimatePopWindow.showAsDropDown(amountEdit);
		} else if (!estimatePopWindow.isShowing())
			estimatePopWindow.showAsDropDown(amountEdit);
	}

	/**
	 * All three report whether the contract is a repo, which decides amount and estimate handling.
	 */
	private boolean isPriceMode()
	{
		return bondsBackReverse;
	}

	private boolean isMarketMode()
	{
		return bondsBackReverse;
	}

	private boolean isOrderMode()
	{
		return bondsBackReverse;
	}

	/**
	 * A repo estimate is amount times the contract's volume unit, any other is amount times price.
	 * "#,###.00" turns 1234.5 into "1,234.50"; below 1 it gives no leading digit, so "0" is
	 * prefixed: 0.5 gives ".50" and then "0.50". Zero gives "0.00".
	 */
	private String buildEstimateText(int amount, float price)
	{
		double estimate = 0;
		estimate = amount * (isPriceMode() ? (getCurrentNameTableItem().VolUnit * 1.0F)
				: price);

		String ret = "0.00";
		if(estimate != 0) {
			ret = new DecimalFormat("#,###.00").format(estimate);
			if(estimate < 1)
				ret = "0" + ret;
		}
		return "预估：" + ret + "元";
	}

	/**
	 * Watches the code field: shows the fragment's clear icon while text exists, reruns the search
	 * filter on every change, and drops the current contract and global option when the text
	 * before the edit was that contract's name and its length changed.
	 */
	class OptionTextWatcher implements TextWatcher {
		private EditText codeEditText;
		private String lastText;
		private TextView clearImage;
		public OptionTextWatcher(EditText codeEditText,TextView clearImage) {
			this.codeEditText = codeEditText;
			this.clearImage=clearImage;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = codeEditText.getText().length();
			codeEditText.setSelection(len);

			// lastText is the text before this edit; the check needs it non-empty and of a
			// different length from the new text.
			if (lastText != null && !lastText.isEmpty()
					&& lastText.length() != codeEditText.length()) {

				if (currentCodeInfo != null && currentStockRecord != null
						&& currentStockRecord.ContractName.equals(lastText))
				{
					// 清除当前合约信息，因为合约名称与合约代码不匹配了
					PbZQTradeBuyFragment.this.currentCodeInfo = null;
					PbZQTradeBuyFragment.this.currentStockRecord = null;
					PbGlobalData.getInstance().setCurrentOption(
							PbZQTradeBuyFragment.this.currentCodeInfo);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			lastText = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// The fragment's clearImage field is shown or hidden here, not the view passed to the
			// constructor.
			if (s.length() > 0 ) {
				PbZQTradeBuyFragment.this.clearImage.setVisibility(View.VISIBLE);
			} else {
				PbZQTradeBuyFragment.this.clearImage.setVisibility(View.GONE);
			}
			filterSearchResults(codeEditText.getText().toString());
		}
	}

	/**
	 * Closes any old waiting dialog and, if the trade connection is up, marks the request
	 * unanswered, shows a non-cancellable dialog on the current activity and starts the timeout;
	 * without a connection it only toasts.
	 */
	protected void showProgress() {
		dissmissProgress();
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		isResponded = false;
		if (loadingDialog == null) {
			loadingDialog = new Dialog(
					PbActivityStack.getInstance().currentActivity(),
					R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_send_loading);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
		startTimeoutTimer();
	}

	/**
	 * The timeout is the configured order timeout in seconds times 1000, so 30 gives 30000 ms. The
	 * timer thread then posts to the handler 500 ms later, which closes the dialog and, while no
	 * reply came, sends the timeout message for the current trade connection; a finishing or
	 * destroyed activity skips all of this.
	 */
	private void startTimeoutTimer() {
		if (searchTimer != null)
			searchTimer.cancel();
		searchTimer = null;
		searchTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (messageHandler != null) {
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null
									|| getActivity().isFinishing()
									|| getActivity().isDestroyed())
								return;
							dissmissProgress();
							if (!isResponded) {
								messageHandler
										.dispatchNetMsg(
												PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
												mOwner, mReceiver,
												PbJYDataManager.getInstance()
														.getCurrentTradeData().cid);
							}

						}
					}, 500);
				}
			}
		};
		long delay = PbGlobalData.getInstance().getWtTimeout() * 1000;
		searchTimer.schedule(task, delay);
	}

	/**
	 * Stops the timeout and closes the dialog; the dialog is set to null so the next showProgress
	 * builds it again.
	 */
	protected void dissmissProgress() {
		if (searchTimer != null)
			searchTimer.cancel();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	/**
	 * Same as dissmissProgress, plus a toast, which appears only when a dialog was actually
	 * showing.
	 */
	protected void dissmissProgressAndShowTimeoutHint() {
		if (searchTimer != null)
			searchTimer.cancel();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
				loadingDialog.dismiss();
				loadingDialog = null;
				ToastUtils.showToast("委托响应超时，请稍后查看委托");
			}
		}
	}

	/**
	 * Returns true only for '1', 'h', 'b', 'd' and 'D', and false for any other character such as
	 * '0', 'g', 'a' or 'c'.
	 */
	private boolean isBuyDirection(char buySellType) {
		boolean ret = false;
		switch (buySellType) {
			case '1':
			case 'h':
			case 'b':
			case 'd':
			case 'D':
				ret = true;
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}
}
