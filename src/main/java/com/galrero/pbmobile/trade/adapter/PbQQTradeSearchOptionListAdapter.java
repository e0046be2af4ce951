/*
 * Shows a list of option contracts by name, with optional add and delete buttons that put a
 * contract into or take it out of the list held by PbSelfStockManager. getView reads each
 * contract's name from quote data, choosing the QQ or QHQQ source by useQQData. It picks which
 * button to show from whether the contract already exists in that list. The click listener calls
 * PbSelfStockManager and swaps the two buttons in place when the call succeeds, so the row changes
 * without a list refresh.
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
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQQTradeSearchOptionListAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PbCodeInfo> datas;
    /**
     * When false both buttons are GONE and no listeners are set on them.
     */
    private boolean showAddDelete;
    /**
     * Chooses getHQData_QQ when true and getHQData_QHQQ when false for name lookups.
     */
    private boolean useQQData;

    public PbQQTradeSearchOptionListAdapter(Context context, ArrayList<PbCodeInfo> datas, boolean showAddDelete,boolean useQQData) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.showAddDelete = showAddDelete;
        this.useQQData = useQQData;
    }

    public ArrayList<PbCodeInfo> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<PbCodeInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_trade_qq_select_option_item, null);
                holder.nameText = convertView.findViewById(R.id.item1);
                holder.addButton = convertView.findViewById(R.id.img_btn_qq_self_add);
                holder.deleteButton = convertView.findViewById(R.id.img_btn_qq_self_del);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbCodeInfo info = datas.get(position);
        // Exactly one button is visible: add when the contract is not yet in the list, delete when
        // it is; INVISIBLE rather than GONE keeps both slots in the layout so the row's layout
        // stays the same.
        if (showAddDelete){
            if (!PbSelfStockManager.getInstance().isStockExist(info.ContractID, info.MarketID)) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.addButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            // Listeners are recreated on every bind so they hold this row's position and holder.
            holder.addButton.setOnClickListener(new AddOrDeleteListener(position,holder));
            holder.deleteButton.setOnClickListener(new AddOrDeleteListener(position,holder));
        }else {
            holder.addButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }

        // A fresh record is filled by getData for this market and contract, and the shown name
        // comes from that record rather than from info.ContractName.
        PbStockRecord stockRecord = new PbStockRecord();
        if (useQQData){
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, info.MarketID, info.ContractID, false);
        }else {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, info.MarketID, info.ContractID, false);
        }
        holder.nameText.setText(stockRecord.ContractName);
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        ImageView addButton;
        ImageView deleteButton;
        View bottomLine;
    }

    @Instrumented
    class AddOrDeleteListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public AddOrDeleteListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQQTradeSearchOptionListAdapter.class);
            if(v == holder.addButton){
                // Copies the row's five identifying fields into a new PbCodeInfo, which is passed
                // as a one-element list.
                PbCodeInfo info = new PbCodeInfo(datas.get(position).MarketID,
                        datas.get(position).ContractID,
                        datas.get(position).GroupOffset,
                        datas.get(position).ContractName,
                        datas.get(position).GroupFlag);
                ArrayList<PbCodeInfo> stockList = new ArrayList<>(1);
                stockList.add(info);
                int addErrCode = PbSelfStockManager.getInstance().addSelfStock(-1,-1,"3",stockList);
                // Return codes: zero or more means added and the buttons swap; -1 and -2 each get
                // their own toast; any other negative value shows nothing and leaves the buttons
                // as they were.
                if(addErrCode >= 0){
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                }else if (addErrCode == -1) {
                    PbSingleToast.makeText(context, "自选已存在！", Toast.LENGTH_SHORT).show();
                }else if (addErrCode == -2) {
                    PbSingleToast.makeText(context, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                }
            }else if(v == holder.deleteButton){
                // Finds the row's contract by a linear scan that matches ContractID ignoring case
                // and MarketID exactly, skipping null entries; the first match wins and index
                // stays -1 when nothing matches.
                int index = -1;
                int num = PbSelfStockManager.getInstance().getSelfStockNum();
                for (int i = 0; i < num; i++) {
                    PbCodeInfo item = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                    if (item == null)
                        continue;
                    if (datas.get(position).ContractID.equalsIgnoreCase(item.ContractID) && datas.get(position).MarketID == item.MarketID) {
                        index = i;
                        break;
                    }
                }
                PbCodeInfo item = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                // A result of zero or more counts as deleted and swaps the buttons back; otherwise
                // nothing changes and no toast is shown.
                boolean flag = PbSelfStockManager.getInstance().delSelfStock(-1,-1,"3",item) >= 0;
                if(flag){
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    PbSingleToast.makeText(context, "该自选已删除！", Toast.LENGTH_SHORT).show();
                }
            }
            MethodInfo.onClickEventEnd();
        }
    }
}
