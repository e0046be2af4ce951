/*
 * Lists strings and marks one row with a check image. selectIndex, a public field read on each
 * bind, chooses the marked row; callers change it and then redraw.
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

public class PbQqShijiaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	public ArrayList<String> mShijiaList;
	/**
	 * Defaults to 0, so the first row is marked until a caller sets another index; a value outside
	 * the list marks no row.
	 */
	public int selectIndex;

	public PbQqShijiaAdapter(Context paramContext,
			ArrayList<String> mShijiaList) {
		this.inflater = LayoutInflater.from(paramContext);
		this.context = paramContext;
		this.mShijiaList = mShijiaList;
	}

	@Override
	public int getCount() {
		return mShijiaList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShijiaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				// Inflated and tagged once per new row. The pb_rl_xj_pop background colour is set
				// only here, so recycled rows keep the colour from when they were created.
				convertView = this.inflater.inflate(
						R.layout.pb_qq_sj_list_item, null);
				holder.nameText = ((TextView) convertView
						.findViewById(R.id.zq_sj));
				holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
				convertView.findViewById(R.id.pb_rl_xj_pop)
						.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
				holder.selectedImage = ((ImageView) convertView
						.findViewById(R.id.sj_list_view));
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String shijia = mShijiaList.get(position);
		// INVISIBLE rather than GONE keeps the image's space, so the text stays aligned whether or
		// not the row is marked.
		if (selectIndex == position) {
			holder.selectedImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectedImage.setVisibility(View.INVISIBLE);
		}
		holder.nameText.setText(shijia);
		// Overrides the c_1_8 colour set at inflation with the general text colour on every bind.
		holder.nameText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		ImageView selectedImage;
		View bottomLine;
	}
}
