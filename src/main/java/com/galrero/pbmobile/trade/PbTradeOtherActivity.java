/*
 * Shows one trade fragment in a single container, with a back button, a title and a connection
 * banner above it. The fragment is picked from the intent's "pageId" and the current user's login
 * type. onCreate stores the chosen tab index. onStart then runs on every start: it creates the
 * fragment for that index on first use, and either attaches it or switches to it, hiding the one
 * shown before. currentFragment tracks the visible fragment, and requestHqPush is forwarded to it.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbOptionAutoExerciseFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 交易-其它功能
 */
public class PbTradeOtherActivity extends PbBaseActivity implements PbAutoRefreshHqWithNetworkInter {
    /**
     * Fetched lazily by attachOrShowFragment and switchFragment.
     */
    private FragmentManager fragmentManager = null;
    private View backButton;
    private TextView titleText;
    private PbQQTradeXingQuanFragment qqXingQuanFragment = null; // 期权行权
    private PbQHQQTradeXingQuanFragment qhqqXingQuanFragment = null;  // 期货期权行权
    private PbOptionAutoExerciseFragment optionAutoExerciseFragment = null; // 期权自动行权
    private PbQhqqZDCsettingFragment qhqqZdcSettingFragment = null; // 期货期权自动对冲
    /**
     * The fragment last added or shown. It is null until the first tab is shown, which makes
     * showTabFragment attach instead of switch.
     */
    private Fragment currentFragment = null;
    private int currentTabIndex = 0;

