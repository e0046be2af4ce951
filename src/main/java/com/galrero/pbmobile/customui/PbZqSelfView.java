/*
 * Shows the entries from PbSelfStockManager's list that PbDataTools.isStockZQ accepts, as rows of
 * a PbZqSelfListViewAdapter. updateData calls refreshData, which rebuilds the rows in
 * loadSelfStocks and then notifies the adapter. loadSelfStocks resolves each code through its
 * market's name table from PbHQDataManager. The row list nameTableItems is created once in
 * initView, handed to the adapter, and afterwards only cleared and refilled. Item clicks run only
 * the MethodInfo enter/end hooks.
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
import com.galrero.pbmobile.trade.adapter.PbZqSelfListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

@Instrumented
public class PbZqSelfView extends LinearLayout implements AdapterView.OnItemClickListener {

    private View rootView;
    protected Context mContext;
    private Handler handler;
    /**
     * Working copy of the stock list; it is created on the first load and cleared on every load.
     */
    private ArrayList<PbCodeInfo> codeInfos;
    /**
     * Backing list of the adapter's rows; holds only items that passed the name-table and
     * isStockZQ checks.
     */
    private ArrayList<PbNameTableItem> nameTableItems;
    private PbZqSelfListViewAdapter adapter;
    private ListView listView;
    /**
     * Number of codes read at the last load, counted before filtering, so it can exceed the row
     * count. For example, with 3 stored codes where one market has no name table and one item
     * fails isStockZQ, count is 3 but there is 1 row.
     */
    private int count = 0;
    private DisplayMetrics screenMetrics;

    public PbZqSelfView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        // Screen metrics are read before initView builds the views.
        initScreenSize();
        initView(mContext);
    }

    private void initScreenSize()
    {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Non-null once the constructor has finished, because initView always sets it.
     */
    public ListView getListView() {
        return listView;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_zq_self_view, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_zq_trade_self_listview);
            listView.setOnItemClickListener(this);
            // This list instance is passed to the adapter; loadSelfStocks only clears and adds to
            // it, so the adapter keeps the same list object.
            nameTableItems = new ArrayList<>();
            adapter = new PbZqSelfListViewAdapter(mContext, nameTableItems, handler);
            listView.setAdapter(adapter);
        }
        initViewColors();
        addView(rootView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_zq_self_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdf, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_zq_trade_self_listview, "c_4_2");
    }

    /**
     * The rows must be rebuilt before notifying, or the adapter would redraw the old contents.
     */
    private void refreshData() {
        loadSelfStocks();
        notifydatasetchanged();
    }

    public void notifydatasetchanged() {
        adapter.notifyDataSetChanged();
    }

    private void loadSelfStocks() {
        // Clearing first makes each load a full replacement rather than an append.
        nameTableItems.clear();
        if (codeInfos == null) {
            codeInfos = new ArrayList<>();
        }
        codeInfos.clear();
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        // A null or empty stored list leaves codeInfos empty, so count is 0 and the list shows no
        // rows.
        if (selfStockList != null && selfStockList.size() > 0) {
            codeInfos.addAll(selfStockList);
        }
        count = codeInfos.size();

        for (int i = 0; i < count; i++) {
            PbCodeInfo codeInfo = codeInfos.get(i);
            // Codes whose market has no name table are skipped, with no row and no error.
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (nameTable != null) {
                PbNameTableItem item = new PbNameTableItem();
                // getItemData fills the fresh item for this market and contract; the filter below
                // reads the item's own MarketID and GroupFlag.
                nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
                if (PbDataTools.isStockZQ(item.MarketID,item.GroupFlag)) {
                    nameTableItems.add(item);
                }
            }
        }
    }

    public void updateData() {
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbZqSelfView.class);
        MethodInfo.onItemClickEnd();
    }
}
