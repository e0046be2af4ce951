/*
 * Draws a compact intraday price chart inside a FrameLayout that holds a single inner TrendView.
 * Callers hand over the trend records with setTrendLineData, then call updateData with the stock
 * record. updateData derives the number of time slots from the trading sessions and the reference
 * price, then asks the TrendView to recompute its geometry and repaint. TrendView reads the outer
 * fields directly and scales prices symmetrically around the reference price at the vertical
 * middle. It then draws the frame, the price line with its filled area, the dashed grid, the
 * average line and the price and percent labels. Records must be set before updateData, or the
 * recompute sees the previous list.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/**
 * 自选股 - 多栏 - 分时图
 */
public class TrendLineViewForMultiColumn extends FrameLayout {

    private Context context;
    private LinearLayout legendLayout;
    private TrendView trendView;
    private PbStockRecord stockRecord;

    /**
     * This is the number of x slots across the width. It holds 241 until updateData derives it
     * from the trading sessions.
     */
    private int pointCount = 241;
    /**
     * This is the reference price plotted at the vertical middle; every y offset and percent label
     * is measured from it.
     */
    private int basePrice;

    /**
     * 分时数据
     */
    private List<PbTrendRecord> trendRecords;

    //==========================================setTrendLineView=================================//
    public TrendLineViewForMultiColumn(Context context) {
        super(context);
        this.context = context;
        initViews(this.context);
    }

