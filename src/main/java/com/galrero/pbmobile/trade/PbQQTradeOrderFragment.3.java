package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment for option trading. It combines price and count keyboards, quote views and
 * order-type buttons, and it schedules throttled refreshes of holdings and the K-line.
 */
@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener {
    View contentView;
    View mFooterView;
    private TextView mLowText;
    private TextView leftVolumeText, mBuyPriceLabel, buyCountText, mLimitPriceLabel;
    private EditText priceEdit;
    /** 数量编辑框 */ private EditText amountEdit;
    private View addPriceButton, addPriceView;
    private View btnMarket, btnSellClose, btnOrderA, btnOrderB, btnBuyClose, btnOrderC;
    private JSONObject holdData;
    private JSONObject mQueryJson;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQHOrderCountKeyBoard countKeyBoard;
    private int bizType, bizSubType;
    private PbModuleObject hqModule;
    private PbModuleObject mLinkedModuleObject;
    private int[] mColorArray;
    private PbQqSJPopWindow mPopWindow;
    private PbQqTrendFiveView fiveLevelView;
    private PbQqCCView ccView;
    private PbQqKCView klineView;
    private PbQqSelfView selfView;

    private ArrayList<PbTrendRecord> mTrendRecords;
    private ArrayList<PbTrendRecord> mTrendRecordsBackup;
    private PbAlertDialog mWarningDialog;
    private int[] kmslData;
    private ArrayList<PbCodeInfo> codeInfoList;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray; //存放所有的委托委托请求
    private PbCodeInfo codeInfo = null;
    private PbStockRecord mCurrentStockRecord = null;
    public boolean mbFok = false;
    private boolean bdFlag = false;
    private int mVolumeUnit = 1;
    public int mViewSwitcherIndex = 0;
    private int currentCodeIndex = 0;//当前标的的指针

    private PbStockRecord leftOption = null;
    private PbStockRecord mOldStockRecord = null;
    /**
     * The order type starts at 106. The order-type checkbox switches it to 102 and back.
     */
    private int orderStatus = 106;
    /**
     * -1 means the price was typed by hand. 0, 1 and 2 mean the price field holds a quick price
     * type (counterparty, latest or pending-order price) instead of a number.
     */
    private int fokStateIndex = -1;
    private boolean chaoyiMode = false;
    int defaultStatus = 100;
    int checkStep = 0;
    /**
     * A single thread, so any work handed to it runs one task at a time, in submission order.
     */
    protected ExecutorService workerThread = Executors.newSingleThreadExecutor();

    // 勾选后切换为 102 委托类型，并限制其它委托按钮的可用状态
    private CompoundButton.OnCheckedChangeListener orderTypeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Checking the box forces type 102 and disables market, close and C orders. Button B
            // stays enabled only when isOrderOptionEnabled() allows it, while A always stays
            // enabled.
            if (isChecked) {
                bdFlag = true;
                orderStatus = 102;
                if (isOrderOptionEnabled()) {
                    btnOrderB.setEnabled(true);
                    btnOrderA.setEnabled(true);
                } else {
                    btnOrderB.setEnabled(false);
                    btnOrderA.setEnabled(true);
                }
                btnMarket.setEnabled(false);
                btnSellClose.setEnabled(false);
                btnBuyClose.setEnabled(false);
                btnOrderC.setEnabled(false);
            } else {
                bdFlag = false;
                if (orderStatus == 106 || orderStatus == 102) {
                    orderStatus = 106;
                    btnMarket.setEnabled(true);
                    btnOrderB.setEnabled(true);
                    btnOrderA.setEnabled(true);
                    btnSellClose.setEnabled(true);
                    btnBuyClose.setEnabled(true);
                    btnOrderC.setEnabled(true);
                }
            }
            // Switching the type makes the previous kmsl figures invalid, so they are cleared
            // before the refresh.
            resetKmslViews();
            scheduleRefresh(100);
            refreshOrderViews();
        }
    };

    private View.OnClickListener keyBoardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2
                    || id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5
                    || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9) {
                String nr = ((Button) v).getText().toString();
                // A digit is appended only when the field already holds a hand-typed price. If the
                // field is empty or still shows a quick price type, the digit replaces it. For
                // example, "3.1" then "2" gives "3.12", but a counterparty-price label then "2"
                // gives "2".
                if (priceEdit.getText().length() != 0 && fokStateIndex == -1) {
                    if (nr != null) {
                        String priceStr = priceEdit.getText().toString();
                        priceStr += nr;
                        priceEdit.setText(priceStr);
                    }
                } else {
                    priceEdit.setText(nr);
                }
                updatePriceTypeText(-1);
                // Any typed digit turns the price back into a limit price. The popup selection is
                // reset to its first entry to match.
                fokStateIndex = -1;
                mLowText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                if (mPopWindow != null) {
                    mPopWindow.setCurrentSelected(0);
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
                // Price stepping only makes sense for a numeric price, so the add buttons are
                // re-enabled here.
                addPriceButton.setEnabled(true);
                addPriceView.setEnabled(true);
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // Count digits are always appended. There is no quick-type state for the count,
                // and "00" adds two zeros at once.
                String str = ((Button) v).getText().toString();
                if (str != null) {
                    String amountStr = amountEdit.getText().toString();
                    amountStr += str;
                    amountEdit.setText(amountStr);
                }
            } else if (id == R.id.btn_price_point) {
                String nr = ((Button) v).getText().toString();
                if (priceEdit.getText().length() != 0 && fokStateIndex == -1) {
                    if (nr != null) {
                        String priceStr = priceEdit.getText().toString();
                        priceStr += nr;
                        priceEdit.setText(priceStr);
                    }
                } else {
                    priceEdit.setText(nr);
                }
                updatePriceTypeText(-1);
                fokStateIndex = -1;
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_price_clear) {
                priceEdit.setText("");
                updatePriceTypeText(-1);
                fokStateIndex = -1;
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_count_clear) {
                amountEdit.setText("");
            } else if (id == R.id.btn_price_del) {
                // A quick price type is one label, not digits, so delete clears the whole field
                // instead of removing one character.
                if (fokStateIndex != -1) {
                    priceEdit.setText("");
                } else {
                    // On an empty field, delete does nothing, which avoids substring(0, -1).
                    if (priceEdit.getText().length() > 0) {
                        String yuanqianStr = priceEdit.getText().toString();
                        String qianStr = yuanqianStr.substring(0, yuanqianStr.length() - 1);
                        priceEdit.setText(qianStr);
                    }
                }
                updatePriceTypeText(-1);
                fokStateIndex = -1;
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_count_del) {
                if (amountEdit.getText().length() > 0) {
                    String yuanqianStr = amountEdit.getText().toString();
                    String qianStr = yuanqianStr.substring(0, yuanqianStr.length() - 1);
                    amountEdit.setText(qianStr);
                }
            } else if (id == R.id.btn_price_wc) {
                priceKeyBoard.dismiss();
            } else if (id == R.id.btn_count_wc) {
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_first) {
                // Preset counts come from user settings and default to 5, 10, 15 and 20 for the
                // four buttons.
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
                if (count != null) {
                    amountEdit.setText(count);
                }
            } else if (id == R.id.btn_count_second) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
                if (count != null) {
                    amountEdit.setText(count);
                }
            } else if (id == R.id.btn_count_third) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
                if (count != null) {
                    amountEdit.setText(count);
                }
            } else if (id == R.id.btn_count_fourth) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
                if (count != null) {
                    amountEdit.setText(count);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                // Quick price buttons write the label for types 0, 1 and 2 into the price field.
                // updatePriceTypeText records which type is active.
                updatePriceTypeText(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_price_zuixinjia) {
                updatePriceTypeText(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_price_guadanjia) {
                updatePriceTypeText(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                scheduleRefresh(100);
            } else if (id == R.id.btn_price_chaojia) {
                // Only acts when the keyboard enables it. The label is taken from the quick price
                // type index currently held.
                if (priceKeyBoard.getChaoYiEnable()) {
                    if (!chaoyiMode) {
                        chaoyiMode = true;
                    }
                    String nr = PbQqSJPopWindow.sKjbjTypesSH[fokStateIndex];
                    setPriceEditContent(nr);
                    updateOrderPriceBtn();
                    scheduleRefresh(100);
                }
            } else if (id == R.id.pb_key_fok) {// FOK
                // Toggles the FOK flag and redraws its indicator on each press.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                }
                updateFokView(mbFok);
            }
            MethodInfo.onClickEventEnd();
        }
    };

    @Override
    public void requestHqPush() {
        subscribeHoldingQuotes();
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
        applyButtonBackgrounds();
        if (ccView != null) {
            ccView.refreshWithTheme();
        }
        if (klineView != null) {
            klineView.initViewColors();
        }
        if (fiveLevelView != null) {
            fiveLevelView.initViewColors();
        }
        if (selfView != null) {
            selfView.initViewColors();
        }
    }

    private void scheduleChiCangRefresh() {
        // Task id 14 runs the holdings and trade-info refresh at a 400 ms interval, bound to this
        // fragment's lifecycle.
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(14, () -> {
            updateChiCang(false);
            refreshTradeInfo();
        }, 400), this);
    }

    private void scheduleKLineRefresh() {
        // Task id 10 is the K-line refresh at a 1000 ms interval. It uses a different id from the
        // holdings task so the two are scheduled separately.
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(10, () -> {
            refreshKLineView();
            refreshTradeInfo();
        }, 1000), this);
    }

    private void showWarningDialog(String content) {
        // One dialog instance is reused. If it is already showing, only its message changes, so
        // repeated warnings never stack dialogs.
        if (mWarningDialog == null) {
            mWarningDialog = new PbAlertDialog(mActivity).builder();
        }
        if (mWarningDialog.isShowing()) {
            mWarningDialog.setMsg(content);
        } else {
            // The dialog cannot be cancelled by back or an outside touch, so the confirm button is
            // the only way to dismiss the progress state.
            mWarningDialog.setMsg(content).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbQQTradeOrderFragment.class);
                    dissmissProgress();
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        if (codeInfo != null && codeInfo.ContractID != null && !codeInfo.ContractID.isEmpty()) {
            mViewSwitcherIndex = 0;
        } else {
            mViewSwitcherIndex = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Arguments override the global current option. A PbCodeInfo is stored even when the code
        // or market is missing, so the option becomes an empty record rather than staying
        // unchanged.
        if (bundle != null) {
            PbCodeInfo codeinfo = new PbCodeInfo();
            String strStockCode = bundle.getString("STOCK_CODE");
            short strStockMarket = bundle.getShort("STOCK_MARKET");
            if (strStockCode != null && strStockMarket > 0) {
                codeinfo.MarketID = bundle.getShort("STOCK_MARKET");
                codeinfo.ContractID = bundle.getString("STOCK_CODE");
            }
            PbGlobalData.getInstance().setCurrentOption(codeinfo);
        }
        // The collections and module handles are created before super.initData() runs at the end,
        // so they exist when the base class starts using this fragment.
        mColorArray = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        kmslData = new int[4];
        holdData = new JSONObject();
        mQueryJson = new JSONObject();
        bizType = 802201;
        bizSubType = 802201;
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        mLinkedModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, mLinkedModuleObject);

        mTrendRecords = PbGlobalData.getInstance().getTrendDataArray();
        mTrendRecordsBackup = PbGlobalData.getInstance().getTrendStockDataArray();

        mPagerId = 802201;
        if (mTradeRecordQBPC == null) {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordKJFS == null) {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }

        mTradeWTBHArray = new ArrayList<>();
        codeInfoList = new ArrayList<>();

        // Step used when incrementing the count. It defaults to 1 when the setting is absent.
        mVolumeUnit = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
        super.initData();
    }

    public void clearOptionViews() {
        resetKmslViews();
    }

    /**
     * kmslData holds four values, all zeroed here, and each label shows the null placeholder.
     */
    private void resetKmslViews() {
        if (kmslData != null) {
            kmslData[0] = 0;
            kmslData[1] = 0;
            kmslData[2] = 0;
            kmslData[3] = 0;
        }
        leftVolumeText.setText(getResources().getString(R.string.IDS_QH_NULL));
        mBuyPriceLabel.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        mLimitPriceLabel.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    /**
     * Builds the list of sibling options with the same underlying, expiry and call/put as the
     * current record, then locates the current contract in it.
     */
    private void updateOptionList() {
        codeInfoList.clear();
        if (codeInfo != null && mCurrentStockRecord != null && mCurrentStockRecord.OptionRecord != null) {//为期权的时候要去做当前标的在此列表中的位置
            codeInfoList = PbHQDataManager.getInstance().getHQData_QQ().getOptionList(
                    mCurrentStockRecord.OptionRecord.StockCode, mCurrentStockRecord.OptionRecord.StockMarket, mCurrentStockRecord.OptionRecord.StrikeDateNoDay, mCurrentStockRecord.OptionRecord.OptionCP);
            // The match compares contract id case-insensitively and market id exactly. If no entry
            // matches, currentCodeIndex keeps its earlier value.
            for (int i = 0; i < codeInfoList.size(); i++) {
                if (codeInfo.ContractID.equalsIgnoreCase(codeInfoList.get(i).ContractID) && codeInfo.MarketID == codeInfoList.get(i).MarketID) {
                    currentCodeIndex = i;
                }
            }
        } else {
            currentCodeIndex = 0;
        }
        updateNeighborOptions();
    }

    // 取当前标的前后相邻合约的行情
    private void updateNeighborOptions() {
        int optionSize = codeInfoList.size();
        if (optionSize > 0) {
            if (currentCodeIndex < optionSize && currentCodeIndex >= 0) {
                // A neighbour is only touched when it exists. At either end of the list, the
                // record on the missing side keeps whatever it held before.
                if (currentCodeIndex > 0) {
                    if (leftOption == null) {
                        leftOption = new PbStockRecord();
                    }
                    boolean bool = PbHQDataManager.getInstance().getHQData_QQ().getData(leftOption, codeInfoList.get(currentCodeIndex - 1).MarketID, codeInfoList.get(currentCodeIndex - 1).ContractID,
                            false);
                    if (!bool) {
                        leftOption = null;
                    }
                }
                if (currentCodeIndex < optionSize - 1) {
                    if (mOldStockRecord == null) {
                        mOldStockRecord = new PbStockRecord();
                    }
                    boolean bool = PbHQDataManager.getInstance().getHQData_QQ().getData(mOldStockRecord, codeInfoList.get(currentCodeIndex + 1).MarketID, codeInfoList.get(currentCodeIndex + 1).ContractID,
                            false);
                    if (!bool) {
                        mOldStockRecord = null;
                    }
                }
            }
        } else {
            // An empty option list clears both neighbours.
            leftOption = null;
            mOldStockRecord = null;
        }
    }
}
