/*
 * A side-drawer menu for the trading screens. initView inflates the menu, finds each row, hides
 * rows depending on the current user's fingerprint support and on the foreign-market login flag,
 * and attaches click handlers. Most of those handlers open a page by sending a PbUICommand against
 * the top activity and then close the drawer. The menu also receives radio changes from the
 * trade-style and theme rows: a style choice is saved to preferences and reported to
 * TradeMenuInterface, and a theme choice changes the global theme. onThemeChanged recolours the
 * container and every row, then reapplies the cloud-trade visibility. refreshView syncs the three
 * stateful rows with current settings.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbFingerPrintOpenupActivity;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class Pb_trade_drawer_menu extends LinearLayout implements RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {

    public static final String TAG = Pb_trade_drawer_menu.class.getSimpleName();
    Pb_trade_drawer_menu_tradestyle tradeStyleView;
    Pb_trade_drawer_menu_switch_theme themeSwitch;
    Pb_trade_drawer_menu_fingerprint_toggle fingerprintToggle;
    Pb_trade_drawer_menu_item stopLossItem;
    Pb_trade_drawer_menu_item conditionSheetItem;
    Pb_trade_drawer_menu_item fundDetailItem;
    Pb_trade_drawer_menu_item bankTransferItem;
    Pb_trade_drawer_menu_item passwordItem;
    Pb_trade_drawer_menu_item exerciseItem;
    Pb_trade_drawer_menu_item autoHedgeItem;
    Pb_trade_drawer_menu_item settlementItem;
    Pb_trade_drawer_menu_item tradeSettingItem;
    Pb_trade_drawer_menu_item homePageItem;
    Pb_trade_drawer_menu_item exitAccountItem;
    Pb_trade_drawer_menu_item tradeAccountTitleItem;
    TradeMenuInterface tradeMenuListener;
    private View accountSettingView;

    public void setTradeMenuListener(TradeMenuInterface tradeMenuListener) {
        this.tradeMenuListener = tradeMenuListener;
    }

    public Pb_trade_drawer_menu(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Each child refresh reloads its own state. The fingerprint row's setChecked can fire the
     * listener attached in initView, which then closes the drawer.
     */
    public void refreshView() {
        tradeStyleView.refreshView();
        themeSwitch.refreshView();
        fingerprintToggle.refreshView();
    }

    public void initView() {
        PbLog.i(TAG, "initView");
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu, this);


        tradeStyleView = (Pb_trade_drawer_menu_tradestyle) findViewById(R.id.trademenu_tradestyle);
        themeSwitch = (Pb_trade_drawer_menu_switch_theme) findViewById(R.id.trademenu_theme_switch);
        fingerprintToggle = (Pb_trade_drawer_menu_fingerprint_toggle) findViewById(R.id.trademenu_fingerprint_toggle);
        
        // A current user must exist when the menu is built, because its node flag is read without
        // a check and decides whether the fingerprint row is shown.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        boolean bFingerSupport = currentUser.bNodeSupportFingerPrint;
        if (!bFingerSupport){
            fingerprintToggle.setVisibility(GONE);
        }
        stopLossItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_stoploss);
        conditionSheetItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_conditionsheet);
        fundDetailItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_funddetail);
        settlementItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_settlement);
        passwordItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_password);
        exerciseItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_exercise);
        autoHedgeItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_autohedge);
        bankTransferItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_banktransfer);
        tradeSettingItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_tradesetting);
        homePageItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_homepage);
        exitAccountItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_exitaccount);
        tradeAccountTitleItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_tradeaccont_title_view);
        accountSettingView = findViewById(R.id.trademenu_account_setting);


        // An up arrow marks the account-settings section as expanded, matching
        // toggleAccountSettings, which flips the arrow and the visibility together.
        tradeAccountTitleItem.settArrowViewUp();

        tradeAccountTitleItem.setOnClickListener(this::toggleAccountSettings);


        //外盘修改UI
        if (PbGlobalData.getInstance().isWPLogin()){
            // The same title view is fetched again below for colouring; only its text differs on
            // the foreign login.
            TextView menuTv = (TextView) findViewById(R.id.tv_menu_title);
            menuTv.setText("外盘交易");

        }



        tradeStyleView.setRadioChangeListener(this);
        themeSwitch.setRadioChangeListener(this);

        // These three colour assignments are repeated in onThemeChanged, so a change here has to
        // be made in both places.
        findViewById(R.id.ll_future_trade_drawer_menu).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

        TextView titleView = (TextView) findViewById(R.id.tv_menu_title);
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        stopLossItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbYTZUtils.onClickZSZY();
                closeDrawer();
            }
        });

        conditionSheetItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbYTZUtils.onClickCondition();
                closeDrawer();
            }
        });
        // This runs before the foreign-login block. On that login it returns at once, and the
        // block below hides the stop-loss and condition rows anyway.
        setConditionAndZSZYEnable();

        // On the foreign login, eight entries are hidden: trade style, stop loss, condition sheet,
        // bank transfer, exercise, home page, settlement and auto hedge.
        if (PbGlobalData.getInstance().isWPLogin()){
            tradeStyleView.setVisibility(GONE);
            stopLossItem.setVisibility(GONE);
            conditionSheetItem.setVisibility(GONE);
            bankTransferItem.setVisibility(GONE);
            exerciseItem.setVisibility(GONE);
            homePageItem.setVisibility(GONE);
            settlementItem.setVisibility(GONE);
            autoHedgeItem.setVisibility(GONE);

        }

        fundDetailItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fund-detail page and its web path depend on which login is active.
                if (PbGlobalData.getInstance().isWPLogin()){
                    openPage(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_ZJXZ,"web0/modules/waipan/view/futureNow.html");
                }else{
                    openPage(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ, "web0/modules/future/view/future-st.html");
                }

            }
        });

        settlementItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB,null);
                
            }
        });

        passwordItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD,null);
            }
        });
        
        exerciseItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ,null);
            }
        });

        autoHedgeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC,null);
            }
        });

        bankTransferItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_YQZZ,"web0/modules/future/view/future-transfer-query.html");
            }
        });

        tradeSettingItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(PbUIPageDef.PBPAGE_ID_JY_SETTING,null);
            }
        });

        homePageItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only entry that passes isLogin as true to the UI command.
                openPage(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE,null,true);
            }
        });

        exitAccountItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout needs confirmation. The dialog cannot be dismissed by touching outside
                // it, and its cancel button does nothing, which leaves the drawer open.
                new PbAlertDialog(getContext()).builder()
                        .setTitle("提示")
                        .setMsg("确认退出该账号吗？")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logoutAccount();
                                closeDrawer();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        
        // Checking the switch when no fingerprint is bound starts the binding activity. Unchecking
        // it while one is bound asks for confirmation before unbinding. Cancelling calls
        // setCheck(true), which re-enters this listener with isChecked true; because the binding
        // still exists, that pass only closes the drawer.
        fingerprintToggle.setOnCheckChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    boolean hasAlreadyBindFingerPrint = PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint();
                    if (!hasAlreadyBindFingerPrint){
                        Activity existTopActivity = PbActivityStack.getInstance().currentActivity();
                        Intent intent = new Intent(existTopActivity, PbFingerPrintOpenupActivity.class);
                        existTopActivity.startActivity(intent);
                    }
                }else{
                    boolean hasAlreadyBindFingerPrint = PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint();
                    if (hasAlreadyBindFingerPrint){
                        Activity existTopActivity = PbActivityStack.getInstance().currentActivity();
                        new PbAlertDialog(existTopActivity)
                                .builder()
                                .setTitle("提示")
                                .setMsg("将要关闭指纹快捷登录")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbUiFingerPrintController.getInstance().unBindCurrentAccountFingerPrint();
                                    }
                                })
                                .setNegativeButton("取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fingerprintToggle.setCheck(true);
                                    }
                                })
                                .show();
                    }
                }
                // This runs for every branch, including changes made from code through setCheck or
                // refreshView.
                closeDrawer();
            }
        });

    }

    /**
     * Takes a View only so it can be used directly as a click-listener method reference.
     */
    final void toggleAccountSettings(View v) {
        if (accountSettingView.getVisibility() == View.VISIBLE) {
            tradeAccountTitleItem.setArrowViewDown();
            accountSettingView.setVisibility(View.GONE);
        } else {
            tradeAccountTitleItem.settArrowViewUp();
            accountSettingView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Stop-loss and condition-order entries are shown and enabled only when cloud trading is
     * supported. Because onThemeChanged calls this again, visibility can change after a theme
     * switch.
     */
    public void setConditionAndZSZYEnable(){
        // On the foreign login these entries stay hidden.
        if (PbGlobalData.getInstance().isWPLogin()) {
            return;
        }
        //条件单和止损止赢服务权限控制.满足条件显示
        if (PbGlobalData.getInstance().checkCloudTradeSupport(-1,-1)) {
            stopLossItem.setVisibility(View.VISIBLE);
            conditionSheetItem.setVisibility(View.VISIBLE);
            stopLossItem.setEnabled(true);
            conditionSheetItem.setEnabled(true);
            stopLossItem.setEnableStyle(true);
            conditionSheetItem.setEnableStyle(true);
        }else{
            stopLossItem.setVisibility(View.GONE);
            conditionSheetItem.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters: the account is logged out by its cid, the held-contract map is cleared,
     * the current cid is cleared and login refresh is turned off, and only then does the app go to
     * the login page. With no top activity, the account data is still cleared but no navigation
     * happens.
     */
    protected void logoutAccount() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        Integer cid = currentUser.getCid();
        PbJYDataManager.getInstance().logoutAccount(cid);
        //清空交易历史持仓合约
        ProfitCheckManager.getInstance().clearContractMap();
        PbJYDataManager.getInstance().clearCurrentCid();

        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;

        Intent intent = new Intent();
        intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
        Activity topActivity = PbActivityStack.getInstance().currentActivity();
        if (topActivity == null) {
            return;
        }
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, topActivity, intent, true);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    private void openPage(int pageId, String url) {
        openPage(pageId, url, false);
    }

    /**
     * The url extra is added only when it is non-empty, so a null url sends only pageId. If there
     * is no top activity, nothing opens and the drawer stays open.
     */
    private void openPage(int pageId, String url, boolean isLogin) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", pageId);
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        Activity topActivity = PbActivityStack.getInstance().currentActivity();
        if (topActivity == null) {
            return;
        }
        PbUICommand cmd = new PbUICommand(pageId, topActivity, intent, isLogin);
        PbUIManager.getInstance().execUICommand(cmd);
        closeDrawer();
    }

    /**
     * The drawer closes only when this view is a direct child of a DrawerLayout; otherwise the
     * call does nothing.
     */
    private void closeDrawer() {
        if (getParent() instanceof DrawerLayout) {
            DrawerLayout drawerLayout = (DrawerLayout) getParent();
            drawerLayout.closeDrawer(this);
        }
    }

    /**
     * The style and theme radio groups both report here. The traditional button maps to style 0
     * and the three-key button to style 1; each is saved and then passed to the listener. The
     * theme buttons switch the global theme by name. Every case closes the drawer.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.traditional_style) {
            saveTradeStyle(0);
            if (null != tradeMenuListener) {
                tradeMenuListener.onTradeStyelSelected(0);
            }
        } else if (checkedId == R.id.three_key_style) {
            saveTradeStyle(1);
            if (null != tradeMenuListener) {
                tradeMenuListener.onTradeStyelSelected(1);
            }
        } else if (checkedId == R.id.rb_white_theme) {
            PbThemeManager.getInstance().changeTheme("Theme_White");
        } else if (checkedId == R.id.rb_black_theme) {
            PbThemeManager.getInstance().changeTheme("Theme_Black");
        }
        closeDrawer();
    }

    private void saveTradeStyle(int value) {
        // The value is stored as an int in the MySettingConfig preferences under QHOrderUiStyle.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", value);
    }

    public interface TradeMenuInterface {
        void onTradeStyelSelected(int style);
    }

    /**
     * Theme colours are reapplied to every row, and the cloud-trade visibility is recomputed at
     * the end.
     */
    @Override
    public void onThemeChanged() {
        findViewById(R.id.ll_future_trade_drawer_menu).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

        TextView titleView = (TextView) findViewById(R.id.tv_menu_title);
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        stopLossItem.onThemeChanged();
        conditionSheetItem.onThemeChanged();
        fundDetailItem.onThemeChanged();
        bankTransferItem.onThemeChanged();
        passwordItem.onThemeChanged();
        exerciseItem.onThemeChanged();
        autoHedgeItem.onThemeChanged();
        settlementItem.onThemeChanged();
        tradeSettingItem.onThemeChanged();
        homePageItem.onThemeChanged();
        exitAccountItem.onThemeChanged();
        tradeStyleView.onThemeChanged();
        themeSwitch.onThemeChanged();
        fingerprintToggle.onThemeChanged();
        tradeAccountTitleItem.onThemeChanged();
        setConditionAndZSZYEnable();

    }
}
