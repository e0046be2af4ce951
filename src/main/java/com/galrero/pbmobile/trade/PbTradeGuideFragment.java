/*
 * Shows the trade home page as an H5 page in a web view, picking the module page from the current
 * user's login type, and passes native trade and quote messages to that page's JS "callback".
 * initView binds the header and the web view, and initData then builds the PbEngine and its JS
 * bridge. Each time the page becomes visible, updateAllView sets up the header tabs and either
 * loads the module page or reloads the one shown. PbJYDataManager gets mHandler only while the
 * page is shown and logged in. The shared fields needsReload and loginType decide between reload
 * and fresh load; attach, the account-switch button and logout all reset them. The header also
 * offers a throttled refresh and a normal/credit tab switch, and theme broadcasts restyle the page
 * and load it again.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.PbHQDef;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.trade.eligibility.PbRiskSigningManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

/**
 * 交易引导页，以H5页面展示当前账号类型对应的交易模块
 */
@Instrumented
public class PbTradeGuideFragment extends PbBaseWebViewFragment implements View.OnClickListener, PbOnThemeChangedListener {
    /**
     * MODE_NORMAL and MODE_CREDIT are the tab modes used by updateTabStyle, confirmSwitchTab and
     * selectedTab; normal goes with login type "0" and credit with "5", as onPpfTypeReceived and
     * the confirm dialogs show.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_CREDIT = 1;
    private View rootView;
    private ImageView userButton;
    private ImageView refreshButton;
    private LinearLayout toggleLayout;
    private TextView putongTab;
    private TextView xinyongTab;
    private TextView headTitle;
    private RotateAnimation refreshAnimation;

    private PbOnTradeFragmentListener listener;
    /**
     * Tab currently styled as selected; confirmSwitchTab checks it so that tapping the tab already
     * selected opens no dialog.
     */
    private int selectedTab = 0;
    /**
     * When true, the next updateAllView loads the module page fresh instead of reloading it;
     * onAttach, the user button and logoutToLogin set it, and showAuthExpiredDialog clears it once
     * a load is posted.
     */
    private boolean needsReload = true;
    /**
     * Uptime in ms of the last accepted refresh; 0 means no refresh has happened yet, so the first
     * tap is never throttled.
     */
    private long lastRefreshTime = 0;

    private PbThemeChangeReceiver themeReceiver;
    /**
     * Login type of the module page last loaded; showAuthExpiredDialog compares it with the
     * current user's type, and null forces a fresh load.
     */
    private String loginType;

