package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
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
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGainLossView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbLineTradeEditWindow;
import com.galrero.pbmobile.customui.PbMiniKLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQHShareButton;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.PbQqPanKouView;
import com.galrero.pbmobile.customui.PbQuickTradePopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQHQQ;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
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
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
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
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * One object serves as click, touch, radio-group, dialog-dismiss, startup-data, drawer-menu,
 * title-bar-icon and trade-data listener, so every callback reads and writes the same fields,
 * above all viewType, stockRecord and the shared chart lists.
 */
@Instrumented
public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements DialogInterface.OnDismissListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbStartupDataQuery.AllHQQueryReturnInterface,
        PbOnDrawerListener, PbMarketDetailActivity.TitleBarIconClick, TradeDataFrom, PbAutoRefreshHqWithNetworkInter
{
    private static final String LOG_TAG = "PbQiQuanDetailFragment";
    /**
     * touch_mode holds one of these three values, or -1 for no gesture; onTouch and
     * PbGestureListener set and test it to tell a pinch zoom, a long-press crosshair and a
     * horizontal drag apart.
     */
    public static final int TOUCH_MODE_ZOOM = 1; //缩放模式
    public static final int TOUCH_MODE_LONG_PRESS = 2; //长按模式
    public static final int TOUCH_MODE_SCROLL = 3; //手势左右滑动模式

    //begin 顶部标的部分
    private View rootView;
    private View biaodiItemLayout;
    private View middleTvsLayout;
    /**
     * Hidden or shown by the arrow click in onClick; dropdownCollapsed records which state it is
     * in, starting expanded.
     */
    private View middleTvsDropdown;

    private PbAutoScaleTextView nowPriceView;
    private PbAutoScaleTextView zdView;
    private PbAutoScaleTextView zdfView;
    private TextView biaodiTitleView;

    private TextView zuigaoName;
    private TextView zongshouName;
    private TextView xianshouName;
    private TextView biaodiName;
    private TextView kaiPanName;
    private TextView zuidiName;
    private PbAutoScaleTextView zuigaoValue;
    private PbAutoScaleTextView kaiPanValue;
    private PbAutoScaleTextView zongshouValue;
    private PbAutoScaleTextView xianshouValue;
    private PbAutoScaleTextView biaodiNameValue;
    private PbAutoScaleTextView biaodiZd;
    private PbAutoScaleTextView biaodiZdf;
    private PbAutoScaleTextView daoqiriText; //距离到期日的时间

    private PbAutoScaleTextView zuidiValue;
    private TextView yinboName;
    private TextView xushiName;
    private TextView cclName;
    private TextView cangchaName;
    private TextView yijiaName;
    private TextView yinboValue;
    private TextView xushiValue;
    private TextView cclValue;
    private TextView cangchaValue;
    private TextView yijiaValue;
    private ImageView dropdownArrow;
    /**
     * Created in updateStockData and filled there by searchBiaoDi from the option's underlying
     * market and code; pushes and refreshRecordsFromHq copy newer data into the same object, and
     * requestHqSubscribe subscribes it alongside the contract.
     */
    private PbStockRecord underlyingRecord;//期权对应标的物记录
    //end 顶部标的部分

    //begin 走势盈亏 & 分时日线 部分
    private PbGainLossView gainLossView;
    private PbTrendLineView trendLineView;
    private PbKLineView klineView;
    /**
     * Set only from the "langflag" intent extra equal to "1"; when true the trend chart's
     * screen-switch button is disabled instead of wired to open the landscape page.
     */
    private boolean landscapeMode;
    private GestureDetector gestureDetector;
    public int touch_mode;
    /**
     * Decides whether the add button or the more button shows and whether the alert button is
     * enabled and usable; set by updateSelfStockState and by the add and delete actions.
     */
    private boolean selfStockExists;    //是否包含在自选列表中
    //end 走势盈亏 & 分时日线 部分

    //begin 中间数据显示控件
    private View gainLossBottomLayout;
    private View newsTabView;
    private RadioGroup newsRadioGroup;
    /**
     * Filled by requestNewsList's HTTP callback; uiHandler passes it to newsView when REFRESH_UI
     * arrives and the news page is showing.
     */
    private ArrayList<PbNews> newsList;
    private RelativeLayout pankouLayout;
    private PbQhMxView mxView;
    public PbQqPanKouView mPankou;
    private PbQhDetailNewsView newsView;
    private ViewFlipper newsFlipper;
    /**
     * Filtered copy of dealRecords produced by getFilterDealList with at most dealFilterCount
     * rows; this is what mxView draws.
     */
    private ArrayList<PbCJListData> dealList;
    public ArrayList<PbNews> mAllNewsList;
    //end 中间数据显示控件

    //begin 走势显示相关实体类
    private ArrayList<PbDealRecord> dealRecords; //成交明细数据
    /**
     * Copy of the latest intraday trend reply in which element 1 is rebuilt to absorb element 0;
     * the minute K-line builders read this list, not trendList, so the live trend can keep growing
     * from pushes without disturbing the bars built from the snapshot.
     */
    private ArrayList<PbTrendRecord> trendSnapshot;
    //end

    //begin 底部部分控件
    private View bottomButtonsView;
    private View qhqqDetailLayout;
    private AppBarLayout appBarLayout;
    private NestedScrollView newsScrollView;
    private RelativeLayout hintLayout;
    private RelativeLayout selfButton;
    private RelativeLayout delSelfButton;
    private RelativeLayout alertButton;
    private RelativeLayout conditionButton;
    private RelativeLayout tradeButton;
    private RelativeLayout lineTradeButton;
    private RelativeLayout moreButton;
    private LinearLayout bottomBarLayout;
    private PbQHShareButton shareButton;

    private LinearLayout gainLossListBottom;
    private RelativeLayout gainRadioLayout;
    /**
     * Found in setupLineTradeWindow; while it is in edit or drag mode, onTouch hands chart touches
     * to it before any zoom, scroll or long-press handling.
     */
    private PbLineTradeEditWindow lineTradeWindow;          //委托窗口

    /**
     * Bits of dataFlags: FLAG_ENABLED is set when the history K-line reply arrives and
     * FLAG_TREND_DONE when today's bars were built from the trend reply; FLAG_ALL_DONE is 0x01 |
     * 0x10 = 0x11, both done, which is the state pushes require before extending minute bars.
     */
    private static final int FLAG_ENABLED = 1;
    private static final int FLAG_TREND_DONE = 0x10;
    private static final int FLAG_ALL_DONE = 0x11;
    /**
     * Created on the first fling over a K-line and reused; switchViewType stops it so an animation
     * never keeps scrolling a chart that is being replaced.
     */
    PbScrollAnimation scrollAnimation;
    private int cachedLayoutHeight;     // 缓存LayoutHeight，用于检查是否有真实变化
    private int gainLossHeight;         // 走势盈亏的整体高度，用于设置K线区域的高度
    private boolean dropdownCollapsed = false;
    private View fenshiLayout;
    private View moreLayout;
    private PbBaseMenuViewHolder menuHolder;

    /**
     * Cleared to 0 by every queryMinuteHistory call, so a new history request invalidates both
     * halves until their replies come back again.
     */
    private int dataFlags = 0;
    /**
     * Number of bars appended from today's data, counted by the trend builders and by the push
     * handlers; a push's bar index is compared against it to choose between updating the last bar,
     * ignoring the push, or appending new bars.
     */
    private int klineAddedCount = 0;

    /**
     * Set only when the "hideflag" intent extra equals "1"; it keeps the trade button invisible,
     * makes initData check a chart radio after a delay, and is passed on to the landscape page.
     */
    private boolean hideFlag;

    //小K线视图,长按穿透而出弹窗
    private PbMiniKLineView miniKLineView; //小型K线，放委托窗口位置
    /**
     * Pinch state: the two finger positions and the finger distance at pinch start and now;
     * scaleChart sends the difference of the two distances to the K-line view.
     */
    private PointF touchStartPoint;
    private PointF touchSecondPoint;
    private float startPinchDistance;
    private float currentPinchDistance;
    //end


    protected static final int REFRESH_UI = -1;

    /**
     * Touch target of the chart area; this fragment is registered as its OnTouchListener in
     * findTrendViews, so all chart gestures start in onTouch.
     */
    private FrameLayout trendKlineFrame;
    private RadioButton ykfxRadio;
    private RadioButton fenshiRadio;
    private RadioButton fivedayRadio;
    private RadioButton rixianRadio;
    public RadioGroup mRgTrendKline;
    /**
     * Holds the chart currently shown; switchTrendKlineView adds the new chart, flips to it and
     * removes the old one at index 0.
     */
    private ViewFlipper trendKlineFlipper;
    private RadioButton biaodiRadio;
    private PbMoreKLinePopWindow moreKLinePopWindow;
    private PbKLinePopWindowAdapter popAdapter;

    private PbGlobalData globalData;
    private PbStockRecord stockRecord;
    /**
     * Intraday trend of the underlying, shared through PbGlobalData; filled from slot 4 replies
     * and extended by setStockDataForTLine on pushes.
     */
    private ArrayList<PbTrendRecord> stockTrendList;
    private ArrayList<PbTrendRecord> trendList; //当日的分时走势数据
    private ArrayList<ArrayList<PbTrendRecord>> fiveDayTrends; //5日走势数据列表, 第一个元素为当日的分时走势
    /**
     * Request numbers of outstanding queries by slot: 0 today's trend, 1 push subscription, 2
     * history K-line of the contract or the underlying, 3 ticks, 4 underlying trend or older
     * history, 5 an earlier day of the five-day trend; uiHandler compares each reply's number
     * against these.
     */
    public int[] mRequestCode;
    private ArrayList<PbKLineRecord> kLineList;
    private ArrayList<PbKLineRecord> weekKLines;
    private ArrayList<PbKLineRecord> monthKLines;
    /**
     * Bars for the 3, 10, 15, 30, 120 and 240 minute views: history bars grouped by
     * mergeMinuteKLines, followed by today's bars from tempKLines.
     */
    private ArrayList<PbKLineRecord> minKLines;
    /**
     * Scratch list that buildMinuteKLineFromTrend fills from trendSnapshot and mergeMinuteKLines
     * appends to minKLines.
     */
    private ArrayList<PbKLineRecord> tempKLines;

    /**
     * Module handles filled by queryModule in initModulesAndData; every query checks mModuleObj
     * for null before casting it to PbHQService, so a missing module turns queries into no-ops.
     */
    private PbModuleObject hqModule;
    private PbModuleObject selfStockModule;
    private PbSystemBarEngine systemBarEngine;

    /**
     * The host activity, cast in onAttach; quote pushes hand it the refreshed stockRecord through
     * updateStockData.
     */
    private PbOnStockDetailFragmentListener stockDetailListener;
    /**
     * Current chart view; nearly every reply and push branch tests it. It starts as the gain/loss
     * view, but findTrendViews sets the intraday trend before the first chart is built.
     */
    private int viewType = PbViewTools.VIEW_GAINLOSSVIEW;

    /**
     * Parallel arrays: the label at index i pairs with the cycle value at index i.
     */
    String[] klinePeriodNames = {"1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    int[] klinePeriodCycles = {6, 7, 8, 9, 10, 11, 12, 13};

    private int newsTabIndex = 0; //0：明细 1：盘口 2：新闻
    private int newsPageType = 0; //新闻-研报视图切换，0：明细 1：盘口 2：新闻 3：研报列表
    /**
     * Maximum rows of the deal list; initDisplayHeight replaces the starting 20 with a value
     * computed from screen height.
     */
    int dealFilterCount = 20;
    /**
     * Receives every reply and push for this page; initView and onDismiss install it as
     * mBaseHandler so the base class routes messages here.
     */
    PbHandler uiHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // preHandleMessage decides whether the message is processed at all; a false result
            // drops it before any branch runs.
            if (!this.preHandleMessage(msg)) {
                return;
            }
            switch (msg.what)
            {
                // Query reply: trade replies (order entry and cancellation) are checked first,
                // then chart replies are matched by both request number and function number, since
                // slot 4 serves two kinds of query.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle bundle = msg.getData();
                    if (null == bundle) return;

                    int reqno = bundle.getInt("requestNO");
                    int mainNo = bundle.getInt("functionNO");
                    // Held in a Long but used as the error code: a negative value means the
                    // request failed.
                    Long bIsSuccess = bundle.getLong("errorCode");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (null != jData && !jData.isEmpty()) {
                        // An order-entry reply is handled here only if the quick-trade manager
                        // issued this request number; removeReq both looks it up and consumes it,
                        // so a second reply with the same number falls through.
                        if (mainNo == PbJYDefine.Func_WT && PbQuickTradeManager.getInstance().containsReq(reqno)) {
                            PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(reqno);
                            if (null == requestItem) return;
                            String loginType = requestItem.mLoginType;
                            // Failure shows a modal alert with the returned message; its confirm
                            // button only closes it.
                            if (bIsSuccess < 0) {
                                final String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
                                PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder()
                                        .setTitle("委托").setMsg(errorMsg).setCancelable(false).setCanceledOnTouchOutside(false);
                                alertDialog.setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MethodInfo.onClickEventEnter(view, PbQHQiQuanDetailFragment.class);
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).show();
                            } else {
                                // Success takes the order number from the first data row, empty if
                                // there is none, and queues it for automatic cancellation with
                                // time 0 and the login type of the original request.
                                JSONArray data = (JSONArray) jData.get("data");
                                String wtbh = "";
                                if (null != data && data.size()>0)
                                {
                                    JSONObject o = (JSONObject)data.get(0);
                                    if (null != o)
                                    {
                                        wtbh = o.getAsString(PbSTEPDefine.STEP_WTBH);    //委托编号
                                    }
                                }
                                PbEntrustNum num = new PbEntrustNum();
                                num.wtbh = wtbh;
                                num.time = 0;
                                num.loginType = loginType;
                                PbAutoCancelTransactionManager.getInstance()
                                        .setOwnerAndReceiver(mOwner, mReceiver)
                                        .emmitToCancelQueue(num);
                            }
                        }else if (mainNo == PbJYDefine.Func_WTCD) {// 撤单返回
                            String errorMsg = jData.getAsString(PbSTEPDefine.STEP_MSG);
                            getQuickTradePopWindow().setWTCDSuccessFlag(true);
                            getQuickTradePopWindow().updateKC();

                            if (bIsSuccess < 0) {
                                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }

                    // Today's intraday trend of the contract itself, requested in slot 0.
                    if (mRequestCode[0] == reqno && mainNo == PbHQDef.HQFN_TREND) {

                        ArrayList<PbTrendRecord> recordList = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                        if(null != recordList) {
                            trendList.clear();
                            trendList.addAll(recordList);

                            // The snapshot folds element 0 into element 1: with element 0 volume
                            // 120 and element 1 volume 30, the rebuilt element 1 holds 150, and
                            // amounts add the same way. Open comes from the original first trend
                            // when positive, high and low are widened against it when positive.
                            trendSnapshot.clear();
                            trendSnapshot.addAll(recordList);
                            if (trendSnapshot.size() > 1) {
                                PbTrendRecord prevTrend = trendSnapshot.get(0);
                                PbTrendRecord trendRecord = trendSnapshot.get(1);
                                PbTrendRecord correctedData = new PbTrendRecord();
                                correctedData.Copy(trendRecord);

                                PbTrendRecord originalTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (originalTrend != null) {
                                    if (originalTrend.open > 0)
                                        correctedData.open = originalTrend.open;
                                    if (originalTrend.high > 0)
                                        correctedData.high = Math.max(originalTrend.high, trendRecord.high);
                                    if (originalTrend.low > 0)
                                        correctedData.low = Math.min(originalTrend.low, trendRecord.low);
                                }
                                correctedData.volume = (long) (prevTrend.volume + correctedData.volume);
                                correctedData.amount = (long) (prevTrend.amount + correctedData.amount);
                                trendSnapshot.set(1, correctedData);
                            }
                        }

                        // Which chart consumes the trend depends on viewType; K-line views turn it
                        // into today's bars instead of drawing it.
                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE ) {
                            trendLineView.updateData(stockRecord, underlyingRecord);
                            trendLineView.updateAllView();
                        }else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE5){
                            // Five-day view: the fresh day becomes element 0 and the chain of
                            // earlier-day queries restarts from it through queryFiveDayTrend.
                            fiveDayTrends.clear();
                            ArrayList<PbTrendRecord> cloneResult = new ArrayList<>(trendList.size());
                            cloneResult.addAll(trendList);
                            fiveDayTrends.add(cloneResult);

                            queryFiveDayTrend();
                            trendLineView.updateData(stockRecord, underlyingRecord);
                            trendLineView.updateAllView();
                        }else {
                            // Each branch builds today's bars from trendSnapshot and sets
                            // FLAG_TREND_DONE; the 3 to 240 minute views also group history bars
                            // first, passing the same cycle number that switchViewType gave the
                            // K-line view (3-minute 8, 10-minute 12, 15-minute 6, 30-minute 9,
                            // 120-minute 11, 240-minute 10).
                            if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_1M) { //1min K
                                buildOneMinKLine();
                                dataFlags |= FLAG_TREND_DONE;
                            }
                            else if(PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_5M) { //5min K
                                buildFiveMinKLine();
                                dataFlags |= FLAG_TREND_DONE;
                            }
                            else if(PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_60M)
                            {
                                buildHourlyKLine();
                                dataFlags |= FLAG_TREND_DONE;
                            }
                            else if(PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_3M)
                            {
                                // 3-minute view: the trend is cut into three-record bars in
                                // tempKLines, then mergeMinuteKLines(8) groups one-minute history
                                // three at a time into minKLines and appends the new bars.
                                buildMinuteKLineFromTrend(3);
                                mergeMinuteKLines(8);
                                dataFlags |= FLAG_TREND_DONE;
                            }
                            else if(PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_10M)
                            {
                                buildMinuteKLineFromTrend(10);
                                mergeMinuteKLines(12);
                                dataFlags |= FLAG_TREND_DONE;
                            }
                            else if(PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_15M)
                            {
                                buildMinuteKLineFromTrend(15);
                                mergeMinuteKLines(6);
                                dataFlags |= FLAG_TREND_DONE;
                            }
                            else if(PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_30M)
                            {
                                buildMinuteKLineFromTrend(30);
                                mergeMinuteKLines(9);
                                dataFlags |= FLAG_TREND_DONE;
                            }
                            else if(PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_120M)
                            {
                                buildMinuteKLineFromTrend(120);
                                mergeMinuteKLines(11);
                                dataFlags |= FLAG_TREND_DONE;
                            }
                            else if(PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_240M)
                            {
                                buildMinuteKLineFromTrend(240);
                                mergeMinuteKLines(10);
                                dataFlags |= FLAG_TREND_DONE;
                            }

                            if (null != klineView) {
                                klineView.resetKLineParam(false);
                                klineView.updateData(stockRecord);
                                klineView.updateAllData();
                            }
                        }
                    }else if (mRequestCode[5] == reqno && mainNo == PbHQDef.HQFN_TREND) {
                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE5)
                        {
                            ArrayList<PbTrendRecord> recordList = PbHQDataManager.getInstance().parseHQTrendData(jData, stockRecord);
                            if(null == recordList) {
                                recordList = new ArrayList<>();
                            }

                            // An empty list is added when parsing fails, so the day count still
                            // advances and the chain cannot stall.
                            fiveDayTrends.add(recordList);

                            // With today and three earlier days (size 4) one more query goes out;
                            // at size 5 the chain stops.
                            if (fiveDayTrends.size() < 5) {
                                queryFiveDayTrend();
                            }

                            trendLineView.updateData(stockRecord, underlyingRecord);
                            trendLineView.updateAllView();
                        }
                    }
                    else if (mRequestCode[2] == reqno && mainNo == PbHQDef.HQFN_KLINE) {
                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_GAINLOSSVIEW ||
                                (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE5)) return;

                        PbLog.e(LOG_TAG, "mViewType" + PbQHQiQuanDetailFragment.this.viewType);
                        ArrayList<PbKLineRecord> recordList = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        if(null != recordList) {
                            kLineList.clear();
                            kLineList.addAll(recordList);
                        }

                        // Marks the history half done; the minute views then ask for today's
                        // trend, whose reply builds today's bars and sets the other flag.
                        dataFlags |= FLAG_ENABLED;
                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_1M) { //1min K
                            queryTrendData();
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_5M) { //5min K
                            queryTrendData();
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_60M) { //60min K
                            queryTrendData();
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_BIAODI) { //标的日线
                            // Underlying daily view: the latest underlying quote is folded into
                            // the last bar of the underlying's history, or added as a new bar.
                            setOptionDataForKLine(underlyingRecord, true, kLineList);
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_DAY) { //日线
                            setOptionDataForKLine(stockRecord, true, kLineList);
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_WEEK) { //周线
                            // Week and month bars keep their own lists, so the parsed reply is
                            // copied there as well as into kLineList.
                            if (recordList != null) {
                                weekKLines.clear();
                                weekKLines.addAll(recordList);
                            }
                            setOptionDataForWeekKLine(stockRecord, true, weekKLines);
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_MONTH) { //月线
                            if (recordList != null) {
                                monthKLines.clear();
                                monthKLines.addAll(recordList);
                            }
                            setOptionDataForMonthKLine(stockRecord, true, monthKLines);
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_3M
                                || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_10M
                                || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_15M
                                || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_30M
                                || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_120M
                                || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_240M)
                        {
                            queryTrendData();
                        }

                        // Day, week, month and underlying views draw at once; minute views draw
                        // here only when both flags are set. Since queryMinuteHistory clears
                        // dataFlags and the trend is queried after this reply, the drawing
                        // normally happens in the trend branch instead.
                        if ((((dataFlags & FLAG_ALL_DONE) == FLAG_ALL_DONE) || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_DAY || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_WEEK || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_MONTH
                        ||  PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_BIAODI) && null != klineView) {
                            if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_BIAODI)
                            {
                                klineView.resetKLineParam(false);
                                klineView.updateData(underlyingRecord);
                                klineView.updateAllData();
                            }
                            else {
                                klineView.resetKLineParam(false);
                                klineView.updateData(stockRecord);
                                klineView.updateAllData();
                            }
                        }
                    }
                    else if (mRequestCode[3] == reqno &&  mainNo == PbHQDef.HQFN_TICK) { //成交明细数据返回
                        ArrayList<PbDealRecord> recordList = PbHQDataManager.getInstance().parseHQDetailData(jData);

                        dealRecords.clear();
                        if(null != recordList) {
                            dealRecords.addAll(recordList);
                        }

                        // The intraday chart uses the deal records too, so it redraws when they
                        // change.
                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE) {
                            //点状图需要
                            trendLineView.updateAllView();
                        }
                        // The filtered deal list is rebuilt only while the deal page is showing.
                        if (newsPageType == 0) {
                            ArrayList<PbCJListData> tempDealList = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealFilterCount);
                            dealList.clear();
                            if (null != tempDealList) {
                                dealList.addAll(tempDealList);
                            }
                            mxView.updateData(dealList);
                        }
                    }
                    else if (mRequestCode[4] == reqno && mainNo == PbHQDef.HQFN_TREND) //标的物分时走势信息
                    {

                        ArrayList<PbTrendRecord> recordList = PbHQDataManager.getInstance().parseHQTrendData(jData, underlyingRecord);
                        if(null != recordList) {
                            stockTrendList.clear();
                            stockTrendList.addAll(recordList);
                        }

                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE) {
                            trendLineView.updateAllView();
                        }
                    }
                    else if (mRequestCode[4] == reqno && mainNo == PbHQDef.HQFN_KLINE) //更早的历史K线数据
                    {
                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE) return;

                        ArrayList<PbKLineRecord> recordList2 = PbHQDataManager.getInstance().parseHQKLineData(jData);
                        mergeKLineData(recordList2);

                        if (null != klineView) {
                            klineView.updateAllData();
                            klineView.mbKLineDataOver = false;
                            historyLoadAllowed = true;
                        }
                    }

                    // Passes this fragment to PbStartupDataQuery, whose callback interface this
                    // class implements through onAllDataReturned.
                    PbStartupDataQuery.getInstance().checkHQDataReturn(PbQHQiQuanDetailFragment.this);
                }
                break;
                // Push: trade pushes (order status, fills and the other trade codes below) are
                // routed first and return; anything else is treated as a quote update for the
                // contract and then its underlying.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    Bundle bundle = msg.getData();
                    if (null == bundle) return;
                    int funNo = bundle.getInt("functionNO");
                    int reqNo = bundle.getInt("reservId");
                    JSONObject jData = (JSONObject) bundle.get("jData");
                    if (funNo == PbJYDefine.Func_Push_WTHB)
                    {
                        // Order-status push: the activity shows its popup, positions refresh if
                        // the order is for this contract, and the entrust line may be redrawn.
                        PbBaseActivity activity = (PbBaseActivity)mActivity;
                        activity.processPopWindow(jData, reqNo);

                        refreshChiCangIfSame(reqNo, jData);
                        refreshEntrustLine(reqNo, jData);
                        return;
                    }

                    if (funNo == PbJYDefine.Func_Push_CJHB) {
                        refreshChiCangIfSame(reqNo, jData);
                        return;
                    }

                    if (funNo == PbJYDefine.Func_Push_JYGX) {
                        // Only the listed status values trigger a position refresh; others are
                        // dropped.
                        int scwtstate = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));
                        if (scwtstate == 1 || scwtstate == 3 || scwtstate == 5) {
                            refreshChiCangIfSame(reqNo, jData);
                        }
                        return;
                    }

                    if (funNo == 56014) {
                        refreshChiCangIfSame(reqNo, jData);
                        return;
                    }

                    // Market status change: updateView reissues every query for the current view.
                    if(funNo == PbHQDef.HQFN_MKSTATUS)
                    {
                        updateView();
                        return;
                    }

                    // The cache is read into a scratch record so stockRecord is overwritten only
                    // when getData finds the contract.
                    PbStockRecord stockRecord1 = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord1, stockRecord.MarketID, stockRecord.ContractID, false)) {
                        stockRecord.copyData(stockRecord1);
                        updateStockHeader();
                        notifyQuickTradeChanged();
                        if (null != stockDetailListener)
                        {
                            stockDetailListener.updateStockData(stockRecord);
                        }

                        // The push also becomes a synthetic deal record, so the deal list moves
                        // between tick queries.
                        setOptionDataForDeal(stockRecord1, true);
                        //更新走势数据
                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_GAINLOSSVIEW) {
                            if (null != gainLossView) {
                                gainLossView.updateData(stockRecord, underlyingRecord);
                            }
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE) {
                            if (null != trendLineView)
                            {
                                // Intraday view: the push extends trendList and dealRecords before
                                // the chart redraws.
                                setOptionDataForTLine(stockRecord1, true);
                                setOptionDataForTDetail(stockRecord1, true);
                                trendLineView.updateData(stockRecord, underlyingRecord);
                                trendLineView.updateAllView();
                            }
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE5) {
                            if (null != trendLineView)
                            {
                                setOptionDataForTLine(stockRecord1, true);
                                setOptionDataForTDetail(stockRecord1, true);
                                // Five-day view: element 0 is replaced by a copy of today's
                                // updated trendList; the earlier days stay untouched.
                                if (fiveDayTrends!=null && fiveDayTrends.size()>0){
                                    ArrayList<PbTrendRecord> cloneResult = new ArrayList<>(trendList.size());
                                    cloneResult.addAll(trendList);
                                    fiveDayTrends.remove(0);
                                    fiveDayTrends.add(0,cloneResult);
                                }
                                trendLineView.updateData(stockRecord, underlyingRecord);
                                trendLineView.updateAllView();
                            }
                        } else {
                            // count stays true unless a minute view is still waiting for one of
                            // its two replies; then the K-line view gets the new record but is not
                            // fully redrawn.
                            boolean count = true;
                            //更新K线数据
                            if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_DAY) {
                                setOptionDataForKLine(stockRecord, true, kLineList);
                            }
                            else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_BIAODI) //标的日线走势信息
                            {
                                setOptionDataForKLine(underlyingRecord, true, kLineList);
                            }
                            else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_DAY) {
                                setStockDataForTLine(underlyingRecord, true);
                            }
                            else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_WEEK) { //周线
                                setOptionDataForWeekKLine(stockRecord, true, weekKLines);
                            }
                            else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_MONTH) { //月线
                                setOptionDataForMonthKLine(stockRecord, true, monthKLines);
                            }
                            else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_3M
                                    || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_10M
                                    || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_15M
                                    || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_30M
                                    || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_120M
                                    || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_240M)
                            {
                                // dataFlags must equal 0x11 exactly; until both history and
                                // today's trend have arrived, pushes are not applied to the minute
                                // bars.
                                if (dataFlags == FLAG_ALL_DONE)
                                {
                                    setOptionDataForMinKLine(stockRecord, true, minKLines);
                                }
                                else
                                {
                                    count = false;
                                }
                            }
                            else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_1M
                                    || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_5M
                                    || PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_60M
                            )
                            {
                                if (dataFlags == FLAG_ALL_DONE)
                                {
                                    setOptionDataFor1MinKLine(stockRecord, true, kLineList);
                                }
                                else
                                {
                                    count = false;
                                }
                            }
                            if (null != klineView)
                            {
                                klineView.updateData(stockRecord);
                                if (count)
                                {
                                    klineView.updateAllData();
                                }
                            }
                        }

                        // On the deal page the list is refiltered only when there are at least two
                        // deal records; with fewer, the current dealList is redrawn as it is.
                        if (newsPageType == 0)
                        {
                            if (dealRecords.size() > 1) {
                                ArrayList<PbCJListData> tempDealList = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealFilterCount);
                                if(null != tempDealList){
                                    dealList.clear();
                                    dealList.addAll(tempDealList);
                                }
                            }
                            mxView.updateData(dealList);
                        }
                    }

                    // Underlying part of the push, read into a scratch record the same way; when
                    // the underlying is not found in the cache, updateView reissues every query
                    // instead.
                    PbStockRecord stockRecord2 = new PbStockRecord();
                    if (null != stockRecord.OptionRecord && PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(stockRecord2, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, false)) {
                        underlyingRecord.copyData(stockRecord2);
                        updateStockHeader();
                        //获取标的物走势数据
                        if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_GAINLOSSVIEW) {
                            //更新走势数据
                            if (null != gainLossView) {
                                gainLossView.updateData(stockRecord, underlyingRecord);
                            }
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_TRENDLINE) {
                            setStockDataForTLine(underlyingRecord, true);
                            trendLineView.updateData(stockRecord, underlyingRecord);
                            trendLineView.updateAllView();
                        }
                        else if (PbQHQiQuanDetailFragment.this.viewType == PbViewTools.VIEW_KLINE_BIAODI)
                        {
                            setStockDataForTLine(underlyingRecord, true);
                            klineView.updateData(underlyingRecord);
                            klineView.updateAllData();

                        }
                        // The order-book page shows data from both records, so it is refreshed
                        // here.
                        if (newsPageType == 1) {
                            mPankou.updateData(stockRecord, underlyingRecord);
                        }
                    }
                    else {
                        updateView();
                    }
                }
                break;
                // Posted by the news request callback; the news view redraws only while the news
                // page is showing.
                case REFRESH_UI:
                {
                    if (newsPageType == 2)
                    {
                        newsView.updateData(newsList);
                    }
                }
                default:
                    break;
            }
        }
    };
    /**
     * Limits onResume's startup-query check to the first visible resume.
     */
    boolean hasQueriedStartup = false;
    boolean pendingRefresh = false;
    /**
     * Debounce for requestKLineHistory: cleared when a request goes out, set again when its reply
     * is merged or when sending throws NullPointerException.
     */
    private boolean historyLoadAllowed = true;
    /**
     * Set when the activity reports a click on the condition button through onIconClick; cleared
     * in onResume after untriggered line trades are reloaded.
     */
    boolean conditionTriggered = false;

    /**
     * Redraws the chart after an order push for this contract, if entrust lines are enabled in
     * settings (default on). The HQ market and code are mapped to trade market and trade code and
     * compared case-insensitively with the first data row; a chart showing its info popup is left
     * alone.
     */
    private void refreshEntrustLine(int reservId, JSONObject jData) {
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true)) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(reservId);
        if (tradeData == null) {
            return;
        }
        JSONArray data = (JSONArray) jData.get("data");
        if (null != data && data.size() > 0) {
            JSONObject o = (JSONObject) data.get(0);
            if (null != o) {
                String jymk = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
                String jyhy = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.MarketID);

                String jyhy2 = o.getAsString(PbSTEPDefine.STEP_HYDM);
                if (jymk.equalsIgnoreCase(o.getAsString(PbSTEPDefine.STEP_SCDM)) && jyhy.equalsIgnoreCase(jyhy2)) {
                    if (PbViewTools.isTrendViewType(viewType) && null != trendLineView && !trendLineView.mPopinfoFlag) {
                        trendLineView.invalidate();
                    } else if (PbViewTools.isKLineViewType(viewType) && null != klineView && !klineView.mPopinfoFlag) {
                        klineView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Routes older bars to the list behind the current view; minute views first regroup the raw
     * history through PbContractDetailUtil for the view type, so prepended bars match the bars
     * already shown.
     */
    private void mergeKLineData(ArrayList<PbKLineRecord> recordList2) {
        if (viewType == PbViewTools.VIEW_KLINE_1M) {
            prependKLineRecords(recordList2, kLineList);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_5M) {
            prependKLineRecords(recordList2, kLineList);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_60M) {
            prependKLineRecords(recordList2, kLineList);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_DAY || viewType == PbViewTools.VIEW_KLINE_BIAODI) { //日线
            prependKLineRecords(recordList2, kLineList);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_WEEK) { //周线
            prependKLineRecords(recordList2, weekKLines);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_MONTH) { //月线
            prependKLineRecords(recordList2, monthKLines);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_3M || viewType == PbViewTools.VIEW_KLINE_10M || viewType == PbViewTools.VIEW_KLINE_15M || viewType == PbViewTools.VIEW_KLINE_30M || viewType == PbViewTools.VIEW_KLINE_120M || viewType == PbViewTools.VIEW_KLINE_240M) //Min
        {
            prependKLineRecords(PbContractDetailUtil.processHistoryMinutesKLine(recordList2, viewType,stockRecord), minKLines);
        }
    }


    /**
     * Prepends older bars without duplicating the overlap and without growing past 1200. Example:
     * 1150 bars loaded and 100 arriving, none overlapping, gives 50 added, the 50 newest of the
     * incoming ones, and the K-line view is told 50.
     */
    private void prependKLineRecords(ArrayList<PbKLineRecord> recordList2, ArrayList<PbKLineRecord> minKLines) {
        if (null != recordList2 && recordList2.size() > 0 && null != minKLines) {
            int curSize = minKLines.size();
            // At 1200 the list is full and nothing is prepended.
            if (curSize >= 1200) {
                return;
            }
            int addedCount = 0;
            // Walks the incoming list from newest to oldest, each insert going to index 0, so the
            // final order stays oldest first.
            for (int i = recordList2.size() - 1; i >= 0; i--) {
                if (curSize >= 1200) break;
                if (curSize > 0) {
                    PbKLineRecord firstRecord = minKLines.get(0);
                    // A bar with the same date and time as the current first bar is the overlap
                    // between the two lists and is skipped.
                    if (recordList2.get(i).date == firstRecord.date && recordList2.get(i).time == firstRecord.time) {
                        continue;
                    }
                }
                minKLines.add(0,recordList2.get(i));
                curSize = minKLines.size();
                addedCount++;
            }
            // Tells the K-line view how many bars went in front of the ones it already had.
            klineView.setStartIndexAdd(addedCount);
        }
    }

    /**
     * Turns a quote push into a deal record. The first record is taken only if total volume is
     * nonzero, with the push's current trade as volume. Later records need a time no older than
     * the last and either a higher total volume or a new price; volume is the difference in
     * totals, e.g. last total 5000 and push total 5030 give 30.
     */
    public void setOptionDataForDeal(PbStockRecord stockRecord, boolean updateData) {
        if(!updateData) return;
        PbDealRecord dealRecord = new PbDealRecord();
        dealRecord.time = stockRecord.HQRecord.nUpdateTime/1000;
        dealRecord.now = stockRecord.HQRecord.nLastPrice;
        dealRecord.totalVolume = stockRecord.HQRecord.volume;
        dealRecord.ccl = stockRecord.HQRecord.dOpenInterest;
        dealRecord.inoutflag = (byte) stockRecord.HQRecord.nTradeDirect;
        if (dealRecords.size() == 0) {
            if (stockRecord.HQRecord.volume != 0) {
                dealRecord.volume = stockRecord.HQRecord.currentCJ;
                dealRecords.add(dealRecord);
            }
        }
        else if(dealRecord.time >= dealRecords.get(dealRecords.size() - 1).time) {
            if ((dealRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume) || (dealRecord.now != dealRecords.get(dealRecords.size() - 1).now)) {
                dealRecord.volume = dealRecord.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                dealRecords.add(dealRecord);
            }
        }
    }

    /**
     * Copies the new data into the existing record, creating it on the first call, then looks up
     * the underlying when the contract has option data, updates the drawer menu, and tells both
     * trade windows the contract changed. stockRecord must be set this way before initView, which
     * reads its market.
     */
    public void updateStockData(PbStockRecord stockRecord) {
        if (this.stockRecord == null) {
            this.stockRecord = new PbStockRecord();
        }
        if (null != stockRecord) {
            this.stockRecord.copyData(stockRecord);
        }
        if (this.underlyingRecord == null) {
            this.underlyingRecord = new PbStockRecord();
        }
        //期权合约
        if (null != this.stockRecord.OptionRecord) {
            PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(underlyingRecord, this.stockRecord.OptionRecord.StockMarket, this.stockRecord.OptionRecord.StockCode);
        }
        if (null != menuHolder)
        {
            menuHolder.setStockRecord(this.stockRecord);
        }
        notifyStockChanged();
    }

    /**
     * Shows the more button for a watchlist member and the add button otherwise; with no record at
     * all, the delete button is hidden and the more button shown.
     */
    private void updateSelfStockState(){
        if (stockRecord != null) {
            if (PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID))
            {
                selfStockExists = true;
                moreButton.setVisibility(View.VISIBLE);
                selfButton.setVisibility(View.GONE);
            }
            else
            {
                selfStockExists = false;
                moreButton.setVisibility(View.GONE);
                selfButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            selfStockExists = false;
            delSelfButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    //刷新详情数据
    @Override
    public void updateView()
    {
        // Reissues the queries for the current view, then refreshes header, trade button and push
        // subscription; called on resume, on unhide, on a market-status push, when the underlying
        // is missing from a push, and after startup data arrives.
        updateBottomButtons();

        if (viewType == PbViewTools.VIEW_TRENDLINE5){
            queryTrendData();
            queryTickData();
        }
        else if (viewType == PbViewTools.VIEW_TRENDLINE)
        {
            queryTrendData();
            queryTickData();
            queryOptionTrend();
        }
        else if (viewType == PbViewTools.VIEW_KLINE_DAY)
        {
            queryMinuteHistory(PbHQDef.HQHD_DAY);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_WEEK)
        {
            queryMinuteHistory(PbHQDef.HQHD_WEEK);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_MONTH)
        {
            queryMinuteHistory(PbHQDef.HQHD_MONTH);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_1M
                || viewType == PbViewTools.VIEW_KLINE_3M)
        {
            // 3-minute bars are grouped from HQHD_MIN1 history; 5, 10, 15 and 30 minute bars from
            // HQHD_MIN5; 60, 120 and 240 minute bars from HQHD_MIN60.
            queryMinuteHistory(PbHQDef.HQHD_MIN1);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_5M
                || viewType == PbViewTools.VIEW_KLINE_15M
                || viewType == PbViewTools.VIEW_KLINE_30M
                || viewType == PbViewTools.VIEW_KLINE_10M)
        {
            queryMinuteHistory(PbHQDef.HQHD_MIN5);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_60M
                || viewType == PbViewTools.VIEW_KLINE_120M
                || viewType == PbViewTools.VIEW_KLINE_240M)
        {
            queryMinuteHistory(PbHQDef.HQHD_MIN60);
        }
        else if (viewType == PbViewTools.VIEW_KLINE_BIAODI)
        {
            queryOptionHistory(0);
        }

        // News is requested for every view except gain/loss, which hides the news area.
        if (this.viewType != PbViewTools.VIEW_GAINLOSSVIEW) {
            requestNewsList();
        }

        updateStockHeader();
        isNeedShowFastTrade();
        requestHqSubscribe();
    }

    /**
     * The trade button is visible only when the market supports trading, the contract is not a
     * virtual future and hideFlag is off; the activity is told trading is supported whenever the
     * first two hold, even while hideFlag hides the button.
     */
    public void isNeedShowFastTrade() {
        if (stockRecord == null) {
            tradeButton.setVisibility(View.INVISIBLE);
            return;
        }

        boolean needShow = PbGlobalData.getInstance().getSupportTrade(stockRecord.MarketID, stockRecord.GroupFlag);
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (!needShow) {
            tradeButton.setVisibility(View.INVISIBLE);
            activity.showSupportTrade(false);
        }
        else {
            if (PbDataTools.isFutureVirtualContract(stockRecord.MarketID)) {//是否期货虚拟合约
                tradeButton.setVisibility(View.INVISIBLE);
                activity.showSupportTrade(false);
            }
            else {
                if (hideFlag) { //客户端锁定
                    tradeButton.setVisibility(View.INVISIBLE);
                }
                else {
                    tradeButton.setVisibility(View.VISIBLE); //需要交易
                }
                activity.showSupportTrade(true);
            }
        }
    }

    /**
     * Builds the page in a fixed order: modules and shared lists first, then views, then the
     * header and flags. mBaseHandler is pointed at uiHandler here so replies for mPagerId reach
     * this fragment.
     */
    @Override
    public View initView() {
        // Inflate the layout for this fragment
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_detail_fragment_qh_qiquan, null);

        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ;
        this.mBaseHandler = this.uiHandler;


        // Lists must exist before the views are found, and findBottomViews reads stockRecord, so
        // updateStockData has to have run before this.
        initModulesAndData();
        initViews();
        updateStockHeader();
        readHideFlag();
        initDisplayHeight();
        notifyStockChanged();

        return rootView;
    }

    private void initDisplayHeight() {
        dealFilterCount = calcDealFilterCount();
    }

    @Override
    public void initData() {
        // With hideFlag set, a chart radio is checked after 200 ms; checking it goes through
        // onCheckedChanged, which performs the switch.
        if(hideFlag) {
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkTrendKlineRadio(3);
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden fragments skip the refresh; onHiddenChanged refreshes them when they show again.
        if (!isHidden()) {

            updateView();//执行HQHistory查询
            if (null != menuHolder)
            {
                menuHolder.updateMenuData();
            }

            // On the first visible resume, if PbStartupDataQuery reports startup quotes still
            // loading, the method returns before reloading line trades.
            if (!hasQueriedStartup) {
                hasQueriedStartup = true;
                if (PbStartupDataQuery.getInstance().checkHQQuerying(false)) {
                    return;
                }
            }

            // Reloads untriggered line trades and clears the condition-click marker.
            if (lineTradeWindow != null)
            {
                lineTradeWindow.getUnTriggered();
                conditionTriggered = false;
            }
        }
    }

    /**
     * The host must implement PbOnStockDetailFragmentListener, otherwise attach fails with a
     * ClassCastException. Two broadcast receivers are registered here and removed in onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        addReceiver("tjd_triggered", (context, intent) -> onTriggerBroadcast(intent, false));
        addReceiver("bind_complete", (context, intent) -> onTJDBindBroadcastReceiver());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }


    /**
     * When the triggered line trade is the one in the window, the window's model is cleared and
     * line-trade mode exits; the receiver passes cancel false, so the untriggered list is not
     * reloaded here.
     */
    private void onTriggerBroadcast(Intent intent, boolean cancel) {
        PbNotificationBean bean = intent.getParcelableExtra("trigger_bean");
        String code = bean.contractCode;
        PbLog.d("PbLineTrade", " get tjd broadcast. " + bean.marketCode + "  code:" + code + " id:" + bean.msgNumber);
        if (lineTradeWindow != null && lineTradeWindow.isCurrentLineTradeTriggered(bean)) {
            lineTradeWindow.setLineTradeModel(null);
            setLineTradeMode2(false);
            if (cancel) {
                lineTradeWindow.getUnTriggered();
            }
        }
    }

    /**
     * After startup data: reload both records from the cache, clear the K-line lists and re-query
     * the current view.
     */
    @Override
    public void onAllDataReturned() {
        refreshRecordsFromHq();
        clearDetailScreen(false);
        updateView();
    }

    /**
     * Each record is overwritten only when the cache lookup succeeds; the underlying is looked up
     * only when the contract has option data.
     */
    private void refreshRecordsFromHq()
    {
        PbStockRecord stockRecord1 = new PbStockRecord();
        if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord1, stockRecord.MarketID, stockRecord.ContractID, false)) {
            stockRecord.copyData(stockRecord1);
        }
        PbStockRecord stockRecord2 = new PbStockRecord();
        if (null != stockRecord.OptionRecord && PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(stockRecord2, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, false)) {
            underlyingRecord.copyData(stockRecord2);
        }

        notifyStockChanged();
    }

    /**
     * Tells the quick-trade window and the line-trade window about the current contract; either
     * may be absent.
     */
    private void notifyStockChanged() {
        PbStockDetailInterface stockDetailInterface = getQuickTradePopWindow();
        if (stockDetailInterface != null) {
            stockDetailInterface.onStockChange(getStockRecord());
        }
        if (lineTradeWindow != null)
        {
            lineTradeWindow.onStockChange(stockRecord);
        }
    }

    /**
     * Forwards a quote push to both trade windows when they exist.
     */
    private void notifyQuickTradeChanged() {
        PbQuickTradePopWindow popWindow = getQuickTradePopWindow();

        if (popWindow != null)
        {
            popWindow.onHQPush(stockRecord);
        }

        if (stockRecord != null && lineTradeWindow != null) {
            lineTradeWindow.onHQPush(stockRecord);
        }
    }

    /**
     * True when the first row of a trade push has the same trade market and contract code as
     * stockRecord, compared case-insensitively; false when there is no trade session for the id,
     * no data, or no first row.
     */
    protected boolean isSameContract(int reservId, JSONObject jData) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(reservId);
        if (tradeData == null) {
            return false;
        }

        if (jData == null) {
            return false;
        }

        JSONArray data = (JSONArray) jData.get("data");
        if (null != data && data.size() > 0) {
            JSONObject o = (JSONObject) data.get(0);
            if (null != o) {
                String jymk = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
                String jyhy = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.MarketID);

                String jyhy2 = o.getAsString(PbSTEPDefine.STEP_HYDM);
                if (jymk.equalsIgnoreCase(o.getAsString(PbSTEPDefine.STEP_SCDM)) && jyhy.equalsIgnoreCase(jyhy2)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void notifyChiCangChanged() {
        PbStockDetailInterface stockDetailInterface = getQuickTradePopWindow();
        if (stockDetailInterface != null) {
            stockDetailInterface.onChiCangUpdate(stockRecord);
        }
        if (lineTradeWindow != null)
        {
            lineTradeWindow.onChiCangUpdate(stockRecord);
        }
    }

    private void refreshChiCangIfSame(int reservId, JSONObject jData) {
        if (isSameContract(reservId,jData)) {
            notifyChiCangChanged();
        }
    }

    /**
     * Null when the fragment is detached; callers check before use.
     */
    private PbQuickTradePopWindow getQuickTradePopWindow() {
        PbQuickTradePopWindow popWindow = null;
        if (getActivity() != null) {
            popWindow = ((PbMarketDetailActivity)getActivity()).getQuickTradePopWindow();
        }

        return popWindow;
    }

    void setMoreVisibility(int visibility) {
        if (moreLayout != null) {
            moreLayout.setVisibility(visibility);
        }
    }

    /**
     * Flips the more panel between visible and gone; does nothing before findBottomViews has found
     * it.
     */
    void toggleMoreVisibility() {
        if (moreLayout == null) {
            return;
        }

        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        }
        else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Entering shows the window, hides the bottom buttons, expands and locks the header, sets edit
     * mode 2 and creates a line trade if there is none. Leaving reverses this with mode 1. Both
     * paths tell the activity and redraw the chart.
     */
    private void setLineTradeMode2(boolean boo){
        if (lineTradeWindow == null) {
            return;
        }

        if(boo){
            lineTradeWindow.setVisibility(View.VISIBLE);
            bottomButtonsView.setVisibility(View.INVISIBLE);
            setMoreVisibility(View.GONE);
            enterLineTradeMode();
            lineTradeWindow.setEditMode(2);
            lineTradeWindow.createIfLineTradeEmpty(stockRecord);
        }
        else {
            lineTradeWindow.setVisibility(View.GONE);
            bottomButtonsView.setVisibility(View.VISIBLE);
            setMoreVisibility(View.GONE);
            exitLineTradeMode();
            lineTradeWindow.setEditMode(1);
            lineTradeWindow.retSetIfLineTradeEmpty();
        }
        if (getActivity() != null) {
            ((PbMarketDetailActivity)getActivity()).setLineTradeMode(boo);
        }
        refreshChartData();
    }

    /**
     * Clears any crosshair or long press so chart touches go to the line-trade window; touch_mode
     * -1 means no gesture in progress.
     */
    private void enterLineTradeMode() {
        resetWudangState();
        setAppBarExpanded(true);
        disableAppBarScroll();
        if (PbViewTools.isKLineViewType(viewType)) {
            touch_mode = -1;
            klineView.dismissCrosslineAndPop(false);
        } else {
            trendLineView.exitLongPressMode();
        }
    }

    private void exitLineTradeMode() {
        setWudangStateForStock();
        enableAppBarScroll();
    }

    private void resetWudangState() {
        trendLineView.setInitWudangState(0);
    }

    /**
     * With a record the trend chart's state is set to 2, without one to 0.
     */
    private void setWudangStateForStock() {
        if (stockRecord == null) {
            trendLineView.setInitWudangState(0);
            return;
        }
        trendLineView.setInitWudangState(2);
    }


    private void setBottomButtonsVisible(boolean visible) {
        if(visible) { //隐藏
            setMoreVisibility(View.GONE);
        }
        else{
            bottomButtonsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One subscription carries two entries, contract and underlying, each a market and code
     * serialized into an array stored under key "1"; the request number goes to slot 1.
     */
    private void requestHqSubscribe() {
        //生成推送数据
        PbJSONArray js = new PbJSONArray();
        {
            {
                PbJSONObject subObj = new PbJSONObject();
                subObj.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
                subObj.put("3", stockRecord.ContractID, false);
                js.add(subObj.getString());
            }

            {//标的请求
                PbJSONObject subObj = new PbJSONObject();
                subObj.put("2", PbSTD.IntToString(underlyingRecord.MarketID), false);
                subObj.put("3", underlyingRecord.ContractID, false);
                js.add(subObj.getString());
            }
        }
        PbJSONObject js1 = new PbJSONObject();
        js1.put("1", js.getString(), true);
        String sSubObj = js1.toJSONString();

        if (null != hqModule.mModuleObj) mRequestCode[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, sSubObj);
    }

    /**
     * Owner and receiver both use the page id, so replies are routed to this page. The chart lists
     * come from PbGlobalData and are cleared, so each build starts from empty data.
     */
    private void initModulesAndData() {
        this.mOwner = mPagerId;
        this.mReceiver = mPagerId;

        this.hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, this.hqModule);

        selfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, this.selfStockModule);
        globalData = PbGlobalData.getInstance();

        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());


        // Six slots, one per query kind; see the field comment on mRequestCode.
        mRequestCode = new int[6];
        stockTrendList = globalData.getTrendStockDataArray();
        fiveDayTrends = globalData.getTrendDataArrayFive();
        trendList = globalData.getTrendDataArray();
        kLineList = globalData.getKLineDataArray();
        weekKLines = globalData.getKLineWeekArray();
        monthKLines = globalData.getKLineMonthArray();
        minKLines = globalData.getKLineMinArray();
        dealRecords = globalData.getDealDataArray();
        tempKLines = new ArrayList<>();
        trendSnapshot = new ArrayList<>();

        selfStockExists = false;

        stockTrendList.clear();
        fiveDayTrends.clear();
        dealRecords.clear();
        trendList.clear();
        kLineList.clear();
        weekKLines.clear();
        monthKLines.clear();
        minKLines.clear();
        dealList = new ArrayList<>();

        systemBarEngine = new PbSystemBarEngine(mActivity);
        mAllNewsList = new ArrayList<>();
        newsList = new ArrayList<>();
    }

    private void initViews() {

        findTopViews();
        findMiddleViews();
        findTrendViews();
        findBottomViews();
        setupNewsTabs();
        applyThemeColors();

    }

    /**
     * Colors come from theme ids; onThemeChanged calls this again to repaint after a theme switch.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_news_scrollview, "c_4_1");

        //提示头
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_hint, "c_5_9");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_scrollhint, "c_1_10");

        //连接状态
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_4");

        //平均盈亏区域
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_gain_loss_bottom, "c_6_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_average_gain_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_average_gain_bottom, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_average_gain, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.gain_loss_anilysis_pjsyl, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.gain_loss_anilysis_pjsy, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.gain_loss_anilysis_pjrate, "c_1_6");

        //分时日线区域
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");
        // One ColorStateList is shared by every chart and tab radio.
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhqq_ll_fenshi, "c_2_8");
        RadioButton rb_qq_ykfx = (RadioButton) rootView.findViewById(R.id.rb_qq_ykfx);
        rb_qq_ykfx.setTextColor(colorStateList);
        RadioButton rb_qq_fenshi = (RadioButton) rootView.findViewById(R.id.rb_qq_fenshi);
        rb_qq_fenshi.setTextColor(colorStateList);
        RadioButton rb_qq_fiveday = (RadioButton) rootView.findViewById(R.id.rb_qq_fiveday);
        rb_qq_fiveday.setTextColor(colorStateList);
        RadioButton rb_qq_rixian = (RadioButton) rootView.findViewById(R.id.rb_qq_rixian);
        rb_qq_rixian.setTextColor(colorStateList);
        RadioButton rb_qq_biaodi = (RadioButton) rootView.findViewById(R.id.rb_qq_biaodi);
        rb_qq_biaodi.setTextColor(colorStateList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");

        //Tab 明细区域
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qq_news, "c_2_8");
        RadioButton rb_qq_mingxi = (RadioButton) rootView.findViewById(R.id.rb_qq_mingxi);
        rb_qq_mingxi.setTextColor(colorStateList);
        RadioButton rb_qq_pankou = (RadioButton) rootView.findViewById(R.id.rb_qq_pankou);
        rb_qq_pankou.setTextColor(colorStateList);
        RadioButton rb_qq_xinwen = (RadioButton) rootView.findViewById(R.id.rb_qq_xinwen);
        rb_qq_xinwen.setTextColor(colorStateList);
        RadioButton rb_qq_yanbao = (RadioButton) rootView.findViewById(R.id.rb_qq_yanbao);
        rb_qq_yanbao.setTextColor(colorStateList);

        //底部按钮区域
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qq_buttom_relayout, "c_3_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_2, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_6_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_divider_target, "c_1_5");
    }

    /**
     * Nothing is drawn until both the record and the activity exist.
     */
    private void updateStockHeader() {
        if (stockRecord == null || getActivity() == null) return;

        systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
        //设置标的物颜色
        updateStockTexts();
        updateMiddleTexts();
    }

    private void findTopViews() {
        //中间部分
        middleTvsLayout = (View) rootView.findViewById(R.id.ind_detail_qq_middle_tvs);
        middleTvsLayout.setFocusable(true);
        middleTvsLayout.setFocusableInTouchMode(true);
        middleTvsLayout.requestFocus();

        biaodiItemLayout = (View)rootView.findViewById(R.id.llayout_detail_qq_biaodi_tiaomu);
        biaodiItemLayout.setOnClickListener(this);

        nowPriceView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_now_price);
        zdView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_zd);
        zdfView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_zdf);

        zuidiName = (TextView) rootView.findViewById(R.id.tv_detail_qq_zuidi_name);
        zongshouName = (TextView) rootView.findViewById(R.id.tv_detail_qq_zongshou_name);
        xianshouName = (TextView) rootView.findViewById(R.id.tv_detail_qq_xianshou_name);
        biaodiName = (TextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_name);
        cclValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_ccl);
        zuidiValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_zuidi_zhi);
        zongshouValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
        xianshouValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_xianshou_zhi);

        biaodiNameValue = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
        biaodiZd = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_zd);
        biaodiZdf = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_zdf);
        daoqiriText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_daoqiri);

        dropdownArrow = (ImageView) rootView.findViewById(R.id.img_detail_qq_xiala);
        dropdownArrow.setOnClickListener(this);
    }

    private void findMiddleViews() {
        //期权盈亏
        middleTvsDropdown = (View) rootView.findViewById(R.id.ind_detail_qq_middle_tvs_xiala);
        //中间显示标的期权信息
        yinboName = (TextView) rootView.findViewById(R.id.tv_detail_qq_yinbo_name);
        xushiName = (TextView) rootView.findViewById(R.id.tv_detail_qq_xushi_name);
        cclName = (TextView) rootView.findViewById(R.id.tv_detail_qq_ccl_name);
        cangchaName = (TextView) rootView.findViewById(R.id.tv_detail_qq_cangcha_name);
        yijiaName = (TextView) rootView.findViewById(R.id.tv_detail_qq_yijia_name);

        yinboValue = (TextView) rootView.findViewById(R.id.tv_detail_qq_yinbo_zhi);
        xushiValue = (TextView) rootView.findViewById(R.id.tv_detail_qq_xushi_zhi);
        cangchaValue = (TextView) rootView.findViewById(R.id.tv_detail_qq_cangcha_zhi);
        yijiaValue = (TextView) rootView.findViewById(R.id.tv_detail_qq_yijia_zhi);
    }

    /**
     * Sets the intraday trend as viewType before building, so createTrendChartView returns the
     * trend chart and the page opens on it.
     */
    private void findTrendViews() {
        this.viewType = PbViewTools.VIEW_TRENDLINE;

        qhqqDetailLayout = rootView.findViewById(R.id.rl_qhqq_detail);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        newsScrollView = (NestedScrollView) rootView.findViewById(R.id.pb_hq_detail_news_scrollview);

        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);

        newsTabView = (View) rootView.findViewById(R.id.ind_detail_qq_news);
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.ind_hq_detail_hint);
        fenshiLayout = (View)rootView.findViewById(R.id.ind_detail_qhqq_ll_fenshi);

        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_qq_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);
        ykfxRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_ykfx);
        fenshiRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_fenshi);
        fivedayRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_fiveday);
        fivedayRadio.setVisibility(View.GONE);
        rixianRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_rixian);
        biaodiRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_biaodi);
        biaodiRadio.setOnClickListener(this);

        trendKlineFrame = (FrameLayout) rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        trendKlineFrame.setOnTouchListener(this);
        trendKlineFrame.setClickable(true);
        trendKlineFrame.setFocusable(true);

        trendKlineFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);

        // Listeners go in before the first chart is added, so its first layout already sizes the
        // flipper.
        setupLayoutChangeListener();
        setupAppBarOffsetListener();

        trendKlineFlipper.addView(createTrendChartView());

        // createTrendChartView has just created the trend chart for this view type, so this line
        // creates one only if it did not.
        if (null == trendLineView)trendLineView = new PbTrendLineView(mActivity,true,false, false, true);
        readLandscapeFlag();
        // Outside landscape mode the chart's switch button opens the landscape page through
        // onClick.
        if (!landscapeMode) {
            if(trendLineView.mIb_screenSwitch!=null)
                trendLineView.mIb_screenSwitch.setOnClickListener(this);
        }
        else {
            trendLineView.disableLandscapeSwitch();
        }
    }

    /**
     * Returns the chart for the current viewType, creating the trend and K-line charts on first
     * use and the gain/loss view each time; other view types get null.
     */
    private View createTrendChartView() {
        if (viewType == PbViewTools.VIEW_GAINLOSSVIEW) {
            gainLossView = new PbGainLossView(rootView, mActivity, stockRecord, underlyingRecord);
            return gainLossView;
        }

        if (viewType == PbViewTools.VIEW_TRENDLINE) {
            if (null == trendLineView) {
                trendLineView = new PbTrendLineView(mActivity, true, true,false, true);
                if (trendLineView.mIb_screenSwitch!=null) {
                    trendLineView.mIb_screenSwitch.setOnClickListener(this);
                }
            }

            trendLineView.updateData(stockRecord, underlyingRecord);
            trendLineView.setParams(false, false);
            trendLineView.setViewType(PbViewTools.VIEW_TRENDLINE_DAY);
            trendLineView.setQhQqTrendHide(true);

            return trendLineView;
        }

        if (viewType == PbViewTools.VIEW_KLINE_DAY) {
            if (null == klineView) {
                klineView = new PbKLineView(mActivity, true, true);

                if (klineView.mIb_screenSwitch!=null) {
                    klineView.mIb_screenSwitch.setOnClickListener(this);
                }

                if(null != lineTradeWindow)
                    klineView.setLineTradeSource(lineTradeWindow);
            }

            klineView.updateData(stockRecord);
            // The day chart is built with cycle 1, the same value setupKLineView uses for the day
            // view.
            klineView.SetCycle(1);

            return klineView;
        }
        return null;
    }

    /**
     * Scroll flags 0 stop the header from scrolling, so it stays expanded while a line trade is
     * edited.
     */
    private void disableAppBarScroll() {
        if (null != appBarLayout) {
            View layout = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layout.getLayoutParams();
            params.setScrollFlags(0);
            layout.setLayoutParams(params);
        }
    }

    private void enableAppBarScroll() {
        if (null != appBarLayout) {
            View layout = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layout.getLayoutParams();
            // scroll | enterAlways | enterAlwaysCollapsed
            params.setScrollFlags(13);
            layout.setLayoutParams(params);
        }
    }

    private void collapseAppBar() {
        setAppBarExpanded(false);
    }
    /**
     * Also returns the news scroll view to the top, so the expanded header is not left above a
     * scrolled list.
     */
    private void setAppBarExpanded(boolean expanded) {
        if (null != appBarLayout) {
            appBarLayout.setExpanded(expanded);
        }
        if (null != newsScrollView)
        {
            if (newsScrollView.getScrollY() != 0) {
                newsScrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Rows that fit below the header and chart, minus one for the list title row. Example: a 1920
     * px screen, a 900 px top offset and 90 px rows give 1020 / 90 = 11, so 10 rows.
     */
    private int calcDealFilterCount() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int availableHeight = dm.heightPixels - calcTopOffsetHeight();
        int itemHeight = (int)getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);
        //重点，item加上标题栏的高度，所以应该减去一行
        return availableHeight / itemHeight -1;
    }
    /**
     * Sum of the title dimension, the middle block's measured height and the chart's current
     * layout height.
     */
    private int calcTopOffsetHeight() {
        int mainTitleHeight = (int)getActivity().getResources().getDimension(R.dimen.pb_hq_pixel101);
        // measure(0, 0) uses unspecified specs, giving the block's natural height before any
        // layout pass.
        middleTvsLayout.measure(0, 0);
        int middleTitlesHeight = middleTvsLayout.getMeasuredHeight();
        int chartHeight = trendKlineFlipper.getLayoutParams().height;
        return mainTitleHeight + middleTitlesHeight + chartHeight;
    }
    /**
     * verticalOffset is 0 when the header is fully expanded and negative as it collapses. At 0 the
     * hint shows and the news resets to the top; once more than the middle block's height has
     * scrolled off, e.g. offset -250 with a 240 px block, the title bar shows the compact
     * subtitle.
     */
    private void setupAppBarOffsetListener() {
        PbMarketDetailActivity titleBarSetter = (PbMarketDetailActivity)getActivity();
        if (titleBarSetter == null) {
            return;
        }

        middleTvsLayout.measure(0, 0);
        final double middleHeight = middleTvsLayout.getMeasuredHeight();
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) ->
        {
            if (verticalOffset == 0)
            {
                hintLayout.setVisibility(View.VISIBLE);
                newsScrollView.scrollTo(0, 0);
            }
            else if(hintLayout.getVisibility() == View.VISIBLE){
                hintLayout.setVisibility(View.GONE);
            }

            if (Math.abs(verticalOffset) > middleHeight) {
                titleBarSetter.changeSubTitle(true, stockRecord);
            }
            else {
                titleBarSetter.changeSubTitle(false, stockRecord);
            }
        });
    }

    /**
     * Resizes the chart to fill what the other parts leave, only when the detail layout's height
     * really changes. Example: 1600 minus tab 100, fenshi row 80, titles 300, buttons 120 and hint
     * 40 gives a 960 px chart.
     */
    private void setupLayoutChangeListener() {
        cachedLayoutHeight = qhqqDetailLayout.getHeight();
        qhqqDetailLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newHeight = qhqqDetailLayout.getHeight();
                if (cachedLayoutHeight == newHeight) {
                    return;
                }

                cachedLayoutHeight = newHeight;
                ViewGroup.LayoutParams params = trendKlineFlipper.getLayoutParams();
                // The gain/loss view keeps the height measured the first time, and applies it only
                // once its bottom list has a height.
                if(viewType == PbViewTools.VIEW_GAINLOSSVIEW) {
                    gainLossView.measure(0, 0);
                    int newGainLossHeight = gainLossView.getMeasuredHeight();

                    if(gainLossHeight==0) {
                        gainLossHeight = newGainLossHeight;
                    }
                    if (gainLossView.getBottomLvHeight()>0)
                        params.height = gainLossHeight;
                }
                else {
                    int tabHeight = newsTabView.getHeight();
                    int fenshiHeight = fenshiLayout.getHeight();
                    int titlesHeight = middleTvsLayout.getHeight();
                    int bottomHeight = bottomButtonsView.getHeight();
                    int hintHeight = hintLayout.getHeight();

                    params.height = cachedLayoutHeight - tabHeight - fenshiHeight - titlesHeight - bottomHeight - hintHeight;
                }
                trendKlineFlipper.setLayoutParams(params);
            }
        });
    }

    /**
     * The deal list is the first page of the lower flipper; the news view is created but added
     * only when its tab is chosen.
     */
    private void setupNewsTabs() {
        newsRadioGroup = (RadioGroup) rootView.findViewById(R.id.ind_detail_qq_news);
        newsRadioGroup.setOnCheckedChangeListener(this);

        newsFlipper = (ViewFlipper) rootView.findViewById( R.id.pb_qq_hq_flipper);
        if (null == mxView)mxView = new PbQhMxView(mActivity,true);
        newsFlipper.addView(mxView);

        if (null == newsView)newsView = new PbQhDetailNewsView(getActivity());

        RadioButton mingxiRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_mingxi);
        mingxiRadio.setOnClickListener(view -> onCollapseClick(view));

        boolean showGainLoss = (viewType == PbViewTools.VIEW_GAINLOSSVIEW);
        showGainLoss(showGainLoss);
    }

    void onCollapseClick(View view) {
        collapseAppBar();
    }

    /**
     * Adds the new page, flips to it and removes the old one at index 0, so one page stays in the
     * flipper; picking the page already shown returns early so the same view is never added twice.
     */
    private void switchNewsView(int viewType, View view) {
        if (viewType == newsPageType) {
            return;
        }

        newsFlipper.addView(view);
        newsPageType = viewType;
        newsFlipper.showNext();
        newsFlipper.removeViewAt(0);
    }

    /**
     * Keyed on the first four characters of the underlying's code and skipped when the code is
     * empty. The callback rebuilds newsList from the Indexes array; any exception while parsing is
     * swallowed.
     */
    private void requestNewsList() {
        if (TextUtils.isEmpty(underlyingRecord.ContractID)) {
            return;
        }
        String url = String.format("http://news.huidian.net/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json", underlyingRecord.ContractID.substring(0, 4));
        new PbAsyncHttpClient().get(url, new PbAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content == null || content.isEmpty()) return;
                try {
                    JSONObject reply = (JSONObject) JSONValue.parse(content);
                    JSONArray arrayItem = (JSONArray) reply.get("Indexes");
                    PbNews news;
                    newsList.clear();
                    for (Object itemObject : arrayItem) {
                        JSONObject obj = (JSONObject) itemObject;
                        news = new PbNews();
                        news.setPubTime(String.valueOf(obj.get("Pubtime")));
                        news.setTitle(String.valueOf(obj.get("Title")));
                        news.setNewsID(String.valueOf(obj.get("ID")));
                        newsList.add(news);
                    }
                    // The redraw is posted to uiHandler instead of touching views in the callback.
                    uiHandler.sendEmptyMessage(REFRESH_UI);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Every value and color comes from a numeric field id resolved by PbViewTools and
     * PbSystemBarEngine, mostly against the contract with the underlying as context; the
     * underlying's own row uses the underlying record.
     */
    private void updateStockTexts() {
        biaodiItemLayout.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));//右侧标的
        middleTvsLayout.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));

        nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5 ,underlyingRecord));
        zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32 ,underlyingRecord));
        zdfView.setText(PbViewTools.getStringByFieldID(stockRecord, 24 ,underlyingRecord));

        zuidiValue.setText(PbViewTools.getStringByFieldID(stockRecord, 311 ,underlyingRecord));
        zongshouValue.setText(PbViewTools.getStringByFieldID(stockRecord, 6 ,underlyingRecord));
        xianshouValue.setText(PbViewTools.getStringByFieldID(stockRecord, 8 ,underlyingRecord));

        //标的物价格数据
        biaodiNameValue.setText(PbViewTools.getStringByFieldID(underlyingRecord, 22));
        biaodiZd.setText(PbViewTools.getStringByFieldID(underlyingRecord, 5));

        String zdStr = PbViewTools.getStringByFieldID(underlyingRecord, 32);
        String zdfStr = PbViewTools.getStringByFieldID(underlyingRecord, 24);

        // The underlying's two change strings are joined with two spaces into one view.
        biaodiZdf.setText(String.format("%s  %s", zdStr, zdfStr));

        if (null != stockRecord.OptionRecord) {
            // Days left until the strike date come from PbViewTools; e.g. 12 days gives the field
            // text followed by "到期(剩余12天)".
            int remainDays = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
            String displayStr = String.format("%s到期(剩余%d天)",
                    PbViewTools.getStringByFieldID(stockRecord, 308, underlyingRecord),
                    remainDays);
            daoqiriText.setText(displayStr);
        }

        zuidiName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        zongshouName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        xianshouName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        biaodiName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));

        nowPriceView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 5));
        zdView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 32));
        zdfView.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 24));
        zuidiValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 311));
        zongshouValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 6));
        xianshouValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 8));

        cclValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 305));

        biaodiNameValue.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 22));
        biaodiZd.setTextColor(systemBarEngine.getColorByFieldId(underlyingRecord, 5));
        biaodiZdf.setTextColor(systemBarEngine.getColorByFieldId(underlyingRecord, 24));
        daoqiriText.setTextColor(systemBarEngine.getColorByFieldId(stockRecord, 308));

        final PbMarketDetailActivity activity = (PbMarketDetailActivity)getActivity();
        activity.updateSubTile(stockRecord);
    }

    private void updateMiddleTexts() {
        middleTvsDropdown.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(stockRecord, 5));

        yinboValue.setText(PbViewTools.getStringByFieldID(stockRecord, 320, underlyingRecord));
        xushiValue.setText(PbViewTools.getStringByFieldID(stockRecord, 309, underlyingRecord));
        cclValue.setText(PbViewTools.getStringByFieldID(stockRecord, 305, underlyingRecord));
        cangchaValue.setText(PbViewTools.getStringByFieldID(stockRecord, 306, underlyingRecord));
        yijiaValue.setText(PbViewTools.getStringByFieldID(stockRecord, 304, underlyingRecord));

        yinboName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        xushiName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        cclName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        cangchaName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
        yijiaName.setTextColor(systemBarEngine.getColorByFieldBcgFontName(stockRecord, 5));
    }

    /**
     * Besides swapping the chart, clears cachedLayoutHeight so the next layout pass recomputes the
     * chart height. Leaving a previous type of 1 saves the gain/loss view's height; switching to
     * any non gain/loss view also shows the tabs and requests news.
     */
    private void switchTrendKlineView(int viewType, View view) {
        if (viewType == this.viewType) {
            return;
        }

        trendKlineFlipper.addView(view);
        int lastType = this.viewType;
        this.viewType = viewType;
        trendKlineFlipper.showNext();
        trendKlineFlipper.removeViewAt(0);
        cachedLayoutHeight = 0;
        if(this.viewType == PbViewTools.VIEW_GAINLOSSVIEW) {
            showGainLoss(true);
        } else {
            if(lastType == 1)
                gainLossHeight = gainLossView.getHeight();
            showGainLoss(false);
            requestNewsList();
        }
    }

    /**
     * Line trading is offered on trend views and on K-line views other than the underlying's daily
     * view.
     */
    private boolean isSupportedViewType(int viewType) {
        if(PbViewTools.isTrendViewType(viewType))
            return true;
        if (viewType != PbViewTools.VIEW_KLINE_BIAODI && PbViewTools.isKLineViewType(viewType))
            return true;
        return false;
    }


    /**
     * viewType is the requested view passed on to the flipper, cycle becomes the K-line view's
     * period, and viewType1 is what this.viewType holds afterwards. A viewType1 of 14, used for
     * the underlying, gets no line-trade source. The K-line lists are cleared before the record is
     * set.
     */
    private void setupKLineView(int viewType, boolean updateOnly, PbStockRecord record, int cycle, int viewType1)
    {
        if (null == klineView) {
            klineView = new PbKLineView(mActivity, true, true);

            if (null != klineView.mIb_screenSwitch) {
                klineView.mIb_screenSwitch.setOnClickListener(this);
            }
        }

        if (null != lineTradeWindow && viewType1 != 14) {
            klineView.setLineTradeSource(lineTradeWindow);
        }

        clearDetailScreen(true);
        klineView.updateData(record);
        if (updateOnly) {
            switchTrendKlineView(viewType, klineView);
        }
        klineView.SetCycle(cycle);
        this.viewType = viewType1;
    }

    /**
     * updateOnly true swaps the flipper's child; false reuses the chart already shown and only
     * reconfigures and re-queries. Moving to a view without line trading first leaves line-trade
     * mode.
     */
    private void switchViewType(int viewType, boolean updateOnly) {
        if (null != scrollAnimation) scrollAnimation.stopScrollAnimation();
        if (!isSupportedViewType(viewType)) {
            setLineTradeMode2(false);
        }

        // Five-day reuses the trend chart with different parameters and re-queries today's trend,
        // whose reply starts the chain of earlier days.
        if (viewType == PbViewTools.VIEW_TRENDLINE5)
        {
            trendLineView.setQhQqTrendHide(true);
            trendLineView.setParams(true, false);
            trendLineView.updateData(stockRecord, underlyingRecord);
            if (updateOnly) {
                switchTrendKlineView(viewType, trendLineView);
            }

            this.viewType = PbViewTools.VIEW_TRENDLINE5;
            queryTrendData();
            queryTickData();
            return;
        }

        switch (viewType) {
            case PbViewTools.VIEW_GAINLOSSVIEW:
                if (null == gainLossView) {
                    gainLossView = new PbGainLossView(rootView, mActivity, stockRecord, underlyingRecord);
                }
                else {
                    gainLossView.updateData(stockRecord, underlyingRecord);
                }
                if (updateOnly) {
                    switchTrendKlineView(viewType, gainLossView);
                }
                this.viewType = PbViewTools.VIEW_GAINLOSSVIEW;
                break;
            case PbViewTools.VIEW_TRENDLINE:
                if (null == trendLineView) {
                    trendLineView = new PbTrendLineView(mActivity, true,false, false, true);
                    if(null != lineTradeWindow)
                        trendLineView.setLineTradeSource(lineTradeWindow);
                    if (!landscapeMode) {
                        klineView.mIb_screenSwitch.setOnClickListener(this);
                    }
                    else {
                        trendLineView.disableLandscapeSwitch();
                    }
                }

                // Option contracts of this market group get false for the second chart parameter;
                // other contracts get true.
                boolean isQihuoFiveVisible = true;
                if (PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    isQihuoFiveVisible = false;
                }
                trendLineView.setParams(false, isQihuoFiveVisible);
                trendLineView.setViewType(PbViewTools.VIEW_TRENDLINE_DAY);
                trendLineView.setQhQqTrendHide(true);

                trendLineView.updateData(stockRecord, underlyingRecord);
                if (updateOnly) {
                    switchTrendKlineView(viewType, trendLineView);
                }

                this.viewType = PbViewTools.VIEW_TRENDLINE;
                queryTrendData();
                queryTickData();
                queryOptionTrend();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                setupKLineView(viewType, updateOnly, stockRecord, 1, 3);
                queryMinuteHistory(PbHQDef.HQHD_DAY);
                queryTickData();
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                setupKLineView(viewType, updateOnly, stockRecord, 2, 4);
                queryMinuteHistory(PbHQDef.HQHD_WEEK);
                queryTickData();
                break;
            // For minute views the third argument is the K-line cycle that the push handlers and
            // mergeMinuteKLines test, e.g. the 3-minute view uses cycle 8, which the push handler
            // maps to three-point bars.
            case PbViewTools.VIEW_KLINE_1M:
                setupKLineView(viewType, updateOnly, stockRecord, 7, 6);
                queryMinuteHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                setupKLineView(viewType, updateOnly, stockRecord, 8, 7);
                queryMinuteHistory(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                setupKLineView(viewType, updateOnly, stockRecord, 4, 8);
                queryMinuteHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                setupKLineView(viewType, updateOnly, stockRecord, 6, 9);
                queryMinuteHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                setupKLineView(viewType, updateOnly, stockRecord, 9, 10);
                queryMinuteHistory(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                setupKLineView(viewType, updateOnly, stockRecord, 5, 11);
                queryMinuteHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                setupKLineView(viewType, updateOnly, stockRecord, 11, 12);
                queryMinuteHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                setupKLineView(viewType, updateOnly, stockRecord, 10, 13);
                queryMinuteHistory(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_BIAODI:
                setupKLineView(viewType, updateOnly, underlyingRecord, 1, 14);
                queryOptionHistory(0);
                queryTickData();
                break;
            case PbViewTools.VIEW_KLINE_10M:
                setupKLineView(viewType, updateOnly, stockRecord, 12, 15);
                queryMinuteHistory(PbHQDef.HQHD_MIN5);
                break;
            default:
                break;
        }
    }

    /**
     * @param type 0:日线 5:周线 6：月线
     */
    private void queryMinuteHistory(int type) {
        dataFlags = 0;
        PbJSONObject js3 = new PbJSONObject();
        {
            js3.put("5", "0", false);
            js3.put("6", "0", false);
            js3.put("7", "0", false);
            js3.put("8", "0", false);
            js3.put("9", PbSTD.IntToString(300), false);
            js3.put("10", "0", false);
        }

        String  sSubObj = js3.toJSONString();
        if (null != hqModule.mModuleObj) mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, type, sSubObj);
    }

    /**
     * Tick query for the contract; the reply lands in slot 3 and replaces dealRecords.
     */
    private void queryTickData() {
        PbJSONObject js1 = new PbJSONObject();
        {
            js1.put("4", "-1", false);
            js1.put("5", "2000", false);
            js1.put("6", "1", false);
        }
        String sSubObj = js1.toJSONString();
        if (null != hqModule.mModuleObj) mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, sSubObj);
    }

    /**
     * Today's trend for the contract, slot 0; its reply also drives the minute K-line builders and
     * the five-day chain.
     */
    private void queryTrendData() {
        PbJSONObject js1 = new PbJSONObject();
        {
            js1.put("4", "0", false);
            js1.put("5", "0", false);
        }

        String sSubObj = js1.toJSONString();
        if (null != hqModule.mModuleObj) mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, sSubObj);
    }

    /**
     * Does nothing until a day with records is present; the query is built from the first record's
     * date of the most recently added day, and goes to slot 5.
     */
    private void queryFiveDayTrend() {
        PbJSONObject js1 = new PbJSONObject();
        {
            int size = fiveDayTrends.size();
            boolean bIsNext = false;
            if (size > 0)
            {
                ArrayList<PbTrendRecord> last = fiveDayTrends.get(size-1);
                if (last != null && last.size() > 0) {
                    js1.put("4", PbSTD.IntToString(last.get(0).date), false);
                    js1.put("5", "1", false);
                    bIsNext = true;
                }
            }
            if (!bIsNext)return;
        }

        String sSubObj = js1.toJSONString();
        if (null != hqModule.mModuleObj) mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, sSubObj);
    }

    //查询期权标的物走势
    private void queryOptionTrend() {
        if (null == stockRecord.OptionRecord) {//无标的物数据
            return;
        }
        PbJSONObject js1 = new PbJSONObject();
        {
            js1.put("4", "0", false);
            js1.put("5", "0", false);
        }

        String sSubObj = js1.toJSONString();
        if (null != hqModule.mModuleObj) mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(mOwner, mReceiver, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, sSubObj);
    }

    /**
     * @param type 0:日线 5:周线 6：月线
     */
    private void queryOptionHistory(int type) //查询标的日线走势
    {
        if (null == stockRecord.OptionRecord) {//无标的物数据
            return;
        }
        PbJSONObject js1 = new PbJSONObject();
        {
            js1.put("5", "0", false);
            js1.put("6", "0", false);
            js1.put("7", "0", false);
            js1.put("8", "0", false);
            js1.put("9", PbSTD.IntToString(300), false);
            js1.put("10", "0", false);
        }

        String sSubObj = js1.toJSONString();
        if (null != hqModule.mModuleObj) mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, type, sSubObj);
    }

    /**
     * 底部区域
     */
    private void findBottomViews() {
        bottomButtonsView = rootView.findViewById(R.id.ind_detail_qq_buttom_relayout);
        moreLayout = rootView.findViewById( R.id.ind_detail_qhxh_bottom_more_relayout);
        miniKLineView = (PbMiniKLineView) rootView.findViewById(R.id.ind_detail_qhxh_bottom_minikline);

        moreLayout.setClickable(true);
        moreLayout.setOnClickListener((view) -> { setMoreVisibility(View.GONE); } );

        setupLineTradeWindow();

        lineTradeButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_line);
        lineTradeButton.setOnClickListener((view) -> { openLineTradeWindow(); });

        moreButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_more);
        moreButton.setOnClickListener((view) -> { toggleMoreVisibility(); });

        selfButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_self);
        delSelfButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_del_self);
        shareButton = (PbQHShareButton) rootView.findViewById(R.id.btn_detail_bottom_share);
        alertButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_alert);
        conditionButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_condition);
        tradeButton = (RelativeLayout) rootView.findViewById(R.id.btn_detail_bottom_trade);

        shareButton.setOnClicNotify(o -> setMoreVisibility(View.GONE));

        selfButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        delSelfButton.setOnClickListener(this);
        conditionButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        alertButton.setOnClickListener(this);


        //撑起高度
        gainLossBottomLayout = (RelativeLayout)rootView.findViewById(R.id.llayout_gain_loss_bottom);
        gainLossListBottom = (LinearLayout)rootView.findViewById(R.id.gain_loss_list_bottom);
        gainRadioLayout = (RelativeLayout)rootView.findViewById(R.id.llayout_detail_gain_rg);
        showGainLoss(viewType == PbViewTools.VIEW_GAINLOSSVIEW);

        updateBottomButtons();
        readHideFlag();
    }

    /**
     * Virtual futures hide the alert, condition and line buttons. Otherwise cloud-trade support
     * shows or hides condition and line, and alert support shows alert or removes it with GONE,
     * which frees its space, unlike INVISIBLE.
     */
    private void updateBottomButtons() {
        boolean isFuture = PbDataTools.isFutureVirtualContract(stockRecord.MarketID);
        if (isFuture) { //期货虚拟合约
            alertButton.setVisibility(View.INVISIBLE);
            conditionButton.setVisibility(View.INVISIBLE);
            lineTradeButton.setVisibility(View.INVISIBLE);
        }
        else {
            boolean support = PbGlobalData.getInstance().checkCloudTradeSupport(stockRecord.MarketID, stockRecord.GroupFlag);

            boolean alertSupport = PbGlobalData.getInstance().checkAlertTradeSupport(stockRecord.MarketID, stockRecord.GroupFlag);
            if (support) {
                conditionButton.setVisibility(View.VISIBLE);
                lineTradeButton.setVisibility(View.VISIBLE);
            } else {
                conditionButton.setVisibility(View.INVISIBLE);
                lineTradeButton.setVisibility(View.INVISIBLE);
            }

            if (alertSupport) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }
        updateSelfStockState();

        updateAlertButton();
        updateConditionButton();
    }

    /**
     * Only ever sets the flag to true, so a missing or other value leaves it as it was.
     */
    private void readHideFlag() {
        if(getActivity().getIntent()!=null) {
            String hideFlagStr = getActivity().getIntent().getStringExtra("hideflag");
            if (!TextUtils.isEmpty(hideFlagStr) && "1".equals(hideFlagStr))
                hideFlag = true;
        }
    }

    private void readLandscapeFlag() {
        if(getActivity().getIntent()!=null) {
            String landscapeFlag = getActivity().getIntent().getStringExtra("langflag");
            if (!TextUtils.isEmpty(landscapeFlag) && "1".equals(landscapeFlag))
                landscapeMode = true;
        }
    }


    /**
     * Dispatches bottom button, header and underlying-radio clicks by view id; the MethodInfo
     * calls bracket the whole body.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQHQiQuanDetailFragment.class);
        int viewID = v.getId();

        if( viewID == R.id.kLine_switch_btn || viewID ==R.id.trend_switch_btn) {
            openLandscape();
        } else if(viewID == R.id.img_detail_qq_xiala) {
            // Toggles the dropdown panel under the header.
            if(!dropdownCollapsed) {
                middleTvsDropdown.setVisibility(View.GONE);
                dropdownCollapsed = true;
            }
            else {
                middleTvsDropdown.setVisibility(View.VISIBLE);
                dropdownCollapsed = false;
            }
        }
        else if (viewID == R.id.btn_detail_buttom_buy)
        {
            onBuyClick();
        }
        else if (viewID == R.id.btn_detail_buttom_sell)
        {
            onSellClick();
        }
        else if (viewID == R.id.btn_detail_bottom_trade)
        {
            onTradeClick();
        }
        else if (viewID == R.id.btn_detail_bottom_del_self)
        {
            removeSelfStock();
        }
        else if (viewID == R.id.btn_detail_bottom_self)
        {
            addSelfStock2();
        }
        else if (viewID == R.id.btn_detail_bottom_alert)
        {
            onAlertClick();
        }
        else if (viewID == R.id.btn_detail_bottom_condition)
        {
            onConditionClick();
        }
        else if(viewID == R.id.llayout_detail_qq_biaodi_tiaomu) {
            // 无操作
        }
        else if (viewID == R.id.rb_qq_biaodi) { //点击期权标的
            // From a non-K-line view the K-line chart must be swapped into the flipper; from
            // another K-line view the chart already shown is reused.
            if (viewType == PbViewTools.VIEW_GAINLOSSVIEW || viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_BIAODI, true);
            }
            else {
                switchViewType(PbViewTools.VIEW_KLINE_BIAODI, false);
            }
        }

        MethodInfo.onClickEventEnd();
    }

    /**
     * The buttons switch before the delete result is known, then the alert button follows the new
     * membership.
     */
    private void removeSelfStock() {

        deleteSelfStock();
        selfButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        updateAlertButton();

    }

    private void addSelfStock2() {
        addSelfStock();
        selfButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        delSelfButton.setVisibility(View.VISIBLE);
        updateAlertButton();
    }

    /**
     * Visitors without a token are sent to registration when the check is required; otherwise a
     * quick-trade dialog opens with this fragment as its dismiss listener, so onDismiss can
     * reclaim the handler.
     */
    private void onSellClick() {

        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
        }
        else {
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
            PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);
        }
    }

    private void onBuyClick() {

        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
        }
        else {
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
            PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);
        }
    }

    /**
     * Closes the more panel, then opens alert settings only when alerts are enabled, the contract
     * is on the watchlist and a record exists.
     */
    private void onAlertClick() {
        if(moreLayout!=null)
            moreLayout.setVisibility(View.GONE);

        if (!PbYTZUtils.isAlertEnable()) {
            return;
        }

        if (!selfStockExists) {
            return;
        }

        if (null == stockRecord) {
            return;
        }

        PbYTZUtils.startAlertSettingActivity(getContext(), stockRecord.MarketID, stockRecord.ContractID);
    }

    /**
     * On an unsupported view a self-dismissing tip appears; otherwise the activity handles the
     * click and can call back onIconClick with the line button's id.
     */
    void openLineTradeWindow() {
        if (!isSupportedViewType(viewType)) {
            String tip = "请切换到分时或者K线";
            PbAutoDismissDialog.autoDismiss(getContext(), tip, uiHandler);
            return;
        }
        setMoreVisibility(View.GONE);
        ((PbMarketDetailActivity)getActivity()).onClickLineTrade(lineTradeButton.getId());
    }

    private void onConditionClick() {
        setMoreVisibility(View.GONE);
        ((PbMarketDetailActivity)getActivity()).onClickCondition(conditionButton.getId());
    }

    private void onTradeClick() {
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
        }
        else {
            PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
        }
    }

    /**
     * Finds the watchlist entry by market and case-insensitive code, then deletes it; a
     * non-negative result clears selfStockExists.
     */
    private void deleteSelfStock() {

        PbCodeInfo info;
        int nNum = PbSelfStockManager.getInstance().getSelfStockNum();
        int index = -1;

        for (int i = 0; i < nNum; i++) {
            info = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
            if (info != null && stockRecord.ContractID.equalsIgnoreCase(info.ContractID) && stockRecord.MarketID == info.MarketID) {
                index = i;
                break;
            }

        }
        info = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
        int nRet = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3", info);
        if ( nRet >= 0 ) {
            selfStockExists = false;
            Toast.makeText(mActivity,"该自选已删除！",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Per the toasts, a result of 0 or more means added, -1 already present and -2 over the limit.
     */
    private void addSelfStock() {
        PbCodeInfo info = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);
        ArrayList<PbCodeInfo> list = new ArrayList<>(1);
        list.add(info);
        int ret = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3",list);
        if(ret >= 0) {
            selfStockExists = true;
            Toast.makeText(mActivity,"已添加到自选！",Toast.LENGTH_LONG).show();
        }
        else if (ret == -1) {
            Toast.makeText(mActivity,"自选已存在！",Toast.LENGTH_LONG).show();
        }
        else if (ret == -2) {
            Toast.makeText(mActivity,"自选超过最大限制！",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only allowed while the line-trade window is in normal mode; request code 1 is what
     * onActivityResult checks when the landscape page returns.
     */
    private void openLandscape() {
        if (!lineTradeWindow.isNormalMode()) {
            return;
        }

        Intent intent3 = new Intent();
        intent3.putExtra("market", stockRecord.MarketID);
        intent3.putExtra("code", stockRecord.ContractID);
        intent3.putExtra("groupflag", stockRecord.GroupFlag);
        intent3.putExtra("viewtype", viewType);
        intent3.putExtra("hideflag", hideFlag);
        intent3.setClass(getActivity(), PbLandscapeDetailActivity.class);
        startActivityForResult(intent3, 1);
    }

    /**
     * The alert icon uses its enabled image only when alerts are enabled and the contract is on
     * the watchlist.
     */
    private void updateAlertButton() {
        boolean enable = PbYTZUtils.isAlertEnable()&&selfStockExists;
        if (enable) {
            PbThemeManager.getInstance().setBackgroundResource(rootView.findViewById(R.id.btn_detail_bottom_alert_button), "pb_hq_qh_alert_button");
        }
        else {
            PbThemeManager.getInstance().setBackgroundResource(rootView.findViewById(R.id.btn_detail_bottom_alert_button), "pb_hq_qh_alert_unable_button");
        }
    }

    private void updateConditionButton() {
        PbThemeManager.getInstance().setBackgroundResource(rootView.findViewById(R.id.btn_detail_bottom_condition_button), "pb_hq_qh_condition_button");
    }

    /**
     * The gain/loss view shows its bottom panels and hides tabs, flipper and hint; every other
     * view does the reverse. It returns early until the news flipper exists.
     */
    public void showGainLoss(boolean boo) {
        PbLog.d("PbQiQuanDetailFragment", "isShowGainLoss=" + boo);
        if (null == newsFlipper) return;

        if(boo) {
            gainRadioLayout.setVisibility(View.VISIBLE);
            gainLossListBottom.setVisibility(View.VISIBLE);
            gainLossBottomLayout.setVisibility(View.VISIBLE);
            newsTabView.setVisibility(View.GONE);
            newsFlipper.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
        }
        else {
            gainRadioLayout.setVisibility(View.GONE);
            gainLossListBottom.setVisibility(View.GONE);
            gainLossBottomLayout.setVisibility(View.GONE);
            newsTabView.setVisibility(View.VISIBLE);
            newsFlipper.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two radio groups share this listener: chart radios change viewType through switchViewType,
     * tab radios change the lower page and collapse the header.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_qq_ykfx) {
            biaodiRadio.setText("标的");
            switchViewType(PbViewTools.VIEW_GAINLOSSVIEW, true);
        } else if (checkedId == R.id.rb_qq_fenshi) {
            biaodiRadio.setText("标的");
            // From five-day the trend chart is already in the flipper, so the trend view only
            // reconfigures it.
            if (viewType != PbViewTools.VIEW_TRENDLINE5)
                switchViewType(PbViewTools.VIEW_TRENDLINE, true);
            else
                switchViewType(PbViewTools.VIEW_TRENDLINE, false);
        } else if (checkedId == R.id.rb_qq_fiveday) {
            biaodiRadio.setText("标的");
            if (viewType == PbViewTools.VIEW_TRENDLINE) //从是分时切换到五日
                switchViewType(PbViewTools.VIEW_TRENDLINE5, false);
            else
                switchViewType(PbViewTools.VIEW_TRENDLINE5, true);
        } else if (checkedId == R.id.rb_qq_rixian) {
            biaodiRadio.setText("标的");
            if (viewType == PbViewTools.VIEW_GAINLOSSVIEW || viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_DAY, true);
            }
            else {
                switchViewType(PbViewTools.VIEW_KLINE_DAY, false);
            }
        } else if (checkedId == R.id.rb_qq_mingxi) {
            changeNewAndReportView(0);
            collapseAppBar();
        } else if (checkedId == R.id.rb_qq_pankou) {
            changeNewAndReportView(1);
            collapseAppBar();
        } else if (checkedId == R.id.rb_qq_xinwen) {
            changeNewAndReportView(2);
            collapseAppBar();
        } else if (checkedId == R.id.rb_qq_yanbao) {
            changeNewAndReportView(3);
            collapseAppBar();
        }
    }

    /**
     * Deal page re-queries ticks, order-book page shows both records, news page shows cached news
     * when its view is empty and requests fresh news; the index is remembered in newsTabIndex.
     */
    public void changeNewAndReportView(int viewType) {
        switch (viewType) {
            case 0:
                if (newsTabIndex != viewType) {
                    newsTabIndex = viewType;
                    if (null == mxView)mxView = new PbQhMxView(mActivity,true);
                    switchNewsView(viewType, mxView);
                    if (!newsFlipper.isShown()) {
                        newsFlipper.setVisibility(View.VISIBLE);
                    }
                    queryTickData();
                }
                break;

            case PbViewTools.VIEW_GAINLOSSVIEW:
                if (newsTabIndex != viewType) {
                    newsTabIndex = viewType;
                    if (null == mPankou)mPankou = new PbQqPanKouView(mActivity,true);
                    switchNewsView(viewType, mPankou);
                    if (!newsFlipper.isShown()) {
                        newsFlipper.setVisibility(View.VISIBLE);
                    }
                    mPankou.updateData(stockRecord, underlyingRecord);
                }
                break;

            case PbViewTools.VIEW_TRENDLINE:
                if (newsTabIndex != viewType) {
                    newsTabIndex = viewType;
                }
                switchNewsView(viewType, newsView);
                if (null != newsList && newsView != null && newsView.dataEmpty()) {
                    newsView.updateData(newsList);
                }
                requestNewsList();
                break;
            default:
                break;
        }
    }

    /**
     * Skipped when the last history bar is not older than the snapshot's element 0, comparing
     * trend time × 100 with K-line time. Otherwise each snapshot record from index 1 becomes one
     * bar; bars with low 0 are dropped, and at 1200 the oldest bar is removed first.
     */
    private void buildOneMinKLine () {

        int len = trendSnapshot.size();
        if (len <= 0)return;

        int klineLen = kLineList.size();
        if (klineLen > 0) { //检查K线数据
            PbTrendRecord newRecord = trendSnapshot.get(0);
            PbKLineRecord kRecord = kLineList.get(klineLen - 1);
            if (kRecord.date > newRecord.date) { //K线数据较新
                return ;
            }
            else if (kRecord.date == newRecord.date && kRecord.time >= newRecord.time * 100) { //K线数据较新
                return ;
            }
        }

        klineAddedCount = 0;
        for(int i = 1; i < len; i++) {
            PbTrendRecord trendRecord = trendSnapshot.get(i);
            PbKLineRecord record = new PbKLineRecord();

            record.open = trendRecord.open;
            record.date = trendRecord.date;
            record.time = trendRecord.time*100;
            record.high = trendRecord.high;
            record.low = trendRecord.low;
            record.close = trendRecord.now;
            record.ccl = trendRecord.ccl;
            record.volume = (long) trendRecord.volume;
            record.amount = (long) trendRecord.amount;
            if (record.low > 0) {
                if (kLineList.size() >= 1200)
                    kLineList.remove(0);
                kLineList.add(record);
                klineAddedCount++;
            }
        }
    }

    /**
     * Groups five snapshot records per bar after the same freshness check. Example: 13 records
     * give len 12, so j 2 and k 2: bars from records 1–5 and 6–10 plus a partial bar from 11–12;
     * record 0 is excluded because element 1 already absorbed it.
     */
    private void buildFiveMinKLine() {

        int len = trendSnapshot.size();
        if (len <= 0) return;

        int minLen = kLineList.size();
        if (minLen > 0) { //检查K线数据
            PbTrendRecord newRecord = trendSnapshot.get(0);
            PbKLineRecord kRecord = kLineList.get(minLen - 1);
            if (kRecord.date > newRecord.date) { //K线数据较新
                return;
            }
            else if (kRecord.date == newRecord.date && kRecord.time >= newRecord.time * 100) { //K线数据较新
                return;
            }
        }
        klineAddedCount = 0;
        len = len - 1;
        int j = len / 5;
        int k = len % 5;
        for (int i = 0; i < j; i++) {
            PbKLineRecord record = new PbKLineRecord();
            // Open, high, low, close and totals start from the first record of the group, then the
            // next four records move close, open interest, high and low and add volume and amount.
            record.open = trendSnapshot.get(i * 5 + 1).open;
            record.date = trendSnapshot.get(i * 5 + 5).date;
            record.time = trendSnapshot.get(i * 5 + 5).time*100;
            record.high = trendSnapshot.get(i * 5 + 1).high;
            record.close = trendSnapshot.get(i * 5 + 1).now;
            record.ccl = trendSnapshot.get(i * 5 + 1).ccl;
            record.volume = (long) trendSnapshot.get(i * 5 + 1).volume;
            record.amount = (long) trendSnapshot.get(i * 5 + 1).amount;
            record.low = trendSnapshot.get(i * 5 + 1).low;

            for (int m = 1; m < 5; m++) {
                if (trendSnapshot.get(i * 5 + m + 1).now > 0)
                    record.close = trendSnapshot.get(i * 5 + m + 1).now;

                if (trendSnapshot.get(i * 5 + m + 1).ccl > 0)
                    record.ccl = trendSnapshot.get(i * 5 + m + 1).ccl;
                record.volume += (long) trendSnapshot.get(i * 5 + m + 1).volume;
                record.amount += (long) trendSnapshot.get(i * 5 + m + 1).amount;
                record.high = Math.max(record.high, trendSnapshot.get(i * 5 + m + 1).high);

                if (trendSnapshot.get(i * 5 + m + 1).low > 0) {
                    if (record.low == 0)
                        record.low = trendSnapshot.get(i * 5 + m + 1).low;
                    else
                        record.low = Math.min(record.low, trendSnapshot.get(i * 5 + m + 1).low);
                }
            }
            if (record.low > 0) {
                if (kLineList.size() >= 1200)
                    kLineList.remove(0);
                kLineList.add(record);
                klineAddedCount++;
            }
        }
        // Leftover records form a partial last bar stamped with the time of the end of its full
        // slot, from PbKDateTools.PointToTime; with j 2 that is point 15.
        if (k > 0) {
            PbKLineRecord record = new PbKLineRecord();
            record.open = trendSnapshot.get(j * 5 + 1).open;
            record.date = trendSnapshot.get(len).date;
            if (stockRecord!=null)
            {
                int time = PbKDateTools.PointToTime((j+1)*5,stockRecord);
                record.time = time * 100;
            }
            else {
                record.time = trendSnapshot.get(len).time * 100;
            }
            record.close = trendSnapshot.get(j * 5 + 1).now;
            record.ccl = trendSnapshot.get(j * 5 + 1).ccl;
            record.high = trendSnapshot.get(j * 5 + 1).high;
            if (trendSnapshot.get(j * 5 + 1).low > 0)
                record.low = trendSnapshot.get(j * 5 + 1).low;
            record.volume = (long) trendSnapshot.get(j * 5 + 1).volume;
            record.amount = (long) trendSnapshot.get(j * 5 + 1).amount;

            for (int m = 1; m < k; m++) {
                if (trendSnapshot.get(j * 5 + m + 1).now > 0)
                    record.close = trendSnapshot.get(j * 5 + m + 1).now;
                if (trendSnapshot.get(j * 5 + m + 1).ccl > 0)
                    record.ccl = trendSnapshot.get(j * 5 + m + 1).ccl;
                record.high = Math.max(record.high, trendSnapshot.get(j * 5 + m + 1).high);
                if (record.low == 0)
                    record.low = trendSnapshot.get(j * 5 + m + 1).low;
                else
                    record.low = Math.min(record.low, trendSnapshot.get(j * 5 + m + 1).low);
                record.volume += trendSnapshot.get(j * 5 + m + 1).volume;
                record.amount += trendSnapshot.get(j * 5 + m + 1).amount;
            }
            if (record.low > 0) {
                if (kLineList.size() >= 1200)
                    kLineList.remove(0);
                kLineList.add(record);
                klineAddedCount++;
            }
        }
    }

    /**
     * Same grouping as the five-minute builder with 60 records per bar. Example: 150 records give
     * len 149, j 2 and k 29: bars from records 1–60 and 61–120 plus a partial bar from 121–149.
     */
    private void buildHourlyKLine() {
        int len = trendSnapshot.size();
        if (len <= 0) return;

        int minLen = kLineList.size();
        if (minLen > 0) { //检查K线数据
            PbTrendRecord newRecord = trendSnapshot.get(0);
            PbKLineRecord kRecord = kLineList.get(minLen - 1);
            if (kRecord.date > newRecord.date) { //K线数据较新
                return;
            }
            else if (kRecord.date == newRecord.date && kRecord.time >= newRecord.time * 100) { //K线数据较新
                return;
            }
        }

        len = len-1;
        int j = len / 60;
        int k = len % 60;
        klineAddedCount = 0;
        for (int i = 0; i < j; i++) {
            PbKLineRecord record = new PbKLineRecord();
            record.open = trendSnapshot.get(i * 60 + 1).open;
            record.date = trendSnapshot.get(i * 60 + 60).date;
            record.time = trendSnapshot.get(i * 60 + 60).time*100;
            record.high = trendSnapshot.get(i * 60 + 1).high;
            record.close = trendSnapshot.get(i * 60 + 1).now;
            record.ccl = trendSnapshot.get(i * 60 + 1).ccl;
            record.volume = (long) trendSnapshot.get(i * 60 + 1).volume;
            record.amount = (long) trendSnapshot.get(i * 60 + 1).amount;
            record.low = trendSnapshot.get(i * 60 + 1).low;

            for (int m = 1; m < 60; m++) {
                if (trendSnapshot.get(i * 60 + m + 1).now > 0)
                    record.close = trendSnapshot.get(i * 60 + m + 1).now;

                if (trendSnapshot.get(i * 60 + m + 1).ccl > 0)
                    record.ccl = trendSnapshot.get(i * 60 + m + 1).ccl;
                record.volume += (long) trendSnapshot.get(i * 60 + m + 1).volume;
                record.amount += (long) trendSnapshot.get(i * 60 + m + 1).amount;
                record.high = Math.max(record.high, trendSnapshot.get(i * 60 + m + 1).high);

                if (trendSnapshot.get(i * 60 + m + 1).low > 0) {
                    if (record.low == 0)
                        record.low = trendSnapshot.get(i * 60 + m + 1).low;
                    else
                        record.low = Math.min(record.low, trendSnapshot.get(i * 60 + m + 1).low);
                }
            }
            if (record.low > 0) {
                if (kLineList.size() >= 1200)
                    kLineList.remove(0);
                kLineList.add(record);
                klineAddedCount++;
            }
        }
        if (k > 0) {
            PbKLineRecord record = new PbKLineRecord();
            record.open = trendSnapshot.get(j * 60 + 1).open;
            record.date = trendSnapshot.get(len).date;
            if (stockRecord!=null)
            {
                int time = PbKDateTools.PointToTime((j+1)*60,stockRecord);
                record.time = time * 100;
            }
            else {
                record.time = trendSnapshot.get(len).time * 100;
            }
            record.close = trendSnapshot.get(j * 60 + 1).now;
            record.ccl = trendSnapshot.get(j * 60 + 1).ccl;
            record.high = trendSnapshot.get(j * 60 + 1).high;
            if (trendSnapshot.get(j * 60 + 1).low > 0)
                record.low = trendSnapshot.get(j * 60 + 1).low;
            record.volume = (long) trendSnapshot.get(j * 60 + 1).volume;
            record.amount = (long) trendSnapshot.get(j * 60 + 1).amount;

            for (int m = 1; m < k; m++) {
                if (trendSnapshot.get(j * 60 + m + 1).now > 0)
                    record.close = trendSnapshot.get(j * 60 + m + 1).now;
                if (trendSnapshot.get(j * 60 + m + 1).ccl > 0)
                    record.ccl = trendSnapshot.get(j * 60 + m + 1).ccl;
                record.high = Math.max(record.high, trendSnapshot.get(j * 60 + m + 1).high);
                if (record.low == 0)
                    record.low = trendSnapshot.get(j * 60 + m + 1).low;
                else
                    record.low = Math.min(record.low, trendSnapshot.get(j * 60 + m + 1).low);
                record.volume += trendSnapshot.get(j * 60 + m + 1).volume;
                record.amount += trendSnapshot.get(j * 60 + m + 1).amount;
            }
            if (record.low > 0) {
                if (kLineList.size() >= 1200)
                    kLineList.remove(0);
                kLineList.add(record);
                klineAddedCount++;
            }
        }
    }

    /**
     * Groups snapshot records into bars of the given size in tempKLines, clearing it first; unlike
     * the other builders it has no freshness check, which mergeMinuteKLines performs before
     * appending.
     */
    private void buildMinuteKLineFromTrend(int minute) {
        int len = trendSnapshot.size();
        tempKLines.clear();
        if (len<=0)return;

        len = len-1;
        int j = len / minute;
        int k = len % minute;
        klineAddedCount = 0;
        for (int i = 0; i < j; i++) {
            PbKLineRecord record = new PbKLineRecord();
            record.open = trendSnapshot.get(i * minute + 1).open;
            record.date = trendSnapshot.get(i * minute + minute).date;
            record.time = trendSnapshot.get(i * minute + minute).time*100;
            record.high = trendSnapshot.get(i * minute + 1).high;
            record.close = trendSnapshot.get(i * minute + 1).now;
            record.ccl = trendSnapshot.get(i * minute + 1).ccl;
            record.volume = (long) trendSnapshot.get(i * minute + 1).volume;
            record.amount = (long) trendSnapshot.get(i * minute + 1).amount;
            record.low = trendSnapshot.get(i * minute + 1).low;

            for (int m = 1; m < minute; m++) {
                if (trendSnapshot.get(i * minute + m + 1).now > 0)
                    record.close = trendSnapshot.get(i * minute + m + 1).now;

                if (trendSnapshot.get(i * minute + m + 1).ccl > 0)
                    record.ccl = trendSnapshot.get(i * minute + m + 1).ccl;
                record.volume += (long) trendSnapshot.get(i * minute + m + 1).volume;
                record.amount += (long) trendSnapshot.get(i * minute + m + 1).amount;
                record.high = Math.max(record.high, trendSnapshot.get(i * minute + m + 1).high);

                if (trendSnapshot.get(i * minute + m + 1).low > 0) {
                    if (record.low == 0)
                        record.low = trendSnapshot.get(i * minute + m + 1).low;
                    else
                        record.low = Math.min(record.low, trendSnapshot.get(i * minute + m + 1).low);
                }
            }
            if (record.low > 0) {
                if (tempKLines.size() >= 1200)
                    tempKLines.remove(0);
                tempKLines.add(record);
                klineAddedCount++;
            }
        }
        if (k > 0) {
            PbKLineRecord record = new PbKLineRecord();
            record.open = trendSnapshot.get(j * minute + 1).open;
            record.date = trendSnapshot.get(len).date;
            if (stockRecord!=null)
            {
                int time = PbKDateTools.PointToTime((j+1)*minute,stockRecord);
                record.time = time * 100;
            }
            else {
                record.time = trendSnapshot.get(len).time * 100;
            }
            record.close = trendSnapshot.get(j * minute + 1).now;
            record.ccl = trendSnapshot.get(j * minute + 1).ccl;
            record.high = trendSnapshot.get(j * minute + 1).high;
            if (trendSnapshot.get(j * minute + 1).low > 0)
                record.low = trendSnapshot.get(j * minute + 1).low;
            record.volume = (long) trendSnapshot.get(j * minute + 1).volume;
            record.amount = (long) trendSnapshot.get(j * minute + 1).amount;

            for (int m = 1; m < k; m++) {
                if (trendSnapshot.get(j * minute + m + 1).now > 0)
                    record.close = trendSnapshot.get(j * minute + m + 1).now;
                if (trendSnapshot.get(j * minute + m + 1).ccl > 0)
                    record.ccl = trendSnapshot.get(j * minute + m + 1).ccl;
                record.high = Math.max(record.high, trendSnapshot.get(j * minute + m + 1).high);
                if (record.low == 0)
                    record.low = trendSnapshot.get(j * minute + m + 1).low;
                else
                    record.low = Math.min(record.low, trendSnapshot.get(j * minute + m + 1).low);
                record.volume += trendSnapshot.get(j * minute + m + 1).volume;
                record.amount += trendSnapshot.get(j * minute + m + 1).amount;
            }
            if (record.low > 0) {
                if (tempKLines.size() >= 1200)
                    tempKLines.remove(0);
                tempKLines.add(record);
                klineAddedCount++;
            }
        }
    }

    /**
     * Groups history bars in kLineList into minKLines, then appends today's bars unless the
     * history already reaches the snapshot. The cycle picks the group size m: 10 → 4, 8 → 3, 12 →
     * 2, 6 → 3, 11 → 2, else 6. The 15-minute view reads HQHD_MIN5 history with cycle 6, so three
     * five-minute bars fold into one.
     */
    private void mergeMinuteKLines(int cycle) {
        int len = kLineList.size();
        minKLines.clear();
        if (len > 0) {
            int m;
            if (cycle == 10)
                m = 4;
            else if (cycle == 8)
                m = 3;
            else if (cycle == 12)
                m = 2;
            else if (cycle == 6)
                m = 3;
            else if (cycle == 11)
                m = 2;
            else
                m = 6;

            int k = 0;
            PbKLineRecord resK = new PbKLineRecord();
            resK.Copy(kLineList.get(0));
            resK.volume = 0;
            resK.amount = 0;
            resK.volSell = 0;

            for (int i = 0; i < len; i++) {
                // A bar joins the current group while it is on the same trade day and fewer than m
                // bars have been taken; the group keeps the latest date, time, close and open
                // interest, widens high and low, and adds volumes.
                if (PbKDateTools.same_trade_day(resK, kLineList.get(i), stockRecord) && k < m) {
                    k++;

                    resK.date = kLineList.get(i).date;
                    resK.time = kLineList.get(i).time;
                    resK.close = kLineList.get(i).close;
                    resK.clearPrice = kLineList.get(i).clearPrice;
                    resK.ccl = kLineList.get(i).ccl;
                    resK.high = Math.max(resK.high, kLineList.get(i).high);
                    resK.low = Math.min(resK.low, kLineList.get(i).low);
                    resK.volume += kLineList.get(i).volume;
                    resK.volSell += kLineList.get(i).volSell;
                    resK.amount += kLineList.get(i).amount;
                    resK.raiseNum = kLineList.get(i).raiseNum;
                    resK.fallNum = kLineList.get(i).fallNum;
                }
                else {
                    // A new day or a full group flushes the current one and starts again from the
                    // source bar itself.
                    minKLines.add(resK);
                    resK = kLineList.get(i);
                    k = 1;
                }
                // The last group is flushed after the final bar.
                if (i >= len - 1) {
                    minKLines.add(resK);
                }
            }
        }

        // Today's bars are appended only when the last grouped bar is older than the snapshot's
        // element 0; with no snapshot, only history is kept.
        int minLen = minKLines.size();
        if (minLen > 0) { //检查K线数据
            if (trendSnapshot != null &&trendSnapshot.size() > 0) {
                PbTrendRecord newRecord = trendSnapshot.get(0);
                PbKLineRecord kRecord = minKLines.get(minLen - 1);
                if (kRecord.date > newRecord.date) { //K线数据较新
                    return;
                }
                else if (kRecord.date == newRecord.date && kRecord.time >= newRecord.time * 100) { //K线数据较新
                    return;
                }
            }
            else {
                return;
            }
        }

        //拼接由分时生成的K线
        for (int n = 0;n<tempKLines.size();n++) {
            if (minKLines.size() >= 1200)
                minKLines.remove(0);
            minKLines.add(tempKLines.get(n));
        }
    }

    /**
     * Applies a push to daily bars: the same trade date as the last bar overwrites that bar with
     * the day's totals, a later date appends a new bar (dropping the oldest at 1200), an earlier
     * date is ignored. A zero high or low does not overwrite, and a quote with zero last and open
     * is skipped.
     */
    public void setOptionDataForKLine(PbStockRecord m_StockInfo, boolean bIsStock, ArrayList<PbKLineRecord> kLineList) {

        if (!bIsStock)return;
        if( m_StockInfo == null || m_StockInfo.HQRecord == null ) {
            return;
        }

        if( 0 == m_StockInfo.HQRecord.nLastPrice && 0 == m_StockInfo.HQRecord.nOpenPrice ) {
            return;
        }

        int nKLineNum = kLineList.size();
        int nLast = nKLineNum-1;

        if( nKLineNum != 0 && m_StockInfo.HQRecord.nTradeDate <= kLineList.get(nLast).date)//如果是最后一天
        {//更新最后一个K线数据
            if (m_StockInfo.HQRecord.nTradeDate != kLineList.get(nLast).date) {
                return ;
            }

            {
                PbKLineRecord cucK = kLineList.get(nLast);

                cucK.volume = (long) m_StockInfo.HQRecord.volume;
                cucK.amount = (long) m_StockInfo.HQRecord.amount;
                cucK.ccl = m_StockInfo.HQRecord.dOpenInterest;
                if (m_StockInfo.HQRecord.nHighPrice != 0)
                    cucK.high = m_StockInfo.HQRecord.nHighPrice;
                if (m_StockInfo.HQRecord.nLowPrice != 0)
                    cucK.low = m_StockInfo.HQRecord.nLowPrice;
                cucK.close = m_StockInfo.HQRecord.nLastPrice;
            }
        }
        else
        {//增加新的K线
            if (nKLineNum >= 1200)
            {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                kLineList.remove(0);//已满,先删除第一根
            }
            PbKLineRecord oneDay = new PbKLineRecord();
            {
                oneDay.date = m_StockInfo.HQRecord.nTradeDate;
                oneDay.volume = (long) m_StockInfo.HQRecord.volume;
                oneDay.amount = (long) m_StockInfo.HQRecord.amount;
                oneDay.high = m_StockInfo.HQRecord.nHighPrice;
                oneDay.low = m_StockInfo.HQRecord.nLowPrice;
                oneDay.open = m_StockInfo.HQRecord.nOpenPrice;
                oneDay.close = m_StockInfo.HQRecord.nLastPrice;
                oneDay.ccl = m_StockInfo.HQRecord.dOpenInterest;
            }
            kLineList.add(oneDay);
        }
    }

    /**
     * Appends a bar when the list is empty or the trade date is later and in another week; updates
     * the last bar when in the same week. Example: volume 10000 and a flagged push trading 20 at
     * average 3.5 give volume 10020 and 70 more amount; the flag is then cleared so the same trade
     * is not counted twice.
     */
    public void setOptionDataForWeekKLine(PbStockRecord m_StockInfo, boolean bIsStock, ArrayList<PbKLineRecord> weekKLines) {
        if (!bIsStock)return;

        if (m_StockInfo == null) {
            return;
        }

        if (0 == m_StockInfo.HQRecord.nLastPrice && 0 == m_StockInfo.HQRecord.nOpenPrice) {
            return;
        }

        int nKLineNum = weekKLines.size();
        int nLast = nKLineNum - 1;

        if (nKLineNum == 0 || m_StockInfo.HQRecord.nTradeDate > weekKLines.get(nLast).date && !PbKDateTools.same_week(m_StockInfo.HQRecord.nTradeDate, weekKLines.get(nLast).date))
        {
            //需要增加新的周K线
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                weekKLines.remove(0);//已满,先删除第一根
            }
            PbKLineRecord oneWeek = new PbKLineRecord();
            oneWeek.date = m_StockInfo.HQRecord.nTradeDate;
            oneWeek.volume = (long) m_StockInfo.HQRecord.volume;
            oneWeek.amount = (long) m_StockInfo.HQRecord.amount;
            oneWeek.high = m_StockInfo.HQRecord.nHighPrice;
            oneWeek.low = m_StockInfo.HQRecord.nLowPrice;
            oneWeek.open = m_StockInfo.HQRecord.nOpenPrice;
            oneWeek.close = m_StockInfo.HQRecord.nLastPrice;
            oneWeek.ccl = m_StockInfo.HQRecord.dOpenInterest;
            weekKLines.add(oneWeek);
        } else if (m_StockInfo.HQRecord.nTradeDate >= weekKLines.get(nLast).date && PbKDateTools.same_week(m_StockInfo.HQRecord.nTradeDate, weekKLines.get(nLast).date)) {//更新最后一个K线数据
            {
                PbKLineRecord cucK = weekKLines.get(nLast);
                // Weekly and monthly volume and amount grow by each push's trade. Open interest
                // is overwritten with the day's total.
                if (m_StockInfo.HQRecord.bPriceOrVolumeUpdated) {
                    cucK.volume += (long) m_StockInfo.HQRecord.currentCJ;
                    cucK.amount += (long) (m_StockInfo.HQRecord.currentCJAveragePrice * m_StockInfo.HQRecord.currentCJ);
                    m_StockInfo.HQRecord.bPriceOrVolumeUpdated = false;
                }
                cucK.ccl = m_StockInfo.HQRecord.dOpenInterest;
                if (cucK.high < m_StockInfo.HQRecord.nHighPrice)
                    cucK.high = m_StockInfo.HQRecord.nHighPrice;
                if (cucK.low > m_StockInfo.HQRecord.nLowPrice && m_StockInfo.HQRecord.nLowPrice > 0)
                    cucK.low = m_StockInfo.HQRecord.nLowPrice;
                cucK.close = m_StockInfo.HQRecord.nLastPrice;
                cucK.date = m_StockInfo.HQRecord.nTradeDate;
            }
        }
    }

    /**
     * Same as the weekly version, with the month test from PbKDateTools deciding between appending
     * a new bar and updating the last one.
     */
    public void setOptionDataForMonthKLine(PbStockRecord m_StockInfo, boolean bIsStock, ArrayList<PbKLineRecord> monthKLines) {
        if (!bIsStock)return;

        if (m_StockInfo == null) {
            return;
        }

        if (0 == m_StockInfo.HQRecord.nLastPrice && 0 == m_StockInfo.HQRecord.nOpenPrice) {
            return;
        }

        int nKLineNum = monthKLines.size();
        int nLast = nKLineNum - 1;

        if (nKLineNum == 0 || m_StockInfo.HQRecord.nTradeDate > monthKLines.get(nLast).date && !PbKDateTools.same_month(m_StockInfo.HQRecord.nTradeDate, monthKLines.get(nLast).date))
        {
            //需要增加新的月K线
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                monthKLines.remove(0);//已满,先删除第一根
            }
            PbKLineRecord oneMonth = new PbKLineRecord();
            oneMonth.date = m_StockInfo.HQRecord.nTradeDate;
            oneMonth.volume = (long) m_StockInfo.HQRecord.volume;
            oneMonth.amount = (long) m_StockInfo.HQRecord.amount;
            oneMonth.high = m_StockInfo.HQRecord.nHighPrice;
            oneMonth.low = m_StockInfo.HQRecord.nLowPrice;
            oneMonth.open = m_StockInfo.HQRecord.nOpenPrice;
            oneMonth.close = m_StockInfo.HQRecord.nLastPrice;
            oneMonth.ccl = m_StockInfo.HQRecord.dOpenInterest;
            monthKLines.add(oneMonth);
        } else if (m_StockInfo.HQRecord.nTradeDate >= monthKLines.get(nLast).date && PbKDateTools.same_month(m_StockInfo.HQRecord.nTradeDate, monthKLines.get(nLast).date)) {//更新最后一个K线数据
            {
                PbKLineRecord cucK = monthKLines.get(nLast);
                if (m_StockInfo.HQRecord.bPriceOrVolumeUpdated) {
                    cucK.volume += (long) m_StockInfo.HQRecord.currentCJ;
                    cucK.amount += (long) (m_StockInfo.HQRecord.currentCJAveragePrice * m_StockInfo.HQRecord.currentCJ);
                    m_StockInfo.HQRecord.bPriceOrVolumeUpdated = false;
                }
                cucK.ccl = m_StockInfo.HQRecord.dOpenInterest;
                if (cucK.high < m_StockInfo.HQRecord.nHighPrice)
                    cucK.high = m_StockInfo.HQRecord.nHighPrice;
                if (cucK.low > m_StockInfo.HQRecord.nLowPrice && m_StockInfo.HQRecord.nLowPrice > 0)
                    cucK.low = m_StockInfo.HQRecord.nLowPrice;
                cucK.close = m_StockInfo.HQRecord.nLastPrice;
                cucK.date = m_StockInfo.HQRecord.nTradeDate;
            }
        }
    }

    /**
     * Extends minute bars for the 3 to 240 minute views from a push. The update flag is consumed
     * first, so each push is counted at most once; pushes outside trade time are ignored.
     * TimeToPoint gives the minute index, and num is the 0-based bar, e.g. index 7 with 3-point
     * bars gives 7 / 3 = 2 plus 1 for the remainder, minus 1, so bar 2.
     */
    public void setOptionDataForMinKLine(PbStockRecord stockRecord, boolean bIsStock, ArrayList<PbKLineRecord> minKLines) {
        if (!bIsStock)return;
        if( stockRecord == null ) {
            return;
        }

        if( 0 == stockRecord.HQRecord.nLastPrice && 0 == stockRecord.HQRecord.nOpenPrice ) {
            return;
        }

        if (stockRecord.HQRecord == null) return;
        {
            boolean hasLast = stockRecord.HQRecord.bPriceOrVolumeUpdated;

            if (!hasLast) return;
            stockRecord.HQRecord.bPriceOrVolumeUpdated = false;
        }

        if( !PbKDateTools.IsInTradeTime( stockRecord.HQRecord.nUpdateTime/100000, stockRecord) ) {
            return;
        }

        int index = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime/1000, stockRecord);
        int nKLineNum = minKLines.size();
        int nLast = nKLineNum-1;
        int num, point;
        // Cycle to bar size: 8 → 3, 12 → 10, 6 → 15, 9 → 30, 10 → 240, 11 → 120; any other cycle
        // uses num 0.
        if (getKLineViewCycle() == 8) {
            point = 3;
            num = index / point + (index % point == 0 ? 0 : 1) - 1;
        }
        else if (getKLineViewCycle() == 12) {
            point = 10;
            num = index / point + (index % point == 0 ? 0 : 1) - 1;
        }
        else if (getKLineViewCycle() == 6) {
            point = 15;
            num = index / point + (index % point == 0 ? 0 : 1) - 1;
        }
        else if (getKLineViewCycle() == 9) {
            point = 30;
            num = index / point + (index % point == 0 ? 0 : 1) - 1;
        }
        else if (getKLineViewCycle() == 10) {
            point = 240;
            num = index / point + (index % point == 0 ? 0 : 1) - 1;
        }
        else if (getKLineViewCycle() == 11) {
            point = 120;
            num = index / point + (index % point == 0 ? 0 : 1) - 1;
        }
        else
        {
            num = 0;
            point = 3;
        }

        // If num is the last built bar, the push adds its trade to that bar and moves high, low,
        // close and open interest; a push for an earlier bar is ignored.
        if( num <= klineAddedCount-1 && nKLineNum > 0) {//是最后一个K线
            if (num == klineAddedCount-1 && nKLineNum > 0) {//更新最后一个K线数据
                {
                    PbKLineRecord cucK = minKLines.get(nLast);
                    cucK.volume += (long) stockRecord.HQRecord.currentCJ;
                    cucK.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    if (cucK.high < stockRecord.HQRecord.nLastPrice)
                        cucK.high = stockRecord.HQRecord.nLastPrice;
                    if (cucK.low > stockRecord.HQRecord.nLastPrice)
                        cucK.low = stockRecord.HQRecord.nLastPrice;
                    cucK.close = stockRecord.HQRecord.nLastPrice;
                    cucK.ccl = stockRecord.HQRecord.dOpenInterest;
                }
            }
        }
        else { //不是最后一个K线,需要增加新的K线
            // Bars skipped between klineAddedCount and num are filled flat at the previous bar's
            // open with zero volume; e.g. klineAddedCount 4 and num 6 add fillers 4 and 5 and a
            // real bar 6, leaving klineAddedCount 7.
            for (int i = klineAddedCount; i <= num; i++) {
                if (i == num) {

                    PbKLineRecord oneMinute = new PbKLineRecord();
                    oneMinute.date = stockRecord.HQRecord.nUpdateDate;
                    oneMinute.volume = (long) stockRecord.HQRecord.currentCJ;
                    oneMinute.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice*stockRecord.HQRecord.currentCJ);
                    oneMinute.high = stockRecord.HQRecord.nLastPrice;
                    oneMinute.low = stockRecord.HQRecord.nLastPrice;
                    oneMinute.open = stockRecord.HQRecord.nLastPrice;
                    oneMinute.close = stockRecord.HQRecord.nLastPrice;
                    oneMinute.time = PbKDateTools.PointToTime((num+1) * point, stockRecord)*100;
                    oneMinute.ccl = stockRecord.HQRecord.dOpenInterest;
                    if (minKLines.size() >= 1200) {
                        minKLines.remove(0);
                    }
                    minKLines.add(oneMinute);
                    klineAddedCount++;
                }
                else {

                    if ( minKLines.size() > 0)
                    {
                        PbKLineRecord oneMinute = new PbKLineRecord();
                        oneMinute.date = minKLines.get(minKLines.size()-1).date;
                        oneMinute.volume = 0;
                        oneMinute.amount = 0;
                        oneMinute.high = minKLines.get(minKLines.size()-1).open;
                        oneMinute.low = minKLines.get(minKLines.size()-1).open;
                        oneMinute.open = minKLines.get(minKLines.size()-1).open;
                        oneMinute.close = minKLines.get(minKLines.size()-1).open;
                        oneMinute.time = PbKDateTools.PointToTime((i+1) * point, stockRecord)*100;
                        oneMinute.ccl = minKLines.get(minKLines.size()-1).ccl;
                        if (minKLines.size() >= 1200) {
                            minKLines.remove(0);
                        }
                        minKLines.add(oneMinute);
                        klineAddedCount++;
                    }
                }
            }
        }
    }

    /**
     * Same logic as setOptionDataForMinKLine for the 1, 5 and 60 minute views, which work on
     * kLineList: cycle 7 → 1-point bars with num = index - 1, 4 → 5 points, 5 → 60 points.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord stockRecord, boolean bIsStock, ArrayList<PbKLineRecord> kLineList) {
        if (!bIsStock)return;
        if( stockRecord == null )
        {
            return;
        }

        if( 0 == stockRecord.HQRecord.nLastPrice && 0 == stockRecord.HQRecord.nOpenPrice ) {
            return;
        }

        if (stockRecord.HQRecord == null) return;
        {
            boolean hasLast = stockRecord.HQRecord.bPriceOrVolumeUpdated;

            if (!hasLast) return;
            stockRecord.HQRecord.bPriceOrVolumeUpdated = false;
        }

        if( !PbKDateTools.IsInTradeTime( stockRecord.HQRecord.nUpdateTime/100000, stockRecord) ) {
            return;
        }

        int index = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime/1000, stockRecord);
        int nKLineNum = kLineList.size();
        int nLast = nKLineNum-1;
        int num, point;
        if (getKLineViewCycle() == 7) {
            point = 1;
            num = index / point - 1;
        }
        else if (getKLineViewCycle() == 4) {
            point = 5;
            num = index / point + (index % point == 0 ? 0 : 1) - 1;
        }
        else if (getKLineViewCycle() == 5) {
            point = 60;
            num = index / point + (index % point == 0 ? 0 : 1) - 1;
        }
        else
        {
            num = 0;
            point = 1;
        }

        if( num <= klineAddedCount-1 && nKLineNum > 0) {//是最后一个K线
            if (num == klineAddedCount-1 && nKLineNum > 0) {//更新最后一个K线数据
                {
                    PbKLineRecord cucK = kLineList.get(nLast);
                    cucK.volume += (long) stockRecord.HQRecord.currentCJ;
                    cucK.amount += (long) (stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);
                    if (cucK.high < stockRecord.HQRecord.nLastPrice)
                        cucK.high = stockRecord.HQRecord.nLastPrice;
                    if (cucK.low > stockRecord.HQRecord.nLastPrice)
                        cucK.low = stockRecord.HQRecord.nLastPrice;
                    cucK.close = stockRecord.HQRecord.nLastPrice;
                    cucK.ccl = stockRecord.HQRecord.dOpenInterest;
                }
            }
        }
        else { //不是最后一个K线,需要增加新的K线
            for (int i = klineAddedCount; i <= num; i++) {
                if (i == num) {

                    PbKLineRecord oneMinute = new PbKLineRecord();
                    oneMinute.date = stockRecord.HQRecord.nUpdateDate;
                    oneMinute.volume = (long) stockRecord.HQRecord.currentCJ;
                    oneMinute.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice*stockRecord.HQRecord.currentCJ);
                    oneMinute.high = stockRecord.HQRecord.nLastPrice;
                    oneMinute.low = stockRecord.HQRecord.nLastPrice;
                    oneMinute.open = stockRecord.HQRecord.nLastPrice;
                    oneMinute.close = stockRecord.HQRecord.nLastPrice;
                    oneMinute.time = PbKDateTools.PointToTime((num+1) * point, stockRecord)*100;
                    oneMinute.ccl = stockRecord.HQRecord.dOpenInterest;
                    if (kLineList.size() >= 1200) {
                        kLineList.remove(0);
                    }
                    kLineList.add(oneMinute);
                    klineAddedCount++;
                }
                else {

                    if ( kLineList.size() > 0)
                    {
                        PbKLineRecord oneMinute = new PbKLineRecord();
                        oneMinute.date = kLineList.get(kLineList.size()-1).date;
                        oneMinute.volume = 0;
                        oneMinute.amount = 0;
                        oneMinute.high = kLineList.get(kLineList.size()-1).open;
                        oneMinute.low = kLineList.get(kLineList.size()-1).open;
                        oneMinute.open = kLineList.get(kLineList.size()-1).open;
                        oneMinute.close = kLineList.get(kLineList.size()-1).open;
                        oneMinute.time = PbKDateTools.PointToTime((i+1) * point, stockRecord)*100;
                        oneMinute.ccl = kLineList.get(kLineList.size()-1).ccl;
                        if (kLineList.size() >= 1200) {
                            kLineList.remove(0);
                        }
                        kLineList.add(oneMinute);
                        klineAddedCount++;
                    }
                }
            }
        }
    }

    /**
     * 1 when no K-line view exists yet.
     */
    public int getKLineViewCycle() {
        if (null != klineView) {
            return klineView.GetCycle();
        }
        return 1;
    }

    public boolean getKLineViewPopFlag() {
        if (klineView != null) {
            return klineView.mPopinfoFlag;
        }
        return false;
    }

    /**
     * Except on the intraday trend view, resets all four K-line lists in PbGlobalData and the
     * K-line view's parameters, then redraws it.
     */
    public void clearDetailScreen(boolean clearKLine) {
        if (viewType != PbViewTools.VIEW_TRENDLINE) {
            globalData.resetKLineDataArray();
            globalData.resetKLineMinArray();
            globalData.resetKLineMonthArray();
            globalData.resetKLineWeekArray();
            resetKLineParam(clearKLine);
            if (null != klineView) {
                klineView.updateAllData();
            }
        }
    }

    /**
     * Also clears the trend lists, including the snapshot the minute builders read.
     */
    public void clearAllDetailScreen(boolean clearKLine)
    {
        clearDetailScreen(clearKLine);

        trendList.clear();
        fiveDayTrends.clear();
        trendSnapshot.clear();
    }

    public void resetKLineParam(boolean klineScrollPrc) {
        if (null != klineView) {
            klineView.resetKLineParam(klineScrollPrc);
        }
    }

    /**
     * Appends a push as a deal only if it is newer than the last deal and traded a positive
     * volume; at 12 or more records the oldest is removed first, so the list stays at twelve.
     */
    public void setOptionDataForTDetail(PbStockRecord m_StockInfo, boolean bIsStock) {
        if (!bIsStock)return;

        PbDealRecord tmpDR = new PbDealRecord();
        {
            tmpDR.time = stockRecord.HQRecord.nUpdateTime / 1000;
            tmpDR.volume = stockRecord.HQRecord.currentCJ;
        }

        int nSize = dealRecords.size();
        if((nSize != 0 && tmpDR.time <= dealRecords.get(nSize - 1).time) || tmpDR.volume <= 0) {
            return;
        }
        tmpDR.now = stockRecord.HQRecord.nLastPrice;
        tmpDR.inoutflag = (byte) m_StockInfo.HQRecord.nTradeDirect;

        if(nSize>=12)
        {
            dealRecords.remove(0);
        }
        dealRecords.add(tmpDR);
    }

    /**
     * Extends today's trend from a push: with the last point at time 100, a push at 100 adds its
     * volume to that point, a push at 101 appends a new point unless there are already more than
     * 1500, and a push at 99 is ignored.
     */
    public void setOptionDataForTLine(PbStockRecord m_StockInfo, boolean bIsStock) {
        if (!bIsStock)return;

        PbTrendRecord tmpTR = new PbTrendRecord();
        {
            tmpTR.time = m_StockInfo.HQRecord.nUpdateTime / 100000;
            tmpTR.volume = m_StockInfo.HQRecord.currentCJ;
            tmpTR.now = m_StockInfo.HQRecord.nLastPrice;
            tmpTR.date = m_StockInfo.HQRecord.nTradeDate;
            tmpTR.ccl = m_StockInfo.HQRecord.dOpenInterest;
            tmpTR.average = m_StockInfo.HQRecord.nAveragePrice;
        }
        int nSize = trendList.size();
        if (nSize == 0 || tmpTR.time >= (trendList.get(trendList.size() - 1).time)) {
            if (nSize != 0 && tmpTR.time <= (trendList.get(trendList.size() - 1).time)) {
                PbTrendRecord curTR = trendList.get(trendList.size() - 1);
                {
                    curTR.volume += tmpTR.volume;
                    curTR.time = tmpTR.time;
                    curTR.now = tmpTR.now;
                    curTR.ccl = tmpTR.ccl;
                }
            } else {
                if (nSize > 1500) {
                    return;
                }
                trendList.add(tmpTR);
            }
        }
    }

    /**
     * Same extension for the underlying's trend, carrying only time, volume and price.
     */
    public void setStockDataForTLine(PbStockRecord m_StockInfo, boolean bIsStock) {
        if (m_StockInfo == null) return;
        if (m_StockInfo.HQRecord == null) return;
        if (!bIsStock)return;

        PbTrendRecord tmpTR = new PbTrendRecord();
        {
            tmpTR.time = m_StockInfo.HQRecord.nUpdateTime / 100000;
            tmpTR.volume = m_StockInfo.HQRecord.currentCJ;
            tmpTR.now = m_StockInfo.HQRecord.nLastPrice;
        }

        int nSize = stockTrendList.size();
        if (nSize == 0 || tmpTR.time >= (stockTrendList.get(stockTrendList.size() - 1).time)) {
            if (nSize != 0 && tmpTR.time <= stockTrendList.get(stockTrendList.size() - 1).time) {
                PbTrendRecord curTR = stockTrendList.get(stockTrendList.size() - 1);
                curTR.volume += tmpTR.volume;
                curTR.time = tmpTR.time;
                curTR.now = tmpTR.now;
            } else {
                if (nSize > 1500) {
                    return;
                }
                stockTrendList.add(tmpTR);
            }
        }
    }

    /**
     * Becoming visible again re-queries, since onResume skips hidden fragments.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    private void showMiniKLine(boolean boo) {
        if (null != miniKLineView) {
            PbLog.d("PbLineTrade", " show mini kline:" + boo);
            if (boo) {
                miniKLineView.setVisibility(View.VISIBLE);
            } else {
                miniKLineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a drag only when the touch lies on a line-trade line: the line moves with code 3, and
     * the mini K-line gets the bar under the finger.
     */
    protected void intoLineTradeDragMode(MotionEvent event) {
        if (klineView.isInLineTradeRange(event.getY())) {
            klineView.onMoveTradeLine(event, 3);

            int index = klineView.getKIndex((int) event.getX());
            miniKLineView.setKLineData(klineView.getIndexDrawView(), lineTradeWindow, index, event);
        }
    }

    /**
     * Keeps parents from stealing the drag, moves the line and shows the mini K-line at the
     * touched price and bar.
     */
    protected void onLineTradeDragged(MotionEvent event) {
        klineView.requestDisallowInterceptTouchEvent(true);
        klineView.onMoveTradeLine(event, 3);

        int index = klineView.getKIndex((int) event.getX());
        miniKLineView.updateTouch(klineView.getTouchYPrice(event.getY()), index);
        showMiniKLine(true);
    }

    /**
     * Finishes the drag with code 2 after checking the touch against the chart bounds, then hides
     * the mini K-line.
     */
    protected void quitLineTradeDragMode(MotionEvent event) {
        PbLog.d("PbLineTrade", " trendline view in mode. in drag mode");

        klineView.checkTouchOutOfRange(event);
        klineView.onMoveTradeLine(event, 2);
        showMiniKLine(false);
    }

    /**
     * The window's callbacks redraw the chart when its data changes and toggle line-trade mode;
     * both charts get the window as their line-trade source, except a K-line chart on the
     * underlying's view.
     */
    private void setupLineTradeWindow() {
        lineTradeWindow = (PbLineTradeEditWindow) rootView.findViewById(R.id.ind_detail_qhxh_bottom_linetrade_relayout);
        lineTradeWindow.setWindowlistener(new PbLineTradeEditWindow.PbLineTradeRefresh() {
            @Override
            public void onDataChange() {
                refreshChartData();
            }

            @Override
            public void onQueryLineTradeOver() {
                refreshChartData();
            }

            @Override
            public PbStockRecord getStockRecord() {
                return stockRecord;
            }

            @Override
            public void showTradeLineWindow(boolean show) {
                setLineTradeMode2(show);
            }
        });
        if (null != trendLineView)
            trendLineView.setLineTradeSource(lineTradeWindow);
        if (null != klineView && viewType != PbViewTools.VIEW_KLINE_BIAODI)
            klineView.setLineTradeSource(lineTradeWindow);
    }

    /**
     * Redraws whichever chart matches the current view type, if it exists.
     */
    private void refreshChartData() {
        if (PbViewTools.isTrendViewType(viewType)) {
            if (trendLineView != null) {
                trendLineView.updateAllView();
            }
        } else if (klineView != null) {
            klineView.updateAllData();
        }
    }

    /**
     * On K-line views, line-trade edit and drag modes consume the event before gesture handling;
     * otherwise this sets zoom and scroll modes and passes the event to the GestureDetector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (PbViewTools.isKLineViewType(viewType)
                        && (lineTradeWindow.isEditMode() || lineTradeWindow.isDragMode())) {
                    if (lineTradeWindow.isEditMode()) {
                        intoLineTradeDragMode(event);
                    }
                    return true;
                } else if (touch_mode == TOUCH_MODE_LONG_PRESS && PbViewTools.isKLineViewType(viewType)) {
                    break;
                }

                // Only the day and underlying-day views scroll by drag.
                if (viewType == PbViewTools.VIEW_KLINE_DAY || viewType == PbViewTools.VIEW_KLINE_BIAODI) {
                    touch_mode = TOUCH_MODE_SCROLL;
                }

                if (null == touchStartPoint) touchStartPoint = new PointF();
                touchStartPoint.set(event.getX(0), event.getY(0));
                break;

            case MotionEvent.ACTION_MOVE:
                if (PbViewTools.isKLineViewType(viewType)) {
                    if (lineTradeWindow.isEditMode()) {
                        return true;
                    } else if (lineTradeWindow.isDragMode()) {
                        onLineTradeDragged(event);
                        return true;
                    }
                }

                if (touch_mode == TOUCH_MODE_ZOOM) {
                    scaleChart(event);
                } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    movePopInfo(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (PbViewTools.isKLineViewType(viewType) && (lineTradeWindow.isDragMode()
                        || lineTradeWindow.isEditMode())) {
                    if (lineTradeWindow.isDragMode()) {
                        quitLineTradeDragMode(event);
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (PbViewTools.isKLineViewType(viewType)
                        && (lineTradeWindow.isDragMode() || lineTradeWindow.isEditMode())) {
                    return true;
                }
                // A second finger starts a pinch on the day view, or on the underlying view unless
                // a long press is active; the starting distance is measured here.
                if (viewType == PbViewTools.VIEW_KLINE_DAY || (viewType == PbViewTools.VIEW_KLINE_BIAODI && touch_mode != TOUCH_MODE_LONG_PRESS)) {
                    touch_mode = TOUCH_MODE_ZOOM;
                    touchStartPoint.set(event.getX(0), event.getY(0));
                    if (null == touchSecondPoint) touchSecondPoint = new PointF();
                    touchSecondPoint.set(event.getX(1), event.getY(1));
                    startPinchDistance = distanceBetween(touchStartPoint, touchSecondPoint);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (PbViewTools.isKLineViewType(viewType)
                        && (lineTradeWindow.isEditMode() || lineTradeWindow.isDragMode())) {
                    return true;
                }
                // Lifting a finger ends the pinch and clears the mode.
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    klineView.onZoomStop();
                    touch_mode = -1;
                }
                break;
            default:
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    protected boolean isInLongPressMode() {
        return touch_mode == TOUCH_MODE_LONG_PRESS;
    }

    /**
     * Receives the events that onTouch passes on; long press, scroll, fling and taps act on the
     * K-line view, and a double tap opens the landscape page.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {

            // The five-day view and line-trade editing ignore long presses.
            if (viewType == PbViewTools.VIEW_TRENDLINE5)return;

            if (lineTradeWindow.isEditMode() || lineTradeWindow.isDragMode()) {
                return;
            }

            touch_mode = TOUCH_MODE_LONG_PRESS;
            handleLongPressLine(e, true);
            super.onLongPress(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * Only horizontal drags in scroll mode move the day or underlying chart; when the view
         * reports its oldest bar and history loading is allowed, one older-history request goes
         * out.
         */
        @Override
        public boolean onScroll(MotionEvent primaryMotionEvent, MotionEvent current, float distanceX, float distanceY) {
            if (klineView == null) return false;
            if (viewType != PbViewTools.VIEW_KLINE_DAY && viewType != PbViewTools.VIEW_KLINE_BIAODI) return false;

            if (touch_mode == TOUCH_MODE_SCROLL && Math.abs(distanceX) > Math.abs(distanceY))
            {
                klineView.requestDisallowInterceptTouchEvent(true);
                if (klineView.mbKLineDataOver && historyLoadAllowed) {
                    historyLoadAllowed = false; // debounce the history query.
                    requestKLineHistory();
                }
                klineView.onScrollLine(current.getY(), distanceX, distanceY);
            }

            return super.onScroll(primaryMotionEvent, current, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            openLandscape();
            return super.onDoubleTap(e);
        }

        /**
         * A fling needs more than 80 px of horizontal travel; its velocity becomes a scroll
         * distance animated across the K-line chart, and nothing happens during a long press.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean canfinger = Math.abs(e1.getRawX() - e2.getRawX()) > 80;
            float distance = PbScrollAnimation.velocityToDistance(velocityX);
            if (!canfinger)return false;

            if(!isInLongPressMode() && PbViewTools.isKLineViewType(viewType)) {
                if( scrollAnimation == null)
                {
                    scrollAnimation = new PbScrollAnimation((y, scrollX, scrollY) -> klineView.onScrollLine(y, scrollX, 0.0F));
                    scrollAnimation.setMinDistance(10);
                }
                scrollAnimation.startScrollAnimation((int) e2.getY(), (int) distance, 0);
            }
            return false;
        }

        /**
         * A tap ends a long press on a K-line and dismisses its crosshair; otherwise on a K-line
         * it gives the view the chart frame's top and shows the crosshair and popup at the tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (PbViewTools.isKLineViewType(viewType) && touch_mode == TOUCH_MODE_LONG_PRESS) {
                touch_mode = -1;

                handleLongPressLine(e, false);
                return false;
            }
            if (PbViewTools.isKLineViewType(viewType)) { //点击至十字线,显示弹窗
                klineView.setKLineTop(trendKlineFrame.getTop());

                klineView.onTouchLine(e);
            }
            return false;
        }

    }

    private void closeDetailActivity() {
        PbMarketDetailActivity finishActivity = (PbMarketDetailActivity) getActivity();
        if (finishActivity != null && !finishActivity.isFinishing()) {
            finishActivity.finish();
        }
    }

    /**
     * Refreshes both finger positions, may request older history once at the oldest bar, and zooms
     * by the change in finger distance since the pinch began.
     */
    private void scaleChart(MotionEvent e) {
        if (null == klineView) return;

        klineView.requestDisallowInterceptTouchEvent(true);
        touchStartPoint.set(e.getX(0), e.getY(0));
        touchSecondPoint.set(e.getX(1), e.getY(1));
        currentPinchDistance = distanceBetween(touchStartPoint, touchSecondPoint);

        if (klineView.mbKLineDataOver && historyLoadAllowed) {
            requestKLineHistory();
            historyLoadAllowed = false; // avoid double history query when klinedata_over.
        }

        klineView.onScaleLine(currentPinchDistance - startPinchDistance);
    }

    /**
     * Euclidean distance; points (0, 0) and (3, 4) give 5.
     */
    private float distanceBetween(PointF firstpointF, PointF secpointF) {
        return (float) Math.sqrt(Math.pow(firstpointF.x - secpointF.x, 2) + Math.pow(firstpointF.y - secpointF.y, 2));
    }

    /**
     * After the quick-trade dialog closes, this page registers as top page again and rebinds
     * uiHandler, so replies and pushes reach it again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ;
        this.mBaseHandler = this.uiHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (null != uiListener)
            uiListener.regHandler(this.mBaseHandler);
    }


    /**
     * Anchored on the oldest loaded bar: cycles 1, 2 and 3 send only its date, other cycles its
     * date and time. The reply comes back in slot 4 and uiHandler tells it from the underlying
     * trend by function number.
     */
    private void requestKLineHistory() {
        PbKLineRecord firstRecord = klineView.getFirstKLine();
        if (null == firstRecord) {
            return;
        }

        PbJSONObject js = new PbJSONObject();
        int type = klineView.GetCycle();
        {
            js.put("5", "0", false);
            js.put("6", "0", false);
            if (type != 1 && type != 2 && type != 3) {
                js.put("7", PbSTD.IntToString(firstRecord.date), false);
                js.put("8", PbSTD.IntToString(firstRecord.time), false);
            } else {
                js.put("7", PbSTD.IntToString(firstRecord.date), false);
            }
            js.put("9", PbSTD.IntToString(300), false);
            js.put("10", "0", false);
        }

        String sSubObj = js.toJSONString();
        // The view type picks the history type, defaulting to HQHD_DAY for the day and underlying
        // views; the underlying view queries the underlying's market and code.
        int klineType = PbHQDef.HQHD_DAY;
        switch (viewType) {
            case PbViewTools.VIEW_KLINE_WEEK:
                klineType = PbHQDef.HQHD_WEEK;
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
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
            if (null != hqModule.mModuleObj && viewType == PbViewTools.VIEW_KLINE_BIAODI)mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, klineType, sSubObj);
            else if (null != hqModule.mModuleObj)mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID, stockRecord.ContractID, klineType, sSubObj);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            historyLoadAllowed = true;
        }
    }

    /**
     * Only the day and underlying-day charts react: a long press shows the crosshair, anything
     * else dismisses it with its popup.
     */
    private void handleLongPressLine(MotionEvent e, boolean isLongPress) {
        if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) return;

        if (viewType == PbViewTools.VIEW_KLINE_DAY || viewType == PbViewTools.VIEW_KLINE_BIAODI) { //日线 标的日线
            if (isLongPress) {
                klineView.onLongPressLine(e);
            }
            else {
                klineView.dismissCrosslineAndPop(true);
            }
        }
    }

    /**
     * Moves the crosshair on the day and underlying-day charts while keeping parents from
     * intercepting the drag.
     */
    public void movePopInfo(MotionEvent e) {
        if (viewType == PbViewTools.VIEW_TRENDLINE)return;
        if (viewType == PbViewTools.VIEW_KLINE_DAY || viewType == PbViewTools.VIEW_KLINE_BIAODI) {
            if (klineView == null) return;

            klineView.requestDisallowInterceptTouchEvent(true);
            klineView.onMoveLine(e);
        }
    }

    @Override
    public void requestHqPush() {
        requestHqSubscribe();
    }

    @Override
    public int getPageId() {
        return mPagerId;
    }

    @Override
    public PbStockRecord getStockRecord() {
        return stockRecord;
    }

    /**
     * Repaints every view that exists, the header and the activity, then finds the bottom views
     * again and lets the line-trade window and every view in the tree apply the new theme.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();

        PbLog.d("PbThemeChange", "pb qihuo qiquan on theme changed");

        if (null != mxView) {
            mxView.initHqMxViewColors();
            mxView.notifyDataChanged();
        }

        if (null != mPankou) {
            mPankou.initViewColors();
        }

        if (null != newsView) {
            newsView.initViewColors();
            newsView.notifyDataSetChanged();
        }

        if (null != trendLineView) {
            trendLineView.initViewColors();
            trendLineView.updateAllView();
        }

        if (null != gainLossView) {
            gainLossView.initViewColors();
        }
        updateStockHeader();
        ((PbMarketDetailActivity)mActivity).updateViewColors();

        if (menuHolder != null) {
            menuHolder.onThemeChanged();
        }

        findBottomViews();

        if (lineTradeWindow != null) lineTradeWindow.onThemeChanged();

        PbViewTools.traversalViewTheme((ViewGroup) rootView);
    }

    /**
     * Title-bar icons: the line-trade icon saves and leaves line-trade mode, back saves then
     * closes the page, quick trade toggles the bottom area, the middle icons leave line-trade
     * mode, the line button (or id 0) enters it if the contract is tradable there, and the
     * condition button sets conditionTriggered.
     */
    @Override
    public void onIconClick(int id, boolean isOpen) {
        if (id == R.id.img_public_head_line_trade) {
            lineTradeWindow.saveLineTrade(() -> {
                setLineTradeMode2(false);
                lineTradeWindow.getUnTriggered();
            }, false);
        } else if (id == R.id.img_public_head_left_back) {
            lineTradeWindow.saveLineTrade(() -> closeDetailActivity(), true);
        } else if (id == R.id.img_public_head_quick_trade) {
            setBottomButtonsVisible(isOpen);
        } else if (id == R.id.img_llayout_middle_up_left || id == R.id.img_llayout_middle_up_right) {
            setLineTradeMode2(false);
        } else if (id == lineTradeButton.getId() || id==0) {
            if(!lineTradeWindow.checkInTradeList()) return;
            setLineTradeMode2(true);
        } else if (id == conditionButton.getId()) {
            conditionTriggered = true;
        }
    }

    /**
     * After trade login both trade windows get the contract and position refresh.
     */
    @Override
    public void onTradeLoginCallback(int jyzt) {
        notifyStockChanged();
        notifyChiCangChanged();
        PbLog.d("PbLineTrade", " on trade login callback");
    }

    /**
     * Price range of the chart on screen, used to bound line moves from the volume keys.
     */
    private float[] getCurrentPriceRange() {
        float[] rge;
        if (PbViewTools.isKLineViewType(viewType)) {
            rge = klineView.getPriceRange();
        } else {
            rge = trendLineView.getPriceRange();
        }
        return rge;
    }

    /**
     * In edit mode the volume keys move the line trade within the chart's price range and are
     * consumed; otherwise they pass through.
     */
    @Override
    public boolean onVolumeKeyDown(boolean isUp) {
        if (null != lineTradeWindow && lineTradeWindow.isEditMode()) {
            if (isUp) {
                lineTradeWindow.onVolumnDown(getCurrentPriceRange());
            }else {
                lineTradeWindow.onVolumnUp(getCurrentPriceRange());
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
     * Result of the landscape page: an indicator change or result code 1 refreshes K-line
     * indicators, and a different view type from request 1 with result 1 is mirrored by checking
     * the matching radio.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            boolean model = data.getBooleanExtra("indicator", false);
            int viewType = data.getIntExtra("viewtype", 0);
            if (model) {
                if(PbViewTools.isKLineViewType(this.viewType)) {
                    if (null != klineView) {
                        klineView.updateKLineIndexs();
                    }
                }
            }

            if (resultCode == 1) {
                if (null != klineView) {
                    klineView.updateKLineIndexs();
                }
            }

            if (viewType == this.viewType) {
                return;
            }

            if (requestCode == 1 && resultCode == 1) {
                checkTrendKlineRadio(viewType);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checking a radio fires onCheckedChanged, which performs the switch; view types without their
     * own radio fall back to the trend radio.
     */
    private void checkTrendKlineRadio(int viewType) {
        switch (viewType) {
            case PbViewTools.VIEW_KLINE_BIAODI: //标的日线
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_biaodi)).setChecked(true);
                break;

            case PbViewTools.VIEW_TRENDLINE:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_rixian)).setChecked(true);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi)).setChecked(true);
                break;
        }
    }

    /**
     * The drawer menu is built on first request with the current record; updateStockData keeps it
     * in step afterwards.
     */
    @Override
    public View getDrawerMenuView() {
        if (null == menuHolder)menuHolder = new PbMenuViewHolderQHQQ(mActivity,stockRecord);
        return menuHolder.getRootView();
    }

    @Override
    public DialogInterface.OnDismissListener getDismissListener() {
        return this;
    }
}
