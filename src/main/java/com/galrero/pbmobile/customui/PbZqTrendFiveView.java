/*
 * Builds a quote panel with four summary values and five buy and five sell levels, filled from a
 * PbStockRecord. Construction inflates the layout, adds it to this view, caches the TextViews in
 * initNowPrices and initCtrls, and applies theme colors. updateData stores the record and repaints
 * both parts; clearView blanks them. With the Handler constructor, tapping any of the ten level
 * rows sends the handler a Message with what set to 1 and obj set to that row's displayed price
 * text. The AttributeSet constructor sets neither handler nor clickListener, so its rows get a
 * null click listener.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbZqTrendFiveView extends LinearLayout {

	public static final String TAG = "PbZqTrendFiveView";

	private TextView indexView;
	private TextView limitUpView;
	private TextView limitDownView;
	/**
	 * Each of these four arrays holds 5 views, where index 0 is level 1; initCtrls fills them.
	 */
	private TextView[] buyPriceViews;
	private TextView[] buyAmountViews;
	private TextView[] sellPriceViews;
	private TextView[] sellAmountViews;

	private DisplayMetrics screenMetrics;
	private View rootView;
	private TextView latestPriceView;

	protected Context mContext;
	private Handler handler;

	/**
	 * Created in the first constructor before initView, because initCtrls attaches it to the rows.
	 */
	private FiveClickListener clickListener;

	/**
	 * Record shown by the last updateData; while it is null, both update methods return without
	 * changing anything.
	 */
	private PbStockRecord stockRecord;

	public PbZqTrendFiveView(Context context, Handler handler) {
		super(context);
		mContext = context;
		this.handler = handler;
		// Must precede initView; if it came after, initCtrls would attach a null listener.
		clickListener = new FiveClickListener();
		initScreenSize();
		initView();
	}

	public PbZqTrendFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initScreenSize();
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void initScreenSize() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pb_jy_zq_five_trend_view, null);
		LayoutParams RLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(RLayoutParams);
		// The root is added before the lookups below, since initNowPrices, initCtrls and
		// initViewColors call findViewById on this view, which only finds children once they are
		// attached.
		addView(rootView);
		setFocusable(true);
		setFocusableInTouchMode(true);
		initNowPrices();
		initCtrls();
		initViewColors();
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zq_five_section_bg, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_top, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_stock_hq, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_xj, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_xj_amount, "c_1_8");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_zs, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_zs_amount, "c_1_8");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_zt, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_zt_amount, "c_1_2");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_dt, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_dt_amount, "c_1_3");
		// Each of the ten level rows gets its background from a separate createStateListDrawable
		// call.
		findViewById(R.id.buy1).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.buy2).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.buy3).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.buy4).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.buy5).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.sell1).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.sell2).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.sell3).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.sell4).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		findViewById(R.id.sell5).setBackground(PbThemeManager.getInstance().createStateListDrawable());
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_center, "c_4_12");
		// The maij IDs are the buy rows and the maic IDs are the sell rows, as initCtrls wires
		// them. Only the name and amount views are colored here; the price views get their color
		// on each updateCtrls call.
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij1, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij1_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij2, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij2_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij3, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij3_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij4, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij4_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij5, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij5_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic1, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic1_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic2, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic2_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic3, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic3_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic4, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic4_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic5, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic5_amount, "c_1_6");
	}

	public void initNowPrices() {
		// Each summary TextView is later filled by updateNowPrices from one field ID of the
		// record.
		latestPriceView = (TextView) findViewById(R.id.pb_jy_zq_xj_amount);
		indexView = (TextView) findViewById(R.id.pb_jy_zq_zs_amount);
		limitUpView = (TextView) findViewById(R.id.pb_jy_zq_zt_amount);
		limitDownView = (TextView) findViewById(R.id.pb_jy_zq_dt_amount);
	}

	public void initCtrls() {
		View[] buyLayout = new View[5];
		buyLayout[0] = findViewById(R.id.buy1);
		buyLayout[1] = findViewById(R.id.buy2);
		buyLayout[2] = findViewById(R.id.buy3);
		buyLayout[3] = findViewById(R.id.buy4);
		buyLayout[4] = findViewById(R.id.buy5);

		View[] sellLayout = new View[5];
		sellLayout[0] = findViewById(R.id.sell1);
		sellLayout[1] = findViewById(R.id.sell2);
		sellLayout[2] = findViewById(R.id.sell3);
		sellLayout[3] = findViewById(R.id.sell4);
		sellLayout[4] = findViewById(R.id.sell5);

		TextView[] spView = new TextView[5];
		spView[0] = (TextView) findViewById(R.id.maic1_price);
		spView[1] = (TextView) findViewById(R.id.maic2_price);
		spView[2] = (TextView) findViewById(R.id.maic3_price);
		spView[3] = (TextView) findViewById(R.id.maic4_price);
		spView[4] = (TextView) findViewById(R.id.maic5_price);

		TextView[] samView = new TextView[5];
		samView[0] = (TextView) findViewById(R.id.maic1_amount);
		samView[1] = (TextView) findViewById(R.id.maic2_amount);
		samView[2] = (TextView) findViewById(R.id.maic3_amount);
		samView[3] = (TextView) findViewById(R.id.maic4_amount);
		samView[4] = (TextView) findViewById(R.id.maic5_amount);

		TextView[] bpView = new TextView[5];
		bpView[0] = (TextView) findViewById(R.id.maij1_price);
		bpView[1] = (TextView) findViewById(R.id.maij2_price);
		bpView[2] = (TextView) findViewById(R.id.maij3_price);
		bpView[3] = (TextView) findViewById(R.id.maij4_price);
		bpView[4] = (TextView) findViewById(R.id.maij5_price);

		TextView[] bamView = new TextView[5];
		bamView[0] = (TextView) findViewById(R.id.maij1_amount);
		bamView[1] = (TextView) findViewById(R.id.maij2_amount);
		bamView[2] = (TextView) findViewById(R.id.maij3_amount);
		bamView[3] = (TextView) findViewById(R.id.maij4_amount);
		bamView[4] = (TextView) findViewById(R.id.maij5_amount);

		// The local arrays are published to the fields only once all five entries of each are set.
		sellPriceViews = spView;
		sellAmountViews = samView;
		buyPriceViews = bpView;
		buyAmountViews = bamView;

		// spView.length, which is 5, bounds both row arrays, so all ten rows share the one
		// listener.
		for (int i = 0; i < spView.length; i++) {
			buyLayout[i].setOnClickListener(clickListener);
			sellLayout[i].setOnClickListener(clickListener);
		}

	}

	/**
	 * Passing null stores null, and both updates then return early, so the views keep their
	 * previous text.
	 */
	public void updateData(PbStockRecord stockRecord) {
		this.stockRecord = stockRecord;
		updateNowPrices();
		updateCtrls();
	}

	public void updateNowPrices() {
		if (stockRecord == null) {
			return;
		}
		// Each view takes its text and its color from the same field ID, via PbViewTools.
		latestPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
		latestPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
		indexView.setText(PbViewTools.getStringByFieldID(stockRecord, 1));
		indexView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
		limitUpView.setText(PbViewTools.getStringByFieldID(stockRecord, 70));
		limitUpView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
		limitDownView.setText(PbViewTools.getStringByFieldID(stockRecord, 71));
		limitDownView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));

	}

	/**
	 * 更新买卖档
	 */
	public void updateCtrls() {
		if (stockRecord == null) {
			return;
		}
		String str = new String();
		// The bound is the smaller of the record's level count and 5. With 3 sell levels, rows 4
		// and 5 keep whatever text they had before. sellVolume is read with the same index, so it
		// must be at least as long as sellPrice.
		for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; i++) {
			str = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
			sellPriceViews[i].setText(str);
			// The color comes from PbViewTools, comparing each level price with
			// HQRecord.nLastClear.
			sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear));
			// The raw volume is divided by the record's VolUnit before it is formatted.
			str = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i] / stockRecord.VolUnit, stockRecord.MarketID, 1, 6, false, true);
			sellAmountViews[i].setText(str);
		}
		for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++) {
			str = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
			buyPriceViews[i].setText(str);
			buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));
			str = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i] / stockRecord.VolUnit, stockRecord.MarketID, 1, 6, false, true);
			buyAmountViews[i].setText(str);
		}
	}

	/**
	 * Resets text only: text colors and stockRecord stay as they were, so a later updateNowPrices
	 * or updateCtrls repaints the old record.
	 */
	public void clearView() {
		latestPriceView.setText("---");
		indexView.setText("---");
		limitUpView.setText("---");
		limitDownView.setText("---");
		for (int i = 0; i < 5; i++) {
			buyPriceViews[i].setText("");
			buyAmountViews[i].setText("");
			sellPriceViews[i].setText("");
			sellAmountViews[i].setText("");
		}
	}

	@Instrumented
    class FiveClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			MethodInfo.onClickEventEnter(v, PbZqTrendFiveView.class);
			Message newMsg = handler.obtainMessage();
			newMsg.what = 1;
			String strPrice = "";
			int nId = v.getId();
			// Maps the tapped row's ID to its price view. For example, tapping sell3 reads
			// sellPriceViews[2]. A view ID not in the chain leaves strPrice empty.
			if (nId == R.id.buy1) {
				strPrice = buyPriceViews[0].getText().toString();
			} else if (nId == R.id.buy2) {
				strPrice = buyPriceViews[1].getText().toString();
			} else if (nId == R.id.buy3) {
				strPrice = buyPriceViews[2].getText().toString();
			} else if (nId == R.id.buy4) {
				strPrice = buyPriceViews[3].getText().toString();
			} else if (nId == R.id.buy5) {
				strPrice = buyPriceViews[4].getText().toString();
			} else if (nId == R.id.sell1) {
				strPrice = sellPriceViews[0].getText().toString();
			} else if (nId == R.id.sell2) {
				strPrice = sellPriceViews[1].getText().toString();
			} else if (nId == R.id.sell3) {
				strPrice = sellPriceViews[2].getText().toString();
			} else if (nId == R.id.sell4) {
				strPrice = sellPriceViews[3].getText().toString();
			} else if (nId == R.id.sell5) {
				strPrice = sellPriceViews[4].getText().toString();
			}
			// obj carries the price exactly as displayed, which is an empty string after
			// clearView.
			newMsg.obj = strPrice;
			handler.sendMessage(newMsg);
			MethodInfo.onClickEventEnd();
		}
	}
}
