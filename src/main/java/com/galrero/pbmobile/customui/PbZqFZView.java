/*
 * Shows a themed list whose rows live in a JSONArray shared with PbZqTradeFZListViewAdapter, which
 * also receives the constructor's handler. updateData(JSONArray) copies new rows into that shared
 * array in place and redraws. The no-argument updateData only redraws the rows already held. Row
 * taps are reported to MethodInfo and start no other action.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqTradeFZListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

@Instrumented
public class PbZqFZView extends LinearLayout implements AdapterView.OnItemClickListener {
	private View contentView;
	protected Context mContext;
	private PbZqTradeFZListViewAdapter adapter;

	private ListView listView;
	/**
	 * The adapter holds this same array, so it is only cleared and refilled, never replaced.
	 */
	private JSONArray data;
	private Handler handler;

	public PbZqFZView(Context context, Handler pmHandler) {
		super(context);

		mContext = context;
		handler = pmHandler;

		initView(mContext);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.pb_jy_zq_fz_view, null);
		ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// The list field is always null on the one call from the constructor, so the adapter is
		// created once, with the array still empty.
		if (listView == null) {
			listView = (ListView) contentView.findViewById(R.id.pb_zq_trade_fz_listview);
			listView.setOnItemClickListener(this);

			if (data == null) {
				data = new JSONArray();
			}
			adapter = new PbZqTradeFZListViewAdapter(mContext, data, handler);
			listView.setAdapter(adapter);
		}
		initViewColors();

		addView(contentView);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Applies theme colours, looked up by palette id through PbThemeManager, to the section
	 * background, dividers, header labels and list background.
	 */
	public void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.rl_zq_fz_section_bg, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.divider, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.lLayout_order_list_header, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_stock_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.zq_jy_kcky, "c_1_10");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.zq_jy_rqsl, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.zq_jy_jjxj, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
				contentView, R.id.tv_wt_price, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.divider2, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				contentView, R.id.pb_zq_trade_fz_listview, "c_4_2");
	}

	/**
	 * Clears and then appends tmpArray, so the list shows exactly the new rows. An empty array
	 * empties the list.
	 */
	public void updateData(JSONArray tmpArray) {
		data.clear();
		data.addAll(tmpArray);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Redraws from the shared array without reloading it, for callers that changed the rows in
	 * place.
	 */
	public void updateData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MethodInfo.onItemClickEnter(view, position, PbZqFZView.class);
		MethodInfo.onItemClickEnd();
	}
}
