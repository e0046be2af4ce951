/*
 * Lists the user's self-selected contracts that also appear in the search-code array for login
 * type "10", and reports taps on them through onSelfItemClickListenner. loadSelfItems rebuilds
 * matchedItems from PbSelfStockManager, turning each code into a PbNameTableItem through its
 * market's name table, and updateData reruns it and hands the list to the adapter. The constructor
 * loads items before inflating, but the adapter is created with null data, so rows appear only
 * after updateData. Click positions are taken as indexes into matchedItems, the list given to the
 * adapter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;

public class PbXhSelfView extends LinearLayout {

    protected Context mContext;

    private View rootView;
    private ListView listView;
    private PbQhSelfListViewAdapter adapter;
    private ArrayList<PbNameTableItem> matchedItems;
    private ArrayList<PbCodeInfo> selfCodes;
    private PbXhSelfView.onSelfItemClickListenner itemClickListener;
    private int selfCount = 0;

    public PbXhSelfView(Context context) {
        super(context);

        mContext = context;
        loadSelfItems();
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_qh_self_view, null);
        LayoutParams popParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(popParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // On the constructor's single call listView is still null, so this block runs there.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            adapter = new PbQhSelfListViewAdapter(mContext, null);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbXhSelfView.class);
                    // The tap is forwarded only when a listener is set and the position falls
                    // inside matchedItems; other positions are dropped.
                    if (listView != null && itemClickListener != null){
                        if(matchedItems!=null&&position<matchedItems.size()){
                            PbNameTableItem info = matchedItems.get(position);
                            itemClickListener.onItemClickListener(info, position);
                        }
                    }
                    MethodInfo.onItemClickEnd();
                }
            });
        }
        this.addView(rootView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    //获取自选列表
    private void loadSelfItems() {
        // Both lists are cleared rather than replaced, so repeated updateData calls rebuild them
        // without leftover entries.
        if (matchedItems == null) {
            matchedItems = new ArrayList<PbNameTableItem>();
        } else
            matchedItems.clear();

        if (selfCodes == null)
            selfCodes = new ArrayList<PbCodeInfo>();
        selfCodes.clear();
        ArrayList<PbCodeInfo> selfItems = PbSelfStockManager.getInstance().getSelfStockList();
        if (selfItems != null && selfItems.size() > 0) {
            selfCodes.addAll(selfItems);
        }
        selfCount = selfCodes.size();

        ArrayList<PbStockSearchDataItem> currentItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("10");
        for (int i = 0; i < selfCount; i++) {
            PbCodeInfo selfItem = selfCodes.get(i);
            // Codes whose market has no name table are skipped.
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(selfItem.MarketID);
            if (nameTable != null) {
                PbNameTableItem item = new PbNameTableItem();
                nameTable.getItemData(item, selfItem.MarketID, selfItem.ContractID);
                // An item is kept when some search entry has the same MarketID and a contract code
                // that is equal ignoring case; each further equal entry adds the same item again.
                for (PbStockSearchDataItem tmp : currentItems) {
                    if (item.MarketID == tmp.market && item.ContractID.equalsIgnoreCase(tmp.code)) {
                        matchedItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Reloads, then hands the adapter the same matchedItems object that the click handler indexes.
     */
    public void updateData() {
        loadSelfItems();
        adapter.setDatas(matchedItems);
    }

    //监听接口
    public void setOnItemClickListener(@NonNull onSelfItemClickListenner itemClickListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.itemClickListener = itemClickListener;
    }

    public interface onSelfItemClickListenner {
        void onItemClickListener(PbNameTableItem info, int positon);
    }
}
