/*
 * Adapter over a list of ThreeVCeLveData: a row view is inflated and themed once, its title
 * TextView is cached in a ViewHolder tag, and each bind only sets the mTitle of the item at that
 * position.
 */
package com.galrero.pbmobile.trade.threev.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.threev.data.ThreeVCeLveData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * 3V策略选择弹窗（盘势预期、波动预期、时间价值）的列表，每行显示一项策略的标题；
 * 行的样式与标的选择弹窗PbMyTargetDialogAdapter相同。
 */
public class ThreeVCeLveDialogAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied; after the list changes, call notifyDataSetChanged so the rows
     * follow.
     */
    private List<ThreeVCeLveData> datas;

    /**
     * A null list shows no rows.
     */
    public ThreeVCeLveDialogAdapter(Context context, List<ThreeVCeLveData> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.pb_3v_dialog_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
            // Background and text colour are themed only when the row is created; recycled rows
            // keep what they got then.
            holder.nameView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null mTitle leaves the row blank; the list must hold an element at every position
        // below getCount.
        holder.nameView.setText(datas.get(position).mTitle);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
    }
}
