package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Handles clicks on its own views through onClick, and as a ProfitCheckManager.AfterCheck it
 * receives the end of the price check that requestWTDirecty starts.
 */
@Instrumented
public class PbQuickTradeDialog implements View.OnClickListener, ProfitCheckManager.AfterCheck {
    // 买入、卖出
    public final static int Btn_WT_BuyOpen = 100; // 买入开仓
    public final static int Btn_WT_SellOpen = 101;// 卖出开仓
    public final static int Btn_WT_SellClose = 102;// 卖出平仓
    public final static int Btn_WT_BuyClose = 103;// 买入平仓

    // 按交易登录类型保存的快捷交易配置
    private static HashMap<String, Integer> zdcdTimeMap = null;
    /**
     * Each static map is keyed by the trade login type strings 6, 7, 8, 9 and 10 and gets an entry
     * only for the types PbGlobalData reports as supported when a dialog is constructed. Because
     * the maps are static, every new dialog rereads the preferences and overwrites the entries
     * that all instances share, and a type that stops being supported keeps its old entry.
     */
    private static HashMap<String, Integer> chaidanNumMap = null;
    private static HashMap<String, Integer> defaultKmkmNumMap = null;
    private static HashMap<String, Integer> kmkmModeMap = null;
    private static HashMap<String, Boolean> chaoyiModeMap = null;
    /**
     * Names written into the price edit for the three named price modes. Index i of this array
     * pairs with index i of priceTypeCodes, and setPriceEditContent and setInitPriceAndVolume rely
     * on that pairing to turn a name into a mode and a mode into a name, so both arrays must keep
     * the same length and order.
     */
    private static final String[] priceTypeNames = { "对手价", "最新价", "挂单价" };
    private static final int[] priceTypeCodes = { PbJYDefine.WTPRICEMODE_DSJ, PbJYDefine.WTPRICEMODE_NOW, PbJYDefine.WTPRICEMODE_GDJ };
    private Dialog dialog;
    private View rootView;
    private LinearLayout layoutParent;
    private Context context;
    private Display display;
    private TextView contractNameView, buyPriceView, sellPriceView, duocangNumView,
            kongcangNumView, duocangAvgView, kongcangAvgView;
    private EditText priceEdit, amountEdit;
    private ImageView closeButton, refreshButton, priceAddImage,
            priceDelImage, amountAddImage, amountDelImage, fokImage;
    private Button pingDuocangButton,pingKongcangButton, submitButton;
    /**
     * Custom price keyboard; it stays null until the first tap on the price edit creates it, which
     * is why the back-key handler checks for null before asking whether it is showing.
     */
    private PbQQCodePriceKeyBoard priceKeyBoard;
    /**
     * When false, the setters and refresh methods skip every view update, so the object can
     * compute and send direct orders without filling its views.
     */
    private boolean viewDisplay = true;
    private PbStockRecord stockRecord = null;
    /**
     * Side used by the submit button and by every direct-order path: true builds a buy to open,
     * false a sell to open.
     */
    private boolean buyMode = true;
    private DialogInterface.OnDismissListener dismissListener;
    private PbUIListener uiListener;
    /**
     * Request numbers that mHandler compares with incoming replies: index 1 holds the last single
     * order request and is reset to -1 when its reply arrives, index 2 holds the last holdings
     * query.
     */
    private int[] requestCodes;
    /**
     * Toggled only by the keyboard's FOK key; it changes the limit price description in the
     * confirmation, the letter getPriceTypeChar returns for non-market modes, and the time and
     * volume conditions requestWTQuote sends.
     */
    private boolean fokEnabled = false;
    /**
     * Tick used by the price + and - buttons and by the over-one-tick option. It starts at 0.0001
     * with 4 decimals; loadStepOption overwrites the tick, setStockData overwrites the decimals
     * from the stock record.
     */
    private float priceStep = 0.0001f;
    private int priceDecimal = 4;
    private int amountStep = 1;
    /**
     * One confirmation alert reused for every order; each use closes and clears it before filling
     * it again.
     */
    private PbAlertDialog alertDialog;
    /**
     * Current price mode: WTPRICEMODE_INPUT while the edit holds a typed number, or a named mode
     * whose actual price getPriceByKey reads from the live quote only when the order is confirmed.
     */
    private int priceMode;
    private PbModuleObject hqModule;
    private String loginType;
    private PbTradeData tradeData = null;
    private String shareholderCode;
    private String seatCode;
    private String contractCode;
    /**
     * Quantity and price text of the order being confirmed; the senders read these fields once the
     * user accepts, not the edits.
     */
    private String wtVolume, wtPrice;
    /**
     * Side and open/close flags of the order being built: mmlbChar is '0' for buy and '1' for
     * sell, kpbzChar '0' for open and '1' for close, and the split paths give close-today parts
     * the flag '2'.
     */
    private char mmlbChar, kpbzChar;
    private float marginPerUnit;// 保证金。
    /**
     * Holdings object last read from the trade data by refreshHoldView and scanned by
     * getHoldPriceText; builder() starts it as an empty object.
     */
    private JSONObject holdStockJson;
    private boolean zdcdState = false; //是否正在自动撤单
    /**
     * Holdings taken from the trade data when a direct split order starts; the split reads this
     * field, so a holdings reply arriving while the confirmation is open does not change the parts
     * already computed.
     */
    private JSONObject holdStockSnapshot;
    /**
     * Close-today, close and open parts of a direct split order. The split methods fill them,
     * showSplitConfirm reads their quantities and directions, and its accept button submits them.
     */
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordZDWT;
    /**
     * Request numbers of chunks still waiting for a reply. The sender thread adds to the list and
     * mHandler removes from it, so every access locks on the list itself.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    /**
     * Extra order request numbers that mHandler handles like the single order in requestCodes[1],
     * removing each one when its reply arrives.
     */
    public ArrayList<Integer> mWTNCDRequestCodeArray;
    /**
     * One thread shared by the quick trade dialogs, so chunked orders go out one at a time in
     * submission order without blocking the UI thread.
     */
    private static final ExecutorService SPLIT_SENDER = Executors.newSingleThreadExecutor();
    /**
     * Page ids sent as owner and receiver with every request and handed to the auto-cancel
     * manager; both start as the quick trade page and setRecePageId sets both to one value.
     */
    private int pageIdTop, pageIdAux;
    // 弹出软键盘
    private static final int MSG_SHOW_SOFT_INPUT = 10001;

    /**
     * mHandler is created by its field initializer before this body runs, and a Handler without a
     * Looper argument binds to the current thread's Looper, so construction needs a thread with a
     * Looper, normally the UI thread.
     */
    public PbQuickTradeDialog(Context context) {
        this.context = context;

        // The default display is kept only to size the dialog to the full screen in builder().
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        requestCodes = new int[4];
        pageIdTop = PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE;
        pageIdAux = PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE;
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        if (mWTRequestCodeArray == null) {
            mWTRequestCodeArray = new ArrayList<>();
        }

        if (mWTNCDRequestCodeArray == null) {
            mWTNCDRequestCodeArray = new ArrayList<>();
        }

        holdStockSnapshot = new JSONObject();
        // Runs last so every field above exists; it refreshes the shared static maps from
        // MySettingConfig on each construction.
        initConfigs();
    }

    /**
     * 读取快捷交易配置
     */
    private void initConfigs() {
        // The four readers fill separate maps and read separate keys, so their order does not
        // matter.
        initZDCDTimeConfig();
        initChaidanConfig();
        initDefaultNumConfig();
        initKmkmModeConfig();
    }

    /**
     * 初始化开平自动撤单时间
     */
    public static void initZDCDTimeConfig() {
        // The map is created once and reused; later calls only put entries, so supported types get
        // the current preference and other entries stay as they were.
        if (zdcdTimeMap == null) {
            zdcdTimeMap = new HashMap<String, Integer>();
        }
        // Login type 8 reads its own key with default 0, which later makes timeReminder 0 and
        // hides the countdown in its confirmations; the other types default to 10 seconds.
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int timeNew = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);