    /**
     * These two constructors also run initViews, so a view inflated from XML gets its TrendView.
     */
    public TrendLineViewForMultiColumn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this.context);
    }

    public TrendLineViewForMultiColumn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(this.context);
    }

    /**
     * Only the reference is stored, with no redraw. The list is first read when updateData or a
     * layout change runs computeLayout, which also writes filled-in averages back into these
     * records.
     */
    public void setTrendLineData(List<PbTrendRecord> trendRecords) {
        this.trendRecords = trendRecords;
    }

    /**
     * 初始化项目布局
     */
    private void initViews(Context context) {
        // The TrendView, wrapped in a vertical LinearLayout, is this frame's only child.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        this.legendLayout = new LinearLayout(context);
        this.legendLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.legendLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.legendLayout.setPadding(5, 0, 0, 0);

        trendView = new TrendView(context);
        linearLayout.addView(trendView);
        this.addView(linearLayout);
    }

    /**
     * 更新数据
     */
    public void updateData(PbStockRecord lastStockRecord, PbStockRecord newStockObj) {
        // A null record is still stored before returning, so later draws skip all drawing until a
        // non-null record arrives.
        stockRecord = lastStockRecord;
        if (stockRecord == null) {
            return;
        }
        // The slot count is the sum of the session lengths from the Start and End arrays plus one,
        // so both endpoints get a slot. If getMinutes gives 120 for each of two sessions,
        // pointCount becomes 241.
        this.pointCount = 0;
        for (int stepIndex = 0; stepIndex < stockRecord.TradeFields; stepIndex++) {
            int nTime = PbSTD.getMinutes(stockRecord.Start[stepIndex], stockRecord.End[stepIndex]);
            this.pointCount += nTime;
        }
        // A record with no sessions, or a zero total, falls back to 241 slots.
        if (this.pointCount <= 0) {
            this.pointCount = 241;
        } else {
            this.pointCount += 1;
        }
        basePrice = PbViewTools.getCustomZDPrice(stockRecord);
        refreshView();
    }

    /**
     * This does nothing while the TrendView has not been created.
     */
    private void invalidateTrend(int what) {
        if (trendView != null) trendView.refreshDisplay();
    }

    private void refreshView() {
        invalidateTrend(4);
    }

    //==========================================TrendView=================================//
    public class TrendView extends View {
        final Paint trendPaint;
        final Paint linePaint;
        final Paint shadowPaint;
        final Rect rect;

        private final int topColor;
        private final int bottomColor;
        private final float textSize;
        /**
         * This is the font height of the label text. It lifts the lower labels so they sit above
         * the bottom edge.
         */
        private int lineHeight;

        private int viewLeft, viewRight;// left right
        private int originY;
        private int leftX, rightX, topY, bottomY, moreLessGrid;// x,y
        /**
         * The grid height is a quarter of the view height, so twice it reaches from the middle to
         * the top or bottom edge.
         */
        private double girdHeight;
        private int subfieldStep;
        private int trendMiddleY;

        private int viewHeight;
        private double xGridWidth;// x 轴格子宽度

        /**
         * 交易数据个数
         */
        private int totalSize;
        /**
         * This is pixels per price unit: half the height divided by the largest deviation from
         * basePrice.
         */
        private double scaleY;
        /**
         * This is half the largest deviation. The labels show basePrice plus or minus twice this
         * value.
         */
        private int midStandardValue;

        public TrendView(Context context) {
            super(context);
            TrendLineViewForMultiColumn.this.context = context;
            rect = new Rect();
            linePaint = new Paint();
            trendPaint = new Paint();
            shadowPaint = new Paint();
            textSize = getResources().getDimension(R.dimen.pb_font_14);
            lineHeight = PbViewTools.getFontHeight(textSize);
            topColor = getResources().getColor(R.color.pb_color1);
            bottomColor = getResources().getColor(R.color.pb_color15);
        }

        private void computeLayout() {
            // All geometry comes from rect, which onLayout sets. Before the first layout rect is
            // empty, so every coordinate is zero.
            viewLeft = rect.left;
            viewRight = rect.right;
            viewHeight = rect.height();
            originY = 0;

            // 网格
            topY = originY;
            // With a view height of 300, girdHeight is 75, moreLessGrid 150, trendMiddleY 150 and
            // bottomY 300.
            girdHeight = (viewHeight - topY) / 4.0;
            moreLessGrid = (int) (viewHeight - girdHeight * 2);
            trendMiddleY = (viewHeight - topY) / 2;
            bottomY = viewHeight;

            // 分时线图x
            linePaint.setTextSize(textSize);
            leftX = viewLeft;
            linePaint.setTextSize(textSize);
            rightX = viewRight;

            // This is the width of one slot; 482 pixels over 241 slots gives 2.0.
            xGridWidth = (double) (rightX - leftX) / pointCount;

            midStandardValue = 0;
            // 数据
            totalSize = trendRecords == null ? -1 : trendRecords.size();
            if (totalSize <= 0) {
                return;
            }
            if (stockRecord == null) {
                return;
            }
            // init
            int dataMax;
            // The range starts from the day's high and low, using the last clear price when either
            // is zero.
            if (stockRecord.HQRecord.nHighPrice != 0) {
                dataMax = stockRecord.HQRecord.nHighPrice;
            } else {
                dataMax = stockRecord.HQRecord.getnLastClear();
            }
            int dataMin;
            if (stockRecord.HQRecord.nLowPrice != 0) {
                dataMin = stockRecord.HQRecord.nLowPrice;
            } else {
                dataMin = stockRecord.HQRecord.getnLastClear();
            }
            int dataIndex = 0;
            for (; dataIndex < totalSize; dataIndex++) {
                PbTrendRecord dataNode = trendRecords.get(dataIndex);
                // data max && min
                if (0 != dataNode.now) {
                    dataMax = Math.max(dataNode.now, dataMax);
                    dataMin = Math.min(dataNode.now, dataMin);
                }
                // deal with stockRecord
                if (0 != dataNode.average) {
                    // An average counts toward the range only if it lies within a factor of five
                    // of nLastPrice. With a last price of 1000, an average of 150 is left out
                    // because 750 is not above 1000.
                    if (dataNode.average * 5 > stockRecord.HQRecord.nLastPrice && dataNode.average < 5 * stockRecord.HQRecord.nLastPrice) {
                        dataMax = Math.max(dataNode.average, dataMax);
                        dataMin = Math.min(dataNode.average, dataMin);
                    }
                }
                // deal with average
                if (0 == dataNode.average) {
                    if (0 == dataIndex) {
                        dataNode.average = basePrice;
                    } else {
                        dataNode.average = trendRecords.get(dataIndex - 1).average;
                    }
                }
            }
            // The extremes are turned into distances from basePrice. With a base of 1000, a max of
            // 1050 and a min of 980, dataMax becomes 50, dataMin 20 and decval 50.
            if (dataMax > 0) {
                dataMax -= basePrice;
                if (dataMax < 0) {
                    dataMax = -dataMax;
                }
            }
            if (dataMin > 0) {
                dataMin = basePrice - dataMin;
                if (dataMin < 0) {
                    dataMin = -dataMin;
                }
            }
            int decval = Math.max(dataMin, dataMax);

            // For a flat day the range comes from PriceDecimal instead. With PriceDecimal 2 the
            // divisor is 100, so decval is 400.
            if (0 == decval) {
                int[] divsors = new int[]{10000, 1000, 100, 10, 1};
                if (stockRecord.PriceDecimal >= 0 && stockRecord.PriceDecimal < divsors.length) {
                    decval = 2 * 2 * divsors[stockRecord.PriceDecimal];
                }
            }

            // A floor of 2 keeps scaleY finite and midStandardValue at least 1.
            if (decval < 2) {
                decval = 2;
            }

            if (decval > 0) {
                // With bottomY 300, a middle of 150 and decval 50, scaleY is 3. The largest
                // deviation then lands exactly on the top or bottom edge.
                scaleY = (double) (bottomY - trendMiddleY) / decval;
            }

            // With decval 50, midStandardValue is 25, so the edge labels read 1050 and 950. An odd
            // decval loses one unit here.
            midStandardValue = decval / 2;
        }

        /**
         * postInvalidate lets this run from a non-UI thread; the actual drawing happens later in
         * onDraw.
         */
        void refreshDisplay() {
            computeLayout();
            postInvalidate();
        }

        private void drawAll(Canvas canvas) {
            drawContent(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Geometry is recomputed only when the bounds change; data changes come through
            // refreshDisplay.
            if (changed) {
                rect.set(l, t, r, b);
                computeLayout();
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawAll(canvas);
        }

        void drawContent(Canvas canvas) {
            if (stockRecord == null) {
                return;
            }
            drawFrame(canvas);
            drawTrendLines(canvas);
        }

        void drawFrame(Canvas canvas) {
            linePaint.setAntiAlias(true);
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2);
            linePaint.setPathEffect(null);
            linePaint.setShader(null);
            canvas.drawRect(rect, linePaint);
        }

        void drawTrendLines(Canvas canvas) {
            if (stockRecord == null) {
                return;
            }
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            totalSize = trendRecords == null ? -1 : trendRecords.size();
            if (totalSize <= 0) {
                return;
            }

            // Each price maps to y = middle - (price - base) * scaleY. A price of 1050 over a base
            // of 1000, with scaleY 3 and a middle of 150, gives y 0.
            final int ty = trendMiddleY;
            Path trend_path = new Path();
            double value;
            double xo = leftX;
            Path aux_path = new Path();

            int dataIndex = 0;

            int basePrice = TrendLineViewForMultiColumn.this.basePrice;
            PbTrendRecord dataNode = null;

            value = basePrice;
            double width = xGridWidth;
            for (; dataIndex < totalSize; dataIndex++) {
                dataNode = trendRecords.get(dataIndex);
                // Null entries are skipped without advancing x. A zero price repeats the previous
                // value, or basePrice at the start.
                if (null == dataNode) {
                    continue;
                }
                if (0 != dataNode.now) {
                    value = dataNode.now;
                }

                float yRem = (float) (ty - (value - basePrice) * scaleY);
                if (0 == dataIndex) {
                    trend_path.moveTo((float) xo, yRem);
                    // The fill path starts at the bottom-left, follows the price points and drops
                    // back to bottomY at the last x, enclosing the area under the line.
                    aux_path.moveTo(leftX, bottomY);
                } else {
                    xo += width;
                    aux_path.lineTo((float) xo, yRem);
                    trend_path.lineTo((float) xo, yRem);
                }
            }
            //确定填充区域
            aux_path.lineTo((float) xo, bottomY);
            trendPaint.setAntiAlias(true);
            trendPaint.setPathEffect(null);
            trendPaint.setStyle(Paint.Style.STROKE);
            trendPaint.setStrokeWidth(2);
            trendPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
            // The line is stroked first, then the enclosed area is filled in a separate theme
            // colour.
            canvas.drawPath(trend_path, trendPaint);

            trendPaint.setAntiAlias(true);
            trendPaint.setPathEffect(null);
            trendPaint.setStyle(Paint.Style.FILL);
            trendPaint.setStrokeWidth((float) 2.5);
            trendPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
            canvas.drawPath(aux_path, trendPaint);

            // drawGridLine
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            linePaint.setStrokeWidth((float) 0.8);
            linePaint.setStyle(Paint.Style.STROKE);
            float PHASE = 1;
            // The dash pattern is 5 pixels on and 5 pixels off for the grid lines.
            float[] effects = {5, 5, 5, 5};
            DashPathEffect effect = null;
            effect = new DashPathEffect(effects, PHASE);
            linePaint.setPathEffect(effect);

            // draw middle
            Path path = new Path();
            path.moveTo(leftX, trendMiddleY);
            path.lineTo(rightX, trendMiddleY);
            canvas.drawPath(path, linePaint);

            int cy = bottomY;
            int aix = trendMiddleY;
            // This is halfway between the middle and the bottom; with a middle of 150 and a bottom
            // of 300 it is 225. The upper quarter line below is at 75.
            int nTrendMaxY = cy + ((aix - cy) / 2);
            // draw edges
            path.moveTo(leftX, nTrendMaxY);
            path.lineTo(rightX, nTrendMaxY);
            canvas.drawPath(path, linePaint);

            cy = trendMiddleY;
            aix = topY;
            int nTrendMinY = cy + ((aix - cy) / 2);
            // draw edges
            path.moveTo(leftX, nTrendMinY);
            path.lineTo(rightX, nTrendMinY);
            canvas.drawPath(path, linePaint);

            int nGridCount = TrendLineViewForMultiColumn.this.stockRecord.TradeFields;
            if (nGridCount <= 0) {
                nGridCount = 1;
            }
            int xd = 0;
            for (int i = 1; i < nGridCount; i++) {
                int nTime = PbSTD.getMinutes(TrendLineViewForMultiColumn.this.stockRecord.Start[i - 1], TrendLineViewForMultiColumn.this.stockRecord.End[i - 1]);
                xd += (int) (nTime * xGridWidth);
                path.moveTo(leftX + xd, topY);
                path.lineTo(leftX + xd, bottomY);
                canvas.drawPath(path, linePaint);

                // This repeats the lower half of the same vertical line, from moreLessGrid down to
                // the bottom.
                path.moveTo(leftX + xd, moreLessGrid);
                path.lineTo(leftX + xd, viewHeight);
                canvas.drawPath(path, linePaint);
            }
            // A single session is split into thirds, each rounded down to a multiple of 30
            // minutes, with lines after the first and second parts. 240 minutes gives 80, then 60,
            // so lines fall at slots 60 and 120; 270 minutes gives 90 with no rounding.
            if (nGridCount == 1) {
                int nTime = PbSTD.getMinutes(TrendLineViewForMultiColumn.this.stockRecord.Start[0], TrendLineViewForMultiColumn.this.stockRecord.End[0]);
                nTime = nTime / 3;
                int nSubfieldStep = nTime % 30;
                if (nSubfieldStep != 0) {
                    nSubfieldStep = nTime - nSubfieldStep;
                } else {
                    nSubfieldStep = nTime;
                }
                subfieldStep = nSubfieldStep;
                int nSubXi = 0;
                for (int i = 0; i < 2; i++) {
                    nSubXi += (int) (nSubfieldStep * xGridWidth);
                    path.moveTo(leftX + nSubXi, topY);
                    path.lineTo(leftX + nSubXi, bottomY);
                    canvas.drawPath(path, linePaint);

                    path.moveTo(leftX + nSubXi, moreLessGrid);
                    path.lineTo(leftX + nSubXi, viewHeight);
                    canvas.drawPath(path, linePaint);
                }
            }

            boolean bHasAvg = false;
            dataNode = null;
            totalSize = trendRecords.size();
            if (totalSize <= 0) {
                return;
            }
            // The average line is drawn only if some record other than the last has a positive
            // average.
            for (int i = 0; i < totalSize - 1; i++) {
                dataNode = trendRecords.get(i);
                if (dataNode.average > 0) {
                    bHasAvg = true;
                    break;
                }
            }

            if (!bHasAvg) {
                return;
            }
            trendPaint.setAntiAlias(true);
            trendPaint.setPathEffect(null);
            trendPaint.setStyle(Paint.Style.STROKE);
            trendPaint.setStrokeWidth((float) 2.0);
            trendPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
            dataIndex = 0;
            // The average path starts from basePrice and uses the same y mapping as the price
            // line, so both share one scale.
            int avg = basePrice;

            value = leftX;
            width = xGridWidth;
            int m = trendMiddleY;

            trend_path = new Path();
            for (; dataIndex < totalSize; dataIndex++) {
                dataNode = trendRecords.get(dataIndex);
                if (null == dataNode) {
                    continue;
                }
                if (0 != dataNode.average) {
                    avg = dataNode.average;
                }

                float yRem = (float) (m - (avg - basePrice) * scaleY);
                if (0 == dataIndex) {
                    trend_path.moveTo((float) value, yRem);
                } else {
                    value += width;
                    trend_path.lineTo((float) value, yRem);
                }
            }
            canvas.drawPath(trend_path, trendPaint);
            linePaint.setTextSize(textSize);
            linePaint.setAntiAlias(true);
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));// axis color
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setPathEffect(null);
            linePaint.setShader(null);
            linePaint.setTextAlign(Paint.Align.LEFT);
            linePaint.setStrokeWidth((float) 0.5);

            int y;
            int refHigher = 0;
            int refLower = 0;

            int xAxisY = trendMiddleY;
            int leftYaxis = leftX + 2;
            int rightYaxis = rightX - 2;

            // left axis
            linePaint.setColor(Color.GRAY);

            // The left column shows basePrice at the middle, the upper limit at the top edge in
            // the up colour, and the lower limit one text height above the bottom in the down
            // colour. Each value is formatted with the stock's PriceDecimal and PriceRate.
            PbViewTools.DrawPrice_ZQ(canvas, leftYaxis, xAxisY, basePrice, 1,
                    basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, linePaint, false);

            y = (int) (xAxisY - girdHeight * 2);
            linePaint.setColor(PbThemeManager.getInstance().getUpColor());
            refHigher = basePrice + midStandardValue * 2;
            PbViewTools.DrawPrice_ZQ(canvas, leftYaxis, y, refHigher, 1,
                    basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, linePaint, false);

            y = trendMiddleY + (int) girdHeight * 2 - lineHeight;
            linePaint.setColor(PbThemeManager.getInstance().getDownColor());
            refLower = basePrice - midStandardValue * 2;

            PbViewTools.DrawPrice_ZQ(canvas, leftYaxis, y, refLower, 1,
                    basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, linePaint, false);

            // Draw The Precent
            linePaint.setTextSize(textSize);
            y = (int) (trendMiddleY - girdHeight * 2.0);
            linePaint.setColor(PbThemeManager.getInstance().getUpColor());
            // The right column shows the same two limits as percent changes from basePrice,
            // passing plus and minus twice midStandardValue.
            PbViewTools.DrawZDF_ZQ(canvas, rightYaxis, y, midStandardValue * 2, 1, basePrice, true, true, linePaint, false);

            // draw bottom
            y = (int) (trendMiddleY + girdHeight * 2.0 - lineHeight);
            linePaint.setColor(PbThemeManager.getInstance().getDownColor());
            PbViewTools.DrawZDF_ZQ(canvas, rightYaxis, y, -midStandardValue * 2, 1, basePrice, true, true, linePaint, false);
        }
    }
}
