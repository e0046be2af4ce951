/*
 * Adapter for the K-line popup list that renders each string in items as a themed row with top and
 * bottom divider lines. A row's position is both its index into the array and its item id.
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

/*
 *K线弹窗列表的adapter
 */
public class PbKLinePopWindowAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    public PbKLinePopWindowAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null. The adapter keeps the array it was given rather than a copy.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so each bind re-reads
        // the current theme.
        View contentView = inflater.inflate(R.layout.pb_hq_detail_pop_more_kline_list_item, null);
        TextView contentViewTv = (TextView) contentView
                .findViewById(R.id.tv_pb_detail_pop_kline_item);
        View lineTop = contentView.findViewById(R.id.line_top);
        View lineBottom = contentView.findViewById(R.id.line_bottom);
        contentViewTv.setText(items[position]);
        // Text uses the general text colour, both dividers use c_4_14, and the row background uses
        // c_4_3.
        contentViewTv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

        lineTop.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        return contentView;
    }
}
