/*
 * Binds PbCJListData trade records to rows showing time, price, volume, position change and
 * open/close flag, reusing rows through a ViewHolder tag. While the parent SwipeExpandingListView
 * reports it is not idle, rows get placeholder dashes instead of data. The time is an integer
 * packed as HHMMSS and is formatted with zero padding. Colours come partly from the record and
 * partly from the theme.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.SwipeExpandingListView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期货成交列表Adapter。
 */
public class PbQHTradeCJListViewAdapter extends BaseAdapter {
    private PbStockRecord stockRecord;
    /**
     * Must not be null: getCount and getItem use it directly.
     */
    public ArrayList<PbCJListData> mDatas;
    public Context mContext;

    public ArrayList<PbCJListData> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list and redraws at once.
     */
    public void setDatas(ArrayList<PbCJListData> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public PbQHTradeCJListViewAdapter(Context context, ArrayList<PbCJListData> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_qh_cj_listview_item, null);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_qh_cj_time);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_qh_cj_price);
                holder.volumeText = (TextView) convertView.findViewById(R.id.tv_qh_xs);
                holder.positionChangeText = (TextView) convertView.findViewById(R.id.tv_qh_zc);
                holder.openCloseFlagText = (TextView) convertView.findViewById(R.id.tv_qh_kp);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean shouldBlank = false;
        // Only a SwipeExpandingListView parent can blank rows; any other parent always binds data.
        if (parent instanceof SwipeExpandingListView) {
            shouldBlank = !((SwipeExpandingListView) parent).isListIdle();
        }

        PbCJListData data = mDatas.get(position);
        // A price containing "-" together with a negative volume is not bound either, and the row
        // shows the same placeholders.
        if (shouldBlank || (data.now.contains("-") && data.xianshou < 0)) {
            // This early return skips the theme text colours and the background set at the end, so
            // a recycled row keeps those from its previous bind; only the price colour is reset.
            holder.timeText.setText("----");
            holder.priceText.setText("----");
            holder.priceText.setTextColor(PbThemeManager.getInstance().getNoDataColor());
            holder.volumeText.setText("--");
            holder.positionChangeText.setText("--");
            holder.openCloseFlagText.setText("--");
            return convertView;
        }

        // Example: time 93005 gives hours 9, minutes 930 - 900 = 30 and seconds 93005 - 93000 = 5,
        // printed as "09:30:05". Parts of 10 or more are appended unpadded.
        int hours = data.time / 10000;
        int minutes = (data.time / 100) - (data.time / 10000) * 100;
        int seconds = data.time - (data.time / 100) * 100;
        StringBuffer buffer = new StringBuffer();
        if (hours < 10) {
            buffer.append("0");
            buffer.append(hours);
            buffer.append(":");
        } else {
            buffer.append(hours);
            buffer.append(":");
        }
        if (minutes < 10) {
            buffer.append("0");
            buffer.append(minutes);
            buffer.append(":");
        } else {
            buffer.append(minutes);
            buffer.append(":");
        }
        if (seconds < 10) {
            buffer.append("0");
            buffer.append(seconds);
        } else {
            buffer.append(seconds);
        }

        holder.timeText.setText(buffer);
        holder.priceText.setText(data.now);
        holder.priceText.setTextColor(data.color);
        // Only exactly -1 shows "--"; other negative volumes are printed as numbers unless the
        // price check above already blanked the row.
        if (data.xianshou == -1) {
            holder.volumeText.setText("--");
        } else {
            holder.volumeText.setText(String.valueOf(data.xianshou));
        }

        // A null or empty kaiping blanks both columns, even when zengcang holds a value.
        if (data.kaiping == null || data.kaiping.isEmpty()) {
            holder.positionChangeText.setText("--");
            holder.openCloseFlagText.setText("--");
        } else {
            holder.positionChangeText.setText(String.valueOf(data.zengcang));
            holder.openCloseFlagText.setText(data.kaiping);
        }

        holder.timeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Volume and open/close flag share the record's direction colour.
        holder.volumeText.setTextColor(data.tradeDirectColor);
        holder.positionChangeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.openCloseFlagText.setTextColor(data.tradeDirectColor);

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public static class ViewHolder {
        TextView timeText;
        TextView priceText;
        TextView volumeText;
        TextView positionChangeText;
        TextView openCloseFlagText;
    }
}
