/*
 * Turns a list of name-table items into list rows showing each contract's name and code with every
 * space removed. It reuses row views through a holder stored as the view tag. The flag given to
 * the three-argument constructor decides whether each row's status view is shown or removed from
 * layout.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;

import java.util.ArrayList;

public class PbHangQingAdapter extends BaseAdapter {
    private ArrayList<PbNameTableItem> items;
    public Activity mActivity;
    /**
     * Only the three-argument constructor sets this; when true getView makes the status view
     * visible, otherwise it sets it to GONE so it takes no space.
     */
    public boolean flag = false;

    public PbHangQingAdapter(Activity activity, ArrayList<PbNameTableItem> results) {
        items = results;
        mActivity = activity;
    }

    public PbHangQingAdapter(Activity activity, ArrayList<PbNameTableItem> results, boolean all) {
        items = results;
        mActivity = activity;
        flag = all;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (items != null) {
            ret = items.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        // When the list exists and the position is at or past its end, the method returns null
        // instead of reaching the list lookup.
        if (items != null && position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its children; the holder kept as the
        // tag lets recycled rows skip those lookups.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.pb_hq_lv_item_hangqing, null);

            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.codeView = convertView.findViewById(R.id.tv_code);
            holder.changePercentView = convertView.findViewById(R.id.tv_zdf);
            holder.statusView = convertView.findViewById(R.id.tv_status);

            // The stock name, price and change views sit inside an included layout, so they are
            // found through that container view.
            View stockView = convertView.findViewById(R.id.incl_topstock);
            holder.stockNameView = stockView.findViewById(R.id.tv_stock_name);
            holder.priceView = stockView.findViewById(R.id.tv_detail_now_price);
            holder.changeView = stockView.findViewById(R.id.tv_detail_zd);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        PbNameTableItem itemData = items.get(position);

        // replaceAll with a single space removes every space, so "AB 12 " is shown as "AB12"; the
        // code is treated the same way.
        String name = itemData.ContractName.replaceAll(" ", "");
        holder.nameView.setText(name);

        String code = itemData.ContractID.replaceAll(" ", "");
        holder.codeView.setText(code);

        // The change-percent text is set to white on every bind, whether the row view is new or
        // recycled.
        holder.changePercentView.setTextColor(Color.rgb(255, 255, 255));

        if (flag) {
            holder.statusView.setVisibility(View.VISIBLE);
        }
        else {
            holder.statusView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        PbAutoScaleTextView nameView;
        TextView codeView;
        TextView changePercentView;
        TextView statusView;

        TextView stockNameView;
        PbAutoScaleTextView priceView;
        PbAutoScaleTextView changeView;
    }
}
