package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener ,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,ProfitCheckManager.AfterCheck,PbAutoRefreshHqWithNetworkInter,PbOnThemeChangedListener {

    private static final int DEFAULT_TWO = 2;
    View contentView;
    ViewFlipper viewFlipper;

    View mFooterView;
    private View btnOrderA;
    private View btnOrderB;
    private View btnMarket;

    private View btnSellOpen;
    private View btnBuyClose;
    private View btnSellClose;

    private PbQqSJPopWindow mPopWindow;
    private TextView mLimitPriceLabel;
    private TextView leftVolumeText;
    private TextView rightVolumeText;

    private ImageView mRightIcon;
    public TextView mLeftOptionName;
    public TextView mRightOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionPrice;
    private int mSelectedIndex = -1;
    private boolean dataReady = false;
    private PbCodeInfo codeInfo = null;
    private TextView downNameText;
    private PbAutoScaleTextView downPriceText;
    private View leftBackLayout;
    private ImageView leftArrowImage;
    private PbStockRecord mCurrentStockRecord = null;

    public boolean mbFok = false;
    private TextView buyPriceLabel;
    private JSONObject holdData;
    private PbAutoScaleTextView autoScaleTextView;
    private PbAutoScaleTextView contractNameText;
    private EditText priceEdit;
    private TextView addNumLeftText;
    private TextView addNumRightText;
    private EditText amountEdit;
    private boolean bdFlag = false;
    private CheckBox bdCheckBox;

    private View mLoadingView;

    private int mPriceDecimals = 4;
    private int bizType;
    private int bizSubType;
    private PbModuleObject hqModule;
    private int[] mColorArray;

    private TextView buyCountText;
    public int mViewSwitcherIndex = 0;

    /**
     * 延时查询可买卖数量的定时器
     */
    private Timer mCountdownTimer = null;

    /**
     * 期权合约列表当前选中索引
     */
    private int currentCodeIndex = 0;
    /**
     * 期权合约列表
     */
    private ArrayList<PbCodeInfo> codeInfoList;
    private PbStockRecord leftOption = null;
    private PbStockRecord mOldStockRecord = null;
    private int orderStatus = 106;
    private int[] kmslData;
    private int fokStateIndex = -1;
    private boolean chaoyiMode = false;
    private String increQueryFlag = "-1";
    int defaultCount = 100;
    protected ExecutorService workerThread = Executors.newSingleThreadExecutor();

    @Override
    public void onResume() {
        if (!isHidden()) {
            PbCodeInfo currentCode = PbGlobalData.getInstance().getCurrentOption();
            if (currentCode != null && this.codeInfo != null) {
                if (currentCode.ContractID != null || this.codeInfo.ContractID != null) {
                    // The selection is reset when the global current option differs from this
                    // fragment's code, either by contract (compared ignoring case) or by market.
                    if (!currentCode.ContractID.equalsIgnoreCase(this.codeInfo.ContractID) || currentCode.MarketID != this.codeInfo.MarketID)
                        mSelectedIndex = -1;
                }
            }
            // Button enabling depends on orderStatus. 106 and any unlisted value enable every
            // button. Every listed branch except 106 and 102 also clears bdFlag, as does the
            // fallback branch.
            if (orderStatus == 106) {
                btnMarket.setEnabled(true);

                btnSellOpen.setEnabled(true);
                btnBuyClose.setEnabled(true);
                btnSellClose.setEnabled(true);

                btnOrderA.setEnabled(true);
                btnOrderB.setEnabled(true);

            } else if (orderStatus == 100) {
                btnMarket.setEnabled(true);

                btnSellOpen.setEnabled(false);
                btnBuyClose.setEnabled(false);
                btnSellClose.setEnabled(false);

                btnOrderA.setEnabled(true);
                btnOrderB.setEnabled(false);
                bdFlag = false;

            } else if (orderStatus == 102) {
                btnMarket.setEnabled(false);

                btnSellOpen.setEnabled(false);
                btnBuyClose.setEnabled(true);
                btnSellClose.setEnabled(false);

                btnOrderA.setEnabled(false);
                btnOrderB.setEnabled(false);

            } else if (orderStatus == 103) {
                btnMarket.setEnabled(false);

                btnSellOpen.setEnabled(true);
                btnBuyClose.setEnabled(false);
                btnSellClose.setEnabled(false);

                btnOrderA.setEnabled(false);
                btnOrderB.setEnabled(false);
                bdFlag = false;

            } else if (orderStatus == 101) {
                btnMarket.setEnabled(false);

                btnSellOpen.setEnabled(false);
                btnBuyClose.setEnabled(false);
                btnSellClose.setEnabled(true);

                btnOrderA.setEnabled(false);
                btnOrderB.setEnabled(true);
                bdFlag = false;

            } else {
                btnMarket.setEnabled(true);

                btnSellOpen.setEnabled(true);
                btnBuyClose.setEnabled(true);
                btnSellClose.setEnabled(true);

                btnOrderA.setEnabled(true);
                btnOrderB.setEnabled(true);
                bdFlag = false;
            }

            PbJYDataManager.getInstance().setHandler(handler);
            updateAllData();
            PbCodeInfo info = PbGlobalData.getInstance().getCurrentOption();
            // holdData must be set by this point. A volume of "0" is passed as an empty string so
            // that no volume is shown.
            String volume = findOrderVolume((JSONArray) holdData.get("data"), info);
            updateHQView((volume.equalsIgnoreCase("0") ? "" : volume), true);

            startResumeRefresh();
            updateAllView();
            updateResumeViews();

            resetCountKeyBoard();
            PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
            if (currentUser != null)
                increQueryFlag = currentUser.getIncreQueryFlag();
            if (3 == mViewSwitcherIndex) {
                refreshZsPage();
            }
        } else {
            // While hidden, the status is reset to 106 unless bdFlag is set, so the next visible
            // resume enables all buttons.
            if (bdFlag == false)
                orderStatus = 106;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The timers are stopped after super.onDestroy(). awaitTermination then blocks this thread
        // for up to 500 ms while waiting for the worker.
        dissmissProgress();
        super.onDestroy();
        cancelRefreshTimer();
        stopPollTimer();
        stopRefreshTimer();
        try {
            workerThread.awaitTermination(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    //<editor-fold desc="界面展示相关">

    /**
     * 更新全部部分控件内容
     */
    public void updateAllView() {
        wtsynflash();
        updateKMSLView(kmslData);
        refreshKLineView();
    }

    /**
     * 更新可用数量界面
     */
    public void updateKMSLView(int[] kmslCount) {
        // Before dataReady, nothing is redrawn and the previous counts stay on screen.
        if (!dataReady) {
            return;
        }
        updateVolumeTexts(kmslCount);
        refreshHoldCounts();
    }

    /**
     * 更新可买/可卖数量
     */
    private void updateVolumeTexts(int[] kmsl) {
        if (!dataReady) {
            return;
        }
        String buyString = getDirectionText('0');
        String sellString = getDirectionText('1');
        // A negative count leaves its text unchanged. A "----" direction forces 0, and on the left
        // side bdFlag also forces 0.
        if (kmsl[0] >= 0) {
            String text = String.valueOf(kmsl[0]);
            if (buyString.equalsIgnoreCase("----"))
                leftVolumeText.setText("0");
            else
                leftVolumeText.setText(text);
            if (bdFlag) {
                leftVolumeText.setText("0");
            }
        }
        if (kmsl[2] >= 0) {
            String text = String.valueOf(kmsl[2]);
            if (sellString.equalsIgnoreCase("----"))
                rightVolumeText.setText("0");
            else
                rightVolumeText.setText(text);
        }
    }

    /**
     * 统计当前合约的持仓数量并更新
     */
    private void refreshHoldCounts() {
        if (holdData == null || mCurrentStockRecord == null) {
            return;
        }
        JSONArray data = (JSONArray) holdData.get("data");
        if (data == null) {
            return;
        }
        int buyCount = 0;
        int sellCount = 0;
        for (int i = 0; i < data.size(); i++) {
            JSONObject holdItem = (JSONObject) data.get(i);
            String marketId = holdItem.b("54");
            String contractId = holdItem.b("63");
            StringBuffer finalContractId = new StringBuffer();
            // Holdings carry trade-side market and contract codes. They are converted to
            // quote-side codes before comparing with HQRecord, which holds quote-side ids.
            short finalMarketId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId,
                    finalContractId, null);

            if (mCurrentStockRecord.HQRecord != null && mCurrentStockRecord.HQRecord.MarketID == finalMarketId
                    && mCurrentStockRecord.HQRecord.ContractID.equalsIgnoreCase(finalContractId.toString())) {
                float currentQty = PbSTD.StringToValue(holdItem.b("112"));
                float direction = PbSTD.StringToValue(holdItem.b("125"));
                // isBuy is true when field 112 parses to zero, and isSell when field 125 equals 1.
                // With bdFlag set, only entries with a nonzero 112 and 125 equal to 1 are counted,
                // all into buyCount. Otherwise entries with 125 equal to 1 are skipped, and the
                // rest are split between buyCount and sellCount by field 112.
                boolean isBuy = currentQty == 0;
                boolean isSell = direction == 1;
                String fieldValue = getOrderVolume(holdItem);
                if (bdFlag) {
                    if (!isBuy && isSell) {
                        buyCount += PbSTD.StringToInt(fieldValue);
                    }
                } else {
                    if (!isSell) {
                        if (!isBuy) {
                            buyCount += PbSTD.StringToInt(fieldValue);
                        } else {
                            sellCount += PbSTD.StringToInt(fieldValue);
                        }
                    }
                }

            }
        }
        // sellCount is shown in mLimitPriceLabel, not in a separate sell text.
        buyCountText.setText("" + buyCount);
        mLimitPriceLabel.setText("" + sellCount);

        // The button states follow the counted holdings, so a zero count disables the matching
        // close or sell buttons.
        updateTradeButtons(buyCount, sellCount);
    }

    /**
     * 更新交易按钮启用状态
     */
    private void updateTradeButtons(int buyCount, int sellCount) {
        // When the footer is visible, the counts drive the sell-open and sell-close buttons.
        // Otherwise, if contentView is visible, only btnOrderB is driven. With neither visible,
        // nothing changes.
        if (mFooterView.getVisibility() == View.VISIBLE) {
            btnSellOpen.setEnabled(buyCount > 0);
            btnSellClose.setEnabled(sellCount > 0);
        } else if (contentView.getVisibility() == View.VISIBLE) {
            btnOrderB.setEnabled(sellCount > 0);
        }
    }

    //</editor-fold>


    //<editor-fold desc="定时刷新相关">

    /**
     * 延时请求可买卖数量
     */
    private void scheduleRefresh(long delayMs) {
        cancelRefreshTimer();
        // Any pending query is always cancelled first, so at most one delayed query is
        // outstanding. A new one is scheduled only when a price is entered and the current record
        // has a contract id.
        if (priceEdit.getText().length() > 0 && mCurrentStockRecord != null && !mCurrentStockRecord.ContractID.isEmpty()) {

            mCountdownTimer = new Timer();
            mCountdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread and reads mCurrentStockRecord and the price
                    // type when it fires, not when it was scheduled.
                    char sjType = getSjTypeChar();
                    requestKMSL(mCurrentStockRecord, sjType);
                }
            }, delayMs);
        }
    }

    /**
     * 按委托价与行情价的关系计算再次查询前的等待时间(毫秒)
     */
    private long calculatePredictDelay(JSONObject data, PbStockRecord record) {
        String char1 = data.b("127");
        char kjbjType = 0;
        if (char1 != null && char1.length() > 0)
            kjbjType = char1.charAt(0);
        // A non-'0' character in field 127 returns a fixed 2000 ms wait without looking at the
        // quotes. A missing or empty field leaves kjbjType as char 0, which is handled the same as
        // '0'.
        if ('0' != kjbjType && (char) 0 != kjbjType) {
            return 2000L;
        }

        // A zero in field 117 takes the sell branch. Any other value takes the buy branch.
        float value = PbSTD.StringToValue(data.b("117"));
        boolean isSell = value == 0;
        float weituoPrice = PbSTD.StringToValue(data.b("129"));
        float queryPrice = PbViewTools.getPriceByFieldNo(5, record);
        float cjAverPrice = (float) record.HQRecord.currentCJAveragePrice;
        if (isSell) {
            // With no usable sell-one price (below 1), this returns 0 so the query runs with no
            // wait.
            if (record.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            // m is how far the order price sits above the latest price, and n how far it sits
            // above the average trade price. For example, an order at 0.1250 against a latest
            // price of 0.1240 gives m = 0.0010, which is above 0.00009, so the wait is 1000 ms.
            float m = weituoPrice - queryPrice;
            float n = weituoPrice - cjAverPrice;
            // The 0.00009 tolerance treats prices equal at four decimals as equal despite float
            // rounding. An average price of 0 is ignored so it cannot trigger the wait.
            if (m > 0.00009f || (n > 0.00009f && cjAverPrice != 0)) {
                return 1000;
            } else if ((m <= 0.00009f && m > -0.00009f) || (n <= 0.00009f && n > -0.00009f && cjAverPrice != 0)) {
                if (record.HQRecord.currentCJ > 0)
                    return 1000;
                else
                    return 0;
            } else {
                return 0;
            }
        } else {
            // The buy side mirrors the sell side: it checks the buy-one price, and the differences
            // are quote minus order price.
            if (record.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            float m = queryPrice - weituoPrice;
            float n = cjAverPrice - weituoPrice;
            if (m > 0.00009f || (n > 0.00009f && cjAverPrice != 0)) {
                return 1000;
            } else if ((m <= 0.00009f && m > -0.00009f) || (n <= 0.00009f && n > -0.00009f && cjAverPrice != 0)) {
                if (record.HQRecord.currentCJ > 0)
                    return 1000;
                else
                    return 0;
            } else {
                return 0;
            }
        }
    }

    private void cancelRefreshTimer() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        // The field is cleared because a cancelled Timer cannot schedule again, and a new Timer is
        // created on each schedule.
        mCountdownTimer = null;
    }

    private void updateOptionNameAndPrice() {
        // The left neighbour is shown only while currentCodeIndex - 1 is a valid position in
        // codeInfoList.
        if (leftOption != null && currentCodeIndex - 1 >= 0 && currentCodeIndex - 1 < codeInfoList.size() && leftOption.OptionRecord != null) {
            String leftOptionName = leftOption.ContractName;
            if (leftOption.OptionRecord.OptionCP == 0) {
                // The name is cut after the first 购. If that character is absent, indexOf gives -1
                // and substring(0) keeps the whole name.
                int l = leftOptionName.indexOf("购");
                leftOptionName = leftOptionName.substring(l + 1);
            } else if (leftOption.OptionRecord.OptionCP == 1) {
                int l = leftOptionName.indexOf("沽");
                leftOptionName = leftOptionName.substring(l + 1);
            }
            mLeftOptionName.setText(leftOptionName);
            mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(leftOption, 5));
        } else {
            mLeftOptionName.setText("--");
            mLeftOptionPrice.setText("--");
        }

        // The right neighbour is shown only while currentCodeIndex + 1 is still inside
        // codeInfoList.
        if (mOldStockRecord != null && currentCodeIndex + 1 > 0 && currentCodeIndex + 1 < codeInfoList.size() && mOldStockRecord.OptionRecord != null) {
            String rightOptionName = mOldStockRecord.ContractName;
            if (mOldStockRecord.OptionRecord.OptionCP == 0) {
                int l = rightOptionName.indexOf("购");
                rightOptionName = rightOptionName.substring(l + 1);
            } else if (mOldStockRecord.OptionRecord.OptionCP == 1) {
                int l = rightOptionName.indexOf("沽");
                rightOptionName = rightOptionName.substring(l + 1);
            }
            mRightOptionName.setText(rightOptionName);
            mRightOptionPrice.setText(PbViewTools.getStringByFieldID(mOldStockRecord, 5));
        } else {
            mRightOptionName.setText("--");
            mRightOptionPrice.setText("--");
        }

        // Arrow state: everything is disabled without a code, the left arrow is disabled at the
        // first index, and the right arrow is disabled at the last index.
        if (codeInfo == null) {
            leftBackLayout.setEnabled(false);
            leftBackLayout.setClickable(false);
            mLoadingView.setEnabled(false);
            mLoadingView.setClickable(false);
            leftArrowImage.setEnabled(false);
            mRightIcon.setEnabled(false);
        } else if (currentCodeIndex <= 0) {
            leftBackLayout.setEnabled(false);
            leftBackLayout.setClickable(false);
            mLoadingView.setEnabled(true);
            mLoadingView.setClickable(true);
            leftArrowImage.setEnabled(false);
            mRightIcon.setEnabled(true);
        } else if (currentCodeIndex < codeInfoList.size() - 1) {
            leftBackLayout.setEnabled(true);
            leftBackLayout.setClickable(true);
            mLoadingView.setEnabled(true);
            mLoadingView.setClickable(true);
            leftArrowImage.setEnabled(true);
            mRightIcon.setEnabled(true);
        } else {
            leftBackLayout.setEnabled(true);
            leftBackLayout.setClickable(true);
            mLoadingView.setEnabled(false);
            mLoadingView.setClickable(false);
            leftArrowImage.setEnabled(true);
            mRightIcon.setEnabled(false);
        }

    }

    /**
     * 更新行情界面
     */
    public void updateHQView(String acc, boolean needRefresh) {
        if (mCurrentStockRecord != null) {
            contractNameText.setText(mCurrentStockRecord.ContractName);
            if (mPopWindow != null) {
                mPopWindow.initSelected();
            }
            mPriceDecimals = mCurrentStockRecord.PriceDecimal;
            if (mCurrentStockRecord.OptionRecord != null) {
                if (mCurrentStockRecord.OptionRecord.OptionCP == 0) {
                    bdCheckBox.setEnabled(true);
                    bdCheckBox.setChecked(bdFlag);
                } else {
                    bdCheckBox.setEnabled(false);
                    bdCheckBox.setChecked(false);
                    bdFlag = false;
                }

            }
        } else {
            contractNameText.setText("选择期权");
            bdCheckBox.setEnabled(false);
            bdCheckBox.setChecked(false);
            bdFlag = false;
        }


        // needRefresh resets the price, the FOK flag and the amount from the settings. Without it,
        // only the price button is refreshed.
        if (mCurrentStockRecord != null && needRefresh) {
            setInitPriceAndVolume();
            mbFok = false;
            updateFokView(mbFok);
            // The amount falls back to 1 when no default count has been saved.
            int cachedNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
            amountEdit.setText(String.valueOf(cachedNum));
        } else {
            updateOrderPriceBtn();
        }

        updatePriceColors();

        updateOptionNameAndPrice();

        refreshFiveLevelView();
    }


    /**
     * 更新价格显示及颜色
     */
    private void updatePriceColors() {
        if (mCurrentStockRecord != null) {
            downNameText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 73));
            downPriceText.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 73));
            downPriceText.setText(PbViewTools.getStringByFieldID(mCurrentStockRecord, 73));
            buyPriceLabel.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 72));
            autoScaleTextView.setTextColor(PbViewTools.getColorByFieldID(mCurrentStockRecord, 72));
            autoScaleTextView.setText(PbViewTools.getStringByFieldID(mCurrentStockRecord, 72));
        }
    }

    public void setInitPriceAndVolume() {
        fokStateIndex = PbPreferenceEngine.getInstance().
                getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        chaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
        addNumLeftText.setText(String.valueOf(PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
        addNumRightText.setText(String.valueOf(PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
        // fokStateIndex indexes sKjbjTypesSH directly, so the stored DefaultOrderMode_QQ must be
        // within that array's bounds.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[fokStateIndex]);
        updateOrderPriceBtn();
        int cachedValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
        amountEdit.setText(String.valueOf(cachedValue));
    }


    //</editor-fold>
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_qq_cc_radio) {
            switchViewPage(0, true);
        } else if (checkedId == R.id.pb_qq_kc_radio) {
            switchViewPage(1, true);
        } else if (checkedId == R.id.pb_qq_wd_radio) {
            switchViewPage(2, true);
        } else if (checkedId == R.id.pb_qq_zs_radio) {
            switchViewPage(3, true);
        } else if (checkedId == R.id.pb_qq_zx_radio) {
            switchViewPage(4, true);
        }

    }

    private void moveOption(boolean prev) {
        boolean moveSuccess = false;
        if (prev) {
            if (currentCodeIndex <= 0) {
                moveSuccess = false;
            } else {
                currentCodeIndex--;
                moveSuccess = true;
            }

        } else {
            // Moving to the next option needs an entry after the current one. A negative index
            // also blocks the move.
            if (currentCodeIndex < 0 || currentCodeIndex >= codeInfoList.size() - 1) {
                moveSuccess = false;
            } else {
                currentCodeIndex++;
                moveSuccess = true;
            }
        }

        if (moveSuccess) {
            PbGlobalData.getInstance().setCurrentOption(codeInfoList.get(currentCodeIndex));
            // A successful move resets the status to 106 and enables all buttons, the same as the
            // 106 branch in onResume.
            orderStatus = 106;

            btnMarket.setEnabled(true);

            btnSellOpen.setEnabled(true);
            btnBuyClose.setEnabled(true);
            btnSellClose.setEnabled(true);

            btnOrderA.setEnabled(true);
            btnOrderB.setEnabled(true);
            //触发持仓行情订阅
            subscribeHoldingQuotes();

            // The subscription is queued before updateOptionData. The queued task reads codeInfo
            // and the neighbours when it runs, not now.
            updateOptionData(false);

            updateHQView("", true);

            if (3 == mViewSwitcherIndex) {
                refreshZsPage();
            }
        }
    }

    //<editor-fold desc="行情订阅">

    /**
     * 订阅当前、相邻、持仓、自选期权及可撤委托合约的行情
     */
    private void subscribeHoldingQuotes() {
        // The work goes through PbFrequencyControlUtils under fixed task id 87654321 with interval
        // 800, rather than running at once.
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(87654321, () -> {
            PbLog.d("订阅持仓行情");
            ArrayList<PbCodeInfo> stockList = new ArrayList<>();
            // The list is built in order: current code, neighbours, holdings, self-selected
            // options, then cancellable orders. Each later source is checked against the list
            // built so far, by market and by contract ignoring case, before being added.
            if (codeInfo != null) {
                stockList.add(codeInfo);
            }
            if (leftOption != null) {
                stockList.add(new PbCodeInfo(leftOption.MarketID, leftOption.ContractID));
            }
            if (mOldStockRecord != null) {
                stockList.add(new PbCodeInfo(mOldStockRecord.MarketID, mOldStockRecord.ContractID));
            }

            // This local holdData hides the field and reads the holdings fresh from the current
            // trade data.
            JSONObject holdData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            if (holdData != null) {
                JSONArray data = (JSONArray) holdData.get("data");
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject json = (JSONObject) data.get(i);
                        String subMarketID = json.b("54");
                        String subContractID = json.b("63");

                        StringBuffer contractID = new StringBuffer();
                        int orderMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(subMarketID, subContractID, contractID, null);

                        boolean codeInfoExist = false;
                        for (int index = 0; index < stockList.size(); index++) {
                            if (orderMarketId == stockList.get(index).MarketID &&
                                    contractID.toString().equalsIgnoreCase(stockList.get(index).ContractID)) {
                                codeInfoExist = true;
                                break;
                            }
                        }

                        if (!codeInfoExist) {
                            PbCodeInfo codeInfo = new PbCodeInfo((short) orderMarketId, contractID.toString());
                            stockList.add(codeInfo);
                        }
                    }
                }
            }

            //自选中的期权合约，已在列表中的不重复订阅
            ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
            if (selfStockList != null) {
                for (int index = 0; index < selfStockList.size(); index++) {
                    PbCodeInfo codeInfo = selfStockList.get(index);
                    String tempContractID = codeInfo.ContractID;
                    short tempMarketID = codeInfo.MarketID;
                    boolean codeInfoExist = false;
                    // Only self-selected entries whose market is an option market are added.
                    if (PbDataTools.isStockQiQuan(tempMarketID)) {
                        for (int i = 0; i < stockList.size(); i++) {
                            if (tempMarketID == stockList.get(i).MarketID
                                    && tempContractID.equalsIgnoreCase(stockList.get(i).ContractID)) {
                                codeInfoExist = true;
                                break;
                            }
                        }
                        if (!codeInfoExist) {
                            stockList.add(codeInfo);
                        }
                    }
                }
            }

            // Cancellable orders are added unless increQueryFlag is "0". The initial "-1" includes
            // them.
            if (!"0".equals(increQueryFlag)) {
                JSONArray cdData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA();
                //可撤委托的合约也订阅行情
                if (cdData != null && cdData.size() > 0) {
                    PbLog.d("根据行情判断可能成交==>下单页订阅" + cdData.size() + "条可撤委托的合约的行情..");
                    for (int index = 0; index < cdData.size(); index++) {
                        JSONObject order = (JSONObject) cdData.get(index);
                        String marketId = order.b("54");
                        String contractId = order.b("63");

                        StringBuffer buffer = new StringBuffer();
                        int finalMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId,
                                buffer, null);

                        boolean codeInfoExist = false;
                        for (PbCodeInfo current : stockList) {
                            if (current != null && current.MarketID == finalMarketId
                                    && current.ContractID.equalsIgnoreCase(buffer.toString())) {
                                codeInfoExist = true;
                            }
                        }
                        if (!codeInfoExist) {
                            PbCodeInfo cancelCodeInfo = new PbCodeInfo((short) finalMarketId, buffer.toString());
                            stockList.add(cancelCodeInfo);
                        }
                    }
                }
            }

            PbJSONArray array = new PbJSONArray();
            for (int index = 0; index < stockList.size(); index++) {
                PbCodeInfo codeInfo = stockList.get(index);
                PbJSONObject item = new PbJSONObject();
                // Each item puts the market under key "2" and the contract under key "3". The
                // whole array goes under key "1".
                item.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
                item.put("3", codeInfo.ContractID, false);
                array.add(item.getString());
            }

            PbJSONObject json = new PbJSONObject();
            json.put("1", array.getString(), true);
            String mHeqiSubscribeData = json.toJSONString();
            // With no quote module object, nothing is subscribed, although the list is still
            // built.
            if ( hqModule.mModuleObj != null) {
                String subscribeData = mHeqiSubscribeData;
                // The value returned by HQSubscribe is kept in mColorArray[1].
                mColorArray[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(bizType, bizSubType, 0, subscribeData);
            }


        }, 800, false));
        PbLog.d("HQSubscribe...");
    }

    //</editor-fold>
}
