/*
 * Backs a search result list in which each row shows an instrument's name with an optional
 * category suffix, its code, and an add or delete button that reflects whether the instrument is
 * in the self-selected list held by PbSelfStockManager. When showClearHistory is set, the last
 * position is drawn as a separate clear-history row with its own layout and holder. getView reuses
 * recycled rows by view type, fills them from items, applies theme colours, and attaches listeners
 * that add or remove the row's instrument through PbSelfStockManager and then flip the buttons.
 * Listeners read items at click time through the position they captured when the row was bound.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbStockSearchAdapter extends BaseAdapter implements Filterable {
    /**
     * Held as passed, not copied; with showClearHistory set, getView never reads the last element
     * as an instrument.
     */
    private ArrayList<PbStockSearchDataItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * When true, the final position is rendered as the clear-history row instead of an instrument.
     */
    private boolean showClearHistory = false;
    /**
     * When true, names are shown without the bracketed category suffix.
     */
    private boolean hideMarketSuffix = false;

    /**
     * The view type ids below must stay in the range 0 to TYPE_COUNT - 1, as BaseAdapter requires
     * of getItemViewType.
     */
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_STOCK = 0;
    private static final int TYPE_CLEAR_HISTORY = 1;

    /**
     * Keeps the category suffix by passing false for hideMarketSuffix.
     */
    public PbStockSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> items, boolean showClearHistory) {
        this(context,items, showClearHistory, false);
    }

    public PbStockSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> items, boolean showClearHistory, boolean hideMarketSuffix) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.showClearHistory = showClearHistory;
        this.hideMarketSuffix = hideMarketSuffix;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items is changed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, position 4 gives 4 + 1 == 5 and becomes the clear-history row, while
        // positions 0 to 3 are stock rows.
        if(showClearHistory){
            if(position + 1 == getCount()) {
                return TYPE_CLEAR_HISTORY;
            }else {
                return TYPE_STOCK;
            }
        }
        // The base adapter returns 0, which equals TYPE_STOCK, so every row takes the stock branch
        // in getView.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep separate recycle pools, so a stock row view is never handed back for the
        // clear-history position.
        if (showClearHistory) {
            return TYPE_COUNT;
        }
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ViewHolder viewHoler = null;
        ViewHoler_QingKong vhQingKong = null;
        // A fresh row is inflated, and its holder is stored as the tag so that later reuse skips
        // the findViewById lookups.
        if (view == null) {
            synchronized (this) {
                switch (itemViewType) {
                    case TYPE_STOCK :
                         viewHoler = new ViewHolder();
                         view = inflater.inflate(R.layout.pb_stocksearch_listview_item,
                                null);
                        viewHoler.addButton = (ImageView) view.findViewById(R.id.img_btn_item_add_minus);
                        viewHoler.deleteButton = (ImageView) view.findViewById(R.id.img_btn_item_add_minus_del);
                        viewHoler.nameView = (TextView) view.findViewById(R.id.tv_fast_search_item_name);
                        viewHoler.codeView = (TextView) view.findViewById(R.id.tv_fast_search_item_code);
                        viewHoler.bottomLine = view.findViewById(R.id.line_bottom);
                        view.setTag(viewHoler);
                        break;

                    case TYPE_CLEAR_HISTORY :
                         vhQingKong = new ViewHoler_QingKong();
                         view = inflater.inflate(R.layout.pb_stocksearch_item_qingkongjl,null);
                         vhQingKong.clearHistoryView=(TextView)view.findViewById(R.id.tv_clear_history);
                         view.setTag(vhQingKong);
                         break;

                    default:
                        break;
                }
            }
        } else {
            // A recycled view comes from the pool of the same type, so the tag cast matches the
            // holder class created for it.
            switch (itemViewType) {
                case TYPE_STOCK :
                    viewHoler = (ViewHolder) view.getTag();
                    break;

                case TYPE_CLEAR_HISTORY :
                    vhQingKong = (ViewHoler_QingKong) view.getTag();
                    break;

                default:
                    break;
            }
        }

        switch (itemViewType) {
            case TYPE_STOCK :
                PbStockSearchDataItem item =items.get(position);
                // The first matching check wins, and options are tested first on the market alone;
                // an item that passes several tests gets only the earliest suffix.
                StringBuilder builder = new StringBuilder(item.name);
                if(!hideMarketSuffix) {
                    if (PbDataTools.isStockQiQuan(item.market)) {
                        builder.append("（期权）");
                    }
                    else if (PbDataTools.isStockZQ(item.market, item.groupFlag)) {
                        builder.append("（个股）");
                    } else if (PbDataTools.isStockBKIndex(item.market, item.groupFlag)) {
                        builder.append("（板块）");
                    } else if (PbDataTools.isStockIndex(item.market, item.groupFlag)) {
                        builder.append("（指数）");
                    } else if (PbDataTools.isStockQH(item.market, item.groupFlag)) {
                        builder.append("（期货）");
                    } else if (PbDataTools.isStockXH(item.market, item.groupFlag)) {
                        builder.append("（现货）");
                    }
                }

                String sName =builder.toString();
                viewHoler.nameView.setText(sName);
                String sCode = "";
                // Options, stock, sector and index items show the plain code; any other item
                // prefers a non-empty extcode and falls back to code.
                if (PbDataTools.isStockQiQuan(item.market)
                        || PbDataTools.isStockZQ(item.market, item.groupFlag)
                        || PbDataTools.isStockBKIndex(item.market, item.groupFlag)
                        || PbDataTools.isStockIndex(item.market, item.groupFlag)) {
                    sCode = item.code;
                }
                else {
                    //优先读取扩展代码
                    if (item.extcode != null && !item.extcode.isEmpty()) {
                        sCode = item.extcode;
                    }
                    else {
                        sCode = item.code;
                    }
                }
                viewHoler.codeView.setText(sCode);

                // Button state is read again on every bind, because a recycled row may last have
                // shown a different instrument.
                boolean bExist = PbSelfStockManager.getInstance().isStockExist(item.code,item.market);
                if (!bExist) {
                    viewHoler.addButton.setVisibility(View.VISIBLE);
                    viewHoler.deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    viewHoler.addButton.setVisibility(View.INVISIBLE);
                    viewHoler.deleteButton.setVisibility(View.VISIBLE);
                }

                // Fresh listeners capture the current position and holder, replacing those left by
                // the row's previous binding.
                viewHoler.addButton.setOnClickListener(new AddOrDeleteListener(position,viewHoler));
                viewHoler.deleteButton.setOnClickListener(new AddOrDeleteListener(position,viewHoler));

                break;
        }


        // Theme colours are set on every bind, so rows pick up a theme change when they are
        // rebound.
        if(itemViewType ==TYPE_CLEAR_HISTORY){
            vhQingKong.clearHistoryView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        }else if(itemViewType ==TYPE_STOCK){
            viewHoler.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHoler.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            viewHoler.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        }


        return view;
    }

    @Instrumented
    class AddOrDeleteListener  implements View.OnClickListener {
        private int position;
        private ViewHolder holer;
        public AddOrDeleteListener(int position,ViewHolder holer) {
            this.position = position;
            this.holer = holer;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v,PbStockSearchAdapter.class);
            // Tells the buttons apart by identity against the holder's views, not by view id.
            if (v == holer.addButton)
            {
                // Builds a single-entry list from the row's market, code, groupOffset, name and
                // groupFlag for the manager's add call.
                PbCodeInfo codeInfo = new PbCodeInfo(items.get(position).market, items.get(position).code, items.get(position).groupOffset, items.get(position).name, items.get(position).groupFlag);
                ArrayList<PbCodeInfo> newselStocks = new ArrayList<PbCodeInfo>(1);
                newselStocks.add(codeInfo);
                int ret = PbSelfStockManager.getInstance().addSelfStock(-1, -1,
                        "3", newselStocks);
                // A non-negative result shows the delete button; -1 and -2 show their own
                // messages, and any other negative value leaves the buttons unchanged with no
                // message.
                if (ret >= 0)
                {
                    holer.addButton.setVisibility(View.INVISIBLE);
                    holer.deleteButton.setVisibility(View.VISIBLE);
                    PbSingleToast.makeText(context, "添加到自选", 0).show();

                }
                else if (ret == -1)
                {
                    PbSingleToast.makeText(context, "自选已存在！", 0).show();
                }
                else if (ret == -2)
                {

                    PbSingleToast.makeText(context, "自选超过最大限制！", 0).show();
                }
            }
            else if(v == holer.deleteButton)
            {
                // Scans for the first self-selected entry whose contract id matches the row code
                // ignoring case and whose market is equal; the index stays -1 if none matches.
                int selected_Index = -1;
                int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
                for (int n = 0; n < selfStockNum; n++) {
                    PbCodeInfo selfInfo = PbSelfStockManager.getInstance()
                            .getSelfStockByIndex(n);
                    if (selfInfo != null && items.get(position).code.equalsIgnoreCase(selfInfo.ContractID)
                            && items.get(position).market==selfInfo.MarketID ) {
                        selected_Index = n;
                        break;
                    }
                }

                PbCodeInfo delcodeinfo = PbSelfStockManager.getInstance().getSelfStockByIndex(selected_Index);

                int ret = PbSelfStockManager.getInstance().delSelfStock(-1, -1,
                        "3", delcodeinfo);
                // The buttons flip back only on a non-negative result, and no message is shown
                // otherwise.
                if(ret >= 0)
                {
                    holer.addButton.setVisibility(View.VISIBLE);
                    holer.deleteButton.setVisibility(View.INVISIBLE);
                    PbSingleToast.makeText(context, "该自选已删除！", 0).show();

                }
            }
            // Pairs with onClickEventEnter at the top; no branch returns early, so this runs on
            // every click.
            MethodInfo.onClickEventEnd();
        }
    }


    /**
     * Views of one stock row, cached so that recycled rows skip the lookups.
     */
    class ViewHolder {

        TextView nameView;
        TextView codeView;
        ImageView addButton;
        ImageView deleteButton;
        View bottomLine;
    }

    @Override
    public Filter getFilter() {

        return null;
    }

    /**
     * Holds the single text view of the clear-history row.
     */
    class ViewHoler_QingKong {
        TextView clearHistoryView;

    }

}
