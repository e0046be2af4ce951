/*
 * Drives a quote detail page for one contract: a header of quote fields, a chart area that flips
 * between a one-day trend, a five-day trend and K-line views, bottom tabs for rise and fall
 * rankings, news and an F10 web page, and buttons to trade and edit the self-stock list. Each
 * query goes out through the HQ service module and stores its request number in a slot of
 * mRequestCode. Replies reach mHandler, which matches the request and function numbers to a slot,
 * parses the data into lists obtained from PbGlobalData and redraws the views. Quote pushes
 * replace mStockData and extend the last trend point, tick, or day, week, month or minute bar.
 * Minute K-lines need two replies, history bars and then today's trend points grouped into bars,
 * and mKLineReadyFlag and mMinuteBarCount track how far that has got.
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
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbDetailBottomMenuItem;
import com.galrero.pbmobile.customui.PbDetailBottomMenuWindow;
import com.galrero.pbmobile.customui.PbGgPanKouView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbLdCCView;
import com.galrero.pbmobile.customui.PbLzCCView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.PbShareButton;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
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
import com.galrero.uimanager.data.PbTopRankData;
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
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Implements the dialog, click, touch, radio-check, bottom-menu, drawer and theme listener
 * interfaces, so the fragment itself receives every UI callback; each one is wired up in the init
 * methods below.
 */
@Instrumented
public class PbZhiShuDetailFragment extends PbBaseFragment implements DialogInterface.OnDismissListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        PbDetailBottomMenuWindow.BottomMenuClickCallback, PbOnDrawerListener, PbOnThemeChangedListener {

    /**
     * Base of the F10 page address; switchBottomTab and resetBottomViewsData append the market
     * code, a slash, at most the first four characters of the contract ID, and ".html".
     */
    public static String FTENURL = "https://f10.example/MobileF10/Futures/";
    protected static final int REFRESH_UI = -1;// 只用来刷新新闻列表
    /**
     * Values of touch_mode; onTouch uses -1 to mean that no gesture is active.
     */
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;
    public static final int TOUCH_MODE_ZOOM = 1;
    private static final int K_CODE = 2; // K线历史数据请求
    private static final int DEAL_CODE = 3; // 成交明细请求
    private static final int THING_CODE = 4;// 领涨排名请求
    private static final int FIVE_DAYS_CODE = 5;// 五日线请求
    /**
     * Number of ranking entries requested by queryRiseRank and queryFallRank.
     */
    private static final int MAX_DISPLAY_COUNT = 10;
    private static final String TAG = "PbZhiShuDetailFragment";
    /**
     * Bits of mKLineReadyFlag: FLAG_UPDATED (1) is set when the history reply arrives and
     * FLAG_MINUTE_FILLED (1 << 4 = 16) when trend points have been turned into minute bars.
     * FLAG_KLINE_READY is therefore 1 | 16 = 17, and only a flag of exactly 17 lets pushes extend
     * minute bars.
     */
    private static final int FLAG_SET = 1;
    private static final int FLAG_UPDATED = FLAG_SET;
    private static final int FLAG_MINUTE_FILLED = FLAG_SET << 4;
    private static final int FLAG_KLINE_READY = FLAG_UPDATED | FLAG_MINUTE_FILLED;
    private static final int FLAG_NONE = 0;
    /**
     * Current gesture state, one of the TOUCH_MODE values or -1; it is static, so every instance
     * of this class shares it, and both onTouch and PbGestureListener read and write it.
     */
    public static int touch_mode;// 手势状态
    /**
     * Parallel arrays for the bottom popup menu: text, id and icon share an index. With a single
     * entry whose text is "删自选", the self-stock button adds or deletes directly instead of opening
     * the menu; id 100 is handled in onBottomMenuItemClick.
     */
    private static final String[] MENU_TEXTS = {"删自选"};
    private static final int[] MENU_IDS = {100};
    private static final int[] MENU_ICON_IDS = {PbContractDetailUtil.getDeleteSelfBtnResId()};

