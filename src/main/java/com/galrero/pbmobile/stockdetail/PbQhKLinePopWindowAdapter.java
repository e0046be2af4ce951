/*
 * Supplies the rows of a list of strings, one row per entry, in the order the list holds them.
 * Each row shows its string between a top and a bottom divider line, and takes its text, divider
 * and background colors from the shared theme manager each time it is built.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQhKLinePopWindowAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept as passed, not copied; count and rows read it on every call.
     */
    private ArrayList<String> items;


    public PbQhKLinePopWindowAdapter(Context context, ArrayList<String> items) {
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
        // The id is simply the position, so ids change if entries are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new row; with a null parent, the row's
        // root layout parameters are not applied.
        View itemView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_hq_detail_pop_more_kline_list_item, null);
        TextView tvItem = (TextView) itemView.findViewById(R.id.tv_pb_detail_pop_kline_item);
        View lineTop = itemView.findViewById(R.id.line_top);
        View lineBottom = itemView.findViewById(R.id.line_bottom);
        String text = items.get(position);
        tvItem.setText(text);
        tvItem.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        // Both dividers use the same theme color.
        lineTop.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

        itemView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));//背景色
        return itemView;
    }

}
