/*
 * Shows name-table contracts loaded through setDatas, each with quote fields, and tracks one
 * toggleable selected row. For each row, getView picks the quote store by market type and copies
 * the contract's quote into a fresh PbStockRecord. It then fills the name, price, change and
 * amount cells from fixed field ids and applies theme colors. Tapping a row flips the selection,
 * refreshes the list and posts the tapped position to the Handler; with no Handler, rows get no
 * tap listener at all.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

public class PbQhSelfListViewAdapter extends BaseAdapter {
    /**
     * Null until setDatas runs; getCount and getItem treat null as an empty list.
     */
    private ArrayList<PbNameTableItem> items;
    public Context mContext;
    /**
     * The selected row, or -1 for none; setCheckedIndex and the row click listener change it, but
     * getView never reads it.
     */
    private int checkedIndex = -1;
    private Handler handler = null;
    /**
     * Row heights in pixels, read once from dimension resources and truncated to int; option rows
     * use the double-line height.
     */
    private int singleLineHeight;
    private int doubleLineHeight;

    public PbQhSelfListViewAdapter(Context context, Handler handler) {
        super();
        this.mContext = context;
        this.handler = handler;
        singleLineHeight =  (int) context.getResources().getDimension(R.dimen.pb_newtrade_singleline_list_height);
        doubleLineHeight =  (int) context.getResources().getDimension(R.dimen.pb_newtrade_doubleline_list_height);
    }

    /**
     * Stores the given list reference and redraws the visible rows.
     */
    public void setDatas(ArrayList<PbNameTableItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_qh_xd_self_listview_item, null);
            ViewHolder holder = new ViewHolder();
            holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_qh_selfname);
            holder.qhqqNameText = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_zx_list_qhqq_name);
            holder.latestPriceText = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfxj);
            holder.changeText = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfzd);
            holder.holdAmountText = (TextView) convertView.findViewById(R.id.pb_tv_qh_hold_amount);
            holder.selfLayout = convertView.findViewById(R.id.qq_trade_self_layout);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // getItem returns null only when no list is set, and the row is then returned without
        // binding.
        PbNameTableItem nameTableItem = (PbNameTableItem) this.getItem(position);
        if (nameTableItem == null)
            return convertView;

        PbStockRecord hqRecord = new PbStockRecord();
        // The stock option check runs first and reads from the QQ store. The option-type group
        // tested by isStockQHQiQuan reads from the QHQQ store, and everything else reads from the
        // Other store. If both tests hold, the stock option store wins.
        final boolean isStockQHQiQuan = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
        if (PbDataTools.isStockQiQuan(nameTableItem.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ()
                    .getData(hqRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
        } else if (isStockQHQiQuan) {
            PbHQDataManager.getInstance().getHQData_QHQQ()
                    .getData(hqRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
        } else {
            PbHQDataManager.getInstance().getHQData_Other()
                    .getData(hqRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
        }

        // Option-type rows show the name on two lines when it splits and switch to the double-line
        // height. Other rows go back to the single-line height, which matters because a recycled
        // row keeps the height from its previous bind.
        if (isStockQHQiQuan) {
            holder.nameText.setVisibility(View.GONE);
            holder.qhqqNameText.setVisibility(View.VISIBLE);
            String showName = nameTableItem.ContractName;
            StringBuilder sb = new StringBuilder();
            ArrayList<String> cpArray = new ArrayList<>();
            if (PbDataTools.separateStringByGouGuorCP(nameTableItem.ContractName, cpArray)) {
                sb.append(cpArray.get(0)).append("\n").append(cpArray.get(1));
                showName = sb.toString();
            }
            holder.qhqqNameText.setText(showName);
            ViewGroup.LayoutParams params = holder.selfLayout.getLayoutParams();
            params.height = doubleLineHeight;
            holder.selfLayout.setLayoutParams(params);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setVisibility(View.GONE);
            holder.nameText.setText(nameTableItem.ContractName);
            ViewGroup.LayoutParams params = holder.selfLayout.getLayoutParams();
            params.height = singleLineHeight;
            holder.selfLayout.setLayoutParams(params);
        }
        // Fields 5 and 17 set both text and color from the record; field 305 sets only text, and
        // its color comes from the theme below.
        holder.latestPriceText.setText(PbViewTools.getStringByFieldID(hqRecord, 5));
        holder.latestPriceText.setTextColor(PbViewTools.getColorByFieldID(hqRecord, 5));
        holder.changeText.setText(PbViewTools.getStringByFieldID(hqRecord, 17));
        holder.changeText.setTextColor(PbViewTools.getColorByFieldID(hqRecord, 17));
        holder.holdAmountText.setText(PbViewTools.getStringByFieldID(hqRecord, 305));

        // Without a handler, no listener is attached, so taps neither change the selection nor
        // send a message.
        if (handler != null) {
            holder.selfLayout.setOnClickListener(new CCOnClickListener(position));
        }

        // Theme colors and the background drawable are reapplied on every bind, so rows follow the
        // current theme.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qhqqNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.holdAmountText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.selfLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        return convertView;
    }

    class ViewHolder {
        PbAutoScaleTextView nameText;
        PbAutoScaleTextView qhqqNameText;
        TextView latestPriceText;
        TextView changeText;
        TextView holdAmountText;
        View selfLayout;
        View bottomLine;
    }

    /**
     * Toggles the selection for its row and reports the tap. Tapping the selected row clears it to
     * -1 and tapping another row selects it; for example, with row 3 selected, tapping 3 gives -1
     * and tapping 5 gives 5.
     */
    @Instrumented
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQhSelfListViewAdapter.class);
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            // notifyDataSetChanged runs before the message is sent; the message carries
            // MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK with the position in arg1.
            notifyDataSetChanged();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }
    }
}
