package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

// Fragment that drives the securities buy and sell order screen: option selection,
// price and amount steppers, holding and order lists, and order cancelling.
@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    private int availableCounts[];

    private ArrayList<PbTradeZJRecord> zjRecordList;
    private ArrayList<PbCodeInfo> codeInfoList;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;

    private PbZqOrderCountKeyBoard countKeyBoard;
    protected PbAutoScaleTextView mPriceTextview;
    protected View mView;
    private EditText priceEdit;
    private EditText amountEdit;
    private PbAutoCompleteTextView codeInput;
    private TextView priceStepHintText;
    private TextView codeHintText;
    private TextView mMaxBuyCountView;
    private TextView mMaxSellCountView;
    TextView amountHintView;
    private TextView gdzhNumberView;
    private TextView downMinText;
    TextView titleView;

    private TextView availableAmountText;
    private TextView feeText;
    private LinearLayout buyLayout;
    private LinearLayout leftPanel;
    private PbTrendLineView trendLineView;
    private PbZqTrendFiveView trendFiveView;
    private RadioButton wdRadio;
    private PbZqKCView kcView;

    PbViewFlipper viewFlipper;
    private TextView[] infoLabelViews;
    private TextView[] infoValueViews;
    private View priceLayerView;
    private RelativeLayout rootLayout;
    private PbZqGdPopWindow gdPopWindow;
    private PbQqSJPopWindow mPopWindow;
    private ArrayList<PbTrendRecord> trendRecords;
    private int selectedIndex2;
    private int mRequestIds[];

    boolean bondsBackReverse;

    private JSONObject accountInfoJson;
    private JSONObject krJson;
    private JSONObject fzJson;
    private JSONObject drwtJson;

    private boolean hasDrwtData = false;

    protected int mOwner;
    protected int mReceiver;
    protected char mMMLB;
    protected boolean mIsBuyOrSellView = true;

    private int selectedIndex = -1;
    private float priceStep = 0.01F;
    private int priceDecimals = 2;
    private int amountStep = 100;

    private int orderModeIndex = -1;
    private PbAlertDialog cancelDialog;

    private boolean chaoYiPicked = false;

    private void updateDrwtInfoViews() {
        // Does nothing until a same-day order response has arrived and been flagged by
        // hasDrwtData.
        if (drwtJson == null || !hasDrwtData)
            return;

        JSONArray dataObj = (JSONArray) drwtJson.get("data");
        if (dataObj != null) {
            int count = dataObj.size();
            for (int i = 0; i < count; i++) {
                JSONObject obj = (JSONObject) dataObj.get(i);
                // The label and value views are indexed in parallel with zjRecordList, so
                // infoLabelViews and infoValueViews need at least as many entries as zjRecordList.
                // Every record in data rewrites the same views, so the last row of the query is
                // the one left on screen.
                for (int fieldIndex = 0; fieldIndex < zjRecordList.size(); fieldIndex++) {
                    PbTradeZJRecord zjRecord = zjRecordList.get(fieldIndex);
                    infoLabelViews[fieldIndex].setText((zjRecord.mTitle)+":");

                    // Each field is read by its first key, with the second key as a fallback; a
                    // field missing under both keys shows "--" instead of stale text.
                    String val = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], obj);
                    if (val != null) {
                        infoValueViews[fieldIndex].setText(val);
                    } else {
                        infoValueViews[fieldIndex].setText("--");
                    }
                    // The expendable fund copies availableAmountText, so it is synced again after
                    // every field is written.
                    syncExpendableFund();
                }
            }
        } else {
            // When there is no data array, the fund and fee fields are reset to "--". The fee
            // field gets "--" as its tag, not as its text.
            availableAmountText.setText("--");
            feeText.setTag("--");
        }
    }

    // 国债逆回购显示隐藏控制
    public void updateBondsReverseRepoView() {
        if (bondsBackReverse) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);
            // titleView and amountHintView are looked up lazily the first time the repo layout is
            // shown, then kept for later calls.
            if (titleView == null) {
                titleView = (TextView) mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            syncExpendableFund();
            if (amountHintView == null) {
                amountHintView = (TextView) mView.findViewById(R.id.bonds_occupancy_days_value);
            }
            // The occupancy days start as the null placeholder and are set later through
            // setOccupancyDays. The max order limit is requested again because the repo layout
            // reuses these views.
            amountHintView.setText(getResources().getString(R.string.IDS_Null));
            requestMaxOrderLimit(currentCodeInfo, getPriceModeChar());

        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }

    // 天数
    private void setOccupancyDays(int occupancyDays) {
        // Only written while the repo layout shows the days view, so a hidden view keeps its
        // placeholder.
        if (amountHintView != null && amountHintView.getVisibility() == View.VISIBLE) {
            amountHintView.setText(String.valueOf(occupancyDays));
        }
    }

    // 资金，同步显示
    private void syncExpendableFund () {
        // Copies the available amount text unchanged, so both views show the same string,
        // including "--".
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setText(availableAmountText.getText());
        }
    }

    private String truncateToTwoDecimals(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        int length = str.length();
        int dotIndex = str.indexOf(".");

        // 判断是否存在小数点，以及是否有两位以上的小数
        if (dotIndex != -1 && (length - dotIndex) > 2) {
            // 截取小数点后两位
            str = str.substring(0, dotIndex + 3);
        }

        return str;
    }
    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
    }
    public void requestHoldStock(String gdzh, String market) {
        // The request id is kept in slot 2 so the reply can be matched. Slots 13 and 14 hold the
        // list queries below, and slot 12 holds order cancelling.
        mRequestIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }
    public void requestHoldFZ() {
        mRequestIds[13] = PbJYDataManager.getInstance().Request_ListQuery(7006, mOwner, mReceiver, -1, null);
    }
    public void requestHoldKR() {
        mRequestIds[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner, mReceiver, -1, null);
    }

    private void updateKcView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void selfUpdate() {
        requestDRWT();
        showProgress();
    }

    private void resetKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(amountEdit);
        }
    }

    private void selectFzOption(int position) {
        resetHoldCounts();

        int tempIndex = position;

        // position must be a valid row of the fz data. There is no bounds or null check here,
        // unlike selectHoldOption.
        JSONObject obj = (JSONObject) (((JSONArray) (fzJson.get("data"))).get(tempIndex));
        String bsFlag = obj.b("512");
        String marketID = obj.b("54");
        //1.将得到的市场进行转换，按照内外码表进行转换
        StringBuffer contractID = new StringBuffer();
        // The market code and the buy/sell flag are turned into a quote market id, and the
        // contract code is written into contractID.
        int iMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, bsFlag, contractID, new StringBuffer());
        //2.设置行情头的当前期权对象为用户选中的期权
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short) iMarketID;
        info.ContractID = contractID.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        //3.设置数量

        int volume = getDefaultOrderCount();
        // The fz selection fills in the default order count, while the kr selection leaves the
        // amount empty.
        updateTradeOrderOptionData(PbSTD.IntToString(volume));

        // 订阅行情
        subscribeHoldingQuotes(info, null);

    }

    private void selectKrOption(int position) {
        resetHoldCounts();

        int tempIndex = position;
        JSONObject obj = (JSONObject) (((JSONArray) (krJson.get("data"))).get(tempIndex));
        String bsFlag = obj.b("512");
        String marketID = obj.b("54");
        //1.将得到的市场进行转换，按照内外码表进行转换
        StringBuffer contractID = new StringBuffer();
        int iMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, bsFlag, contractID, new StringBuffer());
        //2.设置行情头的当前期权对象为用户选中的期权
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short)iMarketID;
        info.ContractID = contractID.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        //3.设置数量
        updateTradeOrderOptionData("");

        // 订阅行情
        subscribeHoldingQuotes(info, null);
    }

    private void selectHoldOption(int position) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetHoldCounts();
        selectedIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        JSONArray dataObj = (JSONArray) accountInfoJson.get("data");
        if (dataObj == null)
            return;

        // Positions past the end are ignored after the views are cleared, so the screen is left
        // blank.
        if (position > (dataObj.size() - 1))
            return;

        // selectedIndex was just reset to -1, so this always stores the position of the row that
        // passed the checks.
        if (selectedIndex != position) {
            selectedIndex = position;
        }
        JSONObject obj = (JSONObject) dataObj.get(position);

        String stockCode = obj.b("63");
        String bsFlag = obj.b("54");
        //1.将得到的市场进行转换，按照内外码表进行转换
        StringBuffer contractID = new StringBuffer();
        // Unlike the fz and kr lists, this list passes the market first and the stock code second.
        int iMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bsFlag, stockCode, contractID, new StringBuffer());
        //2.设置行情头的当前期权对象为用户选中的期权
        PbCodeInfo info = new PbCodeInfo();
        info.MarketID = (short)iMarketID;
        info.ContractID = contractID.toString();
        PbGlobalData.getInstance().setCurrentOption(info);
        //3.设置数量
        int availableCount = getDefaultOrderCount();
        // In buy view the amount is the default order count. In sell view it is the held amount.
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? availableCount : getHoldAmount()));
        // 订阅行情
        subscribeHoldingQuotes(info, null);

    }

    private void selectOptionFromList(int index) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetHoldCounts();
        selectedIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        if (codeInfoList == null || codeInfoList.size() <= 0)
            return;

        if (index > (codeInfoList.size() - 1))
            return;

        // 保存当前选择的期权信息
        PbCodeInfo codeInfo = codeInfoList.get(index);
        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        // The option is read back from the global store so currentCodeInfo matches what the rest
        // of the app sees.
        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int availableCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? availableCount : getHoldAmount()));
        // 订阅行情
        subscribeHoldingQuotes(codeInfo, null);

    }

    private void applyOption(PbCodeInfo info) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetHoldCounts();
        selectedIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        // 保存当前选择的期权信息
        PbGlobalData.getInstance().setCurrentOption(info);

        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int availableCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? availableCount : getHoldAmount()));
        // 订阅行情
        subscribeHoldingQuotes(info, null);

    }

    private void showCancelOrderDialog(int index) {
        // Cancelling needs a live trade connection, so the user is told and no dialog opens while
        // it is down.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        final PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        JSONObject record = (JSONObject) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD().get(index);
        if (record == null) {
            return;
        }

        String stockName = record.b("64");
        localRecord.mStockCode = record.b("63");
        localRecord.mWTBH = record.b("65");
        localRecord.mWTSHJ = record.b("160");
        localRecord.mGDZH = record.b("52");
        localRecord.mMarketCode = record.b("54");
        localRecord.mXWH = record.b("161");
        localRecord.mXDXW = record.b("162");
        localRecord.mWTZT = record.b("156");
        localRecord.mWTZTMC = record.b("157");
        localRecord.mBiaodiCode = record.b("121");
        localRecord.mBiaodiMC = record.b("122");
        localRecord.mWTPrice = record.b("129");
        String wtsl = record.b("130");
        String cjsl = record.b("113");
        // Empty or missing counts are treated as zero. The cancel amount is the ordered quantity
        // minus the filled quantity; for example, 1000 ordered and 300 filled gives 700.
        int iWTSL = (wtsl != null ? (int) PbSTD.StringToValue(wtsl.length() == 0 ? "0" : wtsl) : 0);
        int iCJSL = (cjsl != null ? (int) PbSTD.StringToValue(cjsl.length() == 0 ? "0" : cjsl) : 0);
        localRecord.mWTSL = String.valueOf(iWTSL - iCJSL);

        // One dialog instance is reused. An open one is dismissed and cleared before it is filled
        // again.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(getActivity()).builder();
        }

        cancelDialog.clear();
        ArrayList<String> msgList = new ArrayList<String>();
        msgList.add("委托编号:");
        msgList.add(localRecord.mWTBH);

        msgList.add("委托时间:");
        msgList.add(localRecord.mWTSHJ);

        msgList.add("委托状态:");
        msgList.add(localRecord.mWTZTMC);

        msgList.add("股票名称:");
        msgList.add(stockName);

        msgList.add("委托价格:");
        msgList.add(localRecord.mWTPrice);

        msgList.add("撤单数量:");
        msgList.add(localRecord.mWTSL);
        // The dialog lists pairs of label and value in that order, so both lists must keep the
        // same order.
        cancelDialog.setTitle("撤单确认").setSelfDefinedTenTxt(msgList).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MethodInfo.onClickEventEnter(arg0, PbZQTradeBuyFragment.class);
                        // The cancel request id is kept in slot 12 so the reply can be matched to
                        // this action.
                        mRequestIds[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ,
                                localRecord.mGDZH,localRecord.mMarketCode,localRecord.mStockCode,localRecord.mXWH,localRecord.mXDXW,null);
                        cancelDialog.reSetSelfDefinedTenTxt();
                        showProgress();
                        MethodInfo.onClickEventEnd();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    private void resetHoldCounts() {
        // The cached buy and sell limits are zeroed first so stale counts cannot be used before
        // the next query answers.
        if (availableCounts != null) {
            availableCounts[0] = 0;
            availableCounts[1] = 0;
        }
        mMaxBuyCountView.setText(getResources().getString(R.string.IDS_Null));
        mMaxSellCountView.setText(getResources().getString(R.string.IDS_Null));
    }

    private void clearTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.clearView();
        }

    }
    private void clearTrendView() {
        // The shared trend list is emptied and the line view is redrawn from the now empty data.
        trendRecords.clear();
        if (trendLineView != null) {
            trendLineView.updateAllView();
        }
    }

    public void updateTradeOrderOptionData(String volume) {
        // 更新期权数据
        updateOptionData(false);
        // 更新行情数据
        updateHQView(volume, true, false);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
        int viewId = v.getId();
        if (viewId == R.id.zq_option_clear) {
            resetAll();
        } else if (viewId == R.id.zq_jy_iv_hq_detail) {
            // A visitor without a login token is sent to registration instead of the quote detail
            // page.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(801001), false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                MethodInfo.onClickEventEnd();
                return;
            }
            // The quote detail page opens only for a selected code with a nonempty contract and a
            // nonzero market.
            if (currentCodeInfo != null
                    && !currentCodeInfo.ContractID.isEmpty()
                    && currentCodeInfo.MarketID != 0) {
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
                if (nameTable != null) {
                    PbNameTableItem nameItem = new PbNameTableItem();
                    nameTable.getItemData(nameItem, currentCodeInfo.MarketID, currentCodeInfo.ContractID);
                    Intent intent = new Intent();
                    intent.putExtra("market", nameItem.MarketID);
                    intent.putExtra("code", nameItem.ContractID);
                    intent.putExtra("groupflag", nameItem.GroupFlag);
                    intent.putExtra("hideflag", "1");
                    intent.putExtra("langflag","1");
                    PbUICommand command = new PbUICommand(801001, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }
            }
        } else if (viewId == R.id.pb_jy_zq_price_type) {
            if (mPopWindow == null){
                // When no stock is selected, the popup is built with market 1020 as its default.
                short marketId = 1020;
                if (currentStockRecord != null) {
                    marketId = currentStockRecord.MarketID;
                }
                mPopWindow = new PbQqSJPopWindow(mActivity, this, marketId, messageHandler);
            }

            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(false);

            priceEdit.getText().toString();
            if (currentStockRecord != null) {
                mPopWindow.resetMarket(currentStockRecord.MarketID);
            } else {
                mPopWindow.resetMarket(0);
            }
            mPopWindow.showAsDropDown(priceLayerView, 0, 0);

        } else if (viewId == R.id.zq_reduceprice) {
            if (currentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String currentPrice;
            // The typed price is stepped only in limit mode. If a special price mode or a chaoYi
            // price was chosen, stepping starts from the quoted price for the current side and
            // falls back to limit mode.
            if (orderModeIndex == -1 && !chaoYiPicked) {
                currentPrice = priceEdit.getText().toString();
            } else {
                currentPrice = getOrderPriceText(mMMLB);
                if(currentPrice.isEmpty()){
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            orderModeIndex = -1;
            priceEdit.setText(PbViewTools.getPriceByStep(currentPrice, priceStep, false, priceDecimals));
            updateBuySellButton(priceEdit.getText().toString());
            setOrderModeIndex(-1);
            resetHoldCounts();
            // Changing the price cancels the old limits. The max-count request is scheduled 100 ms
            // later so quick taps are merged into one request.
            scheduleKMSLRequest(100L);
        } else if (viewId == R.id.zq_addprice) {
            if (currentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String currentPrice;
            if (orderModeIndex == -1 && !chaoYiPicked) {
                currentPrice = priceEdit.getText().toString();
            } else {
                currentPrice = getOrderPriceText(mMMLB);
                if(currentPrice.isEmpty()){
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            }
            orderModeIndex = -1;
            priceEdit.setText(PbViewTools.getPriceByStep(currentPrice, priceStep, true, priceDecimals));
            updateBuySellButton(priceEdit.getText().toString());
            setOrderModeIndex(-1);
            resetHoldCounts();
            scheduleKMSLRequest(100L);
        } else if (viewId == R.id.zq_reduceamount) {
            if (currentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amountText = amountEdit.getText().toString();
            // An empty amount is left as it is. Only a number can be stepped.
            if (amountText.length() > 0) {
                int iAmount;
                try {
                    iAmount = Integer.parseInt(amountText);
                } catch (Exception e) {
                    // The amount text may be a decimal such as "300.0". The fraction is dropped.
                    iAmount = (int) Double.parseDouble(amountText);
                }
                // A negative amount is reset to zero instead of being stepped.
                if (iAmount < 0) {
                    amountEdit.setText("0");
                    MethodInfo.onClickEventEnd();
                    return;
                }
                iAmount -= amountStep;
                // Stepping down stops at zero; for example, 50 minus a step of 100 gives 0.
                // Stepping up has no upper bound.
                if (iAmount < 0) {
                    iAmount = 0;
                }
                amountEdit.setText(String.valueOf(iAmount));
            }
        } else if (viewId == R.id.zq_addamount) {
            if (currentStockRecord == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String amountText = amountEdit.getText().toString();
            if (amountText.length() > 0) {
                int iAmount;
                try {
                    iAmount = Integer.parseInt(amountText);
                } catch (Exception e) {
                    iAmount = (int)Double.parseDouble(amountText);
                }
                iAmount += amountStep;
                amountEdit.setText(String.valueOf(iAmount));
            }
        } else if (viewId == R.id.btn_jy_zq_buy_sell_ll) {
            if (mIsBuyOrSellView) {
                requestWTClick(0);
            } else {
                requestWTClick(1);
            }
        } else if (viewId == R.id.btn_jy_zq_reset) {
            resetAll();
        }
        MethodInfo.onClickEventEnd();
    }

    private void resetAll() {
        currentCodeInfo = null;
        currentStockRecord = null;

        // Leaving the repo mode first restores the normal order layout.
        bondsBackReverse = false;
        updateBondsReverseRepoView();

        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);
        gdzhNumberView.setText("");
        codeInput.setText("");
        codeHintText.setText("----");

        priceStep = 0.01F;
        priceDecimals = 2;

        downMinText.setText("0.01");
        priceStepHintText.setText("0.01");

        // The price popup is dropped so it is rebuilt for the next stock's market.
        mPopWindow = null;

        loadOrderModeSettings();

        cancelKMSLTimer();

        // 重置持仓数据
        resetHoldCounts();

        // 五档置空
        clearTrendFiveView();

        // 分时置空
        clearTrendView();

        // Clicking the first tab brings the view back to its default panel.
        wdRadio.performClick();

        priceEdit.setText("--");
        amountEdit.setText("--");
        mPriceTextview.setText("--");
    }

}
