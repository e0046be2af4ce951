/*
 * Binds a JSON array of entries to rows of name, code, a price from key "508", a volume from key
 * "487" and an amount. The amount is the STEP_CJJE value when it is present and non-empty.
 * Otherwise it is price times volume, formatted to two decimals. Text fields fall back to "--"
 * when their lookup is null, and theme colors are reapplied on every bind. Rows are inflated once
 * and reused through a ViewHolder in the row tag.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgZqListViewAdapter extends BaseAdapter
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
	public PbXgsgZqListViewAdapter(Context context, JSONArray items, Handler handler)
	{
		this.context = context;
		this.items = items;
		// The array is held by reference, not copied, so the rows reflect the caller's later edits
		// on the next bind.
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
			convertView = mInflater.inflate(R.layout.pb_gg_xgsg_zq_listview_item, null);

			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_xgsg_zq_name);
			holder.codeView = (TextView)convertView.findViewById(R.id.tv_qh_cj_code);
			holder.priceView = (TextView)convertView.findViewById(R.id.tv_qh_cj_price);
			holder.volumeView = (TextView)convertView.findViewById(R.id.tv_qh_xs);
			holder.resultView = (TextView)convertView.findViewById(R.id.tv_qh_kp);
			holder.bottomLine = (View)convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject item = (JSONObject) items.get(position);

		// Price and volume are parsed as floats only for the fallback product; the price and
		// volume columns below show the raw strings.
		float price = PbSTD.StringToValue(item.getAsString("508"));
		
		float volume = PbSTD.StringToValue(item.getAsString("487"));
		
		String estprofit = item.getAsString(PbSTEPDefine.STEP_CJJE);
		// With no STEP_CJJE, a price of "12.5" and a volume of "1000" give "12500.00".
		// String.format uses the default locale, so the decimal separator follows the device.
		if (estprofit == null || estprofit.isEmpty()) {
			estprofit = String.format("%.2f", price * volume);
		}
		
		// Only null becomes "--"; an empty value is shown as empty.
		holder.nameView.setText(item.getAsString(PbSTEPDefine.STEP_ZQMC) == null ? "--" : item.getAsString(PbSTEPDefine.STEP_ZQMC));
		holder.codeView.setText(item.getAsString(PbSTEPDefine.STEP_ZQDM) == null ? "--" : item.getAsString(PbSTEPDefine.STEP_ZQDM));
		holder.priceView.setText(item.getAsString("508") == null ? "--" : item.getAsString("508"));
		holder.volumeView.setText(item.getAsString("487") == null ? "--" : item.getAsString("487"));
		// Always has text, because the fallback above replaces both null and empty values.
		holder.resultView.setText(estprofit);

		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.volumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.resultView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		
		return convertView;
	}

	/**
	 * Cached child views of one row, stored in the row tag at inflation and read back on reuse.
	 */
	class ViewHolder
	{
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView volumeView;
		TextView resultView;
		PbAutoScaleTextView autoScaleView;
		View spareView;
		View bottomLine;
	}
}
