/*
 * View holder for one row of the cancellable-orders list. Creation inflates the layout, finds its
 * views and applies theme colors once. Callers then fill in the name, price, quantity and the buy
 * or sell type. The row layout has two name views, and setItemName shows exactly one of them.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class CancellableListItem extends BaseViewHolder<Context> {
	private LinearLayout layoutContainer;
	private TextView nameView;
	private TextView qhNameView;
	public TextView tvCancelableType;
	private TextView priceView;
	private TextView quantityView;
	public View ivCancelBtn;

	public CancellableListItem(Context activity) {
		super(activity);
	}

	/**
	 * Runs from the base constructor, so every view field is set, and colored, before this class's
	 * constructor returns.
	 */
	@Override protected void assignViews(View rootView) {
		layoutContainer = findViewById(R.id.qq_trade_kc_layout);
		nameView = findViewById(R.id.pb_tv_qq_kcname);
		this.qhNameView = findViewById(R.id.tv_qhqq_name);
		tvCancelableType = findViewById(R.id.pb_tv_qq_kclx);
		priceView = findViewById(R.id.pb_tv_qq_kcwtjg);
		quantityView = findViewById(R.id.pb_tv_qq_kcsl);
		ivCancelBtn = findViewById(R.id.tv_kc_cd);
		initViewColors();
	}

	/**
	 * Colors come from theme ids, so they reflect the theme active at creation. line_bottom is
	 * looked up again on each call instead of being kept in a field.
	 */
	public void initViewColors() {
		layoutContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
		nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		qhNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		quantityView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
	}

	@Override protected int getViewResId() {
		return R.layout.pb_qh_kc_listview_item;
	}

	public void setEntrustPrice(String price) {
		priceView.setText(price);
	}

	/**
	 * The amount is shown as a plain decimal integer, for example 15 becomes "15".
	 */
	public void setCancellaleAmount(int amount) {
		quantityView.setText(String.valueOf(amount));
	}

	/**
	 * Only the code "0", compared ignoring case, means buy. Any other value means sell, including
	 * an empty string. A null directionCode throws. For example, "0" gives "买" followed by the
	 * transaction type name, drawn in the up color.
	 */
	public void setCancelableType(String transactionCode, String directionCode) {
		String transactionName = PbTradeDetailUtils.getTransactionType(transactionCode);
		String directionName;
		boolean isBuy;
		if(directionCode.equalsIgnoreCase(String.valueOf('0'))) {
			directionName = "买";
			isBuy = true;
		}else{
			directionName = "卖";
			isBuy = false;
		}
		applyTypeColor(isBuy);
		StringBuilder builder = new StringBuilder();
		builder.append(directionName);
		builder.append(transactionName);
		String text = builder.toString();
		tvCancelableType.setText(text);
	}

	/**
	 * Buy uses the theme's up color and sell its down color.
	 */
	private void applyTypeColor(boolean isBuy) {
		int color;
		if(isBuy) {
			color = PbThemeManager.getInstance().getUpColor();
		}else{
			color = PbThemeManager.getInstance().getDownColor();
		}
		tvCancelableType.setTextColor(color);
	}

	/**
	 * The flag picks which name view is visible and which is hidden. The hidden view keeps any
	 * text set earlier.
	 */
	public void setItemName(String name, boolean isOption) {
		if(isOption) {
			qhNameView.setVisibility(View.GONE);
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(name);
		}else{
			qhNameView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.GONE);
			qhNameView.setText(name);
		}
	}
}
