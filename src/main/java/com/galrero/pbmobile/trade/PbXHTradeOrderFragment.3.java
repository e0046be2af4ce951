package com.galrero.pbmobile.trade;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.HashMap;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{

    private PbStockRecord currentStock;

    private RadioButton buyStockRadio;
    private RadioButton sellStockRadio;
    private View footerView;

    private PbCodeInfo currentCodeInfo;

    private TextView buyOpenTitle;
    private View    buyOpenBtn;

    private EditText amountEdit;
    private View    addAmountBtn;
    private View    reduceAmountBtn;

    private RadioGroup radioGroup;
    private RadioGroup futuresModeRadioGroup;
    private TextView highPriceText;
    private TextView askPriceText;
    private TextView bidPriceText;
    private TextView downMinText;
    private View buyPanel;
    private View addPriceBtn;

    private TextView changeText;

    private int amountStep = 1;

    private TextView bidVolumeText;
    private PbAutoScaleTextView bidPriceView;
    private PbAutoScaleTextView bidVolumeView;

    private TextView limitUpText;
    private PbAutoScaleTextView askPriceView;
    private PbAutoScaleTextView askVolumeView;

    private int[] holdCounts;
    ViewFlipper viewFlipper;

    private int                                    orderMode;
    private boolean chaoYiMode;

    public View mView;

    private RadioGroup orderTypeGroup;
    int filterSize;
    int filterOffset;
    boolean alertSuppressed;
    PbHandler messageHandler;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    private PbAutoCompleteTextView codeInput;
    private ImageView clearIcon;
    ArrayList<PbStockSearchDataItem> searchItems;
    private PbModuleObject moduleObject;
    private PbStockZMKeyBoard letterKeyBoard;
    private PbStockDigitKeyBoard digitKeyboard;
    private View.OnClickListener digitKeyListener;
    private ArrayList<PbCJListData> cjListRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbTrendRecord> trendRecords;

    private int buyModeCode = 200;
    private int currentOrderFlag = 204;
    private RadioGroup futuresModeGroup;

    private PbAutoScaleTextView nameView;
    private TextView priceTextView;
    private ArrayList<Integer> menuSegmentIds;
    private JSONObject holdStockData;
    private int branchId;
    private int accountId;
    private int[] requestCodes;
    private PbTradeRequestService tradeRequestService;

    @Override
    public void initData()
    {
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            short market = bundle.getShort("STOCK_MARKET");
            String code = bundle.getString("STOCK_CODE");

            // A market of 0 or an empty code means no contract was passed in. In that case
            // currentCodeInfo keeps its previous value and the order-type groups keep the
            // visibility they already had.
            if (market != 0 && !TextUtils.isEmpty(code))
            {
                currentCodeInfo = new PbCodeInfo(market, code);

                PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
                if (nameTable != null)
                {
                    PbNameTableItem ItemObject = new PbNameTableItem();
                    nameTable.getItemData(ItemObject, currentCodeInfo.MarketID, currentCodeInfo.ContractID );
                    // Stock markets show the stock order-type group. All other markets show the
                    // futures mode group and enable both order buttons.
                    if (PbDataTools.isStockCash_GuPiao(ItemObject.MarketID)) {
                        // This needs initView to have run already, because orderTypeGroup,
                        // futuresModeGroup, buyOpenBtn and footerView are only assigned there.
                        orderTypeGroup.setVisibility(View.VISIBLE);
                        futuresModeGroup.setVisibility(View.GONE);
                    }else {
                        orderTypeGroup.setVisibility(View.GONE);
                        futuresModeGroup.setVisibility(View.VISIBLE);
                        buyOpenBtn.setEnabled(true);
                        footerView.setEnabled(true);
                    }
                }
            }
        }

        loadZjRecords();

        holdCounts = new int[4];
        holdStockData = new JSONObject();
        accountId = 802701;
        branchId = 802701;
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ",0 , moduleObject);
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        trendRecords = PbGlobalData.getInstance().getTrendDataArray();
        this.dealRecords = PbGlobalData.getInstance().getDealDataArray();
        cjListRecords = new ArrayList<PbCJListData>();
        requestCodes = new int[20];
        // Each local trade record is created only if it is still null, so a record already set on
        // this fragment is kept across calls to initData.
        if (mTradeRecordQBPC == null){
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }

        if (mTradeRecordKJFS == null){
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }

        if (mTradeRecordZDWTPC == null){
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }

        if (mTradeRecordZDWTPJ == null){
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }

        if (mTradeRecordZDWT == null){
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }

        // The amount step comes from the stored settings and defaults to 1 when nothing has been
        // saved.
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1);  //从配置文件中读取
        // This runs last, so the records and the step read above are ready, even when
        // currentCodeInfo is still null.
        updateDataOfCurrentOption(false, currentCodeInfo);
    }

    @Override
    public View initView()
    {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_xh_order_frag, null);

        nameView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_nowprice);
        priceTextView = (TextView) mView.findViewById(R.id.xh_jy_tv_nowzd);

        buyStockRadio = (RadioButton)mView.findViewById(R.id.pb_xh_gpmr_radio);
        sellStockRadio = (RadioButton)mView.findViewById(R.id.pb_xh_gpmc_radio);

        futuresModeGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);
        futuresModeGroup.setOnCheckedChangeListener(this);

        orderTypeGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_gp_viewchoose);
        orderTypeGroup.setOnCheckedChangeListener(this);

        buyOpenBtn = mView.findViewById(R.id.order_buy_in_open);
        buyOpenBtn.setOnClickListener(this);

        footerView = mView.findViewById(R.id.order_sell_in_open);
        footerView.setOnClickListener(this);

        buyPanel = mView.findViewById(R.id.qq_reduceprice);
        buyPanel.setOnClickListener(this);

        addPriceBtn = mView.findViewById(R.id.qq_addprice);
        addPriceBtn.setOnClickListener(this);

        addAmountBtn = mView.findViewById(R.id.qq_addamount);
        addAmountBtn.setOnClickListener(this);

        reduceAmountBtn = mView.findViewById(R.id.qq_reduceamount);
        reduceAmountBtn.setOnClickListener(this);

        buyOpenTitle = (TextView)mView.findViewById(R.id.tv_order_buy_open);

        highPriceText = (TextView)mView.findViewById(R.id.tv_order_sell_open);

        bidVolumeText = (TextView)mView.findViewById(R.id.xh_jy_tv_buypricetext);
        bidPriceView = (PbAutoScaleTextView)mView.findViewById(R.id.xh_jy_tv_buyprice);
        bidVolumeView = (PbAutoScaleTextView)mView.findViewById(R.id.xh_jy_tv_buyamount);

        limitUpText = (TextView)mView.findViewById(R.id.xh_jy_tv_sellpricetext);
        askPriceView = (PbAutoScaleTextView)mView.findViewById(R.id.xh_jy_tv_sellprice_val);
        askVolumeView = (PbAutoScaleTextView)mView.findViewById(R.id.xh_jy_tv_sellamount);

        bidPriceText = (TextView)mView.findViewById(R.id.zqupmin2);
        askPriceText = (TextView)mView.findViewById(R.id.zqdownmin2);
        downMinText = (TextView)mView.findViewById(R.id.zqdownmin);
        changeText = (TextView)mView.findViewById(R.id.zqupmin);

        // initOptionInput reads currentStock, and this step must run before the tab and content
        // views are built.
        initOptionInput();
        bindPriceAndCountInputs();

        radioGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_viewchoose);
        futuresModeRadioGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);

        viewFlipper = (ViewFlipper)mView.findViewById(R.id.pb_xh_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);
        String segmentTitlesBuf = PbGlobalData.getInstance().getXHOrderMenuSegmentTitiles();
        // The menu segment titles are a "|"-separated list of integers. Each part goes through
        // Integer.parseInt, so any non-numeric part throws NumberFormatException while the view is
        // being built.
        String[] split = segmentTitlesBuf.split("\\|");
        menuSegmentIds = new ArrayList<>();
        for (String str: split){
            menuSegmentIds.add(Integer.parseInt(str));
        }

        buildTabButtons(mActivity);
        addContentViews(mActivity);
        fillKpSegmentTitles();

        bindZjTextViews();

        mPagerId = 802701;
        mBaseHandler = messageHandler;

        return mView;
    }


    private void updatePageName(){
        // Only the 204 value of buyModeCode selects buying. Otherwise selling is chosen only when
        // currentOrderFlag is 205, and any other pair leaves the radios and buttons as they are.
        if (buyModeCode == 204){
            buyStockRadio.setChecked(true);
            buyOpenBtn.setEnabled(true);
            footerView.setEnabled(false);
        }else if (currentOrderFlag == 205){
            sellStockRadio.setChecked(true);
            buyOpenBtn.setEnabled(false);
            footerView.setEnabled(true);
        }
    }

    private void loadOrderDefaults(){
        orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_XH", 0);
        chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_XH", false);

        // Both price-step labels show the amount-step setting, defaulting to 1.
        bidPriceText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        askPriceText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        // orderMode is used directly as an index into sKjbjTypesSH. A stored value outside that
        // array's range throws ArrayIndexOutOfBoundsException.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderMode]);
        updateOrderPriceBtn();
        int defOrderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);  //从配置文件中读取
        amountEdit.setText(String.valueOf(defOrderCount));
    }

    private void initOptionInput()
    {
        codeInput = (PbAutoCompleteTextView)mView.findViewById(R.id.xh_jy_option_choose);
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, codeInput));
        codeInput.setDropDownAnchor(R.id.xh_jy_option_choose);
        codeInput.setPopOffsetTo0();
        codeInput.setThreshold(1);
        codeInput.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        codeInput.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // 此行用于禁止Android系统本身的键盘呼出
                    codeInput.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(codeInput);

                    // The letter keyboard is built once, on the first tap. Later taps rebind the
                    // existing popup to codeInput instead of making a new one.
                    if (letterKeyBoard == null)
                    {
                        letterKeyBoard = new PbStockZMKeyBoard(mActivity, digitKeyListener, codeInput, false);
                    }
                    else
                    {
                        letterKeyBoard.ResetKeyboard(codeInput);
                    }

                    if (TextUtils.isEmpty(codeInput.getText()))
                    {
                        // When the field is empty, a placeholder filter text is set before the
                        // letter keyboard opens, so the drop-down has something to filter on
                        // instead of staying closed on an empty string.
                        codeInput.setFilterText("Usless Text For All Result{");
                    }

                    letterKeyBoard.setOutsideTouchable(true);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false leaves the touch unconsumed, so the auto-complete view still
                // handles it and takes focus as usual.
                return false;
            }
        });
        int hqStockListItemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        codeInput.setMaxShowCount(5);
        codeInput.setItemHeight(hqStockListItemHeight);
        // 加载选项
        loadSearchList();

        PbFastSearchAdapter adapter = new PbFastSearchAdapter(mActivity, searchItems, filteredSearchItems, messageHandler);
        codeInput.setAdapter(adapter);
        codeInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MethodInfo.onItemClickEnter(view, position, PbXHTradeOrderFragment.class);
                // The row is read by position from searchItems, not filteredSearchItems. The
                // position the adapter reports must therefore index searchItems, or the wrong
                // contract gets picked.
                PbStockSearchDataItem item = searchItems.get(position);

                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = item.code;
                codeInfo.MarketID = item.market;
                codeInfo.GroupOffset = item.groupOffset;

                codeInfo.ContractName = item.name;

                currentCodeInfo = codeInfo;
                dismissPopups();

                // The selection is stored in currentCodeInfo and the keyboards are dismissed
                // before the option-change handler runs, so the handler sees the new contract.
                onCurrentOptionChanged(null, false, currentCodeInfo);
                MethodInfo.onItemClickEnd();
            }
        });
        clearIcon = (ImageView)mView.findViewById(R.id.xh_option_clear);
        clearIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                MethodInfo.onClickEventEnter(arg0, PbXHTradeOrderFragment.class);
                codeInput.setText("");
                currentStock = null;
                MethodInfo.onClickEventEnd();
            }
        });
        if (currentStock != null){
            updateUnitByMarket(currentStock.MarketID, currentStock.GroupFlag);
        }
    }

    private void loadSearchList()
    {
        // Both lists are replaced on every call, before the null check. When there is no current
        // trade data, both are left empty rather than null.
        searchItems = new ArrayList<PbStockSearchDataItem>();
        filteredSearchItems = new ArrayList<PbStockSearchDataItem>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }

        ArrayList<PbStockSearchDataItem> searchStockList = tradeData.getSearchStockList();
        // A cached search list on the trade data is reused when it has at least one item.
        // Otherwise the list is rebuilt below from the login-type "10" codes and the tradable
        // contracts.
        if (searchStockList != null && searchStockList.size() >= 1)
        {
            filteredSearchItems.clear();
            filteredSearchItems.addAll(searchStockList);
        }
        else
        {
            // 现货面板只填充与交易市场相对应的品种，其他品种不填充
            ArrayList<PbStockSearchDataItem> allItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("10");

            ArrayList<PbTradeDataItem> canTradeDataItems = tradeData.getCanTradeOptionList();
            // With no tradable contracts, nothing can pass the market check, so the method returns
            // and filteredSearchItems stays empty.
            if (canTradeDataItems == null || canTradeDataItems.size() < 1)
            {
                return;
            }

            // This maps each tradable quote code to its trade market. If two items share a quote
            // code, the later one's market wins.
            HashMap<String, String> map = new HashMap<String, String>();
            for (PbTradeDataItem item : canTradeDataItems)
            {
                map.put(item.hqCode, item.tradeMarket);
            }

            for (int i = 0; i < allItems.size(); ++i)
            {
                PbStockSearchDataItem itm = allItems.get(i);
                String market = map.get(itm.code);
                String qmarket = PbTradeData.GetTradeMarketFromHQMarket(itm.market, -1);
                // An item is kept only when its code is tradable and its quote market converts to
                // the same trade market, compared ignoring case. Each match is also added to the
                // trade data's cached list, so the next call takes the faster branch above.
                if (market != null && (market.equalsIgnoreCase(qmarket)))
                {
                    tradeData.addStockIntoSearchList(itm);
                    filteredSearchItems.add(itm);
                }
            }
        }
    }

    public void hideSoftInputMethod(EditText ev)
    {
        // 强制隐藏Android键盘
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active. The flag 2 is passed
        // through to hideSoftInputFromWindow unchanged.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(ev.getWindowToken(), 2);
    }

    private void refreshTradeData()
    {
        if (tradeRequestService != null)
        {
            // This assumes there is current trade data. If the service exists but
            // getCurrentTradeData returns null, reading cid throws.
            tradeRequestService.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    public void procAutoSetSearchResult(PbStockSearchDataItem stockItem)
    {
        // 指定code 加载完成，后续流程等同于从列表项中点击
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = stockItem.code;
        codeInfo.MarketID = stockItem.market;
        codeInfo.GroupOffset = stockItem.groupOffset;
        codeInfo.ContractName = stockItem.name;
        currentCodeInfo = codeInfo;
        // Unlike a list click, this path also sets the global current option and reloads the order
        // defaults before refreshing the data.
        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

        loadOrderDefaults();

        updateDataOfCurrentOption(false, currentCodeInfo);

        dismissPopups();

        refreshLastPrice();
    }

    // 隐藏弹出的键盘
    private void dismissPopups()
    {
        // Each keyboard is dismissed only if it was created and is showing, so this can be called
        // at any time.
        if (letterKeyBoard != null && letterKeyBoard.isShowing())
        {
            letterKeyBoard.dismiss();
        }
        if (digitKeyboard != null && digitKeyboard.isShowing())
        {
            digitKeyboard.dismiss();
        }
    }

}
