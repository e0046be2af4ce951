/*
 * Supplies title tabs for a horizontal list. The selected tab is drawn in a highlight colour and
 * underlined by a drawable sized to its text width. Tab widths depend on the summed width of all
 * titles: when the titles plus the gaps between them fit the screen, every tab gets an equal share
 * of the screen width; otherwise each tab is its text width plus itemGap. That sum is measured
 * once and cached in cachedTotalWidth until setTitles clears it. setSeclection only stores the
 * index, so the list must be redrawn before the new selection shows.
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
import android.widget.BaseAdapter;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHLVAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> titles;
	private int selectedIndex = 0;
	private DisplayMetrics screenMetrics;
	/**
	 * Pixel gap counted between titles in the total width, and added to each tab's width when the
	 * titles overflow the screen.
	 */
	private static int itemGap = 72;
	private int visibleCount;
	/**
	 * Zero means not yet measured; computeTotalWidth fills it on first use.
	 */
	int cachedTotalWidth = 0;

	Drawable underlineDrawable;

	public PbHLVAdapter(Context context, List<String> titles,
						PbHorizontalListView hsc, int maxVisibleCount) {
		this.titles = titles;
		this.context = context;
		this.screenMetrics = PbHLVAdapter.getScreenSize(context);
		// The visible count is capped at the number of titles, so titles must be non-null here.
		this.visibleCount = maxVisibleCount > titles.size() ? titles.size() : maxVisibleCount;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One drawable instance is shared by the selected row, and its bounds are reset to the
		// current text width on each bind.
		underlineDrawable =context.getResources().getDrawable(
				R.drawable.pb_hq_blue_gdt_long);
	}

	public static DisplayMetrics getScreenSize(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Context appContext = context.getApplicationContext();
		Resources resources = appContext.getResources();
		// The newly created DisplayMetrics is replaced by the application resources' own metrics
		// object, which is what gets returned.
		displayMetrics = resources.getDisplayMetrics();
		return displayMetrics;
	}

	/**
	 * A null or empty list is ignored and the old titles are kept. cachedTotalWidth is reset,
	 * so later widths are measured from the new titles.
	 */
	public void setTitles(List<String> titles) {
		if (titles == null || titles.isEmpty()) {
			return;
		}
		this.titles = titles;
		cachedTotalWidth = 0;
	}

	@Override
	public int getCount() {
		if (titles == null) {
			return 0;
		}
		return titles.size();
	}

	@Override
	public String getItem(int position) {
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

		Paint diaPaint = new Paint();
		// The paint takes the text view's size, so the measured width matches the rendered title.
		diaPaint.setTextSize(holder.textView.getTextSize());
		int textWidth = (int) diaPaint.measureText(titles.get(position));

		// The width is computed before the text is set; it uses the title width measured just
		// above.
		holder.textView.getLayoutParams().width = computeItemWidth(holder.textView,textWidth);

		holder.textView.setGravity(Gravity.CENTER);

		holder.textView.setText(titles.get(position));

		if (position == selectedIndex) {
			// The underline spans the measured text width from the left edge, at the drawable's
			// minimum height.
			underlineDrawable.setBounds(0, 0, textWidth,
					underlineDrawable.getMinimumHeight());
			holder.textView.setCompoundDrawables(null, null, null,
					underlineDrawable);
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		} else {
			holder.textView.setCompoundDrawables(null, null, null, null);
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		return convertView;
	}

	// Spread items evenly across the screen when all titles fit, otherwise size each to its text plus the gap.
	private int computeItemWidth(PbAutoScaleTextView textView, int textWidth) {
		int totalWidth = computeTotalWidth(textView);
		int itemWidth = 0;
		// Example on a 1080-pixel screen: four titles totalling 600 pixels give 600 + 72 * 3 = 816
		// < 1080, so each tab is 1080 / 4 = 270. With a total of 1200, a 100-pixel title gets 172.
		if(totalWidth < screenMetrics.widthPixels)
		{

			itemWidth = computeColumnWidth(getCount());
		}
		else
		{
			itemWidth = itemGap + textWidth;
		}
		return itemWidth;
	}

	public void setSeclection(int position) {
		selectedIndex=position;
	}

	private int computeTotalWidth(PbAutoScaleTextView textView) {
		// A cached value of zero is measured again on every call.
		if(cachedTotalWidth != 0)
		{
			return cachedTotalWidth;
		}
		Paint diaPaint = new Paint();
		diaPaint.setTextSize(textView.getTextSize());
		int total = getCount();
		// With a single title nothing is summed, so the total stays 0 and that one tab spans the
		// full screen width.
		if (total > 1) {
			for (int i = 0; i < total; i++) {
				int textWidth = (int) diaPaint
						.measureText(getItem(i));
				cachedTotalWidth += textWidth;

			}
			cachedTotalWidth += itemGap * (total -1);
		}
		return cachedTotalWidth;
	}

	private int computeColumnWidth(int totalColumn) {
		// Integer division drops any leftover pixels; for example, 1080 / 7 gives 154.
		return screenMetrics.widthPixels / totalColumn;
	}
}
