/*
 * Supplies title tabs for a horizontal list with fixed widths: each tab is the screen width
 * divided by columnCount, treating 4 or more columns as 4. The tab at selectedIndex gets a
 * highlight colour and an underline drawable sized to its measured text width; the other tabs get
 * no underline and a plain colour. setTitles swaps the titles and setSeclection moves the
 * selection, and neither refreshes the list.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHQHLVAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> titles;
	private int selectedIndex = 0;
	private DisplayMetrics screenMetrics;
	/**
	 * Tabs per screen width; values of 4 or more are treated as 4 in getView.
	 */
	private int columnCount;


	public PbHQHLVAdapter(Context context, List<String> titles,
						  PbHorizontalListView hsc, int columnCount) {
		this.titles = titles;
		this.context = context;
		this.screenMetrics = PbHQHLVAdapter.getScreenSize(context);
		this.columnCount = columnCount;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public static DisplayMetrics getScreenSize(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Context appContext = context.getApplicationContext();
		Resources resources = appContext.getResources();
		displayMetrics = resources.getDisplayMetrics();
		return displayMetrics;
	}

	/**
	 * A null or empty list is ignored and the old titles are kept.
	 */
	public void setTitles(List<String> titles) {
		if (titles == null || titles.isEmpty()) {
			return;
		}
		this.titles = titles;
	}

	@Override
	public int getCount() {
		if (titles == null) {
			return 0;
		}
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		if (titles == null) {
			return null;
		}
		if (position < getCount()) {
			return titles.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		private PbAutoScaleTextView textView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pb_hq_t_view_hlv_item, null);
			holder.textView = (PbAutoScaleTextView) convertView
					.findViewById(R.id.hlv_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The width set here is overwritten by the branch below. For example, on a 1080-pixel
		// screen columnCount 3 gives 360, while columnCount 6 gives 1080 / 4 = 270.
		LayoutParams textViewParams =  holder.textView.getLayoutParams();
		textViewParams.width = screenMetrics.widthPixels
				* 1 / columnCount;
		if (columnCount >= 4) {
			holder.textView.getLayoutParams().width = screenMetrics.widthPixels
					* 1 / 4;
			holder.textView.setGravity(Gravity.CENTER);
		} else {
			holder.textView.getLayoutParams().width = screenMetrics.widthPixels
					* 1 / columnCount;
			holder.textView.setGravity(Gravity.CENTER);
		}

		// The title is measured with the view's text size so the underline matches the rendered
		// text width.
		Paint diaPaint = new Paint();
		diaPaint.setTextSize(holder.textView.getTextSize());
		int textWidth = (int) diaPaint.measureText(titles.get(position));
		holder.textView.setText(titles.get(position));

		if (position == selectedIndex) {
			int bgDrawableId = R.drawable.pb_hq_blue_gdt_long;
			// A drawable is loaded on each bind of the selected row, and its bounds cover the text
			// width starting from the left edge.
			Drawable underlineDrawable =context.getResources().getDrawable(
					bgDrawableId);
			underlineDrawable.setBounds(0, 0, textWidth,
					underlineDrawable.getMinimumHeight());
			holder.textView.setCompoundDrawables(null, null, null,
					underlineDrawable);
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		} else {
			// The underline and colour are cleared explicitly, because a recycled view may have
			// been the selected row before.
			holder.textView.setCompoundDrawables(null, null, null, null);
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
		return convertView;
	}

	public void setSeclection(int position) {
		selectedIndex=position;

	}

}
