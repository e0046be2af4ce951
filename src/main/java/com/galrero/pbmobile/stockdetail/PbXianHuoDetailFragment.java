/*
 * Drives one contract's detail screen: a price header, a chart area that flips between an intraday
 * trend view and a K-line view, a bottom area with deal ticks, order-book levels, news or an F10
 * web page, and a bar of trade and watch-list buttons. Requests go out through the PbHQService
 * module, and their numbers are saved in mRequestCode. Replies, quote pushes and module-status
 * changes all arrive in mMessageHandler, which matches each reply to its slot and rebuilds the
 * data lists. mStockRecord must be set through updateStockData before initView runs, because view
 * setup reads its fields.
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
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbDetailBottomMenuItem;
import com.galrero.pbmobile.customui.PbDetailBottomMenuWindow;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbXhPanKouView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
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
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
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
import net.minidev.json.JSONValue;

/**
 * Implements the listeners for the chart and bottom radio groups, button clicks, raw touches on
 * the chart frame, the bottom popup menu and the quick-trade dialog's dismissal. All of them route
 * back into the same fragment state: currentViewType, mStockRecord and the data lists.
 */
@Instrumented
public class PbXianHuoDetailFragment extends PbBaseFragment implements DialogInterface.OnDismissListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbDetailBottomMenuWindow.BottomMenuClickCallback, PbOnDrawerListener {

    /**
     * Values for the touch_mode state machine driven by onTouch and PbGestureListener; -1 is used
     * for idle after the last finger lifts. touch_mode is static, so every instance of this
     * fragment reads and writes the same value.
     */
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;
    public static int touch_mode;

    /**
     * Base of the F10 page address. switchBottomTab and resetBottomViewsData append the market
     * code, at most the first four characters of the contract id, and .html. It is a public
     * mutable static, so a change made elsewhere applies to every later load.
     */
    public static String FTENURL = "https://info.example/MobileF10/Futures/";
    private static final String TAG = "PbXianHuoDetailFragment";


    private static final int FLAG_SET = 1;
    /**
     * Bits in loadedFlags. FLAG_KLINE_READY (0x1) is set when the history K-line reply arrives,
     * and FLAG_DATA_READY (0x10) is set when the trend-based bars for an intraday view have been
     * built. FLAG_BOTH_READY (0x11) therefore means both halves of an intraday K-line are in.
     * requestHistoryKLine clears the flags before each new history request.
     */
    private static final int FLAG_DATA_READY = 0x10;
    private static final int FLAG_BOTH_READY = 0x11;

    private static final int FLAG_KLINE_READY = 0x1;
    /**
     * Chart view types stored in currentViewType, with 2 being the single-day trend. The K-line
     * types come from PbViewTools, and the day K-line is tested as the literal 3 in several
     * places, which matches VIEW_KLINE_TYPE.
     */
    private static final int VIEW_TREND_TYPE = 2;
    private static final int VIEW_KLINE_TYPE = 3;
    private static final int ERROR_NONE = 0;

    /**
     * Parallel arrays for the bottom popup menu: entry i has the text BOTTOM_MENU_TEXTS[i], the id
     * BOTTOM_MENU_IDS[i], handled in onBottomMenuItemClick, and the icon BOTTOM_MENU_ICONS[i].
     * With the single entry declared here, once setupBottomMenu has run, updateView and onClick
     * take their one-item path. On that path the watch-list button removes the contract directly
     * instead of opening the menu.
     */
    private static final String[] BOTTOM_MENU_TEXTS = {
            "删自选",
    };
    private static final int[] BOTTOM_MENU_IDS = {
            100
    };
    private static final int[] BOTTOM_MENU_ICONS = {
            PbContractDetailUtil.getDeleteSelfBtnResId()
    };

    private View rootView;
    /**
     * Module and reserve ids sent with every HQ request. initModules sets both to this page's id.
     */
    private int requestModuleId;
    private int requestReservId;
    /**
     * Filled by queryModule in initModules. Every request method checks mModuleObj for null before
     * casting it to PbHQService, so nothing is sent when there is no HQ module.
     */
    private PbModuleObject hqModuleObject;
    private PbModuleObject selfStockModuleObject;
    private PbGlobalData mGlobalData;
    private PbSystemBarEngine systemBarEngine;

    /**
     * The host activity, checked in onAttach. It receives updateStockData whenever a push replaces
     * mStockRecord.
     */
    private PbOnStockDetailFragmentListener stockDetailListener;

    /*
     * 行情区控件
     */
    private TextView mTvNowPrice;
    private TextView mTvChange;
    private TextView mTvChangePercent;
    private TextView mTvHighName;
    private TextView mTvLowName;
    private TextView mTvOpenName;
    private TextView mTvSellPriceName;
    private TextView mTvBuyPriceName;
    private TextView mTvVolumeName;
    private TextView mTvPositionName;
    private TextView mTvHighValue;
    private TextView mTvLowValue;
    private TextView mTvOpenValue;
    private PbAutoScaleTextView mTvSellPriceValue;
    private PbAutoScaleTextView mTvBuyPriceValue;
    private PbAutoScaleTextView mTvVolumeValue;
    private PbAutoScaleTextView mTvSellVolume;
    private PbAutoScaleTextView mTvBuyVolume;
    private PbAutoScaleTextView mTvPositionValue;
    private PbAutoScaleTextView mTvOpenInterest;
    private TextView mTvInnerVolumeName;//内盘
    private TextView mTvOuterVolumeName;//外盘
    private TextView mTvTotalVolumeName;//总手
    private TextView mTvCurrentVolumeName;//现手
    private TextView mTvXhPositionName;
    private TextView mTvXhOpenInterestName;

    private TextView mTvInnerVolumeValue;
    private TextView mTvOuterVolumeValue;
    private TextView mTvTotalVolumeValue;
    private TextView mTvCurrentVolumeValue;
    private TextView mTvXhPositionValue;
    private TextView mTvXhOpenInterestValue;

    /**
     * Price header block. Its natural measured height is part of the fixed height in
     * computeFixedHeight, and it is also the collapse threshold the app-bar listener compares
     * against.
     */
    private View middleTvsView;
    private View middleTvsDropdownView;
    private ImageView mImgDropdown;
    /**
     * True while the header's second row is hidden; each click on mImgDropdown flips it and the
     * row's visibility together.
     */
    private boolean mDropdownCollapsed = false;
    boolean mDropdownCollapsedUnused = false;

    /*
     * 走势区控件
     */
    private RadioButton mRbTrend;//分时
    private RadioButton mRbFiveDay;//五日
    private RadioButton mRbDayKLine;
    private RadioButton mRbWeekKLine;
    private RadioButton mRbMonthKLine;
    private RadioButton mRbMinuteKLine;
    /**
     * Chart frame whose raw touches go to onTouch. It is made clickable so it consumes the event
     * stream that drives zoom, pan and long press.
     */
    private FrameLayout mKLineFrame;
    /**
     * Holds one chart child at a time: switchChartView adds the new view, shows it, then removes
     * the old one at index 0. The layout listener recomputes its height from the space left by the
     * other sections.
     */
    private ViewFlipper mChartFlipper;
    private PbTrendLineView mTrendLineView;
    public RadioGroup mRgTrendKline;
    private RelativeLayout mFenshiLayout;
    /**
     * Rebuilt on each tap of the minute button. Its callback, mPopWindowCallback, maps the chosen
     * row to a minute view type.
     */
    private PbMoreKLinePopWindow mMoreKLinePopWindow;
    private PbKLinePopWindowAdapter mKLinePopAdapter;
    /**
     * Created in setupBottomMenu only for a multi-entry menu, or created lazily by
     * showBottomMenuWindow.
     */
    private PbDetailBottomMenuWindow mBottomMenuWindow;
    private ArrayList<PbDetailBottomMenuItem> mBottomMenuItems;
    /**
     * Number of menu entries, copied from BOTTOM_MENU_IDS in setupBottomMenu. When hideflag hides
     * the bottom bar, setupBottomMenu never runs and this stays 0, which sends updateView and
     * onClick to their multi-entry branches.
     */
    private int mBottomMenuCount;


    /*
     * 底部固定按钮控件
     */
    int tickCount = 20;
    int dealFilterCount = tickCount - 1; // 成交明细（过滤）
    /**
     * Reset to 0 by requestHistoryKLine. The push handler applies live ticks to intraday K-lines
     * only when this equals FLAG_BOTH_READY exactly.
     */
    private int loadedFlags = 0;

    private Button mBtnBuy;
    private Button mBtnSell;
    private Button mBtnAddSelf;
    private Button mBtnTrade;

    /*
     * 中间区域控件
     */
    private RadioButton mRbGgMingxi;//成交明细
    private RadioButton mRbGgPankou;//盘口
    private RadioButton mRbGgXinwen;//新闻
    private RadioButton mRbGgZiliao;//F10资料
    private RadioGroup mNewsRadioGroup;
    /**
     * Holds the selected bottom view: the deal list, the order-book view or news. switchBottomView
     * swaps its single child the same way the chart flipper is swapped. The F10 web view lives
     * outside it, so tab 3 hides the flipper instead.
     */
    private ViewFlipper mBottomFlipper;
    private PbGoldMxView mGoldMxView;
    private PbQhDetailNewsView mNewsView;
    private View mNewsLayout;
    private View mBottomLayout;
    /**
     * Hint strip below the app bar. It is shown only while the app bar is fully expanded and
     * landscape is enabled, and its height counts in the chart-height calculation only while it is
     * visible.
     */
    private RelativeLayout mHintLayout;

    /*
     * 滑动方式适配
     */
    private AppBarLayout mAppBarLayout;
    private NestedScrollView mNewsScrollView;
    /**
     * Last root height seen by the layout listener; the chart height is recomputed only when this
     * changes. It starts at the height read before layout, which is 0, so the first real layout
     * triggers the calculation.
     */
    private int mRootHeight;
    private View mRootLayout;
    private int mLayoutHeightTmp;

    /*
     * 五档盘口
     */
    private PbXhPanKouView mXhPanKouView;
    /**
     * Parallel to cycleValues: popup row i shows cycleLabels[i] and selects the view type
     * cycleValues[i]. The values are not in ascending order, because the 10-minute type is 15.
     * checkRadioForView uses the same pairing in reverse, so type 15 shows cycleLabels[3].
     */
    String[] cycleLabels = {
            "1分钟",
            "3分钟",
            "5分钟",
            "10分钟",
            "15分钟",
            "30分钟",
            "60分钟",
            "120分钟",
            "240分钟",};
    int[] cycleValues = {
            6,//PB_DETAIL_KLINE_1MIN_TYPE,
            7,//PB_DETAIL_KLINE_3MIN_TYPE,
            8,//PB_DETAIL_KLINE_5MIN_TYPE,
            15,//PB_DETAIL_KLINE_10MIN_TYPE,
            9,//PB_DETAIL_KLINE_15MIN_TYPE,
            10,//PB_DETAIL_KLINE_30MIN_TYPE,
            11,//PB_DETAIL_KLINE_60MIN_TYPE,
            12,//PB_DETAIL_KLINE_120MIN_TYPE,
            13,//PB_DETAIL_KLINE_240MIN_TYPE,
    };
    //五日
    private ArrayList<ArrayList<PbTrendRecord>> mTrendListsFive;
    /*
     * 数据区
     */
    private ArrayList<PbTrendRecord> mTrendList;
    /**
     * A separate copy of today's trend points, used only to build intraday K-lines. The trend
     * reply folds point 0 into point 1 here, so the builders can skip point 0 without losing its
     * volume. mTrendList keeps the raw points for the trend chart.
     */
    private ArrayList<PbTrendRecord> mTrendListCopy;
    /**
     * Raw tick records from the tick reply and from pushes. mDealDisplayList holds the filtered
     * rows that mGoldMxView shows.
     */
    private ArrayList<PbDealRecord> mDealList;
    private ArrayList<PbCJListData> mDealDisplayList;
    private ArrayList<PbKLineRecord> mKLineDayList;
    private ArrayList<PbKLineRecord> mKLineWeekList;
    private ArrayList<PbKLineRecord> mKLineMonthList;
    private ArrayList<PbKLineRecord> mKLineMinList;
    /**
     * Today's bars, grouped from trend points by aggregateMinuteKLine. aggregateTradeDayKLine
     * appends them after the merged history in mKLineMinList.
     */
    private ArrayList<PbKLineRecord> mKLineMinCache;
    private ArrayList<PbNews> mNewsList;

    private PbStockRecord mStockRecord;
    private float mTouchDistance;
    /**
     * Number of today's bars added by the latest build step. The live-tick K-line updaters compare
     * the tick's bar index with it to choose between updating the last bar and appending new ones,
     * and they increase it as they append.
     */
    private int addedKLineCount = 0;
    private int currentViewType = 2;//初始化为2，即为分时图
    /**
     * Whether the contract is on the watch list. It decides whether a click on the button adds or
     * removes the contract. updateView, setupBottomMenu and each successful add or remove refresh
     * it.
     */
    private boolean mIsSelfStock;
    private GestureDetector mGestureDetector;

    /**
     * 当前在滑动模式时的第一个手指坐标点
     */
    private PointF mTouchPoint1;
    /**
     * 当前在滑动模式时的第二个手指坐标点
     */
    private PointF mTouchPoint2;
    /**
     * 初始距离
     */
    private float mZoomStartDistance;
    /**
     * 当前距离
     */
    private float mZoomCurDistance;

    /**
     * Page kinds picked by determinePage from the market id. They select how deals are filtered,
     * how the trade buttons are labelled and what the header's position row shows.
     */
    public int VIEW_GPXIANHUO = 0;
    public int VIEW_QHXIANHUO = 1;

    public int mCurrentPage = VIEW_GPXIANHUO;
    /**
     * Request number of the latest request of each kind, used by the handler to match replies: 0
     * trend, 1 subscription, 2 history K-line, 3 ticks, 4 older K-line history, 5 one day of the
     * five-day trend. A reply whose number no longer matches its slot is ignored.
     */
    public int[] mRequestCode;

    /**
     * Selected bottom tab: 0 deals, 1 order book, 2 news, 3 F10. For tabs 0 to 2, switchBottomTab
     * does nothing when this already matches. mBottomViewIndex separately tracks which view the
     * bottom flipper shows, and the handler uses that one to decide what to refresh.
     */
    public int mViewSwitcherIndex = 0;
    private int mBottomViewIndex = 0;
    private PbKLineView mKLineView;
    /**
     * Set false when an older-history request goes out, and true again when its reply is applied
     * or the request throws. This lets panning or zooming past the oldest bar send at most one
     * such request at a time.
     */
    private boolean mNeedLoadKLine = true;

    private WebView mF10WebView;
    private WebViewCliented mWebViewClient;
    private int mNewsFilterType = 0;

    private PbBaseMenuViewHolder mDrawerHolder;

    public List<PbNews> mAllNewsList;

    /**
     * Cleared when the intent's langflag is 1. That disables the charts' screen-switch buttons,
     * the double-tap jump to landscape and the hint strip, and makes updateTradeButtons hide the
     * whole bottom bar.
     */
    private boolean mLandscapeEnabled = true;

    /**
     * Sent after news arrives or is re-filtered. The handler then pushes mNewsList into mNewsView,
     * but only when the news view is the one the bottom flipper shows.
     */
    protected static final int REFRESH_UI = -1;

