/*
 * Shows a full-size list of the user's self-selected contracts, keeping only those whose market
 * PbDataTools.isStockQiQuan accepts. The constructor inflates the layout, creates the adapter over
 * the shared items list and applies theme colors. The list stays empty until updateData is called.
 * updateData reloads the codes from PbSelfStockManager, looks each one up in its market's
 * PbNameTable to build a PbNameTableItem, keeps the accepted ones and tells the adapter to redraw.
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
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqSelfListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

@Instrumented
public class PbQqSelfView extends LinearLayout  implements
        AdapterView.OnItemClickListener {
    /**
     * 屏幕宽高变量
     */
    private DisplayMetrics screenMetrics;
    protected Context mContext;
    private Handler handler;
    private ListView listView;
    private PbQqSelfListViewAdapter adapter;
    private int stockCount = 0;
    /**
     * Backing list given to the adapter, refilled in place by loadSelfStocks.
     */
    private ArrayList<PbNameTableItem> items;
    /**
     * Local copy of the manager's list, created on the first load and reused afterwards.
     */
    private ArrayList<PbCodeInfo> selfStocks;
    private View contentView;

    public PbQqSelfView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Applies theme color ids to the dividers, header background and column titles. It can be
     * called again after construction to reapply them.
     */
    public void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zdf, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.pb_jy_qq_self_view, null);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(mParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // When called from the constructor listView is still null, so the list, items and adapter
        // are created once here.
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            items = new ArrayList<PbNameTableItem>();
            adapter = new PbQqSelfListViewAdapter(mContext, items, handler);
            listView.setAdapter(adapter);
        }

        // Runs after inflation and before the view is added, because it looks up child views
        // inside contentView.
        initViewColors();


        addView(contentView);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * 刷新自选期权列表。
     */
    private void refreshData() {
        loadSelfStocks();
        adapter.notifyDataSetChanged();
    }

    private void loadSelfStocks() {
        items.clear();
        // Both lists are cleared before reloading, so a null or empty list from the manager leaves
        // the view empty.
        if (selfStocks == null) {
            selfStocks = new ArrayList<PbCodeInfo>();
        }
        selfStocks.clear();
        ArrayList<PbCodeInfo> codeInfoList = PbSelfStockManager
                .getInstance().getSelfStockList();
        if (codeInfoList != null && codeInfoList.size() > 0) {
            selfStocks.addAll(codeInfoList);
        }
        stockCount = selfStocks.size();
        for (int i = 0; i < stockCount; i++) {
            PbCodeInfo selfCodeInfo = selfStocks.get(i);
            // A code whose market has no name table is skipped. Otherwise getItemData fills the
            // item, and it is filtered on the MarketID the item then holds.
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(selfCodeInfo.MarketID);
            if (nameTable != null) {
                PbNameTableItem nameItem = new PbNameTableItem();
                nameTable.getItemData(nameItem, selfCodeInfo.MarketID, selfCodeInfo.ContractID);
                if (PbDataTools.isStockQiQuan(nameItem.MarketID)) {
                    items.add(nameItem);
                }
            }
        }
    }


    /**
     * Public entry point that runs refreshData.
     */
    public void updateData() {
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbQqSelfView.class);
        MethodInfo.onItemClickEnd();
    }
}
