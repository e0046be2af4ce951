package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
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

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{

    public static final String TAG = "PbGJSTradeOrderFragment";

    /**
     * KP_PJ, KP_PC and KP_KC all hold 0, so these three cannot be told apart by value. A
     * comparison against any one of them matches the other two.
     */
    public final static int KP_PJ = 0;
    public final static int KP_PC = 0;
    public final static int KP_KC = 0;

    /**
     * The PC_ values 0 to 3 are the same numbers as the *_IN_CC values below. The two sets can be
     * compared directly, so keep them aligned when changing either set.
     */
    public final static int PC_WUCANGWEI = 0;                                                                   //无仓
    public final static int PC_BUY = 1;                                                                            // 持有买仓
    public final static int PC_SELL = 2;                                                                            // 持有卖仓
    /**
     * 3 equals PC_BUY | PC_SELL (1 | 2), the value for holding both sides.
     */
    public final static int PC_SUOCANG = 3;                                                                     // 持有锁仓

    public final static int NO_IN_CC = 0;                                                                      // 无仓
    public final static int BUY_IN_CC = 1; // 多仓
    public final static int SELL_IN_CC = 2; // 空仓
    /**
     * 3 equals BUY_IN_CC | SELL_IN_CC (1 | 2).
     */
    public final static int ALL_IN_CC = 3; // 双向持仓

    public final static int TodayPast_IN_CC = 12; //  今日+昨日

    /**
     * Button codes sit in the 100 range and check codes in the 200 range, so the two sets never
     * collide.
     */
    public final static int Btn_WT_BuyOpen = 100;
    public final static int Btn_WT_SellOpen = 101;

    /**
     * Codes 200 to 202 form the XH group and 203 to 205 form the YQ group. buyModeCode and
     * limitModeCode default into these groups.
     */
    public final static int Check_XHZd = 200;
    public final static int Check_XHBuy = 201;
    public final static int Check_XHSell = 202;
    public final static int Check_YQZD = 203;
    public final static int Check_YQKC = 204;
    public final static int Check_YQPC = 205;

    /**
     * These are indices for the view list, 0 to 4.
     */
    public final static int VIEW_WD = 0;
    public final static int VIEW_CC = 1;
    public final static int VIEW_KC = 2;
    public final static int VIEW_ZS = 3;
    public final static int VIEW_ZX = 4;

    /**
     * priceType is compared against these modes.
     */
    public final static int PRICE_MODE_DSJ = 0; // 对手价
    public final static int PRICE_MODE_ZXJ = 1; // 最新价
    public final static int PRICE_MODE_GDJ = 2; // 固定价

    /**
     * This is the number of search results shown per screen of the search popup.
     */
    final public static int SEARCH_POP_SCREEN_ITEM_COUNT = 5;

    private static final String CHAOYI_LABEL = "超一";

    LinearLayout contentLayout;
    private static final int stateOne = 1, stateTwo = 2, stateFour = 4, stateSeven = 7, stateTen = 10, stateEleven = 11;
    private TextView addNumText , addNumText2, stepPriceView;
    private View priceTypeLayoutView;
    private char directionFlag;
    private char kpbz;
    private EditText priceEdit, amountEdit, takeProfitEdit, stopLossEdit;
    private View btnFok;
    private View addPriceView, addAmountView, reduceAmountView, priceTypeSwitchView;
    private RadioGroup orderTypeGroup;
    private RadioButton pendingRadio, holdingRadio;
    private View buyModeView, sellModeView;
    private TextView buyOpenText, sellOpenText;
    private RadioGroup closeTypeGroup, limitTypeGroup;
    private RadioButton closeBuyRadio , closeSellRadio;
    private RadioButton limitStopRadio;
    private PbQqSJPopWindow popWindow;
    private TextView  priceView;
    private TextView buyText , sellText;
    private TextView  buyPriceText ,sellPriceText;
    private TextView  maxBuyText;
    private TextView  maxSellText;
    private TextView  buyCountText;
    private TextView  maxSellPendingText;
    private int hqChannelId;
    private int accountIndex;
    private PbModuleObject tradeModuleObject;
    private PbModuleObject hqModuleObject;
    private int[] requestCodes;

    private ArrayList<PbTrendRecord> trendRecords;           //分时数据
    private ArrayList<PbDealRecord> dealRecords;              //成交数据
    private ArrayList<PbCJListData> cjDataList;                   //成交列表数据
    private PbAlertDialog alertDialog;

    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;


    private ArrayList<PbCodeInfo> codeInfoList;                                // 品种列表
    private int codeIndex;


    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<String> mTradeWTBHArray;

    public boolean     mbFok = false;
    public boolean     mbFak = false;

    /**
     * The order mode starts at 1.
     */
    private int currentMode = 1;

    /**
     * priceType 0 is PRICE_MODE_DSJ. buyModeCode 201 is Check_XHBuy, and limitModeCode 203 is
     * Check_YQZD.
     */
    private int priceType = 0, buyModeCode = 201, limitModeCode = 203;
    /**
     * The price step and the decimal count must change together. A step of 0.0001 corresponds to 4
     * decimals, and a step of 0.01 would need 2. A float cannot hold 0.0001 exactly, so values
     * derived from it should be rounded to priceDecimals.
     */
    private float priceStep = 0.0001f;
    private int priceDecimals = 4, amountStep = 1;

    /**
     * -1 means no holding is selected. Check it before using it as a list index.
     */
    private int selectedIndex = -1;       //当前选择的持仓

    /**
     * The market defaults to 2.
     */
    private int marketType = 2;//当前所属市场

    /**
     * The default of 1 matches VIEW_CC.
     */
    public int mViewSwitcherIndex = 1;

    //平今日标记
    private boolean pingJinFlag = false;

    /**
     * This flag is set while a refresh is in progress.
     */
    private boolean isUpdating = false;

    // 行情定时器
    private Timer mTimer=null;

    //下单操作
    private Timer orderTimer=null;

    private Dialog progressDialog;
    private Timer progressTimer=null;

    private int priceCase=0;

    ViewFlipper viewFlipper;
    private ImageView hqDetailImage;
    private Timer holdRefreshTimer = null;

    private PbQQCodePriceKeyBoard keyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;

    /**
     * 0 means no pending timestamp has been recorded.
     */
    private long pendingTime = 0;


    //委托下单
    private String orderPrice;

    /**
     * The holding index starts at the first entry.
     */
    private int holdIndex = 0;

    /*****************首页数据**********************/

    private JSONObject holdJson;
    private JSONObject holdStockJson;
    private JSONObject drcj;
    private JSONObject drwt;
    private JSONArray drwtCdArray;
    private JSONObject accountInfoJson;
    private ArrayList<PbTradeZJRecord> infoRecords;

    private TextView totalAssetText;
    private TextView profitText;
    private TextView availableText;
    private TextView availableAmountText;
    private String fallbackPrice;
    private TextView[] assetLabels;
    private TextView[] assetValues;
    private double lastPriceValue;


    private PbQHOrderCountKeyBoard countKeyBoard;

    /*******持仓列表部分******/
    int listLimit = 25;
    /**
     * This is evaluated once, when the fragment is constructed: 25 - 5 = 20. Changing listLimit
     * later does not update it.
     */
    int mDefaultPosition = listLimit - 5;

    View selectedItemView;

    // 记住上一次选中的品种
    private PbCodeInfo previousOption;

    private PbGoldHYPopWindow optionPopWindow;
    private int defaultOrderMode = -1;
    private boolean chaoYiEnabled = false;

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
    private TextView codeTextView;
    private ImageView clearButton;
    private TextView labelOrderType;
    private int[] holdCounts;
    /**
     * Both paging streams start at page 1 with offset 0.
     */
    private int pageStepA = 1;
    private int pageStepB = 1;
    private int offsetA = 0;
    private int offsetB = 0;
    /**
     * Each page is capped at 15 items. Page indexes never start below minPageIndex (1).
     */
    private int pageSizeLimit = 15;
    private int minPageIndex = 1;
    /**
     * Request gating starts open.
     */
    private boolean canRequest = true;


}
