/*
 * Drives a landscape chart screen for one option contract and its underlying: a day trend, a
 * five-day trend, day, week, month and minute K-lines, and a day K-line of the underlying.
 * Requests go out through the PbHQService module, and each returned request number is kept in a
 * slot of mRequestCode. The handler matches replies by slot and function number, fills lists taken
 * from PbGlobalData, and redraws the trend or K-line chart held in the ViewFlipper. Live pushes
 * extend the last bar or trend minute in place. updateStockData must run before initView, which
 * dereferences stockRecord.
 */
package com.galrero.pbmobile.stockdetail;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.IndexDataOutput;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbDetailLineTradeDataInjector;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbLandScapeKLineView;
import com.galrero.pbmobile.customui.PbLandScapeTrendLineView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbOnCallBackListener;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Implements the click, touch, tab-change, chart-callback and auto-refresh hooks itself; onTouch
 * feeds the gesture detector in K-line views, while trend views take their touch events directly.
 */
@Instrumented
public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbOnCallBackListener, PbAutoRefreshHqWithNetworkInter {

    private static final String LOG_TAG = "PbQiQuanDetaiLandscapelFragment";

    /**
     * Touch states: zero is idle, one is a single finger down, two is a pinch zoom in progress,
     * three is long-press crosshair mode, which blocks new single-finger and pinch handling until
     * a confirmed tap leaves it.
     */
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;

    /**
     * Bit flags in dataLoadFlags: the history K-line reply sets one and a trend-derived build sets
     * the other. Minute K-lines get live bar updates only once both are set, because each half
     * alone lacks either today's bars or the earlier ones.
     */
    private static final int FLAG_KLINE_LOADED = 0x01;
    private static final int FLAG_DATA_READY = 0x10;
    private static final int FLAG_DATA_BOTH = FLAG_KLINE_LOADED | FLAG_DATA_READY;

    private PbGlobalData globalData;

    private PbModuleObject moduleObject;
    private PbStockRecord stockRecord; // 期权合约
    private PbStockRecord compareStockRecord; // 标的合约
    /**
     * Set when the indicator settings screen returns result 200 for request 100; goBack reports it
     * as the indicator extra and then clears it.
     */
    private boolean boolean_ChangeSxf = false;

    private View rootView;
    private ArrayList<PbTrendRecord> trendStockRecords; // 标的分时数据
    /**
     * Today's trend minutes as parsed, extended in place by live pushes.
     */
    private ArrayList<PbTrendRecord> landTrendRecords;
    /**
     * Copy of the trend list in which the pre-open record at index 0 has its volume and amount
     * folded into index 1; only the minute K-line builders read it.
     */
    private ArrayList<PbTrendRecord> trendRecordsFull;
    /**
     * One list per day, index 0 being today; earlier days are appended as each history reply
     * arrives.
     */
    private ArrayList<ArrayList<PbTrendRecord>> trendRecordsFive;

    /**
     * Source of trade lines drawn over both charts; built from stockRecord in initView, so it
     * needs updateStockData to have run.
     */
    PbDetailLineTradeDataInjector mLineTradeInjector;

    /**
     * Latest tick records; setOptionDataForTDetail keeps at most 12.
     */
    private ArrayList<PbDealRecord> dealRecords;
    /**
     * Raw history bars at the requested base period; the 1, 5 and 60 minute views append bars
     * built from the trend, and the stepped minute views use it as input to
     * buildDayKLinesByTradeDay.
     */
    private ArrayList<PbKLineRecord> kLineRecords; // k线数据
    private ArrayList<PbKLineRecord> weekKLineRecords;
    private ArrayList<PbKLineRecord> monthKLineRecords;
    /**
     * Stepped minute bars: history regrouped by buildDayKLinesByTradeDay followed by today's bars
     * from tempMinKLineRecords.
     */
    private ArrayList<PbKLineRecord> minKLineRecords;
    /**
     * Today's stepped bars built from the trend by buildKLinesByStep, rebuilt on every trend
     * reply.
     */
    private ArrayList<PbKLineRecord> tempMinKLineRecords;

    /**
     * Request numbers by slot: 0 trend, 1 subscription, 2 K-line (own or underlying), 3 ticks, 4
     * underlying trend, 5 five-day history, 6 own history page, 7 underlying history page. A reply
     * is handled only while its number still sits in the matching slot.
     */
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;
    /**
     * Set by updateStockData so the next K-line redraw resets the chart's scale and position once,
     * then cleared.
     */
    private boolean needResetKLine = false;
    private int dataLoadFlags = 0;
    /**
     * Number of today's bars counted in buckets of the current step; the live minute updaters
     * compare a quote's bucket index with it to decide between extending the last bar, ignoring
     * the quote, or appending bars.
     */
    private int kLineCount = 0;
    private boolean selfStockAdded;
    private boolean tradeSupported;

    /**
     * Passed to the trend chart's updateAllView; initView sets 3 for markets accepted by
     * isStockGJSXH or isStockQiQuan and 4 for the rest.
     */
    private int detailMode;
    private int touchMode = MODE_ZERO;
    /**
     * Current chart type; switchTrendView and switchKLineView store their last argument here.
     */
    private int viewType = PbViewTools.VIEW_TRENDLINE;
    private PbLandScapeTrendLineView mTrendLineView;
    private PbLandScapeKLineView mKLineView;
    private FrameLayout kLineFrame;
    private ViewFlipper viewFlipper;
    private GestureDetector gestureDetector;
    private View trendTitleLayout; // 分时/K线标题(上部第一行)
    private View trendTitlePop; // 分时图数据弹框
    private View kLineTitlePop; // k线数据弹框
    private TextView bigViewNameText; // 品种名称
    private TextView bigViewPriceText; // 现价
    private TextView bigViewChangeText; // 涨跌
    private TextView bigViewChangePctText; // 涨跌幅
    private TextView bigViewTimeText; // 更新时间
    private ImageView switchDoubleImage; // 切换到双列显示
    private ImageView switchSingleImage; // 切换到单列显示
    private ImageView closeImage; // 关闭按钮
    private TextView klineTimeText; // K线图关联时间
    private TextView klineCloseText; // K线图收盘价
    private TextView klineChangeText; // K线图涨跌
    private TextView klineChangePctText; // K线图涨跌幅
    private TextView klineOpenText; // K线数据图的开盘数据
    private TextView klineHighText; // K线数据图的最高数据
    private TextView klineVolumeText; // K线数据图的成交量
    private TextView klineSettleText; // K线数据图的昨结数据
    private TextView klineLowText; // K线数据图的最低数据
    private TextView klinePosText; // K线数据图的持仓数据
    private TextView bigViewVolumeText; // 分时数据弹框的成交量
    private TextView bigViewAvgText; // 分时数据弹框的均价
    private TextView addSelfButton;
    private TextView bigViewTimeLabel; // 分时数据弹框的时间
    private TextView bigViewPriceLabel; // 分时数据弹框的价格
    private TextView bigViewChangeLabel; // 分时数据弹框的涨跌幅

    /**
     * Fling inertia animation; stopScrollAnimation cancels it before a new one starts and before
     * every view type change.
     */
    ValueAnimator scrollAnimator;
    /**
     * When true the trade button stays hidden; set through setFromTrade before initView runs.
     */
    private boolean fromTrade;

    private PbMoreKLinePopWindow morePopWindow;
    private RadioButton minuteRadioButton;
    /**
     * Labels and values pair by index: the popup callback shows periodLabels[i] on the minute
     * button and passes periodCycles[i] to switchViewType as a view type.
     */
    String[] periodLabels = {"1分钟", "3分钟", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    int[] periodCycles = {6, 7, 8, 15, 9, 10, 11, 12, 13};
    private PbKLinePopWindowAdapter popAdapter;

    /**
     * Position of the last single-finger down in the K-line frame, recorded only outside
     * long-press mode.
     */
    float touchDownX = 0.0F;
    float touchDownY = 0.0F;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger gap when a pinch starts; each move scales by the difference from it.
     */
    float startDistance = 1.0F;

    /**
     * Copies the given record into one this fragment owns, then fills compareStockRecord with the
     * underlying found by OptionRecord's market and code, using the stock-option data set when
     * isStockQiQuan holds and the futures-option set otherwise. A null argument keeps the previous
     * contents. The type becomes viewType, and needResetKLine makes the next K-line redraw reset
     * the chart once.
     */
    public void updateStockData(PbStockRecord stockRecord, int type) {
        if (this.stockRecord == null) {
            this.stockRecord = new PbStockRecord();
        }
        if (stockRecord != null) {
            this.stockRecord.copyData(stockRecord);
        }
        if (this.compareStockRecord == null) {
            this.compareStockRecord = new PbStockRecord();
        }
        if (this.stockRecord.OptionRecord != null) {
            if (PbDataTools.isStockQiQuan(this.stockRecord.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(this.compareStockRecord, this.stockRecord.OptionRecord.StockMarket, this.stockRecord.OptionRecord.StockCode);
            } else {
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(this.compareStockRecord, this.stockRecord.OptionRecord.StockMarket, this.stockRecord.OptionRecord.StockCode);
            }
        }

        this.viewType = type;
        needResetKLine = true;
    }

    /**
     * Receives service replies and quote pushes for this page; a message that preHandleMessage
     * rejects is dropped before any dispatch.
     */
    PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {

                // Each reply carries its request number and function number; the chain below
                // matches both against mRequestCode slots, so a late reply to an earlier request
                // of the same kind, whose number has since been replaced in its slot, falls
                // through unhandled.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle hqBundle = msg.getData();
                    if (hqBundle == null) {
                        return;
                    }
                    hqBundle.getInt("moduleId");
                    hqBundle.getInt("reservId");
                    int hqRequestNo = hqBundle.getInt("requestNO");
                    int funcNo = hqBundle.getInt("functionNO");

                    JSONObject jsonObject = (JSONObject) hqBundle
                            .getSerializable("jData");

                    // Trend reply: feeds the trend charts directly and is also the second half of
                    // every minute K-line load.
                    if (mRequestCode[0] == hqRequestNo && funcNo == PbHQDef.HQFN_TREND) { // 返回分时走势数据

                        ArrayList<PbTrendRecord> trendRecords = PbHQDataManager.getInstance().parseHQTrendData(jsonObject, stockRecord);
                        if (trendRecords != null) {
                            // addAll puts the same record objects in both lists, so index 1 of
                            // trendRecordsFull is replaced by a copy below rather than edited,
                            // which leaves landTrendRecords untouched.
                            landTrendRecords.clear();
                            landTrendRecords.addAll(trendRecords);

                            trendRecordsFull.clear();
                            trendRecordsFull.addAll(trendRecords);
                            // Index 0 holds pre-open data. Its volume and amount are added to the
                            // first trading minute, and open, high and low come from the original
                            // first trend where those are positive. Example: pre-open volume 120
                            // and a first-minute volume of 30 give 150 at index 1.
                            if (trendRecordsFull.size() > 1) {
                                PbTrendRecord realTrendRecord1 = trendRecordsFull.get(0);
                                PbTrendRecord firstTrendRecord = trendRecordsFull.get(1);
                                PbTrendRecord firstTrendRecordCopy = new PbTrendRecord();
                                firstTrendRecordCopy.Copy(firstTrendRecord);
                                PbTrendRecord originFirstTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
                                if (originFirstTrend != null) {
                                    if (originFirstTrend.open > 0) {
                                        firstTrendRecordCopy.open = originFirstTrend.open;
                                    }
                                    if (originFirstTrend.high > 0) {
                                        firstTrendRecordCopy.high = Math.max(originFirstTrend.high, firstTrendRecord.high);
                                    }
                                    if (originFirstTrend.low > 0) {
                                        firstTrendRecordCopy.low = Math.min(originFirstTrend.low, firstTrendRecord.low);
                                    }
                                }
                                firstTrendRecordCopy.volume = (long) (realTrendRecord1.volume + firstTrendRecordCopy.volume);
                                firstTrendRecordCopy.amount = (long) (realTrendRecord1.amount + firstTrendRecordCopy.amount);
                                trendRecordsFull.set(1, firstTrendRecordCopy);
                            }
                        }
                        // The day trend only needs a redraw; break skips the K-line work below.
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            mTrendLineView.updateData(stockRecord, compareStockRecord);
                            mTrendLineView.updateAllView(detailMode);
                            break;
                        }
                        // Starting a five-day load: today becomes the only entry, stored as a
                        // separate list so later pushes can replace it, and the previous day is
                        // requested; each history reply then asks for the next.
                        if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                            trendRecordsFive.clear();
                            ArrayList<PbTrendRecord> copyTrends = new ArrayList<PbTrendRecord>(landTrendRecords.size());
                            copyTrends.addAll(landTrendRecords);
                            trendRecordsFive.add(copyTrends);
                            requestTrendHistoryFive();
                            mTrendLineView.updateData(stockRecord, compareStockRecord);
                            mTrendLineView.updateAllView(detailMode);
                            break;
                        }
                        // Minute views turn the trend into today's bars. Stepped views first build
                        // today's bars into tempMinKLineRecords, then regroup the history into
                        // minKLineRecords with the group-size code for their cycle.
                        if (viewType == PbViewTools.VIEW_KLINE_1M) {
                            buildMinuteKLines();
                            dataLoadFlags |= FLAG_DATA_READY;
                        } else if (viewType == PbViewTools.VIEW_KLINE_5M) {
                            build5MinKLines();
                            dataLoadFlags |= FLAG_DATA_READY;
                        } else if (viewType == PbViewTools.VIEW_KLINE_60M) {
                            buildHourKLines();
                            dataLoadFlags |= FLAG_DATA_READY;
                        } else if (viewType == PbViewTools.VIEW_KLINE_3M) {
                            buildKLinesByStep(3);
                            buildDayKLinesByTradeDay(8);
                            dataLoadFlags |= FLAG_DATA_READY;
                        } else if (viewType == PbViewTools.VIEW_KLINE_10M) {
                            buildKLinesByStep(10);
                            buildDayKLinesByTradeDay(12);
                            dataLoadFlags |= FLAG_DATA_READY;
                        } else if (viewType == PbViewTools.VIEW_KLINE_15M) {
                            buildKLinesByStep(15);
                            buildDayKLinesByTradeDay(6);
                            dataLoadFlags |= FLAG_DATA_READY;
                        } else if (viewType == PbViewTools.VIEW_KLINE_30M) {
                            buildKLinesByStep(30);
                            buildDayKLinesByTradeDay(9);
                            dataLoadFlags |= FLAG_DATA_READY;
                        } else if (viewType == PbViewTools.VIEW_KLINE_120M) {
                            buildKLinesByStep(120);
                            buildDayKLinesByTradeDay(11);
                            dataLoadFlags |= FLAG_DATA_READY;
                        } else if (viewType == PbViewTools.VIEW_KLINE_240M) {
                            buildKLinesByStep(240);
                            buildDayKLinesByTradeDay(10);
                            dataLoadFlags |= FLAG_DATA_READY;
                        }
                        // This redraw happens whenever a chart exists; dataLoadFlags gates only
                        // the bar updates in the push branch, not this call.
                        if (mKLineView != null) {
                            if (needResetKLine) {
                                mKLineView.resetKLineParam();
                                needResetKLine = false;
                            }
                            mKLineView.updateData(stockRecord);
                            mKLineView.updateAllData(false);
                        }
                    } else if (mRequestCode[2] == hqRequestNo && funcNo == PbHQDef.HQFN_KLINE) {
                        if (viewType == PbViewTools.VIEW_TRENDLINE
                                || viewType == PbViewTools.VIEW_GAINLOSSVIEW
                                || viewType == PbViewTools.VIEW_TRENDLINE5) {
                            return;
                        }
                        PbLog.e(LOG_TAG, "mViewType" + viewType);

                        // 返回历史K线数据
                        ArrayList<PbKLineRecord> kArrayList = PbHQDataManager
                                .getInstance().parseHQKLineData(jsonObject);

                        if (kArrayList != null) {
                            kLineRecords.clear();
                            kLineRecords.addAll(kArrayList);
                        }

                        // For minute views the trend is requested next; its reply builds today's
                        // bars and sets the other flag, so the bars are complete only after both
                        // replies have come back.
                        dataLoadFlags |= FLAG_KLINE_LOADED;

                        if (viewType == PbViewTools.VIEW_KLINE_1M) {
                            requestTrend();
                        } else if (viewType == PbViewTools.VIEW_KLINE_5M) {
                            requestTrend();
                        } else if (viewType == PbViewTools.VIEW_KLINE_60M) {
                            requestTrend();
                        } else if (viewType == PbViewTools.VIEW_KLINE_DAY) {
                            setOptionDataForKLine(stockRecord, true, kLineRecords);
                        } else if (viewType == PbViewTools.VIEW_KLINE_BIAODI) {
                            setOptionDataForKLine(compareStockRecord, true, kLineRecords);
                        } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
                            // Week and month keep their own lists so the day list is not
                            // overwritten by their bars.
                            if (kArrayList != null) {
                                weekKLineRecords.clear();
                                weekKLineRecords.addAll(kArrayList);
                            }
                            setOptionDataForWeekKLine(stockRecord, true,
                                    weekKLineRecords);
                        } else if (viewType == PbViewTools.VIEW_KLINE_MONTH) {
                            if (kArrayList != null) {
                                monthKLineRecords.clear();
                                monthKLineRecords.addAll(kArrayList);
                            }
                            setOptionDataForMonthKLine(stockRecord, true,
                                    monthKLineRecords);
                        } else if (viewType == PbViewTools.VIEW_KLINE_3M
                                || viewType == PbViewTools.VIEW_KLINE_10M
                                || viewType == PbViewTools.VIEW_KLINE_15M
                                || viewType == PbViewTools.VIEW_KLINE_30M
                                || viewType == PbViewTools.VIEW_KLINE_120M
                                || viewType == PbViewTools.VIEW_KLINE_240M) {
                            requestTrend();
                        }

                        // Day, week and month are drawn as soon as their history arrives; minute
                        // views wait until both flags are set.
                        if (((dataLoadFlags & FLAG_DATA_BOTH) == FLAG_DATA_BOTH || viewType == PbViewTools.VIEW_KLINE_DAY
                                || viewType == PbViewTools.VIEW_KLINE_WEEK
                                || viewType == PbViewTools.VIEW_KLINE_MONTH) && mKLineView != null) {
                            if (needResetKLine) {
                                mKLineView.resetKLineParam();
                                needResetKLine = false;
                            }
                            mKLineView.updateData(stockRecord);
                            mKLineView.updateAllData(false);
                        }

                        // Once both halves are in, or for the underlying, the page-request flag is
                        // cleared so scrolling can fetch older bars again, and the chart is
                        // redrawn; the underlying resets its position only when needResetKLine
                        // asks, the others reset every time.
                        if ((dataLoadFlags & FLAG_DATA_BOTH) == FLAG_DATA_BOTH
                                || viewType == PbViewTools.VIEW_KLINE_BIAODI) {
                            mKLineView.mbKLineRequesting = false;
                            if (mKLineView != null) {
                                if (viewType == PbViewTools.VIEW_KLINE_BIAODI) {
                                    if (needResetKLine) {
                                        mKLineView.resetKLineParam();
                                        needResetKLine = false;
                                    }
                                    mKLineView.updateData(compareStockRecord);
                                    mKLineView.updateAllData(false);
                                } else {
                                    mKLineView.resetKLineParam();
                                    mKLineView.updateData(stockRecord);
                                    mKLineView.updateAllData(false);
                                }
                            }
                        }
                    } else if (mRequestCode[5] == hqRequestNo && funcNo == PbHQDef.HQFN_TREND) { // 返回五日走势数据
                        if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                            ArrayList<PbTrendRecord> trendRecords = PbHQDataManager.getInstance().parseHQTrendData(jsonObject, stockRecord);
                            if (trendRecords == null) {
                                trendRecords = new ArrayList<PbTrendRecord>();
                            }
                            trendRecordsFive.add(trendRecords);
                            // Stops after five day lists: today plus four earlier days.
                            if (trendRecordsFive.size() < 5) {
                                requestTrendHistoryFive();
                            }
                            mTrendLineView.updateData(stockRecord, compareStockRecord);
                            mTrendLineView.updateAllView(detailMode);
                        }
                    } else if (mRequestCode[7] == hqRequestNo && funcNo == PbHQDef.HQFN_KLINE) {
                        mKLineView.mbKLineRequesting = false;

                        if (viewType == PbViewTools.VIEW_TRENDLINE
                                || viewType == PbViewTools.VIEW_GAINLOSSVIEW
                                || viewType == PbViewTools.VIEW_TRENDLINE5) {
                            return;
                        }

                        ArrayList<PbKLineRecord> kArrayList = PbHQDataManager
                                .getInstance().parseHQKLineData(jsonObject);

                        applyHistoryKLines(kArrayList);
                        if (mKLineView != null) {
                            mKLineView.updateAllData(false);
                        }
                    } else if (mRequestCode[6] == hqRequestNo && funcNo == PbHQDef.HQFN_KLINE) {
                        mKLineView.mbKLineRequesting = false;

                        if (viewType == PbViewTools.VIEW_TRENDLINE
                                || viewType == PbViewTools.VIEW_GAINLOSSVIEW
                                || viewType == PbViewTools.VIEW_TRENDLINE5) {
                            return;
                        }

                        ArrayList<PbKLineRecord> kArrayList = PbHQDataManager
                                .getInstance().parseHQKLineData(jsonObject);

                        applyHistoryKLines(kArrayList);
                        if (mKLineView != null) {
                            mKLineView.updateWithHistory();
                        }

                    } else if (mRequestCode[3] == hqRequestNo && funcNo == PbHQDef.HQFN_TICK) { // 返回逐笔成交数据
                        ArrayList<PbDealRecord> dealArrayList = PbHQDataManager
                                .getInstance().parseHQDetailData(jsonObject);
                        if (dealArrayList != null) {
                            dealRecords.clear();
                            dealRecords.addAll(dealArrayList);
                        }
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            mTrendLineView.updateAllView();
                        }
                    } else if (mRequestCode[4] == hqRequestNo && funcNo == PbHQDef.HQFN_TREND) { // 返回标的走势数据

                        // Parsed against compareStockRecord, because slot 4 holds the underlying's
                        // trend request.
                        ArrayList<PbTrendRecord> trendRecords = PbHQDataManager
                                .getInstance().parseHQTrendData(jsonObject,
                                        compareStockRecord);
                        if (trendRecords != null) {
                            trendStockRecords.clear();
                            trendStockRecords.addAll(trendRecords);
                        }
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            mTrendLineView.updateAllView();
                        }
                    }

                    break;
                }

                case PbUIMsgDef.MSG_UI_DATA_PUSH: {// 行情推送
                    // In the underlying K-line view, a push with fresh underlying data updates
                    // that chart and the title, then breaks, so the option's own update below is
                    // skipped; the lookup source depends on whether the option is a stock or a
                    // futures option.
                    if (viewType == PbViewTools.VIEW_KLINE_BIAODI) {
                        PbStockRecord biaoDiRecord = new PbStockRecord();
                        boolean result;
                        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
                            result = PbHQDataManager
                                    .getInstance()
                                    .getHQData_QQ()
                                    .getBiaoDiData(biaoDiRecord,
                                            compareStockRecord.MarketID,
                                            compareStockRecord.ContractID, false);
                        } else if (PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
                            result = PbHQDataManager
                                    .getInstance()
                                    .getHQData_QHQQ()
                                    .getBiaoDiData(biaoDiRecord,
                                            compareStockRecord.MarketID,
                                            compareStockRecord.ContractID, false);
                        } else {
                            result = false;
                        }
                        if (result) {
                            compareStockRecord.copyData(biaoDiRecord);
                            refreshTitleInfo();
                            // Also extends trendStockRecords, the underlying's trend list.
                            setStockDataForTLine(biaoDiRecord, true);
                            mKLineView.updateData(compareStockRecord);
                            mKLineView.updateAllData(false);
                            break;
                        }
                    }
                    // 数据更新
                    PbStockRecord hqData = new PbStockRecord();
                    boolean bUpdated = false;
                    if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
                        bUpdated = PbHQDataManager.getInstance().getHQData_QQ()
                                .getData(hqData, stockRecord.MarketID,
                                        stockRecord.ContractID, false);
                    } else if (PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        bUpdated = PbHQDataManager.getInstance()
                                .getHQData_QHQQ()
                                .getData(hqData, stockRecord.MarketID,
                                        stockRecord.ContractID, false);
                    }
                    if (bUpdated) {
                        // Copying first matters: setOptionDataForTDetail and the K-line updaters
                        // read stockRecord, not hqData.
                        stockRecord.copyData(hqData);

                        refreshTitleInfo();
                        if (viewType == PbViewTools.VIEW_TRENDLINE) {
                            if (mTrendLineView != null) {
                                setOptionDataForTLine(hqData, true);
                                setOptionDataForTDetail(hqData, true);
                                mTrendLineView.updateData(stockRecord, compareStockRecord);
                                mTrendLineView.updateAllView();
                            }
                        } else if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                            if (mTrendLineView != null) {
                                setOptionDataForTLine(hqData, true);
                                setOptionDataForTDetail(hqData, true);
                                if (trendRecordsFive != null && trendRecordsFive.size() > 0) {
                                    ArrayList<PbTrendRecord> copyTrends = new ArrayList<PbTrendRecord>(landTrendRecords.size());
                                    copyTrends.addAll(landTrendRecords);
                                    trendRecordsFive.remove(0);
                                    trendRecordsFive.add(0, copyTrends);
                                }
                                mTrendLineView.updateData(stockRecord, compareStockRecord);
                                mTrendLineView.updateAllView();
                            }
                        } else {
                            // bUpdatePartFlags decides whether the K-line chart gets a partial
                            // redraw. Minute views set it only when dataLoadFlags equals
                            // FLAG_DATA_BOTH, because their bar list and kLineCount are rebuilt
                            // only when the trend reply arrives.
                            boolean bUpdatePartFlags;
                            if (viewType == PbViewTools.VIEW_KLINE_DAY) {
                                setOptionDataForKLine(stockRecord, true,
                                        kLineRecords);
                                bUpdatePartFlags = true;
                            } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
                                setOptionDataForWeekKLine(
                                        stockRecord, true, weekKLineRecords);
                                bUpdatePartFlags = true;
                            } else if (viewType == PbViewTools.VIEW_KLINE_BIAODI) {
                                setOptionDataForKLine(
                                        compareStockRecord, true, kLineRecords);
                                bUpdatePartFlags = true;
                            } else if (viewType == PbViewTools.VIEW_KLINE_MONTH) {
                                setOptionDataForMonthKLine(
                                        stockRecord, true, monthKLineRecords);
                                bUpdatePartFlags = true;
                            } else if (viewType == PbViewTools.VIEW_KLINE_3M
                                    || viewType == PbViewTools.VIEW_KLINE_10M
                                    || viewType == PbViewTools.VIEW_KLINE_15M
                                    || viewType == PbViewTools.VIEW_KLINE_30M
                                    || viewType == PbViewTools.VIEW_KLINE_120M
                                    || viewType == PbViewTools.VIEW_KLINE_240M) {
                                if (dataLoadFlags == FLAG_DATA_BOTH) {
                                    setOptionDataForMinKLine(stockRecord, true, minKLineRecords);
                                    bUpdatePartFlags = true;
                                } else {
                                    bUpdatePartFlags = false;
                                }
                            } else if (viewType == PbViewTools.VIEW_KLINE_1M
                                    || viewType == PbViewTools.VIEW_KLINE_5M
                                    || viewType == PbViewTools.VIEW_KLINE_60M) {
                                if (dataLoadFlags == FLAG_DATA_BOTH) {
                                    setOptionDataFor1MinKLine(stockRecord, true, kLineRecords);
                                    bUpdatePartFlags = true;
                                } else {
                                    bUpdatePartFlags = false;
                                }
                            } else {
                                bUpdatePartFlags = true;
                            }

                            // updateData runs on each updated push so the chart holds the latest
                            // quote even when its bars are not redrawn.
                            if (mKLineView != null) {
                                mKLineView.updateData(stockRecord);
                                if (bUpdatePartFlags) {
                                    mKLineView.updateAllData(true);
                                }
                            }
                        }
                    }
                    // The day trend also refreshes the underlying, but only for stock options;
                    // futures options skip this step.
                    if (viewType == PbViewTools.VIEW_TRENDLINE) {
                        PbStockRecord biaoDiData = new PbStockRecord();
                        boolean bHasBiaoDiData = false;

                        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
                            bHasBiaoDiData = PbHQDataManager
                                    .getInstance()
                                    .getHQData_QQ()
                                    .getBiaoDiData(biaoDiData,
                                            compareStockRecord.MarketID,
                                            compareStockRecord.ContractID, false);
                        }

                        if (bHasBiaoDiData && PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
                            compareStockRecord.copyData(biaoDiData);
                            setStockDataForTLine(
                                    biaoDiData, true);
                            mTrendLineView.updateData(stockRecord,
                                    compareStockRecord);
                            mTrendLineView.updateAllView(detailMode);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 600毫秒内连续点击三次，弹出导出全部指标数据的对话框
    View.OnClickListener exportIndexDataClickListener = new View.OnClickListener() {
        // Times of the last three clicks, oldest first; each click shifts them left and stores the
        // current time at the end, so slot 0 holds the click two before this one.
        long[] clickTimes = new long[3];
        boolean dialogShowing = false;

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, PbQiQuanDetaiLandscapelFragment.class);
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            // Three clicks within 600 ms open the dialog: clicks at 1000, 1250 and 1500 ms leave
            // slot 0 at 1000, and 1500 - 1000 = 500 passes. dialogShowing stops a fourth quick
            // click from opening a second dialog until a button closes the first.
            if (SystemClock.uptimeMillis() - clickTimes[0] <= 600L && !dialogShowing) {
                new PbAlertDialog(PbQiQuanDetaiLandscapelFragment.this.getContext()).builder().setTitle("提示")
                        .setMsg("导出所有指标数据？(路径:SD卡根目录/PbMobile/IndexLog)")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MethodInfo.onClickEventEnter(view, PbQiQuanDetaiLandscapelFragment.class);
                                IndexDataOutput.dumpAll(stockRecord.ContractName,
                                        mKLineView.getKLineData(),
                                        PbIndexManager.getInstance().getAllCheckInterface());
                                dialogShowing = false;
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MethodInfo.onClickEventEnter(view, PbQiQuanDetaiLandscapelFragment.class);
                                dialogShowing = false;
                                MethodInfo.onClickEventEnd();
                            }
                        }).show();
                dialogShowing = true;
            }
            MethodInfo.onClickEventEnd();
        }
    };

    /**
     * Applies a period chosen in the popup: relabels the minute button and switches view.
     * Animation is used only when coming from a trend chart, because moving between K-line types
     * keeps the same chart in the flipper.
     */
    PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int Position) {
            minuteRadioButton.setText(periodLabels[Position]);
            if (viewType != PbViewTools.VIEW_GAINLOSSVIEW && viewType != PbViewTools.VIEW_TRENDLINE && viewType != PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(periodCycles[Position], false);
            } else {
                switchViewType(periodCycles[Position], true);
            }
        }
    };

    /**
     * Sends the requests the current view needs, then refreshes the title and subscribes to
     * pushes. Minute views ask for history at a base period of 1, 5 or 60 minutes that the stepped
     * views later regroup; the trend follows once the K-line reply arrives. Runs on resume and
     * whenever the fragment is shown again.
     */
    @Override
    public void updateView() {
        switch (viewType) {
            case PbViewTools.VIEW_TRENDLINE5:
                requestTrend();
                requestTick();
                break;
            case PbViewTools.VIEW_TRENDLINE:
                requestTrend();
                requestTick();
                requestOptionTrend();
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                requestKLine(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                requestKLine(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                requestKLine(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                requestKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
            case PbViewTools.VIEW_KLINE_10M:
                requestKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                requestKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_BIAODI:
                requestBiaoDiKLine(PbHQDef.HQHD_DAY);
                requestTick();
                break;
            default:
                break;
        }
        refreshTitleInfo();
        subscribeHq();
    }

    /**
     * Subscribes to pushes for the option and its underlying in one request: each entry holds a
     * market and a contract, and the list is wrapped under a single key. Skipped when the HQ
     * module was not found, in which case no pushes arrive.
     */
    private void subscribeHq() {
        PbJSONArray jsonArray = new PbJSONArray();

        PbJSONObject jsonData = new PbJSONObject();
        jsonData.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
        jsonData.put("3", stockRecord.ContractID, false);
        jsonArray.add(jsonData.getString());

        PbJSONObject jsonData2 = new PbJSONObject();
        jsonData2.put("2", PbSTD.IntToString(compareStockRecord.MarketID), false);
        jsonData2.put("3", compareStockRecord.ContractID, false);
        jsonArray.add(jsonData2.getString());

        PbJSONObject jsonObj2 = new PbJSONObject();
        jsonObj2.put("1", jsonArray.getString(), true);
        String content = jsonObj2.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(
                    mOwner, mReceiver, 0, content);
        }
    }

    /**
     * Sets the page id used as owner and receiver of every request, finds the HQ module, takes the
     * chart lists from PbGlobalData and empties them so the screen starts without another
     * contract's records. Must run before any request is sent or reply handled.
     */
    private void initFields() {
        mOwner = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;
        mReceiver = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;

        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);

        globalData = PbGlobalData.getInstance();

        mRequestCode = new int[8];
        trendStockRecords = globalData.getTrendStockDataArray();
        trendRecordsFive = globalData.getTrendDataArrayFive();
        landTrendRecords = globalData.getLandTrendDataArray();
        kLineRecords = globalData.getLandKLineDataArray();
        weekKLineRecords = globalData.getLandKLineWeekArray();
        monthKLineRecords = globalData.getLandKLineMonthArray();
        minKLineRecords = globalData.getLandKLineMinArray();
        dealRecords = globalData.getLandDealDataArray();

        tempMinKLineRecords = new ArrayList<PbKLineRecord>();

        trendRecordsFull = new ArrayList<PbTrendRecord>();

        trendStockRecords.clear();
        trendRecordsFive.clear();
        dealRecords.clear();
        landTrendRecords.clear();
        kLineRecords.clear();
        weekKLineRecords.clear();
        monthKLineRecords.clear();
        minKLineRecords.clear();

        selfStockAdded = false;

        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());
    }

    private void initSubViews() {
        initTitleViews();
        initTrendKlineTabs();
        initAddDeleteButton();
    }

    /**
     * Needs stockRecord; the charts built in initSubViews take this injector, so initView calls
     * this first.
     */
    private void initLineTradeInjector() {
        mLineTradeInjector = new PbDetailLineTradeDataInjector(stockRecord);
    }

    /**
     * 交易线数据获取后刷新当前图
     */
    private void refreshCurrentView() {
        // Redraws the shown chart once trade lines have loaded; the underlying K-line has no trade
        // source, so it is left as it is.
        if (PbViewTools.isTrendViewType(viewType)) {
            mTrendLineView.updateAllView();
        } else if (PbViewTools.isKLineViewType(viewType) && viewType != PbViewTools.VIEW_KLINE_BIAODI) {
            mKLineView.updateAllData(false);
        }
    }

    /**
     * Both buttons end hidden here. The self-stock lookup decides which background the add/delete
     * button gets and which action onClick runs for it.
     */
    private void initAddDeleteButton() {
        addSelfButton = (TextView) rootView.findViewById(R.id.tv_landscape_add_delete_mystock);
        addSelfButton.setVisibility(View.GONE);
        addSelfButton.setOnClickListener(this);
        if (stockRecord != null) {
            if (PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
                selfStockAdded = true;
                addSelfButton.setBackgroundResource(PbContractDetailUtil.getLandscapeDeleteSelfBtnResId());
            } else {
                selfStockAdded = false;
                addSelfButton.setBackgroundResource(PbContractDetailUtil.getLandscapeAddSelfBtnResId());
            }
        } else {
            selfStockAdded = false;
            addSelfButton.setBackgroundResource(PbContractDetailUtil.getLandscapeAddSelfBtnResId());
        }

        View tradeButton = rootView.findViewById(R.id.tv_landscape_trade);
        tradeButton.setVisibility(View.GONE);
        tradeButton.setBackgroundResource(PbContractDetailUtil.getLandscapeTradeBtnResId());

        // Market code string passed to isTradeSupport; the first matching type check wins, and it
        // stays empty when none matches.
        String marketId = "";
        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            marketId = "6";
        } else if (PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)) {
            marketId = "0";
        } else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            marketId = "10";
        } else if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            marketId = "7";
        } else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            marketId = "8";
        }

        tradeSupported = PbGlobalData.getInstance().isTradeSupport(marketId);

        if (tradeSupported) { // 支持交易功能
            tradeButton.setVisibility(View.GONE);
            tradeButton.setOnClickListener(this);
        } else { // 不支持交易功能
            tradeButton.setVisibility(View.GONE);
        }

        if (fromTrade) {
            tradeButton.setVisibility(View.GONE);
        }
    }

    private void refreshTitleInfo() {
        // Before updateStockData there is no record to show, so the title is left as it is.
        if (stockRecord == null) {
            return;
        }

        updateBigViewText();
    }

    /**
     * Binds the title row and both data pop-ups and the single/double switch icons; the five-day
     * tab is hidden for futures options. The pop-ups start hidden and the title row visible.
     */
    private void initTitleViews() {
        trendTitleLayout = rootView.findViewById(R.id.llayout_big_trend_kline_title);
        trendTitlePop = rootView.findViewById(R.id.llayout_big_trend_title_pop);
        kLineTitlePop = rootView.findViewById(R.id.llayout_big_kline_title_pop);

        if (!PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)){
            rootView.findViewById(R.id.rb_fiveday).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rb_fiveday).setVisibility(View.GONE);
        }

        bigViewNameText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_name);
        bigViewPriceText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_xianjia);
        bigViewChangeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zd);
        bigViewChangePctText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zdf);
        bigViewTimeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_gxsj);
        switchSingleImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_single);
        switchDoubleImage = (ImageView) rootView.findViewById(R.id.iv_landscape_switch_double);
        // Each icon is shown only while its mode is inactive, so a click flips the sub-view state
        // and updateSwitchButtons then swaps the icons.
        switchSingleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQiQuanDetaiLandscapelFragment.class);
                PbContractDetailUtil.closeLandscapeSubView();
                updateSwitchButtons();
                MethodInfo.onClickEventEnd();
            }
        });
        switchDoubleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQiQuanDetaiLandscapelFragment.class);
                PbContractDetailUtil.openLandscapeSubView();
                updateSwitchButtons();
                MethodInfo.onClickEventEnd();
            }
        });
        updateSwitchButtons();

        closeImage = (ImageView) rootView.findViewById(R.id.img_pb_big_view_close);
        closeImage.setOnClickListener(this);

        klineTimeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_shijianzhi);
        klineCloseText = (TextView) rootView.findViewById(R.id.tv_pb_kline_close_price);
        klineChangeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zd);
        klineChangePctText = (TextView) rootView.findViewById(R.id.tv_pb_kline_zdf);
        klineOpenText = (TextView) rootView.findViewById(R.id.tv_pb_kline_kai_zhi);
        klineHighText = (TextView) rootView.findViewById(R.id.tv_pb_kline_gao_zhi);
        klineVolumeText = (TextView) rootView.findViewById(R.id.tv_pb_kline_cjl_zhi);
        klineSettleText = (TextView) rootView.findViewById(R.id.tv_pb_kline_jie_zhi);
        klineLowText = (TextView) rootView.findViewById(R.id.tv_pb_kline_di_zhi);
        klinePosText = (TextView) rootView.findViewById(R.id.tv_pb_kline_ccl_zhi);
        bigViewTimeLabel = (TextView) rootView.findViewById(R.id.tv_pb_big_view_shijianzhi);
        bigViewPriceLabel = (TextView) rootView.findViewById(R.id.tv_pb_big_view_jiage);
        bigViewChangeLabel = (TextView) rootView.findViewById(R.id.tv_pb_big_view_zhangdiezhi);
        bigViewVolumeText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_chengjiao);
        bigViewAvgText = (TextView) rootView.findViewById(R.id.tv_pb_big_view_junjia);

        trendTitleLayout.setVisibility(View.VISIBLE);
        trendTitlePop.setVisibility(View.GONE);
        kLineTitlePop.setVisibility(View.GONE);
    }

    /**
     * Shows the icon for the inactive mode, then lets the current chart relayout: trend charts
     * redraw, K-line charts run processSubViewDisplaySwitch.
     */
    private void updateSwitchButtons() {
        if (PbContractDetailUtil.isLandscapeSubViewShow()) {
            switchDoubleImage.setVisibility(View.GONE);
            switchSingleImage.setVisibility(View.VISIBLE);
        } else {
            switchDoubleImage.setVisibility(View.VISIBLE);
            switchSingleImage.setVisibility(View.GONE);
        }
        if (mTrendLineView != null && PbViewTools.isTrendViewType(viewType)) {
            mTrendLineView.updateAllView();
        } else if (mKLineView != null && PbViewTools.isKLineViewType(viewType)) {
            mKLineView.processSubViewDisplaySwitch();
        }
    }

    /**
     * Fills the title row from the underlying in its K-line view and from the option otherwise.
     * Price, change and percentage all take their colour from the same field id, so the three
     * share one colour.
     */
    private void updateBigViewText() {
        // The underlying may lack a quote record yet; an empty one lets the time formatting below
        // read nUpdateTime without a null dereference.
        if (compareStockRecord.HQRecord == null) {
            compareStockRecord.HQRecord = new PbHQRecord();
        }
        if (viewType == PbViewTools.VIEW_KLINE_BIAODI) {
            bigViewNameText.setText(PbViewTools.getStringByFieldID(compareStockRecord, 22)
                    + "("
                    + PbViewTools.getStringByFieldID(compareStockRecord, 10) + ")");
            bigViewPriceText.setText(PbViewTools.getStringByFieldID(compareStockRecord, 5));
            bigViewPriceText.setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, 5));
            bigViewChangeText.setText(PbViewTools.getStringByFieldID(compareStockRecord, 32));
            bigViewChangeText.setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, 5));

            bigViewChangePctText.setText(PbViewTools.getStringByFieldID(compareStockRecord, 24));
            bigViewChangePctText.setTextColor(PbViewTools.getColorByFieldID(compareStockRecord, 5));

            // Integer division drops the last five digits and splits the rest into hour and
            // minute: 143005000 / 100000 = 1430, shown as 14:30.
            String updateTime = String.format("%s:%02d", compareStockRecord.HQRecord.nUpdateTime / 100000 / 100,
                    compareStockRecord.HQRecord.nUpdateTime / 100000 % 100);
            bigViewTimeText.setText(updateTime);
        } else {
            bigViewNameText.setText(PbViewTools.getStringByFieldID(stockRecord, 22)
                    + "("
                    + PbViewTools.getStringByFieldID(stockRecord, 10) + ")");
            bigViewPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
            bigViewPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            bigViewChangeText.setText(PbViewTools.getStringByFieldID(stockRecord, 32));
            bigViewChangeText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));

            bigViewChangePctText.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
            bigViewChangePctText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));

            String updateTime = String.format("%s:%02d", stockRecord.HQRecord.nUpdateTime / 100000 / 100,
                    stockRecord.HQRecord.nUpdateTime / 100000 % 100);
            bigViewTimeText.setText(updateTime);
        }
    }

    /**
     * Binds the tab group and chart frame, checks the tab matching the starting viewType and
     * places the first chart in the flipper. An unknown viewType falls back to the day trend.
     */
    private void initTrendKlineTabs() {
        mRgTrendKline = (RadioGroup) rootView
                .findViewById(R.id.rg_trend_kline);
        // Each lookup reassigns minuteRadioButton; after these lines it refers to
        // rb_five_minute_kline, the button that later setText calls and the click listener use.
        minuteRadioButton = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
        minuteRadioButton.setVisibility(View.GONE);
        minuteRadioButton = (RadioButton) rootView.findViewById(R.id.rb_minute_kline);
        minuteRadioButton.setVisibility(View.GONE);
        minuteRadioButton = (RadioButton) rootView.findViewById(R.id.rb_five_minute_kline);
        minuteRadioButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.rb_land_biaodi).setVisibility(View.VISIBLE);
        minuteRadioButton.setVisibility(View.GONE);

        kLineFrame = (FrameLayout) rootView.findViewById(R.id.pb_hq_detail_landscape_qq_framelayout);
        // Clickable and long-clickable make the frame consume the whole touch sequence, so onTouch
        // keeps receiving move events after the down event.
        kLineFrame.setOnTouchListener(this);
        kLineFrame.setLongClickable(true);
        kLineFrame.setClickable(true);
        minuteRadioButton.setOnClickListener(this);

        mRgTrendKline.setOnCheckedChangeListener(this);

        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);

        // The second argument of showKLineView is the chart's cycle code; switchViewType uses the
        // same code for each view type.
        switch (viewType) {
            case PbViewTools.VIEW_TRENDLINE:
                showTrendView(!PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag), false);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                showTrendView(false, true);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fiveday)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                showKLineView(stockRecord, 7);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[0]);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                showKLineView(stockRecord, 8);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[1]);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                showKLineView(stockRecord, 4);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[2]);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                showKLineView(stockRecord, 6);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[4]);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                showKLineView(stockRecord, 9);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[5]);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                showKLineView(stockRecord, 11);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[7]);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                showKLineView(stockRecord, 10);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[8]);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                showKLineView(stockRecord, 5);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[6]);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                showKLineView(stockRecord, 12);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
                minuteRadioButton.setText(periodLabels[3]);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                showKLineView(stockRecord, 1);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_ri_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                showKLineView(stockRecord, 2);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_week_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                showKLineView(stockRecord, 3);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_month_kline)).setChecked(true);
                break;
            case PbViewTools.VIEW_KLINE_BIAODI:
                showKLineView(compareStockRecord, 1);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_land_biaodi)).setChecked(true);
                break;
            default:
                viewType = PbViewTools.VIEW_TRENDLINE;
                showTrendView(!PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag), false);
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_fenshi)).setChecked(true);
                break;
        }

    }

    /**
     * 初始化分时或五日图
     *
     * @param mIsFiveDay 显示五日线分时图还是显示一日分时图
     */
    private void showTrendView(boolean isIndex, boolean mIsFiveDay) {
        // Created once and reused for the day and five-day modes; setParams switches between them.
        if (mTrendLineView == null) {
            mTrendLineView = new PbLandScapeTrendLineView(mActivity, true, isIndex);
            mTrendLineView.setOnCallBackListener(this);
            mTrendLineView.setLineTradeSource(this.mLineTradeInjector);
        }
        mTrendLineView.setParams(mIsFiveDay, isIndex);
        mTrendLineView.updateData(stockRecord, compareStockRecord);
        // Used only at start-up; later changes go through switchView, which removes the old child.
        viewFlipper.addView(mTrendLineView);
    }

    /**
     * Start-up counterpart of showTrendView. It clears the shared K-line lists first so bars of
     * another contract are not drawn, and gives the underlying no trade-line source.
     */
    private void showKLineView(PbStockRecord theStock, int period) {
        if (mKLineView == null) {
            mKLineView = new PbLandScapeKLineView(mActivity, true, true);
        }

        clearDetailScreen();
        mKLineView.updateData(theStock);
        mKLineView.SetCycle(period);
        viewFlipper.addView(mKLineView);

        if (viewType != PbViewTools.VIEW_KLINE_BIAODI) {
            mKLineView.setLineTradeSource(this.mLineTradeInjector);
        } else {
            mKLineView.setLineTradeSource(null);
        }
    }

    /**
     * Adds the target, flips to it, then removes the old child at index 0, so the flipper holds
     * one chart. Returns early when the target type is already current, which keeps a chart from
     * being added twice.
     */
    private void switchView(int viewStackType, View targetView) {
        if (viewStackType == viewType)
            return;
        viewFlipper.addView(targetView);
        viewType = viewStackType;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /**
     * Stops any fling, reconfigures the chart for the new type and sends its first request.
     * showWithAnimation means the chart class changes and the flipper must swap children; false
     * keeps the shown chart and only resets its mode and data. The day trend also requests the
     * underlying's trend.
     */
    private void switchViewType(int type, boolean showWithAnimation) {
        stopScrollAnimation();
        switch (type) {
            case PbViewTools.VIEW_TRENDLINE:
                switchTrendView(type, showWithAnimation, !PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag), false, 2);
                requestOptionTrend();
                break;
            case PbViewTools.VIEW_TRENDLINE5:
                switchTrendView(type, showWithAnimation, false, true, 20);
                break;
            case PbViewTools.VIEW_KLINE_DAY:
                switchKLineView(type, showWithAnimation, stockRecord, 1, 3);
                requestKLine(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_WEEK:
                switchKLineView(type, showWithAnimation, stockRecord, 2, 4);
                requestKLine(PbHQDef.HQHD_WEEK);
                break;
            case PbViewTools.VIEW_KLINE_MONTH:
                switchKLineView(type, showWithAnimation, stockRecord, 3, 5);
                requestKLine(PbHQDef.HQHD_MONTH);
                break;
            case PbViewTools.VIEW_KLINE_1M:
                switchKLineView(type, showWithAnimation, stockRecord, 7, 6);
                requestKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_3M:
                switchKLineView(type, showWithAnimation, stockRecord, 8, 7);
                requestKLine(PbHQDef.HQHD_MIN1);
                break;
            case PbViewTools.VIEW_KLINE_5M:
                switchKLineView(type, showWithAnimation, stockRecord, 4, 8);
                requestKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_15M:
                switchKLineView(type, showWithAnimation, stockRecord, 6, 9);
                requestKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_30M:
                switchKLineView(type, showWithAnimation, stockRecord, 9, 10);
                requestKLine(PbHQDef.HQHD_MIN5);
                break;
            case PbViewTools.VIEW_KLINE_60M:
                switchKLineView(type, showWithAnimation, stockRecord, 5, 11);
                requestKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_120M:
                switchKLineView(type, showWithAnimation, stockRecord, 11, 12);
                requestKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_240M:
                switchKLineView(type, showWithAnimation, stockRecord, 10, 13);
                requestKLine(PbHQDef.HQHD_MIN60);
                break;
            case PbViewTools.VIEW_KLINE_BIAODI:
                switchKLineView(type, showWithAnimation, compareStockRecord, 1, 14);
                requestBiaoDiKLine(PbHQDef.HQHD_DAY);
                break;
            case PbViewTools.VIEW_KLINE_10M:
                switchKLineView(type, showWithAnimation, stockRecord, 12, 15);
                requestKLine(PbHQDef.HQHD_MIN5);
                break;
            default:
                break;
        }

    }

    /**
     * Leaves long-press mode and swaps the chart in only when showWithAnimation is set. The last
     * argument then overwrites viewType after switchView stored viewStackType. Trend and ticks are
     * requested for the new mode.
     */
    private void switchTrendView(int viewStackType, boolean showWithAnimation, boolean isIndex, boolean isfiveDay, int type) {
        if (mTrendLineView == null) {
            mTrendLineView = new PbLandScapeTrendLineView(mActivity, true, isIndex);
            mTrendLineView.setOnCallBackListener(this);
            mTrendLineView.setLineTradeSource(this.mLineTradeInjector);
        }
        mTrendLineView.setParams(isfiveDay, isIndex);
        mTrendLineView.updateData(stockRecord, compareStockRecord);
        if (mTrendLineView.isInLongPressMode()) {
            mTrendLineView.exitLongPressMode();
        }
        if (showWithAnimation) {
            updateInfoPanel(false);
            switchView(viewStackType, mTrendLineView);
        }
        viewType = type;
        requestTrend();
        requestTick();
    }

    /**
     * Clears the shared K-line lists, leaves long-press mode, points the chart at the option or
     * the underlying and sets its cycle; the caller sends the request after this returns.
     */
    private void switchKLineView(int viewStackType, boolean showWithAnimation, PbStockRecord theStock, int period, int type) {
        if (mKLineView == null) {
            mKLineView = new PbLandScapeKLineView(mActivity, true, true);
        }

        clearDetailScreen();
        if (this.isInLongPressMode()) {
            exitKLineLongPressMode(null);
        }
        mKLineView.updateData(theStock);
        if (showWithAnimation) {
            updateInfoPanel(false);
            switchView(viewStackType, mKLineView);
        }
        mKLineView.SetCycle(period);
        viewType = type;

        // Trade lines are drawn only on the option's own bars.
        if (viewType != PbViewTools.VIEW_KLINE_BIAODI) {
            mKLineView.setLineTradeSource(this.mLineTradeInjector);
        } else {
            mKLineView.setLineTradeSource(null);
        }
    }

    @Override
    public void requestHqPush() {
        subscribeHq();
    }

    @Override
    public void callbackShowPop(boolean flag) {
        updateInfoPanel(flag);
    }

    @Override
    public void callbackDoubleClick() {
        goBack();
    }

    public void setFromTrade(boolean fromTrade) {
        this.fromTrade = fromTrade;
    }

    /**
     * Asks for up to 300 option bars ending at the oldest bar now shown; does nothing if the chart
     * has no bars. mbKLineRequesting blocks further page requests from scroll and fling until the
     * reply handler clears it.
     */
    private void requestHistoryKLine(int getDataType) {
        PbKLineRecord firstKLine = mKLineView.getFirstKLine();
        if (firstKLine == null) {
            return;
        }

        PbJSONObject jsonData = new PbJSONObject();
        int begin_date = firstKLine.date;
        int begin_min = firstKLine.time;

        int period = mKLineView.GetCycle();

        jsonData.put("5", "0", false);
        jsonData.put("6", "0", false);
        // Cycles 1, 2 and 3 are the day, week and month codes used by switchViewType; the others
        // also send the bar time.
        if (period != 1 && period != 2 && period != 3) {
            jsonData.put("7", PbSTD.IntToString(begin_date), false);
            jsonData.put("8", PbSTD.IntToString(begin_min), false);
        } else {
            // 日、周、月线只带日期
            jsonData.put("7", PbSTD.IntToString(begin_date), false);
        }
        jsonData.put("9", PbSTD.IntToString(300), false);
        jsonData.put("10", "0", false);
        String jsonContent = jsonData.toJSONString();

        try {
            if (moduleObject.mModuleObj != null) {
                mRequestCode[6] = ((PbHQService) moduleObject.mModuleObj)
                        .HQQueryHistory(mOwner, mReceiver,
                                stockRecord.MarketID,
                                stockRecord.ContractID, getDataType, jsonContent);

                mKLineView.mbKLineRequesting = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mKLineView.mbKLineRequesting = false;
        }

    }

    /**
     * Same page request for the underlying; its reply arrives in slot 7.
     */
    private void requestBiaoDiHistoryKLine(int getDataType) {
        PbKLineRecord firstKLine = mKLineView.getFirstKLine();
        if (firstKLine == null) {
            return;
        }
        PbJSONObject jsonData = new PbJSONObject();
        int begin_date = firstKLine.date;
        int begin_min = firstKLine.time;

        int period = mKLineView.GetCycle();

        jsonData.put("5", "0", false);
        jsonData.put("6", "0", false);
        if (period != 1 && period != 2 && period != 3) {
            jsonData.put("7", PbSTD.IntToString(begin_date), false);
            jsonData.put("8", PbSTD.IntToString(begin_min), false);
        } else {
            // 日、周、月线只带日期
            jsonData.put("7", PbSTD.IntToString(begin_date), false);
        }
        jsonData.put("9", PbSTD.IntToString(300), false);
        jsonData.put("10", "0", false);
        String jsonContent = jsonData.toJSONString();

        try {
            if (moduleObject.mModuleObj != null) {
                mRequestCode[7] = ((PbHQService) moduleObject.mModuleObj)
                        .HQQueryHistory(mOwner, mReceiver,
                                compareStockRecord.MarketID,
                                compareStockRecord.ContractID, getDataType,
                                jsonContent);

                mKLineView.mbKLineRequesting = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mKLineView.mbKLineRequesting = false;
        }
    }

    /**
     * First K-line load for the option: no start point, up to 300 bars. Clearing dataLoadFlags
     * makes minute views wait for both this reply and the trend that follows before live pushes
     * touch the bars.
     */
    private void requestKLine(int type) {
        dataLoadFlags = 0;

        PbJSONObject jsonData = new PbJSONObject();
        jsonData.put("5", "0", false);
        jsonData.put("6", "0", false);
        jsonData.put("7", "0", false);
        jsonData.put("8", "0", false);
        jsonData.put("9", PbSTD.IntToString(300), false);
        jsonData.put("10", "0", false);
        String jsonContent = jsonData.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryHistory(mOwner, mReceiver, stockRecord.MarketID,
                            stockRecord.ContractID, type, jsonContent);
        }
    }

    /**
     * Underlying counterpart of requestKLine; it reuses slot 2 so the same reply branch handles
     * it, and it leaves dataLoadFlags unchanged.
     */
    private void requestBiaoDiKLine(int type) {
        PbJSONObject jsonData = new PbJSONObject();
        jsonData.put("5", "0", false);
        jsonData.put("6", "0", false);
        jsonData.put("7", "0", false);
        jsonData.put("8", "0", false);
        jsonData.put("9", PbSTD.IntToString(300), false);
        jsonData.put("10", "0", false);
        String jsonContent = jsonData.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryHistory(mOwner, mReceiver,
                            compareStockRecord.MarketID,
                            compareStockRecord.ContractID, type, jsonContent);
        }
    }

    /**
     * Ticks for the option; the reply replaces dealRecords.
     */
    private void requestTick() {
        PbJSONObject jsonData = new PbJSONObject();
        jsonData.put("4", "-1", false);
        jsonData.put("5", "2000", false);
        jsonData.put("6", "1", false);

        String content = jsonData.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[3] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryTick(mOwner, mReceiver, stockRecord.MarketID,
                            stockRecord.ContractID, content);
        }
    }

    /**
     * Today's trend for the option; its reply is also the second step of each minute K-line load.
     */
    private void requestTrend() {
        PbJSONObject jsonData = new PbJSONObject();
        jsonData.put("4", "0", false);
        jsonData.put("5", "0", false);

        String content = jsonData.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryTrend(mOwner, mReceiver, stockRecord.MarketID,
                            stockRecord.ContractID, content);
        }

    }

    /**
     * Chains the five-day load from the date of the first record in the last day list. No request
     * goes out when there is no day yet or the last day is empty, which ends the chain.
     */
    private void requestTrendHistoryFive() {
        PbJSONObject jsonData = new PbJSONObject();

        boolean bHaveParams = false;
        int size = trendRecordsFive.size();
        if (size > 0) {
            ArrayList<PbTrendRecord> trendRecords = trendRecordsFive.get(size - 1);
            if (trendRecords != null && trendRecords.size() > 0) {
                bHaveParams = true;
                jsonData.put("4", PbSTD.IntToString(trendRecords.get(0).date), false);
                jsonData.put("5", "1", false);
            }
        }

        if (bHaveParams) {
            String content = jsonData.toJSONString();
            if (moduleObject.mModuleObj != null) {
                mRequestCode[5] = ((PbHQService) moduleObject.mModuleObj)
                        .HQQueryTrend(mOwner, mReceiver,
                                stockRecord.MarketID, stockRecord.ContractID,
                                content);
            }
        }
    }

    /**
     * Queries the trend of the contract named by OptionRecord's market and code, the underlying;
     * the slot 4 reply fills trendStockRecords. Records without OptionRecord send nothing.
     */
    private void requestOptionTrend() {
        PbJSONObject jsonData = new PbJSONObject();
        jsonData.put("4", "0", false);
        jsonData.put("5", "0", false);

        String content = jsonData.toJSONString();

        if (moduleObject.mModuleObj != null && stockRecord.OptionRecord != null) {
            mRequestCode[4] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryTrend(mOwner, mReceiver,
                            stockRecord.OptionRecord.StockMarket,
                            stockRecord.OptionRecord.StockCode, content);

        }
    }

    /**
     * Returns the current view type and the indicator-changed flag to the calling activity with
     * result code 1, then finishes it; the flag is cleared once it is in the intent.
     */
    public void goBack() {
        Intent data= new Intent();
        data.putExtra("viewtype",viewType);
        data.putExtra("indicator", boolean_ChangeSxf);
        boolean_ChangeSxf = false;
        mActivity.setResult(1, data);
        mActivity.finish();
    }

    @Override
    public void onClick(View v) {
        // Every path, including the early return below, is bracketed by the enter and end
        // click-tracking calls.
        MethodInfo.onClickEventEnter(v, PbQiQuanDetaiLandscapelFragment.class);
        int id = v.getId();
        if (id == R.id.rb_one_minute_kline) {
            showMorePopWindow(minuteRadioButton);
        } else if (id == R.id.img_pb_big_view_close) {
            goBack();
        } else if (id == R.id.tv_landscape_add_delete_mystock) {
            if (selfStockAdded) {
                delSelfStock();
            } else {
                addSelfStock();
            }
        } else if (id == R.id.tv_landscape_trade) {
            // Visitors without a token are sent to registration instead of trading when this
            // feature's login check applies.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                MethodInfo.onClickEventEnd();
                return;
            }
            PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Finds the self-stock entry by contract code (case-insensitive) and market, first match
     * winning, and deletes it; a non-negative result flips the button back to add.
     */
    private void delSelfStock() {
        int foundIndex = -1;
        int stockCount = PbSelfStockManager.getInstance().getSelfStockNum();
        for (int i = 0; i < stockCount; i++) {
            PbCodeInfo info = PbSelfStockManager.getInstance()
                    .getSelfStockByIndex(i);
            if (info != null
                    && stockRecord.ContractID
                    .equalsIgnoreCase(info.ContractID)
                    && stockRecord.MarketID == info.MarketID) {
                foundIndex = i;
                break;
            }
        }
        PbCodeInfo codeInfo = PbSelfStockManager.getInstance()
                .getSelfStockByIndex(foundIndex);
        int numDeleted = PbSelfStockManager.getInstance().delSelfStock(
                mOwner, mReceiver, "3", codeInfo);
        if (numDeleted >= 0) {// 删除
            selfStockAdded = false;
            addSelfButton
                    .setBackgroundResource(PbContractDetailUtil
                            .getLandscapeAddSelfBtnResId());
            Toast.makeText(mActivity, "该自选已删除！",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds the contract as one entry. Result codes: non-negative added, -1 already present, -2
     * over the limit; other negative values show no message.
     */
    private void addSelfStock() {
        PbCodeInfo codeInfo = new PbCodeInfo(stockRecord.MarketID,
                stockRecord.ContractID, stockRecord.GroupOffset,
                stockRecord.ContractName, stockRecord.GroupFlag);
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>(1);
        codeInfos.add(codeInfo);
        int addResult = PbSelfStockManager.getInstance().addSelfStock(
                mOwner, mReceiver, "3", codeInfos);
        if (addResult >= 0) {// 添加成功
            selfStockAdded = true;
            addSelfButton
                    .setBackgroundResource(PbContractDetailUtil
                            .getLandscapeDeleteSelfBtnResId());
            Toast.makeText(mActivity, "已添加到自选！",
                    Toast.LENGTH_LONG).show();
        } else if (addResult == -1) {// 已存在
            Toast.makeText(mActivity, "自选已存在！",
                    Toast.LENGTH_LONG).show();
        } else if (addResult == -2) {// 自选超过限制
            Toast.makeText(mActivity,
                    "自选超过最大限制！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inflates the layout and wires the handler, then initialises in a fixed order: fields before
     * the injector and sub-views, because clearDetailScreen uses globalData and the charts take
     * the injector. stockRecord must already be set.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_hq_detail_fragment_landscape_qiquan,
                null);
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;
        mBaseHandler = handler;

        if (!PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag) && !PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            detailMode = 4;
        } else {
            detailMode = 3;
        }

        initThemeColors();
        initFields();

        initLineTradeInjector();

        initSubViews();
        refreshTitleInfo();
        return rootView;
    }

    /**
     * Applies theme colours by layout id and colour key; the tab buttons share one colour state
     * list.
     */
    private void initThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_hq_detail_landscape_title, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_name, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_gxsj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_big_view_shijianzhi, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_zf, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_cj, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_trend_average, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_pb_kline_shijianzhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_close, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_open, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_high, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_cj, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_clear, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_low, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kline_cc, "c_1_6");

        ColorStateList colorList = PbThemeManager.getInstance().createColorStateList();

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_hq_detail_bottom, "c_3_1");
        ((RadioButton) rootView.findViewById(R.id.rb_fenshi)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_fiveday)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_ri_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_minute_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_five_minute_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_one_minute_kline)).setTextColor(colorList);
        ((RadioButton) rootView.findViewById(R.id.rb_land_biaodi)).setTextColor(colorList);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_1, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_2, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_3, "c_3_2");
    }

    /**
     * Reloads only when visible; a hidden fragment reloads from onHiddenChanged instead. The
     * injector callback redraws the chart once trade lines have been fetched.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateView();
            if (mLineTradeInjector != null) {
                mLineTradeInjector.getUntriggered(
                        value -> { refreshCurrentView(); }
                );
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    @Override
    public void getDataAndDrawCallBack(int direct) {

    }

    @Override
    public int hasTrendDataCallBack(int direct) {
        return 0;
    }

    @Override
    public void pinchGestureCallBack(int direct, Boolean tend) {

    }

    /**
     * Result 200 for request 100 marks indicators as changed for goBack and reloads them in K-line
     * views.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 200 && requestCode == 100) {
            boolean_ChangeSxf = true;
            if (PbViewTools.isKLineViewType(viewType) && mKLineView != null) {
                mKLineView.updateKLineIndexs();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * K-line views track the touch mode here and then pass the event to the gesture detector for
     * taps, scrolls, flings and long press. Trend charts receive the whole event and their answer
     * is returned, so the detector is not fed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (PbViewTools.isKLineViewType(viewType)) {
            mKLineView.setKLineTop(kLineFrame.getTop());

            // ACTION_MASK drops the pointer index so second-finger down and up events match their
            // constants.
            int action =
                    event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                // Lifting one finger of a pinch ends the zoom.
                case MotionEvent.ACTION_POINTER_UP:
                    if (touchMode == MODE_TWO) {
                        touchMode = MODE_ZERO;
                        mKLineView.onZoomStop();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (!isInLongPressMode()) { // 不处于长按模式时才处理单指事件
                        touchMode = MODE_ONE;
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (isInLongPressMode()) { // 长按模式下不处理双指缩放
                        break;
                    }
                    touchMode = MODE_TWO;
                    startDistance = this.calcTwoFingerDistance(event);

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pinch scale is the growth of the finger gap since the second finger touched:
                    // a gap going from 200 to 260 px passes 60.
                    if (touchMode == MODE_TWO) {
                        float distance = this.calcTwoFingerDistance(event);
                        mKLineView.onScaleLine(distance - startDistance);
                    } else {
                        // Outside a pinch a move drags the crosshair only when the pop-up is
                        // active; otherwise the title row is restored.
                        mKLineView.setKLineTop(kLineFrame.getTop());
                        if (mKLineView.mPopinfoFlag) {
                            mKLineView.onMoveLine(event);
                            updateInfoPanel(true);
                        } else {
                            updateInfoPanel(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (PbViewTools.isTrendViewType(viewType)) {
            mTrendLineView.setTrendLineTop(kLineFrame.getTop());
            return mTrendLineView.onTouchEx(v, event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Distance between the first two pointers, e.g. offsets of 30 and 40 give 50; an
     * IllegalArgumentException from the pointer lookups yields 0.
     */
    private float calcTwoFingerDistance(MotionEvent event) {
        float distance;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            distance = 0.0F;
        }
        return distance;
    }

    /**
     * Maps fling velocity to a scroll distance of opposite sign. At 10000 or more the distance is
     * v / -8; below that it grows with the square root: 2500 gives 2500 * 2 / -8 = -625 and -2500
     * gives 625. Both forms meet at 10000, giving -1250.
     */
    private float calcFlingDistance(float v) {
        float acc = 1.0f;
        float a = Math.abs(v);
        if (a >= 10000) {
            acc = 1.0f;
        } else if (v > 0) {
            acc = (float) Math.pow(Math.abs(v / 10000), -0.5);
        } else {
            acc = (float) Math.pow(Math.abs(v / 10000), -0.5);
        }
        return (v * acc) / (-8);
    }

    /**
     * Keeps the last day bar in step with live quotes; a quote with neither last nor open price is
     * ignored. Same trade date as the last bar: volume, amount, open interest, close and any
     * non-zero high and low are overwritten with the day totals. Earlier date: ignored. Later
     * date: a new bar is appended, dropping the oldest when 1200 are held.
     */
    public void setOptionDataForKLine(PbStockRecord rt,
                                      boolean bPropertyValid, ArrayList<PbKLineRecord> klines) {
        if (bPropertyValid) {
            if (rt == null) {
                return;
            }
            if (rt.HQRecord == null) {
                rt.HQRecord = new PbHQRecord();
            }
            if (rt.HQRecord.nLastPrice == 0 && rt.HQRecord.nOpenPrice == 0) {
                return;
            }
            int nKLineNum = klines.size();
            if (nKLineNum != 0
                    && rt.HQRecord.nTradeDate <= klines.get(nKLineNum - 1).date) {
                if (rt.HQRecord.nTradeDate == klines.get(nKLineNum - 1).date) {
                    PbKLineRecord record = klines.get(nKLineNum - 1);
                    record.volume = (long) rt.HQRecord.volume;
                    record.amount = (long) rt.HQRecord.amount;
                    record.ccl = rt.HQRecord.dOpenInterest;
                    if (rt.HQRecord.nHighPrice != 0) {
                        record.high = rt.HQRecord.nHighPrice;
                    }
                    if (rt.HQRecord.nLowPrice != 0) {
                        record.low = rt.HQRecord.nLowPrice;
                    }
                    record.close = rt.HQRecord.nLastPrice;
                }
                return;
            }
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                klines.remove(0);
            }

            PbKLineRecord record = new PbKLineRecord();
            record.date = rt.HQRecord.nTradeDate;
            record.volume = (long) rt.HQRecord.volume;
            record.amount = (long) rt.HQRecord.amount;
            record.high = rt.HQRecord.nHighPrice;
            record.low = rt.HQRecord.nLowPrice;
            record.open = rt.HQRecord.nOpenPrice;
            record.close = rt.HQRecord.nLastPrice;
            record.ccl = rt.HQRecord.dOpenInterest;
            klines.add(record);
        }
    }

    private void buildWeekKLines() {

        int nKLineNum = kLineRecords.size();
        PbKLineRecord tempKline = null;
        weekKLineRecords.clear();
        for (int i = 0; i < nKLineNum; i++) {
            PbKLineRecord dayKLine = kLineRecords.get(i);
            if (i == 0 && nKLineNum == 1200) {
                // 数据已满时跳过不完整的第一周
                PbKLineRecord dayKLineNext = kLineRecords.get(i + 1);
                while (PbKDateTools.same_week(dayKLine.date, dayKLineNext.date)
                        && i < nKLineNum - 1) {
                    dayKLine = kLineRecords.get(i);
                    dayKLineNext = kLineRecords.get(i + 1);
                    i = i + 1;
                }
                dayKLine = dayKLineNext;
            }
            if (tempKline == null
                    || !PbKDateTools.same_week(dayKLine.date,
                    tempKline.date)) {
                tempKline = new PbKLineRecord();
                tempKline.open = dayKLine.open;
                tempKline.date = dayKLine.date;
                tempKline.high = dayKLine.high;
                tempKline.low = dayKLine.low;
                tempKline.close = dayKLine.close;
                tempKline.volume = dayKLine.volume;
                tempKline.amount = dayKLine.amount;
            }
            if (PbKDateTools.lon_weekday(dayKLine.date) == 5) { // 最后一天
                if (PbKDateTools.lon_weekday(tempKline.date) == 5) {
                    tempKline.open = dayKLine.open;
                    tempKline.date = dayKLine.date;
                    tempKline.high = dayKLine.high;
                    tempKline.low = dayKLine.low;
                    tempKline.volume = dayKLine.volume;
                    tempKline.amount = dayKLine.amount;
                    tempKline.close = dayKLine.close;
                    weekKLineRecords.add(tempKline);
                } else {
                    tempKline.volume += dayKLine.volume;
                    tempKline.amount += dayKLine.amount;
                    tempKline.date = dayKLine.date;
                    tempKline.close = dayKLine.close;
                    if (tempKline.high < dayKLine.high)
                        tempKline.high = dayKLine.high;
                    if (tempKline.low > dayKLine.low)
                        tempKline.low = dayKLine.low;
                    // 插入
                    weekKLineRecords.add(tempKline);
                }
            } else {
                if (i != 0) {
                    PbKLineRecord kLineLastDay = kLineRecords.get(i - 1);
                    if (PbKDateTools.same_week(dayKLine.date,
                            kLineLastDay.date)) {
                        tempKline.volume += dayKLine.volume;
                        tempKline.amount += dayKLine.amount;
                    }
                }
                if (tempKline.high < dayKLine.high)
                    tempKline.high = dayKLine.high;
                if (tempKline.low > dayKLine.low)
                    tempKline.low = dayKLine.low;
                if (i < nKLineNum - 1) {
                    PbKLineRecord kLineNextDay = kLineRecords.get(i + 1);
                    if (!PbKDateTools.same_week(dayKLine.date,
                            kLineNextDay.date)) {
                        tempKline.date = dayKLine.date;
                        tempKline.close = dayKLine.close;
                        weekKLineRecords.add(tempKline);
                    }
                } else {
                    tempKline.date = dayKLine.date;
                    tempKline.close = dayKLine.close;
                    weekKLineRecords.add(tempKline);
                }
            }
        }
    }

    /**
     * Week version: a quote in the last bar's week and not before its date updates that bar and
     * moves its date forward. Quotes dated before the last bar are ignored. A quote in a later
     * week starts a new bar seeded from its day totals, under the same 1200 cap.
     */
    public void setOptionDataForWeekKLine(PbStockRecord
                                                  rt,
                                          boolean bPropertyValid,
                                          ArrayList<PbKLineRecord>
                                                  weekkline
    ) {
        if (bPropertyValid) {
            if (rt == null || rt.HQRecord.nLastPrice == 0 && rt.HQRecord.nOpenPrice == 0) {
                return;
            }
            int nKLineNum = weekkline.size();
            if (nKLineNum != 0
                    && (rt.HQRecord.nTradeDate <= weekkline
                    .get(nKLineNum - 1).date
                    || PbKDateTools.same_week(
                    rt.HQRecord.nTradeDate,
                    weekkline.get(nKLineNum - 1).date))
                    ) {
                if (rt.HQRecord.nTradeDate >= weekkline
                        .get(nKLineNum - 1).date
                        && PbKDateTools.same_week(
                        rt.HQRecord.nTradeDate,
                        weekkline.get(nKLineNum - 1).date)) {
                    PbKLineRecord record = weekkline
                            .get(nKLineNum - 1);

                    // Volume and amount add the last tick, while open interest takes the day's
                    // running total.
                    if (rt.HQRecord.bPriceOrVolumeUpdated) {
                        record.volume += (long) rt.HQRecord.currentCJ;
                        record.amount += (long) (rt.HQRecord.currentCJAveragePrice * rt.HQRecord.currentCJ);
                        // Clearing the flag means one push adds its last trade only once, even if
                        // the record is applied again.
                        rt.HQRecord.bPriceOrVolumeUpdated = false;
                    }
                    record.ccl = rt.HQRecord.dOpenInterest;

                    if (record.high < rt.HQRecord.nHighPrice) {
                        record.high = rt.HQRecord.nHighPrice;
                    }

                    // Zero lows are skipped so a quote without a low yet cannot pull the bar down
                    // to 0.
                    if (record.low > rt.HQRecord.nLowPrice
                            && rt.HQRecord.nLowPrice > 0) {
                        record.low = rt.HQRecord.nLowPrice;
                    }

                    record.close = rt.HQRecord.nLastPrice;
                    record.date = rt.HQRecord.nTradeDate;
                }
                return;
            }
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                weekkline.remove(0);
            }

            PbKLineRecord record = new PbKLineRecord();
            record.date = rt.HQRecord.nTradeDate;
            record.volume = (long) rt.HQRecord.volume;
            record.amount = (long) rt.HQRecord.amount;
            record.high = rt.HQRecord.nHighPrice;
            record.low = rt.HQRecord.nLowPrice;
            record.open = rt.HQRecord.nOpenPrice;
            record.close = rt.HQRecord.nLastPrice;
            record.ccl = rt.HQRecord.dOpenInterest;
            weekkline.add(record);
        }
    }

    private void buildMonthKLines() {

        int nKLineNum = kLineRecords.size();
        PbKLineRecord tempKline = null;
        monthKLineRecords.clear();
        for (int i = 0; i < nKLineNum; i++) {
            PbKLineRecord dayKLine = kLineRecords.get(i);
            if (i == 0 && nKLineNum == 1200) {
                // 数据已满时跳过不完整的第一个月
                PbKLineRecord dayKLineNext = kLineRecords.get(i + 1);
                while (PbKDateTools.same_month(dayKLine.date, dayKLineNext.date)
                        && i < nKLineNum - 1) {
                    dayKLine = kLineRecords.get(i);
                    dayKLineNext = kLineRecords.get(i + 1);
                    i = i + 1;
                }
                dayKLine = dayKLineNext;
            }
            if (tempKline == null
                    || !PbKDateTools.same_month(dayKLine.date,
                    tempKline.date)) {
                tempKline = new PbKLineRecord();
                tempKline.open = dayKLine.open;
                tempKline.date = dayKLine.date;
                tempKline.high = dayKLine.high;
                tempKline.low = dayKLine.low;
                tempKline.close = dayKLine.close;
                tempKline.volume = dayKLine.volume;
                tempKline.amount = dayKLine.amount;
            }
            int date = dayKLine.date;
            int month = PbKDateTools.getMM(date);
            if (PbKDateTools.getDD(date) == PbKDateTools.lastday_of_month(date)) { // 月末
                if (tempKline.date == dayKLine.date) {
                    monthKLineRecords.add(tempKline);
                } else {
                    tempKline.volume += dayKLine.volume;
                    tempKline.amount += dayKLine.amount;
                    tempKline.date = dayKLine.date;
                    tempKline.close = dayKLine.close;
                    if (tempKline.high < dayKLine.high)
                        tempKline.high = dayKLine.high;
                    if (tempKline.low > dayKLine.low)
                        tempKline.low = dayKLine.low;
                    monthKLineRecords.add(tempKline);
                }
            } else {
                if (i != 0 && PbKDateTools.getMM(kLineRecords.get(i - 1).date) == month) {
                    tempKline.volume += dayKLine.volume;
                    tempKline.amount += dayKLine.amount;
                }
                if (tempKline.high < dayKLine.high)
                    tempKline.high = dayKLine.high;
                if (tempKline.low > dayKLine.low)
                    tempKline.low = dayKLine.low;
                if (i < nKLineNum - 1) {
                    if (PbKDateTools.getMM(kLineRecords.get(i + 1).date) != month) {
                        tempKline.date = dayKLine.date;
                        tempKline.close = dayKLine.close;
                        monthKLineRecords.add(tempKline);
                    } else {
                        tempKline.volume += dayKLine.volume;
                        tempKline.amount += dayKLine.amount;
                    }
                } else {
                    tempKline.date = dayKLine.date;
                    tempKline.close = dayKLine.close;
                    monthKLineRecords.add(tempKline);
                }
            }
        }
    }

    /**
     * Same as the week version, grouped by calendar month through same_month.
     */
    public void setOptionDataForMonthKLine(PbStockRecord
                                                   rt,
                                           boolean bPropertyValid,
                                           ArrayList<PbKLineRecord>
                                                   monthkline
    ) {
        if (bPropertyValid) {
            if (rt == null || rt.HQRecord.nLastPrice == 0 && rt.HQRecord.nOpenPrice == 0) {
                return;
            }
            int nKLineNum = monthkline.size();
            if (nKLineNum != 0
                    && (rt.HQRecord.nTradeDate <= monthkline
                    .get(nKLineNum - 1).date
                    || PbKDateTools.same_month(
                    rt.HQRecord.nTradeDate,
                    monthkline.get(nKLineNum - 1).date))
                    ) {
                if (rt.HQRecord.nTradeDate >= monthkline
                        .get(nKLineNum - 1).date
                        && PbKDateTools.same_month(
                        rt.HQRecord.nTradeDate,
                        monthkline.get(nKLineNum - 1).date)) {
                    PbKLineRecord record = monthkline
                            .get(nKLineNum - 1);
                    if (rt.HQRecord.bPriceOrVolumeUpdated) {
                        record.volume += (long) rt.HQRecord.currentCJ;
                        record.amount += (long) (rt.HQRecord.currentCJAveragePrice * rt.HQRecord.currentCJ);
                        rt.HQRecord.bPriceOrVolumeUpdated = false;
                    }
                    record.ccl = rt.HQRecord.dOpenInterest;

                    if (record.high < rt.HQRecord.nHighPrice) {
                        record.high = rt.HQRecord.nHighPrice;
                    }

                    if (record.low > rt.HQRecord.nLowPrice
                            && rt.HQRecord.nLowPrice > 0) {
                        record.low = rt.HQRecord.nLowPrice;
                    }

                    record.close = rt.HQRecord.nLastPrice;
                    record.date = rt.HQRecord.nTradeDate;
                }
                return;
            }
            if (nKLineNum >= 1200) {
                PbLog.e("nKLineNum > MAX_KLINE_NUM");
                monthkline.remove(0);
            }

            PbKLineRecord record = new PbKLineRecord();
            record.date = rt.HQRecord.nTradeDate;
            record.volume = (long) rt.HQRecord.volume;
            record.amount = (long) rt.HQRecord.amount;
            record.high = rt.HQRecord.nHighPrice;
            record.low = rt.HQRecord.nLowPrice;
            record.open = rt.HQRecord.nOpenPrice;
            record.close = rt.HQRecord.nLastPrice;
            record.ccl = rt.HQRecord.dOpenInterest;
            monthkline.add(record);
        }
    }

    /**
     * Applies a push to the stepped minute bars. A quote is used only when its update flag is set
     * and it falls in trading time. The update time becomes a bucket index compared with
     * kLineCount: the current bucket grows the last bar, an earlier one is ignored, a later one
     * appends bars.
     */
    public void setOptionDataForMinKLine(PbStockRecord
                                                 rt,
                                         boolean bPropertyValid,
                                         ArrayList<PbKLineRecord>
                                                 minkline
    ) {
        if (bPropertyValid) {
            if (rt == null || rt.HQRecord.nLastPrice == 0 && rt.HQRecord.nOpenPrice == 0) {
                return;
            }
            if (rt.HQRecord == null || !rt.HQRecord.bPriceOrVolumeUpdated)
                return;
            // Cleared here so the same quote applied twice adds its last trade only once.
            rt.HQRecord.bPriceOrVolumeUpdated = false;

            if (!PbKDateTools.IsInTradeTime(rt.HQRecord.nUpdateTime / 100000, rt)) {
                return;
            }

            // nUpdateTime / 1000 drops the last three digits before TimeToPoint turns the time
            // into a point count, which the bucket formulas below treat as minutes.
            int nUpdatePoint = PbKDateTools.TimeToPoint(rt.HQRecord.nUpdateTime / 1000, rt);

            int nKLineNum = minkline.size();
            int kLineViewCycle = getKLineViewCycle();
            int m_nKLineStepMinute = 3;
            int nPoint;
            // Bucket index is ceil(point / step) - 1, so a point on the boundary belongs to the
            // bucket it closes. Step 3: point 6 gives 2+0-1 = 1, and point 7 gives 2+1-1 = 2. The
            // cycle codes are the K-line view's: 8 is 3 min, 12 is 10, 6 is 15, 9 is 30, 11 is 120
            // and 10 is 240.
            if (kLineViewCycle == 8) {
                nPoint = (nUpdatePoint / 3) + ((nUpdatePoint % 3 == 0) ? 0 : 1) - 1;
            } else if (getKLineViewCycle() == 12) {
                nPoint = (nUpdatePoint / 10) + ((nUpdatePoint % 10 == 0) ? 0 : 1) - 1;
                m_nKLineStepMinute = 10;
            } else if (getKLineViewCycle() == 6) {
                nPoint = (nUpdatePoint / 15) + ((nUpdatePoint % 15 == 0) ? 0 : 1) - 1;
                m_nKLineStepMinute = 15;
            } else if (getKLineViewCycle() == 9) {
                nPoint = (nUpdatePoint / 30) + ((nUpdatePoint % 30 == 0) ? 0 : 1) - 1;
                m_nKLineStepMinute = 30;
            } else if (getKLineViewCycle() == 10) {
                nPoint = (nUpdatePoint / 240) + ((nUpdatePoint % 240 == 0) ? 0 : 1) - 1;
                m_nKLineStepMinute = 240;
            } else if (getKLineViewCycle() == 11) {
                nPoint = (nUpdatePoint / 120) + ((nUpdatePoint % 120 == 0) ? 0 : 1) - 1;
                m_nKLineStepMinute = 120;
            } else {
                // Other cycles put every quote in bucket 0.
                nPoint = 0;
            }
            // nPoint below kLineCount - 1 is an old bucket and changes nothing; equal means the
            // current bar grows: volume adds the last trade, amount adds its average price times
            // quantity, high and low stretch to the last price, and close and open interest follow
            // it.
            if (nPoint <= kLineCount - 1 && nKLineNum > 0) {
                if (nPoint == kLineCount - 1 && nKLineNum > 0) {
                    PbKLineRecord record = minkline
                            .get(nKLineNum - 1);
                    record.volume += (long) rt.HQRecord.currentCJ;
                    record.amount += (long) (rt.HQRecord.currentCJAveragePrice * rt.HQRecord.currentCJ);

                    if (record.high < rt.HQRecord.nLastPrice) {
                        record.high = rt.HQRecord.nLastPrice;
                    }
                    if (record.low > rt.HQRecord.nLastPrice) {
                        record.low = rt.HQRecord.nLastPrice;
                    }
                    record.close = rt.HQRecord.nLastPrice;

                    record.ccl = rt.HQRecord.dOpenInterest;
                }

            } else {
                // Later bucket: empty buckets in between become flat zero-volume bars at the
                // previous bar's open, then the quote opens a bar at nPoint. Example: kLineCount 4
                // and nPoint 6 add fillers for buckets 4 and 5 and a real bar for 6, leaving
                // kLineCount at 7. Each bar is stamped with its bucket's end time.
                for (int i = kLineCount; i <= nPoint; i++) {
                    if (i == nPoint) {
                        PbKLineRecord record = new PbKLineRecord();
                        record.date = rt.HQRecord.nUpdateDate;
                        record.volume = (long) rt.HQRecord.currentCJ;
                        record.amount = (long) (rt.HQRecord.currentCJAveragePrice * rt.HQRecord.currentCJ);
                        record.high = rt.HQRecord.nLastPrice;
                        record.low = rt.HQRecord.nLastPrice;
                        record.open = rt.HQRecord.nLastPrice;
                        record.close = rt.HQRecord.nLastPrice;
                        record.time = PbKDateTools.PointToTime((nPoint + 1) * m_nKLineStepMinute, rt) * 100;

                        record.ccl = rt.HQRecord.dOpenInterest;

                        // The cap keeps the list at 1200 by removing the oldest bar before each
                        // add.
                        if (minkline.size() >= 1200) {
                            minkline.remove(0);
                        }

                        minkline.add(record);
                        kLineCount++;
                    } else if (minkline.size() > 0) {
                        // 中间没有成交的周期用上一根的开盘价补齐
                        PbKLineRecord record = new PbKLineRecord();
                        record.date = minkline.get(minkline
                                .size() - 1).date;
                        record.volume = 0L;
                        record.amount = 0L;
                        record.high = minkline.get(minkline
                                .size() - 1).open;
                        record.low = minkline.get(minkline
                                .size() - 1).open;
                        record.open = minkline.get(minkline
                                .size() - 1).open;
                        record.close = minkline.get(minkline
                                .size() - 1).open;
                        record.time = PbKDateTools.PointToTime((i + 1) * m_nKLineStepMinute, rt) * 100;

                        record.ccl = minkline.get(minkline
                                .size() - 1).ccl;

                        if (minkline.size() >= 1200) {
                            minkline.remove(0);
                        }
                        minkline.add(record);
                        kLineCount++;
                    }
                }
            }
        }
    }

    /**
     * Same push logic for the 1, 5 and 60 minute views, whose bars live in kLineRecords. Cycle 7
     * uses one-minute buckets, so point 30 is bucket 29; cycle 4 uses five minutes; cycle 5 keeps
     * the default step of 60.
     */
    public void setOptionDataFor1MinKLine(PbStockRecord
                                                  rt,
                                          boolean bPropertyValid,
                                          ArrayList<PbKLineRecord>
                                                  minkline
    ) {
        if (bPropertyValid) {
            if (rt == null || rt.HQRecord.nLastPrice == 0 && rt.HQRecord.nOpenPrice == 0) {
                return;
            }
            if (rt.HQRecord == null || !rt.HQRecord.bPriceOrVolumeUpdated)
                return;
            rt.HQRecord.bPriceOrVolumeUpdated = false;

            if (!PbKDateTools.IsInTradeTime(rt.HQRecord.nUpdateTime / 100000, rt)) {
                return;
            }

            int nUpdatePoint = PbKDateTools.TimeToPoint(rt.HQRecord.nUpdateTime / 1000, rt);

            int nKLineNum = minkline.size();
            int kLineViewCycle = getKLineViewCycle();
            int m_nKLineStepMinute = 60;
            int nPoint;
            if (kLineViewCycle == 7) {
                nPoint = (nUpdatePoint / 1) - 1;
                m_nKLineStepMinute = 1;
            } else if (getKLineViewCycle() == 4) {
                nPoint = (nUpdatePoint / 5) + ((nUpdatePoint % 5 == 0) ? 0 : 1) - 1;
                m_nKLineStepMinute = 5;
            } else if (getKLineViewCycle() == 5) {
                nPoint = (nUpdatePoint / 60) + ((nUpdatePoint % 60 == 0) ? 0 : 1) - 1;
            } else {
                // Any other cycle puts quotes in bucket 0 with a one-minute step.
                nPoint = 0;
                m_nKLineStepMinute = 1;
            }
            if (nPoint <= kLineCount - 1 && nKLineNum > 0) {
                if (nPoint == kLineCount - 1 && nKLineNum > 0) {
                    PbKLineRecord record = minkline
                            .get(nKLineNum - 1);
                    record.volume += (long) rt.HQRecord.currentCJ;
                    record.amount += (long) (rt.HQRecord.currentCJAveragePrice * rt.HQRecord.currentCJ);

                    if (record.high < rt.HQRecord.nLastPrice) {
                        record.high = rt.HQRecord.nLastPrice;
                    }
                    if (record.low > rt.HQRecord.nLastPrice) {
                        record.low = rt.HQRecord.nLastPrice;
                    }
                    record.close = rt.HQRecord.nLastPrice;

                    record.ccl = rt.HQRecord.dOpenInterest;
                }

            } else {
                for (int i = kLineCount; i <= nPoint; i++) {
                    if (i == nPoint) {
                        PbKLineRecord record = new PbKLineRecord();
                        record.date = rt.HQRecord.nUpdateDate;
                        record.volume = (long) rt.HQRecord.currentCJ;
                        record.amount = (long) (rt.HQRecord.currentCJAveragePrice * rt.HQRecord.currentCJ);
                        record.high = rt.HQRecord.nLastPrice;
                        record.low = rt.HQRecord.nLastPrice;
                        record.open = rt.HQRecord.nLastPrice;
                        record.close = rt.HQRecord.nLastPrice;
                        record.time = PbKDateTools.PointToTime((nPoint + 1) * m_nKLineStepMinute, rt) * 100;

                        record.ccl = rt.HQRecord.dOpenInterest;

                        if (minkline.size() >= 1200) {
                            minkline.remove(0);
                        }

                        minkline.add(record);
                        kLineCount++;
                    } else if (minkline.size() > 0) {
                        // 中间没有成交的周期用上一根的开盘价补齐
                        PbKLineRecord record = new PbKLineRecord();
                        record.date = minkline.get(minkline
                                .size() - 1).date;
                        record.volume = 0L;
                        record.amount = 0L;
                        record.high = minkline.get(minkline
                                .size() - 1).open;
                        record.low = minkline.get(minkline
                                .size() - 1).open;
                        record.open = minkline.get(minkline
                                .size() - 1).open;
                        record.close = minkline.get(minkline
                                .size() - 1).open;
                        record.time = PbKDateTools.PointToTime((i + 1) * m_nKLineStepMinute, rt) * 100;

                        record.ccl = minkline.get(minkline
                                .size() - 1).ccl;

                        if (minkline.size() >= 1200) {
                            minkline.remove(0);
                        }
                        minkline.add(record);
                        kLineCount++;
                    }
                }
            }
        }
    }

    /**
     * Gesture handling for K-line views; onTouch does not feed it from trend charts. Paging to
     * older bars starts when the chart sits at its first bar and no page request is pending.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // A fling covering 100 px or less horizontally does nothing.
            boolean isMoreThan = (Math.abs(e1.getRawX() - e2.getRawX()) > 100.0F);

            float dx = e1.getRawX() - e2.getRawX();
            float dis = calcFlingDistance(velocityX);
            PbLog.d("onflingscroll", "velocityX:" + velocityX + " scrollX:"
                    + dx + " toDistance:" + dis);
            if (!isMoreThan) {
                return false;
            }
            if (!isInLongPressMode()) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    mKLineView.setKLineTop(kLineFrame.getTop());
                    // At the first bar a fling asks for an older page instead of scrolling;
                    // otherwise it starts the inertia animation with the distance from
                    // calcFlingDistance.
                    if (mKLineView.mbKLineInFirst
                            && !mKLineView.mbKLineRequesting) {
                        switch (viewType) {
                            case PbViewTools.VIEW_KLINE_DAY:
                                requestHistoryKLine(PbHQDef.HQHD_DAY);
                                break;
                            case PbViewTools.VIEW_KLINE_WEEK:
                                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                                break;
                            case PbViewTools.VIEW_KLINE_MONTH:
                                requestHistoryKLine(PbHQDef.HQHD_MONTH);
                                break;
                            case PbViewTools.VIEW_KLINE_1M:
                            case PbViewTools.VIEW_KLINE_3M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                                break;
                            case PbViewTools.VIEW_KLINE_5M:
                            case PbViewTools.VIEW_KLINE_15M:
                            case PbViewTools.VIEW_KLINE_30M:
                            case PbViewTools.VIEW_KLINE_10M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                                break;
                            case PbViewTools.VIEW_KLINE_60M:
                            case PbViewTools.VIEW_KLINE_120M:
                            case PbViewTools.VIEW_KLINE_240M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                                break;
                            default:
                                break;
                        }
                    } else {
                        startScrollAnimation((int) e2.getY(), (int) dis, 0);
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long press enters crosshair mode in K-line views only; trend charts handle their own
            // long press.
            if (!isInLongPressMode()) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    enterKLineLongPressMode(e);
                }
            }
        }

        /**
         * With the crosshair pop-up active, a horizontal drag moves the crosshair and the event is
         * consumed; otherwise the drag pages history at the first bar or scrolls the bars, and the
         * title pop-up follows the pop-up flag.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (!isInLongPressMode()) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    mKLineView.setKLineTop(kLineFrame.getTop());
                    if (mKLineView.mPopinfoFlag) {
                        if (distanceX > 0 || distanceX < 0) {
                            mKLineView.onMoveLine(e2);
                        }
                        return true;
                    }
                    if (mKLineView.mbKLineInFirst
                            && !mKLineView.mbKLineRequesting) {
                        switch (viewType) {
                            case PbViewTools.VIEW_KLINE_DAY:
                                requestHistoryKLine(PbHQDef.HQHD_DAY);
                                break;
                            case PbViewTools.VIEW_KLINE_WEEK:
                                requestHistoryKLine(PbHQDef.HQHD_WEEK);
                                break;
                            case PbViewTools.VIEW_KLINE_MONTH:
                                requestHistoryKLine(PbHQDef.HQHD_MONTH);
                                break;
                            case PbViewTools.VIEW_KLINE_1M:
                            case PbViewTools.VIEW_KLINE_3M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN1);
                                break;
                            case PbViewTools.VIEW_KLINE_5M:
                            case PbViewTools.VIEW_KLINE_15M:
                            case PbViewTools.VIEW_KLINE_30M:
                            case PbViewTools.VIEW_KLINE_10M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN5);
                                break;
                            case PbViewTools.VIEW_KLINE_60M:
                            case PbViewTools.VIEW_KLINE_120M:
                            case PbViewTools.VIEW_KLINE_240M:
                                requestHistoryKLine(PbHQDef.HQHD_MIN60);
                                break;
                            case PbViewTools.VIEW_KLINE_BIAODI:
                                requestBiaoDiHistoryKLine(PbHQDef.HQHD_DAY);
                                break;
                            default:
                                break;
                        }
                    } else {
                        mKLineView.onScrollLine(e2.getY(), distanceX, distanceY);
                    }
                    if (mKLineView.mPopinfoFlag) {
                        updateInfoPanel(true);
                    } else {
                        updateInfoPanel(false);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed tap in long-press mode with the pop-up showing leaves that mode; any
            // other tap goes to the chart, which may show or hide its crosshair.
            if (PbViewTools.isKLineViewType(viewType)) {
                if (isInLongPressMode() && mKLineView.mPopinfoFlag) {
                    return exitKLineLongPressMode(e);
                }
                mKLineView.setKLineTop(kLineFrame.getTop());
                mKLineView.onTouchLine(e);
                if (mKLineView.mPopinfoFlag) {
                    updateInfoPanel(true);
                } else {
                    updateInfoPanel(false);
                }
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap leaves the screen.
            goBack();
            return super.onDoubleTap(e);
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
     * Shows the data pop-up for the selected point in place of the title row, or restores the
     * title row when show is false. Trend charts use the trend selection; K-line charts use the
     * selected bar and the one before it for comparison. An out-of-range selection returns with
     * the title row already hidden and the pop-ups unchanged.
     */
    private void updateInfoPanel(boolean show) {
        if (show) {
            trendTitleLayout.setVisibility(View.GONE);
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                ArrayList<PbTrendRecord> trendArray = mTrendLineView
                        .getCurrentTrendArray();
                if (trendArray == null) {
                    return;
                }
                int selectIndex = mTrendLineView.getCurrentSelectIndex();
                if (selectIndex < 0 || selectIndex >= trendArray.size()) {
                    return;
                }

                PbTrendRecord record = trendArray.get(selectIndex);

                // Colours and the percentage change below are measured against this base price for
                // the record.
                int nBasePrice = PbDataTools.getLastBasePriceForTrend(stockRecord, record);

                String priceStr = PbViewTools.getStringByPrice(record.now,
                        stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                bigViewPriceLabel.setTextColor(PbViewTools.getColor(
                        record.now, nBasePrice));
                bigViewPriceLabel.setText(priceStr);

                // A missing average (0 or less) is filled in on the record itself: at index 0 with
                // the price; later, with the nearest earlier positive average, or with the price
                // if every earlier one is missing.
                if (trendArray.get(0).average <= 0 && selectIndex == 0) {
                    record.average = record.now;
                }

                if (record.average <= 0 && selectIndex > 0) {
                    for (int a = selectIndex - 1; a >= 0; a--) {
                        if (trendArray.get(a).average > 0) {
                            record.average = trendArray.get(a).average;
                            break;
                        }
                        if (a == 0 && trendArray.get(0).average <= 0) {
                            record.average = record.now;
                        }
                    }
                }

                String priceAverageStr = PbViewTools.getStringByPrice(
                        record.average, stockRecord.HQRecord.nLastPrice,
                        stockRecord.PriceDecimal, stockRecord.PriceRate);
                bigViewAvgText.setTextColor(PbViewTools.getColor(
                        record.average, nBasePrice));
                bigViewAvgText.setText(priceAverageStr);

                String changeStr = PbViewTools.getZDF(record.now - nBasePrice,
                        nBasePrice, 1, true, true);
                if (record.now - nBasePrice > 0) { // 上涨时加正号
                    changeStr = "+" + changeStr;
                }
                bigViewChangeLabel.setTextColor(PbViewTools.getColor(
                        record.now, nBasePrice));
                bigViewChangeLabel.setText(changeStr);

                String volumeStr = PbViewTools.getStringByVolume((long) record.volume,
                        stockRecord.MarketID,
                        stockRecord.VolUnit,
                        6,
                        false,
                        false);

                bigViewVolumeText
                        .setTextColor(PbThemeManager.getInstance()
                                .getGeneralTextColor());
                bigViewVolumeText.setText(volumeStr);

                // Only the last four characters of the formatted date are kept in front of the
                // time.
                String dateStr = PbSTD.getDateSringyyyymmdd(record.date);
                String yearInformation;
                if (dateStr.length() >= 4) {
                    yearInformation = dateStr.substring(dateStr.length() - 4,
                            dateStr.length());
                } else {
                    yearInformation = dateStr;
                }

                String timeStr = PbSTD.getTimeSringhhmm(record.time);
                bigViewTimeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                bigViewTimeLabel.setText(yearInformation + " " + timeStr);

                kLineTitlePop.setVisibility(View.GONE);
                trendTitlePop.setVisibility(View.VISIBLE);
            } else {
                ArrayList<PbKLineRecord> klineArray = mKLineView.getKLineData();
                int iCurrentSelect = mKLineView.getCurrentSelectIndex();
                if (klineArray == null) {
                    return;
                }

                if (iCurrentSelect < 0 || iCurrentSelect >= klineArray.size()) {
                    return;
                }
                PbKLineRecord record = klineArray.get(iCurrentSelect);
                if (record == null) {
                    return;
                }

                // The first bar is compared with itself.
                PbKLineRecord lastKline;
                if (iCurrentSelect > 0) {
                    lastKline = klineArray.get(iCurrentSelect - 1);
                } else {
                    lastKline = record;
                }
                // nLastPrice here is the comparison price for colours and change, not the quote's
                // last price.
                int nLastPrice = PbViewTools.getCustomZDComparePriceForKLine(stockRecord, lastKline, record);

                // 设置K线数据图的开盘数据
                String open = PbViewTools.getStringByPrice(record.open,
                        stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                klineOpenText.setTextColor(PbViewTools.getColor(record.open,
                        nLastPrice));
                klineOpenText.setText(open);

                // 设置K线数据图的最高数据
                String high = PbViewTools.getStringByPrice(record.high,
                        stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                klineHighText.setTextColor(PbViewTools.getColor(record.high,
                        nLastPrice));
                klineHighText.setText(high);

                // 设置K线数据图的成交量
                String volume = PbViewTools.getStringByVolume(record.volume,
                        stockRecord.MarketID,
                        stockRecord.VolUnit,
                        6,
                        false,
                        false);
                klineVolumeText
                        .setTextColor(PbThemeManager.getInstance()
                                .getGeneralTextColor());
                klineVolumeText.setText(volume);

                // 设置K线数据图的昨结数据
                String clearprice = PbViewTools.getStringByPrice(
                        record.clearPrice, stockRecord.HQRecord.nLastPrice,
                        stockRecord.PriceDecimal, stockRecord.PriceRate);
                klineSettleText.setTextColor(PbViewTools.getColor(
                        record.clearPrice, nLastPrice));
                klineSettleText.setText(clearprice);

                // 设置K线数据图的最低数据
                String low = PbViewTools.getStringByPrice(record.low,
                        stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                klineLowText.setTextColor(PbViewTools.getColor(record.low,
                        nLastPrice));
                klineLowText.setText(low);

                // 设置K线数据图的持仓数据
                String ccl = PbViewTools.getStringByVolume((long) record.ccl,
                        stockRecord.MarketID,
                        stockRecord.VolUnit,
                        6,
                        false,
                        false);
                klinePosText.setTextColor(PbThemeManager.getInstance()
                        .getGeneralTextColor());
                klinePosText.setText(ccl);

                String changeStr;
                // For the day cycle's newest bar, change and percentage come from the live quote
                // fields rather than from bar arithmetic.
                if (mKLineView.GetCycle() == 1
                        && iCurrentSelect == klineArray.size() - 1) {
                    changeStr = PbViewTools.getStringByFieldID(stockRecord, 32);
                } else {
                    // Otherwise the change is close minus the comparison price, e.g. 1050 - 1000 =
                    // 50, with a plus sign added for rises.
                    changeStr = PbViewTools.getStringByPrice(record.close
                                    - nLastPrice, stockRecord.HQRecord.nLastPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate);
                    if ((record.close - nLastPrice) > 0) {
                        changeStr = "+" + changeStr;
                    }
                }
                klineChangeText.setTextColor(PbViewTools.getColor(record.close,
                        nLastPrice));
                klineChangeText.setText(changeStr);

                String changePctStr;
                if (mKLineView.GetCycle() == 1
                        && iCurrentSelect == klineArray.size() - 1) {
                    changePctStr = PbViewTools.getStringByFieldID(stockRecord, 24);
                } else {
                    changePctStr = PbViewTools.getZDF(
                            record.close - nLastPrice, nLastPrice, 1, true, true);
                    if ((record.close - nLastPrice) > 0) {
                        changePctStr = "+" + changePctStr;
                    }
                }
                klineChangePctText.setTextColor(PbViewTools.getColor(record.close,
                        nLastPrice));
                klineChangePctText.setText(changePctStr);

                String closeStr = PbViewTools.getStringByPrice(record.close,
                        stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal,
                        stockRecord.PriceRate);
                klineCloseText.setTextColor(PbViewTools.getColor(record.close,
                        nLastPrice));
                klineCloseText.setText(closeStr);

                String timeStr;
                // Day, week and month show the date only; intraday bars also show the time, stored
                // with two extra trailing digits and so divided by 100.
                if (mKLineView.GetCycle() == 1
                        || mKLineView.GetCycle() == 2
                        || mKLineView.GetCycle() == 3) {
                    timeStr = PbSTD.getDateSringyyyymmdd(klineArray.get(
                            iCurrentSelect).date);
                } else {
                    String dateStr = PbSTD.getDateSringyyyymmdd(klineArray.get(
                            iCurrentSelect).date);
                    String yearInformation;
                    if (dateStr.length() >= 4) {
                        yearInformation = dateStr.substring(
                                dateStr.length() - 4, dateStr.length());
                    } else {
                        yearInformation = dateStr;
                    }
                    String theTime = PbSTD.getTimeSringhhmm(klineArray.get(
                            iCurrentSelect).time / 100);
                    timeStr = yearInformation + " " + theTime;
                }

                klineTimeText.setText(timeStr);

                kLineTitlePop.setVisibility(View.VISIBLE);
                trendTitlePop.setVisibility(View.GONE);
            }
        } else {
            trendTitleLayout.setVisibility(View.VISIBLE);
            kLineTitlePop.setVisibility(View.GONE);
            trendTitlePop.setVisibility(View.GONE);
        }
    }

    protected boolean isInLongPressMode() {
        // Long-press state lives in touchMode, so onTouch's down and pinch handling also depend on
        // it.
        return touchMode == MODE_THREE;
    }

    /**
     * Enters crosshair mode at the press point and shows the pop-up; onTouch then ignores new
     * single-finger and pinch starts.
     */
    protected void enterKLineLongPressMode(MotionEvent event) {
        touchMode = MODE_THREE;
        mKLineView.setKLineTop(kLineFrame.getTop());
        mKLineView.onLongPressLine(event);
        updateInfoPanel(true);
    }

    /**
     * Hides the chart's crosshair and the pop-up and resets the touch mode; returns true so the
     * tap counts as consumed.
     */
    protected boolean exitKLineLongPressMode(MotionEvent event) {
        mKLineView.DismissTitle(true);
        updateInfoPanel(false);
        touchMode = MODE_ZERO;
        return true;
    }

    /**
     * Cancels a running fling animation and then pauses the calling thread for 100 ms; nothing
     * happens when none is running.
     */
    protected void stopScrollAnimation() {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Animates an integer from 0 to toDistance over 4/3 ms per pixel with deceleration, so 625
     * runs for 833 ms. The chart scrolls only in steps larger than 100, each measured from the
     * last value applied, so a final remainder of 100 or less is not applied.
     */
    protected void startScrollAnimation(final int startY, final int toDistance, final int startX) {
        stopScrollAnimation();

        this.scrollAnimator = ValueAnimator.ofInt(0, toDistance);
        scrollAnimator.setDuration(4 * Math.abs(toDistance) / 3);
        scrollAnimator.setStartDelay(0);
        scrollAnimator.setRepeatCount(0);
        scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        final int[] curDistance = {0};
        scrollAnimator.addUpdateListener(animation -> {
            int value = (Integer) (animation.getAnimatedValue());
            int delta = value - curDistance[0];
            if (Math.abs(delta) > 100) {
                curDistance[0] = value;
                mKLineView.onScrollLine(startY, delta, 0);
            }
        });
        scrollAnimator.start();
    }

    /**
     * Adds a pushed underlying quote to trendStockRecords keyed by hour and minute (update time /
     * 100000). A quote in the last record's minute adds its last-trade volume and replaces time
     * and price; a later minute appends, up to about 1500 records; an earlier minute is ignored.
     */
    public void setStockDataForTLine(PbStockRecord hqdata,
                                      boolean bPropertyValid
    ) {
        if (bPropertyValid) {
            PbTrendRecord trendRecord = new PbTrendRecord();
            trendRecord.time = hqdata.HQRecord.nUpdateTime / 100000;
            trendRecord.volume = hqdata.HQRecord.currentCJ;
            trendRecord.now = hqdata.HQRecord.nLastPrice;

            int nStockTrendCount = trendStockRecords.size();
            if (nStockTrendCount == 0
                    || trendRecord.time >= trendStockRecords
                    .get(trendStockRecords.size() - 1).time) {
                if (nStockTrendCount != 0
                        && trendRecord.time <= trendStockRecords
                        .get(trendStockRecords.size() - 1).time) {
                    PbTrendRecord lastTrendRecord = trendStockRecords
                            .get(trendStockRecords.size() - 1);
                    lastTrendRecord.volume += trendRecord.volume;
                    lastTrendRecord.time = trendRecord.time;
                    lastTrendRecord.now = trendRecord.now;
                } else {
                    if (nStockTrendCount > 1500)
                        return;
                    trendStockRecords.add(trendRecord);
                }
            }
        }
    }

    /**
     * Option version that also carries date, open interest and average price. Index markets take
     * the pushed average; otherwise it is amount times PriceRate over volume and Multiplier, e.g.
     * 500000 * 100 / 50 / 10 = 100000. When that gives 0, the last record's average is used, or
     * the price while fewer than two records exist.
     */
    public void setOptionDataForTLine(PbStockRecord hqdata,
                                      boolean bPropertyValid
    ) {
        if (bPropertyValid) {
            PbTrendRecord trendRecord = new PbTrendRecord();
            trendRecord.time = hqdata.HQRecord.nUpdateTime / 100000;
            trendRecord.volume = hqdata.HQRecord.currentCJ;
            trendRecord.now = hqdata.HQRecord.nLastPrice;
            trendRecord.date = hqdata.HQRecord.nTradeDate;
            trendRecord.ccl = hqdata.HQRecord.dOpenInterest;
            if (PbDataTools.isStockIndex(hqdata.MarketID, hqdata.GroupFlag)){
                trendRecord.average = hqdata.HQRecord.nAveragePrice;
            } else {
                int avgtmp = 0;
                if (hqdata.HQRecord.volume != 0 && stockRecord.Multiplier != 0) {
                    avgtmp = (int) ((hqdata.HQRecord.amount * stockRecord.PriceRate) / hqdata.HQRecord.volume
                            / stockRecord.Multiplier);
                }
                if(avgtmp == 0) {
                    if(landTrendRecords.size() <= 1) {
                        // 均价无效且之前的分时记录不足时，均价取当前价格
                        trendRecord.average = trendRecord.now;
                    } else {
                        // 否则为上一分时线均价记录
                        trendRecord.average = landTrendRecords.get(landTrendRecords.size() - 1).average;
                    }
                } else{
                    trendRecord.average = avgtmp;
                }
            }

            // Same minute: volume adds, and time, price and open interest follow; the existing
            // record keeps its average.
            int nLandTrendCount = landTrendRecords.size();
            if (nLandTrendCount == 0
                    || trendRecord.time >= landTrendRecords
                    .get(landTrendRecords.size() - 1).time) {
                if (nLandTrendCount != 0
                        && trendRecord.time <= landTrendRecords
                        .get(landTrendRecords.size() - 1).time) {
                    PbTrendRecord lastTrendRecord = landTrendRecords
                            .get(landTrendRecords.size() - 1);
                    lastTrendRecord.volume += trendRecord.volume;
                    lastTrendRecord.time = trendRecord.time;
                    lastTrendRecord.now = trendRecord.now;
                    lastTrendRecord.ccl = trendRecord.ccl;
                } else {
                    if (nLandTrendCount > 1500)
                        return;
                    landTrendRecords.add(trendRecord);
                }
            }
        }
    }

    /**
     * Builds a tick from stockRecord, which the push handler has just copied from hqdata, plus
     * hqdata's trade direction. It is kept only if later than the newest tick and of positive
     * volume; at 12 ticks the oldest is removed first, so the list stays at 12.
     */
    public void setOptionDataForTDetail(PbStockRecord hqdata,
                                        boolean bPropertyValid
    ) {
        if (bPropertyValid) {
            PbDealRecord dealRecord = new PbDealRecord();
            // Dividing by 1000 rather than 100000 keeps the seconds, so two ticks in the same
            // minute still differ.
            dealRecord.time = stockRecord.HQRecord.nUpdateTime / 1000;
            dealRecord.volume = stockRecord.HQRecord.currentCJ;

            int nDealCount = dealRecords.size();
            if ((nDealCount == 0 || dealRecord.time > dealRecords
                    .get(nDealCount - 1).time)
                    && dealRecord.volume > 0) {
                dealRecord.now = stockRecord.HQRecord.nLastPrice;
                dealRecord.inoutflag = (byte) hqdata.HQRecord.nTradeDirect;
                if (nDealCount >= 12) {
                    dealRecords.remove(0);
                }
                dealRecords.add(dealRecord);
            }
        }
    }

    /**
     * Builds a new period popup anchored at the given view on each call; choosing an entry reaches
     * popWindowCallback.
     */
    private void showMorePopWindow(View view) {
        // 自定义弹框上的事件
        morePopWindow = new PbMoreKLinePopWindow(mActivity, view, true);
        popAdapter = new PbKLinePopWindowAdapter(mActivity, periodLabels);
        morePopWindow.setContent(popAdapter);
        morePopWindow.setPopWindowCallback(popWindowCallback);
    }

    /**
     * Each tab resets the minute button's label, switches with animation only when crossing
     * between the trend and K-line charts, then refreshes the title, which shows the underlying
     * only in its K-line view.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_fenshi) {
            minuteRadioButton.setText("分钟");
            if (viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_TRENDLINE, false);
            } else {
                switchViewType(PbViewTools.VIEW_TRENDLINE, true);
            }

            updateBigViewText();
        } else if (checkedId == R.id.rb_fiveday) {
            minuteRadioButton.setText("分钟");
            if (viewType == PbViewTools.VIEW_TRENDLINE) {
                switchViewType(PbViewTools.VIEW_TRENDLINE5, false);
            } else {
                switchViewType(PbViewTools.VIEW_TRENDLINE5, true);
            }

            updateBigViewText();
        } else if (checkedId == R.id.rb_ri_kline) {
            minuteRadioButton.setText("分钟");
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_DAY, true);
            } else {
                switchViewType(PbViewTools.VIEW_KLINE_DAY, false);
            }

            updateBigViewText();
        } else if (checkedId == R.id.rb_week_kline) {
            minuteRadioButton.setText("分钟");
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_WEEK, true);
            } else {
                switchViewType(PbViewTools.VIEW_KLINE_WEEK, false);
            }

            updateBigViewText();
        } else if (checkedId == R.id.rb_month_kline) {
            minuteRadioButton.setText("分钟");
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_MONTH, true);
            } else {
                switchViewType(PbViewTools.VIEW_KLINE_MONTH, false);
            }

            updateBigViewText();
        } else if (checkedId == R.id.rb_land_biaodi) {
            minuteRadioButton.setText("分钟");
            if (viewType == PbViewTools.VIEW_TRENDLINE || viewType == PbViewTools.VIEW_TRENDLINE5) {
                switchViewType(PbViewTools.VIEW_KLINE_BIAODI, true);
            } else {
                switchViewType(PbViewTools.VIEW_KLINE_BIAODI, false);
            }

            updateBigViewText();
        }
    }

    /**
     * K线视图当前周期，无K线视图时返回1
     *
     * @return 周期
     */
    public int getKLineViewCycle() {
        if (mKLineView != null) {
            return mKLineView.GetCycle();
        } else {
            return 1;
        }
    }

    public boolean getKLineViewPopFlag() {
        // False when no K-line chart exists yet.
        if (mKLineView != null) {
            return mKLineView.mPopinfoFlag;
        } else {
            return false;
        }
    }

    /**
     * Resets the shared day, minute, month and week K-line lists held by PbGlobalData and redraws
     * the K-line chart so no bars of the previous type remain on screen.
     */
    public void clearDetailScreen() {
        if (viewType != PbViewTools.VIEW_TRENDLINE || viewType != PbViewTools.VIEW_TRENDLINE5) {
            globalData.resetLandKLineDataArray();
            globalData.resetLandKLineMinArray();
            globalData.resetLandKLineMonthArray();
            globalData.resetLandKLineWeekArray();
            if (mKLineView != null) {
                mKLineView.updateAllData(false);
            }
        }
    }

    public void resetKLineParam() {
        if (mKLineView != null) {
            mKLineView.resetKLineParam();
        }
    }

    /**
     * Number of step buckets up to and including the bar's end time, counted the same way as the
     * realtime updates.
     */
    private int countBucketsUpTo(PbKLineRecord kline, int stepMinute) {
        int point = PbKDateTools.TimeToPoint(kline.time, stockRecord);
        // Example: step 5 and point 12 give 2 + 1 = 3 buckets.
        return (point / stepMinute) + ((point % stepMinute == 0) ? 0 : 1);
    }

    /**
     * Turns today's trend minutes into 1-minute bars appended to kLineRecords. If the history
     * already reaches the trend start, nothing is added and kLineCount is taken from the last
     * history bar so live updates continue from it. Otherwise each minute after the pre-open
     * record becomes a bar; minutes without a positive low are skipped, and at most 1200 bars are
     * kept.
     */
    private void buildMinuteKLines() {
        int cnt = trendRecordsFull.size();
        if (cnt > 0) {
            // 检查最后一根是否已存在
            int maxCount = kLineRecords.size();
            if (maxCount > 0){
                PbTrendRecord firstTrend = trendRecordsFull.get(0);
                PbKLineRecord lastKline = kLineRecords.get(maxCount - 1);
                kLineCount = countBucketsUpTo(lastKline, 1);
                if (lastKline.date > firstTrend.date){
                    return;
                }
                // Bar times carry two more digits than trend times, hence the * 100 in the
                // comparison.
                if ((lastKline.date == firstTrend.date) && (lastKline.time >= firstTrend.time * 100)){
                    return;
                }
            }

            kLineCount = 0;
            // 第一个为开盘前数据，故从第二个开始
            for (int i = 1; i < cnt; i++) {
                PbTrendRecord trd = trendRecordsFull.get(i);
                PbKLineRecord kline = new PbKLineRecord();
                kline.open = trd.open;
                kline.date = trd.date;
                kline.time = trd.time * 100;
                kline.high = trd.high;
                kline.low = trd.low;
                kline.close = trd.now;
                kline.ccl = trd.ccl;
                kline.volume = (long) trd.volume;
                kline.amount = (long) trd.amount;
                if (kline.low <= 0) {
                    continue;
                }
                if (kLineRecords.size() >= 1200) {
                    kLineRecords.remove(0);
                }

                kLineRecords.add(kline);
                kLineCount++;
            }
        }
    }

    /**
     * Groups trend minutes from index 1 into 5-minute bars. Example: 13 records give 12 minutes,
     * full bars from indices 1-5 and 6-10, and a partial bar from 11-12 stamped with the third
     * bucket's end time. Open is the first minute's, close the last positive price, high the
     * maximum, low the smallest positive low, and volume and amount are summed.
     */
    private void build5MinKLines() {
        int cnt = trendRecordsFull.size(); // k线每5分钟一根，则分时分成5组
        if (cnt > 0) {
            // 检查最后一根是否已存在
            int maxCount = kLineRecords.size();
            if (maxCount > 0){
                PbTrendRecord firstTrend = trendRecordsFull.get(0);
                PbKLineRecord lastKline = kLineRecords.get(maxCount - 1);
                kLineCount = countBucketsUpTo(lastKline, 5);
                if (lastKline.date > firstTrend.date){
                    return;
                }
                if ((lastKline.date == firstTrend.date) && (lastKline.time >= firstTrend.time * 100)){
                    return;
                }
            }

            kLineCount = 0;
            int cnt60 = (cnt - 1) / 5; // 第一个为开盘前数据，故-1
            int cnt60x = (cnt - 1) % 5;
            for (int i = 0; i < cnt60; i++) {
                PbKLineRecord kline60 = new PbKLineRecord();
                kline60.open = trendRecordsFull.get(5 * i + 1).open; // 开盘价为分钟走势的第一根开盘价，第一个为开盘
                // 前数据，故从第二个开始
                kline60.date = trendRecordsFull.get(5 * i + 5).date; // 日期
                kline60.time = trendRecordsFull.get(5 * i + 5).time * 100; // 时间
                kline60.high = trendRecordsFull.get(5 * i + 1).high; // 最高价
                kline60.close = trendRecordsFull.get(5 * i + 1).now; // 收盘价
                kline60.ccl = trendRecordsFull.get(5 * i + 1).ccl;
                kline60.volume = (long) trendRecordsFull.get(5 * i + 1).volume; // 成交量
                kline60.amount = (long) trendRecordsFull.get(5 * i + 1).amount; // 成交总额
                kline60.low = trendRecordsFull.get(5 * i + 1).low; // 最低价

                for (int j = 1; j < 5; j++) {
                    if (trendRecordsFull.get(5 * i + 1 + j).now > 0) {
                        kline60.close = trendRecordsFull.get(5 * i + 1 + j).now; // 收盘价
                    }
                    if (trendRecordsFull.get(5 * i + 1 + j).ccl > 0) {
                        kline60.ccl = trendRecordsFull.get(5 * i + 1 + j).ccl; // 持仓量
                    }
                    kline60.volume += (long) trendRecordsFull.get(5 * i + 1 + j).volume; // 成交量
                    kline60.amount += (long) trendRecordsFull.get(5 * i + 1 + j).amount; // 成交总额
                    kline60.high = Math.max(kline60.high, trendRecordsFull.get(5 * i + 1
                            + j).high); // 最高价
                    if (trendRecordsFull.get(5 * i + 1 + j).low > 0) {
                        if (kline60.low == 0) {
                            kline60.low = trendRecordsFull.get(5 * i + 1
                                    + j).low; // 最低价
                        } else {
                            kline60.low = Math.min(kline60.low,
                                    trendRecordsFull.get(5 * i + 1
                                            + j).low);
                        }
                    }
                }
                // A bar with no positive low is dropped and kLineCount is not advanced for it.
                if (kline60.low <= 0) {
                    continue;
                }
                if (kLineRecords.size() >= 1200) {
                    kLineRecords.remove(0);
                }

                kLineRecords.add(kline60);
                kLineCount++;
            }

            // No leftover minutes means no partial bar.
            if (cnt60x <= 0) {
                return;
            }
            PbKLineRecord kline60 = new PbKLineRecord();
            kline60.open = trendRecordsFull.get(cnt60 * 5 + 1).open; // 开盘价为分钟走势的第一根开盘价，第一个为开盘
            // 前数据，故从第二个开始
            kline60.date = trendRecordsFull.get(cnt - 1).date; // 日期
            // The partial bar is stamped with the end time of its bucket, not with the last minute
            // received.
            if (stockRecord != null) {
                kline60.time = PbKDateTools
                        .PointToTime((cnt60 + 1) * 5, stockRecord) * 100; // 时间
            } else {
                kline60.time = trendRecordsFull.get(cnt - 1).time * 100; // 时间
            }
            kline60.close = trendRecordsFull.get(cnt60 * 5 + 1).now; // 收盘价
            kline60.ccl = trendRecordsFull.get(cnt60 * 5 + 1).ccl; // 持仓量
            kline60.high = trendRecordsFull.get(cnt60 * 5 + 1).high; // 最高价
            kline60.low = trendRecordsFull.get(cnt60 * 5 + 1).low > 0 ? trendRecordsFull
                    .get(cnt60 * 5 + 1).low : 0; // 最低价
            kline60.volume = (long) trendRecordsFull.get(cnt60 * 5 + 1).volume; // 成交量
            kline60.amount = (long) trendRecordsFull.get(cnt60 * 5 + 1).amount; // 成交总额

            for (int j = 1; j < cnt60x; j++) {
                if (trendRecordsFull.get(cnt60 * 5 + 1 + j).now > 0) {
                    kline60.close = trendRecordsFull.get(cnt60 * 5 + 1 + j).now; // 收盘价
                }
                if (trendRecordsFull.get(cnt60 * 5 + 1 + j).ccl > 0) {
                    kline60.ccl = trendRecordsFull.get(cnt60 * 5 + 1 + j).ccl; // 持仓量
                }
                kline60.high = Math.max(kline60.high, trendRecordsFull.get(cnt60
                        * 5 + 1 + j).high); // 最高价
                if (kline60.low == 0) {
                    kline60.low = trendRecordsFull.get(cnt60 * 5 + 1
                            + j).low; // 最低价
                } else {
                    kline60.low = Math.min(kline60.low, trendRecordsFull
                            .get(cnt60 * 5 + 1 + j).low);
                }
                kline60.volume = (long) (kline60.volume + trendRecordsFull
                        .get(cnt60 * 5 + 1 + j).volume); // 成交量
                kline60.amount = (long) (kline60.amount + trendRecordsFull
                        .get(cnt60 * 5 + 1 + j).amount); // 成交总额
            }
            if (kline60.low <= 0) {
                return;
            }
            if (kLineRecords.size() >= 1200) {
                kLineRecords.remove(0);
            }

            kLineRecords.add(kline60);
            kLineCount++;
        }
    }

    /**
     * Same grouping with 60-minute bars: 91 records give one full bar from indices 1-60 and a
     * partial bar from indices 61-90.
     */
    private void buildHourKLines() {
        int cnt = trendRecordsFull.size();
        if (cnt > 0) {
            // 检查最后一根是否已存在
            int maxCount = kLineRecords.size();
            if (maxCount > 0){
                PbTrendRecord firstTrend = trendRecordsFull.get(0);
                PbKLineRecord lastKline = kLineRecords.get(maxCount - 1);
                kLineCount = countBucketsUpTo(lastKline, 60);
                if (lastKline.date > firstTrend.date){
                    return;
                }
                if ((lastKline.date == firstTrend.date) && (lastKline.time >= firstTrend.time * 100)){
                    return;
                }
            }

            int cnt60 = (cnt - 1) / 60; // 第一个为开盘前数据，故-1
            int cnt60x = (cnt - 1) % 60;

            kLineCount = 0;
            for (int i = 0; i < cnt60; i++) {

                PbKLineRecord kline60 = new PbKLineRecord();
                kline60.open = trendRecordsFull.get(60 * i + 1).open; // 开盘价为分钟走势的第一根开盘价，第一个为开盘
                // 前数据，故从第二个开始
                kline60.date = trendRecordsFull.get(60 * i + 60).date; // 日期
                kline60.time = trendRecordsFull.get(60 * i + 60).time * 100; // 时间
                kline60.high = trendRecordsFull.get(60 * i + 1).high; // 最高价
                kline60.close = trendRecordsFull.get(60 * i + 1).now; // 收盘价
                kline60.ccl = trendRecordsFull.get(60 * i + 1).ccl;
                kline60.volume = (long) trendRecordsFull.get(60 * i + 1).volume; // 成交量
                kline60.amount = (long) trendRecordsFull.get(60 * i + 1).amount; // 成交总额
                kline60.low = trendRecordsFull.get(60 * i + 1).low; // 最低价

                for (int j = 1; j < 60; j++) {
                    if (trendRecordsFull.get(60 * i + 1 + j).now > 0) {
                        kline60.close = trendRecordsFull.get(60 * i + 1 + j).now; // 收盘价
                    }
                    if (trendRecordsFull.get(60 * i + 1 + j).ccl > 0) {
                        kline60.ccl = trendRecordsFull.get(60 * i + 1 + j).ccl; // 持仓量
                    }
                    kline60.volume += (long) trendRecordsFull.get(60 * i + 1 + j).volume; // 成交量
                    kline60.amount += (long) trendRecordsFull.get(60 * i + 1 + j).amount; // 成交总额
                    kline60.high = Math.max(kline60.high, trendRecordsFull.get(60 * i + 1
                            + j).high); // 最高价
                    if (trendRecordsFull.get(60 * i + 1 + j).low > 0) {
                        if (kline60.low == 0) {
                            kline60.low = trendRecordsFull.get(60 * i + 1
                                    + j).low; // 最低价
                        } else {
                            kline60.low = Math.min(kline60.low,
                                    trendRecordsFull.get(60 * i + 1
                                            + j).low);
                        }
                    }
                }
                if (kline60.low <= 0) {
                    continue;
                }
                if (kLineRecords.size() >= 1200) {
                    kLineRecords.remove(0);
                }

                kLineRecords.add(kline60);
                kLineCount++;
            }

            if (cnt60x <= 0) {
                return;
            }
            PbKLineRecord kline60 = new PbKLineRecord();
            kline60.open = trendRecordsFull.get(cnt60 * 60 + 1).open;
            kline60.date = trendRecordsFull.get(cnt - 1).date; // 日期
            if (stockRecord != null) {
                kline60.time = PbKDateTools
                        .PointToTime((cnt60 + 1) * 60, stockRecord) * 100; // 时间
            } else {
                kline60.time = trendRecordsFull.get(cnt - 1).time * 100; // 时间
            }
            kline60.close = trendRecordsFull.get(cnt60 * 60 + 1).now; // 收盘价
            kline60.ccl = trendRecordsFull.get(cnt60 * 60 + 1).ccl; // 持仓量
            kline60.high = trendRecordsFull.get(cnt60 * 60 + 1).high; // 最高价
            kline60.low = trendRecordsFull.get(cnt60 * 60 + 1).low > 0 ? trendRecordsFull
                    .get(cnt60 * 60 + 1).low : 0; // 最低价
            kline60.volume = (long) trendRecordsFull.get(cnt60 * 60 + 1).volume; // 成交量
            kline60.amount = (long) trendRecordsFull.get(cnt60 * 60 + 1).amount; // 成交总额

            for (int j = 1; j < cnt60x; j++) {
                if (trendRecordsFull.get(cnt60 * 60 + 1 + j).now > 0) {
                    kline60.close = trendRecordsFull.get(cnt60 * 60 + 1 + j).now; // 收盘价
                }
                if (trendRecordsFull.get(cnt60 * 60 + 1 + j).ccl > 0) {
                    kline60.ccl = trendRecordsFull.get(cnt60 * 60 + 1 + j).ccl; // 持仓量
                }
                kline60.high = Math.max(kline60.high, trendRecordsFull.get(cnt60
                        * 60 + 1 + j).high); // 最高价
                if (kline60.low == 0) {
                    kline60.low = trendRecordsFull.get(cnt60 * 60 + 1
                            + j).low; // 最低价
                } else {
                    kline60.low = Math.min(kline60.low, trendRecordsFull
                            .get(cnt60 * 60 + 1 + j).low);
                }
                kline60.volume = (long) (kline60.volume + trendRecordsFull
                        .get(cnt60 * 60 + 1 + j).volume);
                kline60.amount = (long) (kline60.amount + trendRecordsFull
                        .get(cnt60 * 60 + 1 + j).amount);
            }
            if (kline60.low <= 0) {
                return;
            }
            if (kLineRecords.size() >= 1200) {
                kLineRecords.remove(0);
            }

            kLineRecords.add(kline60);
            kLineCount++;
        }
    }

    /**
     * Builds today's bars for a stepped view into tempMinKLineRecords, cleared first, with the
     * grouping of build5MinKLines and stepMinute minutes per bar; kLineCount counts the bars kept.
     * It does not look at the history; buildDayKLinesByTradeDay decides whether these bars are
     * appended.
     */
    private void buildKLinesByStep(int stepMinute) {
        int cnt = trendRecordsFull.size();
        tempMinKLineRecords.clear();
        if (cnt > 0) {
            int cnt60 = (cnt - 1) / stepMinute; // 第一个为开盘前数据，故-1
            int cnt60x = (cnt - 1) % stepMinute;
            kLineCount = 0;
            for (int i = 0; i < cnt60; i++) {
                PbKLineRecord kline60 = new PbKLineRecord();
                kline60.open = trendRecordsFull.get(stepMinute * i + 1).open; // 开盘价为分钟走势的第一根开盘价，第一个为开盘
                // 前数据，故从第二个开始
                kline60.date = trendRecordsFull.get(stepMinute * i + stepMinute).date; // 日期
                kline60.time = trendRecordsFull.get(stepMinute * i + stepMinute).time * 100; // 时间
                kline60.high = trendRecordsFull.get(stepMinute * i + 1).high; // 最高价
                kline60.close = trendRecordsFull.get(stepMinute * i + 1).now; // 收盘价
                kline60.ccl = trendRecordsFull.get(stepMinute * i + 1).ccl;
                kline60.volume = (long) trendRecordsFull.get(stepMinute * i + 1).volume; // 成交量
                kline60.amount = (long) trendRecordsFull.get(stepMinute * i + 1).amount; // 成交总额
                kline60.low = trendRecordsFull.get(stepMinute * i + 1).low; // 最低价

                for (int j = 1; j < stepMinute; j++) {
                    if (trendRecordsFull.get(stepMinute * i + 1 + j).now > 0) {
                        kline60.close = trendRecordsFull.get(stepMinute * i + 1 + j).now; // 收盘价
                    }
                    if (trendRecordsFull.get(stepMinute * i + 1 + j).ccl > 0) {
                        kline60.ccl = trendRecordsFull.get(stepMinute * i + 1 + j).ccl; // 持仓量
                    }
                    kline60.volume += (long) trendRecordsFull.get(stepMinute * i + 1 + j).volume; // 成交量
                    kline60.amount += (long) trendRecordsFull.get(stepMinute * i + 1 + j).amount; // 成交总额
                    kline60.high = Math.max(kline60.high, trendRecordsFull.get(stepMinute * i + 1
                            + j).high); // 最高价
                    if (trendRecordsFull.get(stepMinute * i + 1 + j).low > 0) {
                        if (kline60.low == 0) {
                            kline60.low = trendRecordsFull.get(stepMinute * i + 1
                                    + j).low; // 最低价
                        } else {
                            kline60.low = Math.min(kline60.low,
                                    trendRecordsFull.get(stepMinute * i + 1
                                            + j).low);
                        }
                    }
                }
                if (kline60.low <= 0) {
                    continue;
                }

                if (tempMinKLineRecords.size() >= 1200) {
                    tempMinKLineRecords.remove(0);
                }
                tempMinKLineRecords.add(kline60);
                kLineCount++;
            }

            if (cnt60x <= 0) {
                return;
            }
            PbKLineRecord kline60 = new PbKLineRecord();
            kline60.open = trendRecordsFull.get(cnt60 * stepMinute + 1).open; // 开盘价为分钟走势的第一根开盘价，第一个为开盘
            // 前数据，故从第二个开始
            kline60.date = trendRecordsFull.get(cnt - 1).date; // 日期
            if (stockRecord != null) {
                kline60.time = PbKDateTools
                        .PointToTime((cnt60 + 1) * stepMinute, stockRecord) * 100; // 时间
            } else {
                kline60.time = trendRecordsFull.get(cnt - 1).time * 100; // 时间
            }
            kline60.close = trendRecordsFull.get(cnt60 * stepMinute + 1).now; // 收盘价
            kline60.ccl = trendRecordsFull.get(cnt60 * stepMinute + 1).ccl; // 持仓量
            kline60.high = trendRecordsFull.get(cnt60 * stepMinute + 1).high; // 最高价
            kline60.low = trendRecordsFull.get(cnt60 * stepMinute + 1).low > 0 ? trendRecordsFull
                    .get(cnt60 * stepMinute + 1).low : 0; // 最低价
            kline60.volume = (long) trendRecordsFull.get(cnt60 * stepMinute + 1).volume; // 成交量
            kline60.amount = (long) trendRecordsFull.get(cnt60 * stepMinute + 1).amount; // 成交总额

            for (int j = 1; j < cnt60x; j++) {
                if (trendRecordsFull.get(cnt60 * stepMinute + 1 + j).now > 0) {
                    kline60.close = trendRecordsFull.get(cnt60 * stepMinute + 1 + j).now; // 收盘价
                }
                if (trendRecordsFull.get(cnt60 * stepMinute + 1 + j).ccl > 0) {
                    kline60.ccl = trendRecordsFull.get(cnt60 * stepMinute + 1 + j).ccl; // 持仓量
                }
                kline60.high = Math.max(kline60.high, trendRecordsFull.get(cnt60
                        * stepMinute + 1 + j).high); // 最高价
                if (kline60.low == 0) {
                    kline60.low = trendRecordsFull.get(cnt60 * stepMinute + 1
                            + j).low; // 最低价
                } else {
                    kline60.low = Math.min(kline60.low, trendRecordsFull
                            .get(cnt60 * stepMinute + 1 + j).low);
                }
                kline60.volume = (long) (kline60.volume + trendRecordsFull
                        .get(cnt60 * stepMinute + 1 + j).volume);
                kline60.amount = (long) (kline60.amount + trendRecordsFull
                        .get(cnt60 * stepMinute + 1 + j).amount);
            }
            if (kline60.low <= 0) {
                return;
            }

            if (tempMinKLineRecords.size() >= 1200) {
                tempMinKLineRecords.remove(0);
            }
            tempMinKLineRecords.add(kline60);
            kLineCount++;
        }
    }

    /**
     * Regroups the history in kLineRecords into minKLineRecords, then appends today's bars from
     * tempMinKLineRecords unless the history already reaches the trend start. Bars merge while
     * they fall on the same trade day and the group holds fewer than num bars.
     */
    private void buildDayKLinesByTradeDay(int cycle) {
        //合并历史K线
        int cnt = kLineRecords.size();
        minKLineRecords.clear();

        if (cnt > 0) {
            // 同一交易日内每根目标K线合并的历史K线根数
            int num = 6;
            if (cycle == 10) {
                num = 4;
            } else if (cycle == 8) {
                num = 3;
            } else if (cycle == 12) {
                num = 2;
            } else if (cycle == 6) {
                num = 3;
            } else if (cycle == 11) {
                num = 2;
            }
            // The running bar starts as a copy of the first history bar with its totals zeroed, so
            // the first loop pass adds that bar exactly once.
            PbKLineRecord thekline = new PbKLineRecord();
            thekline.Copy(kLineRecords.get(0));
            thekline.volume = 0L;
            thekline.amount = 0L;
            thekline.volSell = 0.0;

            int count = 0;

            // Example with num 2: four bars of one trade day give two merged bars; a new trade day
            // starts a new group even when the previous one holds a single bar.
            for (int i = 0; i < cnt; i++) {
                if (PbKDateTools.same_trade_day(thekline, kLineRecords.get(i), stockRecord) && count < num) {
                    //同一天
                    count++;
                    thekline.date = kLineRecords.get(i).date;
                    thekline.time = kLineRecords.get(i).time;
                    thekline.close = kLineRecords.get(i).close; // 收盘价
                    thekline.clearPrice = kLineRecords.get(i).clearPrice; // 昨结价
                    thekline.ccl = kLineRecords.get(i).ccl;
                    thekline.high = Math.max(thekline.high, kLineRecords.get(i).high); // 最高价
                    thekline.low = Math.min(thekline.low, kLineRecords.get(i).low); // 最低价
                    thekline.volume += kLineRecords.get(i).volume; // 成交量
                    thekline.volSell += kLineRecords.get(i).volSell;
                    thekline.amount += kLineRecords.get(i).amount; // 成交总额
                    thekline.raiseNum = kLineRecords.get(i).raiseNum; // 上涨家数
                    thekline.fallNum = kLineRecords.get(i).fallNum; // 下跌家数
                } else {
                    minKLineRecords.add(thekline);
                    thekline = kLineRecords.get(i);
                    count = 1;
                }
                // After the last history bar, the group still being built is added too.
                if (i >= cnt - 1) {
                    minKLineRecords.add(thekline);
                }
            }
        }
        // 检查最后一根是否已存在
        int size = minKLineRecords.size();
        // Today's bars are skipped when the regrouped history already ends at or after the trend
        // start, bar time being compared with trend time * 100.
        if (size > 0) {
            if (trendRecordsFull == null || trendRecordsFull.size() <= 0) {
                return;
            }
            PbTrendRecord firstTrend = trendRecordsFull.get(0);
            PbKLineRecord lastKline = minKLineRecords.get(size - 1);
            if (lastKline.date > firstTrend.date){
                return;
            }
            if ((lastKline.date == firstTrend.date) && (lastKline.time >= firstTrend.time * 100)){
                return;
            }
        }
        //合并实时K线
        for (int i = 0; i < tempMinKLineRecords.size(); i++) {
            // The 1200 cap drops the oldest bar before each append.
            if (minKLineRecords.size() >= 1200) {
                minKLineRecords.remove(0);
            }
            minKLineRecords.add(tempMinKLineRecords.get(i));
        }
    }

    /**
     * Chooses by view type the list an older history page joins; stepped minute views first
     * convert the page with processHistoryMinutesKLine so it matches minKLineRecords.
     */
    private void applyHistoryKLines(ArrayList<PbKLineRecord> history) {
        if (viewType == PbViewTools.VIEW_KLINE_1M) {
            mergeHistoryKLines(history, kLineRecords);
        } else if (viewType == PbViewTools.VIEW_KLINE_5M) {
            mergeHistoryKLines(history, kLineRecords);
        } else if (viewType == PbViewTools.VIEW_KLINE_60M) {
            mergeHistoryKLines(history, kLineRecords);
        } else if (viewType == PbViewTools.VIEW_KLINE_DAY) {
            mergeHistoryKLines(history, kLineRecords);
        } else if (viewType == PbViewTools.VIEW_KLINE_BIAODI) {
            mergeHistoryKLines(history, kLineRecords);
        } else if (viewType == PbViewTools.VIEW_KLINE_WEEK) {
            mergeHistoryKLines(history, weekKLineRecords);
        } else if (viewType == PbViewTools.VIEW_KLINE_MONTH) {
            mergeHistoryKLines(history, monthKLineRecords);
        } else if (viewType == PbViewTools.VIEW_KLINE_3M
                || viewType == PbViewTools.VIEW_KLINE_10M
                || viewType == PbViewTools.VIEW_KLINE_15M
                || viewType == PbViewTools.VIEW_KLINE_30M
                || viewType == PbViewTools.VIEW_KLINE_120M
                || viewType == PbViewTools.VIEW_KLINE_240M
                ) {
            ArrayList<PbKLineRecord> kLineRecordsNew = PbContractDetailUtil.processHistoryMinutesKLine(history, viewType, stockRecord);
            mergeHistoryKLines(kLineRecordsNew, minKLineRecords);//合并

        }
    }

    /**
     * Prepends older bars, walking the page from newest to oldest so each insert at index 0 keeps
     * the order. A bar equal in date and time to the current first bar is skipped, dropping the
     * overlap at the join. Adding stops at 1200 bars: with 1195 held, at most 5 join. The number
     * added goes to setStartIndexAdd.
     */
    private void mergeHistoryKLines(ArrayList<PbKLineRecord> history, ArrayList<PbKLineRecord> current) {
        if (history == null || history.size() <= 0
                || current == null) {
            return;
        }
        int size = current.size();
        if (size >= 1200) {
            return;
        }
        int addCount = 0;
        for (int i = history.size() - 1; i >= 0; i--) {
            if (size >= 1200) {
                break;
            }
            if (size > 0) {
                PbKLineRecord first = current.get(0);
                if (history.get(i).date == first.date
                        && history.get(i).time == first.time) {
                    continue; // 已存在，则忽略
                }
            }
            current.add(0, history.get(i));
            size = current.size();
            addCount++;
        }
        mKLineView.setStartIndexAdd(addCount);
    }

}
