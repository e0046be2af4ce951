package com.galrero.pbmobile.trade;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    TextView titleView;
    private TextView priceTypeText;

    private View fundsPanelView;

    private View addPriceView;
    private TextView downMinText;
    private TextView priceStepHintText;
    private TextView downMin2Text;
    private TextView availableFundText;
    private EditText priceEdit;
    private EditText amountEdit;
    private PopupWindow estimatePopWindow;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private TextView bidPriceText;

    private TextView buyPriceLabel;
    private TextView bottomInfoView;
    private PbAutoScaleTextView amountLabel;
    private JSONObject accountInfoJson;
    private JSONObject drwtJson;
    private JSONArray drwtArray;

    private ArrayList<PbGdzhData> mGdzhList;
    private ArrayList<PbCodeInfo> codeInfoList;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbZqOrderCountKeyBoard countKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard letterKeyBoard;

    private RadioButton downLimitRadio;
    private RadioButton rzMrRadio;
    private RadioButton mqhqRadio;
    private RadioButton ptmcRadio;
    private RadioButton rqMrRadio;
    private RadioButton mqRadio;

    private PbQqSJPopWindow mPopWindow;
    private JSONObject mHoldStockData;

    PbViewFlipper viewFlipper;

    private PbModuleObject mModuleObject;
    private PbModuleObject tradeModule;

    private int[] mRequestIds;

    private ArrayList<PbTrendRecord> trendRecords;
    private int[] availableCounts;

    private String currentThemeId;
    boolean bondsBackReverse;
    //标题旁边的股东账号
    private TextView gdzhNumberView;

    protected int mOwner;
    protected int mReceiver;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;

    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private float priceStep = 0.01F;
    private int priceDecimals = 2;
    private int amountStep = 100;

    //点击带出
    private int selectedIndex = -1;
    private int marketSetType = 2;
    public int mViewSwitcherIndex = 0;
    //选择的是买入界面还是卖出界面
    protected boolean mIsBuyOrSellView = true;
    //当前选中的股东账号索引
    private int selectedIndex2;

    //普通交易使用的变量
    protected char mMMLB;//委托类别

    //融资融券使用的变量
    protected int ZQRQ_PTMR = 0;
    protected int ZQRQ_RZMR = 1;
    protected int ZQRQ_MQHQ = 2;
    protected int ZQRQ_PTMC = 3;
    protected int ZQRQ_RQMC = 4;
    protected int ZQRQ_MQHK = 5;
    /**
     * The defaults are ordinary buy on the buy side and ordinary sell on the sell side.
     */
    protected int mCurrentRZRQBuyType = ZQRQ_PTMR;
    protected int mCurrentRZRQSellType = ZQRQ_PTMC;

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText et) {

        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active for this window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private int orderModeIndex = -1;
    private boolean chaoYiPicked = false;

    //根据委托方式决定价格键盘是否允许超一档
    private void setOrderModeIndex(int index) {
        orderModeIndex = index;
        if (priceKeyBoard != null) {
            // Only modes 0 to 2 let the price keyboard offer over-one-tick. Any mode change clears
            // the pick, so the user must choose it again.
            if (orderModeIndex >= 0 && orderModeIndex <= 2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiPicked = false;//换了，默认就是不准选择超一档
    }

    //从设置中加载委托方式设置
    private void loadOrderModeSettings() {
        // 委托价格设置：在限价情况下选择超一档
        chaoYiPicked = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        // 委托方式设置
        orderModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        // chaoYiPicked must be loaded before applyPriceType runs, because that method reads it.
        // The stored orderModeIndex is only used to pick the label. applyPriceType then recomputes
        // orderModeIndex from that label through the market-specific tables.
        applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[orderModeIndex]);

        setDefaultQuantity();
        updateOrderModeViews();
    }

    //设置价格方式
    private void applyPriceType(String arg) {
        // Market 1001 selects the type table behind marketSetType 9. Every other market selects 8.
        // With no stock record, the last value is kept, starting at 2, and anything other than 9
        // takes the second branch.
        if (currentStockRecord != null) {
            if (currentStockRecord.MarketID == 1001) {
                marketSetType = 9;
            } else {
                marketSetType = 8;
            }
        }
        int index;
        if (marketSetType == 9) {
            index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, arg);
            // An empty label, or one not found in the table, maps to orderModeIndex -1, which is
            // treated as the limit-price case below.
            if (!arg.isEmpty() && index >= 0) {
                orderModeIndex = PbQqSJPopWindow.sKjbjModeSZZQ[index];
            } else
                orderModeIndex = -1;
        } else {
            index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, arg);
            if (!arg.isEmpty() && index >= 0) {
                orderModeIndex = PbQqSJPopWindow.sKjbjModeSHZQ[index];
            } else
                orderModeIndex = -1;
        }
        if (chaoYiPicked) {
            String str = PbQqSJPopWindow.sKjbjTypesSH[orderModeIndex];
            // With the over-one-tick option picked, the last character of the mode label is
            // replaced by the over-one-tick text.
            arg = str.substring(0, str.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(arg);
        updateBuySellButton(getOrderPriceText(this.mMMLB));

        // Modes -1 through 4 count as limit-price orders: the price adjuster and funds panel stay
        // enabled and the popup resets to its first entry. Any other mode is a market-price order
        // and disables both.
        if (orderModeIndex == -1 ||
                orderModeIndex == 0 ||
                orderModeIndex == 1 ||
                orderModeIndex == 2 ||
                orderModeIndex == 3 ||
                orderModeIndex == 4) {
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if (mPopWindow != null) {
                mPopWindow.setCurrentSelected(0);
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
            addPriceView.setEnabled(true);
            fundsPanelView.setEnabled(true);
        } else {
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));
            addPriceView.setEnabled(false);
            fundsPanelView.setEnabled(false);
        }
    }

    /* (non-Javadoc)
     * @see com.galrero.pbmobile.PbBaseFragment#initData()
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        int pageID = -1;
        if (bundle != null) {
            PbCodeInfo currentOption = new PbCodeInfo();
            currentOption.MarketID = bundle.getShort("STOCK_MARKET");
            currentOption.ContractID = bundle.getString("STOCK_CODE");
            // The passed contract becomes the current option only when both a non-zero market and
            // a non-empty code are given.
            if (currentOption.MarketID != 0 && currentOption.ContractID != null && !currentOption.ContractID.isEmpty()) {
                PbGlobalData.getInstance().setCurrentOption(currentOption);//设定当前期权
            }
            pageID = bundle.getInt("PageId");
        }

        // The margin order type must be chosen from the page id before the page info is set. The
        // radio buttons must already exist at this point.
        if (isRZRQAccount()) {
            selectRzrqType(pageID);
        }

        initPageInfo();

        mModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mModuleObject);
        tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);

        // Fixed-size slots: 20 request ids, and two available-quantity counts.
        mRequestIds = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        mTradeWTBHArray = new ArrayList<String>();
        availableCounts = new int[2];
        mHoldStockData = new JSONObject();
        accountInfoJson = new JSONObject();
        drwtJson = new JSONObject();
        drwtArray = new JSONArray();

        trendRecords = PbGlobalData.getInstance().getTrendDataArray();

        loadSelfStockList();
        loadGdzhList();
        loadZjRecords();

        super.initData();
    }

    /**
     * Only page ids matching the current side (buy or sell) take effect. Any other id leaves the
     * type and radios unchanged.
     */
    private void selectRzrqType(int pageID) {
        if (mIsBuyOrSellView) {
            switch (pageID) {
                case 802501:
                    mCurrentRZRQBuyType = ZQRQ_PTMR;
                    downLimitRadio.setChecked(true);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqMrRadio.setChecked(false);
                    mqRadio.setChecked(false);
                    break;
                case 802503:
                    mCurrentRZRQBuyType = ZQRQ_RZMR;
                    downLimitRadio.setChecked(false);
                    rzMrRadio.setChecked(true);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqMrRadio.setChecked(false);
                    mqRadio.setChecked(false);
                    break;
                case 802504:
                    mCurrentRZRQBuyType = ZQRQ_MQHQ;
                    downLimitRadio.setChecked(false);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(true);
                    ptmcRadio.setChecked(false);
                    rqMrRadio.setChecked(false);
                    mqRadio.setChecked(false);
                    break;
                default:
                    break;
            }
        } else {
            switch (pageID) {
                case 802502:
                    mCurrentRZRQSellType = ZQRQ_PTMC;
                    downLimitRadio.setChecked(false);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(true);
                    rqMrRadio.setChecked(false);
                    mqRadio.setChecked(false);
                    break;
                case 802505:
                    mCurrentRZRQSellType = ZQRQ_RQMC;
                    downLimitRadio.setChecked(false);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqMrRadio.setChecked(true);
                    mqRadio.setChecked(false);
                    break;
                case 802506:
                    mCurrentRZRQSellType = ZQRQ_MQHK;
                    downLimitRadio.setChecked(false);
                    rzMrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqMrRadio.setChecked(false);
                    mqRadio.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    protected void initPageInfo() {
        mOwner = 802101;
        mReceiver = 802101;
        mPagerId = 802101;
    }

    private void loadSelfStockList() {
        //重新初始化列表，否则，一个一个的就重复加载了。
        if (codeInfoList == null) {
            codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();
        ArrayList<PbCodeInfo> fullArrayList = PbSelfStockManager.getInstance().getSelfStockList();

        if (fullArrayList != null && fullArrayList.size() > 0) {
            PbCodeInfo codeInfo;
            for (int i = 0; i < fullArrayList.size(); i++) {
                codeInfo = fullArrayList.get(i);
                PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                // Entries whose market has no name table are logged and skipped. Only entries the
                // data tools classify as this product type are kept.
                if (pbNameTable == null) {
                    PbLog.e("index " + i + ":" + codeInfo.MarketID + ":" + codeInfo.ContractID);
                    continue;
                }
                PbNameTableItem pbNameTableItem = new PbNameTableItem();
                pbNameTable.getItemData(pbNameTableItem, codeInfo.MarketID, codeInfo.ContractID);
                if (pbNameTableItem != null) {
                    if (PbDataTools.isStockZQ(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)) {
                        codeInfoList.add(codeInfo);
                    }
                }
            }
        }
    }

    private void loadGdzhList() {
        mGdzhList = new ArrayList<PbGdzhData>();

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        String CodeMarket = "SHSE-A";//代码市场
        ArrayList<String> userNoSHAArray = pbTradeData.GetStockGDZHFromMarket(CodeMarket);

        CodeMarket = "SZSE-A";//代码市场
        ArrayList<String> userNoSZAArray = pbTradeData.GetStockGDZHFromMarket(CodeMarket);
        // The list has just been recreated, so it is always empty here. Shanghai accounts always
        // come before Shenzhen ones, and selectedIndex2 indexes this order.
        if (mGdzhList.size() <= 0) {
            if (userNoSHAArray.size() > 0) {
                for (int i = 0; i < userNoSHAArray.size(); i++) {
                    mGdzhList.add(new PbGdzhData("SHSE-A", userNoSHAArray.get(i)));
                }
            }
            if (userNoSZAArray.size() > 0) {
                for (int i = 0; i < userNoSZAArray.size(); i++) {
                    mGdzhList.add(new PbGdzhData("SZSE-A", userNoSZAArray.get(i)));
                }
            }
        }
    }

    private void loadZjRecords() {
        String zjTitle, tmp;
        zjRecordList = new ArrayList<PbTradeZJRecord>();

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        // The funds-item list is built once per trade data and kept in its m_ZJDataList. Later
        // calls copy that cached list instead of re-reading the config.
        if (pbTradeData.m_ZJDataList != null && pbTradeData.m_ZJDataList.size() > 0) {
            zjRecordList.addAll(pbTradeData.m_ZJDataList);
            return;
        }

        boolean hasTradeConfig = false;
        String tradeConfigName = String.format("qsconfig_%s.ini", "");//交易配置文件名
        PbFileService configFileService = new PbFileService(mActivity.getApplicationContext());
        // A size of 0 or more means the broker config file exists; otherwise the generic trade
        // config is read.
        int tradeConfigSize = configFileService.getFileSize(tradeConfigName);//判断交易配置文件是否存在
        if (tradeConfigSize >= 0) {
            hasTradeConfig = true;
        }
        PbIniFile iniFile = new PbIniFile();
        if (hasTradeConfig) {
            String inipath = PbGlobalData.getInstance().getPbresConfPathWithFileName(tradeConfigName);
            iniFile.setFilePathAndName(mActivity, inipath);
        } else {
            String inipath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
            iniFile.setFilePathAndName(mActivity, inipath);
        }
        // Each "itemN" value reads as "title,step0,step1", and N counts from 1. A line with only a
        // title, or a title and one step, is still added, and the missing steps keep the record's
        // defaults. Lines without a title are skipped.
        int iCount = iniFile.ReadInt("stock_money_wt", "icount", 0);
        for (int i = 0; i < iCount; i++) {
            zjTitle = String.format("item%d", i + 1);
            tmp = iniFile.ReadString("stock_money_wt", zjTitle, "");
            if (tmp.isEmpty()) {
                continue;
            }
            zjTitle = PbSTD.GetValue(tmp, 1, ',');
            if (zjTitle.isEmpty()) {
                continue;
            }
            PbTradeZJRecord pbTradeZJRecord = new PbTradeZJRecord();
            pbTradeZJRecord.mTitle = zjTitle;

            zjTitle = PbSTD.GetValue(tmp, 2, ',');
            if (zjTitle.isEmpty()) {
                pbTradeData.m_ZJDataList.add(pbTradeZJRecord);
                continue;
            }
            pbTradeZJRecord.mStepVaules[0] = PbSTD.StringToInt(zjTitle);

            zjTitle = PbSTD.GetValue(tmp, 3, ',');
            if (zjTitle.isEmpty()) {
                pbTradeData.m_ZJDataList.add(pbTradeZJRecord);
                continue;
            }
            pbTradeZJRecord.mStepVaules[1] = PbSTD.StringToInt(zjTitle);
            pbTradeData.m_ZJDataList.add(pbTradeZJRecord);
        }
        // If the config yields no items, two default funds rows are used so the panel is never
        // empty.
        if (pbTradeData.m_ZJDataList.size() <= 0) {
            String[] titleArray_ZiJin = {"总资产", "可用资金"};
            int[] StepVaules0_ZiJin = {97, 93};
            int[] StepVaules1_ZiJin = {-1, -1};

            for (int j = 0; j < titleArray_ZiJin.length; j++) {
                PbTradeZJRecord zj = new PbTradeZJRecord();
                zj.mTitle = titleArray_ZiJin[j];
                zj.mStepVaules[0] = StepVaules0_ZiJin[j];
                zj.mStepVaules[1] = StepVaules1_ZiJin[j];
                pbTradeData.m_ZJDataList.add(zj);
            }
        }
        zjRecordList.addAll(pbTradeData.m_ZJDataList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            // If the contract changed while hidden, the click-through selection is dropped.
            if (currentOption != null && currentCodeInfo != null &&
                    (!currentOption.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) || currentOption.MarketID != currentCodeInfo.MarketID)) {
                selectedIndex = -1;//需要传递
            }

            String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
            // The theme is reapplied only when it changed while the fragment was hidden.
            if (!currentThemeId.equals(this.currentThemeId)) {
                this.currentThemeId = currentThemeId;
                onThemeChanged();
            }
            // Settings are reloaded first so the default quantity and price mode are in place
            // before data and views refresh.
            loadOrderModeSettings();
            loadGdzhList();
            updateAllData();
            updateAllView();
            requestMoney();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeHoldingQuotes(currentCodeInfo, null);

            // This fragment takes over the trade message handler each time it becomes visible.
            PbJYDataManager.getInstance().setHandler(messageHandler);
            refreshAmountFromOption();
        } else {
            // Hiding stops the timers and closes all keyboards and popups, so none outlive the
            // visible page.
            closePopups();
        }
    }

    //关闭搜索面板、定时器、键盘和弹窗
    private void closePopups() {
        setSearchPanelVisible(false);
        cancelEstimate();
        stopRefreshTimer();
        cancelKMSLTimer();
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (letterKeyBoard != null) {
            letterKeyBoard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (countKeyBoard != null) {
            countKeyBoard.dismiss();
        }
        if (estimatePopWindow != null) {
            estimatePopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        if (!isHidden()) {
            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            if (currentOption != null && currentCodeInfo != null &&
                    (!currentOption.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) || currentOption.MarketID != currentCodeInfo.MarketID)) {
                selectedIndex = -1;//需要传递
            }

            loadGdzhList();
            updateAllData();
            updateAllView();
            requestMoney();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeHoldingQuotes(currentCodeInfo, null);
            resetKeyboard();

            PbJYDataManager.getInstance().setHandler(messageHandler);
            refreshAmountFromOption();

            // Trend data is requested only when the flipper shows page 3.
            if(3 == mViewSwitcherIndex){
                requestTrendData();
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closePopups();
    }

    private void refreshAmountFromOption() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            // In order mode the user's amount is left untouched. Otherwise buy fills the default
            // count and sell fills the held amount.
            if (!isOrderMode()) {
                int maxVolume = getDefaultOrderCount();
                if (!mIsBuyOrSellView) {
                    maxVolume = getHoldAmount();
                }
                amountEdit.setText(String.valueOf(maxVolume));
            }
        }
    }

    private void updateGdzhSelection() {
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOption != null) {
            for (int i = 0; i < mGdzhList.size(); i++) {
                PbGdzhData gdzhData = mGdzhList.get(i);
                // The first account whose trade market matches the current option's market is
                // shown. If none matches, the previous display remains. With no current option at
                // all, everything is reset.
                if (gdzhData.mTradeMarket.equalsIgnoreCase(PbTradeData.GetTradeMarketFromHQMarket(currentOption.MarketID, currentOption.GroupFlag))) {
                    showGdzhAt(i);
                    return;
                }
            }
        } else {
            resetAll();
        }
    }

    private void showGdzhAt(int i) {
        PbGdzhData gdzhData = mGdzhList.get(i);
        StringBuilder stringBuilder = new StringBuilder();
        if(gdzhData.mTradeMarket == "SHSE-A"){
            stringBuilder.append("沪A-");
            stringBuilder.append(gdzhData.mGdzh);
        }else if(gdzhData.mTradeMarket == "SZSE-A"){
            stringBuilder.append("深A-");
            stringBuilder.append(gdzhData.mGdzh);
        }
        gdzhNumberView.setText(stringBuilder.toString());
        selectedIndex2 = i;
    }

    public void updateAllData() {
        updateOptionData(false);
        loadMoneyData();
        updateChiCang(false);
        updateGdzhSelection();
    }

    public void updateOptionData(boolean fromCache) {
        // A stock-specific code set elsewhere takes priority and is consumed here: it is cleared
        // so later refreshes fall back to the current option.
        currentCodeInfo = PbGlobalData.getInstance().getCurrentCodeInfoForStock();
        if (currentCodeInfo == null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        } else {
            PbGlobalData.getInstance().setCurrentCodeInfoForStock(null);
        }
        if (currentCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            // If quote data is found, the current option is replaced with the record's market,
            // code and group flag. This lets later lookups such as account matching use its
            // GroupFlag.
            boolean succeed = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false);
            if (succeed) {
                currentStockRecord = stockRecord;

                PbCodeInfo e = new PbCodeInfo();
                e.MarketID = currentStockRecord.MarketID;
                e.ContractID = currentStockRecord.ContractID;
                e.GroupFlag = currentStockRecord.GroupFlag;
                PbGlobalData.getInstance().setCurrentOption(e);

                if (!fromCache) {
                    // The available-quantity request goes out sooner when quote data is already
                    // cached (100 ms) than when it still has to arrive (1000 ms). Cached refreshes
                    // skip it.
                    scheduleKMSLRequest(100L);
                }
            } else {
                if (!fromCache) {
                    //向前置请求数据
                    scheduleKMSLRequest(1000L);
                }
            }

            updatePriceStep();
        }
    }

    private void updatePriceStep() {


        if (currentCodeInfo != null) {
            PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
            if (pbNameTable == null) {
                return;
            }
            PbNameTableItem pbNameTableItem = new PbNameTableItem();
            boolean ret = pbNameTable.getItemData(pbNameTableItem, currentCodeInfo.MarketID, currentCodeInfo.ContractID);
            // If the name table or its item is missing, the previous priceDecimals and priceStep
            // stay in effect, and so do the labels.
            if (!ret) {
                return;
            }

            priceDecimals = pbNameTableItem.PriceDecimal;
            //根据小数位数生成对应的格式串
            String validNoStr = String.format("%%.%df", priceDecimals);
            double zhuangGuDanWei = Math.pow(10, priceDecimals);
            //最小价格变动单位
            priceStep = new BigDecimal("1").divide(new BigDecimal(zhuangGuDanWei), priceDecimals, BigDecimal.ROUND_HALF_UP).floatValue();
            downMinText.setText(String.format(validNoStr, priceStep));
            priceStepHintText.setText(String.format(validNoStr, priceStep));
        }
    }

    private void setDefaultQuantity() {
        amountStep = getQuantityStep();
        String defaultQuantityText = getQuantityStepText();
        availableFundText.setText(defaultQuantityText);
        downMin2Text.setText(defaultQuantityText);
    }

}
