/*
 * Lists combination orders. Each JSON row becomes a line showing order time, a strategy/direction
 * label, contract legs, order quantity and order status. The label joins the resolved strategy
 * name and a direction word with a slash, then removes 策略. Rows are display-only, with no
 * selection or callback, and views are recycled through a ViewHolder kept in the view's tag.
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

public class PbCombineStrategyWTAdapter extends PbCombineStrategyBaseAdapter {
    private JSONArray data = new JSONArray();
    /**
     * Passed unchanged to every name view. Nothing in this class adds to it.
     */
    private ArrayList names = new ArrayList();

    @Override
    protected JSONArray getDatasInChildren() {
        return data;
    }

    @Override
    protected View getViewInChildren(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_wt_list_item, null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            holder = new ViewHolder();

            holder.timeView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_time);
            // Text colors are fixed once at inflation. Only the text is rebound for each row.
            holder.timeView.setTextColor(getColor("c_1_6"));
            holder.directView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_direct);
            holder.directView.setTextColor(getColor("c_1_6"));
            holder.nameView = (PbOptionNameCustomView) convertView.findViewById(R.id.pb_option_combine_wt_item_name);

            holder.countView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_count);
            holder.countView.setTextColor(getColor("c_1_6"));
            holder.statusView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_status);
            holder.statusView.setTextColor(getColor("c_1_6"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.timeView.setText(getStep(position, PbSTEPDefine.STEP_WTSJ));
        String strategyName = getStep(position, PbSTEPDefine.STEP_ZHCLMC);
        String strategyValue = getStep(position, PbSTEPDefine.STEP_ZHCLBM);
        // Resolved as in the position list: map code and name, and if that is empty, look the name
        // up by strategy code.
        String strategyResult = PbOptionCombinedStrategyUtils.mapCLName(strategyValue, strategyName);
        if (TextUtils.isEmpty(strategyResult)) {
            strategyResult = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList(PbSTEPDefine.STEP_ZHCLMC, strategyValue);
        }
        String direction = getStep(position,PbSTEPDefine.STEP_ZHFX);
        String dirName = getStep(position,PbSTEPDefine.STEP_ZHFXMC);
        String dirStr = getDirectionLabel(direction,dirName);
        // Strategy 认购牛市价差策略 and direction 组合, for example, give 认购牛市价差策略/组合, which becomes
        // 认购牛市价差/组合 once 策略 is removed.
        dirStr = strategyResult.concat("/").concat(dirStr).replace("策略","");
        holder.directView.setText(PbOptionCombinedStrategyUtils.convertStringStyle(dirStr, null, "c_1_1"));

        holder.nameView.setView(getItem(position), names);
        holder.countView.setText(getStep(position, PbSTEPDefine.STEP_WTSL));
        holder.statusView.setText(getStep(position, PbSTEPDefine.STEP_WTZTMC));

        return convertView;
    }

    /**
     * A two-character name is used as it is. A name longer than three characters has 组合 removed,
     * so a four-character name ending in 组合 keeps its first two characters. Empty and
     * three-character names fall through to the code: "0" gives 组合, "1" gives 拆分, and anything
     * else gives the text 返回为空.
     */
    private String getDirectionLabel(String dir, String dirname) {
        if (!TextUtils.isEmpty(dirname)){
            if(dirname.length() == 2) {
                return dirname;
            } else if (dirname.length() > 3) {
                return dirname.replace("组合","");
            }
        }
        if ("0".equals(dir)) {
            return "组合";
        } else if ("1".equals(dir)) {
            return "拆分";
        } else {
            return "返回为空";
        }
    }

    /**
     * Child views of one order row, cached in the row view's tag.
     */
    static class ViewHolder {
        TextView timeView;
        TextView directView;
        PbOptionNameCustomView nameView;
        TextView countView;
        TextView statusView;
    }

}