    /**
     * 刷新数据的handler
     */
    PbHandler mMessageHandler = new PbHandler() {
        // Central dispatcher for this page. REFRESH_UI redraws news, and MSG_UI_DATA_ALL_RETURN
        // carries replies to the requests in mRequestCode and to quick-trade orders.
        // MSG_UI_MODULE_CUR_STATUS re-requests data once the HQ service reports ready, and
        // MSG_UI_DATA_PUSH carries live quote and trade pushes. preHandleMessage decides first
        // whether a message is processed at all.
        @Override
        public void handleMessage(Message msg) {
            //消息筛选，若消息不需要处理则return
            if (!preHandleMessage(msg))
                return;

            int type = msg.what;
            switch (type) {
                case REFRESH_UI:
                    if (mBottomViewIndex == 2) {
                        mNewsView.updateData(mNewsList);
                    }
                    break;

                // Reply to a request. requestNO is matched against the saved slot and functionNO
                // against the expected function, so each branch below handles only the latest
                // request of its kind.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) return;

                    bundle.getInt("moduleId");
                    bundle.getInt("reservId");
                    int requestNo = bundle.getInt("requestNO");
                    int functionNO = bundle.getInt("functionNO");
                    Long errorNo = bundle.getLong("errorCode");

                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    // Trend reply. The points go both to mTrendList for the trend chart and to
                    // mTrendListCopy for the K-line builders; a failed parse leaves both lists as
                    // they were.
                    if (mRequestCode[0] == requestNo && functionNO == PbHQDef.HQFN_TREND) {
                        //解析分时数据
                        PbHQDataManager mHQDataManager = PbHQDataManager.getInstance();

                        ArrayList<PbTrendRecord> trendDatas = mHQDataManager.parseHQTrendData(jData, mStockRecord);

                        if (trendDatas != null) {
                            mTrendList.clear();
                            mTrendList.addAll(trendDatas);

                            mTrendListCopy.clear();
                            mTrendListCopy.addAll(trendDatas);

                            // Point 0 is folded into point 1 of the copy. Point 1 takes the
                            // original first trend's open, widens its high and low with that trend
                            // when those values are positive, and adds point 0's volume and
                            // amount. For example, volumes of 120 and 30 give point 1 a volume of
                            // 150, so the builders, which skip point 0, still count it. With one
                            // point or fewer nothing is merged.
                            if (mTrendListCopy.size() > 1) {
                                PbTrendRecord previous = mTrendListCopy.get(0);
                                PbTrendRecord first = mTrendListCopy.get(1);

                                // A new record is built, so the merge does not change the point 1
                                // object that mTrendList also holds.
                                PbTrendRecord temp = new PbTrendRecord();
                                temp.Copy(first);

                                PbTrendRecord tempRecord = mHQDataManager.getOriginalFirstTrend();
                                if (tempRecord != null) {
                                    if (tempRecord.open > 0)
                                        temp.open = tempRecord.open;
                                    if (tempRecord.high > 0)
                                        temp.high = Math.max(tempRecord.high, first.high);
                                    if (tempRecord.low > 0)
                                        temp.low = Math.min(tempRecord.low, first.low);
                                }

                                temp.volume = (long) (previous.volume + temp.volume);
                                temp.amount = (long) (previous.amount + temp.amount);
                                mTrendListCopy.set(1, temp);
                            }
                        }

                        // What the trend reply feeds depends on the current view. The trend chart
                        // just redraws. The five-day view restarts its list with today's points
                        // and starts the chain of earlier-day requests. An intraday K-line view
                        // builds today's bars and sets FLAG_DATA_READY.
                        if (currentViewType == VIEW_TREND_TYPE) {
                            mTrendLineView.updateAllView();
                        } else if (currentViewType == PbViewTools.VIEW_TRENDLINE5) {
                            mTrendListsFive.clear();
                            ArrayList<PbTrendRecord> temp = new ArrayList<PbTrendRecord>(mTrendList.size());
                            temp.addAll(mTrendList);
                            mTrendListsFive.add(temp);

                            // Index 1 is requested first. Each reply to slot 5 asks for the next
                            // index until five lists are held.
                            requestFiveDayTrend(mTrendListsFive.size());

                            mTrendLineView.updateAllView();
                        } else {
                            // For 1, 5 and 60 minutes, today's bars are appended straight onto
                            // mKLineDayList, which holds history at that same resolution. The
                            // other periods first group today's points into mKLineMinCache, then
                            // merge the history into mKLineMinList and append the cache. The
                            // number passed to aggregateTradeDayKLine is the view's cycle code,
                            // which sets how many history bars form one bar.
                            if (currentViewType == PbViewTools.VIEW_KLINE_1M) {
                                buildOneMinKLine();
                                loadedFlags |= FLAG_DATA_READY;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_5M) {
                                buildFiveMinKLine();
                                loadedFlags |= FLAG_DATA_READY;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_60M) {
                                buildHourKLine();
                                loadedFlags |= FLAG_DATA_READY;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_3M) {
                                // 3 minutes: the history is requested as HQHD_MIN1, and cycle 8
                                // groups the history bars in threes.
                                aggregateMinuteKLine(3);
                                aggregateTradeDayKLine(8);
                                loadedFlags |= FLAG_DATA_READY;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_10M) {
                                // 10 minutes: the history is requested as HQHD_MIN5, and cycle 12
                                // groups the history bars in twos.
                                aggregateMinuteKLine(10);
                                aggregateTradeDayKLine(12);
                                loadedFlags |= FLAG_DATA_READY;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_15M) {
                                // 15 minutes: the history is requested as HQHD_MIN5, and cycle 6
                                // groups the history bars in threes.
                                aggregateMinuteKLine(15);
                                aggregateTradeDayKLine(6);
                                loadedFlags |= FLAG_DATA_READY;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_30M) {
                                // 30 minutes: the history is requested as HQHD_MIN5, and cycle 9
                                // falls to the default group of six bars.
                                aggregateMinuteKLine(30);
                                aggregateTradeDayKLine(9);
                                loadedFlags |= FLAG_DATA_READY;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_120M) {
                                // 120 minutes: the history is requested as HQHD_MIN60, and cycle
                                // 11 groups the history bars in twos.
                                aggregateMinuteKLine(120);
                                aggregateTradeDayKLine(11);
                                loadedFlags |= FLAG_DATA_READY;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_240M) {
                                // 240 minutes: the history is requested as HQHD_MIN60, and cycle
                                // 10 groups the history bars in fours.
                                aggregateMinuteKLine(240);
                                aggregateTradeDayKLine(10);
                                loadedFlags |= FLAG_DATA_READY;
                            }

                            // The K-line view is reset and redrawn on every trend reply for these
                            // views. The reset comes before the data update, so the new bars are
                            // drawn with fresh view parameters.
                            if (mKLineView != null) {
                                mKLineView.resetKLineParam(false);
                                mKLineView.updateData(mStockRecord);
                                mKLineView.updateAllData();
                            }
                        }
                    } else if (mRequestCode[5] == requestNo && functionNO == PbHQDef.HQFN_TREND) {
                        if (currentViewType == PbViewTools.VIEW_TRENDLINE5) {
                            ArrayList<PbTrendRecord> tempList = PbHQDataManager.getInstance().parseHQTrendData(jData,
                                    mStockRecord);

                            if (tempList == null)
                                tempList = new ArrayList<PbTrendRecord>();

                            mTrendListsFive.add(tempList);

                            // With today at index 0, the reply for day 1 makes the size 2 and asks
                            // for day 2, and so on until five lists are held.
                            if (mTrendListsFive.size() < 5) {
                                requestFiveDayTrend(mTrendListsFive.size());
                            }

                            mTrendLineView.updateAllView();
                        }
                    } else if (mRequestCode[2] == requestNo && functionNO == PbHQDef.HQFN_KLINE) {
                        if (currentViewType == VIEW_TREND_TYPE) {
                            return;
                        }

                        //解析k线数据
                        ArrayList<PbKLineRecord> kLineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        // The history, at whatever resolution was requested, lands in
                        // mKLineDayList first. The week and month branches below then copy it into
                        // their own lists.
                        if (kLineRecords != null) {
                            mKLineDayList.clear();
                            mKLineDayList.addAll(kLineRecords);
                        }

                        // For 1, 5 and 60-minute and grouped-minute views the history is only half
                        // the data, so a trend request follows; the bars are completed when that
                        // reply sets FLAG_DATA_READY. Day, week and month views only merge the
                        // live quote into their last bar.
                        loadedFlags |= FLAG_KLINE_READY;
                        if (currentViewType == PbViewTools.VIEW_KLINE_1M) {
                            //请求分时数据
                            requestTrendData();
                        } else if (currentViewType == PbViewTools.VIEW_KLINE_5M) {
                            //请求分时数据
                            requestTrendData();
                        } else if (currentViewType == PbViewTools.VIEW_KLINE_60M) {
                            //请求分时数据
                            requestTrendData();
                        } else if (currentViewType == 3) {
                            setOptionDataForKLine(mStockRecord, true, mKLineDayList);
                        } else if (currentViewType == PbViewTools.VIEW_KLINE_WEEK) {
                            //在交易时间，把实时变动的行情加到周K线
                            if (kLineRecords != null) {
                                mKLineWeekList.clear();
                                mKLineWeekList.addAll(kLineRecords);
                            }
                            setOptionDataForWeekKLine(mStockRecord, true, mKLineWeekList);
                        } else if (currentViewType == PbViewTools.VIEW_KLINE_MONTH) {
                            //在交易时间，把实时变动的行情加到月K线
                            if (kLineRecords != null) {
                                mKLineMonthList.clear();
                                mKLineMonthList.addAll(kLineRecords);
                            }
                            setOptionDataForMonthKLine(mStockRecord, true, mKLineMonthList);
                        } else if (currentViewType == PbViewTools.VIEW_KLINE_3M
                                || currentViewType == PbViewTools.VIEW_KLINE_10M
                                || currentViewType == PbViewTools.VIEW_KLINE_15M
                                || currentViewType == PbViewTools.VIEW_KLINE_30M
                                || currentViewType == PbViewTools.VIEW_KLINE_120M
                                || currentViewType == PbViewTools.VIEW_KLINE_240M) {
                            requestTrendData();
                        }

                        // Day, week and month views redraw here. After a fresh history request an
                        // intraday view has only FLAG_KLINE_READY set at this point, so its redraw
                        // happens in the trend reply instead.
                        if (((loadedFlags & FLAG_BOTH_READY) == FLAG_BOTH_READY ||
                                (currentViewType == 3) ||
                                (currentViewType == PbViewTools.VIEW_KLINE_WEEK) ||
                                (currentViewType == PbViewTools.VIEW_KLINE_MONTH)) && mKLineView != null) {

                            mKLineView.resetKLineParam(false);
                            mKLineView.updateData(mStockRecord);
                            mKLineView.updateAllData();
                        }
                    } else if (mRequestCode[3] == requestNo && functionNO == PbHQDef.HQFN_TICK) {
                        ArrayList<PbDealRecord> dealRecords = PbHQDataManager.getInstance().parseHQDetailData
                                (jData);

                        if (dealRecords != null) {
                            mDealList.clear();
                            mDealList.addAll(dealRecords);
                        }
                        if (currentViewType == VIEW_TREND_TYPE) {
                            mTrendLineView.updateAllView();
                        }

                        if (mBottomViewIndex == 0) {
                            //成交明细
                            if (mCurrentPage == VIEW_QHXIANHUO) {
                                ArrayList<PbCJListData> dealDisplayList = PbHQDataManager.getInstance()
                                        .getFilterDealList(mStockRecord, mDealList, dealFilterCount);

                                if (dealDisplayList != null) {
                                    mDealDisplayList.clear();
                                    mDealDisplayList.addAll(dealDisplayList);
                                }
                            } else {
                                ArrayList<PbCJListData> dealDisplayList = PbHQDataManager.getInstance()
                                        .getGeguDealList(mStockRecord, mDealList, dealFilterCount);

                                if (dealDisplayList != null) {
                                    mDealDisplayList.clear();
                                    mDealDisplayList.addAll(dealDisplayList);
                                }
                            }
                            mGoldMxView.updateData(mDealDisplayList);
                        }
                    } else if (mRequestCode[4] == requestNo && functionNO == PbHQDef.HQFN_KLINE) {
                        //请求更多K线
                        if (currentViewType == VIEW_TREND_TYPE) {
                            return;
                        }

                        // Reply for the older bars that requestHistoryBefore asked for when a pan
                        // or zoom reached the oldest bar. The bars are prepended, the view's
                        // end-of-data flag is cleared and mNeedLoadKLine is re-armed, so the next
                        // time the edge is reached another request can go out.
                        ArrayList<PbKLineRecord> kLineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        //增加K线数据
                        appendHistoryKLine(kLineRecords);

                        if (mKLineView != null) {
                            mKLineView.updateAllData();
                            mKLineView.mbKLineDataOver = false;
                            mNeedLoadKLine = true;
                        }
                    }
                    // Order replies for quick trades placed from this page. The request is removed
                    // from PbQuickTradeManager whether it failed or not. A negative error code
                    // shows the STEP_MSG text in a dialog; otherwise the order number from the
                    // first data row is shown and queued with the auto-cancel manager.
                    if (functionNO == PbJYDefine.Func_WT &&
                            PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                        PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(requestNo);
                        if (item == null) {
                            return;
                        }
                        String loginType = item.mLoginType;
                        if (errorNo < 0) {
                            String strError = jData.getAsString(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(
                                    strError).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton
                                    ("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MethodInfo.onClickEventEnter(v, PbXianHuoDetailFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        } else {
                            JSONArray ja = (JSONArray) jData.get("data");
                            String data = "";
                            if (ja != null && ja.size() > 0) {
                                JSONObject jo = (JSONObject) ja.get(0);
                                if (jo != null) {
                                    data = jo.getAsString(PbSTEPDefine.STEP_WTBH);
                                }
                            }
                            String tip = String.format("委托编号：%s", data);
                            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
                            //监控委托
                            PbEntrustNum num = new PbEntrustNum();
                            // The order number is queued with time 0 and the login type of the
                            // original request, with this page as both owner and receiver.
                            num.wtbh = data;
                            num.time = 0;
                            num.loginType = loginType;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId,
                                    mPagerId).emmitToCancelQueue(num);
                        }
                    }
                    break;
                }
                // When the module with id 90000 reports HQS_COM_SRVREADY, the data for the current
                // view is requested again and the quote subscription renewed. The history
                // resolution chosen for each view matches the one in updateView.
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) return;
                    int status = bundle.getInt("status");
                    int moduleId = bundle.getInt("moduleId");
                    if (moduleId == 90000 && status == PbHQDef.HQS_COM_SRVREADY) {
                        switch (currentViewType) {
                            case PbViewTools.VIEW_KLINE_MONTH:
                                requestHistoryKLine(PbHQDef.HQHD_MONTH);
                                break;
                            case PbViewTools.VIEW_KLINE_WEEK:
                                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                                break;
                            case 3:
                                requestHistoryKLine(PbHQDef.HQHD_DAY);
                                break;
                            case PbViewTools.VIEW_KLINE_240M:
                            case PbViewTools.VIEW_KLINE_120M:
                            case PbViewTools.VIEW_KLINE_60M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                                break;
                            case PbViewTools.VIEW_KLINE_30M:
                            case PbViewTools.VIEW_KLINE_15M:
                            case PbViewTools.VIEW_KLINE_10M:
                            case PbViewTools.VIEW_KLINE_5M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                                break;
                            case PbViewTools.VIEW_KLINE_1M:
                            case PbViewTools.VIEW_KLINE_3M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                                break;
                            case PbViewTools.VIEW_TRENDLINE5:
                                requestTrendData();
                                requestTickData();
                                break;
                            case VIEW_TREND_TYPE:
                                requestTrendData();
                                requestTickData();
                                break;
                            default:
                                break;
                        }
                        subscribeHQ();
                    }
                    break;
                }
                // Live pushes. A Func_Push_WTHB push refreshes the quick-trade records, hands its
                // payload to the activity's popup and stops. A Func_Push_CJHB push refreshes the
                // records and then continues like a quote push. Quote handling reads the latest
                // snapshot for the contract from the HQ cache into a fresh record. Only when that
                // read succeeds does it replace mStockRecord and refresh the header, deals, charts
                // and order-book view.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) return;
                    int functionNO = bundle.getInt("functionNO");
                    int requestNo = bundle.getInt("reservId");
                    if (functionNO == PbJYDefine.Func_Push_WTHB) {
                        //刷新状态
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        // The payload goes to the host, cast to PbBaseActivity, together with the
                        // push's reservId.
                        JSONObject jData = (JSONObject) bundle.get("jData");
                        ((PbBaseActivity) mActivity).processPopWindow(jData, requestNo);
                        break;
                    } else if (functionNO == PbJYDefine.Func_Push_CJHB) {
                        //刷新pc状态
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    PbStockRecord record = new PbStockRecord();
                    boolean ret = PbHQDataManager.getInstance().getHQData_Other().getData(record, mStockRecord
                            .MarketID, mStockRecord.ContractID, false);
                    if (ret) {
                        mStockRecord = record;
                        setFragmentData();
                        determinePage(mStockRecord.MarketID, mStockRecord.GroupFlag);
                        if (stockDetailListener != null) {
                            stockDetailListener.updateStockData(mStockRecord);
                        }

                        //非竞价时间，成交明细不会更新
                        setOptionDataForDeal(record, true);
                        //分时图
                        if (currentViewType == VIEW_TREND_TYPE) {
                            // The trend chart gets the quote either as a new point or as an update
                            // to its last point. In the five-day view, today's list at index 0 is
                            // replaced by a fresh copy of mTrendList, so the four earlier days
                            // stay as loaded.
                            setOptionDataForTLine(record, true);
                            if (mTrendLineView != null) {
                                mTrendLineView.updateData(mStockRecord, null);
                                mTrendLineView.updateAllView();
                            }
                        } else if (currentViewType == PbViewTools.VIEW_TRENDLINE5) {
                            setOptionDataForTLine(record, true);
                            if (mTrendLineView != null) {
                                if (mTrendListsFive != null && mTrendListsFive.size() > 0) {
                                    ArrayList<PbTrendRecord> temp = new ArrayList<PbTrendRecord>(mTrendList.size
                                            ());
                                    temp.addAll(mTrendList);

                                    mTrendListsFive.remove(0);
                                    mTrendListsFive.add(0, temp);
                                }

                                mTrendLineView.updateData(mStockRecord, null);
                                mTrendLineView.updateAllView();
                            }
                        } else {
                            //k线图
                            boolean updateAll = false;
                            // Day, week and month bars always take the live quote. Grouped-minute
                            // views and the 1, 5 and 60-minute views take it only once both halves
                            // are in, because addedKLineCount is set by the trend-based build; the
                            // 1, 5 and 60-minute views work on mKLineDayList. Any other type just
                            // redraws.
                            if (currentViewType == 3) {
                                setOptionDataForKLine(mStockRecord, true, mKLineDayList);
                                updateAll = true;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_WEEK) {
                                setOptionDataForWeekKLine(mStockRecord, true, mKLineWeekList);
                                updateAll = true;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_MONTH) {
                                setOptionDataForMonthKLine(mStockRecord, true, mKLineMonthList);
                                updateAll = true;
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_3M
                                    || currentViewType == PbViewTools.VIEW_KLINE_10M
                                    || currentViewType == PbViewTools.VIEW_KLINE_15M
                                    || currentViewType == PbViewTools.VIEW_KLINE_30M
                                    || currentViewType == PbViewTools.VIEW_KLINE_120M
                                    || currentViewType == PbViewTools.VIEW_KLINE_240M) {

                                if (loadedFlags == FLAG_BOTH_READY) {
                                    setOptionDataForMinKLine(mStockRecord, true, mKLineMinList);
                                    updateAll = true;
                                }
                            } else if (currentViewType == PbViewTools.VIEW_KLINE_1M
                                    || currentViewType == PbViewTools.VIEW_KLINE_5M
                                    || currentViewType == PbViewTools.VIEW_KLINE_60M) {

                                if (loadedFlags == FLAG_BOTH_READY) {
                                    setOptionDataFor1MinKLine(mStockRecord, true, mKLineDayList);
                                    updateAll = true;
                                }
                            } else {
                                updateAll = true;
                            }

                            // updateData always runs, so the view has the new quote; the full data
                            // redraw happens only when a bar list was actually merged.
                            if (mKLineView != null) {
                                mKLineView.updateData(mStockRecord);
                                if (updateAll) {
                                    mKLineView.updateAllData();
                                }
                            }
                        }

                        // Deals are re-filtered only when at least two raw deals are held;
                        // otherwise the previous display rows are drawn again.
                        if (mBottomViewIndex == 0) {
                            if (mDealList.size() > 1) {
                                //成交明细
                                if (mCurrentPage == VIEW_QHXIANHUO) {
                                    ArrayList<PbCJListData> dealDisplayList = PbHQDataManager.getInstance()
                                            .getFilterDealList(mStockRecord, mDealList, dealFilterCount);

                                    if (dealDisplayList != null) {
                                        mDealDisplayList.clear();
                                        mDealDisplayList.addAll(dealDisplayList);
                                    }
                                } else {
                                    ArrayList<PbCJListData> dealDisplayList = PbHQDataManager.getInstance()
                                            .getGeguDealList(mStockRecord, mDealList, dealFilterCount);
                                    if (dealDisplayList != null) {
                                        mDealDisplayList.clear();
                                        mDealDisplayList.addAll(dealDisplayList);
                                    }
                                }
                            }
                            mGoldMxView.updateData(mDealDisplayList);
                        }
                        // The order-book view is refreshed only while the bottom flipper shows it.
                        if (mBottomViewIndex == 1) {
                            mXhPanKouView.updateData(mStockRecord, null);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

    };

    /**
     * Copies the new contract into the existing mStockRecord instead of replacing the reference,
     * creating the record on first use; a null argument keeps the old data. The news scroller
     * returns to the top and the app bar expands, so a newly shown contract starts at the top of
     * the screen. No requests are sent here; updateView sends them.
     */
    public void updateStockData(PbStockRecord stockRecord) {
        if (mStockRecord == null) {
            mStockRecord = new PbStockRecord();
        }

        if (stockRecord != null) {
            mStockRecord.copyData(stockRecord);
        }

        if (mNewsScrollView != null) {
            mNewsScrollView.scrollTo(0, 0);
        }

        if (mAppBarLayout != null)
            mAppBarLayout.setExpanded(true);
    }


    /**
     * 更新界面及各控件的显示
     */
    @Override
    public void updateView() {
        // Sets the watch-list button image. With the one-entry menu a listed contract shows the
        // delete image; with any other menu it shows the more image. An unlisted or missing
        // contract shows the add image either way. setupBottomMenu runs the same logic.
        if (mBottomMenuCount == 1 && BOTTOM_MENU_TEXTS[0].equals("删自选")) {
            if (mStockRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mStockRecord.ContractID, mStockRecord
                        .MarketID)) {
                    mIsSelfStock = true;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getDeleteSelfBtnResId());
                } else {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        } else {
            if (mStockRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mStockRecord.ContractID, mStockRecord
                        .MarketID)) {
                    mIsSelfStock = true;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getMoreBtnResId());
                } else {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        }

        // Requests the data the current view needs. Any K-line type gets a fresh history request,
        // which also clears loadedFlags, and the two trend views get trend points plus ticks.
        switch (currentViewType) {
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_10M:
            case PbViewTools.VIEW_KLINE_30M:
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case 3:
                requestHistoryKLine(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                requestHistoryKLine(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                requestTrendData();
                requestTickData();
                break;
            case VIEW_TREND_TYPE:
                requestTrendData();
                requestTickData();
                break;
            default:
                break;
        }

        // After the requests go out, the header is redrawn, the trade buttons are set and the
        // subscription is renewed. updatePriceViews reads mCurrentPage, which onResume and
        // initView set before this method runs.
        setFragmentData();
        isNeedShowFastTrade();
        subscribeHQ();

        determinePage(mStockRecord.MarketID, mStockRecord.GroupFlag);

        // The deal view is configured per page kind: VIEW_QHXIANHUO turns on both linear modes,
        // and any other page calls linearMx(false).
        if (mGoldMxView == null) {
            mGoldMxView = new PbGoldMxView(mActivity, true, true, true);
        }
        if (mCurrentPage == VIEW_QHXIANHUO) {
            mGoldMxView.linearMx(true);
            mGoldMxView.linearXhzc(true);
        } else {
            mGoldMxView.linearMx(false);
        }

        // A zero second sell price makes the trend view hide its level and detail panels and
        // resize itself. Otherwise the panels are shown and sized for the contract's number of
        // levels.
        if (mStockRecord.HQRecord.sellPrice[1] == 0) { //无五档
            mTrendLineView.goneFive();
            mTrendLineView.goneDetail();
            mTrendLineView.setHightWidth();
        } else {
            mTrendLineView.setADD();
            mTrendLineView.visibleFive();
            mTrendLineView.setWuDangNum(mStockRecord);
        }
    }

    /**
     * Builds the screen once: inflates the layout, claims the page id and message handler, then
     * sets up modules, views and header data. determinePage runs first because
     * initNewsAndReportView configures the deal view from mCurrentPage. updateDealFilterCount runs
     * last because it measures views that initViews finds. mStockRecord must already be set, since
     * determinePage and setupTrendView read its fields.
     */
    @Override
    public View initView() {
        // 执行初始化操作，向xml中添加控件，动态设置界面背景色、字体等
        rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_xianhuo, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;
        // Hands mMessageHandler to the base class as mBaseHandler; onDismiss sets the same page id
        // and handler pair again.
        mBaseHandler = mMessageHandler;
        determinePage(mStockRecord.MarketID, mStockRecord.GroupFlag);

        initModules();
        initViews();
        setFragmentData();

        updateDealFilterCount();

        return rootView;
    }

    private void updateDealFilterCount() {
        //根据屏幕高度计算成交明细显示的行数
        dealFilterCount = computeRowCount();
    }

    /**
     * Collapses the app bar and smoothly scrolls the news container back to its top. The deal and
     * order-book tabs call this when tapped, so the bottom list gets the freed space.
     */
    void collapseAppBar() {
        if (mAppBarLayout != null)
            mAppBarLayout.setExpanded(false);

        if (mNewsScrollView != null && mNewsScrollView.getScrollY() != 0) {
            mNewsScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Rows that fit below the fixed parts of the screen: screen height minus computeFixedHeight,
     * divided by one row's height from pb_hq_pixel92, minus one. For example, a 1920-pixel screen
     * with 1000 fixed pixels and 92-pixel rows gives 920 / 92 = 10, so 9 rows. Integer division
     * drops any partial row, and a fixed height taller than the screen gives a negative count.
     */
    private int computeRowCount() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int fixedHeight = computeFixedHeight();
        int itemHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);


        int rowCount = ((dm.heightPixels - fixedHeight) / itemHeight) - 1;

        return rowCount;
    }

    /**
     * 计算固定高度
     */
    private int computeFixedHeight() {
        // Fixed height is the connect-state text height from pb_hq_pixel101, plus the price
        // header's natural height, plus the chart flipper's layout height.
        int totalHeight = 0;
        int connectTextHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        int priceHeight = 0;
        int chartHeight = 0;


        // measure(0, 0) asks the header for its size with unspecified bounds, which works before
        // layout has run. The chart height comes from layout params, so it is the layout file's
        // value until the layout listener changes it.
        middleTvsView.measure(0, 0);
        priceHeight = middleTvsView.getMeasuredHeight();

        ViewGroup.LayoutParams params = mChartFlipper.getLayoutParams();
        chartHeight = params.height;

        totalHeight = connectTextHeight + priceHeight + chartHeight;
        return totalHeight;
    }

    /**
     * Redraws the status-bar tint and the header from mStockRecord. It returns quietly when there
     * is no record or the fragment is detached, because updatePriceViews needs the activity's
     * resources and the activity itself.
     */
    protected void setFragmentData() {
        if (mStockRecord == null || getActivity() == null)
            return;

        systemBarEngine.setDetailStatusBarTint(mStockRecord, 5);

        updatePriceViews();
    }

    /**
     * Only a visible fragment refreshes on resume; a hidden one refreshes when onHiddenChanged
     * reports it shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            determinePage(mStockRecord.MarketID, mStockRecord.GroupFlag);
            updateView();
        }
    }

    /**
     * Subscribes to quote pushes for the current contract. The market id under key 2 and the
     * contract id under key 3 form one array element, and the array's string goes under key 1. The
     * request number goes into slot 1. It is called again after every data reload and after the
     * quick-trade dialog opens.
     */
    private void subscribeHQ() {
        if (mStockRecord == null) {
            return;
        }

        PbJSONArray content = new PbJSONArray();
        PbJSONObject contract = new PbJSONObject();
        contract.put("2", PbSTD.IntToString(mStockRecord.MarketID), false);
        contract.put("3", mStockRecord.ContractID, false);
        content.add(contract.getString());

        PbJSONObject data = new PbJSONObject();
        data.put("1", content.getString(), true);

        String jsonString = data.toJSONString();
        if (hqModuleObject.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) hqModuleObject.mModuleObj)
                    .HQSubscribe(requestModuleId, requestReservId, 0, jsonString);
        }
    }

    /**
     * Looks up the HQ and watch-list modules, allocates the six request slots, and binds the
     * trend, five-day, K-line and deal lists to the ones PbGlobalData hands out. Each of those
     * lists is cleared, so nothing from a previous contract shows. Only mTrendListCopy,
     * mKLineMinCache, the display list and the news lists are created here. The view type starts
     * as the single-day trend.
     */
    private void initModules() {
        requestModuleId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;

        requestReservId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;

        hqModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObject);

        selfStockModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModuleObject);

