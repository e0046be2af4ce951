/*
 * Feeds a list of PbNews into an Android list as rows showing title, publish time and a bottom
 * divider. The list comes from the constructor or setData and is read on every getCount, getItem
 * and getView call; getItemId returns the position. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag. Each bind reapplies theme colours so that reused rows follow
 * the current theme.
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

import java.util.List;

public class PbNewsReportAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Replacing the list through setData does not refresh the view by itself; notifyDataSetChanged
     * is still needed.
     */
    public List<PbNews> datas;
    public List<PbNews> getData() {
        return datas;
    }

    public void setData(List<PbNews> datas) {
        this.datas = datas;
    }

    public PbNewsReportAdapter(Context ctx, List<PbNews> list)
    {
        super();
        this.datas = list;
        context = ctx;
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int i)
    {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    public static class ViewHolder
    {
        TextView headText;
        TextView dateText;
        View bottomLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null )
        {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout parameters from the item layout are
            // not applied.
            convertView = inflater.inflate(R.layout.pb_hq_detail_news_report_item, null);
            holder.headText = (TextView)convertView.findViewById(R.id.news_report_head);

            holder.dateText = (TextView)convertView.findViewById(R.id.news_report_date);

            holder.bottomLine = (View)convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }

        PbNews data = datas.get(position);
        // A null entry returns the row as it is, so a reused row keeps its previous text.
        if(data == null){
            return convertView;
        }
        String title=data.Title;
        int len = title.length();

        // Drops everything up to and including the first 〗, or, if there is none, the first 】; for
        // example "〖公告〗Rise" becomes "Rise". A bracket at the end leaves an empty title.
        if (title.contains("〗")) {
            int index = title.indexOf("〗") + 1;
            if (index <= len) {
                title = title.substring(index, len);
            }
        }
        else if (title.contains("】")) {
            int index = title.indexOf("】") + 1;
            if (index <= len) {
                title = title.substring(index, len);
            }
        }

        holder.headText.setText(title);
        holder.dateText.setText(data.getPubTime());
        holder.headText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.dateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }
}
