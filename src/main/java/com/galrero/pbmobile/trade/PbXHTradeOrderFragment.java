/*
 * Drives an order-entry screen. It has a code box with its own letter and digit keyboards, price
 * and count boxes with their own keyboards, and a flipper of tabs (holdings, cancellable orders,
 * tick detail, trend, self list, five levels). It also runs the order, cancel, close-all and
 * quick-reverse flows. User actions end in PbJYDataManager trade requests or PbHQService quote
 * requests. Replies come back through messageHandler, which branches on msg.what, moduleId and
 * functionNO to refresh views and fire follow-up requests. Most flows share currentCodeInfo and
 * currentStock for the chosen code, orderMode and chaoYiMode for how the price is taken,
 * requestCodes for matching single replies, and mWTRequestCodeArray for the chunks of split
 * orders. showProgress and the reply handler work as a pair: each request clears isTimerRunning,
 * and a reply must set it back before the timeout fires.
 */
package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQDef;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.tradeModule.PbTradeRequestService;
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
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.HashMap;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.content.Intent;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.support.annotation.Nullable;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import android.annotation.TargetApi;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.TimerTask;

/**
 * Acts as its own click, touch, item-click and checked-change listener. onClick handles the +/-
 * and order buttons, and onCheckedChanged handles the tab, futures-mode and buy/sell radios.
 * onTouch only returns false, and onItemClick only makes the MethodInfo calls.
 */
