/*
 * Binds a mutable list of PbMineHQModel entries to item views and keeps an empty-name placeholder
 * model in it whenever the list would otherwise be empty. The list field refers to the caller's
 * ArrayList, so adds and removals act on that same object. Removal takes two steps: setRemove
 * marks a position, whose label is then blanked, and remove deletes it. The constructor and remove
 * insert the placeholder, while addItem drops it before appending.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbOtherAdapter extends BaseAdapter {
    boolean visible = true;
    public ArrayList<PbMineHQModel> channelList;
    private Context context;
    private TextView itemText;
    private TextView emptyText;
    /**
     * -1 means no removal is pending.
     */
    public int remove_position = -1;
    private boolean firstTwoLocked = false;
    private boolean hasPlaceholder = false;

    public PbOtherAdapter(Context context, ArrayList<PbMineHQModel> list, boolean firstTwoLocked){
        this.context = context;
        this.channelList = list;
        this.firstTwoLocked = firstTwoLocked;
        updatePlaceholder(false);
    }

    @Override
    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    @Override
    public PbMineHQModel getItem(int position) {
        if(channelList != null && channelList.size()!=0){
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates a fresh view on every call and ignores convertView, so no state carries over;
        // the itemText and emptyText fields only hold the most recently bound views.
        convertView = inflater.inflate(R.layout.pb_adapter_other_item, null);
        View rlSubscribe = convertView.findViewById(R.id.rl_subscribe);
        itemText = (TextView) convertView.findViewById(R.id.text_item);
        emptyText = (TextView) convertView.findViewById(R.id.text_item_null);
        String itemName = getItem(position).shortName;
        itemText.setText(getItem(position).shortName);
        itemText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        // Disabled labels only occur here; since each view is new, no other position needs
        // re-enabling.
        if (firstTwoLocked && (position == 0 || position == 1)) {
            itemText.setEnabled(false);
        }
        
        // When visible is false, the last entry shows as an empty label that is selected and
        // enabled.
        if (!visible && (position == (channelList.size() - 1))) {
            itemText.setText("");
            itemText.setSelected(true);
            itemText.setEnabled(true);
        }
        if (remove_position == position) {
            itemText.setText("");
        }
        // The empty view is shown only while the placeholder flag is set, so a real entry with an
        // empty name still shows an empty label.
        if (hasPlaceholder && itemName.equalsIgnoreCase("")) {
            itemText.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            itemText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // Only non-placeholder cells get the rounded background.
            rlSubscribe.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_8_3","c_8_3"));
        }

        return convertView;
    }

    public void addItem(PbMineHQModel channel) {
        // The placeholder is dropped before the duplicate check, which uses whatever equals
        // PbMineHQModel defines.
        updatePlaceholder(true);
        if(channelList.contains(channel)){
            return;
        }
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // Each guard returns without clearing remove_position, so an out-of-range mark stays
        // pending.
        if (remove_position < 0) {
            return;
        }
        if (channelList.size() == 0) {
            return;
        }
        if (remove_position >= channelList.size()) {
            return;
        }
        channelList.remove(remove_position);
        remove_position = -1;
        // Removing the last real entry refills the list: one entry, setRemove(0), remove() leaves
        // it empty, and a placeholder is added.
        updatePlaceholder(false);
        notifyDataSetChanged();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Does not notify; the change shows on the next redraw.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Keeps an empty placeholder model in the list while it has no real entries
    private void updatePlaceholder(boolean userAdded) {
        // Only an empty-named entry at index 0 is removed, and only while the flag is set.
        if (userAdded) {
            if (hasPlaceholder && !channelList.isEmpty() && channelList.get(0).shortName.equalsIgnoreCase("")) {
                channelList.remove(0);
                hasPlaceholder = false;
            }
        } else {
            if (channelList.isEmpty()) {
                channelList.add(new PbMineHQModel());
                hasPlaceholder = true;
            }
        }
    }
}