        mGlobalData = PbGlobalData.getInstance();
        mRequestCode = new int[6];
        mTrendList = mGlobalData.getTrendDataArray();
        mTrendListsFive = mGlobalData.getTrendDataArrayFive();
        mKLineDayList = mGlobalData.getKLineDataArray();
        mKLineWeekList = mGlobalData.getKLineWeekArray();
        mKLineMonthList = mGlobalData.getKLineMonthArray();
        mKLineMinList = mGlobalData.getKLineMinArray();
        mDealList = mGlobalData.getDealDataArray();
        mKLineMinCache = new ArrayList<PbKLineRecord>();

        mIsSelfStock = false; //默认非自选
        currentViewType = VIEW_TREND_TYPE;
        mTrendListCopy = new ArrayList<PbTrendRecord>();

        mDealList.clear();
        mTrendListsFive.clear();
        mTrendList.clear();
        mKLineDayList.clear();
        mKLineWeekList.clear();
        mKLineMonthList.clear();
        mKLineMinList.clear();

        systemBarEngine = new PbSystemBarEngine(mActivity);

        mDealDisplayList = new ArrayList<PbCJListData>();

        mAllNewsList = new ArrayList<>();
        mNewsList = new ArrayList<PbNews>();

        // Gesture detector fed by onTouch. PbGestureListener turns its callbacks into long press,
        // pan, double tap and single tap on the charts.
        mGestureDetector = new GestureDetector(mActivity, new PbGestureListener());

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Order matters: findBottomButtons sets mHintLayout and the bottom bar before
        // findTrendViews registers the app-bar and layout listeners that read them.
        // applyThemeColors runs after every view has been found.
        findPriceViews();
        findBottomButtons();
        findTrendViews();
        initNewsAndReportView();
        applyThemeColors();
    }

    /**
     * Applies theme colour ids to backgrounds and text colours by resource id. The chart tabs and
     * bottom tabs share one ColorStateList from the theme manager, so both tab rows colour their
     * checked and unchecked states the same way.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_detail, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        ColorStateList csl_detail_tab = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_ll_fenshi, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(csl_detail_tab);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(csl_detail_tab);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(csl_detail_tab);
        ((RadioButton) rootView.findViewById(R.id.rb_week_kline)).setTextColor(csl_detail_tab);
        ((RadioButton) rootView.findViewById(R.id.rb_month_kline)).setTextColor(csl_detail_tab);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(csl_detail_tab);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_qhxh_news, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_gg_mingxi)).setTextColor(csl_detail_tab);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_pankou)).setTextColor(csl_detail_tab);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_xinwen)).setTextColor(csl_detail_tab);
        ((RadioButton) rootView.findViewById(R.id.rb_gg_ziliao)).setTextColor(csl_detail_tab);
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
     * Sets up the bottom tabs. Only the order-book and deal tabs are made visible. The deal view
     * becomes the flipper's first child, which matches the starting values of mBottomViewIndex and
     * mViewSwitcherIndex, both 0. The news view is created here but added to the flipper only when
     * its tab is chosen.
     */
    public void initNewsAndReportView() {

        mNewsLayout = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        mNewsLayout.setVisibility(View.VISIBLE);

        mNewsRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gg_news);
        mNewsRadioGroup.setOnCheckedChangeListener(this);
        mRbGgPankou = (RadioButton) rootView.findViewById(R.id.rb_gg_pankou);
        mRbGgMingxi = (RadioButton) rootView.findViewById(R.id.rb_gg_mingxi);
        mRbGgXinwen = (RadioButton) rootView.findViewById(R.id.rb_gg_xinwen);
        mRbGgZiliao = (RadioButton) rootView.findViewById(R.id.rb_gg_ziliao);

        mRbGgPankou.setVisibility(View.VISIBLE);
        mRbGgMingxi.setVisibility(View.VISIBLE);
        mRbGgXinwen.setVisibility(View.GONE);
        mRbGgZiliao.setVisibility(View.GONE);

        //点击时收起顶部区域并将列表滚回顶部
        mRbGgPankou.setOnClickListener(v -> collapseAppBar());
        // These click listeners run alongside the group's check listener, so a tap collapses the
        // app bar even when the tab is already selected and no check change fires.
        mRbGgMingxi.setOnClickListener(v -> collapseAppBar());

        mBottomFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);
        mBottomFlipper.setLongClickable(true);

        if (mGoldMxView == null) {
            mGoldMxView = new PbGoldMxView(mActivity, true, true, true);
        }
        if (mCurrentPage == VIEW_QHXIANHUO) {
            mGoldMxView.linearMx(true);
            mGoldMxView.linearXhzc(true);
        } else {
            mGoldMxView.linearMx(false);
        }
        mBottomFlipper.addView(mGoldMxView);

        if (mNewsView == null) {
            mNewsView = new PbQhDetailNewsView(mActivity);
        }
    }


    /**
     * Finds the bottom bar and its four buttons, then applies the intent flags, which decide
     * whether the buttons are shown and wired up.
     */
    private void findBottomButtons() {

        mBottomLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);

        mBtnBuy = (Button) rootView.findViewById(R.id.btn_detail_buttom_buy);
        mBtnSell = (Button) rootView.findViewById(R.id.btn_detail_buttom_sell);

        mBtnAddSelf = (Button) rootView.findViewById(R.id.btn_detail_buttom_add_zixuan);//操作按钮
        mBtnTrade = (Button) rootView.findViewById(R.id.btn_detail_buttom_trade);

        mBtnTrade.setBackgroundResource(PbContractDetailUtil.getTradeBtnResId());

        mHintLayout = (RelativeLayout) rootView.findViewById(R.id.ind_hq_detail_hint);

        parseIntentFlags();
    }

    /**
     * Reads hideflag and langflag from the host activity's intent as integers; a missing or empty
     * extra counts as 0. hideflag 1 hides the bottom bar and hint strip and leaves the buttons
     * without listeners or menu; any other value shows and wires them. langflag 1 turns landscape
     * off, and through updateTradeButtons hides the bottom bar.
     */
    private void parseIntentFlags() {
        Intent intent = mActivity.getIntent();
        String hideFlagStr = intent.getStringExtra("hideflag");
        String langFlagStr = intent.getStringExtra("langflag");

        int hideFlag = 0;
        if (hideFlagStr != null && !hideFlagStr.isEmpty())
            hideFlag = PbSTD.StringToInt(hideFlagStr);

        int langFlag = 0;
        if (langFlagStr != null && !langFlagStr.isEmpty())
            langFlag = PbSTD.StringToInt(langFlagStr);


        if (hideFlag == 1) {
            mBottomLayout.setVisibility(View.GONE);
            mHintLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            mBtnBuy.setVisibility(View.VISIBLE);
            mBtnSell.setVisibility(View.VISIBLE);
            mBtnAddSelf.setVisibility(View.VISIBLE);
            mBtnTrade.setVisibility(View.VISIBLE);
            mBtnBuy.setOnClickListener(this);
            mBtnSell.setOnClickListener(this);
            mBtnAddSelf.setOnClickListener(this);
            mBtnTrade.setOnClickListener(this);

            setupBottomMenu();
        }

        if (langFlag == 1) {
            mLandscapeEnabled = false;
        }

    }

    /**
     * Sets the watch-list button image and, only outside the one-entry case, builds the popup menu
     * items from the parallel arrays. The loop stops at the shorter of the texts and ids arrays.
     * Colour and text size come from resources, with the size converted from pixels to dip. With
     * the arrays as declared, the one-entry branch runs and no popup is made here.
     */
    private void setupBottomMenu() {
        mBottomMenuCount = BOTTOM_MENU_IDS.length;

        if (mBottomMenuCount == 1 && BOTTOM_MENU_TEXTS[0].equals("删自选")) {
            if (mStockRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mStockRecord.ContractID, mStockRecord
                        .MarketID)) {
                    mIsSelfStock = true;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getDeleteSelfBtnResId());
                } else {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }
        } else {
            if (mStockRecord != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mStockRecord.ContractID, mStockRecord
                        .MarketID)) {
                    mIsSelfStock = true;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getMoreBtnResId());
                } else {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
                }
            } else {
                mIsSelfStock = false;
                mBtnAddSelf.setBackgroundResource(PbContractDetailUtil.getAddSelfBtnResId());
            }

            mBottomMenuItems = new ArrayList<PbDetailBottomMenuItem>(BOTTOM_MENU_TEXTS.length);
            for (int i = 0; i < BOTTOM_MENU_TEXTS.length && i < PbXianHuoDetailFragment.BOTTOM_MENU_IDS
                    .length; i++) {
                PbDetailBottomMenuItem item = new PbDetailBottomMenuItem();
                item.menuText = BOTTOM_MENU_TEXTS[i];
                item.menuId = PbXianHuoDetailFragment.BOTTOM_MENU_IDS[i];
                item.menuBGId = R.drawable.pb_detail_bottom_menu_selector;
                item.menuLeftIconId = BOTTOM_MENU_ICONS[i];
                item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color18);
                item.menuTextSize = PbViewTools.px2dip(mActivity,
                        mActivity.getResources().getDimension(R.dimen.pb_font_7));

                mBottomMenuItems.add(item);
            }

            mBottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, mBottomMenuItems);
            mBottomMenuWindow.setMenuClickCallback(this);
        }
    }

    /**
     * Maps the contract's market type, tested in the order shown, to a market code string, then
     * asks PbGlobalData whether trading is supported for it. If it is, the buttons are set for the
     * current page kind. If not, the trade, buy and sell buttons are hidden and the watch-list
     * button stays.
     */
    public void isNeedShowFastTrade() {
        if (mStockRecord == null)
            return;

        String marketCode = "";
        if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
            marketCode = "6";
        } else if (PbDataTools.isStockZQ(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            marketCode = "0";
        } else if (PbDataTools.isStockXH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            marketCode = "10";
        } else if (PbDataTools.isStockGJSXH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            marketCode = "7";
        } else if (PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            marketCode = "8";
        }

        boolean hasTradeProtocolInDayTime = PbGlobalData.getInstance().isTradeSupport(marketCode);
        if (hasTradeProtocolInDayTime) {
            updateTradeButtons(mCurrentPage);
        } else {
            mBtnTrade.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.GONE);
            mBtnSell.setVisibility(View.GONE);
        }
    }

    /**
     * 找到行情区控件
     */
    private void findPriceViews() {
        //行情区
        middleTvsView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);

        mTvNowPrice = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_now_price);
        mTvChange = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zd);
        mTvChangePercent = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zdf);

        mTvHighName = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_name);
        mTvLowName = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_name);
        mTvOpenName = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_name);
        mTvSellPriceName = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_name);
        mTvBuyPriceName = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
        mTvVolumeName = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_name);
        mTvPositionName = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_name);

        // The dropdown image is the only header view with a click listener; onClick uses it to
        // toggle the second header row.
        mImgDropdown = (ImageView) rootView.findViewById(R.id.img_qhxh_detail_xiala);
        mImgDropdown.setOnClickListener(this);

        mTvHighValue = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        mTvLowValue = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        mTvOpenValue = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_zhi);
        mTvSellPriceValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
        mTvSellVolume = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_sell_liang);
        mTvBuyPriceValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
        mTvBuyVolume = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buy_liang);
        mTvVolumeValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_zhi);
        mTvPositionValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
        mTvOpenInterest = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cangcha);

        //下拉区域
        middleTvsDropdownView = rootView.findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);

        mTvInnerVolumeName = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_name);
        mTvOuterVolumeName = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_name);
        mTvTotalVolumeName = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_name);
        mTvCurrentVolumeName = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_name);
        mTvXhPositionName = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_name);
        mTvXhOpenInterestName = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_name);

        mTvInnerVolumeValue = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_zhi);
        mTvOuterVolumeValue = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_zhi);
        mTvTotalVolumeValue = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_zhi);
        mTvCurrentVolumeValue = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_zhi);
        mTvXhPositionValue = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_zhi);
        mTvXhOpenInterestValue = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_zhi);
    }

    /**
     * 更新价格相关的到各个view
     */
    private void updatePriceViews() {
        // Fills the header from mStockRecord through numeric field ids. PbViewTools formats each
        // value and PbSystemBarEngine picks its colour, so a value and its colour always come from
        // the same id. Backgrounds and label colours are keyed on field 5.
        middleTvsView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(mStockRecord, 5));

        middleTvsDropdownView.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(mStockRecord, 5));


        mTvNowPrice.setText(PbViewTools.getStringByFieldID(mStockRecord, 5));
        mTvChange.setText(PbViewTools.getStringByFieldID(mStockRecord, 32));
        mTvChangePercent.setText(PbViewTools.getStringByFieldID(mStockRecord, 24));
        mTvHighValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 3));
        mTvLowValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 4));
        mTvOpenValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 2));
        mTvSellPriceValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 73));
        mTvSellVolume.setText(PbViewTools.getStringByFieldID(mStockRecord, 61));
        mTvBuyPriceValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 72));
        mTvBuyVolume.setText(PbViewTools.getStringByFieldID(mStockRecord, 60));
        mTvVolumeValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 6));
        mTvPositionValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 305));
        mTvOpenInterest.setText(PbViewTools.getStringByFieldID(mStockRecord, 306));


        // The position row depends on the page kind. VIEW_QHXIANHUO shows field 305 under
        // IDS_XH_DingHuoLiang. The other page shows field 6 under IDS_XH_CHENGJIAO, overwriting
        // the field-305 text set just above.
        if (mCurrentPage == VIEW_QHXIANHUO) {
            mTvPositionName.setText(getActivity().getResources().getString(R.string.IDS_XH_DingHuoLiang));
            mTvPositionValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 305));
        } else {
            mTvPositionName.setText(getActivity().getResources().getString(R.string.IDS_XH_CHENGJIAO));
            mTvPositionValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 6));
        }
        // The button labels are refreshed with every header redraw, so they follow any change of
        // page kind.
        updateTradeButtons(mCurrentPage);

        mTvHighName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvLowName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvOpenName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvSellPriceName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvBuyPriceName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvVolumeName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvPositionName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));

        //下拉区域
        mTvInnerVolumeValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 62));
        mTvOuterVolumeValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 75));
        mTvTotalVolumeValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 6));
        mTvCurrentVolumeValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 8));
        mTvXhPositionValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 305));
        mTvXhOpenInterestValue.setText(PbViewTools.getStringByFieldID(mStockRecord, 306));

        mTvInnerVolumeName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvOuterVolumeName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvTotalVolumeName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvCurrentVolumeName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvXhPositionName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));
        mTvXhOpenInterestName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(mStockRecord, 5));

        mTvNowPrice.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 5));

        mTvChange.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 32));
        mTvChangePercent.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 24));
        mTvHighValue.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 3));
        mTvLowValue.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 4));
        mTvOpenValue.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 2));
        mTvSellPriceValue.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 73));
        mTvSellVolume.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 61));
        mTvBuyPriceValue.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 72));
        mTvBuyVolume.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 60));

        mTvVolumeValue.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 6));
        mTvPositionValue.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 305));
        // After the colours are set, the host is cast to PbMarketDetailActivity to refresh its
        // subtitle, so the fragment must be hosted by that activity.
        mTvOpenInterest.setTextColor(systemBarEngine.getColorByFieldId(mStockRecord, 306));

        ((PbMarketDetailActivity) getActivity()).updateSubTile(mStockRecord);
    }

    /**
     * 寻找走势区域的各个控件
     */
    private void findTrendViews() {

        //顶层布局和appbar
        mRootLayout = rootView.findViewById(R.id.rl_qh_detail);
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.pb_hq_detail_appbar_layout);

        mNewsScrollView = (NestedScrollView) rootView.findViewById(R.id.pb_hq_detail_news_scrollview);

        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);


        //新闻控件
        mNewsLayout = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        mNewsLayout.setVisibility(View.VISIBLE);

        middleTvsView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        mFenshiLayout = (RelativeLayout) rootView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);

        // The chart tab group and the bottom tab group both report to onCheckedChanged.
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);
        mRbTrend = (RadioButton) rootView.findViewById(R.id.rb_fenshi);
        mRbFiveDay = (RadioButton) rootView.findViewById(R.id.rb_fiveday);
        mRbDayKLine = (RadioButton) rootView.findViewById(R.id.rb_ri_kline);
        mRbWeekKLine = (RadioButton) rootView.findViewById(R.id.rb_week_kline);
        mRbMonthKLine = (RadioButton) rootView.findViewById(R.id.rb_month_kline);
        mRbMinuteKLine = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);

        // The minute button also gets a click listener, because onCheckedChanged has no branch for
        // it. A minute period is chosen through the popup instead.
        mRbMinuteKLine.setOnClickListener(this);


        //k线
        mKLineFrame = (FrameLayout) rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // Raw touches on the chart frame go to onTouch, which tracks zoom and long press and feeds
        // the gesture detector.
        mKLineFrame.setOnTouchListener(this);
        mKLineFrame.setClickable(true);//消耗触摸事件
        mKLineFrame.setFocusable(true);

        setupTrendView();
    }

    /**
     * Creates the first trend chart and puts it into the chart flipper as its only child. The
     * layout and app-bar listeners are registered first; both rely on views found earlier by
     * findTrendViews and findBottomButtons.
     */
    private void setupTrendView() {
        mChartFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);

        setupLayoutListener();
        setupAppBarListener();

        mTrendLineView = new PbTrendLineView(mActivity , true, false, false, true);

        mTrendLineView.layoutTrendText.setVisibility(View.GONE);

        // Unlike setViewType, this path builds a single view type for both cases and toggles its
        // panels. For quotes with a second sell price it also calls setADD and sets the level
        // count.
        if (mStockRecord.HQRecord.sellPrice[1] == 0) { //无五档
            mTrendLineView.goneFive();
            mTrendLineView.goneDetail();
            mTrendLineView.setHightWidth();
        } else {
            mTrendLineView.setADD();
            mTrendLineView.setWuDangNum(mStockRecord);
        }


        // The screen-switch button opens landscape through onClick. When landscape is disabled,
        // the switch is turned off as well.
        if (mTrendLineView.mIb_screenSwitch != null) {
            mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
        }


        if (!mLandscapeEnabled) {
            mTrendLineView.disableLandscapeSwitch();
        }

        mTrendLineView.updateData(mStockRecord, null);

        mChartFlipper.addView(mTrendLineView);
    }

    /**
     * Puts nextView into the flipper and removes the previous one, leaving one child. A request
     * for the type already shown is ignored. Callers pass needSwitch false when the new type uses
     * the view already in the flipper, such as trend to five-day or day to week, because adding a
     * view that already has a parent throws.
     */
    private void switchChartView(int viewType, View nextView) {
        if (viewType == currentViewType)
            return;

        // The new view is added and shown before the old child at index 0 is removed, so the
        // flipper always has a child to display.
        mChartFlipper.addView(nextView);
        currentViewType = viewType;
        mChartFlipper.showNext();
        mChartFlipper.removeViewAt(0);
    }

    /**
     * Watches the app bar's vertical offset, where 0 means fully expanded. With landscape enabled,
     * offset 0 shows the hint strip and resets the news scroller, and any other offset hides the
     * strip. Once the bar has moved further than the header's measured height, the subtitle
     * switches to its collapsed form; for example, an offset of -350 against a 300-pixel header.
     * Nothing is registered if the host is missing.
     */
    private void setupAppBarListener() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null)
            return;

        middleTvsView.measure(0, 0);
        double collapseThreshold = middleTvsView.getMeasuredHeight();

        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            if (mLandscapeEnabled) {
                if (verticalOffset == 0) {
                    mHintLayout.setVisibility(View.VISIBLE);
                    mNewsScrollView.scrollTo(0, 0);
                } else {
                    if (mHintLayout.getVisibility() == View.VISIBLE)
                        mHintLayout.setVisibility(View.GONE);
                }
            }

            if (Math.abs(verticalOffset) > collapseThreshold) {
                activity.changeSubTitle(true, mStockRecord);
            } else {
                activity.changeSubTitle(false, mStockRecord);
            }
        });
    }

    /**
     * Gives the chart the height left over by the other sections whenever the root's height
     * changes. For example, a root of 1800 with news 600, chart tabs 100, header 300, a visible
     * bottom bar of 120 and a visible hint of 80 leaves 600 pixels. A hidden bar or hint counts as
     * 0. The height check matters because setting the params requests another layout pass.
     */
    private void setupLayoutListener() {
        mRootHeight = mRootLayout.getHeight();
        mRootLayout.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                               int oldTop, int oldRight, int oldBottom) {
                        int rootHeight = mRootLayout.getHeight();
                        if (rootHeight != mRootHeight) {
                            mRootHeight = rootHeight;
                            ViewGroup.LayoutParams params = mChartFlipper.getLayoutParams();

                            int newsHeight = mNewsLayout.getHeight();
                            int middleHeight = mFenshiLayout.getHeight();
                            int tvsHeight = middleTvsView.getHeight();

                            int bottomHeight = 0;
                            if (mBottomLayout.getVisibility() == View.VISIBLE)
                                bottomHeight = mBottomLayout.getHeight();
                            int hintHeight = mHintLayout.getVisibility() == View.VISIBLE ?
                                    mHintLayout.getHeight() : 0;
                            params.height = mRootHeight - newsHeight - middleHeight - tvsHeight - bottomHeight - hintHeight;

                            mChartFlipper.setLayoutParams(params);
                        }
                    }
                }
        );
    }

    /**
     * 设置视图类型
     *
     * @param nType 视图类型
     */
    private void setViewType(int nType, boolean needSwitch) {
        // Switches the chart to a view type. The trend types share mTrendLineView and differ only
        // in setParams. The K-line types share mKLineView, created on first use, and differ only
        // in SetCycle and the history resolution requested. clearDetailScreen runs before
        // currentViewType is updated, so it sees the type being left and wipes K-line data only
        // when leaving a K-line view.
        switch (nType) {
            case VIEW_TREND_TYPE:
                if (mTrendLineView == null) {
                    if (mStockRecord.HQRecord.sellPrice[1] == 0) { //无五档
                        mTrendLineView = new PbTrendLineView(mActivity, false, false, false, true);
                    } else {
                        mTrendLineView = new PbTrendLineView(mActivity, true, false, false, true);
                        mTrendLineView.setWuDangNum(mStockRecord);
                    }


                    if (mTrendLineView.mIb_screenSwitch != null) {
                        mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mTrendLineView.disableLandscapeSwitch();
                    }

                }

                // The single-day trend uses setParams(false, false) and the next case uses
                // setParams(true, false); both then request trend points and ticks.
                mTrendLineView.setParams(false, false);
                mTrendLineView.setViewType(nType);


                mTrendLineView.layoutTrendText.setVisibility(View.GONE);

                mTrendLineView.updateData(mStockRecord, null);


                if (needSwitch) {
                    switchChartView(nType, mTrendLineView);
                }

                // Set even when no switch happens, because only switchChartView's swap path
                // updates currentViewType otherwise.
                currentViewType = nType;
                requestTrendData();
                requestTickData();
                break;

            case 20:
                if (mTrendLineView == null) {
                    if (mStockRecord.HQRecord.sellPrice[1] == 0) { //无五档
                        mTrendLineView = new PbTrendLineView(mActivity, false, false, false, true);
                    } else {
                        mTrendLineView = new PbTrendLineView(mActivity, true, false, false, true);
                        mTrendLineView.setWuDangNum(mStockRecord);
                    }

                    if (mTrendLineView.mIb_screenSwitch != null) {
                        mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mTrendLineView.disableLandscapeSwitch();
                    }

                }
                // Second trend type: the same trend view with the first setParams flag on, then
                // the same requests as the single-day trend.
                mTrendLineView.setParams(true, false);
                mTrendLineView.setViewType(nType);

                mTrendLineView.layoutTrendText.setVisibility(View.GONE);

                mTrendLineView.updateData(mStockRecord, null);

                if (needSwitch) {
                    switchChartView(nType, mTrendLineView);
                }
                currentViewType = nType;
                requestTrendData();
                requestTickData();

                break;
            case 3:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }

                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                // SetCycle codes by case: 1 with HQHD_DAY, 2 with HQHD_WEEK, 3 with HQHD_MONTH; 7
                // and 8 with HQHD_MIN1; 4, 12, 6 and 9 with HQHD_MIN5; 5, 11 and 10 with
                // HQHD_MIN60. The live-tick updaters, aggregateTradeDayKLine's callers and
                // requestHistoryBefore read these codes back through getKLineViewCycle.
                mKLineView.SetCycle(1);

                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_DAY);
                break;
            case 4:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(2);

                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                break;

            case 5:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(3);

                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MONTH);
                break;
            case 6:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(7);

                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                break;
            case 7:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }


                mKLineView.SetCycle(8);
                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                break;

            case 8:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                clearDetailScreen();
                mKLineView.SetCycle(4);
                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case 15:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(12);
                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case 9:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(6);
                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case 10:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(9);
                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                break;
            case 11:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }

                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(5);

                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case 12:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(11);

                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            case 13:
                if (mKLineView == null) {
                    mKLineView = new PbKLineView(mActivity, true, true);
                    if (mKLineView.mIb_screenSwitch != null) {
                        mKLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                    if (!mLandscapeEnabled) {
                        mKLineView.disableLandascapeSwitch();
                    }
                }
                clearDetailScreen();
                mKLineView.updateData(mStockRecord);

                if (needSwitch) {
                    switchChartView(nType, mKLineView);
                }

                mKLineView.SetCycle(10);
                currentViewType = nType;
                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the latest history at the given resolution. Fields 5 to 10 are fixed, with 300 in
     * field 9. Clearing loadedFlags first restarts the both-ready gate, so intraday views wait for
     * this reply and for the trend reply that follows it. The request number goes to slot 2.
     */
    private void requestHistoryKLine(int kLineType) {
        loadedFlags = 0;

        PbJSONObject data = new PbJSONObject();
        data.put("5", "0", false);
        data.put("6", "0", false);
        data.put("7", "0", false);
        data.put("8", "0", false);
        data.put("9", PbSTD.IntToString(300), false);
        data.put("10", "0", false);

        String jsonString = data.toJSONString();
        if (hqModuleObject.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) hqModuleObject
                    .mModuleObj).HQQueryHistory(requestModuleId, requestReservId, mStockRecord.MarketID,
                    mStockRecord.ContractID, kLineType, jsonString);
        }
    }

    /**
     * Requests recent ticks, passing tickCount in field 5; slot 3 keeps the request number.
     * Without a contract nothing is sent.
     */
    private void requestTickData() {
        if (mStockRecord == null)
            return;

        PbJSONObject data = new PbJSONObject();
        data.put("4", "-1", false);
        data.put("5", PbSTD.IntToString(tickCount), false);
        data.put("6", "1", false);

        String jsonString = data.getString();
        if (hqModuleObject.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) hqModuleObject
                    .mModuleObj).HQQueryTick(requestModuleId, requestReservId, mStockRecord.MarketID,
                    mStockRecord.ContractID, jsonString);
        }
    }

    /**
     * Requests today's trend points, with slot 0 keeping the request number. The
     * NullPointerException catch covers a missing mStockRecord, whose fields are read for the
     * call.
     */
    private void requestTrendData() {
        PbJSONObject data = new PbJSONObject();
        data.put("4", "0", false);
        data.put("5", "0", false);

        String jsonString = data.toJSONString();
        try {
            if (hqModuleObject.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) hqModuleObject
                        .mModuleObj).HQQueryTrend(requestModuleId, requestReservId,
                        mStockRecord.MarketID, mStockRecord.ContractID, jsonString);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求五日数据
     *
     * @param number 请求第几日的数据
     */
    private void requestFiveDayTrend(int number) {
        // Asks for one earlier day of the five-day view, passing the quote's trade date in field 4
        // and the day index in field 8; the reply comes back on slot 5. A request is sent only
        // when at least one list is held and the newest list is not empty, so an empty day ends
        // the chain.
        PbJSONObject data = new PbJSONObject();

        boolean willRequest = false;
        //最近一日的数据不为空时才继续请求前一交易日的数据

        int size = mTrendListsFive.size();

        if (size > 0) {
            ArrayList<PbTrendRecord> latestList = mTrendListsFive.get(size - 1);
            if (latestList != null) {
                if (latestList.size() > 0) {
                    willRequest = true;

                    data.put("4", PbSTD.IntToString(mStockRecord.HQRecord.nTradeDate), false);
                    data.put("5", "1", false);

                    data.put("8", PbSTD.IntToString(number), false);
                }
            }
        }

        if (willRequest) {
            String jsonString = data.toJSONString();
            if (hqModuleObject.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) hqModuleObject
                        .mModuleObj).HQQueryTrend(requestModuleId, requestReservId,
                        mStockRecord.MarketID, mStockRecord.ContractID, jsonString);
            }
        }
    }


