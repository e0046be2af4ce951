/*
 * Adapts a list of strings to a ListView, one pb_trade_sj_list_item row per string, with at most
 * one row drawn on a darker gray background. The caller passes the list and later sets the
 * highlighted index with setSelectPosition, and getView reads that index each time a row is bound.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

public class PbTradeKeyboardShijiaAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until a
     * caller sets one.
     */
    private int selectPosition = -1;

    public PbTradeKeyboardShijiaAdapter(Context context, ArrayList<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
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


    /**
     * Only stores the index; rows already on screen keep their old background until getView runs
     * for them again.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.pb_trade_sj_list_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.zq_sj);
                holder.container = (LinearLayout) convertView.findViewById(R.id.tv_qq_sj);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a color because rows are recycled, and a reused view that was
        // highlighted would otherwise keep the darker background.
        if (selectPosition == position) {
            holder.container.setBackgroundColor(Color.rgb(230, 230, 236));
        } else {
            holder.container.setBackgroundColor(Color.rgb(247, 247, 250));
        }

        String val = items.get(position);
        holder.text.setText(val);
        return convertView;
    }

    class ViewHolder {
        TextView text;
        LinearLayout container;
    }
}
