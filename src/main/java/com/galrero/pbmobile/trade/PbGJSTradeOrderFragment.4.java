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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {


    private static final String CHAOYI_LABEL = "超一";

    private int[] holdCounts;
    View bottomButtonLayout;
    public View mView;
    ArrayList<PbStockSearchDataItem> searchItems;
    ArrayList<PbStockSearchDataItem> filterSearchItems;
    private TextView codeTextView;
    private PbAutoScaleTextView contractNameText;
    private ImageView hqDetailImage;
    private View addPriceView;
    private View addAmountView;
    private View reduceAmountView;
    private TextView addNumText;
    private TextView addNumText2;
    private RadioButton pendingRadio;
    private RadioButton holdingRadio;
    private PbStockRecord current_record = null;
    private int current_view = 1;
    private int defaultOrderMode = -1;
    private boolean chaoYiEnabled = false;
    /**
     * The minimum fling distance is kept 5 below flingDistance, here 20.
     */
    int flingDistance = 25;
    int flingMinDistance = flingDistance - 5;


    class TradeTextWatcher implements TextWatcher
    {
        private EditText editText;
        private TextView titleLabel;

        public TradeTextWatcher(EditText editTextView, TextView tv)
        {
            editText = editTextView;
            titleLabel = tv;

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        /**
         * Keeps the cursor at the end after every change, so keyboard input and programmatic
         * setText both continue appending at the tail.
         */
        public void afterTextChanged(Editable s)
        {
            int len = editText.getText().length();
            editText.setSelection(len);
        }
    }

    /**
     * 初始化View
     */
    @Override
    public View initView()
    {


        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_gjs_order_frag, null);

        codeTextView = mView.findViewById(R.id.gjs_jy_option_choose);
        codeTextView.setOnClickListener(this);
        contractNameText = (PbAutoScaleTextView) mView.findViewById(R.id.gjs_jy_tv_stock_name);

        orderTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_viewchoose);
        orderTypeGroup.setOnCheckedChangeListener(this);

        hqDetailImage = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        hqDetailImage.setOnClickListener(this);

        contentLayout = (LinearLayout) mView.findViewById(R.id.qq_jy_up);

        searchItems = new ArrayList<>();
        filterSearchItems = new ArrayList<>();
        ArrayList<PbStockSearchDataItem> allSearchItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("8");
        JSONArray tradeDateList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        String tempTradeMarket = "";
        String tempCode = "";
        String tempMarket = "";
        // The filter only runs when the trade side returned a tradable list; with an empty or
        // missing list filterSearchItems stays empty, so no codes are offered rather than all of
        // them.
        if (tradeDateList != null && !tradeDateList.isEmpty()) {
            for (int i = 0; i < allSearchItems.size(); i++) {
                PbStockSearchDataItem stockInfo = allSearchItems.get(i);
                tempCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockInfo.code, stockInfo.extcode, stockInfo.market);
                tempMarket = PbTradeData.GetTradeMarketFromHQMarket(stockInfo.market, 0);
                for (int j = 0; j < tradeDateList.size(); j++){
                    JSONObject tradeData = (JSONObject)tradeDateList.get(j);
                    tempTradeMarket = tradeData.b("54");
                    // A search item is kept only when both its converted trade code (field "63")
                    // and trade market (field "54") match one tradable entry, case-insensitively;
                    // the inner break stops after the first match so an item is added at most
                    // once.
                    if (tempCode.equalsIgnoreCase(tradeData.b("63")) &&tempMarket.equalsIgnoreCase(tempTradeMarket)) {
                        filterSearchItems.add(stockInfo);
                        break;
                    }
                }

            }
        }
        new PbFastSearchAdapter(mActivity, searchItems, filterSearchItems, messageHandler);

        getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);

        clearButton = (ImageView) mView.findViewById(R.id.gjs_option_clear);
        clearButton.setOnClickListener(this);


        reducePriceView = (View) mView.findViewById(R.id.qq_reduceprice);
        reducePriceView.setOnClickListener(this);
        addPriceView = (View) mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView = (View) mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        reduceAmountView = (View) mView.findViewById(R.id.qq_reduceamount);
        reduceAmountView.setOnClickListener(this);

        mPricetextView = (TextView) mView.findViewById(R.id.zqdownmin);
        mPriceStepTextView = (TextView) mView.findViewById(R.id.zqupmin);
        mLimitTypeText = (TextView)mView.findViewById(R.id.tv_pb_jy_type_choose);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);

        buyText = (TextView) mView.findViewById(R.id.pb_kbuy_tv);
        sellText = (TextView) mView.findViewById(R.id.pb_ksell_tv);
        buyPriceText = (TextView) mView.findViewById(R.id.pb_kbuyp_tv);
        sellPriceText = (TextView) mView.findViewById(R.id.pb_ksellp_tv);
        maxBuyText = (TextView) mView.findViewById(R.id.qh_jy_max_buy_amount);
        maxSellText = (TextView) mView.findViewById(R.id.qh_jy_max_sell_amount);
        buyCountText = (TextView) mView.findViewById(R.id.qh_jy_max_buyping_amount);
        maxSellPendingText = (TextView) mView.findViewById(R.id.qh_jy_max_sellping_amount);

        takeProfitEdit = (EditText) mView.findViewById(R.id.pb_zy);//zy
        stopLossEdit = (EditText) mView.findViewById(R.id.pb_zs);//zs

        buyModeView = (View) mView.findViewById(R.id.order_buy_in_open);
        buyModeView.setOnClickListener(this);
        sellModeView = (View) mView.findViewById(R.id.order_sell_in_open);
        sellModeView.setOnClickListener(this);

        buyOpenText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        sellOpenText = (TextView) mView.findViewById(R.id.tv_order_sell_open);

        addNumText = (TextView) mView.findViewById(R.id.zqupmin2);
        addNumText2 = (TextView) mView.findViewById(R.id.zqdownmin2);

        bottomButtonLayout = (View) mView.findViewById(R.id.jy_laybtn2);


        closeTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        closeTypeGroup.setOnCheckedChangeListener(this);
        closeBuyRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmr_radio);
        closeSellRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmc_radio);

        limitTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        limitTypeGroup.setOnCheckedChangeListener(this);
        limitStopRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_yqzd_radio);


        pendingRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_wd_radio);
        holdingRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_cc_radio);

        priceTypeSwitchView = (View) mView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeSwitchView.setOnClickListener(this);

        fokImage = (ImageView) mView.findViewById(R.id.pb_order_fok);
        priceTypeLayoutView = (View) mView.findViewById(R.id.pb_jy_qq_price_type);
        View upView = mView.findViewById(R.id.img_choose_option);
        upView.setVisibility(View.GONE);
        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        // ccView is created only once and then added to the flipper.
        if (ccView == null) {
            ccView = new PbQhCCView(mActivity, messageHandler);
        }
        viewFlipper.addView(ccView);

        zzcTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        zzcAmountTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        kyTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        kyAmountTextView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        mZJButtonTextViews = new TextView[]{zzcTextView, kyTextView};
        mZJTextViews = new TextView[]{zzcAmountTextView, kyAmountTextView};

        mBaseHandler = messageHandler;

        // This call order matters: listeners come first, then data loading and count visibility,
        // then initial price and volume; isInitOver is set last so count updates before that
        // return early.
        noOp();
        updatePageName();
        loadTradeData();
        updateCountVisibility();
        setInitPriceAndVolume();
        isInitOver = true;

        return mView;
    }


    private int closeItem = 201;
    private int fastOrderMode = 203;
    LinearLayout contentLayout;

    /**
     * 取数据
     */
    private void getConnectStateText()
    {
        mCodeinfoList = new ArrayList<PbCodeInfo>();
        mCodeinfoList.addAll(PbGlobalData.getInstance().getGoldHY());
    }


    public void hideSoftInputMethod(EditText et) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method is active, leaving the state unchanged otherwise.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    private PbGoldHYPopWindow showList;

    private View reducePriceView;
    private RadioButton limitStopRadio;
    private RadioButton closeBuyRadio;
    private RadioButton closeSellRadio;
    private RadioGroup limitTypeGroup, closeTypeGroup;
    private boolean isInitOver = false;

    private View buyModeView;
    private View sellModeView;
    private TextView buyOpenText;
    private TextView sellOpenText;
    private View priceTypeSwitchView;

    /**
     * The popup is created once; each show re-selects current_pos so the list highlights the
     * current contract.
     */
    public void showChooseOptionPopupWindow() {
        if (showList == null) {
            showList = new PbGoldHYPopWindow(mActivity, this, messageHandler);
        }
        showList.setSelection(current_pos);
        showList.changeBackground(true).showAsDropDown(codeTextView, 0, 0);
        return;
    }


    /**
     * Text input type is set before requesting focus so the forced soft keyboard accepts typing,
     * undoing the TYPE_NULL set when a custom keyboard was used.
     */
    public void showSoftInputMethod(EditText et) {
        et.setSelection(et.getText().length());
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        et.requestFocus();
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED, new ResultReceiver(messageHandler));
    }

    private TextView mPricetextView;
    private TextView mPriceStepTextView;
    private TextView mLimitTypeText = null;
    private EditText priceEdit;
    private EditText amountEdit;
    private EditText takeProfitEdit;
    private EditText stopLossEdit;
    private TextView buyText, sellText, buyPriceText, sellPriceText, maxBuyText, maxSellText, buyCountText, maxSellPendingText;
    private PbQQCodePriceKeyBoard keyBoard;
    private PbQHOrderCountKeyBoard amountkeyBoarad;
    private RadioGroup orderTypeGroup;
    private ImageView clearButton;
    private ArrayList<PbCodeInfo> mCodeinfoList;
    private int current_pos;

    private void updatePageName() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                MotionEvent me = event;
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL together with hiding the soft input stops the system keyboard from
                    // appearing over the custom price keyboard.
                    priceEdit.setInputType(InputType.TYPE_NULL);
                    priceEdit.setHorizontallyScrolling(false);
                    priceEdit.setMaxLines(5);
                    hideSoftInputMethod(priceEdit);
                    // The keyboard is built once and reused; later taps only rebind it to this
                    // field through ResetKeyboard.
                    if (keyBoard == null) {
                        keyBoard = new PbQQCodePriceKeyBoard(mActivity, true, priceKeyListener, priceEdit);
                        keyBoard.hideToolBar();
                    } else {
                        keyBoard.ResetKeyboard(priceEdit);
                    }
                    // 切换状态时保留原有的超一选择
                    if (defaultOrderMode >= 0 && defaultOrderMode <= 2) {
                        boolean tmp = chaoYiEnabled;
                        setChaoYiState(defaultOrderMode);
                        chaoYiEnabled = tmp;
                    }
                    keyBoard.setOutsideTouchable(true);
                    keyBoard.setFocusable(false);
                    keyBoard.showAtLocation(
                            mView.findViewById(R.id.qq_jy_frame),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // and keeps focus and cursor placement while the custom keyboard is shown.
                return false;
            }
        });
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        amountEdit.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                MotionEvent me = event;
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL together with hiding the soft input stops the system keyboard from
                    // appearing over the custom amount keyboard.
                    amountEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(amountEdit);
                    if (amountkeyBoarad == null) {
                        amountkeyBoarad = new PbQHOrderCountKeyBoard("7", mActivity, priceKeyListener, amountEdit);
                    } else {
                        amountkeyBoarad.ResetKeyboard(amountEdit);
                    }
                    amountkeyBoarad.setOutsideTouchable(true);
                    amountkeyBoarad.setFocusable(false);
                    amountkeyBoarad.showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    private PbQhCCView ccView;
    ViewFlipper viewFlipper;
    private TextView zzcTextView, zzcAmountTextView, kyTextView, kyAmountTextView;
    private TextView[] mZJButtonTextViews, mZJTextViews;
    private ImageView fokImage;
    private View priceTypeLayoutView;

    private void refreshRecordFields() {
        if (current_record != null) {
            PbViewTools.getStringByFieldID(current_record, 5);
            PbViewTools.getStringByFieldID(current_record, 32);
        }
    }


    private void resetCountKeyboard() {
        if (amountkeyBoarad != null) {
            amountkeyBoarad.ResetKeyboard(amountEdit);
        }
    }

    private PbCodeInfo currentCode = null;

    private void updateTradeModeView(PbStockRecord record) {
        if (null != record) {
            boolean isSHGoldHQ = PbDataTools.isStockSHGoldXH(record.MarketID, record.GroupFlag);
            // Shanghai gold spot contracts use the close-type radio group and plain buy/sell
            // labels; other contracts use the limit-type group with open labels and both
            // directions enabled.
            if (isSHGoldHQ) {
                closeTypeGroup.setVisibility(View.VISIBLE);
                limitTypeGroup.setVisibility(View.GONE);

                updateBuySellButtons();

            } else {
                closeTypeGroup.setVisibility(View.GONE);
                limitTypeGroup.setVisibility(View.VISIBLE);
                buyModeView.setEnabled(true);
                sellModeView.setEnabled(true);
                buyText.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
                sellText.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));
                // Non-spot contracts always return to fast order mode 203 with the limit-stop
                // radio checked, dropping any earlier selection.
                fastOrderMode = 203;
                limitStopRadio.setChecked(true);

            }
        }
    }

    /**
     * closeItem 201 allows only buying and 202 only selling; any other value keeps the current
     * enabled states and only relabels the buttons.
     */
    private void updateBuySellButtons() {
        if (closeItem == 201) {
            closeBuyRadio.setChecked(true);
            buyModeView.setEnabled(true);
            sellModeView.setEnabled(false);
        } else if (closeItem == 202){
            closeSellRadio.setChecked(true);
            buyModeView.setEnabled(false);
            sellModeView.setEnabled(true);
        }
        buyText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        sellText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    /**
     * Shows the FOK badge and mirrors the flag to the price keyboard if it exists, keeping both
     * indicators in sync.
     */
    private void updateFokState(boolean isFok) {
        if (fokImage != null) {
            if (isFok) {
                fokImage.setImageResource(R.drawable.pb_order_fok);
                fokImage.setVisibility(View.VISIBLE);
            } else {
                fokImage.setVisibility(View.GONE);
            }
        }
        if (keyBoard != null) {
            keyBoard.setFokSelected(isFok);
        }
    }

    /**
     * Shares fokImage with FOK, so FAK and FOK states overwrite each other's badge.
     */
    private void updateFakState(boolean isFak) {
        if (isFak) {
            fokImage.setImageResource(R.drawable.pb_order_fak);
            fokImage.setVisibility(View.VISIBLE);
        } else {
            fokImage.setVisibility(View.GONE);
        }
        if (keyBoard != null) {
            keyBoard.setFakSelected(isFak);
        }
    }

    private ArrayList<PbTradeZJRecord> infoRecords;

    private void loadZJRecords() {
        infoRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // Cached fund items from the trade data are reused; the ini file is parsed only when the
        // list is empty, and parsed items are written back into the shared list so the next call
        // hits the cache.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            infoRecords.addAll(tradeData.m_ZJDataList);
        } else {
            PbIniFile configFIile = null;
            String conf_file = "";
            String version = "";

            String tempFile = String.format("qsconfig_%s.ini", version);

            PbFileService fileSvr = new PbFileService(mActivity.getApplicationContext());
            int iLen = fileSvr.getFileSize(tempFile);
            // A negative size means the versioned config file is absent, so the generic
            // PbTradeConfig.ini is read instead.
            boolean iRlt = iLen < 0 ? false : true;
            configFIile = new PbIniFile();

            if (iRlt) {
                conf_file = PbGlobalData.getInstance().getPbresConfPathWithFileName(tempFile);
            } else {
                conf_file = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
            }
            configFIile.setFilePathAndName(mActivity, conf_file);

            int iCount = configFIile.ReadInt("gold_money_wt", "icount", 0);
            String itemName = "";
            String value = "";
            String temp1 = "";
            int value1 = 0;
            int value2 = 0;
            // Each itemN value is a comma list "title,step1,step2". An entry with no title is
            // skipped; a missing step leaves that slot at its default and the record is still
            // added, e.g. "总资产,97" sets only mStepVaules[0] to 97.
            for (int i = 0; i < iCount; i++) {
                itemName = String.format("item%d", i + 1);
                value = configFIile.ReadString("gold_money_wt", itemName, "");
                if (value.isEmpty()) {
                    continue;
                }
                temp1 = PbSTD.GetValue(value, 1, ',');
                if (temp1.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord recordItem = new PbTradeZJRecord();
                recordItem.mTitle = temp1;
                temp1 = PbSTD.GetValue(value, 2, ',');
                if (temp1.isEmpty()) {
                    tradeData.m_ZJDataList.add(recordItem);
                    continue;
                }
                value1 = PbSTD.StringToInt(temp1);
                recordItem.mStepVaules[0] = value1;
                temp1 = PbSTD.GetValue(value, 3, ',');
                if (temp1.isEmpty()) {
                    tradeData.m_ZJDataList.add(recordItem);
                    continue;
                }
                value2 = PbSTD.StringToInt(temp1);
                recordItem.mStepVaules[1] = value2;
                tradeData.m_ZJDataList.add(recordItem);
            }
            // 配置中没有资金项时使用默认的总资产和可用资金
            if (tradeData.m_ZJDataList.size() <= 0) {
                String[] strZJ = new String[]{"总资产", "可用资金"};
                int[] arrayOfInt1 = new int[]{97, 93};
                int[] arrayOfInt2 = new int[]{-1, -1};

                for (int i = 0; i < 2; i++) {
                    PbTradeZJRecord recordItem = new PbTradeZJRecord();
                    recordItem.mTitle = strZJ[i];
                    recordItem.mStepVaules[0] = arrayOfInt1[i];
                    recordItem.mStepVaules[1] = arrayOfInt2[i];
                    tradeData.m_ZJDataList.add(recordItem);
                }
            }
            infoRecords.addAll(tradeData.m_ZJDataList);
        }
    }
    @Override
    public void onHiddenChanged(boolean isHidden)
    {
        // Refreshing runs only when the fragment becomes visible; the handler is re-registered so
        // trade callbacks reach this fragment and not one hidden earlier.
        super.onHiddenChanged(isHidden);
        if(isHidden == false){
            updateAllData();
            loadPriceStep();
            updateAllView();
            // The extra update runs only for view 2.
            if (current_view == 2) {
                updateKCView();
            }
            requestHoldStock(null, null);
            requestMoney();
            subscribeQuotes(currentCode, null);
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }

    @Override
    public void onResume() {
        // Data requests run only when visible, but the handler is registered and the soft keyboard
        // hidden on every resume.
        if (!this.isHidden()) {
            updateAllData();
            loadPriceStep();
            updateAllView();
            updateTradeModeView(current_record);
            requestHoldStock(null, null);
            requestMoney();
            subscribeQuotes(currentCode, null);
            resetCountKeyboard();
        }
        PbJYDataManager.getInstance().setHandler(messageHandler);
        hideSoftInputMethod(priceEdit);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        dissmissProgress();
        super.onDestroy();
    }

    public void updateAllView() {
        updateHQView("", false, false);
        updateKMSLView(holdCounts);
        updateInfoTable();
    }

    /*更新可开可平数量*/
    public void updateKMSLView(int[] countArray) {
        if (!isInitOver) {
            return;
        }
        String msgText = "";
        // msgText collects a summary string, e.g. counts {3,0,2,1} give "买开：3 卖开：2 买平：1".
        if (countArray[0] > 0) {
            msgText += String.format("买开：%d", countArray[0]);
            String temp = String.valueOf(countArray[0]);
            maxBuyText.setText(temp);
        }
        if (countArray[1] > 0) {
            msgText += String.format(" 卖平：%d", countArray[1]);
            String temp = String.valueOf(countArray[1]);
            buyCountText.setText(temp);
        }
        if (countArray[2] > 0) {
            msgText += String.format(" 卖开：%d", countArray[2]);
            String temp = String.valueOf(countArray[2]);
            maxSellText.setText(temp);
        }
        if (countArray[3] > 0) {
            msgText += String.format(" 买平：%d", countArray[3]);
            String temp = String.valueOf(countArray[3]);
            maxSellPendingText.setText(temp);
        }
    }

}
