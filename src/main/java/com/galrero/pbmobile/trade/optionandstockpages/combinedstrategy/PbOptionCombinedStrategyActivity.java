/*
 * Hosts the combined-strategy margin screens as four tabbed pages in a ViewPager and receives
 * trade data callbacks through a ReferencePbHandler bound to itself. Each callback is forwarded to
 * whichever page is current in the pager, so only the shown page sees replies. On a page change it
 * tells the old page it is hidden and the new one it is shown; the pages use this to cancel
 * timeouts and refresh. A frame can overlay the pager with another view, and the back button and
 * back key close that overlay before they close the screen.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbOptionCombinedStrategyActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    private FrameLayout otherViewFrame;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * tabTitles and fragmentClasses are parallel: index i gives tab i's title and page class, and
     * fragments caches its instance, so all three must keep the same length of four.
     */
    private final String[] tabTitles = {"组合持仓", "构建组合", "组合委托", "策略说明"};
    private final Class[] fragmentClasses = {PbOptionCombinedStrategyCCFragment.class, PbOptionCombinedStrategyCreateFragment.class, PbOptionCombinedStrategyWTFragment.class, PbOptionCombinedStrategyExplainFragment.class};
    private final Fragment[] fragments = new Fragment[4];
    /**
     * Index of the page last reported by onPageSelected; it stays -1 until the first selection,
     * and meanwhile isVisiable returns false.
     */
    private int currentPosition = -1;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_combined_strategy_activity);
        initViews();
    }

    private void initViews() {
        otherViewFrame = (FrameLayout) findViewById(R.id.pb_option_combine_other_activity_frame);
        viewPager = (ViewPager) findViewById(R.id.pb_combined_viewpager);
        titleView = (TextView) findViewById(R.id.pb_option_combine_activity_title);

        View backButton = findViewById(R.id.pb_option_combine_activity_back);
        backButton.setOnClickListener(v -> onBackClick(v));

        // With four pages, a limit of 3 keeps every page alive, so pages keep their state and
        // pending requests while off screen.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The FragmentManager may return an existing fragment instead of calling getItem;
                // storing it keeps getFragment and the pager on the same instance.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                return fragment;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MethodInfo.onPageSelectedEnter(position, PbOptionCombinedStrategyActivity.class);
                // The previous page is told it is hidden first, so its progress timeout is
                // cancelled before the new page is shown and issues its own requests.
                if (currentPosition > -1) {
                    Fragment fragment = pagerAdapter.getItem(currentPosition);
                    fragment.onHiddenChanged(true);
                }

                Fragment fragment = pagerAdapter.getItem(position);
                fragment.onHiddenChanged(false);
                currentPosition = position;
                MethodInfo.onPageSelectedEnd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.pb_combine_pagerTitle);
        tabLayout.setupWithViewPager(viewPager);

        // A missing "pageId" extra falls back to the Shanghai page id; it picks the title and
        // reaches the pages through getPageIdForChildFragment.
        mPagerId = getIntent().getIntExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH);

        updateTitle();

        // Set after the pager and adapter exist, since getCurrentHandler reads both when a
        // callback arrives.
        mBaseHandler = new ReferencePbHandler(this);

        PbModuleObject moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        applyThemeColors();
    }

    final void onBackClick(View v) {
        // An open overlay is closed first, which restores the title; only without one does back
        // finish the screen.
        if (otherViewFrame.getVisibility() == View.VISIBLE) {
            removeOtherView();
        } else {
            finish();
        }
    }

    private void applyThemeColors() {

        tabLayout.setSelectedTabIndicatorColor(getThemeColor("c_1_1"));
        tabLayout.setTabTextColors(getThemeColor("c_1_6"), getThemeColor("c_1_1"));
        tabLayout.setBackgroundColor(getThemeColor("c_3_1"));
        findViewById(R.id.public_head).setBackgroundColor(getThemeColor("c_2_1"));
        findViewById(R.id.pb_combine_root_view).setBackgroundColor(getThemeColor("c_3_1"));
        titleView.setTextColor(getThemeColor("c_1_4"));
    }

    private int getThemeColor(String colorTag) {
        return PbThemeManager.getInstance().getColorById(colorTag);
    }

    private void updateTitle() {
        // Any other id leaves the current text untouched, so after an overlay closes its title
        // would remain.
        if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH) {
            titleView.setText("上海组合策略保证金");
        }else if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ) {
            titleView.setText("深圳组合策略保证金");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onOtherMessage(int msgID, Bundle data) {
        ReferenceHandlerInterface handler = getCurrentHandler();
        if (handler != null) {
            handler.onOtherMessage(msgID, data);
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, final JSONObject jData) {
        ReferenceHandlerInterface handler = getCurrentHandler();
        if (handler != null) {
            // A negative errorCode shows the reply's STEP_MSG text in an error dialog, and the
            // reply is still passed to the page; with no current page nothing is shown.
            if (errorCode < 0 ) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString(PbSTEPDefine.STEP_MSG));
            }
            handler.onDataAllReturn(moduleId, requestNo, functionNo, errorCode, reservId, jData);
        }
    }

    @Override
    public void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {
        ReferenceHandlerInterface handler = getCurrentHandler();
        if (handler != null) {
            handler.onDataCurStatus(moduleId, requestNo, functionNo, errorCode, status, jData);
        }
    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        ReferenceHandlerInterface handler = getCurrentHandler();
        if (handler != null) {
            handler.onDataPush(moduleId, requestNo, functionNo, errorCode, reservId, jData);
        }
    }

    @Override
    public void onOriginalMsg(int msgID, Bundle data) {
        ReferenceHandlerInterface handler = getCurrentHandler();
        if (handler != null) {
            handler.onOriginalMsg(msgID, data);
        }
    }

    private ReferenceHandlerInterface getCurrentHandler() {
        // Uses the pager's current item rather than currentPosition, so replies reach the shown
        // page even while currentPosition is -1; getItem creates the page if needed.
        Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (item instanceof ReferenceHandlerInterface) {
            return (ReferenceHandlerInterface) item;
        } else {
            return null;
        }
    }

    @NotNull
    private Fragment getFragment(int position) {
        // Pages are created lazily by reflection through their no-arg constructors and cached; if
        // construction throws, the exception is printed and the slot stays null.
        if (fragments[position] == null) {
            try {
                fragments[position] = (Fragment) fragmentClasses[position].newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fragments[position];
    }

    /**
     * 判断当前fragment是否可见
     */
    public boolean isVisiable(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        // Compares classes rather than instances, so any instance of the current tab's page class
        // counts as visible.
        if (currentPosition >= 0 && currentPosition <= fragmentClasses.length - 1) {
            return fragmentClasses[currentPosition] == fragment.getClass();
        }
        return false;
    }

    public void addOtherViews(View view, String s) {
        // A null view is ignored; otherwise any previous overlay content is replaced and the title
        // shows s until removeOtherView.
        if (view != null) {
            otherViewFrame.setVisibility(View.VISIBLE);
            otherViewFrame.removeAllViews();
            otherViewFrame.addView(view);
            titleView.setText(s);
        }
    }

    public void removeOtherView() {
        // Any exception is caught and printed, for example when no view has focus and
        // getCurrentFocus returns null; by then the overlay is already hidden and the title reset.
        try {
            otherViewFrame.removeAllViews();
            otherViewFrame.setVisibility(View.GONE);
            updateTitle();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the overlay and consumes the event; otherwise normal handling applies.
            if (otherViewFrame.getVisibility() == View.VISIBLE) {
                removeOtherView();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public int getPageIdForChildFragment() {
        return mPagerId;
    }

    /**
     * One view in the activity layout, so every page that fetches it shares it and hiding it from
     * one page hides it for all.
     */
    public View getProgressView() {
        return findViewById(R.id.pb_rb_option_combine_create_progressbar);
    }
}
