/*
 * Shows a list of strings as rows, each holding one themed text view, and marks one row as
 * selected with a thin padded border and a different background. The selected index is held in the
 * position field, which getView checks while it draws each row.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTOfferMiddleListAdapter extends BaseAdapter
{
    private ArrayList<String> items;
    private LayoutInflater inflater;

    /**
     * Index of the highlighted row; as an int field it starts at 0, so the first row is marked
     * until setPosition changes it.
     */
    private int position;
    public int getPosition()
    {
        return position;
    }
    public void setPosition(int position)
    {
        this.position = position;
    }

    public PbTOfferMiddleListAdapter(Context context, ArrayList<String> items)
    {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = items;

    }

    public int getCount()
    {
        // A null list counts as empty, so no rows are shown.
        if (null == items)
            return 0;

        return items.size();
    }

    public Object getItem(int position)
    {
        if (null == items)
            return null;

        return items.get(position);
    }

    public long getItemId(int i)
    {
        // The row index doubles as its id, so an id follows its place in the list, not its string.
        return i;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // Rows are reused; the holder stored in the view's tag spares a findViewById lookup on
        // each reuse.
        if (convertView == null)
        {
            synchronized(this)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_hq_qq_t_our_listview_middle, null);
                holder.textView = (TextView) convertView.findViewById(R.id.leftTv1);
                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        if(position>=0 && position<items.size())
        {
            // Both branches set padding and background because a reused view may still carry
            // another row's highlight; with position 3 selected, row 3 gets 2-pixel padding and
            // the c_4_16 color, and every other row is reset to 0 padding and c_4_11.
            if(position==this.position)
            {
                convertView.setPadding(2,2,2,2);
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_16"));
            }
            else
            {
                convertView.setPadding(0,0,0,0);
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
            }
            holder.textView.setText(items.get(position));
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.textView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
        }
        return convertView;
    }


    class ViewHolder
    {
        TextView textView;
    }

}
