package com.galrero.pbmobile.trade;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

/**
 * Order entry screen for buying: account picker, price and quantity inputs with step buttons, a
 * flipper showing either the five-level quote panel or positions, and a search overlay. Theme
 * colours are applied by resource id after inflation.
 */
@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener {

    /*0 显示五档走势, 其他值显示持仓*/
    public int mViewSwitcherIndex = 0;

    TextView titleView;

    private TextView gdzhNumberView;
    private PbZqGdPopWindow gdPopWindow;
    private ArrayList<PbGdzhData> mGdzhList;
    private PbAutoScaleTextView buyPriceText;
    private PbAutoScaleTextView amountLabel;
    private PbAutoScaleTextView highPriceText;
    private TextView availableFundText;
    private PbAutoScaleTextView limitUpPriceText;
    private PbAutoScaleTextView limitDownPriceText;
    private TextView downMinText;
    private View priceLayerView;
    private TextView priceTypeText;
    private View fundsPanelView;
    private View addPriceView;
    private TextView totalAssetsText;
    private TextView feeText;
    private View reduceAmountView;
    private TextView availableText;
    private TextView availableAmountText;
    private View addAmountView;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView bottomHintView;
    private TextView downMin2Text;
    private TextView priceStepHintText;
    private TextView bottomInfoView;
    private TextView codeHintText;
    private TextView bidPriceText;
    private ImageView clearImage2;
    private TextView askPriceText;
    private RadioGroup buyTypeGroup;
    private TextView buyPriceLabel;
    private TextView mMaxBuyCountView;
    private TextView mMaxSellCountView;

    private RadioButton wdRadio;
    private RadioButton ccRadio;
    private RadioButton kcRadio;
    private RadioButton zsRadio;
    private RadioButton zxRadio;

    protected LinearLayout mBtnBuySellBtnPar;

    protected TextView mBtnBuySell;

    private RadioButton downLimitRadio;
    private RadioButton rzMrRadio;
    private RadioButton mqhqRadio;
    private RadioButton ptmcRadio;
    private RadioButton rqMrRadio;
    private RadioButton mqRadio;

    protected PbAutoScaleTextView mPriceTextview;

    private LinearLayout leftPanel;
    private LinearLayout buyLayout;
    private RelativeLayout bottomPanel;
    private Button searchCancelButton;

    PbViewFlipper viewFlipper;
    private int selectedIndex2;

    private PbStockDigitKeyBoard digitKeyBoard;
    private RelativeLayout rootLayout;

    private PbZqTrendFiveView trendFiveView;
    private int currentPage = 0;
    private PbZqCCView ccView;

    private Button buyButton;
    private boolean hasDrwtData = false;
    private GestureDetector gestureDetector;
    protected View mView;

    boolean bondsBackReverse;
    private TextView[] infoLabelViews;

    private TextView[] infoValueViews;

    /**
     * Watches the price field and re-runs the estimate with the quantity currently in the paired
     * amount field, so both fields must be bound before the first edit.
     */
    class ZQPriceTextWatcher implements TextWatcher {
        private String lastText;
        private EditText priceEdit;
        private EditText countEdit;

        public ZQPriceTextWatcher(EditText priceEdit, EditText countEdit) {
            this.priceEdit = priceEdit;
            this.countEdit = countEdit;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The caret is always pushed to the end after any edit, so typed digits append even
            // when setText replaced the value programmatically.
            int i = priceEdit.getText().length();
            priceEdit.setSelection(i);

            // An emptied field triggers no estimate, so the previous estimate stays shown until a
            // non-empty value arrives.
            if (i > 0) {
                // Nothing is estimated until a security has been chosen; edits made before then
                // are ignored rather than queued.
                if (currentStockRecord == null) {
                    return;
                }
                // 价格实际变化时才重新估算
                if (!priceEdit.getText().toString().trim().equalsIgnoreCase(lastText)) {
                    // Text that does not parse as an integer goes through PbSTD.StringToInt, so
                    // the estimate is driven by whatever that conversion yields for a partial or
                    // blank quantity.
                    int countInt = PbSTD.StringToInt(countEdit.getText().toString().trim());
                    refreshEstimate(countInt);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Watches the quantity field; unlike the price watcher it re-estimates on every non-empty
     * edit, because lastText is recorded but never compared.
     */
    class ZQAmountTextWatcher implements TextWatcher {
        private String lastText;
        private EditText amountEdit;

        public ZQAmountTextWatcher(EditText amountEdit) {
            this.amountEdit = amountEdit;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int i = amountEdit.getText().length();
            amountEdit.setSelection(i);

            if (i > 0) {
                if (currentStockRecord == null) {
                    return;
                }
                // A quantity such as "1500" becomes 1500 and is passed straight to refreshEstimate
                // with the price read elsewhere.
                int countInt = PbSTD.StringToInt(amountEdit.getText().toString().trim());
                refreshEstimate(countInt);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_zq_buy_frag, null);

        gdzhNumberView = ((TextView) mView.findViewById(R.id.tv_zq_chose_gudong));
        rootLayout = (RelativeLayout) mView.findViewById(R.id.zq_zh_choose_lay);
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbZQTradeBuyFragment.class);
                // A new popup is built on each tap so it always lists the current mGdzhList; the
                // previous instance is simply replaced.
                gdPopWindow = new PbZqGdPopWindow(mActivity, mGdzhList, gdzhNumberView, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        MethodInfo.onItemClickEnter(arg1, position, PbZQTradeBuyFragment.class);
                        // The chosen account is shown before the popup closes; dismiss is guarded
                        // because the field may have been replaced by another tap.
                        showGdzhAt(position);
                        if (gdPopWindow != null) {
                            gdPopWindow.dismiss();
                        }

                        MethodInfo.onItemClickEnd();
                    }
                });
                gdPopWindow.showAsDropDown(gdzhNumberView, 0, 0);

                MethodInfo.onClickEventEnd();
            }
        });

        leftPanel = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_stock_info);
        buyLayout = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down);
        bottomPanel = (RelativeLayout) mView.findViewById(R.id.llayout_zq_jy_order_view);

        searchCancelButton = (Button) mView.findViewById(R.id.zq_search_cancel);
        searchCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbZQTradeBuyFragment.class);
                // Closing the search also dismisses the number pad if one was created, so it does
                // not stay over the restored form.
                setSearchPanelVisible(false);
                if (digitKeyBoard != null) {
                    digitKeyBoard.dismiss();
                }
                MethodInfo.onClickEventEnd();
            }
        });

        // The fragment starts with the search overlay hidden and the order panels visible.
        setSearchPanelVisible(false);
        initTradeViews();


        codeHintText = (TextView) mView.findViewById(R.id.zq_jy_tv_stock_name);
        clearImage2 = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        clearImage2.setOnClickListener(this);

        updatePageName();

        highPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_nowprice);
        bidPriceText = (TextView) mView.findViewById(R.id.zq_jy_tv_nowzd);
        askPriceText = (TextView) mView.findViewById(R.id.zq_jy_tv_sellpricetext);
        amountLabel = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_sellprice);
        buyPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_buypricetext);
        buyPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_buyprice);
        bottomInfoView = (TextView) mView.findViewById(R.id.zq_jy_tv_ztpricetext);
        limitUpPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_ztprice);
        bottomHintView = (TextView) mView.findViewById(R.id.zq_jy_tv_dtpricetext);
        limitDownPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_dtprice);

        priceLayerView = mView.findViewById(R.id.pb_jy_zq_price_type);
        priceLayerView.setOnClickListener(this);
        priceTypeText = ((TextView) mView.findViewById(R.id.tv_pb_jy_type_choose));

        fundsPanelView = mView.findViewById(R.id.zq_reduceprice);
        fundsPanelView.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.zq_addprice);
        addPriceView.setOnClickListener(this);
        reduceAmountView = mView.findViewById(R.id.zq_reduceamount);
        reduceAmountView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.zq_addamount);
        addAmountView.setOnClickListener(this);

        downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        priceStepHintText = (TextView) mView.findViewById(R.id.zqupmin);
        downMin2Text = (TextView) mView.findViewById(R.id.zqdownmin2);
        availableFundText = (TextView) mView.findViewById(R.id.zqupmin2);

        priceEdit = ((EditText) mView.findViewById(R.id.pb_zq_price));
        amountEdit = ((EditText) mView.findViewById(R.id.pb_zq_amount));
        priceEdit.addTextChangedListener(new ZQPriceTextWatcher(priceEdit, amountEdit));
        amountEdit.addTextChangedListener(new ZQAmountTextWatcher(amountEdit));

        mMaxBuyCountView = ((TextView) mView.findViewById(R.id.jy_max_buy_amount));
        mMaxSellCountView = ((TextView) mView.findViewById(R.id.jy_max_sell_amount));

        mBtnBuySell = ((TextView) mView.findViewById(R.id.btn_jy_zq_buy_sell));
        mBtnBuySellBtnPar = ((LinearLayout) mView.findViewById(R.id.btn_jy_zq_buy_sell_ll));
        mPriceTextview = (PbAutoScaleTextView) mView.findViewById(R.id.tv_jy_zq_buy_sell_price);
        mBtnBuySellBtnPar.setOnClickListener(this);

        /*融资融券相关*/
        downLimitRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmr_radio);
        rzMrRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rzmr_radio);
        mqhqRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhq_radio);
        ptmcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmc_radio);
        rqMrRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rqmc_radio);
        mqRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhk_radio);
        /*按钮*/
        initBuySellBtnView();

        buyButton = (Button) mView.findViewById(R.id.btn_jy_zq_reset);
        // mPriceTextview is looked up a second time here, so it points at the same view as before
        // initBuySellBtnView ran.
        mPriceTextview = (PbAutoScaleTextView) mView.findViewById(R.id.tv_jy_zq_buy_sell_price);
        buyButton.setOnClickListener(this);

        buyTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_viewchoose);
        buyTypeGroup.setOnCheckedChangeListener(this);

        wdRadio = (RadioButton) mView.findViewById(R.id.pb_zq_wd_radio);
        ccRadio = (RadioButton) mView.findViewById(R.id.pb_zq_cc_radio);
        kcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_kc_radio);
        zsRadio = (RadioButton) mView.findViewById(R.id.pb_zq_zs_radio);
        zxRadio = (RadioButton) mView.findViewById(R.id.pb_zq_zx_radio);

        viewFlipper = ((PbViewFlipper) mView.findViewById(R.id.pb_zq_xd_flipper));
        // The flipper is made long-clickable so it keeps receiving touch events, which this
        // fragment forwards for swipe gestures between pages.
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        totalAssetsText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        feeText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        availableText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableAmountText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        infoLabelViews = new TextView[]{totalAssetsText, availableText};
        infoValueViews = new TextView[]{feeText, availableAmountText};

        mBaseHandler = messageHandler;
        // Only the page picked by mViewSwitcherIndex is added to the flipper; 0 adds the
        // five-level view at a fixed 200dp height and sets currentPage 0, any other value adds the
        // positions view and sets currentPage 1. The other page is not created here.
        if (mViewSwitcherIndex == 0) {
            wdRadio.setChecked(true);
            // The panel view is reused if it already exists, so calling initView again does not
            // create a second one, but it is added to the flipper again.
            if (trendFiveView == null) {
                trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
            }

            currentPage = 0;

            viewFlipper.addView(trendFiveView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(getActivity(), 200.0F)));
        } else {
            ccRadio.setChecked(true);
            if (ccView == null) {
                ccView = new PbZqCCView(mActivity, messageHandler);
            }

            currentPage = 1;
            viewFlipper.addView(ccView);
        }


        initInputKeyBoards();
        loadOrderModeSettings();

        initNetWorkStateLayout();
        // The gesture detector is created after the flipper page is set up, since swipes change
        // currentPage.
        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());

        // Set after all views are built, so code checking this flag only sees true once the layout
        // is complete.
        hasDrwtData = true;

        // Despite its name this applies theme colours and backgrounds; it runs last because every
        // view it targets must already be inflated.
        getConnectStateText();
        return mView;
    }

    protected void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) mView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mView.findViewById(R.id.tv_hq_connect_state);
    }

    private void getConnectStateText() {
        // Colours are given by theme colour ids, so a theme switch must call these again to
        // repaint.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.zq_jy_frame, "c_6_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_zq_chose_gudong, "c_1_7");
        ((View) (mView.findViewById(R.id.rl_zq_search_board))).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        /*搜索输入框字体颜色*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_option_choose, "c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView, R.id.zq_jy_option_choose, "c_1_7");
        /*搜索结果证券信息*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_tv_stock_name, "c_1_6");

        Button searchBtn = (Button) mView.findViewById(R.id.zq_search_cancel);
        searchBtn.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_1"));
        searchBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.llayout_zq_jy_order_serach_view_down, "c_4_1");
        /*顶部线条*/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_top, "c_3_2");
        /*委托历史字体*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_history, "c_1_7");
        /*底部线条*/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_bottom, "c_3_2");

        /*最大可买最大可卖*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell_amount, "c_1_3");

        /*价格类型*/
        mView.findViewById(R.id.pb_jy_zq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        /*价格类型字体*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_pb_jy_type_choose, "c_1_6");

        TextView textView = ((TextView) mView.findViewById(R.id.zq_chose_gudong2));
        textView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));


        mView.findViewById(R.id.ll_zq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));

        mView.findViewById(R.id.ll_zq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));

        mView.findViewById(R.id.zq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_zq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_zq_amount, "c_1_6");

        /*买入卖出按钮字体*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.btn_jy_zq_buy_sell, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_jy_zq_buy_sell_price, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_expendable_fund, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_expendable_fund_value, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_occupancy_days, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_occupancy_days_value, "c_1_6");

        /*资金底层框*/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_zq_money, "c_6_5");

        /*资金字体*/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_zzc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_zzc_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_ky, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_ky_amount, "c_1_1");
    }

    /**
     * Toggles between the order form and the search overlay; the two groups are always shown and
     * hidden as opposites, so there is no state where both or neither are visible.
     */
    private void setSearchPanelVisible(boolean visible) {
        if (!visible) {
            rootLayout.setVisibility(View.VISIBLE);
            leftPanel.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.GONE);
            searchCancelButton.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.GONE);
            leftPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            searchCancelButton.setVisibility(View.VISIBLE);
        }
    }

}
