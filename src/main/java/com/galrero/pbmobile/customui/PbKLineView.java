/*
 * Shows a candlestick chart with a crosshair and an info popup. The frame holds an inner KLine
 * drawing view, an optional screen-switch button, and a popup that is inflated on demand. The
 * outer view chooses which global record array to show for each cycle code. It passes touch,
 * scroll, scale and trade-line gestures to KLine. The two share state through outer fields that
 * KLine's overrides read: the records, stock record, cycle, selected index, scroll offset,
 * cross-line Y, last touch X and popup flag. reParseHQKLineData, with findNextPeriodStart, merges
 * consecutive records into season or year records.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Listens for theme changes so the chart can reload its colors. All chart geometry lives in the
 * inner KLine, which this class reads directly, for example mKlineBottomY and mLineLeft.
 */
public class PbKLineView extends FrameLayout implements PbOnThemeChangedListener {
    public static final String TAG = "PbKLineView";

    /**
     * Static, so one popup side is shared by every instance. The initial 0 matches neither
     * popPosLeft nor popPosRight, so until setPopPosition runs, the popup takes the right-aligned
     * branch in showPopInfo.
     */
    private static int popPosition = 0;
    private static int popPosLeft = 1;
    private static int popPosRight = 2;
    private PbGlobalData globalData;
    protected Context mContext;
    protected final int MARGIN_WITH_BORDER = 6;
    protected PbStockRecord mOptionData;
    private boolean showIndexPanel = true;
    private KLine kLine;
    private int crossLineY;
    /**
     * Index into kLineData of the record under the crosshair. KLine's getKIndex and drawRule read
     * it, and resetDataRange moves it to the last record while no popup is shown.
     */
    private int selectedIndex;
    private PbKLineRecord selectedRecord;
    /**
     * Number of records hidden to the right of the visible window. computeShowNum subtracts it
     * from the record count to place m_iStart, so 0 means the newest record is at the right edge.
     */
    private int scrollOffset;
    private View popView;
    private int popWidth;
    /**
     * Last X from a long press or move. fillPopInfo turns it back into selectedIndex, so
     * updateAllData can refresh the popup at the same spot.
     */
    private int touchX;
    private int klineTop;
    private boolean showCJE;
    private DisplayMetrics screenMetrics;
    private int buttonSize = (int) getResources().getDimension(R.dimen.pb_hq_pixel14);
    private boolean showScreenSwitch = true;
    public ImageButton mIb_screenSwitch;
    private ArrayList<PbKLineRecord> kLineData;
    public boolean mbKLineDataOver;
    /**
     * True while the crosshair and popup are active. drawRule draws nothing when it is false, and
     * resetDataRange leaves the selection alone while it is true.
     */
    public boolean mPopinfoFlag;
    protected int mCycle = 1;
    PopupWindow indexPopWindow;
    PbLineTradeDataInjector lineTradeSource;
    /**
     * Out-of-range code from the previous checkTouchOutOfRange call. It is compared with the next
     * call's code to detect two equal results in a row.
     */
    int outOfRangeState = 0;

    public PbKLineView(Context context, boolean showIndexPanel, boolean showScreenSwitch) {
        super(context);
        mContext = context;
        this.showIndexPanel = showIndexPanel;
        this.showScreenSwitch = showScreenSwitch;
        // initData must run first because KLine's zoomStep initializer reads screenMetrics, and
        // its layout reads kLineData.
        initData(context);
        initViews(context);
    }

    private void initData(Context context) {
        globalData = PbGlobalData.getInstance();
        screenMetrics = PbViewTools.getScreenSize(context);
        if (showIndexPanel) {
            // Without the index panel, kLineData stays null until SetCycle assigns it.
            kLineData = globalData.getKLineDataArray();
        }
        popWidth = getResources().getDimensionPixelSize(R.dimen.pb_hq_pixel260);
    }

