/*
 * Lists name-table instruments. Each row shows the contract name, the exchange code, quote field 5
 * as latestPrice and quote field 23 as changeRate, with the changeRate color set from the
 * difference to the last base price. Tapping a row toggles checkedIndex, redraws the list, and
 * sends MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK with the row position to the handler, when one was
 * given.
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

public class PbZqSelfListViewAdapter extends BaseAdapter {
    private ArrayList<PbNameTableItem> items;
    /**
     * -1 means no row is checked. It is changed only by setCheckedIndex and by the row click
     * listener.
     */
    private int checkedIndex = -1;
    private Handler handler;
    public Context mContext;

    public PbZqSelfListViewAdapter(Context context, ArrayList<PbNameTableItem> items, Handler handler) {
        this.items = items;
        this.mContext = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {//这里返回需要的数据
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCheckedIndex(int position) {
        checkedIndex = position;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    class ViewHolder {
        PbAutoScaleTextView name;
        PbAutoScaleTextView code;
        TextView latestPrice;
        TextView changeRate;

        View tradeLayout;
        View bottomLine;
    }

    @Instrumented
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbZqSelfListViewAdapter.class);
            // Tapping the checked row clears the selection; tapping any other row selects it. For
            // example, checkedIndex 3 tapped at 3 becomes -1.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            }else {
                setCheckedIndex(position);
            }
            // The list is redrawn before the message is sent. The message is skipped when no
            // handler was supplied.
            notifyDataSetChanged();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
                // arg1 holds the position in items, so the receiver can fetch the same
                // PbNameTableItem.
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_zq_xd_self_listview_item, null);
            holder = new ViewHolder();
            holder.name = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_tv_qh_selfname);
            holder.code = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_tv_qh_selfcode);
            holder.latestPrice = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfxj);
            holder.changeRate = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfzdf);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbNameTableItem item = items.get(position);

        // A new record is filled on each bind. It comes from the getHQData_QQ store when
        // isStockQiQuan accepts the market ID, and from the getHQData_Other store otherwise.
        PbStockRecord stockRecord = new PbStockRecord();
        if (PbDataTools.isStockQiQuan(item.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, item.MarketID, item.ContractID, false);
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false);
        }

        holder.name.setText(item.ContractName);
        holder.code.setText(item.ExchContractID);
        holder.latestPrice.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        holder.latestPrice.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        holder.changeRate.setText(PbViewTools.getStringByFieldID(stockRecord, 23));

        // tradeLayout is looked up on every bind, not only when the holder is created, so it is
        // always set before the listener is attached below.
        holder.tradeLayout = (View)convertView.findViewById(R.id.qq_trade_self_layout);
        //涨跌颜色按最新价与基准价的差值确定
        int lastPrice = PbDataTools.getLastBasePrice(stockRecord);
        // A zero nLastPrice is replaced by the base price, which makes the difference 0. For
        // example, base 1000 and last 0 gives compv 0, and last 1050 gives 50. The record is
        // local, so this change goes no further than this bind.
        if(stockRecord.HQRecord.nLastPrice==0){
            stockRecord.HQRecord.nLastPrice = lastPrice;
        }
        int compv = stockRecord.HQRecord.nLastPrice-lastPrice;
        int compColor= PbViewTools.getColor(compv);
        holder.changeRate.setTextColor(compColor);
        holder.tradeLayout.setOnClickListener(new CCOnClickListener(position));

        holder.name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.code.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // Each bind creates a new state-list drawable, because one drawable instance is not shared
        // between views.
        holder.tradeLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
