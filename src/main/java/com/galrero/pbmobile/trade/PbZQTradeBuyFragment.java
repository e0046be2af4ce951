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

@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener {

    public static final String TAG = "PbGPTradeBuyFragment";

    /**
     * Plain buy and sell codes are 0 and 1; the open and close variants start at 100 so the two
     * groups never overlap.
     */
    public static final int Btn_WT_Buy = 0;
    public static final int Btn_WT_Sell = 1;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;
    public static final int Btn_WT_BuyClose = 103;
    /**
     * Btn_WT_Buy2Open and Btn_WT_All both equal 104, so a switch on these codes cannot list both
     * as separate cases.
     */
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_All = 104;
    public static final int Btn_WT_Sell2Ping = 105;

    /**
     * The price modes are consecutive from 0, so a mode can be stored as a single index.
     */
    public static final int PRICE_MODE_DSJ = 0;// 对手价
    public static final int PRICE_MODE_ZXJ = 1;// 最新价
    public static final int PRICE_MODE_GDJ = 2;// 挂单价

    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    /**
     * Cap on how many search results are kept for one query.
     */
    public static final int MAX_COUNT_SEARCH_RESULT = 100;

    /**
     * Page view types run from 0 to 6 with no gaps, so each value can also serve as an array
     * position.
     */
    public static final int VIEW_WD = 0;
    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    public static final int VIEW_FZ = 5;
    public static final int VIEW_KR = 6;

    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;

    /**
     * These hold message routing and order side for requests sent from this screen.
     */
    protected int mOwner;
    protected int mReceiver;
    protected char mMMLB;
    /**
     * Request codes and order numbers are kept as parallel lists, so additions and removals must
     * keep both in the same order.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<String> mTradeWTBHArray;

    protected boolean mIsBuyOrSellView = true;

    TextView titleView;
    TextView amountHintView;
    PbViewFlipper viewFlipper;
    boolean bondsBackReverse;

    private RelativeLayout rootLayout;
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
    private TextView bidPriceText;
    private TextView askPriceText;
    private TextView highPriceText;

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
    private TextView bottomHintView;
    private TextView feeTextView;
    private EditText priceEdit;
    private EditText amountEdit;

    private LinearLayout estimateLayout;
    private TextView estimateText;
    private PopupWindow estimatePopWindow;

    private TextView availableText;
    private TextView feeText;
    private ArrayList<PbTradeZJRecord> zjRecordList;

    private TextView availableFundText;
    private TextView availableAmountText;
    private TextView totalAssetsText;
    private TextView bottomInfoView;
    private TextView[] infoLabelViews;
    private TextView[] infoValueViews;

    private Button buyButton;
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
     * The flipper starts on the first page.
     */
    private int currentPage = 0;
    private PbQqSJPopWindow sjPopWindow;
    private PbTrendLineView trendLineView;
    private PbZqTrendFiveView trendFiveView;
    private PbZqCCView ccView;
    private PbZqFZView fzView;
    private PbZqKCView kcView;
    private PbZqSelfView selfView;
    private PbZqKYView kyView;
    private boolean hasDrwtData = false;

    private JSONObject holdingsJson;
    private JSONObject fundsJson;
    private JSONObject entrustJson;
    private JSONObject dealJson;
    private JSONObject kmslJson;
    private JSONArray dataArray;

    private ArrayList<PbGdzhData> gdzhList;
    private ArrayList<PbCodeInfo> codeInfoList;
    //选中的那只股票的码表
    private PbCodeInfo currentCodeInfo = null;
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
    private boolean isSearching = false;
    private String inputCode;
    private float lastPrice;
    private double availableMoney;
    private PbModuleObject hqModule;
    private PbModuleObject tradeModule;
    /**
     * The default tick of 0.01 matches two decimals: a price of 10.00 steps to 10.01 or 9.99 and
     * is shown as "10.01".
     */
    private float priceStep = 0.01f;
    private int priceDecimals = 2;
    /**
     * Default quantity increment, so one press moves 100 to 200.
     */
    private int amountStep = 100;
    /**
     * Starts at -1, which is outside any list index, meaning nothing is picked yet.
     */
    private int selectedIndex = -1;
    private int[] pageViewTypes;
    private ArrayList<PbTrendRecord> trendRecords;
    /**
     * Default market set type before any code is chosen.
     */
    private int marketSetType = 2;
    public int mViewSwitcherIndex = 0;
    private PbAlertDialog confirmDialog;
    /**
     * The timers are null until they are started, so code that stops them has to check for null
     * first.
     */
    private Timer mKMSLTimer = null;
    private int[] requestIds;
    private Timer estimateTimer = null;
    /**
     * Order id starts at 0 before any order has been sent.
     */
    private long lastOrderId = 0L;
    /**
     * Starts at -1, outside the valid index range, so no order mode is chosen at first.
     */
    private int orderModeIndex = -1;
    private boolean chaoYiPicked = false;
    private Dialog progressDialog;
    /**
     * True until the first load has been done, so first-time setup runs once.
     */
    private boolean isFirstLoad = true;
    private Timer refreshTimer = null;
    private String currentAccount;

    protected PbAutoScaleTextView mPriceTextview;

    protected TextView mBtnBuySell;
    protected LinearLayout mBtnBuySellBtnPar;

    protected RadioGroup mRzRqBuyChoose;
    protected RadioGroup mRzRqSellChoose;

    /**
     * These codes are instance fields, not constants. Field initializers run in the order they are
     * written, so they must stay above the two fields that read them. If they were moved below,
     * those two fields would read 0.
     */
    protected int ZQRQ_PTMR = 0;
    protected int ZQRQ_RZMR = 1;
    protected int ZQRQ_MQHQ = 2;
    protected int ZQRQ_PTMC = 3;
    protected int ZQRQ_RQMC = 4;
    protected int ZQRQ_MQHK = 5;
    /**
     * The buy side defaults to plain buy and the sell side to plain sell.
     */
    protected int mCurrentRZRQBuyType = ZQRQ_PTMR;
    protected int mCurrentRZRQSellType = ZQRQ_PTMC;
    protected View mView;

}
