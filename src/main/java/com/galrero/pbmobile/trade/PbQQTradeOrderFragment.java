/*
 * Runs an options order-entry screen. It shows quotes for the selected contract and its neighbours
 * in the option list, and takes price and volume input through custom keyboards. Each order goes
 * through ProfitCheckManager before a confirm dialog, and orders, cancels, close-all and
 * quick-reverse requests are sent through PbJYDataManager. Replies and pushes are handled in one
 * PbHandler, which matches replies against request numbers kept in mRequestCodes and in the
 * pending-code lists for split orders and batch cancels. orderStatus and bdFlag decide which order
 * buttons are enabled, and fokStateIndex with chaoyiMode decides which price getPriceForDirection
 * places in an order. Refreshes are queued through PbFrequencyControlUtils tasks and
 * java.util.Timer objects, and onDestroy cancels the timers.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQDef;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbMsgPreProcessorHelper;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import net.minidev.json.JSONArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import com.galrero.pbmobile.R;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.content.Context;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import android.text.TextUtils;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.commutils.fileutils.PbIniFile;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The class implements several listener interfaces itself. So one instance receives view clicks,
 * radio group changes, the profit-check callbacks onCheckFinished and onProfitChecking, quote push
 * requests and theme changes. Any of these can arrive while an earlier flow is still waiting for a
 * server reply.
 */
