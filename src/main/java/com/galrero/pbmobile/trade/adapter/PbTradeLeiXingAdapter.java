/*
 * Adapts a list of strings to a ListView of pb_trade_login_jy_type_listview_item rows, where the
 * row at the stored selection index shows a check icon. Callers read and write that index through
 * getSelection and setSelection, and getView compares it with each position while binding. All
 * colors come from PbThemeManager by id at bind time.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTradeLeiXingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first row shows the check icon until setSelection is called.
     */
    private int selection;

    public PbTradeLeiXingAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

    }


    public int getSelection() {
        return selection;
    }

    public void setSelection(int index) {
        this.selection = index;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.pb_trade_login_jy_type_listview_item, null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_trade_type_name);
                holder.checkIcon = (ImageView) convertView
                        .findViewById(R.id.iv_trade_select_gou);
                holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = items.get(position);
        // Null and empty names both set an empty label, so a recycled row never keeps text from
        // the row it showed before.
        if (name == null || name.length() == 0) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(name);
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so names line up
        // whether or not a row is checked.
        if (selection == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);

            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        // Colors are fetched from the theme on every bind, so a theme change shows on rows as they
        // are next redrawn.
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        return convertView;
    }


    class ViewHolder {
        TextView nameText;
        ImageView checkIcon;
        View bottomLine;
    }

}
