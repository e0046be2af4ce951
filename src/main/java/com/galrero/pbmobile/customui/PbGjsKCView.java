/*
 * Shows a list of trade records in a ListView. updateData takes the array returned by GetDRWT_CD
 * from the current trade data in PbJYDataManager, copies it into the list the adapter was built
 * with, and notifies the adapter. Item clicks only pass through instrumentation hooks.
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
import com.galrero.pbmobile.trade.adapter.PbQhKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

/**
 * The annotation and the MethodInfo calls in onItemClick are instrumentation hooks.
 */
@Instrumented
public class PbGjsKCView extends LinearLayout implements AdapterView.OnItemClickListener {
    protected Context mContext;

    private View contentView;

    private ListView listView;

    private PbQhKCListViewAdapter adapter;

    /**
     * Created in initData before initView hands it to the adapter. loadData refills this same
     * object instead of assigning a new one.
     */
    private JSONArray dataList;

    /**
     * Size of the list after the last non-null load.
     */
    private int dataCount = 0;

    private DisplayMetrics screenSize;
    private Handler handler;


    public PbGjsKCView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        // initData must run first so that dataList exists when the adapter is constructed.
        initData();
        initView(context);
    }

    private void initData() {
        screenSize = PbViewTools.getScreenSize(mContext);
        dataList = new JSONArray();
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_qq_kc_view, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // listView is still null at this point during construction, so this block runs once.
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_kc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQhKCListViewAdapter(mContext, dataList, handler);
            listView.setAdapter(adapter);
        }

        addView(contentView);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    private void refresh() {
        loadData();
        // Tells the list to redraw after the refill; like any adapter notification, this belongs
        // on the UI thread.
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        JSONArray allDataList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // The list is cleared before the null check, so a null source leaves it empty while
        // dataCount keeps its old value.
        dataList.clear();
        if (allDataList == null) {
            return;
        }
        dataList.addAll(allDataList);
        dataCount = dataList.size();
    }


    public void updateData() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbGjsKCView.class);
        MethodInfo.onItemClickEnd();
    }
}
