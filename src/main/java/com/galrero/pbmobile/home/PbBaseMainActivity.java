/*
 * Hosts the app's main tabbed screen and swaps page fragments in and out of the
 * flayout_content_main container. A page id reaches mCurrentPageID from a bottom-panel click, from
 * the "pageId" intent extra via handleGotoPage, or from callbacks of hosted fragments; the
 * fragment is then shown either at once or on the next onResume, which re-applies whatever page id
 * is stored. switchFragment hides the old fragment and adds or shows the new one, tagged by class
 * name, and every path keeps mCurrentFragment, mCurrentPageID and the static CURRENT_PAGE in step,
 * along with the login-type and refresh flags held by PbJYDataManager. Around this it builds the
 * quote-page list from the supported login types, turns option quote pages full screen in
 * landscape, keeps horizontal scroll views in sync, follows connection and theme changes, and
 * offers crash-log upload and battery-optimisation prompts.
 */
package com.galrero.pbmobile.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.PbGuiJinShuFragment;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.hq.PbQiHuoQiQuanFragment;
import com.galrero.pbmobile.hq.PbQiQuanFragment;
import com.galrero.pbmobile.hq.PbWaiPanFragment;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.hq.PbXianHuoFragment;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbOnSelfFragmentListener;
import com.galrero.pbmobile.selfstock.PbSelfStockFragment;
import com.galrero.pbmobile.settings.PbUserFragment;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.settings.bean.PbLogComparator;
import com.galrero.pbmobile.trade.PbTradeGuideFragment;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.peltaren.lib.allinone.AllInOneSdk;
import com.peltaren.lib.allinone.IAioDataReadyListener;
import com.peltaren.lib.allinone.statistics.IAioStatisticsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbmobile.constants.PbAppConstants;

public class PbBaseMainActivity extends PbBaseActivity implements PbBottomMenuPanel.BottomPanelCallback,PbOnHQFragmentListener,PbOnTradeFragmentListener,PbOnSelfFragmentListener,PbAutoRefreshHqWithNetworkInter,PbOnThemeChangedListener{

    private static final String TAG = "PbBaseMainActivity";
    /**
     * Re-armed in onPreCreated and cleared the first time showIgnoreBatteryOptDialog runs its
     * check, so the battery prompt is considered at most once per activity creation, however often
     * onResume follows.
     */
    private static boolean needBatteryOptCheck = true;
    /**
     * Static copy of mCurrentPageID, reassigned at the end of each navigation path so code without
     * a reference to this activity can read the visible page id.
     */
    public static int CURRENT_PAGE = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
    protected LinearLayout mllayout_bottompanel;
    protected PbBottomMenuPanel mPbBottomMenuPanel;
    protected RelativeLayout mConnectStateLayout;
    protected TextView mConnectStateText;
    protected ImageView mIv_status;
    /**
     * Navigator entries searched by findNavigatorItem for page ids that no switch case handles; a
     * null or empty list makes every such lookup miss.
     */
    protected ArrayList<PbMainNavigatorItem> mNavMenuList;
    /**
     * Fragment now visible in the content container; set only by switchFragment and
     * attachOrShowFragment, and the one entry removeNonCurrentFragments keeps.
     */
    protected Fragment mCurrentFragment = null;
    /**
     * Trade login and guide fragments live outside fragmentsMap and are created lazily;
     * gotoTradeGuideFragment drops the login fragment reference so the next visit builds a new
     * one.
     */
    protected PbTradeLoginFragment mTradeLoginFragment = null;
    protected PbTradeGuideFragment mTradeGuideFragment = null;
    protected Context mContext;
    protected FragmentManager mFragmentMgr;
    /**
     * Quote page built by createHQFragment from mHQType; it is rebuilt whenever the type changes
     * through switchHQFragment or handleGotoPage.
     */
    public PbHQBaseFragment mHQFragment = null;
    /**
     * A PbUIPageDef id; onResume switches on it to decide which fragment to show, so setting it
     * before resume is enough to choose the page.
     */
    protected int mCurrentPageID = 0;
    /**
     * An HQ_PAGE_* constant from PbAppConstants that picks the quote fragment class and the login
     * type for trading.
     */
    private int mHQType = 0;
    protected int mDefaultItemIndex = 0;
    /**
     * Passed to AllInOneSdk.setBottomOffset when createAioSdk builds the SDK view.
     */
    protected int bottomPanel_position_offset = 0;
    protected PbThemeChangeReceiver mThemeChangeReceiver;
    /**
     * Page id to fragment cache for pages built through getOrCreateFragment; trimmed by
     * removeNonCurrentFragments when the UI is hidden.
     */
    protected SparseArray<Fragment> fragmentsMap;

    /**
     * Channel id handed to AllInOneSdk.setChannelId.
     */
    private String mAioType = "6";

    /**
     * TRIM_MEMORY_UI_HIDDEN arrives once the UI is no longer visible; cached pages other than the
     * current one are dropped and are rebuilt by getOrCreateFragment on the next visit.
     */
    @Override
    public void onTrimMemory(int level) {
        PbLog.i(TAG, "onTrimMemory-->> " + level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            removeNonCurrentFragments();
        }
    }

    /**
     * Rebuilds the two static lists shared with PbHQBaseFragment: sHQIds holds page constants and
     * sHQitems their titles, and each id must sit at the same index as its title. Example:
     * supported types "0", "5" and "8", with futures-option markets present in the main config,
     * give ids [WODEHANGQING, GUPIAO, QIHUO, QIHUOQIQUAN] with the four matching titles; the "5"
     * entry is skipped because GUPIAO is already listed.
     */
    @Override
    public void onPreCreated(){
        mContext = this.getApplicationContext();
        ArrayList<PbLogintMarkets> cbtMarkets = PbGlobalData.getInstance().getSupportLoginType();
        // Existing list instances are cleared rather than replaced; without the clear a second
        // onPreCreated would append duplicate entries.
        if (PbHQBaseFragment.sHQIds == null) {
            PbHQBaseFragment.sHQIds = new ArrayList<>();
        }else{
            PbHQBaseFragment.sHQIds.clear();
        }
        if (PbHQBaseFragment.sHQitems == null) {
            PbHQBaseFragment.sHQitems = new ArrayList<>();
        }else{
            PbHQBaseFragment.sHQitems.clear();
        }
        // Index 0 is always the my-quotes page, inserted before the loop adds any market.
        PbHQBaseFragment.sHQIds.add(0,PbAppConstants.HQ_PAGE_WODEHANGQING);
        PbHQBaseFragment.sHQitems.add(0,"我的行情");

        //根据支持的登录类型动态生成行情页列表
        for (int i = 0; i < cbtMarkets.size(); i++) {
            PbLogintMarkets user = cbtMarkets.get(i);
            // -1 marks an unrecognised type; the itemId > 0 check below then adds no id, and no
            // branch adds a title, so the two lists stay aligned.
            int itemId = -1;
            if (user.getSupportHQType().equalsIgnoreCase("6")) {
                itemId = PbAppConstants.HQ_PAGE_QIQUAN;
                PbHQBaseFragment.sHQitems.add("股票期权");
            } else if (user.getSupportHQType().equalsIgnoreCase("8")) {
                itemId = PbAppConstants.HQ_PAGE_QIHUO;
                PbHQBaseFragment.sHQitems.add("期货");
            } else if (user.getSupportHQType().equalsIgnoreCase("9")) {
                itemId = PbAppConstants.HQ_PAGE_WAIPAN;
                PbHQBaseFragment.sHQitems.add("外盘");
            } else if ((user.getSupportHQType().equalsIgnoreCase("0"))
                    || (user.getSupportHQType().equalsIgnoreCase("5"))) {
                // Types "0" and "5" share one page, so whichever arrives second is skipped to keep
                // a single entry; continue also skips the mHQType assignment at the end of the
                // loop.
                if (PbHQBaseFragment.sHQIds.contains(PbAppConstants.HQ_PAGE_GUPIAO)) {
                    continue;
                }
                itemId = PbAppConstants.HQ_PAGE_GUPIAO;
                PbHQBaseFragment.sHQitems.add("股票");
            } else if (user.getSupportHQType().equalsIgnoreCase("7")) {
                itemId = PbAppConstants.HQ_PAGE_GUIJINSHU;
                PbHQBaseFragment.sHQitems.add("贵金属");
            }else if (user.getSupportHQType().equalsIgnoreCase("10")) {
                itemId = PbAppConstants.HQ_PAGE_XIANHUO;
                PbHQBaseFragment.sHQitems.add("现货");
            }
            if (itemId > 0) {
                PbHQBaseFragment.sHQIds.add(itemId);
                //如果是期货，看期货期权行情有无
                if (itemId == PbAppConstants.HQ_PAGE_QIHUO) {
                    // The futures-option page is inserted directly after the futures page, and
                    // only when the main config lists at least one such market.
                    if (PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
                        PbHQBaseFragment.sHQIds.add(PbAppConstants.HQ_PAGE_QIHUOQIQUAN);
                        PbHQBaseFragment.sHQitems.add("期货期权");
                    }
                }
            }
            // Index 0 always holds HQ_PAGE_WODEHANGQING, so any non-empty market list leaves
            // mHQType on the my-quotes page; with no markets the loop never runs and mHQType stays
            // 0, which createHQFragment maps to its default.
            mHQType = PbHQBaseFragment.sHQIds.get(0);
        }
        mFragmentMgr = getSupportFragmentManager();
        fragmentsMap = new SparseArray<>();
        // Registered here and unregistered in onDestroy; both use the application context so the
        // same LocalBroadcastManager instance is addressed.
        registerThemeChangeReceiver();

        needBatteryOptCheck = true;
    }

