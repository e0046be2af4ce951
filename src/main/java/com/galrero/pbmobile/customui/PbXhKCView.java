/*
 * Shows a list of trade records taken from the shared trade data manager. The constructor inflates
 * the layout and binds an adapter to tradeRecords. updateData refills that same array in place
 * from the manager, then tells the adapter to redraw. Item taps are received but only pass through
 * the MethodInfo calls.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQhKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

@Instrumented
public class PbXhKCView extends LinearLayout implements AdapterView.OnItemClickListener {

	protected Context mContext;
	private DisplayMetrics screenMetrics;
	private View contentView;
	private ListView listView;
	private PbQhKCListViewAdapter adapter;

	/**
	 * The adapter holds this instance, so it is cleared and refilled rather than replaced; a newly
	 * assigned array would never reach the adapter.
	 */
	private JSONArray tradeRecords;
	private int recordCount = 0;
	private Handler messageHandler;


	public PbXhKCView(Context context, Handler h) {
		super(context);
		mContext = context;
		messageHandler = h;
		initScreenSize();
		initView(context);
	}



	private void initScreenSize(){
		screenMetrics = PbViewTools.getScreenSize(mContext);
		// Created here because initView hands it to the adapter straight after this call.
		tradeRecords = new JSONArray();
	}

	/*
	 * 方法1.0: 
	 * 	直接通过一个布局文件生成页面显示
	 */
	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (View)inflater.inflate(R.layout.pb_jy_qq_kc_view, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		if (listView == null){
			listView = (ListView)contentView.findViewById(R.id.pb_qq_trade_kc_listview);
			listView.setOnItemClickListener(this);
			adapter = new PbQhKCListViewAdapter(mContext, tradeRecords, messageHandler);
			listView.setAdapter(adapter);
		}
		addView(contentView);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/*
	 * 方法2.0:	刷新数据
	 */
	private void refreshData(){
		loadTradeData();
		// The notification must follow the load so that the list redraws from the refilled array.
		adapter.notifyDataSetChanged();
	}

	/*
	 * 方法2.1: 
	 * 	载入缓存数据
	 */
	private void loadTradeData(){
		JSONArray list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		// Records are cleared before the null check, so a null result leaves the list empty while
		// recordCount keeps its previous value.
		tradeRecords.clear();
		if (list == null){
			return;
		}
		tradeRecords.addAll(list);
		recordCount = tradeRecords.size();
	}

	/*
	 * 方法3.0:
	 * 	更新页面
	 */
	public void updateData(){
		refreshData();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MethodInfo.onItemClickEnter(view, position, PbXhKCView.class);
		MethodInfo.onItemClickEnd();
	}
}
