/*
 * Small themed header made of a title text view and a numbers text view, inflated from the
 * position header layout. assignViews binds both views and colors them, after which setTag and
 * setContent fill them.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class OptionPositionHeaderItem extends BaseViewHolder<Context>{
    public OptionPositionHeaderItem(Context context) {
        super(context);
    }

    private TextView titleView;
    private TextView numbersView;

    @Override
    protected void assignViews(View contentView) {
        titleView = (TextView) findViewById(R.id.tv_pos_title);
        numbersView = (TextView) findViewById(R.id.tv_pos_numbers);

        // Must come after both lookups, since it dereferences titleView and numbersView.
        applyThemeColors();
    }

    private void applyThemeColors() {
        findViewById(R.id.ll_option_stock_position_header_item_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        numbersView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_position_header_item;
    }

    /**
     * Only sets the title text. Both this and setContent need assignViews to have run first, or
     * the views are still null.
     */
    public void setTag(String tag) {
        titleView.setText(tag);
    }

    public void setContent(CharSequence content) {
        numbersView.setText(content);
    }
}
