/*
 * Abstract Android view that draws a price chart from K-line records: a candle area with the
 * chosen main indicator drawn over it, an optional sub-chart for a second indicator, price and
 * time labels, and trade overlays for holdings, pending orders and a draggable order line.
 * Subclasses supply the records, the quote, the cycle, the cursor bar index and the left slot
 * offset, and they set the layout fields (area bounds, m_iStart, m_iShowNum, mLineSpace) that the
 * drawing methods read. onDraw runs drawIndexView, either directly or once into a cached bitmap.
 * Within a pass, drawIMainIndex must run before the sub-chart and the overlays, because it fixes
 * the bar count, the price range, the pixel scale and the side used for label boxes. The selected
 * main and sub indicators come from PbIndexManager, and their implementations are created once per
 * indicator id and then reused.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.IndexCaculator;
import com.galrero.pbmobile.customui.indexgraph.IndexInterface;
import com.galrero.pbmobile.customui.indexgraph.MAIndex;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.customui.indexgraph.PbYCandle;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class PbIndexDrawView extends View {
    public static final int DEFAULT_KLINE_WIDTH = 15;
    /**
     * Pixel distance used in three places: the tolerance of isInLineTradeRange, the fixed height
     * of each pending-order label box, and, halved to 20, the margin in outofRange.
     */
    protected static final int LINE_TRADE_DISTANCE = 40;
    protected static final int LINE_TRADE_LOUPE_ITEM_WIDTH = 30;
    protected static final int MAX_KLINE_WIDTH = 25;
    protected static final int MIN_ITEM_WIDTH = 3;
    /**
     * Holds a dimension resource id, not a pixel size; callers turn it into pixels with
     * getResources().getDimension each time. Because it is static and not final, changing it
     * affects every instance.
     */
    public static int TJD_FONT_SIZE = R.dimen.pb_font_17;
    final int yValueCount = 5;
    /**
     * One rectangle shared by the holding, pending-order and trade-line label boxes. Each method
     * sets all four edges before it draws, so no position carries over from one box to the next.
     */
    protected final RectF mRectF = new RectF();
    /**
     * Height of one text row at mFontSize. The price-to-pixel mapping keeps one row free at the
     * bottom of the candle area (getYCandle subtracts it) and one more at the top (drawIMainIndex
     * removes two rows from the usable height).
     */
    protected int mFontH = 0;
    protected final int RULE_TEXT_COLOR = PbThemeManager.getInstance().getColorById("c_1_5");
    protected final int RULE_BCG_COLOR = PbThemeManager.getInstance().getColorById("c_5_19");
    /**
     * Record index of the first visible bar. Indicator arrays use the same indexing, so
     * data[m_iStart + j] belongs to slot j on screen.
     */
    protected int m_iStart;                        // 开始位置
    protected int mLeft = 0;                        // KLine左边边界大小
    protected int mRight = 0;                    // KLine右边边界大小
    protected int mStockPanelY = 0;                // 股票名称Y坐标
    protected int mLineLeft = 0;                    // 线段左边边界大小
    protected int mLineRight = 0;                // 线段右边边界大小
    protected int mKlineTopY = 0;                // K线部分最高点的y坐标
    protected int mKlineBottomY = 0;                // K线部分最低点的y坐标
    protected int mKlineMiddleY = 0;                // K线部分中间点的y坐标
    protected int mTechTopY = 0;                // 指标部分最高点的y坐标
    protected int mTechBottomY = 0;                // 指标部分最低点y坐标
    /**
     * drawYPrice and drawBackGroundDivider place their labels and grid lines at multiples of this
     * spacing, measured from the top or bottom of the candle area.
     */
    protected double mLineSpace = 0;                // K线部分线与线之间的间距
    /**
     * Refreshed by drawIMainIndex on each pass; drawISubIndex and getIndexData read it, so they
     * see the count from the most recent main pass.
     */
    protected int mKLineNum = 0;                // K线数目
    protected Bitmap bitmap;                    //缓存绘图
    /**
     * Written by drawIMainIndex. The holding, pending-order and trade lines and getTouchPrice
     * convert between price units and pixels with it, so it stays 0 until the first main pass has
     * run.
     */
    protected double mDivscale;                 // 每最小价位的像素值
    /**
     * Records which bars carry the extreme high and low labels, so that drawBandHighLowPrice does
     * not put a second label on the same bar.
     */
    protected int mMaxPriceKlineIndex;
    protected int mMinPriceKlineIndex;
    public Paint dotPaint;
    Paint loupePaint = new Paint();
    /**
     * 十字光标所在屏幕的Y位置坐标
     */
    protected int mCurrentTouchY;
    protected boolean m_bScrolling = false;
    protected int m_iItemWidth;                // 线宽度
    protected final float STROKE_WIDTH = 0.5f;
    /**
     * The title palette has one more entry than the curve palette and is shifted by one: title k
     * (k ≥ 1) shares the colour of curve k − 1, and title 0 gets its own colour.
     */
    int[] mainTitleColors;
    int[] mainCurveColors;
    int[] subTitleColors;
    int[] subCurveColors;
    public Rect mClientRect;
    /**
     * Bounds of the sub-chart title, written by drawTechTitle and read by isTouchInTitleArea. Both
     * stay 0 until a sub-chart title has been drawn once.
     */
    int mTitleRight, mTitleTop;
    /**
     * True while the cached bitmap matches what should be shown. saveCanvas(false) clears it, and
     * onDraw rebuilds the bitmap whenever caching is on and this flag is false.
     */
    boolean mBitmapValid;
    boolean mCacheEnabled;
    boolean mPopWindowDismissed = true;
    AreaClickListener areaClickListener;
    /**
     * Contract last found in the dealt list by drawHoldingLine, together with its MSSL value. It
     * is dropped and looked up again when the quote's trade code or market changes.
     */
    PbFutureOption cachedHoldOption = null;
    /**
     * Number of bar slots drawn. Loops use m_iStart + m_iShowNum as their end even when fewer
     * records exist, and they stop at the end of the list.
     */
    protected int m_iShowNum;                    // 显示K线数量
    /**
     * Passed only to IndexCaculator.getBandPrices in drawBandHighLowPrice.
     */
    protected int m_iScreenNum;                // 全屏时显示K线数量
    public Paint mPaint = null;
    public Paint linePaint = null;
    public Paint mTitleNamePaint;
    protected int m_iItemWidth_Base;            // 线宽度
    /**
     * Gap between bars. Each slot is m_iItemWidth + m_iSeparate wide, so a 15 px bar with the gap
     * of 2 set in the constructor takes a 17 px slot.
     */
    protected int m_iSeparate;                    // 间隔宽度
    protected ArrayList<PbIndexBean> selectedSubIndexs;
    protected ArrayList<PbIndexBean> selectedMainIndexs;
    /**
     * Positions in the selected lists. setNextMainType and setNextTechType step them forward and
     * wrap them back to 0 past the end.
     */
    int selectedMainIndexPos, selectedSubIndexPos;
    /**
     * Highest high and lowest low of the visible candles alone, without indicator values. The
     * max/min label methods compare each record with these values to find the bars to label.
     */
    protected int mMaxPrice;
    protected int mMinPrice;
    /**
     * The visible range widened by the indicator values and by one text row's worth of price at
     * each end. The y labels, getTouchPrice and the overlay lines all map prices against
     * mMinPriceWithAva.
     */
    protected int mMaxPriceWithAva;        // 均价线上内容最大值
    protected int mMinPriceWithAva;        // 均价线上内容最小值
    PbIndexBean mainIndexBean, subIndexBean;
    IndexInterface mainIndexImpl, subIndexImpl;
    /**
     * 保存各指标实现类型.
     * <p>
     * 同一指标的Impl是可以复用的.
     */
    HashMap<String, IndexInterface> indexImplCache;
    /**
     * Time in milliseconds of the last call that filterRender let through. It starts at 0, so the
     * first call passes.
     */
    protected long pushInterval = 0;
    /**
     * Set on each drawKCandle pass. It stays true only while no drawn bar starts at or past the
     * horizontal middle; while it is true, label boxes go to the right edge.
     */
    protected boolean bHoldLineShowOnRight;
    protected float mFontSize;
    /**
     * Radius, 2 dp, of the points drawn for CIRCLEDOT series.
     */
    protected int dotCircleRadius;
    //画图纵向绘图中 上下方各预留一行格子用来画顶部的标题，和底部的横坐标 这里的数值就是每条线上下左右留白的宽度
    protected int titlePadding;
    /**
     * Pixels taken off the sub-chart height when scaling. Half of it raises the baseline, so
     * plotted values stay subGraphPadding/2 inside both borders.
     */
    protected int subGraphPadding;

    /**
     * When this and mIsFullView are both true, the view shows the fixed MA/VOL pair and
     * updateAllSelectedIndexs does nothing.
     */
    private boolean mUseDefaultIndex;
    /**
     * Copied from the constructor's useDefaultIndex argument. It also forces the sub-chart to be
     * drawn, puts a box behind the sub title and limits MA titles to five series.
     */
    private boolean mIsFullView;


    /**
     * Paints and metrics are set up first: mFontSize must be set before getFontH reads it, and
     * getItemWidth gives both the current and the base bar width from the scaled setting.
     */
    public PbIndexDrawView(@NonNull Context context, boolean useDefaultIndex) {
        super(context);
        initColors();
        mClientRect = new Rect();
        mPaint = new Paint();
        linePaint = new Paint();
        mPaint.setAntiAlias(true);
        mTitleNamePaint = new Paint();
        dotCircleRadius = PbViewTools.dip2px(context, 2);
        mFontSize = getResources().getDimension(R.dimen.pb_font_14);
        mFontH = getFontH();
        m_iStart = 0;
        m_iSeparate = 2;
        m_iItemWidth = getItemWidth();
        m_iItemWidth_Base = getItemWidth();
        titlePadding = PbViewTools.dip2px(context, 5);
        subGraphPadding = PbViewTools.dip2px(context, 4); // 副图（指标绘图上 从top到bottom 空出4个像素）
        selectedSubIndexs = PbIndexManager.getInstance().getSelectedSubIndex();
        selectedMainIndexs = PbIndexManager.getInstance().getSelectedMainIndexs();
        mIsFullView = useDefaultIndex;

        // Runs last because it reads mIsFullView and the selected lists assigned just above.
        initShowIndex();
    }

    protected void initColors() {
        mainTitleColors = new int[]{
                PbThemeManager.getInstance().getColorById("c_1_6"),
                PbThemeManager.getInstance().getColorById("c_5_12"),
                PbThemeManager.getInstance().getColorById("c_5_13"),
                PbThemeManager.getInstance().getColorById("c_5_14"),
                PbThemeManager.getInstance().getColorById("c_5_15"),
                PbThemeManager.getInstance().getColorById("c_5_16"),
                PbThemeManager.getInstance().getColorById("c_5_17"),
                PbThemeManager.getInstance().getColorById("c_5_32"),
                PbThemeManager.getInstance().getColorById("c_5_33")
        };

        mainCurveColors = new int[]{
                PbThemeManager.getInstance().getColorById("c_5_12"),
                PbThemeManager.getInstance().getColorById("c_5_13"),
                PbThemeManager.getInstance().getColorById("c_5_14"),
                PbThemeManager.getInstance().getColorById("c_5_15"),
                PbThemeManager.getInstance().getColorById("c_5_16"),
                PbThemeManager.getInstance().getColorById("c_5_17"),
                PbThemeManager.getInstance().getColorById("c_5_32"),
                PbThemeManager.getInstance().getColorById("c_5_33")
        };

        // The sub-chart shares these same arrays, so a change to one palette also changes the
        // other.
        subTitleColors = mainTitleColors;
        subCurveColors = mainCurveColors;
    }

    protected int getItemWidth() {
        return PbContractDetailUtil.getKLineWidthAfterScale();
    }

    protected int getFontH() {
        return PbViewTools.getFontHeight(mFontSize);
    }

    protected Rect getRect() {
        return mClientRect;
    }

    /**
     * With caching on, the pass is drawn once into an ARGB_8888 bitmap the size of mClientRect,
     * and later frames only copy that bitmap at (0, 0) until mBitmapValid is cleared. The old
     * bitmap is recycled first to free its pixels. Bitmap.createBitmap rejects a width or height
     * of 0, so this path needs mClientRect to be laid out first.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCacheEnabled) {
            if (!mBitmapValid) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(mClientRect.width(), mClientRect.height(), Bitmap.Config.ARGB_8888);
                Canvas bufferCanvas = new Canvas();
                bufferCanvas.setBitmap(bitmap);
                drawIndexView(bufferCanvas);
                mBitmapValid = true;
                PbLog.d("PbLineTrade", " *BITMAP* create bitmap");
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
            PbLog.d("PbLineTrade", "  *BITMAP* use save bitmap");
        } else {
            drawIndexView(canvas);
        }
    }

    /**
     * 刷新指标设置
     * 需要时，在PbIndexManager 修改完成指标后调用
     */
    public void updateAllSelectedIndexs() {
        // Re-reads both lists and selects again the entry whose id was saved last, so an indicator
        // that was removed falls back to position 0. Each setter then saves its id again.
        if (mUseDefaultIndex && mIsFullView) return;
        selectedSubIndexs = PbIndexManager.getInstance().getSelectedSubIndex();
        selectedMainIndexs = PbIndexManager.getInstance().getSelectedMainIndexs();
        String previousSubIndexId = PbIndexManager.getInstance().getPreviousSubIndicatorId();
        String previousMainIndexId = PbIndexManager.getInstance().getPreviousMainIndicatorId();

        selectedSubIndexPos = findIndexPosition(selectedSubIndexs, previousSubIndexId);
        selectedMainIndexPos = findIndexPosition(selectedMainIndexs, previousMainIndexId);

        setSelectedSubIndexPosition(selectedSubIndexPos);
        setSelectedMainIndexPosition(selectedMainIndexPos);
    }

    /**
     * Case-insensitive linear search for the first entry with this id. It returns 0 when the list
     * or the id is null or nothing matches, so the caller ends up on the first entry.
     */
    private int findIndexPosition(ArrayList<PbIndexBean> selectedIndexs, String indexId) {
        int res = 0;
        if (selectedIndexs != null && indexId != null) {
            for (int i = 0; i < selectedIndexs.size(); i++) {
                PbIndexBean bean = selectedIndexs.get(i);
                if (indexId.equalsIgnoreCase(bean.IndexId)) {
                    res = i;
                    break;
                }
            }
        }

        return res;
    }


    /**
     * Full view with default indicators always starts on MA over VOL; otherwise the last saved ids
     * are looked up in the selected lists.
     */
    protected void initShowIndex() {
        if (mIsFullView && mUseDefaultIndex) {
            setMainIndex(PbIndexManager.getInstance().getIndexByID("MA"));
            setSubIndex(PbIndexManager.getInstance().getIndexByID("VOL"));
        } else {
            String previousSubIndexId = PbIndexManager.getInstance().getPreviousSubIndicatorId();
            String previousMainIndexId = PbIndexManager.getInstance().getPreviousMainIndicatorId();
            setSelectedSubIndexPosition(findIndexPosition(selectedSubIndexs, previousSubIndexId));
            setSelectedMainIndexPosition(findIndexPosition(selectedMainIndexs, previousMainIndexId));
        }

    }

    /**
     * Moves to the next sub indicator on a single tap unless that setting is off (it defaults to
     * on). Example: with 3 entries, position 2 becomes 3, which equals the size, so it wraps to 0.
     */
    protected void setNextTechType() {
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true)) {
            return;
        }
        selectedSubIndexPos++;
        if (selectedSubIndexPos == selectedSubIndexs.size()) {
            selectedSubIndexPos = 0;
        }
        setSelectedSubIndexPosition(selectedSubIndexPos);
    }

    /**
     * Only positions below the list size are accepted. The chosen id is saved so that new views
     * and updateAllSelectedIndexs restore it.
     */
    public void setSelectedSubIndexPosition(int position) {
        if (selectedSubIndexs != null && position < selectedSubIndexs.size()) {
            selectedSubIndexPos = position;
            PbIndexBean bean = selectedSubIndexs.get(position);
            setSubIndex(bean);
            PbIndexManager.getInstance().savePreviousSubIndicatorId(bean.IndexId);
        }
    }

    /**
     * Same stepping and wrap-around as setNextTechType, applied to the main indicator list.
     */
    protected void setNextMainType() {
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true)) {
            return;
        }
        selectedMainIndexPos++;
        if (selectedMainIndexPos == selectedMainIndexs.size()) {
            selectedMainIndexPos = 0;
        }
        setSelectedMainIndexPosition(selectedMainIndexPos);
    }

    public void setSelectedMainIndexPosition(int position) {
        if (selectedMainIndexs != null && position < selectedMainIndexs.size()) {
            selectedMainIndexPos = position;
            PbIndexBean bean = selectedMainIndexs.get(position);
            setMainIndex(bean);
            PbIndexManager.getInstance().savePreviousMainIndicatorId(bean.IndexId);
        }
    }

    public ArrayList<PbIndexBean> getSelectedSubIndexs() {
        return selectedSubIndexs;
    }

    /**
     * 设置是否缓存绘图bitmap，关闭时释放bitmap
     */
    public void saveCanvas(boolean saveCanvas) {
        // Turning caching off also clears mBitmapValid, so turning it back on later forces a fresh
        // bitmap.
        mCacheEnabled = saveCanvas;
        if (!mCacheEnabled) {
            mBitmapValid = false;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    /**
     * The background goes first so that everything else is drawn on top. The main pass must come
     * before the sub pass because it refreshes mKLineNum. drawRule comes last so that a subclass's
     * ruler covers everything.
     */
    protected void drawIndexView(Canvas canvas) {
        drawBackground(canvas);
        drawIMainIndex(canvas);
        // drawBorder uses the same test to decide whether to frame the sub-chart.
        if (mIsFullView || PbContractDetailUtil.isLandscapeSubViewShow()) {
            drawISubIndex(canvas);
        }
        drawRule(canvas);
    }

    /**
     * A touch in the sub-title region notifies the listener with the view-local x and the screen y
     * from getRawY. The event is still passed to View.onTouchEvent, so the return value does not
     * change.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int event_x = (int) event.getX();
        int event_y = (int) event.getY();
        if (isTouchInTitleArea(event_x, event_y)) {
            if (areaClickListener != null)
                areaClickListener.onAreaClick(event_x, (int) event.getRawY());
        }

        return super.onTouchEvent(event);
    }

    public void setIndexPopWindowOnDismiss(boolean dismiss) {
        mPopWindowDismissed = dismiss;
        invalidate();
    }

    /**
     * 指标名称区域击点
     */
    private boolean isTouchInTitleArea(int eventX, int eventY) {
        // A 10 dp slack widens the target on the right, top and bottom; the left edge is exactly
        // mLeft. Example: with mTitleTop 580, mTechTopY 604 and a slack of 30 px, any y from 550
        // to 634 counts.
        int padding = PbDisplayUtils.dp2px(getContext(), 10);
        boolean weightInRange = eventX >= mLeft && eventX <= mTitleRight + padding;
        boolean heightInRange = eventY >= mTitleTop - padding && eventY <= mTechTopY + padding;
        return weightInRange && heightInRange;
    }

    /**
     * A null bean clears the bean but leaves the previous implementation in mainIndexImpl.
     */
    protected void setMainIndex(PbIndexBean bean) {
        mainIndexBean = bean;
        if (mainIndexBean != null) {
            mainIndexImpl = getIndexImpl(mainIndexBean);
        }
    }

    protected void setSubIndex(PbIndexBean bean) {
        subIndexBean = bean;
        if (subIndexBean != null) {
            subIndexImpl = getIndexImpl(subIndexBean);
        }
    }

    /**
     * Builds one implementation per indicator id on first use and shares it between the main and
     * sub charts. A null from createIndexImpl is not stored, so creation is tried again on the
     * next call.
     */
    private IndexInterface getIndexImpl(PbIndexBean indexBean) {
        if (indexImplCache == null) {
            indexImplCache = new HashMap<>();
        }

        if (indexImplCache.get(indexBean.IndexId) != null) {
            return indexImplCache.get(indexBean.IndexId);
        } else {
            IndexInterface newImpl = PbIndexManager.getInstance().createIndexImpl(indexBean);
            if (newImpl != null) {
                indexImplCache.put(indexBean.IndexId, newImpl);
            }
            return newImpl;
        }
    }

    /**
     * Any missing input (no record list, an empty list, no quote, or a negative cursor index) ends
     * the pass before anything is drawn, leaving only the background.
     */
    protected void drawIMainIndex(Canvas canvas) {
        ArrayList<PbKLineRecord> useKLineRecords = getKLineRecords();
        if (useKLineRecords == null) {
            return;
        }

        mKLineNum = useKLineRecords.size();
        if (mKLineNum == 0)    //首次显示blankview
        {
            return;
        }
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return;
        }

        int cycle = getCycle();
        int xOffset = getXOffset();
        int index = getKIndex();
        if (index < 0) {
            return;
        }
        // Number of visible bars that have data. Example: with 100 records, m_iStart 90 and
        // m_iShowNum 40, len is 10.
        int len = Math.min(m_iShowNum, useKLineRecords.size() - m_iStart);
        // 得到当前屏要显示K线数据的最大值和最小值
        // ceil k line value
        Pair<Integer, Integer> mRes = getCeilKValue(useKLineRecords, m_iStart, len);
        // The candle-only range is kept apart; the extreme-price labels match records against it.
        mMaxPrice = mRes.first;
        mMinPrice = mRes.second;

        // The indicator data covers every record, and getCeilValue below widens the integer range
        // with any of its visible values that fall outside it.
        double[][] mainIndexData = getIndexData();
        // 与指标数据一起确定最大最小值
        Pair<Integer, Integer> ceil_res = new Pair<>(mRes.first, mRes.second);
        // 再确定一次均线的最值
        ceil_res = getCeilValue(ceil_res, mainIndexData, m_iStart, len);
        // min and max now cover both the candles and the main indicator, so the curves stay inside
        // the area.
        int max = ceil_res.first;
        int min = ceil_res.second;

        //开始处理画主图指标 主指标的曲线区域顶部有个padding空间
        int kAvaAreaHeight = mKlineBottomY - mKlineTopY - mFontH * 2;
        // Pixels per price unit. Example: top 100, bottom 500 and fontH 20 give 360 usable px;
        // with max 1200 and min 1000 the scale is 1.8.
        double scale = (double) kAvaAreaHeight * 1.0 / (max - min);
        // Adds one text row's worth of price at each end: with fontH 20 and scale 1.8, (int)(20 /
        // 1.8) = 11, so the padded range is 989 to 1211.
        mMaxPriceWithAva = max + (int) (mFontH / scale);
        mMinPriceWithAva = min - (int) (mFontH / scale);
        // 保存该参数、便于side绘图
        mDivscale = scale;

        // 画K线或者分时线
        drawKCandle(canvas, min, xOffset, scale, useKLineRecords);

        // drawKCandle, which runs just above, must come before the overlay methods because it sets
        // bHoldLineShowOnRight, which they read to place their boxes, and it records the extreme
        // bars that drawBandHighLowPrice skips.
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (mainIndexImpl != null) {
            // In full view an MA indicator gets titles for at most its first five series; the data
            // copy shares the row arrays, so only the number of rows passed in changes.
            if (mIsFullView && (mainIndexImpl instanceof MAIndex)) {
                int titleLen = Math.min(5, mainIndexData.length);
                double[][] data = new double[titleLen][];
                for (int i = 0; i < titleLen; i++) {
                    data[i] = mainIndexData[i];
                }
                drawMainTitle(canvas, mainIndexImpl.getTitles(data, index, getStockRecord()), mainTitleColors, titlePadding);
            } else {
                drawMainTitle(canvas, mainIndexImpl.getTitles(mainIndexData, index, getStockRecord()), mainTitleColors, titlePadding);
            }
        }
        // Per-series slot offsets that skip the bars before each moving-average period is filled.
        int[] offset_texts = getStarts(mainIndexImpl, mainIndexData.length, m_iStart);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);//设置空心
        // drawCurve sets its own path effect and width, but the stroke style and anti-aliasing it
        // draws with come from here.
        CornerPathEffect effect = new CornerPathEffect(3);
        linePaint.setPathEffect(effect);
        drawMainCurve(canvas, min, scale, mainIndexData, offset_texts);

        // 画X坐标上日期或者时间
        // 通过K线周期判断显示日期还是时间
        drawLeftTimeText(canvas, cycle, useKLineRecords);
        // The time labels use the first visible slot and the last one, so an empty right-hand slot
        // shows "----".
        drawRightTimeText(canvas, cycle, useKLineRecords);
        // 画Y坐标刻度值
        drawYPrice(canvas, mMaxPriceWithAva, mMinPriceWithAva);
        // The overlays are drawn after the candles and curves so that they sit on top of them.
        drawHoldingLine(canvas);            //画持仓线
        drawEntrustLines(canvas);
        drawBandHighLowPrice(canvas, useKLineRecords, xOffset, min);
    }

    /**
     * Without a main implementation this returns an empty array, which turns the range widening,
     * the titles and the curve loop into no-ops.
     */
    public double[][] getIndexData() {
        double[][] mainIndexData = new double[0][];
        if (mainIndexImpl != null) {
            mainIndexData = mainIndexImpl.getIndexData(m_iStart, mKLineNum, getKLineRecords(), m_iShowNum);
        }
        return mainIndexData;
    }

    /**
     * Uses mKLineNum from the preceding main pass. Leaves the sub area blank when there is no
     * implementation, the cursor index is negative, there is no data, or the indicator returns no
     * series.
     */
    protected void drawISubIndex(Canvas canvas) {
        if (subIndexImpl == null || subIndexBean == null) {
            return;
        }
        int index = getKIndex();
        if (index < 0) {
            return;
        }
        ArrayList<PbKLineRecord> useKLineRecords = getKLineRecords();
        if (useKLineRecords == null) {
            return;
        }

        if (mKLineNum == 0) {
            return;
        }

        if (useKLineRecords.size() == 0 || getStockRecord() == null) {
            return;
        }

        Pair<Double, Double> minMax;
        double[][] kIndexData = subIndexImpl.getIndexData(m_iStart, mKLineNum, useKLineRecords, m_iShowNum);
        if (kIndexData.length == 0) {
            return;
        }

        Pair<Double, Double> rangeValue = null;
        double minRange = 0;
        // An implementation may ask for fixed bounds that must stay visible, plus a minimum span;
        // both are passed on to getCeilTechValue.
        if (subIndexImpl.getRangeValue() != null) {
            rangeValue = subIndexImpl.getRangeValue().first;
            minRange = subIndexImpl.getRangeValue().second;
        }
        minMax = getCeilTechValue(kIndexData, rangeValue, minRange);
        double maxTech = minMax.first;
        double minTech = minMax.second;
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Titles come from the cursor bar's values; in full view drawTechTitle replaces them with
        // the indicator id.
        List<String> techTitles = subIndexImpl.getTitles(kIndexData, getKIndex(), getStockRecord());
        drawTechTitle(canvas, techTitles, subTitleColors);
        // Labels for the top and bottom of the sub range. drawTechDashPath2 also reads the range
        // back from these strings.
        String[] tech_ycors = subIndexImpl.getYCoordinates(maxTech, minTech, getStockRecord());
        // 绘制水平虚线
        double[] array = subIndexBean.getHorizontalLinesArray();
        if (array.length > 0) {
            drawTechDashPath2(canvas, array, tech_ycors);
        }
        PbLog.d("maxmin", "PbIndex max:" + maxTech + " min:" + minTech + " showNum:" + m_iShowNum);
        // Example: top 600, bottom 800 and padding 8 leave 192 px; with max 50 and min -50 the
        // scale is 1.92 px per unit.
        double techScale = (double) (mTechBottomY - mTechTopY - subGraphPadding) / (maxTech - minTech);
        // 绘制绝对零坐标线
        int tech_zero_y = mTechBottomY - subGraphPadding / 2 - (int) ((0 - minTech) * techScale + 0.5);
        // With the numbers above, zero sits at 800 - 4 - (int)(50 * 1.92 + 0.5) = 700. The dashed
        // line is drawn only when that y lies strictly inside the area.
        if (subIndexImpl.drawZeroLine()) {
            if (tech_zero_y > this.mTechTopY && tech_zero_y < this.mTechBottomY) {
                linePaint.setAntiAlias(false);
                linePaint.setColor(Color.GRAY);
                DashPathEffect effect = new DashPathEffect(new float[]{1, 1}, 0);
                linePaint.setPathEffect(effect);
                Path path = new Path();
                path.moveTo(this.mLineLeft, tech_zero_y);
                path.lineTo(this.mLineRight, tech_zero_y);
                canvas.drawPath(path, linePaint);
            }
        }

        // drawTechGraph gets tech_zero_y even when the zero line is not drawn; colour sticks rise
        // from it.
        int[] offset_texts = getStarts(subIndexImpl, kIndexData.length, m_iStart);
        drawTechGraph(canvas, minTech, techScale, tech_zero_y, kIndexData, offset_texts);

        //最大最小值绘制区域
        if (tech_ycors == null || tech_ycors.length < 2) {
            return;
        }
        // The max label goes at the top-left corner of the sub area, and the min label sits one
        // text row above the bottom.
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        int fontH = PbViewTools.getFontHeight(mFontSize);
        int maxY = this.mTechTopY;
        int content_width = (int) mPaint.measureText(tech_ycors[0]);
        PbViewTools.DrawText(canvas, tech_ycors[0], mLineLeft + 2, mLineLeft + 2 + content_width, maxY, 0, mPaint);
        //for VOL only, do not display min VOL
        if ("VOL".equalsIgnoreCase(subIndexBean.getIndexId())) {
            return;
        }
        // Reached for every indicator except VOL, whose minimum label is left out.
        int minY = this.mTechBottomY - fontH;
        content_width = (int) mPaint.measureText(tech_ycors[1]);
        PbViewTools.DrawText(canvas, tech_ycors[1], mLineLeft + 2, mLineLeft + 2 + content_width, minY, 0, mPaint);

    }

    /**
     * Maps a touch x to a record index within the visible window. Example: mLineLeft 10, slot 17
     * and m_iStart 40; x = 60 gives 49 / 17 = 2, so index 42. Results outside the window are
     * clamped to its first or last slot.
     */
    protected int getCurIndexByX(int x) {
        int touchIndex = (x - mLineLeft - 1) / (m_iItemWidth + m_iSeparate) + m_iStart;
        if (touchIndex < m_iStart) {
            touchIndex = m_iStart;
        } else if (touchIndex >= m_iStart + m_iShowNum) {
            touchIndex = m_iStart + m_iShowNum - 1;
        }
        return touchIndex;
    }

    /**
     * Draws each series with the renderer named by its output type. Series beyond the number of
     * sub-curve colours (8) are not drawn, and an unknown type draws nothing.
     */
    protected void drawTechGraph(Canvas canvas, double tech_min, double tech_divscale, int tech_zero_y, double[][] kIndexData, int[] offset_texts) {
        for (int i = 0, len = kIndexData.length; i < len && i < subCurveColors.length; i++) {
            int offset = Math.max(offset_texts[i], 0);
            String type = getOutputType(subIndexBean, i);
            if (type.equals("L")) {
                drawTechCurve(canvas, offset, kIndexData[i], m_iStart + offset, tech_min, tech_divscale, subCurveColors[i]);
            } else if (type.equals("COLORSTICK")) {
                drawTechColorStick(canvas, offset, kIndexData[i], m_iStart + offset, tech_min, tech_divscale, tech_zero_y);
            } else if (type.equals("VOLSTICK")) {
                drawVolStick(canvas, kIndexData[i], getKLineRecords(), tech_divscale);
            }
        }
    }

    /**
     * VOL指标绘制
     */
    protected void drawVolStick(Canvas canvas, double[] indexData, ArrayList<PbKLineRecord> kLineRecords, double techScale) {
        // Bars start at the same x as the candles, including the XOffset empty slots, and bar i is
        // drawn under candle i.
        int XOffset = getXOffset();
        mPaint.setStyle(Paint.Style.FILL);
        int sPos = mLineLeft + XOffset * (m_iItemWidth + m_iSeparate) + 1;
        int red = PbThemeManager.getInstance().getColorById("c_5_10");
        for (int i = 0; i < m_iShowNum; ++i, sPos += (m_iItemWidth + m_iSeparate)) {
            PbKLineRecord data = null;
            int k = m_iStart + i;
            if (k >= 0 && k < kLineRecords.size()) {
                data = kLineRecords.get(k);
            }
            if (data == null) {
                continue;
            }
            // The volume array is indexed by absolute record index k, not by slot.
            double value = indexData[k];
            if (ignoreNullValue(value)) {
                continue;
            }
            // 计算每个点的y坐标
            int bottomY = mTechBottomY;
            int maxY = mTechTopY;
            // Heights are measured from zero at the bottom border rather than from minTech. Bars
            // whose top would fall outside the area are skipped.
            int vol = (int) (value * techScale + 0.5);
            int vol_pos = bottomY - 1 - vol;
            if (vol_pos < maxY || vol_pos > bottomY) {
                continue;
            }

            // A bar with close equal to open takes the rising colour here, unlike drawKRect, which
            // draws such a bar in a neutral colour.
            if (data.close >= data.open) {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_10"));
                if (PbThemeManager.getInstance().isKlineHollow()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(2);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                }
                red = PbThemeManager.getInstance().getColorById("c_5_10");
            } else if (data.close < data.open) {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_11"));
                mPaint.setStyle(Paint.Style.FILL);
                red = PbThemeManager.getInstance().getColorById("c_5_11");
            }
            int left = sPos;
            int right = sPos + m_iItemWidth;
            int top = vol_pos;
            int bottom = mTechBottomY;
            Rect rect = new Rect();
            rect.set(left, top, right, bottom);
            canvas.drawRect(rect, mPaint);
        }
    }

    /**
     * Defaults to "L" (line) when the bean or its OutputType list is null, or when the list has no
     * entry for this series.
     */
    private String getOutputType(PbIndexBean bean, int curveIndex) {
        if (bean != null && bean.OutputType != null) {
            return curveIndex <= bean.OutputType.size() - 1 ? bean.OutputType.get(curveIndex) : "L";
        }
        return "L";
    }

    /**
     * Scans only the visible window of each series and skips zeros and NaN values; the first valid
     * value seeds both max and min.
     */
    protected Pair<Double, Double> getCeilTechValue(double[][] kIndexData, Pair<Double, Double> rangeValue, double minRange) {
        boolean needFirstValue = true;        //是否赋予新值
        double max = 0;
        double min = 0;
        for (int j = 0, len1 = kIndexData.length; j < len1; j++) {
            int len = Math.min(m_iShowNum, kIndexData[j].length - m_iStart);
            for (int i = 0; i < len; i++) {
                double data = kIndexData[j][m_iStart + i];
                if (data == 0 || ignoreNullValue(data)) {
                    continue;
                }
                if (needFirstValue) {
                    max = data;
                    min = max;
                    needFirstValue = false;
                } else {
                    max = Math.max(max, data);
                    min = Math.min(min, data);
                }
            }
        }

        //如果相差太少 重新赋值
        minRange = Math.max(100, minRange);
        // The minimum span is at least 100. Example: a series that is 5 everywhere gives max = min
        // = 5, so max becomes 105. If every value is zero or NaN the range is 0 to 100.
        if (max <= min) {
            max = min + minRange;
        }
        // Fixed bounds only widen the range; they never narrow it.
        if (rangeValue != null) {
            max = Math.max(max, rangeValue.first);
            min = Math.min(min, rangeValue.second);
        }
        return new Pair<>(max, min);
    }

    /**
     * Starts from the first visible record and takes the highest high and lowest low over len
     * bars. It returns 0, 0 when start lies outside the records.
     */
    protected Pair<Integer, Integer> getCeilKValue(ArrayList<PbKLineRecord> useKLineRecords, int start, int len) {
        int max = 0, min = 0;
        if (start >= 0 && start < mKLineNum) {
            max = useKLineRecords.get(start).high;
            min = useKLineRecords.get(start).low;
            for (int i = 0; i < len; i++) {
                if ((start + i) >= useKLineRecords.size()) {
                    break;
                }
                max = Math.max(useKLineRecords.get(start + i).high, max);
                min = Math.min(useKLineRecords.get(start + i).low, min);
            }
        }
        // A flat or empty range is stretched by integer arithmetic: a flat 1000 becomes max 1500
        // and min 500.
        if (max <= min) {
            max = 3 * max / 2;
            min /= 2;
        }

        return new Pair<>(max, min);
    }

    protected Pair<Integer, Integer> getCeilValue(Pair<Integer, Integer> curMinMax, double[][] kIndexData, int start, int len) {
        int max = curMinMax.first;
        int min = curMinMax.second;

        // Widens the candle range with the visible indicator values, skipping zeros and NaN; each
        // updated bound is truncated to int.
        if (start >= 0 && start < mKLineNum) {
            for (int j = 0; j < kIndexData.length; j++) {
                for (int i = 0; i < len; i++) {
                    if ((start + i) >= kIndexData[j].length) {
                        break;
                    }
                    double data = kIndexData[j][start + i];
                    if (data == 0 || ignoreNullValue(data)) {
                        continue;
                    }
                    max = (int) Math.max(data, max);
                    min = (int) Math.min(data, min);
                }
            }
        }

        return new Pair<>(max, min);
    }

    /**
     * Falls back to 0 decimals when no quote is set.
     */
    protected int getPriceDecimal() {
        int priceDecimal = 0;
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord != null) {
            priceDecimal = stockRecord.PriceDecimal;
        }
        return priceDecimal;
    }

    /**
     * Falls back to a rate of 0 when no quote is set.
     */
    protected int getPriceRate() {
        int priceRate = 0;
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord != null) {
            priceRate = stockRecord.PriceRate;
        }
        return priceRate;
    }

    /**
     * 绘图时，返回每个指标函数的起始日坐标
     */
    public int[] getStarts(IndexInterface impl, int indexLen, int mStart) {
        int[] arr_start = new int[indexLen];
        if (impl == null) {
            return arr_start;
        }
        // Reads one period per series, so the implementation must return at least indexLen
        // entries.
        int[] paramArray = impl.getPeriodParams(indexLen);
        for (int j = 0; j < indexLen; j++) {
            // A series with period p has no value before record p − 1. Example: period 20 with
            // m_iStart 5 gives offset 14, so its first 14 visible slots are empty. With m_iStart
            // 30 the offset is max(-11, 0) = 0.
            arr_start[j] = Math.max(paramArray[j] - 1 - mStart, 0);
        }

        return arr_start;
    }

    /**
     * 绘制主图指标曲线
     */

    protected void drawMainCurve(Canvas canvas, double min, double scale, double[][] kIndexData, int[] offset_texts) {
        // Stops after the number of main-curve colours (8). "L" draws a joined line and
        // "CIRCLEDOT" draws separate points; other types draw nothing.
        for (int i = 0, len = kIndexData.length; i < len; i++) {
            int offset = Math.max(offset_texts[i], 0);
            if (i >= mainCurveColors.length) {
                break;
            }
            String type = getOutputType(mainIndexBean, i);
            if (type.equals("L")) {
                drawCurve(canvas, min, offset, kIndexData[i], offset + m_iStart, scale, mainCurveColors[i]);
            } else if (type.equals("CIRCLEDOT")) {
                drawCircleCurve(canvas, min, offset, kIndexData[i], offset + m_iStart, scale, mainCurveColors[i]);
            }
        }
    }

    /**
     * Records mTitleRight and mTitleTop for the tap hit test; the title text sits one row above
     * mTechTopY.
     */
    protected void drawTechTitle(Canvas canvas, List<String> titles, int[] tech_text_colors) {
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        int baseX = mLeft;
        int baseY = mTechTopY;
        int w = (int) mPaint.measureText(subIndexBean.IndexId);
        int gap = (int) mPaint.measureText("  ");
        mTitleRight = baseX + w + gap;
        mTitleTop = baseY - mFontH - 4;
        int y = baseY - mFontH;

        // In full view a filled box goes behind the indicator name, and the caller's title list is
        // cleared and refilled with just the id, so the values are hidden.
        if (mIsFullView) {
            Rect fillRect = new Rect();
            fillRect.set(0, mTitleTop, mTitleRight, baseY);
            mTitleNamePaint.setColor(PbThemeManager.getInstance().getColorById("c_4_13"));
            mTitleNamePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(fillRect, mTitleNamePaint);

            mTitleNamePaint.setColor(PbThemeManager.getInstance().getColorById("c_4_13"));
            mTitleNamePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(fillRect, mTitleNamePaint);
            titles.clear();
            titles.add(subIndexBean.IndexId);
        }

        drawTitleString(canvas, titles, tech_text_colors, y, titlePadding);
    }

    protected void drawMainTitle(Canvas canvas, List<String> titles, int[] mainTitleColors, int horizenstalPadding) {
        drawTitleString(canvas, titles, mainTitleColors, mStockPanelY, horizenstalPadding);
    }

    /**
     * Titles run left to right from mLineLeft, each one placed after the previous title's measured
     * width plus horizenstalPadding. Empty titles are skipped without using any space, and titles
     * past the last colour are dropped.
     */
    protected void drawTitleString(Canvas canvas, List<String> titles, int[] colors, int yValue, int horizenstalPadding) {
        // The same skip rules are used when the size is chosen, so the measured width matches what
        // is drawn here.
        mPaint.setTextSize(calcTitleTextSize(titles, colors, horizenstalPadding));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        int mxLeft1 = mLineLeft;
        for (int i = 0; i < titles.size(); i++) {
            if (TextUtils.isEmpty(titles.get(i))) {
                continue;
            }
            if (i >= colors.length) {
                break;
            }
            mPaint.setColor(colors[i]);
            PbViewTools.DrawText(canvas, titles.get(i), mxLeft1, mLineRight, yValue, 0, mPaint);
            mxLeft1 += (int) mPaint.measureText(titles.get(i)) + horizenstalPadding;
        }
    }

    private float calcTitleTextSize(List<String> titles, int[] colors, int horizenstalPadding) {
        if (titles == null || titles.isEmpty() || colors == null || colors.length == 0) {
            return mFontSize;
        }
        Paint paint = new Paint();
        float allWidth;
        int contentWidth = mLineRight - mLineLeft;
        // Starting from mFontSize / 0.9 makes the first shrink land exactly on mFontSize.
        float normalTextSize = mFontSize * 1.0f / 0.90f;
        float textSize = normalTextSize;
        allWidth = -1;

        // Each pass shrinks the text size by 10% and measures again, until the titles plus the
        // padding between them fit in mLineRight - mLineLeft. allWidth starts at -1 so the loop
        // always runs at least once. The first pass uses exactly mFontSize, because the starting
        // size was divided by 0.9. For example, with mFontSize 30 the passes try 30, 27, 24.3 and
        // so on. If nothing fits the loop keeps shrinking, and it only ends once the measured
        // width drops to the content width or below, or stops getting smaller.
        while (allWidth < 0 || allWidth > contentWidth) {
            float previousWidth = allWidth;
            textSize = textSize * 0.9f;
            paint.setTextSize(textSize);
            allWidth = 0;
            int validItemCount = 0;
            for (int i = 0; i < titles.size(); i++) {
                if (TextUtils.isEmpty(titles.get(i))) {
                    continue;
                }
                if (i >= colors.length) {
                    break;
                }
                validItemCount++;
                float itemWidth = paint.measureText(titles.get(i));
                allWidth += itemWidth;
            }
            // Only the gaps between drawn titles count: n titles add n − 1 paddings.
            if (validItemCount > 0) {
                allWidth = allWidth + horizenstalPadding * (validItemCount - 1);
            }
            // Stops when shrinking no longer narrows the text, for example when the content width
            // is not positive, so the loop cannot run without end.
            if (previousWidth >= 0 && allWidth >= previousWidth) {
                break;
            }
        }

        return textSize;
    }

    /**
     * 是否过滤掉某数值
     */
    protected boolean ignoreNullValue(double value) {
        // Subclasses can override this to drop other values as well; every curve, stick and range
        // method checks it.
        return IndexCaculator.isNaN(value);
    }

    /**
     * 绘制主图某一条曲线
     *
     * @param min   主图当前k线周期的最小值
     * @param start 此曲线起始位置 index
     * @param data  此主图曲线的值数组
     * @param sInx  从数组的第几个值开始绘制
     */
    protected void drawCurve(Canvas canvas, double min, int start, double[] data, int sInx, double scale, int color) {
        // Slot and value stay aligned: the slot at offset start + i shows data[sInx + i]. Because
        // x advances before each point and i starts at 1, the slot at offset start gets no point.
        // Example: mLineLeft 10, width 15 and gap 2 put the first point at 10 + 1 + 7 + 17 = 35.
        int a = m_iItemWidth + m_iSeparate;
        int mxLeft = mLineLeft + 1 + start * a + m_iItemWidth / 2;
        boolean mPathMoved = true;
        Path path = new Path();
        for (int i = 1; i < m_iShowNum - start; ++i) {
            if (sInx + i >= data.length) {
                break;
            }
            mxLeft += a;
            double value = data[sInx + i];
            // A skipped value does not split the path; lineTo joins the points on either side of
            // the gap.
            if (ignoreNullValue(value)) {
                continue;
            }
            // 计算每个点的y坐标
            int bottomY = mKlineBottomY - mFontH;
            // Uses the same baseline and rounding as getYCandle, so the curves line up with the
            // candles. Points are not clipped to the area.
            int avg = (int) ((value - min) * scale + 0.5);
            int y = bottomY - avg;
            if (mPathMoved) {
                path.moveTo(mxLeft, y);
                mPathMoved = false;
            }
            path.lineTo(mxLeft, y);
        }
        linePaint.setColor(color);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(3);
        linePaint.setPathEffect(cornerPathEffect);
        linePaint.setStrokeWidth(2);
        canvas.drawPath(path, linePaint);
    }

    /**
     * Same slot and value mapping as drawCurve, but each value becomes its own circle, and points
     * outside the candle area are skipped.
     */
    private void drawCircleCurve(Canvas canvas, double min, int start, double[] data, int sInx, double scale, int color) {
        int a = m_iItemWidth + m_iSeparate;
        int mxLeft = mLineLeft + 1 + start * a + m_iItemWidth / 2;
        if (dotPaint == null) {
            dotPaint = new Paint();
        }
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(color);
        dotPaint.setStrokeWidth(2);
        dotPaint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i < m_iShowNum - start; ++i) {
            if (sInx + i >= data.length) {
                break;
            }
            mxLeft += a;
            double value = data[sInx + i];
            if (ignoreNullValue(value)) {
                continue;
            }
            int bottomY = mKlineBottomY - mFontH;
            int avg = (int) ((value - min) * scale + 0.5);
            int y = bottomY - avg;
            if (y < mKlineTopY || y > mKlineBottomY) {
                continue;
            }

            canvas.drawCircle(mxLeft, y, dotCircleRadius, dotPaint);
        }
    }

    /**
     * 绘制副图指标曲线
     * 凡是ignoreNullValue为true，该点丢弃绘制
     */
    protected void drawTechCurve(Canvas canvas, int start, double[] data, int sInx, double min, double scale, int color) {
        // Same slot and value mapping as drawCurve. Points outside the sub area are dropped, and
        // the path joins over the gaps they leave.
        int a = m_iItemWidth + m_iSeparate;
        int mxLeft = mLineLeft + 1 + start * a + m_iItemWidth / 2;
        boolean mPathMoved = true;
        Path path = new Path();
        for (int i = 1; i < m_iShowNum - start; ++i) {
            if (sInx + i >= data.length) {
                break;
            }
            mxLeft += a;
            double value = data[sInx + i];
            if (ignoreNullValue(value)) {
                continue;
            }
            // 计算每个点的y坐标
            int bottomY = mTechBottomY - subGraphPadding / 2;
            // Uses the same baseline and scale as the zero line in drawISubIndex, so the curves
            // and colour sticks agree on where zero is.
            int avg = (int) ((value - min) * scale + 0.5);
            int y = bottomY - avg;
            if (y < mTechTopY || y > mTechBottomY) {
                continue;
            }
            if (mPathMoved) {
                path.moveTo(mxLeft, y);
                mPathMoved = false;
            }
            path.lineTo(mxLeft, y);
        }
        linePaint.setAntiAlias(true);
        linePaint.setColor(color);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(3);
        linePaint.setPathEffect(cornerPathEffect);
        linePaint.setStrokeWidth(2);
        canvas.drawPath(path, linePaint);
    }

    /**
     * 绘制副图彩色柱状
     * 凡是ignoreNullValue为true，该点丢弃绘制
     */
    protected void drawTechColorStick(Canvas canvas, int start, double[] data, int sInx, double min, double scale, int zero_y) {
        // Each value becomes a vertical line from the zero line to the value, at the slot centre.
        linePaint.setAntiAlias(false);
        int a = m_iItemWidth + m_iSeparate;
        int mxLeft = mLineLeft + 1 + start * (m_iItemWidth + m_iSeparate) + m_iItemWidth / 2;
        for (int i = 1; i < m_iShowNum - start; ++i) {
            if (sInx + i >= data.length) {
                break;
            }
            mxLeft += a;
            if (ignoreNullValue(data[sInx + i])) {
                continue;
            }
            // 计算每个点的y坐标
            int bottomY = mTechBottomY - subGraphPadding / 2;
            int avg = (int) ((data[sInx + i] - min) * scale + 0.5);
            int y = bottomY - avg;
            // When the zero line lies outside the area, every stick in the series is skipped.
            if (y < mTechTopY || y > mTechBottomY || zero_y < mTechTopY || zero_y > mTechBottomY) {
                continue;
            }
            // Positive values use one theme colour; zero and negative values use the other.
            if (data[sInx + i] > 0) {
                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_10"));
            } else {
                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_11"));
            }
            canvas.drawLine(mxLeft, zero_y, mxLeft, y, linePaint);
        }
    }

    /**
     * tech下方只有指标名称 上方还有指标max和min显示 所以传入指标当前最大最小值具体坐标
     */
    protected void drawTechDashPath2(Canvas canvas, double[] x, String[] btm) {
        // 1.防版本和表达式指标错误
        if (btm == null || btm.length < 2) {
            return;
        }
        // Draws the indicator's fixed horizontal levels using the range read back from the y-label
        // strings, so a label string that does not parse shifts these lines.
        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        float width = (float) 0.8;
        linePaint.setStrokeWidth(width);
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        linePaint.setPathEffect(effects);

        Path path = new Path();
        Double max = PbSTD.StringToDouble(btm[0]);
        Double min = PbSTD.StringToDouble(btm[1]);
        // Same formula as techScale in drawISubIndex, so a level sits where a curve of that value
        // would be plotted.
        Double scale = (mTechBottomY - mTechTopY - subGraphPadding) / (max - min);
        for (int i = 0; i < x.length; i++) {
            // Levels that land on or beyond either border are skipped.
            int y = (int) (mTechBottomY - (subGraphPadding / 2 + (x[i] - min) * scale));
            if (y <= mTechTopY || y >= mTechBottomY) {
                continue;
            }
            path.moveTo(mLineLeft, y);
            path.lineTo(mLineRight, y);
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * Draws percentage levels from -100 to 100. When the signs are mixed, -100 to 100 spans the
     * full height; when all levels share a sign, each one is mapped onto 0 to 100 of the height.
     */
    protected void drawTechDashPath(Canvas canvas, int[] dashline) {
        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        float width = (float) 0.8;
        linePaint.setStrokeWidth(width);
        Path path = new Path();
        int height = mTechBottomY - mTechTopY;
        int positiveCount = 0;
        int negativeCount = 0;
        double coeff;
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        linePaint.setPathEffect(effects);
        for (int i = 0; i < dashline.length; i++) {
            if (dashline[i] >= 0) {
                positiveCount++;
            } else {
                negativeCount++;
            }
        }
        boolean centerMode = positiveCount == dashline.length || negativeCount == dashline.length;
        for (int i = 0; i < dashline.length; i++) {
            int absvalue = Math.abs(dashline[i]);
            // Levels of 0 and ±100 are skipped because they fall on the frame.
            if (absvalue == 0 || absvalue == 100) {
                continue;
            }
            if (!centerMode) {
                // Example: 50 gives (100 + 50) / 200 = 0.75 of the height above the bottom.
                coeff = (100 + dashline[i]) / 200d;
            } else {
                // Example: -20 gives (-20 + 100) / 100 = 0.8 of the height.
                if (dashline[i] >= 0) {
                    coeff = dashline[i] / 100d;
                } else {
                    coeff = (dashline[i] + 100) / 100d;
                }
            }

            double y = mTechBottomY - height * coeff;
            if (y >= mTechBottomY || y <= mTechTopY) {
                continue;
            }
            path.moveTo(mLineLeft, (int) y);
            path.lineTo(mLineRight, (int) y);
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * Converts prices to y values: bottom, minus one text row, minus the rounded offset from min.
     * A low below min is logged, because it would plot under the baseline.
     */
    protected PbYCandle getYCandle(int min, PbKLineRecord data, double scale) {
        if (data.low - min < 0) {
            PbLog.e("error! data.low: " + Double.toString(data.low) + "minValue:" + Double.toString(min));
        }

        PbYCandle candle = new PbYCandle();
        candle.open = mKlineBottomY - mFontH - (int) ((data.open - min) * scale + 0.5);
        candle.high = mKlineBottomY - mFontH - (int) ((data.high - min) * scale + 0.5);
        candle.low = mKlineBottomY - mFontH - (int) ((data.low - min) * scale + 0.5);
        candle.close = mKlineBottomY - mFontH - (int) ((data.close - min) * scale + 0.5);

        // Open and high are only capped at the top, and low and close only at the bottom.
        candle.open = Math.max(candle.open, mKlineTopY);
        candle.high = Math.max(candle.high, mKlineTopY);
        candle.low = Math.min(candle.low, mKlineBottomY);
        candle.close = Math.min(candle.close, mKlineBottomY);

        return candle;
    }

    /**
     * Draws the visible bars left to right starting after XOffset empty slots, and places the
     * extreme high and low labels on the way.
     */
    protected void drawKCandle(Canvas canvas, int min, int XOffset, double scale, ArrayList<PbKLineRecord> kLineRecords) {
        linePaint.setAntiAlias(false);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.FILL);
        int sPos = mLineLeft + (m_iItemWidth + m_iSeparate) * XOffset + 1;
        int red = PbThemeManager.getInstance().getColorById("c_5_10");
        //开始绘制每一根K线
        float half_pos = mLineLeft + (mLineRight - mLineLeft) / (float) 2.0;
        // Starts true each pass; the first bar that starts at or past the middle turns it false.
        bHoldLineShowOnRight = true;
        boolean needDrawMaxPrice = false;
        boolean needDrawMinPrice = false;
        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {
            if (i >= kLineRecords.size()) {
                break;
            }
            PbKLineRecord data = kLineRecords.get(i);
            // Missing (zero or negative) open, high or low values are replaced with close in the
            // record itself, so later readers of the list see the patched values.
            if (data.open <= 0) {
                data.open = data.close;
            }
            if (data.high <= 0) {
                data.high = data.close;
            }
            if (data.low <= 0) {
                data.low = data.close;
            }
            // 计算每个点的y坐标
            PbYCandle candle = getYCandle(min, data, scale);

            int highY = candle.high;
            int lowY = candle.low;
            // Centre column for the wick and labels; with width 15 it is sPos + 7.
            int xInKBar = sPos + (m_iItemWidth - 1) / 2;
            // 绘制最大值和最小值
            needDrawMaxPrice = drawMaxHighPrice(canvas, xInKBar, needDrawMaxPrice, data, highY, i);
            // The flags let only the first bar that reaches the extreme get a label, even when
            // several bars share the same high or low.
            needDrawMinPrice = drawMinLowPrice(canvas, xInKBar, needDrawMinPrice, data, lowY, i);
            red = drawKRect(canvas, sPos, xInKBar, red, data, candle);
            if (sPos >= half_pos) {
                bHoldLineShowOnRight = false;
            }
            sPos += (m_iItemWidth + m_iSeparate);
        }
    }

    /**
     * Rising bars (close above open) use one colour, hollow if the theme asks for it; falling bars
     * use another, always filled; equal open and close draws a cross in a third colour. The colour
     * used is returned.
     */
    protected int drawKRect(Canvas canvas, int sPos, int xInKBar, int red, PbKLineRecord data, PbYCandle candle) {
        int openY = candle.open;
        int highY = candle.high;
        int lowY = candle.low;
        int closeY = candle.close;
        if (data.close > data.open) {
            this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_10"));
            if (PbThemeManager.getInstance().isKlineHollow()) {
                this.linePaint.setStyle(Paint.Style.STROKE);
                this.linePaint.setStrokeWidth(2);
            } else {
                this.linePaint.setStyle(Paint.Style.FILL);
            }
            red = PbThemeManager.getInstance().getColorById("c_5_10");

            Rect rect = new Rect();
            // When open and close round to the same y, the body is made one pixel tall so that it
            // stays visible.
            if (openY == closeY) {
                rect.set(sPos, closeY - 1, sPos + m_iItemWidth, openY);
            } else {
                rect.set(sPos, closeY, sPos + m_iItemWidth, openY);
            }

            canvas.drawRect(rect, this.linePaint);
            // Wicks run from the body's top edge to the high and from its bottom edge to the low.
            canvas.drawLine(xInKBar, closeY, xInKBar, highY, this.linePaint);
            canvas.drawLine(xInKBar, openY, xInKBar, lowY, this.linePaint);
        } else if (data.close < data.open) {
            this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_11"));
            this.linePaint.setStyle(Paint.Style.FILL);
            red = PbThemeManager.getInstance().getColorById("c_5_11");
            Rect rect = new Rect();
            if (openY == closeY) {
                rect.set(sPos, openY - 1, sPos + m_iItemWidth, closeY);
            } else {
                rect.set(sPos, openY, sPos + m_iItemWidth, closeY);
            }
            canvas.drawRect(rect, this.linePaint);
            canvas.drawLine(xInKBar, closeY, xInKBar, lowY, this.linePaint);
            canvas.drawLine(xInKBar, openY, xInKBar, highY, this.linePaint);
        } else {
            // No body: a horizontal tick at the open price, plus the full high-to-low wick.
            this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_23"));
            canvas.drawLine(sPos, openY, sPos + m_iItemWidth, openY, this.linePaint);
            canvas.drawLine(xInKBar, highY, xInKBar, lowY, this.linePaint);
        }
        return red;
    }

    /**
     * Labels the first visible bar whose low equals mMinPrice and records its index; the returned
     * flag stops any later bar from being labelled as well.
     */
    protected boolean drawMinLowPrice(Canvas canvas, int xInKBar, boolean needDrawMaxPrice, PbKLineRecord data, int lowY, int i) {
        if (!needDrawMaxPrice && (data.low == mMinPrice)) {
            mMinPriceKlineIndex = i;
            drawLowPriceLabel(canvas, xInKBar, lowY, mMinPrice);
            needDrawMaxPrice = true;
        }
        return needDrawMaxPrice;
    }

    /**
     * Labels the first visible bar whose high equals mMaxPrice and records its index; the returned
     * flag stops any later bar from being labelled as well.
     */
    protected boolean drawMaxHighPrice(Canvas canvas, int xInKBar, boolean needDrawMinPrice, PbKLineRecord data, int highY, int i) {
        if (!needDrawMinPrice && (data.high == mMaxPrice)) {
            mMaxPriceKlineIndex = i;
            drawHighPriceLabel(canvas, xInKBar, highY, mMaxPrice);
            needDrawMinPrice = true;
        }
        return needDrawMinPrice;
    }

    /**
     * Five labels, with positions stepped by six line spaces spread over four gaps.
     */
    protected void drawYPrice(Canvas canvas, double max, double min) {
        drawYPrice(canvas, max, min, 5, 6);
    }

    protected void drawYPrice(Canvas canvas, double max, double min, int yValues, int ratio) {
        // Integer step between label values. Example: 1211 and 989 give 55, so the labels read
        // 989, 1044, 1099, 1154 and 1209.
        int yy = (int) ((max - min) / (yValues - 1));
        // With mLineSpace 60 the step is 360 / 4 = 90 px, so labels 1 to 4 sit 90, 180, 270 and
        // 360 px above the bottom.
        int scale_int = (int) (mLineSpace * ratio) / (yValues - 1);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        int decimal = getPriceDecimal();
        int rate = getPriceRate();
        for (int i = 0; i < yValues; i++) {
            int val = (int) (min + yy * i);
            // The first label sits one text row above the bottom so that it clears the time
            // labels.
            int y = mKlineBottomY - mFontH;
            if (i != 0) {
                y = mKlineBottomY - scale_int * i;
            }
            PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, y, val, 1, val, decimal, rate, this.mPaint, true);
        }
    }

    /**
     * 计算Y轴中间刻度的价格值
     */
    protected int[] getMiddleYPrice(int yValues) {
        // Only the inner entries 1 to yValues − 2 are filled; the first and last stay 0. Example:
        // for 5 values, positions 1, 2 and 3 get min + step × i.
        double max = mMaxPriceWithAva;
        double min = mMinPriceWithAva;
        int y = (int) ((max - min) / (yValues - 1));
        int res[] = new int[yValues];
        for (int i = 1; i < yValues - 1; i++) {
            int val = (int) (min + y * i);
            res[i] = val;
        }
        return res;
    }

    /**
     * 持仓价格横线绘制
     */
    protected void drawHoldingLine(Canvas canvas) {
        // Draws a dashed average-price line and a profit box for each holding of the shown
        // contract. It needs the setting on, the subclass hooks allowing it, a matching trade
        // login type with an online account, holding data, and a dealt-list entry for the
        // contract; if any of these is missing, nothing is drawn.
        boolean isOpenHoldingLine = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        boolean canShow = supportHoldingLine() && isOpenHoldingLine && !isPopinfoDisplay();
        if (!canShow) {
            return;
        }

        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return;
        }
        // 交易登录类型
        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        if (!"8".equalsIgnoreCase(loginType)) {
            return;
        }
        ArrayList<Integer> jyCIDs = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (jyCIDs == null || jyCIDs.isEmpty()) {
            return;
        }
        // Only the first online account's data is used.
        int cid = jyCIDs.get(0);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        JSONObject holdingData = tradeData.GetHoldStock();
        if (holdingData == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) holdingData.get("data");
        if (dataArray == null) {
            return;
        }

        //查找是否持仓
        short hqMarket = stockRecord.MarketID;
        String hqCode = stockRecord.ContractID;
        // Holdings are reported with trade market and code, so the quote's market and code are
        // converted before the comparison.
        String mk = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, stockRecord.GroupFlag);
        String code = tradeData.GetTradeCodeFromHQCode(hqCode, hqMarket);
        JSONObject oneData;
        boolean haveHolding = false;

        ArrayList<PbFutureOption> holdings = new ArrayList<>();
        boolean isQHQQ = PbDataTools.isStockQHQiQuan(hqMarket, stockRecord.GroupFlag);
        // Every matching row is kept, so the same contract can produce more than one line (for
        // example one for each direction).
        for (int i = 0; i < dataArray.size(); i++) {
            PbFutureOption holding = new PbFutureOption();
            oneData = (JSONObject) dataArray.get(i);
            String holdCode = oneData.getAsString(PbSTEPDefine.STEP_HYDM);
            String holdMarket = oneData.getAsString(PbSTEPDefine.STEP_SCDM);
            if (holdCode.equalsIgnoreCase(code) && holdMarket.equalsIgnoreCase(mk)) {
                holding.setTradeCode(holdCode);
                holding.setTradeMarket(holdMarket);
                haveHolding = true;
                holding.setHqMarket(hqMarket);
                holding.setHqCode(hqCode);
                holding.setGroupFlag(stockRecord.GroupFlag);
                holding.setQHQQ(isQHQQ);

                // A direction field of 0 sets the MMBZ flag, which picks the line colour and the
                // floating-profit sign.
                boolean isDirectionMM = PbSTD.StringToValue(oneData.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                holding.setMMBZ(isDirectionMM);


                holding.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(oneData.getAsString(PbSTEPDefine.STEP_DQSL))));
                holding.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(oneData.getAsString(PbSTEPDefine.STEP_KYSL))));
                String averagePriceStr = oneData.getAsString(PbSTEPDefine.STEP_MRJJ);
                short decimal = stockRecord.PriceDecimal;

                String averagePrice = "";
                try {
                    float price = PbSTD.StringToValue(averagePriceStr);
                    // Builds the format from the price decimals plus one: with 2 decimals the
                    // pattern is %.3f, so 12.5 becomes "12.500". If parsing fails the text stays
                    // empty, while the unformatted string is still kept for the calculations.
                    averagePrice = String.format(String.format("%%.%df", decimal + 1), price);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holding.setAveragePrice(averagePrice);
                holding.setOriginalAveragePrice(averagePriceStr);
                holding.jzStr = PbContractDetailUtil.getJzFlagStr(isDirectionMM, isQHQQ, holdMarket, oneData);

                holdings.add(holding);
            }
        }

        if (!haveHolding) {
            return;
        }

        // A cached entry for a different contract is discarded so that its MSSL is not applied
        // here.
        if (cachedHoldOption != null &&
                !(cachedHoldOption.getTradeCode().toString().equalsIgnoreCase(code)
                        && cachedHoldOption.getTradeMarket().toString().equalsIgnoreCase(mk)
                )) {
            cachedHoldOption = null;
        }

        // 查找昨持仓，判断是否应该持仓清除
        if (cachedHoldOption == null) {
            // The MSSL value comes from the dealt list's "data" rows; without a matching row, no
            // holding lines are drawn.
            JSONArray arrayLastHolding = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
            if (arrayLastHolding == null) {
                return;
            }
            JSONObject data;
            for (int i = 0; i < arrayLastHolding.size(); i++) {
                data = (JSONObject) arrayLastHolding.get(i);
                String holdMarket = data.getAsString(PbSTEPDefine.STEP_SCDM);
                String holdCode = data.getAsString(PbSTEPDefine.STEP_HYDM);

                if (holdCode.equalsIgnoreCase(code)
                        && holdMarket.equalsIgnoreCase(mk)) {
                    int mssl = PbSTD.StringToInt(data.getAsString(PbSTEPDefine.STEP_MSSL));
                    cachedHoldOption = new PbFutureOption();
                    cachedHoldOption.setHqMarket(hqMarket);
                    cachedHoldOption.setHqCode(hqCode);
                    cachedHoldOption.setTradeMarket(mk);
                    cachedHoldOption.setTradeCode(code);
                    cachedHoldOption.setMSSL(mssl);
                    break;
                }

            }
        }

        if (cachedHoldOption == null) {
            return;
        }


        // Floating profit uses the price field the code asks for by number 5 on the quote. If that
        // price is still the default empty value, the method returns before any line is drawn; if
        // it is not numeric, the last base price is used instead.
        for (PbFutureOption holding : holdings) {
            holding.setMSSL(cachedHoldOption.getMSSL());
            String strCurrentPrice = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
            if (strCurrentPrice.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
                return;
            }
            if (!PbTradeDetailUtils.isNumeric(strCurrentPrice)) {
                int lastOrderBasePrice = PbDataTools.getLastBasePrice(stockRecord);
                strCurrentPrice = PbViewTools.getStringByPrice(lastOrderBasePrice, lastOrderBasePrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
            }
            String strFDYK = PbTradeDetailUtils.calFloatingGain(holding.getMMBZ(),
                    strCurrentPrice, holding.getOriginalAveragePrice().toString(),
                    holding.getMSSL(), holding.getCcNum().toString());
            String fdy_k = PbTradeDetailUtils.formatWithDigits(strFDYK, 2);
            holding.setFDYK(fdy_k);
        }


        // The line y comes from the original average price string scaled by PriceRate. Example:
        // 10.5 × 100 = 1050; with min 989, scale 1.8 and bottom 500, y = (int)(500 − 109.8) = 390.
        for (PbFutureOption holding : holdings) {
            double value = PbSTD.StringToDouble(holding.getOriginalAveragePrice().toString());
            int positionX = mLineLeft;
            int yy = (int) (mKlineBottomY - (value * stockRecord.PriceRate - mMinPriceWithAva) * mDivscale);
            // After these two clamps y lies inside the area, so holdings priced off-screen are
            // pinned to the top or bottom edge instead of being hidden.
            if (yy >= mKlineBottomY) {
                yy = mKlineBottomY;
            }
            if (yy <= mKlineTopY) {
                yy = mKlineTopY;
            }
            if (yy >= mKlineTopY && yy <= mKlineBottomY) {

                int holdingLineColor;
                // The MMBZ flag chooses between two theme colours for the line and the box border.
                if (holding.getMMBZ()) {
                    holdingLineColor = PbThemeManager.getInstance().getColorById("c_5_22");
                } else {
                    holdingLineColor = PbThemeManager.getInstance().getColorById("c_5_21");
                }
                linePaint.setColor(holdingLineColor);

                linePaint.setStrokeWidth(2);
                linePaint.setStyle(Paint.Style.STROKE);
                Path path = new Path();
                path.moveTo(positionX, yy);
                path.lineTo(mLineRight, yy);
                DashPathEffect effect = new DashPathEffect(new float[]{36, 12}, 1);
                linePaint.setPathEffect(effect);
                canvas.drawPath(path, linePaint);

                // 线段矩形框
                {    //计算总共占用的长宽
                    mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));
                    // The left text is the jzStr flag plus the quantity in 手; the right text is
                    // the profit, prefixed 盈 when it is zero or more and 亏 when it is negative,
                    // with the minus sign removed, so -35.20 becomes 亏35.20.
                    String contentLeft = holding.jzStr + holding.getCcNum() + "手" + "   ";
                    boolean isProfit = PbSTD.StringToDouble(holding.getFDYK().toString()) >= 0;
                    String contentRight = isProfit ? "盈" + holding.getFDYK() : "亏" + holding.getFDYK().toString().replace("-", "");
                    int width = (int) mPaint.measureText(contentLeft + contentRight) + 10;
                    int profitWidth = (int) mPaint.measureText(contentRight);
                    int height = (int) this.getResources().getDimension(TJD_FONT_SIZE) + 10;

                    //位置
                    if (bHoldLineShowOnRight) {
                        // The box sits above the line (from yy − height to yy), at the right edge
                        // when bHoldLineShowOnRight is true and at the left edge otherwise.
                        mRectF.set(mLineRight - m_iSeparate - width, yy - height, mLineRight - m_iSeparate, yy);
                    } else {
                        mRectF.set(mLineLeft, yy - height, mLineLeft + width, yy);
                    }
                    // A line within one box height of either edge pins the box to that edge so
                    // that it stays inside the candle area.
                    if (yy < mKlineTopY + height) {
                        mRectF.offsetTo(mRectF.left, mKlineTopY);
                    } else if (yy > mKlineBottomY - height) {
                        mRectF.offsetTo(mRectF.left, mKlineBottomY - height);
                    }

                    //绘制矩形

                    mPaint.setColor(holdingLineColor);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(2);
                    canvas.drawRect(mRectF, mPaint);

                    mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_20"));
                    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // The fill is inset by 2 px inside the stroked border; the rectangle is then
                    // grown back so the text is placed within the outer bounds.
                    mRectF.set(mRectF.left+2,mRectF.top+2,mRectF.right-2,mRectF.bottom-2);
                    canvas.drawRect(mRectF, mPaint);

                    //绘制文字
                    mRectF.set(mRectF.left-2,mRectF.top-2,mRectF.right+2,mRectF.bottom+2);

                    // 此处绘制买卖文字


                    mPaint.setStrokeWidth((float) 0.0);
                    mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                    mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));

                    //加字符串
                    PbViewTools.DrawText(canvas, contentLeft, (int) mRectF.left + 5, (int) mRectF.right - profitWidth - 5, (int) mRectF.top, (int) mRectF.bottom, mPaint);
                    if (isProfit) {
                        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
                    } else {
                        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
                    }
                    mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));
                    PbViewTools.DrawText(canvas, contentRight, (int) mRectF.right - profitWidth - 5, (int) mRectF.right, (int) mRectF.top, (int) mRectF.bottom, mPaint);

                }
            }
        }
        // Resets the shared paint's text size, which the box text changed, for whatever is drawn
        // next.
        mPaint.setTextSize(mFontSize);
    }

    /**
     * Draws a line and a label box for each pending order on the shown contract, under the same
     * gates as drawHoldingLine but with its own setting.
     */
    private void drawEntrustLines(Canvas canvas) {
        boolean isOpenPendingLine = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
        boolean canShow = supportEntrustLine() && isOpenPendingLine && !isPopinfoDisplay();
        if (!canShow) {
            return;
        }

        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return;
        }
        // 交易登录类型
        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        if (!"8".equalsIgnoreCase(loginType)) {
            return;
        }
        ArrayList<Integer> jyCIDs = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (jyCIDs == null || jyCIDs.isEmpty()) {
            return;
        }
        int cid = jyCIDs.get(0);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        JSONArray oneEntrustedObject = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (oneEntrustedObject == null) {
            return;
        }

        //查找是否有限价挂单
        short hqMarket = stockRecord.MarketID;
        String hqCode = stockRecord.ContractID;
        String mk = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, stockRecord.GroupFlag);
        String code = tradeData.GetTradeCodeFromHQCode(hqCode, hqMarket);
        for (int i = 0; i < oneEntrustedObject.size(); i++) {
            JSONObject entrusted = (JSONObject) oneEntrustedObject.get(i);
            String holdCode = entrusted.getAsString(PbSTEPDefine.STEP_HYDM);
            String holdMarket = entrusted.getAsString(PbSTEPDefine.STEP_SCDM);
            if (holdCode.equalsIgnoreCase(code) && holdMarket.equalsIgnoreCase(mk)) {
                // The direction flag decides which quote price field replaces the order price for
                // market-type orders.
                boolean isDirectionMM = PbSTD.StringToValue(entrusted.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                String direction = PbTradeDetailUtils.getTradeDirection(entrusted);
                String priceStr = entrusted.getAsString(PbSTEPDefine.STEP_WTJG);
                float price=0;
                try {
                     price = PbSTD.StringToValue(priceStr);

                }catch (Exception e){
                    e.printStackTrace();
                }
                String priceType = entrusted.getAsString(PbSTEPDefine.STEP_JGLB);
                // A price type of '1' marks the order as market type: "市价 " is added to the label,
                // and the line goes to quote field 70 or 71 depending on direction. A price that
                // fails to parse otherwise stays 0 and is pinned to the bottom edge.
                if(String.valueOf('1').equalsIgnoreCase(priceType)){
                    direction="市价 "+direction;
                    if (isDirectionMM) {
                        price = PbViewTools.getPriceByFieldNo(70, stockRecord);
                    } else {
                        price = PbViewTools.getPriceByFieldNo(71, stockRecord);
                    }
                }

                // Label text is the direction followed by the quantity in 手.
                String strWTSL = String.valueOf(PbSTD.StringToInt(entrusted.getAsString(PbSTEPDefine.STEP_WTSL))) + "手";

                String content = direction + strWTSL;
                // Same price-to-pixel mapping and edge clamps as the holding lines.
                int lineY = (int) (mKlineBottomY - (price * stockRecord.PriceRate - mMinPriceWithAva) * mDivscale);
                if (lineY >= mKlineBottomY) {
                    lineY = mKlineBottomY;
                }
                if (lineY <= mKlineTopY) {
                    lineY = mKlineTopY;
                }

                if (lineY >= mKlineTopY && lineY <= mKlineBottomY) {

                    //颜色
                    int entrustedLineColor = PbThemeManager.getInstance().getColorById("c_5_30");
                    linePaint.setColor(entrustedLineColor);
                    //设置实线
                    linePaint.setStrokeWidth(2);
                    canvas.drawLine(mLineLeft, lineY, mLineRight, lineY, linePaint);

                    //计算总共占用的长宽
                    mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));
                    int width = (int) mPaint.measureText(content) + 10;
                    // Centres the text vertically in the fixed 40 px box. Example: a 24 px font
                    // leaves 8 px above and below; fonts taller than 40 px get no padding.
                    int vertPadding = (LINE_TRADE_DISTANCE - (int) this.getResources().getDimension(TJD_FONT_SIZE)) / 2;
                    if (vertPadding < 0) vertPadding = 0;
                    int height = LINE_TRADE_DISTANCE;

                    //位置
                    if (bHoldLineShowOnRight) {
                        // Unlike the holding box, this box hangs below the line, from lineY to
                        // lineY + height.
                        mRectF.set(mLineRight - m_iSeparate - width, lineY, mLineRight - m_iSeparate, lineY + height);
                    } else {
                        mRectF.set(mLineLeft, lineY, mLineLeft + width, lineY + height);
                    }
                    // A line within one box height of either edge pins the box to that edge: its
                    // top goes to mKlineTopY or to mKlineBottomY − height.
                    if (lineY < mKlineTopY + height) {
                        mRectF.offsetTo(mRectF.left, mKlineTopY);
                    } else if (lineY > mKlineBottomY - height) {
                        mRectF.offsetTo(mRectF.left, mKlineBottomY - height);
                    }

                    //绘制矩形
                    int colorTable = PbThemeManager.getInstance().getColorById("c_5_29");
                    mPaint.setColor(colorTable);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(mRectF, mPaint);
                    // 此处绘制买卖文字
                    mPaint.setStrokeWidth((float) 0.0);
                    mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                    mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));
                    //加字符串
                    PbViewTools.DrawText(canvas, content, (int) mRectF.left + 5, (int) mRectF.right - 5, (int) mRectF.top+vertPadding, (int) mRectF.bottom-vertPadding, mPaint);
                }

            }
        }
        // Resets the shared paint's text size after the box text.
        mPaint.setTextSize(mFontSize);
    }

    /**
     * When the band setting is on, labels the band high and low that getBandPrices reports for
     * each visible bar, using the same x positions and scale as the candles.
     */
    protected void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> kLineRecords, int XOffset, int min) {
        if (PbContractDetailUtil.isBandHighLowPriceOpen()) {
            // Row 0 holds highs and row 1 holds lows, both indexed by absolute record index.
            double[][] price = IndexCaculator.getBandPrices(m_iStart, mKLineNum, getKLineRecords(), m_iScreenNum);
            int sPos = mLineLeft + (m_iItemWidth + m_iSeparate) * XOffset + 1;
            for (int i = m_iStart; i < m_iStart + m_iShowNum; i++, sPos += (m_iItemWidth + m_iSeparate)) {
                if (i >= kLineRecords.size()) {
                    break;
                }
                // 无法确定，则跳过
                double high = price[0][i];
                double low = price[1][i];
                // Bars with neither value are skipped; a bar with only one value gets only that
                // label.
                if (high == 0 && low == 0) {
                    continue;
                }

                PbKLineRecord record = kLineRecords.get(i);
                // Patches missing open, high and low values in the record the same way drawKCandle
                // does, before the y values are computed.
                if (record.open <= 0) {
                    record.open = record.close;
                }
                if (record.high <= 0) {
                    record.high = record.close;
                }
                if (record.low <= 0) {
                    record.low = record.close;
                }
                // 计算每个点的y坐标
                PbYCandle candle = getYCandle(min, record, mDivscale);

                int highY = candle.high;
                int lowY = candle.low;
                int xInKBar = sPos + (m_iItemWidth - 1) / 2;
                // 绘制最大值和最小值
                if (high != 0 && i != mMaxPriceKlineIndex) {
                    // Skips the bar that already carries the extreme high label, so it is not
                    // labelled twice.
                    drawHighPriceLabel(canvas, xInKBar, highY, (int) high);
                }
                if (low != 0 && i != mMinPriceKlineIndex) {
                    drawLowPriceLabel(canvas, xInKBar, lowY, (int) low);
                }
            }
        }
    }

    /**
     * Centres the price text over the bar. If it would run past the right edge, "<----" is
     * appended and the text ends at the bar; if it would run past the left edge, "---->" is
     * prepended and the text starts at the bar.
     */
    private void drawHighPriceLabel(Canvas canvas, int center_x, int high_y, int max) {
        mPaint.setColor(PbThemeManager.getInstance().getUpColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        String price_str = PbViewTools.getStringByPrice(max, 1, getPriceDecimal(), getPriceRate());
        // Half the text width. Example: a 41 px text gives 20, so a bar at x 300 spans 280 to 320.
        int textOffset = ((int) mPaint.measureText(price_str) - 1) / 2;
        int right = center_x + textOffset;
        if (right > mLineRight) {
            price_str = price_str + "<----";
            int width = (int) mPaint.measureText(price_str);
            PbViewTools.DrawText(canvas, price_str, center_x - width, center_x, high_y - mFontH / 2, high_y + mFontH / 2, mPaint);
        } else {
            int left = center_x - textOffset;
            if (left < mLineLeft) {
                price_str = "---->" + price_str;
                int width = (int) mPaint.measureText(price_str);
                PbViewTools.DrawText(canvas, price_str, center_x, center_x + width, high_y - mFontH / 2, high_y + mFontH / 2, mPaint);
            } else {
                // A centred label sits in the text row just above the high.
                PbViewTools.DrawText(canvas, price_str, left, right, high_y - mFontH, high_y, mPaint);
            }
        }
    }

    /**
     * Same overflow handling as drawHighPriceLabel, with the down colour and a text box placed
     * relative to the low instead.
     */
    private void drawLowPriceLabel(Canvas canvas, int center_x, int low_y, int min) {
        mPaint.setColor(PbThemeManager.getInstance().getDownColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        String price_str = PbViewTools.getStringByPrice(min, 1, getPriceDecimal(), getPriceRate());
        int textOffset = ((int) mPaint.measureText(price_str) - 1) / 2;
        int right = center_x + textOffset;
        if (right > mLineRight) {
            price_str = price_str + "<----";
            int width = (int) mPaint.measureText(price_str);
            PbViewTools.DrawText(canvas, price_str, center_x - width, center_x, low_y - mFontH / 2, low_y - mFontH * 3 / 2, mPaint);
        } else {
            int left = center_x - textOffset;
            if (left < mLineLeft) {
                price_str = "---->" + price_str;
                int width = (int) mPaint.measureText(price_str);
                PbViewTools.DrawText(canvas, price_str, center_x, center_x + width, low_y - mFontH / 2, low_y - mFontH * 3 / 2, mPaint);
            } else {
                PbViewTools.DrawText(canvas, price_str, left, right, low_y, low_y - mFontH, mPaint);
            }
        }
    }

    protected void drawLeftTimeText(Canvas canvas, int cycle, ArrayList<PbKLineRecord> kLineRecords) {
        String strText = "----";
        // Shows "----" when the first visible index has no record.
        if (m_iStart >= 0 && m_iStart < kLineRecords.size()) {
            strText = formatKTime(cycle, kLineRecords.get(m_iStart));
        }
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(0.5f);
        mPaint.setTextSize(getResources().getDimension(R.dimen.pb_font_17));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        int sLength = (int) mPaint.measureText(strText);
        PbViewTools.DrawText(canvas, strText, mLineLeft + 2, mLineLeft + 2 + sLength, mKlineBottomY, mKlineBottomY + mFontH, mPaint);
    }

    protected void drawRightTimeText(Canvas canvas, int cycle, ArrayList<PbKLineRecord> kLineRecords) {
        String strText = "----";
        // Index of the last visible slot; when the records run out before it, the label is "----".
        int end = m_iStart + m_iShowNum - 1;
        if (end >= 0 && end < kLineRecords.size()) {
            strText = formatKTime(cycle, kLineRecords.get(end));
        }
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(0.5f);
        mPaint.setTextSize(getResources().getDimension(R.dimen.pb_font_17));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        int sLength = (int) mPaint.measureText(strText);
        PbViewTools.DrawText(canvas, strText, mLineRight - 2 - sLength, mLineRight - 2, mKlineBottomY, mKlineBottomY + mFontH, mPaint);
    }

    /**
     * 通过K线周期判断显示日期还是时间
     *
     * @param cycle 周期
     * @param data  k线数据
     * @return 格式化后的日期或时间
     */
    private String formatKTime(int cycle, PbKLineRecord data) {
        String strText;
        // These cycle values show a dashed year-month-day date; every other cycle shows the last
        // four date digits followed by the time.
        if (cycle == 1 || cycle == 2 || cycle == 3 || cycle == 13 || cycle == 14) {
            String strDate = PbSTD.getDateSringyyyymmdd(data.date);
            try {
                // An eight-digit date string is split 4/2/2 with dashes; a shorter string makes
                // substring throw, and the raw string is used instead.
                strText = String.format("%s-%s-%s", strDate.substring(0, 4), strDate.substring(4, 6), strDate.substring(6, 8));
            } catch (Exception e) {
                strText = PbSTD.getDateSringyyyymmdd(data.date);
            }
        } else {
            String strDate = PbSTD.getDateSringyyyymmdd(data.date);
            if (strDate.length() >= 4) {
                strText = strDate.substring(strDate.length() - 4, strDate.length());//断言字符串长度至少4位 否则数组越界
            } else {
                strText = strDate;
            }
            // The stored time is divided by 100 before being formatted as hours and minutes.
            strText = strText + " " + PbSTD.getTimeSringhhmm(data.time / 100);
        }
        return strText;
    }

    /**
     * drawBackground
     */
    protected void drawBackground(Canvas canvas) {
        float scopeWeight = getScopeWeightUnit();
        drawBackground(canvas, scopeWeight);
    }

    /**
     * Weight 1.5 spaces the grid lines at 1.5 and 4.5 line spaces below the top.
     */
    protected float getScopeWeightUnit() {
        return (float) 1.5;
    }

    protected void drawBackground(Canvas canvas, float scopeWeight) {
        drawBorder(canvas);
        drawBackGroundDivider(canvas, scopeWeight);
    }

    protected void drawBorder(Canvas canvas) {

        // Fills the whole canvas first, which erases whatever was drawn before in this pass.
        canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));

        // 外边框
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        // The frame's top edge sits one text row above mKlineTopY so that the title row is inside
        // the frame.
        int lineoffset = mFontH - 1;
        canvas.drawLine(mLineLeft, mKlineTopY - lineoffset, mLineRight, mKlineTopY - lineoffset, linePaint);
        canvas.drawLine(mLineLeft, mKlineBottomY, mLineRight, mKlineBottomY, linePaint);

        canvas.drawLine(mLineLeft, mKlineTopY - lineoffset, mLineLeft, mKlineBottomY, linePaint);
        canvas.drawLine(mLineRight, mKlineTopY - lineoffset, mLineRight, mKlineBottomY, linePaint);

        // Frames the sub area only when drawISubIndex will draw into it.
        if (mIsFullView || PbContractDetailUtil.isLandscapeSubViewShow()) {
            canvas.drawLine(mLineLeft, mTechTopY, mLineRight, mTechTopY, linePaint);
            canvas.drawLine(mLineLeft, mTechBottomY, mLineRight, mTechBottomY, linePaint);

            canvas.drawLine(mLineLeft, mTechTopY, mLineLeft, mTechBottomY, linePaint);
            canvas.drawLine(mLineRight, mTechTopY, mLineRight, mTechBottomY, linePaint);
        }

        // A solid rule at mKlineTopY separates the title row from the plotted area.
        Path pathDash = new Path();
        pathDash.moveTo(mLineLeft, mKlineTopY);
        pathDash.lineTo(mLineRight, mKlineTopY);
        canvas.drawPath(pathDash, linePaint);
    }

    protected void drawBackGroundDivider(Canvas canvas, float scopeWeight) {

        // 中线
        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        // Dashed grid: the middle line, then lines at 1 and 3 line spaces times the weight.
        // Example: spacing 40 and weight 1.5 put them 60 and 180 px below the top.
        linePaint.setStrokeWidth((float) 0.8);
        Path path = new Path();
        path.moveTo(mLineLeft, mKlineMiddleY);
        path.lineTo(mLineRight, mKlineMiddleY);
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        linePaint.setPathEffect(effect);
        canvas.drawPath(path, linePaint);

        // 第2根横向线
        path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace * 1 * scopeWeight));
        path.lineTo(mLineRight, (int) (mKlineTopY + mLineSpace * 1 * scopeWeight));
        canvas.drawPath(path, linePaint);

        // 第4根横向线
        path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace * 3 * scopeWeight));
        path.lineTo(mLineRight, (int) (mKlineTopY + mLineSpace * 3 * scopeWeight));
        canvas.drawPath(path, linePaint);

    }

    /**
     * Empty hook that runs last in each pass; subclasses draw a ruler or crosshair here.
     */
    protected void drawRule(Canvas canvas) {

    }

    /**
     * Inverse of the overlay mapping: y is clamped to the candle area, then converted to a price
     * in integer units. Example: y 320 with bottom 500, scale 1.8 and min 989 gives 989 + 100 =
     * 1089.
     */
    protected int getTouchPrice(float y1) {
        float y = y1;
        if (y > this.mKlineBottomY) {
            y = this.mKlineBottomY;
        }
        if (y < this.mKlineTopY) {
            y = this.mKlineTopY;
        }
        return (int) (mMinPriceWithAva + (mKlineBottomY - y) / mDivscale);
    }

    /**
     * Converts a decimal price string to a y value, clamped to the candle area. It needs
     * getStockRecord() to be non-null for the PriceRate.
     */
    protected int getTradeLineY(String priceStr) {
        int y;
        PbStockRecord stockRecord = getStockRecord();
        double value = PbSTD.StringToDouble(priceStr);
        y = (int) (mKlineBottomY - (value * stockRecord.PriceRate - mMinPriceWithAva) * mDivscale);
        // 防止超出K线区域
        y = Math.max(y, mKlineTopY);
        y = Math.min(y, mKlineBottomY);
        return y;
    }

    /**
     * Same mapping as the string version, for a price already scaled by PriceRate.
     */
    protected int getTradeLineY(int price) {
        int y = (int) (mKlineBottomY - (price - mMinPriceWithAva) * mDivscale);
        y = Math.max(y, mKlineTopY);
        y = Math.min(y, mKlineBottomY);
        return y;
    }

    /**
     * Returns {min, max} of the padded range divided by PriceRate, or {0, 0} when no quote is set.
     */
    public float[] getPriceRange() {
        float[] range = new float[2];
        if (getStockRecord() != null) {
            range[0] = mMinPriceWithAva / getStockRecord().PriceRate;
            range[1] = mMaxPriceWithAva / getStockRecord().PriceRate;
        }
        return range;
    }

    /**
     * 消息过滤.控制刷新频率
     */
    protected boolean filterRender(int intervral) {
        // Lets a call through only when at least intervral ms have passed since the last call that
        // was let through. Example: with 200 ms, after a pass at time t, a call at t + 150 is
        // rejected and one at t + 210 passes.
        long mCurrentTime = System.currentTimeMillis();
        long lInterval = mCurrentTime - pushInterval;
        if (lInterval >= intervral) {
            pushInterval = System.currentTimeMillis();
            return true;
        } else {
            PbLog.d("PbLineTrade", "filer :" + lInterval);
            return false;
        }
    }

    /**
     * Chart cycle; formatKTime uses it to choose between date and date-time labels.
     */
    protected abstract int getCycle();

    protected abstract PbStockRecord getStockRecord();

    /**
     * All record lists read during a pass come from here, and some methods patch missing prices in
     * these records.
     */
    protected abstract ArrayList<PbKLineRecord> getKLineRecords();

    /**
     * Index of the bar whose values feed the titles; a negative value stops both the main and the
     * sub pass.
     */
    protected abstract int getKIndex();

    /**
     * Number of empty slots before the first bar; candles, volume bars and band labels are shifted
     * right by this many slots.
     */
    protected abstract int getXOffset();

    /**
     * Receives the view-local x and the screen y of a tap on the sub-chart title.
     */
    interface AreaClickListener {
        void onAreaClick(int actionX, int actionY);
    }

    public void setSubIndexNameClickListener(AreaClickListener areaClickListener) {
        this.areaClickListener = areaClickListener;
    }

    /**
     * Float version of getTouchPrice: y is clamped to the candle area and converted with the
     * current padded minimum and scale.
     */
    protected float getTradeLinePrice(float lineY) {
        float y = lineY;

        if (y > mKlineBottomY) {
            y = mKlineBottomY;
        }

        if (y < mKlineTopY) {
            y = mKlineTopY;
        }
        return (float) (mMinPriceWithAva + (mKlineBottomY - y) / mDivscale);
    }

    /**
     * True when y is within 40 px of currentY, in either direction.
     */
    protected boolean isInLineTradeRange(float y, int currentY) {
        return Math.abs(y - currentY) < LINE_TRADE_DISTANCE;
    }

    private boolean isLineTradeEnabled() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
    }

    /**
     * 画线下单的价格线及价格框绘制
     */
    protected void drawTJDTradeLine(Canvas canvas, PbLineTradeDataInjector injector) {
        // Draws the line-trade order as a horizontal line with an optional label box. In normal
        // mode nothing is drawn for empty data or when the setting is off; the other modes always
        // draw.
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return;
        }
        if (injector == null) {
            return;
        }
        PbLineTradeModel lineTradeData = injector.getLineTradeData();
        if (lineTradeData == null) {
            return;
        }
        int editMode = injector.getEditMode();
        if (editMode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
            if (lineTradeData.isEmpty()) {
                return;
            }
            if (!isLineTradeEnabled()) {
                return;
            }
        }
        // In edit and normal modes the line follows the stored price; in any other mode (such as
        // drag) it keeps the y last placed in mCurrentTouchY.
        if (editMode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE || editMode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
            mCurrentTouchY = getTradeLineY(lineTradeData.value);
        }
        int lineY = mCurrentTouchY;
        if (lineTradeData.value.equals("----")) {
            PbLog.e("PbLineTrade", " ************ line trade mode:" + lineTradeData);
        }
        if (lineY >= mKlineTopY && lineY <= mKlineBottomY) {
            int rectColor;
            // Opening buys, opening sells and all other orders each get their own box colour.
            if (lineTradeData.isOpen() && lineTradeData.isBuy()) {
                rectColor = PbThemeManager.getInstance().getColorById("c_5_26");
            } else if (lineTradeData.isOpen() && lineTradeData.isSell()) {
                rectColor = PbThemeManager.getInstance().getColorById("c_5_25");
            } else {
                rectColor = PbThemeManager.getInstance().getColorById("c_5_27");
            }
            int lineColor = PbThemeManager.getInstance().getColorById("c_5_28");
            // Normal mode draws a dashed 2 px line; edit and drag modes draw a solid 3 px line in
            // a different colour.
            if (editMode != PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE && editMode != PbLineTradeEditWindow.LINE_TRADE_DRAG_MODE) {
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(2);
                linePaint.setStyle(Paint.Style.STROKE);
                DashPathEffect effect = new DashPathEffect(new float[]{12, 12}, 1);
                linePaint.setPathEffect(effect);
            } else {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_19");
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(3);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setPathEffect(null);
            }
            Path path = new Path();
            path.moveTo(mLineLeft, lineY);
            path.lineTo(mLineRight, lineY);
            canvas.drawPath(path, linePaint);
            // 编辑状态下在线中间画拖动圆点
            if (editMode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE) {
                // Three concentric fills of radius 13, 10 and 7 draw a ring-shaped handle at the
                // centre of the line.
                loupePaint.setAntiAlias(true);
                loupePaint.setColor(lineColor);
                canvas.drawCircle((mLineLeft + mLineRight) / 2, lineY, 13, loupePaint);
                loupePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_9"));
                canvas.drawCircle((mLineLeft + mLineRight) / 2, lineY, 10, loupePaint);
                loupePaint.setColor(lineColor);
                canvas.drawCircle((mLineLeft + mLineRight) / 2, lineY, 7, loupePaint);
            }
            if (drawTJDPriceRect()) {
                mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));
                StringBuilder builder = new StringBuilder();
                // A paused order switches to the neutral box colour and its text starts with "暂停
                // ".
                if (lineTradeData.isPaused()) {
                    rectColor = PbThemeManager.getInstance().getColorById("c_5_27");
                    builder.append("暂停 ");
                }
                // The price appears in the text only while editing or dragging.
                if (editMode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE || editMode == PbLineTradeEditWindow.LINE_TRADE_DRAG_MODE) {
                    String formatPrice = PbViewTools.getFromatDotlenPrice(lineTradeData.value, stockRecord.PriceDecimal);
                    builder.append(formatPrice == null ? "" : formatPrice);
                }
                // Opening orders show 买 or 卖 and the quantity in 手. Closing orders show 平 followed
                // by 多 when the flag is sell and 空 otherwise.
                if (lineTradeData.isOpen()) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(lineTradeData.isBuy() ? "买" : "");
                    builder.append(lineTradeData.isSell() ? "卖" : "");
                    builder.append(lineTradeData.volume);
                    builder.append("手");
                } else if (lineTradeData.isOffset()) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    // A comma is added only when a paused marker or a price came before it.
                    builder.append("平");
                    builder.append(lineTradeData.isSell() ? "多" : "空");
                    builder.append(lineTradeData.volume);
                    builder.append("手");
                }
                String content = builder.toString();
                int width = (int) mPaint.measureText(content) + 20;
                int height = (int) getResources().getDimension(TJD_FONT_SIZE) + 16;

                //位置
                if (bHoldLineShowOnRight && editMode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
                    // Only in normal mode can the box move to the right edge; while editing or
                    // dragging it stays at the left, hanging below the line.
                    mRectF.set(mLineRight - 10 - width, lineY, mLineRight - 10, lineY + height);
                } else {
                    mRectF.set(mLineLeft, lineY, mLineLeft + width, lineY + height);
                }
                if (lineY < mKlineTopY) {
                    mRectF.offsetTo(mRectF.left, mKlineTopY);
                } else if (lineY > mKlineBottomY) {
                    mRectF.offsetTo(mRectF.left, mKlineBottomY);
                }

                //绘制矩形
                mPaint.setColor(rectColor);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(mRectF, mPaint);
                mPaint.setStrokeWidth((float) 0.0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));
                PbViewTools.DrawText(canvas, content, (int) mRectF.left + 10, (int) mRectF.right - 10, (int) mRectF.top, (int) mRectF.bottom, mPaint);
            }
        }
        mPaint.setTextSize(mFontSize);
    }

    /**
     * Reports where y lies relative to the candle area, with a 20 px margin: 54 when it is above,
     * 55 when it is below, and 0 otherwise. Example: top 100 and y 75 give 75 + 20 = 95 < 100, so
     * 54.
     */
    public static int outofRange(float y, int mKlineTopY, int mKlineBottomY) {
        if ((y + LINE_TRADE_DISTANCE / 2) < mKlineTopY) {
            return 54;
        } else if (y > mKlineBottomY + LINE_TRADE_DISTANCE / 2) {
            return 55;
        }
        return 0;
    }

    /**
     * Subclasses return false to draw the trade line without its label box.
     */
    protected boolean drawTJDPriceRect() {
        return true;
    }

    /**
     * 是否用 popinfo 显示
     */
    protected boolean isPopinfoDisplay() {
        // Subclasses return true when the data is shown in a popup; holding and pending-order
        // lines are then hidden.
        return false;
    }

    /**
     * Subclass switch for pending-order lines, combined with the user setting.
     */
    protected boolean supportEntrustLine() {
        return true;
    }

    /**
     * Subclass switch for holding lines, combined with the user setting.
     */
    protected boolean supportHoldingLine() {
        return true;
    }
}
