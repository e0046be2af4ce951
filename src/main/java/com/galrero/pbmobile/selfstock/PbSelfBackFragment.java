/*
 * Variant of the self-stock page that shows an edit label and a back button in the header. Back
 * finishes the host activity unless the host is a PbBaseMainActivity, and the page reports its own
 * page id.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbSelfBackFragment extends PbSelfStockFragment {

    /**
     * 返回
     */
    private ImageView backButton;

    @Override
    protected void optionalInitView() {
        mHeadTvEdit = (TextView) contentView.findViewById(R.id.tv_public_head_right_self);
        mHeadTvEdit.setVisibility(View.VISIBLE);
        mHeadTvEdit.setText(R.string.IDS_BianJi);
        // Edit clicks go to this fragment's onClick, which is inherited from PbSelfStockFragment.
        mHeadTvEdit.setOnClickListener(this);

        backButton = (ImageView)contentView.findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,PbSelfBackFragment.class);
                Activity activity= getActivity();
                // The activity is null once the fragment is detached; when hosted in the main
                // activity, back does nothing.
                if(activity!=null && !(activity instanceof PbBaseMainActivity)){
                    activity.finish();
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    protected int getPageId() {
        // Gives this page its own id, separate from whatever id the base self-stock fragment
        // reports.
        return PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
    }
}
