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

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener
        ,
        RadioGroup.OnCheckedChangeListener {

    private static final String sectionLabel = "超一";
    private static final float DEFAULT_VALUE = 0f;
    /**
     * Price modes are small values starting at zero, separate from the button codes (100 and up)
     * and check codes (200 and up).
     */
    public static final int PRICE_MODE_DSJ = 0x00;
    public static final int PRICE_MODE_ZXJ = 0x01;
    public static final int PRICE_MODE_GDJ = 0x02;

    /**
     * Button codes occupy the 100 range and check codes the 200 range, so a single int can be
     * tested against either group without ambiguity.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;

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

    ArrayList<PbStockSearchDataItem> searchItems;
    /**
     * These two mode values are per-instance ints, not constants, and are only compared with each
     * other through currentMode; they just need to stay distinct.
     */
    private int MODE_FILTER = 1000;
    private int MODE_GEGU = 1001;
    /**
     * A new fragment starts in the filter mode rather than the single-code mode.
     */
    private int currentMode = MODE_FILTER;
    private TextView buyPriceText;
    private TextView sellPriceText;
    private TextView hintText;
    private TextView[] priceTextViews;
    private TextView[] volumeTextViews;
    private EditText priceEdit;
    private EditText amountEdit;
    private PbXhCCView ccView;
    private PbXhKCView kcView;
    private PbGoldMxView goldMxView;
    private PbTrendLineView trendLineView;
    private PbXhSelfView selfView;
    private PbXhFiveView fiveView;
    private TextView bidPriceText;
    private TextView askPriceText;
    private TextView downMinText;
    private TextView changeText;
    private View buyPanel;
    private View addPriceBtn;
    private View addAmountBtn;
    private View reduceAmountBtn;
    private RadioGroup futuresModeGroup;
    private RadioGroup orderTypeGroup;
    private RadioButton buyStockRadio;
    private RadioButton sellStockRadio;
    private RadioButton gdjRadio;
    /**
     * The literal 2 equals PRICE_MODE_GDJ, so the default price mode matches that constant; keep
     * the two in step if the constant values change.
     */
    private int defaultPriceMode = 2;
    private PbAutoCompleteTextView codeInput;
    private ImageView clearIcon;
    /**
     * Step used by the add and reduce amount buttons; it starts at 1 so each press changes the
     * amount by one unit until set otherwise.
     */
    private int amountStep = 1;
    private PbQHOrderCountKeyBoard countKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbStockDigitKeyBoard digitKeyboard;
    private PbStockZMKeyBoard letterKeyBoard;
    private JSONObject moneyData;
    private ArrayList<PbTradeZJRecord> fundRecords;
    private TextView availableFundsText;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    private PbModuleObject moduleObject;
    private PbTradeRequestService tradeRequestService;
    private int accountId;
    private int branchId;
    private int[] holdCounts;
    private JSONArray drwtCdArray;
    private JSONObject holdStockData;
    private JSONObject accountJson;
    private int currentTab;
    private PbAutoScaleTextView nameView;
    private TextView bidVolumeText;
    private TextView askVolumeText;
    private PbAutoScaleTextView bidPriceView;
    private PbAutoScaleTextView bidVolumeView;
    private TextView limitUpText;
    private PbAutoScaleTextView askPriceView;
    private PbAutoScaleTextView askVolumeView;
    private TextView buyOpenTitle;
    private TextView highPriceText;
    private PbAlertDialog alertDialog;
    private Dialog progressDialog;
    private View buyOpenBtn;
    private View footerView;
    /**
     * The buy mode starts at Check_QHZD, the first value in the 200 range.
     */
    private int buyModeCode = Check_QHZD;
    private char bsDirection;
    private char lastInputChar;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListRecords;
    private ArrayList<RadioButton> radioButtonList;
    private ArrayList<Integer> menuSegmentIds;
    private int[] requestCodes;
    /**
     * Kept apart from currentCodeInfo so that two contract records can be held at once.
     */
    private PbCodeInfo currentCodeInfo2;
    private PbAlertDialog confirmDialog;
    /**
     * The order flag starts as the stock buy check, independent of buyModeCode, so the two
     * defaults come from different check codes.
     */
    private int currentOrderFlag = Check_GPMR;
    private PbCodeInfo currentCodeInfo;
    private PbStockRecord currentStock;
    /**
     * The price step is zero until it is set, so any arithmetic that adds it to a price leaves the
     * price unchanged before then.
     */
    private float priceStep;
    private int orderMode;

    private boolean chaoYiMode;
    private String[] tabTitles;
    /**
     * These final fields have no initializer, so every constructor must assign each one exactly
     * once; the tab indices are fixed for the fragment's lifetime and cannot be reassigned later.
     */
    private final int TAB_HOLDING;
    private final int TAB_REVOCABLE;
    private final int TAB_DETAIL;
    private final int TAB_TREND;
    private final int TAB_SELF;
    private final int TAB_FIVE_LEVEL;
    ViewFlipper viewFlipper;
    private String fixedPrice;
    private String entrustRemark;
    private RadioGroup radioGroup;
    private RadioGroup futuresModeRadioGroup;

    int filterSize;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;


    int columnIndex;
    /**
     * Several Timer fields exist side by side; each runs its own background thread, so each one
     * started must be cancelled separately when the fragment goes away.
     */
    private Timer refreshTimer;
    private boolean isTimerRunning;
    private Timer countdownTimer;
    public int mViewSwitcherIndex;
    /**
     * Holds a millisecond-style timestamp as a long; it is zero until the first request sets it.
     */
    private long lastRequestTime;
    private Timer pollTimer;
    boolean alertSuppressed;
    /**
     * 消息处理
     */
    PbHandler messageHandler;

    // 返回多个wtRequestCode数组
    public ArrayList<Integer> mWTRequestCodeArray;
    public View mView;
    private View.OnClickListener digitKeyListener;
    private View.OnClickListener clickListener;

}
