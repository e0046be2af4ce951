/*
 * Draws a landscape intraday price chart with an optional side panel, and turns touches into
 * crosshair inspection and pinch changes of how many days are shown. The outer view builds the
 * layout and holds the data lists fetched from PbGlobalData and the touch state. The inner
 * TrendView computes its geometry in computeScale and paints everything in onDraw. Callers set the
 * stock with updateData and choose the mode with setParams, setbDaysDraw and setDaysDraw, then
 * call updateAllView, which rescales, repaints and refreshes the panel when it is shown. Touches
 * enter through onTouchEx: a two-finger spread or squeeze steps the day count through
 * PbOnCallBackListener, and a long press starts a mode where moves drag a crosshair until a single
 * tap ends it; selectIndex, touchY and bNeedShowPopupInfo are shared by both classes and decide
 * whether and where the crosshair is drawn.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.notchutils.NotchUtils;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The view tree is this FrameLayout, then an inner FrameLayout, then a horizontal LinearLayout
 * holding contentLayout (which holds the TrendView) and, when showRightPanel was true at
 * construction, the right panel. The open button, once added, sits directly in this FrameLayout
 * above that stack.
 */
public class PbLandScapeTrendLineView extends FrameLayout {


    /**
     * Values accepted by setInitWudangState; any other value leaves the panel, the content width
     * and the open button unchanged.
     */
    public final static int NO_SHOW=0;
    public final static int HIDE_WUDANG=1;
    public final static int SHOW_WUDANG=2;

    /**
     * Values of touch_mode; onTouchEx and exitLongPressMode reset it to -1, which means that no
     * gesture is active.
     */
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int TOUCH_MODE_LONG_PRESS = 2;


    public static final String TAG = "PbLandScapeTrendLineView";
    /**
     * Singleton obtained in initData; the data lists below are read from it once, at construction.
     */
    public PbGlobalData mMyApp;

    /**
     * Usable width after NotchUtils.offsetForNotch is subtracted; the 4/5 and 1/5 split in
     * initLayout and the 80% content width used when the panel is reopened are both derived from
     * it.
     */
    private int screenWidth;
    private int screenHeight;
    private Activity activity;
    public GestureDetector mGestureDetector;
    private DisplayMetrics displayMetrics;

    private Pb_Ctrl_Trend_RightPanel rightPanel;
    private TrendView trendView;

    public boolean bNeedShowPopupInfo;
    /**
     * These list references are taken once from PbGlobalData in initData and never fetched again,
     * so new data must arrive in these same lists to be seen. dealRecords only feeds the right
     * panel; trendRecords is the single-day minute series.
     */
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbTrendRecord> trendRecords;
    /**
     * Rebuilt by computeScale in five-day and days mode by concatenating multiDayRecords from the
     * last index down to index 0, so the list at index 0 ends up at the end and is drawn
     * rightmost. drawRule and the touch handlers index it with selectIndex.
     */
    private ArrayList<PbTrendRecord> displayRecords;
    /**
     * Fallback dates for the axis labels, used when a day's list in multiDayRecords is present but
     * empty.
     */
    private ArrayList<Integer> trendDates;
    private ArrayList<PbTrendRecord> compareTrendRecords;
    /**
     * One list of minute records per day; its size decides how many day slots hold data, and the
     * remaining slots on the left stay blank.
     */
    private  ArrayList<ArrayList<PbTrendRecord>> multiDayRecords;
    private PbStockRecord stockRecord;
    private PbStockRecord compareStock;
    private  LinearLayout contentLayout;
    private PbLineTradeDataInjector lineTradeInjector;

    /**
     * Either TOUCH_MODE_ZOOM, TOUCH_MODE_LONG_PRESS or -1. It is public so other code can read it,
     * and isInLongPressMode tests it.
     */
    public int touch_mode;
    /**
     * Pinch state: startDistance is fixed at ACTION_POINTER_DOWN, and distanceDelta is the change
     * measured on each later move. A change of more than 20 pixels in either direction triggers
     * one step of the day count.
     */
    private float distanceDelta;
    private float currentDistance, startDistance;
    private PointF touchPoint1, touchPoint2;
    private boolean isDaysDraw = false;//是否按天画分时
    /**
     * Day count changed by pinching, kept between 1 and maxDays. In days mode drawRule and the
     * touch handlers use it to work out the blank slots on the left, while computeScale and
     * drawTrendLine use getDayCount instead.
     */
    private int daysDraw = 1;
    /**
     * When true, the chart always has maxDays slots, however many days are loaded. This mode is
     * tested before isDaysDraw in every branch, so it wins when both flags are set.
     */
    private boolean isFiveDayMode = false;
    private final int maxDays = 5;
    /**
     * Pinch handling in onTouchEx only runs while this equals 2; nothing in this class changes it.
     */
    private int pinchEnabledMode=2;
    /**
     * Vertical offset subtracted from the touch y in onTouchLine before that y is compared with
     * the plot bounds.
     */
    private int trendTop;
    /**
     * Crosshair position. It indexes trendRecords in single-day mode and displayRecords otherwise;
     * the touch handlers set it and resetParam sets it back to 0.
     */
    private int selectIndex;
    /**
     * Y of the horizontal crosshair line. The touch handlers first store the raw touch y, then
     * replace it with the selected record's price y when a record is found.
     */
    private int touchY;
    private int trendPointCount = 241;//当前的分时图要画多少个点
    /**
     * Kept in the same integer units as PbTrendRecord.now, which is why priceToY multiplies a
     * decimal price by PriceRate before subtracting this value.
     */
    private int basePrice;
    /**
     * initLayout reads this only once, at construction, to decide the split. A later change
     * through setShowRight only affects whether updateAllView refreshes the panel.
     */
    private boolean showRightPanel;
    /**
     * When true, computeScale and drawTrendLine add a second line for compareStock, scaled around
     * that stock's own last close.
     */
    private boolean showStockCompare;
    /**
     * 绘图区到左右两边的距离
     */
    private final int pointSpacingBase = (int)(getResources().getDimension(R.dimen.pb_hq_pixel14));
    /**
     * Horizontal offset of the side price and percentage labels from the plot edges, three pixels
     * less than the plot inset.
     */
    private final int priceLabelOffset = (int)(getResources().getDimension(R.dimen.pb_hq_pixel14))-3;
    private  boolean isInitialized = true;

    /**
     * Last y of the line-trade order. drawTJDTradeLine recomputes it only in edit and normal
     * modes, so in any other mode the stored value is what gets drawn.
     */
    int tradeLineY;
    /**
     * Must be set through setOnCallBackListener before any touches arrive: the pinch, long-press,
     * tap and move paths call it without a null check.
     */
    private PbOnCallBackListener callbackListener;
    /**
     * Latch that makes one pinch change the day count by at most one step. It is cleared at each
     * ACTION_POINTER_DOWN and set when a step is taken.
     */
    private boolean bZoomHandled = false;

    /**
     * Builds the view tree. It must run after initData because it reads screenWidth, and it
     * creates the TrendView that setParams and updateAllView rely on.
     */
    private void initLayout(Activity activity) {
        FrameLayout pbLandScapeTrendLineView = new FrameLayout(activity);

        LinearLayout pbHorizontalLayout = new LinearLayout(activity);
        pbHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        trendView = new TrendView(activity);
        contentLayout.addView(trendView);

        // With the panel, the content gets 4/5 of screenWidth and the panel 1/5, with 5 pixels
        // less passed to the panel itself. Example: 2000 px gives 1600 and 400, and 395 is passed
        // to the panel.
        if (showRightPanel) {
            FrameLayout.LayoutParams pbContentLayoutParams = new FrameLayout.LayoutParams(screenWidth * 4 / 5, FrameLayout.LayoutParams.MATCH_PARENT);
            pbHorizontalLayout.addView(contentLayout, pbContentLayoutParams);

            FrameLayout.LayoutParams pbRightPanelLayoutParams = new FrameLayout.LayoutParams(screenWidth * 1 / 5, FrameLayout.LayoutParams.MATCH_PARENT);
            rightPanel = new Pb_Ctrl_Trend_RightPanel(activity, screenWidth * 1 / 5 - 5);
            pbHorizontalLayout.addView(rightPanel, pbRightPanelLayoutParams);
        } else {
            // Without the panel, rightPanel stays null and the content fills the width; the
            // methods that check rightPanel != null then skip their panel work.
            FrameLayout.LayoutParams pbContentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            pbHorizontalLayout.addView(contentLayout, pbContentLayoutParams);
        }
        pbLandScapeTrendLineView.addView(pbHorizontalLayout);
        this.addView(pbLandScapeTrendLineView);
    }

    /**
     * Reads the screen size and the data list references; the constructor calls it before
     * initLayout so that the widths are known.
     */
    private void initData(Activity activity) {
        mMyApp = PbGlobalData.getInstance();
        int[] sceenSize = SizeUtils.getScreenSize(activity);
        screenWidth = sceenSize[0];
        // The notch offset is removed before any width is derived from screenWidth.
        screenWidth = screenWidth - NotchUtils.offsetForNotch;
        screenHeight = sceenSize[1];

        String logInfo = "offsetForNotch=" + NotchUtils.offsetForNotch + "，height=" + screenHeight + ",width=" + screenWidth;
        PbLog.d(TAG, logInfo);

        dealRecords = mMyApp.getLandDealDataArray();
        trendRecords = mMyApp.getLandTrendDataArray();
        trendDates = mMyApp.getTrendDateFive();
        compareTrendRecords = mMyApp.getTrendStockDataArray();
        multiDayRecords = mMyApp.getTrendDataArrayFive();
        displayRecords = new ArrayList<>();

    }

    /**
     * Order matters here. The flags are stored first because initLayout reads showRightPanel, and
     * initData fills the screenWidth that initLayout uses. The gesture detector is created last
     * with PbGestureListener, which handles long press, single tap and double tap.
     */
    public PbLandScapeTrendLineView(Activity activity, boolean showRightView, boolean showCompareView) {
        super(activity);
        this.showRightPanel = showRightView;
        this.activity = activity;
        this.showStockCompare = showCompareView;
        initData(this.activity);
        initLayout(this.activity);
        mGestureDetector = new GestureDetector(activity, new PbGestureListener());
    }

    /**
     * Switches days mode on or off; the change takes effect at the next computeScale, which
     * rebuilds displayRecords.
     */
    public void setbDaysDraw(boolean isPreArrange) {
        this.isDaysDraw = isPreArrange;
    }

    /**
     * Sets the day count that pinching starts from; it is read by drawRule and the touch handlers
     * in days mode.
     */
    public void setDaysDraw(int days) {
        this.daysDraw = days;
    }


    /**
     * Sets five-day mode and compare visibility and moves the selection back to index 0. Nothing
     * is rescaled here, so updateAllView is needed for the change to show.
     */
    public void setParams(boolean fiveDayState, boolean showStockCompareState) {
        this.isFiveDayMode = fiveDayState;
        this.showStockCompare = showStockCompareState;
        trendView.resetParam();
    }

    /**
     * Sets up the panel for collapsible use: it adds the panel's close button and this view's open
     * button, hides the panel's detail list, turns off its scroll listener and registers a
     * collapse listener. It does nothing when there is no panel.
     */
    public void initQihuoRightPanel(){
        if(rightPanel!=null){
            rightPanel.addCloseButton();
            addOpenButton();
            rightPanel.hideMingXi();
            rightPanel.disableScrollLayoutListener();

            // On collapse the content widens to full width, the open button appears and the closed
            // state is saved in preferences; this is the reverse of the open button's click
            // handler.
            rightPanel.setWudangCollapseListener(()->{
                // The cast holds because LinearLayout converts the FrameLayout.LayoutParams passed
                // in initLayout into its own type when the view is added.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
                layoutParams.width= FrameLayout.LayoutParams.MATCH_PARENT;
                contentLayout.requestLayout();
                showOpenButton();
                PbGlobalData.getInstance().setWudangOpenToPrefSetting(false);

            });
        }

    }

    /**
     * 设置分时交易数据源
     * @param injector
     */
    public void setLineTradeSource(PbLineTradeDataInjector injector) {
        // Only the reference is replaced, but a repaint follows in every case, so passing the same
        // injector again simply redraws with its current data.
        if(lineTradeInjector != injector) {
            this.lineTradeInjector = injector;
        }

        updateAllView();
    }

