/*
 * Lists address names in a ListView and highlights the row at currentIndex with a separate theme
 * text colour. Callers swap the name list or move the highlight through the setters. The setters
 * do not refresh the view, so the adapter must be notified before a change shows. Rows are
 * inflated once and reused through a ViewHolder kept as the view tag.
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

public class PbSystemAddressListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> addrNames;
    private ArrayList<String> addrIPs;
    /**
     * -1 highlights no row, since no position equals it.
     */
    private int currentIndex = -1;
    public boolean isForTest = false;

    public PbSystemAddressListViewAdapter(Context ctx, ArrayList<String> addrNames, ArrayList<String> addrIPs) {
        this.context = ctx;
        this.addrNames = addrNames;
        this.addrIPs = addrIPs;
    }

    public void setAddrNameList(ArrayList<String> addrNames) {
        // Only replaces the reference; the row count follows this list, so it must not be null
        // when the list draws.
        this.addrNames = addrNames;
    }

    public void setAddrIPList(ArrayList<String> addrIPs) {
        this.addrIPs = addrIPs;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        // The row count comes from the names list alone.
        return this.addrNames.size();
    }

    @Override
    public String getItem(int position) {
        return this.addrNames.get(position);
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

        // Both branches set a colour because a recycled row may have been the highlighted one.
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
