/*
 * Wraps a single themed text line used as one item of the shared extra-info list; assignViews
 * finds the text view and colours it and its background, and setText then fills it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 公共的额外信息 item 的 viewholder
 */
public class PublicExtraInfoViewHolder extends BaseViewHolder<Context> {

    private TextView memoView;

    public PublicExtraInfoViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_public_extra_textview;
    }

    /**
     * Works only after assignViews has set memoView.
     */
    public void setText(String text) {
        memoView.setText(text);
    }

    @Override
    protected void assignViews(View view) {
        memoView = (TextView) findViewById(R.id.tv_public_memo);
        memoView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.ll_option_stock_extra_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }
}
