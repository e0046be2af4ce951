/*
 * Shows a full-size list of PbTopRankData rows inside an inflated list layout. The constructor
 * stores the context, reads screen metrics, then builds the list, its adapter and one shared row
 * list. updateData swaps that list's contents in place and tells the adapter to redraw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbGPListViewAdapter;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

@Instrumented
public class PbLzCCView extends LinearLayout implements OnItemClickListener {

	protected Context mContext;

	private View contentView;
	private ListView listView;

	private PbGPListViewAdapter adapter;

	private DisplayMetrics dm;
	/**
	 * Shared with the adapter by reference; it is refilled in place, so it must never be replaced
	 * with a new list.
	 */
	private ArrayList<PbTopRankData> rankList;

	public PbLzCCView(Context context) {
		super(context);
		this.mContext = context;
		//创建变量，获取屏幕参数
		loadScreenSize();
		// initView needs mContext already set, because it builds the adapter from it.
		initView(context);
	}

	private void loadScreenSize() {
		dm = PbViewTools.getScreenSize(mContext);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent no XML layout params are applied, hence the explicit MATCH_PARENT
		// params that follow.
		contentView = inflater
				.inflate(R.layout.pb_hq_detail_zhishu_listview, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// Always true during construction, so list, rows and adapter are created once here.
		if (listView == null) {
			listView = (ListView) contentView
					.findViewById(R.id.pb_zq_trade_cc_listview);
			rankList = new ArrayList<PbTopRankData>();
			adapter = new PbGPListViewAdapter(mContext, rankList);
			listView.setAdapter(adapter);
		}
		// Background comes from the theme once, at construction only.
		contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		addView(contentView);

		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(p);
	}


	/**
	 * Call after any change to rankList so the ListView redraws from it.
	 */
	public void notifyDataSet() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置榜单数据
	 * @param array
	 */
	private void setRankData(ArrayList<PbTopRankData> array) {
		replaceData(array);
		notifyDataSet();
	}

	/**
	 * Clearing and refilling the same list keeps the adapter pointed at live data; an empty input
	 * shows no rows.
	 */
	private void replaceData(ArrayList<PbTopRankData> data) {
		rankList.clear();
		rankList.addAll(data);
	}

	public void updateData(ArrayList<PbTopRankData> list) {
		// Null input is skipped and old rows remain.
		if (list != null) {
			setRankData(list);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		MethodInfo.onItemClickEnter(view, i, PbLzCCView.class);
		MethodInfo.onItemClickEnd();
	}

}
