/*
 * Shows a list of trade-detail rows built from PbCJListData entries: a time, price, xianshou,
 * zengcang and kaiping label for each row. Time is unpacked from an HHMMSS integer into a
 * zero-padded string. The kaiping text picks the theme's down, up or equal colour, which is used
 * for both the label and the volume. The mgoneqhxhcc flag hides the zengcang column; it is set by
 * the constructor, linearXhqh or showZengCang. setDatas only swaps the list reference, so the
 * caller has to notify the list itself.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbGgMxListViewAdapter extends BaseAdapter {
	public Context mContext;
	public ArrayList<PbCJListData> mDatas;
	/**
	 * True hides the zengcang column; both linearXhqh and showZengCang(false) set it to true.
	 */
	public boolean mgoneqhxhcc = false;

	public PbGgMxListViewAdapter(Context context,
								 ArrayList<PbCJListData> list, boolean hidden) {
		mContext = context;
		mDatas = list;
		this.mgoneqhxhcc = hidden;
	}

	public ArrayList<PbCJListData> getDatas() {
		return mDatas;
	}

	public void setDatas(ArrayList<PbCJListData> datas) {
		mDatas = datas;
	}

	public void linearXhqh() {
		this.mgoneqhxhcc = true;
	}

	public void showZengCang(boolean show) {
		// The flag means hidden, so showing the column stores the inverse of the argument.
		this.mgoneqhxhcc = !show;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView timeView;
		TextView priceView;
		TextView volumeView;
		TextView zengCangView;
		TextView directionView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
				view = inflater.inflate(R.layout.pb_gg_mx_listview_item, null);
				holder.timeView = (TextView) view.findViewById(R.id.tv_qh_cj_time);
				holder.priceView = (TextView) view.findViewById(R.id.tv_qh_cj_price);
				holder.volumeView = (TextView) view.findViewById(R.id.tv_qh_xs);
				holder.zengCangView = (TextView) view.findViewById(R.id.tv_qh_zc);
				holder.directionView = (TextView) view.findViewById(R.id.tv_qh_kp);

				view.setTag(holder);
			}
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		PbCJListData cJListData = mDatas.get(position);

		String timeStr = "";

		// time is packed as HHMMSS. For example, 93015 gives hour 9, min 930 - 900 = 30 and sec
		// 93015 - 93000 = 15, which is shown as 09:30:15.
		int hour = cJListData.time / 10000;
		int min = cJListData.time / 100 - cJListData.time / 10000 * 100;
		int sec = cJListData.time - cJListData.time / 100 * 100;

		// Each part is padded with a leading zero when it is below 10, so every part has two
		// digits.
		if (hour < 10) {
			timeStr += "0" + hour + ":";
		} else {
			timeStr += hour + ":";
		}

		if (min < 10) {
			timeStr += "0" + min + ":";
		} else {
			timeStr += min + ":";
		}

		if (sec < 10) {
			timeStr += "0" + sec;
		} else {
			timeStr += sec;
		}
		holder.timeView.setText(String.valueOf(timeStr));
		holder.priceView.setText(String.valueOf(cJListData.now));
		// The price colour comes from the entry itself, not from the theme.
		holder.priceView.setTextColor(cJListData.color);
		holder.volumeView.setText(String.valueOf(cJListData.xianshou));
		holder.directionView.setText(cJListData.kaiping);

		// The first literal gets the theme's down colour, the second gets the up colour, and any
		// other value gets the equal colour; the volume shares that colour.
		if(cJListData.kaiping.equals("卖")) {
			holder.directionView.setText("卖");
			holder.directionView.setTextColor(PbThemeManager.getInstance().getDownColor());
			holder.volumeView.setTextColor(PbThemeManager.getInstance().getDownColor());
		} else if (cJListData.kaiping.equals("买")) {
			holder.directionView.setText("买");
			holder.directionView.setTextColor(PbThemeManager.getInstance().getUpColor());
			holder.volumeView.setTextColor(PbThemeManager.getInstance().getUpColor());
		} else {
			holder.directionView.setTextColor(PbThemeManager.getInstance().getEqualColor());
			holder.volumeView.setTextColor(PbThemeManager.getInstance().getEqualColor());
		}

		// Visibility is set both ways on every bind, because a recycled row may carry the previous
		// setting.
		if (mgoneqhxhcc) {
			holder.zengCangView.setVisibility(View.GONE);
		} else {
			holder.zengCangView.setVisibility(View.VISIBLE);
			holder.zengCangView.setText(String.valueOf(cJListData.zengcang));
		}

		holder.timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.zengCangView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return view;
	}

	@Override
	public int getCount() {
		// mDatas must be non-null here and in getView.
		return mDatas.size();
	}

}
