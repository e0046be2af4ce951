/*
 * Row view for the option position list. Its column cells come from the position array of
 * OptionListConfigs through the base class. This subclass adds views for due date, days left, a
 * guarantee value and a small image, bound in assignViews and colored by initViewColors. Every
 * setter needs assignViews to have run.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class OptionPositionListItem extends BaseListItemViewHolder<Context> {
    public OptionPositionListItem(Context context) {
        super(context);
    }

    private TextView dueDateView;
    private TextView daysLeftView;
    private TextView guaranteeView;
    private ImageView bdbzView;

    @Override
    protected void onFinishInstantiate() {
        super.onFinishInstantiate();
    }

    @Override
    protected JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    public void setDueDate(String dueDate) {
        dueDateView.setText(dueDate);
    }

    /**
     * Counts of 6 or below, zero and negatives included, get the up color, while 7 keeps c_1_1.
     * daysInt only picks the color; the text shown is daysStr.
     */
    public void setDaysLeft(int daysInt, CharSequence daysStr) {
        // few days left are highlighted with the "up" color
        int color = PbThemeManager.getInstance().getColorById("c_1_1");
        if (daysInt <= 6) {
            color = PbThemeManager.getInstance().getUpColor();
        }

        daysLeftView.setTextColor(color);
        daysLeftView.setText(daysStr);
    }

    /**
     * Both views hide when vb is "0" or zb is "1", whatever the other is. Otherwise both show,
     * with colorId as the image background and value as the text. A null vb or zb matches neither
     * string, so vb null with zb "0" shows them.
     */
    public void setGuarantee(String value, String vb, String zb, @DrawableRes int colorId) {
        if ("0".equals(vb) || "1".equals(zb)) {
            bdbzView.setVisibility(View.GONE);
            guaranteeView.setVisibility(View.GONE);
        } else {
            bdbzView.setVisibility(View.VISIBLE);
            guaranteeView.setVisibility(View.VISIBLE);
            bdbzView.setBackgroundResource(colorId);
            guaranteeView.setText(value);
        }
    }

    /**
     * Puts the drawable at the left of the text view stored under "64", the first cell of the
     * position config. setBounds is needed because setCompoundDrawables, unlike the
     * intrinsic-bounds variant, uses the bounds already set. The 5 dp gap is converted to pixels.
     */
    public void setOptionType(int drawableId) {
        TextView tvPublicTitleLeft = textViews.get("64");
        Drawable drawableRight = mActivity.getResources().getDrawable(drawableId);
        int padding = PbViewTools.dip2px(mActivity, 5);
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        tvPublicTitleLeft.setCompoundDrawables(drawableRight, null, null, null);
        tvPublicTitleLeft.setCompoundDrawablePadding(padding);
    }

    @Override
    protected void assignViews(View contentView) {
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        dueDateView = (TextView) findViewById(R.id.tv_due_date);
        daysLeftView = (TextView) findViewById(R.id.tv_due_days_left);
        guaranteeView = (TextView) findViewById(R.id.tv_guarantee);
        bdbzView = (ImageView) findViewById(R.id.iv_bdbz);
        // Runs only after every field above is assigned, since initViewColors dereferences them.
        initViewColors();
    }

    @Override
    protected void initViewColors() {
        findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        dueDateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        guaranteeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        ((ImageView) findViewById(R.id.iv_qi_icon)).setImageResource(PbContractDetailUtil.getQiIconResId());
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_position_list_item;
    }

    /**
     * Sets the image itself, while setGuarantee sets the background of the same view.
     */
    public void setBDBZ(int bdbzRes) {
        bdbzView.setImageResource(bdbzRes);
    }
}
