/*
 * Shows a landscape candlestick chart: a horizontal container holds the inner KLine drawing view
 * and, when the landscape sub-view setting is on, a right panel that takes one sixth of the width.
 * The candle list is one of the shared PbGlobalData arrays, chosen by cycle in SetCycle. The outer
 * class owns the state the drawing view reads and changes: scrollOffset, currentIndex, crossLineY,
 * mPopinfoFlag and stockRecord. Gesture methods on the outer class forward to KLine, which
 * recomputes the visible window (m_iStart, m_iShowNum) and invalidates. updateData should supply a
 * stock record before the crosshair popup can show, because ShowPopTitle refuses to raise it while
 * stockRecord is null.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.notchutils.NotchUtils;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Outer view holding the chart state; KLine is an inner (non-static) class, so it reads and writes
 * these fields directly.
 */
public class PbLandScapeKLineView extends FrameLayout {
    public static final String TAG = "PbLandScapeKLineView";

    //K线的一些常用常量
    public static final int KLINE_FQ_NO = 0; //不复权
    public static final int KLINE_FQ_QIAN = 1; //前复权
    public static final int KLINE_FQ_HOU = 2; //后复权

    private KLine kLineView; //k线主图

    private PbBaseFragment fragment;

    /**
     * Width excludes the notch offset; both the 5/6 and 1/6 layout split and KLine.unitWidth
     * derive from it.
     */
    private int screenHeight, screenWidth; //屏幕高度,宽度

    private PbGlobalData globalData; //数据单例

    private PbStockRecord stockRecord;
    /**
     * Written by the touch handlers and by setCrossLineY, then read in drawRule to place the
     * horizontal crosshair line and its price label.
     */
    private int crossLineY;  //十字线交叉点Y坐标
    /**
     * When true, setCrossLineY snaps the horizontal crosshair to the selected candle's close price
     * instead of the finger's y position.
     */
    private boolean crossLineFollowKLine; //是否十字线跟随K线

    /**
     * Cycle codes as handled in SetCycle: 1 day, 2 week, 3 month, 13 quarter, 14 year; 6, 8, 9,
     * 10, 11 and 12 select the minute array.
     */
    private int cycle = 1; //周期

    private DisplayMetrics displayMetrics;

    private LinearLayout container; //全局容器
    /**
     * Number of candles scrolled back from the newest end; 0 puts the last candle at the right
     * edge, and computeShowNum derives m_iStart from it.
     */
    private int scrollOffset; //k线滑动的偏移值
    /**
     * Index into kLineData of the selected candle; drawLandRule draws the crosshair at it and
     * ShowPopTitle checks it against the list bounds.
     */
    private int currentIndex; //当前指针所在的key线
    private ArrayList<PbKLineRecord> kLineData; //k线数据

    /**
     * The constructor forces this to false when the landscape sub-view setting is off, whatever
     * the caller passes.
     */
    private boolean rightPanelShown = true; //是否显示右侧的面板
    /**
     * When false, initData leaves kLineData null, and it stays null until SetCycle or
     * resetKLineData assigns a list.
     */
    private boolean dataLoadFlag = true; //是否需要加载数据

    private Pb_LandScape_Ctrl_Kline_RightPanel rightPanel; //右侧面板
    public boolean mbKLineInFirst; //标识k线是否在第一屏
    public boolean mbKLineDataOver; //k线数据请求到头了,本地已经没有更多的k线了.
    public int mFQType = KLINE_FQ_NO; //复权类型: 0--不复权 1--前复权 2--后复权

    public boolean mbKLineRequesting = false; //是否正在请求历史k线数据
    public boolean mPopinfoFlag; //是否显示信息区域

    private Context context;

    /**
     * Field initializers run after super(context) returns, so getResources() is already usable
     * here; the value insets the plot from both the left and right edges in initDrawArea.
     */
    private final int pixel14Margin = (int) getResources().getDimension(R.dimen.pb_hq_pixel14); //k线图与普通区域左边边缘的距离
    private final int pixel14MarginReduced = (int) getResources().getDimension(R.dimen.pb_hq_pixel14) - 3;
    PbLineTradeDataInjector lineTradeSource;

    private int kLineTop; //k线上沿高度

    /**
     * K线主图组件
     *
     * @param context
     * @param dataLoadFlag 是否需要加载数据
     */
    public PbLandScapeKLineView(Activity context, boolean dataLoadFlag,
                                boolean rightPanelShown) {
        super(context);

        // The right panel appears only when both the global landscape sub-view setting and the
        // caller's flag allow it.
        if (PbContractDetailUtil.isLandscapeSubViewShow()) {
            this.rightPanelShown = rightPanelShown;
        } else {
            this.rightPanelShown = false;
        }

        this.context = context;

        this.dataLoadFlag = dataLoadFlag;
        // initData must run first, because initViews sizes the children from screenWidth.
        initData(context);
        initViews(context);
    }

    /**
     * 数据初始化
     *
     * @param context
     */
    private void initData(Activity context) {
        globalData = PbGlobalData.getInstance();

        // Index 0 of the array is the width and index 1 the height; the notch offset is subtracted
        // so the chart does not extend under the cutout.
        int[] realWH = SizeUtils.getScreenSize(context);
        screenWidth = realWH[0] - NotchUtils.offsetForNotch;
        screenHeight = realWH[1];

        PbLog.d(TAG, "offsetForNotch=" + NotchUtils.offsetForNotch + "，height=" + screenHeight + ",width=" + screenWidth);

        crossLineFollowKLine = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);

