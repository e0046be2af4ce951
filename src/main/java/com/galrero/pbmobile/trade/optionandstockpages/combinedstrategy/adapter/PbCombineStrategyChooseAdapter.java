/*
 * Lists strategies to pick from as plain centered TextViews built in code, one per JSON row.
 * Tapping a row forwards its JSON to an OptionStrategyCreateCallback host and then marks the row
 * selected, which gives its text a different color. The highlight appears on the next redraw,
 * because onItemClicked does not call notifyDataSetChanged. Display text comes from the strategy
 * name, and two strategy codes get fixed names.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;

import org.jetbrains.annotations.NotNull;

public class PbCombineStrategyChooseAdapter extends PbCombineStrategyBaseAdapter {
    private JSONArray data = new JSONArray();
    //选中位置，默认-1
    private int selectedPosition = -1;
    /**
     * Read from a dimension resource the first time a view is created and cached, so later rows
     * reuse it.
     */
    private int minHeight;

    @Override
    protected JSONArray getDatasInChildren() {
        return data;
    }

    @Override
    protected View getViewInChildren(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            if (minHeight == 0)
                minHeight = (int) parent.getContext().getResources().getDimension(R.dimen.aio_app_download_height);
            textView.setMinHeight(minHeight);
        }
        // Reset on every bind because a recycled view would otherwise report the position it was
        // first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(position,v);
            }
        });

        TextView textView = (TextView) convertView;
        textView.setText(getDisplayText(position));

        if (position == selectedPosition) {
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        return convertView;
    }

    final void onItemClicked(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
            // Selection changes only when a create callback is present. With no callback the tap
            // has no effect.
            selectedPosition = position;
        }
    }

    @NotNull
    private String getDisplayText(int position) {
        String step = getStep(position, PbSTEPDefine.STEP_ZHCLMC);
        String step1 = getStep(position, PbSTEPDefine.STEP_ZHCLBM);
        // A row without a name shows nothing, even when its code is one of the two below.
        if (TextUtils.isEmpty(step)) return "";
        if ("ZBD".equals(step1)) {
            step = "普通转备兑";
            // The replacement name is written back into the row. Later reads of this row,
            // including the JSON handed to the callback, carry the new name.
            putStep(position, PbSTEPDefine.STEP_ZHCLMC, step);
        } else if ("ZXJ".equals(step1)) {
            step = "备兑转普通";
            putStep(position, PbSTEPDefine.STEP_ZHCLMC, step);
        }
        return step.replace("策略", "");
    }

    @Override
    public void setItemSelected(int position) {
        super.setItemSelected(position);
        // Sets the position directly, with no toggle and no refresh, so the caller must trigger
        // the redraw.
        this.selectedPosition = position;
    }
}
