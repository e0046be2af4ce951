/*
 * Shows filter results in which each row is either a single option position or a pair of legs
 * stored under MYKEY0 and MYKEY1. A single row shows one name, one current/available count and one
 * margin. A pair row fills both count and margin slots from its two sub-objects. Selecting a row
 * toggles one selected position and reveals a create button, which passes the row JSON to an
 * OptionStrategyCreateCallback host. Views are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbCombineStrategyFilterResultAdapter extends PbCombineStrategyBaseAdapter {
    /**
     * Label of the create button on two-leg rows.
     */
    public static final String BTN_STR = "构建组合";
    private JSONArray data = new JSONArray();
    //选中位置，默认-1
    private int selectedPosition = -1;

    @Override
    protected JSONArray getDatasInChildren() {
        return data;
    }

    @Override
    protected View getViewInChildren(final int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),R.layout.pb_option_strategy_filter_resut_list_item,null);
            // Fixed colors and the holder are set up only on first inflation. The tag keeps the
            // holder, so recycled views skip the findViewById lookups.
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            holder = new ViewHolder();
            holder.nameView = (PbOptionNameCustomView) convertView.findViewById(R.id.pb_option_combine_result_item_name);

            holder.count0View = (TextView) convertView.findViewById(R.id.pb_option_combine_result_item_count0);

            holder.count1View = (TextView) convertView.findViewById(R.id.pb_option_combine_result_item_count1);

            holder.bzj0View = (TextView) convertView.findViewById(R.id.pb_option_combine_result_item_bzj0);
            holder.bzj0View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.bzj1View = (TextView) convertView.findViewById(R.id.pb_option_combine_result_item_bzj1);
            holder.bzj1View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.createButton = (TextView) convertView.findViewById(R.id.pb_option_combine_result_create_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject json = getItem(position);
        // Whether the first leg is present decides the row kind. A null value means a plain option
        // position.
        JSONObject js1 = (JSONObject) json.get(PbOptionCombinedStrategyUtils.MYKEY0);
        if (js1 == null) {//期权
            //无组合
            holder.nameView.setView(getStep(position,PbSTEPDefine.STEP_MMLB),json.getAsString(PbOptionCombinedStrategyUtils.HQNAME),null,null,"1".equals(getStep(position, PbSTEPDefine.STEP_BDBZ)));
            //持仓
            String step135 = getStep(position,PbSTEPDefine.STEP_DQSL);
            String step137 = getStep(position,PbSTEPDefine.STEP_KYSL);
            // Current/available quantities, with a missing side left blank, e.g. "5/".
            holder.count0View.setText(PbOptionCombinedStrategyUtils.convertStringStyle((step135 == null ? "" : step135) + "/" + (step137 == null ? "" : step137),"c_1_1","c_1_7"));
            // The second count and margin slots are hidden for single rows. Because views are
            // recycled across both row kinds, the pair branch must show them again.
            holder.count1View.setVisibility(View.GONE);
            //保证金
            holder.bzj0View.setText(getStep(position,PbSTEPDefine.STEP_BZJ));
            holder.bzj1View.setVisibility(View.GONE);
        } else {//期权组合
            JSONObject js2 = (JSONObject) json.get(PbOptionCombinedStrategyUtils.MYKEY1);
            // Pair rows are expected to carry both MYKEY0 and MYKEY1 sub-objects, and they always
            // pass false as the last flag. Single rows pass true only when their STEP_BDBZ value
            // is "1".
            holder.nameView.setView(js1.getAsString(PbSTEPDefine.STEP_MMLB), js1.getAsString(PbOptionCombinedStrategyUtils.HQNAME), js2.getAsString(PbSTEPDefine.STEP_MMLB), js2.getAsString(PbOptionCombinedStrategyUtils.HQNAME), false);
            //持仓
            String step1_135 = js1.getAsString(PbSTEPDefine.STEP_DQSL);
            String step1_137 = js1.getAsString(PbSTEPDefine.STEP_KYSL);
            holder.count0View.setText(PbOptionCombinedStrategyUtils.convertStringStyle((step1_135 == null ? "" : step1_135) + "/" + (step1_137 == null ? "" : step1_137),"c_1_1","c_1_7"));
            // Shown again here, since a recycled single-row view may have hidden it.
            holder.count1View.setVisibility(View.VISIBLE);
            String step2_135 = js2.getAsString(PbSTEPDefine.STEP_DQSL);
            String step2_137 = js2.getAsString(PbSTEPDefine.STEP_KYSL);
            holder.count1View.setText(PbOptionCombinedStrategyUtils.convertStringStyle((step2_135 == null ? "" : step2_135) + "/" + (step2_137 == null ? "" : step2_137),"c_1_1","c_1_7"));
            //保证金
            holder.bzj1View.setVisibility(View.VISIBLE);
            holder.bzj0View.setText(js1.getAsString(PbSTEPDefine.STEP_BZJ));
            holder.bzj1View.setText(js2.getAsString(PbSTEPDefine.STEP_BZJ));
        }

        // The listener is attached only while the button is visible. Hidden buttons on recycled
        // views are GONE and take no clicks.
        if (position == selectedPosition) {
            holder.createButton.setVisibility(View.VISIBLE);
            if (js1 == null) {
                // A single row labels the button with its own strategy name. A pair row uses the
                // fixed BTN_STR.
                holder.createButton.setText(getStep(position,PbSTEPDefine.STEP_ZHCLMC));
            } else {
                holder.createButton.setText(BTN_STR);
            }
            holder.createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCreateClicked(position, v);
                }
            });
        } else {
            holder.createButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Hands the whole row, including both legs for pairs, to the host. The selection stays as it
     * is.
     */
    final void onCreateClicked(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
        }
    }

    @Override
    public void setItemSelected(int position) {
        super.setItemSelected(position);
        // Toggle: selecting the current row again clears it to -1, otherwise the new row replaces
        // the old one.
        if (selectedPosition == position) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Same toggle as setItemSelected but without a refresh. The caller must redraw, for example
     * through updateListWithDatas, which notifies after replacing the data.
     */
    public void setItemSelectedNotNotifyDataChanged(int position){
        super.setItemSelected(position);
        if (selectedPosition == position) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = position;
        }
    }

    /**
     * Child views of one row, cached in the row view's tag.
     */
    static class ViewHolder {
        PbOptionNameCustomView nameView;
        TextView count0View;
        TextView count1View;
        TextView bzj0View;
        TextView bzj1View;
        TextView createButton;
    }
}
