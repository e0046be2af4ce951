/*
 * Binds a JSON array of entries to read-only rows of name, code, price and limit, each shown as
 * its stored string with no fallback and no unit appended. The two label views only receive a
 * theme color; their text comes from the layout. Rows are inflated once and reused through a
 * ViewHolder in the row tag, and theme colors are reapplied each time a row is bound.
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
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgSgsgListViewAdapter extends BaseAdapter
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
	public PbXgsgSgsgListViewAdapter(Context context, JSONArray items, Handler handler)
	{
		this.context = context;
		this.items = items;
		// The array is kept by reference, so getCount and getView always read the caller's current
		// contents.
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
			convertView = mInflater.inflate(R.layout.pb_gg_xgsg_sgsg_listview_item, null);

			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_xg_name);
			holder.codeView = (TextView)convertView.findViewById(R.id.tv_xg_code);
			holder.priceFieldView = (TextView)convertView.findViewById(R.id.tv_sg_price_field);
			holder.priceView = (TextView)convertView.findViewById(R.id.tv_sg_price);
			holder.sxFieldView = (TextView)convertView.findViewById(R.id.tv_sgsx_field);
			holder.sxView = (TextView)convertView.findViewById(R.id.tv_sgsx);
			holder.bottomLine = (View)convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast assumes every element of the array is a JSONObject; any other element type
		// fails here.
		JSONObject item = (JSONObject) items.get(position);

		// Values go straight to the views; a missing key gives null, which a TextView shows as
		// empty text.
		holder.nameView.setText(item.getAsString(PbSTEPDefine.STEP_ZQMC));
		holder.codeView.setText(item.getAsString(PbSTEPDefine.STEP_ZQDM));
		holder.priceView.setText(item.getAsString(PbSTEPDefine.STEP_SGJG));
		holder.sxView.setText(item.getAsString(PbSTEPDefine.STEP_SGSX));

		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		// Labels and the code take "c_1_7" while name and values take "c_1_6", the same pairing
		// the other adapters of this package use.
		holder.priceFieldView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.sxFieldView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.sxView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		
		return convertView;
	}

	/**
	 * Cached child views of one row, held in the row tag so a reused row skips the lookups.
	 */
	class ViewHolder
	{
		TextView nameView;
		TextView codeView;
		TextView priceFieldView;
		TextView priceView;
		TextView sxFieldView;
		TextView sxView;
		View spareView;
		View bottomLine;
	}
	
}
