/*
 * Shows the user's saved contract list with quotes. Each refresh reads a new snapshot of codes
 * from PbSelfStockManager, resolves each code to a PbNameTableItem from its market's name table in
 * PbHQDataManager, and keeps only the markets that suit the current login type. updateData builds
 * this list at once on the calling thread, then hands it to the adapter through
 * ExpandingUtils.notifyDataChangedIfNotExpanding. setupLayoutListener, if a parent expanding
 * layout exists, makes the adapter redraw after each expand or collapse ends. The Handler given to
 * the constructor goes only to the adapter.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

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
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

@Instrumented
public class PbQhSelfView extends LinearLayout implements
        AdapterView.OnItemClickListener {
    protected Context mContext;
    private View contentView;
    private ListView listView;
    /**
     * Kept only so it can be passed to the adapter constructor; this class never posts to it.
     */
    private Handler handler;
    private PbQhSelfListViewAdapter adapter;

    private DisplayMetrics screenMetrics;

    /**
     * A reused buffer, cleared and refilled on every build, that holds the latest snapshot of
     * saved codes.
     */
    private ArrayList<PbCodeInfo> selfStockList;

    /**
     * The size of the last snapshot, used as the loop bound. It counts the codes read, not the
     * rows shown after filtering.
     */
    private int stockCount = 0;

    private IExpandingListLayout expandingLayout;

    public PbQhSelfView(Context context, Handler hander) {
        super(context);
        this.mContext = context;
        // handler must be set before initView, which passes it to the adapter.
        this.handler = hander;

        initScreenSize();
        initView(context);
    }

    public void setupLayoutListener() {
        // 从父MainContainerview获取接口引用
        expandingLayout = ExpandingUtils.getParentDelegate(getContext());
        if (expandingLayout == null) {
            return;
        }
        expandingLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
            @Override
            public void onExpandingStart() {
            }

            @Override
            public void onExpandingEnd() {
                // The adapter already exists because the constructor creates it before this
                // listener can be registered.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCollapseStart() {
            }

            @Override
            public void onCollapseEnd() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater mInflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the XML root's layout params are lost, which is why MATCH_PARENT params
        // are set on contentView next.
        contentView = mInflate.inflate(R.layout.pb_jy_qh_self_view, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        if (null == listView) {
            // The layout must provide pb_qq_trade_cc_listview, or the click listener and adapter
            // calls below throw a NullPointerException.
            listView = (ListView) contentView
                    .findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);

            adapter = new PbQhSelfListViewAdapter(mContext, handler);
            // The adapter starts empty; rows appear only after updateData.
            adapter.setDatas(new ArrayList<>());
            listView.setAdapter(adapter);
        }

        initViewColors();
        addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.rl_qh_self_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_zd, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.tv_ccl, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.divider, "c_4_12");
    }

    /**
     * The item list is built at once, but setDatas runs through ExpandingUtils, so the adapter may
     * get the rows after this returns.
     */
    private void refreshList() {
        final ArrayList<PbNameTableItem> newData = buildSelfStockItems();
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () -> adapter.setDatas(newData));
    }

    private ArrayList<PbNameTableItem> buildSelfStockItems() {
        ArrayList<PbNameTableItem> items = new ArrayList<>();
        if (selfStockList == null) {
            selfStockList = new ArrayList<>();
        }
        // Clearing first stops repeated refreshes from piling up the codes of earlier snapshots.
        selfStockList.clear();
        ArrayList<PbCodeInfo> dataList = PbSelfStockManager.getInstance()
                .getSelfStockList();
        // A null or empty list from the manager leaves the buffer empty, so the view ends up with
        // no rows.
        if (null != dataList && dataList.size() > 0) {
            selfStockList.addAll(dataList);
        }

        stockCount = selfStockList.size();
        for (int i = 0 ; i < stockCount ; i++) {
            PbCodeInfo codeInfo = selfStockList.get(i);
            // A code whose market has no name table is skipped without any error.
            PbNameTable nametable = PbHQDataManager.getInstance().getNameTable(
                    codeInfo.MarketID);
            if (null != nametable) {
                PbNameTableItem nametableItem = new PbNameTableItem();
                nametable.getItemData(nametableItem, codeInfo.MarketID,
                        codeInfo.ContractID);
                if (nametableItem != null) {
                    // For example, with three saved codes where one has no name table, one is an
                    // international market and one is futures: a WP login yields one row (the
                    // international one), and any other login yields the futures row if isStockQH
                    // or isStockQHQiQuan accepts it.
                    if (PbGlobalData.getInstance().isWPLogin()) {
                        // 当登录为国际业务时，只显示国际通市场的数据
                        if (PbDataTools.isWPMarket(nametableItem.MarketID)) {
                            items.add(nametableItem);
                        }
                    } else {
                        // 当登录为期货业务时，不显示国际通市场的数据
                        if (PbDataTools.isStockQH(nametableItem.MarketID, nametableItem.GroupFlag)
                                || PbDataTools.isStockQHQiQuan(nametableItem.MarketID, nametableItem.GroupFlag)){
                            items.add(nametableItem);
                        }
                    }
                }
            }
        }
        return items;
    }

    public void updateData() {
        refreshList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A click only brackets itself with MethodInfo enter and end calls; it does not open or
        // change anything here.
        MethodInfo.onItemClickEnter(view, position, PbQhSelfView.class);
        MethodInfo.onItemClickEnd();
    }

}