        // The day array is the default until SetCycle picks the array for another cycle.
        if (dataLoadFlag) {
            kLineData = globalData.getLandKLineDataArray();
        }
    }

    /**
     * 视图初始化
     *
     * @param context
     */
    private void initViews(Context context) {
        /* 横向 */
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        /* 初始化k线主图区域 */
        kLineView = new KLine(context);
        if (rightPanelShown) {
            // The chart takes 5/6 of the width and the panel 1/6; for example, screenWidth 1800
            // gives 1500 and 300 pixels.
            LayoutParams klineViewContainerLp = new LayoutParams(screenWidth * 5 / 6, LayoutParams.MATCH_PARENT);
            container.addView(kLineView, klineViewContainerLp);
            PbLog.d(TAG, "width1=" + klineViewContainerLp.width);

            /* 初始化右侧面板区域 */
            rightPanel = new Pb_LandScape_Ctrl_Kline_RightPanel(context, kLineView, dataLoadFlag);
            // Makes the panel's highlighted indicator match the sub-chart the view is currently
            // drawing.
            rightPanel.setSelection(kLineView.selectedSubIndexPos);

            LayoutParams rightPanelLp = new LayoutParams(screenWidth * 1 / 6, LayoutParams.MATCH_PARENT);
            container.addView(rightPanel, rightPanelLp);
            PbLog.d(TAG, "width2=" + rightPanelLp.width + "，实际的width=" + rightPanel.getLayoutParams().width);
        } else {
            // Without a panel the chart fills the full notch-adjusted width and rightPanel stays
            // null until processSubViewDisplaySwitch creates it.
            LayoutParams klineViewContainerLp = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
            container.addView(kLineView, klineViewContainerLp);
        }

        this.addView(container);
    }

    /**
     * 初始化fragment
     *
     * @param fragment
     */
    public void initFragment(PbBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 设置k线主图视图的起始top值(意味着k线图区域在设备中的位置)
     *
     * @param kLineTop k线上沿高度
     */
    public void setKLineTop(int kLineTop) {
        this.kLineTop = kLineTop;
    }

    /**
     * 数据加载
     *
     * @param stockRecord 数据来源
     */
    public void updateData(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;
    }

    /**
     * 数据源设置
     *
     * @param lineTradeDataInjector
     */
    public void setLineTradeSource(PbLineTradeDataInjector lineTradeDataInjector) {
        // The injector is only swapped when it differs, but the full refresh below runs on every
        // call, so the trade lines drawn in onDraw are refreshed either way.
        if (this.lineTradeSource != lineTradeDataInjector) {
            lineTradeSource = lineTradeDataInjector;
        }
        updateAllData(false);
    }

    public void resetKLineParam() {
        PbLog.i("KLineView", "resetKLineParam");
        // resetParam zeroes scrollOffset and currentIndex. initDataRange then moves the index to
        // the last candle, but only if the popup is already off; otherwise the index stays 0 and
        // the popup is dismissed afterwards without a redraw.
        kLineView.resetParam();
        kLineView.initDataRange(false);
        DismissTitle(false);
    }

    public void resetKLineData() {
        // Replaces the reference with a new empty list; the shared global array it pointed to is
        // left untouched.
        kLineData = new ArrayList<>();
    }

    /**
     * 获得记录所在的季或年
     *
     * @param dateStr    ”20191017"或者201905
     * @param kCircelType 季或者年
     */
    Integer getPeriodIndex(String dateStr, int kCircelType) {
        // Only quarter (13) and year (14) are supported; any other type logs an error and yields
        // -1, which findNextPeriodStart treats as an unresolvable record.
        if (kCircelType == 13) {
            //季  宽度*3
            return PbKDateTools.season(dateStr);
        } else if (kCircelType == 14) {
            //年 宽度*12
            return PbKDateTools.year(dateStr);
        } else {
            PbLog.e("error! 不支持的类型 kCircelType:" + kCircelType);
            return -1;
        }
    }

    /**
     * 找到记录所在期的index, error的补偿方案, 目前总是返回-1.
     *
     * @param KLineArray
     * @param i
     * @param kCircelType
     * @return
     */
    Integer findPeriodIndexFallback(ArrayList<PbKLineRecord> KLineArray, int i, int kCircelType) {
        // Always -1, so a record with a zero date is counted by findNextPeriodStart as a skipped
        // record instead of being assigned a period.
        return -1;
    }

    /**
     * 尝试获得下一个周期起始值.
     *
     * @param i           起始k线 的index
     * @param KLineArray
     * @param iInNum      向后找，最远的范围
     * @param kCircelType
     * @return >=0 or -1 (failed)
     */
    int findNextPeriodStart(int i, ArrayList<PbKLineRecord> KLineArray, int iInNum, int kCircelType) {
        // nextIndexInPeriod holds the period of the first resolvable record in the window, and
        // minFindOffset counts how many records from i belong to the candle being built.
        int nextIndexInPeriod = -1;
        int minFindOffset = 0;

        // Scans at most iInNum records from i (3 for quarters, 12 for years) and stops at the end
        // of the list. Example for quarters: records Jan, Feb, Mar give offset 3 and a return of
        // i+3; a series starting at Feb gives Feb and Mar, then Apr breaks the scan, so offset 2
        // and a return of i+2.
        for (int j = i; j < i + iInNum; j++) {
            if (j >= KLineArray.size()) {
                break;
            }

            //tmp index 存储暂时找到的index，如果要ok的话，需要下面几个都是一致的才O
            int tmpIndexOfPeriod = -1;
            int kDate = KLineArray.get(j).date; //这里kDate应该是int

            if (kDate == 0) {
                PbLog.e("error! kDate is 0!");
                tmpIndexOfPeriod = findPeriodIndexFallback(KLineArray, j, kCircelType);
            } else {
                String dateStr = Integer.toString(kDate);
                tmpIndexOfPeriod = getPeriodIndex(dateStr, kCircelType);
            }

            //无法满足条件的，找下一条
            if (tmpIndexOfPeriod == -1) {
                //这种问题，先认为只有最后一些会出现, 这里假设都是一致的(假设时间顺序向上越来越靠(呈锯齿性?))
                minFindOffset++;
                continue;
            }

            if (nextIndexInPeriod == -1) {
                nextIndexInPeriod = tmpIndexOfPeriod;
            }
            //季度或者年份和第一个不一致时停止查找
            if (nextIndexInPeriod == tmpIndexOfPeriod) {
                minFindOffset++;
            } else {
                break;
            }
        }
        // Reached only when the window is empty, that is when iInNum is 0 or i is already past the
        // end.
        if (minFindOffset == 0) {
            PbLog.e("error! 没有找到下一个季度或年!");
            return -1;
        }
        //新的起始值,是下一个
        return i + minFindOffset;
    }

    /**
     * 对原型数据进行月季年合并调整
     *
     * @param KLineArray  原始数据
     * @param type        类型
     * @param kCircelType 季或者年
     * @return kLineArray  合并之后的数据
     */
    public ArrayList<PbKLineRecord> reParseHQKLineData(ArrayList<PbKLineRecord> KLineArray, int type, int kCircelType) {
        // An empty input is returned as is rather than as a new list.
        if (KLineArray.size() == 0) {
            PbLog.e("error! KLineArray.size = 0");
            return KLineArray;
        }

        /* 季K数据合并 */
        int extraWidth = 1;
        // For any other combination extraWidth stays 1, so each record becomes its own candle,
        // which is a one-to-one copy of the fields listed below.
        if (type == 3 && kCircelType == 13) {
            extraWidth = 3;
        }
        /*年K数据合并*/
        else if (type == 3 && kCircelType == 14) {
            extraWidth = 12;
        }

        ArrayList<PbKLineRecord> kLineArray = new ArrayList<PbKLineRecord>();
        // Each outer pass builds one merged candle from records i to nextStart-1 and then jumps i
        // to the start of the next period.
        for (int i = 0; i < KLineArray.size(); i++) {
            //找到下一个日期的起始值
            int nextStart = findNextPeriodStart(i, KLineArray, extraWidth, kCircelType);
            if (nextStart <= 0) {
                PbLog.e("error! 一个符合的索引都没有");
                continue;
            }

            //开始合并具有相同 季度或年 的数据(从nextIndex索引)
            int weekWidth = nextStart - i;
            // j counts down from weekWidth to 1, so nextStart - j walks forward from i to
            // nextStart-1 in date order; j == weekWidth marks the first record and j == 1 the
            // last.
            int j = weekWidth;
            PbKLineRecord kline = new PbKLineRecord();
            while (j > 0) {
                PbKLineRecord tmpKLine = KLineArray.get(nextStart - j);

                //记录本期第一条的开盘价,最高价,最低价
                if (j == weekWidth) {
                    kline.open = tmpKLine.open;
                    kline.high = tmpKLine.high;
                    kline.low = tmpKLine.low;
                }

                //累加本期交易数量
                kline.volume += tmpKLine.volume;
                //累加本期成交金额
                kline.amount += tmpKLine.amount;
                //累加本期的卖出量
                kline.volSell += tmpKLine.volSell;
                //求出本期的 最高价
                kline.high = Math.max(kline.high, tmpKLine.high);
                //求出本期的 最低价
                kline.low = Math.min(kline.low, tmpKLine.low);

                //记录本期最后一条的 日期  时间  收盘价  持仓量  上涨个数  下跌个数
                if (j == 1) {
                    kline.date = tmpKLine.date;
                    kline.time = tmpKLine.time;
                    kline.close = tmpKLine.close;
                    kline.ccl = tmpKLine.ccl;
                    kline.raiseNum = tmpKLine.raiseNum;
                    kline.fallNum = tmpKLine.fallNum;
                }

                j--;
            }

            PbLog.e("year:" + kline.date + " high:" + kline.high + " low:" + kline.low);
            kLineArray.add(kline);

            // Minus one because the for loop's i++ follows, which makes the next pass begin
            // exactly at nextStart.
            i = nextStart - 1;
        }

        return kLineArray;
    }

    /**
     * 设置k线主图的周期
     *
     * @param cycle
     */
    public void SetCycle(int cycle) {
        // Only swaps the data reference; the drawing view picks up the new list on the next
        // updateAllData or updateWithHistory call.
        this.cycle = cycle;

        if (this.cycle == 1) //日K
        {
            kLineData = globalData.getLandKLineDataArray();
        } else if (this.cycle == 2) //周K
        {
            kLineData = globalData.getLandKLineWeekArray();
        } else if (this.cycle == 3) //月K
        {
            kLineData = globalData.getLandKLineMonthArray();
        } else if (this.cycle == 13) //季K
        {
            // Quarter and year cycles read the month array; reParseHQKLineData can fold month
            // records into those longer periods.
            kLineData = globalData.getLandKLineMonthArray();
        } else if (this.cycle == 14) //年K
        {
            kLineData = globalData.getLandKLineMonthArray();
        } else if (this.cycle == 8 || this.cycle == 12 || this.cycle == 6
                || this.cycle == 9 || this.cycle == 11 || this.cycle == 10) {
            kLineData = globalData.getLandKLineMinArray();
        } else {
            kLineData = globalData.getLandKLineDataArray(); //默认日K
        }
    }

    /**
     * Get the first K-Line record
     *
     * @return
     */
    public PbKLineRecord getFirstKLine() {
        // Returns null for a missing or empty list, so callers must check before reading fields.
        if (kLineData != null && kLineData.size() > 0) {
            return kLineData.get(0);
        }

        return null;
    }

    /**
     * 增加k线图的起始索引
     *
     * @param mLeftAdd
     */
    public void setStartIndexAdd(int mLeftAdd) {
        // Only positive values move m_iStart. computeShowNum rebuilds m_iStart from scrollOffset,
        // so the shift lasts only until the next recompute.
        kLineView.setStartIndexAdd(mLeftAdd);
    }

    public int GetCycle() {
        return cycle;
    }

    /**
     * Touch Event
     *
     * @param event
     */
    public void onTouchLine(MotionEvent event) {
        kLineView.onTouchLine(event);
    }

    /**
     * Long press Event
     *
     * @param event
     */
    public void onLongPressLine(MotionEvent event) {
        kLineView.onLongPressLine(event);
    }

    /**
     * Touch Move Event
     *
     * @param event
     */
    public void onMoveLine(MotionEvent event) {
        kLineView.onMoveLine(event);
    }

    /**
     * Scroll Event
     *
     * @param x1
     * @param x2
     * @param x3
     */
    public void onScrollLine(float x1, float x2, float x3) {
        kLineView.onScrollLine(x1, x2, x3);
    }

    /**
     * 每次改变单个k线柱子的宽度的回调
     *
     * @param scale 用户滑动的距离
     */
    public void onScaleLine(float scale) {
        kLineView.onScaleLine(scale);
    }

    /**
     * 缩放结束后的回调
     */
    public void onZoomStop() {
        kLineView.onZoomStop();
    }

    public void processSubViewDisplaySwitch() {
        // Re-reads the global setting on each call, so the layout follows the setting rather than
        // the constructor's rightPanelShown argument.
        boolean isShow = PbContractDetailUtil.isLandscapeSubViewShow();
        if (isShow) {
            // 需要显示右侧的面板
            rightPanelShown = true;
            if (kLineView != null) {
                ViewGroup.LayoutParams params = kLineView.getLayoutParams();
                // Shrinks the chart back to 5/6 of the width to leave room for the panel.
                params.width = screenWidth * 5 / 6;
                params.height = LayoutParams.MATCH_PARENT;

                kLineView.setLayoutParams(params);
            }

            if (rightPanel != null) {
                rightPanel.setVisibility(VISIBLE);
            } else {
                // The panel is created lazily the first time it is needed, when the view was built
                // without it.
                rightPanel = new Pb_LandScape_Ctrl_Kline_RightPanel(context, kLineView, dataLoadFlag);
                rightPanel.setSelection(kLineView.selectedSubIndexPos);

                LayoutParams rightPanelLp = new LayoutParams(screenWidth * 1 / 6, LayoutParams.MATCH_PARENT);
                container.addView(rightPanel, rightPanelLp);
                PbLog.d(TAG, "width2=" + rightPanelLp.width + "，实际的width=" + rightPanel.getLayoutParams().width);
            }
        } else {
            // 不需要显示右侧的面板
            rightPanelShown = false;
            if (kLineView != null) {
                ViewGroup.LayoutParams params = kLineView.getLayoutParams();
                params.width = screenWidth;
                params.height = LayoutParams.MATCH_PARENT;

                kLineView.setLayoutParams(params);
            }

            if (rightPanel != null) {
                // Hidden with GONE instead of being removed, so a later switch only has to make it
                // visible again.
                rightPanel.setVisibility(GONE);
            }
        }

        // The full refresh is needed because initDrawArea also reads the sub-view setting to
        // decide whether a technical-indicator area is reserved at the bottom.
        updateAllData(false);
    }

    /**
     * 更新所有的数据显示
     *
     * @param bUpdateKlineIndex true 表示更新选中的k线的索引;false则表示不更新
     */
    public void updateAllData(boolean bUpdateKlineIndex) {
        if (kLineView != null) {
            // Recomputes the plot areas and the visible window before the panel is updated, so
            // both show the same data set.
            kLineView.updateAllData(bUpdateKlineIndex);
        }

        if (rightPanelShown && rightPanel != null) {
            // The panel always receives one third of the screen height along with the current
            // stock record.
            rightPanel.updateData(stockRecord, screenHeight / 3);
        }

        // Re-runs the popup checks, so a selection that became out of range after new data closes
        // the popup.
        if (mPopinfoFlag) {
            ShowPopTitle();
        }
    }

    public void updateKLineIndexs() {
        if (kLineView != null) {
            // Refreshes the base view's selected indicator indexes, then redraws.
            kLineView.updateAllSelectedIndexs();
            invalidate();
        }
    }

    /**
     * 更新历史读取回来的数据
     */
    public void updateWithHistory() {
        // Like updateAllData(false) on the chart, but without re-checking the popup.
        if (kLineView != null) {
            kLineView.updateWithHistory();
        }

        if (rightPanelShown && rightPanel != null) {
            rightPanel.updateData(stockRecord, screenHeight / 3);
        }
    }

    public ArrayList<PbKLineRecord> getKLineData() {
        return kLineData;
    }

    public int getCurrentSelectIndex() {
        return currentIndex;
    }

    /**
     * 显示信息弹出框
     */
    public void ShowPopTitle() {
        // kLineData must be non-null here; an index outside the list closes the popup instead of
        // showing it.
        if (currentIndex < 0 || currentIndex >= kLineData.size()) {
            DismissTitle(false);
            return;
        }

        // drawLandRule dereferences stockRecord.HQRecord for the price label, so the popup stays
        // off until a stock record is present.
        if (stockRecord == null) {
            DismissTitle(false);
            return;
        }

        // Only sets the flag; the crosshair and labels are painted by drawLandRule on the next
        // draw pass.
        mPopinfoFlag = true;
    }

    /**
     * 隐藏弹出框
     */
    public void DismissTitle(boolean bInit) {
        mPopinfoFlag = false;
        // Only a true argument triggers a redraw; callers passing false invalidate on their own
        // afterwards.
        if (bInit && kLineView != null) {
            kLineView.invalidate();
        }
    }

    public void setFQEnable(boolean enable) {
        // Has no effect when the panel was never created.
        if (rightPanel != null) {
            rightPanel.setFQEnable(enable);
        }
    }

    /**
     * K线画图区域组件
     */
    public class KLine extends PbIndexDrawView {
        /**
         * Theme colours are resolved once when the view is built.
         */
        private final int labelTextColor = PbThemeManager.getInstance().getColorById("c_1_5"); //label的文字颜色
        private final int crossLineColor = PbThemeManager.getInstance().getColorById("c_5_19"); //十字线
        /**
         * Pixels of pinch distance per one-pixel change in candle width; screenWidth 1800 gives
         * 72, using integer division.
         */
        int unitWidth = screenWidth / 25 * 1; //scale的时候，每个阶段k线宽度的改变值

        /**
         * K线View构造方法
         *
         * @param context 上下文对象
         */
        public KLine(Context context) {
            super(context, false);
        }

        public void drawFQType(int fqType) {
            // Stores the adjustment type in the outer field and asks the hosting fragment, if set,
            // to refresh.
            mFQType = fqType;

            if (fragment != null) {
                fragment.updateView();
            }
        }

        /**
         * 计算各绘图区域的位置
         */
        private void initDrawArea() {
            // Lays out the vertical zones from mClientRect and mFontH: the price area, then a
            // strip for the date label, then an optional technical-indicator area.
            mLeft = mClientRect.left;
            mRight = mClientRect.right;
            mStockPanelY = 0;
            mLineLeft = mLeft + pixel14Margin;
            mLineRight = mClientRect.right - pixel14Margin;

            mKlineTopY = mStockPanelY + mFontH;

            mTechBottomY = mClientRect.bottom - 10;
            //如果下方有子视图.
            if (PbContractDetailUtil.isLandscapeSubViewShow()) {
                // Example with mFontH 30 and mTechBottomY 690: mKlineTopY is 30, mLineSpace is
                // (690-30-60)/6 = 100, mTechTopY is 490, mKlineBottomY is 430 and mKlineMiddleY is
                // 230.
                mLineSpace = (double) (mTechBottomY - mKlineTopY - mFontH * 2) / 6.0;
                mTechTopY = (int) (mTechBottomY - mLineSpace * 2);
                mKlineBottomY = mTechTopY - mFontH * 2;
            } else {
                // Without the sub-view the indicator area collapses (top equals bottom); with the
                // same numbers mLineSpace is 157.5, mKlineBottomY is 660 and mKlineMiddleY is 345.
                mLineSpace = (double) (mTechBottomY - mKlineTopY - mFontH) / 4.0;
                mTechTopY = mTechBottomY;
                mKlineBottomY = mTechTopY - mFontH;
            }
            mKlineMiddleY = (int) (mKlineBottomY - mLineSpace * 2);
        }

        public void resetParam() {
            // Back to the newest candles with no scroll; the caller then re-runs initDataRange.
            scrollOffset = 0;
            currentIndex = 0;
        }

        public void setStartIndexAdd(int i) {
            // Zero and negative values are ignored.
            if (i > 0) {
                m_iStart += i;
            }
        }

        /**
         * 数据初始化, 重置价格范围并计算显示数量
         */
        private void initDataRange(boolean bUpdateKlineIndex) {
            PbLog.i(TAG, "dataInit");
            // With no data the previous window and price range stay as they were.
            if (kLineData == null) {
                return;
            }
            mKLineNum = kLineData.size();
            // While the popup is shown the user's selection is kept; otherwise the newest candle
            // becomes selected.
            if (!mPopinfoFlag && mKLineNum > 0) {
                currentIndex = mKLineNum - 1;
                PbLog.d("KLineView", "dataInit--->m_iIndex = " + currentIndex + ", mKLineNum = " + mKLineNum);
            }
            // Clears the price extremes so stale values from the previous data set are not kept.
            mMaxPrice = 0;
            mMinPrice = 0;
            mMaxPriceWithAva = 0;
            mMinPriceWithAva = 0;
            computeShowNum();
        }

        public void updateAllData(boolean bUpdateKlineIndex) {
            initDrawArea();
            initDataRange(bUpdateKlineIndex);
            invalidate();
        }

        public void updateWithHistory() {
            initDrawArea();
            initDataRange(false);
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // mClientRect takes the coordinates from the layout pass, and the zones and window are
            // rebuilt only when they change.
            if (changed) {
                mClientRect.set(left, top, right, bottom);
                PbLog.d(TAG, "onLayout--->top = " + mClientRect.top + ", bottom = " + mClientRect.bottom + ", left = "
                        + mClientRect.left + ", right = " + mClientRect.right);
                initDrawArea();
                initDataRange(false);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Trade lines from the injector are painted on top of everything the base view draws.
            drawTJDTradeLine(canvas, lineTradeSource);
        }

        @Override
        protected ArrayList<PbKLineRecord> getKLineRecords() {
            return kLineData;
        }

        @Override
        protected PbStockRecord getStockRecord() {
            return stockRecord;
        }

        @Override
        protected int getCycle() {
            return cycle;
        }

        @Override
        protected int getKIndex() {
            return currentIndex;
        }

        @Override
        protected void drawRule(Canvas canvas) {
            // Passes the outer shared state to the landscape crosshair routine.
            drawLandRule(canvas, mPopinfoFlag, crossLineFollowKLine, crossLineY, currentIndex, cycle, kLineData);
        }

        @Override
        protected boolean isPopinfoDisplay() {
            return mPopinfoFlag;
        }

        /**
         * 计算一屏可显示的k线数量和起始位置
         */
        private void computeShowNum() {
            mKLineNum = kLineData.size();
            if (mKLineNum <= 0) {
                return;
            }

            // Number of candle slots that fit across the plot: with a plot 1472 wide, width 10 and
            // gap 2, it is 1470/12 = 122.
            m_iScreenNum = ((mLineRight) - (mLineLeft) - 2) / (m_iItemWidth + m_iSeparate);
            if (m_iScreenNum <= 0) {
                return;
            }

            // Counts back from the newest candle by scrollOffset: with 500 candles, 122 slots and
            // offset 30, m_iStart is 348 and m_iShowNum is 500-348-30 = 122.
            m_iStart = mKLineNum - m_iScreenNum - scrollOffset;
            if (mKLineNum >= m_iScreenNum) {
                m_iStart = mKLineNum - scrollOffset - m_iScreenNum;
            }
            // With fewer candles than slots the window starts at the first candle, so all of them
            // show.
            if (m_iStart < 0 || mKLineNum < m_iScreenNum) {
                m_iStart = 0;
            }

            m_iShowNum = mKLineNum - m_iStart - scrollOffset;
            if (m_iShowNum > m_iScreenNum) {
                m_iShowNum = m_iScreenNum;
            }
            if (m_iShowNum > mKLineNum) {
                m_iShowNum = mKLineNum;
            }

            // Keeps the window inside the list by resetting to the first candle.
            if (m_iStart + m_iShowNum > mKLineNum) {
                m_iStart = 0;
            }

            // Marks whether the first loaded candle is on screen.
            if (m_iStart == 0) {
                mbKLineInFirst = true;
            } else {
                mbKLineInFirst = false;
            }
            PbLog.d("istart", " is push :\n"
                    + " land scape."
                    + " istart:" + m_iStart
                    + " klineNum:" + mKLineNum
                    + " screenNum:" + m_iScreenNum);
        }

        /**
         * 长按事件
         *
         * @param event
         */
        public void onLongPressLine(MotionEvent event) {
            PbLog.d(TAG, "------------------onLongPressLine------------------" + event.getAction());

            // Long press selects the candle under the finger and shows the popup immediately.
            int iPosX = (int) event.getX();
            int iPosY = (int) event.getY();

            crossLineY = iPosY;

            // Clears any scroll or zoom state so the next tap is handled normally.
            if (m_bScrolling) {
                m_bScrolling = false;
            }

            // Only the area between the plot insets selects a candle; a press outside closes the
            // popup.
            if (iPosX > mLineLeft && iPosX < mLineRight) {
                currentIndex = getCurIndexByX(iPosX);

                /* 设置十字线的y值 */
                setCrossLineY(iPosY);
                ShowPopTitle();
            } else {
                DismissTitle(false);
            }

            invalidate();
        }

        /**
         * 点击事件
         *
         * @param event 触摸事件.
         */
        public void onTouchLine(MotionEvent event) {
            PbLog.d(TAG, "------------------onTouchLine------------------" + event.getAction());
            int iPosX = (int) event.getX();
            int iPosY = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // On finger up the selection snaps back to the last visible candle.
                currentIndex = m_iStart + m_iShowNum - 1;
            }

            // A tap that ends a scroll or zoom gesture only clears the flag and does not switch
            // indicators or close the popup.
            if (m_bScrolling) {
                m_bScrolling = false;
                PbLog.d(TAG, "------------------onTouchLine------------------" + m_bScrolling);
                return;
            }

            // A tap in the price area first closes an open popup; with no popup it cycles to the
            // next main-chart indicator.
            if (iPosX > mLineLeft && iPosX < mLineRight && iPosY > mKlineTopY && iPosY < mKlineBottomY) {
                if (mPopinfoFlag) {
                    DismissTitle(false);
                } else {
                    setNextMainType();
                }
            } else if (iPosX > mLineLeft && iPosX < mLineRight && iPosY > mTechTopY && iPosY < mTechBottomY) {
                if (mPopinfoFlag) {
                    DismissTitle(false);
                } else {
                    // The technical indicator only cycles when the right panel exists, and the
                    // panel then highlights the same indicator.
                    if (rightPanel != null) {
                        setNextTechType();
                        rightPanel.setSelection(selectedSubIndexPos);
                    }
                }
            } else {
                // A tap anywhere else, including the date strip, just closes the popup.
                DismissTitle(false);
            }
            invalidate();
        }

        /**
         * 根据index值得到它的x值 和getCurIndexByX相对
         *
         * @param index
         * @return
         */
        private int getXByIndex(int index) {
            // Centre x of a candle slot; example with mLineLeft 14, gap 2, width 10, m_iStart 348
            // and index 350: 14 + 2 + 2*12 + 5 = 45.
            return mLineLeft + m_iSeparate + (index - m_iStart) * (m_iItemWidth + m_iSeparate) + m_iItemWidth / 2;
        }

        /**
         * 触摸移动事件
         *
         * @param event
         */
        public void onMoveLine(MotionEvent event) {
            int posX = (int) event.getX();
            int posY = (int) event.getY();
            crossLineY = posY;

            // Only ACTION_MOVE events change the selection, and the x check uses the full client
            // width instead of the plot insets.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (posX > mLeft && posX < mRight) {
                    currentIndex = getCurIndexByX(posX);
                    setCrossLineY(posY);

                    ShowPopTitle();
                }

                invalidate();
            }
        }

        /**
         * 滑动k线
         *
         * @param x             触摸位置, 需位于k线区域上下沿之间
         * @param distanceX     x方向上的滑动距离
         * @param distanceY     y方向上的滑动距离
         */
        public void onScrollLine(float x, float distanceX, float distanceY) {
            // The first argument is checked against the vertical bounds mKlineTopY and
            // mKlineBottomY, not against horizontal ones.
            if (x < mKlineTopY || x > mKlineBottomY) {
                return;
            }

            /* 获取到k单位宽度 */
            int itemsWidth = m_iSeparate + m_iItemWidth; //柱子x轴宽度 + 间隙
            int offset = Math.abs((int) distanceX); //改变的数值中的绝对值
            // Movements of one candle pitch or less are ignored; example pitch 12 and distanceX
            // -50 move four candles.
            if (offset > itemsWidth) {
                /* 用户滑动的过程中，关闭悬浮窗 */
                if (mPopinfoFlag) {
                    DismissTitle(false);
                }

                /* 计算向移动的距离有可以移动多少个K线柱子的宽度,即移动了多少根k线 */
                int move = offset / itemsWidth;
                if (distanceX < 0)/*向右滑动(手指按下现在的x值小于曾经的)*/ {
                    // A negative distance shows older candles: the start moves left and the offset
                    // from the newest end grows.
                    m_iStart -= move;

                    /* K线图的滑动偏移值(手指正往右边移动) */
                    scrollOffset = scrollOffset + move;
                } else /*向左滑动(手指按下现在的x值大于曾经的,类似于向左拉)*/ {
                    /* 所有的k线数据比当前屏幕能显示的数据还小，所以不可动 */
                    if (m_iScreenNum > kLineData.size()) {
                        return;
                    }
                    m_iStart += move;

                    scrollOffset = scrollOffset - move;
                }

                // The upper clamp is applied before the lower one, so with fewer candles than
                // slots m_iStart ends at 0.
                if (m_iStart > mKLineNum - m_iScreenNum) {
                    m_iStart = mKLineNum - m_iScreenNum;
                }
                if (m_iStart < 0) {
                    m_iStart = 0;
                }

                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                if (scrollOffset > mKLineNum - m_iScreenNum) {
                    scrollOffset = mKLineNum - m_iScreenNum;
                }
                // True once the window reaches the first loaded candle.
                mbKLineDataOver = m_iStart == 0 ? true : false;

                /* 最终定下大k单位的个数与索引值 */
                computeShowNum();

                // After a scroll the newest visible candle becomes selected.
                currentIndex = m_iStart + m_iShowNum - 1;
                invalidate();
            }
        }

        /**
         * 缩放K线, 会连续多次调用
         *
         * @param scale
         */
        public void onScaleLine(float scale) {
            DismissTitle(false);
            // Marks a gesture in progress so the tap that ends it is swallowed by onTouchLine.
            m_bScrolling = true;

            if (scale > 0) {
                // Width is recomputed from the base fixed at the last zoom stop, so repeated calls
                // do not compound. The cast binds to scale first: with base 10 and unitWidth 72,
                // scale 200 gives 12 and scale -150 gives 10 + (-2) = 8.
                m_iItemWidth = m_iItemWidth_Base + (int) scale / unitWidth;
                if (m_iItemWidth > MAX_KLINE_WIDTH) { //scale大于0，最大宽度为25
                    m_iItemWidth = MAX_KLINE_WIDTH;
                }
            } else {
                m_iItemWidth = m_iItemWidth_Base + (int) scale / unitWidth;
                if (m_iItemWidth < MIN_ITEM_WIDTH) { //scale小于0，最小宽度为3
                    m_iItemWidth = MIN_ITEM_WIDTH;
                }

                // Shrinking with more slots than candles flags that the data has run out.
                if (m_iScreenNum > kLineData.size()) {
                    mbKLineDataOver = true;
                }
            }

            computeShowNum();
            invalidate();
        }

        /* 缩放结束调用 */
        public void onZoomStop() {
            // Commits the width so the next pinch starts from it, and saves it through
            // PbContractDetailUtil.
            m_iItemWidth_Base = m_iItemWidth;
            m_bScrolling = false;
            PbContractDetailUtil.saveKLineWidthAfterScale(m_iItemWidth_Base);
        }

        private void setCrossLineY(int posY) {
            if (crossLineFollowKLine == false) {
                crossLineY = posY;
            } else {
                // Index 0 and out-of-range indexes keep the y the caller already assigned to
                // crossLineY.
                if (currentIndex > 0 && currentIndex < kLineData.size()) {
                    PbKLineRecord kLineRecord = kLineData.get(currentIndex);
                    if (kLineRecord != null && m_iStart >= 0 && m_iStart < mKLineNum) {
                        // Maps close price to y: with mKlineBottomY 430, mMinPriceWithAva 1000,
                        // close 1200 and mDivscale 0.5, y = 430 - 100 = 330. Only the bottom bound
                        // is clamped here; drawLandRule clamps the top.
                        int y = mKlineBottomY - (int) ((kLineRecord.close - mMinPriceWithAva) * mDivscale + 0.5);
                        if (y > mKlineBottomY) {
                            y = mKlineBottomY;
                        }

                        crossLineY = y;
                    }
                }
            }
        }

        /**
         * 横屏版K线横向十字线绘制--(还有竖向的十字线)
         *
         * @param canvas
         */
        protected void drawLandRule(Canvas canvas, boolean showInfoFlag, boolean follow, int crossLineY, int kIndex, int kType,
                                    ArrayList<PbKLineRecord> kLineRecords) {
            if (kLineRecords.size() <= 0) {
                return;
            }

            //按照x值查当前的索引位置
            if (kIndex >= 0 && kIndex < kLineRecords.size()) {
                // Nothing is drawn unless the popup flag is on and the index lies inside the list.
                if (showInfoFlag) //如果显示信息区域
                {
                    // Centre x of the selected candle, offset from mLineLeft by a fixed 2 pixels.
                    int iPosX = mLineLeft + 2 + (kIndex - m_iStart) * (m_iItemWidth + m_iSeparate) + m_iItemWidth / 2;
                    int iPosY = 0;

                    linePaint.setAntiAlias(true);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setColor(crossLineColor);

                    /*--------------------------竖线绘制部分------------------------------*/
                    Path path = new Path();
                    /* 垂直于x轴的竖线，k线图区域 */
                    path.moveTo((float) iPosX, (float) mKlineTopY);
                    path.lineTo((float) iPosX, (float) mKlineBottomY);
                    canvas.drawPath(path, linePaint);

                    /* 垂直于x轴的竖线，辅助图区域 */
                    path.moveTo((float) iPosX, (float) mTechTopY);
                    path.lineTo((float) iPosX, (float) mTechBottomY);
                    canvas.drawPath(path, linePaint);

                    /*---------------------------横线绘制部分---------------------------------*/
                    iPosY = mMinPriceWithAva;
                    // Keeps the horizontal line inside the price area even when the finger is
                    // above or below it.
                    if (crossLineY >= mKlineBottomY) {
                        crossLineY = mKlineBottomY;
                    }
                    if (crossLineY <= mKlineTopY) {
                        crossLineY = mKlineTopY;
                    }

                    /* 水平横线(K线图) */
                    if (crossLineY >= mKlineTopY && crossLineY <= mKlineBottomY) {
                        path.moveTo((float) mLineLeft, (float) crossLineY);
                        path.lineTo((float) mLineRight, (float) crossLineY);
                        canvas.drawPath(path, linePaint);

                        /* 十字线y轴上显示的价格 */
                        mPaint.setColor(crossLineColor);
                        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        mPaint.setTextSize(mFontSize);
                        mPaint.setTextAlign(Paint.Align.CENTER);
                        String strPrice;
                        if (!follow) {
                            // Linear map from y to price: with max 2000, min 1000, bottom 430 and
                            // top 30, each pixel is 2.5 units, so y 230 gives 1500. The top edge
                            // shows the max exactly.
                            double unitPrice = (double) (mMaxPriceWithAva - mMinPriceWithAva) / (mKlineBottomY - mKlineTopY);
                            int price;
                            if (crossLineY == mKlineTopY) {
                                price = mMaxPriceWithAva;
                            } else {
                                price = (int) (unitPrice * (mKlineBottomY - crossLineY) + mMinPriceWithAva + 0.5);
                            }
                            strPrice = PbViewTools.getStringByPrice(price, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                        } else {
                            // In follow mode the label shows the selected candle's close, matching
                            // where setCrossLineY put the line.
                            strPrice = PbViewTools.getStringByPrice(kLineRecords.get(kIndex).close, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                        }
                        //价格显示模块
                        int strWidth = (int) mPaint.measureText(strPrice) + 10;
                        int strHeight = mFontH + 10;

                        /* 十字线y坐标轴的价格矩形框 */
                        RectF rectF = new RectF();
                        rectF.set(mLineLeft, crossLineY - strHeight / 2, mLineLeft + strWidth, crossLineY + strHeight / 2);

                        //判断当前Y轴线 是否位于越界.
                        if (crossLineY < mKlineTopY + strHeight / 2) /* 位于上侧 */
                        {
                            rectF.offsetTo(rectF.left, mKlineTopY);
                        } else if (crossLineY > mKlineBottomY - strHeight / 2) /* 位于下侧 */ {
                            rectF.offsetTo(rectF.left, mKlineBottomY - strHeight);
                        }

                        canvas.drawRoundRect(rectF, 2, 2, mPaint);

                        mPaint.setColor(labelTextColor);
                        mPaint.setTextSize(mFontSize);
                        PbViewTools.DrawText(canvas, strPrice, (int) rectF.left, (int) rectF.right, (int) rectF.top,
                                (int) rectF.bottom, mPaint);
                    }

                    /*----------------------十字线x坐标轴的日期矩形框------------------------*/
                    /* 日期的显示模块 */
                    mPaint.setColor(crossLineColor);
                    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mPaint.setTextSize(mFontSize);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    int strDataWidth = 0;
                    mPaint.measureText("20100101");
                    // Any cycle other than day, week, month, quarter or year gets a wider
                    // date-and-time label sized from the sample text.
                    if (kType != 1 && kType != 2 && kType != 3 && cycle != 13 && cycle != 14) {
                        strDataWidth = (int) mPaint.measureText("0101 00:00") + 10;
                    } else {
                        strDataWidth = (int) mPaint.measureText("20100101") + 10;
                    }
                    //填充完成，准备开始画图
                    RectF rectOfDate = new RectF();

                    // The date box sits in the strip between the price and indicator areas; when
                    // it would pass mRight it is aligned to the right edge.
                    if ((iPosX + (strDataWidth / 2)) < mRight) {
                        rectOfDate.set(iPosX - strDataWidth / 2, mKlineBottomY + 1, iPosX + (strDataWidth / 2), mTechTopY - 1);
                    } else {
                        rectOfDate.set(mRight - 1 - strDataWidth, mKlineBottomY + 1, mRight - 1, mTechTopY - 1);
                    }

                    //判断当前水平中心线 是否位于最左或者最右.
                    if (iPosX < mLineLeft + strDataWidth / 2) {
                        rectOfDate.offsetTo(mLineLeft, rectOfDate.top);
                    } else if (iPosX > mLineRight - strDataWidth / 2) {
                        rectOfDate.offsetTo(mLineRight - strDataWidth, rectOfDate.top);
                    }

                    canvas.drawRoundRect(rectOfDate, 2, 2, mPaint);

                    mPaint.setColor(labelTextColor);
                    mPaint.setTextSize(mFontSize);
                    String text = "";
                    if (kType != 1 && kType != 2 && kType != 3 && cycle != 13 && cycle != 14) {
                        String strDate = PbSTD.getDateSringyyyymmdd(kLineRecords.get(kIndex).date);
                        // Keeps only the last four characters of the formatted date before
                        // appending the time.
                        if (strDate.length() >= 4) {
                            strDate = strDate.substring(strDate.length() - 4, strDate.length());
                        }
                        // The last two decimal digits of time are dropped before it is formatted
                        // as hh:mm.
                        strDate += " " + PbSTD.getTimeSringhhmm(kLineRecords.get(kIndex).time / 100);
                        String strTime = strDate;

                        text = strTime;
                    } else {
                        String strDate = PbSTD.getDateSringyyyymmdd(kLineRecords.get(kIndex).date);

                        text = strDate;
                    }

                    PbViewTools.DrawText(canvas, text, (int) rectOfDate.left, (int) rectOfDate.right, (int) rectOfDate.top,
                            (int) rectOfDate.bottom, mPaint);
                }
            }
        }

        @Override
        protected void drawBackground(Canvas canvas) {
            // Passes a weight unit of 1 (see getScopeWeightUnit) to the base background routine.
            drawBackground(canvas, getScopeWeightUnit());
        }

        @Override
        protected void drawYPrice(Canvas canvas, double theMaxPrice, double theMinPrice) {
            // Passes the fixed arguments 5 and 4 to the base overload.
            drawYPrice(canvas, theMaxPrice, theMinPrice, 5, 4);
        }

        @Override
        protected float getScopeWeightUnit() {
            return 1;
        }

        @Override
        protected int getXOffset() {
            // No horizontal shift is applied for this landscape layout.
            return 0;
        }

    }
}