//===================================================触屏点击事件================================================
    @Override
    public void onClick(View view) {
        // Click hub for the chart switch buttons, header dropdown, minute popup, trade buttons and
        // watch-list button. Every path, early returns included, closes the click-tracking call
        // opened on entry.
        MethodInfo.onClickEventEnter(view, PbXianHuoDetailFragment.class);
        int viewId = view.getId();
        if (viewId == R.id.kLine_switch_btn || viewId == R.id.trend_switch_btn) {

            openLandscape();

        } else if (viewId == R.id.img_qhxh_detail_xiala) {
            if (!mDropdownCollapsed) {
                middleTvsDropdownView.setVisibility(View.GONE);//收起下拉区域
                mDropdownCollapsed = true;
            } else {
                middleTvsDropdownView.setVisibility(View.VISIBLE);
                mDropdownCollapsed = false;
            }
        } else if (viewId == R.id.rb_one_minute_kline) {
            showMoreKLinePopWindow(mRbMinuteKLine);//更多k线弹窗

        } else if (viewId == R.id.btn_detail_buttom_buy) {
            // Buy and sell first check that the contract is in the spot contract list; if it is
            // not, a notice dialog has already been shown. Markets passing isStockCash_GuPiao jump
            // to the order page. Markets passing isStockCash_QH open the quick-trade dialog with
            // this fragment as dismiss listener, so onDismiss can reclaim the page, and then renew
            // the subscription.
            if (!isTradeSupported(mStockRecord)) {
                MethodInfo.onClickEventEnd();
                return;
            }
            if (PbDataTools.isStockCash_GuPiao(mStockRecord.MarketID)) {
                PbQuickTradeManager.getInstance().quickJumpTrade(true, mStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
            } else if (PbDataTools.isStockCash_QH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                PbQuickTradeManager.getInstance().quickTrade(true, mStockRecord, mPagerId);
                subscribeHQ();
            }

        } else if (viewId == R.id.btn_detail_buttom_sell) {
            if (!isTradeSupported(mStockRecord)) {
                MethodInfo.onClickEventEnd();
                return;
            }
            if (PbDataTools.isStockCash_GuPiao(mStockRecord.MarketID)) {
                PbQuickTradeManager.getInstance().quickJumpTrade(false, mStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
            } else if (PbDataTools.isStockCash_QH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
                PbQuickTradeManager.getInstance().quickTrade(false, mStockRecord, mPagerId);
                subscribeHQ();
            }
        } else if (viewId == R.id.btn_detail_buttom_trade) {
            if (!isTradeSupported(mStockRecord)) {
                MethodInfo.onClickEventEnd();
                return;
            }
            // After the same support check, the trade button always jumps to the order page on the
            // buy side.
            PbQuickTradeManager.getInstance().quickJumpTrade(true, mStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
        } else if (viewId == R.id.btn_detail_buttom_add_zixuan) {
            // Removes or adds the contract. With the one-entry menu, removal searches the watch
            // list by contract and market id and deletes the entry found; with a multi-entry menu
            // the popup opens instead. Adding builds one PbCodeInfo. A result of 0 or more
            // succeeds and switches the image, while -1 and -2 show the messages for an existing
            // entry and a full list.
            if (mIsSelfStock) {
                if (mBottomMenuCount == 1 && BOTTOM_MENU_TEXTS[0].equals("删自选")) {
                    //删除自选
                    int pos = -1;
                    int total = PbSelfStockManager.getInstance().getSelfStockNum();
                    for (int index = 0; index < total; index++) {
                        if (mStockRecord.ContractID.equals(PbSelfStockManager.getInstance().getSelfStockByIndex
                                (index).ContractID) && mStockRecord.MarketID == PbSelfStockManager.getInstance()
                                .getSelfStockByIndex(index).MarketID) {
                            pos = index;
                            break;
                        }
                    }
                    PbCodeInfo stockInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(pos);
                    int ret = PbSelfStockManager.getInstance().delSelfStock(requestModuleId,
                            requestReservId, "3", stockInfo);

                    if (ret >= 0) {
                        mIsSelfStock = false;
                        mBtnAddSelf.setBackgroundDrawable(getResources().getDrawable(PbContractDetailUtil
                                .getAddSelfBtnResId()));
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showBottomMenuWindow(mBtnAddSelf);
                }
            } else {
                PbCodeInfo codeInfo = new PbCodeInfo(mStockRecord.MarketID, mStockRecord.ContractID,
                        mStockRecord.GroupOffset, mStockRecord.ContractName, mStockRecord
                        .GroupFlag);
                ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>(1);
                codeList.add(codeInfo);

                //添加自选
                int ret = PbSelfStockManager.getInstance().addSelfStock(requestModuleId, requestReservId,
                        "3", codeList);
                if (ret >= 0) {
                    mIsSelfStock = true;
                    if (mBottomMenuCount == 1 && BOTTOM_MENU_TEXTS[0].equals("删自选")) {
                        mBtnAddSelf.setBackgroundDrawable(getResources().getDrawable
                                (PbContractDetailUtil.getDeleteSelfBtnResId()));
                    } else {
                        mBtnAddSelf.setBackgroundDrawable(getResources().getDrawable(PbContractDetailUtil.getMoreBtnResId()));
                    }

                    Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
                } else if (ret == -1) {
                    Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
                } else if (ret == -2) {
                    Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
                }
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Opens the landscape activity with the market, code, group flag and current view type, using
     * request code 1. onActivityResult reads back the view type it returns.
     */
    private void openLandscape() {
        Intent intent = new Intent();
        intent.putExtra("market", mStockRecord.MarketID);
        intent.putExtra("code", mStockRecord.ContractID);
        intent.putExtra("groupflag", mStockRecord.GroupFlag);
        intent.putExtra("viewtype", currentViewType);
        intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Searches PbGlobalData's spot contract list for the same market id and a case-insensitive
     * match on the contract id. When nothing matches, it shows a notice dialog itself and returns
     * false, so callers only need to stop.
     */
    private boolean isTradeSupported(PbStockRecord stockRecord) {
        ArrayList<PbCodeInfo> spotHY = PbGlobalData.getInstance().getSpotHY();
        boolean isSupported = false;
        for (int i = 0; i < spotHY.size(); i++) {
            PbCodeInfo codeInfo = spotHY.get(i);
            if (codeInfo.MarketID == stockRecord.MarketID
                    && codeInfo.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                isSupported = true;
                break;
            }
        }
        if (!isSupported) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("该合约暂时不支持交易!").
                    setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbXianHuoDetailFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }

        return isSupported;
    }

    /**
     * Shows the popup at the button's left edge, one window height above the button's top on
     * screen, so the menu opens upward over the button. The popup is created here if
     * setupBottomMenu did not create it.
     */
    private void showBottomMenuWindow(View v) {
        if (mBottomMenuWindow == null) {
            mBottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, mBottomMenuItems);
            mBottomMenuWindow.setMenuClickCallback(this);
        }

        mBottomMenuWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        v.getLocationOnScreen(location);
        int y = location[1] - mBottomMenuWindow.getHeight();

        mBottomMenuWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * Closes the popup, then handles id 100, the only id in BOTTOM_MENU_IDS, by removing the
     * contract from the watch list the same way onClick does.
     */
    @Override
    public void onBottomMenuItemClick(int menuId) {
        if (mBottomMenuWindow != null && mBottomMenuWindow.isShowing()) {
            mBottomMenuWindow.dismiss();
        }

        switch (menuId) {
            case 100:
                int pos = -1;
                int total = PbSelfStockManager.getInstance().getSelfStockNum();
                for (int index = 0; index < total; index++) {
                    if (mStockRecord.ContractID.equals(PbSelfStockManager.getInstance().getSelfStockByIndex(index)
                            .ContractID) && mStockRecord.MarketID == PbSelfStockManager.getInstance()
                            .getSelfStockByIndex(index).MarketID) {
                        pos = index;
                        break;
                    }
                }
                PbCodeInfo stockInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(pos);
                int ret = PbSelfStockManager.getInstance().delSelfStock(requestModuleId,
                        requestReservId, "3", stockInfo);

                if (ret >= 0) {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundDrawable(getResources().getDrawable(PbContractDetailUtil
                            .getAddSelfBtnResId()));
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示k线弹窗
     *
     * @param minuteKLine
     */
    private void showMoreKLinePopWindow(View minuteKLine) {
        // A new popup and adapter are built on every tap, anchored to the minute button and
        // listing cycleLabels; mPopWindowCallback applies the choice.
        mMoreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, minuteKLine, false);
        mKLinePopAdapter = new PbKLinePopWindowAdapter(mActivity, cycleLabels);

        mMoreKLinePopWindow.setContent(mKLinePopAdapter);//将弹窗内容填充进去
        mMoreKLinePopWindow.setPopWindowCallback(mPopWindowCallback);//设置回调
    }

    /**
     * Handles both the chart tabs and the bottom tabs. For chart tabs, needSwitch is false when
     * the target uses the view already in the flipper: trend and five-day share the trend view,
     * and day, week and month share the K-line view with the minute types. Choosing trend,
     * five-day, day, week or month also resets the minute button's label.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_fenshi) {
            mRbMinuteKLine.setText("分钟");
            if (currentViewType != PbViewTools.VIEW_TRENDLINE5)
                setViewType(VIEW_TREND_TYPE, true);
            else
                setViewType(VIEW_TREND_TYPE, false);
        } else if (checkedId == R.id.rb_fiveday) {
            mRbMinuteKLine.setText("分钟");
            if (currentViewType != VIEW_TREND_TYPE)
                setViewType(PbViewTools.VIEW_TRENDLINE5, true);
            else
                setViewType(PbViewTools.VIEW_TRENDLINE5, false);

        } else if (checkedId == R.id.rb_ri_kline) {
            mRbMinuteKLine.setText("分钟");
            if (currentViewType != VIEW_TREND_TYPE && currentViewType != PbViewTools.VIEW_TRENDLINE5)
                setViewType(3, false);
            else
                setViewType(3, true);
        } else if (checkedId == R.id.rb_week_kline) {
            mRbMinuteKLine.setText("分钟");
            if (currentViewType != VIEW_TREND_TYPE && currentViewType != PbViewTools.VIEW_TRENDLINE5)
                setViewType(PbViewTools.VIEW_KLINE_WEEK, false);
            else
                setViewType(PbViewTools.VIEW_KLINE_WEEK, true);
        } else if (checkedId == R.id.rb_month_kline) {
            mRbMinuteKLine.setText("分钟");
            if (currentViewType != VIEW_TREND_TYPE && currentViewType != PbViewTools.VIEW_TRENDLINE5)
                setViewType(PbViewTools.VIEW_KLINE_MONTH, false);
            else
                setViewType(PbViewTools.VIEW_KLINE_MONTH, true);

        } else if (checkedId == R.id.rb_gg_mingxi) {
            switchBottomTab(0, true);
        } else if (checkedId == R.id.rb_gg_xinwen) {
            switchBottomTab(2, true);
        } else if (checkedId == R.id.rb_gg_ziliao) {
            switchBottomTab(3, true);
        } else if (checkedId == R.id.rb_gg_pankou) {
            switchBottomTab(1, true);
        }
    }

    /**
     * 切换底部区域：0 成交明细，1 盘口，2 新闻，3 F10
     *
     * @param type
     * @param needSwitch
     */
    private void switchBottomTab(int type, boolean needSwitch) {
        // Shows one bottom tab: 0 deals, 1 order book, 2 news, 3 F10. Tabs 0 to 2 do nothing when
        // already selected; otherwise they swap the flipper's view, hide the F10 page and refresh
        // their data. Tab 3 reloads the F10 page every time it is chosen.
        switch (type) {
            case 0:
                if (mViewSwitcherIndex != type) {
                    mViewSwitcherIndex = type;
                    if (mGoldMxView == null) {
                        mGoldMxView = new PbGoldMxView(mActivity, true, true, true);
                    }
                    if (mCurrentPage == VIEW_QHXIANHUO) {
                        mGoldMxView.linearMx(true);
                        mGoldMxView.linearXhzc(true);
                    } else {
                        mGoldMxView.linearMx(false);
                    }

                    if (needSwitch) {
                        switchBottomView(type, mGoldMxView);
                    }

                    //设置view的显示
                    if (mF10WebView != null && mF10WebView.isShown()) {
                        mF10WebView.setVisibility(View.GONE);
                    }
                    if (!mBottomFlipper.isShown()) {
                        mBottomFlipper.setVisibility(View.VISIBLE);
                    }

                    // Ticks are requested again, so the deal list fills from a fresh reply.
                    requestTickData();
                }
                break;
            case 1:
                if (mViewSwitcherIndex != type) {
                    mViewSwitcherIndex = type;
                    if (mXhPanKouView == null) {
                        mXhPanKouView = new PbXhPanKouView(mActivity, true);
                    }

                    if (needSwitch) {
                        switchBottomView(type, mXhPanKouView);
                    }

                    //设置view的显示
                    if (mF10WebView != null && mF10WebView.isShown()) {
                        mF10WebView.setVisibility(View.GONE);
                    }
                    if (!mBottomFlipper.isShown()) {
                        mBottomFlipper.setVisibility(View.VISIBLE);
                    }

                    mXhPanKouView.updateData(mStockRecord, null);
                }
                break;
            case 2:
                if (mViewSwitcherIndex != type) {
                    mViewSwitcherIndex = type;
                    if (mNewsView == null) {
                        mNewsView = new PbQhDetailNewsView(mActivity);
                    }

                    if (needSwitch) {
                        switchBottomView(type, mNewsView);
                    }
                    //设置view的显示
                    if (mF10WebView != null && mF10WebView.isShown()) {
                        mF10WebView.setVisibility(View.GONE);
                    }
                    if (!mBottomFlipper.isShown()) {
                        mBottomFlipper.setVisibility(View.VISIBLE);
                    }

                    // News is refetched for the current contract. Because mNewsFilterType starts
                    // at 0, the filter call changes nothing until another filter type has been
                    // set.
                    requestNews();
                    filterNewsByType(0);
                }
                break;
            case 3:
                if (mViewSwitcherIndex != type) {
                    mViewSwitcherIndex = type;
                }

                mBottomFlipper.setVisibility(View.GONE);

                // The F10 web view comes from the layout and is set up once, with JavaScript, DOM
                // storage and no caching, and with WebViewCliented installed through the
                // instrumentation helper.
                if (mF10WebView == null) {
                    //F10内容
                    mF10WebView = (WebView) rootView.findViewById(R.id.webView_f10);
                    if (mWebViewClient == null) {
                        mWebViewClient = new WebViewCliented();
                    }
                    WebViewInstrumentation.setsetWebViewClient((WebView) mF10WebView, mWebViewClient);
                    mF10WebView.setVisibility(View.VISIBLE);

                    mF10WebView.getSettings().setJavaScriptEnabled(true);
                    mF10WebView.getSettings().setDomStorageEnabled(true);
                    mF10WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                }
                mF10WebView.setVisibility(View.VISIBLE);
                if (mBottomFlipper.isShown()) {
                    mBottomFlipper.setVisibility(View.GONE);
                }
                // The page address uses the market code and at most the first four characters of
                // the contract id, so the contract id ABCDEF gives ABCD.html. An empty contract id
                // loads nothing.
                String contractId = mStockRecord.ContractID;
                if (TextUtils.isEmpty(contractId))
                    return;
                if (contractId.length() > 4)
                    contractId = contractId.substring(0, 4);
                String url = FTENURL + mStockRecord.MarketCode + "/" + contractId + ".html";
                mF10WebView.loadUrl(url);

                break;
            default:
                break;
        }
    }

    /**
     * Same add, show and remove swap as switchChartView, tracked in mBottomViewIndex, which the
     * handler reads to decide which bottom view to refresh.
     */
    private void switchBottomView(int viewIndex, View nextView) {
        if (viewIndex == mBottomViewIndex)
            return;

        mBottomFlipper.addView(nextView);
        mBottomViewIndex = viewIndex;
        mBottomFlipper.showNext();
        mBottomFlipper.removeViewAt(0);
    }


//==========================================k线方面========================================================

    /**
     * 将一分钟数据合并成1分钟K线数据
     */
    private void buildOneMinKLine() {
        // Appends today's trend points to the 1-minute history as one bar each. If the last
        // history bar is at or after the first trend point, the history already covers today and
        // nothing is added. Trend times are multiplied by 100 for the comparison, so a trend time
        // of 930 is checked against a K-line time of 93000.
        int nKLineNum;
        int nTrendNum = mTrendListCopy.size();


        if (nTrendNum > 0) {
            nKLineNum = mKLineDayList.size();
            if (nKLineNum > 0) {

                PbTrendRecord firstTrendData = mTrendListCopy.get(0);
                PbKLineRecord lastRecord = mKLineDayList.get(nKLineNum - 1);

                if (lastRecord.date > firstTrendData.date) {
                    return;
                }

                if (lastRecord.date == firstTrendData.date) {
                    if (lastRecord.time >= firstTrendData.time * 100) {
                        return;
                    }
                }
            }

            // Point 0 is skipped because the trend reply already folded it into point 1 of the
            // copy. Points whose low is not positive are dropped, and once the list holds 1200
            // bars the oldest is removed before each add.
            addedKLineCount = 0;
            for (int i = 1; i < nTrendNum; i++) {//去掉第一个点

                PbTrendRecord trendData = mTrendListCopy.get(i);

                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = trendData.open;
                kRecord.date = trendData.date;
                kRecord.time = trendData.time * 100;
                kRecord.high = trendData.high;
                kRecord.low = trendData.low;
                kRecord.close = trendData.now;
                kRecord.ccl = trendData.ccl;

                kRecord.volume = (long) trendData.volume;
                kRecord.amount = (long) trendData.amount;

                //如果数据正常
                if (kRecord.low > 0) {
                    if (mKLineDayList.size() >= 1200) {
                        mKLineDayList.remove(0);
                    }

                    mKLineDayList.add(kRecord);
                    addedKLineCount++;
                }
            }
        }
    }

    /**
     * 将一分钟数据合并成5分钟K线数据
     */
    private void buildFiveMinKLine() {
        int nKLineNum;
        int nTrendNum = mTrendListCopy.size();
        if (nTrendNum > 0) {
            nKLineNum = mKLineDayList.size();
            if (nKLineNum > 0) {

                PbTrendRecord firstTrendData = mTrendListCopy.get(0);
                PbKLineRecord lastRecord = mKLineDayList.get(nKLineNum - 1);

                if (lastRecord.date > firstTrendData.date) {
                    return;
                }

                if (lastRecord.date == firstTrendData.date) {
                    if (lastRecord.time >= firstTrendData.time * 100) {
                        return;
                    }
                }
            }

            // Groups today's points after point 0 into 5-point bars appended to the 5-minute
            // history, after the same coverage check as buildOneMinKLine. For 13 points, 12
            // remain: two full bars from points 1-5 and 6-10, and a partial bar from points 11-12.
            addedKLineCount = 0;
            //去掉第一个点
            int multiple = (nTrendNum - 1) / 5;
            int remainder = (nTrendNum - 1) % 5;

            // A full bar takes its open from its first point and its date and time from its fifth.
            // Its close is the last positive price and its ccl the last positive value; volume and
            // amount are summed, with the highest high and the lowest positive low.
            for (int i = 0; i < multiple; i++) {

                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendListCopy.get(1 + i * 5).open;
                kRecord.date = mTrendListCopy.get(5 + i * 5).date;
                kRecord.time = mTrendListCopy.get(5 + i * 5).time * 100;

                kRecord.high = mTrendListCopy.get(1 + i * 5).high;
                kRecord.close = mTrendListCopy.get(1 + i * 5).now;
                kRecord.ccl = mTrendListCopy.get(1 + i * 5).ccl;

                kRecord.volume = (long) mTrendListCopy.get(1 + i * 5).volume;
                kRecord.amount = (long) mTrendListCopy.get(1 + i * 5).amount;
                kRecord.low = mTrendListCopy.get(1 + i * 5).low;
                for (int j = 1; j < 5; j++) {
                    if (mTrendListCopy.get(1 + i * 5 + j).now > 0) {
                        kRecord.close = mTrendListCopy.get(1 + i * 5 + j).now;
                    }

                    if (mTrendListCopy.get(1 + i * 5 + j).ccl > 0) {
                        kRecord.ccl = mTrendListCopy.get(1 + i * 5 + j).ccl;
                    }

                    kRecord.volume += (long) mTrendListCopy.get(1 + i * 5 + j).volume;
                    kRecord.amount += (long) mTrendListCopy.get(1 + i * 5 + j).amount;
                    kRecord.high = Math.max(kRecord.high, mTrendListCopy.get(1 + i *
                            5 + j).high);
                    if (mTrendListCopy.get(1 + i * 5 + j).low > 0) {
                        if (kRecord.low == 0) {
                            kRecord.low = mTrendListCopy.get(1 + i * 5 + j).low;
                        } else {
                            kRecord.low = Math.min(kRecord.low, mTrendListCopy.get(1 + i * 5 + j).low);
                        }
                    }
                }
                //如果数据正常,保存合并后的K线
                if (kRecord.low > 0) {
                    if (mKLineDayList.size() >= 1200) {
                        mKLineDayList.remove(0);
                    }

                    mKLineDayList.add(kRecord);
                    addedKLineCount++;
                }
            }

            // The partial bar is stamped with the end time of its slot, PointToTime((multiple + 1)
            // * 5), so in the 13-point example it gets the time of point 15 rather than point 12.
            // Without a contract it falls back to the last point's time.
            if (remainder > 0) {
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendListCopy.get(1 + multiple * 5).open;
                kRecord.date = mTrendListCopy.get(nTrendNum - 1).date;
                if (mStockRecord != null) {
                    kRecord.time = PbKDateTools.PointToTime((multiple + 1) * 5, mStockRecord) * 100;
                } else {
                    kRecord.time = mTrendListCopy.get(nTrendNum - 1).time * 100;
                }
                kRecord.close = mTrendListCopy.get(1 + multiple * 5).now;
                kRecord.ccl = mTrendListCopy.get(1 + multiple * 5).ccl;
                kRecord.high = mTrendListCopy.get(1 + multiple * 5).high;
                if (mTrendListCopy.get(1 + multiple * 5).low > 0) {
                    kRecord.low = mTrendListCopy.get(1 + multiple * 5).low;
                }

                kRecord.volume = (long) mTrendListCopy.get(1 + multiple * 5).volume;
                kRecord.amount = (long) mTrendListCopy.get(1 + multiple * 5).amount;
                for (int i = 1; i < remainder; i++) {
                    if (mTrendListCopy.get(1 + multiple * 5 + i).now > 0) {
                        kRecord.close = mTrendListCopy.get(1 + multiple * 5 + i).now;
                    }

                    if (mTrendListCopy.get(1 + multiple * 5 + i).ccl > 0) {
                        kRecord.ccl = mTrendListCopy.get(1 + multiple * 5 + i).ccl;
                    }

                    kRecord.high = Math.max(kRecord.high, mTrendListCopy.get(1 + multiple *
                            5 + i).high);
                    if (kRecord.low == 0) {
                        kRecord.low = mTrendListCopy.get(1 + multiple * 5 + i).low;
                    } else {
                        kRecord.low = Math.min(kRecord.low, mTrendListCopy.get(1 +
                                multiple * 5 + i).low);
                    }

                    kRecord.volume += mTrendListCopy.get(1 + multiple * 5 + i).volume;
                    kRecord.amount += mTrendListCopy.get(1 + multiple * 5 + i).amount;
                }
                //如果数据正常,保存合并后的K线
                if (kRecord.low > 0) {
                    if (mKLineDayList.size() >= 1200) {
                        mKLineDayList.remove(0);
                    }

                    mKLineDayList.add(kRecord);
                    addedKLineCount++;
                }
            }
        }
    }

    /**
     * 将一分钟数据合并成60分钟K线数据
     */
    private void buildHourKLine() {
        // Same grouping as buildFiveMinKLine with 60 points per bar. For 150 points, 149 remain:
        // two full bars from points 1-60 and 61-120, and a partial bar from points 121-149 stamped
        // with PointToTime(180).
        int num = 0;
        int tNum = mTrendListCopy.size();
        if (tNum > 0) {
            num = mKLineDayList.size();

            if (num > 0) {
                PbTrendRecord firstTrendData = mTrendListCopy.get(0);
                PbKLineRecord lastRecord = mKLineDayList.get(num - 1);

                if (lastRecord.date > firstTrendData.date) {
                    return;
                }

                if (lastRecord.date == firstTrendData.date) {
                    if (lastRecord.time >= firstTrendData.time * 100) {
                        return;
                    }
                }
            }
            //去掉第一个点
            int multiple = (tNum - 1) / 60;
            int remainder = (tNum - 1) % 60;


            addedKLineCount = 0;
            for (int i = 0; i < multiple; i++) {

                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendListCopy.get(1 + i * 60).open;
                kRecord.date = mTrendListCopy.get(1 + i * 60 + 59).date;
                kRecord.time = mTrendListCopy.get(1 + i * 60 + 59).time * 100;

                kRecord.high = mTrendListCopy.get(1 + i * 60).high;
                kRecord.close = mTrendListCopy.get(1 + i * 60).now;
                kRecord.ccl = mTrendListCopy.get(1 + i * 60).ccl;

                kRecord.volume = (long) mTrendListCopy.get(1 + i * 60).volume;
                kRecord.amount = (long) mTrendListCopy.get(1 + i * 60).amount;
                kRecord.low = mTrendListCopy.get(1 + i * 60).low;
                for (int j = 1; j < 60; j++) {
                    if (mTrendListCopy.get(1 + i * 60 + j).now > 0) {
                        kRecord.close = mTrendListCopy.get(1 + i * 60 + j).now;
                    }

                    if (mTrendListCopy.get(1 + i * 60 + j).ccl > 0) {
                        kRecord.ccl = mTrendListCopy.get(1 + i * 60 + j).ccl;
                    }

                    kRecord.volume += (long) mTrendListCopy.get(1 + i * 60 + j).volume;
                    kRecord.amount += (long) mTrendListCopy.get(1 + i * 60 + j).amount;
                    kRecord.high = Math.max(kRecord.high, mTrendListCopy.get(1 + i *
                            60 + j).high);
                    if (mTrendListCopy.get(1 + i * 60 + j).low > 0) {
                        if (kRecord.low == 0) {
                            kRecord.low = mTrendListCopy.get(1 + i * 60 + j).low;
                        } else {
                            kRecord.low = Math.min(kRecord.low, mTrendListCopy.get(1 + i * 60 + j).low);
                        }
                    }
                }
                //如果数据正常的
                if (kRecord.low > 0) {
                    if (mKLineDayList.size() >= 1200) {
                        mKLineDayList.remove(0);
                    }

                    mKLineDayList.add(kRecord);
                    addedKLineCount++;
                }
            }

            if (remainder > 0) {
                PbKLineRecord kRecord = new PbKLineRecord();
                kRecord.open = mTrendListCopy.get(1 + multiple * 60).open;
                kRecord.date = mTrendListCopy.get(tNum - 1).date;
                if (mStockRecord != null) {
                    kRecord.time = PbKDateTools.PointToTime((multiple + 1) * 60, mStockRecord) * 100;
                } else {
                    kRecord.time = mTrendListCopy.get(tNum - 1).time * 100;
                }
                kRecord.close = mTrendListCopy.get(1 + multiple * 60).now;
                kRecord.ccl = mTrendListCopy.get(1 + multiple * 60).ccl;
                kRecord.high = mTrendListCopy.get(1 + multiple * 60).high;
                if (mTrendListCopy.get(1 + multiple * 60).low > 0) {
                    kRecord.low = mTrendListCopy.get(1 + multiple * 60).low;
                }

                kRecord.volume = (long) mTrendListCopy.get(1 + multiple * 60).volume;
                kRecord.amount = (long) mTrendListCopy.get(1 + multiple * 60).amount;
                for (int i = 1; i < remainder; i++) {
                    if (mTrendListCopy.get(1 + multiple * 60 + i).now > 0) {
                        kRecord.close = mTrendListCopy.get(1 + multiple * 60 + i).now;
                    }

                    if (mTrendListCopy.get(1 + multiple * 60 + i).ccl > 0) {
                        kRecord.ccl = mTrendListCopy.get(1 + multiple * 60 + i).ccl;
                    }

                    kRecord.high = Math.max(kRecord.high, mTrendListCopy.get(1 + multiple *
                            60 + i).high);
                    if (kRecord.low == 0) {
                        kRecord.low = mTrendListCopy.get(1 + multiple * 60 + i).low;
                    } else {
                        kRecord.low = Math.min(kRecord.low, mTrendListCopy.get(1 +
                                multiple * 60 + i).low);
                    }

                    kRecord.volume += mTrendListCopy.get(1 + multiple * 60 + i).volume;
                    kRecord.amount += mTrendListCopy.get(1 + multiple * 60 + i).amount;
                }
                if (kRecord.low > 0) {
                    if (mKLineDayList.size() >= 1200) {
                        mKLineDayList.remove(0);
                    }

                    mKLineDayList.add(kRecord);
                    addedKLineCount++;
                }
            }
        }
    }

    /**
     * 将当日分时数据按周期合并成分钟K线，存入缓存
     */
    private void aggregateMinuteKLine(int period) {

        // Groups today's points after point 0 into bars of period points, written to
        // mKLineMinCache, which is emptied first. There is no coverage check here;
        // aggregateTradeDayKLine makes that check before it appends the cache. For period 15 and
        // 40 points, 39 remain: two full bars and a 9-point partial bar stamped with
        // PointToTime(45).
        PbKLineRecord kRecord;
        int nTrendNum = mTrendListCopy.size();
        mKLineMinCache.clear();
        //去掉第一个点

        if (nTrendNum > 0) {


            int nMinNum = (nTrendNum - 1) / period;
            int nRem = (nTrendNum - 1) % period;

            // addedKLineCount counts only today's bars, which is what setOptionDataForMinKLine
            // compares a tick's bar index against.
            addedKLineCount = 0;
            for (int i = 0; i < nMinNum; i++) {
                kRecord = new PbKLineRecord();

                kRecord.open = mTrendListCopy.get(1 + i * period).open;
                kRecord.date = mTrendListCopy.get(period + i * period).date;
                kRecord.time = mTrendListCopy.get(period + i * period).time * 100;

                kRecord.high = mTrendListCopy.get(1 + i * period).high;
                kRecord.close = mTrendListCopy.get(1 + i * period).now;
                kRecord.ccl = mTrendListCopy.get(1 + i * period).ccl;

                kRecord.volume = (long) mTrendListCopy.get(1 + i * period).volume;
                kRecord.amount = (long) mTrendListCopy.get(1 + i * period).amount;
                kRecord.low = mTrendListCopy.get(1 + i * period).low;
                for (int j = 1; j < period; j++) {
                    if (mTrendListCopy.get(1 + i * period + j).now > 0) {
                        kRecord.close = mTrendListCopy.get(1 + i * period + j).now;
                    }

                    if (mTrendListCopy.get(1 + i * period + j).ccl > 0) {
                        kRecord.ccl = mTrendListCopy.get(1 + i * period + j).ccl;
                    }

                    kRecord.volume += (long) mTrendListCopy.get(1 + i * period + j).volume;
                    kRecord.amount += (long) mTrendListCopy.get(1 + i * period + j).amount;
                    kRecord.high = Math.max(kRecord.high, mTrendListCopy.get(1 + i *
                            period + j).high);
                    if (mTrendListCopy.get(1 + i * period + j).low > 0) {
                        if (kRecord.low == 0) {
                            kRecord.low = mTrendListCopy.get(1 + i * period + j).low;
                        } else {
                            kRecord.low = Math.min(kRecord.low, mTrendListCopy.get(1 + i *
                                    period + j).low);
                        }
                    }
                }
                //如果数据是正常的，那么就保存
                if (kRecord.low > 0) {
                    if (mKLineMinCache.size() >= 1200) {
                        mKLineMinCache.remove(0);
                    }

                    mKLineMinCache.add(kRecord);
                    addedKLineCount++;
                }
            }

            if (nRem > 0) {
                kRecord = new PbKLineRecord();

                kRecord.open = mTrendListCopy.get(1 + nMinNum * period).open;
                kRecord.date = mTrendListCopy.get(nTrendNum - 1).date;
                if (mStockRecord != null) {
                    kRecord.time = PbKDateTools.PointToTime((nMinNum + 1) * period, mStockRecord) * 100;
                } else {
                    kRecord.time = mTrendListCopy.get(nTrendNum - 1).time * 100;
                }
                kRecord.close = mTrendListCopy.get(1 + nMinNum * period).now;
                kRecord.ccl = mTrendListCopy.get(1 + nMinNum * period).ccl;
                kRecord.high = mTrendListCopy.get(1 + nMinNum * period).high;
                if (mTrendListCopy.get(1 + nMinNum * period).low > 0) {
                    kRecord.low = mTrendListCopy.get(1 + nMinNum * period).low;
                }

                kRecord.volume = (long) mTrendListCopy.get(1 + nMinNum * period).volume;
                kRecord.amount = (long) mTrendListCopy.get(1 + nMinNum * period).amount;
                for (int i = 1; i < nRem; i++) {
                    if (mTrendListCopy.get(1 + nMinNum * period + i).now > 0) {
                        kRecord.close = mTrendListCopy.get(1 + nMinNum * period + i).now;
                    }

                    if (mTrendListCopy.get(1 + nMinNum * period + i).ccl > 0) {
                        kRecord.ccl = mTrendListCopy.get(1 + nMinNum * period + i).ccl;
                    }

                    kRecord.high = Math.max(kRecord.high, mTrendListCopy.get(1 + nMinNum *
                            period + i).high);
                    if (kRecord.low == 0) {
                        kRecord.low = mTrendListCopy.get(1 + nMinNum * period + i).low;
                    } else {
                        kRecord.low = Math.min(kRecord.low, mTrendListCopy.get(1 +
                                nMinNum * period + i).low);
                    }

                    kRecord.volume += mTrendListCopy.get(1 + nMinNum * period + i).volume;
                    kRecord.amount += mTrendListCopy.get(1 + nMinNum * period + i).amount;
                }

                if (kRecord.low > 0) {
                    if (mKLineMinCache.size() >= 1200) {
                        mKLineMinCache.remove(0);
                    }

                    mKLineMinCache.add(kRecord);
                    addedKLineCount++;
                }
            }

        }
    }

    /**
     * 将历史K线在同一交易日内按周期合并，再补上当日的分钟K线
     */
    private void aggregateTradeDayKLine(int cycle) {
        // Merges the history bars in mKLineDayList into mKLineMinList, grouping up to period
        // consecutive bars that fall on the same trade day; a new trade day or a full group starts
        // a new bar. If the merged history does not already reach today's first trend point,
        // today's bars from mKLineMinCache are appended, keeping at most 1200.
        int nKLineNum = mKLineDayList.size();

        mKLineMinList.clear();
        if (nKLineNum > 0) {
            int period;
            // The cycle code sets the group size: 10 gives 4, 8 gives 3, 12 gives 2, 6 gives 3, 11
            // gives 2, and any other code gives 6. With the history resolutions the views request,
            // that yields 240, 3, 10, 15 and 120 minutes, and 30 minutes from the default.
            if (cycle == 10) {
                period = 4;
            } else if (cycle == 8) {
                period = 3;
            } else if (cycle == 12) {
                period = 2;
            } else if (cycle == 6) {
                period = 3;
            } else if (cycle == 11) {
                period = 2;
            } else {
                period = 6;
            }
            int cnt = 0;

            PbKLineRecord kRecord = new PbKLineRecord();

            // The running bar starts as a copy of the first history bar with volume, amount and
            // volSell zeroed, because the loop folds that same first bar in at i = 0. Without the
            // reset its volume would be counted twice.
            kRecord.Copy(mKLineDayList.get(0));

            kRecord.volume = 0;
            kRecord.amount = 0;

            kRecord.volSell = 0;


            // With period 3 and four bars a, b, c, d on one trade day, a, b and c are folded in
            // and cnt reaches 3. d then finds the group full, so the a-b-c bar is saved and d
            // starts the next group with cnt 1. Since d is the last bar, its group is saved as
            // well.
            for (int i = 0; i < nKLineNum; i++) {
                if (PbKDateTools.same_trade_day(kRecord, mKLineDayList.get(i), mStockRecord) && cnt < period) {
                    kRecord.date = mKLineDayList.get(i).date;
                    kRecord.time = mKLineDayList.get(i).time;

                    kRecord.close = mKLineDayList.get(i).close;

                    kRecord.clearPrice = mKLineDayList.get(i).clearPrice;
                    kRecord.ccl = mKLineDayList.get(i).ccl;

                    kRecord.high = Math.max(kRecord.high, mKLineDayList.get(i).high);
                    kRecord.low = Math.min(kRecord.low, mKLineDayList.get(i).low);

                    kRecord.volume += mKLineDayList.get(i).volume;
                    kRecord.volSell += mKLineDayList.get(i).volSell;
                    kRecord.amount += mKLineDayList.get(i).amount;

                    kRecord.raiseNum = mKLineDayList.get(i).raiseNum;
                    kRecord.fallNum = mKLineDayList.get(i).fallNum;
                    cnt++;
                } else {
                    //把合并好的k线保存起来
                    mKLineMinList.add(kRecord);

                    kRecord = mKLineDayList.get(i);
                    cnt = 1;
                }

                // After the last history bar, the group still open is saved, whether it holds one
                // bar or several.
                if (i >= nKLineNum - 1) {
                    mKLineMinList.add(kRecord);
                }
            }
        }


        // Same coverage check as the builders: if the merged history already reaches the first
        // trend point, today's cache is not appended.
        int nMinCnt = mKLineMinList.size();
        if (nMinCnt > 0) {
            if (mTrendListCopy == null || mTrendListCopy.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrendData = mTrendListCopy.get(0);
            PbKLineRecord lastRecord = mKLineMinList.get(nMinCnt - 1);

            if (lastRecord.date > firstTrendData.date) {
                return;
            }

            if (lastRecord.date == firstTrendData.date) {
                if (lastRecord.time >= firstTrendData.time * 100) {
                    return;
                }
            }
        }


        //补充当日合并出的分钟K线
        for (int i = 0; i < mKLineMinCache.size(); i++) {
            // The oldest merged bar is dropped before each append once the list holds 1200 bars.
            if (mKLineMinList.size() >= 1200) {
                mKLineMinList.remove(0);
            }

            mKLineMinList.add(mKLineMinCache.get(i));
        }
    }


    /**
     * 设置日K线
     *
     * @param mRecord
     * @param bUpdate
     */
    public void setOptionDataForKLine(PbStockRecord mRecord, boolean bUpdate, ArrayList<PbKLineRecord> list) {
        // Merges the live quote into the last bar of a day list. Nothing happens without a record,
        // or while both the last price and the open price are 0. A trade date after the last bar's
        // date appends a new bar built from the quote's day totals, dropping the oldest bar at
        // 1200. The same date overwrites volume, amount, ccl and close, and takes high and low
        // when they are non-zero. An older date is ignored.
        if (bUpdate) {
            if (mRecord == null) {
                return;
            }

            if (mRecord.HQRecord.nLastPrice == 0 && mRecord.HQRecord.nOpenPrice == 0) {
                return;
            }
            int nKLineNum = list.size();
            if (nKLineNum == 0 || mRecord.HQRecord.nTradeDate > list.get(nKLineNum - 1).date) {
                if (nKLineNum >= 1200) {
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");

                    list.remove(0);
                }

                PbKLineRecord itemRecord = new PbKLineRecord();
                itemRecord.date = mRecord.HQRecord.nTradeDate;
                itemRecord.volume = (long) mRecord.HQRecord.volume;
                itemRecord.amount = (long) mRecord.HQRecord.amount;
                itemRecord.high = mRecord.HQRecord.nHighPrice;
                itemRecord.low = mRecord.HQRecord.nLowPrice;
                itemRecord.open = mRecord.HQRecord.nOpenPrice;
                itemRecord.close = mRecord.HQRecord.nLastPrice;
                itemRecord.ccl = mRecord.HQRecord.dOpenInterest;
                list.add(itemRecord);
            } else if (mRecord.HQRecord.nTradeDate == list.get(nKLineNum - 1).date) {
                //修改k线某个交易日的数据
                PbKLineRecord itemRecord = list.get(nKLineNum - 1);
                itemRecord.volume = (long) mRecord.HQRecord.volume;
                itemRecord.amount = (long) mRecord.HQRecord.amount;
                itemRecord.ccl = mRecord.HQRecord.dOpenInterest;
                if (mRecord.HQRecord.nHighPrice != 0) {
                    itemRecord.high = mRecord.HQRecord.nHighPrice;
                }
                if (mRecord.HQRecord.nLowPrice != 0) {
                    itemRecord.low = mRecord.HQRecord.nLowPrice;
                }
                itemRecord.close = mRecord.HQRecord.nLastPrice;
            }
        }
    }

    private void buildWeekKLine() {
        int nKLineNum = mKLineDayList.size();
        mKLineWeekList.clear();

        PbKLineRecord record = null;
        for (int i = 0; i < nKLineNum; i++) {

            PbKLineRecord startRecord = mKLineDayList.get(i);

            if (i == 0 && nKLineNum == 1200) {
                PbKLineRecord nextRecord = mKLineDayList.get(i + 1);

                while (PbKDateTools.same_week(startRecord.date, nextRecord.date)
                        && i < nKLineNum - 1) {
                    startRecord = mKLineDayList.get(i++);
                    nextRecord = mKLineDayList.get(i);
                }
                startRecord = nextRecord;
            }

            if (record == null || !PbKDateTools.same_week(startRecord.date, record.date)) {
                record = new PbKLineRecord();

                record.open = startRecord.open;
                record.date = startRecord.date;
                record.high = startRecord.high;
                record.low = startRecord.low;
                record.close = startRecord.close;
                record.volume = startRecord.volume;
                record.amount = startRecord.amount;
            }

            if (PbKDateTools.lon_weekday(startRecord.date) == 5) {

                if (PbKDateTools.lon_weekday(record.date) == 5) {
                    record.open = startRecord.open;
                    record.date = startRecord.date;
                    record.high = startRecord.high;
                    record.low = startRecord.low;
                    record.volume = startRecord.volume;
                    record.amount = startRecord.amount;
                    record.close = startRecord.close;
                    mKLineWeekList.add(record);
                } else {
                    record.volume += startRecord.volume;
                    record.amount += startRecord.amount;
                    record.date = startRecord.date;
                    record.close = startRecord.close;

                    if (record.high < startRecord.high) {
                        record.high = startRecord.high;
                    }
                    if (record.low > startRecord.low) {
                        record.low = startRecord.low;
                    }
                    mKLineWeekList.add(record);
                }
            } else {
                if (i != 0) {
                    PbKLineRecord preRecord = mKLineDayList.get(i - 1);
                    if (PbKDateTools.same_week(startRecord.date, preRecord.date)) {
                        record.volume += startRecord.volume;
                        record.amount += startRecord.amount;
                    }
                }
                if (record.high < startRecord.high) {
                    record.high = startRecord.high;
                }
                if (record.low > startRecord.low) {
                    record.low = startRecord.low;
                }
                if (i < nKLineNum - 1) {
                    PbKLineRecord nextRecord = mKLineDayList.get(i + 1);
                    if (!PbKDateTools.same_week(startRecord.date, nextRecord.date)) {
                        record.date = startRecord.date;
                        record.close = startRecord.close;
                        mKLineWeekList.add(record);
                    }
                } else {
                    record.date = startRecord.date;
                    record.close = startRecord.close;
                    mKLineWeekList.add(record);
                }
            }
        }
    }

    /**
     * 合并数据，非第一条就直接修改最新的一条
     *
     * @param record
     * @param bUpdate
     */
    public void setOptionDataForWeekKLine(PbStockRecord record, boolean bUpdate, ArrayList<PbKLineRecord> list) {
        // Merges the live quote into the last week bar. An empty list, or a date in a later week,
        // starts a new bar from the quote's day totals. Within the same week the current deal is
        // added only while bPriceOrVolumeUpdated is set, and the flag is then cleared so each deal
        // counts once. For example, 5000 lots plus a 20-lot deal at 3.5 gives 5020, and the amount
        // grows by 70. High rises, a positive low lowers the bar's low, and close and date follow
        // the quote.
        if (bUpdate) {
            if (record == null) {
                return;
            }
            if (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }

            int nKLineNum = list.size();
            if (nKLineNum == 0 || record.HQRecord.nTradeDate > list.get(nKLineNum - 1).date
                    && !PbKDateTools.same_week(record.HQRecord.nTradeDate, list.get(nKLineNum - 1).date)) {
                if (nKLineNum >= 1200) {
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    list.remove(0);
                }

                PbKLineRecord itemRecord = new PbKLineRecord();
                itemRecord.date = record.HQRecord.nTradeDate;
                itemRecord.volume = (long) record.HQRecord.volume;
                itemRecord.amount = (long) record.HQRecord.amount;
                itemRecord.high = record.HQRecord.nHighPrice;
                itemRecord.low = record.HQRecord.nLowPrice;
                itemRecord.open = record.HQRecord.nOpenPrice;
                itemRecord.close = record.HQRecord.nLastPrice;
                itemRecord.ccl = record.HQRecord.dOpenInterest;
                list.add(itemRecord);
            } else if (record.HQRecord.nTradeDate >= list.get(nKLineNum - 1).date
                    && PbKDateTools.same_week(record.HQRecord.nTradeDate, list.get(nKLineNum - 1).date)) {
                //周内修改
                PbKLineRecord itemRecord = list.get(nKLineNum - 1);

                // Within the week, volume and amount grow by the current deal.
                if (record.HQRecord.bPriceOrVolumeUpdated) {
                    itemRecord.volume += (long) record.HQRecord.currentCJ;
                    itemRecord.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                    record.HQRecord.bPriceOrVolumeUpdated = false;
                }
                itemRecord.ccl = record.HQRecord.dOpenInterest;

                if (itemRecord.high < record.HQRecord.nHighPrice) {
                    itemRecord.high = record.HQRecord.nHighPrice;
                }

                if (itemRecord.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0) {
                    itemRecord.low = record.HQRecord.nLowPrice;
                }

                itemRecord.close = record.HQRecord.nLastPrice;
                itemRecord.date = record.HQRecord.nTradeDate;
            }
        }
    }


    private void buildMonthKLine() {
        int nKLineNum = mKLineDayList.size();
        mKLineMonthList.clear();

        PbKLineRecord record = null;
        for (int i = 0; i < nKLineNum; i++) {
            PbKLineRecord startRecord = mKLineDayList.get(i);

            if (i == 0 && nKLineNum == 1200) {
                PbKLineRecord nextRecord = mKLineDayList.get(i + 1);

                while (PbKDateTools.same_month(startRecord.date, nextRecord.date)
                        && i < nKLineNum - 1) {
                    startRecord = mKLineDayList.get(i++);
                    nextRecord = mKLineDayList.get(i);
                }
                startRecord = nextRecord;
            }
            if (record == null || !PbKDateTools.same_month(startRecord.date, record.date)) {
                record = new PbKLineRecord();

                record.open = startRecord.open;
                record.date = startRecord.date;
                record.high = startRecord.high;
                record.low = startRecord.low;
                record.close = startRecord.close;
                record.volume = startRecord.volume;
                record.amount = startRecord.amount;
            }

            int date = startRecord.date;
            int month = PbKDateTools.getMM(date);
            if (PbKDateTools.getDD(date) == PbKDateTools.lastday_of_month(date)) {
                //月末
                if (record.date == startRecord.date) {
                    mKLineMonthList.add(record);
                } else {
                    record.volume += startRecord.volume;
                    record.amount += startRecord.amount;
                    record.date = startRecord.date;
                    record.close = startRecord.close;

                    if (record.high < startRecord.high) {
                        record.high = startRecord.high;
                    }
                    if (record.low > startRecord.low) {
                        record.low = startRecord.low;
                    }
                    mKLineMonthList.add(record);
                }
            } else {
                if (i != 0) {
                    int pMM = PbKDateTools.getMM(mKLineDayList.get(i - 1).date);
                    if (pMM == month) {
                        record.volume += startRecord.volume;
                        record.amount += startRecord.amount;
                    }
                }
                if (record.high < startRecord.high) {
                    record.high = startRecord.high;
                }
                if (record.low > startRecord.low) {
                    record.low = startRecord.low;
                }
                if (i < nKLineNum - 1) {
                    int nMM = PbKDateTools.getMM(mKLineDayList.get(i + 1).date);
                    if (nMM != month) {
                        record.date = startRecord.date;
                        record.close = startRecord.close;
                        mKLineMonthList.add(record);
                    } else {
                        record.volume += startRecord.volume;
                        record.amount += startRecord.amount;
                    }
                } else {
                    record.date = startRecord.date;
                    record.close = startRecord.close;
                    mKLineMonthList.add(record);
                }

            }
        }
    }

    /**
     * 在交易日内，修改当月的月K线
     *
     * @param record
     * @param bUpdate
     */
    public void setOptionDataForMonthKLine(PbStockRecord record, boolean bUpdate, ArrayList<PbKLineRecord> list) {
        // Month version of setOptionDataForWeekKLine. An empty list, or a date in a later month,
        // starts a new bar. Within the month the current deal is added once per
        // bPriceOrVolumeUpdated flag, and then high, low, close, ccl and date follow the quote.
        if (bUpdate) {
            if (record == null) {
                return;
            }
            if (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }

            int nKLineNum = list.size();
            if (nKLineNum == 0 || record.HQRecord.nTradeDate > list.get(nKLineNum - 1).date
                    && !PbKDateTools.same_month(record.HQRecord.nTradeDate, list.get(nKLineNum - 1).date)) {
                if (nKLineNum >= 1200) {
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");

                    list.remove(0);
                }

                PbKLineRecord itemRecord = new PbKLineRecord();
                itemRecord.date = record.HQRecord.nTradeDate;
                itemRecord.volume = (long) record.HQRecord.volume;
                itemRecord.amount = (long) record.HQRecord.amount;
                itemRecord.high = record.HQRecord.nHighPrice;
                itemRecord.low = record.HQRecord.nLowPrice;
                itemRecord.open = record.HQRecord.nOpenPrice;
                itemRecord.close = record.HQRecord.nLastPrice;
                itemRecord.ccl = record.HQRecord.dOpenInterest;
                list.add(itemRecord);
            } else if (record.HQRecord.nTradeDate >= list.get(nKLineNum - 1).date
                    && PbKDateTools.same_month(record.HQRecord.nTradeDate, list.get(nKLineNum - 1).date)) {

                PbKLineRecord itemRecord = list.get(nKLineNum - 1);

                if (record.HQRecord.bPriceOrVolumeUpdated) {
                    itemRecord.volume += (long) record.HQRecord.currentCJ;
                    itemRecord.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                    record.HQRecord.bPriceOrVolumeUpdated = false;
                }
                itemRecord.ccl = record.HQRecord.dOpenInterest;

                if (itemRecord.high < record.HQRecord.nHighPrice) {
                    itemRecord.high = record.HQRecord.nHighPrice;
                }

                if (itemRecord.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0) {
                    itemRecord.low = record.HQRecord.nLowPrice;
                }

                itemRecord.close = record.HQRecord.nLastPrice;
                itemRecord.date = record.HQRecord.nTradeDate;
            }
        }
    }

    /**
     * 用实时行情更新分钟k线（3、10、15、30、120、240分钟周期）
     *
     * @param record
     * @param bUpdate
     */
    public void setOptionDataForMinKLine(PbStockRecord record, boolean bUpdate, ArrayList<PbKLineRecord> list) {

        // Applies a live quote to the grouped-minute list. It runs only for a quote with a price,
        // a pending bPriceOrVolumeUpdated flag and an update time inside trading hours.
        // TimeToPoint turns the update time, divided by 1000, into a minute index since the open.
        // The view's cycle code then gives the zero-based bar that minute falls in.
        if (bUpdate) {
            if (record == null) {
                return;
            }
            if (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            // The flag is cleared before the trading-time check, so a quote outside trading hours
            // is used up without touching the bars.
            if (record.HQRecord == null || record.HQRecord.bPriceOrVolumeUpdated == false) {
                return;
            }

            record.HQRecord.bPriceOrVolumeUpdated = false;
            if (!PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record)) {
                return;
            }

            int nOpenMinCount = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);

            int nKLineDayCount = list.size();
            int kLineCycle = getKLineViewCycle();
            int nPeroid = 3;
            int nPeroid_kcount;
            // nPeroid_kcount is ceil(minutes / period) - 1. With a 3-minute cycle (code 8) and
            // minute 7, 7 / 3 = 2, the remainder adds 1, and minus 1 gives bar 2, the third bar.
            // Codes 12, 6, 9, 11 and 10 use periods of 10, 15, 30, 120 and 240 minutes. Any other
            // code gives bar 0.
            if (kLineCycle == 8) {
                nPeroid_kcount = nOpenMinCount / 3 + (nOpenMinCount % 3 == 0 ? 0 : 1) - 1;
            } else if (getKLineViewCycle() == 12) {
                nPeroid_kcount = nOpenMinCount / 10 + (nOpenMinCount % 10 == 0 ? 0 : 1) - 1;
                nPeroid = 10;
            } else if (getKLineViewCycle() == 6) {
                nPeroid_kcount = nOpenMinCount / 15 + (nOpenMinCount % 15 == 0 ? 0 : 1) - 1;
                nPeroid = 15;
            } else if (getKLineViewCycle() == 9) {
                nPeroid_kcount = nOpenMinCount / 30 + (nOpenMinCount % 30 == 0 ? 0 : 1) - 1;
                nPeroid = 30;
            } else if (getKLineViewCycle() == 10) {
                nPeroid_kcount = nOpenMinCount / 240 + (nOpenMinCount % 240 == 0 ? 0 : 1) - 1;
                nPeroid = 240;
            } else if (getKLineViewCycle() == 11) {
                nPeroid_kcount = nOpenMinCount / 120 + (nOpenMinCount % 120 == 0 ? 0 : 1) - 1;
                nPeroid = 120;
            } else {
                nPeroid_kcount = 0;
            }

            // If the tick's bar is the last one built (addedKLineCount - 1), the deal is merged
            // into it; a tick that falls in an earlier bar changes nothing.
            if (nPeroid_kcount <= addedKLineCount - 1 && nKLineDayCount > 0) {

                //k线已经存在时，直接修改最新的一条
                if (nPeroid_kcount == addedKLineCount - 1 && nKLineDayCount > 0) {
                    PbKLineRecord itemRecord = list.get(nKLineDayCount - 1);
                    itemRecord.volume += (long) record.HQRecord.currentCJ;
                    itemRecord.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);

                    if (itemRecord.high < record.HQRecord.nLastPrice) {
                        itemRecord.high = record.HQRecord.nLastPrice;
                    }

                    if (itemRecord.low > record.HQRecord.nLastPrice) {
                        itemRecord.low = record.HQRecord.nLastPrice;
                    }
                    itemRecord.close = record.HQRecord.nLastPrice;
                    itemRecord.ccl = record.HQRecord.dOpenInterest;
                }
            } else {
                //补齐缺少的k线
                for (int i = addedKLineCount; i <= nPeroid_kcount; i++) {
                    // Missing bars are filled up to the tick's bar. With addedKLineCount 2 and bar
                    // 4, bars 2 and 3 become flat placeholders at the previous bar's open with no
                    // volume. Bar 4 opens at the tick's price, takes the current deal and is
                    // stamped PointToTime(5 * period). Each add raises addedKLineCount and keeps
                    // the list at 1200 bars or fewer.
                    if (i == nPeroid_kcount) {
                        PbKLineRecord itemRecord = new PbKLineRecord();
                        itemRecord.date = record.HQRecord.nUpdateDate;
                        itemRecord.volume = (long) record.HQRecord.currentCJ;
                        itemRecord.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                        itemRecord.high = record.HQRecord.nLastPrice;
                        itemRecord.low = record.HQRecord.nLastPrice;
                        itemRecord.open = record.HQRecord.nLastPrice;
                        itemRecord.close = record.HQRecord.nLastPrice;
                        itemRecord.time = PbKDateTools.PointToTime((nPeroid_kcount + 1) * nPeroid, record) * 100;
                        itemRecord.ccl = record.HQRecord.dOpenInterest;

                        if (list.size() >= 1200) {
                            list.remove(0);
                        }

                        list.add(itemRecord);
                        addedKLineCount++;
                    } else {
                        if (list.size() > 0) {
                            PbKLineRecord itemRecord = new PbKLineRecord();
                            itemRecord.date = list.get(list.size() - 1).date;
                            itemRecord.volume = 0;
                            itemRecord.amount = 0;
                            itemRecord.high = list.get(list.size() - 1).open;
                            itemRecord.low = list.get(list.size() - 1).open;

                            itemRecord.open = list.get(list.size() - 1).open;
                            itemRecord.close = list.get(list.size() - 1).open;
                            itemRecord.time = PbKDateTools.PointToTime((i + 1) * nPeroid, record) * 100;
                            itemRecord.ccl = list.get(list.size() - 1).ccl;

                            if (list.size() >= 1200) {
                                list.remove(0);
                            }

                            list.add(itemRecord);
                            addedKLineCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same logic as setOptionDataForMinKLine, for the 1, 5 and 60-minute views, and called with
     * mKLineDayList. Code 7 uses a 1-minute period, 4 uses 5 and 5 uses 60. With code 5 and minute
     * 61, 61 / 60 = 1, the remainder adds 1 and minus 1 gives bar 1, the second hour. Any other
     * code gives bar 0 with a 1-minute period.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord record, boolean bUpdate, ArrayList<PbKLineRecord> list) {

        if (bUpdate) {
            if (record == null) {
                return;
            }
            if (record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            if (record.HQRecord == null || record.HQRecord.bPriceOrVolumeUpdated == false) {
                return;
            }
            record.HQRecord.bPriceOrVolumeUpdated = false;
            if (!PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record)) {
                return;
            }

            int nOpenMinCount = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
            int nKLineDayCount = list.size();
            int kLineCycle = getKLineViewCycle();
            int nPeroid = 60;
            int nPeroid_kcount;
            if (kLineCycle == 7) {
                nPeroid_kcount = nOpenMinCount / 1 - 1;
                nPeroid = 1;
            } else if (getKLineViewCycle() == 4) {
                nPeroid_kcount = nOpenMinCount / 5 + (nOpenMinCount % 5 == 0 ? 0 : 1) - 1;
                nPeroid = 5;
            } else if (getKLineViewCycle() == 5) {
                nPeroid_kcount = nOpenMinCount / 60 + (nOpenMinCount % 60 == 0 ? 0 : 1) - 1;
            } else {
                nPeroid_kcount = 0;
                nPeroid = 1;
            }

            if (nPeroid_kcount <= addedKLineCount - 1 && nKLineDayCount > 0) {
                //更新最新的一条
                if (nPeroid_kcount == addedKLineCount - 1 && nKLineDayCount > 0) {
                    PbKLineRecord itemRecord = list.get(nKLineDayCount - 1);
                    itemRecord.volume += (long) record.HQRecord.currentCJ;
                    itemRecord.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);

                    if (itemRecord.high < record.HQRecord.nLastPrice) {
                        itemRecord.high = record.HQRecord.nLastPrice;
                    }

                    if (itemRecord.low > record.HQRecord.nLastPrice) {
                        itemRecord.low = record.HQRecord.nLastPrice;
                    }
                    itemRecord.close = record.HQRecord.nLastPrice;
                    itemRecord.ccl = record.HQRecord.dOpenInterest;
                }
            } else {
                //补齐缺少的k线
                for (int i = addedKLineCount; i <= nPeroid_kcount; i++) {
                    if (i == nPeroid_kcount) {
                        PbKLineRecord itemRecord = new PbKLineRecord();
                        itemRecord.date = record.HQRecord.nUpdateDate;
                        itemRecord.volume = (long) record.HQRecord.currentCJ;
                        itemRecord.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                        itemRecord.high = record.HQRecord.nLastPrice;
                        itemRecord.low = record.HQRecord.nLastPrice;
                        itemRecord.open = record.HQRecord.nLastPrice;
                        itemRecord.close = record.HQRecord.nLastPrice;
                        itemRecord.time = PbKDateTools.PointToTime((nPeroid_kcount + 1) * nPeroid, record) * 100;
                        itemRecord.ccl = record.HQRecord.dOpenInterest;

                        if (list.size() >= 1200) {
                            list.remove(0);
                        }

                        list.add(itemRecord);
                        addedKLineCount++;
                    } else {
                        if (list.size() > 0) {
                            PbKLineRecord itemRecord = new PbKLineRecord();
                            itemRecord.date = list.get(list.size() - 1).date;
                            itemRecord.volume = 0;
                            itemRecord.amount = 0;
                            itemRecord.high = list.get(list.size() - 1).open;
                            itemRecord.low = list.get(list.size() - 1).open;

                            itemRecord.open = list.get(list.size() - 1).open;
                            itemRecord.close = list.get(list.size() - 1).open;
                            itemRecord.time = PbKDateTools.PointToTime((i + 1) * nPeroid, record) * 100;
                            itemRecord.ccl = list.get(list.size() - 1).ccl;

                            if (list.size() >= 1200) {
                                list.remove(0);
                            }

                            list.add(itemRecord);
                            addedKLineCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cycle code of the K-line view, or 1 when the view has not been created yet.
     */
    public int getKLineViewCycle() {
        if (mKLineView != null) {
            return mKLineView.GetCycle();
        }
        return 1;
    }

    public boolean getKLineViewPopFlag() {
        if (mKLineView != null) {
            return mKLineView.mPopinfoFlag;
        }
        return false;
    }

    /**
     * 当切换到不同的K线或者其他任何View时，重置屏幕
     */
    public void clearDetailScreen() {
        // Resets the K-line arrays in PbGlobalData and the view's parameters, then redraws, but
        // only when the current type is not the single-day trend. setViewType calls it before
        // updating currentViewType, so the check applies to the view being left.
        if (currentViewType != VIEW_TREND_TYPE) {
            mGlobalData.resetKLineDataArray();
            mGlobalData.resetKLineMinArray();
            mGlobalData.resetKLineMonthArray();
            mGlobalData.resetKLineWeekArray();

            resetKLineParam();
            if (mKLineView != null) {
                mKLineView.updateAllData();
            }
        }
    }

    public void resetKLineParam() {
        if (mKLineView != null) {
            mKLineView.resetKLineParam(false);
        }
    }

    /**
     * Clears the deals and news, then reloads news and the F10 page for the current contract. News
     * is refetched only if the news view exists; the F10 page reloads only if it was opened
     * before.
     */
    public void resetBottomViewsData() {
        if (mDealList != null) {
            mDealList.clear();
        }
        if (mDealDisplayList != null) {
            mDealDisplayList.clear();
        }

        mNewsList.clear();
        if (mNewsView != null) {
            mNewsView.updateData(mNewsList);

            requestNews();
            filterNewsByType(0);
        }

        if (mF10WebView != null) {
            String contractId = mStockRecord.ContractID;
            if (contractId.length() > 4)
                contractId = contractId.substring(0, 4);
            String f10Url = FTENURL + mStockRecord.MarketCode + "/" + contractId + ".html";
            mF10WebView.loadUrl(f10Url);
        }
    }

    /**
     * 分时
     *
     * @param record
     * @param bUpdate
     */
    public void setOptionDataForTLine(PbStockRecord record, boolean bUpdate) {

        // Turns a live quote into a trend point. A point with the same time as the last one is
        // merged into it, adding its volume and taking its price and ccl. A later time appends a
        // new point, but once more than 1500 points are held new points are dropped. An earlier
        // time is ignored. The update time is divided by 100000 for the trend time.
        if (bUpdate) {
            //不管是否在交易时间段内都需要显示更新价格
            PbTrendRecord item = new PbTrendRecord();
            item.time = record.HQRecord.nUpdateTime / 100000;
            item.volume = record.HQRecord.currentCJ;
            item.now = record.HQRecord.nLastPrice;
            item.date = record.HQRecord.nTradeDate;
            item.ccl = record.HQRecord.dOpenInterest;
            item.average = record.HQRecord.nAveragePrice;
            int count = mTrendList.size();

            if (count == 0 || item.time >= mTrendList.get(mTrendList.size() - 1).time) {
                if (count != 0 && item.time <= mTrendList.get(mTrendList.size() - 1).time) {
                    PbTrendRecord lastRecord = mTrendList.get(mTrendList.size() - 1);
                    lastRecord.volume += item.volume;
                    lastRecord.time = item.time;
                    lastRecord.now = item.now;
                    lastRecord.ccl = item.ccl;
                } else {
                    if (count > 1500) {
                        return;
                    }

                    mTrendList.add(item);
                }
            }
        }
    }

    /**
     * Turns a live quote into a tick record. The first tick is kept only once the day's total
     * volume is non-zero, and it takes the current deal as its volume. A later tick is kept when
     * it is not older than the last one and either the total volume grew or the price changed; its
     * volume is the growth of the total, so 10000 followed by 10030 gives 30. A price change with
     * no new volume gives a 0-lot tick.
     */
    public void setOptionDataForDeal(PbStockRecord record, boolean bUpdate) {

        if (bUpdate) {
            PbDealRecord item = new PbDealRecord();
            item.time = record.HQRecord.nUpdateTime / 1000;
            item.now = record.HQRecord.nLastPrice;
            item.totalVolume = record.HQRecord.volume;
            item.ccl = record.HQRecord.dOpenInterest;
            item.inoutflag = (byte) record.HQRecord.nTradeDirect;

            if (mDealList.size() == 0) {
                if (record.HQRecord.volume != 0) {
                    item.volume = record.HQRecord.currentCJ;
                    mDealList.add(item);
                }
            } else if (item.time >= mDealList.get(mDealList.size() - 1).time
                    && (item.totalVolume > mDealList.get(mDealList.size() - 1).totalVolume || item.now !=
                    mDealList.get(mDealList.size() - 1).now)) {
                item.volume = item.totalVolume - mDealList.get(mDealList.size() - 1).totalVolume;
                mDealList.add(item);
            }

        }
    }

    /**
     * Fetches the latest news list for the first four characters of the quote's contract id and
     * refills mNewsList from the Indexes array, taking the Pubtime, Title and ID of each item. Any
     * parse or cast failure is caught and ignored, leaving whatever items were already added. The
     * view is updated through REFRESH_UI.
     */
    private void requestNews() {
        mNewsList.clear();
        String code = mStockRecord.HQRecord.ContractID;
        if (TextUtils.isEmpty(code))
            return;

        if (code.length() > 4)
            code = code.substring(0, 4);

        String url = String.format("https://info.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json",
                code);
        PbAsyncHttpClient client = new PbAsyncHttpClient();
        client.get(url, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result == null || result.isEmpty())
                    return;
                try {
                    JSONObject json = (JSONObject) JSONValue.parse(result);
                    JSONArray newsArray = (JSONArray) json.get("Indexes");

                    for (JSONObject item : (Iterable<JSONObject>) (Iterable) newsArray) {
                        PbNews news = new PbNews();

                        String time = String.valueOf(item.get("Pubtime"));
                        String title = String.valueOf(item.get("Title"));
                        String id = String.valueOf(item.get("ID"));

                        news.setPubTime(time);
                        news.setTitle(title);
                        news.setNewsID(id);

                        mNewsList.add(news);
                    }

                    mMessageHandler.sendEmptyMessage(REFRESH_UI);
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * 过滤新闻列表
     *
     * @param type
     */
    private void filterNewsByType(int type) {
        // Rebuilds mNewsList from mAllNewsList when the filter type changes. Type 0 keeps items of
        // Type 1, type 1 keeps items of Type 2, and any other type keeps none. A call with the
        // current type does nothing.
        if (mNewsFilterType != type) {
            mNewsFilterType = type;
            mNewsList.clear();
            for (int i = 0; i < mAllNewsList.size(); i++) {
                switch (mNewsFilterType) {
                    case 0:
                        if (mAllNewsList.get(i).Type == 1) {
                            mNewsList.add(mAllNewsList.get(i));
                        }
                        break;
                    case 1:
                        if (mAllNewsList.get(i).Type == 2) {
                            mNewsList.add(mAllNewsList.get(i));
                        }
                        break;
                    default:
                        break;
                }
            }
            mMessageHandler.sendEmptyMessage(REFRESH_UI);
        }
    }

    /**
     * The host must implement PbOnStockDetailFragmentListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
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
     * Being shown again reloads the current view's data and the header through updateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }


    /**
     * First stage of chart touch handling. Touch-down arms pan mode on K-line views and records
     * the first finger. A second finger on a K-line view starts zoom mode and records the starting
     * finger distance. Moves drive either zoom or the long-press crosshair, and lifting a finger
     * ends zoom. The last lift hides the crosshair after a long press and returns touch_mode to
     * -1. Every event is also fed to mGestureDetector, whose result is returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                //这种情况下是可以触发滑动的
                if (currentViewType != VIEW_TREND_TYPE || currentViewType == PbViewTools.VIEW_KLINE_BIAODI) {
                    touch_mode = TOUCH_MODE_SCROLL;
                }

                if (mTouchPoint1 == null)
                    mTouchPoint1 = new PointF();

                mTouchPoint1.set(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //分时图不缩放
                if ((currentViewType == VIEW_TREND_TYPE || currentViewType == PbViewTools.VIEW_TRENDLINE5) && (currentViewType != PbViewTools.VIEW_KLINE_BIAODI || touch_mode == TOUCH_MODE_LONG_PRESS)) {
                    break;
                }
                touch_mode = TOUCH_MODE_ZOOM;

                mTouchPoint1.set(event.getX(0), event.getY(0));

                if (mTouchPoint2 == null)
                    mTouchPoint2 = new PointF();

                mTouchPoint2.set(event.getX(1), event.getY(1));

                mZoomStartDistance = distance(mTouchPoint1, mTouchPoint2);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    onTwoFingerMove(event);
                } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    movePopInfo(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    mKLineView.onZoomStop();
                    touch_mode = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    handleLongPress(event, false);
                }
                touch_mode = -1;
                break;
            default:
                break;
        }
        return mGestureDetector.onTouchEvent(event);

    }

    /**
     * Scales the K-line view by how far the finger distance has moved from its start: 200 pixels
     * at the start and 260 now passes 60. Parents are told not to intercept the move. When the
     * view's mbKLineDataOver flag is set and mNeedLoadKLine allows it, one older-history request
     * is sent.
     */
    private void onTwoFingerMove(MotionEvent event) {
        if (mKLineView == null)
            return;

        mKLineView.requestDisallowInterceptTouchEvent(true);
        mTouchPoint1.set(event.getX(0), event.getY(0));
        mTouchPoint2.set(event.getX(1), event.getY(1));

        mZoomCurDistance = distance(mTouchPoint1, mTouchPoint2);

        if ((mKLineView.mbKLineDataOver) && mNeedLoadKLine) {
            requestHistoryBefore();
            mNeedLoadKLine = false;
        }
        mKLineView.onScaleLine(mZoomCurDistance - mZoomStartDistance);
    }

    /**
     * Straight-line distance between the two fingers; for example, points (0, 0) and (30, 40) are
     * 50 apart.
     */
    private float distance(PointF pt1, PointF pt2) {
        return (float) Math.sqrt(Math.pow(pt1.x - pt2.x, 2) + Math.pow(pt1.y - pt2.y, 2));
    }

    /**
     * Routes older bars to the list the current view draws: mKLineDayList for the day and the 1, 5
     * and 60-minute views, the week and month lists for those views, and mKLineMinList for
     * grouped-minute views. For grouped-minute views the bars first pass through
     * processHistoryMinutesKLine for the view type.
     */
    private void appendHistoryKLine(ArrayList<PbKLineRecord> records) {

        if (currentViewType == PbViewTools.VIEW_KLINE_1M) {
            prependKLineRecords(records, mKLineDayList);
        } else if (currentViewType == PbViewTools.VIEW_KLINE_5M) {
            prependKLineRecords(records, mKLineDayList);
        } else if (currentViewType == PbViewTools.VIEW_KLINE_60M) {
            prependKLineRecords(records, mKLineDayList);
        } else if (currentViewType == 3) {
            prependKLineRecords(records, mKLineDayList);
        } else if (currentViewType == PbViewTools.VIEW_KLINE_WEEK) {
            prependKLineRecords(records, mKLineWeekList);
        } else if (currentViewType == PbViewTools.VIEW_KLINE_MONTH) {
            prependKLineRecords(records, mKLineMonthList);
        } else if (currentViewType == PbViewTools.VIEW_KLINE_3M
                || currentViewType == PbViewTools.VIEW_KLINE_10M
                || currentViewType == PbViewTools.VIEW_KLINE_15M
                || currentViewType == PbViewTools.VIEW_KLINE_30M
                || currentViewType == PbViewTools.VIEW_KLINE_120M
                || currentViewType == PbViewTools.VIEW_KLINE_240M) {
            records = PbContractDetailUtil.processHistoryMinutesKLine(records, currentViewType,
                    mStockRecord);
            prependKLineRecords(records, mKLineMinList);
        }
    }

    /**
     * Inserts the older records at the front, walking them from newest to oldest. A record with
     * the same date and time as the current first bar is skipped, so the bar on the boundary
     * appears once. Insertion stops at 1200 bars, and a full target gets nothing. The number of
     * bars added is passed to the K-line view through setStartIndexAdd.
     */
    private void prependKLineRecords(ArrayList<PbKLineRecord> src, ArrayList<PbKLineRecord> tar) {
        if (src == null || src.size() <= 0 || tar == null)
            return;

        int size = tar.size();
        if (size >= 1200)
            return;

        PbKLineRecord targetFirstRecord;
        int addendNum = 0;

        for (int i = src.size() - 1; i >= 0; i--) {
            if (size >= 1200)
                break;
            if (size > 0) {
                targetFirstRecord = tar.get(0);
                if (src.get(i).date == targetFirstRecord.date && src.get(i).time == targetFirstRecord.time)
                    continue;
            }

            tar.add(0, src.get(i));
            size = tar.size();
            addendNum++;
        }

        mKLineView.setStartIndexAdd(addendNum);
    }


    //======================TouchEvent主要处理区域===================================
    /**
     * 长按时显示十字线与弹窗，抬起时隐藏
     *
     * @param event
     * @param longPress 抬起时为false
     */
    private void handleLongPress(MotionEvent event, boolean longPress) {
        // On K-line views, a long press shows the crosshair and info pop at the touch point, and
        // the final lift dismisses them; trend views are left alone.
        if (currentViewType != VIEW_TREND_TYPE && currentViewType != PbViewTools.VIEW_TRENDLINE5) {

            if (longPress) {
                mKLineView.onLongPressLine(event);
            } else {
                mKLineView.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * 在K线图中滑动，就会弹窗信息
     *
     * @param event
     */
    public void movePopInfo(MotionEvent event) {
        // On K-line views during a long press, moves the crosshair with the finger and keeps
        // parents from intercepting the move.
        if (currentViewType != VIEW_TREND_TYPE && currentViewType != PbViewTools.VIEW_TRENDLINE5
                || (currentViewType == VIEW_TREND_TYPE && currentViewType == PbViewTools.VIEW_TRENDLINE5)) {
            if (mKLineView == null)
                return;

            mKLineView.requestDisallowInterceptTouchEvent(true);
            mKLineView.onMoveLine(event);
        }
    }

    /**
     * Sets the page kind from the market id and group flag. A market that matches neither test
     * keeps the previous kind.
     */
    public void determinePage(int marketId, int GroupFlag) {
        if (PbDataTools.isStockCash_GuPiao(marketId)) {//代表股票
            mCurrentPage = VIEW_GPXIANHUO;
        } else if (PbDataTools.isStockCash_QH(marketId, GroupFlag)) {//代表期货
            mCurrentPage = VIEW_QHXIANHUO;
        }
    }


    /**
     * 根据页面类型配置交易区域按钮
     *
     * @param pageId
     */
    private void updateTradeButtons(int pageId) {
        // Page 0 shows buy and sell with the stock labels; page 1 also shows the trade button and
        // uses the quick buy and sell labels. With landscape disabled, either page hides the whole
        // bottom bar and hint strip instead. Any other page value changes nothing.
        switch (pageId) {
            case 0:
                if (!mLandscapeEnabled) {
                    mBottomLayout.setVisibility(View.GONE);
                    mHintLayout.setVisibility(View.GONE);
                } else {
                    mBtnBuy.setVisibility(View.VISIBLE);
                    mBtnSell.setVisibility(View.VISIBLE);
                    mBtnBuy.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                    mBtnSell.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                }
                break;

            case 1:
                if (!mLandscapeEnabled) {
                    mBottomLayout.setVisibility(View.GONE);
                    mHintLayout.setVisibility(View.GONE);
                } else {
                    mBtnTrade.setVisibility(View.VISIBLE);
                    mBtnBuy.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
                    mBtnSell.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
                    mBtnBuy.setVisibility(View.VISIBLE);
                    mBtnSell.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the landscape screen. A set indicator flag, or result code 1,
        // refreshes the K-line indexes. Then, if the landscape screen ended on another view type
        // and both the request and result codes are 1, the matching radio button is checked so the
        // portrait chart follows.
        if (data != null) {
            boolean isIndicatorSet = data.getBooleanExtra("indicator", false);
            int i = data.getIntExtra("viewtype", 0);
            if (isIndicatorSet) {
                if (PbViewTools.isKLineViewType(currentViewType)) {
                    if (mKLineView != null)
                        mKLineView.updateKLineIndexs();
                }
            }

            if (resultCode == 1) {
                if (mKLineView != null)
                    mKLineView.updateKLineIndexs();
            }
            //横屏返回后，同步选中对应的视图按钮
            if (i == currentViewType) return;

            if (requestCode == 1 && resultCode == 1) {
                checkRadioForView(i);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the tab for a view type and, for minute types, labels the minute button from
     * cycleLabels using the same pairing as cycleValues. Unknown types fall back to the trend tab.
     * Checking the trend, day, week or month tab fires onCheckedChanged, which switches the chart.
     */
    private void checkRadioForView(int nType) {
        switch (nType) {
            case VIEW_TREND_TYPE:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
            case 3:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline)).setChecked(true);
                break;

            case 4:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_week_kline)).setChecked(true);
                break;
            case 5:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_month_kline)).setChecked(true);
                break;
            case 6:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[0]);
                break;
            case 7:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[1]);
                break;
            case 8:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[2]);
                break;
            case 9:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[4]);
                break;
            case 10:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[5]);
                break;
            case 11:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[6]);
                break;
            case 12:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[7]);
                break;
            case 13:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[8]);
                break;
            case 15:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(cycleLabels[3]);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
        }

    }

    //==============================================对话框=====================================================
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs when the quick-trade dialog closes. It restores this page's id and handler,
        // registers the page as top with PbUIManager, and attaches mMessageHandler to the page's
        // listener, so later replies and pushes are delivered to this fragment.
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;
        mBaseHandler = mMessageHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (listener != null) {
            listener.regHandler(mBaseHandler);
        }
    }

    /**
     * Applies a row chosen in the minute popup: labels the minute button and switches to
     * cycleValues[position]. The K-line view is swapped into the flipper only when coming from a
     * trend view.
     */
    PbMoreKLinePopWindow.PopWindowCallBack mPopWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            mRbMinuteKLine.setText(cycleLabels[position]);
            if (currentViewType != VIEW_TREND_TYPE && currentViewType != PbViewTools.VIEW_TRENDLINE5)
                setViewType(cycleValues[position], false);
            else
                setViewType(cycleValues[position], true);
        }
    };

    @Override
    public View getDrawerMenuView() {
        // The drawer holder is created once, with the contract current at that moment, and reused
        // afterwards.
        if (mDrawerHolder == null) {
            mDrawerHolder = new PbMenuViewHolderGP(mActivity, mStockRecord);
        }
        return mDrawerHolder.getRootView();
    }

    //===============================================请求k线=========================================================
    private void requestHistoryBefore() {

        // Requests bars older than the first one the K-line view holds, ending at that bar's date,
        // plus its time for any cycle code other than 1, 2 and 3. The resolution follows the
        // current view type and defaults to HQHD_DAY. The reply lands in slot 4, where the handler
        // prepends it. With no first bar nothing is sent.
        PbKLineRecord record = mKLineView.getFirstKLine();
        if (record == null) return;
        PbJSONObject data = new PbJSONObject();
        int mKLineReqNum = mKLineView.GetCycle();

        data.put("5", "0", false);
        data.put("6", "0", false);
        if (mKLineReqNum == 1 || mKLineReqNum == 2 || mKLineReqNum == 3) {
            data.put("7", PbSTD.IntToString(record.date), false);
        } else {
            data.put("7", PbSTD.IntToString(record.date), false);
            data.put("8", PbSTD.IntToString(record.time), false);
        }
        data.put("9", PbSTD.IntToString(300), false);
        data.put("10", "0", false);
        String jsonString = data.toJSONString();

        int kLineType = PbHQDef.HQHD_DAY;
        switch (currentViewType) {
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                kLineType = PbHQDef.HQHD_MIN1;
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_10M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
                kLineType = PbHQDef.HQHD_MIN5;
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                kLineType = PbHQDef.HQHD_MIN60;
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                kLineType = PbHQDef.HQHD_WEEK;
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                kLineType = PbHQDef.HQHD_MONTH;
                break;
            default:
                break;
        }

        // If the request throws, mNeedLoadKLine is re-armed, so the next pan or zoom can try
        // again.
        try {
            if (hqModuleObject.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) hqModuleObject
                        .mModuleObj).HQQueryHistory(requestModuleId, requestReservId, mStockRecord.MarketID,
                        mStockRecord.ContractID, kLineType, jsonString);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mNeedLoadKLine = true;
        }
    }


    //=====================================================================================================================================
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A long press switches touch_mode, so onTouch sends later moves to movePopInfo, and shows
         * the crosshair at once.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            touch_mode = TOUCH_MODE_LONG_PRESS;
            handleLongPress(e, true);
            super.onLongPress(e);
        }

        /**
         * Pans the K-line view when scroll mode was armed at touch-down and the move is more
         * horizontal than vertical. Vertical moves are left to parents such as the app bar.
         * Reaching the oldest bar while mNeedLoadKLine is set sends one older-history request.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //点击开始移动
            if (touch_mode == TOUCH_MODE_SCROLL) {
                if (currentViewType != VIEW_TREND_TYPE && currentViewType != PbViewTools.VIEW_TRENDLINE5) {

                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mKLineView.requestDisallowInterceptTouchEvent(true);//parent消耗scroll事件

                        if ((mKLineView.mbKLineDataOver) && mNeedLoadKLine) {
                            mNeedLoadKLine = false;
                            requestHistoryBefore();
                        }

                        mKLineView.onScrollLine(e2.getY(), distanceX, distanceY);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * A double tap opens the landscape screen unless landscape is disabled, and the tap is
         * consumed either way.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mLandscapeEnabled) {
                openLandscape();
            }

            return true;
        }


        /**
         * On K-line types, the view is given the chart frame's top edge and the tap event for its
         * own tap handling.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (PbViewTools.isKLineViewType(currentViewType)) {
                mKLineView.setKLineTop(mKLineFrame.getTop());
                mKLineView.onTouchLine(e);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }

    /**
     * Web client for the F10 page: links open in the same view, and each page-finished and error
     * callback runs the base behaviour, then reports to WebViewInstrumentation.
     */
    @Instrumented
    private class WebViewCliented extends WebViewClient {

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
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            WebViewInstrumentation.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse
                webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            WebViewInstrumentation.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

    }


}
