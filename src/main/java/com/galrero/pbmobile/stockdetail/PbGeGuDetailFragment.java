/*
 * Shows one instrument's detail page: a colored quote header, a chart area that flips between the
 * intraday trend, the five-day trend and K-line cycles, a lower panel of deals, order book or
 * news, and trade and watch-list buttons. initView must run first, because initData2 creates
 * hqModule, mRequestCode and the data lists that every request and reply uses. Each request saves
 * its number in a slot of mRequestCode, and the handler matches replies by slot and function
 * number, then fills the lists and redraws. Pushes replace the PbStockRecord and feed the
 * setOptionData methods, which append or update the newest point, deal or bar.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbDetailBottomMenuItem;
import com.galrero.pbmobile.customui.PbDetailBottomMenuWindow;
import com.galrero.pbmobile.customui.PbGgMxView;
import com.galrero.pbmobile.customui.PbGgPanKouView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.PbShareButton;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 个股详情界面（Tab）
 */

@Instrumented
public class PbGeGuDetailFragment extends PbBaseFragment
        implements DialogInterface.OnDismissListener,
        View.OnClickListener,
        View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener,
        PbDetailBottomMenuWindow.BottomMenuClickCallback,
        PbOnDrawerListener, PbOnThemeChangedListener {
    private static final String TAG = "PbGeGuDetailFragment";
    // 当K线类型发生改变时需要等待几个数据回来才给刷新时分别对应的bit位标识
    private static final int FLAG_KLINE_LOADED = 1;
    /**
     * Bit set once today's trend has been folded into minute K-lines by one of the merge methods
     * in the trend-reply branch of the handler.
     */
    private static final int FLAG_TREND_MERGED = 16;
    /**
     * Equals FLAG_KLINE_LOADED | FLAG_TREND_MERGED, 1 | 16 = 17. klineFlags matches it only after
     * both the history reply and the trend merge have arrived since requestHistory reset the flags
     * to 0, and the push handler waits for this before it updates minute bars. Example: the reset
     * gives 0, the history reply gives 1, and the trend reply gives 17.
     */
    private static final int FLAG_MINUTE_KLINE = 17;

    /**
     * Message code that the news loader and filter post. In handleMessage its case falls through
     * into the data-reply case, where the empty bundle makes every value read there default to 0.
     */
    protected static final int REFRESH_UI = -1;
    /**
     * Value that requestHistory resets klineFlags to, so fresh replies must set the bits again.
     */
    private static final int SWITCH_NONE = 0;

    /**
     * Suffix for the minute labels. formatKLineUnit builds "15" plus this suffix, and every chart
     * tab other than the more-K-line one resets that radio's text to it.
     */
    public static final String KLINE_UNIT = "分钟";

    private static final int MIN_VISIBLE_ROWS = 3;
    private static final int ROW_SPACING = 10;

    /**
     * Compared with resultCode in onActivityResult, so the landscape screen must return 1 for the
     * K-line indicators to refresh and the chart type to sync back.
     */
    private static final int RESULT_OK = 1;
    private static final int RESULT_CANCEL = 2;
    /**
     * Parallel arrays for the bottom popup menu, matched by index. With this single entry,
     * menuCount is 1 and the text is "删自选", so the watch-list button adds or deletes directly
     * instead of opening the popup. The id 100 is the case that onBottomMenuItemClick handles.
     */
    private static final String[] bottomMenuTexts = { "删自选"};
    private static final int[] bottomMenuIds = { 100};
    private static final int[] bottomMenuIcons = {PbContractDetailUtil.getDeleteSelfBtnResId()};
    public static final int TOUCH_MODE_ZOOM = 1;// 缩放（k线）
    public static final int TOUCH_MODE_LONG_PRESS = 2;// 十字架（k线）
    public static final int TOUCH_MODE_SCROLL = 3;// 滑动（k线）
    /**
     * Static, so one value is shared by every instance. -1 marks no active gesture after a zoom
     * ends or a tap dismisses the crosshair, and both onTouch and the gesture listener read and
     * write it.
     */
    public static int touch_mode;
    /**
     * Number of deal rows that fit below the header, computed once by initRowCount.
     * requestTrendFive asks for one more than this, and getGeguDealList is given it as the row
     * count.
     */
    int visibleRowCount;

    /**
     * 头部显示布局
     */
    // UI部件
    private View rootView;
    /**
     * The host activity, cast in onAttach. Each refreshed record from a push is handed to it.
     */
    private PbOnStockDetailFragmentListener stockDetailListener;
    /**
     * Both ids are set to the stock-detail page id in initData2 and are passed with every quote,
     * watch-list and history request.
     */
    private int queryModuleId;
    private int subscribeModuleId;
    /**
     * Filled by queryModule in initData2. Its mModuleObj is cast to PbHQService for every request,
     * and most request methods skip the call when it is null.
     */
    private PbModuleObject hqModule;
    private PbModuleObject selfStockModule;
    /**
     * Supplies the status-bar tint and the header background and text colors for the current
     * record.
     */
    private PbSystemBarEngine systemBarEngine;

    // 当前行情股票指针
    private PbStockRecord stockRecord;
    /**
     * Cached base info used by the turnover field and the order-book panel. bindQuoteFields fills
     * it lazily, and push replies and base-data replies replace it.
     */
    private PbStockBaseInfoRecord stockBaseInfo;

    // 行情推送位置显示
    private View middleTvsLayout;
    /**
     * Extra header block that the arrow shows or hides, tracked by isDropdownHidden.
     */
    private View middleTvsDropLayout;
    private TextView zdView;// 涨跌
    private TextView zdfView;// 涨跌幅%
    private TextView nowPriceView;// 最新
    private TextView highLabelView;// 最高
    private TextView lowLabelView;// 最低
    private TextView openLabelView;// 开盘
    private TextView highValueView;// 最高的值
    private TextView lowValueView;//最低的值
    private TextView openValueView;//开盘的值
    private PbAutoScaleTextView sellPriceView;//卖价的值
    private PbAutoScaleTextView buyPriceView;//买价的值
    private PbAutoScaleTextView volumeView;//成交量的值
    private PbAutoScaleTextView sellVolumeView;//卖量的值
    private PbAutoScaleTextView buyVolumeView;//买量的值
    private PbAutoScaleTextView holdingView;//持仓量的值
    private PbAutoScaleTextView positionView;//仓差的值
    private PbAutoScaleTextView preOpenView;//今开的值
    private PbAutoScaleTextView prevCloseView;//昨收的值
    private PbAutoScaleTextView volumeTotalView;//成交量的值
    private PbAutoScaleTextView turnoverRateView;//换手率的值

    private TextView innerLabelView;//内盘
    private TextView outerLabelView;//外盘
    private TextView totalSellLabelView;//总手
    private TextView sellOneLabelView;//现手
    private TextView holdingLabel2View;//持仓量
    private TextView positionLabelView;//仓差

    private TextView innerValueView;//内盘的值
    private TextView outerValueView;//外盘的值
    private TextView totalSellValueView;//总手的值
    private TextView sellOneValueView;//现手的值
    private TextView holdingValueView;//持仓量的值
    private TextView positionValueView;//仓差的值

    private TextView sellPriceLabelView;//卖价
    private TextView buyPriceLabelView;//买价
    private TextView volumeLabelView;//成交量
    private TextView holdingLabelView;//持仓量
    private TextView preOpenLabelView;//今开
    private TextView prevCloseLabelView;//昨收
    private TextView volumeTotalLabelView;//成交量
    private TextView turnoverLabelView;//换手率
    private ImageView dropdownArrow;//右上角下拉箭头
    private boolean isDropdownHidden = false;//右上角下拉元素是否隐藏

    private RadioButton fenshiRadio;
    private RadioButton fiveDayRadio;
    private RadioButton dayKLineRadio;
    private RadioButton weekKLineRadio;
    private RadioButton monthKLineRadio;
    /**
     * Touch target of the chart area. onTouch receives its events and passes each one on to the
     * gesture detector.
     */
    private FrameLayout trendKlineFrame;
    /**
     * Holds a single chart at a time. showChartView adds the new one, flips to it and removes the
     * old child at index 0.
     */
    private ViewFlipper chartFlipper;
    private RadioButton oneMinuteRadio; //1分钟下拉框
    /**
     * Both the popup and its adapter are rebuilt each time showMoreKLinePopup runs.
     */
    private PbMoreKLinePopWindow moreKLinePopWindow; //弹出更多K线按钮
    private PbKLinePopWindowAdapter kLinePopAdapter;//弹出窗体适配器

    private PbTrendLineView trendLineView;
    private PbKLineView kLineView;

    // 行情列表数据
    private PbGlobalData globalData;
    private ArrayList<PbTrendRecord> trendList; // 指向当前日交易时间的trend数据
    private ArrayList<PbTrendRecord> trendRecords; // 经过处理之后的呈现在主屏上的数据；
    // 是把开盘的第一个虚拟trend点和第二个点合并在一起了的；
    private ArrayList<ArrayList<PbTrendRecord>> fiveDayTrends;
    private ArrayList<Integer> fiveDayDates;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbKLineRecord> klineList; // 日线数据，当occurMin为1的时候，为一分钟数据
    private ArrayList<PbKLineRecord> weekKlineList; // 周线数据 当请求的为周线时，保存到这里
    private ArrayList<PbKLineRecord> monthKlineList; // 月线数据 当请求的为月线时，保存到这里
    private ArrayList<PbKLineRecord> minKlineList; // 分钟线数据
    /**
     * Bars that mergeByCycle builds from today's trend for the multi-minute cycles. mergeMinKline
     * appends them to minKlineList.
     */
    private ArrayList<PbKLineRecord> cycleKlineList; // 周期线数据

    // 网络请求相关成员
    public int[] mRequestCode;
    private int viewType = PbViewTools.VIEW_TRENDLINE; // 当前现实的是哪类图形
    private int klineFlags = SWITCH_NONE; // 当K线类型发生改变时需要等待几个数据回来才给刷新时使用的标识
    /************** 日K周期： **************/
    String[] klineUnits = new String[]{"1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    int[] klineCycles = new int[]{6, 7, 8, 9, 10, 11, 12, 13};
    /************** 日K周期end ************/
    private int klineCount = 0;// 当前一分钟k线中有多少梯度闭合的k线

    /**
     * Lower-panel index that switchPanel compares against, so choosing the same tab again does
     * nothing. stateOne follows the view actually shown in newsFlipper, and the handler reads
     * stateOne; the web page, index 3, changes only this field.
     */
    public int mViewSwitcherIndex = 0;
    private int stateOne = 0; // 0:明细；1:盘口；2:新闻；

    public RadioGroup mRgTrendKline;

    // 底部按钮
    private RelativeLayout fenshiLayout; // 操作按钮布局
    private View bottomBarLayout;
    private View newsContainer; // 新闻资讯主体布局
    private Button buyButton;
    private Button sellButton;
    private Button addSelfButton;
    private Button tradeButton;
    private AppBarLayout appBarLayout;
    private View detailRoot; // 详情整个View对象
    private NestedScrollView newsScrollView;
    /**
     * Last root height seen by the layout listener. The chart is resized only when this value
     * changes.
     */
    private int detailHeight;
    private int reservedValue;
    private View scrollHintView;
    /**
     * Popup for the watch-list button. It is built in initBottomMenu on the multi-entry path, or
     * by showBottomMenu on first use.
     */
    private PbDetailBottomMenuWindow bottomMenuWindow;
    private ArrayList<PbDetailBottomMenuItem> bottomMenuItems;
    /**
     * Set to the number of menu ids in initBottomMenu; with the single entry it is 1.
     */
    private int menuCount;
    private boolean showTradeBar = true;//详情底部交易栏显示状态

    // 手势
    private GestureDetector gestureDetector;
    private boolean isLangFlagSet; // 标记是否禁用横屏切换
    /**
     * Finger distance when the second pointer went down. handleScale passes currentSpan minus this
     * value to the K-line view.
     */
    private float startSpan;
    private float currentSpan;
    /**
     * Created on first use and reused for later events.
     */
    private PointF touchPointA;
    private PointF touchPointB;
    /**
     * True while another page of older bars may be requested. It is set false when
     * requestKLineMore is triggered, and back to true when the reply lands or the call throws.
     */
    private boolean kLineDataPending = true; // k线数据请求相关标识

    // 侧滑菜单布局
    private PbBaseMenuViewHolder drawerMenuHolder;
    //判断是否是自选股
    private boolean isSelfStock;
    private RadioButton pankouRadio;
    private RadioButton mingxiRadio;
    private RadioButton xinwenRadio;
    private RadioButton ziliaoRadio;
    private PbGgMxView mxView;// 明细
    private PbQhDetailNewsView newsView;// 新闻和报告listview
    private PbGgPanKouView pankouView; // 盘口
    /**
     * Rows for the deals view, rebuilt from dealRecords with visibleRowCount as the row count.
     */
    private ArrayList<PbCJListData> dealListData;
    private ViewFlipper newsFlipper;
    private ArrayList<PbNews> newsList; // 新闻列表
    // 当前展示的新闻类型 0表示新闻，1表示公告
    private int newsTabIndex = 0;
    private RadioGroup newsRadioGroup; // 新闻 RadioGroup

    /**
     * Created on the first switch to panel 3 and reused after that.
     */
    private WebView f10WebView;
    private WebViewCliented f10WebClient;
    /**
     * Public static base of the web page path. switchPanel and resetBottomViewsData append the
     * market code, up to four leading characters of the contract id, and ".html".
     */
    public static String FTENURL = "https://f10.example/MobileF10/Futures/";
    private int reservedIndex1;
    private int reservedIndex2;
    private int reservedIndex3;
    private int reservedIndex4;
    private int reservedIndex5;
    private int reservedIndex6;

    /**
     * Copies the given record into the held one, creating the held record first when there is
     * none; a null argument keeps the old data. No views are redrawn here; it only scrolls the
     * news area to the top and expands the app bar.
     */
    public void updateStockData(PbStockRecord stock) {
        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }
        if (stock != null) {
            stockRecord.copyData(stock);
        }

        // 切换股票后滑到顶部
        if (newsScrollView != null) {
            newsScrollView.scrollTo(0, 0);
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Sets the watch-list icon and isSelfStock from PbSelfStockManager, re-requests the data for
     * the current chart, then refreshes the header, the trade buttons and the subscription. Called
     * from onResume when visible, from onHiddenChanged when shown, and from the push handler when
     * the latest record cannot be read.
     */
    @Override
    public void updateView() {
        // Same decision as initBottomMenu. With the single delete entry, a stock already in the
        // watch list shows the delete icon; on the other path it shows the more icon. A stock not
        // in the list, or no record, shows the add icon.
        if (menuCount == 1 && bottomMenuTexts[0].equals("删自选")) {
            if (stockRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
                    isSelfStock = true;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getDeleteSelfBtnResId());
                } else {
                    isSelfStock = false;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                isSelfStock = false;
                addSelfButton.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        } else {
            if (stockRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
                    isSelfStock = true;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getMoreBtnResId());
                } else {
                    isSelfStock = false;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                isSelfStock = false;
                addSelfButton.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        }
        // Minute charts request the history granularity they are built from: 1 and 3 minutes from
        // 1-minute data, 5, 10, 15 and 30 from 5-minute data, and 60, 120 and 240 from 60-minute
        // data. Example: a 15-minute chart asks for HQHD_MIN5.
        switch (viewType) {
            case PbViewTools.VIEW_TRENDLINE:
                requestTrend();
                requestTrendFive();
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                requestTrend();
                requestTrendFive();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                requestHistory(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                requestHistory(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                requestHistory(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                requestHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                requestHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                requestHistory(PbHQDef.HQHD_MIN60);
                break;
            default:
                break;
        }

        setFragmentData();
        isNeedShowFastTrade();

        // 订阅
        subscribeQuote();

    }

    /**
     * 界面初始化
     */
    @Override
    public View initView() {
        // initData2 runs before initViews because the views and requests use the lists and modules
        // it creates. setFragmentData returns at once while no record is set, and initRowCount
        // needs the attached activity for its display metrics.
        rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_gegu, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
        mBaseHandler = handler;
        initData2();
        initViews();
        setFragmentData();
        initRowCount();
        return rootView;
    }

    private void initRowCount() {
        visibleRowCount = computeRowCount();
    }

    /**
     * 设置个股详情banner数据
     */
    protected void setFragmentData() {
        // Returns when no record is set yet or the fragment is detached, because both the tint and
        // the header binding read the record and the activity.
        if (stockRecord == null || getActivity() == null) {
            return;
        }
        systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
        bindQuoteFields();
    }

    /**
     * Chart data is re-requested only while the fragment is visible, but base info is requested in
     * either case. requestBaseData itself returns when no record is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateView();
        }
        // 获取基础行情数据
        requestBaseData();

    }

    /**
     * Reads flags from the host activity's intent. hideflag "1" hides the trade bar and scroll
     * hint and clears showTradeBar, which stops initBottomBar and isNeedShowFastTrade from showing
     * the bar again. langflag "1" sets isLangFlagSet, which blocks landscape switching. This
     * method runs inside initTrendKlineViews, before the trend view is built and before
     * initBottomBar reads showTradeBar.
     */
    private void applyIntentFlags() {
        Intent intent = mActivity.getIntent();

        String hideflag = intent.getStringExtra("hideflag");
        if (!TextUtils.isEmpty(hideflag)) {
            if ("1".equals(hideflag)) {
                bottomBarLayout.setVisibility(View.GONE);
                scrollHintView.setVisibility(View.GONE);
                showTradeBar = false;
            }
        }

        String langFlag = intent.getStringExtra("langflag");
        if (!TextUtils.isEmpty(langFlag)) {
            if ("1".equals(langFlag)) {
                isLangFlagSet = true;
            }
        }

    }

    /**
     * Asks the quote service for the contract's base info. The request is an object whose array
     * holds one JSON string with the market and contract. The returned number goes to slot 4, and
     * the handler runs parseStockBaseInfo for a reply with that number.
     */
    private void requestBaseData() {
        if (stockRecord == null) {
            return;
        }

        PbJSONArray reqStockArray = new PbJSONArray();

        PbJSONObject stock = new PbJSONObject();

        stock.put("3", String.valueOf(stockRecord.MarketID), false);
        stock.put("4", String.valueOf(stockRecord.ContractID), false);

        reqStockArray.add(stock.getString());

        PbJSONObject reqData = new PbJSONObject();
        reqData.put("2", reqStockArray.getString(), true);

        String string = reqData.toJSONString();

        mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryBaseData(queryModuleId, subscribeModuleId, 2, string);
    }

    /**
     * 向服务器订阅
     */
    private void subscribeQuote() {
        // Subscribes to pushes for the current contract; the number goes to slot 1. Later updates
        // arrive as push messages. The subscription is renewed by updateView and when the quote
        // module reports it is ready.
        if (stockRecord == null) {
            return;
        }
        PbJSONArray request = new PbJSONArray();
        PbJSONObject content = new PbJSONObject();


        content.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        content.put("3", stockRecord.ContractID, false);

        request.add(content.getString());

        PbJSONObject param = new PbJSONObject();
        param.put("1", request.getString(), true);
        String jsonString = param.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(queryModuleId, subscribeModuleId, 0, jsonString);
        }
    }

    /**
     * Sets both module ids to this page and looks up the quote and watch-list modules. It takes
     * the chart and deal lists from PbGlobalData and clears them so a new page starts empty, then
     * creates the local lists and the gesture detector.
     */
    private void initData2() {
        queryModuleId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
        subscribeModuleId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;

        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        selfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModule);

        globalData = PbGlobalData.getInstance();
        // Ten slots, all 0 until a request fills them.
        mRequestCode = new int[10];

        trendList = globalData.getTrendDataArray();
        fiveDayTrends = globalData.getTrendDataArrayFive();
        fiveDayDates = globalData.getTrendDateFive();

        klineList = globalData.getKLineDataArray();
        weekKlineList = globalData.getKLineWeekArray();
        monthKlineList = globalData.getKLineMonthArray();
        minKlineList = globalData.getKLineMinArray();

        dealRecords = globalData.getDealDataArray();

        cycleKlineList = new ArrayList<>();

        isSelfStock = false;
        // Starts on the intraday trend, which matches the trend view that initTrendKlineViews puts
        // into the flipper.
        viewType = PbViewTools.VIEW_TRENDLINE;

        trendRecords = new ArrayList<PbTrendRecord>();

        dealRecords.clear();
        fiveDayTrends.clear();
        fiveDayDates.clear();
        trendList.clear();
        klineList.clear();
        weekKlineList.clear();
        monthKlineList.clear();
        minKlineList.clear();

        systemBarEngine = new PbSystemBarEngine(mActivity);

        dealListData = new ArrayList<PbCJListData>();
        mAllNewsList = new ArrayList<PbNews>();
        newsList = new ArrayList<PbNews>();

        // 统一注册手势
        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());
    }

    /**
     * Turns detector callbacks into chart actions. A tap clears the crosshair or is passed to the
     * K-line view, a double tap opens landscape, a long press shows the crosshair, and a
     * horizontal scroll pans the K-lines.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * Returns false in every branch. When the crosshair is up on a K-line chart, this tap only
         * removes the crosshair and sets touch_mode back to -1.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (touch_mode == TOUCH_MODE_LONG_PRESS && PbViewTools.isKLineViewType(viewType)) {
                handleLongPress(e, false);
                touch_mode = -1;
                return false;
            }

            if (!(PbViewTools.isKLineViewType(viewType))) {
                return false;
            }

            // The frame's top is handed over before the tap, so the K-line view handles the tap
            // with the frame's current position.
            kLineView.setKLineTop(trendKlineFrame.getTop());

            kLineView.onTouchLine(e);

            return false;
        }

        /**
         * Opens landscape unless langflag disabled it.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if (!isLangFlagSet) {
                openLandscape();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        /**
         * touch_mode is set before the crosshair is drawn, so onTouch sends later moves to
         * movePopInfo instead of starting a pan.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            touch_mode = TOUCH_MODE_LONG_PRESS;
            handleLongPress(e, true);

            super.onLongPress(e);
        }

        /**
         * Pans only when onTouch marked a scroll and the drag is mostly horizontal. Example:
         * distanceX 12 and distanceY 5 pans the bars, while 5 and 12 leaves the event to the
         * parent views.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // The intraday trend (2) and the five-day trend (20) do not scroll.
            if (touch_mode == TOUCH_MODE_SCROLL && viewType != PbViewTools.VIEW_TRENDLINE && viewType != PbViewTools.VIEW_TRENDLINE5) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // Keeps the parent views from taking over the horizontal drag.
                    kLineView.requestDisallowInterceptTouchEvent(true);
                    // When the view reports it has shown all loaded bars, one request for older
                    // bars is made. kLineDataPending blocks further requests until the reply
                    // resets it.
                    if (kLineView.mbKLineDataOver && kLineDataPending) {
                        kLineDataPending = false;
                        requestKLineMore();
                    }

                    kLineView.onScrollLine(e2.getY(), distanceX, distanceY);
                }

            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * 各项View初始化绑定
     */
    private void initViews() {
        // Views are bound in this order because applyIntentFlags, called from initTrendKlineViews,
        // settles showTradeBar before initBottomBar reads it.
        findMarketViews();
        initTrendKlineViews();

        initBottomBar();

        initNewsAndReportView();

        applyThemeColors();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // After a 100 ms delay the day-K radio is checked. This fires onCheckedChanged, which
            // switches the chart.
            boolean goToKline = bundle.getBoolean("goToKLine", false);
            if (goToKline) {
                handler.postDelayed(() -> selectRadioForType(PbViewTools.VIEW_KLINE_DAY), 100);
            }
        }
    }

    /**
     * Colors every themed area by its color key, and all chart and panel tabs share one
     * ColorStateList. onThemeChanged calls this method again.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_detail, "c_5_9");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");

        ColorStateList rbColor = PbThemeManager.getInstance().createColorStateList();

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_ll_fenshi, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(rbColor);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(rbColor);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(rbColor);
        ((RadioButton) rootView.findViewById(R.id.rb_week_kline)).setTextColor(rbColor);
        ((RadioButton) rootView.findViewById(R.id.rb_month_kline)).setTextColor(rbColor);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(rbColor);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_qhxh_news, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_gg_mingxi)).setTextColor(rbColor);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_pankou)).setTextColor(rbColor);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_xinwen)).setTextColor(rbColor);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_buttom_relayout, "c_3_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_2, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_6_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_1_5");

    }

    /**
     * Builds the lower panel. The news tab shows only when the news config allows it and is
     * relabeled "公告", the web tab is hidden, and clicking any tab collapses the app bar. The deals
     * view becomes the first flipper child, matching stateOne 0; the news view is created here but
     * added only when its tab is chosen.
     */
    public void initNewsAndReportView() {
        newsContainer = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        newsContainer.setVisibility(View.VISIBLE);

        newsRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gg_news);
        newsRadioGroup.setOnCheckedChangeListener(this);

        pankouRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_pankou);
        mingxiRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_mingxi);
        xinwenRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_xinwen);

        boolean bShow = PbGlobalData.getInstance().getHQNewsConfig();
        xinwenRadio.setVisibility(bShow ? View.VISIBLE : View.GONE);

        ziliaoRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_ziliao);

        pankouRadio.setVisibility(View.VISIBLE);
        mingxiRadio.setVisibility(View.VISIBLE);
        ziliaoRadio.setVisibility(View.GONE);

        mingxiRadio.setOnClickListener(v -> collapseAppBar());
        pankouRadio.setOnClickListener(v -> collapseAppBar());
        xinwenRadio.setOnClickListener(v -> collapseAppBar());
        xinwenRadio.setText("公告");

        newsFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);

        newsFlipper.setLongClickable(true);

        if (mxView == null) {
            mxView = new PbGgMxView(mActivity, true);
        }
        newsFlipper.addView(mxView);

        if (newsView == null) {
            newsView = new PbQhDetailNewsView(mActivity);
        }
    }

    /**
     * Click listeners are attached only when the trade bar is shown, and the trade button is
     * hidden in every case.
     */
    private void initBottomBar() {
        bottomBarLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        buyButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_sell);
        addSelfButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_add_zixuan);
        tradeButton = (Button) rootView.findViewById(R.id.btn_detail_buttom_trade);

        tradeButton.setBackgroundResource(PbContractDetailUtil.getTradeBtnResId());

        if (showTradeBar) {
            bottomBarLayout.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            sellButton.setVisibility(View.VISIBLE);
            addSelfButton.setVisibility(View.VISIBLE);

            buyButton.setOnClickListener(this);
            sellButton.setOnClickListener(this);
            addSelfButton.setOnClickListener(this);
            tradeButton.setOnClickListener(this);

            buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
            sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));

            initBottomMenu();

        } else {
            bottomBarLayout.setVisibility(View.GONE);

        }
        tradeButton.setVisibility(View.GONE);

    }

    /**
     * Picks the watch-list icon the same way updateView does. Popup items and the window are built
     * only when there is more than one menu entry, or when the single entry has another text. The
     * loop stops at the shorter of texts and ids, and bottomMenuIcons must be at least that long.
     */
    private void initBottomMenu() {
        menuCount = bottomMenuIds.length;
        if (menuCount == 1 && bottomMenuTexts[0].equals("删自选")) {
            if (stockRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
                    isSelfStock = true;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getDeleteSelfBtnResId());
                } else {
                    isSelfStock = false;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                isSelfStock = false;
                addSelfButton.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        } else {
            if (stockRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
                    isSelfStock = true;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getMoreBtnResId());
                } else {
                    isSelfStock = false;
                    addSelfButton.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                isSelfStock = false;
                addSelfButton.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
            bottomMenuItems = new ArrayList<>(bottomMenuTexts.length);
            for (int index = 0; index < bottomMenuTexts.length; index++) {
                if (index >= bottomMenuIds.length) {
                    break;
                }
                PbDetailBottomMenuItem item = new PbDetailBottomMenuItem();
                item.menuText = bottomMenuTexts[index];
                item.menuId = bottomMenuIds[index];
                item.menuBGId = R.drawable.pb_detail_bottom_menu_selector;
                item.menuLeftIconId = bottomMenuIcons[index];
                item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color18);
                item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_7));
                bottomMenuItems.add(item);
            }
            bottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, bottomMenuItems);
            bottomMenuWindow.setMenuClickCallback(this);

        }
    }

    /**
     * Maps the market to a product code, then shows buy and sell only when that product supports
     * trading and the trade bar is allowed. When no test matches, productID stays empty and that
     * empty value is what isTradeSupport receives. The trade button is hidden on every call.
     */
    public void isNeedShowFastTrade() {
        String productID = "";

        if (stockRecord == null) {
            return;
        }
        // The tests run in order and the first match wins, so a market accepted by several helpers
        // gets the earliest code.
        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            productID = "6";//期权
        } else if (PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)) {
            productID = "0";//证券
        } else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            productID = "10";//现货
        } else if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            productID = "7";//贵金属现货
        } else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            productID = "8";//期货
        }
        // 获取当前产品是否支持交易
        boolean isTradeSupport = PbGlobalData.getInstance().isTradeSupport(productID);
        if (showTradeBar) {
            bottomBarLayout.setVisibility(View.VISIBLE);
            addSelfButton.setVisibility(View.VISIBLE);
        }

        tradeButton.setVisibility(View.GONE);

        if (isTradeSupport && showTradeBar) {
            buyButton.setVisibility(View.VISIBLE);
            sellButton.setVisibility(View.VISIBLE);
        } else {
            buyButton.setVisibility(View.GONE);
            sellButton.setVisibility(View.GONE);
        }
    }

    /**
     * 行情数据位置绑定
     */
    private void findMarketViews() {
        middleTvsLayout = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        nowPriceView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_now_price);
        zdView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zd);
        zdfView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zdf);
        highLabelView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_name);
        lowLabelView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_name);
        openLabelView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_name);
        sellPriceLabelView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_name);
        buyPriceLabelView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
        volumeLabelView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_name);
        holdingLabelView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_name);
        preOpenLabelView = (TextView) rootView.findViewById(R.id.tv_detail_jinkai_name);
        prevCloseLabelView = (TextView) rootView.findViewById(R.id.tv_detail_zuoshou_name);
        volumeTotalLabelView = (TextView) rootView.findViewById(R.id.tv_detail_chengjiaoliang_name);
        turnoverLabelView = (TextView) rootView.findViewById(R.id.tv_detail_huanshoulv_name);

        dropdownArrow = (ImageView) rootView.findViewById(R.id.img_qhxh_detail_xiala);
        dropdownArrow.setOnClickListener(this);

        highValueView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        lowValueView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        openValueView = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_zhi);
        sellPriceView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
        sellVolumeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_sell_liang);
        buyPriceView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
        buyVolumeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buy_liang);
        volumeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_zhi);
        holdingView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
        positionView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cangcha);

        preOpenView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_jinkai);
        prevCloseView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_zuoshou);
        volumeTotalView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_chengjiaoliang);
        turnoverRateView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_huanshoulv);

        //右边下拉框
        middleTvsDropLayout = rootView.findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);
        innerLabelView = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_name);
        outerLabelView = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_name);
        totalSellLabelView = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_name);
        sellOneLabelView = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_name);
        holdingLabel2View = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_name);
        positionLabelView = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_name);

        innerValueView = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_zhi);
        outerValueView = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_zhi);
        totalSellValueView = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_zhi);
        sellOneValueView = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_zhi);
        holdingValueView = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_zhi);
        positionValueView = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_zhi);
    }

    /**
     * Fills the header from stockRecord. Each value view gets the text PbViewTools formats for a
     * numeric field id, the label views share one name color, and the value views get a color per
     * field. The host must be a PbMarketDetailActivity, since the last step casts to it to update
     * the subtitle.
     */
    private void bindQuoteFields() {
        middleTvsLayout.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));
        middleTvsDropLayout.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(stockRecord, 5));
        nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32));
        zdfView.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
        highValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 3));
        lowValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 4));
        openValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 2));
        sellPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
        sellVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord, 61));
        buyPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
        buyVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord, 60));
        holdingView.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
        positionView.setText(PbViewTools.getStringByFieldID(stockRecord, 306));
        preOpenView.setText(PbViewTools.getStringByFieldID(stockRecord, 2));
        prevCloseView.setText(PbViewTools.getStringByFieldID(stockRecord, 1));
        volumeTotalView.setText(PbViewTools.getStringByFieldID(stockRecord, 6));

        if (stockBaseInfo == null) {
            // A local of the same name. The field is set only when the lookup succeeds, so a
            // failed lookup is retried on the next refresh, and turnover may be formatted with a
            // null base info meanwhile.
            PbStockBaseInfoRecord stockBaseInfo = new PbStockBaseInfoRecord();
            if (PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(stockBaseInfo, stockRecord.MarketID, stockRecord.ContractID)) {
                this.stockBaseInfo = stockBaseInfo;
            }

        }

        turnoverRateView.setText(PbViewTools.getStringByFieldID(stockRecord, stockBaseInfo, 15));

        // 设置中间文字背景颜色
        highLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        lowLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        openLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        sellPriceLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        buyPriceLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        holdingLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        //刷新右边下拉框的值
        innerValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 62));
        outerValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 75));
        totalSellValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 6));
        sellOneValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 8));
        holdingValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
        positionValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 306));
        innerLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        outerLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        totalSellLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        sellOneLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        holdingLabel2View.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        positionLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        preOpenLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        prevCloseLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        volumeTotalLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        turnoverLabelView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        // 文字颜色变化
        nowPriceView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 5));
        zdView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 32));
        zdfView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 24));
        preOpenView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 2));
        prevCloseView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 1));
        volumeTotalView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 6));
        turnoverRateView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 15));

        ((PbMarketDetailActivity) getActivity()).updateSubTile(stockRecord);

    }

    /**
     * Binds the chart area and installs the tab, touch, layout and app-bar listeners. The intent
     * flags are applied before the trend view is built, so isLangFlagSet is known when the view
     * decides whether its landscape button works. The trend view becomes the first flipper child,
     * matching the starting viewType.
     */
    private void initTrendKlineViews() {
        detailRoot = rootView.findViewById(R.id.rl_qh_detail);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        newsScrollView = (NestedScrollView) rootView.findViewById(R.id.pb_hq_detail_news_scrollview);
        // 网络状态
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);

        newsContainer = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        newsContainer.setVisibility(View.VISIBLE);

        middleTvsLayout = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        scrollHintView = rootView.findViewById(R.id.ind_hq_detail_hint);
        applyScrollHintTheme();
        // 操作按钮
        fenshiLayout = (RelativeLayout) rootView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);

        bottomBarLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);

        fenshiRadio = (RadioButton) rootView.findViewById(R.id.rb_fenshi);
        fiveDayRadio = (RadioButton) rootView.findViewById(R.id.rb_fiveday);
        dayKLineRadio = (RadioButton) rootView.findViewById(R.id.rb_ri_kline);
        weekKLineRadio = (RadioButton) rootView.findViewById(R.id.rb_week_kline);
        monthKLineRadio = (RadioButton) rootView.findViewById(R.id.rb_month_kline);
        oneMinuteRadio = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        oneMinuteRadio.setOnClickListener(this);
        trendKlineFrame = (FrameLayout) rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        trendKlineFrame.setOnTouchListener(this);
        trendKlineFrame.setClickable(true); // 设置可以点击让其能响应手势
        trendKlineFrame.setFocusable(true);   // 这里还要设置焦点可获取
        chartFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);

        // Attached right after inflation, before the root has been laid out, so detailHeight
        // starts at 0 and the first layout pass sizes the chart.
        bindLayoutChange();

        bindAppBarOffset();

        applyIntentFlags();

        // The trend view is created with its text layout hidden. Its landscape button is wired
        // only while langflag is not set.
        trendLineView = new PbTrendLineView(mActivity, true, false, false, true);
        trendLineView.setShowCJE(true);

        trendLineView.layoutTrendText.setVisibility(View.GONE);
        if (!isLangFlagSet) {
            if (trendLineView.mIb_screenSwitch != null) {
                trendLineView.mIb_screenSwitch.setOnClickListener(this);
            }
        } else {
            trendLineView.disableLandscapeSwitch();
        }
        trendLineView.updateData(stockRecord, null);

        chartFlipper.addView(trendLineView);

    }

    private void applyScrollHintTheme() {
        PbThemeManager.getInstance().setBackgroundColor(scrollHintView, "c_5_9");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_scrollhint, "c_1_10");
    }

    /**
     * The header's measured height sets the point past which the activity shows the compact
     * subtitle.
     */
    private void bindAppBarOffset() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null) {
            return;
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
        // any layout has run.
        middleTvsLayout.measure(0, 0);
        // Example: with a header of 120 px, an offset of -150 shows the subtitle and -80 hides it.
        double titleHeight = middleTvsLayout.getMeasuredHeight();
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {

            // 完全展开时显示滚动提示view，否则隐藏
            if (verticalOffset == 0) {
                // When the bar is fully expanded, the news area is also scrolled back to the top.
                newsScrollView.scrollTo(0, 0);
                scrollHintView.setVisibility(View.VISIBLE);
            } else {
                if (scrollHintView.getVisibility() == View.VISIBLE) {
                    scrollHintView.setVisibility(View.GONE);
                }
            }

            // 显示子标题 当完全显示时，张开的时候是0 当折叠的时候是满值， titleHeight 是折叠的高度值
            if (Math.abs(verticalOffset) > titleHeight) {
                activity.changeSubTitle(true, stockRecord);
            } else {
                activity.changeSubTitle(false, stockRecord);
            }

        });
    }

    /**
     * Gives the chart the height the root has left after the news area, the tab row, the header,
     * and the trade bar and hint when they are visible. Example: 1800 - 600 - 100 - 300 - 150 - 80
     * = 570 px. Only a change in root height triggers this, so a visibility change alone does not
     * resize the chart.
     */
    private void bindLayoutChange() {
        detailHeight = detailRoot.getHeight();
        detailRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // detailRoot 高度变化的时候，重新为chartFlipper设置高度
                int currentHeight = detailRoot.getHeight();
                if (currentHeight != detailHeight) {
                    detailHeight = currentHeight;
                    ViewGroup.LayoutParams params = chartFlipper.getLayoutParams();

                    int newsHeight = newsContainer.getHeight();
                    int btnHeight = fenshiLayout.getHeight();
                    int titleHeight = middleTvsLayout.getHeight();
                    int tradeHeight = bottomBarLayout.getVisibility() == View.VISIBLE ? bottomBarLayout.getHeight() : 0;
                    int hintHeight = scrollHintView.getVisibility() == View.VISIBLE ? scrollHintView.getHeight() : 0;
                    params.height = detailHeight - newsHeight - btnHeight - titleHeight - tradeHeight - hintHeight;

                    chartFlipper.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Does nothing when the type is unchanged. Otherwise the new view is added behind the current
     * one, viewType is updated, the flipper moves to the new view, and the old child at index 0 is
     * removed, so exactly one chart remains.
     */
    private void showChartView(int viewType, View view) {
        if (viewType == this.viewType) {
            return;
        }
        chartFlipper.addView(view);
        this.viewType = viewType;
        chartFlipper.showNext();
        chartFlipper.removeViewAt(0);
    }

    /**
     * Prepares the chart for the type, gives the K-line view a cycle code, and requests the
     * matching data. Both trend types request the trend and ticks, while K-line types request
     * history at the granularity their bars are built from. Example: the 15-minute type sets cycle
     * 6 and asks for HQHD_MIN5. Callers pass bShow true only when the chart family changes.
     */
    private void switchViewType(int nType, boolean bShow) {
        switch (nType) {
            // 走势图
            case PbViewTools.VIEW_TRENDLINE5:
                prepareTrendView(nType, bShow, true);
                requestTrend();
                requestTrendFive();
                break;
            case PbViewTools.VIEW_TRENDLINE:
                prepareTrendView(nType, bShow, false);
                requestTrend();
                requestTrendFive();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                prepareKLineView(nType, bShow, 1);
                requestHistory(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                prepareKLineView(nType, bShow, 2);
                requestHistory(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                prepareKLineView(nType, bShow, 3);
                requestHistory(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                prepareKLineView(nType, bShow, 7);
                requestHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                prepareKLineView(nType, bShow, 8);
                requestHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                prepareKLineView(nType, bShow, 4);
                requestHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                prepareKLineView(nType, bShow, 6);
                requestHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                prepareKLineView(nType, bShow, 9);
                requestHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                prepareKLineView(nType, bShow, 5);
                requestHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                prepareKLineView(nType, bShow, 11);
                requestHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                prepareKLineView(nType, bShow, 10);
                requestHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                prepareKLineView(nType, bShow, 12);
                requestHistory(PbHQDef.HQHD_MIN5);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the trend view on first use, sets five-day mode, hides its text layout and reloads
     * the record. viewType is set even when showView is false, which is how the chart moves
     * between trend and five-day without flipping.
     */
    private void prepareTrendView(int viewType, boolean showView, boolean fiveDay) {
        if (trendLineView == null) {
            trendLineView = new PbTrendLineView(mActivity, true, false, false, true);
            trendLineView.setShowCJE(true);

            if (!isLangFlagSet) {
                if (trendLineView.mIb_screenSwitch != null) {
                    trendLineView.mIb_screenSwitch.setOnClickListener(this);
                }
            }
        }

        if (isLangFlagSet) {
            trendLineView.disableLandscapeSwitch();
        }

        trendLineView.setParams(fiveDay, false);

        trendLineView.setViewType(viewType);

        trendLineView.layoutTrendText.setVisibility(View.GONE);
        trendLineView.updateData(stockRecord, null);
        if (showView) {
            showChartView(viewType, trendLineView);
        }
        this.viewType = viewType;
    }

    /**
     * Builds the K-line view on first use and resets the K-line lists before the new request.
     * clearDetailScreen runs while viewType still holds the previous type, so nothing is reset
     * when leaving the intraday trend. The cycle is set after any flip.
     */
    private void prepareKLineView(int viewType, boolean showView, int cycle) {
        if (kLineView == null) {
            kLineView = new PbKLineView(mActivity, true, true);
            kLineView.setShowCJE(true);

            if (!isLangFlagSet) {
                if (kLineView.mIb_screenSwitch != null) {
                    kLineView.mIb_screenSwitch.setOnClickListener(this);
                }
            } else {
                kLineView.disableLandascapeSwitch();
            }
        }

        clearDetailScreen(true);
        kLineView.updateData(stockRecord);

        if (showView) {
            showChartView(viewType, kLineView);
        }
        kLineView.SetCycle(cycle);

        this.viewType = viewType;
    }

    /**
     * 向服务器请求当前股票的历史数据（K线）
     */
    private void requestHistory(int occurMin) {
        klineFlags = SWITCH_NONE;

        PbJSONObject content = new PbJSONObject();
        content.put("5", "0", false);
        content.put("6", "0", false);
        content.put("7", "0", false);
        content.put("8", "0", false);
        content.put("9", PbSTD.IntToString(300), false);
        content.put("10", "0", false);

        String jsonData = content.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(
                    queryModuleId, subscribeModuleId, stockRecord.MarketID, stockRecord.ContractID, occurMin, jsonData);
        }
    }

    /**
     * Despite its name, it asks for ticks, visibleRowCount + 1 of them, so with 8 visible rows it
     * asks for 9. The reply in slot 3 fills dealRecords and the deals view.
     */
    private void requestTrendFive() {
        if (stockRecord == null) return;
        PbJSONObject content = new PbJSONObject();

        content.put("4", "-1", false);
        content.put("5", PbSTD.IntToString(visibleRowCount + 1), false);
        content.put("6", "1", false);
        String jsonString = content.getString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(
                    queryModuleId, subscribeModuleId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
        }
    }

    /**
     * 向服务器请求当前股票的分时数据
     */
    private void requestTrend() {
        // Requests today's trend into slot 0. The NullPointerException catch covers a record that
        // is not set yet.
        PbJSONObject content = new PbJSONObject();

        content.put("4", "0", false);
        content.put("5", "0", false);
        String jsonString = content.toJSONString();
        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                        queryModuleId, subscribeModuleId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests one earlier day of trend, passing today's trade date and the number of days already
     * held; the reply in slot 5 appends that day. It runs only once at least one day is stored and
     * the last stored entry is not null. Example: after today is stored, dayIndex is 1, and
     * requests continue until five days are held.
     */
    private void requestFiveDayTrend(int dayIndex) {
        PbJSONObject content = new PbJSONObject();
        boolean canRequest = false;
        int nSize = fiveDayTrends.size();
        if (nSize > 0) {
            ArrayList<PbTrendRecord> array1 = fiveDayTrends.get(nSize - 1);
            if (array1 != null && array1.size() >= 0) {
                content.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
                content.put("5", "1", false);
                content.put("8", PbSTD.IntToString(dayIndex), false);

                canRequest = true;
            }
        }
        if (canRequest) {
            String jsonString = content.toJSONString();
            if (hqModule.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                        queryModuleId, subscribeModuleId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
            }
        }
    }

    /**
     * Wrapped in the click instrumentation. Every early return calls onClickEventEnd first, and
     * any new return must do the same.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbGeGuDetailFragment.class);
        int nID = v.getId();
        // The switch buttons of both the trend and K-line views open landscape.
        if(nID == R.id.trend_switch_btn || nID == R.id.kLine_switch_btn) {
            openLandscape();

        } else if(nID == R.id.img_qhxh_detail_xiala) {
            if(!isDropdownHidden){
                middleTvsDropLayout.setVisibility(View.GONE);
                isDropdownHidden=true;
            }else{
                middleTvsDropLayout.setVisibility(View.VISIBLE);
                isDropdownHidden=false;
            }
        } else if(nID == R.id.rb_one_minute_kline) {
            // Opens the cycle popup anchored to the more-K-line radio.
            showMoreKLinePopup(oneMinuteRadio);

        } else if(nID == R.id.btn_detail_buttom_buy) {
            // A visitor without a token is sent to registration instead of trading when the check
            // for this function is required.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            // Buy and sell both store the contract as the current code info, then open quick trade
            // with the matching direction and page.
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = stockRecord.MarketID;
            codeInfo.GroupFlag = stockRecord.GroupFlag;
            codeInfo.ContractID = stockRecord.ContractID;
            PbGlobalData.getInstance().setCurrentCodeInfoForStock(codeInfo);
            PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);

        }else if(nID == R.id.btn_detail_buttom_sell) {
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = stockRecord.MarketID;
            codeInfo.GroupFlag = stockRecord.GroupFlag;
            codeInfo.ContractID = stockRecord.ContractID;
            PbGlobalData.getInstance().setCurrentCodeInfoForStock(codeInfo);
            PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);

        }else if(nID == R.id.btn_detail_buttom_trade) {

        }else if(nID == R.id.btn_detail_buttom_add_zixuan) {
            // For a stock already in the watch list, the single delete entry makes the button
            // delete directly; the other path opens the popup. For a stock not in the list, the
            // button adds the contract.
            if (isSelfStock) {
                if (menuCount == 1 && bottomMenuTexts[0].equals("删自选")) {
                    PbCodeInfo codeInfo = null;
                    int delStockIndex = -1;
                    {
                        int nSelfStockCount = PbSelfStockManager.getInstance().getSelfStockNum();
                        // Finds the watch-list index by contract id, compared ignoring case, and
                        // by market. delStockIndex stays -1 when nothing matches.
                        for (int index = 0; index < nSelfStockCount; index++) {
                            codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                            if (codeInfo != null && stockRecord.ContractID.equalsIgnoreCase(codeInfo.ContractID) && stockRecord.MarketID == codeInfo.MarketID) {
                                delStockIndex = index;
                                break;
                            }
                        }
                    }
                    codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(delStockIndex);
                    int result = PbSelfStockManager.getInstance().delSelfStock(queryModuleId, subscribeModuleId, "3", codeInfo);
                    // A result of 0 or more counts as success, and only then are the icon and
                    // isSelfStock updated.
                    if (result >= 0) {
                        isSelfStock = false;
                        addSelfButton.setBackgroundDrawable(getResources().getDrawable(PbContractDetailUtil.getAddSelfBtnResId()));
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showBottomMenu(addSelfButton);
                }
            } else {
                PbCodeInfo codeInfo = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);
                ArrayList<PbCodeInfo> newSelfStocks = new ArrayList<PbCodeInfo>(1);
                newSelfStocks.add(codeInfo);
                // Result codes are 0 or more for added, -1 for already present and -2 for over the
                // limit. Other negative results show no message.
                int result = PbSelfStockManager.getInstance().addSelfStock(queryModuleId, subscribeModuleId, "3", newSelfStocks);
                if (result >= 0) {
                    isSelfStock = true;
                    if (menuCount == 1 && bottomMenuTexts[0].equals("删自选")) {
                        addSelfButton.setBackgroundDrawable(getResources().getDrawable(PbContractDetailUtil.getDeleteSelfBtnResId()));
                    } else {
                        addSelfButton.setBackgroundDrawable(getResources().getDrawable(PbContractDetailUtil.getMoreBtnResId()));

                    }
                    Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
                } else if (result == -1) {
                    Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
                } else if (result == -2) {
                    Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
                }

            }

        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Passes the market, contract, group flag and current viewType. Request code 1 is what
     * onActivityResult checks before syncing the chart type.
     */
    private void openLandscape() {
        Intent intent = new Intent();
        intent.putExtra("market", stockRecord.MarketID);
        intent.putExtra("code", stockRecord.ContractID);
        intent.putExtra("groupflag", stockRecord.GroupFlag);
        intent.putExtra("viewtype", viewType);

        intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Places the popup with its top left at the anchor's screen x, and at the anchor's y minus the
     * popup height, so it opens above the button. Example: an anchor at y 1700 with a 200 px popup
     * puts the popup at 1500.
     */
    private void showBottomMenu(View anchor) {
        if (bottomMenuWindow == null) {
            bottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, bottomMenuItems);
            bottomMenuWindow.setMenuClickCallback(this);
        }
        bottomMenuWindow.setOutsideTouchable(true);
        int anchorXoff;
        int anchorYoff;
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        anchorXoff = position[0];
        anchor.getLocationOnScreen(position);
        anchorYoff = position[1] - bottomMenuWindow.getHeight();

        bottomMenuWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, anchorXoff, anchorYoff);
    }

    /**
     * Dismisses the popup first. Id 100 deletes the current stock from the watch list, using the
     * same search as onClick.
     */
    @Override
    public void onBottomMenuItemClick(int menuItemId) {
        if (bottomMenuWindow != null) {
            if (bottomMenuWindow.isShowing()) {
                bottomMenuWindow.dismiss();
            }
        }
        switch (menuItemId) {
            case 100:
                PbCodeInfo codeInfo = null;
                int delStockIndex = -1;
                {
                    int nSelfStockCount = PbSelfStockManager.getInstance().getSelfStockNum();
                    for (int index = 0; index < nSelfStockCount; index++) {
                        codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                        if (codeInfo != null && stockRecord.ContractID.equalsIgnoreCase(codeInfo.ContractID) && stockRecord.MarketID == codeInfo.MarketID) {
                            delStockIndex = index;
                            break;
                        }
                    }
                }
                codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(delStockIndex);
                int result = PbSelfStockManager.getInstance().delSelfStock(queryModuleId, subscribeModuleId, "3", codeInfo);
                if (result >= 0) {
                    isSelfStock = false;
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出1分钟更多K线选择框
     */
    private void showMoreKLinePopup(View anchor) {
        //显示 popwindow
        moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, anchor, false);
        // A new popup and adapter over klineUnits are made on each tap, and the chosen index comes
        // back through popCallback.
        kLinePopAdapter = new PbKLinePopWindowAdapter(mActivity, klineUnits);
        moreKLinePopWindow.setContent(kLinePopAdapter);

        //实现 popwindow 回调接口
        moreKLinePopWindow.setPopWindowCallback(popCallback);
    }

    /**
     * 监听 更多K线 popwindow 中的item点击
     */
    PbMoreKLinePopWindow.PopWindowCallBack popCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        // Sets the label, then switches. The chart flips only when a trend chart is on screen,
        // because every K-line cycle reuses the K-line view.
        @Override
        public void popwindowdo(int i) {
            oneMinuteRadio.setText(klineUnits[i]);
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(klineCycles[i], true);
            } else {
                switchViewType(klineCycles[i], false);
            }
        }
    };

    /**
     * Serves both radio groups. Chart tabs reset the more-K-line label and flip only when moving
     * between the trend family and the K-line family. The lower tabs call switchPanel, and the
     * order-book tab also re-requests base info.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_fenshi) {
            oneMinuteRadio.setText(KLINE_UNIT);
            // Going from five-day to intraday keeps the same trend view, so there is no flip;
            // coming from a K-line chart flips.
            if (viewType != PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_TRENDLINE, true);
            } else {
                switchViewType(PbViewTools.VIEW_TRENDLINE, false);
            }
        } else if (checkedId == R.id.rb_fiveday) {
            oneMinuteRadio.setText(KLINE_UNIT);
            if (viewType != PbViewTools.VIEW_TRENDLINE) {
                switchViewType(PbViewTools.VIEW_TRENDLINE5, true);
            } else {
                switchViewType(PbViewTools.VIEW_TRENDLINE5, false);
            }
        } else if (checkedId == R.id.rb_ri_kline) {
            oneMinuteRadio.setText(KLINE_UNIT);
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_DAY, true);
            } else {
                switchViewType(PbViewTools.VIEW_KLINE_DAY, false);
            }
        } else if (checkedId == R.id.rb_week_kline) {
            oneMinuteRadio.setText(KLINE_UNIT);
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_WEEK, true);
            } else {
                switchViewType(PbViewTools.VIEW_KLINE_WEEK, false);
            }
        } else if (checkedId == R.id.rb_month_kline) {
            oneMinuteRadio.setText(KLINE_UNIT);
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_MONTH, true);
            } else {
                switchViewType(PbViewTools.VIEW_KLINE_MONTH, false);
            }
        } else if (checkedId == R.id.rb_gg_mingxi) {
            switchPanel(0, true);
        } else if (checkedId == R.id.rb_gg_xinwen) {
            switchPanel(2, true);
        } else if (checkedId == R.id.rb_gg_ziliao) {
            switchPanel(3, true);
        } else if (checkedId == R.id.rb_gg_pankou) {
            switchPanel(1, true);
            requestBaseData();
        }
    }

    /**
     * Panel 3 hides the flipper and shows the web page, reloading it on every call. Panels 0 to 2
     * act only when the index changes: each puts its view into the flipper, hides the web page and
     * refreshes its data.
     */
    private void switchPanel(int newPage, boolean bShow) {
        switch (newPage) {
            case 3: {
                if (mViewSwitcherIndex != newPage) {
                    mViewSwitcherIndex = newPage;
                }
                newsFlipper.setVisibility(View.GONE);
                if (f10WebView == null) {
                    f10WebView = (WebView) rootView.findViewById(R.id.webView_f10);
                    if (f10WebClient == null) {
                        f10WebClient = new WebViewCliented();
                    }
                    WebViewInstrumentation.setsetWebViewClient(f10WebView, f10WebClient);
                    f10WebView.setVisibility(View.VISIBLE);
                    WebSettings webSettings = f10WebView.getSettings();//获取webview设置属性
                    webSettings.setJavaScriptEnabled(true);//允许使用js
                    //localStorage和sessionStorage存储
                    webSettings.setDomStorageEnabled(true);
                    //不使用缓存
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                }
                f10WebView.setVisibility(View.VISIBLE);
                if (newsFlipper.isShown()) {
                    newsFlipper.setVisibility(View.GONE);
                }
                // An empty contract id leaves the page unloaded. Longer ids are cut to four
                // characters, so "ABCDEF" loads "ABCD.html".
                String productId = stockRecord.ContractID;

                if (TextUtils.isEmpty(productId)) {
                    return;
                }

                if (productId.length() > 4) {
                    productId = productId.substring(0, 4);
                }

                f10WebView.loadUrl(FTENURL + stockRecord.MarketCode + "/" + productId + ".html");
                break;
            }
            case 0: {
                if (mViewSwitcherIndex != newPage) {
                    mViewSwitcherIndex = newPage;
                    if (mxView == null) {
                        mxView = new PbGgMxView(mActivity, true);
                    }
                    if (bShow) {
                        showNewsView(newPage, mxView);
                    }
                    if (f10WebView != null) {
                        if (f10WebView.isShown()) {
                            f10WebView.setVisibility(View.GONE);
                        }
                    }
                    if (!newsFlipper.isShown()) {
                        newsFlipper.setVisibility(View.VISIBLE);
                    }
                    // Reopening the deals panel requests fresh ticks.
                    requestTrendFive();
                }
                break;
            }
            case 1: {
                if (mViewSwitcherIndex != newPage) {
                    mViewSwitcherIndex = newPage;
                    if (pankouView == null) {
                        pankouView = new PbGgPanKouView(mActivity, true);
                    }

                    if (bShow) {
                        showNewsView(newPage, pankouView);
                    }
                    if (f10WebView != null) {
                        if (f10WebView.isShown()) {
                            f10WebView.setVisibility(View.GONE);
                        }
                    }
                    if (!newsFlipper.isShown()) {
                        newsFlipper.setVisibility(View.VISIBLE);
                    }
                    // The order-book view shows the cached base info, which onCheckedChanged also
                    // re-requests.
                    pankouView.updateData(stockRecord, null, stockBaseInfo);
                }
                break;
            }
            case 2: {
                if (mViewSwitcherIndex != newPage) {
                    mViewSwitcherIndex = newPage;

                    if (newsView == null) {
                        newsView = new PbQhDetailNewsView(mActivity);
                    }
                    if (bShow) {
                        showNewsView(newPage, newsView);
                    }
                    if (f10WebView != null) {
                        if (f10WebView.isShown()) {
                            f10WebView.setVisibility(View.GONE);
                        }
                    }
                    if (!newsFlipper.isShown()) {
                        newsFlipper.setVisibility(View.VISIBLE);
                    }

                    // Starts a background news load, then applies the news filter.
                    loadNews();
                    filterNews(0);
                }
                break;
            }
            default:
                break;

        }
    }


    /**
     * Reapplies theme colors to the page and to each view created so far, rebinds the header, and
     * rebuilds the bottom menu. The share button and the host activity are recolored as well, and
     * the host must be a PbMarketDetailActivity.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
        if (mxView != null) {
            mxView.initViewColors();
            mxView.notifydatasetchanged();
        }

        if (pankouView != null) {
            pankouView.initViewColors();
        }
        if (trendLineView != null) {
            trendLineView.initViewColors();
            trendLineView.updateAllView();
        }
        if (kLineView != null) {
            kLineView.onThemeChanged();
        }

        if (drawerMenuHolder != null) {
            drawerMenuHolder.onThemeChanged();
        }
        setFragmentData();

        initBottomMenu();
        View buttomLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        PbShareButton shareButton = (PbShareButton) buttomLayout.findViewById(R.id.btn_share);
        shareButton.setDefaultBackground();

        PbMarketDetailActivity marketDetailActivity = (PbMarketDetailActivity) mActivity;
        marketDetailActivity.updateViewColors();

        if (newsView != null) {
            newsView.initViewColors();
            newsView.notifyDataSetChanged();
        }

        applyScrollHintTheme();
    }

    /**
     * Runs its own switch before the gesture detector. A first finger records its point, a second
     * finger starts a zoom with the initial span, lifting that finger ends the zoom, and moves
     * either zoom or drag the crosshair. The detector's result is returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // When the K-line crosshair is up, the empty branch leaves touch_mode as it is, so the
            // next confirmed tap removes the crosshair.
            case MotionEvent.ACTION_DOWN: {
                //当前交互为十字光标，手势为翻页
                if(touch_mode == TOUCH_MODE_LONG_PRESS && PbViewTools.isKLineViewType(viewType)){

                }else{
                    if (viewType != PbViewTools.VIEW_TRENDLINE) {
                        // Every chart except the intraday trend starts in scroll mode, and
                        // onScroll then excludes the five-day chart as well.
                        touch_mode = TOUCH_MODE_SCROLL;
                    }

                    if(touchPointA == null){
                        touchPointA = new PointF();
                    }
                    touchPointA.set(event.getX(0), event.getY(0));
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A zoom cannot start while the crosshair is showing.
                if (viewType != PbViewTools.VIEW_TRENDLINE) {
                    if (touch_mode != TOUCH_MODE_LONG_PRESS) { // 当前不是十字架模式时
                        touch_mode = TOUCH_MODE_ZOOM;
                        // The first point is read again here, because that finger may have moved
                        // since it went down.
                        touchPointA.set(event.getX(0), event.getY(0));

                        if (touchPointB == null) {
                            touchPointB = new PointF();
                        }
                        touchPointB.set(event.getX(1), event.getY(1));

                        startSpan = distance(touchPointA, touchPointB);

                    }
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                if (touch_mode == TOUCH_MODE_ZOOM) {

                    if (kLineView != null) {
                        kLineView.onZoomStop();
                    }

                    // With -1 there is no mode, so following moves neither zoom nor drag the
                    // crosshair.
                    touch_mode = -1;
                }

            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    handleScale(event);

                } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    movePopInfo(event);

                }
            }
            break;
            default:
                break;
        }

        //手势交给手势检测器来处理
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The scale passed is the change from the start span, not from the previous move. Example:
     * fingers 200 px apart at the start and 260 px now give +60. A zoom that reaches the end of
     * the loaded bars also requests older bars once.
     */
    private void handleScale(MotionEvent e) {
        if (kLineView == null) {
            return;
        }

        kLineView.requestDisallowInterceptTouchEvent(true); //父类的滑动不执行

        // 缩放
        touchPointA.set(e.getX(0), e.getY(0));
        touchPointB.set(e.getX(1), e.getY(1));
        currentSpan = distance(touchPointA, touchPointB);
        if (kLineView.mbKLineDataOver){
            if(kLineDataPending){
                requestKLineMore();
                kLineDataPending = false;
            }
        }

        kLineView.onScaleLine(currentSpan - startSpan);
    }

    /**
     * When a dialog closes, this page is registered again as the top page, and its handler is
     * given back to the page's UI listener.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
        mBaseHandler = handler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (listener != null) {
            listener.regHandler(mBaseHandler);
        }

    }

    /**
     * Asks for bars older than the first bar the K-line view holds. Cycles 1, 2 and 3, the day,
     * week and month codes from switchViewType, send only its date, while minute cycles also send
     * its time. Granularity follows viewType and defaults to day. The reply in slot 4 is prepended
     * by appendKLineByType.
     */
    private void requestKLineMore() {

        PbKLineRecord lastKLine;
        lastKLine = kLineView.getFirstKLine();
        if (lastKLine == null) {
            return;
        }

        PbJSONObject content = new PbJSONObject();
        int kLineCycle = kLineView.GetCycle();
        int occurMin = PbHQDef.HQHD_DAY;
        content.put("5", "0", false);
        content.put("6", "0", false);
        if (kLineCycle == 1 || kLineCycle == 2 || kLineCycle == 3) {
            content.put("7", PbSTD.IntToString(lastKLine.date), false);
        } else {
            content.put("7", PbSTD.IntToString(lastKLine.date), false);
            content.put("8", PbSTD.IntToString(lastKLine.time), false);
        }

        content.put("9", PbSTD.IntToString(300), false);
        content.put("10", "0", false);

        String jsonData = content.toJSONString();

        switch (viewType) {
            case PbViewTools.VIEW_KLINE_WEEK:
                occurMin = PbHQDef.HQHD_WEEK;
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                occurMin = PbHQDef.HQHD_MONTH;
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                occurMin = PbHQDef.HQHD_MIN1;
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                occurMin = PbHQDef.HQHD_MIN5;
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                occurMin = PbHQDef.HQHD_MIN60;
                break;
            default:
                break;
        }

        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(
                        queryModuleId, subscribeModuleId, stockRecord.MarketID, stockRecord.ContractID, occurMin, jsonData);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            // Re-enables the request so a later gesture can try again after the call failed.
            kLineDataPending = true;
        }
    }

    /**
     * 处理长按、短按事件
     */
    private void handleLongPress(MotionEvent e, boolean bLongPressed) {
        // Ignored on the trend charts. A long press draws the K-line crosshair, and a confirmed
        // tap removes it together with its pop-up.
        if (viewType != PbViewTools.VIEW_TRENDLINE && viewType != PbViewTools.VIEW_TRENDLINE5) {
            if (bLongPressed) {
                kLineView.onLongPressLine(e);
            } else {
                kLineView.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * Euclidean distance between two touch points; (0, 0) and (3, 4) give 5.
     */
    private float distance(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    /**
     * 在K线视图且满足手势时，通过手势移动底部消息框的位置
     */
    public void movePopInfo(MotionEvent e) {
        // Acts only on K-line charts, since the repeated trend checks reduce to that one
        // condition. It stops the parent views from intercepting while the crosshair follows the
        // finger.
        if ((viewType != PbViewTools.VIEW_TRENDLINE && viewType != PbViewTools.VIEW_TRENDLINE5) && viewType != PbViewTools.VIEW_TRENDLINE) {
            if (kLineView != null) {
                if (viewType != PbViewTools.VIEW_TRENDLINE5) {
                    kLineView.requestDisallowInterceptTouchEvent(true);
                    kLineView.onMoveLine(e);
                }
            }

        }
    }

    /**
     * The host activity must implement PbOnStockDetailFragmentListener, or attaching throws a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * Refreshes when the fragment is shown again; hiding it does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            updateView();
        }
    }

    /**
     * 从横屏返回的时候才会走到这个地方
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from landscape. An indicator change, or a result of 1, refreshes the
        // K-line indicators. When landscape ended on another chart type and both codes are 1, the
        // matching radio is checked to switch here too. The early return for matching types skips
        // the super call.
        if (data != null) {
            boolean indicatorChangeBack = data.getBooleanExtra("indicator", false);
            int landscapetype = data.getIntExtra("viewtype", 0);

            // 当指标切换了才去刷新
            if (indicatorChangeBack && PbViewTools.isKLineViewType(viewType) && kLineView != null) {
                kLineView.updateKLineIndexs();
            }
            if (resultCode == RESULT_OK) {
                if (kLineView != null) {
                    kLineView.updateKLineIndexs();
                }
            }
            // 横屏的viewType与竖屏一致，不用更新
            if (landscapetype == viewType) {
                return;
            }
            if (requestCode == 1 && resultCode == RESULT_OK) {
                selectRadioForType(landscapetype);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 选取相应的Radio 竖屏方向的底部导航都能作用到
    private void selectRadioForType(int landscapetype) {
        // Checks the radio for a chart type. Every minute type checks the same more-K-line radio
        // and sets its label, and unknown types fall back to the intraday trend.
        switch (landscapetype) {
            case PbViewTools.VIEW_TRENDLINE:
                RadioButton buttonFenshi = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi);
                buttonFenshi.setChecked(true);
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                RadioButton buttonFiveDayLine = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fiveday);
                buttonFiveDayLine.setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                RadioButton buttonDay = (RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline);
                buttonDay.setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                RadioButton buttonWeek = (RadioButton) mRgTrendKline.findViewById(R.id.rb_week_kline);
                buttonWeek.setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                RadioButton buttonMonth = (RadioButton) mRgTrendKline.findViewById(R.id.rb_month_kline);
                buttonMonth.setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                RadioButton buttonOneMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonOneMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(1));
                break;
            case PbViewTools.VIEW_KLINE_3M:
                RadioButton buttonThreeMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonThreeMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(3));
                break;
            case PbViewTools.VIEW_KLINE_5M:
                RadioButton buttonFiveMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonFiveMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(5));
                break;
            case PbViewTools.VIEW_KLINE_15M:
                RadioButton buttonFiveteenMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonFiveteenMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(15));
                break;
            case PbViewTools.VIEW_KLINE_30M:
                RadioButton buttonThirtyMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonThirtyMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(30));
                break;
            case PbViewTools.VIEW_KLINE_60M:
                RadioButton buttonSixtyMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonSixtyMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(60));
                break;
            case PbViewTools.VIEW_KLINE_120M:
                RadioButton buttonOneHoursMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonOneHoursMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(120));
                break;
            case PbViewTools.VIEW_KLINE_240M:
                RadioButton buttonFourHoursMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonFourHoursMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(240));
                break;
            case PbViewTools.VIEW_KLINE_10M:
                RadioButton buttonTenMinute = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                buttonTenMinute.setChecked(true);
                oneMinuteRadio.setText(formatKLineUnit(10));
                break;
            default:
                RadioButton defaultTrend = (RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi);
                defaultTrend.setChecked(true);
                break;
        }
    }

    // 根据分钟数取对应的K线单位文字，找不到时返回空串
    private String formatKLineUnit(int num) {
        // Example: 15 gives "15分钟", which is found in klineUnits. 10 gives "10分钟", which is not in
        // the list, so the label becomes empty.
        String unit = String.valueOf(num);
        unit = unit.concat(KLINE_UNIT);
        for (int i = 0; i < klineUnits.length; ++i) {
            if (unit.equals(klineUnits[i])) {
                return klineUnits[i];
            }
        }
        return "";
    }

    /**
     * Resets the shared day, minute, month and week K-line arrays and the K-line view, unless the
     * current chart is the intraday trend. prepareKLineView calls it before updating viewType.
     */
    public void clearDetailScreen(boolean clearIndexOut) {
        if (viewType != PbViewTools.VIEW_TRENDLINE) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();

            resetKLineParam(clearIndexOut);

            if (kLineView != null) {
                kLineView.updateAllData();
            }

        }
    }

    /**
     * 重置k线参数
     */
    public void resetKLineParam(boolean restKLineIndexOut) {
        // The K-line view always receives false, whatever argument is passed.
        if (kLineView != null) {
            kLineView.resetKLineParam(false);
        }
    }


    /**
     * 重置底部视图数据
     */
    public void resetBottomViewsData() {
        // Clears the deals, deal rows and news, then reloads the news when the news view exists
        // and the web page when that exists.
        if (dealRecords != null) {
            dealRecords.clear();
        }

        if (dealListData != null) {
            dealListData.clear();
        }

        newsList.clear();

        if (newsView != null) {
            newsView.updateData(newsList);
            // 重新设置的时候记得调用加载新闻方法和筛选刷新的方法
            loadNews();
            filterNews(0);
        }

        if (f10WebView != null) {
            String productId = stockRecord.ContractID;
            if (productId.length() > 4) {
                productId = productId.substring(0, 4);
            }
            f10WebView.loadUrl(FTENURL + stockRecord.MarketCode + "/" + productId + ".html");
        }
    }

    /**
     * 处理分时消息
     */
    public void setOptionDataForTLine(PbStockRecord record, boolean bOn) {
        // Turns a push into a trend point for the minute it closes in. A later minute appends a
        // point; the same minute adds its volume and amount and updates the time and price; an
        // earlier minute is dropped. Amount is the deal's average price times its volume times the
        // contract multiplier.
        if (bOn) {
            int nSize = 0;
            PbTrendRecord trend;

            trend = new PbTrendRecord();

            // nUpdateTime / 100000 gives HHMM, and +1 stamps the point with the minute it closes.
            // Example: 9:59:xx gives 959 + 1 = 960, and 960 % 100 == 60 rolls it to (9 + 1) * 100 =
            // 1000.
            trend.time = record.HQRecord.nUpdateTime / 100000 + 1;
            if (trend.time % 100 == 60) {
                trend.time = (trend.time / 100 + 1) * 100;
            }
            trend.volume = record.HQRecord.currentCJ;
            trend.now = record.HQRecord.nLastPrice;
            trend.date = record.HQRecord.nTradeDate;
            trend.amount = record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ * record.Multiplier;
            trend.average = record.HQRecord.nAveragePrice;

            nSize = trendList.size();

            if (nSize == 0 || trend.time >= trendList.get(trendList.size() - 1).time) {
                if (nSize == 0 || trend.time > trendList.get(trendList.size() - 1).time) {
                    // Once more than 1500 points are held, no new minute is added, though the last
                    // point still updates.
                    if (nSize > 1500) {
                        return;
                    }
                    trendList.add(trend);
                } else {
                    trend = trendList.get(trendList.size() - 1);
                    trend.volume += record.HQRecord.currentCJ;
                    trend.amount += record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ * record.Multiplier;
                    trend.time = (record.HQRecord.nUpdateTime / 100000 + 1);
                    if (trend.time % 100 == 60) {
                        trend.time = (trend.time / 100 + 1) * 100;
                    }
                    trend.now = record.HQRecord.nLastPrice;
                }
            }
        }
    }

    /**
     * 处理分笔消息
     */
    public void setOptionDataForDeal(PbStockRecord record, boolean bOn) {
        // Keeps deals in time order, and deal.time keeps two more digits than the trend's HHMM, so
        // it carries seconds. The first deal is kept only if cumulative volume is non-zero, and it
        // takes the current deal's volume. Later deals need a time no earlier than the last and
        // either more cumulative volume or a new price, and they take the volume difference.
        // Example: a last cumulative of 1000 and a new 1030 give 30.
        if (bOn) {
            PbDealRecord deal = new PbDealRecord();
            deal.time = record.HQRecord.nUpdateTime / 1000;
            deal.now = record.HQRecord.nLastPrice;
            deal.totalVolume = record.HQRecord.volume;
            deal.ccl = record.HQRecord.dOpenInterest;
            deal.inoutflag = (byte) record.HQRecord.nTradeDirect;
            if (dealRecords.size() == 0) {
                if (record.HQRecord.volume != 0.0) {
                    deal.volume = record.HQRecord.currentCJ;
                    dealRecords.add(deal);
                }
            } else {
                if (deal.time >= dealRecords.get(dealRecords.size() - 1).time && (deal.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || deal.now != dealRecords.get(dealRecords.size() - 1).now)) {
                    deal.volume = deal.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(deal);
                }
            }
        }
    }

    /**
     * 处理日K的数据
     *
     * @param record        个股对象PbStockRecord
     * @param bOn           当前主流程是否开启
     * @param klineDataList 用于存放个股K线数据的列表
     */
    public void setOptionDataForKLine(PbStockRecord record, boolean bOn, ArrayList<PbKLineRecord> klineDataList) {
        // Updates the live day bar. A later trade date appends a new bar. The same date overwrites
        // volume, amount and open interest with the day totals, updates high and low when they are
        // non-zero, and sets the close. An earlier date, or a record whose last and open prices
        // are both zero, is ignored.
        if (!bOn) {
            return;
        }
        if (record == null || (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)) {
            return;
        }
        PbKLineRecord kLineRecord;

        int minKDataNum = klineDataList.size();

        if (minKDataNum == 0 || record.HQRecord.nTradeDate > klineDataList.get(minKDataNum - 1).date) {
            // Capacity is 1200 bars, and the oldest bar is dropped before appending.
            if (minKDataNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineDataList.remove(0);
            }
            kLineRecord = new PbKLineRecord();
            kLineRecord.date = record.HQRecord.nTradeDate;
            kLineRecord.volume = (long) record.HQRecord.volume;
            kLineRecord.amount = (long) record.HQRecord.amount;
            kLineRecord.high = record.HQRecord.nHighPrice;
            kLineRecord.low = record.HQRecord.nLowPrice;
            kLineRecord.open = record.HQRecord.nOpenPrice;
            kLineRecord.close = record.HQRecord.nLastPrice;
            kLineRecord.ccl = record.HQRecord.dOpenInterest;
            klineDataList.add(kLineRecord);
        } else if (record.HQRecord.nTradeDate == klineDataList.get(minKDataNum - 1).date) {
            kLineRecord = klineDataList.get(minKDataNum - 1);

            kLineRecord.volume = (long) record.HQRecord.volume;
            kLineRecord.amount = (long) record.HQRecord.amount;
            kLineRecord.ccl = record.HQRecord.dOpenInterest;
            if (record.HQRecord.nHighPrice != 0)
                kLineRecord.high = record.HQRecord.nHighPrice;
            if (record.HQRecord.nLowPrice != 0)
                kLineRecord.low = record.HQRecord.nLowPrice;
            kLineRecord.close = record.HQRecord.nLastPrice;
        }
    }

    /**
     * 对周K线数据进行封装
     *
     * @param record        个股对象PbStockRecord
     * @param bOn           当前主流程是否开启
     * @param klineDataList 用于存放个股K线数据的列表
     */
    public void setOptionDataForWeekKLine(PbStockRecord record, boolean bOn, ArrayList<PbKLineRecord> klineDataList) {
        // Updates the live week bar. A later date in another week appends a bar; a date in the
        // same week updates the last bar and moves its date forward.
        if (!bOn) {
            return;
        }
        if (record == null || (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)) {
            return;
        }
        PbKLineRecord kLineRecord;

        int minKDataNum = klineDataList.size();
        if (minKDataNum == 0 || (record.HQRecord.nTradeDate > klineDataList.get(minKDataNum - 1).date && !PbKDateTools.same_week(record.HQRecord.nTradeDate, klineDataList.get(minKDataNum - 1).date))) {
            if (minKDataNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineDataList.remove(0);
            }
            kLineRecord = new PbKLineRecord();
            kLineRecord.date = record.HQRecord.nTradeDate;
            kLineRecord.volume = (long) record.HQRecord.volume;
            kLineRecord.amount = (long) record.HQRecord.amount;
            kLineRecord.high = record.HQRecord.nHighPrice;
            kLineRecord.low = record.HQRecord.nLowPrice;
            kLineRecord.open = record.HQRecord.nOpenPrice;
            kLineRecord.close = record.HQRecord.nLastPrice;
            kLineRecord.ccl = record.HQRecord.dOpenInterest;
            klineDataList.add(kLineRecord);
        } else if (record.HQRecord.nTradeDate >= klineDataList.get(minKDataNum - 1).date && PbKDateTools.same_week(record.HQRecord.nTradeDate, klineDataList.get(minKDataNum - 1).date)) {
            kLineRecord = klineDataList.get(minKDataNum - 1);

            // Weekly volume and amount grow by the per-tick deal.
            if (record.HQRecord.bPriceOrVolumeUpdated) {
                kLineRecord.volume += (long) record.HQRecord.currentCJ;
                kLineRecord.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                // Clearing the flag consumes this update, so a second call with the same record
                // does not add the deal twice.
                record.HQRecord.bPriceOrVolumeUpdated = false;
            }
            kLineRecord.ccl = record.HQRecord.dOpenInterest;

            if (kLineRecord.high < record.HQRecord.nHighPrice)
                kLineRecord.high = record.HQRecord.nHighPrice;
            // A zero low is ignored, so the bar's low only drops to real prices.
            if (kLineRecord.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0)
                kLineRecord.low = record.HQRecord.nLowPrice;
            kLineRecord.close = record.HQRecord.nLastPrice;
            kLineRecord.date = record.HQRecord.nTradeDate;
        }
    }

    /**
     * 对月K线数据进行封装
     *
     * @param record        个股对象PbStockRecord
     * @param bOn           当前主流程是否开启
     * @param klineDataList 用于存放个股K线数据的列表
     */
    public void setOptionDataForMonthKLine(PbStockRecord record, boolean bOn, ArrayList<PbKLineRecord> klineDataList) {
        // Same rules as the week bar, with months in place of weeks.
        if (!bOn) {
            return;
        }
        if (record == null || (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)) {
            return;
        }
        PbKLineRecord kLineRecord;

        int minKDataNum = klineDataList.size();
        if (minKDataNum == 0 || (record.HQRecord.nTradeDate > klineDataList.get(minKDataNum - 1).date && !PbKDateTools.same_month(record.HQRecord.nTradeDate, klineDataList.get(minKDataNum - 1).date))) {
            if (minKDataNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klineDataList.remove(0);
            }
            kLineRecord = new PbKLineRecord();
            kLineRecord.date = record.HQRecord.nTradeDate;
            kLineRecord.volume = (long) record.HQRecord.volume;
            kLineRecord.amount = (long) record.HQRecord.amount;
            kLineRecord.high = record.HQRecord.nHighPrice;
            kLineRecord.low = record.HQRecord.nLowPrice;
            kLineRecord.open = record.HQRecord.nOpenPrice;
            kLineRecord.close = record.HQRecord.nLastPrice;
            kLineRecord.ccl = record.HQRecord.dOpenInterest;
            klineDataList.add(kLineRecord);
        } else if (record.HQRecord.nTradeDate >= klineDataList.get(minKDataNum - 1).date && PbKDateTools.same_month(record.HQRecord.nTradeDate, klineDataList.get(minKDataNum - 1).date)) {
            kLineRecord = klineDataList.get(minKDataNum - 1);

            if (record.HQRecord.bPriceOrVolumeUpdated) {
                kLineRecord.volume += (long) record.HQRecord.currentCJ;
                kLineRecord.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                record.HQRecord.bPriceOrVolumeUpdated = false;
            }
            kLineRecord.ccl = record.HQRecord.dOpenInterest;

            if (kLineRecord.high < record.HQRecord.nHighPrice)
                kLineRecord.high = record.HQRecord.nHighPrice;
            if (kLineRecord.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0)
                kLineRecord.low = record.HQRecord.nLowPrice;
            kLineRecord.close = record.HQRecord.nLastPrice;
            kLineRecord.date = record.HQRecord.nTradeDate;
        }
    }

    /**
     * 根据推送的更新消息实时更新分钟K线数据
     *
     * @param record        个股对象PbStockRecord
     * @param bOn           当前主流程是否开启
     * @param klineDataList 用于存放个股K线数据的列表
     */
    public void setOptionDataForMinKLine(PbStockRecord record, boolean bOn, ArrayList<PbKLineRecord> klineDataList) {
        // Updates the live bar of a multi-minute cycle in minKlineList. A push is used once, and
        // only when it carries a price or volume update and falls within trade time. The bar index
        // is the minutes since the open divided by the period, rounded up, minus one. A newer
        // index appends, the current index updates the last bar, and an older index is ignored.
        if (!bOn) {
            return;
        }
        if (record == null || (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)) {
            return;
        }

        // 检查本条消息是否需要使用
        if (record.HQRecord == null || !record.HQRecord.bPriceOrVolumeUpdated) {
            return;
        }
        record.HQRecord.bPriceOrVolumeUpdated = false;

        if (!(PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record))) {
            return;
        }
        int diffMinutes = 3;
        // 返回头部数据行距离交易开市的间隔时间(分钟)
        int diff = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
        int nKLineNum = klineDataList.size();

        /** 根据不同分钟级别的K线， 更新k线数据 **/
        int kLineCount = getKLineViewCycle();
        int kLineIndex = 0;

        // The local kLineCount holds the view's cycle code, while the field klineCount counts
        // today's bars. The codes map to periods as in switchViewType: 8 is 3, 12 is 10, 6 is 15,
        // 9 is 30, 10 is 240 and 11 is 120 minutes. Example: cycle 8 and 7 minutes since the open
        // give 7 / 3 = 2, plus 1 for the remainder, minus 1, so index 2, the third bar.
        if (kLineCount == 8) {
            diffMinutes = 3;
            kLineIndex = diff / 3 + ((diff % 3 == 0) ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == 12) {
            diffMinutes = 10;
            kLineIndex = diff / 10 + ((diff % 10 == 0) ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == 6) {
            diffMinutes = 15;
            kLineIndex = diff / 15 + ((diff % 15 == 0) ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == 9) {
            diffMinutes = 30;
            kLineIndex = diff / 30 + ((diff % 30 == 0) ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == 10) {
            diffMinutes = 240;
            kLineIndex = diff / 240 + ((diff % 240 == 0) ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == 11) {
            diffMinutes = 120;
            kLineIndex = diff / 120 + ((diff % 120 == 0) ? 0 : 1) - 1;
        } else {
            kLineIndex = 0;
        }

        // Gaps are filled before the new bar: each skipped index gets a flat, zero-volume bar at
        // the last bar's open. Example: klineCount 3 and index 5 add flat bars 3 and 4, then bar 5
        // from this push, which leaves klineCount at 6.
        if (kLineIndex > klineCount - 1 || nKLineNum <= 0) {
            for (int i = klineCount; i <= kLineIndex; i++) {
                if (i == kLineIndex) {
                    PbKLineRecord kLine = new PbKLineRecord();

                    kLine.date = record.HQRecord.nUpdateDate;
                    kLine.volume = (long) record.HQRecord.currentCJ;
                    kLine.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ * record.Multiplier);
                    kLine.high = record.HQRecord.nLastPrice;
                    kLine.low = record.HQRecord.nLastPrice;
                    kLine.open = record.HQRecord.nLastPrice;
                    kLine.close = record.HQRecord.nLastPrice;
                    // The bar's time is the end of its period, PointToTime at (index + 1) periods
                    // after the open, times 100 to match the scale of K-line times.
                    kLine.time = PbKDateTools.PointToTime((kLineIndex + 1) * diffMinutes, record) * 100;
                    kLine.ccl = record.HQRecord.dOpenInterest;

                    if (klineDataList.size() >= 1200) {
                        klineDataList.remove(0);
                    }

                    klineDataList.add(kLine);

                    klineCount++;
                } else {
                    if (klineDataList.size() > 0) {
                        PbKLineRecord kLine = new PbKLineRecord();
                        kLine.date = klineDataList.get(klineDataList.size() - 1).date;
                        kLine.volume = 0;
                        kLine.amount = 0;
                        kLine.high = klineDataList.get(klineDataList.size() - 1).open;
                        kLine.low = klineDataList.get(klineDataList.size() - 1).open;
                        kLine.open = klineDataList.get(klineDataList.size() - 1).open;
                        kLine.close = klineDataList.get(klineDataList.size() - 1).open;
                        kLine.time = PbKDateTools.PointToTime((i + 1) * diffMinutes, record) * 100;
                        kLine.ccl = klineDataList.get(klineDataList.size() - 1).ccl;

                        if (klineDataList.size() >= 1200) {
                            klineDataList.remove(0);
                        }

                        klineDataList.add(kLine);

                        klineCount++;
                    }
                }
            }
        } else if (kLineIndex == klineCount - 1 && nKLineNum > 0) {
            PbKLineRecord kLine = klineDataList.get(klineDataList.size() - 1);

            kLine.volume += (long) record.HQRecord.currentCJ;
            kLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
            if (kLine.high < record.HQRecord.nLastPrice) {
                kLine.high = record.HQRecord.nLastPrice;
            }

            if (kLine.low > record.HQRecord.nLastPrice) {
                kLine.low = record.HQRecord.nLastPrice;
            }

            kLine.close = record.HQRecord.nLastPrice;
            kLine.ccl = record.HQRecord.dOpenInterest;
        }
    }

    public void setOptionDataFor1MinKLine(PbStockRecord record, boolean bOn, ArrayList<PbKLineRecord> klineDataList) {
        // Same scheme as setOptionDataForMinKLine, for the cycles built directly on klineList: 7
        // is 1 minute, 4 is 5 minutes and 5 is 60 minutes.
        if (!bOn) {
            return;
        }
        if (record == null || (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0)) {
            return;
        }

        // 检查本条消息是否需要使用
        if (record.HQRecord == null || !record.HQRecord.bPriceOrVolumeUpdated) {
            return;
        }
        record.HQRecord.bPriceOrVolumeUpdated = false;

        if (!(PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record))) {
            return;
        }
        int diffMinutes = 60;
        // 返回头部数据行距离交易开市的间隔时间(分钟)
        int diff = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
        int nKLineNum = klineDataList.size();

        /** 根据不同分钟级别的K线， 更新k线数据 **/
        int kLineCount = getKLineViewCycle();
        int kLineIndex = 0;

        // Example: cycle 4 and 12 minutes since the open give 12 / 5 = 2, plus 1, minus 1, so
        // index 2. For one minute the index is the minutes since the open minus one.
        if (kLineCount == 7) {
            diffMinutes = 1;
            kLineIndex = diff / 1 - 1;
        } else if (getKLineViewCycle() == 4) {
            diffMinutes = 5;
            kLineIndex = diff / 5 + ((diff % 5 == 0) ? 0 : 1) - 1;
        } else if (getKLineViewCycle() == 5) {
            diffMinutes = 60;
            kLineIndex = diff / 60 + ((diff % 60 == 0) ? 0 : 1) - 1;
        } else {
            diffMinutes = 1;
            kLineIndex = 0;
        }

        if (kLineIndex > klineCount - 1 || nKLineNum <= 0) {
            for (int i = klineCount; i <= kLineIndex; i++) {
                if (i == kLineIndex) {
                    PbKLineRecord kLine = new PbKLineRecord();

                    kLine.date = record.HQRecord.nUpdateDate;
                    kLine.volume = (long) record.HQRecord.currentCJ;
                    kLine.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ * record.Multiplier);
                    kLine.high = record.HQRecord.nLastPrice;
                    kLine.low = record.HQRecord.nLastPrice;
                    kLine.open = record.HQRecord.nLastPrice;
                    kLine.close = record.HQRecord.nLastPrice;
                    kLine.time = PbKDateTools.PointToTime((kLineIndex + 1) * diffMinutes, record) * 100;
                    kLine.ccl = record.HQRecord.dOpenInterest;

                    if (klineDataList.size() >= 1200) {
                        klineDataList.remove(0);
                    }

                    klineDataList.add(kLine);

                    klineCount++;
                } else {
                    if (klineDataList.size() > 0) {
                        PbKLineRecord kLine = new PbKLineRecord();
                        kLine.date = klineDataList.get(klineDataList.size() - 1).date;
                        kLine.volume = 0;
                        kLine.amount = 0;
                        kLine.high = klineDataList.get(klineDataList.size() - 1).open;
                        kLine.low = klineDataList.get(klineDataList.size() - 1).open;
                        kLine.open = klineDataList.get(klineDataList.size() - 1).open;
                        kLine.close = klineDataList.get(klineDataList.size() - 1).open;
                        kLine.time = PbKDateTools.PointToTime((i + 1) * diffMinutes, record) * 100;
                        kLine.ccl = klineDataList.get(klineDataList.size() - 1).ccl;

                        if (klineDataList.size() >= 1200) {
                            klineDataList.remove(0);
                        }

                        klineDataList.add(kLine);

                        klineCount++;
                    }
                }
            }
        } else if (kLineIndex == klineCount - 1 && nKLineNum > 0) {
            PbKLineRecord kLine = klineDataList.get(klineDataList.size() - 1);

            kLine.volume += (long) record.HQRecord.currentCJ;
            kLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
            if (kLine.high < record.HQRecord.nLastPrice) {
                kLine.high = record.HQRecord.nLastPrice;
            }

            if (kLine.low > record.HQRecord.nLastPrice) {
                kLine.low = record.HQRecord.nLastPrice;
            }

            kLine.close = record.HQRecord.nLastPrice;
            kLine.ccl = record.HQRecord.dOpenInterest;
        }
    }

    /**
     * Falls back to 1 before the K-line view exists.
     */
    public int getKLineViewCycle() {
        if (kLineView != null) {
            return kLineView.GetCycle();
        }
        return 1;
    }

    /**
     * Starts at most one background load at a time. The thread fills mAllNewsList for the
     * contract, copies all of it into newsList without filtering, clears the busy flag, and posts
     * REFRESH_UI, whose handler case shows the news while that panel is up.
     */
    private void loadNews() {
        if (isNewsLoading) {
            return;
        }

        isNewsLoading = true;
        new Thread(() -> {

            mAllNewsList.clear();
            PbHttpUtil.getQQNews(stockRecord.HQRecord.ContractID, stockRecord.HQRecord.MarketID, mAllNewsList);

            newsList.clear();
            for (int i = 0; i < mAllNewsList.size(); i++) {
                newsList.add(mAllNewsList.get(i));
            }
            isNewsLoading = false;
            handler.sendEmptyMessage(REFRESH_UI);
        }).start();
    }

    /**
     * Rebuilds newsList only when the type differs from newsTabIndex: type 0 keeps items of Type
     * 1, and type 1 keeps items of Type 2. A call with the current index does nothing, and the
     * index starts at 0.
     */
    private void filterNews(int newsType) {
        if (newsTabIndex != newsType) {
            newsTabIndex = newsType;
            newsList.clear();
            for (int i = 0; i < mAllNewsList.size(); i++) {
                switch (newsTabIndex) {
                    case 0: {
                        // 从新闻列表中筛选出新闻资讯
                        if (mAllNewsList.get(i).Type == 1) {
                            newsList.add(mAllNewsList.get(i));
                        }

                    }
                    break;

                    case 1: {
                        // 从新闻列表中筛选出公告数据
                        if (mAllNewsList.get(i).Type == 2) {
                            newsList.add(mAllNewsList.get(i));
                        }
                    }
                    break;
                    default:
                        break;
                }
            }

            handler.sendEmptyMessage(REFRESH_UI);
        }
    }

    /**
     * Collapses the header and scrolls the news area back to the top when it is not already there.
     */
    void collapseAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false);
        }
        if (newsScrollView != null) {
            if (newsScrollView.getScrollY() != 0) {
                newsScrollView.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * Counts the rows that fit in the screen height minus the header and one spare row. Example: a
     * 1920 px screen, a 400 px header and 100 px rows give (1920 - 400 - 100) / 100 = 14.
     */
    private int computeRowCount() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int rowHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);
        return (dm.heightPixels - computeHeaderHeight() - rowHeight) / rowHeight;
    }

    /**
     * The header height is the sum of three dimensions plus 10 px.
     */
    private int computeHeaderHeight() {
        int header = (int) getActivity().getResources().getDimension(R.dimen.pb_public_head_height);
        header += (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel141);
        header += (int) getActivity().getResources().getDimension(R.dimen.pb_detail_rg_trend_kline);
        header += 10;
        return header;
    }

    /**
     * Same swap as showChartView, applied to the lower panel and keyed on stateOne, which the
     * handler reads to learn which panel is showing.
     */
    private void showNewsView(int newStateOne, View view) {
        if (newStateOne == stateOne) {
            return;
        }
        newsFlipper.addView(view);
        stateOne = newStateOne;
        newsFlipper.showNext();
        newsFlipper.removeViewAt(0);
    }

    /**
     * 把最后一分钟的数据合并到K线的末尾
     */
    private void mergeOneMinute() {
        // Appends today's trend minutes to klineList as 1-minute bars, unless the last history bar
        // already reaches the date and time of the first trend point. Trend times are scaled by
        // 100 for the comparison, so a first point at 930 is checked against 93000. Point 0 is
        // skipped because the trend reply folded it into point 1. Bars without a positive low are
        // dropped, and klineCount counts the rest.
        PbKLineRecord kLineRecord;
        PbTrendRecord trendRecord;
        PbKLineRecord lastKLine;
        PbTrendRecord lastTrend;

        int lastKLineDate, lastKLineTime;
        int lastTrendDate, lastTrendTime;

        int nTrendSize = trendRecords.size();
        boolean bAdd = true;

        if (nTrendSize <= 0) {
            return;
        }

        int nKLineSize = klineList.size();

        if (nKLineSize > 0) {
            lastTrend = trendRecords.get(0);
            lastKLine = klineList.get(nKLineSize - 1);

            lastKLineDate = lastKLine.date;
            lastKLineTime = lastKLine.time;

            lastTrendDate = lastTrend.date;
            lastTrendTime = lastTrend.time;

            if (lastKLineDate > lastTrendDate) {
                bAdd = false;
            } else if (lastKLineDate == lastTrendDate && lastKLineTime >= lastTrendTime * 100) {
                bAdd = false;
            }
        }
        if (!bAdd) {
            return;
        }

        klineCount = 0;

        for (int nIndex = 1; nIndex < nTrendSize; nIndex++) {
            trendRecord = trendRecords.get(nIndex);

            kLineRecord = new PbKLineRecord();

            kLineRecord.open = trendRecord.open;
            kLineRecord.date = trendRecord.date;
            kLineRecord.time = trendRecord.time * 100;
            kLineRecord.high = trendRecord.high;
            kLineRecord.low = trendRecord.low;
            kLineRecord.close = trendRecord.now;
            kLineRecord.ccl = trendRecord.ccl;
            kLineRecord.volume = (long) trendRecord.volume;
            kLineRecord.amount = (long) trendRecord.amount;
            if (kLineRecord.low > 0) {
                if (klineList.size() >= 1200) {
                    klineList.remove(0);
                }

                klineList.add(kLineRecord);
                klineCount++;
            }
        }

    }

    /**
     * 把五分钟的数据合并到K线的结尾
     */
    private void mergeFiveMinute() {
        // Appends today's trend to klineList as 5-minute bars, after the same overlap check.
        // Points from index 1 form groups of five. Each bar takes its open from the first point
        // and its date and time from the fifth; close and open interest are the last positive
        // values; volume and amount are summed; high is the highest, and low the lowest positive.
        // Example: 13 points give bars from points 1-5 and 6-10, plus a partial bar from 11-12
        // timed at minute 15.
        PbKLineRecord kLineRecord;
        PbKLineRecord lastKLine;
        PbTrendRecord lastTrend;

        int lastKLineDate, lastKLineTime;
        int lastTrendDate, lastTrendTime;

        int nTrendArraySize = trendRecords.size();
        boolean bAdd = true;

        if (nTrendArraySize <= 0) {
            return;
        }

        int nKLineSize = klineList.size();

        if (nKLineSize > 0) {
            lastTrend = trendRecords.get(0);
            lastKLine = klineList.get(nKLineSize - 1);

            lastKLineDate = lastKLine.date;
            lastKLineTime = lastKLine.time;

            lastTrendDate = lastTrend.date;
            lastTrendTime = lastTrend.time;

            if (lastKLineDate > lastTrendDate) {
                bAdd = false;
            } else if (lastKLineDate == lastTrendDate && lastKLineTime >= lastTrendTime * 100) {
                bAdd = false;
            }
        }
        if (!bAdd) {
            return;
        }

        klineCount = 0;

        int nSize = trendRecords.size() - 1;

        int groupNum = nSize / 5;
        int temp = nSize % 5;

        for (int index = 0; index < groupNum; index++) {

            kLineRecord = new PbKLineRecord();

            kLineRecord.open = trendRecords.get(index * 5 + 1).open;
            kLineRecord.date = trendRecords.get(index * 5 + 5).date;
            kLineRecord.time = trendRecords.get(index * 5 + 5).time * 100;
            kLineRecord.high = trendRecords.get(1 + index * 5).high;
            kLineRecord.close = trendRecords.get(1 + index * 5).now;

            kLineRecord.ccl = trendRecords.get(1 + index * 5).ccl;

            kLineRecord.volume = (long) trendRecords.get(1 + index * 5).volume;
            kLineRecord.amount = (long) trendRecords.get(1 + index * 5).amount;
            kLineRecord.low = trendRecords.get(1 + index * 5).low;

            for (int i = 1; i < 5; i++) {
                if (trendRecords.get(1 + i + index * 5).now > 0) {
                    kLineRecord.close = trendRecords.get(1 + i + index * 5).now;
                }
                if (trendRecords.get(1 + i + index * 5).ccl > 0) {
                    kLineRecord.ccl = trendRecords.get(1 + i + index * 5).ccl;
                }

                kLineRecord.volume += (long) trendRecords.get(1 + i + index * 5).volume;
                kLineRecord.amount += (long) trendRecords.get(1 + i + index * 5).amount;
                kLineRecord.high = Math.max(kLineRecord.high, trendRecords.get(1 + i + index * 5).high);

                if (trendRecords.get(1 + i + index * 5).low > 0) {
                    if (kLineRecord.low == 0) {
                        kLineRecord.low = trendRecords.get(1 + i + index * 5).low;
                    } else {
                        kLineRecord.low = Math.min(kLineRecord.low, trendRecords.get(1 + i + index * 5).low);
                    }
                }
            }
            if (kLineRecord.low > 0) {
                if (klineList.size() >= 1200) {
                    klineList.remove(0);
                }

                klineList.add(kLineRecord);
                klineCount++;
            }

        }

        if (temp > 0) {

            kLineRecord = new PbKLineRecord();

            kLineRecord.open = trendRecords.get(groupNum * 5 + 1).open;
            kLineRecord.date = trendRecords.get(nSize).date;
            if (stockRecord != null) {
                kLineRecord.time = PbKDateTools.PointToTime((groupNum + 1) * 5, stockRecord) * 100;
            } else {
                kLineRecord.time = trendRecords.get(nSize).time * 100;
            }
            kLineRecord.close = trendRecords.get(groupNum * 5 + 1).now;
            kLineRecord.ccl = trendRecords.get(groupNum * 5 + 1).ccl;
            kLineRecord.high = trendRecords.get(groupNum * 5 + 1).high;

            if (trendRecords.get(groupNum * 5 + 1).low > 0) {
                kLineRecord.low = trendRecords.get(groupNum * 5 + 1).low;
            }

            kLineRecord.volume = (long) trendRecords.get(groupNum * 5 + 1).volume;
            kLineRecord.amount = (long) trendRecords.get(groupNum * 5 + 1).amount;

            for (int index = 1; index < temp; index++) {
                if (trendRecords.get(index + groupNum * 5 + 1).now > 0) {
                    kLineRecord.close = trendRecords.get(index + groupNum * 5 + 1).now;
                }

                if (trendRecords.get(index + groupNum * 5 + 1).ccl > 0) {
                    kLineRecord.ccl = trendRecords.get(index + groupNum * 5 + 1).ccl;
                }

                kLineRecord.high = Math.max(kLineRecord.high, trendRecords.get(index + groupNum * 5 + 1).high);

                if (kLineRecord.low == 0) {
                    kLineRecord.low = trendRecords.get(index + groupNum * 5 + 1).low;
                } else {
                    kLineRecord.low = Math.min(kLineRecord.low, trendRecords.get(index + groupNum * 5 + 1).low);
                }

                kLineRecord.volume += trendRecords.get(index + groupNum * 5 + 1).volume;
                kLineRecord.amount += trendRecords.get(index + groupNum * 5 + 1).amount;
            }

            if (kLineRecord.low > 0) {
                if (klineList.size() >= 1200) {
                    klineList.remove(0);
                }

                klineList.add(kLineRecord);
                klineCount++;
            }
        }

    }

    /**
     * 把小时的数据合并到K线的结尾
     */
    private void mergeHourMinute() {

        // Same grouping as mergeFiveMinute, with 60-minute groups. Example: 131 points leave 130
        // after index 0, giving two hourly bars and a partial bar of 10 points timed at minute
        // 180. An empty trend makes nSize -1, and the method returns.
        int nSize = trendRecords.size() - 1;
        PbKLineRecord kLineRecord;

        PbKLineRecord lastKLine;
        PbTrendRecord lastTrend;

        int lastKLineDate, lastKLineTime;
        int lastTrendDate, lastTrendTime;
        boolean bAdd = true;

        if (nSize < 0) {
            return;
        }

        int nKLineSize = klineList.size();
        if (nKLineSize > 0) {
            lastTrend = trendRecords.get(0);
            lastKLine = klineList.get(nKLineSize - 1);

            lastKLineDate = lastKLine.date;
            lastKLineTime = lastKLine.time;

            lastTrendDate = lastTrend.date;
            lastTrendTime = lastTrend.time;

            if (lastKLineDate > lastTrendDate) {
                bAdd = false;
            } else if (lastKLineDate == lastTrendDate && lastKLineTime >= lastTrendTime * 100) {
                bAdd = false;
            }
        }
        if (!bAdd) {
            return;
        }

        int hourCount = nSize / 60;
        int temp = nSize % 60;

        klineCount = 0;

        for (int i = 0; i < hourCount; i++) {

            kLineRecord = new PbKLineRecord();

            kLineRecord.open = trendRecords.get(i * 60 + 1).open;
            kLineRecord.date = trendRecords.get(i * 60 + 60).date;
            kLineRecord.time = trendRecords.get(i * 60 + 60).time * 100;
            kLineRecord.high = trendRecords.get(1 + i * 60).high;
            kLineRecord.close = trendRecords.get(1 + i * 60).now;
            kLineRecord.ccl = trendRecords.get(1 + i * 60).ccl;
            kLineRecord.volume = (long) trendRecords.get(1 + i * 60).volume;
            kLineRecord.amount = (long) trendRecords.get(1 + i * 60).amount;
            kLineRecord.low = trendRecords.get(1 + i * 60).low;

            for (int j = 1; j < 60; j++) {
                if (trendRecords.get(1 + j + i * 60).now > 0) {
                    kLineRecord.close = trendRecords.get(1 + j + i * 60).now;
                }
                if (trendRecords.get(1 + j + i * 60).ccl > 0) {
                    kLineRecord.ccl = trendRecords.get(1 + j + i * 60).ccl;
                }

                kLineRecord.volume += (long) trendRecords.get(1 + j + i * 60).volume;
                kLineRecord.amount += (long) trendRecords.get(1 + j + i * 60).amount;
                kLineRecord.high = Math.max(kLineRecord.high, trendRecords.get(1 + j + i * 60).high);

                if (trendRecords.get(1 + j + i * 60).low > 0) {
                    if (kLineRecord.low == 0) {
                        kLineRecord.low = trendRecords.get(1 + j + i * 60).low;
                    } else {
                        kLineRecord.low = Math.min(kLineRecord.low, trendRecords.get(1 + j + i * 60).low);
                    }
                }
            }
            if (kLineRecord.low > 0) {
                if (klineList.size() >= 1200) {
                    klineList.remove(0);
                }

                klineList.add(kLineRecord);
                klineCount++;
            }

        }

        if (temp > 0) {

            kLineRecord = new PbKLineRecord();

            kLineRecord.open = trendRecords.get(hourCount * 60 + 1).open;
            kLineRecord.date = trendRecords.get(nSize).date;
            if (stockRecord != null) {
                kLineRecord.time = PbKDateTools.PointToTime((hourCount + 1) * 60, stockRecord) * 100;
            } else {
                kLineRecord.time = trendRecords.get(nSize).time * 100;
            }

            kLineRecord.close = trendRecords.get(hourCount * 60 + 1).now;
            kLineRecord.ccl = trendRecords.get(hourCount * 60 + 1).ccl;
            kLineRecord.high = trendRecords.get(hourCount * 60 + 1).high;
            if (trendRecords.get(hourCount * 60 + 1).low > 0) {
                kLineRecord.low = trendRecords.get(hourCount * 60 + 1).low;
            }
            kLineRecord.volume = (long) trendRecords.get(hourCount * 60 + 1).volume;
            kLineRecord.amount = (long) trendRecords.get(hourCount * 60 + 1).amount;

            for (int i = 1; i < temp; i++) {
                if (trendRecords.get(i + hourCount * 60 + 1).now > 0) {
                    kLineRecord.close = trendRecords.get(i + hourCount * 60 + 1).now;
                }

                if (trendRecords.get(i + hourCount * 60 + 1).ccl > 0) {
                    kLineRecord.ccl = trendRecords.get(i + hourCount * 60 + 1).ccl;
                }

                kLineRecord.high = Math.max(kLineRecord.high, trendRecords.get(i + hourCount * 60 + 1).high);

                if (kLineRecord.low == 0) {
                    kLineRecord.low = trendRecords.get(i + hourCount * 60 + 1).low;
                } else {
                    kLineRecord.low = Math.min(kLineRecord.low, trendRecords.get(i + hourCount * 60 + 1).low);
                }

                kLineRecord.volume += trendRecords.get(i + hourCount * 60 + 1).volume;
                kLineRecord.amount += trendRecords.get(i + hourCount * 60 + 1).amount;
            }

            if (kLineRecord.low > 0) {
                if (klineList.size() >= 1200) {
                    klineList.remove(0);
                }

                klineList.add(kLineRecord);
                klineCount++;
            }
        }

    }

    private void mergeByCycle(int cycle) {
        PbKLineRecord kLine;

        // Builds bars of the given number of minutes from today's trend into cycleKlineList, which
        // is cleared first. The grouping matches mergeFiveMinute, but the overlap check is left to
        // mergeMinKline. Example: cycle 15 and 41 points give two full bars and a partial bar of
        // 10 points.
        int trendArraySize = trendRecords.size();
        cycleKlineList.clear();

        if (trendArraySize <= 0) {
            return;
        }

        int lastTrendIndex = trendArraySize - 1;

        int hourCount = lastTrendIndex / cycle;
        int temp = lastTrendIndex % cycle;

        klineCount = 0;

        for (int i = 0; i < hourCount; i++) {
            kLine = new PbKLineRecord();
            kLine.open = trendRecords.get(i * cycle + 1).open;
            kLine.date = trendRecords.get(i * cycle + cycle).date;
            kLine.time = trendRecords.get(i * cycle + cycle).time * 100;
            kLine.high = trendRecords.get(1 + i * cycle).high;
            kLine.close = trendRecords.get(1 + i * cycle).now;
            kLine.ccl = trendRecords.get(1 + i * cycle).ccl;
            kLine.volume = (long) trendRecords.get(1 + i * cycle).volume;
            kLine.amount = (long) trendRecords.get(1 + i * cycle).amount;
            kLine.low = trendRecords.get(1 + i * cycle).low;

            for (int j = 1; j < cycle; j++) {
                if (trendRecords.get(1 + j + i * cycle).now > 0) {
                    kLine.close = trendRecords.get(1 + j + i * cycle).now;
                }
                if (trendRecords.get(1 + j + i * cycle).ccl > 0) {
                    kLine.ccl = trendRecords.get(1 + j + i * cycle).ccl;
                }

                kLine.volume += (long) trendRecords.get(1 + j + i * cycle).volume;
                kLine.amount += (long) trendRecords.get(1 + j + i * cycle).amount;
                kLine.high = Math.max(kLine.high, trendRecords.get(1 + j + i * cycle).high);

                if (trendRecords.get(1 + j + i * cycle).low > 0) {
                    if (kLine.low == 0) {
                        kLine.low = trendRecords.get(1 + j + i * cycle).low;
                    } else {
                        kLine.low = Math.min(kLine.low, trendRecords.get(1 + j + i * cycle).low);
                    }
                }
            }
            if (kLine.low > 0) {
                if (cycleKlineList.size() >= 1200) {
                    cycleKlineList.remove(0);
                }

                cycleKlineList.add(kLine);
                klineCount++;
            }

        }

        if (temp > 0) {

            kLine = new PbKLineRecord();

            kLine.open = trendRecords.get(hourCount * cycle + 1).open;
            kLine.date = trendRecords.get(lastTrendIndex).date;
            if (stockRecord != null) {
                kLine.time = PbKDateTools.PointToTime((hourCount + 1) * cycle, stockRecord) * 100;
            } else {
                kLine.time = trendRecords.get(lastTrendIndex).time * 100;
            }

            kLine.close = trendRecords.get(hourCount * cycle + 1).now;
            kLine.ccl = trendRecords.get(hourCount * cycle + 1).ccl;
            kLine.high = trendRecords.get(hourCount * cycle + 1).high;
            if (trendRecords.get(hourCount * cycle + 1).low > 0) {
                kLine.low = trendRecords.get(hourCount * cycle + 1).low;
            }
            kLine.volume = (long) trendRecords.get(hourCount * cycle + 1).volume;
            kLine.amount = (long) trendRecords.get(hourCount * cycle + 1).amount;

            for (int i = 1; i < temp; i++) {
                if (trendRecords.get(i + hourCount * cycle + 1).now > 0) {
                    kLine.close = trendRecords.get(i + hourCount * cycle + 1).now;
                }

                if (trendRecords.get(i + hourCount * cycle + 1).ccl > 0) {
                    kLine.ccl = trendRecords.get(i + hourCount * cycle + 1).ccl;
                }

                kLine.high = Math.max(kLine.high, trendRecords.get(i + hourCount * cycle + 1).high);

                if (kLine.low == 0) {
                    kLine.low = trendRecords.get(i + hourCount * cycle + 1).low;
                } else {
                    kLine.low = Math.min(kLine.low, trendRecords.get(i + hourCount * cycle + 1).low);
                }

                kLine.volume += trendRecords.get(i + hourCount * cycle + 1).volume;
                kLine.amount += trendRecords.get(i + hourCount * cycle + 1).amount;
            }

            if (kLine.low > 0) {
                if (cycleKlineList.size() >= 1200) {
                    cycleKlineList.remove(0);
                }

                cycleKlineList.add(kLine);
                klineCount++;
            }
        }

    }

    /**
     * 按周期合并分钟K线，并追加当日分时合成的K线
     */
    private void mergeMinKline(int cycle) {
        // Groups the history bars in klineList into bars of the chart's cycle in minKlineList,
        // never joining two trade days. eachCount is the number of history bars per new bar, given
        // the granularity requested: 3-minute is 3 one-minute bars, 10 is 2 five-minute bars, 15
        // is 3, 30 is 6, 120 is 2 hourly bars and 240 is 4. Today's cycleKlineList bars are
        // appended unless the last grouped bar already reaches the first trend point.
        int nSize = klineList.size();
        minKlineList.clear();
        if (nSize > 0) {
            PbKLineRecord record = new PbKLineRecord();
            int preSurplus = 0;
            int eachCount = 0;
            if (cycle == 10) {
                eachCount = 4;
            } else if (cycle == 8) {
                eachCount = 3;
            } else if (cycle == 12) {
                eachCount = 2;
            } else if (cycle == 6) {
                eachCount = 3;
            } else if (cycle == 11) {
                eachCount = 2;
            } else {
                eachCount = 6;
            }
            // The running bar starts as a copy of the first history bar with its sums zeroed, so
            // the first loop step adds that bar's volume and amount exactly once.
            record.Copy(klineList.get(0));
            record.volume = 0;
            record.amount = 0;
            record.volSell = 0;

            for (int i = 0; i < nSize; i++) {
                if (PbKDateTools.same_trade_day(record, klineList.get(i), stockRecord) && preSurplus < eachCount) {
                    preSurplus += 1;
                    record.date = klineList.get(i).date;
                    record.time = klineList.get(i).time;
                    record.close = klineList.get(i).close;
                    record.clearPrice = klineList.get(i).clearPrice;
                    record.ccl = klineList.get(i).ccl;
                    record.high = Math.max(record.high, klineList.get(i).high);
                    record.low = Math.min(record.low, klineList.get(i).low);
                    record.volume += klineList.get(i).volume;
                    record.volSell += klineList.get(i).volSell;
                    record.amount += klineList.get(i).amount;
                    record.raiseNum = klineList.get(i).raiseNum;
                    record.fallNum = klineList.get(i).fallNum;
                } else {
                    // A day change or a full group closes the running bar, and the current history
                    // bar starts the next one.
                    minKlineList.add(record);
                    record = klineList.get(i);
                    preSurplus = 1;
                }

                // The bar still open after the last history bar is added here.
                if (i >= nSize - 1) {
                    minKlineList.add(record);
                }

            }
        }
        nSize = minKlineList.size();
        if (nSize > 0) {
            PbKLineRecord lastKLine;
            PbTrendRecord lastTrend;

            // Without a trend there is nothing to append.
            if (trendRecords == null || trendRecords.size() <= 0) {
                return;
            }
            lastTrend = trendRecords.get(0);
            lastKLine = minKlineList.get(nSize - 1);

            if (lastKLine.date > lastTrend.date) {
                return;
            }
            if (lastKLine.date == lastTrend.date && lastKLine.time >= lastTrend.time * 100) {
                return;
            }

        }
        // The oldest grouped bar is dropped whenever 1200 are held, so the list never grows past
        // that size.
        for (int j = 0; j < cycleKlineList.size(); j++) {
            if (minKlineList.size() >= 1200) {
                minKlineList.remove(0);
            }
            minKlineList.add(cycleKlineList.get(j));
        }
    }

    /**
     * All news for the contract, filled by the loader thread; filterNews picks from it.
     */
    public List<PbNews> mAllNewsList;

    /**
     * Keeps loadNews from starting a second thread while one is running, and the thread clears it
     * when done.
     */
    boolean isNewsLoading = false;

    /**
     * Web client for the product page. Each callback runs the platform default first, then reports
     * to the instrumentation helper.
     */
    @Instrumented
    private class WebViewCliented extends WebViewClient {
        /**
         * Loads the link in this same view and returns false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewInstrumentation.webViewPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewInstrumentation.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            WebViewInstrumentation.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Created on the first call with the record held at that time, and reused afterwards.
     */
    @Override
    public View getDrawerMenuView() {
        if (drawerMenuHolder == null) {
            drawerMenuHolder = new PbMenuViewHolderGP(mActivity, stockRecord);
        }
        return drawerMenuHolder.getRootView();
    }

    /**
     * Central dispatcher for replies, pushes and module status, where preHandleMessage can stop a
     * message before any case runs. Replies are matched by comparing requestNO with the slots in
     * mRequestCode and by checking the function number.
     */
    PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case REFRESH_UI: {
                    // The news view is refreshed only while the news panel is showing.
                    if (stateOne == 2) {
                        newsView.updateData(newsList);
                    }
                }
                // 此处没有break，继续处理数据
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int moduleId = bundle.getInt("moduleId");
                    int reservId = bundle.getInt("reservId");
                    int requestNo = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    Long errorCode = bundle.getLong("errorCode");
                    int isLastPack = bundle.getInt("isLastPack");
                    int size = bundle.getInt("size");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");

                    // Trend reply: today's points go into trendList and trendRecords, then point 0
                    // is folded into point 1 of trendRecords. Volume and amount are summed, and
                    // open, high and low come from the original first point when they are
                    // positive. Example: point 0 with volume 500 and point 1 with volume 120 give
                    // 620.
                    if ((mRequestCode[0] == requestNo) && functionNo == PbHQDef.HQFN_TREND) {// 分时数据

                        ArrayList<PbTrendRecord> trendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                        if (trendArray != null) {
                            trendList.clear();
                            trendList.addAll(trendArray);

                            trendRecords.clear();
                            trendRecords.addAll(trendArray);

                            if (trendRecords.size() > 1) {
                                PbTrendRecord trendRecord0 = trendRecords.get(0);
                                PbTrendRecord trendRecord1 = trendRecords.get(1);
                                // Point 1 is replaced by a copy, so the same point in trendList
                                // stays unchanged.
                                PbTrendRecord newtrendRecord1 = new PbTrendRecord();
                                newtrendRecord1.Copy(trendRecord1);

                                PbTrendRecord trendRecordfirst = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (trendRecordfirst != null) {
                                    if (trendRecordfirst.open > 0) {
                                        newtrendRecord1.open = trendRecordfirst.open;
                                    }
                                    if (trendRecordfirst.high > 0) {
                                        newtrendRecord1.high = Math.max(trendRecordfirst.high, trendRecord1.high);
                                    }
                                    if (trendRecordfirst.low > 0) {
                                        newtrendRecord1.low = Math.min(trendRecordfirst.low, trendRecord1.low);
                                    }
                                }

                                newtrendRecord1.volume = (long) (trendRecord0.volume + newtrendRecord1.volume);
                                newtrendRecord1.amount = (long) (trendRecord0.amount + newtrendRecord1.amount);

                                trendRecords.set(1, newtrendRecord1);

                            }
                        }
                        // The chart type decides what the trend feeds: the intraday view redraws,
                        // the five-day view restarts its collection, and minute K-line views merge
                        // the trend into bars.
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            trendLineView.updateAllView(3);
                        } else if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                            // Entering five-day restarts the collection. Today's trend is day 0,
                            // its date is taken from the last "20" entry in the reply, and then
                            // day 1 (the day before) is requested.
                            fiveDayTrends.clear();
                            fiveDayDates.clear();
                            // tradeDate ends as the "20" value of the last Data entry, or stays 0
                            // when there is none.
                            int tradeDate = 0;
                            JSONArray responseParme = (JSONArray) jData.get("Data");
                            if (responseParme != null) {
                                int resLen = responseParme.size();
                                for (int index = 0; index < resLen; index++) {
                                    tradeDate = PbSTD.StringToInt(((JSONObject) responseParme.get(index)).getAsString("20"));
                                }
                            }
                            fiveDayDates.add(tradeDate);
                            // Today is stored at index 0, as a copy of trendList.
                            ArrayList<PbTrendRecord> newSugHQList = new ArrayList<PbTrendRecord>(trendList.size());
                            newSugHQList.addAll(trendList);
                            fiveDayTrends.add(newSugHQList);
                            requestFiveDayTrend(fiveDayTrends.size());

                            trendLineView.updateAllView(3);
                        } else {
                            // 1, 5 and 60 minutes are merged straight into klineList. The other
                            // cycles build cycleKlineList first, then group the history into
                            // minKlineList and append to it.
                            if (viewType == PbViewTools.VIEW_KLINE_1M) {
                                mergeOneMinute();
                                klineFlags |= FLAG_TREND_MERGED;
                            } else if (viewType == PbViewTools.VIEW_KLINE_5M) {
                                mergeFiveMinute();
                                klineFlags |= FLAG_TREND_MERGED;
                            } else if (viewType == PbViewTools.VIEW_KLINE_60M) {
                                mergeHourMinute();
                                klineFlags |= FLAG_TREND_MERGED;
                            } else if (viewType == PbViewTools.VIEW_KLINE_3M) {
                                mergeByCycle(3);
                                mergeMinKline(8);
                                klineFlags |= FLAG_TREND_MERGED;
                            } else if (viewType == PbViewTools.VIEW_KLINE_10M) {
                                mergeByCycle(10);
                                mergeMinKline(12);
                                klineFlags |= FLAG_TREND_MERGED;
                            } else if (viewType == PbViewTools.VIEW_KLINE_15M) {
                                mergeByCycle(15);
                                mergeMinKline(6);
                                klineFlags |= FLAG_TREND_MERGED;
                            } else if (viewType == PbViewTools.VIEW_KLINE_30M) {
                                mergeByCycle(30);
                                mergeMinKline(9);
                                klineFlags |= FLAG_TREND_MERGED;
                            } else if (viewType == PbViewTools.VIEW_KLINE_120M) {
                                mergeByCycle(120);
                                mergeMinKline(11);
                                klineFlags |= FLAG_TREND_MERGED;
                            } else if (viewType == PbViewTools.VIEW_KLINE_240M) {
                                mergeByCycle(240);
                                mergeMinKline(10);
                                klineFlags |= FLAG_TREND_MERGED;
                            }

                            // The K-line view is reset and redrawn with the merged bars.
                            if (kLineView != null) {
                                kLineView.resetKLineParam(false);
                                kLineView.updateData(stockRecord);
                                kLineView.updateAllData();
                            }
                        }

                    } else if ((mRequestCode[5] == requestNo) && functionNo == PbHQDef.HQFN_TREND) {

                        // Replies for earlier days count only while the five-day chart is showing.
                        // A failed parse still adds an empty day, so the count grows and the
                        // requests stop at five.
                        if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                            int tradeDate = 0;
                            if (jData != null) {
                                JSONArray responseParme = (JSONArray) jData.get("Data");
                                if (responseParme != null) {
                                    int resLen = responseParme.size();
                                    for (int index = 0; index < resLen; index++) {
                                        tradeDate = PbSTD.StringToInt(((JSONObject) responseParme.get(index)).getAsString("20"));
                                    }
                                }
                            }
                            fiveDayDates.add(tradeDate);
                            ArrayList<PbTrendRecord> trendArray = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                            if (trendArray == null) {
                                trendArray = new ArrayList<PbTrendRecord>();
                            }

                            fiveDayTrends.add(trendArray);
                            if (fiveDayTrends.size() < 5) { // 不到5天继续请求5天的分时数据
                                requestFiveDayTrend(fiveDayTrends.size());
                            }

                            trendLineView.updateAllView(3);
                        }

                    } else if ((mRequestCode[2] == requestNo) && functionNo == PbHQDef.HQFN_KLINE) {
                        // History replies are dropped while the intraday chart is showing.
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            return;
                        }
                        ArrayList<PbKLineRecord> kLineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (kLineRecords != null) {
                            klineList.clear();
                            klineList.addAll(kLineRecords);
                        }
                        // Marks the history as loaded. For minute charts, the trend request that
                        // follows sets the other bit.
                        klineFlags |= FLAG_KLINE_LOADED;

                        // Charts built from today's trend request it now, while day, week and
                        // month charts apply the current record as the live bar.
                        if (viewType == PbViewTools.VIEW_KLINE_1M) {
                            requestTrend();
                        } else if (viewType == PbViewTools.VIEW_KLINE_5M) {
                            requestTrend();
                        } else if (viewType == PbViewTools.VIEW_KLINE_60M) {
                            requestTrend();
                        } else if (viewType == PbViewTools.VIEW_KLINE_DAY) {
                            setOptionDataForKLine(stockRecord, true, klineList);
                        } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
                            if (kLineRecords != null) {
                                weekKlineList.clear();
                                weekKlineList.addAll(kLineRecords);
                            }
                            setOptionDataForWeekKLine(stockRecord, true, weekKlineList);
                        } else if (viewType == PbViewTools.VIEW_KLINE_MONTH) {
                            if (kLineRecords != null) {
                                monthKlineList.clear();
                                monthKlineList.addAll(kLineRecords);
                            }
                            setOptionDataForMonthKLine(stockRecord, true, monthKlineList);
                        } else if (viewType == PbViewTools.VIEW_KLINE_3M || viewType == PbViewTools.VIEW_KLINE_10M || viewType == PbViewTools.VIEW_KLINE_15M || viewType == PbViewTools.VIEW_KLINE_30M || viewType == PbViewTools.VIEW_KLINE_120M || viewType == PbViewTools.VIEW_KLINE_240M) {
                            requestTrend();
                        }

                        // Minute charts wait for both bits before redrawing, while day, week and
                        // month charts redraw at once.
                        if ((((klineFlags & FLAG_MINUTE_KLINE) == FLAG_MINUTE_KLINE) || viewType == PbViewTools.VIEW_KLINE_DAY || viewType == PbViewTools.VIEW_KLINE_WEEK || viewType == PbViewTools.VIEW_KLINE_MONTH) && kLineView != null) {

                            kLineView.resetKLineParam(false);
                            kLineView.updateData(stockRecord);
                            kLineView.updateAllData();
                        }

                    } else if ((mRequestCode[3] == requestNo) && functionNo == PbHQDef.HQFN_TICK) {

                        // Tick reply: replaces dealRecords, redraws the intraday chart, and
                        // rebuilds the deal rows when the deals panel is showing.
                        ArrayList<PbDealRecord> dealArray = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        if (dealArray != null) {
                            dealRecords.clear();
                            dealRecords.addAll(dealArray);
                        }
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            trendLineView.updateAllView(3);
                        }

                        if (stateOne == 0) {
                            ArrayList<PbCJListData> biLis = PbHQDataManager.getInstance().getGeguDealList(stockRecord, dealRecords, visibleRowCount);
                            if (biLis != null) {
                                dealListData.clear();
                                dealListData.addAll(biLis);
                            }
                            mxView.updateData(dealListData);
                        }

                    } else if ((mRequestCode[4] == requestNo) && functionNo == PbHQDef.HQFN_KLINE) {
                        // Older-history reply: the bars are prepended to the list the current
                        // chart draws from, after which the view may request again.
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            return;
                        }
                        ArrayList<PbKLineRecord> kLineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        appendKLineByType(kLineRecords);

                        if (kLineView != null) {
                            kLineView.updateAllData();
                            kLineView.mbKLineDataOver = false;
                            kLineDataPending = true;
                        }

                    }

                    // 交易报单
                    if ((functionNo == PbJYDefine.Func_WT)
                            && PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                        // Order reply for a request PbQuickTradeManager is tracking. A negative
                        // error code shows a dialog with the server message; otherwise the order
                        // number is shown and queued with the auto-cancel manager.
                        PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(requestNo);
                        if (item == null) {
                            return;
                        }
                        String loginType = item.mLoginType;
                        if (errorCode < 0) {
                            String msg_1 = jData.getAsString(PbSTEPDefine.STEP_MSG);
                            PbAlertDialog builder = new PbAlertDialog(mActivity).builder()
                                    .setTitle("委托")
                                    .setMsg(msg_1)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbGeGuDetailFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    });
                            builder.show();
                        } else {
                            // 委托单号
                            JSONArray report = (JSONArray) jData.get("data");
                            String wtbh = "";
                            if (report != null && report.size() > 0) {
                                JSONObject array2 = (JSONObject) report.get(0);
                                if (array2 != null) {
                                    wtbh = array2.getAsString(PbSTEPDefine.STEP_WTBH);
                                }
                            }
                            String wtMsg = String.format("委托编号：%s", wtbh);
                            Toast.makeText(mActivity, wtMsg, Toast.LENGTH_SHORT).show();
                            PbEntrustNum entrust = new PbEntrustNum();
                            entrust.wtbh = wtbh;
                            entrust.time = 0;
                            entrust.loginType = loginType;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(entrust);

                        }
                    }

                    //获取基础行情
                    if (mRequestCode[4] == requestNo) {
                        // Runs for any reply in slot 4, which base-data and older-history requests
                        // both use. parseStockBaseInfo returns when the reply has no Data array.
                        this.parseStockBaseInfo(jData);
                    }

                    int i = mRequestCode[8];

                    break;
                }
                // Push: an order-status push only refreshes the trade records, while a deal push
                // refreshes them and goes on. The latest record is read from the data manager and
                // replaces stockRecord, and then the header, the host activity, the deal list and
                // the current chart are updated.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int functionNo = bundle.getInt("functionNO");
                    int reservId = bundle.getInt("reservId");
                    if (functionNo == PbJYDefine.Func_Push_WTHB) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        return;
                    }
                    if (functionNo == PbJYDefine.Func_Push_CJHB) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    PbStockRecord newStock = new PbStockRecord();
                    PbStockBaseInfoRecord newBaseInfo = new PbStockBaseInfoRecord();
                    if (PbHQDataManager.getInstance().getHQData_Other().getData(newStock, stockRecord.MarketID, stockRecord.ContractID, false)) {
                        // stockRecord now points at a new object, which replaces the record that
                        // updateStockData copied into.
                        stockRecord = newStock;
                        setFragmentData();
                        if (stockDetailListener != null) {
                            stockDetailListener.updateStockData(stockRecord);
                        }
                        setOptionDataForDeal(newStock, true);
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            setOptionDataForTLine(newStock, true);
                            if (trendLineView != null) {
                                trendLineView.updateData(stockRecord, null);
                                trendLineView.updateAllView(3);
                            }
                        } else if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                            setOptionDataForTLine(newStock, true);
                            if (trendLineView != null) {
                                // 用当日最新分时替换五日数据中的第一天
                                if (fiveDayTrends != null && fiveDayTrends.size() > 0) {
                                    ArrayList<PbTrendRecord> todayTrends = new ArrayList<PbTrendRecord>(trendList.size());
                                    todayTrends.addAll(trendList);
                                    fiveDayTrends.remove(0);
                                    fiveDayTrends.add(0, todayTrends);
                                }
                                trendLineView.updateData(stockRecord, null);
                                trendLineView.updateAllView(3);
                            }
                        } else {
                            boolean needUpdateAll = false;
                            if (viewType == PbViewTools.VIEW_KLINE_DAY) {
                                setOptionDataForKLine(stockRecord, true, klineList);
                                needUpdateAll = true;
                            } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
                                setOptionDataForWeekKLine(stockRecord, true, weekKlineList);
                                needUpdateAll = true;
                            } else if (viewType == PbViewTools.VIEW_KLINE_MONTH) {
                                setOptionDataForMonthKLine(stockRecord, true, monthKlineList);
                                needUpdateAll = true;
                            } else if (viewType == PbViewTools.VIEW_KLINE_1M || viewType == PbViewTools.VIEW_KLINE_5M || viewType == PbViewTools.VIEW_KLINE_60M) {
                                // Minute bars take pushes only once klineFlags equals 17, meaning
                                // both the history and the trend have arrived.
                                if (klineFlags == FLAG_MINUTE_KLINE) {
                                    setOptionDataFor1MinKLine(stockRecord, true, klineList);
                                    needUpdateAll = true;
                                }
                            } else if (viewType == PbViewTools.VIEW_KLINE_3M || viewType == PbViewTools.VIEW_KLINE_10M || viewType == PbViewTools.VIEW_KLINE_15M || viewType == PbViewTools.VIEW_KLINE_30M || viewType == PbViewTools.VIEW_KLINE_120M || viewType == PbViewTools.VIEW_KLINE_240M) {
                                if (klineFlags == FLAG_MINUTE_KLINE) {
                                    setOptionDataForMinKLine(stockRecord, true, minKlineList);
                                    needUpdateAll = true;
                                }
                            } else {
                                needUpdateAll = true;
                            }
                            if (kLineView != null) {
                                kLineView.updateData(stockRecord);
                                if (needUpdateAll) {
                                    kLineView.updateAllData();
                                }
                            }
                        }
                        // Deal rows are rebuilt only when at least two deals are held and the
                        // deals panel is showing.
                        if (stateOne == 0) {
                            if (dealRecords.size() > 1) {
                                ArrayList<PbCJListData> biLis = PbHQDataManager.getInstance().getGeguDealList(stockRecord, dealRecords, visibleRowCount);
                                if (biLis != null) {
                                    dealListData.clear();
                                    dealListData.addAll(biLis);
                                }
                            }
                            mxView.updateData(dealListData);
                        }
                    } else {
                        updateView();
                    }
                    // Base info found in the data manager updates the order book and returns;
                    // otherwise it is requested from the server.
                    if (PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(newBaseInfo, stockRecord.MarketID, stockRecord.ContractID)) {
                        stockBaseInfo = newBaseInfo;
                        if (stateOne == 1) {
                            pankouView.updateData(stockRecord, null, stockBaseInfo);
                        }
                        return;
                    }
                    requestBaseData();
                    break;
                }
                // When the quote module reports it is ready, the current chart's data is requested
                // again and the subscription is renewed, using the same mapping as updateView.
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    int moduleId = bundle.getInt("moduleId");
                    int status = bundle.getInt("status");
                    // 行情模块状态就绪后重新请求数据并订阅
                    if (moduleId == 90000 && status == PbHQDef.HQS_COM_SRVREADY) {
                        switch (viewType) {
                            case PbViewTools.VIEW_TRENDLINE:
                            case PbViewTools.VIEW_TRENDLINE5:
                                requestTrend();
                                requestTrendFive();
                                break;
                            case PbViewTools.VIEW_KLINE_DAY:
                                requestHistory(PbHQDef.HQHD_DAY);
                                break;
                            case PbViewTools.VIEW_KLINE_WEEK:
                                requestHistory(PbHQDef.HQHD_WEEK);
                                break;
                            case PbViewTools.VIEW_KLINE_MONTH:
                                requestHistory(PbHQDef.HQHD_MONTH);
                                break;
                            case PbViewTools.VIEW_KLINE_1M:
                            case PbViewTools.VIEW_KLINE_3M:
                                requestHistory(PbHQDef.HQHD_MIN1);
                                break;
                            case PbViewTools.VIEW_KLINE_5M:
                            case PbViewTools.VIEW_KLINE_15M:
                            case PbViewTools.VIEW_KLINE_30M:
                            case PbViewTools.VIEW_KLINE_10M:
                                requestHistory(PbHQDef.HQHD_MIN5);
                                break;
                            case PbViewTools.VIEW_KLINE_60M:
                            case PbViewTools.VIEW_KLINE_120M:
                            case PbViewTools.VIEW_KLINE_240M:
                                requestHistory(PbHQDef.HQHD_MIN60);
                                break;
                            default:
                                break;
                        }
                        subscribeQuote();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // 把请求到的历史数据添加到集合前面
        // 根据viewType 处理要添加到什么集合
        private void appendKLineByType(ArrayList<PbKLineRecord> kLineRecords) {
            // Multi-minute charts first convert the raw bars into their own cycle with
            // PbContractDetailUtil before prepending them to minKlineList.
            if (viewType == PbViewTools.VIEW_KLINE_1M) {
                mergeKLineInto(kLineRecords, klineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_5M) {
                mergeKLineInto(kLineRecords, klineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_60M) {
                mergeKLineInto(kLineRecords, klineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_DAY) {
                mergeKLineInto(kLineRecords, klineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
                mergeKLineInto(kLineRecords, weekKlineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_MONTH) {
                mergeKLineInto(kLineRecords, monthKlineList);
            } else if (viewType == PbViewTools.VIEW_KLINE_3M
                    || viewType == PbViewTools.VIEW_KLINE_10M
                    || viewType == PbViewTools.VIEW_KLINE_15M
                    || viewType == PbViewTools.VIEW_KLINE_30M
                    || viewType == PbViewTools.VIEW_KLINE_120M
                    || viewType == PbViewTools.VIEW_KLINE_240M) {
                ArrayList<PbKLineRecord> minKlineList1 = PbContractDetailUtil.processHistoryMinutesKLine(kLineRecords, viewType, stockRecord);
                mergeKLineInto(minKlineList1, minKlineList);
            }
        }

        // 把历史K线逆序插入到集合前端，跳过与首条重复的数据，集合达到1200条后不再添加
        private void mergeKLineInto(ArrayList<PbKLineRecord> kLineRecords, ArrayList<PbKLineRecord> kLineList) {

            // Inserting from the newest incoming bar back to the oldest, each at index 0, keeps
            // time order, and a bar equal in date and time to the current head is skipped.
            // Example: a list of 1100 and 300 incoming bars with none equal inserts the newest 100
            // and stops at 1200. The inserted count is passed to the K-line view through
            // setStartIndexAdd.
            if (kLineRecords != null && kLineRecords.size() > 0 && kLineList != null) {
                int nCount = kLineList.size();
                if (nCount >= 1200) {
                    return;
                }

                int startIndex = kLineRecords.size() - 1;

                int startIdx = 0;
                for (int i = startIndex; i >= 0 && nCount < 1200; i--) {
                    if (nCount > 0) {
                        PbKLineRecord kLineRecord = kLineList.get(0);
                        if (kLineRecords.get(i).date == kLineRecord.date && kLineRecords.get(i).time == kLineRecord.time) {
                            continue;
                        }
                    }

                    kLineList.add(0, kLineRecords.get(i));
                    nCount = kLineList.size();
                    startIdx++;
                }
                kLineView.setStartIndexAdd(startIdx);

            }
        }

        // Builds a new PbStockBaseInfoRecord from the string keys of each Data entry, so the last
        // entry is the one kept.
        private void parseStockBaseInfo(JSONObject jData) {

            if (jData == null) {
                PbLog.e(TAG, "Start parseSortStockData no data recieved");
                return;
            }
            JSONArray jArr = (JSONArray) jData.get("Data");
            if (jArr == null) return;
            int size = jArr.size();
            for (int i = 0; i < size; i++) {
                stockBaseInfo = new PbStockBaseInfoRecord();
                JSONObject jobj = (JSONObject) jArr.get(i);
                stockBaseInfo.ContractID = jobj.getAsString("10");
                stockBaseInfo.MarketID = (short) PbSTD.StringToInt(jobj.getAsString("11"));
                stockBaseInfo.StopFlag = (byte) PbSTD.StringToInt(jobj.getAsString("1002"));
                stockBaseInfo.Avg5Volume = PbSTD.StringToDouble(jobj.getAsString("1003"));
                stockBaseInfo.TotalCapital = PbSTD.StringToDouble(jobj.getAsString("1010"));
                stockBaseInfo.FlowCapital = PbSTD.StringToDouble(jobj.getAsString("1011"));
                stockBaseInfo.AvgNetAssets = PbSTD.StringToDouble(jobj.getAsString("1012"));
                stockBaseInfo.LastAvgProfit = PbSTD.StringToDouble(jobj.getAsString("1013"));
                stockBaseInfo.ForecastAvgProfit = PbSTD.StringToDouble(jobj.getAsString("1014"));
                stockBaseInfo.NetProfit = PbSTD.StringToDouble(jobj.getAsString("1015"));
                stockBaseInfo.TotalAssets = PbSTD.StringToDouble(jobj.getAsString("1016"));
                stockBaseInfo.TotalDebt = PbSTD.StringToDouble(jobj.getAsString("1017"));
            }

        }
    };
}
