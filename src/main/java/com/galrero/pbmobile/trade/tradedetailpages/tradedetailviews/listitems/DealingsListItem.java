/*
 * View holder for one row of the deals (trade fills) list. Inflating and binding views happens in
 * the base constructor, and theme colors are applied right after. Setters then fill the name,
 * price, quantity, time and direction. The direction's text and color are set by separate calls.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * view holder for list items which displays dealings of trades(成交)
 */
public class DealingsListItem extends BaseViewHolder<Activity> {
	private TextView nameView;
	public TextView tvDirection;
	private TextView priceView;
	private TextView quantityView;
	private TextView timeView;
	public View container;
	public View line_bottom;
	public View rl_qh_cj_tab;

	public DealingsListItem(Activity activity) {
		super(activity);
	}

	/**
	 * Called from the base constructor, so every field below is ready before this class's
	 * constructor body runs.
	 */
	@Override protected void assignViews(View rootView) {
		this.rl_qh_cj_tab = findViewById(R.id.rl_qh_cj_tab);
		this.nameView = (TextView) findViewById(R.id.pb_tv_qh_cjname);
		this.tvDirection = (TextView) findViewById(R.id.pb_tv_qh_cj_fx);
		this.priceView = (TextView) findViewById(R.id.tv_qh_cj_price);
		this.quantityView = (TextView) findViewById(R.id.pb_tv_qh_cj_shuliang);
		this.timeView = (TextView) findViewById(R.id.tv_qh_cj_time);
		this.container = findViewById(R.id.qh_trade_wt_layout);
		this.line_bottom = findViewById(R.id.line_bottom);
		initViewColors();
	}

	/**
	 * The colors are read from the theme at creation only. Calling this again re-applies the
	 * current theme.
	 */
	public void initViewColors() {
		rl_qh_cj_tab.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
		nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		quantityView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		line_bottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
	}

	/**
	 * This replaces the container's whole LayoutParams object and does not merge it with the old
	 * one.
	 */
	public void setContainerLayoutParam(ViewGroup.LayoutParams params) {
		this.container.setLayoutParams(params);
	}

	@Override protected int getViewResId() {
		return R.layout.pb_jy_cj_listview_item;
	}

	public void setDealName(String dealName) {
		this.nameView.setText(dealName);
	}

	public void setPrice(String price) {
		this.priceView.setText(price);
	}

	/**
	 * The value is parsed as a double and cast to int, which drops the fraction toward zero. For
	 * example, "12.7" shows as "12" and "-3.9" as "-3".
	 */
	public void setDealQuantity(String quantity) {
		double amount = PbSTD.StringToDouble(quantity);
		quantityView.setText(String.valueOf((int)amount));
	}

	public void setDealTime(String time) {
		this.timeView.setText(time);
	}


	/**
	 * This sets only the text. The color comes from setTradeDirectionColor.
	 */
	public void setTradeDirection(CharSequence direction) {
		tvDirection.setText(direction);
	}

	public void setTradeDirectionColor(int color) {
		tvDirection.setTextColor(color);
	}

}
