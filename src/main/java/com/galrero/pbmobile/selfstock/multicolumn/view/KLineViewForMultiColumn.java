/*
 * Draws a compact K-line chart for one cell of the multi-column list, with no sub-index, ruler or
 * high/low markers. The outer FrameLayout holds the data bean, cycle and stock record. The inner
 * KLine reads them through its overrides. setKLineData stores the records without redrawing, so a
 * caller must follow it with updateData or updateAllView. The inner view then recounts the
 * records, pins the selection to the newest bar and works out which bars fit. Layout bounds are
 * set only when onLayout reports a change.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbIndexDrawView;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class KLineViewForMultiColumn extends FrameLayout {
    /**
     * The log tag is the simple name of PbKLineView, not of this class.
     */
    public static final String TAG = PbKLineView.class.getSimpleName();
    protected PbStockRecord mOptionData;
    /**
     * Horizontal inset in pixels between the border and the first and last bar.
     */
    protected final int MARGIN_WITH_BORDER = 6;
    protected Context mContext;
    protected int mCycle = 1;
    private KLine kLine;
    private KLineDataBean dataBean;
    /**
     * Index of the selected bar. initData sets it to the last record whenever records exist.
     */
    private int selectedIndex;

    public KLineViewForMultiColumn(Context context) {
        super(context);
        mContext = context;
        addKLineView(context);
    }

    /**
     * Only stores the cycle and the bean. Nothing is redrawn until updateData or updateAllView
     * runs.
     */
    public void setKLineData(int cycle, KLineDataBean dataBean) {
        this.mCycle = cycle;
        this.dataBean = dataBean;
    }

    private void addKLineView(Context mContext) {
        kLine = new KLine(mContext);
        addView(kLine);
    }

    public void updateData(PbStockRecord pbStockRecord) {
        mOptionData = pbStockRecord;
        updateAllView();
    }

    public int getCycle() {
        return mCycle;
    }

    /**
     * Returns null when there is no bean or its list is empty.
     */
    public PbKLineRecord getFirstKLine() {
        if (dataBean != null && dataBean.kLineRecords != null && dataBean.kLineRecords.size() > 0) {
            return dataBean.kLineRecords.get(0);
        }
        return null;
    }

    /**
     * Guarded by a null check in case the inner view is missing.
     */
    public void updateAllView() {
        if (kLine != null)
            kLine.updateAllView();
    }

    public int getCurrentSelectIndex() {
        return selectedIndex;
    }

    public class KLine extends PbIndexDrawView {

        public KLine(Context context) {
            super(context, true);
        }

        @Override
        protected boolean supportEntrustLine() {
            return false;
        }
        @Override
        protected boolean supportHoldingLine() {
            return false;
        }

        /**
         * Splits the client rect into four equal rows for the grid and price labels. The tech area
         * is given zero height, so all of the space goes to the main chart. Example: top 0 and
         * bottom 400 give a line space of 100 and a middle line at y=200.
         */
        private void initLayoutBounds() {

            mLeft = mClientRect.left;
            mRight = mClientRect.right;

            mStockPanelY = mClientRect.top;
            mLineLeft = mLeft + MARGIN_WITH_BORDER;
            mLineRight = mClientRect.right - MARGIN_WITH_BORDER;
            mKlineTopY = mClientRect.top;
            mKlineBottomY = mClientRect.bottom;
            mLineSpace = ((double) (mKlineBottomY - mKlineTopY) / 4);
            mKlineMiddleY = (int) (mKlineBottomY - mLineSpace * 2);
            mTechBottomY = mKlineBottomY;
            mTechTopY = mKlineBottomY;
        }

        /**
         * If the record list is null, mKLineNum keeps its previous value. The selection is moved
         * to the newest bar, the price extremes are zeroed, and the visible window is recomputed.
         */
        private void initData() {
            if (getKLineRecords() != null) {
                mKLineNum = getKLineRecords().size();
            }
            if (mKLineNum > 0) {
                selectedIndex = mKLineNum - 1;
                PbLog.d("KLineView", "dataInit--->m_iIndex = " + selectedIndex + ", mKLineNum = " + mKLineNum);
            }
            mMaxPrice = 0;
            mMinPrice = 0;
            mMaxPriceWithAva = 0;
            mMinPriceWithAva = 0;
            getShowNum();
        }

        public void updateAllView() {
            initData();
            invalidate();
        }

        /**
         * Bounds and data are set up again only when the size or position changed, so repeated
         * layout passes do no extra work.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed) {
                mClientRect.set(left, top, right, bottom);
                PbLog.d(TAG, "onLayout--->" +
                        "top = " + mClientRect.top +
                        ", bottom = " + mClientRect.bottom +
                        ", left = " + mClientRect.left +
                        ", right = " + mClientRect.right);

                initLayoutBounds();
                initData();
            }
        }

        @Override
        protected void initShowIndex() {
            //主图使用空指标
            setMainIndex(PbIndexManager.getInstance().getIndexByID("EMPTY"));
        }

        /**
         * Writes three price labels on the left edge: the minimum just above the bottom, the
         * midpoint two line spaces up, and the maximum four line spaces up. Prices are truncated
         * to int first. Example: min 100 and max 105 give a middle of 100 + (int)2.5 = 102.
         */
        @Override
        protected void drawYPrice(Canvas canvas, double maxPrice, double minPrice) {
            int mConstRowYOffset = (int) (mLineSpace * 2);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0.5f);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            int iDecNum = getPriceDecimal();
            int iZoomin = getPriceRate();
            PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, mKlineBottomY - mFontH, (int) minPrice, 1, (int) minPrice, iDecNum, iZoomin, mPaint, true);
            int middlePrice = (int) (minPrice + ((int) ((maxPrice - minPrice) / 2)));
            PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, mKlineBottomY - mConstRowYOffset, middlePrice, 1, middlePrice, iDecNum, iZoomin, mPaint, true);
            PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, mKlineBottomY - 2 * mConstRowYOffset, (int) maxPrice, 1, (int) maxPrice, iDecNum, iZoomin, mPaint, true);

        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        @Override
        protected ArrayList<PbKLineRecord> getKLineRecords() {
            if (dataBean != null && dataBean.kLineRecords != null) {
                return dataBean.kLineRecords;
            }
            return null;
        }

        @Override
        protected PbStockRecord getStockRecord() {
            return mOptionData;
        }

        @Override
        protected boolean drawMaxHighPrice(Canvas canvas, int i, boolean isTrendFormat, PbKLineRecord maxPbKlineRecord, int iClientLeft, int iClientRight) {
            //暂不显示
            return false;
        }

        @Override
        protected boolean drawMinLowPrice(Canvas canvas, int i, boolean isTrendFormat, PbKLineRecord minPbKlineRecord, int iClientLeft, int iClientRight) {
            //暂不显示
            return false;
        }

        @Override
        protected int getCycle() {
            return mCycle;
        }

        @Override
        protected int getKIndex() {
            return selectedIndex;
        }

        /**
         * Draws a solid border around the client rect. It then draws dashed horizontal lines at
         * one quarter, the middle and three quarters of the height. The paint's path effect is
         * cleared first so the border stays solid.
         */
        @Override
        protected void drawBackground(Canvas canvas) {
            linePaint.setAntiAlias(true);
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2);
            linePaint.setPathEffect(null);
            linePaint.setShader(null);
            canvas.drawRect(mClientRect, linePaint);

            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            linePaint.setStrokeWidth(0.8f);
            linePaint.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            path.moveTo(mLineLeft, mKlineMiddleY);
            path.lineTo(mLineRight, mKlineMiddleY);
            // Dashes of 5 pixels on and 5 off, with the pattern shifted by 1 pixel.
            DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            linePaint.setPathEffect(effects);
            canvas.drawPath(path, linePaint);

            path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace));
            path.lineTo(mLineRight, (int) (mKlineTopY + mLineSpace));
            canvas.drawPath(path, linePaint);

            path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace * 3));
            path.lineTo(mLineRight, (int) (mKlineTopY + mLineSpace * 3));
            canvas.drawPath(path, linePaint);

        }

        @Override
        protected void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> arrayKline, int iIdxNum, int iMaxIndex) {

        }

        @Override
        protected void drawISubIndex(Canvas canvas) {

        }

        @Override
        protected void drawRule(Canvas canvas) {

        }

        @Override
        protected int getXOffset() {
            return 0;
        }

        /**
         * Works out how many bars fit across the width and picks the newest ones. Example: an
         * inner width of 300 with item width plus separator of 10 gives (298/10)-1 = 28 slots.
         * With 50 records the start is 22 and 28 bars show. With 10 records the start would be
         * -18, so it is clamped to 0 and all 10 show.
         */
        private void getShowNum() {//获取当前屏显示范围
            if (getKLineRecords() != null) {
                mKLineNum = getKLineRecords().size();
            }
            if (mKLineNum <= 0) {
                return;
            }
            // The extra -1 leaves one slot free at the right edge.
            m_iScreenNum = (mLineRight - mLineLeft - 2) / (m_iItemWidth + m_iSeparate) - 1;  // 屏幕显示,毛

            if (m_iScreenNum <= 0) {
                return;
            }
            m_iStart = mKLineNum - m_iScreenNum; //m_iScreenNum - 显示的k线根数，屏幕显示K线个数
            if (mKLineNum >= m_iScreenNum) {
                m_iStart = mKLineNum - m_iScreenNum;

            }
            // Covers a series shorter than a screen, where the start would otherwise be negative.
            if (m_iStart < 0 || mKLineNum < m_iScreenNum) // 处理不能显示满一屏的情况
            {
                m_iStart = 0;
            }
            // === 可用的显示区域
            m_iShowNum = mKLineNum - m_iStart; // 实际显示
            if (m_iShowNum > m_iScreenNum) {
                m_iShowNum = m_iScreenNum;
            }

            if (m_iShowNum > mKLineNum) {
                m_iShowNum = mKLineNum;
            }
            if (m_iStart + m_iShowNum > mKLineNum) {
                m_iStart = 0;
            }
        }
    }
}
