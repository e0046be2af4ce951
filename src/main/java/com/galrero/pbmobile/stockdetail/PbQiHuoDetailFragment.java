/*
 * Runs a futures detail page for one contract. It asks the quote service for today's trend, tick
 * rows and K-line history, keeps the replies in lists that mostly come from the PbGlobalData
 * singleton, and folds each live push into the newest bar, trend point or deal row before
 * redrawing. Replies reach onDataAllReturn and are told apart by the request numbers kept in
 * mRequestCode; pushes reach onDataPush. viewTypeValue decides which list a reply or push changes
 * and which chart the flipper shows. Several minute K-line views are built in two stages, stored
 * history first and today's trend second, and klineFlagBits records which stage has returned.
 * Touch gestures, the line-trade edit window, the bottom buttons and the mxView, panKouView,
 * newsDetailView and f10WebView panels all read this same state.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbLineTradeEditWindow;
import com.galrero.pbmobile.customui.PbMiniKLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbOnCallBackListener;
import com.galrero.pbmobile.customui.PbQHShareButton;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.PbQhPanKouView;
import com.galrero.pbmobile.customui.PbQuickTradePopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderWP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbScrollAnimation;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.quick.TradeDataFrom;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The host activity must be a PbMarketDetailActivity that also implements
 * PbOnStockDetailFragmentListener. onAttach casts it to the listener type, and many methods cast
 * getActivity() to PbMarketDetailActivity. The request, reply and push paths all share the list,
 * flag and view fields below.
 */
