/*
 * Builds an option gain/loss panel from three parts: a payoff chart drawn by the inner GLView, a
 * list of PbProfitRecord rows from PbViewTools.getProfitRecordList, and a block of TextViews
 * filled from numeric quote field IDs. The constructor needs the host view v, because the radio
 * group, list and summary TextViews are looked up there, while the chart and field TextViews live
 * in the inflated contentView that is added to this FrameLayout. updateData swaps in new option
 * and underlying records and refreshes the fields, the chart and the list, but a radio choice only
 * changes ratio and rebuilds the list. GLView turns the records into pixel geometry in
 * computeProfitCurve, which writes the outer xAxisPrices, yAxisValues, basePrice and priceOffset
 * fields that its draw methods then read.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbGainLossListViewAdapter;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbProfitRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PbGainLossView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "PbGainLossView";

    /**
     * Sentinel stored in leftPercent when the gain keeps rising toward the chart edge, so the
     * maximum gain reads as unbounded.
     */
    public static final float GAIN_WUQIONG_MAX = -100.0f;
    /**
     * Sentinel stored in rightPercent when the loss keeps deepening toward the chart edge.
     */
    public static final float LOSS_WUQIONG_MIN = 100.0f;

    /**
     * Created in initViews; refreshProfitList builds a new adapter only if this is still null, and
     * otherwise just swaps the row list in.
     */
    private PbGainLossListViewAdapter listAdapter;
    private View contentView;

    private TextView gglText;
    private TextView nzjzText;
    private TextView pjrateText;
    private TextView pjsylText;
    private TextView pjsyText;
    private TextView rhoText;
    private TextView sjjzText;
    private TextView thetaText;
    private TextView vegaText;
    private TextView yhbdlText;
    private TextView zsgglText;


    private RadioGroup radioGroup;
    private ListView listView;
    /**
     * Rebuilt on each refreshProfitList call from the current ratio and records, so it never
     * outlives a radio change or a data update.
     */
    private List<PbProfitRecord> profitRecords;

    private LayoutInflater inflater;
    private DisplayMetrics screenMetrics;

    private Context context;
    private View rootView;
    /**
     * Both records are replaced by updateData; bindHqFields and computeProfitCurve return early
     * while either one, or its HQRecord or OptionRecord part, is missing.
     */
    private PbStockRecord optionRecord;
    private PbStockRecord underlyingRecord;
    /**
     * Created once in initProfitData and passed into every getProfitRecordList call, so whatever
     * that call leaves in it is what refreshPjsyText shows.
     */
    private PbProfitRecord pjsyRecord;
    public float profitYbl = 0.0f;
    /**
     * Multiplier handed to getProfitRecordList: 0.7, 1.0 or 1.5 depending on the checked radio
     * button, and 1.0 until one is checked.
     */
    private float ratio = 1.0f;

    private TextView deltaText;
    private TextView gammaText;
    public Dialog mProgress;

    /**
     * Sized in initViews to the full screen width and 27% of the screen height.
     */
    private GLView chartView;

    /**
     * 股票当前价
     */
    private float[] xAxisPrices;
    /**
     * 收益
     */
    private float[] yAxisValues;

    /**盈亏平衡点股票价格*/
    private float basePrice = -1.0f;
    /**执行价格*/
    private float strikePrice;
    /**最大收益（无穷时为GAIN_WUQIONG_MAX）**/
    private float leftPercent;
    /**最大亏损（无穷时为LOSS_WUQIONG_MIN）**/
    private float rightPercent;
    /**当前权利金（负值）**/
    private float priceOffset;

    /**行权收益折线图纵坐标总共的显示点数**/
    public static final int AnalyseView_Profit_Num = 9;
    /**股票当前价横坐标总共的显示点数**/
    public static final int AnalyseView_Price_Num = 7;
    public static float s_fLostValueHeight = 0.25f;
    public static float s_fLostValueWidth = 0.25f;

    /**
     * Call order matters here: initProfitData must allocate the axis arrays and the first row list
     * before initViews builds GLView and the adapter, and the summary TextViews must be found
     * before initViews runs refreshProfitList.
     */
    public PbGainLossView(View v, Context context,PbStockRecord optionRecord,PbStockRecord underlyingRecord) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.rootView = v;
        this.optionRecord = optionRecord;
        this.underlyingRecord = underlyingRecord;
        initProfitData(this.context);
        // These three views come from v, not contentView; refreshPjsyText writes to them during
        // initViews, so they must be assigned first.
        pjsyText = v.findViewById(R.id.gain_loss_anilysis_pjsy);
        pjsylText = v.findViewById(R.id.gain_loss_anilysis_pjsyl);
        pjrateText = v.findViewById(R.id.gain_loss_anilysis_pjrate);
        // The rate text is still written on every refresh; it is only hidden.
        pjrateText.setVisibility(INVISIBLE);
        initViews(this.context);
    }

    /**
     * Formats the shared record with two decimals and turns fractions into percents, e.g. syl
     * 0.0523 shows as "5.23%"; with no record each of the three views shows "--".
     */
    private void refreshPjsyText() {
        PbProfitRecord pjsyRecord = getPJSYRecord();
        if (pjsyRecord != null) {
            pjsyText.setText(String.format("%.2f", pjsyRecord.sy));
            pjsylText.setText(String.format("%.2f%s", pjsyRecord.syl * 100, "%"));
            pjrateText.setText(String.format("%.2f%s", pjsyRecord.rate * 100, "%"));
        } else {
            pjsyText.setText("--");
            pjsylText.setText("--");
            pjrateText.setText("--");
        }
    }

    public PbProfitRecord getPJSYRecord() {
        return pjsyRecord;
    }

    /**
     * Recomputes the rows, pushes them into the adapter, and updates the summary line from the
     * same pjsyRecord that the row call received.
     */
    private void refreshProfitList() {
        profitRecords = PbViewTools.getProfitRecordList(ratio, optionRecord, underlyingRecord,pjsyRecord);
        if (listAdapter == null) {
            listAdapter = new PbGainLossListViewAdapter(context, profitRecords);
            listView.setAdapter(listAdapter);
        }
        // Runs even right after the adapter is built, so the adapter always holds the current list
        // object.
        listAdapter.setLists(profitRecords);
        listAdapter.notifyDataSetChanged();

        refreshPjsyText();
    }

    /**
     * Fixes the axis arrays at 9 value ticks and 7 price ticks; GLView indexes them by those
     * counts and never resizes them.
     */
    private void initProfitData(Context context) {
        screenMetrics = PbViewTools.getScreenSize(context);
        pjsyRecord = new PbProfitRecord();
        profitRecords = PbViewTools.getProfitRecordList(ratio,optionRecord,underlyingRecord,pjsyRecord);
        yAxisValues = new float[AnalyseView_Profit_Num];
        xAxisPrices = new float[AnalyseView_Price_Num];
    }

    /**
     * Mixes two trees: the radio group and list come from rootView, while the quote fields and the
     * chart frame come from contentView, which is inflated without a parent and attached at the
     * end through addView.
     */
    private void initViews(Context context) {
        contentView = inflater.inflate(R.layout.pb_hq_detail_gain_loss_view, null);
        radioGroup = rootView.findViewById(R.id.detail_gainloss_rg);
        radioGroup.setOnCheckedChangeListener(this);
        listView = rootView.findViewById(R.id.gain_loss_listview);
        listAdapter = new PbGainLossListViewAdapter(this.context, profitRecords);
        listView.setAdapter(listAdapter);

        yhbdlText = contentView.findViewById(R.id.field_hq_yhbdl);
        nzjzText = contentView.findViewById(R.id.field_hq_nzjz);
        sjjzText = contentView.findViewById(R.id.field_hq_sjjz);
        gglText = contentView.findViewById(R.id.field_hq_ggl);
        zsgglText = contentView.findViewById(R.id.field_hq_zsggl);
        deltaText = contentView.findViewById(R.id.field_hq_delta);
        gammaText = contentView.findViewById(R.id.field_hq_gamma);
        thetaText = contentView.findViewById(R.id.field_hq_theta);
        rhoText = contentView.findViewById(R.id.field_hq_rho);
        vegaText = contentView.findViewById(R.id.field_hq_vega);

        FrameLayout frameLayout = contentView.findViewById(R.id.gain_loss_analysis_draw);
        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // For example, a 1080 x 2340 screen gives a 1080 x 631 chart.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenMetrics.widthPixels,
                (int) (screenMetrics.heightPixels * 0.27));
        // The GLView constructor computes geometry while bounds is still empty; the usable values
        // come from the recompute in onLayout.
        chartView = new GLView(context);
        linearLayout.addView(chartView, params);
        frameLayout.addView(linearLayout);

        initViewColors();
        refreshProfitList();

        bindHqFields();

        this.addView(contentView);
    }

    /**
     * Applies theme colors by id: "c_1_7" for caption labels, "c_1_6" for value fields, "c_3_2"
     * for divider lines, and one shared ColorStateList for the three radio buttons so the checked
     * one can differ.
     */
    public void  initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.ll_gain_loss, "c_5_9");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_yhbdl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_delta, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_nzjz, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_gamma, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_sjjz, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_theta, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_ggl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_rho, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zsggl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_vega, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_yhbdl, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_nzjz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_sjjz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_ggl, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_zsggl, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_delta, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_gamma, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_theta, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_rho, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_hq_vega, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_detail_gain_rg,"c_3_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_1,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_2,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_v_1,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_v_2,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_v_3,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.last_divider,"c_3_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_bdyq,"c_1_6");

        ColorStateList ctr = PbThemeManager.getInstance().createColorStateList();
        RadioButton detailRbPinghuan = rootView.findViewById(R.id.detail_rb_pinghuan);
        detailRbPinghuan.setTextColor(ctr);

        RadioButton detailRbZhengchang = rootView.findViewById(R.id.detail_rb_zhengchang);
        detailRbZhengchang.setTextColor(ctr);

        RadioButton detailRbJulie = rootView.findViewById(R.id.detail_rb_julie);
        detailRbJulie.setTextColor(ctr);

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_price,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_gain_rate,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_gain,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_percent,"c_1_7");
    }

    /**
     * Skips everything when a record or the underlying HQRecord is missing, leaving the old texts
     * in place; otherwise each TextView gets the string PbViewTools builds for a numeric field ID
     * from the option record, with the underlying record as context.
     */
    private void bindHqFields() {
        if(optionRecord==null || underlyingRecord==null || underlyingRecord.HQRecord==null){
            return;
        }
        yhbdlText.setText(PbViewTools.getStringByFieldID(optionRecord, 320,underlyingRecord));
        nzjzText.setText(PbViewTools.getStringByFieldID(optionRecord, 302,underlyingRecord));
        sjjzText.setText(PbViewTools.getStringByFieldID(optionRecord, 303,underlyingRecord));
        gglText.setText(PbViewTools.getStringByFieldID(optionRecord, 300,underlyingRecord));
        zsgglText.setText(PbViewTools.getStringByFieldID(optionRecord, 301,underlyingRecord));
        deltaText.setText(PbViewTools.getStringByFieldID(optionRecord, 314,underlyingRecord));
        gammaText.setText(PbViewTools.getStringByFieldID(optionRecord, 315,underlyingRecord));
        thetaText.setText(PbViewTools.getStringByFieldID(optionRecord, 316,underlyingRecord));
        rhoText.setText(PbViewTools.getStringByFieldID(optionRecord, 317,underlyingRecord));
        vegaText.setText(PbViewTools.getStringByFieldID(optionRecord, 318,underlyingRecord));
    }

    /**
     * Rebinds the quote fields first, then redraws the chart and rebuilds the list from the new
     * records.
     */
    public void updateData(PbStockRecord optionRecord, PbStockRecord underlyingRecord) {
        this.optionRecord = optionRecord;
        this.underlyingRecord = underlyingRecord;
        bindHqFields();
        updateAllData();
    }


    //同时刷新绘图区域和列表
	public void updateAllData() {
		// chartView is only null before initViews has run.
		if (chartView != null) {
			chartView.updateAllData();
		}
		refreshProfitList();
	}

    /**
     * Returns the height from the last measure pass, so it is 0 until the list has been measured.
     */
    public int getBottomLvHeight() {
        if (listView != null) {
          return listView.getMeasuredHeight();
        } else {
          return 0;
        }
    }

    /**
     * Maps the three buttons to ratios 0.7, 1.0 and 1.5 and rebuilds only the list; the chart does
     * not depend on ratio. Any other id leaves ratio unchanged.
     */
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.detail_rb_pinghuan) {
			ratio = 0.7f;
			refreshProfitList();
		}else if (checkedId == R.id.detail_rb_zhengchang) {
			ratio = 1.0f;
			refreshProfitList();
		}else if (checkedId == R.id.detail_rb_julie) {
			ratio = 1.5f;
			refreshProfitList();
		}
	}

    /**
     * Draws the payoff chart; recompute must run after bounds is set and before onDraw, because
     * all draw methods read the cached plot rectangle and curve points.
     */
    public class GLView extends View {
		
		/**
		 * The plot rectangle in view pixels, left after the y-label column and margins are removed
		 * from bounds.
		 */
		private float plotLeft;
		private float plotTop;
		private float plotWidth;
		private float plotHeight;
		
		private int labelWidth;

		/**
		 * Indices in curvePoints of the points inserted where the payoff line crosses the zero
		 * line; drawProfitLine and the break-even lookup read only the first slot.
		 */
		private int crossIndices[] = { -1, -1, -1, -1, -1 };
		private int crossCount = 0;

		Rect bounds = new Rect();
		Paint linePaint = new Paint();
		Paint fillPaint = new Paint();

		private float textSize = getResources().getDimension(
                R.dimen.pb_xxh_font13);
		private float margin = getResources().getDimension(R.dimen.pb_public_head_margin_J);
		private int fontHeight = PbViewTools.getFontHeight(textSize);

		/**
		 * minPrice ends up equal to xAxisPrices[0] after computeProfitCurve, and it anchors every
		 * price-to-pixel conversion.
		 */
		private float minPrice, maxPrice;
		private float topValue, bottomValue, scaleRange;
		/**
		 * Units per pixel along each axis; the horizontal one spans six price steps and the
		 * vertical one covers twice scaleRange over plotHeight.
		 */
		private float pricePerPixel, valuePerPixel;
		
		private PointF leftPoint = new PointF();
		private PointF rightPoint = new PointF();
		private PointF strikePoint = new PointF();
		/**
		 * Holds, left to right, the zero point on the left edge, the payoff at the left edge, the
		 * strike point, the payoff at the right edge, the zero point on the right edge, plus any
		 * inserted crossings.
		 */
		private ArrayList<PointF> curvePoints = new ArrayList<PointF>();

		public GLView(Context context) {
			super(context);
			recompute();
		}
		
		/**计算绘图布局**/
		private void computeLayout(){
			// Sizes the y-label column from the text of yAxisValues[0], the most negative tick, so
			// that label fits left of the plot.
			String bottomText = PbViewTools.getStringByFloatPrice(
					yAxisValues[0], 0, optionRecord.PriceDecimal);
			linePaint.setTextSize(textSize);
			labelWidth = (int) linePaint.measureText(bottomText);
			
			// With bounds 0,0,1080,500, a 60 px label, a 20 px margin and a 30 px font: plotLeft
			// 80, plotWidth 980, plotTop 20, plotHeight 430.
			plotLeft = bounds.left + labelWidth + margin;
			plotWidth = bounds.width() - plotLeft - margin;
			plotTop = bounds.top + margin;
			// The font height is removed so the x-axis labels fit below the plot.
			plotHeight = bounds.height() - plotTop - fontHeight - margin;
		}
		
		/**计算行权收益线路值*/
		private void computeProfitCurve(){
			// On an early return all curve fields keep the values from the previous pass.
			if (underlyingRecord == null || optionRecord == null ||
					underlyingRecord.HQRecord == null || optionRecord.OptionRecord == null)
				return;
			
			// 获取标的物的实时报价
			float realtimePrice = PbViewTools.getPriceByFieldNo(5,
					underlyingRecord);

			// 获取合约的执行价格
			strikePrice = optionRecord.OptionRecord.StrikePrice;
			// 获取权利金
			float optionPrice = PbViewTools.getPriceByFieldNo(5, optionRecord);
			// For OptionCP 0 the break-even lies one premium above the strike, otherwise one
			// premium below it.
			if (optionRecord.OptionRecord.OptionCP == 0) {
				basePrice = strikePrice + optionPrice;
			} else {
				basePrice = strikePrice - optionPrice;
			}

			// 计算行权绘图横坐标的最大最小价格
			maxPrice = basePrice * (float) 1.2;
			minPrice = basePrice * (float) 0.8;
			float B_Max = (maxPrice - minPrice) / 6;

			float detal34 = 3 * B_Max;
			// If the real-time price lies three or more steps away, the step is widened to a third
			// of that distance; break-even 10 and price 13 give a step of 1.
			if (basePrice + detal34 <= realtimePrice) {
				B_Max = (realtimePrice - basePrice) / 3;
			} else if (basePrice - detal34 > realtimePrice) {
				B_Max = (realtimePrice - basePrice) / 3;
			}
			float fOneScale = 0;
			// The step can come out negative when the price is below break-even, so only its size
			// is kept.
			if (B_Max < 0)
				B_Max = 0 - B_Max;
			detal34 = 3 * B_Max;
			// The same widening is applied for the strike, but only when the strike lies beyond
			// the real-time price on that side.
			if (basePrice + detal34 <= strikePrice
					&& strikePrice > realtimePrice) {
				B_Max = (strikePrice - basePrice) / (float) 3.0;
			} else if (basePrice - detal34 > strikePrice
					&& strikePrice < realtimePrice) {
				B_Max = (strikePrice - basePrice) / (float) 3.0;
			}
			if (B_Max < 0)
				B_Max = 0 - B_Max;
			// The extra 15% keeps the outermost price off the plot edge; a step of 1 becomes 1.15.
			B_Max = B_Max * (float) 1.15;

			// Only the span matters here: maxPrice - minPrice is always six steps, which matches
			// xAxisPrices[0] to xAxisPrices[6].
			maxPrice = minPrice + (6) * B_Max;
			// 计算绘图横坐标值的倍率
			pricePerPixel = (maxPrice - minPrice) / plotWidth;
			// 获取行权绘图横坐标值
			for (int i = 0; i < AnalyseView_Price_Num; i++) {
				// Ticks sit symmetrically around break-even; break-even 10 with step 1.15 gives
				// 6.55, 7.7, 8.85, 10, 11.15, 12.3, 13.45.
				xAxisPrices[i] = basePrice
						+ (i - (AnalyseView_Price_Num - 1) / 2) * B_Max;
			}
			// Re-anchors the price axis on the first tick; minPrice is used this way from here on.
			minPrice = xAxisPrices[0];

			float premium;
			if (optionRecord != null) {
				// bottomValue is the payoff at the left edge and topValue the payoff at the right
				// edge. For OptionCP 0 the left edge shows the lost premium and the right edge
				// shows a gain of three steps.
				if (optionRecord.OptionRecord.OptionCP == 0) {
					premium = -PbViewTools.getPriceByFieldNo(5, optionRecord);
					bottomValue = premium;
					topValue = basePrice + B_Max * (3) - basePrice;
					if (optionRecord != null){
					       // priceOffset is only assigned below, so here it still holds the
					       // premium from the previous pass, which is 0 on the first pass.
					       scaleRange = Math.max(topValue, Math.abs(priceOffset));
					}
					// Tick spacing covers ±3 steps over eight intervals; a step of 1.15 gives
					// 0.8625 per tick.
					fOneScale = topValue * 2 / (AnalyseView_Profit_Num - 1);
				} else {
					premium = -PbViewTools.getPriceByFieldNo(5,optionRecord);
					// Mirror case: the three-step gain is at the left edge and the lost premium at
					// the right edge.
					bottomValue = basePrice + B_Max * (3) - basePrice;
					topValue = premium;
					if (optionRecord != null){
					    scaleRange = Math.max(bottomValue, Math.abs(priceOffset));
					}
					fOneScale = bottomValue * 2 / (AnalyseView_Profit_Num - 1);
				}
			} else {
				premium = 0;
			}
			priceOffset = premium;

			// 计算绘图纵坐标值的倍率
            valuePerPixel = (scaleRange * 2) / plotHeight;
			// Labels run from -4 to +4 ticks around zero, e.g. -3.45 to 3.45 for a step of 1.15.
			for (int i = 0; i < AnalyseView_Profit_Num; i++) {
				yAxisValues[i] = (i - (AnalyseView_Profit_Num - 1) / 2)
						* fOneScale;
			}
			// The two outer points on the zero line close the shape for the area fills; the payoff
			// segments lie between them.
			curvePoints.clear();
			PointF tempPointF = null;
			PointF preLeftPointF = new PointF(plotLeft, plotTop + plotHeight / 2);
			curvePoints.add(preLeftPointF);

			float bottomPrice = bottomValue/valuePerPixel;
			PointF leftPointF = new PointF(plotLeft, plotTop + plotHeight / 2 - bottomPrice);
			curvePoints.add(leftPointF);
			leftPoint.set(leftPointF.x, leftPointF.y);
			
			tempPointF = new PointF();
			float priceOffsetVALUE = priceOffset/valuePerPixel;
			// Strike pixel is measured from xAxisPrices[0]; strike 10 with minPrice 6.55 and 6.9
			// units over 980 px lands about 490 px right of plotLeft.
			float priceStrikePrice = (strikePrice-minPrice)/pricePerPixel;
			tempPointF.x = plotLeft + priceStrikePrice;
			tempPointF.y = plotTop + plotHeight / 2 - priceOffsetVALUE;
			curvePoints.add(tempPointF);
			strikePoint.set(tempPointF.x,tempPointF.y);

			float topPrice = topValue/valuePerPixel;
			PointF rightPointF = new PointF(plotLeft + plotWidth, plotTop + plotHeight / 2 - topPrice);
			curvePoints.add(rightPointF);
			rightPoint.set(rightPointF.x,rightPointF.y);

			PointF preRightPointF = new PointF(plotLeft + plotWidth, plotTop + plotHeight / 2);
			curvePoints.add(preRightPointF);

			// 求出折线与中间水平线(零收益)的交点，并插入到折线点列中
			int curveNum = curvePoints.size();
			crossCount = 0;
			// Only the two segments among the left-edge, strike and right-edge points are tested,
			// so at most two crossings are inserted.
			for (int i = 1; i < curveNum - 1; i++) {
				if (i + 1 >= curveNum - 1) {
					break;
				}
				tempPointF = curvePoints.get(i);
				PointF tempPointF1 = curvePoints.get(i + 1);

				float fx = plotLeft;
				float fx1 = plotLeft + plotWidth;
				float fy = plotTop + plotHeight / 2;
				float fx2 = fx1;
				float fy2 = fy;

				if (PbViewTools.isIntersect(tempPointF.x, tempPointF.y,
						tempPointF1.x, tempPointF1.y, fx, fy, fx1, fy)) {
					PointF rPointF = PbViewTools.getIntersectPoint(
							tempPointF.x, tempPointF.y, tempPointF1.x,
							tempPointF1.y, fx, fy, fx2, fy2);
					// Inserting shifts the later points, so curveNum is re-read and the index of
					// the new point is recorded.
					curvePoints.add(i + 1, rPointF);
					curveNum = curvePoints.size();
					crossIndices[crossCount] = i + 1;
					crossCount++;
					// Together with the loop increment this moves past the inserted point to the
					// next original point, so the short piece after a crossing is not tested
					// again.
					i = i + 1;
				}
			}

			curveNum = curvePoints.size();
			float topValueY = -1;
			float bottomValueY = -1;
			PointF topPointF = null;
			PointF bottomPointF = null;
			int topIndex = -1, bottomIndex = -1;
			// Finds the highest point (smallest y, best gain) and the lowest point (largest y,
			// worst loss); the strict comparisons keep the earliest index on ties.
			if (curveNum > 0) {
				topIndex = 0;
				bottomIndex = 0;
				tempPointF = curvePoints.get(0);
				topValueY = tempPointF.y;
				bottomValueY = tempPointF.y;

				for (int i = 1; i < curveNum; i++) {
					PointF tempPoint = curvePoints.get(i);
					PointF topTop = curvePoints.get(topIndex);
					PointF bottomBottom = curvePoints.get(bottomIndex);
					if (tempPoint.y < topTop.y) {
						topIndex = i;
						topValueY = tempPoint.y;
					}

					if (tempPoint.y > bottomBottom.y) {
						bottomIndex = i;
						bottomValueY = tempPoint.y;
					}
				}
			}

			if (topIndex >= 0 && topIndex < curveNum)
				topPointF = curvePoints.get(topIndex);
			if (bottomIndex >= 0 && bottomIndex < curveNum)
				bottomPointF = curvePoints.get(bottomIndex);

			if (topPointF != null) {
				// Highest point below the zero line means no gain anywhere, so -1 is stored.
				if (topPointF.y > plotTop + plotHeight / 2) {
					leftPercent = (float) -1.0;
				} else {
					// Converts the pixel height above the zero line back to a value; this is
					// positive, so the negative sentinel cannot collide with it.
					leftPercent = (plotTop + plotHeight / 2 - topValueY)
							* valuePerPixel;
					// Best point on the right edge with the curve still rising into it means the
					// gain has no bound.
					if (topPointF.x == plotLeft + plotWidth) {
						if (topIndex - 1 >= 0 && topIndex - 1 < curveNum) {
							tempPointF = curvePoints.get(topIndex - 1);
							if (tempPointF.y - topPointF.y > 0.001f) {
								leftPercent = GAIN_WUQIONG_MAX;
							}
						}
					} else if (topPointF.x == plotLeft) {
						// Best point on the left edge: first the right end is checked for a rising
						// curve, otherwise the first segment is extended to the left.
						tempPointF = curvePoints.get(curveNum - 2);
						PointF tempPointF1 = curvePoints.get(curveNum - 3);
						if (tempPointF1.y - tempPointF.y > 0.001f) {
							leftPercent = GAIN_WUQIONG_MAX;
						} else if (topIndex + 1 >= 0 && topIndex + 1 < curveNum) {
							tempPointF1 = curvePoints.get(topIndex + 1);
							if (tempPointF1.y - topPointF.y > 0.001f) {
								if (tempPointF1.x != topPointF.x) {
									// tempX is the pixel where the price would be 0, plotLeft + (0
									// - minPrice) / pricePerPixel; with minPrice 6.55 and 0.00704
									// per pixel it lies about 930 px left of plotLeft.
									float tempX = plotLeft - minPrice
											/ pricePerPixel;
									// Straight-line extension of the segment after the best point,
									// evaluated at tempX, gives the value the payoff would reach
									// at a price of 0.
									float tempY = (tempPointF1.y - topPointF.y)
											* (tempX - tempPointF1.x)
											/ (tempPointF1.x - topPointF.x)
											+ tempPointF1.y;
									leftPercent = (plotTop + plotHeight / 2 - tempY)
											* valuePerPixel;
								}
							}
						}
					}
				}
			}
			if (bottomPointF != null) {
				// Lowest point above the zero line means no loss, stored as 1.
				if (bottomPointF.y < plotTop + plotHeight / 2) {
					rightPercent = 1;
				} else {
					// This comes out zero or negative, so the positive sentinel cannot collide
					// with it.
					rightPercent = (plotTop + plotHeight / 2 - bottomValueY)
							* valuePerPixel;
					if (bottomPointF.x == plotLeft + plotWidth) {
						if (bottomIndex - 1 >= 0 && bottomIndex - 1 < curveNum) {
							tempPointF = curvePoints.get(bottomIndex - 1);
							if (tempPointF.y - bottomPointF.y < -0.001f) {
								rightPercent = LOSS_WUQIONG_MIN;
							}
						}
					} else if (bottomPointF.x == plotLeft) {
						tempPointF = curvePoints.get(curveNum - 2);
						PointF tempPointF1 = curvePoints.get(curveNum - 3);
						if (tempPointF1.y - tempPointF.y < -0.001f) {
							rightPercent = LOSS_WUQIONG_MIN;
						} else if (bottomIndex + 1 >= 0
								&& bottomIndex + 1 < curveNum) {
							tempPointF1 = curvePoints.get(bottomIndex + 1);
							if (tempPointF1.y - bottomPointF.y < -0.001f) {
								if (tempPointF1.x != bottomPointF.x) {
									// Same extension to price 0 as for the gain, applied to the
									// loss side.
									float tempX = plotLeft - minPrice
											/ pricePerPixel;
									float tempY = (tempPointF1.y - bottomPointF.y)
											* (tempX - tempPointF1.x)
											/ (tempPointF1.x - bottomPointF.x)
											+ tempPointF1.y;
									rightPercent = (plotTop + plotHeight / 2 - tempY)
											* valuePerPixel;
								}
							}
						}
					}
				}
			}
			// Overwrites the break-even with the price under the first crossing pixel: minPrice +
			// pixel offset × pricePerPixel.
			int crossIndex = crossIndices[0];
			if (crossIndex >= 0 && crossIndex < curvePoints.size()) {
				tempPointF = curvePoints.get(crossIndex);
				basePrice = minPrice + (tempPointF.x - plotLeft)
						* pricePerPixel;
			}
		}
		
		/**
		 * Recomputes first so the next onDraw sees fresh geometry.
		 */
		public void updateAllData(){
			recompute();
			invalidate();
		}
		
		private void recompute(){
			computeLayout();
			computeProfitCurve();
		}
		
		/**绘制行权收益界面内容*/
		private void drawContent(Canvas canvas){
			updateProfit(canvas);
		}

		/**
		 * Only a real size or position change stores new bounds; recompute then runs twice because
		 * updateAllData recomputes again before invalidating.
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
                                int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (changed) {
				bounds.set(left, top, right, bottom);
				recompute();
				updateAllData();
			}
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawContent(canvas);
		}

		/**
		 * Order sets the layers: grid first, then labels and dashed axes, then the fills and
		 * payoff line on top.
		 */
		public void updateProfit(Canvas canvas) {
			drawBackground(canvas);
			drawScale(canvas);
			drawProfitLine(canvas);
		}

		/**
		 * 绘制背景线
		 * @param canvas
		 */
		protected void drawBackground(Canvas canvas) {
			// Leaves the middle row out of the solid grid because drawScale draws it dashed.
			canvas.drawColor(PbThemeManager.getInstance().getColorById(
                    "c_5_9"));

			linePaint.setAntiAlias(true);
			linePaint.setColor(PbThemeManager.getInstance().getColorById(
                    "c_5_18"));
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth((float) 1.0);
			linePaint.setPathEffect(null);
			linePaint.setShader(null);
			/**绘制水平线*/
			for (int i = 0; i < AnalyseView_Profit_Num; i++) {
				if (i != (AnalyseView_Profit_Num - 1) / 2)
					canvas.drawLine(
                            plotLeft,
                            plotTop + plotHeight - (float) i * plotHeight
                                    / (AnalyseView_Profit_Num - 1),
                            plotLeft + plotWidth,
                            plotTop + plotHeight - (float) i * plotHeight
                                    / (AnalyseView_Profit_Num - 1), linePaint);
			}
			/**绘制垂直线*/
			for (int j = 0; j < AnalyseView_Price_Num; j++) {
				// The middle vertical line is drawn in two pieces, top to 1/4 and 3/4 to bottom,
				// leaving the gap that drawScale fills with a dashed line.
				if (j == (AnalyseView_Price_Num - 1) / 2) {
					canvas.drawLine(plotLeft + (float) j * plotWidth
							/ (AnalyseView_Price_Num - 1),plotTop,
							plotLeft + (float) j * plotWidth
									/ (AnalyseView_Price_Num - 1), plotTop
									+ plotHeight * 2
									/ (AnalyseView_Profit_Num - 1), linePaint);
					canvas.drawLine(
                            plotLeft + (float) j * plotWidth
                                    / (AnalyseView_Price_Num - 1),
                            plotTop
                                    + plotHeight * 6
                                    / (AnalyseView_Profit_Num - 1), plotLeft
                            + (float) j * plotWidth
                            / (AnalyseView_Price_Num - 1), plotTop
                            + plotHeight, linePaint);
				} else {
					canvas.drawLine(plotLeft + (float) j * plotWidth
							/ (AnalyseView_Price_Num - 1), plotTop, plotLeft
							+ (float) j * plotWidth
							/ (AnalyseView_Price_Num - 1), plotTop
							+ plotHeight, linePaint);
				}
			}

			linePaint.setTextSize(textSize);
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			linePaint.setColor(PbThemeManager.getInstance().getColorById(
                    "c_1_6"));
			linePaint.setTextAlign(Paint.Align.RIGHT);
			// 先取'收益'这两个字的宽度
			String sy = "收益";
			// This width is reused below to place the price caption at the bottom right.
			float syWidth = linePaint.measureText(sy);

			// 绘制区域左侧的,收益2个字
			canvas.drawText(sy, plotLeft - 2, plotTop +
                    linePaint.measureText(sy) / 4, linePaint);

			linePaint.setTextSize(textSize);
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			linePaint.setColor(PbThemeManager.getInstance().getColorById(
                    "c_1_6"));
			linePaint.setTextAlign(Paint.Align.RIGHT);

			/**绘制右侧"价格"两个字**/
			float right = plotLeft + plotWidth - syWidth + 3;
			PbViewTools.DrawText(canvas,
                    "价格",
					(int) (right),
					(int) (right + syWidth),
					(int) (plotTop + plotHeight),
					0,
					linePaint);
		}

		/**
		 * 绘制坐标刻度
		 *
		 * @param canvas
		 */
		protected void drawScale(Canvas canvas) {
			linePaint.setAntiAlias(true);
			linePaint.setColor(PbViewTools.getColor(1));
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			linePaint.setPathEffect(null);
			linePaint.setShader(null);

			/* 绘制纵坐标上的刻度和其值 */
			for (int j = 0; j < AnalyseView_Profit_Num - 1; j++) {
				if (j > (AnalyseView_Profit_Num - 1) / 2) {
					linePaint.setColor(PbThemeManager.getInstance()
                            .getColorById("c_1_2"));
				} else if (j == (AnalyseView_Profit_Num - 1) / 2) {
					linePaint.setColor(PbThemeManager.getInstance()
                            .getColorById("c_1_6"));
				} else {
					linePaint.setColor(PbThemeManager.getInstance()
                            .getColorById("c_1_3"));
				}
				// Each label is raised by two thirds of a font height so it sits above its grid
				// line.
				String leftText = PbViewTools.getStringByFloatPrice(
						yAxisValues[j], 0, optionRecord.PriceDecimal);
				float leftTextWidth = linePaint.measureText(leftText);

				PbViewTools.DrawText(
						canvas,
						leftText,
						(int) ((plotLeft - leftTextWidth) - 3),
						(int) ((plotLeft) ),
						(int) (plotTop + plotHeight
								- plotHeight * j
								/ (AnalyseView_Profit_Num - 1) - 2 * fontHeight / 3),
						0, linePaint);
			}

			linePaint.setColor(PbThemeManager.getInstance().getColorById(
                    "c_1_6"));

			/* 绘制横坐标上的刻度和其值，最后一个不显示 */
			for (int i = 0; i < AnalyseView_Price_Num - 1; i++) {
				String bottomText = PbViewTools.getStringByFloatPrice(
						xAxisPrices[i], 0, optionRecord.PriceDecimal);
				float widthWZ = linePaint.measureText(bottomText);

				// Centers each price label on its vertical grid line.
				float wz = plotLeft + i * plotWidth
						/ (AnalyseView_Price_Num - 1) - widthWZ / 2;
				PbViewTools.DrawText(canvas,
                        bottomText, (int) (wz),
						(int) (wz + widthWZ),
						(int) (plotTop + plotHeight + 3), 0, linePaint);
			}

			// 绘制刻度虚线
			linePaint.setColor(PbThemeManager.getInstance().getColorById(
                    "c_5_18"));
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth((float) 2.0);
			DashPathEffect effects1 = new DashPathEffect(new float[] { 3, 2 },
                    0);
			linePaint.setPathEffect(effects1);
			Path path = new Path();
			// Dashed vertical line from 1/4 to 3/4 height at the middle tick, where the break-even
			// price sits before crossings are taken into account.
			path.moveTo(plotLeft + plotWidth / 2, plotTop + plotHeight / 4);
			path.lineTo(plotLeft + plotWidth / 2, plotTop + plotHeight * 3 / 4);
			canvas.drawPath(path, linePaint);

			/**绘制中间的水平线 */
			path.moveTo(plotLeft, plotTop + plotHeight / 2);
			path.lineTo(plotLeft + plotWidth, plotTop + plotHeight / 2);
			canvas.drawPath(path, linePaint);
		}

		// 画行权收益折线图
		protected void drawProfitLine(Canvas canvas) {
			fillPaint.setAntiAlias(true);
			fillPaint.setPathEffect(null);
			fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			fillPaint.setStrokeWidth((float) 1.0);
			fillPaint.setColor(PbThemeManager.getInstance().getColorById(
                    "c_5_1"));

			Path blueAreaPath = new Path();
			Path redAreaPath = new Path();

			PointF PointF1 = null, PointF2 = null;
			int curveNum = curvePoints.size();
            int crossIndex = crossIndices[0];
            int i = 0;
			// Fills between the curve and the zero line piece by piece; a piece starts at index i
			// and runs until the first crossing index, after which i continues from that crossing.
			for (int count = 0; count < crossCount + 1; count++) {
				if (i < 0 || i >= curveNum) {
					continue;
				}
				PointF1 = curvePoints.get(i);

				if (i + 1 >= curveNum)
					continue;

				PointF2 = curvePoints.get(i + 1);

				int highlight = 1;
				// The color comes from the point after the piece start: below the zero line is the
				// loss fill "c_5_2", otherwise the gain fill "c_5_1".
				if (PointF2.y > plotTop + plotHeight / 2) {
					fillPaint.setColor(PbThemeManager.getInstance()
                            .getColorById("c_5_2"));
					highlight = 0;
				} else {
					fillPaint.setColor(PbThemeManager.getInstance()
							.getColorById("c_5_1"));
				}
				// 收益区域与亏损区域分别填充
				if (highlight != 0) {
					blueAreaPath.moveTo(PointF1.x, PointF1.y);
					for (int j = i + 1; j < curveNum; j++) {
						PointF tempPoint = curvePoints.get(j);
						blueAreaPath.lineTo(tempPoint.x, tempPoint.y);
						if (j == crossIndex) {
							i = crossIndex;
							break;
						}
					}
					// Closing back to the start works because the outer points lie on the zero
					// line.
					blueAreaPath.lineTo(PointF1.x, PointF1.y);
					canvas.drawPath(blueAreaPath, fillPaint);
				} else {
					redAreaPath.moveTo(PointF1.x, PointF1.y);
					for (int j = i + 1; j < curveNum; j++) {
						PointF tempPoint = curvePoints.get(j);
						redAreaPath.lineTo(tempPoint.x, tempPoint.y);
						if (j == crossIndex) {
							i = crossIndex;
							break;
						}
					}
					redAreaPath.lineTo(PointF1.x, PointF1.y);
					canvas.drawPath(redAreaPath, fillPaint);
				}
			}

			fillPaint.setColor(PbThemeManager.getInstance().getColorById(
                    "c_5_4"));
			fillPaint.setStrokeWidth((float) 3.0);
			// Draws the payoff as two thick segments through the strike point, over the fills.
			canvas.drawLine(
                    leftPoint.x,
                    leftPoint.y,
                    strikePoint.x,
                    strikePoint.y, fillPaint);
			canvas.drawLine(
                    strikePoint.x,
                    strikePoint.y,
                    rightPoint.x,
                    rightPoint.y, fillPaint);

			linePaint.setColor(PbThemeManager.getInstance().getColorById(
                    "c_5_18"));
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth((float) 2.0);
			DashPathEffect effects1 = new DashPathEffect(new float[] { 3, 2 },
                    0);
			linePaint.setPathEffect(effects1);
			Path path1 = new Path();

			// Marks the first crossing with a dashed line and writes its price below the middle of
			// the plot.
			if (crossIndex >= 0 && crossIndex < curvePoints.size()) {
				PointF tempPoint = curvePoints.get(crossIndex);
				path1.moveTo(tempPoint.x, plotTop + plotHeight / 4);
				path1.lineTo(tempPoint.x, plotTop + plotHeight * 3 / 4);
				canvas.drawPath(path1, linePaint);

				fillPaint.setAntiAlias(true);
				fillPaint.setColor(PbThemeManager.getInstance().getColorById(
                        "c_5_18"));
				fillPaint.setTextSize(textSize);

				float cwWidth = tempPoint.x;
				// Recomputes the break-even from the crossing pixel so the label matches where the
				// line is drawn.
				basePrice = minPrice + (tempPoint.x - plotLeft) * pricePerPixel;
				String leftText = PbViewTools.getStringByFloatPrice(basePrice,
						0, optionRecord.PriceDecimal);
				float leftTextWidth = fillPaint.measureText(leftText);
				fillPaint.setStrokeWidth((float) 0.0);
				fillPaint.setColor(PbThemeManager.getInstance().getColorById(
                        "c_5_18"));
				fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawText(leftText, cwWidth - leftTextWidth / 2 - 1,
						plotTop + plotHeight * 3 / 4, fillPaint);
			}

			// A zero span would divide by zero in the position formula below.
			if (xAxisPrices[AnalyseView_Price_Num - 1]-xAxisPrices[0] != 0) {
                PbStockRecord stockRecord = new PbStockRecord();
                // Fetches the underlying quote fresh on every draw from one of two data sets,
                // picked by the option's market ID; it does not use underlyingRecord.
                if (PbDataTools.isStockQiQuan(optionRecord.MarketID)) {
                    PbHQDataManager.getInstance().getHQData_QQ()
                            .searchBiaoDi(stockRecord,
                                    optionRecord.OptionRecord.StockMarket,
                                    optionRecord.OptionRecord.StockCode);
                } else {
                    PbHQDataManager.getInstance().getHQData_QHQQ()
                            .searchBiaoDi(stockRecord,
                                    optionRecord.OptionRecord.StockMarket,
                                    optionRecord.OptionRecord.StockCode);
                }
                float actualPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);

                fillPaint.setStrokeWidth((float) 1.5);
                fillPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_10"));
                // Linear map over the tick range: price 13 with ticks 6.55 to 13.45 gives 6.45 /
                // 6.9 ≈ 0.935 of plotWidth.
                float xx = plotLeft + (plotWidth * (actualPrice - xAxisPrices[0])) / (xAxisPrices[AnalyseView_Price_Num - 1] - xAxisPrices[0]);
                canvas.drawLine(xx,
                        plotTop,
                        xx,
                        plotTop + plotHeight, fillPaint);

                fillPaint.setAntiAlias(true);
                fillPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_10"));
                fillPaint.setTextSize(textSize);

                String leftText = PbViewTools.getStringByFloatPrice(actualPrice,
                        0, stockRecord.PriceDecimal);
                float leftTextWidth = fillPaint.measureText(leftText);
                float priceHeight = PbViewTools.getFontHeight(textSize);

                // A filled box in the marker color is drawn at the bottom of the plot, and the
                // price text is written over it in a contrasting color.
                canvas.drawRect(xx - leftTextWidth / 2 - 1,
                        plotTop + plotHeight - priceHeight,
                        xx + leftTextWidth / 2 - 1,
                        plotTop + plotHeight,
                        fillPaint);
                fillPaint.setStrokeWidth((float) 0.0);
                fillPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawText(leftText, xx - leftTextWidth / 2 - 1,
                        plotTop + plotHeight - 3, fillPaint);
			}
		}
	}
}
