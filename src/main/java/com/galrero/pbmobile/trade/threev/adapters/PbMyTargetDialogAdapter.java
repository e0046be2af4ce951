/*
 * Adapts a list of code records to dialog rows, each showing the record's contract name. It uses
 * the view-holder pattern, so a recycled row skips inflation and view lookups.
 */
package com.galrero.pbmobile.trade.threev.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbMyTargetDialogAdapter extends BaseAdapter {

    private Context context;
    private List<PbCodeInfo> datas;

    public List<PbCodeInfo> getDatas() {
        return datas;
    }

    /**
     * Only swaps the reference; the rows change once the caller calls notifyDataSetChanged.
     */
    public void setDatas(List<PbCodeInfo> datas) {
        this.datas = datas;
    }

    public PbMyTargetDialogAdapter(Context context, List<PbCodeInfo> datas) {
        this.context = context;
        this.datas = datas;

    }

    @Override
    public int getCount() {
        // The list must be non-null here, since size is called on it directly.
        return datas.size();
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
        // Inflation, the theme background and the text colour happen only for a new row; a
        // recycled row reuses its tagged holder, which keeps that styling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
            holder.nameView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind resets the name text, so nothing from the record this view showed before
        // lingers.
        PbCodeInfo item = datas.get(position);
        holder.nameView.setText(item.ContractName);

        return convertView;

    }

    static class ViewHolder {
        TextView nameView;
    }

}
