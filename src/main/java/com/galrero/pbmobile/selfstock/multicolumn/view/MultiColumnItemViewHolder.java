/*
 * Inflates the multi-column list row and keeps direct references to its background, name, price
 * and change text views, its padding layout and its chart container, so binding code can set them
 * without repeated lookups. resetInitStatus fills the name, price and change fields with dash
 * placeholders in theme colours. setLayoutHeight sizes the row to one third of a height the caller
 * passes in.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 多栏 - item - viewHolder
 */
public class MultiColumnItemViewHolder extends RecyclerView.ViewHolder {

    public View ll_background_self_multi_item;
    public TextView contractNameLine01;// 合约名
    public TextView contractNameLine02;
    public TextView currentPrice;// 当前价格
    public TextView incrementAbs;// 增量
    public TextView incrementPercentage;// 涨幅
    protected FrameLayout trendChartContainer;// 分时图容器
    public LinearLayout ll_title_middle_padding;// middle padding layout

    /**
     * Inflating with attachToRoot false leaves adding the row to the RecyclerView. It still gives
     * the row layout params from the parent, which setLayoutHeight later edits. All lookups run
     * once here and are reused on every bind.
     */
    public MultiColumnItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_selfstock_multicolumn_rv_item, parent, false));
        ll_background_self_multi_item = findChildView(R.id.ll_background_self_multi_item);
        contractNameLine01 = findChildView(R.id.tv_contract_name_line1);
        contractNameLine02 = findChildView(R.id.tv_contract_name_line2);
        currentPrice = findChildView(R.id.tv_current_price);
        incrementAbs = findChildView(R.id.tv_increase_abs);
        incrementPercentage = findChildView(R.id.tv_increase_percentage);
        trendChartContainer = findChildView(R.id.time_trend_chart);
        ll_title_middle_padding = findChildView(R.id.ll_title_middle_padding);
    }

    /**
     * The generic return type lets each field be assigned without a cast. A missing id yields
     * null, and setTextAndColor tolerates that.
     */
    private <T extends View> T findChildView(@IdRes int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * 重置初始化状态值
     */
    public void resetInitStatus() {
        // The two name lines and the three numeric fields each use their own theme colour. The
        // price placeholder keeps a decimal-point shape.
        setTextAndColor(contractNameLine01, "----", PbThemeManager.getInstance().getColorById("c_1_6"));
        setTextAndColor(contractNameLine02, "----", PbThemeManager.getInstance().getColorById("c_1_7"));
        setTextAndColor(currentPrice, "----.--", PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(incrementAbs, "----", PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(incrementPercentage, "----", PbThemeManager.getInstance().getColorById("c_1_8"));
    }

    /**
     * set text and color .
     *
     * @param view      TextView
     * @param value     string of data
     * @param textColor color
     */
    private void setTextAndColor(TextView view, String value, int textColor) {
        itemView.getContext();
        // Skipping null views lets the reset run on a layout that lacks one of these text views.
        if (view == null) {
            return;
        }
        view.setText(value);
        view.setTextColor(textColor);
    }

    /**
     * 设置 item view height
     *
     * @param height h
     */
    public void setLayoutHeight(int height) {
        // Integer division drops the remainder: a height of 900 gives a 300-pixel row, and 1000
        // gives 333.
        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        layoutParams.height = height / 3;
        this.itemView.setLayoutParams(layoutParams);
    }
}
