/*
 * Feeds an expandable list of ranking groups. Each group entry comes from groupList, and its
 * children are looked up in childrenMap by that group's id. Group rows show the group name, an
 * expanded or collapsed icon, and a more button; clicking that button packs the group into a
 * bundle and asks PbUIManager to open the HQ stock list page. Child rows resolve each entry's
 * market and code through that market's name table, fetch a PbStockRecord from the HQ data
 * manager, and show its name, contract id and two formatted fields. getGroup, getChild and
 * getChildrenCount answer null or 0 for out-of-range positions, and a row with no data shows "--".
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbExpandableListAdapter extends BaseExpandableListAdapter {
	private ArrayList<PbTopRankData> groupList;
	/**
	 * Children for each group, keyed by the group's id field; a group whose id has no entry here
	 * has zero children.
	 */
	private HashMap<Short, ArrayList<PbTopRankData>> childrenMap;
	/**
	 * These hold the views of the most recently built group row only, because each getGroupView
	 * call overwrites them.
	 */
	private TextView groupTitleView;
	private ImageView moreIcon;
	private Context context;
	/**
	 * Both are replaced with fresh objects each time getChildView binds a child, so they only
	 * reflect the last bound row.
	 */
	private PbNameTableItem nameTableItem;
	private PbStockRecord stockRecord;

	private PbHandler handler;

	public PbExpandableListAdapter(Context context,
								   ArrayList<PbTopRankData> groupList, HashMap<Short, ArrayList<PbTopRankData>> childrenMap, PbHandler handler) {
		this.context = context;
		this.groupList = groupList;
		this.childrenMap = childrenMap;
		this.handler = handler;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		if (groupList == null) {
			return 0;
		}
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Checking the count first lets a null or empty list report no children before getGroup is
		// reached.
		if ((groupList == null) || (getGroupCount() <= 0))
			return 0;
		if (getGroup(groupPosition) == null) {
			return 0;
		}
		// Example: a group with id 3 has as many children as childrenMap.get(3) holds, and 0 when
		// there is no list for 3.
		short topFieldId = getGroup(groupPosition).id;
		if (childrenMap.get(topFieldId) == null)
			return 0;
		return childrenMap.get(topFieldId).size();
	}

	@Override
	public PbTopRankData getGroup(int groupPosition) {
		if ((groupPosition >= 0) && (groupPosition < getGroupCount()))
			return groupList.get(groupPosition);
		return null;
	}

	@Override
	public PbTopRankData getChild(int groupPosition, int childPosition) {
		if (getGroup(groupPosition) == null) {
			return null;
		}
		short topFieldId = getGroup(groupPosition).id;
		// The bounds check goes through getChildrenCount, so a childPosition of -1, or one equal
		// to the list size, yields null instead of an IndexOutOfBoundsException.
		if ((childrenMap.get(topFieldId) != null)
				&& (childPosition >= 0)
				&& (childPosition < getChildrenCount(groupPosition)))
			return childrenMap.get(topFieldId).get(childPosition);
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions within a group, so child 0 of every group gets id 0.
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each group row
		// gets its own listener tied to its own position.
		convertView = View.inflate(context, R.layout.pb_hq_expand_group_item,
				null);
		moreIcon = (ImageView) convertView.findViewById(R.id.group_more);
		View iconView = convertView.findViewById(R.id.img);
		// The listener keeps only the position; it looks the group up again when clicked.
		moreIcon.setOnClickListener(new MoreClickListener(groupPosition));
		groupTitleView = (TextView) convertView.findViewById(R.id.group_title);
		if (isExpanded) {
			iconView.setBackgroundResource(R.drawable.pb_expanded);
		} else {
			iconView.setBackgroundResource(R.drawable.pb_close);
		}
		if (getGroup(groupPosition) == null) {
			groupTitleView.setText("--");
		} else {
			groupTitleView.setText(getGroup(groupPosition).name);
		}
		// Theme colours are read on every bind, so a theme change shows the next time the rows are
		// redrawn.
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		groupTitleView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		convertView.findViewById(R.id.line_itme).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first bind builds a holder and stores it as the view's tag, and later binds of a
		// recycled row read the holder back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pb_hq_expand_child_item, null);
			holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_child_name);
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_child_code);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_child_price);
			holder.changeView = (TextView) convertView.findViewById(R.id.tv_child_zdf);
			holder.lineView = convertView.findViewById(R.id.line_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PbTopRankData child = getChild(groupPosition, childPosition);

		if (child != null) {
			short market = child.market;
			String code = child.code;
			// The name table maps the entry's market and code to an item, and that item's MarketID
			// and ContractID key the quote lookup that fills stockRecord in place.
			stockRecord = new PbStockRecord();
			PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(
					market);
			nameTableItem = new PbNameTableItem();
			nameTable.getItemData(nameTableItem, market, code);
			PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameTableItem.MarketID,
					nameTableItem.ContractID, false);
			String name = stockRecord.ContractName;
			// Field 5 supplies both the price text and the price colour, while field 24 supplies
			// the change text.
			String priceStr = PbViewTools.getStringByFieldID(stockRecord,5);
			holder.nameView.setText(name);
			holder.codeView.setText(stockRecord.ContractID);
			holder.priceView.setText(priceStr);
			holder.priceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,5));
			priceStr = PbViewTools.getStringByFieldID(stockRecord,24);
			holder.changeView.setText(priceStr);
			// Groups with id 6 use a fixed resource colour for the change column; every other
			// group takes the colour from field 23.
			if (getGroup(groupPosition).id == 6)
			{
				holder.changeView.setTextColor(context.getResources().getColor(R.color.pb_color47));
			}
			else
			{
				holder.changeView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,23));
			}
		} else {
			// With no child, all four texts fall back to "--", and the theme colours below are
			// still applied.
			holder.nameView.setText("--");
			holder.codeView.setText("--");
			holder.priceView.setText("--");
			holder.changeView.setText("--");
		}
		convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return convertView;
	}

	@Instrumented
	class MoreClickListener implements View.OnClickListener {
		private int position;

		public MoreClickListener(int groupPosition) {
			super();
			position = groupPosition;
		}

		@Override
		public void onClick(View v) {
			MethodInfo.onClickEventEnter(v, PbExpandableListAdapter.class);
			PbTopRankData group = getGroup(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// KEY 8 and the group's id, name and sort field go into a nested bundle, which is
			// stored under STOCKBUNDLE in the intent.
			bundle.putInt("KEY", 8);
			bundle.putShort("TOP_FIELD_ID", group.id);
			bundle.putString("TOP_FIELD_NAME", group.name);
			bundle.putShort("TOP_FIELD_SORTFIELED", group.sortField);

			intent.putExtra("STOCKBUNDLE", bundle);
			// The cast requires the adapter to be built with an Activity context; an application
			// context would throw ClassCastException here.
			PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, (Activity) context, intent, false);
			PbUIManager.getInstance().execUICommand(uiCommand);
			MethodInfo.onClickEventEnd();
		}

	}

	class ViewHolder {
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView changeView;
		View lineView;
	}

}
