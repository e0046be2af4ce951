/*
 * Adapts a list of strings into selectable rows, inflating either a left-aligned or a middle
 * layout chosen at construction. getView blanks null or empty entries and shows a check icon only
 * on the row that matches the stored selection. It paints the text, the bottom line and the row
 * background from theme color ids on every call, so a theme change shows when the rows are
 * redrawn.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbNameMiddleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> items;
	private int selection;

	/**
	 * Read only when a row is inflated; recycled rows keep whichever layout they were built with.
	 */
	boolean useLeftLayout = false;

	private Context context;

	public PbNameMiddleAdapter(Context ctx, ArrayList<String> list) {
		// Defaults to the middle layout.
		this(ctx, list, false);
	}

	public PbNameMiddleAdapter(Context ctx, ArrayList<String> list,
			boolean left) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		items = list;
		useLeftLayout = left;
	}

	public int getSelection() {
		return selection;
	}

    public void setSelection(int selection) {
        this.selection = selection;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Both layouts must contain tv_name, iv_select_gou and line_bottom, which are looked up
		// once and kept in the row's ViewHolder tag.
		if (convertView == null) {
			synchronized (this) {
				vh = new ViewHolder();
				View abc = null;
				if (useLeftLayout) {
					abc = inflater.inflate(R.layout.pb_name_left_item, null);
				} else {
					abc = inflater.inflate(R.layout.pb_name_middle_item, null);
				}
				vh.nameText = (TextView) abc.findViewById(R.id.tv_name);
				vh.checkIcon = (ImageView) abc.findViewById(R.id.iv_select_gou);
				vh.bottomLine = abc.findViewById(R.id.line_bottom);
				abc.setTag(vh);
				convertView = abc;
			}
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Null and zero-length strings both end up as empty text.
		if (items.get(position) != null && items.get(position).length() != 0) {
			vh.nameText.setText(items.get(position));
		} else {
			vh.nameText.setText("");
		}
		// selection starts at 0 as an int field, so row 0 is checked until setSelection stores
		// another index.
		if (selection == position) {
			vh.checkIcon.setVisibility(View.VISIBLE);
			vh.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		} else {
			vh.checkIcon.setVisibility(View.INVISIBLE);
			vh.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
		vh.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		ImageView checkIcon;
		View bottomLine;
	}
}
