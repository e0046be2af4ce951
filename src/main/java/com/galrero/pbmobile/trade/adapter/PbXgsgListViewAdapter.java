/*
 * Binds a JSON array of subscription entries to checkable rows. Each row shows name, code, price,
 * limit and an allowed quantity, which is the limit capped by a per-market quota set through
 * setEd. A row's check state lives in the item itself under "SGCHECK": getView restores the box
 * from the data and SgCheckChangeListener writes it back. After each check change the listener
 * scans every item and posts message 100020 through the supplied handler, with arg1 telling
 * whether any row is checked. The items array is held by reference, so the caller sees these
 * edits.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgListViewAdapter extends BaseAdapter
{
	private JSONArray items;
	private Context context;
	private Handler handler;
	/**
	 * Both quotas stay 0 until setEd is called; this one also serves every market other than
	 * "SZSE-A".
	 */
	private int maxVolume = 0;
	private int szseMaxVolume = 0;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items
	 * @param handler
	 */
	public PbXgsgListViewAdapter(Context context, JSONArray items, Handler handler)
	{
		this.context = context;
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

	/**
	 * 设置额度
	 * @param szseMaxVolume 深市额度
	 * @param maxVolume 沪市额度
	 */
	public void setEd(int szseMaxVolume,int maxVolume){
	    this.szseMaxVolume = szseMaxVolume;
	    this.maxVolume = maxVolume;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.pb_gg_xgsg_sg_listview, null);

			holder = new ViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.tv_xg_check);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_xg_name);
			holder.codeView = (TextView)convertView.findViewById(R.id.tv_xg_code);
			holder.priceView = (TextView)convertView.findViewById(R.id.tv_xg_price);
			holder.maxVolumeView = (TextView)convertView.findViewById(R.id.tv_xg_maxsl);
			holder.sgslView = (PbAutoScaleTextView)convertView.findViewById(R.id.tv_xg_sgsl);
			holder.bottomLine = (View)convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject item = (JSONObject) items.get(position);
		// A new listener bound to this position is attached before the state is restored, so a
		// recycled row never reports to the item it showed before; when setChecked changes the
		// box, this listener runs and writes the same value back.
		holder.checkBox.setOnCheckedChangeListener(new SgCheckChangeListener(position,holder));
		
		String sgCheckValue = item.getAsString("SGCHECK");
		// A missing or "0" value counts as unchecked, and any other value counts as checked.
		if (sgCheckValue == null || sgCheckValue.equals("0"))
		{
			holder.checkBox.setChecked(false);
		}
		else
		{
			holder.checkBox.setChecked(true);
		}

		holder.nameView.setText(item.getAsString(PbSTEPDefine.STEP_ZQMC));
		holder.codeView.setText(item.getAsString(PbSTEPDefine.STEP_ZQDM));
		holder.priceView.setText(item.getAsString(PbSTEPDefine.STEP_SGJG)+context.getResources().getString(R.string.IDS_GP_Yuan));
		holder.maxVolumeView.setText(item.getAsString(PbSTEPDefine.STEP_SGSX)+context.getResources().getString(R.string.IDS_GP_Gu));
		String ssssszsc =  item.getAsString(PbSTEPDefine.STEP_SCDM);
		// The quantity shown is the lesser of the limit and the market quota, and a tie takes the
		// quota. For example, a limit of 10000 with a Shenzhen quota of 5000 shows "5000.0", while
		// a limit of 3000 shows "3000.0".
		double maxsl = PbSTD.StringToDouble(item.getAsString(PbSTEPDefine.STEP_SGSX));
		// A null market code and every code other than "SZSE-A" take the Shanghai branch.
		if(ssssszsc!=null&&ssssszsc.equals("SZSE-A")){//深市
			if(!(maxsl<szseMaxVolume)){
				maxsl = szseMaxVolume;
			}
		}else {//沪市
			if(!(maxsl<this.maxVolume)){
				maxsl = this.maxVolume;
			}
		}
		holder.sgslView.setText(String.valueOf(maxsl));

		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.maxVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.sgslView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

		return convertView;
	}

	/**
	 * 选中/不选中监听器
	 */
	class SgCheckChangeListener implements CompoundButton.OnCheckedChangeListener{

		private int position;
		private ViewHolder holder;
		
		
		public SgCheckChangeListener(int position, ViewHolder holder)
		{
			this.position = position;
			this.holder = holder;
		}


		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			// The stored state changes only for events from this row's own box; the summary
			// message below is sent either way.
			if (buttonView == this.holder.checkBox)
			{
				JSONObject item = (JSONObject)items.get(position);
				if (isChecked)
				{
					item.put("SGCHECK", "1");
				}
				else
				{
					item.put("SGCHECK", "0");
				}
			}
			
			// 通知申购选中状态变化，arg1为1表示至少选中一项
			Message msg = handler.obtainMessage();
			msg.what = 100020;
			msg.arg1 = 0;
			
			// The scan stops at the first item marked "1", so arg1 becomes 1 if any row is checked
			// and stays 0 otherwise, including for an empty list.
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = (JSONObject)items.get(i);
				String sgCheckValue = item.getAsString("SGCHECK");
				if (sgCheckValue != null && sgCheckValue.equals("1"))
				{
					msg.arg1 = 1;
					break;
				}
			}
			
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Caches the row's child views in the tag of the inflated layout, so findViewById runs once
	 * per created row rather than on every bind.
	 */
	class ViewHolder
	{
		CheckBox checkBox;
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView maxVolumeView;
		PbAutoScaleTextView sgslView;
		View spareView;
		View bottomLine;
	}
	
	
}
