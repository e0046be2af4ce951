/*
 * Shows a fixed page with a title header and an image, while the inherited web view stays hidden.
 * initView sets the page id to PBPAGE_ID_LICAI and points the base handler at mHandler before
 * building the views. initData only calls the base class, and handleMessage ignores every message.
 */
package com.galrero.pbmobile.home;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbLicaiFragment extends PbBaseWebViewFragment {

    private View rootView;

    private TextView titleView;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        // The page id is fixed here, replacing any id set before initView runs.
        mPagerId = PbUIPageDef.PBPAGE_ID_LICAI;
        mBaseHandler = mHandler;
        setupViews();
        return rootView;
    }

    private void setupViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);
        // The web view is looked up but hidden, and the image is shown in its place.
        mPbWebView.setVisibility(View.GONE);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.im_setting);
        imageView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_LiCai);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