@Instrumented
public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements
        DialogInterface.OnDismissListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        PbOnCallBackListener, PbOnDrawerListener, ReferenceHandlerInterface, PbMarketDetailActivity.OnCycleSettingListener,
        PbMarketDetailActivity.TitleBarIconClick,
        TradeDataFrom, PbAutoRefreshHqWithNetworkInter {

    /**
     * Base of the contract information page address. switchBottomPanel and resetBottomViewsData
     * append the market code, a slash, at most the first four characters of the contract id, and
     * ".html".
     */
    public static String FTENURL = "https://info.example/MobileF10/Futures/";
    /**
     * Message id posted through handler whenever news data may have changed. onOtherMessage
     * answers it with refreshUi, which only redraws while the news panel is showing.
     */
    protected static final int REFRESH_UI = -1;
    /**
     * Values for touch_mode. onTouch and the gesture listener also use -1 to mean that no special
     * mode is active.
     */
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;
    public static final int TOUCH_MODE_ZOOM = 1;
    private static final int DEFAULT_BUFFER = 3;
    private static final String LOG_TAG = "PbQiHuoDetailFragment";
    /**
     * Bits of klineFlagBits. Bit 1 is set when the history reply arrives and bit 16 when today's
     * trend has been merged into minute bars. 17 is both bits together (1 | 16), the only value at
     * which onDataPush folds pushes into the derived minute views.
     */
    private static final int FLAG_KLINE_READY = 1;
    private static final int FLAG_DERIVED_READY = 16;
    private static final int FLAG_DERIVED_ALT_READY = 17;
    private static final int STATE_NONE = 0;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 2;
    /**
     * Built lazily on the first K-line fling. switchViewType stops it first, so an inertial scroll
     * cannot keep moving a chart that is being replaced.
     */
    PbScrollAnimation scrollAnimation;
    private TextView zdText;//涨跌
    private TextView zdfText;//涨跌幅
    private TextView highNameText;//最高的名称
    private TextView lowNameText;//最低的名称
    private TextView openNameText;//开盘的名称
    private TextView sellNameText;//卖价的名称
    private TextView buyNameText;//买价的名称
    private TextView volumeNameText;//成交量的名称
    private TextView holdNameText;//持仓量的名称
    private TextView highValueText;//最高的值
    private TextView lowValueText;//最低的值
    private TextView openValueText;//开盘的值
    private PbAutoScaleTextView sellValueText;//卖价的值
    private PbAutoScaleTextView buyValueText;//买价的值
    private PbAutoScaleTextView volumeValueText;//成交量的值
    private PbAutoScaleTextView sellVolumeText;//卖量的值
    private PbAutoScaleTextView buyVolumeText;//买量的值
    private PbAutoScaleTextView holdValueText;//持仓量的值
    private PbAutoScaleTextView cangchaText;//仓差
    private TextView innerNameText;//内盘名称
    private TextView outerNameText;// 外盘名称
    private TextView totalNameText;// 总手名称
    private TextView currentNameText;//现手名称
    private TextView xhHoldNameText;//xh持仓量的名称
    private TextView cangchaNameText;//仓差的名称
    private TextView innerValueText;// 内盘的值
    /**
     * The host activity, cast in onAttach. Each quote push refreshes it with the current record.
     */
    private PbOnStockDetailFragmentListener stockDetailListener;
    private View rootView;//所有控件的父容器
    /**
     * Module id and page id are both set to the detail page id in initParams and passed with every
     * quote request and subscription.
     */
    private int hqModuleId;
    private int hqPagerId;
    /**
     * Filled by queryModule in initParams. Every request method checks mModuleObj for null before
     * casting it to PbHQService, so a missing module means requests are skipped, not sent.
     */
    private PbModuleObject hqModule;
    private PbModuleObject selfStockModule;
    private PbSystemBarEngine systemBarEngine;//状态栏颜色之类的
    private View middleTvsView;//中间两行的View
    private View middleTvsDropView;//中间展开的View
    private TextView nowPriceText;//最新价
    /**
     * Bars that mergeTrendToKLine builds from today's trend. combineMinKLine appends them after
     * the regrouped history in klineMinList. Each mergeTrendToKLine call clears the cache first.
     */
    private ArrayList<PbKLineRecord> minKLineCache;
    private PbGlobalData globalData;
    private PbStockRecord stockRecord;
    private PbTrendLineView trendLineView;//分时图
    private PbKLineView kLineView;//K线图
    private boolean isSelfStock;//是否是自选
    private RelativeLayout selfButton;
    private RelativeLayout delSelfButton;
    private RelativeLayout alertButton;
    private RelativeLayout conditionButton;
    private RelativeLayout tradeButton;
    private RelativeLayout lineTradeButton;
    private RelativeLayout moreButton;
    private PbQHShareButton shareButton;
    private View bottomLayout;
    private View bottomMoreLayout;
    /**
     * Line-trade edit window found in initLineTradeWindow. Both charts draw trade lines from it,
     * and it decides whether touches drag lines, so many touch paths check its edit and drag
     * modes.
     */
    private PbLineTradeEditWindow lineTradeWindow;
    private View newsView;
    private RadioButton pankouRadio;
    private RadioButton mingxiRadio;
    private RadioButton xinwenRadio;
    private RadioButton ziliaoRadio;
    private PbQhMxView mxView;
    private TextView outerValueText;// 外盘的值
    private TextView totalValueText;//总手的值
    private TextView currentValueText;//现手的值
    private TextView xhHoldValueText;//xh持仓量的值
    private TextView cangchaValueText;//仓差的值
    private ImageView dropdownImage;
    private RelativeLayout trendKlineLayout;//走势和K线的外层布局
    private RadioButton fenshiRadio;//分时
    private RadioButton dayRadio;//日线
    private RadioButton minuteRadio;//分钟线
    private RadioButton fiveMinuteRadio;//五分钟线
    private FrameLayout trendKlineFrame;//走势和K线的外层布局
    private ViewFlipper trendKlineFlipper;//走势和K线的切换容器
    private RadioButton oneMinuteRadio;//更多
    private PbMoreKLinePopWindow moreKLinePopWindow;
    private PbQhKLinePopWindowAdapter moreKLineAdapter;
    /**
     * Today's trend as parsed, plus the points that setOptionDataForTLine appends from pushes.
     * Copies of it become entry 0 of the multi-day lists.
     */
    private ArrayList<PbTrendRecord> trendRecords;//分时数据
    /**
     * Holds the same points as trendRecords at parse time, but the first two points are merged
     * into index 1. The minute K-line builders read this list and start from index 1.
     */
    private ArrayList<PbTrendRecord> todayTrendRecords;//今日分时数据
    /**
     * Every loaded day of trend data, newest first. addTrendDaysDataToCache keeps the order by the
     * tradeDate of each list's last point, and index 0 holds today.
     */
    private ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;
    /**
     * The days trendLineView currently draws. getDataAndDrawCallBack rebuilds it from
     * multiDayTrendCache, and the five-day view fills it one day at a time.
     */
    private ArrayList<ArrayList<PbTrendRecord>> fiveDayTrendList;
    /**
     * Tick rows from replies and pushes. getFilterDealList reduces it to at most dealCount rows in
     * dealList for mxView.
     */
    private ArrayList<PbDealRecord> dealRecordList;
    /**
     * Holds daily bars for the day view and also serves as the raw store for minute views. The 1M,
     * 5M and 60M bars live here directly, and the 3M to 240M views regroup it into klineMinList.
     */
    private ArrayList<PbKLineRecord> klineDayList;
    private ArrayList<PbKLineRecord> klineWeekList;
    private ArrayList<PbKLineRecord> klineMonthList;
    private ArrayList<PbKLineRecord> klineMinList;
    /**
     * Built in initView and also stored as mBaseHandler. onDismiss registers it again with the UI
     * manager.
     */
    ReferencePbHandler handler;
    /**
     * Finger spread measured when the second finger touches down. zoomKLine passes the current
     * spread minus this value to onScaleLine.
     */
    private float startDistance;
    private float endDistance;
    private PbBaseMenuViewHolder menuViewHolder;
    private PbQhDetailNewsView newsDetailView;//新闻界面
    private PbQhPanKouView panKouView;
    /**
     * The filtered rows handed to mxView. It is cleared and refilled, never replaced, so mxView
     * can keep the same list.
     */
    private ArrayList<PbCJListData> dealList;
    private ViewFlipper contentFlipper;//中间显示明细，盘口等的viewFlipper
    /**
     * News shown by newsDetailView. requestNews and filterNews both empty it before refilling.
     */
    private ArrayList<PbNews> newsList;
    private RadioGroup newsRadioGroup;
    private WebView f10WebView;
    private WebViewCliented f10WebClient;
    /**
     * Fed every touch of the chart frame from onTouch. Its callbacks are in PbGestureListener.
     */
    private GestureDetector gestureDetector;
    private RelativeLayout hintLayout;
    private View rootLayout;
    /**
     * Last seen root height. The layout listener recomputes the chart height only when this value
     * changes.
     */
    private int layoutHeight;
    private double flipperHeight; //中间部分的高度
    private float pendingFloat;
    /**
     * Set from the intent's langflag. When true, the charts' landscape buttons are disabled and
     * not wired.
     */
    private boolean landscapeDisabled;
    /**
     * Set from the intent's hideflag. It hides the trade button and is passed on to the landscape
     * page.
     */
    private boolean hideTrade;
    private AppBarLayout appBarLayout;
    private NestedScrollView newsScrollView;
    /**
     * Small chart shown only while a trade line is dragged on the K-line chart.
     */
    private PbMiniKLineView miniKLineView;
    /**
     * Reused point objects for the first and second finger, so touch handling does not allocate on
     * every event.
     */
    private PointF touchStartPoint;
    private PointF touchSecondPoint;
    /**
     * Source list that filterNews picks entries from by Type.
     */
    public List<PbNews> mAllNewsList;//全部新闻
    /**
     * Request numbers from the quote service, one slot per request kind: 0 trend, 1 subscribe, 2
     * history, 3 tick, 4 older history, 5 extra trend days. onDataAllReturn compares reqNo with
     * these slots. Once a newer request of a kind is sent, a reply to an older one no longer
     * matches and is ignored.
     */
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;
    /**
     * One of the TOUCH_MODE_* values, or -1 when idle.
     */
    public int touch_mode;
    private boolean middleCollapsed = false;
    /**
     * requestKLineHistory clears this before each history request, so a stage finished for an
     * earlier view cannot count for the new one.
     */
    private int klineFlagBits = 0;//记录请求是否返回, 关系到刷新UI
    /**
     * Number of bars built so far for today's session in the current minute view.
     * setOptionDataForMinKLine and setOptionDataFor1MinKLine compare a push's bar index with it to
     * decide whether to update the last bar or append new ones.
     */
    private int klineCountValue = 0;
    /**
     * Rows shown in the detail list. initView replaces the starting value of 10 with what
     * computeDealCount says fits on screen.
     */
    int dealCount = 10;
    private int viewTypeValue = PbViewTools.VIEW_TRENDLINE_DAY;//查看类型
    /**
     * Last panel index chosen in switchBottomPanel (0 detail, 1 panKouView, 2 news, 3 web page).
     * For panels 0 to 2, a repeated choice of the same index does nothing.
     */
    public int mViewSwitcherIndex = 0;//中间部分的index
    /**
     * Panel currently placed in contentFlipper by showPanelView. The push and reply handlers
     * refresh only the panel it names. It starts at 0 to match mxView, the first child added in
     * initNewsAndReportView.
     */
    private int panelType = 0;
    /**
     * Current news filter. It starts at 0, so filterNews(0) changes nothing until another type has
     * been chosen.
     */
    private int newsFilterType = 0;
    /**
     * When true, a request for the single-day trend view becomes the multi-day trend view.
     * initParams sets it false for markets that isWPMarket reports.
     */
    private boolean daysDraw = true;
    /**
     * Set once the server reports that no earlier trend days remain. pinchGestureCallBack then
     * only shows a toast. clearDetailScreen and clearAllDetailScreen reset it.
     */
    private boolean noMoreTrendData = false;
    /**
     * Runs when an entry of the more-cycles popup is chosen. It relabels the more button, switches
     * the chart, and records index 4, the more button's position in mRgTrendKline, so the popup's
     * dismiss listener does not restore the earlier button.
     */
    PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            //改变按钮名称并切换到对应周期
            oneMinuteRadio.setText(cycleManager.getMoreCycleStrings().get(index));
            int viewType = cycleManager.getMoreCycleTypes().get(index);
            switchViewType(viewType);//切换view
            cycleIndex = 4;//设置周期Index值
        }
    };
    /**
     * Child index in mRgTrendKline of the last chosen cycle button. When the popup closes without
     * a choice, the dismiss listener in showMoreKLinePopWindow checks this button again.
     */
    private int cycleIndex = 0;
    PbCycleManager cycleManager = new PbCycleManager();
    /**
     * Set by the trade and condition actions. onResume clears it when the line-trade window
     * exists.
     */
    boolean tradeReturnFlag = false;
    /**
     * Stops a second older-history request from being sent while one is pending. onScroll clears
     * it before requestMoreKLine, and the reply branch for slot 4 sets it again.
     */
    private boolean canRequestKLine = true;

    /**
     * Only stores the flag. trendLineView receives it when it is built in initTrendKLineViews or
     * when switchViewType enters the multi-day view.
     */
    public void setbDaysDraw(boolean bDaysDraw) {
        this.daysDraw = bDaysDraw;
    }

    /**
     * Called by trendLineView when a pinch asks for more days. day counts from 1 and is passed on
     * minus one, so day 3 sends 2 as the day value of requestMultiDayTrend.
     */
    @Override
    public void pinchGestureCallBack(int day, Boolean isRefresh) {
        PbLog.e("pinchGestureCallBack 调用了!");
        if (noMoreTrendData) {
            Toast.makeText(trendLineView.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        //从0开始
        requestMultiDayTrend(day - 1);
    }

    /**
     * 判断有没有相应的日线分时信息
     *
     * @param day 日线天数
     * @return 返回对应的index值, 没有返回-1
     */
    @Override
    public int hasTrendDataCallBack(int day) {
        // A cache with at least day entries holds that day at index day - 1. With 5 cached days,
        // asking for day 3 gives index 2, while asking for day 6 gives -1.
        if (multiDayTrendCache.size() >= day) {
            return day - 1;
        } else {
            PbLog.e("warning！还没有days:" + String.valueOf(day) + "日线!");
            return -1;
        }
    }

    /**
     * 临时重新赋值缓存数据
     *
     * @param day 当前最大日线数
     */
    @Override
    public void getDataAndDrawCallBack(int day) {
        // Copies the first day lists of the cache into fiveDayTrendList and redraws. With fewer
        // than day cached entries, all of them are used. An empty cache leaves the drawn list as
        // it was.
        ArrayList<ArrayList<PbTrendRecord>> arr = getArrayInRange(0, day);
        if (arr != null && arr.size() > 0) {
            fiveDayTrendList.clear();
            fiveDayTrendList.addAll(arr);
            LogDaysCahceArray(this.fiveDayTrendList);
            trendLineView.updateAllView();
        } else {
            PbLog.e("error！ arr is null or size is 0!");
        }
    }

    /**
     * Inserts one day of trend points so multiDayTrendCache stays ordered newest first by the
     * tradeDate of each list's last point. Returns false for an empty array or for a zero newDate
     * when the cache is not empty.
     */
    public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> array, int newDate) {
        if (array.size() == 0) {
            PbLog.e("error! array.size() is 0!");
            return false;
        }
        // The first list is stored without looking at newDate.
        if (multiDayTrendCache.size() == 0) {
            multiDayTrendCache.add(array);
            return true;
        }
        if (newDate == 0) {
            PbLog.e("error! newDate is not right!");
            return false;
        }
        // Walks from the newest entry. Example with cached tail dates 5 and 3: newDate 5 replaces
        // index 0. newDate 4 is newer than 3, so it is inserted at index 1, giving 5, 4, 3.
        // newDate 1 matches neither test and is appended after the last entry.
        for (int i = 0; i < multiDayTrendCache.size(); i++) {
            ArrayList<PbTrendRecord> arrayTrend = multiDayTrendCache.get(i);
            PbTrendRecord trendTail = arrayTrend.get(arrayTrend.size() - 1);
            if (newDate == trendTail.tradeDate) {
                PbLog.e("相同的趋势，替换!");
                multiDayTrendCache.remove(i);
                multiDayTrendCache.add(i, array);
                return true;
            } else if (newDate > trendTail.tradeDate) {
                PbLog.e("早一些时候的趋势，插入在位置" + String.valueOf(i));
                multiDayTrendCache.add(i, array);
                return true;
            } else if (i == multiDayTrendCache.size() - 1) {
                multiDayTrendCache.add(array);
                return true;
            }
        }
        return false;
    }

    /**
     * Collects at most count non-empty lists, starting at index begin and stopping at the end of
     * the cache. It returns null, not an empty list, when none are found, which is what callers
     * test for.
     */
    public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int begin, int count) {
        ArrayList<ArrayList<PbTrendRecord>> arr = new ArrayList<ArrayList<PbTrendRecord>>(5);
        int max = multiDayTrendCache.size();
        for (int i = begin; i < begin + count && i < max; i++) {
            ArrayList<PbTrendRecord> arrayItem = multiDayTrendCache.get(i);
            if (arrayItem != null && arrayItem.size() > 0) {
                arr.add(arrayItem);
            }
        }

        if (arr.size() > 0) {
            return arr;
        }
        PbLog.e("error! getArraynInRange failed! begin:" + String.valueOf(begin) + " count:" + String.valueOf(count));
        return null;
    }

    /**
     * Logs, for each day list, its position and the tradeDate of its first point. Empty lists are
     * logged as errors and skipped.
     */
    public static void LogDaysCahceArray(ArrayList<ArrayList<PbTrendRecord>> arr) {
        for (int i = 0; i < arr.size(); i++) {
            ArrayList<PbTrendRecord> arrayTrendRecord = arr.get(i);
            if (arrayTrendRecord.size() == 0) {
                PbLog.e("error! 数组中没有对象!");
                continue;
            }
            PbTrendRecord record = arrayTrendRecord.get(0);
            PbLog.e("i:" + String.valueOf(i) + " date:" + String.valueOf(record.tradeDate));
        }
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int funcNo, long errorCode, int tradeType, JSONObject jData) {
        // Pushes for module 90002 update the position and entrust-line state of the shown
        // contract. Pushes for module 90000 re-read the quote, fold it into the active chart data,
        // and refresh the detail or panKouView panel.
        if (moduleId == 90002) {
            // Only this push kind also redraws the entrust line, so it returns early instead of
            // falling into the chain below.
            if (funcNo == PbJYDefine.Func_Push_WTHB) {
                PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                updateChiCangIfSameContract(tradeType, jData);
                refreshEntrustLine(tradeType, jData);
                return;
            }
            if (funcNo == PbJYDefine.Func_Push_CJHB) {
                PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                updateChiCangIfSameContract(tradeType, jData);
            } else if (funcNo == PbJYDefine.Func_Push_JYGX) {
                // Positions are updated only for the values 1, 3 and 5 in the STEP_TSLB field.
                int pushState = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));
                if (pushState == 1 || pushState == 3 || pushState == 5) {
                    updateChiCangIfSameContract(tradeType, jData);
                }
            } else if (funcNo == 56014) {
                updateChiCangIfSameContract(tradeType, jData);
            }
        } else if (moduleId == 90000) {
            // The stored quote is read into a fresh record instead of patching this.stockRecord,
            // so the current record is kept if the lookup fails.
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
            boolean getRet = hqDataOther.getData(stockRecord, this.stockRecord.MarketID, this.stockRecord.ContractID, false);
            // When no stored quote exists for the contract, updateView is called instead, which
            // re-requests all data and subscribes again.
            if (!getRet) {
                updateView();
                return;
            }
            // Times are converted before the record replaces this.stockRecord, so every later step
            // sees converted times.
            PbContractDetailUtil.changeStockTimeZone(stockRecord);
            this.stockRecord = stockRecord;
            setFragmentData();
            notifyHQPush();
            if (stockDetailListener != null) {
                stockDetailListener.updateStockData(this.stockRecord);
            }
            // Each chart kind first folds the new quote into its own list, then the view redraws
            // with the new record.
            if (viewTypeValue == PbViewTools.VIEW_TRENDLINE) {
                setOptionDataForTLine(stockRecord, true);
                if (trendLineView != null) {
                    trendLineView.updateData(this.stockRecord, null);
                    trendLineView.updateAllView();
                }
            } else if (viewTypeValue == PbViewTools.VIEW_TRENDLINE_DAY) {
                setOptionDataForTLine(stockRecord, true);
                if (trendLineView != null) {
                    if (fiveDayTrendList != null) {
                        // A separate list with today's points replaces entry 0 of both the drawn
                        // days and the cache. Later appends to trendRecords therefore do not reach
                        // the cached day, and older days are kept.
                        ArrayList<PbTrendRecord> a = new ArrayList<>(trendRecords.size());
                        a.addAll(trendRecords);
                        if (fiveDayTrendList.size() > 0) {
                            fiveDayTrendList.remove(0);
                        }
                        fiveDayTrendList.add(0, a);
                        if (multiDayTrendCache.size() > 0) {
                            multiDayTrendCache.remove(0);
                        }
                        multiDayTrendCache.add(0, a);
                    }
                    trendLineView.updateData(this.stockRecord, null);
                    trendLineView.updateAllView();
                }
            } else if (viewTypeValue == PbViewTools.VIEW_TRENDLINE5) {
                setOptionDataForTLine(stockRecord, true);
                if (trendLineView != null) {
                    // Unlike the multi-day branch, nothing is replaced until the five-day list
                    // holds its first entry.
                    if (fiveDayTrendList != null && fiveDayTrendList.size() > 0) {
                        ArrayList<PbTrendRecord> a = new ArrayList<>(trendRecords.size());
                        a.addAll(trendRecords);
                        fiveDayTrendList.remove(0);
                        fiveDayTrendList.add(0, a);
                    }
                    trendLineView.updateData(this.stockRecord, null);
                    trendLineView.updateAllView();
                }
            } else {
                // Cleared while a minute view is still waiting for its history or trend stage. The
                // view then takes the new record but does not rebuild its bars.
                boolean refreshAll = true;
                if (viewTypeValue == PbViewTools.VIEW_KLINE_DAY) {
                    setOptionDataForKLine(this.stockRecord, true, klineDayList);
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_WEEK) {
                    setOptionDataForWeekKLine(this.stockRecord, true, klineWeekList);
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_MONTH || viewTypeValue == PbViewTools.VIEW_KLINE_SEASON || viewTypeValue == PbViewTools.VIEW_KLINE_YEAR) {
                    setOptionDataForMonthKLine(this.stockRecord, true, klineMonthList);
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_3M || viewTypeValue == PbViewTools.VIEW_KLINE_10M || viewTypeValue == PbViewTools.VIEW_KLINE_15M
                        || viewTypeValue == PbViewTools.VIEW_KLINE_30M || viewTypeValue == PbViewTools.VIEW_KLINE_120M || viewTypeValue == PbViewTools.VIEW_KLINE_240M) {
                    // The 3M to 240M views fold pushes into klineMinList, but only once both the
                    // history bit and the trend bit are set.
                    if (klineFlagBits == FLAG_DERIVED_ALT_READY) {
                        setOptionDataForMinKLine(this.stockRecord, true, klineMinList);
                    } else {
                        refreshAll = false;
                    }
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_1M || viewTypeValue == PbViewTools.VIEW_KLINE_5M || viewTypeValue == PbViewTools.VIEW_KLINE_60M) {
                    // The 1M, 5M and 60M views keep their bars in klineDayList, so their pushes go
                    // there, again only after both stages.
                    if (klineFlagBits == FLAG_DERIVED_ALT_READY) {
                        setOptionDataFor1MinKLine(this.stockRecord, true, klineDayList);
                    } else {
                        refreshAll = false;
                    }
                }
                if (kLineView != null) {
                    kLineView.updateData(this.stockRecord);
                    if (refreshAll) {
                        kLineView.updateAllData();
                    }
                }
            }
            // When a push carries more than one item, every item for this contract is appended as
            // a deal, in order. With one item or no Data array, the current record alone is
            // appended.
            if (panelType == 0) {//当前是明细
                if (jData != null) {
                    JSONArray array = (JSONArray) jData.get("Data");
                    if (array != null) {
                        int nArraySize = array.size();//内容数量
                        if (nArraySize > 1) {
                            for (int nLoop = 0; nLoop < nArraySize; nLoop++) {
                                JSONObject contractItem = (JSONObject) array.get(nLoop);
                                PbStockRecord sr = PbHQDataManager.getInstance().parseHQPushDataWithJSON(contractItem);
                                if (sr != null
                                        && sr.HQRecord != null
                                        && sr.HQRecord.MarketID == stockRecord.MarketID
                                        && sr.HQRecord.ContractID.equals(stockRecord.ContractID)) {
                                    PbContractDetailUtil.changeStockTimeZone(sr);
                                    setOptionDataForDeal(sr, true);
                                }
                            }
                        } else {
                            setOptionDataForDeal(stockRecord, true);
                        }
                    } else {
                        setOptionDataForDeal(stockRecord, true);
                    }
                } else {
                    setOptionDataForDeal(stockRecord, true);
                }
                // The filter runs only once at least two deals exist; until then dealList keeps
                // its previous rows.
                if (dealRecordList.size() > 1) {
                    ArrayList<PbCJListData> cjData = PbHQDataManager.getInstance().getFilterDealList(this.stockRecord, dealRecordList, dealCount);
                    if (cjData != null) {
                        dealList.clear();
                        dealList.addAll(cjData);
                    }
                }
                mxView.updateData(dealList);
            }
            if (panelType == 1) {//当前是盘口
                panKouView.updateData(this.stockRecord, null);
            }
        }
    }

    /**
     * 判断是否同一个合约,只有单合约返回有效
     */
    protected boolean isSameContract(int tradeType, JSONObject jData) {
        // True when the first element of the push's "data" array has the trade-side market code
        // and contract code that this contract maps to. Without a trade session, push data or a
        // first element, the result is false.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeType);
        if (tradeData == null) return false;
        if (jData == null) return false;
        JSONArray array = (JSONArray) jData.get("data");
        if (array != null && array.size() > 0) {
            JSONObject dataItem = (JSONObject) array.get(0);
            if (dataItem != null) {
                String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
                String tradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.MarketID);
                String code = dataItem.getAsString(PbSTEPDefine.STEP_HYDM);
                if (marketCode.equalsIgnoreCase(dataItem.getAsString(PbSTEPDefine.STEP_SCDM)) && tradeCode.equalsIgnoreCase(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Redraws the entrust line only when the show-entrust-line setting is on (default true), the
     * push concerns this contract, and the active chart is not showing its info popup.
     */
    private void refreshEntrustLine(int tradeType, JSONObject jData) {
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true)
                && isSameContract(tradeType, jData)) {
            if (PbViewTools.isTrendViewType(viewTypeValue) && trendLineView != null && !trendLineView.mPopinfoFlag) {
                trendLineView.invalidateEntrustLine();
            } else if (PbViewTools.isKLineViewType(viewTypeValue) && kLineView != null && !kLineView.mPopinfoFlag) {
                kLineView.invalidateEntrustLine();
            }
        }
    }

    /**
     * Handles replies to earlier requests. For module 90000, reqNo must match a slot in
     * mRequestCode, so only the latest request of each kind is used. For module 90002, order and
     * cancel replies are handled.
     */
    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int funcNo, long errorCode, int tradeType, JSONObject jData) {
        if (moduleId == 90000) {
            // Reply to today's trend request. Both lists are refilled, and then todayTrendRecords
            // gets its first two points merged into index 1.
            if (mRequestCode[0] == reqNo && funcNo == PbHQDef.HQFN_TREND) {
                ArrayList<PbTrendRecord> trends = PbHQDataManager.getInstance().parseHQTrendData(jData, this.stockRecord);
                PbContractDetailUtil.changeTrendTimeZone(this.stockRecord, trends);
                if (trends != null) {
                    this.trendRecords.clear();
                    this.trendRecords.addAll(trends);
                    this.todayTrendRecords.clear();
                    this.todayTrendRecords.addAll(trends);
                    // Example: point 0 has volume 20 and point 1 has volume 5, so index 1 gets
                    // volume 25. Its open comes from the original first trend when that is
                    // positive, and its high and low widen to cover it. Index 0 is left unchanged,
                    // which is why the K-line builders start at index 1.
                    if (todayTrendRecords.size() > 1) {//合并集合竞价
                        PbTrendRecord trend_item1 = todayTrendRecords.get(0);
                        PbTrendRecord trend_item2 = todayTrendRecords.get(1);
                        PbTrendRecord trend_item3 = new PbTrendRecord();
                        trend_item3.Copy(trend_item2);
                        PbTrendRecord recordFirst = PbHQDataManager.getInstance().getOriginalFirstTrend();
                        if (recordFirst != null) {
                            if (recordFirst.open > 0) {
                                trend_item3.open = recordFirst.open;
                            }
                            if (recordFirst.high > 0) {
                                trend_item3.high = Math.max(recordFirst.high, trend_item3.high);
                            }
                            if (recordFirst.low > 0) {
                                trend_item3.low = Math.min(recordFirst.low, trend_item3.low);
                            }
                        }
                        trend_item3.volume = (long) (trend_item1.volume + trend_item3.volume);
                        trend_item3.amount = (long) (trend_item1.amount + trend_item3.amount);
                        todayTrendRecords.set(1, trend_item3);
                    }
                }
                // The plain trend view only needs a redraw. The multi-day view also replaces
                // today's entry in both day lists. The five-day view restarts its list with today
                // and chains requests for earlier days.
                if (viewTypeValue == PbViewTools.VIEW_TRENDLINE) {
                    trendLineView.updateAllView();
                } else if (viewTypeValue == PbViewTools.VIEW_TRENDLINE_DAY) {
                    //更新下多日线缓存数据
                    ArrayList<PbTrendRecord> a = new ArrayList<>(trendRecords.size());
                    a.addAll(trendRecords);
                    if (fiveDayTrendList.size() > 0) {
                        fiveDayTrendList.remove(0);
                    }
                    fiveDayTrendList.add(0, a);
                    if (multiDayTrendCache.size() > 0) {
                        multiDayTrendCache.remove(0);
                    }
                    multiDayTrendCache.add(0, a);
                    trendLineView.updateAllView();
                } else if (viewTypeValue == PbViewTools.VIEW_TRENDLINE5) {
                    fiveDayTrendList.clear();
                    ArrayList<PbTrendRecord> a = new ArrayList<>(trendRecords.size());
                    a.addAll(trendRecords);
                    fiveDayTrendList.add(a);
                    // With only today added, size 1 asks for the next day back. The slot 5 reply
                    // branch keeps asking until five days are held.
                    requestMultiDayTrend(fiveDayTrendList.size());
                    trendLineView.updateAllView();
                } else {
                    // For minute views, this reply is the second stage after history: today's
                    // points become bars and bit 16 is set. 1M, 5M and 60M append to klineDayList.
                    // The others build minKLineCache and regroup history, using the same number
                    // that switchToKLine passes to SetCycle for that view.
                    if (viewTypeValue == PbViewTools.VIEW_KLINE_1M) {
                        mergeTrendToMinuteKLine();
                        klineFlagBits |= FLAG_DERIVED_READY;
                    } else if (viewTypeValue == PbViewTools.VIEW_KLINE_5M) {
                        mergeTrendToFiveMinuteKLine();
                        klineFlagBits |= FLAG_DERIVED_READY;
                    } else if (viewTypeValue == PbViewTools.VIEW_KLINE_60M) {
                        mergeTrendToHourKLine();
                        klineFlagBits |= FLAG_DERIVED_READY;
                    } else if (viewTypeValue == PbViewTools.VIEW_KLINE_3M) {
                        mergeTrendToKLine(3);
                        combineMinKLine(8);
                        klineFlagBits |= FLAG_DERIVED_READY;
                    } else if (viewTypeValue == PbViewTools.VIEW_KLINE_10M) {
                        mergeTrendToKLine(10);
                        combineMinKLine(12);
                        klineFlagBits |= FLAG_DERIVED_READY;
                    } else if (viewTypeValue == PbViewTools.VIEW_KLINE_15M) {
                        mergeTrendToKLine(15);
                        combineMinKLine(6);
                        klineFlagBits |= FLAG_DERIVED_READY;
                    } else if (viewTypeValue == PbViewTools.VIEW_KLINE_30M) {
                        mergeTrendToKLine(30);
                        combineMinKLine(9);
                        klineFlagBits |= FLAG_DERIVED_READY;
                    } else if (viewTypeValue == PbViewTools.VIEW_KLINE_120M) {
                        mergeTrendToKLine(120);
                        combineMinKLine(11);
                        klineFlagBits |= FLAG_DERIVED_READY;
                    } else if (viewTypeValue == PbViewTools.VIEW_KLINE_240M) {
                        mergeTrendToKLine(240);
                        combineMinKLine(10);
                        klineFlagBits |= FLAG_DERIVED_READY;
                    }
                    // The K-line chart is reset without a screen reset and redrawn from the
                    // rebuilt lists.
                    if (kLineView != null) {
                        kLineView.resetKLineParam(false);
                        kLineView.updateData(this.stockRecord);
                        kLineView.updateAllData();
                    }
                }
            } else if (mRequestCode[5] == reqNo && funcNo == PbHQDef.HQFN_TREND) {//多日分时的请求
                // Reply to requestMultiDayTrend. The five-day view appends each earlier day and
                // asks for the next until it holds five. A null parse ends the chain.
                if (viewTypeValue == PbViewTools.VIEW_TRENDLINE5) {
                    ArrayList<PbTrendRecord> a = PbHQDataManager.getInstance().parseHQTrendData(jData, this.stockRecord);
                    if (a == null) {
                        return;
                    }
                    fiveDayTrendList.add(a);
                    if (fiveDayTrendList.size() < 5) {
                        requestMultiDayTrend(fiveDayTrendList.size());
                    }
                    trendLineView.updateAllView();
                } else if (viewTypeValue == PbViewTools.VIEW_TRENDLINE_DAY) {
                    //动态请求多日线加载数据
                    PbLog.e("nReqNo 返回");
                    jData.toJSONString();
                    ArrayList<PbTrendRecord> arr = PbHQDataManager.getInstance().parseHQTrendData(jData, this.stockRecord);
                    // A null parse carrying the server's no-more-data marker sets noMoreTrendData,
                    // so later pinches stop asking. A null parse without the marker is ignored.
                    if (arr == null) {
                        //没有更多了
                        if (PbHQDataManager.getInstance().bNoMoreDateTrend(jData)) {
                            noMoreTrendData = true;
                            Toast.makeText(trendLineView.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    JSONArray jArray = (JSONArray) jData.get("Data");
                    if (null == jArray) {
                        PbLog.e("error! jArray is nil!");
                        return;
                    }
                    JSONObject jObj = (JSONObject) jArray.get(0);
                    // The day's date is read from field "20" of the first Data element and used as
                    // the sort key in the cache. The chart then redraws as many days as
                    // trendLineView currently shows.
                    int date = PbSTD.StringToInt(jObj.getAsString("20"));
                    addTrendDaysDataToCache(arr, date);
                    int days = trendLineView.getDaysDraw();
                    getDataAndDrawCallBack(days);
                }
            } else if (mRequestCode[2] == reqNo && funcNo == PbHQDef.HQFN_KLINE) {
                // A late history reply is ignored once the page has returned to the plain trend
                // view.
                if (viewTypeValue == PbViewTools.VIEW_TRENDLINE) {
                    return;
                }
                ArrayList<PbKLineRecord> list = PbHQDataManager.getInstance().parseHQKLineData(jData);
                if (list != null) {
                    PbContractDetailUtil.changeKLineTimeZone(this.stockRecord, list);
                    klineDayList.clear();
                    klineDayList.addAll(list);
                }
                // The history bit is set even when parsing fails, so the trend stage that follows
                // can still finish the build.
                klineFlagBits |= FLAG_KLINE_READY;
                // Minute views need today's trend to finish their bars, so they request it now.
                // Day, week and month views use this reply as it is.
                if (viewTypeValue == PbViewTools.VIEW_KLINE_1M) {
                    requestTrend();
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_5M) {
                    requestTrend();
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_60M) {
                    requestTrend();
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_DAY) {
                    setOptionDataForKLine(this.stockRecord, true, klineDayList);
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_WEEK) {
                    // Week and month views keep their own lists, filled from the same parsed reply
                    // that also went into klineDayList.
                    if (list != null) {
                        klineWeekList.clear();
                        klineWeekList.addAll(list);
                    }
                    setOptionDataForWeekKLine(this.stockRecord, true, klineWeekList);
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_MONTH || viewTypeValue == PbViewTools.VIEW_KLINE_SEASON || viewTypeValue == PbViewTools.VIEW_KLINE_YEAR) {
                    if (list != null) {
                        klineMonthList.clear();
                        // Today's trend is folded into the last monthly bar, or added as a new
                        // bar, before season and year views regroup the result. They use cycles 13
                        // and 14, the same values switchToKLine passes to SetCycle for them.
                        ArrayList<PbKLineRecord> merged = mergeIntraDayKLine(list);
                        if (viewTypeValue == PbViewTools.VIEW_KLINE_SEASON) {
                            //拿日线上来处理一下
                            klineMonthList.addAll(kLineView.reParseHQKLineData(merged, 3, 13));
                        } else if (viewTypeValue == PbViewTools.VIEW_KLINE_YEAR) {
                            //拿日线上来处理一下
                            klineMonthList.addAll(kLineView.reParseHQKLineData(merged, 3, 14));
                        } else {
                            klineMonthList.addAll(merged);
                        }
                    }
                    setOptionDataForMonthKLine(this.stockRecord, true, klineMonthList);
                } else if (viewTypeValue == PbViewTools.VIEW_KLINE_3M || viewTypeValue == PbViewTools.VIEW_KLINE_10M || viewTypeValue == PbViewTools.VIEW_KLINE_15M
                        || viewTypeValue == PbViewTools.VIEW_KLINE_30M || viewTypeValue == PbViewTools.VIEW_KLINE_120M || viewTypeValue == PbViewTools.VIEW_KLINE_240M) {
                    requestTrend();
                }
                // Day, week and month views redraw now. Minute views redraw here only if the trend
                // stage has already finished; otherwise the trend branch redraws them later.
                if (((klineFlagBits & FLAG_DERIVED_ALT_READY) == FLAG_DERIVED_ALT_READY
                        || viewTypeValue == PbViewTools.VIEW_KLINE_DAY
                        || viewTypeValue == PbViewTools.VIEW_KLINE_WEEK
                        || viewTypeValue == PbViewTools.VIEW_KLINE_MONTH
                        || viewTypeValue == PbViewTools.VIEW_KLINE_SEASON
                        || viewTypeValue == PbViewTools.VIEW_KLINE_YEAR) && kLineView != null) {
                    kLineView.resetKLineParam(false);
                    kLineView.updateData(this.stockRecord);
                    kLineView.updateAllData();
                }
            } else if (mRequestCode[3] == reqNo && funcNo == PbHQDef.HQFN_TICK) {
                ArrayList<PbDealRecord> dealArray = PbHQDataManager.getInstance().parseHQDetailData(jData);
                PbContractDetailUtil.changeDetailTimeZone(this.stockRecord, dealArray);
                if (dealArray != null) {
                    dealRecordList.clear();
                    dealRecordList.addAll(dealArray);
                }
                if (viewTypeValue == PbViewTools.VIEW_TRENDLINE) {//分时图数据更新了，通知更新绘制
                    trendLineView.updateAllView();
                }
                if (panelType == 0) {//当前是明细
                    ArrayList<PbCJListData> cjData = PbHQDataManager.getInstance().getFilterDealList(this.stockRecord, dealRecordList, this.dealCount);
                    if (cjData != null) {
                        dealList.clear();
                        dealList.addAll(cjData);
                    }
                    mxView.updateData(dealList);
                }
            } else if (mRequestCode[4] == reqNo && funcNo == PbHQDef.HQFN_KLINE) {
                if (viewTypeValue == PbViewTools.VIEW_TRENDLINE) {
                    return;
                }
                appendHistoryKLine(PbHQDataManager.getInstance().parseHQKLineData(jData));
                if (kLineView != null) {
                    kLineView.updateAllData();
                    kLineView.mbKLineDataOver = false;
                    canRequestKLine = true;
                }
            }
        } else if (moduleId == 90002) {
            // Order reply for a request sent by the quick-trade manager. The item is removed
            // first, so each reply is handled once.
            if (funcNo == PbJYDefine.Func_WT && PbQuickTradeManager.getInstance().containsReq(reqNo)) {
                PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(reqNo);
                if (item == null) {
                    return;
                }
                String loginType = item.mLoginType;
                // A negative error code shows the server's message in a dialog whose only button
                // closes it.
                if (errorCode < 0L) {//委托失败了
                    String sInfo = jData.getAsString(PbSTEPDefine.STEP_MSG);
                    new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(sInfo)
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", v -> {
                            }).show();
                } else {
                    // The entrust number of the first reply row, or "" when there is none, is
                    // queued with the auto-cancel manager together with the login type of the
                    // original request.
                    JSONArray array = (JSONArray) jData.get("data");
                    String wtbh = "";
                    if (array != null && array.size() > 0) {
                        JSONObject obj = (JSONObject) array.get(0);
                        if (obj != null) {
                            wtbh = obj.getAsString(PbSTEPDefine.STEP_WTBH);
                        }
                    }
                    PbEntrustNum entrustNum = new PbEntrustNum();
                    entrustNum.wtbh = wtbh;
                    entrustNum.time = 0;
                    entrustNum.loginType = loginType;
                    PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                    PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                }
            } else if (funcNo == PbJYDefine.Func_WTCD) {
                String sInfo = jData.getAsString(PbSTEPDefine.STEP_MSG);
                getQuickTradePopWindow().setWTCDSuccessFlag(true);
                getQuickTradePopWindow().updateKC();
                if (errorCode < 0L) {
                    Toast.makeText(mActivity, sInfo, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * When the quote server reports ready again, the data for the current view is fetched again
     * and the contract is subscribed again. Unlike updateView, the month views here do not request
     * today's trend.
     */
    @Override
    public void onDataCurStatus(int moduleId, int reqNo, int funcNo, long errorCode, int status, JSONObject jData) {
        if (moduleId == 90000 && status == PbHQDef.HQS_COM_SRVREADY) {
            //上线推送时，重新请求数据并重新订阅
            switch (viewTypeValue) {
                case PbViewTools.VIEW_TRENDLINE:
                case PbViewTools.VIEW_TRENDLINE5:
                case PbViewTools.VIEW_TRENDLINE_DAY:
                    requestTrend();
                    requestTick();
                    break;
                case PbViewTools.VIEW_KLINE_DAY:
                    requestKLineHistory(PbHQDef.HQHD_DAY);
                    break;
                case PbViewTools.VIEW_KLINE_WEEK:
                    requestKLineHistory(PbHQDef.HQHD_WEEK);
                    break;
                case PbViewTools.VIEW_KLINE_MONTH:
                case PbViewTools.VIEW_KLINE_SEASON:
                case PbViewTools.VIEW_KLINE_YEAR:
                    queryHistory(PbHQDef.HQHD_MONTH, null);
                    break;
                case PbViewTools.VIEW_KLINE_1M:
                case PbViewTools.VIEW_KLINE_3M:
                    requestKLineHistory(PbHQDef.HQHD_MIN1);
                    break;
                case PbViewTools.VIEW_KLINE_5M:
                case PbViewTools.VIEW_KLINE_15M:
                case PbViewTools.VIEW_KLINE_30M:
                case PbViewTools.VIEW_KLINE_10M:
                    requestKLineHistory(PbHQDef.HQHD_MIN5);
                    break;
                case PbViewTools.VIEW_KLINE_60M:
                case PbViewTools.VIEW_KLINE_120M:
                case PbViewTools.VIEW_KLINE_240M:
                    requestKLineHistory(PbHQDef.HQHD_MIN60);
                    break;
                default:
                    break;
            }
            subscribeHQ();
        }
    }

    /**
     * Only REFRESH_UI is acted on.
     */
    @Override
    public void onOtherMessage(int msgId, Bundle data) {
        if (msgId == REFRESH_UI) {
            refreshUi();
        }
    }

    /**
     * Runs after news arrives or is filtered. The other panels refresh through their own reply and
     * push paths.
     */
    protected void refreshUi() {
        if (panelType == 2) {//当前是新闻
            newsDetailView.updateData(newsList);
        }
    }

    /**
     * Chooses the list that older bars belong to by view type. Season and year bars are regrouped
     * first. The 3M to 240M bars are converted by processHistoryMinutesKLine before they go into
     * klineMinList.
     */
    private void appendHistoryKLine(ArrayList<PbKLineRecord> tmp) {
        if (viewTypeValue == PbViewTools.VIEW_KLINE_1M) {
            insertHistoryKLine(tmp, klineDayList);
        } else if (viewTypeValue == PbViewTools.VIEW_KLINE_5M) {
            insertHistoryKLine(tmp, klineDayList);
        } else if (viewTypeValue == PbViewTools.VIEW_KLINE_60M) {
            insertHistoryKLine(tmp, klineDayList);
        } else if (viewTypeValue == PbViewTools.VIEW_KLINE_DAY) {
            insertHistoryKLine(tmp, klineDayList);
        } else if (viewTypeValue == PbViewTools.VIEW_KLINE_WEEK) {
            insertHistoryKLine(tmp, klineWeekList);
        } else if (viewTypeValue == PbViewTools.VIEW_KLINE_MONTH || viewTypeValue == PbViewTools.VIEW_KLINE_SEASON || viewTypeValue == PbViewTools.VIEW_KLINE_YEAR) {
            if (viewTypeValue == PbViewTools.VIEW_KLINE_SEASON) {
                insertHistoryKLine(kLineView.reParseHQKLineData(tmp, 3, 13), klineMonthList);
            } else if (viewTypeValue == PbViewTools.VIEW_KLINE_YEAR) {
                insertHistoryKLine(kLineView.reParseHQKLineData(tmp, 3, 14), klineMonthList);
            } else {
                insertHistoryKLine(tmp, klineMonthList);
            }
        } else if (viewTypeValue == PbViewTools.VIEW_KLINE_3M || viewTypeValue == PbViewTools.VIEW_KLINE_10M || viewTypeValue == PbViewTools.VIEW_KLINE_15M
                || viewTypeValue == PbViewTools.VIEW_KLINE_30M || viewTypeValue == PbViewTools.VIEW_KLINE_120M || viewTypeValue == PbViewTools.VIEW_KLINE_240M) {
            ArrayList<PbKLineRecord> list = PbContractDetailUtil.processHistoryMinutesKLine(tmp, viewTypeValue, stockRecord);
            insertHistoryKLine(list, klineMinList);
        }
    }

    /**
     * Prepends older bars to dst in time order, up to 1200 bars, and passes the count of added
     * bars to kLineView.setStartIndexAdd. Null or empty input, or a null dst, changes nothing.
     */
    private void insertHistoryKLine(ArrayList<PbKLineRecord> tmp, ArrayList<PbKLineRecord> dst) {
        if (tmp == null || tmp.size() <= 0 || dst == null) {
            return;
        }
        int nKLineNum = dst.size();
        //已经达到最大值了,不让向左滚了
        if (nKLineNum >= 1200) {
            return;
        }
        int nAddCount = 0;
        // Walks tmp from newest to oldest and inserts each bar at the front. Example: dst holds D,
        // E and tmp holds A, B, C, D. D matches dst's first bar by date and time and is skipped;
        // C, B and A are then inserted, giving A to E with 3 added. Only the current first bar is
        // compared, so only the overlapping boundary bar is dropped.
        for (int i = tmp.size() - 1; i >= 0 && nKLineNum < 1200; i--) {
            if (nKLineNum > 0) {
                PbKLineRecord itemAdding = dst.get(0);
                PbKLineRecord itemKLine = tmp.get(i);
                if (itemKLine.date == itemAdding.date
                        && itemKLine.time == itemAdding.time) {
                    continue;
                }
            }
            dst.add(0, tmp.get(i));
            nKLineNum = dst.size();
            nAddCount++;
        }
        kLineView.setStartIndexAdd(nAddCount);
    }

    /**
     * Fills this fragment's own record from the given one with copyData, creating the record on
     * first use, instead of keeping the caller's object. A null argument keeps the old data but
     * still notifies the menu and trade windows.
     */
    public void updateStockData(PbStockRecord stockRecord) {
        if (this.stockRecord == null) {
            this.stockRecord = new PbStockRecord();
        }
        if (stockRecord != null) {
            this.stockRecord.copyData(stockRecord);
        }
        if (this.menuViewHolder != null) {
            this.menuViewHolder.setStockRecord(this.stockRecord);
        }
        notifyStockChange();
    }

    /**
     * Tells the quick-trade popup and the line-trade window that the contract changed. Either may
     * be absent.
     */
    private void notifyStockChange() {
        PbStockDetailInterface listener = getQuickTradePopWindow();
        if (listener != null) {
            listener.onStockChange(getStockRecord());
        }

        if (lineTradeWindow != null) {
            lineTradeWindow.onStockChange(stockRecord);
        }
    }

    /**
     * Passes a new quote to the quick-trade popup and the line-trade window.
     */
    private void notifyHQPush() {
        PbQuickTradePopWindow popWindow = getQuickTradePopWindow();
        if (popWindow != null) {
            popWindow.onHQPush(stockRecord);
        }

        if (stockRecord != null && lineTradeWindow != null) {
            lineTradeWindow.onHQPush(stockRecord);
        }
    }

    /**
     * Tells both trade windows to reload positions for the contract.
     */
    private void notifyChiCangUpdate() {
        PbStockDetailInterface listener = getQuickTradePopWindow();
        if (listener != null) {
            listener.onChiCangUpdate(stockRecord);
        }

        if (lineTradeWindow != null) {
            lineTradeWindow.onChiCangUpdate(stockRecord);
        }
    }

    private void updateChiCangIfSameContract(int tradeType, JSONObject obj) {
        if (isSameContract(tradeType, obj)) {
            notifyChiCangUpdate();
        }
    }

    /**
     * Null while detached; otherwise the host activity supplies the popup.
     */
    private PbQuickTradePopWindow getQuickTradePopWindow() {
        if (getActivity() != null) {
            return ((PbMarketDetailActivity) getActivity()).getQuickTradePopWindow();
        }
        return null;
    }

    void setBottomMoreVisibility(int visible) {
        if (bottomMoreLayout != null) {
            bottomMoreLayout.setVisibility(visible);
        }
    }

    void toggleBottomMore() {
        if (bottomMoreLayout != null) {
            if (bottomMoreLayout.getVisibility() == View.VISIBLE) {
                bottomMoreLayout.setVisibility(View.GONE);
            } else {
                bottomMoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches between line-trade editing and normal mode. Entering shows the edit window in place
     * of the bottom bar, pins the header open and cancels gesture modes; leaving restores the bar
     * and header scrolling. The host activity is told in both cases. The chart is redrawn last so
     * trade lines appear or disappear.
     */
    private void showLineTradeWindow(boolean lineTradeMode) {
        if (lineTradeWindow == null) {
            return;
        }

        if (lineTradeMode) {
            lineTradeWindow.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            setBottomMoreVisibility(View.GONE);
            enterLineTradeMode();
            // Edit mode 2 is set while the window is shown and 1 when it is hidden.
            // createIfLineTradeEmpty receives the current contract.
            lineTradeWindow.setEditMode(2);
            lineTradeWindow.createIfLineTradeEmpty(stockRecord);
        } else {
            lineTradeWindow.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            setBottomMoreVisibility(View.GONE);
            exitLineTradeMode();
            lineTradeWindow.setEditMode(1);
            lineTradeWindow.retSetIfLineTradeEmpty();
        }
        if (getActivity() != null) {
            ((PbMarketDetailActivity) getActivity()).setLineTradeMode(lineTradeMode);
        }

        refreshChart();
    }

    /**
     * Calls setInitWudangState(0), expands and locks the header, and clears any long-press
     * crosshair on the active chart.
     */
    private void enterLineTradeMode() {
        hideWudang();

        setAppBarExpanded(true);

        disableAppBarScroll();

        if (PbViewTools.isKLineViewType(viewTypeValue)) {
            touch_mode = -1;
            kLineView.dismissCrosslineAndPop(false);
        } else {
            trendLineView.exitLongPressMode();
        }
    }

    /**
     * Undoes enterLineTradeMode: the Wudang state is recomputed and the header can scroll again.
     */
    private void exitLineTradeMode() {
        initWudangState();

        enableAppBarScroll();
    }

    /**
     * Hides the more menu when the quick-trade window opens, and shows the bottom bar again when
     * it closes.
     */
    private void updateBottomForQuickTrade(boolean isShow) {
        if (isShow) {
            setBottomMoreVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A contract already in the self-stock list gets the more button; otherwise the add button is
     * shown. A null record counts as not listed.
     */
    private void updateSelfStockButtons() {
        if (stockRecord != null) {
            if (PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
                isSelfStock = true;
                moreButton.setVisibility(View.VISIBLE);
                selfButton.setVisibility(View.GONE);
            } else {
                isSelfStock = false;
                //显示selfButton 添加自选
                moreButton.setVisibility(View.GONE);
                selfButton.setVisibility(View.VISIBLE);
            }
        } else {
            isSelfStock = false;
            //显示selfButton 添加自选
            moreButton.setVisibility(View.GONE);
            selfButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State 0 is used for a null record or a market outside isInFiveGearMarketList. Otherwise the
     * preference chooses 2 when it says to show and 1 when it does not.
     */
    private void initWudangState() {
        if (stockRecord == null) {
            trendLineView.setInitWudangState(0);
            return;
        }
        if (!PbGlobalData.getInstance().isInFiveGearMarketList(stockRecord.MarketID)) {
            trendLineView.setInitWudangState(0);
            return;
        }

        if (PbGlobalData.getInstance().isShowWuDangFromPrefSetting()) {
            trendLineView.setInitWudangState(2);
        } else {
            trendLineView.setInitWudangState(1);
        }
    }

    private void hideWudang() {
        trendLineView.setInitWudangState(0);
    }

    /**
     * Re-fetches everything the current view needs and subscribes again. It is called on resume,
     * when the fragment is shown again, when a push finds no stored quote, and after a time-zone
     * toggle in the side menu.
     */
    @Override
    public void updateView() {

        updateBottomButtons();

        switch (viewTypeValue) {
            case PbViewTools.VIEW_TRENDLINE:
            case PbViewTools.VIEW_TRENDLINE5:
            case PbViewTools.VIEW_TRENDLINE_DAY:
                requestTrend();
                requestTick();
                initWudangState();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                requestKLineHistory(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                requestKLineHistory(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
            case PbViewTools.VIEW_KLINE_SEASON:
            case PbViewTools.VIEW_KLINE_YEAR:
                // Month, season and year also request today's trend, which fills todayTrendRecords
                // for mergeIntraDayKLine.
                requestTrend();
                queryHistory(PbHQDef.HQHD_MONTH, null);
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                requestKLineHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                requestKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                requestKLineHistory(PbHQDef.HQHD_MIN60);
                break;
            default:
                break;
        }

        setFragmentData();

        isNeedShowFastTrade();
        subscribeHQ();
    }

    /**
     * Builds the page. initParams must run first because the views read the lists and module
     * handles it prepares. initViews creates trendLineView before initBottomViews so the
     * line-trade window can attach to it. initDealCount runs late because it measures views that
     * must already exist.
     */
    @Override
    public View initView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo, null);
        this.mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        handler = new ReferencePbHandler(this);
        mBaseHandler = handler;
        initParams();
        initViews();
        setFragmentData();
        readHideFlag();
        initDealCount();//计算明细条数
        notifyStockChange();
        return rootView;
    }

    private void initDealCount() {
        dealCount = computeDealCount();
    }

    /**
     * When the intent asked to hide trading, the cycle buttons are set from view type 3 and tick
     * rows are requested.
     */
    @Override
    public void initData() {
        if (hideTrade) {
            checkCycleButton(3);
            requestTick();
        }
    }

    /**
     * Needs both a record and an attached activity. It recolours the status bar and refreshes the
     * middle price fields.
     */
    protected void setFragmentData() {
        if (stockRecord != null && getActivity() != null) {
            systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
            updateMiddleViews();
        }
    }

    /**
     * Runs only while visible. It refreshes data, reloads positions and untriggered line trades,
     * and updates the menu data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateView();
            if (lineTradeWindow != null) {
                notifyChiCangUpdate();
                PbLog.d("PbLineTrade", " on resume. jump to condition");
                lineTradeWindow.getUnTriggered();
                tradeReturnFlag = false;
            }
            if (menuViewHolder != null) {
                menuViewHolder.updateMenuData();
            }
        }
    }

    /**
     * Throws ClassCastException at once when the host activity does not implement
     * PbOnStockDetailFragmentListener. The two broadcast receivers registered here are removed in
     * onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //确定宿主类实现了对应的接口
        try {
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        addReceiver("tjd_triggered", (context, intent) -> onTJDTriggered(intent, false));
        addReceiver("bind_complete", (context, intent) -> onTJDBindBroadcastReceiver());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }

    /**
     * When the triggered line trade is the one being edited, the model is dropped and edit mode
     * closed. The receiver passes false for refreshUi, so getUnTriggered is not called from the
     * broadcast path.
     */
    private void onTJDTriggered(Intent intent, boolean refreshUi) {
        PbNotificationBean bean = (PbNotificationBean) intent.getParcelableExtra("trigger_bean");
        String code = bean.contractCode;
        PbLog.d("PbLineTrade", " get tjd broadcast. " + bean.marketCode + "  code:" + code + " id:" + bean.msgNumber);

        if (lineTradeWindow != null && lineTradeWindow.isCurrentLineTradeTriggered(bean)) {
            lineTradeWindow.setLineTradeModel(null);
            showLineTradeWindow(false);
            if (refreshUi) {
                lineTradeWindow.getUnTriggered();
            }
        }
    }

    /**
     * Subscribes to pushes for the current contract. The body is {"1": [{"2": market id, "3":
     * contract id}]}, with the inner object and the array added as built strings. The request
     * number goes into slot 1.
     */
    private void subscribeHQ() {
        if (stockRecord == null) {
            return;
        }
        PbJSONArray jInnerSubArray = new PbJSONArray();
        PbJSONObject jMarketObj = new PbJSONObject();
        jMarketObj.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        jMarketObj.put("3", stockRecord.ContractID, false);
        jInnerSubArray.add(jMarketObj.getString());
        PbJSONObject jRootObj = new PbJSONObject();
        jRootObj.put("1", jInnerSubArray.getString(), true);
        String jsonString = jRootObj.toJSONString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqModuleId, hqPagerId, 0, jsonString);
        }
    }

    /**
     * Sets up modules, shared lists and gesture detection. The K-line, trend and deal lists are
     * the arrays held by PbGlobalData and are cleared here, so the page starts without an earlier
     * contract's data.
     */
    private void initParams() {
        hqModuleId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        hqPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;

        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        selfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModule);

        //一上来先清空数据
        globalData = PbGlobalData.getInstance();
        mRequestCode = new int[6];

        trendRecords = globalData.getTrendDataArray();
        fiveDayTrendList = globalData.getTrendDataArrayFive();
        klineDayList = globalData.getKLineDataArray();
        klineWeekList = globalData.getKLineWeekArray();
        klineMonthList = globalData.getKLineMonthArray();
        klineMinList = globalData.getKLineMinArray();
        dealRecordList = globalData.getDealDataArray();
        minKLineCache = new ArrayList<PbKLineRecord>();
        isSelfStock = false;
        viewTypeValue = PbViewTools.VIEW_TRENDLINE_DAY;
        todayTrendRecords = new ArrayList<PbTrendRecord>();
        multiDayTrendCache = new ArrayList<ArrayList<PbTrendRecord>>();

        dealRecordList.clear();
        fiveDayTrendList.clear();
        trendRecords.clear();
        klineDayList.clear();
        klineWeekList.clear();
        klineMonthList.clear();
        klineMinList.clear();
        systemBarEngine = new PbSystemBarEngine(mActivity);

        dealList = new ArrayList<PbCJListData>();

        mAllNewsList = new ArrayList<>();
        newsList = new ArrayList<>();

        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());
        // Markets that isWPMarket reports start without multi-day trend drawing.
        if (PbDataTools.isWPMarket(stockRecord.MarketID)) {
            setbDaysDraw(false);
        } else {
            setbDaysDraw(true);
        }
    }

    /**
     * Order matters: initTrendKLineViews creates trendLineView and the cycle buttons, which
     * initBottomViews and initViewColors use.
     */
    private void initViews() {
        initMiddleViews();
        initTrendKLineViews();
        initBottomViews();
        initNewsAndReportView();
        initViewColors();
    }

    /**
     * Applies theme colours by colour id. onThemeChanged calls it again after a theme switch.
     */
    private void initViewColors() {

        //中间区域
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_news_scrollview, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_hint, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_scrollhint, "c_1_10");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_4");

        //分时图外层
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        // One checked-state colour list serves all cycle and panel radio buttons.
        ColorStateList csl = PbThemeManager.getInstance().createColorStateList();
        //分时外层布局
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_ll_fenshi, "c_2_8");
        //周期RadioButton
        fenshiRadio.setTextColor(csl);
        dayRadio.setTextColor(csl);
        minuteRadio.setTextColor(csl);
        fiveMinuteRadio.setTextColor(csl);
        oneMinuteRadio.setTextColor(csl);

        //详情新闻布局
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_qhxh_news, "c_2_8");
        mingxiRadio.setTextColor(csl);
        pankouRadio.setTextColor(csl);
        xinwenRadio.setTextColor(csl);
        ziliaoRadio.setTextColor(csl);
        //底部交易菜单
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColor(bottomLayout, "c_3_4");

        ((PbQHShareButton) rootView.findViewById(R.id.btn_detail_bottom_share)).setDefaultBackground();
    }

    /**
     * Sets up the panel tabs and contentFlipper. The news tab follows the global news setting, and
     * the data tab is hidden for contracts that isStockWP reports. mxView becomes the flipper's
     * only child, which showPanelView relies on when it swaps panels.
     */
    public void initNewsAndReportView() {
        newsView = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        newsView.setVisibility(View.VISIBLE);
        newsRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gg_news);
        newsRadioGroup.setOnCheckedChangeListener(this);
        pankouRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_pankou);
        mingxiRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_mingxi);
        xinwenRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_xinwen);
        ziliaoRadio = (RadioButton) rootView.findViewById(R.id.rb_gg_ziliao);
        pankouRadio.setVisibility(View.VISIBLE);
        mingxiRadio.setVisibility(View.VISIBLE);
        boolean isVisible = PbGlobalData.getInstance().getHQNewsConfig();
        xinwenRadio.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Picking any panel tab collapses the header.
        mingxiRadio.setOnClickListener(v -> collapseAppBar());
        pankouRadio.setOnClickListener(v -> collapseAppBar());
        xinwenRadio.setOnClickListener(v -> collapseAppBar());
        ziliaoRadio.setOnClickListener(v -> collapseAppBar());
        if (stockRecord != null) {
            if (PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag)) {//外盘的话则不显示资料，其他都显示
                ziliaoRadio.setVisibility(View.GONE);
            } else {
                ziliaoRadio.setVisibility(View.VISIBLE);
            }
        }
        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);
        // Computed once and reused by the web panel.
        if (0.0 == flipperHeight) {
            computeFlipperHeight();
        }
        contentFlipper.setMinimumHeight((int) flipperHeight);
        contentFlipper.setLongClickable(true);
        if (mxView == null) {
            mxView = new PbQhMxView(mActivity, true);
        }
        contentFlipper.addView(mxView);

        if (newsDetailView == null) {
            newsDetailView = new PbQhDetailNewsView(mActivity);
        }
    }

    /**
     * Height left for the panel: screen height minus the header, bottom bar, status bar and middle
     * block dimensions, minus 12 more pixels. With a 2000 px screen and dimensions of 150, 140, 60
     * and 100, the result is 2000 - 150 - 140 - 60 - 100 - 12 = 1538.
     */
    private void computeFlipperHeight() {
        int totalHeight = PbViewTools.getScreenSize(getActivity()).heightPixels;
        float toolbarHeight = getActivity().getResources().getDimension(R.dimen.pb_public_head_height);
        float btmHeight = getActivity().getResources().getDimension(R.dimen.pb_hq_pixel141);
        float midHeight = getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        flipperHeight = totalHeight - toolbarHeight - btmHeight
                - getActivity().getResources().getDimension(R.dimen.pb_status_bar_height) - midHeight - 12.0F;
    }

    /**
     * Finds the bottom bar views and wires their clicks. onThemeChanged calls it again, which
     * finds the same views and sets the listeners again.
     */
    private void initBottomViews() {
        bottomLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        bottomMoreLayout = rootView.findViewById(R.id.ind_detail_qhxh_bottom_more_relayout);
        miniKLineView = (PbMiniKLineView) rootView.findViewById(R.id.ind_detail_qhxh_bottom_minikline);
        bottomMoreLayout.setClickable(true);
        // Tapping the more-menu layout itself hides it.
        bottomMoreLayout.setOnClickListener(v -> setBottomMoreVisibility(View.GONE));
        initLineTradeWindow();

        lineTradeButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_line);
        lineTradeButton.setOnClickListener(v -> onLineTradeClick());
        moreButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_more);
        moreButton.setOnClickListener(v -> toggleBottomMore());
        selfButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_self);
        delSelfButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_del_self);
        shareButton = (PbQHShareButton) rootView.findViewById(R.id.btn_detail_bottom_share);
        alertButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_alert);
        conditionButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_condition);
        tradeButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_trade);

        shareButton.setOnClicNotify(v -> setBottomMoreVisibility(View.GONE));

        selfButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        delSelfButton.setOnClickListener(this);
        conditionButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        updateBottomButtons();
        readHideFlag();
    }

    /**
     * Virtual futures contracts never get the alert, condition or line-trade buttons. For other
     * contracts, condition and line trade follow cloud-trade support, and the alert button follows
     * alert support. INVISIBLE keeps a button's space, while GONE removes it.
     */
    private void updateBottomButtons() {
        //首先判断是否是期货虚拟合约
        if (!PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {
            if (PbGlobalData.getInstance().checkCloudTradeSupport(stockRecord.MarketID, stockRecord.GroupFlag)) {
                conditionButton.setVisibility(View.VISIBLE);
                lineTradeButton.setVisibility(View.VISIBLE);
            } else {
                conditionButton.setVisibility(View.INVISIBLE);
                lineTradeButton.setVisibility(View.INVISIBLE);
            }

            if (PbGlobalData.getInstance().checkAlertTradeSupport(stockRecord.MarketID, stockRecord.GroupFlag)) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        } else {
            alertButton.setVisibility(View.GONE);
            conditionButton.setVisibility(View.INVISIBLE);
            lineTradeButton.setVisibility(View.INVISIBLE);
        }

        updateSelfStockButtons();

        updateAlertButton();
        updateConditionButton();
    }

    private void showMiniKLine(boolean show) {
        if (miniKLineView != null) {
            PbLog.d("PbLineTrade", " show mini kline:" + show);
            if (show) {
                miniKLineView.setVisibility(View.VISIBLE);
            } else {
                miniKLineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The window reads the contract through getStockRecord and calls back to redraw the chart or
     * to show or hide itself. Both charts then draw trade lines from it.
     */
    private void initLineTradeWindow() {
        lineTradeWindow = (PbLineTradeEditWindow) rootView.findViewById(R.id.ind_detail_qhxh_bottom_linetrade_relayout);

        lineTradeWindow.setWindowlistener(new PbLineTradeEditWindow.PbLineTradeRefresh() {
            @Override
            public void onDataChange() {
                refreshChart();
            }

            @Override
            public void onQueryLineTradeOver() {
                refreshChart();
            }

            @Override
            public PbStockRecord getStockRecord() {
                return stockRecord;
            }

            @Override
            public void showTradeLineWindow(boolean show) {
                PbQiHuoDetailFragment.this.showLineTradeWindow(show);
            }
        });

        if (trendLineView != null) {
            trendLineView.setLineTradeSource(lineTradeWindow);
        }

        // kLineView is usually still null here, because switchToKLine creates it lazily and
        // attaches the window then.
        if (kLineView != null) {
            kLineView.setLineTradeSource(lineTradeWindow);
        }
    }

    /**
     * Redraws whichever chart matches viewTypeValue.
     */
    private void refreshChart() {
        if (PbViewTools.isTrendViewType(viewTypeValue)) {
            trendLineView.updateAllView();
        } else {
            kLineView.updateAllData();
        }
    }

    /**
     * An intent extra hideflag equal to "1" hides trading. The flag is only ever set, never
     * cleared.
     */
    private void readHideFlag() {
        if (getActivity().getIntent() != null) {
            String flag = getActivity().getIntent().getStringExtra("hideflag");
            if (!TextUtils.isEmpty(flag) && "1".equals(flag)) {
                hideTrade = true;
            }
        }
    }

    /**
     * An intent extra langflag equal to "1" disables switching to landscape.
     */
    private void readLandscapeFlag() {
        if (getActivity().getIntent() != null) {
            String flag = getActivity().getIntent().getStringExtra("langflag");
            if (!TextUtils.isEmpty(flag) && "1".equals(flag)) {
                landscapeDisabled = true;
            }
        }
    }

    /**
     * The trade button is hidden without a record, without trade support, or for virtual futures
     * contracts, and in those cases the activity's trade menu is hidden too. With support, only
     * hideTrade hides the button, and the activity still shows trading.
     */
    public void isNeedShowFastTrade() {
        //如果等于空说明没有行情数据，默认是不显示的
        if (stockRecord == null) {
            tradeButton.setVisibility(View.INVISIBLE);
            return;
        }
        //接下来就是判断有无交易权限了
        boolean support = PbGlobalData.getInstance().getSupportTrade(stockRecord.MarketID, stockRecord.GroupFlag);
        PbMarketDetailActivity activity = ((PbMarketDetailActivity) getActivity());
        if (!support) {
            tradeButton.setVisibility(View.INVISIBLE);
            //交易菜单，放到activity中去了
            activity.showSupportTrade(false);
        } else if (PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {//期货虚拟合约不能显示快速交易
            tradeButton.setVisibility(View.INVISIBLE);
            activity.showSupportTrade(false);
        } else {
            if (hideTrade) {
                tradeButton.setVisibility(View.INVISIBLE);
            } else {
                tradeButton.setVisibility(View.VISIBLE);
            }
            activity.showSupportTrade(true);
        }
    }

    /**
     * Binds the middle block's views. updateMiddleViews writes their values.
     */
    private void initMiddleViews() {
        middleTvsView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        nowPriceText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_now_price);
        zdText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zd);
        zdfText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zdf);
        highNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_name);
        lowNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_name);
        openNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_name);
        sellNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_name);
        buyNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
        volumeNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_name);
        holdNameText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_name);
        dropdownImage = (ImageView) rootView.findViewById(R.id.img_qhxh_detail_xiala);
        dropdownImage.setOnClickListener(this);

        highValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        lowValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        openValueText = (TextView) rootView.findViewById(R.id.tv_detail_qhxh_kaipan_zhi);
        sellValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
        sellVolumeText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_sell_liang);
        buyValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
        buyVolumeText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_buy_liang);
        volumeValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cjl_zhi);
        holdValueText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
        cangchaText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qhxh_cangcha);
        middleTvsDropView = rootView.findViewById(R.id.ind_detail_qhxh_middle_tvs_xiala);
        innerNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_name);
        outerNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_name);
        totalNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_name);
        currentNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_name);
        xhHoldNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_name);
        cangchaNameText = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_name);
        innerValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_neipan_zhi);
        outerValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_waipan_zhi);
        totalValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_zongshou_zhi);
        currentValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_xianshou_zhi);
        xhHoldValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_ccl_zhi);
        cangchaValueText = (TextView) rootView.findViewById(R.id.tv_detail_xh_cangcha_zhi);
    }

    /**
     * Each value text takes its string and its colour from the same field id. Every name label
     * uses the label colour derived for field 5. The method ends by passing the record to the
     * activity's subtitle.
     */
    private void updateMiddleViews() {
        middleTvsView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));//中间区域背景色
        middleTvsDropView.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(stockRecord, 5));//下拉区域背景色
        nowPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));//最新价
        zdText.setText(PbViewTools.getStringByFieldID(stockRecord, 32));//涨跌
        zdfText.setText(PbViewTools.getStringByFieldID(stockRecord, 24));//涨跌幅
        highValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 3));//最高
        lowValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 4));//最低
        openValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 2));//开盘
        sellValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 73));//卖一价
        sellVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 61));//卖一量
        buyValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 72));//买一价
        buyVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 60));//买一量
        volumeValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 6));//成交量
        holdValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 305));//持仓量
        cangchaText.setText(PbViewTools.getStringByFieldID(stockRecord, 306));//仓差

        highNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        lowNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        openNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        sellNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        buyNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        volumeNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        holdNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        nowPriceText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 5));
        zdText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 32));
        zdfText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 24));
        highValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 3));
        lowValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 4));
        openValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 2));
        sellValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 73));
        sellVolumeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 61));
        buyValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 72));
        buyVolumeText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 60));
        volumeValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 6));
        holdValueText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 305));
        cangchaText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 306));

        innerValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 62));//内盘
        outerValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 75));//外盘
        totalValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 6));//总手
        currentValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 8));//现手
        xhHoldValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 305));//持仓量
        cangchaValueText.setText(PbViewTools.getStringByFieldID(stockRecord, 306));//仓差

        innerNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        outerNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        totalNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        currentNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        xhHoldNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        cangchaNameText.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        if (getActivity() != null) {
            ((PbMarketDetailActivity) getActivity()).updateSubTile(stockRecord);
        }
    }

    /**
     * Binds the chart area and builds trendLineView, the first chart shown.
     */
    private void initTrendKLineViews() {
        rootLayout = rootView.findViewById(R.id.rl_qh_detail);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        newsScrollView = (NestedScrollView) rootView.findViewById(R.id.pb_hq_detail_news_scrollview);
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
        newsView = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        newsView.setVisibility(View.VISIBLE);
        middleTvsView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.ind_hq_detail_hint);
        bottomLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        trendKlineLayout = (RelativeLayout) rootView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);
        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
        fenshiRadio = (RadioButton) rootView.findViewById(R.id.rb_fenshi);
        dayRadio = (RadioButton) rootView.findViewById(R.id.rb_ri_kline);
        minuteRadio = (RadioButton) rootView.findViewById(R.id.rb_minute_kline);
        fiveMinuteRadio = (RadioButton) rootView.findViewById(R.id.rb_five_minute_kline);
        oneMinuteRadio = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        oneMinuteRadio.setOnClickListener(this);

        // The labels are set and the starting button is checked before the checked-change listener
        // is attached, so the first check does not call switchViewType.
        updateCycleButtons();
        viewTypeValue = PbViewTools.VIEW_TRENDLINE_DAY;
        checkCycleButton(21);
        mRgTrendKline.setOnCheckedChangeListener(this);

        // The frame receives raw touches in onTouch, which also feeds the gesture detector.
        trendKlineFrame = (FrameLayout) rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        trendKlineFrame.setOnTouchListener(this);//分时图和K线图的View
        trendKlineFrame.setClickable(true);
        trendKlineFrame.setFocusable(true);

        trendKlineFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
        initLayoutChangeListener();
        initAppBarListener();
        trendLineView = new PbTrendLineView(mActivity, true, false, false, true);
        trendLineView.initQihuoRightPanel();
        trendLineView.layoutTrendText.setVisibility(View.GONE);
        trendLineView.updateData(stockRecord, null);
        trendLineView.setOnCallBackListener(this);
        trendLineView.setbDaysDraw(daysDraw);
        trendKlineFlipper.addView(trendLineView);
        // The chart's landscape button is wired unless the intent's langflag disabled landscape.
        readLandscapeFlag();
        if (!landscapeDisabled) {
            if (trendLineView.mIb_screenSwitch != null)
                trendLineView.mIb_screenSwitch.setOnClickListener(this);
        } else {
            trendLineView.disableLandscapeSwitch();
        }
    }

    /**
     * Scroll flags 0 pin the header so it no longer scrolls with the content.
     */
    private void disableAppBarScroll() {
        if (appBarLayout != null) {
            View child = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
            params.setScrollFlags(0);
            child.setLayoutParams(params);
        }
    }

    /**
     * Sets the header's first child back to scroll flag value 13.
     */
    private void enableAppBarScroll() {
        if (appBarLayout != null) {
            View child = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
            params.setScrollFlags(13);
            child.setLayoutParams(params);
        }
    }

    /**
     * The hint is shown only while the header is fully expanded (offset 0), and the news area is
     * scrolled to its top then. Once the header has scrolled further than the middle block's
     * height, the activity switches the subtitle. That height is measured once, here.
     */
    private void initAppBarListener() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity == null) {
            return;
        }
        middleTvsView.measure(0, 0);
        double middleHeight = middleTvsView.getMeasuredHeight();
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            if (verticalOffset == 0) {
                hintLayout.setVisibility(View.VISIBLE);
                newsScrollView.scrollTo(0, 0);
            } else if (hintLayout.getVisibility() == View.VISIBLE) {
                hintLayout.setVisibility(View.GONE);
            }
            if (Math.abs(verticalOffset) > middleHeight) {
                activity.changeSubTitle(true, stockRecord);
            } else {
                activity.changeSubTitle(false, stockRecord);
            }
        });
    }

    /**
     * Recomputes the chart flipper height whenever the root height changes: root height minus the
     * news, cycle bar, middle block, bottom bar and hint heights. Example: 1800 - 300 - 80 - 200 -
     * 120 - 40 = 1060.
     */
    private void initLayoutChangeListener() {
        layoutHeight = rootLayout.getHeight();
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int h = rootLayout.getHeight();
            if (h != layoutHeight) {
                layoutHeight = h;
                ViewGroup.LayoutParams lp = trendKlineFlipper.getLayoutParams();
                int t2 = newsView.getHeight();
                int t3 = trendKlineLayout.getHeight();
                int t4 = middleTvsView.getHeight();
                int t5 = bottomLayout.getHeight();
                int t6 = hintLayout.getHeight();
                lp.height = layoutHeight - t2 - t3 - t4 - t5 - t6;
                trendKlineFlipper.setLayoutParams(lp);
            }
        });
    }

    /**
     * Puts view in the flipper as its only child and records type, unless type already equals
     * viewTypeValue.
     */
    private void switchChartView(int type, View view) {
        if (type == viewTypeValue) {
            return;
        }
        viewTypeValue = type;
        trendKlineFlipper.removeAllViews();
        trendKlineFlipper.addView(view);
    }

    /**
     * 切换view
     *
     * @param type 查看类型
     */
    private void switchViewType(int type) {
        // result is true when the new type is a different chart kind from the current one, and
        // only then is the flipper's chart replaced. Each branch clears data for the view being
        // left (clearDetailScreen reads the old viewTypeValue), points the chart at the current
        // contract, sets viewTypeValue and sends the requests the new view needs.
        boolean result = !PbViewTools.isViewTypeSameKine(type, viewTypeValue);
        //先把动画停止
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }
        //开启多日线时, 分时切换为多日分时
        if (daysDraw && type == PbViewTools.VIEW_TRENDLINE) {
            type = PbViewTools.VIEW_TRENDLINE_DAY;
        }
        switch (type) {
            case PbViewTools.VIEW_TRENDLINE://分时
                if (trendLineView == null) {
                    trendLineView = new PbTrendLineView(mActivity, false, false,
                            false, true);
                    if (lineTradeWindow != null) {
                        trendLineView.setLineTradeSource(lineTradeWindow);
                    }
                    if (!landscapeDisabled) {
                        kLineView.mIb_screenSwitch.setOnClickListener(this);
                    } else {
                        trendLineView.disableLandscapeSwitch();
                    }
                }
                clearDetailScreen(true);
                trendLineView.setParams(false, false);
                trendLineView.setViewType(PbViewTools.VIEW_TRENDLINE_DAY);
                trendLineView.layoutTrendText.setVisibility(View.GONE);
                trendLineView.updateData(stockRecord, null);
                if (result)
                    switchChartView(type, trendLineView);
                // Set after switchChartView, since that method compares type with the old value.
                viewTypeValue = PbViewTools.VIEW_TRENDLINE;
                initWudangState();
                requestTrend();
                requestTick();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                // The third argument is the cycle passed to SetCycle; the fourth is the value
                // stored in viewTypeValue.
                switchToKLine(type, result, 1, 3);
                requestKLineHistory(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                switchToKLine(type, result, 2, 4);
                requestKLineHistory(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
            case PbViewTools.VIEW_KLINE_SEASON:
            case PbViewTools.VIEW_KLINE_YEAR:
                // Season and year use cycles 13 and 14; month uses 3.
                switchToKLine(type, result, (type == PbViewTools.VIEW_KLINE_SEASON ? 13 : type == PbViewTools.VIEW_KLINE_YEAR ? 14 : 3), type);
                queryHistory(PbHQDef.HQHD_MONTH, null);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                switchToKLine(type, result, 7, 6);
                requestKLineHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                switchToKLine(type, result, 8, 7);
                requestKLineHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                switchToKLine(type, result, 4, 8);
                requestKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                switchToKLine(type, result, 6, 9);
                requestKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                switchToKLine(type, result, 9, 10);
                requestKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                switchToKLine(type, result, 5, 11);
                requestKLineHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                switchToKLine(type, result, 11, 12);
                requestKLineHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                switchToKLine(type, result, 10, 13);
                requestKLineHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                switchToKLine(type, result, 12, 15);
                requestKLineHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_TRENDLINE5://五日线
                if (trendLineView == null) {
                    trendLineView = new PbTrendLineView(mActivity, false, false, false, true);
                    if (lineTradeWindow != null) {
                        trendLineView.setLineTradeSource(lineTradeWindow);
                    }
                }
                clearDetailScreen(true);
                trendLineView.setParams(true, false);
                trendLineView.setViewType(PbViewTools.VIEW_TRENDLINE_DAY);
                trendLineView.layoutTrendText.setVisibility(View.GONE);
                trendLineView.updateData(stockRecord, null);
                if (result) {
                    switchChartView(type, trendLineView);
                }
                viewTypeValue = PbViewTools.VIEW_TRENDLINE5;
                initWudangState();
                requestTrend();//五日线的xy轴的坐标要从分时图中取
                requestTick();
                break;
            case PbViewTools.VIEW_TRENDLINE_DAY://多日分时
                if (trendLineView == null) {
                    trendLineView = new PbTrendLineView(mActivity, false, false,
                            false, true);
                    // Registers this fragment for the pinch and cache callbacks that the multi-day
                    // view uses.
                    trendLineView.setOnCallBackListener(this);
                    if (lineTradeWindow != null) {
                        trendLineView.setLineTradeSource(lineTradeWindow);
                    }
                }
                clearDetailScreen(true);
                trendLineView.setbDaysDraw(this.daysDraw);
                trendLineView.layoutTrendText.setVisibility(View.GONE);
                trendLineView.updateData(stockRecord, null);
                if (result)
                    switchChartView(type, trendLineView);
                viewTypeValue = PbViewTools.VIEW_TRENDLINE_DAY;
                initWudangState();
                requestTrend();//多日线的xy轴的坐标要从分时图中取
                requestTick();
                trendLineView.updateAllView();
                break;
            default:
                break;
        }
    }

    /**
     * Creates kLineView on first use and attaches the landscape button and the line-trade window.
     * It clears the old view's data before switching, then sets the cycle and viewTypeValue.
     */
    private void switchToKLine(int type, boolean result, int cycleType, int optionViewType) {
        if (kLineView == null) {
            kLineView = new PbKLineView(mActivity, true, true);
            kLineView.mIb_screenSwitch.setOnClickListener(this);
            if (lineTradeWindow != null) {
                kLineView.setLineTradeSource(lineTradeWindow);
            }
        }
        clearDetailScreen(true);
        kLineView.updateData(stockRecord);
        if (result) {
            switchChartView(type, kLineView);
        }
        kLineView.SetCycle(cycleType);
        viewTypeValue = optionViewType;
    }

    /**
     * Sends a fresh history request for the current view. It clears klineFlagBits so the two-stage
     * minute build starts over, and sends fields "5" to "10" with 300 in "9" and "0" in the rest.
     */
    private void requestKLineHistory(int nPeriod) {
        klineFlagBits = 0;
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("5", "0", false);
        jsonObject.put("6", "0", false);
        jsonObject.put("7", "0", false);
        jsonObject.put("8", "0", false);
        jsonObject.put("9", PbSTD.IntToString(300), false);
        jsonObject.put("10", "0", false);
        queryHistory(nPeriod, jsonObject.toJSONString());
    }

    /**
     * Sends the history request and stores its number in slot 2. Month views pass null parameters.
     */
    private void queryHistory(int nPeriod, String jsonString) {
        if (hqModule.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(hqModuleId, hqPagerId, stockRecord.MarketID, stockRecord.ContractID, nPeriod, jsonString);
        }
    }

    /**
     * Requests tick rows with -1, 100 and 1 in fields "4" to "6". The number goes to slot 3.
     */
    private void requestTick() {
        if (stockRecord == null) {
            return;
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "-1", false);
        jsonObject.put("5", PbSTD.IntToString(100), false);
        jsonObject.put("6", "1", false);
        String jsonString = jsonObject.getString();
        if (hqModule.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(hqModuleId, hqPagerId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
        }
    }

    /**
     * Requests today's trend. The number goes to slot 0, so any reply to an earlier trend request
     * is then ignored.
     */
    private void requestTrend() {
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "0", false);
        jsonObject.put("5", "0", false);
        String jsonString = jsonObject.toJSONString();
        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(hqModuleId, hqPagerId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one more day of trend, but only once fiveDayTrendList ends with a non-empty day.
     * The parameters carry the current trade date in "4", "1" in "5" and days in "8". The number
     * goes to slot 5. With nothing loaded yet, nothing is sent.
     */
    private void requestMultiDayTrend(int days) {
        boolean positive = false;
        PbJSONObject jsonObject = new PbJSONObject();

        int size = fiveDayTrendList.size();

        if (size > 0) {
            ArrayList<PbTrendRecord> trendList = fiveDayTrendList.get(size - 1);
            if (trendList != null && trendList.size() > 0) {
                jsonObject.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
                jsonObject.put("5", "1", false);
                jsonObject.put("8", PbSTD.IntToString(days), false);
                positive = true;
            }
        }
        if (positive) {
            String jsonString = jsonObject.toJSONString();
            if (hqModule.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(hqModuleId, hqPagerId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
            }
            PbLog.e("resNo:" + String.valueOf(mRequestCode[5])
                    + " marketId:" + String.valueOf(stockRecord.MarketID)
                    + " ContractID:" + stockRecord.ContractID
                    + " jParam:" + jsonString);
        }
    }

    /**
     * Handles the middle expander, the more-cycles button, the bottom-bar buttons and both charts'
     * landscape buttons. The MethodInfo calls bracket the handler.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQiHuoDetailFragment.class);
        int id = v.getId();
        // Toggles the extra row of middle values.
        if (id == R.id.img_qhxh_detail_xiala) {
            if (!middleCollapsed) {
                middleTvsDropView.setVisibility(View.GONE);
                middleCollapsed = true;
            } else {
                middleTvsDropView.setVisibility(View.VISIBLE);
                middleCollapsed = false;
            }
        } else if (id == R.id.rb_one_minute_kline) {
            showMoreKLinePopWindow(oneMinuteRadio);
        } else if (id == R.id.btn_detail_bottom_trade) {
            onTradeClick();
        } else if (id == R.id.btn_detail_bottom_del_self) {
            onDelSelfClick();
        } else if (id == R.id.btn_detail_bottom_self) {
            onAddSelfClick();
        } else if (id == R.id.trend_switch_btn || id == R.id.kLine_switch_btn) {
            startLandscape();
        } else if (id == R.id.btn_detail_bottom_alert) {
            onAlertClick();
        } else if (id == R.id.btn_detail_bottom_condition) {
            onConditionClick();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Requests removal and at once shows the add button, whatever the result returned by
     * delSelfStock.
     */
    private void onDelSelfClick() {
        delSelfStock();
        selfButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        bottomMoreLayout.setVisibility(View.GONE);
        updateAlertButton();
    }

    private void onAddSelfClick() {
        addSelfStock();
        selfButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        delSelfButton.setVisibility(View.VISIBLE);
        updateAlertButton();
    }

    /**
     * Alerts need broker alert support and a contract already in the self-stock list. Otherwise
     * the tap only hides the more menu.
     */
    private void onAlertClick() {
        if (bottomMoreLayout != null) {
            bottomMoreLayout.setVisibility(View.GONE);
        }
        //如果没有券商支持预警单，则不让添加
        if (!PbYTZUtils.isAlertEnable()) {
            return;
        }

        //如果不是自选的话不让添加
        if (!isSelfStock) {
            return;
        }

        if (stockRecord != null) {
            PbYTZUtils.startAlertSettingActivity(getContext(), stockRecord.MarketID, stockRecord.ContractID);
        }
    }

    //画线交易
    void onLineTradeClick() {
        // The host activity handles line trade and is given the tapped button's id;
        // onConditionClick does the same for conditions.
        setBottomMoreVisibility(View.GONE);

        ((PbMarketDetailActivity) getActivity()).onClickLineTrade(lineTradeButton.getId());
    }

    //弹出条件单窗口
    private void onConditionClick() {
        setBottomMoreVisibility(View.GONE);

        ((PbMarketDetailActivity) getActivity()).onClickCondition(conditionButton.getId());
    }

    //快速交易
    private void onTradeClick() {
        setBottomMoreVisibility(View.GONE);
        // Visitors without a token get the register page instead of trading when the register
        // check for this function requires it.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
        tradeReturnFlag = true;
    }

    /**
     * Finds the contract in the self-stock list by market and by case-insensitive contract id,
     * then asks the manager to delete that entry. A non-negative result marks the contract as not
     * listed.
     */
    private void delSelfStock() {
        int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
        int selfStockIndex = -1;
        for (int i = 0; i < selfStockNum; i++) {
            PbCodeInfo itemInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
            if (itemInfo != null
                    && stockRecord.ContractID.equalsIgnoreCase(itemInfo.ContractID)
                    && stockRecord.MarketID == itemInfo.MarketID) {
                selfStockIndex = i;
                break;
            }
        }
        PbCodeInfo selectCode = PbSelfStockManager.getInstance().getSelfStockByIndex(selfStockIndex);
        int ret = PbSelfStockManager.getInstance().delSelfStock(hqModuleId, hqPagerId, "3", selectCode);
        if (ret >= 0) {
            isSelfStock = false;
            Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds the contract as a one-item list. Result -1 means it is already listed, and -2 means the
     * list is at its limit, as the toasts show.
     */
    private void addSelfStock() {
        PbCodeInfo item = new PbCodeInfo(stockRecord.MarketID,
                stockRecord.ContractID,
                stockRecord.GroupOffset,
                stockRecord.ContractName,
                stockRecord.GroupFlag);
        ArrayList<PbCodeInfo> stockList = new ArrayList<PbCodeInfo>(1);
        stockList.add(item);
        int ret = PbSelfStockManager.getInstance().addSelfStock(hqModuleId, hqPagerId, "3", stockList);
        if (ret >= 0) {
            isSelfStock = true;
            Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
        } else if (ret == -1) {
            Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
        } else if (ret == -2) {
            Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the landscape page only when the line-trade window is in normal mode and an activity
     * exists. Market, code, group flag, view type and hide flag go along, and request code 1 is
     * what onActivityResult checks.
     */
    private void startLandscape() {
        if (!lineTradeWindow.isNormalMode()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("market", stockRecord.MarketID);
        intent.putExtra("code", stockRecord.ContractID);
        intent.putExtra("groupflag", stockRecord.GroupFlag);
        intent.putExtra("viewtype", viewTypeValue);
        intent.putExtra("hideflag", hideTrade);
        intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The alert icon is drawn active only when alerts are enabled and the contract is listed, the
     * same checks onAlertClick makes.
     */
    private void updateAlertButton() {
        if (PbYTZUtils.isAlertEnable() && isSelfStock) {
            PbThemeManager.getInstance().setBackgroundResource(rootView.findViewById(R.id.btn_detail_bottom_alert_button), "pb_hq_qh_alert_button");
        } else {
            PbThemeManager.getInstance().setBackgroundResource(rootView.findViewById(R.id.btn_detail_bottom_alert_button), "pb_hq_qh_alert_unable_button");
        }
    }

    private void updateConditionButton() {
        PbThemeManager.getInstance().setBackgroundResource(rootView.findViewById(R.id.btn_detail_bottom_condition_button), "pb_hq_qh_condition_button");
    }

    /**
     * Builds a new popup and adapter on each tap from the more cycles. A choice goes to
     * popWindowCallBack.
     */
    private void showMoreKLinePopWindow(View view) {
        moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        moreKLineAdapter = new PbQhKLinePopWindowAdapter(mActivity, cycleManager.getMoreCycleStrings());
        moreKLinePopWindow.setContent(moreKLineAdapter);
        moreKLinePopWindow.setPopWindowCallback(popWindowCallBack);
        moreKLinePopWindow.setOnDissmissCallback(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //没有选择更多中的周期时, 恢复上次选中的周期按钮
                if (cycleIndex != 4 && mRgTrendKline != null) {
                    RadioButton rb = (RadioButton) mRgTrendKline.getChildAt(cycleIndex);
                    rb.setChecked(true);
                }
            }
        });
    }

    /**
     * Cycle buttons go to onTrendKLineChecked. Panel tabs map to indexes 0 detail, 2 news, 3 data
     * page and 1 panKouView.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if ((group != null) && (group.getId() == R.id.rg_trend_kline)) {
            onTrendKLineChecked(group, checkedId);
        } else if (checkedId == R.id.rb_gg_mingxi) {
            switchBottomPanel(0, true);
        } else if (checkedId == R.id.rb_gg_xinwen) {
            switchBottomPanel(2, true);
        } else if (checkedId == R.id.rb_gg_ziliao) {
            switchBottomPanel(3, true);
        } else if (checkedId == R.id.rb_gg_pankou) {
            switchBottomPanel(1, true);
        }
    }

    /**
     * The more button is skipped here because onClick opens its popup. Any other button restores
     * the more label and switches the chart.
     */
    private void onTrendKLineChecked(RadioGroup group, int checkId) {
        if (group == null) {
            return;
        }

        if (checkId != R.id.rb_one_minute_kline) {
            //恢复更多按钮的名称
            oneMinuteRadio.setText("更多");
            int viewType = getCheckedViewType(group, checkId);
            switchViewType(viewType);
        }
    }

    /**
     * Maps the checked button's child position to a common cycle type and stores that position in
     * cycleIndex. A null group gives 21, and an id not found in the group falls back to position
     * 0.
     */
    private int getCheckedViewType(RadioGroup rg, int checkedId) {
        if (rg == null) {
            return 21;
        }

        if (checkedId == R.id.rb_one_minute_kline)
            return this.viewTypeValue;

        ArrayList<Integer> commonCycle = cycleManager.getCommonCycleTypes();

        int cnt = rg.getChildCount();
        int index = 0;
        for (int i = 0; i < cnt; i++) {
            if (checkedId == rg.getChildAt(i).getId()) {
                index = i;
                break;
            }
        }
        int ret = commonCycle.get(index);
        this.cycleIndex = index;
        return ret;
    }

    /**
     * Confirm button of the order-failed alert: closing the alert is all it does.
     */
    static void noOpClick(View view) {
    }

    void collapseAppBar() {
        setAppBarExpanded(false);
    }

    /**
     * Also scrolls the news area back to its top when it is not already there.
     */
    private void setAppBarExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }

        if (newsScrollView != null && newsScrollView.getScrollY() != 0) {
            newsScrollView.scrollTo(0, 0);
        }
    }

    //计算明细区域能够容纳的数据条数
    private int computeDealCount() {
        // Rows that fit in the detail list: screen height minus computeUsedHeight, divided by one
        // row's height, minus one. Example: a 2000 px screen, 1100 px used and 90 px rows give 900
        // / 90 - 1 = 9.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (displayMetrics.heightPixels - computeUsedHeight()) / (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92) - 1;
    }

    /**
     * Sum of a fixed dimension, the measured middle block and the chart flipper's layout height.
     */
    private int computeUsedHeight() {
        int result = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        middleTvsView.measure(0, 0);
        return result + middleTvsView.getMeasuredHeight() + trendKlineFlipper.getLayoutParams().height;
    }

    /**
     * Shows one bottom panel. Panels 0 to 2 live in contentFlipper and are refreshed only when the
     * index changes. Panel 3 hides the flipper and reloads the contract's web page every time it
     * is chosen.
     */
    private void switchBottomPanel(int showIndex, boolean needRefresh) {
        switch (showIndex) {
            case 0://明细
                if (mViewSwitcherIndex != showIndex) {
                    mViewSwitcherIndex = showIndex;
                    if (mxView == null) {
                        mxView = new PbQhMxView(mActivity, true);
                    }
                    if (needRefresh) {
                        showPanelView(showIndex, mxView);
                    }
                    if ((f10WebView != null) && (f10WebView.isShown())) {
                        f10WebView.setVisibility(View.GONE);
                    }
                    if (!contentFlipper.isShown()) {
                        contentFlipper.setVisibility(View.VISIBLE);
                    }
                    // Tick rows are requested again each time the detail panel is chosen.
                    requestTick();
                }
                break;
            case 1://盘口
                if (mViewSwitcherIndex != showIndex) {
                    mViewSwitcherIndex = showIndex;
                    if (panKouView == null) {
                        panKouView = new PbQhPanKouView(mActivity, true);
                    }
                    if (needRefresh) {
                        showPanelView(showIndex, panKouView);
                    }
                    if ((f10WebView != null) && (f10WebView.isShown())) {
                        f10WebView.setVisibility(View.GONE);
                    }
                    if (!contentFlipper.isShown()) {
                        contentFlipper.setVisibility(View.VISIBLE);
                    }
                    panKouView.updateData(stockRecord, null);
                }
                break;
            case 2://新闻
                if (mViewSwitcherIndex != showIndex) {
                    mViewSwitcherIndex = showIndex;
                    if (newsDetailView == null) {
                        newsDetailView = new PbQhDetailNewsView(mActivity);
                    }
                    if (needRefresh) {
                        showPanelView(showIndex, newsDetailView);
                    }

                    if ((f10WebView != null) && (f10WebView.isShown())) {
                        f10WebView.setVisibility(View.GONE);
                    }
                    if (!contentFlipper.isShown()) {
                        contentFlipper.setVisibility(View.VISIBLE);
                    }
                    requestNews();
                    filterNews(0);
                }
                break;
            case 3://资料
                if (mViewSwitcherIndex != showIndex)
                    mViewSwitcherIndex = showIndex;
                contentFlipper.setVisibility(View.GONE);
                // The web view is found and configured once, with JavaScript and DOM storage on
                // and caching off.
                if (f10WebView == null) {
                    f10WebView = (WebView) rootView.findViewById(R.id.webView_f10);
                    if (f10WebClient == null) {
                        f10WebClient = new WebViewCliented();
                    }
                    WebView webView = f10WebView;
                    WebViewCliented webViewCliented = f10WebClient;
                    if (!(webView instanceof WebView)) {
                        webView.setWebViewClient(webViewCliented);
                    } else {
                        WebViewInstrumentation.setsetWebViewClient((WebView) webView, webViewCliented);
                    }
                    f10WebView.setVisibility(View.VISIBLE);
                    WebSettings settings = f10WebView.getSettings();
                    settings.setJavaScriptEnabled(true); //启用js
                    settings.setDomStorageEnabled(true);
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 不使用缓存
                }
                //设置webview高度
                if (0.0 == flipperHeight) {
                    computeFlipperHeight();
                }
                // The web view first gets the panel height. onPageFinished later switches it to
                // WRAP_CONTENT.
                ViewGroup.LayoutParams lp = f10WebView.getLayoutParams();
                lp.height = (int) flipperHeight;
                f10WebView.setLayoutParams(lp);
                f10WebView.setVisibility(View.VISIBLE);
                if (contentFlipper.isShown()) {
                    contentFlipper.setVisibility(View.GONE);
                }
                // Contract ids of four or more characters are cut to their first four for the page
                // name.
                if (stockRecord.ContractID.length() >= 4) {
                    String url = FTENURL + stockRecord.MarketCode + "/" + stockRecord.ContractID.substring(0, 4) + ".html";
                    f10WebView.loadUrl(url);
                } else {
                    String url = FTENURL + stockRecord.MarketCode + "/" + stockRecord.ContractID + ".html";
                    f10WebView.loadUrl(url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Subscribes again when the auto-refresh interface asks.
     */
    @Override
    public void requestHqPush() {
        subscribeHQ();
    }

    @Override
    public int getPageId() {
        return this.mPagerId;
    }

    @Override
    public PbStockRecord getStockRecord() {
        return stockRecord;
    }

    /**
     * Header icon actions. The line-trade icon saves lines, leaves edit mode and reloads
     * untriggered lines. Back saves and then finishes the activity. Quick trade adjusts the bottom
     * bar. The two middle arrows leave edit mode. The line-trade button, or id 0, enters edit mode
     * if checkInTradeList allows. The condition button sets tradeReturnFlag.
     */
    @Override
    public void onIconClick(int id, boolean is_land_scape) {
        if (id == R.id.img_public_head_line_trade) {
            //关闭显示交易线，并保存交易线
            lineTradeWindow.saveLineTrade(() -> {
                showLineTradeWindow(false);
                lineTradeWindow.getUnTriggered();
            }, false);

        } else if (id == R.id.img_public_head_left_back) {
            //保存交易线后返回到上一个Activity
            lineTradeWindow.saveLineTrade(() -> finishActivity(), true);
        } else if (id == R.id.img_public_head_quick_trade) {
            updateBottomForQuickTrade(is_land_scape);
        } else if (id == R.id.img_llayout_middle_up_left || id == R.id.img_llayout_middle_up_right) {
            showLineTradeWindow(false);
        } else if (id == lineTradeButton.getId() || id == 0) {
            //显示交易线窗口
            if (!lineTradeWindow.checkInTradeList()) {
                return;
            }

            showLineTradeWindow(true);
        } else if (id == conditionButton.getId()) {
            tradeReturnFlag = true;
        }
    }

    /**
     * Finishes the host only if it still exists and is not already finishing.
     */
    private void finishActivity() {
        PbMarketDetailActivity activity =
                (PbMarketDetailActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * After a trade login, both trade windows refresh the contract and its positions.
     */
    @Override
    public void onTradeLoginCallback(int tradeType) {
        notifyStockChange();
        notifyChiCangUpdate();

        PbLog.d("PbLineTrade", " on trade login callback");
    }

    /**
     * Price range of the active chart, which the line-trade window uses when volume keys move a
     * line.
     */
    private float[] getPriceRange() {
        if (PbViewTools.isKLineViewType(viewTypeValue)) {
            return kLineView.getPriceRange();
        }
        return trendLineView.getPriceRange();
    }

    /**
     * While a line is being edited, the volume keys move it down or up and the key is consumed.
     * Otherwise false lets the key act normally.
     */
    @Override
    public boolean onVolumeKeyDown(boolean down) {
        if (lineTradeWindow != null && lineTradeWindow.isEditMode()) {
            if (down) {
                lineTradeWindow.onVolumnDown(getPriceRange());
            } else {
                lineTradeWindow.onVolumnUp(getPriceRange());
            }
            return true;
        }
        return false;
    }

    public void onTJDBindBroadcastReceiver() {
        lineTradeWindow.getUnTriggered();
        PbLog.d("PbLineTrade", " on tjd bind broadcast received callback");
    }

    /**
     * After the cycle settings change, the button labels are renewed and the first common cycle is
     * selected.
     */
    @Override
    public void onCycleSetting() {
        updateCycleButtons();
        checkFirstCycle();
    }

    /**
     * Needs exactly four common cycles. They label children 0 to 3, and child 4 is always the more
     * button.
     */
    private void updateCycleButtons() {
        ArrayList<PbCycleBean> commonCycles = cycleManager.getCommonCycles();
        if (commonCycles == null || commonCycles.size() != 4) {
            return;
        }

        for (int i = 0; i < 4; i++) {
            RadioButton tmp = (RadioButton) mRgTrendKline.getChildAt(i);
            tmp.setText(commonCycles.get(i).viewTypeString);
        }

        RadioButton tmp = (RadioButton) mRgTrendKline.getChildAt(4);
        tmp.setText("更多");
    }

    /**
     * Checks the first button and switches to its view. With anything other than four common
     * cycles, nothing happens.
     */
    private void checkFirstCycle() {
        ArrayList<PbCycleBean> commonCycles = cycleManager.getCommonCycles();
        if (commonCycles == null || commonCycles.size() != 4) {
            return;
        }

        ((RadioButton) mRgTrendKline.getChildAt(0)).setChecked(true);
        PbCycleBean firstBean = commonCycles.get(0);
        switchViewType(firstBean.viewType);
    }

    /**
     * Adds the new panel, flips to it and removes the old first child, so contentFlipper keeps a
     * single child. Choosing the panel already shown does nothing.
     */
    private void showPanelView(int panelType, View view) {
        if (panelType == this.panelType) {
            return;
        }
        contentFlipper.addView(view);
        this.panelType = panelType;
        contentFlipper.showNext();
        contentFlipper.removeViewAt(0);
    }

    /**
     * Returns up to range characters from start, cut short at the end of the string:
     * subString("123456", 4, 5) gives "56".
     */
    String subString(String str, int start, int range) {
        return str.substring(start, Math.min(range + start, str.length()));
    }

    /**
     * Returns characters 4 and 5 of the number's decimal digits. Values that are not positive, or
     * have fewer than six digits, give "". Example: 12345678 gives "56".
     */
    public String month(int time) {
        if (time <= 0) {
            PbLog.e("error! time is 0!");
            return "";
        }
        String strTime = Integer.toString(time);
        if (strTime == null) {
            PbLog.e("error! time is nil!");
            return "";
        }
        if (strTime.length() < 6) {
            PbLog.e("error! time:" + strTime + " lenth < 6!");
            return "";
        }
        String strDate = subString(strTime, 4, 2);
        if (strDate == null || strDate.length() != 2) {
            PbLog.e("errror!时间格式不合法！ 找不对对应的month");
            return "";
        }
        return strDate;
    }

    //把当日分时数据合并进月K线
    private ArrayList<PbKLineRecord> mergeIntraDayKLine(ArrayList<PbKLineRecord> rawKLine) {
        // Folds today's trend into monthly bars. If the last bar's month digits equal those of
        // today's last point, that bar takes today's volume, amount, high and low, and today's
        // last time, close and open interest. Otherwise a new bar built from today is appended.
        // With no points for today or no bars, the input is returned unchanged.
        if (this.todayTrendRecords.size() <= 0 || rawKLine.isEmpty()) {
            return rawKLine;
        }

        int siz = rawKLine.size();
        PbKLineRecord lastTooTail = rawKLine.get(siz - 1);
        int tds = this.todayTrendRecords.size();
        String monthTail = month(this.todayTrendRecords.get(tds - 1).date);

        // Only the two digits returned by month() are compared, so the year plays no part in this
        // test.
        boolean lastTooTailKLineValid = !month(lastTooTail.date).isEmpty();
        boolean sameMonth = lastTooTailKLineValid && month(lastTooTail.date).equals(monthTail);

        if (sameMonth) {
            // Starts at index 1 because index 1 already includes index 0's volume and amount after
            // the merge in onDataAllReturn.
            for (int i = 1; i < tds; i++) {
                rawKLine.get(siz - 1).volume += (todayTrendRecords.get(i).volume);
                rawKLine.get(siz - 1).amount += (todayTrendRecords.get(i).amount);
                rawKLine.get(siz - 1).high = Math.max(rawKLine.get(siz - 1).high, todayTrendRecords.get(i).high);
                rawKLine.get(siz - 1).low = Math.min(rawKLine.get(siz - 1).low, todayTrendRecords.get(i).low);
                if (i == tds - 1) {
                    rawKLine.get(siz - 1).date = todayTrendRecords.get(i).date;
                    rawKLine.get(siz - 1).time = todayTrendRecords.get(i).time;
                    rawKLine.get(siz - 1).close = todayTrendRecords.get(i).now;
                    rawKLine.get(siz - 1).ccl = todayTrendRecords.get(i).ccl;
                }
            }
            return rawKLine;
        }
        //不同月份时新增一根K线
        if (siz >= 1500) {
            // At 1500 bars the oldest one is removed to make room; below that, klineCountValue is
            // counted up instead.
            rawKLine.remove(0);
        } else {
            klineCountValue++;
        }
        // The new bar's open, high and low start from point 0. Volume and amount start at zero and
        // add points 1 onward.
        PbKLineRecord trendDerived = new PbKLineRecord();
        trendDerived.open = todayTrendRecords.get(0).open;
        trendDerived.high = todayTrendRecords.get(0).high;
        trendDerived.low = todayTrendRecords.get(0).low;
        for (int i = 1; i < tds; i++) {
            trendDerived.volume += (todayTrendRecords.get(i).volume);
            trendDerived.amount += (todayTrendRecords.get(i).amount);
            trendDerived.high = Math.max(trendDerived.high, todayTrendRecords.get(i).high);
            trendDerived.low = Math.min(trendDerived.low, todayTrendRecords.get(i).low);
            if (i == tds - 1) {
                trendDerived.date = todayTrendRecords.get(i).date;
                trendDerived.time = todayTrendRecords.get(i).time;
                trendDerived.close = todayTrendRecords.get(i).now;
                trendDerived.ccl = todayTrendRecords.get(i).ccl;
            }
        }
        rawKLine.add(trendDerived);
        return rawKLine;
    }

    //把当日分时数据逐条转成1分钟K线
    private void mergeTrendToMinuteKLine() {
        // Turns each of today's points from index 1 onward into a 1-minute bar appended to
        // klineDayList, keeping at most 1200 bars. Points with a zero low are skipped, and
        // klineCountValue ends as the number of bars added.
        int minuteKLineCount = this.todayTrendRecords.size();
        if (minuteKLineCount > 0) {
            int klineMinCnt = klineDayList.size();
            if (klineMinCnt > 0) {
                PbTrendRecord tr = todayTrendRecords.get(0);
                PbKLineRecord kr_cur = klineDayList.get(klineMinCnt - 1);
                //已有K线日期不早于当日分时则不拼接
                if (kr_cur.date > tr.date) {
                    return;
                }
                // Bar times are trend times times 100, so trend time 1015 is compared as 101500.
                // If history already reaches today's first point, nothing is appended.
                if (kr_cur.date == tr.date && kr_cur.time >= tr.time * 100) {
                    return;
                }
            }
            // Counting restarts because the bars appended below are today's, which the push
            // handlers index from zero.
            klineCountValue = 0;
            for (int i = 1; i < minuteKLineCount; i++) {
                PbTrendRecord trend_item = todayTrendRecords.get(i);
                PbKLineRecord currentKLine = new PbKLineRecord();
                currentKLine.open = trend_item.open;
                currentKLine.date = trend_item.date;
                currentKLine.time = trend_item.time * 100;
                currentKLine.high = trend_item.high;
                currentKLine.low = trend_item.low;
                currentKLine.close = trend_item.now;
                currentKLine.ccl = trend_item.ccl;
                currentKLine.volume = (long) trend_item.volume;
                currentKLine.amount = (long) trend_item.amount;
                // A bar without a positive low is not stored.
                if (currentKLine.low > 0) {
                    if (klineDayList.size() >= 1200) {
                        klineDayList.remove(0);
                    }
                    klineDayList.add(currentKLine);
                    klineCountValue++;
                }
            }
        }
    }

    //把当日分时数据聚合成5分钟K线
    private void mergeTrendToFiveMinuteKLine() {
        int minuteKLineCount = this.todayTrendRecords.size();
        if (minuteKLineCount > 0) {
            int klineMinCnt = klineDayList.size();
            if (klineMinCnt > 0) {
                PbTrendRecord tr = todayTrendRecords.get(0);
                PbKLineRecord kr_cur = klineDayList.get(klineMinCnt - 1);
                //已有K线日期不早于当日分时则不拼接
                if (kr_cur.date > tr.date) {
                    return;
                }
                if (kr_cur.date == tr.date && kr_cur.time >= tr.time * 100) {
                    return;
                }
            }
            klineCountValue = 0;
            // The first point is left out, so usable points are size - 1. Example: 13 points give
            // 12 usable, full bars over points 1-5 and 6-10, and a remainder bar over points
            // 11-12.
            int nCountTotal = minuteKLineCount - 1;
            int nCount = nCountTotal / 5;//整数个
            int nRemainder = nCountTotal % 5;
            for (int i = 0; i < nCount; i++) {
                PbKLineRecord currentKLine = new PbKLineRecord();
                currentKLine.open = todayTrendRecords.get(i * 5 + 1).open;
                // A full bar takes its date and time from its last point, index (i + 1) * 5.
                currentKLine.date = todayTrendRecords.get((i + 1) * 5).date;
                currentKLine.time = todayTrendRecords.get((i + 1) * 5).time * 100;
                currentKLine.high = todayTrendRecords.get(i * 5 + 1).high;
                currentKLine.close = todayTrendRecords.get(i * 5 + 1).now;
                currentKLine.ccl = todayTrendRecords.get(i * 5 + 1).ccl;
                currentKLine.volume = (long) todayTrendRecords.get(i * 5 + 1).volume;
                currentKLine.amount = (long) todayTrendRecords.get(i * 5 + 1).amount;
                currentKLine.low = todayTrendRecords.get(i * 5 + 1).low;

                for (int j = 1; j < 5; j++) {
                    // Zero prices and zero open interest are skipped so a quiet minute does not
                    // overwrite the close. Zero lows are skipped so they cannot become the bar's
                    // low.
                    if (todayTrendRecords.get(i * 5 + 1 + j).now > 0) {
                        currentKLine.close = todayTrendRecords.get(i * 5 + 1 + j).now;
                    }
                    if (todayTrendRecords.get(i * 5 + 1 + j).ccl > 0.0) {
                        currentKLine.ccl = todayTrendRecords.get(i * 5 + 1 + j).ccl;
                    }
                    currentKLine.volume += (long) todayTrendRecords.get(i * 5 + 1 + j).volume;
                    currentKLine.amount += (long) todayTrendRecords.get(i * 5 + 1 + j).amount;
                    currentKLine.high = Math.max(currentKLine.high, todayTrendRecords.get(i * 5 + 1 + j).high);
                    if (todayTrendRecords.get(i * 5 + 1 + j).low > 0) {
                        if (currentKLine.low == 0) {
                            currentKLine.low = todayTrendRecords.get(i * 5 + 1 + j).low;
                        } else {
                            currentKLine.low = Math.min(currentKLine.low, todayTrendRecords.get(i * 5 + 1 + j).low);
                        }
                    }
                }
                if (currentKLine.low > 0) {
                    if (klineDayList.size() >= 1200) {
                        klineDayList.remove(0);
                    }
                    klineDayList.add(currentKLine);
                    klineCountValue++;
                }
            }
            //合并剩余个
            if (nRemainder > 0) {
                PbKLineRecord currentKLine = new PbKLineRecord();
                currentKLine.open = todayTrendRecords.get(nCount * 5 + 1).open;
                currentKLine.date = todayTrendRecords.get(minuteKLineCount - 1).date;

                if (stockRecord != null) {
                    // The remainder bar's time comes from PointToTime for point (nCount + 1) * 5,
                    // the point where a full bar would end. Without a record, the last point's
                    // time is used.
                    currentKLine.time = PbKDateTools.PointToTime((nCount + 1) * 5, stockRecord) * 100;
                } else {
                    currentKLine.time = todayTrendRecords.get(minuteKLineCount - 1).time * 100;
                }

                currentKLine.close = todayTrendRecords.get(nCount * 5 + 1).now;
                currentKLine.ccl = todayTrendRecords.get(nCount * 5 + 1).ccl;
                currentKLine.high = todayTrendRecords.get(nCount * 5 + 1).high;
                if (todayTrendRecords.get(nCount * 5 + 1).low > 0) {
                    currentKLine.low = todayTrendRecords.get(nCount * 5 + 1).low;
                }
                currentKLine.volume = (long) todayTrendRecords.get(nCount * 5 + 1).volume;
                currentKLine.amount = (long) todayTrendRecords.get(nCount * 5 + 1).amount;

                for (int j = 1; j < nRemainder; j++) {
                    if (todayTrendRecords.get(nCount * 5 + 1 + j).now > 0) {
                        currentKLine.close = todayTrendRecords.get(nCount * 5 + 1 + j).now;
                    }
                    if (todayTrendRecords.get(nCount * 5 + 1 + j).ccl > 0.0) {
                        currentKLine.ccl = todayTrendRecords.get(nCount * 5 + 1 + j).ccl;
                    }
                    currentKLine.high = Math.max(currentKLine.high, todayTrendRecords.get(nCount * 5 + 1 + j).high);
                    if (currentKLine.low == 0) {
                        currentKLine.low = todayTrendRecords.get(nCount * 5 + 1 + j).low;
                    } else {
                        currentKLine.low = Math.min(currentKLine.low, todayTrendRecords.get(nCount * 5 + 1 + j).low);
                    }
                    currentKLine.volume += todayTrendRecords.get(nCount * 5 + 1 + j).volume;
                    currentKLine.amount += todayTrendRecords.get(nCount * 5 + 1 + j).amount;
                }
                if (currentKLine.low > 0) {
                    if (klineDayList.size() >= 1200) {
                        klineDayList.remove(0);
                    }
                    klineDayList.add(currentKLine);
                    klineCountValue++;
                }
            }
        }
    }

    //把当日分时数据聚合成60分钟K线
    private void mergeTrendToHourKLine() {
        // Same grouping as the 5-minute builder, with 60 points per bar. Example: 150 points give
        // 149 usable, full bars over points 1-60 and 61-120, and a 29-point remainder bar.
        int minuteKLineCount = this.todayTrendRecords.size();
        if (minuteKLineCount > 0) {
            int klineMinCnt = klineDayList.size();
            if (klineMinCnt > 0) {
                PbTrendRecord tr = todayTrendRecords.get(0);
                PbKLineRecord kr_cur = klineDayList.get(klineMinCnt - 1);
                //已有K线日期不早于当日分时则不拼接
                if (kr_cur.date > tr.date) {
                    return;
                }
                if (kr_cur.date == tr.date && kr_cur.time >= tr.time * 100) {
                    return;
                }
            }

            int nCountTotal = minuteKLineCount - 1;
            int nCount = nCountTotal / 60;//整数个
            int nRemainder = nCountTotal % 60;
            klineCountValue = 0;
            for (int i = 0; i < nCount; i++) {
                PbKLineRecord currentKLine = new PbKLineRecord();
                currentKLine.open = todayTrendRecords.get(i * 60 + 1).open;
                currentKLine.date = todayTrendRecords.get((i + 1) * 60).date;
                currentKLine.time = todayTrendRecords.get((i + 1) * 60).time * 100;
                currentKLine.high = todayTrendRecords.get(i * 60 + 1).high;
                currentKLine.close = todayTrendRecords.get(i * 60 + 1).now;
                currentKLine.ccl = todayTrendRecords.get(i * 60 + 1).ccl;
                currentKLine.volume = (long) todayTrendRecords.get(i * 60 + 1).volume;
                currentKLine.amount = (long) todayTrendRecords.get(i * 60 + 1).amount;
                currentKLine.low = todayTrendRecords.get(i * 60 + 1).low;

                for (int j = 1; j < 60; j++) {
                    if (todayTrendRecords.get(i * 60 + 1 + j).now > 0) {
                        currentKLine.close = todayTrendRecords.get(i * 60 + 1 + j).now;
                    }
                    if (todayTrendRecords.get(i * 60 + 1 + j).ccl > 0.0) {
                        currentKLine.ccl = todayTrendRecords.get(i * 60 + 1 + j).ccl;
                    }
                    currentKLine.volume += (long) todayTrendRecords.get(i * 60 + 1 + j).volume;
                    currentKLine.amount += (long) todayTrendRecords.get(i * 60 + 1 + j).amount;
                    currentKLine.high = Math.max(currentKLine.high, todayTrendRecords.get(i * 60 + 1 + j).high);
                    if (todayTrendRecords.get(i * 60 + 1 + j).low > 0) {
                        if (currentKLine.low == 0) {
                            currentKLine.low = todayTrendRecords.get(i * 60 + 1 + j).low;
                        } else {
                            currentKLine.low = Math.min(currentKLine.low, todayTrendRecords.get(i * 60 + 1 + j).low);
                        }
                    }
                }
                if (currentKLine.low > 0) {
                    if (klineDayList.size() >= 1200) {
                        klineDayList.remove(0);
                    }
                    klineDayList.add(currentKLine);
                    klineCountValue++;
                }
            }
            //合并剩余个
            if (nRemainder > 0) {
                PbKLineRecord currentKLine = new PbKLineRecord();
                currentKLine.open = todayTrendRecords.get(nCount * 60 + 1).open;
                currentKLine.date = todayTrendRecords.get(minuteKLineCount - 1).date;
                if (stockRecord != null) {
                    currentKLine.time = PbKDateTools.PointToTime((nCount + 1) * 60, stockRecord) * 100;
                } else {
                    currentKLine.time = todayTrendRecords.get(minuteKLineCount - 1).time * 100;
                }

                currentKLine.close = todayTrendRecords.get(nCount * 60 + 1).now;
                currentKLine.ccl = todayTrendRecords.get(nCount * 60 + 1).ccl;
                currentKLine.high = todayTrendRecords.get(nCount * 60 + 1).high;
                if (todayTrendRecords.get(nCount * 60 + 1).low > 0) {
                    currentKLine.low = todayTrendRecords.get(nCount * 60 + 1).low;
                }
                currentKLine.volume = (long) todayTrendRecords.get(nCount * 60 + 1).volume;
                currentKLine.amount = (long) todayTrendRecords.get(nCount * 60 + 1).amount;

                for (int j = 1; j < nRemainder; j++) {
                    if (todayTrendRecords.get(nCount * 60 + 1 + j).now > 0) {
                        currentKLine.close = todayTrendRecords.get(nCount * 60 + 1 + j).now;
                    }
                    if (todayTrendRecords.get(nCount * 60 + 1 + j).ccl > 0.0) {
                        currentKLine.ccl = todayTrendRecords.get(nCount * 60 + 1 + j).ccl;
                    }
                    currentKLine.high = Math.max(currentKLine.high, todayTrendRecords.get(nCount * 60 + 1 + j).high);
                    if (currentKLine.low == 0) {
                        currentKLine.low = todayTrendRecords.get(nCount * 60 + 1 + j).low;
                    } else {
                        currentKLine.low = Math.min(currentKLine.low, todayTrendRecords.get(nCount * 60 + 1 + j).low);
                    }
                    currentKLine.volume += todayTrendRecords.get(nCount * 60 + 1 + j).volume;
                    currentKLine.amount += todayTrendRecords.get(nCount * 60 + 1 + j).amount;
                }
                if (currentKLine.low > 0) {
                    if (klineDayList.size() >= 1200) {
                        klineDayList.remove(0);
                    }
                    klineDayList.add(currentKLine);
                    klineCountValue++;
                }
            }
        }
    }

    //把当日分时按 minuteCnt 分钟聚合成K线, 存入临时缓存
    private void mergeTrendToKLine(int minuteCnt) {
        // Groups today's points into bars of minuteCnt points in minKLineCache, leaving
        // klineDayList's history untouched for combineMinKLine. The cache is rebuilt on every
        // call, so no overlap test is needed. Example with minuteCnt 15 and 31 points: 30 usable,
        // bars over 1-15 and 16-30, and no remainder.
        int minuteKLineCount = this.todayTrendRecords.size();
        minKLineCache.clear();
        if (minuteKLineCount > 0) {
            int nCountTotal = minuteKLineCount - 1;
            int nCount = nCountTotal / minuteCnt;//整数个
            int nRemainder = nCountTotal % minuteCnt;
            klineCountValue = 0;
            for (int i = 0; i < nCount; i++) {
                PbKLineRecord currentKLine = new PbKLineRecord();
                currentKLine.open = todayTrendRecords.get(i * minuteCnt + 1).open;
                currentKLine.date = todayTrendRecords.get((i + 1) * minuteCnt).date;
                currentKLine.time = todayTrendRecords.get((i + 1) * minuteCnt).time * 100;
                currentKLine.high = todayTrendRecords.get(i * minuteCnt + 1).high;
                currentKLine.close = todayTrendRecords.get(i * minuteCnt + 1).now;
                currentKLine.ccl = todayTrendRecords.get(i * minuteCnt + 1).ccl;
                currentKLine.volume = (long) todayTrendRecords.get(i * minuteCnt + 1).volume;
                currentKLine.amount = (long) todayTrendRecords.get(i * minuteCnt + 1).amount;
                currentKLine.low = todayTrendRecords.get(i * minuteCnt + 1).low;
                for (int j = 1; j < minuteCnt; j++) {
                    if (todayTrendRecords.get(i * minuteCnt + 1 + j).now > 0) {
                        currentKLine.close = todayTrendRecords.get(i * minuteCnt + 1 + j).now;
                    }
                    if (todayTrendRecords.get(i * minuteCnt + 1 + j).ccl > 0.0) {
                        currentKLine.ccl = todayTrendRecords.get(i * minuteCnt + 1 + j).ccl;
                    }
                    currentKLine.volume += (long) todayTrendRecords.get(i * minuteCnt + 1 + j).volume;
                    currentKLine.amount += (long) todayTrendRecords.get(i * minuteCnt + 1 + j).amount;
                    currentKLine.high = Math.max(currentKLine.high, todayTrendRecords.get(i * minuteCnt + 1 + j).high);
                    if (todayTrendRecords.get(i * minuteCnt + 1 + j).low > 0) {
                        if (currentKLine.low == 0) {
                            currentKLine.low = todayTrendRecords.get(i * minuteCnt + 1 + j).low;
                        } else {
                            currentKLine.low = Math.min(currentKLine.low, todayTrendRecords.get(i * minuteCnt + 1 + j).low);
                        }
                    }
                }
                if (currentKLine.low > 0) {
                    if (minKLineCache.size() >= 1200) {
                        minKLineCache.remove(0);
                    }
                    minKLineCache.add(currentKLine);
                    klineCountValue++;
                }
            }
            //合并剩余个
            if (nRemainder > 0) {
                PbKLineRecord currentKLine = new PbKLineRecord();
                currentKLine.open = todayTrendRecords.get(nCount * minuteCnt + 1).open;
                currentKLine.date = todayTrendRecords.get(minuteKLineCount - 1).date;
                if (stockRecord != null) {
                    currentKLine.time = PbKDateTools.PointToTime((nCount + 1) * minuteCnt, stockRecord) * 100;
                } else {
                    currentKLine.time = todayTrendRecords.get(minuteKLineCount - 1).time * 100;
                }

                currentKLine.close = todayTrendRecords.get(nCount * minuteCnt + 1).now;
                currentKLine.ccl = todayTrendRecords.get(nCount * minuteCnt + 1).ccl;
                currentKLine.high = todayTrendRecords.get(nCount * minuteCnt + 1).high;
                if (todayTrendRecords.get(nCount * minuteCnt + 1).low > 0) {
                    currentKLine.low = todayTrendRecords.get(nCount * minuteCnt + 1).low;
                }
                currentKLine.volume = (long) todayTrendRecords.get(nCount * minuteCnt + 1).volume;
                currentKLine.amount = (long) todayTrendRecords.get(nCount * minuteCnt + 1).amount;

                for (int j = 1; j < nRemainder; j++) {
                    if (todayTrendRecords.get(nCount * minuteCnt + 1 + j).now > 0) {
                        currentKLine.close = todayTrendRecords.get(nCount * minuteCnt + 1 + j).now;
                    }
                    if (todayTrendRecords.get(nCount * minuteCnt + 1 + j).ccl > 0.0) {
                        currentKLine.ccl = todayTrendRecords.get(nCount * minuteCnt + 1 + j).ccl;
                    }
                    currentKLine.high = Math.max(currentKLine.high, todayTrendRecords.get(nCount * minuteCnt + 1 + j).high);
                    if (currentKLine.low == 0) {
                        currentKLine.low = todayTrendRecords.get(nCount * minuteCnt + 1 + j).low;
                    } else {
                        currentKLine.low = Math.min(currentKLine.low, todayTrendRecords.get(nCount * minuteCnt + 1 + j).low);
                    }
                    currentKLine.volume += todayTrendRecords.get(nCount * minuteCnt + 1 + j).volume;
                    currentKLine.amount += todayTrendRecords.get(nCount * minuteCnt + 1 + j).amount;
                }
                if (currentKLine.low > 0) {
                    if (minKLineCache.size() >= 1200) {
                        minKLineCache.remove(0);
                    }
                    minKLineCache.add(currentKLine);
                    klineCountValue++;
                }
            }
        }
    }

    //把历史分钟K线按周期合并, 再接上当日分时聚合出的K线
    private void combineMinKLine(int nType) {
        // Rebuilds klineMinList. History bars in klineDayList are regrouped, per bars at a time
        // within one trading day, and then minKLineCache is appended unless history already
        // reaches today's first trend point.
        int size = klineDayList.size();
        klineMinList.clear();
        if (size > 0) {
            // per pairs with the history period each view requests in switchViewType. nType 8 (3M,
            // HQHD_MIN1) gives 3; 12 (10M) gives 2, 6 (15M) gives 3 and any other value, such as 9
            // (30M), gives 6, all with HQHD_MIN5; 11 (120M) gives 2 and 10 (240M) gives 4, with
            // HQHD_MIN60.
            int per = 6;
            if (nType == 10) {
                per = 4;
            } else if (nType == 8) {
                per = 3;
            } else if (nType == 12) {
                per = 2;
            } else if (nType == 6) {
                per = 3;
            } else if (nType == 11) {
                per = 2;
            }
            PbKLineRecord current_kline_min = new PbKLineRecord();
            // The group starts as a copy of bar 0 with its volumes zeroed, because the loop adds
            // bar 0 again at i = 0.
            current_kline_min.Copy(klineDayList.get(0));
            current_kline_min.volume = 0L;
            current_kline_min.amount = 0L;
            current_kline_min.volSell = 0.0;
            int count_item = 0;
            for (int i = 0; i < size; i++) {
                // A bar joins the current group while it is on the same trading day and the group
                // holds fewer than per bars. Otherwise the group is stored and the bar starts a
                // new one. The final group is stored after the last bar.
                if (PbKDateTools.same_trade_day(current_kline_min, klineDayList.get(i), stockRecord) && count_item < per) {
                    count_item++;

                    current_kline_min.date = klineDayList.get(i).date;
                    current_kline_min.time = klineDayList.get(i).time;
                    current_kline_min.close = klineDayList.get(i).close;
                    current_kline_min.clearPrice = klineDayList.get(i).clearPrice;
                    current_kline_min.ccl = klineDayList.get(i).ccl;

                    current_kline_min.high = Math.max(current_kline_min.high, klineDayList.get(i).high);
                    current_kline_min.low = Math.min(current_kline_min.low, klineDayList.get(i).low);

                    current_kline_min.volume += klineDayList.get(i).volume;
                    current_kline_min.volSell += klineDayList.get(i).volSell;
                    current_kline_min.amount += klineDayList.get(i).amount;

                    current_kline_min.raiseNum = klineDayList.get(i).raiseNum;
                    current_kline_min.fallNum = klineDayList.get(i).fallNum;
                } else {
                    klineMinList.add(current_kline_min);
                    current_kline_min = klineDayList.get(i);
                    count_item = 1;
                }
                if (i >= size - 1) {
                    klineMinList.add(current_kline_min);
                }
            }
        }
        int siz_2 = klineMinList.size();
        if (siz_2 > 0) {
            if (todayTrendRecords == null || todayTrendRecords.size() <= 0) {
                return;
            }
            PbTrendRecord tr = todayTrendRecords.get(0);
            PbKLineRecord kr_cur = klineMinList.get(siz_2 - 1);
            //已有K线日期不早于当日分时则不拼接
            if (kr_cur.date > tr.date) {
                return;
            }
            if (kr_cur.date == tr.date && kr_cur.time >= tr.time * 100) {
                return;
            }
        }
        // The oldest bars are dropped to keep at most 1200.
        for (int i = 0; i < minKLineCache.size(); i++) {
            if (klineMinList.size() >= 1200) {
                klineMinList.remove(0);
            }
            klineMinList.add(minKLineCache.get(i));
        }
    }

    /**
     * Folds a quote into daily bars. A newer trade date appends a bar built from the quote's day
     * values. The same date overwrites volume, amount, open interest and close, and takes high and
     * low when they are nonzero. Nothing happens when isInitData is false or the quote has neither
     * a last nor an open price.
     */
    public void setOptionDataForKLine(PbStockRecord sr, boolean isInitData, ArrayList<PbKLineRecord> mList) {
        if (isInitData) {
            if (sr != null && (sr.HQRecord.nLastPrice != 0 || sr.HQRecord.nOpenPrice != 0)) {
                int nKLineNum = mList.size();
                if (nKLineNum == 0 || sr.HQRecord.nTradeDate > mList.get(nKLineNum - 1).date) {
                    if (nKLineNum >= 1200) {
                        PbLog.e("nKLineNum > MAX_KLINE_NUM");
                        mList.remove(0);
                    }
                    PbKLineRecord lastPoint = new PbKLineRecord();
                    lastPoint.date = sr.HQRecord.nTradeDate;
                    lastPoint.volume = (long) sr.HQRecord.volume;
                    lastPoint.amount = (long) sr.HQRecord.amount;
                    lastPoint.high = sr.HQRecord.nHighPrice;
                    lastPoint.low = sr.HQRecord.nLowPrice;
                    lastPoint.open = sr.HQRecord.nOpenPrice;
                    lastPoint.close = sr.HQRecord.nLastPrice;
                    lastPoint.ccl = sr.HQRecord.dOpenInterest;
                    mList.add(lastPoint);
                } else if (sr.HQRecord.nTradeDate == mList.get(nKLineNum - 1).date) {
                    PbKLineRecord lastPoint = mList.get(nKLineNum - 1);
                    lastPoint.volume = (long) sr.HQRecord.volume;
                    lastPoint.amount = (long) sr.HQRecord.amount;
                    lastPoint.ccl = sr.HQRecord.dOpenInterest;
                    if (sr.HQRecord.nHighPrice != 0)
                        lastPoint.high = sr.HQRecord.nHighPrice;
                    if (sr.HQRecord.nLowPrice != 0)
                        lastPoint.low = sr.HQRecord.nLowPrice;
                    lastPoint.close = sr.HQRecord.nLastPrice;
                }
            }
        }
    }

    /**
     * Weekly version. A date after the last bar and in another week appends a bar. A date in the
     * same week updates the last bar, adding currentCJ and currentCJ times the average price once
     * for each set update flag.
     */
    public void setOptionDataForWeekKLine(PbStockRecord sr, boolean isInitData, ArrayList<PbKLineRecord> mList) {
        if (isInitData) {
            if (sr != null && (sr.HQRecord.nLastPrice != 0 || sr.HQRecord.nOpenPrice != 0)) {
                int nKLineNum = mList.size();
                if (nKLineNum == 0 || (sr.HQRecord.nTradeDate > mList.get(nKLineNum - 1).date
                        && !PbKDateTools.same_week(sr.HQRecord.nTradeDate, mList.get(nKLineNum - 1).date))) {
                    if (nKLineNum >= 1200) {
                        PbLog.e("nKLineNum > MAX_KLINE_NUM");
                        mList.remove(0);
                    }
                    PbKLineRecord lastPoint = new PbKLineRecord();
                    lastPoint.date = sr.HQRecord.nTradeDate;
                    lastPoint.volume = (long) sr.HQRecord.volume;
                    lastPoint.amount = (long) sr.HQRecord.amount;
                    lastPoint.high = sr.HQRecord.nHighPrice;
                    lastPoint.low = sr.HQRecord.nLowPrice;
                    lastPoint.open = sr.HQRecord.nOpenPrice;
                    lastPoint.close = sr.HQRecord.nLastPrice;
                    lastPoint.ccl = sr.HQRecord.dOpenInterest;
                    mList.add(lastPoint);
                } else if (sr.HQRecord.nTradeDate >= mList.get(nKLineNum - 1).date
                        && PbKDateTools.same_week(sr.HQRecord.nTradeDate, mList.get(nKLineNum - 1).date)) {
                    PbKLineRecord lastPoint = mList.get(nKLineNum - 1);
                    // The flag is cleared after use, so the same trade is not added twice.
                    if (sr.HQRecord.bPriceOrVolumeUpdated) {
                        lastPoint.volume += (long) sr.HQRecord.currentCJ;
                        // Example: 4 lots at an average price of 3500 add 14000 to the amount.
                        lastPoint.amount += (long) (sr.HQRecord.currentCJAveragePrice * sr.HQRecord.currentCJ);
                        sr.HQRecord.bPriceOrVolumeUpdated = false;
                    }
                    lastPoint.ccl = sr.HQRecord.dOpenInterest;
                    if (lastPoint.high < sr.HQRecord.nHighPrice) {
                        lastPoint.high = sr.HQRecord.nHighPrice;
                    }
                    if (lastPoint.low > sr.HQRecord.nLowPrice
                            && sr.HQRecord.nLowPrice > 0) {
                        lastPoint.low = sr.HQRecord.nLowPrice;
                    }
                    lastPoint.close = sr.HQRecord.nLastPrice;
                    lastPoint.date = sr.HQRecord.nTradeDate;
                }
            }
        }
    }

    /**
     * Monthly version, using same_month where the weekly one uses same_week.
     */
    public void setOptionDataForMonthKLine(PbStockRecord sr, boolean isInitData, ArrayList<PbKLineRecord> mList) {
        if (isInitData) {
            if (sr != null && (sr.HQRecord.nLastPrice != 0 || sr.HQRecord.nOpenPrice != 0)) {
                int nKLineNum = mList.size();
                if (nKLineNum == 0 || (sr.HQRecord.nTradeDate > mList.get(nKLineNum - 1).date
                        && !PbKDateTools.same_month(sr.HQRecord.nTradeDate, mList.get(nKLineNum - 1).date))) {
                    if (nKLineNum >= 1200) {
                        PbLog.e("nKLineNum > MAX_KLINE_NUM");
                        mList.remove(0);
                    }
                    PbKLineRecord lastPoint = new PbKLineRecord();
                    lastPoint.date = sr.HQRecord.nTradeDate;
                    lastPoint.volume = (long) sr.HQRecord.volume;
                    lastPoint.amount = (long) sr.HQRecord.amount;
                    lastPoint.high = sr.HQRecord.nHighPrice;
                    lastPoint.low = sr.HQRecord.nLowPrice;
                    lastPoint.open = sr.HQRecord.nOpenPrice;
                    lastPoint.close = sr.HQRecord.nLastPrice;
                    lastPoint.ccl = sr.HQRecord.dOpenInterest;
                    mList.add(lastPoint);
                } else if (sr.HQRecord.nTradeDate >= mList.get(nKLineNum - 1).date
                        && PbKDateTools.same_month(sr.HQRecord.nTradeDate, mList.get(nKLineNum - 1).date)) {
                    PbKLineRecord lastPoint = mList.get(nKLineNum - 1);
                    if (sr.HQRecord.bPriceOrVolumeUpdated) {
                        lastPoint.volume += (long) sr.HQRecord.currentCJ;
                        lastPoint.amount += (long) (sr.HQRecord.currentCJAveragePrice * sr.HQRecord.currentCJ);
                        sr.HQRecord.bPriceOrVolumeUpdated = false;
                    }
                    lastPoint.ccl = sr.HQRecord.dOpenInterest;
                    if (lastPoint.high < sr.HQRecord.nHighPrice) {
                        lastPoint.high = sr.HQRecord.nHighPrice;
                    }
                    if (lastPoint.low > sr.HQRecord.nLowPrice
                            && sr.HQRecord.nLowPrice > 0) {
                        lastPoint.low = sr.HQRecord.nLowPrice;
                    }
                    lastPoint.close = sr.HQRecord.nLastPrice;
                    lastPoint.date = sr.HQRecord.nTradeDate;
                }
            }
        }
    }

    /**
     * Folds a quote into the 3M to 240M bars. The update time becomes a point index, and nStart is
     * the 0-based index of the bar holding that point. Quotes without the update flag, outside
     * trading time, or with neither a last nor an open price are ignored.
     */
    public void setOptionDataForMinKLine(PbStockRecord sr, boolean isInitData, ArrayList<PbKLineRecord> mList) {
        if (isInitData) {
            if (sr != null && (sr.HQRecord.nLastPrice != 0 || sr.HQRecord.nOpenPrice != 0)) {
                if (sr.HQRecord == null || !sr.HQRecord.bPriceOrVolumeUpdated) {
                    return;
                }
                sr.HQRecord.bPriceOrVolumeUpdated = false;
                if (!PbKDateTools.IsInTradeTime(sr.HQRecord.nUpdateTime / 100000, sr)) {
                    return;
                }
                // Example for cycle 8 (3M): point 7 gives 7 / 3 = 2, plus 1 for the remainder,
                // minus 1, so bar 2, which covers points 7 to 9. Point 9 gives 3 - 1 = 2 as well.
                int nPoint = PbKDateTools.TimeToPoint(sr.HQRecord.nUpdateTime / 1000, sr);
                int nKLineNum = mList.size();
                int nStart;
                int nMin = 3;
                int cycle = getKLineViewCycle();
                if (cycle == 8) {
                    nStart = nPoint / 3 + ((nPoint % 3) == 0 ? 0 : 1) - 1;
                } else if (getKLineViewCycle() == 12) {
                    nMin = 10;
                    nStart = nPoint / 10 + ((nPoint % 10) == 0 ? 0 : 1) - 1;
                } else if (getKLineViewCycle() == 6) {
                    nMin = 15;
                    nStart = nPoint / 15 + ((nPoint % 15) == 0 ? 0 : 1) - 1;
                } else if (getKLineViewCycle() == 9) {
                    nMin = 30;
                    nStart = nPoint / 30 + ((nPoint % 30) == 0 ? 0 : 1) - 1;
                } else if (getKLineViewCycle() == 11) {
                    nMin = 120;
                    nStart = nPoint / 120 + ((nPoint % 120) == 0 ? 0 : 1) - 1;
                } else if (getKLineViewCycle() == 10) {
                    nMin = 240;
                    nStart = nPoint / 240 + ((nPoint % 240) == 0 ? 0 : 1) - 1;
                } else {
                    nStart = 0;
                }

                // A quote in the newest bar updates it. A quote in an older bar is dropped. A
                // quote past the newest bar first adds flat, zero-volume bars at the last open for
                // any skipped bars, then a bar opened at the last price.
                if (nStart <= klineCountValue - 1 && nKLineNum > 0) {
                    if (nStart == klineCountValue - 1 && nKLineNum > 0) {
                        PbKLineRecord lastPoint = mList.get(nKLineNum - 1);
                        lastPoint.volume += (long) sr.HQRecord.currentCJ;
                        lastPoint.amount += (long) (sr.HQRecord.currentCJAveragePrice * sr.HQRecord.currentCJ);
                        if (lastPoint.high < sr.HQRecord.nLastPrice) {
                            lastPoint.high = sr.HQRecord.nLastPrice;
                        }
                        if (lastPoint.low > sr.HQRecord.nLastPrice) {
                            lastPoint.low = sr.HQRecord.nLastPrice;
                        }
                        lastPoint.close = sr.HQRecord.nLastPrice;
                        lastPoint.ccl = sr.HQRecord.dOpenInterest;
                    }
                } else {
                    // Example: with 4 bars built and nStart 6, bars 4 and 5 are filled in flat and
                    // bar 6 starts from the quote. Each added bar increments klineCountValue.
                    for (int i = klineCountValue; i <= nStart; i++) {
                        if (i == nStart) {
                            PbKLineRecord lastPoint = new PbKLineRecord();
                            lastPoint.date = sr.HQRecord.nUpdateDate;
                            lastPoint.volume = (long) sr.HQRecord.currentCJ;
                            lastPoint.amount = (long) (sr.HQRecord.currentCJAveragePrice * sr.HQRecord.currentCJ);
                            lastPoint.high = sr.HQRecord.nLastPrice;
                            lastPoint.low = sr.HQRecord.nLastPrice;
                            lastPoint.open = sr.HQRecord.nLastPrice;
                            lastPoint.close = sr.HQRecord.nLastPrice;
                            lastPoint.time = PbKDateTools.PointToTime((nStart + 1) * nMin, sr) * 100;
                            lastPoint.ccl = sr.HQRecord.dOpenInterest;
                            if (mList.size() >= 1200) {
                                mList.remove(0);
                            }
                            mList.add(lastPoint);
                            klineCountValue++;
                        } else if (mList.size() > 0) {
                            //补齐中间没有成交的K线
                            PbKLineRecord lastPoint = new PbKLineRecord();
                            lastPoint.date = mList.get(mList.size() - 1).date;
                            lastPoint.volume = 0L;
                            lastPoint.amount = 0L;
                            lastPoint.high = mList.get(mList.size() - 1).open;
                            lastPoint.low = mList.get(mList.size() - 1).open;
                            lastPoint.open = mList.get(mList.size() - 1).open;
                            lastPoint.close = mList.get(mList.size() - 1).open;
                            lastPoint.time = PbKDateTools.PointToTime((i + 1) * nMin, sr) * 100;
                            lastPoint.ccl = mList.get(mList.size() - 1).ccl;
                            if (mList.size() >= 1200) {
                                mList.remove(0);
                            }
                            mList.add(lastPoint);
                            klineCountValue++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same folding for the 1M, 5M and 60M bars in klineDayList, with cycles 7, 4 and 5. Any other
     * cycle uses nStart 0 and 1-minute spacing.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord sr, boolean isInitData, ArrayList<PbKLineRecord> mList) {
        if (isInitData) {
            if (sr != null && (sr.HQRecord.nLastPrice != 0 || sr.HQRecord.nOpenPrice != 0)) {
                if (sr.HQRecord == null || !sr.HQRecord.bPriceOrVolumeUpdated) {
                    return;
                }
                sr.HQRecord.bPriceOrVolumeUpdated = false;
                if (!PbKDateTools.IsInTradeTime(sr.HQRecord.nUpdateTime / 100000, sr)) {
                    return;
                }
                int nPoint = PbKDateTools.TimeToPoint(sr.HQRecord.nUpdateTime / 1000, sr);
                int nKLineNum = mList.size();
                int nStart;
                int nMin = 60;
                int cycle = getKLineViewCycle();
                if (cycle == 7) {
                    nMin = 1;
                    nStart = nPoint / 1 - 1;
                } else if (getKLineViewCycle() == 4) {
                    nMin = 5;
                    nStart = nPoint / 5 + ((nPoint % 5) == 0 ? 0 : 1) - 1;
                } else if (getKLineViewCycle() == 5) {
                    nStart = nPoint / 60 + ((nPoint % 60) == 0 ? 0 : 1) - 1;
                } else {
                    nStart = 0;
                    nMin = 1;
                }

                if (nStart <= klineCountValue - 1 && nKLineNum > 0) {
                    if (nStart == klineCountValue - 1 && nKLineNum > 0) {
                        PbKLineRecord lastPoint = mList.get(nKLineNum - 1);
                        lastPoint.volume += (long) sr.HQRecord.currentCJ;
                        lastPoint.amount += (long) (sr.HQRecord.currentCJAveragePrice * sr.HQRecord.currentCJ);
                        if (lastPoint.high < sr.HQRecord.nLastPrice) {
                            lastPoint.high = sr.HQRecord.nLastPrice;
                        }
                        if (lastPoint.low > sr.HQRecord.nLastPrice) {
                            lastPoint.low = sr.HQRecord.nLastPrice;
                        }
                        lastPoint.close = sr.HQRecord.nLastPrice;
                        lastPoint.ccl = sr.HQRecord.dOpenInterest;
                    }
                } else {
                    for (int i = klineCountValue; i <= nStart; i++) {
                        if (i == nStart) {
                            PbKLineRecord lastPoint = new PbKLineRecord();
                            lastPoint.date = sr.HQRecord.nUpdateDate;
                            lastPoint.volume = (long) sr.HQRecord.currentCJ;
                            lastPoint.amount = (long) (sr.HQRecord.currentCJAveragePrice * sr.HQRecord.currentCJ);
                            lastPoint.high = sr.HQRecord.nLastPrice;
                            lastPoint.low = sr.HQRecord.nLastPrice;
                            lastPoint.open = sr.HQRecord.nLastPrice;
                            lastPoint.close = sr.HQRecord.nLastPrice;
                            lastPoint.time = PbKDateTools.PointToTime((nStart + 1) * nMin, sr) * 100;
                            lastPoint.ccl = sr.HQRecord.dOpenInterest;
                            if (mList.size() >= 1200) {
                                mList.remove(0);
                            }
                            mList.add(lastPoint);
                            klineCountValue++;
                        } else if (mList.size() > 0) {
                            //补齐中间没有成交的K线
                            PbKLineRecord lastPoint = new PbKLineRecord();
                            lastPoint.date = mList.get(mList.size() - 1).date;
                            lastPoint.volume = 0L;
                            lastPoint.amount = 0L;
                            lastPoint.high = mList.get(mList.size() - 1).open;
                            lastPoint.low = mList.get(mList.size() - 1).open;
                            lastPoint.open = mList.get(mList.size() - 1).open;
                            lastPoint.close = mList.get(mList.size() - 1).open;
                            lastPoint.time = PbKDateTools.PointToTime((i + 1) * nMin, sr) * 100;
                            lastPoint.ccl = mList.get(mList.size() - 1).ccl;
                            if (mList.size() >= 1200) {
                                mList.remove(0);
                            }
                            mList.add(lastPoint);
                            klineCountValue++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cycle of the K-line view, or 1 when it has not been created yet.
     */
    public int getKLineViewCycle() {
        if (kLineView != null) {
            return kLineView.GetCycle();
        }
        return 1;
    }

    /**
     * Clears data for the chart kind that viewTypeValue names when called, which in switchViewType
     * is the view being left. K-line views reset the four shared K-line arrays, drop the crosshair
     * and gesture mode, and reset the chart. Trend views empty the multi-day lists and clear
     * noMoreTrendData.
     */
    public void clearDetailScreen(boolean screenReset) {
        if (PbViewTools.isKLineViewType(viewTypeValue)) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            showLongPressLine((MotionEvent) null, false);
            touch_mode = -1;
            resetKLineParam(screenReset);
            if (kLineView != null)
                kLineView.updateAllData();
        } else if (PbViewTools.isTrendViewType(viewTypeValue)) {
            noMoreTrendData = false;
            fiveDayTrendList.clear();
            multiDayTrendCache.clear();
            trendLineView.resetInitData();
            trendLineView.updateAllView();
        }
    }

    /**
     * Clears all K-line and trend data whatever the view, then resets whichever chart is active.
     */
    public void clearAllDetailScreen(boolean screenReset) {
        globalData.resetKLineDataArray();
        globalData.resetKLineMinArray();
        globalData.resetKLineMonthArray();
        globalData.resetKLineWeekArray();

        noMoreTrendData = false;
        trendRecords.clear();
        todayTrendRecords.clear();
        multiDayTrendCache.clear();
        fiveDayTrendList.clear();

        if (PbViewTools.isKLineViewType(viewTypeValue)) {
            showLongPressLine((MotionEvent) null, false);
            touch_mode = -1;
            resetKLineParam(screenReset);
            if (kLineView != null)
                kLineView.updateAllData();
        }

        if (PbViewTools.isTrendViewType(viewTypeValue)) {
            trendLineView.resetInitData();
            trendLineView.updateAllView();
        }
    }

    /**
     * K-line views only: clears the K-line arrays and today's trend. Other views only log.
     */
    public void clearKLineAndTrendData(boolean screenReset) {
        if (PbViewTools.isKLineViewType(viewTypeValue)) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            trendRecords.clear();
            todayTrendRecords.clear();
            resetKLineParam(screenReset);
            if (kLineView != null)
                kLineView.updateAllData();
        } else {
            PbLog.e("error!其它不符合要求的类型");
        }
    }

    public void resetKLineParam(boolean isReset) {
        if (kLineView != null) {
            kLineView.resetKLineParam(isReset);
        }
    }

    /**
     * Empties the deal and news data, and reloads news and the web page when those panels exist.
     */
    public void resetBottomViewsData() {
        if (dealRecordList != null) {
            dealRecordList.clear();
        }
        if (dealList != null) {
            dealList.clear();
        }
        newsList.clear();
        if (newsDetailView != null) {
            newsDetailView.updateData(newsList);
            requestNews();
            filterNews(0);
        }
        if (f10WebView != null) {
            if (stockRecord.ContractID.length() >= 4) {
                String url = FTENURL + stockRecord.MarketCode + "/" + stockRecord.ContractID.substring(0, 4) + ".html";
                f10WebView.loadUrl(url);
            } else {
                String url = FTENURL + stockRecord.MarketCode + "/" + stockRecord.ContractID + ".html";
                f10WebView.loadUrl(url);
            }
        }
    }

    /**
     * Folds a quote into today's trend points. The point time is the update time divided by
     * 100000, plus one, with minute 60 rolled over to the next hour: 959 + 1 = 960 becomes 1000. A
     * later time appends a point, the same time adds to the last point, and an earlier time is
     * ignored.
     */
    public void setOptionDataForTLine(PbStockRecord sr, boolean isInitData) {
        if (isInitData) {
            PbTrendRecord item = new PbTrendRecord();
            item.time = sr.HQRecord.nUpdateTime / 100000 + 1;
            if (item.time % 100 == 60) {
                item.time = (item.time / 100 + 1) * 100;
            }
            item.volume = sr.HQRecord.currentCJ;
            item.amount = sr.HQRecord.amount;
            item.now = sr.HQRecord.nLastPrice;
            item.date = sr.HQRecord.nTradeDate;
            // Replaces the amount set above with currentCJ times the average price times the
            // contract multiplier.
            item.amount = (sr.HQRecord.currentCJAveragePrice * sr.HQRecord.currentCJ) * sr.Multiplier;
            item.ccl = sr.HQRecord.dOpenInterest;
            item.average = sr.HQRecord.nAveragePrice;

            int nItemNum = trendRecords.size();
            if (nItemNum == 0 || item.time >= trendRecords.get(trendRecords.size() - 1).time) {
                if (nItemNum == 0 || item.time > trendRecords.get(trendRecords.size() - 1).time) {
                    // No point is appended once more than 1500 are held.
                    if (nItemNum > 1500) {
                        return;
                    }
                    if (trendRecords.size() > 0) {
                        // A new point takes the trade date of the point before it.
                        item.tradeDate = trendRecords.get(trendRecords.size() - 1).tradeDate;
                    }
                    trendRecords.add(item);
                } else {
                    PbTrendRecord lastPoint = trendRecords.get(trendRecords.size() - 1);
                    lastPoint.volume += item.volume;
                    lastPoint.amount += item.amount;
                    lastPoint.time = item.time;
                    lastPoint.now = item.now;
                    lastPoint.ccl = item.ccl;
                }
            }
        }
    }

    /**
     * Adds a deal row for a quote. The first row needs a nonzero total volume and uses currentCJ.
     * Later rows need a time not before the last row, plus either a larger total volume or a
     * different price, and take the growth in total volume: totals 1000 then 1012 give a row of
     * 12.
     */
    public void setOptionDataForDeal(PbStockRecord record, boolean isInitData) {
        if (isInitData) {
            if (record == null) {
                return;
            }

            PbDealRecord dealRecord = new PbDealRecord();

            dealRecord.time = record.HQRecord.nUpdateTime / 1000;
            dealRecord.now = record.HQRecord.nLastPrice;
            dealRecord.totalVolume = record.HQRecord.volume;
            dealRecord.ccl = record.HQRecord.dOpenInterest;
            dealRecord.inoutflag = (byte) record.HQRecord.nTradeDirect;

            if (dealRecordList.size() == 0) {
                if (record.HQRecord.volume != 0.0) {
                    dealRecord.volume = record.HQRecord.currentCJ;
                    dealRecordList.add(dealRecord);
                }
            } else if (dealRecord.time >= dealRecordList.get(dealRecordList.size() - 1).time
                    && (dealRecord.totalVolume > dealRecordList.get(dealRecordList.size() - 1).totalVolume
                    || dealRecord.now != dealRecordList.get(dealRecordList.size() - 1).now)) {
                dealRecord.volume = dealRecord.totalVolume - dealRecordList.get(dealRecordList.size() - 1).totalVolume;
                dealRecordList.add(dealRecord);
            }
        }
    }

    /**
     * Fetches the contract's latest news over HTTP. The key is the contract id, or its first four
     * characters URL-encoded when it has at least four. Every outcome, including empty content and
     * parse errors, posts REFRESH_UI so the panel redraws with whatever newsList holds.
     */
    private void requestNews() {
        newsList.clear();
        String url = "https://info.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json";
        String finalUrl = String.format(url, stockRecord.HQRecord.ContractID);
        if (stockRecord.HQRecord.ContractID.length() >= 4) {
            try {
                finalUrl = String.format(url, URLEncoder.encode(stockRecord.HQRecord.ContractID.substring(0, 4), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PbAsyncHttpClient client = new PbAsyncHttpClient();
        client.get(finalUrl, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content == null || content.isEmpty()) {
                    handler.sendEmptyMessage(REFRESH_UI);
                    return;
                }
                try {
                    JSONObject jOriginObj = (JSONObject) JSONValue.parse(content);
                    JSONArray jIndexArray = (JSONArray) jOriginObj.get("Indexes");
                    // Each item of the "Indexes" array gives one news entry from its Pubtime,
                    // Title and ID values.
                    for (Object arrayItem : jIndexArray) {
                        JSONObject itemObj = (JSONObject) arrayItem;
                        PbNews news = new PbNews();
                        news.setPubTime(String.valueOf(itemObj.get("Pubtime")));
                        news.setTitle(String.valueOf(itemObj.get("Title")));
                        news.setNewsID(String.valueOf(itemObj.get("ID")));
                        newsList.add(news);
                    }
                    handler.sendEmptyMessage(REFRESH_UI);
                } catch (Exception e) {
                    //解析错误时显示没有新闻
                    handler.sendEmptyMessage(REFRESH_UI);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                handler.sendEmptyMessage(REFRESH_UI);
            }
        });
    }

    /**
     * type
     * 0:新闻，1：公告
     */
    private void filterNews(int type) {
        // Rebuilds newsList from mAllNewsList only when the type changes. Type 0 keeps entries
        // with Type 1, and type 1 keeps entries with Type 2.
        if (this.newsFilterType != type) {
            this.newsFilterType = type;
            newsList.clear();
            for (int i = 0; i < mAllNewsList.size(); i++) {
                switch (this.newsFilterType) {
                    case 0:
                        if (mAllNewsList.get(i).Type == 1) {
                            newsList.add(mAllNewsList.get(i));
                        }
                        break;
                    case 1:
                        if (mAllNewsList.get(i).Type == 2) {
                            newsList.add(mAllNewsList.get(i));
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
     * Fetches data again whenever the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    /**
     * Starts a drag when the touch lands on a trade line of the K-line chart, and loads the mini
     * K-line view with the chart data at the touch position.
     */
    protected boolean intoLineTradeDragMode(MotionEvent event) {
        if (kLineView.isInLineTradeRange(event.getY())) {
            kLineView.onMoveTradeLine(event, 3);
            int currentIdx = kLineView.getKIndex((int) event.getX());
            miniKLineView.setKLineData(kLineView.getIndexDrawView(), lineTradeWindow, currentIdx, event);
            return true;
        }

        return false;
    }

    /**
     * Moves the dragged line, stops parent views from taking the gesture, and shows the mini
     * K-line following the touch price and bar.
     */
    protected void onLineTradeDragged(MotionEvent event) {
        kLineView.requestDisallowInterceptTouchEvent(true);
        kLineView.onMoveTradeLine(event, 3);
        int currentPos = kLineView.getKIndex((int) event.getX());
        miniKLineView.updateTouch(kLineView.getTouchYPrice(event.getY()), currentPos);
        showMiniKLine(true);
    }

    /**
     * Ends the drag and hides the mini K-line.
     */
    protected void quitLineTradeDragMode(MotionEvent event) {
        PbLog.d("PbLineTrade", " trendline view in mode. in drag mode");
        kLineView.checkTouchOutOfRange(event);
        kLineView.onMoveTradeLine(event, 2);
        showMiniKLine(false);
    }

    /**
     * Sets touch modes for the chart frame. A K-line down starts a trade-line drag, or scroll mode
     * unless a long press is active. A second finger starts zoom. Moves drive the drag, the zoom
     * or the long-press popup, and lifting a finger ends zoom. Every event except a drag move is
     * also passed to the gesture detector, whose result is returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (PbViewTools.isKLineViewType(viewTypeValue) && lineTradeWindow.isEditMode()
                        && intoLineTradeDragMode(event)) {
                    break;
                }
                if (isInLongPressMode() && PbViewTools.isKLineViewType(viewTypeValue)) {
                    break;
                }
                if (PbViewTools.isKLineViewType(viewTypeValue)) {
                    touch_mode = TOUCH_MODE_SCROLL;
                }
                if (touchStartPoint == null) {
                    touchStartPoint = new PointF();
                }
                touchStartPoint.set(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_UP:
                if (PbViewTools.isKLineViewType(viewTypeValue) && lineTradeWindow.isDragMode()) {
                    quitLineTradeDragMode(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (PbViewTools.isKLineViewType(viewTypeValue) && lineTradeWindow.isDragMode()) {
                    onLineTradeDragged(event); //交易线拖动
                    return true;
                }

                PbLog.e("ACTION_MOVE");
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    zoomKLine(event);
                    break;
                }
                if (isInLongPressMode()) {
                    movePopInfo(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (PbViewTools.isKLineViewType(viewTypeValue) && lineTradeWindow.isDragMode()) {
                    break;
                }

                if (viewTypeValue == PbViewTools.VIEW_TRENDLINE) {
                    PbLog.e("VIEW_TRENDLINE");
                }
                if (PbViewTools.isKLineViewType(viewTypeValue) && !isInLongPressMode()) {
                    //缩放
                    touch_mode = TOUCH_MODE_ZOOM;
                    // touchStartPoint is created at the first finger's down event and reused here.
                    touchStartPoint.set(event.getX(0), event.getY(0));
                    if (touchSecondPoint == null) {
                        touchSecondPoint = new PointF();
                    }
                    touchSecondPoint.set(event.getX(1), event.getY(1));
                    startDistance = distance(touchStartPoint, touchSecondPoint);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (PbViewTools.isKLineViewType(viewTypeValue) && lineTradeWindow.isDragMode()) {
                    break;
                }

                PbLog.e("ACTION_POINTER_UP");
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    kLineView.onZoomStop();
                    touch_mode = -1;
                }
                break;
            default:
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Long press is refused while a trade line is being edited or dragged.
     */
    protected void enterLongPressMode(MotionEvent event) {
        if ((lineTradeWindow != null)
                && (lineTradeWindow.isDragMode()
                || lineTradeWindow.isEditMode())) {
            return;
        }

        touch_mode = TOUCH_MODE_LONG_PRESS;
        showLongPressLine(event, true);
    }

    protected boolean isInLongPressMode() {
        return touch_mode == TOUCH_MODE_LONG_PRESS;
    }

    /**
     * Always reports the tap as handled.
     */
    protected boolean exitLongPressMode(MotionEvent event) {
        showLongPressLine(event, false);
        touch_mode = -1;

        return true;
    }

    /**
     * Sends the change in finger spread since zoom began; moving the fingers apart gives a
     * positive value.
     */
    private void zoomKLine(MotionEvent event) {
        if (kLineView == null) {
            return;
        }

        //防止父view拦截事件
        kLineView.requestDisallowInterceptTouchEvent(true);
        touchStartPoint.set(event.getX(0), event.getY(0));
        touchSecondPoint.set(event.getX(1), event.getY(1));
        endDistance = distance(touchStartPoint, touchSecondPoint);
        kLineView.onScaleLine(endDistance - startDistance);
    }

    /**
     * When a dialog closes, the page is registered again as the top page and its handler
     * reconnected.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
        mBaseHandler = handler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null)
            uiListener.regHandler(mBaseHandler);
    }

    /**
     * Straight-line distance between the two points: (0, 0) to (3, 4) gives 5.
     */
    private float distance(PointF pointStart, PointF pointSecond) {
        return (float) Math.sqrt(Math.pow(pointStart.x - pointSecond.x, 2.0)
                + Math.pow(pointStart.y - pointSecond.y, 2.0));
    }

    //向左滚动时请求更早的K线数据
    private void requestMoreKLine() {
        // Requests bars older than the chart's first bar and stores the number in slot 4. Cycles
        // 1, 2, 3, 13 and 14, which switchToKLine sets for day, week, month, season and year, send
        // only the date; other cycles send both date and time.
        PbKLineRecord kacRecord = kLineView.getFirstKLine();
        if (kacRecord == null) {
            return;
        }
        String sParam;
        PbJSONObject jsonObject = new PbJSONObject();
        int cycle = kLineView.GetCycle();
        jsonObject.put("5", "0", false);
        jsonObject.put("6", "0", false);
        if (cycle != 1 && cycle != 2 && cycle != 3 && cycle != 13 && cycle != 14) {
            jsonObject.put("7", PbSTD.IntToString(kacRecord.date), false);
            jsonObject.put("8", PbSTD.IntToString(kacRecord.time), false);
        } else {
            jsonObject.put("7", PbSTD.IntToString(kacRecord.date), false);
        }
        jsonObject.put("9", PbSTD.IntToString(300), false);
        jsonObject.put("10", "0", false);
        sParam = jsonObject.toJSONString();
        // The history period follows the view type; any view not listed requests HQHD_DAY.
        int klineType = PbHQDef.HQHD_DAY;
        switch (viewTypeValue) {
            case PbViewTools.VIEW_KLINE_WEEK:
                klineType = PbHQDef.HQHD_WEEK;
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
            case PbViewTools.VIEW_KLINE_SEASON:
            case PbViewTools.VIEW_KLINE_YEAR:
                klineType = PbHQDef.HQHD_MONTH;
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                klineType = PbHQDef.HQHD_MIN1;
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                klineType = PbHQDef.HQHD_MIN5;
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                klineType = PbHQDef.HQHD_MIN60;
                break;
            default:
                break;
        }
        try {
            if (hqModule.mModuleObj != null) {
                mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(hqModuleId, hqPagerId, stockRecord.MarketID, stockRecord.ContractID, klineType, sParam);
            }
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            canRequestKLine = true;
        }
    }

    /**
     * Shows or clears the K-line crosshair; trend views are left as they are.
     */
    private void showLongPressLine(MotionEvent event, boolean isLongPress) {
        if (!PbViewTools.isTrendViewType(viewTypeValue) && kLineView != null) {
            if (isLongPress) {
                kLineView.onLongPressLine(event);
            } else {
                kLineView.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * 长按时的移动显示弹框
     *
     * @param event
     */
    public void movePopInfo(MotionEvent event) {
        // Only K-line views move the long-press line.
        if ((!PbViewTools.isTrendViewType(viewTypeValue) || trendLineView == null)
                && PbViewTools.isKLineViewType(viewTypeValue) && kLineView != null) {
            kLineView.requestDisallowInterceptTouchEvent(true);
            kLineView.onMoveLine(event);
        }
    }

    /**
     * An indicator change redraws the K-line indices. Result code 1 also updates the indices and
     * the trend day count. A request 1 result with a different view type switches the chart and
     * the cycle buttons to that type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (data.getBooleanExtra("indicator", false)
                    && PbViewTools.isKLineViewType(viewTypeValue) && kLineView != null) {
                kLineView.updateKLineIndexs();
            }

            if (resultCode == 1 && kLineView != null) {
                kLineView.updateKLineIndexs();
            }

            if (resultCode == 1 && trendLineView != null) {
                int defaultDays = data.getIntExtra("daysDraw", 1);
                trendLineView.setMultiTrendDays(defaultDays);
            }

            int nViewType = data.getIntExtra("viewtype", 0);

            if (nViewType == viewTypeValue) {
                return;
            }

            if (requestCode == 1
                    && resultCode == 1) {
                switchViewType(nViewType);
                checkCycleButton(nViewType);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //根据查看类型选中对应的周期按钮
    private void checkCycleButton(int commonSymbol) {
        // Checks the button for a view type. A common cycle checks its own button, a more cycle
        // relabels and checks the more button, and anything else checks the first trend-type
        // common button. viewTypeValue takes the given type whenever a button is found.
        ArrayList<Integer> common = cycleManager.getCommonCycleTypes();
        ArrayList<Integer> more = cycleManager.getMoreCycleTypes();
        boolean common_flag = true;
        boolean more_flag = false;
        //判断是否在常用周期中
        for (int i = 0; i < common.size(); i++) {
            if (commonSymbol == common.get(i)) {
                common_flag = false;
                RadioButton rb = (RadioButton) mRgTrendKline.getChildAt(i);
                rb.setChecked(true);
                viewTypeValue = commonSymbol;
                break;
            }
        }

        if (common_flag) {
            //从更多周期中寻找
            for (int i = 0; i < more.size(); i++) {
                if (commonSymbol == more.get(i)) {
                    oneMinuteRadio.setText(PbCycleBean.typeMap.get(commonSymbol));
                    RadioButton rb = (RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline);
                    rb.setChecked(true);
                    more_flag = true;
                    viewTypeValue = commonSymbol;
                    break;
                }
            }
            if (!more_flag) {
                //都没有找到时选中分时按钮
                for (int i = 0; i < common.size(); i++) {
                    if (PbCycleBean.isQHTrendView(common.get(i))) {
                        RadioButton rb = (RadioButton) mRgTrendKline.getChildAt(i);
                        rb.setChecked(true);
                        viewTypeValue = commonSymbol;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Applies theme colours again to each built sub-view and the bottom bar, then lets PbViewTools
     * walk the whole view tree.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        if (mxView != null) {
            mxView.initHqMxViewColors();
            mxView.notifyDataChanged();
        }
        if (panKouView != null) {
            panKouView.initViewColors();
        }

        if (newsDetailView != null) {
            newsDetailView.initViewColors();
            newsDetailView.notifyDataSetChanged();
        }

        if (trendLineView != null) {
            trendLineView.initViewColors();
            trendLineView.updateAllView();
        }

        setFragmentData();

        ((PbMarketDetailActivity) mActivity).updateViewColors();

        if (menuViewHolder != null) {
            menuViewHolder.onThemeChanged();
        }

        initBottomViews();

        if (lineTradeWindow != null) {
            lineTradeWindow.onThemeChanged();
        }

        PbViewTools.traversalViewTheme((ViewGroup) rootView);
    }

    /**
     * Returns the side menu. Contracts that isStockQH reports, and a null record, get the
     * PbMenuViewHolderQH holder; others get PbMenuViewHolderWP. A holder of the wrong kind is
     * replaced.
     */
    @Override
    public View getDrawerMenuView() {
        boolean isStockQH;
        if (stockRecord != null) {
            isStockQH = PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag);
        } else {
            isStockQH = true;
        }
        if (isStockQH) {
            if (menuViewHolder == null || !(menuViewHolder instanceof PbMenuViewHolderQH)) {
                menuViewHolder = new PbMenuViewHolderQH(mActivity, stockRecord);
            }
        } else {
            if (menuViewHolder == null || !(menuViewHolder instanceof PbMenuViewHolderWP)) {
                menuViewHolder = new PbMenuViewHolderWP(mActivity, stockRecord);
                PbMenuViewHolderWP.OnWPZoneTimeToggleChangedListener listener = new PbMenuViewHolderWP.OnWPZoneTimeToggleChangedListener() {
                    @Override
                    public void isChecked(boolean b) {
                        // Toggling the time zone fetches data again, requests ticks again outside
                        // trend views, and shows a toast naming the chosen time.
                        updateView();
                        if (!PbViewTools.isTrendViewType(viewTypeValue)) {
                            requestTick();
                        }
                        String message = b ? "已切换到北京时间" : "已切换到交易所时间";

                        PbSingleToast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                    }
                };
                ((PbMenuViewHolderWP) menuViewHolder).setZoneTimeToggleChangedListener(listener);
            }
        }
        return menuViewHolder.getRootView();
    }

    @Override
    public void callbackDoubleClick() {
    }

    @Override
    public void callbackShowPop(boolean show) {
    }

    @Override
    public DialogInterface.OnDismissListener getDismissListener() {
        return this;
    }

    /**
     * Gestures on the chart frame, fed from onTouch.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            if (lineTradeWindow.isEditMode() || lineTradeWindow.isDragMode()) {
                return;
            }
            enterLongPressMode(e);
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Horizontal drags in K-line scroll mode scroll the chart. When the chart reports the
            // end of its data, one older-history request is sent, and the next is allowed only
            // after that reply arrives.
            if (touch_mode == TOUCH_MODE_SCROLL && PbViewTools.isKLineViewType(viewTypeValue)
                    && Math.abs(distanceX) > Math.abs(distanceY)) {//横向滑动
                kLineView.requestDisallowInterceptTouchEvent(true);//禁止父控件拦截事件
                //K线滚动到头时请求更多数据
                if (kLineView.mbKLineDataOver && canRequestKLine) {
                    canRequestKLine = false;
                    requestMoreKLine();
                }
                kLineView.onScrollLine(e2.getY(), distanceX, distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            PbLog.d("PbLineTrade", " in qihuo detail fragment on fling");
            // A fling counts only after more than 80 px of horizontal travel. It then starts an
            // animated scroll of the K-line chart from the fling velocity, unless a long press is
            // active. The method always returns false.
            boolean scrollFlag = Math.abs(e1.getRawX() - e2.getRawX()) > 80.0F;

            float distance = PbScrollAnimation.velocityToDistance(velocityX);

            if (!scrollFlag) {
                return false;
            }
            if (!isInLongPressMode() && PbViewTools.isKLineViewType(viewTypeValue)) {
                if (scrollAnimation == null) {
                    scrollAnimation = new PbScrollAnimation((touchY, scrollDistance, unused) ->
                            PbQiHuoDetailFragment.this.kLineView.onScrollLine(touchY, scrollDistance, 0.0F));
                    scrollAnimation.setMinDistance(10);
                }
                scrollAnimation.startScrollAnimation((int) e2.getY(), (int) distance, 0);
            }
            return false;
        }

        /**
         * Double tap opens the landscape page.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            startLandscape();
            return true;
        }

        /**
         * On the K-line chart, a tap ends long-press mode. Otherwise it passes the tap and the
         * frame's top offset to the K-line view.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (isInLongPressMode() && PbViewTools.isKLineViewType(viewTypeValue)) {
                return exitLongPressMode(event);
            }
            if (PbViewTools.isKLineViewType(viewTypeValue)) {
                kLineView.setKLineTop(trendKlineFrame.getTop());
                kLineView.onTouchLine(event);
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
    }

    /**
     * Web client for the data panel, which also reports page events to WebViewInstrumentation.
     */
    @Instrumented
    private class WebViewCliented extends WebViewClient {
        /**
         * Loads every link in the same view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        /**
         * Lets the web view grow to its content after loading, in place of the panel height set in
         * switchBottomPanel.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewInstrumentation.webViewPageFinished(view, url);
            super.onPageFinished(view, url);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
        }

        /**
         * Each error callback runs the default handling and then reports the error to
         * WebViewInstrumentation.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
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
