/*
 * ListView adapter that shows each PbProfitRecord as a row of four formatted, theme-coloured text
 * columns. The record list is held by reference and can be swapped through setLists. That does not
 * call notifyDataSetChanged, so the caller must.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbProfitRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbGainLossListViewAdapter extends BaseAdapter {
    private Context context;
    private List<PbProfitRecord> records;

    public List<PbProfitRecord> getLists() {
        return records;
    }

    public void setLists(List<PbProfitRecord> lists) {
        this.records = lists;
    }

    public PbGainLossListViewAdapter(Context context, List<PbProfitRecord> list) {
        this.context = context;
        this.records = list;
    }

    @Override
    public int getCount() {
        // records must be non-null; both getCount and getView read it directly.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on every call and does not reuse convertView. With a null parent, the
        // item root's layout params are not resolved against the ListView.
        View view = inflater.inflate(R.layout.pb_hq_detail_gain_loss_listview_item, null);
        final TextView tv1 = (TextView) view
                .findViewById(R.id.tv_gain_loss_analysis_tv1);

        final TextView tv2 = (TextView) view
                .findViewById(R.id.tv_gain_loss_analysis_tv2);
        final TextView tv3 = (TextView) view
                .findViewById(R.id.tv_gain_loss_analysis_tv3);
        final TextView tv4 = (TextView) view
                .findViewById(R.id.tv_gain_loss_analysis_tv4);
        PbProfitRecord item = records.get(position);
        // Price uses three decimals and sy two. syl and rate are fractions scaled by 100 with a
        // percent sign appended, so syl 0.0525 becomes "5.25%". String.format follows the default
        // locale's decimal separator.
        tv1.setText(String.format("%.3f", item.price));
        tv2.setText(String.format("%.2f%s", item.syl * 100, "%"));
        tv3.setText(String.format("%.2f", item.sy));
        tv4.setText(String.format("%.2f%s", item.rate * 100, "%"));

        // All four columns share text colour c_1_15 and the row uses background c_5_9. These are
        // read on every bind, so a theme change shows on rows bound afterwards.
        tv1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        tv2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        tv3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        tv4.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));
        return view;
    }
}