    private View mMiddleLayout;
    private View mMiddleDropDownLayout;
    private TextView mTvNowPrice, mTvZd, mTvZdf;
    private TextView mTvHighName, mTvLowName, mTvOpenName, mTvSellPriceName, mTvBuyPriceName, mTvCangChaName,
            mTvCclName, mTvJinKaiName, mTvZuoShouName, mTvVolumeName, mTvHslName, mTvAmountName;
    private TextView mTvHigh, mTvLow, mTvOpen;
    private PbAutoScaleTextView mTvSellPrice, mTvBuyPrice, mTvExtra, mTvSellVolume, mTvBuyVolume, mTvCcl;
    private PbOnStockDetailFragmentListener mDetailFragmentListener;
    private View mView;
    /**
     * Page ids passed as owner and receiver to every HQ and self-stock call; both are set in
     * initDetailData.
     */
    private int mOwner;
    private int mReceiver;
    /**
     * Filled by queryModule in initDetailData; the queries check mModuleObj for null before
     * casting it to PbHQService.
     */
    private PbModuleObject mHQModule;
    private PbModuleObject mSelfStockModule;
    private PbSystemBarEngine mSystemBarEngine;
    private RadioButton mRbTrend, mRbFiveDay, mRbDayKLine, mRbWeekKLine, mRbMonthKLine;
    private FrameLayout mChartFrame;
    private ViewFlipper mChartFlipper;
    private RadioButton mRbMinuteKLine;
    private PbMoreKLinePopWindow mMoreKLinePopWindow;
    private PbKLinePopWindowAdapter mKLinePopWindowAdapter;
    private PbDetailBottomMenuWindow mBottomMenuWindow;// 底部浮动菜单
    private ArrayList<PbDetailBottomMenuItem> mBottomMenuItems;
    /**
     * Length of MENU_IDS, set in initBottomButtons; a value of 1 together with the "删自选" text
     * makes the self-stock button toggle instead of opening mBottomMenuWindow.
     */
    private int mMenuCount;
    private ArrayList<PbTrendRecord> mTrendDataArray;// 分时
    private ArrayList<PbTrendRecord> mLatestTrendArray;// 用于补齐分钟K线的分时
    /**
     * One list per trading day: index 0 is today's trend and later indexes are earlier days,
     * appended as the five-day replies arrive.
     */
    private ArrayList<ArrayList<PbTrendRecord>> mTrendDataArrayFive;// 五日线
    private ArrayList<PbDealRecord> mDealDataArray;// 成交明细
    private ArrayList<PbTopRankData> mTopRankDataArray;
    private ArrayList<PbKLineRecord> mKLineDataArray;// 日K或分钟K
    private ArrayList<PbKLineRecord> mKLineWeekArray;// 周K
    private ArrayList<PbKLineRecord> mKLineMonthArray;// 月K
    private ArrayList<PbKLineRecord> mKLineMinArray;// 合并后的分钟K
    private PbAutoScaleTextView mTvCangCha, mTvJinKai, mTvZuoShou, mTvVolume, mTvHsl, mTvAmount;
    private TextView mTvNeiPanName, mTvWaiPanName, mTvZongShouName, mTvXianShouName, mTvXhCclName,
            mTvXhCangChaName, mTvShangZhangName, mTvPingPanName, mTvXiaDieName;
    private TextView mTvNeiPan, mTvWaiPan, mTvZongShou, mTvXianShou, mTvXhCcl, mTvXhCangCha, mTvShangZhang,
            mTvPingPan, mTvXiaDie;
    private ImageView mImgDropDown;// 下箭头
    private JSONObject mJsonData;
    private ViewFlipper mNewsFlipper;
    private ArrayList<PbNews> mNewsList;// 新闻
    private RadioGroup mRgNews;
    private WebView mWebView;
    private WebViewCliented mWebViewClient;
    private int mFlipperHeight;
    private int mTrendHeight;
    private int mKLineLeft, mKLineTop, mKLineRight, mKLineBottom;
    private View mNewsLayout;
    private View mBottomLayout;
    private RelativeLayout mTabLayout;
    private int mTotalBar;
    private View mDetailLayout;
    private int mDetailHeight;
    private RelativeLayout mHintLayout;
    private GestureDetector mGestureDetector;
    private NestedScrollView mNewsScrollView;
    private AppBarLayout mAppBarLayout;
    /**
     * Pinch state: mStartPoint is set on every first touch, and together with mSecondPoint it
     * gives mStartSpacing when the second finger goes down; zoomKLine compares the live spacing
     * against that value.
     */
    private PointF mStartPoint;
    private PointF mSecondPoint;
    private float mStartSpacing;
    /**
     * Temporary bars that buildMinuteKLineFromTrend builds from today's trend at the chosen
     * period; mergeMinuteKLine appends them after the merged history.
     */
    private ArrayList<PbKLineRecord> mMinuteKLineArray;
    private PbGlobalData mGlobalData;// 数据管理类
    private PbStockRecord mStockData;// 当前合约
    private PbTrendLineView mTrendLineView;
    private PbKLineView mKLineView;
    /**
     * Whether the contract is in the self-stock list; it decides whether a click on the button
     * adds the contract or deletes it.
     */
    private boolean mIsSelfStock;
    private Button mBtnBuy, mBtnSell, mBtnAddSelf, mBtnTrade;
    private RadioButton mRbPanKou, mRbMingXi, mRbXinWen, mRbZiLiao, mRbLingZhang, mRbLingDie;
    private PbQhMxView mMxView;
    private PbQhDetailNewsView mNewsView;
    private PbGgPanKouView mPanKouView;
    private PbLzCCView mLzCCView;
    private PbLdCCView mLdCCView;
    private ArrayList<PbCJListData> mCJListData;// 成交明细列表数据
    private float mCurrentSpacing;
    private PbBaseMenuViewHolder mMenuViewHolder;
    /**
     * Every news item fetched by requestNews; filterNewsByType copies the matching items into
     * mNewsList, which the news view displays.
     */
    public List<PbNews> mAllNewsList;
    /**
     * Latest request number for each kind of query: 0 today's trend, 1 the subscription, K_CODE
     * history bars, DEAL_CODE ticks, THING_CODE both the rise ranking and older K-lines from
     * queryMoreKLine, FIVE_DAYS_CODE earlier five-day trends, and 6 the fall ranking. Replies are
     * matched against these slots, so once a newer request of the same kind has been sent, replies
     * to the older one no longer match.
     */
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;
    /**
     * Toggled by the drop-down arrow in onClick; the layout listener counts the height of the
     * drop-down rows only while they are visible.
     */
    private boolean mIsDropDownHidden = false;
    /**
     * Combination of FLAG_UPDATED and FLAG_MINUTE_FILLED; queryKLineHistory resets it to 0 before
     * each history request.
     */
    private int mKLineReadyFlag = 0;
    /**
     * Number of today's minute bars added from trend points or pushes; appendTrendTo1MinKLine and
     * groupTrendToKLine reset it, and updateMinuteBars reads it as the index that follows today's
     * last bar.
     */
    private int mMinuteBarCount = 0;
    /**
     * Number of ticks requested per query; one fewer (19 when 20 are requested) is passed to
     * getFilterDealList for display.
     */
    int mDealRequestCount = 20;
    int mDealShowCount = mDealRequestCount - 1;
    /**
     * Labels and view types share an index: picking position 2 sets the button text to "5分钟" and
     * passes view type 8 to selectChartType.
     */
    String[] mMinuteNames = {"1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    int[] mMinuteViewTypes = {6, 7, 8, 9, 10, 11, 12, 13};
    /**
     * The chart currently shown; every reply and push branch is chosen by it, and both
     * switchChartView and selectChartType update it.
     */
    private int mViewType = PbViewTools.VIEW_TRENDLINE;
    /**
     * Bottom tab last chosen in switchBottomTab: 0 PbQhMxView, 1 PbGgPanKouView, 2 news, 3 the F10
     * web page, 4 PbLzCCView, 5 PbLdCCView. It starts at 4 to match the rise tab, which is checked
     * by default.
     */
    public int mViewSwitcherIndex = 4;
    /**
     * Tab whose view currently sits in mNewsFlipper; switchFlipperView changes it only when it
     * actually swaps views, and the reply and push code checks it to decide which bottom view to
     * refresh.
     */
    private int mBottomViewIndex = 4;
    /**
     * Filter last applied by filterNewsByType; because it starts at 0, a first call with 0 changes
     * nothing.
     */
    private int mNewsType = 0;

    /**
     * Receives every reply and push routed to this page; initView and onDismiss install it as
     * mBaseHandler.
     */
    PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // When the base class returns false the message is dropped before the switch.
            if (preHandleMessage(msg) == false) {
                return;
            }
            switch (msg.what) {
                // Sent by the news code with an empty message; the news view is refreshed only
                // while tab 2 is showing.
                case REFRESH_UI:
                    // 刷新新闻列表后继续处理应答
                    if (mBottomViewIndex == 2) {
                        mNewsView.updateData(mNewsList);
                    }
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    data.getInt("reservId");
                    int requestNo = data.getInt("requestNO");
                    int functionNo = data.getInt("functionNO");
                    Long errorCode = data.getLong("errorCode");
                    JSONObject jData = (JSONObject) data.getSerializable("jData");
                    // Replies are matched by request number and function number. The branch order
                    // matters because slot THING_CODE serves both K-line paging and the rise
                    // ranking, so the K-line function test has to come first.
                    if (mRequestCode[0] == requestNo && functionNo == PbHQDef.HQFN_TREND) {// 获取分时数据
                        ArrayList<PbTrendRecord> objTrendRecords = PbHQDataManager.getInstance().parseHQTrendData(jData, mStockData);
                        if (objTrendRecords != null) {
                            // Today's raw points go to mTrendDataArray for the trend chart, and a
                            // second copy goes to mLatestTrendArray, which is the only list that
                            // is merged and used to build minute bars.
                            mTrendDataArray.clear();
                            mTrendDataArray.addAll(objTrendRecords);
                            mLatestTrendArray.clear();
                            mLatestTrendArray.addAll(objTrendRecords);
                            // 第一个分时点合并到第二个点
                            if (mLatestTrendArray.size() > 1) {
                                PbTrendRecord first = mLatestTrendArray.get(0);
                                PbTrendRecord second = mLatestTrendArray.get(1);
                                PbTrendRecord merged = new PbTrendRecord();
                                // merged starts as a new copy of the second point, so the record
                                // objects held in the list are not changed.
                                merged.Copy(second);

                                // The original first point comes from PbHQDataManager; a zero
                                // open, high or low there leaves the second point's value in
                                // place.
                                PbTrendRecord oriFirstRecord = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (null != oriFirstRecord) {
                                    if (oriFirstRecord.open > 0) {
                                        merged.open = oriFirstRecord.open;
                                    }
                                    if (oriFirstRecord.high > 0) {
                                        merged.high = Math.max(oriFirstRecord.high, second.high);
                                    }
                                    if (oriFirstRecord.low > 0) {
                                        merged.low = Math.min(oriFirstRecord.low, second.low);
                                    }
                                }
                                // Example: a first volume of 120 plus a second volume of 30 stores
                                // 150 at index 1. Index 0 stays in the list, but the minute
                                // builders start at index 1, so it is not counted twice.
                                merged.volume = (long) (first.volume + merged.volume);
                                merged.amount = (long) (first.amount + merged.amount);
                                // Only index 1 is replaced; mTrendDataArray keeps the unmerged
                                // points.
                                mLatestTrendArray.set(1, merged);
                            }
                        }
                        // Which chart uses the trend depends on mViewType; in K-line views the
                        // trend only fills in today's bars.
                        if (mViewType == PbViewTools.VIEW_TRENDLINE) {
                            mTrendLineView.updateAllView();
                        } else if (mViewType == PbViewTools.VIEW_TRENDLINE5) {
                            // Five-day mode: today's points become day 0, and the earlier days are
                            // fetched one at a time, starting from day index 1.
                            mTrendDataArrayFive.clear();
                            // A copy, so points appended later to mTrendDataArray do not change
                            // day 0 until the push handler replaces it.
                            ArrayList<PbTrendRecord> temp = new ArrayList<>(mTrendDataArray.size());
                            temp.addAll(mTrendDataArray);
                            mTrendDataArrayFive.add(temp);
                            // A size of 1 requests the day before today, and each five-day reply
                            // then requests the next day.
                            queryFiveDayTrend(mTrendDataArrayFive.size());
                            mTrendLineView.updateAllView();
                        } else {
                            // 用分时数据补齐分钟K线
                            if (mViewType == PbViewTools.VIEW_KLINE_1M) {
                                // The 1, 5 and 60 minute views append directly to mKLineDataArray,
                                // because their history already arrives at that period.
                                appendTrendTo1MinKLine();
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_5M) {
                                appendTrendTo5MinKLine();
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_60M) {
                                appendTrendTo60MinKLine();
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_3M) {
                                // Other periods first build bars from the trend into
                                // mMinuteKLineArray; mergeMinuteKLine(cycle) then groups the base
                                // history and appends them. The cycle is the one selectChartType
                                // sets, so 3 minutes uses cycle 8 over one-minute history.
                                buildMinuteKLineFromTrend(3);
                                mergeMinuteKLine(8);
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_10M) {
                                buildMinuteKLineFromTrend(10);
                                mergeMinuteKLine(12);
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_15M) {
                                buildMinuteKLineFromTrend(15);
                                mergeMinuteKLine(6);
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_30M) {
                                buildMinuteKLineFromTrend(30);
                                mergeMinuteKLine(9);
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_120M) {
                                buildMinuteKLineFromTrend(120);
                                mergeMinuteKLine(11);
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_240M) {
                                buildMinuteKLineFromTrend(240);
                                mergeMinuteKLine(10);
                                mKLineReadyFlag |= FLAG_MINUTE_FILLED;
                            }
                            // In K-line views the chart is refreshed after every trend reply,
                            // whatever mKLineReadyFlag holds.
                            if (mKLineView != null) {
                                mKLineView.resetKLineParam(false);
                                mKLineView.updateData(mStockData);
                                mKLineView.updateAllData();
                            }
                        }

                    } else if (mRequestCode[THING_CODE] == requestNo && functionNo == PbHQDef.HQFN_KLINE) {
                        // 更早的历史K线，插入到现有K线前面
                        if (mViewType == PbViewTools.VIEW_TRENDLINE || mViewType == PbViewTools.VIEW_TRENDLINE5 || mKLineView == null) {
                            // Paging replies are dropped once the chart is back on a trend view or
                            // when no K-line view exists.
                            return;
                        }
                        // Day and 1, 5 and 60 minute bars live in mKLineDataArray, and week and
                        // month have their own lists. The merged-minute views first regroup the
                        // raw older bars with processHistoryMinutesKLine and then store them in
                        // mKLineMinArray.
                        ArrayList<PbKLineRecord> olderRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        ArrayList<PbKLineRecord> target = mKLineDataArray;
                        if (mViewType == PbViewTools.VIEW_KLINE_WEEK) {
                            target = mKLineWeekArray;
                        } else if (mViewType == PbViewTools.VIEW_KLINE_MONTH) {
                            target = mKLineMonthArray;
                        } else if (mViewType == PbViewTools.VIEW_KLINE_3M || mViewType == PbViewTools.VIEW_KLINE_10M || mViewType == PbViewTools.VIEW_KLINE_15M || mViewType == PbViewTools.VIEW_KLINE_30M
                                || mViewType == PbViewTools.VIEW_KLINE_120M || mViewType == PbViewTools.VIEW_KLINE_240M) {
                            olderRecords = PbContractDetailUtil.processHistoryMinutesKLine(olderRecords, mViewType, mStockData);
                            target = mKLineMinArray;
                        }
                        // From the newest older bar back; a bar equal in date and time to the
                        // current first bar is skipped, and the list stays within 1200 bars.
                        int addedNum = 0;
                        // Example: 1000 bars are held and 300 older ones arrive, the newest of
                        // which matches the current first bar. That bar is skipped, the next 200
                        // are inserted at the front, and the loop stops at 1200 with addedNum 200.
                        for (int i = olderRecords == null ? -1 : olderRecords.size() - 1; i >= 0 && target.size() < 1200; i--) {
                            if (target.size() > 0 && olderRecords.get(i).date == target.get(0).date && olderRecords.get(i).time == target.get(0).time) {
                                continue;
                            }
                            target.add(0, olderRecords.get(i));
                            addedNum++;
                        }
                        // Shifting the view's start index by the number of inserted bars keeps the
                        // same bars on screen.
                        mKLineView.setStartIndexAdd(addedNum);
                        mKLineView.updateAllData();
                        // Clearing the edge flag and re-enabling mCanLoadMore lets the next scroll
                        // to the left edge request another page.
                        mKLineView.mbKLineDataOver = false;
                        mCanLoadMore = true;
                    } else if (mRequestCode[THING_CODE] == requestNo) {
                        // A null parse keeps the previous list, but the view is still given the
                        // null result.
                        ArrayList<PbTopRankData> rankList = parseTopRankData(jData);
                        if (rankList != null) {
                            mTopRankDataArray.clear();
                            mTopRankDataArray.addAll(rankList);
                        }
                        mLzCCView.updateData(rankList);

                    } else if (mRequestCode[6] == requestNo) {
                        ArrayList<PbTopRankData> rankList = parseTopRankData(jData);
                        if (rankList != null) {
                            mTopRankDataArray.clear();
                            mTopRankDataArray.addAll(rankList);
                        }
                        if (mLdCCView == null) {
                            mLdCCView = new PbLdCCView(mActivity);
                        }
                        mLdCCView.updateData(rankList);

                    } else if (mRequestCode[FIVE_DAYS_CODE] == requestNo && functionNo == PbHQDef.HQFN_TREND) {
                        if (mViewType == PbViewTools.VIEW_TRENDLINE5) {
                            ArrayList<PbTrendRecord> oneDayRecords = PbHQDataManager.getInstance().parseHQTrendData(jData,
                                    mStockData);
                            // An empty day still takes a slot, and queryFiveDayTrend then stops
                            // requesting because the last day has no points.
                            if (oneDayRecords == null) {
                                oneDayRecords = new ArrayList<PbTrendRecord>();
                            }
                            mTrendDataArrayFive.add(oneDayRecords);
                            // Requesting stops at five lists: today plus four earlier days.
                            if (mTrendDataArrayFive.size() < 5) {
                                queryFiveDayTrend(mTrendDataArrayFive.size());
                            }
                            mTrendLineView.updateAllView();
                        }
                    } else if (mRequestCode[K_CODE] == requestNo && functionNo == PbHQDef.HQFN_KLINE) {
                        if (mViewType == PbViewTools.VIEW_TRENDLINE) {
                            return;
                        }
                        // The bars go into mKLineDataArray first; for week and month they are also
                        // copied into those views' own lists, which the chart reads.
                        ArrayList<PbKLineRecord> kLineRecords = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if (kLineRecords != null) {
                            mKLineDataArray.clear();
                            mKLineDataArray.addAll(kLineRecords);
                        }

                        // Marks the history half of FLAG_KLINE_READY; minute views still wait for
                        // the trend reply to add FLAG_MINUTE_FILLED.
                        mKLineReadyFlag |= FLAG_UPDATED;

                        // These periods need today's trend to fill the latest bars, so the trend
                        // is requested only after the history has arrived, and the trend reply
                        // builds on that fresh history.
                        if (mViewType == PbViewTools.VIEW_KLINE_1M || mViewType == PbViewTools.VIEW_KLINE_5M || mViewType == PbViewTools.VIEW_KLINE_60M) {
                            queryTrendData();
                        } else if (mViewType == PbViewTools.VIEW_KLINE_DAY) {// 日K数据
                            // The day, week and month lists take the current record as their last
                            // bar straight away.
                            setOptionDataForKLine(mStockData, true, mKLineDataArray);
                        } else if (mViewType == PbViewTools.VIEW_KLINE_WEEK) {// 周K数据
                            if (kLineRecords != null) {
                                mKLineWeekArray.clear();
                                mKLineWeekArray.addAll(kLineRecords);
                            }
                            setOptionDataForWeekKLine(mStockData, true, mKLineWeekArray);
                        } else if (mViewType == PbViewTools.VIEW_KLINE_MONTH) {// 月K数据
                            if (kLineRecords != null) {
                                mKLineMonthArray.clear();
                                mKLineMonthArray.addAll(kLineRecords);
                            }
                            setOptionDataForMonthKLine(mStockData, true, mKLineMonthArray);
                        } else if (mViewType == PbViewTools.VIEW_KLINE_3M || mViewType == PbViewTools.VIEW_KLINE_10M || mViewType == PbViewTools.VIEW_KLINE_15M || mViewType == PbViewTools.VIEW_KLINE_30M
                                || mViewType == PbViewTools.VIEW_KLINE_120M || mViewType == PbViewTools.VIEW_KLINE_240M) {
                            // 分钟K线还需要用分时数据补齐
                            queryTrendData();
                        }

                        // 更新KLineView
                        if ((mKLineReadyFlag & FLAG_KLINE_READY) == FLAG_KLINE_READY || mViewType == PbViewTools.VIEW_KLINE_DAY
                                || mViewType == PbViewTools.VIEW_KLINE_WEEK || mViewType == PbViewTools.VIEW_KLINE_MONTH) {
                            // For minute views the flag is 17 at this point only if a trend reply
                            // already arrived after the history request; otherwise the redraw
                            // waits for the trend reply.
                            if (mKLineView != null) {
                                mKLineView.resetKLineParam(false);
                                mKLineView.updateData(mStockData);
                                mKLineView.updateAllData();
                            }
                        }
                    } else if (mRequestCode[DEAL_CODE] == requestNo && functionNo == PbHQDef.HQFN_TICK) {
                        // Latest ticks; the trend chart also reads them.
                        ArrayList<PbDealRecord> dealRecords = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        if (dealRecords != null) {
                            mDealDataArray.clear();
                            mDealDataArray.addAll(dealRecords);
                        }
                        if (mViewType == PbViewTools.VIEW_TRENDLINE) {
                            mTrendLineView.updateAllView();
                        }
                        // Index 0 is the PbQhMxView tab; its list is filtered down to
                        // mDealShowCount rows.
                        if (mBottomViewIndex == 0) {
                            ArrayList<PbCJListData> listData = PbHQDataManager.getInstance().getFilterDealList(mStockData,
                                    mDealDataArray, mDealShowCount);
                            if (listData != null) {
                                mCJListData.clear();
                                mCJListData.addAll(listData);
                            }
                            mMxView.updateData(mCJListData);
                        }
                    }
                    // Quick-trade order replies share this handler. Only request numbers
                    // registered with PbQuickTradeManager are handled, and each one is removed as
                    // it is answered.
                    if (functionNo == PbJYDefine.Func_WT && PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                        PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(requestNo);
                        if (item == null) {
                            return;
                        }
                        String mLoginType = item.mLoginType;
                        // A negative error code shows the server's message in a dialog that cannot
                        // be cancelled.
                        if (errorCode < 0) {
                            String text = jData.getAsString(PbSTEPDefine.STEP_MSG);
                            new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(text)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MethodInfo.onClickEventEnter(view, PbZhiShuDetailFragment.class);
                                            MethodInfo.onClickEventEnd();
                                        }
                                    }).show();
                        } else {
                            // On success the order number is read from the first element of
                            // "data"; it stays empty when that array is missing or empty.
                            String wtbh = "";
                            JSONArray dataArray = (JSONArray) jData.get("data");
                            if (dataArray != null && dataArray.size() > 0) {
                                JSONObject json1 = (JSONObject) dataArray.get(0);
                                if (json1 != null) {
                                    wtbh = json1.getAsString(PbSTEPDefine.STEP_WTBH);
                                }
                            }
                            String text = String.format("委托编号：%s", wtbh);
                            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                            // 委托编号加入自动撤单队列
                            PbEntrustNum entrustNum = new PbEntrustNum();
                            entrustNum.wtbh = wtbh;
                            entrustNum.time = 0;
                            entrustNum.loginType = mLoginType;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId)
                                    .emmitToCancelQueue(entrustNum);
                        }
                    }
                    break;
                }
                // Quote pushes and trade pushes.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    int functionNO = data.getInt("functionNO");
                    data.getInt("reservId");
                    // An order-status push only refreshes the quick-trade records; a fill push
                    // refreshes them and then goes on to the quote update below.
                    if (functionNO == PbJYDefine.Func_Push_WTHB) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        return;
                    } else if (functionNO == PbJYDefine.Func_Push_CJHB) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    // The newest record is copied out of the HQ store into a new object; when the
                    // store has no such record nothing below runs.
                    PbStockRecord item = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData_Other().getData(item, mStockData.MarketID,
                            mStockData.ContractID, false)) {
                        // mStockData is replaced by the new object here, whereas updateStockData
                        // copies into the existing one.
                        mStockData = item;
                        setFragmentData();

                        if (mDetailFragmentListener != null) {
                            mDetailFragmentListener.updateStockData(mStockData);
                        }

                        // The push becomes a tick before any chart is updated, so the tick list
                        // stays current whichever chart type is shown.
                        setOptionDataForDeal(item, true);

                        // Trend views add the push to today's points; the five-day view then puts
                        // a copy of today's updated points back at index 0.
                        if (mViewType == PbViewTools.VIEW_TRENDLINE) {
                            setOptionDataForTLine(item, true);
                            if (mTrendLineView != null) {
                                mTrendLineView.updateData(mStockData, null);
                                mTrendLineView.updateAllView();
                            }
                        } else if (mViewType == PbViewTools.VIEW_TRENDLINE5) {
                            setOptionDataForTLine(item, true);
                            if (mTrendLineView != null) {
                                if (mTrendDataArrayFive != null && mTrendDataArrayFive.size() > 0) {
                                    ArrayList<PbTrendRecord> lastRecords = new ArrayList<>(mTrendDataArray.size());
                                    lastRecords.addAll(mTrendDataArray);
                                    mTrendDataArrayFive.remove(0);
                                    mTrendDataArrayFive.add(0, lastRecords);
                                }
                                mTrendLineView.updateData(mStockData, null);
                                mTrendLineView.updateAllView();
                            }
                        } else {
                            // 需要刷新全部K线时置为true
                            boolean barAllReady = false;
                            // Day, week and month bars are always updated. Merged-minute and
                            // base-minute bars are updated only when the flag is exactly 17, so
                            // pushes that arrive before both the history and trend replies do not
                            // touch half-built lists.
                            if (mViewType == PbViewTools.VIEW_KLINE_DAY) {
                                setOptionDataForKLine(mStockData, true, mKLineDataArray);
                                barAllReady = true;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_WEEK) {
                                setOptionDataForWeekKLine(mStockData, true, mKLineWeekArray);
                                barAllReady = true;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_MONTH) {
                                setOptionDataForMonthKLine(mStockData, true, mKLineMonthArray);
                                barAllReady = true;
                            } else if (mViewType == PbViewTools.VIEW_KLINE_3M || mViewType == PbViewTools.VIEW_KLINE_10M || mViewType == PbViewTools.VIEW_KLINE_15M || mViewType == PbViewTools.VIEW_KLINE_30M
                                    || mViewType == PbViewTools.VIEW_KLINE_120M || mViewType == PbViewTools.VIEW_KLINE_240M) {
                                if (mKLineReadyFlag == FLAG_KLINE_READY) {
                                    setOptionDataForMinKLine(mStockData, true, mKLineMinArray);
                                    barAllReady = true;
                                }
                            } else if (mViewType == PbViewTools.VIEW_KLINE_1M || mViewType == PbViewTools.VIEW_KLINE_5M || mViewType == PbViewTools.VIEW_KLINE_60M) {
                                if (mKLineReadyFlag == FLAG_KLINE_READY) {
                                    setOptionDataFor1MinKLine(mStockData, true, mKLineDataArray);
                                    barAllReady = true;
                                }
                            } else {
                                // Any other view type redraws without changing a list.
                                barAllReady = true;
                            }

                            if (mKLineView != null) {
                                mKLineView.updateData(mStockData);
                                // Without barAllReady the chart is given the new record but gets
                                // no full redraw.
                                if (barAllReady) {
                                    mKLineView.updateAllData();
                                }
                            }
                        }

                        // The rows are rebuilt only when at least two ticks exist; otherwise the
                        // previous rows are shown again.
                        if (mBottomViewIndex == 0) {
                            if (mDealDataArray.size() > 1) {
                                ArrayList<PbCJListData> listData = PbHQDataManager.getInstance().getFilterDealList(
                                        mStockData, mDealDataArray, mDealShowCount);
                                if (listData != null) {
                                    mCJListData.clear();
                                    mCJListData.addAll(listData);
                                }
                            }
                            mMxView.updateData(mCJListData);
                        }
                        // The fall-ranking tab requests a fresh ranking on every push and redraws
                        // with the list held now; the new ranking arrives later through slot 6.
                        if (mBottomViewIndex == 5) {
                            queryFallRank();
                            mLdCCView.updateData(mTopRankDataArray);
                        }
                    }
                    break;
                }
                // Module status changes: when module 90000 reports HQS_COM_SRVREADY, the queries
                // for the current chart are sent again, as in updateView, and the subscription is
                // renewed.
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    int moduleId = data.getInt("moduleId");
                    int status = data.getInt("status");
                    if (moduleId == 90000 && status == PbHQDef.HQS_COM_SRVREADY) {
                        // Minute views request the base period they are grouped from: 1 and 3
                        // minutes use HQHD_MIN1, 5, 10, 15 and 30 use HQHD_MIN5, and 60, 120 and
                        // 240 use HQHD_MIN60.
                        switch (mViewType) {
                            case PbViewTools.VIEW_TRENDLINE:
                                queryTrendData();
                                queryRiseRank();
                                queryDealData();
                                break;
                            case PbViewTools.VIEW_TRENDLINE5:
                                queryTrendData();
                                queryRiseRank();
                                queryDealData();
                                break;
                            case PbViewTools.VIEW_KLINE_DAY:
                                queryKLineHistory(PbHQDef.HQHD_DAY);
                                break;
                            case PbViewTools.VIEW_KLINE_WEEK:
                                queryKLineHistory(PbHQDef.HQHD_WEEK);
                                break;
                            case PbViewTools.VIEW_KLINE_MONTH:
                                queryKLineHistory(PbHQDef.HQHD_MONTH);
                                break;
                            case PbViewTools.VIEW_KLINE_1M:
                            case PbViewTools.VIEW_KLINE_3M:
                                queryKLineHistory(PbHQDef.HQHD_MIN1);
                                break;
                            case PbViewTools.VIEW_KLINE_5M:
                            case PbViewTools.VIEW_KLINE_15M:
                            case PbViewTools.VIEW_KLINE_30M:
                            case PbViewTools.VIEW_KLINE_10M:
                                queryKLineHistory(PbHQDef.HQHD_MIN5);
                                break;
                            case PbViewTools.VIEW_KLINE_60M:
                            case PbViewTools.VIEW_KLINE_120M:
                            case PbViewTools.VIEW_KLINE_240M:
                                queryKLineHistory(PbHQDef.HQHD_MIN60);
                                break;
                            default:
                                break;
                        }
                        subscribeHQ();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Called with the row picked in the minute pop window. Coming from a trend view, the chart
     * view must be flipped; between K-line types the same PbKLineView stays and only its data
     * changes.
     */
    PbMoreKLinePopWindow.PopWindowCallBack mPopWindowCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            mRbMinuteKLine.setText(mMinuteNames[position]);
            if (mViewType != PbViewTools.VIEW_TRENDLINE && mViewType != PbViewTools.VIEW_TRENDLINE5) {
                selectChartType(mMinuteViewTypes[position], false);
            } else {
                selectChartType(mMinuteViewTypes[position], true);
            }
        }
    };
    boolean mIsMoving = false;
    private boolean mCanLoadMore = true;

    /**
     * Copies the given record into the held one, creating it on first use, and scrolls the news
     * area and header back to the top. A null item leaves the data unchanged, and no query is sent
     * here.
     */
    public void updateStockData(PbStockRecord item) {
        if (mStockData == null) {
            mStockData = new PbStockRecord();
        }
        if (item != null) {
            mStockData.copyData(item);
        }
        if (mNewsScrollView != null) {
            mNewsScrollView.scrollTo(0, 0);
        }
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(true);
        }
    }

    /**
     * Turns a ranking reply into PbTopRankData items. Element 0 of the "Data" array carries a
     * "RankSize" array with one object per contract, and its sort field and range are copied onto
     * every item. Returns null when jData is null, when "Data" is missing or empty, or when
     * "RankSize" is missing.
     */
    private ArrayList<PbTopRankData> parseTopRankData(JSONObject jData) {
        PbLog.i(TAG, "Start parseHQDetailData");
        ArrayList<PbTopRankData> rankList = null;
        if (jData == null) {
            PbLog.e(TAG, "Start parseHQDetailData no data recieved");
            return null;
        }
        JSONArray dataArray = (JSONArray) jData.get("Data");
        if (dataArray != null) {
            if (dataArray.size() > 0) {
                JSONObject rankObj = (JSONObject) dataArray.get(0);
                JSONArray rankArray = (JSONArray) rankObj.get("RankSize");
                if (rankArray != null) {
                    rankList = new ArrayList<>(rankArray.size());
                    // PbSTD converts the string fields to numbers; the numeric keys are protocol
                    // field ids, copied onto the named members as they are.
                    short sortField = (short) PbSTD.StringToInt(rankObj.getAsString("801"));
                    short range = (short) PbSTD.StringToInt(rankObj.getAsString("800"));
                    for (int i = 0; i < rankArray.size(); i++) {
                        PbTopRankData rankData = new PbTopRankData();
                        JSONObject itemObj = (JSONObject) rankArray.get(i);
                        rankData.sortField = sortField;
                        rankData.range = range;
                        rankData.code = itemObj.getAsString("10");
                        rankData.market = (short) PbSTD.StringToInt(itemObj.getAsString("11"));
                        rankData.fSortValue = PbSTD.StringToValue(itemObj.getAsString("802"));
                        rankData.nLastClear = PbSTD.StringToInt(itemObj.getAsString("24"));
                        rankData.nLastClose = PbSTD.StringToInt(itemObj.getAsString("23"));
                        rankData.nLastPrice = PbSTD.StringToInt(itemObj.getAsString("29"));
                        rankList.add(rankData);
                    }
                }
            }
            return rankList;
        }
        PbLog.e(TAG, "end parseHQDetailData no data recieved");
        return null;
    }

    /**
     * Refreshes everything for the current contract: the self-stock button state, the queries for
     * the current chart, the header, the trade buttons and the quote subscription. It runs from
     * onResume and whenever the fragment becomes visible again.
     */
    @Override
    public void updateView() {
        // With MENU_TEXTS as declared, this first branch is the one taken: a self stock shows the
        // delete background and any other contract the add background.
        if (mMenuCount == 1 && MENU_TEXTS[0].equals("删自选")) {
            if (mStockData != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mStockData.ContractID, mStockData.MarketID)) {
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
            if (mStockData != null) {
                if (PbSelfStockManager.getInstance().isStockExist(mStockData.ContractID, mStockData.MarketID)) {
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

        // The same selection as the module-ready branch of mHandler; the trend views also fetch
        // the rise ranking and the ticks.
        switch (mViewType) {
            case PbViewTools.VIEW_TRENDLINE:
                queryTrendData();
                queryRiseRank();
                queryDealData();
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                queryTrendData();
                queryRiseRank();
                queryDealData();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                queryKLineHistory(PbHQDef.HQHD_DAY);// 日K
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                queryKLineHistory(PbHQDef.HQHD_WEEK);// 周K
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                queryKLineHistory(PbHQDef.HQHD_MONTH);// 月K
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                queryKLineHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                queryKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                queryKLineHistory(PbHQDef.HQHD_MIN60);
                break;
            default:
                break;
        }

        // The header, buttons and subscription follow the queries; the replies arrive later
        // through mHandler.
        setFragmentData();
        isNeedShowFastTrade();
        subscribeHQ();
    }

    /**
     * Builds the view once. The page id and handler are set before initDetailData so that requests
     * are addressed to this page. Data is initialised before the views because setFragmentData
     * needs mSystemBarEngine and onTouch needs mGestureDetector.
     */
    @Override
    public View initView() {
        mView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_gegu, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        mBaseHandler = mHandler;
        initDetailData();
        initViews();
        setFragmentData();
        return mView;
    }

    /**
     * 刷新头部行情
     */
    protected void setFragmentData() {
        // Skipped when no contract is set or the fragment is detached, because updateMiddleViews
        // casts getActivity().
        if (mStockData == null || getActivity() == null) {
            return;
        }
        // The same field id 5 drives the status-bar tint here and the header background colors in
        // updateMiddleViews.
        mSystemBarEngine.setDetailStatusBarTint(mStockData, 5);
        updateMiddleViews();
    }

    /**
     * Queries resume only when the fragment is visible; a hidden fragment refreshes later from
     * onHiddenChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateView();
        }
    }

    // 订阅当前合约行情
    private void subscribeHQ() {
        // Subscribes to pushes for the current contract, which then arrive as MSG_UI_DATA_PUSH.
        // The parameter is a map under key "1" holding a one-element list with the market and
        // contract; nothing is sent when no contract is set.
        if (mStockData == null) {
            return;
        }
        PbJSONArray codes = new PbJSONArray();
        PbJSONObject itemObj = new PbJSONObject();
        itemObj.put("2", PbSTD.IntToString(mStockData.MarketID), false);
        itemObj.put("3", mStockData.ContractID, false);
        codes.add(itemObj.getString());
        PbJSONObject mapTemp = new PbJSONObject();
        mapTemp.put("1", codes.getString(), true);
        String mapParam = mapTemp.toJSONString();
        if (mHQModule.mModuleObj != null) {
            // The request number is kept in slot 1, which no reply branch reads.
            mRequestCode[1] = ((PbHQService) mHQModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, mapParam);
        }
    }

    // 初始化数据
    private void initDetailData() {
        // Sets up all non-view state. The chart and tick lists come from PbGlobalData and are
        // cleared, so the page starts empty, and mRequestCode gets one slot for each kind of
        // request.
        mOwner = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        mTopRankDataArray = new ArrayList<>();
        mHQModule = new PbModuleObject();
        // Looks up the HQ and self-stock service modules by name; every query calls
        // mHQModule.mModuleObj.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        mSelfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, mSelfStockModule);
        mGlobalData = PbGlobalData.getInstance();
        mRequestCode = new int[7];
        mTrendDataArray = mGlobalData.getTrendDataArray();
        mTrendDataArrayFive = mGlobalData.getTrendDataArrayFive();// 五日线
        mKLineDataArray = mGlobalData.getKLineDataArray();
        mKLineWeekArray = mGlobalData.getKLineWeekArray();// 周
        mKLineMonthArray = mGlobalData.getKLineMonthArray();// 月
        mKLineMinArray = mGlobalData.getKLineMinArray();
        mDealDataArray = mGlobalData.getDealDataArray();// 成交明细

        // mMinuteKLineArray and mLatestTrendArray are created here and belong to this page, unlike
        // the lists taken from PbGlobalData.
        mMinuteKLineArray = new ArrayList<>();
        mIsSelfStock = false;
        mViewType = PbViewTools.VIEW_TRENDLINE;
        mLatestTrendArray = new ArrayList<>();
        // 清空列表数据
        mDealDataArray.clear();
        mTrendDataArrayFive.clear();
        mTrendDataArray.clear();
        mKLineDataArray.clear();
        mKLineWeekArray.clear();
        mKLineMonthArray.clear();
        mKLineMinArray.clear();

        mSystemBarEngine = new PbSystemBarEngine(mActivity);
        mCJListData = new ArrayList<>();
        mAllNewsList = new ArrayList<>();
        mNewsList = new ArrayList<>();
        // onTouch feeds gestures on the chart frame to this detector.
        mGestureDetector = new GestureDetector(mActivity, new PbGestureListener());// 监听手势
    }

    /**
     * Each step finds and wires one area of mView; initViewColors is called again from
     * onThemeChanged.
     */
    private void initViews() {
        initMiddleViews();
        initTrendKLineViews();
        initBottomButtons();
        initNewsAndReportView();
        initViewColors();
    }

    /**
     * Applies theme colors by id to the backgrounds and texts of the fixed parts of the layout;
     * the tab radio buttons all share one ColorStateList from createColorStateList.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.rl_qh_detail, "c_5_9");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_hq_detail_hint, "c_5_9");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_scrollhint_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_scrollhint, "c_1_10");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(mView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(mView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_hq_connect_state, "c_1_4");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(mView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_detail_qhxh_ll_fenshi, "c_3_1");
        ((RadioButton) mView.findViewById(R.id.rb_fenshi)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_fiveday)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_ri_kline)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_week_kline)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_month_kline)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_one_minute_kline)).setTextColor(colorStateList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_hq_detail_qhxh_news, "c_3_1");
        ((RadioButton) mView.findViewById(R.id.rb_gg_mingxi)).setTextColor(colorStateList);
        ((RadioButton) mView.findViewById(R.id.rb_gg_pankou)).setTextColor(colorStateList);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_bottom_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_bottom_tab_bottom, "c_3_2");
        PbThemeManager.getInstance()
                .setBackgroundColorByResIdWithPbColorId(mView, R.id.ind_detail_qhxh_buttom_relayout, "c_3_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_menu_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_menu_2, "c_3_2");
    }

    /**
     * Sets up the bottom tab strip. Only the rise and fall ranking tabs are visible, plus news
     * when getHQNewsConfig allows it. The rise tab starts checked and its PbLzCCView becomes the
     * first child of mNewsFlipper, which matches the initial index 4 in mBottomViewIndex and
     * mViewSwitcherIndex.
     */
    public void initNewsAndReportView() {
        // 底部新闻区域
        mNewsLayout = mView.findViewById(R.id.ind_hq_detail_qhxh_news);
        mNewsLayout.setVisibility(View.VISIBLE);

        mRgNews = (RadioGroup) mView.findViewById(R.id.rg_gg_news);
        mRbPanKou = (RadioButton) mView.findViewById(R.id.rb_gg_pankou);
        mRbMingXi = (RadioButton) mView.findViewById(R.id.rb_gg_mingxi);
        mRbXinWen = (RadioButton) mView.findViewById(R.id.rb_gg_xinwen);
        mRbZiLiao = (RadioButton) mView.findViewById(R.id.rb_gg_ziliao);
        mRbLingZhang = (RadioButton) mView.findViewById(R.id.rb_gg_lingzhang);
        mRbLingDie = (RadioButton) mView.findViewById(R.id.rb_gg_lingdie);
        mRbPanKou.setVisibility(View.GONE);
        mRbMingXi.setVisibility(View.GONE);
        mRbZiLiao.setVisibility(View.GONE);
        mRbLingZhang.setChecked(true);// 默认领涨
        mRbLingZhang.setVisibility(View.VISIBLE);
        mRbLingDie.setVisibility(View.VISIBLE);

        boolean showNews = PbGlobalData.getInstance().getHQNewsConfig();
        if (showNews) {
            mRbXinWen.setVisibility(View.VISIBLE);
        } else {
            mRbXinWen.setVisibility(View.GONE);
        }
        // Holds the checked id from the last handled click; it is an AtomicInteger so that the
        // anonymous listener has a mutable value it can capture.
        final AtomicInteger oldCheckedId = new AtomicInteger(mRgNews.getCheckedRadioButtonId());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbZhiShuDetailFragment.class);
                int viewId = v.getId();
                int checkId = mRgNews.getCheckedRadioButtonId();

                // 记录上次切换的位置
                if (oldCheckedId.get() != checkId) {
                    // Tab ids map to switchBottomTab ids: news 2, rise 4, fall 5.
                    if (viewId == R.id.rb_gg_xinwen) {
                        switchBottomTab(2, true);
                    } else if (viewId == R.id.rb_gg_lingzhang) {
                        switchBottomTab(4, true);
                    } else if (viewId == R.id.rb_gg_lingdie) {
                        switchBottomTab(5, true);
                    }
                    oldCheckedId.set(checkId);
                }
                // Every tab click collapses the header, even a click on the tab that is already
                // shown.
                collapseHeader();

                MethodInfo.onClickEventEnd();
            }
        };
        mRbLingZhang.setOnClickListener(listener);
        mRbLingDie.setOnClickListener(listener);
        mRbXinWen.setOnClickListener(listener);

        mNewsFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        mNewsFlipper.setLongClickable(true);

        if (mLzCCView == null) {
            mLzCCView = new PbLzCCView(mActivity);
        }
        // The flipper starts with one child; switchFlipperView keeps it at one by adding the new
        // view and removing index 0.
        mNewsFlipper.addView(mLzCCView);

        if (mNewsView == null) {
            mNewsView = new PbQhDetailNewsView(mActivity);
        }
    }

    /**底部买卖、自选、交易按钮*/
    private void initBottomButtons() {
        // Wires the bottom buttons and, when the menu has more than one entry or a different text,
        // builds mBottomMenuWindow from the MENU arrays. onThemeChanged calls this again, so the
        // backgrounds and menu are rebuilt each time.
        mBottomLayout = mView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);// 底部
        mBtnBuy = (Button) mView.findViewById(R.id.btn_detail_buttom_buy);
        mBtnSell = (Button) mView.findViewById(R.id.btn_detail_buttom_sell);
        mBtnAddSelf = (Button) mView.findViewById(R.id.btn_detail_buttom_add_zixuan);
        mBtnTrade = (Button) mView.findViewById(R.id.btn_detail_buttom_trade);
        mBtnTrade.setBackgroundResource(PbContractDetailUtil.getTradeBtnResId());

        mBottomLayout.setVisibility(View.VISIBLE);
        mBtnBuy.setOnClickListener(this);
        mBtnSell.setOnClickListener(this);
        mBtnAddSelf.setOnClickListener(this);
        mBtnTrade.setOnClickListener(this);

        // With the arrays as declared, mMenuCount is 1 and the first text is "删自选", so the first
        // branch runs and no menu window is built here.
        mMenuCount = MENU_IDS.length;
        if (mMenuCount == 1 && MENU_TEXTS[0].equals("删自选")) {
            if (mStockData != null) {
                // 默认显示股票的自选状态
                if (PbSelfStockManager.getInstance().isStockExist(mStockData.ContractID, mStockData.MarketID)) {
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
            if (mStockData != null) {
                // 默认显示股票的自选状态
                if (PbSelfStockManager.getInstance().isStockExist(mStockData.ContractID, mStockData.MarketID)) {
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

            mBottomMenuItems = new ArrayList<PbDetailBottomMenuItem>(MENU_TEXTS.length);
            // Stops at the shorter of MENU_TEXTS and MENU_IDS; MENU_ICON_IDS is read with the same
            // index.
            for (int i = 0; i < MENU_TEXTS.length && i < MENU_IDS.length; i++) {
                PbDetailBottomMenuItem menuItem = new PbDetailBottomMenuItem();
                menuItem.menuText = MENU_TEXTS[i];
                menuItem.menuId = MENU_IDS[i];
                menuItem.menuBGId = R.drawable.pb_detail_bottom_menu_selector;
                menuItem.menuLeftIconId = MENU_ICON_IDS[i];

                menuItem.menuTextColor = mActivity.getResources().getColor(R.color.pb_color18);
                // The menu text size is the font dimension converted from pixels with px2dip.
                menuItem.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_7));

                mBottomMenuItems.add(menuItem);
            }

            mBottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, mBottomMenuItems);
            mBottomMenuWindow.setMenuClickCallback(this);
        }
    }

    /**
     * Shows or hides the buy, sell and trade buttons for the current contract. The first
     * PbDataTools check that matches picks a type string, which stays empty when none match, and
     * isTradeSupport decides; the self-stock button is always shown.
     */
    public void isNeedShowFastTrade() {
        if (mStockData == null) {
            return;
        }
        String type = "";
        if (PbDataTools.isStockQiQuan(mStockData.MarketID)) {// 期权
            type = "6";
        } else if (PbDataTools.isStockZQ(mStockData.MarketID, mStockData.GroupFlag)) {
            type = "0";
        } else if (PbDataTools.isStockXH(mStockData.MarketID, mStockData.GroupFlag)) {
            type = "10";
        } else if (PbDataTools.isStockGJSXH(mStockData.MarketID, mStockData.GroupFlag)) {
            type = "7";
        } else if (PbDataTools.isStockQH(mStockData.MarketID, mStockData.GroupFlag)) {
            type = "8";
        }

        boolean isShow = PbGlobalData.getInstance().isTradeSupport(type);

        mBottomLayout.setVisibility(View.VISIBLE);
        mBtnAddSelf.setVisibility(View.VISIBLE);
        if (isShow) {
            mBtnBuy.setVisibility(View.VISIBLE);// 买
            mBtnSell.setVisibility(View.VISIBLE);// 卖
            mBtnTrade.setVisibility(View.VISIBLE);
        } else {
            mBtnTrade.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.GONE);
            mBtnSell.setVisibility(View.GONE);
        }
    }

    /**头部中间行情区域*/
    private void initMiddleViews() {
        // 价格部分
        mMiddleLayout = mView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        // Finds the header fields once; updateMiddleViews sets their values and colors. The
        // turnover-rate pair is hidden and the amount pair is shown.
        mTvNowPrice = (TextView) mView.findViewById(R.id.tv_detail_qhxh_now_price);
        mTvZd = (TextView) mView.findViewById(R.id.tv_detail_qhxh_zd);
        mTvZdf = (TextView) mView.findViewById(R.id.tv_detail_qhxh_zdf);

        mTvHighName = (TextView) mView.findViewById(R.id.tv_detail_qhxh_zuigao_name);
        mTvLowName = (TextView) mView.findViewById(R.id.tv_detail_qhxh_zuidi_name);
        mTvOpenName = (TextView) mView.findViewById(R.id.tv_detail_qhxh_kaipan_name);
        mTvSellPriceName = (TextView) mView.findViewById(R.id.tv_detail_qhxh_selljia_name);
        mTvBuyPriceName = (TextView) mView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
        mTvCclName = (TextView) mView.findViewById(R.id.tv_detail_qhxh_ccl_name);
        mTvJinKaiName = (TextView) mView.findViewById(R.id.tv_detail_jinkai_name);
        mTvZuoShouName = (TextView) mView.findViewById(R.id.tv_detail_zuoshou_name);
        mTvVolumeName = (TextView) mView.findViewById(R.id.tv_detail_chengjiaoliang_name);
        mTvHslName = (TextView) mView.findViewById(R.id.tv_detail_huanshoulv_name);
        mTvAmountName = (TextView) mView.findViewById(R.id.tv_detail_cje_name);
        mTvHslName.setVisibility(View.GONE);
        mTvAmountName.setVisibility(View.VISIBLE);

        mImgDropDown = (ImageView) mView.findViewById(R.id.img_qhxh_detail_xiala);
        mImgDropDown.setOnClickListener(this);

        mTvHigh = (TextView) mView.findViewById(R.id.tv_detail_qhxh_zuigao_zhi); // 最高值
        mTvLow = (TextView) mView.findViewById(R.id.tv_detail_qhxh_zuidi_zhi); // 最低值
        mTvOpen = (TextView) mView.findViewById(R.id.tv_detail_qhxh_kaipan_zhi); // 开盘值
        mTvSellPrice = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qhxh_selljia_zhi); // 卖价
        mTvSellVolume = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qhxh_sell_liang); // 卖量
        mTvBuyPrice = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi); // 买价
        mTvBuyVolume = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qhxh_buy_liang); // 买量
        mTvCcl = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qhxh_ccl_zhi); // 持仓量值
        mTvCangCha = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_qhxh_cangcha);
        mTvJinKai = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_jinkai); // 今开值
        mTvZuoShou = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_zuoshou); // 昨收值
        mTvVolume = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_chengjiaoliang); // 成交量
        mTvHsl = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_huanshoulv); // 换手率
        mTvAmount = (PbAutoScaleTextView) mView.findViewById(R.id.tv_detail_cje); // 成交额
        mTvHsl.setVisibility(View.GONE);
        mTvAmount.setVisibility(View.VISIBLE);

        mMiddleDropDownLayout = mView.findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);// 下拉部分
        mMiddleDropDownLayout.setVisibility(View.VISIBLE);

        mTvNeiPanName = (TextView) mView.findViewById(R.id.tv_detail_xh_neipan_name);
        mTvWaiPanName = (TextView) mView.findViewById(R.id.tv_detail_xh_waipan_name);
        mTvZongShouName = (TextView) mView.findViewById(R.id.tv_detail_xh_zongshou_name);
        mTvXianShouName = (TextView) mView.findViewById(R.id.tv_detail_xh_xianshou_name);
        mTvXhCclName = (TextView) mView.findViewById(R.id.tv_detail_xh_ccl_name);
        mTvXhCangChaName = (TextView) mView.findViewById(R.id.tv_detail_xh_cangcha_name);
        mTvShangZhangName = (TextView) mView.findViewById(R.id.tv_detail_xh_shangzhang_name);
        mTvPingPanName = (TextView) mView.findViewById(R.id.tv_detail_xh_pingpan_name);
        mTvXiaDieName = (TextView) mView.findViewById(R.id.tv_detail_xh_xd_name);

        mTvNeiPan = (TextView) mView.findViewById(R.id.tv_detail_xh_neipan_zhi);
        mTvWaiPan = (TextView) mView.findViewById(R.id.tv_detail_xh_waipan_zhi);
        mTvZongShou = (TextView) mView.findViewById(R.id.tv_detail_xh_zongshou_zhi);
        mTvXianShou = (TextView) mView.findViewById(R.id.tv_detail_xh_xianshou_zhi);
        mTvXhCcl = (TextView) mView.findViewById(R.id.tv_detail_xh_ccl_zhi);
        mTvXhCangCha = (TextView) mView.findViewById(R.id.tv_detail_xh_cangcha_zhi);
        mTvShangZhang = (TextView) mView.findViewById(R.id.tv_detail_xh_shangzhang_zhi);
        mTvPingPan = (TextView) mView.findViewById(R.id.tv_detail_xh_pingpan_zhi);
        mTvXiaDie = (TextView) mView.findViewById(R.id.tv_detail_xh_xd_zhi);
    }

    /**
     * Writes the header from mStockData. Each text comes from PbViewTools.getStringByFieldID, and
     * each value is colored by PbSystemBarEngine using the same field id. The name labels use the
     * tint for field 5, and the rise, flat and fall labels use getColor with 1, 0 and -1. Finally
     * the record is passed to the activity for its subtitle.
     */
    private void updateMiddleViews() {
        mMiddleLayout.setBackgroundColor(mSystemBarEngine.getColorByFieldBcgMiddle(mStockData, 5));
        mMiddleDropDownLayout.setBackgroundColor(mSystemBarEngine.getColorByFieldBcgMiddle(mStockData, 5));

        mTvNowPrice.setText(PbViewTools.getStringByFieldID(mStockData, 5));// 现价
        mTvZd.setText(PbViewTools.getStringByFieldID(mStockData, 32));// 涨跌
        mTvZdf.setText(PbViewTools.getStringByFieldID(mStockData, 24));// 涨跌幅

        mTvHigh.setText(PbViewTools.getStringByFieldID(mStockData, 3));// 最高
        mTvLow.setText(PbViewTools.getStringByFieldID(mStockData, 4));// 最低
        mTvOpen.setText(PbViewTools.getStringByFieldID(mStockData, 2));// 开盘

        mTvSellPrice.setText(PbViewTools.getStringByFieldID(mStockData, 73));
        mTvSellVolume.setText(PbViewTools.getStringByFieldID(mStockData, 61));

        mTvBuyPrice.setText(PbViewTools.getStringByFieldID(mStockData, 72));
        mTvBuyVolume.setText(PbViewTools.getStringByFieldID(mStockData, 60));

        mTvCcl.setText(PbViewTools.getStringByFieldID(mStockData, 305));// 持仓量
        mTvCangCha.setText(PbViewTools.getStringByFieldID(mStockData, 306));// 仓差

        mTvShangZhang.setText(PbViewTools.getStringByFieldID(mStockData, 42));// 上涨
        mTvXiaDie.setText(PbViewTools.getStringByFieldID(mStockData, 44));// 下跌
        mTvPingPan.setText(PbViewTools.getStringByFieldID(mStockData, 43));// 平盘

        mTvJinKai.setText(PbViewTools.getStringByFieldID(mStockData, 2));// 今开
        mTvZuoShou.setText(PbViewTools.getStringByFieldID(mStockData, 1));// 昨收
        mTvVolume.setText(PbViewTools.getStringByFieldID(mStockData, 6));// 成交量
        mTvHsl.setText(PbViewTools.getStringByFieldID(mStockData, 0));// 换手率
        mTvAmount.setText(PbViewTools.getStringByFieldID(mStockData, 7));// 成交额

        mTvHighName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvLowName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvOpenName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvSellPriceName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvBuyPriceName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvCclName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));

        mTvNeiPan.setText(PbViewTools.getStringByFieldID(mStockData, 62));// 内盘
        mTvWaiPan.setText(PbViewTools.getStringByFieldID(mStockData, 75));// 外盘
        mTvZongShou.setText(PbViewTools.getStringByFieldID(mStockData, 6));// 总手
        mTvXianShou.setText(PbViewTools.getStringByFieldID(mStockData, 8));// 现手
        mTvXhCcl.setText(PbViewTools.getStringByFieldID(mStockData, 305));// 持仓量
        mTvXhCangCha.setText(PbViewTools.getStringByFieldID(mStockData, 306));// 仓差

        mTvNeiPanName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvWaiPanName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvZongShouName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvXianShouName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvXhCclName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvXhCangChaName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvJinKaiName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvZuoShouName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvVolumeName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));
        mTvAmountName.setTextColor(mSystemBarEngine.getColorByFieldBcgFontName(mStockData, 5));

        mTvShangZhangName.setTextColor(mSystemBarEngine.getColor(1));
        mTvPingPanName.setTextColor(mSystemBarEngine.getColor(0));
        mTvXiaDieName.setTextColor(mSystemBarEngine.getColor(-1));
        // 颜色
        mTvNowPrice.setTextColor(mSystemBarEngine.getColorByFieldId(mStockData, 5));
        mTvZd.setTextColor(mSystemBarEngine.getColorByFieldId(mStockData, 32));
        mTvZdf.setTextColor(mSystemBarEngine.getColorByFieldId(mStockData, 24));

        mTvJinKai.setTextColor(mSystemBarEngine.getColorByFieldId(mStockData, 2));
        mTvZuoShou.setTextColor(mSystemBarEngine.getColorByFieldId(mStockData, 1));
        mTvVolume.setTextColor(mSystemBarEngine.getColorByFieldId(mStockData, 6));
        mTvAmount.setTextColor(mSystemBarEngine.getColorByFieldId(mStockData, 7));

        mTvShangZhang.setTextColor(mSystemBarEngine.getColor(1));
        mTvPingPan.setTextColor(mSystemBarEngine.getColor(0));
        mTvXiaDie.setTextColor(mSystemBarEngine.getColor(-1));

        ((PbMarketDetailActivity) getActivity()).updateSubTile(mStockData);
    }

    /**
     * Finds the chart area, connects the chart radio group and touch handling, and puts a
     * PbTrendLineView into the flipper as its only child, since the page opens on the one-day
     * trend.
     */
    private void initTrendKLineViews() {
        mDetailLayout = mView.findViewById(R.id.rl_qh_detail);
        mAppBarLayout = (AppBarLayout) mView.findViewById(R.id.pb_hq_detail_appbar_layout);
        mNewsScrollView = (NestedScrollView) mView.findViewById(R.id.pb_hq_detail_news_scrollview);
        mConnectStateLayout = (RelativeLayout) mView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mView.findViewById(R.id.tv_hq_connect_state);

        // 新闻
        mNewsLayout = mView.findViewById(R.id.ind_hq_detail_qhxh_news);
        mNewsLayout.setVisibility(View.VISIBLE);

        mMiddleLayout = mView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);

        mHintLayout = (RelativeLayout) mView.findViewById(R.id.ind_hq_detail_hint);
        mTabLayout = (RelativeLayout) mView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);
        mRgTrendKline = (RadioGroup) mView.findViewById(R.id.rg_trend_kline);

        mRgTrendKline.setOnCheckedChangeListener(this);
        mBottomLayout = mView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);// 底部

        mRbTrend = (RadioButton) mView.findViewById(R.id.rb_fenshi);
        mRbFiveDay = (RadioButton) mView.findViewById(R.id.rb_fiveday);
        mRbDayKLine = (RadioButton) mView.findViewById(R.id.rb_ri_kline);
        mRbWeekKLine = (RadioButton) mView.findViewById(R.id.rb_week_kline);
        mRbMonthKLine = (RadioButton) mView.findViewById(R.id.rb_month_kline);
        mRbMinuteKLine = (RadioButton) mView.findViewById(R.id.rb_one_minute_kline);

        mRbMinuteKLine.setOnClickListener(this);

        mChartFrame = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);

        // 图表区域的手势由本页面处理
        mChartFrame.setOnTouchListener(this);
        // A clickable frame keeps receiving the later events of a gesture even when onTouch
        // returns false for ACTION_DOWN.
        mChartFrame.setClickable(true);
        mChartFrame.setFocusable(true);

        mChartFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
        // Both listeners read views found above, so they are installed after those lookups.
        initLayoutChangeListener();

        initAppBarOffsetListener();

        mTrendLineView = new PbTrendLineView(mActivity, false, false, false, true); // 分时图
        mTrendLineView.layoutTrendText.setVisibility(View.GONE);// 默认隐藏叠加行情
        if (mTrendLineView.mIb_screenSwitch != null) {
            mTrendLineView.mIb_screenSwitch.setOnClickListener(this);// 切屏按钮
        }

        mTrendLineView.updateData(mStockData, null);
        mChartFlipper.addView(mTrendLineView);
    }

    /**AppBarLayout折叠超过中间行情高度后切换副标题*/
    private void initAppBarOffsetListener() {
        // The subtitle listener needs the host activity; when none is attached the listener is not
        // installed.
        final PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null) return;
        // measure(0, 0) passes UNSPECIFIED specs, which gives the header's natural height before
        // layout.
        mMiddleLayout.measure(0, 0);
        final double middleHeight = mMiddleLayout.getMeasuredHeight();
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded: the scroll hint comes back
                // and the news list returns to the top.
                if (verticalOffset == 0) {
                    mHintLayout.setVisibility(View.VISIBLE);
                    mNewsScrollView.scrollTo(0, 0);
                } else {
                    if (mHintLayout.getVisibility() == View.VISIBLE) {
                        mHintLayout.setVisibility(View.GONE);
                    }
                }

                // Example: with a 240 px header, an offset of -300 switches the activity to the
                // compact subtitle and -100 switches it back.
                if (Math.abs(verticalOffset) > middleHeight) {
                    activity.changeSubTitle(true, mStockData);
                } else {
                    activity.changeSubTitle(false, mStockData);
                }
            }
        });
    }

    /**
     * 详情区域高度变化时，重新计算图表区域的高度
     */
    private void initLayoutChangeListener() {
        // Records the starting height so the listener acts only when the height changes.
        mDetailHeight = mDetailLayout.getHeight();

        mDetailLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int newHeight = mDetailLayout.getHeight();
                // Layout changes fire often, so the chart is resized only when the detail area's
                // height differs from the recorded one.
                if (newHeight != mDetailHeight) {
                    mDetailHeight = newHeight;
                    ViewGroup.LayoutParams ll = mChartFlipper.getLayoutParams();
                    int newsHeight = mNewsLayout.getHeight();
                    int tabHeight = mTabLayout.getHeight();
                    int middleHeight = mMiddleLayout.getHeight();
                    int dropDownHeight = mMiddleDropDownLayout.getVisibility() == View.VISIBLE ? mMiddleDropDownLayout.getHeight() : 0;
                    int bottomHeight = mBottomLayout.getHeight();
                    int hintHeight = mHintLayout.getHeight();
                    // Example: an 1800 px area minus news 300, tabs 90, header 250, bottom bar 120
                    // and hint 60, with the drop-down hidden, leaves 980 px for the chart.
                    ll.height = mDetailHeight - newsHeight - tabHeight - middleHeight - bottomHeight - hintHeight - dropDownHeight;
                    mChartFlipper.setLayoutParams(ll);
                }
            }
        });
    }

    /**
     * Replaces the flipper's single child with view and records viewType; nothing happens if that
     * type is already shown. Callers must not pass the view that is already the child, which is
     * why trend-to-trend and K-line-to-K-line changes skip this call.
     */
    private void switchChartView(int viewType, View view) {
        if (viewType == mViewType) {
            return;
        }
        // Adding, flipping and then removing index 0 shows the new view and brings the flipper
        // back to one child.
        mChartFlipper.addView(view);
        mViewType = viewType;
        mChartFlipper.showNext();
        mChartFlipper.removeViewAt(0);
    }

    /**
     * Prepares the chart view for viewType, flips to it when isSwitch is true, sets the K-line
     * cycle and sends the first query. isSwitch should be true only when moving between the trend
     * side and the K-line side, because one view instance serves all the types on each side.
     */
    private void selectChartType(int viewType, boolean isSwitch) {
        switch (viewType) {
            case PbViewTools.VIEW_TRENDLINE:
                if (mTrendLineView == null) {
                    mTrendLineView = new PbTrendLineView(mActivity, false, false, false, true);
                    if (mTrendLineView.mIb_screenSwitch != null) {
                        mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }
                // The five-day case passes true as the first argument instead of false.
                mTrendLineView.setParams(false, false);
                mTrendLineView.setViewType(viewType);
                mTrendLineView.layoutTrendText.setVisibility(View.GONE);
                mTrendLineView.updateData(mStockData, null);
                if (isSwitch) {
                    switchChartView(viewType, mTrendLineView);
                }
                // Set after switchChartView, which returns early when the type is unchanged and
                // otherwise sets it as well.
                mViewType = PbViewTools.VIEW_TRENDLINE;
                // The trend views need the trend, the rise ranking and the ticks; the K-line types
                // need only history.
                queryTrendData();
                queryRiseRank();
                queryDealData();
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                if (mTrendLineView == null) {
                    mTrendLineView = new PbTrendLineView(mActivity, false, false, false, true);
                    if (mTrendLineView.mIb_screenSwitch != null) {
                        mTrendLineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                }
                mTrendLineView.setParams(true, false);
                mTrendLineView.setViewType(viewType);
                mTrendLineView.layoutTrendText.setVisibility(View.GONE);
                mTrendLineView.updateData(mStockData, null);
                if (isSwitch) {
                    switchChartView(viewType, mTrendLineView);
                }
                mViewType = PbViewTools.VIEW_TRENDLINE5;
                queryTrendData();
                queryRiseRank();
                queryDealData();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                createKLineView();
                // clearDetailScreen reads the old mViewType, so the K-line lists are cleared only
                // when coming from a view other than the one-day trend.
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                // These cycle numbers are what getKLineViewCycle returns: day 1, week 2, month 3,
                // 1 minute 7, 3 minutes 8, 5 minutes 4, 15 minutes 6, 30 minutes 9, 60 minutes 5,
                // 120 minutes 11, 240 minutes 10, 10 minutes 12. The push and paging code branches
                // on them.
                mKLineView.SetCycle(1);
                mViewType = PbViewTools.VIEW_KLINE_DAY;
                queryKLineHistory(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(2);
                mViewType = PbViewTools.VIEW_KLINE_WEEK;
                queryKLineHistory(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(3);
                mViewType = PbViewTools.VIEW_KLINE_MONTH;
                queryKLineHistory(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(7);
                mViewType = PbViewTools.VIEW_KLINE_1M;
                queryKLineHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(8);
                mViewType = PbViewTools.VIEW_KLINE_3M;
                // Three-minute bars are grouped from one-minute history, because
                // mergeMinuteKLine(8) merges three at a time.
                queryKLineHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                clearDetailScreen();
                mKLineView.SetCycle(4);
                mViewType = PbViewTools.VIEW_KLINE_5M;
                queryKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(6);
                mViewType = PbViewTools.VIEW_KLINE_15M;
                // Fifteen-minute bars are grouped from five-minute history, three at a time.
                queryKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(9);
                mViewType = PbViewTools.VIEW_KLINE_30M;
                // Thirty-minute bars use five-minute history; cycle 9 keeps the default of six per
                // group.
                queryKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(5);
                mViewType = PbViewTools.VIEW_KLINE_60M;
                queryKLineHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(11);
                mViewType = PbViewTools.VIEW_KLINE_120M;
                // 120 and 240 minute bars group 60-minute history by two and by four.
                queryKLineHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(10);
                mViewType = PbViewTools.VIEW_KLINE_240M;
                queryKLineHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                createKLineView();
                clearDetailScreen();
                mKLineView.updateData(mStockData);
                if (isSwitch) {
                    switchChartView(viewType, mKLineView);
                }
                mKLineView.SetCycle(12);
                mViewType = PbViewTools.VIEW_KLINE_10M;
                // Ten-minute bars pair up five-minute ones.
                queryKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            default:
                break;
        }
    }

    // K线视图不存在时创建
    private void createKLineView() {
        // Created on first use and kept for every later K-line type; the landscape button is wired
        // only when the view exposes one.
        if (mKLineView == null) {
            mKLineView = new PbKLineView(mActivity, true, true);
            if (mKLineView.mIb_screenSwitch != null) {
                mKLineView.mIb_screenSwitch.setOnClickListener(this);
            }
        }
    }

    /* 查询各种K线历史数据 */
    private void queryKLineHistory(int kLineType) {
        // Resets the readiness bits for the new history request, so pushes cannot extend minute
        // bars until both halves have arrived again.
        mKLineReadyFlag = 0;

        // The options are numeric protocol keys sent as given; the reply number goes into slot
        // K_CODE.
        PbJSONObject options = new PbJSONObject();
        options.put("5", "0", false);
        options.put("6", "0", false);
        options.put("7", "0", false);
        options.put("8", "0", false);
        options.put("9", PbSTD.IntToString(300), false);
        options.put("10", "0", false);
        String reqParam = options.toJSONString();

        if (mHQModule.mModuleObj != null) {
            mRequestCode[K_CODE] = ((PbHQService) mHQModule.mModuleObj).HQQueryHistory(mOwner, mReceiver, mStockData.MarketID,
                    mStockData.ContractID, kLineType, reqParam);
        }
    }

    /**
     * 获取最新成交信息
     */
    private void queryDealData() {
        // Requests the latest mDealRequestCount ticks of the day; the reply is matched in slot
        // DEAL_CODE.
        if (mStockData == null) {
            return;
        }
        PbJSONObject options = new PbJSONObject();
        options.put("4", "-1", false); // 全天
        options.put("5", PbSTD.IntToString(mDealRequestCount), false);
        options.put("6", "1", false);// 1逆序
        String reqParam = options.getString();
        if (mHQModule.mModuleObj != null) {
            mRequestCode[DEAL_CODE] = ((PbHQService) mHQModule.mModuleObj).HQQueryTick(mOwner, mReceiver, mStockData.MarketID,
                    mStockData.ContractID, reqParam);
        }
    }

    // 领涨排名
    private void queryRiseRank() {
        // Rankings are requested only for the four contract IDs mapped below; any other contract
        // sends nothing and leaves slot THING_CODE as it was.
        if (mStockData == null) {
            return;
        }
        String contractID = mStockData.ContractID;
        int rankArea;
        if (contractID.equals("000001")) {
            rankArea = PbHQDef.HQRR_H_ASTOCK;
        } else if (contractID.equals("399001")) {
            rankArea = PbHQDef.HQRR_S_ASTOCK;
        } else if (contractID.equals("399006")) {
            rankArea = PbHQDef.HQRR_S_GEM;
        } else if (contractID.equals("399007")) {
            rankArea = PbHQDef.HQRR_S_SMALL;
        } else {
            return;
        }
        PbJSONObject options = new PbJSONObject();
        options.put("5", String.valueOf(MAX_DISPLAY_COUNT), false);
        String reqParam = options.toJSONString();
        // Sorted by HQRF_PRICE_UP; queryFallRank uses the same areas with HQRF_PRICE_DOWN and slot
        // 6.
        mRequestCode[THING_CODE] = ((PbHQService) mHQModule.mModuleObj).HQQueryContractRank(mOwner, mReceiver, rankArea, PbHQDef.HQRF_PRICE_UP, reqParam);
    }

    // 领跌排名
    private void queryFallRank() {
        // The same area mapping as queryRiseRank, sorted by fall; the reply lands in slot 6.
        if (mStockData == null) {
            return;
        }
        String contractID = mStockData.ContractID;
        int rankArea;
        if (contractID.equals("000001")) {
            rankArea = PbHQDef.HQRR_H_ASTOCK;
        } else if (contractID.equals("399001")) {
            rankArea = PbHQDef.HQRR_S_ASTOCK;
        } else if (contractID.equals("399006")) {
            rankArea = PbHQDef.HQRR_S_GEM;
        } else if (contractID.equals("399007")) {
            rankArea = PbHQDef.HQRR_S_SMALL;
        } else {
            return;
        }
        PbJSONObject options = new PbJSONObject();
        options.put("5", String.valueOf(MAX_DISPLAY_COUNT), false);
        String reqParam = options.toJSONString();
        mRequestCode[6] = ((PbHQService) mHQModule.mModuleObj).HQQueryContractRank(mOwner, mReceiver, rankArea, PbHQDef.HQRF_PRICE_DOWN, reqParam);
    }

    /**
     * 获取当前合约当天的分时数据
     */
    private void queryTrendData() {
        // Requests today's trend. Depending on mViewType, the reply in slot 0 feeds the trend
        // chart, the five-day chain or the minute-bar builders.
        PbJSONObject param = new PbJSONObject();
        param.put("4", "0", false);
        param.put("5", "0", false);
        String reqParam = param.toJSONString();
        try {
            if (mHQModule.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) mHQModule.mModuleObj).HQQueryTrend(mOwner, mReceiver, mStockData.MarketID,
                        mStockData.ContractID, reqParam);
            }
        } catch (NullPointerException e) {
            // A NullPointerException, for example when no contract is set, is printed, and no
            // request number is stored.
            e.printStackTrace();
        }
    }

    /**
     * 获取五日线中前一个交易日的分时数据
     */
    private void queryFiveDayTrend(int day) {
        // Requests one earlier day of trend points, where day is how many days back (1 means the
        // day before today). The chain ends when the last stored day has no points, so a day
        // without data stops the five-day fetch early.
        PbJSONObject options = new PbJSONObject();
        int size = mTrendDataArrayFive.size();
        boolean isRequestFlag = true;
        ArrayList<PbTrendRecord> oneDayRecords;
        // 最后一日的分时数据为空时，不再请求下一个交易日
        if (size > 0 && (oneDayRecords = mTrendDataArrayFive.get(size - 1)) != null && oneDayRecords.size() > 0) {
            // The request carries the current trade date and the day offset under the protocol's
            // numeric keys.
            options.put("4", PbSTD.IntToString(mStockData.HQRecord.nTradeDate), false);
            options.put("5", "1", false);
            options.put("8", PbSTD.IntToString(day), false);
        } else {
            isRequestFlag = false;
        }
        if (isRequestFlag) {
            String reqParam = options.toJSONString();
            if (mHQModule.mModuleObj != null) {
                mRequestCode[FIVE_DAYS_CODE] = ((PbHQService) mHQModule.mModuleObj).HQQueryTrend(mOwner, mReceiver,
                        mStockData.MarketID, mStockData.ContractID, reqParam);
            }
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbZhiShuDetailFragment.class);
        int viewId = v.getId();

        if (viewId == R.id.kLine_switch_btn || viewId == R.id.trend_switch_btn) {
            gotoLandscapeDetail();
        } else if (viewId == R.id.img_qhxh_detail_xiala) {
            // The arrow toggles the extra header rows; the layout listener then recomputes the
            // chart height, since it subtracts those rows only while they are visible.
            if (!mIsDropDownHidden) {
                mMiddleDropDownLayout.setVisibility(View.GONE);
                mIsDropDownHidden = true;
            } else {
                mMiddleDropDownLayout.setVisibility(View.VISIBLE);
                mIsDropDownHidden = false;
            }
        } else if (viewId == R.id.rb_one_minute_kline) {
            showMoreKLinePopWindow(mRbMinuteKLine);
        } else if (viewId == R.id.btn_detail_buttom_add_zixuan) {
            if (mIsSelfStock) {
                // With the single "删自选" entry, a click on a self stock deletes it directly;
                // otherwise the menu opens and offers that action.
                if (mMenuCount == 1 && MENU_TEXTS[0].equals("删自选")) {
                    // Finds the stock's index in the self-stock list by contract ID and market; it
                    // stays -1 when there is no match.
                    int index = -1;
                    int num = PbSelfStockManager.getInstance().getSelfStockNum();
                    for (int i = 0; i < num; i++) {
                        if (mStockData.ContractID.equals(PbSelfStockManager.getInstance().getSelfStockByIndex(i).ContractID)
                                && mStockData.MarketID == PbSelfStockManager.getInstance().getSelfStockByIndex(i).MarketID) {
                            index = i;
                            break;
                        }
                    }
                    PbCodeInfo info = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                    int iSuccess = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3", info);
                    // Only a non-negative result switches the button back to add.
                    if (iSuccess >= 0) {
                        mIsSelfStock = false;
                        mBtnAddSelf.setBackgroundDrawable(getResources().getDrawable(
                                PbContractDetailUtil.getAddSelfBtnResId()));
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showBottomMenu(mBtnAddSelf);
                }
            } else {// 点击添加自选
                // A one-element list is sent. The result codes map to toasts: non-negative means
                // added, -1 already present, -2 over the limit.
                PbCodeInfo codeInfo = new PbCodeInfo(mStockData.MarketID, mStockData.ContractID, mStockData.GroupOffset,
                        mStockData.ContractName, mStockData.GroupFlag);
                ArrayList<PbCodeInfo> addStocks = new ArrayList<PbCodeInfo>(1);
                addStocks.add(codeInfo);
                int result = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3", addStocks);
                if (result >= 0) {
                    mIsSelfStock = true;
                    if (mMenuCount == 1 && MENU_TEXTS[0].equals("删自选")) {
                        mBtnAddSelf.setBackgroundDrawable(getResources().getDrawable(
                                PbContractDetailUtil.getDeleteSelfBtnResId()));
                    } else {
                        mBtnAddSelf.setBackgroundDrawable(getResources().getDrawable(PbContractDetailUtil.getMoreBtnResId()));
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
     * 跳转到横屏详情页
     */
    private void gotoLandscapeDetail() {
        // Opens the landscape page with the market, code, group flag and current view type;
        // onActivityResult checks request code 1.
        Intent intent = new Intent();
        intent.putExtra("market", mStockData.MarketID);
        intent.putExtra("code", mStockData.ContractID);
        intent.putExtra("groupflag", mStockData.GroupFlag);
        intent.putExtra("viewtype", mViewType);
        intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent, 1);
    }

    // 展示底部浮动菜单
    private void showBottomMenu(View v) {
        // Builds the menu on first use, then places its top-left corner at the button's x and at
        // the button's y minus the menu height, so the menu appears above the button.
        if (mBottomMenuWindow == null) {
            mBottomMenuWindow = new PbDetailBottomMenuWindow(mActivity, mBottomMenuItems);
            mBottomMenuWindow.setMenuClickCallback(this);
        }
        mBottomMenuWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int offsetX = location[0];
        v.getLocationOnScreen(location);
        int offsetY = location[1] - mBottomMenuWindow.getHeight();
        mBottomMenuWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    /**
     * Closes the menu first; id 100 removes the contract from the self-stock list, using the same
     * lookup as the button path.
     */
    @Override
    public void onBottomMenuItemClick(int id) {
        if (mBottomMenuWindow != null && mBottomMenuWindow.isShowing()) {
            mBottomMenuWindow.dismiss();
        }
        switch (id) {
            case 100: {
                // 删除自选股
                int index = -1;
                int num = PbSelfStockManager.getInstance().getSelfStockNum();
                for (int i = 0; i < num; i++) {
                    if (mStockData.ContractID.equals(PbSelfStockManager.getInstance().getSelfStockByIndex(i).ContractID)
                            && mStockData.MarketID == PbSelfStockManager.getInstance().getSelfStockByIndex(i).MarketID) {
                        index = i;
                        break;
                    }
                }
                PbCodeInfo info = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                int iSuccess = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3", info);
                if (iSuccess >= 0) {
                    mIsSelfStock = false;
                    mBtnAddSelf.setBackgroundDrawable(getResources().getDrawable(PbContractDetailUtil.getAddSelfBtnResId()));
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
    }

    // 分钟K线周期选择弹窗
    private void showMoreKLinePopWindow(View v) {
        // A new pop window and adapter listing mMinuteNames are made on every click; the choice
        // comes back through mPopWindowCallBack.
        mMoreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, v, false);
        mKLinePopWindowAdapter = new PbKLinePopWindowAdapter(mActivity, mMinuteNames);
        mMoreKLinePopWindow.setContent(mKLinePopWindowAdapter);
        mMoreKLinePopWindow.setPopWindowCallback(mPopWindowCallBack);
    }

    /**
     * Handles the trend, five-day, day, week and month tabs. Each one resets the minute button's
     * label and passes isSwitch true only when the other chart view must be flipped in. The trend
     * and five-day views share PbTrendLineView and the K-line types share PbKLineView, and adding
     * a view that already has a parent makes addView throw.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_fenshi) {
            mRbMinuteKLine.setText("分钟");
            if (mViewType != PbViewTools.VIEW_TRENDLINE5) {
                selectChartType(PbViewTools.VIEW_TRENDLINE, true);
            } else {
                selectChartType(PbViewTools.VIEW_TRENDLINE, false);
            }
        } else if (checkedId == R.id.rb_fiveday) {
            mRbMinuteKLine.setText("分钟");
            if (mViewType != PbViewTools.VIEW_TRENDLINE) {
                selectChartType(PbViewTools.VIEW_TRENDLINE5, true);
            } else {
                selectChartType(PbViewTools.VIEW_TRENDLINE5, false);
            }
        } else if (checkedId == R.id.rb_ri_kline) {
            mRbMinuteKLine.setText("分钟");
            if (mViewType != PbViewTools.VIEW_TRENDLINE && mViewType != PbViewTools.VIEW_TRENDLINE5) {
                selectChartType(PbViewTools.VIEW_KLINE_DAY, false);
            } else {
                selectChartType(PbViewTools.VIEW_KLINE_DAY, true);
            }
        } else if (checkedId == R.id.rb_week_kline) {
            mRbMinuteKLine.setText("分钟");
            if (mViewType != PbViewTools.VIEW_TRENDLINE && mViewType != PbViewTools.VIEW_TRENDLINE5) {
                selectChartType(PbViewTools.VIEW_KLINE_WEEK, false);
            } else {
                selectChartType(PbViewTools.VIEW_KLINE_WEEK, true);
            }
        } else if (checkedId == R.id.rb_month_kline) {
            mRbMinuteKLine.setText("分钟");
            if (mViewType != PbViewTools.VIEW_TRENDLINE && mViewType != PbViewTools.VIEW_TRENDLINE5) {
                selectChartType(PbViewTools.VIEW_KLINE_MONTH, false);
            } else {
                selectChartType(PbViewTools.VIEW_KLINE_MONTH, true);
            }
        }
    }

    // 收起头部
    private void collapseHeader() {
        // Collapses the app bar and, if the news area has been scrolled, smoothly scrolls it back
        // to the top.
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(false);
        }
        if (mNewsScrollView != null && mNewsScrollView.getScrollY() != 0) {
            mNewsScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Shows bottom tab id (see mViewSwitcherIndex). Each view-backed tab is created on first use,
     * flipped in when isSwitch is true, hides the F10 WebView, shows the flipper and starts its
     * query. Repeated calls with the current id do nothing, except for the F10 tab, which reloads
     * every time.
     */
    private void switchBottomTab(int id, boolean isSwitch) {
        switch (id) {
            case 0:
                if (mViewSwitcherIndex != id) {
                    mViewSwitcherIndex = id;
                    if (mMxView == null) {
                        mMxView = new PbQhMxView(mActivity, true);
                    }
                    if (isSwitch) {
                        switchFlipperView(id, mMxView);
                    }
                    if (mWebView != null && mWebView.isShown()) {
                        mWebView.setVisibility(View.GONE);
                    }
                    if (!mNewsFlipper.isShown()) {
                        mNewsFlipper.setVisibility(View.VISIBLE);
                    }
                    queryDealData();
                }
                break;
            case 1:
                if (mViewSwitcherIndex != id) {
                    mViewSwitcherIndex = id;
                    if (mPanKouView == null) {
                        mPanKouView = new PbGgPanKouView(mActivity, true);
                    }
                    if (mWebView != null && mWebView.isShown()) {
                        mWebView.setVisibility(View.GONE);
                    }
                    if (!mNewsFlipper.isShown()) {
                        mNewsFlipper.setVisibility(View.VISIBLE);
                    }
                    // The PbGgPanKouView tab is filled from the current record and is not added to
                    // the flipper here.
                    queryDealData();
                    mPanKouView.updateData(mStockData, null, null);
                }
                break;
            case 2:
                if (mViewSwitcherIndex != id) {
                    mViewSwitcherIndex = id;
                    if (mNewsView == null) {
                        mNewsView = new PbQhDetailNewsView(mActivity);
                    }
                    if (isSwitch) {
                        switchFlipperView(id, mNewsView);
                    }
                    if (mWebView != null && mWebView.isShown()) {
                        mWebView.setVisibility(View.GONE);
                    }
                    if (!mNewsFlipper.isShown()) {
                        mNewsFlipper.setVisibility(View.VISIBLE);
                    }
                    // News is fetched on a worker thread; filterNewsByType(0) refilters only if
                    // the last filter used was not 0.
                    requestNews();
                    filterNewsByType(0);
                }
                break;
            case 3: {
                if (mViewSwitcherIndex != id) {
                    mViewSwitcherIndex = id;
                }

                // The F10 tab replaces the flipper with the WebView.
                mNewsFlipper.setVisibility(View.GONE);

                // The WebView is set up only once, with the client, JavaScript, DOM storage and
                // loading without the cache.
                if (mWebView == null) {
                    mWebView = (WebView) mView.findViewById(R.id.webView_f10);
                    if (mWebViewClient == null) {
                        mWebViewClient = new WebViewCliented();
                    }
                    if (!(mWebView instanceof WebView)) {
                        mWebView.setWebViewClient(mWebViewClient);
                    } else {
                        WebViewInstrumentation.setsetWebViewClient((WebView) mWebView, mWebViewClient);
                    }
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                mWebView.setVisibility(View.VISIBLE);

                if (mNewsFlipper.isShown()) {
                    mNewsFlipper.setVisibility(View.GONE);
                }

                String code = mStockData.ContractID;
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                String codeNum;
                // The page name uses at most the first four characters: a contract ID of ABCDEF
                // gives ABCD.
                if (code.length() > 4) {
                    codeNum = code.substring(0, 4);// 获取合约的前4位字符
                } else {
                    codeNum = code;
                }

                String mUrl = FTENURL + mStockData.MarketCode + "/" + codeNum + ".html";

                mWebView.loadUrl(mUrl);
                break;
            }
            case 4:
                if (mViewSwitcherIndex != id) {
                    mViewSwitcherIndex = id;

                    if (mLzCCView == null) {
                        mLzCCView = new PbLzCCView(mActivity);
                    }
                    if (isSwitch) {
                        switchFlipperView(id, mLzCCView);
                    }
                    if (mWebView != null && mWebView.isShown()) {
                        mWebView.setVisibility(View.GONE);
                    }
                    if (!mNewsFlipper.isShown()) {
                        mNewsFlipper.setVisibility(View.VISIBLE);
                    }

                    // The ranking view first shows the list held now; the reply replaces it
                    // through mHandler.
                    queryRiseRank();
                    mLzCCView.updateData(mTopRankDataArray);
                }
                break;
            case 5:
                if (mViewSwitcherIndex != id) {
                    mViewSwitcherIndex = id;
                    if (mLdCCView == null) {
                        mLdCCView = new PbLdCCView(mActivity);
                    }
                    if (isSwitch) {
                        switchFlipperView(id, mLdCCView);
                    }
                    if (mWebView != null && mWebView.isShown()) {
                        mWebView.setVisibility(View.GONE);
                    }
                    if (!mNewsFlipper.isShown()) {
                        mNewsFlipper.setVisibility(View.VISIBLE);
                    }

                    queryFallRank();
                    mLdCCView.updateData(mTopRankDataArray);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies theme colors everywhere: the fixed views, the header, the host activity, the
     * ranking lists, the news, both charts, the bottom buttons (rebuilt by initBottomButtons), the
     * share button and the drawer menu.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        setFragmentData();
        ((PbMarketDetailActivity) mActivity).updateViewColors();
        if (mLzCCView != null) {
            mLzCCView.notifyDataSet();
        }
        if (mLdCCView != null) {
            mLdCCView.notifyDataSet();
        }

        if (mNewsView != null) {
            mNewsView.initViewColors();
            mNewsView.notifyDataSetChanged();
        }

        if (mTrendLineView != null) {
            mTrendLineView.initViewColors();
            mTrendLineView.updateAllView();
        }
        if (mKLineView != null) {
            mKLineView.onThemeChanged();
        }

        initBottomButtons();

        ((PbShareButton) mView.findViewById(R.id.ind_detail_qhxh_buttom_relayout).findViewById(R.id.btn_share)).setDefaultBackground();

        if (mMenuViewHolder != null) {
            mMenuViewHolder.onThemeChanged();
        }
    }

    /**
     * The same one-child swap as switchChartView, but for the bottom flipper; mBottomViewIndex
     * records which tab's view is showing.
     */
    private void switchFlipperView(int id, View view) {
        if (id == mBottomViewIndex) {
            return;
        }
        mNewsFlipper.addView(view);
        mBottomViewIndex = id;
        mNewsFlipper.showNext();
        mNewsFlipper.removeViewAt(0);
    }

    // 分时数据转成1分钟K线补到K线末尾
    private void appendTrendTo1MinKLine() {
        // Appends today's points one for one as one-minute bars after the history in
        // mKLineDataArray and counts them in mMinuteBarCount. Nothing is added when the history
        // already reaches today's first point.
        int trendSize = mLatestTrendArray.size();
        if (trendSize > 0) {
            int kLineSize = mKLineDataArray.size();
            if (kLineSize > 0) {
                PbTrendRecord firstTrend = mLatestTrendArray.get(0);
                PbKLineRecord lastKLine = mKLineDataArray.get(kLineSize - 1);
                // Example: the first trend point has time 905 and the last bar has the same date
                // with time 90500. Since 90500 >= 905 * 100, the history already covers today and
                // nothing is appended.
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            // Index 0 is skipped because the handler has already merged it into index 1.
            mMinuteBarCount = 0;
            for (int i = 1; i < trendSize; i++) {
                PbTrendRecord trend = mLatestTrendArray.get(i);
                PbKLineRecord kLine = new PbKLineRecord();
                kLine.open = trend.open;
                kLine.date = trend.date;
                kLine.time = trend.time * 100;
                kLine.high = trend.high;
                kLine.low = trend.low;
                kLine.close = trend.now;
                kLine.ccl = trend.ccl;
                kLine.volume = (long) trend.volume;
                kLine.amount = (long) trend.amount;
                // A point with no low price makes no bar, and when the list already holds 1200
                // bars the oldest is dropped first.
                if (kLine.low > 0) {
                    if (mKLineDataArray.size() >= 1200) {
                        mKLineDataArray.remove(0);
                    }
                    mKLineDataArray.add(kLine);
                    mMinuteBarCount++;
                }
            }
        }
    }

    // 分时数据按5分钟合并补到K线末尾
    private void appendTrendTo5MinKLine() {
        // The same coverage check as appendTrendTo1MinKLine, followed by grouping the points five
        // at a time onto the history.
        int trendSize = mLatestTrendArray.size();
        if (trendSize > 0) {
            int kLineSize = mKLineDataArray.size();
            if (kLineSize > 0) {
                PbTrendRecord firstTrend = mLatestTrendArray.get(0);
                PbKLineRecord lastKLine = mKLineDataArray.get(kLineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            groupTrendToKLine(mKLineDataArray, 5);
        }
    }

    // 分时数据按60分钟合并补到K线末尾
    private void appendTrendTo60MinKLine() {
        // As for five minutes, but with sixty points per bar.
        int trendSize = mLatestTrendArray.size();
        if (trendSize > 0) {
            int kLineSize = mKLineDataArray.size();
            if (kLineSize > 0) {
                PbTrendRecord firstTrend = mLatestTrendArray.get(0);
                PbKLineRecord lastKLine = mKLineDataArray.get(kLineSize - 1);
                if (lastKLine.date > firstTrend.date) {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                    return;
                }
            }
            groupTrendToKLine(mKLineDataArray, 60);
        }
    }

    // 分时数据按period分钟合并，结果放入临时分钟K线
    private void buildMinuteKLineFromTrend(int period) {
        // Clears the temporary list and fills it with bars of period points each from today's
        // trend; mergeMinuteKLine later decides whether to append them.
        int trendSize = mLatestTrendArray.size();
        mMinuteKLineArray.clear();
        if (trendSize > 0) {
            groupTrendToKLine(mMinuteKLineArray, period);
        }
    }

    // 从第二个分时点起每period个点合并为一根K线，不足period的尾部也合成一根
    private void groupTrendToKLine(ArrayList<PbKLineRecord> target, int period) {
        // Groups today's points, starting at index 1, into bars of period points and appends them
        // to target, resetting and counting mMinuteBarCount. Example: 242 points with period 5
        // give lastIndex 241, 48 full bars covering indexes 1 to 240, and a remainder of 1 that
        // makes a 49th bar from index 241 alone.
        int lastIndex = mLatestTrendArray.size() - 1;
        int groupCount = lastIndex / period;
        int remainder = lastIndex % period;
        mMinuteBarCount = 0;
        for (int group = 0; group < groupCount; group++) {
            int start = group * period + 1;
            int end = group * period + period;
            PbTrendRecord startTrend = mLatestTrendArray.get(start);
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.open = startTrend.open;
            // A full bar takes the date and time of its last point, with the time multiplied by
            // 100 to match K-line times.
            kLine.date = mLatestTrendArray.get(end).date;
            kLine.time = mLatestTrendArray.get(end).time * 100;
            // Open, high, low, close and the totals start from the first point and are widened by
            // the rest. Close and ccl change only on positive values, and a zero low is replaced
            // by the first positive low.
            kLine.high = startTrend.high;
            kLine.close = startTrend.now;
            kLine.ccl = startTrend.ccl;
            kLine.volume = (long) startTrend.volume;
            kLine.amount = (long) startTrend.amount;
            kLine.low = startTrend.low;
            for (int j = 1; j < period; j++) {
                PbTrendRecord trend = mLatestTrendArray.get(start + j);
                if (trend.now > 0) {
                    kLine.close = trend.now;
                }
                if (trend.ccl > 0.0) {
                    kLine.ccl = trend.ccl;
                }
                kLine.volume += (long) trend.volume;
                kLine.amount += (long) trend.amount;
                kLine.high = Math.max(kLine.high, trend.high);
                if (trend.low > 0) {
                    if (kLine.low == 0) {
                        kLine.low = trend.low;
                    } else {
                        kLine.low = Math.min(kLine.low, trend.low);
                    }
                }
            }
            // A bar whose low is still zero is dropped; before an add, a full 1200-bar list loses
            // its oldest bar.
            if (kLine.low > 0) {
                if (target.size() >= 1200) {
                    target.remove(0);
                }
                target.add(kLine);
                mMinuteBarCount++;
            }
        }
        // The partial last bar is stamped with the end of a full period: with 48 full bars of 5
        // that is PointToTime(49 * 5 = 245) times 100. Without a record it uses the last point's
        // time instead.
        if (remainder > 0) {
            int start = groupCount * period + 1;
            PbTrendRecord startTrend = mLatestTrendArray.get(start);
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.open = startTrend.open;
            kLine.date = mLatestTrendArray.get(lastIndex).date;
            if (mStockData != null) {
                kLine.time = PbKDateTools.PointToTime((groupCount + 1) * period, mStockData) * 100;
            } else {
                kLine.time = mLatestTrendArray.get(lastIndex).time * 100;
            }
            kLine.close = startTrend.now;
            kLine.ccl = startTrend.ccl;
            kLine.high = startTrend.high;
            if (startTrend.low > 0) {
                kLine.low = startTrend.low;
            }
            kLine.volume = (long) startTrend.volume;
            kLine.amount = (long) startTrend.amount;
            for (int j = 1; j < remainder; j++) {
                PbTrendRecord trend = mLatestTrendArray.get(start + j);
                if (trend.now > 0) {
                    kLine.close = trend.now;
                }
                if (trend.ccl > 0.0) {
                    kLine.ccl = trend.ccl;
                }
                kLine.high = Math.max(kLine.high, trend.high);
                if (kLine.low == 0) {
                    kLine.low = trend.low;
                } else {
                    kLine.low = Math.min(kLine.low, trend.low);
                }
                kLine.volume = (long) (kLine.volume + trend.volume);
                kLine.amount = (long) (kLine.amount + trend.amount);
            }
            if (kLine.low > 0) {
                if (target.size() >= 1200) {
                    target.remove(0);
                }
                target.add(kLine);
                mMinuteBarCount++;
            }
        }
    }

    // 把基础分钟K线按周期合并，再补上分时生成的分钟K线
    private void mergeMinuteKLine(int cycle) {
        // Rebuilds mKLineMinArray by grouping base history bars of the same trade day, at most
        // maxMerge at a time. It then appends the trend-built bars from mMinuteKLineArray, unless
        // the merged history already reaches today's first point.
        int kLineSize = mKLineDataArray.size();
        mKLineMinArray.clear();
        if (kLineSize > 0) {
            // maxMerge is how many base bars form one bar for each cycle: 8 takes three one-minute
            // bars, 6 three five-minute bars, 12 two five-minute bars, 9 keeps the default of six
            // five-minute bars, 11 two sixty-minute bars and 10 four.
            int maxMerge = 6;
            if (cycle == 10) {
                maxMerge = 4;
            } else if (cycle == 8) {
                maxMerge = 3;
            } else if (cycle == 12) {
                maxMerge = 2;
            } else if (cycle == 6) {
                maxMerge = 3;
            } else if (cycle == 11) {
                maxMerge = 2;
            }
            // The running bar starts as a copy of the first base bar with its totals set to zero,
            // because the first pass of the loop adds that bar's totals again.
            PbKLineRecord merged = new PbKLineRecord();
            merged.Copy(mKLineDataArray.get(0));
            merged.volume = 0L;
            merged.amount = 0L;
            merged.volSell = 0.0;
            int mergedCount = 0;
            for (int i = 0; i < kLineSize; i++) {
                PbKLineRecord kLine = mKLineDataArray.get(i);
                // Example with maxMerge 3 and bars a, b, c, d on one day: a, b and c accumulate to
                // a count of 3, d fails the count test, so a to c is stored and d starts the next
                // bar with a count of 1; since d is the last bar, it is then stored too.
                if (PbKDateTools.same_trade_day(merged, kLine, mStockData) && mergedCount < maxMerge) {
                    mergedCount++;
                    merged.date = kLine.date;
                    merged.time = kLine.time;
                    merged.close = kLine.close;
                    merged.high = Math.max(merged.high, kLine.high);
                    merged.clearPrice = kLine.clearPrice;
                    merged.ccl = kLine.ccl;
                    merged.low = Math.min(merged.low, kLine.low);
                    merged.volume += kLine.volume;
                    merged.volSell += kLine.volSell;
                    merged.amount += kLine.amount;
                    merged.raiseNum = kLine.raiseNum;
                    merged.fallNum = kLine.fallNum;
                } else {
                    mKLineMinArray.add(merged);
                    merged = kLine;
                    mergedCount = 1;
                }
                // The running bar is stored after the last base bar, whichever branch ran.
                if (i >= kLineSize - 1) {
                    mKLineMinArray.add(merged);
                }
            }
        }
        int minSize = mKLineMinArray.size();
        if (minSize > 0) {
            // Without trend points there is nothing to compare against and nothing to append.
            if (mLatestTrendArray == null || mLatestTrendArray.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrend = mLatestTrendArray.get(0);
            PbKLineRecord lastKLine = mKLineMinArray.get(minSize - 1);
            if (lastKLine.date > firstTrend.date) {
                return;
            }
            if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100) {
                return;
            }
        }
        // Trend bars are appended under the same 1200-bar limit, dropping the oldest first.
        for (int i = 0; i < mMinuteKLineArray.size(); i++) {
            if (mKLineMinArray.size() >= 1200) {
                mKLineMinArray.remove(0);
            }
            mKLineMinArray.add(mMinuteKLineArray.get(i));
        }
    }

    /**
     * Folds a push into the day bars. A record with neither a last price nor an open price is
     * ignored. If the last bar's date is later than the trade date nothing changes; if it is
     * equal, that bar takes the day's cumulative volume, amount and open interest, any non-zero
     * high and low, and the last price as its close. A newer trade date appends a new bar,
     * dropping the oldest once 1200 are held.
     */
    public void setOptionDataForKLine(PbStockRecord record, boolean isUpdate, ArrayList<PbKLineRecord> kLineList) {
        if (isUpdate) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = kLineList.size();
            if (size != 0) {
                int lastIndex = size - 1;
                if (record.HQRecord.nTradeDate <= kLineList.get(lastIndex).date) {
                    if (record.HQRecord.nTradeDate == kLineList.get(lastIndex).date) {
                        PbKLineRecord lastKLine = kLineList.get(lastIndex);
                        lastKLine.volume = (long) record.HQRecord.volume;
                        lastKLine.amount = (long) record.HQRecord.amount;
                        lastKLine.ccl = record.HQRecord.dOpenInterest;
                        if (record.HQRecord.nHighPrice != 0) {
                            lastKLine.high = record.HQRecord.nHighPrice;
                        }
                        if (record.HQRecord.nLowPrice != 0) {
                            lastKLine.low = record.HQRecord.nLowPrice;
                        }
                        lastKLine.close = record.HQRecord.nLastPrice;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineList.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = record.HQRecord.nTradeDate;
            kLine.volume = (long) record.HQRecord.volume;
            kLine.amount = (long) record.HQRecord.amount;
            kLine.high = record.HQRecord.nHighPrice;
            kLine.low = record.HQRecord.nLowPrice;
            kLine.open = record.HQRecord.nOpenPrice;
            kLine.close = record.HQRecord.nLastPrice;
            kLine.ccl = record.HQRecord.dOpenInterest;
            kLineList.add(kLine);
        }
    }

    // 由日K计算周K
    private void buildWeekKLine() {
        // Rebuilds mKLineWeekArray from the day bars. A week record opens on the first day of each
        // new week and tracks the running high and low. It is stored with the date and close of
        // its last day: a Friday, the last day before a day in another week, or the last day in
        // the list.
        int size = mKLineDataArray.size();
        mKLineWeekArray.clear();
        PbKLineRecord week = null;
        for (int i = 0; i < size; i++) {
            PbKLineRecord day = mKLineDataArray.get(i);
            // With exactly 1200 day bars, the days in the first bar's week are skipped, so
            // aggregation starts from the first day of the following week; both i and day end up
            // on that day.
            if (i == 0 && size == 1200) {
                PbKLineRecord next = mKLineDataArray.get(i + 1);
                while (PbKDateTools.same_week(day.date, next.date) && i < size - 1) {
                    int nextIndex = i + 1;
                    day = mKLineDataArray.get(i);
                    next = mKLineDataArray.get(nextIndex);
                    i = nextIndex;
                }
                day = next;
            }
            if (week == null || !PbKDateTools.same_week(day.date, week.date)) {
                week = new PbKLineRecord();
                week.open = day.open;
                week.date = day.date;
                week.high = day.high;
                week.low = day.low;
                week.close = day.close;
                week.volume = day.volume;
                week.amount = day.amount;
            }
            // A Friday closes the week; when this same Friday opened the week record, its fields
            // are reset to that day.
            if (PbKDateTools.lon_weekday(day.date) == 5) {
                if (PbKDateTools.lon_weekday(week.date) == 5) {
                    week.open = day.open;
                    week.date = day.date;
                    week.high = day.high;
                    week.low = day.low;
                    week.volume = day.volume;
                    week.amount = day.amount;
                    week.close = day.close;
                    mKLineWeekArray.add(week);
                } else {
                    week.volume += day.volume;
                    week.amount += day.amount;
                    week.date = day.date;
                    week.close = day.close;
                    if (week.high < day.high) {
                        week.high = day.high;
                    }
                    if (week.low > day.low) {
                        week.low = day.low;
                    }
                    mKLineWeekArray.add(week);
                }
            } else {
                // Volume and amount are added only when the previous day is in the same week, so a
                // day that has just opened the record is not counted twice.
                if (i != 0) {
                    PbKLineRecord previous = mKLineDataArray.get(i - 1);
                    if (PbKDateTools.same_week(day.date, previous.date)) {
                        week.volume += day.volume;
                        week.amount += day.amount;
                    }
                }
                if (week.high < day.high) {
                    week.high = day.high;
                }
                if (week.low > day.low) {
                    week.low = day.low;
                }
                if (i < size - 1) {
                    PbKLineRecord next = mKLineDataArray.get(i + 1);
                    if (!PbKDateTools.same_week(day.date, next.date)) {
                        week.date = day.date;
                        week.close = day.close;
                        mKLineWeekArray.add(week);
                    }
                } else {
                    week.date = day.date;
                    week.close = day.close;
                    mKLineWeekArray.add(week);
                }
            }
        }
    }

    /**
     * Folds a push into the week bars. When the trade date is in the last bar's week and not
     * earlier than it, the last bar adds the single trade's volume and amount (only if
     * bPriceOrVolumeUpdated is set, which is then cleared), widens its high and low, and takes the
     * close and date. Otherwise a date that is earlier or in the same week returns unchanged, and
     * a later week appends a bar built from the day's cumulative values, dropping the oldest at
     * 1200.
     */
    public void setOptionDataForWeekKLine(PbStockRecord record, boolean isUpdate, ArrayList<PbKLineRecord> kLineList) {
        if (isUpdate) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = kLineList.size();
            if (size != 0) {
                int lastIndex = size - 1;
                if (record.HQRecord.nTradeDate <= kLineList.get(lastIndex).date
                        || PbKDateTools.same_week(record.HQRecord.nTradeDate, kLineList.get(lastIndex).date)) {
                    if (record.HQRecord.nTradeDate >= kLineList.get(lastIndex).date
                            && PbKDateTools.same_week(record.HQRecord.nTradeDate, kLineList.get(lastIndex).date)) {
                        PbKLineRecord lastKLine = kLineList.get(lastIndex);
                        // Volume and amount add the current trade per push.
                        if (record.HQRecord.bPriceOrVolumeUpdated) {
                            lastKLine.volume += (long) record.HQRecord.currentCJ;
                            // Example: 5 lots at an average of 3200 add 5 to volume and 16000 to
                            // amount.
                            lastKLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                            // Clearing the flag consumes this trade, so the same record is not
                            // added again; the minute builders check the same flag.
                            record.HQRecord.bPriceOrVolumeUpdated = false;
                        }
                        lastKLine.ccl = record.HQRecord.dOpenInterest;
                        if (lastKLine.high < record.HQRecord.nHighPrice) {
                            lastKLine.high = record.HQRecord.nHighPrice;
                        }
                        if (lastKLine.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0) {
                            lastKLine.low = record.HQRecord.nLowPrice;
                        }
                        lastKLine.close = record.HQRecord.nLastPrice;
                        lastKLine.date = record.HQRecord.nTradeDate;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineList.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = record.HQRecord.nTradeDate;
            kLine.volume = (long) record.HQRecord.volume;
            kLine.amount = (long) record.HQRecord.amount;
            kLine.high = record.HQRecord.nHighPrice;
            kLine.low = record.HQRecord.nLowPrice;
            kLine.open = record.HQRecord.nOpenPrice;
            kLine.close = record.HQRecord.nLastPrice;
            kLine.ccl = record.HQRecord.dOpenInterest;
            kLineList.add(kLine);
        }
    }

    // 由日K计算月K
    private void buildMonthKLine() {
        // Rebuilds mKLineMonthArray from the day bars in the same way as buildWeekKLine, using
        // same_month. A month is closed on its last calendar day, on the last day before the month
        // number changes, or at the end of the list.
        int size = mKLineDataArray.size();
        mKLineMonthArray.clear();
        PbKLineRecord month = null;
        for (int i = 0; i < size; i++) {
            PbKLineRecord day = mKLineDataArray.get(i);
            // As in buildWeekKLine, a full 1200-bar list skips the days in the first bar's month.
            if (i == 0 && size == 1200) {
                PbKLineRecord next = mKLineDataArray.get(i + 1);
                while (PbKDateTools.same_month(day.date, next.date) && i < size - 1) {
                    int nextIndex = i + 1;
                    day = mKLineDataArray.get(i);
                    next = mKLineDataArray.get(nextIndex);
                    i = nextIndex;
                }
                day = next;
            }
            if (month == null || !PbKDateTools.same_month(day.date, month.date)) {
                month = new PbKLineRecord();
                month.open = day.open;
                month.date = day.date;
                month.high = day.high;
                month.low = day.low;
                month.close = day.close;
                month.volume = day.volume;
                month.amount = day.amount;
            }
            int date = day.date;
            int mm = PbKDateTools.getMM(date);
            if (PbKDateTools.getDD(date) == PbKDateTools.lastday_of_month(date)) {
                if (month.date == day.date) {
                    mKLineMonthArray.add(month);
                } else {
                    month.volume += day.volume;
                    month.amount += day.amount;
                    month.date = day.date;
                    month.close = day.close;
                    if (month.high < day.high) {
                        month.high = day.high;
                    }
                    if (month.low > day.low) {
                        month.low = day.low;
                    }
                    mKLineMonthArray.add(month);
                }
            } else {
                if (i != 0 && PbKDateTools.getMM(mKLineDataArray.get(i - 1).date) == mm) {
                    month.volume += day.volume;
                    month.amount += day.amount;
                }
                if (month.high < day.high) {
                    month.high = day.high;
                }
                if (month.low > day.low) {
                    month.low = day.low;
                }
                if (i < size - 1) {
                    if (PbKDateTools.getMM(mKLineDataArray.get(i + 1).date) != mm) {
                        month.date = day.date;
                        month.close = day.close;
                        mKLineMonthArray.add(month);
                    } else {
                        month.volume += day.volume;
                        month.amount += day.amount;
                    }
                } else {
                    month.date = day.date;
                    month.close = day.close;
                    mKLineMonthArray.add(month);
                }
            }
        }
    }

    /**
     * The same rules as setOptionDataForWeekKLine, with the month in place of the week.
     */
    public void setOptionDataForMonthKLine(PbStockRecord record, boolean isUpdate, ArrayList<PbKLineRecord> kLineList) {
        if (isUpdate) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            int size = kLineList.size();
            if (size != 0) {
                int lastIndex = size - 1;
                if (record.HQRecord.nTradeDate <= kLineList.get(lastIndex).date
                        || PbKDateTools.same_month(record.HQRecord.nTradeDate, kLineList.get(lastIndex).date)) {
                    if (record.HQRecord.nTradeDate >= kLineList.get(lastIndex).date
                            && PbKDateTools.same_month(record.HQRecord.nTradeDate, kLineList.get(lastIndex).date)) {
                        PbKLineRecord lastKLine = kLineList.get(lastIndex);
                        if (record.HQRecord.bPriceOrVolumeUpdated) {
                            lastKLine.volume += (long) record.HQRecord.currentCJ;
                            lastKLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                            record.HQRecord.bPriceOrVolumeUpdated = false;
                        }
                        lastKLine.ccl = record.HQRecord.dOpenInterest;
                        if (lastKLine.high < record.HQRecord.nHighPrice) {
                            lastKLine.high = record.HQRecord.nHighPrice;
                        }
                        if (lastKLine.low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0) {
                            lastKLine.low = record.HQRecord.nLowPrice;
                        }
                        lastKLine.close = record.HQRecord.nLastPrice;
                        lastKLine.date = record.HQRecord.nTradeDate;
                    }
                    return;
                }
            }
            if (size >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineList.remove(0);
            }
            PbKLineRecord kLine = new PbKLineRecord();
            kLine.date = record.HQRecord.nTradeDate;
            kLine.volume = (long) record.HQRecord.volume;
            kLine.amount = (long) record.HQRecord.amount;
            kLine.high = record.HQRecord.nHighPrice;
            kLine.low = record.HQRecord.nLowPrice;
            kLine.open = record.HQRecord.nOpenPrice;
            kLine.close = record.HQRecord.nLastPrice;
            kLine.ccl = record.HQRecord.dOpenInterest;
            kLineList.add(kLine);
        }
    }

    /**
     * Folds a push into the merged minute bars (3 to 240 minutes). Only a trade that set
     * bPriceOrVolumeUpdated is used, and only during trade time; the flag is cleared first, so a
     * push outside trade time is consumed too. The update time becomes a minute point and then a
     * bar index for the view's cycle, and updateMinuteBars makes the change.
     */
    public void setOptionDataForMinKLine(PbStockRecord record, boolean isUpdate, ArrayList<PbKLineRecord> kLineList) {
        if (isUpdate) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            if (record.HQRecord == null || !record.HQRecord.bPriceOrVolumeUpdated) {
                return;
            }
            record.HQRecord.bPriceOrVolumeUpdated = false;
            if (!PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record)) {
                return;
            }
            int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
            int size = kLineList.size();
            int cycle = getKLineViewCycle();
            int period = 3;
            int barIndex;
            // barIndex is the 0-based bar that holds the point, rounding up: for cycle 12 (period
            // 10), point 23 gives 2 + 1 - 1 = 2, the third bar, and point 20 gives 2 + 0 - 1 = 1.
            if (cycle == 8) {
                barIndex = point / 3 + (point % 3 == 0 ? 0 : 1) - 1;
            } else if (cycle == 12) {
                barIndex = point / 10 + (point % 10 == 0 ? 0 : 1) - 1;
                period = 10;
            } else if (cycle == 6) {
                barIndex = point / 15 + (point % 15 == 0 ? 0 : 1) - 1;
                period = 15;
            } else if (cycle == 9) {
                barIndex = point / 30 + (point % 30 == 0 ? 0 : 1) - 1;
                period = 30;
            } else if (cycle == 10) {
                barIndex = point / 240 + (point % 240 == 0 ? 0 : 1) - 1;
                period = 240;
            } else if (cycle == 11) {
                barIndex = point / 120 + (point % 120 == 0 ? 0 : 1) - 1;
                period = 120;
            } else {
                // An unknown cycle maps every point to bar 0 with period 3.
                barIndex = 0;
            }
            updateMinuteBars(record, kLineList, size, barIndex, period);
        }
    }

    /**
     * Like setOptionDataForMinKLine, but for the base minute views: cycle 7 uses period 1, cycle 4
     * period 5 and cycle 5 period 60.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord record, boolean isUpdate, ArrayList<PbKLineRecord> kLineList) {
        if (isUpdate) {
            if (record == null || record.HQRecord.nLastPrice == 0 && record.HQRecord.nOpenPrice == 0) {
                return;
            }
            if (record.HQRecord == null || !record.HQRecord.bPriceOrVolumeUpdated) {
                return;
            }
            record.HQRecord.bPriceOrVolumeUpdated = false;
            if (!PbKDateTools.IsInTradeTime(record.HQRecord.nUpdateTime / 100000, record)) {
                return;
            }
            int point = PbKDateTools.TimeToPoint(record.HQRecord.nUpdateTime / 1000, record);
            int size = kLineList.size();
            int cycle = getKLineViewCycle();
            int period = 60;
            int barIndex;
            if (cycle == 7) {
                // At one minute each point is its own bar: point 31 is bar 30.
                barIndex = point / 1 - 1;
                period = 1;
            } else if (cycle == 4) {
                barIndex = point / 5 + (point % 5 == 0 ? 0 : 1) - 1;
                period = 5;
            } else if (cycle == 5) {
                barIndex = point / 60 + (point % 60 == 0 ? 0 : 1) - 1;
            } else {
                barIndex = 0;
                period = 1;
            }
            updateMinuteBars(record, kLineList, size, barIndex, period);
        }
    }

    // 用推送行情更新最后一根分钟K线，或补齐到当前的K线
    private void updateMinuteBars(PbStockRecord record, ArrayList<PbKLineRecord> kLineList, int size, int barIndex, int period) {
        // mMinuteBarCount counts the bars added since the last rebuild from trend points, so
        // barIndex mMinuteBarCount - 1 is the last of them. A push for that bar adds its trade to
        // it, a push for an earlier bar is ignored, and a push for a later bar appends bars up to
        // it.
        if (barIndex <= mMinuteBarCount - 1 && size > 0) {
            if (barIndex == mMinuteBarCount - 1 && size > 0) {
                PbKLineRecord lastKLine = kLineList.get(size - 1);
                // Volume adds the single trade and amount adds the average price times that trade;
                // high, low and close follow the last price.
                lastKLine.volume += (long) record.HQRecord.currentCJ;
                lastKLine.amount += (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                if (lastKLine.high < record.HQRecord.nLastPrice) {
                    lastKLine.high = record.HQRecord.nLastPrice;
                }
                if (lastKLine.low > record.HQRecord.nLastPrice) {
                    lastKLine.low = record.HQRecord.nLastPrice;
                }
                lastKLine.close = record.HQRecord.nLastPrice;
                lastKLine.ccl = record.HQRecord.dOpenInterest;
            }
        } else {
            // Example: with 10 bars held and barIndex 12, bars 10 and 11 are added flat with no
            // volume, then bar 12 opens at the last price, leaving the count at 13.
            for (int bar = mMinuteBarCount; bar <= barIndex; bar++) {
                if (bar == barIndex) {
                    PbKLineRecord kLine = new PbKLineRecord();
                    kLine.date = record.HQRecord.nUpdateDate;
                    kLine.volume = (long) record.HQRecord.currentCJ;
                    kLine.amount = (long) (record.HQRecord.currentCJAveragePrice * record.HQRecord.currentCJ);
                    kLine.high = record.HQRecord.nLastPrice;
                    kLine.low = record.HQRecord.nLastPrice;
                    kLine.open = record.HQRecord.nLastPrice;
                    kLine.close = record.HQRecord.nLastPrice;
                    // Each bar is stamped with the end of its period: PointToTime((barIndex + 1) *
                    // period), times 100.
                    kLine.time = PbKDateTools.PointToTime((barIndex + 1) * period, record) * 100;
                    kLine.ccl = record.HQRecord.dOpenInterest;
                    if (kLineList.size() >= 1200) {
                        kLineList.remove(0);
                    }
                    kLineList.add(kLine);
                    mMinuteBarCount++;
                } else if (kLineList.size() > 0) {
                    // 没有成交的分钟用上一根K线的开盘价补齐
                    PbKLineRecord lastKLine = kLineList.get(kLineList.size() - 1);
                    PbKLineRecord kLine = new PbKLineRecord();
                    kLine.date = lastKLine.date;
                    kLine.volume = 0L;
                    kLine.amount = 0L;
                    kLine.high = lastKLine.open;
                    kLine.low = lastKLine.open;
                    kLine.open = lastKLine.open;
                    kLine.close = lastKLine.open;
                    // Each filler bar gets its own end time from its bar number and keeps the
                    // previous open interest.
                    kLine.time = PbKDateTools.PointToTime((bar + 1) * period, record) * 100;
                    kLine.ccl = lastKLine.ccl;
                    if (kLineList.size() >= 1200) {
                        kLineList.remove(0);
                    }
                    kLineList.add(kLine);
                    mMinuteBarCount++;
                }
            }
        }
    }

    /**
     * The chart's cycle id, or 1 (the day cycle) when no K-line view exists yet.
     */
    public int getKLineViewCycle() {
        if (mKLineView != null) {
            return mKLineView.GetCycle();
        }
        return 1;
    }

    /**
     * Whether the K-line view's pop-up info is showing; false when there is no K-line view.
     */
    public boolean getKLineViewPopFlag() {
        if (mKLineView != null) {
            return mKLineView.mPopinfoFlag;
        }
        return false;
    }

    /**
     * Empties the K-line lists held by PbGlobalData and redraws, unless the chart currently
     * recorded is the one-day trend; selectChartType calls it before changing mViewType.
     */
    public void clearDetailScreen() {
        if (mViewType != PbViewTools.VIEW_TRENDLINE) {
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
     * Clears the ticks and news for a new contract, fetches the news again when the news view
     * exists, and reloads the F10 page, built as in switchBottomTab, when the WebView exists.
     */
    public void resetBottomViewsData() {
        if (mDealDataArray != null) {
            mDealDataArray.clear();
        }
        if (mCJListData != null) {
            mCJListData.clear();
        }
        mNewsList.clear();
        if (mNewsView != null) {
            mNewsView.updateData(mNewsList);
            requestNews();
            filterNewsByType(0);
        }
        if (mWebView != null) {
            String code = mStockData.ContractID;
            String codeNum = code.length() > 4 ? code.substring(0, 4) : code;
            mWebView.loadUrl(FTENURL + mStockData.MarketCode + "/" + codeNum + ".html");
        }
    }

    /**
     * Folds a push into today's trend. A time equal to the last point's adds the trade volume to
     * that point and updates its price; a later time appends a new point unless more than 1500 are
     * held. An earlier time is ignored.
     */
    public void setOptionDataForTLine(PbStockRecord record, boolean isUpdate) {
        if (isUpdate) {
            PbTrendRecord trend = new PbTrendRecord();
            trend.time = record.HQRecord.nUpdateTime / 100000;
            trend.volume = record.HQRecord.currentCJ;
            trend.now = record.HQRecord.nLastPrice;
            trend.date = record.HQRecord.nTradeDate;
            trend.average = record.HQRecord.nAveragePrice;
            int size = mTrendDataArray.size();
            if (size == 0 || trend.time >= mTrendDataArray.get(mTrendDataArray.size() - 1).time) {
                if (size != 0 && trend.time <= mTrendDataArray.get(mTrendDataArray.size() - 1).time) {
                    PbTrendRecord lastTrend = mTrendDataArray.get(mTrendDataArray.size() - 1);
                    lastTrend.volume += trend.volume;
                    lastTrend.time = trend.time;
                    lastTrend.now = trend.now;
                } else {
                    if (size > 1500) {
                        return;
                    }
                    mTrendDataArray.add(trend);
                }
            }
        }
    }

    /**
     * Folds a push into the tick list. The first tick is added only if the day's volume is
     * non-zero. A later tick needs a time no earlier than the last tick's and either a larger
     * total volume or a different price; its volume is the growth in the total, so 1012 after 1000
     * gives 12.
     */
    public void setOptionDataForDeal(PbStockRecord record, boolean isUpdate) {
        if (isUpdate) {
            PbDealRecord deal = new PbDealRecord();
            deal.time = record.HQRecord.nUpdateTime / 1000;
            deal.now = record.HQRecord.nLastPrice;
            deal.totalVolume = record.HQRecord.volume;
            deal.ccl = record.HQRecord.dOpenInterest;
            deal.inoutflag = (byte) record.HQRecord.nTradeDirect;
            if (mDealDataArray.size() == 0) {
                if (record.HQRecord.volume != 0.0) {
                    deal.volume = record.HQRecord.currentCJ;
                    mDealDataArray.add(deal);
                }
            } else if (deal.time >= mDealDataArray.get(mDealDataArray.size() - 1).time && (deal.totalVolume
                    > mDealDataArray.get(mDealDataArray.size() - 1).totalVolume
                    || deal.now != mDealDataArray.get(mDealDataArray.size() - 1).now)) {
                deal.volume = deal.totalVolume - mDealDataArray.get(mDealDataArray.size() - 1).totalVolume;
                mDealDataArray.add(deal);
            }
        }
    }

    // 后台线程获取新闻后通知刷新
    private void requestNews() {
        // Fetches news on a new thread. PbHttpUtil fills mAllNewsList, every item is copied into
        // mNewsList, and REFRESH_UI tells mHandler to redraw on its own thread; both lists are
        // written on the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAllNewsList.clear();
                PbHttpUtil.getQQNews(mStockData.HQRecord.ContractID, mStockData.HQRecord.MarketID, mAllNewsList);

                mNewsList.clear();

                for (int i = 0; i < mAllNewsList.size(); i++) {
                    mNewsList.add(mAllNewsList.get(i));
                }
                mHandler.sendEmptyMessage(REFRESH_UI);
            }
        }).start();
    }

    /**
     * Fills mNewsList from an HTTP JSON reply, where each object in "Indexes" gives a publish
     * time, title and ID. Any parse error is ignored, and REFRESH_UI is sent only after a complete
     * parse.
     */
    private void requestHttpNews() {
        mNewsList.clear();
        String contractID = mStockData.HQRecord.ContractID;
        if (TextUtils.isEmpty(contractID)) {
            return;
        }
        String url = String.format("http://203.0.113.10/HDNews2/Web/Hd_LatestNewsList.aspx?type=gg&market=%d&code=%s&doc=json",
                contractID);

        PbAsyncHttpClient client = new PbAsyncHttpClient();
        client.get(url, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (data == null || data.isEmpty()) {
                    return;
                }
                try {
                    JSONArray items = (JSONArray) ((JSONObject) JSONValue.parse(data)).get("Indexes");
                    for (Object item : items) {
                        JSONObject itemObj = (JSONObject) item;
                        PbNews news = new PbNews();
                        news.setPubTime(String.valueOf(itemObj.get("Pubtime")));
                        news.setTitle(String.valueOf(itemObj.get("Title")));
                        news.setNewsID(String.valueOf(itemObj.get("ID")));
                        mNewsList.add(news);
                    }
                    mHandler.sendEmptyMessage(REFRESH_UI);
                } catch (Exception e) {
                    // 解析失败时忽略
                }
            }
        });
    }

    /**
     * 按新闻类型过滤新闻列表
     */
    private void filterNewsByType(int type) {
        // Keeps items of Type 1 for filter 0 and of Type 2 for filter 1; any other filter leaves
        // the list empty. It runs only when the filter changes, then asks mHandler to redraw.
        if (mNewsType != type) {
            mNewsType = type;
            mNewsList.clear();
            for (int k = 0; k < mAllNewsList.size(); k++) {
                switch (mNewsType) {
                    case 0:
                        if (mAllNewsList.get(k).Type == 1) {
                            mNewsList.add(mAllNewsList.get(k));
                        }
                        break;
                    case 1:
                        if (mAllNewsList.get(k).Type == 2) {
                            mNewsList.add(mAllNewsList.get(k));
                        }
                        break;
                    default:
                        break;
                }
            }
            mHandler.sendEmptyMessage(REFRESH_UI);
        }
    }

    /**
     * The host activity must implement PbOnStockDetailFragmentListener, which is told about every
     * pushed record.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mDetailFragmentListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Showing the fragment again re-runs updateView; hiding it sends nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    /**
     * Tracks the gesture mode and then hands the event to mGestureDetector, whose result is
     * returned. A down event starts scroll mode except on the one-day trend; a second finger
     * starts zoom unless a long press is active; lifting a finger ends the zoom, or ends the long
     * press and removes its cross line.
     */
    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        switch (evt.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mViewType != PbViewTools.VIEW_TRENDLINE) {
                    touch_mode = TOUCH_MODE_SCROLL;
                }
                if (mStartPoint == null) {
                    mStartPoint = new PointF();
                }
                mStartPoint.set(evt.getX(0), evt.getY(0));
                break;
            case MotionEvent.ACTION_UP:
                if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    showOrDismissCrossLine(evt, false);
                }
                touch_mode = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    zoomKLine(evt);
                } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    movePopInfo(evt);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mViewType != PbViewTools.VIEW_TRENDLINE && touch_mode != TOUCH_MODE_LONG_PRESS) {
                    touch_mode = TOUCH_MODE_ZOOM;
                    // Both finger positions are taken when the second finger goes down, which
                    // fixes the starting spacing.
                    mStartPoint.set(evt.getX(0), evt.getY(0));
                    if (mSecondPoint == null) {
                        mSecondPoint = new PointF();
                    }
                    mSecondPoint.set(evt.getX(1), evt.getY(1));
                    mStartSpacing = spacing(mStartPoint, mSecondPoint);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    if (mKLineView != null) {
                        mKLineView.onZoomStop();
                    }
                    touch_mode = -1;
                }
                break;
            default:
                break;
        }
        return mGestureDetector.onTouchEvent(evt);
    }

    // 双指缩放K线
    private void zoomKLine(MotionEvent event) {
        // Passes the change in finger spacing since the zoom began, so going from 200 px to 260 px
        // gives +60; the parent is told not to intercept the move events.
        if (mKLineView == null) {
            return;
        }
        mKLineView.requestDisallowInterceptTouchEvent(true);
        mStartPoint.set(event.getX(0), event.getY(0));
        mSecondPoint.set(event.getX(1), event.getY(1));
        mCurrentSpacing = spacing(mStartPoint, mSecondPoint);
        mKLineView.onScaleLine(mCurrentSpacing - mStartSpacing);
    }

    /**
     * After a dialog closes, the page registers itself as top again and reinstalls mHandler, so
     * replies keep reaching this page.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        mBaseHandler = mHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    /**
     * Straight-line distance between the two points; points 3 px and 4 px apart on the two axes
     * give 5.
     */
    private float spacing(PointF first, PointF second) {
        return (float) Math.sqrt(Math.pow(first.x - second.x, 2) + Math.pow(first.y - second.y, 2));
    }

    /* 向左划到K线最前面时请求更早的数据 */
    private void queryMoreKLine() {
        // Requests bars older than the chart's first bar: minute cycles send its date and time,
        // while day, week and month send only its date. The period follows mViewType and defaults
        // to day, and the request number goes into slot THING_CODE. onScroll has already cleared
        // mCanLoadMore, so only one such request is outstanding.
        PbKLineRecord firstKData = mKLineView.getFirstKLine();
        if (firstKData == null) {
            return;
        }
        PbJSONObject options = new PbJSONObject();
        int cycle = mKLineView.GetCycle();
        int kType = PbHQDef.HQHD_DAY;
        options.put("5", "0", false);
        options.put("6", "0", false);

        if (cycle != 1 && cycle != 2 && cycle != 3) {
            // 分钟
            options.put("7", PbSTD.IntToString(firstKData.date), false);// 起始日期
            options.put("8", PbSTD.IntToString(firstKData.time), false);// 起始时间
        } else {
            // 日、周、月
            options.put("7", PbSTD.IntToString(firstKData.date), false);
        }

        options.put("9", PbSTD.IntToString(300), false);
        options.put("10", "0", false);
        String reqParam = options.toJSONString();
        switch (mViewType) {
            case PbViewTools.VIEW_KLINE_WEEK:
                kType = PbHQDef.HQHD_WEEK;
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                kType = PbHQDef.HQHD_MONTH;
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                kType = PbHQDef.HQHD_MIN1;
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                kType = PbHQDef.HQHD_MIN5;
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                kType = PbHQDef.HQHD_MIN60;
                break;
            default:
                break;
        }

        try {
            if (mHQModule.mModuleObj != null) {
                // Stored in the rise-rank slot; its K-line function number tells the reply apart.
                mRequestCode[THING_CODE] = ((PbHQService) mHQModule.mModuleObj).HQQueryHistory(mOwner, mReceiver,
                        mStockData.MarketID, mStockData.ContractID, kType, reqParam);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Loading more is allowed again after a failed call, or when the reply has been added.
            mCanLoadMore = true;
        }
    }

    /**
     * A long press draws the K-line cross line and the other call removes it along with its
     * pop-up; trend views are left alone.
     */
    private void showOrDismissCrossLine(MotionEvent event, boolean isLongPress) {
        if (mViewType != PbViewTools.VIEW_TRENDLINE && mViewType != PbViewTools.VIEW_TRENDLINE5) {
            if (isLongPress) {
                mKLineView.onLongPressLine(event);
            } else {
                mKLineView.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * Moves the K-line cross line during a long-press drag and stops the parent from intercepting
     * the moves.
     */
    public void movePopInfo(MotionEvent event) {
        if (mViewType != PbViewTools.VIEW_TRENDLINE && mViewType != PbViewTools.VIEW_TRENDLINE5 && mKLineView != null) {
            mKLineView.requestDisallowInterceptTouchEvent(true);
            mKLineView.onMoveLine(event);
        }
    }

    /**
     * Handles the return from the landscape page. A changed indicator or result 1 refreshes the
     * K-line indexes, and if a different view type was chosen there, with request and result 1,
     * the matching chart button is checked here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            boolean isIndicatorChanged = data.getBooleanExtra("indicator", false);
            int viewType = data.getIntExtra("viewtype", 0);
            if (isIndicatorChanged && PbViewTools.isKLineViewType(mViewType) && mKLineView != null) {
                mKLineView.updateKLineIndexs();
            }
            if (resultCode == 1 && mKLineView != null) {
                mKLineView.updateKLineIndexs();
            }
            if (viewType == mViewType) {
                return;
            }
            if (requestCode == 1 && resultCode == 1) {
                checkViewTypeButton(viewType);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 横屏返回后选中对应的图表按钮
    private void checkViewTypeButton(int viewType) {
        // Checking the trend, five-day, day, week or month button fires onCheckedChanged, which
        // switches the chart; minute types also set the minute button's label from mMinuteNames.
        switch (viewType) {
            case PbViewTools.VIEW_TRENDLINE:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fiveday)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_week_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_month_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[0]);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[1]);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[2]);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[3]);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[4]);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[5]);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[6]);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[7]);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                mRbMinuteKLine.setText(mMinuteNames[3]);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
        }
    }

    /**
     * Builds the drawer menu for the current contract on first use and reuses it afterwards.
     */
    @Override
    public View getDrawerMenuView() {
        if (mMenuViewHolder == null) {
            mMenuViewHolder = new PbMenuViewHolderGP(mActivity, mStockData);
        }
        return mMenuViewHolder.getRootView();
    }

    /**
     * Gesture callbacks for the chart frame, fed by onTouch and sharing touch_mode with it.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Long-press mode makes later moves drag the cross line and the lift remove it.
         */
        @Override
        public void onLongPress(MotionEvent event) {
            touch_mode = TOUCH_MODE_LONG_PRESS;
            showOrDismissCrossLine(event, true);
            super.onLongPress(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 横向滑动时滚动K线
            if (touch_mode == TOUCH_MODE_SCROLL && mViewType != PbViewTools.VIEW_TRENDLINE && mViewType != PbViewTools.VIEW_TRENDLINE5 && mKLineView != null
                    && Math.abs(distanceX) > Math.abs(distanceY)) {
                // Only a mostly horizontal scroll in scroll mode moves the bars.
                mKLineView.requestDisallowInterceptTouchEvent(true);
                // 划到最前面时请求更早的K线
                if (mKLineView.mbKLineDataOver && mCanLoadMore) {
                    mCanLoadMore = false;
                    queryMoreKLine();
                }
                mKLineView.onScrollLine(e2.getY(), distanceX, distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * A tap in a K-line view is passed to the chart, with the frame's top as its offset.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.setKLineTop(mChartFrame.getTop());
                mKLineView.onTouchLine(e);
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            gotoLandscapeDetail();
            return super.onDoubleTap(event);
        }

        /**
         * Returning false here does not end the gesture, because the frame is clickable and
         * onTouch passes every event to the detector.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    }

    /**
     * WebView client for the F10 page: links open in the same WebView, and each callback runs the
     * default handling and then reports to the instrumentation hooks.
     */
    @Instrumented
    private class WebViewCliented extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this WebView and returns false, so the WebView also carries on
            // with the load itself.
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
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            WebViewInstrumentation.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            WebViewInstrumentation.onReceivedSslError(view, handler, error);
        }
    }
}
