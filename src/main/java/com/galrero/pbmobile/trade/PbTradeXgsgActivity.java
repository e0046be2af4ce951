/*
 * Hosts three tab fragments in one frame container and switches between them as the user picks a
 * radio button in the header. onPreCreated sets the layout, then initViews wires the views and
 * shows tab 1. Each radio change goes through onCheckedChanged to showTabFragment, which creates
 * the tab's fragment on first use and then calls switchFragment, or calls attachOrShowFragment
 * when mCurrentFragment is null. Tabs are hidden and shown rather than replaced, so each fragment
 * instance is reused. mCurrentFragment is shared state that both transaction helpers set to the
 * fragment now visible.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

@Instrumented
public class PbTradeXgsgActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    private View headMiddleLayout;

    private View backView;
    /**
     * Fetched lazily from getSupportFragmentManager by whichever transaction helper runs first.
     */
    private FragmentManager fragmentManager;

    private RadioGroup tabRadioGroup;

    /**
     * One button per tab: rb_sg is tab 1, rb_zq is tab 2 and rb_ph is tab 3, in showTabFragment
     * and updateTabTextColors.
     */
    protected RadioButton mXgsgSg;
    protected RadioButton mXgsgZq;
    protected RadioButton mXgsgPh;

    /**
     * Each stays null until its tab is first selected, then is kept so later switches show the
     * same instance.
     */
    private PbXgsgFragment sgFragment;
    private PbXgsgZqFragment zqFragment;
    private PbXgsgPhFragment phFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews looks up views, or every
        // findViewById there returns null.
        setContentView(R.layout.pb_jy_other_activity);

        initViews();
        // Runs after setContentView, so the header views it colours by resource id are already in
        // the layout.
        applyThemeColors();
    }

    private void applyThemeColors() {
        mSystemBarEngine.setDefaultStatusBarTint();
        // Both header areas get the same theme colour id, "c_2_1".
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradeXgsgActivity.this, R.id.pb_qq_trade_other_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradeXgsgActivity.this, R.id.layout_sgsg_head_middle, "c_2_1");
    }

    private void initViews() {

        backView = findViewById(R.id.img_public_head_left_back);
        headMiddleLayout = findViewById(R.id.layout_sgsg_head_middle);

        // Both header pieces are made visible explicitly on this screen.
        backView.setVisibility(View.VISIBLE);
        headMiddleLayout.setVisibility(View.VISIBLE);

        backView.setOnClickListener(this);

        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_gg_news);

        mXgsgSg = (RadioButton) findViewById(R.id.rb_sg);
        mXgsgZq = (RadioButton) findViewById(R.id.rb_zq);
        mXgsgPh = (RadioButton) findViewById(R.id.rb_ph);

        // In the black theme all three labels get pb_color15 and keep it, because
        // updateTabTextColors returns early for that theme. In the light theme tab 1 starts in
        // pb_color1, to match the tab that showTabFragment(1) opens below.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected_black);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected_black);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        }

        // The first tab is shown by a direct call below, not through this listener, so the
        // starting text colours come from the block above.
        tabRadioGroup.setOnCheckedChangeListener(this);

        // Opens the Sg tab at start-up. It goes through attachOrShowFragment when mCurrentFragment
        // is still null, and through switchFragment otherwise.
        showTabFragment(1);
    }

    /**
     * Takes 1, 2 or 3 and does nothing for any other value. For a known tab it creates the
     * fragment if needed, then switches to it from the current fragment or attaches it when there
     * is none.
     */
    private void showTabFragment(int id) {
        switch (id) {
            case 1:
                if (sgFragment == null) {
                    sgFragment = new PbXgsgFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, sgFragment, null);
                } else {
                    attachOrShowFragment(R.id.pb_framelayout_trade_other_activity, sgFragment);
                }
                break;
            case 2:
                if (zqFragment == null) {
                    zqFragment = new PbXgsgZqFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, zqFragment, null);
                } else {
                    attachOrShowFragment(R.id.pb_framelayout_trade_other_activity, zqFragment);
                }
                break;
            case 3:
                if (phFragment == null) {
                    phFragment = new PbXgsgPhFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, phFragment, null);
                } else {
                    attachOrShowFragment(R.id.pb_framelayout_trade_other_activity, phFragment);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbTradeXgsgActivity.class);
        // The back image is the only view registered with this listener, so a click there closes
        // the activity.
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button id to the tab number and updates the fragment and the label
        // colours together. An unknown id changes neither.
        if(checkedId == R.id.rb_sg) {
            showTabFragment(1);
            updateTabTextColors(1);
        } else if(checkedId == R.id.rb_zq) {
            showTabFragment(2);
            updateTabTextColors(2);
        } else if(checkedId == R.id.rb_ph) {
            showTabFragment(3);
            updateTabTextColors(3);
        }
    }

    /**
     * Gives the selected tab pb_color1 and the other two pb_color15. For example, position 2
     * colours only the Zq label pb_color1. The black theme is left untouched.
     */
    private void updateTabTextColors(int position) {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return;
        }

        switch (position) {

            case 1:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                break;
            case 2:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color1));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                break;
            case 3:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color1));
                break;
        }
    }

    /**
     * Shows the fragment if it is already added, otherwise adds it to container rsId tagged with
     * its class name. executePendingTransactions runs first so that isAdded reflects any earlier
     * commit still pending. Without it, the same fragment could be added twice, which the fragment
     * manager rejects.
     */
    private void attachOrShowFragment(int rsId, Fragment showFragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        String fTag = showFragment.getClass().getName();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentManager.executePendingTransactions();

        if (showFragment.isAdded()) {
            transaction.show(showFragment);
        } else {
            transaction.add(rsId, showFragment, fTag);
        }

        // mCurrentFragment is updated before the commit, so the next switch hides this fragment.
        mCurrentFragment = showFragment;
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换到指定的fragment
     *
     * @param fromFragment
     * @param dstFragment
     * @param params       fragment的参数
     */
    private void switchFragment(Fragment fromFragment, Fragment dstFragment, Bundle params) {
        // With no source fragment this falls back to attaching the destination.
        // attachOrShowFragment already sets mCurrentFragment, so the next line only repeats that.
        if (fromFragment == null) {
            attachOrShowFragment(R.id.pb_framelayout_trade_other_activity, dstFragment);
            mCurrentFragment = dstFragment;
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        String fromFTag = fromFragment.getClass().getName();
        String dstFTag = dstFragment.getClass().getName();

        // Fragments of the same class count as the same tab, so reselecting the visible tab
        // returns without a transaction.
        if (fromFTag.equalsIgnoreCase(dstFTag)) {
            return;
        }

        // Extra arguments are merged only when non-empty. The calls in showTabFragment pass null,
        // so this is skipped.
        if (params != null && !params.isEmpty()) {
            dstFragment.getArguments().putAll(params);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Animation
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

        fragmentManager.executePendingTransactions();

        // The old fragment is hidden, not removed, so its view and state survive. The destination
        // is added on first use and shown afterwards.
        if (!dstFragment.isAdded()) {
            transaction.hide(fromFragment).add(R.id.pb_framelayout_trade_other_activity, dstFragment, dstFTag);
        } else {
            transaction.hide(fromFragment).show(dstFragment);
        }

        mCurrentFragment = dstFragment;
        transaction.commitAllowingStateLoss();
    }

}
