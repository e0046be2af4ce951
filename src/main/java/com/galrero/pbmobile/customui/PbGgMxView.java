/*
 * Lists trade records in a ListView, using one of two layouts chosen by the isGold flag at
 * construction. The constructor inflates the chosen layout, creates the adapter over an internal
 * list, applies theme colours and adds the layout to this view. updateData replaces the list's
 * whole contents and notifies the adapter. updateDataGold only stores a PbStockRecord.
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
import com.galrero.pbmobile.hq.adapter.PbGgMxListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbGgMxView extends LinearLayout {
	private DisplayMetrics screenMetrics;
	protected Context mContext;
	public PbGgMxListViewAdapter mListAdapter;
	private ListView listView;
	private Handler handler;
	private View contentView;
	private ArrayList<PbCJListData> dataList;
	private PbStockRecord stockRecord;
	/**
	 * Picks the layout in initView; the constructor sets it before initView runs.
	 */
	private boolean isGoldLayout = false;
	
	public PbGgMxView(Context context, boolean isGold) {
		super(context);
		this.mContext = context;
		isGoldLayout = isGold;
		initScreenSize();
		initView(context);
	}

	private void initScreenSize() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
		// stockRecord still holds its default null at this point, so this call stores null.
		updateDataGold(stockRecord);
	}
	
	public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Both layouts have to contain the list id used below and the header ids used in
        // initViewColors.
        if (isGoldLayout) {
        	contentView = inflater.inflate(R.layout.pb_jy_gg_mx_view, null);
		}else {
			contentView = inflater.inflate(R.layout.pb_jy_qh_xd_mx_view, null);
		}
        LayoutParams layoutParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        setFocusable(true);
        setFocusableInTouchMode(true);
        
        // The list view, the backing list and the adapter are created only when listView is still
        // null, which is the case on the first call.
        if (listView == null) {
			listView = (ListView) contentView.findViewById(R.id.pb_qh_trade_cj_listview);
			dataList = new ArrayList<PbCJListData>();
			mListAdapter = new PbGgMxListViewAdapter(mContext, dataList, true);
			listView.setAdapter(mListAdapter);
		}
        
        initViewColors();
        addView(contentView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void initViewColors() {
    	// Colours are looked up by theme colour id; the header row and the four column titles each
    	// take their colour from a fixed id.
    	contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
    	
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_1");
		
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_time, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_price, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_ss, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_mm, "c_1_7");
    }
	
    private void refreshList(ArrayList<PbCJListData> list) {
    	replaceData(list);
    	notifydatasetchanged();
    }
    
	public void notifydatasetchanged() {
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Contents are replaced in place, so dataList stays the same object that was given to the
	 * adapter; a null list makes addAll throw NullPointerException.
	 */
	private void replaceData(ArrayList<PbCJListData> list) {
		dataList.clear();
		dataList.addAll(list);
	}
	
	public void updateData(ArrayList<PbCJListData> list) {
		refreshList(list);
	}
	
	public void updateDataGold(PbStockRecord stockRecord) {
		this.stockRecord = stockRecord;
	}
}
