/*
 * Shows a quote panel for a PbStockRecord: it inflates one layout, looks up its label and value
 * TextViews, colors them from PbThemeManager, and writes each value from a numbered record field.
 * The constructor runs initScreenMetrics, then initView, which calls findViews before
 * initViewColors because the latter dereferences the value fields that findViews fills. Afterwards
 * callers push data through updateData, which stores both records in fields and calls
 * updateOptionView to redraw. updateOptionView reads only those stored fields, so calling it alone
 * redraws from the last records given. Calling initViewColors again resets every value color to
 * the theme's general color until the next updateOptionView.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * The view has one direct child, the inflated contentView, and every lookup goes through that
 * child rather than through this view.
 */
public class PbQqPanKouView extends LinearLayout {

	private boolean isFlagSet = false;
	private View contentView;

	private TextView buyPriceContent;		// 买价
	private TextView buyVolumeContent;		// 买量
	private TextView sellPriceContent;		// 卖价
	private TextView sellVolumeContent;		// 卖量
	private TextView openPriceContent;		// 开盘
	private TextView turnoverContent;		// 成交量
	private TextView highPriceContent;		// 最高
	private TextView openInterestContent;	// 持仓量
	private TextView lowPriceContent;		// 最低
	private TextView dailyChangeContent; // 日增仓
	private TextView averagePriceContent; // 均价
	private TextView settlementContent; //结算
	private TextView prevSettlementContent; // 昨结
	private TextView prevCloseContent; // 昨收
	private TextView limitUpContent; // 涨停
	private TextView outerVolumeContent; // 外盘
	private TextView limitDownContent; // 跌停
	private TextView innerVolumeContent; // 内盘
	private TextView latestPriceContent; // 最新价
	/**
	 * Declared as PbAutoScaleTextView, not TextView, so the view with this id in the layout must
	 * be of that class or the cast in findViews throws ClassCastException.
	 */
	private PbAutoScaleTextView changePercentContent; // 涨跌
	private TextView pkYhbdlContent; //隐含波动率
	private TextView pkLljContent; //理论价
	private TextView pkGgContent;//杠杆
	private TextView pkZsggContent;//折算杠杆
	private TextView pkYjlContent;//溢价率
	private TextView pkSjjzContent;//实际价值
	private TextView pkNzjjContent;//内在价值
	private TextView deltaContent; //Delta
	private TextView gammaContent; //Gamma
	private TextView thetaContent; //Theta
	private TextView rhoContent; //Rho
	private TextView vegaContent; //Vega

	private TextView buyPriceLabel;		// 买价
	private TextView buyVolumeLabel;		// 买量
	private TextView sellPriceLabel;		// 卖价
	private TextView sellVolumeLabel;		// 卖量
	private TextView openPriceLabel;		// 开盘
	private TextView turnoverLabel;		// 成交量
	private TextView highPriceLabel;		// 最高
	private TextView openInterestLabel;// 持仓量
	private TextView lowPriceLabel;		// 最低
	private TextView dailyChangeLabel; // 日增仓
	private TextView averagePriceLabel; // 均价
	private TextView settlementLabel; //结算
	private TextView prevSettlementLabel; // 昨结
	private TextView prevCloseLabel; // 昨收
	private TextView limitUpLabel; // 涨停
	private TextView outerVolumeLabel; // 外盘
	private TextView limitDownLabel; // 跌停
	private TextView innerVolumeLabel; // 内盘
	private TextView latestPriceLabel; // 最新价
	private TextView changeLabel; // 涨跌

	protected Context mContext;
	private DisplayMetrics screenMetrics;

	/**
	 * Both records are kept only so updateOptionView can redraw with no arguments. updateData
	 * replaces them together, and a null stockRecord makes the panel show placeholders.
	 */
	private PbStockRecord stockRecord;
	/**
	 * Never read directly here; it is passed as the third argument to every
	 * PbViewTools.getStringByFieldID call, while color lookups use stockRecord alone.
	 */
	private PbStockRecord underlyingRecord;

	/**
	 * Runs the whole setup at once, so the panel is attached and colored as soon as it is
	 * constructed, though it shows no data until updateData or updateOptionView runs.
	 */
	public PbQqPanKouView(Context context, boolean isSetFlagEnable) {
		super(context);
		mContext = context;
		this.isFlagSet = isSetFlagEnable;
		initScreenMetrics();
		initView(context);
	}

