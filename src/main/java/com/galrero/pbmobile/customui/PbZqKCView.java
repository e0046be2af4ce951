/*
 * Shows a themed list of entrust rows taken from the current trade data's GetDRWT_CD array. The
 * rows live in a JSONArray created in initState and shared with PbZqKCListViewAdapter, so a reload
 * clears and refills it in place before redrawing. updateData reloads from PbJYDataManager, while
 * notifydatasetchanged only redraws the rows already held.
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
import com.galrero.pbmobile.trade.adapter.PbZqKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

@Instrumented
public class PbZqKCView extends LinearLayout implements AdapterView.OnItemClickListener {
	private View contentView;
	protected Context mContext;

	private ListView listView;

	private PbZqKCListViewAdapter adapter;

	private DisplayMetrics screenMetrics;

	private JSONArray data;
	private Handler handler;
	/**
	 * Number of rows after the last load that returned an array.
	 */
	private int count = 0;

	public PbZqKCView(Context context, Handler pmHandler) {
		super(context);
		mContext = context;
		handler = pmHandler;

		// initState must run first because initView hands data to the adapter, which keeps that
		// same reference.
		initState();
		initView(context);

	}



	private void initState() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
		data = new JSONArray();
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.pb_jy_zq_kc_view, null);
		ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// The list field is always null on the one call from the constructor, so the adapter is
		// built once around the array from initState.
		if (listView == null) {
			listView = (ListView) contentView.findViewById(R.id.pb_zq_trade_kc_listview);
			listView.setOnItemClickListener(this);

			adapter = new PbZqKCListViewAdapter(mContext, data, handler);
			listView.setAdapter(adapter);
		}
		initViewColors();
		addView(contentView);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.rl_zq_kc_section_bg, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.divider1, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.lLayout_order_list_header, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_stock_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_wt_type, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_wt_price, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_kc_num, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.divider2, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.pb_zq_trade_kc_listview, "c_4_2");
	}

	// 委托数据刷新
	private void reloadData() {
		loadEntrustData();
		notifydatasetchanged();

	}

	public void notifydatasetchanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears first, so a null result from the trade data leaves an empty list. In that case count
	 * keeps its earlier value.
	 */
	private void loadEntrustData() {
		JSONArray tmpArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		data.clear();
		if (tmpArray == null) {
			return;
		}
		data.addAll(tmpArray);
		// For example, a load returning five entrust rows leaves data with five rows and sets
		// count to 5.
		count = data.size();
	}

	public void updateData() {
		reloadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row taps are only reported to MethodInfo, and no other action is taken.
		MethodInfo.onItemClickEnter(view, position, PbZqKCView.class);
		MethodInfo.onItemClickEnd();
	}
}
