/*
 * Quick-search screen whose header holds two radio tabs that swap between two selection fragments,
 * qh and qq, in one shared content frame. onPreCreated sets the layout, hands its handler to the
 * base class, reads the isInTrade extra and calls initViews. initViews wires the header, styles
 * the tabs for the current theme and shows the qh fragment first. Later tab changes go through
 * onCheckedChanged, which creates each fragment lazily, passes it the trade flag and an H5 marker
 * argument, and swaps it in. The handler reacts only to the all-data-returned message.
 */
package com.galrero.pbmobile.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

@Instrumented
public class PbQuickSearchActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private boolean inTrade;

    private ImageView backImage;    //返回图片；
    private RadioGroup searchGroup;
    private RadioButton qhRadioButton;
    private RadioButton qqRadioButton;
    private PbQHSelectAllFragment qhFragment;
    private PbQHQQSelectAllFragment qqFragment;

    /**
     * Messages without a data bundle return before the switch, even if their what matches; only
     * msg.what selects the action.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int requestNO = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");

            switch (msg.what) {

                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    // 请求完成功能号
                    PbStartupDataQuery.getInstance().checkHQDataReturn(null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_quick_search_layout);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH;
        // mHandler reaches the base class through mBaseHandler before any view set-up runs.
        this.mBaseHandler = mHandler;

        Intent intent = getIntent();
        // Defaults to true when the caller omits the extra; every setTrade call below passes this
        // value on.
        inTrade = intent.getBooleanExtra("isInTrade", true);

        // initViews needs the content view set above, since it looks up the title bar
        // views.
        View heads = findViewById(R.id.incl_head_titlebar);
        // The header colour comes from the theme manager, so it follows whichever theme is active.
        heads.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        this.initViews();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fragments are created once and reused, so the trade flag and H5 argument are re-applied
        // on every switch back to this tab.
        if (checkedId == R.id.rb_search_qh) {
            if (qhFragment == null) {
                qhFragment = new PbQHSelectAllFragment();
            }
            qhFragment.setTrade(inTrade);
            String strH5Bundle = getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            // The marker is added only when the intent extra equals the key string exactly; an
            // existing arguments bundle is updated in place, keeping its other entries.
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(strH5Bundle)) {
                Bundle bundle = qhFragment.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    qhFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            // The same content frame holds both fragments, and the outgoing one is whatever
            // mCurrentFragment currently refers to.
            turnToFragment(mCurrentFragment, qhFragment, R.id.flayout_content_main, null);

            // In the black theme both tabs use pb_color15; otherwise the selected tab gets
            // pb_color1 and the other pb_color15.
            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
                qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color1));
                qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
            }
        } else if (checkedId == R.id.rb_search_qq) {
            // When checkHQQuerying(true) returns true the method returns at once, so there is no
            // fragment swap and no recolouring for this selection.
            if (PbStartupDataQuery.getInstance().checkHQQuerying(true)) {
                return;
            }
            if (qqFragment == null) {
                qqFragment = new PbQHQQSelectAllFragment();
            }
            qqFragment.setTrade(inTrade);
            String strH5Bundle = getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(strH5Bundle)) {
                Bundle bundle = qqFragment.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    qqFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(mCurrentFragment, qqFragment, R.id.flayout_content_main, null);
            // Mirrors the qh branch: outside the black theme the qq tab now gets pb_color1.
            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
                qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
                qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color1));
            }
        }
    }

    /*
    功能：初始化标题栏控件并显示默认的期货页面
    */
    private void initViews() {
        searchGroup = (RadioGroup) findViewById(R.id.rgroup_public_head_qh_qq);
        searchGroup.setOnCheckedChangeListener(this);
        searchGroup.setVisibility(View.VISIBLE);


        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);

        qhRadioButton = (RadioButton) findViewById(R.id.rb_search_qh);
        qqRadioButton = (RadioButton) findViewById(R.id.rb_search_qq);

        // The initial colours match the qh tab being the one shown first.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            qhRadioButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            qqRadioButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);

            qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
            qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            qhRadioButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            qqRadioButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);

            qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color1));
            qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
        }
        // When global data reports no qh/qq support, both tabs are hidden, but the qh fragment is
        // still shown below.
        if (!PbGlobalData.getInstance().isHqSupportQHQQ()) {
            qqRadioButton.setVisibility(View.GONE);
            qhRadioButton.setVisibility(View.GONE);
        }


        // Same set-up as the qh branch of onCheckedChanged, except that setArguments is called for
        // both a new and an existing bundle.
        if (qhFragment == null) {
            qhFragment = new PbQHSelectAllFragment();
        }
        qhFragment.setTrade(inTrade);
        String strH5Bundle = getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(strH5Bundle)) {
            Bundle bundle = qhFragment.getArguments();
            if (null == bundle) {
                bundle = new Bundle();
            }
            bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            qhFragment.setArguments(bundle);
        }
        // Shows the qh fragment directly, without a checked-change event.
        turnToFragment(mCurrentFragment, qhFragment, R.id.flayout_content_main, null);
    }

    /*
     功能：点击事件
    */
    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the whole handler; the end call sits after the switch,
        // so it runs for every view id.
        MethodInfo.onClickEventEnter(v, PbQuickSearchActivity.class);
        switch (v.getId()) {
            case R.id.img_public_head_left_back:    //返回
                // The back arrow is the only view handled; it closes this activity.
                finish();
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }
}
