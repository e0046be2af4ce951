/*
 * Shows a themed position list whose rows live in a JSONArray shared with
 * PbZqTradePositionListViewAdapter, which also receives the constructor's handler. updateData
 * copies the "data" array of a JSON reply into that shared array in place and then redraws, so the
 * adapter keeps its reference. Tapping a row converts the row's trade market and contract code
 * into quote codes and looks up the quote record. That record then becomes the global current
 * option.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqTradePositionListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbZqCCView extends LinearLayout implements AdapterView.OnItemClickListener {
	private View contentView;
	protected Context mContext;

	private ListView listView;
	private PbZqTradePositionListViewAdapter adapter;
	/**
	 * Created before the adapter and afterwards only cleared and refilled, since the adapter holds
	 * this same array.
	 */
	private JSONArray data;
	private Handler handler;

	private DisplayMetrics screenMetrics;

	public PbZqCCView(Context context, Handler pmHandler) {
		super(context);

		mContext = context;
		handler = pmHandler;

		initScreenMetrics();
		initView(context);
	}

	private void initScreenMetrics() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.pb_jy_zq_cc_view, null);
		ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// The list field is always null on the one call from the constructor, so the list and
		// adapter are created here once.
		if (listView == null) {
			listView = (ListView) contentView.findViewById(R.id.pb_zq_trade_cc_listview);
			listView.setOnItemClickListener(this);

			if (data == null) {
				data = new JSONArray();
			}
			adapter = new PbZqTradePositionListViewAdapter(mContext, data, handler);
			listView.setAdapter(adapter);
		}
		initViewColors();

		// The layout was inflated without a parent, so it is attached here as a child and given
		// match-parent size.
		addView(contentView);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.rl_zq_cc_section_bg, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.divider, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.lLayout_order_list_header, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_stock_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.zq_jy_cc, "c_1_10");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.zq_jy_ky, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.zq_jy_cb, "c_1_10");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.zq_jy_nowprice, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_fdyk, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.divider2, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.pb_zq_trade_cc_listview, "c_4_2");
	}

	// 持仓数据刷新
	private void refreshData(JSONObject tmpObject) {
		setDataFromJson(tmpObject);
		notifyDataSet();
	}

	public void notifyDataSet() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Passes -1 to the adapter's checked index, then redraws.
	 */
	public void resetCurrentIndex() {
		adapter.setCheckedIndex(-1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the rows with the reply's "data" array, and a reply without that key empties the
	 * list. Clearing and refilling keeps the array object the adapter references.
	 */
	private void setDataFromJson(JSONObject tmpObject) {
		if (data == null) {
			data = new JSONArray();
		}
		JSONArray tmpArray = (JSONArray)tmpObject.get("data");
		if (tmpArray != null) {
			data.clear();
			data.addAll(tmpArray);
		} else {
			data.clear();
		}
	}

	/**
	 * A null reply is ignored and the current rows stay on screen.
	 */
	public void updateData(JSONObject tmpObject) {
		if (tmpObject != null) {
			refreshData(tmpObject);
		}
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MethodInfo.onItemClickEnter(view, position, PbZqCCView.class);
		// The bounds check keeps position inside the current rows before the cast and lookup.
		if (data != null && position < data.size()) {
			PbStockRecord stock = new PbStockRecord();
			JSONObject item = (JSONObject) data.get(position);
			String tmpContractID = item.getAsString(PbSTEPDefine.STEP_HYDM);
			String tmpMarketID = item.getAsString(PbSTEPDefine.STEP_SCDM);
			StringBuffer tmpCode = new StringBuffer();
			StringBuffer tmpMarke = new StringBuffer();
			// Passes the trade market and contract code and receives the quote market id as the
			// return value and the quote code in tmpCode. tmpMarke is not read afterwards here.
			int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tmpMarketID, tmpContractID,
					tmpCode, tmpMarke);
			// Loads the quote record for that market and code into stock. Its contract, market,
			// group offset and name are then copied into the code info set as the current option.
			PbHQDataManager.getInstance().getHQData_Other().getData(stock, (short) marketID, tmpCode.toString(), false);

			PbCodeInfo codeInfo = new PbCodeInfo();
			codeInfo.ContractID = stock.ContractID;
			codeInfo.MarketID = stock.MarketID;
			codeInfo.GroupOffset = stock.GroupOffset;
			codeInfo.ContractName = stock.ContractName;
			PbGlobalData.getInstance().setCurrentOption(codeInfo);
		}
		MethodInfo.onItemClickEnd();
	}
}