	private void initScreenMetrics() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	/**
	 * Inflates the layout, binds the fields, applies theme colors and then adds the result as this
	 * view's only child, in that order.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int layoutId = R.layout.pb_jy_qq_pankou_view;

		// Inflating with a null parent means the XML layout_ attributes of the layout's root are
		// not applied, which is why MATCH_PARENT params are set on contentView by hand just below.
		contentView = inflater.inflate(layoutId, null);

		// Must come before initViewColors: that method calls setTextColor on the value fields, and
		// before findViews runs they are all null.
		findViews();

		LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		contentView.setLayoutParams(rootParams);
		setFocusable(true);
		setFocusableInTouchMode(true);
		initViewColors();
		// addView(View) keeps the child's own LayoutParams when it has them, so the MATCH_PARENT
		// params set above are the ones used.
		this.addView(contentView);
		// Gives the panel its own MATCH_PARENT params so that a parent that adds it without params
		// uses these.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Public so it can be called again, for example after the theme changes. It colors labels by
	 * looking up their ids in contentView each time, not through the label fields, and it resets
	 * every value view to the general text color, which overwrites field colors that
	 * updateOptionView set.
	 */
	public void initViewColors() {

		// Theme colors are named by string keys that PbThemeManager resolves; the background goes
		// on the layout's container id, not on this view.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_bg, "c_4_1");

		// Each label id gets the same theme key; since the lookup is by id, a label renamed in the
		// layout must be renamed here too, or it keeps its XML color.
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_selljia, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_sellliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_buyjia, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_buyliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuixing, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zandie, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_junjia, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_chicangliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_kaipan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_rizeng, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuigao, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_chengjiaoliang, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuidi, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_waipan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_jiesuan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_neipan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuojie, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zhangting, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuoshou, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_dieting, "c_1_7");
		// These field_pk ids are label views that have no matching field in this class, so this
		// method is the only place that styles them.
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_yhbdl, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_llj, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_ggl, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_zsggl, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_yjl, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_sjjz, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_nzjj, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_delta, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_gamma, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_theta, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_rho, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_vega, "c_1_7");

		// This is the base color for every value view; updateOptionView later replaces it only for
		// views that get a getColorByFieldID call, so views without that call keep this color.
		buyPriceContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		buyVolumeContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		sellPriceContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		sellVolumeContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		openPriceContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		turnoverContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		highPriceContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		openInterestContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		lowPriceContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		dailyChangeContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		averagePriceContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		settlementContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		prevSettlementContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		prevCloseContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		limitUpContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		outerVolumeContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		limitDownContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		innerVolumeContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		latestPriceContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		changePercentContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		pkYhbdlContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		pkLljContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		pkGgContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		pkZsggContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		pkYjlContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		pkSjjzContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		pkNzjjContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		deltaContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		gammaContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		thetaContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		rhoContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		vegaContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

	}

	/**
	 * Binds fields to views by id with unchecked casts. If an id is not in the layout, its field
	 * stays null and initViewColors or updateOptionView throws NullPointerException. If the view
	 * type differs from the cast, this method throws ClassCastException.
	 */
	private void findViews() {
		buyPriceLabel = (TextView) contentView.findViewById(R.id.tv_buyjia);
		buyVolumeLabel = (TextView) contentView.findViewById(R.id.tv_buyliang);
		sellPriceLabel = (TextView) contentView.findViewById(R.id.tv_selljia);
		sellVolumeLabel = (TextView) contentView.findViewById(R.id.tv_sellliang);
		openPriceLabel = (TextView) contentView.findViewById(R.id.tv_kaipan);
		turnoverLabel = (TextView) contentView.findViewById(R.id.tv_chengjiaoliang);
		highPriceLabel = (TextView) contentView.findViewById(R.id.tv_zuigao);
		openInterestLabel = (TextView) contentView.findViewById(R.id.tv_chicangliang);
		lowPriceLabel = (TextView) contentView.findViewById(R.id.tv_zuidi);
		dailyChangeLabel = (TextView) contentView.findViewById(R.id.tv_rizeng);
		averagePriceLabel = (TextView) contentView.findViewById(R.id.tv_junjia);
		settlementLabel = (TextView) contentView.findViewById(R.id.tv_jiesuan);
		prevSettlementLabel = (TextView) contentView.findViewById(R.id.tv_zuojie);
		prevCloseLabel = (TextView) contentView.findViewById(R.id.tv_zuoshou);
		limitUpLabel = (TextView) contentView.findViewById(R.id.tv_zhangting);
		outerVolumeLabel = (TextView) contentView.findViewById(R.id.tv_waipan);
		limitDownLabel = (TextView) contentView.findViewById(R.id.tv_dieting);
		innerVolumeLabel = (TextView) contentView.findViewById(R.id.tv_neipan);

		buyPriceContent = (TextView) contentView.findViewById(R.id.tv_buyjia_content);
		buyVolumeContent = (TextView) contentView.findViewById(R.id.tv_buyliang_content);
		sellPriceContent = (TextView) contentView.findViewById(R.id.tv_selljia_content);
		sellVolumeContent = (TextView) contentView.findViewById(R.id.tv_sellliang_content);
		openPriceContent = (TextView) contentView.findViewById(R.id.tv_kaipan_content);
		turnoverContent = (TextView) contentView.findViewById(R.id.tv_chengjiaoliang_content);
		highPriceContent = (TextView) contentView.findViewById(R.id.tv_zuigao_content);
		openInterestContent = (TextView) contentView.findViewById(R.id.tv_chicangliang_content);
		lowPriceContent = (TextView) contentView.findViewById(R.id.tv_zuidi_content);
		dailyChangeContent = (TextView) contentView.findViewById(R.id.tv_rizeng_content);
		averagePriceContent = (TextView) contentView.findViewById(R.id.tv_junjia_content);
		settlementContent = (TextView) contentView.findViewById(R.id.tv_jiesuan_content);
		prevSettlementContent = (TextView) contentView.findViewById(R.id.tv_zuojie_content);
		prevCloseContent = (TextView) contentView.findViewById(R.id.tv_zuoshou_content);
		limitUpContent = (TextView) contentView.findViewById(R.id.tv_zhangting_content);
		outerVolumeContent = (TextView) contentView.findViewById(R.id.tv_waipan_content);
		limitDownContent = (TextView) contentView.findViewById(R.id.tv_dieting_content);
		innerVolumeContent = (TextView) contentView.findViewById(R.id.tv_neipan_content);

		// The last-price and change labels are bound here, separately from the other labels, next
		// to their value views.
		latestPriceLabel = (TextView) contentView.findViewById(R.id.tv_zuixing);
		latestPriceContent = (TextView) contentView.findViewById(R.id.tv_zxjia_content);
		changeLabel = (TextView) contentView.findViewById(R.id.tv_zandie);
		// The only cast to PbAutoScaleTextView; the layout must use that class for this id.
		changePercentContent = (PbAutoScaleTextView) contentView.findViewById(R.id.tv_zhandie_content);

		pkYhbdlContent = (TextView) contentView.findViewById(R.id.tv_pk_yhbdl_content);
		pkLljContent = (TextView) contentView.findViewById(R.id.tv_pk_llj_content);
		pkGgContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_ggl_content);
		pkZsggContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_zsggl_content);
		pkYjlContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_yjl_content);
		pkSjjzContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_sjjz_content);
		pkNzjjContent = (TextView) contentView.findViewById(R.id.tv_pk_nzjj_content);

		deltaContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_delta_content);
		gammaContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_gamma_content);
		thetaContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_theta_content);
		rhoContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_rho_content);
		vegaContent = (TextView) contentView.findViewById(R.id.tv_pk_hq_vega_content);
	}

	/**
	 * Stores both references before redrawing, so later direct calls to updateOptionView reuse
	 * them. Passing null for stockRecord puts "--" in every value view.
	 */
	public void updateData(PbStockRecord stockRecord, PbStockRecord underlyingRecord) {
		this.stockRecord = stockRecord;
		this.underlyingRecord = underlyingRecord;
		updateOptionView();
	}

	/**
	 * Each value view gets its text from PbViewTools.getStringByFieldID with a numeric field id,
	 * and some also get a color from getColorByFieldID on the same record. The link between a
	 * field id and a view exists only in these calls, so moving a value to another view means
	 * moving its id pair.
	 */
	public void updateOptionView() {
		if (stockRecord != null) {
			// Buy price takes its text and its color from field 72. Buy volume below gets text
			// from field 60 and no color call, so it keeps the general color set in
			// initViewColors.
			buyPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 72, underlyingRecord));
			buyPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
			buyVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 60, underlyingRecord));
			sellPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 73, underlyingRecord));
			sellPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
			sellVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 61, underlyingRecord));
			openPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 2, underlyingRecord));
			openPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 2));
			// Turnover and open interest get text only, so like the other volume fields they keep
			// the general color.
			turnoverContent.setText(PbViewTools.getStringByFieldID(stockRecord, 6, underlyingRecord));
			highPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 3, underlyingRecord));
			highPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
			openInterestContent.setText(PbViewTools.getStringByFieldID(stockRecord, 305, underlyingRecord));
			lowPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 4, underlyingRecord));
			lowPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));
			dailyChangeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 306, underlyingRecord));
			dailyChangeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));
			averagePriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 18, underlyingRecord));
			averagePriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
			settlementContent.setText(PbViewTools.getStringByFieldID(stockRecord, 31, underlyingRecord));
			settlementContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 31));
			prevSettlementContent.setText(PbViewTools.getStringByFieldID(stockRecord, 163, underlyingRecord));
			prevSettlementContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 163));
			prevCloseContent.setText(PbViewTools.getStringByFieldID(stockRecord, 1, underlyingRecord));
			prevCloseContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
			limitUpContent.setText(PbViewTools.getStringByFieldID(stockRecord, 70, underlyingRecord));
			limitUpContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
			// Outer volume takes its text from field 75 but its color from field 70, the same
			// field that colors limit-up. Inner volume likewise pairs text field 62 with color
			// field 71, shared with limit-down.
			outerVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 75, underlyingRecord));
			outerVolumeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
			limitDownContent.setText(PbViewTools.getStringByFieldID(stockRecord, 71, underlyingRecord));
			limitDownContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
			innerVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 62, underlyingRecord));
			innerVolumeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));

			// Latest price uses field 5 for both text and color.
			latestPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 5, underlyingRecord));
			latestPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
			// Joins two fields with a slash: if field 32 gives "0.05" and field 24 gives "1.20%",
			// the view shows "0.05/1.20%".
			changePercentContent.setText(PbViewTools.getStringByFieldID(stockRecord, 32, underlyingRecord)
					+ "/" + PbViewTools.getStringByFieldID(stockRecord, 24, underlyingRecord));
			// The combined change text takes its color from field 5, the same as latest price, not
			// from either field it displays.
			changePercentContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord,
					5));

			// Fields 300 to 320 fill the option value rows and the five Greek rows. They get text
			// only, so these views always keep the general color set in initViewColors.
			pkYhbdlContent.setText(PbViewTools.getStringByFieldID(stockRecord, 320, underlyingRecord));
			pkLljContent.setText(PbViewTools.getStringByFieldID(stockRecord, 319, underlyingRecord));
			pkGgContent.setText(PbViewTools.getStringByFieldID(stockRecord, 300, underlyingRecord));
			pkZsggContent.setText(PbViewTools.getStringByFieldID(stockRecord, 301, underlyingRecord));
			pkYjlContent.setText(PbViewTools.getStringByFieldID(stockRecord, 304, underlyingRecord));
			pkSjjzContent.setText(PbViewTools.getStringByFieldID(stockRecord, 303, underlyingRecord));
			pkNzjjContent.setText(PbViewTools.getStringByFieldID(stockRecord, 302, underlyingRecord));
			deltaContent.setText(PbViewTools.getStringByFieldID(stockRecord, 314, underlyingRecord));
			gammaContent.setText(PbViewTools.getStringByFieldID(stockRecord, 315, underlyingRecord));
			thetaContent.setText(PbViewTools.getStringByFieldID(stockRecord, 316, underlyingRecord));
			rhoContent.setText(PbViewTools.getStringByFieldID(stockRecord, 317, underlyingRecord));
			vegaContent.setText(PbViewTools.getStringByFieldID(stockRecord, 318, underlyingRecord));
		} else {
			// Only the text is replaced with "--". Text colors set by an earlier update stay as
			// they were, so a stale field color can appear on the placeholder until initViewColors
			// runs again.
			buyPriceContent.setText("--");
			buyVolumeContent.setText("--");
			sellPriceContent.setText("--");
			sellVolumeContent.setText("--");
			openPriceContent.setText("--");
			turnoverContent.setText("--");
			highPriceContent.setText("--");
			openInterestContent.setText("--");
			lowPriceContent.setText("--");
			dailyChangeContent.setText("--");
			averagePriceContent.setText("--");
			settlementContent.setText("--");
			prevSettlementContent.setText("--");
			prevCloseContent.setText("--");
			limitUpContent.setText("--");
			outerVolumeContent.setText("--");
			limitDownContent.setText("--");
			innerVolumeContent.setText("--");

			latestPriceContent.setText("--");
			// The change view gets a single "--" here, not the slash-joined pair that the data
			// branch writes.
			changePercentContent.setText("--");
			pkYhbdlContent.setText("--");
			pkLljContent.setText("--");
			pkGgContent.setText("--");
			pkZsggContent.setText("--");
			pkYjlContent.setText("--");
			pkSjjzContent.setText("--");
			pkNzjjContent.setText("--");
			deltaContent.setText("--");
			gammaContent.setText("--");
			thetaContent.setText("--");
			rhoContent.setText("--");
			vegaContent.setText("--");
		}
	}

}
