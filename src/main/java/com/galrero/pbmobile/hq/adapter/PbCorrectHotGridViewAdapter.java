/*
 * Feeds a grid of PbGridView items, each shown as an upper and a lower text in theme colours. One
 * index can be marked as selected, and getView gives that cell a different background drawable. A
 * fresh cell is inflated on every getView call.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGridView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbCorrectHotGridViewAdapter extends BaseAdapter {

	private List<PbGridView> gridItems;

	private Context context;

	/**
	 * -1 matches no position, so no cell is highlighted until setSeclection is called.
	 */
	private int selection = -1;

	public PbCorrectHotGridViewAdapter(List<PbGridView> gridItems,
			Context context) {
		this.gridItems = gridItems;
		this.context = context;
	}

	/**
	 * Only stores the index. The highlight appears when the grid next binds its cells, for example
	 * after notifyDataSetChanged.
	 */
	public void setSeclection(int index) {
		this.selection = index;
	}

	@Override
	public int getCount() {
		return this.gridItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.gridItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new cell from the layout each time and fills it from gridItems at the same
	 * position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mView =  layoutInflater.inflate(
				R.layout.pb_qq_saixuan_correcthot_gridview, null);
		
		TextView mTextViewUp = (TextView) mView.findViewById(R.id.gv_textview_up);
		TextView mTextViewDown = (TextView) mView.findViewById(R.id.gv_textview_down);
		PbGridView mItem = gridItems.get(position);
		mTextViewUp.setText(mItem.getUptext());
		mTextViewUp.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		mTextViewDown.setText(mItem.getDowntext());
		mTextViewDown.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		// Both branches set a background, so exactly one cell, or none when the selection is out
		// of range, uses the selected drawable.
		if (selection == position) {
			mView.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_se);
		} else {
			mView.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_unse);
		}
		return mView;
	}

}
