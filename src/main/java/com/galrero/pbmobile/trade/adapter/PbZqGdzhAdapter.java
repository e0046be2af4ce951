/*
 * Shows one row per shareholder account, with a market prefix in front of the account number. Rows
 * are recycled through a ViewHolder kept in the row's view tag, so the layout is inflated and its
 * views are looked up only when a new row is built. Every bind applies the theme colors again.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 证券-选择股东账号适配器
 */
public class PbZqGdzhAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied. Changes the caller makes to this list appear after
     * notifyDataSetChanged, and getCount reads its size on every call.
     */
    private ArrayList<PbGdzhData> gdzhList;//股东账户数据集合


    public PbZqGdzhAdapter(Context c,ArrayList<PbGdzhData> gdzhList) {
        this.context = c;
        this.gdzhList = gdzhList;
    }

    @Override
    public int getCount() {
        return gdzhList.size();
    }

    @Override
    public Object getItem(int position) {
        return gdzhList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;//声明控件，使得代码简洁
        /**刚开始convertView是null*/
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_zq_gdzh_list_item, null);//加载item布局
                viewHolder.text = (TextView)convertView.findViewById(R.id.zq_gdzh);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(viewHolder);
            }
        } else {
            // A recycled row already carries the holder built when it was first inflated, so it
            // needs no new view lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        PbGdzhData gdzh = gdzhList.get(position);
        StringBuilder str = new StringBuilder();
        // Only "SHSE-A" and "SZSE-A" get a label. For example, "SZSE-A" with account "0001" shows
        // "深A-0001". Any other market leaves the builder empty, so the row shows blank text.
        if("SHSE-A".equals(gdzh.mTradeMarket)){
            str.append("沪A-");
            str.append(gdzh.mGdzh);
        }
        else if ("SZSE-A".equals(gdzh.mTradeMarket)){
            str.append("深A-");
            str.append(gdzh.mGdzh);
        }
        viewHolder.text.setText(str.toString());

        // Colors are set on every bind, not only at inflation, so a recycled row picks up the
        // current theme colors.
        viewHolder.text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        return convertView;

    }

    class ViewHolder {//声明控件
        TextView text;
        View bottomLine;
    }
}
