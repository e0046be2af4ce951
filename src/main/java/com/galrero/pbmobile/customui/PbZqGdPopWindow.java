/*
 * Pops up a focusable list of PbGdzhData entries shown through PbZqGdzhAdapter, sized to the width
 * of an anchor view. Item taps go straight to the listener passed in.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqGdzhAdapter;
import com.galrero.uimanager.data.PbGdzhData;

import java.util.ArrayList;

public class PbZqGdPopWindow extends PopupWindow {
	public static final int MAX_COUNT_SEARCH_RESULT = 8;

	private View contentView;
	private ListView listView;
	private View anchorView;

	private PbZqGdzhAdapter adapter ;

	private AdapterView.OnItemClickListener itemClickListener;

	private ArrayList<PbGdzhData> dataList;

    public PbZqGdPopWindow(Context cxt,ArrayList<PbGdzhData> dataList, View anchorView, AdapterView.OnItemClickListener itemClickListener){
        super(cxt);
        this.dataList = dataList;
        this.anchorView = anchorView;
        this.itemClickListener = itemClickListener;

		contentView = LayoutInflater.from(cxt).inflate(R.layout.pb_zq_gdzh_list, null);
		setContentView(contentView);

		// The width is read from the anchor once, at construction, so later size changes of the
		// anchor are not followed. The height wraps the list content.
		this.setWidth(this.anchorView.getWidth());
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// Making the popup focusable lets it take key and touch focus while shown.
		this.setFocusable(true);

		listView=(ListView)contentView.findViewById(R.id.zq_gdzhlist);

		adapter = new PbZqGdzhAdapter(cxt, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
    }
}
