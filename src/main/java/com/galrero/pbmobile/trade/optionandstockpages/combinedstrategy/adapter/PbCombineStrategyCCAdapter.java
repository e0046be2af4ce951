/*
 * Lists held combination positions, one row per JSON object: strategy name, contract legs,
 * current/available quantity and margin. Each setItemSelected call toggles a single selected
 * position. Only that row shows a delete button, which reports the row's JSON to an
 * OptionStrategyCCCallback host through onContractRemoved. The strategy label comes from the
 * strategy code and name, falls back to a lookup when empty, and is then wrapped into lines of two
 * characters.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbCombineStrategyCCAdapter extends PbCombineStrategyBaseAdapter {
    private JSONArray data = new JSONArray();
    /**
     * Passed unchanged to every PbOptionNameCustomView.setView call. Nothing in this class adds to
     * it.
     */
    private ArrayList<String> names = new ArrayList();
    //选中位置，默认-1
    private int selectedPosition = -1;


    @Override
    protected JSONArray getDatasInChildren() {
        return data;
    }

    @Override
    protected View getViewInChildren(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are recycled. The background is set only on first inflation, while all content
            // below is rebound on every call.
            convertView = View.inflate(parent.getContext(),R.layout.pb_option_strategy_cc_list_item,null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        }

        TextView nameTV = convertView.findViewById(R.id.pb_option_combine_cc_item_name);
        String strategyName = getStep(position,PbSTEPDefine.STEP_ZHCLMC);
        String strategyValue = getStep(position,PbSTEPDefine.STEP_ZHCLBM);
        String strategyResult = PbOptionCombinedStrategyUtils.mapCLName(strategyValue,strategyName);
        if (TextUtils.isEmpty(strategyResult)) {
            // When mapping code and name yields nothing, the name is looked up by strategy code
            // instead.
            strategyResult =PbOptionCombinedStrategyUtils.getEmptyStepFromQDList(PbSTEPDefine.STEP_ZHCLMC,strategyValue);
        }
        nameTV.setText(wrapStrategyName(strategyResult));
        nameTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        PbOptionNameCustomView contentView = convertView.findViewById(R.id.pb_option_combine_cc_item_content);
        contentView.setView(getItem(position), names);

        TextView numTV = convertView.findViewById(R.id.pb_option_combine_cc_item_num);
        String step135 = getStep(position,PbSTEPDefine.STEP_DQSL);
        String step137 = getStep(position,PbSTEPDefine.STEP_KYSL);
        // Shown as current/available, e.g. "10/8". A missing value leaves its side blank, e.g.
        // "/8".
        numTV.setText(PbOptionCombinedStrategyUtils.convertStringStyle((step135 == null ? "" : step135) + "/" + (step137 == null ? "" : step137),"c_1_1","c_1_7"));
        numTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        TextView bzjTV = convertView.findViewById(R.id.pb_option_combine_cc_item_bzj);
        String bzj = getStep(position,PbSTEPDefine.STEP_ZHCLBZJ);
        bzjTV.setText(bzj);
        bzjTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        TextView deleteBtn = convertView.findViewById(R.id.pb_option_combine_cc_item_delete);
        deleteBtn.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        deleteBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        // The listener is attached only for the selected row. Buttons on other recycled rows keep
        // any old listener but are GONE, so they receive no clicks.
        if (selectedPosition == position) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClicked(position,v);
                }
            });
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does nothing unless the host is a contract-removal callback. The adapter does not remove the
     * row itself; the host is expected to push new data.
     */
    final void onDeleteClicked(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCCCallback) {
            ((PbCallBack.OptionStrategyCCCallback) mCallBack).onContractRemoved(getItem(position));
        }
    }

    @Override
    public void setItemSelected(int position) {
        // Tapping the selected row again clears the selection back to -1. Any other position
        // becomes the only selected one, and the redraw moves the delete button to it.
        if (position == selectedPosition){
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    private String wrapStrategyName(String strategyName) {
        if (TextUtils.isEmpty(strategyName)) return "";
        String qz = strategyName.replace("策略","");
        // Drops the word 策略, then inserts a newline after every two characters. For example,
        // 牛市认购价差策略 becomes 牛市\n认购\n价差. With an odd length the last character stands alone, as in
        // "ABC" becoming "AB\nC".
        String qzz = qz.replaceAll("(.{2})", "$1\n");
        // After an even-length name the regex leaves a trailing newline, which is stripped here.
        if (qzz.charAt(qzz.length()-1) == '\n') {
            qzz = qzz.substring(0, qzz.length() - 1);
        }
        return qzz;
    }

}
