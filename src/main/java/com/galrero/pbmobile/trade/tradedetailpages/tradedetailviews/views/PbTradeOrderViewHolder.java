/*
 * Binds and drives an order-entry screen: a contract search box, the last price and buy and sell
 * quotes, price and quantity inputs, open/close direction radios, buy, sell and close buttons,
 * available-quantity labels and a fund strip. getViewResId supplies the layout. assignViews and
 * delayedInit bind views and listeners, and delayedInit must run before setTradeKeysMode or the
 * flag dialog, which use fields it fills. All order state lives in the shared TradeOrderManager:
 * updateHQView and setInitPriceAndVolume feed it to updateOrderPriceBtn, which works out the
 * position status that updateKMSLView then shows. Most other views are looked up on first use and
 * cached by getters.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbSelectionDialog;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.Pb_trade_drawer_menu;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Holder for the order-entry layout. It is its own click listener for the clear-contract button,
 * its own checked-change listener for the direction radio group and its own theme listener. Most
 * methods dereference tradeOrderManager, and only the two-argument constructor sets it, so the
 * one-argument form suits only callers that never reach those methods.
 */
@Instrumented
public class PbTradeOrderViewHolder extends BaseViewHolder<PbBaseActivity>
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {

    public ImageView ivBack;
    /**
     * Top margin in pixels computed by refreshSearchLayoutMarginTop for the search-result
     * container. It stays a float while heights are subtracted and is truncated to int when
     * applied.
     */
    public float searchLayoutTopMargin;
    public ImageView ivMenu;
    /**
     * 上部工具栏:刷新按钮
     */
    public ImageView ivRefresh;
    /**
     * Edge arrows. delayedInit starts with the left one INVISIBLE and the right one VISIBLE, while
     * showArrow switches them between VISIBLE and GONE.
     */
    public View pb_market_left_arrow;
    public View pb_market_right_arrow;
    /* 上部状态栏：账户状态 */
    public LinearLayout llAccountStatus;
    public LinearLayout llAccountContainer;
    public TextView tvAccountName;
    public RadioButton rbCloseToday;
    public RadioGroup rgTransType;
    /**
     * 合约名称输入框
     */
    public PbAutoCompleteTextView tvContractName;
    private TextView equityTag;
    private TextView equityValue;
    private TextView availableFundTag;
    private TextView availableFund;
    private TextView riskRateTag;
    private TextView riskRate;
    /**
     * Three label views for the fund strip, filled by initZJConfigData or initWaiPanZJConfigData.
     * Entry i is labelled from record i of m_ZJDataList. updateZJView and updateWPZJView read its
     * length, so one of the init methods must run first.
     */
    private TextView[] zjTagViews;
    /**
     * Value views paired index by index with zjTagViews, in the order equity, available fund, risk
     * rate.
     */
    private TextView[] zjValueViews;
    private TextView tvSpecFlag;
    /**
     * Border background built in delayedInit and rebuilt in onThemeChanged. It goes on the
     * contract wrapper only in keys mode 1 and is removed in mode 0.
     */
    public Drawable tvTextViewBorder;
    public View bottomDivider;
    public View rightDivider;
    private LinearLayout llContractNameWrapper;
    private RelativeLayout rlContractSearchContainer;
    /**
     * 买入报价
     */
    public TextView tvBuyPrice;
    public EditText etTradePrice;
    /**
     * 买入数量
     */
    public TextView tvBuyQuantity;
    public EditText etTradeAmount;
    /**
     * 卖出报价
     */
    public TextView tvSellPrice;
    /**
     * 卖出数量
     */
    public TextView tvSellQuantity;
    /**
     * 开多/加多
     */
    public RelativeLayout rlBtnBuy;
    public TextView tvBuyPriceOnTheBtn;
    public TextView tvTradeMethodBuyBtn;
    /**
     * 开空/加空
     */
    public RelativeLayout rlBtnSell;
    public TextView tvSellPriceOnTheBtn;
    public TextView tvTradeMethodSellBtn;
    /**
     * 平多/平空
     */
    public RelativeLayout rlBtnClose;
    public TextView tvClosePriceOnTheBtn;
    /**
     * 现手价
     */
    public TextView tvNewPrice;
    /**
     * 现手涨跌
     */
    public TextView tvNewPriceFloating;
    public TextView tvTradeMethodCloseBtn;
    private DrawerLayout drawerLayout;
    private Pb_trade_drawer_menu drawerMenu;
    private View transTypeDivider1;
    private View transTypeDivider2;
    private View conditionAlertView;
    private View conditionAlertCloseView;
    /**
     * 条件单提示文字
     */
    private TextView conditionAlertMsg;
    /**
     * 搜索关键字后列表
     */
    private ListView searchResultList;
    private PbViewPager bottomViewPager;
    private PbTabLayout bottomTabLayout;
    int retryCount = 0;
    /**
     * Shared order state. It is null unless the two-argument constructor ran.
     */
    TradeOrderManager tradeOrderManager;
    /**
     * Starts true. setCountKeyboardAssetsMode sets it false only while two-keys mode has close or
     * close-today selected; getCountKeyboardAssetsModeEnable exposes it.
     */
    boolean countKeyboardAssetsMode = true;
    public RelativeLayout rlPriceAndQuantityWrapper;
    public RelativeLayout rlAvailableQuantityWrapper;
    public RelativeLayout rlAvailableTradeQuantity2KeysWrapper;
    public RelativeLayout rlAvailableTradeQuantity3KeysWrapper;
    public RelativeLayout rlTransactionDirection;
    public ImageView ivAddPrice;
    public ImageView ivReducePrice;
    public ImageView ivAddAmount;
    public ImageView ivReduceAmount;
    public ImageView ivClearContract;
    public ImageView ivFokFak;
    public TextView tv3keysBuyAmount;
    public TextView tv3keysSellAmount;
    public TextView tv3keysOffsetAmount;
    public TextView tv2KeysBuyOrOffsetAmountTag;
    public TextView tv2KeysBuyOrOffsetAmount;
    public TextView tv2KeysSellOrOffsetAmountTag;
    public TextView tv2KeysSellOrOffsetAmount;
    /**
     * True when the custom keyboard should be reset on the next tap of the contract box. The touch
     * handler clears it after one reset, and updateHQView sets it again whenever it writes a new
     * contract name.
     */
    private boolean keyboardInitPending = true;

    /**
     * Leaves tradeOrderManager null, so any method that reads the manager fails with this form.
     */
    public PbTradeOrderViewHolder(PbBaseActivity activity) {
        super(activity);
    }

    public PbTradeOrderViewHolder(PbBaseActivity activity, TradeOrderManager tradeOrderManager) {
        super(activity);
        this.tradeOrderManager = tradeOrderManager;
    }

    /**
     * Finds the drawer menu on first use. assignViews calls it to attach the keys-mode listener.
     */
    public Pb_trade_drawer_menu getDrawerMenu() {
        if (drawerMenu == null) {
            drawerMenu = findViewById(R.id.pb_newtrade_menu_view);
        }
        return drawerMenu;
    }

    /**
     * Called by BaseViewHolder with the inflated root. The menu callback passes the chosen keys
     * mode straight to setTradeKeysMode, which uses fields bound in delayedInit, so delayedInit
     * must have run before a mode can be picked from the menu.
     */
    @Override
    protected void assignViews(View rootView) {
        getDrawerMenu().setTradeMenuListener(mode -> {
            setTradeKeysMode(mode);
        });
        initViewColors();
    }

    /**
     * Paints every themed view from PbThemeManager colour ids. It finds each view again on every
     * call and keeps no state, so onThemeChanged can repeat it. It also hides the three direction
     * radios and both dividers when isWPLogin is true, and makes the search container clickable so
     * that container consumes touches on its own area.
     */
    public void initViewColors() {
        findViewById(R.id.rl_newtrade_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        findViewById(R.id.rl_pb_trade_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        ((TextView) findViewById(R.id.tv_pb_trade_account_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        findViewById(R.id.rl_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));
        ((TextView) findViewById(R.id.tv_equity_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_equity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        findViewById(R.id.divider_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.rl_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        findViewById(R.id.v_contranct_name_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_contract_name_bottom_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        //rgTransType
        initRadioButtonStyles();
        findViewById(R.id.transtype_div_1).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.transtype_div_2).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_transaction_type_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        // isWPLogin sessions lose all three direction choices. Nothing in this method shows them
        // again, so a later theme change leaves them hidden.
        if (PbGlobalData.getInstance().isWPLogin()) {
            findViewById(R.id.rb_open_pos).setVisibility(View.GONE);
            findViewById(R.id.rb_close_pos).setVisibility(View.GONE);
            findViewById(R.id.rb_close_pos_today).setVisibility(View.GONE);
            findViewById(R.id.transtype_div_1).setVisibility(View.GONE);
            findViewById(R.id.transtype_div_2).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_desc_new)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_new_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        ((TextView) findViewById(R.id.tv_new_floating)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));

        ((TextView) findViewById(R.id.tv_desc_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        ((TextView) findViewById(R.id.tv_sell_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));

        ((TextView) findViewById(R.id.tv_desc_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        ((TextView) findViewById(R.id.tv_buy_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

        //rlPriceAndQuantityWrapper
        findViewById(R.id.divider_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.ll_set_price_and_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        ((EditText) findViewById(R.id.edit_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_price)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        ((EditText) findViewById(R.id.edit_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_quantity)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        findViewById(R.id.v_price_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.h_price_quantity_center_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        //rlAvailableQuantityWrapper
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        findViewById(R.id.rl_btn_buy).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_1"));
        ((TextView) findViewById(R.id.tv_btn_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        findViewById(R.id.rl_btn_sell).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_2"));
        ((TextView) findViewById(R.id.tv_btn_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        findViewById(R.id.rl_btn_close).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        ((TextView) findViewById(R.id.tv_btn_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        // contract search result list
        getContractNameContainerActual().setClickable(true);
        findViewById(R.id.rl_trade_qh_contract_search_result_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        // Black and light themes use different divider drawables. The choice is made only while
        // colours are applied, so a theme switch needs initViewColors to run again.
        getSearchResultList().setDivider(ContextCompat.getDrawable(getActivity(), (PbThemeManager.getInstance().isBlackTheme())
                ? R.drawable.pb_shape_qh_contract_name_search_list_divider_black : R.drawable.pb_shape_qh_contract_name_search_list_divider));
        findViewById(R.id.ll_contract_name_wrapper).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(4, "c_7_1", "c_3_3"));
        findViewById(R.id.pb_qh_contract_name_search_result_line).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
    }


    /**
     * Each radio gets its own StateListDrawable from a fresh createRadioBackground call. A
     * drawable keeps a single current state, so a shared one would show the same state on all
     * three buttons. The ColorStateList is immutable, so a single instance is shared.
     */
    private void initRadioButtonStyles() {
        ((RadioButton) findViewById(R.id.rb_open_pos)).setBackground(createRadioBackground());
        ((RadioButton) findViewById(R.id.rb_close_pos)).setBackground(createRadioBackground());
        ((RadioButton) findViewById(R.id.rb_close_pos_today)).setBackground(createRadioBackground());

        ColorStateList colorStateList = createRadioTextColors();

        ((RadioButton) findViewById(R.id.rb_open_pos)).setTextColor(colorStateList);
        ((RadioButton) findViewById(R.id.rb_close_pos)).setTextColor(colorStateList);
        ((RadioButton) findViewById(R.id.rb_close_pos_today)).setTextColor(colorStateList);
    }

    /**
     * Rows are matched in order and the first match wins. An enabled, checked button matches the
     * first row (c_1_5). A disabled button, checked or not, fails both enabled rows and falls to
     * the last one (c_4_18).
     */
    private ColorStateList createRadioTextColors() {
        int[][] states = {
                {android.R.attr.state_checked, android.R.attr.state_enabled}, // 选中状态
                {-android.R.attr.state_checked, android.R.attr.state_enabled}, // 未选中状态
                {-android.R.attr.state_enabled}
        };

        int[] colors = {
                PbThemeManager.getInstance().getColorById("c_1_5"), // 文字选中状态的颜色
                PbThemeManager.getInstance().getColorById("c_1_7"), // 文字未选中状态的颜色
                PbThemeManager.getInstance().getColorById("c_4_18")  // 不可用状态的颜色
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Only the checked flag is consulted, so a disabled radio keeps its checked or unchecked fill.
     * In auto mode setTradeManagementMode clears the checks first, so the disabled radios all show
     * the unselected colour c_6_4.
     */
    private StateListDrawable createRadioBackground() {
        StateListDrawable selectedDrawable = new StateListDrawable();

        ColorDrawable selectedColor = new ColorDrawable(
                PbThemeManager.getInstance().getColorById("c_6_3")); // 选中背景颜色
        ColorDrawable nonSelectedColor = new ColorDrawable(
                PbThemeManager.getInstance().getColorById("c_6_4")); // 未选中背景颜色

        selectedDrawable.addState(new int[]{android.R.attr.state_checked}, selectedColor);
        selectedDrawable.addState(new int[]{-android.R.attr.state_checked}, nonSelectedColor);

        return selectedDrawable;
    }


    /**
     * Binds the fields that setTradeKeysMode, setTradeManagementMode, refreshSearchLayoutMarginTop
     * and the flag dialog use directly, then attaches listeners. Each binding is skipped when the
     * field is already set, except tvSpecFlag, which is looked up again. Each call also adds one
     * more drawer listener.
     */
    public void delayedInit() {
        if (rlTransactionDirection == null)
            rlTransactionDirection = findViewById(R.id.rl_transaction_type);
        if (rightDivider == null)
            rightDivider = findViewById(R.id.v_contranct_name_right_divider);
        if (bottomDivider == null)
            bottomDivider = findViewById(R.id.v_contract_name_bottom_divider);
        if (tvContractName == null)
            tvContractName = findViewById(R.id.tv_contract_name);
        if (tvTextViewBorder == null)
            tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
        if (rlPriceAndQuantityWrapper == null)
            rlPriceAndQuantityWrapper = findViewById(R.id.rl_2key_price_quantity_wrapper);
        if (rlAvailableQuantityWrapper == null)
            rlAvailableQuantityWrapper = findViewById(R.id.rl_avaliable_quantities);
        if (rlAvailableTradeQuantity2KeysWrapper == null)
            rlAvailableTradeQuantity2KeysWrapper = findViewById(R.id.rl_avaliable_quantities_2keys_wrapper);
        if (rlAvailableTradeQuantity3KeysWrapper == null)
            rlAvailableTradeQuantity3KeysWrapper = findViewById(R.id.rl_avaliable_quantities_3keys_wrapper);
        if (rgTransType == null)
            rgTransType = findViewById(R.id.rg_transaction_type);
        if (pb_market_left_arrow == null)
            pb_market_left_arrow = findViewById(R.id.pb_market_left_arrow);
        if (pb_market_right_arrow == null)
            pb_market_right_arrow = findViewById(R.id.pb_market_right_arrow);
        // INVISIBLE keeps the left arrow's space in the layout. showArrow uses GONE instead.
        this.pb_market_left_arrow.setVisibility(View.INVISIBLE);
        this.pb_market_right_arrow.setVisibility(View.VISIBLE);
        this.tvSpecFlag = (TextView) findViewById(R.id.tv_spec_flag);
        // Tapping the flag tag opens the dialog that chooses the speculation, hedge or arbitrage
        // flag.
        this.tvSpecFlag.setOnClickListener(v -> onTaobaoBtnClick(v));
        // Direction changes arrive in onCheckedChanged and clear-button taps in onClick, both
        // handled by this holder.
        getRgTransType().setOnCheckedChangeListener(this);
        getClearTextBtn().setOnClickListener(this);

        // Clears the pressed state of the three order buttons as soon as the drawer starts to
        // slide and again once it is open, so none of them stays drawn as pressed under the
        // drawer.
        getDrawer().addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset is 0 while the drawer is closed. Only a partly or fully open drawer
                // needs the reset.
                if (slideOffset <= 0)
                    return;
                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);
                // Refreshes the menu's enabled entries each time the drawer finishes opening.
                getDrawerMenu().setConditionAndZSZYEnable();
            }

            @Override
            public void onDrawerStateChanged(int drawerState) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });
    }

    /**
     * Click target for tvSpecFlag. The clicked view is not passed on.
     */
    final void onTaobaoBtnClick(View v) {
        showTaobaoSelectionDialog();
    }

    /**
     * Reads a boolean from the MySettingConfig preferences, false when unset. While it is false,
     * the flag tag stays hidden even with a contract loaded.
     */
    private boolean isTaobaoConfirmEnabled() {
        return PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "ISQHTaoBaoConfirm",
                false);
    }

    /**
     * Shows no dialog when no contract is loaded. The item list depends on the contract's
     * MarketID. The current choice is preselected from the first character of mTbbz, so mTbbz must
     * not be empty; the clear path resets it to "1".
     */
    private void showTaobaoSelectionDialog() {
        if (tradeOrderManager.mOptionData == null)
            return;
        new PbSelectionDialog(mActivity)
                .builder()
                .setListData(buildSelectionItems(tradeOrderManager.mOptionData.MarketID))
                .setSelection(createSelectionItem(tradeOrderManager.mTbbz.charAt(0)))
                .setOnItemClickListener((item, position) -> {
                    // Picking an item stores it, then redraws the tag and the available
                    // quantities.
                    applyTaobaoSelection(item);
                })
                .show();
    }

    /**
     * Stores the chosen id string ("1", "2" or "3") in mTbbz, then redraws the tag and the
     * quantity labels from mKMSL. updateKMSLView returns early when position data has not arrived.
     */
    private void applyTaobaoSelection(PbSelectionDialog.SelectionItem item) {
        tradeOrderManager.mTbbz = item.id;
        PbLog.d("TaoBao", "on selection dialog tbbz change:" + tradeOrderManager.mTbbz);
        updateTaobaoTagByString(tradeOrderManager.mOptionData, tradeOrderManager.mTbbz);
        updateKMSLView(tradeOrderManager.mKMSL);
    }

    /**
     * Builds the dialog items in a fixed order: 投机 (speculation) with id 1, 保值 (hedge) with id 3,
     * then 套利 (arbitrage) with id 2 only when PbDataTools.isSupportArbitrage(marketID) is true. A
     * market without arbitrage support gets a two-item list.
     */
    private ArrayList<PbSelectionDialog.SelectionItem> buildSelectionItems(int marketID) {
        ArrayList<PbSelectionDialog.SelectionItem> itemList = new ArrayList<>();
        itemList.add(createSelectionItem('1'));
        itemList.add(createSelectionItem('3'));
        if (PbDataTools.isSupportArbitrage(marketID))
            itemList.add(createSelectionItem('2'));
        return itemList;
    }

    /**
     * Maps a flag character to its label and id. Only '2' and '3' have their own items. Any other
     * character, such as '1' or '9', falls back to 投机 with id "1", so an unexpected stored flag
     * still preselects a valid row.
     */
    private PbSelectionDialog.SelectionItem createSelectionItem(char taobaoMode) {
        if (taobaoMode == '2') {
            return (new PbSelectionDialog.SelectionItem("套利", String.valueOf('2')));
        } else if (taobaoMode == '3') {
            return (new PbSelectionDialog.SelectionItem("保值", String.valueOf('3')));
        }
        return (new PbSelectionDialog.SelectionItem("投机", String.valueOf('1')));
    }

    /**
     * Returns the same item createSelectionItem gives for any character other than '2' or '3'.
     */
    private PbSelectionDialog.SelectionItem defaultSelectionItem() {
        return createSelectionItem('1');
    }

    /**
     * 获取底部列表数据
     */
    public ArrayList<PbTradeBottomTagUtils.BottomTag> getBottomTextList() {
        // Returns the tag list from PbTradeBottomTagUtils unchanged. The log line reads element 0,
        // so the list must hold at least one tag or get(0) throws.
        ArrayList<PbTradeBottomTagUtils.BottomTag> list = PbTradeBottomTagUtils.getTradeBottoms();
        PbLog.d("PbQuickTrade", " trade order view holder get bottom list:" +
                list.get(0).name);
        return list;
    }

    /**
     * Handles only the clear-contract button. It empties the search box and drops the loaded
     * contract. It resets the direction to open (201), which auto mode ignores. It disables the
     * order and step buttons and hides the flag tag, which also resets mTbbz to "1". Quotes and
     * quantity labels are left as they are; clearOptionViews resets those.
     */
    @Override
    public void onClick(View v) {
        if (v == getClearTextBtn()) {
            getContractName().setText("");
            tradeOrderManager.mOptionData = null;
            setTransTypeChecked(201);
            setOrderBtnEnable(false);
            setPriceAddAndMinusBtnEnable(false);
            setAmountAddAndMinusBtnEnable(false);
            hideTaobaoView();
        }
    }

    /**
     * After clearCheck no radio is selected. The children are then told to refresh their drawable
     * state, so the checked-state backgrounds and text colours update at once.
     */
    private void clearRadioGroupChecks(RadioGroup rg) {
        if (rg == null)
            return;
        rg.clearCheck();
        refreshRadioGroupChildren(rg);
    }

    /**
     * Walks the group's children and skips anything that is not a RadioButton, such as the divider
     * views.
     */
    private void refreshRadioGroupChildren(RadioGroup rg) {
        if (rg == null)
            return;
        if (rg.getChildCount() < 0)
            return;
        for (int i = 0; i < rg.getChildCount(); i++) {
            View eachRadioButton = rg.getChildAt(i);
            if (!(eachRadioButton instanceof RadioButton))
                continue;
            eachRadioButton.refreshDrawableState();
        }
    }

    public PbTabLayout getTabLayout() {
        if (this.bottomTabLayout == null) {
            this.bottomTabLayout = findViewById(R.id.pb_bottom_tag_tab_layout);
        }
        return this.bottomTabLayout;
    }

    /**
     * 设置在首尾的左右箭头
     */
    public void showArrow(boolean showLeftArrow, boolean showRightArrow) {
        // Hidden arrows here use GONE, so they give up their space, unlike the INVISIBLE set in
        // delayedInit.
        this.pb_market_left_arrow.setVisibility(showLeftArrow ? View.VISIBLE : View.GONE);
        this.pb_market_right_arrow.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);
    }

    public PbViewPager getViewPager() {
        if (this.bottomViewPager == null) {
            this.bottomViewPager = findViewById(R.id.pb_bottom_view_pager);
        }
        return this.bottomViewPager;
    }

    /**
     * Shows the banner only when visitType is 0 and at least one conditional or
     * stop-loss/take-profit order is active. If any of the three views is unbound, all three are
     * looked up again. Counts 2 and 0 give "有2个条件单正在进行中" (2 conditional orders in progress);
     * counts 1 and 3 give the combined message. Every other case hides the banner.
     */
    public void setConditionAlertViewParVisible(int visitType, int conditionOrderCount, int stopPlusCount) {
        if (this.conditionAlertView == null
                || this.conditionAlertMsg == null
                || this.conditionAlertCloseView == null) {
            this.conditionAlertView = findViewById(R.id.pb_iv_rl_condition_attention_par);
            this.conditionAlertMsg = findViewById(R.id.pb_tv_qh_condition_attention_msg);
            this.conditionAlertCloseView = findViewById(R.id.pb_iv_qh_condition_attention_close);
        }
        if (visitType == 0 && (conditionOrderCount + stopPlusCount) > 0) {
            this.conditionAlertView.setVisibility(View.VISIBLE);
            // The close listener and colours are applied again on every visible call. Closing only
            // hides the banner until the next call with non-zero counts.
            this.conditionAlertCloseView.setOnClickListener(v -> onConditionAlertCloseClick(v));
            setConditionAlertTheme();
            String content = "";
            if (conditionOrderCount > 0 && stopPlusCount > 0) {
                content = String.format("有%d个条件单、%d个止损止盈正在进行中", conditionOrderCount, stopPlusCount);
            } else if (conditionOrderCount > 0 && stopPlusCount == 0) {
                content = String.format("有%d个条件单正在进行中", conditionOrderCount);
            } else if (stopPlusCount > 0 && conditionOrderCount == 0) {
                content = String.format("有%d个止损止盈正在进行中", stopPlusCount);
            }
            this.conditionAlertMsg.setText(content);
        } else {
            this.conditionAlertView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the banner until setConditionAlertViewParVisible shows it again.
     */
    final void onConditionAlertCloseClick(View v) {
        conditionAlertView.setVisibility(View.GONE);
    }

    /**
     * 条件单等风险提示主题样式变更
     */
    public void setConditionAlertTheme() {
        // Uses conditionAlertView and conditionAlertMsg directly, so
        // setConditionAlertViewParVisible must have bound them first.
        this.conditionAlertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
        this.conditionAlertMsg.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
    }

    public View getConditionAlertView() {
        if (conditionAlertView == null) {
            conditionAlertView = findViewById(R.id.pb_iv_rl_condition_attention_par);
        }
        return conditionAlertView;
    }

    /**
     * Fires for user taps and for rgTransType.check calls alike. It first resets
     * countKeyboardAssetsMode to true. For each direction it sets which divider shows, stores 201
     * (open), 202 (close) or 203 (close-today) in m2Key3CheckModule and refreshes the available
     * quantities; close and close-today also turn the count mode off. After clearCheck the id is
     * -1, no branch matches, and only the reset to true happens.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        this.setCountKeyboardAssetsMode(true);
        if (group == rgTransType) {
            if (checkedId == R.id.rb_open_pos) {
                this.getTransTypeDivider1().setVisibility(View.GONE);
                this.getTransTypeDivider2().setVisibility(View.VISIBLE);
                tradeOrderManager.m2Key3CheckModule = 201;
                updateKMSLView(tradeOrderManager.mKMSL);
            } else if (checkedId == R.id.rb_close_pos) {
                this.getTransTypeDivider1().setVisibility(View.GONE);
                this.getTransTypeDivider2().setVisibility(View.GONE);
                tradeOrderManager.m2Key3CheckModule = 202;
                updateKMSLView(tradeOrderManager.mKMSL);
                this.setCountKeyboardAssetsMode(false);
            } else if (checkedId == R.id.rb_close_pos_today) {
                this.getTransTypeDivider1().setVisibility(View.VISIBLE);
                this.getTransTypeDivider2().setVisibility(View.GONE);
                tradeOrderManager.m2Key3CheckModule = 203;
                updateKMSLView(tradeOrderManager.mKMSL);
                this.setCountKeyboardAssetsMode(false);
            }
        }
    }

    /**
     * Keys mode 0 uses the direction radio row. Mode 1 replaces it with a separate close button;
     * see setTradeKeysMode.
     */
    private boolean isTwoKeysMode() {
        return tradeOrderManager.mKeysMode == 0;
    }

    /**
     * In three-keys mode the argument is ignored and the flag stays true, so only two-keys mode
     * with a close direction turns it off.
     */
    private void setCountKeyboardAssetsMode(boolean mode) {
        if (isTwoKeysMode()) {
            this.countKeyboardAssetsMode = mode;
        } else {
            this.countKeyboardAssetsMode = true;
        }
    }

    public boolean getCountKeyboardAssetsModeEnable() {
        return this.countKeyboardAssetsMode;
    }

    /**
     * 设置分割线显示隐藏
     */
    public void setAllTransTypeDividerShown(boolean shown) {
        // Auto mode, where no radio is checked, uses this to show both dividers.
        int visibility = (shown ? View.VISIBLE : View.GONE);
        getTransTypeDivider1().setVisibility(visibility);
        getTransTypeDivider2().setVisibility(visibility);
    }

    /**
     * Each of these setters writes one text view, looking it up on first use.
     */
    public void setEquity(String equity) {
        if (equityValue == null) {
            equityValue = findViewById(R.id.tv_equity);
        }
        equityValue.setText(equity);
    }

    public void setAvailableFund(String avliableFund) {
        if (availableFund == null) {
            availableFund = findViewById(R.id.tv_avaliable);
        }
        availableFund.setText(avliableFund);
    }

    public void setRiskRate(String riskRate) {
        if (this.riskRate == null) {
            this.riskRate = findViewById(R.id.tv_risk_rate);
        }
        this.riskRate.setText(riskRate);
    }

    /**
     * Writes tvContractName without looking it up, so delayedInit or getContractName must have
     * bound it first.
     */
    public void setContractName(String value) {
        if (tvAccountName == null) {
            tvAccountName = findViewById(R.id.tv_pb_trade_account_name);
        }
        tvContractName.setText(value);
    }

    public void setNewPrice(String newPrice) {
        if (tvNewPrice == null) {
            tvNewPrice = findViewById(R.id.tv_new_price);
        }
        tvNewPrice.setText(newPrice);
    }

    public void setNewPriceFloating(String newPriceFloat) {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = findViewById(R.id.tv_new_floating);
        }
        tvNewPriceFloating.setText(newPriceFloat);
    }

    public void setSellPrice(String value) {
        if (tvSellPrice == null) {
            tvSellPrice = findViewById(R.id.tv_sell_price);
        }
        tvSellPrice.setText(value);
    }

    public void setSellQuantity(String value) {
        if (tvSellQuantity == null) {
            tvSellQuantity = findViewById(R.id.tv_sell_quantity);
        }
        tvSellQuantity.setText(value);
    }

    public void setBuyQuantity(String value) {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = findViewById(R.id.tv_buy_quantity);
        }
        tvBuyQuantity.setText(value);
    }

    /**
     * Stores the keys mode and switches the layout. Mode 1 gives the bordered contract box and
     * hides the contract dividers and the direction row; it shows the close button and the
     * three-line quantity block. Any other value restores the two-keys layout. Fields bound in
     * delayedInit are used directly and must already be set. So must rlBtnClose, bound by
     * getCloseBtn or updateOrderPriceBtn.
     */
    public void setTradeKeysMode(int mode) {
        tradeOrderManager.mKeysMode = mode;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlPriceAndQuantityWrapper.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) rlAvailableQuantityWrapper.getLayoutParams();
        if (mode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
            rightDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            rlTransactionDirection.setVisibility(View.GONE);
            rlBtnClose.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
            // Both modes use the same weights, 825:255, about 3.2 to 1 between the price/quantity
            // block and the quantity-label block. Setting the params again requests a new layout
            // pass.
            layoutParams.weight = 825;
            layoutParams2.weight = 255;
            rlPriceAndQuantityWrapper.setLayoutParams(layoutParams);
            rlAvailableQuantityWrapper.setLayoutParams(layoutParams2);

        } else {
            getContractNameWrapper().setBackground(null);
            rightDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            rlBtnClose.setVisibility(View.GONE);
            rlTransactionDirection.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
            layoutParams.weight = 825;
            layoutParams2.weight = 255;
            rlPriceAndQuantityWrapper.setLayoutParams(layoutParams);
            rlAvailableQuantityWrapper.setLayoutParams(layoutParams2);

        }
        // The order matters. The direction is applied first, which may fire onCheckedChanged and
        // refresh quantities. Close-today availability comes next, then button labels and position
        // status. The margin comes last because it reads whether the direction row is visible.
        setTradeManagementMode(tradeOrderManager.m2Key3CheckModule);
        updateCloseTodayBtn();
        updateOrderPriceBtn(false);
        refreshSearchLayoutMarginTop();
    }

    /**
     * Places the search-result container where the contract rows end: the top of the price block
     * minus the contract divider's height. When the direction row is visible, that row and the
     * bottom divider are subtracted too. A price top of 300, divider 1, row 90 and bottom divider
     * 1 give 300 - 1 - 1 - 90 = 208. getTop and getMeasuredHeight hold the last layout pass, so
     * all are 0 before the first one.
     */
    public void refreshSearchLayoutMarginTop() {
        RelativeLayout.MarginLayoutParams marginLayoutParams = (RelativeLayout.MarginLayoutParams) getContractNameContainerActual().getLayoutParams();
        View rlTransaction = findViewById(R.id.rl_transaction_type);
        searchLayoutTopMargin = findViewById(R.id.ll_set_price_and_quantity).getTop();
        searchLayoutTopMargin -= findViewById(R.id.divider_contract_info).getMeasuredHeight();
        if (rlTransaction.getVisibility() == View.VISIBLE) {
            searchLayoutTopMargin -= bottomDivider.getMeasuredHeight();
            searchLayoutTopMargin -= rlTransaction.getMeasuredHeight();
        }
        PbLog.d("search layout margin top：" + searchLayoutTopMargin);
        marginLayoutParams.topMargin = (int) searchLayoutTopMargin;
        getContractNameContainerActual().setLayoutParams(marginLayoutParams);
    }

    /**
     * Runs setTradeKeysMode again with the stored mode, then refreshes the drawer menu.
     */
    public void invalidateByCurrentKeysMode() {
        setTradeKeysMode(tradeOrderManager.mKeysMode);
        getDrawerMenu().refreshView();
    }

    /**
     * In auto mode every radio is unchecked and disabled, the row is made non-clickable and both
     * dividers are shown; m2Key3CheckModule keeps its value. Otherwise the radio for mode is
     * checked (201 open, 202 close, 203 close-today, anything else open) and the row is enabled.
     * RadioGroup.check does nothing when that id is already checked. This method therefore sets
     * the count flag and the stored mode itself rather than relying on onCheckedChanged.
     */
    public void setTradeManagementMode(int mode) {
        if (rlTransactionDirection == null)
            rlTransactionDirection = findViewById(R.id.rl_transaction_type);
        // Reset first. Only the close branches turn it off again, and three-keys mode keeps it
        // true regardless.
        this.setCountKeyboardAssetsMode(true);
        if (tradeOrderManager.mbTradeModeAuto) {
            clearRadioGroupChecks(rgTransType);
            rlTransactionDirection.setEnabled(false);
            rlTransactionDirection.setClickable(false);
            this.setAllTransTypeDividerShown(true);
            setTransTypeButtonsEnabled(false);
        } else {
            if (mode == 201) {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setTransTypeButtonsEnabled(true);
            } else if (mode == 202) {
                rgTransType.check(R.id.rb_close_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setTransTypeButtonsEnabled(true);
                this.setCountKeyboardAssetsMode(false);
            } else if (mode == 203) {
                rgTransType.check(R.id.rb_close_pos_today);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setTransTypeButtonsEnabled(true);
                this.setCountKeyboardAssetsMode(false);
            } else {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setTransTypeButtonsEnabled(true);
            }
            tradeOrderManager.m2Key3CheckModule = mode;
        }
    }

    /**
     * getRgTransType binds rgTransType first. Every child, dividers included, is enabled or
     * disabled together.
     */
    private void setTransTypeButtonsEnabled(boolean enabled) {
        getRgTransType();
        for (int i = 0; i < rgTransType.getChildCount(); i++) {
            rgTransType.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Checks the radio for mode and records it; values other than 202 and 203 select open and
     * store 201. In auto mode the call does nothing, leaving the group unchecked.
     */
    public void setTransTypeChecked(int mode) {
        if (tradeOrderManager.mbTradeModeAuto)
            return;
        if (mode == 201) {
            rgTransType.check(R.id.rb_open_pos);
            tradeOrderManager.m2Key3CheckModule = 201;
        } else if (mode == 202) {
            rgTransType.check(R.id.rb_close_pos);
            tradeOrderManager.m2Key3CheckModule = 202;
        } else if (mode == 203) {
            rgTransType.check(R.id.rb_close_pos_today);
            tradeOrderManager.m2Key3CheckModule = 203;
        } else {
            rgTransType.check(R.id.rb_open_pos);
            tradeOrderManager.m2Key3CheckModule = 201;
        }
    }

    /**
     * Enabled and clickable are set together, so disabled buttons also stop taking clicks.
     */
    public void setOrderBtnEnable(boolean enable) {
        getBuyBtn().setEnabled(enable);
        getBuyBtn().setClickable(enable);

        getSellBtn().setEnabled(enable);
        getSellBtn().setClickable(enable);

        getCloseBtn().setEnabled(enable);
        getCloseBtn().setClickable(enable);
    }

    /**
     * Layout inflated by BaseViewHolder. It holds drawer_layout, the drawer menu and every view
     * this class finds.
     */
    @Override
    protected int getViewResId() {
        return R.layout.pb_newtrade_drawerlayout;
    }

    /**
     * Contract box wrapper. Its background is tvTextViewBorder in keys mode 1 and none otherwise.
     */
    public LinearLayout getContractNameWrapper() {
        if (llContractNameWrapper == null) {
            llContractNameWrapper = findViewById(R.id.ll_contract_name_wrapper);
        }
        return llContractNameWrapper;
    }

    /**
     * Container of the search-result list; refreshSearchLayoutMarginTop sets its top margin.
     */
    public RelativeLayout getContractNameContainerActual() {
        if (this.rlContractSearchContainer == null) {
            this.rlContractSearchContainer = findViewById(R.id.rl_trade_qh_contract_search_contain);
        }
        return rlContractSearchContainer;
    }

    public void setBuyPrice(String value) {
        if (tvBuyPrice == null) {
            tvBuyPrice = findViewById(R.id.tv_buy_price);
        }
        tvBuyPrice.setText(value);
    }

    /**
     * On the lookup call, the dropdown is anchored to rl_contract_name_container, its offset is
     * set to zero and it gets the search-result width. This set-up runs only when this getter does
     * the lookup. If delayedInit bound the field first, it is skipped.
     */
    public PbAutoCompleteTextView getContractName() {
        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
            tvContractName.setDropDownAnchor(R.id.rl_contract_name_container);
            tvContractName.setPopOffsetTo0();

            int dropDownWidth = (int) getResources().getDimension(R.dimen.pb_trade_search_result_total_width);
            tvContractName.setDropDownWidth(dropDownWidth);
        }
        return tvContractName;
    }

    /**
     * Result list. initViewColors sets its divider, and onThemeChanged refreshes its adapter.
     */
    public ListView getSearchResultList() {
        if (searchResultList == null) {
            searchResultList = (ListView) findViewById(R.id.pb_qh_contract_name_search_result_list);
        }
        return searchResultList;
    }

    /**
     * Watchers see every change to the contract box, including names written by updateHQView and
     * the clear button.
     */
    public void addOnOptionChooseTextChangeListener(TextWatcher tw) {
        getContractName().addTextChangedListener(tw);
    }

    /**
     * Clear button handled in onClick; delayedInit registers this holder as its listener.
     */
    public ImageView getClearTextBtn() {
        if (ivClearContract == null) {
            ivClearContract = findViewById(R.id.iv_newtrade_clear_contract_name);
        }
        return ivClearContract;
    }

    /**
     * On finger up: reopens the suggestions when there is text and the box's completion flag is
     * set; lowers the threshold to one character; blocks the system keyboard with TYPE_NULL and
     * hides it. It resets the custom keyboard once per loaded contract, sets mSelfSearch false and
     * shows the keyboard at the bottom of the page. Returning false lets the box handle the touch
     * as well. tvContractName must already be bound.
     */
    public void setContractNameOnTouchListener(PbNewQHStockZMKeyBoard mKeyBoard, Activity activity) {
        tvContractName.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (tvContractName.getText().length() != 0) {
                    final boolean completeBooleanFlag = tvContractName.getCompleteBooleanFlag();
                    if (completeBooleanFlag) {
                        tvContractName.showDropDown();
                    }
                }
                // updateHQView raises the threshold to 100 while it writes a contract name. A
                // touch lowers it again, so suggestions appear after one typed character.
                tvContractName.setThreshold(1);//设置输入一个字符 提示，默认为2
                tvContractName.setInputType(InputType.TYPE_NULL);//不弹出系统键盘
                PbTradeDetailUtils.hideSoftInputMethod(tvContractName, activity);
                // 只在需要时重置自定义键盘
                if (keyboardInitPending) {
                    mKeyBoard.ResetKeyboard(tvContractName);
                    keyboardInitPending = false;
                }
                tradeOrderManager.mSelfSearch = false;
                mKeyBoard.setOutsideTouchable(true);
                mKeyBoard.setFocusable(false);
                mKeyBoard.showAtLocation((View) findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return false;
        });
    }


    /**
     * Height left for the popup: screen height minus the title bar, the account status strip, a
     * 41dp row, a 10dp margin and the system status bar, then minus the keyboard height when
     * isShowInputMethod is true. At density 3: 1920 - 144 - 90 - 123 - 30 - 72 = 1461, or 761 with
     * a 700px keyboard. Screen height comes from getActivity() and the dp sizes from mActivity.
     */
    public int getPopupHeight(Activity mActivity, boolean isShowInputMethod, int softKeyboardHeight) {
        int screenHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        int statusHeight = getResources().getDimensionPixelSize(R.dimen.pb_new_trade_account_status_height);
        int pbAccountCompleteHeight = PbViewTools.dip2px(mActivity, 41);
        int margin = PbViewTools.dip2px(mActivity, 10);

        int result = screenHeight - titleHeight - statusHeight - pbAccountCompleteHeight - margin - getStatusBarHeight(mActivity);
        if (isShowInputMethod) {
            result -= softKeyboardHeight;
        }
        PbLog.d("getPopupHeight,result=" + result + ",height=" + screenHeight + ",titleBarHeight=" + titleHeight + ",statusHeight=" + statusHeight + ",keyBordHeight=" + softKeyboardHeight + ",pbAccountCompleteHeight=" + pbAccountCompleteHeight + ",margin=" + margin + ",statusHeight=" + getStatusBarHeight(mActivity));
        return result;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when that resource
     * id is not found.
     */
    public int getStatusBarHeight(Activity mActivity) {
        int result = 0;
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mActivity.getResources().getDimensionPixelSize(resourceId);
        }
        PbLog.d("getStatusBarHeight:" + result);
        return result;
    }

    /**
     * Resets the order page when no contract applies. Quotes show IDS_QH_NULL in the no-data
     * colour, the direction goes back to open and the buttons are disabled. Available amounts are
     * zeroed, the price step becomes 0.01 with 2 decimals, and price and amount are reloaded from
     * preferences. No position row is selected, and deal and trend data are emptied. ccView,
     * mxView and trendView may be null.
     */
    public void clearOptionViews(PbQhCCView ccView, PbTradeOrderCodePriceKeyBoard mKeyBoard, PbQhMxView mxView, PbTrendLineView trendView) {
        String strNull = getResources().getString(R.string.IDS_QH_NULL);
        setNewPrice(strNull);
        tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setNewPriceFloating(strNull);
        tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setBuyPrice(strNull);
        setBuyQuantity(strNull);
        setSellPrice(strNull);
        setSellQuantity(strNull);
        setTransTypeChecked(201);
        setOrderBtnEnable(false);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);
        // mKMSL is zeroed first so the following updateKMSLView would show zeros. That call
        // returns early while mOptionData is null.
        initKMSLAmount();
        updateKMSLView(tradeOrderManager.mKMSL);
        // Defaults used while no contract is loaded. updateHQView later copies the contract's
        // PriceDecimal into mPriceDotLen.
        tradeOrderManager.mMinPriceStep = 0.01f;
        tradeOrderManager.mPriceDotLen = 2;
        setInitPriceAndVolume(mKeyBoard);
        // -1 means no position row is selected, so updateOrderPriceBtn skips its per-row override.
        tradeOrderManager.mCCSelectedIndex = -1;
        if (ccView != null) {
            ccView.resetCurrentIndex();
        }
        clearDetailView(mxView);
        clearTrendView(trendView);
    }

    /**
     * Clears both deal lists, then hands the now-empty mCJDataArray to the view so it draws no
     * rows.
     */
    protected void clearDetailView(PbQhMxView mxView) {
        tradeOrderManager.mDealDataArray.clear();
        tradeOrderManager.mCJDataArray.clear();
        if (mxView != null) {
            mxView.updateData(tradeOrderManager.mCJDataArray);
        }

    }

    /**
     * Empties the trend data and redraws the chart with null data.
     */
    protected void clearTrendView(PbTrendLineView trendView) {
        tradeOrderManager.mTrendDataArray.clear();
        if (trendView != null) {
            trendView.updateData(null, null);
            trendView.updateAllView();
        }
    }

    /**
     * Fills the buy, sell and close buttons. With no contract all three show "----" and plain
     * labels. Otherwise, unless isKMSLInfoChanged, it enables the buttons, works out the position
     * status from the holdings list and picks the labels. It then writes prices according to
     * mSellWTPriceMode and mbIsChaoYiUse, enables close only when a position exists, and refreshes
     * the available quantities.
     */
    public void updateOrderPriceBtn(boolean isKMSLInfoChanged) {
        if (tvBuyPriceOnTheBtn == null) {
            tvBuyPriceOnTheBtn = findViewById(R.id.tv_btn_buy_price);
        }
        if (tvSellPriceOnTheBtn == null) {
            tvSellPriceOnTheBtn = findViewById(R.id.tv_btn_sell_price);
        }
        if (tvClosePriceOnTheBtn == null) {
            tvClosePriceOnTheBtn = findViewById(R.id.tv_btn_close);
        }
        if (tvTradeMethodBuyBtn == null) {
            tvTradeMethodBuyBtn = findViewById(R.id.tv_trade_method_buy);
        }
        if (tvTradeMethodSellBtn == null) {
            tvTradeMethodSellBtn = findViewById(R.id.tv_trade_method_sell);
        }
        if (tvTradeMethodCloseBtn == null) {
            tvTradeMethodCloseBtn = findViewById(R.id.tv_trade_method_close);
        }
        if (tradeOrderManager.mOptionData == null) {
            tvBuyPriceOnTheBtn.setText("----");
            tvSellPriceOnTheBtn.setText("----");
            tvClosePriceOnTheBtn.setText("----");
            tvTradeMethodBuyBtn.setText("买");
            tvTradeMethodSellBtn.setText("卖");
            tvTradeMethodCloseBtn.setText("平");
            return;
        } else {
            if (!isKMSLInfoChanged) {
                // A full refresh enables every order and step button. Close is narrowed again
                // below, once the status is known.
                setOrderBtnEnable(true);
                setPriceAddAndMinusBtnEnable(true);
                setAmountAddAndMinusBtnEnable(true);
                //***********get user hold data*************************//
                tradeOrderManager.mStatusInCC = 0;
                // mStatusInCC is rebuilt on every full refresh: 0 when nothing is found, plus 1
                // for a row whose STEP_MMLB value is zero and plus 2 for a non-zero one, so 3
                // means rows of both kinds. mListData_CC must be set here; a missing "data" array
                // leaves the status at 0.
                JSONArray jsonArray = (JSONArray) tradeOrderManager.mListData_CC.get("data");

                String strMarketID = tradeOrderManager.getTradeMarketCode();
                String strGroupID = tradeOrderManager.getTradeStockCode();
                // Without a market or contract code the method returns here. At that point the
                // buttons are already enabled, but labels, prices and the close button are not yet
                // updated.
                if (TextUtils.isEmpty(strMarketID) || TextUtils.isEmpty(strGroupID)) {
                    return;
                }
                // scFlag summarises the first character of STEP_CCRQ over the rows of one side: -1
                // when no row has been seen, 0 when all rows are non-'1', 1 when all are '1', and
                // 2 for a mix.
                int scFlag = -1;
                String jyMarketID;
                String jyGroupID;
                float nhold;
                char cPingJin;
                JSONObject itemObject;
                boolean isPcNhold;
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        itemObject = (JSONObject) jsonArray.get(i);
                        jyGroupID = itemObject.getAsString(PbSTEPDefine.STEP_HYDM);
                        jyMarketID = itemObject.getAsString(PbSTEPDefine.STEP_SCDM);

                        // Rows for other contracts are skipped. Market and contract codes compare
                        // without regard to case.
                        if (!jyMarketID.equalsIgnoreCase(strMarketID) || !jyGroupID.equalsIgnoreCase(strGroupID)) {
                            continue;
                        }
                        // STEP_MMLB is converted with PbSTD.StringToValue and compared with zero
                        // to choose the side bit.
                        nhold = PbSTD.StringToValue(itemObject.getAsString(PbSTEPDefine.STEP_MMLB));
                        // Defaults to '2' unless the row's market passes
                        // IsTradeMarketSupportPingJin and the row has a STEP_CCRQ value.
                        cPingJin = '2';
                        if (PbTradeData.IsTradeMarketSupportPingJin(jyMarketID)) {
                            String strPingJin = itemObject.getAsString(PbSTEPDefine.STEP_CCRQ);
                            if (strPingJin != null) {
                                cPingJin = strPingJin.charAt(0);
                            }
                        }
                        isPcNhold = (nhold == 0);
                        // The first matching row sets the side bit and starts scFlag. Later rows
                        // on the same side only update scFlag. A row on the other side moves the
                        // status to 3, and the loop then stops.
                        if (tradeOrderManager.mStatusInCC == 0) {
                            if (isPcNhold) {
                                tradeOrderManager.mStatusInCC = tradeOrderManager.mStatusInCC + 1;
                            } else {
                                tradeOrderManager.mStatusInCC = tradeOrderManager.mStatusInCC + 2;
                            }
                            if (cPingJin == '1') {
                                scFlag = 1;
                            } else {
                                scFlag = 0;
                            }
                        } else if (tradeOrderManager.mStatusInCC == 2) {
                            if (isPcNhold) {
                                tradeOrderManager.mStatusInCC = tradeOrderManager.mStatusInCC + 1;
                            } else {
                                if (scFlag == 0) {
                                    if (cPingJin == '2') {
                                        scFlag = 0;
                                    } else if (cPingJin == '1') {
                                        scFlag = 2;
                                    }
                                } else if (scFlag == 1) {
                                    if (cPingJin == '2') {
                                        scFlag = 2;
                                    } else if (cPingJin == '1') {
                                        scFlag = 1;
                                    }
                                }
                            }
                        } else if (tradeOrderManager.mStatusInCC == 1) {
                            if (isPcNhold) {
                                if (scFlag == 0) {
                                    if (cPingJin == '2') {
                                        scFlag = 0;
                                    } else if (cPingJin == '1') {
                                        scFlag = 2;
                                    }
                                } else if (scFlag == 1) {
                                    if (cPingJin == '2') {
                                        scFlag = 2;
                                    } else if (cPingJin == '1') {
                                        scFlag = 1;
                                    }
                                }
                            } else {
                                tradeOrderManager.mStatusInCC = tradeOrderManager.mStatusInCC + 2;
                            }
                        }

                        // Both sides have been found. Further rows cannot change the status, so
                        // the scan ends.
                        if (tradeOrderManager.mStatusInCC == 3) {
                            break;
                        }
                    }
                }

                // When every row is on one side but STEP_CCRQ is mixed, 12 is added: 1 becomes 13
                // and 2 becomes 14. For example, two non-zero rows with '2' then '1' give status
                // 2, scFlag 0 then 2, and so 14. A mix with status 3 stays 3.
                if (2 == scFlag) {
                    if (1 == tradeOrderManager.mStatusInCC || 2 == tradeOrderManager.mStatusInCC) {
                        tradeOrderManager.mStatusInCC += 12;
                    }
                }

                // mIsJC follows an all-'1' or all-non-'1' set. A mix (2) or no rows (-1) leaves
                // the previous value; the status-0 check below then clears it.
                if (scFlag == 1) {
                    tradeOrderManager.mIsJC = true;
                } else if (scFlag == 0) {
                    tradeOrderManager.mIsJC = false;
                }
                // Maps status to mStatusPC: 0 to 0, 1 to 2, 2 to 1 and 3 to 3. In keys mode 1 the
                // buy and sell labels become 加多 (add long), 加空 (add short) or 锁仓 (lock), depending
                // on the side held. Keys mode 0 keeps 买 and 卖. In every case here the close label
                // is 平.
                switch (tradeOrderManager.mStatusInCC) {
                    case 0: {
                        tradeOrderManager.mStatusPC = 0;
                        tvTradeMethodBuyBtn.setText("买");
                        tvTradeMethodSellBtn.setText("卖");
                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;
                    case 1:
                        tradeOrderManager.mStatusPC = 2;
                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("加多");
                            tvTradeMethodSellBtn.setText("锁仓");
                        }
                        tvTradeMethodCloseBtn.setText("平");
                        break;
                    case 2:
                        tradeOrderManager.mStatusPC = 1;
                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("锁仓");
                            tvTradeMethodSellBtn.setText("加空");
                        }
                        tvTradeMethodCloseBtn.setText("平");
                        break;
                    case 3:
                        tradeOrderManager.mStatusPC = 3;
                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("加多");
                            tvTradeMethodSellBtn.setText("加空");
                        }
                        tvTradeMethodCloseBtn.setText("平");
                        break;
                    default:
                        break;
                }

                // Statuses 13 and 14 get mStatusPC 3 and the same labels as 1 and 2. That makes
                // the close price show "----" below. Values 0 to 3 fall to the default here.
                switch (tradeOrderManager.mStatusInCC) {
                    case 13: {
                        tradeOrderManager.mStatusPC = 3;
                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("加多");
                            tvTradeMethodSellBtn.setText("锁仓");
                        }
                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;

                    case 14: {
                        tradeOrderManager.mStatusPC = 3;
                        if (tradeOrderManager.mKeysMode == 0) {
                            tvTradeMethodBuyBtn.setText("买");
                            tvTradeMethodSellBtn.setText("卖");
                        } else {
                            tvTradeMethodBuyBtn.setText("锁仓");
                            tvTradeMethodSellBtn.setText("加空");
                        }
                        tvTradeMethodCloseBtn.setText("平");
                    }
                    break;

                    default:
                        break;
                }

                // When a position row is selected, is within range and some position exists, that
                // row decides the close side. mStatusPC becomes 2 if its STEP_MMLB value is zero
                // and 1 otherwise. mIsJC is true only when its STEP_CCRQ starts with '1'.
                if (tradeOrderManager.mCCSelectedIndex >= 0 && jsonArray != null && tradeOrderManager.mCCSelectedIndex < jsonArray.size() && tradeOrderManager.mStatusInCC != 0) {
                    itemObject = (JSONObject) jsonArray.get(tradeOrderManager.mCCSelectedIndex);
                    isPcNhold = (0 == PbSTD.StringToValue(itemObject.getAsString(PbSTEPDefine.STEP_MMLB)));
                    cPingJin = '2';
                    jyMarketID = itemObject.getAsString(PbSTEPDefine.STEP_SCDM);
                    if (PbTradeData.IsTradeMarketSupportPingJin(jyMarketID)) {
                        String strPingJin = itemObject.getAsString(PbSTEPDefine.STEP_CCRQ);
                        if (strPingJin != null) {
                            cPingJin = strPingJin.charAt(0);
                        }
                    }
                    // Same result as cPingJin == '1'.
                    tradeOrderManager.mIsJC = (cPingJin == '2') ? false : (cPingJin == '1');

                    if (isPcNhold) {
                        tradeOrderManager.mStatusPC = 2;
                    } else {
                        tradeOrderManager.mStatusPC = 1;
                    }
                }

                // When no matching position was found, mIsJC ends up false.
                if (tradeOrderManager.mStatusInCC == 0) {
                    tradeOrderManager.mIsJC = false;
                }
            }
            // Mode 0 without mbIsChaoYiUse: the buy button shows field 73 and the sell button
            // field 72. These are the values updateHQView puts in the sell-price and buy-price
            // views. Text is set only when it differs, ignoring case, so unchanged prices cause no
            // setText.
            if (tradeOrderManager.mSellWTPriceMode == 0 && !tradeOrderManager.mbIsChaoYiUse) {
                String bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                String bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                String buyText = tvBuyPriceOnTheBtn.getText().toString();
                String sellText = tvSellPriceOnTheBtn.getText().toString();
                if (!buyText.equalsIgnoreCase(bjBuy)) {
                    tvBuyPriceOnTheBtn.setText(bjBuy);
                }
                if (!sellText.equalsIgnoreCase(bjSell)) {
                    tvSellPriceOnTheBtn.setText(bjSell);
                }
                // On a full refresh the close price starts as "----" when both sides are held (3)
                // or "无仓位" (no position) otherwise. It is then replaced by the buy price for
                // mStatusPC 1 or the sell price for 2. With isKMSLInfoChanged only the replacement
                // runs.
                if (!isKMSLInfoChanged) {
                    if (tradeOrderManager.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }
                if (tradeOrderManager.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(bjBuy);
                } else if (tradeOrderManager.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(bjSell);
                }
            } else if (tradeOrderManager.mSellWTPriceMode == 1 && !tradeOrderManager.mbIsChaoYiUse) {
                // 最新
                String bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                String bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                String buyText = tvBuyPriceOnTheBtn.getText().toString();
                String sellText = tvSellPriceOnTheBtn.getText().toString();
                if (!buyText.equalsIgnoreCase(bjBuy)) {
                    tvBuyPriceOnTheBtn.setText(bjBuy);
                }
                if (!sellText.equalsIgnoreCase(bjSell)) {
                    tvSellPriceOnTheBtn.setText(bjSell);
                }
                if (!isKMSLInfoChanged) {
                    if (tradeOrderManager.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }
                if (tradeOrderManager.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(bjBuy);
                } else if (tradeOrderManager.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(bjSell);
                }
            } else if (tradeOrderManager.mSellWTPriceMode == 2 && !tradeOrderManager.mbIsChaoYiUse) {
                String bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                String bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                String buyText = tvBuyPriceOnTheBtn.getText().toString();
                String sellText = tvSellPriceOnTheBtn.getText().toString();
                if (!buyText.equalsIgnoreCase(bjBuy)) {
                    tvBuyPriceOnTheBtn.setText(bjBuy);
                }
                if (!sellText.equalsIgnoreCase(bjSell)) {
                    tvSellPriceOnTheBtn.setText(bjSell);
                }
                if (!isKMSLInfoChanged) {
                    if (tradeOrderManager.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }
                if (tradeOrderManager.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(bjBuy);
                } else if (tradeOrderManager.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(bjSell);
                }
            } else if (tradeOrderManager.mbIsChaoYiUse) {
                String bjBuy = "";
                String bjSell = "";
                if (tradeOrderManager.mSellWTPriceMode == 0) {
                    // 取卖一
                    bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                    bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                } else if (tradeOrderManager.mSellWTPriceMode == 1) {
                    // 取最新
                    bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                    bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                } else if (tradeOrderManager.mSellWTPriceMode == 2) {
                    // 取买一
                    bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                    bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                }
                if (bjBuy.isEmpty()) {
                    bjBuy = "--";
                } else {
                    if (!bjBuy.equalsIgnoreCase("----")) {
                        bjBuy = PbViewTools.getPriceByStep(bjBuy, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                    }
                }

                if (bjSell.isEmpty()) {
                    bjSell = "--";
                } else {
                    if (!bjSell.equalsIgnoreCase("----")) {
                        bjSell = PbViewTools.getPriceByStep(bjSell, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                    }
                }

                String buyText = tvBuyPriceOnTheBtn.getText().toString();
                String sellText = tvSellPriceOnTheBtn.getText().toString();

                if (!buyText.equalsIgnoreCase(bjBuy)) {
                    tvBuyPriceOnTheBtn.setText(bjBuy);
                }

                if (!sellText.equalsIgnoreCase(bjSell)) {
                    tvSellPriceOnTheBtn.setText(bjSell);
                }

                if (!isKMSLInfoChanged) {
                    if (tradeOrderManager.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (tradeOrderManager.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(bjBuy);
                } else if (tradeOrderManager.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(bjSell);
                }
            } else {
                String strContent = getPriceEditContent(tradeOrderManager.mMMLB);
                if (strContent.isEmpty()) {
                    strContent = "--";
                }
                tvBuyPriceOnTheBtn.setText(strContent);
                tvSellPriceOnTheBtn.setText(strContent);
                if (!isKMSLInfoChanged) {
                    if (tradeOrderManager.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("----");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }
                if (tradeOrderManager.mStatusPC == 1 || tradeOrderManager.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(strContent);
                }
            }

            // Bound here in case neither setTradeKeysMode's caller nor getCloseBtn has bound it
            // yet.
            if (rlBtnClose == null) {
                rlBtnClose = findViewById(R.id.rl_btn_close);
            }

            // Close is enabled exactly when a matching position was found, and its colours then
            // follow the new state.
            if (!isKMSLInfoChanged) {
                //平仓
                rlBtnClose.setEnabled((tradeOrderManager.mStatusInCC != 0));
                rlBtnClose.setClickable((tradeOrderManager.mStatusInCC != 0));
                updateCloseButtonColors();
            }

        }
        if (!isKMSLInfoChanged) {
            updateKMSLView(tradeOrderManager.mKMSL);
        }
    }

    /**
     * Must run after setEnabled, because the colours are chosen from rlBtnClose.isEnabled(). The
     * disabled look uses c_4_18 for the background and c_1_9 for the text.
     */
    private void updateCloseButtonColors() {
        if (rlBtnClose.isEnabled()) {
            rlBtnClose.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_3"));
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            rlBtnClose.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_18"));
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }


    /**
     * Price for the side chosen by isBuy. With mode -1 and no mbIsChaoYiUse it returns the typed
     * price. With mbIsChaoYiUse, mode 1 takes field 5, falling back to 73. Modes 0 and 2 both take
     * 73 for buy and 72 for sell, each falling back to the other. The result is snapped to the
     * price step. Without mbIsChaoYiUse the same fallbacks apply unsnapped; mode 3 gives field 70,
     * mode 4 field 71, and anything else an empty string.
     */
    public String getPriceEditContent(char setPriceType, boolean isBuy) {
        String strValue = "";
        // Returns an empty string, not null, when no contract is loaded.
        if (tradeOrderManager.mOptionData == null) {
            return strValue;
        }

        if (tradeOrderManager.mSellWTPriceMode == -1 || tradeOrderManager.mbIsChaoYiUse) {
            if (tradeOrderManager.mbIsChaoYiUse) {
                if (tradeOrderManager.mSellWTPriceMode == 1) {
                    String bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                    if (bjBuy.isEmpty()) {
                        bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                    }
                    if (isBuy) {
                        strValue = PbViewTools.getPriceByStep(bjBuy, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                    } else {
                        strValue = PbViewTools.getPriceByStep(bjBuy, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                    }
                } else if (tradeOrderManager.mSellWTPriceMode == 0
                        || tradeOrderManager.mSellWTPriceMode == 2) {
                    if (isBuy) {
                        String bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                        if (bjBuy.isEmpty()) {
                            bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                        }
                        strValue = PbViewTools.getPriceByStep(bjBuy, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                    } else {
                        String bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                        if (bjSell.isEmpty()) {
                            bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                        }
                        strValue = PbViewTools.getPriceByStep(bjSell, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                    }
                }
            } else {
                strValue = etTradePrice.getText().toString();
            }
        } else {
            switch (tradeOrderManager.mSellWTPriceMode) {
                case 0:
                case 2: {
                    etTradePrice.getText().toString();
                    String strContent = "";
                    if (isBuy) {
                        strContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                        if (strContent.isEmpty()) {
                            strContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                        }
                    } else {
                        strContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                        if (strContent.isEmpty()) {
                            strContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                        }
                    }
                    strValue = strContent;
                }
                break;
                case 1:
                    String ccContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                    if (ccContent.isEmpty()) {
                        ccContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                    }
                    strValue = ccContent;
                    break;
                case 3:
                    strValue = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 70);
                    break;
                case 4:
                    strValue = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 71);
                    break;
                default:
                    break;
            }
        }
        return strValue;
    }

    /**
     * Price for the side named by setPriceType, which is compared only with '1'. With
     * mbIsChaoYiUse: mode 0 gives field 72 for '1' and 73 otherwise, mode 2 the reverse, and mode
     * 1 field 5 for both. Each is snapped with getPriceByStep, passing false for '1' and true
     * otherwise. Without mbIsChaoYiUse the same fields come back unsnapped; mode -1 returns the
     * typed price, modes 3 and 4 give fields 70 and 71, and other modes give a string resource.
     */
    public String getPriceEditContent(char setPriceType) {
        String strValue = "";
        if (tradeOrderManager.mOptionData == null) {
            return strValue;
        }

        if (tradeOrderManager.mSellWTPriceMode == -1 || tradeOrderManager.mbIsChaoYiUse) {
            if (tradeOrderManager.mbIsChaoYiUse) {
                if (tradeOrderManager.mSellWTPriceMode == 0) {
                    if (setPriceType == '1') {
                        String bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                        // A null, empty or "----" quote returns "0" instead of a snapped price.
                        // The same rule holds in each branch below.
                        if (bjBuy == null || bjBuy.isEmpty() || bjBuy.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        strValue = PbViewTools.getPriceByStep(bjBuy, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                    } else {
                        String bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                        if (bjSell == null || bjSell.isEmpty() || bjSell.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        strValue = PbViewTools.getPriceByStep(bjSell, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                    }
                } else if (tradeOrderManager.mSellWTPriceMode == 1) {
                    if (setPriceType == '1') {
                        String bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                        if (bjBuy == null || bjBuy.isEmpty() || bjBuy.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        strValue = PbViewTools.getPriceByStep(bjBuy, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                    } else {
                        String bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                        if (bjSell == null || bjSell.isEmpty() || bjSell.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        strValue = PbViewTools.getPriceByStep(bjSell, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                    }
                } else if (tradeOrderManager.mSellWTPriceMode == 2) {
                    if (setPriceType == '1') {
                        String bjBuy = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                        if (bjBuy == null || bjBuy.isEmpty() || bjBuy.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        strValue = PbViewTools.getPriceByStep(bjBuy, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen);
                    } else {
                        String bjSell = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                        if (bjSell == null || bjSell.isEmpty() || bjSell.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        strValue = PbViewTools.getPriceByStep(bjSell, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen);
                    }
                }
            } else {
                strValue = etTradePrice.getText().toString();
            }
        } else {
            switch (tradeOrderManager.mSellWTPriceMode) {
                case 0: {
                    etTradePrice.getText().toString();
                    String ccContent = "";
                    if (setPriceType == '1') {
                        ccContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                    } else {
                        ccContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                    }
                    strValue = ccContent;
                }
                break;
                case 1:
                    strValue = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 5);
                    break;
                case 2: {
                    String ccContent = "";
                    if (setPriceType == '1') {
                        ccContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 73);
                    } else {
                        ccContent = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 72);
                    }
                    strValue = ccContent;
                }
                break;
                case 3:
                    strValue = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 70);
                    break;
                case 4:
                    strValue = PbViewTools.getStringByFieldID(tradeOrderManager.mOptionData, 71);
                    break;
                default:
                    // Unknown modes return the IDS_QHShiJiaWeitTuo text instead of a number.
                    // updateOrderPriceBtn then shows it on both buttons.
                    strValue = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        }
        return strValue;
    }

    /**
     * The price minus and plus buttons are enabled together, as are the quantity pair below.
     */
    public void setPriceAddAndMinusBtnEnable(boolean enable) {
        getReducePriceBtn().setEnabled(enable);
        getAddPriceBtn().setEnabled(enable);
    }

    public void setAmountAddAndMinusBtnEnable(boolean enable) {
        getReduceAmountBtn().setEnabled(enable);
        getAddAmountBtn().setEnabled(enable);
    }

    /**
     * The two-keys tag and value views are shared by the open and close labels. updateKMSLView
     * rewrites the tag text for each state.
     */
    public TextView getTv2KeysBuyOrOffsetAmountTag() {
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        return tv2KeysBuyOrOffsetAmountTag;
    }

    public TextView getTv2KeysBuyOrOffsetAmount() {
        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        return tv2KeysBuyOrOffsetAmount;
    }

    private TextView getTv3keysBuyAmount() {
        if (tv3keysBuyAmount == null) {
            tv3keysBuyAmount = findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        return tv3keysBuyAmount;
    }

    private TextView getTv3keysSellAmount() {
        if (tv3keysSellAmount == null) {
            tv3keysSellAmount = findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        return tv3keysSellAmount;
    }

    private TextView getTv3keysOffsetAmount() {
        if (tv3keysOffsetAmount == null) {
            tv3keysOffsetAmount = findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }
        return tv3keysOffsetAmount;
    }

    private TextView getTv2KeysSellOrOffsetAmountTag() {
        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        return tv2KeysSellOrOffsetAmountTag;
    }

    private TextView getTv2KeysSellOrOffsetAmount() {
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        return tv2KeysSellOrOffsetAmount;
    }

    /**
     * Writes the available-quantity labels for the current layout. It returns without change when
     * no contract or no position data is loaded. pingArray holds the counts the local names label:
     * buy close, sell close, buy close today and sell close today, in that order. kmsl[0] and
     * kmsl[2] hold the open amounts, and a negative entry leaves its old text in place.
     */
    public void updateKMSLView(int[] kmsl) {
        if (tradeOrderManager.mOptionData == null || tradeOrderManager.mListData_CC == null) {
            return;
        }
        int[] pingArray = tradeOrderManager.getPingArray();
        int nBuyPing = pingArray[0];
        int nSellPing = pingArray[1];
        int nBuyPingToday = pingArray[2];
        int nSellPingToday = pingArray[3];

        // Three-keys layout: open amounts on two lines and a close amount on a third, chosen by
        // mStatusPC. Value 1 shows buy-close and 2 shows sell-close, using today's count when
        // mIsJC is true. Values 0, 3 or anything else show "可平 ----". With mStatusPC 2, mIsJC
        // false and nSellPing 4, the line reads "可卖平 4".
        if (tradeOrderManager.getKeyMode() == 1) {
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);

            getTv3keysBuyAmount().setVisibility(View.VISIBLE);
            getTv3keysSellAmount().setVisibility(View.VISIBLE);
            getTv3keysOffsetAmount().setVisibility(View.VISIBLE);
            // With no position, the close line is a placeholder and only the open lines are
            // filled.
            if (tradeOrderManager.mStatusInCC == 0) {
                getTv3keysOffsetAmount().setText("可平 ----");
                String strValue;
                if (kmsl[0] >= 0) {
                    getTv3keysBuyAmount().setVisibility(View.VISIBLE);
                    strValue = PbSTD.IntToString(kmsl[0]);
                    getTv3keysBuyAmount().setText("可买开<=" + strValue);
                }

                if (kmsl[2] >= 0) {
                    getTv3keysSellAmount().setVisibility(View.VISIBLE);
                    strValue = PbSTD.IntToString(kmsl[2]);
                    getTv3keysSellAmount().setText("可卖开<=" + strValue);
                }
            } else {
                String strValue;
                if (kmsl[0] >= 0) {
                    getTv3keysBuyAmount().setVisibility(View.VISIBLE);
                    strValue = PbSTD.IntToString(kmsl[0]);
                    getTv3keysBuyAmount().setText("可买开<=" + strValue);
                }

                if (kmsl[2] >= 0) {
                    getTv3keysSellAmount().setVisibility(View.VISIBLE);
                    strValue = PbSTD.IntToString(kmsl[2]);
                    getTv3keysSellAmount().setText("可卖开<=" + strValue);
                }
                if (tradeOrderManager.mStatusPC == 3) {
                    getTv3keysOffsetAmount().setText("可平 ----");
                } else if (tradeOrderManager.mStatusPC == 0) {
                    getTv3keysOffsetAmount().setText("可平 ----");
                } else if (tradeOrderManager.mStatusPC == 1) {
                    if (tradeOrderManager.mIsJC) {
                        getTv3keysOffsetAmount().setText("可买平今 " + PbSTD.IntToString(nBuyPingToday));
                    } else {
                        getTv3keysOffsetAmount().setText("可买平 " + PbSTD.IntToString(nBuyPing));
                    }
                } else if (tradeOrderManager.mStatusPC == 2) {
                    if (tradeOrderManager.mIsJC) {
                        getTv3keysOffsetAmount().setText("可卖平今 " + PbSTD.IntToString(nSellPingToday));
                    } else {
                        getTv3keysOffsetAmount().setText("可卖平 " + PbSTD.IntToString(nSellPing));
                    }
                } else {
                    getTv3keysOffsetAmount().setText("可平 ----");
                }
            }
        } else {
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
            getTv3keysBuyAmount().setVisibility(View.GONE);
            getTv3keysSellAmount().setVisibility(View.GONE);
            getTv3keysOffsetAmount().setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

            // Two-keys auto mode adds today's and earlier counts for each side. Status 1 with
            // nSellPing 3 and nSellPingToday 2 shows only "可卖平" 5 and hides the buy pair. Status
            // 13 is handled like 1, and 2 or 14 show only the buy side. Status 3 shows both sides,
            // and 0 shows the open amounts.
            if (tradeOrderManager.mbTradeModeAuto) {
                if (tradeOrderManager.mStatusInCC == 0) {
                    String avilableVolumn;
                    if (kmsl[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        avilableVolumn = PbSTD.IntToString(kmsl[0]);
                        getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                        getTv2KeysBuyOrOffsetAmount().setText(avilableVolumn);
                    }

                    if (kmsl[2] >= 0) {
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                        avilableVolumn = PbSTD.IntToString(kmsl[2]);
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
                        getTv2KeysSellOrOffsetAmount().setText(avilableVolumn);
                    }
                } else if (tradeOrderManager.mStatusInCC == 3) {
                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                    getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(nBuyPing + nBuyPingToday));

                    getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                    getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(nSellPing + nSellPingToday));
                } else if ((tradeOrderManager.mStatusInCC == 1)
                        || (tradeOrderManager.mStatusInCC == 13)) {
                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
                    getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                    getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(nSellPing + nSellPingToday));
                } else if ((tradeOrderManager.mStatusInCC == 2)
                        || (tradeOrderManager.mStatusInCC == 14)) {
                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
                    getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);
                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                    getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(nBuyPing + nBuyPingToday));
                }
            } else {
                // Manual two-keys mode follows the checked direction. 201 shows open amounts,
                // labelled without 开 for isWPLogin sessions. 202 shows only the earlier close
                // counts and 203 only today's. Any other stored value leaves the labels untouched.
                if (tradeOrderManager.m2Key3CheckModule == 201) {
                    String avilableVolumn;
                    if (kmsl[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        avilableVolumn = PbSTD.IntToString(kmsl[0]);
                        if (PbGlobalData.getInstance().isWPLogin()) {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买<=");
                        } else {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                        }
                        getTv2KeysBuyOrOffsetAmount().setText(avilableVolumn);
                    }
                    if (kmsl[2] >= 0) {
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                        avilableVolumn = PbSTD.IntToString(kmsl[2]);
                        if (PbGlobalData.getInstance().isWPLogin()) {
                            getTv2KeysSellOrOffsetAmountTag().setText("可卖<=");
                        } else {
                            getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
                        }
                        getTv2KeysSellOrOffsetAmount().setText(avilableVolumn);
                    }
                } else if (tradeOrderManager.m2Key3CheckModule == 202) {
                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                    getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(nBuyPing));
                    getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                    getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(nSellPing));
                } else if (tradeOrderManager.m2Key3CheckModule == 203) {
                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平今");
                    getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(nBuyPingToday));
                    getTv2KeysSellOrOffsetAmountTag().setText("可卖平今");
                    getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(nSellPingToday));
                }
            }

        }
    }

    /**
     * Zeroes the first four mKMSL entries when the array exists, so it must hold at least four. It
     * then binds every quantity view and writes IDS_QH_NULL with open-amount labels. The two-keys
     * tags follow isWPLogin, as in updateKMSLView's 201 branch.
     */
    public void initKMSLAmount() {
        if (tradeOrderManager.mKMSL != null) {
            tradeOrderManager.mKMSL[0] = 0;
            tradeOrderManager.mKMSL[1] = 0;
            tradeOrderManager.mKMSL[2] = 0;
            tradeOrderManager.mKMSL[3] = 0;
        }
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        if (tv3keysBuyAmount == null) {
            tv3keysBuyAmount = findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        if (tv3keysSellAmount == null) {
            tv3keysSellAmount = findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        if (tv3keysOffsetAmount == null) {
            tv3keysOffsetAmount = findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }

        String strNull = getResources().getString(R.string.IDS_QH_NULL);
        if (PbGlobalData.getInstance().isWPLogin()) {
            tv2KeysBuyOrOffsetAmountTag.setText("可买<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖<=");
        } else {
            tv2KeysBuyOrOffsetAmountTag.setText("可买开<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖开<=");
        }

        tv2KeysBuyOrOffsetAmount.setText(strNull);
        tv2KeysSellOrOffsetAmount.setText(strNull);

        String availableAmountText = "";
        availableAmountText = "可卖开<=" + strNull;
        tv3keysSellAmount.setText(availableAmountText);

        availableAmountText = "可买开<=" + strNull;
        tv3keysBuyAmount.setText(availableAmountText);

        availableAmountText = "可平  " + strNull;
        tv3keysOffsetAmount.setText(availableAmountText);
    }

    /**
     * Passes on the first character of the flag string. An empty string throws
     * StringIndexOutOfBoundsException, so mTbbz must never be empty.
     */
    private void updateTaobaoTagByString(PbStockRecord optionData, String tbbz) {

        updateTaobaoTag(optionData, tbbz.charAt(0));
    }

    /**
     * Hides the flag tag and resets mTbbz to "1", the speculation flag.
     */
    public void hideTaobaoView() {
        this.tvSpecFlag.setVisibility(View.GONE);
        tradeOrderManager.mTbbz = String.valueOf('1');
    }

    /**
     * The tag shows only while a contract is loaded and the preference is on. '2' shows 套利, '3'
     * shows 保值 and any other character 投机, matching createSelectionItem.
     */
    private void updateTaobaoTag(PbStockRecord optionData, char tbbz) {
        if (optionData == null) {
            this.tvSpecFlag.setVisibility(View.GONE);
            return;
        }
        if (!isTaobaoConfirmEnabled()) {
            this.tvSpecFlag.setVisibility(View.GONE);
            return;
        }
        this.tvSpecFlag.setVisibility(View.VISIBLE);
        if (tbbz == '2') {
            this.tvSpecFlag.setText("套利");
        } else if (tbbz == '3') {
            this.tvSpecFlag.setText("保值");
        } else {
            this.tvSpecFlag.setText("投机");
        }
    }

    /**
     * Does nothing unless isOptionChanged. A full update (isKMSLInfoChanged false) writes the
     * contract name, flag tag and close-today state, reloads price and amount, applies strAmount
     * or the default count, and turns FOK off. With isKMSLInfoChanged only the button prices are
     * refreshed. The quotes are then copied from the contract.
     */
    public void updateHQView(boolean isOptionChanged, String strAmount, boolean isKMSLInfoChanged, PbTradeOrderCodePriceKeyBoard mKeyBoard) {
        if (!isOptionChanged) {
            return;
        }
        PbStockRecord optionData = tradeOrderManager.mOptionData;
        if (optionData != null) {
            if (!isKMSLInfoChanged) {
                // The threshold is raised to 100 before setText, so a programmatic name shorter
                // than 100 characters does not open the suggestion dropdown. The touch handler
                // lowers it again.
                getContractName().setThreshold(100);
                getContractName().setText(optionData.ContractName);
                // The next tap on the box resets the custom keyboard for this contract.
                keyboardInitPending = true;
                updateTaobaoTagByString(optionData, tradeOrderManager.mTbbz);
                updateCloseTodayBtn();
            }
        } else {
            if (!isKMSLInfoChanged) {
                getContractName().setThreshold(100);
                getContractName().setText("");
                updateTaobaoTagByString(null, tradeOrderManager.mTbbz);
            }
        }

        if (optionData != null) {
            // The decimal count comes from the contract before setInitPriceAndVolume and the
            // button prices use it.
            tradeOrderManager.mPriceDotLen = optionData.PriceDecimal;
            if (!isKMSLInfoChanged) {
                setInitPriceAndVolume(mKeyBoard);
                // setInitPriceAndVolume already wrote the default count. A non-empty strAmount
                // replaces it, and an empty one writes the same preference default, 1 when unset.
                // strAmount must not be null.
                if (!strAmount.isEmpty()) {
                    getTradeAmount().setText(strAmount);
                } else {
                    int defaltValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
                    getTradeAmount().setText(String.valueOf(defaltValue));
                }
                // Each newly shown contract starts with FOK off, and the icon and keyboard follow.
                tradeOrderManager.mbFok = false;
                showFOK(tradeOrderManager.mbFok, mKeyBoard);

            } else {
                updateOrderPriceBtn(isKMSLInfoChanged);
            }
        } else {
            updateOrderPriceBtn(isKMSLInfoChanged);
        }

        if (optionData != null) {
            String strContent;
            strContent = PbViewTools.getStringByFieldID(optionData, 5);
            String strContent1 = PbViewTools.getStringByFieldID(optionData, 32);
            String itemText;
            // The last price and its change are rewritten only when their text differs. Both take
            // their colour from field 5, so the change line matches the price colour.
            if (!getLatestPrice().getText().toString().equalsIgnoreCase(strContent)) {
                itemText = strContent;
                getLatestPrice().setText(itemText);
                getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(optionData, 5));
            }
            if (!getLatestPriceFloating().getText().toString().equalsIgnoreCase(strContent1)) {
                itemText = strContent1;
                getLatestPriceFloating().setText(itemText);
                getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(optionData, 5));
            }

            // Field 72 fills the buy quote and 60 its quantity; field 73 fills the sell quote and
            // 61 its quantity.
            strContent = PbViewTools.getStringByFieldID(optionData, 72);
            getBuyPrice().setText(strContent);

            String bjNumBuy = PbViewTools.getStringByFieldID(optionData, 60);
            getBuyQuantity().setText(bjNumBuy);

            strContent = PbViewTools.getStringByFieldID(optionData, 73);
            getSellPrice().setText(strContent);

            String bjNumSell = PbViewTools.getStringByFieldID(optionData, 61);
            getSellQuantity().setText(bjNumSell);
        }
    }

    /**
     * Close-today is enabled only when the contract's trade market passes
     * IsTradeMarketSupportPingJin and auto mode is off. Otherwise the radio is disabled and a
     * stored close-today (203) is moved to plain close (202). In auto mode setTransTypeChecked
     * ignores that request, so 203 stays stored.
     */
    protected void updateCloseTodayBtn() {
        PbStockRecord optionData = tradeOrderManager.mOptionData;
        if (optionData == null) {
            return;
        }
        if (PbTradeData.IsTradeMarketSupportPingJin(PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupFlag))
                && !tradeOrderManager.mbTradeModeAuto) {
            getCloseToday().setEnabled(true);
        } else {
            getCloseToday().setEnabled(false);
            if (tradeOrderManager.m2Key3CheckModule == 203) {
                setTransTypeChecked(202);
            }
        }
    }

    public TextView getBuyPrice() {
        if (tvBuyPrice == null) {
            tvBuyPrice = findViewById(R.id.tv_buy_price);
        }
        return tvBuyPrice;
    }

    public TextView getSellPrice() {
        if (tvSellPrice == null) {
            tvSellPrice = findViewById(R.id.tv_sell_price);
        }
        return tvSellPrice;
    }

    public TextView getBuyQuantity() {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = findViewById(R.id.tv_buy_quantity);
        }
        return tvBuyQuantity;
    }

    public TextView getSellQuantity() {
        if (tvSellQuantity == null) {
            tvSellQuantity = findViewById(R.id.tv_sell_quantity);
        }
        return tvSellQuantity;
    }

    public TextView getLatestPrice() {
        if (tvNewPrice == null) {
            tvNewPrice = findViewById(R.id.tv_new_price);
        }
        return tvNewPrice;
    }

    public TextView getLatestPriceFloating() {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = findViewById(R.id.tv_new_floating);
        }
        return tvNewPriceFloating;
    }

    /**
     * Resources of the owning activity, used for strings and dimensions throughout.
     */
    public Resources getResources() {
        return mActivity.getResources();
    }

    /**
     * Direction group; its checked changes arrive in onCheckedChanged.
     */
    public RadioGroup getRgTransType() {
        if (rgTransType == null) {
            rgTransType = findViewById(R.id.rg_transaction_type);
        }
        return rgTransType;
    }

    /**
     * The close-today radio that updateCloseTodayBtn enables or disables.
     */
    public RadioButton getCloseToday() {
        if (rbCloseToday == null) {
            rbCloseToday = findViewById(R.id.rb_close_pos_today);
        }
        return rbCloseToday;
    }

    public ImageView getAddPriceBtn() {
        if (this.ivAddPrice == null) {
            this.ivAddPrice = findViewById(R.id.iv_add_price);
        }
        return this.ivAddPrice;
    }

    public ImageView getReducePriceBtn() {
        if (this.ivReducePrice == null) {
            this.ivReducePrice = findViewById(R.id.iv_reduce_price);
        }
        return this.ivReducePrice;
    }

    public EditText getTradePrice() {
        if (etTradePrice == null) {
            etTradePrice = findViewById(R.id.edit_price);
        }
        return etTradePrice;
    }

    public ImageView getAddAmountBtn() {
        if (ivAddAmount == null) {
            ivAddAmount = findViewById(R.id.iv_add_quantity);
        }
        return ivAddAmount;
    }

    public ImageView getReduceAmountBtn() {
        if (ivReduceAmount == null) {
            ivReduceAmount = findViewById(R.id.iv_reduce_quantity);
        }
        return ivReduceAmount;
    }

    public EditText getTradeAmount() {
        if (etTradeAmount == null) {
            etTradeAmount = findViewById(R.id.edit_quantity);
        }
        return etTradeAmount;
    }

    /**
     * The order buttons are RelativeLayouts. setOrderBtnEnable and the drawer listener reach them
     * through these getters.
     */
    public RelativeLayout getBuyBtn() {
        if (rlBtnBuy == null) {
            rlBtnBuy = findViewById(R.id.rl_btn_buy);
        }
        return rlBtnBuy;
    }

    public RelativeLayout getSellBtn() {
        if (rlBtnSell == null) {
            rlBtnSell = findViewById(R.id.rl_btn_sell);
        }
        return rlBtnSell;
    }

    public RelativeLayout getCloseBtn() {
        if (rlBtnClose == null) {
            rlBtnClose = findViewById(R.id.rl_btn_close);
        }
        return rlBtnClose;
    }

    /**
     * A single image view that shows either the FAK or the FOK icon.
     */
    public ImageView getFakFokWrapper() {
        if (ivFokFak == null) {
            ivFokFak = findViewById(R.id.iv_fok_fak_container);
        }
        return ivFokFak;
    }

    /**
     * FAK and FOK share one image view, so whichever of showFAK or showFOK runs last decides the
     * icon. The keyboard, when given, gets the same selection.
     */
    public void showFAK(boolean show, PbTradeOrderCodePriceKeyBoard mKeyBoard) {
        if (show) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fak);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (mKeyBoard != null)
            mKeyBoard.setFakSelected(show);
    }

    public void showFOK(boolean show, PbTradeOrderCodePriceKeyBoard mKeyBoard) {
        if (show) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fok);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (mKeyBoard != null)
            mKeyBoard.setFokSelected(show);
    }


    /**
     * Changes only visibility. The icon and the keyboard's selection are left as they are.
     */
    public void showFOKFAK(boolean show) {
        if (show) {
            getFakFokWrapper().setVisibility(View.GONE);
        } else {
            getFakFokWrapper().setVisibility(View.VISIBLE);
        }
    }

    public TextView getEquityTag() {
        if (equityTag == null) {
            equityTag = findViewById(R.id.tv_equity_tag);
        }
        return equityTag;
    }

    public TextView getEquity() {
        if (equityValue == null) {
            equityValue = findViewById(R.id.tv_equity);
        }
        return equityValue;
    }

    public TextView getRiskRateTag() {
        if (riskRateTag == null) {
            riskRateTag = findViewById(R.id.tv_risk_rate_tag);
        }
        return riskRateTag;
    }

    public TextView getRiskRate() {
        if (riskRate == null) {
            riskRate = findViewById(R.id.tv_risk_rate);
        }
        return riskRate;
    }

    public TextView getTvAvailableFundTag() {
        if (availableFundTag == null) {
            availableFundTag = findViewById(R.id.tv_avaliable_tag);
        }
        return availableFundTag;
    }

    /**
     * Binds the fund views, then fills m_ZJDataList. Records already on the current trade data are
     * reused. Otherwise each itemN in the qh_money_wt section of the trade config gives a record
     * from fields 1 to 3 of its comma-separated value: title, step id and backup id. Items without
     * a title are skipped, and a missing id leaves the record's default. Records built here are
     * kept on the trade data for later calls.
     */
    public void initZJConfigData() {
        zjTagViews = new TextView[]{getEquityTag(), getTvAvailableFundTag(), getRiskRateTag()};
        zjValueViews = new TextView[]{getEquity(), getAvailableFund(), getRiskRate()};

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            // m_ZJDataList is appended to, not replaced.
            tradeOrderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
            return;
        }
        PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();


        // icount defaults to 0, which reads no items. With icount 2, item1 and item2 are read;
        // "Equity,12,34" becomes title "Equity" with mStepVaules[0] 12 and mStepVaules[1] 34.
        int iCount = iniFile.ReadInt("qh_money_wt", "icount", 0);
        for (int i = 0; i < iCount; i++) {
            String strIndex = String.format("item%d", i + 1);
            String strValue = iniFile.ReadString("qh_money_wt", strIndex, "");

            if (strValue.isEmpty()) {
                continue;
            }

            String strTitle = PbSTD.GetValue(strValue, 1, ',');
            if (strTitle.isEmpty()) {
                continue;
            }
            PbTradeZJRecord zjRecord = new PbTradeZJRecord();
            zjRecord.mTitle = strTitle;
            String strValueColum = PbSTD.GetValue(strValue, 2, ',');
            if (strValueColum.isEmpty()) {
                tradeData.m_ZJDataList.add(zjRecord);
                continue;
            }
            zjRecord.mStepVaules[0] = PbSTD.StringToInt(strValueColum);
            strValueColum = PbSTD.GetValue(strValue, 3, ',');
            if (strValueColum.isEmpty()) {
                tradeData.m_ZJDataList.add(zjRecord);
                continue;
            }
            zjRecord.mStepVaules[1] = PbSTD.StringToInt(strValueColum);
            tradeData.m_ZJDataList.add(zjRecord);
        }

        // With no usable items, two built-in records are added: 可用保证金 (available margin) and 风险度
        // (risk degree), each with backup 0.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] titles = new String[]{"可用保证金", "风险度"};
            int[] values = new int[]{111, 345};
            int[] backup = new int[]{0, 0};

            for (int i = 0; i < titles.length; i++) {
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = titles[i];
                zjRecord.mStepVaules[0] = values[i];
                zjRecord.mStepVaules[1] = backup[i];
                tradeData.m_ZJDataList.add(zjRecord);

            }
        }
        tradeOrderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
    }

    /**
     * Follows the same flow as initZJConfigData over the waipan_money_wt section of the WP config,
     * but has no built-in fallback. An empty section therefore leaves the list empty, and
     * updateWPZJView writes no labels. It also gives the equity tag and value the pb_color20
     * colour.
     */
    public void initWaiPanZJConfigData() {
        getEquityTag().setTextColor(getResources().getColor(R.color.pb_color20));
        getEquity().setTextColor(getResources().getColor(R.color.pb_color20));
        zjTagViews = new TextView[]{getEquityTag(), getTvAvailableFundTag(), getRiskRateTag()};
        zjValueViews = new TextView[]{getEquity(), getAvailableFund(), getRiskRate()};

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            tradeOrderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
            return;
        }
        PbIniFile iniFile = PbGlobalData.getInstance().getWPTradeCfgIni();
        int iCount = iniFile.ReadInt("waipan_money_wt", "icount", 0);
        for (int i = 0; i < iCount; i++) {
            String strIndex = String.format("item%d", i + 1);
            String strValue = iniFile.ReadString("waipan_money_wt", strIndex, "");

            if (strValue.isEmpty()) {
                continue;
            }
            String strTitle = PbSTD.GetValue(strValue, 1, ',');
            if (strTitle.isEmpty()) {
                continue;
            }
            PbTradeZJRecord zjRecord = new PbTradeZJRecord();
            zjRecord.mTitle = strTitle;
            String strValueColum = PbSTD.GetValue(strValue, 2, ',');
            if (strValueColum.isEmpty()) {
                tradeData.m_ZJDataList.add(zjRecord);
                continue;
            }
            zjRecord.mStepVaules[0] = PbSTD.StringToInt(strValueColum);
            strValueColum = PbSTD.GetValue(strValue, 3, ',');
            if (strValueColum.isEmpty()) {
                tradeData.m_ZJDataList.add(zjRecord);
                continue;
            }
            zjRecord.mStepVaules[1] = PbSTD.StringToInt(strValueColum);
            tradeData.m_ZJDataList.add(zjRecord);
        }

        tradeOrderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
    }

    private TextView getAvailableFund() {
        if (availableFund == null) {
            availableFund = findViewById(R.id.tv_avaliable);
        }
        return availableFund;
    }

    /**
     * Record i labels view i; views beyond the records, as with the two built-in records, are left
     * as they are. The last view's value is shown raw, and the others go through roundDecimal.
     */
    public void updateZJView() {

        // Nothing changes until fund data has arrived.
        if (tradeOrderManager.mMoney == null) {
            return;
        }
        String strValue = "";
        // Only the first row of "data" is used. An empty array returns without touching the views,
        // while a missing array resets all three values to "--".
        JSONArray jsonArray = (JSONArray) tradeOrderManager.mMoney.get("data");
        JSONObject item = null;
        if (jsonArray != null) {
            if (jsonArray.size() > 0) {
                item = (JSONObject) jsonArray.get(0);
            }
            if (item == null) {
                return;
            }
            PbTradeZJRecord zjRecord;
            // The loop is bounded by both the three views and the record count.
            for (int i = 0; i < zjTagViews.length && i < tradeOrderManager.m_ZJDataList.size(); i++) {
                zjRecord = tradeOrderManager.m_ZJDataList.get(i);
                zjTagViews[i].setText(zjRecord.mTitle + ":");
                strValue = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], item);
                // An empty value shows "--". A null value view ends the whole loop, leaving later
                // views untouched.
                if (TextUtils.isEmpty(strValue) || zjValueViews[i] == null) {
                    if (zjValueViews[i] == null) {
                        return;
                    }
                    zjValueViews[i].setText("--");
                } else {
                    if (i == zjValueViews.length - 1) {
                        zjValueViews[i].setText(strValue);
                    } else {
                        String res = PbTradeDetailUtils.roundDecimal(strValue);
                        zjValueViews[i].setText(res);
                    }
                }
            }
        } else {
            getEquity().setText("--");
            getAvailableFund().setText("--");
            getRiskRate().setText("--");
        }
    }

    /**
     * Fund strip for WP sessions, read from the locally stored JSON for the current cid. Each
     * record's step id, written as a decimal string, is the key. Entry 0 is shown as stored and
     * the others with two decimals, so "1234.5" shows "1234.50". A missing value shows "--".
     * Unparsable or missing JSON sets all three values to "--".
     */
    public void updateWPZJView() {
        int userID = PbJYDataManager.getInstance().getCurrentCid();
        String strValue = PbLocalDataAccess.getInstance().getJBZJData(userID);
        JSONObject mListData = (JSONObject) JSONValue.parse(strValue);
        String strContent = "";
        if (mListData != null) {
            PbTradeZJRecord zjRecord;
            for (int i = 0; i < zjTagViews.length && i < tradeOrderManager.m_ZJDataList.size(); i++) {
                zjRecord = tradeOrderManager.m_ZJDataList.get(i);
                zjTagViews[i].setText(zjRecord.mTitle + ":");
                String key = PbSTD.IntToString(zjRecord.mStepVaules[0]);
                strContent = mListData.getAsString(key);
                if (TextUtils.isEmpty(strContent) || zjValueViews[i] == null) {
                    if (zjValueViews[i] == null) {
                        return;
                    }
                    zjValueViews[i].setText("--");
                } else {
                    if (i == 0) {
                        zjValueViews[i].setText(strContent);
                    } else {
                        String strValue2 = String.format("%.2f", PbSTD.StringToDouble(strContent));
                        zjValueViews[i].setText(strValue2);

                    }
                }
            }
        } else {
            getEquity().setText("--");
            getAvailableFund().setText("--");
            getRiskRate().setText("--");
        }
    }

    /**
     * Clears the price, then loads the default price mode (0 when unset) and the mbIsChaoYiUse
     * flag from preferences. The mode indexes sKjbjTypesSH, so the stored value must lie within
     * that array. The button prices are then recomputed. The amount is cleared when no contract is
     * loaded and set to the default count otherwise.
     */
    public void setInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard mKeyBoard) {
        getTradePrice().setText("");
        tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], getTradePrice(), mKeyBoard, this);

        updateOrderPriceBtn(false);

        if (tradeOrderManager.mOptionData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {
            int defaltValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
            getTradeAmount().setText(String.valueOf(defaltValue));
        }
    }

    /**
     * Same as setInitPriceAndVolume, but with the WP preference keys and sKjbjTypesWP.
     */
    public void setWPInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard mKeyBoard) {
        getTradePrice().setText("");
        tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
        tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesWP[tradeOrderManager.mSellWTPriceMode], getTradePrice(), mKeyBoard, this);

        updateOrderPriceBtn(false);

        if (tradeOrderManager.mOptionData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {

            int defaltValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP", 1);
            getTradeAmount().setText(String.valueOf(defaltValue));
        }
    }

    /**
     * Resets the quotes to IDS_QH_NULL. The last price and change get the neutral colour, the buy
     * pair the up colour and the sell pair the down colour. All three buttons show "----"; their
     * labels and enabled states are left as they are.
     */
    public void clearPrices() {
        getLatestPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getLatestPriceFloating().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));

        getLatestPrice().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getLatestPriceFloating().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getBuyPrice().setTextColor(PbThemeManager.getInstance().getUpColor());
        getBuyQuantity().setTextColor(PbThemeManager.getInstance().getUpColor());
        getSellPrice().setTextColor(PbThemeManager.getInstance().getDownColor());
        getSellQuantity().setTextColor(PbThemeManager.getInstance().getDownColor());
        /**
         * 更新按钮的文字为'----'
         */
        getTvBuyPriceOnTheBtn().setText("----");
        getTvSellPriceOnTheBtn().setText("----");
        getTvClosePriceOnTheBtn().setText("----");
    }

    private TextView getTvBuyPriceOnTheBtn() {
        if (tvBuyPriceOnTheBtn == null) {
            tvBuyPriceOnTheBtn = findViewById(R.id.tv_btn_buy_price);
        }
        return tvBuyPriceOnTheBtn;
    }

    private TextView getTvSellPriceOnTheBtn() {
        if (tvSellPriceOnTheBtn == null) {
            tvSellPriceOnTheBtn = findViewById(R.id.tv_btn_sell_price);
        }
        return tvSellPriceOnTheBtn;
    }

    private TextView getTvClosePriceOnTheBtn() {
        if (tvClosePriceOnTheBtn == null) {
            tvClosePriceOnTheBtn = findViewById(R.id.tv_btn_close);
        }
        return tvClosePriceOnTheBtn;
    }

    public ViewGroup getAccountNameContainer() {
        if (this.llAccountContainer == null) {
            this.llAccountContainer = (LinearLayout) findViewById(R.id.ll_account_name_container);
        }
        return llAccountContainer;
    }

    public View getIvBack() {
        if (ivBack == null) {
            ivBack = findViewById(R.id.iv_back);
        }
        return ivBack;
    }

    public View getIvMenu() {
        if (ivMenu == null) {
            ivMenu = findViewById(R.id.iv_menu);
        }
        return ivMenu;
    }

    public View getIvRefresh() {
        if (ivRefresh == null) {
            ivRefresh = findViewById(R.id.iv_refresh);
        }
        return ivRefresh;
    }


    /**
     * Writes value into the account-name view in the title bar.
     */
    public void setCurrentUser(String value) {
        getTvAccountName().setText(value);
    }


    private TextView getTvAccountName() {
        if (tvAccountName == null) {
            tvAccountName = findViewById(R.id.tv_pb_trade_account_name);
        }
        return tvAccountName;
    }



    /**
     * Drawer whose slide and open events delayedInit listens to.
     */
    public DrawerLayout getDrawer() {
        if (drawerLayout == null) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        return drawerLayout;
    }

    public View getTransTypeDivider1() {
        if (transTypeDivider1 == null) {
            transTypeDivider1 = findViewById(R.id.transtype_div_1);
        }
        return transTypeDivider1;
    }

    public View getTransTypeDivider2() {
        if (transTypeDivider2 == null) {
            transTypeDivider2 = findViewById(R.id.transtype_div_2);
        }
        return transTypeDivider2;
    }


    /**
     * Caps the suggestion dropdown at five rows, each the height of a search-result item.
     */
    public void setupContractNameHeight() {
        int height = this.getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        getContractName().setMaxShowCount(5);
        getContractName().setItemHeight(height);
    }

    /**
     * True when the price box holds any text at all, valid or not.
     */
    public boolean hasTradePrice() {
        return getTradePrice().getText().length() > 0;
    }

    /**
     * Applies all colours again after a theme change. The contract border is recreated because the
     * old drawable holds the old colours, and it is applied only in keys mode 1, as in
     * setTradeKeysMode. notifyDataSetChanged makes the search list redraw its rows in the new
     * colours.
     */
    @Override
    public void onThemeChanged() {

        initViewColors();
        ((PbThemeView) findViewById(R.id.view_sep)).onThemeChanged();
        ((PbThemeView) findViewById(R.id.line_sep_down)).onThemeChanged();
        getDrawerMenu().onThemeChanged();
        tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
        if (tradeOrderManager.mKeysMode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
        } else {
            getContractNameWrapper().setBackground(null);
        }

        ListAdapter adapter = getSearchResultList().getAdapter();
        if (adapter != null && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
