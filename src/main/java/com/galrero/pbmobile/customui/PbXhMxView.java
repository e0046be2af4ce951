/*
 * Shows a list of PbCJListData entries in one of two layouts. The constructor flag picks the
 * layout, and the list view inside it is then bound to an adapter over tradeList. updateData
 * copies a caller's list into tradeList and asks the adapter to redraw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQHTradeCJListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbXhMxView extends LinearLayout {

	protected Context mContext;
	private DisplayMetrics screenMetrics;
	private View contentView;
	private ListView listView;
	private PbQHTradeCJListViewAdapter tradeAdapter;
	private Handler messageHandler;

	private ArrayList<PbCJListData> tradeList;
	/**
	 * Fixed at construction; its only use is choosing which layout initView inflates.
	 */
	private boolean isFuturesMode = false;
	
	
	public PbXhMxView(Context context,boolean isFuturesMode) {
		super(context);
		mContext = context;
		this.isFuturesMode = isFuturesMode;
		
		initScreenSize();
		initView(context);
	}

	
	
	
	private void initScreenSize(){
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	/*
	 * 方法1.0: 
	 * 	直接通过一个布局文件生成页面显示
	 */
	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both layouts must contain pb_qh_trade_cj_listview, since the lookup below uses that one
		// ID for either choice.
		if(isFuturesMode){
			contentView = (View)inflater.inflate(R.layout.pb_jy_qh_mx_view, null);
		}else{
			contentView = (View)inflater.inflate(R.layout.pb_jy_qh_xd_mx_view, null);
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		if (listView == null){
			listView = (ListView)contentView.findViewById(R.id.pb_qh_trade_cj_listview);
			// The adapter keeps this list, so later updates change its contents instead of
			// assigning a new list.
			tradeList = new ArrayList<PbCJListData>();
			tradeAdapter = new PbQHTradeCJListViewAdapter(mContext, tradeList);
			listView.setAdapter(tradeAdapter);
		}
		
		addView(contentView);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/*
	 * 方法1.1:
	 * 	刷新页面成交列表
	 */
	private void refreshTradeList(ArrayList<PbCJListData> list){
		replaceTradeList(list);
		tradeAdapter.notifyDataSetChanged();
	}

	/*
	 * 方法1.2:
	 * 	更新成交列表内容 
	 */
	private void replaceTradeList(ArrayList<PbCJListData> list){
		// The caller's list is copied, so later changes to it show only after the next updateData.
		// A null list throws at addAll after the old entries are already cleared.
		tradeList.clear();
		tradeList.addAll(list);
	}

	/*
	 * 方法2: 
	 * 	更新页面
	 */
	public void updateData(ArrayList<PbCJListData> list){
		refreshTradeList(list);
	}
}
