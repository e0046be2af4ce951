/*
 * View holder for one name/value cell of a grid. The base constructor inflates the layout and
 * binds the two text views. Setters then fill the label and value, with the value colored either
 * by a fixed resource or by one the caller passes.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class StockTitleGridItem extends BaseViewHolder<FragmentActivity> {
	private TextView nameView;
	private TextView valueView;

	public StockTitleGridItem(FragmentActivity activity) {
		super(activity);
	}

	@Override protected void assignViews(View rootView) {
		nameView = (TextView) findViewById(R.id.tv_name);
		valueView = (TextView) findViewById(R.id.tv_value);
	}

	@Override protected int getViewResId() {
		return R.layout.pb_jy_gridview_item;
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setValue(String value) {
		valueView.setText(value);
		// This always resets the color to pb_color18, replacing any color set earlier by the
		// two-argument overload.
		valueView.setTextColor(mActivity.getResources().getColor(R.color.pb_color18));
	}

	public void setValue(String value, int colorId) {
		// colorId is a color resource id, which is resolved to a color value here, not a packed
		// color value itself.
		valueView.setTextColor(mActivity.getResources().getColor(colorId));
		valueView.setText(value);
	}
}