    /**
     * All three states set the content width and the visibility of the open button. They differ in
     * whether the panel is open and whether the open button is offered; without a panel only the
     * width and the button change.
     */
    public void setInitWudangState(int state){
        if(state==NO_SHOW){
            if(rightPanel!=null){
                rightPanel.closeWuDang();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
            layoutParams.width= FrameLayout.LayoutParams.MATCH_PARENT;
            contentLayout.requestLayout();
            hideOpenButton();

        }else if(state==HIDE_WUDANG){
            // In this state the panel is closed but the open button is shown so the panel can be
            // reopened; NO_SHOW closes it and hides the button.
            if(rightPanel!=null){
                rightPanel.closeWuDang();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
            layoutParams.width=FrameLayout.LayoutParams.MATCH_PARENT;
            contentLayout.requestLayout();
            showOpenButton();
        }else if(state==SHOW_WUDANG){
            if(rightPanel!=null){
                rightPanel.openWuDang();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
            // 0.8 of screenWidth matches the 4/5 split used at construction, giving the panel back
            // its original share.
            layoutParams.width=(int)(screenWidth*0.8);
            contentLayout.requestLayout();
            hideOpenButton();
        }
    }
    /**
     * This and hideOpenButton do nothing until addOpenButton has created the button.
     */
    private void showOpenButton(){
        if(openButton!=null){
            openButton.setVisibility(VISIBLE);
        }
    }
    private void hideOpenButton(){
        if(openButton!=null){
            openButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Created once by addOpenButton and null until then.
     */
    RelativeLayout openButton;

    /**
     * A second call returns at once. The button is a square iconLayoutDp dp wide, pinned to the
     * right edge, vertically centred and pushed down by half of the pb_hq_pixel86 dimension.
     */
    public void addOpenButton() {
        if (openButton != null) {
            return;
        }
        openButton = new RelativeLayout(getContext());
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(PbDisplayUtils.dp2px(getContext(),Pb_Ctrl_Trend_RightPanel.iconLayoutDp),PbDisplayUtils.dp2px(getContext(),Pb_Ctrl_Trend_RightPanel.iconLayoutDp));
        rlp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        rlp.setMargins(0, (int) getResources().getDimension(R.dimen.pb_hq_pixel86) / 2, 0, 0);
        openButton.setLayoutParams(rlp);

        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.pb_open_wudang));
        RelativeLayout.LayoutParams ivLayoutParas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivLayoutParas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivLayoutParas.addRule(RelativeLayout.CENTER_VERTICAL);
        icon.setLayoutParams(ivLayoutParas);
        openButton.addView(icon);
        // The handler calls rightPanel without a check, which holds when the button is added
        // through initQihuoRightPanel. It reopens the panel, restores the 80% content width and
        // saves the open state.
        openButton.setOnClickListener((view) -> {
            rightPanel.openWuDang();
            openButton.setVisibility(INVISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.width = (int) (screenWidth * 0.8);
            contentLayout.requestLayout();
            PbGlobalData.getInstance().setWudangOpenToPrefSetting(true);
        });

        // Added to this FrameLayout after the layout stack, so it is drawn on top of the chart.
        this.addView(openButton);
    }


    /**
     * Stores the offset that onTouchLine removes from the touch y; it does not move anything on
     * screen.
     */
    public void setTrendLineTop(int top) {
        this.trendTop = top;
    }

    /**
     * Stores both stocks and derives trendPointCount and basePrice from the main one. It neither
     * rescales nor repaints, so updateAllView must follow.
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord compareStock) {
        this.stockRecord = stockRecord;
        this.compareStock = compareStock;
        if (this.stockRecord != null) {
            trendPointCount = 0;
            // Adds up each session's minutes from Start and End, then adds one point for the
            // opening minute. Example: sessions of 120 and 120 minutes give 241 points.
            for(int i=0;i<this.stockRecord.TradeFields;i++) {
                int minutes = PbSTD.getMinutes(this.stockRecord.Start[i], this.stockRecord.End[i]);
                trendPointCount += minutes;
            }
        }
        // With no stock, or a total of zero or less, the default of 241 points is used instead.
        if(trendPointCount <= 0) {
            trendPointCount = 241;
        } else {
            ++trendPointCount;
        }

        // basePrice is the reference the whole price axis is centred on; computed from the current
        // stockRecord and may differ from getnLastClear.
        basePrice = PbViewTools.getCustomZDPrice(this.stockRecord);
    }

    /**
     * These three pass the event to TrendView, which computes the crosshair index and touchY from
     * the event coordinates.
     */
    public void onTouchLine(MotionEvent event) {
        trendView.onTouchLine(event);
    }

    public void onLongPressLine(MotionEvent event) {
        trendView.onLongPressLine(event);
    }

    public void onMoveLine(MotionEvent event) {
        trendView.onMoveLine(event);
    }

    /**
     * Uses 5 as the times argument for the right panel update.
     */
    public void updateAllView() {
        updateAllView(5);
    }

    /**
     * Rescales and repaints the chart and refreshes the panel when it is shown. If a crosshair is
     * showing, PopupInfo then checks selectIndex again against data that may have shrunk.
     */
    public void updateAllView(int times) {
        if(trendView != null){
            trendView.updateAllView();
        }
        if (showRightPanel && rightPanel != null) {
            rightPanel.updateData(stockRecord, dealRecords, times);
        }
        if (bNeedShowPopupInfo) {
            PopupInfo();
        }
    }

    /**
     * Only repaints when asked to. It leaves bNeedShowPopupInfo unchanged, so hiding the crosshair
     * for good goes through exitLongPressMode.
     */
    public void DismissInfo(boolean repaint) {
        if (repaint && trendView != null) {
            trendView.invalidate();
        }
    }

    public int getCurrentSelectIndex() {
        return selectIndex;
    }

    /**
     * Returns the list that selectIndex indexes into in the current mode.
     */
    public ArrayList<PbTrendRecord> getCurrentTrendArray() {

        if (isFiveDayMode) return displayRecords;
        if (isDaysDraw) return displayRecords;
        return trendRecords;
    }

    /**
     * Marks the crosshair as shown only when selectIndex lies inside the active list and a stock
     * is set. Otherwise it returns through DismissInfo(false), which changes nothing, so a flag
     * that is already set stays set.
     */
    public void PopupInfo() {
        if (!isFiveDayMode && !isDaysDraw) {
            if (selectIndex < 0 || selectIndex >= trendRecords.size()) {
                PbLog.d(TAG, "PopupInfo--->DismissInfo");
                DismissInfo(false);
                return;
            }
        } else {
            if (selectIndex < 0 || selectIndex >= displayRecords.size()) {
                PbLog.d(TAG, "PopupInfo--->DismissInfo");
                DismissInfo(false);
                return;
            }
        }
        if (stockRecord == null) {
            DismissInfo(false);
            return;
        }
        bNeedShowPopupInfo = true;

    }

    public void setShowRight(boolean rightState) {
        showRightPanel = rightState;
    }

    /**
     * Unlike the guarded panel calls, this and setWuDangNum call rightPanel directly, so they need
     * the panel to have been created at construction.
     */
    public void goneFive() {
        rightPanel.goneFive();
    }

    public void setWuDangNum(PbStockRecord optionData) {
        if (optionData != null) {
            rightPanel.setWuDangNum(optionData);
        }
    }

    public void setOnCallBackListener(PbOnCallBackListener callbackListener){
        this.callbackListener = callbackListener;
    }

    /**
     * Euclidean distance; e.g. points (0,0) and (30,40) give 50.
     */
    private float distanceBetween(PointF point1, PointF point2){
        return (float)Math.sqrt(Math.pow(point1.x - point2.x,2) + Math.pow(point1.y - point2.y,2));
    }

    public int getDaysDraw() {
        return daysDraw;
    }

    /**
     * Tracks pinch and long-press state, then hands the event to the gesture detector. The pinch
     * branches that request data or hit a limit return true early, so the detector does not see
     * that move.
     */
    public boolean onTouchEx(View v, MotionEvent event) {

        switch(event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                PbLog.e("TrendLineView.ACTION_DOWN");
                if(touchPoint1 == null) {
                    touchPoint1 = new PointF();
                }
                // touchPoint1 is recorded here but set again at ACTION_POINTER_DOWN before any
                // pinch distance is measured.
                touchPoint1.set(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
                PbLog.e("TrendLineView.ACTION_MOVE");
                // During a long press, moves drive the crosshair and the ancestors are asked not
                // to intercept, so a scrolling container does not take over the drag.
                if (isInLongPressMode()) {
                    requestDisallowInterceptTouchEvent(true);
                    onMoveLine(event);
                    callbackListener.callbackShowPop(true);
                    break;
                }
                if(touch_mode == TOUCH_MODE_ZOOM) {
                    // A pinch can drop to one finger part way through; measuring a distance needs
                    // two pointers, so such moves are ignored.
                    if(event.getPointerCount() <= 1) {
                        PbLog.e("不是多点控制，返回过滤掉逻辑!");
                        break;
                    }
                    touchPoint1.set(event.getX(0), event.getY(0));
                    touchPoint2.set(event.getX(1), event.getY(1));
                    currentDistance = distanceBetween(touchPoint1, touchPoint2);
                    distanceDelta = currentDistance - startDistance;
                    PbLog.e("rate:" + String.valueOf(distanceDelta));

                    // Fingers moved apart by more than 20 pixels, so one day fewer is shown.
                    // Example: daysDraw 3 becomes 2, and the listener is then asked whether data
                    // for 2 days exists.
                    if (distanceDelta > 20) {
                        if (!bZoomHandled) {
                            bZoomHandled = true;
                            if (daysDraw > 1) {
                                daysDraw--;
                                PbLog.e("day:" + String.valueOf(daysDraw));
                            }
                            // A non-negative key means the listener can draw that day count
                            // directly. Otherwise the listener is told about the pinch, except at
                            // one day, where nothing is requested.
                            int key = callbackListener.hasTrendDataCallBack(daysDraw);
                            if (key >= 0) {
                                callbackListener.getDataAndDrawCallBack(daysDraw);
                                return true;
                            } else {
                                if (daysDraw == 1) {
                                    return true;
                                }
                                callbackListener.pinchGestureCallBack(daysDraw, false);

                            }
                        }
                    } else if (distanceDelta < -20){
                        if (!bZoomHandled) {
                            bZoomHandled = true;
                            // Fingers moved together, so one more day is wanted; at maxDays a
                            // toast that includes maxDays is shown instead.
                            if (daysDraw >= maxDays) {
                                Toast.makeText(getContext(), "最多显示"+maxDays+"日图", Toast.LENGTH_LONG).show();
                                return true;
                            }
                            if (daysDraw < maxDays) {
                                // The new count is capped at one more than the number of loaded
                                // days. Example: daysDraw 2 with 1 loaded day gives min(3, 2) = 2,
                                // so the count stays 2 and the listener is still asked.
                                daysDraw = Math.min(daysDraw + 1, multiDayRecords.size() + 1);
                                PbLog.e("day:" + String.valueOf(daysDraw));
                                int key = callbackListener.hasTrendDataCallBack(daysDraw);
                                if (key >= 0) {
                                    callbackListener.getDataAndDrawCallBack(daysDraw);
                                    return true;
                                } else {
                                    callbackListener.pinchGestureCallBack(daysDraw, true);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                PbLog.e("TrendLineView.ACTION_POINTER_DOWN");
                // A second finger starts a new pinch: the step latch is cleared and the starting
                // distance is measured. A long press in progress keeps its mode, so a second
                // finger does not turn it into a zoom.
                if(pinchEnabledMode == 2){
                    PbLog.e("VIEW_TRENDLINE");
                    bZoomHandled = false;
                }

                if(pinchEnabledMode == 2 && !isInLongPressMode()) {
                    touch_mode = TOUCH_MODE_ZOOM;

                    if(touchPoint1 == null) {
                        touchPoint1 = new PointF();
                    }
                    touchPoint1.set(event.getX(0), event.getY(0));

                    if(touchPoint2 == null) {
                        touchPoint2 = new PointF();
                    }
                    touchPoint2.set(event.getX(1), event.getY(1));
                    startDistance = distanceBetween(touchPoint1, touchPoint2);
                    PbLog.e("mDis_origin:" + String.valueOf(startDistance));
                }
                break;
            // Lifting any finger ends a zoom, but a long press lasts until a single tap calls
            // exitLongPressMode.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                PbLog.e("TrendLineView.ACTION_UP");
                if(touch_mode == TOUCH_MODE_ZOOM) {
                    touch_mode = -1;
                }
                break;
            default:
                break;
        }

        // The detector receives every event that gets this far, which is how long press, single
        // tap and double tap are recognised alongside the pinch logic.
        return mGestureDetector.onTouchEvent(event);
    }
    public boolean isInLongPressMode() {return touch_mode == TOUCH_MODE_LONG_PRESS; }

    /**
     * Enters long-press mode, marks the crosshair as shown, positions it from the press event and
     * tells the listener to show its popup.
     */
    private void startLongPress(MotionEvent event) {
        touch_mode = TOUCH_MODE_LONG_PRESS;
        bNeedShowPopupInfo = true;
        onLongPressLine(event);
        callbackListener.callbackShowPop(true);
    }

    /**
     * Reverses startLongPress: it hides the crosshair, repaints, tells the listener and clears the
     * touch mode.
     */
    public void exitLongPressMode() {
        bNeedShowPopupInfo = false;
        DismissInfo(true);
        callbackListener.callbackShowPop(false);
        touch_mode = -1;
    }

    /**
     * Gesture callbacks: a long press starts inspection, a confirmed single tap ends it, and a
     * double tap is passed to the listener only when no inspection is in progress.
     */
    class PbGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public void onLongPress(MotionEvent e) {
            startLongPress(e);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isInLongPressMode()) {
                exitLongPressMode();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isInLongPressMode()) {
                callbackListener.callbackDoubleClick();
            }
            return super.onDoubleTap(e);
        }
    }

    /**
     * @Comment 分时图主体
     */
    public class TrendView extends View{

        /**
         * Theme colours are read once, when the view is created, and are not read again by this
         * class.
         */
        private final int textColor = PbThemeManager.getInstance().getColorById("c_1_5");
        private final int popupColor = PbThemeManager.getInstance().getColorById("c_5_19");
        private final float smallFontSize = getResources().getDimension(R.dimen.pb_xxh_font14);
        /**
         * Height of the small font. That much space is kept below the price area for the time
         * labels, and the volume area starts below it.
         */
        private int fontHeight = 0;
        private int areaLeft = 0;
        private int areaRight = 0;
        private int areaTopOffset = 0;
        /**
         * Geometry filled in by computeScale. All drawing and hit-testing read these values, so
         * they are stale until the first changed layout or updateAllView.
         */
        private int plotLeft = 0;
        private int plotRight = 0;
        private int plotTop = 0;
        private int zeroY = 0;
        private int plotBottom = 0;
        /**
         * One quarter of the price area's height: the price area spans four steps from plotTop to
         * plotBottom, with zeroY two steps down, and the volume area, when shown, spans two more.
         */
        private double stepHeight = 0;
        /**
         * Spacing of the two extra time gridlines for single-session stocks; it is set during
         * drawTrendLine's grid step.
         */
        private int tickMinutes = 0;
        private int volumeTop = 0;
        private int volumeBottom = 0;
        /**
         * Horizontal pixels per minute slot.
         */
        private double pointWidth = 0.0d;
        /**
         * Pixels per price unit, chosen so that the largest deviation from basePrice reaches
         * plotTop or plotBottom.
         */
        private double yScale = 0.0d;

        /**
         * 对比股票走势线的纵向缩放比例
         */
        private double stockYScale = 0.0d;

        /**
         * dataCount is the size of trendRecords at the last computeScale or drawTrendLine;
         * drawVolume, drawCCL and the single-day touch handling all use it.
         */
        private int stockDataCount;
        private int dataCount;
        /**
         * Half of the largest deviation, in price units; the side labels change by this amount for
         * each stepHeight.
         */
        private int priceHalfRange;
        private int stockHalfRange;

        private final float labelFontSize = getResources().getDimension(R.dimen.pb_font_14);

        /**
         * Kept between draws by drawHoldingLine and dropped when the stock's trade code or market
         * no longer match it.
         */
        PbFutureOption holdOption = null;

        /**
         * Set by drawTrendLine: it is true while no drawn point reaches the horizontal middle, and
         * then the trade, holding and entrust labels go on the right.
         */
        protected boolean bHoldLineShowOnRight;

        /**
         * drawnRect holds the view bounds from the last changed layout; rect is a reused box for
         * the label backgrounds.
         */
        Rect drawnRect;
        RectF rect;

        //画笔
        Paint mPaint;
        Paint mLinePaint;
        Paint mLongPaint;
        Paint mDotPaint;

        /**
         * Also stores the activity on the outer view. The paints are created once and restyled
         * before each use, so each draw step sets the paint properties it needs.
         */
        public TrendView(Activity activity) {
            super(activity);
            PbLandScapeTrendLineView.this.activity = activity;
            drawnRect = new Rect();
            mPaint = new Paint();
            mLinePaint = new Paint();
            mLongPaint = new Paint();
            rect = new RectF();
            mDotPaint = new Paint();
            fontHeight = PbViewTools.getFontHeight(smallFontSize);
        }

        /**
         * 恢复到初始不显示状态
         */
        public void resetParam(){
            selectIndex = 0;
        }

        /**
         * Number of day slots in days mode; it is at least 1 even when no days are loaded, so
         * dividing by it never divides by zero.
         */
        int getDayCount(){
            return Math.max(multiDayRecords.size(), 1);
        }

        /**
         * Derives all geometry from drawnRect, then the price range: the HQ high and low, widened
         * by each price and each plausible average, turned into a distance from basePrice. In the
         * multi-day modes it also rebuilds displayRecords and fills in zero averages. With no data
         * or no stock it returns early, keeping the previous yScale but with priceHalfRange set to
         * 0.
         */
        private void computeScale(){
            mPaint.setTextSize(smallFontSize);
            areaLeft = drawnRect.left;
            areaRight = drawnRect.right;
            // Example with a 605 px tall view, a 30 px font and the sub view shown: volumeBottom
            // is 600, stepHeight is (600−5−30)/6 ≈ 94.2, volumeTop is 411, zeroY is 193 and
            // plotBottom is 381, so the price area is four steps tall.
            volumeBottom = drawnRect.height() - 5;
            areaTopOffset = 0;
            plotTop = 5 + areaTopOffset;

            // The sub view (volume bars and the drawCCL line) takes two of six steps. Without it,
            // the price area uses all four of four steps and volumeTop equals volumeBottom.
            if (PbContractDetailUtil.isLandscapeSubViewShow()){
                stepHeight = (volumeBottom - plotTop - fontHeight) / 6.0;
                volumeTop = (int) (volumeBottom - stepHeight * 2);
            } else {
                stepHeight = (volumeBottom - plotTop - fontHeight) / 4.0;
                volumeTop = volumeBottom;
            }
            zeroY = (int) (plotTop + stepHeight * 2);

            plotBottom = volumeTop - fontHeight;
            plotLeft = areaLeft + pointSpacingBase;
            plotRight = areaRight - pointSpacingBase;
            // Five-day mode always divides the width into five days of trendPointCount slots,
            // while days mode uses the number of loaded days. Example: 800 px and 241 points give
            // about 3.3 px per point for one day and about 0.66 px in five-day mode.
            int dataCount = PbLandScapeTrendLineView.this.trendPointCount;
            if (PbLandScapeTrendLineView.this.isFiveDayMode) {
                pointWidth = (double) (plotRight - plotLeft) / (dataCount * 5);
            }  else if (PbLandScapeTrendLineView.this.isDaysDraw) {
                int dayCount = getDayCount();
                pointWidth = (double) (plotRight - plotLeft) / (dataCount * dayCount);
            } else {
                pointWidth = (double) (plotRight - plotLeft) / (dataCount);
            }
            priceHalfRange = 0 ;
            // dataCount always counts trendRecords, so when that list is empty computeScale stops
            // here in every mode, before displayRecords is rebuilt.
            this.dataCount   = PbLandScapeTrendLineView.this.trendRecords.size();

            if (this.dataCount <= 0) {
                return;
            }

            if (PbLandScapeTrendLineView.this.stockRecord == null) {
                return;
            }
            int nHigh = 0;
            int nLow = 0;

            // The HQ high and low start the range; a value of zero is replaced by getnLastClear.
            if (PbLandScapeTrendLineView.this.stockRecord.HQRecord.nHighPrice != 0) {
                nHigh = PbLandScapeTrendLineView.this.stockRecord.HQRecord.nHighPrice;
            } else {
                nHigh = PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear();
            }

            if (PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLowPrice != 0) {
                nLow = PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLowPrice;
            } else {
                nLow = PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear();
            }
            // Days are walked from the last index down to 0, so index 0 ends up at the end of
            // displayRecords and is drawn rightmost, matching the date labels in drawTrendLine.
            if (PbLandScapeTrendLineView.this.isFiveDayMode) {
                PbLandScapeTrendLineView.this.displayRecords.clear();
                for (int i = multiDayRecords.size() - 1; i >= 0; i--) {
                    ArrayList<PbTrendRecord> day = multiDayRecords.get(i);
                    if (day != null && day.size() > 0) {
                        displayRecords.addAll(day);
                        for (int j = 0; j < day.size(); j++) {
                            PbTrendRecord record = day.get(j);
                            // Zero prices are skipped, so missing minutes do not pull the low down
                            // to zero.
                            if (record.now != 0) {
                                nHigh = Math.max(record.now, nHigh);
                                nLow = Math.min(record.now, nLow);
                            }
                            // An average only counts when it is within a factor of five of
                            // nLastPrice either way. With nLastPrice 1000, averages from 201 to
                            // 4999 widen the range and others are ignored.
                            if ((record.average != 0)&&
                                    (record.average * 5 > PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice)&&
                                    (record.average < PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice*5)) {
                                    nHigh = Math.max(record.average, nHigh);
                                    nLow = Math.min(record.average, nLow);
                            }

                            // Zero averages are filled in place in the day lists' own records: the
                            // first record of a day takes basePrice, and later ones copy the
                            // previous record, so the average line has no gaps.
                            if (record.average == 0) {
                                if (j == 0) {
                                    record.average = basePrice;
                                } else {
                                    record.average = day.get(j-1).average;
                                }
                            }
                        }
                    } else if (day != null) {
                        for (int j = 0; j < PbLandScapeTrendLineView.this.trendPointCount; j++) {
                            PbTrendRecord record = new PbTrendRecord();
                            PbLandScapeTrendLineView.this.displayRecords.add(record);
                        }
                    }
                }
            } else if (PbLandScapeTrendLineView.this.isDaysDraw) {
                PbLandScapeTrendLineView.this.displayRecords.clear();
                for (int i = multiDayRecords.size() - 1; i >= 0; i--) {
                    ArrayList<PbTrendRecord> day = multiDayRecords.get(i);
                    if (day != null && day.size() > 0) {
                        displayRecords.addAll(day);
                        for (int j = 0; j < day.size(); j++) {
                            PbTrendRecord record = day.get(j);
                            if (record.now != 0) {
                                nHigh = Math.max(record.now, nHigh);
                                nLow = Math.min(record.now, nLow);
                            }
                            if ((record.average != 0)&&
                                    (record.average * 5 > PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice)&&
                                    (record.average < PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice*5)) {
                                nHigh = Math.max(record.average, nHigh);
                                nLow = Math.min(record.average, nLow);
                            }
                            if (record.average == 0) {
                                if (j == 0) {
                                    record.average = basePrice;
                                } else {
                                    record.average = day.get(j-1).average;
                                }
                            }

                        }
                    } else if (day != null) {
                        for (int j = 0; j < PbLandScapeTrendLineView.this.trendPointCount; j++) {
                            PbTrendRecord record = new PbTrendRecord();
                            PbLandScapeTrendLineView.this.displayRecords.add(record);
                        }
                    }
                }
            } else {
                // Single-day mode scans trendRecords only; zero averages are left as they are and
                // handled while drawing.
                for (int i = 0; i < this.dataCount; i++) {
                    PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(i);
                    if (record.now != 0) {
                        nHigh = Math.max(record.now, nHigh);
                        nLow = Math.min(record.now, nLow);
                    }
                    if ((record.average != 0)&&
                            (record.average * 5 > PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice)&&
                            (record.average < PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice*5)) {
                        nHigh = Math.max(record.average, nHigh);
                        nLow = Math.min(record.average, nLow);
                    }
                }
            }
            // Converts the extremes into absolute distances from basePrice. Example: basePrice
            // 10000, high 10250 and low 9900 give 250 and 100, so yRange is 250.
            if(nHigh > 0){
                nHigh -= basePrice;
                if(nHigh < 0){
                    nHigh = -nHigh;
                }
            }
            if(nLow > 0) {
                nLow = basePrice - nLow;
                if(nLow < 0){
                    nLow = -nLow;
                }
            }
            int yRange = Math.max(nLow, nHigh);

            // A flat or empty range falls back to 4 × 10^(4 − PriceDecimal); PriceDecimal 2 gives
            // 400. A PriceDecimal outside 0..4 leaves the range at 0, and the floor of 2 below
            // then applies.
            if (yRange == 0) {
                int[] pows = new int[]{10000,1000,100,10,1};
                if (PbLandScapeTrendLineView.this.stockRecord.PriceDecimal >= 0 && PbLandScapeTrendLineView.this.stockRecord.PriceDecimal < pows.length) {
                    yRange = 4 * pows[PbLandScapeTrendLineView.this.stockRecord.PriceDecimal];
                }
            }
            if (yRange < 2) {
                yRange = 2;
            }

            // With plotBottom − zeroY of 188 px and yRange 250, yScale is 0.752 px per unit and
            // priceHalfRange is 125, so the labels read basePrice ± 125 and ± 250.
            if (yRange > 0) {
                this.yScale = (double) (plotBottom - zeroY) / yRange;
            }
            priceHalfRange = yRange / 2;

            // The compare stock gets its own scale around its last close, so both lines share
            // zeroY even when their price levels differ.
            if(showStockCompare){
                stockDataCount = compareTrendRecords.size();
                if (stockDataCount <= 0) {
                    return;
                }

                if (compareStock == null) {
                    return;
                }

                if (compareStock.HQRecord == null) {
                    return;
                }

                int stockHigh = 0;
                int stockLow = 0;
                if (compareStock.HQRecord.nHighPrice != 0) {
                    stockHigh = compareStock.HQRecord.nHighPrice;
                } else {
                    stockHigh = compareStock.HQRecord.getnLastClose();
                }

                if (compareStock.HQRecord.nLowPrice != 0) {
                    stockLow = compareStock.HQRecord.nLowPrice;
                } else {
                    stockLow = compareStock.HQRecord.getnLastClose();
                }

                for (int i = 0; i < stockDataCount; i++) {
                    PbTrendRecord record = compareTrendRecords.get(i);
                    if (record.now != 0) {
                        stockHigh = Math.max(record.now, stockHigh);
                        stockLow = Math.min(record.now, stockLow);
                    }
                }

                // Same conversion to distances as for the main stock, but measured from
                // compareStock's getnLastClose.
                if(stockHigh > 0){
                    stockHigh -= compareStock.HQRecord.getnLastClose();
                    if(stockHigh < 0){
                        stockHigh = -stockHigh;
                    }
                }
                if(stockLow > 0) {
                    stockLow = compareStock.HQRecord.getnLastClose() - stockLow;
                    if(stockLow < 0){
                        stockLow = -stockLow;
                    }
                }

                int stockYRange = Math.max(stockLow, stockHigh);
                if (stockYRange == 0) {
                    int[] pows = new int[]{10000,1000,100,10,1};
                    if (compareStock.PriceDecimal >= 0 && compareStock.PriceDecimal < pows.length) {
                        stockYRange = 4 * pows[compareStock.PriceDecimal];
                    }
                }
                if (stockYRange < 2) {
                    stockYRange = 2;
                }

                if (stockYRange > 0) {
                    this.stockYScale = (double) (plotBottom - zeroY) / stockYRange;
                }
                stockHalfRange = stockYRange / 2;

            }
        }

        /**
         * Public refresh used by the outer updateAllView. It rescales first so that onDraw sees
         * current geometry, then schedules a redraw.
         */
        public void updateAllView(){
            computeScale();
            this.invalidate();
        }

        private void drawTrend(Canvas canvas){
            updateTrend(canvas);
        }

        /**
         * This preference is read on every draw, and it shows the line when no value is stored.
         */
        protected boolean isDrawTJDTradeLineShow(){
            return PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
        }

        /**
         * Maps a decimal price string to a y clamped to the price area. Since plotBottom − zeroY
         * is about two stepHeights, stepHeight / priceHalfRange matches yScale apart from
         * rounding. Example: PriceRate 100, basePrice 10000 and "101.25" give 10125, which with
         * priceHalfRange 125 is one stepHeight above zeroY.
         */
        private int priceToY(String strPrice) {
            double price = PbSTD.StringToDouble(strPrice);
            int y = (int) (zeroY - (price * PbLandScapeTrendLineView.this.stockRecord.PriceRate - basePrice) * stepHeight / priceHalfRange);
            y = Math.min(Math.max(y, plotTop), plotBottom);

            return y;
        }

        /**
         * Draws the line-trade order from lineTradeInjector as a horizontal line with a label box.
         * In normal mode it is skipped when the order is empty or the preference is off; edit and
         * drag modes always draw it.
         */
        protected void drawTJDTradeLine(Canvas canvas) {
            if(lineTradeInjector == null) {
                return;
            }

            PbLineTradeModel data = lineTradeInjector.getLineTradeData();
            if(data == null) {
                return;
            }

            int mode = lineTradeInjector.getEditMode();
            if(mode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
                if(data.isEmpty()) {
                    return;
                }

                if(!isDrawTJDTradeLineShow()) {
                    return;
                }
            }

            // In drag mode the stored tradeLineY is kept, so whatever last set that field decides
            // where the dragged line appears.
            if(mode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE || mode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
                tradeLineY = priceToY(data.value);
            }
            int y = tradeLineY;
            // priceToY already clamps, so only a stored drag position can fall outside the area.
            // The text size is restored before returning because the later draw steps expect
            // labelFontSize.
            if(y < plotTop || y > plotBottom) {
                mPaint.setTextSize(labelFontSize);
                return;
            }

            int lineColor = 0;
            int bkColor = 0;

            // The box colour depends on whether the order is open and buy, open and sell, or
            // anything else; a paused order overrides it further down.
            if(data.isOpen() && data.isBuy()) {
                bkColor = PbThemeManager.getInstance().getColorById("c_5_26");
            } else if(data.isOpen() && data.isSell()) {
                bkColor = PbThemeManager.getInstance().getColorById("c_5_25");
            } else {
                bkColor = PbThemeManager.getInstance().getColorById("c_5_27");
            }

            // Edit and drag modes draw a solid 3 px line; normal mode draws a 2 px dashed line
            // with 12 px dashes and 12 px gaps.
            if(mode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE || mode == PbLineTradeEditWindow.LINE_TRADE_DRAG_MODE) {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_19");
                mLinePaint.setColor(lineColor);
                mLinePaint.setStrokeWidth(3);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setPathEffect(null);
            } else if(mode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_28");
                mLinePaint.setColor(lineColor);
                mLinePaint.setStrokeWidth(2);
                mLinePaint.setStyle(Paint.Style.STROKE);
                DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 12, 12}, 1);
                mLinePaint.setPathEffect(dashPathEffect);
            }

            Path fixTradeLinePath = new Path();
            fixTradeLinePath.moveTo(plotLeft, y);
            fixTradeLinePath.lineTo(plotRight, y);
            canvas.drawPath(fixTradeLinePath, mLinePaint);

            // Edit mode adds a handle at the horizontal centre: three concentric circles of radius
            // 13, 10 and 7, alternating the line colour and the background colour.
            if(mode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE) {
                mDotPaint.setAntiAlias(true);
                mDotPaint.setColor(lineColor);
                canvas.drawCircle((plotLeft + plotRight) / 2, y, 13, mDotPaint);
                mDotPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_9"));
                canvas.drawCircle((plotLeft + plotRight) / 2, y, 10, mDotPaint);
                mDotPaint.setColor(lineColor);
                canvas.drawCircle((plotLeft + plotRight) / 2, y, 7, mDotPaint);
            }

            mPaint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
            // The label is built from optional parts: a paused prefix, the formatted price in edit
            // and drag modes, then the open or offset description with volume and the lots unit,
            // joined by ", ".
            StringBuilder sb = new StringBuilder();

            if(data.isPaused()) {
                bkColor = PbThemeManager.getInstance().getColorById("c_5_27");
                sb.append("暂停 ");
            }

            if(mode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE || mode == PbLineTradeEditWindow.LINE_TRADE_DRAG_MODE) {
                String FromatDotlenPrice = PbViewTools.getFromatDotlenPrice(data.value, PbLandScapeTrendLineView.this.stockRecord.PriceDecimal);
                sb.append(FromatDotlenPrice == null ? "" : FromatDotlenPrice);
                sb.toString();
            }

            if(data.isOpen()) {
                if(sb.length() > 0) sb.append(", ");
                sb.append(data.isBuy() ? "买" : "");
                sb.append(data.isSell() ? "卖" : "");
                sb.append(data.volume);
                sb.append("手");
                sb.toString();
            } else if(data.isOffset()) {
                if(sb.length() > 0) sb.append(", ");
                sb.append("平");
                sb.append(data.isSell() ? "多" : "空");
                sb.append(data.volume);
                sb.append("手");
                sb.toString();
            }
            String label = sb.toString();

            // The box is as wide as the measured label plus 10 px padding on each side, and as
            // tall as the font size plus 16.
            int marginLeftAndRight = 10;
            int onLeftPadding = 10;
            int onRightPadding = 10;
            int TextPadding = onLeftPadding + onRightPadding;
            int fontHeight = (int) getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE);
            int rectwidth = (int) mPaint.measureText(label) + TextPadding;
            int rectHeight = fontHeight + 16;
            // The box is right-aligned 10 px from plotRight only in normal mode with
            // bHoldLineShowOnRight set; otherwise it starts at plotLeft. Its top edge is on the
            // line, so it hangs below it.
            if(bHoldLineShowOnRight && mode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
                rect.set(plotRight - marginLeftAndRight - rectwidth,y,plotRight - marginLeftAndRight, y + rectHeight);
            } else {
                rect.set(plotLeft, y, plotLeft + rectwidth, y + rectHeight);
            }

            if(y < plotTop){
                rect.offsetTo(rect.left, plotTop);
            } else if(y > plotBottom){
                rect.offsetTo(rect.left, plotBottom);
            }

            mPaint.setColor(bkColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(rect, mPaint);

            mPaint.setStrokeWidth(0);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            mPaint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
            PbViewTools.DrawText(canvas, label,(int)rect.left+onLeftPadding, (int)rect.right-onRightPadding,(int) rect.top, (int) rect.bottom, mPaint);

            // Restores labelFontSize, which the other draw steps expect.
            mPaint.setTextSize(labelFontSize);
        }


        /**
         * Geometry is recomputed only when the bounds change; otherwise the values from the last
         * updateAllView stay in use.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed) {
                drawnRect.set(left, top, right, bottom);
                PbLog.d(TAG, "onLayout--->top = " + drawnRect.top + ", bottom = " + drawnRect.bottom + ", left = " + drawnRect.left + ", right = " + drawnRect.right);
                computeScale();
            }
        }

        /**
         * The trade line is drawn last, so it sits above the chart, and after drawTrendLine has
         * updated bHoldLineShowOnRight.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawTrend(canvas);
            drawTJDTradeLine(canvas);
        }

        /**
         * The order of the draw steps matters: background first, then the price line, which also
         * updates dataCount and bHoldLineShowOnRight, then the sub view, the crosshair, and the
         * holding and entrust lines on top.
         */
        public void updateTrend(Canvas canvas) {
            if (PbLandScapeTrendLineView.this.stockRecord == null) {
                return;
            }
            drawBackground(canvas);
            drawTrendLine(canvas);
            if (PbContractDetailUtil.isLandscapeSubViewShow()){
                drawVolume(canvas);
                // drawCCL runs only for the market kinds accepted by these four PbDataTools
                // checks, and only when the sub view is shown.
                if (PbDataTools.isStockQiQuan(PbLandScapeTrendLineView.this.stockRecord.MarketID) ||
                        PbDataTools.isStockQH(PbLandScapeTrendLineView.this.stockRecord.MarketID,PbLandScapeTrendLineView.this.stockRecord.GroupFlag) ||
                        PbDataTools.isStockSHGoldTD(PbLandScapeTrendLineView.this.stockRecord.MarketID, PbLandScapeTrendLineView.this.stockRecord.GroupFlag) ||
                        PbDataTools.isStockCash_QH(PbLandScapeTrendLineView.this.stockRecord.MarketID,PbLandScapeTrendLineView.this.stockRecord.GroupFlag)
                        ) {
                    drawCCL(canvas);
                }
            }
            drawRule(canvas);
            drawHoldingLine(canvas);
            drawEntrustLine(canvas);
        }


        /**
         * Draws the crosshair and its three labels: the price on the left, the change on the
         * right, and the date and time just below the price area. Nothing is drawn while the popup
         * flag is off.
         */
        protected void drawRule(Canvas canvas) {
            // A non-empty single-day list is needed even in the multi-day modes.
            if(PbLandScapeTrendLineView.this.trendRecords.size() <= 0) {
                return;
            }

            if(selectIndex == -1) {
                return;
            }

            int day = 0;
            int index = 0;
            if(!PbLandScapeTrendLineView.this.isFiveDayMode && !PbLandScapeTrendLineView.this.isDaysDraw) {
                index = selectIndex;
            } else {
                if(selectIndex >= displayRecords.size()) {
                    return;
                }
                day = PbLandScapeTrendLineView.this.isDaysDraw ? daysDraw : maxDays;
                // In the multi-day modes the empty slots on the left come first, drawCount points
                // in all. Example: 5 slots, 3 loaded days and 241 points give 482, so selectIndex
                // 18 is drawn at point 500.
                int drawCount = trendPointCount * (day-multiDayRecords.size());
                index = drawCount + selectIndex;
            }

            if(bNeedShowPopupInfo) {
                // kx is one pixel right of the slot's left edge, like the volume bars, which also
                // start at plotLeft + 1.
                int kx = (int) (plotLeft + 1 + pointWidth * index);
                int ky = touchY;

                mLinePaint.setAntiAlias(true);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setStrokeWidth(1);
                // The vertical line spans the price and volume areas, and the horizontal one
                // follows touchY across the price area; one path collects all three segments.
                Path path = new Path();
                path.moveTo(kx, plotTop);
                path.lineTo(kx, plotBottom);
                mLinePaint.setColor(popupColor);
                canvas.drawPath(path, mLinePaint);

                path.moveTo(kx, volumeTop);
                path.lineTo(kx, volumeBottom);
                canvas.drawPath(path, mLinePaint);

                path.moveTo(plotLeft, ky);
                path.lineTo(plotRight, ky);
                canvas.drawPath(path, mLinePaint);

                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

                mPaint.setTextSize(smallFontSize);
                mPaint.setTextAlign(Paint.Align.CENTER);

                // Five-day branch: the left box shows the selected price and is pinned to plotTop
                // near the top edge.
                if (PbLandScapeTrendLineView.this.isFiveDayMode) {
                    int now = displayRecords.get(selectIndex).now;
                    String huoli= PbViewTools.getStringByPrice(now, PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice,PbLandScapeTrendLineView.this.stockRecord.PriceDecimal, PbLandScapeTrendLineView.this.stockRecord.PriceRate);
                    int w = (int) mPaint.measureText(huoli) + 10;
                    int h = fontHeight + 10;
                    RectF rect = new RectF();
                    int offset = h / 2;
                    if(ky - offset < plotTop){
                        rect.set(plotLeft,plotTop,plotLeft+w,plotTop+h);
                    } else {
                        rect.set(plotLeft,ky - offset,plotLeft+w,ky+offset);
                    }

                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect,2,2,mPaint);

                    mPaint.setTextSize(smallFontSize);
                    mPaint.setColor(textColor);
                    PbViewTools.DrawText(canvas, huoli,(int)rect.left, (int)rect.right, (int)rect.top, (int)rect.bottom, mPaint);

                    // The right box shows the change from the last clear price for the same record
                    // and is kept inside the price area at both edges.
                    huoli= PbViewTools.getZDF(now-PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(),PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(),now,true,true);
                    w = (int)mPaint.measureText(huoli) + 10;
                    rect.set(plotRight-w,ky - offset,plotRight,ky+offset);

                    if(ky - offset < plotTop){
                        rect.offsetTo(plotRight-w,plotTop);
                    } else if(ky + offset > plotBottom){
                        rect.offsetTo(plotRight-w,plotBottom - h);
                    }

                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect,2,2,mPaint);

                    mPaint.setColor(textColor);
                    mPaint.setTextSize(smallFontSize);
                    PbViewTools.DrawText(canvas, huoli,(int)rect.left, (int)rect.right, (int)rect.top, (int)rect.bottom, mPaint);

                    // A fixed sample string sets the width of the time box, so the box does not
                    // resize as the time changes. The box sits in the gap between plotBottom and
                    // volumeTop, is centred on kx and is moved inward near the edges.
                    String text = "0101 00:23";
                    w = (int)mPaint.measureText(text) + 10;
                    int width = w / 2;

                    rect.set(kx-width,plotBottom +1, kx+width, volumeTop-1);
                    if(kx + width > plotRight){
                        rect.offsetTo(plotRight-w,plotBottom +1);
                    } else if(kx - w < plotLeft) {
                        rect.offsetTo(plotLeft + (int) mPaint.measureText(huoli) + 10, plotBottom + 1);
                    }
                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect,2,2,mPaint);

                    // The date text is cut to its last four characters and joined with the time
                    // text.
                    text = PbSTD.getDateSringyyyymmdd(displayRecords.get(selectIndex).date);
                    if (text.length() >= 4){
                        text = text.substring(text.length()- 4, text.length());
                    }
                    text = text + " " +PbSTD.getTimeSringhhmm(displayRecords.get(selectIndex).time);

                    mPaint.setColor(textColor);
                    PbViewTools.DrawText(canvas, text,(int)rect.left, (int)rect.right, (int)rect.top, (int)rect.bottom, mPaint);
                } else if (PbLandScapeTrendLineView.this.isDaysDraw) {
                    int now = displayRecords.get(selectIndex).now;
                    String huoli= PbViewTools.getStringByPrice(now, PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice,PbLandScapeTrendLineView.this.stockRecord.PriceDecimal, PbLandScapeTrendLineView.this.stockRecord.PriceRate);
                    int w = (int) mPaint.measureText(huoli) + 10;
                    int h = fontHeight + 10;
                    RectF rect = new RectF();
                    int offset = h / 2;
                    if(ky - offset < plotTop){
                        rect.set(plotLeft,plotTop,plotLeft+w,plotTop+h);
                    } else {
                        rect.set(plotLeft,ky - offset,plotLeft+w,ky+offset);
                    }

                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect,2,2,mPaint);

                    mPaint.setTextSize(smallFontSize);
                    mPaint.setColor(textColor);
                    PbViewTools.DrawText(canvas, huoli,(int)rect.left, (int)rect.right, (int)rect.top, (int)rect.bottom, mPaint);

                    huoli= PbViewTools.getZDF(now-PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(),PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(),now,true,true);
                    w = (int)mPaint.measureText(huoli) + 10;
                    rect.set(plotRight-w,ky - offset,plotRight,ky+offset);

                    if(ky - offset < plotTop){
                        rect.offsetTo(plotRight-w,plotTop);
                    } else if(ky + offset > plotBottom){
                        rect.offsetTo(plotRight-w,plotBottom - h);
                    }

                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect,2,2,mPaint);

                    mPaint.setColor(textColor);
                    mPaint.setTextSize(smallFontSize);
                    PbViewTools.DrawText(canvas, huoli,(int)rect.left, (int)rect.right, (int)rect.top, (int)rect.bottom, mPaint);

                    String text = "0101 00:23";
                    w = (int)mPaint.measureText(text) + 10;
                    int width = w / 2;

                    rect.set(kx-width,plotBottom +1, kx+width, volumeTop-1);
                    if(kx + width > plotRight){
                        rect.offsetTo(plotRight-w,plotBottom +1);
                    } else if(kx - w < plotLeft) {
                        rect.offsetTo(plotLeft + (int) mPaint.measureText(huoli) + 10, plotBottom + 1);
                    }
                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect,2,2,mPaint);

                    text = PbSTD.getDateSringyyyymmdd(displayRecords.get(selectIndex).date);
                    if (text.length() >= 4){
                        text = text.substring(text.length()- 4, text.length());
                    }
                    text = text + " " +PbSTD.getTimeSringhhmm(displayRecords.get(selectIndex).time);

                    mPaint.setColor(textColor);
                    PbViewTools.DrawText(canvas, text,(int)rect.left, (int)rect.right, (int)rect.top, (int)rect.bottom, mPaint);

                } else {
                    // Single-day mode reads trendRecords. Here the left box is also kept above
                    // plotBottom, and the time box is moved right near the left edge and left near
                    // the right edge.
                    int now = trendRecords.get(index).now;
                    String huoli = PbViewTools.getStringByPrice(now, PbLandScapeTrendLineView.this.stockRecord.HQRecord.nLastPrice, PbLandScapeTrendLineView.this.stockRecord.PriceDecimal, PbLandScapeTrendLineView.this.stockRecord.PriceRate);
                    int w = (int) mPaint.measureText(huoli) + 10;
                    int h = fontHeight + 10;
                    RectF rect = new RectF();
                    int offset = h / 2;
                    rect.set(plotLeft, ky - offset, plotLeft + w, ky + offset);
                    if(ky - offset < plotTop){
                        rect.offsetTo(plotLeft,plotTop);
                    } else if(ky + offset > plotBottom){
                        rect.offsetTo(plotLeft,plotBottom - h);
                    }

                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect, 2, 2, mPaint);

                    mPaint.setColor(textColor);
                    mPaint.setTextSize(smallFontSize);
                    PbViewTools.DrawText(canvas, huoli, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, mPaint);

                    huoli = PbViewTools.getZDF(now - PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(), PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(), now, true, true);
                    w = (int) mPaint.measureText(huoli) + 10;
                    rect.set(plotRight - w, ky - offset, plotRight, ky + offset);

                    if(ky - offset < plotTop){
                        rect.offsetTo(plotRight-w,plotTop);
                    } else if(ky + offset > plotBottom){
                        rect.offsetTo(plotRight-w,plotBottom - h);
                    }
                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect, 2, 2, mPaint);

                    mPaint.setColor(textColor);
                    mPaint.setTextSize(smallFontSize);
                    PbViewTools.DrawText(canvas, huoli, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, mPaint);

                    mPaint.setTextSize(smallFontSize);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    String text = "0101 00:23";
                    w = (int)mPaint.measureText(text) + 10;
                    int width = w / 2;

                    rect.set(kx-width,plotBottom +1, kx+width, volumeTop-1);
                    if(kx - w < plotLeft){
                        rect.offsetTo(plotLeft,plotBottom +1);
                    } else if(kx + width > plotRight) {
                        rect.offsetTo(plotRight - w, plotBottom + 1);
                    }
                    mPaint.setColor(popupColor);
                    canvas.drawRoundRect(rect,2,2,mPaint);

                    text = PbSTD.getDateSringyyyymmdd(trendRecords.get(selectIndex).date);
                    if (text.length() >= 4){
                        text = text.substring(text.length()- 4, text.length());
                    }
                    text = text + " " +PbSTD.getTimeSringhhmm(trendRecords.get(selectIndex).time);

                    mPaint.setColor(textColor);
                    mPaint.setTextSize(smallFontSize);
                    PbViewTools.DrawText(canvas, text,(int)rect.left, (int)rect.right, (int)rect.top, (int)rect.bottom, mPaint);
                }
            }
        }

        /**
         * Draws one dashed line for each matching position at its average price, labelled with
         * direction, lots and floating gain or loss. It is skipped while the crosshair is shown
         * and when the preference or the support hook is off.
         */
        protected void drawHoldingLine(Canvas canvas) {
            boolean isShow = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
            if (!supportHoldingLine() || !isShow || isPopinfoDisplay()) {
                return;
            }
            PbStockRecord mStockData = getStockRecord();
            if (mStockData == null) {
                return;
            }
            String tradeType = PbDataTools.getTradeLoginType(mStockData.MarketID, mStockData.GroupFlag);
            // Only the login type equal to "8" is handled; any other returns at once.
            if (!"8".equalsIgnoreCase(tradeType)) {
                return;
            }
            ArrayList<Integer> onLineCids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeType);
            if (onLineCids == null || onLineCids.isEmpty()) {
                return;
            }
            // Only the account of the first online cid is read.
            int cid = onLineCids.get(0);
            PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            JSONObject jsonObject = pbTradeData.GetHoldStock();
            if (jsonObject == null) {
                return;
            }
            JSONArray data = (JSONArray) jsonObject.get("data");
            if (data == null) {
                return;
            }
            short marketID = mStockData.MarketID;
            String hqCode = mStockData.ContractID;
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(marketID, mStockData.GroupFlag);
            String tradeCode = pbTradeData.GetTradeCodeFromHQCode(hqCode, marketID);
            boolean hasOption = false;
            PbFutureOption myHold;
            ArrayList<PbFutureOption> options = new ArrayList<PbFutureOption>();
            boolean isQHQQ = PbDataTools.isStockQHQiQuan(marketID, mStockData.GroupFlag);
            for (int i = 0; i < data.size(); i++) {
                myHold = new PbFutureOption();
                JSONObject subObject = (JSONObject) data.get(i);
                String itemCode = subObject.getAsString(PbSTEPDefine.STEP_HYDM);
                String itemMarket = subObject.getAsString(PbSTEPDefine.STEP_SCDM);
                // Positions are matched on trade code and market, ignoring case; each match
                // becomes one PbFutureOption.
                if (itemCode.equalsIgnoreCase(tradeCode) && itemMarket.equalsIgnoreCase(tradeMarket)) {
                    hasOption = true;
                    myHold.setTradeCode(itemCode);
                    myHold.setTradeMarket(itemMarket);
                    myHold.setHqMarket(marketID);
                    myHold.setHqCode(hqCode);
                    myHold.setGroupFlag(mStockData.GroupFlag);
                    myHold.setQHQQ(isQHQQ);
                    float fltCCFX = PbSTD.StringToValue(subObject.getAsString(PbSTEPDefine.STEP_MMLB));
                    // The direction flag is true when the parsed STEP_MMLB value is 0; it chooses
                    // the line colour and the direction text.
                    boolean bCCFX = fltCCFX == 0.0;
                    myHold.setMMBZ(bCCFX);
                    float fltCCNum = PbSTD.StringToValue(subObject.getAsString(PbSTEPDefine.STEP_DQSL));
                    String TNum = PbSTD.IntToString((int) fltCCNum);
                    myHold.setCcNum(TNum);
                    float fltKYNum = PbSTD.StringToValue(subObject.getAsString(PbSTEPDefine.STEP_KYSL));
                    String KYNum = PbSTD.IntToString((int) fltKYNum);
                    myHold.setKyNum(KYNum);
                    String strAveragePrice = subObject.getAsString(PbSTEPDefine.STEP_MRJJ);
                    short nPriceDecimal = mStockData.PriceDecimal;
                    String formatAveragePrice = "";
                    try {
                        float price = PbSTD.StringToValue(strAveragePrice);
                        // The inner format builds a pattern with one more decimal than the stock
                        // has: PriceDecimal 2 gives "%.3f", so 12.5 becomes "12.500".
                        formatAveragePrice = String.format(String.format("%%.%df", nPriceDecimal + 1), price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myHold.setAveragePrice(formatAveragePrice);
                    myHold.setOriginalAveragePrice(strAveragePrice);
                    myHold.jzStr = getTradeDirectionText(bCCFX, itemMarket, subObject);
                    options.add(myHold);
                }
            }
            if (!hasOption) {
                return;
            }
            // The cached holdOption belongs to one code and market; switching stocks drops it so
            // that MSSL is looked up again.
            if (holdOption != null && (!holdOption.getTradeCode().toString().equalsIgnoreCase(tradeCode)
                    || !holdOption.getTradeMarket().toString().equalsIgnoreCase(tradeMarket))) {
                holdOption = null;
            }

            // MSSL comes from the first matching row of the dealt list and is cached; without a
            // match nothing is drawn.
            if (holdOption == null) {
                jsonObject = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
                data = (JSONArray) jsonObject.get("data");
                if (data == null) {
                    return;
                }

                for (int i = 0; i < data.size(); i++) {
                    JSONObject subObject = (JSONObject) data.get(i);
                    String itemMarket = subObject.getAsString(PbSTEPDefine.STEP_SCDM);
                    String itemCode = subObject.getAsString(PbSTEPDefine.STEP_HYDM);
                    if (itemCode.equalsIgnoreCase(tradeCode) && itemMarket.equalsIgnoreCase(tradeMarket)) {
                        String mssl = subObject.getAsString(PbSTEPDefine.STEP_MSSL);
                        int MSSL = PbSTD.StringToInt(mssl);
                        holdOption = new PbFutureOption();
                        holdOption.setHqMarket(marketID);
                        holdOption.setHqCode(hqCode);
                        holdOption.setTradeMarket(tradeMarket);
                        holdOption.setTradeCode(tradeCode);
                        holdOption.setMSSL(MSSL);
                        break;
                    }
                }
            }
            if (holdOption == null) {
                return;
            }
            for (PbFutureOption option : options) {
                option.setMSSL(holdOption.getMSSL());
                // The price for the gain comes from field 5. The default empty price ends the
                // whole method, not just this option; a non-numeric value is replaced by
                // getLastBasePrice formatted with the stock's decimals.
                String strNowPrice = PbViewTools.getStrPriceByFieldNo(5, mStockData);
                if (strNowPrice.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
                    return;
                }
                if (!PbTradeDetailUtils.isNumeric(strNowPrice)) {
                    int zt = PbDataTools.getLastBasePrice(mStockData);
                    strNowPrice = PbViewTools.getStringByPrice(zt, zt, mStockData.PriceDecimal, mStockData.PriceRate);
                }
                String fdyk = PbTradeDetailUtils.calFloatingGain(option.getMMBZ(),
                        strNowPrice,
                        option.getOriginalAveragePrice().toString(),
                        option.getMSSL(), option.getCcNum().toString());
                String sFormat =  PbTradeDetailUtils.formatWithDigits(fdyk, 2);
                option.setFDYK(sFormat);
            }
            for (PbFutureOption option : options) {
                String averagePrice = option.getOriginalAveragePrice().toString();
                double Y = PbSTD.StringToDouble(averagePrice);
                // The same mapping as priceToY, computed inline. Clamping keeps a far-off average
                // price on the edge of the price area instead of hiding it.
                int y = (int) (zeroY - (Y * mStockData.PriceRate - basePrice) * stepHeight / priceHalfRange);

                if (y >= plotBottom) {
                    y = plotBottom;
                }

                if (y <= plotTop) {
                    y = (int) (plotTop);
                }

                if (y < plotTop || y > plotBottom) {
                    continue;
                }

                int color;
                if (option.getMMBZ()) {
                    color = PbThemeManager.getInstance().getColorById("c_5_22");
                } else {
                    color = PbThemeManager.getInstance().getColorById("c_5_21");
                }
                mLinePaint.setColor(color);
                mLinePaint.setStrokeWidth(2);
                mLinePaint.setStyle(Paint.Style.STROKE);

                Path price2Path = new Path();
                price2Path.moveTo(plotLeft, y);
                price2Path.lineTo(plotRight, y);

                // Holding lines use 36 px dashes with 12 px gaps, while the trade line in normal
                // mode uses 12/12.
                DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 36, 12}, 1);
                mLinePaint.setPathEffect(dashPathEffect);
                canvas.drawPath(price2Path, mLinePaint);

                int bkColor;
                bkColor = color;

                mPaint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                String dir = "";
                dir = option.jzStr;
                // The label is the direction text, the lots with their unit, three spaces, then
                // the gain or loss with a prefix in place of the sign; e.g. FDYK "-35.20" shows as
                // 亏35.20.
                String str = dir + option.getCcNum() + "手";
                String fd_Str = "   ";
                String fdyk_new = "";
                // FDYK is parsed back into a number only to choose the prefix and colour; exactly
                // 0 counts as a gain.
                double fdyk_double = PbSTD.StringToDouble(option.getFDYK().toString());
                boolean ying = fdyk_double >= 0;
                if (ying) {
                    fdyk_new = "盈" + option.getFDYK();
                } else {
                    fdyk_new = "亏" + option.getFDYK().toString().replace("-","");
                }
                String cell = str + fd_Str + fdyk_new;
                int w = (int) mPaint.measureText(cell) + 10;
                int wYk= (int) mPaint.measureText(fdyk_new);
                int fontHeight = (int) getResources().getDimension(R.dimen.pb_font_20) + 10;
                // The box sits above the line with its bottom edge at y, and is shifted to stay
                // inside the price area near either edge.
                if (bHoldLineShowOnRight) {
                    rect.set(plotRight - 10 - w, y - fontHeight, plotRight - 10, y);
                } else {
                    rect.set(plotLeft, y - fontHeight, plotLeft + w, y);
                }
                if(y < plotTop+fontHeight){
                    rect.offsetTo( rect.left, plotTop);
                }
                else if(y > plotBottom- fontHeight){
                    rect.offsetTo( rect.left, plotBottom- fontHeight);
                }

                // The border is drawn first in the direction colour, then a fill inset by 2 px;
                // after that rect is expanded back, so the text uses the full box.
                mPaint.setColor(bkColor);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2);
                canvas.drawRect(rect, mPaint);

                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_20"));
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

                rect.set(rect.left + 2, rect.top + 2, rect.right - 2, rect.bottom - 2);
                canvas.drawRect(rect, mPaint);

                rect.set(rect.left - 2, rect.top - 2, rect.right + 2, rect.bottom + 2);

                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                mPaint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                // The text is split in two: the left part ends where the gain text begins, and the
                // gain is drawn in a colour chosen by its sign.
                PbViewTools.DrawText(canvas, str + fd_Str,(int)rect.left+5, (int)rect.right - wYk-5, (int) rect.top, (int) rect.bottom, mPaint);

                if(ying){
                    mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
                } else {
                    mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
                }
                mPaint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                PbViewTools.DrawText(canvas, fdyk_new,(int)rect.right -wYk-5, (int)rect.right, (int) rect.top, (int) rect.bottom, mPaint);
            }
            // Restores smallFontSize for the draw steps that follow.
            mPaint.setTextSize(smallFontSize);

        }

        protected boolean isPopinfoDisplay(){
            return bNeedShowPopupInfo;
        }

        protected PbStockRecord getStockRecord() {
            return stockRecord;
        }

        /**
         * Draws a solid line for each pending order of the current stock at its price, with a
         * label box below it. It applies the same preference, support hook, popup and login checks
         * as the holding line.
         */
        private void drawEntrustLine(Canvas canvas) {
            boolean isShow = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
            if (!supportEntrustLine() || !isShow || isPopinfoDisplay()) {
                return;
            }

            PbStockRecord mStockData = getStockRecord();
            if (mStockData == null) {
                return;
            }

            String tradeType = PbDataTools.getTradeLoginType(mStockData.MarketID, mStockData.GroupFlag);
            if (!"8".equalsIgnoreCase(tradeType)) {
                return;
            }

            ArrayList<Integer> onLineCids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeType);
            if (onLineCids == null || onLineCids.isEmpty()) {
                return;
            }
            JSONArray data;
            int cid = onLineCids.get(0);
            PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            // The order list comes from getCurrentTradeData() with no cid, while the trade code
            // mapping uses the first online cid's account.
            data = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            if (data == null) {
                return;
            }
            short marketID = mStockData.MarketID;
            String hqCode = mStockData.ContractID;
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(marketID, mStockData.GroupFlag);
            String tradeCode = pbTradeData.GetTradeCodeFromHQCode(hqCode, marketID);
            for (int i = 0; i < data.size(); i++) {
                JSONObject subObject = (JSONObject) data.get(i);
                String itemCode = subObject.getAsString(PbSTEPDefine.STEP_HYDM);
                String itemMarket = subObject.getAsString(PbSTEPDefine.STEP_SCDM);

                if (itemCode.equalsIgnoreCase(tradeCode) && itemMarket.equalsIgnoreCase(tradeMarket)) {
                    float fltCCFX = PbSTD.StringToValue(subObject.getAsString(PbSTEPDefine.STEP_MMLB));
                    boolean bCCFX = fltCCFX == 0.0;
                    String directionText = PbTradeDetailUtils.getTradeDirection(subObject);
                    String price = subObject.getAsString(PbSTEPDefine.STEP_WTJG);
                    float num;
                    try {
                        // A price that fails to parse falls back to 0.0.
                        num = PbSTD.StringToValue(price);
                    } catch (Exception e) {
                        e.printStackTrace();
                        num = 0.0f;
                    }
                    String orderType = subObject.getAsString(PbSTEPDefine.STEP_JGLB);
                    // For order type "1" the text gets a prefix, and the price is replaced by
                    // field 70 or 71 of the stock depending on the direction flag.
                    if ((String.valueOf('1') .equalsIgnoreCase(orderType))) {
                        directionText = "市价 " + directionText;
                        if (bCCFX) {
                            num = PbViewTools.getPriceByFieldNo(70, mStockData);
                        } else {
                            num = PbViewTools.getPriceByFieldNo(71, mStockData);
                        }
                    }
                    // The order volume is parsed as an integer and followed by the lots unit.
                    String Tnum = String.valueOf(PbSTD.StringToInt(subObject.getAsString(PbSTEPDefine.STEP_WTSL))) +"手";
                    directionText += Tnum;
                    int y;
                    // The same price-to-y mapping as priceToY, done inline, with clamping to the
                    // price area just below.
                    y = (int) (zeroY - (num * PbLandScapeTrendLineView.this.stockRecord.PriceRate - basePrice) * stepHeight / priceHalfRange);

                    if (y >= plotBottom) {
                        y = plotBottom;
                    }
                    if (y <= plotTop) {
                        y = (int) (plotTop);
                    }
                    if (y < plotTop || y > plotBottom) {
                        continue;
                    }
                    int color = PbThemeManager.getInstance().getColorById("c_5_30");

                    mLinePaint.setColor(color);
                    mLinePaint.setStrokeWidth(2);
                    mPaint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                    int w = (int) mPaint.measureText(directionText) + 10;
                    // The label box is 40 px tall, and the text is padded vertically by half of
                    // the space the font leaves, never less than zero; e.g. a 28 px font gives 6
                    // px at top and bottom.
                    int dis = 40 - (int)getResources().getDimension(R.dimen.pb_font_20);
                    int offset = dis/2;
                    if(offset<0) offset = 0;
                    canvas.drawLine(plotLeft, y, plotRight, y, mLinePaint);
                    if (bHoldLineShowOnRight) {
                        rect.set( plotRight-10-w, y , plotRight-10, y + 40);
                    } else {
                        rect.set( plotLeft, y , plotLeft + w, y + 40);
                    }
                    // The box hangs below the line and is moved so it stays inside the price area
                    // near either edge.
                    if(y < plotTop+40){
                        rect.offsetTo( rect.left, plotTop);
                    }
                    else if(y > plotBottom- 40){
                        rect.offsetTo( rect.left, plotBottom- 40);
                    }
                    mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_29"));
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(rect, mPaint);

                    mPaint.setStrokeWidth(0);
                    mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                    mPaint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                    PbViewTools.DrawText(canvas, directionText,(int)rect.left+5, (int)rect.right-5, (int)rect.top+offset, (int)rect.bottom-offset, mPaint);
                }
            }
            mPaint.setTextSize(labelFontSize);
        }

        /**
         * Builds the direction text for a position. For markets where IsTradeMarketSupportPingJin
         * is true, STEP_CCRQ picks one of two variants (a missing value counts as 2) and any other
         * value gives "----"; elsewhere only the two direction words are used.
         */
        private String getTradeDirectionText(boolean isBuy, String tradeMarket, JSONObject subObject) {
            String directionText = "----";
            if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                String flag = subObject.getAsString(PbSTEPDefine.STEP_CCRQ);
                int pingJinType;
                if (flag == null) {
                    pingJinType = 2;
                } else {
                    pingJinType = PbSTD.StringToInt(flag);
                }
                if (pingJinType == 2) {
                    directionText = isBuy ? "多昨" : "空昨";
                } else if (pingJinType == 1) {
                    directionText = isBuy ? "多今" : "空今";
                }
            } else {
                directionText = isBuy ? "多" : "空";
            }
            return directionText;
        }

        /**
         * Fills the background and frames the price area. With the sub view it also frames the
         * volume area, whose bottom line is drawn two stepHeights below volumeTop.
         */
        protected void drawBackground(Canvas canvas) {

            canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));
            mPaint.setAntiAlias(true);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            mPaint.setStyle(Style.STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setPathEffect(null);
            mPaint.setShader(null);

            int ky;

            // 价格区边框
            canvas.drawLine(plotLeft, plotTop, plotRight, plotTop, mPaint);
            canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, mPaint);
            canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, mPaint);
            canvas.drawLine(plotRight, plotTop, plotRight, plotBottom, mPaint);

            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            if (PbContractDetailUtil.isLandscapeSubViewShow()){
                ky = volumeTop;
                canvas.drawLine(plotLeft, ky, plotRight, ky, mPaint);

                ky += stepHeight;
                ky += stepHeight;
                canvas.drawLine(plotLeft, ky, plotRight, ky, mPaint);

                canvas.drawLine(plotLeft, volumeTop, plotLeft, volumeBottom, mPaint);
                canvas.drawLine(plotRight, volumeTop, plotRight, volumeBottom, mPaint);


            }

        }

        /**
         * Draws, in order: time or date labels under the price area, the price line with its
         * shaded area, the optional compare line, dashed reference lines, day or session
         * separators, the average line, and last the price and change labels at five heights on
         * each side. Several early returns skip the remaining steps, side labels included.
         */
        protected void drawTrendLine(Canvas canvas) {
            if (PbLandScapeTrendLineView.this.stockRecord == null) {
                PbLog.e(TAG, "mOptionData == null");
                return;
            }
            this.mPaint.setStyle(Style.FILL_AND_STROKE);
            {
                if (PbLandScapeTrendLineView.this.isFiveDayMode) {

                    // Each loaded day's date goes at the left of its slot, slot 4 − i, so day 0 is
                    // rightmost; a date string longer than four characters keeps only what follows
                    // the fourth.
                    int day = multiDayRecords.size();

                    int y = 0;

                    for (int i = 0; i < day; i++) {
                        this.mPaint.setTextSize(smallFontSize);
                        this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                        this.mPaint.setStrokeWidth(1);
                        this.mPaint.setTextAlign(Align.CENTER);

                        ArrayList<PbTrendRecord> dayRecord = multiDayRecords.get(i);
                        if (dayRecord != null && dayRecord.size() > 0) {
                            PbTrendRecord record = dayRecord.get(dayRecord.size() - 1);
                            String date = PbSTD.IntToString(record.date);
                            if (date.length() > 4) {
                                date = date.substring(4);
                            }
                            float day_x = this.mPaint.measureText(date);
                            float day_x_new = plotLeft + ((float) ((trendPointCount * pointWidth)))*(4-i) + 2;
                            PbViewTools.DrawText(canvas, date,(int)day_x_new,(int)(day_x_new + day_x), plotBottom, y, this.mPaint);
                        } else if (dayRecord != null && trendDates != null && i < trendDates.size() - 1) {
                            String date = PbSTD.IntToString(trendDates.get(i));
                            if (date.length() > 4) {
                                date = date.substring(4);
                            }
                            float day_x = this.mPaint.measureText(date);
                            float day_x_new =  plotLeft  + ((float) (( trendPointCount * pointWidth)))*(4-i) + 2;
                            PbViewTools.DrawText(canvas, date, (int)day_x_new,(int)(day_x_new + day_x), plotBottom, y, this.mPaint);
                        }

                    }

                } else if (PbLandScapeTrendLineView.this.isDaysDraw) {

                    int day = multiDayRecords.size();

                    int y = 0;

                    for (int i = 0; i < day; i++) {
                        // With a single loaded day no date labels are drawn; the session time
                        // labels further down are drawn instead.
                        if ( day <= 1) {
                            break;
                        }

                        this.mPaint.setTextSize(smallFontSize);
                        this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                        this.mPaint.setStrokeWidth(1);
                        this.mPaint.setTextAlign(Align.CENTER);

                        ArrayList<PbTrendRecord> dayRecord = multiDayRecords.get(i);
                        if (dayRecord != null && dayRecord.size() > 0) {
                            PbTrendRecord record = dayRecord.get(dayRecord.size() - 1);
                            String date = PbSTD.IntToString(record.tradeDate);
                            if (date.length() > 4) {
                                date = date.substring(4);
                            }
                            float day_x = this.mPaint.measureText(date);
                            // Days mode places day i in slot getDayCount() − 1 − i and labels it
                            // with tradeDate rather than date.
                            float day_x_new = plotLeft  + ((float) (( trendPointCount * pointWidth)))*(getDayCount()-1 - i) + 2;
                            PbViewTools.DrawText(canvas, date,(int)day_x_new,(int)(day_x_new + day_x), plotBottom, y, this.mPaint);
                        } else if (dayRecord != null && trendDates != null && i < trendDates.size() - 1) {
                            String date = PbSTD.IntToString(trendDates.get(i));
                            if (date.length() > 4) {
                                date = date.substring(4);
                            }
                            float day_x = this.mPaint.measureText(date);
                            float day_x_new = plotLeft  + ((float) (( trendPointCount * pointWidth)))*(getDayCount()-1 - i) + 2;
                            PbViewTools.DrawText(canvas, date, (int)day_x_new,(int)(day_x_new + day_x), plotBottom, y, this.mPaint);
                        }

                    }

                    // One day in days mode gets the same session time labels as the single-day
                    // chart, using labelFontSize.
                    if(day == 1 && trendPointCount >= 1)
                    {
                        int count = PbLandScapeTrendLineView.this.stockRecord.TradeFields;
                        float x = plotLeft;

                        for (int i = 0; i < count; i++) {
                            this.mPaint.setTextSize(labelFontSize);
                            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                            this.mPaint.setStrokeWidth(1);
                            this.mPaint.setTextAlign(Align.CENTER);

                            String timeStr = PbSTD.getTimeSringhhmm(PbLandScapeTrendLineView.this.stockRecord.Start[i]);
                            String sxTimeStr = timeStr;
                            int minutes = PbSTD.getMinutes(PbLandScapeTrendLineView.this.stockRecord.Start[i], PbLandScapeTrendLineView.this.stockRecord.End[i]);
                            float sxMinutes = this.mPaint.measureText(sxTimeStr);
                            float startX;
                            if (i == 0) {
                                startX = x + this.mPaint.measureText("/");
                            } else {
                                startX = x + (this.mPaint.measureText("/") + sxMinutes);
                            }

                            PbViewTools.DrawText(canvas, sxTimeStr, (int) startX, (int) (sxMinutes + startX), plotBottom, y, this.mPaint);
                            PbLog.e("trend date0: " + sxTimeStr);

                            timeStr = PbSTD.getTimeSringhhmm(PbLandScapeTrendLineView.this.stockRecord.End[i]);
                            if (i != count - 1) {
                                timeStr += "/";
                            }
                            sxTimeStr = timeStr;

                            sxMinutes = this.mPaint.measureText(sxTimeStr);
                            x = startX + (float) (minutes * pointWidth) - sxMinutes - 1.0F;
                            if (count > 2) {
                                if (i == count - 1) {
                                    PbLog.e("trend date1: " + sxTimeStr);
                                    PbViewTools.DrawText(canvas, sxTimeStr, (int) x, (int) (sxMinutes + x), plotBottom, y, this.mPaint);
                                }
                            } else {
                                    PbLog.e("trend date2: " + sxTimeStr);
                                    PbViewTools.DrawText(canvas, sxTimeStr, (int) x, (int) (sxMinutes + x), plotBottom, y, this.mPaint);
                            }

                        }
                    }
                } else if (trendPointCount > 1) {

                    // Single-day session labels: each session's start time goes just right of the
                    // running x, and its end time (with a trailing slash except for the last
                    // session) ends one pixel before the session's right edge. Example: a
                    // 120-minute session with 3.3 px points is about 396 px wide.
                    int count = PbLandScapeTrendLineView.this.stockRecord.TradeFields;
                    float x = plotLeft;
                    int y = 0;

                    for (int i = 0; i < count; i++) {
                        this.mPaint.setTextSize(smallFontSize);
                        this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                        this.mPaint.setStrokeWidth(1);
                        this.mPaint.setTextAlign(Align.CENTER);

                        String timeStr = PbSTD.getTimeSringhhmm(PbLandScapeTrendLineView.this.stockRecord.Start[i]);
                        String sxTimeStr = timeStr;
                        int minutes = PbSTD.getMinutes(PbLandScapeTrendLineView.this.stockRecord.Start[i], PbLandScapeTrendLineView.this.stockRecord.End[i]);
                        float sxMinutes = this.mPaint.measureText(sxTimeStr);
                        float startX;
                        if (i == 0) {
                            startX = x + this.mPaint.measureText("/");
                        } else {
                            startX = x + (this.mPaint.measureText("/") + sxMinutes);
                        }

                        PbViewTools.DrawText(canvas, sxTimeStr, (int) startX, (int) (sxMinutes + startX), plotBottom, y, this.mPaint);

                        timeStr = PbSTD.getTimeSringhhmm(PbLandScapeTrendLineView.this.stockRecord.End[i]);
                        if (i != count - 1) {
                            timeStr += "/";
                        }
                        sxTimeStr = timeStr;

                        sxMinutes = this.mPaint.measureText(sxTimeStr);
                        x = startX + (float) (minutes * pointWidth) - sxMinutes - 1.0F;

                        PbViewTools.DrawText(canvas, sxTimeStr, (int) x, (int) (sxMinutes + x), plotBottom, y, this.mPaint);
                    }

                    // tickMinutes is assigned later in this method, so these labels use the value
                    // from the previous draw; it starts at 0, so none appear on the very first
                    // draw.
                    if (count == 1 && tickMinutes > 0) {
                        x = plotLeft;
                        for (int i = 1; i <= 2; i++) {
                            this.mPaint.setTextSize(smallFontSize);
                            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                            this.mPaint.setStrokeWidth(1);
                            this.mPaint.setTextAlign(Align.CENTER);
                            // The labels show start + tickMinutes and start + 2 × tickMinutes,
                            // centred on the matching gridlines.
                            String timeStr = PbSTD.getTimeSringhhmm(PbSTD.getTimeWithAdd(PbLandScapeTrendLineView.this.stockRecord.Start[0], tickMinutes * i));
                            int minutes = tickMinutes;
                            float symbol_x = this.mPaint.measureText(timeStr);
                            x = x + (float) (minutes * pointWidth) - 1.0F;
                            float halfWidth = symbol_x / 2.0F;
                            PbViewTools.DrawText(canvas, timeStr, (int)(x - halfWidth), (int)(halfWidth + x), plotBottom, y, this.mPaint);
                        }
                    }
                }
            }

            // An empty single-day list stops drawing here in every mode, skipping the lines, the
            // grid and the side labels.
            dataCount = PbLandScapeTrendLineView.this.trendRecords.size();
            if (dataCount <= 0) {
                PbLog.e(TAG, "mDataNum <= 0");
                return;
            }

            //分时线
            {
                // Reset on every pass; any point at or past the horizontal middle moves the line
                // labels to the left.
                bHoldLineShowOnRight = true;
                double half = plotLeft + (plotRight - plotLeft) / 2.0;
                if (PbLandScapeTrendLineView.this.isFiveDayMode) {

                    int days = multiDayRecords.size();
                    if(days > 0){
                        // The line starts after the blank slots. Example: 2 loaded days of 241
                        // points at 0.66 px start 3 × 241 × 0.66 ≈ 477 px right of plotLeft.
                        double x = (plotLeft + pointWidth * trendPointCount * (maxDays - days));

                        int count = displayRecords.size();

                        Path pricePath = new Path();
                        Path volumePath = new Path();
                        int zt = basePrice;
                        double y = 0;
                        for(int i = 0; i < count; i++){
                            PbTrendRecord record = displayRecords.get(i);
                            if(record == null){
                                continue;
                            }

                            // A zero price drops the line to plotBottom, so blank padding records
                            // show as a flat line along the bottom.
                            y = (record.now == 0) ? plotBottom : (zeroY - (record.now - zt) * yScale);

                            if (i == 0) {
                                pricePath.moveTo((float)x, (float)y);
                                // The fill path starts on plotBottom, follows the price line and
                                // closes back to plotBottom at the last x, shading the area under
                                // the line.
                                volumePath.moveTo((float) x, (float) plotBottom);
                            } else {
                                x += pointWidth;
                                pricePath.lineTo((float) x, (float) y);
                                volumePath.lineTo((float) x, (float) y);
                            }
                            if(x >= half){
                                bHoldLineShowOnRight = false;
                            }
                        }

                        volumePath.lineTo((float) x, (float) plotBottom);

                        mLinePaint.setAntiAlias(true);
                        mLinePaint.setPathEffect(null);
                        mLinePaint.setStyle(Style.STROKE);
                        mLinePaint.setStrokeWidth(2.5f);
                        mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
                        canvas.drawPath(pricePath, mLinePaint);

                        mLinePaint.setAntiAlias(true);
                        mLinePaint.setPathEffect(null);
                        mLinePaint.setStyle(Style.FILL);
                        mLinePaint.setStrokeWidth(2.5f);
                        mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
                        canvas.drawPath(volumePath, mLinePaint);
                    }
                } else if(PbLandScapeTrendLineView.this.isDaysDraw) {

                    int days = multiDayRecords.size();
                    if(days > 0){
                        // getDayCount() equals days here because days is positive, so days mode
                        // starts the line at plotLeft.
                        double x = (plotLeft + pointWidth * trendPointCount * (getDayCount() - days));

                        int count = displayRecords.size();

                        Path pricePath = new Path();
                        Path volumePath = new Path();
                        int zt = basePrice;
                        double y = 0;
                        for(int i = 0; i < count; i++){
                            PbTrendRecord record = displayRecords.get(i);
                            if(record == null){
                                continue;
                            }

                            y = (record.now == 0) ? plotBottom : (zeroY - (record.now - zt) * yScale);

                            if (i == 0) {
                                pricePath.moveTo((float)x, (float)y);
                                volumePath.moveTo((float) x, (float) plotBottom);
                            } else {
                                x += pointWidth;
                                pricePath.lineTo((float) x, (float) y);
                                volumePath.lineTo((float) x, (float) y);
                            }
                            if(x >= half){
                                bHoldLineShowOnRight = false;
                            }
                        }

                        volumePath.lineTo((float) x, (float) plotBottom);

                        mLinePaint.setAntiAlias(true);
                        mLinePaint.setPathEffect(null);
                        mLinePaint.setStyle(Style.STROKE);
                        mLinePaint.setStrokeWidth(2.5f);
                        mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
                        canvas.drawPath(pricePath, mLinePaint);

                        mLinePaint.setAntiAlias(true);
                        mLinePaint.setPathEffect(null);
                        mLinePaint.setStyle(Style.FILL);
                        mLinePaint.setStrokeWidth(2.5f);
                        mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
                        canvas.drawPath(volumePath, mLinePaint);
                    }
                } else {
                    double x = plotLeft;

                    Path pricePath = new Path();
                    Path volumePath = new Path();
                    int zt = basePrice;
                    int value = zt;
                    double y = 0;
                    for(int i = 0; i < dataCount; i++){
                        PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(i);
                        if(record == null){
                            continue;
                        }
                        // In single-day mode a zero price repeats the last non-zero value,
                        // starting from basePrice, so gaps do not drop the line.
                        value = (record.now == 0) ? value : record.now;
                        // Example: basePrice 10000, a price of 10125 and yScale 0.752 give zeroY −
                        // 94, about one stepHeight above the zero line.
                        y = (zeroY - (value - zt) * yScale);

                        if (i == 0) {
                            pricePath.moveTo((float)x, (float)y);
                            volumePath.moveTo((float)plotLeft, (float)plotBottom);
                        } else {
                            x += pointWidth;
                            pricePath.lineTo((float)x, (float)y);
                            volumePath.lineTo((float)x, (float)y);
                        }
                        if(x >= half){
                            bHoldLineShowOnRight = false;
                        }
                    }

                    volumePath.lineTo((float)x, (float)plotBottom);

                    mLinePaint.setAntiAlias(true);
                    mLinePaint.setPathEffect(null);
                    mLinePaint.setStyle(Style.STROKE);
                    mLinePaint.setStrokeWidth(2.5f);
                    mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
                    canvas.drawPath(pricePath, mLinePaint);

                    mLinePaint.setAntiAlias(true);
                    mLinePaint.setPathEffect(null);
                    mLinePaint.setStyle(Style.FILL);
                    mLinePaint.setStrokeWidth(2.5f);
                    mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
                    canvas.drawPath(volumePath, mLinePaint);
                }
            }


            // The compare line steps across x like the single-day chart and uses stockYScale
            // around compareStock's last close. A missing HQRecord or empty data returns before
            // the grid and the labels.
            if(showStockCompare){
                stockDataCount = compareTrendRecords.size();
                if (stockDataCount <= 0) {
                    PbLog.e(TAG, "mStockDataNum <= 0");
                    return;
                }

                if (compareStock == null) {
                    return;
                }

                mLinePaint.setAntiAlias(true);
                mLinePaint.setPathEffect(null);
                mLinePaint.setStyle(Style.STROKE);
                mLinePaint.setStrokeWidth(2);
                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

                double x = plotLeft;

                Path pricePath = new Path();
                int zt = 0;
                if (PbLandScapeTrendLineView.this.compareStock.HQRecord != null) {
                    zt = PbLandScapeTrendLineView.this.compareStock.HQRecord.getnLastClose();
                } else {
                    return;
                }
                int value = zt;
                double y = 0;
                for(int i = 0; i < stockDataCount; i++){
                    PbTrendRecord record = compareTrendRecords.get(i);
                    if(record == null){
                        continue;
                    }

                    // A zero compare price repeats the last value, starting from the last close,
                    // which keeps the line at zeroY until the first price.
                    value = (record.now == 0) ? value : record.now;
                    y = (zeroY - (value - zt) * stockYScale);

                    if (i == 0) {
                        pricePath.moveTo((float)x, (float)y);
                    } else {
                        x += pointWidth;
                        pricePath.lineTo((float)x, (float)y);
                    }
                }

                canvas.drawPath(pricePath, mLinePaint);
            }

            // A dashed zero line at basePrice, then lines halfway between it and each edge of the
            // price area. The path is reused, so each drawPath also redraws the segments added
            // before it.
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_24"));
            mPaint.setStrokeWidth((float) (0.8));
            mPaint.setStyle(Style.STROKE);
            Path path = new Path();
            path.moveTo(plotLeft, zeroY);
            path.lineTo(plotRight, zeroY);
            DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);
            mPaint.setPathEffect(dashPathEffect);
            canvas.drawPath(path, mPaint);

            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            int half = (zeroY - plotBottom)/2+ plotBottom;
            path.moveTo(plotLeft, half);
            path.lineTo(plotRight, half);
            canvas.drawPath(path, mPaint);

            half = (plotTop - zeroY)/2+ zeroY;
            path.moveTo(plotLeft, half);
            path.lineTo(plotRight, half);
            canvas.drawPath(path, mPaint);

            if (PbLandScapeTrendLineView.this.isFiveDayMode) {
                int offset = 0;
                // Five-day mode draws four separators, one every trendPointCount points, in both
                // the price and the volume area.
                for(int i = 1;i < maxDays;i++){
                    offset += (int) ((trendPointCount * pointWidth));
                    path.moveTo(plotLeft + offset, plotTop);
                    path.lineTo(plotLeft + offset, plotBottom);
                    canvas.drawPath(path, mPaint);

                    path.moveTo(plotLeft + offset, volumeTop);
                    path.lineTo(plotLeft + offset, volumeBottom);
                    canvas.drawPath(path, mPaint);
                }

                int days = multiDayRecords.size();
                if(days > 0){

                    int count = displayRecords.size();
                    // The average line is skipped when no record has a positive average.
                    boolean find = false;
                    for (int i = 0; i < count; i++) {
                        if (displayRecords.get(i).average > 0) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        return;
                    }

                    //均相线
                    mLinePaint.setAntiAlias(true);
                    mLinePaint.setPathEffect(null);
                    mLinePaint.setStyle(Style.STROKE);
                    mLinePaint.setStrokeWidth(2);
                    mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));

                    double yx = (plotLeft + pointWidth * trendPointCount * (maxDays - days));
                    Path avgPath = new Path();
                    int ztRef = basePrice;
                    double averageY = 0;
                    for(int i = 0; i < count; i++){
                        PbTrendRecord record = displayRecords.get(i);
                        if(record == null){
                            continue;
                        }

                        // A zero average drops to plotBottom; computeScale has already filled in
                        // the zeros inside the loaded days.
                        averageY = (record.average == 0) ? plotBottom : (zeroY - (record.average - ztRef) * yScale);

                        if (i == 0) {
                            avgPath.moveTo((float)yx, (float)averageY);
                        } else {
                            yx += pointWidth;
                            avgPath.lineTo((float)yx, (float)averageY);
                        }
                    }

                    canvas.drawPath(avgPath, mLinePaint);
                }
            } else if(!PbLandScapeTrendLineView.this.isDaysDraw) {
                // Single-day separators mark the cumulative end of every session but the last; a
                // TradeFields value of 0 or less is treated as one session.
                int count = PbLandScapeTrendLineView.this.stockRecord.TradeFields;
                if (count <= 0) {
                    count = 1;
                }

                int offset = 0;
                for (int i = 1; i < count; i++) {
                    offset += (int) ((PbSTD.getMinutes(PbLandScapeTrendLineView.this.stockRecord.Start[i - 1], PbLandScapeTrendLineView.this.stockRecord.End[i - 1]) * pointWidth));
                    path.moveTo(plotLeft + offset, plotTop);
                    path.lineTo(plotLeft + offset, plotBottom);
                    canvas.drawPath(path, mPaint);

                    path.moveTo(plotLeft + offset, volumeTop);
                    path.lineTo(plotLeft + offset, volumeBottom);
                    canvas.drawPath(path, mPaint);
                }

                if (count == 1) {
                    // A single session gets two extra gridlines at a third of its length, rounded
                    // down to a multiple of 30 minutes. Example: 240 minutes gives 80, less 20, so
                    // 60, with lines at 60 and 120 minutes.
                    int minutes = PbSTD.getMinutes(PbLandScapeTrendLineView.this.stockRecord.Start[0], PbLandScapeTrendLineView.this.stockRecord.End[0]) / 3;
                    int mod = minutes % 30;
                    if (mod != 0) {
                        minutes -= mod;
                    }
                    tickMinutes = minutes;
                    offset = 0;
                    for (int i = 0; i < 2; i++) {
                        offset += (int) ((minutes * pointWidth));
                        path.moveTo(plotLeft + offset, plotTop);
                        path.lineTo(plotLeft + offset, plotBottom);
                        canvas.drawPath(path, mPaint);

                        path.moveTo(plotLeft + offset, volumeTop);
                        path.lineTo(plotLeft + offset, volumeBottom);
                        canvas.drawPath(path, mPaint);
                    }

                }

                dataCount = PbLandScapeTrendLineView.this.trendRecords.size();
                if (dataCount <= 0) {
                    return;
                }

                //用于判断均线没有数据
                boolean find = false;
                for(int i = 0;i < dataCount-1;i++){
                    if(PbLandScapeTrendLineView.this.trendRecords.get(i).average > 0){
                        find = true;
                        break;
                    }
                }
                if(!find){
                    return;
                }

                //均相线
                mLinePaint.setAntiAlias(true);
                mLinePaint.setPathEffect(null);
                mLinePaint.setStyle(Style.STROKE);
                mLinePaint.setStrokeWidth(2);
                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));

                // avgRef starts at basePrice, so the line runs along the zero line until the first
                // real average.
                double yx = plotLeft;
                Path avgPath = new Path();
                int ztRef = basePrice;
                int avgRef = ztRef;
                double yyy = 0;
                for (int i = 0; i < dataCount; i++) {
                    PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(i);
                    if (record == null) {
                        continue;
                    }
                    // The single-day average line carries values forward from basePrice;
                    // multi-day averages were filled in computeScale.
                    avgRef = (record.average != 0) ? record.average : avgRef;
                    yyy = (zeroY - (avgRef - ztRef) * yScale);

                    if (i == 0) {
                        avgPath.moveTo((float) yx, (float) yyy);
                    } else {
                        yx += pointWidth;
                        avgPath.lineTo((float) yx, (float) yyy);
                    }
                }

                canvas.drawPath(avgPath, mLinePaint);
            } else {
                // Days mode with one slot draws session separators and stops if Start has fewer
                // entries than TradeFields; with more slots it draws a separator at the end of
                // each day slot, the last one on the right edge.
                if (getDayCount() == 1) {
                    int count = PbLandScapeTrendLineView.this.stockRecord.TradeFields;
                    if (count <= 0) {
                        count = 1;
                    }

                    int offset = 0;
                    for (int i = 1; i < count; i++) {

                        if((i-1) >= PbLandScapeTrendLineView.this.stockRecord.Start.length)
                            break;
                        offset += (int) ((PbSTD.getMinutes(PbLandScapeTrendLineView.this.stockRecord.Start[i - 1], PbLandScapeTrendLineView.this.stockRecord.End[i - 1]) * pointWidth));
                        path.moveTo(plotLeft + offset, plotTop);
                        path.lineTo(plotLeft + offset, plotBottom);
                        canvas.drawPath(path, mPaint);

                        path.moveTo(plotLeft + offset, volumeTop);
                        path.lineTo(plotLeft + offset, volumeBottom);
                        canvas.drawPath(path, mPaint);
                    }
                } else {

                    int offset = 0;
                    for (int i = 0; i < getDayCount(); i++) {
                        offset += (int) ((trendPointCount * pointWidth));
                        path.moveTo(plotLeft + offset, plotTop);
                        path.lineTo(plotLeft + offset, plotBottom);
                        canvas.drawPath(path, mPaint);

                        path.moveTo(plotLeft + offset, volumeTop);
                        path.lineTo(plotLeft + offset, volumeBottom);
                        canvas.drawPath(path, mPaint);
                    }
                }

                int days = multiDayRecords.size();
                if(days > 0){

                    int count = displayRecords.size();
                    boolean find = false;
                    for (int i = 0; i < count; i++) {
                        if (displayRecords.get(i).average > 0) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        return;
                    }

                    //均相线
                    mLinePaint.setAntiAlias(true);
                    mLinePaint.setPathEffect(null);
                    mLinePaint.setStyle(Style.STROKE);
                    mLinePaint.setStrokeWidth(2);
                    mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));

                    // As for the price line, getDayCount() equals days here, so this average line
                    // starts at plotLeft.
                    double yx = (plotLeft + pointWidth * trendPointCount * (getDayCount() - days));
                    Path avgPath = new Path();
                    double ztRef = basePrice;
                    double yyy = 0;
                    for(int i = 0; i < count; i++){
                        PbTrendRecord record = displayRecords.get(i);
                        if(record == null){
                            continue;
                        }

                        yyy = (record.average == 0) ? plotBottom : (zeroY - (record.average - ztRef) * yScale);

                        if (i == 0) {
                            avgPath.moveTo((float)yx, (float)yyy);
                        } else {
                            yx += pointWidth;
                            avgPath.lineTo((float)yx, (float)yyy);
                        }
                    }

                    canvas.drawPath(avgPath, mLinePaint);
                }
            }

            this.mPaint.setTextSize(smallFontSize);
            this.mPaint.setAntiAlias(true);
            this.mPaint.setStyle(Style.FILL_AND_STROKE);
            this.mPaint.setPathEffect(null);
            this.mPaint.setShader(null);
            this.mPaint.setTextAlign(Align.LEFT);
            this.mPaint.setStrokeWidth((float) (0.5));

            // Side labels: prices on the left and changes on the right, placed priceLabelOffset
            // inside the plot edges; both helpers get a vKLineDecimal of 1.
            int vKLineDecimal = 1;
            int height = 0;
            int kx, ky;
            kx = plotLeft + priceLabelOffset;
            ky = zeroY;

            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_23"));
            PbViewTools.DrawPrice_ZQ_Inside(canvas, kx, zeroY, basePrice, vKLineDecimal, PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(),
                    PbLandScapeTrendLineView.this.stockRecord.PriceDecimal, PbLandScapeTrendLineView.this.stockRecord.PriceRate,
                    mPaint,false);

            height = (int) (stepHeight);
            ky = (int) (ky - stepHeight);
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
            // Side labels read basePrice ± priceHalfRange and ± 2 × priceHalfRange, one
            // stepHeight apart, matching the gridlines centred on basePrice.
            PbViewTools.DrawPrice_ZQ_Inside(canvas, kx, ky, basePrice + priceHalfRange, vKLineDecimal,  basePrice,
                    PbLandScapeTrendLineView.this.stockRecord.PriceDecimal, PbLandScapeTrendLineView.this.stockRecord.PriceRate,
                    mPaint,false);

            ky = (int) (ky - stepHeight);
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
            PbViewTools.DrawPrice_ZQ_Inside(canvas, kx, ky, basePrice + priceHalfRange * 2, vKLineDecimal,  PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(),
                    PbLandScapeTrendLineView.this.stockRecord.PriceDecimal, PbLandScapeTrendLineView.this.stockRecord.PriceRate,
                    mPaint,false);

            ky = (int) (zeroY + stepHeight);
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
            PbViewTools.DrawPrice_ZQ_Inside(canvas, kx, ky, basePrice - priceHalfRange, vKLineDecimal,basePrice,
                    PbLandScapeTrendLineView.this.stockRecord.PriceDecimal, PbLandScapeTrendLineView.this.stockRecord.PriceRate,
                    mPaint,false);

            // height equals stepHeight, so the lowest left label sits at zeroY + 2 × stepHeight −
            // fontHeight, which keeps its text above plotBottom.
            ky = (int) (zeroY + height - fontHeight + stepHeight);
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
            PbViewTools.DrawPrice_ZQ_Inside(canvas, kx, ky, basePrice - priceHalfRange * 2, vKLineDecimal,  PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(),
                    PbLandScapeTrendLineView.this.stockRecord.PriceDecimal, PbLandScapeTrendLineView.this.stockRecord.PriceRate,
                    mPaint,false);

            this.mPaint.setTextSize(smallFontSize);
            kx = plotRight - priceLabelOffset;
            ky = zeroY;
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_23"));
            // The right-hand labels pass deviations of 0, ± priceHalfRange and ± 2 ×
            // priceHalfRange with the last clear price, at the same heights as the left prices.
            PbViewTools.DrawZDF_ZQ_Inside(canvas, kx, ky, 0, vKLineDecimal, PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(), true, true, mPaint,false);

            ky = (int) (ky - stepHeight);
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
            PbViewTools.DrawZDF_ZQ_Inside(canvas, kx, ky, priceHalfRange, vKLineDecimal, PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(), true, true, mPaint,false);

            ky = (int) (ky - stepHeight);
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
            PbViewTools.DrawZDF_ZQ_Inside(canvas, kx, ky, priceHalfRange *2, vKLineDecimal, PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(), true, true, mPaint,false);

            ky = (int) (zeroY - fontHeight + height + stepHeight);
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
            PbViewTools.DrawZDF_ZQ_Inside(canvas, kx, ky, -priceHalfRange*2, vKLineDecimal, PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(), true, true, mPaint,false);

            ky = (int) (zeroY + stepHeight);
            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
            PbViewTools.DrawZDF_ZQ_Inside(canvas, kx, ky, -priceHalfRange, vKLineDecimal, PbLandScapeTrendLineView.this.stockRecord.HQRecord.getnLastClear(), true, true, mPaint,false);

        }

        /**
         * Draws one vertical bar per record in the volume area, scaled so that the largest volume
         * in the active data fills the two stepHeights, and writes that largest volume at the
         * area's top left.
         */
        protected void drawVolume(Canvas canvas){
            if (dataCount <= 0 || PbLandScapeTrendLineView.this.stockRecord == null) {
                PbLog.e(TAG, "mDataNum <= 0");
                return;
            }

            long nVolMax = 0;
            if (PbLandScapeTrendLineView.this.isFiveDayMode) {

                int day = multiDayRecords.size();

                for (int i = 0; i < day; i++) {

                    ArrayList<PbTrendRecord> dayRecord = multiDayRecords.get(i);
                    if (dayRecord == null) {
                        continue;
                    }

                    for (int j = 0; j < dayRecord.size(); j++) {
                        PbTrendRecord record = dayRecord.get(j);
                        if (record == null) {
                            continue;
                        }
                        nVolMax = (long) (Math.max(record.volume, nVolMax));
                    }

                }

            } else if (PbLandScapeTrendLineView.this.isDaysDraw) {

                int day = multiDayRecords.size();

                for (int i = 0; i < day; i++) {

                    ArrayList<PbTrendRecord> dayRecord = multiDayRecords.get(i);
                    if (dayRecord == null) {
                        continue;
                    }

                    for (int j = 0; j < dayRecord.size(); j++) {
                        PbTrendRecord record = dayRecord.get(j);
                        if (record == null) {
                            continue;
                        }
                        nVolMax = (long) (Math.max(record.volume, nVolMax));
                    }

                }

            } else {
                for (int i = 0; i < dataCount; i++) {
                    PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(i);
                    if (record == null) {
                        continue;
                    }

                    nVolMax = (long) (Math.max(record.volume, nVolMax));
                }
            }

            //Y的最大值作为范围
            long range = nVolMax;
            this.mPaint.setStyle(Style.FILL_AND_STROKE);

            this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            this.mPaint.setTextSize(smallFontSize);
            this.mPaint.setTextAlign(Align.LEFT);

            this.mPaint.setAntiAlias(true);
            this.mPaint.setPathEffect(null);
            this.mPaint.setShader(null);
            this.mPaint.setStrokeWidth((float) (0.5));

            String numstr = PbViewTools.getStringByVolume(range, PbLandScapeTrendLineView.this.stockRecord.MarketID, PbLandScapeTrendLineView.this.stockRecord.VolUnit, 6, false, false);

            float w = this.mPaint.measureText(numstr);
            PbViewTools.DrawText(canvas, numstr, plotLeft, plotLeft + (int) w, volumeTop, 0, this.mPaint);

            double ky = 0;
            // Example: two steps of 94 px and a maximum of 5000 give 0.0376 px per unit, so a
            // volume of 2500 draws a 94 px bar. With no volume at all, ky stays 0 and every bar
            // has zero height.
            if (range > 0) {
                ky = stepHeight + stepHeight;
                ky /= range;
            }

            this.mLinePaint.setAntiAlias(true);
            this.mLinePaint.setStyle(Style.STROKE);
            this.mLinePaint.setPathEffect(null);
            if (PbLandScapeTrendLineView.this.isFiveDayMode) {
                int day = multiDayRecords.size();
                for (int i = 0; i < day; i++) {

                    // Day i starts in slot maxDays − 1 − i, one pixel right of the slot edge.
                    double x = plotLeft + pointWidth * trendPointCount * (maxDays -1 - i) + 1.0;

                    ArrayList<PbTrendRecord> dayRecord = multiDayRecords.get(i);
                    if (dayRecord == null) {
                        continue;
                    }

                    //画成交量柱
                    for (int j = 0; j < dayRecord.size(); j++) {
                        // Bar colour: a day's first bar compares its price with the stock's
                        // opening price, and each later bar with the previous record; up, down and
                        // equal each get their own colour.
                        if (j == 0){
                            if(dayRecord.get(0).now > PbLandScapeTrendLineView.this.stockRecord.HQRecord.nOpenPrice){
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                            }else if(dayRecord.get(0).now < PbLandScapeTrendLineView.this.stockRecord.HQRecord.nOpenPrice){
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                            }else{
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                            }
                        }else {
                            if(dayRecord.get(j).now > dayRecord.get(j-1).now){
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                            }else if(dayRecord.get(j).now < dayRecord.get(j-1).now){
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                            }else{
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                            }
                        }
                        float kx = (float) x;
                        PbTrendRecord record = dayRecord.get(j);
                        if (record == null) {
                            continue;
                        }

                        {
                            // Bars grow upward from volumeBottom − 1 and are cut off at volumeTop.
                            float y = (float) (volumeBottom  - 1 - record.volume * ky);
                            if (y < volumeTop) {
                                y = volumeTop;
                            }

                            if (y >= volumeTop && y < volumeBottom) {
                                canvas.drawLine(kx, y, kx, volumeBottom - 1, mLinePaint);
                            }
                        }

                        x += pointWidth;
                    }

                }
            } else if (PbLandScapeTrendLineView.this.isDaysDraw) {
                int day = multiDayRecords.size();
                for (int i = 0; i < day; i++) {

                    // Days mode places day i in slot getDayCount() − 1 − i, matching the price
                    // line.
                    double x = plotLeft + pointWidth * trendPointCount * (getDayCount() - 1 - i) + 1.0;

                    ArrayList<PbTrendRecord> dayRecord = multiDayRecords.get(i);
                    if (dayRecord == null) {
                        continue;
                    }

                    //画成交量柱
                    for (int j = 0; j < dayRecord.size(); j++) {
                        if (j == 0){
                            if(dayRecord.get(0).now > PbLandScapeTrendLineView.this.stockRecord.HQRecord.nOpenPrice){
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                            }else if(dayRecord.get(0).now < PbLandScapeTrendLineView.this.stockRecord.HQRecord.nOpenPrice){
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                            }else{
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                            }
                        }else {
                            if(dayRecord.get(j).now > dayRecord.get(j-1).now){
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                            }else if(dayRecord.get(j).now < dayRecord.get(j-1).now){
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                            }else{
                                mLinePaint.setStrokeWidth(2);
                                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                            }
                        }
                        float kx = (float) x;
                        PbTrendRecord record = dayRecord.get(j);
                        if (record == null) {
                            continue;
                        }

                        {
                            float y = (float) (volumeBottom  - 1 - record.volume * ky);
                            if (y < volumeTop) {
                                y = volumeTop;
                            }

                            if (y >= volumeTop && y < volumeBottom) {
                                canvas.drawLine(kx, y, kx, volumeBottom - 1, mLinePaint);
                            }
                        }

                        x += pointWidth;
                    }

                }
            } else {

                // The single-day bars start one pixel right of plotLeft and advance one pointWidth
                // per record.
                double x = plotLeft + 1;

                for (int i = 0; i < dataCount; i++) {

                    if (i==0){
                        if(PbLandScapeTrendLineView.this.trendRecords.get(0).now > PbLandScapeTrendLineView.this.stockRecord.HQRecord.nOpenPrice){
                            mLinePaint.setStrokeWidth(2);
                            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                        }else if(PbLandScapeTrendLineView.this.trendRecords.get(0).now < PbLandScapeTrendLineView.this.stockRecord.HQRecord.nOpenPrice){
                            mLinePaint.setStrokeWidth(2);
                            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                        }else{
                            mLinePaint.setStrokeWidth(2);
                            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                        }

                    }else{
                        if(PbLandScapeTrendLineView.this.trendRecords.get(i).now > PbLandScapeTrendLineView.this.trendRecords.get(i - 1).now){
                            mLinePaint.setStrokeWidth(2);
                            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                        }else if(PbLandScapeTrendLineView.this.trendRecords.get(i).now < PbLandScapeTrendLineView.this.trendRecords.get(i - 1).now){
                            mLinePaint.setStrokeWidth(2);
                            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                        }else{
                            mLinePaint.setStrokeWidth(2);
                            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                        }
                    }

                    float kx = (float) x;
                    PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(i);
                    if (record == null) {
                        continue;
                    }

                    {
                        float y = (float) (volumeBottom  - 1 - record.volume * ky);
                        if (y < volumeTop) {
                            y = volumeTop;
                        }

                        if (y >= volumeTop && y < volumeBottom) {
                            canvas.drawLine(kx, y, kx, volumeBottom - 1, mLinePaint);
                        }
                    }

                    x += pointWidth;
                }

            }
        }

        /**
         * Draws the ccl series as a line in the upper half of the volume area: the smallest
         * positive value sits at volumeBottom − stepHeight and the largest at volumeTop.
         */
        protected void drawCCL(Canvas canvas) {
            if (dataCount <= 0 || PbLandScapeTrendLineView.this.stockRecord == null) {
                PbLog.e(TAG, "mDataNum <= 0");
                return;
            }

            long minCCL = 0;
            long maxCCL = 0;
            if (PbLandScapeTrendLineView.this.isFiveDayMode) {

                int day = multiDayRecords.size();

                for (int i = 0; i < day; i++) {

                    ArrayList<PbTrendRecord> dayRecord = multiDayRecords.get(i);
                    if (dayRecord == null) {
                        continue;
                    }

                    for (int j = 0; j < dayRecord.size(); j++) {
                        PbTrendRecord record = dayRecord.get(j);
                        if (record == null) {
                            continue;
                        }
                        maxCCL = (long) (Math.max(record.ccl, maxCCL));
                        // The minimum only considers positive values, so zero entries do not pin
                        // it at 0.
                        if (record.ccl > 0) {
                            if (minCCL > 0) {
                                minCCL = (long) (Math.min(record.ccl, minCCL));
                            } else {
                                minCCL = (long) (record.ccl);
                            }
                        }
                    }

                }

            } else if (PbLandScapeTrendLineView.this.isDaysDraw) {

                int day = multiDayRecords.size();

                for (int i = 0; i < day; i++) {

                    ArrayList<PbTrendRecord> dayRecord = multiDayRecords.get(i);
                    if (dayRecord == null) {
                        continue;
                    }

                    for (int j = 0; j < dayRecord.size(); j++) {
                        PbTrendRecord record = dayRecord.get(j);
                        if (record == null) {
                            continue;
                        }
                        maxCCL = (long) (Math.max(record.ccl, maxCCL));
                        if (record.ccl > 0) {
                            if (minCCL > 0) {
                                minCCL = (long) (Math.min(record.ccl, minCCL));
                            } else {
                                minCCL = (long) (record.ccl);
                            }
                        }
                    }

                }

            } else {
                for (int i = 0; i < dataCount; i++) {
                    PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(i);
                    if (record == null) {
                        continue;
                    }

                    maxCCL = (long) (Math.max(record.ccl, maxCCL));
                    if (record.ccl > 0) {
                        if (minCCL > 0) {
                            minCCL = (long) (Math.min(record.ccl, minCCL));
                        } else {
                            minCCL = (long) (record.ccl);
                        }
                    }
                }
            }

            // Equal or inverted extremes get a spread of 100 units so the scale stays finite; e.g.
            // all values at 800 give a range of 800 to 900.
            if(maxCCL <= minCCL){
                maxCCL = minCCL + 100;
            }

            double ky = 0;
            if (maxCCL > 0) {
                ky = stepHeight;
                // Example: a minimum of 1000, a maximum of 1500 and a stepHeight of 94 give 0.188
                // px per unit, so 1250 is plotted 47 px above the midline.
                ky /= (maxCCL - minCCL);
            }

            mLinePaint.setAntiAlias(true);
            mLinePaint.setStyle(Style.STROKE);
            mLinePaint.setPathEffect(null);
            mLinePaint.setStrokeWidth(2);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));

            if (PbLandScapeTrendLineView.this.isFiveDayMode) {
                int day = multiDayRecords.size();

                double x = (plotLeft + pointWidth * trendPointCount * (maxDays - day) + 1);

                Path path = new Path();
                double ccl = 0;
                double y0;
                for (int i = 0; i < displayRecords.size(); i++) {
                    PbTrendRecord record = displayRecords.get(i);
                    if (record == null) {
                        continue;
                    }
                    // A zero or negative ccl repeats the last positive value; before the first
                    // positive value the line rests on the midline.
                    if (!(record.ccl <= 0)) {
                        ccl = record.ccl;
                    }

                    y0 = (volumeBottom - stepHeight);
                    if (ccl > 0) {
                        y0 = (volumeBottom - stepHeight - ((ccl - minCCL) * ky));
                    }

                    if (i == 0) {
                        path.moveTo((float)x, (float)y0);
                    } else {
                        path.lineTo((float)x, (float)y0);
                    }
                    x += pointWidth;

                }
                canvas.drawPath(path, mLinePaint);
            } else if(PbLandScapeTrendLineView.this.isDaysDraw){
                int day = multiDayRecords.size();

                double x = (plotLeft + pointWidth * trendPointCount * (getDayCount() - day) + 1);

                Path path = new Path();
                double ccl = 0;
                double y0;
                for (int i = 0; i < displayRecords.size(); i++) {
                    PbTrendRecord record = displayRecords.get(i);
                    if (record == null) {
                        continue;
                    }
                    if (!(record.ccl <= 0)) {
                        ccl = record.ccl;
                    }

                    y0 = (volumeBottom - stepHeight);
                    if (ccl > 0) {
                        y0 = (volumeBottom - stepHeight - ((ccl - minCCL) * ky));
                    }

                    if (i == 0) {
                        path.moveTo((float)x, (float)y0);
                    } else {
                        path.lineTo((float)x, (float)y0);
                    }
                    x += pointWidth;

                }
                canvas.drawPath(path, mLinePaint);
            } else {

                double x = (plotLeft+ 1);

                Path path = new Path();
                double ccl = 0;
                double y0;
                for (int i = 0; i < dataCount; i++) {
                    PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(i);
                    if (record == null) {
                        continue;
                    }
                    if (!(record.ccl <= 0)) {
                        ccl = record.ccl;
                    }

                    y0 = (volumeBottom - stepHeight);
                    if (ccl > 0) {
                        y0 = (volumeBottom - stepHeight - ((ccl - minCCL) * ky));
                    }

                    if (i == 0) {
                        path.moveTo((float)x, (float)y0);
                    } else {
                        path.lineTo((float)x, (float)y0);
                    }
                    x += pointWidth;

                }
                canvas.drawPath(path, mLinePaint);
            }

        }

        /**
         * Maps a record's price to y using yScale, with a zero price mapped to zeroY; the touch
         * handlers use it to move the horizontal crosshair line onto the selected price.
         */
        private int recordToY(PbTrendRecord record) {
            int value = ((record.now == 0) ? basePrice : record.now);
            return (int) (zeroY - (value - basePrice) * yScale);
        }

        /**
         * Selects the slot under the finger and moves touchY onto its price. Outside the plot's
         * horizontal bounds it only repaints on ACTION_UP and leaves the selection as it was.
         */
        public void onLongPressLine(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            touchY = y;

            if (x <= plotLeft || x >= plotRight) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbLandScapeTrendLineView.this.DismissInfo(false);
                    invalidate();
                }
                return;
            }

            if(!PbLandScapeTrendLineView.this.isFiveDayMode && !PbLandScapeTrendLineView.this.isDaysDraw) {
                // Example: x 400, plotLeft 14 and pointWidth 3.3 give index 116.9, truncated to
                // 116. Past the data the index is clamped to the last record, and below 0 to the
                // first.
                double index = (x - plotLeft) / pointWidth;
                if (index < 0 || dataCount <= 0) {
                    PbLandScapeTrendLineView.this.selectIndex = 0;
                } else if(index >= 0 && index < dataCount) {
                    PbLandScapeTrendLineView.this.selectIndex = (int) index;
                } else {
                    PbLandScapeTrendLineView.this.selectIndex = dataCount-1;
                }

                if(PbLandScapeTrendLineView.this.trendRecords != null && PbLandScapeTrendLineView.this.selectIndex >= 0 && PbLandScapeTrendLineView.this.selectIndex < PbLandScapeTrendLineView.this.trendRecords.size()) {
                    PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(PbLandScapeTrendLineView.this.selectIndex);
                    if(record != null) {
                        PbLandScapeTrendLineView.this.touchY = recordToY(record);
                    }
                }
            } else if(PbLandScapeTrendLineView.this.displayRecords != null
                    && PbLandScapeTrendLineView.this.multiDayRecords != null) {
                // Removes the blank slots on the left and clamps to displayRecords. Example: 241
                // points, 5 slots and 3 loaded days give a drawCount of 482, so index 500 selects
                // 18 and anything left of 482 selects 0.
                int index = (int) ((x - plotLeft)/pointWidth);
                int day =  PbLandScapeTrendLineView.this.isDaysDraw ? daysDraw : maxDays;
                int drawCount = trendPointCount * (day -multiDayRecords.size());
                int maxCount = drawCount + displayRecords.size() - 1;
                if (index >= drawCount && index <= maxCount) {
                    PbLandScapeTrendLineView.this.selectIndex = index - drawCount;
                }
                else if (index < drawCount) {
                    PbLandScapeTrendLineView.this.selectIndex = 0;
                }
                else if (index > maxCount) {
                    PbLandScapeTrendLineView.this.selectIndex = maxCount - drawCount;
                }

                if(selectIndex >= 0 && selectIndex < displayRecords.size()) {
                    PbTrendRecord record = displayRecords.get(selectIndex);
                    if(record != null) {
                        PbLandScapeTrendLineView.this.touchY = recordToY(record);
                    }
                }
            }

            // PopupInfo checks that the index is valid before the redraw shows the crosshair.
            PbLandScapeTrendLineView.this.PopupInfo();

            invalidate();
        }

        /**
         * Both hooks return true here; drawHoldingLine and drawEntrustLine check them before
         * drawing.
         */
        protected boolean supportEntrustLine() {
            return true;
        }

        protected boolean supportHoldingLine() {
            return true;
        }

        /**
         * Makes the same selection as onLongPressLine, but only on ACTION_MOVE, and tests areaLeft
         * and areaRight, the full view width, instead of the plot bounds, so a finger in the side
         * margins still moves the selection, clamped to the ends.
         */
        public void onMoveLine(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            touchY = y;

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (x <= areaLeft || x >= areaRight) {
                    PbLandScapeTrendLineView.this.DismissInfo(false);
                    invalidate();
                    return;
                }

                if(!PbLandScapeTrendLineView.this.isFiveDayMode && !PbLandScapeTrendLineView.this.isDaysDraw) {
                    double index = (x - plotLeft) / pointWidth;
                    if (index < 0 || dataCount <= 0) {
                        PbLandScapeTrendLineView.this.selectIndex = 0;
                    } else if(index >= 0 && index < dataCount) {
                        PbLandScapeTrendLineView.this.selectIndex = (int) index;
                    } else {
                        PbLandScapeTrendLineView.this.selectIndex = dataCount-1;
                    }

                    if(PbLandScapeTrendLineView.this.trendRecords != null && PbLandScapeTrendLineView.this.selectIndex >= 0 && PbLandScapeTrendLineView.this.selectIndex < PbLandScapeTrendLineView.this.trendRecords.size()) {
                        PbTrendRecord record = PbLandScapeTrendLineView.this.trendRecords.get(PbLandScapeTrendLineView.this.selectIndex);
                        if(record != null) {
                            PbLandScapeTrendLineView.this.touchY = recordToY(record);
                        }
                    }
                } else if(PbLandScapeTrendLineView.this.displayRecords != null) {
                    int index = (int) ((x - plotLeft)/pointWidth);
                    int day =  PbLandScapeTrendLineView.this.isDaysDraw ? daysDraw : maxDays;
                    int drawCount = trendPointCount * (day -multiDayRecords.size());
                    int maxCount = drawCount + displayRecords.size() - 1;
                    if (index >= drawCount && index <= maxCount) {
                        PbLandScapeTrendLineView.this.selectIndex = index - drawCount;
                    }
                    else if (index < drawCount) {
                        PbLandScapeTrendLineView.this.selectIndex = 0;
                    }
                    else if (index > maxCount) {
                        PbLandScapeTrendLineView.this.selectIndex = maxCount - drawCount;
                    }

                    if(selectIndex >= 0 && selectIndex < displayRecords.size()) {
                        PbTrendRecord record = displayRecords.get(selectIndex);
                        if(record != null) {
                            PbLandScapeTrendLineView.this.touchY = recordToY(record);
                        }
                    }
                }

                PbLandScapeTrendLineView.this.PopupInfo();

                invalidate();

            }
        }

        /**
         * Reacts only to ACTION_UP, with y shifted by trendTop. Every branch repaints;
         * DismissInfo(false) itself changes nothing, so the crosshair stays until
         * exitLongPressMode clears the flag.
         */
        public void onTouchLine(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY() - trendTop;

            if (event.getAction() == MotionEvent.ACTION_UP) {

                if(x > plotLeft && x < plotRight && y > plotTop && y < plotBottom) {
                    if (bNeedShowPopupInfo) {
                        PbLandScapeTrendLineView.this.DismissInfo(false);
                    }
                    invalidate();
                }else if(x > plotLeft && x < plotRight && y > volumeTop && y < volumeBottom){
                    if (bNeedShowPopupInfo) {
                        PbLandScapeTrendLineView.this.DismissInfo(false);
                    }
                    invalidate();
                } else {
                    PbLandScapeTrendLineView.this.DismissInfo(false);
                    invalidate();
                }
            }
        }

        /**
         * plotTop minus half a font height.
         */
        public int getLineTop(){
            return plotTop - fontHeight/2;
        }

        /**
         * Half of the width from the last changed layout.
         */
        public int getClientHalfWidth(){
            return (drawnRect.right- drawnRect.left)/2;
        }
    }
}
