/*
 * Lists JSON records in one of two column layouts, chosen once by detailMode at construction. In
 * detail mode four columns show STEP_HYDM, STEP_HYDMMC and two quantities truncated to whole
 * numbers, and the fifth column is hidden. Otherwise five columns show STEP_WTSJ, STEP_HYDM, a
 * status text, a truncated quantity and STEP_WTZTMC. The status is derived from a flag when the
 * record has no status text.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbTradeBDListViewAdapter extends BaseAdapter {
	private ArrayList<JSONObject> items;
	private Context context;
	/**
	 * Fixed for the adapter's lifetime; there is no setter, so switching layouts needs a new
	 * adapter.
	 */
	private boolean detailMode;

	public PbTradeBDListViewAdapter(Context context,
			ArrayList<JSONObject> items, boolean detailMode) {
		this.context = context;
		this.items = items;
		this.detailMode = detailMode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns JSONObject instead of Object, so callers need no cast.
	 */
	@Override
	public JSONObject getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and tagged once per row; later binds reuse them through the tag.
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi
						.inflate(R.layout.pb_lv_bdsd_item_data, null);

				// 绑定绑定回报数据的UI控件
				holder.item1Text = (TextView) convertView
						.findViewById(R.id.tv_bd_item1);
				holder.item2Text = (TextView) convertView
						.findViewById(R.id.tv_bd_item2);
				holder.item3Text = (TextView) convertView
						.findViewById(R.id.tv_bd_item3);
				holder.item4Text = (TextView) convertView
						.findViewById(R.id.tv_bd_item4);
				holder.item5Text = (TextView) convertView
						.findViewById(R.id.tv_bd_item5);
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the position is past the end of the list, the texts keep their old values and only
		// the colours below are applied.
		if (position < getCount()) {
			JSONObject jsonObject = items.get(position);
			String time = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
			if (detailMode) {
				holder.item5Text.setVisibility(View.GONE);
				String num = jsonObject.getAsString(PbSTEPDefine.STEP_HYDMMC);
				String indexNum = jsonObject.getAsString(PbSTEPDefine.STEP_KSDSL);
				String lockNum = jsonObject.getAsString(PbSTEPDefine.STEP_KJSSL);

				holder.item1Text.setText(time);
				holder.item2Text.setText(num);
				// Parsed as a double and cast to int, which drops any fraction; for example, a
				// parsed 12.0 shows as 12 and 12.9 also shows as 12.
				holder.item3Text.setText(String.valueOf((int) PbSTD.StringToDouble(indexNum)));
				holder.item4Text.setText(String.valueOf((int) PbSTD.StringToDouble(lockNum)));
			} else {
				String market = jsonObject.getAsString(PbSTEPDefine.STEP_WTSJ);
				String bdzhl = jsonObject.getAsString(PbSTEPDefine.STEP_FJYSQLB);
				String rzzt = jsonObject.getAsString(PbSTEPDefine.STEP_FJYSQLBMC);
				String lockNum = jsonObject.getAsString(PbSTEPDefine.STEP_WTSL);
				String tips = jsonObject.getAsString(PbSTEPDefine.STEP_WTZTMC);

				holder.item1Text.setText(market);
				holder.item2Text.setText(time);
				// String.format("%c", '3') is just "3". The flag is compared with equals, so a
				// null flag falls through to the empty status. A non-empty STEP_FJYSQLBMC skips
				// this block entirely and is shown as received.
				if (rzzt == null || rzzt.isEmpty()) {
					// 状态为空时根据标志位显示锁定或解锁
					if (String.format("%c", '3').equals(bdzhl)) {
						rzzt = "锁定";
					} else if (String.format("%c", '4').equals(bdzhl)) {
						rzzt = "解锁";
					} else {
						rzzt = "";
					}
				}
				holder.item3Text.setText(rzzt);
				holder.item4Text
						.setText(String.valueOf((int) PbSTD.StringToDouble(lockNum)));
				holder.item5Text.setText(tips);
				// Set back to VISIBLE on every bind in this mode, together with the GONE in detail
				// mode, so a recycled row always gets the right visibility.
				holder.item5Text.setVisibility(View.VISIBLE);
			}
		}
		// Colours are set on every bind, whether or not the position was in range.
		holder.item1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.item2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.item3Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.item4Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.item5Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor( PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	public static class ViewHolder {
		TextView item1Text;
		TextView item2Text;
		TextView item3Text;
		TextView item4Text;
		TextView item5Text;
		View bottomLine;
	}
}