    /**
     * Packs each engine message into one JSON string and hands it to the page's JS "callback" on
     * the UI thread. Bundle.getInt returns 0 for a missing key, so absent fields go out as 0, and
     * jData is null when the bundle has none.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle bData = msg.getData();
        int moduleID = bData.getInt("moduleId");
        int reserv = bData.getInt("reservId");
        int functionNO = bData.getInt("functionNO");
        int size = bData.getInt("size");
        JSONObject jData = (JSONObject) bData.getSerializable("jData");

        switch (msg.what) {
            // Full responses go through unfiltered, with their request number, error code and
            // last-pack flag, so the page can match replies to its requests and join multi-part
            // answers.
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                int requestNO = bData.getInt("requestNO");
                long errorCode = bData.getLong("errorCode");
                int isLastPack = bData.getInt("isLastPack");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("moduleId", moduleID);
                jsonObject.put("reservId", reserv);
                jsonObject.put("requestNO", requestNO);
                jsonObject.put("functionNO", functionNO);
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("isLastPack", isLastPack);
                jsonObject.put("size", size);
                jsonObject.put("jData", jData);

                String jsonResult = jsonObject.toJSONString();
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonResult);
            }
            break;
            // Pushes are filtered. Only module 90000 with the quotation function, or module 90002
            // with one of the four listed function numbers, reach the page; every other push is
            // dropped. Push JSON carries no requestNO, errorCode or isLastPack.
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                if (moduleID == 90000
                        && functionNO == PbHQDef.HQFN_QUOTATION) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("moduleId", moduleID);
                    jsonObject.put("reservId", reserv);
                    jsonObject.put("functionNO", functionNO);
                    jsonObject.put("size", size);
                    jsonObject.put("jData", jData);
                    String jsonResult = jsonObject.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonResult);
                } else if (moduleID == 90002
                        && (functionNO == PbJYDefine.Func_Push_JYGX
                        || functionNO == PbJYDefine.Func_Push_WTHB
                        || functionNO == PbJYDefine.Func_Push_CJHB
                        || functionNO == 56014)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("moduleId", moduleID);
                    jsonObject.put("reservId", reserv);
                    jsonObject.put("functionNO", functionNO);
                    jsonObject.put("size", size);
                    jsonObject.put("jData", jData);
                    String jsonResult = jsonObject.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonResult);
                }
                break;
            // Message 504 resets the page state and sends the user back to the login fragment
            // through logoutToLogin.
            case 504:
                logoutToLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement PbOnTradeFragmentListener, because logoutToLogin
            // calls it. Attaching also resets needsReload and loginType, so the first show after
            // attach loads the module page fresh.
            listener = (PbOnTradeFragmentListener) activity;

            needsReload = true;
            loginType = null;

        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Inflates the layout, sets the page id and the base handler for the base class, binds the
     * header and the web view, and colors them. mPbWebView is bound here, so this must run before
     * initData, whose initWebEngine uses it.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_guide_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        mBaseHandler = mHandler;
        initHeaderViews();
        applyThemeColors();

        initNetWorkStateLayout();
        return rootView;
    }

    /**
     * Binds the base class's connection-state banner fields to this layout's views.
     */
    protected void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
    }

    /**
     * Colors are looked up by theme color id through the theme manager, so onThemeChanged can
     * rerun this to restyle in place.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_guide_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_trade_guide, "c_6_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pbwv_trade_guide, "c_6_4");
    }

    @Override
    public void initData() {
        super.initData();
        initWebEngine();
    }

    /**
     * Binds the header controls and the web view, wires the clicks to onClick, and builds the
     * refresh animation.
     */
    private void initHeaderViews() {
        headTitle = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        headTitle.setText(R.string.IDS_JiaoYi);
        headTitle.setVisibility(View.VISIBLE);

        toggleLayout = (LinearLayout) rootView.findViewById(R.id.llayout_public_head_putong_xinyong);
        // The normal/credit toggle starts hidden; onPpfTypeReceived shows it only when both
        // account kinds apply.
        toggleLayout.setVisibility(View.GONE);

        putongTab = (TextView) rootView.findViewById(R.id.tv_trade_zq_putong);
        xinyongTab = (TextView) rootView.findViewById(R.id.tv_trade_zq_xinyong);
        putongTab.setOnClickListener(this);
        xinyongTab.setOnClickListener(this);

        userButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_user);
        userButton.setVisibility(View.VISIBLE);
        userButton.setOnClickListener(this);
        refreshButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_update);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(this);

        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_trade_guide);

        // One full turn about the icon's center in 320 ms at constant speed; fillAfter holds the
        // end rotation after each play.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320);
        refreshAnimation.setFillAfter(true);
    }

    /**
     * Owner and receiver are both the trade home page id, and the engine gets mHandler, so engine
     * replies arrive in handleMessage. The page reaches the engine from JS as "pbE".
     */
    private void initWebEngine() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        // 1.初始化PbEngin
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        // 2.添加js调用java接口
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        // Uses the login type of the current cid; only an option login sends a request here, and
        // other types do nothing.
        requestFXTZForOption(PbJYDataManager.getInstance().getLoginTypeByCid(PbJYDataManager.getInstance().getCurrentCid()));

        // When the page navigates to the risk-warning signing page, investor eligibility is
        // queried at that load.
        mPbWebView.setOnLoadUrlWithPageIdListener((pageId, url) -> {
            if (pageId == PbUIPageDef.PBPAGE_ID_RISK_WARNING_SIGN) {
                // 该页面加载时查询投资者属性
                PbRiskSigningManager.getInstance().requestEligibilityProperty();
            }
        });
    }

    // 延时发消息，通知认证过期
    private void scheduleAuthExpiredMessage() {
        // Builds a message with what 5000 and the auth-expired key in its bundle, sent to
        // mHandler's own target.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.what = 5000;
                Bundle bundle = new Bundle();
                bundle.putString("PbKey_H5_Home_Auth_Update", "认证过期");
                message.setData(bundle);
                message.sendToTarget();
            }
        };

        // Runs the message post 3000 ms later on mHandler's thread.
        mHandler.postDelayed(runnable, 3000);
    }

    /**
     * Hiding pauses the page and detaches the data handler, so trade pushes stop reaching
     * handleMessage. Showing refreshes the views and reattaches the handler only when the current
     * trade data is logged in. It then applies the node's nav title and color.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //去隐藏
            mPbWebView.onPageHide();
            PbJYDataManager.getInstance().setHandler(null);
        } else {
            //显示
            mPbWebView.onPageShow();
            updateAllView();
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                    && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mHandler);
            }
            refreshNavTitle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets this page's owner and receiver on the engine again on every resume; mPbEngine must
        // already exist from initData. A resume while hidden keeps the page paused and leaves the
        // handler detached.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        if (!isHidden()) {
            //显示
            mPbWebView.onPageShow();
            updateAllView();
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                    && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mHandler);
            }
        } else {
            //去隐藏
            mPbWebView.onPageHide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause always hides the page and detaches the handler, whatever the hidden state;
        // onResume attaches it again.
        mPbWebView.onPageHide();
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is released only if it was bound; removing its children comes before
        // destroy.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    /**
     * With no current user nothing changes. Otherwise the header is set for the user's login type,
     * and that type's module page is loaded or reloaded.
     */
    public void updateAllView() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        String loginType = currentUser.getLoginType();
        onPpfTypeReceived(loginType);

        showAuthExpiredDialog(loginType);
    }

    /**
     * Shows the toggle only for a normal ("0") login with credit supported, or a credit ("5")
     * login with normal supported, and preselects the tab that matches the login; every other case
     * shows the plain title. loginType must not be null. Example: login "5" with "0" supported
     * gives a visible toggle with the credit tab selected.
     */
    private void onPpfTypeReceived(String loginType) {
        // 普通与信用账号都支持时显示切换标签
        if (loginType.equalsIgnoreCase("5")) {
            if (PbGlobalData.getInstance().isTradeSupport("0")) {
                headTitle.setVisibility(View.GONE);
                toggleLayout.setVisibility(View.VISIBLE);
                updateTabStyle(MODE_CREDIT);
            } else {
                headTitle.setVisibility(View.VISIBLE);
                toggleLayout.setVisibility(View.GONE);
            }
        } else if (loginType.equalsIgnoreCase("0")) {
            if (PbGlobalData.getInstance().isTradeSupport("5")) {
                headTitle.setVisibility(View.GONE);
                toggleLayout.setVisibility(View.VISIBLE);
                updateTabStyle(MODE_NORMAL);
            } else {
                headTitle.setVisibility(View.VISIBLE);
                toggleLayout.setVisibility(View.GONE);
            }
        } else {
            headTitle.setVisibility(View.VISIBLE);
            toggleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records the mode and restyles both tabs, with separate drawables for the black theme. In the
     * black theme both labels share one text color, so only the backgrounds mark the selection.
     * Any other mode value changes nothing.
     */
    private void updateTabStyle(int mode) {
        switch (mode) {
            case MODE_NORMAL:
                selectedTab = MODE_NORMAL;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    putongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected_black));
                    putongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    xinyongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected_black));
                    xinyongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    putongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected));
                    putongTab.setTextColor(getResources().getColor(R.color.pb_color1));
                    xinyongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected));
                    xinyongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                }
                break;
            case MODE_CREDIT:
                selectedTab = MODE_CREDIT;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    putongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected_black));
                    putongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    xinyongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected_black));
                    xinyongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    putongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected));
                    putongTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    xinyongTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected));
                    xinyongTab.setTextColor(getResources().getColor(R.color.pb_color1));
                }
                break;
        }
    }

    // 同一账号类型且无需重新加载时只刷新页面，否则延时加载对应模块页面
    private void showAuthExpiredDialog(final String loginType) {
        // Example: right after attach needsReload is true, so login "0" loads the stock page 75 ms
        // later and caches "0". A later show with "0" takes the reload branch, while a user now on
        // "6" gets the option page loaded.
        final String moduleUrl = getModuleUrl(loginType);
        if (!needsReload && this.loginType != null && this.loginType.equalsIgnoreCase(loginType)) {
            // The return of parseUrl is not used here; the web view reloads the page it already
            // shows.
            mPbEngine.parseUrl(moduleUrl);
            mPbWebView.doReload();
        } else {
            this.loginType = loginType;
            mPbWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPbWebView.loadUrl(mPbEngine.parseUrl(moduleUrl));
                }
            }, 75);
            // Cleared at once, before the delayed load runs, so a second call within 75 ms with
            // the same type takes the reload branch.
            needsReload = false;
        }
    }

    /**
     * Maps a login type to its relative module page path by exact, case-sensitive match; types
     * with no entry leave the path empty.
     */
    private String getModuleUrl(String loginType) {
        String url = new String();
        if (loginType.equals("0")) {
            // 股票 stock
            url = "web0/modules/stock/index.html";
        } else if (loginType.equals("5")) {
            // 两融 margin
            url = "web0/modules/margin/index.html";
        } else if (loginType.equals("6")) {
            // 期权 option
            url = "web0/modules/option/index.html";
        } else if (loginType.equals("7")) {
            // 黄金 gold
            url = "web0/modules/gold/index.html";
        } else if (loginType.equals("8")) {
            // 期货 future
            url = "web0/modules/future/index.html";
        } else if (loginType.equals("10")) {
            // 现货 spot
            url = "web0/modules/spot/index.html";
        } else if (loginType.equals("9")) {
            // 外盘 waipan
            url = "web0/modules/waipan/index.html";
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbTradeGuideFragment.class);
        if (userButton.getId() == v.getId()) {
            // Forces a fresh module load on return, since the account may change in the switch
            // activity.
            needsReload = true;
            loginType = null;
            startActivity(new Intent(mActivity, PbTradeAccountSwitchActivity.class));
        } else if (refreshButton.getId() == v.getId()) {
            // The animation plays on every tap, even when the refresh is then throttled.
            refreshButton.startAnimation(refreshAnimation);

            if (lastRefreshTime == 0) {
                lastRefreshTime = SystemClock.uptimeMillis();
            } else {
                // Throttle example: a refresh at 10000 ms is accepted. A tap at 13000 (3000 <
                // 5000) shows the dialog and keeps 10000. A tap at 16000 (6000) refreshes and
                // stores 16000.
                if (SystemClock.uptimeMillis() - lastRefreshTime < 5000) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("刷新过于频繁，两次查询需间隔5秒")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeGuideFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                    // Ends the click event before the early return, so each onClickEventEnter
                    // still has its matching end.
                    MethodInfo.onClickEventEnd();
                    return;
                }
                lastRefreshTime = SystemClock.uptimeMillis();
            }

            mPbWebView.doRefresh();
        } else if (putongTab.getId() == v.getId()) {
            confirmSwitchTab(MODE_NORMAL);
        } else if (xinyongTab.getId() == v.getId()) {
            confirmSwitchTab(MODE_CREDIT);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 设置LoginType
     *
     * @param loginType
     */
    public void setLoginType(String loginType) {
        // Overwrites the cached type. If it equals the user's type while needsReload is false, the
        // next show reloads instead of loading fresh.
        this.loginType = loginType;
    }

    /**
     * Resets the reload state so the next login loads fresh, clears the current cid and the
     * contract map, then asks the host to show the login fragment.
     */
    private void logoutToLogin() {
        needsReload = true;
        loginType = null;
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        listener.gotoLoginFragment();
    }

    /**
     * Asks before switching, and only when the tapped tab is not already selected. The dialog
     * cannot be dismissed by back or outside taps. Confirming restyles the tabs and asks the main
     * activity to switch the trade page to type "0" or "5"; cancel leaves everything as it was.
     */
    private void confirmSwitchTab(int mode) {
        switch (mode) {
            case MODE_NORMAL:
                if (selectedTab != MODE_NORMAL) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("是否切换当前账号")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeGuideFragment.class);
                                    updateTabStyle(MODE_NORMAL);
                                    // Casts the stack's main activity to PbBaseMainActivity; any
                                    // other type throws here.
                                    PbBaseMainActivity mainActivity = (PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity();
                                    mainActivity.dealWithJyPage("0");
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeGuideFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                }
                break;
            case MODE_CREDIT:
                if (selectedTab != MODE_CREDIT) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("是否切换当前账号")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeGuideFragment.class);
                                    updateTabStyle(MODE_CREDIT);
                                    PbBaseMainActivity mainActivity = (PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity();
                                    mainActivity.dealWithJyPage("5");
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeGuideFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            })
                            .show();
                }
                break;
        }
    }

    /**
     * Registers the theme receiver with the local broadcast manager on the application context for
     * the theme-change action; onDetach unregisters it with the same context, so each attach pairs
     * with one detach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).
                registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(themeReceiver);
        // Clearing the reference lets the next attach build a new receiver.
        themeReceiver = null;
    }

    /**
     * Reapplies colors and tab styles, then loads the module page at once, without the 75 ms delay
     * or the needsReload check. With no current user only the colors change.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        String loginType = currentUser.getLoginType();
        onPpfTypeReceived(loginType);
        String url = getModuleUrl(loginType);
        mPbWebView.loadUrl(mPbEngine.parseUrl(url));
    }

    /**
     * A null or empty type returns at once. Only option type "6" posts Request_FXTZ for the
     * current cid to mHandler, passing mPagerId as both page ids, so it runs after the handler's
     * queued work.
     */
    public void requestFXTZForOption(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        if (loginType.equalsIgnoreCase("6")) {
            mHandler.post(() -> PbJYDataManager.getInstance()
                    .Request_FXTZ(PbJYDataManager.getInstance().getCurrentCid(), mPagerId, mPagerId));
        }
    }

    /**
     * A non-empty node title replaces the header text. When the user needs a nav color, it paints
     * both the header and the system bar, which requires the host activity to be a
     * PbBaseMainActivity.
     */
    private void refreshNavTitle() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        String navTitle = currentUser.getNodeNavTitle();
        if (!TextUtils.isEmpty(navTitle)) {
            headTitle.setText(navTitle);
        }

        if (currentUser.needChangeNavColor()) {
            int color = currentUser.getNodeNavColor();

            rootView.findViewById(R.id.ind_trade_guide_head).setBackgroundColor(color);
            ((PbBaseMainActivity) mActivity).setSystemBarWithColor(color);
        }
    }
}