@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener
        ,
        RadioGroup.OnCheckedChangeListener {

    private static final String sectionLabel = "超一";
    /**
     * Zero that showCloseAllDialog compares the parsed close price against. With modes 0 to 2, a
     * price that reads as zero is treated as missing and the close-all is refused.
     */
    private static final float DEFAULT_VALUE = 0f;
    public static final int PRICE_MODE_DSJ = 0x00;
    public static final int PRICE_MODE_ZXJ = 0x01;
    public static final int PRICE_MODE_GDJ = 0x02;

    /**
     * Button codes that the two order buttons pass to submitOrder. Btn_WT_BuyOpen makes
     * bsDirection '0' and Btn_WT_SellOpen makes it '1', whatever the market type.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;

    /**
     * Values of buyModeCode, set from the futures-mode radio group. For non-stock markets
     * submitOrder maps them to the KPBZ flag sent with the order: QHZD and QHKC give '0', QHPC
     * gives '1' and QHPJ gives '2'. Only QHZD takes the automatic path, which splits the order
     * through fillCloseRecords.
     */
    public static final int Check_QHZD = 200;
    public static final int Check_QHKC = 201;
    public static final int Check_QHPC = 202;
    public static final int Check_QHPJ = 203;
    /**
     * 股票买入
     */
    public static final int Check_GPMR = 204;
    /**
     * 股票卖出
     */
    public static final int Check_GPMC = 205;

    /**
     * Created empty by loadSearchList and handed to PbFastSearchAdapter together with
     * filteredSearchItems. The drop-down click listener and the single-hit search message both
     * read it by position, so they depend on what the adapter keeps in it.
     */
    ArrayList<PbStockSearchDataItem> searchItems;
    /**
     * Modes for the tick detail list. currentMode picks getFilterDealList or getGeguDealList when
     * a tick reply arrives, and it sets how goldMxView is configured. updateUnitByMarket switches
     * it by market type, and it starts as MODE_FILTER.
     */
    private int MODE_FILTER = 1000;
    private int MODE_GEGU = 1001;
    private int currentMode = MODE_FILTER;
    private TextView buyPriceText;
    private TextView sellPriceText;
    private TextView hintText;
    /**
     * bindZjTextViews fills these with two title views and two value views. fillMoneyTexts writes
     * fundRecords[j]'s title into priceTextViews[j] and its value into volumeTextViews[j], so at
     * most two fund rows are ever shown, whatever the field names suggest.
     */
    private TextView[] priceTextViews;
    private TextView[] volumeTextViews;
    /**
     * Both boxes set InputType to TYPE_NULL on touch, so their text only changes through the
     * custom keyboards and the +/- buttons. The price box may hold a mode label instead of a
     * number; getPriceText then takes the price from quote fields rather than from the box.
     */
    private EditText priceEdit;
    private EditText amountEdit;
	// chicang
    private PbXhCCView ccView;
    private PbXhKCView kcView;
	// goldMxView
    private PbGoldMxView goldMxView;
	// PbTrendLineView
    private PbTrendLineView trendLineView;
    private PbXhSelfView selfView;
    private PbXhFiveView fiveView;
    /**
     * bidPriceText and askPriceText show the DefaultOrderCount_AddNum_XH setting. downMinText and
     * upMinText show the price step found by refreshLastPrice, and resetHQViews blanks them.
     */
    private TextView bidPriceText;
    private TextView askPriceText;
    private TextView downMinText;
    private TextView upMinText;
    private View reducePriceBtn;
    private View addPriceBtn;
    private View addAmountBtn;
    private View reduceAmountBtn;
    private RadioGroup futuresModeGroup;
    private RadioGroup orderTypeGroup;
    private RadioButton buyStockRadio;
    private RadioButton sellStockRadio;
    private RadioButton gdjRadio;
    private int defaultPriceMode = 2;
    private PbAutoCompleteTextView codeInput;
    private ImageView clearIcon;
    /**
     * Amount that the count +/- buttons add or remove. initData reads it from
     * DefaultOrderCount_AddNum_XH, with 1 as the default.
     */
    private int amountStep = 1;
    /**
     * Each keyboard is built on first use, then re-pointed at its box with ResetKeyboard on later
     * touches. dismissPopups closes only the letter and digit ones.
     */
    private PbQHOrderCountKeyBoard countKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbStockDigitKeyBoard digitKeyboard;
    private PbStockZMKeyBoard letterKeyBoard;
    /**
     * Last fund data taken from GetMoney. fillMoneyTexts reads its "data" array and does nothing
     * while it is null.
     */
    private JSONObject moneyData;
    /**
     * Fund rows to show, each with a title and two field numbers. loadZjRecords fills it from the
     * trade data's cached list or from an ini file, falling back to two built-in rows.
     */
    private ArrayList<PbTradeZJRecord> fundRecords;
    private TextView availableFundsText;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    /**
     * Filled by queryModule("PbModuleHQ") in initData. Its mModuleObj is cast to PbHQService for
     * subscriptions and for tick and trend queries, and each of these is skipped while mModuleObj
     * is null.
     */
    private PbModuleObject moduleObject;
    /**
     * Looked up as "PbModuleTrade". refreshTradeData uses it to resync the current account and
     * does nothing while it is null.
     */
    private PbTradeRequestService tradeRequestService;
    /**
     * initData sets both to PBPAGE_ID_TRADE_CASH_XD, and every trade and quote request from this
     * class passes them.
     */
    private int ownerPageId;
    private int receiverPageId;
    /**
     * Four counters, zeroed by clearHoldCounts after any price change and passed to
     * updateKMSLView.
     */
    private int[] holdCounts;
    /**
     * Cancellable orders cached from GetDRWT_CD. They are refreshed on a JYGX push with status 1
     * and on each DRWT reply.
     */
    private JSONArray drwtCdArray;
    /**
     * Holdings from GetHoldStock, replaced by updateChiCang and subscribeHQCodes.
     * detailHoldListJustMSSL writes STEP_MSSL into its rows in place.
     */
    private JSONObject holdStockData;
    private JSONObject accountJson;
    /**
     * Tab id of the view the flipper currently shows. attachView updates it, and the reply handler
     * only redraws a tab's view while that tab is showing.
     */
    private int currentTab;
    private PbAutoScaleTextView nowPriceText;
    private TextView buyPriceLabel;
    private TextView askVolumeText;
    private PbAutoScaleTextView bidPriceView;
    private PbAutoScaleTextView bidVolumeView;
    private TextView sellPriceLabel;
	/** 买卖档视图，显示价格和委托量 */
    private PbAutoScaleTextView askPriceView;
    private PbAutoScaleTextView askVolumeView;
    /**
     * Labels on the two order buttons. updateOrderPriceBtn fills them with the prices the current
     * mode would use, or "----" when no code is chosen.
     */
    private TextView buyOpenTitle;
    private TextView sellOpenTitle;
    /**
     * Single alert reused by showAlert. When it is already on screen, a new error only replaces
     * its text.
     */
    private PbAlertDialog alertDialog;
    /**
     * Rebuilt on each showProgress, because dissmissProgress drops it after closing it.
     */
    private Dialog progressDialog;
    private View buyOpenBtn;
    private View sellOpenBtn;
    private int buyModeCode = Check_QHZD;
    /**
     * Set by submitOrder to '0' for the buy button and '1' for the sell button. It is sent as the
     * order's direction and also passed to getPriceText to choose between fields 72 and 73.
     */
    private char bsDirection;
    /**
     * Set by submitOrder and sent as the KPBZ flag: '0' for stock markets and for QHZD or QHKC,
     * '1' for QHPC and '2' for QHPJ.
     */
    private char lastInputChar;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListRecords;
    /**
     * The tab buttons built by buildTabButtons, in menuSegmentIds order.
     */
    private ArrayList<RadioButton> radioButtonList;
    /**
     * Tab ids parsed from getXHOrderMenuSegmentTitiles. Each id serves as the radio button's view
     * id, as the index into tabTitles and as the switchView case.
     */
    private ArrayList<Integer> menuSegmentIds;
    /**
     * Request numbers saved by slot so replies can be told apart: 0 trend, 1 subscription, 3 tick,
     * 5 single order, 10 close-all order and 12 cancel. The reply handler matches slots 3, 5 and
     * 10; the other slots are only stored.
     */
    private int[] requestCodes;
    /**
     * Holds the code that OptionTextWatcher dropped when the user edited the shown name.
     */
    private PbCodeInfo currentCodeInfo2;
    /**
     * Shared confirm dialog for orders, cancels, close-all and quick reverse. Every user dismisses
     * it if it exists, or builds it if not, then calls clear() before filling it so earlier rows
     * do not carry over.
     */
    private PbAlertDialog confirmDialog;
    /**
     * Buy or sell choice for stock markets, set by the GPMR and GPMC radios. updateOrderFlagViews
     * turns it into which order button is enabled, and non-stock markets reset it to Check_GPMR.
     */
    private int currentOrderFlag = Check_GPMR;
    /**
     * currentCodeInfo is the selected code and currentStock its quote record. Most actions and the
     * price helpers return early while currentStock is null. The clear icon and OptionTextWatcher
     * null it to drop the selection.
     */
    private PbCodeInfo currentCodeInfo;
    private PbStockRecord currentStock;
    /**
     * Price step for the current code, from refreshLastPrice. It is 0 when the code is not in the
     * step list, and it is fed to every getPriceByStep call.
     */
    private float priceStep;
    /**
     * How the order price is taken. -1 means the number typed in the price box, and 0 to 2 are the
     * modes behind the three price keys. getPriceText also maps 3 and 4 to fields 70 and 71.
     * loadOrderDefaults, setPriceEditContent and the chaoyi key also use it as an index into
     * sKjbjTypesSH.
     */
    private int orderMode = -1;

    /**
     * When set, prices for modes 0 to 2 are the mode's field moved one priceStep through
     * getPriceByStep. setOrderType clears it on every call, so code that must keep it saves it
     * before the call and restores it after.
     */
    private boolean chaoYiMode;
    /**
     * Labels indexed by tab id 0 to 5. These are the same ids as the TAB_ constants and as the
     * radio ids built from menuSegmentIds.
     */
    private String[] tabTitles = {"持仓", "可撤", "明细", "走势 ", "自选  ", "五档"};
    private final int TAB_HOLDING = 0;
    private final int TAB_REVOCABLE = 1;
    private final int TAB_DETAIL = 2;
    private final int TAB_TREND = 3;
    private final int TAB_SELF = 4;
    private final int TAB_FIVE_LEVEL = 5;
    /**
     * Keeps a single tab view: addContentViews adds only the first tab's view, and attachView adds
     * the new view and removes the old one.
     */
    ViewFlipper viewFlipper;
    private String fixedPrice;
    /**
     * Price string actually sent with the order and shown in the confirm dialog. submitOrder takes
     * it from getPriceText.
     */
    private String entrustRemark;
    private RadioGroup radioGroup;
    /**
     * Looks up the same layout id as futuresModeGroup, so both fields refer to one group.
     * fillKpSegmentTitles relabels its buttons.
     */
    private RadioGroup futuresModeRadioGroup;

    /**
     * Row count, sent as field "5" of the tick query.
     */
    int filterSize = 25;
    /**
     * Working records. QBPC holds close-all and the close half of a quick reverse, and KJFS its
     * open half. ZDWTPJ, ZDWTPC and ZDWT hold the three parts that fillCloseRecords splits an
     * automatic order into. Each flow calls clear() on the records it uses before refilling them.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;


    /**
     * filterSize minus 5, so 20 with the default of 25. It is passed to the deal-list builders
     * when a tick reply is turned into rows.
     */
    int columnIndex = filterSize - 5;
    /**
     * Timer started by showProgress; it fires once after the order timeout.
     */
    private Timer refreshTimer;
    /**
     * showProgress clears it, and order, cancel and DRWT replies set it back to true, error
     * replies included. If it is still false when refreshTimer fires, a timeout message is
     * dispatched. Split orders set it only when their last chunk has replied.
     */
    private boolean isTimerRunning = true;
    /**
     * One-shot timer from startHoldRefreshTimer that asks for holdings again after lastRequestTime
     * milliseconds.
     */
    private Timer countdownTimer;
    /**
     * Tab id that switchView last switched to. Selecting the same id again does nothing.
     */
    public int mViewSwitcherIndex;
    /**
     * Delay in milliseconds from calculatePredictDelay, used by startHoldRefreshTimer.
     */
    private long lastRequestTime;
    private Timer pollTimer;
    /**
     * Set when an all-return reply for login type "10" carries error -7, after which showAlert
     * shows nothing. Nothing in this class clears it.
     */
    boolean alertSuppressed;
    /**
     * 消息处理
     */
    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Every branch reads the bundle, so messages without one are dropped.
            if (bundle == null) return;

            // A message that the inherited preHandleMessage turns down goes no further.
            if (!preHandleMessage(msg)) return;

            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int nRequestNo = bundle.getInt("requestNO");
            int nFunctionNo = bundle.getInt("functionNO");
            // jData may be absent. The all-return branch returns when it is null.
            JSONObject jRootObj = (JSONObject) bundle.getSerializable("jData");

            // trade replies for another account are ignored
            if (moduleId == 90002) {
                if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    // Pushes are ignored until there is a current trade account.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }

                    // For module 90000 pushes, the self list redraws if its tab is showing.
                    // Function 0 stops there. Other functions update the quote labels and the
                    // holdings view, then run the pending-order refresh check.
                    if (moduleId == 90000) {
                        if (PbXHTradeOrderFragment.this.currentTab == TAB_SELF && selfView != null) {
                            selfView.updateData();
                        }

                        if (nFunctionNo == 0) {
                            return;
                        }

                        if (PbXHTradeOrderFragment.this.currentCodeInfo != null) {
                            // Passing true keeps the box text, the price mode and the order
                            // defaults as they are. Only currentStock is reloaded from the quote
                            // cache, and the quote labels and button prices are redrawn.
                            PbXHTradeOrderFragment.this.onCurrentOptionChanged("", true, PbXHTradeOrderFragment.this.currentCodeInfo);
                        }
                        // false only asks the holdings view to redraw its current data; no new
                        // holdings are fetched.
                        PbXHTradeOrderFragment.this.updateChiCang(false);

                        // May start a one-shot holdings refresh when a pending order's quote
                        // suggests it may have traded.
                        PbXHTradeOrderFragment.this.scheduleRefreshFromDRWT();
                    } else if (moduleId == 90002) {
                        // On a JYGX push, STEP_TSLB decides the action: 1 reloads the cancellable
                        // orders, 3 does nothing, and 5 reloads holdings and funds through
                        // updateChiCang(true).
                        if (nFunctionNo == PbJYDefine.Func_Push_JYGX) {
                            String status = jRootObj.getAsString(PbSTEPDefine.STEP_TSLB);
                            int resultCode = PbSTD.StringToInt(status);
                            if (resultCode == 1) {
                                drwtCdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

                                if (currentTab == TAB_REVOCABLE && kcView != null) {
                                    kcView.updateData();
                                }
                            } else if (resultCode == 3) {
                            } else if (resultCode == 5) {
                                PbXHTradeOrderFragment.this.updateChiCang(true);
                            }
                        }
                    }

                }
                break;
                // Full replies. Errors are handled first for every function; the reply is then
                // routed by function number and, for orders and ticks, by the saved request
                // number.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {

                    if (jRootObj == null) return;

                    // Here reservId is read as a string, separately from the int read above that
                    // the account filter uses.
                    String resourceId = bundle.getString("reservId");
                    int requestCid = PbSTD.StringToInt(resourceId);

                    String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(requestCid);

                    String errorCode = bundle.getString("errorCode");
                    // Error -7 on a login type "10" account turns alerts off for the rest of the
                    // fragment's life and closes the progress dialog. The error alert that follows
                    // then shows nothing.
                    if (!TextUtils.isEmpty(loginType) && loginType.equalsIgnoreCase("10") && PbSTD.StringToInt(errorCode) == -7) {

                        PbXHTradeOrderFragment.this.alertSuppressed = true;
                        PbXHTradeOrderFragment.this.dissmissProgress();
                    }

                    String status = jRootObj.getAsString("1");
                    int resultCode = PbSTD.StringToInt(status);
                    // Field "1" holds the status, and any negative value is an error. The error is
                    // shown and the progress dialog closed. For order, cancel and DRWT replies,
                    // isTimerRunning is also set so the timeout does not fire as well. The return
                    // means none of the success branches below run for an error.
                    if (resultCode < 0) {

                        String msgString = PbXHTradeOrderFragment.this.getErrorMessage(jRootObj);
                        PbXHTradeOrderFragment.this.showAlert("委托", msgString);
                        PbXHTradeOrderFragment.this.dissmissProgress();

                        if (nFunctionNo == PbJYDefine.Func_WTCD) {
                            PbXHTradeOrderFragment.this.isTimerRunning = true;
                        }
                        else if (nFunctionNo == PbJYDefine.Func_WT) {
                            PbXHTradeOrderFragment.this.isTimerRunning = true;
                        }

                        else if (nFunctionNo == PbJYDefine.Func_DRWT) {
                            PbXHTradeOrderFragment.this.isTimerRunning = true;
                        }

                        return;
                    }

                    // A single order from submitOrders or requestSplitOrder is saved in slot 5,
                    // and a close-all order in slot 10. Either reply ends the wait, asks for
                    // orders and holdings again and shows a toast with the order number.
                    if (nFunctionNo == PbJYDefine.Func_WT
                            && (nRequestNo == requestCodes[5] || nRequestNo == requestCodes[10])) {
                        PbXHTradeOrderFragment.this.isTimerRunning = true;

                        PbXHTradeOrderFragment.this.dissmissProgress();

                        PbXHTradeOrderFragment.this.requestDRWT();
                        // The order number is STEP_WTBH of the first data row. With no rows, the
                        // toast shows an empty number.
                        JSONArray array = (JSONArray) jRootObj.get("data");
                        String ret = "";
                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            if (obj != null) {
                                ret = obj.getAsString(PbSTEPDefine.STEP_WTBH);
                            }
                        }
                        String tip = String.format("委托已发送,委托编号：%s" ,ret);
                        Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), tip, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        PbXHTradeOrderFragment.this.requestHoldStock();


                    }
                    else if (nFunctionNo == PbJYDefine.Func_WT) {
                        if (PbXHTradeOrderFragment.this.mWTRequestCodeArray == null) {
                            return;
                        }

                        int size;
                        // Split orders add their tokens from workerThread.
                        synchronized (mWTRequestCodeArray) {
                            // Replies whose token is not in the list are ignored, as is any reply
                            // arriving while the list is empty. This keeps stale chunks from an
                            // earlier order from ending the new order's wait.
                            size = mWTRequestCodeArray.size();
                            if (size <= 0) {
                                return;
                            }
                            if (!mWTRequestCodeArray.contains(nRequestNo)) {
                                return;
                            }
                            mWTRequestCodeArray.remove(Integer.valueOf(nRequestNo));

                            size = mWTRequestCodeArray.size();
                        }
                        // Only the reply that empties the list sets the wait flag. For example, 25
                        // units split by 10 give three tokens, and only the third reply sets
                        // isTimerRunning.
                        if (size == 0) {
                            PbXHTradeOrderFragment.this.isTimerRunning = true;
                        }


                        // The progress dialog closes on the first chunk reply, while the timeout
                        // flag waits for the last one.
                        PbXHTradeOrderFragment.this.dissmissProgress();

                        if (resultCode < 0) {

                            String msgString = PbXHTradeOrderFragment.this.getErrorMessage(jRootObj);
                            PbXHTradeOrderFragment.this.showAlert("委托", msgString);
                        } else {
                            PbXHTradeOrderFragment.this.requestDRWT();
                            JSONArray array = (JSONArray) jRootObj.get("data");
                            if (array != null && array.size() > 0) {
                                JSONObject obj = (JSONObject) array.get(0);
                                String ret = obj.getAsString(PbSTEPDefine.STEP_WTBH);
                                String tip = String.format("委托已发送,委托编号：%s" ,ret);
                                Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), tip, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }

                    }


                    else if (nFunctionNo == PbJYDefine.Func_DRWT) {
                        PbXHTradeOrderFragment.this.isTimerRunning = true;

                        PbXHTradeOrderFragment.this.dissmissProgress();

                        drwtCdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

                        PbXHTradeOrderFragment.this.requestHoldStock();

                        if (PbXHTradeOrderFragment.this.currentTab == TAB_REVOCABLE && kcView != null) {
                            kcView.updateData();
                        }
                    }

                    else if (nFunctionNo == PbJYDefine.Func_WTCD) {
                        PbXHTradeOrderFragment.this.isTimerRunning = true;

                        PbXHTradeOrderFragment.this.dissmissProgress();
                        String info = jRootObj.getAsString(PbSTEPDefine.STEP_MSG);
                        if (resultCode < 0) {
                            Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }



                        // requestDRWT runs 1500 ms later, posted to the handler instead of
                        // pausing the handler's thread.
                        PbXHTradeOrderFragment.this.messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PbXHTradeOrderFragment.this.requestDRWT();
                            }
                        }, 1500L);

                    } else if (nFunctionNo == PbJYDefine.Func_DRCJ) {
                        PbXHTradeOrderFragment.this.requestHoldStock();
                    }
                    else if (nFunctionNo == PbJYDefine.Func_Money) {
                        // Re-reads the fund data and rewrites the fund labels.
                        PbXHTradeOrderFragment.this.refreshMoneyInfo();
                    }
                    else if (requestCodes[3] == nRequestNo && nFunctionNo == PbHQDef.HQFN_TICK) {
                        if (currentStock != null) {
                            // The list mode follows the market of the current code, so it is set
                            // before the rows are built.
                            updateUnitByMarket(currentStock.MarketID, currentStock.GroupFlag);

                            ArrayList<PbDealRecord> dealRecordDatas = PbHQDataManager.getInstance().parseHQDetailData(jRootObj);
                            if (dealRecordDatas != null) {
                                // dealRecords is the shared list from getDealDataArray, so it is
                                // refilled in place rather than replaced. The same holds for
                                // cjListRecords, which is what goldMxView is given.
                                dealRecords.clear();
                                dealRecords.addAll(dealRecordDatas);
                            }

                            // Rows are built and shown only while the detail tab is visible.
                            // Otherwise the raw ticks are just cached until the next query.
                            if (currentTab == TAB_DETAIL) {
                                if (currentMode == MODE_FILTER) {
                                    ArrayList<PbCJListData> retValue = PbHQDataManager.getInstance().getFilterDealList(currentStock, dealRecords, columnIndex);
                                    if (retValue != null) {
                                        cjListRecords.clear();
                                        cjListRecords.addAll(retValue);
                                    }
                                } else if (currentMode == MODE_GEGU) {
                                    ArrayList<PbCJListData> retValue = PbHQDataManager.getInstance().getGeguDealList(currentStock, dealRecords, columnIndex);
                                    if (retValue != null) {
                                        cjListRecords.clear();
                                        cjListRecords.addAll(retValue);
                                    }
                                }
                                if (goldMxView != null) {
                                    goldMxView.updateData(cjListRecords);
                                }
                            }
                        }
                    }
                    else if (nFunctionNo == PbHQDef.HQFN_TREND) {
                        ArrayList<PbTrendRecord> trendRecordDatas = PbHQDataManager.getInstance().parseHQTrendData(jRootObj, currentStock);
                        if (trendRecordDatas != null) {
                            trendRecords.clear();
                            trendRecords.addAll(trendRecordDatas);
                        }

                        if (currentTab == TAB_TREND) {
                            if (trendLineView != null) {
                                trendLineView.updateData(currentStock, null);
                            }
                            trendLineView.updateAllView();
                        }
                    }
                    else if (nFunctionNo == PbJYDefine.Func_HOLDSTOCK) {

                        PbXHTradeOrderFragment.this.updateChiCang(true);

                    }

                    else if (nFunctionNo == PbJYDefine.Func_KMSL) {

                        JSONArray array = (JSONArray) jRootObj.get("data");
                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);

                            PbXHTradeOrderFragment.this.updateKMSLView(holdCounts);
                            PbXHTradeOrderFragment.this.noOp();


                        }
                    }




                }
                break;

                // Adapter button messages carry the row position in arg1. HANGQING selects the
                // held code, KC_CD opens close-all, CHOOSE opens quick reverse, QUANPING opens the
                // cancel dialog and FANSHOU opens the detail page.
                case PbLocalHandleMsg.MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK: {
                    int position = msg.arg1;
                    selectHoldStock(position);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                    int position = msg.arg1;
                    showCloseAllDialog(position);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
                    int position = msg.arg1;
                    confirmQuickOrder(position);
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK: {
                    int position = msg.arg1;
                    showCancelOrderDialog(position);
                }
                break;
                case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE: {
                    // a single search hit that matches the typed text exactly is applied directly
                    if (searchItems.size() == 1) {
                        PbStockSearchDataItem item = searchItems.get(0);
                        String curText = codeInput.getText().toString();
                        // The comparison ignores case across name, extcode, code and jianpin, so a
                        // code typed in lower case still selects its item.
                        if (curText.equalsIgnoreCase(item.name) ||
                                curText.equalsIgnoreCase(item.extcode) ||
                                curText.equalsIgnoreCase(item.code) ||
                                curText.equalsIgnoreCase(item.jianpin)) {
                            procAutoSetSearchResult(item);
                        }
                    }
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK: {
                    int position = msg.arg1;
                    openStockDetail(position);
                }
                break;

            }

        }
    };

    // 返回多个wtRequestCode数组
    public ArrayList<Integer> mWTRequestCodeArray;
    /**
     * A single thread, so split orders go out one at a time in submission order without blocking
     * the UI thread.
     */
    protected ExecutorService workerThread = Executors.newSingleThreadExecutor();
    /**
     * Root view inflated in initView; the keyboards are anchored to views found in it.
     */
    public View mView;
    /**
     * Shared by the digit and letter keyboards of the code box. Character keys append their label
     * to codeInput, ABC and 123 swap keyboards, clear empties the box and confirm closes the
     * keyboard. Each change to codeInput passes through OptionTextWatcher.
     */
    private View.OnClickListener digitKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
            int id = v.getId();
            if (id == R.id.btn_digit_0
                    || id == R.id.btn_digit_1
                    || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3
                    || id == R.id.btn_digit_4
                    || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6
                    || id == R.id.btn_digit_7
                    || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {
                String text = ((TextView) (v)).getText().toString();
                // An empty box takes the label as it is; otherwise the label is appended, so "60"
                // followed by key "1" gives "601".
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(text);
                } else {
                    if (text != null) {
                        text = codeInput.getText().toString() + text;
                        codeInput.setText(text);
                    }
                }
            } else if (id == R.id.btn_digit_600
                    || id == R.id.btn_digit_601
                    || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002
                    || id == R.id.btn_digit_300) {
                String text = ((Button) (v)).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(text);
                } else {
                    if (text != null) {
                        text = codeInput.getText().toString() + text;
                        codeInput.setText(text);
                    }
                }
            } else if (id == R.id.btn_digit_confirm) {
                digitKeyboard.dismiss();
            } else if (id == R.id.btn_digit_ABC) {
                // The letter keyboard is built on first use; otherwise it is re-pointed at
                // codeInput. Either way it is shown at the bottom of the same anchor view.
                digitKeyboard.dismiss();
                if (letterKeyBoard == null) {
                    letterKeyBoard = new PbStockZMKeyBoard(mActivity, digitKeyListener, codeInput, false);
                    letterKeyBoard.setOutsideTouchable(true);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation((View) mView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                } else {
                    letterKeyBoard.ResetKeyboard(codeInput);
                    letterKeyBoard.setOutsideTouchable(true);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation((View) mView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                // Clears only a non-empty box, so an empty box fires no text change.
                if (codeInput.getText().length() > 0) {
                    codeInput.setText("");
                }
            } else if (id == R.id.btn_zm_a
                    || id == R.id.btn_zm_b
                    || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d
                    || id == R.id.btn_zm_e
                    || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g
                    || id == R.id.btn_zm_h
                    || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k
                    || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m
                    || id == R.id.btn_zm_n
                    || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p
                    || id == R.id.btn_zm_q
                    || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s
                    || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v
                    || id == R.id.btn_zm_w
                    || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z) {
                String text = ((Button) (v)).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(text);
                } else {
                    if (text != null) {
                        text = codeInput.getText().toString() + text;
                        codeInput.setText(text);
                    }
                }
            } else if (id == R.id.btn_zm_space) {
                String text = ((Button) (v)).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(text);
                } else {
                    if (text != null) {
                        text = codeInput.getText().toString() + text;
                        codeInput.setText(text);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
                // Mirror of the ABC key: closes the letter keyboard and shows the digit one,
                // building it on first use.
                letterKeyBoard.dismiss();
                if (digitKeyboard == null) {
                    digitKeyboard = new PbStockDigitKeyBoard(mActivity, digitKeyListener, codeInput);
                    digitKeyboard.setOutsideTouchable(true);
                    digitKeyboard.setFocusable(false);
                    digitKeyboard.showAtLocation((View) mView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                } else {
                    digitKeyboard.ResetKeyboard(codeInput);
                    digitKeyboard.setOutsideTouchable(true);
                    digitKeyboard.setFocusable(false);
                    digitKeyboard.showAtLocation((View) mView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {
                letterKeyBoard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }
    };
    /**
     * Shared by the price and count keyboards. Price keys also switch the order to a typed price
     * (mode -1, chaoyi off) and redraw the order button prices. Mode keys set a mode and its label
     * instead. Count keys edit the count box and redraw the button prices.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
            int id = v.getId();
            if (id == R.id.btn_price_1
                    || id == R.id.btn_price_2
                    || id == R.id.btn_price_3
                    || id == R.id.btn_price_4
                    || id == R.id.btn_price_5
                    || id == R.id.btn_price_6
                    || id == R.id.btn_price_7
                    || id == R.id.btn_price_8
                    || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String text = ((Button) (v)).getText().toString();
                // The key replaces the text rather than appending when the box is empty or holds a
                // mode or chaoyi label, so typing after choosing a mode starts a new number. For
                // example, a box showing a mode label becomes "5" after key 5.
                if (priceEdit.getText().length() == 0 || orderMode != -1 || chaoYiMode) {
                    priceEdit.setText(text);
                } else {
                    if (text != null) {
                        text = priceEdit.getText().toString() + text;
                        priceEdit.setText(text);
                    }
                }
                setOrderType(-1);
                orderMode = -1;
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_point) {
                String text = ((Button) (v)).getText().toString();
                if (priceEdit.getText().length() == 0 || orderMode != -1 || chaoYiMode) {
                    priceEdit.setText(text);
                } else {
                    if (text != null) {
                        text = priceEdit.getText().toString() + text;
                        priceEdit.setText(text);
                    }
                }
                setOrderType(-1);
                orderMode = -1;
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_clear) {
                priceEdit.setText("");
                orderMode = -1;
                setOrderType(-1);
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_count_1
                    || id == R.id.btn_count_2
                    || id == R.id.btn_count_3
                    || id == R.id.btn_count_4
                    || id == R.id.btn_count_5
                    || id == R.id.btn_count_6
                    || id == R.id.btn_count_7
                    || id == R.id.btn_count_8
                    || id == R.id.btn_count_9
                    || id == R.id.btn_count_0
                    || id == R.id.btn_count_00) {
                // Count keys always append, "00" included, so "1" followed by "00" gives "100".
                String text = ((Button) (v)).getText().toString();
                if (text != null) {
                    text = amountEdit.getText().toString() + text;
                    amountEdit.setText(text);
                }
                updateOrderPriceBtn();
            } else if (id == R.id.btn_count_clear) {
                amountEdit.setText("");
            } else if (id == R.id.btn_price_del) {
                // With a typed price, the last character is removed. With a mode label, the whole
                // label is removed, because a label cannot be edited into a number.
                if (orderMode == -1 && !chaoYiMode) {
                    if (priceEdit.getText().length() > 0) {
                        String text = priceEdit.getText().toString();
                        text = text.substring(0, text.length() - 1);
                        priceEdit.setText(text);
                    }
                } else {
                    priceEdit.setText("");
                }
                setOrderType(-1);
                orderMode = -1;
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_count_del) {
                if (amountEdit.getText().length() > 0) {
                    String text = amountEdit.getText().toString();
                    text = text.substring(0, text.length() - 1);
                    amountEdit.setText(text);
                }
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_wc) {
                priceKeyBoard.dismiss();
            } else if (id == R.id.btn_count_wc) {
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_first) {
                // The four preset keys fill the count from set_count1_xh to set_count4_xh, with
                // defaults of 5, 10, 15 and 20.
                String amount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5));
                if (amount != null) {
                    amountEdit.setText(amount);
                }
            } else if (id == R.id.btn_count_second) {
                String amount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10));
                if (amount != null) {
                    amountEdit.setText(amount);
                }
            } else if (id == R.id.btn_count_third) {
                String amount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15));
                if (amount != null) {
                    amountEdit.setText(amount);
                }
            } else if (id == R.id.btn_count_fourth) {
                String amount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20));
                if (amount != null) {
                    amountEdit.setText(amount);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                // The three mode keys set modes 0, 1 and 2 and show labels 0 to 2 of sKjbjTypesSH.
                // setPriceEditContent then reads the mode back from the label through sKjbjModeSH.
                setOrderType(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_zuixinjia) {
                setOrderType(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_guadanjia) {
                setOrderType(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_chaojia) {
                // Acts only while the keyboard reports the key as enabled, which setOrderType does
                // just for modes 0 to 2. The flag is set first so that setPriceEditContent writes
                // the chaoyi form of the current mode's label. setOrderType is not called here
                // because it would clear the flag.
                if (priceKeyBoard.getChaoYiEnable()) {
                    if (!chaoYiMode) {
                        chaoYiMode = true;
                    }
                    String text = PbQqSJPopWindow.sKjbjTypesSH[orderMode];
                    setPriceEditContent(text);
                    updateOrderPriceBtn();

                    clearHoldCounts();
                    unusedDelayHandler(100L);
                }
            }
            MethodInfo.onClickEventEnd();
        }
    };

    public PbXHTradeOrderFragment() {
    }
    int filterOffset;
    private TextView nowChangeText;

    /**
     * With STOCK_MARKET and STOCK_CODE arguments, preselects that code and shows the radio group
     * that fits its market. It then loads the fund rows, creates the per-fragment state, finds the
     * quote and trade modules, and applies the default order mode and the quote for the selected
     * code.
     */
    @Override
    public void initData()
    {
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            short market = bundle.getShort("STOCK_MARKET");
            String code = bundle.getString("STOCK_CODE");

            // A zero market or an empty code skips the preselection.
            if (market != 0 && !TextUtils.isEmpty(code))
            {
                currentCodeInfo = new PbCodeInfo(market, code);

                // Also stores the choice globally, as the other selection paths do.
                PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
                if (nameTable != null)
                {
                    PbNameTableItem ItemObject = new PbNameTableItem();
                    nameTable.getItemData(ItemObject, currentCodeInfo.MarketID, currentCodeInfo.ContractID );
                    if (PbDataTools.isStockCash_GuPiao(ItemObject.MarketID)) {
                        // This needs initView to have run already, because orderTypeGroup,
                        // futuresModeGroup, buyOpenBtn and sellOpenBtn are only assigned there.
                        orderTypeGroup.setVisibility(View.VISIBLE);
                        futuresModeGroup.setVisibility(View.GONE);
                    }else {
                        orderTypeGroup.setVisibility(View.GONE);
                        futuresModeGroup.setVisibility(View.VISIBLE);
                        buyOpenBtn.setEnabled(true);
                        sellOpenBtn.setEnabled(true);
                    }
                }
            }
        }

        // Needs a current trade account to read cached fund rows; without one, fundRecords stays
        // empty.
        loadZjRecords();

        holdCounts = new int[4];
        holdStockData = new JSONObject();
        ownerPageId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        receiverPageId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ",0 , moduleObject);
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        // The trend and tick lists are shared with PbGlobalData, which is why the reply handler
        // and the clear methods refill and empty them in place.
        trendRecords = PbGlobalData.getInstance().getTrendDataArray();
        this.dealRecords = PbGlobalData.getInstance().getDealDataArray();
        cjListRecords = new ArrayList<PbCJListData>();
        requestCodes = new int[20];
        // Records are created only once, so they survive repeated initData calls.
        if (mTradeRecordQBPC == null){
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }

        if (mTradeRecordKJFS == null){
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }

        if (mTradeRecordZDWTPC == null){
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }

        if (mTradeRecordZDWTPJ == null){
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }

        if (mTradeRecordZDWT == null){
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }

        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1);  //从配置文件中读取
        // With false, resets the price mode from the settings. For a code with a quote record, it
        // also sets the box text, queries ticks and trend and subscribes quotes.
        updateDataOfCurrentOption(false, currentCodeInfo);
    }

    /**
     * Inflates the layout, binds every view and listener, and builds the tab buttons and the first
     * tab view from the configured tab list. It hands messageHandler to the inherited
     * mBaseHandler.
     */
    @Override
    public View initView()
    {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_xh_order_frag, null);

        nowPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_nowprice);
        nowChangeText = (TextView) mView.findViewById(R.id.xh_jy_tv_nowzd);

        buyStockRadio = (RadioButton)mView.findViewById(R.id.pb_xh_gpmr_radio);
        sellStockRadio = (RadioButton)mView.findViewById(R.id.pb_xh_gpmc_radio);

        futuresModeGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);
        futuresModeGroup.setOnCheckedChangeListener(this);

        orderTypeGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_gp_viewchoose);
        orderTypeGroup.setOnCheckedChangeListener(this);

        buyOpenBtn = mView.findViewById(R.id.order_buy_in_open);
        buyOpenBtn.setOnClickListener(this);

        sellOpenBtn = mView.findViewById(R.id.order_sell_in_open);
        sellOpenBtn.setOnClickListener(this);

        reducePriceBtn = mView.findViewById(R.id.qq_reduceprice);
        reducePriceBtn.setOnClickListener(this);

        addPriceBtn = mView.findViewById(R.id.qq_addprice);
        addPriceBtn.setOnClickListener(this);

        addAmountBtn = mView.findViewById(R.id.qq_addamount);
        addAmountBtn.setOnClickListener(this);

        reduceAmountBtn = mView.findViewById(R.id.qq_reduceamount);
        reduceAmountBtn.setOnClickListener(this);

        buyOpenTitle = (TextView)mView.findViewById(R.id.tv_order_buy_open);

        sellOpenTitle = (TextView)mView.findViewById(R.id.tv_order_sell_open);

        buyPriceLabel = (TextView)mView.findViewById(R.id.xh_jy_tv_buypricetext);
        bidPriceView = (PbAutoScaleTextView)mView.findViewById(R.id.xh_jy_tv_buyprice);
        bidVolumeView = (PbAutoScaleTextView)mView.findViewById(R.id.xh_jy_tv_buyamount);

        sellPriceLabel = (TextView)mView.findViewById(R.id.xh_jy_tv_sellpricetext);
        askPriceView = (PbAutoScaleTextView)mView.findViewById(R.id.xh_jy_tv_sellprice_val);
        askVolumeView = (PbAutoScaleTextView)mView.findViewById(R.id.xh_jy_tv_sellamount);

        bidPriceText = (TextView)mView.findViewById(R.id.zqupmin2);
        askPriceText = (TextView)mView.findViewById(R.id.zqdownmin2);
        downMinText = (TextView)mView.findViewById(R.id.zqdownmin);
        upMinText = (TextView)mView.findViewById(R.id.zqupmin);

        initOptionInput();
        bindPriceAndCountInputs();

        radioGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_viewchoose);
        futuresModeRadioGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);

        viewFlipper = (ViewFlipper)mView.findViewById(R.id.pb_xh_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);
        // The tab list is a "|" separated list of tab ids, each parsed with Integer.parseInt. For
        // example, "0|1|3" gives TAB_HOLDING, TAB_REVOCABLE and TAB_TREND in that order.
        String segmentTitlesBuf = PbGlobalData.getInstance().getXHOrderMenuSegmentTitiles();
        String[] split = segmentTitlesBuf.split("\\|");
        menuSegmentIds = new ArrayList<>();
        for (String str: split){
            menuSegmentIds.add(Integer.parseInt(str));
        }

        // buildTabButtons and addContentViews need menuSegmentIds, and fillKpSegmentTitles needs
        // futuresModeRadioGroup, both set just above.
        buildTabButtons(mActivity);
        addContentViews(mActivity);
        fillKpSegmentTitles();

        bindZjTextViews();

        // mPagerId and mBaseHandler are inherited fields, set here to this page's id and handler.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        mBaseHandler = messageHandler;

        return mView;
    }

    private void updateOrderFlagViews(){
        // Only the 204 value of currentOrderFlag selects buying. Otherwise selling is chosen only
        // when currentOrderFlag is 205, and any other value leaves the radios and buttons as they are.
        if (currentOrderFlag == Check_GPMR){
            buyStockRadio.setChecked(true);
            buyOpenBtn.setEnabled(true);
            sellOpenBtn.setEnabled(false);
        }else if (currentOrderFlag == Check_GPMC){
            sellStockRadio.setChecked(true);
            buyOpenBtn.setEnabled(false);
            sellOpenBtn.setEnabled(true);
        }
    }

    /**
     * Applies the saved price mode and chaoyi flag and shows the saved step setting in two labels.
     * It writes the mode label into the price box, redraws the order button prices and fills the
     * count box with DefaultOrderCount_XH.
     */
    private void loadOrderDefaults(){
        orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_XH", 0);
        chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_XH", false);

        bidPriceText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        askPriceText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        // The saved mode is used as an index into sKjbjTypesSH, with 0 as the default.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderMode]);
        updateOrderPriceBtn();
        int defOrderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);  //从配置文件中读取
        amountEdit.setText(String.valueOf(defOrderCount));
    }

    /**
     * Sets up the code box: its text watcher, drop-down size and anchor, the touch listener that
     * shows the letter keyboard, the search adapter and click handler, and the clear icon.
     */
    private void initOptionInput()
    {
        codeInput = (PbAutoCompleteTextView)mView.findViewById(R.id.xh_jy_option_choose);
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, codeInput));
        codeInput.setDropDownAnchor(R.id.xh_jy_option_choose);
        codeInput.setPopOffsetTo0();
        codeInput.setThreshold(1);
        codeInput.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        codeInput.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // 此行用于禁止Android系统本身的键盘呼出
                    codeInput.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(codeInput);

                    if (letterKeyBoard == null)
                    {
                        letterKeyBoard = new PbStockZMKeyBoard(mActivity, digitKeyListener, codeInput, false);
                    }
                    else
                    {
                        letterKeyBoard.ResetKeyboard(codeInput);
                    }

                    // An empty box is given a fixed filter text through setFilterText before the
                    // keyboard opens.
                    if (TextUtils.isEmpty(codeInput.getText()))
                    {
                        codeInput.setFilterText("Usless Text For All Result{");
                    }

                    letterKeyBoard.setOutsideTouchable(true);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation((View) mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the box still handle the touch itself.
                return false;
            }
        });
        int hqStockListItemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        // The drop-down shows up to five rows at the search result item height.
        codeInput.setMaxShowCount(5);
        codeInput.setItemHeight(hqStockListItemHeight);
        // 加载选项
        loadSearchList();

        PbFastSearchAdapter adapter = new PbFastSearchAdapter(mActivity, searchItems, filteredSearchItems, messageHandler);
        codeInput.setAdapter(adapter);
        codeInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MethodInfo.onItemClickEnter(view, position, PbXHTradeOrderFragment.class);
                // The position indexes searchItems, the first list the adapter was given.
                PbStockSearchDataItem item = searchItems.get(position);

                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = item.code;
                codeInfo.MarketID = item.market;
                codeInfo.GroupOffset = item.groupOffset;

                codeInfo.ContractName = item.name;

                currentCodeInfo = codeInfo;
                dismissPopups();

                // null and false make this a full switch: the default mode is reloaded, quotes are
                // queried and subscribed, and the step and order defaults are loaded.
                onCurrentOptionChanged(null, false, currentCodeInfo);
                MethodInfo.onItemClickEnd();
            }
        });
        clearIcon = (ImageView)mView.findViewById(R.id.xh_option_clear);
        clearIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                MethodInfo.onClickEventEnter(arg0, PbXHTradeOrderFragment.class);
                // Clearing the box also drops currentStock, so price and order actions stop until
                // a new code is chosen.
                codeInput.setText("");
                currentStock = null;
                MethodInfo.onClickEventEnd();
            }
        });
        if (currentStock != null){
            updateUnitByMarket(currentStock.MarketID, currentStock.GroupFlag);
        }
    }

    /**
     * Builds the search source. When the trade data's cached search list has at least one item, it
     * is used as it is. Otherwise the search codes for login type "10" are kept only if their code
     * is in the tradeable list with a trade market equal to the one derived from their quote
     * market. Each kept item is also added to the trade data's cache, so the next call takes the
     * first path.
     */
    private void loadSearchList()
    {
        searchItems = new ArrayList<PbStockSearchDataItem>();
        filteredSearchItems = new ArrayList<PbStockSearchDataItem>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }

        ArrayList<PbStockSearchDataItem> searchStockList = tradeData.getSearchStockList();
        if (searchStockList != null && searchStockList.size() >= 1)
        {
            filteredSearchItems.clear();
            filteredSearchItems.addAll(searchStockList);
        }
        else
        {
            // 现货面板只填充与交易市场相对应的品种，其他品种不填充
            ArrayList<PbStockSearchDataItem> allItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("10");

            ArrayList<PbTradeDataItem> canTradeDataItems = tradeData.getCanTradeOptionList();
            // Without tradeable items, both lists stay empty.
            if (canTradeDataItems == null || canTradeDataItems.size() < 1)
            {
                return;
            }

            HashMap<String, String> map = new HashMap<String, String>();
            for (PbTradeDataItem item : canTradeDataItems)
            {
                map.put(item.hqCode, item.tradeMarket);
            }

            for (int i = 0; i < allItems.size(); ++i)
            {
                PbStockSearchDataItem itm = allItems.get(i);
                String market = map.get(itm.code);
                String qmarket = PbTradeData.GetTradeMarketFromHQMarket(itm.market, -1);
                // For example, an item whose code is listed under trade market M is kept only if
                // GetTradeMarketFromHQMarket also gives M for its quote market; a code listed
                // under another market is skipped.
                if (market != null && (market.equalsIgnoreCase(qmarket)))
                {
                    tradeData.addStockIntoSearchList(itm);
                    filteredSearchItems.add(itm);
                }
            }
        }
    }

    /**
     * Hides the system keyboard for the given box when an input method is active. The custom
     * keyboards call this before showing.
     */
    public void hideSoftInputMethod(EditText ev)
    {
        // 强制隐藏Android键盘
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
            imm.hideSoftInputFromWindow(ev.getWindowToken(), 2);
    }

    /**
     * Asks the trade module to resync the current account. This is all requestHoldStock does, so
     * holdings arrive through that resync.
     */
    private void refreshTradeData()
    {
        if (tradeRequestService != null)
        {
            tradeRequestService.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    /**
     * Applies a search hit that was chosen without a list click. It makes the code current and
     * global and loads the order defaults, then resets the mode and loads quotes through
     * updateDataOfCurrentOption. Finally it closes the keyboards and refreshes the price step,
     * last, so that refreshLastPrice sees the new currentStock.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem stockItem)
    {
        // 指定code 加载完成，后续流程等同于从列表项中点击
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = stockItem.code;
        codeInfo.MarketID = stockItem.market;
        codeInfo.GroupOffset = stockItem.groupOffset;
        codeInfo.ContractName = stockItem.name;
        currentCodeInfo = codeInfo;
        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

        loadOrderDefaults();

        updateDataOfCurrentOption(false, currentCodeInfo);

        dismissPopups();

        refreshLastPrice();
    }

    // 隐藏弹出的键盘
    private void dismissPopups()
    {
        if (letterKeyBoard != null && letterKeyBoard.isShowing())
        {
            letterKeyBoard.dismiss();
        }
        if (digitKeyboard != null && digitKeyboard.isShowing())
        {
            digitKeyboard.dismiss();
        }
    }

	ArrayList<PbStockSearchDataItem> stockSearchItems;

	/**
	 * Binds the price and count boxes. Touching either one shows its custom keyboard in place of
	 * the system one.
	 */
	private void bindPriceAndCountInputs() {
		priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
		amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
		priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit,null));
		priceEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					priceEdit.setInputType(InputType.TYPE_NULL);
					// The price box wraps onto up to five lines, so long mode labels stay visible.
					priceEdit.setHorizontallyScrolling(false);
					priceEdit.setMaxLines(5);

					hideSoftInputMethod(priceEdit);
					if (priceKeyBoard == null) {
						priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, true, clickListener, priceEdit);
						priceKeyBoard.hideToolBar();
					} else {
						priceKeyBoard.ResetKeyboard(priceEdit);
					}
					// setOrderType is called only for its effect on the keyboard's chaoyi key. It
					// clears chaoYiMode, so the flag is saved before and put back after.
					if (orderMode >= 0 && orderMode <= 2) {
						boolean chaoJia = chaoYiMode;
						setOrderType(orderMode);
						chaoYiMode = chaoJia;
					}

					priceKeyBoard.setOutsideTouchable(true);
					priceKeyBoard.setFocusable(false);
					priceKeyBoard.showAtLocation((View) mView.findViewById(R.id.qq_jy_frame),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				}
				return false;
			}
		});

		amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit,null));
		amountEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					amountEdit.setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(amountEdit);
					if (countKeyBoard == null) {
						// The count keyboard gets login type "10" as its first argument.
						countKeyBoard = new PbQHOrderCountKeyBoard("10", mActivity, clickListener, amountEdit);
					} else {
						countKeyBoard.ResetKeyboard(amountEdit);
					}
					countKeyBoard.setOutsideTouchable(true);
					countKeyBoard.setFocusable(false);
					countKeyBoard.showAtLocation((View) mView.findViewById(R.id.qq_jy_frame),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				return false;
			}
		});
	}

	private void resetCountKeyBoard() {
		if (countKeyBoard != null) {
			countKeyBoard.ResetKeyboard(amountEdit);
		}
	}

	/**
	 * Refreshes holdings, ticks, trend and orders, then shows the progress dialog, which a reply
	 * or the timeout closes.
	 */
	public void selfUpdate() {
		requestHoldStock();
		queryTick();
		queryTrend();
		requestDRWT();
		showProgress();
	}

	/**
	 * Works only when the fragment is not hidden. With a current code, it shows the radio group
	 * for that code's market and re-reads the price step and order defaults. Whether or not a code
	 * is chosen, it then asks for funds, orders and holdings.
	 */
	@Override
	/***
	 * 标签重新加载时刷新
	 */
	public void onResume() {
		if (!isHidden()) {
			hideSoftInputMethod(codeInput);
			if (currentStock != null) {
				if (PbDataTools.isStockCash_GuPiao(currentStock.MarketID)) {
					orderTypeGroup.setVisibility(View.VISIBLE);
					futuresModeGroup.setVisibility(View.GONE);
					updateOrderFlagViews();

				} else {
					orderTypeGroup.setVisibility(View.GONE);
					futuresModeGroup.setVisibility(View.VISIBLE);
					buyOpenBtn.setEnabled(true);
					sellOpenBtn.setEnabled(true);
					// Non-stock markets always start from the buy flag.
					currentOrderFlag = Check_GPMR;
				}
				refreshLastPrice();
				loadOrderDefaults();
				updateOrderPriceBtn();
				noOp();
			}
			// 重置问题
			resetCountKeyBoard();
			requestMoney();
			requestDRWT();
			requestHoldStock();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Split orders already queued still go out; no new ones are taken.
		workerThread.shutdown();
	}

	/**
	 * On becoming visible again, redraws the cancellable view or reloads holdings when one of
	 * those tabs shows. It re-subscribes quotes and makes messageHandler the trade data manager's
	 * handler again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (currentTab == TAB_REVOCABLE) {
				if (kcView != null)
					kcView.updateData();
			} else if (currentTab == TAB_HOLDING) {
				requestHoldStock();
			}
			// Passing the current code also records it again as currentCodeInfo.
			subscribeHQCodes(currentCodeInfo, null);
			PbJYDataManager.getInstance().setHandler(messageHandler);
		}
	}

	/**
	 * Renames the futures-mode radios from a comma-separated list, in the order of the group's
	 * children. Extra titles are ignored, and radios beyond the list keep their layout text; for
	 * example, "A,B" over four radios renames only the first two.
	 */
	private void fillKpSegmentTitles() {
		String kpSegmentTitles = PbGlobalData.getInstance().getXHOrderKPSegmentTitiles();
		String kpSegmentTitlesList[] = kpSegmentTitles.split("\\,");
		int count = futuresModeRadioGroup.getChildCount();
		for (int i = 0; i < futuresModeRadioGroup.getChildCount(); i++) {
			if (i < kpSegmentTitlesList.length) {
				RadioButton rb = (RadioButton) futuresModeRadioGroup.getChildAt(i);
				rb.setText(kpSegmentTitlesList[i]);
			} else
				break;
		}
	}

	/**
	 * Builds one radio per tab id. Position 0 is checked and gets the left background, positions 1
	 * to 3 the middle one and the rest the right one. The view id is the tab id itself, which is
	 * how onCheckedChanged maps a click to a tab.
	 */
	private void buildTabButtons(Context context) {
		if (radioButtonList == null)
			radioButtonList = new ArrayList<>();
		radioButtonList.clear();
		RadioGroup.LayoutParams rb1 = new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT);
		rb1.weight = 1;
		for (int i = 0; i < menuSegmentIds.size(); i++) {
			RadioButton radioButton = new RadioButton(context);
			if (i == 0) {
				radioButton.setChecked(true);
				radioButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_left_selector);
			} else if (i < 4) {
				radioButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_middle_selector);
			} else {
				radioButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_right_selector);
			}
			radioButton.setButtonDrawable(new ColorDrawable(0));
			@SuppressLint("ResourceType")
			ColorStateList colorStateList = mActivity.getResources()
					.getColorStateList(R.drawable.pb_jy_qh_xd_text_selector);
			radioButton.setTextColor(colorStateList);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mActivity.getResources().getDimension(R.dimen.pb_font_25));
			radioButton.setId(menuSegmentIds.get(i));
			radioButton.setText(tabTitles[menuSegmentIds.get(i)]);
			radioButton.setGravity(Gravity.CENTER);
			radioGroup.addView(radioButton, rb1);
			radioButtonList.add(radioButton);
		}
		// The listener is attached only after the loop, so checking the first button while
		// building does not trigger a tab switch.
		radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Creates the view for every configured tab but adds only the first one to the flipper;
	 * switchView attaches later tabs. The first id becomes both currentTab and mViewSwitcherIndex,
	 * so selecting it again does nothing.
	 */
	private void addContentViews(Context context) {
		for (int i = 0; i < menuSegmentIds.size(); i++) {
			switch (menuSegmentIds.get(i)) {
			case 0:
				ccView = new PbXhCCView(mActivity, messageHandler);
				if (i == 0) {
					if (ccView == null)
						ccView = new PbXhCCView(mActivity, messageHandler);
					viewFlipper.addView(ccView);
				}
				break;
			case 1:
				kcView = new PbXhKCView(mActivity, messageHandler);
				if (i == 0) {
					if (kcView == null)
						kcView = new PbXhKCView(mActivity, messageHandler);
					viewFlipper.addView(kcView);
				}
				break;
			case 2:
				goldMxView = new PbGoldMxView(mActivity, true, true, false);
				if (i == 0) {
					if (goldMxView == null) {
						goldMxView = new PbGoldMxView(mActivity, true, true, false);
					}
					if (currentMode == MODE_FILTER) {
						goldMxView.linearMx(true);
						goldMxView.linearXhzc(true);
					} else if (currentMode == MODE_GEGU) {
						goldMxView.linearMx(false);
					}
					viewFlipper.addView(goldMxView);
				}
				break;
			case 3:
				trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
				if (i == 0) {
					if (trendLineView == null)
						trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
					// The trend view is shown without its text row.
					trendLineView.layoutTrendText.setVisibility(View.GONE);
					viewFlipper.addView(trendLineView);
				}
				break;
			case 4:
				addSelfViewIfFirst(i);
				break;
			case 5:
				fiveView = new PbXhFiveView(mActivity, messageHandler);
				if (i == 0) {
					if (fiveView == null)
						fiveView = new PbXhFiveView(mActivity, messageHandler);
					viewFlipper.addView(fiveView);
				}
				break;
			default:
				break;
			}
		}
		if (menuSegmentIds.size() > 0) {
			mViewSwitcherIndex = menuSegmentIds.get(0);
			currentTab = menuSegmentIds.get(0);
		}
	}

	/**
	 * The self list view is created once and reused. Selecting an item in it makes that code
	 * current through setSelectedOption.
	 */
	private void addSelfViewIfFirst(int position) {
		if (selfView == null) {
			selfView = new PbXhSelfView(mActivity);
			selfView.setOnItemClickListener(new PbXhSelfView.onSelfItemClickListenner() {

				@Override
				public void onItemClickListener(PbNameTableItem currentItem, int currentPosition) {
					setSelectedOption(currentItem);
				}
			});
		}
		if (position == 0) {
			viewFlipper.addView(selfView);
		}
	}

	/**
	 * 绑定资金信息文本
	 */
	private void bindZjTextViews() {
		availableFundsText = (TextView) mView.findViewById(R.id.pb_jy_zj_text1);
		buyPriceText = (TextView) mView.findViewById(R.id.pb_jy_zj_text2);
		sellPriceText = (TextView) mView.findViewById(R.id.pb_jy_zj_amount1);
		hintText = (TextView) mView.findViewById(R.id.pb_jy_zj_amount2);
		// Index 0 of both arrays is the first fund row and index 1 the second.
		priceTextViews = new TextView[] { availableFundsText, buyPriceText };
		volumeTextViews = new TextView[] { sellPriceText, hintText };
	}

	/**
	 * 加载ini资金列表
	 */
	private void loadZjRecords() {
		fundRecords = new ArrayList<>();

		PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
		if (data == null) {
			return;
		}

		// A non-empty cached list is copied, and the ini file is not read.
		if (data.m_ZJDataList != null && data.m_ZJDataList.size() > 0) {
			fundRecords.addAll(data.m_ZJDataList);
			return;
		}
		String fileName = String.format("qsconfig_%s.ini", "");

		int isExist = 0;
		PbFileService fs = new PbFileService(mActivity.getApplicationContext());
		// A negative size means the first file is missing, so PbCashTradeConfig.ini is read
		// instead.
		if (fs.getFileSize(fileName) < 0) {
			isExist = 0;
		} else {
			isExist = 1;
		}

		PbIniFile conf = new PbIniFile();

		if (isExist != 0) {
			String strFile = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
			conf.setFilePathAndName(mActivity, strFile);
		} else {
			String fileSting = "PbCashTradeConfig.ini";
			String strFile = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileSting);
			conf.setFilePathAndName(mActivity, strFile);
		}
		int i = 0;
		// Section cash_money_wt holds icount entries named item1, item2 and so on. Each entry is
		// split on commas: piece 1 is the title and pieces 2 and 3 are the two field numbers. An
		// entry without a title is skipped, and missing numbers are left unset; for example,
		// "T,12" sets title T and only the first field.
		int count = conf.ReadInt("cash_money_wt", "icount", 0);
		for (i = 0; i < count; i++) {
			String item = String.format("item%d", i + 1);
			String strItem = conf.ReadString("cash_money_wt", item, "");
			if (!strItem.isEmpty()) {
				String title = PbSTD.GetValue(strItem, 1, ',');
				if (title.isEmpty()) {
					continue;
				} else {
					PbTradeZJRecord record = new PbTradeZJRecord();
					record.mTitle = title;
					String StepValue0 = PbSTD.GetValue(strItem, 2, ',');
					if (StepValue0.isEmpty()) {
						// Rows go into the trade data's list, so later calls reuse them.
						data.m_ZJDataList.add(record);
						continue;
					} else {
						record.mStepVaules[0] = PbSTD.StringToInt(StepValue0);
						String StepValue1 = PbSTD.GetValue(strItem, 3, ',');
						if (StepValue1.isEmpty()) {
							data.m_ZJDataList.add(record);
							continue;
						} else {
							record.mStepVaules[1] = PbSTD.StringToInt(StepValue1);
							data.m_ZJDataList.add(record);
						}
					}
				}
			}
		}
		// With no usable rows, two built-in rows with fixed titles and field numbers are added.
		if (data.m_ZJDataList.size() <= 0) {
			String[] mTilteTexts = { "可用资金", "风险度" };
			int[] mStepVauls0 = { 93, 345 };
			int[] mStepVauls1 = { -1, 107 };

			for (int j = 0; j < 2; j++) {
				PbTradeZJRecord record = new PbTradeZJRecord();
				record.mTitle = mTilteTexts[j];
				record.mStepVaules[0] = mStepVauls0[j];
				record.mStepVaules[1] = mStepVauls1[j];
				data.m_ZJDataList.add(record);
			}
		}

		fundRecords.addAll(data.m_ZJDataList);

	}

	private void refreshMoneyInfo() {
		fetchMoneyData();
		fillMoneyTexts();
	}

	/**
	 * Replaces moneyData with the current account's fund data, which may be null.
	 */
	private void fetchMoneyData() {
		if (moneyData == null) {
			moneyData = new JSONObject();
		}
		moneyData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
	}

	/**
	 * Writes every shown fund row's title and value for each data row, so with several data rows
	 * the last one's values remain. An empty value shows "--", and a reply with no data array puts
	 * "--" in both value views.
	 */
	private void fillMoneyTexts() {
		if (moneyData == null)
			return;
		JSONArray array = (JSONArray) moneyData.get("data");
		// 有资金数据
		if (array != null) {
			int count = array.size();
			String textFrom0 = "--";
			for (int listIndex = 0; listIndex < count; listIndex++) {
				JSONObject jsonItem = (JSONObject) array.get(listIndex);
				// Stops at the smaller of fundRecords and the two label pairs.
				for (int j = 0; j < fundRecords.size() && j < priceTextViews.length; j++) {
					PbTradeZJRecord record = fundRecords.get(j);
					priceTextViews[j].setText(record.mTitle + ":");
					String text = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0],
							record.mStepVaules[1], jsonItem);
					if (text != null && !text.isEmpty()) {
						volumeTextViews[j].setText(text);
					} else {
						volumeTextViews[j].setText(textFrom0);
					}
				}
			}
			// 资金数据异常
		} else {
			sellPriceText.setText("--");
			hintText.setText("--");
		}
	}

	/**
	 * 输入框文字变化后将光标移至末尾
	 *
	 */
	class TradeTextWatcher implements TextWatcher {
		private TextView displayView;
		private EditText editText;

		/**
		 * @param editText
		 *            监听的输入框
		 * @param displayView
		 *            输入要显示的位置
		 */
		public TradeTextWatcher(EditText editText, TextView displayView) {

			this.editText = editText;
			this.displayView = displayView;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * 文字改变后调用 afterTextChanged
		 */
		@Override
		public void afterTextChanged(Editable editable) {
			// Needed because the custom keyboards replace the whole text with setText instead of
			// typing at the cursor.
			int len = editText.getText().length();
			editText.setSelection(len);
		}

	}

	/**
	 * 获取buy flag
	 */
	private char getDirectionFlag() {
		char bRet = '0';
		if (orderMode == 9) {
			bRet = '1';
		}
		return bRet;
	}

	/**
	 * @return 委托价格
	 */
	private String getPriceText(char bflag) {
		// Resolves the order price for direction bflag. A typed price (mode -1) returns the box
		// text. Fixed modes read quote fields: 0 gives field 72 for '1' and 73 otherwise, 1 gives
		// field 5, 2 is the reverse of mode 0, 3 gives field 70 and 4 field 71. Any other fixed
		// mode returns the IDS_QHShiJiaWeitTuo string. With chaoyi on, modes 0 to 2 read the same
		// fields and move them one priceStep, passing false for '1' and true otherwise. A missing
		// or "----" field gives "0", and chaoyi with any other mode gives "".
		String priceText = "";
		if (currentStock == null) {
			return "";
		}

		if (orderMode == -1 || chaoYiMode == true) {
			if (chaoYiMode) {
				if (orderMode == 0) {
					if (bflag == '1') {
						priceText = PbViewTools.getStringByFieldID(currentStock, 72);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, false,
									currentStock.PriceDecimal);
						} else {
							return "0";
						}
					} else {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, true, currentStock.PriceDecimal);
						} else {
							return "0";
						}

					}
				} else if (orderMode == 1) {

					if (bflag == '1') {
						priceText = PbViewTools.getStringByFieldID(currentStock, 5);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, false,
									currentStock.PriceDecimal);
						} else {
							return "0";
						}
					} else {
						priceText = PbViewTools.getStringByFieldID(currentStock, 5);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, true, currentStock.PriceDecimal);
						} else {
							return "0";
						}

					}
				} else if (orderMode == 2) {
					if (bflag == '1') {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, false,
									currentStock.PriceDecimal);
						} else {
							return "0";
						}
					} else {
						priceText = PbViewTools.getStringByFieldID(currentStock, 72);
						if (priceText != null && !priceText.isEmpty() && !priceText.equalsIgnoreCase("----")) {
							priceText = PbViewTools.getPriceByStep(priceText, priceStep, true, currentStock.PriceDecimal);
						} else {
							return "0";
						}

					}
				}
			} else {
				priceText = priceEdit.getText().toString();
			}
		} else {
			if (orderMode == 0) {
				priceText = bflag == '1' ? PbViewTools.getStringByFieldID(currentStock, 72)
						: PbViewTools.getStringByFieldID(currentStock, 73);
			} else if (orderMode == 1) {
				priceText = PbViewTools.getStringByFieldID(currentStock, 5);
			} else if (orderMode == 2) {
				priceText = bflag == '1' ? PbViewTools.getStringByFieldID(currentStock, 73)
						: PbViewTools.getStringByFieldID(currentStock, 72);
			} else if (orderMode == 3) {
				priceText = PbViewTools.getStringByFieldID(currentStock, 70);
			} else if (orderMode == 4) {
				priceText = PbViewTools.getStringByFieldID(currentStock, 71);
			} else {
				priceText = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
			}
		}
		return priceText;
	}

	/**
	 * Tab radios use view ids 0 to 5, the tab ids, and go to switchView. The futures-mode radios
	 * set buyModeCode, and the stock radios set currentOrderFlag.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == 0) {
			switchView(TAB_HOLDING, true);
		} else if (checkedId == 1) {
			switchView(TAB_REVOCABLE, true);
		} else if (checkedId == 2) {
			switchView(TAB_DETAIL, true);
		} else if (checkedId == 3) {
			switchView(TAB_TREND, true);
		} else if (checkedId == 4) {
			switchView(TAB_SELF, true);
		} else if (checkedId == 5) {
			switchView(TAB_FIVE_LEVEL, true);
		} else if (checkedId == R.id.pb_xh_qhzd_radio) {
			buyModeCode = Check_QHZD;
			noOp();
		} else if (checkedId == R.id.pb_xh_qhkc_radio) {
			buyModeCode = Check_QHKC;
			noOp();
		} else if (checkedId == R.id.pb_xh_qhpc_radio) {
			buyModeCode = Check_QHPC;
			noOp();
		} else if (checkedId == R.id.pb_xh_qhpj_radio) {
			buyModeCode = Check_QHPJ;
			noOp();
		} else if (checkedId == R.id.pb_xh_gpmr_radio) {
			currentOrderFlag = Check_GPMR;
			noOp();
		} else if (checkedId == R.id.pb_xh_gpmc_radio) {
			currentOrderFlag = Check_GPMC;
			noOp();
		}
	}

    /**
     * Switches tabs only when the id differs from mViewSwitcherIndex. Each case makes its view if
     * needed and attaches it when isDropdown is true. It then starts that tab's data: holdings are
     * requested, the cancellable view redraws, ticks or trend are queried, or the self list
     * redraws and re-subscribes. The five-level view is only attached.
     */
    private void switchView(int index, boolean isDropdown) {
        switch (index) {
            case TAB_HOLDING: //持仓
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbXhCCView(mActivity, messageHandler);
                    }
                    if (isDropdown) {
                        attachView(index, ccView);
                    }
                    requestHoldStock();
                }
                break;
            case TAB_REVOCABLE:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbXhKCView(mActivity, messageHandler);
                    }
                    kcView.updateData();
                    if (isDropdown) {
                        attachView(index, kcView);
                    }
                }
                break;
            case TAB_DETAIL: //逐笔成交
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (goldMxView == null) {
                        goldMxView = new PbGoldMxView(mActivity, true, true, false);
                    }

                    if (currentMode == MODE_FILTER) {
                        goldMxView.linearMx(true);
                        goldMxView.linearXhzc(true);
                    } else if (currentMode == MODE_GEGU) {
                        goldMxView.linearMx(false);
                    }
                    if (isDropdown) {
                        attachView(index, goldMxView);
                    }
                    queryTick();
                }
                break;
            case TAB_TREND: //分时
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendLineView == null) {
                        trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
                    }
                    if (isDropdown) {
                        attachView(index, trendLineView);
                    }
                    queryTrend();
                }
                break;
            case TAB_SELF: // 自选
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    // 更新自选列表视图
                    selfView.updateData();
                    if (isDropdown) {
                        attachView(index, selfView);
                    }
                    subscribeHQCodes(null, null);
                }
                break;
            case TAB_FIVE_LEVEL: // 五档
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (fiveView == null) {
                        fiveView = new PbXhFiveView(mActivity, messageHandler);
                    }
                    if (isDropdown) {
                        attachView(index, fiveView);
                    }
                }
                break;
        }
    }

    /**
     * Swaps the flipper's view: the new one is added after the old, shown, and the old one at
     * index 0 removed. For example, [holdings] becomes [holdings, cancellable], shows cancellable,
     * then becomes [cancellable]. Choosing the tab already shown changes nothing.
     */
    private void attachView(int newTab, View view) {
        if (newTab == currentTab) {
            return;
        }

        viewFlipper.addView(view);
        currentTab = newTab;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /***
     * 获取当前持仓数据
     */
    private JSONObject getHoldStockData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        return tradeData.GetHoldStock();
    }

    /**
     * Returns the holdings row at position. It returns null when there is no data array or the
     * position is past the end, such as position 3 with three rows.
     */
    private JSONObject getHoldStockItem(int position) {
        JSONObject dataset = getHoldStockData();
        JSONArray data = null;
        if (dataset != null) {
            data = (JSONArray) dataset.get("data");
        }
        if (data == null) {
            return null;
        }
        if (position > data.size() - 1) {
            return null;
        }
        return ((JSONObject) data.get(position));
    }

    /**
     * item 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbXHTradeOrderFragment.class);
        MethodInfo.onItemClickEnd();
    }

    /**
     * Handles the price and count +/- buttons and the two order buttons. Every early return calls
     * onClickEventEnd first, so each enter call is paired with an end call.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,PbXHTradeOrderFragment.class);
        int id = v.getId();
        if (id ==  R.id.qq_reduceprice) {
            if (currentStock == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String price = "";
            // A typed price is stepped as it is. Otherwise the price the mode would use is
            // fetched, and a mode with no price shows a toast and stops. The result is stepped
            // with the flag false and becomes a typed price, so the mode switches to -1.
            if (orderMode==-1&&!chaoYiMode) {
                price = priceEdit.getText().toString();
            } else {
                price = getOrderPriceText('0', false);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, false, currentStock.PriceDecimal));
            orderMode = -1;
            setOrderType(-1);
            updateOrderPriceBtn();
            clearHoldCounts();
            unusedDelayHandler(100L);
        } else if (id ==  R.id.qq_addprice) {
            if (currentStock == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String price = "";
            // Same as the minus key, but it fetches with '1' and true and steps with the flag
            // true.
            if (orderMode==-1&&!chaoYiMode) {
                price = priceEdit.getText().toString();
            } else {
                price = getOrderPriceText('1', true);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, true, currentStock.PriceDecimal));
            orderMode = -1;
            setOrderType(-1);
            updateOrderPriceBtn();
            clearHoldCounts();
            updateOrderPriceBtn();
            unusedDelayHandler(100L);
        } else if (id ==  R.id.qq_reduceamount) {
            if (currentStock == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amount = amountEdit.getText().toString();
            // The count is parsed as an int, or through a double and truncated, so "12.7" becomes
            // 12. A negative count is reset to "0", and the result never goes below 0: 3 with a
            // step of 5 gives 0.
            if (amount.length() > 0) {
                int amountVal;
                try {
                    amountVal = Integer.parseInt(amount);
                } catch (Exception e) {
                    double doubleVal = Double.parseDouble(amount);
                    amountVal = (int) doubleVal;
                }

                if (amountVal < 0) {
                    amountEdit.setText("0");
                    MethodInfo.onClickEventEnd();
                    return;
                }
                amountVal = amountVal - amountStep;
                if (amountVal < 0) {
                    amountVal = 0;
                }
                amountEdit.setText(String.valueOf(amountVal));

            }
        } else if (id ==  R.id.qq_addamount) {
            if (currentStock == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amount = amountEdit.getText().toString();
            // No upper bound: 10 with a step of 1 gives 11. An empty box stays empty.
            if (amount.length() > 0) {
                int amountVal;
                try {
                    amountVal = Integer.parseInt(amount);
                } catch (Exception e) {
                    double doubleVal = Double.parseDouble(amount);
                    amountVal = (int) doubleVal;
                }
                amountVal = amountVal + amountStep;
                amountEdit.setText(String.valueOf(amountVal));
            }
        } else if (id ==  R.id.order_buy_in_open) {
            submitOrder(Btn_WT_BuyOpen);

        } else if (id ==  R.id.order_sell_in_open) {
            submitOrder(Btn_WT_SellOpen);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Makes the tapped holding's code current. It clears the cached deal and trend data and turns
     * the trade market and code into quote ones. The quote cache's ids are used when it has the
     * code, and the converted ones otherwise; the full code switch then runs.
     */
    private void selectHoldStock(int position) {
        //先清空原来的数据
        clearDealRecords();
        clearTrendRecords();
        JSONObject holdStock = getHoldStockItem(position);
        if (holdStock != null) {
            String contractID = holdStock.getAsString(PbSTEPDefine.STEP_HYDM);
            String marketCode = holdStock.getAsString(PbSTEPDefine.STEP_SCDM);
            StringBuffer hqContractID = new StringBuffer();
            StringBuffer hqMarketCode = new StringBuffer();
            int hqMarketCodeInt = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, hqContractID, hqMarketCode);
            PbStockRecord data = new PbStockRecord();
            PbCodeInfo codeInfo = new PbCodeInfo();
            PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
            if (hqDataOther.getData(data, (short) hqMarketCodeInt, hqContractID.toString(), false)) {
                codeInfo.ContractID = data.ContractID;
                codeInfo.MarketID = data.MarketID;
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                currentCodeInfo = codeInfo;
            }else {
                codeInfo.ContractID = hqContractID.toString();
                codeInfo.MarketID = (short) hqMarketCodeInt;
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                currentCodeInfo = codeInfo;
            }
            PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);
            onCurrentOptionChanged(null, false, currentCodeInfo);
        }
    }

    /**
     * Opens the quote detail page for a tapped holding. When isVisitorWithoutToken and
     * isNeedCheckRegLogin both hold, the register page opens instead. A holding whose market
     * converts to 0, or whose market has no name table, is ignored.
     */
    private void openStockDetail(int position) {
        JSONObject holdStock = getHoldStockItem(position);
        if (holdStock == null) {
            return;
        }

        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }

        String marketCode = holdStock.getAsString(PbSTEPDefine.STEP_SCDM);
        String contractID = holdStock.getAsString(PbSTEPDefine.STEP_HYDM);

        StringBuffer hqContractID = new StringBuffer();
        StringBuffer hqMarketCode = new StringBuffer();
        int hqMarketCodeInt = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, hqContractID, hqMarketCode);
        if (hqMarketCodeInt == 0 || hqContractID.toString() == null) {
            return;
        }

        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarketCodeInt);
        if (nameTable != null) {
            PbNameTableItem nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, (short) hqMarketCodeInt, hqContractID.toString());
            Intent tmpIntent = new Intent();
            tmpIntent.putExtra("market", nameTableItem.MarketID);
            tmpIntent.putExtra("code", nameTableItem.ContractID);
            tmpIntent.putExtra("groupflag", nameTableItem.GroupFlag);
            tmpIntent.putExtra("hideflag", "1");
            tmpIntent.putExtra("langflag", "1");
            PbUICommand tmpCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, tmpIntent, false);
            PbUIManager.getInstance().execUICommand(tmpCommand);
        }
    }

    //撤单
    private void showCancelOrderDialog(int cdPos) {
        //重置交易定时器
        PbJYDataManager.getInstance().resetOnlineTime();

        //暂存撤单信息
        final PbTradeLocalRecord record = new PbTradeLocalRecord();

        // Builds a cancel record from cancellable row cdPos. A position past the end of the list
        // does nothing.
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray drwtdata = data.GetDRWT_CD();

        if (drwtdata == null) return;
        if (cdPos > drwtdata.size() - 1) return;

        JSONObject entrusdata = (JSONObject) drwtdata.get(cdPos);
        if (entrusdata == null) return;

        entrusdata.getAsString(PbSTEPDefine.STEP_WTBH);
        String optionName = entrusdata.getAsString(PbSTEPDefine.STEP_HYDMMC);//合约名称

        record.mStockCode = entrusdata.getAsString(PbSTEPDefine.STEP_HYDM); // 合约代码
        record.mWTBH = entrusdata.getAsString(PbSTEPDefine.STEP_WTBH);// 委托编号
        record.mWTSHJ = entrusdata.getAsString(PbSTEPDefine.STEP_WTSJ);// 委托时间
        record.mGDZH = record.mGDZH;
        record.mMarketCode = entrusdata.getAsString(PbSTEPDefine.STEP_SCDM); //交易市场
        record.mXWH = data.GetXWHFromMarket(record.mMarketCode); //席位号
        record.mXDXW = entrusdata.getAsString(PbSTEPDefine.STEP_XDXW); // 下单类型

        record.mWTZT = entrusdata.getAsString(PbSTEPDefine.STEP_WTZT);
        record.mWTZTMC = entrusdata.getAsString(PbSTEPDefine.STEP_WTZTMC);
        record.mBiaodiCode = entrusdata.getAsString(PbSTEPDefine.STEP_BDDM);
        record.mBiaodiMC = entrusdata.getAsString(PbSTEPDefine.STEP_BDMC);
        record.mWTPrice = entrusdata.getAsString(PbSTEPDefine.STEP_WTJG);//委托价格

        String zwtsl = entrusdata.getAsString(PbSTEPDefine.STEP_WTSL);//总委托数量
        String cjsl = entrusdata.getAsString(PbSTEPDefine.STEP_CJSL);//成交数量
        // The cancel quantity is the total minus the filled amount, with empty or missing values
        // counted as 0; 10 ordered with 4 filled gives 6.
        int zzwtsl = zwtsl != null ? (int) PbSTD.StringToValue(zwtsl.length() == 0 ? "0" : zwtsl) : 0;
        int ccjsl = cjsl != null ? (int) PbSTD.StringToValue(cjsl.length() == 0 ? "0" : cjsl) : 0;

        int cdsl = zzwtsl - ccjsl;
        record.mWTSL = String.valueOf(cdsl);

        // STEP_KZZD is passed unchanged as the last cancel argument.
        final String wtsm = entrusdata.getAsString(PbSTEPDefine.STEP_KZZD);

        // When the record has no shareholder account, one is looked up from the market.
        if(record.mGDZH == null)
        {
            String _gdzh = data.GetGDZHFromMarket(record.mMarketCode,"");  //获取股东账号
            record.mGDZH = _gdzh;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();

        // When "Is XDCDFS_Set_XH" is false, the cancel is sent at once. When it is true, the
        // default, the user is asked first with six label and value pairs. Either way the request
        // number goes to slot 12 and the progress dialog opens.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is XDCDFS_Set_XH", true)) {
            // 不是两步委托，直接委托

            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, ownerPageId,
                    receiverPageId, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode,
                    record.mXWH, record.mXDXW, wtsm);
            showProgress();
        } else {
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add("委托编号:");
            arrayList.add(record.mWTBH);
            arrayList.add("委托时间:");
            arrayList.add(record.mWTSHJ);
            arrayList.add("委托状态:");
            arrayList.add(record.mWTZTMC);
            arrayList.add("合约名称:");
            arrayList.add(optionName);
            arrayList.add("委托价格:");
            arrayList.add(record.mWTPrice);
            arrayList.add("撤单数量:");
            arrayList.add(record.mWTSL);
            confirmDialog.setTitle("撤单确认").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(arrayList).setPositiveButton("确认", new View.OnClickListener() {
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbXHTradeOrderFragment.class);
                    //发起交易撤单请求
                    requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                            ownerPageId, receiverPageId, record.mWTBH, record.mWTSHJ, record.mGDZH,
                            record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, wtsm);
                    // Both buttons reset the dialog's custom rows, so the next use of the shared
                    // dialog starts empty.
                    confirmDialog.reSetSelfDefinedTenTxt();
                    showProgress();
                    MethodInfo.onClickEventEnd();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbXHTradeOrderFragment.class);
                    confirmDialog.reSetSelfDefinedTenTxt();
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }

    // 全部平仓
    private void showCloseAllDialog(int index) {
        //重置交易定时器
        PbJYDataManager.getInstance().resetOnlineTime();
        // Prepares a close of a whole holding at the quote price of the close-all mode. It sends
        // the close through requestWTWithFlag, after a confirm dialog unless that setting is off.
        JSONObject holdStock = getHoldStockItem(index);
        if (holdStock == null) return;

        String contractID = holdStock.getAsString(PbSTEPDefine.STEP_HYDM);
        String marketCode = holdStock.getAsString(PbSTEPDefine.STEP_SCDM);
        float canPC = PbSTD.StringToValue(holdStock.getAsString(PbSTEPDefine.STEP_MMLB));
        boolean isBuyDirection;
        // A STEP_MMLB value of 0 marks the position as a buy, which selects the side for the
        // frozen-amount lookup below.
        if (canPC == 0) {
            isBuyDirection = true;
        } else {
            isBuyDirection = false;
        }

        char ccbz = '2';
        String kpbzStr = holdStock.getAsString(PbSTEPDefine.STEP_JZCBZ);
        if (kpbzStr != null && !kpbzStr.isEmpty()) {
            ccbz = kpbzStr.charAt(0);
        }

        // openStatus is 1 only when STEP_JZCBZ starts with '2' or is missing or empty; any other
        // first character gives 0.
        int openStatus;
        if (ccbz == '1' || ccbz != '2') {
            openStatus = 0;
        } else {
            openStatus = 1;
        }
        String optionName = holdStock.getAsString(PbSTEPDefine.STEP_HYDMMC);
        if (optionName == null || optionName.isEmpty()) {
            optionName = contractID;
        }
        String sL = holdStock.getAsString(PbSTEPDefine.STEP_KYSL);
        /*平仓对话框中委托数量显示的是可平仓性。*/
        if (sL.equalsIgnoreCase("-99999999")) {
            int kpccValue;
            if (openStatus == 0) {
                kpccValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketCode, isBuyDirection, 0);
            } else {
                kpccValue = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractID, marketCode, isBuyDirection, 0);
            }
            int holdVolume = Integer.parseInt(holdStock.getAsString(PbSTEPDefine.STEP_DQSL));
            holdVolume = holdVolume - kpccValue;
            if (holdVolume < 0) {
                holdVolume = 0;
            }
            sL = PbSTD.IntToString(holdVolume);
        }
        String JJ = holdStock.getAsString(PbSTEPDefine.STEP_MRJJ);// 均价
        String.format("%s        均价：%s    %s张", optionName, JJ, sL);

        mTradeRecordQBPC.clear();
        mTradeRecordQBPC.mMarketCode = marketCode;
        mTradeRecordQBPC.mStockCode = contractID;
        char pzDirection = (holdStock.getAsString(PbSTEPDefine.STEP_MMLB)).charAt(0);
        String jyStr = "";

        // The close goes against the position: a '0' position closes with '1', and any other with
        // '0'.
        if (pzDirection == '0') //买
        {
            jyStr = "卖出平仓";
            mTradeRecordQBPC.mMMLB = '1';
        } else //卖
        {
            jyStr = "买入平仓";
            mTradeRecordQBPC.mMMLB = '0';
        }
        /*获取行情*/
        StringBuffer contractid = new StringBuffer();
        StringBuffer market = new StringBuffer();
        int marketCodeInt = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, contractid, market);
        PbStockRecord data = new PbStockRecord();
        PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
        hqDataOther.getData(data, (short) marketCodeInt, contractid.toString(), false);
        int quanPingMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultQuanPingMode_XH", 0);

        // true makes the chaoyi choice come from DefaultQuanPingMode_CHAOYI_XH.
        String orderPrice = getOrderInputText(quanPingMode, data, mTradeRecordQBPC.mMMLB, true);
        // Modes 0 to 2 refuse a zero price with a prompt. Other modes send the price as it comes.
        boolean bPriceInit = (quanPingMode == 0 || quanPingMode == 2 || quanPingMode == 1)
                && PbSTD.StringToValue(orderPrice) == DEFAULT_VALUE;
        if (bPriceInit) {
            PbAlertDialog dlg = new PbAlertDialog(mActivity).builder();
            dlg.setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v,PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }

        mTradeRecordQBPC.mWTPrice = orderPrice;
        mTradeRecordQBPC.mWTSL = sL;
        // KPBZ is '2' when openStatus is 1 and '1' otherwise.
        if (openStatus != 0) {
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);

        mTradeRecordQBPC.mGDZH = gdzh;//股东账号
        mTradeRecordQBPC.mXWH = xwh;//席位号
        mTradeRecordQBPC.mSJType = '0';

        // true tracks the request in slot 10, or in the token list when it is split, so its reply
        // closes the wait.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is XDCDFS_Set_XH", true)) {
            // 发送交易委托
            requestWTWithFlag(mTradeRecordQBPC, true);
        } else {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            } else {
                confirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            confirmDialog.clear();
            confirmDialog.setTitle("委托确认").setOptionInfo(optionName, mTradeRecordQBPC.mStockCode, orderPrice, sL, null)
                    .setOptionJYLX(jyStr).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认全部平仓", new View.OnClickListener() {

                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view,PbXHTradeOrderFragment.class);
                            // 发送交易委托
                            requestWTWithFlag(mTradeRecordQBPC, true);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbXHTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }
    private RadioGroup khZlGroup;
    private RadioGroup modeRadioGroup;
    /**
     * Nothing in this class assigns it, so it keeps its default of 0, and the zero-price checks in
     * submitOrder always run.
     */
    private int currentInputDirection;

    /**
     * Quick reverse: closes the whole available amount of a holding and opens the same amount in
     * the close's direction, both priced by the DefaultKJFSMode_XH mode. When confirms are off,
     * both records go to PbXhKJFSManager at once; otherwise they go after the confirm dialog.
     */
    private void confirmQuickOrder(int pos) {

        PbJYDataManager.getInstance().resetOnlineTime();


        JSONObject item = getHoldStockItem(pos);

        if (item == null) {
            return;
        }


        // isZero (a STEP_MMLB value of 0) selects the side for the frozen-amount lookup.
        boolean isZero = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
        String tradeCode = item.getAsString(PbSTEPDefine.STEP_HYDMMC);
        if (tradeCode == null || tradeCode.isEmpty()) {
            tradeCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
        }

        String stockCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
        String marketCode = item.getAsString(PbSTEPDefine.STEP_SCDM);
        String kpbzStr = item.getAsString(PbSTEPDefine.STEP_JZCBZ);
        char kpbz = '2';
        if (kpbzStr != null) {
            kpbz = kpbzStr.charAt(0);
        }
        // kcpcFlag is true only for a '2' flag, the default when STEP_JZCBZ is missing, and
        // selects GetJCDJSL over GetDJSL. For example, 8 held with 2 frozen gives "6", and a
        // negative result gives "0".
        boolean kcpcFlag = false;
        if (kpbz == '1') {
            kcpcFlag = false;
        } else if (kpbz == '2') {
            kcpcFlag = true;
        }
        String kyslStr = item.getAsString(PbSTEPDefine.STEP_KYSL);
        if (kyslStr.equalsIgnoreCase("-99999999")) {
            int djsl;
            if (kcpcFlag) {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isZero, 0);

            } else {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isZero, 0);
            }
            kyslStr = PbSTD.IntToString(Integer.valueOf(item.getAsString(PbSTEPDefine.STEP_DQSL)) - djsl >= 0 ? (Integer.valueOf(item.getAsString(PbSTEPDefine.STEP_DQSL)) - djsl) : 0);
        }
        //全平操作记录
        mTradeRecordQBPC.clear();
        //自动平开操作记录
        mTradeRecordKJFS.clear();
        mTradeRecordQBPC.mMarketCode = marketCode;
        mTradeRecordKJFS.mMarketCode = marketCode;
        mTradeRecordQBPC.mStockCode = stockCode;
        mTradeRecordKJFS.mStockCode = stockCode;


        String buysell;
        // Close and open both take the direction opposite the position. A '0' holding gives '1'
        // for both records, so the close is labelled a sell close and the open a sell open.
        if (item.getAsString(PbSTEPDefine.STEP_MMLB).charAt(0) == '0') {
            buysell = "卖出平仓";
            mTradeRecordQBPC.mMMLB = '1';
        } else {
            buysell = "买入平仓";
            mTradeRecordQBPC.mMMLB = '0';
        }
        String openClose = "";
        if (mTradeRecordQBPC.mMMLB == '0') {
            openClose = "买入开仓";
            mTradeRecordKJFS.mMMLB = '0';
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            openClose = "卖出开仓";
            mTradeRecordKJFS.mMMLB = '1';
        }
        StringBuffer hqStockCode = new StringBuffer();
        StringBuffer hqMarketCode = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, hqStockCode, hqMarketCode);

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) hqMarketID, hqStockCode.toString(), false);

        int openClosePriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultKJFSMode_XH", 0);

        // false makes the chaoyi choice come from DefaultKJFSMode_CHAOYI_XH.
        String closedPrice = getOrderInputText(openClosePriceMode, stockRecord, mTradeRecordQBPC.mMMLB, false);
        String openPrice = getOrderInputText(openClosePriceMode, stockRecord, mTradeRecordKJFS.mMMLB, false);


        // Modes 0 to 2 need both prices non-zero; a missing quote stops before any price is stored
        // in the records.
        if (openClosePriceMode == 0 || openClosePriceMode == 2 || openClosePriceMode == 1) {
            float fClosePrice = PbSTD.StringToValue(closedPrice);
            float fOpenPrice = PbSTD.StringToValue(openPrice);
            if (fClosePrice == 0 || fOpenPrice == 0) {
                new PbAlertDialog(mActivity).builder().setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
                return;
            }
        }

        mTradeRecordQBPC.mWTPrice = closedPrice;
        mTradeRecordKJFS.mWTPrice = openPrice;

        mTradeRecordQBPC.mWTSL = kyslStr;
        mTradeRecordKJFS.mWTSL = kyslStr;


        if (kcpcFlag) {
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        // The close gets KPBZ '2' or '1' from the holding's flag, and the open always gets '0'.
        mTradeRecordKJFS.mKPBZ = '0';//开仓
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);


        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';

        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';


        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();
        // The account id is taken now, so the confirm button sends for the account that was
        // current when the dialog opened.
        final int cid = PbJYDataManager.getInstance().getCurrentCid();
        final boolean xdcdfsNotSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        if (!xdcdfsNotSet) {
            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbXhKJFSManager.getInstance().processKJFS(ownerPageId, receiverPageId, cid);
        } else {
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(tradeCode,
                            mTradeRecordQBPC.mStockCode,
                            mTradeRecordQBPC.mWTPrice,
                            mTradeRecordQBPC.mWTSL,
                            null).setOptionJYLX(buysell).setKJFS()
                    .setOptionInfo_fs(tradeCode, mTradeRecordKJFS.mStockCode,
                            mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(openClose)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                            PbXhKJFSManager.getInstance().processKJFS(ownerPageId, receiverPageId, cid);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }

    /**
     * Makes a self-list item current. It clears the cached ticks and trend, copies the item's ids,
     * group flag and name, stores the code globally and runs the full code switch.
     */
    private void setSelectedOption(PbNameTableItem item) {
        clearDealRecords();
        clearTrendRecords();
        PbCodeInfo selectedOption = new PbCodeInfo();
        selectedOption.MarketID = item.MarketID;
        selectedOption.ContractID = item.ContractID;
        selectedOption.GroupFlag = item.GroupFlag;
        selectedOption.ContractName = item.ContractName;
        selectedOption.GroupFlag = item.GroupFlag;

        currentCodeInfo = selectedOption;

        //记录当前合约
        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);


        JSONObject json = getHoldStockData();
        if (json != null) {
            JSONArray jsonArray = (JSONArray) json.get("data");
        }
        onCurrentOptionChanged("", false, currentCodeInfo);

    }

    /**
     * 从持仓列表中计算合约的可用数量
     *
     * @param selectedOption currentOption
     * @param jsonArray      持仓信息
     * @return Nullable
     */
    @Nullable
    @Deprecated
    private String calcAvailableVolume(PbCodeInfo selectedOption, JSONArray jsonArray) {
        if (jsonArray == null || selectedOption == null) {
            return null;
        }

        String currentKyslStr = "0";
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject item = (JSONObject) jsonArray.get(i);
            String code = item.getAsString(PbSTEPDefine.STEP_HYDM);
            String marketCode = item.getAsString(PbSTEPDefine.STEP_SCDM);
            if (code.equalsIgnoreCase(selectedOption.ContractID)
                    && marketCode.equalsIgnoreCase(String.valueOf(selectedOption.MarketID))) {
                currentKyslStr = item.getAsString(PbSTEPDefine.STEP_KYSL);
                float pcjj = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_MMLB));
                boolean isZero = pcjj == 0;
                String kpbz = item.getAsString(PbSTEPDefine.STEP_JZCBZ);
                char kcpcFlag = '2';
                if (kpbz != null) {
                    kcpcFlag = kpbz.charAt(0);
                }
                boolean kcpcFlag_b = false;
                if (kcpcFlag == '1') {
                    kcpcFlag_b = false;
                } else if (kcpcFlag == '2') {
                    kcpcFlag_b = true;
                }

                if (currentKyslStr.equalsIgnoreCase("-99999999")) {
                    int djsl;
                    if (!kcpcFlag_b) {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, marketCode, isZero, 0);
                    } else {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, marketCode, isZero, 0);
                    }
                    currentKyslStr = PbSTD.IntToString(Integer.valueOf(item.getAsString(PbSTEPDefine.STEP_DQSL)) - djsl >= 0 ? (Integer.valueOf(item.getAsString(PbSTEPDefine.STEP_DQSL)) - djsl) : 0);
                }
            }
        }
        if (currentKyslStr.equalsIgnoreCase("0")) {
            currentKyslStr = "";
        }
        return currentKyslStr;
    }

    /**
     * Validates the boxes, sets the direction and KPBZ from the button and mode, and resolves the
     * price. It then either sends at once or shows a confirm dialog. QHZD on a non-stock market
     * takes the automatic path, which first splits the amount into close-today, close and open
     * parts from the holdings.
     */
    private void submitOrder(int buttonType) {
        if (currentStock == null) {
            return;
        }
        PbJYDataManager.getInstance().resetOnlineTime();
        // An empty price or count box stops with a prompt before anything is set.
        if (priceEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }
        String volume = amountEdit.getText().toString();
        if (volume.isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入委托数量")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }

        boolean isAutoAction = false;
        String title = "";
        String label = "";


        // Stock markets always send KPBZ '0'. Other markets take it from buyModeCode, and only
        // QHZD sets isAutoAction.
        if (buttonType == Btn_WT_BuyOpen) {
            if (PbDataTools.isStockCash_GuPiao(currentStock.MarketID)) {
                title = "确认买入";
                bsDirection = '0';
                lastInputChar = '0';
                label = "买入";
            } else {
                if (buyModeCode == Check_QHZD) {
                    isAutoAction = true;
                    title = "确认自动买入开仓";
                    bsDirection = '0';
                    lastInputChar = '0';
                    label = "买入开仓";
                } else if (buyModeCode == Check_QHKC) {
                    title = "确认买入开仓";
                    bsDirection = '0';
                    lastInputChar = '0';
                    label = "买入开仓";
                } else if (buyModeCode == Check_QHPC) {
                    title = "确认买入平仓";
                    bsDirection = '0';
                    lastInputChar = '1';
                    label = "买入平仓";
                } else if (buyModeCode == Check_QHPJ) {
                    title = "确认买入平今";
                    bsDirection = '0';
                    lastInputChar = '2';
                    label = "买入平今";
                }
            }
        } else if (buttonType == Btn_WT_SellOpen) {
            if (PbDataTools.isStockCash_GuPiao(currentStock.MarketID)) {
                title = "确认卖出";
                bsDirection = '1';
                lastInputChar = '0';
                label = "卖出";
            } else {
                if (buyModeCode == Check_QHZD) {
                    isAutoAction = true;
                    title = "确认自动卖出开仓";
                    bsDirection = '1';
                    lastInputChar = '0';
                    label = "卖出开仓";
                } else if (buyModeCode == Check_QHKC) {
                    title = "确认卖出开仓";
                    bsDirection = '1';
                    lastInputChar = '0';
                    label = "卖出开仓";
                } else if (buyModeCode == Check_QHPC) {
                    title = "确认卖出平仓";
                    bsDirection = '1';
                    lastInputChar = '1';
                    label = "卖出平仓";
                } else if (buyModeCode == Check_QHPJ) {
                    title = "确认卖出平今";
                    bsDirection = '1';
                    lastInputChar = '2';
                    label = "卖出平今";
                }
            }
        }

        if (isAutoAction == false) {
            // Uses the direction just set, so modes 0 and 2 read the field for this side.
            String priceText = getPriceText(bsDirection);
            if ((currentInputDirection == 0)
                    || currentInputDirection == 2
                    || (currentInputDirection == 1)) {
                // A price that StringToValue reads as 0 stops with a prompt.
                if (PbSTD.StringToValue(priceText) == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                    return;
                }
            }
            entrustRemark = priceText;
            if (fixedPrice != null) {
                if (fixedPrice.isEmpty() == false) {
                    if (entrustRemark.equalsIgnoreCase("市价")) {
                        entrustRemark = fixedPrice;
                    }
                }
            }
            // Defaults to true, which shows a confirm dialog; false sends immediately.
            final boolean xdcdfsNotSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);

            if (!xdcdfsNotSet) {
                submitOrders();
            } else {
                //弹框
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                } else {
                    confirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                confirmDialog.clear();
                // The confirm shows the name, exchange code, price and count, and its button
                // carries the title chosen above.
                confirmDialog.setTitle("委托确认")
                        .setOptionInfo(currentStock.ContractName,
                                currentStock.ExchContractID,
                                entrustRemark,
                                volume,
                                null).setOptionJYLX(label)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                                submitOrders();
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
            }
        } else {
            //自动买卖操作处理
            String priceText = getPriceText(bsDirection);
            if ((currentInputDirection == 0)
                    || currentInputDirection == 2
                    || (currentInputDirection == 1)) {
                if (PbSTD.StringToValue(priceText) == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                    return;
                }
            }
            entrustRemark = priceText;
            if (fixedPrice != null) {
                if (fixedPrice.isEmpty() == false) {
                    if (entrustRemark.equalsIgnoreCase("市价")) {
                        entrustRemark = fixedPrice;
                    }
                }
            }
            // The whole order as one record. Its trade market and code are converted from the
            // quote record, with the shareholder account and seat found for that market.
            PbTradeLocalRecord newRec = new PbTradeLocalRecord();
            String marketCodeTrade = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCodeTrade, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCodeTrade);
            String stockCodeTrade = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(currentStock.ContractID, currentStock.ExchContractID, currentStock.MarketID);

            newRec.mMarketCode = marketCodeTrade;
            newRec.mStockCode = stockCodeTrade;
            newRec.mMMLB = bsDirection;
            newRec.mKPBZ = lastInputChar;
            newRec.mWTSL = amountEdit.getText().toString();
            newRec.mWTPrice = entrustRemark;
            newRec.mGDZH = gdzh;
            newRec.mXWH = xwh;
            //组合平开
            fillCloseRecords(newRec);
            //下单
            final boolean xdcdfsNotSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);

            // Without a confirm, the non-empty parts go out in close-today, close, open order
            // through the single workerThread, which keeps that order. newRec itself is sent only
            // when all three parts are 0.
            if (!xdcdfsNotSet) {
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                    requestSplitOrder(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                    requestSplitOrder(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                    requestSplitOrder(mTradeRecordZDWT);
                }
                if (!(Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0 || Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0
                        || Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0)) {
                    requestSplitOrder(newRec);
                }
            } else {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                } else {
                    confirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                confirmDialog.clear();
                // With a confirm, the dialog lists the non-empty parts and sends them when
                // confirmed.
                showConfirmDialog(newRec);
            }
        }
    }

    // 平今、平仓、开仓三类委托按数量是否大于0组合后弹出确认框
    private void showConfirmDialog(PbTradeLocalRecord buyRecord){
        String jyType = "";
        String jyType_fs = "";
        String jyType_zd = "";
        byte intervalCount = 0;
        byte intervalFlag = 0;
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            intervalCount++;
            intervalFlag |= 0x04;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            intervalCount++;
            intervalFlag |= 0x02;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            intervalCount++;
            intervalFlag |= 0x01;
        }

        // With three parts, the shared records are sent directly on confirm, in close-today,
        // close, open order.
        if (intervalCount == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                jyType = "买入平今";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                jyType = "卖出平今";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                jyType_fs = "买入平仓";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                jyType_fs = "卖出平仓";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                jyType_zd = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                jyType_zd = "卖出开仓";
            }
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(currentStock.ContractName, currentStock.ExchContractID,
                            mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(jyType)
                    .setKJFS()
                    .setOptionInfo_fs(currentStock.ContractName, currentStock.ExchContractID,
                            mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(jyType_fs)
                    .setKJZD()
                    .setOptionInfo_zd(currentStock.ContractName, currentStock.ExchContractID,
                            mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(jyType_zd)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            requestSplitOrder(mTradeRecordZDWTPJ);
                            requestSplitOrder(mTradeRecordZDWTPC);
                            requestSplitOrder(mTradeRecordZDWT);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }

        if (intervalCount == 2) {
            final PbTradeLocalRecord newBuyRecord = new PbTradeLocalRecord();
            final PbTradeLocalRecord secondRecord = new PbTradeLocalRecord();

            // The pair is copied into new records, so a later fillCloseRecords that refills the
            // shared ones does not change what this dialog sends. For example, close-today 2 and
            // open 3 give flag 0x05: a close-today row followed by an open row.
            newBuyRecord.clear();
            secondRecord.clear();
            if (intervalFlag == 0x06) {
                newBuyRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyType = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyType = "卖出平今";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyType_fs = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyType_fs = "卖出平仓";
                }
            } else if (intervalFlag == 0x05) {
                newBuyRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyType = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyType = "卖出平今";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyType_fs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyType_fs = "卖出开仓";
                }
            } else if (intervalFlag == 0x03) {
                newBuyRecord.copy(mTradeRecordZDWTPC);
                secondRecord.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyType = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyType = "卖出平仓";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyType_fs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyType_fs = "卖出开仓";
                }
            }
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(currentStock.ContractName, currentStock.ExchContractID,
                            newBuyRecord.mWTPrice, newBuyRecord.mWTSL, null)
                    .setOptionJYLX(jyType)
                    .setKJFS()
                    .setOptionInfo_fs(currentStock.ContractName, currentStock.ExchContractID,
                            secondRecord.mWTPrice, secondRecord.mWTSL)
                    .setOptionJYLX_fs(jyType_fs)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            requestSplitOrder(newBuyRecord);
                            requestSplitOrder(secondRecord);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();

        }

        if (intervalCount == 1) {
            // A single part is copied the same way before the dialog holds on to it.
            final PbTradeLocalRecord sgBuyRecord = new PbTradeLocalRecord();

            sgBuyRecord.clear();
            if (intervalFlag == 0x04) {
                sgBuyRecord.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jyType = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jyType = "卖出平今";
                }
            } else if (intervalFlag == 0x02) {
                sgBuyRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jyType = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jyType = "卖出平仓";
                }
            } else if (intervalFlag == 0x01) {
                sgBuyRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    jyType = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jyType = "卖出开仓";
                }
            }
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(currentStock.ContractName, currentStock.ExchContractID,
                            sgBuyRecord.mWTPrice, sgBuyRecord.mWTSL, null)
                    .setOptionJYLX(jyType)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            requestSplitOrder(sgBuyRecord);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbXHTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }
    }

    // 自动分仓
    private void fillCloseRecords(PbTradeLocalRecord buyRecord) {
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        int pc_count = 0;
        int pj_count = 0;
        JSONObject result = getHoldStockData();

        if (result != null) {
            JSONArray array = (JSONArray) result.get("data");
            // Without a holdings array, the whole order becomes the open part and no split is
            // done.
            if (array == null) {
                mTradeRecordZDWT.mStockCode = buyRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = buyRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                mTradeRecordZDWT.mWTSL = buyRecord.mWTSL;
                return;
            } else {
                boolean bFindSpecificStock = false;
                for (int i = 0; i < array.size(); i++) {
                    JSONObject positionItem = (JSONObject) array.get(i);
                    String positionStockCode = positionItem.getAsString(PbSTEPDefine.STEP_HYDM);
                    String positionMarketID = positionItem.getAsString(PbSTEPDefine.STEP_SCDM);
                    String direction = positionItem.getAsString(PbSTEPDefine.STEP_MMLB);
                    // mmlb is the direction a holding must have to be closed by this order; a sell
                    // order ('1') looks for buy holdings ('0').
                    char mmlb = '1';
                    if (buyRecord.mMMLB == '1')
                        mmlb = '0';
                    else
                        mmlb = '1';
                    if (buyRecord.mStockCode.equalsIgnoreCase(positionStockCode) && buyRecord.mMarketCode.equalsIgnoreCase(positionMarketID) &&
                            mmlb == direction.charAt(0)) {
                        mTradeRecordZDWTPJ.mStockCode = positionStockCode;
                        mTradeRecordZDWTPJ.mMarketCode = positionMarketID;
                        mTradeRecordZDWTPC.mStockCode = positionStockCode;
                        mTradeRecordZDWTPC.mMarketCode = positionMarketID;
                        mTradeRecordZDWT.mStockCode = positionStockCode;
                        mTradeRecordZDWT.mMarketCode = positionMarketID;

                        if (PbTradeData.IsTradeMarketSupportPingJin(buyRecord.mMarketCode)) {
                            // A missing flag counts as '2', close-today; '1' or any other
                            // character counts as close.
                            String date = positionItem.getAsString(PbSTEPDefine.STEP_JZCBZ);
                            char positionType = '2';
                            if (date != null)
                                positionType = date.charAt(0);
                            boolean isPj = false;
                            if (positionType == '1')
                                isPj = false;
                            else if (positionType == '2')
                                isPj = true;

                            if (isPj) {
                                boolean isLastClosePriceZero = PbSTD.StringToValue(positionItem.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0F;

                                mTradeRecordZDWTPJ.mWTPrice = buyRecord.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                                String pcString = positionItem.getAsString(PbSTEPDefine.STEP_KYSL);
                                // When field 137 holds the marker string, the closable quantity is
                                // recomputed as field 135 minus the frozen amount from GetJCDJSL,
                                // clamped at 0. For example, 135 = "8" with 3 frozen gives 5. With
                                // 3 in 135 and 5 frozen, it gives 0, not -2.
                                if (pcString.equalsIgnoreCase("-99999999")) {
                                    int frozenAmount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(positionStockCode, positionMarketID, isLastClosePriceZero, 0);
                                    pcString = positionItem.getAsString(PbSTEPDefine.STEP_DQSL);
                                    int mcSl = Integer.valueOf(pcString) - frozenAmount;
                                    if (mcSl < 0)
                                        mcSl = 0;

                                    pcString = PbSTD.IntToString(mcSl);
                                }
                                pj_count = Integer.valueOf(pcString);
                                mTradeRecordZDWTPJ.mKPBZ = '2';
                                mTradeRecordZDWTPJ.mMMLB = buyRecord.mMMLB;
                                mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                                mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                                mTradeRecordZDWTPJ.mGDZH = buyRecord.mGDZH;
                                mTradeRecordZDWTPJ.mXWH = buyRecord.mXWH;
                                mTradeRecordZDWTPJ.mSJType = buyRecord.mSJType;
                                mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                                mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                                mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                            } else {
                                boolean isLastClosePriceZero = PbSTD.StringToValue(positionItem.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0F;

                                mTradeRecordZDWTPC.mWTPrice = buyRecord.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                                String pcString = positionItem.getAsString(PbSTEPDefine.STEP_KYSL);
                                // Here the marker is recomputed with GetDJSL instead of GetJCDJSL;
                                // 9 held with 9 frozen gives 0.
                                if (pcString.equalsIgnoreCase("-99999999")) {
                                    int frozenAmount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(positionStockCode, positionMarketID, isLastClosePriceZero, 0);
                                    pcString = positionItem.getAsString(PbSTEPDefine.STEP_DQSL);
                                    int mcSl = Integer.valueOf(pcString) - frozenAmount;
                                    if (mcSl < 0)
                                        mcSl = 0;

                                    pcString = PbSTD.IntToString(mcSl);
                                }
                                pc_count = Integer.valueOf(pcString);
                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = buyRecord.mMMLB;
                                mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                                mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                                mTradeRecordZDWTPC.mGDZH = buyRecord.mGDZH;
                                mTradeRecordZDWTPC.mXWH = buyRecord.mXWH;
                                mTradeRecordZDWTPC.mSJType = buyRecord.mSJType;
                                mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                                mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                                mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                            }

                        } else {
                            boolean isLastClosePriceZero = PbSTD.StringToValue(positionItem.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0F;

                            mTradeRecordZDWTPC.mWTPrice = buyRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                            String pcString = positionItem.getAsString(PbSTEPDefine.STEP_KYSL);
                            // Same computation for markets without close-today, so all their
                            // closable amount goes to the close part.
                            if (pcString.equalsIgnoreCase("-99999999")) {
                                int frozenAmount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(positionStockCode, positionMarketID, isLastClosePriceZero, 0);
                                pcString = positionItem.getAsString(PbSTEPDefine.STEP_DQSL);
                                int mcSl = Integer.valueOf(pcString) - frozenAmount;
                                if (mcSl < 0)
                                    mcSl = 0;

                                pcString = PbSTD.IntToString(mcSl);
                            }
                            pc_count = Integer.valueOf(pcString);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = buyRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = buyRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = buyRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = buyRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                            mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                        }
                        bFindSpecificStock = true;
                    }
                }

                // With no matching holding, the whole order becomes the open part.
                if (!bFindSpecificStock) {
                    mTradeRecordZDWT.mStockCode = buyRecord.mStockCode;
                    mTradeRecordZDWT.mMarketCode = buyRecord.mMarketCode;
                    mTradeRecordZDWT.mWTSL = buyRecord.mWTSL;
                    mTradeRecordZDWT.mWTPrice = buyRecord.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = buyRecord.mKPBZ;
                    mTradeRecordZDWT.mMMLB = buyRecord.mMMLB;
                    mTradeRecordZDWT.mGDZH = buyRecord.mGDZH;
                    mTradeRecordZDWT.mXWH = buyRecord.mXWH;
                    mTradeRecordZDWT.mSJType = buyRecord.mSJType;
                }
            }
        }

        // Worked split with 3 closable today and 4 closable: an order of 10 gives 3, 4 and 3 to
        // open; 5 gives 3, 2 and 0; 2 gives 2, 0 and 0.
        int iTotal = Integer.valueOf(buyRecord.mWTSL);
        if (iTotal >= (pj_count + pc_count)) {
            // 平今、平仓数量全部使用，余下的开仓
        } else if (iTotal > pj_count) {
            pc_count = iTotal - pj_count;
        } else {
            pj_count = iTotal;
            pc_count = 0;
        }

        int kpSl = iTotal - pc_count - pj_count;//（自动净仓）下开仓数量
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pj_count);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pc_count);
        mTradeRecordZDWT.mWTSL = String.valueOf(kpSl);
    }

    /**
     * Sends a non-automatic order for the current code. When DEFAULT_CHAIDAN_NUM_XH is positive
     * and below the amount, the amount goes out in chunks of that size, each posted to the handler
     * m_wtIntervalTime after the previous one. Otherwise one request is sent and its number saved
     * in slot 5.
     */
    private void submitOrders() {
        if (currentStock == null) {
            return;
        }

        // Trade market, shareholder account, seat and trade code are resolved once and shared by
        // all chunks.
        final String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupOffset);
        final String gdh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        final String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);

        final String itemCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(currentStock.ContractID, currentStock.ExchContractID, currentStock.MarketID);

        int iDefaultWtSlCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int amount = PbSTD.StringToInt(amountEdit.getText().toString());// 委托数量
        // With a split size of 10 and an amount of 25, it sends 10, 10 and 5; with a 200 ms
        // interval, they go at 0, 200 and 400 ms.
        if (iDefaultWtSlCount > 0 && iDefaultWtSlCount < amount) {// 超过默认拆单数量时拆单申报
            if (mWTRequestCodeArray == null)
                mWTRequestCodeArray = new ArrayList<Integer>();
            synchronized (mWTRequestCodeArray) {
                mWTRequestCodeArray.clear();
            }

            // The flags, price and direction flag are captured now, so edits made before a later
            // chunk runs do not change that chunk.
            final char bsFlag = bsDirection;
            final char kpFlag = lastInputChar;
            final String wtPrice = entrustRemark;
            final char directionFlag = getDirectionFlag();
            final long interval = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime; //时间间隔
            long delay = 0;
            // Each pass sends the split size, or the remainder once the amount is no larger.
            while (amount > 0) {
                int iDoubleSl = iDefaultWtSlCount;
                if (amount > iDefaultWtSlCount) {
                    amount = amount - iDefaultWtSlCount;
                } else {
                    iDoubleSl = amount;
                    amount = 0;
                }

                final String sDoubleSl = PbSTD.IntToString(iDoubleSl);
                // Each chunk is posted to the handler m_wtIntervalTime after the previous one, so
                // the calling thread is not blocked while the chunks go out.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int requestCode = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, tradeMarket, itemCode, bsFlag, kpFlag,
                                sDoubleSl, wtPrice, gdh, xwh, 0, directionFlag, "1");
                        synchronized (mWTRequestCodeArray) {
                            mWTRequestCodeArray.add(Integer.valueOf(requestCode));
                        }
                    }
                }, delay);
                delay += interval;
            }
            showProgress();
        } else {
            // The single request number goes to slot 5, which the reply handler matches.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, tradeMarket, itemCode, bsDirection, lastInputChar,
                    amountEdit.getText().toString(), entrustRemark, gdh, xwh, 0, getDirectionFlag(), "1");
            showProgress();
        }
    }

	private void requestSplitOrder(PbTradeLocalRecord newRecord) {
		// The split size is read from the settings on every call.
		int default_chaidan_num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int orderNum = PbSTD.StringToInt(newRecord.mWTSL);

		if (default_chaidan_num > 0 && default_chaidan_num < orderNum) { // 拆单条件下才拆单
			if(mWTRequestCodeArray == null){
				mWTRequestCodeArray = new ArrayList<Integer>();
			}
			synchronized (mWTRequestCodeArray) {
				mWTRequestCodeArray.clear();//清空保存的tokenid
			}
			// Each pass sends at most default_chaidan_num units and subtracts it, so the chunks
			// always add up to the whole order and the last chunk carries the remainder. For
			// example, 25 with a split size of 10 sends 10, 10 and 5.
			// The chunks go out on workerThread, which sleeps m_wtIntervalTime after each one, so
			// the click returns at once and showProgress runs before the chunks are sent.
			final int wtNum = orderNum;
			workerThread.execute(new Runnable() {
				@Override
				public void run() {
					int orderNum = wtNum;
					while (orderNum > 0) {
						int orderNumTmp;
						if (orderNum > default_chaidan_num) {
							orderNumTmp = default_chaidan_num;
						} else {
							orderNumTmp = orderNum;
						}
						orderNum -= orderNumTmp;
						String valueTmp = PbSTD.IntToString(orderNumTmp);
						int nTokenID = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, newRecord.mMarketCode, newRecord.mStockCode,
								newRecord.mMMLB, newRecord.mKPBZ, valueTmp, newRecord.mWTPrice,
								newRecord.mGDZH, newRecord.mXWH,  newRecord.mBDFlag, newRecord.mSJType, "1");
						synchronized (mWTRequestCodeArray) {
							mWTRequestCodeArray.add(nTokenID);
						}
						try {
							// The sleep follows every chunk, the last one included, so a part
							// queued after this one starts at least one interval later.
							Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			showProgress();
		} else {
			// An order that is not split stores its single token in requestCodes[5], not in
			// mWTRequestCodeArray. It is sent on workerThread too, behind the chunks of a part
			// queued before it, so the parts of one order still go out in the order asked.
			workerThread.execute(new Runnable() {
				@Override
				public void run() {
					requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, newRecord.mMarketCode, newRecord.mStockCode,
							newRecord.mMMLB, newRecord.mKPBZ, newRecord.mWTSL, newRecord.mWTPrice,
							newRecord.mGDZH, newRecord.mXWH,  newRecord.mBDFlag, newRecord.mSJType, "1");
				}
			});
			showProgress();
		}
	}

	/**
	 * Finds order wtbh in the cancellable list. If its status allows cancelling, it fills record
	 * from that row and sends the cancel, saving the number in slot 12. Rows with the same number
	 * whose status does not allow it are passed over, and nothing is sent if no row qualifies.
	 */
	public void requestWTCD(PbTradeLocalRecord record, String wtbh) {
		JSONArray listDRWT = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		if (listDRWT == null) {
			return;
		}
		PbLog.d("WTCD", "drwt" + listDRWT.size());
		for (int i = 0; i < listDRWT.size(); ++i) {
			JSONObject data = (JSONObject) listDRWT.get(i);
			String wtbh_temp = data.getAsString(PbSTEPDefine.STEP_WTBH);
			record.mStockCode = data.getAsString(PbSTEPDefine.STEP_HYDM);
			String xwh_temp = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
			if (wtbh_temp.equalsIgnoreCase(wtbh)) {
				String status = data.getAsString(PbSTEPDefine.STEP_WTZT);
				if (PbDataTools.isCDStatusEnabled(status)) {
					record.mWTBH = data.getAsString(PbSTEPDefine.STEP_WTBH);
					record.mWTSHJ = data.getAsString(PbSTEPDefine.STEP_WTRQ);// 委托时间
					record.mGDZH = record.mGDZH;
					record.mMarketCode = data.getAsString(PbSTEPDefine.STEP_SCDM);// 交易市场
					record.mXWH = xwh_temp;
					record.mXDXW = data.getAsString(PbSTEPDefine.STEP_XDXW);// 下单席位
					record.mWTZT = data.getAsString(PbSTEPDefine.STEP_WTZT);
					record.mWTZTMC = data.getAsString(PbSTEPDefine.STEP_WTZTMC);
					record.mBiaodiCode = data.getAsString(PbSTEPDefine.STEP_BDDM);
					record.mBiaodiMC = data.getAsString(PbSTEPDefine.STEP_BDMC);
					record.mWTPrice = data.getAsString(PbSTEPDefine.STEP_WTJG);// 委托价格
					record.mWTSL = data.getAsString(PbSTEPDefine.STEP_WTSL);// 委托数量
					String themarket = data.getAsString(PbSTEPDefine.STEP_KZZD);
					PbLog.d("WTCD", record.mWTBH);

					requestCodes[12] = PbJYDataManager.getInstance()
							.Request_WTCD(-1, ownerPageId, receiverPageId, record.mWTBH,
									record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
									record.mXDXW, themarket);
					return;
				} else {
					PbLog.d("WTCD", "drwtcontinuetempWTBH");
					continue;
				}
			}
		}
	}

	/**
	 * Sends a close-all record with POBO_TRADE_TC_GFD and POBO_TRADE_VC_AV, splitting it under the
	 * same rule as requestSplitOrder. When rfrFlag is true, split chunks go into the token list
	 * and a single request into slot 10, so the reply handler can end the wait.
	 */
	public void requestWTWithFlag(PbTradeLocalRecord newRecord, boolean rfrFlag) {
		int default_chaidan_num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int orderNum = PbSTD.StringToInt(newRecord.mWTSL);
		String stockMarket = newRecord.mMarketCode;
		String stockCode = newRecord.mStockCode;

		if (default_chaidan_num > 0 && default_chaidan_num < orderNum) { // 拆单条件下才拆单
			if (rfrFlag) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<Integer>();
				}
				synchronized (mWTRequestCodeArray) {
					mWTRequestCodeArray.clear();//清空保存的tokenid
				}
			}
			// As in requestSplitOrder, the chunks go out on workerThread so the click returns at once.
			final int wtNum = orderNum;
			workerThread.execute(new Runnable() {
				@Override
				public void run() {
					int orderNum = wtNum;
					while (orderNum > 0) {
						int orderNumTmp;
						if (orderNum > default_chaidan_num) {
							orderNumTmp = default_chaidan_num;
						} else {
							orderNumTmp = orderNum;
						}
						orderNum -= orderNumTmp;
						String valueTmp = PbSTD.IntToString(orderNumTmp);
						char timeCondition = PbJYDefine.POBO_TRADE_TC_GFD;
						char volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
						int nTokenID = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, stockMarket, stockCode,
								newRecord.mMMLB, newRecord.mKPBZ, valueTmp, newRecord.mWTPrice,
								newRecord.mGDZH, newRecord.mXWH, newRecord.mBDFlag, newRecord.mSJType, '2', timeCondition, volumeCondition, '1', "0", "2");
						if (rfrFlag) {
							synchronized (mWTRequestCodeArray) {
								mWTRequestCodeArray.add(nTokenID);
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
		} else {
			char timeCondition = PbJYDefine.POBO_TRADE_TC_GFD;
			char volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
			if (rfrFlag) {
				requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId, stockMarket, stockCode,
						newRecord.mMMLB, newRecord.mKPBZ, newRecord.mWTSL, newRecord.mWTPrice,
						newRecord.mGDZH, newRecord.mXWH, newRecord.mBDFlag, newRecord.mSJType, '2', timeCondition, volumeCondition, '1', "0", newRecord.mTBBZ, "2");
			}
			showProgress();
		}
	}

	/**
	 * Looks up the current code's price step. priceStep is set to 0 first; the step list rows are
	 * then converted to quote codes, and the first row matching both the contract id and the trade
	 * market supplies STEP_ZXBDJW, shown trimmed in both step labels. A code not in the list keeps
	 * step 0 and leaves the labels unchanged.
	 */
	private void refreshLastPrice() {
		priceStep = 0;
		if (currentStock == null) {
			return;
		}

		String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupOffset);
		PbTradeData trade_data = PbJYDataManager.getInstance().getCurrentTradeData();
		if (trade_data == null)
			return;
		JSONArray jsonArray = (JSONArray) trade_data.GetStepOptionDealedList().get("data");
		if (jsonArray != null) {
			int array_size = jsonArray.size();
			for (int i = 0; i < array_size; i++) {
				JSONObject record_object = (JSONObject)jsonArray.get(i);
				String market_code = record_object.getAsString(PbSTEPDefine.STEP_SCDM);
				String trade_code = record_object.getAsString(PbSTEPDefine.STEP_HYDM);

				StringBuffer hqCode = new StringBuffer();
				PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market_code, trade_code, hqCode, new StringBuffer());

				if (hqCode.toString().equalsIgnoreCase(currentStock.ContractID) &&
						market_code.equalsIgnoreCase(tradeMarketCode)) {
					String tick = record_object.getAsString(PbSTEPDefine.STEP_ZXBDJW);
					priceStep = PbSTD.StringToValue(tick);
					String displayTick = PbSTD.subZeroAndDot(tick);
					downMinText.setText(displayTick);
					upMinText.setText(displayTick);
					break;
				}
			}
		}
	}

	/**
	 * Price for close-all and quick reverse, by price mode. Mode 0 reads field 72 for direction
	 * '1' and 73 otherwise, moved one priceStep when that flow's chaoyi setting is on. Mode 1
	 * reads field 5, mode 2 is the reverse of mode 0, and modes 3 and 4 read fields 70 and 71; any
	 * other mode returns "". Mode 0 uses currentStock's decimals and priceStep, so it returns ""
	 * while no code is current.
	 */
	private String getOrderInputText(int orderWay, PbStockRecord stockRecord, char direction, boolean closeOutAll) {//委托方式，股票信息，买卖方向
		String result = "";
		switch (orderWay) {
			case 0: {
				boolean chaoyiModeState;
				if (closeOutAll) {
					chaoyiModeState = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_XH",	false);
				} else {
					chaoyiModeState = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_XH",	false);
				}
				if (currentStock == null)
					break;
				if (direction == '1') {
					result = PbViewTools.getStringByFieldID(stockRecord, 72);
					if (chaoyiModeState) {
						result = PbViewTools.getPriceByStep(result, priceStep, false, currentStock.PriceDecimal);
					}
				} else {
					result =  PbViewTools.getStringByFieldID(stockRecord, 73);
					if (chaoyiModeState) {
						result = PbViewTools.getPriceByStep(result, priceStep, true, currentStock.PriceDecimal);
					}
				}
				break;
			}
			case 1:
				result = PbViewTools.getStringByFieldID(stockRecord, 5); // 最新价
				break;
			case 2:
				result = direction == '1' ? PbViewTools.getStringByFieldID(stockRecord, 73)
						: PbViewTools.getStringByFieldID(stockRecord, 72);
				break;
			case 3:
				result = PbViewTools.getStringByFieldID(stockRecord, 70);
				break;
			case 4:
				result = PbViewTools.getStringByFieldID(stockRecord, 71);
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * Starting price for the +/- price keys. Fixed modes 0 and 2 read field 73 when isClickOrder
	 * is true and 72 otherwise, falling back to the other field when empty. Mode 1 reads field 5,
	 * with 73 as the fallback. In chaoyi these prices are moved one priceStep with the flag set to
	 * isClickOrder. A typed price returns the box text, and any mode not covered returns "".
	 */
	private String getOrderPriceText(char orderDirection, Boolean isClickOrder) {  //便于更新界面的价格表示方式
		String priceText = "";
		if (currentStock == null)
			return "";

		if (this.orderMode != -1 && !this.chaoYiMode) {
			switch (this.orderMode) {
				case 0:
				case 2:
					if (isClickOrder) {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
						if (priceText.isEmpty()) {
							priceText = PbViewTools.getStringByFieldID(currentStock, 72);
						}
						break;
					}
					priceText = PbViewTools.getStringByFieldID(currentStock, 72);
					if (priceText.isEmpty()) {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
					}
					break;
				case 1:
					priceText = PbViewTools.getStringByFieldID(currentStock, 5); // 最新价
					if (priceText.isEmpty()) {
						priceText = PbViewTools.getStringByFieldID(currentStock, 73);
					}
					break;
				default:
					break;
			}
		} else if (this.chaoYiMode) {
			if (this.orderMode != 0 && this.orderMode != 2) {
				if (this.orderMode == 1) {
					String value_3 = PbViewTools.getStringByFieldID(currentStock, 5); // 最新价
					if (value_3.isEmpty()) {
						value_3 = PbViewTools.getStringByFieldID(currentStock, 73);
					}
					if (isClickOrder) {
						priceText = PbViewTools.getPriceByStep(value_3, priceStep, true, currentStock.PriceDecimal);
					} else {
						priceText = PbViewTools.getPriceByStep(value_3, priceStep, false, currentStock.PriceDecimal);
					}
				}
			} else if (isClickOrder) {
				String value_0 = PbViewTools.getStringByFieldID(currentStock, 73);
				priceText = PbViewTools.getPriceByStep(value_0.isEmpty() ? PbViewTools.getStringByFieldID(currentStock, 72)
						: value_0, priceStep, true, currentStock.PriceDecimal);
			} else {
				String value_1 = PbViewTools.getStringByFieldID(currentStock, 72);
				priceText = PbViewTools.getPriceByStep(value_1.isEmpty() ? PbViewTools.getStringByFieldID(currentStock, 73)
						: value_1, priceStep, false, currentStock.PriceDecimal);
			}
		} else {
			priceText = priceEdit.getText().toString();
		}
		return priceText;
	}

	/**
	 * Empties the cached ticks and the built rows, and redraws the detail view empty.
	 */
	private void clearDealRecords() {
		dealRecords.clear();// 分笔成交缓存
		cjListRecords.clear();// GOLDVIEW 分笔成交缓存
		if (goldMxView != null) {
			goldMxView.updateData(cjListRecords);// 更新分笔成交
		}
	}

	/**
	 * Empties the shared trend list in place and redraws the chart.
	 */
	private void clearTrendRecords() {
		trendRecords.clear();
		if (trendLineView != null) {
			trendLineView.updateAllView();
		}
	}

	/**
	 * With isStockChagned false, first resets the price mode and chaoyi flag from the settings.
	 * currentStock then comes from the quote cache, or else from loadStockRecord; when neither
	 * finds the code, currentStock keeps the value it had. With false and a code that has a
	 * record, it also fills the box and queries ticks and trend and subscribes quotes.
	 */
	public void updateDataOfCurrentOption(boolean isStockChagned,
										  PbCodeInfo newCodeInfo) {
		if (!isStockChagned) {
			// 切换委托方式为下单界面的默认下单方式
			this.orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_XH", 0);
			this.chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_XH", false);
			setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderMode]);
		}

		if (newCodeInfo != null) {
			PbStockRecord record = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData_Other().getData(record, newCodeInfo.MarketID, newCodeInfo.ContractID, false)) {
				currentStock = record;
			} else {
				loadStockRecord(newCodeInfo);
			}

			if (!isStockChagned) {
				if (currentStock != null) {
					codeInput.setText(currentStock.ContractName, false);
					queryTick();
					queryTrend();
					subscribeHQCodes(newCodeInfo, null);
				}
				unusedDelayHandler(100L);
			}
		}
	}

	/**
	 * Blanks the quote labels, zeroes the counters and the step, reloads the order defaults,
	 * resets the holdings selection and clears the cached ticks and trend. Used when the current
	 * code is dropped.
	 */
	public void resetHQViews() {
		nowPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));
		nowPriceText.setTextColor(PbViewTools.getColor(0));
		buyPriceLabel.setText(getResources().getString(R.string.IDS_QH_NULL));
		buyPriceLabel.setTextColor(PbViewTools.getColor(0));
		bidPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
		bidVolumeView.setText(getResources().getString(R.string.IDS_QH_NULL));

		askPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
		askVolumeView.setText(getResources().getString(R.string.IDS_QH_NULL));

		unusedPostDelay();

		clearHoldCounts();
		noOp();

		priceStep = 0;
		downMinText.setText("");
		upMinText.setText("");
		loadOrderDefaults();

		if (ccView != null) {
			ccView.resetCurrentIndex();
		}

		clearDealRecords();
		clearTrendRecords();
	}

	/**
	 * Applies a code change. true only reloads the quote and redraws the prices. false also sets
	 * the box text, the step, the order defaults and the radio group for the market. With no quote
	 * record, the box is emptied and the quote views reset.
	 */
	public void onCurrentOptionChanged(String oldStockCode_1, boolean isStockMarketChanged, PbCodeInfo newCodeInfo) {
		updateDataOfCurrentOption(isStockMarketChanged, newCodeInfo);
		updateOrderPriceBtn();

		if (currentStock == null) {
			codeInput.setText("");
			resetHQViews();
		} else {
			if (!isStockMarketChanged) {
				codeInput.setText(currentStock.ContractName, false);
				refreshLastPrice();
				loadOrderDefaults();
				noOp();
				if (PbDataTools.isStockCash_GuPiao(currentStock.MarketID)) {
					orderTypeGroup.setVisibility(View.VISIBLE);
					futuresModeGroup.setVisibility(View.GONE);
					updateOrderFlagViews();
				} else {
					orderTypeGroup.setVisibility(View.GONE);
					futuresModeGroup.setVisibility(View.VISIBLE);
					buyOpenBtn.setEnabled(true);
					sellOpenBtn.setEnabled(true);
					currentOrderFlag = Check_GPMR;
				}
			}

			// Quote fields 5, 17, 72, 60, 73 and 61 fill nowPriceText, buyPriceLabel and the two
			// price and volume pairs.
			String dbkcx = PbViewTools.getStringByFieldID(currentStock, 5); // 最新价
			nowPriceText.setTextColor(PbViewTools.getColorByFieldID(currentStock, 5));
			nowPriceText.setText(dbkcx);
			String field17Text = PbViewTools.getStringByFieldID(currentStock, 17);
			buyPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentStock, 17));
			buyPriceLabel.setText(field17Text);
			bidPriceView.setText(PbViewTools.getStringByFieldID(currentStock, 72));
			bidVolumeView.setText(PbViewTools.getStringByFieldID(currentStock, 60));
			askPriceView.setText(PbViewTools.getStringByFieldID(currentStock, 73));
			askVolumeView.setText(PbViewTools.getStringByFieldID(currentStock, 61));
		}
	}

	/**
	 * Builds a quote record for a code missing from the quote cache by scanning its market's name
	 * table and copying the matching item's metadata. It then adds the market code, trade fields,
	 * Start and End and group flag from the market info, and stores the record in the quote cache
	 * with addRecord.
	 */
	private void loadStockRecord(PbCodeInfo codeInfo) {
		if (codeInfo == null) {
			return;
		}
		PbStockRecord record = new PbStockRecord();
		if (!PbHQDataManager.getInstance().getHQData_Other().getData(record, codeInfo.MarketID, codeInfo.ContractID, false)) {
			PbNameTable table = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
			if (table != null) {
				for (int i = 0; i < table.getNum(codeInfo.MarketID); i++) {
					PbNameTableItem item = table.getItemData(i);
					if (item != null && item.MarketID == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
						currentStock = record;
						currentStock.PriceDecimal = item.PriceDecimal;
						currentStock.PriceRate = item.PriceRate;
						currentStock.VolUnit = item.VolUnit;
						currentStock.ContractName = item.ContractName;
						currentStock.ContractID = item.ContractID;
						currentStock.MarketID = item.MarketID;
						currentStock.GroupCode = item.GroupCode;
						currentStock.GroupOffset = item.GroupOffset;
						currentStock.ExchContractID = item.ExchContractID;
						currentStock.GroupOffset = item.GroupOffset;
						currentStock.GroupFlag = item.GroupFlag;
						break;
					}
				}
			}
			if (currentStock == null) {
				return;
			}

			PbMarketBasicInfo.PbMarketGroupInfo marketGroupInfo = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(currentStock.MarketID, null, currentStock.GroupOffset);
			PbMarketBasicInfo marketBasicInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(currentStock.MarketID);
			if (marketBasicInfo != null) {
				currentStock.MarketCode = marketBasicInfo.Code;
			}
			if (marketGroupInfo != null) {
				currentStock.TradeFields = marketGroupInfo.TradeFields;
				// Start and End each get four elements from the matching group.
				PbSTD.memcpy(currentStock.Start, marketGroupInfo.Start, 4);
				PbSTD.memcpy(currentStock.End, marketGroupInfo.End, 4);
				currentStock.GroupFlag = marketGroupInfo.Flag;
			} else {
				PbLog.e("MyApp", "ERROR: MarketInfo.search failed," + "marketId=" + (int) currentStock.HQRecord.MarketID + ",code=" + currentStock.HQRecord.ContractID);
			}

			PbHQDataManager.getInstance().getHQData_Other().addRecord(currentStock, false);
		}
	}
	
	/**
	 * Maps the label to a mode through its index in sKjbjTypesSH and the same index in
	 * sKjbjModeSH; an empty or unknown label means a typed price, mode -1. In chaoyi, the shown
	 * text is the mode's label with its last character replaced by a two-character suffix.
	 */
	public void setPriceEditContent(String text) {// 设置委托方式
		int iRecordCount = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, text);
		if (!text.isEmpty() && iRecordCount >= 0) {
			this.orderMode = PbQqSJPopWindow.sKjbjModeSH[iRecordCount];
		} else {
			this.orderMode = -1;//表示自定义价格
		}
		
		if (this.chaoYiMode) {
			String orderModeString = PbQqSJPopWindow.sKjbjTypesSH[this.orderMode];
			text = orderModeString.substring(0, orderModeString.length() - 1) + "\u8d85\u4e00";
		}
		
		priceEdit.setText( text );
	}
	
	/**
	 * true reloads holdings, writes STEP_MSSL into them, passes the view a clone of the holdings
	 * object, asks for funds and re-subscribes quotes; false only redraws. Nothing happens until
	 * the holdings view exists.
	 */
	public void updateChiCang(boolean bIsWTSuccess) {//处理持仓回调
		if (ccView != null) {
			PbTradeData currentData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (currentData == null)
				return;

			if (bIsWTSuccess) {
				holdStockData = currentData.GetHoldStock();
				if (holdStockData == null) {
					return;
				}
				detailHoldListJustMSSL();
				ccView.updateData((JSONObject)holdStockData.clone());
				requestMoney();
				subscribeHQCodes(null, null);
			} else {
				ccView.notifyDataSet();
			}
		}
	}

    /**
     * Market 0 is ignored. Futures-type cash markets get MODE_FILTER, stock markets get MODE_GEGU,
     * and other markets keep the current mode.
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
     * Writes on the two order buttons the prices the current mode would send. Mode 0 shows field
     * 73 on buy and 72 on sell, mode 1 shows field 5 on both, mode 2 shows field 72 on buy and 73
     * on sell, and a typed price shows the getPriceText result or IDS_Null. Without chaoyi, other
     * modes leave the labels as they were. In chaoyi, the same fields are moved one priceStep,
     * true for buy and false for sell; an empty field shows "--", "----" is kept, and other modes
     * show "--".
     */
    public void updateOrderPriceBtn() {
        if (currentStock == null) {
            buyOpenTitle.setText("----");
            sellOpenTitle.setText("----");
            return;
        }

        if (!chaoYiMode) {
            if (orderMode == 0) {
                String lowPriceText = PbViewTools.getStringByFieldID(currentStock, 73);
                String highPriceTextTemp = PbViewTools.getStringByFieldID(currentStock, 72);

                buyOpenTitle.setText(lowPriceText);
                sellOpenTitle.setText(highPriceTextTemp);

            } else if (orderMode == 1) {
                String lowPriceText = PbViewTools.getStringByFieldID(currentStock, 5);
                String highPriceTextTemp = PbViewTools.getStringByFieldID(currentStock, 5);

                buyOpenTitle.setText(lowPriceText);
                sellOpenTitle.setText(highPriceTextTemp);
            } else if (orderMode == 2) {
                String lowPriceText = PbViewTools.getStringByFieldID(currentStock, 72);
                String highPriceTextTemp = PbViewTools.getStringByFieldID(currentStock, 73);

                buyOpenTitle.setText(lowPriceText);
                sellOpenTitle.setText(highPriceTextTemp);
            } else if (orderMode == -1) {
                String oldStrPrice = getPriceText(bsDirection);
                if (TextUtils.isEmpty(oldStrPrice)) {
                    oldStrPrice = this.getResources().getString(R.string.IDS_Null);
                }

                buyOpenTitle.setText(oldStrPrice);
                sellOpenTitle.setText(oldStrPrice);
            }
        } else {
            String lowPriceText = "";
            String sellOpenPriceText = "";

            if (orderMode == 0) {
                lowPriceText = PbViewTools.getStringByFieldID(currentStock, 73);
                sellOpenPriceText = PbViewTools.getStringByFieldID(currentStock, 72);
            } else if (orderMode == 1) {
                lowPriceText = PbViewTools.getStringByFieldID(currentStock, 5);
                sellOpenPriceText = PbViewTools.getStringByFieldID(currentStock, 5);

            } else if (orderMode == 2) {

                lowPriceText = PbViewTools.getStringByFieldID(currentStock, 72);
                sellOpenPriceText = PbViewTools.getStringByFieldID(currentStock, 73);
            }

            if (lowPriceText.isEmpty()) {
                lowPriceText = "--";
            } else if (!lowPriceText.equalsIgnoreCase("----")) {
                lowPriceText = PbViewTools.getPriceByStep(lowPriceText, priceStep, true, currentStock.PriceDecimal);
            }

            if (sellOpenPriceText.isEmpty()) {
                sellOpenPriceText = "--";
            } else if (!sellOpenPriceText.equalsIgnoreCase("----")) {
                sellOpenPriceText = PbViewTools.getPriceByStep(sellOpenPriceText, priceStep, false, currentStock.PriceDecimal);
            }

            buyOpenTitle.setText(lowPriceText);
            this.sellOpenTitle.setText(sellOpenPriceText);
        }

        noOp();
    }

    @Deprecated
    private void unusedDelayHandler(long delayMs) {
    }

    @Deprecated
    private void noOp() {
    }

    /**
     * For each holding row, copies STEP_MSSL as a whole number from the first step-list row with
     * the same code and market; "12.0" in the step row becomes "12" in the holding. Rows with no
     * match get "0". When the step list is empty, no row is touched.
     */
    public void detailHoldListJustMSSL() {
        JSONArray origin = new JSONArray();
        JSONObject dealDatas = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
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
            String code = stockItem.getAsString(PbSTEPDefine.STEP_HYDM);
            String marketid = stockItem.getAsString(PbSTEPDefine.STEP_SCDM);
            hold = 0;

            int orginSize = origin.size();
            if (orginSize > 0) {
                for (int j = 0; j < orginSize; j++) {
                    JSONObject pbJSONObject = (JSONObject) origin.get(j);
                    String curMarket = pbJSONObject.getAsString(PbSTEPDefine.STEP_SCDM);
                    if (pbJSONObject.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(code) && curMarket.equalsIgnoreCase(marketid)) {
                        hold = (int) PbSTD.StringToValue(pbJSONObject.getAsString(PbSTEPDefine.STEP_MSSL));
                        disabled = (int) PbSTD.StringToValue(pbJSONObject.getAsString(PbSTEPDefine.STEP_ZXBDJW));
                        break;
                    }
                }

                stockItem.put(PbSTEPDefine.STEP_MSSL, String.valueOf(hold));
            }
        }
    }

    public void detailHoldListWithDRCJ() {
        PbJYDataManager.getInstance().detailHoldListWithDRCJ();
    }

    /**
     * Subscribes quotes for a set built from the passed code, the held codes and the cash codes of
     * the self list. The set is sent as a JSON array of entries with market "2" and code "3",
     * under key "1". A passed code is also made current.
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
                int k = 0;
                for (int i = 0; i < holdArray.size(); i++) {

                    JSONObject item = (JSONObject) holdArray.get(i);
                    String tradeMarketId = item.getAsString(PbSTEPDefine.STEP_SCDM);
                    String tradeCode = item.getAsString(PbSTEPDefine.STEP_HYDM);

                    StringBuffer strCodeBuffer = new StringBuffer();
                    StringBuffer strMarketBuffer = new StringBuffer();
                    int SearchHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketId, tradeCode,
                            strCodeBuffer, strMarketBuffer);

                    // Each holding is checked against the first k entries, where k counts the
                    // holdings added so far.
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
                if (PbDataTools.isStockXH(MarketID, codeInfo1.GroupFlag)) {
                    boolean unique = true;
                    for (int k = 0; k < localCodeInfoList.size(); k++) {
                        // Self-list codes are checked against the whole list built so far.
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
        PbJSONObject bodyObject = new PbJSONObject();
        bodyObject.put("1", datas.getString(), true);
        String strHQReqJson = bodyObject.toJSONString();

        // Without the quote module nothing is sent; otherwise the request number goes to slot 1.
        if (moduleObject.mModuleObj != null) {
            requestCodes[1] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(ownerPageId, receiverPageId, 0, strHQReqJson);
        }
    }

    /**
     * The reply arrives as Func_Money and updates the fund labels.
     */
    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, ownerPageId, receiverPageId);
    }

    /**
     * The reply arrives as Func_DRWT, which refreshes the cancellable list and asks for holdings.
     */
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, ownerPageId, receiverPageId);
    }

    public void requestDRCJ() {
        PbJYDataManager.getInstance().Request_DRCJ(-1, ownerPageId, receiverPageId);
    }

    /**
     * Holdings come through the trade resync, not through a direct holdings query.
     */
    public void requestHoldStock() {
        refreshTradeData();
    }

    /**
     * Queries the current code's tick list with fields 4 to 6, field "5" being filterSize. The
     * number goes to slot 3, which the reply handler checks. Nothing is sent without a code or the
     * quote module.
     */
    private void queryTick() {
        PbJSONObject reqJsonObj = new PbJSONObject();
        reqJsonObj.put("4", "-1", false);
        reqJsonObj.put("5", String.valueOf(filterSize), false);
        reqJsonObj.put("6", "1", false);
        String strHQReqJson = reqJsonObj.getString();

        if (moduleObject.mModuleObj != null && currentStock != null) {
            requestCodes[3] = ((PbHQService) moduleObject.mModuleObj).HQQueryTick(ownerPageId, receiverPageId,
                    currentStock.MarketID, currentStock.ContractID,
                    strHQReqJson);
        }
    }

    /**
     * Queries the current code's trend with four zero fields, saving the number in slot 0.
     */
    private void queryTrend() {
        JSONObject reqJsonObj = new JSONObject();
        reqJsonObj.put("4", 0);
        reqJsonObj.put("5", 0);
        reqJsonObj.put("6", 0);
        reqJsonObj.put("7", 0);
        String strHQReqJson = reqJsonObj.toJSONString();

        if (moduleObject.mModuleObj != null && currentStock != null) {
            requestCodes[0] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryTrend(ownerPageId, receiverPageId, currentStock.MarketID, currentStock.ContractID, strHQReqJson);
        }
    }

    /**
     * Schedules a holdings reload after lastRequestTime milliseconds. The period equals the delay,
     * but the task cancels its own timer first, so it runs only once. A zero or negative delay
     * schedules nothing.
     */
    private void startHoldRefreshTimer() {
        if (lastRequestTime <= 0) {
            return;
        }
        stopHoldRefreshTimer();
        // 开启定时器
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopHoldRefreshTimer();
                requestHoldStock();// 持仓列表
            }
        }, lastRequestTime, lastRequestTime);
    }

    /**
     * When no timer runs, only the field is cleared.
     */
    private void stopHoldRefreshTimer() {
        // 停止定时器
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    /**
     * Checks pending orders in list order. For the first whose cached quote was just updated and
     * whose predicted delay is positive, it starts the one-shot holdings refresh and stops.
     */
    private void scheduleRefreshFromDRWT() {
        JSONArray drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (drwt == null) {
            return;
        }
        for (int i = 0; i < drwt.size(); i++) {
            JSONObject item = (JSONObject) drwt.get(i);
            String tradeMarketId = item.getAsString(PbSTEPDefine.STEP_SCDM);
            String tradeCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
            StringBuffer strCodeBuffer = new StringBuffer();
            StringBuffer strMarketBuffer = new StringBuffer();
            int searchMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketId, tradeCode,
                    strCodeBuffer, strMarketBuffer);
            PbStockRecord stockRecord = new PbStockRecord();
            // 从行情缓存中取该委托合约的行情
            boolean nRet = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) searchMarketId,
                    strCodeBuffer.toString(), true);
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
     * Guesses whether a pending order may have traded, returning 3000 ms when it may and 0 when
     * not. A STEP_SJWTLB not starting with '0' always gives 3000; an empty one counts as '0'.
     * Otherwise a STEP_KPBZ value of 0 takes the isSell branch, where a sellPrice[0] below 1 gives
     * 0. An order price above the last price by more than 0.00009, or above a non-zero average by
     * that much, gives 3000. A price within that tolerance gives 3000 only if currentCJ is
     * positive. The other branch mirrors this with the differences reversed; for example, isSell
     * at 10.50 with a last price of 10.40 gives 3000.
     */
    private long calculatePredictDelay(JSONObject jsonObject, PbStockRecord stockRecord) {

        char bsFlag = '0';
        String strBSFlag = jsonObject.getAsString(PbSTEPDefine.STEP_SJWTLB);
        if (strBSFlag != null && strBSFlag.length() > 0) {
            bsFlag = strBSFlag.charAt(0);
        }
        if ('0' != bsFlag && 0 != bsFlag) {
            return 3000;
        }
        boolean isSell = PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_KPBZ)) == 0;
        float wtPrice = PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_WTJG));
        float newPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float averagePrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        if (isSell) {
            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                return 0;
            } else {

                float purePrdict = wtPrice - newPrice;
                float averagePrdict = wtPrice - averagePrice;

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
     * Shows a non-cancellable progress dialog and arms the timeout. It closes any dialog still
     * open, clears isTimerRunning and restarts the timer. After getWtTimeout() seconds, the timer
     * posts a check to the handler 500 ms later, which closes the dialog and, if no reply has set
     * isTimerRunning, dispatches MSG_REQ_TIMEOUT_ERRORCODE. With a timeout of 30, the check runs
     * about 30.5 s after the last request.
     */
    protected void showProgress() {
        dissmissProgress();
        isTimerRunning = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    // The timer runs on its own thread, so the dialog work is posted to the
                    // handler.
                    messageHandler.postDelayed(new Runnable() {
                        @TargetApi(17)
                        @Override
                        public void run() {
                            // Skipped once the activity is gone or finishing.
                            if (PbXHTradeOrderFragment.this.getActivity() != null
                                    && !PbXHTradeOrderFragment.this.getActivity().isFinishing()
                                    && !PbXHTradeOrderFragment.this.getActivity().isDestroyed()) {
                                dissmissProgress();
                                if (!isTimerRunning) {
                                    messageHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, ownerPageId, receiverPageId, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500L);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Nulls the dialog after closing it, so the next showProgress builds a new one. A dialog that
     * is not showing is kept.
     */
    protected void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns field "2" of the reply, or a fixed order-failed text when the reply or the field is
     * missing or empty.
     */
    private String getErrorMessage(JSONObject jsonObject) {
        String errorInfo = "委托失败";
        if (jsonObject != null) {
            errorInfo = jsonObject.getAsString("2");
        }
        if (errorInfo == null || errorInfo.isEmpty()) {
            errorInfo = "委托失败";
        }
        return errorInfo;
    }

    /**
     * Shows an error in the single reused alert unless alerts are suppressed. A visible alert only
     * gets its text replaced. Otherwise the title is set to the fixed order title and the alert is
     * shown again.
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

    /**
     * Returns false, so touches on the flipper are not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Sets the mode, enables the chaoyi key only for modes 0 to 2 and always turns chaoyi off.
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
     * Zeroes all four counters; it does nothing before initData creates the array.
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

    /**
     * Watches the code box. It shows the clear icon while the box has text, and drops the current
     * code when the user edits the code's shown name.
     */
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
            // previousText is the text before this change.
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

        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
            // Skips changes made from an empty box and changes that keep the length, such as an
            // equal-length replacement.
            if (previousText == null || previousText.isEmpty() || previousText.length() == editText.length()) {
                return;
            }
            if (currentCodeInfo == null || currentStock == null) {// 没有查询过或者未查到，不需要处理
                return;
            }

            // Only an edit of the shown name drops the code. For example, with "ABCD" shown, a
            // delete gives "ABC", and the code is saved in currentCodeInfo2 and cleared. After
            // that, currentStock is null, so further edits return early.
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
