/*
 * Lists PbNameTableItem contracts by ContractName. When self-stock buttons are enabled, each row
 * shows either an add or a delete button, chosen from PbSelfStockManager by contract and market.
 * Clicking a button changes the self-stock list through the manager with -1, -1 and "3". On
 * success it flips the two buttons in place and shows a toast, without redrawing the list.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期货交易搜索合约列表适配器。
 */
public class PbQHTradeSearchOptionListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Must not be null: getCount, getItem and the listeners read it directly.
     */
    private ArrayList<PbNameTableItem> items;
    private boolean secondaryFlag;
    private boolean showSelfStockButtons;

    public ArrayList<PbNameTableItem> getDatas() {
        return items;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must, or the list keeps showing the old rows.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.items = datas;
    }

    public PbQHTradeSearchOptionListAdapter(Context context, ArrayList<PbNameTableItem> items,
                                            boolean showSelfStockButtons, boolean secondaryFlag) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.showSelfStockButtons = showSelfStockButtons;
        this.secondaryFlag = secondaryFlag;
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
        return position;
    }

    class ViewHolder {
        TextView nameText;
        ImageView addButton;
        ImageView deleteButton;
        View bottomLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_trade_qq_select_option_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.item1);
                holder.addButton = (ImageView) view.findViewById(R.id.img_btn_qq_self_add);
                holder.deleteButton = (ImageView) view.findViewById(R.id.img_btn_qq_self_del);
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                // The holder is kept as the tag so recycled rows skip the lookups.
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        PbNameTableItem item = items.get(position);
        // Membership is checked on every bind, matched by ContractID and MarketID, so a redraw
        // shows the current self-stock state.
        if (showSelfStockButtons) {
            boolean exist = PbSelfStockManager.getInstance()
                    .isStockExist(item.ContractID, item.MarketID);
            // INVISIBLE keeps both slots in the layout so the name does not shift; when the
            // buttons are off they are GONE instead.
            if (!exist) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.addButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            // Both buttons share one listener type, which tells them apart by comparing the
            // clicked view with the holder.
            holder.addButton.setOnClickListener(new AddOrDeleteListener(position, holder));
            holder.deleteButton.setOnClickListener(new AddOrDeleteListener(position, holder));
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.nameText.setText(item.ContractName);
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    @Instrumented
    class AddOrDeleteListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        public AddOrDeleteListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Every path reaches onClickEventEnd below, pairing it with this enter call.
            MethodInfo.onClickEventEnter(v, PbQHTradeSearchOptionListAdapter.class);
            if (v == holder.addButton) {
                // A single-entry list is built from the row's market, contract, group offset, name
                // and group flag.
                PbCodeInfo codeInfo = new PbCodeInfo(
                        items.get(position).MarketID,
                        items.get(position).ContractID,
                        items.get(position).GroupOffset,
                        items.get(position).ContractName,
                        items.get(position).GroupFlag
                );
                ArrayList<PbCodeInfo> codeList = new ArrayList<>(1);
                codeList.add(codeInfo);
                int result = PbSelfStockManager.getInstance()
                        .addSelfStock(-1, -1, "3", codeList);
                // A result of 0 or more counts as success and flips the buttons. -1 and -2 only
                // show a toast. Any other negative value changes nothing and shows no toast.
                if (result >= 0) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                } else if (result == -1) {
                    PbSingleToast.makeText(context, "自选已存在！", Toast.LENGTH_SHORT).show();
                } else if (result == -2) {
                    PbSingleToast.makeText(context, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                }
            } else if (v == holder.deleteButton) {
                PbCodeInfo deletedCode = null;
                int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
                int index = -1;
                // Linear search over the self-stock list: the first entry whose ContractID matches
                // ignoring case and whose MarketID is equal is chosen. For example, "ab" in market
                // 5 matches "AB" in market 5. Null entries are skipped.
                for (int i = 0; i < selfStockNum; i++) {
                    deletedCode = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                    if (deletedCode != null) {
                        if (((items.get(position).ContractID).equalsIgnoreCase(deletedCode.ContractID))
                                && ((items.get(position).MarketID) == deletedCode.MarketID)) {
                            index = i;
                            break;
                        }
                    }
                }
                // The entry is fetched again by the found index. When no entry matched, index is
                // still -1 and is passed as it is.
                deletedCode = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                int result = PbSelfStockManager.getInstance()
                        .delSelfStock(-1, -1, "3", deletedCode);
                // Only a result of 0 or more updates the buttons and shows a toast; any other
                // result leaves the row unchanged.
                if (result >= 0) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    PbSingleToast.makeText(context, "该自选已删除！", Toast.LENGTH_SHORT).show();
                }
            }
            MethodInfo.onClickEventEnd();
        }
    }
}
