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
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener
{
    public static final String TAG = "PbQQTradeOrderFragment";

    /**
     * Button type codes run from 100 to 106 with no gaps; Btn_WT_All is the default value of
     * orderStatus.
     */
    public static final int Btn_WT_BuyOpen = 100;//买开
    public static final int Btn_WT_SellClose = 101;//卖平
    public static final int Btn_WT_SellOpen = 102;//卖开
    public static final int Btn_WT_BuyClose = 103;//买平
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_All = 106;
    View mContentView;
    private TextView mBuyPriceLabel;
    private TextView buyCountText;
    private TextView mLimitPriceLabel;
    private RelativeLayout mPriceRowLayout;
    private RelativeLayout mCountRowLayout;
    private TextView addNumLeftText;
    private TextView addNumRightText;
    private View mPriceDividerView;
    private EditText priceEdit;
    private EditText amountEdit;
    private EditText mStopPriceInput;
    private EditText mTriggerPriceInput;
    private View addPriceButton;
    private View addPriceView;
    private View addAmountView;
    private View mCancelButtonView;
    private CheckBox bdCheckBox;
    private CheckBox mTakeProfitCheck;
    private View btnMarket;
    private View btnSellClose;
    private View btnBuyClose;
    private View btnSellOpen;
    private View btnOrderA;
    private View btnOrderB;
    private TextView bidPriceText1;
    private TextView bidPriceText2;
    private PbAutoScaleTextView autoScaleTextView;
    private TextView downNameText;
    private TextView buyPriceLabel;
    private TextView mChangeText;
    private TextView mVolumeText;
    private TextView mOpenText;
    private TextView dtAmountText;
    private TextView mLowText;
    private TextView downMinText;
    private TextView mLimitUpText;
    private TextView leftVolumeText;
    View mFooterView;
    private ImageView fokImageView;
    private JSONObject holdData;
    private JSONObject mQueryJson;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQHOrderCountKeyBoard countKeyBoard;
    private View leftBackLayout;
    private View mLoadingView;
    private ImageView leftArrowImage;
    private ImageView mRightIcon;
    private char mBuySellFlag;
    private char mOpenCloseFlag;
    private String mCurrentOrderId;

    private float mMarginRatio;

    private int bizType;

    private int bizSubType;

    private PbModuleObject hqModule;
    private PbModuleObject mLinkedModuleObject;


    private int[] mColorArray;
    private TextView askPriceText1;
    private TextView askPriceText2;
    private TextView mThirdRowText;
    private TextView mFourthRowText;

    private TextView mFifthRowText;
    private TextView mSixthRowText;
    private TextView mSeventhRowText;

    private TextView mEighthRowText;
    private ArrayList<PbTradeZJRecord> mZJRecordList;
    private TextView mSummaryText1;
    private TextView mSummaryText2;
    private TextView mSummaryText3;
    private TextView mSummaryText4;

    private TextView[] mOptionTextViews;
    private TextView[] mOptionPriceViews;


    private RadioGroup mDirectionGroup;
    private RadioButton ccRadioButton;
    private RadioButton mSellRadio;

    private PbQqSJPopWindow mPopWindow;

    private PbTrendLineView trendLineView;
    private PbQqTrendFiveView fiveLevelView;
    private PbQqCCView ccView;
    private PbQqKCView klineView;
    private PbQqSelfView selfView;

    public ArrayList<Integer> mKJFSRequestCodeArray;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;

    /**
     * -1 means nothing is selected yet; any valid index is 0 or more.
     */
    private int mSelectedIndex = -1;
    private int currentPageIndex = 0;
    private boolean bdFlag = false;

    /**
     * View indices 0 to 4 for the quote sub-views, matching mViewSwitcherIndex and
     * currentPageIndex.
     */
    public static final int VIEW_CC = 0;
    public static final int VIEW_KC = 1;
    public static final int VIEW_WD = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    private ArrayList<PbTrendRecord> mTrendRecords;
    /**
     * Second list of trend records, separate from mTrendRecords.
     */
    private ArrayList<PbTrendRecord> mTrendRecordsBackup;
    private PbAlertDialog mConfirmDialog;
    private PbAlertDialog mWarningDialog;
    private int[] kmslData;
    private PbCodeInfo codeInfo = null;
    private PbStockRecord mCurrentStockRecord = null;
    /**
     * Starts null until a first quote has been received.
     */
    private PbStockRecord mPreviousStockRecord = null;
    public boolean mbFok = false;
    /**
     * Price mode codes 0 to 2, used as the values of marketPriceType.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;
    private boolean mPendingFlag = false;
    /**
     * The default price step goes with the default of 4 decimals: 0.0001 is one unit in the fourth
     * decimal place.
     */
    private float mMinPriceDelta = 0.0001F;
    /**
     * Should agree with mMinPriceDelta; with a step of 0.0001, four decimals show every reachable
     * price exactly.
     */
    private int mPriceDecimals = 4;
    /**
     * Defaults to 1 so a quantity step is never zero before contract data is loaded.
     */
    private int mVolumeUnit = 1;
    /**
     * Created at construction, so code adding to it never needs a null check.
     */
    ArrayList<Integer> cancelRequestCodes = new ArrayList<>();
    /**
     * Takes one of the PRICE_MODE_* values; the default is PRICE_MODE_GDJ (2).
     */
    private int marketPriceType = PRICE_MODE_GDJ;
    private Dialog mLoadingDialog;

    public int mViewSwitcherIndex = 0;
    ViewFlipper viewFlipper;

    private int drawIndicatorRequestId;
    private int drawFiveMarkRequestId;

    /**
     * All five timers start null; any code that stops them must check for null first.
     */
    private Timer mPollTimer = null;
    private Timer mQuoteTimer = null;
    private Timer mCountdownTimer = null;
    private Timer mPollTimer2 = null;
    private Timer mDelayTimer = null;

    private int currentCodeIndex = 0;
    private ArrayList<PbCodeInfo> codeInfoList;
    private PbStockRecord leftOption = null;
    private PbAutoScaleTextView contractNameText;
    private PbAutoScaleTextView downPriceText;
    /**
     * Starts null until a first quote has been received.
     */
    private PbStockRecord mOldStockRecord = null;
    private int orderStatus = Btn_WT_All;
    private boolean isSimpleStyle = true;
    private boolean isSimpleMode = true;

    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;

    public View mView;

    /**
     * -1 means no FOK state has been chosen yet.
     */
    private int fokStateIndex = -1;
    private boolean chaoyiMode = false;


    /**
     * Slot numbers start at 1, so they are positions, not zero-based array indices.
     */
    private static final int VIEW_COUNT_1 = 1;
    private static final int VIEW_COUNT_2 = 2;
    private static final int VIEW_COUNT_3 = 3;
    private static final int VIEW_COUNT_4 = 4;
    /**
     * Interval in milliseconds, assuming it is passed to a Timer or Handler delay, which take
     * milliseconds.
     */
    public static final int CHAIDAN_INTERVAL = 200;

    //买开 卖平 卖开 买平
    private int[] layoutOrderA = {VIEW_COUNT_1, VIEW_COUNT_2, VIEW_COUNT_3, VIEW_COUNT_4};
    /**
     * Same four slots as layoutOrderA with the second and third swapped; read against
     * mBtnTypeOrder, this order puts sell-open second and sell-close third.
     */
    private int[] layoutOrderB = {VIEW_COUNT_1, VIEW_COUNT_3, VIEW_COUNT_2, VIEW_COUNT_4};
    /**
     * Button types in the same order as the layout arrays, so mBtnTypeOrder[i] pairs with
     * layoutOrderA[i] or layoutOrderB[i].
     */
    private int[] mBtnTypeOrder = {Btn_WT_BuyOpen, Btn_WT_SellClose, Btn_WT_SellOpen, Btn_WT_BuyClose};
    /**
     * Stays null until one of the layout orders is picked; code reading it must handle null.
     */
    private int[] activeOrder = null;
    /**
     * Sized 4 to match the four order buttons and the four entries in each layout array.
     */
    private int[] mTempIndexArray = new int[4];

    /**
     * Starts true so the first order can be submitted.
     */
    private boolean canSubmit = true;
    /**
     * Kept as a String; "-1" is the starting value before any incremental query has run.
     */
    private String increQueryFlag = "-1";
    /**
     * Starts true so the first order can be submitted.
     */
    private boolean lastOrderOk = true;

    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;

}
