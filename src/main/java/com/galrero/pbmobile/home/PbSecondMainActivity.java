/*
 * Sets up the second-branch main screen. It inflates its layout and builds the bottom navigation
 * list from the level-1 navigator configuration, or from a built-in five-tab list when none is
 * configured. It then picks the default tab and registers that list as a level-1 model with the
 * navigator manager. The bottom panel is built from the same list, with this activity as its
 * callback. The tab list and default index live in inherited fields that initNavMenuList fills and
 * initBottomPanel reads, so the call order in onPreCreated matters. Destroying the activity also
 * closes the market-data connection held by the activity stack.
 */
package com.galrero.pbmobile.home;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 分支二
 */
public class PbSecondMainActivity extends PbBaseMainActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initBottomPanel and initViewColors, because both look up
        // views by resource id inside it.
        setContentView(R.layout.pb_activity_main_second);
        initNavMenuList();// 初始化导航菜单
        // initBottomPanel reads mNavMenuList, so it has to run after initNavMenuList.
        initBottomPanel();// 初始化底部菜单栏
        getGotoPageInfo();
        initViewColors();
    }

    @Override
    public void initViewColors() {
        PbThemeManager tm = PbThemeManager.getInstance();
        tm.setBackgroundColorByResIdWithPbColorId(this, R.id.rl_hq_connect_state, "c_8_2"); // 行情连接状态
        tm.setBackgroundColorByResIdWithPbColorId(this, R.id.line_hq_connect_state_top, "c_4_12"); // 行情连接状态分割线（上）
        tm.setBackgroundColorByResIdWithPbColorId(this, R.id.line_hq_connect_state_bottom, "c_4_12"); // 行情连接状态分割线（下）
        tm.setTextColorByResIdWithPbColorId(this, R.id.tv_hq_connect_state, "c_1_4"); //行情连接状态文本

    }

    private void initNavMenuList() {
        mNavMenuList = new ArrayList<>();
        // Level 1 selects the second navigator configuration; a null result or a null item array
        // leaves the list empty, so the built-in tabs below are used.
        PbMainNavigator navSecond = PbGlobalData.getInstance().getAppNavigatorByLevel(1);
        if(navSecond!=null&&navSecond.mNavigatorArray!=null){
            mNavMenuList.addAll(navSecond.mNavigatorArray);
        }

        // 未配置时使用默认菜单
        if (mNavMenuList.isEmpty()) {
            // The built-in tabs, in order, are home, watchlist, quotes, trade and mine; each uses
            // jump type 0 and a pair of unselected/selected image names.
            PbMainNavigatorItem navMenu = new PbMainNavigatorItem();
            navMenu.mPageId = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
            navMenu.mItemName = "首页";
            navMenu.mJumpType = 0;
            navMenu.mImgNormal = "pb_tab_shouye_unselect";
            navMenu.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(navMenu);
            navMenu = new PbMainNavigatorItem();
            navMenu.mPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
            navMenu.mItemName = "自选";
            navMenu.mJumpType = 0;
            navMenu.mImgNormal = "pb_tab_zixuan_unselect";
            navMenu.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(navMenu);
            navMenu = new PbMainNavigatorItem();
            navMenu.mPageId = PbUIPageDef.PBPAGE_ID_HQ;
            navMenu.mItemName = "行情";
            navMenu.mJumpType = 0;
            navMenu.mImgNormal = "pb_tab_hangqing_unselect";
            navMenu.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(navMenu);
            navMenu = new PbMainNavigatorItem();
            navMenu.mPageId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
            navMenu.mItemName = "交易";
            navMenu.mJumpType = 0;
            navMenu.mImgNormal = "pb_tab_jiaoyi_unselect";
            navMenu.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(navMenu);
            navMenu = new PbMainNavigatorItem();
            navMenu.mPageId = PbUIPageDef.PBPAGE_ID_MINE;
            navMenu.mItemName = "我的";
            navMenu.mJumpType = 0;
            navMenu.mImgNormal = "pb_tab_myself_unselect";
            navMenu.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(navMenu);
        }
        //解析默认项
        if (navSecond == null) {
            // With no configuration at all, the default is index 1, which is the watchlist tab of
            // the built-in list.
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(1).mPageId;
        } else {
            mDefaultItemIndex = navSecond.mDefaultItem;
            // An out-of-range configured index falls back to 1; for example, mDefaultItem 7 with
            // five items fails 7 < 5 and selects item 1.
            if (mDefaultItemIndex >= 0 && mDefaultItemIndex < mNavMenuList.size()) {
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            } else {
                mDefaultItemIndex = 1;
                mCurrentPageID = mNavMenuList.get(1).mPageId;
            }
        }
        // 默认页不能是 600001，改选第一个其他页
        if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR) {
            // Takes the first item whose page id differs; if every item has that page id, the
            // earlier choice is left unchanged.
            for (int i = 0; i < mNavMenuList.size(); i++) {
                if (mNavMenuList.get(i).mPageId != PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR) {
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(i).mPageId;
                    break;
                }
            }

        }

        // Each time this method runs, a model is appended to the manager's shared list with level
        // 1, the resolved default index and this activity's tab list.
        PbMainNavigatorModel modelNav = new PbMainNavigatorModel();
        modelNav.mDefaultItemIndex = mDefaultItemIndex;
        modelNav.mLevel = 1;
        modelNav.setNavMenuList(mNavMenuList);
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(modelNav);
    }

    /**
     * Builds the bottom menu panel and looks up the connection-state views; no receiver is
     * registered here.
     */
    private void initBottomPanel() {
        // 底部菜单栏
        mllayout_bottompanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);
        RelativeLayout.LayoutParams layoutParams_mPbBottomMenuPanel = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, layoutParams_mPbBottomMenuPanel);
        mPbBottomMenuPanel.setBottomCallback(this);
        // Marks button 0 as checked when the panel is first shown.
        mPbBottomMenuPanel.defaultBtnChecked(0);

        // 行情连接状态
        mConnectStateLayout = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) findViewById(R.id.tv_hq_connect_state);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, through the shared activity stack singleton.
        PbActivityStack.getInstance().closeHQConnection();
    }
}
