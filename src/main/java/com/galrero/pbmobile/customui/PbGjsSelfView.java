/*
 * Lists self-selected contracts that also appear in the gold contract list from PbGlobalData.
 * updateData reloads the self list from PbSelfStockManager and looks each code up in its market's
 * name table from PbHQDataManager. It keeps the items whose market and contract match a gold
 * entry, then hands that list to the adapter through setDatas. Item clicks only pass through
 * instrumentation hooks.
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
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

@Instrumented
public class PbGjsSelfView extends LinearLayout implements AdapterView.OnItemClickListener {
    protected Context mContext;

    private View contentView;

    private ListView listView;

    private PbQhSelfListViewAdapter adapter;

    /**
     * Copy of the self list for the current load, cleared and refilled each time.
     */
    private ArrayList<PbCodeInfo> selfStocks;
    /**
     * Name table items passed to the adapter; allocated in initView and refilled in place by
     * loadSelfStocks.
     */
    private ArrayList<PbNameTableItem> items;
    private ArrayList<PbCodeInfo> codeList;

    /**
     * Read again from PbGlobalData on each load.
     */
    private ArrayList<PbCodeInfo>  goldHyList;

    /**
     * Number of self codes loaded, not the number of items kept after the filter.
     */
    private int itemCount = 0;

    private DisplayMetrics screenSize;
    private Handler handler;


    public PbGjsSelfView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenSize = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_qh_self_view, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // Runs once during construction, since listView starts null. items must be created here
        // because loadSelfStocks clears it without a null check.
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            items = new ArrayList<PbNameTableItem>();
            adapter = new PbQhSelfListViewAdapter(mContext, handler);
            listView.setAdapter(adapter);
        }

        addView(contentView);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * Rebuilds items and then passes that same list object to the adapter.
     */
    private void refresh() {
        loadSelfStocks();
        adapter.setDatas(items);
    }

    /**
     * Example: take self codes (market 1, "AB1") and (market 2, "X") with a gold list holding only
     * (market 1, "ab1"). The contract match ignores case, so the first code yields one item. The
     * second is dropped, either for lack of a name table or because it has no gold match.
     */
    private void loadSelfStocks() {
        items.clear();
        if (selfStocks == null) {
            selfStocks = new ArrayList<>();
        }
        selfStocks.clear();
        ArrayList<PbCodeInfo> dataList = PbSelfStockManager.getInstance().getSelfStockList();
        // A null or empty list leaves selfStocks empty, so itemCount is 0 and no items are built.
        if(dataList != null && dataList.size()>0) {
            selfStocks.addAll(dataList);
        }
        itemCount = selfStocks.size();

        goldHyList = PbGlobalData.getInstance().getGoldHY();
        for (int i = 0; i < itemCount; i++) {
            PbCodeInfo codeInfo = selfStocks.get(i);
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            // Codes whose market has no name table are skipped.
            if (nameTable == null) {
                continue;
            }
            PbNameTableItem tableItem = new PbNameTableItem();
            // Fills tableItem from the name table, and the match below uses the MarketID and
            // ContractID found in tableItem, not those in codeInfo.
            nameTable.getItemData(tableItem,codeInfo.MarketID, codeInfo.ContractID);
            // There is no break after a match, so a contract listed twice in goldHyList adds the
            // same item twice.
            for (PbCodeInfo code: goldHyList) {
                if(tableItem.MarketID == code.MarketID && tableItem.ContractID.equalsIgnoreCase(code.ContractID) ){
                    items.add(tableItem);
                }
            }
        }
    }


    public void updateData() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only reports the click to the instrumentation hooks.
        MethodInfo.onItemClickEnter(view, position, PbGjsSelfView.class);
        MethodInfo.onItemClickEnd();
    }
}
