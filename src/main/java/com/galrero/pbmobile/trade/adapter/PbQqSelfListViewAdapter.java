/*
 * Shows a list of contracts (PbNameTableItem), each row with its name, a price field and a change
 * field read from the quote store when the row is bound, and reports row taps. getView builds or
 * recycles a row and fills a fresh PbStockRecord from the option store or the general store,
 * depending on the market. It colours the change text by the sign of the last price minus the base
 * price. Tapping a row toggles checkedIndex between that position and -1, redraws the list, then
 * posts a message carrying the position to the handler given at construction.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

/**
 * 期权交易选择自选合约Adapter
 * 
 */
public class PbQqSelfListViewAdapter extends BaseAdapter {
	public Context mContext;
	private ArrayList<PbNameTableItem> items;
	/**
	 * Changed by setCheckedIndex and by row taps in CCOnClickListener; getView itself does not
	 * read it.
	 */
	private int checkedIndex = -1; // 选中的位置，默认隐藏。
	/**
	 * May be null, in which case a tap only updates checkedIndex and redraws.
	 */
	private Handler handler = null;

	public PbQqSelfListViewAdapter(Context context,
			ArrayList<PbNameTableItem> items,Handler handler) {
		// The caller's list is kept by reference, not copied, so its later edits show after
		// notifyDataSetChanged.
		this.items = items;
		this.mContext = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCheckedIndex(int index) {
		checkedIndex = index;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PbStockRecord stockRecord;
		PbNameTableItem item;
		// Child views are looked up once per inflated row and kept in the ViewHolder tag, so
		// recycled rows reuse them.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.pb_qq_xd_self_listview_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.pb_tv_qh_selfname);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.pb_tv_qh_selfxj);
			holder.changeText = (TextView) convertView
					.findViewById(R.id.pb_tv_qh_selfzdf);
			holder.bottomLine = convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = items.get(position);

		// A new record is filled on every bind, so each row shows the quote as stored at the
		// moment it is drawn.
		stockRecord = new PbStockRecord();
		if (PbDataTools.isStockQiQuan(item.MarketID)) {
			// 期权行情
			PbHQDataManager.getInstance().getHQData_QQ()
					.getData(stockRecord, item.MarketID, item.ContractID, false);
		} else {
			PbHQDataManager.getInstance().getHQData_Other()
					.getData(stockRecord, item.MarketID, item.ContractID, false);
		}

		String name = item.ContractName;
		StringBuilder contractName = new StringBuilder();
		ArrayList<String> items = new ArrayList<String>();
		// When the split succeeds, the first two parts are shown on two lines; otherwise the full
		// name is used. The local list shadows the items field only inside this method.
		if (PbDataTools.separateStringByGouGuorCP(name, items)) {
			contractName.append(items.get(0)).append("\n").append(items.get(1));
			name = contractName.toString();
		}

		holder.nameText.setText(name);
		// Field IDs 5 and 17 are passed to PbViewTools, which formats and colours them from the
		// record.
		holder.priceText.setText(PbViewTools.getStringByFieldID(stockRecord,
				5));
		holder.priceText.setTextColor(PbViewTools.getColorByFieldID(
				stockRecord, 5));
		holder.changeText.setText(PbViewTools.getStringByFieldID(stockRecord,
				17));

        // Looked up on every bind rather than cached with the other views, so new and recycled
        // rows both get a fresh click listener below.
        holder.itemLayout = convertView.findViewById(R.id.qq_trade_self_layout);
		int jsj = PbDataTools.getLastBasePrice(stockRecord);
		// A zero last price is replaced with the base price before the difference, so the change
		// colour comes from zero. For example, last 0 and base 1200 give 1200 − 1200 = 0, while
		// last 1250 gives +50. The price text above was formatted before this substitution.
		if (stockRecord.HQRecord.nLastPrice == 0)
			stockRecord.HQRecord.nLastPrice = jsj;
		int zdf = stockRecord.HQRecord.nLastPrice
				- jsj;
		holder.changeText.setTextColor(PbViewTools.getColor(zdf));
		// A new listener per bind captures the current position, so a recycled row reports the
		// position it now shows.
		holder.itemLayout.setOnClickListener(new CCOnClickListener(
				position));

		// Theme colours are applied on every bind so rows follow the current theme after a redraw.
		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor( PbThemeManager.getInstance().getColorById("c_4_12"));
		holder.itemLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

    class ViewHolder {
        TextView nameText;
        TextView priceText;
        TextView changeText;
        View bottomLine;
        View itemLayout;
    }

	@Instrumented
	class CCOnClickListener implements View.OnClickListener {

		private int position;

		public CCOnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MethodInfo.onClickEventEnter(v, PbQqSelfListViewAdapter.class);
			// Tapping the selected row again clears the selection to -1; tapping any other row
			// selects it.
			if (checkedIndex != -1 && checkedIndex == position) {
				checkedIndex = -1;
			} else {
				setCheckedIndex(position);
			}
			// checkedIndex is already updated when the message is sent.
			notifyDataSetChanged();

			if (handler != null) {
				// arg1 carries the tapped position; what tells the handler which kind of message
				// this is.
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
			MethodInfo.onClickEventEnd();
		}

	}
}