@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener
{
    public static final String TAG = "PbQQTradeOrderFragment";

    /**
     * Button kinds passed to placeOrder and showOrderConfirmDialog. Values 100 to 103 also fill
     * mBtnTypeOrder, 104 and 105 come from the two extra buttons btnOrderA and btnOrderB, and 106
     * is the orderStatus value under which every order button is enabled.
     */
    public static final int Btn_WT_BuyOpen = 100;//买开
    public static final int Btn_WT_SellClose = 101;//卖平
    public static final int Btn_WT_SellOpen = 102;//卖开
    public static final int Btn_WT_BuyClose = 103;//买平
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_All = 106;
    View mContentView;
    private TextView maxSellPingAmountText;
    private RelativeLayout maxBuyPingLayout;
    private RelativeLayout maxSellOpenLayout;
    private TextView addNumLeftText;
    private TextView addNumRightText;
    //价格类型弹窗的锚点
    private View priceTypeView;
    //委托价格相关
    private EditText priceEdit;
    private EditText amountEdit;
    private EditText takeProfitEdit;
    private EditText stopLossEdit;
    private View reducePriceButton;
    private View addPriceView;
    private View addAmountView;
    private View reduceAmountButton;
    private CheckBox bdCheckBox;
    private CheckBox mTakeProfitCheck;
    //下单按钮
    private View btnMarket, btnSellClose, btnOrderA, btnOrderB, btnBuyClose, btnOrderC;
    private View btnSellOpen;
    //下单按钮上显示的价格
    private TextView bidPriceText1;
    private TextView bidPriceText2;
    private PbAutoScaleTextView buyPriceText;
    private TextView sellPriceLabel;
    private TextView buyPriceLabel;
    private TextView xjAmountText;
    private TextView zdfAmountText;
    private TextView ztAmountText;
    private TextView dtAmountText;
    //价格类型(市价/限价)
    private TextView priceTypeText;
    private TextView downMinText;
    private TextView upMinText;
    private TextView maxBuyAmountText;
    View mFooterView;
    private ImageView fokImageView;
    //交易
    private JSONObject holdData;
    private JSONObject mQueryJson;
    // 交易虚拟键盘
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQHOrderCountKeyBoard countKeyBoard;
    //左侧导航按钮
    private View leftBackLayout;
    //右侧导航按钮
    private View rightNextLayout;
    private ImageView leftArrowImage;
    private ImageView mRightIcon;
    //方向，开平，价格
    private char mBuySellFlag;
    private char mOpenCloseFlag;
    /**
     * Holds the price text for the pending order, taken from getPriceForDirection, not an
     * identifier. submitOrder sends it as the order price, so it must be set before the confirm
     * button is pressed.
     */
    private String mCurrentOrderId;

    /**
     * Filled by refreshPriceStep from STEP_DWBZJ and reset to 0 at the start of each refresh.
     * showOrderConfirmDialog multiplies it by the volume to show an extra figure for
     * Btn_WT_SellOpen orders when bdFlag is off.
     */
    private float mMarginRatio;

    /**
     * ownerPageId and receiverPageId are both set to PBPAGE_ID_TRADE_OPTION_XD in initData. They
     * are passed on every HQ and trade request made from this page.
     */
    private int ownerPageId;

    private int receiverPageId;

    /**
     * Filled by queryModule in initData. mModuleObj may stay null, and the trend and subscribe
     * methods check for that before casting it to PbHQService.
     */
    private PbModuleObject hqModule;
    private PbModuleObject mLinkedModuleObject;


    /**
     * 请求号数组
     */
    private int[] mRequestCodes;
    private TextView askPriceText1;
    private TextView askPriceText2;
    private TextView mThirdRowText;
    private TextView mFourthRowText;

    private TextView mFifthRowText;
    private TextView mSixthRowText;
    private TextView buy2OpenText;

    private TextView sell2PingText;
    private ArrayList<PbTradeZJRecord> mZJRecordList;
    private TextView kyzjText;
    private TextView kyzjAmountText;
    private TextView fxdText;
    private TextView fxdAmountText;

    /**
     * mOptionTextViews and mOptionPriceViews pair up by index. initMoneyViews fills both with the
     * two money label/value views, and updateMoneyTexts never writes past their length.
     */
    private TextView[] mOptionTextViews;
    private TextView[] mOptionPriceViews;


    private RadioGroup mDirectionGroup;
    private RadioButton ccRadioButton;
    private RadioButton wdRadio;

    /**
     * Built on the first tap of the price-type anchor and then reused. Other methods null-check it
     * because it exists only after that tap.
     */
    private PbQqSJPopWindow mPopWindow;

    private PbTrendLineView trendLineView;
    private PbQqTrendFiveView fiveLevelView;
    private PbQqCCView ccView;
    private PbQqKCView kcView;
    private PbQqSelfView selfView;

    /**
     * Pending request numbers for split orders sent by requestWTWithFlag with isBatch false. The
     * list is cleared before each split.
     */
    public ArrayList<Integer> mKJFSRequestCodeArray;
    /**
     * Scratch records reused by the close-all and quick-reverse flows. handleProfitCheckMessage
     * and fillOrderFromMessage clear and refill them before the profit check, and the confirm
     * dialogs read them after onCheckFinished.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;

    /**
     * Index of the holdings row matched to the current contract, or -1. findOrderVolume searches
     * only while it is -1 and then stores the matched row here. A change of the global option
     * resets it to -1.
     */
    private int mSelectedIndex = -1;
    /**
     * The page actually shown in viewFlipper, set only by initView and showPageView.
     * mViewSwitcherIndex is the last page requested, so the two differ when switchViewPage runs
     * with isUpdate false.
     */
    private int currentPageIndex = VIEW_CC;
    /**
     * Mirrors bdCheckBox. When true, requestKMSL skips slot 6, the max-buy text is forced to 0,
     * refreshHoldCounts counts only rows with STEP_BDBZ 1, and orders are sent with flag value 1.
     */
    private boolean bdFlag = false;

    /**
     * Page indexes for the flipper. onCheckedChanged maps each radio button to one of them, and
     * switchViewPage builds or reuses the view for each.
     */
    public static final int VIEW_CC = 0;
    public static final int VIEW_KC = 1;
    public static final int VIEW_WD = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    /**
     * Both lists are the shared instances from PbGlobalData. Trend replies for slots 0 and 4
     * refill them in place, and setOptionDataForTLine extends mTrendRecords on quote pushes.
     */
    private ArrayList<PbTrendRecord> mTrendRecords;
    private ArrayList<PbTrendRecord> mTrendRecordsBackup;
    private PbAlertDialog mConfirmDialog;
    private PbAlertDialog mWarningDialog;
    /**
     * Four cached quantities. Index 0 takes the slot-6 reply and index 2 the slot-8 reply. Indexes
     * 1 and 3 are only ever reset to 0.
     */
    private int[] kmslData;
    private PbCodeInfo codeInfo = null;
    //当前合约(期权)的行情数据
    private PbStockRecord mCurrentStockRecord = null;
    /**
     * Quote record looked up in updateOptionData from the current option's
     * OptionRecord.StockMarket and StockCode. It is passed to trend queries, the profit check and
     * the field-70/71 formatting in updateQuoteViews.
     */
    private PbStockRecord mPreviousStockRecord = null;
    /**
     * Toggled by the keyboard's FOK key. With no market type chosen it turns the order type char
     * into 'q' and adds a FOK suffix to the confirm price text. setPriceEditContent clears it
     * whenever a market type is chosen.
     */
    public boolean mbFok = false;
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;
    private boolean mPendingFlag = false;
    /**
     * Fixed step used by the price nudge buttons, updateOrderPriceBtn and getPriceByMode. The
     * order-price path in getPriceForDirection(char) steps by mPriceStep instead.
     */
    private float mMinPriceDelta = 0.0001F;
    /**
     * Copied from PriceDecimal in updateHQView. It sets how many decimals stepped prices and the
     * step labels get.
     */
    private int mPriceDecimals = 4;
    /**
     * Loaded from DefaultOrderCount_AddNum_QQ in initData. The amount nudge buttons add or
     * subtract this many contracts per tap.
     */
    private int mVolumeUnit = 1;
    /**
     * Request numbers of batch cancels still awaiting a reply. Every read and write is
     * synchronized on the list, because it is filled inside a scheduled task and drained by the
     * handler and by the progress timeout.
     */
    ArrayList<Integer> cancelRequestCodes = new ArrayList<>();
    /**
     * Starts at 2. setPriceEditContent sets it to 3 for markets 1021 and 1091 and to 2 otherwise,
     * and value 3 selects the SZ label and mode tables.
     */
    private int marketPriceType = PRICE_MODE_GDJ;
    private Dialog mLoadingDialog;

    /**
     * Last page asked for through switchViewPage. onResume and moveOption read it to decide
     * whether the trend query must be repeated.
     */
    public int mViewSwitcherIndex = VIEW_CC;
    ViewFlipper viewFlipper;

    private int drawIndicatorRequestId;
    private int drawFiveMarkRequestId;

    private Timer mPollTimer = null;
    private Timer mQuoteTimer = null;
    /**
     * 延时查询可买卖数量的定时器
     */
    private Timer mCountdownTimer = null;
    /**
     * mCountdownTimer delays the quantity query in scheduleRefresh. mPollTimer2 is the
     * progress-dialog timeout shared by the three show*Progress methods and cancelled by
     * dissmissProgress.
     */
    private Timer mPollTimer2 = null;
    private Timer mDelayTimer = null;

    /**
     * 期权合约列表当前选中索引
     */
    private int currentCodeIndex = 0;
    /**
     * 期权合约列表
     */
    private ArrayList<PbCodeInfo> codeInfoList = new ArrayList<>();
    /**
     * leftOption holds the quote for codeInfoList[currentCodeIndex - 1] and mOldStockRecord the
     * one for index + 1. Each is null when its lookup fails.
     */
    private PbStockRecord leftOption = null;
    private PbAutoScaleTextView contractNameText;
    private PbAutoScaleTextView sellPriceText;
    private PbStockRecord mOldStockRecord = null;
    /**
     * Which order-button restriction is active. Btn_WT_All enables every button, and onResume and
     * onHiddenChanged map each other value to a fixed enable pattern.
     */
    private int orderStatus = Btn_WT_All;
    /**
     * isSimpleStyle is true when QQOrderUiStyle is 3, its default. isSimpleMode follows it and is
     * passed to PbQqCCView.
     */
    private boolean isSimpleStyle = true;
    private boolean isSimpleMode = true;

    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;

    public View mView;

    /**
     * Selected price type. -1 is a typed limit price. 0 to 2 are the three quick types, which
     * chaoyiMode can shift. Other values come from the PbQqSJPopWindow mode tables, and
     * getSjTypeChar turns 5 to 7 and 15 to 19 into request letters.
     */
    private int fokStateIndex = -1;
    /**
     * When true, quick prices are moved by one step through getPriceByStep and the label gets the
     * IDS_ChaoYi ending. setFokState always clears it, so callers that need it kept save and
     * restore it around that call.
     */
    private boolean chaoyiMode = false;


    private static final int VIEW_COUNT_1 = 1;
    private static final int VIEW_COUNT_2 = 2;
    private static final int VIEW_COUNT_3 = 3;
    private static final int VIEW_COUNT_4 = 4;
    /**
     * Milliseconds between split order pieces in submitBatchWt. showProgress also lengthens its
     * timeout by this much for each piece.
     */
    public static final int CHAIDAN_INTERVAL = 200;

    //买开 卖平 卖开 买平
    private int[] layoutOrderA = {VIEW_COUNT_1, VIEW_COUNT_2, VIEW_COUNT_3, VIEW_COUNT_4};
    /**
     * layoutOrderB swaps the second and third entries of layoutOrderA. buildOrderIdName finds
     * where a button kind sits and returns qq_order_(index+1), and onClick maps qq_order_n back
     * through mBtnTypeOrder[activeOrder[n-1]-1]. With layoutOrderB, SellClose (2) sits at index 2,
     * so btnSellClose binds qq_order_3, and a tap on it reads activeOrder[2] = 2, which gives
     * Btn_WT_SellClose.
     */
    private int[] layoutOrderB = {VIEW_COUNT_1, VIEW_COUNT_3, VIEW_COUNT_2, VIEW_COUNT_4};
    private int[] mBtnTypeOrder = {Btn_WT_BuyOpen, Btn_WT_SellClose, Btn_WT_SellOpen, Btn_WT_BuyClose};
    /**
     * Either layoutOrderA or layoutOrderB, chosen in initView from GaoJiButtonUiMode (0 gives A).
     * The array is shared, not copied.
     */
    private int[] activeOrder = null;
    private int[] mTempIndexArray = new int[4];

    /**
     * Cleared by showProgress and set again when an order, list or cancel reply arrives. The
     * showProgress timeout raises a timeout message only while it is still false.
     */
    private boolean canSubmit = true;
    /**
     * Copied from the current PbUser in onResume. "1" makes replies run wtIncreQuery and "2" runs
     * wtsynflash. "0" skips the order-list reload on pushes and leaves cancelable orders out of
     * the quote subscription.
     */
    private String increQueryFlag = "-1";
    /**
     * Set true when submitBatchWt starts. A failed Func_WT reply outside the single-order slots
     * sets it false, and the batch loop then stops sending further pieces.
     */
    private boolean lastOrderOk = true;

    public ArrayList<String> mTradeWTBHArray;
    /**
     * Request numbers of split order pieces still awaiting a reply. The handler removes each reply
     * it sees and treats an empty list as the whole batch answered.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    private static final int OPTION_TYPE_THREE = 3;
    private static final int OPTION_TYPE_FOUR = 4;
    private static final int DEFAULT_TWO = 2;
    View contentView;

    private int drwtRequestId;              // 当请求号与此相同时，dismiss进度框

    /**
     * Handles HQ and trade callbacks for this page. initView installs it as mBaseHandler, onResume
     * and onHiddenChanged register it with PbJYDataManager, and the progress timeouts dispatch
     * their timeout message through it.
     */
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // preHandleMessage gets the activity check from PbMsgPreProcessorHelper. When it
            // returns false the message is dropped before the bundle is read.
            if (!preHandleMessage(msg, PbMsgPreProcessorHelper.checkObject(getActivity()))) {
                return;
            }

            Bundle bundle = msg.getData();
            if (null != bundle) {
                int mModuleId = bundle.getInt("moduleId");
                int mReservID = bundle.getInt("reservId");
                int nReqNO = bundle.getInt("requestNO");
                int nFuncNo = bundle.getInt("functionNO");
                bundle.getInt("isLastPack");
                bundle.getInt("size");
                // Only module 90002 messages are filtered by account. Messages from other modules
                // pass whatever reservId they carry.
                if (mModuleId == 90002
                        && (mReservID != PbJYDataManager.getInstance().getCurrentCid())) {
                    // 不是当前账户的消息，直接返回，以防数据错乱
                    return;
                }

                JSONObject dataObj = (JSONObject) bundle.getSerializable("jData");
                switch (msg.what) {
                    // Writes a price string posted in msg.obj. The type is cleared first, and
                    // setPriceEditContent then looks the text up again, so a plain number stays a
                    // limit price while a known type label selects that type.
                    case 1: {
                        fokStateIndex = -1;
                        setFokState(-1);
                        String price = (String) msg.obj;
                        setPriceEditContent(price);
                        updateOrderPriceBtn();
                        break;
                    }
                    // Shows a dialog the user cannot dismiss; its only button opens the trade
                    // login page through PbUIManager.
                    case 504: {
                        PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
                        builder.setTitle("提示").setMsg("在线时间超时，请重新登录").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                                        Intent intent = new Intent();
                                        intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);

                                        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                                                mActivity, intent, true);
                                        PbUIManager.getInstance().execUICommand(uiCommand);
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).show();
                        break;
                    }
                    case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
                        selectSelfStockOption(msg.arg1);
                        break;
                    // nErr comes from field "1" of the payload and is read before the function
                    // number is dispatched. In the order and cancel branches a negative value
                    // means the request failed.
                    case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                        if (null == dataObj) {
                            return;
                        }
                        int nErr = PbSTD.StringToInt(dataObj.getAsString("1"));
                        // Trend replies (function 11) are matched by request number: slot 0 is the
                        // current contract, slot 4 the previous one. Only the current one triggers
                        // queryTrendSlot4.
                        if (mRequestCodes[0] == nReqNO && PbHQDef.HQFN_TREND == nFuncNo) {
                            ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(dataObj,
                                    mCurrentStockRecord);
                            queryTrendSlot4();
                            if (null != records) {
                                // The list is cleared and refilled in place, so the shared
                                // PbGlobalData instance keeps its identity.
                                mTrendRecords.clear();
                                mTrendRecords.addAll(records);
                            }

                            if (currentPageIndex == VIEW_ZS) {
                                trendLineView.updateAllView();
                            }
                        } else if (mRequestCodes[4] == nReqNO && PbHQDef.HQFN_TREND == nFuncNo) {
                            ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(dataObj,
                                    mPreviousStockRecord);
                            if (null != records) {
                                mTrendRecordsBackup.clear();
                                mTrendRecordsBackup.addAll(records);
                            }

                            if (currentPageIndex == VIEW_ZS) {
                                trendLineView.updateAllView();
                            }
                        } else if (PbJYDefine.Func_Money == nFuncNo) {
                            updateMoneyTexts();
                        } else if (PbJYDefine.Func_KMSL == nFuncNo) {
                            JSONArray data = (JSONArray) dataObj.get("data");
                            if (data != null && data.size() > 0) {
                                JSONObject json = (JSONObject) data.get(0);
                                if (mRequestCodes[6] == nReqNO) {
                                    kmslData[0] = (Integer.valueOf(json.getAsString(PbSTEPDefine.STEP_KMSL)));
                                } else if (mRequestCodes[8] == nReqNO) {
                                    kmslData[2] = (Integer.valueOf(json.getAsString(PbSTEPDefine.STEP_KMSL)));
                                }
                                updateKMSLView(kmslData);
                            }
                        } else if (PbJYDefine.Func_WT == nFuncNo && (nReqNO == mRequestCodes[5] || nReqNO == mRequestCodes[10] || nReqNO == mRequestCodes[11])) {//委托返回
                            canSubmit = true;
                            dissmissProgress();

                            if (nErr < 0) {
                                String errMsg = dataObj.getAsString(PbSTEPDefine.STEP_MSG);
                                showErrorMessage(errMsg);
                            } else {
                                JSONArray data = (JSONArray) dataObj.get("data");
                                if ("1".equals(increQueryFlag)) {
                                    wtIncreQuery();
                                } else if ("2".equals(increQueryFlag)) {
                                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(23, () -> wtsynflash(), 2 * 1000));
                                }

                                String entrustNo = "";
                                if (null != data && data.size() > 0) {
                                    JSONObject item = (JSONObject) data.get(0);
                                    if (null != item) {
                                        entrustNo = item.getAsString(PbSTEPDefine.STEP_WTBH);
                                    }
                                }

                                String toastText = String.format("委托编号：%s", entrustNo);
                                Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
                            }
                        } else if (PbJYDefine.Func_WT == nFuncNo) {
                            final int nReqCode = nReqNO;

                            final boolean isContains;
                            // remove returns whether this request was one of the tracked pieces,
                            // so a reply that was never tracked cannot report a batch as finished.
                            synchronized (mWTRequestCodeArray) {
                                isContains = mWTRequestCodeArray.remove(Integer.valueOf(nReqCode));
                            }
                            // The completion check runs in a queued task with a 600 value. It
                            // finishes the batch only when this reply was tracked and no tracked
                            // pieces remain. Success also triggers the increQueryFlag follow-up,
                            // and for "2" the refresh is posted two seconds later.
                            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, () -> {
                                boolean batchDone;
                                synchronized (mWTRequestCodeArray) {
                                    batchDone = mWTRequestCodeArray.size() == 0;
                                }
                                if (batchDone && isContains) {
                                    PbLog.d("CDLOG", " cd request return. nReqNO:" + nReqNO);
                                    if (batchDone) {
                                        canSubmit = true;

                                        ToastUtils.showToast("委托已发送");
                                        dissmissProgress();
                                        if (nErr >= 0) {
                                            if ("1".equals(increQueryFlag)) {
                                                wtIncreQuery();
                                            } else if ("2".equals(increQueryFlag)) {
                                                handler.postDelayed(() -> wtsynflash(), 2 * 1000);
                                            }
                                        }
                                    }
                                }
                            }, 600));
                            // A failure is shown at once, and lastOrderOk set to false stops
                            // submitBatchWt before any further piece is sent.
                            if (nErr < 0) {
                                String errMsg = dataObj.getAsString(PbSTEPDefine.STEP_MSG);
                                if (null == errMsg || errMsg.isEmpty()) {
                                    errMsg = "委托失败";
                                }

                                canSubmit = true;
                                lastOrderOk = false;
                                dissmissProgress();
                                showErrorMessage(errMsg);
                            }
                        } else if (PbJYDefine.Func_DRWT == nFuncNo) {
                            canSubmit = true;
                            if (nReqNO == drwtRequestId) {
                                dissmissProgress();
                            }
                            resetCancelState();
                            wtsynflash();
                            refreshKLineView();
                            PbLog.d("CDLOG", " drwt return. reqNo:" + nReqNO);
                        } else if (PbJYDefine.Func_WTCD == nFuncNo) {
                            if (mRequestCodes[12] == nReqNO) {
                                dissmissProgress();
                            }
                            final boolean isContain;
                            synchronized (cancelRequestCodes) {
                                isContain = cancelRequestCodes.remove(Integer.valueOf(nReqNO));
                            }
                            // Task 15 closes the progress on the UI thread and re-enables
                            // submission once every tracked cancel has answered. It runs the list
                            // follow-up chosen by increQueryFlag in every case.
                            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(15, () -> {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(() -> {
                                        dissmissProgress();
                                    });
                                }

                                boolean allAnswered;
                                synchronized (cancelRequestCodes) {
                                    allAnswered = cancelRequestCodes.size() == 0;
                                }
                                if (allAnswered && isContain) {
                                    canSubmit = true;
                                    PbLog.d("撤单全部响应...");
                                }
                                if ("2".equals(increQueryFlag)) {
                                    wtsynflash();
                                } else if ("1".equals(increQueryFlag)) {
                                    wtIncreQuery();
                                }

                            }, 1000, false));

                            // The server's STEP_MSG text is toasted for success and failure alike.
                            String errMsg = dataObj.getAsString(PbSTEPDefine.STEP_MSG);
                            if (nErr < 0) {
                                ToastUtils.showToast(errMsg);
                            } else {
                                ToastUtils.showToast(errMsg);
                            }
                        } else if (PbJYDefine.Func_JYCB == nFuncNo) {
                            dissmissProgress();
                            JSONArray array = (JSONArray) dataObj.get("data");
                            if (null != array && array.size() > 0) {
                                JSONObject item = (JSONObject) array.get(0);
                                int value = item.getAsNumber(PbSTEPDefine.STEP_TXBZ).intValue();
                                if (value == 1) {
                                    PbAlertDialog builder = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
                                    builder.setMsg("该笔交易将无法覆盖交易成本，确定下单吗？").setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                                                    // 允许下单
                                                    onCheckFinished();
                                                    MethodInfo.onClickEventEnd();
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                                } else {
                                    onCheckFinished();
                                }
                            } else {
                                onCheckFinished();
                            }

                        }
                        break;
                    }
                    case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                        break;
                    // Pushes are ignored until a trade session exists. Module 90000 pushes update
                    // the current option's quotes, and module 90002 pushes are trade events
                    // dispatched by function number.
                    case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                        if (null == PbJYDataManager.getInstance().getCurrentTradeData()) {
                            return;
                        }
                        if (mModuleId == 90000) {
                            if (currentPageIndex == VIEW_ZX) {
                                if (selfView != null) {
                                    selfView.updateData();
                                }
                            }
                            // A fresh record is read from the QQ cache on each push.
                            // mCurrentStockRecord is replaced only when the lookup succeeds, so a
                            // failed lookup keeps the old quote on screen.
                            PbStockRecord record = new PbStockRecord();
                            if (codeInfo != null && PbHQDataManager.getInstance().getHQData_QQ().getData(record, codeInfo.MarketID,
                                    codeInfo.ContractID, false)) {
                                mCurrentStockRecord = record;
                                updateQuoteViews();
                                setOptionDataForTLine(record, true);

                                if (currentPageIndex == VIEW_ZS && trendLineView != null) {
                                    trendLineView.updateData(mCurrentStockRecord, mPreviousStockRecord);
                                    trendLineView.updateAllView();
                                }
                                updateHQView("", false);
                                updateChiCang(false);
                                updatePriceColors();
                            }

                            predictWtStatusChangedWithHQPush();
                        } else if (mModuleId == 90002) {
                            switch (nFuncNo) {
                                case PbJYDefine.Func_Money:
                                    updateMoneyTexts();
                                    break;
                                case PbJYDefine.FUNC_CHENGJIAO:
                                    scheduleChiCangRefresh();
                                    break;
                                case PbJYDefine.FUNC_WEITUO:
                                    scheduleKLineRefresh();
                                    break;
                                // Function 56014 goes through the scheduler tied to this fragment
                                // and also re-queries quantities after 100 ms. 56019 uses the
                                // replace-last scheduler and skips the quantity query.
                                case 56014:
                                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(14, () -> {
                                        updateChiCang(false);
                                        updateOrderPriceBtn();
                                        scheduleRefresh(100L);
                                        updateMoneyTexts();
                                    }, 400), PbQQTradeOrderFragment.this);
                                    break;
                                case 56019:
                                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                                        updateChiCang(false);
                                        updateOrderPriceBtn();
                                        updateMoneyTexts();
                                    }, 400));
                                    break;
                                // STEP_TSLB selects the refresh. 1 refreshes the order page and,
                                // unless increQueryFlag is "0", reloads the order list. 3
                                // refreshes holdings and money. 5 refreshes holdings, reloads
                                // orders and re-queries quantities two seconds later.
                                case PbJYDefine.Func_Push_JYGX: {
                                    int errorFlag = PbSTD.StringToInt(dataObj.getAsString(PbSTEPDefine.STEP_TSLB));
                                    if (errorFlag == 1) {
                                        scheduleKLineRefresh();

                                        if (!"0".equals(increQueryFlag)) {
                                            requestDRWT();
                                        }
                                    } else if (errorFlag == 3) {
                                        scheduleChiCangRefresh();
                                    } else if (errorFlag == 5) {
                                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                                            updateChiCang(false);
                                            updateMoneyTexts();
                                        }, 400));
                                        requestDRWT();
                                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(24, () -> {
                                            scheduleRefresh(0L);
                                            PbLog.d("持仓更新..请求可买数量");
                                        }, 2000));
                                    }
                                    break;
                                }
                                // An order push refreshes holdings and the order page in one task.
                                // A trade push below also redraws the button prices, re-queries
                                // quantities and refreshes money.
                                case PbJYDefine.Func_Push_WTHB:
                                    PbLog.d("PbQQTradeOrderFragment", "Func_Push_WTHB:" + dataObj.toString());
                                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(6, () -> {
                                        updateChiCang(false);
                                        refreshKLineView();
                                    }, 400));
                                    break;
                                case PbJYDefine.Func_Push_CJHB:
                                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                                        updateChiCang(false);
                                        updateOrderPriceBtn();
                                        scheduleRefresh(100L);
                                        updateMoneyTexts();
                                    }, 400));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                        dissmissProgress();
                        break;
                    // Module status messages close the progress dialog with a timeout toast when
                    // checkIfNeedDismissProgress returns true for them.
                    case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                        if (mModuleId == 90002 && checkIfNeedDismissProgress(msg)) {
                            dissmissProgressIfShowingHint();
                        }
                        break;
                    case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
                        selectOptionByIndex(msg.arg1);
                        break;
                    case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
                        handleProfitCheckMessage(msg);
                        break;
                    case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
                        fillOrderFromMessage(msg);
                        break;
                    // Price type picked in the pop window. A non-empty sjlx label is applied
                    // directly; otherwise the saved default type and chaoyi setting are restored.
                    // Quantities are cleared and queried again because requestKMSL sends both the
                    // price and the type char.
                    case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE: {
                        setFokState(-1);
                        String priceType = msg.getData().getString("sjlx");
                        if (priceType != null && !priceType.isEmpty()) {
                            setPriceEditContent(priceType);
                        } else {
                            fokStateIndex = PbPreferenceEngine.getInstance()
                                    .getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
                            chaoyiMode = PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
                            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[fokStateIndex]);
                        }
                        updateOrderPriceBtn();
                        resetKmslViews();
                        scheduleRefresh(100L);
                        break;
                    }
                    // A tap on one order row asks before cancelling it. The three batch buttons
                    // pass their message code as the cancel kind and arg1 as the number of orders.
                    case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                        showCancelConfirm(msg.arg1);
                        break;
                    case PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK:
                    case PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK:
                    case PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK:
                        showCancelConfirm(msg.what, msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Button kind saved by placeOrder, so that onCheckFinished can open the matching confirm
     * dialog after the asynchronous profit check.
     */
    int defaultStatus = Btn_WT_BuyOpen;
    // 0: order confirm, 1: close-all confirm, 2: entrust confirm
    int checkStep = 0;

    /**
     * A single thread, so split order pieces go out one at a time in order. onDestroy shuts it
     * down and waits up to 500 ms.
     */
    protected ExecutorService workerThread = Executors.newSingleThreadExecutor();

    // 勾选后切换为 102 委托类型，并限制其它委托按钮的可用状态
    private CompoundButton.OnCheckedChangeListener orderTypeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Checking the box forces type 102 and disables market, close and C orders. Button B
            // stays enabled only when isHoldingBd() allows it, while A always stays
            // enabled.
            if (isChecked) {
                bdFlag = true;
                orderStatus = Btn_WT_SellOpen;
                if (isHoldingBd()) {
                    btnOrderB.setEnabled(true);
                    btnOrderA.setEnabled(true);
                } else {
                    btnOrderB.setEnabled(false);
                    btnOrderA.setEnabled(true);
                }
                btnMarket.setEnabled(false);
                btnSellClose.setEnabled(false);
                btnBuyClose.setEnabled(false);
                btnSellOpen.setEnabled(false);
            } else {
                // Unchecking restores all buttons only when the box had set the restriction
                // (Btn_WT_SellOpen) or no restriction was active. Any other active restriction is
                // left in place.
                bdFlag = false;
                if (orderStatus == Btn_WT_All || orderStatus == Btn_WT_SellOpen) {
                    orderStatus = Btn_WT_All;
                    btnMarket.setEnabled(true);
                    btnOrderB.setEnabled(true);
                    btnOrderA.setEnabled(true);
                    btnSellClose.setEnabled(true);
                    btnBuyClose.setEnabled(true);
                    btnSellOpen.setEnabled(true);
                }
            }
            // Quantities and holdings totals depend on bdFlag, so both are recomputed after every
            // change of the box.
            resetKmslViews();
            scheduleRefresh(100);
            refreshHoldCounts();
        }
    };

    /**
     * Shared by the price and count keyboards. Price keys end in the typed limit-price state (-1)
     * and re-query quantities after 100 ms; count keys only edit amountEdit.
     */
    private View.OnClickListener keyBoardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2
                    || id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5
                    || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9) {
                String nr = ((Button) v).getText().toString();
                // When a type label is shown (type not -1) or the field is empty, the key replaces
                // the text instead of being added to the label. For example, a 5 typed over a type
                // label leaves just "5".
                if (priceEdit.getText().length() != 0 && fokStateIndex == -1) {
                    if (nr != null) {
                        String priceStr = priceEdit.getText().toString();
                        priceStr += nr;
                        priceEdit.setText(priceStr);
                    }
                } else {
                    priceEdit.setText(nr);
                }
                setFokState(-1);
                fokStateIndex = -1;
                // The pop window is set back to its first entry and closed, so it matches the
                // typed price.
                priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                if (mPopWindow != null) {
                    mPopWindow.setCurrentSelected(0);
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
                // The price nudge buttons are enabled again because setPriceEditContent disables
                // them for market types.
                reducePriceButton.setEnabled(true);
                addPriceView.setEnabled(true);
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                String str = ((Button) v).getText().toString();
                if (str != null) {
                    String amountStr = amountEdit.getText().toString();
                    amountStr += str;
                    amountEdit.setText(amountStr);
                }
            } else if (id == R.id.btn_price_point) {
                String nr = ((Button) v).getText().toString();
                if (priceEdit.getText().length() != 0 && fokStateIndex == -1) {
                    if (nr != null) {
                        String priceStr = priceEdit.getText().toString();
                        priceStr += nr;
                        priceEdit.setText(priceStr);
                    }
                } else {
                    priceEdit.setText(nr);
                }
                setFokState(-1);
                fokStateIndex = -1;
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_price_clear) {
                priceEdit.setText("");
                setFokState(-1);
                fokStateIndex = -1;
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_count_clear) {
                amountEdit.setText("");
            } else if (id == R.id.btn_price_del) {
                // Deleting from a type label clears the whole label rather than one character,
                // since a label is not an editable number.
                if (fokStateIndex != -1) {
                    priceEdit.setText("");
                } else {
                    if (priceEdit.getText().length() > 0) {
                        String yuanqianStr = priceEdit.getText().toString();
                        String qianStr = yuanqianStr.substring(0, yuanqianStr.length() - 1);
                        priceEdit.setText(qianStr);
                    }
                }
                setFokState(-1);
                fokStateIndex = -1;
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_count_del) {
                if (amountEdit.getText().length() > 0) {
                    String yuanqianStr = amountEdit.getText().toString();
                    String qianStr = yuanqianStr.substring(0, yuanqianStr.length() - 1);
                    amountEdit.setText(qianStr);
                }
            } else if (id == R.id.btn_price_wc) {
                priceKeyBoard.dismiss();
            } else if (id == R.id.btn_count_wc) {
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_first) {
                // The four quick count keys load preset volumes from the app preferences,
                // defaulting to 5, 10, 15 and 20.
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
                if (count != null) {
                    amountEdit.setText(count);
                }
            } else if (id == R.id.btn_count_second) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
                if (count != null) {
                    amountEdit.setText(count);
                }
            } else if (id == R.id.btn_count_third) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
                if (count != null) {
                    amountEdit.setText(count);
                }
            } else if (id == R.id.btn_count_fourth) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
                if (count != null) {
                    amountEdit.setText(count);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                // Quick price buttons write the label for types 0, 1 and 2 into the price field.
                // setFokState records which type is active.
                setFokState(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_price_zuixinjia) {
                setFokState(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_price_guadanjia) {
                setFokState(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_price_chaojia) {
                // Works only when the keyboard allows chaoyi. It reuses the current type's label,
                // and setPriceEditContent rewrites that label with the IDS_ChaoYi ending.
                if (priceKeyBoard.getChaoYiEnable()) {
                    if (!chaoyiMode) {
                        chaoyiMode = true;
                    }
                    String nr = PbQqSJPopWindow.sKjbjTypesSH[fokStateIndex];
                    setPriceEditContent(nr);
                    updateOrderPriceBtn();
                    scheduleRefresh(100);
                }
            } else if (id == R.id.pb_key_fok) {// FOK
                // The FOK key toggles mbFok. updateFokView shows the marker image and the
                // keyboard's selected state to match.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                }
                updateFokView(mbFok);
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Callback from PbAutoRefreshHqWithNetworkInter. It resubscribes the whole quote set, not just
     * the current contract.
     */
    @Override
    public void requestHqPush() {
        subscribeHoldingQuotes();
    }

    /**
     * Reapplies theme colours and rebuilds the button state drawables. It then asks each sub-view
     * that has been created to recolour; views never created are skipped.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
        applyButtonBackgrounds();
        if (ccView != null) {
            ccView.refreshWithTheme();
        }
        if (kcView != null) {
            kcView.initViewColors();
        }
        if (fiveLevelView != null) {
            fiveLevelView.initViewColors();
        }
        if (selfView != null) {
            selfView.initViewColors();
        }
    }

    /**
     * Passes this fragment to the scheduler with task id 14, the same id the push branches use for
     * their holdings refresh.
     */
    private void scheduleChiCangRefresh() {
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(14, () -> {
            updateChiCang(false);
            updateMoneyTexts();
        }, 400), this);
    }

    /**
     * Refreshes the order page and money under task id 10 with a 1000 value, tied to this fragment
     * in the same way.
     */
    private void scheduleKLineRefresh() {
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(10, () -> {
            refreshKLineView();
            updateMoneyTexts();
        }, 1000), this);
    }

    /**
     * Reuses one dialog. If it is already showing, only its text changes, so repeated failures do
     * not stack dialogs. Its button also closes the progress dialog.
     */
    private void showErrorMessage(String content) {
        if (mWarningDialog == null) {
            mWarningDialog = new PbAlertDialog(mActivity).builder();
        }
        if (mWarningDialog.isShowing()) {
            mWarningDialog.setMsg(content);
        } else {
            mWarningDialog.setMsg(content).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                    dissmissProgress();
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }

    }

    /**
     * Both branches pick VIEW_CC, so the first page is the CC page whatever the current option is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        if (codeInfo != null && codeInfo.ContractID != null && !codeInfo.ContractID.isEmpty()) {
            mViewSwitcherIndex = VIEW_CC;
        } else {
            mViewSwitcherIndex = VIEW_CC;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stores the contract from the STOCK_CODE and STOCK_MARKET arguments as the global current
     * option. If the code is missing or the market is not positive, an empty PbCodeInfo is stored
     * instead. It then creates the request bookkeeping and looks up the HQ and trade modules.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            PbCodeInfo codeinfo = new PbCodeInfo();
            String strStockCode = bundle.getString("STOCK_CODE");
            short strStockMarket = bundle.getShort("STOCK_MARKET");
            if (strStockCode != null && strStockMarket > 0) {
                codeinfo.MarketID = bundle.getShort("STOCK_MARKET");
                codeinfo.ContractID = bundle.getString("STOCK_CODE");
            }
            PbGlobalData.getInstance().setCurrentOption(codeinfo);
        }
        // Slots used: 0 and 4 for trend queries, 1 for the subscription, 5 for a single order, 6
        // and 8 for quantity queries, 10 and 11 for requestWTWithFlag orders, and 12 for a single
        // cancel.
        mRequestCodes = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        kmslData = new int[4];
        holdData = new JSONObject();
        mQueryJson = new JSONObject();
        ownerPageId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        receiverPageId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        mLinkedModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, mLinkedModuleObject);

        // Both references point at PbGlobalData's shared lists, so trend data outlives this
        // fragment.
        mTrendRecords = PbGlobalData.getInstance().getTrendDataArray();
        mTrendRecordsBackup = PbGlobalData.getInstance().getTrendStockDataArray();

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        if (mTradeRecordQBPC == null) {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordKJFS == null) {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }

        mTradeWTBHArray = new ArrayList<>();
        codeInfoList = new ArrayList<>();

        // Read once here. A change to the setting shows in the step labels at the next
        // setInitPriceAndVolume, but the amount step changes only when initData runs again.
        mVolumeUnit = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
        super.initData();
    }

    /**
     * Public entry point that clears the quantity cache and its texts.
     */
    public void clearOptionViews() {
        resetKmslViews();
    }

    /**
     * The order list has been reloaded, so cancels still awaiting a reply are no longer tracked.
     */
    private void resetCancelState() {
        synchronized (cancelRequestCodes) {
            cancelRequestCodes.clear();
        }
    }

    /**
     * Zeroes the cached quantities and shows IDS_QH_NULL in all four quantity texts. It needs
     * initView to have run, since the text views are used without null checks.
     */
    private void resetKmslViews() {
        if (kmslData != null) {
            kmslData[0] = 0;
            kmslData[1] = 0;
            kmslData[2] = 0;
            kmslData[3] = 0;
        }
        maxBuyAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxBuyPingAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellPingAmountText.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    /**
     * Rebuilds codeInfoList from the options that share OptionRecord.StockCode, StockMarket,
     * StrikeDateNoDay and OptionCP with the current record, then finds the current contract's
     * index. If no entry matches, currentCodeIndex keeps its previous value.
     */
    private void updateOptionList() {
        codeInfoList.clear();
        if (codeInfo != null && mCurrentStockRecord != null && mCurrentStockRecord.OptionRecord != null) {//为期权的时候要去做当前标的在此列表中的位置
            codeInfoList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(
                    mCurrentStockRecord.OptionRecord.StockCode, mCurrentStockRecord.OptionRecord.StockMarket, mCurrentStockRecord.OptionRecord.StrikeDateNoDay, mCurrentStockRecord.OptionRecord.OptionCP);
            for (int i = 0; i < codeInfoList.size(); i++) {
                if (codeInfo.ContractID.equalsIgnoreCase(codeInfoList.get(i).ContractID) && codeInfo.MarketID == codeInfoList.get(i).MarketID) {
                    currentCodeIndex = i;
                }
            }
        } else {
            currentCodeIndex = 0;
        }
        updateNeighborOptions();
    }

    // 取当前标的前后相邻合约的行情
    private void updateNeighborOptions() {
        // Reuses leftOption and mOldStockRecord as lookup targets and nulls them when a lookup
        // fails. At either end of the list the missing neighbour keeps its earlier record, and
        // updateOptionNameAndPrice hides it by checking the index.
        int optionSize = codeInfoList.size();
        if (optionSize > 0) {
            if (currentCodeIndex < optionSize && currentCodeIndex >= 0) {
                if (currentCodeIndex > 0) {
                    if (leftOption == null) {
                        leftOption = new PbStockRecord();
                    }
                    boolean bool = PbHQDataManager.getInstance().getHQData_QQ().getData(leftOption, codeInfoList.get(currentCodeIndex - 1).MarketID, codeInfoList.get(currentCodeIndex - 1).ContractID,
                            false);
                    if (!bool) {
                        leftOption = null;
                    }
                }
                if (currentCodeIndex < optionSize - 1) {
                    if (mOldStockRecord == null) {
                        mOldStockRecord = new PbStockRecord();
                    }
                    boolean bool = PbHQDataManager.getInstance().getHQData_QQ().getData(mOldStockRecord, codeInfoList.get(currentCodeIndex + 1).MarketID, codeInfoList.get(currentCodeIndex + 1).ContractID,
                            false);
                    if (!bool) {
                        mOldStockRecord = null;
                    }
                }
            }
        } else {
            leftOption = null;
            mOldStockRecord = null;
        }
    }
    private TextView maxSellAmountText;
    private TextView maxBuyPingAmountText;

    /**
     * Set at the end of initView. updateKMSLView, updateVolumeTexts and updateMoneyTexts do
     * nothing before that.
     */
    private boolean dataReady = false;
    /**
     * Read when the page is hidden: if false, orderStatus falls back to Btn_WT_All.
     * onHiddenChanged clears it when the page is shown under most restrictions.
     */
    private boolean keepOrderStatus = false;
    int defaultValue = 100;

    /**
     * Keeps the cursor at the end after every change and clears the hint view when the field is
     * emptied. Both uses in this class pass a null hint view.
     */
    class TradeTextWatcher implements TextWatcher {

        private EditText editText;
        private TextView hintView;

        public TradeTextWatcher(EditText x, TextView y) {
            editText = x;
            hintView = y;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
            if (len == 0) {
                if (hintView != null) {
                    hintView.setText("");
                }
            }
        }

    }

    /**
     * Hides the system keyboard only when the input method manager reports it active, so one of
     * the custom keyboards can show instead.
     */
    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Switches the field back to text input and forces the system keyboard open; the
     * ResultReceiver reports the outcome to handler.
     */
    public void showSoftInputMethod(EditText ed) {
        int len = ed.getText().length();
        ed.setSelection(len);
        ed.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ed.requestFocus();
        imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED, new ResultReceiver(handler));
    }

    /**
     * Shows or hides the FOK marker and passes the same state to the price keyboard. Either may be
     * missing, so both are null-checked.
     */
    private void updateFokView(boolean checked) {
        if (null != fokImageView){
            if (checked) {
                fokImageView.setVisibility(View.VISIBLE);
            } else {
                fokImageView.setVisibility(View.GONE);

            }
        }
        if (null != priceKeyBoard){
            priceKeyBoard.setFokSelected(checked);
        }
    }

    /**
     * Inflates the layout and wires every control. The order button ids are looked up by name from
     * activeOrder, so activeOrder is chosen first. The money, keyboard and default-price helpers
     * need the views found above.
     */
    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_order_frag, null);
        contractNameText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_option_choose);
        contractNameText.setOnClickListener(this);
        leftBackLayout = mView.findViewById(R.id.left_back_relativelayout);
        leftBackLayout.setOnClickListener(this);
        rightNextLayout = mView.findViewById(R.id.right_next_relativelayout);
        rightNextLayout.setOnClickListener(this);
        mLeftOptionName = (TextView) mView.findViewById(R.id.front_option_name);
        mLeftOptionPrice = (TextView) mView.findViewById(R.id.front_option_price);
        mRightOptionName = (TextView) mView.findViewById(R.id.behind_option_name);
        mRightOptionPrice = (TextView) mView.findViewById(R.id.behind_option_price);
        mFooterView = mView.findViewById(R.id.jy_lay4);
        contentView = mView.findViewById(R.id.jy_lay5);
        leftArrowImage = (ImageView) mView.findViewById(R.id.left_back_front);
        mRightIcon = (ImageView) mView.findViewById(R.id.right_go_next);

        sellPriceLabel = (TextView) mView.findViewById(R.id.qq_jy_tv_sellpricetext);
        buyPriceLabel = (TextView) mView.findViewById(R.id.qq_jy_tv_buypricetext);
        sellPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_sellprice);
        buyPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_buyprice);

        xjAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_xj_amount);
        zdfAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_zdf_amount);
        ztAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_zt_amount);
        dtAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_dt_amount);

        reducePriceButton = mView.findViewById(R.id.qq_reduceprice);
        reducePriceButton.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        reduceAmountButton = mView.findViewById(R.id.qq_reduceamount);
        reduceAmountButton.setOnClickListener(this);

        addNumLeftText = (TextView) mView.findViewById(R.id.zqupmin2);
        addNumRightText = (TextView) mView.findViewById(R.id.zqdownmin2);

        downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        upMinText = (TextView) mView.findViewById(R.id.zqupmin);

        priceTypeText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        maxBuyAmountText = (TextView) mView.findViewById(R.id.jy_max_buy_amount);/// 最大可下手数

        maxSellAmountText = (TextView) mView.findViewById(R.id.jy_max_sell_amount);
        maxBuyPingAmountText = (TextView) mView.findViewById(R.id.jy_max_buyping_amount);
        maxSellPingAmountText = (TextView) mView.findViewById(R.id.jy_max_sellping_amount);
        maxBuyPingLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_buyping);
        maxSellOpenLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_sell_open);

        takeProfitEdit = (EditText) mView.findViewById(R.id.pb_zy);
        stopLossEdit = (EditText) mView.findViewById(R.id.pb_zs);

        // GaoJiButtonUiMode 0, its default, selects layoutOrderA and any other value selects
        // layoutOrderB.
        if (PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "GaoJiButtonUiMode", 0) == 0) {
            activeOrder = getOrderArray(1);
        } else {
            activeOrder = getOrderArray(2);
        }

        // The four order buttons are found by resource name at runtime. buildOrderIdName returns
        // qq_order_N for the slot where each button kind sits in activeOrder.
        btnMarket = mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderIdName(activeOrder, 1), "id", mActivity.getPackageName()));
        btnMarket.setOnClickListener(this);

        btnSellClose = mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderIdName(activeOrder, 2), "id", mActivity.getPackageName()));
        btnSellClose.setOnClickListener(this);
        btnBuyClose = mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderIdName(activeOrder, 3), "id",
                mActivity.getPackageName()));
        btnBuyClose.setOnClickListener(this);
        btnSellOpen = mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderIdName(activeOrder, 4), "id",
                mActivity.getPackageName()));
        btnSellOpen.setOnClickListener(this);
        btnOrderA = mView.findViewById(R.id.order_buy_2open);
        btnOrderA.setOnClickListener(this);
        btnOrderB = mView.findViewById(R.id.order_sell_2ping);
        btnOrderB.setOnClickListener(this);

        // Price texts and row labels use the same slot lookup, with tv_order_N and tv_order_tx_N
        // names, so each text stays in the row of its button.
        bidPriceText1 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTextName(1), "id", mActivity.getPackageName()));
        bidPriceText2 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTextName(2), "id", mActivity
                        .getPackageName()));
        askPriceText1 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTextName(3), "id", mActivity.getPackageName()));
        askPriceText2 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTextName(4), "id", mActivity
                        .getPackageName()));
        mThirdRowText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTxName(1), "id",
                mActivity.getPackageName()));
        mFourthRowText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTxName(2), "id",
                mActivity.getPackageName()));
        mFifthRowText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTxName(3), "id",
                mActivity.getPackageName()));
        mSixthRowText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTxName(4), "id",
                mActivity.getPackageName()));

        // The labels come from fixed string resources, but the rows they go into follow
        // activeOrder, so swapping layouts moves label and button together.
        mThirdRowText.setText(R.string.IDS_QQ_BuyOpen);
        mFourthRowText.setText(R.string.IDS_QQ_SellPing);
        mFifthRowText.setText(R.string.IDS_QQ_SellOpen);
        mSixthRowText.setText(R.string.IDS_QQ_BuyPing);

        buy2OpenText = (TextView) mView.findViewById(R.id.tv_order_buy_2open);
        sell2PingText = (TextView) mView.findViewById(R.id.tv_order_sell_2ping);

        mDirectionGroup = (RadioGroup) mView.findViewById(R.id.pb_qq_xd_viewchoose);
        mDirectionGroup.setOnCheckedChangeListener(this);
        ccRadioButton = (RadioButton) mView.findViewById(R.id.pb_qq_cc_radio);
        wdRadio = (RadioButton) mView.findViewById(R.id.pb_qq_wd_radio);
        bdCheckBox = (CheckBox) mView.findViewById(R.id.qq_bd_check);
        bdCheckBox.setOnCheckedChangeListener(orderTypeCheckedListener);
        mTakeProfitCheck = (CheckBox) mView.findViewById(R.id.qq_zyzx_check);
        fokImageView= (ImageView) mView.findViewById(R.id.pb_order_fok);

        priceTypeView = mView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeView.setOnClickListener(this);

        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        // QQOrderUiStyle 3 selects the simple layout with the footer. Any other value shows
        // contentView and hides the extra quantity rows for buying to close and selling to open.
        int pageStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 3);
        if (pageStyle == 3) {
            isSimpleStyle = true;
        } else {
            isSimpleStyle = false;
        }

        if (isSimpleStyle) {
            isSimpleMode = true;
            contentView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            isSimpleMode = false;
            contentView.setVisibility(View.VISIBLE);
            mFooterView.setVisibility(View.GONE);
            maxBuyPingLayout.setVisibility(View.GONE);
            maxSellOpenLayout.setVisibility(View.GONE);
        }

        // Order matters here. mBaseHandler must be assigned before initMoneyViews and the input
        // listeners run, and setInitPriceAndVolume runs after the edits have their watchers.
        updateOptionList();
        mBaseHandler = handler;
        initMoneyViews();
        bindInputListeners();

        setInitPriceAndVolume();

        // Only the WD or CC page can be the first flipper child. The other pages are added later
        // by showPageView.
        if (mViewSwitcherIndex == VIEW_WD)
        {
            wdRadio.setChecked(true);
            if (fiveLevelView == null) {
                fiveLevelView = new PbQqTrendFiveView(mActivity, handler);
            }
            currentPageIndex = VIEW_WD;
            viewFlipper.addView(fiveLevelView);
        } else {
            ccRadioButton.setChecked(true);
            if (ccView == null) {
                ccView = new PbQqCCView(mActivity, handler,isSimpleMode);
            }
            currentPageIndex = VIEW_CC;
            viewFlipper.addView(ccView);
        }

        // Set only after setup, so quantity and money updates triggered earlier in initView return
        // early.
        dataReady = true;

        applyThemeColors();
        // The cast requires the host activity to be a PbTradeDetailActivity.
        mConnectStateLayout = ((PbTradeDetailActivity) getActivity()).getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);
        applyButtonBackgrounds();
        return mView;
    }

    /**
     * Gives the two groups of buttons two different state-list drawables, each with its own
     * enabled and disabled shapes. It runs again on theme change so the colours follow the theme.
     */
    private void applyButtonBackgrounds() {
        btnMarket.setBackground(createButtonStateDrawable());
        btnSellClose.setBackground(createOptionStateDrawable());
        btnBuyClose.setBackground(createButtonStateDrawable());
        btnSellOpen.setBackground(createOptionStateDrawable());
        btnOrderA.setBackground(createButtonStateDrawable());
        btnOrderB.setBackground(createOptionStateDrawable());
    }

    /**
     * Returns the id name for the slot whose activeOrder entry equals postion; if nothing matches,
     * index stays 0 and qq_order_1 comes back. With layoutOrderB, postion 3 sits at index 1,
     * giving qq_order_2.
     */
    private String buildOrderIdName(int[] orderlist, int postion) {
        int index = 0 ;
        for (int i=0; i < orderlist.length; i++){
            if (orderlist[i] == postion){
                index = i;
                break;
            }
        }
        return String.format("qq_order_%d", index + 1);
    }

    /**
     * Same slot search as buildOrderIdName, but always over activeOrder and with the tv_order_
     * prefix.
     */
    private String buildOrderTextName(int postion) {
        int index = 0 ;
        for (int i=0; i < activeOrder.length; i++){
            if (activeOrder[i] == postion){
                index = i;
                break;
            }
        }
        return String.format("tv_order_%d", index + 1);
    }

    private String buildOrderTxName(int postion) {
        int index = 0 ;
        for (int i=0; i < activeOrder.length; i++){
            if (activeOrder[i] == postion){
                index = i;
                break;
            }
        }
        return String.format("tv_order_tx_%d", index + 1);
    }

    /**
     * Returns the shared array for style 1 or 2 and null for any other value.
     */
    private int[] getOrderArray(int style){
        int [] orderIndex = null;

        switch (style){
            case 1:
                orderIndex = layoutOrderA;
                break;
            case 2:
                orderIndex = layoutOrderB;
                break;
            default:
                break;
        }


        return orderIndex;
    }

    /**
     * Replaces the system keyboard with the custom ones. On finger-up each field turns off its
     * input type, hides the IME and pops its keyboard over qq_jy_frame. Returning false lets the
     * EditText still handle the touch.
     */
    private void bindInputListeners() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));

        if (priceKeyBoard == null) {
            priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, keyBoardClickListener,priceEdit);
        }

        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL stops the system keyboard from opening for this field;
                    // showSoftInputMethod switches it back to text input.
                    priceEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(priceEdit);
                    priceKeyBoard.ResetKeyboard(priceEdit);

                    // Indexes 0..2 are the valid order time types. setFokState may
                    // overwrite chaoyiMode, so its value is saved and restored around the call.
                    if (fokStateIndex >= 0 && fokStateIndex <= 2){
                        // keep the mode across the reselection
                        boolean KEEP = chaoyiMode;
                        setFokState(fokStateIndex);
                        chaoyiMode = KEEP;
                    }

                    priceKeyBoard.setOutsideTouchable(true);
                    priceKeyBoard.setFocusable(false);
                    priceKeyBoard.showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                return false;
            }
        });

        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));

        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    amountEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(amountEdit);

                    // The count keyboard is built lazily on first touch, while the price keyboard
                    // is built above as soon as listeners are bound.
                    if (countKeyBoard == null) {
                        countKeyBoard = new  PbQHOrderCountKeyBoard("6", mActivity,keyBoardClickListener,amountEdit);
                    }else{
                        countKeyBoard.ResetKeyboard(amountEdit);
                    }
                    countKeyBoard.setOutsideTouchable(true);
                    countKeyBoard.setFocusable(false);
                    countKeyBoard.showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * Rebinds the count keyboard to amountEdit if it was ever built; before the first touch there
     * is nothing to reset.
     */
    private void resetCountKeyBoard(){
        if (countKeyBoard != null){
            countKeyBoard.ResetKeyboard(amountEdit);
        }
    }

    /**
     * Fills the quote row from fields 5, 24, 70 and 71, with 70 and 71 formatted against the
     * underlying record. Neighbour prices are refreshed by reading their records from the QQ cache
     * again into the same objects.
     */
    private void updateQuoteViews() {
        if (mCurrentStockRecord != null) {
            String price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
            String rate = PbViewTools.getStringByFieldID(mCurrentStockRecord, 24);
            xjAmountText.setText(price);
            zdfAmountText.setText(rate);
            zdfAmountText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 5));

            ztAmountText.setText(PbViewTools.getStringByFieldID(mCurrentStockRecord, 70, mPreviousStockRecord));
            ztAmountText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 70));

            dtAmountText.setText(PbViewTools.getStringByFieldID(mCurrentStockRecord, 71, mPreviousStockRecord));
            dtAmountText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 71));
        }
        if (mLeftOptionPrice != null) {
            if (leftOption != null) {
                PbHQDataManager.getInstance().getHQData_QQ().getData(leftOption,
                        leftOption.MarketID, leftOption.ContractID, false);
                mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(leftOption,
                        5));

            }
        }
        if (mRightOptionPrice != null) {
            if (mOldStockRecord != null) {
                PbHQDataManager.getInstance().getHQData_QQ().getData(mOldStockRecord,
                        mOldStockRecord.MarketID, mOldStockRecord.ContractID, false);
                mRightOptionPrice.setText(PbViewTools.getStringByFieldID(mOldStockRecord,
                        5));

            }
        }
    }

     /**
      * When shown, it forgets the cached holdings row if the global option changed, restores the
      * button pattern for orderStatus, reloads data and registers the handler. When hidden,
      * orderStatus resets unless keepOrderStatus is set.
      */
     @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

         if (!hidden){
             PbCodeInfo  codeInfoCurrent = PbGlobalData.getInstance().getCurrentOption();
             if (codeInfoCurrent != null && codeInfo != null
                    && ((codeInfoCurrent.ContractID != null && !codeInfoCurrent.ContractID.equalsIgnoreCase(codeInfo.ContractID))
                         || codeInfoCurrent.MarketID != codeInfo.MarketID)){
                  mSelectedIndex = -1;
             }

             // Each orderStatus value enables a fixed subset. For example, Btn_WT_SellClose leaves
             // only btnSellClose and btnOrderB enabled, and Btn_WT_SellOpen leaves only
             // btnBuyClose enabled.
             if (orderStatus == Btn_WT_All){
                 btnMarket.setEnabled(true);
                 btnSellOpen.setEnabled(true);
                 btnBuyClose.setEnabled(true);
                 btnSellClose.setEnabled(true);
                 btnOrderA.setEnabled(true);
                 btnOrderB.setEnabled(true);
             }else if (orderStatus == Btn_WT_BuyOpen){
                 btnMarket.setEnabled(true);
                 btnSellOpen.setEnabled(false);
                 btnBuyClose.setEnabled(false);
                 btnSellClose.setEnabled(false);
                 btnOrderA.setEnabled(true);
                 btnOrderB.setEnabled(false);
                 keepOrderStatus = false;
             }else if (orderStatus == Btn_WT_SellOpen){
                 btnMarket.setEnabled(false);
                 btnSellOpen.setEnabled(false);
                 btnBuyClose.setEnabled(true);
                 btnSellClose.setEnabled(false);
                 btnOrderA.setEnabled(false);
                 btnOrderB.setEnabled(false);
             }else if (orderStatus == Btn_WT_BuyClose){
                 btnMarket.setEnabled(false);
                 btnSellOpen.setEnabled(true);
                 btnBuyClose.setEnabled(false);
                 btnSellClose.setEnabled(false);
                 btnOrderA.setEnabled(false);
                 btnOrderB.setEnabled(false);
                 keepOrderStatus = false;
             }else if (orderStatus == Btn_WT_SellClose){
                 btnMarket.setEnabled(false);
                 btnSellOpen.setEnabled(false);
                 btnBuyClose.setEnabled(false);
                 btnSellClose.setEnabled(true);
                 btnOrderA.setEnabled(false);
                 btnOrderB.setEnabled(true);
                 keepOrderStatus = false;
             }else{
                 btnMarket.setEnabled(true);
                 btnSellOpen.setEnabled(true);
                 btnBuyClose.setEnabled(true);
                 btnSellClose.setEnabled(true);
                 btnOrderA.setEnabled(true);
                 btnOrderB.setEnabled(true);
                 keepOrderStatus = false;
             }

             updateAllData();
             PbCodeInfo codeInfo1 = PbGlobalData.getInstance().getCurrentOption();
             // If no holdings have loaded yet the method stops here. Money, lists, counts and
             // handler registration then wait until holdData has a data array.
             JSONArray childArray = (JSONArray)(holdData.get("data"));
			 if (childArray == null)
			 {
				 return;
			 }
             String volume = findOrderVolume(childArray,codeInfo1);
             // A volume of "0" is passed on as an empty string.
             volume = volume.equalsIgnoreCase("0") ? "" : volume;
             updateHQView(volume,true);
             requestMoney();
             updateAllView();
             refreshHoldCounts();
             resetCountKeyBoard();
             PbJYDataManager.getInstance().setHandler(handler);
        }else if (!keepOrderStatus){
             orderStatus = Btn_WT_All;
         }

    }

    /**
     * Picks up the global current option. If the shown record belongs to another contract, price
     * and volume are reset before the base onStart runs.
     */
    @Override
    public void onStart() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            codeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (mCurrentStockRecord != null && codeInfo != null) {
            if (mCurrentStockRecord.MarketID != codeInfo.MarketID
                    || !mCurrentStockRecord.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                setInitPriceAndVolume();
            }
        }

        super.onStart();
    }
    int defaultCount = 100;

    /**
     * For a visible fragment it mirrors onHiddenChanged. In addition it clears bdFlag for every
     * state except Btn_WT_All and Btn_WT_SellOpen, refreshes increQueryFlag from the user, and
     * repeats the trend query when that page is selected.
     */
    @Override
    public void onResume() {
        if (!isHidden()) {
            PbCodeInfo currentCode = PbGlobalData.getInstance().getCurrentOption();
            if (currentCode != null && this.codeInfo != null) {
                if (currentCode.ContractID != null || this.codeInfo.ContractID != null) {
                    if (!currentCode.ContractID.equalsIgnoreCase(this.codeInfo.ContractID) || currentCode.MarketID != this.codeInfo.MarketID)
                        mSelectedIndex = -1;
                }
            }
            if (orderStatus == Btn_WT_All) {
                btnMarket.setEnabled(true);

                btnSellOpen.setEnabled(true);
                btnBuyClose.setEnabled(true);
                btnSellClose.setEnabled(true);

                btnOrderA.setEnabled(true);
                btnOrderB.setEnabled(true);

            } else if (orderStatus == Btn_WT_BuyOpen) {
                btnMarket.setEnabled(true);

                btnSellOpen.setEnabled(false);
                btnBuyClose.setEnabled(false);
                btnSellClose.setEnabled(false);

                btnOrderA.setEnabled(true);
                btnOrderB.setEnabled(false);
                bdFlag = false;

            } else if (orderStatus == Btn_WT_SellOpen) {
                btnMarket.setEnabled(false);

                btnSellOpen.setEnabled(false);
                btnBuyClose.setEnabled(true);
                btnSellClose.setEnabled(false);

                btnOrderA.setEnabled(false);
                btnOrderB.setEnabled(false);

            } else if (orderStatus == Btn_WT_BuyClose) {
                btnMarket.setEnabled(false);

                btnSellOpen.setEnabled(true);
                btnBuyClose.setEnabled(false);
                btnSellClose.setEnabled(false);

                btnOrderA.setEnabled(false);
                btnOrderB.setEnabled(false);
                bdFlag = false;

            } else if (orderStatus == Btn_WT_SellClose) {
                btnMarket.setEnabled(false);

                btnSellOpen.setEnabled(false);
                btnBuyClose.setEnabled(false);
                btnSellClose.setEnabled(true);

                btnOrderA.setEnabled(false);
                btnOrderB.setEnabled(true);
                bdFlag = false;

            } else {
                btnMarket.setEnabled(true);

                btnSellOpen.setEnabled(true);
                btnBuyClose.setEnabled(true);
                btnSellClose.setEnabled(true);

                btnOrderA.setEnabled(true);
                btnOrderB.setEnabled(true);
                bdFlag = false;
            }

            PbJYDataManager.getInstance().setHandler(handler);
            updateAllData();
            PbCodeInfo info = PbGlobalData.getInstance().getCurrentOption();
            String volume = findOrderVolume((JSONArray) holdData.get("data"), info);
            updateHQView((volume.equalsIgnoreCase("0") ? "" : volume), true);

            requestMoney();
            updateAllView();
            refreshHoldCounts();

            resetCountKeyBoard();
            // increQueryFlag keeps its last value when there is no current user.
            PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
            if (currentUser != null)
                increQueryFlag = currentUser.getIncreQueryFlag();
            if (VIEW_ZS == mViewSwitcherIndex) {
                queryTrendSlot0();
            }
        } else {
            // While hidden, a resume resets orderStatus only when bdFlag is off, so a check-box
            // restriction survives.
            if (bdFlag == false)
                orderStatus = Btn_WT_All;
        }
        super.onResume();
    }

    /**
     * Closes the progress dialog, cancels the three timers and stops the split-order thread,
     * waiting at most 500 ms for a piece already being sent.
     */
    @Override
    public void onDestroy() {
        dissmissProgress();
        super.onDestroy();
        cancelRefreshTimer();
        stopPollTimer();
        stopRefreshTimer();
        workerThread.shutdown();
        try {
            workerThread.awaitTermination(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //<editor-fold desc="界面展示相关">

    /**
     * 更新全部部分控件内容
     */
    public void updateAllView() {
        // Queues a full order sync, redraws the cached quantities and refreshes the order page if
        // it is shown.
        wtsynflash();
        updateKMSLView(kmslData);
        refreshKLineView();
    }

    /**
     * 更新可用数量界面
     */
    public void updateKMSLView(int[] kmslCount) {
        // Quantity texts go first, then holdings totals, because refreshHoldCounts may disable
        // buttons by count.
        if (!dataReady) {
            return;
        }
        updateVolumeTexts(kmslCount);
        refreshHoldCounts();
    }

    /**
     * 更新可买/可卖数量
     */
    private void updateVolumeTexts(int[] kmsl) {
        if (!dataReady) {
            return;
        }
        // A "----" price for a direction forces that quantity text to 0, and negative counts leave
        // the text unchanged. With bdFlag on, the buy text is always 0.
        String buyString = getPriceForDirection('0');
        String sellString = getPriceForDirection('1');
        if (kmsl[0] >= 0) {
            String text = String.valueOf(kmsl[0]);
            if (buyString.equalsIgnoreCase("----"))
                maxBuyAmountText.setText("0");
            else
                maxBuyAmountText.setText(text);
            if (bdFlag) {
                maxBuyAmountText.setText("0");
            }
        }
        if (kmsl[2] >= 0) {
            String text = String.valueOf(kmsl[2]);
            if (sellString.equalsIgnoreCase("----"))
                maxSellAmountText.setText("0");
            else
                maxSellAmountText.setText(text);
        }
    }

    /**
     * 统计当前合约的持仓数量并更新
     */
    private void refreshHoldCounts() {
        // Sums available volumes of holdings rows that map to the current contract. With bdFlag,
        // rows with non-zero STEP_MMLB and STEP_BDBZ 1 add to buyCount. Otherwise rows whose
        // STEP_BDBZ is not 1 go to buyCount when STEP_MMLB is non-zero and to sellCount when it is
        // 0. For example, a row with MMLB 1, BDBZ 0 and 3 available adds 3 to buyCount.
        if (holdData == null || mCurrentStockRecord == null) {
            return;
        }
        JSONArray data = (JSONArray) holdData.get("data");
        if (data == null) {
            return;
        }
        int buyCount = 0;
        int sellCount = 0;
        for (int i = 0; i < data.size(); i++) {
            JSONObject holdItem = (JSONObject) data.get(i);
            String marketId = holdItem.getAsString(PbSTEPDefine.STEP_SCDM);
            String contractId = holdItem.getAsString(PbSTEPDefine.STEP_HYDM);
            StringBuffer finalContractId = new StringBuffer();
            // Trade market and code are converted to HQ ids so they can be compared with the quote
            // record's HQRecord.
            short finalMarketId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId,
                    finalContractId, null);

            if (mCurrentStockRecord.HQRecord != null && mCurrentStockRecord.HQRecord.MarketID == finalMarketId
                    && mCurrentStockRecord.HQRecord.ContractID.equalsIgnoreCase(finalContractId.toString())) {
                float currentQty = PbSTD.StringToValue(holdItem.getAsString(PbSTEPDefine.STEP_MMLB));
                float direction = PbSTD.StringToValue(holdItem.getAsString(PbSTEPDefine.STEP_BDBZ));
                boolean isBuy = currentQty == 0;
                boolean isSell = direction == 1;
                String fieldValue = getOrderVolume(holdItem);
                if (bdFlag) {
                    if (!isBuy && isSell) {
                        buyCount += PbSTD.StringToInt(fieldValue);
                    }
                } else {
                    if (!isSell) {
                        if (!isBuy) {
                            buyCount += PbSTD.StringToInt(fieldValue);
                        } else {
                            sellCount += PbSTD.StringToInt(fieldValue);
                        }
                    }
                }

            }
        }
        // sellCount is shown in maxSellPingAmountText, not in a separate sell text.
        maxBuyPingAmountText.setText("" + buyCount);
        maxSellPingAmountText.setText("" + sellCount);

        // The totals also decide which close buttons stay enabled.
        updateTradeButtons(buyCount, sellCount);
    }

    /**
     * 更新交易按钮启用状态
     */
    private void updateTradeButtons(int buyCount, int sellCount) {
        // In the simple layout, with the footer visible, buyCount gates btnSellOpen and sellCount
        // gates btnSellClose. In the full layout only btnOrderB is gated. A zero count disables
        // the button.
        if (mFooterView.getVisibility() == View.VISIBLE) {
            btnSellOpen.setEnabled(buyCount > 0);
            btnSellClose.setEnabled(sellCount > 0);
        } else if (contentView.getVisibility() == View.VISIBLE) {
            btnOrderB.setEnabled(sellCount > 0);
        }
    }

    //</editor-fold>


    //<editor-fold desc="定时刷新相关">

    /**
     * 延时请求可买卖数量
     */
    private void scheduleRefresh(long delayMs) {
        // Each call cancels the previous timer, so only the last call in a burst sends a query. A
        // query is scheduled only when a price is entered and a contract is loaded, and the
        // TimerTask runs on the timer's own thread.
        cancelRefreshTimer();
        if (priceEdit.getText().length() > 0 && mCurrentStockRecord != null && !mCurrentStockRecord.ContractID.isEmpty()) {

            mCountdownTimer = new Timer();
            mCountdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The price-type char is what requestKMSL forwards as its last Request_KMSL
                    // argument.
                    char sjType = getSjTypeChar();
                    requestKMSL(mCurrentStockRecord, sjType);
                }
            }, delayMs);
        }
    }

    /**
     * 按委托价与行情价的关系计算再次查询前的等待时间(毫秒)
     */
    private long calculatePredictDelay(JSONObject data, PbStockRecord record) {
        // Returns a wait in milliseconds: 2000 for any non-zero STEP_SJWTLB type. Otherwise it is
        // 1000 when the order price is past the field-5 or average trade price by more than
        // 0.00009. Within ±0.00009 it is 1000 only if currentCJ is positive, and in every other
        // case 0.
        String kjbjText = data.getAsString(PbSTEPDefine.STEP_SJWTLB);
        char kjbjType = 0;
        if (kjbjText != null && kjbjText.length() > 0)
            kjbjType = kjbjText.charAt(0);
        if ('0' != kjbjType && (char) 0 != kjbjType) {
            return 2000L;
        }

        // STEP_KPBZ equal to 0 selects the first branch. In that branch a quote side below 1
        // returns 0 before any comparison.
        float value = PbSTD.StringToValue(data.getAsString(PbSTEPDefine.STEP_KPBZ));
        boolean isSell = value == 0;
        float weituoPrice = PbSTD.StringToValue(data.getAsString(PbSTEPDefine.STEP_WTJG));
        float queryPrice = PbViewTools.getPriceByFieldNo(5, record);
        float cjAverPrice = (float) record.HQRecord.currentCJAveragePrice;
        if (isSell) {
            if (record.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            // latestDiff is how far the order price sits above the latest price, and averageDiff
            // how far it sits above the average trade price. For example, an order at 0.1250
            // against a latest price of 0.1240 gives latestDiff = 0.0010, which is above 0.00009,
            // so the wait is 1000 ms.
            float latestDiff = weituoPrice - queryPrice;
            float averageDiff = weituoPrice - cjAverPrice;
            if (latestDiff > 0.00009f || (averageDiff > 0.00009f && cjAverPrice != 0)) {
                return 1000;
            } else if ((latestDiff <= 0.00009f && latestDiff > -0.00009f) || (averageDiff <= 0.00009f && averageDiff > -0.00009f && cjAverPrice != 0)) {
                if (record.HQRecord.currentCJ > 0)
                    return 1000;
                else
                    return 0;
            } else {
                return 0;
            }
        } else {
            if (record.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            // Mirror of the first branch with the differences reversed. A latest price of 0.1240
            // and an order at 0.1235 give 0.0005, so the wait is 1000 ms.
            float latestDiff = queryPrice - weituoPrice;
            float averageDiff = cjAverPrice - weituoPrice;
            if (latestDiff > 0.00009f || (averageDiff > 0.00009f && cjAverPrice != 0)) {
                return 1000;
            } else if ((latestDiff <= 0.00009f && latestDiff > -0.00009f) || (averageDiff <= 0.00009f && averageDiff > -0.00009f && cjAverPrice != 0)) {
                if (record.HQRecord.currentCJ > 0)
                    return 1000;
                else
                    return 0;
            } else {
                return 0;
            }
        }
    }

    /**
     * Safe to call with no timer pending. The field is nulled so scheduleRefresh always starts a
     * fresh Timer.
     */
    private void cancelRefreshTimer() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        mCountdownTimer = null;
    }

    /**
     * Shows neighbour names with everything up to the first 购 (OptionCP 0) or 沽 (OptionCP 1)
     * removed. If the character is absent, indexOf gives -1 and substring(0) keeps the full name.
     */
    private void updateOptionNameAndPrice() {
        if (leftOption != null && currentCodeIndex - 1 >= 0 && currentCodeIndex - 1 < codeInfoList.size() && leftOption.OptionRecord != null) {
            String leftOptionName = leftOption.ContractName;
            if (leftOption.OptionRecord.OptionCP == 0) {
                int l = leftOptionName.indexOf("购");
                leftOptionName = leftOptionName.substring(l + 1);
            } else if (leftOption.OptionRecord.OptionCP == 1) {
                int l = leftOptionName.indexOf("沽");
                leftOptionName = leftOptionName.substring(l + 1);
            }
            mLeftOptionName.setText(leftOptionName);
            mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(leftOption, 5));
        } else {
            mLeftOptionName.setText("--");
            mLeftOptionPrice.setText("--");
        }

        if (mOldStockRecord != null && currentCodeIndex + 1 > 0 && currentCodeIndex + 1 < codeInfoList.size() && mOldStockRecord.OptionRecord != null) {
            String rightOptionName = mOldStockRecord.ContractName;
            if (mOldStockRecord.OptionRecord.OptionCP == 0) {
                int l = rightOptionName.indexOf("购");
                rightOptionName = rightOptionName.substring(l + 1);
            } else if (mOldStockRecord.OptionRecord.OptionCP == 1) {
                int l = rightOptionName.indexOf("沽");
                rightOptionName = rightOptionName.substring(l + 1);
            }
            mRightOptionName.setText(rightOptionName);
            mRightOptionPrice.setText(PbViewTools.getStringByFieldID(mOldStockRecord, 5));
        } else {
            mRightOptionName.setText("--");
            mRightOptionPrice.setText("--");
        }

        // Arrow state follows currentCodeIndex: both off without a contract, only right at index
        // 0, only left at the last index, and both in between.
        if (codeInfo == null) {
            leftBackLayout.setEnabled(false);
            leftBackLayout.setClickable(false);
            rightNextLayout.setEnabled(false);
            rightNextLayout.setClickable(false);
            leftArrowImage.setEnabled(false);
            mRightIcon.setEnabled(false);
        } else if (currentCodeIndex <= 0) {
            leftBackLayout.setEnabled(false);
            leftBackLayout.setClickable(false);
            rightNextLayout.setEnabled(true);
            rightNextLayout.setClickable(true);
            leftArrowImage.setEnabled(false);
            mRightIcon.setEnabled(true);
        } else if (currentCodeIndex < codeInfoList.size() - 1) {
            leftBackLayout.setEnabled(true);
            leftBackLayout.setClickable(true);
            rightNextLayout.setEnabled(true);
            rightNextLayout.setClickable(true);
            leftArrowImage.setEnabled(true);
            mRightIcon.setEnabled(true);
        } else {
            leftBackLayout.setEnabled(true);
            leftBackLayout.setClickable(true);
            rightNextLayout.setEnabled(false);
            rightNextLayout.setClickable(false);
            leftArrowImage.setEnabled(true);
            mRightIcon.setEnabled(false);
        }

    }

    /**
     * 更新行情界面
     */
    public void updateHQView(String acc, boolean needRefresh) {
        // Refreshes the contract name, decimals and check-box state from mCurrentStockRecord. Only
        // options with OptionCP 0 allow bdCheckBox; any other clears bdFlag. With needRefresh,
        // price type, FOK and volume go back to saved defaults; otherwise only the button prices
        // are redrawn.
        if (mCurrentStockRecord != null) {
            contractNameText.setText(mCurrentStockRecord.ContractName);
            if (mPopWindow != null) {
                mPopWindow.initSelected();
            }
            mPriceDecimals = mCurrentStockRecord.PriceDecimal;
            if (mCurrentStockRecord.OptionRecord != null) {
                if (mCurrentStockRecord.OptionRecord.OptionCP == 0) {
                    bdCheckBox.setEnabled(true);
                    bdCheckBox.setChecked(bdFlag);
                } else {
                    bdCheckBox.setEnabled(false);
                    bdCheckBox.setChecked(false);
                    bdFlag = false;
                }

            }
        } else {
            contractNameText.setText("选择期权");
            bdCheckBox.setEnabled(false);
            bdCheckBox.setChecked(false);
            bdFlag = false;
        }


        if (mCurrentStockRecord != null && needRefresh) {
            setInitPriceAndVolume();
            mbFok = false;
            updateFokView(mbFok);
            int cachedNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
            amountEdit.setText(String.valueOf(cachedNum));
        } else {
            updateOrderPriceBtn();
        }

        updatePriceColors();

        updateOptionNameAndPrice();

        refreshFiveLevelView();
    }

    /**
     * 更新价格显示及颜色
     */
    private void updatePriceColors() {
        // Colours and texts for the two quote labels come from fields 73 and 72. Nothing changes
        // when no record is loaded.
        if (mCurrentStockRecord != null) {
            sellPriceLabel.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 73));
            sellPriceText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 73));
            sellPriceText.setText(PbViewTools.getStringByFieldID(mCurrentStockRecord, 73));
            buyPriceLabel.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 72));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 72));
            buyPriceText.setText(PbViewTools.getStringByFieldID(mCurrentStockRecord, 72));
        }
    }

    /**
     * Restores defaults from MySettingConfig: price type DefaultOrderMode_QQ (0), chaoyi flag,
     * step labels and default volume. The label is taken from sKjbjTypesSH by that index, so the
     * saved index must fall inside that table.
     */
    public void setInitPriceAndVolume() {
        fokStateIndex = PbPreferenceEngine.getInstance().
                getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        chaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
        addNumLeftText.setText(String.valueOf(PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
        addNumRightText.setText(String.valueOf(PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[fokStateIndex]);
        updateOrderPriceBtn();
        int cachedValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
        amountEdit.setText(String.valueOf(cachedValue));
    }

    //</editor-fold>
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id maps to one page. switchViewPage ignores a page that is already requested.
        if (checkedId == R.id.pb_qq_cc_radio) {
            switchViewPage(VIEW_CC, true);
        } else if (checkedId == R.id.pb_qq_kc_radio) {
            switchViewPage(VIEW_KC, true);
        } else if (checkedId == R.id.pb_qq_wd_radio) {
            switchViewPage(VIEW_WD, true);
        } else if (checkedId == R.id.pb_qq_zs_radio) {
            switchViewPage(VIEW_ZS, true);
        } else if (checkedId == R.id.pb_qq_zx_radio) {
            switchViewPage(VIEW_ZX, true);
        }

    }

    /**
     * Moves currentCodeIndex within codeInfoList and makes the new entry the global option. On
     * success, buttons are reset, quotes resubscribed and data reloaded with needRefresh true, so
     * price and volume return to defaults.
     */
    private void moveOption(boolean prev) {
        boolean moveSuccess = false;
        if (prev) {
            if (currentCodeIndex <= 0) {
                moveSuccess = false;
            } else {
                currentCodeIndex--;
                moveSuccess = true;
            }

        } else {
            // Moving forward is refused at the last index or when the index is negative; moving
            // back is refused at index 0.
            if (currentCodeIndex < 0 || currentCodeIndex >= codeInfoList.size() - 1) {
                moveSuccess = false;
            } else {
                currentCodeIndex++;
                moveSuccess = true;
            }
        }

        if (moveSuccess) {
            PbGlobalData.getInstance().setCurrentOption(codeInfoList.get(currentCodeIndex));
            orderStatus = Btn_WT_All;

            btnMarket.setEnabled(true);

            btnSellOpen.setEnabled(true);
            btnBuyClose.setEnabled(true);
            btnSellClose.setEnabled(true);

            btnOrderA.setEnabled(true);
            btnOrderB.setEnabled(true);
            //触发持仓行情订阅
            subscribeHoldingQuotes();

            // hqRefresh false also rebuilds codeInfoList, which recomputes currentCodeIndex for
            // the new contract.
            updateOptionData(false);

            updateHQView("", true);

            if (VIEW_ZS == mViewSwitcherIndex) {
                queryTrendSlot0();
            }
        }
    }

    //<editor-fold desc="行情订阅">

    /**
     * 订阅当前、相邻、持仓、自选期权及可撤委托合约的行情
     */
    private void subscribeHoldingQuotes() {
        // Collects a list without duplicates: current option, both neighbours, every holding, the
        // option entries of the self-selected list and, unless increQueryFlag is "0", cancelable
        // orders. The whole list goes out in one HQSubscribe call inside task 87654321.
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(87654321, () -> {
            PbLog.d("订阅持仓行情");
            ArrayList<PbCodeInfo> stockList = new ArrayList<>();
            if (codeInfo != null) {
                stockList.add(codeInfo);
            }
            if (leftOption != null) {
                stockList.add(new PbCodeInfo(leftOption.MarketID, leftOption.ContractID));
            }
            if (mOldStockRecord != null) {
                stockList.add(new PbCodeInfo(mOldStockRecord.MarketID, mOldStockRecord.ContractID));
            }

            JSONObject holdData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            if (holdData != null) {
                JSONArray data = (JSONArray) holdData.get("data");
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject json = (JSONObject) data.get(i);
                        String subMarketID = json.getAsString(PbSTEPDefine.STEP_SCDM);
                        String subContractID = json.getAsString(PbSTEPDefine.STEP_HYDM);

                        StringBuffer contractID = new StringBuffer();
                        // The returned HQ market and the buffer's contract code are compared with
                        // existing entries, so a holding already in the list is not added twice.
                        int orderMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(subMarketID, subContractID, contractID, null);

                        boolean codeInfoExist = false;
                        for (int index = 0; index < stockList.size(); index++) {
                            if (orderMarketId == stockList.get(index).MarketID &&
                                    contractID.toString().equalsIgnoreCase(stockList.get(index).ContractID)) {
                                codeInfoExist = true;
                                break;
                            }
                        }

                        if (!codeInfoExist) {
                            PbCodeInfo codeInfo = new PbCodeInfo((short) orderMarketId, contractID.toString());
                            stockList.add(codeInfo);
                        }
                    }
                }
            }

            //自选中的期权合约，已在列表中的不重复订阅
            ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
            if (selfStockList != null) {
                for (int index = 0; index < selfStockList.size(); index++) {
                    PbCodeInfo codeInfo = selfStockList.get(index);
                    String tempContractID = codeInfo.ContractID;
                    short tempMarketID = codeInfo.MarketID;
                    boolean codeInfoExist = false;
                    // Only self-selected entries whose market passes isStockQiQuan are considered.
                    if (PbDataTools.isStockQiQuan(tempMarketID)) {
                        for (int i = 0; i < stockList.size(); i++) {
                            if (tempMarketID == stockList.get(i).MarketID
                                    && tempContractID.equalsIgnoreCase(stockList.get(i).ContractID)) {
                                codeInfoExist = true;
                                break;
                            }
                        }
                        if (!codeInfoExist) {
                            stockList.add(codeInfo);
                        }
                    }
                }
            }

            if (!"0".equals(increQueryFlag)) {
                JSONArray cdData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA();
                //可撤委托的合约也订阅行情
                if (cdData != null && cdData.size() > 0) {
                    PbLog.d("根据行情判断可能成交==>下单页订阅" + cdData.size() + "条可撤委托的合约的行情..");
                    for (int index = 0; index < cdData.size(); index++) {
                        JSONObject order = (JSONObject) cdData.get(index);
                        String marketId = order.getAsString(PbSTEPDefine.STEP_SCDM);
                        String contractId = order.getAsString(PbSTEPDefine.STEP_HYDM);

                        StringBuffer buffer = new StringBuffer();
                        int finalMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId,
                                buffer, null);

                        boolean codeInfoExist = false;
                        for (PbCodeInfo current : stockList) {
                            if (current != null && current.MarketID == finalMarketId
                                    && current.ContractID.equalsIgnoreCase(buffer.toString())) {
                                codeInfoExist = true;
                            }
                        }
                        if (!codeInfoExist) {
                            PbCodeInfo cancelCodeInfo = new PbCodeInfo((short) finalMarketId, buffer.toString());
                            stockList.add(cancelCodeInfo);
                        }
                    }
                }
            }

            // Request body: key "1" holds an array of items, each with the market id under "2" and
            // the contract id under "3".
            PbJSONArray array = new PbJSONArray();
            for (int index = 0; index < stockList.size(); index++) {
                PbCodeInfo codeInfo = stockList.get(index);
                PbJSONObject item = new PbJSONObject();
                item.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
                item.put("3", codeInfo.ContractID, false);
                array.add(item.getString());
            }

            PbJSONObject json = new PbJSONObject();
            json.put("1", array.getString(), true);
            String mHeqiSubscribeData = json.toJSONString();
            // Without the HQ module nothing is sent and slot 1 keeps its previous value.
            if ( hqModule.mModuleObj != null) {
                String subscribeData = mHeqiSubscribeData;
                // The value returned by HQSubscribe is kept in mRequestCodes[1].
                mRequestCodes[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(ownerPageId, receiverPageId, 0, subscribeData);
            }


        }, 800, false));
        PbLog.d("HQSubscribe...");
    }

    //</editor-fold>

    private static final int FLAG_FIRST = 1;

    /**
     * Switching to the page already requested does nothing. Each page view is built once and
     * reused, except the ZX page, which is rebuilt on every switch. KC schedules an async reload
     * 200 ms later that runs only if KC is then on screen.
     */
    private void switchViewPage(int page, boolean isUpdate) {
        switch (page) {
            case VIEW_CC: { // 持仓
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == ccView) {
                        ccView = new PbQqCCView(mActivity, handler, isSimpleMode);
                    }
                    if (isUpdate) {
                        showPageView(page, ccView);
                    }
                }
            }
            break;
            case VIEW_KC: {
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == kcView) {
                        kcView = new PbQqKCView(mActivity, handler);
                    }
                    if (isUpdate) {
                        showPageView(page, kcView);
                    }
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                            new PbFrequencyControlUtils.MyTask(22, () -> {
                                    if(currentPageIndex == VIEW_KC && kcView != null){
                                        kcView.updateDataAsync(getActivity());
                                    }
                            }, 200, false), this);
                }
            }
            break;
            case VIEW_WD: {
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == fiveLevelView) {
                        fiveLevelView = new PbQqTrendFiveView(mActivity, handler);
                    }
                    // When the fragment_up area is at least 200 dp tall, the five-level view is
                    // capped at 200 dp. At density 3.0, a 750 px area is 250 dp, so the view gets
                    // 600 px.
                    View childView = mView.findViewById(R.id.fragment_up);
                    childView.getLayoutParams();
                    //先拿像素
                    int height = childView.getHeight();
                    //转dp
                    int height1 = px2dip(mActivity, height);

                    if (height1 >= 200) {
                        //把dp转回像素
                        int pxHeight = dip2px(mActivity, 200);
                        viewFlipper.setMeasureAllChildren(true);
                        fiveLevelView.getLayoutParams().height = pxHeight;
                    }
                    refreshFiveLevelView();
                    if (isUpdate) {
                        showPageView(page, fiveLevelView);
                    }
                }
            }
            break;
            case VIEW_ZS: { // 走势
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == trendLineView) {
                        trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
                    }
                    trendLineView.updateData(mCurrentStockRecord, mPreviousStockRecord);
                    if (isUpdate) {
                        showPageView(page, trendLineView);
                    }
                    // The trend query follows the record update, so the reply is parsed against
                    // the current contract.
                    queryTrendSlot0();
                }
            }
            break;
            case VIEW_ZX: { // 自选
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == selfView) {
                        selfView = new PbQqSelfView(mActivity, handler);
                    } else {
                        selfView = null;
                        selfView = new PbQqSelfView(mActivity, handler);
                    }
                    selfView.updateData();
                    if (isUpdate) {
                        showPageView(page, selfView);
                    }
                }
            }
            break;
        }
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; 200 dp at density 2.75 gives
     * 550.5, which becomes 550.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding the other way; 750 px at density 3.0 gives 250.5, which becomes 250 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Keeps one child in the flipper: the new view is added, shown, and the old first child
     * removed. Showing the current page again is ignored.
     */
    private void showPageView(int page, View view) {
        if (page == currentPageIndex) {
            return;
        }
        viewFlipper.addView(view);
        currentPageIndex = page;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /**
     * 刷新期权合约信息
     */
    public void updateOptionData(boolean hqRefresh){
        // Prefers a one-time contract from getCurrentCodeinfoForOption and clears it after
        // reading, then falls back to the current option. Loads the option quote and the
        // underlying quote; a failed lookup keeps the previous records.
        codeInfo = PbGlobalData.getInstance().getCurrentCodeinfoForOption();
        if(codeInfo == null){
            codeInfo= PbGlobalData.getInstance().getCurrentOption();
        }else {
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(null);
        }

        if(codeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            if(PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord,codeInfo.MarketID,codeInfo.ContractID,false)){
                mCurrentStockRecord = stockRecord;
                //走势图
                PbStockRecord stockRecord1 = new PbStockRecord();
                if(mCurrentStockRecord.OptionRecord != null){
                    if(PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord1,mCurrentStockRecord.OptionRecord.StockMarket,mCurrentStockRecord.OptionRecord.StockCode,true)){
                        mPreviousStockRecord = stockRecord1;
                    }
                }
            }
        }
        // With hqRefresh false, quantities, the option list, the check box and orderStatus are
        // reset as for a new contract.
        if(!hqRefresh) {
            // 重置UI
            resetKmslViews();
            updateOptionList();
            scheduleRefresh(100L);
            bdFlag = false;
            bdCheckBox.setChecked(bdFlag);
            orderStatus = Btn_WT_All;
        }
    }

    /**
     * 刷新期权页面数据
     */
    public void updateAllData(){
        // Option data first, so holdings are read after mCurrentStockRecord points at the current
        // contract.
        updateOptionData(false);
        updateChiCang(false);
    }

    /**
     * 更新持仓
     */
    public void updateChiCang(boolean enableScroll){
        // Holdings reload only when the CC view exists; otherwise holdData keeps its last value.
        if(null!=ccView) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData!= null){
                holdData = tradeData.GetHoldStock();
                ccView.updateData(holdData);
            }
        }
    }

    private void refreshFiveLevelView() {
        if (null != fiveLevelView) {
            fiveLevelView.updateData(mCurrentStockRecord);
        }
    }

    /**
     * Refreshes the KC view only while it is on screen.
     */
    private void refreshKLineView(){
        if(currentPageIndex == VIEW_KC){
            if(kcView != null){
                kcView.updateData();
            }
        }
    }

    /**
     * Works out which price type a text stands for, writes the text and updates the controls.
     * Markets 1021 and 1091 use the SZ tables and others the SH tables; a text in neither gives
     * -1. Types -1 to 2, or chaoyi, show as limit; any other type turns off FOK and the nudge
     * buttons.
     */
    public void setPriceEditContent(String price){
        if(mCurrentStockRecord != null){
            if (mCurrentStockRecord.MarketID == 1021 || mCurrentStockRecord.MarketID == 1091) {
                marketPriceType = 3;
            } else {
                marketPriceType = 2;
            }
        }

        if (marketPriceType == 3) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, price);
            if (!price.isEmpty() && index >= 0) {
                fokStateIndex = PbQqSJPopWindow.sKjbjModeSZ[index];
            } else {
                fokStateIndex = -1;
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, price);
            if (!price.isEmpty() && index >= 0) {
                fokStateIndex = PbQqSJPopWindow.sKjbjModeSH[index];
            } else {
                fokStateIndex = -1;
            }
        }

        // In chaoyi mode the label's last character is replaced with IDS_ChaoYi. The label comes
        // from the SH table by fokStateIndex.
        if (chaoyiMode) {
            String typeLabel = PbQqSJPopWindow.sKjbjTypesSH[fokStateIndex];
            String labelHead = typeLabel.substring(0, typeLabel.length() - 1);
            String chaoYiText = getResources().getString(R.string.IDS_ChaoYi);
            price = labelHead + chaoYiText;
        }
        priceEdit.setText(price);

        // This branch covers typed and quick limit types; the else branch covers market types from
        // the pop window.
        if (fokStateIndex == -1 || fokStateIndex == 0 || fokStateIndex == 1 || fokStateIndex == 2 || chaoyiMode == true) {
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
            if (null != mPopWindow) {
                mPopWindow.setCurrentSelected(0);
                if (null != mPopWindow && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }

            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(true);
            }

            reducePriceButton.setEnabled(true);
            addPriceView.setEnabled(true);
        } else {
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
            mbFok = false;
            updateFokView(mbFok);

            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(false);
            }

            reducePriceButton.setEnabled(false);
            addPriceView.setEnabled(false);
        }
    }

    /**
     * Writes a price on each order button for the current type. Types 0 and 2 use fields 72 and 73
     * paired in opposite ways, type 1 puts field 5 everywhere, and any other type shows
     * getPriceForDirection's result. With no record every text shows "--".
     */
    public void updateOrderPriceBtn() {
        if (null == mCurrentStockRecord) {
            bidPriceText1.setText("--");
            bidPriceText2.setText("--");
            askPriceText1.setText("--");
            askPriceText2.setText("--");
            buy2OpenText.setText("--");
            sell2PingText.setText("--");
            return;
        }
        String priceStr = getPriceForDirection(mBuySellFlag);
        if (fokStateIndex == 0 && chaoyiMode == false) {
            String askPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
            String bidPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);

            bidPriceText1.setText(bidPrice1);
            bidPriceText2.setText(askPrice1);
            askPriceText1.setText(askPrice1);
            askPriceText2.setText(bidPrice1);
            buy2OpenText.setText(bidPrice1);
            sell2PingText.setText(askPrice1);

        } else if (fokStateIndex == 1 && chaoyiMode == false) {
            String sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
            String buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);

            bidPriceText1.setText(sellPrice1);
            bidPriceText2.setText(buyPrice1);
            askPriceText1.setText(buyPrice1);
            askPriceText2.setText(sellPrice1);
            buy2OpenText.setText(sellPrice1);
            sell2PingText.setText(buyPrice1);
        } else if (fokStateIndex == 2 && chaoyiMode == false) {
            String sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
            String buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);

            bidPriceText1.setText(sellPrice1);
            bidPriceText2.setText(buyPrice1);
            askPriceText1.setText(buyPrice1);
            askPriceText2.setText(sellPrice1);
            buy2OpenText.setText(sellPrice1);
            sell2PingText.setText(buyPrice1);
        } else if (chaoyiMode == true) {
            String sellPrice1 = "";
            String buyPrice1 = "";
            if (fokStateIndex == 0) {
                sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
                buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
            } else if (fokStateIndex == 1) {
                sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
                buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
            } else if (fokStateIndex == 2) {
                sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
                buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
            }

            if (sellPrice1.isEmpty()) {
                sellPrice1 = "--";
            } else {
                if(!sellPrice1.equalsIgnoreCase("----")){
                    sellPrice1 = PbViewTools.getPriceByStep(sellPrice1, mMinPriceDelta, true, mPriceDecimals);
                }
            }

            if (buyPrice1.isEmpty()) {
                buyPrice1 = "--";
            } else {
                if(!buyPrice1.equalsIgnoreCase("----")) {
                    buyPrice1 = PbViewTools.getPriceByStep(buyPrice1, mMinPriceDelta, false, mPriceDecimals);
                }
            }

            bidPriceText1.setText(sellPrice1);
            bidPriceText2.setText(buyPrice1);

            askPriceText1.setText(buyPrice1);
            askPriceText2.setText(sellPrice1);

            buy2OpenText.setText(sellPrice1);
            sell2PingText.setText(buyPrice1);
        } else {

            if (priceStr.isEmpty()) {
                priceStr = "--";
                PbStockRecord mStockRecord =  this.mCurrentStockRecord;
            }

            bidPriceText1.setText(priceStr);
            bidPriceText2.setText(priceStr);

            askPriceText1.setText(priceStr);
            askPriceText2.setText(priceStr);

            buy2OpenText.setText(priceStr);
            sell2PingText.setText(priceStr);
        }

        // The type label follows the price only when the field has text. Market types show
        // IDS_QQ_ShiJia; every other case shows the limit label and resets the pop window
        // selection.
        if (fokStateIndex != 0 && fokStateIndex != 1 && fokStateIndex != 2 && fokStateIndex != -1 && !TextUtils.isEmpty(priceEdit.getText())) {
            if (null != priceTypeText) {
                priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
            }
        } else {
            if (null != priceTypeText) {
                priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
            }
            if (null != mPopWindow) {
                mPopWindow.setCurrentSelected(0);
            }
        }
    }

    // 委托的市价类型字符
    private char getSjTypeChar(){
        // Maps market types 5 to 7 and 15 to 19 to request letters. Every other type gives 'q'
        // when FOK is on and '0' otherwise.
        char sjType;
        if (fokStateIndex == 5) {
            sjType = 'o';
        } else if (fokStateIndex == 6) {
            sjType = 'p';
        } else if (fokStateIndex == 7) {
            sjType = 'r';
        } else if (fokStateIndex == 15) {
            sjType = 's';
        } else if (fokStateIndex == 16) {
            sjType = 't';
        } else if (fokStateIndex == 17) {
            sjType = 'u';
        } else if (fokStateIndex == 18) {
            sjType = 'v';
        } else if (fokStateIndex == 19) {
            sjType = 'w';
        } else {
            if (mbFok) {
                sjType = 'q';
            } else {
                sjType = '0';
            }
        }
        return sjType;
    }

    /**
     * Does nothing beyond the MethodInfo enter and end calls.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbQQTradeOrderFragment.class);
        MethodInfo.onItemClickEnd();
    }

    /**
     * Every branch must reach MethodInfo.onClickEventEnd, which is why the early returns below
     * call it first.
     */
    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view,PbQQTradeOrderFragment.class);
        int viewId = view.getId();
        if (viewId == R.id.left_back_relativelayout) {
            // At the first contract the left arrow is only disabled. Otherwise both arrows are
            // enabled before moving, and moveOption redraws them through updateHQView.
            if (currentCodeIndex <= 0) {
                leftBackLayout.setEnabled(false);
                leftBackLayout.setClickable(false);
                leftArrowImage.setEnabled(false);
            } else {
                leftBackLayout.setEnabled(true);
                leftBackLayout.setClickable(true);
                rightNextLayout.setEnabled(true);
                rightNextLayout.setClickable(true);
                leftArrowImage.setEnabled(true);
                mRightIcon.setEnabled(true);
                moveOption(true);
            }
        } else if (viewId == R.id.right_next_relativelayout) {
            if (currentCodeIndex >= codeInfoList.size() - 1) {
                rightNextLayout.setEnabled(false);
                rightNextLayout.setClickable(false);
                mRightIcon.setEnabled(false);
            } else {
                leftBackLayout.setEnabled(true);
                leftBackLayout.setClickable(true);
                rightNextLayout.setEnabled(true);
                rightNextLayout.setClickable(true);
                leftArrowImage.setEnabled(true);
                mRightIcon.setEnabled(true);
                moveOption(false);
            }
        }else if (viewId == R.id.qq_jy_option_choose) {
            Intent intent = new Intent();
            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd);
        } else if (viewId == R.id.pb_jy_qq_price_type) {
            // The pop window is built once, with market 1020 as a fallback when no quote is
            // loaded, and is reset to the current market on every open.
            if (mPopWindow == null) {
                short marketId = 1020;
                if (mCurrentStockRecord != null) {
                    marketId = mCurrentStockRecord.MarketID;
                }
                mPopWindow = new PbQqSJPopWindow(mActivity, this, marketId, this.handler, true);
            }
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(false);

            String price = priceEdit.getText().toString();
            if(mCurrentStockRecord!=null){
                mPopWindow.resetMarket(mCurrentStockRecord.MarketID);
            }else{
                mPopWindow.resetMarket(0);
            }
            mPopWindow.showAsDropDown(priceTypeView, 0, 0);
        } else if (viewId == R.id.qq_reduceprice) {
            if (mCurrentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String priceStr;
            // From a quick type, the nudge starts from getPriceForDirection's value for that type;
            // an empty value stops with a toast. The result becomes a typed limit price.
            if (fokStateIndex == -1 && !chaoyiMode) {
                priceStr = priceEdit.getText().toString();
            } else {
                priceStr = getPriceForDirection('0',false);
                if(priceStr.isEmpty()){
                    Toast.makeText(mActivity,"无法获取正确的价格",Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(priceStr, mMinPriceDelta, false, mPriceDecimals));
            fokStateIndex = -1;
            setFokState(fokStateIndex);
            updateOrderPriceBtn();
            scheduleRefresh(100L);
        } else if (viewId == R.id.qq_addprice) {
            if (mCurrentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String priceStr;
            if (fokStateIndex == -1 && !chaoyiMode) {
                priceStr = priceEdit.getText().toString();
            } else {
                priceStr = getPriceForDirection('1',true);
                if(priceStr.isEmpty()){
                    Toast.makeText(mActivity,"无法获取正确的价格",Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(priceStr, mMinPriceDelta, true, mPriceDecimals));
            fokStateIndex = -1;
            setFokState(fokStateIndex);
            updateOrderPriceBtn();
            scheduleRefresh(100L);
        } else if (viewId == R.id.qq_reduceamount) {
            if (mCurrentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String tmpAmount = amountEdit.getText().toString();
            if (tmpAmount.length() > 0) {
                int amount;
                // Fractional text falls back to Double parsing and is truncated; "2.7" becomes 2
                // before the step.
                try {
                    amount = Integer.parseInt(tmpAmount);
                } catch (Exception e) {
                    amount = (int)Double.parseDouble(tmpAmount);
                }

                if (amount < 0) {
                    amountEdit.setText(String.valueOf("0"));
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // Subtracts mVolumeUnit and clamps at 0; with a unit of 5, an amount of 3 becomes
                // 0.
                amount = amount - mVolumeUnit;
                if (amount < 0) {
                    amount = 0;
                }
                tmpAmount = String.valueOf(amount);
                amountEdit.setText(tmpAmount);
            }
        } else if (viewId == R.id.qq_addamount) {
            if (mCurrentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String tmpAmount = amountEdit.getText().toString();
            if (tmpAmount.length() > 0) {
                int amount;
                try {
                    amount = Integer.parseInt(tmpAmount);
                } catch (Exception e) {
                    amount = (int)Double.parseDouble(tmpAmount);
                }

                amount = amount + mVolumeUnit;
                tmpAmount = String.valueOf(amount);
                amountEdit.setText(tmpAmount);
            }
        } else if (viewId == R.id.qq_order_1) {
            // qq_order_N maps through activeOrder to a button kind; with layoutOrderA, qq_order_2
            // gives mBtnTypeOrder[1], which is Btn_WT_SellClose.
            placeOrder(mBtnTypeOrder[activeOrder[0]-1]);
        } else if (viewId == R.id.qq_order_2) {
            placeOrder(mBtnTypeOrder[activeOrder[1]-1]);
        } else if (viewId == R.id.qq_order_3) {
            placeOrder(mBtnTypeOrder[activeOrder[2]-1]);
        } else if (viewId == R.id.qq_order_4) {
            placeOrder(mBtnTypeOrder[activeOrder[3]-1]);
        }else if (viewId == R.id.order_buy_2open) {
            // 买开
            placeOrder(Btn_WT_Buy2Open);
        } else if (viewId == R.id.order_sell_2ping) {
            // 卖平
            placeOrder(Btn_WT_Sell2Ping);
        }
        MethodInfo.onClickEventEnd();
    }

    private int getOrderTypeValue(int position){
        return mTempIndexArray[position];
    }

    /**
     * 更新当前所选择的合约信息
     * @param optionId
     */
    public void updateTradeOrderOptionData(String optionId){
        updateOptionData(false);
        updateHQView(optionId,true);
    }

    /**
     * Entry point for the order buttons. It needs a loaded contract and a connected trade channel.
     * It resets the button restriction unless bdFlag has set SellOpen, derives the order flags,
     * and starts the asynchronous profit check with checkStep 0.
     */
    private void placeOrder(int orderStatus) {
        if (mCurrentStockRecord == null) {
            return;
        }

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!bdFlag || this.orderStatus != Btn_WT_SellOpen) {
            this.orderStatus = Btn_WT_All;
            btnMarket.setEnabled(true);
            btnSellOpen.setEnabled(true);
            btnBuyClose.setEnabled(true);
            btnSellClose.setEnabled(true);
            btnOrderA.setEnabled(true);
            btnOrderB.setEnabled(true);
            refreshHoldCounts();
        }

        priceEdit.getText().toString().isEmpty();

        String amountStr = amountEdit.getText().toString();

        // mBuySellFlag is '0' for the buy kinds and '1' for the sell kinds; mOpenCloseFlag is '0'
        // for open kinds and '1' for close kinds. Buy2Open and Sell2Ping share the BuyOpen and
        // SellClose flags.
        switch (orderStatus) {
            case Btn_WT_BuyOpen:
            case Btn_WT_Buy2Open: { // 买开
                mBuySellFlag = '0';
                mOpenCloseFlag = '0';
            }
            break;
            case Btn_WT_SellClose:
            case Btn_WT_Sell2Ping: { // 卖平
                mBuySellFlag = '1';
                mOpenCloseFlag = '1';
            }
            break;
            case Btn_WT_SellOpen: { // 卖开
                mBuySellFlag = '1';
                mOpenCloseFlag = '0';
            }
            break;
            case Btn_WT_BuyClose: { // 买平
                mBuySellFlag = '0';
                mOpenCloseFlag = '1';
            }
            break;
        }

        // The price taken here feeds the check. showOrderConfirmDialog computes it again before
        // the dialog opens, and submitOrder sends that later value.
        mCurrentOrderId = getPriceForDirection(mBuySellFlag);
        defaultStatus = orderStatus;
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = amountStr;
        tradeInfo.averagePrice = getAvgPriceText();
        tradeInfo.wtPrice = mCurrentOrderId;
        tradeInfo.BDFlag = bdFlag ? 1:0;

        tradeInfo.KPBZ = mOpenCloseFlag;
        tradeInfo.MMLB = mBuySellFlag;
        tradeInfo.sjType = getSjTypeChar();

        checkStep = 0;
        submitOrderCheck(tradeInfo);
    }

    /**
     * This fragment is passed as the AfterCheck listener, so the check result comes back to
     * onProfitChecking and onCheckFinished.
     */
    private void submitOrderCheck(ProfitCheckManager.PbTradeInfo tradeInfo){
        ProfitCheckManager.getInstance().startPriceCheck(mPagerId,this,mCurrentStockRecord,mPreviousStockRecord,tradeInfo);
    }

    /**
     * Returns STEP_MRJJ from the first holdings row for the current contract whose STEP_MMLB is 0,
     * with one more decimal than the contract's PriceDecimal. PriceDecimal 4 builds "%.5f".
     * Returns an empty string when no row matches.
     */
    private String getAvgPriceText() {
        if (this.holdData == null || this.mCurrentStockRecord == null) {
            return "";
        }
        JSONArray data = (JSONArray) this.holdData.get("data");
        if (data == null) {
            return "";
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject o = (JSONObject) data.get(i);
            String marketCode = o.getAsString(PbSTEPDefine.STEP_SCDM);
            String stockCode = o.getAsString(PbSTEPDefine.STEP_HYDM);
            StringBuffer otherBuffer = new StringBuffer();
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, otherBuffer, null);
            String code = otherBuffer.toString();
            if (this.mCurrentStockRecord.HQRecord != null && this.mCurrentStockRecord.HQRecord.MarketID == marketID && this.mCurrentStockRecord.HQRecord.ContractID.equalsIgnoreCase(code)) {
                float buySellType = PbSTD.StringToValue(o.getAsString(PbSTEPDefine.STEP_MMLB));
                float bdFlag = PbSTD.StringToValue(o.getAsString(PbSTEPDefine.STEP_BDBZ));
                boolean isBDFlag = bdFlag == 1.0f;
                boolean isBuy = buySellType == 0.0f;
                if (isBuy) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    int market = PbTradeData.GetHQMarketFromTradeMarket(marketCode, stockCode);
                    PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) market, stockCode, false);
                    String avgPriceStr = o.getAsString(PbSTEPDefine.STEP_MRJJ);
                    // With PriceDecimal 0 the raw text is returned unformatted.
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

    /**
     * Closes the check progress, then continues with the flow recorded in checkStep by placeOrder,
     * handleProfitCheckMessage or fillOrderFromMessage.
     */
    @Override
    public void onCheckFinished() {
        dissmissProgress();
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

    /**
     * Builds the confirm text from the button kind, recomputes the order price, and swaps in a
     * type name for market types or a FOK suffix. When Is_XDCDFS_Set_QQ is false the order goes
     * out at once without a dialog.
     */
    private void showOrderConfirmDialog(int position) {
        String wtAmountStr = this.amountEdit.getText().toString();
        wtAmountStr.isEmpty();
        String operateText = "";
        String buttonText = "";
        if (position == Btn_WT_BuyOpen || position == Btn_WT_Buy2Open) {
            buttonText = "确认买入开仓";
            operateText = "买入开仓";
            this.mBuySellFlag = '0';
            this.mOpenCloseFlag = '0';
        } else if (position == Btn_WT_SellClose || position == Btn_WT_Sell2Ping) {
            buttonText = "确认卖出平仓";
            operateText = "卖出平仓";
            this.mBuySellFlag = '1';
            this.mOpenCloseFlag = '1';
        } else if (position == Btn_WT_SellOpen) {
            buttonText = "确认卖出开仓";
            operateText = "卖出开仓";
            this.mBuySellFlag = '1';
            this.mOpenCloseFlag = '0';
        } else if (position == Btn_WT_BuyClose) {
            buttonText = "确认买入平仓";
            operateText = "买入平仓";
            this.mBuySellFlag = '0';
            this.mOpenCloseFlag = '1';
        }
        String operateText2 = this.bdFlag ? operateText + "(备兑)" : operateText;
        // mCurrentOrderId keeps the plain price text from getPriceForDirection. The special
        // fokStateIndex labels below only replace what is shown in the dialog.
        String wtPriceText = getPriceForDirection(this.mBuySellFlag);
        this.mCurrentOrderId = wtPriceText;
        // These replacements change only the dialog text. Types 7 and 19 share one label.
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
        // Margin figure only for a SellOpen without bdFlag: mMarginRatio times the volume with two
        // decimals. A ratio of 1500 and 3 contracts shows "4500.00".
        if (position == Btn_WT_SellOpen && !this.bdFlag) {
            refreshPriceStep();
            bzjText = String.format("%.2f", Float.valueOf(this.mMarginRatio * PbSTD.StringToValue(wtAmountStr)));
        }
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            // days comes from OptionRecord.StrikeDate. The expiry warning appears only for BuyOpen
            // or SellOpen with days between 0 and pref_key_qq_near_deadline; with a deadline of 5,
            // a BuyOpen with 3 days left gets the warning line.
            int days = PbViewTools.getDaysDruationFromToday(this.mCurrentStockRecord.OptionRecord.StrikeDate);
            this.mConfirmDialog = new PbAlertDialog(getActivity()).builder();
            this.mConfirmDialog.clear();
            int nearDeadline = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_qq_near_deadline", 0);
            if (days < 0 || days > nearDeadline || !(position == Btn_WT_BuyOpen || position == Btn_WT_SellOpen)) {
                this.mConfirmDialog.setTitle("委托确认").setOptionInfo(this.mCurrentStockRecord.ContractName, this.mCurrentStockRecord.OptionRecord.ContractID, wtPriceText, wtAmountStr, operateText2).setOptionBZJ(bzjText).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                        PbQQTradeOrderFragment.this.submitOrder();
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
        submitOrder();
    }

    /**
     * Target of the warning dialog's confirm lambda.
     */
    final void onSubmitClicked(View view) {
        submitOrder();
    }

    /**
     * Adds a push tick to mTrendRecords. A tick with the same time as the last record is merged
     * into it, adding volume and replacing the price. An earlier time is dropped. A new time is
     * added only while the list holds at most 1500 records.
     */
    public void setOptionDataForTLine(PbStockRecord stock, boolean isCycle) {
        if (!isCycle) {
            return;
        }
        PbTrendRecord trendRecord = new PbTrendRecord();
        trendRecord.time = stock.HQRecord.nUpdateTime / 100000;
        trendRecord.volume = stock.HQRecord.currentCJ;
        trendRecord.now = stock.HQRecord.nLastPrice;
        int count = this.mTrendRecords.size();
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

    /**
     * Makes holdings row selectedIndex the current option, reloads with that row's STEP_KYSL,
     * resubscribes quotes and sets bdFlag from the row's STEP_BDBZ. If the quote lookup fails, the
     * previous global option stays selected.
     */
    private void selectOptionByIndex(int selectedIndex) {
        JSONArray data = (JSONArray) this.holdData.get("data");
        if (data == null || selectedIndex > data.size() - 1) {
            return;
        }
        if (this.mSelectedIndex != selectedIndex) {
            this.mSelectedIndex = selectedIndex;
        }
        JSONObject jsonObject = (JSONObject) data.get(selectedIndex);
        String marketCode = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
        String stockCode = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
        StringBuffer otherBuffer = new StringBuffer();
        short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, otherBuffer, null);
        String code = otherBuffer.toString();
        PbStockRecord stockRecord = new PbStockRecord();
        if (PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, marketID, code, false)) {
            PbCodeInfo pbCodeInfo = new PbCodeInfo();
            pbCodeInfo.ContractID = stockRecord.ContractID;
            pbCodeInfo.MarketID = stockRecord.MarketID;
            pbCodeInfo.GroupFlag = stockRecord.GroupFlag;
            pbCodeInfo.ContractName = stockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentOption(pbCodeInfo);
        }
        updateTradeOrderOptionData(jsonObject.getAsString(PbSTEPDefine.STEP_KYSL));
        subscribeHoldingQuotes();
        float bdFlag = PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_BDBZ));
        this.bdFlag = bdFlag == 1.0f;
        this.bdCheckBox.setChecked(this.bdFlag);
    }

    /**
     * pos counts only the option entries of the self-selected list, so the list is filtered
     * through the name tables first; with entries [stock, option A, option B], pos 1 picks option
     * B.
     */
    private void selectSelfStockOption(int pos) {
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
            updateTradeOrderOptionData(orderVolume.equalsIgnoreCase("0") ? "" : orderVolume);
            subscribeHoldingQuotes();
        }
    }

    /**
     * Returns STEP_KYSL. The marker "-99999999" is replaced by STEP_DQSL minus GetPingDJSL and
     * GetXQ_DJSL, floored at 0. With 10, 3 and 2 the result is "5".
     */
    private String getOrderVolume(JSONObject o) {
        boolean isBuy;
        if (o == null) {
            return "0";
        }
        int volume = 0;
        String orderVolume = o.getAsString(PbSTEPDefine.STEP_KYSL);
        if (orderVolume.equalsIgnoreCase("-99999999")) {
            String stockCode = o.getAsString(PbSTEPDefine.STEP_HYDM);
            String marketCode = o.getAsString(PbSTEPDefine.STEP_SCDM);
            float totalPositions = PbSTD.StringToValue(o.getAsString(PbSTEPDefine.STEP_MMLB));
            if (totalPositions == 0.0f) {
                isBuy = true;
            } else {
                isBuy = false;
            }
            int djCloseCount = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(stockCode, marketCode, isBuy);
            int djDeliverCount = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(stockCode, marketCode);
            int excutableCount = ((int) PbSTD.StringToValue(o.getAsString(PbSTEPDefine.STEP_DQSL))) - djCloseCount;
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

    /**
     * Returns "0" unless no row is cached (mSelectedIndex -1). It stops at the first row matching
     * both stock and codeInfo and caches its index; otherwise it returns the volume of the last
     * row matching stock.
     */
    private String findOrderVolume(JSONArray data, PbCodeInfo stock) {
        if (data == null || stock == null) {
            return "0";
        }
        String orderVolume = "0";
        if (this.mSelectedIndex != -1 || this.codeInfo == null || data.size() <= 0) {
            return "0";
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject o = (JSONObject) data.get(i);
            String stockCode = o.getAsString(PbSTEPDefine.STEP_HYDM);
            String marketCode = o.getAsString(PbSTEPDefine.STEP_SCDM);
            StringBuffer otherBuffer = new StringBuffer();
            int market2 = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, otherBuffer, null);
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

    /**
     * Builds a close-all order from holdings row arg1 into mTradeRecordQBPC. The side is the
     * opposite of the row's STEP_MMLB, the volume is the available amount, and the price follows
     * DefaultQuanPingMode_QQ; the profit check then runs with checkStep 1.
     */
    private void handleProfitCheckMessage(Message msg) {
        boolean isBuy;
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", 0).show();
            return;
        }
        int selectedIndex = msg.arg1;
        if (this.holdData != null) {
            JSONArray data = (JSONArray) this.holdData.get("data");
            if (selectedIndex < data.size()) {
                JSONObject jsonObject = (JSONObject) data.get(selectedIndex);
                String bdFlagText = jsonObject.getAsString(PbSTEPDefine.STEP_BDBZ);
                char bdFlag = TextUtils.isEmpty(bdFlagText) ? '0' : bdFlagText.charAt(0);
                boolean isBD = bdFlag == '1';
                float totalPositions = PbSTD.StringToValue(jsonObject.getAsString(PbSTEPDefine.STEP_MMLB));
                if (totalPositions == 0.0f) {
                    isBuy = true;
                } else {
                    isBuy = false;
                }
                String contactName = jsonObject.getAsString(PbSTEPDefine.STEP_HYDMMC);
                String avgPrice = jsonObject.getAsString(PbSTEPDefine.STEP_MRJJ);
                String contractCode = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
                String orderVolume = getOrderVolume(jsonObject);
                String alertMsg = String.format("%s        均价：%s    %s张", contactName, avgPrice, orderVolume);
                this.mTradeRecordQBPC.clear();
                JSONArray hrynjsonArray = (JSONArray) this.holdData.get("data");
                JSONObject o = (JSONObject) hrynjsonArray.get(selectedIndex);
                String stockCode2 = o.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode2 = o.getAsString(PbSTEPDefine.STEP_SCDM);
                this.mTradeRecordQBPC.mMarketCode = marketCode2;
                this.mTradeRecordQBPC.mStockCode = stockCode2;
                String buySellType = o.getAsString(PbSTEPDefine.STEP_MMLB);
                // A row side of '0' closes with '1'. Only the other side copies the row's
                // STEP_BDBZ into mBDFlag; for '0' it stays as clear() left it.
                if (buySellType.charAt(0) == '0') {
                    this.mTradeRecordQBPC.mMMLB = '1';
                } else {
                    this.mTradeRecordQBPC.mMMLB = '0';
                    String bdFlagText2 = o.getAsString(PbSTEPDefine.STEP_BDBZ);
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
                this.checkStep = 1;
                submitOrderCheck(tradeInfo);
            }
        }
    }

    /**
     * With confirmation off the close order goes out at once. The confirm button also calls
     * setInitBDStatus, which lifts a bdFlag restriction.
     */
    private void showCloseAllConfirm() {
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            String wtPriceStr = this.mTradeRecordQBPC.mWTPrice;
            String stockName = this.mTradeRecordQBPC.contractName != null ? this.mTradeRecordQBPC.contractName : this.mTradeRecordQBPC.mStockCode;
            String opration = this.mTradeRecordQBPC.mMMLB == '1' ? "卖出平仓" : "买入平仓";
            if (this.mTradeRecordQBPC.mBDFlag == 1) {
                opration = opration + "(备兑)";
            }
            // One mConfirmDialog serves all confirm flows; an existing one is dismissed and
            // cleared rather than building another.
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

    /**
     * Asks before cancelling count orders of one kind. A zero count shows nothing, and a
     * disconnected channel only toasts.
     */
    private void showCancelConfirm(final int cancelType, int count) {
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
	private PbAutoScaleTextView currentPriceText;//当前价

	int mPageSize = 100;

	/**
	 * Sends one cancel per GetDRWT_CD row matching cdType: every row, rows with STEP_MMLB 0, or
	 * rows with 1. Each request number goes into cancelRequestCodes. If nothing was sent, the
	 * progress closes at once.
	 */
	private void sendBatchCancel(int cdType) {
		PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(8888, () -> {
            JSONArray a = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            if (cancelRequestCodes == null) {
                cancelRequestCodes = new ArrayList<Integer>();
            }
            synchronized (cancelRequestCodes) {
                cancelRequestCodes.clear();
            }
            // Requests are spaced by KJFS_ZDCD_TIME_QQ milliseconds, raised to at least 10. The
            // pause follows every non-null row, whether it was sent or not.
            long DEFULT_INTERVAL = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
            if (DEFULT_INTERVAL < 10) {
                DEFULT_INTERVAL = 10;
            }
            // 没有发出任何撤单请求时直接关闭进度框
            boolean noRequestSent = true;
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> showBatchCDProgress());
            }

            for (int i = 0; i < a.size(); ++i) {
                JSONObject item = (JSONObject) a.get(i);
                if (item != null) {
                    PbTradeLocalRecord tradeRecord = buildTradeRecord(item);

                    int WTZTI = item.getAsNumber(PbSTEPDefine.STEP_MMLB).intValue();
                    int request_id = 0;
                    if (cdType == PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK) {
                        request_id = PbJYDataManager.getInstance().Request_WTCD(-1, ownerPageId, receiverPageId,
                                tradeRecord.mWTBH,
                                tradeRecord.mWTSHJ,
                                tradeRecord.mGDZH,
                                tradeRecord.mMarketCode,
                                tradeRecord.mStockCode,
                                tradeRecord.mXWH,
                                tradeRecord.mXDXW,
                                tradeRecord.mKZZD);
                        synchronized (cancelRequestCodes) {
                            cancelRequestCodes.add(request_id);
                        }
                        PbLog.d("PbQQTradeOrderFragment", "send all batch cd request:" + request_id);
                        noRequestSent = false;
                    } else if (cdType == PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK) {
                        if (WTZTI == 0) {
                            request_id = PbJYDataManager.getInstance().Request_WTCD(-1, ownerPageId, receiverPageId,
                                    tradeRecord.mWTBH,
                                    tradeRecord.mWTSHJ,
                                    tradeRecord.mGDZH,
                                    tradeRecord.mMarketCode,
                                    tradeRecord.mStockCode,
                                    tradeRecord.mXWH,
                                    tradeRecord.mXDXW,
                                    tradeRecord.mKZZD);
                            synchronized (cancelRequestCodes) {
                                cancelRequestCodes.add(request_id);
                            }
                            PbLog.d("PbQQTradeOrderFragment", "send buy batch cd request:" + request_id);
                            noRequestSent = false;
                        }
                    } else if (cdType == PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK) {
                        if (WTZTI == 1) {
                            request_id = PbJYDataManager.getInstance().Request_WTCD(-1, ownerPageId, receiverPageId,
                                    tradeRecord.mWTBH,
                                    tradeRecord.mWTSHJ,
                                    tradeRecord.mGDZH,
                                    tradeRecord.mMarketCode,
                                    tradeRecord.mStockCode,
                                    tradeRecord.mXWH,
                                    tradeRecord.mXDXW,
                                    tradeRecord.mKZZD);
                            synchronized (cancelRequestCodes) {
                                cancelRequestCodes.add(request_id);
                            }
                            PbLog.d("PbQQTradeOrderFragment", "send sell batch cd request:" + request_id);
                            noRequestSent = false;
                        }
                    }
                    try {
                        Thread.sleep(DEFULT_INTERVAL);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Without this the batch progress would stay until its timeout, since no reply would
            // arrive to close it.
            if (noRequestSent && mActivity != null) {
                mActivity.runOnUiThread(() -> dissmissProgress());
            }
        }, 200, false));
	}

	// 由委托记录构造交易记录
	private PbTradeLocalRecord buildTradeRecord(JSONObject record) {
		// Copies the cancel fields from an order row. mStockMC is the fourth output buffer of
		// GetHQMarketAndCodeFromTradeMarketAndCode when that buffer is non-empty, else STEP_HYDMMC
		// or an empty string.
		PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
		tradeRecord.mWTBH = record.getAsString(PbSTEPDefine.STEP_WTBH);// 委托编号
		tradeRecord.mStockCode = record.getAsString(PbSTEPDefine.STEP_HYDM);// 合约代码
		tradeRecord.mMarketCode = record.getAsString(PbSTEPDefine.STEP_SCDM);// 市场代码
		StringBuffer hqMarket = new StringBuffer();
		StringBuffer hqStockCode = new StringBuffer();
		PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeRecord.mMarketCode, tradeRecord.mStockCode,
				hqMarket, hqStockCode);
		String mainCodeName = hqStockCode.toString();
		if (!mainCodeName.isEmpty()) {
			tradeRecord.mStockMC = mainCodeName;
		} else {
			String stockMC = record.getAsString(PbSTEPDefine.STEP_HYDMMC);
			if (TextUtils.isEmpty(stockMC)) {
				stockMC = "";
			}
			tradeRecord.mStockMC = stockMC;
		}

		tradeRecord.mWTBH = record.getAsString(PbSTEPDefine.STEP_WTBH);// 委托编号
		tradeRecord.mWTSHJ = record.getAsString(PbSTEPDefine.STEP_WTRQ);// 委托时间
		tradeRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeRecord.mMarketCode, "");// 股东账户
		tradeRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeRecord.mMarketCode);// 席位号
		tradeRecord.mXDXW = record.getAsString(PbSTEPDefine.STEP_XDXW);// 席位代码
		tradeRecord.mWTZT = record.getAsString(PbSTEPDefine.STEP_WTZT);// 委托状态
		tradeRecord.mWTZTMC = record.getAsString(PbSTEPDefine.STEP_WTZTMC);// 委托状态名称

		tradeRecord.mBiaodiCode = record.getAsString(PbSTEPDefine.STEP_BDDM);
		tradeRecord.mBiaodiMC = record.getAsString(PbSTEPDefine.STEP_BDMC);
		tradeRecord.mWTPrice = record.getAsString(PbSTEPDefine.STEP_WTJG);// 委托价格
		tradeRecord.mKZZD = record.getAsString(PbSTEPDefine.STEP_KZZD);// 扩展字段

		{
			// 委托数量去掉已成交的
			String wtsl_str = record.getAsString(PbSTEPDefine.STEP_WTSL);
			String cjsl_str = record.getAsString(PbSTEPDefine.STEP_CJSL);
			int wtsl = 0;
			int cjsl = 0;
			// mWTSL is the remaining volume, ordered minus filled, with empty strings counted as
			// 0. 10 ordered and 4 filled gives "6".
			if (wtsl_str != null) {
				if (wtsl_str.length() == 0) {
					wtsl_str = "0";
				}
				wtsl = (int) PbSTD.StringToValue(wtsl_str);
			}
			if (cjsl_str != null) {
				if (cjsl_str.length() == 0) {
					cjsl_str = "0";
				}
				cjsl = (int) PbSTD.StringToValue(cjsl_str);
			}
			wtsl = wtsl - cjsl;
			tradeRecord.mWTSL = String.valueOf(wtsl);// 委托数量
		}
		return tradeRecord;
	}

	/**
	 * Cancels one row of GetDRWT_CD by position. An index past the end, or a null row, does
	 * nothing.
	 */
	private void showCancelConfirm(int pos) {

		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}

		JSONArray a = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

		if (pos >= a.size())
			return;
		JSONObject record = (JSONObject) a.get(pos);
		if (record == null)
			return;

		final PbTradeLocalRecord tradeRecord = buildTradeRecord(record);

		if (mConfirmDialog != null) {
			mConfirmDialog.dismiss();
		} else {
			mConfirmDialog = new PbAlertDialog(getActivity()).builder();
		}
		mConfirmDialog.clear();

		// With confirmation turned off the cancel is sent at once; the request id goes into slot
		// 12 of mRequestCodes, the same slot the confirm button writes.
		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
			mRequestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, ownerPageId, receiverPageId, tradeRecord.mWTBH,
					tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode,
					tradeRecord.mXWH, tradeRecord.mXDXW, tradeRecord.mKZZD);
			showProgress(0, false);
			return;
		}

		// The dialog takes six label/value pairs through setSelfDefinedTenTxt.
		ArrayList<String> txtList = new ArrayList<>();
		txtList.add("委托编号:");
		txtList.add(tradeRecord.mWTBH);
		txtList.add("委托日期:");
		txtList.add(tradeRecord.mWTSHJ);
		txtList.add("委托状态:");
		txtList.add(tradeRecord.mWTZTMC);
		txtList.add("合约名称:");
		txtList.add(tradeRecord.mStockMC);
		txtList.add("委托价格:");
		txtList.add(tradeRecord.mWTPrice);
		txtList.add("撤单数量:");
		txtList.add(tradeRecord.mWTSL);

		mConfirmDialog.setTitle("撤单确认").setSelfDefinedTenTxt(txtList)
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MethodInfo.onClickEventEnter(view, PbQQTradeOrderFragment.class);
								mRequestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, ownerPageId, receiverPageId, tradeRecord.mWTBH,
												tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode,
												tradeRecord.mXWH, tradeRecord.mXDXW, tradeRecord.mKZZD);

								mConfirmDialog.reSetSelfDefinedTenTxt();
								showProgress(0, false);
								MethodInfo.onClickEventEnd();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MethodInfo.onClickEventEnter(view, PbQQTradeOrderFragment.class);
								MethodInfo.onClickEventEnd();
							}
						}).show();
	}

	//fill order from message
	private void fillOrderFromMessage(Message message) {
		// Builds a quick-reverse pair from holdings row arg1. mTradeRecordQBPC closes the position
		// on the opposite side, and mTradeRecordKJFS opens the same volume on that same side. Both
		// are priced by DefaultKJFSMode_QQ, and the profit check runs with checkStep 2.
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		// 非备兑或状态不为102时，重置下单按钮状态
		if (!bdFlag || (bdFlag && orderStatus != Btn_WT_SellOpen)) {
			orderStatus = Btn_WT_All;
			btnMarket.setEnabled(true);
			btnSellOpen.setEnabled(true);
			btnBuyClose.setEnabled(true);
			btnSellClose.setEnabled(true);
			btnOrderA.setEnabled(true);
			btnOrderB.setEnabled(true);

			refreshHoldCounts();
		}

		int pos = message.arg1;
		char qbpcFlag;

		if (holdData != null) {
			JSONArray a = (JSONArray) holdData.get("data");
			if (pos < a.size()) {
				JSONObject record = (JSONObject) a.get(pos);
				mTradeRecordQBPC.clear();
				mTradeRecordKJFS.clear();

				String BDFlag = record.getAsString(PbSTEPDefine.STEP_BDBZ);
				char flag = TextUtils.isEmpty(BDFlag) ? '0' : BDFlag.charAt(0);
				if (flag == '1')
					qbpcFlag = 1;
				else
					qbpcFlag = 0;
				if (qbpcFlag != 0) {
					mTradeRecordQBPC.mBDFlag = 1;
				} else {
					mTradeRecordQBPC.mBDFlag = 0;
				}

				float volume = PbSTD.StringToValue(record.getAsString(PbSTEPDefine.STEP_MMLB));
				boolean isCJBS = volume > 0;

				String stockMC = record.getAsString(PbSTEPDefine.STEP_HYDMMC);
				String avgrPrice = record.getAsString(PbSTEPDefine.STEP_MRJJ);
				String stockCode = record.getAsString(PbSTEPDefine.STEP_HYDM);
				String marketCode = record.getAsString(PbSTEPDefine.STEP_SCDM);
				//委托数量
				String wtSl = getOrderVolume(record);

				String title = String.format("%s        均价：%s    %s张", stockMC, avgrPrice, wtSl);

				JSONObject holdRecord = (JSONObject) ((JSONArray) holdData.get("data")).get(pos);
				String tradeStockCode = holdRecord.getAsString(PbSTEPDefine.STEP_HYDM);
				String tradeMarketCode = holdRecord.getAsString(PbSTEPDefine.STEP_SCDM);

				mTradeRecordQBPC.mMarketCode = marketCode;
				mTradeRecordKJFS.mMarketCode = marketCode;
				mTradeRecordQBPC.mStockCode = stockCode;
				mTradeRecordKJFS.mStockCode = stockCode;

				String maichumaicuCode = holdRecord.getAsString(PbSTEPDefine.STEP_MMLB);
				if (maichumaicuCode.charAt(0) == '0') {
					mTradeRecordQBPC.mMMLB = '1';
				} else {
					mTradeRecordQBPC.mMMLB = '0';
				}

				if (mTradeRecordQBPC.mMMLB == '0') {
					mTradeRecordKJFS.mMMLB = '0';
				} else if (mTradeRecordQBPC.mMMLB == '1') {
					mTradeRecordKJFS.mMMLB = '1';
				}

				int mHQMarket = PbTradeData.GetHQMarketFromTradeMarket(tradeMarketCode, tradeStockCode);
				PbStockRecord qbpcRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QQ().getData(qbpcRecord, (short) mHQMarket, tradeStockCode, false);

				//获取快捷反手下单方式
				int defaultKJFSMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode" + "_QQ", 0);

				// Both prices come from the same mode and side, so the two legs normally carry the
				// same price.
				String qbpcPrice = getPriceByMode(defaultKJFSMode, qbpcRecord, mTradeRecordQBPC.mMMLB, false);
				String kjfsPrice = getPriceByMode(defaultKJFSMode, qbpcRecord, mTradeRecordKJFS.mMMLB, false);

				mTradeRecordQBPC.mWTPrice = qbpcPrice;
				mTradeRecordKJFS.mWTPrice = kjfsPrice;
				//设置合约张数
				mTradeRecordQBPC.mWTSL = wtSl;
				mTradeRecordKJFS.mWTSL = wtSl;


				mTradeRecordQBPC.mKPBZ = '1';
				mTradeRecordKJFS.mKPBZ = '0';

				String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarketCode, "");
				String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarketCode);
				mTradeRecordQBPC.mGDZH = GDZH;
				mTradeRecordQBPC.mXWH = XWH;
				mTradeRecordQBPC.mSJType = '0';
				mTradeRecordQBPC.contractName = stockMC;

				mTradeRecordKJFS.mGDZH = GDZH;
				mTradeRecordKJFS.mXWH = XWH;
				mTradeRecordKJFS.mSJType = '0';
				mTradeRecordKJFS.contractName = stockMC;

				ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();

				//设置委托数量
				tradeInfo.wtVolume = mTradeRecordQBPC.mWTSL;
				//获取成交均价
				tradeInfo.averagePrice = getAvgPriceText();
				//设置委托价格
				tradeInfo.wtPrice = mTradeRecordQBPC.mWTPrice;
				//设置备兑标志
				tradeInfo.BDFlag = mTradeRecordQBPC.mBDFlag;
				//开平标志
				tradeInfo.KPBZ = mTradeRecordQBPC.mKPBZ;
				//买卖标志
				tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
				//设置时间类型
				tradeInfo.sjType = mTradeRecordQBPC.mSJType;
				checkStep = 2;
				submitOrderCheck(tradeInfo);
			}
		}
	}

	/**
	 * Shows the close leg and the open leg in one dialog. With confirmation off, PbKJFSManager
	 * starts at once with both records and this fragment's handler.
	 */
	private void showEntrustConfirm() {
		//获取合约名称
		String stockMC = mTradeRecordQBPC.contractName != null ? mTradeRecordQBPC.contractName : mTradeRecordQBPC.mStockCode;
		String qbpcButtonText = mTradeRecordQBPC.mMMLB == '1' ? "卖出平仓" : "买入平仓";
		String kjfsButtonText = "";
		if (mTradeRecordKJFS.mMMLB == '0') {
			kjfsButtonText = "买入开仓";
		} else if (mTradeRecordKJFS.mMMLB == '1') {
			kjfsButtonText = "卖出开仓";
		}

		if (mConfirmDialog != null) {
			mConfirmDialog.dismiss();
		} else {
			mConfirmDialog = new PbAlertDialog(getActivity()).builder();
		}
		mConfirmDialog.clear();

		// cid is read before the dialog opens, so startKjFs uses the account that was current when
		// the dialog was built.
		final int cid = PbJYDataManager.getInstance().getCurrentCid();

		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
			PbKJFSManager.getInstance().startKjFs(ownerPageId, receiverPageId, mTradeRecordQBPC, mTradeRecordKJFS, cid, handler);
		} else {
			mConfirmDialog.setTitle("委托确认").setOptionInfo(stockMC, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice,
					mTradeRecordQBPC.mWTSL, null)
					.setOptionJYLX(qbpcButtonText)
					.setKJFS()
					.setOptionInfo_fs(stockMC, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice,
							mTradeRecordKJFS.mWTSL)
					.setOptionJYLX_fs(kjfsButtonText)
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButton("确认快捷反手", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MethodInfo.onClickEventEnter(view, PbQQTradeOrderFragment.class);
							PbKJFSManager.getInstance().startKjFs(ownerPageId,
									receiverPageId, mTradeRecordQBPC,
									mTradeRecordKJFS, cid, handler);
							MethodInfo.onClickEventEnd();
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MethodInfo.onClickEventEnter(view, PbQQTradeOrderFragment.class);
							MethodInfo.onClickEventEnd();
						}
					}).show();
		}

	}

	/**
	 * Cancels and drops the quote timer; safe when none was started.
	 */
	private void stopRefreshTimer() {
		if (mQuoteTimer != null) {
			mQuoteTimer.cancel();
		}

		mQuoteTimer = null;
	}

	private void stopPollTimer() {
		if (mPollTimer != null) {
			mPollTimer.cancel();
		}
		mPollTimer = null;
	}

	/**
	 * Mode 0 picks field 72 for side '1' and field 73 otherwise, stepped when the chaoyi
	 * preference is on; isFromUpdatePate chooses the QuanPing or KJFS preference. Mode 1 is field
	 * 5, mode 2 is mode 0 reversed, and modes 3 and 4 are fields 70 and 71. Any other mode gives
	 * an empty string.
	 */
	private String getPriceByMode(int defaultKJFSMode, PbStockRecord record, char flag, boolean isFromUpdatePate) {
		String orderPrice = "";
		switch (defaultKJFSMode) {
			case 0:
				{
					boolean PriceDefaultMode = false;
					if (isFromUpdatePate) {
						PriceDefaultMode = PbPreferenceEngine.getInstance().getBoolean(
								"MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);
					}else {
						PriceDefaultMode = PbPreferenceEngine.getInstance().getBoolean(
								"MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);
					}
					if (flag == '1') {
						orderPrice = PbViewTools.getStringByFieldID(record, 72);
						if(PriceDefaultMode){
							orderPrice = PbViewTools.getPriceByStep(orderPrice, mMinPriceDelta, false, mPriceDecimals);
						}
					} else {
						orderPrice = PbViewTools.getStringByFieldID(record, 73);
						if(PriceDefaultMode){
							orderPrice = PbViewTools.getPriceByStep(orderPrice, mMinPriceDelta,true, mPriceDecimals);
						}
					}
					break;
				}
			case 1:
				orderPrice = PbViewTools.getStringByFieldID(record, 5);
				break;
			case 2:
				if(flag == '1'){
					orderPrice = PbViewTools.getStringByFieldID(record, 73);
				}else{
					orderPrice = PbViewTools.getStringByFieldID(record, 72);
				}
				break;
			case 3:
				orderPrice = PbViewTools.getStringByFieldID(record, 70);
				break;
			case 4:
				orderPrice = PbViewTools.getStringByFieldID(record, 71);
				break;
			default:
				break;
		}
		return orderPrice;
	}

	/**
	 * Start point for the price nudge buttons. For types 0 and 2, isBuy picks field 73 first or
	 * field 72 first, with the other as fallback when empty. Chaoyi steps the result, and a typed
	 * limit price returns the field text.
	 */
	private String getPriceForDirection(char direction, Boolean isBuy) {
		String price = "";

		if (mCurrentStockRecord == null){
			return "";
		}



		if(fokStateIndex != -1 && !chaoyiMode){
			switch (fokStateIndex) {
				case 0:
				case 2: {
					price = priceEdit.getText().toString();
					if (isBuy) {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
						if(price.isEmpty()) {
							price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
						}
					} else {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
						if(price.isEmpty()) {
							price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
						}
					}
					break;
				}
				case 1: {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
					if(price.isEmpty()) {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
					}
					break;
				}
				case 3: {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 70);
					break;
				}
				case 4: {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 71);
					break;
				}
				case 5:
				case 6:
				case 7:
				default:
					break;
			}
		}else if(chaoyiMode){
			if(fokStateIndex == 0 || fokStateIndex == 2){
				if (isBuy) {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
					if(price.isEmpty()) {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
					}
					price = PbViewTools.getPriceByStep(price, mMinPriceDelta, true, mPriceDecimals);
				} else {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
					if(price.isEmpty()) {
						price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
					}
					price = PbViewTools.getPriceByStep(price, mMinPriceDelta, false, mPriceDecimals);
				}
			}else if(fokStateIndex == 1){
				price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
				if(price.isEmpty()) {
					price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
				}

				if (isBuy) {
					price = PbViewTools.getPriceByStep(price, mMinPriceDelta, true, mPriceDecimals);
				} else {
					price = PbViewTools.getPriceByStep(price, mMinPriceDelta, false, mPriceDecimals);
				}
			}
		} else {
			price = priceEdit.getText().toString();
		}

		return price;
	}

    /**
     * Loaded per contract by refreshPriceStep, with a default of 0.0001. It is used only by the
     * chaoyi pass of getPriceForDirection(char).
     */
    private float mPriceStep = 0.0001f;

    /**
     * Price placed in orders and quantity queries. A typed limit uses the field text. Types 0 and
     * 2 pick field 72 or 73 by side, paired in opposite ways, type 1 uses field 5, and types 3 and
     * 4 use fields 70 and 71. Other types return the IDS_QQ_ShiJia label.
     */
    private String getPriceForDirection(char buySellFlag) {
        String priceStr = "";

        if (mCurrentStockRecord == null) {
            return priceStr;
        }
        if (fokStateIndex == -1 && !chaoyiMode) {
            priceStr = priceEdit.getText().toString();
        } else if (!chaoyiMode) {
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

        // In chaoyi mode neither branch above runs, so only types 0 to 2 produce a price; a
        // missing or "----" field becomes "0".
        if (chaoyiMode) {
            if (fokStateIndex == 0) {
                if (buySellFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
                    if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")) {
                        priceStr = "0";
                    } else {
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
        // Resets margin and step to defaults. It then takes the first GetStepOptionDealedList row
        // in the current trade market whose STEP_BD_HYDM matches the HQ contract id or whose
        // STEP_HYDM matches ExchContractID.
        mMarginRatio = 0.0f;
        mPriceStep = 0.0001f;

        if (mCurrentStockRecord == null) {
            return;
        }

        String QueryKey = "";

        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(mCurrentStockRecord.MarketID, mCurrentStockRecord.GroupFlag);

        QueryKey = marketCode;

        JSONArray records = null;
        JSONObject data = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        records = (JSONArray) data.get("data");
        if (records == null) {
            return;
        }

        JSONObject record = null;
        int count = records.size();
        for (int i = 0; i < count; i++) {
            record = (JSONObject) records.get(i);
            String marketCode2 = record.getAsString(PbSTEPDefine.STEP_SCDM);
            String contract = record.getAsString(PbSTEPDefine.STEP_HYDM);
            String contractID = record.getAsString(PbSTEPDefine.STEP_BD_HYDM);
            String exchID = mCurrentStockRecord.ExchContractID;
            String strKey = marketCode2;

            if (contractID.equalsIgnoreCase(mCurrentStockRecord.HQRecord.ContractID) || contract.equalsIgnoreCase(exchID)) {
                if (strKey.equalsIgnoreCase(QueryKey)) {
                    String fieldZXQBW = record.getAsString(PbSTEPDefine.STEP_DWBZJ);
                    String fieldQBJW = record.getAsString(PbSTEPDefine.STEP_ZXBDJW);
                    mMarginRatio = PbSTD.StringToValue(fieldZXQBW);
                    mPriceStep = PbSTD.StringToValue(fieldQBJW);
                    // Builds a format like "%.4f" from mPriceDecimals, so a step of 0.0005 shows
                    // as "0.0005". The labels show mPriceStep, not mMarginRatio.
                    String formatString = String.format("%%.%df", mPriceDecimals);
                    String strVal = String.format(formatString, mPriceStep);
                    downMinText.setText(strVal);
                    upMinText.setText(strVal);
                    break;
                }
            }
        }
    }

    /**
     * Sends one order record, splitting it when the configured split size is positive and smaller
     * than the volume. isBatch selects both the request code list and the mRequestCodes slot (10 or
     * 11).
     */
    public void requestWTWithFlag(PbTradeLocalRecord tradeRecord, boolean isBatch) {
        // A split size of 10 with 25 contracts goes out as 10, 10 and 5 on the worker thread. The
        // progress timeout then gains 25 / 10 = 2 extra intervals.
        int splitCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_QQ", 0);

        int wtNum = PbSTD.StringToInt(tradeRecord.mWTSL);

        if (splitCount > 0 && splitCount < wtNum) {
            if (isBatch) {
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<>();
                }
                synchronized (mWTRequestCodeArray) {
                    mWTRequestCodeArray.clear();
                }
                submitBatchWt(mWTRequestCodeArray, wtNum, splitCount, tradeRecord);
            } else {
                if (mKJFSRequestCodeArray == null) {
                    mKJFSRequestCodeArray = new ArrayList<>();
                }
                synchronized (mKJFSRequestCodeArray) {
                    mKJFSRequestCodeArray.clear();
                }
                submitBatchWt(mKJFSRequestCodeArray, wtNum, splitCount, tradeRecord);
            }
            showProgress(wtNum / splitCount, false);
        } else {
            if (isBatch) {
                mRequestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1,
                        ownerPageId, receiverPageId,
                        tradeRecord.mMarketCode, tradeRecord.mStockCode,
                        tradeRecord.mMMLB, tradeRecord.mKPBZ, tradeRecord.mWTSL,
                        tradeRecord.mWTPrice, tradeRecord.mGDZH,
                        tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
            } else {
                mRequestCodes[11] = PbJYDataManager.getInstance().Request_WT(-1,
                        ownerPageId, receiverPageId,
                        tradeRecord.mMarketCode, tradeRecord.mStockCode,
                        tradeRecord.mMMLB, tradeRecord.mKPBZ, tradeRecord.mWTSL,
                        tradeRecord.mWTPrice, tradeRecord.mGDZH,
                        tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
            }
            showProgress(0, false);
        }
    }

    /**
     * Pieces go out from workerThread 200 ms apart and in order. lastOrderOk is read before each
     * piece, so a failure reply stops later pieces but not ones already sent.
     */
    private void submitBatchWt(ArrayList<Integer> reqCodeArray, int totalSlNum, int splitCount, PbTradeLocalRecord tradeRecord) {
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
                Integer reqCode = PbJYDataManager.getInstance().Request_WT(-1, ownerPageId, receiverPageId,
                        tradeRecord.mMarketCode, tradeRecord.mStockCode,
                        tradeRecord.mMMLB, tradeRecord.mKPBZ, PbSTD.IntToString(amountNum),
                        tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH,
                        tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
                synchronized (reqCodeArray) {
                    reqCodeArray.add(reqCode);
                }

                // 请求间隔 200ms
                try {
                    Thread.sleep(CHAIDAN_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the flags and price saved by showOrderConfirmDialog and the current amount text.
     * Splitting follows DEFAULT_CHAIDAN_NUM_QQ as in requestWTWithFlag. An unsplit order is
     * tracked in slot 5 and passes an empty last argument where requestWTWithFlag passes "1".
     */
    private void submitOrder() {
        //根据代码获取交易市场
        String exchangeID = PbTradeData.GetTradeMarketFromHQMarket(mCurrentStockRecord.MarketID, mCurrentStockRecord.GroupFlag);
        String accountID = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(exchangeID, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(exchangeID);

        int bdFlagValue = (bdFlag == true) ? 1 : 0;

        int splitCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_QQ", 0);

        int orderVol = PbSTD.StringToInt(amountEdit.getText().toString());
        // Splitting applies only when the split size is positive and smaller than the volume; 10
        // contracts with a size of 10 go out as one order.
        if (splitCount > 0 && splitCount < orderVol) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            synchronized (mWTRequestCodeArray) {
                mWTRequestCodeArray.clear();
            }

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
            showProgress(orderVol / splitCount, false);
            submitBatchWt(mWTRequestCodeArray, orderVol, splitCount, record);
        } else {
            mRequestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1,
                    ownerPageId, receiverPageId,
                    exchangeID,
                    mCurrentStockRecord.ContractID, mBuySellFlag, mOpenCloseFlag,
                    amountEdit.getText().toString(), mCurrentOrderId,
                    accountID, xwh, bdFlagValue, getSjTypeChar(), "");
            showProgress(0, false);
        }
    }

    /**
     * Finds wtBh in the full order list and cancels it through slot 12 if isCDStatusEnabled
     * accepts its status. mGDZH and mXWH are taken from the selObj the caller passes in.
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
            String tmpWTBH = record.getAsString(PbSTEPDefine.STEP_WTBH);
            selObj.mStockCode = record.getAsString(PbSTEPDefine.STEP_HYDM);
            if (tmpWTBH.equalsIgnoreCase(wtBh)) {
                String wtStatusCode = record.getAsString(PbSTEPDefine.STEP_WTZT);
                // The scan ends at the first matching number; a status that cannot be cancelled
                // sends nothing.
                if (!PbDataTools.isCDStatusEnabled(wtStatusCode)) {
                    // 当前状态不可撤单
                    return;
                }
                selObj.mWTBH = record.getAsString(PbSTEPDefine.STEP_WTBH);
                selObj.mWTSHJ = record.getAsString(PbSTEPDefine.STEP_WTRQ);
                // 股东账号
                selObj.mGDZH = selObj.mGDZH;
                selObj.mMarketCode = record.getAsString(PbSTEPDefine.STEP_SCDM);
                // 席位
                selObj.mXWH = selObj.mXWH;
                selObj.mXDXW = record.getAsString(PbSTEPDefine.STEP_XDXW);

                selObj.mWTZT = record.getAsString(PbSTEPDefine.STEP_WTZT);
                selObj.mWTZTMC = record.getAsString(PbSTEPDefine.STEP_WTZTMC);

                selObj.mBiaodiCode = record.getAsString(PbSTEPDefine.STEP_BDDM);
                selObj.mBiaodiMC = record.getAsString(PbSTEPDefine.STEP_BDMC);

                selObj.mWTPrice = record.getAsString(PbSTEPDefine.STEP_WTJG);
                selObj.mWTSL = record.getAsString(PbSTEPDefine.STEP_WTSL);

                selObj.mKZZD = record.getAsString(PbSTEPDefine.STEP_KZZD);
                mRequestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, ownerPageId, receiverPageId,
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
     * Same trend query form as queryTrendSlot4, which asks for the underlying instead; the
     * mRequestCodes slot (0) lets responses be told apart by request code.
     */
    private void queryTrendSlot0() {
        JSONObject obj = new JSONObject();
        obj.put("4", 0);
        obj.put("5", 0);
        obj.put("6", 0);
        obj.put("7", 0);

        String req = obj.toJSONString();
        if (hqModule.mModuleObj != null && codeInfo != null) {
            mRequestCodes[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                    ownerPageId, receiverPageId, codeInfo.MarketID, codeInfo.ContractID, req);
        }
    }

    /**
     * Queries the underlying's trend into slot 4. It runs after each slot-0 reply, and without a
     * loaded underlying record nothing is sent.
     */
    private void queryTrendSlot4() {
        JSONObject obj = new JSONObject();
        obj.put("4", 0);
        obj.put("5", 0);
        obj.put("6", 0);
        obj.put("7", 0);

        String req = obj.toJSONString();
        if (hqModule.mModuleObj != null && mPreviousStockRecord != null) {
            mRequestCodes[4] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                    ownerPageId, receiverPageId, mPreviousStockRecord.MarketID, mPreviousStockRecord.ContractID, req);
        }
    }

    /**
     * Returns without a logged-in trade session. Slot 6 queries direction '0' at the '0' price and
     * is skipped while bdFlag is on; slot 8 queries direction '1' at the '1' price. Replies fill
     * kmslData[0] and kmslData[2].
     */
    public void requestKMSL(PbStockRecord srec, char buySellFlag) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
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
            mRequestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, ownerPageId, receiverPageId, exchangeID,
                    srec.ContractID, '0', '0',
                    price, accountID, seatID, bdFlagValue, buySellFlag);
        }
        mRequestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1, ownerPageId, receiverPageId, exchangeID,
                srec.ContractID, '1', '0',
                priceAsk, accountID, seatID, bdFlagValue, buySellFlag);
    }

    /**
     * Queues a full order sync as task 18 with a 400 value. The handler's reply branches call it
     * for increQueryFlag "2".
     */
    public void wtsynflash() {
        PbFrequencyControlUtils.MyTask myTask = new PbFrequencyControlUtils.MyTask(18, () -> {
            PbJYDataManager.getInstance().wtSynFlash();
            PbLog.d("调用全量查询", " wtsynflash");
        }, 400);
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(myTask);
    }

    /**
     * Asks for an incremental query keyed by FUNC_WEITUO. It is used when increQueryFlag is "1".
     */
    public void wtIncreQuery() {
        JSONObject obj = new JSONObject();
        obj.put(PbSTEPDefine.STEP_FUNC, PbJYDefine.FUNC_WEITUO);
        PbJYDataManager.getInstance().tradeIncreaseQuery(obj.toJSONString());
        PbLog.d("调用增量查询==");
    }

    @Deprecated
    private void requestListQuery() {
        PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_FJYWTCX, ownerPageId, receiverPageId, -1, null);
    }

    /**
     * Manual refresh: it shows the sending progress and reloads the order list, whose reply closes
     * the progress.
     */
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
     * Picks which money fields show. It reuses the session's m_ZJDataList when filled, else parses
     * money_wt items from the trade config, else adds two defaults. Each item is "title,id1,id2";
     * "X,93,-1" gives title X with ids 93 and -1, and a missing id keeps the record's default.
     */
    private void initMoneyViews() {
        kyzjText = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj);
        kyzjAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj_amount);
        fxdText = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd);
        fxdAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd_amount);
        mOptionTextViews = new TextView[]{kyzjText, fxdText};
        mOptionPriceViews = new TextView[]{kyzjAmountText, fxdAmountText};
        mZJRecordList = new ArrayList<PbTradeZJRecord>();
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (mTradeData == null)
            return;
        if (mTradeData.m_ZJDataList != null && mTradeData.m_ZJDataList.size() > 0) {
            mZJRecordList.addAll(mTradeData.m_ZJDataList);
            return;
        }
        // Parsed items are added to the session's own list, so later calls reuse them through
        // m_ZJDataList.
        PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
        String section = "money_wt";
        int itemCount = iniFile.ReadInt(section, "icount", 0);
        for (int i = 0; i < itemCount; i++) {
            String key = String.format("item%d", i + 1);
            String value = iniFile.ReadString(section, key, "");
            if (value.isEmpty())
                continue;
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
        // Only two views exist, so updateMoneyTexts shows the first two items.
        mZJRecordList.addAll(mTradeData.m_ZJDataList);
    }

    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, ownerPageId, receiverPageId);
    }

    /**
     * Writes titles and values into the two label/value pairs using GetFieldValueStringWithBackup
     * with each record's two ids. With several data rows each row overwrites the last, so the
     * final row is what shows.
     */
    private void updateMoneyTexts() {
        if (mQueryJson == null)
            mQueryJson = new JSONObject();
        mQueryJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
        if (mQueryJson == null || dataReady == false)
            return;
        JSONObject record = null;
        JSONArray records = (JSONArray) mQueryJson.get("data");
        if (records != null) {
            int recordCount = records.size();
            for (int k = 0; k < recordCount; k++) {
                record = (JSONObject) records.get(k);
                int count = mZJRecordList.size();
                // At most as many records as there are views are shown; a null value becomes "--".
                for (int i = 0; i < count && i < mOptionTextViews.length; i++) {
                    PbTradeZJRecord tmpRecord = mZJRecordList.get(i);
                    mOptionTextViews[i].setText(tmpRecord.mTitle + ":");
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
            kyzjAmountText.setText("--");
            fxdAmountText.setText("--");
        }

    }

    /**
     * Lifts a bdFlag restriction: every button is enabled again and the box is unchecked. Without
     * bdFlag it does nothing.
     */
    public void setInitBDStatus() {
        if (bdFlag) {
            orderStatus = Btn_WT_All;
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
     * Sets the type and enables the keyboard's chaoyi key only for types 0 to 2. It always clears
     * chaoyiMode, so callers that need the mode set it again afterwards.
     */
    private void setFokState(int state) {
        fokStateIndex = state;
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
     * True when any holdings row with the current contract id and HQ market has STEP_BDBZ starting
     * with '1'. This lookup compares the raw trade code with ContractID rather than a converted
     * code.
     */
    private boolean isHoldingBd() {
        boolean isHlod = false;
        if (holdData != null && mCurrentStockRecord != null) {
            JSONObject record = null;
            String bidir = "";
            JSONArray records = (JSONArray) holdData.get("data");
            int count = records.size();
            for (int i = 0; i < count; i++) {
                record = (JSONObject) records.get(i);
                String code = record.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketID = record.getAsString(PbSTEPDefine.STEP_SCDM);
                int hqMarketID = PbTradeData
                        .GetHQMarketFromTradeMarket(marketID, code);
                if (mCurrentStockRecord.ContractID.equalsIgnoreCase(code)
                        && mCurrentStockRecord.HQRecord.MarketID == hqMarketID) {
                    bidir = record.getAsString(PbSTEPDefine.STEP_BDBZ);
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
    private PbAutoScaleTextView onScaleTextView;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * After getWtTimeout seconds plus a 500 ms post, the dialog closes. If cancels are still
     * unanswered, the tracking list is cleared and a timeout message is dispatched; a timeout of
     * 10 gives 10.5 s in all.
     */
    protected void showBatchCDProgress() {
        dissmissProgress();
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mLoadingDialog.setContentView(R.layout.pb_send_loading);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        mPollTimer2 = null;
        mPollTimer2 = new Timer();
        mPollTimer2.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     if (handler != null) {
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (getActivity() != null && !getActivity().isFinishing()
                                                         && !getActivity().isDestroyed()) {
                                                     dissmissProgress();
                                                     boolean hadPending;
                                                     synchronized (cancelRequestCodes) {
                                                         hadPending = cancelRequestCodes.size() > 0;
                                                         cancelRequestCodes.clear();
                                                     }
                                                     if (hadPending) {
                                                         handler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                                                 ownerPageId, receiverPageId,
                                                                 PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                                     }
                                                 }
                                             }
                                         }, 500);
                                     }
                                 }
                             }, PbGlobalData.getInstance().getWtTimeout() * 1000
        );
    }

    /**
     * Uses the cost-check layout. Its timeout closes the dialog and always dispatches the timeout
     * message, since no reply tracking applies here.
     */
    protected void showProfitCheckProgress() {
        dissmissProgress();
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mLoadingDialog.setContentView(R.layout.pb_send_cost_loading);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        mPollTimer2 = null;
        mPollTimer2 = new Timer();
        mPollTimer2.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     if (handler != null) {
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (getActivity() != null && !getActivity().isFinishing()
                                                         && !getActivity().isDestroyed()) {
                                                     dissmissProgress();
                                                     handler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                                             ownerPageId, receiverPageId,
                                                             PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                                 }
                                             }
                                         }, 500);
                                     }
                                 }
                             }, PbGlobalData.getInstance().getWtTimeout() * 1000
        );
    }

    /**
     * Clears canSubmit and shows the wait dialog. The layout is chosen only when a new dialog is
     * built, so a reused one keeps its old layout. The timeout is getWtTimeout seconds plus index
     * times CHAIDAN_INTERVAL; 10 s and 3 pieces gives 10.6 s, then the 500 ms post.
     */
    protected void showProgress(int index, boolean SENDING) {
        dissmissProgress();
        canSubmit = false;
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle); // 等待提示窗口
            if (SENDING) {
                mLoadingDialog.setContentView(R.layout.pb_sending_request);
            } else {
                mLoadingDialog.setContentView(R.layout.pb_send_loading);
            }
            mLoadingDialog.setCancelable(false);
        }

        mLoadingDialog.show();
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        mPollTimer2 = null;
        mPollTimer2 = new Timer();
        mPollTimer2.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     if (handler != null) {
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (getActivity() != null && !getActivity().isFinishing()
                                                         && !getActivity().isDestroyed()) {
                                                     dissmissProgress();
                                                     if (!canSubmit) {
                                                         handler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                                                 ownerPageId, receiverPageId,
                                                                 PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                                     }
                                                 }
                                             }
                                         }, 500);
                                     }
                                 }
                             }, PbGlobalData.getInstance().getWtTimeout() * 1000 + index * CHAIDAN_INTERVAL
        );
    }

    /**
     * Cancels the timeout timer first so no timeout message follows. The dialog field is nulled
     * only when it was showing.
     */
    protected void dissmissProgress() {
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Same as dissmissProgress, but toasts a timeout hint when a dialog was actually closed.
     */
    protected void dissmissProgressIfShowingHint() {
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            ToastUtils.showToast("委托响应超时，请稍后查看委托");
        }
    }

    /**
     * Stores the request number so the Func_DRWT reply can tell when to close the progress.
     */
    public void requestDRWT() {
        drwtRequestId = PbJYDataManager.getInstance().Request_DRWT(-1, ownerPageId, receiverPageId);
        PbLog.d("CDLOG"," request drwt");
    }

    /**
     * Applies theme colour ids to fixed view ids. Every id here must exist in pb_jy_qq_order_frag,
     * since the findViewById results are used without null checks.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.qq_jy_frame, "c_6_4");
        mView.findViewById(R.id.qq_jy_option_choose).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_option_choose, "c_1_15");
        mView.findViewById(R.id.left_back_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_price, "c_1_7");
        mView.findViewById(R.id.right_next_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_price, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_sellpricetext, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_sellprice, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_buypricetext, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_buyprice, "c_1_2");
        mView.findViewById(R.id.pb_jy_qq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose, "c_1_6");
        TextView tvZqChose = (TextView) mView.findViewById(R.id.zq_chose_gudong2);
        tvZqChose.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        tvZqChose.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mView.findViewById(R.id.ll_qq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_qq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.qq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_qq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_qq_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buyping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buyping_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sellping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sellping_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_bd_check, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_sell_2ping, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_sell_2ping, "c_1_5");
        mView.findViewById(R.id.rl_qq_beidui_border).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_4_13"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.ll_qq_money, "c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_kyzj, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_kyzj_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_fxd, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_fxd_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_beidui_check, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_zyzx_check, "c_1_6");
    }

    /**
     * Enabled buttons get c_4_6 and disabled ones c_1_9. Each call builds new drawables, so
     * buttons never share state.
     */
    private StateListDrawable createButtonStateDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable drawable1 = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_6", "c_4_6");
        ShapeDrawable drawable2 = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        int[] stateSet1 = new int[]{android.R.attr.state_enabled};
        int[] stateSet2 = new int[]{-android.R.attr.state_enabled};
        stateListDrawable.addState(stateSet1, drawable1);
        stateListDrawable.addState(stateSet2, drawable2);
        return stateListDrawable;
    }

    /**
     * Second button group: c_6_3 when enabled and c_4_18 when disabled.
     */
    private StateListDrawable createOptionStateDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable drawable1 = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3", "c_6_3");
        ShapeDrawable drawable2 = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");
        int[] stateSet1 = new int[]{android.R.attr.state_enabled};
        int[] stateSet2 = new int[]{-android.R.attr.state_enabled};
        stateListDrawable.addState(stateSet1, drawable1);
        stateListDrawable.addState(stateSet2, drawable2);
        return stateListDrawable;
    }

    // Intentionally empty.
    private void noOp() {
    }

    // Intentionally empty.
    static final void noOpForView(View view) {
    }
}
