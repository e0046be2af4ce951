/*
 * Backs a ListView of single-choice rows from a caller-supplied list of PbChoiceItem. Each row
 * shows the item's name and shows a check icon only when that item's isSelected flag is set. Rows
 * are inflated once and reused through a ViewHolder kept as the view tag. getView rebinds the
 * text, the check state and the theme colours on every call, so a recycled row never keeps another
 * item's state. The adapter never changes selection itself: callers set isSelected on the items
 * and then refresh the adapter.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * @Description 选择项设置列表的adapter，单选
 */
public class PbChoiceSettingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so edits the caller makes to this list appear on the next redraw;
     * getCount reads its size directly, so it must not be null.
     */
    private List<PbChoiceItem> items;

    public PbChoiceSettingAdapter(Context context, List<PbChoiceItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PbChoiceItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the item if the
        // list is reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                // Inflated without a parent, so the ListView attaches the row itself.
                view = inflater.inflate(R.layout.pb_choice_setting_listview_item, null);
                holder.textName = view.findViewById(R.id.tv_trade_type_name);
                holder.checkIcon = view.findViewById(R.id.iv_trade_select_gou);
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                view.setTag(holder);
            }
        } else {
            // A reused row already carries the holder set when it was created, which avoids
            // repeating the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        PbChoiceItem item = items.get(position);
        if (!TextUtils.isEmpty(item.itemName)) {
            holder.textName.setText(item.itemName);
        } else {
            // A null or empty name is cleared explicitly, so a recycled row cannot keep showing
            // the previous item's text.
            holder.textName.setText("");
        }

        // Both branches set visibility because a recycled row may come from a selected item.
        if (item.isSelected) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        //主题颜色
        holder.textName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Colours are read from the theme manager on every bind, so a theme change shows the next
        // time the list redraws.
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        return view;
    }

    /**
     * @Description list中每个item的holder
     */
    class ViewHolder {
        TextView textName;
        ImageView checkIcon;
        View bottomLine;
    }
}