    /**
     * created aio sdk
     */
    protected void createAioSdk() {
        // The SDK is built only when the JGID matches "1135" ignoring case; releaseAioSdk and the
        // onResume and click handlers use the same test, so SDK calls are only made where this one
        // may have created it.
        if (PbGlobalData.getInstance().getJGID().compareToIgnoreCase("1135")==0) {
            AllInOneSdk.getInstance(this)
                    .setBottomOffset(bottomPanel_position_offset)
                    .setMode(0)
                    .setChannelId(mAioType)
                    .setEnvironment(1)
                    .setEnabled(true)
                    .setStatisticsCallback(new IAioStatisticsCallback() {
                        @Override
                        public void onEvent(String eventId, String eventValue) {

                        }
                    })
                    .setDataReadyListener(new IAioDataReadyListener() {
                        @Override
                        public void onDataReady() {
                            // Once the SDK data is ready it stays visible only on the two home
                            // page ids; on any other page it is paused, matching what onResume and
                            // onBottomPanelClick do on later page changes.
                            if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_HOMEPAGE
                                    || mCurrentPageID == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                                AllInOneSdk.getInstance(PbBaseMainActivity.this).onResume();
                            } else {
                                //隐藏
                                AllInOneSdk.getInstance(PbBaseMainActivity.this).onPause();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * release aio sdk
     */
    protected void releaseAioSdk() {
        // Dismisses the SDK view under the same JGID condition that createAioSdk used to show it.
        if (PbGlobalData.getInstance().getJGID().compareToIgnoreCase("1135")==0) {
            AllInOneSdk.getInstance(this).dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // getGotoPageInfo reads extras through getIntent(), so the new intent must be stored first
        // or the previous intent's "pageId" would be handled again.
        setIntent(intent);
        getGotoPageInfo();
    }

    /**
     * Returns the cached fragment for pageId, or builds one through clazz's public no-argument
     * constructor and caches it. A null clazz only returns the cache entry; a failed instantiation
     * is printed and returns null without caching, and callers cast the result straight away.
     */
    private Fragment getOrCreateFragment(int pageId, Class clazz) {
        Fragment fragment = fragmentsMap.get(pageId);

        if (fragment == null && clazz != null){
            try {
                fragment = (Fragment) clazz.newInstance();
                fragmentsMap.put(pageId,fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    private void removeNonCurrentFragments() {
        if (fragmentsMap == null){
            return;
        }
        // Walks backwards so removeAt(i) only shifts entries already visited. Example: three
        // entries with the current fragment at index 1 remove index 2, keep index 1, then remove
        // index 0.
        for (int i = fragmentsMap.size() - 1; i >= 0; i --){
            try {
                Fragment fragment = fragmentsMap.valueAt(i);
                if (fragment != mCurrentFragment){
                    PbLog.i(TAG,"removeFragment begin");
                    removeFragment(fragment);
                    fragmentsMap.removeAt(i);
                }
            } catch (Exception e) {
                // Any failure stops the walk; entries not yet visited stay cached.
                PbLog.e(TAG, "removeFragmentWithoutCurrentFragment error");
                break;
            }
        }
    }

    //行情连接状态变化
    @Override
    public void getNewConnectState(boolean isConnected) {
        // Stores the quote connection state and recomputes the banner, which also depends on
        // whether the current page wants it.
        mIsConnected = isConnected;
        updateConnectStateLayout();
    }
    /**
     * True only while the HQ or self-stock page is shown; each navigation path sets it through
     * processHQConnectStateLayoutShow.
     */
    boolean mHQConnectStateLayoutShow = false;

    public void processHQConnectStateLayoutShow(boolean show){
        mHQConnectStateLayoutShow = show;
        updateConnectStateLayout();
    }

    /**
     * Starts as connected so the banner stays hidden until a disconnect is reported.
     */
    boolean mIsConnected = true;

    private void updateConnectStateLayout() {
        if (mConnectStateLayout != null) {
            // The banner shows only when the quote link is down and the current page asked for it;
            // INVISIBLE rather than GONE keeps its layout space.
            if (!mIsConnected && mHQConnectStateLayoutShow) {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            } else {
                mConnectStateLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDisConnected(){
        // Changes the banner text only; visibility is left to updateConnectStateLayout.
        if (mConnectStateText != null) {
            mConnectStateText.setText(getResources().getText(R.string.IDS_CONNECT_STATE_DISCONNECTED));
        }
    }

    @Override
    public void onConnecting(){
        if (mConnectStateText != null) {
            mConnectStateText.setText(getResources().getText(R.string.IDS_CONNECT_STATE_CONNECTING));
        }
    }

    @Override
    public void onJYConnected() {
        // Trade connection events reach the guide fragment only while it is the visible fragment;
        // on any other page they are dropped. The three handlers below follow the same rule.
        if (mCurrentFragment instanceof PbTradeGuideFragment) {
            PbTradeGuideFragment jyBase = (PbTradeGuideFragment) mCurrentFragment;
            jyBase.onJYConnected();
        }
    }

    @Override
    public void onJyReconnectWait() {
        if (mCurrentFragment instanceof PbTradeGuideFragment) {
            PbTradeGuideFragment jyBase = (PbTradeGuideFragment) mCurrentFragment;
            jyBase.onJYReconnectWait();
        }
    }

    @Override
    public void onJYDisConnected(boolean autoReconnect) {
        if (mCurrentFragment instanceof PbTradeGuideFragment) {
            PbTradeGuideFragment jyBase = (PbTradeGuideFragment) mCurrentFragment;
            jyBase.onJYDisConnected(autoReconnect);
        }
    }

    @Override
    public void onJYConnecting() {
        if (mCurrentFragment instanceof PbTradeGuideFragment) {
            PbTradeGuideFragment jyBase = (PbTradeGuideFragment) mCurrentFragment;
            jyBase.onJYConnecting();
        }
    }

    @Override
    protected void onResume() {
        // Re-applies the page stored in mCurrentPageID, which handleGotoPage or an earlier click
        // may have changed while the activity was in the background; the bottom-panel button is
        // re-checked first so it matches the page shown.
        super.onResume();
        mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
        updateSystemBar();
        // Same JGID gate as createAioSdk; the SDK runs on the home pages and is paused on all
        // others.
        if(PbGlobalData.getInstance().getJGID().compareToIgnoreCase("1135")==0) {
            if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_HOMEPAGE
                    || mCurrentPageID == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                AllInOneSdk.getInstance(PbBaseMainActivity.this).onResume();
            } else {
                //隐藏
                AllInOneSdk.getInstance(PbBaseMainActivity.this).onPause();
            }
        }
        switch (mCurrentPageID) {
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR: {
                PbHomeFragment homeFragment = (PbHomeFragment) getOrCreateFragment(mCurrentPageID, PbHomeFragment.class);
                homeFragment.setPagerId(mCurrentPageID);
                switchFragment(mCurrentFragment, homeFragment, null);
                // Only the status-bar home variant clears the login-refresh flag here; the plain
                // home case below leaves it as it was.
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                processHQConnectStateLayoutShow(false);
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE: {
                PbHomeFragment homeFragment = (PbHomeFragment) getOrCreateFragment(mCurrentPageID, PbHomeFragment.class);
                homeFragment.setPagerId(mCurrentPageID);
                switchFragment(mCurrentFragment, homeFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                processHQConnectStateLayoutShow(false);
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ: {
                // Built lazily; handleGotoPage and switchHQFragment replace it when the quote type
                // changes, so a non-null fragment already matches mHQType.
                if (mHQFragment == null) {
                    mHQFragment = createHQFragment();
                }
                switchFragment(mCurrentFragment, mHQFragment, null);
                setLoginTypeByHQType();
                // Entering the quote page marks trade login as needing refresh, so the next trade
                // visit opens the login fragment.
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                processHQConnectStateLayoutShow(true);
                break;
            }
            case PbUIPageDef.PBPAGE_ID_TRADE:
            case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE: {
                // Three outcomes: logged in with no refresh pending keeps whatever fragment is
                // showing; logged in with refresh pending shows the guide; not logged in, or with
                // no trade data, shows the login fragment.
                if (PbJYDataManager.getInstance().getCurrentTradeData() != null ) {
                    if (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                        //已登录且无需刷新时保持当前页面
                        if (!PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
                            // This break leaves the whole switch, so the connect-banner flag is
                            // left untouched as well.
                            break;
                        }
                        if (mTradeGuideFragment == null) {
                            mTradeGuideFragment = new PbTradeGuideFragment();
                        }
                        // Going from login to guide removes the login fragment from the manager
                        // instead of hiding it; attachOrShowFragment then adds or shows the guide
                        // and makes it current.
                        if (mCurrentFragment instanceof PbTradeLoginFragment){
                            removeFragment(mCurrentFragment);
                            attachOrShowFragment(R.id.flayout_content_main,mTradeGuideFragment);
                        } else {
                            switchFragment(mCurrentFragment, mTradeGuideFragment, null);
                        }
                    }else{
                        if (mTradeLoginFragment == null) {
                            mTradeLoginFragment = new PbTradeLoginFragment();
                        }
                        // The mirror case: a showing guide fragment is removed before the login
                        // fragment is attached.
                        if (mCurrentFragment instanceof PbTradeGuideFragment){
                            removeFragment(mCurrentFragment);
                            attachOrShowFragment(R.id.flayout_content_main,mTradeLoginFragment);
                        } else {
                            switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                        }
                    }
                } else {
                    if (mTradeLoginFragment == null) {
                        mTradeLoginFragment = new PbTradeLoginFragment();
                    }
                    if (mCurrentFragment instanceof PbTradeGuideFragment){
                        removeFragment(mCurrentFragment);
                        attachOrShowFragment(R.id.flayout_content_main,mTradeLoginFragment);
                    } else {
                        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                    }
                }
                processHQConnectStateLayoutShow(false);
                break;
            }

            case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_MINE: {
                PbUserFragment userFragment = (PbUserFragment) getOrCreateFragment(mCurrentPageID, PbUserFragment.class);
                userFragment.setPagerId(mCurrentPageID);
                switchFragment(mCurrentFragment, userFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                processHQConnectStateLayoutShow(false);
                break;
            }

            //自选
            case PbUIPageDef.PBPAGE_ID_SELFSTOCK: {
                PbSelfStockFragment selfStockFragment = (PbSelfStockFragment) getOrCreateFragment(mCurrentPageID, PbSelfStockFragment.class);
                switchFragment(mCurrentFragment, selfStockFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                // "-1" is set here instead of the reset used by most other pages.
                PbJYDataManager.getInstance().setGotoLoginType("-1");
                processHQConnectStateLayoutShow(true);
                break;
            }

            //发现
            case PbUIPageDef.PBPAGE_ID_FAXIAN:{
                // Unlike the click handler, this resume path leaves both the refresh flag and the
                // connect banner as they were for the Faxian and Licai pages.
                PbFaxianFragment faxianFragment = (PbFaxianFragment) getOrCreateFragment(mCurrentPageID, PbFaxianFragment.class);
                switchFragment(mCurrentFragment, faxianFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            }
            //理财
            case PbUIPageDef.PBPAGE_ID_LICAI:{
                PbLicaiFragment licaiFragment = (PbLicaiFragment) getOrCreateFragment(mCurrentPageID, PbLicaiFragment.class);
                switchFragment(mCurrentFragment, licaiFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            }

            default: {
                try {
                    // Pages without a dedicated case are built from the navigator item's class
                    // name; a missing item or class name leaves the current fragment in place, and
                    // ClassNotFoundException is only printed.
                    PbMainNavigatorItem item = findNavigatorItem(mCurrentPageID);
                    if (item != null && item.mClassName != null) {
                        Class cls = Class.forName(item.mClassName);
                        Fragment fragment = getOrCreateFragment(item.mPageId, cls);
                        if (fragment instanceof PbBaseFragment) {
                            ((PbBaseFragment) fragment).setPagerId(item.mPageId);
                        }
                        switchFragment(mCurrentFragment, fragment, null);
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbJYDataManager.getInstance().resetGotoLoginType();
                    }

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        CURRENT_PAGE = mCurrentPageID;
        // The crash-log and battery prompts run after the page has been switched, so their dialogs
        // appear over the new page.
        showCrashLogDialog();
        // 提示禁止系统对程序进行电池优化
        showIgnoreBatteryOptDialog();
    }


    //判断崩溃对话框是否显示
    private void showCrashLogDialog(){
        // Needs both the global crash-log setting and the stored "PREF_KEY_HAS_CRASH_LOG" flag;
        // when no log directory is found it returns before clearing the flag, so the check repeats
        // on the next resume.
        if(PbGlobalData.getInstance().isCrashLogSettingOn()&& PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", false)){
            final ArrayList<PbCrashLogBean> crashLogs = getCrashLogList();
            if (crashLogs == null || (crashLogs!=null&&crashLogs.isEmpty())) {
                return;
            }
            // The flag is cleared before the dialog opens, so the prompt appears once per recorded
            // crash whichever button is pressed.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", false);
            PbAlertDialog pbAlertDialog = new PbAlertDialog(this).builder().setTitle("提示");
            pbAlertDialog.setMsg("上次程序意外退出，是否上传日志协助产品改进？").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("上传", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbBaseMainActivity.class);
                            String phoneNum = PbGlobalData.getInstance().getPhoneNum();
                            // The phone number identifies the uploader, with "-1" when none is
                            // stored.
                            String userId = TextUtils.isEmpty(phoneNum)?"-1":phoneNum;
                            // Only the first group in the sorted list is uploaded.
                            PbCrashHandler.getInstance().uploadRequest(crashLogs.get(0), userId, null);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .setNegativeButton("残忍拒绝", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbBaseMainActivity.class);
                            MethodInfo.onClickEventEnd();
                        }
                    })
                    .show();
        }
    }

    /**
     * 从目录中读取日志
     * */
    private ArrayList<PbCrashLogBean> getCrashLogList(){
        String  path = PbCrashHandler.CRASH_LOG_DIR;
        ArrayList<PbCrashLogBean> logs = new ArrayList<PbCrashLogBean>();

        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // list empty.
        File[] list = new File(path).listFiles();
        if(list!=null){
            for(int i=0;i<list.length;i++){
                // Each subdirectory is one log group whose name is parsed as its numeric id; plain
                // files are ignored.
                if(list[i].isDirectory()){

                    PbCrashLogBean logBean = new PbCrashLogBean();
                    logBean.id = PbSTD.StringToInt(list[i].getName());
                    logBean.dateDirPath = list[i].getAbsolutePath();
                    logs.add(logBean);

                }
            }
        }

        Collections.sort(logs, new PbLogComparator());
        //排序后只保留前10组日志，其余删除
        if(logs!=null&&logs.size()>10){
            // After sorting with PbLogComparator, groups at index 10 and beyond are deleted from
            // disk. Example: 12 groups delete the directories at indexes 11 and 10.
            for(int i=logs.size()-1;i>=10;i--){
                PbDeleteFileUtil.delete(logs.get(i).dateDirPath);
            }
        }

        return logs;
    }

    /**
     * Linear search returning the first item with a matching page id, or null when none matches or
     * the list is null or empty.
     */
    private PbMainNavigatorItem findNavigatorItem(int pageId) {
        if (mNavMenuList == null || mNavMenuList.isEmpty()){
            return null;
        }
        for (PbMainNavigatorItem item : mNavMenuList) {
            if (item.mPageId == pageId){
                return item;
            }
        }
        return null;
    }

    /**
     * Enters or leaves full screen for an option quote page. With isWDHQ false, mHQFragment must
     * itself be a PbQiQuanFragment and frag is ignored; with isWDHQ true, mHQFragment must be the
     * my-quotes fragment and frag its option child, otherwise the casts throw.
     */
    private void setQQFullScreen(boolean bFull, PbHQBaseFragment frag , final boolean isWDHQ){
        if (bFull) {//进入全屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Sets FLAG_FULLSCREEN through the window attributes and adds FLAG_LAYOUT_NO_LIMITS so
            // the content can extend under the system bars.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Inside my-quotes, both the host title bar and the child's own head are hidden; a
            // standalone option page only hides its own head bar.
            if (isWDHQ){
                ((PbWoDeHangQingFragment) mHQFragment).incl_head_titlebar.setVisibility(LinearLayout.GONE);
                ((PbQiQuanFragment)frag).setWDHQHead(false);
            } else {
                ((PbQiQuanFragment) mHQFragment).setHeadBarVisbile(false);
            }

            // 滚动到中间
            ((PbQiQuanFragment) (isWDHQ ?  frag : mHQFragment)).scrollListToCenter();
            // With the bottom panel and status bar hidden, the immersive flags also hide the
            // navigation bar until the user swipes.
            mllayout_bottompanel.setVisibility(LinearLayout.GONE);

            mSystemBarEngine.setStatusBarVisible(false);
            View view = (View) findViewById(R.id.llayout_main);
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // Casting the layout params requires llayout_main to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            float totalBiaodi = this.getResources().getDimension(
                    R.dimen.pb_hq_t_bottom_biaodi_height);

            if (isWDHQ){
                // For the my-quotes host, a negative top margin of pb_hq_t_bottom_biaodi_height
                // pulls the content up into the freed space.
                layoutParams.setMargins(0, -(int)totalBiaodi, 0, 0);
            }
            // Bottom margin 0 lets the list fill the area the bottom panel used.
            layoutParams.bottomMargin = 0;
            view.setLayoutParams(layoutParams);
        } else {// 退出全屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // AND with the complement clears only the fullscreen bit and keeps the other window
            // flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Restores what entering full screen hid, in the same host or standalone split.
            if (isWDHQ){
                ((PbWoDeHangQingFragment) mHQFragment).incl_head_titlebar.setVisibility(LinearLayout.VISIBLE);
                ((PbQiQuanFragment)frag).setWDHQHead(true);
            } else {
                ((PbQiQuanFragment) mHQFragment).setHeadBarVisbile(true);
            }
            ((PbQiQuanFragment) (isWDHQ ? frag : mHQFragment)).resetPos();
            float titlebarHeight = this.getResources().getDimension(R.dimen.pb_public_head_height);
            View view = (View) findViewById(R.id.llayout_main);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            //恢复margin
            if (isWDHQ){
                layoutParams.setMargins(0, 0, 0, 0);
            }
            // The bottom margin is restored to pb_public_head_height, and the negative top margin
            // is zeroed for my-quotes.
            layoutParams.bottomMargin = (int)titlebarHeight;
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            view.setLayoutParams(layoutParams);

            mSystemBarEngine.setStatusBarVisible(true);
            mllayout_bottompanel.setVisibility(LinearLayout.VISIBLE);

        }
    }

    /**
     * Same full-screen handling as setQQFullScreen for the futures-option page, with the same type
     * requirements on mHQFragment and frag.
     */
    private void setQHQQFullScreen(boolean bFull, PbHQBaseFragment frag,final boolean isWDHQ) {
        if (bFull) {//进入全屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (isWDHQ){
                ((PbWoDeHangQingFragment) mHQFragment).incl_head_titlebar.setVisibility(LinearLayout.GONE);
                ((PbQiHuoQiQuanFragment)frag).setWDHQHead(false);
            } else {
                ((PbQiHuoQiQuanFragment) mHQFragment).setHeadBarVisbile(false);
            }
            // Callers pass a null frag when isWDHQ is false, so this picks the child fragment when
            // one is given and the standalone page otherwise.
            if(frag instanceof PbQiHuoQiQuanFragment){
                ((PbQiHuoQiQuanFragment)frag).scrollListToCenter();
            } else {
                ((PbQiHuoQiQuanFragment) mHQFragment).scrollListToCenter();
            }


            mllayout_bottompanel.setVisibility(LinearLayout.GONE);

            mSystemBarEngine.setStatusBarVisible(false);
            View view = (View) findViewById(R.id.llayout_main);
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            float totalBiaodi = this.getResources().getDimension(
                    R.dimen.pb_hq_t_bottom_biaodi_height);
            if (isWDHQ){
                layoutParams.setMargins(0, -(int)totalBiaodi, 0, 0);
            }

            layoutParams.bottomMargin = 0;
            view.setLayoutParams(layoutParams);
        } else {// 退出全屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (isWDHQ){
                ((PbWoDeHangQingFragment) mHQFragment).incl_head_titlebar.setVisibility(LinearLayout.VISIBLE);
                ((PbQiHuoQiQuanFragment)frag).setWDHQHead(true);
            } else {
                ((PbQiHuoQiQuanFragment) mHQFragment).setHeadBarVisbile(true);
            }
            ((PbQiHuoQiQuanFragment) (isWDHQ ? frag : mHQFragment)).resetPos();
            ((PbQiHuoQiQuanFragment) (isWDHQ ? frag : mHQFragment)).scrollListToCenter();//重新换表头时定位到中间

            // Leaving full screen also re-centres the list after resetPos, then restores margins,
            // system UI, the status bar and the bottom panel.
            float titlebarHeight = this.getResources().getDimension(R.dimen.pb_public_head_height);
            View view = (View) findViewById(R.id.llayout_main);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (isWDHQ){
                layoutParams.setMargins(0, 0, 0, 0);
            }

            layoutParams.bottomMargin = (int)titlebarHeight;
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            view.setLayoutParams(layoutParams);
            mSystemBarEngine.setStatusBarVisible(true);
            mllayout_bottompanel.setVisibility(LinearLayout.VISIBLE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape turns an option-type quote page full screen and portrait restores it; the
        // choice goes by the class of mHQFragment.
        super.onConfigurationChanged(newConfig);

        // 横屏时期权类行情进入全屏，竖屏时退出全屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The status-bar placeholder view is hidden in landscape and shown again in portrait.
            if (mIv_status != null) {
                mIv_status.setVisibility(View.GONE);
            }
            if(mHQFragment instanceof PbQiQuanFragment){
                setQQFullScreen(true, null, false);
            } else if (mHQFragment instanceof PbQiHuoQiQuanFragment) {
                setQHQQFullScreen(true, null, false);
            } else if (mHQFragment instanceof PbWoDeHangQingFragment){
                // For my-quotes, the full-screen call depends on which child is current, and the
                // option child fragment is passed as frag.
                PbWoDeHangQingFragment woDeHangQingFragment = (PbWoDeHangQingFragment) mHQFragment;
                if (woDeHangQingFragment != null || woDeHangQingFragment.mCurrentChildFragment != null){
                    // In landscape my-quotes gets setWDHQHead(true); the portrait branch passes
                    // false.
                    woDeHangQingFragment.setWDHQHead(true);
                    if (woDeHangQingFragment.mCurrentChildFragment instanceof PbQiQuanFragment){
                        setQQFullScreen(true, woDeHangQingFragment.mQQFrag, true);
                    } else if (woDeHangQingFragment.mCurrentChildFragment instanceof PbQiHuoQiQuanFragment) {
                        setQHQQFullScreen(true, woDeHangQingFragment.mQHQQFrag, true);
                    }
                }
            }
        } else {
            if (mIv_status != null) {
                mIv_status.setVisibility(View.VISIBLE);
            }

            if(mHQFragment instanceof PbQiQuanFragment){
                setQQFullScreen(false, null, false);
            } else if (mHQFragment instanceof PbQiHuoQiQuanFragment) {
                setQHQQFullScreen(false, null, false);
            } else if (mHQFragment instanceof PbWoDeHangQingFragment){
                PbWoDeHangQingFragment woDeHangQingFragment = (PbWoDeHangQingFragment) mHQFragment;

                if (woDeHangQingFragment == null && woDeHangQingFragment.mCurrentChildFragment == null){
                    return;
                }
                // The portrait path mirrors landscape: head flag false, then full screen is left
                // for the current option child.
                woDeHangQingFragment.setWDHQHead(false);
                if (woDeHangQingFragment.mCurrentChildFragment instanceof PbQiQuanFragment){
                    setQQFullScreen(false,  woDeHangQingFragment.mQQFrag, true);
                } else  if (woDeHangQingFragment.mCurrentChildFragment instanceof PbQiHuoQiQuanFragment){
                    setQHQQFullScreen(false,  woDeHangQingFragment.mQHQQFrag, true);
                }
            }
        }
    }

    @Override
    public void onBottomPanelClick(PbMainNavigatorItem item) {
        //登录注册异常处理
        PbLog.e(TAG, "onBottomPanelClick-" + item.mPageId);
        // A visitor without a token who taps a page that needs registration stays where they are:
        // the button highlight is reset to the current page and the register page opens.
        if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(item.mPageId), false)){
            mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
            PbRegisterManager.getInstance().showRegisterPage(false);
        } else {
            // SDK visibility follows the tapped page before it is switched: running on the two
            // home ids, paused otherwise.
            if(PbGlobalData.getInstance().getJGID().compareToIgnoreCase("1135")==0) {
                if (item.mPageId == PbUIPageDef.PBPAGE_ID_HOMEPAGE
                        || item.mPageId == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                    AllInOneSdk.getInstance(PbBaseMainActivity.this).onResume();
                } else {
                    //隐藏
                    AllInOneSdk.getInstance(PbBaseMainActivity.this).onPause();
                }
            }

            switch (item.mPageId) {
                case PbUIPageDef.PBPAGE_ID_EXIT_SDK: {
                    // Closes this activity; mCurrentPageID is not changed.
                    finish();
                }
                break;

                case PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR: {
                    // The navigator pages open through a UI command rather than this container, so
                    // the highlight goes back to the current tab.
                    mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
                    int pageId = -1;
                    PbMainNavigatorModel model = PbMainNavgatorManager.getInstance().getNavigatorModelByLevel(0);
                    // The level-0 navigator's default page id is passed as "pageId" only when
                    // positive; otherwise the intent carries no extra.
                    if(model!=null){
                        pageId = model.getDefaultItemPagerId();
                    }
                    Intent intent = new Intent();

                    if (pageId > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("pageId", pageId);
                        intent.putExtras(bundle);
                    }
                    PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
                    PbUIManager.getInstance().execUICommand(cmd);
                }
                break;

                case PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR: {
                    mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
                    Intent intent = new Intent();
                    PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR, this, intent, false);
                    PbUIManager.getInstance().execUICommand(cmd);
                }
                break;
                case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
                case PbUIPageDef.PBPAGE_ID_HOMEPAGE: {
                    PbLog.e(TAG, "PbUIPageDef.PBPAGE_ID_HOMEPAGE");
                    // The page id is recorded first so that the status-bar update at the end of
                    // the method uses the new page.
                    mCurrentPageID = item.mPageId;
                    PbHomeFragment homeFragment = (PbHomeFragment) getOrCreateFragment(item.mPageId, PbHomeFragment.class);
                    homeFragment.setPagerId(item.mPageId);
                    switchFragment(mCurrentFragment, homeFragment, null);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().resetGotoLoginType();
                    processHQConnectStateLayoutShow(false);

                }
                break;

                case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
                case PbUIPageDef.PBPAGE_ID_MINE: {
                    mCurrentPageID = item.mPageId;
                    PbUserFragment userFragment = (PbUserFragment) getOrCreateFragment(item.mPageId, PbUserFragment.class);
                    userFragment.setPagerId(item.mPageId);
                    switchFragment(mCurrentFragment, userFragment, null);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().resetGotoLoginType();
                    processHQConnectStateLayoutShow(false);
                }
                break;


                case PbUIPageDef.PBPAGE_ID_TRADE:
                case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE: {
                    // Tapping trade while already on the trade homepage does nothing, so the login
                    // or guide fragment on screen is left alone.
                    if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE){//交易页不处理
                        break;
                    }
                    // Leaving the my-quotes page for trade with a refresh pending takes the login
                    // type from the item selected in my-quotes before the page id changes.
                    if (mHQType == PbAppConstants.HQ_PAGE_WODEHANGQING && (PbJYDataManager.getInstance().mIsNeedLoginRefresh && mCurrentPageID == PbUIPageDef.PBPAGE_ID_HQ)){
                        this.setLoginTypeFromMineHQ();
                    }

                    mCurrentPageID = item.mPageId;

                    /**
                     * 需要登录时进入登录页面，
                     * 否则已登录时进入交易引导页面
                     */
                    if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
                        if (mTradeLoginFragment == null) {
                            mTradeLoginFragment = new PbTradeLoginFragment();
                        }
                        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                    }else{
                        if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                            if (mTradeGuideFragment == null) {
                                mTradeGuideFragment = new PbTradeGuideFragment();
                            }
                            // Coming from the login fragment, it is removed and the guide
                            // attached, without the extra order page below.
                            if (mCurrentFragment instanceof PbTradeLoginFragment){
                                removeFragment(mCurrentFragment);
                                attachOrShowFragment(R.id.flayout_content_main,mTradeGuideFragment);
                            } else {
                                switchFragment(mCurrentFragment, mTradeGuideFragment, null);
                                //同时启动一个界面
                                PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                                // From any other fragment, a current user of login type "8" or "9"
                                // also opens the matching order page through a UI command.
                                if(user!=null && "8".equals(user.getLoginType())){
                                    Intent intentPage = new Intent();
                                    intentPage.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                                    PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, PbBaseMainActivity.this, intentPage, false);
                                    PbUIManager.getInstance().execUICommand(cmd);
                                }else if(user!=null && "9".equals(user.getLoginType())){
                                    Intent intentPage = new Intent();
                                    intentPage.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD);
                                    PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, PbBaseMainActivity.this, intentPage, false);
                                    PbUIManager.getInstance().execUICommand(cmd);
                                }
                            }
                        } else {
                            if (mTradeLoginFragment == null) {
                                mTradeLoginFragment = new PbTradeLoginFragment();
                            }
                            switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                        }
                    }
                    processHQConnectStateLayoutShow(false);
                }
                break;
                case PbUIPageDef.PBPAGE_ID_SELFSTOCK: {
                    PbLog.e(TAG,"PbUIPageDef.PBPAGE_ID_SELFSTOCK");
                    mCurrentPageID = item.mPageId;
                    PbSelfStockFragment selfStockFragment = (PbSelfStockFragment) getOrCreateFragment(item.mPageId, PbSelfStockFragment.class);
                    switchFragment(mCurrentFragment, selfStockFragment, null);
                    PbLog.e(TAG,"PbUIPageDef.PBPAGE_ID_SELFSTOCK turnToFragment");
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                    PbJYDataManager.getInstance().setGotoLoginType("-1");
                    processHQConnectStateLayoutShow(true);
                }
                break;
                //点击了发现
                case PbUIPageDef.PBPAGE_ID_FAXIAN: {
                    mCurrentPageID = item.mPageId;
                    PbFaxianFragment faxianFragment = (PbFaxianFragment) getOrCreateFragment(item.mPageId, PbFaxianFragment.class);
                    switchFragment(mCurrentFragment, faxianFragment, null);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().resetGotoLoginType();
                }
                break;
                //点击了理财
                case PbUIPageDef.PBPAGE_ID_LICAI: {
                    mCurrentPageID = item.mPageId;
                    PbLicaiFragment licaiFragment = (PbLicaiFragment) getOrCreateFragment(item.mPageId, PbLicaiFragment.class);
                    switchFragment(mCurrentFragment, licaiFragment, null);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbJYDataManager.getInstance().resetGotoLoginType();
                }
                break;

                case PbUIPageDef.PBPAGE_ID_HQ: {
                    mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;

                    if (mHQFragment == null) {
                        mHQFragment = createHQFragment();
                    }
                    switchFragment(mCurrentFragment, mHQFragment, null);
                    setLoginTypeByHQType();
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                    processHQConnectStateLayoutShow(true);
                }
                break;


                default: {
                    // The page id is stored before the class is loaded, so it changes even when
                    // the item has no class name or the class cannot be found, while the previous
                    // fragment stays visible.
                    mCurrentPageID = item.mPageId;
                    try {
                        if (item.mClassName != null) {
                            Class cls = Class.forName(item.mClassName);
                            Fragment fragment = getOrCreateFragment(item.mPageId, cls);
                            if (fragment instanceof PbBaseFragment) {
                                ((PbBaseFragment) fragment).setPagerId(item.mPageId);
                            }
                            switchFragment(mCurrentFragment, fragment, null);
                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                            PbJYDataManager.getInstance().resetGotoLoginType();
                        }

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The status bar style depends on the page id, so it is refreshed after every tap.
        CURRENT_PAGE = mCurrentPageID;
        updateSystemBar();
    }

    /**
     * Always returns a new instance and does not store it; callers assign mHQFragment. Types
     * without a case, including 0 when no market was found, fall back to PbGuPiaoFragment.
     */
    private PbHQBaseFragment createHQFragment(){
        PbHQBaseFragment hqFragment;
        switch (mHQType) {
            case PbAppConstants.HQ_PAGE_GUPIAO: {
                hqFragment = new PbGuPiaoFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_QIHUO: {
                hqFragment = new PbQiHuoFragment();
            }
            break;

            case PbAppConstants.HQ_PAGE_QIQUAN: {
                hqFragment = new PbQiQuanFragment();
            }
            break;

            case PbAppConstants.HQ_PAGE_WAIPAN: {
                hqFragment = new PbWaiPanFragment();
            }
            break;

            case PbAppConstants.HQ_PAGE_XIANHUO: {
                hqFragment = new PbXianHuoFragment();
            }
            break;

            case PbAppConstants.HQ_PAGE_GUIJINSHU: {
                hqFragment = new PbGuiJinShuFragment();
            }
            break;

            case PbAppConstants.HQ_PAGE_QIHUOQIQUAN: {
                hqFragment = new PbQiHuoQiQuanFragment();
            }
            break;

            case PbAppConstants.HQ_PAGE_WODEHANGQING: {
                hqFragment = new PbWoDeHangQingFragment();
            }
            break;
            default:
                hqFragment = new PbGuPiaoFragment();
                break;
        }
        return hqFragment;
    }

    @Override
    public void switchHQFragment(int type) {
        // The page id becomes HQ even when the type is unchanged; the fragment is rebuilt and
        // switched only on a new type, while the login type is recomputed either way.
        mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
        if(mHQType!=type) {
            mHQType = type;
            mHQFragment = createHQFragment();
            // switchFragment hides the current fragment, so the previous quote fragment stays in
            // the manager hidden rather than being removed.
            switchFragment(mCurrentFragment, mHQFragment, null);
        }
        CURRENT_PAGE = mCurrentPageID;
        setLoginTypeByHQType();
    }

    @Override
    public int getHQPage() {
        return mHQType;
    }

    /**
     * 跳转到行情页面时，设置当前的登陆市场类型
     */
    private void setLoginTypeByHQType() {

        // Maps quote page to trade login type: GUPIAO "0", QIHUO and QIHUOQIQUAN both "8", XIANHUO
        // "10", GUIJINSHU "7", QIQUAN "6", WAIPAN "9". The my-quotes page has no case, so the
        // previous goto login type stays in place.
        switch (mHQType) {
            case PbAppConstants.HQ_PAGE_GUPIAO: {
                PbJYDataManager.getInstance().setGotoLoginType("0");
            }
            break;
            case PbAppConstants.HQ_PAGE_QIHUO:{
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            }
            case PbAppConstants.HQ_PAGE_XIANHUO:{
                PbJYDataManager.getInstance().setGotoLoginType("10");
                break;
            }
            case PbAppConstants.HQ_PAGE_GUIJINSHU:{
                PbJYDataManager.getInstance().setGotoLoginType("7");
                break;
            }
            case PbAppConstants.HQ_PAGE_QIQUAN: {
                PbJYDataManager.getInstance().setGotoLoginType("6");
            }
            break;
            case PbAppConstants.HQ_PAGE_QIHUOQIQUAN: {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            }
            break;
            case PbAppConstants.HQ_PAGE_WAIPAN: {
                PbJYDataManager.getInstance().setGotoLoginType("9");
            }
            break;
        }
    }

    //从我的行情及进入交易中获取登陆信息
    private void setLoginTypeFromMineHQ(){
        // Acts only when the quote page is my-quotes; otherwise the stored login type is left
        // unchanged.
        if(mHQFragment!=null && mHQFragment instanceof PbWoDeHangQingFragment) {
            PbWoDeHangQingFragment wdhqFrag = (PbWoDeHangQingFragment) mHQFragment;
            PbMineHQModel item = wdhqFrag.getCurrentItem();
            if (item == null) {
                // "-2" is the result when no item is selected and for any hqType without a case
                // below.
                PbJYDataManager.getInstance().setGotoLoginType("-2");
                return;
            }

            String loginType = "-2";
            // Example: hqType 1 and 7 both give "8"; hqType 6 matches no case and keeps "-2".
            switch (item.hqType) {
                case 0: {
                    loginType = "0";
                }
                break;
                case 1: {
                    loginType = "8";
                    break;
                }
                case 4: {
                    loginType = "10";
                    break;
                }
                case 5: {
                    loginType = "7";
                    break;
                }
                case 2: {
                    loginType = "6";
                }
                break;
                case 7: {
                    loginType = "8";
                }
                break;
                case 3: {
                    loginType = "9";
                }
                break;
            }
            PbJYDataManager.getInstance().setGotoLoginType(loginType);
        }
    }

    @Override
    public void gotoLoginFragment() {
        // Marks the trade homepage as current, shows the login fragment, then removes the guide
        // fragment from the manager; mTradeGuideFragment is kept so later visits reuse it.
        mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        CURRENT_PAGE = mCurrentPageID;
        if (mTradeLoginFragment == null) {
            mTradeLoginFragment = new PbTradeLoginFragment();
        }
        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
        removeFragment(mTradeGuideFragment);
    }

    @Override
    public void gotoTradeGuideFragment(String tradeType) {
        mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        CURRENT_PAGE = mCurrentPageID;
        if (mTradeGuideFragment == null) {
            mTradeGuideFragment = new PbTradeGuideFragment();
        }
        // The guide fragment's login type is reset to null before it is shown.
        mTradeGuideFragment.setLoginType(null);
        switchFragment(mCurrentFragment, mTradeGuideFragment, null);
        removeFragment(mTradeLoginFragment);
        // The login fragment is removed and its reference cleared, so the next login visit starts
        // from a new instance.
        mTradeLoginFragment = null;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Every registered column scroller follows the one that moved; the view being touched is
        // skipped so it is not driven back by its own event. The self-stock scrollers follow only
        // while the self-stock page is current.
        for (PbCHScrollView scrollView : mHScrollViews) {
            //防止重复滑动
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
        if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_SELFSTOCK){
            for (PbCHScrollView scrollView : mSelfHScollViews) {
                //防止重复滑动
                if (mTouchView != scrollView)
                    scrollView.smoothScrollTo(l, t);
            }
        }

    }

    @Override
    public void resetToPos() {
        // Scrolls every quote column scroller back to the left edge.
        for (PbCHScrollView scrollView : mHScrollViews) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void clearHScrollView(){
        // The list is created when absent so it stays non-null for addHViews, which reads it
        // without a null check.
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.clear();
    }

    @Override
    public void addHScrollView(PbCHScrollView view){
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<PbCHScrollView>();
        }
        mHScrollViews.add(view);
    }
    @Override
    public void addHViews(final PbCHScrollView hScrollView, ListView listView) {
        // A new row scroller takes the offset of the first registered one. Example: with the first
        // scroller at x = 120, the new view gets scrollTo(120, 0) once the list view has run its
        // posted task. With a non-zero offset and no list view the method returns before
        // registering the view.
        if (!mHScrollViews.isEmpty()) {

            int scrollX = mHScrollViews.get(0).getScrollX();
            if (scrollX != 0) {
                if (listView == null) {
                    return;
                }
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mHScrollViews.add(hScrollView);
    }

    protected void getGotoPageInfo() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when "pageId" is absent, and 0 goes to the navigator lookup
            // in the default case.
            int pageId = bundle.getInt("pageId");
            handleGotoPage(pageId);
        }
    }

    private void handleGotoPage(int pageId){
        // Most cases only set mCurrentPageID, plus mHQType and a new mHQFragment for quote
        // targets, and leave the fragment switch to onResume. The trade-type cases and the default
        // case switch fragments at once.
        switch (pageId){
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = PbAppConstants.HQ_PAGE_GUPIAO;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT:

                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = PbAppConstants.HQ_PAGE_GUPIAO;
                mHQFragment = createHQFragment();

                break;
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = PbAppConstants.HQ_PAGE_QIQUAN;
                mHQFragment = createHQFragment();
                break;
            // The plain HQ id is grouped with the futures sub-pages, so it opens the futures quote
            // page.
            case PbUIPageDef.PBPAGE_ID_HQ:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_SQS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_DSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = PbAppConstants.HQ_PAGE_QIHUO;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = PbAppConstants.HQ_PAGE_QIHUOQIQUAN;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_XH:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = PbAppConstants.HQ_PAGE_XIANHUO;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_GJS:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = PbAppConstants.HQ_PAGE_GUIJINSHU;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_WAIPAN:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = PbAppConstants.HQ_PAGE_WAIPAN;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_LOGIN:
            case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE:
                // Both ids lead to the trade homepage, where onResume chooses the login or guide
                // fragment from the login state.
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
                break;
            case PbUIPageDef.PBPAGE_ID_SELFSTOCK:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
                break;
            case PbUIPageDef.PBPAGE_ID_MINE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_MINE;
                break;
            case PbUIPageDef.PBPAGE_ID_LICAI:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_LICAI;
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK:
                dealWithJyPage("0");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION:
                dealWithJyPage("6");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE:
                dealWithJyPage("8");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ:
                dealWithJyPage("5");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_GOLD:
                dealWithJyPage("7");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_CASH:
                dealWithJyPage("10");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN:
                dealWithJyPage("9");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_SERVER_TYPE:
                handleTradeLoginIntent();
                break;
            default:
                try {
                    // Unknown ids go through the navigator list like the resume and click
                    // handlers; when no item or class name is found, mCurrentPageID keeps its
                    // earlier value.
                    PbMainNavigatorItem item = findNavigatorItem(pageId);
                    if (item != null && item.mClassName != null) {
                        mCurrentPageID = pageId;
                        Class cls = Class.forName(item.mClassName);
                        Fragment fragment = getOrCreateFragment(item.mPageId, cls);
                        if (fragment instanceof PbBaseFragment) {
                            ((PbBaseFragment) fragment).setPagerId(item.mPageId);
                        }
                        switchFragment(mCurrentFragment, fragment, null);
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbJYDataManager.getInstance().resetGotoLoginType();
                    }

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

        }

        CURRENT_PAGE = mCurrentPageID;
    }

    public void dealWithJyPage(String jyType){
        // With an existing login for this type, the last user in the list becomes current and the
        // guide opens; otherwise the login fragment is preset with the type and opened.
        ArrayList<PbUser> jyUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(jyType);
        if(jyUsers!=null&&jyUsers.size()>0) {
            PbUser jyUser = jyUsers.get(jyUsers.size() - 1);
            PbJYDataManager.getInstance().setCurrentCid(jyUser.getCid());
            if (mTradeGuideFragment != null) {
                // An existing guide fragment is refreshed before it is shown, because it may still
                // hold another account's data.
                mTradeGuideFragment.updateAllView();
            }
            gotoTradeGuideFragment(jyType);
        }else{
            if (mTradeLoginFragment == null) {
                mTradeLoginFragment = new PbTradeLoginFragment();
            }
            mTradeLoginFragment.setLoginTypeFromHome(jyType,true);
            gotoLoginFragment();
        }
    }

    @Override
    public void clearSelfHScrollView() {
        if (mSelfHScollViews == null) {
            mSelfHScollViews = new ArrayList<PbCHScrollView>();
        }
        // The list is emptied and then dropped; the add methods recreate it and resetToPosSelf
        // returns early while it is null.
        mSelfHScollViews.clear();
        mSelfHScollViews = null;
    }

    @Override
    public void addSelfHScrollView(PbCHScrollView view) {
        if (mSelfHScollViews == null) {
            mSelfHScollViews = new ArrayList<PbCHScrollView>();
        }
        mSelfHScollViews.add(view);
    }

    @Override
    public void addSelfHViews(final PbCHScrollView hScrollView, ListView listView) {
        if (mSelfHScollViews == null) {
            mSelfHScollViews = new ArrayList<PbCHScrollView>();
        }
        if (!mSelfHScollViews.isEmpty()) {
            int scrollX = mSelfHScollViews.get(0).getScrollX();
            if (scrollX != 0) {
                if (listView == null) {
                    return;
                }
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mSelfHScollViews.add(hScrollView);
    }

    @Override
    public void resetToPosSelf() {
        if (mSelfHScollViews == null) {
            return;
        }
        for (PbCHScrollView scrollView : mSelfHScollViews) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Shows to in the content container and hides from. With no current fragment, to is attached
     * directly; when both have the same class the call does nothing, even for different instances,
     * because tags and the check use class names. The extras bundle is merged into to's existing
     * arguments.
     */
    private void switchFragment(Fragment from, Fragment to, Bundle extras) {

        if (from == null) {
            attachOrShowFragment(R.id.flayout_content_main,to);
            mCurrentFragment = to;
            PbLog.e(TAG,"mCurrentFragment = toFragment");
            return;
        }

        if (mFragmentMgr == null){
            mFragmentMgr = getSupportFragmentManager();
        }

        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        if (fromTag.equalsIgnoreCase(toTag)) {
            PbLog.e(TAG,"fromTag.equalsIgnoreCase："+fromTag);
            return;
        }

        if (extras != null && !extras.isEmpty()) {
            to.getArguments().putAll(extras);
        }

        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        try {
            // Flushing earlier commits makes isAdded and findFragmentByTag reflect them;
            // exceptions from the flush are ignored.
            mFragmentMgr.executePendingTransactions();
        }catch (Exception e){
            // 忽略执行挂起事务时的异常
        }

        if (!to.isAdded()) {
            // A fragment still in the manager under the same class-name tag is removed first, so
            // each tag maps to one fragment, which removeFragment depends on.
            Fragment fragmentStored = mFragmentMgr.findFragmentByTag(toTag);
            if(fragmentStored != null){
                transaction.remove(fragmentStored);
            }
            transaction.hide(from).add(R.id.flayout_content_main, to, toTag);
        } else {
            transaction.hide(from).show(to);
        }

        mCurrentFragment = to;
        // commitAllowingStateLoss lets navigation happen even after the instance state has been
        // saved; the commit is asynchronous.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment under its class-name tag, or shows it when already added, without hiding
     * anything; callers remove the previous fragment themselves.
     */
    private void attachOrShowFragment(int containerViewId,Fragment fragment){
        if (mFragmentMgr == null){
            mFragmentMgr = getSupportFragmentManager();
        }
        String fromTag = fragment.getClass().getName();
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();

        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment, fromTag);
        }

        mCurrentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    private void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (mFragmentMgr == null){
            mFragmentMgr = getSupportFragmentManager();
        }

        String className = fragment.getClass().getName();
        PbLog.i(TAG, "removeFragment-->> " + className);
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        // The lookup is by class name, so whichever instance of that class holds the tag is
        // removed, not necessarily the one passed in.
        Fragment fragmentStored = mFragmentMgr.findFragmentByTag(className);
        if (fragmentStored != null) {
            transaction.remove(fragmentStored);
        }

        transaction.commitAllowingStateLoss();
    }

    public void updateBottomMenuDefaultBackgroundColor() {
        mPbBottomMenuPanel.updateBackgroundColor();
    }

    public void setBottomMenuBgColor(int colorId) {
        mPbBottomMenuPanel.setBackgroundColor(colorId);
    }

    private void updateSystemBar() {
        // 设置状态栏
        if(mCurrentPageID==PbUIPageDef.PBPAGE_ID_HOMEPAGE_SHENWAN||mCurrentPageID==PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR||mCurrentPageID==PbUIPageDef.PBPAGE_ID_MINE_STATEBAR){
            mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, false);
        }else{
            mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, true,PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        }
    }

    public void setSystemBarWithColor(@ColorInt int color){
        mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, true,color);

    }
    //行情重连时调用只订阅行情数据
    @Override
    public void requestHqPush(){
        PbLog.d("行情==>连接恢复,重新订阅行情信息,当前fragment:" + mCurrentFragment);
        // A quote reconnect resubscribes only through the current fragment, and only when it is
        // visible and implements the refresh interface.
        if(mCurrentFragment != null && mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter&&mCurrentFragment.isVisible()){
            ((PbAutoRefreshHqWithNetworkInter)mCurrentFragment).requestHqPush();
        }
    }


    //初始化页面背景和文字颜色
    protected void initViewColors(){

    }

    @Override
    public void initStatusBarColors() {

    }

    @Override
    public void onThemeChanged() {
        // Status bar first, then the bottom panel background, then subclass view colours.
        updateSystemBar();
        //设置底部导航的背景色
        updateBottomMenuDefaultBackgroundColor();
        //资源要重新使用一遍
        initViewColors();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterThemeChangeReceiver();
    }

    private void registerThemeChangeReceiver() {
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // A local broadcast receiver, so only broadcasts of
        // "com.galrero.pbmobile.action.CHANGE_THEME" sent through LocalBroadcastManager inside
        // this app reach it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mThemeChangeReceiver, intentFilter);
    }

    private void unregisterThemeChangeReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;
    }

    private void showIgnoreBatteryOptDialog(){
        // isIgnoringBatteryOptimizations exists from API 23, so older devices skip the check
        // entirely.
        if (Build.VERSION.SDK_INT >= 23) {
            PbLog.i(TAG, "processIgnoreBatteryOpt-->> " + needBatteryOptCheck +" android " + Build.VERSION.SDK_INT);
            if (needBatteryOptCheck){
                // Cleared before the checks, so even an early return counts as this activity's one
                // check.
                needBatteryOptCheck = false;
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                // No dialog when the power service is unavailable or the app is already exempt.
                if (powerManager == null || powerManager.isIgnoringBatteryOptimizations(getPackageName())){
                    return;
                }

                // The dialog appears only when the global isIgnoringBatteryOptimizations setting
                // returns true.
                boolean needShowDlg = PbGlobalData.getInstance().isIgnoringBatteryOptimizations();
                PbLog.i(TAG, "processIgnoreBatteryOpt isIgnoringBatteryOptimizations false and bNeedShow=" + needShowDlg );
                if (needShowDlg){
                    String softAppName = "";
                    if (mContext != null) {
                        softAppName = mContext.getString(R.string.IDS_APP_NAME);
                    }
                    // The app name is shown in brackets; a fallback word is used when the name is
                    // empty or mContext is null.
                    if(TextUtils.isEmpty(softAppName)) {
                        softAppName = "软件";
                    }else{
                        softAppName= "["+softAppName+"]";
                    }
                    String msg = "" ;
                    msg = "为了保证"+softAppName+"在后台正常运行，请禁止系统对"+softAppName+"进行电池优化。";
                    PbAlertDialog dialog = new PbAlertDialog(this).builder().setTitle("提示");
                    dialog.setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MethodInfo.onClickEventEnter(view, PbBaseMainActivity.class);
                                    // The positive button is labelled "取消" and stores true in the
                                    // global battery setting.
                                    PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .setNegativeButton("前往设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MethodInfo.onClickEventEnter(view, PbBaseMainActivity.class);
                                    // Opening the battery optimisation settings stores true; if
                                    // starting the activity throws, false is stored instead.
                                    try {
                                        Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                                        startActivity(intent);
                                        PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                                    } catch (Exception e) {
                                        PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
                                    }
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed on to PbEligibilityManager after the base class has
        // handled it.
        PbEligibilityManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 根据Intent中的tradeType和systemType进入交易引导页面或登录页面
     */
    private void handleTradeLoginIntent(){
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            // Both extras may be missing; a null systemType never matches, since
            // equalsIgnoreCase(null) returns false, so the login page opens.
            String loginType = extras.getString("tradeType");
            String systemType = extras.getString("systemType");
            ArrayList<PbUser> jyUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);
            if(jyUsers!=null&&jyUsers.size()>0) {
                // Only the last logged-in user of the requested type is compared with systemType;
                // on a match it becomes current and the guide opens.
                PbUser jyUser = jyUsers.get(jyUsers.size() - 1);
                //判断登录是否和当前登陆账户一致，如果不一致，跳转到登陆页面。
                if(jyUser.getNodeSystemType().equalsIgnoreCase(systemType)) {
                    PbJYDataManager.getInstance().setCurrentCid(jyUser.getCid());
                    if (mTradeGuideFragment != null) {
                        mTradeGuideFragment.updateAllView();
                    }
                    gotoTradeGuideFragment(loginType);
                }else{
                    if (mTradeLoginFragment == null) {
                        mTradeLoginFragment = new PbTradeLoginFragment();
                    }
                    // Without a matching login, the login fragment is preset with the requested
                    // system type and login type before it is shown.
                    mTradeLoginFragment.setSystemType(systemType);
                    mTradeLoginFragment.setLoginTypeFromHome(loginType,true);
                    gotoLoginFragment();
                }
            }else {
                if (mTradeLoginFragment == null) {
                    mTradeLoginFragment = new PbTradeLoginFragment();
                }
                mTradeLoginFragment.setSystemType(systemType);
                mTradeLoginFragment.setLoginTypeFromHome(loginType,true);
                gotoLoginFragment();
            }
        }
    }
}
