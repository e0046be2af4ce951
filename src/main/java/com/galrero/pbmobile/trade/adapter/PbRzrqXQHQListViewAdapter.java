/*
 * Lists entries from a JSON array, each holding a trade market and code. Each row shows the
 * contract name and code from the quote name table, a price field from the quote store, and an
 * amount taken from the entry itself. getView converts the trade market and code into a quote
 * market ID and contract ID, fetches a fresh quote record from the option or general store by
 * market, and looks the contract up in that market's name table. checkedIndex is kept for callers
 * through its setter and getter; getView does not read it.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbRzrqXQHQListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Stored by reference, so changes to this array show after updateData.
     */
    private JSONArray dataArray;
    private int checkedIndex = -1; // 选中的位置，默认隐藏。

    public PbRzrqXQHQListViewAdapter(Context context, JSONArray jsonArray) {
        this.dataArray = jsonArray;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void updateData() {
        // Only triggers a redraw; the array is not reloaded here.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are found once per inflated row and reused through the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.pb_zq_rzrq_xqhq_listview_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_zq_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_zq_code);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_zxj);
            holder.amountText = (TextView) convertView
                    .findViewById(R.id.tv_yh_amount);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = (JSONObject) dataArray.get(position);
        // STEP_SCDM and STEP_ZQDM are read as the trade market and trade code for the conversion
        // below.
        String market = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
        String code = jsonObject.getAsString(PbSTEPDefine.STEP_ZQDM);

        StringBuffer contractID = new StringBuffer();
        StringBuffer tradeAccount = new StringBuffer();

        // The conversion returns the quote market ID and writes the quote contract ID into
        // contractID; the buffers are new on each bind, so nothing accumulates across rows.
        int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                market, code, contractID, tradeAccount);

        // The market ID is narrowed to short for PbCodeInfo, so only values within the short range
        // keep their value.
        PbCodeInfo codeInfo = new PbCodeInfo((short) hqMarketId,
                contractID.toString());

        // A fresh record is filled per bind; the option store is used for option markets,
        // otherwise the general store.
        PbStockRecord stockRecord = new PbStockRecord();
        if (PbDataTools.isStockQiQuan(codeInfo.MarketID)) {
            // 期权行情
            PbHQDataManager.getInstance().getHQData_QQ()
                    .getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, false);
        } else {
            PbHQDataManager.getInstance().getHQData_Other()
                    .getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, false);
        }

        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
        // With no name table for the market, the name and code views are cleared, so a
        // recycled row does not show the previous contract's name and code.
        if (nameTable != null) {
            // Name and code come from the name table entry, not from the JSON entry.
            PbNameTableItem item = new PbNameTableItem();
            nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
            holder.nameText.setText(item.ContractName);
            holder.codeText.setText(item.ContractID);
        } else {
            holder.nameText.setText("");
            holder.codeText.setText("");
        }

        // Field ID 5 supplies both the price text and its colour.
        holder.priceText.setText(PbViewTools.getStringByFieldID(stockRecord,
                5));
        holder.priceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord,
                5));
        // The amount is shown exactly as the string stored under STEP_FZSL, without parsing.
        holder.amountText.setText(jsonObject.getAsString(PbSTEPDefine.STEP_FZSL));

        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.amountText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // The row background is a state-list drawable built by the theme manager on each bind.
        convertView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView codeText;
        TextView priceText;
        TextView amountText;
        View extraView;
        View bottomLine;
    }
}
