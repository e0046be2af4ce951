/*
 * Binds a list of automatic-exercise strategy entries to list rows, one row per entry, and lets
 * the user expand one row at a time to show a change and cancel menu. getView fills each row from
 * the entry at its position and recolours it from the theme, while checkedIndex decides which
 * single row shows the menu. Clicks never change the data here. The row toggle flips checkedIndex
 * and redraws, and both the toggle and the menu buttons post a Message to the supplied handler
 * with the row position in arg1, so the action itself happens in the handler's owner.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoExerciseUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoStrategy;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

public class PbOptionStrategyListAdapter extends BaseAdapter {

    /**
     * Read on every getCount, getItem and getView call, so it must not be null; setDatas only
     * swaps the reference and does not call notifyDataSetChanged, so the caller must do that to
     * redraw.
     */
    private List<PbOptionAutoStrategy> strategies;

    /**
     * -1 means no row is expanded; any other value is the single row whose menu is visible.
     */
    private int checkedIndex = -1;// 设置选中的position
    private Context context;
    /**
     * May be null; the click listeners then send nothing.
     */
    private Handler handler;

    public PbOptionStrategyListAdapter(Context context, List<PbOptionAutoStrategy> strategies, Handler handler) {
        this.context = context;
        this.strategies = strategies;
        this.handler = handler;
    }

    public void setDatas(List<PbOptionAutoStrategy> strategies) {
        this.strategies = strategies;
    }

    /**
     * Collapses any open menu; like setDatas, it does not redraw by itself.
     */
    public void resetIndex() {
        this.checkedIndex = -1;
    }

    @Override
    public int getCount() {
        return strategies.size();
    }

    @Override
    public Object getItem(int position) {
        return strategies.get(position);
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list hands over no recycled view; the ViewHolder kept in
        // the view's tag spares the findViewById lookups when the view is reused for another
        // position.
        if (view == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.pb_trade_qq_zdxq_yszlb_item, null);
                holder.equityIcon = (ImageView) view.findViewById(R.id.iv_xingquan_quanli);
                holder.optionName = (TextView) view.findViewById(R.id.tv_option_name);
                holder.strategyName = (TextView) view.findViewById(R.id.tv_strategy_name);
                holder.strategyValue = (TextView) view.findViewById(R.id.tv_strategy_value);
                holder.exerciseAmount = (TextView) view.findViewById(R.id.tv_exercise_amount);
                holder.positionIcon = (ImageView) view.findViewById(R.id.image_position_qi);
                holder.positionDate = (TextView) view.findViewById(R.id.tv_position_date);
                holder.positionLastDays = (TextView) view.findViewById(R.id.tv_position_lastdays);
                holder.optionInfoView = view.findViewById(R.id.ll_option_info);
                holder.menuLayout = (RelativeLayout) view.findViewById(R.id.rlayout_already_set_list_menu);
                holder.changeButton = (TextView) view.findViewById(R.id.tv_change);
                holder.cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
                holder.strategyLayout = view.findViewById(R.id.ll_qq_zdxq_strategy);
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every widget state below, visibility included, is set on each bind, because a recycled
        // view still carries whatever the previous row left on it.
        PbOptionAutoStrategy autoStrategy = strategies.get(position);
        holder.optionName.setText(autoStrategy.optionName);
        boolean isOption = autoStrategy.isOption;
        //刷新现货权力图标
        if (isOption) {
            holder.equityIcon.setVisibility(View.VISIBLE);
        } else {
            holder.equityIcon.setVisibility(View.GONE);
        }

        //刷新策略
        holder.strategyName.setText(autoStrategy.strategyName);
        String strategyValue = autoStrategy.strategyValue;
        // Percent-type strategies get a '%' suffix, so a value of '5' shows as '5%'.
        if (PbOptionAutoExerciseUtils.isStrategyPercent(autoStrategy.strategyType)) {
            strategyValue += "%";
        }
        holder.strategyValue.setText(strategyValue);
        //刷新行权数量
        int exerciseAmount = (int) PbSTD.StringToDouble(autoStrategy.optionExerciseAmount);
        String exerciseStr = String.valueOf(exerciseAmount);
        if(exerciseAmount == 0){
            exerciseStr = "全部";
        }
        holder.exerciseAmount.setText(exerciseStr);

        //刷新行权日期
        //期权信息是否显示
        if(isOption){
            holder.optionInfoView.setVisibility(View.VISIBLE);
        } else {
            holder.optionInfoView.setVisibility(View.GONE);
        }
        holder.positionDate.setText(autoStrategy.optionExerciseDate);
        // The colour follows the numeric dueDays, while the text shown comes from the separate
        // optionDueDays string; 7 or fewer days takes the first colour.
        if(autoStrategy.dueDays <= 7){
            holder.positionLastDays.setTextColor(0xffd42626);
        } else {
            holder.positionLastDays.setTextColor(0xff0d7aff);
        }
        holder.positionLastDays.setText(autoStrategy.optionDueDays);

        // A new listener is made on each bind so it captures the current position, since the same
        // view may be rebound to a different row.
        holder.strategyLayout.setOnClickListener(new ToggleOnClickListener(position));

        // Menu buttons get listeners only on the expanded row; on every other row the menu is
        // hidden, so listeners left from an earlier bind cannot be tapped.
        if (checkedIndex == position) {
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.changeButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.cancelButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        } else {
            holder.menuLayout.setVisibility(View.GONE);
        }

        //Skin
        holder.positionIcon.setBackgroundResource(PbContractDetailUtil.getQiIconResId());
        holder.optionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.strategyName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.strategyValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.exerciseAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    /**
     * Holds the views of one inflated row; stored as that row view's tag.
     */
    class ViewHolder {
        ImageView equityIcon;

        TextView optionName;

        TextView strategyName;

        TextView strategyValue;

        TextView exerciseAmount;

        ImageView positionIcon;

        TextView positionDate;

        TextView positionLastDays;

        View optionInfoView;

        RelativeLayout menuLayout;// 展开布局
        TextView changeButton;// 修改收起布局中的按钮
        TextView cancelButton;// 撤销收起布局中的按钮

        View strategyLayout; //策略区域
        View bottomLine;
    }

    /**
     * Tapping the expanded row collapses it; tapping any other row makes that row the only
     * expanded one.
     */
    @Instrumented
    class ToggleOnClickListener implements View.OnClickListener {
        private int position;

        public ToggleOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Paired with onClickEventEnd at the end of onClick.
            MethodInfo.onClickEventEnter(v, PbOptionStrategyListAdapter.class);
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            // Redraws all rows so getView hides the previously open menu and shows the new one.
            notifyDataSetChanged();

            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 100000; //展开收起事件
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * 功能：点击委托菜单上按钮触发
     */
    @Instrumented
    class BtnZhanKaiListener implements View.OnClickListener {
        /**
         * One class serves both menu buttons; onClick tells them apart by comparing the clicked
         * view with the holder's two buttons.
         */
        private int position;
        private ViewHolder holder;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbOptionStrategyListAdapter.class);
            if (v == holder.changeButton) {
                // The early return still calls onClickEventEnd so the enter and end calls stay
                // paired.
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            } else if (v == holder.cancelButton) { // 撤单
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }
    }
}
