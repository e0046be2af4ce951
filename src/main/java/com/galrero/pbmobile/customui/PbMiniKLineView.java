/*
 * Draws a small, zoomed candlestick panel that copies its data and scale from a larger
 * PbIndexDrawView. setKLineData stores the source's cycle, stock record, records and trade-line
 * injector, and the inner KLine derives its horizontal and vertical scales from the source.
 * updateTouch then picks a window of candles around a record index and fixes a price window of
 * constant pixel height centred on a price, then redraws. The outer view and the inner KLine share
 * those fields, and both KLine update methods return early until setKLineData has set
 * mSourceKLine. Drawing reuses the base class's candle and curve code but overrides hooks to hide
 * titles, rules, high/low labels and entrust/holding lines, adding dashed lines at the source's
 * middle prices and the injector's value in the top-left corner.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbMiniKLineView extends FrameLayout {

    public final static String TAG = PbKLineView.class.getSimpleName();
    /**
     * Pixel inset taken off both the left and right edges of the client rect to get the horizontal
     * drawing area.
     */
    final protected int MARGIN_WITH_BORDER = 6;

    private ArrayList<PbKLineRecord> kLineRecords;
    protected PbStockRecord mOptionData;
    protected PbIndexDrawView mSourceKLine ;
    protected int mCycle = 1;//k线类型
    private KLine kLine;
    private int kIndex;
    PbLineTradeDataInjector lineTradeDataInjector;
    protected  Context mContext;

    public PbMiniKLineView(Context context) {
        super(context);
        initView(context);
    }

    public PbMiniKLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        mContext = context;
        kLine = new KLine(context);
        addView(kLine);
    }

    /**
     * Copies state from the source view and rescales; the source must be set first, because
     * updateScale returns early while mSourceKLine is null.
     */
    public void setKLineData(PbIndexDrawView sourceKLine, PbLineTradeDataInjector injector, int index, MotionEvent motionEvent)
    {
        mSourceKLine = sourceKLine;
        mCycle = sourceKLine.getCycle();
        mOptionData = sourceKLine.getStockRecord();
        lineTradeDataInjector = injector;
        kLineRecords = sourceKLine.getKLineRecords();
        kLine.updateScale();
    }

    /**
     * touchPrice is in the same integer price units as mMaxPrice/mMinPrice; index is the record
     * the window is placed around.
     */
    public void updateTouch(int touchPrice,int index)
    {
        kLine.updateTouchLocation(touchPrice,index);
    }


    public  class KLine extends PbIndexDrawView {
        /**
         * Ratio of this view's candle pitch (width plus gap) to the source's pitch.
         */
        double xScale;
        /**
         * Pixels per price unit used here, derived from the source's mDivscale and xScale.
         */
        double yScale;
        /**
         * Price span that fits between the top and bottom of the drawing area at yScale.
         */
        double priceRange;
        float touchPrice ;
        /**
         * Index data and middle prices are snapshots taken in updateScale and are not refreshed on
         * touch.
         */
        double[][] indexData ;
        int [] middleYPrices;
        public KLine(Context context) {
            super(context, true);
        }

        private void updateScale() {

            if (mSourceKLine==null){

                return;}
            // Uses this view's gap for both pitches; m_iItemWidth and m_iSeparate hold 30 and 4
            // only after onLayout has run. Example: source item width 13 gives (30+4)/(13+4) =
            // 2.0.
            xScale = (m_iItemWidth+m_iSeparate)*1.f/(mSourceKLine.getItemWidth()+m_iSeparate);

            PbLog.d("PbLineTrade",  " kline "+" x scale:"+xScale+" y scale:"+ mSourceKLine.mDivscale);


            // Above 2x the vertical zoom grows only with the square root, so candles do not
            // stretch too tall: xScale 4 gives 2*mDivscale, xScale 1.5 gives 1.5*mDivscale, and 1
            // or less keeps the source's scale.
            if (xScale> 2){
               yScale = (float) (Math.sqrt(xScale)*mSourceKLine.mDivscale);

            }else if (xScale > 1) {
               yScale = (float)(xScale) * mSourceKLine.mDivscale;

            }else {
               yScale = mSourceKLine.mDivscale;

            }

            indexData = mSourceKLine.getIndexData();
            middleYPrices = mSourceKLine.getMiddleYPrice(5);
        }

        private void updateTouchLocation(int touchPrice,int index)
        {
            if (mSourceKLine==null){
                return;
            }

            if (kLineRecords!=null)
            {
                mKLineNum = kLineRecords.size();
            }


            // Places index about half a screen from the left. Example: m_iScreenNum 10, index 20
            // gives start 20-6 = 14.
            m_iStart = Math.max(0,(index-(m_iScreenNum /2+1)));
            // Counts how far the window would run past the last record. Continuing the example
            // with 22 records: (5+20)-22-2 = 1, so the start moves left to 13.
            int subLength = (m_iScreenNum/2+index)-mKLineNum-2;
            // True when the source leaves at least half of this screen's slots empty; the window
            // is then not shifted left, so the blank space on the right stays.
            boolean isFromIndented =  mSourceKLine.m_iScreenNum- mSourceKLine.m_iShowNum>=m_iScreenNum /2;
            if (subLength>0&& !isFromIndented)
            {
               m_iStart = Math.max(0,m_iStart-subLength);

                PbLog.e("PbLineTrade2"," extra:"+subLength+" klineNUM:"+mKLineNum+" index:"+index+" screenNUM:"+m_iScreenNum);
            }

            // The window never starts before the source's first visible record.
            m_iStart = m_iStart>= mSourceKLine.m_iStart? m_iStart: mSourceKLine.m_iStart;

            // Example: a 200 px tall area at yScale 0.5 gives a range of 400 price units.
            priceRange = (mKlineBottomY - mKlineTopY)*1.0f/yScale;

            PbLog.d("PbLineTrade"," set Scale. xscale"+xScale+" yscale:"+yScale+" price range"+ priceRange);

            // Records from the start to the end, capped at one screen; in the example 22-13 = 9,
            // which is under 10.
            m_iShowNum = mKLineNum -m_iStart;
            m_iShowNum = m_iShowNum>m_iScreenNum? m_iScreenNum: m_iShowNum;


            PbLog.d("PbLineTrade"," get show num:"+ m_iShowNum);


            PbLog.d("PbLineTrade", " update location i start:"+m_iStart+" touch price:"+ touchPrice);

            // Must run after priceRange is set, since the price bounds are derived from it.
            setPriceRange(touchPrice,  yScale);

            invalidate();
        }

        /**
         * Needs mLineLeft, mLineRight and m_iItemWidth from initLayoutMetrics. Example: 300 px of
         * line width gives (300-2)/34 = 8 candles.
         */
        private void initScreenLayout() {
            m_iSeparate = 4;
            m_iScreenNum = (mLineRight - mLineLeft - 2) / (m_iItemWidth + m_iSeparate);
        }

        /**
         * The whole client height is price area: the tech area is collapsed to zero height at the
         * bottom, and the middle line sits at half the height.
         */
        private void initLayoutMetrics() {

            mLeft = mClientRect.left;
            mRight = mClientRect.right;
            mStockPanelY = mClientRect.top;

            mLineLeft = mLeft + MARGIN_WITH_BORDER;
            mLineRight = mClientRect.right - MARGIN_WITH_BORDER;

            mKlineTopY =mClientRect.top ;
            mKlineBottomY = mClientRect.bottom ;

            mLineSpace = (mKlineBottomY - mKlineTopY) * 1.0 / 4;
            mKlineMiddleY = (int) (mKlineBottomY - mLineSpace * 2.0);

            mTechBottomY = mKlineBottomY;
            mTechTopY = mKlineBottomY;

            m_iItemWidth = getItemWidth();

            PbLog.d("PbLineTrade", " draw init. top y:"+ mKlineTopY +" bottomY:"+mKlineBottomY+" width:"+ m_iItemWidth);


        }

        @Override
        public void onDraw(Canvas canvas) {
            // The trade line is drawn after the base drawing so it paints over it.
            super.onDraw( canvas);

            drawTJDTradeLine(canvas,lineTradeDataInjector);
        }

        /**
         * Centres a fixed window on the price. Example: price 1000 with range 400 gives max 1200
         * and min 800 (truncated to int). The with-average bounds are set to the same values so
         * the base drawing uses this window instead of data extremes.
         */
        protected void setPriceRange(float price, double priceScale) {

            touchPrice = price ;

            mMaxPrice = (int) (touchPrice+ priceRange/2);
            mMinPrice = (int) (touchPrice - priceRange/2);
            mMaxPriceWithAva = mMaxPrice;
            mMinPriceWithAva = mMinPrice;
            mDivscale = priceScale;
            // Computed last, because getTradeLineY depends on the bounds and scale set just above.
            mCurrentTouchY = getTradeLineY((int) touchPrice);
            PbLog.d("PbLineTrade", " mini kline. fixed range. y scale"+  this.mDivscale+"max price value:" + mMaxPrice + " min price value:" + mMinPrice);
        }

        /**
         * Draws nothing when records are null or empty, the stock record is null or the K index is
         * negative; otherwise candles, then main curves, then the price label, all against
         * mMinPriceWithAva and mDivscale.
         */
        @Override
        protected void drawIMainIndex(Canvas canvas) {
            ArrayList<PbKLineRecord> records
                    = getKLineRecords();
            if (records == null)
            {
                return;
            }

            mKLineNum = records.size();
            if (mKLineNum == 0 ) {
                return ;
            }
            if (getStockRecord() == null) {
                return ;
            }
            if (getKIndex() < 0) {
                return ;
            }

            int xOffset = getXOffset();

            drawKCandle(canvas, mMinPriceWithAva, xOffset, mDivscale, records);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);

            linePaint.setAntiAlias(true);// 设置是否使用抗锯齿功能
            linePaint.setStyle(Paint.Style.STROKE);
            CornerPathEffect effects = new CornerPathEffect(3);
            linePaint.setPathEffect(effects);//设置路径效果

            // Goes through the overridden getIndexData, so this is the snapshot taken from the
            // source in updateScale.
            double[][] indexData = getIndexData();
            int mis[] = getStarts(mainIndexImpl,indexData.length,m_iStart);

            drawMainCurve(canvas, mMinPriceWithAva, mDivscale, indexData, mis);

            drawYPrice(canvas, mMaxPriceWithAva, mMinPriceWithAva);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            // Metrics are computed before the screen layout because the candle count needs the
            // line edges and item width.
            if(changed)
            {
                mClientRect.set(left,top,right,bottom);

                PbLog.d("PbLineTrade","onLayout--->top = "+mClientRect.top+", bottom = "+mClientRect.bottom+", left = "+mClientRect.left+", right = "+mClientRect.right);

                initLayoutMetrics();
                initScreenLayout();
            }


        }

        @Override
        public double[][] getIndexData() {
            return indexData;
        }

        @Override
        protected void drawMainTitle(Canvas canvas, List<String> titles, int[] colors, int index) {

        }

        /**
         * Ignores the max/min arguments and instead prints the injector's trade-line value,
         * formatted to the stock's price decimals, 10 px in from the top-left; the injector must
         * already be set. The text size is restored afterwards because mPaint is shared with other
         * drawing.
         */
        @Override
        protected void drawYPrice(Canvas canvas, double mMaxPrice, double mMinPrice) {
            int fontWidth = 10;
            float fontSize = getResources().getDimension(R.dimen.pb_font_10);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0.5f);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            mPaint.setTextSize(fontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            int mDecimal = getPriceDecimal();
            //price canvas

            {
                    String strPrice = lineTradeDataInjector.getLineTradeData().value;
                    strPrice = PbViewTools.getFromatDotlenPrice(strPrice, mDecimal);
                    int startY = mKlineTopY + fontWidth;
                    int endY = startY + PbViewTools.getFontHeight(fontSize);
                    int startX = mLineLeft+fontWidth;
                    int endX = (int) (startX + mPaint.measureText(strPrice));
                    PbViewTools.DrawText(canvas, strPrice, startX, endX, startY, endY, mPaint);
            }

            mPaint.setTextSize(mFontSize);

        }

        /**
         * Returning false turns off the base class's entrust lines for this mini view.
         */
        @Override
        protected boolean supportEntrustLine() {
            return false;
        }

        /**
         * Returning false turns off the base class's holding lines for this mini view.
         */
        @Override
        protected boolean supportHoldingLine() {
            return false;
        }

        @Override
        protected void drawRule(Canvas canvas) {

        }

        /**
         * Fills the theme background, draws a four-sided frame with a solid 2 px stroke, then adds
         * the dashed middle-price lines.
         */
        @Override
        protected void drawBackground(Canvas canvas, float iDay) {
            //frame line
            canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));

            // 抗锯齿
            linePaint.setAntiAlias(true);
            // Clears any dash or corner effect left on the shared paint by earlier drawing.
            linePaint.setPathEffect(null);
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_4_17"));

            linePaint.setStyle(Paint.Style.STROKE);// 不填充
            linePaint.setStrokeWidth(2.0f);
            {
                // draw top frame border
                canvas.drawLine(mLeft, mKlineTopY - (int) (mFontH - 1),
                        mRight, mKlineTopY - (int) (mFontH - 1), linePaint);
                // draw bottom frame border
                canvas.drawLine(mLeft, mKlineBottomY,
                        mRight, mKlineBottomY, linePaint);
                // draw left frame border
                canvas.drawLine(mLeft, mKlineTopY - (int) (mFontH - 1),
                        mLeft, mKlineBottomY, linePaint);
                // draw right frame border
                canvas.drawLine(mRight, mKlineTopY - (int) (mFontH - 1),
                        mRight, mKlineBottomY, linePaint);
            }
            drawEntrustLines(canvas);

        }

        /**
         * Collects one horizontal segment per middle price into a single path and strokes it once
         * with 15 px dashes and 15 px gaps; each y comes from the current price window.
         */
        private void drawEntrustLines(Canvas canvas)
        {
            if (middleYPrices == null ||middleYPrices.length==0)
            {
                return;
            }


            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));//委托线
            linePaint.setStrokeWidth(2.0f);

            Path linePath = new Path();
            float dash = 15;
            DashPathEffect effects = new DashPathEffect(new float[]{dash, dash, dash, dash}, 0);//设置虚线的间隔和点的长度

            linePaint.setPathEffect(effects);//设置路径效果
            for (int yPrice: middleYPrices)
            {
                int number = getTradeLineY(yPrice);
                int yOffset = number;

                linePath.moveTo(mLineLeft, yOffset);
                linePath.lineTo(mLineRight, yOffset);
            }

            // An empty array returns above, so the path always has at least one segment here.
            canvas.drawPath(linePath, linePaint);

            return;
        }

        @Override
        protected boolean drawTJDPriceRect() {
            return false;
        }

        @Override
        protected boolean drawMaxHighPrice(Canvas canvas, int cDataIdx, boolean hasData, PbKLineRecord cData, int nCycle, int yOffset) {
            return false;
        }

        @Override
        protected boolean drawMinLowPrice(Canvas canvas, int cDataIdx, boolean hasData, PbKLineRecord cData, int nCycle, int yOffset) {
            return false;
        }

        @Override
        protected void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> records, int yOffset, int dataCount) {

        }

        @Override
        protected int getFontH() {
            return 0;
        }

        /**
         * Fixed candle width; it feeds both m_iItemWidth and the xScale ratio.
         */
        @Override
        protected int getItemWidth() {
            return 30;
        }

        @Override
        protected ArrayList<PbKLineRecord> getKLineRecords() {
            return kLineRecords;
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
            return kIndex;
        }

        @Override
        protected void drawISubIndex(Canvas canvas) {

        }

        /**
         * No horizontal shift; candles start at the left of the line area.
         */
        @Override
        protected int getXOffset() {
            return 0;
        }
    }
}
