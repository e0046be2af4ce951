/*
 * A ListView adapter that shows each risk notification JSON object as one themed row, with the
 * STEP_FXBSMC value as title and the STEP_TZNR value as content. Positions map directly onto the
 * JSONArray passed in, and the adapter works on that array rather than a copy.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbEligibilityNotifyAdapter extends BaseAdapter {

    /**
     * Every element must be a JSONObject, because getItem casts each one.
     */
    JSONArray notifyItems;

    public PbEligibilityNotifyAdapter(@NonNull JSONArray items) {
        notifyItems = items;
    }

    @Override
    public int getCount() {
        // The count follows the array's size at call time, so a change to the shared array is seen
        // after notifyDataSetChanged.
        return notifyItems.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) notifyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the array order stays the
        // same.
        return position;
    }

    /**
     * A recycled row is reused without inflating again; every field and colour is set on each
     * call, so nothing from the row's previous item remains.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pb_eligibility__activity_notify_item, null);
        }
        TextView tvTitile = (TextView) convertView.findViewById(R.id.pb_tv_notify_title);
        TextView tvContent = (TextView) convertView.findViewById(R.id.pb_tv_notify_content);
        String title = getItem(position).getAsString(PbSTEPDefine.STEP_FXBSMC);
        // A missing or empty title is shown as "" rather than leaving the recycled row's old text.
        tvTitile.setText(TextUtils.isEmpty(title) ? "" : title);
        String content = getItem(position).getAsString(PbSTEPDefine.STEP_TZNR);
        tvContent.setText(TextUtils.isEmpty(content) ? "" : content);
        tvTitile.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }
}
