/*
 * Sets up the app's main tabbed screen and routes incoming intents to the right page. onPreCreated
 * runs the setup in order: it inflates the layout, builds the level-0 navigator list, attaches the
 * bottom menu panel built from that list, handles push and share extras, applies theme colours,
 * queries launch-time messages and asks for location permission. Push and share intents arrive
 * both at creation and through onNewIntent, and both go through getYunNotice and
 * handleShareIntent. The bottom-panel exit item and the Back key share one timestamp, so two
 * presses within two seconds exit the app unless the SDK modular mode is on.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbFirstMainActivity  extends PbBaseMainActivity {


    private static final String logTag2 = "PbFirstMainActivity";

    /**
     * Time in milliseconds of the last exit attempt that showed the hint, shared by onKeyDown and
     * onBottomPanelClick; it starts at 0, so the first press always shows the hint instead of
     * exiting.
     */
    private long lastBackPressTime;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult here only forwards to
     * super and does not check it.
     */
    private final int permissionRequestCode = 1000;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set first, because initBottomPanel and initViewColors look up views
        // by id in it.
        setContentView(R.layout.pb_activity_main);

        PbSDKModular sdkModular = PbSDKModular.getInstance();
        // In modular mode the start loading is marked finished here, once the main screen is being
        // created.
        if (sdkModular.isModularBoolean()){
            sdkModular.isStartLoadingFinish = true;
        }

        // This must run before initBottomPanel, which builds the panel from the mNavMenuList
        // filled here.
        initNavMenuList();

        initBottomPanel();

        Log.d("onTextMessage","PbFirstMainActivity onPreCreated: ");
        // The launching intent may carry push or share extras, so it is handled here as well as in
        // onNewIntent.
        getYunNotice(getIntent());
        handleShareIntent(getIntent());

        initViewColors();
        queryYtzMessagesOnStart();

        //定位权限监听
        requestLocationPermissions();
    }

    private void queryYtzMessagesOnStart() {
        // A user counts as logged in unless the register manager reports a visitor without a
        // token; YTZ is prepared with that flag before messages are queried.
        boolean isLogin = !PbRegisterManager.getInstance().isVisitorWithoutToken();
        PbRegisterManager.getInstance().prepareYTZ(isLogin);

        //APP启动时,判断是否有需要显示的条件单消息和信息单消息
        PbYTZQueryMsgOnAppLaunchManager.getInstance().queryMsgOnAppStart(mOwner, mReceiver);
    }


    /**
     * Checks both the fine and coarse location permissions and stops at the first one not granted;
     * it asks only when at least one is missing and the setting centre offers location, so a fully
     * granted app shows no prompt.
     */
    private void requestLocationPermissions() {
        // 以下是安卓6.0增加的运行时权限部分
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean isAllGranted = true;
        for (String permission : permissions) { // 检测是否所有的权限都已经授权
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (!isAllGranted && PbGlobalData.getInstance().hasLocationInSettingCenter()) {
            //只有在设置中心包含定位的时候才动态申请权限
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_hq_connect_state, "c_1_4");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that first started the
        // activity, and the new push or share extras would be ignored.
        setIntent(intent);

        Log.d("onTextMessage","PbFirstMainActivity onNewIntent: ");
        getYunNotice(getIntent());
        handleShareIntent(getIntent());
    }

    /**
     * A "SHARE_URL" extra is passed to PbHybridBaseActivity.processUrl; an intent with no extras
     * or no such key does nothing.
     */
    private void handleShareIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("SHARE_URL")) {
            String shareURL = bundle.getString("SHARE_URL");
            handleUrl(shareURL);
        }
    }

    protected void getYunNotice(Intent intent) {
        if (intent == null) {
            return;
        }
        /**
         * 获取推送过来的bundle
         */
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Log.d("首页接收通知","getYunNotice:bundle not null ");
        // Only intents with "fromYunNotice" count as push notices. The "yunMsgType" string picks
        // the branch: "4" is a condition order, "6" is stop-loss/take-profit and "5" is an alert.
        // Any other type falls through to the URL branches, so "fromYunNoticeUrl" is checked only
        // after the three typed cases.
        if (bundle.containsKey("fromYunNotice")) {
            /**
             * Fetch the msgtype and pushed stock from the bundle.
             */
            String msgType = bundle.getString("yunMsgType");

            if (msgType.equalsIgnoreCase(String.valueOf(4))) {//条件单
                PbStockRecord pushedHQStock = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                String pushedTradeType = bundle.getString("yunTradeType");
                // The pushed stock's market id and group flag give the trade login type; an empty
                // result falls back to "8" before the condition check.
                String login_type = PbDataTools.getTradeLoginType(pushedHQStock.MarketID, pushedHQStock.GroupFlag);
                if (TextUtils.isEmpty(login_type)) {
                    login_type = "8";
                }
                // checkCondition returning 0 means the list page may open. Any other value is
                // passed to findNavigatorItem, which turns it into the message of a blocking
                // dialog.
                int ytzClick = PbYTZUtils.checkCondition(login_type);
                if (ytzClick == 0) {
                    PbYTZUtils.startConditionListPage(this, pushedTradeType);
                } else {
                    findNavigatorItem(ytzClick);
                    Log.d("首页接收通知","popCheckWindow: 条件单");
                }
            } else if (msgType.equalsIgnoreCase(String.valueOf(6))) {//止损止盈
                PbStockRecord pushedHQStock = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                String pushedTradeType = bundle.getString("yunTradeType");
                String login_type = PbDataTools.getTradeLoginType(pushedHQStock.MarketID, pushedHQStock.GroupFlag);
                if (TextUtils.isEmpty(login_type)) {
                    login_type = "8";
                }
                // Same gating as the condition order branch, but a 0 result opens the
                // stop-loss/take-profit list page instead.
                int ytzClick = PbYTZUtils.checkCondition(login_type);
                if (ytzClick == 0) {
                    PbYTZUtils.startZSZYListPage(this, pushedTradeType);
                } else {
                    findNavigatorItem(ytzClick);
                    Log.d("首页接收通知","popCheckWindow: 止损止盈");
                }
            } else if (msgType.equalsIgnoreCase(String.valueOf(5))) {//预警单
                PbStockRecord pushedHQStock = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                if (PbYTZUtils.isAlertEnable()) {
                    // The global current-stock array is cleared before the detail page opens, so
                    // that page starts from the pushed stock given by market, code and group flag.
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    Intent intent_ZSZY = new Intent();
                    intent_ZSZY.putExtra("market", pushedHQStock.MarketID);
                    intent_ZSZY.putExtra("code", pushedHQStock.ContractID);
                    intent_ZSZY.putExtra("groupflag", pushedHQStock.GroupFlag);
                    PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this, intent_ZSZY, false);
                    PbUIManager.getInstance().execUICommand(uiCmd);
                } else {
                    // -1 is the function code that gives the dialog message when alerts are
                    // disabled.
                    findNavigatorItem(-1);
                }
            } else if(bundle.containsKey("fromYunNoticeUrl")) {
                // A URL push goes through processUrl, like a shared URL; a plain "url" extra is
                // instead opened directly with jumpToUrlPage.
                String pushedNoticeUrl = bundle.getString("fromYunNoticeUrl");
                handleUrl(pushedNoticeUrl);
            } else {
                String noticeUrl = bundle.getString("url");
                openUrlPage(noticeUrl);
            }
        }
    }

    private void handleUrl(String url) {
        PbHybridBaseActivity.processUrl(this, url);
    }

    private void openUrlPage(String url) {
        PbHybridBaseActivity.jumpToUrlPage(this, url);
    }

    /**
     * Shows the dialog for a blocked function. A visitor without a token gets "取消" and "前往", and
     * "前往" opens the register page; other users get one "确认" button that only closes it. Each
     * click handler wraps its work between MethodInfo.onClickEventEnter and onClickEventEnd.
     */
    private void findNavigatorItem(int function) {
        String message = PbYTZUtils.getCheckWindowMessage(function);
        boolean limit = PbRegisterManager.getInstance().isVisitorWithoutToken();
        if (limit) {
            new PbAlertDialog(this).builder().setMsg(message).setCancelable(true).setCanceledOnTouchOutside(false).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbFirstMainActivity.class);
                    MethodInfo.onClickEventEnd();
                }
            }).setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbFirstMainActivity.class);
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        } else {
            new PbAlertDialog(this).builder().setMsg(message).setCancelable(true).setCanceledOnTouchOutside(false).setNegativeButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbFirstMainActivity.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }


    /**
     * Fills the inherited mNavMenuList from the level-0 app navigator and picks the default tab.
     * It registers a level-0 model with PbMainNavgatorManager, then takes the starting page from
     * the manager's first-choice item.
     */
    private void initNavMenuList() {
        mNavMenuList = new ArrayList<PbMainNavigatorItem>();
        PbMainNavigator mNavigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (mNavigator != null && mNavigator.mNavigatorArray != null) {
            mNavMenuList.addAll(mNavigator.mNavigatorArray);
        }

        // With no configured navigator items, five built-in tabs are added: home, watchlist,
        // quotes, trade and mine, all with jump type 0.
        if (mNavMenuList.isEmpty()) {//没有导航数据，添加默认的
            PbMainNavigatorItem defaultItem1 = new PbMainNavigatorItem();
            defaultItem1.mPageId = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
            defaultItem1.mItemName = "首页";
            defaultItem1.mJumpType = 0;
            defaultItem1.mImgNormal = "pb_tab_shouye_unselect";
            defaultItem1.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(defaultItem1);

            PbMainNavigatorItem defaultItem2 = new PbMainNavigatorItem();
            defaultItem2.mPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
            defaultItem2.mItemName = "自选";
            defaultItem2.mJumpType = 0;
            defaultItem2.mImgNormal = "pb_tab_zixuan_unselect";
            defaultItem2.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(defaultItem2);

            PbMainNavigatorItem defaultItem3 = new PbMainNavigatorItem();
            defaultItem3.mPageId = PbUIPageDef.PBPAGE_ID_HQ;
            defaultItem3.mItemName = "行情";
            defaultItem3.mJumpType = 0;
            defaultItem3.mImgNormal = "pb_tab_hangqing_unselect";
            defaultItem3.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(defaultItem3);

            PbMainNavigatorItem defaultItem4 = new PbMainNavigatorItem();
            defaultItem4.mPageId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
            defaultItem4.mItemName = "交易";
            defaultItem4.mJumpType = 0;
            defaultItem4.mImgNormal = "pb_tab_jiaoyi_unselect";
            defaultItem4.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(defaultItem4);

            PbMainNavigatorItem defaultItem5 = new PbMainNavigatorItem();
            defaultItem5.mPageId = PbUIPageDef.PBPAGE_ID_MINE;
            defaultItem5.mItemName = "我的";
            defaultItem5.mJumpType = 0;
            defaultItem5.mImgNormal = "pb_tab_myself_unselect";
            defaultItem5.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(defaultItem5);
        }

        if (mNavigator != null) {
            mDefaultItemIndex = mNavigator.mDefaultItem;
            // An out-of-range default, such as mDefaultItem 7 with five items, sets the index to 1
            // but takes the page id from item 0. An in-range default, such as 2, takes both from
            // item 2.
            if (mDefaultItemIndex < 0 || mDefaultItemIndex >= mNavMenuList.size()) {
                mDefaultItemIndex = 1;
                mCurrentPageID = mNavMenuList.get(0).mPageId;
            } else {
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }
        } else {
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(0).mPageId;
        }

        // If the chosen page is a second-level navigator, the first item that is not one becomes
        // the default. If every item is a second navigator, the earlier choice stays.
        if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR) {
            for (int i = 0; i < mNavMenuList.size(); i++) {
                if (mNavMenuList.get(i).mPageId != PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR) {
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(i).mPageId;
                    break;
                }
            }
        }

        PbMainNavigatorModel model = new PbMainNavigatorModel();
        model.mDefaultItemIndex = mDefaultItemIndex;
        model.mLevel = 0;
        model.setNavMenuList(mNavMenuList);

        // The model is appended to the shared manager list, and the next line reads back from that
        // manager. This call must therefore come first, and each call to this method adds one more
        // model.
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(model);

        PbMainNavigatorItem firstChoiceNavigatorItem = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        // This replaces the page id worked out above, but mDefaultItemIndex keeps the value
        // already stored in the model.
        mCurrentPageID = firstChoiceNavigatorItem.mPageId;
    }

    private void initBottomPanel() {
        mllayout_bottompanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);
        RelativeLayout.LayoutParams params_fragment = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The panel is built from the finished mNavMenuList and reports clicks back through this
        // activity's onBottomPanelClick.
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, params_fragment);
        mPbBottomMenuPanel.setBottomCallback(this);

        //默认选中第一个按钮
        mPbBottomMenuPanel.defaultBtnChecked(0);

        mIv_status = (ImageView) findViewById(R.id.iv_status_occupant);
        mConnectStateLayout = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) findViewById(R.id.tv_hq_connect_state);

        // The panel's height is known only after layout, so the listener reads it on the first
        // global layout. It then starts the SDK with that offset.
        mllayout_bottompanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call, so the offset is read and
                    // createAioSdk runs only once. The older method name is used below API 16,
                    // where the new one does not exist.
                    mllayout_bottompanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mllayout_bottompanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                bottomPanel_position_offset = mllayout_bottompanel.getHeight();
                createAioSdk();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The quote connection is closed and the SDK released before super.onDestroy runs.
        PbActivityStack.getInstance().closeHQConnection();

        releaseAioSdk();
        super.onDestroy();
    }


    @Override
    public void onBottomPanelClick(PbMainNavigatorItem navigatorItem) {
        // A page id of -1 marks the exit item. In modular mode it acts like Back. Otherwise the
        // first press shows the hint, and a second within 2000 ms exits: presses at 10000 and
        // 11500 ms exit, since 1500 is not over 2000, while presses at 10000 and 12500 ms only
        // show the hint again.
        if (navigatorItem.mPageId == -1) {
            PbSDKModular sdkModular = PbSDKModular.getInstance();
            if (sdkModular.isModularBoolean()) {
                onBackPressed();
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, sdkModular.getHint(),
                            Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }
        } else {
            // Every other item goes to the base class for normal tab switching.
            super.onBottomPanelClick(navigatorItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back follows the same double-press rule as the exit item and uses the same
            // timestamp, so one exit-item press followed by Back within two seconds also exits.
            // The key is consumed in both modes, so super never sees Back.
            case KeyEvent.KEYCODE_BACK:
                PbSDKModular sdkModular = PbSDKModular.getInstance();
                if (sdkModular.isModularBoolean()) {
                    onBackPressed();
                } else {
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        lastBackPressTime = System.currentTimeMillis();
                        Toast.makeText(this, sdkModular.getHint(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        PbActivityStack.getInstance().AppExit(false);
                    }
                    return true;
                }
                return true;
            default:
                // Keys other than Back keep the default handling.
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