    private void initViews(Context context) {
        kLine = new KLine(context);
        // Tapping a sub-index name opens the index selection popup. Both lambda arguments are
        // ignored.
        kLine.setSubIndexNameClickListener((index, indexName) -> {
            showIndexPanel();
        });
        addView(kLine);

        if (showScreenSwitch) {
            mIb_screenSwitch = new ImageButton(mContext);
            mIb_screenSwitch.setBackgroundResource(R.drawable.pb_hq_detail_switch_landscape);
            mIb_screenSwitch.setId(R.id.kLine_switch_btn);

            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(mIb_screenSwitch, layoutParam);
            mIb_screenSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new panel and popup on each call. It preselects kLine.selectedSubIndexPos and tells
     * kLine the popup is open by passing false to setIndexPopWindowOnDismiss; the dismiss listener
     * passes true again.
     */
    private void showIndexPanel() {
        Pb_Portrait_KLine_IndexSelectionPanel indexPanel = new Pb_Portrait_KLine_IndexSelectionPanel(mContext, kLine, showIndexPanel);
        indexPanel.updateData();
        indexPanel.setViewOnClickListener(this::onPanelClick);
        indexPopWindow = new PopupWindow(indexPanel);
        indexPopWindow.setWidth(indexPanel.getTotalWidth());
        indexPopWindow.setHeight(indexPanel.getTotalHeight());
        indexPopWindow.setFocusable(true);
        indexPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        indexPopWindow.setOutsideTouchable(true);
        indexPopWindow.setOnDismissListener(() -> kLine.setIndexPopWindowOnDismiss(true));
        indexPopWindow.setTouchable(true);

        indexPanel.setSelection(kLine.selectedSubIndexPos);
        // Places the panel's bottom edge on the K-line area's bottom line. For example, if the
        // view is at screen y 200, mKlineBottomY is 359 and the panel is 150 tall, the popup's top
        // is at 409.
        indexPopWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT,
                kLine.mLeft + 8, getPopWindowY() - indexPanel.getTotalHeight());
        kLine.setIndexPopWindowOnDismiss(false);
    }

    final void onPanelClick(View view) {
        disMissSubIndexPopWindow();
    }

    /**
     * Converts kLine's bottom line from view coordinates to screen coordinates, because
     * showAtLocation places the popup in screen space.
     */
    private int getPopWindowY() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1] + kLine.mKlineBottomY;
    }

    public float[] getPriceRange() {
        return kLine.getPriceRange();
    }

    public int getKIndex(int x) {
        return kLine.getCurIndexByX(x);
    }

    public int getTouchYPrice(float touchY) {
        return kLine.getTouchPrice(touchY);
    }

    public void disMissSubIndexPopWindow() {
        if (indexPopWindow != null && indexPopWindow.isShowing()) {
            indexPopWindow.dismiss();
        }
    }

    public void setKLineTop(int t) {
        klineTop = t;
    }

    public void updateData(PbStockRecord stockRecord) {
        mOptionData = stockRecord;
    }

    public void setLineTradeSource(PbLineTradeDataInjector source) {
        if (lineTradeSource != source) {
            lineTradeSource = source;
        }
        // Redraws, and refreshes an open popup, even when the same source is passed again.
        updateAllData();
    }

    public int getMaxPrice() {
        return kLine.mMaxPriceWithAva;
    }

    public int getMinPrice() {
        return kLine.mMinPriceWithAva;
    }

    public PbIndexDrawView getIndexDrawView() {
        return kLine;
    }

    private boolean isCrossLineFollowKLine() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
    }

    public void resetKLineParam(boolean bResetKLine) {
        PbLog.i("KLineView", "resetKLineParam");
        if (bResetKLine) {
            kLine.resetParam();
        }
    }

    /**
     * Only cycle codes 13 and 14 are supported. Any other code logs an error and returns -1, which
     * findNextPeriodStart treats like a missing value.
     */
    Integer getPeriodValue(final String dateString, final int kCircelType) {
        if (kCircelType == 13) {
            return PbKDateTools.season(dateString);
        } else if (kCircelType == 14) {
            return PbKDateTools.year(dateString);
        } else {
            PbLog.e("error! 不支持的类型 kCircelType:" + kCircelType);
            return -1;
        }
    }

    /**
     * kDate为0时的补救方法。
     *
     * @return 总是返回-1
     */
    Integer getFallbackValue(ArrayList<PbKLineRecord> KLineArray, final int i, final int kCircleType) {
        return -1;
    }

    /**
     * <P>找下一个周期开始的索引。</P>
     * <P>用于重新解析k线的reParse方法</P>
     *
     * @param i              本周期开始的索引
     * @param KLineArray     就是对应k线包
     * @param step           最多检查的条数
     * @param kCircleType
     * @return <b>&gt; 0</b> 就是一个符合的索引;<br>
     * <b>-1</b> 找不到。日志会有记录。
     */
    int findNextPeriodStart(final int i, final ArrayList<PbKLineRecord> KLineArray, final int step, final int kCircleType) {
        // Holds the period value of the first record with a valid period, not an index. Later
        // records join the group only while their value matches it.
        int nextIndex = -1;
        int numFoundTimes = 0; // 找到的次数


        // Looks at no more than step records and stops at the end of the list. With step 1 only
        // record i is examined, so each source record becomes its own group.
        for (int j = i; j < (i + step) && j < KLineArray.size(); j++) {
            int kDate = KLineArray.get(j).date;
            int temp;

            // A zero date skips getPeriodValue. Since getFallbackValue returns -1, the record is
            // counted into the current group without ending it.
            if (kDate == 0) {
                PbLog.e("error! kDate is 0!");
                temp = getFallbackValue(KLineArray, j, kCircleType);
            } else {
                temp = getPeriodValue(Integer.toString(kDate), kCircleType);
            }

            // Records with no period value still add to the group length, so they end up merged
            // into the record that starts the group.
            if (temp == -1) {
                numFoundTimes++;
                continue;
            }

            if (nextIndex == -1) {
                nextIndex = temp;
            }

            // The first record whose period differs ends the scan without being counted, so it
            // becomes the start of the next group.
            if (nextIndex != temp) {
                break;
            }
            // else goto the next
            numFoundTimes++;
        }

        // Zero only happens when no record was examined, that is, when i is at or past the end of
        // the list. Otherwise the result is i plus the group length, always greater than i.
        if (numFoundTimes == 0) {
            PbLog.e("error! 没有找到下一个季度或年!");
            return -1;
        }
        return i + numFoundTimes;
    }

    /**
     * 分季度和分年度的k线需要在java增加新的解析代码，把月线聚合成季线或年线
     *
     * @param hqAddHisKLine 原始k线数据
     * @param nPeriodNum    来的k线的period是多少
     * @param kCircleType   目标周期类型
     * @return 聚合后的k线数据
     */
    public ArrayList<PbKLineRecord> reParseHQKLineData(ArrayList<PbKLineRecord> hqAddHisKLine, int nPeriodNum, int kCircleType) {
        // An empty input is returned as the same list instead of a new one.
        if (hqAddHisKLine.size() == 0) {
            //prevent crash
            PbLog.e("error! KLineArray.size = 0");
            return hqAddHisKLine;
        }

        // The ratio is the most source records one group can take: 3 when turning 3-period records
        // into seasons, 12 for years. Any other combination keeps 1, which passes records through
        // one by one.
        int ratio = 1;
        if (nPeriodNum == 3 &&
                kCircleType == 13) {
            ratio = 3;
        } else if (nPeriodNum == 3 &&
                kCircleType == 14) {// 顺便处理年的
            ratio = 12;
        }

        ArrayList<PbKLineRecord> tempArray = new ArrayList<PbKLineRecord>();
        int nextPeriodStart;
        for (int i = 0; i < hqAddHisKLine.size(); i++) {
            // Example: with ratio 3, if records 0 and 1 share a season value and record 2 has
            // another, this returns 2. Records 0 and 1 then form one output record, and the next
            // pass starts at 2.
            nextPeriodStart = findNextPeriodStart(i, hqAddHisKLine, ratio, kCircleType);
            // A -1 result drops record i and moves on to i + 1.
            if (nextPeriodStart <= 0) {
                PbLog.e("error! 一个符合的索引都没有");
                continue;
            }

            // A new output record for each group. Its open, high and low come from the group's
            // first record, and its closing fields come from the last.
            PbKLineRecord tempRecord = new PbKLineRecord();
            // j counts down from the group length to 1, so nextPeriodStart - j walks forward from i
            // to nextPeriodStart - 1. The largest j is the group's first record and j == 1 is its
            // last.
            for (int j = nextPeriodStart - i; j > 0; j--) {
                final PbKLineRecord tKline = hqAddHisKLine.get(nextPeriodStart - j);
                // 处理第一天的数据
                if (j == (nextPeriodStart - i)) {
                    tempRecord.open = tKline.open;
                    tempRecord.high = tKline.high;
                    tempRecord.low = tKline.low;
                }

                // Volume, amount and volSell are summed over every record in the group.
                tempRecord.volume += tKline.volume;
                tempRecord.amount += tKline.amount;
                tempRecord.volSell += tKline.volSell;

                // high and low keep the group extremes. For the first record they only compare it
                // with itself, because it was just copied in.
                tempRecord.high = Math.max(tempRecord.high, tKline.high);
                tempRecord.low = Math.min(tempRecord.low, tKline.low);

                //处理最后一天的数据
                if (j == 1) {
                    // The group takes its date, time and closing values from its last record, so a
                    // merged record is dated by its final source record.
                    tempRecord.date = tKline.date;
                    tempRecord.time = tKline.time;
                    tempRecord.ccl = tKline.ccl;
                    tempRecord.raiseNum = tKline.raiseNum;
                    tempRecord.fallNum = tKline.fallNum;
                    tempRecord.close = tKline.close;
                    tempRecord.clearPrice = tKline.clearPrice;
                }
            }

            PbLog.e("year:" + String.valueOf(tempRecord.date) + " high:" + String.valueOf(tempRecord.high)
                    + " low:" + String.valueOf(tempRecord.low));
            tempArray.add(tempRecord);
            // Jumps i to the last record of the group so the loop's i++ lands on the next group's
            // first record. For example, a group spanning 0..2 gives nextPeriodStart 3, which sets i
            // = 2, and the next pass starts at 3.
            i = nextPeriodStart - 1;
        }

        // The output list is new and normally shorter than the input. Groups of one record are
        // copied, not shared.
        return tempArray;
    }

    /**
     * Chooses the global array for a cycle code. 13 and 14 reuse the month array, which
     * reParseHQKLineData can merge. 6 and 8 to 12 use the minute array, and unknown codes fall
     * back to getKLineDataArray. It only swaps the list; updateAllData recomputes the visible
     * range.
     */
    public void SetCycle(int cycle) {
        mCycle = cycle;
        if (mCycle == 1) {
            kLineData = globalData.getKLineDataArray();
        } else if (mCycle == 2) {
            kLineData = globalData.getKLineWeekArray();
        } else if (mCycle == 3) {
            kLineData = globalData.getKLineMonthArray();
        } else if (mCycle == 13) {
            kLineData = globalData.getKLineMonthArray();
        } else if (mCycle == 14) {
            kLineData = globalData.getKLineMonthArray();
        } else if (mCycle == 8 ||
                mCycle == 12 ||
                mCycle == 6 ||
                mCycle == 9 ||
                mCycle == 11 ||
                mCycle == 10) {
            kLineData = globalData.getKLineMinArray();
        } else {
            kLineData = globalData.getKLineDataArray();
        }
    }

    public int GetCycle() {
        return mCycle;
    }

    public PbKLineRecord getFirstKLine() {
        if (kLineData != null && kLineData.size() > 0) {
            return kLineData.get(0);
        }
        return null;
    }

    public void onTouchLine(MotionEvent ev) {
        kLine.onTouchLine(ev);
    }

    public void onLongPressLine(MotionEvent ev) {
        kLine.onLongPressLine(ev);
    }

    public void onMoveLine(MotionEvent ev) {
        kLine.onMoveLine(ev);
    }

    public void onMoveTradeLine(MotionEvent ev, int displayType) {
        kLine.onMoveTradeLine(ev, displayType);
    }

    /*
    连续两次触摸超出K线上沿或下沿时重置画线交易数据
     */
    public void checkTouchOutOfRange(MotionEvent ev) {
        // Two calls in a row that return 54, or two that return 55, reset the trade-line data
        // through lineTradeSource and clear the state, so a third equal result does not reset
        // again. lineTradeSource has to be set before such a pair occurs.
        int state = KLine.outofRange(ev.getY(), kLine.mKlineTopY, kLine.mKlineBottomY);
        if ((state == outOfRangeState)
                && ((state == 55)
                || (state == 54))) {
            //reset
            lineTradeSource.resetLineTradeData();
            outOfRangeState = 0;
        } else {
            outOfRangeState = state;
        }

    }

    public void onScrollLine(float y, float dx, float distanceX) {
        kLine.onScrollLine(y, dx, distanceX);
    }

    public void onScaleLine(float scaleFocusX) {
        kLine.onScaleLine(scaleFocusX);
    }

    public void onZoomStop() {
        kLine.onZoomStop();
    }

    /**
     * When the popup is showing, it is checked and refilled after the chart data changes. It stays
     * on the record under touchX, or closes if that record is no longer valid.
     */
    public void updateAllData() {
        if (kLine != null) {
            kLine.updateAllData();
        }

        if (mPopinfoFlag) {
            ShowPopTitle();
            showPopInfo();
        }
    }

    public void updateKLineIndexs() {
        if (kLine != null) {
            kLine.updateAllSelectedIndexs();
            invalidate();
        }
    }

    public ArrayList<PbKLineRecord> getKLineData() {
        return kLineData;
    }

    public int getCurrentSelectIndex() {
        return selectedIndex;
    }


    /**
     * Turns the popup flag on only when selectedIndex is inside kLineData and stock data exists;
     * otherwise it asks to close the popup. This does not draw anything; showPopInfo fills the
     * view.
     */
    public void ShowPopTitle() {
        if (selectedIndex < 0 || kLineData == null || kLineData.size() == 0 ||
                selectedIndex >= kLineData.size()) {
            dismissCrosslineAndPop(false);
            return;
        }

        if (null == mOptionData) {
            dismissCrosslineAndPop(false);
            return;
        }
        mPopinfoFlag = true;
    }

    //返回触摸点是否在交易线显示范围内
    public boolean isInLineTradeRange(float touchY) {
        // False when there is no trade-line source or no trade-line data yet.
        if (lineTradeSource == null) {
            return false;

        }
        if (lineTradeSource.getLineTradeData() == null) {
            return false;
        }
        // Sets kLine.mCurrentTouchY to the Y of the entrusted price, so the hit test compares the
        // touch with the drawn trade line and not with the finger's last position.
        int entrustPriceY = kLine.getTradeLineY(lineTradeSource.getLineTradeData().value);
        kLine.mCurrentTouchY = entrustPriceY;
        return kLine.isInLineTradeRange(touchY, kLine.mCurrentTouchY);
    }

    public void dismissCrosslineAndPop(boolean renderKLine) {
        // When no popup view exists it returns before clearing mPopinfoFlag, so the flag keeps its
        // value. Otherwise it removes the view, clears the flag, and redraws only when renderKLine
        // is true.
        if (popView == null) {
            return;
        }
        ViewParent parent = popView.getParent();
        if (null != parent) {
            removeView(popView);
        }
        popView = null;
        mPopinfoFlag = false;
        if (renderKLine && null != kLine)
            kLine.invalidate();
    }

    /**
     * 重绘K线以刷新委托线
     */
    public void invalidateEntrustLine() {
        if (null != kLine)
            kLine.invalidate();
    }

    public void setStartIndexAdd(int nOffset) {
        kLine.setStartIndexAdd(nOffset);
    }

    @Override
    public void onThemeChanged() {
        if (null != kLine) {
            kLine.initColors();
            kLine.invalidate();
        }
    }

    /**
     * Inflates the popup once and reuses it until dismissCrosslineAndPop drops it. The view is
     * refilled, then placed at the K-line top: on the left line when popPosition is left,
     * otherwise right-aligned so its right edge meets mLineRight.
     */
    private void showPopInfo() {
        if (kLineData == null || kLineData.size() == 0) {
            return;
        }

        if (popView == null) {
            popView = inflate(mContext, R.layout.pb_hq_detail_pop_kline_info, null);
            PbKLineView.LayoutParams lp = new PbKLineView.LayoutParams(popWidth, PbKLineView.LayoutParams.WRAP_CONTENT);
            addView(popView, lp);
        }

        fillPopInfo();

        if (popPosition == popPosLeft) {
            popView.setX(kLine.mLineLeft);
        } else if (popWidth != 0) {
            popView.setX(kLine.mLineRight - popWidth);
        }
        popView.setY(kLine.mKlineTopY);
    }

    /**
     * Reads selectedIndex again from touchX, so the popup always shows the record under the last
     * long press or move. It returns early, leaving the old text, when that index is out of range
     * or the record is null.
     */
    private void fillPopInfo() {
        int zd = 0;

        applyPopTheme();
        selectedIndex = kLine.getCurIndexByX(touchX);
        if (selectedIndex < 0 || selectedIndex >= kLineData.size()) {
            return;
        }
        selectedRecord = kLineData.get(selectedIndex);
        if (selectedRecord == null) {
            return;
        }
        String info;
        String date;
        if ((mCycle == 1)
                || (mCycle == 2)
                || (mCycle == 3)
                || (mCycle == 13)
                || (mCycle == 14)) {
            // For these cycles the date string is split into year, month and day from its end. For
            // example, an 8-character 20240315 gives 2024, 03 and 15 and shows 2024-03-15. A
            // string shorter than 4 characters is shown as the year, with empty month and day.
            String kDate = PbSTD.getDateSringyyyymmdd(selectedRecord.date);
            String month = "";
            String day = "";
            if (kDate.length() >= 4) {
                date = kDate.substring(0, kDate.length() - 4);
                month = kDate.substring(kDate.length() - 4, kDate.length());
                if (month.length() >= 2) {
                    day = month.substring(month.length() - 2, month.length());
                    month = month.substring(0, month.length() - 2);
                }
            } else {
                date = kDate;
            }
            info = date + "-" + month + "-" + day;
        } else {
            // For intraday cycles only the last four characters of the date are kept, followed by
            // the record time divided by 100 and formatted by getTimeSringhhmm.
            info = PbSTD.getDateSringyyyymmdd(selectedRecord.date);
            if (info.length() >= 4) {
                info = info.substring(info.length() - 4, info.length());
            }
            info += " " + PbSTD.getTimeSringhhmm(selectedRecord.time / 100);
        }

        TextView popTime = (TextView) popView.findViewById(R.id.pop_kline_time);
        popTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        popTime.setText(info);

        PbKLineRecord result = null;
        // The previous record is the reference for the price change. The first record is compared
        // with itself.
        if (selectedIndex > 0) {
            result = kLineData.get(selectedIndex - 1);
        } else {
            result = selectedRecord;
        }

        // zd is the reference price the open, high, low and close colors are compared against, and
        // it is also the base of the change text below.
        zd = PbViewTools.getCustomZDComparePriceForKLine(mOptionData, result, selectedRecord);

        info = PbViewTools.getStringByPrice(selectedRecord.open, mOptionData.HQRecord.getnLastPrice(),
                mOptionData.PriceDecimal, mOptionData.PriceRate);

        TextView popPrice = (TextView) popView.findViewById(R.id.pop_kline_price_origin);
        int nColor = PbViewTools.getPopColor(selectedRecord.open, zd);
        popPrice.setTextColor(nColor);
        popPrice.setText(info);

        info = PbViewTools.getStringByPrice(selectedRecord.high, mOptionData.HQRecord.nLastPrice,
                mOptionData.PriceDecimal, mOptionData.PriceRate);
        popPrice = (TextView) popView.findViewById(R.id.pop_kline_price_max);
        nColor = PbViewTools.getPopColor(selectedRecord.high, zd);
        popPrice.setTextColor(nColor);
        popPrice.setText(info);

        info = PbViewTools.getStringByPrice(selectedRecord.low, mOptionData.HQRecord.nLastPrice,
                mOptionData.PriceDecimal, mOptionData.PriceRate);
        popPrice = (TextView) popView.findViewById(R.id.pop_kline_price_min);
        nColor = PbViewTools.getPopColor(selectedRecord.low, zd);
        popPrice.setTextColor(nColor);
        popPrice.setText(info);

        info = PbViewTools.getStringByPrice(selectedRecord.close, mOptionData.HQRecord.nLastPrice,
                mOptionData.PriceDecimal, mOptionData.PriceRate);
        popPrice = (TextView) popView.findViewById(R.id.pop_kline_price_final);
        nColor = PbViewTools.getPopColor(selectedRecord.clearPrice, zd);
        popPrice.setTextColor(nColor);
        popPrice.setText(info);

        // For the daily cycle on the quote's current trade date, the change comes from the live
        // quote's field 24. Otherwise it is computed from close minus zd, with a plus sign added
        // when the difference is positive.
        if (mCycle == 1 && (mOptionData.HQRecord.nTradeDate == selectedRecord.date)) {
            info = PbViewTools.getStringByFieldID(mOptionData, 24);
        } else {
            info = PbViewTools.getZDF(selectedRecord.close - zd, zd, 1, true, true);
            if (selectedRecord.close - zd > 0) {
                info = "+" + info;
            }
        }
        popPrice = (TextView) popView.findViewById(R.id.pop_kline_price_range);
        nColor = PbViewTools.getPopColor(selectedRecord.close, zd);
        popPrice.setTextColor(nColor);
        popPrice.setText(info);

        info = PbViewTools.getStringByVolume(selectedRecord.volume, mOptionData.MarketID, mOptionData.VolUnit, 6, false, false);
        TextView popAmount = (TextView) popView.findViewById(R.id.pop_kline_amount_deal);
        popAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        popAmount.setText(info);

        info = PbViewTools.getStringByAmount((long) selectedRecord.ccl, mOptionData.MarketID, 1, 6, false, false);
        popAmount = (TextView) popView.findViewById(R.id.pop_kline_amount_hold);
        popAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        popAmount.setText(info);

        info = PbViewTools.getStringByAmount(selectedRecord.amount, mOptionData.MarketID, 1, 6, false, true);
        popAmount = (TextView) popView.findViewById(R.id.pop_kline_cje);
        popAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        popAmount.setText(info);

        View ccLayout = popView.findViewById(R.id.ll_kline_popinof_cc);
        View cjeLayout = popView.findViewById(R.id.ll_kline_popinof_cje);
        // Only one of the two rows is visible: turnover (amount) when showCJE is set, otherwise
        // holding (ccl).
        if (showCJE) {
            ccLayout.setVisibility(View.GONE);
            cjeLayout.setVisibility(View.VISIBLE);
        } else {
            ccLayout.setVisibility(View.VISIBLE);
            cjeLayout.setVisibility(View.GONE);
        }
    }

    private void applyPopTheme() {
        popView.findViewById(R.id.ll_pop_kline_info).setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_open, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_high, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_low, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_close, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_fd, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_cjl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_cc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popView, R.id.tv_cje, "c_1_7");
    }

    public void setShowCJE(boolean show) {
        showCJE = show;
    }

    /**
     * A touch at or left of the chart's horizontal center puts the popup on the right, and a touch
     * right of center puts it on the left. drawRule puts the price label on the side opposite the
     * popup.
     */
    private void setPopPosition(int touchX) {
        if (kLine.mClientRect.centerX() >= touchX) {
            popPosition = popPosRight;
        } else {
            popPosition = popPosLeft;
        }
    }

    public void disableLandascapeSwitch()    {
        mIb_screenSwitch.setVisibility(View.GONE);
    }

    /**
     * Non-static inner view. Its overrides hand the outer kLineData, mOptionData, mCycle and
     * selectedIndex to the base drawing code, and its gesture methods write the outer selection,
     * scroll and popup state.
     */
    public class KLine extends PbIndexDrawView {
        /**
         * Pixels of scale amount per one step of candle width: a 1000-pixel-wide screen gives 40.
         */
        int zoomStep = 1 * (screenMetrics.widthPixels / 25);
        public KLine(Context context) {
            super(context, true);
        }

        /**
         * Splits the client rect into a K-line band on top and an indicator band taking about a
         * third of the height, with a gap of two font heights between them for the date label. For
         * example, bottom 600, height 600 and font height 20 give K-line top 20 and bottom 359,
         * indicator top 399 and bottom 595, line spacing 84.75 and middle 189.
         */
        private void computeLayout() {
            mLeft = mClientRect.left;
            mRight = mClientRect.right;
            mStockPanelY = 0;
            mLineLeft = mLeft + MARGIN_WITH_BORDER;
            mLineRight = mClientRect.right - MARGIN_WITH_BORDER;
            mKlineTopY = mStockPanelY + mFontH;
            mTechBottomY = mClientRect.bottom - 5;
            mTechTopY = mTechBottomY - (mClientRect.height() - 10) / 3;
            mKlineBottomY = mTechTopY - mFontH * 2;
            mLineSpace = (double) (mKlineBottomY - mKlineTopY) / 4;
            mKlineMiddleY = (int) (mKlineTopY + mLineSpace * 2);
        }

        /**
         * Returns the window to the newest records and selects the first index. It does not
         * recompute the visible range.
         */
        public void resetParam() {
            scrollOffset = 0;
            m_iStart = 0;
            selectedIndex = 0;
        }

        /**
         * Only positive offsets move the window start. Zero and negative offsets are ignored.
         */
        public void setStartIndexAdd(int offset) {
            if (offset > 0) {
                m_iStart += offset;
            }
        }

        /**
         * While no popup is shown, the selection jumps to the newest record, so the crosshair and
         * popup default to the last candle after new data arrives.
         */
        private void resetDataRange() {
            PbLog.i(TAG, "dataInit");
            mKLineNum = kLineData.size();
            if (!mPopinfoFlag && mKLineNum > 0) {
                selectedIndex = mKLineNum - 1;
                PbLog.d("KLineView", "dataInit--->m_iIndex = " + selectedIndex + ", mKLineNum = " + mKLineNum);
            }
            computeShowNum();
        }

        public void updateAllData() {
            resetDataRange();
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // The layout-dependent values are recomputed only when the bounds change.
            // resetDataRange must run after computeLayout because computeShowNum uses mLineLeft and
            // mLineRight.
            if (changed) {
                mClientRect.set(l, t, r, b);
                PbLog.d(TAG, "onLayout--->top = " + mClientRect.top + ", bottom = " + mClientRect.bottom
                        + ", left = " + mClientRect.left + ", right = " + mClientRect.right);
                computeLayout();
                resetDataRange();
                if (showScreenSwitch) {
                    layoutScreenSwitch(0, mKlineBottomY);
                }
            }
        }

        /**
         * Places the switch button five button-sizes from the left. Its bottom edge sits
         * buttonSize plus 30 pixels above the given bottom Y, which onLayout sets to the K-line
         * bottom.
         */
        private void layoutScreenSwitch(int l, int b) {
            mIb_screenSwitch.getMeasuredWidth();
            int x = buttonSize * 5;
            int y = b - buttonSize - 30 - mIb_screenSwitch.getMeasuredHeight();
            mIb_screenSwitch.setX(x);
            mIb_screenSwitch.setY(y);
        }

        @Override
        public void onDraw(Canvas c) {
            super.onDraw(c);
            // The trade line is drawn after the base drawing so it appears on top of the candles.
            drawTJDTradeLine(c, lineTradeSource);
        }

        @Override
        protected ArrayList<PbKLineRecord> getKLineRecords() {
            return kLineData;
        }

        @Override
        protected PbStockRecord getStockRecord() {
            return mOptionData;
        }

        @Override
        protected int getCycle() {
            return mCycle;
        }

        @Override
        protected int getKIndex() {
            return selectedIndex;
        }

        @Override
        protected void drawBorder(Canvas canvas) {
            // The path effect is cleared because drawBackGroundDivider leaves a dash effect on the
            // same shared paint.
            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);
            linePaint.setColor(PbThemeManager.getInstance().
                    getColorById("c_5_18"));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2);

            // Solid lines at the K-line bottom and at the indicator band's top and bottom. The
            // K-line top line is dashed in drawBackGroundDivider.
            canvas.drawLine(mLineLeft, mKlineBottomY, mLineRight, mKlineBottomY, linePaint);
            canvas.drawLine(mLineLeft, mTechTopY, mLineRight, mTechTopY, linePaint);
            canvas.drawLine(mLineLeft, mTechBottomY, mLineRight, mTechBottomY, linePaint);
        }

        @Override
        protected void drawBackGroundDivider(Canvas canvas, float xOffset) {

            linePaint.setColor(PbThemeManager.getInstance().
                    getColorById("c_5_18"));
            linePaint.setStrokeWidth(0.8f);
            linePaint.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            path.moveTo(mLineLeft, mKlineMiddleY);
            path.lineTo(mLineRight, mKlineMiddleY);
            // Dashed lines at the K-line top and at one, two and three quarters of its height.
            DashPathEffect pathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            linePaint.setPathEffect(pathEffect);
            canvas.drawPath(path, linePaint);

            path.moveTo(mLineLeft, mKlineTopY);
            path.lineTo(mLineRight, mKlineTopY);
            canvas.drawPath(path, linePaint);

            path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace));
            path.lineTo(mLineRight, (int) (mKlineTopY + mLineSpace));
            canvas.drawPath(path, linePaint);

            path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace * 3));
            path.lineTo(mLineRight, (int) (mKlineTopY + mLineSpace * 3));
            canvas.drawPath(path, linePaint);
        }

        @Override
        protected void drawYPrice(Canvas canvas, double maxPrice, double refPrice, int lp, int wp) {
            // The base class is called with fixed values 5 and 4 instead of the lp and wp it
            // received.
            super.drawYPrice(canvas, maxPrice, refPrice, 5, 4);
        }

        @Override
        protected void drawRule(Canvas canvas) {
            int x;
            String strDate, strTime;
            RectF rectTemp = new RectF();

            int klineDataSize = kLineData.size();
            if (klineDataSize <= 0) {
                return;
            }
            if (selectedIndex < 0 || selectedIndex >= kLineData.size()) {
                return;
            }

            // Only draws while the popup flag is set. The crosshair X below is at the center of
            // the selected candle: with mLineLeft 6, m_iStart 10, selectedIndex 13, width 8 and
            // gap 2, it is 6 + 2 + 30 + 4 = 42.
            if (!mPopinfoFlag) {
                return;
            }

            // 画竖线
            x = mLineLeft + 2 + (selectedIndex - m_iStart) * (m_iItemWidth + m_iSeparate) + m_iItemWidth / 2;
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(RULE_BCG_COLOR);
            linePaint.setStrokeWidth(1);
            Path bgPath = new Path();
            bgPath.moveTo(x, mKlineTopY);
            bgPath.lineTo(x, mKlineBottomY);
            canvas.drawPath(bgPath, linePaint);
            bgPath.moveTo(x, mTechTopY);
            bgPath.lineTo(x, mTechBottomY);
            canvas.drawPath(bgPath, linePaint);


            int myTouchY = PbKLineView.this.crossLineY;

            // The horizontal line is clamped into the K-line band, so a touch in the indicator
            // band draws it on the K-line bottom.
            myTouchY = myTouchY >= mKlineBottomY ? mKlineBottomY : myTouchY;
            myTouchY = myTouchY <= mKlineTopY ? mKlineTopY : myTouchY;
            if (myTouchY >= mKlineTopY && myTouchY <= mKlineBottomY) {
                //画横线
                float startx = mLineLeft;
                bgPath.moveTo(startx, myTouchY);
                bgPath.lineTo(mLineRight, myTouchY);
                canvas.drawPath(bgPath, linePaint);

                //画价格实时值
                mPaint.setColor(PbThemeManager.getInstance().
                        getColorById("c_5_19"));
                mPaint.setAlpha(0xe4);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setTextSize(mFontSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                String strPrice = "----";
                if (!isCrossLineFollowKLine()) {
                    // Without follow mode the label shows the price at that height: the top edge
                    // gives mMaxPriceWithAva, and lower points add (bottom minus y) divided by
                    // mDivscale to the minimum. In follow mode it shows the selected record's
                    // close.
                    int myOtherPrice = myTouchY == mKlineTopY ? mMaxPriceWithAva : (int) (mMinPriceWithAva + (mKlineBottomY - myTouchY) / mDivscale);
                    strPrice = PbViewTools.getStringByPrice(myOtherPrice, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
                } else {
                    if (selectedRecord != null) {
                        strPrice = PbViewTools.getStringByPrice(selectedRecord.close, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
                    }
                }
                int nTextW = (int) mPaint.measureText(strPrice) + 10;
                int nTextHalfH = mFontH + 10;
                // The price label sits at the edge opposite the popup, so the two do not overlap.
                if (popPosition == popPosLeft) {
                    mRectF.set(mLineRight - nTextW, myTouchY - nTextHalfH / 2, mLineRight, myTouchY + nTextHalfH / 2);
                } else {
                    mRectF.set(mLineLeft, myTouchY - nTextHalfH / 2, mLineLeft + nTextW, myTouchY + nTextHalfH / 2);
                }
                // Shifts the label vertically so it stays inside the K-line band near the top and
                // bottom edges.
                if (myTouchY < mKlineTopY + nTextHalfH / 2) {
                    mRectF.offsetTo(mRectF.left, mKlineTopY);
                } else if (myTouchY > mKlineBottomY - nTextHalfH / 2) {
                    mRectF.offsetTo(mRectF.left, mKlineBottomY - nTextHalfH);
                }
                mPaint.setColor(RULE_BCG_COLOR);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setTextSize(mFontSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawRect(mRectF, mPaint);
                mPaint.setColor(RULE_TEXT_COLOR);
                mPaint.setTextSize(mFontSize);
                PbViewTools.DrawText(canvas, strPrice, (int) mRectF.left, (int) mRectF.right, (int) mRectF.top, (int) mRectF.bottom, mPaint);
            }

            // Draw background
            mPaint.setColor(RULE_BCG_COLOR);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.measureText("20100101");
            int nwidth = 0;
            // The fixed strings are only used to measure a label width for daily-type and intraday
            // formats.
            if ((mCycle == 1 || mCycle == 2 || mCycle == 3
                    || mCycle == 13 ||
                    mCycle == 14)) {
                nwidth = (int) mPaint.measureText("20100101") + 10;
            } else {
                nwidth = (int) mPaint.measureText("0101 00:00") + 10;
            }
            // The date label is centered on the crosshair in the gap between the bands. It is then
            // shifted so it stays between mLineLeft and mLineRight.
            if (x + nwidth / 2 < mRight) {
                rectTemp.set(x - nwidth / 2, mKlineBottomY + 1, x + nwidth / 2, mTechTopY - 1);
            } else {
                rectTemp.set(mRight - 1 - nwidth, mKlineBottomY + 1, mRight - 1, mTechTopY - 1);
            }
            if (x < mLineLeft + nwidth / 2) {
                rectTemp.offsetTo(mLineLeft, rectTemp.top);
            } else if (x > mLineRight - nwidth / 2) {
                rectTemp.offsetTo(mLineRight - nwidth, rectTemp.top);
            }
            canvas.drawRect(rectTemp, mPaint);

            // Draw time
            mPaint.setColor(PbThemeManager.getInstance().
                    getColorById("c_1_5"));
            mPaint.setTextSize(mFontSize);
            if ((mCycle == 1 || mCycle == 2 || mCycle == 3
                    || mCycle == 13 ||
                    mCycle == 14)) {
                strTime = PbSTD.getDateSringyyyymmdd(kLineData.get(selectedIndex).date);
            } else {
                strDate = PbSTD.getDateSringyyyymmdd(kLineData.get(selectedIndex).date);
                if (strDate.length() >= 4) {
                    strDate = strDate.substring(strDate.length() - 4, strDate.length());
                }
                strTime = PbSTD.getTimeSringhhmm(kLineData.get(selectedIndex).time / 100);
                strTime = strDate + " " + strTime;
            }
            PbViewTools.DrawText(canvas, strTime, (int) rectTemp.left, (int) rectTemp.right, (int) rectTemp.top, (int) rectTemp.bottom, mPaint);
        }

        @Override
        protected boolean isPopinfoDisplay() {
            return mPopinfoFlag;
        }

        /**
         * Sets m_iScreenNum, m_iStart and m_iShowNum from the line width and scrollOffset.
         * Example: a usable width of 400 and item plus gap of 10 give 39 slots. With 100 records
         * and offset 0, the start is 61 and 39 are shown; with 30 records, the start is 0 and 30
         * are shown.
         */
        private void computeShowNum() {
            mKLineNum = kLineData.size();
            if (mKLineNum <= 0) {
                return;
            }
            // One slot less than what fits, so the last candle does not touch the right edge.
            m_iScreenNum = (mLineRight - mLineLeft - 2) / (m_iItemWidth + m_iSeparate) - 1;
            if (m_iScreenNum <= 0) {
                return;
            }
            m_iStart = mKLineNum - m_iScreenNum - scrollOffset;
            if (mKLineNum >= m_iScreenNum) {
                m_iStart = mKLineNum - scrollOffset - m_iScreenNum;
            }
            if (m_iStart < 0 || mKLineNum < m_iScreenNum) {
                m_iStart = 0;
            }
            // The shown count is limited to both the slot count and the record count.
            m_iShowNum = mKLineNum - m_iStart - scrollOffset;
            if (m_iShowNum > m_iScreenNum) {
                m_iShowNum = m_iScreenNum;
            }
            if (m_iShowNum > mKLineNum) {
                m_iShowNum = mKLineNum;
            }
            // If the window would run past the data, it goes back to the first record.
            if (m_iStart + m_iShowNum > mKLineNum) {
                m_iStart = 0;
            }
        }

        /**
         * Stores touchX in the outer field, unlike onTouchLine, so fillPopInfo and updateAllData
         * use this position later.
         */
        public void onLongPressLine(MotionEvent ev) {
            PbLog.d(TAG, "------------------onLongPressLine------------------" + ev.getAction());
            touchX = (int) ev.getX();
            int touchY = (int) ev.getY();

            if (m_bScrolling) {// 结束滑动时忽略第一次TOUCH事件
                // 忽略滑动时滑动事件
                m_bScrolling = false;
                return;
            }

            if (kLineData == null || kLineData.size() == 0) {
                return;
            }

            // Only a press strictly between the line edges selects a record. A press outside
            // closes the popup.
            if (touchX > mLineLeft && touchX < mLineRight) {
                selectedIndex = getCurIndexByX(touchX);
                setCrossLineY(touchY);
                setPopPosition(touchX);
                showPopInfo();
                ShowPopTitle();
            } else {
                dismissCrosslineAndPop(false);
            }
            invalidate();
        }

        /**
         * The local touchX hides the outer field, so a tap does not change the position the popup
         * uses.
         */
        public void onTouchLine(MotionEvent ev) {
            PbLog.d(TAG, "------------------onTouchLine------------------" + ev.getAction());
            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();

            if (ev.getAction() != MotionEvent.ACTION_DOWN)// DOWN
            {
                return;
            }

            if (m_bScrolling) {// 结束滑动时忽略第一次TOUCH事件
                // 忽略滑动时滑动事件
                m_bScrolling = false;
                PbLog.d(TAG, "------------------onTouchLine------------------" + m_bScrolling);
                return;
            }

            // A tap inside a band closes an open popup, or else moves that band to its next type.
            // A tap anywhere else closes the popup.
            if (touchX > mLineLeft && touchX < mLineRight && touchY > mKlineTopY && touchY < mKlineBottomY) {
                if (mPopinfoFlag) {
                    dismissCrosslineAndPop(false);
                } else {
                    setNextMainType();
                }
                invalidate();
            } else if (touchX > mLineLeft && touchX < mLineRight && touchY > mTechTopY && touchY < mTechBottomY) {
                if (mPopinfoFlag) {
                    dismissCrosslineAndPop(false);
                } else {
                    setNextTechType();
                }
                invalidate();
            } else {
                dismissCrosslineAndPop(false);
                invalidate();
            }
        }


        public void onMoveTradeLine(MotionEvent ev, int displayType) {
            // For display type 3 the work is skipped when filterRender(30) returns false.
            if (displayType == 3) {
                if (!filterRender(30)) {
                    return;
                }
            }
            // The finger Y is clamped into the K-line band before it is turned into a price, so
            // the trade price stays between the band's limits.
            mCurrentTouchY = (int) ev.getY();
            if (mCurrentTouchY < mKlineTopY) {
                mCurrentTouchY = mKlineTopY;
            }
            if (mCurrentTouchY > mKlineBottomY) {
                mCurrentTouchY = mKlineBottomY;
            }
            lineTradeSource.setEditMode(displayType);
            float yPrice = getTradeLinePrice(mCurrentTouchY);
            lineTradeSource.setLineTradePrice(yPrice);
            // In type 2 the line snaps to the Y of the price string made from yPrice divided by
            // PriceRate, not to the raw finger Y. Only type 3 calls saveCanvas with true.
            if (displayType == 2) {
                mCurrentTouchY = getTradeLineY(String.valueOf(yPrice / mOptionData.PriceRate));
                saveCanvas(false);
            } else if (displayType == 3) {
                saveCanvas(true);
            } else {
                saveCanvas(false);
            }
            invalidate();
        }

        public void onMoveLine(MotionEvent ev) {
            touchX = (int) ev.getX();
            int touchY = (int) ev.getY();
            int action = ev.getAction();

            if (kLineData == null || kLineData.size() == 0) {
                return;
            }

            if (action != MotionEvent.ACTION_MOVE)// MOVE
            {
                return;
            }

            // Uses the full client width, mLeft to mRight, unlike the long press, which needs the
            // touch inside the line edges.
            if (touchX > mLeft && touchX < mRight) {
                selectedIndex = getCurIndexByX(touchX);
                setCrossLineY(touchY);
                setPopPosition(touchX);
                ShowPopTitle();
                showPopInfo();
                invalidate();
            } else {
                dismissCrosslineAndPop(false);
            }
        }

        //touchY:手指Y值
        private void setCrossLineY(int touchY) {
            if (!isCrossLineFollowKLine()) {
                crossLineY = touchY;
            } else {
                // Index 0 and out-of-range indexes leave crossLineY at its previous value.
                if (selectedIndex <= 0 || selectedIndex >= kLineData.size()) {
                    return;
                }
                PbKLineRecord oKline = kLineData.get(selectedIndex);
				// 参数范围检查
                if (oKline != null) {
                    int actTouchY = (int) ((oKline.close - mMinPriceWithAva) * mDivscale + 0.5);
                    actTouchY = mKlineBottomY - actTouchY;
                    crossLineY = Math.min(actTouchY, mKlineBottomY);
                }
            }
        }

        /**
         * e is the gesture's Y; scrolls that start outside the K-line band are ignored.
         */
        public void onScrollLine(float e, float dx,
                                 float distanceX) {
            if (e < mKlineTopY || e > mKlineBottomY) {
                return;
            }

            // A move shorter than one candle slot does nothing. Small moves are not added up, so
            // each call needs more than one slot by itself.
            int itemAndSep = m_iItemWidth + m_iSeparate;
            int scroll = Math.abs((int) distanceX);
            // 拖动变换部分
            if (scroll > itemAndSep) {
                if (PbKLineView.this.mPopinfoFlag) {
                    PbKLineView.this.dismissCrosslineAndPop(false);
                }

                // Whole slots moved. For example, a slot of 10 and distanceX -35 move the start 3
                // records back and raise scrollOffset by 3.
                int scrollIndex = scroll / itemAndSep;
                if (distanceX < 0) {
                    m_iStart -= scrollIndex;
                    scrollOffset += scrollIndex;
                } else {
                    // Moving toward newer records is ignored when there are more slots than
                    // records.
                    if (m_iScreenNum > kLineData.size()) {
                        return;
                    }
                    m_iStart += scrollIndex;
                    scrollOffset -= scrollIndex;
                }

                // The start and offset are clamped to 0 through record count minus slot count.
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
                // Set exactly when the window reaches the oldest record, and cleared otherwise.
                mbKLineDataOver = m_iStart == 0 ? true : false;
                computeShowNum();
                invalidate();
            }
        }

        /**
         * The new width is the gesture-start base plus focusX divided by zoomStep, so each event
         * replaces the width instead of adding to it. Example: base 8, focusX 120 and zoomStep 40
         * give 11. m_bScrolling stays true until onZoomStop.
         */
        public void onScaleLine(float focusX) {
            PbKLineView.this.dismissCrosslineAndPop(false);
            m_bScrolling = true;

            // Positive amounts are capped at MAX_KLINE_WIDTH. Zero or negative amounts are floored
            // at MIN_ITEM_WIDTH.
            if (focusX > 0) {
                m_iItemWidth = m_iItemWidth_Base + ((int) focusX / zoomStep);
                if (m_iItemWidth > MAX_KLINE_WIDTH) {
                    m_iItemWidth = MAX_KLINE_WIDTH;
                }
            } else {
                m_iItemWidth = m_iItemWidth_Base + ((int) focusX / zoomStep);
                if (m_iItemWidth < MIN_ITEM_WIDTH) {
                    m_iItemWidth = MIN_ITEM_WIDTH;
                }
                // When shrinking leaves more slots than records, the data is marked as fully
                // shown.
                if (m_iScreenNum > kLineData.size()) {

                    mbKLineDataOver = true;
                }
            }
            computeShowNum();
            invalidate();
        }

        /**
         * Makes the current width the base for the next gesture, clears the scrolling flag, and
         * saves the width through PbContractDetailUtil.
         */
        public void onZoomStop() {
            m_iItemWidth_Base = m_iItemWidth;
            m_bScrolling = false;
            PbContractDetailUtil.saveKLineWidthAfterScale(m_iItemWidth_Base);
        }

        /**
         * No horizontal offset is applied to the drawing in this view.
         */
        @Override
        protected int getXOffset() {
            return 0;
        }
    }
}
