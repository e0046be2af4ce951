/*
 * Shows the detail screen for one contract, picked from the launching intent's code, market and
 * group flag. initStockRecord builds a PbStockRecord from cached quote data, or from the name
 * table and market info when the cache misses, and sorts the contract into one of seven detail
 * fragments that the activity hosts. The title bar above the fragment shows name, exchange code,
 * trading status and update time, with quick-trade, line-trade, menu, back and previous/next
 * controls that step through a list copied from PbGlobalData. Connection, theme, key and
 * login-result events are passed to the current fragment through interfaces it may implement.
 * stockRecord, the is* flags and fragmentType are shared state that initStockRecord must set
 * before initFragment or switchFragment runs.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQuickTradePopWindow;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.trade.quick.TradeDataFrom;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Implements the listener interfaces so the base activity, the theme receiver and the network
 * layer can call in, and forwards most of those calls to whichever fragment is current.
 */
@Instrumented
public class PbMarketDetailActivity extends PbBaseActivity
        implements View.OnClickListener
        , PbOnStockDetailFragmentListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    private static final String LOG_TAG = "PbMarketDetailActivity";
    /**
     * Intent extra keys read in onPreCreated: code is required, while market, group flag and list
     * index default to 0 when absent.
     */
    public static final String INTENT_KEY_CODE = "code";
    public static final String INTENT_KEY_MARKET = "market";
    public static final String INTENT_KEY_GROUPFLAG = "groupflag";
    public static final String INTENT_KEY_STOCKINDEX = "stockindex";
    /**
     * Request codes passed to the login and cycle-setting flows; onActivityResult matches them and
     * consumes them without forwarding to the fragment-type dispatch or to super.
     */
    public static final int GO_QUICK_TRADE_LOGIN_FROM_DETAIL = 1217;
    public static final int GO_LINE_TRADE_LOGIN_FROM_DETAIL = 1218;
    public static final int GO_CONDITION_LOGIN_FROM_DETAIL = 1219;
    public static final int GO_ZSZY_LOGIN_FROM_DETAIL = 1220;
    public static final int GO_CYCLE_SETTING = 1221;

    /**
     * Selects which detail fragment initFragment and switchFragment show; initStockRecord sets it
     * from the is* flags. It starts at 0, which equals VIEW_QIHUO.
     */
    private int fragmentType = 0;
    /**
     * Values for fragmentType, one per detail fragment class; the gap before 10 only keeps the
     * values distinct.
     */
    public static final int VIEW_QIHUO = 0;
    public static final int VIEW_QIQUAN = 1;
    public static final int VIEW_GEGU = 2;
    public static final int VIEW_ZHISHU = 3;
    public static final int VIEW_GUIJINSHU = 4;// 包含贵金属现货,上海金合约等
    public static final int VIEW_XIANHUO = 5;
    public static final int VIEW_QHQIQUAN = 10;

    ImageView quickTradeIcon;
    ImageView lineTradeIcon;
    ImageView menuIcon;

    /**
     * Classification flags for the current contract, recomputed by every initStockRecord call from
     * marketId and groupFlag; updateTitleText and setQuickTradeIconVisibility read them to choose
     * the title layout.
     */
    private boolean isQhStock = false;
    private boolean isQiQuanStock = false;
    private boolean isZqStock = false;
    private boolean isIndexStock = false;
    private boolean isGlobalIndex = false;
    private boolean isGjsxhStock = false;
    private boolean isShGoldXhStock = false;
    private boolean isShGoldTdStock = false;
    private boolean isXhStock = false;
    private boolean isCashQhStock = false;
    private boolean isCashGuPiaoStock = false;


    /**
     * Popup created once in initViews; toggleQuickTrade shows or hides it and
     * initFragment/switchFragment point its data source at the current fragment.
     */
    PbQuickTradePopWindow quickTradePopWindow;


    /**
     * Set from the "fromTrendLineView" extra; when true, initFragment passes goToKLine to the
     * option and stock fragments on first display.
     */
    Boolean fromTrendLine;

    private String contractCode;

    private short marketId;
    private short groupFlag;

    /**
     * Position of the current contract in stockList; the previous/next arrows move it within [0,
     * size-1] and updateArrowVisibility hides whichever arrow would leave that range.
     */
    private int stockIndex;

    private ImageView backImage;

    private LinearLayout subtitleLayout;
    private TextView priceText;
    private TextView updownText;
    private TextView updownRateText;

    private FrameLayout drawerContainer;
    private DrawerLayout drawerLayout;
    /**
     * The drawer content last placed into drawerContainer, kept so updateDrawerMenuView only swaps
     * views when the fragment hands back a different one.
     */
    private View drawerMenuView;

    private LinearLayout middleLayout;
    private ImageView prevArrow;
    private ImageView nextArrow;
    private TextView upperText;
    private TextView lowerText;

    private ImageView searchImage;
    private View headIndicatorView;

    /**
     * Record for the contract on screen; initStockRecord replaces it with a new object, while
     * updateStockData copies into the existing one.
     */
    private PbStockRecord stockRecord;

    private PbQiQuanDetailFragment qiQuanFragment;
    private PbQHQiQuanDetailFragment qhQiQuanFragment;
    private PbQiHuoDetailFragment qiHuoFragment;
    private PbGeGuDetailFragment geGuFragment;
    private PbZhiShuDetailFragment zhiShuFragment;
    private PbGuiJinShuDetailFragment guiJinShuFragment;
    private PbXianHuoDetailFragment xianHuoFragment;

    /**
     * Snapshot of PbGlobalData's current stock array taken in initStockList, so arrow navigation
     * works on a fixed list even if the global array changes.
     */
    private ArrayList<PbNameTableItem> stockList = null;
    private PbThemeChangeReceiver themeReceiver;

    /**
     * Gate for the quick-trade icon, set from outside through showSupportTrade.
     */
    boolean supportTrade = true;

    /**
     * Whether the quick-trade popup is open; toggleQuickTrade flips it and dismissQuickTradeWindow
     * clears it. While true the settings menu icon is hidden and the drawer locked.
     */
    boolean quickTradeOn = false;
    /**
     * Records whether updateTitleInfo last ran in the exchange layout, so changeSubTitle knows
     * whether to bring the lower status line back when the subtitle hides.
     */
    private boolean exchangeShown = false;

    @Override
    public void onPreCreated() {
        // Order matters: the layout is inflated first, then the contract is read, then
        // initStockList (which builds stockRecord and fragmentType) runs before initViews and
        // initFragment that depend on them.
        super.onPreCreated();
        setContentView(R.layout.pb_hq_detail_market_activity);
        Intent intent = getIntent();
        // With no intent or no contract code the method returns before views, fragment or theme
        // receiver are set up.
        if (intent == null) {
            return;
        }
        Boolean fromTrendLine  = intent.getBooleanExtra("fromTrendLineView", false);
        this.fromTrendLine = fromTrendLine;
        this.contractCode = intent.getStringExtra(INTENT_KEY_CODE);
        if (this.contractCode == null) {
            return;
        }
        this.marketId = intent.getShortExtra(INTENT_KEY_MARKET, (short) 0);
        this.groupFlag = intent.getShortExtra(INTENT_KEY_GROUPFLAG, (short) 0);
        this.stockIndex = intent.getIntExtra(INTENT_KEY_STOCKINDEX, 0);

        // initStockList also runs initStockRecord, so stockRecord and fragmentType exist when
        // initFragment runs below.
        initStockList();
        initViews();
        initFragment();
        // Listens for the app-local theme change broadcast; the receiver calls back into
        // onThemeChanged, and onDestroy unregisters it.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // 注册
        LocalBroadcastManager.getInstance(this).registerReceiver(themeReceiver, intentFilter);
    }

    /**
     * Network callbacks here and below do nothing themselves: each is handed to the current
     * fragment only when it extends PbBaseFragment and is otherwise dropped.
     */
    @Override
    public void getNewConnectState(boolean connectSucceed) {
        if (mCurrentFragment instanceof PbBaseFragment) {
            ((PbBaseFragment) mCurrentFragment).showConnectionStateTip(connectSucceed);
        }
    }

    @Override
    public void onDisConnected() {
        if (mCurrentFragment instanceof PbBaseFragment) {
            ((PbBaseFragment) mCurrentFragment).onDisConnected();
        }
    }

    @Override
    public void onConnecting() {
        if (mCurrentFragment instanceof PbBaseFragment) {
            ((PbBaseFragment) mCurrentFragment).onConnecting();
        }

    }

    @Override
    public void onJYConnected() {
        PbLog.d("JyReconnect", "PbMarketDetailActivity onJYConnected");
        if (mCurrentFragment instanceof PbBaseFragment) {
            ((PbBaseFragment) mCurrentFragment).onJYConnected();
        }
    }

    @Override
    public void onJYDisConnected(boolean haveLogined) {
        PbLog.d("JyReconnect", "PbMarketDetailActivity onJYDisConnected");
        if (mCurrentFragment instanceof PbBaseFragment) {
            ((PbBaseFragment) mCurrentFragment).onJYDisConnected(haveLogined);
        }
    }

    @Override
    public void onJYConnecting() {
        PbLog.d("JyReconnect", "PbMarketDetailActivity onJYConnecting");
        if (mCurrentFragment instanceof PbBaseFragment) {
            ((PbBaseFragment) mCurrentFragment).onJYConnecting();
        }
    }

    @Override
    public void onJyReconnectWait() {
        PbLog.d("JyReconnect", "PbMarketDetailActivity onJyReconnectWait");
        if (mCurrentFragment instanceof PbBaseFragment) {
            ((PbBaseFragment) mCurrentFragment).onJyReconnectWait();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful quick-trade login re-runs toggleQuickTrade, which now passes its login
        // check and opens the popup, then tells the fragment which login finished.
        if (requestCode == GO_QUICK_TRADE_LOGIN_FROM_DETAIL) {
            if (resultCode == RESULT_OK) {
                toggleQuickTrade();
                if (mCurrentFragment instanceof TitleBarIconClick) {
                    ((TitleBarIconClick) mCurrentFragment).onTradeLoginCallback(GO_QUICK_TRADE_LOGIN_FROM_DETAIL);
                }
            }
            return;
        } else if (requestCode == GO_LINE_TRADE_LOGIN_FROM_DETAIL) {
            if (resultCode == RESULT_OK) {
                if (mCurrentFragment instanceof TitleBarIconClick)
                    ((TitleBarIconClick) mCurrentFragment).onTradeLoginCallback(GO_LINE_TRADE_LOGIN_FROM_DETAIL);
            }
            return;
        } else if (requestCode == GO_CONDITION_LOGIN_FROM_DETAIL) {
            if (resultCode == RESULT_OK) {
                if (mCurrentFragment instanceof TitleBarIconClick)
                    ((TitleBarIconClick) mCurrentFragment).onTradeLoginCallback(GO_CONDITION_LOGIN_FROM_DETAIL);
            }
            return;
        } else if (requestCode == GO_ZSZY_LOGIN_FROM_DETAIL) {
            return;
        } else if (requestCode == GO_CYCLE_SETTING) {
            if (resultCode == RESULT_OK) {
                if (mCurrentFragment instanceof OnCycleSettingListener) {
                    ((OnCycleSettingListener) mCurrentFragment).onCycleSetting();
                }
            }
            return;
        }

        // Any other request code goes to the fragment matching fragmentType, if that fragment has
        // been created, and then to the base activity.
        if (fragmentType == VIEW_QIQUAN && qiQuanFragment != null) {
            qiQuanFragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragmentType == VIEW_QIHUO && qiHuoFragment != null) {
            qiHuoFragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragmentType == VIEW_QHQIQUAN && qhQiQuanFragment != null) {
            qhQiQuanFragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragmentType == VIEW_GEGU && geGuFragment != null) {
            geGuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragmentType == VIEW_ZHISHU && zhiShuFragment != null) {
            zhiShuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragmentType == VIEW_GUIJINSHU && guiJinShuFragment != null) {
            guiJinShuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragmentType == VIEW_XIANHUO && xianHuoFragment != null) {
            xianHuoFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the global list into a presized ArrayList and then builds the record for the intent's
     * contract.
     */
    private void initStockList() {
        stockList = new ArrayList<PbNameTableItem>(PbGlobalData.getInstance().mCurrentStockArray.size());
        stockList.addAll(PbGlobalData.getInstance().mCurrentStockArray);

        initStockRecord();
    }

    /**
     * The quick-trade icon appears only for futures and futures-option contracts, only when
     * trading is supported and only while the line-trade icon is hidden, since the two share the
     * title slot. For example, a futures contract with line-trade mode on gets GONE.
     */
    public void setQuickTradeIconVisibility() {
        if (quickTradeIcon == null) {
            return;
        }
        if (isQhStock || isQHQiQuanStock) {
            if (supportTrade && lineTradeIcon.getVisibility() != View.VISIBLE) {
                quickTradeIcon.setVisibility(View.VISIBLE);
            } else {
                quickTradeIcon.setVisibility(View.GONE);
            }
        } else {
            quickTradeIcon.setVisibility(View.GONE);
        }

        // The search icon is hidden on every call, so the VISIBLE set in initViews lasts only
        // until the first title update.
        searchImage.setVisibility(View.GONE);

        // Hiding the icon also closes an open popup, so the popup can't remain with no icon to
        // toggle it off.
        if (quickTradeIcon.getVisibility() == View.GONE) {
            dismissQuickTradeWindow();
        }
    }


    /**
     * Looks up title bar views, wires click handlers and sets first visibility; it reads
     * stockList, stockIndex and the lineTradeIcon state, so it must run after initStockList.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        searchImage = (ImageView) findViewById(R.id.img_public_head_right_search);
        middleLayout = (LinearLayout) findViewById(R.id.llayout_middle_layout);
        backImage.setVisibility(View.VISIBLE);
        searchImage.setVisibility(View.VISIBLE);
        middleLayout.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);

        headIndicatorView = findViewById(R.id.ind_detail_head);

        prevArrow = (ImageView) findViewById(R.id.img_llayout_middle_up_left);
        nextArrow = (ImageView) findViewById(R.id.img_llayout_middle_up_right);
        prevArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);
        // Called before upperText/lowerText are looked up; it touches only the arrows and the
        // intent.
        updateArrowVisibility();

        upperText = (TextView) findViewById(R.id.tv_llayout_middle_up);
        lowerText = (TextView) findViewById(R.id.tv_llayout_middle_down);
        upperText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_25"));
        lowerText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_26"));

        subtitleLayout = (LinearLayout) findViewById(R.id.ll_title_subtitle);
        priceText = (TextView) findViewById(R.id.tv_title_price);
        updownText = (TextView) findViewById(R.id.tv_title_updown);
        updownRateText = (TextView) findViewById(R.id.tv_title_updown_rate);
        quickTradeIcon = findViewByIdAutoCast(R.id.img_public_head_quick_trade);
        // Click handlers are wrapped in MethodInfo enter/end calls, the same pairing onClick uses,
        // so each click is bracketed for the instrumentation agent.
        quickTradeIcon.setOnClickListener(view -> {
            MethodInfo.onClickEventEnter(view, PbMarketDetailActivity.class);
            onQuickTradeClick(view);
            MethodInfo.onClickEventEnd();
        });
        // The popup is anchored on the fragment container, while toggleQuickTrade shows it against
        // the activity's parent view.
        quickTradePopWindow = new PbQuickTradePopWindow(this,
                findViewById(R.id.framelayout_detail_activity));

        lineTradeIcon = findViewByIdAutoCast(R.id.img_public_head_line_trade);
        lineTradeIcon.setOnClickListener(view -> {
            MethodInfo.onClickEventEnter(view, PbMarketDetailActivity.class);
            onLineTradeClick(view);
            MethodInfo.onClickEventEnd();
        });

        menuIcon = (ImageView) findViewById(R.id.img_public_head_right_menu);
        menuIcon.setOnClickListener(view -> {
            MethodInfo.onClickEventEnter(view, PbMarketDetailActivity.class);
            onMenuClick(view);
            MethodInfo.onClickEventEnd();
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout_hq_detail);
        // Refreshes the drawer content when a swipe starts on a closed drawer, so a gesture
        // opening shows the current fragment's menu just as openSettingMenu does.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                PbLog.d("Drawer", "onDrawerStateChanged, newState=" + newState);
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                        updateDrawerMenuView();
                        PbLog.d("Drawer", "onDrawerStateChanged, open");
                    }
                }
            }
        });

        // Run while lineTradeIcon is freshly inflated and quickTradeOn is false, so the menu state
        // follows the layout's initial line-trade visibility.
        updateMenuIconVisibility();
        drawerContainer = (FrameLayout)findViewById(R.id.fl_drawer_end);
    }

    final void onQuickTradeClick(View v) {

        toggleQuickTrade();

    }
    final void onLineTradeClick(View v) {

        notifyLineTradeIconClick();

    }
    final void onMenuClick(View v) {
        openSettingMenu();

    }

    /**
     * Menu and swipe drawer are allowed only when neither quick-trade nor line-trade is active;
     * otherwise the drawer is locked closed so swiping can't open it over those tools.
     */
    private void updateMenuIconVisibility() {
        boolean showMenu = ((!quickTradeOn) && (!(lineTradeIcon != null && (lineTradeIcon.getVisibility() == View.VISIBLE)))) ;
        if (menuIcon != null && drawerLayout != null) {
            if (showMenu) {
                menuIcon.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                menuIcon.setVisibility(View.GONE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }

    }

    /**
     * Fills the drawer with the current fragment's menu view before opening it; already-open
     * drawers are left as they are.
     */
    public void openSettingMenu() {//打开设置界面
        if (drawerLayout != null) {
            if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                PbLog.d("Drawer", "openSettingMenu");
                updateDrawerMenuView();
                drawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    public void closeSettingMenu() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        }
    }

    /**
     * The fragment supplies the menu view; the container is emptied and refilled only when that
     * view changed, so the same view is never added twice.
     */
    private void updateDrawerMenuView() {
        if (mCurrentFragment != null && mCurrentFragment instanceof PbOnDrawerListener) {
            View menuView = ((PbOnDrawerListener)mCurrentFragment).getDrawerMenuView();
            if (drawerMenuView != menuView) {
                drawerMenuView = menuView;
                drawerContainer.removeAllViews();
                drawerContainer.addView(drawerMenuView);
            }
        }
    }

    /**
     * Reapplies theme colors to the title texts and header strip, then redraws the subtitle, which
     * returns early if the subtitle is hidden.
     */
    public void updateViewColors() {
        upperText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_25"));
        lowerText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_26"));
        headIndicatorView.setBackgroundColor(mSystemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));
        updateSubTile(stockRecord);
    }

    public void updateQuickTradeUiStyle() {
        if (quickTradePopWindow != null) {
            quickTradePopWindow.onUIStyleChanged();
        }
    }

    /**
     * 外部调用来判断是否显示交易
     */
    public void showSupportTrade(boolean isShow) {
        supportTrade = isShow;
    }

    /**
     * Theme changes reach only a fragment implementing PbOnThemeChangedListener; the activity's
     * own title views are recolored through updateViewColors instead.
     */
    @Override
    public void onThemeChanged() {
        if (this.mCurrentFragment instanceof PbOnThemeChangedListener) {
            ((PbOnThemeChangedListener) this.mCurrentFragment).onThemeChanged();
        }
    }

    /**
     * Quote push requests are forwarded when the current fragment can refresh itself, and ignored
     * otherwise.
     */
    @Override
    public void requestHqPush() {
        if(null != mCurrentFragment && mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter){
            ((PbAutoRefreshHqWithNetworkInter)mCurrentFragment).requestHqPush();
        }
    }

    /**
     * The activity doesn't act on the line-trade icon itself; it tells the fragment with
     * shouldShow false and leaves the response to it.
     */
    private void notifyLineTradeIconClick() {
        if (mCurrentFragment instanceof TitleBarIconClick) {
            ((TitleBarIconClick) mCurrentFragment).onIconClick(lineTradeIcon.getId(), false);
        }

    }

    /**
     * Optional contract for detail fragments: the activity reports title bar clicks by view id,
     * volume key presses and finished trade logins through it.
     */
    interface TitleBarIconClick {
        void onIconClick(int iconId, boolean shouldShow);

        /**
         * 键盘按键处理
         */
        boolean onVolumeKeyDown(boolean isPre);

        void onTradeLoginCallback(int requestCode);
    }

    /**
     * Optional fragment hook called after the cycle-setting screen returns RESULT_OK.
     */
    interface OnCycleSettingListener {
        void onCycleSetting();
    }

    /**
     * Volume keys are handed to the fragment and its return value decides whether the key is
     * consumed; back is reported as a back-icon click and always consumed when the fragment
     * implements the interface.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                return ((TitleBarIconClick) mCurrentFragment).onVolumeKeyDown(true);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                return ((TitleBarIconClick) mCurrentFragment).onVolumeKeyDown(false);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(backImage.getId(), false);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turning on needs a trade login; if the check fails nothing changes, and a later RESULT_OK
     * for GO_QUICK_TRADE_LOGIN_FROM_DETAIL calls this method again. Turning off skips the check.
     */
    private void toggleQuickTrade() {
        if (!quickTradeOn) {
            if (!PbYTZUtils.checkTradeLogin(this, false, stockRecord, GO_QUICK_TRADE_LOGIN_FROM_DETAIL)) {
                return;
            }
        }
        quickTradeOn = !quickTradeOn;
        if (quickTradeOn) {
            PbThemeManager.getInstance().setImageResource(quickTradeIcon, "pb_quick_trade_on");
        } else {
            PbThemeManager.getInstance().setImageResource(quickTradeIcon, "pb_quick_trade_off");
        }
        // The menu state depends on quickTradeOn, so it is recomputed after the flip and before
        // the popup changes.
        updateMenuIconVisibility();
        quickTradePopWindow.showWindow(findViewById(R.id.hq_detail_activity_parent), quickTradeOn);

        if (mCurrentFragment instanceof TitleBarIconClick) {
            ((TitleBarIconClick) mCurrentFragment).onIconClick(quickTradeIcon.getId(), quickTradeOn);
        }
    }

    /**
     * When the login check fails, a bind listener is registered so a finished account binding
     * still reports the icon click with shouldShow true; error and cancel leave the screen
     * unchanged.
     */
    public void onClickLineTrade(final int iconId) {
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_LINE_TRADE_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    if (mCurrentFragment instanceof TitleBarIconClick)
                        ((TitleBarIconClick) mCurrentFragment).onIconClick(iconId, true);
                }

                @Override
                public void onBindingError(String errorMsg, boolean userCancel) {
                    // 绑定账户时发生错误
                }

                @Override
                public void onBindingCancel() {
                    // 取消绑定
                }
            });
            return;
        }
        // Logged in: the fragment is told only once PbYTZUtils runs the callback.
        PbYTZUtils.onClickLineTrade(() -> {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(iconId, true);
            }
        });

    }

    /**
     * Unlike the other entry points, the fragment is notified first and the condition detail call
     * follows, with no login gate in this method.
     */
    public void onClickCondition(final int iconId) {
        if (mCurrentFragment instanceof TitleBarIconClick)
            ((TitleBarIconClick) mCurrentFragment).onIconClick(iconId, true);
        PbYTZUtils.onLoginConditionDetail(this, stockRecord, GO_CONDITION_LOGIN_FROM_DETAIL);
    }

    /**
     * Same login-or-bind pattern as onClickLineTrade, but the success path opens the condition
     * list through PbYTZUtils instead of notifying the fragment.
     */
    public void onClickConditionList() {
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_CONDITION_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickCondition();
                }

                @Override
                public void onBindingError(String errorMsg, boolean userCancel) {
                    // 绑定账户时发生错误
                }

                @Override
                public void onBindingCancel() {
                    // 取消绑定
                }
            });
            return;
        }
        PbYTZUtils.onClickCondition();
    }

    /**
     * Same pattern again for the ZSZY list; its login request code is swallowed in
     * onActivityResult, so the binding listener is the route that continues after login.
     */
    public void onClickZSZYList() {
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_ZSZY_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickZSZY();
                }

                @Override
                public void onBindingError(String errorMsg, boolean userCancel) {
                    // 绑定账户时发生错误
                }

                @Override
                public void onBindingCancel() {
                    // 取消绑定
                }
            });
            return;
        }
        PbYTZUtils.onClickZSZY();


    }

    /**
     * Only acts while the popup is showing; it resets quickTradeOn and the icon image but leaves
     * the menu icon as it was, which callers such as setLineTradeMode recompute afterward.
     */
    private void dismissQuickTradeWindow() {
        if (quickTradePopWindow != null && quickTradePopWindow.isShowing()) {
            quickTradePopWindow.dismiss();
            quickTradeOn = false;
            PbThemeManager.getInstance().setImageResource(quickTradeIcon, "pb_quick_trade_off");
        }
    }

    public PbQuickTradePopWindow getQuickTradePopWindow() {
        return quickTradePopWindow;
    }

    /**
     * Line-trade mode and the quick-trade icon are mutually exclusive; turning the mode off goes
     * through setQuickTradeIconVisibility so the usual quick-trade rules decide whether that icon
     * returns.
     */
    public void setLineTradeMode(boolean enable) {
        if (enable) {
            lineTradeIcon.setVisibility(View.VISIBLE);
            quickTradeIcon.setVisibility(View.GONE);
        } else {
            lineTradeIcon.setVisibility(View.GONE);
            setQuickTradeIconVisibility();
        }
        updateMenuIconVisibility();
    }

    /**
     * Worked case for a 5-item list: index 0 shows only next, index 4 shows only previous, index 2
     * shows both. A list of one, a missing list or an index outside the list hides both. INVISIBLE
     * keeps the arrows' space so the title doesn't shift.
     */
    private void updateArrowVisibility() {
        if (stockList == null) {
            prevArrow.setVisibility(View.INVISIBLE);
            nextArrow.setVisibility(View.INVISIBLE);
        } else if (stockList.size() > 1 && stockIndex >= 0
                && stockIndex < stockList.size()) {
            if (stockIndex == 0) {
                prevArrow.setVisibility(View.INVISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
            } else if (stockIndex == stockList.size() - 1) {
                prevArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.INVISIBLE);
            } else {
                prevArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
            }
        } else {
            prevArrow.setVisibility(View.INVISIBLE);
            nextArrow.setVisibility(View.INVISIBLE);
        }

        // 强制隐藏上一个和下一个按钮
        int hideFlag = 0;
        // The hideflag extra arrives as a string; a value parsing to 1 hides both arrows whatever
        // the list says, and absent or empty values leave the result above in place.
        String hideFlagStr = getIntent().getStringExtra("hideflag");
        if (hideFlagStr != null && !hideFlagStr.isEmpty()) {
            hideFlag = PbSTD.StringToInt(hideFlagStr);
        }
        if (hideFlag == 1) {
            prevArrow.setVisibility(View.INVISIBLE);
            nextArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds stockRecord for the current contractCode, marketId and groupFlag, so it runs at
     * startup and again on each arrow step. Each step re-derives all flags and fragmentType,
     * resolves quote data, and records the contract as recently browsed.
     */
    private void initStockRecord() {
        // 初始化股票信息
        stockRecord = new PbStockRecord();
        stockRecord.ContractID = this.contractCode;
        stockRecord.MarketID = this.marketId;
        stockRecord.GroupFlag = this.groupFlag;

        isQhStock = PbDataTools.isStockQH(this.marketId, this.groupFlag);
        isQiQuanStock = PbDataTools.isStockQiQuan(this.marketId);
        isQHQiQuanStock = PbDataTools.isStockQHQiQuan(this.marketId, this.groupFlag);
        isZqStock = PbDataTools.isStockZQ(this.marketId, this.groupFlag);
        isIndexStock = PbDataTools.isStockIndex(this.marketId, this.groupFlag);
        isGlobalIndex = PbDataTools.isGlobalIndex(this.marketId);
        isGjsxhStock = PbDataTools.isStockGJSXH(this.marketId, this.groupFlag);
        isShGoldXhStock = PbDataTools.isStockSHGoldXH(this.marketId, this.groupFlag);
        isShGoldTdStock = PbDataTools.isStockSHGoldTD(this.marketId, this.groupFlag);
        isCashQhStock = PbDataTools.isStockCash_QH(this.marketId, this.groupFlag);
        isCashGuPiaoStock = PbDataTools.isStockCash_GuPiao(this.marketId);
        isXhStock = PbDataTools.isStockXH(this.marketId, this.groupFlag);

        // Precedence decides the fragment: exchange options, then futures options, then global
        // index (shown with the futures fragment), then the isStockZQ check, index, precious
        // metals and cash contracts, with futures as the fallback.
        if (isQiQuanStock) {
            fragmentType = VIEW_QIQUAN;
        } else if (isQHQiQuanStock) {
            fragmentType = VIEW_QHQIQUAN;
        } else if (isGlobalIndex) {
            fragmentType = VIEW_QIHUO;
        } else {
            if (isZqStock) {
                fragmentType = VIEW_GEGU;
            } else {
                if (isIndexStock) {
                    fragmentType = VIEW_ZHISHU;
                } else {
                    if (isGjsxhStock && !isShGoldXhStock) {
                        fragmentType = VIEW_GUIJINSHU;
                    } else if (isShGoldXhStock) {
                        fragmentType = VIEW_GUIJINSHU;
                    } else if (isShGoldTdStock) {
                        fragmentType = VIEW_GUIJINSHU;
                    } else if (isXhStock) {
                        if (isCashQhStock || isCashGuPiaoStock) {
                            fragmentType = VIEW_XIANHUO;
                        }
                    } else {
                        fragmentType = VIEW_QIHUO;
                    }
                }
            }
        }

        // Option contracts read from their own quote caches; getData's false result means the
        // cache had no entry and the record has to be built here.
        if (isQiQuanStock || isQHQiQuanStock) {
            boolean result = false;
            if (isQiQuanStock) {
                result = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, this.marketId, this.contractCode, false);
            } else {
                result = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, this.marketId, this.contractCode, false);
            }

            if (!result) {
                // Fills static contract fields from the market's name table, then market code,
                // trading fields and session start/end from the market group info. GroupFlag is
                // written first from the name table item and then replaced by the group info's
                // flag when found.
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(this.marketId);
                if (nameTable != null) {
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, this.marketId, this.contractCode);
                    if (item != null) {
                        stockRecord.PriceDecimal = item.PriceDecimal;
                        stockRecord.PriceRate = item.PriceRate;
                        stockRecord.VolUnit = item.VolUnit;
                        stockRecord.ContractName = item.ContractName;
                        stockRecord.GroupCode = item.GroupCode;
                        stockRecord.GroupFlag = item.GroupFlag;
                        stockRecord.GroupOffset = item.GroupOffset;
                        stockRecord.ExchContractID = item.ExchContractID;
                        stockRecord.Multiplier = item.Multiplier;
                    }
                }
                PbMarketBasicInfo.PbMarketGroupInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo()
                        .searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
                PbMarketBasicInfo marketItem = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
                if (marketItem != null) {
                    stockRecord.MarketCode = marketItem.Code;
                }
                if (marketInfo != null) {
                    stockRecord.TradeFields = marketInfo.TradeFields;
                    // Copies four elements of the session start and end arrays from the group info
                    // into the record.
                    PbSTD.memcpy(stockRecord.Start, marketInfo.Start, 4);
                    PbSTD.memcpy(stockRecord.End, marketInfo.End, 4);
                    stockRecord.GroupFlag = marketInfo.Flag;
                } else {
                    PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.MarketID + ",code=" + stockRecord.ContractID);
                }

                // Adds the built record to the matching cache so the next getData for this
                // contract finds it; the choice here checks the exchange-option test again rather
                // than the flags.
                if (PbDataTools.isStockQiQuan(marketId)) {
                    PbHQDataManager.getInstance().getHQData_QQ().addRecord(stockRecord, false);
                } else {
                    PbHQDataManager.getInstance().getHQData_QHQQ().addRecord(stockRecord, false);
                }
            }
        } else {
            // Non-option contracts share one cache and the same fill-and-add fallback as the
            // option branch above.
            if (!PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, this.marketId, this.contractCode, false)) {
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(this.marketId);
                if (nameTable != null) {
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, this.marketId, this.contractCode);
                    if (item != null) {
                        stockRecord.PriceDecimal = item.PriceDecimal;
                        stockRecord.PriceRate = item.PriceRate;
                        stockRecord.VolUnit = item.VolUnit;
                        stockRecord.ContractName = item.ContractName;
                        stockRecord.GroupCode = item.GroupCode;
                        stockRecord.GroupFlag = item.GroupFlag;
                        stockRecord.GroupOffset = item.GroupOffset;
                        stockRecord.ExchContractID = item.ExchContractID;
                        stockRecord.Multiplier = item.Multiplier;
                    }
                }
                PbMarketBasicInfo.PbMarketGroupInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo()
                        .searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
                PbMarketBasicInfo marketItem = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
                if (marketItem != null) {
                    stockRecord.MarketCode = marketItem.Code;
                }
                if (marketInfo != null) {
                    stockRecord.TradeFields = marketInfo.TradeFields;
                    PbSTD.memcpy(stockRecord.Start, marketInfo.Start, 4);
                    PbSTD.memcpy(stockRecord.End, marketInfo.End, 4);
                    stockRecord.GroupFlag = marketInfo.Flag;
                } else {
                    PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.MarketID + ",code=" + stockRecord.ContractID);
                }

                PbHQDataManager.getInstance().getHQData_Other().addRecord(stockRecord, false);
            }
        }

        // 存储最近浏览合约数据记录
        PbGlobalData.getInstance().saveRecentBrowerContract(stockRecord);
    }

    /**
     * Used after arrow navigation: the title bar is refreshed before switchFragment reuses or
     * swaps the detail fragment.
     */
    private void refreshStock() {
        if (stockRecord == null) {
            return;
        }
        updateTitleBar();

        switchFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Calls getTradeStatus with true and ignores the returned text, passing the trading status
        // character, or an empty string when there is no quote record yet.
        if (stockRecord != null && stockRecord.HQRecord != null) {
            PbGlobalData.getInstance().getTradeStatus(
                    String.format("%c", stockRecord.HQRecord.TradingStatus),
                    true);
        } else {
            PbGlobalData.getInstance().getTradeStatus("", true);
        }

        if (stockRecord != null) {
            updateTitleBar();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears both the local copy and the shared global array, so the list doesn't outlive this
        // screen.
        if (stockList != null) {
            stockList.clear();
            PbGlobalData.getInstance().mCurrentStockArray.clear();
        }

        // 注销
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    /**
     * Tints the status bar from the record with field id 5, then rebuilds the title text and
     * icons.
     */
    private void updateTitleBar() {
        mSystemBarEngine.setDetailStatusBarTint(stockRecord, 5);

        updateTitleText();
    }

    /**
     * First display: creates the fragment for fragmentType if needed, gives it stockRecord and
     * calls turnToFragment from whatever fragment is current into the detail container.
     */
    private void initFragment() {
        if (fragmentType == VIEW_QIQUAN) {
            if (qiQuanFragment == null) {
                qiQuanFragment = new PbQiQuanDetailFragment();
            }
            // The goToKLine bundle exists only for the option and stock fragments; the others
            // always get a null bundle.
            Bundle mBundle = null;
            //从趋势线进入时直接显示K线
            if(this.fromTrendLine) {
                mBundle = new Bundle();
                mBundle.putBoolean("goToKLine", true);
            }
            qiQuanFragment.updateStockData(stockRecord);
            turnToFragment(
                    mCurrentFragment,
                    qiQuanFragment,
                    R.id.framelayout_detail_activity,
                    mBundle);
        } else if (fragmentType == VIEW_QHQIQUAN) {
            if (qhQiQuanFragment == null) {
                qhQiQuanFragment = new PbQHQiQuanDetailFragment();
            }

            qhQiQuanFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, qhQiQuanFragment,
                    R.id.framelayout_detail_activity, null);
        } else if (fragmentType == VIEW_QIHUO) {
            if (qiHuoFragment == null) {
                qiHuoFragment = new PbQiHuoDetailFragment();
            }

            qiHuoFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, qiHuoFragment,
                    R.id.framelayout_detail_activity, null);
        } else if (fragmentType == VIEW_GEGU) {
            if (geGuFragment == null) {
                geGuFragment = new PbGeGuDetailFragment();
            }

            Bundle mBundle = null;
            //从趋势线进入时直接显示K线
            if(this.fromTrendLine) {
                mBundle = new Bundle();
                mBundle.putBoolean("goToKLine", true);
            }

            geGuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, geGuFragment,
                    R.id.framelayout_detail_activity, mBundle);
        } else if (fragmentType == VIEW_ZHISHU) {
            if (zhiShuFragment == null) {
                zhiShuFragment = new PbZhiShuDetailFragment();
            }

            zhiShuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, zhiShuFragment,
                    R.id.framelayout_detail_activity, null);
        } else if (fragmentType == VIEW_GUIJINSHU) {
            if (guiJinShuFragment == null) {
                guiJinShuFragment = new PbGuiJinShuDetailFragment();
            }

            guiJinShuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, guiJinShuFragment,
                    R.id.framelayout_detail_activity, null);
        } else if (fragmentType == VIEW_XIANHUO) {
            if (xianHuoFragment == null) {
                xianHuoFragment = new PbXianHuoDetailFragment();
            }

            xianHuoFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, xianHuoFragment,
                    R.id.framelayout_detail_activity, null);
        }

        // Once the fragment is in place, the quick-trade popup is pointed at it when it can supply
        // trade data.
        if (mCurrentFragment instanceof TradeDataFrom) {
            quickTradePopWindow.setDataFrom((TradeDataFrom) mCurrentFragment);
        }
    }

    /**
     * Used after navigation: if fragmentType still maps to the current fragment it is reused and
     * cleared and redrawn in place, otherwise turnToFragment switches fragments. The reset calls
     * differ by fragment class, and no goToKLine bundle is passed here.
     */
    private void switchFragment() {
        if (fragmentType == VIEW_QIQUAN) {
            if (qiQuanFragment == null) {
                qiQuanFragment = new PbQiQuanDetailFragment();
            }

            qiQuanFragment.updateStockData(stockRecord);
            // Reuse path: new data is set first, then the old screen is cleared so the new
            // contract's data isn't mixed with the previous contract's.
            if (mCurrentFragment == qiQuanFragment) {
                qiQuanFragment.clearDetailScreen(false);
                qiQuanFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qiQuanFragment,
                        R.id.framelayout_detail_activity, null);
            }
        } else if (fragmentType == VIEW_QHQIQUAN) {
            if (qhQiQuanFragment == null) {
                qhQiQuanFragment = new PbQHQiQuanDetailFragment();
            }

            qhQiQuanFragment.updateStockData(stockRecord);
            if (mCurrentFragment == qhQiQuanFragment) {
                qhQiQuanFragment.clearAllDetailScreen(false);
                qhQiQuanFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qhQiQuanFragment,
                        R.id.framelayout_detail_activity, null);
            }
        } else if (fragmentType == VIEW_QIHUO) {
            if (qiHuoFragment == null) {
                qiHuoFragment = new PbQiHuoDetailFragment();
            }

            qiHuoFragment.updateStockData(stockRecord);
            if (mCurrentFragment == qiHuoFragment) {
                qiHuoFragment.clearAllDetailScreen(false);
                qiHuoFragment.resetBottomViewsData();
                qiHuoFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qiHuoFragment,
                        R.id.framelayout_detail_activity, null);
            }
        } else if (fragmentType == VIEW_GEGU) {
            if (geGuFragment == null) {
                geGuFragment = new PbGeGuDetailFragment();
            }

            geGuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == geGuFragment) {
                geGuFragment.clearDetailScreen(false);
                geGuFragment.resetBottomViewsData();
                geGuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, geGuFragment,
                        R.id.framelayout_detail_activity, null);
            }
        } else if (fragmentType == VIEW_ZHISHU) {
            if (zhiShuFragment == null) {
                zhiShuFragment = new PbZhiShuDetailFragment();
            }

            zhiShuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == zhiShuFragment) {
                zhiShuFragment.clearDetailScreen();
                zhiShuFragment.resetBottomViewsData();
                zhiShuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, zhiShuFragment,
                        R.id.framelayout_detail_activity, null);
            }
        } else if (fragmentType == VIEW_GUIJINSHU) {
            if (guiJinShuFragment == null) {
                guiJinShuFragment = new PbGuiJinShuDetailFragment();
            }

            guiJinShuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == guiJinShuFragment) {
                guiJinShuFragment.clearDetailScreen();
                guiJinShuFragment.resetBottomViewsData();
                guiJinShuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, guiJinShuFragment,
                        R.id.framelayout_detail_activity, null);
            }
        } else if (fragmentType == VIEW_XIANHUO) {
            if (xianHuoFragment == null) {
                xianHuoFragment = new PbXianHuoDetailFragment();
            }

            xianHuoFragment.updateStockData(stockRecord);
            if (mCurrentFragment == xianHuoFragment) {
                xianHuoFragment.clearDetailScreen();
                xianHuoFragment.resetBottomViewsData();
                xianHuoFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, xianHuoFragment,
                        R.id.framelayout_detail_activity, null);
            }
        }

        // Repeated after every switch so the popup tracks the fragment now on screen.
        if (mCurrentFragment instanceof TradeDataFrom) {
            quickTradePopWindow.setDataFrom((TradeDataFrom) mCurrentFragment);
        }
    }

    /**
     * Futures-option flag, set in initStockRecord with the other classification flags and read by
     * setQuickTradeIconVisibility and updateTitleText.
     */
    private boolean isQHQiQuanStock = false;
    /**
     * Recomputes quick-trade icon visibility, then picks the title layout: futures options use the
     * name-only layout, the other listed kinds use the exchange layout with date and time, and the
     * rest show name(exchange code) with the trading status below.
     */
    private void updateTitleText() {
        setQuickTradeIconVisibility();
        if (isQiQuanStock) {
            updateTitleInfo(true);
        } else if(isQHQiQuanStock){
            updateTitleInfo(false);
        } else if (isZqStock) {
            updateTitleInfo(true);
        } else if (isIndexStock) {
            updateTitleInfo(true);
        } else if (isGjsxhStock && !isShGoldXhStock) {
            updateTitleInfo(true);
        } else if (isShGoldXhStock) {
            updateTitleInfo(true);
        } else if (isShGoldTdStock) {
            updateTitleInfo(true);
        } else if (isXhStock) {
            updateTitleInfo(true);
        } else {
            // Fallback layout for futures and global indexes: field 22 text followed by the
            // exchange contract id in parentheses.
            upperText.setText(PbViewTools.getStringByFieldID(stockRecord,
                    22)
                    + "("
                    + stockRecord.ExchContractID
                    + ")");

            String str = null;

            if (stockRecord != null && stockRecord.HQRecord != null) {
                str = PbGlobalData.getInstance().getTradeStatus(
                        String.format("%c", stockRecord.HQRecord.TradingStatus),
                        false);
            }

            if (str == null) {
                str = "";
            }

            // The status line collapses when getTradeStatus gives nothing, so the name stays alone
            // in the title.
            if (str.isEmpty()) {
                lowerText.setVisibility(View.GONE);
            } else {
                lowerText.setVisibility(View.VISIBLE);
            }

            lowerText.setText(str);
        }

        // Every layout ends by coloring the header strip from the record with field id 5.
        headIndicatorView.setBackgroundColor(mSystemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbMarketDetailActivity.class);
        // Back: a fragment implementing TitleBarIconClick gets to handle it and the activity stays
        // open; otherwise the activity finishes.
        if (v.getId() == backImage.getId()) {
            // 点击左上角后退按钮,当Fragment可以处理独自处理时,不终止整个Activity
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(backImage.getId(), false);
            } else {
                finish();
            }
        } else if (v.getId() == searchImage.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, PbStockSearchActivity.class);
            startActivity(intent);
        } else if (v.getId() == prevArrow.getId()) {
            // Step back only from an index inside (0, size); for example, index 0 or an empty list
            // leaves the contract unchanged.
            int size = (stockList != null) ? stockList.size() : 0;
            if (stockIndex > 0 && stockIndex < size) {
                stockIndex--;
                PbNameTableItem item = stockList.get(stockIndex);
                contractCode = item.ContractID;
                marketId = item.MarketID;
                groupFlag = item.GroupFlag;

                // The new contract's fields are set first, since initStockRecord reads
                // contractCode, marketId and groupFlag, and refreshStock then redraws with the
                // rebuilt record.
                initStockRecord();
                refreshStock();
            }

            // Arrows are updated and the fragment notified even when no step happened, for example
            // at the ends of the list.
            updateArrowVisibility();

            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(prevArrow.getId(), true);
            }
        } else if (v.getId() == nextArrow.getId()) {
            // Step forward only while index < size - 1; with 3 items, index 2 stays put.
            int size = (stockList != null) ? stockList.size() : 0;
            if (stockIndex >= 0 && stockIndex < size - 1) {
                stockIndex++;
                PbNameTableItem item = stockList.get(stockIndex);
                contractCode = item.ContractID;
                marketId = item.MarketID;
                groupFlag = item.GroupFlag;

                initStockRecord();
                refreshStock();
            }

            updateArrowVisibility();

            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(nextArrow.getId(), true);
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Copies into the existing record rather than replacing it, so the object built by
     * initStockRecord stays the one this activity uses; a null argument still refreshes the title
     * bar.
     */
    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        if (stockRecord != null) {
            this.stockRecord.copyData(stockRecord);
        }
        updateTitleBar();
    }

    public void changeSubTitle(boolean isShow, PbStockRecord stockRecord) {
        changeSubTitle(isShow, stockRecord, -1);

    }

    /**
     * Swaps the lower status line for the price subtitle and back. On hide, the status line
     * returns only when the exchange layout was last shown, because the other layouts keep it
     * hidden or empty.
     */
    public void changeSubTitle(boolean isShow, PbStockRecord stockRecord, double curKLineValue) {
        if (isShow && subtitleLayout.getVisibility() == View.GONE) {
            subtitleLayout.setVisibility(View.VISIBLE);
            if (lowerText.getVisibility() == View.VISIBLE) {
                lowerText.setVisibility(View.GONE);
            }
            updateSubTile(stockRecord);
        } else if (!isShow && subtitleLayout.getVisibility() == View.VISIBLE) {
            subtitleLayout.setVisibility(View.GONE);
            if (exchangeShown && lowerText.getVisibility() == View.GONE) {
                lowerText.setVisibility(View.VISIBLE);
                // Asks the title's parent to lay out again after the status line reappears.
                upperText.getParent().requestLayout();

            }
        }
    }

    /**
     * Fills price, change and change-rate texts and colors from the given record using field ids
     * 5, 32 and 24; nothing happens while the subtitle is hidden.
     */
    public void updateSubTile(PbStockRecord stockRecord) {
        if (subtitleLayout.getVisibility() == View.GONE) {
            return;
        }
        priceText.setText(PbViewTools.getStringByFieldID(stockRecord,
                5));
        updownText.setText(PbViewTools.getStringByFieldID(stockRecord,
                32));

        updownRateText.setText(PbViewTools.getStringByFieldID(stockRecord,
                24));
        priceText.setTextColor(mSystemBarEngine.getColorByFieldId(stockRecord,
                5));
        updownText.setTextColor(mSystemBarEngine
                .getColorByFieldId(stockRecord, 32));

        updownRateText.setTextColor(mSystemBarEngine.getColorByFieldId(
                stockRecord, 24));
    }

    /**
     * isOversea true gives the exchange layout, with name and exchange code (name only for
     * exchange options and cash contracts) and a lower line of status and update time. false shows
     * the name only and clears and hides the lower line.
     */
    private void updateTitleInfo(boolean isOversea) {
        exchangeShown = isOversea;
        if (isOversea) {
            upperText.setText(PbViewTools.getStringByFieldID(stockRecord,
                    22)
                    + "("
                    + stockRecord.ExchContractID
                    + ")");

            if (isQiQuanStock || isXhStock) {
                upperText.setText(PbViewTools.getStringByFieldID(stockRecord,
                        22));
            }
        } else {
            upperText.setText(PbViewTools.getStringByFieldID(stockRecord,
                    22));

        }

        // nUpdateDate is read as a yyyymmdd integer. The month comes from (d / 100) % 100 and the
        // day from (d % 1000) % 100. For 20240315 that gives month 3 and day 15, so the text shows
        // "03-15". A null HQRecord is read as a zero date and time.
        int nUpdateDate = stockRecord.HQRecord != null ? stockRecord.HQRecord.nUpdateDate : 0;
        int nData = nUpdateDate % 1000;
        int month = (nUpdateDate / 100) % 100;
        int day = nData % 100;

        String monthStr = "";
        String dayStr = "";
        // Single-digit parts get a leading zero so each part always has two digits, for example 3
        // becomes "03".
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = month + "";
        }
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = day + "";
        }

        // Time digits are read by division: 93015000 gives hour 9, minute 930 % 100 = 30, second
        // 93015 % 100 = 15, shown as "09:30:15".
        int time = stockRecord.HQRecord != null ? stockRecord.HQRecord.nUpdateTime : 0;
        int hour = time / 10000000;
        String hourStr = "";
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = hour + "";
        }

        int minute = (time / 100000) % 100;
        String minuteStr = "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = minute + "";
        }

        int second = (time / 1000) % 100;
        String secondStr = "";
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = second + "";
        }

        String str = "";

        if (stockRecord != null && stockRecord.HQRecord != null) {
            str = PbGlobalData.getInstance().getTradeStatus(
                    String.format("%c", stockRecord.HQRecord.TradingStatus),
                    false);
        }

        // getTradeStatus may return null; the empty string keeps the concatenation below from
        // printing "null".
        if (str == null) {
            str = "";
        }
        if (!isOversea) {
            lowerText.setVisibility(View.GONE);
            lowerText.setText("");
        } else {
            lowerText.setVisibility(View.VISIBLE);
            // Status text is prefixed directly to the date, for example an empty status with
            // 20240315 and 93015000 gives "03-15  09:30:15".
            lowerText.setText(str + monthStr + "-" + dayStr + "  " + hourStr
                    + ":" + minuteStr + ":" + secondStr);
        }
    }

    /**
     * Returns the name text last written to the title by updateTitleText or updateTitleInfo.
     */
    public String getCurrentRecordName() {
        return (String) upperText.getText();
    }
}
