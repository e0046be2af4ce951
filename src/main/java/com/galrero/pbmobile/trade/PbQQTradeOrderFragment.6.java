package com.galrero.pbmobile.trade;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    public View mView;
    View contentView;
    View mFooterView;
    ViewFlipper  viewFlipper;

    private static final int DEFAULT_TWO = 2;

    private static final int FLAG_FIRST = 1;

    //左侧导航按钮
    private View leftBackLayout;
    private ImageView leftArrowImage;
    //价格类型弹窗的锚点
    private View mPriceDividerView;
    //右侧导航按钮
    private View mLoadingView;
    private ImageView mRightIcon;

    //下单按钮上显示的价格
    private TextView bidPriceText1, bidPriceText2;
    private TextView askPriceText1, askPriceText2;
    private TextView mSeventhRowText, mEighthRowText;
    //价格类型(市价/限价)
    private TextView mLowText;
    //委托价格相关
    private EditText priceEdit;
    private EditText amountEdit;
    private View addPriceButton;
    private View addPriceView;
    private CheckBox bdCheckBox;
    //下单按钮
    private View btnMarket, btnSellClose, btnBuyClose, btnSellOpen, btnOrderA, btnOrderB;

    private java.util.ArrayList<PbCodeInfo> codeInfoList;
    // 交易虚拟键盘
    private PbQQCodePriceKeyBoard priceKeyBoard;

    private int currentPageIndex = 0;
    private int currentCodeIndex;
    private PbCodeInfo codeInfo = null;
    //当前合约(期权)的行情数据
    private PbStockRecord mCurrentStockRecord = null;
    private PbStockRecord mPreviousStockRecord = null;
    //交易
    private JSONObject holdData;
    private char mBuySellFlag;// 买卖方向 '0' == 买 '1' == 卖
    private char mOpenCloseFlag;// 开平方向 '0' == 开 '1' == 平
    private String mCurrentOrderId;
    public boolean mbFok;
    private boolean bdFlag = false;//备兑判断
    private float mMinPriceDelta = (float) 0.0001;// 合约最小价格变动单位
    private int mPriceDecimals = 4;// 价格位数
    private int mVolumeUnit = 1;// 数量单位

    private int marketPriceType = 2;
    public int mViewSwitcherIndex = 0;// 切换索引
    private PbQqSJPopWindow mPopWindow;//市价窗口

    private int orderStatus = 106;

    private boolean isSimpleMode = true;
    private int fokStateIndex = -1;

    private boolean chaoyiMode = false;

    // 买开、卖平、卖开、买平
    private int[] mBtnTypeOrder = {
            100,
            101,
            102,
            103,
    };							//[]订单类型(按钮对应)

    private int[] activeOrder = null;

    private int[] mTempIndexArray = new int[]{
        0,0,0,0,
    };

    private PbTrendLineView trendLineView;
    private PbQqTrendFiveView fiveLevelView;
    private PbQqCCView ccView;
    private PbQqKCView klineView;
    private PbQqSelfView selfView;

    int defaultStatus = 100;

    int checkStep = 0;

    /**
     * Each page is built once and reused, except the self-select page, which is rebuilt on every
     * visit. Nothing happens if the page is already selected; with isUpdate false only the index
     * and data change, not the shown view.
     */
    private void switchViewPage(int page, boolean isUpdate) {
        switch (page) {
            case 0: { // 持仓
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == ccView) {
                        ccView = new PbQqCCView(mActivity, handler, isSimpleMode);
                    }
                    if (isUpdate) {
                        showPageView(page, ccView);
                    }
                }
            }
            break;
            case 1: {
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == klineView) {
                        klineView = new PbQqKCView(mActivity, handler);
                    }
                    if (isUpdate) {
                        showPageView(page, klineView);
                    }
                    // The K-line load is throttled under task id 22 with a 200 ms interval and
                    // bound to this fragment's lifecycle; the task checks the page again because
                    // the user may have switched away before it runs.
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                            new PbFrequencyControlUtils.MyTask(22, () -> {
                                    if(currentPageIndex == 1 && klineView != null){
                                        klineView.updateDataAsync(getActivity());
                                    }
                            }, 200, false), this);
                }
            }
            break;
            case 2: {
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == fiveLevelView) {
                        fiveLevelView = new PbQqTrendFiveView(mActivity, handler);
                    }
                    View childView = mView.findViewById(R.id.fragment_up);
                    childView.getLayoutParams();
                    //先拿像素
                    int height = childView.getHeight();
                    //转dp
                    int height1 = px2dip(mActivity, height);

                    // The five-level view is capped at 200 dp when the upper area is at least that
                    // tall, e.g. density 3.0 gives 600 px; measuring all children keeps the
                    // flipper from resizing between pages.
                    if (height1 >= 200) {
                        //把dp转回像素
                        int pxHeight = dip2px(mActivity, 200);
                        viewFlipper.setMeasureAllChildren(true);
                        fiveLevelView.getLayoutParams().height = pxHeight;
                    }
                    refreshFiveLevelView();
                    if (isUpdate) {
                        showPageView(page, fiveLevelView);
                    }
                }
            }
            break;
            case 3: { // 走势
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == trendLineView) {
                        trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
                    }
                    trendLineView.updateData(mCurrentStockRecord, mPreviousStockRecord);
                    if (isUpdate) {
                        showPageView(page, trendLineView);
                    }
                    requestTrendData();
                }
            }
            break;
            case 4: { // 自选
                if (mViewSwitcherIndex != page) {
                    mViewSwitcherIndex = page;
                    if (null == selfView) {
                        selfView = new PbQqSelfView(mActivity, handler);
                    } else {
                        selfView = null;
                        selfView = new PbQqSelfView(mActivity, handler);
                    }
                    selfView.updateData();
                    if (isUpdate) {
                        showPageView(page, selfView);
                    }
                }
            }
            break;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest, so at density 2.75, 200 dp gives 550 px and 551 px gives
        // 200 dp.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The new view is added and shown before the old first child is removed, so the flipper holds
     * one page except during the switch; a repeat request for the current page is ignored.
     */
    private void showPageView(int page, View view) {
        if (page == currentPageIndex) {
            return;
        }
        viewFlipper.addView(view);
        currentPageIndex = page;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /**
     * 刷新期权合约信息
     */
    public void updateOptionData(boolean hqRefresh){
        // A pending code set for this screen is used once and then cleared, so later refreshes
        // fall back to the globally current option.
        codeInfo = PbGlobalData.getInstance().getCurrentCodeinfoForOption();
        if(codeInfo == null){
            codeInfo= PbGlobalData.getInstance().getCurrentOption();
        }else {
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(null);
        }

        if(codeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            if(PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord,codeInfo.MarketID,codeInfo.ContractID,false)){
                mCurrentStockRecord = stockRecord;
                //走势图
                PbStockRecord stockRecord1 = new PbStockRecord();
                // The underlying instrument's quote is kept as the previous record for the trend
                // chart and the profit check; it is only replaced when a lookup succeeds, so a
                // failed lookup keeps the old one.
                if(mCurrentStockRecord.OptionRecord != null){
                    if(PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord1,mCurrentStockRecord.OptionRecord.StockMarket,mCurrentStockRecord.OptionRecord.StockCode,true)){
                        mPreviousStockRecord = stockRecord1;
                    }
                }
            }
        }
        // A quote-only refresh keeps the user's inputs; a full refresh resets views, the covered
        // flag and the stored order state to 106.
        if(!hqRefresh) {
            // 重置UI
            resetTradeViews();
            refreshTradeViews();
            scheduleRefresh(100L);
            bdFlag = false;
            bdCheckBox.setChecked(bdFlag);
            orderStatus = 106;
        }
    }

    /**
     * 刷新期权页面数据
     */
    public void updateAllData(){
        updateOptionData(false);
        updateChiCang(false);
    }

    /**
     * 更新持仓
     */
    public void updateChiCang(boolean enableScroll){
        // Positions are only loaded once the holdings view exists; with no current trade session
        // the view keeps its old data.
        if(null!=ccView) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData!= null){
                holdData = tradeData.GetHoldStock();
                ccView.updateData(holdData);
            }
        }
    }

    private void refreshFiveLevelView() {
        if (null != fiveLevelView) {
            fiveLevelView.updateData(mCurrentStockRecord);
        }
    }

    private void refreshKLineView(){
        if(currentPageIndex == 1){
            if(klineView != null){
                klineView.updateData();
            }
        }
    }

    public void setPriceEditContent(String price){
        if(mCurrentStockRecord != null){
            // Markets 1021 and 1091 use the SZ price-type tables (type 3); every other market, and
            // the state before any record loads, uses the SH tables (type 2). The choice persists
            // in marketPriceType when the record is null.
            if (mCurrentStockRecord.MarketID == 1021 || mCurrentStockRecord.MarketID == 1091) {
                marketPriceType = 3;
            } else {
                marketPriceType = 2;
            }
        }

        if (marketPriceType == 3) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, price);
            if (!price.isEmpty() && index >= 0) {
                // The price text is looked up in the market's type table; a match selects the
                // matching mode, and empty or unmatched text means plain limit (-1).
                fokStateIndex = PbQqSJPopWindow.sKjbjModeSZ[index];
            } else {
                fokStateIndex = -1;
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, price);
            if (!price.isEmpty() && index >= 0) {
                fokStateIndex = PbQqSJPopWindow.sKjbjModeSH[index];
            } else {
                fokStateIndex = -1;
            }
        }

        if (chaoyiMode) {
            // When chaoyiMode is set, fokStateIndex indexes sKjbjTypesSH directly, so it must not
            // be -1 here; the label's last character is replaced with the IDS_ChaoYi text.
            String mStr = PbQqSJPopWindow.sKjbjTypesSH[fokStateIndex];
            String str1 = mStr.substring(0, mStr.length() - 1);
            String str2 = getResources().getString(R.string.IDS_ChaoYi);
            price = str1 + str2;
        }
        priceEdit.setText(price);

        // States -1, 0, 1 and 2, and chaoyiMode, count as limit-price input: price stepping and
        // the keyboard FOK key stay enabled. Any other state is a market-price type, which clears
        // mbFok and disables stepping.
        if (fokStateIndex == -1 || fokStateIndex == 0 || fokStateIndex == 1 || fokStateIndex == 2 || chaoyiMode == true) {
            mLowText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
            if (null != mPopWindow) {
                mPopWindow.setCurrentSelected(0);
                if (null != mPopWindow && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }

            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(true);
            }

            addPriceButton.setEnabled(true);
            addPriceView.setEnabled(true);
        } else {
            mLowText.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
            mbFok = false;
            updateFokView(mbFok);

            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(false);
            }

            addPriceButton.setEnabled(false);
            addPriceView.setEnabled(false);
        }
    }

    public void updateOrderPriceBtn() {
        if (null == mCurrentStockRecord) {
            bidPriceText1.setText("--");
            bidPriceText2.setText("--");
            askPriceText1.setText("--");
            askPriceText2.setText("--");
            mSeventhRowText.setText("--");
            mEighthRowText.setText("--");
            return;
        }
        String priceStr = getOrderPrice(mBuySellFlag);
        // Each branch fills six labels with the same two prices in crossed order, so the buy-side
        // and sell-side buttons show opposite quotes; field IDs 72, 73 and 5 are read through
        // PbViewTools.
        if (fokStateIndex == 0 && chaoyiMode == false) {
            String askPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
            String bidPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);

            bidPriceText1.setText(bidPrice1);
            bidPriceText2.setText(askPrice1);
            askPriceText1.setText(askPrice1);
            askPriceText2.setText(bidPrice1);
            mSeventhRowText.setText(bidPrice1);
            mEighthRowText.setText(askPrice1);

        } else if (fokStateIndex == 1 && chaoyiMode == false) {
            String sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
            String buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);

            bidPriceText1.setText(sellPrice1);
            bidPriceText2.setText(buyPrice1);
            askPriceText1.setText(buyPrice1);
            askPriceText2.setText(sellPrice1);
            mSeventhRowText.setText(sellPrice1);
            mEighthRowText.setText(buyPrice1);
        } else if (fokStateIndex == 2 && chaoyiMode == false) {
            String sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
            String buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);

            bidPriceText1.setText(sellPrice1);
            bidPriceText2.setText(buyPrice1);
            askPriceText1.setText(buyPrice1);
            askPriceText2.setText(sellPrice1);
            mSeventhRowText.setText(sellPrice1);
            mEighthRowText.setText(buyPrice1);
        } else if (chaoyiMode == true) {
            String sellPrice1 = "";
            String buyPrice1 = "";
            if (fokStateIndex == 0) {
                sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
                buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
            } else if (fokStateIndex == 1) {
                sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
                buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 5);
            } else if (fokStateIndex == 2) {
                sellPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 72);
                buyPrice1 = PbViewTools.getStringByFieldID(mCurrentStockRecord, 73);
            }

            if (sellPrice1.isEmpty()) {
                sellPrice1 = "--";
            } else {
                if(!sellPrice1.equalsIgnoreCase("----")){
                    sellPrice1 = PbViewTools.getPriceByStep(sellPrice1, mMinPriceDelta, true, mPriceDecimals);
                }
            }

            if (buyPrice1.isEmpty()) {
                buyPrice1 = "--";
            } else {
                if(!buyPrice1.equalsIgnoreCase("----")) {
                    buyPrice1 = PbViewTools.getPriceByStep(buyPrice1, mMinPriceDelta, false, mPriceDecimals);
                }
            }

            bidPriceText1.setText(sellPrice1);
            bidPriceText2.setText(buyPrice1);

            askPriceText1.setText(buyPrice1);
            askPriceText2.setText(sellPrice1);

            mSeventhRowText.setText(sellPrice1);
            mEighthRowText.setText(buyPrice1);
        } else {

            if (priceStr.isEmpty()) {
                priceStr = "--";
                PbStockRecord mStockRecord =  this.mCurrentStockRecord;
            }

            bidPriceText1.setText(priceStr);
            bidPriceText2.setText(priceStr);

            askPriceText1.setText(priceStr);
            askPriceText2.setText(priceStr);

            mSeventhRowText.setText(priceStr);
            mEighthRowText.setText(priceStr);
        }

        // The price-type label reads market only for a market-price state with a non-empty price
        // field; otherwise it reverts to limit and the popup selection is reset to its first
        // entry.
        if (fokStateIndex != 0 && fokStateIndex != 1 && fokStateIndex != 2 && fokStateIndex != -1 && !TextUtils.isEmpty(priceEdit.getText())) {
            if (null != mLowText) {
                mLowText.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
            }
        } else {
            if (null != mLowText) {
                mLowText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
            }
            if (null != mPopWindow) {
                mPopWindow.setCurrentSelected(0);
            }
        }
    }

    // 委托的市价类型字符
    private char getSjTypeChar(){
        char sjType;
        if (fokStateIndex == 5) {
            sjType = 'o';
        } else if (fokStateIndex == 6) {
            sjType = 'p';
        } else if (fokStateIndex == 7) {
            sjType = 'r';
        } else if (fokStateIndex == 15) {
            sjType = 's';
        } else if (fokStateIndex == 16) {
            sjType = 't';
        } else if (fokStateIndex == 17) {
            sjType = 'u';
        } else if (fokStateIndex == 18) {
            sjType = 'v';
        } else if (fokStateIndex == 19) {
            sjType = 'w';
        } else {
            if (mbFok) {
                sjType = 'q';
            } else {
                sjType = '0';
            }
        }
        return sjType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbQQTradeOrderFragment.class);
        MethodInfo.onItemClickEnd();
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view,PbQQTradeOrderFragment.class);
        int viewId = view.getId();
        if (viewId == R.id.left_back_relativelayout) {
            // At the first or last contract the arrow is disabled instead of moving, so the index
            // stays within codeInfoList.
            if (currentCodeIndex <= 0) {
                leftBackLayout.setEnabled(false);
                leftBackLayout.setClickable(false);
                leftArrowImage.setEnabled(false);
            } else {
                leftBackLayout.setEnabled(true);
                leftBackLayout.setClickable(true);
                mLoadingView.setEnabled(true);
                mLoadingView.setClickable(true);
                leftArrowImage.setEnabled(true);
                mRightIcon.setEnabled(true);
                moveOption(true);
            }
        } else if (viewId == R.id.right_next_relativelayout) {
            if (currentCodeIndex >= codeInfoList.size() - 1) {
                mLoadingView.setEnabled(false);
                mLoadingView.setClickable(false);
                mRightIcon.setEnabled(false);
            } else {
                leftBackLayout.setEnabled(true);
                leftBackLayout.setClickable(true);
                mLoadingView.setEnabled(true);
                mLoadingView.setClickable(true);
                leftArrowImage.setEnabled(true);
                mRightIcon.setEnabled(true);
                moveOption(false);
            }
        }else if (viewId == R.id.qq_jy_option_choose) {
            Intent intent = new Intent();
            PbUICommand cmd = new PbUICommand(802207, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd);
        } else if (viewId == R.id.pb_jy_qq_price_type) {
            if (mPopWindow == null) {
                // Market 1020 is the default for building the popup when no quote is loaded yet;
                // resetMarket later passes 0 in that case.
                short marketId = 1020;
                if (mCurrentStockRecord != null) {
                    marketId = mCurrentStockRecord.MarketID;
                }
                mPopWindow = new PbQqSJPopWindow(mActivity, this, marketId, this.handler, true);
            }
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(false);

            String price = priceEdit.getText().toString();
            if(mCurrentStockRecord!=null){
                mPopWindow.resetMarket(mCurrentStockRecord.MarketID);
            }else{
                mPopWindow.resetMarket(0);
            }
            mPopWindow.showAsDropDown(mPriceDividerView, 0, 0);
        } else if (viewId == R.id.qq_reduceprice) {
            if (mCurrentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String priceStr;
            // Stepping starts from the typed price only in plain limit mode; otherwise it starts
            // from the current quote for that direction, and an empty quote aborts with a toast.
            // Either way the result forces the limit state (-1).
            if (fokStateIndex == -1 && !chaoyiMode) {
                priceStr = priceEdit.getText().toString();
            } else {
                priceStr = getPriceForDirection('0',false);
                if(priceStr.isEmpty()){
                    Toast.makeText(mActivity,"无法获取正确的价格",Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(priceStr, mMinPriceDelta, false, mPriceDecimals));
            fokStateIndex = -1;
            applyFokState(fokStateIndex);
            updateOrderPriceBtn();
            scheduleRefresh(100L);
        } else if (viewId == R.id.qq_addprice) {
            if (mCurrentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String priceStr;
            if (fokStateIndex == -1 && !chaoyiMode) {
                priceStr = priceEdit.getText().toString();
            } else {
                priceStr = getPriceForDirection('1',true);
                if(priceStr.isEmpty()){
                    Toast.makeText(mActivity,"无法获取正确的价格",Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(priceStr, mMinPriceDelta, true, mPriceDecimals));
            fokStateIndex = -1;
            applyFokState(fokStateIndex);
            updateOrderPriceBtn();
            scheduleRefresh(100L);
        } else if (viewId == R.id.qq_reduceamount) {
            if (mCurrentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String tmpAmount = amountEdit.getText().toString();
            if (tmpAmount.length() > 0) {
                int amount;
                try {
                    amount = Integer.parseInt(tmpAmount);
                } catch (Exception e) {
                    // Non-integer text such as "3.0" falls back to a double parse and is
                    // truncated; text that is not a number at all still throws here.
                    amount = (int)Double.parseDouble(tmpAmount);
                }

                // A negative amount is reset to 0 instead of being stepped; a decrement below zero
                // is clamped to 0, so the field never goes negative. An empty field is left
                // untouched.
                if (amount < 0) {
                    amountEdit.setText(String.valueOf("0"));
                    MethodInfo.onClickEventEnd();
                    return;
                }
                amount = amount - mVolumeUnit;
                if (amount < 0) {
                    amount = 0;
                }
                tmpAmount = String.valueOf(amount);
                amountEdit.setText(tmpAmount);
            }
        } else if (viewId == R.id.qq_addamount) {
            if (mCurrentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String tmpAmount = amountEdit.getText().toString();
            if (tmpAmount.length() > 0) {
                int amount;
                try {
                    amount = Integer.parseInt(tmpAmount);
                } catch (Exception e) {
                    amount = (int)Double.parseDouble(tmpAmount);
                }

                // Increments have no upper clamp, so values near Integer.MAX_VALUE wrap to
                // negative.
                amount = amount + mVolumeUnit;
                tmpAmount = String.valueOf(amount);
                amountEdit.setText(tmpAmount);
            }
        } else if (viewId == R.id.qq_order_1) {
            // activeOrder holds 1-based button positions, so each value minus one indexes
            // mBtnTypeOrder; a value of 0 or above 4 goes out of range, and a null activeOrder
            // throws before any order is placed.
            placeOrder(mBtnTypeOrder[activeOrder[0]-1]);
        } else if (viewId == R.id.qq_order_2) {
            placeOrder(mBtnTypeOrder[activeOrder[1]-1]);
        } else if (viewId == R.id.qq_order_3) {
            placeOrder(mBtnTypeOrder[activeOrder[2]-1]);
        } else if (viewId == R.id.qq_order_4) {
            placeOrder(mBtnTypeOrder[activeOrder[3]-1]);
        }else if (viewId == R.id.order_buy_2open) {
            // 买开
            placeOrder(104);
        } else if (viewId == R.id.order_sell_2ping) {
            // 卖平
            placeOrder(105);
        }
        MethodInfo.onClickEventEnd();
    }

    private int getOrderTypeValue(int position){
        return mTempIndexArray[position];
    }

    /**
     * 更新当前所选择的合约信息
     * @param optionId
     */
    public void updateTradeOrderOptionData(String optionId){
        updateOptionData(false);
        updateHQView(optionId,true);
    }

    private void placeOrder(int orderStatus) {
        if (mCurrentStockRecord == null) {
            return;
        }

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The stored order state is reset to 106 and all order buttons re-enabled unless a covered
        // (备兑) sell-open is in progress, i.e. bdFlag is set and the stored state is 102.
        if (!bdFlag || this.orderStatus != 102) {
            this.orderStatus = 106;
            btnMarket.setEnabled(true);
            btnSellOpen.setEnabled(true);
            btnBuyClose.setEnabled(true);
            btnSellClose.setEnabled(true);
            btnOrderA.setEnabled(true);
            btnOrderB.setEnabled(true);
            refreshOrderButtons();
        }

        priceEdit.getText().toString().isEmpty();

        String amountStr = amountEdit.getText().toString();

        // The parameter orderStatus shadows the field of the same name; 100/104 and 101/105 share
        // directions, and an unlisted code leaves the previous buy/sell and open/close flags in
        // place.
        switch (orderStatus) {
            case 100:
            case 104: { // 买开
                mBuySellFlag = '0';
                mOpenCloseFlag = '0';
            }
            break;
            case 101:
            case 105: { // 卖平
                mBuySellFlag = '1';
                mOpenCloseFlag = '1';
            }
            break;
            case 102: { // 卖开
                mBuySellFlag = '1';
                mOpenCloseFlag = '0';
            }
            break;
            case 103: { // 买平
                mBuySellFlag = '0';
                mOpenCloseFlag = '1';
            }
            break;
        }

        // mCurrentOrderId holds the order price string for the chosen direction, and it becomes
        // the order's wtPrice below.
        mCurrentOrderId = getOrderPrice(mBuySellFlag);
        defaultStatus = orderStatus;
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = amountStr;
        tradeInfo.averagePrice = getAvgPriceText();
        tradeInfo.wtPrice = mCurrentOrderId;
        tradeInfo.BDFlag = bdFlag ? 1:0;

        tradeInfo.KPBZ = mOpenCloseFlag;
        tradeInfo.MMLB = mBuySellFlag;
        tradeInfo.sjType = getSjTypeChar();

        // checkStep restarts at 0 for every order, because the profit check reports back through
        // the AfterCheck callback in stages.
        checkStep = 0;
        submitOrderCheck(tradeInfo);
    }

    private void submitOrderCheck(ProfitCheckManager.PbTradeInfo tradeInfo){
        ProfitCheckManager.getInstance().startPriceCheck(mPagerId,this,mCurrentStockRecord,mPreviousStockRecord,tradeInfo);
    }
}
