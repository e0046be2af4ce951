/*
 * Holds the content text view and the positive and negative button views of the
 * pb_cloud_bind_dialog layout, for a holder rooted in an Activity.
 */
package com.galrero.pbmobile.trade.yun;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class PbCloudBindDialogViewHolder extends BaseViewHolder<Activity> {

    public TextView tvContent, tvNegBtn, tvPosBtn;

    protected PbCloudBindDialogViewHolder(Activity rootView) {
        super(rootView);
    }

    @Override
    protected void assignViews(View parent) {
        // Each view is looked up by id in the layout that getViewResId names.
        tvContent = findViewById(R.id.pb_cloud_dialog_content);
        tvPosBtn = findViewById(R.id.pb_cloud_positive_btn);
        tvNegBtn = findViewById(R.id.pb_cloud_negative_btn);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_cloud_bind_dialog;
    }
}
