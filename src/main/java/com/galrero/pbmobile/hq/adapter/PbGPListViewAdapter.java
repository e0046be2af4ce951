/*
 * Binds a flat, non-clickable list of ranking entries using the same child-row layout as the
 * expandable adapter. Prices come straight from each PbTopRankData, and the market's name table is
 * consulted only for the contract name and for the price decimal and rate. The change column shows
 * the entry's fSortValue, formatted with the name table's decimals and followed by a percent sign.
 * Both price and change are coloured by the sign of the last price minus a reference price.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbGPListViewAdapter extends BaseAdapter {
	public Context mContext;
	private ArrayList<PbTopRankData> dataList;

	public PbGPListViewAdapter(Context context,
							   ArrayList<PbTopRankData> list) {
		mContext = context;
		dataList = list;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView changeView;
		View lineView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// This service name is the value of Context.LAYOUT_INFLATER_SERVICE.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
			convertView = inflater.inflate(R.layout.pb_hq_expand_child_item, null);
			holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_child_name);
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_child_code);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_child_price);
			holder.changeView = (TextView) convertView.findViewById(R.id.tv_child_zdf);
			holder.lineView = convertView.findViewById(R.id.line_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the entry is null, all binding is skipped and the row keeps the text it last held;
		// only the theme colours below are reapplied.
		PbTopRankData child = dataList.get(position);
		if (child != null) {
			short market = child.market;
			String code = child.code;
			float sortValue = child.fSortValue;
			PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(
					market);
			PbNameTableItem nameTableItem = new PbNameTableItem();
			nameTable.getItemData(nameTableItem, market, code);
			String name = nameTableItem.ContractName;
			// The last price is passed as both price arguments and is scaled with the name table's
			// PriceDecimal and PriceRate.
			String priceStr = PbViewTools.getStringByPrice( child.nLastPrice, child.nLastPrice, nameTableItem.PriceDecimal, nameTableItem.PriceRate);
			holder.nameView.setText(name);
			holder.codeView.setText(child.code);
			holder.priceView.setText(priceStr);
			// The reference price is nLastClear when it is non-zero, otherwise nLastClose. For
			// example, last 105, clear 0 and close 100 give getColor(5).
			if (child.nLastClear != 0) {
				holder.priceView.setTextColor(PbViewTools.getColor(child.nLastPrice - child.nLastClear));
				holder.changeView.setTextColor(PbViewTools.getColor(child.nLastPrice - child.nLastClear));
			} else {
				holder.priceView.setTextColor(PbViewTools.getColor(child.nLastPrice - child.nLastClose));
				holder.changeView.setTextColor(PbViewTools.getColor(child.nLastPrice - child.nLastClose));
			}
			if (nameTableItem != null)
			{
				// fSortValue is formatted with 0 as the second argument and the name table's
				// decimals, and a percent sign is appended whatever its sign.
				String curValueStr = PbViewTools.getStringByFloatPrice(sortValue, 0, nameTableItem.PriceDecimal);
				if (sortValue > 0) {
					curValueStr = curValueStr + "%";
				} else {
					curValueStr = curValueStr + "%";
				}
				holder.changeView.setText(curValueStr);
			}
			else {
				holder.nameView.setText("--");
				holder.codeView.setText("--");
				holder.priceView.setText("--");
				holder.changeView.setText("--");
			}
		}

		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));


		return convertView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public boolean isEnabled(int position) {

		// Returning false for every position makes all rows unclickable.
		return false;
	}

}
