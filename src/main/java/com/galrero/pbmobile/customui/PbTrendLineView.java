/*
 * Draws a minute-by-minute price chart with an average line, volume bars, optional open-interest
 * and comparison lines, and order, holding and line-trade overlays, inside a FrameLayout that can
 * also hold a quote panel, a crosshair pop-up and a screen-switch button. updateData sets the
 * records and the points per day. updateAllView, or a change of bounds, runs
 * TrendView.calculateLayout, which fixes the geometry and price scale; onDraw then paints from
 * those cached values. Three layouts share the code: five-day, multi-day (daysDrawMode outside
 * full screen) and single-day. onTouch sends touches to line-trade dragging, the long-press
 * crosshair or a pinch that changes the day count through a callback, and passes the rest to a
 * GestureDetector.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbLandscapeDetailActivity;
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
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Registers itself as its own OnTouchListener when the constructor calls setTouchEnable(true);
 * events that onTouch does not consume go on to the GestureDetector built there.
 */
public class PbTrendLineView extends FrameLayout implements View.OnTouchListener {

	public static final String TAG = "PbTrendLineView";
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;

    private LinearLayout trendColumn;
    public PbGlobalData mMyApp;
    /**
     * Points per day on the x axis. It starts at 241 and is recomputed by updateData;
     * calculateLayout divides the plot width by it, times the day count in the multi-day modes, to
     * get xStep.
     */
    private int minuteCount = 241;
    private LinearLayout rootLayout;
    private boolean showRight = true;
    private boolean fullScreen = false;
    private DisplayMetrics screenMetrics;
    private Pb_Ctrl_Trend_RightPanel rightPanel;
    private LinearLayout.LayoutParams rightParams;
    private LinearLayout.LayoutParams trendParams;
    /**
     * Single-day minute records; selectedIndex indexes this list in the single-day and full-screen
     * modes.
     */
    private ArrayList<PbTrendRecord> trendRecords;
	/**
	 * Merged sequence of all day lists, rebuilt by calculateLayout in the five-day and multi-day
	 * modes and read by the drawing and touch code in those modes.
	 */
	private ArrayList<PbTrendRecord> fiveDayRecords;
	/**
	 * Dates used for the five-day and multi-day labels when a day's own list is empty.
	 */
	private ArrayList<Integer> dateFiveList;

	/**
	 * Minute records of the comparison instrument, drawn as the second line when showStock is set.
	 */
	private ArrayList<PbTrendRecord> stockRecords;
	private PbStockRecord stockRecord; // 股票行情记录信息
	private PbStockRecord compareStockRecord; // 对比证券
	private boolean showStock;
	private ArrayList<PbDealRecord> dealRecords;

	/**
	 * Holds TOUCH_MODE_SCROLL, TOUCH_MODE_ZOOM, TOUCH_MODE_LONG_PRESS or -1. It is set to -1 when
	 * a long press is exited or when a finger lifts during a pinch.
	 */
	public int touch_mode;
	private PointF touchPointA;
	private PointF touchPointB;
	/**
	 * Finger spacing recorded at ACTION_POINTER_DOWN; each ACTION_MOVE in zoom mode subtracts it
	 * from the current spacing to get pinchDelta.
	 */
	private float pinchStartDistance;
	private float pinchDistance;
	private float pinchDelta;
	/**
	 * Latch that lets a pinch change the day count only once. It is set when pinchDelta first
	 * passes ±20 px and is cleared only when another pointer goes down.
	 */
	private boolean isPinching = false;
	private Context context;
	private boolean fiveDay = false;
	private boolean daysDrawMode = false; // 是否是多日合成
	private GestureDetector gestureDetector;
	public TrendView mTrendView;
	private FrameLayout blinkLayout; // 最新值闪动区域
	private ImageView blinkOuterView;
	private ImageView blinkInnerView;
	/**
	 * calculateLayout copies plotRight here and plotLeft into minX. minX is the x origin in
	 * updateSelectedIndex, and both values bound the blink marker in moveBlinkTo.
	 */
	private int maxX = -1; // 行情可以有效刷新的右边界
	private int minX = -1; // 行情可以有效刷新的左边界
	private int blinkOuterWidth = 28;
	private int blinkOuterHeight = 28;
	// 十字线询价弹出框
	private View popInfoView;
	/**
	 * While true, updateAllView rebuilds the pop-up and drawRule draws the crosshair, and
	 * drawHoldingLine and drawEntrustLine draw nothing.
	 */
	public boolean mPopinfoFlag; // 标记popview 是否显示
	private AnimationSet blinkAnimation;// 心跳动画效果
	private FrameLayout.LayoutParams blinkInnerParams;
	private FrameLayout.LayoutParams blinkOuterParams;

	// 十字线询价弹出框
	TextView popTimeView;
	TextView popDateView;
	TextView popPriceView;
	TextView popAverageView;
	TextView popChangeView;
	TextView popTurnoverView;
	TextView popHoldView;
	TextView popAmountView;
	View popAmountRowView;
	View popCcView;
	private PbTrendRecord currentRecord;

	/**
	 * Y pixel of the line-trade line. drawTJDTradeLine derives it from the stored price in edit
	 * and normal modes, onMoveTradeLine sets it from the finger, and isNearTradeLine tests touches
	 * against it.
	 */
	int tradeLineY;

	private PbLineTradeDataInjector lineTradeDataInjector;

	/**
	 * Y of the crosshair's horizontal line. It starts as the raw touch y and is then snapped to
	 * the selected record's price by recordToY when that record exists.
	 */
	private int pointerY;
	/**
	 * Reference price from getCustomZDPrice, set in updateData. Every price-to-pixel mapping here
	 * works on the offset from it, so this price sits on priceCenterY.
	 */
	private int basePrice;
	/**
	 * Subtracted from the touch y in onTouchLine before the price and volume areas are hit-tested.
	 */
	private int topOffset;
	/**
	 * Pixel size from resources. layoutScreenSwitch uses five times this value as the button's x
	 * and also uses it as the gap above the price-area bottom.
	 */
	private final int pixel14 = (int) getResources().getDimension(R.dimen.pb_hq_pixel14);

	private final int defaultSixteen = 16;
	private final float defaultScale = 0f;
	/**
	 * Length in milliseconds of one cycle of the blink marker's scale and fade animation.
	 */
	private final long blinkDuration = 1555;

	/**
	 * Only VIEW_TRENDLINE enables pinch zoom in onTouch. startLandscapeDetail passes this value on
	 * for markets that are not forced to VIEW_TRENDLINE_DAY.
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	/**
	 * Clickable state and the touch listener are switched together. With touch disabled, neither
	 * onTouch nor the GestureDetector sees events.
	 */
	public void setTouchEnable(boolean enable) {
		if (enable) {
			this.setClickable(true);
			setOnTouchListener(this);
		} else {
			this.setClickable(false);
			setOnTouchListener(null);
		}
	}

	/**
	 * Selects multi-day drawing. It matters only when fiveDay and fullScreen are false, and it
	 * takes effect at the next calculateLayout.
	 */
	public void setbDaysDraw(boolean daysDraw) {
		this.daysDrawMode = daysDraw;
	}

	/**
	 * Digit budget passed to the volume and amount formatters for the pop-up and the max-volume
	 * label.
	 */
	private final int volumeDigits = 6;

	/**
	 * The flags are assigned first because initView reads them. initData must run before initView
	 * because the side-by-side layout reads screenMetrics.
	 */
	public PbTrendLineView(Context context, boolean showRight, boolean showStock, boolean fullScreen, boolean showScreenSwitch) {
		super(context);

		this.showRight = showRight;
		this.context = context;
		this.showStock = showStock;
		this.showScreenSwitch = showScreenSwitch;
		this.fullScreen = fullScreen;

		initData(this.context);// 初始化数据
		initView(this.context);// 初始化View
		this.gestureDetector = new GestureDetector(context, new PbGestureListener());
		this.setTouchEnable(true);
	}

	/**
	 * Only stores the flags; calculateLayout and the draw methods read them on the next
	 * updateAllView or layout pass.
	 */
	public void setParams(boolean b, boolean stock) {
		this.fiveDay = b;
		this.showStock = stock;
	}

	private boolean hideQhQqTrend = false;

	public void setQhQqTrendHide(boolean b) {
		this.hideQhQqTrend = b;
	}