            zdcdTimeMap.put("8", timeNew);
        }

        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int timeGJS = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", 10);
            zdcdTimeMap.put("7", timeGJS);
        }

        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int timeQQ = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", 10);
            zdcdTimeMap.put("6", timeQQ);
        }

        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int timeXH = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "KMKM_ZDCD_TIME_XH", 10);
            zdcdTimeMap.put("10", timeXH);
        }

        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int timeWP = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", 10);
            zdcdTimeMap.put("9", timeWP);
        }
    }

    /**
     * 拆单
     */
    private void initChaidanConfig() {
        // Chunk size per login type. The default 0 turns chunking off, because every sender splits
        // only when the size is positive and smaller than the order quantity.
        if (chaidanNumMap == null) {
            chaidanNumMap = new HashMap<String, Integer>();
        }
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int chaidanNumNew = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);

            chaidanNumMap.put("8", chaidanNumNew);
        }

        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int chaidanNumGJS = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
            chaidanNumMap.put("7", chaidanNumGJS);
        }

        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int chaidanNumQQ = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
            chaidanNumMap.put("6", chaidanNumQQ);
        }

        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int chaidanNumXH = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
            chaidanNumMap.put("10", chaidanNumXH);
        }

        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int chaidanNumWP = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
            chaidanNumMap.put("9", chaidanNumWP);
        }
    }

    private void initDefaultNumConfig() {
        // Default order quantity per login type, used as the quantity of every direct order; each
        // key defaults to 1.
        if (defaultKmkmNumMap == null) {
            defaultKmkmNumMap = new HashMap<String, Integer>();
        }
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int defaultNumQH = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);

            defaultKmkmNumMap.put("8", defaultNumQH);
        }

        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int defaultNumQHGJS = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "Default_KMKM_NUM_GJS", 1);
            defaultKmkmNumMap.put("7", defaultNumQHGJS);
        }

        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int defaultNumQQ = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
            defaultKmkmNumMap.put("6", defaultNumQQ);
        }

        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int defaultNumXH = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "Default_KMKM_NUM_XH", 1);
            defaultKmkmNumMap.put("10", defaultNumXH);
        }

        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int defaultNumWP = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "Default_KMKM_NUM_WP", 1);
            defaultKmkmNumMap.put("9", defaultNumWP);
        }
    }

    private void initKmkmModeConfig() {
        // Two maps per login type: the price code that getPriceByMode receives and whether the
        // counterparty price is moved one tick. The direct-order paths unbox both entries, so the
        // stock's login type must have been supported when these preferences were read.
        if (kmkmModeMap == null) {
            kmkmModeMap = new HashMap<String, Integer>();
        }
        if (chaoyiModeMap == null) {
            chaoyiModeMap = new HashMap<String, Boolean>();
        }

        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int defaultModeNewQH = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
            kmkmModeMap.put("8", defaultModeNewQH);


            boolean defaultChaoyiNewQH = PbPreferenceEngine.getInstance()
                    .getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
            chaoyiModeMap.put("8", defaultChaoyiNewQH);
        }

        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int defaultModeGJS = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DefaultKMKMMode_GJS", 0);
            kmkmModeMap.put("7", defaultModeGJS);

            boolean defaultChaoyiGJS = PbPreferenceEngine.getInstance()
                    .getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", false);
            chaoyiModeMap.put("7", defaultChaoyiGJS);
        }

        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int defaultModeQQ = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
            kmkmModeMap.put("6", defaultModeQQ);

            boolean defaultChaoyiQQ = PbPreferenceEngine.getInstance()
                    .getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);
            chaoyiModeMap.put("6", defaultChaoyiQQ);
        }

        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int defaultModeXH = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DefaultKMKMMode_XH", 0);
            kmkmModeMap.put("10", defaultModeXH);

            boolean defaultChaoyiXH = PbPreferenceEngine.getInstance()
                    .getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_XH", false);
            chaoyiModeMap.put("10", defaultChaoyiXH);
        }

        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int defaultModeWP = PbPreferenceEngine.getInstance()
                    .getInt("MySettingConfig", "DefaultKMKMMode_WP", 0);
            kmkmModeMap.put("9", defaultModeWP);

            boolean defaultChaoyiWP = PbPreferenceEngine.getInstance()
                    .getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", false);
            chaoyiModeMap.put("9", defaultChaoyiWP);
        }
    }

    /**
     * 绘制自身的View
     */
    public PbQuickTradeDialog builder() {
        // 获取Dialog布局
        rootView = LayoutInflater.from(context).inflate(
                R.layout.pb_quick_trade_dialog, null);

        // 获取自定义Dialog布局中的控件

        layoutParent = rootView.findViewById(R.id.llayout_parent);

        // 合约名称
        contractNameView = rootView.findViewById(R.id.tv_contract);
        // 买入价
        buyPriceView = rootView.findViewById(R.id.tv_buyprice);
        // 卖出价
        sellPriceView = rootView.findViewById(R.id.tv_sellprice);
        // 关闭
        closeButton = rootView.findViewById(R.id.img_close);
        // Every clickable view routes to onClick, which tells them apart by reference, so a new
        // button needs both a listener here and a branch there.
        closeButton.setOnClickListener(this);
        // 刷新
        refreshButton = rootView.findViewById(R.id.img_refresh);
        refreshButton.setOnClickListener(this);
        // FOK
        fokImage = rootView.findViewById(R.id.pb_order_fok);
        // 价格+号
        priceAddImage = rootView.findViewById(R.id.img_price_add);
        priceAddImage.setOnClickListener(this);
        // 价格-号
        priceDelImage = rootView.findViewById(R.id.img_price_del);
        priceDelImage.setOnClickListener(this);
        // 数量+
        amountAddImage = rootView.findViewById(R.id.img_amount_add);
        amountAddImage.setOnClickListener(this);
        // 数量-
        amountDelImage = rootView.findViewById(R.id.img_amount_del);
        amountDelImage.setOnClickListener(this);
        // 下单按钮
        submitButton = rootView.findViewById(R.id.btn_xiadan);
        submitButton.setOnClickListener(this);
        // 多头数量
        duocangNumView = rootView.findViewById(R.id.tv_duocang_num);
        // 空头数量
        kongcangNumView = rootView.findViewById(R.id.tv_kongcang_num);
        // 平均持仓价
        duocangAvgView = rootView.findViewById(R.id.tv_duocang_junjia);
        // 平均持仓价
        kongcangAvgView = rootView.findViewById(R.id.tv_kongcang_junjia);
        // 平仓按钮
        pingDuocangButton = rootView.findViewById(R.id.btn_pingduocang);
        pingDuocangButton.setOnClickListener(this);
        pingKongcangButton = rootView.findViewById(R.id.btn_pingkongcang);
        pingKongcangButton.setOnClickListener(this);


        // 输入价格
        priceEdit = rootView.findViewById(R.id.edit_price);
        // 输入数量
        amountEdit = rootView.findViewById(R.id.edit_amount);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Everything after this point that configures the dialog, such as setCancelable and
        // setCanceledOnTouchOutside, needs this Dialog, so builder() must run before those
        // setters.
        dialog.setContentView(rootView);

        // Back is consumed only while the price keyboard is showing, so the first press closes the
        // keyboard and a later press falls through to the Dialog's own handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 隐藏键盘
                    if (priceKeyBoard != null) {
                        if (priceKeyBoard.isShowing()) {
                            priceKeyBoard.dismiss();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // 调整dialog背景大小
        layoutParent.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 1.0),
                (int) (display.getHeight() * 1.0)));

        // Reset so getHoldPriceText has an object to read before the first holdings reply is
        // stored.
        holdStockJson = new JSONObject();

        // Attaches the cursor watcher and the touch handler that replaces the system keyboard with
        // the custom price keyboard.
        bindPriceEdit();
        // Returns this so the setters can be chained; setters that touch views depend on this call
        // having run.
        return this;
    }

    /**
     * Must be set before setStockData and setMMLB if the views should stay untouched, because
     * those setters check it at call time.
     */
    public PbQuickTradeDialog setViewDisplay(boolean display) {
        viewDisplay = display;
        return this;
    }

    /**
     * tradeData supplies the cid for queries and orders and the account, seat and code lookups of
     * the senders; show(), loadStepOption and the senders dereference it, so it must be set before
     * them.
     */
    public PbQuickTradeDialog setTradeData(PbTradeData tradeData) {
        this.tradeData = tradeData;
        return this;
    }

    /**
     * The login type chooses the sender in submitOrderByChannel and which contract code the
     * confirmation shows; a confirmed order with a type other than 6, 7 or 8 sends nothing.
     */
    public PbQuickTradeDialog setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    /**
     * Takes the price decimals from the record and, when views are shown, refreshes quote,
     * holdings and the default price and quantity. setInitPriceAndVolume dereferences the record,
     * so with viewDisplay true the record must not be null.
     */
    public PbQuickTradeDialog setStockData(PbStockRecord record) {
        stockRecord = record;
        if (stockRecord != null) {
            priceDecimal = stockRecord.PriceDecimal;
        }
        if (viewDisplay) {
            refreshAll();
        }
        return this;
    }

    /**
     * 买入买出
     */
    public PbQuickTradeDialog setMMLB(boolean buyMode) {
        // Only the submit button's look and label change here; the order side itself is read from
        // buyMode when an order is built.
        this.buyMode = buyMode;
        if (viewDisplay) {
            if (this.buyMode) {
                submitButton.setBackgroundResource(R.drawable.pb_quick_trade_buy_btn);
                submitButton.setText(context.getResources().getString(R.string.IDS_MaiRu));
            } else {
                submitButton.setBackgroundResource(R.drawable.pb_quick_trade_sell);
                submitButton.setText(context.getResources().getString(R.string.IDS_MaiChu));
            }
        }
        return this;
    }

    /**
     * 设置提示框是否可取消
     */
    public PbQuickTradeDialog setCancelable(boolean cancelable) {
        // Both dialog setters call the Dialog created in builder(), so builder() must run first.
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置点击用户界面以外是否销毁提示框
     */
    public PbQuickTradeDialog setCanceledOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Marks the quick trade page as top and attaches mHandler to that page's listener, which is
     * how replies and pushes reach this dialog.
     */
    public void registerUIListener() {
        PbUIManager.getInstance().registerTop(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE);
        uiListener = PbUIManager.getInstance().getUIListener(
                PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE);
        if (uiListener != null) {
            uiListener.regHandler(mHandler);
        }
    }

    /**
     * Sets both ids sent with requests; registerUIListener keeps listening on the quick trade page
     * id either way.
     */
    public void setRecePageId(int pageId) {
        pageIdTop = pageIdAux = pageId;
    }

    /**
     * The listener is given to the order confirmation alert, not to this Dialog: the button path
     * attaches it when the alert is first created, the split paths on every run.
     */
    public void setOnDismissListener(
            DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    /**
     * The handler is registered before the dialog shows and before the holdings query goes out, so
     * the query's reply can be received; tradeData must be set.
     */
    public void show() {
        registerUIListener();
        dialog.show();
        // Both arguments are passed as null; see requestHoldStock.
        requestHoldStock(null, null);
    }

    /**
     * Unregisters the handler held by the quick trade page listener, then closes the Dialog only
     * while it is showing, so a second call only repeats the unregistration.
     */
    public void dismiss() {
        uiListener = PbUIManager.getInstance().getUIListener(
                PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Rereads the quote for the current contract from the table that matches its market kind:
     * exchange options, futures options, or all other markets. The search result is passed to
     * stockRecord.copyData, and the stockRecord reference itself is kept.
     */
    private void refreshStockInfo() {
        if (stockRecord != null) {

            PbStockRecord stock = new PbStockRecord();
            if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ()
                        .search(stock, stockRecord.MarketID,
                                stockRecord.ContractID);
            } else if (PbDataTools.isStockQHQiQuan(stockRecord.MarketID,
                    stockRecord.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData_QHQQ()
                        .search(stock, stockRecord.MarketID,
                                stockRecord.ContractID);
            } else {
                PbHQDataManager.getInstance().getHQData_Other()
                        .search(stock, stockRecord.MarketID,
                                stockRecord.ContractID);
            }
            stockRecord.copyData(stock);
            if (viewDisplay) {
                refreshStockView();
            }
        }
    }

    /**
     * Fields 22, 72 and 73 of the record fill the name, buy price and sell price views, and the
     * two price colors come from the same field ids; without a record the three views show --.
     */
    private void refreshStockView() {
        if (!viewDisplay) {
            return;
        }
        if (stockRecord != null) {
            contractNameView.setText(PbViewTools.getStringByFieldID(stockRecord,
                    22));
            buyPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,
                    72));
            buyPriceView.setTextColor(PbViewTools.getColorByFieldID(
                    stockRecord, 72));
            sellPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,
                    73));
            sellPriceView.setTextColor(PbViewTools.getColorByFieldID(
                    stockRecord, 73));
        } else {
            contractNameView.setText("--");
            buyPriceView.setText("--");
            sellPriceView.setText("--");
        }

    }

    /**
     * Scans the holdings for records whose trade market and code convert to the stock's quote
     * market and contract, and shows the available quantity and average price of the long record
     * (direction 0) and the short record (any other direction). A later matching record of the
     * same side overwrites an earlier one, and a side without a match shows --.
     */
    private void refreshHoldView() {
        String duoHoldNum = "--", kongHoldNum = "--", duoAvgPrice = "--", kongAvgPrice = "--"; // 多头 空头
        if (tradeData != null) {
            if (stockRecord != null) {
                // Holdings are read from the trade data for tradeData.cid, not from a reply
                // message, so the same method serves a query reply and a refresh triggered by
                // setting the stock.
                holdStockJson = PbJYDataManager.getInstance()
                        .getCurrentTradeData(tradeData.cid)
                        .GetHoldStock();
                if (holdStockJson != null) {
                    JSONArray data = (JSONArray) holdStockJson.get("data");
                    int count = data == null ? 0 : data.size();
                    for (int i = 0; i < count; i++) {
                        JSONObject q = (JSONObject) data.get(i);
                        if (q != null) {
                            String contractID = q.getAsString(PbSTEPDefine.STEP_HYDM);
                            String marketCode = q.getAsString(PbSTEPDefine.STEP_SCDM);

                            StringBuffer hq_contractID = new StringBuffer();
                            // The converted quote contract code is written into hq_contractID and
                            // the quote market id is returned, so both must match the stock.
                            int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, hq_contractID, new StringBuffer());

                            if (hqMarketID == stockRecord.MarketID
                                    && hq_contractID.toString().equals(stockRecord.ContractID)) {
                                boolean buyMode = false;
                                if (PbSTD.StringToValue(q.getAsString(PbSTEPDefine.STEP_MMLB)) == 0) {
                                    buyMode = true;
                                }
                                // 多头
                                if (buyMode) {
                                    duoHoldNum = q.getAsString(PbSTEPDefine.STEP_KYSL);
                                    // When the available quantity holds the string -99999999 it is
                                    // derived instead: the quantity in STEP_DQSL minus the frozen
                                    // amount GetDJSL returns, floored at 0. Example: 10 held with
                                    // 3 frozen shows 7; 2 held with 5 frozen shows 0.
                                    if (duoHoldNum.equalsIgnoreCase("-99999999")) {
                                        int originalHoldNum = PbSTD
                                                .StringToInt(q
                                                        .getAsString(PbSTEPDefine.STEP_BDBZ));
                                        int djsl = tradeData.GetDJSL(
                                                contractID, marketCode,
                                                buyMode, originalHoldNum);
                                        int avaibleHoldNum = PbSTD
                                                .StringToInt(q
                                                        .getAsString(PbSTEPDefine.STEP_DQSL))
                                                - djsl;
                                        if (avaibleHoldNum < 0) {
                                            avaibleHoldNum = 0;
                                        }
                                        duoHoldNum = PbSTD
                                                .IntToString(avaibleHoldNum);
                                    }
                                    duoAvgPrice = q.getAsString(PbSTEPDefine.STEP_MRJJ);

                                } else {
                                    // 空头
                                    kongHoldNum = q.getAsString(PbSTEPDefine.STEP_KYSL);
                                    // Same derivation for the short side, with buyMode false
                                    // passed to GetDJSL.
                                    if (kongHoldNum.equalsIgnoreCase("-99999999")) {
                                        int originalHoldNum = PbSTD
                                                .StringToInt(q
                                                        .getAsString(PbSTEPDefine.STEP_BDBZ));
                                        int djsl = tradeData.GetDJSL(
                                                contractID, marketCode,
                                                buyMode, originalHoldNum);
                                        int avaibleHoldNum = PbSTD
                                                .StringToInt(q
                                                        .getAsString(PbSTEPDefine.STEP_DQSL))
                                                - djsl;
                                        if (avaibleHoldNum < 0) {
                                            avaibleHoldNum = 0;
                                        }
                                        kongHoldNum = PbSTD
                                                .IntToString(avaibleHoldNum);
                                    }
                                    kongAvgPrice = q.getAsString(PbSTEPDefine.STEP_MRJJ);

                                }
                            }
                        }
                    }
                }
            }
        }
        // Views are written only when shown, but holdStockJson is refreshed either way, so
        // getHoldPriceText sees the newest holdings.
        if (viewDisplay) {
            duocangNumView.setText(duoHoldNum);
            kongcangNumView.setText(kongHoldNum);
            duocangAvgView.setText(duoAvgPrice);
            kongcangAvgView.setText(kongAvgPrice);
        }
    }

    /**
     * Besides the views, this resets the price edit and quantity to the preference defaults, so it
     * discards what the user typed.
     */
    private void refreshAll() {
        refreshStockView();
        refreshHoldView();
        setInitPriceAndVolume();
    }

    /**
     * 无需刷新价格和数量
     */
    private void refreshViewsOnly() {
        // Like refreshAll but leaves the price and quantity edits as they are.
        refreshStockView();
        refreshHoldView();
    }

    /**
     * Hides the system keyboard only while the input method manager reports it active.
     */
    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Moves the cursor to the end, switches the edit back to text input after bindPriceEdit set
     * TYPE_NULL, focuses it and forces the system keyboard up, with the result reported through a
     * ResultReceiver bound to mHandler.
     */
    public void showSoftInputMethod(EditText ed) {
        ed.setSelection(ed.getText().length());
        ed.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) ed.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        ed.requestFocus();
        ResultReceiver receiver = new ResultReceiver(mHandler);
        imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED, receiver);
    }

    private void bindPriceEdit() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each tap the input type becomes TYPE_NULL and the system keyboard is hidden,
                // so only the custom keyboard appears; it is created on the first tap and pointed
                // at this edit again on later taps.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    priceEdit.setInputType(EditorInfo.TYPE_NULL);
                    hideSoftInputMethod(priceEdit);
                    if (priceKeyBoard == null) {
                        priceKeyBoard = new PbQQCodePriceKeyBoard(context, false, keyboardListener, priceEdit);
                    } else {
                        priceKeyBoard.ResetKeyboard(priceEdit);
                    }

                    // Not focusable, so the price edit keeps focus while the keyboard shows, and
                    // touches outside it are allowed.
                    priceKeyBoard.setOutsideTouchable(true);
                    priceKeyBoard.setFocusable(false);
                    priceKeyBoard.showAtLocation(layoutParent,
                            Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                }
                // Returning false lets the EditText handle the touch as well, so it still takes
                // focus and places the cursor.
                return false;
            }
        });
    }

    // 输入变化后将光标移到末尾
    class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        /**
         * Optional view cleared when the text becomes empty; the price edit passes null, so only
         * the cursor move applies to it.
         */
        private TextView hint;

        public TradeTextWatcher(EditText e, TextView h) {
            editText = e;
            hint = h;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including setText from the keyboard handlers, so the cursor
            // always sits after the last character and the next appended key lands at the end.
            int len = editText.getText().length();
            editText.setSelection(len);
            if (len == 0) {
                if (hint != null) {
                    hint.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    /**
     * Chooses the default price mode and quantity from MySettingConfig by market kind: futures and
     * futures options first, then exchange options, then the markets isWPMarket accepts. Any other
     * market keeps the first price type and a quantity of 1, and a non-null stockRecord is
     * required.
     */
    public void setInitPriceAndVolume() {
        int modeCode = priceTypeCodes[0];
        if (PbDataTools.isStockQH(stockRecord.MarketID,
                stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            modeCode = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig", "DefaultKMKMMode_QH", 0);
        } else if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            modeCode = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig", "DefaultKMKMMode_QQ", 0);
        } else if (PbDataTools.isWPMarket(stockRecord.MarketID)) {
            modeCode = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig", "DefaultKMKMMode_WP", 0);
        }
        // Maps the stored code back to a name through the paired arrays; a code not found leaves
        // the first name. Example: a stored code equal to priceTypeCodes[2] puts priceTypeNames[2]
        // in the edit and makes priceMode that code.
        String modeName = priceTypeNames[0];
        for (int i = 0; i < priceTypeCodes.length; i++) {
            if (modeCode == priceTypeCodes[i]) {
                modeName = priceTypeNames[i];
                break;
            }
        }
        // The edit receives the name, not a number, so the price is read from the live quote when
        // the order is confirmed.
        setPriceEditContent(modeName);

        int volume = 1;
        if (PbDataTools.isStockQH(stockRecord.MarketID,
                stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            volume = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "Default_KMKM_NUM_QH_USER", 1);
        } else if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            volume = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "Default_KMKM_NUM_QQ", 1);
        } else if (PbDataTools.isWPMarket(stockRecord.MarketID)) {
            volume = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "Default_KMKM_NUM_WP", 1);
        }
        // The quantity is plain text here; showOrderConfirm reads it back as typed.
        amountEdit.setText(String.valueOf(volume));
    }

    /**
     * Text that equals one of priceTypeNames selects that named mode; any other text, empty
     * included, selects typed-price mode. Example: passing the second name gives WTPRICEMODE_NOW,
     * passing 3500 gives WTPRICEMODE_INPUT with 3500 shown.
     */
    public void setPriceEditContent(String info) {
        int modeIndex = PbSTD.IsHave(priceTypeNames, info);
        if (info.isEmpty() || modeIndex < 0) {
            this.priceMode = PbJYDefine.WTPRICEMODE_INPUT;
        } else {
            this.priceMode = priceTypeCodes[modeIndex];
        }

        priceEdit.setText(info);
    }

    /**
     * 按价格类型返回对手价、最新价或挂单价，doStepOption为真时对手价超一个价位
     */
    private String getPriceByMode(int priceCode, PbStockRecord sRecord,
                                  char maimaiFlag, boolean doStepOption) {
        // Uses a price code supplied by the caller, the per-login-type preference, and never reads
        // the edit. Code 0 takes the buy-price field 72 when selling and the sell-price field 73
        // when buying, 1 takes field 5 for both sides, 2 reverses the choice of 0; any other code
        // gives an empty string and a null record gives ----.
        if (sRecord == null)
            return "----";
        String priceStr = "";
        switch (priceCode) {
            case 0: {
                if (maimaiFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(sRecord,
                            72);
                    // With doStepOption the price is moved by one priceStep, using the same
                    // direction flag as the price - button for a sell and the + button for a buy;
                    // priceStep must already be loaded by loadStepOption.
                    if (doStepOption) {
                        priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, false,
                                priceDecimal);
                    }
                } else {
                    priceStr = PbViewTools.getStringByFieldID(sRecord,
                            73);
                    if (doStepOption) {
                        priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, true,
                                priceDecimal);
                    }
                }
            }
            break;

            case 1: {
                priceStr = PbViewTools.getStringByFieldID(sRecord,
                        5);
            }
            break;

            case 2: {
                if (maimaiFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(sRecord,
                            73);
                } else {
                    priceStr = PbViewTools.getStringByFieldID(sRecord,
                            72);
                }
            }
            break;
        }

        return priceStr;
    }

    /**
     * Resolves the price of the order being confirmed from priceMode: the typed text in input
     * mode, otherwise a live quote field for the given side. The market-type modes and any unknown
     * mode give an empty string, and the confirmation then describes those modes by name instead
     * of a price.
     */
    private String getPriceByKey(char maimaiFlag) {
        if (stockRecord == null)
            return "";

        String priceStr = "";
        // The over-one-tick setting is read from the preferences by market kind on every call, not
        // from chaoyiModeMap, so a changed setting takes effect without a new dialog.
        boolean doStepOption = false;
        if (PbDataTools.isStockQH(stockRecord.MarketID,
                stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            doStepOption = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
        } else if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            doStepOption = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);
        } else if (PbDataTools.isWPMarket(stockRecord.MarketID)) {
            doStepOption = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", false);
        }

        switch (priceMode) {
            case PbJYDefine.WTPRICEMODE_INPUT: {// 指定价
                priceStr = this.priceEdit.getText().toString();
            }
            break;

            // Counterparty mode behaves like code 0 of getPriceByMode: a sell reads field 72, a
            // buy field 73, optionally moved one tick.
            case PbJYDefine.WTPRICEMODE_DSJ: {
                if (maimaiFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(stockRecord,
                            72);
                    if (doStepOption) {
                        priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, false,
                                priceDecimal);
                    }
                } else {
                    priceStr = PbViewTools.getStringByFieldID(stockRecord,
                            73);
                    if (doStepOption) {
                        priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, true,
                                priceDecimal);
                    }
                }
            }
            break;

            case PbJYDefine.WTPRICEMODE_NOW: {
                priceStr = PbViewTools.getStringByFieldID(stockRecord,
                        5);
            }
            break;

            // Resting mode takes the same side's field: a sell reads 73 and a buy 72.
            case PbJYDefine.WTPRICEMODE_GDJ: {
                if (maimaiFlag == '1') {
                    priceStr = PbViewTools.getStringByFieldID(stockRecord,
                            73);
                } else {
                    priceStr = PbViewTools.getStringByFieldID(stockRecord,
                            72);
                }
            }
            break;

            case PbJYDefine.WTPRICEMODE_UP: {
                priceStr = PbViewTools.getStringByFieldID(stockRecord,
                        70);
            }
            break;

            case PbJYDefine.WTPRICEMODE_DOWN: {
                priceStr = PbViewTools.getStringByFieldID(stockRecord,
                        71);
            }
            break;

            case PbJYDefine.WTPRICEMODE_SJSYZXJ:
                break; // 市价剩余转限价
            case PbJYDefine.WTPRICEMODE_SJSYCX:
                break; // 市价剩余撤销
            case PbJYDefine.WTPRICEMODE_QBCJHCX:
                break; // 全额成交或撤销
            default:
                break;
        }
        return priceStr;
    }

    /**
     * Finds the step option row for the current contract among the trade data's dealt step options
     * and takes its margin per unit and tick. A row matches when its market equals the stock's
     * trade market and its underlying code equals the quote or the exchange contract id, ignoring
     * case, and the first match wins.
     */
    private void loadStepOption() {
        // Reset before the search, so a contract without a row ends with no margin and the
        // fallback tick of 0.0001 instead of the previous contract's values.
        marginPerUnit = 0;
        priceStep = 0.0001f;
        if (stockRecord == null)
            return;

        String marketString = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupOffset);
        // Needs tradeData set; when the step options hold no data array the reset values stay.
        JSONObject stepOptions = PbJYDataManager.getInstance()
                .getCurrentTradeData(tradeData.cid).GetStepOptionDealedList();
        JSONArray stepDatas = (JSONArray) stepOptions.get("data");
        if (stepDatas != null) {
            int count = stepDatas.size();
            for (int i = 0; i < count; i++) {
                JSONObject stepOptionDic = (JSONObject) stepDatas.get(i);
                String market = stepOptionDic.getAsString(PbSTEPDefine.STEP_SCDM);
                String conCode = stepOptionDic.getAsString(PbSTEPDefine.STEP_BD_HYDM);

                if ((conCode.equalsIgnoreCase(stockRecord.ContractID) && market
                        .equalsIgnoreCase(marketString))
                        || (conCode.equalsIgnoreCase(stockRecord.ExchContractID) && market
                        .equalsIgnoreCase(marketString))) {
                    // Both values are parsed from text; an unparsable tick becomes whatever
                    // StringToValue returns for it, and price steps use that value.
                    marginPerUnit = PbSTD.StringToValue(stepOptionDic
                            .getAsString(PbSTEPDefine.STEP_DWBZJ));
                    priceStep = PbSTD.StringToValue(stepOptionDic
                            .getAsString(PbSTEPDefine.STEP_ZXBDJW));
                    break;
                }
            }
        }
    }

    /**
     * Shows or hides the FOK marker and mirrors the state on the keyboard. It is reached only from
     * the keyboard's own FOK key, so priceKeyBoard exists by then.
     */
    private void setFokSelected(boolean fokEnabled) {
        if (fokEnabled) {
            fokImage.setVisibility(View.VISIBLE);
        } else {
            fokImage.setVisibility(View.GONE);
        }
        priceKeyBoard.setFokSelected(fokEnabled);
    }

    /**
     * 显示交易确认提示框
     *
     * @param jylx 交易类型
     */
    private void showOrderConfirm(int jylx) {
        // Builds the confirmation for a button order: it requires a price and a quantity, sets the
        // side and open/close flags for jylx, resolves the price, and stores wtVolume and wtPrice,
        // which submitOrderByChannel reads once the user accepts.
        if (stockRecord == null)
            return;

        // An empty price edit stops here with an alert; a named mode always passes this check
        // because the edit holds the mode's name.
        if (this.priceEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("请输入委托价格").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }

        String volumeString = amountEdit.getText().toString(); // 委托量
        if (volumeString.isEmpty()) {
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("请输入委托数量").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }

        String alertTitle = "";// 点击提交按钮时后的确认框标题

        // Open orders take the quantity edit; the two close orders replace it below with the
        // holding count on screen.
        if (jylx == Btn_WT_BuyOpen) {
            alertTitle = "确认买入开仓";
            mmlbChar = '0';
            kpbzChar = '0';
        } else if (jylx == Btn_WT_SellClose) {
            alertTitle = "确认卖出平仓";
            mmlbChar = '1';
            kpbzChar = '1';
            // Closing longs is a sell, so the quantity is the long count shown in the view rather
            // than the quantity edit; closing shorts uses the short count the same way.
            volumeString = duocangNumView.getText().toString();
        } else if (jylx == Btn_WT_SellOpen) {
            alertTitle = "确认卖出开仓";
            mmlbChar = '1';
            kpbzChar = '0';
        } else if (jylx == Btn_WT_BuyClose) {
            alertTitle = "确认买入平仓";
            mmlbChar = '0';
            kpbzChar = '1';
            volumeString = kongcangNumView.getText().toString();
        }
        wtVolume = volumeString;
        // Resolved after mmlbChar is set, because the counterparty and resting prices depend on
        // the side.
        String priceContent = getPriceByKey(mmlbChar);
        wtPrice = priceContent;
        String priceDesc = "";

        // Market-type modes are described by name; every other mode shows the limit price, marked
        // FOK when that key is on. Example: price 3500 with FOK on shows 限价3500 FOK.
        if (priceMode == PbJYDefine.WTPRICEMODE_SJSYZXJ) {
            priceDesc = "市价剩余转限价";
        } else if (priceMode == PbJYDefine.WTPRICEMODE_SJSYCX) {
            priceDesc = "市价剩余撤销";
        } else if (priceMode == PbJYDefine.WTPRICEMODE_QBCJHCX) {
            priceDesc = "全额成交或撤销";
        } else if (priceMode == PbJYDefine.WTPIRCEMODE_DSFZY_SZ) {
            priceDesc = "对手方最优";
        } else if (priceMode == PbJYDefine.WTPIRCEMODE_BFZY_SZ) {
            priceDesc = "本方最优";
        } else if (priceMode == PbJYDefine.WTPIRCEMODE_JSCJSYCX_SZ) {
            priceDesc = "即时成交剩余撤销";
        } else if (priceMode == PbJYDefine.WTPIRCEMODE_ZYWDJSCJ_SZ) {
            priceDesc = "最优五档即时成交";
        } else if (priceMode == PbJYDefine.WTPIRCEMODE_QBCJHCX_SZ) {
            priceDesc = "全额成交或撤销";
        } else {
            if (fokEnabled) {
                priceDesc = String.format("限价%s FOK", priceContent);
            } else {
                priceDesc = String.format("限价%s", priceContent);
            }
        }

        String optionBZJ = null;
        // Margin is shown only for a sell to open: unit margin times quantity, with two decimals.
        // Example: 1200.5 per unit and 3 lots gives 3601.50.
        if (jylx == Btn_WT_SellOpen) {
            loadStepOption();
            optionBZJ = String.format("%.2f", marginPerUnit * PbSTD
                    .StringToValue(volumeString));
        }

        // One alert is reused: an open one is closed and cleared, and the dismiss listener is
        // attached only when the alert is first created.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(context).builder();
            alertDialog.setOnDismissListener(dismissListener);
        }
        alertDialog.clear();

        // Login type 8 shows the exchange contract id, every other type the quote contract id.
        String conDis = stockRecord.ContractID;
        if (loginType == "8") {
            conDis = stockRecord.ExchContractID;
        } else if (loginType == "6") {
            conDis = stockRecord.ContractID;
        }

        // Only the two open orders get a short side label; the close orders pass an empty one.
        String optionLX = "";
        if (jylx == Btn_WT_BuyOpen) {
            optionLX = "买开";
        } else if (jylx == Btn_WT_SellOpen) {
            optionLX = "卖开";
        }

        // Accepting sends through submitOrderByChannel with the values stored above; cancel only
        // closes the alert.
        alertDialog.setTitle("委托确认")
                .setOptionInfo(stockRecord.ContractName, conDis, priceDesc,
                        volumeString, optionLX).setOptionBZJ(optionBZJ)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(alertTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                        // 下委托
                        submitOrderByChannel();
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                MethodInfo.onClickEventEnd();
            }
        }).show();
    }

    /**
     * 直接委托，先发起价格检查
     */
    public void requestWTDirecty() {
        // Starts a direct order without user input: the side comes from buyMode, the quantity from
        // the login type default (1 if none), the price from the login type's price code and
        // over-tick flag. The result goes to ProfitCheckManager with this object as callback, and
        // nothing is sent from here.
        if (stockRecord == null)
            return;


        int jylx;
        if (buyMode) {
            jylx = Btn_WT_BuyOpen;
        } else {
            jylx = Btn_WT_SellOpen;
        }
        String volumeString = "1"; // 委托量
        String priceStr = "0.0";

        // The login type derived from the stock, not the loginType field, keys the default maps
        // here and in the other direct paths.
        String tradeLoginType = PbDataTools.getTradeLoginType(
                stockRecord.MarketID, stockRecord.GroupFlag);

        if (tradeLoginType != null) {
            Integer number = defaultKmkmNumMap.get(tradeLoginType);
            if (number != null) {
                volumeString = PbSTD.IntToString(number);
            }
        }

        if (jylx == Btn_WT_BuyOpen) {
            mmlbChar = '0';
            kpbzChar = '0';
        } else if (jylx == Btn_WT_SellClose) {
            mmlbChar = '1';
            kpbzChar = '1';
        } else if (jylx == Btn_WT_SellOpen) {
            mmlbChar = '1';
            kpbzChar = '0';
        } else if (jylx == Btn_WT_BuyClose) {
            mmlbChar = '0';
            kpbzChar = '1';
        }
        wtVolume = volumeString;
        // Loaded before the price because getPriceByMode moves by priceStep when the over-tick
        // option is on.
        loadStepOption();

        if (jylx == Btn_WT_SellOpen) {
            String.format("%.2f", marginPerUnit * PbSTD.StringToValue(volumeString));
        }

        // Both lookups unbox map entries, so the derived login type must have an entry, which
        // exists only if that type was supported when the preferences were read.
        int priceCode = kmkmModeMap.get(tradeLoginType).intValue();
        boolean kmkmModeChaoyi = chaoyiModeMap.get(tradeLoginType);


        priceStr = PbQuickTradeDialog.this.getPriceByMode(priceCode,
                stockRecord, mmlbChar, kmkmModeChaoyi);
        wtPrice = priceStr;

        // The trade info carries quantity, price, flags and the price type letter to the check;
        // onCheckFinished does not read it back and rebuilds the order itself.
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = volumeString;
        tradeInfo.wtPrice = wtPrice;
        tradeInfo.BDFlag = 0;
        tradeInfo.KPBZ = kpbzChar;
        tradeInfo.MMLB = mmlbChar;
        // sjType is the letter getPriceTypeChar derives from the current priceMode and the FOK
        // state, not from the login type's price code.
        tradeInfo.sjType = getPriceTypeChar();

        // The underlying is looked up by the market and code in stockRecord.OptionRecord, so this
        // path needs an option record on the stock.
        PbStockRecord billStock = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ()
                .searchBiaoDi(billStock, stockRecord.OptionRecord.StockMarket,
                        stockRecord.OptionRecord.StockCode);
        ProfitCheckManager.getInstance().startPriceCheck(pageIdAux, this, stockRecord, billStock, tradeInfo);
    }

    /**
     * Finds the buy-direction holding whose contract matches billStock.HQRecord and returns its
     * average price, formatted with one more decimal than that holding's quote record has when the
     * record reports decimals; nothing matching gives an empty string. Example: PriceDecimal 2
     * builds the format %.3f, so 3.4567 shows as 3.457.
     */
    private String getHoldPriceText(PbStockRecord billStock) {
        if (holdStockJson != null && billStock != null) {
            JSONArray hold = (JSONArray) holdStockJson.get("data");
            if (hold == null) {
                return "";
            }
            int count = hold.size();
            for (int i = 0; i < count; i++) {
                JSONObject dic = (JSONObject) hold.get(i);
                String marketCode = dic
                        .getAsString(PbSTEPDefine.STEP_SCDM);
                String contractCode = dic
                        .getAsString(PbSTEPDefine.STEP_HYDM);
                StringBuffer hqContractCode = new StringBuffer();
                short hqMarketID = (short) PbTradeData
                        .GetHQMarketAndCodeFromTradeMarketAndCode(
                                marketCode, contractCode,
                                hqContractCode, null);

                if (billStock.HQRecord != null
                        && billStock.HQRecord.MarketID == hqMarketID
                        && billStock.HQRecord.ContractID
                        .equalsIgnoreCase(hqContractCode.toString())) {
                    // The value parsed here is the direction: 0 marks a buy holding, and a
                    // matching sell holding is skipped while the scan goes on.
                    float originHoldNum = PbSTD
                            .StringToValue(dic
                                    .getAsString(PbSTEPDefine.STEP_MMLB));
                    boolean buyMode = false;
                    if (originHoldNum == 0) {
                        buyMode = true;
                    }
                    if (buyMode) {
                        PbStockRecord stock = new PbStockRecord();
                        int hqMarket = PbTradeData
                                .GetHQMarketFromTradeMarket(
                                        marketCode, contractCode);

                        // The holding's quote record is fetched only to learn its price decimals.
                        PbHQDataManager
                                .getInstance()
                                .getHQData_QQ()
                                .getData(stock, (short) hqMarket,
                                        contractCode, false);

                        String ret = dic
                                .getAsString(PbSTEPDefine.STEP_MRJJ);
                        if (stock.PriceDecimal != 0) {
                            ret = String.format(String.format(
                                    "%%.%df", stock.PriceDecimal + 1),
                                    PbSTD.StringToValue(ret));
                        }
                        return ret;
                    }
                }
            }
            return "";
        }
        return "";
    }

    @Override
    public void onProfitChecking() {

    }

    /**
     * Called when the price check of requestWTDirecty ends. It recomputes quantity, flags and
     * price from the same defaults, loads the step options for the margin and tick, and shows a
     * confirmation through showAfterDelayTimer with mHandler that sends with submitOrderByChannel
     * on accept.
     */
    @Override
    public void onCheckFinished() {

        if (stockRecord == null)
            return;

        int jylx;
        if (buyMode) {
            jylx = Btn_WT_BuyOpen;
        } else {
            jylx = Btn_WT_SellOpen;
        }
        // Starts at 1 and is replaced by the login type's default quantity when one is stored.
        String volumeString = "1"; // 委托量
        String priceStr = "0.0";

        String tradeLoginType = PbDataTools.getTradeLoginType(
                stockRecord.MarketID, stockRecord.GroupFlag);

        if (tradeLoginType != null) {
            Integer number = defaultKmkmNumMap.get(tradeLoginType);
            if (number != null) {
                volumeString = PbSTD.IntToString(number);
            }
        }

        String alertTitle = "";// 点击提交按钮时后的确认框标题
        String jylxString = ""; // 交易类型

        if (jylx == Btn_WT_BuyOpen) {
            alertTitle = "确认";
            jylxString = "买入开仓";
            mmlbChar = '0';
            kpbzChar = '0';
        } else if (jylx == Btn_WT_SellClose) {
            alertTitle = "确认";
            jylxString = "卖出开仓";
            mmlbChar = '1';
            kpbzChar = '1';
        } else if (jylx == Btn_WT_SellOpen) {
            alertTitle = "确认";
            jylxString = "卖出开仓";
            mmlbChar = '1';
            kpbzChar = '0';
        } else if (jylx == Btn_WT_BuyClose) {
            alertTitle = "确认";
            jylxString = "买入平仓";
            mmlbChar = '0';
            kpbzChar = '1';
        }
        wtVolume = volumeString;
        // Needed before the price, because the over-tick move uses priceStep, and before the
        // margin, which uses marginPerUnit.
        loadStepOption();

        String optionBZJ = null;
        // Only a sell to open shows margin: unit margin times quantity, two decimals.
        if (jylx == Btn_WT_SellOpen) {
            optionBZJ = String.format("%.2f", marginPerUnit * PbSTD
                    .StringToValue(volumeString));
        }

        int priceCode = kmkmModeMap.get(tradeLoginType).intValue();
        boolean kmkmModeChaoyi = chaoyiModeMap.get(tradeLoginType);


        priceStr = PbQuickTradeDialog.this.getPriceByMode(priceCode,
                stockRecord, mmlbChar, kmkmModeChaoyi);
        wtPrice = priceStr;

        // The alert keeps a dismiss listener only from an earlier creation by the button or split
        // paths; created here, it has none.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(context).builder();
        }
        alertDialog.clear();

        String conDis = stockRecord.ContractID;
        if (loginType == "8") {
            conDis = stockRecord.ExchContractID;
        } else if (loginType == "6") {
            conDis = stockRecord.ContractID;
        }

        // Countdown seconds: 10 unless the login type has a stored value; a value of 0 or less
        // leaves the reminder off. Example: login type 8 with its default 0 shows no reminder.
        int timeReminder = 10;
        if (tradeLoginType != null) {
            Integer timeR = PbQuickTradeDialog.zdcdTimeMap.get(tradeLoginType);
            if (timeR != null) {
                timeReminder = timeR;
            }
        }

        if (timeReminder > 0) {
            alertDialog
                    .setTimeReminder(PbSTD.IntToString(timeReminder));
        }
        String optionLX = "";
        if (jylx == Btn_WT_BuyOpen) {
            optionLX = "买开";
        } else if (jylx == Btn_WT_SellOpen) {
            optionLX = "卖开";
        }

        // The confirmation shows the resolved price itself rather than a description, plus the
        // order kind text; accepting chooses the sender by the loginType field.
        alertDialog.setTitle("委托确认")
                .setOptionInfo(stockRecord.ContractName, conDis, priceStr,
                        volumeString, optionLX).setOptionBZJ(optionBZJ)
                .setOptionJYLX(jylxString).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(alertTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                        // 下委托
                        submitOrderByChannel();
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                MethodInfo.onClickEventEnd();
            }
        }).showAfterDelayTimer(mHandler);

    }

    /**
     * Sends an inquiry request for the stock, resolving market, shareholder account, seat and
     * trade code the same way as the order senders; pageIdTop is passed as both page ids.
     */
    public void requestXunJia() {
        String marketString = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupOffset);
        String gdzh = tradeData.GetGDZHFromMarket(marketString, "");
        String xwh = tradeData.GetXWHFromMarket(marketString);
        String tradeCode_hq = tradeData.GetTradeCodeFromHQCode(
                stockRecord.ContractID, stockRecord.ExchContractID,
                stockRecord.MarketID);
        PbJYDataManager.getInstance()
                .Request_XunJia(tradeData.cid, pageIdTop, pageIdTop,
                        marketString, tradeCode_hq, gdzh, xwh);
    }

    /**
     * 现货直接委托，按持仓拆分后确认
     */
    public void requestSpotZDWTDirecty() {
        // Direct order whose split asks isXHMarketSuppportJZ about close-today support. It
        // snapshots the holdings, builds one local record at the default quantity and price,
        // splits it with splitSpotRecordByHold and shows the split confirmation; it differs from
        // requestZDWTDirecty only in the split method.
        if (stockRecord == null)
            return;

        // Taken first, so the split works on the holdings of this moment; the current trade data
        // is used here, not the one for tradeData.cid.
        holdStockSnapshot = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

        int jylx;
        if (buyMode) {
            jylx = Btn_WT_BuyOpen;
        } else {
            jylx = Btn_WT_SellOpen;
        }
        // Loaded before the price because getPriceByMode moves by priceStep when the over-tick
        // option is on.
        loadStepOption();
        String volumeString = "1"; // 委托量
        String priceStr = "0.0";

        String tradeLoginType = PbDataTools.getTradeLoginType(
                stockRecord.MarketID, stockRecord.GroupFlag);

        if (tradeLoginType != null) {
            Integer number = defaultKmkmNumMap.get(tradeLoginType);
            if (number != null) {
                volumeString = PbSTD.IntToString(number);
            }
        }

        if (jylx == Btn_WT_BuyOpen) {
            mmlbChar = '0';
            kpbzChar = '0';
        } else if (jylx == Btn_WT_SellOpen) {
            mmlbChar = '1';
            kpbzChar = '0';
        }
        wtVolume = volumeString;

        // Both map entries are unboxed, so the derived login type must have one.
        int priceCode = kmkmModeMap.get(tradeLoginType);
        boolean kmkmModeChaoyi = chaoyiModeMap.get(tradeLoginType);

        priceStr = getPriceByMode(priceCode, stockRecord, mmlbChar, kmkmModeChaoyi);
        // A price that parses to 0 stops the order with an alert before any record is built or
        // shown.
        if (PbSTD.StringToValue(priceStr) == 0) {
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("无法获取正确的价格").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }
        wtPrice = priceStr;

        // The record uses the trade-side market and code, so the split can compare it directly
        // with the holdings rows.
        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
        String marketString = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupOffset);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetGDZHFromMarket(marketString, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetXWHFromMarket(marketString);
        String tradeCode = PbJYDataManager.getInstance()
                .getCurrentTradeData()
                .GetTradeCodeFromHQCode(stockRecord.ContractID,
                        stockRecord.ExchContractID, stockRecord.MarketID);
        tradeRecord.mMarketCode = marketString;
        tradeRecord.mStockCode = tradeCode;
        tradeRecord.mMMLB = mmlbChar;
        tradeRecord.mKPBZ = kpbzChar;
        tradeRecord.mWTSL = wtVolume;
        tradeRecord.mWTPrice = wtPrice;
        tradeRecord.mGDZH = gdzh;
        tradeRecord.mXWH = xwh;
        // These fields keep the account, seat and trade code of the order; refreshPCRecordStatus
        // matches today's orders against contractCode.
        shareholderCode = gdzh;
        seatCode = xwh;
        contractCode = tradeCode;
        // Fills the three shared part records, which the confirmation and its accept button read.
        splitSpotRecordByHold(tradeRecord);

        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(context).builder();
        }
        // Unlike the button path, the dismiss listener is set on every run.
        alertDialog.setOnDismissListener(dismissListener);
        alertDialog.clear();
        // The derived login type selects the countdown seconds; the parts come from the shared
        // records filled above.
        showSplitConfirm(tradeRecord, tradeLoginType);
    }

    /**
     * Same flow as requestSpotZDWTDirecty, but the split uses splitRecordByHold, which asks the
     * trade market whether it supports close-today.
     */
    public void requestZDWTDirecty() {
        if (stockRecord == null)
            return;

        // The snapshot is taken before any price work, so the split uses the holdings of this
        // moment.
        holdStockSnapshot = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

        int jylx;
        if (buyMode) {
            jylx = Btn_WT_BuyOpen;
        } else {
            jylx = Btn_WT_SellOpen;
        }
        loadStepOption();
        String volumeString = "1"; // 委托量
        String priceStr = "0.0";

        String tradeLoginType = PbDataTools.getTradeLoginType(
                stockRecord.MarketID, stockRecord.GroupFlag);

        if (tradeLoginType != null) {
            Integer number = defaultKmkmNumMap.get(tradeLoginType);
            if (number != null) {
                volumeString = PbSTD.IntToString(number);
            }
        }

        if (jylx == Btn_WT_BuyOpen) {
            mmlbChar = '0';
            kpbzChar = '0';
        } else if (jylx == Btn_WT_SellOpen) {
            mmlbChar = '1';
            kpbzChar = '0';
        }
        wtVolume = volumeString;

        int priceCode = kmkmModeMap.get(tradeLoginType);
        boolean kmkmModeChaoyi = chaoyiModeMap.get(tradeLoginType);

        priceStr = getPriceByMode(priceCode, stockRecord, mmlbChar, kmkmModeChaoyi);
        if (PbSTD.StringToValue(priceStr) == 0) {
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg("无法获取正确的价格").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
            return;
        }
        wtPrice = priceStr;

        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
        String marketString = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupOffset);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetGDZHFromMarket(marketString, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetXWHFromMarket(marketString);
        String tradeCode = PbJYDataManager.getInstance()
                .getCurrentTradeData()
                .GetTradeCodeFromHQCode(stockRecord.ContractID,
                        stockRecord.ExchContractID, stockRecord.MarketID);
        tradeRecord.mMarketCode = marketString;
        tradeRecord.mStockCode = tradeCode;
        tradeRecord.mMMLB = mmlbChar;
        tradeRecord.mKPBZ = kpbzChar;
        tradeRecord.mWTSL = wtVolume;
        tradeRecord.mWTPrice = wtPrice;
        tradeRecord.mGDZH = gdzh;
        tradeRecord.mXWH = xwh;
        shareholderCode = gdzh;
        seatCode = xwh;
        contractCode = tradeCode;
        // The split result is held in the three shared part records, which showSplitConfirm reads
        // next.
        splitRecordByHold(tradeRecord);

        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(context).builder();
        }
        alertDialog.setOnDismissListener(dismissListener);
        alertDialog.clear();
        showSplitConfirm(tradeRecord, tradeLoginType);
    }

    /**
     * The query always asks with null market and code whatever the arguments; its request number
     * goes to requestCodes[2], which mHandler compares to recognize the reply.
     */
    public void requestHoldStock(String marketString, String tradeCode) {
        requestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(
                tradeData.cid, pageIdTop, pageIdAux, null, null);
    }

    /**
     * Refuses to send while the trade connection check reports it down, with a toast on the
     * current activity; otherwise login types 6, 8 and 7 each have a sender and any other type
     * sends nothing.
     */
    private void submitOrderByChannel() {
        if (PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false) == false) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(),
                    "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (loginType == "6") {
            requestWTQQ();
        } else if (loginType == "8") {
            requestWTQuote();
        } else if (loginType == "7") {
            requestWTGjs();
        }

    }

    /**
     * Sender for login type 7: one request with the market flag, or chunks on SPLIT_SENDER when
     * chunking applies; it sends the quote contract id, not a converted trade code.
     */
    private void requestWTGjs() {
        if (tradeData == null) {
            return;
        }
        String marketString = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupOffset);
        String gdzh = tradeData.GetGDZHFromMarket(marketString, "");
        String xwh = tradeData.GetXWHFromMarket(marketString);

        // The chunk size is read for login type 7 and unboxed, so that entry must exist.
        int chaidanNum = chaidanNumMap.get("7").intValue();

        int totalNum = PbSTD.StringToInt(wtVolume);
        // Chunking needs a positive size below the total. Example: 25 lots with size 10 go out as
        // 10, 10 and 5; with size 0 or 30 the 25 lots go as one request.
        if (chaidanNum > 0 && chaidanNum < totalNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // Cleared before the new chunks start, so codes of an earlier chunked order are no
            // longer counted as chunks.
            synchronized (mWTRequestCodeArray) {
                mWTRequestCodeArray.clear();
            }
            // The chunks go out on SPLIT_SENDER, which sleeps the trade data's m_wtIntervalTime
            // between chunk submissions, so the confirming click returns at once. The price mode
            // is read here, so every chunk carries the one that was confirmed.
            final char marketFlag = getMarketFlagChar();
            SPLIT_SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    // totalNum and chaidanNum are captured as effectively final locals, while
                    // wtPrice, mmlbChar, kpbzChar and stockRecord are fields read when each chunk
                    // is sent.
                    int remainNum = totalNum;
                    while (remainNum > 0) {
                        int chaidanVolume = 0;
                        // Each pass takes a full chunk while more than a chunk remains and the
                        // rest on the last pass, so the loop ends after ceil(total / size)
                        // requests.
                        if (remainNum > chaidanNum) {
                            chaidanVolume = chaidanNum;
                        } else {
                            chaidanVolume = remainNum;
                        }
                        remainNum = remainNum - chaidanVolume;

                        String volume_str = PbSTD.IntToString(chaidanVolume);
                        int requestCode = PbJYDataManager.getInstance().Request_WT(
                                tradeData.cid, pageIdTop, pageIdAux, marketString,
                                stockRecord.ContractID, mmlbChar, kpbzChar, volume_str,
                                wtPrice, gdzh, xwh, 0, marketFlag,
                                "4");
                        // Added under the list lock because mHandler on its own thread may check
                        // and remove codes at the same time.
                        synchronized (mWTRequestCodeArray) {
                            mWTRequestCodeArray.add(requestCode);
                        }

                        // Each request is also registered with PbQuickTradeManager together with
                        // the derived login type.
                        String tradeLoginType = PbDataTools.getTradeLoginType(
                                stockRecord.MarketID, stockRecord.GroupFlag);
                        PbRequestItem item = new PbRequestItem(requestCode, tradeLoginType);
                        PbQuickTradeManager.getInstance().addReqItem(item);

                        // The pause length is read from the trade data for tradeData.cid before
                        // each wait; an interrupt only cuts one pause short and the loop keeps
                        // sending the remaining chunks.
                        try {
                            Thread.sleep(PbJYDataManager.getInstance()
                                    .getCurrentTradeData(tradeData.cid).m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {

            // Single request: its number goes to requestCodes[1], so mHandler handles the reply as
            // a single order with the auto-cancel queue.
            requestCodes[1] = PbJYDataManager.getInstance().Request_WT(
                    tradeData.cid, pageIdTop, pageIdAux, marketString,
                    stockRecord.ContractID, mmlbChar, kpbzChar, wtVolume,
                    wtPrice, gdzh, xwh, 0, getMarketFlagChar(),
                    "4");

            String tradeLoginType = PbDataTools.getTradeLoginType(
                    stockRecord.MarketID, stockRecord.GroupFlag);
            PbRequestItem item = new PbRequestItem(requestCodes[1], tradeLoginType);
            PbQuickTradeManager.getInstance().addReqItem(item);

        }
    }

    /**
     * '1' only for the WTPRICEMODE_SJ mode, '0' for every other mode.
     */
    private char getMarketFlagChar() {
        char ret = '0';
        if (priceMode == PbJYDefine.WTPRICEMODE_SJ) {
            ret = '1';
        }
        return ret;
    }

    /**
     * Sender for login type 6: the same chunking as requestWTGjs, but each request carries the
     * price type letter from getPriceTypeChar instead of the market flag.
     */
    private void requestWTQQ() {
        if (tradeData == null) {
            return;
        }
        String marketString = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupOffset);
        String gdzh = tradeData
                .GetGDZHFromMarket(marketString, "");
        String xwh = tradeData.GetXWHFromMarket(marketString);

        int bdFlag = 0;

        // The chunk size is read for login type 6 and unboxed, so that entry must exist.
        int chaidanNum = chaidanNumMap.get("6").intValue();
        int totalNum = PbSTD.StringToInt(wtVolume);
        if (chaidanNum > 0 && chaidanNum < totalNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            synchronized (mWTRequestCodeArray) {
                mWTRequestCodeArray.clear();
            }
            // The chunks are paced by m_wtIntervalTime on SPLIT_SENDER, so the confirming click
            // returns at once. The price mode is read here, as in requestWTGjs.
            final char priceType = getPriceTypeChar();
            // The task paces chunks with m_wtIntervalTime, and the priceType captured above is
            // sent with every chunk.
            SPLIT_SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    int remainNum = totalNum;
                    while (remainNum > 0) {
                        int chaidanVolume = 0;
                        if (remainNum > chaidanNum) {
                            chaidanVolume = chaidanNum;
                        } else {
                            chaidanVolume = remainNum;
                        }
                        remainNum = remainNum - chaidanVolume;

                        String volume_str = PbSTD.IntToString(chaidanVolume);
                        int requestCode = PbJYDataManager.getInstance().Request_WT(
                                tradeData.cid, pageIdTop, pageIdAux, marketString,
                                stockRecord.ContractID, mmlbChar, kpbzChar, volume_str,
                                wtPrice, gdzh, xwh, bdFlag, priceType,
                                "4");
                        synchronized (mWTRequestCodeArray) {
                            mWTRequestCodeArray.add(requestCode);
                        }

                        String tradeLoginType = PbDataTools.getTradeLoginType(
                                stockRecord.MarketID, stockRecord.GroupFlag);
                        PbRequestItem item = new PbRequestItem(requestCode, tradeLoginType);
                        PbQuickTradeManager.getInstance().addReqItem(item);

                        try {
                            Thread.sleep(PbJYDataManager.getInstance()
                                    .getCurrentTradeData(tradeData.cid).m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Single request with the letter computed now; its number goes to requestCodes[1] for
            // the reply handling.
            requestCodes[1] = PbJYDataManager.getInstance().Request_WT(
                    tradeData.cid, pageIdTop, pageIdAux, marketString,
                    stockRecord.ContractID, mmlbChar, kpbzChar, wtVolume,
                    wtPrice, gdzh, xwh, bdFlag,
                    getPriceTypeChar(), "4");

            String tradeLoginType = PbDataTools.getTradeLoginType(
                    stockRecord.MarketID, stockRecord.GroupFlag);
            PbRequestItem item = new PbRequestItem(requestCodes[1], tradeLoginType);
            PbQuickTradeManager.getInstance().addReqItem(item);
        }
    }

    /**
     * Sender for login type 8: converts the quote code to a trade code and sends one request with
     * time and volume conditions, without chunking.
     */
    private void requestWTQuote() {
        if (tradeData == null) {
            return;
        }
        String marketString = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupOffset);
        String gdzh = tradeData
                .GetGDZHFromMarket(marketString, "");
        String xwh = tradeData.GetXWHFromMarket(marketString);
        String tradeCode = tradeData.GetTradeCodeFromHQCode(
                stockRecord.ContractID, stockRecord.ExchContractID,
                stockRecord.MarketID);
        // An empty trade code stops the order with an alert on the current activity.
        if (TextUtils.isEmpty(tradeCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder().setMsg("该合约暂不支持交易").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", v -> {
                    }).show();
            return;
        }

        char tc = PbJYDefine.POBO_TRADE_TC_GFD;
        char vc = PbJYDefine.POBO_TRADE_VC_AV;

        // FOK replaces TC_GFD and VC_AV with TC_IOC and VC_CV.
        if (fokEnabled) {
            tc = PbJYDefine.POBO_TRADE_TC_IOC;
            vc = PbJYDefine.POBO_TRADE_VC_CV;
        }
        // The request number goes to requestCodes[1]; unlike the other senders, the request is not
        // registered with PbQuickTradeManager.
        requestCodes[1] = PbJYDataManager.getInstance().Request_WT(
                tradeData.cid, pageIdTop, pageIdAux, marketString, tradeCode,
                this.mmlbChar, this.kpbzChar, wtVolume, wtPrice,
                gdzh, xwh, 0, getQuoteFlagChar(),
                '2', tc, vc, // 对应参数为 tc 和 vc
                '1', // tb
                "0", // expDate
                "4");
    }

    private char getQuoteFlagChar() {
        char quoteFlag = '0';
        if (priceMode == PbJYDefine.WTPRICEMODE_SJ) {
            quoteFlag = '1';
        }
        return quoteFlag;
    }

    /**
     * Maps each market-type price mode to a single letter for the order request; for every other
     * mode it returns 'q' when FOK is on and '0' otherwise.
     */
    private char getPriceTypeChar() {
        char sjType = '0';

        switch (priceMode) {
            case PbJYDefine.WTPRICEMODE_SJSYZXJ:
                sjType = 'o';
                break;
            case PbJYDefine.WTPRICEMODE_SJSYCX:
                sjType = 'p';
                break;
            case PbJYDefine.WTPRICEMODE_QBCJHCX:
                sjType = 'r';
                break;
            case PbJYDefine.WTPIRCEMODE_DSFZY_SZ:
                sjType = 's';
                break;
            case PbJYDefine.WTPIRCEMODE_BFZY_SZ:
                sjType = 't';
                break;
            case PbJYDefine.WTPIRCEMODE_JSCJSYCX_SZ:
                sjType = 'u';
                break;
            case PbJYDefine.WTPIRCEMODE_ZYWDJSCJ_SZ:
                sjType = 'v';
                break;
            case PbJYDefine.WTPIRCEMODE_QBCJHCX_SZ:
                sjType = 'w';
                break;
            default: {
                if (fokEnabled) {
                    sjType = 'q';
                }
                break;
            }
        }
        return sjType;
    }

    /**
     * Dispatches by view reference; every path, early returns included, calls onClickEventEnd, so
     * each onClickEventEnter is closed.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
        if (v == closeButton) {
            dismiss();
        } else if (v == refreshButton) {
            // Refresh only sends a holdings query; the reply redraws the holdings through
            // mHandler.
            requestHoldStock(null, null);
        } else if (v == submitButton) {
            // The submit button builds an open order for the current side; closing is only
            // reachable through the two close buttons.
            if (buyMode) {
                showOrderConfirm(Btn_WT_BuyOpen);
            } else {
                showOrderConfirm(Btn_WT_SellOpen);
            }
        } else if (v == pingDuocangButton) {
            // Closing the long side is a sell, closing the short side a buy.
            showOrderConfirm(Btn_WT_SellClose);
        } else if (v == pingKongcangButton) {
            showOrderConfirm(Btn_WT_BuyClose);
        } else if (v == priceAddImage) {
            if (stockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String priceStr = "";
            // A named mode is first resolved to its price, always with the buy side, then moved
            // one priceStep; if the quote gives no price the tap does nothing.
            if (priceMode != PbJYDefine.WTPRICEMODE_INPUT) {
                priceStr = getPriceByKey('0');
                if (priceStr.isEmpty()) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
            } else {
                priceStr = this.priceEdit.getText().toString();
            }
            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, true,
                    priceDecimal);
            this.priceEdit.setText(priceStr);

            // From here on the edit holds a number, so the order uses the stepped price instead of
            // the live quote.
            priceMode = PbJYDefine.WTPRICEMODE_INPUT;
        } else if (v == priceDelImage) {
            if (stockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String priceStr = "";
            if (priceMode != PbJYDefine.WTPRICEMODE_INPUT) {
                priceStr = getPriceByKey('0');
                if (priceStr.isEmpty()) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
            } else {
                priceStr = this.priceEdit.getText().toString();
            }
            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, false,
                    priceDecimal);
            this.priceEdit.setText(priceStr);

            priceMode = PbJYDefine.WTPRICEMODE_INPUT;
        } else if (v == amountAddImage) {
            if (stockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amountStr = amountEdit.getText().toString();
            if (amountStr.length() > 0) {
                int amount = 0;
                // Whole numbers parse directly; decimal text is truncated toward zero first.
                // Example: 2.7 becomes 2, and + shows 3.
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception e) {
                    double dbl = Double.parseDouble(amountStr);
                    amount = (int) dbl;
                }
                amount += amountStep;

                amountEdit.setText(String.valueOf(amount));
            }

        } else if (v == amountDelImage) {
            if (stockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amountStr = amountEdit.getText().toString();
            if (amountStr.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception e) {
                    double dbl = Double.parseDouble(amountStr);
                    amount = (int) dbl;
                }
                // A negative amount is reset to 0 instead of being decreased; otherwise the step
                // is subtracted and the result floored at 0. Example: 0 stays 0, 5 becomes 4.
                if (amount < 0) {
                    amountEdit.setText("0");
                    MethodInfo.onClickEventEnd();
                    return;
                }
                amount -= amountStep;
                if (amount < 0) {
                    amount = 0;
                }

                amountEdit.setText(String.valueOf(amount));
            }
        }
        MethodInfo.onClickEventEnd();
    }

    public String getEditText() {
        return "";
    }

    public void clear() {
    }

    public PbQuickTradeDialog setEdit(String content) {
        return this;
    }

    /**
     * Receives what registerUIListener subscribed to. The bundle gives module id, request number
     * and function number, and the message what selects between a full reply, a push and the
     * request to show the system keyboard.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // A message without a bundle is dropped before super.handleMessage runs.
            if (bundle == null) {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            int requestNo = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    JSONObject jsonResult = (JSONObject) bundle
                            .getSerializable("jData");
                    // ret is the reply's status code, and negative values are treated as failures
                    // below; the holdings branch that follows matches only the request number in
                    // requestCodes[2], so a reply to an older query skips the redraw.
                    int ret = PbSTD.StringToInt(jsonResult.getAsString(PbSTEPDefine.STEP_CODE));
                    // 持仓查询返回
                    if (requestCodes[2] == requestNo && functionNo == PbJYDefine.Func_HOLDSTOCK) {
                        refreshHoldView();
                        break;
                    }
                    // 委托返回
                    if (functionNo == PbJYDefine.Func_WT && (requestNo == requestCodes[1]
                            || mWTNCDRequestCodeArray.size() > 0
                            && mWTNCDRequestCodeArray.contains(requestNo))) {
                        // A code from mWTNCDRequestCodeArray is removed and the single order slot
                        // is reset to -1, so a repeated reply for the same request is not handled
                        // twice.
                        if (mWTNCDRequestCodeArray.size() > 0
                                && mWTNCDRequestCodeArray.contains(requestNo)) {
                            mWTNCDRequestCodeArray.remove(Integer.valueOf(requestNo));// 防止重复通知
                        } else {
                            if (requestNo != requestCodes[1]) {
                                dismiss();
                                return;
                            }
                            requestCodes[1] = -1;
                        }

                        // A failed order shows the server message and stops here, so nothing
                        // enters the auto-cancel queue.
                        if (ret < 0) {
                            String sValue = jsonResult.getAsString(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(context)
                                    .builder()
                                    .setTitle("委托")
                                    .setMsg(sValue)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                                                    MethodInfo.onClickEventEnd();
                                                }
                                            }).show();
                            break;
                        }

                        // 获取委托编号
                        String entrustNo = "";
                        // The entrust number comes from the first row of the reply data; without
                        // it the toast shows an empty number.
                        JSONArray dataArray = (JSONArray) (jsonResult
                                .get("data"));
                        if (dataArray != null && dataArray.size() > 0) {
                            JSONObject data = (JSONObject) (dataArray
                                    .get(0));
                            if (data != null) {
                                entrustNo = data.getAsString(PbSTEPDefine.STEP_WTBH);
                            }
                        }
                        String sValue = String.format(
                                "委托编号：%s", entrustNo);
                        Toast.makeText(context, sValue,
                                Toast.LENGTH_SHORT).show();

                        // Each accepted single order is queued for automatic cancellation with
                        // time 0, after the manager is told which pages own and receive its
                        // results.
                        PbEntrustNum item = new PbEntrustNum();
                        item.wtbh = entrustNo;
                        item.time = 0;
                        PbAutoCancelTransactionManager
                                .getInstance()
                                .setOwnerAndReceiver(pageIdTop,
                                        pageIdAux);
                        PbAutoCancelTransactionManager
                                .getInstance()
                                .emmitToCancelQueue(item);
                        break;
                    }
                    // Other order replies are checked against the chunk codes; the check and the
                    // removal happen together under the lock, since the sender thread may be
                    // adding codes.
                    if (functionNo == PbJYDefine.Func_WT) {
                        boolean isChunk;
                        // Chunked orders add their codes from SPLIT_SENDER.
                        synchronized (mWTRequestCodeArray) {
                            isChunk = mWTRequestCodeArray.size() > 0
                                    && mWTRequestCodeArray.contains(requestNo);
                            if (isChunk) {
                                mWTRequestCodeArray.remove(Integer.valueOf(requestNo));//防止重复通知
                            }
                        }
                        if (isChunk) {

                            // A failed chunk shows a generic failure alert; the sender thread
                            // keeps sending the remaining chunks regardless.
                            if (ret < 0) {
                                new PbAlertDialog(context)
                                        .builder()
                                        .setTitle("委托")
                                        .setMsg("委托失败")
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                                                        MethodInfo.onClickEventEnd();
                                                    }
                                                }).show();
                                break;
                            }
                            //获取委托编号
                            String sValue = "";
                            // For chunks the entrust number is read from the trade data's latest
                            // order data, not from this reply.
                            JSONArray dataArray = (JSONArray) (PbJYDataManager
                                    .getInstance().getCurrentTradeData(tradeData.cid)
                                    .GetWT().get("data"));
                            if (dataArray != null && dataArray.size() > 0) {
                                JSONObject data = (JSONObject) (dataArray
                                        .get(0));
                                if (data != null) {
                                    sValue = data.getAsString(PbSTEPDefine.STEP_WTBH);
                                }
                            }
                            sValue = String
                                    .format("委托编号：%s", sValue);

                            Toast.makeText(context, sValue,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // An order reply matching neither the single order nor a chunk closes the
                        // dialog; the return skips super.handleMessage.
                        dismiss();
                        return;
                    }
                    break;
                }
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    // Pushes from module 90000 refresh the quote; among the other pushes, order
                    // and fill reports refresh the auto-cancel status.
                    if (moduleId == 90000) {
                        refreshStockInfo();
                        break;
                    }
                    switch (functionNo) {
                        case PbJYDefine.Func_Push_WTHB: {
                            refreshPCRecordStatus();
                            break;
                        }
                        case PbJYDefine.Func_Push_CJHB: {
                            refreshPCRecordStatus();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case MSG_SHOW_SOFT_INPUT:
                    showSoftInputMethod(priceEdit);
                    break;
                default:
                    break;
            }

            // Reached by every branch that breaks; the early returns above skip it.
            super.handleMessage(msg);
        }

    };
    /*
     * 键盘 响应事件
     */
    private View.OnClickListener keyboardListener = new View.OnClickListener() {
        // Edits the price from the custom keyboard. Digits and the point append only while the
        // edit holds a typed number; in a named mode the first key replaces the name. Example:
        // with 对手价 shown, 3 replaces it with 3, and a further 5 gives 35.
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2
                    || id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5
                    || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9) {
                String keyText = ((Button) v).getText().toString();
                if (priceEdit.getText().length() != 0 && priceMode == PbJYDefine.WTPRICEMODE_INPUT) {
                    if (null != keyText) {
                        keyText = priceEdit.getText() + keyText;
                        priceEdit.setText(keyText);
                    }
                } else {
                    priceEdit.setText(keyText);
                }

                // Any digit switches to typed-price mode, so the order takes the edit text instead
                // of the quote.
                priceMode = PbJYDefine.WTPRICEMODE_INPUT;

            } else if (id == R.id.btn_price_point) {// .
                String keyText = ((Button) v).getText().toString();
                if (priceEdit.getText().length() != 0 && priceMode == PbJYDefine.WTPRICEMODE_INPUT) {
                    if (null != keyText) {
                        keyText = priceEdit.getText() + keyText;
                        priceEdit.setText(keyText);
                    }
                } else {
                    priceEdit.setText(keyText);
                }
                priceMode = PbJYDefine.WTPRICEMODE_INPUT;

            } else if (id == R.id.btn_price_del) {
                // In a named mode delete clears the whole name; in typed mode it drops the last
                // character, and an empty edit stays empty.
                if (priceMode != PbJYDefine.WTPRICEMODE_INPUT) {
                    priceEdit.setText("");
                } else {
                    if (priceEdit.getText().length() > 0) {
                        String content = priceEdit.getText().toString();
                        content = content.substring(0, content.length() - 1);
                        priceEdit.setText(content);
                    }
                }
                priceMode = PbJYDefine.WTPRICEMODE_INPUT;
            } else if (id == R.id.btn_price_clear) {
                priceEdit.setText("");
                priceMode = PbJYDefine.WTPRICEMODE_INPUT;
            } else if (id == R.id.btn_price_wc) {
                // Done only closes the keyboard; the price mode stays as it is.
                priceKeyBoard.dismiss();
            } else if (id == R.id.btn_price_duishoujia) {
                // Each price type key writes the name and sets the matching named mode through
                // setPriceEditContent.
                setPriceEditContent(priceTypeNames[0]);
            } else if (id == R.id.btn_price_zuixinjia) {
                setPriceEditContent(priceTypeNames[1]);
            } else if (id == R.id.btn_price_guadanjia) {
                setPriceEditContent(priceTypeNames[2]);
            } else if (id == R.id.btn_price_chaojia) {
                // This dialog has no over-price type of its own: its over-one-tick setting moves
                // the counterparty price, so the key picks that price.
                setPriceEditContent(priceTypeNames[0]);
            } else if (id == R.id.pb_key_fok) {
                // Toggles the flag and updates both the marker and the keyboard's own FOK state.
                if (fokEnabled) {
                    fokEnabled = false;
                } else {
                    fokEnabled = true;
                }
                setFokSelected(fokEnabled);
            }
            MethodInfo.onClickEventEnd();
        }

    };

    /**
     * 现货：按持仓把委托数量拆分为平今、平仓和开仓三部分
     */
    private void splitSpotRecordByHold(PbTradeLocalRecord source) {
        // Splits the quantity of source against holdStockSnapshot. A holding matches when its
        // trade code and market equal the order's, ignoring case, and its direction is the
        // opposite of the order side; matches fill the close-today or close count, and the rest
        // becomes the open part.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();

        // Each part starts at 0, so a part without a matching holding stays empty and
        // showSplitConfirm leaves it out.
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        int pjhyNum = 0;
        int pcNum = 0;
        int zdNum = 0;
        if (holdStockSnapshot != null) {
                //遍历查询持仓数据
                JSONObject holdStock = holdStockSnapshot;
                JSONArray holdArray = (JSONArray) holdStock.get("data");
                // With no data array the whole order becomes the open part and the quantity
                // arithmetic below is skipped by the return.
                if (holdArray == null) {
                    //无持仓合约
                    mTradeRecordZDWT.mStockCode = source.mStockCode;
                    mTradeRecordZDWT.mMarketCode = source.mMarketCode;
                    mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                    mTradeRecordZDWT.mMMLB = source.mMMLB;
                    mTradeRecordZDWT.mGDZH = source.mGDZH;
                    mTradeRecordZDWT.mXWH = source.mXWH;
                    mTradeRecordZDWT.mSJType = source.mSJType;
                    mTradeRecordZDWT.mWTSL = source.mWTSL;
                    return;
                }

                boolean bFound = false;
                for (int n = 0; n < holdArray.size(); n++) {
                    JSONObject holdRecord = (JSONObject) holdArray.get(n);
                    String contractID = holdRecord.getAsString(PbSTEPDefine.STEP_HYDM);
                    String marketCode = holdRecord.getAsString(PbSTEPDefine.STEP_SCDM);
                    String direction = holdRecord.getAsString(PbSTEPDefine.STEP_MMLB);
                    // The order closes holdings of the other side: a sell ('1') looks for
                    // direction '0', a buy for '1'. key holds the char code as an int and is
                    // compared with the direction's first character.
                    int key = source.mMMLB == '1' ? '0' : '1';
                    if (source.mStockCode.equalsIgnoreCase(contractID) && source.mMarketCode.equalsIgnoreCase(marketCode) && key == direction.charAt(0)) {
                        mTradeRecordZDWTPJ.mStockCode = contractID;
                        mTradeRecordZDWTPJ.mMarketCode = marketCode;
                        mTradeRecordZDWTPC.mStockCode = contractID;
                        mTradeRecordZDWTPC.mMarketCode = marketCode;
                        mTradeRecordZDWT.mStockCode = contractID;
                        mTradeRecordZDWT.mMarketCode = marketCode;
                        String value;
                        boolean bDuo;
                        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, new StringBuffer(), new StringBuffer());
                        // On markets this check accepts, only a STEP_BD_JZCZT flag starting with
                        // '1' puts the holding's available quantity into the close-today part with
                        // flag '2'; any other flag, or none, counts it as a plain close with flag
                        // '1'.
                        if (PbGlobalData.getInstance().isXHMarketSuppportJZ(hqMarket)) {
                            String jzPcFlag= holdRecord.getAsString(PbSTEPDefine.STEP_BD_JZCZT);
                            char jzPcFlagCode= '2';
                            if(jzPcFlag!=null){
                                jzPcFlagCode=jzPcFlag.charAt(0);
                            }
                            if (jzPcFlagCode != '2' && jzPcFlagCode == '1') {
                                bDuo = PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                                mTradeRecordZDWTPJ.mWTPrice = source.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                                value = holdRecord.getAsString(PbSTEPDefine.STEP_KYSL);
                                // A -99999999 quantity is derived as STEP_DQSL minus GetDJSL's
                                // frozen amount, floored at 0, with 0 passed as the original
                                // count.
                                if (value.equalsIgnoreCase("-99999999")) {
                                    int originalHoldNum = 0;
                                    int djsl =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketCode,bDuo, originalHoldNum);
                                    int limitHoldNum = (int)PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_DQSL))-djsl;
                                    if (limitHoldNum < 0) {
                                        limitHoldNum = 0;
                                    }
                                    value = PbSTD.IntToString(limitHoldNum);
                                }
                                // A later matching record of the same kind replaces this count
                                // instead of adding to it.
                                pjhyNum = (int)PbSTD.StringToValue(value);
                                mTradeRecordZDWTPJ.mKPBZ = '2';
                                mTradeRecordZDWTPJ.mMMLB = source.mMMLB;
                                mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                                mTradeRecordZDWT.mMMLB = source.mMMLB;
                                mTradeRecordZDWTPJ.mGDZH = source.mGDZH;
                                mTradeRecordZDWTPJ.mXWH = source.mXWH;
                                mTradeRecordZDWTPJ.mSJType = source.mSJType;
                                mTradeRecordZDWT.mGDZH = source.mGDZH;
                                mTradeRecordZDWT.mXWH = source.mXWH;
                                mTradeRecordZDWT.mSJType = source.mSJType;
                            }else{
                                bDuo = PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                                mTradeRecordZDWTPC.mWTPrice = source.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                                value = holdRecord.getAsString(PbSTEPDefine.STEP_KYSL);
                                if (value.equalsIgnoreCase("-99999999")) {
                                    int originalHoldNum = 0;
                                    int djsl =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketCode,bDuo, originalHoldNum);
                                    int limitHoldNum = (int)PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_DQSL))-djsl;
                                    if (limitHoldNum <0) {
                                        limitHoldNum = 0;
                                    }
                                    value = PbSTD.IntToString(limitHoldNum);
                                }
                                pcNum = (int)PbSTD.StringToValue(value);
                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = source.mMMLB;
                                mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                                mTradeRecordZDWT.mMMLB = source.mMMLB;
                                mTradeRecordZDWTPC.mGDZH = source.mGDZH;
                                mTradeRecordZDWTPC.mXWH = source.mXWH;
                                mTradeRecordZDWTPC.mSJType = source.mSJType;
                                mTradeRecordZDWT.mGDZH = source.mGDZH;
                                mTradeRecordZDWT.mXWH = source.mXWH;
                                mTradeRecordZDWT.mSJType = source.mSJType;
                            }
                        }else{
                            // Markets without that support put every matching holding into the
                            // plain close part.
                            bDuo = PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                            mTradeRecordZDWTPC.mWTPrice = source.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                            value = holdRecord.getAsString(PbSTEPDefine.STEP_KYSL);
                            if (value.equalsIgnoreCase("-99999999")) {
                                int originalHoldNum = 0;
                                int djsl =PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketCode,bDuo, originalHoldNum);
                                int limitHoldNum = (int)PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_DQSL))-djsl;
                                if (limitHoldNum <0) {
                                    limitHoldNum = 0;
                                }
                                value = PbSTD.IntToString(limitHoldNum);
                            }
                            pcNum = (int)PbSTD.StringToValue(value);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = source.mMMLB;
                            mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                            mTradeRecordZDWT.mMMLB = source.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = source.mGDZH;
                            mTradeRecordZDWTPC.mXWH = source.mXWH;
                            mTradeRecordZDWTPC.mSJType = source.mSJType;
                            mTradeRecordZDWT.mGDZH = source.mGDZH;
                            mTradeRecordZDWT.mXWH = source.mXWH;
                            mTradeRecordZDWT.mSJType =source.mSJType;
                        }
                        bFound =true;
                    }
                }
                // No matching holding: the whole order is an open part with the order's own flags.
                if(!bFound){//没有匹配项,则开仓
                    mTradeRecordZDWT.mStockCode = source.mStockCode;
                    mTradeRecordZDWT.mMarketCode = source.mMarketCode;
                    mTradeRecordZDWT.mWTSL = source.mWTSL;
                    mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                    mTradeRecordZDWT.mMMLB = source.mMMLB;
                    mTradeRecordZDWT.mGDZH = source.mGDZH;
                    mTradeRecordZDWT.mXWH = source.mXWH;
                    mTradeRecordZDWT.mSJType = source.mSJType;
                }
        }

        // Allocation order is close-today, then close, then open. Example: 10 lots with 3
        // close-today and 4 close gives 3, 4 and 3 open; 5 lots gives 3 close-today and 2 close; 2
        // lots gives 2 close-today and nothing else.
        int totalCount = (int) PbSTD.StringToValue(source.mWTSL);
        int originCount = 0, newCount = 0;
        if (totalCount >= (pjhyNum + pcNum)) {
            originCount = pcNum;
            newCount = pjhyNum;
        } else if (totalCount > pjhyNum) {
            originCount = totalCount - pjhyNum;
            newCount = pjhyNum;
        } else {
            newCount = totalCount;

        }
        // The open part is never negative, because originCount + newCount never exceeds
        // totalCount in any branch above.
        zdNum = totalCount - originCount - newCount;
        // Only the quantities are written here; the other fields of a part were set only when a
        // matching holding of that kind was found.
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(newCount);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(originCount);
        mTradeRecordZDWT.mWTSL = String.valueOf(zdNum);

    }

    /**
     * 按持仓把委托数量拆分为平今、平仓和开仓三部分
     */
    private void splitRecordByHold(PbTradeLocalRecord source) {
        // Same split as splitSpotRecordByHold, except that close-today support is asked of the
        // trade market through IsTradeMarketSupportPingJin and the close-today flag is read from
        // STEP_CCRQ.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        int pjhyNum = 0;
        int pcNum = 0;
        int zdNum = 0;
        if (holdStockSnapshot != null) {
            //遍历查询持仓数据
            JSONObject holdStock = holdStockSnapshot;
            JSONArray holdArray = (JSONArray) holdStock.get("data");
            if (holdArray == null) {
                //无持仓合约
                mTradeRecordZDWT.mStockCode = source.mStockCode;
                mTradeRecordZDWT.mMarketCode = source.mMarketCode;
                mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                mTradeRecordZDWT.mMMLB = source.mMMLB;
                mTradeRecordZDWT.mGDZH = source.mGDZH;
                mTradeRecordZDWT.mXWH = source.mXWH;
                mTradeRecordZDWT.mSJType = source.mSJType;
                mTradeRecordZDWT.mWTSL = source.mWTSL;
                return;
            }

            boolean bFound = false;
            for (int n = 0; n < holdArray.size(); n++) {
                JSONObject holdRecord = (JSONObject) holdArray.get(n);
                String contractID = holdRecord.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode = holdRecord.getAsString(PbSTEPDefine.STEP_SCDM);
                String direction = holdRecord.getAsString(PbSTEPDefine.STEP_MMLB);
                // A sell ('1') matches holdings with direction '0' and a buy matches '1', as in
                // the spot split.
                int key = source.mMMLB == '1' ? '0' : '1';
                if (source.mStockCode.equalsIgnoreCase(contractID) && source.mMarketCode.equalsIgnoreCase(marketCode) && key == direction.charAt(0)) {
                    mTradeRecordZDWTPJ.mStockCode = contractID;
                    mTradeRecordZDWTPJ.mMarketCode = marketCode;
                    mTradeRecordZDWTPC.mStockCode = contractID;
                    mTradeRecordZDWTPC.mMarketCode = marketCode;
                    mTradeRecordZDWT.mStockCode = contractID;
                    mTradeRecordZDWT.mMarketCode = marketCode;
                    String value;
                    boolean bDuo;

                    if (PbTradeData.IsTradeMarketSupportPingJin(source.mMarketCode)) {
                        // Only a value starting with '1' takes the close-today branch; a missing
                        // value defaults to '2' and counts as a plain close.
                        String jzPcFlag = holdRecord.getAsString(PbSTEPDefine.STEP_CCRQ);
                        char jzPcFlagCode = '2';
                        if (jzPcFlag != null) {
                            jzPcFlagCode = jzPcFlag.charAt(0);
                        }

                        if (jzPcFlagCode != '2' && jzPcFlagCode == '1') {
                            bDuo = PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                            mTradeRecordZDWTPJ.mWTPrice = source.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                            value = holdRecord.getAsString(PbSTEPDefine.STEP_KYSL);
                            if (value.equalsIgnoreCase("-99999999")) {
                                int originalHoldNum = 0;
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketCode, bDuo, originalHoldNum);
                                int limitHoldNum = (int) PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_DQSL)) - djsl;
                                if (limitHoldNum < 0) {
                                    limitHoldNum = 0;
                                }
                                value = PbSTD.IntToString(limitHoldNum);
                            }
                            // The available quantity, derived as in the spot split when it is
                            // -99999999, becomes the close-today count.
                            pjhyNum = (int) PbSTD.StringToValue(value);
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = source.mMMLB;
                            mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                            mTradeRecordZDWT.mMMLB = source.mMMLB;
                            mTradeRecordZDWTPJ.mGDZH = source.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = source.mXWH;
                            mTradeRecordZDWTPJ.mSJType = source.mSJType;
                            mTradeRecordZDWT.mGDZH = source.mGDZH;
                            mTradeRecordZDWT.mXWH = source.mXWH;
                            mTradeRecordZDWT.mSJType = source.mSJType;
                        } else {
                            bDuo = PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                            mTradeRecordZDWTPC.mWTPrice = source.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                            value = holdRecord.getAsString(PbSTEPDefine.STEP_KYSL);
                            if (value.equalsIgnoreCase("-99999999")) {
                                int originalHoldNum = 0;
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketCode, bDuo, originalHoldNum);
                                int limitHoldNum = (int) PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_DQSL)) - djsl;
                                if (limitHoldNum < 0) {
                                    limitHoldNum = 0;
                                }
                                value = PbSTD.IntToString(limitHoldNum);
                            }
                            pcNum = (int) PbSTD.StringToValue(value);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = source.mMMLB;
                            mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                            mTradeRecordZDWT.mMMLB = source.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = source.mGDZH;
                            mTradeRecordZDWTPC.mXWH = source.mXWH;
                            mTradeRecordZDWTPC.mSJType = source.mSJType;
                            mTradeRecordZDWT.mGDZH = source.mGDZH;
                            mTradeRecordZDWT.mXWH = source.mXWH;
                            mTradeRecordZDWT.mSJType = source.mSJType;
                        }
                    } else {
                        bDuo = PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                        mTradeRecordZDWTPC.mWTPrice = source.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                        value = holdRecord.getAsString(PbSTEPDefine.STEP_KYSL);
                        if (value.equalsIgnoreCase("-99999999")) {
                            int originalHoldNum = 0;
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketCode, bDuo, originalHoldNum);
                            int limitHoldNum = (int) PbSTD.StringToValue(holdRecord.getAsString(PbSTEPDefine.STEP_DQSL)) - djsl;
                            if (limitHoldNum < 0) {
                                limitHoldNum = 0;
                            }
                            value = PbSTD.IntToString(limitHoldNum);
                        }
                        pcNum = (int) PbSTD.StringToValue(value);
                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = source.mMMLB;
                        mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                        mTradeRecordZDWT.mMMLB = source.mMMLB;
                        mTradeRecordZDWTPC.mGDZH = source.mGDZH;
                        mTradeRecordZDWTPC.mXWH = source.mXWH;
                        mTradeRecordZDWTPC.mSJType = source.mSJType;
                        mTradeRecordZDWT.mGDZH = source.mGDZH;
                        mTradeRecordZDWT.mXWH = source.mXWH;
                        mTradeRecordZDWT.mSJType = source.mSJType;
                    }
                    bFound = true;
                }
            }
            // No matching holding: the whole order is an open part.
            if (!bFound) {//没有匹配项,则开仓
                mTradeRecordZDWT.mStockCode = source.mStockCode;
                mTradeRecordZDWT.mMarketCode = source.mMarketCode;
                mTradeRecordZDWT.mWTSL = source.mWTSL;
                mTradeRecordZDWT.mWTPrice = source.mWTPrice;
                mTradeRecordZDWT.mKPBZ = source.mKPBZ;
                mTradeRecordZDWT.mMMLB = source.mMMLB;
                mTradeRecordZDWT.mGDZH = source.mGDZH;
                mTradeRecordZDWT.mXWH = source.mXWH;
                mTradeRecordZDWT.mSJType = source.mSJType;
            }
        }

        // Same allocation as the spot split. Example: 6 lots with no close-today and 10 close
        // gives 6 close and 0 open.
        int totalCount = (int) PbSTD.StringToValue(source.mWTSL);
        int originCount = 0, newCount = 0;
        if (totalCount >= (pjhyNum + pcNum)) {
            originCount = pcNum;
            newCount = pjhyNum;
        } else if (totalCount > pjhyNum) {
            originCount = totalCount - pjhyNum;
            newCount = pjhyNum;
        } else {
            newCount = totalCount;

        }
        zdNum = totalCount - originCount - newCount;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(newCount);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(originCount);
        mTradeRecordZDWT.mWTSL = String.valueOf(zdNum);

    }

    /**
     * 提交一条本地委托记录，超过拆单数量时分批委托
     */
    private void submitLocalRecord(PbTradeLocalRecord source) {
        // Sends one part of a split order. The chunk size comes from the stock's derived login
        // type and is unboxed, so that entry must exist; the cid passed is -1 and code lookups use
        // the current trade data.
        String tradeLoginType = PbDataTools.getTradeLoginType(
                stockRecord.MarketID, stockRecord.GroupFlag);
        int chaidanNum = chaidanNumMap.get(tradeLoginType).intValue();
        int totalNum = PbSTD.StringToInt(source.mWTSL);

        String marketString = PbTradeData.GetTradeMarketFromHQMarket(
                stockRecord.MarketID, stockRecord.GroupOffset);
        String tradeCode = PbJYDataManager.getInstance()
                .getCurrentTradeData()
                .GetTradeCodeFromHQCode(stockRecord.ContractID,
                        stockRecord.ExchContractID, stockRecord.MarketID);

        // An empty trade code stops this part with an alert; the other parts of the same
        // confirmation are still handled by their own calls.
        if (TextUtils.isEmpty(tradeCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder().setMsg("该合约暂不支持交易").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", v -> {
                    }).show();
            return;
        }

        // Local records always go with TC_GFD and VC_AV; the FOK key does not change them here.
        char tc = PbJYDefine.POBO_TRADE_TC_GFD;
        char vc = PbJYDefine.POBO_TRADE_VC_AV;

        // A local record is split into chunks of chaidanNum when that size is positive and below
        // the record's quantity. Otherwise it goes out as one request. Either way it is sent on
        // SPLIT_SENDER, which sleeps m_wtIntervalTime after each chunk, so the confirming click
        // returns at once and the records of one order still go out in the order submitted.
        if (chaidanNum > 0 && chaidanNum < totalNum) {

            // Each chunk's request number is registered only with PbQuickTradeManager, not added
            // to mWTRequestCodeArray.
            SPLIT_SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    // The loop sends full chunks while more than one chunk remains and the rest
                    // last. Example: 25 with size 10 sends 10, 10 and 5, pausing after each.
                    int remainNum = totalNum;
                    while (remainNum > 0) {
                        int chaidanVolume = 0;
                        if (remainNum > chaidanNum) {
                            chaidanVolume = chaidanNum;
                        } else {
                            chaidanVolume = remainNum;
                        }
                        remainNum = remainNum - chaidanVolume;

                        String volume_str = PbSTD.IntToString(chaidanVolume);

                        int requestCode = PbJYDataManager.getInstance().Request_WT(-1,
                                pageIdTop, pageIdAux, marketString, tradeCode,
                                source.mMMLB, source.mKPBZ, volume_str, wtPrice,
                                source.mGDZH, source.mXWH, source.mBDFlag,
                                source.mSJType, '2',
                                tc, vc, '1', // tb
                                "0", // expDate
                                "4");
                        PbRequestItem item = new PbRequestItem(requestCode, tradeLoginType);
                        PbQuickTradeManager.getInstance().addReqItem(item);
                        try {
                            Thread.sleep(PbJYDataManager.getInstance()
                                    .getCurrentTradeData().m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else {
            // Even a single request goes through the executor, which keeps it behind chunks from
            // an earlier part of the same confirmation. Example: close-today 25 with size 10, then
            // close 4, sends 10, 10, 5 and then 4, in that order.
            SPLIT_SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    int requestCode = PbJYDataManager.getInstance().Request_WT(-1,
                            pageIdTop, pageIdAux, marketString, tradeCode,
                            source.mMMLB, source.mKPBZ, source.mWTSL,
                            source.mWTPrice, source.mGDZH, source.mXWH,
                            source.mBDFlag, source.mSJType,
                            '2', tc, vc,
                            '1', // tb
                            "0", // expDate
                            "4");
                    PbRequestItem item = new PbRequestItem(requestCode, tradeLoginType);
                    PbQuickTradeManager.getInstance().addReqItem(item);
                }
            });
        }
    }

    /**
     * Shows the confirmation for the split parts with a nonzero quantity: type collects bit 4 for
     * close-today, 2 for close and 1 for open, num counts them, and both decide the layout and
     * which records the accept button submits; with num 0 nothing is shown.
     */
    private void showSplitConfirm(PbTradeLocalRecord source, String tradeLoginType) {
        // Countdown seconds: 10 unless the login type has a stored value; 0 or less leaves the
        // reminder off.
        int timeReminder = 10;
        if (tradeLoginType != null) {
            Integer timeR = zdcdTimeMap.get(tradeLoginType);
            if (timeR != null) {
                timeReminder = timeR;
            }
        }

        String jylxString = "";
        String jylxString_fs = "";
        String jylxString_zd = "";
        // Holders for the parts chosen in the two- and one-part layouts; the first shown part is
        // copied into fenshu and the second into zhidan.
        PbTradeLocalRecord fenshuTradeRecord = new PbTradeLocalRecord();
        PbTradeLocalRecord zhidanTradeRecord = new PbTradeLocalRecord();
        byte type = 0;
        int num = 0;
        // Quantities are parsed from the parts' text, so the counts follow what the split wrote.
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
            type |= 0x4;
            num++;
        }
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
            type |= 0x2;
            num++;
        }
        if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
            type |= 0x1;
            num++;
        }

        // All three parts: accept submits close-today, close and open, in that order.
        if (num == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                jylxString = "买入平今";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                jylxString = "卖出平今";
            }
            if (mTradeRecordZDWTPC.mMMLB == '0') {
                jylxString_fs = "买入平仓(自动)";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                jylxString_fs = "卖出平仓(自动)";
            }
            if (mTradeRecordZDWT.mMMLB == '0') {
                jylxString_zd = "买入开仓(自动)";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                jylxString_zd = "卖出开仓(自动)";
            }

            if (timeReminder > 0) {
                alertDialog.setTimeReminder(PbSTD.IntToString(timeReminder));
            }

            // Under isWPLogin one summary line is shown: the label cut to its first two
            // characters, the close-today price and the sum of the three quantities. Example: 卖出平今
            // becomes 卖出, and 2, 3 and 5 lots show as 10.
            if (PbGlobalData.getInstance().isWPLogin()) {
                jylxString = jylxString.substring(0, 2);
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(
                                stockRecord.ContractName,
                                stockRecord.ExchContractID,
                                mTradeRecordZDWTPJ.mWTPrice,
                                PbSTD.IntToString(PbSTD.StringToInt(mTradeRecordZDWT.mWTSL) + PbSTD.StringToInt(mTradeRecordZDWTPC.mWTSL) + PbSTD.StringToInt(mTradeRecordZDWTPJ.mWTSL)), null)
                        .setOptionJYLX(jylxString).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                                submitLocalRecord(mTradeRecordZDWTPJ);
                                submitLocalRecord(mTradeRecordZDWTPC);
                                submitLocalRecord(mTradeRecordZDWT);
                                MethodInfo.onClickEventEnd();

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                        .show();
            } else {
                // Otherwise each part gets its own line with its own price, quantity and label.
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(
                                stockRecord.ContractName,
                                stockRecord.ExchContractID,
                                mTradeRecordZDWTPJ.mWTPrice,
                                mTradeRecordZDWTPJ.mWTSL, null)
                        .setOptionJYLX(jylxString).setKJFS()
                        .setOptionInfo_fs(
                                stockRecord.ContractName,
                                stockRecord.ExchContractID,
                                mTradeRecordZDWTPC.mWTPrice,
                                mTradeRecordZDWTPC.mWTSL)
                        .setOptionJYLX_fs(jylxString_fs)
                        .setKJZD()
                        .setOptionInfo_zd(
                                stockRecord.ContractName,
                                stockRecord.ExchContractID,
                                mTradeRecordZDWT.mWTPrice,
                                mTradeRecordZDWT.mWTSL)
                        .setOptionJYLX_zd(jylxString_zd)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                                submitLocalRecord(mTradeRecordZDWTPJ);
                                submitLocalRecord(mTradeRecordZDWTPC);
                                submitLocalRecord(mTradeRecordZDWT);
                                MethodInfo.onClickEventEnd();

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                        .show();
            }
        }
        if (num == 2) {


            // Two parts, chosen by type: 6 is close-today with close, 5 close-today with open, 3
            // close with open, and the first is submitted before the second. Example: 4
            // close-today and 6 open give type 5.
            fenshuTradeRecord.clear();
            zhidanTradeRecord.clear();
            if (type == 0x6) {//平今和平仓
                fenshuTradeRecord.copy(mTradeRecordZDWTPJ);
                zhidanTradeRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jylxString = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jylxString = "卖出平今";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jylxString_fs = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jylxString_fs = "卖出平仓(自动)";
                }
            } else if (type == 0x5) {//平今和开仓
                fenshuTradeRecord.copy(mTradeRecordZDWTPJ);
                zhidanTradeRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jylxString = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jylxString = "卖出平今";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    jylxString_fs = "买入开仓(自动)";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jylxString_fs = "卖出开仓(自动)";
                }
            } else if (type == 0x3) {//平仓和开仓
                fenshuTradeRecord.copy(mTradeRecordZDWTPC);
                zhidanTradeRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jylxString = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jylxString = "卖出平仓(自动)";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    jylxString_fs = "买入开仓(自动)";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jylxString_fs = "卖出开仓(自动)";
                }
            }

            if (timeReminder > 0) {
                alertDialog.setTimeReminder(PbSTD.IntToString(timeReminder));
            }
            // The same two-character label and summed quantity under isWPLogin, using the first
            // part's price.
            if (PbGlobalData.getInstance().isWPLogin()) {
                jylxString = jylxString.substring(0, 2);
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(
                                stockRecord.ContractName,
                                stockRecord.ExchContractID,
                                fenshuTradeRecord.mWTPrice,
                                PbSTD.IntToString(PbSTD.StringToInt(fenshuTradeRecord.mWTSL) + PbSTD.StringToInt(zhidanTradeRecord.mWTSL)), null)
                        .setOptionJYLX(jylxString).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                                submitLocalRecord(fenshuTradeRecord);
                                submitLocalRecord(zhidanTradeRecord);

                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                        .show();
            } else {
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(
                                stockRecord.ContractName,
                                stockRecord.ExchContractID,
                                fenshuTradeRecord.mWTPrice,
                                fenshuTradeRecord.mWTSL, null)
                        .setOptionJYLX(jylxString)
                        .setKJFS()
                        .setOptionInfo_fs(
                                stockRecord.ContractName,
                                stockRecord.ExchContractID,
                                zhidanTradeRecord.mWTPrice,
                                zhidanTradeRecord.mWTSL)
                        .setOptionJYLX_fs(jylxString_fs)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                                submitLocalRecord(fenshuTradeRecord);
                                submitLocalRecord(zhidanTradeRecord);
                                MethodInfo.onClickEventEnd();

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                        .show();
            }
        }
        // One part: type 4, 2 or 1 picks close-today, close or open.
        if (num == 1) {
            fenshuTradeRecord.clear();
            if (type == 0x4) {//平今
                fenshuTradeRecord.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    jylxString = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    jylxString = "卖出平今";
                }
            } else if (type == 0x2) {//平仓
                fenshuTradeRecord.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    jylxString = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    jylxString = "卖出平仓(自动)";
                }
            } else if (type == 0x1) {//开仓
                fenshuTradeRecord.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    jylxString = "买入开仓(自动)";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    jylxString = "卖出开仓(自动)";
                }
            }

            // The label is cut to its first two characters here as well under isWPLogin.
            if(PbGlobalData.getInstance().isWPLogin()){
                jylxString = jylxString.substring(0, 2);
            }

            if (timeReminder > 0) {
                alertDialog.setTimeReminder(PbSTD.IntToString(timeReminder));
            }
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(
                            stockRecord.ContractName,
                            stockRecord.ExchContractID,
                            fenshuTradeRecord.mWTPrice,
                            fenshuTradeRecord.mWTSL, null).setOptionJYLX(jylxString)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                            submitLocalRecord(fenshuTradeRecord);

                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbQuickTradeDialog.class);
                    MethodInfo.onClickEventEnd();
                }
            })
                    .show();
        }


    }

    /**
     * Walks today's orders and, for each one whose entrust number is in PbQuickTradeManager's
     * auto-cancel list and whose contract equals contractCode, checks its status; a succeeded
     * trade clears the item's isZDCD flag. It returns true only when the list is empty right after
     * such a mark, otherwise false.
     */
    public boolean refreshPCRecordStatus() {
        // Returns at once when nothing waits for automatic cancellation.
        if (PbQuickTradeManager.getInstance().mZDCDArrays.size() == 0) {
            return false;
        }
        // Today's orders are read from the current trade data; a missing object or data array also
        // gives false.
        JSONObject answers = PbJYDataManager.getInstance()
                .getCurrentTradeData().GetDRWT();
        if (answers == null)
            return false;

        JSONArray answerArrays = (JSONArray) answers.get("data");
        if (answerArrays == null)
            return false;

        for (int i = 0; i < answerArrays.size(); i++) {
            JSONObject d = (JSONObject) answerArrays.get(i);

            String wtbh = d.getAsString(PbSTEPDefine.STEP_WTBH);
            String contractCode = d.getAsString(PbSTEPDefine.STEP_HYDM);
            // A fresh iterator per order; only the first matching item is handled because the
            // inner loop breaks on a match.
            ListIterator<PbEntrustNum> iterator = PbQuickTradeManager
                    .getInstance().mZDCDArrays.listIterator();
            while (iterator.hasNext()) {
                PbEntrustNum item = iterator.next();
                if (wtbh.equals(item.wtbh)
                        && contractCode.equals(this.contractCode)) {

                    String cwdm = "";
                    cwdm = d.getAsString(PbSTEPDefine.STEP_WTZT);

                    if (PbDataTools.isTradeSucceed(cwdm)) {
                        item.isZDCD = false;
                        if (PbQuickTradeManager.getInstance().mZDCDArrays
                                .size() == 0) {
                            return true;
                        }
                    } else {
                        PbDataTools.isCDStatusEnabled(cwdm);
                    }
                    break;
                }
            }
        }
        return false;
    }

    public void setZDCDState(boolean b) {
        this.zdcdState = b;
    }

    public boolean getZDCDState() {
        return this.zdcdState;
    }

    /**
     * Click targets of the shared listeners PbQuickTradeNoOpClickListenerA and
     * PbQuickTradeNoOpClickListenerB: the tap is only reported, nothing else is done.
     */
    static void noOpHandlerA(View v) {
    }

    static void noOpHandlerB(View v) {
    }
}
