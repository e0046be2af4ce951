/*
 * Binds a JSON array of entries to read-only rows showing name, code and three further fields read
 * from the keys "560", "561" and "52". Each value is shown as stored, or as "--" when the lookup
 * returns null. Theme colors are reapplied on every bind, so a recycled row always takes the
 * current theme. Rows are inflated once and reused through a ViewHolder kept in the row tag.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgPhListViewAdapter extends BaseAdapter
{
	private JSONArray items;
	private Context context;
	private Handler handler;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items
	 * @param handler
	 */
	public PbXgsgPhListViewAdapter(Context context, JSONArray items, Handler handler)
	{
		this.context = context;
		// Keeps a reference to the caller's array, so the count and contents follow later changes
		// once the list is refreshed.
		this.items = items;
		this.handler = handler;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Uses the same row layout and view ids as PbXgsgZqListViewAdapter, so the two lists
			// share one column arrangement.
			convertView = mInflater.inflate(R.layout.pb_gg_xgsg_zq_listview_item, null);

			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_xgsg_zq_name);
			holder.codeView = (TextView)convertView.findViewById(R.id.tv_qh_cj_code);
			holder.priceView = (TextView)convertView.findViewById(R.id.tv_qh_cj_price);
			holder.ratioView = (TextView)convertView.findViewById(R.id.tv_qh_xs);
			holder.openPriceView = (TextView)convertView.findViewById(R.id.tv_qh_kp);
			holder.bottomLine = (View)convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject item = (JSONObject) items.get(position);

		// Only null is replaced by "--"; an empty string is shown as empty. Each key is read
		// twice, once to test it and once to display it.
		holder.nameView.setText(item.getAsString(PbSTEPDefine.STEP_ZQMC) == null ? "--" : item.getAsString(PbSTEPDefine.STEP_ZQMC));
		holder.codeView.setText(item.getAsString(PbSTEPDefine.STEP_ZQDM) == null ? "--" : item.getAsString(PbSTEPDefine.STEP_ZQDM));
		holder.priceView.setText(item.getAsString("560") == null ? "--" : item.getAsString("560"));
		holder.ratioView.setText(item.getAsString("561") == null ? "--" : item.getAsString("561"));
		holder.openPriceView.setText(item.getAsString("52") == null ? "--" : item.getAsString("52"));

		// Colors are set on every bind, not only at inflation, because a reused row may carry
		// colors from an earlier theme.
		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.ratioView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.openPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row's tag and read back when the ListView
	 * offers that row for reuse.
	 */
	class ViewHolder
	{
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView ratioView;
		TextView openPriceView;
		PbAutoScaleTextView autoScaleView;
		View spareView;
		View bottomLine;
	}
	
}
