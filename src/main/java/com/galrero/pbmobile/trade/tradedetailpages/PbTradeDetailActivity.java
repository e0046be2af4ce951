/*
 * Hosts one trading screen whose tab bar, title and fragments depend on the current user's login
 * type. onSuccessfulCreate inflates the layout and builds one PbRadioGroup per tab family. It also
 * records a pending page id and a pending contract from the intent. Each onStart then picks the
 * visible tab bar, shows the page recorded for that type and sets the title. Fragments are created
 * lazily, cached in fields and swapped by hiding rather than removing them, with currentFragment
 * always naming the visible one. Tab checks, the refresh button, back presses, connection events
 * and quote-push requests all go to that fragment.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRadioGroup;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.PbGJSTradeCJFragment;
import com.galrero.pbmobile.trade.PbGJSTradeChiCangFragment;
import com.galrero.pbmobile.trade.PbGJSTradeOrderFragment;
import com.galrero.pbmobile.trade.PbGJSTradeWTFragment;
import com.galrero.pbmobile.trade.PbQQTradeOrderFragment;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.PbXHTradeCJFragment;
import com.galrero.pbmobile.trade.PbXHTradeChiCangFragment;
import com.galrero.pbmobile.trade.PbXHTradeOrderFragment;
import com.galrero.pbmobile.trade.PbXHTradeWTFragment;
import com.galrero.pbmobile.trade.PbZQTradeBuyFragment;
import com.galrero.pbmobile.trade.PbZQTradeSellFragment;
import com.galrero.pbmobile.trade.PbZqRZRQBuyFragment;
import com.galrero.pbmobile.trade.PbZqRZRQSellFragment;
import com.galrero.pbmobile.trade.PbZqRZRQTradeCCFragment;
import com.galrero.pbmobile.trade.PbZqRZRQTradeCJFragment;
import com.galrero.pbmobile.trade.PbZqRZRQTradeWTFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeChengJiaoFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeChiCangFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeWTFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChengJiaoFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeWTFragment;
import com.galrero.pbmobile.trade.threev.PbOption3VFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeDetailActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter
{
    /**
     * Page codes held in the per-family page fields below; applyIntentPage and onCheckedChanged
     * store them, and each family's show method turns them into a fragment and a tab position. For
     * example zqPage holds one of 8 to 12, and showGPPage maps 8 to the buy fragment and tab 0.
     */
    public static final int TRADE_JY = 0;
    public static final int TRADE_WT = 1;
    public static final int TRADE_CJ = 2;
    public static final int TRADE_CC = 3;
    public static final int TRADE_3v = 4;
    public static final int TRADE_QHJY = 4;
    public static final int TRADE_QHWT = 5;
    public static final int TRADE_QHCJ = 6;
    public static final int TRADE_QHCC = 7;
    public static final int TRADE_GP_BUY = 8;
    public static final int TRADE_GP_SELL = 9;
    public static final int TRADE_GP_WT = 10;
    public static final int TRADE_GP_CJ = 11;
    public static final int TRADE_GP_CC = 12;
    public static final int TRADE_GPRZRQ_BUY = 13;
    public static final int TRADE_GPRZRQ_SELL = 14;
    public static final int TRADE_GPRZRQ_WT = 15;
    public static final int TRADE_GPRZRQ_CJ = 16;
    public static final int TRADE_GPRZRQ_CC = 17;
    public static final int TRADE_GJSJY = 18;
    public static final int TRADE_GJSWT = 19;
    public static final int TRADE_GJSCJ = 20;
    public static final int TRADE_GJSCC = 21;
    public static final int TRADE_XHJY = 22;
    public static final int TRADE_XHWT = 23;
    public static final int TRADE_XHCJ = 24;
    public static final int TRADE_XHCC = 25;
    public static final int TRADE_WPJY = 26;
    public static final int TRADE_WPWT = 27;
    public static final int TRADE_WPCJ = 28;
    public static final int TRADE_WPCC = 29;

    /**
     * Fragment visible in the container. Only attachOrShowFragment and switchFragment assign it.
     * The refresh button, back handling, connection callbacks, requestHqPush and theme refresh all
     * act on whatever it holds. It stays null until the first page is shown, and the show methods
     * use that null to choose between attaching and switching.
     */
    private Fragment currentFragment;
    /**
     * Read from the launching intent in parseIntent and passed on to the account switch page when
     * the user icon is tapped.
     */
    private boolean isFromHQDetail;
    /**
     * Intent flag "mmlb", defaulting to true, copied into the first page's arguments only together
     * with a pending contract.
     */
    private boolean isMmlbMode;
    /**
     * Last tab recorded for each tab family, each starting at its family's first page.
     * onCheckedChanged and applyIntentPage write them. The matching show method reads them on
     * every onStart, so coming back to this activity reopens the tab last chosen.
     */
    private int qqPage = TRADE_JY;
    private int qhPage = TRADE_QHJY;
    private int zqPage = TRADE_GP_BUY;
    private int rzrqPage = TRADE_GPRZRQ_BUY;
    private int gjsPage = TRADE_GJSJY;
    private int xhPage = TRADE_XHJY;
    private int wpPage = TRADE_WPJY;

    private View headView;
    private RelativeLayout navTabLayout;
    private LinearLayout qqTabLayout;
    private LinearLayout qhTabLayout;
    private LinearLayout zqTabLayout;
    private LinearLayout gjsTabLayout;
    private LinearLayout xhTabLayout;
    private TextView titleView;
    private View updateView;

    /**
     * Support fragment manager, fetched on first use by attachOrShowFragment or switchFragment and
     * kept afterwards.
     */
    private FragmentManager fragmentManager8;

    /**
     * One tab group per tab family, each created in initViews and added to its own container.
     * onStart makes only the container for the current login type visible, but all five report
     * checks to this activity's onCheckedChanged.
     */
    private PbRadioGroup qqRadioGroup;
    private PbRadioGroup qhRadioGroup;
    private PbRadioGroup zqRadioGroup;
    private PbRadioGroup gjsRadioGroup;
    private PbRadioGroup xhRadioGroup;

    /**
     * Each fragment is built on first use and then kept, so leaving and reopening a tab reuses the
     * same instance with its state. Some serve more than one login type: the qh entrust, dealings
     * and stock fragments are shown for both "8" and "9".
     */
    private PbQQTradeOrderFragment qqOrderFragment;
    private PbQQTradeWTFragment qqWTFragment;
    private PbQQTradeChengJiaoFragment qqChengJiaoFragment;
    private PbQQTradeChiCangFragment qqChiCangFragment;
    private PbOption3VFragment option3VFragment;
    private PbNewTradeOrderFragment newTradeOrderFragment;
    private PbQHTradeEntrustFragment qhEntrustFragment;
    private PbQHTradeDealingsFragment qhDealingsFragment;
    private PbQHTradeStockFragment qhStockFragment;
    private PbWPTradeOrderFragment wpOrderFragment;
    private PbZQTradeBuyFragment zqBuyFragment;
    private PbZQTradeSellFragment zqSellFragment;
    private PbZQTradeWTFragment zqWTFragment;
    private PbZQTradeChiCangFragment zqChiCangFragment;
    private PbZQTradeChengJiaoFragment zqChengJiaoFragment;
    private PbZqRZRQBuyFragment rzrqBuyFragment;
    private PbZqRZRQSellFragment rzrqSellFragment;
    private PbZqRZRQTradeWTFragment rzrqWTFragment;
    private PbZqRZRQTradeCCFragment rzrqCCFragment;
    private PbZqRZRQTradeCJFragment rzrqCJFragment;

    private PbGJSTradeOrderFragment gjsOrderFragment;
    private PbGJSTradeWTFragment gjsWTFragment;
    private PbGJSTradeCJFragment gjsCJFragment;
    private PbGJSTradeChiCangFragment gjsChiCangFragment;

    private PbXHTradeOrderFragment xhOrderFragment;
    private PbXHTradeWTFragment xhWTFragment;
    private PbXHTradeCJFragment xhCJFragment;
    private PbXHTradeChiCangFragment xhChiCangFragment;

    /**
     * One-shot values taken from the intent and consumed by attachPendingArgs for the first page
     * shown; mPendingPageId uses -1 for none.
     */
    private PbCodeInfo mPendingCodeInfo;
    private int mPendingPageId = -1;
    /**
     * Theme id recorded at onCreate and after each change, so onResume re-applies colors only when
     * the theme manager reports a different id.
     */
    private String themeId;

    /**
     * Spin for the refresh icon, built once by playRefreshAnimation and shared by every later
     * call.
     */
    private RotateAnimation rotateAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Recorded before any theme change can occur, so the first onResume finds the same id and
        // skips re-applying the colors that onSuccessfulCreate already set.
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // With no current user the method stops here. The layout then keeps its default tab
        // visibility, no fragment is attached, and the title stays as it was.
        if (user == null)
        {
            return;
        }

        // Show only the tab bar that belongs to the current account's login type
        if ("6".equals(user.getLoginType()))
        {
            headView.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.VISIBLE);
            qhTabLayout.setVisibility(View.GONE);
            qqTabLayout.setVisibility(View.VISIBLE);
            zqTabLayout.setVisibility(View.GONE);
            gjsTabLayout.setVisibility(View.GONE);
            xhTabLayout.setVisibility(View.GONE);
            // initRadioButton is called again with the same type code initViews used, on every
            // start.
            qqRadioGroup.initRadioButton(this, "6");
        }
        else if ("8".equals(user.getLoginType()) || "9".equals(user.getLoginType()))
        {
            // Types "8" and "9" hide the head and all tab bars, so only the fragment remains on
            // screen. The qh group is still initialized although it is hidden.
            headView.setVisibility(View.GONE);
            navTabLayout.setVisibility(View.GONE);
            qqTabLayout.setVisibility(View.GONE);
            qhTabLayout.setVisibility(View.GONE);
            zqTabLayout.setVisibility(View.GONE);
            gjsTabLayout.setVisibility(View.GONE);
            xhTabLayout.setVisibility(View.GONE);
            qhRadioGroup.initRadioButton(this, "8");
        }
        else if ("0".equals(user.getLoginType()))
        {
            headView.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.VISIBLE);
            qqTabLayout.setVisibility(View.GONE);
            qhTabLayout.setVisibility(View.GONE);
            zqTabLayout.setVisibility(View.VISIBLE);
            gjsTabLayout.setVisibility(View.GONE);
            xhTabLayout.setVisibility(View.GONE);
            zqRadioGroup.initRadioButton(this, "0");
        }
        else if ("5".equals(user.getLoginType()))
        {
            // Type "5" shares the zq tab bar and the "0" button set with type "0"; the two types
            // differ only in which fragments the tabs open (showRZRQPage versus showGPPage).
            headView.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.VISIBLE);
            qqTabLayout.setVisibility(View.GONE);
            qhTabLayout.setVisibility(View.GONE);
            zqTabLayout.setVisibility(View.VISIBLE);
            gjsTabLayout.setVisibility(View.GONE);
            xhTabLayout.setVisibility(View.GONE);
            zqRadioGroup.initRadioButton(this, "0");
        }
        else if ("7".equals(user.getLoginType()))
        {
            headView.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.VISIBLE);
            qqTabLayout.setVisibility(View.GONE);
            qhTabLayout.setVisibility(View.GONE);
            zqTabLayout.setVisibility(View.GONE);
            gjsTabLayout.setVisibility(View.VISIBLE);
            xhTabLayout.setVisibility(View.GONE);
            gjsRadioGroup.initRadioButton(this, "7");
        }
        else if ("10".equals(user.getLoginType()))
        {
            headView.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.VISIBLE);
            qqTabLayout.setVisibility(View.GONE);
            qhTabLayout.setVisibility(View.GONE);
            zqTabLayout.setVisibility(View.GONE);
            gjsTabLayout.setVisibility(View.GONE);
            xhTabLayout.setVisibility(View.VISIBLE);
            xhRadioGroup.initRadioButton(this, "10");
        }

        // Second pass shows a page for the type. Each show method reads its family's page field,
        // attaches or switches to that fragment and, in most families, checks the matching tab. A
        // type outside these seven shows nothing and leaves currentFragment null.
        if ("6".equals(user.getLoginType()))
        {
            showQQPage();
        }
        else if ("8".equals(user.getLoginType()))
        {
            showQHPage();
        }
        else if ("0".equals(user.getLoginType()))
        {
            showGPPage();
        }
        else if ("5".equals(user.getLoginType()))
        {
            showRZRQPage();
        }
        else if ("7".equals(user.getLoginType()))
        {
            showGJSPage();
        }
        else if ("10".equals(user.getLoginType()))
        {
            showXHPage();
        }
        else if ("9".equals(user.getLoginType()))
        {
            showWPPage();
        }

        // Titles are set after the page is shown. For "6", "0" and "5", applyNodeNavStyle runs
        // right after setText, so a non-empty node title from the user replaces the resource
        // title.
        if ("6".equals(user.getLoginType()))
        {
            titleView.setText(getResources().getString(R.string.IDS_QiQuanJY));
            applyNodeNavStyle();
        }
        // This chain starts fresh and has no "6" branch, so the options title set just above is
        // not overwritten.
        if ("8".equals(user.getLoginType()))
        {
            titleView.setText(getResources().getString(R.string.IDS_QiHuoJiaoYi));
        }
        else if ("0".equals(user.getLoginType()))
        {
            titleView.setText(getResources().getString(R.string.IDS_ZhengQuanJiaoYi));
            applyNodeNavStyle();
        }
        else if ("5".equals(user.getLoginType()))
        {
            titleView.setText(getResources().getString(R.string.IDS_XinYongJiaoYi));
            applyNodeNavStyle();
        }
        else if ("7".equals(user.getLoginType()))
        {
            titleView.setText(getResources().getString(R.string.IDS_GuiJingShuJiaoYi));
        }
        else if ("10".equals(user.getLoginType()))
        {
            titleView.setText(getResources().getString(R.string.IDS_XianHuoJiaoYi));
        }
        else if ("9".equals(user.getLoginType()))
        {
            // Type "9" gets a literal title string instead of a string resource.
            titleView.setText("外盘交易");
        }
    }

    /**
     * Applies per-user head styling. A non-empty node nav title replaces whatever title onStart
     * just set. When needChangeNavColor is true, the head background and the status bar both take
     * the user's node color. It re-reads the current user, so it returns quietly when there is
     * none.
     */
    private void applyNodeNavStyle()
    {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
        {
            return;
        }

        String nodeNavTitle = user.getNodeNavTitle();
        if (!TextUtils.isEmpty(nodeNavTitle))
        {
            titleView.setText(nodeNavTitle);
        }

        if (user.needChangeNavColor())
        {
            int nodeNavColor = user.getNodeNavColor();
            findViewById(R.id.pb_qq_trade_head).setBackgroundColor(nodeNavColor);
            PbSystemBarEngine systemBarEngine = new PbSystemBarEngine(this);
            systemBarEngine.setStatusBarByColorValue(nodeNavColor);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Picks up a theme change made while this activity was hidden. It stores the new id,
        // re-applies the view colors, resets the status bar to the theme default, refreshes every
        // tab group and notifies the visible fragment if that fragment listens for theme changes.
        String curThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        if (themeId != curThemeId)
        {
            themeId = curThemeId;

            applyTheme();

            setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
            // Null checks guard the case where onResume runs before initViews has created the
            // groups.
            if (null != qqRadioGroup)
            {
                qqRadioGroup.refreshWithTheme();
            }

            if (null != qhRadioGroup)
            {
                qhRadioGroup.refreshWithTheme();
            }

            if (null != zqRadioGroup)
            {
                zqRadioGroup.refreshWithTheme();
            }

            if (null != gjsRadioGroup)
            {
                gjsRadioGroup.refreshWithTheme();
            }

            if (null != xhRadioGroup)
            {
                xhRadioGroup.refreshWithTheme();
            }

            // Only the visible fragment is told; cached hidden fragments receive nothing here.
            if (currentFragment instanceof PbOnThemeChangedListener)
            {
                ((PbOnThemeChangedListener) currentFragment).onThemeChanged();
            }
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState)
    {
        super.onSuccessfulCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views. applyIntentPage and
        // parseIntent only fill the page fields and the pending arguments. No page is shown here;
        // onStart shows the first one, using the views found in initViews.
        setContentView(R.layout.pb_jy_detail_activity);

        initData();
        initViews();
        applyIntentPage();
        parseIntent();
        applyTheme();
    }

    /**
     * Colors the root layout, the head and the title text from theme color ids. Called at creation
     * and again from onResume after a theme change.
     */
    private void applyTheme()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_jy_detail, "c_6_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the new extras. The
        // pending fields are filled from the intent only in onSuccessfulCreate, not here.
        setIntent(intent);
    }

    /**
     * Finds the head views and builds the five tab groups. Every group gets this activity as its
     * check listener, so a check in any group lands in onCheckedChanged. That method then branches
     * on the login type, not on which group fired.
     */
    private void initViews()
    {
        headView = findViewById(R.id.pb_qq_trade_head);

        navTabLayout = (RelativeLayout) findViewById(R.id.pb_head_navigation_tab_lay);
        qqTabLayout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab);
        qqRadioGroup = new PbRadioGroup(this);
        qqRadioGroup.initRadioButton(this, "6");
        // Each group fills its container in both directions.
        qqTabLayout.addView(qqRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        qqRadioGroup.setOnCheckedChangeListener(this);

        qhTabLayout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab2);
        qhRadioGroup = new PbRadioGroup(this);
        qhRadioGroup.initRadioButton(this, "8");
        qhTabLayout.addView(qhRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        qhRadioGroup.setOnCheckedChangeListener(this);

        zqTabLayout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab3);
        zqRadioGroup = new PbRadioGroup(this);
        zqRadioGroup.initRadioButton(this, "0");
        zqTabLayout.addView(zqRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        zqRadioGroup.setOnCheckedChangeListener(this);

        gjsTabLayout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab4);
        gjsRadioGroup = new PbRadioGroup(this);
        gjsRadioGroup.initRadioButton(this, "7");
        gjsTabLayout.addView(gjsRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gjsRadioGroup.setOnCheckedChangeListener(this);

        xhTabLayout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab5);
        xhRadioGroup = new PbRadioGroup(this);
        xhRadioGroup.initRadioButton(this, "10");
        xhTabLayout.addView(xhRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        xhRadioGroup.setOnCheckedChangeListener(this);

        View leftBackView = findViewById(R.id.img_public_head_left_back);
        leftBackView.setVisibility(View.VISIBLE);
        leftBackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back arrow simply finishes the activity; it does not go through
                // onBackPressed and its drawer handling.
                finish();
            }
        });

        View userSwitchRightImg = findViewById(R.id.img_public_head_right_user);
        userSwitchRightImg.setVisibility(View.VISIBLE);
        userSwitchRightImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the account switch page and passes isFromHQDetail along.
                Intent intent = new Intent(PbTradeDetailActivity.this, PbTradeAccountSwitchActivity.class);
                intent.putExtra("IsFromHQDetail", isFromHQDetail);
                startActivity(intent);
            }
        });

        // Manual refresh of the visible fragment, limited to one accepted tap per 5000 ms.
        updateView = findViewById(R.id.img_public_head_right_update);
        updateView.setVisibility(View.VISIBLE);
        updateView.setOnClickListener(new View.OnClickListener()
        {
            // Time of the last accepted tap, held by the listener itself. 0 means no tap yet, so
            // the first tap always passes.
            long beginTime = 0;

            @Override
            public void onClick(View v)
            {
                if (beginTime != 0)
                {
                    // Uptime since the last accepted tap. Example: a tap accepted at 10000 ms and
                    // a new tap at 13000 gives 3000, so the alert is shown. A tap at 15500 gives
                    // 5500 and refreshes. A rejected tap returns before beginTime is updated, so
                    // it does not extend the wait.
                    long cha = SystemClock.uptimeMillis() - beginTime;
                    if (cha < 5000)
                    {
                        // Alert with one button whose handler does nothing. Cancel and
                        // touch-outside dismissal are both turned off.
                        PbAlertDialog alert = new PbAlertDialog(PbTradeDetailActivity.this).builder();
                        alert.setTitle("提示").setMsg("刷新过于频繁，两次查询需间隔5秒")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认",
                                        new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                            }
                                        }).show();
                        return;
                    }
                }
                beginTime = SystemClock.uptimeMillis();

                // One repeat means two 500 ms turns, about 1000 ms of spin, started before the
                // update call.
                playRefreshAnimation(1);
                // Dispatch goes by the runtime type of currentFragment and then calls the cached
                // field of that type, expecting the field to hold the visible instance. The first
                // matching branch wins. A fragment of a type not listed here gets the spin but no
                // update.
                if (currentFragment instanceof PbNewTradeOrderFragment)
                {
                    newTradeOrderFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbQHTradeEntrustFragment)
                {
                    qhEntrustFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbQHTradeDealingsFragment)
                {
                    qhDealingsFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbQHTradeStockFragment)
                {
                    qhStockFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbQQTradeOrderFragment)
                {
                    qqOrderFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbQQTradeWTFragment)
                {
                    qqWTFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbQQTradeChengJiaoFragment)
                {
                    qqChengJiaoFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbQQTradeChiCangFragment)
                {
                    qqChiCangFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbZQTradeSellFragment)
                {
                    // The rzrq test sits inside the zq branch, so a fragment that is an instance
                    // of both types goes to the rzrq field. The same nesting repeats for buy,
                    // entrust, deal and holding pages. Sell is tested before buy.
                    if (currentFragment instanceof PbZqRZRQSellFragment)
                    {
                        if (rzrqSellFragment != null)
                            rzrqSellFragment.selfUpdate();
                    }
                    else
                    {
                        if (zqSellFragment != null)
                            zqSellFragment.selfUpdate();
                    }
                }
                else if (currentFragment instanceof PbZQTradeBuyFragment)
                {
                    if (currentFragment instanceof PbZqRZRQBuyFragment)
                    {
                        if (rzrqBuyFragment != null)
                            rzrqBuyFragment.selfUpdate();
                    }
                    else
                    {
                        if (zqBuyFragment != null)
                            zqBuyFragment.selfUpdate();
                    }
                }
                else if (currentFragment instanceof PbZQTradeWTFragment)
                {
                    if (currentFragment instanceof PbZqRZRQTradeWTFragment)
                    {
                        rzrqWTFragment.selfUpdate();
                    }
                    else
                    {
                        zqWTFragment.selfUpdate();
                    }
                }
                else if (currentFragment instanceof PbZQTradeChengJiaoFragment)
                {
                    if (currentFragment instanceof PbZqRZRQTradeCJFragment)
                    {
                        rzrqCJFragment.selfUpdate();
                    }
                    else
                    {
                        zqChengJiaoFragment.selfUpdate();
                    }
                }
                else if (currentFragment instanceof PbZQTradeChiCangFragment)
                {
                    if (currentFragment instanceof PbZqRZRQTradeCCFragment)
                    {
                        rzrqCCFragment.selfUpdate();
                    }
                    else
                    {
                        zqChiCangFragment.selfUpdate();
                    }
                }

                else if (currentFragment instanceof PbGJSTradeOrderFragment)
                {
                    gjsOrderFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbGJSTradeWTFragment)
                {
                    gjsWTFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbGJSTradeCJFragment)
                {
                    gjsCJFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbGJSTradeChiCangFragment)
                {
                    gjsChiCangFragment.selfUpdate();
                }

                else if (currentFragment instanceof PbXHTradeOrderFragment)
                {
                    xhOrderFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbXHTradeWTFragment)
                {
                    xhWTFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbXHTradeCJFragment)
                {
                    xhCJFragment.selfUpdate();
                }
                else if (currentFragment instanceof PbXHTradeChiCangFragment)
                {
                    xhChiCangFragment.selfUpdate();
                }
            }
        });

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJYConnected()
    {
        // Connection-state callbacks go only to the visible fragment, and only when it is a
        // PbBaseFragment; hidden cached fragments are not told.
        if (currentFragment instanceof PbBaseFragment)
            ((PbBaseFragment) currentFragment).onJYConnected();
    }

    @Override
    public void onJyReconnectWait()
    {
        // The activity's onJyReconnectWait is passed on as the fragment's onJYReconnectWait.
        if (currentFragment instanceof PbBaseFragment)
            ((PbBaseFragment) currentFragment).onJYReconnectWait();
    }

    @Override
    public void onJYDisConnected(boolean isJYServerConnected)
    {
        if (currentFragment instanceof PbBaseFragment)
            ((PbBaseFragment) currentFragment).onJYDisConnected(isJYServerConnected);
    }

    @Override
    public void onJYConnecting()
    {
        if (currentFragment instanceof PbBaseFragment)
            ((PbBaseFragment) currentFragment).onJYConnecting();
    }

    private void parseIntent()
    {
        Intent intent = getIntent();
        // A missing MarketID reads as 0, which the check below treats as no contract.
        short marketID = intent.getShortExtra("MarketID", (short) 0);
        String contractID = intent.getStringExtra("ContractID");
        // mmlb defaults to true and IsFromHQDetail to false when the extras are missing.
        isMmlbMode = intent.getBooleanExtra("mmlb", true);
        isFromHQDetail = intent.getBooleanExtra("IsFromHQDetail", false);
        // A contract becomes pending only when MarketID is nonzero and ContractID is present;
        // otherwise any contract left from before stays as it was.
        if (marketID != 0 && contractID != null)
            mPendingCodeInfo = new PbCodeInfo(marketID, contractID);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Handles a tab check from any of the five groups. The branch is chosen by the current
        // user's login type, and checkedId 0 to 4 selects the page; other ids do nothing. Each
        // case creates its fragment on first use, switches to it without extra arguments and
        // records the tab in that family's page field, so onStart reopens it.
        if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("6"))
        {
            switch (checkedId)
            {
                case 0:
                    if (qqOrderFragment == null)
                        qqOrderFragment = new PbQQTradeOrderFragment();
                    switchFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_JY);
                    break;
                case 1:
                    if (qqWTFragment == null)
                        qqWTFragment = new PbQQTradeWTFragment();
                    switchFragment(currentFragment, qqWTFragment, null);
                    setCurrentQQPage(TRADE_WT);
                    break;
                case 2:
                    if (qqChengJiaoFragment == null)
                        qqChengJiaoFragment = new PbQQTradeChengJiaoFragment();
                    switchFragment(currentFragment, qqChengJiaoFragment, null);
                    setCurrentQQPage(TRADE_CJ);
                    break;
                case 3:
                    if (qqChiCangFragment == null)
                        qqChiCangFragment = new PbQQTradeChiCangFragment();
                    switchFragment(currentFragment, qqChiCangFragment, null);
                    setCurrentQQPage(TRADE_CC);
                    break;
                case 4:
                    if (option3VFragment == null)
                    {
                        option3VFragment = new PbOption3VFragment();
                    }
                    switchFragment(currentFragment, option3VFragment, null);
                    // Recording TRADE_3v makes showQQPage go to the 3V branch on the next start.
                    setCurrentQQPage(TRADE_3v);
                    break;
            }
        }
        else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("8"))
        {
            switch (checkedId)
            {
                case 0:
                    if (newTradeOrderFragment == null)
                    {
                        newTradeOrderFragment = new PbNewTradeOrderFragment();
                    }
                    switchFragment(currentFragment, newTradeOrderFragment, null);
                    setCurrentQHPage(TRADE_QHJY);
                    break;
                case 1:
                    if (qhEntrustFragment == null)
                        qhEntrustFragment = new PbQHTradeEntrustFragment();
                    switchFragment(currentFragment, qhEntrustFragment, null);
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case 2:
                    if (qhDealingsFragment == null)
                        qhDealingsFragment = new PbQHTradeDealingsFragment();
                    switchFragment(currentFragment, qhDealingsFragment, null);
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case 3:
                    if (qhStockFragment == null)
                        qhStockFragment = new PbQHTradeStockFragment();
                    switchFragment(currentFragment, qhStockFragment, null);
                    setCurrentQHPage(TRADE_QHCC);
                    break;
                case 4:
                    // Tab 4 for type "8" opens a condition-list page through PbYTZUtils instead of
                    // showing a fragment. Neither currentFragment nor qhPage changes, so the
                    // previous page stays underneath.
                    PbYTZUtils.startConditionListPage(this,"web0/modules/condition/index.html#/mobileList/1");
                    break;
            }
        }
        else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("9"))
        {
            // Type "9" uses its own order fragment for tab 0. Tabs 1 to 3 reuse the qh entrust,
            // dealings and stock fragments and record the choice in qhPage. Tab 4 opens the same
            // condition page as type "8".
            switch (checkedId)
            {
                case 0:
                    if (wpOrderFragment == null)
                    {
                        wpOrderFragment = new PbWPTradeOrderFragment();
                    }
                    switchFragment(currentFragment, wpOrderFragment, null);
                    setCurrentWPPage(TRADE_WPJY);
                    break;
                case 1:
                    if (qhEntrustFragment == null)
                        qhEntrustFragment = new PbQHTradeEntrustFragment();
                    switchFragment(currentFragment, qhEntrustFragment, null);
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case 2:
                    if (qhDealingsFragment == null)
                        qhDealingsFragment = new PbQHTradeDealingsFragment();
                    switchFragment(currentFragment, qhDealingsFragment, null);
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case 3:
                    if (qhStockFragment == null)
                        qhStockFragment = new PbQHTradeStockFragment();
                    switchFragment(currentFragment, qhStockFragment, null);
                    setCurrentQHPage(TRADE_QHCC);
                    break;
                case 4:
                    PbYTZUtils.startConditionListPage(this,"web0/modules/condition/index.html#/mobileList/1");
                    break;
            }
        }
        else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("0"))
        {
            // Type "0" has five stock tabs: buy, sell, entrust, deals and holdings, at positions 0
            // to 4.
            switch (checkedId)
            {
                case 0:
                    if (zqBuyFragment == null)
                    {
                        zqBuyFragment = new PbZQTradeBuyFragment();
                    }
                    switchFragment(currentFragment, zqBuyFragment, null);
                    setCurrentGPPage(TRADE_GP_BUY);
                    break;
                case 1:
                    if (zqSellFragment == null)
                    {
                        zqSellFragment = new PbZQTradeSellFragment();
                    }
                    switchFragment(currentFragment, zqSellFragment, null);
                    setCurrentGPPage(TRADE_GP_SELL);
                    break;
                case 2:
                    if (zqWTFragment == null)
                    {
                        zqWTFragment = new PbZQTradeWTFragment();
                    }
                    switchFragment(currentFragment, zqWTFragment, null);
                    setCurrentGPPage(TRADE_GP_WT);
                    break;
                case 3:
                    if (zqChengJiaoFragment == null)
                    {
                        zqChengJiaoFragment = new PbZQTradeChengJiaoFragment();
                    }
                    switchFragment(currentFragment, zqChengJiaoFragment, null);
                    setCurrentGPPage(TRADE_GP_CJ);
                    break;
                case 4:
                    if (zqChiCangFragment == null)
                    {
                        zqChiCangFragment = new PbZQTradeChiCangFragment();
                    }
                    switchFragment(currentFragment, zqChiCangFragment, null);
                    setCurrentGPPage(TRADE_GP_CC);
                    break;
            }
        }
        else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("5"))
        {
            // Type "5" uses the same five positions as "0" but with the rzrq fragments, because
            // both types share the zq tab bar.
            switch (checkedId)
            {
                case 0:
                    if (rzrqBuyFragment == null)
                    {
                        rzrqBuyFragment = new PbZqRZRQBuyFragment();
                    }
                    switchFragment(currentFragment, rzrqBuyFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_BUY);
                    break;
                case 1:
                    if (rzrqSellFragment == null)
                    {
                        rzrqSellFragment = new PbZqRZRQSellFragment();
                    }
                    switchFragment(currentFragment, rzrqSellFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_SELL);
                    break;
                case 2:
                    if (rzrqWTFragment == null)
                    {
                        rzrqWTFragment = new PbZqRZRQTradeWTFragment();
                    }
                    switchFragment(currentFragment, rzrqWTFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_WT);
                    break;
                case 3:
                    if (rzrqCJFragment == null)
                    {
                        rzrqCJFragment = new PbZqRZRQTradeCJFragment();
                    }
                    switchFragment(currentFragment, rzrqCJFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_CJ);
                    break;
                case 4:
                    if (rzrqCCFragment == null)
                    {
                        rzrqCCFragment = new PbZqRZRQTradeCCFragment();
                    }
                    switchFragment(currentFragment, rzrqCCFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_CC);
                    break;
            }
        }
        else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("7"))
        {
            // Types "7" and "10" have four tabs each; checkedId 4 matches no case and does
            // nothing.
            switch (checkedId)
            {
                case 0:
                    if (gjsOrderFragment == null)
                        gjsOrderFragment = new PbGJSTradeOrderFragment();
                    switchFragment(currentFragment, gjsOrderFragment, null);
                    setCurrentGJSPage(TRADE_GJSJY);
                    break;
                case 1:
                    if (gjsWTFragment == null)
                        gjsWTFragment = new PbGJSTradeWTFragment();
                    switchFragment(currentFragment, gjsWTFragment, null);
                    setCurrentGJSPage(TRADE_GJSWT);
                    break;
                case 2:
                    if (gjsCJFragment == null)
                        gjsCJFragment = new PbGJSTradeCJFragment();
                    switchFragment(currentFragment, gjsCJFragment, null);
                    setCurrentGJSPage(TRADE_GJSCJ);
                    break;
                case 3:
                    if (gjsChiCangFragment == null)
                        gjsChiCangFragment = new PbGJSTradeChiCangFragment();
                    switchFragment(currentFragment, gjsChiCangFragment, null);
                    setCurrentGJSPage(TRADE_GJSCC);
                    break;

            }
        }
        else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("10"))
        {
            switch (checkedId)
            {
                case 0:
                    if (xhOrderFragment == null)
                        xhOrderFragment = new PbXHTradeOrderFragment();
                    switchFragment(currentFragment, xhOrderFragment, null);
                    setCurrentXHPage(TRADE_XHJY);
                    break;
                case 1:
                    if (xhWTFragment == null)
                        xhWTFragment = new PbXHTradeWTFragment();
                    switchFragment(currentFragment, xhWTFragment, null);
                    setCurrentXHPage(TRADE_XHWT);
                    break;
                case 2:
                    if (xhCJFragment == null)
                        xhCJFragment = new PbXHTradeCJFragment();
                    switchFragment(currentFragment, xhCJFragment, null);
                    setCurrentXHPage(TRADE_XHCJ);
                    break;
                case 3:
                    if (xhChiCangFragment == null)
                        xhChiCangFragment = new PbXHTradeChiCangFragment();
                    switchFragment(currentFragment, xhChiCangFragment, null);
                    setCurrentXHPage(TRADE_XHCC);
                    break;
            }
        }
    }

    /**
     * Hands the one-shot intent values to the page about to be shown. A pending contract replaces
     * that page's arguments with STOCK_MARKET, STOCK_CODE and mmlb. A pending page id is then
     * merged in as PageId, or set as the only argument when there are none. Example: a contract
     * plus page id 5 leaves all four keys on the page.
     */
    private void attachPendingArgs(Fragment currentRunningPage)
    {
        if (mPendingCodeInfo != null)
        {
            Bundle args = new Bundle();
            args.putShort("STOCK_MARKET", mPendingCodeInfo.MarketID);
            args.putString("STOCK_CODE", mPendingCodeInfo.ContractID);
            args.putBoolean("mmlb", isMmlbMode);
            if (currentRunningPage != null)
                currentRunningPage.setArguments(args);
            // Both pending values are cleared even when the page is null, so only the first page
            // shown after launch receives them.
            mPendingCodeInfo = null;
        }

        if (mPendingPageId != -1)
        {
            Bundle pageArgs = new Bundle();
            pageArgs.putInt("PageId", mPendingPageId);
            if (currentRunningPage != null)
            {
                if (currentRunningPage.getArguments() != null)
                {
                    currentRunningPage.getArguments().putAll(pageArgs);
                }
                else
                {
                    currentRunningPage.setArguments(pageArgs);
                }
            }
            mPendingPageId = -1;
        }
    }

    /**
     * Shows the qq page recorded in qqPage. Each case creates the fragment if needed, gives it the
     * pending arguments, attaches it when nothing is shown yet or switches to it otherwise, then
     * checks the matching tab. If that check fires onCheckedChanged, its switchFragment call
     * returns early because the old and new classes match.
     */
    private void showQQPage()
    {
        switch (qqPage)
        {
            case TRADE_JY:
            {
                if (qqOrderFragment == null)
                    qqOrderFragment = new PbQQTradeOrderFragment();

                attachPendingArgs(qqOrderFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, qqOrderFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, qqOrderFragment);
                ((RadioButton) qqRadioGroup.getChildAt(0)).setChecked(true);
            }
            break;
            case TRADE_WT:
            {
                if (qqWTFragment == null)
                    qqWTFragment = new PbQQTradeWTFragment();

                attachPendingArgs(qqWTFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, qqWTFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, qqWTFragment);
                ((RadioButton) qqRadioGroup.getChildAt(1)).setChecked(true);
            }
            break;
            case TRADE_CJ:
            {
                if (qqChengJiaoFragment == null)
                    qqChengJiaoFragment = new PbQQTradeChengJiaoFragment();

                attachPendingArgs(qqChengJiaoFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, qqChengJiaoFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, qqChengJiaoFragment);
                ((RadioButton) qqRadioGroup.getChildAt(2)).setChecked(true);
            }
            break;
            case TRADE_CC:
            {
                if (qqChiCangFragment == null)
                    qqChiCangFragment = new PbQQTradeChiCangFragment();

                attachPendingArgs(qqChiCangFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, qqChiCangFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, qqChiCangFragment);

                ((RadioButton) qqRadioGroup.getChildAt(3)).setChecked(true);
            }
            break;

            // The 3V page is reached only through the tab check. When 3V is disabled, the first
            // tab is checked instead. Pending arguments go to whichever page the check shows.
            case TRADE_3v:
            {
                if (option3VFragment == null)
                {
                    option3VFragment = new PbOption3VFragment();
                }

                if (PbGlobalData.getInstance().get3vEnable())
                {
                    attachPendingArgs(option3VFragment);
                    ((RadioButton) qqRadioGroup.getChildAt(4)).setChecked(true);
                }
                else
                {
                    if (qqOrderFragment == null)
                        qqOrderFragment = new PbQQTradeOrderFragment();
                    attachPendingArgs(qqOrderFragment);
                    ((RadioButton) qqRadioGroup.getChildAt(0)).setChecked(true);
                }
            }
            break;
        }
    }

    /**
     * Always shows the qh order fragment whatever qhPage holds, and checks no tab because the qh
     * bar is hidden for this type.
     */
    private void showQHPage()
    {
        {
            if (newTradeOrderFragment == null)
                newTradeOrderFragment = new PbNewTradeOrderFragment();

            attachPendingArgs(newTradeOrderFragment);
            if (currentFragment != null)
                switchFragment(currentFragment, newTradeOrderFragment, null);
            else
                attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, newTradeOrderFragment);
        }
    }

    /**
     * Always shows the wp order fragment whatever wpPage holds, and checks no tab.
     */
    private void showWPPage()
    {
        {
            if (wpOrderFragment == null)
                wpOrderFragment = new PbWPTradeOrderFragment();

            attachPendingArgs(wpOrderFragment);
            if (currentFragment != null)
                switchFragment(currentFragment, wpOrderFragment, null);
            else
                attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, wpOrderFragment);
        }
    }

    /**
     * Same steps as showQQPage, driven by rzrqPage. The rzrq tabs live in zqRadioGroup at
     * positions 0 to 4, since type "5" shows the zq tab bar.
     */
    private void showRZRQPage()
    {
        switch (rzrqPage)
        {
            case TRADE_GPRZRQ_BUY:
            {
                if (rzrqBuyFragment == null)
                    rzrqBuyFragment = new PbZqRZRQBuyFragment();
                attachPendingArgs(rzrqBuyFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, rzrqBuyFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqBuyFragment);
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
            }
            break;
            case TRADE_GPRZRQ_SELL:
            {
                if (rzrqSellFragment == null)
                    rzrqSellFragment = new PbZqRZRQSellFragment();
                attachPendingArgs(rzrqSellFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, rzrqSellFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqSellFragment);
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
            }
            break;

            case TRADE_GPRZRQ_WT:
            {
                if (rzrqWTFragment == null)
                    rzrqWTFragment = new PbZqRZRQTradeWTFragment();
                attachPendingArgs(rzrqWTFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, rzrqWTFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqWTFragment);
                ((RadioButton) zqRadioGroup.getChildAt(2)).setChecked(true);
            }
            break;
            case TRADE_GPRZRQ_CJ:
            {
                if (rzrqCJFragment == null)
                    rzrqCJFragment = new PbZqRZRQTradeCJFragment();
                attachPendingArgs(rzrqCJFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, rzrqCJFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqCJFragment);
                ((RadioButton) zqRadioGroup.getChildAt(3)).setChecked(true);
            }
            break;
            case TRADE_GPRZRQ_CC:
            {
                if (rzrqCCFragment == null)
                    rzrqCCFragment = new PbZqRZRQTradeCCFragment();
                attachPendingArgs(rzrqCCFragment);
                if (currentFragment != null)
                    switchFragment(currentFragment, rzrqCCFragment, null);
                else
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqCCFragment);
                ((RadioButton) zqRadioGroup.getChildAt(4)).setChecked(true);
            }
            break;
        }
    }

    /**
     * Same steps, driven by zqPage, using the stock fragments and zqRadioGroup positions 0 to 4.
     */
    private void showGPPage()
    {
        switch (zqPage)
        {
            case TRADE_GP_BUY:
            {
                if (zqBuyFragment == null)
                {
                    zqBuyFragment = new PbZQTradeBuyFragment();
                }
                attachPendingArgs(zqBuyFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, zqBuyFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqBuyFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
            }
            break;
            case TRADE_GP_SELL:
            {
                if (zqSellFragment == null)
                {
                    zqSellFragment = new PbZQTradeSellFragment();
                }
                attachPendingArgs(zqSellFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, zqSellFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqSellFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
            }
            break;
            case TRADE_GP_WT:
            {
                if (zqWTFragment == null)
                {
                    zqWTFragment = new PbZQTradeWTFragment();
                }
                attachPendingArgs(zqWTFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, zqWTFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqWTFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(2)).setChecked(true);
            }
            break;
            case TRADE_GP_CJ:
            {
                if (zqChengJiaoFragment == null)
                {
                    zqChengJiaoFragment = new PbZQTradeChengJiaoFragment();
                }
                attachPendingArgs(zqChengJiaoFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, zqChengJiaoFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqChengJiaoFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(3)).setChecked(true);
            }
            break;
            case TRADE_GP_CC:
            {
                if (zqChiCangFragment == null)
                {
                    zqChiCangFragment = new PbZQTradeChiCangFragment();
                }
                attachPendingArgs(zqChiCangFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, zqChiCangFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqChiCangFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(4)).setChecked(true);
            }
            break;
        }
    }

    /**
     * Same steps, driven by gjsPage, with four tabs at gjsRadioGroup positions 0 to 3.
     */
    private void showGJSPage()
    {
        switch (gjsPage)
        {
            case TRADE_GJSJY:
            {
                if (gjsOrderFragment == null)
                {
                    gjsOrderFragment = new PbGJSTradeOrderFragment();
                }
                attachPendingArgs(gjsOrderFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, gjsOrderFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, gjsOrderFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(0)).setChecked(true);
            }
            break;
            case TRADE_GJSWT:
            {
                if (gjsWTFragment == null)
                    gjsWTFragment = new PbGJSTradeWTFragment();

                attachPendingArgs(gjsWTFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, gjsWTFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, gjsWTFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(1)).setChecked(true);
            }
            break;
            case TRADE_GJSCJ:
            {
                if (gjsCJFragment == null)
                {
                    gjsCJFragment = new PbGJSTradeCJFragment();
                }
                attachPendingArgs(gjsCJFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, gjsCJFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, gjsCJFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(2)).setChecked(true);
            }
            break;
            case TRADE_GJSCC:
            {
                if (gjsChiCangFragment == null)
                {
                    gjsChiCangFragment = new PbGJSTradeChiCangFragment();
                }
                attachPendingArgs(gjsChiCangFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, gjsChiCangFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, gjsChiCangFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(3)).setChecked(true);
            }
            break;
        }
    }

    /**
     * Same steps, driven by xhPage, with four tabs at xhRadioGroup positions 0 to 3.
     */
    private void showXHPage()
    {
        switch (xhPage)
        {
            case TRADE_XHJY:
            {
                if (xhOrderFragment == null)
                {
                    xhOrderFragment = new PbXHTradeOrderFragment();
                }
                attachPendingArgs(xhOrderFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, xhOrderFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, xhOrderFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(0)).setChecked(true);
            }
            break;
            case TRADE_XHWT:
            {
                if (xhWTFragment == null)
                    xhWTFragment = new PbXHTradeWTFragment();

                attachPendingArgs(xhWTFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, xhWTFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, xhWTFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(1)).setChecked(true);
            }
            break;
            case TRADE_XHCJ:
            {
                if (xhCJFragment == null)
                {
                    xhCJFragment = new PbXHTradeCJFragment();
                }
                attachPendingArgs(xhCJFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, xhCJFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, xhCJFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(2)).setChecked(true);
            }
            break;
            case TRADE_XHCC:
            {
                if (xhChiCangFragment == null)
                {
                    xhChiCangFragment = new PbXHTradeChiCangFragment();
                }
                attachPendingArgs(xhChiCangFragment);
                if (currentFragment != null)
                {
                    switchFragment(currentFragment, xhChiCangFragment, null);
                }
                else
                {
                    attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, xhChiCangFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(3)).setChecked(true);
            }
            break;
        }
    }

    // Maps the "pageId" extra of the launching intent to the tab to open first
    private void applyIntentPage()
    {
        // Returns without a pending page when there is no user or no extras, leaving each page
        // field at its default or its last value.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
        {
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (null == extras)
        {
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so a launch with extras but no pageId stores
        // 0 rather than -1. The id is stored before the type check, so it is passed to the first
        // page even when no case below matches.
        int pageId = extras.getInt("pageId");
        mPendingPageId = pageId;
        // Within each login type the page id only picks the tab that the show method opens on the
        // next start; an unmatched id leaves the previous tab.
        if ("6".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD:
                    setCurrentQQPage(TRADE_JY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V:
                    setCurrentQQPage(TRADE_3v);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ:
                    setCurrentQQPage(TRADE_CJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT:
                    setCurrentQQPage(TRADE_WT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC:
                    setCurrentQQPage(TRADE_CC);
                    break;
            }
        }
        else if ("8".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD:
                    setCurrentQHPage(TRADE_QHJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT:
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ:
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC:
                    setCurrentQHPage(TRADE_QHCC);
                    break;
            }
        }
        else if ("9".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD:
                    setCurrentWPPage(TRADE_WPJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT:
                    setCurrentWPPage(TRADE_WPWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ:
                    setCurrentWPPage(TRADE_WPCC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC:
                    setCurrentWPPage(TRADE_WPCJ);
                    break;
            }
        }
        else if ("0".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY:
                    setCurrentGPPage(TRADE_GP_BUY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL:
                    setCurrentGPPage(TRADE_GP_SELL);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT:
                    setCurrentGPPage(TRADE_GP_WT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC:
                    setCurrentGPPage(TRADE_GP_CC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ:
                    setCurrentGPPage(TRADE_GP_CJ);
                    break;
            }
        }
        else if ("5".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                // For type "5", several buy-side ids, including the plain stock buy id, open the
                // rzrq buy tab. The matching sell-side ids open the rzrq sell tab.
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ:
                    setCurrentRZRQPage(TRADE_GPRZRQ_BUY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK:
                    setCurrentRZRQPage(TRADE_GPRZRQ_SELL);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC:
                    setCurrentRZRQPage(TRADE_GPRZRQ_CC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ:
                    setCurrentRZRQPage(TRADE_GPRZRQ_CJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT:
                    setCurrentRZRQPage(TRADE_GPRZRQ_WT);
                    break;
            }
        }
        else if ("7".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD:
                    setCurrentGJSPage(TRADE_GJSJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT:
                    setCurrentGJSPage(TRADE_GJSWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ:
                    setCurrentGJSPage(TRADE_GJSCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC:
                    setCurrentGJSPage(TRADE_GJSCC);
                    break;
            }
        }
        else if ("10".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType()))
        {
            switch (pageId)
            {
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD:
                    setCurrentXHPage(TRADE_XHJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT:
                    setCurrentXHPage(TRADE_XHWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ:
                    setCurrentXHPage(TRADE_XHCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC:
                    setCurrentXHPage(TRADE_XHCC);
                    break;
            }
        }
    }

    /**
     * Puts f into container id without hiding anything else. An already added fragment is shown;
     * otherwise it is added under its class name as a tag, which switchFragment later looks up.
     * currentFragment is updated before the commit.
     */
    private void attachOrShowFragment(int id, Fragment f)
    {
        if (fragmentManager8 == null)
        {
            fragmentManager8 = this.getSupportFragmentManager();
        }

        String tag = f.getClass().getName();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager8.beginTransaction();

        if (f.isAdded())
        {
            transaction.show(f);
        }
        else
        {
            transaction.add(id, f, tag);
        }

        currentFragment = f;
        // Committing with state loss allowed avoids an exception when this runs after the activity
        // saved its state, at the cost that the change may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides oldFragment and shows newFragment, with fades both ways. When there is no old fragment
     * it hands off to attachOrShowFragment.
     */
    private void switchFragment(Fragment oldFragment, Fragment newFragment, Bundle newFragmentArgs)
    {
        if (oldFragment == null)
        {
            attachOrShowFragment(R.id.pb_framelayout_trade_detail_activity, newFragment);
            currentFragment = newFragment;
            return;
        }

        if (fragmentManager8 == null)
        {
            fragmentManager8 = this.getSupportFragmentManager();
        }

        String oldTag = oldFragment.getClass().getName();
        String newTag = newFragment.getClass().getName();

        // Fragments are identified by class name, compared without regard to case, so switching to
        // the class already shown does nothing; this stops a tab re-check from stacking a
        // duplicate.
        if (oldTag.equalsIgnoreCase(newTag))
        {
            return;
        }

        // Extra arguments are copied into a new bundle when the fragment has none, or merged into
        // its existing bundle.
        if (newFragmentArgs != null && !newFragmentArgs.isEmpty())
        {
            Bundle origArgs = newFragment.getArguments();
            if (origArgs == null)
            {
                newFragment.setArguments(new Bundle(newFragmentArgs));
            }
            else
            {
                origArgs.putAll(newFragmentArgs);
            }

        }

        FragmentTransaction transaction = fragmentManager8.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Runs queued transactions first, so that isAdded and findFragmentByTag below reflect
        // earlier commits.
        fragmentManager8.executePendingTransactions();

        if (!newFragment.isAdded())
        {
            // A not-yet-added instance may still share its tag with a fragment the manager holds.
            // That fragment is removed in the same transaction, so the container does not end up
            // with two fragments under one tag.
            Fragment resumeFragment = fragmentManager8.findFragmentByTag(newTag);
            if (null != resumeFragment)
            {
                transaction.remove(resumeFragment);
            }
            transaction.hide(oldFragment).add(R.id.pb_framelayout_trade_detail_activity, newFragment, newTag);
        }
        else
        {
            // Already added fragments are only hidden and shown, which keeps their views and
            // state.
            transaction.hide(oldFragment).show(newFragment);
        }

        // Assigned before the commit, so code that runs right after this call already sees the new
        // page.
        currentFragment = newFragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * These setters only record the tab. The page changes only when the family's show method next
     * runs, on the following onStart.
     */
    public void setCurrentQQPage(int qqPage)
    {
        if (this.qqPage != qqPage)
        {
            this.qqPage = qqPage;
        }
    }

    public void setCurrentQHPage(int qhPage)
    {
        if (this.qhPage != qhPage)
        {
            this.qhPage = qhPage;
        }
    }

    public void setCurrentWPPage(int wpPage)
    {
        if (this.wpPage != wpPage)
        {
            this.wpPage = wpPage;
        }
    }

    public void setCurrentGPPage(int gpPage)
    {
        if (this.zqPage != gpPage)
        {
            this.zqPage = gpPage;
        }
    }

    public void setCurrentRZRQPage(int rzrqPage)
    {
        if (this.rzrqPage != rzrqPage)
        {
            this.rzrqPage = rzrqPage;
        }
    }

    public void setCurrentGJSPage(int gjsPage)
    {
        if (this.gjsPage != gjsPage)
        {
            this.gjsPage = gjsPage;
        }
    }

    public void setCurrentXHPage(int xhPage)
    {
        if (this.xhPage != xhPage)
        {
            this.xhPage = xhPage;
        }
    }

    /**
     * Checks a tab in the visible group, which switches pages through onCheckedChanged when the
     * check changes. For types "0" and "5", index 0 checks the first tab and any other index the
     * second. Other types always get the first tab, and types not listed are ignored.
     */
    public void setOrderPageChecked(int index)
    {
        String loginType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();
        if (loginType.equals("6"))
        {
            ((RadioButton) qqRadioGroup.getChildAt(0)).setChecked(true);
        }
        else if (loginType.equals("8"))
        {
            ((RadioButton) qhRadioGroup.getChildAt(0)).setChecked(true);
        }
        else if (loginType.equals("0"))
        {
            if (index == 0)
            {
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
            }
            else
            {
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
            }
        }
        else if (loginType.equals("5"))
        {
            if (index == 0)
            {
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
            }
            else
            {
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
            }
        }
        else if (loginType.equals("7"))
        {
            ((RadioButton) gjsRadioGroup.getChildAt(0)).setChecked(true);
        }
        else if (loginType.equals("10"))
        {
            ((RadioButton) xhRadioGroup.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Returns the current user's validity. When the user is not valid, it also has PbUIManager
     * open the trade login page, with that page id also put in the intent as pageId.
     */
    private boolean checkUserValidOrLogin()
    {
        boolean isValid = PbJYDataManager.getInstance().checkCurrentUserValid();
        if (!isValid)
        {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);

            PbUICommand uiCommand = new PbUICommand(
                    PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbTradeDetailActivity.this, intent, true);
            PbUIManager.getInstance().execUICommand(uiCommand);
        }
        return isValid;
    }

    @Override
    public void onBackPressed()
    {
        // The drawer is looked up whenever the order fragment exists, even when it is hidden, so
        // an open drawer there still takes the back press.
        DrawerLayout mDrawerLayout = null;
        if (null != newTradeOrderFragment)
        {
            mDrawerLayout = (DrawerLayout) newTradeOrderFragment.viewHolder.findViewById(R.id.drawer_layout);
        }

        // Order of precedence: close the end drawer; then let the visible order fragment handle
        // back while its search layout shows and it is not set to go straight back; otherwise the
        // activity handles back as usual.
        if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(Gravity.END))
        {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
        else if (null != newTradeOrderFragment && currentFragment instanceof PbNewTradeOrderFragment
                && newTradeOrderFragment.isSearchLayoutShowing() && !newTradeOrderFragment.isDirectBack())
        {
            newTradeOrderFragment.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Called when the network comes back. Only the visible fragment resubscribes to quotes, and
     * only if it implements this same interface.
     */
    @Override
    public void requestHqPush()
    {
        if (null != currentFragment && currentFragment instanceof PbAutoRefreshHqWithNetworkInter)
        {
            PbLog.d("交易页==>网络连接恢复,重新订阅行情信息,当前fragment:" + currentFragment);
            ((PbAutoRefreshHqWithNetworkInter) currentFragment).requestHqPush();
        }
    }

    /**
     * Spins the refresh icon and disables taps on it until stopUpdateAnimation turns them back on.
     * repeatCount is passed to setRepeatCount, so 2 gives three 500 ms turns.
     */
    public void startUpdateAnimation(int repeatCount)
    {
        playRefreshAnimation(repeatCount);
        updateView.setClickable(false);
    }

    /**
     * One full turn around the icon's center at constant speed. fillAfter keeps the end angle,
     * which equals the start. Repeat mode and count are set on every call because the instance is
     * shared.
     */
    private void playRefreshAnimation(int repeatCount)
    {
        if (rotateAnimation == null)
        {
            rotateAnimation = new RotateAnimation(
                    0,
                    360,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
        }

        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(repeatCount);
        updateView.startAnimation(rotateAnimation);
    }

    /**
     * Clears the spin and re-enables the refresh button that startUpdateAnimation disabled.
     */
    public void stopUpdateAnimation()
    {
        updateView.clearAnimation();
        updateView.setClickable(true);
    }

    /**
     * Looks the status view up on each call; findViewById returns null if the layout does not
     * contain it.
     */
    public RelativeLayout getJYStatusView()
    {
        return (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
    }

    private void initData()
    {
    }
}
