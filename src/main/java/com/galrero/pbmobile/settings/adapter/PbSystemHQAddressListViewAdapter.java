/*
 * Lists address strings in a ListView, one per row, and highlights the row at currentIndex with a
 * separate theme text colour. setAddrIPList and setCurrentIndex only store their values, so the
 * adapter must be notified before a change shows. Rows are inflated once and reused through a
 * ViewHolder kept as the view tag.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSystemHQAddressListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> addrIPs;
    /**
     * Starts at 0, so the first row is highlighted until a caller sets another index; a negative
     * value highlights none.
     */
    private int currentIndex = 0;

    public PbSystemHQAddressListViewAdapter(Context ctx, ArrayList<String> addrIPs) {
        this.context = ctx;
        this.addrIPs = addrIPs;
    }

    public void setAddrIPList(ArrayList<String> addrIPs) {
        // Only replaces the reference; getCount reads this list's size, so it must not be null.
        this.addrIPs = addrIPs;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return this.addrIPs.size();
    }

    @Override
    public String getItem(int position) {
        return this.addrIPs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the ListView attaches the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.pb_my_system_address_lv_item, null);
            holder.addrView = view.findViewById(R.id.tv_sys_addr_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.addrView.setText(getItem(position));


        // Both branches set a colour so a recycled row loses any earlier highlight.
        if (currentIndex == position) {
            PbThemeManager.getInstance().setTextColor(holder.addrView, "c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(holder.addrView, "c_1_6");
        }

        return view;
    }

    class ViewHolder {
        TextView addrView;
    }
}
