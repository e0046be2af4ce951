package com.galrero.pbmobile.trade;
import android.content.Context;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    public View mView;
    private int mSelectedIndex = -1;
    public int mViewSwitcherIndex = 0;
    View contentView;
    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;
    private PbAutoScaleTextView contractNameText;
    private ImageView mRightIcon;
    private ImageView leftArrowImage;
    private TextView downNameText;
    private TextView buyPriceLabel;
    private PbAutoScaleTextView downPriceText;
    private PbAutoScaleTextView autoScaleTextView;
    private TextView bidPriceText1;
    private TextView bidPriceText2;
    private TextView askPriceText1;
    private TextView askPriceText2;
    private TextView mChangeText;
    private TextView mVolumeText;//涨幅
    private TextView mOpenText;//涨停
    private TextView dtAmountText;//跌停
    private View addPriceButton;//减价
    private View addPriceView;//加价
    private View mCancelButtonView;//减手
    private View addAmountView;//加手
    private TextView addNumLeftText;
    private TextView addNumRightText;
    private TextView mLowText;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView leftVolumeText;
    private TextView maxSellAmountText;
    private TextView maxBuyPingAmountText;
    private View mPriceDividerView;
    private TextView downMinText;
    private TextView mLimitUpText;
    private int fokStateIndex = -1;
    private boolean chaoyiMode=false;
    private RadioGroup mDirectionGroup;
    private RadioButton ccRadioButton;
    private RadioButton mSellRadio;
    private TextView mLimitPriceLabel;
    private RelativeLayout mPriceRowLayout;
    private RelativeLayout mCountRowLayout;
    private PbQqTrendFiveView fiveLevelView;
    private PbQqCCView ccView;
    View mFooterView;
    ViewFlipper viewFlipper;
    private int currentPageIndex = 0;
    private View leftBackLayout;
    private View mLoadingView;
    private CheckBox bdCheckBox;
    private View btnSellClose;
    private View btnBuyClose;
    private View btnSellOpen;
    private View btnOrderA;
    private View btnOrderB;
    private int[]  layoutOrderA = {1, 2, 3, 4};
    private int[]  layoutOrderB = {1, 3, 2, 4};
    private int[]  activeOrder = null;
    ArrayList<Integer> cancelRequestCodes = new ArrayList<>();
    private TextView mThirdRowText;
    private TextView mFourthRowText;
    private TextView mFifthRowText;
    private TextView mSixthRowText;
    private TextView mSeventhRowText;
    private TextView mEighthRowText;

    private boolean dataReady = false;
    private boolean keepOrderStatus = false;

    private CheckBox mTakeProfitCheck;

    private EditText mStopPriceInput;
    private EditText mTriggerPriceInput;

    private JSONObject holdData;

    private PbCodeInfo codeInfo = null;/// 当前选择option
    private PbStockRecord mCurrentStockRecord = null;/// 当前stock
    private PbStockRecord mPreviousStockRecord = null;
    private View btnMarket;

    private PbStockRecord leftOption = null;
    private PbStockRecord mOldStockRecord = null;

    private int orderStatus = 106;
    private boolean isSimpleStyle = true;
    private boolean isSimpleMode = true;
    private  ImageView fokImageView;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQHOrderCountKeyBoard countKeyBoard;
    int defaultValue = 100;

    class TradeTextWatcher implements TextWatcher {

        private EditText editText;
        private TextView hintView;

        public TradeTextWatcher(EditText x, TextView y) {
            editText = x;
            hintView = y;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Keeps the cursor at the end after every edit. When the field becomes empty, it also
         * clears the paired hint view if there is one.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
            if (len == 0) {
                if (hintView != null) {
                    hintView.setText("");
                }
            }
        }

    }

    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Switches the field back to text input before forcing the system keyboard open. The touch
     * handlers set TYPE_NULL, so this reverses that.
     */
    public void showSoftInputMethod(EditText ed) {
        int len = ed.getText().length();
        ed.setSelection(len);
        ed.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ed.requestFocus();
        imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED, new ResultReceiver(handler));
    }

    /**
     * Shows or hides the FOK marker and passes the same state to the price keyboard. Either one
     * may still be null before bindInputListeners runs.
     */
    private void updateFokView(boolean checked) {
        if (null != fokImageView){
            if (checked) {
                fokImageView.setVisibility(View.VISIBLE);
            } else {
                fokImageView.setVisibility(View.GONE);

            }
        }
        if (null != priceKeyBoard){
            priceKeyBoard.setFokSelected(checked);
        }
    }

    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_order_frag, null);
        contractNameText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_option_choose);
        contractNameText.setOnClickListener(this);
        leftBackLayout = mView.findViewById(R.id.left_back_relativelayout);
        leftBackLayout.setOnClickListener(this);
        mLoadingView = mView.findViewById(R.id.right_next_relativelayout);
        mLoadingView.setOnClickListener(this);
        mLeftOptionName = (TextView) mView.findViewById(R.id.front_option_name);
        mLeftOptionPrice = (TextView) mView.findViewById(R.id.front_option_price);
        mRightOptionName = (TextView) mView.findViewById(R.id.behind_option_name);
        mRightOptionPrice = (TextView) mView.findViewById(R.id.behind_option_price);
        mFooterView = mView.findViewById(R.id.jy_lay4);
        contentView = mView.findViewById(R.id.jy_lay5);
        leftArrowImage = (ImageView) mView.findViewById(R.id.left_back_front);
        mRightIcon = (ImageView) mView.findViewById(R.id.right_go_next);

        downNameText = (TextView) mView.findViewById(R.id.qq_jy_tv_sellpricetext);
        buyPriceLabel = (TextView) mView.findViewById(R.id.qq_jy_tv_buypricetext);
        downPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_sellprice);
        autoScaleTextView = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_buyprice);

        mChangeText = (TextView) mView.findViewById(R.id.pb_jy_qq_xj_amount);
        mVolumeText = (TextView) mView.findViewById(R.id.pb_jy_qq_zdf_amount);
        mOpenText = (TextView) mView.findViewById(R.id.pb_jy_qq_zt_amount);
        dtAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_dt_amount);

        addPriceButton = mView.findViewById(R.id.qq_reduceprice);
        addPriceButton.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        mCancelButtonView = mView.findViewById(R.id.qq_reduceamount);
        mCancelButtonView.setOnClickListener(this);

        addNumLeftText = (TextView) mView.findViewById(R.id.zqupmin2);
        addNumRightText = (TextView) mView.findViewById(R.id.zqdownmin2);

        downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        mLimitUpText = (TextView) mView.findViewById(R.id.zqupmin);

        mLowText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        leftVolumeText = (TextView) mView.findViewById(R.id.jy_max_buy_amount);/// 最大可下手数

        maxSellAmountText = (TextView) mView.findViewById(R.id.jy_max_sell_amount);
        maxBuyPingAmountText = (TextView) mView.findViewById(R.id.jy_max_buyping_amount);
        mLimitPriceLabel = (TextView) mView.findViewById(R.id.jy_max_sellping_amount);
        mPriceRowLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_buyping);
        mCountRowLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_sell_open);

        mStopPriceInput = (EditText) mView.findViewById(R.id.pb_zy);
        mTriggerPriceInput = (EditText) mView.findViewById(R.id.pb_zs);

        // The preference picks the button layout order. 0 selects layoutOrderA; any other value
        // selects layoutOrderB. This must run before any buildOrder*Name call, since those read
        // activeOrder.
        if (PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "GaoJiButtonUiMode", 0) == 0) {
            activeOrder = getOrderArray(1);
        } else {
            activeOrder = getOrderArray(2);
        }

        // The ids are resolved by name at runtime, so the layout must define qq_order_1..4,
        // tv_order_1..4 and tv_order_tx_1..4. getIdentifier returns 0 for a missing name,
        // findViewById then gives null, and setOnClickListener would throw.
        btnMarket = mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderIdName(activeOrder, 1), "id", mActivity.getPackageName()));
        btnMarket.setOnClickListener(this);

        btnSellClose = mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderIdName(activeOrder, 2), "id", mActivity.getPackageName()));
        btnSellClose.setOnClickListener(this);
        btnBuyClose = mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderIdName(activeOrder, 3), "id",
                mActivity.getPackageName()));
        btnBuyClose.setOnClickListener(this);
        btnSellOpen = mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderIdName(activeOrder, 4), "id",
                mActivity.getPackageName()));
        btnSellOpen.setOnClickListener(this);
        btnOrderA = mView.findViewById(R.id.order_buy_2open);
        btnOrderA.setOnClickListener(this);
        btnOrderB = mView.findViewById(R.id.order_sell_2ping);
        btnOrderB.setOnClickListener(this);

        bidPriceText1 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTextName(1), "id", mActivity.getPackageName()));
        bidPriceText2 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTextName(2), "id", mActivity
                        .getPackageName()));
        askPriceText1 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTextName(3), "id", mActivity.getPackageName()));
        askPriceText2 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTextName(4), "id", mActivity
                        .getPackageName()));
        mThirdRowText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTxName(1), "id",
                mActivity.getPackageName()));
        mFourthRowText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTxName(2), "id",
                mActivity.getPackageName()));
        mFifthRowText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTxName(3), "id",
                mActivity.getPackageName()));
        mSixthRowText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
                buildOrderTxName(4), "id",
                mActivity.getPackageName()));

        // Labels are set by logical position after the slot lookup. With the alternate order,
        // positions 2 and 3 swap their on-screen slots.
        mThirdRowText.setText(R.string.IDS_QQ_BuyOpen);
        mFourthRowText.setText(R.string.IDS_QQ_SellPing);
        mFifthRowText.setText(R.string.IDS_QQ_SellOpen);
        mSixthRowText.setText(R.string.IDS_QQ_BuyPing);

        mSeventhRowText = (TextView) mView.findViewById(R.id.tv_order_buy_2open);
        mEighthRowText = (TextView) mView.findViewById(R.id.tv_order_sell_2ping);

        mDirectionGroup = (RadioGroup) mView.findViewById(R.id.pb_qq_xd_viewchoose);
        mDirectionGroup.setOnCheckedChangeListener(this);
        ccRadioButton = (RadioButton) mView.findViewById(R.id.pb_qq_cc_radio);
        mSellRadio = (RadioButton) mView.findViewById(R.id.pb_qq_wd_radio);
        bdCheckBox = (CheckBox) mView.findViewById(R.id.qq_bd_check);
        bdCheckBox.setOnCheckedChangeListener(bdCheckedChangeListener);
        mTakeProfitCheck = (CheckBox) mView.findViewById(R.id.qq_zyzx_check);
        fokImageView= (ImageView) mView.findViewById(R.id.pb_order_fok);

        mPriceDividerView = mView.findViewById(R.id.pb_jy_qq_price_type);
        mPriceDividerView.setOnClickListener(this);

        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        // Only the value 3 (also the default) selects the simple style. Every other stored value
        // selects the full style, which also hides the price and count rows.
        int pageStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 3);
        if (pageStyle == 3) {
            isSimpleStyle = true;
        } else {
            isSimpleStyle = false;
        }

        if (isSimpleStyle) {
            isSimpleMode = true;
            contentView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            isSimpleMode = false;
            contentView.setVisibility(View.VISIBLE);
            mFooterView.setVisibility(View.GONE);
            mPriceRowLayout.setVisibility(View.GONE);
            mCountRowLayout.setVisibility(View.GONE);
        }

        // Order matters here. mBaseHandler must be assigned before initOrderData and the input
        // listeners run, and setInitPriceAndVolume runs after the edits have their watchers.
        updateOptIndex();
        mBaseHandler = handler;
        initOrderData();
        bindInputListeners();

        setInitPriceAndVolume();

        // Page index 2 shows the five-level view; any other index shows the CC view. Each view is
        // created once and reused, and only one child is added to the flipper here.
        if (mViewSwitcherIndex == 2)
        {
            mSellRadio.setChecked(true);
            if (fiveLevelView == null) {
                fiveLevelView = new PbQqTrendFiveView(mActivity, handler);
            }
            currentPageIndex = 2;
            viewFlipper.addView(fiveLevelView);
        } else {
            ccRadioButton.setChecked(true);
            if (ccView == null) {
                ccView = new PbQqCCView(mActivity, handler,isSimpleMode);
            }
            currentPageIndex = 0;
            viewFlipper.addView(ccView);
        }

        // dataReady is set only after the flipper page and the initial price and volume are in
        // place.
        dataReady = true;

        applyThemeColors();
        // This cast assumes the fragment is hosted by PbTradeDetailActivity. Any other host throws
        // ClassCastException.
        mConnectStateLayout = ((PbTradeDetailActivity) getActivity()).getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);
        applyButtonBackgrounds();
        return mView;
    }

    private void applyButtonBackgrounds() {
        btnMarket.setBackground(createButtonStateDrawable());
        btnSellClose.setBackground(createOptionStateDrawable());
        btnBuyClose.setBackground(createButtonStateDrawable());
        btnSellOpen.setBackground(createOptionStateDrawable());
        btnOrderA.setBackground(createButtonStateDrawable());
        btnOrderB.setBackground(createOptionStateDrawable());
    }


    /**
     * Maps a logical button position (1..4) to a layout slot name. It finds the index where
     * orderlist holds postion and returns "qq_order_<index+1>". With layoutOrderB {1, 3, 2, 4},
     * position 3 sits at index 1, so it gives "qq_order_2". If postion is absent, index stays 0
     * and the name falls back to "qq_order_1".
     */
    private String buildOrderIdName(int[] orderlist, int postion) {
        int index = 0 ;
        for (int i=0; i < orderlist.length; i++){
            if (orderlist[i] == postion){
                index = i;
                break;
            }
        }
        return String.format("qq_order_%d", index + 1);
    }

    /**
     * Same lookup as buildOrderIdName, but always against activeOrder and with the "tv_order_"
     * prefix. activeOrder must be set before this runs.
     */
    private String buildOrderTextName(int postion) {
        int index = 0 ;
        for (int i=0; i < activeOrder.length; i++){
            if (activeOrder[i] == postion){
                index = i;
                break;
            }
        }
        return String.format("tv_order_%d", index + 1);
    }
    /**
     * Same lookup with the "tv_order_tx_" prefix. It keeps each label in the same slot as its
     * button under either layout order.
     */
    private String buildOrderTxName(int postion) {
        int index = 0 ;
        for (int i=0; i < activeOrder.length; i++){
            if (activeOrder[i] == postion){
                index = i;
                break;
            }
        }
        return String.format("tv_order_tx_%d", index + 1);
    }


    /**
     * Returns the shared array itself, not a copy. Any style other than 1 or 2 yields null, and
     * the id builders would then throw on orderlist.length.
     */
    private int[] getOrderArray(int style){
        int [] orderIndex = null;

        switch (style){
            case 1:
                orderIndex = layoutOrderA;
                break;
            case 2:
                orderIndex = layoutOrderB;
                break;
            default:
                break;
        }


        return orderIndex;
    }

    private void bindInputListeners() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));

        if (priceKeyBoard == null) {
            priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, keyboardClickListener,priceEdit);
        }

        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-up, TYPE_NULL plus hiding the system IME ensures that only the custom
                // price keyboard edits the field. Returning false lets the EditText still handle
                // the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    priceEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(priceEdit);
                    priceKeyBoard.ResetKeyboard(priceEdit);

                    // Indexes 0..2 are the valid order time types. selectOrderTimeType may
                    // overwrite chaoyiMode, so its value is saved and restored around the call.
                    if (fokStateIndex >= 0 && fokStateIndex <= 2){
                        // keep the mode across the reselection
                        boolean KEEP = chaoyiMode;
                        selectOrderTimeType(fokStateIndex);
                        chaoyiMode = KEEP;
                    }

                    priceKeyBoard.setOutsideTouchable(true);
                    priceKeyBoard.setFocusable(false);
                    priceKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
                return false;
            }
        });

        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));

        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    amountEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(amountEdit);

                    // The count keyboard is created lazily on first touch. On later touches it is
                    // only reset to the current field.
                    if (countKeyBoard == null) {
                        countKeyBoard = new  PbQHOrderCountKeyBoard("6", mActivity,keyboardClickListener,amountEdit);
                    }else{
                        countKeyBoard.ResetKeyboard(amountEdit);
                    }
                    countKeyBoard.setOutsideTouchable(true);
                    countKeyBoard.setFocusable(false);
                    countKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * Has no effect until the amount field has been touched once and the count keyboard exists.
     */
    private void resetCountKeyBoard(){
        if (countKeyBoard != null){
            countKeyBoard.ResetKeyboard(amountEdit);
        }
    }

    /**
     * Field ids 70 and 71 also take mPreviousStockRecord, so these values depend on the previous
     * record. That record may be null.
     */
    private void updateQuoteViews() {
        if (mCurrentStockRecord != null) {
            String price = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
            String rate = PbViewTools.getStringByFieldID(mCurrentStockRecord, 24);
            mChangeText.setText(price);
            mVolumeText.setText(rate);
            mVolumeText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 5));

            mOpenText.setText(PbViewTools.getStringByFieldID(mCurrentStockRecord, 70, mPreviousStockRecord));
            mOpenText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 70));

            dtAmountText.setText(PbViewTools.getStringByFieldID(mCurrentStockRecord, 71, mPreviousStockRecord));
            dtAmountText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 71));
        }
        if (mLeftOptionPrice != null) {
            if (leftOption != null) {
                // The left and right option records are refilled from the option quote cache
                // before their price (field 5) is shown.
                PbHQDataManager.getInstance().getHQData_QQ().getData(leftOption,
                        leftOption.MarketID, leftOption.ContractID, false);
                mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(leftOption,
                        5));

            }
        }
        if (mRightOptionPrice != null) {
            if (mOldStockRecord != null) {
                PbHQDataManager.getInstance().getHQData_QQ().getData(mOldStockRecord,
                        mOldStockRecord.MarketID, mOldStockRecord.ContractID, false);
                mRightOptionPrice.setText(PbViewTools.getStringByFieldID(mOldStockRecord,
                        5));

            }
        }
    }

     @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

         // If the globally selected option differs from the cached codeInfo, the selection index
         // is cleared. A difference is a contract id that doesn't match case-insensitively, or a
         // market id that differs. If either object is null, the index is kept.
         if (!hidden){
             PbCodeInfo  codeInfoCurrent = PbGlobalData.getInstance().getCurrentOption();
             if (codeInfoCurrent != null && codeInfo != null
                    && ((codeInfoCurrent.ContractID != null && !codeInfoCurrent.ContractID.equalsIgnoreCase(codeInfo.ContractID))
                         || codeInfoCurrent.MarketID != codeInfo.MarketID)){
                  mSelectedIndex = -1;
             }

             // Each orderStatus value enables only its matching buttons. Codes 100, 101, 103 and
             // unknown values also clear keepOrderStatus. 102 and 106 leave it unchanged.
             if (orderStatus == 106){
                 btnMarket.setEnabled(true);
                 btnSellOpen.setEnabled(true);
                 btnBuyClose.setEnabled(true);
                 btnSellClose.setEnabled(true);
                 btnOrderA.setEnabled(true);
                 btnOrderB.setEnabled(true);
             }else if (orderStatus == 100){
                 btnMarket.setEnabled(true);
                 btnSellOpen.setEnabled(false);
                 btnBuyClose.setEnabled(false);
                 btnSellClose.setEnabled(false);
                 btnOrderA.setEnabled(true);
                 btnOrderB.setEnabled(false);
                 keepOrderStatus = false;
             }else if (orderStatus == 102){
                 btnMarket.setEnabled(false);
                 btnSellOpen.setEnabled(false);
                 btnBuyClose.setEnabled(true);
                 btnSellClose.setEnabled(false);
                 btnOrderA.setEnabled(false);
                 btnOrderB.setEnabled(false);
             }else if (orderStatus == 103){
                 btnMarket.setEnabled(false);
                 btnSellOpen.setEnabled(true);
                 btnBuyClose.setEnabled(false);
                 btnSellClose.setEnabled(false);
                 btnOrderA.setEnabled(false);
                 btnOrderB.setEnabled(false);
                 keepOrderStatus = false;
             }else if (orderStatus == 101){
                 btnMarket.setEnabled(false);
                 btnSellOpen.setEnabled(false);
                 btnBuyClose.setEnabled(false);
                 btnSellClose.setEnabled(true);
                 btnOrderA.setEnabled(false);
                 btnOrderB.setEnabled(true);
                 keepOrderStatus = false;
             }else{
                 btnMarket.setEnabled(true);
                 btnSellOpen.setEnabled(true);
                 btnBuyClose.setEnabled(true);
                 btnSellClose.setEnabled(true);
                 btnOrderA.setEnabled(true);
                 btnOrderB.setEnabled(true);
                 keepOrderStatus = false;
             }

             updateAllData();
             PbCodeInfo codeInfo1 = PbGlobalData.getInstance().getCurrentOption();
             // holdData must already be non-null, or this throws. A missing "data" array stops the
             // method before the view refresh and handler registration below it.
             JSONArray childArray = (JSONArray)(holdData.get("data"));
			 if (childArray == null)
			 {
				 return;
			 }
             String volume = findOrderVolume(childArray,codeInfo1);
             // A found volume of "0" is shown as an empty field instead of 0.
             volume = volume.equalsIgnoreCase("0") ? "" : volume;
             updateHQView(volume,true);
             updateOrderInfo();
             updateAllView();
             refreshOrderViews();
             resetCountKeyBoard();
             PbJYDataManager.getInstance().setHandler(handler);
        }else if (!keepOrderStatus){
             orderStatus = 106;
         }

    }

    @Override
    public void onStart() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            codeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        // Price and volume are reinitialised only when the record and the selected option actually
        // differ by market or contract. This assumes mCurrentStockRecord.ContractID is non-null.
        if (mCurrentStockRecord != null && codeInfo != null) {
            if (mCurrentStockRecord.MarketID != codeInfo.MarketID
                    || !mCurrentStockRecord.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                setInitPriceAndVolume();
            }
        }

        super.onStart();
    }

}
