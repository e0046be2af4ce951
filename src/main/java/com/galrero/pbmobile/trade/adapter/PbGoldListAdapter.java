/*
 * Feeds a list view with one row per PbCodeInfo, showing its ContractName and marking one chosen
 * row with an icon. The caller supplies the list and picks the marked row through setSelection,
 * and getView reads both each time a row is drawn.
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
import com.galrero.uimanager.data.PbCodeInfo;

import java.util.ArrayList;

public class PbGoldListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PbCodeInfo> codeInfoList;
	/**
	 * Index of the row whose icon is shown; as an int field it starts at 0, so the first row is
	 * marked until setSelection is called.
	 */
	private int selectedPosition;

	private Context context;

	public PbGoldListAdapter(Context ctx, ArrayList<PbCodeInfo> list) {
		this.inflater = LayoutInflater.from(ctx);
		this.context = ctx;
		codeInfoList = list;
	}

	/**
	 * Only stores the index; rows pick up the new value the next time getView runs for them.
	 */
	public void setSelection(int selection) {
		this.selectedPosition = selection;
	}

	@Override
	public int getCount() {
		return codeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return codeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A fresh row is inflated once and its two child views are cached in a ViewHolder tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			synchronized (this) {
				vh = new ViewHolder();
				final View abc = inflater.inflate(R.layout.pb_qq_sj_list_item, null);

				vh.contractText = (TextView) abc.findViewById(R.id.zq_sj);
				vh.selectIcon = (ImageView) abc.findViewById(R.id.sj_list_view);
				abc.setTag(vh);
				convertView = abc;
			}
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

        PbCodeInfo item = codeInfoList.get(position);

		if (selectedPosition == position) {
			vh.selectIcon.setVisibility(View.VISIBLE);
		} else {
            vh.selectIcon.setVisibility(View.INVISIBLE);
        }
        vh.contractText.setText(item.ContractName);

		return convertView;
	}

	static class ViewHolder {
		TextView contractText;
		ImageView selectIcon;
	}
}