    /**
     * Tab indexes used by showCurrentTab. currentTabIndex defaults to 0, which is TRADE_XQ.
     */
    public static final int TRADE_XQ = 0;
    public static final int TRADE_QHQQ_XQ = 1;
    public static final int TRADE_GPQQ_ZDXQ = 2;
    public static final int TRADE_QHQQ_ZDC = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_jy_other_activity);
        // Order matters: views are found first, initFromIntent then picks the tab from the
        // intent, and onStart shows that tab.
        initTitleBar();
        initFromIntent();
        applyThemeColors();
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_jy_other, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_other_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only login types "6" and "8" show a fragment; with any other type the container stays
        // empty. With no current user nothing is shown.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // Both login types make the same call; the tab for each type was already chosen in
        // initFromIntent.
        if ("6".equals(currentUser.getLoginType())) {
            showCurrentTab();
        } else if ("8".equals(currentUser.getLoginType())) {
            showCurrentTab();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The back button finishes the activity, and the banner views are handed to setJYConnectView
     * in the base class.
     */
    private void initTitleBar() {
        backButton = (View) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbTradeOtherActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        TextView tipView = (TextView) layout.findViewById(R.id.tv_hq_connect_state);
        setJYConnectView(layout, tipView);
    }

    /**
     * Each fragment is created once and kept in its field, so returning to a tab reuses the same
     * instance. Only TRADE_XQ and TRADE_GPQQ_ZDXQ also recolour the header and status bar, and an
     * index outside 0 to 3 shows nothing.
     */
    private void showCurrentTab() {
        switch (currentTabIndex) {
            case TRADE_XQ:
                if (qqXingQuanFragment == null) qqXingQuanFragment = new PbQQTradeXingQuanFragment();
                showTabFragment(getResources().getString(R.string.IDS_QQ_XingQuan), qqXingQuanFragment);
                applyNodeNavColor();
                break;
            case TRADE_QHQQ_XQ:
                if (qhqqXingQuanFragment == null) qhqqXingQuanFragment = new PbQHQQTradeXingQuanFragment();
                showTabFragment(getResources().getString(R.string.IDS_QQ_XingQuan), qhqqXingQuanFragment);
                break;
            case TRADE_GPQQ_ZDXQ:
                if (optionAutoExerciseFragment == null)
                    optionAutoExerciseFragment = new PbOptionAutoExerciseFragment();
                showTabFragment(getResources().getString(R.string.IDS_Auto_XingQuan), optionAutoExerciseFragment);
                applyNodeNavColor();
                break;
            case TRADE_QHQQ_ZDC:
                if (qhqqZdcSettingFragment == null) qhqqZdcSettingFragment = new PbQhqqZDCsettingFragment();
                showTabFragment(getResources().getString(R.string.IDS_QHQQ_ZDC), qhqqZdcSettingFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Recolours both the header view and the status bar with the user's node color, but only when
     * the user needs it.
     */
    private void applyNodeNavColor() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        if (currentUser.needChangeNavColor()) {
            int color = currentUser.getNodeNavColor();
            View headView = findViewById(R.id.pb_qq_trade_other_head);
            headView.setBackgroundColor(color);
            PbSystemBarEngine engine = new PbSystemBarEngine(this);
            engine.setStatusBarByColorValue(color);
        }
    }

    /**
     * Example: when onStart runs again for the same tab, currentFragment is the same object as o.
     * switchFragment then finds equal class names and returns, so only the title is set again.
     */
    private void showTabFragment(String headString, Fragment o) {
        if (currentFragment != null) {
            switchFragment(currentFragment, o, null);
        } else {
            attachOrShowFragment(R.id.pb_framelayout_trade_other_activity, o);
        }
        titleText.setText(headString);
    }

    /**
     * A missing "pageId" reads as 0. Login type "6" maps the two OPTION page ids and type "8" the
     * two FUTOPTN page ids; any other id or type leaves currentTabIndex at 0. For example, type
     * "8" with an unmatched page id still shows TRADE_XQ.
     */
    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        int pageId = bundle.getInt("pageId");

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        if ("6".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ: {
                    setCurrentTab(TRADE_XQ);
                    break;
                }
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ: {
                    setCurrentTab(TRADE_GPQQ_ZDXQ);
                    break;
                }
                default:
                    break;
            }
        } else if ("8".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ: {
                    setCurrentTab(TRADE_QHQQ_XQ);
                    break;
                }
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC: {
                    setCurrentTab(TRADE_QHQQ_ZDC);
                    break;
                }
            }
        }
    }

    /**
     * Only stores the index; nothing is shown until showCurrentTab runs from onStart.
     */
    private void setCurrentTab(int newIndex) {
        if (currentTabIndex != newIndex) {
            currentTabIndex = newIndex;
        }
    }

    /**
     * attach or show fragment
     */
    private void attachOrShowFragment(int containerViewId, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String className = fragment.getClass().getName();
        Fragment restored = fragmentManager.findFragmentByTag(className);
        if (restored != null) {
            fragment = restored;
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();

        if (fragment.isAdded()) {
            beginTransaction.show(fragment);
        } else {
            beginTransaction.add(containerViewId, fragment, className);
        }
        currentFragment = fragment;
        // commitAllowingStateLoss lets the commit go through after state was saved, at the cost
        // that it may be lost if the activity is later restored.
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * @param from   正在被替换的Fragment
     * @param to     希望被显示的Fragment
     * @param bundle bundle,传入参数
     */
    private void switchFragment(Fragment from, Fragment to, Bundle bundle) {
        // With nothing shown yet, this falls back to a first attach.
        if (from == null) {
            attachOrShowFragment(R.id.pb_framelayout_trade_other_activity, to);
            currentFragment = to;
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String fromName = from.getClass().getName();
        String toName = to.getClass().getName();
        // Switching to a fragment of the same class does nothing, and that also covers switching
        // to itself.
        if (fromName.equalsIgnoreCase(toName)) {
            return;
        }
        if (bundle != null && !bundle.isEmpty()) {
            // Merges into the target's existing arguments; the only caller passes null, so this
            // step does not run.
            to.getArguments().putAll(bundle);    //传递参数
        }
        //fragment切换进出的动画
        final FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Pending transactions run first so that isAdded below reflects any add that was still
        // queued.
        fragmentManager.executePendingTransactions();
        if (!to.isAdded()) {  // 先判断是否被add过
            // 隐藏当前的fragment，add下一个到Activity中
            beginTransaction.hide(from).add(R.id.pb_framelayout_trade_other_activity, to, toName);

        } else {
            // 隐藏当前的fragment，显示下一个
            beginTransaction.hide(from).show(to);
        }
        currentFragment = to;
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void requestHqPush() {
        if (currentFragment == null) {
            return;
        }

        if (currentFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            PbAutoRefreshHqWithNetworkInter fragment = (PbAutoRefreshHqWithNetworkInter) currentFragment;
            fragment.requestHqPush();
        }
    }
}
