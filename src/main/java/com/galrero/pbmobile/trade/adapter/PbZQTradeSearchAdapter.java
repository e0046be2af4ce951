/*
 * Backs a stock search list whose rows show a name and a display code, with an optional final row
 * for clearing history. When showClearRow is set, the adapter reports two view types and gives the
 * final position its own layout and holder. Because of this, the ListView never hands a recycled
 * stock row to the clear row, or the reverse. getView picks the type first, inflates or reuses the
 * matching holder, fills the stock text and applies theme colors. AddOrDeleteListener adds or
 * removes an entry in the self-stock list through PbSelfStockManager and swaps the row's two
 * buttons on success.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbZQTradeSearchAdapter extends BaseAdapter implements Filterable
{

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_CLEAR = 1; // 清空记录行
	private static final int TYPE_COUNT = 2;

	/**
	 * Set once at construction; getItemViewType and getViewTypeCount both depend on it and must
	 * agree.
	 */
	private boolean showClearRow = false;

	private ArrayList<PbStockSearchDataItem> items;
	private LayoutInflater inflater;
	private Context context;

	public PbZQTradeSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> items, boolean showClearRow)
	{
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.showClearRow = showClearRow;
	}

	@Override
	public int getCount()
	{
		// The count includes the clear row, so with showClearRow the last element of items is
		// never shown as a stock. For example, five elements show four stock rows plus the clear
		// row at position 4.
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
	public int getItemViewType(int position)
	{
		if (showClearRow)
		{
			// Only the last position becomes the clear row; an empty list has no positions, so it
			// has none.
			if (position + 1 == getCount())
			{
				return TYPE_CLEAR;
			}
			else
			{
				return TYPE_ITEM;
			}
		}
		else
		{
			// BaseAdapter's default is 0, which equals TYPE_ITEM, so every row is treated as a
			// stock row.
			return super.getItemViewType(position);
		}
	}

	@Override
	public int getViewTypeCount()
	{
		if (showClearRow)
		{
			return TYPE_COUNT;
		}
		else
		{
			// BaseAdapter's default is one view type, which matches the single layout used when
			// there is no clear row.
			return super.getViewTypeCount();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The tag's holder class depends on the type, so both the inflate branch and the reuse
		// branch switch on it before any cast.
		final int type = getItemViewType(position);
		ViewHolder holder = null;
		ViewHoler_QingKong holder2 = null;

		if (convertView == null)
		{
			synchronized (this)
			{
				switch (type)
				{
				case TYPE_ITEM:

					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.pb_stocksearch_listview_item, null);
					holder.addButton = (ImageView)convertView.findViewById(R.id.img_btn_item_add_minus);
					holder.deleteButton = (ImageView)convertView.findViewById(R.id.img_btn_item_add_minus_del);
					holder.nameView = (TextView)convertView.findViewById(R.id.tv_fast_search_item_name);
					holder.codeView = (TextView)convertView.findViewById(R.id.tv_fast_search_item_code);
					holder.bottomLine = (View)convertView.findViewById(R.id.line_bottom);
					convertView.setTag(holder);

					break;

				case TYPE_CLEAR:

					holder2 = new ViewHoler_QingKong();
					convertView = inflater.inflate(R.layout.pb_stocksearch_item_qingkongjl, null);
					holder2.clearView = (TextView)convertView.findViewById(R.id.tv_clear_history);
					convertView.setTag(holder2);

					break;

				default:
					break;
				}
			}

		}
		else
		{

			switch (type)
			{
			case TYPE_ITEM:

				holder = (ViewHolder) convertView.getTag();
				break;

			case TYPE_CLEAR:

				holder2 = (ViewHoler_QingKong) convertView.getTag();
				break;

			default:
				break;
			}

		}

		if (type == TYPE_ITEM)
		{
			PbStockSearchDataItem item = items.get(position);

			StringBuilder nameBuilder = new StringBuilder(item.name);

			holder.nameView.setText(nameBuilder.toString());

			String codeString = item.code;
			// Options, bonds, sector indexes and indexes always show the plain code; other markets
			// show extcode when it is non-empty, and code otherwise.
			if (PbDataTools.isStockQiQuan(item.market) || PbDataTools.isStockZQ(item.market, item.groupFlag) || PbDataTools.isStockBKIndex(item.market, item.groupFlag) || PbDataTools.isStockIndex(item.market, item.groupFlag))
			{
				codeString = item.code;
			}
			else
			{
				if (item.extcode == null || item.extcode.isEmpty())
				{
					codeString = item.code;
				}
				else
				{
					codeString = item.extcode;
				}
			}
			holder.codeView.setText(codeString);
			
			// Both buttons are hidden on every stock row, so their click handlers are not
			// reachable from these rows.
			holder.addButton.setVisibility(View.INVISIBLE);
			holder.deleteButton.setVisibility(View.INVISIBLE);
		}

		if (type == TYPE_CLEAR)
		{
			// The clear row uses its own background color, "c_4_3", to stand apart from the stock
			// rows' "c_4_15".
			holder2.clearView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

		}
		else if (type == TYPE_ITEM)
		{

			holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
		}

		return convertView;
	}

	@Override
	public Filter getFilter()
	{
		return null;
	}

	class ViewHolder
	{
		TextView nameView;
		ImageView addButton;
		ImageView deleteButton;
		TextView codeView;
		View bottomLine;
	}

	@Instrumented
	class AddOrDeleteListener implements android.view.View.OnClickListener
	{

		private int position;
		private ViewHolder holder;

		public AddOrDeleteListener(int position, ViewHolder holder)
		{
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View view)
		{
			// The click body is bracketed by MethodInfo enter and end calls, so both must stay
			// paired around any new return path.
			MethodInfo.onClickEventEnter(view, PbZQTradeSearchAdapter.class);
			if (view == holder.addButton)
			{
				// Builds a one-entry list from the clicked item's market, code, group offset, name
				// and group flag.
				PbCodeInfo pbCodeInfo = new PbCodeInfo(items.get(position).market, items.get(position).code, items.get(position).groupOffset, items.get(position).name, items.get(position).groupFlag);
				ArrayList<PbCodeInfo> pbCodeInfos = new ArrayList<PbCodeInfo>(1);
				pbCodeInfos.add(pbCodeInfo);

				int ret = PbSelfStockManager.getInstance().addSelfStock(-1, -1, "3", pbCodeInfos);

				// Result codes as the toasts show them: zero or more adds the entry and swaps to
				// the delete button, -1 means it is already present, -2 means the list is full;
				// any other negative value gives no feedback.
				if (ret >= 0)
				{
					holder.addButton.setVisibility(View.INVISIBLE);
					holder.deleteButton.setVisibility(View.VISIBLE);

					Toast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
				}
				else if (ret == -1)
				{
					Toast.makeText(context, "自选已存在！", Toast.LENGTH_SHORT).show();
				}
				else if (ret == -2)
				{
					Toast.makeText(context, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
				}
			}
			else if (view == holder.deleteButton)
			{
				int selfstockCount = PbSelfStockManager.getInstance().getSelfStockNum();
				int deletePosition = -1;
				// A linear scan that matches the code case-insensitively and the market exactly;
				// the first match is the one removed.
				for (int i = 0; i < selfstockCount; i++)
				{
					if (items.get(position).code.equalsIgnoreCase(PbSelfStockManager.getInstance().getSelfStockByIndex(i).ContractID) && items.get(position).market == PbSelfStockManager.getInstance().getSelfStockByIndex(i).MarketID)
					{
						deletePosition = i;
						break;
					}
				}

				PbCodeInfo info = PbSelfStockManager.getInstance().getSelfStockByIndex(deletePosition);

				int ret = PbSelfStockManager.getInstance().delSelfStock(-1, -1, "3", info);

				// On success the buttons swap back, so the row offers add again.
				if (ret >= 0)
				{
					holder.addButton.setVisibility(View.VISIBLE);
					holder.deleteButton.setVisibility(View.INVISIBLE);
					Toast.makeText(context, "该自选已删除！", Toast.LENGTH_SHORT).show();
				}
			}
			MethodInfo.onClickEventEnd();
		}
	}

	/**
	 * Holder for the clear-history row, kept in that row's tag in the same way as the stock-row
	 * holder.
	 */
	class ViewHoler_QingKong
	{

		TextView clearView;
	}

}
