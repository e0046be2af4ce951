/*
 * Adapts a list of strings to a ListView of pb_trade_login_jy_server_listview_item rows and marks
 * one row, the stored selection, with a check icon and a different text color. getCurrentSelection
 * and setCurrentSelection expose that index, and getView compares it with each position. Every
 * color is pulled from PbThemeManager at bind time.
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

public class PbTradeServerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is drawn as selected until setCurrentSelection is called; a
     * value outside 0 to getCount()-1 leaves every row unselected.
     */
    private int selection;

    public PbTradeServerAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

    }


    public int getCurrentSelection() {
        return selection;
    }

    /**
     * Only records the index; visible rows change once the list rebinds them through getView.
     */
    public void setCurrentSelection(int selectIndex) {
        selection = selectIndex;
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
                        R.layout.pb_trade_login_jy_server_listview_item, null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_trade_server_name);
                holder.checkIcon = (ImageView) convertView
                        .findViewById(R.id.iv_trade_select_gou);
                holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = items.get(position);
        // Null or empty entries clear the label so recycled views don't carry a previous row's
        // name.
        if (name == null || name.length() == 0) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(name);
        }
        // The selected row gets theme color c_1_1 and a visible check, and other rows get c_1_6
        // and an INVISIBLE check that still holds its space; both branches set both properties
        // because views are reused.
        if (selection == position) {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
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