	/**
	 * Rebuilds the root row with only the trend column, at the current trendParams height, which
	 * removes the right panel from the hierarchy.
	 */
	public void setHightWidth() {
		rootLayout.removeAllViews();
		int height = trendParams.height;
		rootLayout.addView(trendColumn, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Re-adds both columns at a 70/30 split of the screen width; on a 1080 px wide screen that is
	 * 756 px and 324 px. It needs a view built with showRight, because rightPanel is created only
	 * then.
	 */
	public void setADD() {

		rootLayout.removeAllViews();
		trendParams.width = (screenMetrics.widthPixels) * 7 / 10;
		rightParams.width = (screenMetrics.widthPixels) * 3 / 10;
		rootLayout.addView(trendColumn, trendParams);
		rootLayout.addView(rightPanel, rightParams);

	}


	/**
	 * Takes the deal, trend, date, comparison and per-day trend lists from the global data
	 * singleton. These fields are assigned only here, so all later drawing reads whatever these
	 * list objects hold.
	 */
	private void initData(Context context) {
		this.mMyApp = PbGlobalData.getInstance();
		screenMetrics = PbViewTools.getScreenSize(context);
		dealRecords = mMyApp.getDealDataArray();
		trendRecords = mMyApp.getTrendDataArray();// 分时数据
		fiveDayRecords = new ArrayList<PbTrendRecord>();
		dateFiveList = mMyApp.getTrendDateFive(); // 分时日期
		stockRecords = mMyApp.getTrendStockDataArray(); // 对比数据
		trendDataFiveList = mMyApp.getTrendDataArrayFive();
	}

	/**
	 * Day count for pinch zoom. onTouch changes it within 1 to 5, resetInitData returns it to 1,
	 * and startLandscapeDetail sends it as daysDraw.
	 */
	private int multiDays = 1;

	public void resetInitData() {
		multiDays = 1;
	}
	
	public void setMultiTrendDays(int rate) {
		this.multiDays = rate;
	}

	/**
	 * 初始化View
	 */

	private void initView(Context context) {
		// Builds a horizontal root row whose first child is a vertical column holding the legend
		// row and TrendView. The right panel and the screen switch are added only when their flags
		// allow.
		this.rootLayout = new LinearLayout(context);
		this.rootLayout.setOrientation(LinearLayout.HORIZONTAL);


		this.trendColumn = new LinearLayout(context);
		this.trendColumn.setOrientation(LinearLayout.VERTICAL);

		// Legend row with two coloured dots and labels for the two lines. When showStock is set,
		// its measured height also shifts the pop-up and the screen switch down.
		layoutTrendText = new LinearLayout(context);
		layoutTrendText.setOrientation(LinearLayout.HORIZONTAL);
		layoutTrendText.setGravity(Gravity.CENTER_VERTICAL);
		layoutTrendText.setPadding(5, 0, 0, 0);
		// TextView.setTextSize(float) takes scaled pixels, so the pixel dimension is converted
		// back to dip first.
		float textSize = PbViewTools.px2dip(context, getResources().getDimension(R.dimen.pb_screen_F));
		ImageView imageView_one = new ImageView(context);
		imageView_one.setBackgroundResource(R.drawable.pb_point01);
		imageView_one.setPadding(5, 2, 2, 2);

		layoutTrendText.addView(imageView_one);
		TextView textview1 = new TextView(context);
		textview1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		textview1.setText("期权走势");
		textview1.setTextSize(textSize);
		textview1.setPadding(0, 0, 10, 0);
		layoutTrendText.addView(textview1);

		ImageView imageView_two = new ImageView(context);
		imageView_two.setBackgroundResource(R.drawable.pb_point02);
		imageView_two.setPadding(2, 2, 2, 2);
		layoutTrendText.addView(imageView_two);
		TextView textview2 = new TextView(context);
		textview2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		textview2.setTextSize(textSize);
		textview2.setText("正股走势");
		layoutTrendText.addView(textview2);
		layoutTrendText.setVisibility(View.VISIBLE);
		this.trendColumn.addView(layoutTrendText);


		// The legend is hidden when there is no comparison line. calculateLayout sees the hidden
		// legend and lets the volume area reach 5 px above the bottom instead of leaving room for
		// text.
		if (hideQhQqTrend || !showStock) {
			if (layoutTrendText == null)
				return;
			layoutTrendText.setVisibility(View.GONE);
		}
			
			// TrendView goes below the legend in the same column; the rest of the class reaches it
			// through mTrendView.
			this.mTrendView = new TrendView(context);
			this.trendColumn.addView(mTrendView);

		trendParams = new LinearLayout.LayoutParams(0, 0);
		rightParams = new LinearLayout.LayoutParams(0, 0);

		// 68/32 split of the screen width; 1080 px gives 734 px for the chart and 345 px for the
		// panel after the int casts.
		if (showRight) {
			// 走势图和右边的交易五档明细分屏显示
			trendParams.width = (int) (screenMetrics.widthPixels * 0.68);
			trendParams.height = LayoutParams.MATCH_PARENT;
			rightParams.width = (int) (screenMetrics.widthPixels * 0.32);
			rightParams.height = LayoutParams.MATCH_PARENT;

			this.rootLayout.addView(trendColumn, trendParams);

			// rightPanel exists only in this branch. goneDetail, goneFive, visibleFive,
			// setWuDangNum, setInitWudangState and onOpenButtonClick call it without a null check,
			// so they need a view built with showRight.
			rightPanel = new Pb_Ctrl_Trend_RightPanel(context);
			this.rootLayout.addView(rightPanel, rightParams);
		} else {
			// 屏蔽右侧
			if (fullScreen) {
				trendParams.width = LayoutParams.MATCH_PARENT;
				trendParams.height = LayoutParams.MATCH_PARENT;
			} else {
				trendParams.width = LayoutParams.MATCH_PARENT;
				trendParams.height = LayoutParams.MATCH_PARENT;
			}
			rightParams.width = 0;
			rightParams.height = 0;

			this.rootLayout.addView(trendColumn, trendParams);
		}
		addView(this.rootLayout);

		// The button is created hidden and is positioned later by layoutScreenSwitch from
		// onLayout. disableLandscapeSwitch expects it to exist.
		if (showScreenSwitch) {
			mIb_screenSwitch = new ImageButton(context);
			mIb_screenSwitch.setBackgroundResource(R.drawable.pb_hq_detail_switch_landscape);
			mIb_screenSwitch.setId(R.id.trend_switch_btn);
			FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(mIb_screenSwitch, layoutparams);

			mIb_screenSwitch.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the other panel helpers, this one tolerates a view built without the right panel.
	 */
	public void initViewColors() {
		if (rightPanel != null) {
			rightPanel.initViewColors();
		}
	}

	public void goneDetail() {
		rightPanel.goneMingXi();
	}

	public void goneFive() {
		rightPanel.goneFive();
	}

	public void visibleFive() {
		rightPanel.visibleFive();
	}

	/**
	 * 设置委买委卖盘挂单笔数
	 *
	 * @param stockRecord
	 */
	public void setWuDangNum(PbStockRecord stockRecord) {
		// A null record is ignored; a non-null one still needs rightPanel to exist.
		if (stockRecord != null) {
			rightPanel.setWuDangNum(stockRecord);
		}
	}

	/**
	 * Sets up the collapsible panel. It adds the panel's close button and this view's open button
	 * and hides the MingXi part. When the panel collapses, it widens the chart column to full
	 * width, shows the open button and stores the closed state in preferences. It does nothing
	 * without a right panel.
	 */
	public void initQihuoRightPanel() {
		if (rightPanel != null) {
			rightPanel.addCloseButton();
			addOpenButton();
			rightPanel.hideMingXi();
			rightPanel.disableScrollLayoutListener();
			rightPanel.setWudangCollapseListener(() -> {
				((LinearLayout.LayoutParams) trendColumn.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
				trendColumn.requestLayout();
				showOpenButton();
				PbGlobalData.getInstance().setWudangOpenToPrefSetting(false);
			});
		}
	}

	/**
	 * Values accepted by setInitWudangState. The public HIDE_WUDANG and SHOW_WUDANG mirror these
	 * two, and NO_SHOW adds a third state.
	 */
	private static final int hideWudangState = 1;
	private static final int showWudangState = 2;

	public static final int NO_SHOW = 0;
	public static final int HIDE_WUDANG = hideWudangState;
	public static final int SHOW_WUDANG = showWudangState;

	/**
	 * NO_SHOW and HIDE_WUDANG both close the panel and give the chart full width; they differ only
	 * in whether the open button stays visible. SHOW_WUDANG restores the 68 percent width. Any
	 * other value changes nothing.
	 */
	public void setInitWudangState(int state) {
		if (state == NO_SHOW) {
			rightPanel.closeWuDang();
			((LinearLayout.LayoutParams) trendColumn.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
			trendColumn.requestLayout();
			hideOpenButton();
		} else if (state == hideWudangState) {
			rightPanel.closeWuDang();
			((LinearLayout.LayoutParams) trendColumn.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
			trendColumn.requestLayout();
			showOpenButton();
		} else if (state == showWudangState) {
			rightPanel.openWuDang();
			((LinearLayout.LayoutParams) trendColumn.getLayoutParams()).width = (int) (screenMetrics.widthPixels * 0.68);
			trendColumn.requestLayout();
			hideOpenButton();
		}
	}

	/**
	 * Null-tolerant so it can run before addOpenButton has created the button.
	 */
	private void showOpenButton() {
		if (openButtonLayout != null)
			openButtonLayout.setVisibility(View.VISIBLE);
	}

	private void hideOpenButton() {
		if (openButtonLayout != null)
			openButtonLayout.setVisibility(View.INVISIBLE);
	}
										
	//打开五档
	RelativeLayout openButtonLayout;

	/**
	 * Creates the open button once; later calls return early. Its square size comes from the
	 * panel's iconLayoutDp. It sits on the right edge, centred vertically and pushed down by half
	 * of a resource dimension.
	 */
	public void addOpenButton() {
		if (openButtonLayout != null)
			return;
		openButtonLayout = new RelativeLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				PbDisplayUtils.dp2px(getContext(), Pb_Ctrl_Trend_RightPanel.iconLayoutDp),
				PbDisplayUtils.dp2px(getContext(), Pb_Ctrl_Trend_RightPanel.iconLayoutDp));
		layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.pb_hq_pixel86) / 2, 0, 0);
		openButtonLayout.setLayoutParams(layoutParams);

		ImageView closeButton = new ImageView(getContext());
		closeButton
				.setImageDrawable(getContext().getResources().getDrawable(R.drawable.pb_open_wudang));
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButton.setLayoutParams(layoutParams1);
		openButtonLayout.addView(closeButton);

		openButtonLayout.setOnClickListener(v -> onOpenButtonClick(v));

		addView(openButtonLayout);
	}

	/**
	 * Mirror of the collapse listener: opens the panel, hides this button, narrows the chart
	 * column back to 68 percent of the screen width and stores the open state.
	 */
	final void onOpenButtonClick(View view) {
		rightPanel.openWuDang();
		openButtonLayout.setVisibility(View.INVISIBLE);
		((LinearLayout.LayoutParams) trendColumn.getLayoutParams()).width = (int) (screenMetrics.widthPixels * 0.68);
		trendColumn.requestLayout();
		PbGlobalData.getInstance().setWudangOpenToPrefSetting(true);
	}

	/**
	 * Stores both records, derives minuteCount from the trading sessions, then computes the base
	 * price that centres the chart.
	 */
	public void updateData(PbStockRecord stockRecord, PbStockRecord compareStockRecord) {
		this.stockRecord = stockRecord;
		this.compareStockRecord = compareStockRecord;
		
		// Sums the minutes over TradeFields sessions. If getMinutes returns 120 for each of two
		// sessions, the total is 240 and the increment below makes 241 points.
		if (this.stockRecord != null) {
			this.minuteCount = 0;
			for (int i = 0; i < this.stockRecord.TradeFields; i++) {
				int minute = PbSTD.getMinutes(this.stockRecord.Start[i], this.stockRecord.End[i]);
				this.minuteCount += minute;
			}
		}
		// No record, or a non-positive total, falls back to 241 points.
		if (this.minuteCount <= 0) {
			this.minuteCount = 241;
		} else {
			this.minuteCount++;//把分钟数加上1 这样才是设置的时间的分钟数
		}

		basePrice = PbViewTools.getCustomZDPrice(this.stockRecord);
		
	}

	public void onTouchLine(MotionEvent event) {
		this.mTrendView.onTouchLine(event);
	}

	private void longPressLine(MotionEvent event) {
		this.mTrendView.onLongPressLine(event);
	}

	private void moveLine(MotionEvent event) {
		this.mTrendView.onMoveLine(event);
	}

	/**
	 * Returns {low, high} of the visible price area in display units. The y values of the
	 * price-area bottom and top go through yToPrice and are then divided by PriceRate. Both stay 0
	 * when no record is set.
	 */
	public float[] getPriceRange() {
		float[] priceRange = new float[2];
		if (stockRecord != null) {
			priceRange[0] = this.mTrendView.yToPrice(this.mTrendView.plotPriceBottom) / stockRecord.PriceRate;
			priceRange[1] = this.mTrendView.yToPrice(this.mTrendView.plotTop) / stockRecord.PriceRate;
		}
		return priceRange;
	}

	private void moveTradeLine(MotionEvent event, int mode) {
		this.mTrendView.onMoveTradeLine(event, mode);
	}

	/**
	 * Last result of outofRange, kept so that checkTradeLineOutOfRange can compare two consecutive
	 * drag releases.
	 */
	int lastOutOfRange = 0;

	// 连续两次拖出走势区域上下边界时重置画线交易数据
	private void checkTradeLineOutOfRange(MotionEvent event) {
		// The reset happens only when outofRange returns the same one of the two tested codes on
		// two calls in a row. The stored value then goes back to 0, so a third release starts a
		// new pair.
		int startOut = PbIndexDrawView.outofRange(event.getY(), mTrendView.plotTop, mTrendView.plotPriceBottom);
		if (lastOutOfRange == startOut && (startOut == 55 || startOut == 54)) {
			this.lineTradeDataInjector.resetLineTradeData();
			lastOutOfRange = 0;
		} else {
			lastOutOfRange = startOut;
		}
	}

	/**
	 * Recomputes the layout and scales before the redraw, feeds num to the quote panel, and
	 * refreshes an open pop-up so it matches the new data.
	 */
	public void updateAllView(int num) {
		if (mTrendView != null)
			mTrendView.updateAllView();
		if (showRight && rightPanel != null) {
			rightPanel.updateData(stockRecord, dealRecords, num);
		}
		if (mPopinfoFlag) {
			PopupInfo();
		}
	}

	/**
	 * Convenience overload that passes 4 to the right panel.
	 */
	public void updateAllView() {
		updateAllView(4);
	}

	public void invalidateEntrustLine() {
		if (mTrendView != null) {
			this.mTrendView.invalidate();
		}
	}

	/**
	 * Needs a view built with showScreenSwitch. Afterwards, a double tap no longer opens the
	 * landscape page.
	 */
	public void disableLandscapeSwitch() {
		mIb_screenSwitch.setVisibility(View.GONE);
		landscapeSwitchEnabled = false;
	}

	/**
	 *
	 * 关闭十字线询价弹出框
	 *
	 */

	private void dismissPopInfo(boolean needInvalidate) {
		// Removes the pop-up, drops the reference and clears mPopinfoFlag. Invalidation is
		// optional because many callers invalidate right afterwards; with the flag clear, drawRule
		// skips the crosshair on the next draw.
		if (this.popInfoView == null) {
			return;
		}

		if (this.popInfoView.getParent() != null) {
			removeView(this.popInfoView);
		}
		popInfoView = null;
		mPopinfoFlag = false;
		if (needInvalidate) {
			if (mTrendView != null)
				mTrendView.invalidate();
		}
	}

	/**
	 * Index into fiveDayRecords in the five-day and multi-day modes, otherwise into trendRecords;
	 * set by updateSelectedIndex.
	 */
	private int selectedIndex;
	/**
	 * Chooses which row the pop-up shows: the amount row when true, the open-interest row when
	 * false.
	 */
	boolean showCje;

	public int getCurrentSelectIndex() {
		return selectedIndex;
	}

	public void setShowRight(boolean b) {
		this.showRight = b;
	}

	/**
	 * 0 until the first touch. After that it is 1 to put the pop-up at the plot's left edge or 2
	 * to put it at the right edge; setPopPosition picks the side opposite the finger.
	 */
	private int popSide = 0;
	/**
	 * Pop-up width in pixels, used both as its layout width and to right-align it at plotRight.
	 */
	private final int popWidth = getResources().getDimensionPixelSize(R.dimen.pb_hq_pixel260);

	/**
	 * Checks selectedIndex against the list the current mode draws from and dismisses the pop-up
	 * when the index is out of range. Otherwise it inflates the pop-up on first use, fills it, and
	 * places it at the top of the price area on the side given by popSide.
	 */
	public void PopupInfo() {
		if (fiveDay) {
			if (selectedIndex < 0 || selectedIndex >= this.fiveDayRecords.size()) {
				PbLog.d(TAG, "PopupInfo--->DismissInfo");
				dismissPopInfo(false);
				return;
			}
		} else {
			if (!fullScreen) {
				if (daysDrawMode) {
					if (selectedIndex < 0 || selectedIndex >= this.fiveDayRecords.size()) {
						PbLog.d(TAG, "PopupInfo--->DismissInfo");
						dismissPopInfo(false);
						return;
					}
				} else {
					if (selectedIndex < 0 || selectedIndex >= this.trendRecords.size()) {
						PbLog.d(TAG, "PopupInfo--->DismissInfo");
						dismissPopInfo(false);
						return;
					}
				}
			} else {
				if (selectedIndex < 0 || selectedIndex >= this.trendRecords.size()) {
					PbLog.d(TAG, "PopupInfo--->DismissInfo");
					dismissPopInfo(false);
					return;
				}
			}
		}
		// 重绘
		if (this.popInfoView == null) {
			// Inflated once and reused while shown. dismissPopInfo drops it, so the next call
			// inflates a new one.
			this.popInfoView = View.inflate(this.context, R.layout.pb_hq_detail_pop_trendline_info, null);
			addView(this.popInfoView, new FrameLayout.LayoutParams(popWidth, LayoutParams.WRAP_CONTENT));
		}
		fillPopInfo();

		int offestY = 0;
		// When the legend shows above the chart, the pop-up is pushed down by the legend's
		// measured height so it lines up with plotTop.
		if (showStock) {
			offestY = layoutTrendText.getMeasuredHeight();

		}
		
		// When popSide is 0, x is left unchanged; that happens only before any call to
		// setPopPosition.
		if (popSide == 1) {
			this.popInfoView.setX(mTrendView.plotLeft);
		} else if (popSide == 2) {
			if(popWidth!=0)
			this.popInfoView.setX(mTrendView.plotRight - popWidth);
		}
		this.popInfoView.setY(mTrendView.plotTop + offestY);
		mPopinfoFlag = true;

	}

	/**
	 * Picks currentRecord from the mode's list, then writes the date, time, price, average,
	 * change, volume and either open interest or amount into the pop-up. drawRule later reads
	 * currentRecord, so this must run before the crosshair labels are drawn.
	 */
	private void fillPopInfo() {
		applyPopInfoColors();
		if (this.trendRecords == null) {
			return;
		}

		if (fiveDay) {
			if (selectedIndex < 0 || selectedIndex >= this.fiveDayRecords.size())
				return;
			currentRecord = this.fiveDayRecords.get(selectedIndex);
		} else {
			if (!fullScreen) {
				if (daysDrawMode) {
					if (selectedIndex < 0 || selectedIndex >= this.fiveDayRecords.size()) {
						return;
					}
					currentRecord = this.fiveDayRecords.get(selectedIndex);
				} else {
					if (selectedIndex < 0 || selectedIndex >= this.trendRecords.size()) {
						return;
					}
					currentRecord = this.trendRecords.get(selectedIndex);
				}
			} else {
				if (selectedIndex < 0 || selectedIndex >= this.trendRecords.size()) {
					return;
				}
				currentRecord = this.trendRecords.get(selectedIndex);
			}
		}

		// The date text is cut to its last four characters, which are split into two two-character
		// halves joined by a hyphen; an eight-digit value shows as MM-DD. With fewer than four
		// characters, both halves stay empty and only a hyphen shows.
		String dateText = PbSTD.getDateSringyyyymmdd(currentRecord.date);
		String mmddTemp = "";
		String mmTemp = "";
		String ddTemp = "";

		if (dateText.length() >= 4) {
			mmddTemp = dateText.substring(dateText.length() - 4, dateText.length());
		}
		if (mmddTemp.length() >= 2) {
			mmTemp = mmddTemp.substring(0, mmddTemp.length() - 2);
			ddTemp = mmddTemp.substring(mmddTemp.length() - 2, mmddTemp.length());
		}
		dateText = mmTemp + "-" + ddTemp;
		String timeText = PbSTD.getTimeSringhhmm(currentRecord.time);
		this.popDateView = (TextView) this.popInfoView.findViewById(R.id.pop_kline_date);
		this.popTimeView = (TextView) this.popInfoView.findViewById(R.id.pop_kline_time);

		this.popDateView.setText(dateText);
		this.popTimeView.setText(timeText);
		this.popDateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		this.popTimeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		// 涨跌比较价
		int previous = PbViewTools.getCustomZDComparePriceForTrend(stockRecord, currentRecord);

		// Price and average share the colour chosen by comparing the current price with the
		// compare price from getCustomZDComparePriceForTrend.
		String textPrice = PbViewTools.getStringByPrice(this.currentRecord.now, -1, this.stockRecord.PriceDecimal, this.stockRecord.PriceRate);
		this.popPriceView = (TextView) this.popInfoView.findViewById(R.id.pop_trendLine_price);
		this.popPriceView.setTextColor(PbViewTools.getPopColor(this.currentRecord.now, previous));
		this.popPriceView.setText(textPrice);

		String textAverage = PbViewTools.getStringByPrice(this.currentRecord.average, -1, this.stockRecord.PriceDecimal, this.stockRecord.PriceRate);
		this.popAverageView = (TextView) this.popInfoView.findViewById(R.id.pop_trendLine_average);
		this.popAverageView.setTextColor(PbViewTools.getPopColor(this.currentRecord.now, previous));
		this.popAverageView.setText(textAverage);

		// A plus sign is added only for rises; a fall keeps whatever sign getZDF produces.
		String textZDF = PbViewTools.getZDF(this.currentRecord.now - previous, previous, 1, true, true);
		textZDF = (this.currentRecord.now - previous > 0 ? "+" : "") + textZDF;
		this.popChangeView = (TextView) this.popInfoView.findViewById(R.id.pop_trendLine_down);
		this.popChangeView.setTextColor(PbViewTools.getPopColor(this.currentRecord.now, previous));
		this.popChangeView.setText(textZDF);

		// Volume is cast to long for the formatter, which scales it by the record's VolUnit.
		String textVolume = PbViewTools.getStringByVolume((long) this.currentRecord.volume, this.stockRecord.MarketID, this.stockRecord.VolUnit, volumeDigits, false,
				false);
		this.popTurnoverView = (TextView) this.popInfoView.findViewById(R.id.pop_trendLine_turnover);
		this.popTurnoverView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		this.popTurnoverView.setText(textVolume);

		popCcView = this.popInfoView.findViewById(R.id.ll_popinof_cc);
		popAmountRowView = this.popInfoView.findViewById(R.id.ll_popinof_cje);

		// Open interest (ccl) and amount both use the amount formatter with unit 1; they differ
		// only in the last flag.
		String textAmount = PbViewTools.getStringByAmount((long) this.currentRecord.ccl, this.stockRecord.MarketID, 1, volumeDigits, false, false);
		this.popHoldView = (TextView) this.popInfoView.findViewById(R.id.pop_trendLine_hold);
		this.popHoldView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		this.popHoldView.setText(textAmount);

		String textJzAmount = PbViewTools.getStringByAmount((long) this.currentRecord.amount, this.stockRecord.MarketID, 1, volumeDigits, false, true);
		popAmountView = (TextView) this.popInfoView.findViewById(R.id.pop_trendLine_cje);
		popAmountView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		this.popAmountView.setText(textJzAmount);

		// Only one of the two rows is visible at a time.
		if (showCje) {
			popAmountRowView.setVisibility(VISIBLE);
			popCcView.setVisibility(GONE);
		} else {
			popCcView.setVisibility(VISIBLE);
			popAmountRowView.setVisibility(GONE);
		}

	}

	/**
	 * Re-applies the theme colours on every fill, so a theme change shows without re-inflating. It
	 * dereferences popInfoView, so it must run after the inflate in PopupInfo.
	 */
	private void applyPopInfoColors() {
		this.popInfoView.findViewById(R.id.ll_pop_trendline_info).setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.popInfoView, R.id.tv_time, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.popInfoView, R.id.tv_price, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.popInfoView, R.id.tv_average, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.popInfoView, R.id.tv_zdf, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.popInfoView, R.id.tv_fenliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.popInfoView, R.id.tv_cc, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.popInfoView, R.id.tv_cje, "c_1_7");
	}

	/**
	 * Stores the injector only when it differs, and always triggers a full relayout and redraw so
	 * that the trade line appears at once.
	 */
	public void setLineTradeSource(PbLineTradeDataInjector source) {
		if (lineTradeDataInjector != source) {
			lineTradeDataInjector = source;
		}
		updateAllView();
	}

	public void setShowCJE(boolean showCJE) {
		this.showCje = showCJE;
	}

	/**
	 * Static pass-through to PbViewTools.getColor.
	 */
	public static int getColor(int type, int value) {
		return PbViewTools.getColor(type, value);
	}

	// 根据触点横坐标计算选中的数据下标
	private void updateSelectedIndex(int x) {
		// Maps an x pixel to a data index by dividing its distance from minX by xStep; with minX 6
		// and xStep 3.0, x 36 gives index 10. Any index outside the list, including a negative one
		// from an x left of minX, selects the last record. An empty list gives -1.
		double index = (x - minX) / mTrendView.xStep;
		if (fiveDay) {
			if (index >= 0 && index < fiveDayRecords.size()) {
				selectedIndex = (int) index;
			} else {
				selectedIndex = fiveDayRecords.size() - 1;
			}
		} else if (!fullScreen && daysDrawMode) {
			if (index >= 0 && index < fiveDayRecords.size()) {
				selectedIndex = (int) index;
			} else {
				selectedIndex = fiveDayRecords.size() - 1;
			}
		} else if (index >= 0 && index < trendRecords.size()) {
			selectedIndex = (int) index;
		} else {
			selectedIndex = trendRecords.size() - 1;
		}
	}

	/**
	 * Builds the latest-price blink marker: two centred oval views in a FrameLayout added to the
	 * chart column. The outer view runs an endlessly repeating animation that scales up from zero
	 * while fading. It returns early when the marker is already attached, and the marker starts
	 * invisible until showBlink makes it visible.
	 */
	@Deprecated
	private void initBlinkView() {
		if (blinkLayout != null && blinkLayout.getParent() != null) {
			return;
		}
		blinkInnerView = new ImageView(context);
		blinkOuterView = new ImageView(context);
		GradientDrawable outerDrawable = new GradientDrawable();
		outerDrawable.setShape(GradientDrawable.OVAL);
		outerDrawable.setColor(getResources().getColor(R.color.pb_color2));
		GradientDrawable innerDrawable = new GradientDrawable();
		innerDrawable.setShape(GradientDrawable.OVAL);
		innerDrawable.setColor(getResources().getColor(R.color.pb_color2));
		// API levels below 16 lack setBackground, so the older setter is used there.
		if (Build.VERSION.SDK_INT < 16) {
			blinkInnerView.setBackgroundDrawable(innerDrawable);
			blinkOuterView.setBackgroundDrawable(outerDrawable);
		} else {
			blinkInnerView.setBackground(innerDrawable);
			blinkOuterView.setBackground(outerDrawable);
		}
		blinkInnerParams = new FrameLayout.LayoutParams(16, 16);
		blinkOuterParams = new FrameLayout.LayoutParams(blinkOuterWidth, blinkOuterHeight);
		blinkInnerParams.gravity = Gravity.CENTER;
		blinkOuterParams.gravity = Gravity.CENTER;
		blinkLayout = new FrameLayout(context);
		blinkLayout.addView(blinkInnerView, blinkInnerParams);
		blinkLayout.addView(blinkOuterView, blinkOuterParams);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation = new AnimationSet(true);
		blinkAnimation.addAnimation(scaleAnimation);
		blinkAnimation.addAnimation(alphaAnimation);
		blinkAnimation.setInterpolator(new DecelerateInterpolator());
		blinkAnimation.setFillAfter(false);
		blinkAnimation.setDuration(blinkDuration);
		trendColumn.addView(blinkLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		blinkLayout.setVisibility(View.INVISIBLE);
		blinkOuterView.startAnimation(blinkAnimation);
	}

	/**
	 * Converts the current local time to an HHmm integer, so 14:05 becomes 1405, and asks
	 * PbKDateTools whether it falls within the record's trading hours.
	 */
	private boolean isInTradeTime() {
		return PbKDateTools.IsInTradeTime(Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date())), stockRecord);
	}

	/**
	 * Detaches the marker and drops it, so a later initBlinkView builds a new one.
	 */
	public void removeLastestView() {
		if (trendColumn != null && blinkLayout != null) {
			if (blinkLayout.getParent() != null) {
				trendColumn.removeView(blinkLayout);
			}
			blinkLayout = null;
		}
	}

	/**
	 * Acts only on an attached marker. Hiding uses GONE. Showing restarts the animation only when
	 * the marker was hidden, so repeated calls do not restart it.
	 */
	private void showBlink(boolean show) {
		if (blinkLayout != null && blinkLayout.getParent() != null) {
			if (!show) {
				blinkLayout.setVisibility(View.GONE);
				return;
			}
			if (show && blinkAnimation != null
					&& (blinkLayout.getVisibility() == View.GONE || blinkLayout.getVisibility() == View.INVISIBLE)) {
				blinkLayout.setVisibility(View.VISIBLE);
				blinkOuterView.startAnimation(blinkAnimation);
			}
		}
	}

	/**
	 * Centres the marker on (x, y), clamping left to [minX, maxX] and top to [plotTop,
	 * plotPriceBottom]. Outside trading time the marker stays where it is.
	 */
	@Deprecated
	private void moveBlinkTo(double x, double y) {
		if (blinkLayout != null && blinkLayout.getParent() != null) {
			if (!isInTradeTime()) {
				return;
			}
			int left = (int) (x - blinkOuterWidth / 2);
			int top = (int) (y - blinkOuterHeight / 2);
			if (left < minX) {
				left = minX;
			}
			if (left > maxX) {
				left = maxX;
			}
			if (top < mTrendView.plotTop) {
				top = mTrendView.plotTop;
			}
			int clampedTop = top > mTrendView.plotPriceBottom ? mTrendView.plotPriceBottom : top;
			blinkLayout.setX(left);
			blinkLayout.setY(clampedTop);
			showBlink(true);
		}
	}

	// 横竖屏切换按钮位于价格区底部左侧
	private void layoutScreenSwitch(int left, int bottom) {
		// x is fixed at five times pixel14. y starts at the price-area bottom minus pixel14, adds
		// the legend height when showStock is set (TrendView sits below the legend), and then
		// moves up 30 px more. The button is placed so that its bottom edge lands at that y.
		mIb_screenSwitch.getMeasuredWidth();
		int x = 5 * pixel14;
		int y;
		if (showStock) {
			y = bottom - pixel14 + layoutTrendText.getMeasuredHeight();
		} else {
			y = bottom - pixel14;
		}
		y -= 30;
		int top = y - mIb_screenSwitch.getMeasuredHeight();
		mIb_screenSwitch.setX(x);
		mIb_screenSwitch.setY(top);
	}

	/**
	 * Legend row. It is public, and TrendView reads it to decide whether the volume area must
	 * leave room at the bottom.
	 */
	public LinearLayout layoutTrendText;
	/**
	 * Chart surface. Geometry comes from calculateLayout, which runs from onLayout and
	 * updateAllView; onDraw paints from that cached geometry. The touch helpers map between pixels
	 * and record indexes with the same xStep and yScale.
	 */
	public class TrendView extends View {

		private int textHeight = 0;
		/**
		 * Label size; calculateLayout also reserves this height under the volume area when the
		 * legend is visible.
		 */
		private final float textSize = getResources().getDimension(R.dimen.pb_font_15); // 按分辩率适配
		private final int colorUp = PbThemeManager.getInstance().getColorById("c_5_19");
		private final int colorTextBg = PbThemeManager.getInstance().getColorById("c_1_5");

		/**
		 * Replaces the outer view's context field with the one given here. The Paint and Rect
		 * objects are created once and reused on every draw.
		 */
		public TrendView(Context context) {
			super(context);
			PbTrendLineView.this.context = context;
			clientRect = new Rect();
			paintMain = new Paint();
			paintLine = new Paint();
			paintDot = new Paint();
			paintText = new Paint();
			tempRect = new RectF();

			textHeight = PbViewTools.getFontHeight(textSize);
		}

		/**
		 * Moves the selection back to the first record; no redraw is requested.
		 */
		public void resetParam() {
			PbTrendLineView.this.selectedIndex = 0;
		}

		private int rectLeft = 0; // 视图左边界
		private int rectRight = 0; // 视图右边界
		private int rawTop = 0;
		private int plotLeft = 0; // 绘制区域的左边界
		private int plotRight = 0; // 绘制区域右坐标
		private int plotTop = 0; // 绘制区域上坐标
		private int priceCenterY = 0; // 中线在屏幕上的Y坐标
		private int plotPriceBottom = 0; // 价格区底坐标
		/**
		 * Pixel height of one quarter of the price area. Grid lines and price labels sit at
		 * priceCenterY plus or minus one and two of these.
		 */
		private double xStepCount = 0; // 每行的高度
		private int minuteStep = 0;

		// 成交量的位置
		private int volumeTop = 0;
		private int volumeBottom = 0;

		/**
		 * Pixels per data point: the plot width divided by the number of points the current mode
		 * shows.
		 */
		private double xStep = 0; // 每一个点横向步长
		/**
		 * Price units per grid row: half of the larger deviation from basePrice, rounded. Two rows
		 * above or below the centre reach that deviation.
		 */
		private int priceStepValue; // 每行对应的价格差
		/**
		 * Pixels per price unit for the main series; the comparison series has its own
		 * yScaleStock.
		 */
		private double yScale = 0; // 每一步跳动对应屏幕像素
		private int dataNum; // 总数目
		private double yScaleStock = 0; // 每一步跳动对应屏幕像素
		private int stockDataNum; // 总数目
		private int stockPriceStep;

		/**
		 * Lays the view out from top to bottom: a 5 px margin, the price area, a text-height gap
		 * for time labels, then a volume area one third of the height less 10. The volume area
		 * ends 5 px above the bottom, or textSize plus 7 px above it when the legend is visible.
		 * The method then sets xStep for the current mode, merges the per-day lists for the
		 * multi-day modes, and fits the vertical scale around basePrice.
		 */
		private void calculateLayout() {
			
			this.rectLeft = clientRect.left;
			this.rectRight = clientRect.right;
			this.plotTop = this.rawTop + 5;
			if (layoutTrendText.getVisibility() != View.VISIBLE) {
				this.volumeBottom = clientRect.bottom - 5;
			} else {
				this.volumeBottom = (int) (clientRect.bottom - textSize - 7);
			}
		
			
						// Example: with clientRect running from 0 to 600 and the legend hidden,
						// volumeBottom is 595 and volumeTop is 595 - 196 = 399. With a 20 px text
						// height the price area ends at 379, xStepCount is (379 - 5) / 4 = 93.5,
						// and priceCenterY is (int)(187 + 5) + 1 = 193.
						this.volumeTop = this.volumeBottom - (clientRect.height() - 10) / 3; 
			this.plotPriceBottom = this.volumeTop - textHeight;
			this.xStepCount = (this.plotPriceBottom - this.plotTop) / 4.0; // 横向层数
			this.priceCenterY = (int) ((plotPriceBottom - this.plotTop) / 2.0 + this.plotTop) + 1;
			this.paintMain.setTextSize(textSize);
			
			this.plotLeft = this.rectLeft + 6;
			this.paintMain.setTextSize(textSize);
			this.plotRight = this.rectRight - 6;

			PbTrendLineView.this.maxX = this.plotRight;
			PbTrendLineView.this.minX = this.plotLeft;

			// Local copy of the outer minuteCount; other code reads the same field directly.
			int minuteCount = PbTrendLineView.this.minuteCount;
			// Five-day mode always spans five day-widths, even with fewer days of data. Multi-day
			// mode spans getDaysCount() days, and the other modes span one day. A 1068 px plot
			// with 241 points per day gives about 4.43 px per point for one day and about 0.89 px
			// for five.
			if(PbTrendLineView.this.fiveDay ){
				this.xStep = ((double) (this.plotRight - this.plotLeft)) / (minuteCount * 5);
			} else {
				if (PbTrendLineView.this.fullScreen){
					this.xStep = ((double) (this.plotRight - this.plotLeft)) / minuteCount;
				} else {
					if (daysDrawMode){
						int days = getDaysCount();
						this.xStep = ((double) (this.plotRight - this.plotLeft)) / (minuteCount * days);
					}else {
						this.xStep = ((double) (this.plotRight - this.plotLeft)) / minuteCount;
					}
				}
			}
			
			if (hideQhQqTrend) {
				if (layoutTrendText == null)
					return;
				layoutTrendText.setVisibility(View.GONE);
			}
		
			// Reset before the early returns below, so a view with no data or no record keeps
			// priceStepValue at 0.
			this.priceStepValue = 0;

			this.dataNum = trendRecords.size();
			if (this.dataNum <= 0)
				return;

			if (stockRecord == null) {
				return;
			}

			int yMax, yMin;
			// The range is seeded from the day's high and low, or from the last clearing price
			// when either is 0, so those prices stay on screen before the per-minute records widen
			// the range.
			if (stockRecord.HQRecord.nHighPrice != 0) {
				yMax = stockRecord.HQRecord.nHighPrice;
			} else {
				yMax = stockRecord.HQRecord.getnLastClear();
			}

			if (stockRecord.HQRecord.nLowPrice != 0) {
				yMin = stockRecord.HQRecord.nLowPrice;
			} else {
				yMin = stockRecord.HQRecord.getnLastClear();
			}
			
			// Five-day mode rebuilds fiveDayRecords on every layout pass by concatenating the
			// per-day lists from the last index down to index 0.
			if (PbTrendLineView.this.fiveDay) {
				fiveDayRecords.clear();
				// An empty day list adds minuteCount blank records, so later days keep their place
				// on the x axis; a null list adds nothing.
				for (int l = trendDataFiveList.size() - 1; l >= 0; l--) {
					ArrayList<PbTrendRecord> trendRecords = trendDataFiveList.get(l);
					if (trendRecords != null && trendRecords.size() > 0) {
						fiveDayRecords.addAll(trendRecords);

						for (int i = 0; i < trendRecords.size(); i++) {
							PbTrendRecord record = trendRecords.get(i);
							if (record.now != 0) {
								yMax = Math.max(record.now, yMax);
								yMin = Math.min(record.now, yMin);
							}
							// An average counts toward the range only when it is within a factor
							// of five of the last price. With a last price of 1000, an average of
							// 150 is left out because 150 times 5 is not above 1000, so an
							// off-scale average cannot flatten the chart.
							if ((record.average != 0) && (record.average * 5 > stockRecord.HQRecord.nLastPrice) && (record.average < stockRecord.HQRecord.nLastPrice * 5)) {
								yMax = Math.max(record.average, yMax);
								yMin = Math.min(record.average, yMin);
							}
							// Zero averages are filled in place, from basePrice for a day's first
							// record and otherwise from the previous record, so the average line
							// never drops to zero. This changes the record objects in the lists
							// themselves.
							if (record.average == 0) {
								if (i == 0) {
									record.average = basePrice;
								} else {
									// The index i is local to this day's list, and the lookup is
									// into the same day's list.
									record.average = trendRecords.get(i - 1).average;
								}
							}
						}
					} else if (trendRecords != null) {
						//用0 补足完整的时间序列，来填补缺口
						for (int i = 0; i < minuteCount; i++) {
							PbTrendRecord record = new PbTrendRecord();
							fiveDayRecords.add(record);
						}
					}
				}
			}else if(fullScreen){
				for (int i = 0; i < this.dataNum; i++) {
					PbTrendRecord record = trendRecords.get(i);
					if (record.now != 0) {
						yMax = Math.max(record.now, yMax);
						yMin = Math.min(record.now, yMin);
					}

					if ((record.average != 0) && (record.average * 5 > stockRecord.HQRecord.nLastPrice) && (record.average < stockRecord.HQRecord.nLastPrice * 5)) {
						yMax = Math.max(record.average, yMax);
						yMin = Math.min(record.average, yMin);
					}
					if (record.average == 0) {
						if (i == 0) {
							record.average = basePrice;
						} else {
							record.average = trendRecords.get(i - 1).average;
						}
					}
				}
			}else {
				// Non-full-screen multi-day mode repeats the five-day merge and padding into
				// fiveDayRecords.
				if (daysDrawMode) {
					fiveDayRecords.clear();
					for (int l = trendDataFiveList.size() - 1; l >= 0; l--) {
						ArrayList<PbTrendRecord> trendRecords = trendDataFiveList.get(l);
						if (trendRecords != null && trendRecords.size() > 0) {
							fiveDayRecords.addAll(trendRecords);
							for (int i = 0; i < trendRecords.size(); i++) {
								PbTrendRecord record = trendRecords.get(i);
								if (record.now != 0) {
									yMax = Math.max(record.now, yMax);
									yMin = Math.min(record.now, yMin);
								}
								if ((record.average != 0) && (record.average * 5 > stockRecord.HQRecord.nLastPrice) && (record.average < stockRecord.HQRecord.nLastPrice * 5)) {
									yMax = Math.max(record.average, yMax);
									yMin = Math.min(record.average, yMin);
								}
								if (record.average == 0) {
									if (i == 0) {
										record.average = basePrice;
									} else {
										record.average = trendRecords.get(i - 1).average;
									}
								}
							}
						} else if (trendRecords != null) {
							//用0 补足完整的时间序列，来填补缺口
							for (int i = 0; i < minuteCount; i++) {
								PbTrendRecord record = new PbTrendRecord();
								fiveDayRecords.add(record);
							}
						}
					}
				} else {
					for (int i = 0; i < this.dataNum; i++) {
						PbTrendRecord record = trendRecords.get(i);
						if (record.now != 0) {
							yMax = Math.max(record.now, yMax);
							yMin = Math.min(record.now, yMin);
						}

						if ((record.average != 0) && (record.average * 5 > stockRecord.HQRecord.nLastPrice) && (record.average < stockRecord.HQRecord.nLastPrice * 5)) {
							yMax = Math.max(record.average, yMax);
							yMin = Math.min(record.average, yMin);
						}
						if (record.average == 0) {
							if (i == 0) {
								record.average = basePrice;
							} else {
								record.average = trendRecords.get(i - 1).average;
							}
						}
					}
				}
			}

			// Both extremes become absolute distances from basePrice. Example: base 1000, high
			// 1030 and low 985 give yMax 30 and yMin 15.
			if (yMax > 0) {
				yMax -= basePrice;
				if (yMax < 0)
					yMax = -yMax;
			}

			if (yMin > 0) {
				yMin = basePrice - yMin;
				if (yMin < 0)
					yMin = -yMin;
			}

			// 上下比较，筛选出最大偏差值
			int yHeight = Math.max(yMin, yMax);
			// A flat day gives no deviation, so a default band is taken from the price's decimal
			// count; PriceDecimal 2 picks 100 and yields 400. A decimal count outside 0 to 4
			// leaves the band at 0, and the floor below applies.
			if (yHeight == 0) {
				int[] decimalMultiple = { 10000, 1000, 100, 10, 1 };
				if (stockRecord.PriceDecimal >= 0 && stockRecord.PriceDecimal < decimalMultiple.length) {
					yHeight = decimalMultiple[stockRecord.PriceDecimal] * 4;
				}
			}
			// The floor of 2 keeps priceStepValue at 1 or more and keeps the divisions below away
			// from zero.
			if(yHeight < 2){
				yHeight = 2;
			}

			// Continuing the example, yHeight 30 with 186 px from the centre to the price-area
			// bottom gives 6.2 px per price unit.
			if (yHeight > 0)
				yScale = ((double) (plotPriceBottom - priceCenterY)) / yHeight;

			// For yHeight 30 this is (int)(15.5) = 15, so the grid rows read base ±15 and ±30.
			priceStepValue = (int) (yHeight / 2.0 + 0.5);

			// 如果显示对比证券
			if (showStock) {
				// The comparison series gets its own scale around its last close, so both lines
				// share the centre line and the full height whatever their price levels. An empty
				// list or a missing record skips this part.
				this.stockDataNum = stockRecords.size();
				if (this.stockDataNum <= 0)
					return;

				if (compareStockRecord == null) {
					return;
				}

				int stockClear;
				if (compareStockRecord.HQRecord.nHighPrice != 0) {
					yMax = compareStockRecord.HQRecord.nHighPrice;
				} else {
					yMax = compareStockRecord.HQRecord.getnLastClose();
				}
				if (compareStockRecord.HQRecord.nLowPrice != 0) {
					yMin = compareStockRecord.HQRecord.nLowPrice;
				} else {
					yMin = compareStockRecord.HQRecord.getnLastClose();
				}

				for (int i = 0; i < this.stockDataNum; i++) {
					PbTrendRecord record = stockRecords.get(i);

					if (record.now != 0) {
						yMax = Math.max(record.now, yMax);
						yMin = Math.min(record.now, yMin);
					}
				}
				// The comparison's deviations are measured from its last close, mirroring the main
				// series.
				stockClear = compareStockRecord.HQRecord.getnLastClose();

				if (yMax > 0) {
					yMax -= stockClear;
					if (yMax < 0)
						yMax = -yMax;
				}

				if (yMin > 0) {
					yMin = compareStockRecord.HQRecord.getnLastClose() - yMin;
					if (yMin < 0)
						yMin = -yMin;
				}

				// 上下比较，筛选出最大偏差值
				yHeight = Math.max(yMin, yMax);
				// Same flat-day default and floor of 2 as the main series, using the comparison
				// record's decimals.
				if (yHeight == 0) {
					int[] decimalMultiple = { 10000, 1000, 100, 10, 1 };
					if (compareStockRecord.PriceDecimal >= 0 && compareStockRecord.PriceDecimal < decimalMultiple.length) {
						yHeight = 4 * decimalMultiple[compareStockRecord.PriceDecimal];
					}
				}

				if(yHeight < 2){
					yHeight = 2;
				}

				if (yHeight > 0)
					this.yScaleStock = ((double) (plotPriceBottom - priceCenterY)) / yHeight;

				stockPriceStep = (int) (yHeight / 2.0 + 0.5);
			}
		}

		/**
		 * Public entry point for a data refresh: recomputes everything that depends on the data,
		 * then redraws.
		 */
		public void updateAllView() {
			calculateLayout();
			invalidate();
		}

		/**
		 * Geometry is recomputed only when the bounds change; data refreshes go through
		 * updateAllView instead. The screen switch is placed using the new price-area bottom.
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (changed) {
				clientRect.set(left, top, right, bottom);
				PbLog.d(TAG, "onLayout--->top = " + clientRect.top + ", bottom = " + clientRect.bottom + ", left = " + clientRect.left + ", right = " + clientRect.right);
				calculateLayout();
				if (showScreenSwitch) {
					PbTrendLineView.this.layoutScreenSwitch(0, plotPriceBottom);
				}
			}
		}

		/**
		 * Bounds from the last onLayout that reported a change, in parent coordinates.
		 */
		Rect clientRect;
		Paint paintMain;
		Paint paintLine;
		Paint paintDot;
		Paint paintText;
		RectF tempRect;
		/**
		 * Per-lot quantity source for the holding line. It is cached between draws and dropped
		 * when the trade code or market changes.
		 */
		PbFutureOption futureOption = null;

		private void drawContent(Canvas canvas){
			updateTrend(canvas);
		}
		/**
		 * While saveCanvas(true) is in effect, the chart is rendered once into a bitmap of the
		 * view's size, and later frames copy that bitmap, so dragging the trade line does not
		 * redraw every series. The trade line itself is drawn live on top every time.
		 */
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (canvasSaved) {
				if (!hasLeftHold) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					bitmap = Bitmap.createBitmap(clientRect.width(), clientRect.height(), Bitmap.Config.ARGB_8888);
					Canvas canvas1 = new Canvas();
					canvas1.setBitmap(bitmap);
					drawContent(canvas1);
					hasLeftHold = true;
					PbLog.d("PbLineTrade", " *BITMAP* create save bitmap");
				}
				canvas.drawBitmap(bitmap, 0, 0, null);

				PbLog.d("PbLineTrade", "  *BITMAP* use save bitmap");
			} else {
				drawContent(canvas);
			}
			drawTJDTradeLine(canvas);
		}
		boolean canvasSaved;
		Bitmap bitmap;
		boolean hasLeftHold;
		/**
		 * Turning caching off frees the bitmap and clears hasLeftHold, so the next cached draw
		 * renders fresh content.
		 */
		public void saveCanvas(boolean saveCanvas) {
			canvasSaved = saveCanvas;
			if (!canvasSaved) {
				hasLeftHold = false;
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
			}
		}
		
		/**
		 * The draw order sets the layering: frame, price and average lines, volume, open interest
		 * for the market kinds tested below, crosshair, holding lines, order lines and the
		 * double-tap tip. Nothing is drawn without a stock record.
		 */
		public void updateTrend(Canvas canvas) {

			if (stockRecord == null)
				return;

			// 绘制分时走势框架
			drawBackground(canvas);

			// 绘制分时走势线
			drawTrendLine(canvas);

			// 绘制分时量
			drawVolume(canvas);

			if (PbDataTools.isStockQiQuan(stockRecord.MarketID) || PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)
					|| PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)) {
				drawCCL(canvas);
			}
			drawRule(canvas);
			drawHoldingLine(canvas);
			drawEntrustLine(canvas);
			drawDoubleClickTip(canvas);
		}

		/**
		 * Shown only in full-screen views without the screen switch: a filled box centred at the
		 * top of the price area with a text hint. If dip2px turns 118 into 354 px, a 1068 px plot
		 * puts the box's left edge 357 px in.
		 */
		protected void drawDoubleClickTip(Canvas canvas) {
			if (!(fullScreen && !showScreenSwitch)) {
				return;
			}

			final float cardWidth = plotRight - plotLeft;
			final float tipViewWidth = PbViewTools.dip2px(context, 118);// 宽度
			final float tipViewHeight = PbViewTools.dip2px(context, 20); // 高度
			final float cardTopMargin = PbViewTools.dip2px(context, 5);//上边距

			float rectLeft = plotLeft + (float) ((cardWidth - tipViewWidth) / 2.0);
			float rectTop = plotTop + cardTopMargin;
			float rectRight = rectLeft + tipViewWidth;
			float rectBottom = tipViewHeight + rectTop;

			paintMain.setStrokeWidth(2);
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_8_17"));


			paintMain.setStyle(Style.FILL_AND_STROKE);
			tempRect.set(rectLeft, rectTop, rectRight, rectBottom);
			canvas.drawRect(tempRect, paintMain);

			paintMain.setStrokeWidth(0);
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_14"));
			paintMain.setTextSize(PbViewTools.dip2px(context, 12));
			String des = "双击走势进入K线";
			int textWidth = (int) paintMain.measureText(des);
			// Equal left and right insets centre the measured text inside the box.
			int offset = (int) ((tipViewWidth-textWidth)/2);
			PbViewTools.DrawText(canvas, des, (int) rectLeft + offset, (int) rectRight - offset, (int) rectTop + PbViewTools.dip2px(context, 8),
					(int) rectBottom - PbViewTools.dip2px(context, 8), paintMain);
		}

		// 画十字线 - 长按
		protected void drawRule(Canvas canvas) {
			// Crosshair with three labels: the price at the left end of the horizontal line, the
			// change at its right end, and the date and time under the vertical line. It draws
			// only while the pop-up flag is set and relies on currentRecord having been set by
			// fillPopInfo.
			if (trendRecords.size() <= 0) {
				return;
			}
			if (!mPopinfoFlag) {
				return;
			}

			// 竖线
			int x = (int) (this.plotLeft + 1 + xStep * selectedIndex);
			// The vertical line sits at the selected index on the same xStep grid as the series,
			// one pixel right of plotLeft, and spans the price and volume areas as separate
			// segments.
			paintLine.setAntiAlias(true);  //抗锯齿
			paintLine.setStyle(Paint.Style.STROKE);
			paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_19"));
			paintLine.setStrokeWidth(1); //线宽度
			Path path = new Path();
			path.moveTo(x, this.plotTop); //起始点
			path.lineTo(x, this.plotPriceBottom);//终点
			canvas.drawPath(path, paintLine); //画线
			path.moveTo(x, this.volumeTop); //起始点
			path.lineTo(x, this.volumeBottom);//终点
			canvas.drawPath(path, paintLine); //画线

			// 横线
			int lineY = pointerY;
			// pointerY was snapped to the record's price by the touch handler, so the horizontal
			// line crosses the series at the selected point.
			path.moveTo(this.plotLeft, lineY);
			path.lineTo(this.plotRight, lineY);
			canvas.drawPath(path, paintLine); //画线

			paintMain.setStyle(Style.FILL_AND_STROKE);
			paintMain.setTextSize(textSize);
			paintMain.setTextAlign(Align.CENTER);
			// Fallback price label used when no record has been picked yet.
			String popViewString = "----";

			// The three branches differ in which list they index and in how the change label is
			// computed.
			if (PbTrendLineView.this.fiveDay) {
				if (selectedIndex >= fiveDayRecords.size()) {
					return;
				}
				//价格显示范围
				String priceText = currentRecord != null
						? PbViewTools.getStringByPrice(currentRecord.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate)
						: popViewString;
				// The label box is the text width plus 10 px wide and the text height plus 10 px
				// tall. It is centred on the line and pushed back inside the price area at the top
				// or bottom.
				int value = (int) paintMain.measureText(priceText) + 10;
				int height = textHeight + 10;
				RectF rect = new RectF();
				int halfHeight = height / 2;
				int rectTop = lineY - halfHeight;
				float top = rectTop;
				int rectBottom = lineY + halfHeight;
				float bottom = rectBottom;
				rect.set(this.plotLeft, top, this.plotLeft + value, bottom);
				if (rectTop < this.plotTop) {
					rect.offsetTo(this.plotLeft, this.plotTop);
				} else if (rectBottom > this.plotPriceBottom) {
					rect.offsetTo(this.plotLeft, this.plotPriceBottom - height);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);
				paintMain.setColor(colorTextBg);
				PbViewTools.DrawText(canvas, priceText, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);

				//涨幅显示范围
				int comparePrice = PbDataTools.getLastBasePrice(stockRecord);
				// The change is measured against getLastBasePrice and gets a plus sign only for
				// rises.
				String zdf = PbViewTools.getZDF(currentRecord.now - comparePrice, comparePrice, 1, true, true);
				String changeText = (currentRecord.now - comparePrice > 0 ? "+" : "") + zdf;
				value = (int) paintMain.measureText(changeText) + 10;
				rect.set(this.plotRight - value, top, this.plotRight, bottom);
				if (rectTop < this.plotTop) {
					rect.offsetTo(this.plotRight - value, this.plotTop);
				} else if (rectTop > this.plotPriceBottom) {
					rect.offsetTo(this.plotRight - value, this.plotPriceBottom - height);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);
				paintMain.setColor(colorTextBg);
				PbViewTools.DrawText(canvas, changeText, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);

				// The time box width is measured on a fixed sample of the date-and-time shape, so
				// it does not vary with the digits shown.
				value = (int) paintMain.measureText("0101 00:23") + 10;  // x轴方向浮框宽度
				int halfWidth = value / 2;
				// The time box sits in the gap between the price and volume areas and is shifted
				// to stay inside the plot. The test uses the box's full width, so the box is
				// pushed inward slightly before the centred box would overflow.
				rect.set(x - halfWidth, plotPriceBottom + 1, halfWidth + x, volumeTop - 1);
				if (x - value < this.plotLeft) {
					rect.offsetTo(this.plotLeft, plotPriceBottom + 1);
				} else if (x + value > this.plotRight) {
					rect.offsetTo(this.plotRight - value, plotPriceBottom + 1);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);

				// Shows the last four characters of the date string before the time.
				String dateText = PbSTD.getDateSringyyyymmdd(fiveDayRecords.get(selectedIndex).date);
				String dateTemp = dateText.length() >= 4 ? dateText.substring(dateText.length() - 4, dateText.length()) : dateText;
				String timeText = PbSTD.getTimeSringhhmm(fiveDayRecords.get(selectedIndex).time);
				paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_5"));
				PbViewTools.DrawText(canvas, dateTemp + " " + timeText, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);
			} else if (!fullScreen && daysDrawMode) {
				// 多日走势
				if (selectedIndex >= fiveDayRecords.size()) {
					// Multi-day branch; the guard uses fiveDayRecords because the selection
					// indexes the merged list.
					return;
				}
				//价格显示范围
				String priceText = currentRecord != null
						? PbViewTools.getStringByPrice(currentRecord.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate)
						: popViewString;
				int value = (int) paintMain.measureText(priceText) + 10;
				int height = textHeight + 10;
				RectF rect = new RectF();
				int halfHeight = height / 2;
				int rectTop = lineY - halfHeight;
				float top = rectTop;
				int rectBottom = lineY + halfHeight;
				float bottom = rectBottom;
				rect.set(this.plotLeft, top, this.plotLeft + value, bottom);
				if (rectTop < this.plotTop) {
					rect.offsetTo(this.plotLeft, this.plotTop);
				} else if (rectBottom > this.plotPriceBottom) {
					rect.offsetTo(this.plotLeft, this.plotPriceBottom - height);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);
				paintMain.setColor(colorTextBg);
				PbViewTools.DrawText(canvas, priceText, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);

				//涨幅显示范围，由触点纵坐标换算
				String zdf = PbViewTools.getZDF((int) (priceStepValue * (priceCenterY - pointerY) / xStepCount), basePrice,
						stockRecord.HQRecord.getnLastPrice(), true, true);
				// In this branch the change text above comes from the pointer height rather than
				// the record: the number of rows above the centre, times priceStepValue. With
				// priceStepValue 15 and the pointer 93.5 px (one row) above the centre, that is 15
				// price units, formatted against basePrice.
				value = (int) paintMain.measureText(zdf) + 10;
				rect.set(this.plotRight - value, top, this.plotRight, bottom);
				if (rectTop < this.plotTop) {
					rect.offsetTo(this.plotRight - value, this.plotTop);
				} else if (rectTop > this.plotPriceBottom) {
					rect.offsetTo(this.plotRight - value, this.plotPriceBottom - height);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);
				paintMain.setColor(colorTextBg);
				PbViewTools.DrawText(canvas, zdf, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);

				value = (int) paintMain.measureText("0101 00:23") + 10;// x轴方向浮框宽度
				int halfWidth = value / 2;
				rect.set(x - halfWidth, plotPriceBottom + 1, halfWidth + x, volumeTop - 1);
				if (x - value < this.plotLeft) {
					rect.offsetTo(this.plotLeft, plotPriceBottom + 1);
				} else if (x + value > this.plotRight) {
					rect.offsetTo(this.plotRight - value, plotPriceBottom + 1);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);

				String dateText = PbSTD.getDateSringyyyymmdd(fiveDayRecords.get(selectedIndex).date);
				String dateTemp = dateText.length() >= 4 ? dateText.substring(dateText.length() - 4, dateText.length()) : dateText;
				String timeText = PbSTD.getTimeSringhhmm(fiveDayRecords.get(selectedIndex).time);
				paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_5"));
				PbViewTools.DrawText(canvas, dateTemp + " " + timeText, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);
			} else {
				// 分时走势
				if (selectedIndex >= trendRecords.size()) {
					// Single-day branch, indexing trendRecords.
					return;
				}
				//价格显示范围
				String priceText = currentRecord != null
						? PbViewTools.getStringByPrice(currentRecord.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate)
						: popViewString;
				int value = (int) paintMain.measureText(priceText) + 10;
				int height = textHeight + 10;
				RectF rect = new RectF();
				int halfHeight = height / 2;
				int rectTop = lineY - halfHeight;
				float top = rectTop;
				int rectBottom = lineY + halfHeight;
				float bottom = rectBottom;
				rect.set(this.plotLeft, top, this.plotLeft + value, bottom);
				if (rectTop < this.plotTop) {
					rect.offsetTo(this.plotLeft, this.plotTop);
				} else if (rectBottom > this.plotPriceBottom) {
					rect.offsetTo(this.plotLeft, this.plotPriceBottom - height);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);
				paintMain.setColor(colorTextBg);
				PbViewTools.DrawText(canvas, priceText, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);

				//涨幅显示范围
				int comparePrice = PbDataTools.getLastBasePrice(stockRecord);
				String zdf = PbViewTools.getZDF(currentRecord.now - comparePrice, comparePrice, 1, true, true);
				String changeText = (currentRecord.now - comparePrice > 0 ? "+" : "") + zdf;
				value = (int) paintMain.measureText(changeText) + 10;
				rect.set(this.plotRight - value, top, this.plotRight, bottom);
				if (rectTop < this.plotTop) {
					rect.offsetTo(this.plotRight - value, this.plotTop);
				} else if (rectBottom > this.plotPriceBottom) {
					rect.offsetTo(this.plotRight - value, this.plotPriceBottom - height);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);
				paintMain.setColor(colorTextBg);
				PbViewTools.DrawText(canvas, changeText, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);

				value = (int) paintMain.measureText("0101 00:23") + 10;// x轴方向浮框宽度
				int halfWidth = value / 2;
				// Right overflow is tested first here, so a box wider than the plot ends up
				// aligned to the right edge.
				int xLeft = x - halfWidth;
				int xRight = x + halfWidth;
				rect.set(xLeft, plotPriceBottom + 1, xRight, volumeTop - 1);
				if (xRight > this.plotRight) {
					rect.offsetTo(this.plotRight - value, plotPriceBottom + 1);
				} else if (xLeft < this.plotLeft) {
					rect.offsetTo(this.plotLeft, plotPriceBottom + 1);
				}
				paintMain.setColor(colorUp);
				canvas.drawRect(rect, paintMain);

				String dateText = PbSTD.getDateSringyyyymmdd(trendRecords.get(selectedIndex).date);
				String dateTemp = dateText.length() >= 4 ? dateText.substring(dateText.length() - 4, dateText.length()) : dateText;
				String timeText = PbSTD.getTimeSringhhmm(trendRecords.get(selectedIndex).time);
				paintMain.setColor(colorTextBg);
				PbViewTools.DrawText(canvas, dateTemp + " " + timeText, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paintMain);
			}
		}

		/**
		 * User preference, on by default, that hides the trade line in normal mode when turned
		 * off.
		 */
		private boolean isLineTradeShow() {
			return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
		}

		// 价格转为价格区内的纵坐标
		private int priceToY(String value) {
			// Inverse of yToPrice for a price string in display units: scale by PriceRate, take
			// the offset from basePrice, convert rows to pixels and clamp to the price area.
			// Example: '10.15' with PriceRate 100 is 1015, an offset of 15; with 93.5 px and 15
			// units per row, y is 193 - 93.5, cast to 99.
			double v = PbSTD.StringToDouble(value);
			double y = (v * stockRecord.PriceRate - basePrice);
			int delta = (int) (priceCenterY - y * xStepCount / priceStepValue);
			delta = Math.min(Math.max(delta, this.plotTop), plotPriceBottom);
			return delta;
		}

		// 价格区内的纵坐标转为价格
		private float yToPrice(float delta) {
			// Clamps y to the price area and maps it back to a raw price that is still scaled by
			// PriceRate. y 99 gives (193 - 99) * 15 / 93.5 + 1000, about 1015.08.
			float targetY = Math.min(Math.max(delta, this.plotTop), plotPriceBottom);
			double y = (priceCenterY - targetY) * priceStepValue / xStepCount + basePrice;
			return (float) y;
		}

		/**
		 * Draws the line-trade order line and its label. In normal mode it is skipped when there
		 * is no data or the preference is off. In drag mode the y from the finger is kept; in the
		 * other two modes y is recomputed from the stored price, so the line follows scale
		 * changes.
		 */
		protected void drawTJDTradeLine(Canvas canvas) {
			if (lineTradeDataInjector == null) {
				return;
			}
			PbLineTradeModel tjdTradeData = lineTradeDataInjector.getLineTradeData();
			if (tjdTradeData == null) {
				return;
			}

			int editMode = lineTradeDataInjector.getEditMode();
			if (editMode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
				if (tjdTradeData.isEmpty() || !isLineTradeShow()) {
					return;
				}
			}

			if (editMode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE || editMode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
				tradeLineY = priceToY(tjdTradeData.value);
			}

			int lineY = tradeLineY;
			// The label box colour depends on open versus close and on buy versus sell; paused
			// orders are repainted with the close colour below.
			if (lineY >= this.plotTop && lineY <= this.plotPriceBottom) {
				int color = 0x00000000;
				int bgColor;
				if (tjdTradeData.isOpen() && tjdTradeData.isBuy()) {
					bgColor = PbThemeManager.getInstance().getColorById("c_5_26");
				} else if (tjdTradeData.isOpen() && tjdTradeData.isSell()) {
					bgColor = PbThemeManager.getInstance().getColorById("c_5_25");
				} else {
					bgColor = PbThemeManager.getInstance().getColorById("c_5_27");
				}
				// Edit and drag modes draw a solid 3 px line; normal mode draws a dashed 2 px line
				// with 12 px dashes and gaps.
				if (editMode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE || editMode == PbLineTradeEditWindow.LINE_TRADE_DRAG_MODE) {
					color = PbThemeManager.getInstance().getColorById("c_5_19");
					paintLine.setColor(color);
					paintLine.setStrokeWidth(3);
					paintLine.setStyle(Style.STROKE);
					paintLine.setPathEffect(null);
				} else if (editMode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
					color = PbThemeManager.getInstance().getColorById("c_5_28");
					paintLine.setColor(color);
					paintLine.setStrokeWidth(2);
					paintLine.setStyle(Style.STROKE);
					DashPathEffect dashEffect = new DashPathEffect(new float[] { 12, 12 }, 1);
					paintLine.setPathEffect(dashEffect);
				}

				Path path = new Path();
				path.moveTo(this.plotLeft, lineY); //起始点
				path.lineTo(this.plotRight, lineY);//终点
				canvas.drawPath(path, paintLine); //画线

				// Edit mode adds a three-ring handle in the middle of the line, with radii 13, 10
				// and 7 px, to show where to grab. The outer and inner rings use the line colour.
				if (editMode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE) {

					paintDot.setAntiAlias(true);
					paintDot.setColor(color);
					canvas.drawCircle((this.plotLeft + this.plotRight) / 2, lineY, 13, paintDot);

					paintDot.setColor(PbThemeManager.getInstance().getColorById("c_5_9"));
					canvas.drawCircle((this.plotLeft + this.plotRight) / 2, lineY, 10, paintDot);

					paintDot.setColor(color);
					canvas.drawCircle((this.plotLeft + this.plotRight) / 2, lineY, 7, paintDot);
				}

				// The label text is built from an optional pause prefix, then the price in edit
				// and drag modes, then either the side and volume for opening orders or a close
				// marker with the side for closing ones. Parts are separated by commas.
				paintMain.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
				StringBuilder textOnPrice = new StringBuilder();
				if (tjdTradeData.isPaused()) {
					bgColor = PbThemeManager.getInstance().getColorById("c_5_27");
					textOnPrice.append("暂停 ");
				}
				if (editMode == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE || editMode == PbLineTradeEditWindow.LINE_TRADE_DRAG_MODE) {
					String price = PbViewTools.getFromatDotlenPrice(tjdTradeData.value, stockRecord.PriceDecimal);
					textOnPrice.append(price == null ? "" : price);
					textOnPrice.toString();
				}

				if (tjdTradeData.isOpen()) {
					if (textOnPrice.length() > 0) {
						textOnPrice.append(", ");
					}
					textOnPrice.append(tjdTradeData.isBuy() ? "买" : "");
					textOnPrice.append(tjdTradeData.isSell() ? "卖" : "");
					textOnPrice.append(tjdTradeData.volume);
					textOnPrice.append("手");
					textOnPrice.toString();
				} else if (tjdTradeData.isOffset()) {
					if (textOnPrice.length() > 0) {
						textOnPrice.append(", ");
					}
					textOnPrice.append("平");
					textOnPrice.append(tjdTradeData.isSell() ? "多" : "空");
					textOnPrice.append(tjdTradeData.volume);
					textOnPrice.append("手");
					textOnPrice.toString();
				}

				String price = textOnPrice.toString();
				// The box is 20 px wider than the text and 16 px taller than the font. In normal
				// mode it moves to the right end when the price line has not reached the plot
				// centre, like the holding and order labels.
				int textWidth = (int) paintMain.measureText(price) + 20;
				int textHeight = (int) getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE) + (16);

				if (bHoldLineShowOnRight && editMode == PbLineTradeEditWindow.LINE_TRADE_NORMAL_MODE) {
					tempRect.set(this.plotRight - 10 - textWidth, lineY, this.plotRight - 10, textHeight + lineY);
				} else {
					tempRect.set(this.plotLeft, lineY, this.plotLeft + textWidth, textHeight + lineY);
				}

				if (lineY < this.plotTop) {
					tempRect.offsetTo(tempRect.left, this.plotTop);
				} else if (lineY > this.plotPriceBottom) {
					tempRect.offsetTo(tempRect.left, this.plotPriceBottom);
				}

				paintMain.setColor(bgColor);
				paintMain.setStyle(Style.FILL_AND_STROKE);
				canvas.drawRect(tempRect, paintMain);

				paintMain.setStrokeWidth(0);
				paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
				paintMain.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
				PbViewTools.DrawText(canvas, price, (int) tempRect.left + 10, (int) tempRect.right - 10, (int) tempRect.top, (int) tempRect.bottom, paintMain);
			}
			// Restores the default label size because later draws share paintMain.
			paintMain.setTextSize(textSize);
		}

		/**
		 * Draws a dashed line at the average price of each matching holding, with a label showing
		 * quantity and floating gain. It needs the preference on, no open pop-up, a stock record,
		 * a trade login type of "8" and at least one online account; the first account's id is
		 * used.
		 */
		protected void drawHoldingLine(Canvas canvas) {
			boolean holdingLineOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
			if (!supportHoldingLine() || !holdingLineOn) {
				return;
			}

			if (isPopinfoDisplay()) {
				return;
			}
			PbStockRecord stockRecord = getStockRecord();
			if (stockRecord == null) {
				return;
			}
			String jyType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
			if (!"8".equalsIgnoreCase(jyType)) {
				return;
			}

			ArrayList<Integer> listCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(jyType);
			if (listCid == null || listCid.isEmpty()) {
				return;
			}
			int cid = listCid.get(0);
			PbTradeData jy_cache = PbJYDataManager.getInstance().getCurrentTradeData(cid);
			// Holdings come from the account's hold JSON "data" array; a missing object or array
			// ends the method.
			JSONObject object = jy_cache.GetHoldStock();
			if (object == null) {
				return;
			}
			JSONArray array = (JSONArray) (object.get("data"));
			if (array == null) {
				return;
			}
			ArrayList<PbFutureOption> optionArray = null;
			short hqMarket = stockRecord.MarketID;
			String hqCode = stockRecord.ContractID;
			String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, stockRecord.GroupFlag);
			String tradeCode = jy_cache.GetTradeCodeFromHQCode(hqCode, hqMarket);

			// Each row whose contract code and market equal the trade-side code and market of the
			// shown instrument becomes a PbFutureOption. It holds the direction, quantities,
			// formatted average price and a flag text from PbContractDetailUtil.
			optionArray = new ArrayList<PbFutureOption>();
			boolean isQiQuan = PbDataTools.isStockQHQiQuan(hqMarket, stockRecord.GroupFlag);
			boolean hasHolding = false;
			for (int i = 0; i < array.size(); i++) {
				PbFutureOption model = new PbFutureOption();
				JSONObject stockObject = (JSONObject) (array.get(i));
				String code = stockObject.getAsString(PbSTEPDefine.STEP_HYDM);
				String market = stockObject.getAsString(PbSTEPDefine.STEP_SCDM);
				boolean isSameCode = code.equalsIgnoreCase(tradeCode);
				boolean isSameMarket = market.equalsIgnoreCase(tradeMarket);
				// 持仓商品
				if (isSameCode && isSameMarket) {
					model.setTradeCode(code);
					model.setTradeMarket(market);
					model.setHqMarket(hqMarket);
					model.setHqCode(hqCode);
					model.setGroupFlag(stockRecord.GroupFlag);
					model.setQHQQ(isQiQuan);
					String direction = stockObject.getAsString(PbSTEPDefine.STEP_MMLB);
					// A direction value of 0 is treated as buy.
					boolean isBuy = (PbSTD.StringToValue(direction) == 0);
					model.setMMBZ(isBuy);

					String ccNum = stockObject.getAsString(PbSTEPDefine.STEP_DQSL);
					model.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ccNum)));

					String kyNum = stockObject.getAsString(PbSTEPDefine.STEP_KYSL);
					model.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(kyNum)));

					String originalAverage = stockObject.getAsString(PbSTEPDefine.STEP_MRJJ);
					short priceDecimal = stockRecord.PriceDecimal;
					String average;
					try {
						float price = PbSTD.StringToValue(originalAverage);
						// The average gets one more decimal than the price itself: PriceDecimal 2
						// builds "%.3f", so 12.5 shows as 12.500. A parse failure leaves the text
						// empty, while the original string is kept for the y mapping.
						String format = String.format("%%.%df", priceDecimal + 1);
						average = String.format(format, price);
					} catch (Exception e) {
						e.printStackTrace();
						average = "";
					}

					model.setAveragePrice(average);
					model.setOriginalAveragePrice(originalAverage);

					model.jzStr = PbContractDetailUtil.getJzFlagStr(isBuy, isQiQuan, market, stockObject);
					optionArray.add(model);
					hasHolding = true;
				}
			}
			if (!hasHolding) {
				return;
			}
			// The cached per-lot entry is reused only while it belongs to the same trade code and
			// market.
			if (futureOption != null) {
				if (!(futureOption.getTradeCode().toString().equalsIgnoreCase(tradeCode) && futureOption.getTradeMarket().toString().equalsIgnoreCase(tradeMarket))) {
					futureOption = null;
				}
			}
			if (futureOption == null) {
				// On a miss, the first matching row of the StepOptionDealedList supplies the
				// per-lot quantity. No match ends the method without drawing.
				JSONArray stepOptionDealArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
				if (stepOptionDealArray == null) {
					return;
				}
				for (int i = 0; i < stepOptionDealArray.size(); i++) {
					JSONObject jsonObject = (JSONObject) stepOptionDealArray.get(i);
					String market = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
					boolean isSameCode = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM).equalsIgnoreCase(tradeCode);
					boolean isSameMarket = market.equalsIgnoreCase(tradeMarket);
					if (isSameCode && isSameMarket) {
						int mssl = PbSTD.StringToInt(jsonObject.getAsString(PbSTEPDefine.STEP_MSSL));

						futureOption = new PbFutureOption();
						futureOption.setHqMarket(hqMarket);
						futureOption.setHqCode(hqCode);
						futureOption.setTradeMarket(tradeMarket);
						futureOption.setTradeCode(tradeCode);
						// 设置每手数量
						futureOption.setMSSL(mssl);
						break;
					}
				}
			}
			if (futureOption == null) {
				return;
			}
			// Floating gain is computed for each holding from the current price, the original
			// average, the per-lot quantity and the holding count, then formatted to two digits.
			for (PbFutureOption computeOption : optionArray) {
				computeOption.setMSSL(futureOption.getMSSL());
				// If field 5 returns the empty-price placeholder, drawing stops for all holdings.
				// A non-numeric value is replaced by the formatted last base price.
				String newPrice = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
				if (newPrice.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
					return;
				}

				if (!PbTradeDetailUtils.isNumeric(newPrice)) {
					int priceClear = PbDataTools.getLastBasePrice(stockRecord);
					newPrice = PbViewTools.getStringByPrice(priceClear, priceClear, stockRecord.PriceDecimal, stockRecord.PriceRate);
				}

				// 计算浮动盈亏
				computeOption.setFDYK(PbTradeDetailUtils.formatWithDigits(PbTradeDetailUtils.calFloatingGain(computeOption.getMMBZ(), newPrice,
						computeOption.getOriginalAveragePrice().toString(), computeOption.getMSSL(), computeOption.getCcNum().toString()), 2));
			}

			for (PbFutureOption option : optionArray) {
				// 持仓均价换算为价格区内的纵坐标
				double originPrice = PbSTD.StringToDouble(option.getOriginalAveragePrice().toString()) * stockRecord.PriceRate - basePrice;
				// The average price goes through the same mapping as priceToY and is clamped to
				// the price area, so a holding far off screen shows at the edge rather than
				// disappearing.
				int delta = (int) (priceCenterY - originPrice * xStepCount / priceStepValue);

				if (delta >= plotPriceBottom) {
					delta = plotPriceBottom;
				}
				if (delta <= plotTop) {
					delta = plotTop;
				}
				if (delta >= plotTop && delta <= plotPriceBottom) {
					int color = option.getMMBZ() ? PbThemeManager.getInstance().getColorById("c_5_22") : PbThemeManager.getInstance().getColorById("c_5_21");
					paintLine.setColor(color);
					paintLine.setStrokeWidth(2);
					paintLine.setStyle(Style.STROKE);
					Path path = new Path();
					path.moveTo(this.plotLeft, delta); //起始点
					path.lineTo(this.plotRight, delta);//终点
					// Dashes of 36 px with 12 px gaps, coloured by direction, set holdings apart
					// from the 12/12 line-trade line.
					DashPathEffect dashEffect = new DashPathEffect(new float[] { 36, 12 }, 1);
					paintLine.setPathEffect(dashEffect);
					canvas.drawPath(path, paintLine); //画线

					paintMain.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
					// The label reads flag text, quantity and unit, then the profit or loss with
					// one of two prefixes chosen by sign; the minus sign is stripped from a loss.
					String ccText = option.jzStr + option.getCcNum() + "手" + "   ";
					String ykText;
					boolean isYk = PbSTD.StringToDouble(option.getFDYK().toString()) >= 0;
					if (isYk) {
						ykText = "盈" + option.getFDYK();
					} else {
						ykText = "亏" + option.getFDYK().toString().replace("-", "");
					}
					// The box sits above the line on the side chosen by bHoldLineShowOnRight, 10
					// px wider than both texts together. It shifts down or up to stay within the
					// price area.
					int recWidth = (int) paintMain.measureText(ccText + ykText) + 10;
					int ykWidth = (int) paintMain.measureText(ykText);
					int recHeight = (int) getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE) + 10;
					if (bHoldLineShowOnRight) {
						tempRect.set(this.plotRight - 10 - recWidth, delta - recHeight, this.plotRight - 10, delta);
					} else {
						tempRect.set(this.plotLeft, delta - recHeight, this.plotLeft + recWidth, delta);
					}

					if (delta < this.plotTop + recHeight) {
						tempRect.offsetTo(tempRect.left, this.plotTop);
					} else if (delta > this.plotPriceBottom - recHeight) {
						tempRect.offsetTo(tempRect.left, this.plotPriceBottom - recHeight);
					}
					// Drawn as a 2 px outline in the direction colour and then filled 2 px inside.
					// The rectangle is expanded back afterwards so the text uses the outer bounds.
					paintMain.setColor(color);
					paintMain.setStyle(Style.STROKE);
					paintMain.setStrokeWidth(2);
					canvas.drawRect(tempRect, paintMain);
					paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_20"));
					paintMain.setStyle(Style.FILL_AND_STROKE);
					tempRect.set(tempRect.left + 2, tempRect.top + 2, tempRect.right - 2, tempRect.bottom - 2);
					canvas.drawRect(tempRect, paintMain);

					// Undoes the 2 px inset so the text positions below use the outlined box.
					tempRect.set(tempRect.left - 2, tempRect.top - 2, tempRect.right + 2, tempRect.bottom + 2);

					paintMain.setStrokeWidth(0);
					paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
					paintMain.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
					// The quantity text is left-aligned and the gain text is right-aligned in its
					// own colour.
					PbViewTools.DrawText(canvas, ccText, (int) tempRect.left + 5, (int) tempRect.right - ykWidth - 5, (int) tempRect.top, (int) tempRect.bottom, paintMain);
					if (isYk) {
						paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
					} else {
						paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
					}
					paintMain.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
					PbViewTools.DrawText(canvas, ykText, (int) tempRect.right - ykWidth - 5, (int) tempRect.right, (int) tempRect.top, (int) tempRect.bottom, paintMain);
				}
			}

			paintMain.setTextSize(textSize);
		}

		/**
		 * Hook for subclasses; both line overlays are skipped while the crosshair pop-up is shown.
		 */
		protected boolean isPopinfoDisplay() {
			return mPopinfoFlag;
		}

		protected PbStockRecord getStockRecord() {
			return stockRecord;
		}

		// 画委托线
		private void drawEntrustLine(Canvas canvas) {
			// Draws each pending order for the shown instrument as a solid line at its price, with
			// a label below it. It applies the same preference, pop-up, login-type and account
			// checks as drawHoldingLine.
			boolean enterLineOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
			if (!supportEntrustLine() || !enterLineOn) {
				return;
			}

			if (isPopinfoDisplay()) {
				return;
			}
			PbStockRecord stockRecord = getStockRecord();
			if (stockRecord == null) {
				return;
			}
			String jyType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);

			if (!"8".equalsIgnoreCase(jyType)) {
				return;
			}
			ArrayList<Integer> listCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(jyType);
			if (listCid == null || listCid.isEmpty()) {
				return;
			}
			int cid = listCid.get(0);
			PbTradeData jy_cache = PbJYDataManager.getInstance().getCurrentTradeData(cid);
			// Orders come from the current trade data, while the code mapping uses the first
			// online account's data.
			JSONArray entrustDataArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

			if (entrustDataArray == null) {
				return;
			}

			short hqMarket = stockRecord.MarketID;
			String hqCode = stockRecord.ContractID;
			String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, stockRecord.GroupFlag);
			String tradeCode = jy_cache.GetTradeCodeFromHQCode(hqCode, hqMarket);
			for (int i = 0; i < entrustDataArray.size(); i++) {
				JSONObject stockObject = (JSONObject) (entrustDataArray.get(i));
				String code = stockObject.getAsString(PbSTEPDefine.STEP_HYDM);
				String market = stockObject.getAsString(PbSTEPDefine.STEP_SCDM);
				boolean isSameCode = code.equalsIgnoreCase(tradeCode);
				boolean isSameMarket = market.equalsIgnoreCase(tradeMarket);
				// 相同商品
				if (isSameCode && isSameMarket) {
					String direction = stockObject.getAsString(PbSTEPDefine.STEP_MMLB);
					// A direction of 0 is buy; the text label comes from getTradeDirection.
					boolean isBuy = (PbSTD.StringToValue(direction) == 0);

					String type = PbTradeDetailUtils.getTradeDirection(stockObject);

					// 价格
					String priceStr = stockObject.getAsString(PbSTEPDefine.STEP_WTJG);

					float origPrice;
					try {
						origPrice = PbSTD.StringToValue(priceStr);
					} catch (Exception e) {
						e.printStackTrace();
						origPrice = 0f;
					}

					// 是否市价
					String mmlx = stockObject.getAsString(PbSTEPDefine.STEP_JGLB);
					// A price-type value of '1' marks a market order. The label gets a prefix, and
					// the line is drawn at quote field 70 for buys or 71 for sells instead of the
					// order price.
					if (String.valueOf('1').equalsIgnoreCase(mmlx)) {
						// 市价
						type = "市价 " + type;
						origPrice = isBuy ? PbViewTools.getPriceByFieldNo(70, stockRecord) : PbViewTools.getPriceByFieldNo(71, stockRecord);
					}

					// 手数
					int amount = PbSTD.StringToInt(stockObject.getAsString(PbSTEPDefine.STEP_WTSL));

					String amountText = type + String.valueOf(amount) + "手";

					// Same price-to-y mapping and clamping as the holding lines.
					double originPrice = origPrice * PbTrendLineView.this.stockRecord.PriceRate - basePrice;
					int delta = (int) (priceCenterY - originPrice * xStepCount / priceStepValue);

					if (delta >= plotPriceBottom) {
						delta = plotPriceBottom;
					}

					if (delta <= plotTop) {
						delta = plotTop;
					}
					if (delta >= plotTop && delta <= plotPriceBottom) {
						int color = PbThemeManager.getInstance().getColorById("c_5_30");
						paintLine.setColor(color);
						paintLine.setStrokeWidth(2);
						canvas.drawLine(this.plotLeft, delta, this.plotRight, delta, paintLine);

						paintMain.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));

						int textWidth = (int) paintMain.measureText(amountText) + 10;
						// The label box is 40 px tall, and dy centres the font vertically; a 30 px
						// font leaves 5 px above and below.
						int recHeight = 40;
						int dy = (recHeight - (int) getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE)) / 2;
						if (dy < 0) {
							dy = 0;
						}
						// The side follows bHoldLineShowOnRight. The box hangs below the line and
						// is shifted to stay within the price area.
						if (bHoldLineShowOnRight) {
							tempRect.set(this.plotRight - 10 - textWidth, delta, this.plotRight - 10, delta + recHeight);
						} else {
							tempRect.set(this.plotLeft, delta, this.plotLeft + textWidth, delta + recHeight);
						}

						if (delta < this.plotTop + recHeight) {
							tempRect.offsetTo(tempRect.left, this.plotTop);
						} else if (delta > this.plotPriceBottom - recHeight) {
							tempRect.offsetTo(tempRect.left, this.plotPriceBottom - recHeight);
						}
						paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_29"));
						paintMain.setStyle(Style.FILL);
						canvas.drawRect(tempRect, paintMain);

						paintMain.setStrokeWidth(0);
						paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
						paintMain.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));

						PbViewTools.DrawText(canvas, amountText, (int) tempRect.left + 5, (int) tempRect.right - 5, (int) tempRect.top + dy, (int) tempRect.bottom - dy,
								paintMain);
					}
				}
			}

			paintMain.setTextSize(textSize);
		}

		/**
		 * Frames the price and volume areas with top and bottom rules; the side rules are added
		 * only when the right panel is shown.
		 */
		protected void drawBackground(Canvas canvas) {

			paintMain.setAntiAlias(true);
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
			paintMain.setStyle(Style.STROKE);
			paintMain.setStrokeWidth(2);
			paintMain.setPathEffect(null);
			paintMain.setShader(null);

			// Kept from the layout pass; the dashed centre line itself is drawn in drawTrendLine.
			int centerY = this.priceCenterY;// 图片中间那条水平线的y坐标

			// 价格区边框
			canvas.drawLine(plotLeft, plotTop, plotRight, plotTop, paintMain);
			canvas.drawLine(plotLeft, plotPriceBottom, plotRight, plotPriceBottom, paintMain);
			if (showRight) {
				canvas.drawLine(plotRight, plotTop, plotRight, plotPriceBottom, paintMain);
				canvas.drawLine(plotLeft, plotTop, plotLeft, plotPriceBottom, paintMain);
			}

			// 成交量区边框
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
			canvas.drawLine(plotLeft, volumeTop, plotRight, volumeTop, paintMain);
			canvas.drawLine(plotLeft, volumeBottom, plotRight, volumeBottom, paintMain);
			if (showRight) {
				canvas.drawLine(plotRight, volumeTop, plotRight, volumeBottom, paintMain);
				canvas.drawLine(plotLeft, volumeTop, plotLeft, volumeBottom, paintMain);
			}

		}


		/**
		 * Number of per-day lists, at least 1 so it can be used as a divisor and a slot count.
		 */
		int getDaysCount() {
			return Math.max(trendDataFiveList.size(), 1);
		}

		// 绘制分时图 - 绘制分时图中的分时线
		protected void drawTrendLine(Canvas canvas) {
			// Draws, in order: the date or time axis labels, the price line with its area fill,
			// the comparison line, the dashed centre and quarter grid lines, the day or session
			// separators, the average line, then the price and change labels. Several early
			// returns end the method partway and skip everything after them.
			if (stockRecord == null) {
				PbLog.e(TAG, "mOptionData == null");
				return;
			}
			paintMain.setStyle(Style.FILL_AND_STROKE);
			// Five-day labels: list index l is drawn in slot 4 - l, so index 0 takes the rightmost
			// fifth. Each label uses the last record's date with the first four characters
			// removed.
			if (PbTrendLineView.this.fiveDay) {
				int num = trendDataFiveList.size();
				int x = plotLeft;
				for (int l = 0; l < num; l++) {
					ArrayList<PbTrendRecord> dataArr = trendDataFiveList.get(l);
					paintMain.setTextSize(textSize);
					paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
					paintMain.setStrokeWidth(1);

					paintMain.setTextAlign(Align.CENTER);
					String dateTemp = "";
					if (dataArr != null && dataArr.size() > 0) {
						// 确保每一个界面左侧显示的都是当天的实际时间。
						dateTemp = PbSTD.IntToString(dataArr.get(dataArr.size() - 1).date);
						if (dateTemp.length() > 4) {
							dateTemp = dateTemp.substring(4);
						}
						float textWidthLength = paintMain.measureText(dateTemp);
						// For example, l = 0 starts at plotLeft plus four day-widths plus 2 px.
						float startX = this.plotLeft + (float) (minuteCount * xStep) * (4 - l) + 2.0f;
						PbViewTools.DrawText(canvas, dateTemp, (int) startX, (int) (startX + textWidthLength), plotPriceBottom, 0, paintMain);
					} else if (dataArr != null && dateFiveList != null && l < dateFiveList.size() - 1) {
						dateTemp = PbSTD.IntToString(dateFiveList.get(l));
						if (dateTemp.length() > 4) {
							dateTemp = dateTemp.substring(4);
						}
						float textWidthLength = paintMain.measureText(dateTemp);
						float startX = this.plotLeft + (float) (minuteCount * xStep) * (4 - l) + 2.0f;
						PbViewTools.DrawText(canvas, dateTemp, (int) startX, (int) (startX + textWidthLength), plotPriceBottom, 0, paintMain);
					}
				}

			} else {

				if (!fullScreen) {
					if (daysDrawMode) {
						int num = trendDataFiveList.size();
						int x = plotLeft;
						// Multi-day labels are drawn only with at least two day lists, in slot
						// getDaysCount() - 1 - l, from tradeDate rather than date. A single day
						// falls back to the session times.
						for (int l = 0; l < num && num > 1; l++) {
							ArrayList<PbTrendRecord> dataArr = trendDataFiveList.get(l);
							paintMain.setTextSize(textSize);
							paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

							paintMain.setStrokeWidth(1);

							paintMain.setTextAlign(Align.CENTER);
							String dateTemp = "";
							if (dataArr != null && dataArr.size() > 0) {
								// 确保每一个界面左侧显示的都是当天的实际时间。
								dateTemp = PbSTD.IntToString(dataArr.get(dataArr.size() - 1).tradeDate);
								if (dateTemp.length() > 4) {
									dateTemp = dateTemp.substring(4);
								}
								float textWidthLength = paintMain.measureText(dateTemp);
								float startX = this.plotLeft + (float) (minuteCount * xStep) * (getDaysCount() - 1 - l) + 2.0f;
								PbViewTools.DrawText(canvas, dateTemp, (int) startX, (int) (startX + textWidthLength), plotPriceBottom, 0, paintMain);
							} else if (dataArr != null && dateFiveList != null && l < dateFiveList.size() - 1) {
								dateTemp = PbSTD.IntToString(dateFiveList.get(l));
								if (dateTemp.length() > 4) {
									dateTemp = dateTemp.substring(4);
								}
								float textWidthLength = paintMain.measureText(dateTemp);
								float startX = this.plotLeft + (float) (minuteCount * xStep) * (getDaysCount() - 1 - l) + 2.0f;
								PbViewTools.DrawText(canvas, dateTemp, (int) startX, (int) (startX + textWidthLength), plotPriceBottom, 0, paintMain);
							}
						}
						if (num == 1) {
							if (minuteCount >= 1) {
								drawDefaultTime(canvas);
							}
						}
					} else {
						// Single-day views draw the session times under the price area.
						if (minuteCount > 1) {
							drawDefaultTime(canvas);
						}
					}
				} else {
					if (minuteCount > 1) {
						drawDefaultTime(canvas);
					}
				}
			}

			// 画主图分时走势线段
			dataNum = trendRecords.size();
			if (dataNum <= 0) {
				PbLog.e(TAG, "mDataNum <= 0");
				return;
			}

			// bHoldLineShowOnRight starts true and flips once any point reaches the plot's
			// horizontal centre, so the overlay labels move to the side the price line has not yet
			// covered.
			double plotCenterX = plotLeft + (plotRight - plotLeft) / 2.0;
			bHoldLineShowOnRight = true;


			if (PbTrendLineView.this.fiveDay) {
				int num = trendDataFiveList.size();
				if (num > 0) {

					// Fewer than five days are right-aligned; with three day lists the line starts
					// two day-widths in. Zero prices drop to the price-area bottom, so padded or
					// missing minutes show as dips.
					double time = plotLeft + xStep * minuteCount * (5 - num);// 分时图刚开始位置对应的横坐标
					int dataNum = fiveDayRecords.size();
					Path linePath = new Path();
					Path fillPath = new Path();

					int base = basePrice;
					for (int i = 0; i < dataNum; i++) {
						PbTrendRecord obj = fiveDayRecords.get(i);
						if (obj != null) {
							double y;
							if (obj.now == 0) {
								y = plotPriceBottom;
							} else {
								y = priceCenterY - (obj.now - base) * yScale;
							}
							if (i == 0) {
								linePath.moveTo((float) time, (float) y);
								fillPath.moveTo((float) time, (float) plotPriceBottom);
							} else {
								time = time + xStep;// x坐标在原有基础上增加一个时间段
								linePath.lineTo((float) time, (float) y);
								fillPath.lineTo((float) time, (float) y);
							}
							if (time >= plotCenterX) {
								bHoldLineShowOnRight = false;
							}
						}
					}
					// Closes the fill polygon down to the bottom at the last x; it was opened at
					// the bottom under the first point.
					fillPath.lineTo((float) time, (float) plotPriceBottom);

					paintLine.setAntiAlias(true);
					paintLine.setPathEffect(null);
					paintLine.setStyle(Style.STROKE);
					paintLine.setStrokeWidth(2.5f);
					paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
					canvas.drawPath(linePath, paintLine);

					paintLine.setAntiAlias(true);  //抗锯齿
					paintLine.setPathEffect(null);
					paintLine.setStyle(Style.FILL);  //填充
					paintLine.setStrokeWidth(2.5f);  //线宽度
					paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
					canvas.drawPath(fillPath, paintLine);
				}
			} else if (!PbTrendLineView.this.fullScreen && PbTrendLineView.this.daysDrawMode) {
				int num = trendDataFiveList.size();
				if (num > 0) {

					// Same layout for multi-day mode, right-aligned within getDaysCount()
					// day-widths.
					double time = plotLeft + xStep * minuteCount * (getDaysCount() - num);// 分时图刚开始位置对应的横坐标
					int dataNum = fiveDayRecords.size();
					Path linePath = new Path();
					Path fillPath = new Path();

					int base = basePrice;
					for (int i = 0; i < dataNum; i++) {
						PbTrendRecord obj = fiveDayRecords.get(i);
						if (obj != null) {
							double y;
							if (obj.now == 0) {
								y = plotPriceBottom;
							} else {
								y = priceCenterY - (obj.now - base) * yScale;
							}
							if (i == 0) {
								linePath.moveTo((float) time, (float) y);
								fillPath.moveTo((float) time, (float) plotPriceBottom);
							} else {
								time = time + xStep;// x坐标在原有基础上增加一个时间段
								linePath.lineTo((float) time, (float) y);
								fillPath.lineTo((float) time, (float) y);
							}
							if (time >= plotCenterX) {
								bHoldLineShowOnRight = false;
							}
						}
					}

					fillPath.lineTo((float) time, (float) plotPriceBottom);

					paintLine.setAntiAlias(true);
					paintLine.setPathEffect(null);
					paintLine.setStyle(Style.STROKE);
					paintLine.setStrokeWidth(2.5f);
					paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
					canvas.drawPath(linePath, paintLine);

					paintLine.setAntiAlias(true);
					paintLine.setPathEffect(null);
					paintLine.setStyle(Style.FILL);
					paintLine.setStrokeWidth(2.5f);
					paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
					canvas.drawPath(fillPath, paintLine);
				}
			} else {
				// Single-day series: a zero price repeats the last non-zero price, starting from
				// basePrice, so the line stays continuous.
				double time = plotLeft;// 分时图刚开始位置对应的横坐标

				Path linePath = new Path();
				Path fillPath = new Path();

				int base = basePrice;
				int tempNow = base;
				for (int i = 0; i < dataNum; i++) {
					PbTrendRecord obj = trendRecords.get(i);
					if (obj != null) {
						if (obj.now != 0) {
							tempNow = obj.now;
						}
						double y = priceCenterY - (tempNow - base) * yScale;

						if (i == 0) {
							linePath.moveTo((float) time, (float) y);
							fillPath.moveTo(plotLeft, plotPriceBottom);
						} else {
							time = time + xStep;// x坐标在原有基础上增加一个时间段
							linePath.lineTo((float) time, (float) y);
							fillPath.lineTo((float) time, (float) y);
						}
						if (time >= plotCenterX) {
							bHoldLineShowOnRight = false;
						}
					}
				}
				// 填充部分的路径

				fillPath.lineTo((float) time, (float) plotPriceBottom);

				paintLine.setAntiAlias(true);
				paintLine.setPathEffect(null);
				paintLine.setStyle(Style.STROKE);
				paintLine.setStrokeWidth(2.5f);
				paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
				canvas.drawPath(linePath, paintLine);

				paintLine.setAntiAlias(true);
				paintLine.setPathEffect(null);
				paintLine.setStyle(Style.FILL);
				paintLine.setStrokeWidth(2.5f);
				paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
				canvas.drawPath(fillPath, paintLine);
				if (showScreenSwitch) {
					int stockDataSize = dataNum;
				}
			}

			// 如果显示对比证券
			if (showStock) {
				// The comparison line uses its own last close as its base and yScaleStock as its
				// scale, sharing priceCenterY and xStep with the main line. An empty list or a
				// missing record returns from drawTrendLine here, before the grid, average line
				// and labels.
				this.stockDataNum = stockRecords.size();
				if (this.stockDataNum <= 0) {
					PbLog.e(TAG, "mStockDataNum <= 0");
					return;
				}

				if (compareStockRecord == null) {
					return;
				}

				paintLine.setAntiAlias(true);
				paintLine.setPathEffect(null);
				paintLine.setStyle(Style.STROKE);
				paintLine.setStrokeWidth(2);
				paintLine.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

				double time = plotLeft;

				Path linePath = new Path();

				int base = compareStockRecord.HQRecord.getnLastClose();
				int tempNow = base;
				for (int i = 0; i < this.stockDataNum; i++) {
					PbTrendRecord obj = stockRecords.get(i);
					if (obj != null) {
						if (obj.now != 0) {
							tempNow = obj.now;
						}
						double y = priceCenterY - (tempNow - base) * yScaleStock;

						if (i == 0) {
							linePath.moveTo((float) time, (float) y);
						} else {
							// x坐标在原有基础上增加一个时间段
							time = time + xStep;
							linePath.lineTo((float) time, (float) y);
						}
					}
				}
				canvas.drawPath(linePath, paintLine);

			}
			
			
			// Centre line at basePrice, dashed 5/5. The same dash effect stays on paintMain for
			// the quarter lines and separators drawn next.
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_24"));
			paintMain.setStrokeWidth(0.8f);
			paintMain.setStyle(Style.STROKE);
			Path path = new Path();
		
				path.moveTo(this.plotLeft, priceCenterY); // 起始点
				path.lineTo(this.plotRight, priceCenterY);// 终点
				// 虚线效果
				DashPathEffect dashEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
				paintMain.setPathEffect(dashEffect);
				canvas.drawPath(path, paintMain); // 画线
		
			
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
			// The quarter lines lie halfway between the centre and the bottom, and halfway between
			// the top and the centre; a centre of 193 and a bottom of 379 give 286.
			int plotBottom = (priceCenterY - plotPriceBottom) / 2 + plotPriceBottom;
			path.moveTo(this.plotLeft, plotBottom); // 起始点
			path.lineTo(this.plotRight, plotBottom);// 终点
			canvas.drawPath(path, paintMain); // 画线
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
			int plotTopOffset = (plotTop - priceCenterY) / 2 + priceCenterY;
			path.moveTo(this.plotLeft, plotTopOffset); // 起始点
			path.lineTo(this.plotRight, plotTopOffset);// 终点
			canvas.drawPath(path, paintMain); // 画线


			// 多日走势分割线
			if(PbTrendLineView.this.fiveDay) {
				// Five-day separators at the day boundaries: four lines for five slots, each
				// boundary rounded to whole pixels as it accumulates.
				int preHeight = 0;
				for (int i = 1; i < 5; i++) {
					preHeight = preHeight + (int) (PbTrendLineView.this.minuteCount * xStep);
					path.moveTo(this.plotLeft + preHeight, plotTop); // 起始点
					path.lineTo(this.plotLeft + preHeight, plotPriceBottom);// 终点
					canvas.drawPath(path, paintMain); // 画线
					path.moveTo(this.plotLeft + preHeight, volumeTop); // 起始点
					path.lineTo(this.plotLeft + preHeight, volumeBottom);// 终点
					canvas.drawPath(path, paintMain); // 画线
				}
				int fiveDayCount = trendDataFiveList.size();

				if (fiveDayCount > 0) {
					// The average line is drawn only if some record has a positive average;
					// otherwise drawTrendLine returns here and skips the axis labels.
					boolean hasAverage = false;

                    int fiveDayDataNum = fiveDayRecords.size();
					for (int i = 0; i < fiveDayDataNum; i++) {
						if (fiveDayRecords.get(i).average > 0) {
							hasAverage = true;
							break;
						}
					}
					if (!hasAverage) {
						// 用于兼容不需要有均价线的情况
						return;
					}

					paintLine.setAntiAlias(true);
					paintLine.setPathEffect(null);
					paintLine.setStyle(Style.STROKE);
					paintLine.setStrokeWidth(2);
					paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
					// The average line uses the same right-aligned start and the same
					// zero-to-bottom rule as the five-day price line.
					double time = plotLeft + xStep * minuteCount * (5 - fiveDayCount);
					Path linePath = new Path();

					int base = basePrice;
					for (int i = 0; i < fiveDayDataNum; i++) {
						PbTrendRecord obj = fiveDayRecords.get(i);

						if (obj != null) {
							double y;
							if (obj.average == 0) {
								y = plotPriceBottom;
							} else {
								y = priceCenterY - (obj.average - base) * yScale;
							}
							if (i == 0) {
								linePath.moveTo((float) time, (float) y);
							} else {
								time = time + xStep;
								linePath.lineTo((float) time, (float) y);
							}
						}
					}
					canvas.drawPath(linePath, paintLine);
				}
			} else if (PbTrendLineView.this.fullScreen || !PbTrendLineView.this.daysDrawMode) {
				paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
				// Single-day separators at the cumulative session ends; a non-positive session
				// count is treated as one.
				int stockTradeNum = stockRecord.TradeFields;
				if (stockTradeNum <= 0) {
					stockTradeNum = 1;
				}

				int preHeight = 0;
				for (int i = 1; i < stockTradeNum; i++) {
					preHeight = preHeight + (int) (PbSTD.getMinutes(stockRecord.Start[i - 1], stockRecord.End[i - 1]) * xStep);
					path.moveTo(this.plotLeft + preHeight, plotTop); // 起始点
					path.lineTo(this.plotLeft + preHeight, plotPriceBottom);// 终点
					canvas.drawPath(path, paintMain); // 画线
					path.moveTo(this.plotLeft + preHeight, volumeTop); // 起始点
					path.lineTo(this.plotLeft + preHeight, volumeBottom);// 终点
					canvas.drawPath(path, paintMain); // 画线
				}

				// A single session is split into thirds, each rounded down to a multiple of 30
				// minutes: 240 minutes give 80, trimmed to 60, so lines fall at 60 and 120
				// minutes. minuteStep is set here, after drawDefaultTime has already run in this
				// pass, so its intermediate labels use the value left from the previous draw.
				if (stockTradeNum == 1) {
					// 只有一个交易时间段时三等分，按半小时取整
					int stockAverTime = (PbSTD.getMinutes(stockRecord.Start[0], stockRecord.End[0])) / 3;
					if (stockAverTime % 30 != 0) {
						stockAverTime = stockAverTime - (stockAverTime % 30);
					}
					this.minuteStep = stockAverTime;
					preHeight = 0;
					for (int i = 0; i < 2; i++) {
						preHeight = preHeight + (int) (stockAverTime * xStep);
						// 竖线
						path.moveTo(this.plotLeft + preHeight, plotTop); // 起始点
						path.lineTo(this.plotLeft + preHeight, plotPriceBottom);// 终点
						canvas.drawPath(path, paintMain); // 画线

						path.moveTo(this.plotLeft + preHeight, volumeTop); // 起始点
						path.lineTo(this.plotLeft + preHeight, volumeBottom);// 终点
						canvas.drawPath(path, paintMain); // 画线
					}
				}

				dataNum = trendRecords.size();
				if (dataNum <= 0) {
					return;
				}
				int number = 0;
				// The average line needs a positive average somewhere before the last record. Zero
				// averages then repeat the previous value, as the price line does.
				for (int i = 0; i < dataNum - 1; i++) {
					PbTrendRecord obj = trendRecords.get(i);

					if (obj.average > 0) {
						number = 1;
						break;
					}
				}
				// 均价线绘制
				if (number == 1) {
					paintLine.setAntiAlias(true);
					paintLine.setPathEffect(null);
					paintLine.setStyle(Style.STROKE);
					paintLine.setStrokeWidth(2);
					paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
					double time = plotLeft;
					Path linePath = new Path();

					int base = basePrice;
					int tempAverage = base;
					for (int i = 0; i < dataNum; i++) {
						PbTrendRecord obj = trendRecords.get(i);
						if (obj != null) {
							if (obj.average != 0) {
								tempAverage = obj.average;
							}
							double y = priceCenterY - (tempAverage - base) * yScale;
							if (i == 0) {
								linePath.moveTo((float) time, (float) y);
							} else {
								time = time + xStep;
								linePath.lineTo((float) time, (float) y);
							}
						}
					}
					canvas.drawPath(linePath, paintLine);
				}
			} else {
				paintMain.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
				// Multi-day mode with one day draws session separators like single-day mode. With
				// more days it draws a line at every day boundary, the last one near the right
				// edge.
				if (getDaysCount() == 1) {
					int stockTradeNum = PbTrendLineView.this.stockRecord.TradeFields;
					if (stockTradeNum <= 0) {
						stockTradeNum = 1;
					}
					int preHeight = 0;
					for (int i = 1; i < stockTradeNum; i++) {
						preHeight = preHeight + (int) (PbSTD.getMinutes(stockRecord.Start[i - 1], stockRecord.End[i - 1]) * xStep);
						path.moveTo(this.plotLeft + preHeight, plotTop); // 起始点
						path.lineTo(this.plotLeft + preHeight, plotPriceBottom);// 终点
						canvas.drawPath(path, paintMain); // 画线
						path.moveTo(this.plotLeft + preHeight, volumeTop); // 起始点
						path.lineTo(this.plotLeft + preHeight, volumeBottom);// 终点
						canvas.drawPath(path, paintMain); // 画线
					}
				}else {
					int stockTradeNum = getDaysCount();
					int preHeight = 0;
					for(int i = 0;i< stockTradeNum;i++){
					preHeight = preHeight + (int) (PbTrendLineView.this.minuteCount * xStep);
					path.moveTo(this.plotLeft + preHeight, plotTop); // 起始点
					path.lineTo(this.plotLeft + preHeight, plotPriceBottom);// 终点
					canvas.drawPath(path, paintMain); // 画线
					path.moveTo(this.plotLeft + preHeight, volumeTop); // 起始点
					path.lineTo(this.plotLeft + preHeight, volumeBottom);// 终点
					canvas.drawPath(path, paintMain); // 画线
						}
				}

				// Multi-day average line, drawn only if some merged record has a positive average.
				int fiveDayCount = trendDataFiveList.size();

				if (fiveDayCount > 0) {
					boolean hasAverage = false;

					int fiveDayDataNum = fiveDayRecords.size();
					for (int i = 0; i < fiveDayDataNum; i++) {
						if (fiveDayRecords.get(i).average > 0) {
							hasAverage = true;
							break;
						}
					}
					if (!hasAverage) {
						// 用于兼容不需要有均价线的情况
						return;
					}

					paintLine.setAntiAlias(true);
					paintLine.setPathEffect(null);
					paintLine.setStyle(Style.STROKE);
					paintLine.setStrokeWidth(2);
					paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
					double time = plotLeft + xStep * minuteCount * (getDaysCount() - fiveDayCount);
					Path linePath = new Path();

					int base = basePrice;
					for (int i = 0; i < fiveDayDataNum; i++) {
						PbTrendRecord obj = fiveDayRecords.get(i);

						if (obj != null) {
							double y;
							if (obj.average == 0) {
								y = plotPriceBottom;
							} else {
								y = priceCenterY - (obj.average - base) * yScale;
							}
							if (i == 0) {
								linePath.moveTo((float) time, (float) y);
							} else {
								time = time + xStep;
								linePath.lineTo((float) time, (float) y);
							}
						}
					}
					canvas.drawPath(linePath, paintLine);
				}
			}

			paintMain.setTextSize(textSize);
			paintMain.setAntiAlias(true);
			paintMain.setStyle(Paint.Style.FILL_AND_STROKE); //填充+实心
			paintMain.setPathEffect(null);
			paintMain.setShader(null);
			paintMain.setTextAlign(Paint.Align.LEFT);
			paintMain.setStrokeWidth(0.5f);

			// Price labels sit at the centre and at one and two rows above and below, coloured for
			// the base, above and below. A base of 1000 with priceStepValue 15 reads 970, 985,
			// 1000, 1015 and 1030 in raw units.
			int numValue = priceCenterY;
			int temp = 0;
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_23"));
			PbViewTools.DrawPrice_ZQ(canvas, plotLeft + 2, numValue, basePrice, 1, basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, paintMain, false);

			numValue = (int) (numValue - xStepCount);

			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
			PbViewTools.DrawPrice_ZQ(canvas, plotLeft + 2, numValue, basePrice + priceStepValue, 1, basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, paintMain,
					false);
			numValue = (int) (numValue - xStepCount);
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
			PbViewTools.DrawPrice_ZQ(canvas, plotLeft + 2, numValue, priceStepValue * 2 + basePrice, 1, basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate,
					paintMain, false);

			numValue = (int) (priceCenterY + xStepCount);
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
			PbViewTools.DrawPrice_ZQ(canvas, plotLeft + 2, numValue, basePrice - priceStepValue, 1, basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, paintMain,
					false);

			// The lowest label is lifted by the text height so it stays above the price-area
			// bottom.
			numValue = (int) (priceCenterY + (int) xStepCount - textHeight + xStepCount);
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
			PbViewTools.DrawPrice_ZQ(canvas, plotLeft + 2, numValue, basePrice - priceStepValue * 2, 1, basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate,
					paintMain, false);


			paintMain.setTextSize(textSize);

			// 涨幅
			numValue = priceCenterY;

			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_23"));
			// Change labels go on the right at the same heights, passing offsets of 0,
			// ±priceStepValue and ±2·priceStepValue relative to basePrice.
			PbViewTools.DrawZDF_ZQ(canvas, plotRight - 2, numValue, temp, 1, basePrice, true, true, paintMain, false);

			numValue = (int) (numValue - xStepCount);

			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));

			PbViewTools.DrawZDF_ZQ(canvas, plotRight - 2, numValue, priceStepValue, 1, basePrice, true, true, paintMain, false);

			numValue = (int) (numValue - xStepCount);

			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
			PbViewTools.DrawZDF_ZQ(canvas, plotRight - 2, numValue, priceStepValue * 2, 1, basePrice, true, true, paintMain, false);
			
			numValue = (int) (priceCenterY - textHeight + (int) xStepCount + xStepCount);

			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
			PbViewTools.DrawZDF_ZQ(canvas, plotRight - 2, numValue, -priceStepValue * 2, 1, basePrice, true, true, paintMain, false);

			numValue = (int) (priceCenterY + xStepCount);

			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
			PbViewTools.DrawZDF_ZQ(canvas, plotRight - 2, numValue, -priceStepValue, 1, basePrice, true, true, paintMain, false);

		}

		// 绘制交易时间段的时间刻度
		private void drawDefaultTime(Canvas canvas) {
			// Writes each session's start time, and the last session's end time, under the price
			// area. The first start time is left-aligned at plotLeft; later ones are centred one
			// text width past the point reckoned for the previous session's end.
			paintMain.setTextSize(textSize);
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			paintMain.setStrokeWidth(1);
			paintMain.setTextAlign(Align.CENTER);
			float preTime = plotLeft;
			String dateTemp = "";
			byte tradeFields = stockRecord.TradeFields;
			for (int i = 0; i < tradeFields; i++) {
				dateTemp = PbSTD.getTimeSringhhmm(stockRecord.Start[i]);
				int minutes = PbSTD.getMinutes(stockRecord.Start[i], stockRecord.End[i]);

				float textMeasureWidth = paintMain.measureText(dateTemp);
				float startTime;
				if (i == 0) {
					startTime = preTime + 0;
					PbViewTools.DrawText(canvas, dateTemp, (int) startTime, (int) (textMeasureWidth + startTime), plotPriceBottom, 0, paintMain);
				} else {
					startTime = preTime + textMeasureWidth;
					float halfWidth = textMeasureWidth / 2;
					PbViewTools.DrawText(canvas, dateTemp, (int) (startTime - halfWidth), (int) (halfWidth + startTime), plotPriceBottom, 0, paintMain);
				}
				PbLog.e("trend date0: " + dateTemp);

				// 结束时间
				dateTemp = PbSTD.getTimeSringhhmm(stockRecord.End[i]);
				float length = paintMain.measureText(dateTemp);
				// preTime marks where an end label would start so that it ends at the session's
				// right edge; only the last session's end label is drawn there.
				preTime = startTime + (float) (minutes * xStep) - length - 1;
				if (i == tradeFields - 1) {
					PbLog.e("trend date1: " + dateTemp);
					PbViewTools.DrawText(canvas, dateTemp, (int) preTime, (int) (length + preTime), plotPriceBottom, 0, paintMain);
				}
			}
			// A single session also gets labels at minuteStep and twice minuteStep after its
			// start, matching the separators.
			if (tradeFields == 1 && minuteStep > 0) {
				preTime = plotLeft;

				for (int i = 1; i <= 2; i++) {
					dateTemp = PbSTD.getTimeSringhhmm(PbSTD.getTimeWithAdd(stockRecord.Start[0], minuteStep * i));
					int minutes = minuteStep;

					float textMeasureWidth = paintMain.measureText(dateTemp);
					preTime = preTime + (float) (minutes * xStep) - 1;
					PbViewTools.DrawText(canvas, dateTemp, (int) preTime, (int) (textMeasureWidth + preTime), plotPriceBottom, 0, paintMain);

					PbLog.e("trend date3: " + dateTemp);
				}

			}
		}

		/**
		 * Maps a record to y on the main scale; a zero price is drawn at basePrice, which is the
		 * centre line.
		 */
		private int recordToY(PbTrendRecord record) {
			int y = 0;
			int now = record.now;
			if (now == 0) {
				now = basePrice;
			}
			y = (int) (priceCenterY - (now - basePrice) * yScale);
			return y;
		}

		/**
		 * Draws one vertical bar per record, scaled to the largest volume in the shown set, then
		 * writes that maximum in the volume area's top-left corner. Each bar is coloured by
		 * comparing its record's price with the previous record's; the first bar compares with the
		 * open price.
		 */
		protected void drawVolume(Canvas canvas) {
			// dataNum was last set from trendRecords by drawTrendLine or calculateLayout, so an
			// empty single-day list skips volume in every mode.
			if (dataNum <= 0 || stockRecord == null) {
				PbLog.e(TAG, "mDataNum <= 0");
				return;
			}

			// 获取最大成交量
			long maxVolume = 0;
			if (PbTrendLineView.this.fiveDay) {
				int dataSize = trendDataFiveList.size();
				for (int l = 0; l < dataSize; l++) {
					ArrayList<PbTrendRecord> dataArr = trendDataFiveList.get(l);
					if (dataArr != null) {
						for (int i = 0; i < dataArr.size(); i++) {
							PbTrendRecord obj = dataArr.get(i);
							if (obj != null) {
								maxVolume = (long) Math.max(obj.volume, maxVolume);
							}
						}
					}
				}
			} else {
				if (!fullScreen) {
					if (daysDrawMode) {
						int dataSize = trendDataFiveList.size();
						for (int l = 0; l < dataSize; l++) {
							ArrayList<PbTrendRecord> dataArr = trendDataFiveList.get(l);
							if (dataArr != null) {
								for (int i = 0; i < dataArr.size(); i++) {
									PbTrendRecord obj = dataArr.get(i);
									if (obj != null) {
										maxVolume = (long) Math.max(obj.volume, maxVolume);
									}
								}
							}
						}
					} else {
						for (int i = 0; i < dataNum; i++) {
							PbTrendRecord obj = trendRecords.get(i);
							if (obj != null)
								maxVolume = (long) Math.max(obj.volume, maxVolume);
						}
					}
				} else {
					for (int i = 0; i < dataNum; i++) {
						PbTrendRecord obj = trendRecords.get(i);
						if (obj != null)
							maxVolume = (long) Math.max(obj.volume, maxVolume);
					}
				}
			}
			double steps = 0;

			// Pixels per volume unit. A 196 px area with a maximum of 5000 gives 0.0392, so a
			// volume of 2500 draws a 98 px bar. A zero maximum leaves steps at 0 and every bar at
			// zero length.
			if (maxVolume > 0) {
				steps = ((double) (volumeBottom - volumeTop)) / maxVolume;
			}

			paintLine.setAntiAlias(true);  //抗锯齿
			paintLine.setStyle(Style.STROKE);
			paintLine.setPathEffect(null);

			if (PbTrendLineView.this.fiveDay) {
				// 五日成交量
				int num = trendDataFiveList.size();
				// Day list l is placed in slot 4 - l, as in the date labels, one pixel right of
				// the day's left edge.
				for (int l = 0; l < num; l++) {
					double time = plotLeft + xStep * minuteCount * (4 - l) + 1;
					ArrayList<PbTrendRecord> trendRecords = trendDataFiveList.get(l);

					if (trendRecords != null) {
						for (int i = 0; i < trendRecords.size(); i++) {
							if (i == 0) {
								if (trendRecords.get(0).now > stockRecord.HQRecord.nOpenPrice) {
									paintLine.setStrokeWidth(2);
									paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
								} else {
									if (trendRecords.get(0).now < stockRecord.HQRecord.nOpenPrice) {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
									} else {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
									}
								}
							} else {
								if (trendRecords.get(i).now > trendRecords.get(i - 1).now) {
									paintLine.setStrokeWidth(2);
									paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
								} else {
									if (trendRecords.get(i).now < trendRecords.get(i - 1).now) {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
									} else {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
									}
								}
							}
							float x = (float) time;
							PbTrendRecord obj = trendRecords.get(i);
							if (obj != null) {
								// Bars are clipped at the top of the volume area.
								float startY = (float) (volumeBottom - 1 - obj.volume * steps);
								if (startY < this.volumeTop) {
									startY = this.volumeTop;
								}
								if (startY >= this.volumeTop && startY < this.volumeBottom) {
									canvas.drawLine(x, startY, x, volumeBottom - 1, paintLine);
								}
								// x advances only for non-null records.
								time += xStep;
							}
						}
					}
				}
			} else {
				if (!fullScreen) {
					if (daysDrawMode) {
						// 多日成交量
						int num = trendDataFiveList.size();
						// Multi-day bars use slot getDaysCount() - 1 - l.
						for (int l = 0; l < num; l++) {
							double time = plotLeft + xStep * minuteCount * (getDaysCount() - 1 - l) + 1;
							ArrayList<PbTrendRecord> trendRecords = trendDataFiveList.get(l);

							if (trendRecords != null) {
								for (int i = 0; i < trendRecords.size(); i++) {
									if (i == 0) {
										if (trendRecords.get(0).now > stockRecord.HQRecord.nOpenPrice) {
											paintLine.setStrokeWidth(2);
											paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
										} else {
											if (trendRecords.get(0).now < stockRecord.HQRecord.nOpenPrice) {
												paintLine.setStrokeWidth(2);
												paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
											} else {
												paintLine.setStrokeWidth(2);
												paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
											}
										}
									} else {
										if (trendRecords.get(i).now > trendRecords.get(i - 1).now) {
											paintLine.setStrokeWidth(2);
											paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
										} else {
											if (trendRecords.get(i).now < trendRecords.get(i - 1).now) {
												paintLine.setStrokeWidth(2);
												paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
											} else {
												paintLine.setStrokeWidth(2);
												paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
											}
										}
									}
									float x = (float) time;
									PbTrendRecord obj = trendRecords.get(i);
									if (obj != null) {
										float startY = (float) (volumeBottom - 1 - obj.volume * steps);
										if (startY < this.volumeTop) {
											startY = this.volumeTop;
										}
										if (startY >= this.volumeTop && startY < this.volumeBottom) {
											canvas.drawLine(x, startY, x, volumeBottom - 1, paintLine);
										}
										// x坐标在原有基础上增加一个时间段
										time = time + xStep;
									}
								}
							}
						}
					} else {
						// 分时成交量
						double time = plotLeft + 1;
						// Single-day bars start one pixel right of plotLeft and step by xStep.
						for (int i = 0; i < dataNum; i++) {
							if (i == 0) {
								if (trendRecords.get(0).now > stockRecord.HQRecord.nOpenPrice) {
									paintLine.setStrokeWidth(2);
									paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
								} else {
									if (trendRecords.get(0).now < stockRecord.HQRecord.nOpenPrice) {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
									} else {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
									}
								}
							} else {
								if (trendRecords.get(i).now > trendRecords.get(i - 1).now) {
									paintLine.setStrokeWidth(2);
									paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
								} else {
									if (trendRecords.get(i).now < trendRecords.get(i - 1).now) {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
									} else {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
									}
								}
							}
							float x = (float) time;
							PbTrendRecord obj = trendRecords.get(i);
							if (obj != null) {
								float startY = (float) (volumeBottom - 1 - obj.volume * steps);
								if (startY < this.volumeTop) {
									startY = this.volumeTop;
								}
								if (startY >= this.volumeTop && startY < this.volumeBottom) {
									canvas.drawLine(x, startY, x, volumeBottom - 1, paintLine);
								}
								time = time + xStep;
							}
						}
					}
				} else  {
						// 分时走势成交量
					double time = plotLeft + 1;
						for (int i = 0; i < dataNum; i++) {
							if (i == 0) {
								if (trendRecords.get(0).now > stockRecord.HQRecord.nOpenPrice) {
									paintLine.setStrokeWidth(2);
									paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
								} else {
									if (trendRecords.get(0).now < stockRecord.HQRecord.nOpenPrice) {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
									} else {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
									}
								}
							} else {
								if (trendRecords.get(i).now > trendRecords.get(i - 1).now) {
									paintLine.setStrokeWidth(2);
									paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
								} else {
									if (trendRecords.get(i).now < trendRecords.get(i - 1).now) {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
									} else {
										paintLine.setStrokeWidth(2);
										paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
									}
								}
							}
							float x = (float) time;
							PbTrendRecord obj = trendRecords.get(i);
							if (obj != null) {
								float startY = (float) (volumeBottom - 1 - obj.volume * steps);
								if (startY < this.volumeTop) {
									startY = this.volumeTop;
								}
								if (startY >= this.volumeTop && startY < this.volumeBottom) {
									canvas.drawLine(x, startY, x, volumeBottom - 1, paintLine);
								}
								time = time + xStep;
							}
						}
					}
				}


			paintMain.setStyle(Style.FILL_AND_STROKE);
			paintMain.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			paintMain.setTextSize(textSize);
			paintMain.setTextAlign(Align.LEFT);
			paintMain.setAntiAlias(true);
			paintMain.setPathEffect(null);
			paintMain.setShader(null);
			paintMain.setStrokeWidth(0.5f);

			// 成交量区左上角显示最大成交量
			String valueText = PbViewTools.getStringByVolume(maxVolume, stockRecord.MarketID, stockRecord.VolUnit, volumeDigits, false, false);
			// The largest volume, formatted with the record's volume unit, is drawn at the
			// top-left of the volume area.
			int length = (int) paintMain.measureText(valueText);
			PbViewTools.DrawText(canvas, valueText, plotLeft + 2, plotLeft + length + 4, volumeTop, 0, paintMain);

		}


		/**
		 * Draws the open-interest line in the upper half of the volume area: the smallest positive
		 * value sits on the area's midline and the largest at its top. A zero value repeats the
		 * last positive one, and leading zeros stay on the midline.
		 */
		protected void drawCCL(Canvas canvas) {
			if (dataNum <= 0 || stockRecord == null) {
				PbLog.e(TAG, "mDataNum <= 0");
				return;
			}


			double count = (volumeBottom - volumeTop) / 2.0;

			if (PbTrendLineView.this.fiveDay) {
				int num = trendDataFiveList.size();

				long max = 0;
				long min = 0;
				for (int l = 0; l < num; l++) {
					ArrayList<PbTrendRecord> trendRecords = trendDataFiveList.get(l);
					if (trendRecords != null) {
						for (int i = 0; i < trendRecords.size(); i++) {
							PbTrendRecord obj = trendRecords.get(i);
							if (obj != null) {
								max = (long) Math.max(obj.ccl, max);
								// min tracks only positive values, so empty slots do not pull it
								// down to zero.
								if (obj.ccl > 0) {
									if (min > 0) {
										min = (long) Math.min(obj.ccl, min);
									} else {
										min = (long) obj.ccl;
									}
								}
							}
						}
					}
				}

				// A flat or empty series widens the span to 100 so the step below stays finite.
				if (max <= min) {
					max = min + 100;
				}

				// Example: min 1000, max 1200 and a 196 px volume area give 98 / 200 = 0.49 px per
				// unit, so a value of 1100 sits 49 px above the midline.
				double step = max > 0 ? count / (max - min) : 0.0;

				paintLine.setAntiAlias(true);  //抗锯齿
				paintLine.setStyle(Style.STROKE);
				paintLine.setPathEffect(null);
				paintLine.setStrokeWidth(2);
				paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));

				// The five-day start is right-aligned like the price line; the path then walks the
				// merged fiveDayRecords.
				double time = plotLeft + xStep * minuteCount * (5 - num) + 1;
				Path linePathTemp = new Path();

				double preCcl = 0;
				for (int j = 0; j < fiveDayRecords.size(); j++) {
					PbTrendRecord obj = fiveDayRecords.get(j);
					if (obj != null) {
						if (!(obj.ccl <= 0)) {
							preCcl = obj.ccl;
						}
						// 第一个点的preCcl == 0
						float y = (float) (volumeBottom - count);
						if (preCcl > 0) {
							y = (float) (volumeBottom - count - (preCcl - min) * step);
						}

						if (j == 0) {
							linePathTemp.moveTo((float) time, y);
						} else {
							linePathTemp.lineTo((float) time, y);
						}
						time += xStep; // x坐标在原有基础上增加一个时间段
					}
				}

				canvas.drawPath(linePathTemp, paintLine);
			} else {
				// The multi-day and single-day variants use the same scaling on their own record
				// sets.
				if (!fullScreen) {
					if (daysDrawMode) {
						int num = trendDataFiveList.size();
						long max = 0;
						long min = 0;
						for (int l = 0; l < num; l++) {
							ArrayList<PbTrendRecord> trendRecords = trendDataFiveList.get(l);
							if (trendRecords != null) {
								for (int i = 0; i < trendRecords.size(); i++) {
									PbTrendRecord obj = trendRecords.get(i);
									if (obj != null) {
										max = (long) Math.max(obj.ccl, max);
										if (obj.ccl > 0) {
											if (min > 0) {
												min = (long) Math.min(obj.ccl, min);
											} else {
												min = (long) obj.ccl;
											}
										}
									}
								}
							}
						}

						if (max <= min) {
							max = min + 100;
						}

						double step = max > 0 ? count / (max - min) : 0.0;

						paintLine.setAntiAlias(true);  //抗锯齿
						paintLine.setStyle(Style.STROKE);
						paintLine.setPathEffect(null);
						paintLine.setStrokeWidth(2);
						paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));

						double time = plotLeft + xStep * minuteCount * (getDaysCount() - num) + 1;
						Path linePathTemp = new Path();

						double preCcl = 0;
						for (int j = 0; j < fiveDayRecords.size(); j++) {
							PbTrendRecord obj = fiveDayRecords.get(j);
							if (obj != null) {
								if (!(obj.ccl <= 0)) {
									preCcl = obj.ccl;
								}
								// 第一个点的preCcl == 0
								float y = (float) (volumeBottom - count);
								if (preCcl > 0) {
									y = (float) (volumeBottom - count - (preCcl - min) * step);
								}

								if (j == 0) {
									linePathTemp.moveTo((float) time, y);
								} else {
									linePathTemp.lineTo((float) time, y);
								}
								time += xStep; // x坐标在原有基础上增加一个时间段
							}
						}

						canvas.drawPath(linePathTemp, paintLine);
					} else {
						long max = 0;
						long min = 0;

						for (int i = 0; i < dataNum; i++) {
							PbTrendRecord obj = trendRecords.get(i);
							if (obj != null) {
								max = (long) Math.max(obj.ccl, max);

								if (obj.ccl > 0) {
									if (min > 0) {
										min = (long) Math.min(obj.ccl, min);
									} else {
										min = (long) obj.ccl;
									}
								}
							}
						}

						if (max <= min) {
							max = min + 100;
						}

						double step = max > 0 ? count / (max - min) : 0.0;

						paintLine.setAntiAlias(true);  //抗锯齿
						paintLine.setStyle(Style.STROKE);
						paintLine.setPathEffect(null);
						paintLine.setStrokeWidth(2);
						paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));

						double time = plotLeft + 1;
						Path linePathTemp = new Path();

						double preCcl = 0;
						for (int j = 0; j < dataNum; j++) {
							PbTrendRecord obj = trendRecords.get(j);
							if (obj != null) {
								if (!(obj.ccl <= 0)) {
									preCcl = obj.ccl;
								}
								// 第一个点的preCcl == 0
								float y = (float) (volumeBottom - count);
								if (preCcl > 0) {

									y = (float) (volumeBottom - count - (preCcl - min) * step);
								}

								if (j == 0) {
									linePathTemp.moveTo((float) time, y);
								} else {
									linePathTemp.lineTo((float) time, y);
								}
								time = time + xStep; // x坐标在原有基础上增加一个时间段
							}
						}

						canvas.drawPath(linePathTemp, paintLine);
					}
				} else {
					long max = 0;
					long min = 0;

					for (int i = 0; i < dataNum; i++) {
						PbTrendRecord obj = trendRecords.get(i);
						if (obj != null) {
							max = (long) Math.max(obj.ccl, max);

							if (obj.ccl > 0) {
								if (min > 0) {
									min = (long) Math.min(obj.ccl, min);
								} else {
									min = (long) obj.ccl;
								}
							}
						}
					}

					if (max <= min) {
						max = min + 100;
					}

					double step = max > 0 ? count / (max - min) : 0.0;

					paintLine.setAntiAlias(true);  //抗锯齿
					paintLine.setStyle(Style.STROKE);
					paintLine.setPathEffect(null);
					paintLine.setStrokeWidth(2);
					paintLine.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));

					double time = plotLeft + 1;
					Path linePathTemp = new Path();

					double preCcl = 0;
					for (int j = 0; j < dataNum; j++) {
						PbTrendRecord obj = trendRecords.get(j);
						if (obj != null) {
							if (!(obj.ccl <= 0)) {
								preCcl = obj.ccl;
							}
							// 第一个点的preCcl == 0
							float y = (float) (volumeBottom - count);
							if (preCcl > 0) {

								y = (float) (volumeBottom - count - (preCcl - min) * step);
							}

							if (j == 0) {
								linePathTemp.moveTo((float) time, y);
							} else {
								linePathTemp.lineTo((float) time, y);
							}
							time = time + xStep; // x坐标在原有基础上增加一个时间段
						}
					}

					canvas.drawPath(linePathTemp, paintLine);
				}

			}

		}


		/**
		 * drawTrendLine sets this to true and may clear it while drawing the main line; the
		 * overlays read it afterwards.
		 */
		protected boolean bHoldLineShowOnRight; // 持仓线和委托线，价格标签是显示在右侧（true）还是左侧（false）

		/**
		 * Hooks returning true; a subclass can override them to suppress the order or holding
		 * overlays.
		 */
		protected boolean supportEntrustLine() {
			return true;
		}

		protected boolean supportHoldingLine() {
			return true;
		}

		/**
		 * Starts the crosshair. It chooses the pop-up side, the selected index and a y snapped to
		 * the selected record's price, then shows the pop-up and redraws. A touch outside the
		 * plot's x range only dismisses the pop-up, and only on ACTION_UP.
		 */
		public void onLongPressLine(MotionEvent event) {
			int x, y;
			x = (int) event.getX();
			y = (int) event.getY();
			
			pointerY = y;
			setPopPosition(x);

			// 效验x是否在绘制区域内
			if (x <= plotLeft || x >= plotRight) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismissPopInfo(false);
					invalidate();
				}
				return;
			}

			updateSelectedIndex(x);
			// The snap uses the list the current mode draws from; an invalid index leaves pointerY
			// at the raw touch y.
			if (PbTrendLineView.this.fiveDay) {
				if (fiveDayRecords != null && selectedIndex >= 0 && selectedIndex < fiveDayRecords.size()) {
					PbTrendRecord dPoint = fiveDayRecords.get(selectedIndex);
					if (dPoint != null) {
						pointerY = recordToY(dPoint);
					}
				}
			} else {
				if (!PbTrendLineView.this.fullScreen) {
					if (PbTrendLineView.this.daysDrawMode) {
						if (fiveDayRecords != null && selectedIndex >= 0 && selectedIndex < fiveDayRecords.size()) {
							PbTrendRecord dPoint = fiveDayRecords.get(selectedIndex);
							if (dPoint != null) {
								pointerY = recordToY(dPoint);
							}
						}
					} else {
						if (trendRecords != null && selectedIndex >= 0 && selectedIndex < trendRecords.size()) {
							PbTrendRecord dPoint = trendRecords.get(selectedIndex);
							if (dPoint != null) {
								pointerY = recordToY(dPoint);
							}
						}
					}
				} else {
					if (trendRecords != null && selectedIndex >= 0 && selectedIndex < trendRecords.size()) {
						PbTrendRecord dPoint = trendRecords.get(selectedIndex);
						if (dPoint != null) {
							pointerY = recordToY(dPoint);
						}
					}
				}
			}
			// 长按弹出信息框

			PopupInfo();

			invalidate();
		}


		/**
		 * Time in milliseconds of the last drag frame that filterRender accepted.
		 */
		protected long pushInterval;
		
		/**
		 * Throttles drag redraws. It returns false if fewer than interval ms have passed since the
		 * last accepted call; otherwise it records the current time and returns true. With 30 ms,
		 * a move 12 ms after the last accepted one is dropped.
		 */
		protected boolean filterRender(int interval) {
			long intervalNow = System.currentTimeMillis() - pushInterval;
			if (intervalNow < interval) {
				PbLog.d("PbLineTrade", "filer :" + intervalNow);
				return false;
			}
			pushInterval = System.currentTimeMillis();
			return true;
		}
		
		/**
		 * Moves the line-trade line to the finger. It clamps y to the price area and stores the
		 * mode and the price from yToPrice in the injector, then picks the caching mode. Action 3
		 * is throttled and caches the chart bitmap; action 2 snaps y back to the stored price and
		 * turns caching off.
		 */
		public void onMoveTradeLine(MotionEvent event, int action) {

			if (action == 3) {
				// 拖动事件，需要防抖
				if (!filterRender(30)) {

					return;
				}
			}

			tradeLineY = (int) event.getY();
			if (tradeLineY < this.plotTop) {
				tradeLineY = this.plotTop;
			}

			if (tradeLineY > this.plotPriceBottom) {
				tradeLineY = this.plotPriceBottom;
			}

			// The injector's edit mode becomes the action value passed in; onTouch later reads it
			// back through isTradeLineEditMode and isTradeLineDragMode.
			lineTradeDataInjector.setEditMode(action);
			float linePrice = yToPrice(tradeLineY);
			lineTradeDataInjector.setLineTradePrice(linePrice);
			if (action == 2) {
				tradeLineY = priceToY(lineTradeDataInjector.getLineTradeData().value);
				saveCanvas(false);

			} else if (action == 3) {
				saveCanvas(true);
			} else {
				saveCanvas(false);
			}

			invalidate();
		}

		/**
		 * Makes the crosshair follow the finger during a long press; only ACTION_MOVE is handled.
		 * Leaving the view's x range dismisses the pop-up. Otherwise the method reselects the
		 * index, snaps y and refreshes the pop-up.
		 */
		public void onMoveLine(MotionEvent event) {
			int x, y;
			x = (int) event.getX();
			y = (int) event.getY();
			pointerY = y;
			
			// With no single-day data there is nothing to select, even in the five-day and
			// multi-day modes.
			if (trendRecords == null || trendRecords.size() == 0) {
				return;
			}
			
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// 弹出价格当前滑动到的价格信息
				setPopPosition(x);
				if (x <= rectLeft || x >= rectRight) {
					dismissPopInfo(false);
					invalidate();
					return;
				}

				updateSelectedIndex(x);
				if (PbTrendLineView.this.fiveDay) {
					if (fiveDayRecords != null && selectedIndex >= 0 && selectedIndex < fiveDayRecords.size()) {
						PbTrendRecord dPoint = fiveDayRecords.get(selectedIndex);
						if (dPoint != null) {
							pointerY = recordToY(dPoint);
						}
					}
				} else {
					if (!PbTrendLineView.this.fullScreen) {
						if (PbTrendLineView.this.daysDrawMode) {
							if (fiveDayRecords != null && selectedIndex >= 0 && selectedIndex < fiveDayRecords.size()) {
								PbTrendRecord dPoint = fiveDayRecords.get(selectedIndex);
								if (dPoint != null) {
									pointerY = recordToY(dPoint);
								}
							}
						} else {
							if (trendRecords != null && selectedIndex >= 0 && selectedIndex < trendRecords.size()) {
								PbTrendRecord dPoint = trendRecords.get(selectedIndex);
								if (dPoint != null) {
									pointerY = recordToY(dPoint);
								}
							}
						}
					} else {
						if (trendRecords != null && selectedIndex >= 0 && selectedIndex < trendRecords.size()) {
							PbTrendRecord dPoint = trendRecords.get(selectedIndex);
							if (dPoint != null) {
								pointerY = recordToY(dPoint);
							}
						}
					}
				}
				// 滑动时更新信息框
				PopupInfo();
				invalidate();
			}
		}

		/**
		 * On ACTION_UP, any tap dismisses the pop-up: inside the price or volume area only when it
		 * is open, elsewhere unconditionally. Every path redraws.
		 */
		public void onTouchLine(MotionEvent event) {
			PbLog.d(TAG, "------------------onTouchLine------------------" + event.getAction());
			int x, y;
			x = (int) event.getX();
			// topOffset shifts the touch into the chart's own coordinates before hit-testing.
			y = (int) event.getY() - topOffset;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 分时坐标区域
				if (x > plotLeft && x < plotRight && y > plotTop && y < plotPriceBottom) {
					if (mPopinfoFlag) {
						dismissPopInfo(false);
					}
					invalidate();
					// 成交量区域
				} else if (x > plotLeft && x < plotRight && y > volumeTop && y < volumeBottom) {
					if (mPopinfoFlag) {
						dismissPopInfo(false);
					}
					invalidate();
				} else {
					dismissPopInfo(false);
					invalidate();
				}
			}

		}

		/**
		 * Top of the price area, raised by half a text height.
		 */
		public int getLineTop() {
			return this.plotTop - textHeight / 2;
		}


		/**
		 * A finger on the left half, or exactly at the centre, puts the pop-up on the right;
		 * otherwise it goes on the left.
		 */
		private void setPopPosition(int x) {
			if (x <= this.clientRect.centerX()) {
				popSide = 2;
			} else {
				popSide = 1;
			}
		}

		public int getClientHalfWidth() {
			return (this.clientRect.right - this.clientRect.left) / 2;
		}
	}


	/**
	 * Euclidean distance between the two pinch pointers.
	 */
	private float distance(PointF pointA, PointF pointB) {
		return (float) Math.sqrt(Math.pow(pointA.x - pointB.x, 2) + Math.pow(pointA.y - pointB.y, 2));
	}

	/**
	 * Per-day trend lists from the global data. Index 0 is drawn in the rightmost day slot and is
	 * appended last when the lists are merged.
	 */
	private ArrayList<ArrayList<PbTrendRecord>> trendDataFiveList;

	public int getDaysDraw() {
		return multiDays;
	}
	/**
	 * Receives pinch requests for more or fewer days; onTouch enters zoom mode only when this
	 * listener is set.
	 */
	private PbOnCallBackListener callBackListener;
	public void setOnCallBackListener(PbOnCallBackListener callbackListener) {
		this.callBackListener = callbackListener;
	}
	private boolean showScreenSwitch;
	private boolean landscapeSwitchEnabled = true;

	private int viewType = PbViewTools.VIEW_TRENDLINE;

	/**
	 * A touch counts as on the trade line when it is within LINE_TRADE_DISTANCE pixels of
	 * tradeLineY in either direction.
	 */
	private boolean isNearTradeLine(float y) {
		return Math.abs(y - tradeLineY) < PbLineTradeEditWindow.LINE_TRADE_DISTANCE;
	}

	private boolean isTradeLineEditMode() {
		return lineTradeDataInjector != null && lineTradeDataInjector.getEditMode() == PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE;
	}

	private boolean isTradeLineDragMode() {
		return lineTradeDataInjector != null && lineTradeDataInjector.getEditMode() == PbLineTradeEditWindow.LINE_TRADE_DRAG_MODE;
	}

	/**
	 * -1 means no injector is attached.
	 */
	private int getLineMode() {
		if (lineTradeDataInjector != null) {
			return lineTradeDataInjector.getEditMode();
		}
		return -1;
	}
	/**
	 * Dispatches by action. Line-trade edit and drag modes take priority and consume most events.
	 * During a long press, moves go to the crosshair, and a two-finger pinch changes multiDays
	 * through callBackListener. Events not returned early reach the GestureDetector at the end.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				PbLog.e("TrendLineView.ACTION_DOWN");
				PbLog.d("PbLineTrade", " trendline view action down.");
				// In edit mode, a press near the line starts a drag through moveTradeLine with 3.
				// Any press in edit or drag mode is consumed, so the chart neither scrolls nor
				// selects.
				if (isTradeLineEditMode() || isTradeLineDragMode()) {
					if (isTradeLineEditMode() && isNearTradeLine(event.getY())) {
						moveTradeLine(event, 3);
					}
					return true;
				}

				// During a long press, the down event goes straight to the GestureDetector and
				// touch_mode stays unchanged.
				if (isLongPressMode()) {
					break;
				}

			// Otherwise a new gesture starts in scroll mode, and its first pointer is remembered.
			touch_mode = TOUCH_MODE_SCROLL;
			if (touchPointA == null) {
				touchPointA = new PointF();
			}
			touchPointA.set(event.getX(0), event.getY(0));
			break;
			}
			case MotionEvent.ACTION_MOVE: {
				PbLog.e("TrendLineView.ACTION_MOVE");
				PbLog.d("PbLineTrade", " trendline view action move.");
				if (isTradeLineEditMode()) {
					PbLog.d("PbLineTrade", " trendline  in mode:" + getLineMode() + " . return ");
					return true;
				}

				// requestDisallowInterceptTouchEvent stops scrolling parents from taking the
				// gesture over while the line is dragged, the crosshair follows the finger or a
				// pinch is under way.
				if (isTradeLineDragMode()) {
					requestDisallowInterceptTouchEvent(true);
					moveTradeLine(event, 3);
					return true;
				}
				if (isLongPressMode()) {
					PbLog.d("PbLineTrade", " trendline in long press mode ");
					requestDisallowInterceptTouchEvent(true);
					moveLine(event);
				} else if (touch_mode == TOUCH_MODE_ZOOM) {
					requestDisallowInterceptTouchEvent(true);
					PbLog.d("PbLineTrade", " trendline in touch mode zoom ");
					// A single remaining finger cannot pinch, so the event falls through to the
					// GestureDetector.
					if (event.getPointerCount() <= 1) {
						PbLog.e("不是多点控制，返回过滤掉逻辑!");
						break;
					}
					if (touchPointA == null) {
						touchPointA = new PointF();
					}
					if (touchPointB == null) {
						touchPointB = new PointF();
					}

					touchPointA.set(event.getX(0), event.getY(0));
					touchPointB.set(event.getX(1), event.getY(1));

					pinchDistance = distance(touchPointA, touchPointB);
					// Positive when the fingers spread. Only a change beyond 20 px acts, and only
					// once until another pointer goes down.
					pinchDelta = pinchDistance - pinchStartDistance;
					PbLog.e("rate:" + String.valueOf(pinchDelta));
					if (pinchDelta > 20){
						if(!isPinching) {
							isPinching = true;
							
							// Spreading shows fewer days, down to 1. If hasTrendDataCallBack
							// reports data for the new count, the listener redraws with it.
							// Otherwise, when the count is still above one day,
							// pinchGestureCallBack is called with the count and false.
							if (multiDays > 1) {
								multiDays = multiDays - 1;
								PbLog.e("day:" + String.valueOf(multiDays));
							}
							
							if (callBackListener.hasTrendDataCallBack(multiDays) >= 0) {
								callBackListener.getDataAndDrawCallBack(multiDays);
								return gestureDetector.onTouchEvent(event);
							} else {
								if (multiDays == 1) {
									return gestureDetector.onTouchEvent(event);
								}
								callBackListener.pinchGestureCallBack(multiDays, false);
							}
						}
					} else if (pinchDelta < -20) {
						if(!isPinching) {
							isPinching = true;
							// Pinching in while below five days sets multiDays to the number of
							// loaded day lists plus one. The listener then either redraws from
							// existing data or receives pinchGestureCallBack with true. At five
							// days a toast reports the limit.
							if (multiDays < 5) {
								{
									multiDays = trendDataFiveList.size() + 1;
									PbLog.e("day:" + String.valueOf(multiDays));
									if (callBackListener.hasTrendDataCallBack(multiDays) >= 0) {
										callBackListener.getDataAndDrawCallBack(multiDays);
										return gestureDetector.onTouchEvent(event);
									} else {
										callBackListener.pinchGestureCallBack(multiDays, true);
									}
								}
							} else {
								Toast.makeText(getContext(), "最多显示5日图", Toast.LENGTH_LONG).show();
								return gestureDetector.onTouchEvent(event);
							}
						}
					}
				}

				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				PbLog.e("TrendLineView.ACTION_POINTER_DOWN");
				PbLog.d("PbLineTrade", " trendline view action pointer down.");
				if (isTradeLineEditMode() || isTradeLineDragMode()) {
					PbLog.d("PbLineTrade", " trendline view in mode." + getLineMode() + " return action");
					return true;
				}
				
				// A new second finger re-arms the pinch latch.
				if (viewType == PbViewTools.VIEW_TRENDLINE) {
					PbLog.e("VIEW_TRENDLINE");
					isPinching = false;
				}

				// Zoom mode needs the trend view type, no active long press, a view that is not
				// full screen, a callback listener, and isStockWP not being true for the record.
				// The starting finger distance is recorded here.
				if (viewType == PbViewTools.VIEW_TRENDLINE && touch_mode != TOUCH_MODE_LONG_PRESS && !fullScreen) {
					if (callBackListener != null) {
						
						if (stockRecord != null && PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag)) {
							break;
						}
						//不是外盘才响应多点触摸效果
						touch_mode = TOUCH_MODE_ZOOM;
						if (touchPointA == null) {
							touchPointA = new PointF();
						}
						if (touchPointB == null) {
							touchPointB = new PointF();
						}
						
						touchPointA.set(event.getX(0), event.getY(0));
						touchPointB.set(event.getX(1), event.getY(1));

						pinchStartDistance = distance(touchPointA, touchPointB);
						PbLog.e("mDis_origin:" + String.valueOf(pinchStartDistance));
					}
				}
				
		}
			break;
			case MotionEvent.ACTION_POINTER_UP:
				PbLog.d("PbLineTrade", " trendline view action pointer up.");
				// Line-trade modes also consume the pointer-up event.
				if (isTradeLineEditMode() || isTradeLineDragMode()) {
					PbLog.d("PbLineTrade", " trendline view in mode." + getLineMode() + "  return ");
					return true;
				}
			PbLog.e("ACTION_POINTER_UP");
			// Lifting one of the pinch fingers ends zoom mode, so the remaining finger no longer
			// drives day changes.
			if(touch_mode == TOUCH_MODE_ZOOM){
				touch_mode = -1;
			}
			break;
			case MotionEvent.ACTION_UP:
				PbLog.e("TrendLineView.ACTION_UP");
				PbLog.d("PbLineTrade", " trendline view action up.");
				// In drag mode, a release first checks the out-of-range counter and then commits
				// the line with action 2; in edit mode the release is only consumed.
				if ( (isTradeLineDragMode() || isTradeLineEditMode())) {

					if (isTradeLineDragMode()) {
						PbLog.d("PbLineTrade", " trendline view in mode. in drag mode");
						checkTradeLineOutOfRange(event);
						moveTradeLine(event, 2);

					}
					return true;
				}
		}

		// Everything not consumed above still goes to the GestureDetector for long-press, tap,
		// double-tap and fling detection.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Called from the GestureDetector's long-press callback. touch_mode is switched first so that
	 * later moves follow the crosshair.
	 */
	private void enterLongPressMode(MotionEvent event) {
		touch_mode = TOUCH_MODE_LONG_PRESS;
		longPressLine(event);
	}

	/**
	 * Dismisses with a redraw so the crosshair disappears, and returns true so the confirming
	 * single tap is consumed.
	 */
	public boolean exitLongPressMode() {

		dismissPopInfo(true);
		touch_mode = -1;
		return true;
	}

	private boolean isLongPressMode(){
		return touch_mode == TOUCH_MODE_LONG_PRESS;
	}

	/**
	 * Opens the landscape detail page for the current instrument, passing the market, code, group
	 * flag, view type and day count. The launch for a result requires the context to be an
	 * Activity. Markets that pass the isStockQH, isStockQHQiQuan or isWPMarket test always request
	 * VIEW_TRENDLINE_DAY.
	 */
	private void startLandscapeDetail() {
		if (!landscapeSwitchEnabled)
			return;
		Intent intent = new Intent();
		intent.putExtra("market", stockRecord.MarketID);
		intent.putExtra("code", stockRecord.ContractID);
		intent.putExtra("groupflag", stockRecord.GroupFlag);
		if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isWPMarket(stockRecord.MarketID)) {
			intent.putExtra("viewtype", PbViewTools.VIEW_TRENDLINE_DAY);
		} else {
			intent.putExtra("viewtype", viewType);
		}
		intent.putExtra("daysDraw", multiDays);
		intent.setClass(context, PbLandscapeDetailActivity.class);
		((Activity) context).startActivityForResult(intent, 1);
	}

	/**
	 * Turns GestureDetector callbacks into this view's modes.
	 */
	class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public void onLongPress(MotionEvent event) {
			enterLongPressMode(event);
			super.onLongPress(event);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			fling(e1, e2, velocityX, velocityY);
			PbLog.d("PbLineTrade", " in trend line view on fling");
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (stockRecord == null) {
				return true;
			}
			if (fullScreen && showScreenSwitch) {
				return true;
			}
			if (context instanceof Activity) {
				if (fullScreen) {
					Intent intent = new Intent();
					intent.putExtra("fromTrendLineView", true);
					intent.putExtra("market", stockRecord.MarketID);
					intent.putExtra("code", stockRecord.ContractID);
					intent.putExtra("groupflag", stockRecord.GroupFlag);
					intent.putExtra("hideflag", "1");
					intent.putExtra("langflag", "1");
					PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) context, intent, false);
					PbUIManager.getInstance().execUICommand(uiCommand);
					return true;
				}

				if (showScreenSwitch && landscapeSwitchEnabled ) {
					startLandscapeDetail();
				}
			}
			return super.onDoubleTap(e);
		}


		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (isLongPressMode()) {
				return exitLongPressMode();
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	/**
	 * Empty hook for subclasses, called from onFling.
	 */
	protected void fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

	}

	/**
	 * Created only when showScreenSwitch is set; callers must check that flag before using it.
	 */
	public ImageButton mIb_screenSwitch;

}
